/*
 * Edits one inbound stock entry received through the intent and hands the changed entry back to
 * the caller. onCreate runs initView, initData and initEvent in that order: it binds the views,
 * fills them from the entry, shows or hides rows by the entry's batch, shelf-life and location
 * flags, and then attaches listeners. The warehouse and location change either through a barcode
 * typed or scanned into the warehouse box, which afterTextChanged parses, or through a pick in
 * BaseDataListActivity, which onActivityResult reads from the static SelectBaseData. Saving copies
 * the fields into the entry, checks them, and returns the entry under ControlId "EditmodelEntry".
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
import com.hj.wms.model.PurchaseOrderEntry;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;


/**
 * 入库单分录编辑
 */
public class StkInStockBillEditActivity extends BaseActivity implements View.OnClickListener, AlertDialog.OnDialogButtonClickListener {

    public static final String TAG = "StkInStockBillEditActivity";
    /**
     * This is the entry being edited, read from the "modelEntry" extra in initData. Every handler
     * writes into this same object, and the other methods assume that it is non-null.
     */
    public PurchaseOrderEntry modelEntry = null;

    public TextView tvFMaterialId_FNumber;
    public TextView tvFMaterialId_FName;

    public TextView tvFAuxPropId_FNumber;

    public TextView tvFStockId_FNumber;
    /**
     * This box is both the input for a warehouse barcode and the display of the warehouse name,
     * which it shows as a hint while its text stays empty.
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

    public static Intent createIntent(Context context, PurchaseOrderEntry modelEntry) {
        // The entry is stored under the key "modelEntry", the same key that initData reads back.
        return BillViewHelper.newIntentWithSerializable(context, StkInStockBillEditActivity.class, "modelEntry", modelEntry);
    }

    public void initData() {
        // 从上下文结构中获取Intent
        intent = getIntent();
        // 获取参数
        modelEntry = (PurchaseOrderEntry) intent.getSerializableExtra("modelEntry");

        // Without an entry, the views keep their layout defaults.
        if (modelEntry != null) {


            tvFMaterialId_FNumber.setText(modelEntry.getFMaterialId_FNumber());
            tvFMaterialId_FName.setText(modelEntry.getFMaterialId_FName());

            tvFAuxPropId_FNumber.setText(modelEntry.getFAuxPropId_FName());


            tvFStockId_FNumber.setText(modelEntry.getFStockId_FNumber());

            // The hint shows the warehouse name, or a fallback string resource when the name is
            // empty. equals is called on the name, so it must not be null.
            if (!modelEntry.getFStockId_FName().equals("")) {
                etFStockId_FName.setHint(modelEntry.getFStockId_FName());
            } else {
                etFStockId_FName.setHint(R.string.can_stock_zone);
            }

            tvFStockLocId_FNumber.setText(modelEntry.getFStockLocId_FName());

            // The location row is shown when the entry has a location id above zero or location
            // management is open for it.
            if (modelEntry.getFStockLocId() > 0 || modelEntry.getFIsOpenLocation()) {
                this.findViewById(R.id.llUserStockLoc).setVisibility(View.VISIBLE);
            } else {
                this.findViewById(R.id.llUserStockLoc).setVisibility(View.GONE);
            }

            // The lot row appears only for batch-managed materials, which matches the lot check
            // made on save.
            if (modelEntry.getFIsBatchManage()) {
                this.findViewById(R.id.llFLot_Text).setVisibility(View.VISIBLE);
            } else {
                this.findViewById(R.id.llFLot_Text).setVisibility(View.GONE);
            }

            // The produce and expiry date rows appear only for shelf-life materials, which matches
            // the date checks made on save.
            if (modelEntry.getFIsKFPeriod()) {
                BillViewHelper.setViewsVisibility(this, R.id.llFProduceDate, View.VISIBLE,
                        R.id.llFExpiryDate, View.VISIBLE);
            } else {
                BillViewHelper.setViewsVisibility(this, R.id.llFProduceDate, View.GONE,
                        R.id.llFExpiryDate, View.GONE);
            }


            tvFUnitId_FName.setText(modelEntry.getFUnitId_FName());

            BillViewHelper.setMustQtyText(modelEntry, new StringBuilder(), "", tvFMUSTQTY);

            BillViewHelper.setQtyText(modelEntry, new StringBuilder(), "", etFREALQTY);

            etFLot_Text.setText(modelEntry.getFLot_Text());
            etFProduceDate.setText(modelEntry.getFProduceDate());
            etFExpiryDate.setText(modelEntry.getFExpiryDate());
            etFNote.setText(modelEntry.getFNote());
        }
    }

    public void initEvent() {
        // The save, aux-property, warehouse and location rows and the scan button all route to the
        // onClick switch.
        BillViewHelper.setClickListeners(this,
                R.id.btn_save, this,
                R.id.llFAuxPropId, this);

        BillViewHelper.setClickListeners(this,
                R.id.llUserStock, this,
                R.id.llUserStockLoc, this);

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
                // Only text accepted by startsWithStockPrefix is treated as a warehouse barcode.
                // Other text, such as a partly typed value, leaves the entry unchanged.
                String barCode = etFStockId_FName.getText().toString().trim();
                if (BillViewHelper.startsWithStockPrefix(WmsApplication.instance, barCode)) {
                    BarCodeSetting barCodeSetting = BarCodeHelper.parseBarCode(barCode);
                    // The stock id, number and name come from the barcode.
                    modelEntry.setFStockId(barCodeSetting.getFStockId());
                    modelEntry.setFStockId_FNumber(barCodeSetting.getFStockId_FNumber());
                    // A positive result from copyStockLocId means the barcode carries a location:
                    // it is copied and location management opens. Otherwise any earlier location
                    // is cleared and closed, so a barcode with only a warehouse drops the old
                    // location.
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

                    // Clears the barcode text so the box is ready for the next scan and shows its
                    // hint again.
                    etFStockId_FName.setText("");
                    // The hint uses the entry's stored warehouse name, which this branch does not
                    // set from the barcode.
                    if (!modelEntry.getFStockId_FName().equals("")) {
                        etFStockId_FName.setHint(modelEntry.getFStockId_FName());
                    } else {
                        etFStockId_FName.setHint(R.string.can_stock_zone);
                    }

                    tvFStockLocId_FNumber.setText(modelEntry.getFStockLocId_FName());
                    // Here the row's visibility depends only on the location id, unlike initData,
                    // which also shows the row when FIsOpenLocation is set.
                    if (modelEntry.getFStockLocId() > 0) {
                        findViewById(R.id.llUserStockLoc).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.llUserStockLoc).setVisibility(View.GONE);
                    }
                }
            }
        });

        // This watcher is attached after initData has filled the dates, so loading the screen
        // keeps the stored expiry date. Later edits to the produce date recompute the expiry on
        // every keystroke.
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
     * 设置有效期间
     */
    public void CulFExpiryDate()
    {
        // Parses the produce date as yyyy-MM-dd and adds FExpPeriod in units of D/日, M/月 or Y/年.
        // An unknown unit adds nothing, so the expiry equals the produce date. With a unit of M, a
        // produce date on the 31st lands on the last day of a shorter next month, because Calendar
        // clamps the day. A date that fails to parse, such as one still half typed, is caught
        // silently and leaves the expiry unchanged.
        if(modelEntry.getFIsKFPeriod()) {
            DateFormat dateFormat = BillViewHelper.createDateFormat("yyyy-MM-dd", false);
            try {
                Date dtProduceDate = dateFormat.parse(etFProduceDate.getText().toString());
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(dtProduceDate);
                if (modelEntry.getFExpUnit().equals("D") || modelEntry.getFExpUnit().equals("日")) {
                    calendar.add(Calendar.DAY_OF_MONTH, modelEntry.getFExpPeriod());
                } else if (modelEntry.getFExpUnit().equals("M") || modelEntry.getFExpUnit().equals("月")) {
                    calendar.add(Calendar.MONTH, modelEntry.getFExpPeriod());
                } else if (modelEntry.getFExpUnit().equals("Y") || modelEntry.getFExpUnit().equals("年")) {
                    calendar.add(Calendar.YEAR, modelEntry.getFExpPeriod());
                }
                String date = dateFormat.format(calendar.getTime());
                modelEntry.setFExpiryDate(date);
                // The result is written to both the entry and the box. Only the produce date box
                // has a watcher, so this does not trigger a second recomputation.
                etFExpiryDate.setText(modelEntry.getFExpiryDate());
            }
            catch (Exception e)
            {

            }
        }
    }

    public void initView() {
        // The views must be bound before initData fills them and before initEvent attaches
        // listeners.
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ControlId says which picker has returned. For the three pickers, the chosen record is
        // read from the static BaseDataListActivity.SelectBaseData, not from the intent.
        if (resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            String key = extras.getString("ControlId");
            // 获取操作后返回的信息
            if (key.equals("tvFStockId_FNumber")) {
                // 选择基础资料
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

                    // Changing the warehouse clears the location, because the location picker is
                    // filtered by the current warehouse (see the llUserStockLoc case in onClick).
                    tvFStockLocId_FNumber.setText("");
                    modelEntry.setFStockLocId(0);
                    modelEntry.setFStockLocId_FNumber("");
                    modelEntry.setFStockLocId_FName("");

                    // When the picked record's FEx01 is "1", location management opens and the
                    // location row is shown; otherwise it closes and the row is hidden.
                    if (BaseDataListActivity.SelectBaseData.getFEx01().equals("1")) {
                        BillViewHelper.setLocationOpen(true, modelEntry, this, R.id.llUserStockLoc, View.VISIBLE);
                    } else {
                        BillViewHelper.setLocationOpen(false, modelEntry, this, R.id.llUserStockLoc, View.GONE);
                    }
                }
            } else if (key.equals("tvFStockLocId_FNumber")) {
                // 选择基础资料
                if (BaseDataListActivity.SelectBaseData != null) {
                    tvFStockLocId_FNumber.setText(BaseDataListActivity.SelectBaseData.getFName());

                    // FID is cast to int to store it as the location id.
                    modelEntry.setFStockLocId((int) BaseDataListActivity.SelectBaseData.getFID());
                    modelEntry.setFStockLocId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                    modelEntry.setFStockLocId_FName(BaseDataListActivity.SelectBaseData.getFName());
                }
            } else if (key.equals("tvFAuxPropId_FNumber")) {
                // 选择基础资料
                if (BaseDataListActivity.SelectBaseData != null) {
                    tvFAuxPropId_FNumber.setText(BaseDataListActivity.SelectBaseData.getFName());
                    modelEntry.setFAuxPropId(BaseDataListActivity.SelectBaseData.getFID());
                    modelEntry.setFAuxPropId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                    modelEntry.setFAuxPropId_FName(BaseDataListActivity.SelectBaseData.getFName());
                }
            } else if (key.equals("SearchWord")) {
                String modelString = extras.getString("result");
                // The returned text goes into the warehouse box, where afterTextChanged handles it
                // like a scanned barcode.
                etFStockId_FName.setText(modelString);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views; the three init calls then depend
        // on their order, as explained above.
        setContentView(R.layout.activity_stk_in_stock_bill_edit);

        initView();
        initData();
        initEvent();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onDialogButtonClick(int requestCode, boolean isPositive) {

    }

    @Override
    public void onClick(View v) {

        // The picker cases set these three values, which are used after the switch; the cases that
        // return never reach the launch.
        BaseActivity activity = null;
        BaseDataFormModel formModel = null;
        String controlId = "";
        switch (v.getId()) {
            case R.id.btn_qrcode: {
                QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult result) {
                        // The scan fills the warehouse box, and the text watcher parses it there.
                        etFStockId_FName.setText(result.getContent());
                    }
                });
                return;
            }
            case R.id.btn_save: {
                double dblFREALQTY;
                try {
                    // If the quantity fails to parse, the save stops before anything is written to
                    // the entry.
                    dblFREALQTY = BillViewHelper.parseDoubleText(etFREALQTY);
                } catch (NumberFormatException e) {
                    showShortToast("数量格式错误！");
                    return;
                }
                modelEntry.setFQty(dblFREALQTY);

                // Lot, dates and note are copied into the entry before they are checked, so a
                // failed check leaves the typed values in the entry without returning it.
                BillViewHelper.setLotTextFromText(etFLot_Text, modelEntry);

                BillViewHelper.setProduceDateFromText(etFProduceDate, modelEntry);
                BillViewHelper.setExpiryDateFromText(etFExpiryDate, modelEntry);

                BillViewHelper.setNoteFromText(etFNote, modelEntry);

                // The checks run in this order: lot present, produce date present, expiry present,
                // then the format of each date.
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
                    // The date is checked in two stages: the pattern requires four, two and two
                    // digits joined by hyphens, so a value with a one-digit month fails, and the
                    // date format must then parse it.
                    Pattern pattern = Pattern.compile("[0-9]{4}-[0-9]{2}-[0-9]{2}");
                    if (!BillViewHelper.matchesProduceDate(modelEntry, pattern)) {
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

                if (modelEntry.getFIsKFPeriod() && !modelEntry.getFExpiryDate().equals("")) {
                    Pattern pattern = Pattern.compile("[0-9]{4}-[0-9]{2}-[0-9]{2}");
                    if (!BillViewHelper.matchesExpiryDate(modelEntry, pattern)) {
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

                // Hands the changed entry back with ControlId "EditmodelEntry", so the caller can
                // tell this result apart from its other child screens.
                Intent intent = BillViewHelper.emptyIntentFrom(this);
                BillViewHelper.putStringExtra("ControlId", "EditmodelEntry", intent).putExtra("modelEntry", modelEntry);
                setResult(RESULT_OK, intent);
                finish();
                return;
            }
            case R.id.llFAuxPropId: {
                activity = this.context;
                BaseDataFormModel auxPropForm = BaseDataForms.auxPropForm;
                // The aux-property list is filtered by the entry's material.
                formModel = BillViewHelper.setFilterByMaterial(modelEntry, new StringBuilder(), "", auxPropForm);
                controlId = "tvFAuxPropId_FNumber";
                break;
            }
            case R.id.llUserStock: {
                activity = this.context;
                formModel = BaseDataForms.stockForm;
                controlId = "tvFStockId_FNumber";
                break;
            }
            case R.id.llUserStockLoc: {
                activity = this.context;
                BaseDataFormModel stockLocForm = BaseDataForms.stockLocForm;
                // The location list is filtered by the entry's current warehouse.
                formModel = BillViewHelper.setFilterByStockId(modelEntry, new StringBuilder(), "", stockLocForm);
                controlId = "tvFStockLocId_FNumber";
                break;
            }
            default: {
                return;
            }
        }
        // All three pickers open with request code 1. On return, onActivityResult tells them apart
        // by controlId.
        toActivity(BaseDataListActivity.createIntent(activity, formModel, controlId), 1);
    }
}
