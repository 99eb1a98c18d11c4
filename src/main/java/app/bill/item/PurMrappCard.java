/*
 * Shows one purchase return request header as a card in the common list layout. The card carries
 * the sequence, the bill number after 订单编号:, the bill date, the material, the supplier and the
 * purchasing organisation. createView looks up the views into fields, and bindView fills them from
 * a PurMrapp. The layout's first two generic extra rows are given titles here.
 */
package app.bill.item;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.bill.helper.BillViewHelper;
import zuo.biao.library.base.BaseView;
import app.util.StringUtils;
import com.hj.wms.R;
import com.hj.wms.model.PurMrapp;

/**
 * 采购退料申请单单据列表卡片
 */
public class PurMrappCard extends BaseView<PurMrapp> implements View.OnClickListener {
    public TextView seqText;
    public TextView billNoText;
    public TextView dateText;
    public TextView materialInfoText;
    public LinearLayout ex01Layout;
    public TextView ex01TitleText;
    public TextView ex01ContextText;
    public LinearLayout ex02Layout;
    public TextView ex02TitleText;
    public TextView ex02ContextText;
    /**
     * Uses the shared common list item layout, whose generic numbered extra rows this card titles
     * itself.
     */
    public PurMrappCard(Activity context, final ViewGroup viewGroup) {
        super(context, R.layout.activity_common_list_item, viewGroup);
    }

    @SuppressLint("InflateParams")
    @Override
    public View createView() {
        seqText = (TextView) findView(R.id.tvFSeq);
        billNoText = (TextView) findView(R.id.tvFBillNo);
        dateText = (TextView) findView(R.id.tvFDate);
        materialInfoText = (TextView) findView(R.id.tvFMaterialIdInfo);

        ex01Layout = (LinearLayout) findView(R.id.llFEx01);
        ex01TitleText = (TextView) findView(R.id.tvFEx01Title);
        ex01ContextText = (TextView) findView(R.id.tvFEx01Context);

        ex02Layout = (LinearLayout) findView(R.id.llFEx02);
        ex02TitleText = (TextView) findView(R.id.tvFEx02Title);
        ex02ContextText = (TextView) findView(R.id.tvFEx02Context);

        LinearLayout ex03Layout = (LinearLayout) findView(R.id.llFEx03);
        TextView ex03TitleText = (TextView) findView(R.id.tvFEx03Title);
        TextView ex03ContextText = (TextView) findView(R.id.tvFEx03Context);

        LinearLayout ex04Layout = (LinearLayout) findView(R.id.llFEx04);
        TextView ex04TitleText = (TextView) findView(R.id.tvFEx04Title);
        TextView ex04ContextText = (TextView) findView(R.id.tvFEx04Context);

        LinearLayout ex05Layout = (LinearLayout) findView(R.id.llFEx05);
        TextView ex05TitleText = (TextView) findView(R.id.tvFEx05Title);
        TextView ex05ContextText = (TextView) findView(R.id.tvFEx05Context);

        return itemView;
    }
    @Override
    public void bindView(PurMrapp entry) {
        this.data = entry;
        BillViewHelper.setSumText(position,1, seqText);
        //基础列
        BillViewHelper.setBillNoText(entry, BillViewHelper.newBuilderFrom("订单编号:"), billNoText);
        BillViewHelper.setBillDateText(entry, dateText);

        this.data = entry;
        BillViewHelper.setSumText(position,1, seqText);
        //基础列
        BillViewHelper.setBillNoText(entry, BillViewHelper.newBuilderFrom("订单编号:"), billNoText);
        BillViewHelper.setBillDateText(entry, dateText);
        //物料
        BillViewHelper.appendEntryMaterialName(entry, BillViewHelper.newBuilderFrom("物料:"), materialInfoText);

        // Extra rows 1 and 2 are made visible on every bind and given fixed titles for supplier
        // and purchasing organisation. Their contents pass through StringUtils.getString before
        // display.
        ex01Layout.setVisibility(View.VISIBLE);
        ex01TitleText.setText("供应商:");
        ex01ContextText.setText(StringUtils.getString(entry.getFSupplierId_FName()));

        ex02Layout.setVisibility(View.VISIBLE);
        ex02TitleText.setText("采购组织:");
        ex02ContextText.setText(StringUtils.getString(entry.getFPurchaseOrgId_FName()));

    }

    @Override
    public void onClick(View view) {
        view.getId();
    }
}
