/*
 * Lets the user edit one stock entry that arrives as a serialized extra and sends the edited entry
 * back to the caller. onCreate must run initView, initData and initEvent in that order, because
 * initData fills the views and initEvent attaches listeners that read and write the same
 * modelEntry. The stock can be set three ways: by typing or scanning a code with the stock prefix
 * into the stock field, by a search result, or by picking from BaseDataListActivity. The location
 * and auxiliary property are also chosen from that picker. Save checks quantity, lot and dates,
 * then returns the entry with RESULT_OK.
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
import com.hj.wms.model.MisDeliveryEntry;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

public class MisDeliveryBillEditActivity extends BaseActivity implements View.OnClickListener,AlertDialog.OnDialogButtonClickListener{
	public static final String TAG = "MisDeliveryBillEditActivity";
	public TextView tvFMaterialId_FNumber,tvFMaterialId_FName;
	public TextView tvFStockId_FNumber;
	public EditText etFStockId_FName;
	public TextView tvFStockLocId_FNumber;
	public TextView tvFAuxPropId_FNumber;
	public EditText etFREALQTY,etFLot_Text,etFProduceDate,etFExpiryDate;
	public EditText etFNote;
	
	/**
	 * The one entry every handler reads and mutates; it is null until initData reads the extra,
	 * and the listeners assume it is non-null.
	 */
	public MisDeliveryEntry modelEntry = null;
	
	/**
	 * Callers start this screen with this intent, passing the entry under the key "modelEntry",
	 * which initData reads back.
	 */
	public static Intent createIntent(Context context,MisDeliveryEntry model) {
		return BillViewHelper.newIntentWithSerializable(context, MisDeliveryBillEditActivity.class, "modelEntry", model);
	}
	@Override
	public Activity getActivity() {
		return this;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stk_misdelivery_bill_edit);
	    initView();
	    initData();
	    initEvent();
	}

	public void initView() {
		tvFMaterialId_FNumber = (TextView) findViewById(R.id.tvFMaterialId_FNumber);
		tvFMaterialId_FName = (TextView) findViewById(R.id.tvFMaterialId_FName);
		tvFStockId_FNumber = (TextView) findViewById(R.id.tvFStockId_FNumber);
		etFStockId_FName = (EditText) findViewById(R.id.etFStockId_FName);
		tvFStockLocId_FNumber = (TextView) findViewById(R.id.tvFStockLocId_FNumber);
		tvFAuxPropId_FNumber = (TextView) findViewById(R.id.tvFAuxPropId_FNumber);
		etFREALQTY = (EditText) findViewById(R.id.etFREALQTY);
		etFLot_Text = (EditText) findViewById(R.id.etFLot_Text);
		etFProduceDate = (EditText) findViewById(R.id.etFProduceDate);
		etFExpiryDate = (EditText) findViewById(R.id.etFExpiryDate);
		etFNote = (EditText) findViewById(R.id.etFNote);
	}
	
	/**
	 * Copies the entry into the views and shows or hides the location, lot and date rows from the
	 * entry's management flags; nothing is filled if the extra is missing.
	 */
	public  void initData(){		
		intent = getIntent();
		modelEntry = (MisDeliveryEntry) intent.getSerializableExtra("modelEntry");
		if(modelEntry != null){
			tvFMaterialId_FNumber.setText(modelEntry.getFMaterialId_FNumber());
			tvFMaterialId_FName.setText(modelEntry.getFMaterialId_FName());
			tvFAuxPropId_FNumber.setText(modelEntry.getFAuxPropId_FName());
			// Shows the auxiliary property name, falling back to its number when the name is
			// empty.
			if(modelEntry.getFAuxPropId_FName().equals(""))
				tvFAuxPropId_FNumber.setText(modelEntry.getFAuxPropId_FNumber());
			
			tvFStockId_FNumber.setText(modelEntry.getFStockId_FNumber());
			// The stock field stays empty for input, so the current stock name is shown only as a
			// hint, with a generic prompt when the name is blank.
			if(!modelEntry.getFStockId_FName().equals("")){
				etFStockId_FName.setHint(modelEntry.getFStockId_FName());
			}else{
				etFStockId_FName.setHint(R.string.can_stock_zone);
			}
			tvFStockLocId_FNumber.setText(modelEntry.getFStockLocId_FNumber());
			// The location row is shown when the entry already has a location id above zero or
			// location management is open for it.
			if(modelEntry.getFStockLocId() > 0 || modelEntry.getFIsOpenLocation())
				findViewById(R.id.llUserStockLoc).setVisibility(View.VISIBLE);
			else
				findViewById(R.id.llUserStockLoc).setVisibility(View.GONE);
			
			// The lot row appears only for batch-managed materials, which matches the save check
			// that demands a lot for them.
			if(modelEntry.getFIsBatchManage())
				findViewById(R.id.llFLot_Text).setVisibility(View.VISIBLE);
			else
				findViewById(R.id.llFLot_Text).setVisibility(View.GONE);
			
			// Both date rows follow the shelf-life flag, the same flag that gates the expiry
			// calculation and the date checks on save.
			if(modelEntry.getFIsKFPeriod()){
				BillViewHelper.setViewsVisibility(this,R.id.llFProduceDate, View.VISIBLE, R.id.llFExpiryDate, View.VISIBLE);
				
			}else{
				BillViewHelper.setViewsVisibility(this,R.id.llFProduceDate, View.GONE, R.id.llFExpiryDate, View.GONE);

			}
		    BillViewHelper.setQtyText(modelEntry, new StringBuilder(), "", etFREALQTY);
			
			etFLot_Text.setText(modelEntry.getFLot_Text());
			etFProduceDate.setText(modelEntry.getFProduceDate());
			etFExpiryDate.setText(modelEntry.getFExpiryDate());
			etFNote.setText(modelEntry.getFNote());			
		}
	}
	
	/**
	 * Save, auxiliary property, stock, location and scan buttons all route to onClick, while the
	 * two text fields get watchers.
	 */
	public  void initEvent(){

		BillViewHelper.setClickListeners(this, R.id.btn_save,this,R.id.llFAuxPropId,this);
		BillViewHelper.setClickListeners(this, R.id.llUserStock, this, R.id.llUserStockLoc, this);
		
		findViewById(R.id.btn_qrcode).setOnClickListener(this);
		
		etFStockId_FName.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Every edit of the stock field is examined; only text that starts with the stock
				// prefix is parsed as a barcode.
				String strBarCode = etFStockId_FName.getText().toString().trim();
				
				if(BillViewHelper.startsWithStockPrefix(WmsApplication.instance,strBarCode))
				{
					BarCodeSetting model = BarCodeHelper.parseBarCode(strBarCode);
					modelEntry.setFStockId(model.getFStockId());
					modelEntry.setFStockId_FNumber(model.getFStockId_FNumber());
					
					// When the barcode carries a location above zero, that location is copied in
					// and location management is turned on; otherwise the location is cleared and
					// turned off.
					if(BillViewHelper.copyStockLocId(model, modelEntry)>0){
						modelEntry.setFStockLocId(model.getFStockLocId());
						modelEntry.setFStockLocId_FNumber(model.getFStockLocId_FNumber());
						modelEntry.setFStockLocId_FName(model.getFStockLocId_FName());
		
						modelEntry.setFIsOpenLocation(true);
					}else{
						modelEntry.setFStockLocId(0);
						modelEntry.setFStockLocId_FNumber("");
						modelEntry.setFStockLocId_FName("");
						
						modelEntry.setFIsOpenLocation(false);
					}
					
					tvFStockId_FNumber.setText(modelEntry.getFStockId_FNumber());
					// Clearing the field fires this watcher again, but empty text lacks the
					// prefix, so the second call does nothing.
					etFStockId_FName.setText("");
					if(!modelEntry.getFStockId_FName().equals("")){
						etFStockId_FName.setHint(modelEntry.getFStockId_FName());
					}else{
						etFStockId_FName.setHint(R.string.can_stock_zone);
					}
					tvFStockLocId_FNumber.setText(modelEntry.getFStockLocId_FNumber());
					// Here only a location id above zero shows the row, while initData also shows
					// it when location management is open.
					if(modelEntry.getFStockLocId() > 0)
						findViewById(R.id.llUserStockLoc).setVisibility(View.VISIBLE);
					else
						findViewById(R.id.llUserStockLoc).setVisibility(View.GONE);
					
				}
			}
		});
	
		etFProduceDate.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Recomputes on every keystroke; partial dates fail to parse and are ignored until
				// the text is a full date.
				CulFExpiryDate();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	
	// Derives the expiry date from the produce date and the shelf-life period and unit
	public void CulFExpiryDate(){
		// Runs only for shelf-life materials and writes the result both to the entry and to the
		// expiry field.
		if(modelEntry.getFIsKFPeriod()){
			DateFormat df = BillViewHelper.createDateFormat("yyyy-MM-dd", false);
			Date produceDate = null;
			Calendar c = null;
			try {
				produceDate = df.parse(etFProduceDate.getText().toString());
				c = Calendar.getInstance();
				c.setTime(produceDate);
				
				// Accepts a unit as a Latin letter D, M or Y or as the matching Chinese unit
				// character. Any other unit adds nothing, so the expiry equals the produce date.
				if(modelEntry.getFExpUnit().equals("D") || modelEntry.getFExpUnit().equals("日"))
					c.add(Calendar.DAY_OF_MONTH, modelEntry.getFExpPeriod());
				else if(modelEntry.getFExpUnit().equals("M") || modelEntry.getFExpUnit().equals("月"))
					c.add(Calendar.MONTH, modelEntry.getFExpPeriod());
				else if(modelEntry.getFExpUnit().equals("Y") || modelEntry.getFExpUnit().equals("年"))
					c.add(Calendar.YEAR, modelEntry.getFExpPeriod());
				
		        // Calendar.add keeps the date valid: adding 1 month to the 31st of a month lands
		        // on the last day of a shorter following month.
		        String expiryDate = df.format(c.getTime());
		        modelEntry.setFExpiryDate(expiryDate);
		        etFExpiryDate.setText(modelEntry.getFExpiryDate());
				
			} catch (Exception e) {
				
			}
		}
	}
	

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_save:
		{
			// A quantity that does not parse breaks out of the switch before anything is stored,
			// so the screen stays open.
			double fQty;
			try {
				fQty = BillViewHelper.parseDoubleText(etFREALQTY);
			} catch (NumberFormatException e) {
				showShortToast("数量格式错误！");
				break;
			}
			// The entry is updated from every field before validation, so a failed check still
			// leaves these values in the entry.
			modelEntry.setFQty(fQty);
			BillViewHelper.setLotTextFromText(etFLot_Text, modelEntry);
			BillViewHelper.setProduceDateFromText(etFProduceDate, modelEntry);
			BillViewHelper.setExpiryDateFromText(etFExpiryDate, modelEntry);
			BillViewHelper.setNoteFromText(etFNote, modelEntry);
			
			// Each check shows a toast and returns on the first failure, so only one message
			// appears per tap.
			if(modelEntry.getFIsBatchManage() && modelEntry.getFLot_Text().equals("")){
				showShortToast("物料启用批号管理，批号不能为空！");
				return;
			}
			
			if(modelEntry.getFIsKFPeriod() && modelEntry.getFProduceDate().equals("")){
				showShortToast("物料启用保质期管理，生产日期不能为空！");
				return;
			}
			
			if(modelEntry.getFIsKFPeriod() && modelEntry.getFExpiryDate().equals("")){
				showShortToast("物料启用保质期管理，有效期至不能为空！");
				return;
			}
			
			// A date passes only if it has the four-two-two digit shape and the same format also
			// parses it. For example, "2O24-01-01" fails the pattern, while a nine-character date
			// fails both.
			if(modelEntry.getFIsKFPeriod() && !modelEntry.getFProduceDate().equals("")){
				Pattern pattern = Pattern.compile("[0-9]{4}-[0-9]{2}-[0-9]{2}");  
				if(!BillViewHelper.matchesProduceDate(modelEntry, pattern)){
					showShortToast("生产日期格式错误！");
					return;
				}
				
				DateFormat df = BillViewHelper.createDateFormat("yyyy-MM-dd", false);
				try {
					df.parse(modelEntry.getFProduceDate());  
				} catch (Exception e) {
					showShortToast("生产日期格式错误！");
					return;
				}  
				
			}
			if(modelEntry.getFIsKFPeriod() && !modelEntry.getFExpiryDate().equals("")){
				Pattern pattern = Pattern.compile("[0-9]{4}-[0-9]{2}-[0-9]{2}");
				if(!BillViewHelper.matchesExpiryDate(modelEntry, pattern)){
					showShortToast("有效期至格式错误！");
					return;
				}
				
				DateFormat df = BillViewHelper.createDateFormat("yyyy-MM-dd", false);
				try {
					df.parse(modelEntry.getFExpiryDate());  
				} catch (Exception e) {
					showShortToast("有效期至格式错误！格式为yyyy-MM-dd");
					return;
				}  
			}

			// The ControlId "EditmodelEntry" lets the caller's result handler tell this edit
			// result apart from other results.
			Intent data = BillViewHelper.emptyIntentFrom(this); 
			BillViewHelper.putStringExtra("ControlId", "EditmodelEntry", data).putExtra("modelEntry", modelEntry);
			setResult(RESULT_OK, data);
			finish();
			break;
		}	
		case R.id.llUserStock:{
			// All three pickers use request code 1; onActivityResult tells them apart by the
			// ControlId passed here and echoed back.
			toActivity(BaseDataListActivity.createIntent(context, BaseDataForms.stockForm,"tvFStockId_FNumber"), 1);
			break;
		}
		case R.id.llUserStockLoc:{
			// The location list is filtered by the entry's current stock, so a stock should be
			// chosen before its location.
			toActivity(BaseDataListActivity.createIntent(context, BillViewHelper.setFilterByStockId(modelEntry, new StringBuilder(), "", BaseDataForms.stockLocForm),"tvFStockLocId_FNumber"), 1);
			break;
		}
		case R.id.llFAuxPropId:{
			// The auxiliary property list is filtered by the entry's material.
			toActivity(BaseDataListActivity.createIntent(context, BillViewHelper.setFilterByMaterial(modelEntry, new StringBuilder(), "", BaseDataForms.auxPropForm),"tvFAuxPropId_FNumber"), 1);
			break;
		}
		case R.id.btn_qrcode:{
			QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
				@Override
				public void onScanSuccess(ScanResult result) {
					// The scanned text goes into the stock field, so the text watcher does the
					// barcode parsing exactly as for typed input.
					etFStockId_FName.setText(result.getContent());
				}
			});
			break;
		}
		default:
			break;
		}		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Picker results are read from the static BaseDataListActivity.SelectBaseData rather than
		// from the intent; only the ControlId comes from the extras.
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			String controlId = bundle.getString("ControlId");
			
			if(controlId.equals("tvFStockId_FNumber")){
				if(BaseDataListActivity.SelectBaseData != null){
					tvFStockId_FNumber.setText(BaseDataListActivity.SelectBaseData.getFNumber());
					modelEntry.setFStockId(BaseDataListActivity.SelectBaseData.getFID());
					modelEntry.setFStockId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
					modelEntry.setFStockId_FName(BaseDataListActivity.SelectBaseData.getFName());		
			
					if(!modelEntry.getFStockId_FName().equals("")){
						etFStockId_FName.setHint(modelEntry.getFStockId_FName());
					}else{
						etFStockId_FName.setHint(R.string.can_stock_zone);
					}
					// A new stock invalidates the old location, so the location is cleared before
					// the picked stock's flag decides whether location entry is open.
					tvFStockLocId_FNumber.setText("");
					modelEntry.setFStockLocId(0);
					modelEntry.setFStockLocId_FNumber("");
					modelEntry.setFStockLocId_FName("");
					
					// An extension value of "1" on the picked stock opens location management and
					// shows the location row.
					if(BaseDataListActivity.SelectBaseData.getFEx01().equals("1")){
						BillViewHelper.setLocationOpen(true, modelEntry, this, R.id.llUserStockLoc, View.VISIBLE);
					}else{
						BillViewHelper.setLocationOpen(false, modelEntry, this, R.id.llUserStockLoc, View.GONE);
					}
				}
			}
			else if(controlId.equals("tvFStockLocId_FNumber")){
				if(BaseDataListActivity.SelectBaseData != null){
					tvFStockLocId_FNumber.setText(BaseDataListActivity.SelectBaseData.getFNumber());
					modelEntry.setFStockLocId(BaseDataListActivity.SelectBaseData.getFID());
					modelEntry.setFStockLocId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
					modelEntry.setFStockLocId_FName(BaseDataListActivity.SelectBaseData.getFName());	
				}
			}
			else if(controlId.equals("tvFAuxPropId_FNumber")) {	
				if(BaseDataListActivity.SelectBaseData != null){
					// The auxiliary property label shows the name, matching how initData fills it.
					tvFAuxPropId_FNumber.setText(BaseDataListActivity.SelectBaseData.getFName());
					modelEntry.setFAuxPropId(BaseDataListActivity.SelectBaseData.getFID());
					modelEntry.setFAuxPropId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
					modelEntry.setFAuxPropId_FName(BaseDataListActivity.SelectBaseData.getFName());	
				}
			}
			else if(controlId.equals("SearchWord")){
				String value = bundle.getString("result");	
				// A search result is written into the stock field, so it is parsed by the same
				// watcher as scanned or typed codes.
				etFStockId_FName.setText(value);
		
			}
		}
	}
	/**
	 * No dialog is shown by this screen, so dialog button clicks need no handling.
	 */
	@Override
	public void onDialogButtonClick(int requestCode, boolean isPositive) {
	}

}
