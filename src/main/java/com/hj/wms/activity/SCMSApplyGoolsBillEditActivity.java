/*
 * Edits one SCMSApplyGoolsEntry that the caller passes in as a serialized extra, and hands the
 * same object back when the user saves. onCreate calls initView, initData and initEvent in that
 * order, because initData writes into the bound views and the text watcher needs the entry loaded.
 * The stock and location can come from a stock-prefixed barcode typed into the stock field, or
 * from a pick in BaseDataListActivity. That pick comes back through onActivityResult as a
 * ControlId string plus the static BaseDataListActivity.SelectBaseData. On save, the quantity and
 * arrival date are checked and the entry is returned under ControlId "EditmodelEntry".
 */
package com.hj.wms.activity;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.ui.AlertDialog;
import cn.bertsir.zbar.QrManager;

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
import com.hj.wms.model.SCMSApplyGoolsEntry;

import java.text.DateFormat;
import java.util.regex.Pattern;

public class SCMSApplyGoolsBillEditActivity extends BaseActivity implements View.OnClickListener, AlertDialog.OnDialogButtonClickListener {
    public static final String TAG = "SCMSApplyGoolsBillEditActivity";

    public TextView tvFMaterialId_FSpecification;
    public TextView tvFMaterialId_FNumber,tvFMaterialId_FName,tvFStockId_FNumber;
    public TextView tvFStockLocId_FNumber,tvFAuxPropId_FNumber;
    public EditText etFREALQTY,etFStockId_FName;
    public EditText etFArrivalDate,etFLot_Text,etFProduceDate,etFExpiryDate,etFNote;

    /**
     * Set in initData from the "modelEntry" extra. Every handler below reads and changes this one
     * object in place, and saving returns it.
     */
    public SCMSApplyGoolsEntry modelEntry =null;

    /**
     * The extra key "modelEntry" must match the key that initData reads back.
     */
    public static Intent createIntent(Context context, SCMSApplyGoolsEntry modelEntry) {
        return BillViewHelper.newIntentWithSerializable(context, SCMSApplyGoolsBillEditActivity.class, "modelEntry", modelEntry);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Copies the entry's fields into the views. This needs initView to have run first, because it
     * writes through the view fields.
     */
    public void initData() {
        intent = getIntent();
        modelEntry = (SCMSApplyGoolsEntry) intent.getSerializableExtra("modelEntry");
        if (modelEntry != null) {
            tvFMaterialId_FNumber.setText(modelEntry.getFMaterialId_FNumber());
            tvFMaterialId_FName.setText(modelEntry.getFMaterialId_FName());

            // The aux property shows its name, and falls back to its number only when the name is
            // an empty string.
            tvFAuxPropId_FNumber.setText(modelEntry.getFAuxPropId_FName());
            if(modelEntry.getFAuxPropId_FName().equals("")) tvFAuxPropId_FNumber.setText(modelEntry.getFAuxPropId_FNumber());
            tvFStockId_FNumber.setText(modelEntry.getFStockId_FNumber());
            // The stock name is shown as a hint, not as text, so the field stays empty for typing
            // or scanning a barcode. An empty name shows the can_stock_zone string instead.
            if(!modelEntry.getFStockId_FName().equals("")) etFStockId_FName.setHint(modelEntry.getFStockId_FName());
            else                     etFStockId_FName.setHint(R.string.can_stock_zone);

            tvFStockLocId_FNumber.setText(modelEntry.getFStockLocId_FNumber());
            // The stock location row is shown when the entry already holds a location id above
            // zero or location management is open for it.
            if(modelEntry.getFStockLocId()>0 || modelEntry.getFIsOpenLocation()) {
                findViewById(R.id.llUserStockLoc).setVisibility(View.VISIBLE);
            }else{
                findViewById(R.id.llUserStockLoc).setVisibility(View.GONE);
            }

            // Quantity display is formatted by BillViewHelper rather than set directly.
            BillViewHelper.setQtyText(modelEntry, new StringBuilder(), "", etFREALQTY);

            tvFMaterialId_FSpecification.setText(modelEntry.getFMaterialId_FSpecification());

            etFArrivalDate.setText(modelEntry.getFArrivalDate());
            etFLot_Text.setText(modelEntry.getFLot_Text());
            etFProduceDate.setText(modelEntry.getFProduceDate());
            etFExpiryDate.setText(modelEntry.getFExpiryDate());
            etFNote.setText(modelEntry.getFNote());
        }

    }


    /**
     * Wires the save button and the aux, stock and location rows to onClick, and adds a watcher
     * that parses stock barcodes.
     */
    public void initEvent() {
        BillViewHelper.setClickListeners(this, R.id.btn_save, this, R.id.llFAuxPropId, this);
        BillViewHelper.setClickListeners(this, R.id.llUserStock, this, R.id.llUserStockLoc, this);
        findViewById(R.id.btn_qrcode).setOnClickListener(this);
        // 扫描仓库条码后带出仓库和仓位

        etFStockId_FName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Runs after every change, including the setText calls below. Clearing the field
                // re-enters this method with empty text.
                String barcode = etFStockId_FName.getText().toString().trim();
                if (BillViewHelper.startsWithStockPrefix(WmsApplication.instance,barcode)) {

                    // Fills the entry's stock id and number from the parsed barcode.
                    BarCodeSetting barCodeSetting=BarCodeHelper.parseBarCode(barcode);

                    modelEntry.setFStockId(barCodeSetting.getFStockId());
                    modelEntry.setFStockId_FNumber(barCodeSetting.getFStockId_FNumber());

                    // A positive return from copyStockLocId means the barcode carried a location.
                    // Its id, number and name are copied and location management is marked open.
                    // Otherwise the location is cleared and marked closed, so no location from an
                    // earlier stock stays on the entry.
                    if(BillViewHelper.copyStockLocId(barCodeSetting,modelEntry)>0) {
                        modelEntry.setFStockLocId(barCodeSetting.getFStockLocId());
                        modelEntry.setFStockLocId_FNumber(barCodeSetting.getFStockLocId_FNumber());
                        modelEntry.setFStockLocId_FName(barCodeSetting.getFStockLocId_FName());
                        modelEntry.setFIsOpenLocation(true);
                    }else{
                        modelEntry.setFStockLocId(0);
                        modelEntry.setFStockLocId_FNumber("");
                        modelEntry.setFStockLocId_FName("");
                        modelEntry.setFIsOpenLocation(false);
                    }
                    tvFStockId_FNumber.setText(modelEntry.getFStockId_FNumber());
                    // Emptying the field leaves it ready for the next scan and shows the stock
                    // name again as the hint.
                    etFStockId_FName.setText("");
                    if(!modelEntry.getFStockId_FName().equals("")) etFStockId_FName.setHint(modelEntry.getFStockId_FName());
                    else                     etFStockId_FName.setHint(R.string.can_stock_zone);

                    tvFStockLocId_FNumber.setText(modelEntry.getFStockLocId_FNumber());
                    // Here the location row depends only on the location id. In initData, an open
                    // location flag can also show it.
                    if(modelEntry.getFStockLocId()>0) {
                        findViewById(R.id.llUserStockLoc).setVisibility(View.VISIBLE);
                    }else{
                        findViewById(R.id.llUserStockLoc).setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Binds each view field. It must come before initData and initEvent, which use these fields.
     */
    public void initView() {
        tvFMaterialId_FSpecification = findViewById(R.id.tvFMaterialId_FSpecification);
        tvFMaterialId_FNumber = findViewById(R.id.tvFMaterialId_FNumber);
        tvFMaterialId_FName = findViewById(R.id.tvFMaterialId_FName);
        tvFStockId_FNumber = findViewById(R.id.tvFStockId_FNumber);
        etFStockId_FName = findViewById(R.id.etFStockId_FName);

        tvFStockLocId_FNumber = findViewById(R.id.tvFStockLocId_FNumber);
        tvFAuxPropId_FNumber = findViewById(R.id.tvFAuxPropId_FNumber);
        etFREALQTY= (EditText) findViewById(R.id.etFREALQTY);
        etFArrivalDate= (EditText) findViewById(R.id.etFArrivalDate);
        etFLot_Text= (EditText) findViewById(R.id.etFLot_Text);
        etFProduceDate= (EditText) findViewById(R.id.etFProduceDate);
        etFExpiryDate= (EditText) findViewById(R.id.etFExpiryDate);
        etFNote= (EditText) findViewById(R.id.etFNote);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String controlId = bundle.getString("ControlId");
            if (controlId.equals("tvFStockId_FNumber")) {
                if (BaseDataListActivity.SelectBaseData != null) {
                    tvFStockId_FNumber.setText(BaseDataListActivity.SelectBaseData.getFNumber());
                    modelEntry.setFStockId(BaseDataListActivity.SelectBaseData.getFID());
                    modelEntry.setFStockId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                    modelEntry.setFStockId_FName(BaseDataListActivity.SelectBaseData.getFName());
                    if(!modelEntry.getFStockId_FName().equals("")) etFStockId_FName.setHint(modelEntry.getFStockId_FName());
                    else                     etFStockId_FName.setHint(R.string.can_stock_zone);

                    // Choosing a new stock clears the location, since the location lookup is
                    // filtered by the current stock id.
                    tvFStockLocId_FNumber.setText("");
                    modelEntry.setFStockLocId(0);
                    modelEntry.setFStockLocId_FNumber("");
                    modelEntry.setFStockLocId_FName("");
                    // An FEx01 of exactly "1" opens location management and shows the location
                    // row. Any other value closes it and hides the row.
                    if(BaseDataListActivity.SelectBaseData.getFEx01().equals("1")) {
                        BillViewHelper.setLocationOpen(true,modelEntry,this,R.id.llUserStockLoc,View.VISIBLE);
                    }else{
                        BillViewHelper.setLocationOpen(false,modelEntry,this,R.id.llUserStockLoc,View.GONE);
                    }
                }
            } else if (controlId.equals("tvFStockLocId_FNumber")) {
                if (BaseDataListActivity.SelectBaseData != null) {
                    tvFStockLocId_FNumber.setText(BaseDataListActivity.SelectBaseData.getFNumber());
                    modelEntry.setFStockLocId(BaseDataListActivity.SelectBaseData.getFID());
                    modelEntry.setFStockLocId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                    modelEntry.setFStockLocId_FName(BaseDataListActivity.SelectBaseData.getFName());
                }
            }else if (controlId.equals("tvFAuxPropId_FNumber")) {
                if (BaseDataListActivity.SelectBaseData != null) {
                    tvFAuxPropId_FNumber.setText(BaseDataListActivity.SelectBaseData.getFName());
                    modelEntry.setFAuxPropId(BaseDataListActivity.SelectBaseData.getFID());
                    modelEntry.setFAuxPropId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                    modelEntry.setFAuxPropId_FName(BaseDataListActivity.SelectBaseData.getFName());
                }
            }else if (controlId.equals("SearchWord")) {
                String word = bundle.getString("result");
                etFStockId_FName.setText(word);
            }
        }

    }



    @Override
    public void onDialogButtonClick(int requestCode, boolean isPositive) {

    }


    /**
     * Save validates the form and returns the entry. The row clicks open BaseDataListActivity
     * lookups, each tagged with the ControlId that onActivityResult checks for.
     */
    @Override
    public void onClick(View view) {

        BaseActivity activity = null;
        BaseDataFormModel lookModel;
        switch (view.getId()) {
            case R.id.btn_save: {
                double FQty;
                // On a quantity that won't parse, it shows a toast and returns before anything on
                // the entry changes.
                try {
                    FQty = BillViewHelper.parseDoubleText(etFREALQTY);
                } catch (NumberFormatException e) {
                    showShortToast("数量格式错误！");
                    return;
                }
                // Quantity, arrival date and note are written to the entry before the date is
                // checked. A failed check keeps them in the entry while the screen stays open.
                modelEntry.setFQty(FQty);
                modelEntry.setFArrivalDate(etFArrivalDate.getText().toString());
                modelEntry.setFNote(etFNote.getText().toString());

                // The first check needs exactly four digits, a dash, two digits, a dash and two
                // digits. A value with a space or single-digit month fails here.
                Boolean isRight=Pattern.compile("[0-9]{4}-[0-9]{2}-[0-9]{2}").matcher(modelEntry.getFArrivalDate()).matches();
                if(!isRight) {
                    showShortToast("到货日期格式错误！");
                    break;
                }
                // The second check parses the text with BillViewHelper's yyyy-MM-dd formatter. Any
                // parse exception shows the same error and keeps the screen open.
                DateFormat formatter = BillViewHelper.createDateFormat("yyyy-MM-dd", false);
                try{
                    formatter.parse(modelEntry.getFArrivalDate());
                }catch (Exception e){
                    showShortToast("到货日期格式错误！");
                    break;
                }

                // The caller can tell this result from lookup results by ControlId
                // "EditmodelEntry". The edited entry goes under "modelEntry".
                Intent intent = BillViewHelper.emptyIntentFrom(this);
                BillViewHelper.putStringExtra("ControlId", "EditmodelEntry", intent)
                        .putExtra("modelEntry", modelEntry);
                setResult(RESULT_OK, intent);
                finish();
                break;
            }
            case R.id.llFAuxPropId: {
                activity = this.context;
                // The aux property lookup gets a filter built from the entry's material.
                lookModel = BillViewHelper.setFilterByMaterial(modelEntry, new StringBuilder(), "", BaseDataForms.auxPropForm);
                // The third argument is the ControlId that the lookup hands back, which
                // onActivityResult uses to pick the branch.
                toActivity(BaseDataListActivity.createIntent(activity, lookModel, "tvFAuxPropId_FNumber"), 1);
                break;
            }
            case R.id.llUserStock:
                activity = this.context;
                // The stock lookup uses the stock form as is, with no filter.
                lookModel = BaseDataForms.stockForm;
                toActivity(BaseDataListActivity.createIntent(activity, lookModel, "tvFStockId_FNumber"), 1);
                break;
            case R.id.llUserStockLoc: {
                activity = this.context;
                // The location lookup is filtered by the entry's current stock id, so only that
                // stock's locations are listed.
                lookModel = BillViewHelper.setFilterByStockId(modelEntry, new StringBuilder(), "", BaseDataForms.stockLocForm);
                toActivity(BaseDataListActivity.createIntent(activity, lookModel, "tvFStockLocId_FNumber"), 1);
                break;
            }
            case R.id.btn_qrcode:
                QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult result) {
                    }
                });
                break;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_scms_apply_gools_bill_edit);
        initView();
        initData();
        initEvent();
    }

}
