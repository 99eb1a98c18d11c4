/*
 * Shows one purchase requisition (PurMrapp) as a row of the shared list-item layout. createView
 * resolves the row's views into fields, and bindView relies on those fields being set. bindView
 * fills the sequence cell, bill number and date through BillViewHelper, then a material line from
 * appendEntryMaterialName. The first two extra slots get the supplier name and the purchase
 * organisation name.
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

public class PurMrappHolder extends BaseView<PurMrapp> implements View.OnClickListener {
    public TextView seq;
    public TextView billNo;
    public TextView date;
    public TextView materialInfo;
    public LinearLayout ex01Layout;
    public TextView ex01Title;
    public TextView ex01Context;
    public LinearLayout ex02Layout;
    public TextView ex02Title;
    public TextView ex02Context;

    @Override
    public void bindView(PurMrapp purMrapp) {
        this.data = purMrapp;
        BillViewHelper.setSumText(position, 1, seq);
        // The helper receives the model, a builder already holding the "order number:" label, and
        // the target view, so the final text is composed inside BillViewHelper.
        BillViewHelper.setBillNoText(purMrapp, BillViewHelper.newBuilderFrom("订单编号:"), billNo);
        BillViewHelper.setBillDateText(purMrapp, date);
        this.data = purMrapp;
        BillViewHelper.setSumText(position, 1, seq);
        BillViewHelper.setBillNoText(purMrapp, BillViewHelper.newBuilderFrom("订单编号:"), billNo);
        BillViewHelper.setBillDateText(purMrapp, date);
        // The material line starts from a "material:" label, and the helper appends to it from the
        // requisition and writes the result into materialInfo.
        BillViewHelper.appendEntryMaterialName(purMrapp, BillViewHelper.newBuilderFrom("物料:"), materialInfo);
        ex01Layout.setVisibility(View.VISIBLE);
        // The fixed labels read "supplier:" and "purchase organisation:". Both names go through
        // StringUtils.getString before display.
        ex01Title.setText("供应商:");
        ex01Context.setText(StringUtils.getString(purMrapp.getFSupplierId_FName()));

        ex02Layout.setVisibility(View.VISIBLE);
        ex02Title.setText("采购组织:");
        ex02Context.setText(StringUtils.getString(purMrapp.getFPurchaseOrgId_FName()));
    }


    /**
     * 管理组件
     */
    @Override
    @SuppressLint("InflateParams")
    public View createView() {
        // Ids come from activity_common_list_item. Slots three to five are looked up into locals,
        // and bindView fills only the first two slots.
        seq = findView(R.id.tvFSeq);
        billNo = findView(R.id.tvFBillNo);
        date = findView(R.id.tvFDate);
        materialInfo = findView(R.id.tvFMaterialIdInfo);
        ex01Layout = findView(R.id.llFEx01);
        ex01Title = findView(R.id.tvFEx01Title);
        ex01Context = findView(R.id.tvFEx01Context);
        ex02Layout = findView(R.id.llFEx02);
        ex02Title = findView(R.id.tvFEx02Title);
        ex02Context = findView(R.id.tvFEx02Context);
        LinearLayout ex03Layout = findView(R.id.llFEx03);
        TextView ex03Title = findView(R.id.tvFEx03Title);
        TextView ex03Context = findView(R.id.tvFEx03Context);
        LinearLayout ex04Layout = findView(R.id.llFEx04);
        TextView ex04Title = findView(R.id.tvFEx04Title);
        TextView ex04Context = findView(R.id.tvFEx04Context);
        LinearLayout ex05Layout = findView(R.id.llFEx05);
        TextView ex05Title = findView(R.id.tvFEx05Title);
        TextView ex05Context = findView(R.id.tvFEx05Context);
        return itemView;
    }

    /**
     * 构造
     */
    public PurMrappHolder(Activity activity, ViewGroup parent) {
        // The layout given to BaseView here is the one whose ids createView resolves.
        super(activity, R.layout.activity_common_list_item, parent);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }
}
