/*
 * Edits one sales-order line before it goes into an outbound stock bill. The caller passes a
 * serialized SaleOrderEntry, and the screen shows it. The user can pick stock, stock location and
 * auxiliary property through BaseDataListActivity, or scan or type a stock barcode, and saving
 * returns the edited entry. onCreate binds views, fills them from the entry, and only then
 * attaches listeners, so loading values fires neither the barcode watcher nor the expiry watcher.
 * Picker results come back through onActivityResult, keyed by a ControlId extra, and are read from
 * the static BaseDataListActivity.SelectBaseData.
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
import com.hj.wms.model.SaleOrderEntry;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;



/**
 * Every clickable row and button routes into the single onClick switch, and every picker result
 * routes into onActivityResult.
 */
public class SaleOrderToOutStockBillEditActivity extends BaseActivity implements View.OnClickListener, AlertDialog.OnDialogButtonClickListener {

    public static final String TAG = SaleOrderToOutStockBillEditActivity.class.getSimpleName();
    /**
     * The entry under edit. It stays null until initData reads it from the intent, and handlers
     * write picks straight into it, so it is also the object sent back on save.
     */
    public SaleOrderEntry modelEntry = null;
    public TextView tvFMaterialId_FNumber;
    public TextView tvFMaterialId_FName;
    public TextView tvFStockId_FNumber;
    public EditText etFStockId_FName;
    public TextView tvFStockLocId_FNumber;
    public TextView tvFAuxPropId_FNumber;
    public TextView tvFUnitId_FName;
    public TextView tvFMUSTQTY;
    public EditText etFREALQTY;
    public EditText etFLot_Text;
    public EditText etFProduceDate;
    public EditText etFExpiryDate;
    public EditText etFNote;

    /**
     * The extra key "modelEntry" must match the key initData reads and the key the save path puts
     * into the result intent.
     */
    public static Intent createIntent(Context context, SaleOrderEntry modelEntry) {
        return BillViewHelper.newIntentWithSerializable(context, SaleOrderToOutStockBillEditActivity.class, "modelEntry", modelEntry);
    }

    /**
     * Recomputes the expiry date as the produce date plus FExpPeriod in the unit FExpUnit. It does
     * nothing unless the material uses shelf-life management.
     */
    public void CulFExpiryDate() {
        if (modelEntry.getFIsKFPeriod()) {
            DateFormat dateFormat = BillViewHelper.createDateFormat("yyyy-MM-dd", false);
            try {
                // A produce date that fails to parse, such as one half typed, falls into the empty
                // catch and leaves both the model and the expiry field as they were.
                Date date = dateFormat.parse(etFProduceDate.getText().toString());
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                // Units are accepted as a letter or a Chinese character. For example, period 6
                // with unit M adds six months. Any other unit leaves the calendar unchanged, so
                // the expiry equals the produce date.
                if (modelEntry.getFExpUnit().equals("D") || modelEntry.getFExpUnit().equals("日")) {
                    calendar.add(Calendar.DAY_OF_MONTH, modelEntry.getFExpPeriod());
                } else if (modelEntry.getFExpUnit().equals("M") || modelEntry.getFExpUnit().equals("月")) {
                    // Calendar.add clamps the day of month, so adding one month to the 31st lands
                    // on the last day of a shorter month.
                    calendar.add(Calendar.MONTH, modelEntry.getFExpPeriod());
                } else if (modelEntry.getFExpUnit().equals("Y") || modelEntry.getFExpUnit().equals("年")) {
                    calendar.add(Calendar.YEAR, modelEntry.getFExpPeriod());
                }
                String expiryDate = dateFormat.format(calendar.getTime());
                // The model and the expiry field are updated together so they stay in step.
                modelEntry.setFExpiryDate(expiryDate);
                etFExpiryDate.setText(modelEntry.getFExpiryDate());
            } catch (Exception e) {

            }
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.llUserStock:
                // Every picker uses request code 1. onActivityResult tells them apart by the
                // ControlId string passed here, not by the request code.
                toActivity(BaseDataListActivity.createIntent(context, BaseDataForms.stockForm, "tvFStockId_FNumber"), 1);
                break;
            case R.id.llUserStockLoc:
                // The location list is filtered by the stock currently held in modelEntry, so
                // picking a stock first narrows the locations offered.
                toActivity(BaseDataListActivity.createIntent(context, BillViewHelper.setFilterByStockId(modelEntry, new StringBuilder(), "", BaseDataForms.stockLocForm), "tvFStockLocId_FNumber"), 1);
                break;
            case R.id.llFAuxPropId:
                // The auxiliary property list is filtered by the entry's material.
                toActivity(BaseDataListActivity.createIntent(context, BillViewHelper.setFilterByMaterial(modelEntry, new StringBuilder(), "", BaseDataForms.auxPropForm), "tvFAuxPropId_FNumber"), 1);
                break;
            case R.id.btn_save:

                String strData;

                double val;
                try {
                    // An unparsable quantity stops the save before anything is written to the
                    // model.
                    val = BillViewHelper.parseDoubleText(etFREALQTY);
                } catch (NumberFormatException e) {
                    showShortToast("数量格式错误！");
                    return;
                }
                modelEntry.setFQty(val);
                // Text fields are copied into the model before any check runs. A failed check
                // therefore still leaves these edits in modelEntry while the screen stays open.
                BillViewHelper.setLotTextFromText(etFLot_Text, modelEntry);
                BillViewHelper.setProduceDateFromText(etFProduceDate, modelEntry);
                BillViewHelper.setExpiryDateFromText(etFExpiryDate, modelEntry);
                BillViewHelper.setNoteFromText(etFNote, modelEntry);
                // A batch-managed material cannot be saved with an empty lot.
                if ((modelEntry.getFIsBatchManage() && modelEntry.getFLot_Text().equals(""))) {
                    strData = "物料启用批号管理，批号不能为空！";
                    showShortToast(strData);
                    return;
                }

                // For shelf-life materials both dates are mandatory. An empty produce date is
                // reported first, then an empty expiry date.
                if (modelEntry.getFIsKFPeriod() && modelEntry.getFProduceDate().equals("")) {
                    strData = "物料启用保质期管理，生产日期不能为空！";
                    showShortToast(strData);
                    return;
                } else {
                    if (modelEntry.getFIsKFPeriod()) {
                        if (modelEntry.getFExpiryDate().equals("")) {
                            strData = "物料启用保质期管理，有效期至不能为空！";
                            showShortToast(strData);
                            return;
                        }
                    }

                    if (modelEntry.getFIsKFPeriod() && !modelEntry.getFProduceDate().equals("")) {
                        // The regex checks only the four-two-two digit shape. The parse below is a
                        // second test on the same text, and either failure blocks the save.
                        Pattern pattern = Pattern.compile("[0-9]{4}-[0-9]{2}-[0-9]{2}");
                        boolean isValidate = BillViewHelper.matchesProduceDate(modelEntry, pattern);
                        if (!isValidate) {
                            showShortToast("生产日期格式错误！");
                            return;
                        }
                        DateFormat dateFormat = BillViewHelper.createDateFormat("yyyy-MM-dd", false);
                        try {
                            dateFormat.parse(modelEntry.getFProduceDate());
                        } catch (Exception e) {
                            strData = "生产日期格式错误！";
                            showShortToast(strData);
                            return;
                        }
                    }

                    if (modelEntry.getFIsKFPeriod() && !modelEntry.getFExpiryDate().equals("")) {
                        Pattern pattern = Pattern.compile("[0-9]{4}-[0-9]{2}-[0-9]{2}");
                        // Same two-step shape-then-parse check as for the produce date, applied to
                        // the expiry date.
                        boolean isValidate = BillViewHelper.matchesExpiryDate(modelEntry, pattern);
                        if (!isValidate) {
                            strData = "有效期至格式错误！";
                            showShortToast(strData);
                            return;
                        }
                        DateFormat dateFormat = BillViewHelper.createDateFormat("yyyy-MM-dd", false);
                        try {
                            dateFormat.parse(modelEntry.getFExpiryDate());
                        } catch (Exception e) {
                            strData = "有效期至格式错误！格式为yyyy-MM-dd";
                            showShortToast(strData);
                            return;
                        }
                    }

                    // The result carries ControlId "EditmodelEntry", using the same marking scheme
                    // as picker results here, together with the edited entry.
                    intent = BillViewHelper.emptyIntentFrom(this);
                    intent.putExtra("ControlId", "EditmodelEntry")
                            .putExtra("modelEntry", modelEntry);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            case R.id.btn_qrcode:
                // Scanned content is written into the stock field, where the afterTextChanged
                // watcher handles it exactly like typed text.
                QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult result) {
                        etFStockId_FName.setText(result.getContent());
                    }
                });
                break;
        }
    }

    @Override
    public void onDialogButtonClick(int requestCode, boolean isPositive) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale_order_to_out_stock_bill_edit);
        // Order matters. initView must fill the view fields before initData writes into them, and
        // initEvent runs last so initial values do not trigger the watchers.
        initView();
        initData();
        initEvent();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as a cancelled picker, leaves the screen and model
        // untouched.
        if (resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            String ControlId = bundle.getString("ControlId");
            if (ControlId.equals("tvFStockId_FNumber")) {
                // The picked record is read from a static field shared with BaseDataListActivity,
                // not from the returned intent.
                if (BaseDataListActivity.SelectBaseData != null) {
                    tvFStockId_FNumber.setText(BaseDataListActivity.SelectBaseData.getFNumber());
                    modelEntry.setFStockId(BaseDataListActivity.SelectBaseData.getFID());
                    modelEntry.setFStockId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                    modelEntry.setFStockId_FName(BaseDataListActivity.SelectBaseData.getFName());

                    // The stock name is shown as a hint, not as text, which keeps the field empty
                    // for the next barcode.
                    if (!modelEntry.getFStockId_FName().equals(""))
                        etFStockId_FName.setHint(modelEntry.getFStockId_FName());
                    else
                        etFStockId_FName.setHint(R.string.can_stock_zone);

                    // A new stock clears the location, because a location picked under the
                    // previous stock no longer belongs to it.
                    tvFStockLocId_FNumber.setText("");
                    modelEntry.setFStockLocId(0L);
                    modelEntry.setFStockLocId_FNumber("");
                    modelEntry.setFStockLocId_FName("");
                    //设置仓位的显示隐藏
                    int resId = R.id.llUserStockLoc;
                    // An FEx01 value of "1" on the picked stock turns the location row on; any
                    // other value hides it with View.GONE.
                    if (BaseDataListActivity.SelectBaseData.getFEx01().equals("1")) { //启用仓位
                        BillViewHelper.setLocationOpen(true, modelEntry, this, resId, 0);
                    } else {
                        BillViewHelper.setLocationOpen(false, modelEntry, this, resId, View.GONE);
                    }

                }
            } else if (ControlId.equals("tvFStockLocId_FNumber")) {
                if (BaseDataListActivity.SelectBaseData != null) {
                    tvFStockLocId_FNumber.setText(BaseDataListActivity.SelectBaseData.getFName());
                    modelEntry.setFStockLocId(BaseDataListActivity.SelectBaseData.getFID());
                    modelEntry.setFStockLocId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                    modelEntry.setFStockLocId_FName(BaseDataListActivity.SelectBaseData.getFName());
                }
            } else if (ControlId.equals("tvFAuxPropId_FNumber")) {
                if (BaseDataListActivity.SelectBaseData != null) {
                    tvFAuxPropId_FNumber.setText(BaseDataListActivity.SelectBaseData.getFName());
                    modelEntry.setFAuxPropId(BaseDataListActivity.SelectBaseData.getFID());
                    modelEntry.setFAuxPropId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                    modelEntry.setFAuxPropId_FName(BaseDataListActivity.SelectBaseData.getFName());
                }
            } else if (ControlId.equals("SearchWord")) {
                String result = bundle.getString("result");
                // This text lands in the stock field and so passes through the barcode watcher
                // like a scan.
                etFStockId_FName.setText(result);
            }
        }
    }

    public void initView() {
        // Every lookup here must succeed before initData runs, since initData dereferences these
        // fields.
        tvFMaterialId_FNumber = (TextView) findViewById(R.id.tvFMaterialId_FNumber);
        tvFMaterialId_FName = (TextView) findViewById(R.id.tvFMaterialId_FName);
        tvFStockId_FNumber = (TextView) findViewById(R.id.tvFStockId_FNumber);
        etFStockId_FName = (EditText) findViewById(R.id.etFStockId_FName);
        tvFStockLocId_FNumber = (TextView) findViewById(R.id.tvFStockLocId_FNumber);
        tvFAuxPropId_FNumber = (TextView) findViewById(R.id.tvFAuxPropId_FNumber);
        tvFUnitId_FName = (TextView) findViewById(R.id.tvFUnitId_FName);
        tvFMUSTQTY = (TextView) findViewById(R.id.tvFMUSTQTY);
        etFREALQTY = (EditText) findViewById(R.id.etFREALQTY);
        etFLot_Text = (EditText) findViewById(R.id.etFLot_Text);
        etFProduceDate = (EditText) findViewById(R.id.etFProduceDate);
        etFExpiryDate = (EditText) findViewById(R.id.etFExpiryDate);
        etFNote = (EditText) findViewById(R.id.etFNote);
    }

    public void initEvent() {
        // Save, auxiliary property, stock and stock location all share this activity's onClick.
        BillViewHelper.setClickListeners(this, R.id.btn_save, this, R.id.llFAuxPropId, this);
        BillViewHelper.setClickListeners(this, R.id.llUserStock, this, R.id.llUserStockLoc, this);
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
                // Only text starting with WmsApplication.instance is parsed as a stock barcode.
                // Other text is left in the field untouched.
                String lStrBarcode = etFStockId_FName.getText().toString().trim();
                // The watcher runs on every edit, including the clearing at the end of this block.
                if (BillViewHelper.startsWithStockPrefix(WmsApplication.instance, lStrBarcode)) {
                    BarCodeSetting barCodeSetting = BarCodeHelper.parseBarCode(lStrBarcode);
                    modelEntry.setFStockId(barCodeSetting.getFStockId());
                    modelEntry.setFStockId_FNumber(barCodeSetting.getFStockId_FNumber());

                    // A positive return means the barcode carried a location. Location management
                    // is then marked open and the location copied; otherwise all location fields
                    // are reset to 0 or empty.
                    int intCopyState = BillViewHelper.copyStockLocId(barCodeSetting, modelEntry);
                    if (intCopyState > 0) {
                        modelEntry.setFIsOpenLocation(true);
                        modelEntry.setFStockLocId(barCodeSetting.getFStockLocId());
                        modelEntry.setFStockLocId_FNumber(barCodeSetting.getFStockLocId_FNumber());
                        modelEntry.setFStockLocId_FName(barCodeSetting.getFStockLocId_FName());
                    } else {
                        modelEntry.setFIsOpenLocation(false);
                        modelEntry.setFStockLocId(0L);
                        modelEntry.setFStockLocId_FNumber("");
                        modelEntry.setFStockLocId_FName("");
                    }
                    tvFStockId_FNumber.setText(modelEntry.getFStockId_FNumber());
                    // Clearing the field fires this watcher again with empty text. The parsed
                    // stock stays visible in tvFStockId_FNumber and in the hint.
                    etFStockId_FName.setText("");
                    if (!modelEntry.getFStockId_FName().equals(""))
                        etFStockId_FName.setHint(modelEntry.getFStockId_FName());
                    else
                        etFStockId_FName.setHint(R.string.can_stock_zone);

                    // The location name, not its number, is shown, matching the location picker
                    // and initData.
                    tvFStockLocId_FNumber.setText(modelEntry.getFStockLocId_FName());

                    //设置仓位的显示隐藏
                    if (modelEntry.getFStockLocId() > 0) { //启用仓位
                        // Here visibility follows only a location id above 0, while initData also
                        // shows the row when FIsOpenLocation is true.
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
                // This fires on every keystroke, so expiry is recomputed as soon as the text forms
                // a parsable date.
                CulFExpiryDate();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void initData() {
        // Stores the launch intent; the entry is read under the same "modelEntry" key that
        // createIntent uses.
        intent = getIntent();
        modelEntry = (SaleOrderEntry) intent.getSerializableExtra("modelEntry");
        // When no entry arrives, every view keeps its layout default.
        if (modelEntry != null) {
            tvFMaterialId_FNumber.setText(modelEntry.getFMaterialId_FNumber());
            tvFMaterialId_FName.setText(modelEntry.getFMaterialId_FName());
            tvFAuxPropId_FNumber.setText(modelEntry.getFAuxPropId_FName());
            tvFStockId_FNumber.setText(modelEntry.getFStockId_FNumber());
            if (!modelEntry.getFStockId_FName().equals(""))
                etFStockId_FName.setHint(modelEntry.getFStockId_FName());
            else
                etFStockId_FName.setHint(R.string.can_stock_zone);

            tvFStockLocId_FNumber.setText(modelEntry.getFStockLocId_FName());
            // The location row is shown when the entry already holds a location id above 0 or
            // location management is open for it.
            if (modelEntry.getFStockLocId() > 0 || modelEntry.getFIsOpenLocation())
                findViewById(R.id.llUserStockLoc).setVisibility(View.VISIBLE);
            else
                findViewById(R.id.llUserStockLoc).setVisibility(View.GONE);
            // The lot row is shown only for batch-managed materials, matching the lot check on
            // save.
            if (modelEntry.getFIsBatchManage())
                findViewById(R.id.llFLot_Text).setVisibility(View.VISIBLE);
            else
                findViewById(R.id.llFLot_Text).setVisibility(View.GONE);
            // Both date rows are shown or hidden together, following the shelf-life flag that
            // CulFExpiryDate and the save checks also use.
            if (modelEntry.getFIsKFPeriod())
                BillViewHelper.setViewsVisibility(this, R.id.llFProduceDate, View.VISIBLE, R.id.llFExpiryDate, View.VISIBLE);
            else
                BillViewHelper.setViewsVisibility(this, R.id.llFProduceDate, View.GONE, R.id.llFExpiryDate, View.GONE);
            tvFUnitId_FName.setText(modelEntry.getFUnitId_FName());
            // The required quantity and the editable quantity are formatted by the helper rather
            // than set directly from the model.
            BillViewHelper.setMustQtyText(modelEntry, new StringBuilder(), "", tvFMUSTQTY);
            BillViewHelper.setQtyText(modelEntry, new StringBuilder(), "", etFREALQTY);
            etFLot_Text.setText(modelEntry.getFLot_Text());
            // The produce-date watcher is not attached yet, so this does not recompute the expiry.
            // The stored expiry set on the next line is kept as loaded.
            etFProduceDate.setText(modelEntry.getFProduceDate());
            etFExpiryDate.setText(modelEntry.getFExpiryDate());
            etFNote.setText(modelEntry.getFNote());
        }
    }
}
