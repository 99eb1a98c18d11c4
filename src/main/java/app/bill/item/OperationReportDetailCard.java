/*
 * Shows one OperationReport as a card in the shared common list layout. Besides the sequence, bill
 * number, date and product lines, it fills the layout's generic extra rows with the production
 * order, organization, workshop and quantities. Each extra row is a container, a title view and a
 * content view. createView resolves all of them once, and bindView fills them from the record.
 * bindView uses fields that only createView assigns, so createView must run first.
 */
package app.bill.item;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hj.wms.R;
import com.hj.wms.model.OperationReport;

import app.bill.helper.BillViewHelper;
import zuo.biao.library.base.BaseView;
import app.util.StringUtils;

/**	工序计划列表卡片item */
public class OperationReportDetailCard extends BaseView<OperationReport> implements
		View.OnClickListener {
	/**
	 * Sequence label, filled from the card's list position.
	 */
	public TextView seqView;
	public TextView billNoView;
	public TextView dateView;
	public TextView materialView;
	/**
	 * Each exNN group is one optional row of the common layout: the container whose visibility is
	 * switched, a title view and a content view.
	 */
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
	public LinearLayout ex05Layout;
	public TextView ex05TitleView;
	public TextView ex05ContextView;

	@Override
	public void bindView(OperationReport item) {
		data = item;
		
		// The helper gets the list position with an offset of 1 to build the sequence label.
		BillViewHelper.setSumText(position, 1, seqView);
		// The bill number goes behind the 订单编号 label through a builder from the helper; the helper
		// reads the number, and on the next line the date, from the item.
		BillViewHelper.setBillNoText(item, BillViewHelper.newBuilderFrom("订单编号:"), billNoView);
		BillViewHelper.setBillDateText(item, dateView);

		// The layout's material slot holds the product name here, labelled 产品.
		materialView.setText(BillViewHelper.newBuilderFrom("产品:")
				.append(StringUtils.getString(item.getFProductId_FName())).toString());
		
		// Row 1 is made visible on every bind and shows the production order number.
		ex01Layout.setVisibility(View.VISIBLE);
		ex01TitleView.setText("生产订单:");
		ex01ContextView.setText(StringUtils.getString(item.getFMONumber()));
		// Row 2 shows the production organization name.
		ex02Layout.setVisibility(View.VISIBLE);
		ex02TitleView.setText("生产组织:");
		ex02ContextView.setText(StringUtils.getString(item.getFProOrgId_FName()));
		// Row 3 shows the workshop, read from the work center name.
		ex03Layout.setVisibility(View.VISIBLE);
		ex03TitleView.setText("加工车间:");
		ex03ContextView.setText(StringUtils.getString(item.getFWorkCenterId_FName()));
		ex04Layout.setVisibility(View.VISIBLE);
		ex04TitleView.setText("作业:");
		ex04ContextView.setText(StringUtils.getString(item.getFProcessId_FName()));
		ex04Layout.setVisibility(View.VISIBLE);
		ex04TitleView.setText("生产数量:");
		ex04ContextView.setText(StringUtils.formatNumber(item.getFMOQty()));
		// Row 5 shows the quantity still to be reported, formatted as a number rather than as
		// plain text.
		ex05Layout.setVisibility(View.VISIBLE);
		ex05TitleView.setText("剩余汇报数量:");
		ex05ContextView.setText(StringUtils.formatNumber(item.getFPQty()));
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View createView() {
		// Views are looked up once here and then reused by every bindView call.
		seqView = (TextView) findView(R.id.tvFSeq);
		billNoView = (TextView) findView(R.id.tvFBillNo);
		dateView = (TextView) findView(R.id.tvFDate);
		materialView = (TextView) findView(R.id.tvFMaterialIdInfo);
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
		ex05Layout = (LinearLayout) findView(R.id.llFEx05);
		ex05TitleView = (TextView) findView(R.id.tvFEx05Title);
		ex05ContextView = (TextView) findView(R.id.tvFEx05Context);
		
		return itemView;
	}

	/**
	 * Uses the common list layout, which PrdInstockDetailCard also inflates, so both depend on the
	 * same view ids.
	 */
	public OperationReportDetailCard(Activity ctx, ViewGroup parent) {
		super(ctx, R.layout.activity_common_list_item, parent);
		
	}

	@Override
	public void onClick(View v) {
		v.getId();

	}
}
