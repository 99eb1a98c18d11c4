package app.bill.item;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.bill.helper.BillViewHelper;
import k.a.a.a.C;
import k.a.a.g.f_2;

import com.hj.wms.R;
import com.hj.wms.model.PurchaseOrder;

/**
 * Header card for a PurchaseOrder in the common list layout.
 */
public class PurchaseOrderCardItem extends C<PurchaseOrder> implements View.OnClickListener {

    public PurchaseOrderCardItem(Activity activity, ViewGroup parent) {
        super(activity, R.layout.activity_common_list_item, parent);
    }

    public TextView seqText;//单据序号
    public TextView billNoText;//单据编号
    public TextView dateText;//单据日期
    public TextView materialInfoText;//创建人
    public LinearLayout ex01Layout;
    public TextView ex01TitleText;
    public TextView ex01ContextText;

    @Override
    @SuppressLint("InflateParams")
    public View y() {

        this.seqText = (TextView) d(R.id.tvFSeq);

        this.billNoText = (TextView) d(R.id.tvFBillNo);

        this.dateText = (TextView) d(R.id.tvFDate);

        this.materialInfoText = (TextView) d(R.id.tvFMaterialIdInfo);

        this.ex01Layout = (LinearLayout) d(R.id.llFEx01);
        this.ex01TitleText = (TextView) d(R.id.tvFEx01Title);
        this.ex01ContextText = (TextView) d(R.id.tvFEx01Context);

        LinearLayout ex02Layout = (LinearLayout) d(R.id.llFEx02);
        TextView ex02TitleText = (TextView) d(R.id.tvFEx02Title);
        TextView ex02ContextText = (TextView) d(R.id.tvFEx02Context);
        LinearLayout ex03Layout = (LinearLayout) d(R.id.llFEx03);
        TextView ex03TitleText = (TextView) d(R.id.tvFEx03Title);
        TextView ex03ContextText = (TextView) d(R.id.tvFEx03Context);
        LinearLayout ex04Layout = (LinearLayout) d(R.id.llFEx04);
        TextView ex04TitleText = (TextView) d(R.id.tvFEx04Title);
        TextView ex04ContextText = (TextView) d(R.id.tvFEx04Context);
        LinearLayout ex05Layout = (LinearLayout) d(R.id.llFEx05);
        TextView ex05TitleText = (TextView) d(R.id.tvFEx05Title);
        TextView ex05ContextText = (TextView) d(R.id.tvFEx05Context);
        return b;
    }

    @Override
    public void b(PurchaseOrder model) {

        this.v = model;

        // The sequence text is set from w, the same way as the other bill cards.
        BillViewHelper.setSumText(this.w, 1, this.seqText);

        BillViewHelper.setBillNoText(model,BillViewHelper.newBuilderFrom("订单编号:"),this.billNoText);

        BillViewHelper.setBillDateText(model,this.dateText);

        // The creator name is shown under the label 创建人.
        this.materialInfoText.setText(BillViewHelper.newBuilderFrom("创建人:").append(f_2.f(model.getFCreatorId_FName())).toString());

        // The first extra row shows for every order and holds FStockOrgId_FName under the title
        // 采购组织.
        this.ex01Layout.setVisibility(View.VISIBLE);
        this.ex01TitleText.setText("采购组织:");
        this.ex01ContextText.setText(f_2.f(model.getFStockOrgId_FName()));
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

}
