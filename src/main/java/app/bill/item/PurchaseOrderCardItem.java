/*
 * Shows one purchase order header as a card in the shared list item layout: row number, order
 * number, date, creator, and the stock organization in the first extra row. createView resolves
 * the views and keeps references to the ones bindView writes. bindView then fills them from the
 * order and records it in data. Row numbering, bill number and date formatting are handed to
 * BillViewHelper.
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
import com.hj.wms.model.PurchaseOrder;

public class PurchaseOrderCardItem extends BaseView<PurchaseOrder> implements View.OnClickListener {

    public PurchaseOrderCardItem(Activity activity, ViewGroup parent) {
        // The common layout offers five extra title/content rows, llFEx01 to llFEx05, and this
        // card fills only the first.
        super(activity, R.layout.activity_common_list_item, parent);
    }

    public TextView seqText;//单据序号
    public TextView billNoText;//单据编号
    public TextView dateText;//单据日期
    public TextView materialInfoText;//创建人
    /**
     * Container for the first extra row; bindView sets its visibility on each bind together with
     * the title and content views below.
     */
    public LinearLayout ex01Layout;
    public TextView ex01TitleText;
    public TextView ex01ContextText;

    @Override
    @SuppressLint("InflateParams")
    public View createView() {

        this.seqText = (TextView) findView(R.id.tvFSeq);

        this.billNoText = (TextView) findView(R.id.tvFBillNo);

        this.dateText = (TextView) findView(R.id.tvFDate);

        this.materialInfoText = (TextView) findView(R.id.tvFMaterialIdInfo);

        this.ex01Layout = (LinearLayout) findView(R.id.llFEx01);
        this.ex01TitleText = (TextView) findView(R.id.tvFEx01Title);
        this.ex01ContextText = (TextView) findView(R.id.tvFEx01Context);

        // The remaining extra rows are looked up into locals only, so bindView has no handle to
        // change them and they keep whatever the layout defines.
        LinearLayout ex02Layout = (LinearLayout) findView(R.id.llFEx02);
        TextView ex02TitleText = (TextView) findView(R.id.tvFEx02Title);
        TextView ex02ContextText = (TextView) findView(R.id.tvFEx02Context);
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
    public void bindView(PurchaseOrder model) {

        this.data = model;

        // The sequence text is set from position, the same way as the other bill cards.
        BillViewHelper.setSumText(this.position, 1, this.seqText);

        // The order number gets the 订单编号: prefix; the helper receives both the model and a builder
        // that already holds the prefix.
        BillViewHelper.setBillNoText(model,BillViewHelper.newBuilderFrom("订单编号:"),this.billNoText);

        BillViewHelper.setBillDateText(model,this.dateText);

        // The creator name is read from FCreatorId_FName and passed through StringUtils.getString
        // before it is appended after 创建人:.
        this.materialInfoText.setText(BillViewHelper.newBuilderFrom("创建人:").append(StringUtils.getString(model.getFCreatorId_FName())).toString());

        // The first extra row shows for every order and holds FStockOrgId_FName under the title
        // 库存组织.
        this.ex01Layout.setVisibility(View.VISIBLE);
        this.ex01TitleText.setText("库存组织:");
        this.ex01ContextText.setText(StringUtils.getString(model.getFStockOrgId_FName()));
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

}
