/*
 * Lets the user edit one purchase return-application entry passed in through an Intent and hands
 * the edited entry back to the caller as the activity result. onCreate binds the views, fills them
 * from the entry, then attaches the listeners. The warehouse, location and auxiliary property can
 * be changed in two ways: by picking from BaseDataListActivity, whose reply onActivityResult
 * routes by its "ControlId" extra, or by scanning or typing a barcode into etFStockId_FName, which
 * a TextWatcher parses. Every handler reads and writes the same modelEntry. Save copies the fields
 * into it, validates lot and dates, and returns it.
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
import com.hj.wms.model.BaseDataFormModel;
import com.hj.wms.model.PurMrappEntry;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;


/**
 * Serves as the click listener for every button and row wired in initEvent. The dialog callback it
 * also implements has an empty body.
 */
public class PurMrappToPurMrbBillEditActivity extends BaseActivity implements View.OnClickListener,
        AlertDialog.OnDialogButtonClickListener {

    public static final String TAG = "PurMrappToPurMrbBillEditActivity";

    /**
     * The view fields are filled in initView and must not be used before it runs. initData, the
     * watchers and onActivityResult all write into them.
     */
    public TextView tvFMaterialId_FNumber;
    public TextView tvFMaterialId_FName;
    public TextView tvFStockId_FNumber;
    /**
     * This field takes barcode text and shows the current warehouse name only as its hint, so the
     * field stays empty until something is scanned or typed.
     */
    public EditText etFStockId_FName;
    public TextView tvFStockLocId_FNumber;
    public TextView tvFAuxPropId_FNumber;
    public TextView tvFUnitId_FName;
    /**
     * Shows the must quantity. tvFKEAPAMTQTY mirrors whatever is typed into etFRMREALQTY.
     */
    public TextView tvFMRAPPQTY;
    public TextView tvFKEAPAMTQTY;
    public EditText etFRMREALQTY;
    public EditText etFREPLENISHQTY;
    public EditText etFLot_Text;
    public EditText etFProduceDate;
    public EditText etFExpiryDate;
    public EditText etFNOTS;


    /**
     * The entry under edit, read from the Intent in initData. Each handler changes it in place,
     * and btn_save returns this same object.
     */
    public PurMrappEntry modelEntry = null;

    /**
     * The extra key "modelEntry" has to match the key read back in initData, so PurMrappEntry must
     * stay Serializable.
     */
    public static Intent createIntent(Context context, PurMrappEntry modelEntry) {
        return BillViewHelper.newIntentWithSerializable(context,
                PurMrappToPurMrbBillEditActivity.class, "modelEntry",
                modelEntry);
    }

    /**
     * The order matters. initView must come first because initData writes into the views.
     * initEvent runs last so that the setText calls in initData do not fire the watchers, which
     * would otherwise overwrite the replenish quantity and recompute the expiry date while the
     * screen loads.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purmrapp_to_purmrb_bill_edit);
        initView();
        initData();
        initEvent();
    }

    /**
     * Returned to QrManager.startScan as the host activity for the scanner.
     */
    @Override
    public Activity getActivity() {
        return this;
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

    /**
     * Copies the entry into the views and sets which optional rows are visible. If the extra is
     * absent, modelEntry stays null and the views keep their layout defaults.
     */
    public void initData() {
        intent = getIntent();

        // 获取当前要编辑的单据体
        modelEntry = (PurMrappEntry) intent.getSerializableExtra("modelEntry");

        if (modelEntry != null) {
            tvFMaterialId_FNumber.setText(modelEntry.getFMaterialId_FNumber());
            tvFMaterialId_FName.setText(modelEntry.getFMaterialId_FName());
            tvFStockId_FNumber.setText(modelEntry.getFStockId_FNumber());
            // An empty warehouse name falls back to the can_stock_zone string as the hint.
            if (!modelEntry.getFStockId_FName().equals(""))
                etFStockId_FName.setHint(modelEntry.getFStockId_FName());
            else
                etFStockId_FName.setHint(R.string.can_stock_zone);
            // These two "_FNumber" text views are given the name values, not the numbers.
            // onActivityResult does the same when the user picks a value.
            tvFAuxPropId_FNumber.setText(modelEntry.getFAuxPropId_FName());
            tvFStockLocId_FNumber.setText(modelEntry.getFStockLocId_FName());
            // The location row is shown when the entry already has a location id greater than
            // zero or location management is open for it.
            if (modelEntry.getFStockLocId() > 0 || modelEntry.getFIsOpenLocation())
                findViewById(R.id.llUserStockLoc).setVisibility(View.VISIBLE);
            else
                findViewById(R.id.llUserStockLoc).setVisibility(View.GONE);
            // The lot row is shown only for batch-managed materials. This is the same flag that
            // makes the lot mandatory on save.
            if(modelEntry.getFIsBatchManage())
                findViewById(R.id.llFLot_Text).setVisibility(View.VISIBLE);
            else
                findViewById(R.id.llFLot_Text).setVisibility(View.GONE);
            // Both date rows appear or hide together when shelf-life management is on. This flag
            // also drives the date checks on save and CulFExpiryDate.
            if (modelEntry.getFIsKFPeriod())
                BillViewHelper.setViewsVisibility(this, R.id.llFProduceDate,
                        View.VISIBLE, R.id.llFExpiryDate, View.VISIBLE);
            else
                BillViewHelper.setViewsVisibility(this, R.id.llFProduceDate,
                        View.GONE, R.id.llFExpiryDate, View.GONE);
            tvFUnitId_FName.setText(modelEntry.getFUnitId_FName());
            BillViewHelper.setMustQtyText(modelEntry, new StringBuilder(), "", tvFMRAPPQTY);
            // Concatenating with "" turns the numeric value into text for setText.
            tvFKEAPAMTQTY.setText(modelEntry.getFKEAPAMTQTY() + "");
            BillViewHelper.setQtyText(modelEntry, new StringBuilder(), "", etFRMREALQTY);
            etFREPLENISHQTY.setText(modelEntry.getFREPLENISHQTY() + "");
            etFLot_Text.setText(modelEntry.getFLot_Text());
            etFProduceDate.setText(modelEntry.getFProduceDate());
            etFExpiryDate.setText(modelEntry.getFExpiryDate());
            etFNOTS.setText(modelEntry.getFNote() + "");


        }

    }

    /**
     * Registers the click targets and the three text watchers. Because it runs after initData,
     * only user or scan edits reach the watchers.
     */
    public void initEvent() {
        BillViewHelper.setClickListeners(this, R.id.btn_save, this,
                R.id.llFAuxPropId, this);
        BillViewHelper.setClickListeners(this, R.id.llUserStock, this,
                R.id.llUserStockLoc, this);
        findViewById(R.id.btn_qrcode).setOnClickListener(this);
        // Turns a scanned or typed warehouse barcode into a warehouse and location on modelEntry.
        // Text without the stock prefix is left in the field and changes nothing.
        etFStockId_FName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {// 输入文本中的状态
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) { // 输入文本之前的状态
            }

            @Override
            public void afterTextChanged(Editable s) {// 输入文本之后的状态
                String strBusCode = etFStockId_FName.getText().toString().trim();
                if (BillViewHelper.startsWithStockPrefix(WmsApplication.instance,strBusCode)) {
                    BarCodeSetting barCodeSetting = BarCodeHelper.parseBarCode(strBusCode);
                    modelEntry.setFStockId(barCodeSetting
                            .getFStockId());
                    modelEntry.setFStockId_FNumber(barCodeSetting
                            .getFStockId_FNumber());
                    // A positive result means the barcode carried a location. Its id, number and
                    // name are then copied and location management is switched on; otherwise all
                    // three are cleared and location management is switched off.
                    if (BillViewHelper.copyStockLocId(barCodeSetting, modelEntry) > 0) {
                            modelEntry.setFStockLocId(barCodeSetting
                                    .getFStockLocId());
                            modelEntry.setFStockLocId_FNumber(barCodeSetting
                                    .getFStockLocId_FNumber());
                            modelEntry.setFStockLocId_FName(barCodeSetting
                                    .getFStockLocId_FName());
                        modelEntry.setFIsOpenLocation(true);
                    } else {
                        modelEntry.setFStockLocId(0);
                        modelEntry.setFStockLocId_FNumber("");
                        modelEntry.setFStockLocId_FName("");
                        modelEntry.setFIsOpenLocation(false);
                    }
                    // The barcode path sets only the warehouse id and number. The hint below
                    // therefore keeps the warehouse name already held in modelEntry.
                    tvFStockId_FNumber.setText(modelEntry
                            .getFStockId_FNumber());
                    // Clearing the field re-enters this same afterTextChanged with the new text.
                    // That nested call passes through the prefix check like any other input.
                    etFStockId_FName.setText("");
                    if (!modelEntry.getFStockId_FName().equals(""))
                        etFStockId_FName.setHint(modelEntry.getFStockId_FName());
                    else
                        etFStockId_FName.setHint(R.string.can_stock_zone);
                    tvFStockLocId_FNumber.setText(modelEntry
                            .getFStockLocId_FName());
                    // Here the location row depends only on the location id. initData also shows
                    // it when location management is open.
                    if (modelEntry.getFStockLocId() > 0)
                        findViewById(R.id.llUserStockLoc).setVisibility(
                                View.VISIBLE);
                    else
                        findViewById(R.id.llUserStockLoc).setVisibility(
                                View.GONE);

                }
            }
        });
        // Each change to the actual quantity copies its text into both tvFKEAPAMTQTY and
        // etFREPLENISHQTY. For example, typing "12" sets both to "12" and overwrites any replenish
        // quantity typed earlier. Edits to the replenish field do not flow back.
        etFRMREALQTY.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {// 输入文本中的状态

                String strQty = StringUtils.getString(s);
                tvFKEAPAMTQTY.setText(strQty);
                etFREPLENISHQTY.setText(strQty);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) { // 输入文本之前的状态
            }

            @Override
            public void afterTextChanged(Editable s) {// 输入文本之后的状态

            }
        });

        // Recomputes the expiry date on every keystroke in the produce date. Incomplete input
        // fails to parse inside CulFExpiryDate and leaves the expiry untouched.
        etFProduceDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {// 输入文本中的状态
                CulFExpiryDate();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) { // 输入文本之前的状态
            }

            @Override
            public void afterTextChanged(Editable s) {// 输入文本之后的状态

            }
        });

    }

    /**
     * Handles only RESULT_OK replies, so a cancelled pick leaves the entry unchanged. The picked
     * record comes from the static BaseDataListActivity.SelectBaseData, and "ControlId" says which
     * field it belongs to.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            Bundle bundle = intent.getExtras();
            String controlId = bundle.getString("ControlId");
            // Picking a new warehouse clears the location, since the old location was chosen under
            // the previous warehouse. When the record's FEx01 equals "1", location management is
            // switched on and the row shown; otherwise it is switched off and the row hidden.
            if (controlId.equals("tvFStockId_FNumber")) {
                if (BaseDataListActivity.SelectBaseData != null) {
                    tvFStockId_FNumber
                            .setText(BaseDataListActivity.SelectBaseData
                                    .getFNumber());
                    modelEntry.setFStockId(BaseDataListActivity.SelectBaseData
                            .getFID());
                    modelEntry
                            .setFStockId_FNumber(BaseDataListActivity.SelectBaseData
                                    .getFNumber());
                    modelEntry
                            .setFStockId_FName(BaseDataListActivity.SelectBaseData
                                    .getFName());
                    if (!modelEntry.getFStockId_FName().equals(""))
                        etFStockId_FName.setHint(modelEntry.getFStockId_FName());
                    else
                        etFStockId_FName.setHint(R.string.can_stock_zone);
                    tvFStockLocId_FNumber.setText("");
                    modelEntry.setFStockLocId(0);
                    modelEntry.setFStockLocId_FNumber("");
                    modelEntry.setFStockLocId_FName("");


                    if (BaseDataListActivity.SelectBaseData.getFEx01().equals("1"))
                        BillViewHelper.setLocationOpen(true, modelEntry, this, R.id.llUserStockLoc, View.VISIBLE);
                    else
                        BillViewHelper.setLocationOpen(false, modelEntry, this, R.id.llUserStockLoc, View.GONE);
                }
            } else if (controlId.equals("tvFStockLocId_FNumber")) {
                // Stores the picked location's id, number and name. The view shows the name.
                if (BaseDataListActivity.SelectBaseData != null) {
                    tvFStockLocId_FNumber
                            .setText(BaseDataListActivity.SelectBaseData
                                    .getFName());
                    modelEntry.setFStockLocId(BaseDataListActivity.SelectBaseData
                            .getFID());
                    modelEntry
                            .setFStockLocId_FNumber(BaseDataListActivity.SelectBaseData
                                    .getFNumber());
                    modelEntry
                            .setFStockLocId_FName(BaseDataListActivity.SelectBaseData
                                    .getFName());
                }
            } else if (controlId.equals("tvFAuxPropId_FNumber")) {
                // Stores the picked auxiliary property's id, number and name. The view shows the
                // name.
                if (BaseDataListActivity.SelectBaseData != null) {
                    tvFAuxPropId_FNumber
                            .setText(BaseDataListActivity.SelectBaseData
                                    .getFName());
                    modelEntry.setFAuxPropId(BaseDataListActivity.SelectBaseData
                            .getFID());
                    modelEntry
                            .setFAuxPropId_FNumber(BaseDataListActivity.SelectBaseData
                                    .getFNumber());
                    modelEntry
                            .setFAuxPropId_FName(BaseDataListActivity.SelectBaseData
                                    .getFName());
                }
            } else if (controlId.equals("SearchWord")) {
                // A search result is pushed into the warehouse field, so it goes through the same
                // barcode watcher as a scan.
                String strBusCode = bundle.getString("result");
                etFStockId_FName.setText(strBusCode);

            }
        }
    }

    /**
     * Dispatches by view id. The three picker rows all launch BaseDataListActivity with request
     * code 1 and tell their replies apart by the controlId passed along.
     */
    @Override
    public void onClick(View v) {
        BaseActivity activity;
        BaseDataFormModel form;
        String controlId;
        double fQty;
        double fReplenishQty;
        switch (v.getId()) {

            // The scanned content is written into etFStockId_FName, which hands it to the
            // warehouse barcode watcher.
            case R.id.btn_qrcode:
                QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult data) {
                        etFStockId_FName.setText(data.getContent());
                    }
                });

                break;

            case R.id.llUserStock:
                activity = this.context;
                form = BaseDataForms.stockForm;
                controlId = "tvFStockId_FNumber";
                toActivity(
                        BaseDataListActivity.createIntent(activity, form, controlId), 1);
                break;

            case R.id.llUserStockLoc:

                activity = this.context;
                // The location list is filtered by the entry's current warehouse, so only that
                // warehouse's locations are offered.
                form = BillViewHelper.setFilterByStockId(modelEntry, new StringBuilder(), "", BaseDataForms.stockLocForm);
                controlId = "tvFStockLocId_FNumber";
                toActivity(
                        BaseDataListActivity.createIntent(activity, form, controlId), 1);
                break;

            case R.id.llFAuxPropId:

                activity = this.context;
                // The auxiliary property list is filtered by the entry's material.
                form = BillViewHelper.setFilterByMaterial(modelEntry, new StringBuilder(), "", BaseDataForms.auxPropForm);
                controlId = "tvFAuxPropId_FNumber";
                toActivity(
                        BaseDataListActivity.createIntent(activity, form, controlId), 1);
                break;

            case R.id.btn_save:
                // Both quantities are parsed before anything is written. A format error in either
                // one aborts the save with modelEntry untouched.
                try {
                    fQty = BillViewHelper.parseDoubleText(etFRMREALQTY);
                    fReplenishQty = BillViewHelper.parseDoubleText(etFREPLENISHQTY);
                } catch (NumberFormatException e) {
                    showShortToast("数量格式错误！");
                    return;
                }
                // The actual quantity is stored both as FQty and as FKEAPAMTQTY, matching what the
                // quantity watcher shows on screen.
                modelEntry.setFQty(fQty);
                modelEntry.setFKEAPAMTQTY(fQty);

                modelEntry.setFREPLENISHQTY(fReplenishQty);

                // These four copies happen before validation. A save rejected below still leaves
                // the lot, dates and note in modelEntry, but no result is returned.
                BillViewHelper.setLotTextFromText(etFLot_Text, modelEntry);
                BillViewHelper.setProduceDateFromText(etFProduceDate, modelEntry);
                BillViewHelper.setExpiryDateFromText(etFExpiryDate, modelEntry);
                BillViewHelper.setNoteFromText(etFNOTS, modelEntry);

                // Runs as one else-if chain: missing lot, missing produce date, missing expiry
                // date, then produce-date format. The format check runs only when none of the
                // earlier cases fired.
                if (modelEntry.getFIsBatchManage()
                        && modelEntry.getFLot_Text().equals("")) {
                    showShortToast("物料启用批号管理，批号不能为空！");
                    return;
                } else if (modelEntry.getFIsKFPeriod()
                        && modelEntry.getFProduceDate().equals("")) {
                    showShortToast("物料启用有效期管理，生产日期不能为空！");
                    return;
                } else if (modelEntry.getFIsKFPeriod()
                        && modelEntry.getFExpiryDate().equals("")) {
                    showShortToast("物料启用保质期管理，有效期至不能为空！");
                    return;
                } else if (modelEntry.getFIsKFPeriod()
                        && !modelEntry.getFProduceDate().equals("")) {
                    // The pattern checks only the four-two-two digit shape, so a one-digit month
                    // is rejected here. The DateFormat parse that follows rejects text the format
                    // cannot read.
                    Pattern p = Pattern.compile("[0-9]{4}-[0-9]{2}-[0-9]{2}");

                    if (!BillViewHelper.matchesProduceDate(modelEntry, p)) {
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
                // A separate if, reached only when all the checks above passed. It validates the
                // expiry date with the same shape-then-parse sequence.
                if (modelEntry.getFIsKFPeriod()
                        && !modelEntry.getFExpiryDate().equals("")) {
                    Pattern p = Pattern.compile("[0-9]{4}-[0-9]{2}-[0-9]{2}");
                    if (!BillViewHelper.matchesExpiryDate(modelEntry, p)) {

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
                // The reply carries ControlId "EditmodelEntry" and the edited entry under
                // "modelEntry". The caller uses these keys to recognise and read it.
                Intent intent = BillViewHelper.emptyIntentFrom(this);
                BillViewHelper.putStringExtra("ControlId", "EditmodelEntry", intent)
                        .putExtra("modelEntry", modelEntry);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * Parses the produce date from the field and adds FExpPeriod in the unit given by FExpUnit
     * ("D"/"日" days, "M"/"月" months, "Y"/"年" years). For example, a period of 6 with unit "M"
     * yields the produce date plus six months. An unknown unit leaves the date unchanged, so the
     * expiry equals the produce date. The result goes into both modelEntry and etFExpiryDate. Any
     * parse failure is swallowed, and the previous expiry stays.
     */
    public void CulFExpiryDate() {
        if (modelEntry.getFIsKFPeriod()) {
            DateFormat df = BillViewHelper.createDateFormat("yyyy-MM-dd", false);
            Date date = null;
            try {
                date = df.parse(etFProduceDate.getText().toString());
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                // 按保质期单位（日/月/年）推算有效期至；单位未知时沿用生产日期
                if (modelEntry.getFExpUnit().equals("D")
                        || modelEntry.getFExpUnit().equals("日"))
                    calendar.add(Calendar.DATE, modelEntry.getFExpPeriod());
                else if (modelEntry.getFExpUnit().equals("M")
                        || modelEntry.getFExpUnit().equals("月"))
                    calendar.add(Calendar.MONTH, modelEntry.getFExpPeriod());
                else if (modelEntry.getFExpUnit().equals("Y")
                        || modelEntry.getFExpUnit().equals("年"))
                    calendar.add(Calendar.YEAR, modelEntry.getFExpPeriod());

                String afterDate = df.format(calendar.getTime());
                modelEntry.setFExpiryDate(afterDate);
                etFExpiryDate.setText(modelEntry.getFExpiryDate());

            } catch (Exception e) {
            }

        }
    }

    /**
     * No dialog is shown from this screen's code, and this callback does nothing.
     */
    @Override
    public void onDialogButtonClick(int requestCode, boolean isPositive) {
    }
}
