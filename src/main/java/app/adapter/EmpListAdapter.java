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
import k.a.a.a.C;
import k.a.a.a.j_2;
import k.a.a.g.f_2;

/**
 * Employee rows with an editable report quantity; selectedPosition remembers the last touched
 * quantity field.
 */
public class EmpListAdapter extends j_2<EmpInfo> {
	/**
	 * -1 means no row; y() refocuses qty only on the row whose w matches.
	 */
	public int selectedPosition = -1;// 选中的position
	
	public EmpListAdapter(Activity activity) {
		super(activity);
	}
	
	public static int setSelectedPosition(EmpListAdapter adapter,int position) {
		return adapter.selectedPosition = position;
	}
	public static int getSelectedPosition(EmpListAdapter adapter) {
		return adapter.selectedPosition;
	}

	@Override
	public Object a(int type, ViewGroup parent) {
		return new EmpCardHolder(f, parent);
	}

	public class EmpCardHolder extends C<EmpInfo> implements View.OnClickListener {
		public TextView seqText; // 序号
		public TextView numberText; // 工号
		public TextView nameText; // 姓名
		public EditText qtyInput; // 报工数量
		public EditText workHourInput; // 工时
		public EditText startDateInput; // 开始时间
		public EditText endDateInput; // 结束时间
		public QtyWatcher watcher;
		final EmpListAdapter adapter = EmpListAdapter.this; // 所属适配器
		
		public EmpCardHolder(Activity activity, ViewGroup parent) {
			super(activity, R.layout.activity_sfc_operation_planning_to_report_emp_list_card_item, parent);
		}
		
		public static EmpListAdapter.EmpCardHolder.QtyWatcher setWatcher(EmpCardHolder holder,QtyWatcher watcher) {
			return holder.watcher = watcher;
		}
		
		public static EmpListAdapter.EmpCardHolder.QtyWatcher getWatcher(EmpCardHolder holder) {
			return holder.watcher;
		}
		
		@Override
		public void b(EmpInfo employee) {
			// Set v before any setText: a focused qty field's watcher writes into v immediately.
			v = employee;
			// Numbering starts at 1, so w of 0 shows "1".
			seqText.setText(String.valueOf(w + 1)); // 设置序号
			numberText.setText(new StringBuilder("操作工编号").append(f_2.f(employee.getFNumber())).toString());
			nameText.setText(new StringBuilder("操作工姓名").append(f_2.f(employee.getFName())).toString());
			qtyInput.setText(f_2.b( employee.getFEmpQty()));
			startDateInput.setText(f_2.f( employee.getFWorkStartDate()));
			endDateInput.setText(f_2.f( employee.getFWorkEndDate()));
			workHourInput.setText(f_2.b( employee.getFWorkHour()));
		}
		
		/**
		 * 绑定控件
		 */
		@SuppressLint("InflateParams")
		@Override
		public View y() {
			seqText = (TextView) d(R.id.tvFSeq);
			numberText = (TextView) d(R.id.tvFNumber);
			nameText = (TextView) d(R.id.tvFName);
			qtyInput = (EditText) d(R.id.etFEmpQty);
			startDateInput = (EditText) d(R.id.etFWorkStartDate);
			endDateInput = (EditText) d(R.id.etFWorkEndDate);
			workHourInput = (EditText) d(R.id.etFWorkHour);
			qtyInput.setOnTouchListener(new CardTouchListener(this));
			qtyInput.setOnFocusChangeListener(new QtyFocusListener(this));
			// Skipped while no entity has been bound.
			if(v!=null)
				qtyInput.setText(f_2.b(v.getFEmpQty()));
			// requestFocus and clearFocus fire QtyFocusListener, which attaches or detaches the
			// watcher.
			if (selectedPosition != -1 && selectedPosition == w) {// 如果当前的行就是最后一次选择改变的行
				qtyInput.requestFocus();
			} else {
				qtyInput.clearFocus();
			}
			return b;
		}
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			}
		}
		
		/**
		 * Writes every edit of the qty field back into the bound entity's FEmpQty.
		 */
		public class QtyWatcher implements TextWatcher {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void afterTextChanged(Editable s) {
				// Empty text stores 0; other text must parse as a double, e.g. "12.5" stores 12.5.
				double i = 0;
				if(!s.toString().equals(""))
					i = Double.parseDouble(qtyInput.getText().toString());
				v.setFEmpQty(i);
			}
		}
	}
	
	/**
	 * Row id is the employee's FID.
	 */
	@Override
	public long getItemId(int p) {
		return j.get(p).getFID();
	}
}
