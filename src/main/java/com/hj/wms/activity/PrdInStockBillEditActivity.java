/*
 * Edits one production-inbound entry received in the intent and hands it back to the caller on
 * save. initData fills the views from modelEntry and shows the lot, location and date rows
 * according to the entry's flags. The pickers and the text watchers all write into that same
 * modelEntry. Stock and location can come from a picker screen, a typed or scanned barcode, or a
 * search word. Save copies the inputs into the entry, checks them and returns the entry with
 * RESULT_OK. initView must run before initData and initEvent, because both use the view fields it
 * sets.
 */
package com.hj.wms.activity;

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
import cn.bertsir.zbar.QrManager;

import com.hj.wms.R;
import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.BarCodeSetting;
import com.hj.wms.model.PrdInstockEntry;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

import zuo.biao.library.base.BaseActivity;

import zuo.biao.library.ui.AlertDialog;

/**
 * 生产入库单-编辑明细
 */
public class PrdInStockBillEditActivity extends BaseActivity implements View.OnClickListener,
        AlertDialog.OnDialogButtonClickListener {

    public static final String TAG = "PrdInStockBillEditActivity";

    /**
     * The entry being edited, read from the "modelEntry" extra in initData; every handler mutates
     * it and save returns it, so it is the only state shared between the pickers, watchers and
     * save.
     */
    public PrdInstockEntry modelEntry = null;

    public TextView tvFMaterialId_FNumber, tvFMaterialId_FName;
    public TextView tvFAuxPropId_FNumber;
    public TextView tvFUnitId_FName;
    public TextView tvFStockId_FNumber;
    /**
     * Doubles as the barcode and search input; the current stock name lives in its hint so the
     * text stays free for typing or scanning.
     */
    public EditText etFStockId_FName;
    public TextView tvFStockLocId_FNumber;
    public EditText etFLot_Text;
    public EditText etFProduceDate;
    public EditText etFExpiryDate;
    public EditText etFNote;
    public TextView tvFMUSTQTY;
    public EditText etFREALQTY;

    /**
     * The extra key "modelEntry" must match the one initData reads back with getSerializableExtra.
     */
    public static Intent createIntent(Context context, PrdInstockEntry model) {
        return BillViewHelper.newIntentWithSerializable(context, PrdInStockBillEditActivity.class, "modelEntry", model);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prd_in_stock_bill_edit);


        // initData and initEvent both dereference the view fields that initView assigns, so this
        // order cannot change.
        initView();

        initData();
        initEvent();
    }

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

    public void initData() {
        intent = getIntent();

        modelEntry = (PrdInstockEntry) intent.getSerializableExtra("modelEntry");

        if (modelEntry != null) {
            tvFMaterialId_FNumber.setText(modelEntry.getFMaterialId_FNumber());
            tvFMaterialId_FName.setText(modelEntry.getFMaterialId_FName());
            // The aux property row shows the name, matching what onActivityResult writes after a
            // pick.
            tvFAuxPropId_FNumber.setText(modelEntry.getFAuxPropId_FName());
            tvFStockId_FNumber.setText(modelEntry.getFStockId_FNumber());
            // A blank stock name falls back to the can_stock_zone hint so the field never shows an
            // empty prompt.
            if (!modelEntry.getFStockId_FName().equals(""))
                etFStockId_FName.setHint(modelEntry.getFStockId_FName());
            else
                etFStockId_FName.setHint(R.string.can_stock_zone);
            tvFStockLocId_FNumber.setText(modelEntry.getFStockLocId_FName());
            // The stock location row is shown when the entry already has a location id above zero
            // or location management is open for it.
            if (modelEntry.getFStockLocId() > 0 || modelEntry.getFIsOpenLocation())
                findViewById(R.id.llUserStockLoc).setVisibility(View.VISIBLE);
            else
                findViewById(R.id.llUserStockLoc).setVisibility(View.GONE);
            // The lot row shows only for batch-managed materials, the same flag that makes an
            // empty lot fail validation on save.
            if (modelEntry.getFIsBatchManage())
                findViewById(R.id.llFLot_Text).setVisibility(View.VISIBLE);
            else
                findViewById(R.id.llFLot_Text).setVisibility(View.GONE);

            // The shelf-life flag hides or shows both date rows together; it also gates
            // CulFExpiryDate and the date checks on save.
            if (modelEntry.getFIsKFPeriod()) {
                BillViewHelper.setViewsVisibility(this, R.id.llFProduceDate, View.VISIBLE, R.id.llFExpiryDate, View.VISIBLE);
            } else {
                BillViewHelper.setViewsVisibility(this, R.id.llFProduceDate, View.GONE, R.id.llFExpiryDate, View.GONE);
            }
            tvFUnitId_FName.setText(modelEntry.getFUnitId_FName());
            BillViewHelper.setMustQtyText(modelEntry, new StringBuilder(), "", tvFMUSTQTY);
            BillViewHelper.setQtyText(modelEntry, new StringBuilder(), "", etFREALQTY);

            etFLot_Text.setText(modelEntry.getFLot_Text());

            // The produce-date watcher is added later in initEvent, so this setText does not
            // recompute the expiry date and the stored expiry value is shown unchanged.
            etFProduceDate.setText(modelEntry.getFProduceDate());
            etFExpiryDate.setText(modelEntry.getFExpiryDate());
            etFNote.setText(modelEntry.getFNote());
        }
    }

    public void initEvent() {
        // Save, aux property, stock and location rows and the QR button all route to this
        // activity's onClick.
        BillViewHelper.setClickListeners(this, R.id.btn_save, this, R.id.llFAuxPropId, this);
        BillViewHelper.setClickListeners(this, R.id.llUserStock, this, R.id.llUserStockLoc, this);
        findViewById(R.id.btn_qrcode).setOnClickListener(this);

        // 触发条码识别
        etFStockId_FName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String barCode = etFStockId_FName.getText().toString().trim();
                if (BillViewHelper.startsWithStockPrefix(WmsApplication.instance, barCode)) {
                    BarCodeSetting stockSetting = BarCodeHelper.parseBarCode(barCode);

                    // Only the stock id and number come from the barcode; the stock name is not
                    // updated, so the hint keeps the previous name.
                    modelEntry.setFStockId(stockSetting.getFStockId());
                    modelEntry.setFStockId_FNumber(stockSetting.getFStockId_FNumber());

                    // If copyStockLocId yields a value above zero, the barcode's location is
                    // copied and location management is switched on; otherwise the location is
                    // cleared to 0 and empty strings and switched off.
                    if (BillViewHelper.copyStockLocId(stockSetting, modelEntry) > 0) {
                        modelEntry.setFStockLocId(stockSetting.getFStockLocId());
                        modelEntry.setFStockLocId_FNumber(stockSetting.getFStockLocId_FNumber());
                        modelEntry.setFStockLocId_FName(stockSetting.getFStockLocId_FName());
                        modelEntry.setFIsOpenLocation(true);
                    } else {
                        modelEntry.setFStockLocId(0);
                        modelEntry.setFStockLocId_FNumber("");
                        modelEntry.setFStockLocId_FName("");
                        modelEntry.setFIsOpenLocation(false);
                    }

                    tvFStockId_FNumber.setText(modelEntry.getFStockId_FNumber());

                    // Clearing the field fires afterTextChanged again with an empty string, which
                    // fails the prefix test, so the watcher does not loop.
                    etFStockId_FName.setText("");


                    if (!modelEntry.getFStockId_FName().equals(""))
                        etFStockId_FName.setHint(modelEntry.getFStockId_FName());
                    else
                        etFStockId_FName.setHint(R.string.can_stock_zone);


                    tvFStockLocId_FNumber.setText(modelEntry.getFStockLocId_FName());

                    // A scanned stock shows the location row only with a location id above zero.
                    if (modelEntry.getFStockLocId() > 0)
                        findViewById(R.id.llUserStockLoc).setVisibility(View.VISIBLE);
                    else
                        findViewById(R.id.llUserStockLoc).setVisibility(View.GONE);

                }
            }
        });

        // 生产日期变化时重新计算有效期至
        etFProduceDate.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every keystroke; partial dates fail to parse and are swallowed in
                // CulFExpiryDate, leaving the last expiry value.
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

    /**
     * When shelf-life management is on, parses the produce date as yyyy-MM-dd and adds FExpPeriod
     * in the unit chosen by FExpUnit. The units are D or 日 for days, M or 月 for months and Y or 年
     * for years. The result is written to both the entry and the expiry field. For example, with
     * unit M and period 12 the expiry is the same day twelve months later. Calendar.add clamps the
     * day, so the 31st plus one month lands on the last day of a shorter month.
     */
    public void CulFExpiryDate() {
        if (modelEntry.getFIsKFPeriod()) {
            DateFormat df = BillViewHelper.createDateFormat("yyyy-MM-dd", false);
            try {
                Date dt = df.parse(etFProduceDate.getText().toString());
                Calendar cal = Calendar.getInstance();
                cal.setTime(dt);
                // Zero serves as the no-unit-matched marker; with an unknown unit nothing is added
                // and the expiry equals the produce date.
                int field = 0;
                if (modelEntry.getFExpUnit().equals("D") || modelEntry.getFExpUnit().equals("日"))
                    field = Calendar.DATE;
                else if (modelEntry.getFExpUnit().equals("M") || modelEntry.getFExpUnit().equals("月"))
                    field = Calendar.MONTH;
                else if (modelEntry.getFExpUnit().equals("Y") || modelEntry.getFExpUnit().equals("年"))
                    field = Calendar.YEAR;
                if (field != 0) {
                    cal.add(field, modelEntry.getFExpPeriod());
                }
                String expiryDate = df.format(cal.getTime());
                modelEntry.setFExpiryDate(expiryDate);
                // The expiry field has no watcher, so this write does not re-trigger any
                // calculation.
                etFExpiryDate.setText(modelEntry.getFExpiryDate());
            } catch (Exception e) {

            }

        }
    }

    @Override
    public void onDialogButtonClick(int requestCode, boolean isPositive) {
    }

    /**
     * Every picker is started with request code 1, so results are told apart by the ControlId
     * extra. The chosen record is read from the static BaseDataListActivity.SelectBaseData, and
     * non-OK results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            Bundle extras = data.getExtras();
            String controlId = extras.getString("ControlId");
            if (controlId.equals("tvFStockId_FNumber")) {
                if (BaseDataListActivity.SelectBaseData != null) {
                    tvFStockId_FNumber.setText(BaseDataListActivity.SelectBaseData.getFNumber());
                    modelEntry.setFStockId(BaseDataListActivity.SelectBaseData.getFID());
                    modelEntry.setFStockId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                    modelEntry.setFStockId_FName(BaseDataListActivity.SelectBaseData.getFName());
                    if (!modelEntry.getFStockId_FName().equals(""))
                        etFStockId_FName.setHint(modelEntry.getFStockId_FName());
                    else
                        etFStockId_FName.setHint(R.string.can_stock_zone);
                    // A newly chosen stock clears the location, because the location picker
                    // filters by stock id and the old location may not belong to the new stock.
                    tvFStockLocId_FNumber.setText("");
                    modelEntry.setFStockLocId(0);
                    modelEntry.setFStockLocId_FNumber("");
                    modelEntry.setFStockLocId_FName("");

                    // An FEx01 value of "1" marks a stock with location management;
                    // setLocationOpen then stores the flag and shows or hides the location row to
                    // match.
                    if (BaseDataListActivity.SelectBaseData.getFEx01().equals("1")) {
                        BillViewHelper.setLocationOpen(true, modelEntry, this, R.id.llUserStockLoc, View.VISIBLE);
                    } else {
                        BillViewHelper.setLocationOpen(false, modelEntry, this, R.id.llUserStockLoc, View.GONE);
                    }
                }
            } else if (controlId.equals("tvFStockLocId_FNumber")) {
                if (BaseDataListActivity.SelectBaseData != null) {
                    tvFStockLocId_FNumber.setText(BaseDataListActivity.SelectBaseData.getFName());
                    // The record's FID is narrowed to int because the entry keeps the location id
                    // as int.
                    modelEntry.setFStockLocId((int) BaseDataListActivity.SelectBaseData.getFID());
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
                // Writing the search result into the stock field feeds it through the barcode
                // watcher, the same path as typing or scanning.
                String keyWord = extras.getString("result");
                etFStockId_FName.setText(keyWord);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 保存
            case R.id.btn_save: {

                double FPickQty;
                try {
                    // A quantity that fails to parse shows a toast, and the break keeps the screen
                    // open without changing the entry.
                    FPickQty = BillViewHelper.parseDoubleText(etFREALQTY);
                } catch (NumberFormatException e) {
                    showShortToast("数量格式错误！");
                    break;
                }
                modelEntry.setFQty(FPickQty);
                // The helpers copy the inputs into modelEntry first, so the checks below read the
                // model rather than the views. The entry stays changed even if a check fails.
                BillViewHelper.setLotTextFromText(etFLot_Text, modelEntry);

                BillViewHelper.setProduceDateFromText(etFProduceDate, modelEntry);
                BillViewHelper.setExpiryDateFromText(etFExpiryDate, modelEntry);

                BillViewHelper.setNoteFromText(etFNote, modelEntry);

                //<editor-fold desc="有效性检查">
                // 有效性检查
                String str = "";
                // The else-if chain keeps only the first failing rule. The separate expiry-format
                // check below runs only while no message has been set.
                if (modelEntry.getFIsBatchManage() && modelEntry.getFLot_Text().equals(""))
                    str = "物料启用批号管理，批号不能为空！";

                else if (modelEntry.getFIsKFPeriod() && modelEntry.getFProduceDate().equals(""))
                    str = "物料启用保质期管理，生产日期不能为空！";
                else if (modelEntry.getFIsKFPeriod() && modelEntry.getFExpiryDate().equals(""))
                    str = "物料启用保质期管理，有效期至不能为空！";
                else if (modelEntry.getFIsKFPeriod() && !modelEntry.getFProduceDate().equals("")) {
                    // The regex checks the four-two-two digit shape, and the later parse catches
                    // values of that shape the date format still rejects.
                    Pattern pattern = Pattern.compile("[0-9]{4}-[0-9]{2}-[0-9]{2}");


                    if (!BillViewHelper.matchesProduceDate(modelEntry, pattern))
                        str = "生产日期格式错误！";
                    else {
                        DateFormat df = BillViewHelper.createDateFormat("yyyy-MM-dd", false);
                        try {
                            // The parsed date is discarded; only whether parsing throws matters.
                            Date dt = df.parse(modelEntry.getFProduceDate());
                        } catch (Exception e) {
                            str = "生产日期格式错误！";
                        }
                    }

                }
                if (str.equals("") && modelEntry.getFIsKFPeriod() && !modelEntry.getFExpiryDate().equals("")) {
                    Pattern pattern = Pattern.compile("[0-9]{4}-[0-9]{2}-[0-9]{2}");
                    if (!BillViewHelper.matchesExpiryDate(modelEntry, pattern))
                        str = "有效期至格式错误！";
                    else {
                        DateFormat df = BillViewHelper.createDateFormat("yyyy-MM-dd", false);
                        try {
                            Date dt = df.parse(modelEntry.getFExpiryDate());
                        } catch (Exception e) {
                            str = "有效期至格式错误！格式为yyyy-MM-dd";
                        }
                    }
                }

                // Any message aborts the save, so no result is set and the activity stays open.
                if (!str.equals("")) {
                    showShortToast(str);
                    return;
                }
                //</editor-fold>

                Intent data = BillViewHelper.emptyIntentFrom(this);
                // The caller identifies this result by ControlId "EditmodelEntry" and reads the
                // updated entry from the "modelEntry" extra.
                BillViewHelper.putStringExtra("ControlId", "EditmodelEntry", data);
                data.putExtra("modelEntry", modelEntry);
                setResult(RESULT_OK, data);
                finish();

                break;
            }
            // 选择辅助属性
            case R.id.llFAuxPropId: {
                // The aux property list is filtered by the entry's material, and the location list
                // below is filtered by its stock id.
                toActivity(BaseDataListActivity.createIntent(context,
                        BillViewHelper.setFilterByMaterial(modelEntry, new StringBuilder(), "", BaseDataForms.auxPropForm),
                        "tvFAuxPropId_FNumber"), 1);
                break;
            }
            // 选择仓库
            case R.id.llUserStock: {
                toActivity(BaseDataListActivity.createIntent(context, BaseDataForms.stockForm, "tvFStockId_FNumber"), 1);
                break;
            }
            // 选择仓位
            case R.id.llUserStockLoc: {
                toActivity(BaseDataListActivity.createIntent(context,
                        BillViewHelper.setFilterByStockId(modelEntry, new StringBuilder(), "", BaseDataForms.stockLocForm),
                        "tvFStockLocId_FNumber"), 1);
                break;
            }
            case R.id.btn_qrcode: {
                QrManager.getInstance()
                        .startScan(getActivity(), new QrManager.OnScanResultCallback() {
                            @Override
                            public void onScanSuccess(ScanResult scanResult) {
                                // The scanned content goes into the stock field, so the barcode
                                // watcher handles it exactly like typed text.
                                etFStockId_FName.setText(scanResult.getContent());
                            }
                        });
                break;
            }
        }
    }


}
