/*
 * Lets the user edit one sales return notice entry before it goes onto a return stock-in bill,
 * then hands the edited entry back to the caller. onCreate binds the views, fills them from the
 * entry passed in the intent, and only then attaches listeners, so the initial values do not
 * trigger any listener. Stock, location and auxiliary property are picked in BaseDataListActivity,
 * and each choice comes back through onActivityResult. A scanned or typed stock barcode is parsed
 * by the stock field's text watcher, and edits to the produce date recompute the expiry date. Save
 * validates the entry and returns it with ControlId "EditmodelEntry".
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
 * 销售退货通知单转入库单-单据体编辑界面
 */
public class SalReturnNoticeToSalReturnStockBillEditActivity extends BaseActivity implements
        View.OnClickListener, AlertDialog.OnDialogButtonClickListener {

    //日志标识
    public static final String TAG = "SalReturnNoticeToSalReturnStockBillEditActivity";

    //子单据体模型
    public SalReturnNoticeEntry modelEntry = null;

    //物料代码
    public TextView tvFMaterialId_FNumber;
    //物料名称
    public TextView tvFMaterialId_FName;
    //辅助属性
    public TextView tvFAuxPropId_FNumber;
    //仓库代码
    public TextView tvFStockId_FNumber;
    //仓库
    public EditText etFStockId_FName;
    //仓位
    public TextView tvFStockLocId_FNumber;
    //单位
    public TextView tvFUnitId_FName;
    //应退数量
    public TextView tvFMUSTQTY;
    //实收数量
    public EditText etFREALQTY;
    //批号
    public EditText etFLot_Text;
    //生产日期
    public EditText etFProduceDate;
    //有效期至
    public EditText etFExpiryDate;
    //备注
    public EditText etFNote;

    /**
     * Stores the entry as a serializable extra under "modelEntry", the same key initData reads it
     * back from.
     */
    public static Intent createIntent(Context cur, SalReturnNoticeEntry modelEntry) {
        return BillViewHelper.newIntentWithSerializable(cur,
                SalReturnNoticeToSalReturnStockBillEditActivity.class, "modelEntry", modelEntry);
    }

    /**
     * 根据生产日期和保质期计算有效期至
     */
    public void CulFExpiryDate() {
        // Runs only for materials under shelf-life management; otherwise the expiry field is left
        // as typed.
        if (modelEntry.getFIsKFPeriod()) {
            DateFormat format = BillViewHelper.createDateFormat("yyyy-MM-dd", false);
            Date dt = null;
            // Called on every keystroke in the produce date field, so half-typed text often fails
            // to parse; the empty catch then leaves the expiry date as it was.
            try {
                dt = format.parse(etFProduceDate.getText().toString());

                Calendar c = Calendar.getInstance();
                c.setTime(dt);

                // The unit accepts a Latin letter or its Chinese form, for example period 6 with
                // unit "M" moves the date six months ahead; a unit matching none of the three
                // leaves the calendar unchanged, so the expiry date equals the produce date.
                if (modelEntry.getFExpUnit().equals("D") || modelEntry.getFExpUnit().equals("日")) {
                    c.add(Calendar.DATE, modelEntry.getFExpPeriod());
                } else if (modelEntry.getFExpUnit().equals("M") || modelEntry.getFExpUnit().equals("月")) {
                    c.add(Calendar.MONTH, modelEntry.getFExpPeriod());
                } else if (modelEntry.getFExpUnit().equals("Y") || modelEntry.getFExpUnit().equals("年")) {
                    c.add(Calendar.YEAR, modelEntry.getFExpPeriod());
                }

                // The result is written to the model first and then shown, so the model and the
                // field hold the same text.
                String strExpiryDate = format.format(c.getTime());
                modelEntry.setFExpiryDate(strExpiryDate);
                etFExpiryDate.setText(modelEntry.getFExpiryDate());


            } catch (Exception e) {
            }

        }
    }

    /**
     * Passed to QrManager as the activity that starts the scan.
     */
    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Must run after initView because it writes into the bound views; if the intent carries no
     * entry, no view is filled.
     */
    public void initData() {
        intent = getIntent();
        modelEntry = (SalReturnNoticeEntry) intent.getSerializableExtra("modelEntry");

        if (modelEntry != null) {
            tvFMaterialId_FNumber.setText(modelEntry.getFMaterialId_FNumber());
            tvFMaterialId_FName.setText(modelEntry.getFMaterialId_FName());
            // The auxiliary property and location rows show the name, even though the views are
            // named for the number.
            tvFAuxPropId_FNumber.setText(modelEntry.getFAuxPropId_FName());
            tvFStockId_FNumber.setText(modelEntry.getFStockId_FNumber());
            // The stock name goes in as a hint, not as text, so the field stays empty for
            // scanning; an empty name falls back to the can_stock_zone string.
            if (!modelEntry.getFStockId_FName().equals(""))
                etFStockId_FName.setHint(modelEntry.getFStockId_FName());
            else etFStockId_FName.setHint(R.string.can_stock_zone);
            tvFStockLocId_FNumber.setText(modelEntry.getFStockLocId_FName());

            // The location row is visible when the entry already has a location id above 0 or
            // location management is open for it.
            if (modelEntry.getFStockLocId() > 0 || modelEntry.getFIsOpenLocation())
                findViewById(R.id.llUserStockLoc).setVisibility(View.VISIBLE);
            else findViewById(R.id.llUserStockLoc).setVisibility(View.GONE);


            // The batch row is shown only for batch-managed materials, matching the batch check
            // done on save.
            if (modelEntry.getFIsBatchManage())
                findViewById(R.id.llFLot_Text).setVisibility(View.VISIBLE);
            else findViewById(R.id.llFLot_Text).setVisibility(View.GONE);

            // The produce and expiry date rows are shown or hidden together, following the
            // shelf-life flag.
            if (modelEntry.getFIsKFPeriod())
                BillViewHelper.setViewsVisibility(this, R.id.llFProduceDate, View.VISIBLE, R.id.llFExpiryDate, View.VISIBLE);
            else
                BillViewHelper.setViewsVisibility(this, R.id.llFProduceDate, View.GONE, R.id.llFExpiryDate, View.GONE);


            tvFUnitId_FName.setText(modelEntry.getFUnitId_FName());
            // Quantity text is produced by the helper from the entry, due quantity read-only and
            // actual quantity editable.
            BillViewHelper.setMustQtyText(modelEntry, new StringBuilder(), "", tvFMUSTQTY);
            BillViewHelper.setQtyText(modelEntry, new StringBuilder(), "", etFREALQTY);
            etFLot_Text.setText(modelEntry.getFLot_Text());
            // Set before initEvent attaches the date watcher, so opening the screen does not
            // recompute the expiry date.
            etFProduceDate.setText(modelEntry.getFProduceDate());
            etFExpiryDate.setText(modelEntry.getFExpiryDate());
            etFNote.setText(modelEntry.getFNote());
        }
    }

    /**
     * Each clickable row and button routes to onClick on this activity.
     */
    public void initEvent() {
        BillViewHelper.setClickListeners(this,
                R.id.btn_save, this,
                R.id.llFAuxPropId, this);

        BillViewHelper.setClickListeners(this,
                R.id.llUserStock, this,
                R.id.llUserStockLoc, this);

        findViewById(R.id.btn_qrcode).setOnClickListener(this);

        // Handles both scanner input and typed input into the stock field.
        etFStockId_FName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text that does not start with the stock prefix is left in the field untouched
                // and does not change the entry.
                String barCodeText = etFStockId_FName.getText().toString().trim();
                if (BillViewHelper.startsWithStockPrefix(WmsApplication.instance, barCodeText)) {
                    BarCodeSetting barCodeSetting = BarCodeHelper.parseBarCode(barCodeText);

                    // Only the stock id and number come from the barcode; the stored stock name is
                    // kept and reused as the hint below.
                    modelEntry.setFStockId(barCodeSetting.getFStockId());
                    modelEntry.setFStockId_FNumber(barCodeSetting.getFStockId_FNumber());
                    // When the barcode carries a location, it is copied and location management is
                    // marked open; otherwise every location field is cleared and location
                    // management is closed.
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
                    // Clearing the field runs this watcher again with an empty string; the name
                    // stays visible only as the hint.
                    etFStockId_FName.setText("");
                    if (!modelEntry.getFStockId_FName().equals(""))
                        etFStockId_FName.setHint(modelEntry.getFStockId_FName());
                    else etFStockId_FName.setHint(R.string.can_stock_zone);

                    tvFStockLocId_FNumber.setText(modelEntry.getFStockLocId_FName());
                    // Here visibility depends only on whether a location id was set, unlike
                    // initData, which also checks the open-location flag.
                    if (modelEntry.getFStockLocId() > 0)
                        findViewById(R.id.llUserStockLoc).setVisibility(View.VISIBLE);
                    else findViewById(R.id.llUserStockLoc).setVisibility(View.GONE);


                }
            }
        });

        etFProduceDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs after the characters are replaced, so CulFExpiryDate reads the new produce
                // date text.
                CulFExpiryDate();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Binds every view field; initData and initEvent rely on these being set first.
     */
    public void initView() {
        //物料代码
        tvFMaterialId_FNumber = findViewById(R.id.tvFMaterialId_FNumber);
        //物料名称
        tvFMaterialId_FName = findViewById(R.id.tvFMaterialId_FName);
        //辅助属性
        tvFAuxPropId_FNumber = findViewById(R.id.tvFAuxPropId_FNumber);
        //仓库代码
        tvFStockId_FNumber = findViewById(R.id.tvFStockId_FNumber);
        //仓库
        etFStockId_FName = findViewById(R.id.etFStockId_FName);
        //仓位
        tvFStockLocId_FNumber = findViewById(R.id.tvFStockLocId_FNumber);
        //单位
        tvFUnitId_FName = findViewById(R.id.tvFUnitId_FName);
        //应退数量
        tvFMUSTQTY = findViewById(R.id.tvFMUSTQTY);
        //实收数量
        etFREALQTY = findViewById(R.id.etFREALQTY);
        //批号
        etFLot_Text = findViewById(R.id.etFLot_Text);
        //生产日期
        etFProduceDate = findViewById(R.id.etFProduceDate);
        //有效期至
        etFExpiryDate = findViewById(R.id.etFExpiryDate);
        //备注
        etFNote = findViewById(R.id.etFNote);
    }

    /**
     * Every picker is started with request code 1, so the ControlId extra tells which field the
     * result belongs to.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String ControlId = bundle.getString("ControlId");
            if (ControlId.equals("tvFStockId_FNumber")) {
                // The chosen record is read from the static BaseDataListActivity.SelectBaseData,
                // not from the result intent.
                if (BaseDataListActivity.SelectBaseData != null) {
                    tvFStockId_FNumber.setText(BaseDataListActivity.SelectBaseData.getFNumber());
                    modelEntry.setFStockId(BaseDataListActivity.SelectBaseData.getFID());
                    modelEntry.setFStockId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                    modelEntry.setFStockId_FName(BaseDataListActivity.SelectBaseData.getFName());

                    if (!modelEntry.getFStockId_FName().equals(""))
                        etFStockId_FName.setHint(modelEntry.getFStockId_FName());
                    else etFStockId_FName.setHint(R.string.can_stock_zone);

                    // Changing the stock clears the location, so no location from the previous
                    // stock is kept.
                    tvFStockLocId_FNumber.setText("");
                    modelEntry.setFStockLocId(0);
                    modelEntry.setFStockLocId_FNumber("");
                    modelEntry.setFStockLocId_FName("");

                    // An FEx01 value of "1" on the chosen stock opens location management and
                    // shows the location row; any other value closes it and hides the row.
                    if (BaseDataListActivity.SelectBaseData.getFEx01().equals("1")) {
                        BillViewHelper.setLocationOpen(true, modelEntry, this, R.id.llUserStockLoc, View.VISIBLE);
                    } else {
                        BillViewHelper.setLocationOpen(false, modelEntry, this, R.id.llUserStockLoc, View.GONE);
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
                // The returned text goes into the stock field, so it passes through the barcode
                // watcher like a scan.
                String result = bundle.getString("result");
                etFStockId_FName.setText(result);
            }
        }
    }

    @Override
    public void onClick(View v) {
        BaseDataFormModel filterModel;
        switch (v.getId()) {
            case R.id.btn_save://保存
                double Qty;
                try {
                    // If the quantity does not parse, a toast is shown and the screen stays open
                    // with the entry unchanged.
                    Qty = BillViewHelper.parseDoubleText(etFREALQTY);
                } catch (NumberFormatException e) {
                    showShortToast("数量格式错误！");
                    return;
                }
                // Entry fields are updated before validation, so a failed check leaves them
                // changed here, but nothing is returned until every check passes.
                modelEntry.setFQty(Qty);

                BillViewHelper.setLotTextFromText(etFLot_Text, modelEntry);
                BillViewHelper.setProduceDateFromText(etFProduceDate, modelEntry);
                BillViewHelper.setExpiryDateFromText(etFExpiryDate, modelEntry);
                BillViewHelper.setNoteFromText(etFNote, modelEntry);

                Pattern p;
                String errMsg ="";
                // Checks run in this order and only the first missing field is reported: lot,
                // produce date, then expiry date.
                if (modelEntry.getFIsBatchManage() && modelEntry.getFLot_Text().equals(""))
                    errMsg = "物料启用批号管理，批号不能为空！";
                else if (modelEntry.getFIsKFPeriod() && modelEntry.getFProduceDate().equals(""))
                    errMsg = "物料启用保质期管理，生产日期不能为空！";
                else if (modelEntry.getFIsKFPeriod() && modelEntry.getFExpiryDate().equals(""))
                    errMsg = "物料启用保质期管理，有效期至不能为空！";
                else {
                    // A date must first match the yyyy-MM-dd shape through the helper and then
                    // parse with the date format; failing either step shows a toast and stops the
                    // save.
                    if (modelEntry.getFIsKFPeriod() && !modelEntry.getFProduceDate().equals("")) {
                        p = Pattern.compile("[0-9]{4}-[0-9]{2}-[0-9]{2}");
                        if (BillViewHelper.matchesProduceDate(modelEntry, p)) {
                            DateFormat format = BillViewHelper.createDateFormat("yyyy-MM-dd", false);
                            try {
                                format.parse(modelEntry.getFProduceDate());
                            } catch (Exception e) {
                                showShortToast("生产日期格式错误！");
                                return;
                            }
                        } else {
                            showShortToast("生产日期格式错误！");
                            return;
                        }

                    }
                    if (modelEntry.getFIsKFPeriod() && !modelEntry.getFExpiryDate().equals("")) {
                        p = Pattern.compile("[0-9]{4}-[0-9]{2}-[0-9]{2}");
                        if (BillViewHelper.matchesExpiryDate(modelEntry, p)) {
                            DateFormat format = BillViewHelper.createDateFormat("yyyy-MM-dd", false);
                            try {
                                format.parse(modelEntry.getFExpiryDate());
                            } catch (Exception e) {
                                showShortToast("有效期至格式错误！格式为yyyy-MM-dd");
                                return;
                            }
                        } else {
                            showShortToast("有效期至格式错误！");
                            return;
                        }
                    }
                }


                // On success the edited entry returns under "modelEntry" with ControlId
                // "EditmodelEntry" and the screen closes.
                if (errMsg.equals("")) {
                    Intent intent = BillViewHelper.emptyIntentFrom(this);
                    BillViewHelper.putStringExtra("ControlId", "EditmodelEntry", intent)
                            .putExtra("modelEntry", modelEntry);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else showShortToast(errMsg);


                break;

            case R.id.llFAuxPropId://辅助属性
                // The auxiliary property list is filtered by the entry's material.
                filterModel = BillViewHelper.setFilterByMaterial(modelEntry, new StringBuilder(), "", BaseDataForms.auxPropForm);
                toActivity(BaseDataListActivity.createIntent(this.context, filterModel, "tvFAuxPropId_FNumber"), 1);
                break;

            case R.id.llUserStock://仓库
                // The stock list is opened without a filter.
                toActivity(BaseDataListActivity.createIntent(this.context, BaseDataForms.stockForm, "tvFStockId_FNumber"), 1);
                break;

            case R.id.llUserStockLoc://仓位
                // The location list is filtered by the entry's current stock id.
                filterModel = BillViewHelper.setFilterByStockId(modelEntry, new StringBuilder(), "", BaseDataForms.stockLocForm);
                toActivity(BaseDataListActivity.createIntent(this.context, filterModel, "tvFStockLocId_FNumber"), 1);
                break;

            case R.id.btn_qrcode://扫码
                // The scanned content is written into the stock field, where the text watcher
                // parses it as a stock barcode.
                QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult scanResult) {
                        etFStockId_FName.setText( scanResult.getContent() );
                    }

                });
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order initView, initData, initEvent is needed: views must exist before data fills
        // them, and listeners are added last so the initial text does not fire them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sal_return_notice_to_sal_return_stock_bill_edit);

        initView();
        initData();
        initEvent();
    }

    /**
     * Dialog button clicks are required by the interface but cause no action.
     */
    @Override
    public void onDialogButtonClick(int requestCode, boolean isPositive) {
    }
}
