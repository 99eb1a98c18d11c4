/*
 * Shows one PrdInstock production in-stock bill as a card in the print list. bindView fills the
 * sequence, bill number, date, stock organization and creator. createView looks the views up
 * first.
 */
package app.bill.item;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hj.wms.R;
import com.hj.wms.model.PrdInstock;

import app.bill.helper.BillViewHelper;
import zuo.biao.library.base.BaseView;
import app.util.StringUtils;

/**	生产入库单打印列表卡片item */
public class PrdInstockPrintCard extends BaseView<PrdInstock> implements
		View.OnClickListener {
	public TextView seqView;
	public TextView billNoView;
	public TextView dateView;
	public TextView purchaseOrgView;
	public TextView purchaserView;

	@Override
	public void bindView(PrdInstock item) {
		data = item;
		
		// The sequence label comes from the list position with an offset of 1.
		BillViewHelper.setSumText(position, 1, seqView);
		BillViewHelper.setBillNoText(item, BillViewHelper.newBuilderFrom("订单编号:"), billNoView);
		BillViewHelper.setBillDateText(item, dateView);
		
		// The stock organization name goes in the purchase-org slot under 生产组织, and
		// FPurchaserId_FName goes in the purchaser slot under 创建人.
		purchaseOrgView.setText(BillViewHelper.newBuilderFrom("生产组织:")
				.append(StringUtils.getString(item.getFStockOrgId_FName())).toString());
		purchaserView.setText(BillViewHelper.newBuilderFrom("创建人:")
				.append(StringUtils.getString(item.getFPurchaserId_FName())).toString());
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View createView() {
		seqView = (TextView) findView(R.id.tvFSeq);
		billNoView = (TextView) findView(R.id.tvFBillNo);
		dateView = (TextView) findView(R.id.tvFDate);
		purchaseOrgView = (TextView) findView(R.id.tvFPurchaseOrgIdFName);
		purchaserView = (TextView) findView(R.id.tvFPurchaserIdFName);
		
		return itemView;
	}

	public PrdInstockPrintCard(Activity ctx, ViewGroup parent) {
		// Inflates the in-stock print list card layout, which must hold the five ids looked up in
		// createView.
		super(ctx, R.layout.activity_prd_in_stock_print_list_card_item, parent);
	}

	@Override
	public void onClick(View v) {
		v.getId();

	}
}
