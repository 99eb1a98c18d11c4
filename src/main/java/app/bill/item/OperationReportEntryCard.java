/*
 * Renders one OperationReportEntry in the operation-plan print sub-list. Header lines each get
 * their own TextView: plan number, set start time, production order, organization, workshop,
 * product and operation quantity. A final multi-line block in entryMaterialView lists the
 * operation, its description, control code and planned start and finish times. createView has to
 * run before bindView, because only createView assigns the view fields that bindView writes to.
 */
package app.bill.item;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hj.wms.R;
import com.hj.wms.model.OperationReportEntry;

import app.bill.helper.BillViewHelper;
import zuo.biao.library.base.BaseView;
import app.util.StringUtils;

/**	工序计划明细打印列表卡片item */
public class OperationReportEntryCard extends BaseView<OperationReportEntry> implements
		View.OnClickListener {
	public TextView seqView;
	public TextView billNoView;
	public TextView dateView;
	
	public TextView moNoView;
	public TextView prdOrgView;
	public TextView workShopView;
	public TextView materialView;
	public TextView qtyView;
	
	/**
	 * Single TextView that shows the multi-line operation block built in bindView.
	 */
	public TextView entryMaterialView;

	@Override
	public void bindView(OperationReportEntry item) {
		data = item;
		
		BillViewHelper.setSumText(position, 1, seqView);
		
		data = item;
		
		BillViewHelper.setSumText(position, 1, seqView);
		// The plan number is shown behind the 工序计划编号 label.
		BillViewHelper.setBillNoText(item, BillViewHelper.newBuilderFrom("工序计划编号:"), billNoView);
		
		// The date slot shows the set start time on its own, with no label.
		dateView.setText(StringUtils.getString(item.getFSetStartTime()));//设置内容
		
		moNoView.setText(BillViewHelper.newBuilderFrom("生产订单:")
				.append(StringUtils.getString(item.getFMoNumber())).toString());
		prdOrgView.setText(BillViewHelper.newBuilderFrom("生产组织:")
				.append(StringUtils.getString(item.getFProOrgId_FName())).toString());
		workShopView.setText(BillViewHelper.newBuilderFrom("加工车间:")
				.append(StringUtils.getString(item.getFWorkShopID_FName())).toString());
		materialView.setText(BillViewHelper.newBuilderFrom("产品:")
				.append(StringUtils.getString(item.getFProductId_FName())).toString());
		// The operation quantity comes from FAllMustQty and is number-formatted.
		qtyView.setText(BillViewHelper.newBuilderFrom("工序数量:")
				.append(StringUtils.formatNumber(item.getFAllMustQty())).toString());
		
		// The text fields and the two plan times pass through StringUtils.getString,
		// so a missing value shows as an empty value.
		String strCon = "作业:" + StringUtils.getString(item.getFProcessId_FName()) +// 作业
				"\n工序说明:" + StringUtils.getString(item.getFOperDescription()) +// 工序说明
				"\n工序控制码:" + StringUtils.getString(item.getFOptCtrlCodeId_FName()) ;// 工序控制码
		// The planned times are appended as extra lines, so the block reads as one labelled field
		// per line.
		strCon += "\n计划开始时间:" + StringUtils.getString(item.getFOperPlanStartTime());//计划开始时间
		strCon += "\n计划结束时间:" + StringUtils.getString(item.getFOperPlanFinishTime());//计划结束时间
		// The whole block is set in one call once all five lines are joined.
		entryMaterialView.setText(strCon);
		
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
		
		// This view receives the operation block, not a material name.
		entryMaterialView = (TextView) findView(R.id.tvFEntry_FMaterialId_FName);
		
		return itemView;
	}

	public OperationReportEntryCard(Activity ctx, ViewGroup parent) {
		// Inflates the print sub-list card layout; every id looked up in createView must exist in
		// it.
		super(ctx, R.layout.activity_sfc_operation_planning_printsub_list_card_item, parent);
	}

	@Override
	public void onClick(View v) {
		v.getId();

	}
}
