/*
 * Shows one sales return notice header as a card in the generic list layout, which has five extra
 * rows each made of a title and a content view. createView finds the sequence, bill number, date
 * and material views plus the container, title and content of each extra row. bindView fills the
 * fixed fields through BillViewHelper and labels the extra rows as return customer, stock
 * organization, sales organization, salesperson and remark.
 */
package app.bill.item;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.bill.helper.BillViewHelper;
import app.util.StringUtils;
import zuo.biao.library.base.BaseView;

import com.hj.wms.R;
import com.hj.wms.model.SalReturnNotice;

public class SalReturnNoticeItem extends BaseView<SalReturnNotice> implements View.OnClickListener {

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
    public LinearLayout ex03Layout;
    public TextView ex03Title;
    public TextView ex03Context;
    public LinearLayout ex04Layout;
    public TextView ex04Title;
    public TextView ex04Context;
    public LinearLayout ex05Layout;
    public TextView ex05Title;
    public TextView ex05Context;

    @Override
    public void bindView(SalReturnNotice model) {
        this.data = model;

        // The bill number is shown under "单号:" and the material line starts with "物料:". The helper
        // is given the whole notice, not one entry.
        BillViewHelper.setSumText(position, 1, seq);
        BillViewHelper.setBillNoText(model, BillViewHelper.newBuilderFrom("单号:"), billNo);
        BillViewHelper.setBillDateText(model,date);
        BillViewHelper.appendEntryMaterialName(model, BillViewHelper.newBuilderFrom("物料:"), materialInfo);

            // All five extra rows are made visible on every bind without any condition, so a row
            // still shows its title when its value is empty. Each value goes through
            // StringUtils.getString before display.
            ex01Layout.setVisibility(View.VISIBLE);
            ex01Title.setText("退货客户:");
            ex01Context.setText(StringUtils.getString(model.getFRetcustId_FName()));

            ex02Layout.setVisibility(View.VISIBLE);
            ex02Title.setText("库存组织:");
            ex02Context.setText(StringUtils.getString(model.getFRetorgId_FName()));

            ex03Layout.setVisibility(View.VISIBLE);
            ex03Title.setText("销售组织:");
            ex03Context.setText(StringUtils.getString(model.getFSaleOrgId_FName()));

            ex04Layout.setVisibility(View.VISIBLE);
            ex04Title.setText("销售员:");
            ex04Context.setText(StringUtils.getString(model.getFSalerId_FName()));

            ex05Layout.setVisibility(View.VISIBLE);
            ex05Title.setText("备注:");
            ex05Context.setText(StringUtils.getString(model.getFDescription()));

    }

    @Override
    @SuppressLint("InflateParams")
    public View createView() {
        seq = (TextView) findView(R.id.tvFSeq);
        billNo = (TextView) findView(R.id.tvFBillNo);
        date = (TextView) findView(R.id.tvFDate);

        materialInfo = (TextView) findView(R.id.tvFMaterialIdInfo);

        // Each extra row is kept as three views: the container whose visibility bindView sets, a
        // title view and a content view.
        ex01Layout = (LinearLayout)findView(R.id.llFEx01);
        ex01Title = (TextView) findView(R.id.tvFEx01Title);
        ex01Context= (TextView) findView(R.id.tvFEx01Context);

        ex02Layout = (LinearLayout)findView(R.id.llFEx02);
        ex02Title = (TextView) findView(R.id.tvFEx02Title);
        ex02Context= (TextView) findView(R.id.tvFEx02Context);

        ex03Layout = (LinearLayout)findView(R.id.llFEx03);
        ex03Title = (TextView) findView(R.id.tvFEx03Title);
        ex03Context= (TextView) findView(R.id.tvFEx03Context);

        ex04Layout = (LinearLayout)findView(R.id.llFEx04);
        ex04Title = (TextView) findView(R.id.tvFEx04Title);
        ex04Context= (TextView) findView(R.id.tvFEx04Context);

        ex05Layout = (LinearLayout)findView(R.id.llFEx05);
        ex05Title = (TextView) findView(R.id.tvFEx05Title);
        ex05Context= (TextView) findView(R.id.tvFEx05Context);
        return itemView;
    }

    public SalReturnNoticeItem(Activity context, ViewGroup parent) {
        super(context, R.layout.activity_common_list_item, parent);
    }

    @Override
    public void onClick(View v) {
        // A tap only has its view id read, and no listener is called.
        int id = v.getId();
    }

}
