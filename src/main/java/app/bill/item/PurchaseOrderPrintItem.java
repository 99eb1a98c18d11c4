/*
 * Binds a purchase order header into the stock-in print list card, with one labelled line each for
 * row number, order number, date, supplier, receiving organization and creator. createView caches
 * the six text views. bindView, which depends on them, fills them from the order and stores it in
 * data.
 */
package app.bill.item;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.bill.helper.BillViewHelper;
import zuo.biao.library.base.BaseView;
import app.util.StringUtils;

import com.hj.wms.R;
import com.hj.wms.model.PurchaseOrder;

/*
* 采购订单打印
* */
public class PurchaseOrderPrintItem extends BaseView<PurchaseOrder> implements View.OnClickListener {

	public PurchaseOrderPrintItem(Activity activity, ViewGroup parent)
	{
		// The stock-in print card layout must define tvFSupplierIdFName, tvFPurchaseOrgIdFName and
		// tvFPurchaserIdFName as well as the sequence, bill number and date ids.
		super(activity, R.layout.activity_stk_in_stock_print_list_card_item, parent);
	}

	public TextView seqText;//单据序号
	public TextView billNoText;//单据编号
	public TextView dateText;//单据日期
	public TextView supplierText;//供应商
	public TextView purchaseOrgText;//收料组织
	public TextView purchaserText;//创建人


	@Override
	@SuppressLint("InflateParams")
	public View createView() {

		this.seqText= (TextView) findView(R.id.tvFSeq);

		this.billNoText= (TextView) findView(R.id.tvFBillNo);

		this.dateText= (TextView) findView(R.id.tvFDate);

		this.supplierText= (TextView) findView(R.id.tvFSupplierIdFName);

		// In bindView the 收料组织 line is filled from FStockOrgId_FName and the 创建人 line from
		// FPurchaserId_FName.
		this.purchaseOrgText= (TextView) findView(R.id.tvFPurchaseOrgIdFName);

		this.purchaserText= (TextView) findView(R.id.tvFPurchaserIdFName);

		return itemView;
	}

	@Override
	public void bindView(PurchaseOrder model) {

		this.data = model;

		//单据序号
		BillViewHelper.setSumText(this.position,1,this.seqText);

		//单据编号
		BillViewHelper.setBillNoText(model,BillViewHelper.newBuilderFrom("订单编号:"),this.billNoText);

		//单据日期
		BillViewHelper.setBillDateText(model,this.dateText);

		//供应商
		this.supplierText.setText(BillViewHelper.newBuilderFrom("供应商:").append(StringUtils.getString(model.getFSupplierId_FName())).toString());

		//收料组织
		this.purchaseOrgText.setText(BillViewHelper.newBuilderFrom("收料组织:").append(StringUtils.getString(model.getFStockOrgId_FName())).toString());

		//创建人
		this.purchaserText.setText(BillViewHelper.newBuilderFrom("创建人:").append(StringUtils.getString(model.getFPurchaserId_FName())).toString());

	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

}
