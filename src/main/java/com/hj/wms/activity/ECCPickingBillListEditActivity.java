/*
 * Shows one picking-delivery entry received as the "modelEntry" extra, lets the user change its
 * stock, location and aux property through BaseDataListActivity pickers, and returns the edited
 * entry as this activity's result. onCreate runs initView, initData and initEvent in that order,
 * and every click goes through onClick. Each picker is started with a control id string and comes
 * back with that id under "ControlId", which onActivityResult uses to choose the field to update.
 * The chosen record is read from the static BaseDataListActivity.SelectBaseData, so the picker and
 * this screen share that field. A QR scan or a "SearchWord" result only fills the stock-name text
 * box.
 */
package com.hj.wms.activity;

import zuo.biao.library.base.BaseActivity;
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
import zuo.biao.library.ui.AlertDialog;
import app.task.BaseDataForms;

import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.model.BaseData;
import com.hj.wms.model.ECCPickDeliveryEntry;

/**
 * Edits one picking-delivery entry and hands it back to the caller. The stock, location and
 * aux-property pickers all write into modelEntry as soon as they return. Save then copies the
 * actual quantity, lot, production date and note and returns the whole entry.
 */
public class ECCPickingBillListEditActivity extends BaseActivity implements View.OnClickListener, AlertDialog.OnDialogButtonClickListener {
    public static final String TAG = "ECCPickingBillListEditActivity";

    /**
     * Packs the entry under the extra key "modelEntry", the same key initData reads back with
     * getSerializableExtra, so the two must change together.
     */
    public static Intent createIntent(Context context, ECCPickDeliveryEntry data) {
        return BillViewHelper.newIntentWithSerializable(context, ECCPickingBillListEditActivity.class, "modelEntry", data);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    public TextView tvFMaterialId_FNumber;
    public TextView tvFMaterialId_FName;
    public TextView tvFAuxPropId_FNumber;
    public TextView tvFStockId_FNumber;
    public TextView tvFMUSTQTY;
    /**
     * Editable stock-name box; its hint mirrors the entry's stock name, and QR scans and
     * "SearchWord" results are written into it.
     */
    public EditText etFStockId_FName;
    public TextView tvFUnitId_FName;
    public EditText etFREALQTY;
    public TextView tvFStockLocId_FNumber;
    public EditText etFLot_Text;
    public EditText etFProduceDate;

    public EditText etFNote;

    /**
     * Must run after setContentView, because findViewById can only find these views once the
     * layout is inflated; initData writes into every field set here.
     */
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

    /**
     * Entry being edited. It is null until initData reads it, the pickers and Save change it in
     * place, and Save returns this same object to the caller.
     */
    public ECCPickDeliveryEntry modelEntry = null;

    public void initData() {
        intent = getIntent();
        modelEntry = (ECCPickDeliveryEntry) intent.getSerializableExtra("modelEntry");
        // When no entry was passed, the whole block is skipped and the form keeps its layout
        // defaults.
        if (modelEntry != null) {
            tvFMaterialId_FNumber.setText(modelEntry.getFMaterialId_FNumber());
            tvFMaterialId_FName.setText(modelEntry.getFMaterialId_FName());
            // The aux-property label shows the property's name, not its number; the location label
            // below also shows a name.
            tvFAuxPropId_FNumber.setText(modelEntry.getFAuxPropId_FName());
            tvFStockId_FNumber.setText(modelEntry.getFStockId_FNumber());
            // A non-empty stock name becomes both the hint and the text; an empty one only sets
            // the can_stock_zone hint and leaves the box empty.
            if (!modelEntry.getFStockId_FName().equals("")) {
                etFStockId_FName.setHint(modelEntry.getFStockId_FName());
                etFStockId_FName.setText(modelEntry.getFStockId_FName());
            } else {
                etFStockId_FName.setHint(R.string.can_stock_zone);
            }
            tvFStockLocId_FNumber.setText(modelEntry.getFStockLocId_FName());
            // The location row is shown when a location id above 0 is already set or location
            // management is open for the entry.
            if (modelEntry.getFStockLocId() > 0 || modelEntry.getFIsOpenLocation()) {
                findViewById(R.id.llUserStockLoc).setVisibility(View.VISIBLE);
            } else
                findViewById(R.id.llUserStockLoc).setVisibility(View.GONE);
            // Only batch-managed entries show the lot row, and only entries with FIsKFPeriod set
            // show the production-date row.
            if (modelEntry.getFIsBatchManage()) {
                findViewById(R.id.llFLot_Text).setVisibility(View.VISIBLE);
            } else
                findViewById(R.id.llFLot_Text).setVisibility(View.GONE);

            if (modelEntry.getFIsKFPeriod()) {
                findViewById(R.id.llFProduceDate).setVisibility(View.VISIBLE);
            } else
                findViewById(R.id.llFProduceDate).setVisibility(View.GONE);

            tvFUnitId_FName.setText(modelEntry.getFUnitId_FName());
            // Must quantity and current quantity are both written through BillViewHelper, each
            // with a new StringBuilder and an empty prefix.
            BillViewHelper.setMustQtyText(modelEntry, new StringBuilder(), "", tvFMUSTQTY);
            BillViewHelper.setQtyText(modelEntry, new StringBuilder(), "", etFREALQTY);
            etFLot_Text.setText(modelEntry.getFLot_Text());
            etFProduceDate.setText(modelEntry.getFProduceDate());
            etFNote.setText(modelEntry.getFNote());
        }
    }

    public void initEvent() {
        // Save, aux property, stock and location all route to onClick; the QR button is wired
        // separately below.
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

            }
        });
    }

    /**
     * One request code serves all three pickers. onActivityResult never checks it and tells the
     * pickers apart by "ControlId" alone.
     */
    private static final int Request_SearchUser = 1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled picker leaves the entry and the form
        // unchanged.
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String controlId = bundle.getString("ControlId");
            if (controlId.equals("tvFStockId_FNumber")) {
                // The selection is taken from the static field, not from the result intent, so it
                // is whatever the list screen last stored there; null means nothing was chosen.
                BaseData selectedModel = BaseDataListActivity.SelectBaseData;
                if (selectedModel != null) {
                    tvFStockId_FNumber.setText(selectedModel.getFNumber());
                    modelEntry.setFStockId(BaseDataListActivity.SelectBaseData.getFID());
                    modelEntry.setFStockId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                    modelEntry.setFStockId_FName(BaseDataListActivity.SelectBaseData.getFName());
                    // Same hint rule as initData, except that only the hint changes here; text
                    // already in the box is kept.
                    if (!modelEntry.getFStockId_FName().equals("")) {
                        etFStockId_FName.setHint(modelEntry.getFStockId_FName());
                    } else {
                        etFStockId_FName.setHint(R.string.can_stock_zone);
                    }
                    // A new stock clears the location (id 0, empty number and name), so the entry
                    // never carries a location picked under the previous stock.
                    tvFStockLocId_FNumber.setText("");
                    modelEntry.setFStockLocId(0);
                    modelEntry.setFStockLocId_FNumber("");
                    modelEntry.setFStockLocId_FName("");
                    // FEx01 equal to "1" on the chosen stock opens location handling with the row
                    // VISIBLE; any other value closes it with the row GONE.
                    if (BaseDataListActivity.SelectBaseData.getFEx01().equals("1"))
                        BillViewHelper.setLocationOpen(true, modelEntry, this, R.id.llUserStockLoc, View.VISIBLE);
                    else
                        BillViewHelper.setLocationOpen(false, modelEntry, this, R.id.llUserStockLoc, View.GONE);
                }
            } else if (controlId.equals("tvFStockLocId_FNumber")) {
                BaseData selectedModel = BaseDataListActivity.SelectBaseData;
                if (selectedModel != null) {
                    tvFStockLocId_FNumber.setText(selectedModel.getFName());
                    modelEntry.setFStockLocId(BaseDataListActivity.SelectBaseData.getFID());
                    modelEntry.setFStockLocId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                    modelEntry.setFStockLocId_FName(BaseDataListActivity.SelectBaseData.getFName());
                }
            } else if (controlId.equals("tvFAuxPropId_FNumber")) {
                BaseData selectedModel = BaseDataListActivity.SelectBaseData;
                if (selectedModel != null) {
                    tvFAuxPropId_FNumber.setText(selectedModel.getFName());
                    modelEntry.setFAuxPropId(BaseDataListActivity.SelectBaseData.getFID());
                    modelEntry.setFAuxPropId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                    modelEntry.setFAuxPropId_FName(BaseDataListActivity.SelectBaseData.getFName());
                }
            } else if (controlId.equals("SearchWord")) {
                String result = bundle.getString("result");
                etFStockId_FName.setText(result);
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llUserStock:
                // "tvFStockId_FNumber" is the control id that onActivityResult matches when this
                // picker returns.
                toActivity(BaseDataListActivity.createIntent(context, BaseDataForms.stockForm, "tvFStockId_FNumber"),
                        Request_SearchUser);
                break;
            case R.id.llUserStockLoc:
                // The location form is filtered by the stock currently in modelEntry, so the
                // offered locations follow the last stock picked.
                toActivity(BaseDataListActivity.createIntent(context,
                        BillViewHelper.setFilterByStockId(modelEntry, new StringBuilder(), "", BaseDataForms.stockLocForm),
                        "tvFStockLocId_FNumber"), Request_SearchUser);
                break;
            case R.id.llFAuxPropId:
                // The aux-property form is filtered by the entry's material.
                toActivity(BaseDataListActivity.createIntent(context,
                        BillViewHelper.setFilterByMaterial(modelEntry, new StringBuilder(), "", BaseDataForms.auxPropForm), "tvFAuxPropId_FNumber"), Request_SearchUser);
                break;
            case R.id.btn_save: {
                // The actual quantity, lot, production date and note are read back from the form
                // here. Stock, location and aux property were already written into modelEntry
                // when their pickers returned.
                double reelQty;
                try {
                    // On a parse failure the toast is shown and the method returns before any
                    // field is written, so the entry stays as it was and the screen stays open.
                    reelQty = BillViewHelper.parseDoubleText(etFREALQTY);
                } catch (NumberFormatException e) {
                    showShortToast("数量格式错误！");
                    return;
                }
                modelEntry.setFQty(reelQty);
                modelEntry.setFLot_Text(etFLot_Text.getText().toString());
                modelEntry.setFProduceDate(etFProduceDate.getText().toString());
                modelEntry.setFNote(etFNote.getText().toString());
                Bundle nBundle = getIntent().getExtras();
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // "EditmodelEntry" lets the caller's onActivityResult recognise this result; the
                // entry travels under "modelEntry", the same key used on the way in.
                bundle.putString("ControlId", "EditmodelEntry");
                intent.putExtras(bundle).putExtra("modelEntry", modelEntry);
                // setResult must come before finish so the caller receives RESULT_OK with the
                // entry.
                setResult(RESULT_OK, intent);
                this.finish();
            }
            break;
            case R.id.btn_qrcode: {
                // The scanned content goes into the stock-name box only; the entry's stock id,
                // number and name stay unchanged.
                QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult result) {
                        etFStockId_FName.setText(result.getContent());
                    }
                });

            }
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because initView looks up its views and initData then
        // fills them.
        setContentView(R.layout.activity_ecc_picking_bill_edit);
        initView();
        initData();
        initEvent();
    }

    @Override
    public void onDialogButtonClick(int requestCode, boolean isPositive) {

    }
}
