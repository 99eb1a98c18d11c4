/*
 * Lets the user edit one SubppbomEntry line and hands it back to the screen that opened it. The
 * entry arrives serialized under "modelEntry" and is shown in the views by initData. The user can
 * pick a warehouse, location or auxiliary property in BaseDataListActivity, and onActivityResult
 * uses the returned "ControlId" to decide which field the pick fills. Typing or scanning a stock
 * code into etFStockId_FName sets the warehouse and location from the parsed barcode, and editing
 * the production date recalculates the expiry date. Save checks the quantity, lot and dates, then
 * returns the entry with ControlId "EditmodelEntry".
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

import app.bill.helper.BillViewHelper;
import app.barcode.BarCodeHelper;
import app.task.BaseDataForms;


import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.BarCodeSetting;
import com.hj.wms.model.SubppbomEntry;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;



public class SubppbomToPickmtrlBillEditActivity extends BaseActivity implements View.OnClickListener, AlertDialog.OnDialogButtonClickListener {

	public static final String TAG = SubppbomToPickmtrlBillEditActivity.class.getSimpleName();
	public TextView tvFMaterialId_FNumber, tvFMaterialId_FName, tvFAuxPropId_FNumber, tvFStockId_FNumber,
			tvFStockLocId_FNumber, tvFUnitId_FName, tvFMUSTQTY;
	public EditText etFStockId_FName, etFREALQTY, etFLot_Text, etFProduceDate, etFExpiryDate, etFNote;
	public SubppbomEntry modelEntry = null;

	// Computes the expiry date from the production date and the shelf-life period and unit.
	public void CulFExpiryDate() {
		// Only shelf-life managed entries get a computed expiry, so other entries keep whatever
		// expiry text they already have.
		if (modelEntry.getFIsKFPeriod()) {
			DateFormat dateFormat = BillViewHelper.createDateFormat("yyyy-MM-dd", false);
			try {
				Date dtFrom = dateFormat.parse(etFProduceDate.getText().toString());
				Calendar c = Calendar.getInstance();
				c.setTime(dtFrom);
				// The unit may be a letter code or a Chinese character. For example, a period of 3
				// with unit "M" moves the production date three months forward. An unrecognised
				// unit adds nothing, so the expiry equals the production date.
				if (modelEntry.getFExpUnit().equals("D") || modelEntry.getFExpUnit().equals("日")) {
					c.add(Calendar.DATE, modelEntry.getFExpPeriod());
				} else if (modelEntry.getFExpUnit().equals("M") || modelEntry.getFExpUnit().equals("月")) {
					c.add(Calendar.MONTH, modelEntry.getFExpPeriod());
				} else if (modelEntry.getFExpUnit().equals("Y") || modelEntry.getFExpUnit().equals("年")) {
					c.add(Calendar.YEAR, modelEntry.getFExpPeriod());
				}
				String newDate = dateFormat.format(c.getTime());
				modelEntry.setFExpiryDate(newDate);
				etFExpiryDate.setText(modelEntry.getFExpiryDate());
			} catch (Exception e) {
			}
		}
	}

	/**
	 * The extra key "modelEntry" must match the key initData reads back with getSerializableExtra.
	 */
	public static Intent createIntent(Context context, SubppbomEntry model) {
		return (BillViewHelper.newIntentWithSerializable(context, SubppbomToPickmtrlBillEditActivity.class,
				"modelEntry", model));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each picker is started with request code 1, so "ControlId" is what tells the results
		// apart. The picked record is read from the static BaseDataListActivity.SelectBaseData
		// rather than from the intent, hence the null checks.
		if (resultCode == Activity.RESULT_OK) {
			final Bundle bunde = data.getExtras();
			String mControlId = bunde.getString("ControlId");
			if (mControlId.equals("tvFStockId_FNumber")) {
				if (BaseDataListActivity.SelectBaseData != null) {
					tvFStockId_FNumber.setText(BaseDataListActivity.SelectBaseData.getFNumber());
					modelEntry.setFStockId(BaseDataListActivity.SelectBaseData.getFID());
					modelEntry.setFStockId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
					modelEntry.setFStockId_FName(BaseDataListActivity.SelectBaseData.getFName());

					if (!modelEntry.getFStockId_FName().equals("")) {
						etFStockId_FName.setHint(modelEntry.getFStockId_FName());
					} else {
						etFStockId_FName.setHint(R.string.can_stock_zone);
					}
					// A new warehouse clears the stored location, since a location picked earlier
					// may belong to the previous warehouse.
					tvFStockLocId_FNumber.setText("");
					modelEntry.setFStockLocId(0);
					modelEntry.setFStockLocId_FNumber("");
					modelEntry.setFStockLocId_FName("");

					// An FEx01 value of "1" on the picked warehouse shows the location row through
					// the helper. Any other value hides it.
					if (BaseDataListActivity.SelectBaseData.getFEx01().equals("1")) {
						BillViewHelper.setLocationOpen(true, modelEntry, SubppbomToPickmtrlBillEditActivity.this,
								R.id.llUserStockLoc, View.VISIBLE);
					} else {
						BillViewHelper.setLocationOpen(false, modelEntry, SubppbomToPickmtrlBillEditActivity.this,
								R.id.llUserStockLoc, View.GONE);
					}
				}
			} else if (mControlId.equals("tvFStockLocId_FNumber")) {
				if (BaseDataListActivity.SelectBaseData != null) {
					// The location field shows the name, while the warehouse field shows the
					// number.
					tvFStockLocId_FNumber.setText(BaseDataListActivity.SelectBaseData.getFName());
					modelEntry.setFStockLocId((int) BaseDataListActivity.SelectBaseData.getFID());
					modelEntry.setFStockLocId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
					modelEntry.setFStockLocId_FName(BaseDataListActivity.SelectBaseData.getFName());
				}
			} else if (mControlId.equals("tvFAuxPropId_FNumber")) {
				if (BaseDataListActivity.SelectBaseData != null) {
					tvFAuxPropId_FNumber.setText(BaseDataListActivity.SelectBaseData.getFName());
					modelEntry.setFAuxPropId(BaseDataListActivity.SelectBaseData.getFID());
					modelEntry.setFAuxPropId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
					modelEntry.setFAuxPropId_FName(BaseDataListActivity.SelectBaseData.getFName());
				}
			} else if (mControlId.equals("SearchWord")) {
				// Setting this text fires the stock-code watcher added in initEvent, so a searched
				// code is handled exactly like a typed one.
				String value = bunde.getString("result");
				etFStockId_FName.setText(value);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subppbom_to_pickmtrl_bill_edit);
		initView();
		initData();
		// initData fills the date fields before initEvent attaches the watchers. Because of this,
		// loading the stored production date does not trigger CulFExpiryDate and overwrite the
		// stored expiry date.
		initEvent();
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public void onDialogButtonClick(int requestCode, boolean isPositive) {
	}

	public void initView() {
		tvFMaterialId_FNumber = this.findViewById(R.id.tvFMaterialId_FNumber);
		tvFMaterialId_FName = this.findViewById(R.id.tvFMaterialId_FName);
		tvFAuxPropId_FNumber = this.findViewById(R.id.tvFAuxPropId_FNumber);
		tvFStockId_FNumber = this.findViewById(R.id.tvFStockId_FNumber);
		etFStockId_FName = this.findViewById(R.id.etFStockId_FName);
		tvFStockLocId_FNumber = this.findViewById(R.id.tvFStockLocId_FNumber);
		tvFUnitId_FName = this.findViewById(R.id.tvFUnitId_FName);
		tvFMUSTQTY = this.findViewById(R.id.tvFMUSTQTY);
		etFREALQTY = this.findViewById(R.id.etFREALQTY);
		etFLot_Text = this.findViewById(R.id.etFLot_Text);
		etFProduceDate = this.findViewById(R.id.etFProduceDate);
		etFExpiryDate = this.findViewById(R.id.etFExpiryDate);
		etFNote = this.findViewById(R.id.etFNote);
	}

	public void initData() {
		intent = getIntent();
		// The entry is a deserialized copy. Edits reach the caller only through the result intent
		// built on save.
		modelEntry = (SubppbomEntry) intent.getSerializableExtra("modelEntry");
		if (modelEntry != null) {
			tvFMaterialId_FNumber.setText(modelEntry.getFMaterialId_FNumber());
			tvFMaterialId_FName.setText(modelEntry.getFMaterialId_FName());
			tvFAuxPropId_FNumber.setText(modelEntry.getFAuxPropId_FName());
			tvFStockId_FNumber.setText(modelEntry.getFStockId_FNumber());

			if (!modelEntry.getFStockId_FName().equals("")) {
				etFStockId_FName.setHint(modelEntry.getFStockId_FName());
			} else {
				etFStockId_FName.setHint(R.string.can_stock_zone);
			}

			tvFStockLocId_FNumber.setText(modelEntry.getFStockLocId_FName());
			// The location row is visible when a location id is already stored or location
			// management is open for the entry.
			if (modelEntry.getFStockLocId() > 0 || modelEntry.getFIsOpenLocation()) {
				findViewById(R.id.llUserStockLoc).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.llUserStockLoc).setVisibility(View.GONE);
			}

			// Lot and shelf-life rows appear only for entries with those managements, matching the
			// checks made on save.
			if (modelEntry.getFIsBatchManage()) {
				findViewById(R.id.llFLot_Text).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.llFLot_Text).setVisibility(View.GONE);
			}
			if (modelEntry.getFIsKFPeriod()) {
				BillViewHelper.setViewsVisibility(this, R.id.llFProduceDate, View.VISIBLE, R.id.llFExpiryDate,
						View.VISIBLE);
			} else {
				BillViewHelper.setViewsVisibility(this, R.id.llFProduceDate, View.GONE, R.id.llFExpiryDate,
						View.GONE);
			}

			tvFUnitId_FName.setText(modelEntry.getFUnitId_FName());
			// Quantities are formatted by BillViewHelper into fresh StringBuilders, with the
			// must-quantity shown read-only and the real quantity editable.
			BillViewHelper.setMustQtyText(modelEntry, new StringBuilder(), "", tvFMUSTQTY);
			BillViewHelper.setQtyText(modelEntry, new StringBuilder(), "", etFREALQTY);

			etFLot_Text.setText(modelEntry.getFLot_Text());
			etFProduceDate.setText(modelEntry.getFProduceDate());
			etFExpiryDate.setText(modelEntry.getFExpiryDate());
			etFNote.setText(modelEntry.getFNote());
		}
	}

	public void initEvent() {
		BillViewHelper.setClickListeners(this, R.id.btn_save, this, R.id.llFAuxPropId, this);
		BillViewHelper.setClickListeners(this, R.id.llUserStock, this, R.id.llUserStockLoc, this);
		this.findViewById(R.id.btn_qrcode).setOnClickListener(this);
		etFStockId_FName.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Only text starting with the configured stock prefix is parsed as a barcode. Any
				// other text is left in the field untouched.
				String mCode = etFStockId_FName.getText().toString().trim();
				if (BillViewHelper.startsWithStockPrefix(WmsApplication.instance, mCode)) {
					BarCodeSetting codeSetting = BarCodeHelper.parseBarCode(mCode);
					modelEntry.setFStockId(codeSetting.getFStockId());
					modelEntry.setFStockId_FNumber(codeSetting.getFStockId_FNumber());

					// A positive return from copyStockLocId means the code carried a location.
					// That location is stored and location handling is switched on. Otherwise the
					// location is cleared and switched off.
					if (BillViewHelper.copyStockLocId(codeSetting, modelEntry) > 0) {
						modelEntry.setFStockLocId(codeSetting.getFStockLocId());
						modelEntry.setFStockLocId_FNumber(codeSetting.getFStockLocId_FNumber());
						modelEntry.setFStockLocId_FName(codeSetting.getFStockLocId_FName());
						modelEntry.setFIsOpenLocation(true);
					} else {
						modelEntry.setFStockLocId(0);
						modelEntry.setFStockLocId_FNumber("");
						modelEntry.setFStockLocId_FName("");
						modelEntry.setFIsOpenLocation(false);
					}

					tvFStockId_FNumber.setText(modelEntry.getFStockId_FNumber());
					// Emptying the field after a successful parse leaves it ready for the next
					// scan, while the hint shows the stock name.
					etFStockId_FName.setText("");
					if (!modelEntry.getFStockId_FName().equals("")) {
						etFStockId_FName.setHint(modelEntry.getFStockId_FName());
					} else {
						etFStockId_FName.setHint(R.string.can_stock_zone);
					}

					tvFStockLocId_FNumber.setText(modelEntry.getFStockLocId_FName());
					// Unlike initData, visibility here depends only on whether the barcode
					// supplied a location id.
					if (modelEntry.getFStockLocId() > 0) {
						findViewById(R.id.llUserStockLoc).setVisibility(View.VISIBLE);
					} else {
						findViewById(R.id.llUserStockLoc).setVisibility(View.GONE);
					}
				}
			}
		});
		etFProduceDate.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Recomputing on each change keeps the expiry date in step with the production
				// date as the user types.
				CulFExpiryDate();
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_qrcode:
			// The scan result is written into the stock field, so the text watcher parses it, and
			// a scanned code behaves the same as a typed one.
			QrManager.getInstance().startScan(this.getActivity(), new QrManager.OnScanResultCallback() {
				@Override
				public void onScanSuccess(ScanResult result) {
					etFStockId_FName.setText(result.getContent());
				}
			});
			break;
		case R.id.btn_save:
			double qty;
			try {
				// An unparseable quantity shows a toast and aborts the save before the entry is
				// touched.
				qty = BillViewHelper.parseDoubleText(etFREALQTY);
			} catch (NumberFormatException e) {
				showShortToast("数量格式错误！");
				return;
			}
			// The quantity and the field texts are copied into the entry before validation. If a
			// later check fails, the screen stays open and nothing is returned.
			modelEntry.setFQty(qty);

			BillViewHelper.setLotTextFromText(etFLot_Text, modelEntry);
			BillViewHelper.setProduceDateFromText(etFProduceDate, modelEntry);
			BillViewHelper.setExpiryDateFromText(etFExpiryDate, modelEntry);
			BillViewHelper.setNoteFromText(etFNote, modelEntry);

			// Checks run in order: lot, then production date, then expiry date. The first failure
			// shows its toast and stops the save.
			if (modelEntry.getFIsBatchManage() && modelEntry.getFLot_Text().equals("")) {
				showShortToast("物料启用批号管理，批号不能为空！");
				return;
			}
			if (modelEntry.getFIsKFPeriod() && modelEntry.getFProduceDate().equals("")) {
				showShortToast("物料启用保质期管理，生产日期不能为空！");
				return;
			} else if (modelEntry.getFIsKFPeriod() && modelEntry.getFExpiryDate().equals("")) {
				showShortToast("物料启用保质期管理，有效期至不能为空！");
				return;
			}

			if (modelEntry.getFIsKFPeriod() && !modelEntry.getFProduceDate().equals("")) {
				// The date is checked in two steps. The pattern requires the shape of four digits,
				// two digits and two digits separated by hyphens, and parsing with the same
				// yyyy-MM-dd format used by CulFExpiryDate must then also succeed.
				Pattern layout = Pattern.compile("[0-9]{4}-[0-9]{2}-[0-9]{2}");
				if (!BillViewHelper.matchesProduceDate(modelEntry, layout)) {
					showShortToast("生产日期格式错误！");
					return;
				} else {
					DateFormat dateFormat = BillViewHelper.createDateFormat("yyyy-MM-dd", false);
					try {
						dateFormat.parse(modelEntry.getFProduceDate());
					} catch (Exception e) {
						showShortToast("生产日期格式错误！");
						return;
					}
				}

			}
			// The expiry date goes through the same two-step check. Only its parse failure message
			// adds the expected format.
			if (modelEntry.getFIsKFPeriod() && !modelEntry.getFExpiryDate().equals("")) {
				Pattern layout = Pattern.compile("[0-9]{4}-[0-9]{2}-[0-9]{2}");
				if (!BillViewHelper.matchesExpiryDate(modelEntry, layout)) {
					showShortToast("有效期至格式错误！");
					return;
				} else {
					DateFormat dateFormat = BillViewHelper.createDateFormat("yyyy-MM-dd", false);
					try {
						dateFormat.parse(modelEntry.getFExpiryDate());
					} catch (Exception e) {
						showShortToast("有效期至格式错误！格式为yyyy-MM-dd");
						return;
					}
				}

			}

			// The caller identifies this reply by ControlId "EditmodelEntry" and reads the edited
			// entry from "modelEntry".
			Intent intent = BillViewHelper.emptyIntentFrom(this);
			BillViewHelper.putStringExtra("ControlId", "EditmodelEntry", intent).putExtra("modelEntry", modelEntry);
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		case R.id.llFAuxPropId:
			// The auxiliary property list is filtered by the entry's material. The ControlId
			// passed along comes back in onActivityResult to route the pick.
			toActivity(BaseDataListActivity.createIntent(context, BillViewHelper.setFilterByMaterial(modelEntry,
					new StringBuilder(), "", BaseDataForms.auxPropForm), "tvFAuxPropId_FNumber"), 1);
			break;
		case R.id.llUserStock:
			// The warehouse list is unfiltered, and its pick resets the location in
			// onActivityResult.
			toActivity(BaseDataListActivity.createIntent(context, BaseDataForms.stockForm, "tvFStockId_FNumber"), 1);
			break;
		case R.id.llUserStockLoc:
			// Locations are filtered by the entry's current warehouse, so a warehouse should be
			// chosen before its location.
			toActivity(BaseDataListActivity.createIntent(context, BillViewHelper.setFilterByStockId(modelEntry,
					new StringBuilder(), "", BaseDataForms.stockLocForm), "tvFStockLocId_FNumber"), 1);
			break;
		}
	}
}
