/*
 * Lets the user edit one return-material entry that arrives serialized in the launching intent and
 * hand the edited entry back as the activity result. onCreate binds the views, copies the entry
 * into them, and only then attaches listeners. Stock, location, auxiliary property and return
 * reason are picked in BaseDataListActivity: the ControlId sent with each request comes back in
 * onActivityResult and selects which fields to update from the static
 * BaseDataListActivity.SelectBaseData. The return type comes from a fixed ItemDialog list, and
 * scanned or typed stock barcodes are parsed by a text watcher. Every path writes into the shared
 * modelEntry, which the save button validates and returns.
 */
package com.hj.wms.activity;

import cn.bertsir.zbar.QrManager;
import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.ui.AlertDialog;
import zuo.biao.library.ui.ItemDialog;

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
import com.hj.wms.model.BaseDataFormModel;
import com.hj.wms.model.SPReturnMtrlEntry;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;


/**
 * Acts as its own click, dialog-button and dialog-item listener, so every control and the
 * return-type dialog report back to methods of this instance.
 */
public class SPReturnMtrlBillEditActivity extends BaseActivity implements View.OnClickListener, AlertDialog.OnDialogButtonClickListener, ItemDialog.OnDialogItemClickListener {

	public static final String TAG = "SPReturnMtrlBillEditActivity";
	
	/**
	 * Entry being edited; it is filled from the intent extra and changed in place by the watchers,
	 * picker results and dialog, then returned whole on save.
	 */
	public SPReturnMtrlEntry modelEntry = null;
	public TextView tvFMaterialId_FNumber, tvFMaterialId_FName, tvFAuxPropId_FNumber, tvFStockId_FNumber, tvFStockLocId_FNumber;
	public EditText etFStockId_FName, etFREALQTY, etFLot_Text, etFProduceDate, etFExpiryDate, etFNote;
	public TextView tvFReturnType_FName, tvFReturnReason_FName;

	@Override
	public Activity getActivity() {
		return SPReturnMtrlBillEditActivity.this;
	}
	
	/**
	 * Stores the entry under the "modelEntry" key, which is the key initData reads back.
	 */
	public static Intent createIntent(Context context, SPReturnMtrlEntry model) {
		return BillViewHelper.newIntentWithSerializable(context, SPReturnMtrlBillEditActivity.class, "modelEntry", model);
	}
	
    /**
     * initView must run before initData, which writes into the bound views. initEvent runs last,
     * so filling the produce-date field during setup does not trigger the expiry recalculation and
     * overwrite the stored expiry date.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sp_returnmtrl_bill_edit);
        initView();
        initData();
        initEvent();
    }

    public void initView(){

    	tvFMaterialId_FNumber = (TextView) findViewById(R.id.tvFMaterialId_FNumber);
    	tvFMaterialId_FName = (TextView) findViewById(R.id.tvFMaterialId_FName);
    	tvFStockId_FNumber = (TextView) findViewById(R.id.tvFStockId_FNumber);
    	etFStockId_FName = (EditText) findViewById(R.id.etFStockId_FName);
    	tvFStockLocId_FNumber = (TextView) findViewById(R.id.tvFStockLocId_FNumber);
    	tvFAuxPropId_FNumber = (TextView) findViewById(R.id.tvFAuxPropId_FNumber);
    	tvFReturnType_FName = (TextView) findViewById(R.id.tvFReturnType_FName);
    	tvFReturnReason_FName = (TextView) findViewById(R.id.tvFReturnReason_FName);
    	etFREALQTY = (EditText) findViewById(R.id.etFREALQTY);
    	etFLot_Text = (EditText) findViewById(R.id.etFLot_Text);
    	etFProduceDate = (EditText) findViewById(R.id.etFProduceDate);
    	etFExpiryDate = (EditText) findViewById(R.id.etFExpiryDate);
    	etFNote = (EditText) findViewById(R.id.etFNote);

    }

    public void initData() {
    	
    	// Assigns the inherited intent field; the entry is taken from the serializable extra put
    	// there by createIntent.
    	intent = getIntent();
    	modelEntry = (SPReturnMtrlEntry) intent.getSerializableExtra("modelEntry");

    	if (modelEntry != null) {
	    	
			tvFMaterialId_FNumber.setText(modelEntry.getFMaterialId_FNumber());
			tvFMaterialId_FName.setText(modelEntry.getFMaterialId_FName());
			
			// The auxiliary property row shows the name and falls back to the number only when the
			// name is empty.
			tvFAuxPropId_FNumber.setText(modelEntry.getFAuxPropId_FName());
			if (modelEntry.getFAuxPropId_FName().equals(""))
				tvFAuxPropId_FNumber.setText(modelEntry.getFAuxPropId_FNumber());

			tvFStockId_FNumber.setText(modelEntry.getFStockId_FNumber());
			// The stock name is shown only as a hint, so the edit field stays empty and ready for
			// a scanned or typed barcode; with no name the hint is a fixed resource string.
			if (!modelEntry.getFStockId_FName().equals(""))
				etFStockId_FName.setHint(modelEntry.getFStockId_FName());
			else
				etFStockId_FName.setHint(R.string.can_stock_zone);

			tvFStockLocId_FNumber.setText(modelEntry.getFStockLocId_FNumber());
			// The location row is shown when the entry already has a location id or the stock has
			// locations open.
			if (modelEntry.getFStockLocId() > 0 || modelEntry.getFIsOpenLocation())
				findViewById(R.id.llUserStockLoc).setVisibility(View.VISIBLE);
			else
				findViewById(R.id.llUserStockLoc).setVisibility(View.GONE);

			if(modelEntry.getFIsBatchManage())
				findViewById(R.id.llFLot_Text).setVisibility(View.VISIBLE);
			else
				findViewById(R.id.llFLot_Text).setVisibility(View.GONE);

			if(modelEntry.getFIsKFPeriod())
			{
				BillViewHelper.setViewsVisibility(this, R.id.llFProduceDate, View.VISIBLE, R.id.llFExpiryDate, View.VISIBLE);
			}else{
				BillViewHelper.setViewsVisibility(this, R.id.llFProduceDate, View.GONE, R.id.llFExpiryDate, View.GONE);
			}

			// The quantity text is formatted by the helper from the entry with an empty prefix.
			BillViewHelper.setQtyText(modelEntry, new StringBuilder(), "", etFREALQTY);

			etFLot_Text.setText(modelEntry.getFLot_Text());
			etFProduceDate.setText(modelEntry.getFProduceDate());
			etFExpiryDate.setText(modelEntry.getFExpiryDate());
			etFNote.setText(modelEntry.getFNote());
    	
			etFNote.setText(modelEntry.getFNote());

			if (modelEntry.getFReturnType_FName() != null) {
				tvFReturnType_FName.setText(modelEntry.getFReturnType_FName());
			}
			if (modelEntry.getFReturnReason_FName() != null) {
				tvFReturnReason_FName.setText(modelEntry.getFReturnReason_FName());
			}

    	}
    }



	 /**
	  * Derives the expiry date from the produce-date field by adding FExpPeriod in the unit given
	  * by FExpUnit. For example, period 30 with unit D gives the day 30 days after the produce
	  * date, and period 3 with M gives three months later. With any other unit nothing is added,
	  * so the expiry equals the produce date. The method does nothing unless the material has
	  * shelf-life tracking.
	  */
	 public void  CulFExpiryDate()
	 {
	 	//主要用于计算有效期
		 if(modelEntry.getFIsKFPeriod()) {
            DateFormat df = BillViewHelper.createDateFormat("yyyy-MM-dd",false);
			 try{
				 Date dt = df.parse(etFProduceDate.getText().toString());
				 Calendar rightNow = Calendar.getInstance();
				 rightNow.setTime(dt);
				 if (modelEntry.getFExpUnit().equals("D") || modelEntry.getFExpUnit().equals("日")) {
					 rightNow.add(Calendar.DAY_OF_MONTH,modelEntry.getFExpPeriod());
				 }
				 else if (modelEntry.getFExpUnit().equals("M") || modelEntry.getFExpUnit().equals("月")) {
				 	rightNow.add(Calendar.MONTH,modelEntry.getFExpPeriod());
				 }
				 else if (modelEntry.getFExpUnit().equals("Y") || modelEntry.getFExpUnit().equals("年")) {
					 rightNow.add(Calendar.YEAR,modelEntry.getFExpPeriod());
				 }
				 // The result is written to the entry first and then echoed into the expiry field,
				 // so both hold the same text.
				 String newdt=df.format(rightNow.getTime());
				 modelEntry.setFExpiryDate(newdt);
				 etFExpiryDate.setText(modelEntry.getFExpiryDate());

			 } catch (Exception ex){
				// Text that does not parse, such as a half-typed date, ends the method here and
				// leaves both the entry and the expiry field unchanged.
				return ;
			 }
		 }
	 }
	 
	/**
	 * Wires every clickable row and button to onClick and adds the two watchers; it relies on
	 * initData having already filled the fields.
	 */
	public void initEvent() {
		
		findViewById(R.id.btn_save).setOnClickListener(this);
		findViewById(R.id.llFAuxPropId).setOnClickListener(this);
		
		findViewById(R.id.llUserStock).setOnClickListener(this);
		findViewById(R.id.llUserStockLoc).setOnClickListener(this);
		findViewById(R.id.llFReturnType).setOnClickListener(this);
		findViewById(R.id.llFReturnReason).setOnClickListener(this);
		
		findViewById(R.id.btn_qrcode).setOnClickListener(this);

    	etFStockId_FName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            	// Only trimmed text that begins with the stock barcode prefix is handled; any
            	// other text, such as a partial entry, is left alone.
            	String FStockId_FName = etFStockId_FName.getText().toString().trim();
            	if (BillViewHelper.startsWithStockPrefix(WmsApplication.instance, FStockId_FName))
            	{
					// The barcode fills the stock id and number directly into the entry, replacing
					// any earlier stock choice.
					BarCodeSetting barCodeSetting = BarCodeHelper.parseBarCode(FStockId_FName);
					modelEntry.setFStockId(barCodeSetting.getFStockId());
					modelEntry.setFStockId_FNumber(barCodeSetting.getFStockId_FNumber());
					// If the helper reports a location taken from the barcode, the location fields
					// and the open-location flag are set from it; otherwise all location data is
					// reset so no location from another stock remains.
					if (BillViewHelper.copyStockLocId(barCodeSetting, modelEntry) > 0)
					{
						modelEntry.setFStockLocId(barCodeSetting.getFStockLocId());
						modelEntry.setFStockLocId_FNumber(barCodeSetting.getFStockLocId_FNumber());
						modelEntry.setFStockLocId_FName(barCodeSetting.getFStockLocId_FName());
						modelEntry.setFIsOpenLocation(true);
					}
					else
					{
						modelEntry.setFStockLocId(0);
						modelEntry.setFStockLocId_FNumber("");
						modelEntry.setFStockLocId_FName("");
						modelEntry.setFIsOpenLocation(false);
					}

					tvFStockId_FNumber.setText(modelEntry.getFStockId_FNumber());

					// Clearing the field makes it ready for the next scan; this setText calls this
					// watcher again with an empty string.
					etFStockId_FName.setText("");
					if (!modelEntry.getFStockId_FName().equals(""))
						etFStockId_FName.setHint(modelEntry.getFStockId_FName());
					else
						etFStockId_FName.setHint(R.string.can_stock_zone);
					// After a scan this label shows the location name, whereas initData and the
					// location picker show the location number.
					tvFStockLocId_FNumber.setText(modelEntry.getFStockLocId_FName());
					// The location row is shown only while the entry holds a positive location id.
					if (modelEntry.getFStockLocId() > 0)
						findViewById(R.id.llUserStockLoc).setVisibility(View.VISIBLE);
					else
						findViewById(R.id.llUserStockLoc).setVisibility(View.GONE);


            	}
            }
        });

		etFProduceDate.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Runs on every change to the produce date, so the expiry field follows edits
					// as soon as the text parses as a full date.
					CulFExpiryDate();
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		BaseDataFormModel dataFormModel = null;
	    String ControlId = null;
		// Every base-data picker launched from this method uses this same request code;
		// onActivityResult tells them apart by ControlId, not by request code.
		int requestCodeValue = 1;
		
        switch (v.getId()) {
        
	        case R.id.btn_save:

	        	double FQty;
	        	try {
	        		// A quantity that cannot be parsed shows a toast and stops the save, leaving
	        		// the entry's quantity as it was.
	        		FQty = BillViewHelper.parseDoubleText(etFREALQTY);
	        	} catch (NumberFormatException e) {
	        		showShortToast("数量格式错误！");
	        		return;
	        	}
	        	modelEntry.setFQty(FQty);
	        	// Lot, dates and note are copied from their fields into the entry before the
	        	// checks below, which read the entry, not the views.
	        	BillViewHelper.setLotTextFromText(etFLot_Text, modelEntry);
	        	BillViewHelper.setProduceDateFromText(etFProduceDate, modelEntry);
	        	BillViewHelper.setExpiryDateFromText(etFExpiryDate, modelEntry);
	        	BillViewHelper.setNoteFromText(etFNote, modelEntry);

                // The checks run in order and the first one that fails shows its toast and
                // returns, so the activity stays open with the user's input intact.
                if (modelEntry.getFIsBatchManage() && modelEntry.getFLot_Text().equals("")) {
                    showShortToast("物料启用批号管理，批号不能为空！");
                    return;
                }
                if (modelEntry.getFIsKFPeriod() && modelEntry.getFProduceDate().equals("")) {
                    showShortToast("物料启用保质期管理，生产日期不能为空！");
                    return;
                }

                if (modelEntry.getFIsKFPeriod() && modelEntry.getFExpiryDate().equals("")) {
                    showShortToast("物料启用保质期管理，有效期至不能为空！");
                    return;
                }

				// Each date is checked twice: first its shape must match four, two and two digits
				// joined by dashes, and then it must parse with the same date format that
				// CulFExpiryDate uses.
				if (modelEntry.getFIsKFPeriod() && !modelEntry.getFProduceDate().equals("")) {
					String regExp = "[0-9]{4}-[0-9]{2}-[0-9]{2}";
					Pattern pattern = Pattern.compile(regExp);
					if(!BillViewHelper.matchesProduceDate(modelEntry, pattern))
					{
						showShortToast("生产日期格式错误！");
						return;
					}
					DateFormat df = BillViewHelper.createDateFormat("yyyy-MM-dd", false);
					try {
						df.parse(modelEntry.getFProduceDate());
					} catch (Exception ex) {
						showShortToast("生产日期格式错误！");
						return;
					}
				}

				if (modelEntry.getFIsKFPeriod() && !modelEntry.getFExpiryDate().equals("")) {
					String regExp = "[0-9]{4}-[0-9]{2}-[0-9]{2}";
					Pattern pattern = Pattern.compile(regExp);
					if(!BillViewHelper.matchesExpiryDate(modelEntry, pattern))
					{
						showShortToast("有效期至格式错误！");
						return;
					}
					DateFormat df = BillViewHelper.createDateFormat("yyyy-MM-dd", false);
					try {
						df.parse(modelEntry.getFExpiryDate());
					} catch (Exception ex) {
						showShortToast("有效期至格式错误！格式为yyyy-MM-dd");
						return;
					}
				}

	            // The result carries ControlId "EditmodelEntry" together with the edited entry, so
	            // the caller can recognise this result and read the entry back.
	            intent = BillViewHelper.emptyIntentFrom(this);
	            BillViewHelper.putStringExtra("ControlId", "EditmodelEntry", intent).putExtra("modelEntry", modelEntry);
	            setResult(RESULT_OK, intent);
				finish();

                return;
        	// The picker cases only choose a ControlId and a data form and then break out to the
        	// shared launch after the switch. Cases that return skip that launch.
        	case R.id.llUserStock:
	        	ControlId = "tvFStockId_FNumber";
	        	dataFormModel = BaseDataForms.stockForm;
	        	break;
	        case R.id.llUserStockLoc:
				ControlId = "tvFStockLocId_FNumber";
				// The location list is filtered by the entry's current stock, so only locations of
				// that stock are offered.
				dataFormModel = BillViewHelper.setFilterByStockId(modelEntry, new StringBuilder(), "", BaseDataForms.stockLocForm);
				break; 
	        case R.id.llFAuxPropId:
	        	ControlId = "tvFAuxPropId_FNumber";
	        	dataFormModel = BillViewHelper.setFilterByMaterial(modelEntry, new StringBuilder(), "", BaseDataForms.auxPropForm);
	        	break;

	        case R.id.llFReturnReason:
				ControlId = "tvFReturnReason_FName";
				// The auxiliary data form is narrowed by a filter fragment to the group coded
				// PRD_RETMATREASON.
				dataFormModel = BaseDataForms.assistantDataForm.setFilter("  and FId.FNumber = 'PRD_RETMATREASON' ");
	        	break;

	        case R.id.llFReturnType:

                // Each entry uses a "code-name" form that onDialogItemClick splits on the dash;
                // the dialog id 1 passed below is the id that method checks.
                List<String> FReturnTypeList = new ArrayList<>();

				FReturnTypeList.add("1-"+"良品退料");
				FReturnTypeList.add("2-"+"来料不良退料");
				FReturnTypeList.add("3-"+"作业不良退料");

                String fnameList[] = FReturnTypeList.toArray(new String[FReturnTypeList.size()]); //数组
                ItemDialog dialog = new ItemDialog(context, fnameList, "退料类型",1, SPReturnMtrlBillEditActivity.this);
                dialog.show();
                    return;
	        case R.id.btn_qrcode:
				// Scanned content is put into the stock field, so the stock text watcher parses it
				// just as it parses typed input.
				QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
					@Override
					public void onScanSuccess(ScanResult result) {

						etFStockId_FName.setText(result.getContent());
					}
				});

				return;
	        default:
	        	return;
        }
        // Opens the picker for result; the chosen ControlId is sent along so that it returns in
        // the result bundle.
        toActivity(BaseDataListActivity.createIntent(context, dataFormModel, ControlId), requestCodeValue);
	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only RESULT_OK results are handled. The selected row is read from the static
        // BaseDataListActivity.SelectBaseData rather than from the result bundle, and each branch
        // does nothing when that is null.
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK)
        {
            Bundle bundle = data.getExtras();
            String ControlId = bundle.getString("ControlId");
            if (ControlId.equals("tvFStockId_FNumber"))
            {
            	if (BaseDataListActivity.SelectBaseData != null) {
		        	tvFStockId_FNumber.setText(BaseDataListActivity.SelectBaseData.getFNumber());
	            	modelEntry.setFStockId(BaseDataListActivity.SelectBaseData.getFID());
	            	modelEntry.setFStockId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
	            	modelEntry.setFStockId_FName(BaseDataListActivity.SelectBaseData.getFName());
	            	
	            	if (!modelEntry.getFStockId_FName().equals(""))
	            		etFStockId_FName.setHint(modelEntry.getFStockId_FName());
	            	else
	            		etFStockId_FName.setHint(R.string.can_stock_zone);

					// Choosing a new stock clears the location, because a location chosen earlier
					// belonged to the previous stock.
					tvFStockLocId_FNumber.setText("");
					modelEntry.setFStockLocId(0);
					modelEntry.setFStockLocId_FNumber("");
					modelEntry.setFStockLocId_FName("");

					// An FEx01 value of "1" on the chosen stock marks locations as open and shows
					// the location row; any other value hides the row and clears the flag.
					if (BaseDataListActivity.SelectBaseData.getFEx01().equals("1"))
						BillViewHelper.setLocationOpen(true, modelEntry, this, R.id.llUserStockLoc, View.VISIBLE);
					else
						BillViewHelper.setLocationOpen(false, modelEntry, this, R.id.llUserStockLoc, View.GONE);
	            	
            	}
            }
            else if (ControlId.equals("tvFStockLocId_FNumber"))
            {
            	if (BaseDataListActivity.SelectBaseData != null) {
		        	tvFStockLocId_FNumber.setText(BaseDataListActivity.SelectBaseData.getFNumber());
		        	modelEntry.setFStockLocId(BaseDataListActivity.SelectBaseData.getFID());
		        	modelEntry.setFStockLocId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
		        	modelEntry.setFStockLocId_FName(BaseDataListActivity.SelectBaseData.getFName());
	            	
            	}
            }
            else if (ControlId.equals("tvFAuxPropId_FNumber"))
            {
            	if (BaseDataListActivity.SelectBaseData != null) {
		        	
		        	// As in initData, the label shows the property name, while the id, number and
		        	// name are all stored in the entry.
		        	tvFAuxPropId_FNumber.setText(BaseDataListActivity.SelectBaseData.getFName());
		        	modelEntry.setFAuxPropId(BaseDataListActivity.SelectBaseData.getFID());
		        	modelEntry.setFAuxPropId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
		        	modelEntry.setFAuxPropId_FName(BaseDataListActivity.SelectBaseData.getFName());
	            	
            	}
            }
            else if (ControlId.equals("tvFReturnReason_FName"))
            {
                if (BaseDataListActivity.SelectBaseData != null) {

                    tvFReturnReason_FName.setText(BaseDataListActivity.SelectBaseData.getFName());
                    modelEntry.setFReturnReason(BaseDataListActivity.SelectBaseData.getFID());
                    modelEntry.setFReturnReason_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                    modelEntry.setFReturnReason_FName(BaseDataListActivity.SelectBaseData.getFName());

                }
            }

            else if (ControlId.equals("SearchWord"))
            {
                // The result string for this ControlId goes into the stock field, where the text
                // watcher parses it as a stock barcode.
                String barcode = bundle.getString("result");
                etFStockId_FName.setText(barcode);
            }
        }

    }

	@Override
	public void onDialogItemClick(int dialog_id, int item_id, String item_name) {

        if (dialog_id == 1) {

        	// Splits the chosen text on the dash: "1-" followed by a name gives the code "1",
        	// which is stored as the return type, and the name part is shown and stored as its
        	// name.
        	String FReturnTypeid=item_name.split("[-]")[0];
        	String FReturnTypename=item_name.split("[-]")[1];
			tvFReturnType_FName.setText(FReturnTypename);
			modelEntry.setFReturnType(FReturnTypeid);
			modelEntry.setFReturnType_FName(FReturnTypename);
            return;
        }
	}

	/**
	 * No dialog buttons are used by this screen, so button clicks do nothing.
	 */
	@Override
	public void onDialogButtonClick(int button, boolean cancelled) {
		
	}

}
