/*
 * Edits one production report line held in a PrdInstockEntry, which arrives as a serializable
 * intent extra and goes back to the caller on save. onCreate builds the views. initData then
 * copies the entry into the widgets and shows or hides the lot, shelf-life and in-stock-type rows
 * from the entry's flags. Only after that does initEvent attach listeners, so the first setText
 * calls trigger no recalculation. While editing, a change to any of the five quantity breakdown
 * fields recomputes the real quantity, and a change of production date recomputes the expiry date.
 * Auxiliary property and report type are picked in BaseDataListActivity and read back through its
 * static SelectBaseData, and saving validates the fields into the entry and finishes with
 * RESULT_OK.
 */
package com.hj.wms.activity;

import cn.bertsir.zbar.QrManager;
import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.ui.AlertDialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.task.BaseDataForms;


import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.model.BaseData;
import com.hj.wms.model.BaseDataFormModel;
import com.hj.wms.model.PrdInstockEntry;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;



public class PrdMoToPrdMoRptBillEditActivity extends BaseActivity
		implements View.OnClickListener, AlertDialog.OnDialogButtonClickListener {
	public static final String TAG = "PrdMoToPrdInStock";
	/**
	 * The entry being edited. initData fills it from the launching intent, picker results and save
	 * update it, and the result intent sends it back. The other methods assume it is non-null, so
	 * the activity must be started with the extra.
	 */
	public PrdInstockEntry modelEntry = null;

	public TextView tvFMaterialId_FNumber;
	public TextView tvFMaterialId_FName;
	public TextView tvFAuxPropId_FNumber;
	public TextView tvFReportType_FNumber;

	public TextView tvFUnitId_FName, tvFMUSTQTY;
	public EditText etFREALQTY, etFLot_Text, etFProduceDate, etFExpiryDate,
			etFNote, etFQuaQty, etFFailQty, etFReworkQty, etFScrapQty,
			etFReMadeQty;

	/**
	 * Builds the launch intent. The entry travels as a Serializable extra under "modelEntry", the
	 * same key that initData reads and that the save result writes.
	 */
	public static Intent createIntent(Context context, PrdInstockEntry dataModel) {
		return new Intent(context, PrdMoToPrdMoRptBillEditActivity.class)
				.putExtra("modelEntry", dataModel);
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_prd_mo_to_prd_morpt_bill_edit);

		initView();
		initData();
		initEvent();
	}

	public void initView() {
		tvFMaterialId_FNumber = (TextView) findViewById(R.id.tvFMaterialId_FNumber);
		tvFMaterialId_FName = (TextView) findViewById(R.id.tvFMaterialId_FName);
		tvFAuxPropId_FNumber = (TextView) findViewById(R.id.tvFAuxPropId_FNumber);
		tvFReportType_FNumber = (TextView) findViewById(R.id.tvFReportType_FNumber);

		tvFUnitId_FName = (TextView) findViewById(R.id.tvFUnitId_FName);
		tvFMUSTQTY = (TextView) findViewById(R.id.tvFMUSTQTY);
		etFREALQTY = (EditText) findViewById(R.id.etFREALQTY);
		etFLot_Text = (EditText) findViewById(R.id.etFLot_Text);
		etFProduceDate = (EditText) findViewById(R.id.etFProduceDate);
		etFExpiryDate = (EditText) findViewById(R.id.etFExpiryDate);
		etFNote = (EditText) findViewById(R.id.etFNote);

		etFQuaQty = (EditText) findViewById(R.id.etFQuaQty);
		etFFailQty = (EditText) findViewById(R.id.etFFailQty);
		etFReworkQty = (EditText) findViewById(R.id.etFReworkQty);
		etFScrapQty = (EditText) findViewById(R.id.etFScrapQty);
		etFReMadeQty = (EditText) findViewById(R.id.etFReMadeQty);
	}

	public void initData() {
		intent = getIntent();
		modelEntry = (PrdInstockEntry) intent
				.getSerializableExtra("modelEntry");

		if (modelEntry != null) {
			tvFMaterialId_FNumber.setText(modelEntry
					.getFMaterialId_FNumber());
			tvFMaterialId_FName.setText(modelEntry
					.getFMaterialId_FName());
			// The auxiliary property shows its name, and falls back to the number only when that
			// name is an empty string.
			tvFAuxPropId_FNumber.setText(modelEntry
					.getFAuxPropId_FName());
			tvFReportType_FNumber.setText((modelEntry.getFReportType_FName()));

			if (modelEntry.getFAuxPropId_FName().equals("")) {
				tvFAuxPropId_FNumber.setText(modelEntry
						.getFAuxPropId_FNumber());
			}

			// The in-stock type row is shown only when the entry carries a non-empty type.
			if (modelEntry.getFInStockType() == null
					|| modelEntry.getFInStockType().equals("")) {
				findViewById(R.id.llFInStockType).setVisibility(View.GONE);
			} else {
				findViewById(R.id.llFInStockType).setVisibility(View.VISIBLE);
			}

			if (modelEntry.getFIsBatchManage()) {
				findViewById(R.id.llFLot_Text).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.llFLot_Text).setVisibility(View.GONE);
			}

			if (modelEntry.getFIsKFPeriod()) {
				findViewById(R.id.llFProduceDate).setVisibility(View.VISIBLE);
				findViewById(R.id.llFExpiryDate).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.llFProduceDate).setVisibility(View.GONE);
				findViewById(R.id.llFExpiryDate).setVisibility(View.GONE);
			}

			// With FCheckProduct set, the breakdown fields are locked and the real quantity is
			// typed directly. Otherwise four breakdown fields are editable, while the remade field
			// and the real quantity are locked and CulFREALQTY derives the real quantity.
			if (modelEntry.getFCheckProduct() == true) {
				etFQuaQty.setEnabled(false);
				etFFailQty.setEnabled(false);
				etFReworkQty.setEnabled(false);
				etFScrapQty.setEnabled(false);
				etFReMadeQty.setEnabled(false);
				etFREALQTY.setEnabled(true);
			} else {
				etFQuaQty.setEnabled(true);
				etFFailQty.setEnabled(true);
				etFReworkQty.setEnabled(true);
				etFScrapQty.setEnabled(true);
				etFReMadeQty.setEnabled(false);
				etFREALQTY.setEnabled(false);
			}

			tvFUnitId_FName.setText(modelEntry
					.getFUnitId_FName());
			// Both the required and the real quantity start from FQty. Concatenating a double
			// gives text such as "10.0", which save parses back.
			tvFMUSTQTY.setText(modelEntry.getFQty() + "");
			etFREALQTY.setText(modelEntry.getFQty() + "");

			etFLot_Text.setText(modelEntry.getFLot_Text());
			etFProduceDate
					.setText(modelEntry.getFProduceDate());
			etFExpiryDate.setText(modelEntry.getFExpiryDate());
			etFNote.setText(modelEntry.getFNote());

			etFQuaQty.setText((modelEntry.getFQuaQty()) + "");
			etFFailQty.setText((modelEntry.getFFailQty()) + "");
			etFReworkQty.setText((modelEntry.getFReworkQty()) + "");
			etFScrapQty.setText((modelEntry.getFScrapQty()) + "");
			etFReMadeQty.setText((modelEntry.getFReMadeQty()) + "");
		}
	}

	/**
	 * Must run after initData. Listeners attached earlier would fire on the initial setText calls
	 * and overwrite the loaded real quantity and expiry date with recalculated values.
	 */
	public void initEvent() {
		findViewById(R.id.btn_save).setOnClickListener(this);
		findViewById(R.id.llFAuxPropId).setOnClickListener(this);
		findViewById(R.id.llFReportType).setOnClickListener(this);

		// Each breakdown field recomputes the real quantity on every keystroke. The real quantity
		// field has no watcher of its own, so CulFREALQTY writing to it does not recurse.
		etFQuaQty.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				CulFREALQTY();
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		etFFailQty.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				CulFREALQTY();
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		etFReworkQty.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				CulFREALQTY();
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		etFScrapQty.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				CulFREALQTY();
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		etFReMadeQty.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				CulFREALQTY();
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Editing the production date rederives the expiry date. A typed expiry date is kept only
		// until the production date changes again.
		etFProduceDate.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				CulFExpiryDate();
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Adds FExpPeriod to the production date in the unit given by FExpUnit (D or 日 for days, M or
	 * 月 for months, Y or 年 for years). The result goes to both the entry and the expiry field.
	 * Does nothing unless shelf-life management is on.
	 */
	public void CulFExpiryDate() {
		if (modelEntry.getFIsKFPeriod()) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// Non-lenient parsing rejects out-of-range values such as month 13 instead of rolling
			// them over. While a date is only partly typed the parse fails, the catch swallows it,
			// and the expiry field keeps its previous text.
			sdf.setLenient(false);
			Date txtstrDate;
			try {
				txtstrDate = sdf.parse(etFProduceDate.getText().toString());

				Calendar calendar = Calendar.getInstance();
				calendar.setTime(txtstrDate);
				// Example: period 3 with unit M adds three months via Calendar.MONTH, and a day
				// past the target month's length is clamped to that month's last day. Any other
				// unit adds nothing, so the expiry date equals the production date.
				if (modelEntry.getFExpUnit().equals("D")
						|| modelEntry.getFExpUnit().equals("日")) {
					calendar.add(Calendar.DATE, modelEntry.getFExpPeriod());
				} else if (modelEntry.getFExpUnit().equals("M")
						|| modelEntry.getFExpUnit().equals("月")) {
					calendar.add(Calendar.MONTH, modelEntry.getFExpPeriod());
				} else if (modelEntry.getFExpUnit().equals("Y")
						|| modelEntry.getFExpUnit().equals("年")) {
					calendar.add(Calendar.YEAR, modelEntry.getFExpPeriod());
				}

				Date strDate = calendar.getTime();
				String fDate = sdf.format(strDate);
				modelEntry.setFExpiryDate(fDate);
				etFExpiryDate.setText(modelEntry.getFExpiryDate());
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Sums the five breakdown fields into the real quantity, counting a blank or unparsable field
	 * as 0. Example: 8, 1, 0.5, a blank and "abc" give 9.5, shown as "9.5".
	 */
	public void CulFREALQTY() {
		double FQuaQty = 0;
		double FFailQty = 0;
		double FReworkQty = 0;
		double FScrapQty = 0;
		double FReMadeQty = 0;
		if (!etFQuaQty.getText().toString().equals("")) {
			try {
				FQuaQty = Double.parseDouble(etFQuaQty.getText().toString());
			} catch (Exception e) {
			}
		}

		if (!etFFailQty.getText().toString().equals("")) {
			try {
				FFailQty = Double.parseDouble(etFFailQty.getText().toString());
			} catch (Exception e) {
			}
		}
		if (!etFReworkQty.getText().toString().equals("")) {
			try {
				FReworkQty = Double.parseDouble(etFReworkQty.getText()
						.toString());
			} catch (Exception e) {
			}
		}
		if (!etFScrapQty.getText().toString().equals("")) {
			try {
				FScrapQty = Double
						.parseDouble(etFScrapQty.getText().toString());
			} catch (Exception e) {
			}
		}

		if (!etFReMadeQty.getText().toString().equals("")) {
			try {
				FReMadeQty = Double.parseDouble(etFReMadeQty.getText()
						.toString());
			} catch (Exception e) {
			}
		}

		double REALQty = FQuaQty + FFailQty + FReworkQty + FScrapQty
				+ FReMadeQty;
		etFREALQTY.setText(REALQty + "");
	}

	/**
	 * Both pickers use request code 1, so the result is routed by the ControlId extra, not by
	 * requestCode. The chosen record comes from the static BaseDataListActivity.SelectBaseData
	 * rather than from the intent. Its id, number and name are copied into the entry, and the
	 * label shows the name.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker leaves the entry untouched, and returning here also avoids reading
		// extras from the null intent a cancelled activity can deliver.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}

		Bundle b = data.getExtras();
		String controlId = b.getString("ControlId");
		if (controlId.equals("tvFAuxPropId_FNumber")) {
			BaseData selectBaseData = BaseDataListActivity.SelectBaseData;
			if (selectBaseData != null) {
				tvFAuxPropId_FNumber.setText(selectBaseData.getFName());
				modelEntry
						.setFAuxPropId(BaseDataListActivity.SelectBaseData.getFID());
				modelEntry
						.setFAuxPropId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
				modelEntry
						.setFAuxPropId_FName(BaseDataListActivity.SelectBaseData.getFName());
			}
		}

		if (controlId.equals("tvFReportType_FNumber")) {
			BaseData selectBaseData = BaseDataListActivity.SelectBaseData;
			if (selectBaseData != null) {
				tvFReportType_FNumber.setText(selectBaseData.getFName());
				modelEntry
						.setFReportType(BaseDataListActivity.SelectBaseData.getFID());
				modelEntry
						.setFReportType_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
				modelEntry
						.setFReportType_FName(BaseDataListActivity.SelectBaseData.getFName());
			}
		} else if (controlId.equals("SearchWord")) {
			b.getString("result");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llFAuxPropId:
			// the auxiliary property list is narrowed to the entry's material
			BaseDataFormModel auxPropForm = BaseDataForms.auxPropForm;
			// setFilter changes the form object held in BaseDataForms, so the material filter
			// stays set on that object for later users of auxPropForm.
			auxPropForm.setFilter(modelEntry.getFMaterialId() + "");
			toActivity(BaseDataListActivity.createIntent(context, auxPropForm,
					"tvFAuxPropId_FNumber"), 1);
			break;

		case R.id.llFReportType:
			toActivity(BaseDataListActivity.createIntent(context,
					BaseDataForms.reportTypeForm, "tvFReportType_FNumber"), 1);
			break;
		case R.id.btn_qrcode:
			QrManager.getInstance().startScan(getActivity(),
					new QrManager.OnScanResultCallback() {
						@Override
						public void onScanSuccess(ScanResult result) {
						}
					});
			break;
		case R.id.btn_save:
			// All six fields must hold numeric text. Otherwise a message is shown and nothing is
			// saved.
			double FQty, FQuaQty, FFailQty, FReworkQty, FScrapQty, FReMadeQty;
			try {
				// Unlike CulFREALQTY, this step does not treat blank text as 0. Double.parseDouble
				// throws on an empty string, so every quantity field must be filled.
				FQty = Double.parseDouble(etFREALQTY.getText().toString());
				FQuaQty = Double.parseDouble(etFQuaQty.getText().toString());
				FFailQty = Double.parseDouble(etFFailQty.getText().toString());
				FReworkQty = Double.parseDouble(etFReworkQty.getText().toString());
				FScrapQty = Double.parseDouble(etFScrapQty.getText().toString());
				FReMadeQty = Double.parseDouble(etFReMadeQty.getText().toString());
			} catch (NumberFormatException e) {
				showShortToast("数量格式错误！");
				return;
			}

			// The parsed values and texts are copied into the entry before the lot and date
			// checks. An early return therefore leaves the entry holding the edited values, though
			// no result is sent.
			modelEntry.setFQuaQty(FQuaQty);
			modelEntry.setFFailQty(FFailQty);
			modelEntry.setFReworkQty(FReworkQty);
			modelEntry.setFScrapQty(FScrapQty);
			modelEntry.setFReMadeQty(FReMadeQty);
			modelEntry.setFQty(FQty);

			modelEntry.setFLot_Text(etFLot_Text.getText().toString());
			modelEntry.setFProduceDate(etFProduceDate.getText().toString());
			modelEntry.setFExpiryDate(etFExpiryDate.getText().toString());
			modelEntry.setFNote(etFNote.getText().toString());

			// The lot text comes straight from the EditText copied just above, so it is never null
			// here.
			if (modelEntry.getFIsBatchManage()
					&& modelEntry.getFLot_Text().equals("")) {
				showShortToast("物料启用批号管理，批号不能为空！");
				return;
			}

			if (modelEntry.getFIsKFPeriod()
					&& modelEntry.getFProduceDate().equals("")) {
				showShortToast("物料启用保质期管理，生产日期不能为空！");
				return;
			}
			if (modelEntry.getFIsKFPeriod()
					&& modelEntry.getFExpiryDate().equals("")) {
				showShortToast("物料启用保质期管理，有效期至不能为空！");
				return;
			}

			if (modelEntry.getFIsKFPeriod()
					&& !modelEntry.getFProduceDate().equals("")) {
				// The regex requires exactly four, two and two digits across the whole string.
				// SimpleDateFormat.parse alone does not enforce this, since it accepts shorter
				// numbers and may ignore trailing text. The non-lenient parse then rejects digit
				// strings that are not real calendar dates, such as month 13 or day 32.
				Pattern pattern = Pattern.compile("[0-9]{4}-[0-9]{2}-[0-9]{2}");
				if (!pattern.matcher(modelEntry.getFProduceDate()).matches()) {
					showShortToast("生产日期格式错误！");
					return;
				}

				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				sdf.setLenient(false);
				try {
					sdf.parse(modelEntry.getFProduceDate());
				} catch (Exception e) {
					showShortToast("生产日期格式错误！");
					return;
				}
			}
			if (modelEntry.getFIsKFPeriod()
					&& !modelEntry.getFExpiryDate().equals("")) {
				Pattern pattern = Pattern.compile("[0-9]{4}-[0-9]{2}-[0-9]{2}");
				if (!pattern.matcher(modelEntry.getFExpiryDate()).matches()) {
					showShortToast("有效期至格式错误！");
					return;
				}

				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				sdf.setLenient(false);
				try {
					sdf.parse(modelEntry.getFExpiryDate());
				} catch (Exception e) {
					showShortToast("有效期至格式错误！格式为yyyy-MM-dd");
					return;
				}
			}

			// The result is tagged with ControlId "EditmodelEntry", the same key scheme the
			// pickers use toward this activity, and carries the updated entry under "modelEntry".
			Intent resultIntent = new Intent();
			resultIntent.putExtra("ControlId", "EditmodelEntry")
					.putExtra("modelEntry", modelEntry);
			setResult(Activity.RESULT_OK, resultIntent);
			finish();
			break;
		}
	}

	@Override
	public void onDialogButtonClick(int buttonId, boolean checked) {
	}
}
