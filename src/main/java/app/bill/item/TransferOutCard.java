/*
 * Shows one transfer bill in the common list-item layout that PurchaseOrderCard also uses. Besides
 * the sequence, bill number, date and material, it fills four of the layout's generic extra rows
 * with the out organisation, in organisation, transfer type and remark. Each of those rows gets
 * its title text in code and is forced visible on every bind. createView keeps the views in fields
 * and has to run before bindView, which writes through them.
 */
package app.bill.item;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hj.wms.R;
import com.hj.wms.model.TransferOut;
import app.bill.helper.BillViewHelper;
import zuo.biao.library.base.BaseView;
import app.util.StringUtils;

/**
 * 调拨单-卡片项
 */
public class TransferOutCard extends BaseView<TransferOut> implements android.view.View.OnClickListener {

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
     * 调出组织
     */
    public LinearLayout ex01Layout;
    /**
     * Title and content views of the out-organisation row; the title is written in bindView.
     */
    public TextView ex01TitleView;
    public TextView ex01ContextView;
    /**
     * 调入组织
     */
    public LinearLayout ex02Layout;
    /**
     * In-organisation row, paired with ex02Layout.
     */
    public TextView ex02TitleView;
    public TextView ex02ContextView;
    /**
     * 调拨类型
     */
    public LinearLayout ex03Layout;
    /**
     * Transfer-type row, paired with ex03Layout.
     */
    public TextView ex03TitleView;
    public TextView ex03ContextView;
    /**
     * 备注
     */
    public LinearLayout ex04Layout;
    /**
     * Remark row, filled from the bill description.
     */
    public TextView ex04TitleView;
    public TextView ex04ContextView;

    @Override
    public void bindView(TransferOut entity) {
        this.data = entity;

        // 设置控件值
        BillViewHelper.setSumText(this.position, 1, seqView);
        BillViewHelper.setBillNoText(this.data, BillViewHelper.newBuilderFrom("订单编号:"), billNoView);
        BillViewHelper.setBillDateText(this.data, dateView);
        // The material line starts from a builder that holds the 物料: label; the helper takes the
        // bill and that builder and writes the result into materialView.
        BillViewHelper.appendEntryMaterialName(this.data, BillViewHelper.newBuilderFrom("物料:"), materialView);

        //调出组织
        ex01Layout.setVisibility(View.VISIBLE);
        // Each extra row gets its title and value on every bind, so the generic layout slots carry
        // this card's labels and not whatever text the layout defines.
        ex01TitleView.setText("调出组织:");
        ex01ContextView.setText(StringUtils.getString(data.getFStockOrgId_FName()));
        //调入组织
        ex02Layout.setVisibility(View.VISIBLE);
        ex02TitleView.setText("调入组织:");
        // The in-organisation value comes from the destination stock organisation name, while the
        // out organisation uses the bill's own stock organisation name.
        ex02ContextView.setText(StringUtils.getString(data.getFDestStockOrgId_FName()));
        //调拨类型
        ex03Layout.setVisibility(View.VISIBLE);
        ex03TitleView.setText("调拨类型:");
        ex03ContextView.setText(StringUtils.getString(data.getFTransferBizType_FName()));
        //备注
        ex04Layout.setVisibility(View.VISIBLE);
        ex04TitleView.setText("备注:");
        // The remark row stays visible even for a bill with an empty description, in which case
        // the row shows its title with no value.
        ex04ContextView.setText(StringUtils.getString(data.getFDescription()));
    }

    @SuppressLint("InflateParams")
    @Override
    public View createView() {
        // 获取控件
        seqView = (TextView) findView(R.id.tvFSeq);
        billNoView = (TextView) findView(R.id.tvFBillNo);
        dateView = (TextView) findView(R.id.tvFDate);
        materialView = (TextView) findView(R.id.tvFMaterialIdInfo);
        ex01Layout = (LinearLayout) findView(R.id.llFEx01);
        ex01TitleView = (TextView) findView(R.id.tvFEx01Title);
        ex01ContextView = (TextView) findView(R.id.tvFEx01Context);
        ex02Layout = (LinearLayout) findView(R.id.llFEx02);
        ex02TitleView = (TextView) findView(R.id.tvFEx02Title);
        ex02ContextView = (TextView) findView(R.id.tvFEx02Context);
        ex03Layout = (LinearLayout) findView(R.id.llFEx03);
        ex03TitleView = (TextView) findView(R.id.tvFEx03Title);
        ex03ContextView = (TextView) findView(R.id.tvFEx03Context);
        ex04Layout = (LinearLayout) findView(R.id.llFEx04);
        ex04TitleView = (TextView) findView(R.id.tvFEx04Title);
        ex04ContextView = (TextView) findView(R.id.tvFEx04Context);
        LinearLayout ex05Layout = (LinearLayout) findView(R.id.llFEx05);
        TextView ex05TitleView = (TextView) findView(R.id.tvFEx05Title);
        TextView ex05ContextView = (TextView) findView(R.id.tvFEx05Context);

        return this.itemView;
    }

    public TransferOutCard(final Activity context, final ViewGroup parent) {
        // Same layout as PurchaseOrderCard, so changing the ex row ids there affects both cards.
        super(context, R.layout.activity_common_list_item, parent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
    }
}
