/*
 * An Android screen that edits one stock-count gain entry, received as a serializable extra, and
 * hands the edited entry back to the screen that opened it. onCreate binds the views, fills them
 * from the entry, and only then attaches the listeners, so filling the fields does not set off the
 * quantity or date watchers. Stock, location and auxiliary-property picks go through
 * BaseDataListActivity. Each pick returns a "ControlId" extra and is read from its shared static
 * SelectBaseData. A scanned or typed stock barcode in the stock-name field is parsed by a text
 * watcher. Save copies the inputs into the entry, validates them and returns it with ControlId
 * "EditmodelEntry".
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
import com.hj.wms.model.StockCountGainEntry;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;


/**
 * Edits one entry, which arrives through createIntent and goes back through setResult when Save is
 * pressed; the click and dialog callbacks are both handled here.
 */
public class StockCountGainBillEditActivity extends BaseActivity implements View.OnClickListener, AlertDialog.OnDialogButtonClickListener {
    public static final String TAG = "StockCountGainBillEditActivity";
    /**
     * The entry being edited, null until initData reads it; pickers, watchers and Save change its
     * fields in place, and the same object is put into the result.
     */
    public StockCountGainEntry modelEntry = null;
    public TextView tvFMaterialId_FNumber, tvFMaterialId_FName, tvFUnitId_FName, tvFMRAPPQTY, tvFKEAPAMTQTY, tvFMustQty, tvFQty,
    tvFStockId_FNumber,tvFStockLocId_FNumber,tvFAuxPropId_FNumber;
    public EditText etFREALQTY,etFLot_Text,etFProduceDate,etFExpiryDate,etFNOTS,etFStockId_FName;
    /**
     * Stores the entry under the "modelEntry" key, which is the key initData reads back.
     */
    public static Intent createIntent(Context context, StockCountGainEntry entry){
        return BillViewHelper.newIntentWithSerializable(context,StockCountGainBillEditActivity.class, "modelEntry", entry);
    }

    /**
     * The order matters: views must be bound before initData fills them, and listeners are added
     * last so that the initial setText calls do not run the watchers.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stk_stockcountgain_bill_edit);
        initView();
        initData();
        initEvent();
    }

    @Override public Activity getActivity() {
        return StockCountGainBillEditActivity.this;
    }

    public void initView()
    {
        tvFMaterialId_FNumber = findViewById(R.id.tvFMaterialId_FNumber);
        tvFMaterialId_FName = findViewById(R.id.tvFMaterialId_FName);
        tvFStockId_FNumber = findViewById(R.id.tvFStockId_FNumber);
        etFStockId_FName = findViewById(R.id.etFStockId_FName);
        tvFStockLocId_FNumber = findViewById(R.id.tvFStockLocId_FNumber);
        tvFAuxPropId_FNumber=findViewById(R.id.tvFAuxPropId_FNumber);
        tvFUnitId_FName = findViewById(R.id.tvFUnitId_FName);
        tvFMRAPPQTY = findViewById(R.id.tvFMRAPPQTY);
        tvFKEAPAMTQTY = findViewById(R.id.tvFKEAPAMTQTY);
        tvFMustQty = findViewById(R.id.tvFMustQty);
        etFREALQTY = findViewById(R.id.etFREALQTY);
        tvFQty = findViewById(R.id.tvFQty);
        etFLot_Text = findViewById(R.id.etFLot_Text);
        etFProduceDate = findViewById(R.id.etFProduceDate);
        etFExpiryDate = findViewById(R.id.etFExpiryDate);
        etFNOTS = findViewById(R.id.etFNote);
    }

    public void initData() {
        intent = getIntent();
        modelEntry = (StockCountGainEntry) intent.getSerializableExtra("modelEntry");
        if (modelEntry != null) {
            tvFMaterialId_FNumber.setText(modelEntry.getFMaterialId_FNumber());
            tvFMaterialId_FName.setText(modelEntry.getFMaterialId_FName());
            tvFStockId_FNumber.setText(modelEntry.getFStockId_FNumber());
            // The stock name is shown only as a hint, so the field stays empty and free for typing
            // or scanning a stock barcode; an empty name falls back to a generic prompt.
            if(!modelEntry.getFStockId_FName().equals("")) {
                etFStockId_FName.setHint(modelEntry.getFStockId_FName());
            }
            else
            {
                etFStockId_FName.setHint(R.string.can_stock_zone);
            }

            tvFAuxPropId_FNumber.setText(modelEntry.getFAuxPropId_FName());
            tvFStockLocId_FNumber.setText(modelEntry.getFStockLocId_FName());
            // The location row is shown when the entry already has a location id above zero or
            // location management is open for it.
            if(modelEntry.getFStockLocId()>0 || modelEntry.getFIsOpenLocation())
            {
                findViewById(R.id.llUserStockLoc).setVisibility(View.VISIBLE);
            }
            else
            {
                findViewById(R.id.llUserStockLoc).setVisibility(View.GONE);
            }

            // The lot row appears only for batch-managed materials, and Save requires a lot in
            // that same case.
            if(modelEntry.getFIsBatchManage()) {
                findViewById(R.id.llFLot_Text).setVisibility(View.VISIBLE);
            }
            else
            {
                findViewById(R.id.llFLot_Text).setVisibility(View.GONE);
            }

            // The production and expiry date rows appear only when the shelf-life flag is set,
            // which is the same flag that gates CulFExpiryDate and the date checks on Save.
            if (modelEntry.getFIsKFPeriod()) {
                BillViewHelper.setViewsVisibility(this, R.id.llFProduceDate, View.VISIBLE, R.id.llFExpiryDate, View.VISIBLE);
            } else {
                BillViewHelper.setViewsVisibility(this, R.id.llFProduceDate, View.GONE, R.id.llFExpiryDate, View.GONE);
            }
            // The must-qty label and the real-qty input are filled by the same helper call with
            // the same arguments, so the counted quantity starts out showing the same text as the
            // book quantity.
            BillViewHelper.setMustQtyText(modelEntry,new StringBuilder(),"",tvFMustQty);
            BillViewHelper.setMustQtyText(modelEntry,new StringBuilder(),"", etFREALQTY);
            // The gain quantity, which the real-qty watcher later recomputes as the real quantity
            // minus the must quantity.
            tvFQty.setText(modelEntry.getFQty()+"");

            etFLot_Text.setText(modelEntry.getFLot_Text());
            etFProduceDate.setText(modelEntry.getFProduceDate());
            etFExpiryDate.setText(modelEntry.getFExpiryDate());
            etFNOTS.setText(modelEntry.getFNote()+"");
        }
    }
    public void initEvent() {
        // Save, the aux-property row, both stock rows and the scan button all route into onClick,
        // which dispatches on the view id.
        BillViewHelper.setClickListeners(this, R.id.btn_save,this,R.id.llFAuxPropId,this);
        BillViewHelper.setClickListeners(this,R.id.llUserStock,this,R.id.llUserStockLoc,this);
        findViewById(R.id.btn_qrcode).setOnClickListener(this);
        // Watches the stock-name field for a stock barcode, whether it was typed or filled in by a
        // scan; text without the stock prefix is left alone.
        etFStockId_FName.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override public void afterTextChanged(Editable s) {
                String stoclocStr = etFStockId_FName.getText().toString().trim();

                // a scanned stock barcode fills in stock and stock location
                if (BillViewHelper.startsWithStockPrefix(WmsApplication.instance, stoclocStr)) {

                    // The parsed barcode supplies the stock id and number; the stock name on the
                    // entry is not set from it here.
                    BarCodeSetting model = BarCodeHelper.parseBarCode(stoclocStr);
                    modelEntry.setFStockId(model.getFStockId());
                    modelEntry.setFStockId_FNumber(model.getFStockId_FNumber());

                    // A helper result above zero means the barcode carried a location, so the
                    // location is taken from the barcode and location management is switched on.
                    if(0 < BillViewHelper.copyStockLocId(model,modelEntry)) {
                        modelEntry.setFStockLocId(model.getFStockLocId());
                        modelEntry.setFStockLocId_FNumber(model.getFStockLocId_FNumber());
                        modelEntry.setFStockLocId_FName(model.getFStockLocId_FName());
                        modelEntry.setFIsOpenLocation(true);
                    }
                    else
                    {
                        // With no location in the barcode, every location field is reset and
                        // location management is switched off, so no location from the previous
                        // stock is left behind.
                        modelEntry.setFStockLocId(0);
                        modelEntry.setFStockLocId_FNumber("");
                        modelEntry.setFStockLocId_FName("");
                        modelEntry.setFIsOpenLocation(false);
                    }

                    tvFStockId_FNumber.setText(modelEntry.getFStockId_FNumber());
                    // Clearing the field runs this watcher again with empty text; it also removes
                    // the raw barcode so the hint shows instead.
                    etFStockId_FName.setText("");
                    if(!modelEntry.getFStockId_FName().equals("")) {
                        etFStockId_FName.setHint(modelEntry.getFStockId_FName());
                    }
                    else
                    {
                        etFStockId_FName.setHint(R.string.can_stock_zone);
                    }
                    tvFStockLocId_FNumber.setText(modelEntry.getFStockLocId_FName());
                    // Here the location row follows the location id alone, unlike initData, which
                    // also shows the row when location management is open.
                    if(modelEntry.getFStockLocId()>0)
                        findViewById(R.id.llUserStockLoc).setVisibility(View.VISIBLE);
                    else
                        findViewById(R.id.llUserStockLoc).setVisibility(View.GONE);
                }
            }
        });
        // Recomputes the gain on every keystroke: a real quantity of 12 with a must quantity of 10
        // shows 2.0. Empty or non-numeric text throws, and the exception is ignored, so the label
        // keeps its last value.
        etFREALQTY.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void afterTextChanged(Editable s) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                String strFREALQTY = StringUtils.getString(s);
                try {
                    double qty = Double.parseDouble(strFREALQTY)-modelEntry.getFMustQty();
                    tvFQty.setText(qty + "");
                } catch (Exception ex) {}
            }
        });

        // Each change to the production date recomputes the expiry date at once.
        etFProduceDate.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void afterTextChanged(Editable s) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                CulFExpiryDate();
            }
        });
    }

    /**
     * Only for shelf-life materials. It parses the production date as yyyy-MM-dd and adds the
     * period in days (D/日), months (M/月) or years (Y/年). Any other unit leaves the expiry equal to
     * the production date. Calendar clamps month ends, so one month after the 31st lands on the
     * last day of a shorter month. A partly typed date fails to parse, and the expiry is left
     * unchanged.
     */
    public void CulFExpiryDate() {
        if(modelEntry.getFIsKFPeriod()) {
            DateFormat format = BillViewHelper.createDateFormat("yyyy-MM-dd", false);
            try {
                Date dt = format.parse(etFProduceDate.getText().toString());
                Calendar c = Calendar.getInstance();
                c.setTime(dt);
                if (modelEntry.getFExpUnit().equals("D") || modelEntry.getFExpUnit().equals("日")) {
                    c.add(Calendar.DATE, modelEntry.getFExpPeriod());
                } else if (modelEntry.getFExpUnit().equals("M") || modelEntry.getFExpUnit().equals("月")) {
                    c.add(Calendar.MONTH, modelEntry.getFExpPeriod());
                } else if (modelEntry.getFExpUnit().equals("Y") || modelEntry.getFExpUnit().equals("年")) {
                    c.add(Calendar.YEAR, modelEntry.getFExpPeriod());
                }
                String strExpirydate = format.format(c.getTime());
                // The computed expiry goes into the entry as well as the field, so it holds even
                // before Save re-reads the field.
                modelEntry.setFExpiryDate(strExpirydate);
                etFExpiryDate.setText(modelEntry.getFExpiryDate());
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Only RESULT_OK is handled, and the "ControlId" extra tells which picker or scan returned.
     * The chosen row is read from BaseDataListActivity's static SelectBaseData rather than from
     * the intent, and each branch skips when it is null.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK) {
            Bundle extras = data.getExtras();
            String ControlId = extras.getString("ControlId");
            if(ControlId.equals("tvFStockId_FNumber")) {
                if (BaseDataListActivity.SelectBaseData!=null) {
                    tvFStockId_FNumber.setText(BaseDataListActivity.SelectBaseData.getFNumber());
                    modelEntry.setFStockId(BaseDataListActivity.SelectBaseData.getFID());
                    modelEntry.setFStockId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                    modelEntry.setFStockId_FName(BaseDataListActivity.SelectBaseData.getFName());
                    if(!modelEntry.getFStockId_FName().equals("")) {
                        etFStockId_FName.setHint(modelEntry.getFStockId_FName());
                    }
                    else
                    {
                        etFStockId_FName.setHint(R.string.can_stock_zone);
                    }

                    // Choosing a stock wipes the location, since the old location belonged to the
                    // previous stock.
                    tvFStockLocId_FNumber.setText("");
                    modelEntry.setFStockLocId(0);
                    modelEntry.setFStockLocId_FNumber("");
                    modelEntry.setFStockLocId_FName("");
                    if(BaseDataListActivity.SelectBaseData.getFEx01().equals("1"))//是否启用货位参数
                    {
                        // The helper both sets the entry's location-open flag and shows or hides
                        // the location row, so the flag and the row stay matched.
                        BillViewHelper.setLocationOpen(true, modelEntry, this,R.id.llUserStockLoc,View.VISIBLE);
                    }
                    else
                    {
                        BillViewHelper.setLocationOpen(false, modelEntry, this,R.id.llUserStockLoc,View.GONE);
                    }
                }
            }
            else if(ControlId.equals("tvFStockLocId_FNumber"))
            {
                if (BaseDataListActivity.SelectBaseData!=null) {
                    tvFStockLocId_FNumber.setText(BaseDataListActivity.SelectBaseData.getFName());
                    modelEntry.setFStockLocId(BaseDataListActivity.SelectBaseData.getFID());
                    modelEntry.setFStockLocId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                    modelEntry.setFStockLocId_FName(BaseDataListActivity.SelectBaseData.getFName());
                }
            }
            else if(ControlId.equals("tvFAuxPropId_FNumber")) {
                if (BaseDataListActivity.SelectBaseData!=null) {
                    tvFAuxPropId_FNumber.setText(BaseDataListActivity.SelectBaseData.getFName());
                    modelEntry.setFAuxPropId(BaseDataListActivity.SelectBaseData.getFID());
                    modelEntry.setFAuxPropId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                    modelEntry.setFAuxPropId_FName(BaseDataListActivity.SelectBaseData.getFName());
                }
            }
            else if(ControlId.equals("SearchWord"))//扫码结果
            {
                // Putting the scan text into the stock-name field hands it to that field's barcode
                // watcher, the same path as the scan button.
                String SearchStr=extras.getString("result");
                etFStockId_FName.setText(SearchStr);
            }
        }
    }

    /**
     * Required by the dialog listener interface; this screen takes no action on dialog buttons.
     */
    @Override public void onDialogButtonClick(int viewId, boolean isPositiveBtn) {}

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                double realQty;
                try {
                    // A quantity that cannot be parsed stops the save with a toast and leaves the
                    // entry unchanged.
                    realQty = BillViewHelper.parseDoubleText(etFREALQTY);
                } catch (NumberFormatException e) {
                    showShortToast("数量格式错误！");
                    return;
                }
                // FQty first receives the real quantity and then has the must quantity subtracted.
                // A real quantity of 12 with a must quantity of 10 stores 2, which matches the
                // live label.
                modelEntry.setFQty(realQty);

                modelEntry.setFQty(modelEntry.getFQty()-modelEntry.getFMustQty());

                // The text inputs are copied into the entry before validation because every check
                // below reads the entry rather than the views.
                BillViewHelper.setLotTextFromText(etFLot_Text, modelEntry);
                BillViewHelper.setProduceDateFromText(etFProduceDate, modelEntry);
                BillViewHelper.setExpiryDateFromText(etFExpiryDate, modelEntry);
                BillViewHelper.setNoteFromText(etFNOTS,modelEntry);

                // Checks run in order: lot, production date present, expiry present, production
                // date format, and then expiry format. The first one that fails shows a toast and
                // returns with the screen still open, but the entry's fields have already been
                // updated.
                if(modelEntry.getFIsBatchManage() && modelEntry.getFLot_Text().equals(""))
                {
                    showShortToast("物料启用批号管理，批号不能为空！");
                    return;
                }
                else if(modelEntry.getFIsKFPeriod()  && modelEntry.getFProduceDate().equals(""))
                {
                    showShortToast("物料启用有效期管理，生产日期不能为空！");
                    return;
                }
                else if(modelEntry.getFIsKFPeriod() && modelEntry.getFExpiryDate().equals(""))
                {
                    showShortToast("物料启用保质期管理，有效期至不能为空！");
                    return;
                }
                else if(modelEntry.getFIsKFPeriod() && !modelEntry.getFProduceDate().equals("")) {
                    // The regex checks only the shape of the date; the parse that follows rejects
                    // text that has the right shape but cannot be read as a date.
                    Pattern p = Pattern.compile("[0-9]{4}-[0-9]{2}-[0-9]{2}");
                    if (!BillViewHelper.matchesProduceDate(modelEntry, p)) {
                        showShortToast("生产日期格式错误！");
                        return;
                    } else {
                        DateFormat format = BillViewHelper.createDateFormat("yyyy-MM-dd", false);
                        try {
                            format.parse(modelEntry.getFProduceDate());
                        } catch (Exception ex) {
                            showShortToast("生产日期格式错误！");
                            return;
                        }
                    }
                }
                // A separate if rather than part of the else-if chain, so it still runs after the
                // production-date format check passes.
                if(modelEntry.getFIsKFPeriod() && !modelEntry.getFExpiryDate().equals("")) {
                    Pattern p = Pattern.compile("[0-9]{4}-[0-9]{2}-[0-9]{2}");
                    if (!BillViewHelper.matchesExpiryDate(modelEntry, p)) {
                        showShortToast("有效期至格式错误！");
                        return;
                    } else {
                        DateFormat format = BillViewHelper.createDateFormat("yyyy-MM-dd", false);
                        try {
                            format.parse(modelEntry.getFExpiryDate());
                        } catch (Exception ex) {
                            showShortToast("有效期至格式错误！格式为yyyy-MM-dd");
                            return;
                        }
                    }
                }
                // The caller gets the edited entry under "modelEntry", tagged with ControlId
                // "EditmodelEntry".
                Intent intent = BillViewHelper.emptyIntentFrom(this);
                BillViewHelper.putStringExtra("ControlId", "EditmodelEntry", intent)
                        .putExtra("modelEntry", modelEntry);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            case R.id.llUserStock:
                // Every picker uses request code 1; onActivityResult tells them apart only by the
                // ControlId passed here.
                toActivity(BaseDataListActivity.createIntent(context, BaseDataForms.stockForm, "tvFStockId_FNumber"),1);
                break;
            case R.id.llUserStockLoc:
                // The location list is filtered by the entry's current stock, so a stock should be
                // picked before its location.
                toActivity(BaseDataListActivity.createIntent(context, BillViewHelper.setFilterByStockId(modelEntry,new StringBuilder(),"",BaseDataForms.stockLocForm), "tvFStockLocId_FNumber"),1);
                break;
            case R.id.llFAuxPropId:
                // The auxiliary-property list is filtered by the entry's material.
                toActivity(BaseDataListActivity.createIntent(context,BillViewHelper.setFilterByMaterial(modelEntry,new StringBuilder(),"",BaseDataForms.auxPropForm),"tvFAuxPropId_FNumber"),1);
                break;
            case R.id.btn_qrcode:
                // The scanned text lands in the stock-name field, where the text watcher parses it
                // when it is a stock barcode.
                QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback(){

                    @Override
                    public void onScanSuccess(ScanResult result) {
                        etFStockId_FName.setText(result.getContent());
                    }

                });
                break;
        }
    }
}
