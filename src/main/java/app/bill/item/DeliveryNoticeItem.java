/*
 * Renders one SaleOrder as a row of the shared list layout. The row shows a sequence number, bill
 * number, date and material names, then four labelled rows for customer, shipping organization,
 * sales organization and salesperson. createView looks up the row's views once and stores them in
 * fields. bindView then fills those fields from the order each time a record is shown, so
 * createView has to run first. The first four views get their text through BillViewHelper; the
 * four labelled rows use fixed titles with values passed through StringUtils.getString.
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

public class DeliveryNoticeItem extends BaseView<SaleOrder>  implements View.OnClickListener{

    //region Fields

    public TextView seqView;
    /**
     * createView fills these once from activity_common_list_item and bindView writes them on every
     * bind; each ex pair is a title and a value inside its row layout.
     */
    public TextView billNoView;
    public TextView dateView;
    public TextView materialInfoView;
    public LinearLayout ex01Layout;
    public TextView ex01TitleView;
    public TextView ex01ContextView;

    public LinearLayout ex02Layout;
    public TextView ex02TitleView;
    public TextView ex02ContextView;

    public LinearLayout ex03Layout;
    public TextView ex03TitleView;
    public TextView ex03ContextView;

    public LinearLayout ex04Layout;
    public TextView ex04TitleView;
    public TextView ex04ContextView;

    //endregion

    public DeliveryNoticeItem(Activity context, ViewGroup host){
        super(context, R.layout.activity_common_list_item, host);
    }

    @Override
    public void bindView(SaleOrder data) {
        this.data = data;
        BillViewHelper.setSumText(this.position,1,seqView);
        // The bill number and the material name are built on builders that start with their
        // Chinese labels, while the date is written without a label.
        BillViewHelper.setBillNoText(data, BillViewHelper.newBuilderFrom("订单编号:"), billNoView);
        BillViewHelper.setBillDateText(data, dateView);
        BillViewHelper.appendEntryMaterialName(data,BillViewHelper.newBuilderFrom("物料:"), materialInfoView);

        // Each of the four rows is made visible on every bind. The organization and person names
        // go through StringUtils.getString before display.
        ex01Layout.setVisibility(View.VISIBLE);
        // The four titles are fixed text, so only the values change from one order to the next.
        ex01TitleView.setText("客户:");
        ex01ContextView.setText(StringUtils.getString(data.getFCustId_FName()));

        ex02Layout.setVisibility(View.VISIBLE);
        ex02TitleView.setText("发货组织:");
        ex02ContextView.setText(StringUtils.getString(data.getFStockOrgId_FName()));

        ex03Layout.setVisibility(View.VISIBLE);
        ex03TitleView.setText("销售组织:");
        ex03ContextView.setText(StringUtils.getString(data.getFSaleOrgId_FName()));

        ex04Layout.setVisibility(View.VISIBLE);
        ex04TitleView.setText("销售员:");
        ex04ContextView.setText(StringUtils.getString(data.getFSalerId_FName()));
    }

    @SuppressLint("InflateParams")
    @Override
    public View createView() {
        // Every field that bindView touches is assigned here, so a row must be created before it
        // is bound.
        seqView = (TextView) findView(R.id.tvFSeq);
        billNoView = (TextView) findView(R.id.tvFBillNo);
        dateView = (TextView) findView(R.id.tvFDate);
        materialInfoView = (TextView) findView(R.id.tvFMaterialIdInfo);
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

        return itemView;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
        }
    }

}
