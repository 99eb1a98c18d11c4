/*
 * Shows an editable list of EmpInfo rows, one EmpCardHolder per row view, and keeps the qty field
 * of the last touched row focused when rows are rebound. CardTouchListener stores the touched
 * row's position in selectedPosition; QtyFocusListener then attaches the holder's QtyWatcher only
 * while qty has focus, and that watcher parses each edit and writes it back into the bound EmpInfo
 * through setFEmpQty. Because row views are reused, bindView resets every field from the new item
 * and then moves focus onto or off qty by comparing position with selectedPosition.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.hj.wms.R;
import com.hj.wms.model.EmpInfo;
import zuo.biao.library.base.BaseView;
import zuo.biao.library.base.BaseAdapter;
import app.util.StringUtils;

public class EmpListAdapter extends BaseAdapter<EmpInfo> {
	/**
	 * -1 means no row; createView and bindView refocus qty only on the row whose position matches.
	 */
	public int selectedPosition = -1;// 选中的position
	
	public EmpListAdapter(Activity activity) {
		super(activity);
	}
	
	/**
	 * Static so listeners holding only a holder can reach the adapter; it returns the stored
	 * position and does not refresh any row, so the focus change shows on the next bind.
	 */
	public static int setSelectedPosition(EmpListAdapter adapter,int position) {
		return adapter.selectedPosition = position;
	}
	public static int getSelectedPosition(EmpListAdapter adapter) {
		return adapter.selectedPosition;
	}
	/**
	 * Each holder keeps at most one watcher; QtyFocusListener sets it on the first focus change
	 * and reuses that same instance afterwards.
	 */
	public static EmpCardHolder.QtyWatcher setWatcher(EmpCardHolder holder, EmpCardHolder.QtyWatcher watcher) {
		return holder.watcher = watcher;
	}
	public static EmpCardHolder.QtyWatcher getWatcher(EmpCardHolder holder) {
		return holder.watcher;
	}

	@Override
	public Object createView(int type, ViewGroup parent) {
		return new EmpCardHolder(context, parent);
	}

	public class EmpCardHolder extends BaseView<EmpInfo> implements View.OnClickListener {
		public TextView seqText; // 序号
		public TextView numberText; // 工号
		public TextView nameText; // 姓名
		public EditText qtyInput; // 报工数量
		public EditText workHourInput; // 工时
		public EditText startDateInput; // 开始时间
		public EditText endDateInput; // 结束时间
		public QtyWatcher watcher;
		/**
		 * Lets the touch listener update this adapter's selectedPosition from a holder.
		 */
		final EmpListAdapter adapter = EmpListAdapter.this; // 所属适配器
		
		public EmpCardHolder(Activity activity, ViewGroup parent) {
			super(activity, R.layout.activity_sfc_operation_planning_to_report_emp_list_card_item, parent);
		}
		
		@Override
		public void bindView(EmpInfo employee) {
			// Set data before any setText: a focused qty field's watcher writes into data immediately.
			data = employee;
			// Numbering starts at 1, so position 0 shows "1".
			seqText.setText(String.valueOf(position + 1)); // 设置序号
			numberText.setText(new StringBuilder("操作工编号").append(StringUtils.getString(employee.getFNumber())).toString());
			nameText.setText(new StringBuilder("操作工姓名").append(StringUtils.getString(employee.getFName())).toString());
			qtyInput.setText(StringUtils.formatNumber( employee.getFEmpQty()));
			startDateInput.setText(StringUtils.getString( employee.getFWorkStartDate()));
			endDateInput.setText(StringUtils.getString( employee.getFWorkEndDate()));
			workHourInput.setText(StringUtils.formatNumber( employee.getFWorkHour()));
			// Clearing focus on other rows matters because a reused view may still hold focus from
			// the row it showed before.
			if (selectedPosition != -1 && selectedPosition == position) {// 如果当前的行就是最后一次选择改变的行
				qtyInput.requestFocus();
			} else {
				qtyInput.clearFocus();
			}
		}
		
		/**
		 * 绑定控件
		 */
		@SuppressLint("InflateParams")
		@Override
		public View createView() {
			seqText = (TextView) findView(R.id.tvFSeq);
			numberText = (TextView) findView(R.id.tvFNumber);
			nameText = (TextView) findView(R.id.tvFName);
			qtyInput = (EditText) findView(R.id.etFEmpQty);
			startDateInput = (EditText) findView(R.id.etFWorkStartDate);
			endDateInput = (EditText) findView(R.id.etFWorkEndDate);
			workHourInput = (EditText) findView(R.id.etFWorkHour);
			// The touch listener records the selection; the focus listener attaches or detaches
			// the qty watcher.
			qtyInput.setOnTouchListener(new CardTouchListener(this));
			qtyInput.setOnFocusChangeListener(new QtyFocusListener(this));
			// data is still null on a fresh holder until bindView runs, so qty text is filled here
			// only if an item is already bound.
			if(data!=null)
				qtyInput.setText(StringUtils.formatNumber(data.getFEmpQty()));
			if (selectedPosition != -1 && selectedPosition == position) {// 如果当前的行就是最后一次选择改变的行
				qtyInput.requestFocus();
			} else {
				qtyInput.clearFocus();
			}
			return itemView;
		}
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			}
		}
		
		/**
		 * Inner to the holder so it reads that holder's qtyInput and writes into whatever item the
		 * holder currently shows.
		 */
		public class QtyWatcher implements TextWatcher {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void afterTextChanged(Editable s) {
				// Empty or unparsable text stores 0; other text parses as a double, e.g. "12.5" stores 12.5.
				double qty = 0;
				// The check reads s but the parse reads qtyInput; these match because the watcher
				// is only ever attached to qtyInput.
				if(!s.toString().equals(""))
					try {
						qty = Double.parseDouble(qtyInput.getText().toString());
					} catch (NumberFormatException e) {
						qty = 0;
					}
				data.setFEmpQty(qty);
			}
		}
	}
	
	@Override
	public long getItemId(int p) {
		// The row id is the item's FID, not its position in the list.
		return list.get(p).getFID();
	}
}
