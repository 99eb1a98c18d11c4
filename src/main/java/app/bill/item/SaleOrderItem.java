/*
 * Fills one row of a sales order list using the shared common list item layout. Its generic
 * extension slots are relabelled here for creator, customer, shipping organisation, sales
 * organisation and salesperson. createView looks up the views by id. For each bound SaleOrder,
 * bindView writes the row number, order number and date, then a title and a trimmed name into each
 * slot.
 */
package app.bill.item;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hj.wms.R;
import com.hj.wms.model.SaleOrder;

import app.bill.helper.BillViewHelper;
import zuo.biao.library.base.BaseView;
import app.util.StringUtils;

public class SaleOrderItem extends BaseView<SaleOrder> implements View.OnClickListener {

    public TextView dateText;

    /**
     * 序号
     */
    public TextView seqText;
    /**
     * 编号
     */
    public TextView billNoText;

    /**
     * 扩展字段1
     */
    public LinearLayout creatorLayout;
    public TextView creatorText;

    /**
     * 扩展字段1
     */
    public LinearLayout customerLayout;
    public TextView customerTitle;
    public TextView customerText;

    /**
     * 扩展字段2
     */
    public LinearLayout stockOrgLayout;
    public TextView stockOrgTitle;
    public TextView stockOrgText;

    /**
     * 扩展字段3
     */
    public LinearLayout saleOrgLayout;
    public TextView saleOrgTitle;
    public TextView saleOrgText;

    /**
     * 扩展字段4
     */
    public TextView salerTitle;
    public TextView salerText;

    /**
     * Inflates the generic activity_common_list_item layout into the given parent through
     * BaseView.
     */
    public SaleOrderItem(Activity activity, ViewGroup parent) {
        super(activity, R.layout.activity_common_list_item, parent);
    }

    @Override
    @SuppressLint("InflateParams")
    public View createView() {
        seqText = (TextView) findView(R.id.tvFSeq);
        billNoText = (TextView) findView(R.id.tvFBillNo);
        dateText = (TextView) findView(R.id.tvFDate);
        // The creator line goes into the tvFMaterialIdInfo view. The containers llFEx01 to llFEx04
        // are kept as creatorLayout, customerLayout, stockOrgLayout and saleOrgLayout, which
        // bindView makes visible.
        creatorText = (TextView) findView(R.id.tvFMaterialIdInfo);
        creatorLayout = (LinearLayout) findView(R.id.llFEx01);
        customerTitle = (TextView) findView(R.id.tvFEx01Title);
        customerText = (TextView) findView(R.id.tvFEx01Context);
        customerLayout = (LinearLayout) findView(R.id.llFEx02);
        stockOrgTitle = (TextView) findView(R.id.tvFEx02Title);
        stockOrgText = (TextView) findView(R.id.tvFEx02Context);
        stockOrgLayout = (LinearLayout) findView(R.id.llFEx03);
        saleOrgTitle = (TextView) findView(R.id.tvFEx03Title);
        saleOrgText = (TextView) findView(R.id.tvFEx03Context);
        saleOrgLayout = (LinearLayout) findView(R.id.llFEx04);
        salerTitle = (TextView) findView(R.id.tvFEx04Title);
        salerText = (TextView) findView(R.id.tvFEx04Context);
        // 扩展字段5 未使用
        LinearLayout salerLayout = (LinearLayout) findView(R.id.llFEx05);
        TextView typeTitle = (TextView) findView(R.id.tvFEx05Title);
        TextView typeText = (TextView) findView(R.id.tvFEx05Context);


        return itemView;
    }


    /**
     * 绑定数据
     *
     * @param data 实体数据
     */
    @Override
    public void bindView(SaleOrder data) {
        this.data = data;// 保存该行行数据
        // The row number comes from the BaseView position. The order number is written after the
        // 订单编号: prefix produced by newBuilderFrom.
        BillViewHelper.setSumText(position, 1, seqText);
        BillViewHelper.setBillNoText(data, BillViewHelper.newBuilderFrom("订单编号:"), billNoText);
        // 日期
        BillViewHelper.setBillDateText(data, dateText);
        //创建人
        creatorText.setText(BillViewHelper.newBuilderFrom("创建人:").append(StringUtils.getTrimmedString(data.getFCreatorId_FName())).toString());
        creatorLayout.setVisibility(View.VISIBLE);
        //客户
        customerTitle.setText("客户:");
        // Every name shown in this row passes through StringUtils.getTrimmedString, so surrounding
        // whitespace from the order data never reaches the screen.
        customerText.setText(StringUtils.getTrimmedString(data.getFCustId_FName()));
        customerLayout.setVisibility(View.VISIBLE);
        // 发货组织
        stockOrgTitle.setText("发货组织:");
        // The titles are written on each bind because the layout's title views are generic slots
        // shared with other lists.
        stockOrgText.setText(StringUtils.getTrimmedString(data.getFStockOrgId_FName()));
        stockOrgLayout.setVisibility(View.VISIBLE);
        // 销售组织
        saleOrgTitle.setText("销售组织:");
        saleOrgText.setText(StringUtils.getTrimmedString(data.getFSaleOrgId_FName()));
        saleOrgLayout.setVisibility(View.VISIBLE);
        // 销售员
        salerTitle.setText("销售员:");
        salerText.setText(StringUtils.getTrimmedString(data.getFSalerId_FName()));

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }
}
