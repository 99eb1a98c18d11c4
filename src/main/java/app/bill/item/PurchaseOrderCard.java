/*
 * Shows one purchase bill in the shared list-item layout that TransferOutCard also uses. That
 * layout offers generic extra rows (ex01 to ex05), each a container with a title view and a
 * content view. This card fills only the first two, with supplier and purchase organisation, and
 * sets their titles in code. createView has to run first, because bindView writes through the
 * fields it fills, and bindView stores the bill in data before any helper reads it.
 */
package app.bill.item;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hj.wms.R;
import com.hj.wms.model.PurMrapp;
import app.bill.helper.BillViewHelper;
import zuo.biao.library.base.BaseView;
import app.util.StringUtils;

/**
 * 采购单据-卡片项
 */
public class PurchaseOrderCard extends BaseView<PurMrapp> implements android.view.View.OnClickListener {

    /**
     * 序号
     */
    public TextView seqView;
    /**
     * 订单编号
     */
    public TextView billNoView;
    /**
     * 订单日期
     */
    public TextView dateView;
    /**
     * 物料
     */
    public TextView materialView;
    /**
     * 供应商
     */
    public LinearLayout ex01Layout;
    /**
     * Title and content views of the supplier row; the title text is written on every bind, so the
     * generic slot carries this card's label.
     */
    public TextView ex01TitleView;
    public TextView ex01ContextView;
    /**
     * 采购组织
     */
    public LinearLayout ex02Layout;
    /**
     * Title and content views of the purchase organisation row, which is paired with ex02Layout.
     */
    public TextView ex02TitleView;
    public TextView ex02ContextView;

    @Override
    public void bindView(PurMrapp entity) {
        this.data = entity;

        // 设置控件值
        BillViewHelper.setSumText(this.position, 1, seqView);
        BillViewHelper.setBillNoText(this.data, BillViewHelper.newBuilderFrom("订单编号:"), billNoView);
        BillViewHelper.setBillDateText(this.data, dateView);
        this.data = entity;
        BillViewHelper.setSumText(this.position, 1, seqView);
        BillViewHelper.setBillNoText(this.data, BillViewHelper.newBuilderFrom("订单编号:"), billNoView);
        BillViewHelper.setBillDateText(this.data, dateView);
        // The material line starts from a builder that holds the 物料: label; the helper receives
        // the bill and that builder and writes the result into materialView.
        BillViewHelper.appendEntryMaterialName(this.data, BillViewHelper.newBuilderFrom("物料:"), materialView);

        //供应商
        ex01Layout.setVisibility(View.VISIBLE);
        // The row is made visible on each bind, so its visibility does not depend on the layout
        // default; its value is the supplier name read from the bill.
        ex01TitleView.setText("供应商:");
        ex01ContextView.setText(StringUtils.getString(data.getFSupplierId_FName()));

        //采购组织
        ex02Layout.setVisibility(View.VISIBLE);
        ex02TitleView.setText("采购组织:");
        // The second row is handled the same way, with the purchase organisation name as its
        // value.
        ex02ContextView.setText(StringUtils.getString(data.getFPurchaseOrgId_FName()));
    }

    @SuppressLint("InflateParams")
    @Override
    public View createView() {
        // 获取控件
        seqView = (TextView) findView(R.id.tvFSeq);
        billNoView = (TextView) findView(R.id.tvFBillNo);
        dateView = (TextView) findView(R.id.tvFDate);
        materialView = (TextView) findView(R.id.tvFMaterialIdInfo);
        // The generic row ids come from the common layout; ex01 and ex02 are stored in fields
        // because bindView writes to them.
        ex01Layout = (LinearLayout) findView(R.id.llFEx01);
        ex01TitleView = (TextView) findView(R.id.tvFEx01Title);
        ex01ContextView = (TextView) findView(R.id.tvFEx01Context);
        ex02Layout = (LinearLayout) findView(R.id.llFEx02);
        ex02TitleView = (TextView) findView(R.id.tvFEx02Title);
        ex02ContextView = (TextView) findView(R.id.tvFEx02Context);
        LinearLayout ex03Layout = (LinearLayout) findView(R.id.llFEx03);
        TextView ex03TitleView = (TextView) findView(R.id.tvFEx03Title);
        TextView ex03ContextView = (TextView) findView(R.id.tvFEx03Context);
        LinearLayout ex04Layout = (LinearLayout) findView(R.id.llFEx04);
        TextView ex04TitleView = (TextView) findView(R.id.tvFEx04Title);
        TextView ex04ContextView = (TextView) findView(R.id.tvFEx04Context);
        LinearLayout ex05Layout = (LinearLayout) findView(R.id.llFEx05);
        TextView ex05TitleView = (TextView) findView(R.id.tvFEx05Title);
        TextView ex05ContextView = (TextView) findView(R.id.tvFEx05Context);

        return this.itemView;
    }

    public PurchaseOrderCard(final Activity context, final ViewGroup parent) {
        // Shares activity_common_list_item with TransferOutCard, so any change to the ids this
        // card uses affects both cards.
        super(context, R.layout.activity_common_list_item, parent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
    }
}
