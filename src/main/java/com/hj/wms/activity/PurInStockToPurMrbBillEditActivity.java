/*
 * Edits one PurMrappEntry line and hands it back to the caller. The entry arrives serialized in
 * the launching intent, and initData copies its fields into the form and shows or hides the lot,
 * shelf-life and stock-location rows by the entry's flags. Stock can change in two ways: a barcode
 * typed or scanned into etFStockId_FName, or a pick from BaseDataListActivity, whose choice comes
 * back through onActivityResult in the static SelectBaseData field, keyed by a "ControlId" extra.
 * Typing a production date recomputes the expiry date from the entry's period and unit. Saving
 * checks quantities, lot and dates, then returns the mutated entry with RESULT_OK.
 */
package com.hj.wms.activity;

import cn.bertsir.zbar.QrManager;
import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.ui.AlertDialog;
import app.util.StringUtils;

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
import com.hj.wms.model.BaseData;
import com.hj.wms.model.BaseDataFormModel;
import com.hj.wms.model.PurMrappEntry;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;


/**
 * Serves as the click listener for every view wired in initEvent; the dialog callback is empty, so
 * no dialog result touches the entry.
 */
public class PurInStockToPurMrbBillEditActivity extends BaseActivity implements View.OnClickListener, AlertDialog.OnDialogButtonClickListener
{
	public static final String TAG = "PurInStockToPurMrbBillEditActivity";

	/**
	 * 物料
	 */
	public TextView tvFMaterialId_FNumber;
	public TextView tvFMaterialId_FName;

	/**
	 * 仓库
	 */
	public TextView tvFStockId_FNumber;
	public EditText etFStockId_FName;

	/**
	 * 辅助属性
	 */
	public TextView tvFAuxPropId_FNumber;

	/**
	 * 仓位
	 */
	public TextView tvFStockLocId_FNumber;

	/**
	 * 单位
	 */
	public TextView tvFUnitId_FName;

	public TextView tvFMRAPPQTY;
	public TextView tvFKEAPAMTQTY;

	/**
	 * 实退数量
	 */
	public EditText etFRMREALQTY;

	/**
	 * 补货数量
	 */
	public EditText etFREPLENISHQTY;

	/**
	 * 批号
	 */
	public EditText etFLot_Text;

	/**
	 * 生产日期
	 */
	public EditText etFProduceDate;

	/**
	 * 有效期至
	 */
	public EditText etFExpiryDate;

	/**
	 * 备注
	 */
	public EditText etFNOTS;

	/**
	 * The line being edited; initData takes it from the intent, and the watchers, picker results
	 * and save all change this same object in place before it is sent back whole.
	 */
	public PurMrappEntry modelEntry = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Views must be bound before initData writes to them, and initEvent runs after initData so
		// that the setText calls made while loading do not fire the quantity and production-date
		// watchers and overwrite loaded values.
		setContentView(R.layout.activity_pur_in_stock_to_purmrb_bill_edit);

		this.initView();
		this.initData();
		this.initEvent();
	}

	@Override
	public Activity getActivity()
	{
		return this;
	}

	public static Intent createIntent(Context context, PurMrappEntry modelEntry) {
		// Packs the entry under "modelEntry", the key initData reads; the edited entry only comes
		// back through setResult, so a caller needs a result-returning start to receive it.
		return BillViewHelper.newIntentWithSerializable(context, PurInStockToPurMrbBillEditActivity.class, "modelEntry", modelEntry);
	}

	public void initView() {
		tvFMaterialId_FNumber = (TextView) findViewById(R.id.tvFMaterialId_FNumber);
		tvFMaterialId_FName = (TextView) findViewById(R.id.tvFMaterialId_FName);
		tvFStockId_FNumber = (TextView) findViewById(R.id.tvFStockId_FNumber);
		etFStockId_FName = (EditText) findViewById(R.id.etFStockId_FName);
		tvFStockLocId_FNumber = (TextView) findViewById(R.id.tvFStockLocId_FNumber);
		tvFAuxPropId_FNumber = (TextView) findViewById(R.id.tvFAuxPropId_FNumber);
		tvFUnitId_FName = (TextView) findViewById(R.id.tvFUnitId_FName);
		tvFMRAPPQTY = (TextView) findViewById(R.id.tvFMRAPPQTY);
		tvFKEAPAMTQTY = (TextView) findViewById(R.id.tvFKEAPAMTQTY);
		etFRMREALQTY = (EditText) findViewById(R.id.etFRMREALQTY);
		etFREPLENISHQTY = (EditText) findViewById(R.id.etFREPLENISHQTY);
		etFLot_Text = (EditText) findViewById(R.id.etFLot_Text);
		etFProduceDate = (EditText) findViewById(R.id.etFProduceDate);
		etFExpiryDate = (EditText) findViewById(R.id.etFExpiryDate);
		etFNOTS = (EditText) findViewById(R.id.etFNOTS);
	}

	public void initData()
	{
		intent = getIntent();
		modelEntry = (PurMrappEntry) intent.getSerializableExtra("modelEntry");
		if (modelEntry != null)
		{
			tvFMaterialId_FNumber.setText(modelEntry.getFMaterialId_FNumber());
			tvFMaterialId_FName.setText(modelEntry.getFMaterialId_FName());
			tvFStockId_FNumber.setText(modelEntry.getFStockId_FNumber());
			// The stock name goes into the hint, not the text, so the field stays empty for typing
			// or scanning a stock barcode; an empty name falls back to the can_stock_zone string,
			// and the same rule repeats after every stock change.
			if (!modelEntry.getFStockId_FName().equals(""))
			{
				etFStockId_FName.setHint(modelEntry.getFStockId_FName());
			} else
			{
				etFStockId_FName.setHint(R.string.can_stock_zone);
			}
			// Both of these _FNumber views are filled with name values, not numbers.
			tvFAuxPropId_FNumber.setText(modelEntry.getFAuxPropId_FName());
			tvFStockLocId_FNumber.setText(modelEntry.getFStockLocId_FName());
			// The stock-location row is shown when a location id above zero is set or location
			// management is open for the entry.
			if (modelEntry.getFStockLocId() > 0 || modelEntry.getFIsOpenLocation())
			{
				findViewById(R.id.llUserStockLoc).setVisibility(View.VISIBLE);
			} else
			{
				findViewById(R.id.llUserStockLoc).setVisibility(View.GONE);
			}
			// The lot row shows only for batch-managed entries, the same flag under which save
			// rejects an empty lot.
			if (modelEntry.getFIsBatchManage()) {
				findViewById(R.id.llFLot_Text).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.llFLot_Text).setVisibility(View.GONE);
			}
			// Production and expiry rows are shown or hidden together by one flag, which also
			// gates the date checks on save and the recalculation in CulFExpiryDate.
			if (modelEntry.getFIsKFPeriod()) {
				BillViewHelper.setViewsVisibility(this, R.id.llFProduceDate, View.VISIBLE, R.id.llFExpiryDate, View.VISIBLE);
			} else {
				BillViewHelper.setViewsVisibility(this, R.id.llFProduceDate, View.GONE, R.id.llFExpiryDate, View.GONE);
			}

			tvFUnitId_FName.setText(modelEntry.getFUnitId_FName());
			BillViewHelper.setMustQtyText(modelEntry, new StringBuilder(), "", tvFMRAPPQTY);
			tvFKEAPAMTQTY.setText("" + modelEntry.getFKEAPAMTQTY());
			// Loading this text before initEvent keeps its watcher from copying it over the loaded
			// FKEAPAMTQTY and FREPLENISHQTY values below.
			BillViewHelper.setQtyText(modelEntry, new StringBuilder(), "", etFRMREALQTY);
			etFREPLENISHQTY.setText("" + modelEntry.getFREPLENISHQTY());
			etFLot_Text.setText(modelEntry.getFLot_Text());
			etFProduceDate.setText(modelEntry.getFProduceDate());
			etFExpiryDate.setText(modelEntry.getFExpiryDate());
			etFNOTS.setText("" + modelEntry.getFNote());
		}
	}

	public void initEvent()
	{
		// Save, aux-property, stock and stock-location rows, plus the scan button, all route to
		// onClick.
		BillViewHelper.setClickListeners(this, R.id.btn_save, this, R.id.llFAuxPropId, this);

		BillViewHelper.setClickListeners(this, R.id.llUserStock, this, R.id.llUserStockLoc, this);

		findViewById(R.id.btn_qrcode).setOnClickListener(this);
		etFStockId_FName.addTextChangedListener(new TextWatcher()
		{
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			public void afterTextChanged(Editable s)
			{
				// Text that passes the stock-prefix test is treated as a stock barcode and parsed;
				// other text is left in the field and nothing on the entry changes.
				String barCode = etFStockId_FName.getText().toString().trim();
				if (BillViewHelper.startsWithStockPrefix(WmsApplication.instance, barCode)) {
					BarCodeSetting barCodeSetting = BarCodeHelper.parseBarCode(barCode);
					modelEntry.setFStockId(barCodeSetting.getFStockId());
					modelEntry.setFStockId_FNumber(barCodeSetting.getFStockId_FNumber());
					// A positive result from copyStockLocId copies the barcode's location and
					// opens location handling; otherwise all location fields are cleared and
					// location is closed.
					if (BillViewHelper.copyStockLocId(barCodeSetting, modelEntry) > 0) {
						modelEntry.setFStockLocId(barCodeSetting.getFStockLocId());
						modelEntry.setFStockLocId_FNumber(barCodeSetting.getFStockLocId_FNumber());
						modelEntry.setFStockLocId_FName(barCodeSetting.getFStockLocId_FName());
						modelEntry.setFIsOpenLocation(true);
					} else {
						modelEntry.setFStockLocId(0);
						modelEntry.setFStockLocId_FNumber("");
						modelEntry.setFStockLocId_FName("");
						modelEntry.setFIsOpenLocation(false);
					}
					tvFStockId_FNumber.setText(modelEntry.getFStockId_FNumber());
					// Clearing the field readies it for the next scan; this setText re-enters the
					// same watcher, where the cleared text goes through the prefix test again.
					etFStockId_FName.setText("");
					if (!modelEntry.getFStockId_FName().equals("")) {
						etFStockId_FName.setHint(modelEntry.getFStockId_FName());
					} else {
						etFStockId_FName.setHint(R.string.can_stock_zone);
					}
					tvFStockLocId_FNumber.setText(modelEntry.getFStockLocId_FName());
					// Here the location row follows only the location id just set from the
					// barcode.
					if (modelEntry.getFStockLocId() > 0) {
						findViewById(R.id.llUserStockLoc).setVisibility(View.VISIBLE);
					} else {
						findViewById(R.id.llUserStockLoc).setVisibility(View.GONE);
					}
				}
			}
		});
		etFRMREALQTY.addTextChangedListener(new TextWatcher()
		{
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Every edit of the real quantity copies the raw text into both other quantity
				// fields, so a replenish value typed earlier is overwritten; typing 5 makes both
				// show 5.
				String qty = StringUtils.getString(s);
				tvFKEAPAMTQTY.setText(qty);
				etFREPLENISHQTY.setText(qty);
			}

			public void afterTextChanged(Editable s)
			{
			}
		});
		etFProduceDate.addTextChangedListener(new TextWatcher()
		{
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Runs on every keystroke; partial dates fail to parse and are ignored inside
				// CulFExpiryDate.
				CulFExpiryDate();
			}

			public void afterTextChanged(Editable s)
			{
			}
		});
	}

	@Override
	public void onDialogButtonClick(int dialogId, boolean confirm)
	{

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled, so a cancelled picker leaves the entry as it was; the
		// ControlId values match the names passed when each picker is launched in onClick.
		if (resultCode == Activity.RESULT_OK)
		{
			Bundle bundle = data.getExtras();
			String controlId = bundle.getString("ControlId");
			if (controlId.equals("tvFStockId_FNumber")) {
				BaseData selectBaseData = BaseDataListActivity.SelectBaseData;
				if (selectBaseData != null) {
					tvFStockId_FNumber.setText(selectBaseData.getFNumber());
					modelEntry.setFStockId(BaseDataListActivity.SelectBaseData.getFID());
					modelEntry.setFStockId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
					modelEntry.setFStockId_FName(BaseDataListActivity.SelectBaseData.getFName());
					if (!modelEntry.getFStockId_FName().equals("")) {
						etFStockId_FName.setHint(modelEntry.getFStockId_FName());
					} else {
						etFStockId_FName.setHint(R.string.can_stock_zone);
					}
					// Choosing a stock clears the location text and fields, so no location chosen
					// under the previous stock stays on the entry; FEx01 equal to "1" then opens
					// location and shows its row, any other value closes and hides it.
					tvFStockLocId_FNumber.setText("");
					modelEntry.setFStockLocId(0);
					modelEntry.setFStockLocId_FNumber("");
					modelEntry.setFStockLocId_FName("");
					if (BaseDataListActivity.SelectBaseData.getFEx01().equals("1")) {
						BillViewHelper.setLocationOpen(true, modelEntry, this, R.id.llUserStockLoc, View.VISIBLE);
					} else {
						BillViewHelper.setLocationOpen(false, modelEntry, this, R.id.llUserStockLoc, View.GONE);
					}
				}
			} else if (controlId.equals("tvFStockLocId_FNumber")) {
				BaseData selectBaseData = BaseDataListActivity.SelectBaseData;
				if (selectBaseData != null) {
					tvFStockLocId_FNumber.setText(selectBaseData.getFName());
					modelEntry.setFStockLocId(BaseDataListActivity.SelectBaseData.getFID());
					modelEntry.setFStockLocId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
					modelEntry.setFStockLocId_FName(BaseDataListActivity.SelectBaseData.getFName());
				}
			} else if (controlId.equals("tvFAuxPropId_FNumber")) {
				BaseData selectBaseData = BaseDataListActivity.SelectBaseData;
				if (selectBaseData != null) {
					tvFAuxPropId_FNumber.setText(selectBaseData.getFName());
					modelEntry.setFAuxPropId(BaseDataListActivity.SelectBaseData.getFID());
					modelEntry.setFAuxPropId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
					modelEntry.setFAuxPropId_FName(BaseDataListActivity.SelectBaseData.getFName());
				}
			} else if (controlId.equals("SearchWord")) {
				String searchword = bundle.getString("result");
				// Returned search text goes into the stock field, so its watcher decides whether
				// it is a stock barcode.
				etFStockId_FName.setText(searchword);
			}
		}
	}

	@Override
	public void onClick(View view)
	{
		BaseActivity context;
		BaseDataFormModel dataFormModel;
		String name;
		switch (view.getId())
		{
			case R.id.btn_save:
				// 实退数量
				double fqty, fReplenishQty;
				// Both quantity fields are parsed before anything is written, so a
				// NumberFormatException aborts with a toast and leaves the entry untouched.
				try {
					fqty = BillViewHelper.parseDoubleText(etFRMREALQTY);
					fReplenishQty = BillViewHelper.parseDoubleText(etFREPLENISHQTY);
				} catch (NumberFormatException e) {
					showShortToast("数量格式错误！");
					return;
				}
				modelEntry.setFQty(fqty);
				// Real quantity is stored both as FQty and FKEAPAMTQTY; the replenish quantity is
				// stored on its own.
				modelEntry.setFKEAPAMTQTY(fqty);
				// 补货数量
				modelEntry.setFREPLENISHQTY(fReplenishQty);
				// 批号
				BillViewHelper.setLotTextFromText(etFLot_Text, modelEntry);
				// 生产日期
				BillViewHelper.setProduceDateFromText(etFProduceDate, modelEntry);
				// 有效期至
				BillViewHelper.setExpiryDateFromText(etFExpiryDate, modelEntry);
				// 备注
				BillViewHelper.setNoteFromText(etFNOTS, modelEntry);
				// These checks read values already copied into the entry, so a failed check
				// returns with the entry partly updated in memory but with no result set.
				if (modelEntry.getFIsBatchManage() && modelEntry.getFLot_Text().equals("")) {
					this.showShortToast("物料启用批号管理，批号不能为空！");
					return;
				}
				if (modelEntry.getFIsKFPeriod() && modelEntry.getFProduceDate().equals("")) {
					this.showShortToast("物料启用保质期管理，生产日期不能为空！");
					return;
				}
				if (modelEntry.getFIsKFPeriod() && modelEntry.getFExpiryDate().equals("")) {
					this.showShortToast("物料启用保质期管理，有效期至不能为空！");
					return;
				}
				if (modelEntry.getFIsKFPeriod() && !modelEntry.getFProduceDate().equals("")) {
					// The pattern checks only the shape of four, two and two digits joined by
					// hyphens; parsing with the date format is the second check on the value
					// itself.
					Pattern pattern = Pattern.compile("[0-9]{4}-[0-9]{2}-[0-9]{2}");
					boolean isMatch = BillViewHelper.matchesProduceDate(modelEntry, pattern);
					if (!isMatch) {
						this.showShortToast("生产日期格式错误！");
						return;
					}
					DateFormat dateFormat = BillViewHelper.createDateFormat("yyyy-MM-dd", false);
					try {
						dateFormat.parse(modelEntry.getFProduceDate());
					} catch (Exception ex) {
						this.showShortToast("生产日期格式错误！");
						return;
					}
				}
				if (modelEntry.getFIsKFPeriod() && !modelEntry.getFExpiryDate().equals("")) {
					Pattern pattern = Pattern.compile("[0-9]{4}-[0-9]{2}-[0-9]{2}");
					boolean isMatch = BillViewHelper.matchesExpiryDate(modelEntry, pattern);
					if (!isMatch) {
						this.showShortToast("有效期至格式错误！");
						return;
					}
					// The expiry date gets the same two-step shape-and-parse check as the
					// production date.
					DateFormat dateFormat = BillViewHelper.createDateFormat("yyyy-MM-dd", false);
					try {
						dateFormat.parse(modelEntry.getFExpiryDate());
					} catch (Exception ex) {
						this.showShortToast("有效期至格式错误！格式为yyyy-MM-dd");
						return;
					}
				}
				Intent intent = BillViewHelper.emptyIntentFrom(this);
				// The entry goes back under the same "modelEntry" key that createIntent uses, with
				// ControlId "EditmodelEntry".
				BillViewHelper.putStringExtra("ControlId", "EditmodelEntry", intent).putExtra("modelEntry", modelEntry);
				setResult(Activity.RESULT_OK, intent);
				finish();
				return;
			case R.id.llUserStockLoc:
				context = this.context;
				// The location picker is filtered by the entry's current stock and the
				// aux-property picker by its material; each case then breaks to the shared launch
				// below.
				dataFormModel = BillViewHelper.setFilterByStockId(modelEntry, new StringBuilder(), "", BaseDataForms.stockLocForm);
				name = "tvFStockLocId_FNumber";
				break;
			case R.id.llUserStock:
				context = this.context;
				dataFormModel = BaseDataForms.stockForm;
				name = "tvFStockId_FNumber";
				break;
			case R.id.llFAuxPropId:
				context = this.context;
				dataFormModel = BillViewHelper.setFilterByMaterial(modelEntry, new StringBuilder(), "", BaseDataForms.auxPropForm);
				name = "tvFAuxPropId_FNumber";
				break;
			case R.id.btn_qrcode:
				// Scanned content is written into the stock field, where the text watcher handles
				// it exactly like typed text; no picker is launched.
				QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback()
				{
					@Override
					public void onScanSuccess(ScanResult scanResult)
					{
						etFStockId_FName.setText(scanResult.getContent());
					}
				});
				return;
			default:
				return;
		}
		// Request code 1 is not checked in onActivityResult, which dispatches only on resultCode
		// and ControlId.
		Intent intent = BaseDataListActivity.createIntent(context, dataFormModel, name);
		toActivity(intent, 1);
	}

	// 根据生产日期和保质期计算有效期至
	public void CulFExpiryDate() {
		// Works only for shelf-life entries and reads the production date from the field, not the
		// entry. The period is added in days, months or years by unit code D/日, M/月 or Y/年; any
		// other unit adds nothing, so expiry equals the production date. Calendar carries
		// overflow, so a period of 14 in M moves the year on by one and the month by two. A parse
		// failure is swallowed and leaves the expiry unchanged.
		if (modelEntry.getFIsKFPeriod()) {
			DateFormat dateFormat = BillViewHelper.createDateFormat("yyyy-MM-dd", false);
			try {
				Date dateTime = dateFormat.parse(etFProduceDate.getText().toString());
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(dateTime);
				if (modelEntry.getFExpUnit().equals("D") || modelEntry.getFExpUnit().equals("日"))
				{
					calendar.add(Calendar.DAY_OF_MONTH, modelEntry.getFExpPeriod());
				} else if (modelEntry.getFExpUnit().equals("M") || modelEntry.getFExpUnit().equals("月"))
				{
					calendar.add(Calendar.MONTH, modelEntry.getFExpPeriod());
				} else if (modelEntry.getFExpUnit().equals("Y") || modelEntry.getFExpUnit().equals("年"))
				{
					calendar.add(Calendar.YEAR, modelEntry.getFExpPeriod());
				}
				String expiryDate = dateFormat.format(calendar.getTime());
				// The computed expiry is written to the entry at once, before save, as well as
				// shown in its field.
				modelEntry.setFExpiryDate(expiryDate);
				etFExpiryDate.setText(modelEntry.getFExpiryDate());
			} catch (java.lang.Exception e) {
			}
		}
	}
}
