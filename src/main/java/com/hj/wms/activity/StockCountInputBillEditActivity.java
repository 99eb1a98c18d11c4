/*
 * Shows one stock count line item passed in through the launching intent, lets the user adjust its
 * counted quantity, note and lot, and hands the edited item back to the caller. onCreate binds the
 * views, fills them from the entry, then wires the click handlers, and initData relies on initView
 * having run first. A QR scan or a returned search result adds one to the quantity for every
 * comma-separated token equal to the item's material number. For serial-managed items, a row opens
 * a serial list screen with request code 2, and its reply replaces the held entry. Saving parses
 * the quantity field, writes it and the note into the entry, and finishes with RESULT_OK.
 */
package com.hj.wms.activity;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.ui.AlertDialog;
import cn.bertsir.zbar.QrManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.bill.helper.BillViewHelper;


import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.model.StockCountInputEntry;

public class StockCountInputBillEditActivity extends BaseActivity implements View.OnClickListener, AlertDialog.OnDialogButtonClickListener {

    public static final String TAG = "StockCountInputBillEditActivity";

    /**
     * Builds the intent callers use to open this screen. The entry travels as a serializable extra
     * under the key "modelEntry", which initData reads back under the same key.
     */
    public static Intent createIntent(Context context, StockCountInputEntry modelEntry) {
        return BillViewHelper.newIntentWithSerializable(context
                , StockCountInputBillEditActivity.class, "modelEntry", modelEntry);
    }

    /**
     * The entry being edited. It stays null until initData reads it from the intent, and it is
     * replaced whole when the serial list screen returns its result.
     */
    public StockCountInputEntry modelEntry = null;
    public TextView tvFMaterialId_FNumber;
    public TextView tvFMaterialId_FName;
    public TextView tvFAuxPropId_FNumber;
    public TextView tvFStockId_FNumber;
    public TextView tvFStockId_FName;
    public TextView tvFStockLocId_FNumber;
    public TextView tvFUnitId_FName;
    public TextView tvFAcctQty;
    public EditText etFCountQty;
    public EditText etFNote;
    public EditText etFLot_Text;
    public EditText etFProduceDate;
    public TextView tvFSN;

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_count_input_bill_edit);
        // Views must be looked up before initData writes into them, so these three calls keep this
        // order.
        initView();
        initData();
        initEvent();
    }

    public void initEvent() {
        // The save button and the serial-number row both route to onClick. The QR button is
        // registered separately below.
        BillViewHelper.setClickListeners(this
                , R.id.btn_save, this
                , R.id.llFIsSNManage, this
        );
        findViewById(R.id.btn_qrcode).setOnClickListener(this);
    }

    public void initData() {
        intent = getIntent();
        // If the extra is absent, the entry stays null and none of the fields below are filled.
        modelEntry = (StockCountInputEntry) intent.getSerializableExtra("modelEntry");
        if (modelEntry != null) {

            tvFMaterialId_FNumber.setText(modelEntry.getFMaterialId_FNumber());
            tvFMaterialId_FName.setText(modelEntry.getFMaterialId_FName());
            tvFAuxPropId_FNumber.setText(modelEntry.getFAuxPropId_FName());
            tvFStockId_FNumber.setText(modelEntry.getFStockId_FNumber());
            tvFStockId_FName.setText(modelEntry.getFStockId_FName());
            tvFStockLocId_FNumber.setText(modelEntry.getFStockLocId_FName());
            etFLot_Text.setText(modelEntry.getFLot_Text());
            etFProduceDate.setText(modelEntry.getFProduceDate());
            // The stock location row is shown only when the entry has a positive location id. A
            // zero or negative id hides it.
            if (modelEntry.getFStockLocId() > 0)
                findViewById(R.id.llUserStockLoc).setVisibility(View.VISIBLE);
            else
                findViewById(R.id.llUserStockLoc).setVisibility(View.GONE);
            tvFUnitId_FName.setText(modelEntry.getFUnitId_FName());
            // The book quantity goes to read-only text and the count quantity to the editable
            // field. Both are formatted by the helper from the same entry.
            BillViewHelper.setMustQtyText(modelEntry
                    , new StringBuilder(), "", tvFAcctQty);
            BillViewHelper.setQtyText(modelEntry
                    , new StringBuilder(), "", etFCountQty);

            etFNote.setText("" + modelEntry.getFNote());


            // llFIsSNManage and dhFIsSNManage are shown or hidden together, depending on whether
            // the item is serial-managed.
            if (modelEntry.getFIsSNManage()) {
                BillViewHelper.setViewsVisibility(this
                        , R.id.llFIsSNManage, View.VISIBLE
                        , R.id.dhFIsSNManage, View.VISIBLE
                );
            } else {
                BillViewHelper.setViewsVisibility(this
                        , R.id.llFIsSNManage, View.GONE
                        , R.id.dhFIsSNManage, View.GONE
                );
            }

            // For serial-managed items the label shows the serial count. For example, three
            // serials give "序列号数量:3", while a null or empty list shows the prompt instead.
            if (modelEntry.getFIsSNManage()) {
                if (modelEntry.getListSN() != null
                        && modelEntry.getListSN().size() > 0) {
                    tvFSN.setText(BillViewHelper.newBuilderFrom("序列号数量:")
                            .append(modelEntry.getListSN().size()).toString());
                } else {
                    tvFSN.setText("未录入序列号！");
                }
            }

        }
    }

    public void initView() {
        tvFMaterialId_FNumber = (TextView) this.findViewById(R.id.tvFMaterialId_FNumber);
        tvFMaterialId_FName = (TextView) this.findViewById(R.id.tvFMaterialId_FName);
        tvFAuxPropId_FNumber = (TextView) this.findViewById(R.id.tvFAuxPropId_FNumber);
        tvFStockId_FNumber = (TextView) this.findViewById(R.id.tvFStockId_FNumber);
        tvFStockId_FName = (TextView) this.findViewById(R.id.tvFStockId_FName);
        tvFStockLocId_FNumber = (TextView) this.findViewById(R.id.tvFStockLocId_FNumber);
        tvFUnitId_FName = (TextView) this.findViewById(R.id.tvFUnitId_FName);
        tvFAcctQty = (TextView) this.findViewById(R.id.tvFAcctQty);
        etFCountQty = (EditText) this.findViewById(R.id.etFCountQty);
        etFNote = (EditText) this.findViewById(R.id.etFNote);
        etFLot_Text = (EditText) this.findViewById(R.id.etFLot_Text);
        etFProduceDate = (EditText) this.findViewById(R.id.etFProduceDate);
        tvFSN = (TextView) this.findViewById(R.id.tvFSN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled. The "ControlId" extra tells which screen answered.
        if (resultCode == RESULT_OK) {
            Bundle bundleResult = data.getExtras();
            String strControlId = bundleResult.getString("ControlId");
            // Each matching token adds one. For example, with material number M001 the result
            // "M001,,M001,M002" raises FQty by 2: the empty token is skipped and M002 does not
            // match.
            if (strControlId.equals("SearchWord")) {
                String[] strResult = bundleResult.getString("result").split(",");

                for (int i = 0; i <= strResult.length - 1; i++) {
                    if (strResult[i] != null && !strResult[i].equals("")) {
                        if (modelEntry.getFMaterialId_FNumber().equals(strResult[i])) {
                            double qty = modelEntry.getFQty() + 1;
                            modelEntry.setFQty(qty);
                        }
                    }
                }
                BillViewHelper.setQtyText(modelEntry
                        , new StringBuilder(), "", etFCountQty);
            } else if (strControlId.equals("EditListSN")) {
                // The serial list screen returns the whole entry. Replacing it picks up the new
                // serial list and any quantity set there, and then both the serial label and the
                // quantity field are refreshed.
                modelEntry = (StockCountInputEntry) bundleResult.getSerializable("modelEntry");
                tvFSN.setText(BillViewHelper.newBuilderFrom("序列号数量:")
                        .append(modelEntry.getListSN().size()).toString());
                BillViewHelper.setQtyText(modelEntry
                        , new StringBuilder(), "", etFCountQty);
            }
        }
    }

    @Override
    public void onDialogButtonClick(int requestCode, boolean isPositive) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_qrcode:
                // Uses the same counting rule as the SearchWord result. However, the field is
                // written with plain string concatenation of the double rather than through
                // setQtyText, so a count of 5 shows as "5.0".
                QrManager
                        .getInstance()
                        .startScan(
                                this.getActivity()
                                , new QrManager.OnScanResultCallback() {
                                    @Override
                                    public void onScanSuccess(ScanResult result) {
                                        String[] strResult = result.getContent().split(",");
                                        for (int i = 0; i <= strResult.length - 1; i++) {
                                            if (strResult[i] != null && !strResult[i].equals("")) {
                                                if (modelEntry.getFMaterialId_FNumber().equals(strResult[i])) {
                                                    double qty = modelEntry.getFQty() + 1;
                                                    modelEntry.setFQty(qty);
                                                }
                                            }
                                        }
                                        etFCountQty.setText("" + modelEntry.getFQty());
                                    }
                                }
                        );
                break;
            case R.id.btn_save:
                double qty;
                try {
                    // If the text cannot be parsed, a toast is shown and the screen stays open
                    // with the entry unchanged.
                    qty = BillViewHelper.parseDoubleText(etFCountQty);
                } catch (NumberFormatException e) {
                    showShortToast("数量格式错误！");
                    return;
                }
                modelEntry.setFQty(qty);
                modelEntry.setFNote(etFNote.getText().toString());
                Bundle bundleResult = this.getIntent().getExtras();
                Intent intent = new Intent();
                // The caller identifies this reply by ControlId "EditmodelEntry" and receives the
                // updated entry under "modelEntry".
                BillViewHelper
                        .putStringExtra("ControlId", "EditmodelEntry", intent)
                        .putExtra("modelEntry", modelEntry);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.llFIsSNManage:
                // The quantity and lot are copied from the fields before leaving, so the serial
                // list screen sees the values currently on screen.
                modelEntry.setFQty(BillViewHelper.parseDoubleText(etFCountQty));
                BillViewHelper.setLotTextFromText(etFLot_Text, modelEntry);
                // A batch-managed item needs a lot number before serials can be entered. An empty
                // lot shows a toast and stops here.
                if (modelEntry.getFIsBatchManage()
                        && modelEntry.getFLot_Text().equals("")) {
                    showShortToast("物料启用批号管理，批号不能为空！");
                    return;
                }

                // Opened with request code 2. Its reply is handled in onActivityResult.
                toActivity(FSNStockCountInputListActivity.createIntent(
                        context, modelEntry), 2);
                break;
        }
    }
}
