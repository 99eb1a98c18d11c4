/*
 * Shows one sales order header as a list row on the common list layout. createView looks up the
 * views once, and bindView fills them: sequence, bill number with an order-number label, date, and
 * material text through BillViewHelper. It then fills four title/content rows for customer,
 * delivery organization, sales organization and salesperson.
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
import com.hj.wms.model.SaleOrder;

/**
 * 销售订单视图
 */
public class SaleOrderItemView extends BaseView<SaleOrder> implements View.OnClickListener {
    public TextView tvSeq;//序号
    public TextView tvBillNo;//单号
    public TextView tvDate;//日期
    public TextView tvMaterialInfo;//物料
    /**
     * Each numbered row pairs a title view with a content view. bindView writes the titles itself,
     * so the code, not the layout, decides what each row shows.
     */
    public LinearLayout llEx01;
    public TextView tvEx01Title;//客户标题
    public TextView tvEx01Context;//客户名称
    public LinearLayout llEx02;
    public TextView tvEx02Title;//发货组织标题
    public TextView tvEx02Context;//发货组织名称
    public LinearLayout llEx03;
    public TextView tvEx03Title;//销售组织标题
    public TextView tvEx03Context;//销售组织名称
    public LinearLayout llEx04;
    public TextView tvEx04Title;//销售员标题
    public TextView tvEx04Context;//销售员名称

    public SaleOrderItemView(Activity context, ViewGroup parent) {
        super(context, R.layout.activity_common_list_item, parent);
    }

    /**
     * Must run before bindView, which uses only the fields assigned here.
     */
    @SuppressLint("InflateParams")
    @Override
    public View createView() {

        tvSeq = (TextView) findView(R.id.tvFSeq);

        tvBillNo = (TextView) findView(R.id.tvFBillNo);
        tvDate = (TextView) findView(R.id.tvFDate);
        tvMaterialInfo = (TextView) findView(R.id.tvFMaterialIdInfo);
        llEx01 = (LinearLayout) findView(R.id.llFEx01);
        tvEx01Title = (TextView) findView(R.id.tvFEx01Title);
        tvEx01Context = (TextView) findView(R.id.tvFEx01Context);
        llEx02 = (LinearLayout) findView(R.id.llFEx02);
        tvEx02Title = (TextView) findView(R.id.tvFEx02Title);
        tvEx02Context = (TextView) findView(R.id.tvFEx02Context);
        llEx03 = (LinearLayout) findView(R.id.llFEx03);
        tvEx03Title = (TextView) findView(R.id.tvFEx03Title);
        tvEx03Context = (TextView) findView(R.id.tvFEx03Context);
        llEx04 = (LinearLayout) findView(R.id.llFEx04);
        tvEx04Title = (TextView) findView(R.id.tvFEx04Title);
        tvEx04Context = (TextView) findView(R.id.tvFEx04Context);

        LinearLayout bill05Layout = (LinearLayout) findView(R.id.llFEx05);
        TextView bill05Title = (TextView) findView(R.id.tvFEx05Title);
        TextView bill05Context = (TextView) findView(R.id.tvFEx05Context);

        return itemView;
    }

    @Override
    public void bindView(SaleOrder data) {
        // Keeps the bound order in the inherited data field before the views are filled.
        this.data = data;

        //序号
        BillViewHelper.setSumText(position, 1, tvSeq);
        //单号
        BillViewHelper.setBillNoText(data, BillViewHelper.newBuilderFrom("订单编号:"), tvBillNo);
        //日期
        BillViewHelper.setBillDateText(data, tvDate);
        //物料
        BillViewHelper.appendEntryMaterialName(data, BillViewHelper.newBuilderFrom("物料:"), tvMaterialInfo);

        // All four rows are made visible on every bind with a fixed title, and each name passes
        // through StringUtils.getString before display.
        llEx01.setVisibility(View.VISIBLE);
        tvEx01Title.setText("客户:");
        tvEx01Context.setText(StringUtils.getString(data.getFCustId_FName()));

        llEx02.setVisibility(View.VISIBLE);
        tvEx02Title.setText("发货组织:");
        tvEx02Context.setText(StringUtils.getString(data.getFStockOrgId_FName()));

        llEx03.setVisibility(View.VISIBLE);
        tvEx03Title.setText("销售组织:");
        tvEx03Context.setText(StringUtils.getString(data.getFSaleOrgId_FName()));

        llEx04.setVisibility(View.VISIBLE);
        tvEx04Title.setText("销售员:");
        tvEx04Context.setText(StringUtils.getString(data.getFSalerId_FName()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }
}
