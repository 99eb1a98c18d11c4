/*
 * Renders one EmpInfo record as a list card showing an operator's number, name, piece quantity,
 * start and end time and working hours. The constructor inflates the per-operator layout,
 * createView looks up the seven text views once, and bindView fills them for each record. bindView
 * writes to fields that only createView assigns, so createView has to run before the first
 * bindView call.
 */
package app.bill.item;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hj.wms.R;
import com.hj.wms.model.EmpInfo;

import app.bill.helper.BillViewHelper;
import zuo.biao.library.base.BaseView;
import app.util.StringUtils;

/**
 * Card whose public fields keep the looked-up views of one operator row, so bindView can reach
 * them without another findView.
 */
public class EmpInfoCard extends BaseView<EmpInfo> implements
		View.OnClickListener {

	public TextView seqView;
	public TextView numberView;
	public TextView nameView;
	public TextView qtyView;
	public TextView startTimeView;
	public TextView endTimeView;
	public TextView workHourView;
	
	@Override
	public void bindView(EmpInfo item) {
		// Keeping the record in data lets code outside bindView read the row this card currently
		// shows.
		data = item;
		
		// The sequence label comes from the card's list position and an offset of 1, both passed
		// to the shared helper.
		BillViewHelper.setSumText(position, 1, seqView);
		
		// Each line is a fixed Chinese label followed by the value; text fields go through
		// StringUtils.getString, while the quantity and hours go through StringUtils.formatNumber.
		numberView.setText(new StringBuilder().append("操作工编号:")
				.append(StringUtils.getString(item.getFNumber())).toString());
		nameView.setText(new StringBuilder().append("操作工姓名:")
				.append(StringUtils.getString(item.getFName())).toString());
		qtyView.setText(new StringBuilder().append("计件数量:")
				.append(StringUtils.formatNumber(item.getFEmpQty())).toString());
		startTimeView.setText(new StringBuilder().append("开始时间:")
				.append(StringUtils.getString(item.getFWorkStartDate())).toString());
		endTimeView.setText(new StringBuilder().append("结束时间:")
				.append(StringUtils.getString(item.getFWorkEndDate())).toString());
		workHourView.setText(new StringBuilder().append("工作时数:")
				.append(StringUtils.formatNumber(item.getFWorkHour())).toString());
		
	}

	@SuppressLint("InflateParams")
	@Override
	public View createView() {
		seqView = (TextView)findView(R.id.tvFSeq);
		numberView = (TextView)findView(R.id.tvFNumber);
		nameView = (TextView)findView(R.id.tvFName);
		qtyView = (TextView)findView(R.id.tvFEmpQty);
		startTimeView = (TextView)findView(R.id.tvFWorkStartDate);
		endTimeView = (TextView)findView(R.id.tvFWorkEndDate);
		workHourView = (TextView)findView(R.id.tvFWorkHour);
		
		return itemView;
	}

	/**
	 * Inflates the operator layout into parent; the view ids looked up in createView must exist in
	 * this layout.
	 */
	public EmpInfoCard(Activity ctx, ViewGroup parent) {
		super(ctx, R.layout.activity_sfc_operation_planning_to_report_empinfo_list_card_item,
				parent);
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}
}
