/*
 * Shows one purchase-return entry, passed in serialized, in an editable form, and hands the edited
 * entry back to the calling screen. onCreate fills the views from the entry before it attaches the
 * listeners. After that, scanned stock barcodes, picker results from BaseDataListActivity and the
 * produce-date field write straight into the shared modelEntry. The save button copies the typed
 * quantities, lot, dates and note into it. It then checks them against the batch and shelf-life
 * flags and returns it with RESULT_OK. Picker results are matched by a ControlId string, and the
 * chosen record is read from a static field of the list activity.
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
import com.hj.wms.model.PurMrappEntry;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;


/**
 * It is its own click listener for the save, scan and picker rows, and its own dialog listener,
 * whose callback does nothing.
 */
public class ReceiveBillToPurMrbBillEditActivity extends BaseActivity implements View.OnClickListener, AlertDialog.OnDialogButtonClickListener {

    public static final String TAG = "ReceiveBillToPurMrbBillEditActivity";

    /**
     * The entry travels as a Serializable extra under the key "modelEntry", which is the key
     * initData reads it back with. Any caller must pass a PurMrappEntry, or the cast in initData
     * fails.
     */
    public static Intent createIntent(Context context, PurMrappEntry modelEntry) {
        return BillViewHelper.newIntentWithSerializable(context, ReceiveBillToPurMrbBillEditActivity.class, "modelEntry", modelEntry);
    }

    /**
     * TextViews only display values, while the EditText fields are read back into modelEntry when
     * the user saves. The exception is etFStockId_FName, which is a scan/search input whose hint
     * shows the current stock name.
     */
    public TextView tvFMaterialId_FNumber;
    public TextView tvFMaterialId_FName;
    public TextView tvFStockId_FNumber;
    public EditText etFStockId_FName;
    public TextView tvFStockLocId_FNumber;
    public TextView tvFAuxPropId_FNumber;
    public TextView tvFUnitId_FName;
    public TextView tvFMRAPPQTY;
    public TextView tvFKEAPAMTQTY;
    public EditText etFRMREALQTY;
    public EditText etFREPLENISHQTY;
    public EditText etFLot_Text;
    public EditText etFProduceDate;
    public EditText etFExpiryDate;
    public EditText etFNOTS;

    /**
     * This is the one entry being edited, shared by every listener here. The watchers, picker
     * results and save handler change it in place, and the same object is put into the result
     * intent.
     */
    public PurMrappEntry modelEntry = null;


    /**
     * Hands this activity to the QR scanner as the host that starts the scan.
     */
    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onDialogButtonClick(int button, boolean isLongClick) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_bill_to_purmrb_bill_edit);
        initView();
        // initData must run before initEvent. Filling the quantity and produce-date fields while
        // no watchers are attached keeps the loaded values: it does not mirror the real quantity
        // or recompute the expiry date over them.
        initData();
        initEvent();
    }

    public void initView() {
        tvFMaterialId_FNumber = findViewById(R.id.tvFMaterialId_FNumber);
        tvFMaterialId_FName = findViewById(R.id.tvFMaterialId_FName);
        tvFStockId_FNumber = findViewById(R.id.tvFStockId_FNumber);
        etFStockId_FName = findViewById(R.id.etFStockId_FName);
        tvFStockLocId_FNumber = findViewById(R.id.tvFStockLocId_FNumber);
        tvFAuxPropId_FNumber = findViewById(R.id.tvFAuxPropId_FNumber);
        tvFUnitId_FName = findViewById(R.id.tvFUnitId_FName);
        tvFMRAPPQTY = findViewById(R.id.tvFMRAPPQTY);
        tvFKEAPAMTQTY = findViewById(R.id.tvFKEAPAMTQTY);
        etFRMREALQTY = findViewById(R.id.etFRMREALQTY);
        etFREPLENISHQTY = findViewById(R.id.etFREPLENISHQTY);
        etFLot_Text = findViewById(R.id.etFLot_Text);
        etFProduceDate = findViewById(R.id.etFProduceDate);
        etFExpiryDate = findViewById(R.id.etFExpiryDate);
        etFNOTS = findViewById(R.id.etFNOTS);
    }


    /**
     * Does nothing when the extra is absent, which leaves every field empty. Later handlers still
     * read modelEntry without checking it.
     */
    public void initData() {
        intent = getIntent();
        modelEntry = (PurMrappEntry) intent.getSerializableExtra("modelEntry");
        if (modelEntry != null) {
            tvFMaterialId_FNumber.setText(modelEntry.getFMaterialId_FNumber());
            tvFMaterialId_FName.setText(modelEntry.getFMaterialId_FName());
            tvFStockId_FNumber.setText(modelEntry.getFStockId_FNumber());
            // The stock name is shown only as a hint, so the field stays empty for scanning. An
            // empty name falls back to the generic stock-zone prompt string.
            if (!modelEntry.getFStockId_FName().equals("")) {
                etFStockId_FName.setHint(modelEntry.getFStockId_FName());
            } else {
                etFStockId_FName.setHint(R.string.can_stock_zone);
            }

            tvFAuxPropId_FNumber.setText(modelEntry.getFAuxPropId_FName());
            tvFStockLocId_FNumber.setText(modelEntry.getFStockLocId_FName());
            // The location row is shown when location management is open for the entry or it
            // already has a location id above zero.
            if (modelEntry.getFIsOpenLocation() || modelEntry.getFStockLocId() > 0) {
                // 必须为启用了仓位管理
                findViewById(R.id.llUserStockLoc).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.llUserStockLoc).setVisibility(View.GONE);
            }
            // Each management flag on the entry decides whether its input row is shown. The save
            // handler checks the same flags before it requires a lot or dates.
            if (modelEntry.getFIsBatchManage()) {
                //启用了批号管理
                findViewById(R.id.llFLot_Text).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.llFLot_Text).setVisibility(View.GONE);
            }
            if (modelEntry.getFIsKFPeriod()) {
                //启用了保质期管理
                BillViewHelper.setViewsVisibility(this, R.id.llFProduceDate, View.VISIBLE, R.id.llFExpiryDate, View.VISIBLE);
            } else {
                BillViewHelper.setViewsVisibility(this, R.id.llFProduceDate, View.GONE, R.id.llFExpiryDate, View.GONE);
            }

            tvFUnitId_FName.setText(modelEntry.getFUnitId_FName());
            // The requested and actual quantities are formatted through BillViewHelper with an
            // empty prefix. The replenish and other numbers are plain string concatenation.
            BillViewHelper.setMustQtyText(modelEntry, new StringBuilder(), "", tvFMRAPPQTY);
            tvFKEAPAMTQTY.setText(modelEntry.getFKEAPAMTQTY() + "");
            BillViewHelper.setQtyText(modelEntry, new StringBuilder(), "", etFRMREALQTY);
            etFREPLENISHQTY.setText(modelEntry.getFREPLENISHQTY() + "");
            etFLot_Text.setText(modelEntry.getFLot_Text());
            etFProduceDate.setText(modelEntry.getFProduceDate());
            etFExpiryDate.setText(modelEntry.getFExpiryDate());
            etFNOTS.setText(modelEntry.getFNote() + "");
        }
    }

    public void initEvent() {
        BillViewHelper.setClickListeners(this, R.id.btn_save, this,
                R.id.llFAuxPropId, this);
        BillViewHelper.setClickListeners(this, R.id.llUserStock, this,
                R.id.llUserStockLoc, this);
        findViewById(R.id.btn_qrcode).setOnClickListener(this);
        // Turns the stock field into a barcode input: every edit is checked for the stock prefix
        // and, on a match, parsed into a BarCodeSetting.
        etFStockId_FName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String content = etFStockId_FName.getText().toString().trim();
                // Text without the stock prefix is left in the field and ignored, so plain typing
                // changes nothing in modelEntry.
                if (BillViewHelper.startsWithStockPrefix(WmsApplication.instance, content)) {
                    BarCodeSetting setting = BarCodeHelper.parseBarCode(content);
                    // The id, number and name come from the barcode.
                    modelEntry.setFStockId(setting.getFStockId());
                    modelEntry.setFStockId_FNumber(setting.getFStockId_FNumber());

                    // When the barcode yields a location id above zero, the entry takes that
                    // location and location management is switched on. Otherwise the location is
                    // cleared to 0 and empty strings, so a stale location from an earlier stock
                    // does not remain.
                    if (BillViewHelper.copyStockLocId(setting, modelEntry) > 0) {
                        modelEntry.setFStockLocId(setting.getFStockLocId());
                        modelEntry.setFStockLocId_FNumber(setting.getFStockLocId_FNumber());
                        modelEntry.setFStockLocId_FName(setting.getFStockLocId_FName());
                        modelEntry.setFIsOpenLocation(true);
                    } else {
                        modelEntry.setFStockLocId(0L);
                        modelEntry.setFStockLocId_FNumber("");
                        modelEntry.setFStockLocId_FName("");
                        modelEntry.setFIsOpenLocation(false);
                    }
                    tvFStockId_FNumber.setText(modelEntry.getFStockId_FNumber());
                    // Clearing the field re-enters this same watcher with empty text, and the
                    // field is then free for the next scan.
                    etFStockId_FName.setText("");
                    if (!modelEntry.getFStockId_FName().equals("")) {
                        etFStockId_FName.setHint(modelEntry.getFStockId_FName());
                    } else {
                        etFStockId_FName.setHint(R.string.can_stock_zone);
                    }

                    tvFStockLocId_FNumber.setText(modelEntry.getFStockLocId_FName());
                    // Unlike initData, this decides visibility only from the location id, so after
                    // a scan without a location the picker row is hidden.
                    if (modelEntry.getFStockLocId() > 0) {
                        // 必须为启用了仓位管理
                        findViewById(R.id.llUserStockLoc).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.llUserStockLoc).setVisibility(View.GONE);
                    }
                }
            }
        });
        // Each change to the real quantity is copied as raw text into both the KEAPAMT display and
        // the replenish field. For example, typing "12" shows "12" in all three, which overwrites
        // any replenish value typed before.
        etFRMREALQTY.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String txt = StringUtils.getString(s);
                tvFKEAPAMTQTY.setText(txt);
                etFREPLENISHQTY.setText(txt);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Recomputes the expiry date on every keystroke. While the date is incomplete the parse
        // fails and the expiry field keeps its previous value.
        etFProduceDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                CulFExpiryDate();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * All pickers use request code 1, so the result is sent to the right branch by the ControlId
     * extra, which is the string given to BaseDataListActivity.createIntent. The selected record
     * is not in the intent; it is read from the static BaseDataListActivity.SelectBaseData.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String controlId = bundle.getString("ControlId");
            if (controlId.equals("tvFStockId_FNumber")) {
                BaseData baseData = BaseDataListActivity.SelectBaseData;
                if (baseData != null) {
                    tvFStockId_FNumber.setText(baseData.getFNumber());
                    modelEntry.setFStockId(BaseDataListActivity.SelectBaseData.getFID());
                    modelEntry.setFStockId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                    modelEntry.setFStockId_FName(BaseDataListActivity.SelectBaseData.getFName());

                    if (!modelEntry.getFStockId_FName().equals("")) {
                        etFStockId_FName.setHint(modelEntry.getFStockId_FName());
                    } else {
                        etFStockId_FName.setHint(R.string.can_stock_zone);
                    }
                    // A new stock always drops the previous location, because a location belongs
                    // to its stock.
                    tvFStockLocId_FNumber.setText("");
                    modelEntry.setFStockLocId(0L);
                    modelEntry.setFStockLocId_FNumber("");
                    modelEntry.setFStockLocId_FName("");
                    // FEx01 equal to "1" on the chosen stock marks it as location-managed. This
                    // turns on the flag and the location picker row; any other value hides the
                    // row.
                    if (BaseDataListActivity.SelectBaseData.getFEx01().equals("1")) {
                        modelEntry.setFIsOpenLocation(true);
                        findViewById(R.id.llUserStockLoc).setVisibility(View.VISIBLE);
                    } else {
                        modelEntry.setFIsOpenLocation(false);
                        findViewById(R.id.llUserStockLoc).setVisibility(View.GONE);
                    }

                }
            } else if (controlId.equals("tvFStockLocId_FNumber")) {
                BaseData baseData = BaseDataListActivity.SelectBaseData;
                if (baseData != null) {
                    tvFStockLocId_FNumber.setText(baseData.getFName());
                    modelEntry.setFStockLocId(BaseDataListActivity.SelectBaseData.getFID());
                    modelEntry.setFStockLocId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                    modelEntry.setFStockLocId_FName(BaseDataListActivity.SelectBaseData.getFName());
                }
            } else if (controlId.equals("tvFAuxPropId_FNumber")) {
                BaseData baseData = BaseDataListActivity.SelectBaseData;
                if (baseData != null) {
                    tvFAuxPropId_FNumber.setText(baseData.getFName());
                    modelEntry.setFAuxPropId(BaseDataListActivity.SelectBaseData.getFID());
                    modelEntry.setFAuxPropId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                    modelEntry.setFAuxPropId_FName(BaseDataListActivity.SelectBaseData.getFName());
                }
            } else if (controlId.equals("SearchWord")) {
                // Putting the search result into the stock field fires the barcode watcher, so a
                // search is handled exactly like a scan.
                String strBarCode = bundle.getString("result");
                etFStockId_FName.setText(strBarCode);
            }
        }
    }

    /**
     * Save validates in stages and returns at the first failure with a toast. The activity
     * finishes only when every check passes.
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.btn_save: {

                // Both quantities are parsed before modelEntry is touched, so a bad number leaves
                // the entry unchanged.
                double fQty, replenishQty;
                try {
                    fQty = BillViewHelper.parseDoubleText(etFRMREALQTY);
                    replenishQty = BillViewHelper.parseDoubleText(etFREPLENISHQTY);
                } catch (NumberFormatException e) {
                    showShortToast("数量格式错误！");
                    return;
                }
                // The real quantity is stored both as FQty and as FKEAPAMTQTY, matching the
                // on-screen mirroring done by the quantity watcher.
                modelEntry.setFQty(fQty);
                modelEntry.setFKEAPAMTQTY(fQty);

                modelEntry.setFREPLENISHQTY(replenishQty);

                BillViewHelper.setLotTextFromText(etFLot_Text, modelEntry);
                BillViewHelper.setProduceDateFromText(etFProduceDate, modelEntry);
                BillViewHelper.setExpiryDateFromText(etFExpiryDate, modelEntry);
                BillViewHelper.setNoteFromText(etFNOTS, modelEntry);

                // Empty-value checks run first. A lot is required only for batch-managed
                // materials, and both dates are required only when the shelf-life flag is set.
                if (modelEntry.getFIsBatchManage() && modelEntry.getFLot_Text().equals("")) {//启用了批号
                    showShortToast("物料启用批号管理，批号不能为空！");
                    return;
                }
                if (modelEntry.getFIsKFPeriod() && modelEntry.getFProduceDate().equals("")) {//启用了有效期
                    showShortToast("物料启用有效期管理，生产日期不能为空！");
                    return;
                }
                if (modelEntry.getFIsKFPeriod() && modelEntry.getFExpiryDate().equals("")) {//启用了保质期
                    showShortToast("物料启用保质期管理，有效期至不能为空！");
                    return;
                }

                // A date passes in two steps: the yyyy-MM-dd pattern check through BillViewHelper,
                // then a parse with the same pattern. Text has to pass both.
                if (modelEntry.getFIsKFPeriod() && !modelEntry.getFProduceDate().equals("")) {//启用了有效期
                    Pattern p = Pattern.compile("[0-9]{4}-[0-9]{2}-[0-9]{2}");
                    if (!BillViewHelper.matchesProduceDate(modelEntry, p)) {
                        showShortToast("生产日期格式错误！");
                        return;
                    }
                    DateFormat timeDateFormat = BillViewHelper.createDateFormat("yyyy-MM-dd", false);
                    try {
                        timeDateFormat.parse(modelEntry.getFProduceDate());
                    } catch (Exception e) {
                        showShortToast("生产日期格式错误！");
                        return;
                    }
                }
                if (modelEntry.getFIsKFPeriod() && !modelEntry.getFExpiryDate().equals("")) {
                    Pattern p = Pattern.compile("[0-9]{4}-[0-9]{2}-[0-9]{2}");
                    if (!BillViewHelper.matchesExpiryDate(modelEntry, p)) {
                        showShortToast("有效期至格式错误！");
                        return;
                    }
                    DateFormat timeDateFormat = BillViewHelper.createDateFormat("yyyy-MM-dd", false);
                    try {
                        timeDateFormat.parse(modelEntry.getFExpiryDate());
                    } catch (Exception e) {
                        showShortToast("有效期至格式错误！格式为yyyy-MM-dd");
                        return;
                    }
                }

                // The caller gets ControlId "EditmodelEntry" together with the edited entry under
                // "modelEntry", the same key used by createIntent.
                intent = BillViewHelper.emptyIntentFrom(this);
                BillViewHelper.putStringExtra("ControlId", "EditmodelEntry", intent).putExtra("modelEntry", modelEntry);
                setResult(RESULT_OK, intent);
                finish();
            }
            break;
            case R.id.btn_qrcode: {
                // The scanned content goes into the stock field, where the text watcher decides
                // whether it is a stock barcode.
                QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult result) {
                        etFStockId_FName.setText(result.getContent());
                    }
                });
            }
            break;
            case R.id.llUserStock: {
                // The string passed here comes back as ControlId in onActivityResult and chooses
                // the branch that stores the chosen stock.
                intent = BaseDataListActivity.createIntent(context, BaseDataForms.stockForm,
                        "tvFStockId_FNumber");
                toActivity(intent, 1);
            }
            break;
            case R.id.llUserStockLoc: {
                // The location list is filtered by the entry's current stock id, so it offers
                // locations for whichever stock was chosen last.
                intent = BaseDataListActivity.createIntent(context,
                        BillViewHelper.setFilterByStockId(modelEntry, new StringBuilder(), "", BaseDataForms.stockLocForm),
                        "tvFStockLocId_FNumber");
                toActivity(intent, 1);
            }
            break;
            case R.id.llFAuxPropId: {
                // The auxiliary-property list is filtered by the entry's material.
                intent = BaseDataListActivity.createIntent(context,
                        BillViewHelper.setFilterByMaterial(modelEntry, new StringBuilder(), "", BaseDataForms.auxPropForm),
                        "tvFAuxPropId_FNumber");
                toActivity(intent, 1);

            }break;
        }
    }

    /**
     * Sets the expiry date to the produce date plus FExpPeriod in the unit given by FExpUnit. It
     * writes the result to both the entry and the expiry field. It does nothing when shelf-life
     * management is off.
     */
    public void CulFExpiryDate() {
        if (modelEntry.getFIsKFPeriod()) {//启用了保质期
            Calendar calendar;
            DateFormat df = BillViewHelper.createDateFormat("yyyy-MM-dd", false);
            try {
                Date proDateFormat = df.parse(etFProduceDate.getText().toString());
                calendar = Calendar.getInstance();
                calendar.setTime(proDateFormat);
                // Each unit is accepted as a Latin letter or a Chinese character, for example
                // period 3 with unit M adds three calendar months. An unknown unit adds nothing,
                // so the expiry date equals the produce date.
                if (modelEntry.getFExpUnit().equals("D") || modelEntry.getFExpUnit().equals("日")) {
                    calendar.add(Calendar.DATE, modelEntry.getFExpPeriod());
                } else if (modelEntry.getFExpUnit().equals("M") || modelEntry.getFExpUnit().equals("月")) {

                    calendar.add(Calendar.MONTH, modelEntry.getFExpPeriod());

                } else if (modelEntry.getFExpUnit().equals("Y") || modelEntry.getFExpUnit().equals("年")) {

                    calendar.add(Calendar.YEAR, modelEntry.getFExpPeriod());

                }
                // If parsing fails, this line is never reached because the exception is swallowed,
                // and the entry's expiry date stays as it was.
                String strDate = df.format(calendar.getTime());
                modelEntry.setFExpiryDate(strDate);
                etFExpiryDate.setText(modelEntry.getFExpiryDate());

            } catch (Exception e) {

            }
        }
    }
}
