/*
 * Edits one sales return notice entry passed in through the intent and hands the changed entry
 * back to the caller as the activity result. onCreate binds the views, fills them from the entry,
 * then attaches listeners. Stock, location and auxiliary property are picked in
 * BaseDataListActivity, and the choice comes back through onActivityResult and the static
 * SelectBaseData; a scanned or typed stock barcode in the stock name box sets stock and location
 * directly. Typing a production date recomputes the expiry date from the entry's shelf-life
 * period. The save button checks quantity, lot and dates before returning the entry with ControlId
 * "EditmodelEntry".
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
import com.hj.wms.model.BaseDataFormModel;
import com.hj.wms.model.SalReturnNoticeEntry;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;


/**
 * One onClick handles the save button, the scan button and the three picker rows registered in
 * initEvent; the dialog button callback is left empty here.
 */
public class SalOutStockToSalReturnStockBillEditActivity extends BaseActivity implements View.OnClickListener, AlertDialog.OnDialogButtonClickListener {
    public static final String TAG = "SalOutStockToSalReturnStockBillEditActivity";

    public TextView tvFMaterialId_FNumber;
    public TextView tvFMaterialId_FName;
    public TextView tvFAuxPropId_FNumber;
    public TextView tvFStockId_FNumber;
    /**
     * Serves both as the input box for a stock barcode and, through its hint, as the display of
     * the current stock name; its text is cleared once a barcode is applied.
     */
    public EditText etFStockId_FName;
    public TextView tvFStockLocId_FNumber;

    public TextView tvFUnitId_FName;
    public TextView tvFMUSTQTY;
    public EditText etFREALQTY;
    public EditText etFLot_Text;
    public EditText etFProduceDate;
    public EditText etFExpiryDate;
    public EditText etFNote;

    /**
     * The entry being edited. initData fills it from the intent, every picker, scan and save step
     * changes it in place, and save sends it back whole. It stays null if the intent carried none.
     */
    public SalReturnNoticeEntry modelEntry = null;

    /**
     * Binds each field to its view in the layout set in onCreate; it must run before initData and
     * initEvent, which both use these fields.
     */
    public void initView() {
        tvFMaterialId_FNumber = (TextView) findViewById(R.id.tvFMaterialId_FNumber);
        tvFMaterialId_FName = (TextView) findViewById(R.id.tvFMaterialId_FName);
        tvFAuxPropId_FNumber = (TextView) findViewById(R.id.tvFAuxPropId_FNumber);
        tvFStockId_FNumber = (TextView) findViewById(R.id.tvFStockId_FNumber);
        etFStockId_FName = (EditText) findViewById(R.id.etFStockId_FName);
        tvFStockLocId_FNumber = (TextView) findViewById(R.id.tvFStockLocId_FNumber);
        tvFUnitId_FName = (TextView) findViewById(R.id.tvFUnitId_FName);
        tvFMUSTQTY = (TextView) findViewById(R.id.tvFMUSTQTY);
        etFREALQTY = (EditText) findViewById(R.id.etFREALQTY);
        etFLot_Text = (EditText) findViewById(R.id.etFLot_Text);
        etFProduceDate = (EditText) findViewById(R.id.etFProduceDate);
        etFExpiryDate = (EditText) findViewById(R.id.etFExpiryDate);
        etFNote = (EditText) findViewById(R.id.etFNote);
    }

    /**
     * Registers click handling for save, scan and the three picker rows, plus two text watchers.
     * It runs after initData, so filling the boxes from the entry does not fire the watchers,
     * which would otherwise recompute and overwrite the stored expiry date.
     */
    public void initEvent() {
        //点击
        BillViewHelper.setClickListeners(this, R.id.btn_save, this,
                R.id.llFAuxPropId, this);
        BillViewHelper.setClickListeners(this, R.id.llUserStock, this, R.id.llUserStockLoc, this);
        findViewById(R.id.btn_qrcode).setOnClickListener(this);

        //输入框
        etFStockId_FName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs on every change, including text set by a scan or by onActivityResult for
                // SearchWord. Only text with the stock prefix is treated as a barcode; other text
                // is left as typed.
                String barcode= etFStockId_FName.getText().toString().trim();
                if(BillViewHelper.startsWithStockPrefix(WmsApplication.instance,barcode)){
                    BarCodeSetting barCodeSetting= BarCodeHelper.parseBarCode(barcode);
                    modelEntry.setFStockId(barCodeSetting.getFStockId());
                    modelEntry.setFStockId_FNumber(barCodeSetting.getFStockId_FNumber());
                    // The returned location id picks the branch. A positive id takes the location
                    // from the barcode and marks the stock as location-managed. Zero or less
                    // clears the location and marks it as not location-managed.
                    long FStockLocId= BillViewHelper.copyStockLocId(barCodeSetting,modelEntry);
                    if(FStockLocId>0){
                        modelEntry.setFStockLocId(barCodeSetting.getFStockLocId());
                        modelEntry.setFStockLocId_FNumber(barCodeSetting.getFStockLocId_FNumber());
                        modelEntry.setFStockLocId_FName(barCodeSetting.getFStockLocId_FName());
                        modelEntry.setFIsOpenLocation(true);
                    }else{
                        modelEntry.setFStockLocId(0L);
                        modelEntry.setFStockLocId_FNumber("");
                        modelEntry.setFStockLocId_FName("");
                        modelEntry.setFIsOpenLocation(false);
                    }
                    tvFStockId_FNumber.setText(modelEntry.getFStockId_FNumber());
                    // Clearing the box changes the text again, so this watcher runs once more with
                    // an empty string.
                    etFStockId_FName.setText("");
                    // An empty stock name falls back to the can_stock_zone hint string; initData
                    // and onActivityResult make the same choice.
                    if (!modelEntry.getFStockId_FName().equals("")) {
                        etFStockId_FName.setHint(modelEntry.getFStockId_FName());
                    } else {
                        etFStockId_FName.setHint(R.string.can_stock_zone);
                    }
                    tvFStockLocId_FNumber.setText(modelEntry.getFStockLocId_FName());
                    // Here only a positive location id shows the location row, whereas initData
                    // also shows it when the entry is flagged location-managed.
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
                // Recomputed on each keystroke; partly typed dates fail to parse and leave the
                // expiry date as it was.
                CulFExpiryDate();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * Reads the entry under the same "modelEntry" key that createIntent writes and copies it into
     * the views. The location, lot and production/expiry rows are shown or hidden from the entry's
     * flags. With no entry, the views keep their layout defaults.
     */
    public void initData() {
        intent = getIntent();
        modelEntry = (SalReturnNoticeEntry) intent.getSerializableExtra("modelEntry");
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
            // Shows the location row when a location is already set or the stock is flagged
            // location-managed, so an empty location can still be picked.
            if (modelEntry.getFStockLocId() > 0 || modelEntry.getFIsOpenLocation()) {
                findViewById(R.id.llUserStockLoc).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.llUserStockLoc).setVisibility(View.GONE);
            }
            if (modelEntry.getFIsBatchManage()) {
                findViewById(R.id.llFLot_Text).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.llFLot_Text).setVisibility(View.GONE);
            }
            if (modelEntry.getFIsKFPeriod()) {
                BillViewHelper.setViewsVisibility(this,R.id.llFProduceDate,View.VISIBLE,R.id.llFExpiryDate,View.VISIBLE);
            } else {
                BillViewHelper.setViewsVisibility(this,R.id.llFProduceDate,View.GONE,R.id.llFExpiryDate,View.GONE);
            }
            tvFUnitId_FName.setText(modelEntry.getFUnitId_FName());
            // tvFMUSTQTY is display-only, while etFREALQTY is parsed back into the entry on save.
            BillViewHelper.setMustQtyText(modelEntry, new StringBuilder(), "", tvFMUSTQTY);
            BillViewHelper.setQtyText(modelEntry, new StringBuilder(), "", etFREALQTY);
            etFLot_Text.setText(modelEntry.getFLot_Text());
            // Setting this text does not recompute the expiry date, because the watcher is
            // attached later in initEvent.
            etFProduceDate.setText(modelEntry.getFProduceDate());
            etFExpiryDate.setText(modelEntry.getFExpiryDate());
            etFNote.setText(modelEntry.getFNote());
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_sal_outstock_to_sal_return_stock_bill_edit);
        initView();
        initData();
        initEvent();
    }

    /**
     * Handles results from the pickers that onClick launches with request code 1, and from a
     * search with ControlId SearchWord. requestCode is not checked; the ControlId extra picks the
     * branch and matches the controlName passed to BaseDataListActivity. Picker choices are read
     * from the static BaseDataListActivity.SelectBaseData, not from the intent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            Bundle result = data.getExtras();
            String controlId = result.getString("ControlId");
            if (controlId.equals("tvFStockId_FNumber")) {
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
                    // A new stock makes the old location invalid, so the location is cleared
                    // before the new stock's location flag is applied.
                    tvFStockLocId_FNumber.setText("");
                    modelEntry.setFStockLocId(0L);
                    modelEntry.setFStockLocId_FNumber("");
                    modelEntry.setFStockLocId_FName("");
                    // FEx01 equal to "1" marks the picked stock as location-managed; that flag and
                    // the matching row visibility are passed together to setLocationOpen.
                    if (BaseDataListActivity.SelectBaseData.getFEx01().equals("1")) {
                        BillViewHelper.setLocationOpen(true, modelEntry, this, R.id.llUserStockLoc, View.VISIBLE);
                    } else {
                        BillViewHelper.setLocationOpen(false, modelEntry, this, R.id.llUserStockLoc, View.GONE);
                    }
                }
            } else if (controlId.equals("tvFStockLocId_FNumber")) {
                if (BaseDataListActivity.SelectBaseData != null) {
                    tvFStockLocId_FNumber.setText(BaseDataListActivity.SelectBaseData.getFName());
                    modelEntry.setFStockLocId(BaseDataListActivity.SelectBaseData.getFID());
                    modelEntry.setFStockLocId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                    modelEntry.setFStockLocId_FName(BaseDataListActivity.SelectBaseData.getFName());
                }
            } else if (controlId.equals("tvFAuxPropId_FNumber")) {
                if (BaseDataListActivity.SelectBaseData != null) {
                    tvFAuxPropId_FNumber.setText(BaseDataListActivity.SelectBaseData.getFName());
                    modelEntry.setFAuxPropId(BaseDataListActivity.SelectBaseData.getFID());
                    modelEntry.setFAuxPropId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                    modelEntry.setFAuxPropId_FName(BaseDataListActivity.SelectBaseData.getFName());
                }
            } else if (controlId.equals("SearchWord")) {
                // Putting the barcode into the stock name box hands it to the text watcher in
                // initEvent, which does the parsing.
                String barCode = result.getString("result");
                etFStockId_FName.setText(barCode);
            }
        }
    }


    /**
     * Save and scan finish inside the switch and return. Each of the three picker rows picks a
     * form and a control name, then breaks out to the shared launch at the end. Other ids return
     * without doing anything.
     */
    @Override
    public void onClick(View v) {
        BaseActivity activity = null;
        BaseDataFormModel form = null;
        String controlName = "";
        switch (v.getId()) {
            case R.id.btn_save: {
                double qty;
                try {
                    // A quantity that can't be parsed stops the save before any field of the entry
                    // is changed.
                    qty = BillViewHelper.parseDoubleText(etFREALQTY);
                } catch (NumberFormatException e) {
                    showShortToast("数量格式错误！");
                    return;
                }
                modelEntry.setFQty(qty);
                // The text fields are copied into the entry before the checks, so they stay stored
                // on the entry even when a check fails and the activity stays open.
                BillViewHelper.setLotTextFromText(etFLot_Text,modelEntry);
                BillViewHelper.setProduceDateFromText(etFProduceDate,modelEntry);
                BillViewHelper.setExpiryDateFromText(etFExpiryDate,modelEntry);
                BillViewHelper.setNoteFromText(etFNote,modelEntry);
                // Checks run in a fixed order and stop at the first failure: the lot for
                // batch-managed materials, then both dates for shelf-life materials, then the
                // format of each date.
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
                if (modelEntry.getFIsKFPeriod() && !modelEntry.getFProduceDate().equals("")) {
                    // The regex only checks the four-two-two digit layout; the parse that follows
                    // is a second check that the formatter accepts the text as a date.
                    String strPattern = "[0-9]{4}-[0-9]{2}-[0-9]{2}";
                    Pattern pattern = Pattern.compile(strPattern);
                    if(!BillViewHelper.matchesProduceDate(modelEntry,pattern)){
                        showShortToast("生产日期格式错误！");
                        return;
                    }
                    DateFormat formatter = BillViewHelper.createDateFormat("yyyy-MM-dd",false);
                    try {
                        formatter.parse(modelEntry.getFProduceDate());
                    } catch (Exception e) {
                        showShortToast("生产日期格式错误！");
                        return;
                    }
                }
                if (modelEntry.getFIsKFPeriod() && !modelEntry.getFExpiryDate().equals("")) {
                    String strPattern = "[0-9]{4}-[0-9]{2}-[0-9]{2}";
                    Pattern pattern = Pattern.compile(strPattern);
                    if(!BillViewHelper.matchesExpiryDate(modelEntry,pattern)){
                        showShortToast("有效期至格式错误！");
                        return;
                    }
                    DateFormat formatter = BillViewHelper.createDateFormat("yyyy-MM-dd",false);
                    try {
                        formatter.parse(modelEntry.getFExpiryDate());
                    } catch (Exception e) {
                        showShortToast("有效期至格式错误！格式为yyyy-MM-dd");
                        return;
                    }
                }
                // The result carries ControlId "EditmodelEntry" so the caller can tell it apart
                // from other results, together with the whole edited entry.
                Intent intent = BillViewHelper.emptyIntentFrom(this);
                BillViewHelper.putStringExtra("ControlId", "EditmodelEntry",intent)
                        .putExtra("modelEntry", modelEntry);
                this.setResult(RESULT_OK, intent);
                finish();
            }
            return;
            case R.id.btn_qrcode:
                // The scanned content goes into the stock name box, so the text watcher parses it
                // like typed input.
                QrManager.getInstance().startScan(this.getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult s) {
                        etFStockId_FName.setText(s.getContent());
                    }
                });
                return;
            case R.id.llFAuxPropId:
                activity = this.context;
                form = BaseDataForms.auxPropForm;
                form =  BillViewHelper.setFilterByMaterial(modelEntry, new StringBuilder(), "", form);
                controlName = "tvFAuxPropId_FNumber";
                break;
            case R.id.llUserStock:
                activity = this.context;
                form = BaseDataForms.stockForm;
                controlName = "tvFStockId_FNumber";
                break;
            case R.id.llUserStockLoc:
                activity = this.context;
                form = BaseDataForms.stockLocForm;
                form =  BillViewHelper.setFilterByStockId(modelEntry, new StringBuilder(), "", form);
                controlName = "tvFStockLocId_FNumber";
                break;
            default:
                return;
        }
        // Request code 1 is used for all three pickers; the chosen record comes back through
        // BaseDataListActivity.SelectBaseData, which onActivityResult reads.
        toActivity(BaseDataListActivity.createIntent(activity, form, controlName), 1);
    }


    @Override
    public void onDialogButtonClick(int dialogId, boolean isPositive) {

    }

    /**
     * Returns this activity, which onClick passes to QrManager.startScan.
     */
    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * For shelf-life materials, sets the expiry date to the production date plus FExpPeriod in the
     * unit FExpUnit (D/日, M/月 or Y/年) and writes it to both the entry and the expiry box. For
     * example, a period of 6 with unit M adds six months through Calendar.MONTH. Any other unit
     * adds nothing, so the expiry equals the production date. A parse failure is swallowed and
     * changes nothing.
     */
    public void CulFExpiryDate() {
        if (modelEntry.getFIsKFPeriod()) {
            DateFormat formatter = BillViewHelper.createDateFormat("yyyy-MM-dd",false);
            try {
                Date date = formatter.parse(etFProduceDate.getText().toString());
                Calendar c = Calendar.getInstance();
                c.setTime(date);
                if (modelEntry.getFExpUnit().equals("D") || modelEntry.getFExpUnit().equals("日")) {
                    c.add(Calendar.DAY_OF_MONTH, modelEntry.getFExpPeriod());
                } else if (modelEntry.getFExpUnit().equals("M") || modelEntry.getFExpUnit().equals("月")) {
                    c.add(Calendar.MONTH, modelEntry.getFExpPeriod());
                } else if (modelEntry.getFExpUnit().equals("Y") || modelEntry.getFExpUnit().equals("年")) {
                    c.add(Calendar.YEAR, modelEntry.getFExpPeriod());
                }
                // Formatting with the same formatter keeps the yyyy-MM-dd form that the save
                // checks require.
                String dateStr = formatter.format(c.getTime());
                modelEntry.setFExpiryDate(dateStr);
                etFExpiryDate.setText(modelEntry.getFExpiryDate());
            } catch (Exception e) {

            }
        }
    }

    /**
     * Builds the launch intent with the entry serialized under "modelEntry", the key initData
     * reads back.
     */
    public static Intent createIntent(Context context, SalReturnNoticeEntry modelEntry) {
        return BillViewHelper.newIntentWithSerializable(context, SalOutStockToSalReturnStockBillEditActivity.class,
                "modelEntry", modelEntry);
    }

}
