/*
 * Shows one bill entry on an Android screen so the user can edit it and print its label.
 * createIntent packs the entry into an Intent under "modelEntry", and initData reads it back,
 * clones it and fills the views. onClick handles the print button: it copies the edited fields
 * into modelEntry, checks the batch and shelf-life fields, then calls Print. onClick also opens
 * base-data pickers, whose choices come back through onActivityResult. Every handler shares the
 * modelEntry field, so any edit reaches the printed label only if it is written into that object.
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
import app.task.BaseDataForms;
import app.barcode.LabelPrinter;


import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.model.BaseData;
import com.hj.wms.model.BaseDataFormModel;
import com.hj.wms.model.BillEntryModel;

import java.text.DateFormat;
import java.util.regex.Pattern;

/**
 * The activity is its own click listener and dialog-button listener, so all button handling is
 * routed through onClick by view id.
 */
public class BDPrintEditActivity extends BaseActivity implements View.OnClickListener,
        AlertDialog.OnDialogButtonClickListener {

    public static final String TAG = "BDPrintEditActivity";

    /**
     * Read-only labels filled from modelEntry in initData; the stock, location and aux-property
     * labels are refreshed again in onActivityResult after a picker returns.
     */
    public TextView tvFMaterialId_FNumber;
    public TextView tvFMaterialId_FName;
    public TextView tvFMaterialId_FSpecification;
    public TextView tvFStockId_FNumber;
    public TextView tvFStockId_FName;
    public TextView tvFStockLocId_FNumber;
    public TextView tvFAuxPropId_FNumber;
    public TextView tvFREALQTY;

    /**
     * Editable fields are read back into modelEntry only when print is pressed, so typed changes
     * have no effect until then.
     */
    public EditText etFREALQTY;
    public EditText etFPACKINGQTY; //小包装数
    public EditText etFLot_Text;
    public EditText etFNote;

    /**
     * Holds the object returned by clone() on the entry passed in the Intent; every handler reads
     * and writes this object, and it is what Print sends to the label printer.
     */
    public BillEntryModel modelEntry = null;

    /**
     * Produce-date text, which must match the yyyy-MM-dd shape when the material uses shelf-life
     * management.
     */
    public EditText etFProduceDate;

    public EditText etFExpiryDate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bd_print_edit);
        initView();
        initData();
        initEvent();
    }

    @Override
    public Activity getActivity() {
        return BDPrintEditActivity.this;
    }

    /**
     * Each id must exist in activity_bd_print_edit, or the cast field stays null and initData
     * fails when it sets text.
     */
    public void initView() {
        tvFMaterialId_FNumber = (TextView) findViewById(R.id.tvFMaterialId_FNumber);
        tvFMaterialId_FName = (TextView) findViewById(R.id.tvFMaterialId_FName);
        tvFMaterialId_FSpecification = (TextView) findViewById(R.id.tvFMaterialId_FSpecification);
        tvFStockId_FNumber = (TextView) findViewById(R.id.tvFStockId_FNumber);
        tvFStockId_FName = (TextView) findViewById(R.id.tvFStockId_FName);
        tvFStockLocId_FNumber = (TextView) findViewById(R.id.tvFStockLocId_FNumber);
        tvFAuxPropId_FNumber = (TextView) findViewById(R.id.tvFAuxPropId_FNumber);
        tvFREALQTY = (TextView) findViewById(R.id.tvFREALQTY);
        etFREALQTY = (EditText) findViewById(R.id.etFREALQTY);
        etFPACKINGQTY = (EditText) findViewById(R.id.etFPACKINGQTY);
        etFLot_Text = (EditText) findViewById(R.id.etFLot_Text);
        etFProduceDate = (EditText) findViewById(R.id.etFProduceDate); //生产日期
        etFExpiryDate = (EditText) findViewById(R.id.etFExpiryDate); //有效期至
        etFNote = (EditText) findViewById(R.id.etFNote);
    }

    public void initEvent() {
        // Routes the print button, the aux-property row and the stock and location rows to
        // onClick.
        BillViewHelper.setClickListeners(this, R.id.btn_print, this, R.id.llFAuxPropId, this);
        BillViewHelper.setClickListeners(this, R.id.llUserStock, this, R.id.llUserStockLoc, this);
    }

    public void initData() {

        // Assigns the inherited intent field rather than a local variable.
        intent = getIntent();
        modelEntry = (BillEntryModel) intent
                .getSerializableExtra("modelEntry");
        modelEntry = (BillEntryModel) modelEntry.clone();

        if (modelEntry != null) {

            tvFMaterialId_FNumber.setText(modelEntry.getFMaterialId_FNumber());

            tvFMaterialId_FName.setText(modelEntry.getFMaterialId_FName());

            tvFAuxPropId_FNumber.setText(modelEntry.getFAuxPropId_FName());

            tvFMaterialId_FSpecification.setText(modelEntry.getFMaterialId_FSpecification());

            // The specification row is hidden when the text is empty; the getter must return
            // non-null because equals is called on it.
            if (!modelEntry.getFMaterialId_FSpecification().equals("")) {
                findViewById(R.id.llFMaterialId_FSpecification).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.llFMaterialId_FSpecification).setVisibility(View.GONE);
            }

            etFLot_Text.setText(modelEntry.getFLot_Text());

            // The lot row appears only for batch-managed materials; the print check demands a lot
            // number in the same case.
            if (modelEntry.getFIsBatchManage()) {
                findViewById(R.id.llFLot_Text).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.llFLot_Text).setVisibility(View.GONE);
            }

            //生产日期和有效日期
            etFProduceDate.setText(modelEntry.getFProduceDate());
            etFExpiryDate.setText(modelEntry.getFExpiryDate());

            // Both date rows are shown or hidden together, matching the print check, which tests
            // both dates only when getFIsKFPeriod is true.
            if (modelEntry.getFIsKFPeriod()) {
                BillViewHelper.setViewsVisibility(BDPrintEditActivity.this, R.id.llFProduceDate, View.VISIBLE,
                        R.id.llFExpiryDate, View.VISIBLE
                );
            } else {
                BillViewHelper.setViewsVisibility(BDPrintEditActivity.this,
                        R.id.llFProduceDate, View.GONE,
                        R.id.llFExpiryDate, View.GONE
                );
            }


            // The label keeps the original quantity as plain text, for example 5.0 shows as "5.0",
            // while etFREALQTY below holds the editable value.
            tvFREALQTY.setText("" + modelEntry.getFQty());

            BillViewHelper.setQtyText(modelEntry, new StringBuilder(), "", etFREALQTY);

            etFPACKINGQTY.setText("" + modelEntry.getFPackingQty());

            tvFStockId_FNumber.setText(modelEntry.getFStockId_FNumber());

            tvFStockId_FName.setText(modelEntry.getFStockId_FName());

            // The number and the name are joined with no separator, so "A01" and "Shelf" show as
            // "A01Shelf".
            tvFStockLocId_FNumber.setText(modelEntry.getFStockLocId_FNumber()
                    + modelEntry.getFStockLocId_FName());

            etFNote.setText(modelEntry.getFNote());
        }

    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        BaseActivity activity;
        BaseDataFormModel form;
        String controlId;

        switch (v.getId()) {
            // Scan path: the current edit-field value, or 0 if the field is empty, is the start,
            // and each comma-separated token equal to the material number adds 1.
            case R.id.btn_qrcode: {
                QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult result) {
                        String scanText = result.getContent();
                        // Example: the field holds 2, the material number is M1, and the scan
                        // reads "M1,M2,M1", so the quantity becomes 4; empty tokens from ",," are
                        // skipped.
                        modelEntry.setFQty(etFREALQTY.length() > 0 ? BillViewHelper.parseDoubleText(etFREALQTY) : 0);
                        String fnumbers[] = null;
                        fnumbers = scanText.split(",");

                        for (int i = 0; i <= fnumbers.length - 1; i++) {
                            if (fnumbers[i] != null && !fnumbers[i].equals("")) {

                                if (modelEntry.getFMaterialId_FNumber()
                                        .equals(fnumbers[i])) {
                                    double fQty = modelEntry.getFQty() + 1;
                                    modelEntry.setFQty(fQty);
                                }
                            }
                        }
                        etFREALQTY.setText("" + modelEntry.getFQty());
                    }

                });

                break;
            }
            // 点击打印
            case R.id.btn_print: {
                // The fields are copied into modelEntry before any check, so the checks see what
                // the user typed.
                double fqty = BillViewHelper.parseDoubleText(etFREALQTY);
                modelEntry.setFQty(fqty);
                double packingQty = BillViewHelper.parseDoubleText(etFPACKINGQTY);
                modelEntry.setFPackingQty(packingQty);
                // 批号，生产日期，有效期至，摘要
                BillViewHelper.setLotTextFromText(etFLot_Text, modelEntry);
                BillViewHelper.setProduceDateFromText(etFProduceDate, modelEntry);
                BillViewHelper.setExpiryDateFromText(etFExpiryDate, modelEntry);
                BillViewHelper.setNoteFromText(etFNote, modelEntry);

                // The checks run in order (lot, produce date, expiry date), and the first failure
                // shows a toast and returns without printing.
                if (modelEntry.getFIsBatchManage() && modelEntry.getFLot_Text().equals("")) {

                    showShortToast("物料启用批号管理，批号不能为空！");
                    return;

                } else if (modelEntry.getFIsKFPeriod() && modelEntry.getFProduceDate().equals("")) {
                    showShortToast("物料启用保质期管理，生产日期不能为空！");
                    return;
                } else if (modelEntry.getFIsKFPeriod() && modelEntry.getFExpiryDate().equals("")) {
                    showShortToast("物料启用保质期管理，有效期至不能为空！");
                    return;

                } else {

                    // The regex only checks the digit shape, so a string like 9999-99-99 passes it
                    // and is left to the DateFormat parse, whose exception is turned into a format
                    // toast.
                    if (modelEntry.getFIsKFPeriod() && !modelEntry.getFProduceDate().equals("")) {
                        Pattern p = Pattern.compile("[0-9]{4}-[0-9]{2}-[0-9]{2}");
                        boolean m = BillViewHelper.matchesProduceDate(modelEntry, p);

                        if (!m) {
                            showShortToast("生产日期格式错误！");
                            return;
                        } else {
                            DateFormat df = BillViewHelper.createDateFormat("yyyy-MM-dd", false);
                            try {
                                df.parse(modelEntry.getFProduceDate());
                            } catch (Exception ex) {
                                showShortToast("生产日期格式错误！格式为yyyy-MM-dd");
                                return;
                            }

                        }

                    }

                    // Print is called from exactly one of the two branches below; the produce-date
                    // branch above only returns early on error.
                    if (modelEntry.getFIsKFPeriod() && !modelEntry.getFExpiryDate().equals("")) {
                        Pattern expiryPattern = Pattern.compile("[0-9]{4}-[0-9]{2}-[0-9]{2}");

                        boolean expiryValid = BillViewHelper.matchesExpiryDate(modelEntry, expiryPattern);

                        if (!expiryValid) {
                            showShortToast("有效期至格式错误！");
                            return;
                        } else {

                            DateFormat df = BillViewHelper.createDateFormat("yyyy-MM-dd", false);
                            try {
                                df.parse(modelEntry.getFExpiryDate());
                            } catch (Exception ex) {
                                showShortToast("有效期至格式错误！格式为yyyy-MM-dd");
                                return;
                            }

                            // The shelf-life path ends here after both dates pass their checks.
                            Print();
                        }

                    } else {
                        // Because empty dates were already rejected above, this branch is reached
                        // only for materials without shelf-life management.
                        Print();
                    }

                }
                break;
            }
            // 打开选择仓库页面
            case R.id.llUserStock:
                // All three pickers use request code 1; onActivityResult tells their results apart
                // by the ControlId extra, not by the code.
                activity = context;
                form = BaseDataForms.stockForm;
                controlId = "tvFStockId_FNumber";
                intent = BaseDataListActivity.createIntent(activity,
                        form, controlId);
                toActivity(intent, 1);
                break;
            // 打开选择库位页面
            case R.id.llUserStockLoc:
                activity = context;
                // The location list is filtered by the entry's current stock, so the stock should
                // be chosen first.
                form = BillViewHelper.setFilterByStockId(modelEntry, new StringBuilder(), "",
                        BaseDataForms.stockLocForm);
                controlId = "tvFStockLocId_FNumber";
                intent = BaseDataListActivity.createIntent(activity,
                        form, controlId);
                toActivity(intent, 1);
                break;
            case R.id.llFAuxPropId:
                activity = context;
                // The aux-property list is filtered by the entry's material.
                form = BillViewHelper.setFilterByMaterial(modelEntry, new StringBuilder(),
                        "", BaseDataForms.auxPropForm);
                controlId = "tvFAuxPropId_FNumber";
                intent = BaseDataListActivity
                        .createIntent(activity, form,
                                controlId);
                toActivity(intent, 1);
                break;
            default:
                break;
        }
    }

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
                    tvFStockId_FName.setText(baseData.getFName());
                    modelEntry.setFStockId(baseData.getFID());
                    modelEntry.setFStockId_FNumber(baseData.getFNumber());
                    modelEntry.setFStockId_FName(baseData.getFName());
                    // A new stock clears the location id, number and name, since the old location
                    // was chosen under the previous stock's filter.
                    tvFStockLocId_FNumber.setText("");
                    modelEntry.setFStockLocId(0L);
                    modelEntry.setFStockLocId_FNumber("");
                    modelEntry.setFStockLocId_FName("");
                    // FEx01 equal to "1" shows the location row and passes true to
                    // setLocationOpen; any other value hides it.
                    if (baseData.getFEx01().equals("1")) {
                        BillViewHelper.setLocationOpen(true, modelEntry, this, R.id.llUserStockLoc, View.VISIBLE);
                    } else {
                        BillViewHelper.setLocationOpen(false, modelEntry, this, R.id.llUserStockLoc, View.GONE);
                    }
                }
            } else if (controlId.equals("tvFStockLocId_FNumber")) {
                final BaseData baseData = BaseDataListActivity.SelectBaseData;
                if (baseData != null) {
                    tvFStockLocId_FNumber.setText(baseData.getFNumber());
                    modelEntry.setFStockLocId(baseData.getFID());
                    modelEntry.setFStockLocId_FNumber(baseData.getFNumber());
                    modelEntry.setFStockLocId_FName(baseData.getFName());
                }
            } else if (controlId.equals("tvFAuxPropId_FNumber")) {
                BaseData baseData = BaseDataListActivity.SelectBaseData;
                if (baseData != null) {
                    // The label shows the name rather than the number, as initData does for the
                    // same field.
                    tvFAuxPropId_FNumber.setText(baseData.getFName());
                    modelEntry.setFAuxPropId(baseData.getFID());
                    modelEntry.setFAuxPropId_FNumber(baseData.getFNumber());
                    modelEntry.setFAuxPropId_FName(baseData.getFName());
                }
            } else if (controlId.equals("SearchWord")) {
                // Uses the same counting as the QR callback, but the scan text comes from the
                // "result" extra, and the total is written back with setQtyText instead of plain
                // concatenation.
                String scanText = bundle.getString("result");
                modelEntry.setFQty(etFREALQTY.length() > 0 ? BillViewHelper.parseDoubleText(etFREALQTY) : 0);
                String fnumbers[] = null;
                fnumbers = scanText.split(",");

                for (int i = 0; i <= fnumbers.length - 1; i++) {
                    if (fnumbers[i] != null && !fnumbers[i].equals("")) {

                        if (modelEntry.getFMaterialId_FNumber()
                                .equals(fnumbers[i])) {

                            double fQty = modelEntry.getFQty() + 1;
                            modelEntry.setFQty(fQty);

                        }
                    }
                }

                BillViewHelper.setQtyText(modelEntry, new StringBuilder(), "", etFREALQTY);
            }
        }
    }

    @Override
    public void onDialogButtonClick(int which, boolean isPositive) {
    }

    // 打印
    public void Print() {
        // printBillLabel returning false is the only failure reported; on success there is no
        // message.
        if (!LabelPrinter.printBillLabel(modelEntry)) {
            showShortToast("打印失败:该设备不支持打印！");
            return;
        }
    }

    /**
     * The "modelEntry" key must match the getSerializableExtra key in initData, and the entry must
     * be Serializable to travel in the Intent.
     */
    public static Intent createIntent(Context context,
                                      BillEntryModel modelEntry) {
        Intent intent = BillViewHelper.newIntentWithSerializable(
                context, BDPrintEditActivity.class, "modelEntry", modelEntry);
        return intent;
    }

}
