/*
 * Shows one OperationReport as a header card in the operation-plan print list. bindView fills
 * seven text views: sequence, plan number, start time, production order, organization, workshop,
 * product and quantity. The date slot shows the operation plan start time without a label, and the
 * quantity comes from FMOQty. createView must run before bindView, because the view fields are
 * only assigned there.
 */
package app.bill.item;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hj.wms.R;
import com.hj.wms.model.OperationReport;

import app.bill.helper.BillViewHelper;
import zuo.biao.library.base.BaseView;
import app.util.StringUtils;

/**	工序计划打印列表卡片item */
public class OperationReportPrintCard extends BaseView<OperationReport> implements
		View.OnClickListener {
	public TextView seqView;
	public TextView billNoView;
	public TextView dateView;

	public TextView moNoView;
	public TextView prdOrgView;
	public TextView workShopView;
	public TextView materialView;
	public TextView qtyView;

	@Override
	public void bindView(OperationReport item) {
		data = item;
		
		// The sequence label comes from the list position with an offset of 1.
		BillViewHelper.setSumText(position, 1, seqView);
		// The bill number is shown under the 工序计划编号 label.
		BillViewHelper.setBillNoText(item, BillViewHelper.newBuilderFrom("工序计划编号:"), billNoView);
		
		dateView.setText(StringUtils.getString(item.getFOperPlanStartTime()));// 工序计划开始时间

		moNoView.setText(BillViewHelper.newBuilderFrom("生产订单:")
				.append(StringUtils.getString(item.getFMONumber())).toString());
		prdOrgView.setText(BillViewHelper.newBuilderFrom("生产组织:")
				.append(StringUtils.getString(item.getFProOrgId_FName())).toString());
		// The workshop line reads the work center name, under the 加工车间 label.
		workShopView.setText(BillViewHelper.newBuilderFrom("加工车间:")
				.append(StringUtils.getString(item.getFWorkCenterId_FName())).toString());
		materialView.setText(BillViewHelper.newBuilderFrom("产品:")
				.append(StringUtils.getString(item.getFProductId_FName())).toString());
		// The quantity is the production order quantity, number-formatted under 数量.
		qtyView.setText(BillViewHelper.newBuilderFrom("数量:")
				.append(StringUtils.formatNumber(item.getFMOQty())).toString());
	}

	@SuppressLint("InflateParams")
	@Override
	public View createView() {
		seqView = (TextView) findView(R.id.tvFSeq);
		billNoView = (TextView) findView(R.id.tvFBillNo);
		dateView = (TextView) findView(R.id.tvFDate);

		moNoView = (TextView) findView(R.id.tvFMOBillNO);
		prdOrgView = (TextView) findView(R.id.tvFPrdOrgIdFName);
		workShopView = (TextView) findView(R.id.tvFWorkShopIDFName);
		materialView = (TextView) findView(R.id.tvFMaterialIDFName);
		qtyView = (TextView) findView(R.id.tvFQty);
		
		return itemView;
	}

	public OperationReportPrintCard(Activity ctx, ViewGroup parent) {
		// Uses the print list card layout, which shares its view ids with the entry card layout.
		super(ctx, R.layout.activity_sfc_operation_planning_print_list_card_item, parent);
	}

	@Override
	public void onClick(View v) {
		v.getId();

	}
}
