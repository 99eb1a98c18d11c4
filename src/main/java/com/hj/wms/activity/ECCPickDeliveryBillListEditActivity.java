/*
 * Edits one pick-delivery entry passed in through the launching intent and returns it to the
 * caller. onCreate binds the widgets in initView, fills them from the entry in initData, then
 * wires clicks and a stock-field watcher in initEvent. Stock and location can come from a scanned
 * or typed barcode, which must match the entry's current stock, or from BaseDataListActivity
 * pickers whose picks come back through onActivityResult via the static SelectBaseData. Saving
 * copies the edited fields into the entry, checks quantity, lot and production date, and only then
 * sets RESULT_OK with ControlId "EditmodelEntry".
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


import app.task.BaseDataForms;
import app.barcode.BarCodeHelper;

import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.BarCodeSetting;
import com.hj.wms.model.ECCPickDeliveryEntry;

import java.text.DateFormat;
import java.util.regex.Pattern;


public class ECCPickDeliveryBillListEditActivity extends BaseActivity implements View.OnClickListener
        , AlertDialog.OnDialogButtonClickListener
{
    public static final String TAG = "ECCPickDeliveryBillListEditActivity";

    /**
     * Widgets bound in initView; the et* fields except etFStockId_FName are read back on save,
     * while etFStockId_FName only takes typed or scanned stock codes and is cleared after each
     * accepted one.
     */
    public TextView tvFMaterialId_FNumber, tvFMaterialId_FName, tvFStockId_FNumber;
    public EditText etFStockId_FName;
    public TextView tvFStockLocId_FNumber, tvFAuxPropId_FNumber, tvFUnitId_FName;
    public TextView tvFMUSTQTY;
    public EditText etFREALQTY, etFLot_Text, etFProduceDate, etFNote;

    /**
     * Read from the "modelEntry" intent extra and changed in place by the watcher, the picker
     * results and save; the same object is sent back in the result.
     */
    public ECCPickDeliveryEntry modelEntry = null;


    /**
     * The extra key "modelEntry" must match the key initData reads.
     */
    public static Intent createIntent(Context context, ECCPickDeliveryEntry model) {
        return BillViewHelper
                .newIntentWithSerializable(context, ECCPickDeliveryBillListEditActivity.class, "modelEntry", model);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initData, because initData writes into the widgets it binds.
        setContentView(R.layout.activity_ecc_pick_delivery_bill_edit);
        initView();
        initData();
        initEvent();
    }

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
        tvFMUSTQTY = (TextView) findViewById(R.id.tvFMUSTQTY);
        etFREALQTY = (EditText) findViewById(R.id.etFREALQTY);
        etFLot_Text = (EditText) findViewById(R.id.etFLot_Text);
        etFProduceDate = (EditText) findViewById(R.id.etFProduceDate);
        etFNote = (EditText) findViewById(R.id.etFNote);
    }

    public void initData() {
        intent = getIntent();
        modelEntry = (ECCPickDeliveryEntry) intent.getSerializableExtra("modelEntry");

        if (modelEntry != null) {
            tvFMaterialId_FNumber.setText(modelEntry.getFMaterialId_FNumber());
            tvFMaterialId_FName.setText(modelEntry.getFMaterialId_FName());
            tvFAuxPropId_FNumber.setText(modelEntry.getFAuxPropId_FName());
            tvFStockId_FNumber.setText(modelEntry.getFStockId_FNumber());
            // With no stock name on the entry, the generic can_stock_zone text is shown as the
            // hint instead.
            if (!modelEntry.getFStockId_FName().equals("")) {
                etFStockId_FName.setHint(modelEntry.getFStockId_FName());
            } else {
                etFStockId_FName.setHint(R.string.can_stock_zone);
            }
            tvFStockLocId_FNumber.setText(modelEntry.getFStockLocId_FName());
            // The location row appears when the entry already has a location id above zero or
            // location management is open for it.
            if (modelEntry.getFStockLocId() > 0 || modelEntry.getFIsOpenLocation()) findViewById(R.id.llUserStockLoc).setVisibility(View.VISIBLE);
            else findViewById(R.id.llUserStockLoc).setVisibility(View.GONE);

            // The lot and production date rows show only for batch-managed or KF-period entries,
            // matching the checks made on save.
            if (modelEntry.getFIsBatchManage()) findViewById(R.id.llFLot_Text).setVisibility(View.VISIBLE);
            else findViewById(R.id.llFLot_Text).setVisibility(View.GONE);
            if (modelEntry.getFIsKFPeriod()) findViewById(R.id.llFProduceDate).setVisibility(View.VISIBLE);
            else findViewById(R.id.llFProduceDate).setVisibility(View.GONE);

            tvFUnitId_FName.setText(modelEntry.getFUnitId_FName());

            // Both quantity texts are filled by helper calls from the entry, the must-qty into a
            // read-only view and the real qty into the editable field.
            BillViewHelper.setMustQtyText(modelEntry, new StringBuilder(), "", tvFMUSTQTY);
            BillViewHelper.setQtyText(modelEntry, new StringBuilder(), "", etFREALQTY);

            etFLot_Text.setText(modelEntry.getFLot_Text());
            etFProduceDate.setText(modelEntry.getFProduceDate());
            etFNote.setText(modelEntry.getFNote());
        }
    }

    public void initEvent() {
        BillViewHelper.setClickListeners(this, R.id.btn_save, this, R.id.llFAuxPropId, this);
        BillViewHelper.setClickListeners(this, R.id.llUserStock, this, R.id.llUserStockLoc, this);
        findViewById(R.id.btn_qrcode).setOnClickListener(this);

        // 输入内容变更
        etFStockId_FName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The setText calls below re-enter this watcher, and each re-entry runs the same
                // prefix check on the new text.
                String sText = etFStockId_FName.getText().toString().trim();
                // Only text the helper recognises as a stock barcode is handled; other typing is
                // left in the field untouched.
                if (BillViewHelper.startsWithStockPrefix(WmsApplication.instance, sText)) {
                    BarCodeSetting model = BarCodeHelper.parseBarCode(sText);

                    // 仓库已限定，只允许修改仓位
                    if (!modelEntry.getFStockId_FNumber().equals(model.getFStockId_FNumber())) {
                        etFStockId_FName.setText("");
                        new AlertDialog(ECCPickDeliveryBillListEditActivity.this, "错误提示", "B2C订单对仓库做了限定，只允许修改仓位！", false, 165, ECCPickDeliveryBillListEditActivity.this).show();
                        return;
                    }

                    // Only id and number are copied from the barcode; the stock name stays as it
                    // was, so the hint below still shows the old name.
                    modelEntry.setFStockId(model.getFStockId());
                    modelEntry.setFStockId_FNumber(model.getFStockId_FNumber());

                    // A positive result takes the location fields from the parsed barcode and
                    // marks location open; otherwise the location is cleared and marked closed.
                    if (BillViewHelper.copyStockLocId(model, modelEntry) > 0) {
                        modelEntry.setFStockLocId(model.getFStockLocId());
                        modelEntry.setFStockLocId_FNumber(model.getFStockLocId_FNumber());
                        modelEntry.setFStockLocId_FName(model.getFStockLocId_FName());
                        modelEntry.setFIsOpenLocation(true);
                    } else {
                        modelEntry.setFStockLocId(0);
                        modelEntry.setFStockLocId_FNumber("");
                        modelEntry.setFStockLocId_FName("");
                        modelEntry.setFIsOpenLocation(false);
                    }

                    tvFStockId_FNumber.setText(modelEntry.getFStockId_FNumber());
                    // Clearing the field readies it for the next scan; the stock now shows in
                    // tvFStockId_FNumber.
                    etFStockId_FName.setText("");
                    if (!modelEntry.getFStockId_FName().equals(""))
                        etFStockId_FName.setHint(modelEntry.getFStockId_FName());
                    else etFStockId_FName.setHint(getString(R.string.can_stock_zone) + " 只允许修改仓位");
                    tvFStockLocId_FNumber.setText(modelEntry.getFStockLocId_FName());

                    // Unlike initData, visibility here depends only on the location id, since
                    // FIsOpenLocation was just set from the same test.
                    if (modelEntry.getFStockLocId() > 0)
                        findViewById(R.id.llUserStockLoc).setVisibility(View.VISIBLE);
                    else findViewById(R.id.llUserStockLoc).setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_qrcode:
                // The scan result goes into the stock field, so the text watcher handles it
                // exactly like typed input.
                QrManager.getInstance().startScan(ECCPickDeliveryBillListEditActivity.this.getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult result) {
                        etFStockId_FName.setText(result.getContent());
                    }
                });
                break;
            case R.id.btn_save: // 提交保存
                // A bad quantity stops the save before anything is written to the entry.
                double FQty;
                try {
                    FQty = BillViewHelper.parseDoubleText(etFREALQTY);
                } catch (NumberFormatException e) {
                    showShortToast("数量格式错误！");
                    return;
                }
                // Fields are copied into the entry before validation, so when a check below fails
                // the entry already holds the new values but no result is set.
                modelEntry.setFQty(FQty);
                BillViewHelper.setLotTextFromText(etFLot_Text, modelEntry);
                BillViewHelper.setProduceDateFromText(etFProduceDate, modelEntry);
                BillViewHelper.setNoteFromText(etFNote, modelEntry);

                if (modelEntry.getFIsBatchManage() && modelEntry.getFLot_Text().equals("")) {
                    showShortToast("物料启用批号管理，批号不能为空！");
                    return;
                }
                // An empty production date is allowed; a non-empty one must first match the
                // four-two-two digit pattern and then be accepted by the date parser, so a string
                // of the right shape the parser rejects still fails.
                if (modelEntry.getFIsKFPeriod() && !modelEntry.getFProduceDate().equals("")) {
                    Pattern pattern = Pattern.compile("[0-9]{4}-[0-9]{2}-[0-9]{2}");
                    if (!BillViewHelper.matchesProduceDate(modelEntry, pattern)) {
                        showShortToast("生产日期格式错误！");
                        return;
                    } else {
                        DateFormat df = BillViewHelper.createDateFormat("yyyy-MM-dd", false);
                        try {
                            df.parse(modelEntry.getFProduceDate());
                        } catch (Exception e) {
                            showShortToast("生产日期格式错误！");
                            return;

                        }
                    }
                }

                // The caller tells this result apart by ControlId "EditmodelEntry" and reads the
                // changed entry from the "modelEntry" extra.
                Intent intent = BillViewHelper.emptyIntentFrom(this);
                BillViewHelper.putStringExtra("ControlId", "EditmodelEntry", intent).putExtra("modelEntry", modelEntry);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.llFAuxPropId: // 选择辅助属性
                // Every picker uses request code 1; onActivityResult separates the replies by the
                // ControlId name passed here, not by request code. The aux property list is
                // filtered by the entry's material.
                toActivity(BaseDataListActivity.createIntent(context, BillViewHelper.setFilterByMaterial(modelEntry, new StringBuilder(), "", BaseDataForms.auxPropForm), "tvFAuxPropId_FNumber"), 1);
                break;
            case R.id.llUserStock: // 选择仓库
                toActivity(BaseDataListActivity.createIntent(context, BaseDataForms.stockForm, "tvFStockId_FNumber"), 1);
                break;
            case R.id.llUserStockLoc: // 选择仓位
                // The location list is filtered by the entry's current stock id.
                toActivity(BaseDataListActivity.createIntent(context, BillViewHelper.setFilterByStockId(modelEntry, new StringBuilder(), "", BaseDataForms.stockLocForm), "tvFStockLocId_FNumber"), 1);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK replies are handled; a cancelled picker leaves the entry and views
        // unchanged.
        if (resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            String controlId = extras.getString("ControlId");
            if (controlId.equals("tvFStockId_FNumber")) {
                // SelectBaseData is a static field on BaseDataListActivity holding the row picked
                // there; it is read straight after that activity returns.
                if (BaseDataListActivity.SelectBaseData != null) {
                    tvFStockId_FNumber.setText(BaseDataListActivity.SelectBaseData.getFNumber());
                    modelEntry.setFStockId(BaseDataListActivity.SelectBaseData.getFID());
                    modelEntry.setFStockId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                    modelEntry.setFStockId_FName(BaseDataListActivity.SelectBaseData.getFName());
                    if (!modelEntry.getFStockId_FName().equals(""))
                        etFStockId_FName.setHint(modelEntry.getFStockId_FName());
                    else etFStockId_FName.setHint(R.string.can_stock_zone);
                    // A new stock drops the old location. FEx01 equal to "1" on the picked stock
                    // then decides, through setLocationOpen, whether the location row shows.
                    tvFStockLocId_FNumber.setText("");
                    modelEntry.setFStockLocId(0);
                    modelEntry.setFStockLocId_FNumber("");
                    modelEntry.setFStockLocId_FName("");
                    if (BaseDataListActivity.SelectBaseData.getFEx01().equals("1")) // 开启仓位管理
                        BillViewHelper.setLocationOpen(true, modelEntry, this, R.id.llUserStockLoc, View.VISIBLE);
                    else
                        BillViewHelper.setLocationOpen(false, modelEntry, this, R.id.llUserStockLoc, View.GONE);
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
                // The returned text goes into the stock field, where the text watcher handles it
                // like a scan.
                String result = extras.getString("result");  //得到新Activity 关闭后返回的数据
                etFStockId_FName.setText(result);
            }
        }
    }

    @Override
    public void onDialogButtonClick(int requestCode, boolean isPositive) {
    }
}
