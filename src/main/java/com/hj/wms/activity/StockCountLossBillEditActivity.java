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
import com.hj.wms.model.StockCountLossEntry;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;


/**
 * Edits one stock-count loss entry handed over in the launching intent and hands the changed entry
 * back as the activity result. The stock can be set by scanning or typing a coded value, or by a
 * picker, and the location and auxiliary property come from pickers; quantity and shelf-life dates
 * are recomputed as the user types.
 */
public class StockCountLossBillEditActivity extends BaseActivity implements View.OnClickListener, AlertDialog.OnDialogButtonClickListener {
    /**
     * The entry being edited: read from the intent in initData, changed in place by the text
     * watchers, the picker results and the save step, and returned under the same "modelEntry" key
     * when saving.
     */
    public StockCountLossEntry modelEntry = null;

    public TextView tvFMaterialId_FNumber;
    public TextView tvFMaterialId_FName;
    public TextView tvFStockId_FNumber;
    public EditText etFStockId_FName;
    public TextView tvFStockLocId_FNumber;
    public TextView tvFAuxPropId_FNumber;

    /**
     * tvFMustQty shows the expected quantity, etFREALQTY takes the counted quantity, and tvFQty
     * shows expected minus counted.
     */
    public TextView tvFMRAPPQTY;
    public TextView tvFKEAPAMTQTY;
    public TextView tvFMustQty;
    public EditText etFREALQTY;
    public TextView tvFQty;

    public TextView tvFUnitId_FName;
    public EditText etFLot_Text;
    public EditText etFProduceDate;
    public EditText etFExpiryDate;
    /**
     * Bound to the view R.id.etFNote.
     */
    public EditText etFNOTS;

    public StockCountLossBillEditActivity() {
    }

    public static final String TAG = "StockCountLossBillEditActivity";

    /**
     * Used as the host activity when starting the QR scanner in onClick.
     */
    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * The entry is stored under "modelEntry", the key initData reads back, so callers should build
     * the intent here rather than by hand.
     */
    public static Intent createIntent(Context context, StockCountLossEntry modelEntry) {
        return BillViewHelper.newIntentWithSerializable(context, StockCountLossBillEditActivity.class, "modelEntry",
                modelEntry);
    }

    /**
     * initView must come first because initData writes into the views; initEvent comes last so
     * that the setText calls in initData run before any watcher is attached and do not trigger the
     * quantity or expiry recalculation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stk_stockcountloss_bill_edit);

        initView();
        initData();

        initEvent();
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
        tvFMustQty = (TextView) findViewById(R.id.tvFMustQty);
        etFREALQTY = (EditText) findViewById(R.id.etFREALQTY);
        tvFQty = (TextView) findViewById(R.id.tvFQty);

        etFLot_Text = (EditText) findViewById(R.id.etFLot_Text);
        etFProduceDate = (EditText) findViewById(R.id.etFProduceDate);
        etFExpiryDate = (EditText) findViewById(R.id.etFExpiryDate);

        etFNOTS = (EditText) findViewById(R.id.etFNote);
    }

    public void initData() {
        intent = getIntent();
        // When the extra is missing, modelEntry stays null and every view keeps its layout
        // default.
        modelEntry = (StockCountLossEntry) intent.getSerializableExtra("modelEntry");
        if (modelEntry != null) {
            tvFMaterialId_FNumber.setText(modelEntry.getFMaterialId_FNumber());
            tvFMaterialId_FName.setText(modelEntry.getFMaterialId_FName());
            tvFStockId_FNumber.setText(modelEntry.getFStockId_FNumber());
            // The stock name is shown as a hint, not as text, so the field stays empty for typing
            // or scanning a stock code; an empty name falls back to the placeholder resource.
            if (!modelEntry.getFStockId_FName().equals(""))
                etFStockId_FName.setHint(modelEntry.getFStockId_FName());
            else
                etFStockId_FName.setHint(R.string.can_stock_zone);
            // These two views show the names of the auxiliary property and location, not their
            // numbers.
            tvFAuxPropId_FNumber.setText(modelEntry.getFAuxPropId_FName());

            tvFStockLocId_FNumber.setText(modelEntry.getFStockLocId_FName());
            // The location row is visible when the entry already has a location id above zero or
            // location management is open for it.
            if (modelEntry.getFStockLocId() > 0 || modelEntry.getFIsOpenLocation()) {
                findViewById(R.id.llUserStockLoc).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.llUserStockLoc).setVisibility(View.GONE);
            }

            // The lot row appears only for batch-managed materials, and the two date rows only for
            // materials with shelf-life control; save validation checks the same flags.
            if (modelEntry.getFIsBatchManage()) {
                findViewById(R.id.llFLot_Text).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.llFLot_Text).setVisibility(View.GONE);
            }
            if (modelEntry.getFIsKFPeriod()) {
                BillViewHelper.setViewsVisibility(this, R.id.llFProduceDate, View.VISIBLE,
                        R.id.llFExpiryDate, View.VISIBLE);
            } else {
                BillViewHelper.setViewsVisibility(this, R.id.llFProduceDate, View.GONE,
                        R.id.llFExpiryDate, View.GONE);
            }

            // Both calls use the same arguments, so the expected-quantity label and the editable
            // counted quantity start with the same text.
            BillViewHelper.setMustQtyText(modelEntry, new StringBuilder(), "", tvFMustQty);
            BillViewHelper.setMustQtyText(modelEntry, new StringBuilder(), "", etFREALQTY);

            // Shows the stored difference as saved by btn_save, not a value recomputed from the
            // fields above.
            tvFQty.setText("" + modelEntry.getFQty());

            etFLot_Text.setText(modelEntry.getFLot_Text());
            etFProduceDate.setText(modelEntry.getFProduceDate());
            etFExpiryDate.setText(modelEntry.getFExpiryDate());

            etFNOTS.setText("" + modelEntry.getFNote());
        }

    }

    /**
     * Every clickable row and button goes to onClick; three watchers keep the stock, the
     * difference quantity and the expiry date in step with what is typed.
     */
    public void initEvent() {
        BillViewHelper.setClickListeners(this, R.id.btn_save, this,
                R.id.llFAuxPropId, this);
        BillViewHelper.setClickListeners(this, R.id.llUserStock, this,
                R.id.llUserStockLoc, this);


        findViewById(R.id.btn_qrcode).setOnClickListener(this);


        // Handles a stock code typed or pasted into the stock field, or put there by the QR
        // scanner or a SearchWord result.
        etFStockId_FName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String code = etFStockId_FName.getText().toString().trim();
                // Text without the stock prefix is left as typed and changes nothing in the entry.
                if (!BillViewHelper.startsWithStockPrefix(WmsApplication.instance, code)) {
                    return;
                }

                // Only the stock id and number are taken from the barcode; the stock name, and so
                // the hint set below, keeps its earlier value.
                BarCodeSetting setting = BarCodeHelper.parseBarCode(code);
                modelEntry.setFStockId(setting.getFStockId());
                modelEntry.setFStockId_FNumber(setting.getFStockId_FNumber());

                // A positive result takes the location from the barcode and opens location
                // management; otherwise any earlier location is cleared so it cannot stay attached
                // to a different stock.
                if (BillViewHelper.copyStockLocId(setting, modelEntry) > 0) {
                    modelEntry.setFStockLocId(setting.getFStockLocId());
                    modelEntry.setFStockLocId_FNumber(setting.getFStockLocId_FNumber());
                    modelEntry.setFStockLocId_FName(setting.getFStockLocId_FName());
                    modelEntry.setFIsOpenLocation(true);
                } else {
                    modelEntry.setFStockLocId(0);
                    modelEntry.setFStockLocId_FNumber("");
                    modelEntry.setFStockLocId_FName("");
                    modelEntry.setFIsOpenLocation(false);
                }

                tvFStockId_FNumber.setText(modelEntry.getFStockId_FNumber());
                // setText runs this watcher again synchronously with an empty code before the
                // lines below execute, so the prefix check at the top is what ends that nested
                // call.
                etFStockId_FName.setText("");
                if (!modelEntry.getFStockId_FName().equals(""))
                    etFStockId_FName.setHint(modelEntry.getFStockId_FName());
                else
                    etFStockId_FName.setHint(R.string.can_stock_zone);

                tvFStockLocId_FNumber.setText(modelEntry.getFStockLocId_FName());

                // Unlike initData, only the location id decides visibility here.
                if (modelEntry.getFStockLocId() > 0) {
                    findViewById(R.id.llUserStockLoc).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.llUserStockLoc).setVisibility(View.GONE);
                }
            }
        });

        // Recomputes the difference on every keystroke: with an expected quantity of 10 and 7
        // typed, tvFQty shows "3.0".
        etFREALQTY.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String qty = StringUtils.getString(s);
                try {
                    double frealQty = Double.parseDouble(qty);
                    double fqty = modelEntry.getFMustQty() - frealQty;
                    // Text that does not parse, such as an empty field or a lone "-", throws and
                    // is ignored, leaving the previous difference on screen.
                    tvFQty.setText("" + fqty);
                } catch (Exception e) {
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Each change to the produce date recomputes the expiry date; partly typed dates fail to
        // parse and are ignored.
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
     * Adds the material's shelf-life period to the produce date and writes the result into both
     * the entry and the expiry field. The unit may be a Latin letter or the matching Chinese
     * character; any other unit adds nothing, so the expiry equals the produce date. Calendar.add
     * clamps the day, so a produce date on the 31st plus 1 month lands on the last day of a
     * shorter next month.
     */
    public void CulFExpiryDate() {
        if(modelEntry.getFIsKFPeriod()) {
            DateFormat dateFormat = BillViewHelper.createDateFormat("yyyy-MM-dd", false);
            try {
                String fProduceDate = etFProduceDate.getText().toString();
                java.util.Date dateProduce = dateFormat.parse(fProduceDate);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(dateProduce);

                if (modelEntry.getFExpUnit().equals("D") || modelEntry.getFExpUnit().equals("日")) {
                    calendar.add(calendar.DATE, modelEntry.getFExpPeriod());
                } else if (modelEntry.getFExpUnit().equals("M") || modelEntry.getFExpUnit().equals("月")) {
                    calendar.add(calendar.MONTH, modelEntry.getFExpPeriod());
                } else if (modelEntry.getFExpUnit().equals("Y") || modelEntry.getFExpUnit().equals("年")) {
                    calendar.add(calendar.YEAR, modelEntry.getFExpPeriod());
                }

                String fExpiryDate = dateFormat.format(calendar.getTime());//保质期/失效日期
                modelEntry.setFExpiryDate(fExpiryDate);
                // No watcher is attached to the expiry field, so this write does not trigger
                // another recalculation.
                etFExpiryDate.setText(modelEntry.getFExpiryDate());

            } catch (Exception err) {

            }
        }
    }

    /**
     * Every picker reply arrives here; the "ControlId" extra set when the picker was opened tells
     * which field it is for, and the chosen record is read from the static
     * BaseDataListActivity.SelectBaseData rather than from the intent. Cancelled pickers are
     * ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String controlId = bundle.getString("ControlId");
            // Choosing a stock clears the location, which belongs to the previous stock; an FEx01
            // of "1" on the chosen stock opens location management and shows the location row.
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

                    tvFStockLocId_FNumber.setText("");
                    modelEntry.setFStockLocId(0);
                    modelEntry.setFStockLocId_FNumber("");
                    modelEntry.setFStockLocId_FName("");

                    if (BaseDataListActivity.SelectBaseData.getFEx01().equals("1")) {
                        BillViewHelper.setLocationOpen(true, modelEntry, this, R.id.llUserStockLoc, View.VISIBLE);
                    } else {
                        BillViewHelper.setLocationOpen(false, modelEntry, this, R.id.llUserStockLoc, View.GONE);
                    }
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
                String barCode = bundle.getString("result");
                etFStockId_FName.setText(barCode);
            }
        }
    }

    @Override
    public void onDialogButtonClick(int btnId, boolean checked) {

    }

    @Override
    public void onClick(View view) {
        // All pickers use request code 1, so onActivityResult tells them apart only by
        // "ControlId".
        switch (view.getId()) {
            case R.id.llUserStock:
                toActivity(BaseDataListActivity.createIntent(context, BaseDataForms.stockForm, "tvFStockId_FNumber"), 1);
                break;
            // The auxiliary property list is filtered by the entry's material, and the location
            // list by its current stock, so a stock should be chosen before picking a location.
            case R.id.llFAuxPropId:
                toActivity(BaseDataListActivity.createIntent(context,
                        BillViewHelper.setFilterByMaterial(modelEntry, new StringBuilder(), "", BaseDataForms.auxPropForm),
                        "tvFAuxPropId_FNumber"), 1);
                break;
            case R.id.llUserStockLoc:
                toActivity(BaseDataListActivity.createIntent(context,
                        BillViewHelper.setFilterByStockId(modelEntry, new StringBuilder(), "", BaseDataForms.stockLocForm),
                        "tvFStockLocId_FNumber"), 1);
                break;
            // Saves only after the quantity parses and all lot and date checks pass; any failure
            // shows a toast and keeps the screen open.
            case R.id.btn_save:
                double fQty;
                try {
                    fQty = BillViewHelper.parseDoubleText(etFREALQTY);
                } catch (NumberFormatException e) {
                    showShortToast("数量格式错误！");
                    return;
                }
                modelEntry.setFQty(fQty);
                // The entry keeps the difference, not the counted value: expected 10 and counted 7
                // stores 3, the same figure tvFQty shows while typing.
                modelEntry.setFQty(modelEntry.getFMustQty() - modelEntry.getFQty());
                // The text fields are copied into the entry before validation, because the checks
                // below read the entry, not the views.
                BillViewHelper.setLotTextFromText(etFLot_Text, modelEntry);

                BillViewHelper.setProduceDateFromText(etFProduceDate, modelEntry);
                BillViewHelper.setExpiryDateFromText(etFExpiryDate, modelEntry);

                BillViewHelper.setNoteFromText(etFNOTS, modelEntry);

                String msg = "";
                // Checks run in order and stop at the first failure: a lot for batch-managed
                // materials, then produce date, then expiry date for shelf-life materials.
                if (modelEntry.getFIsBatchManage() && modelEntry.getFLot_Text().equals("")) {
                    msg = "物料启用批号管理，批号不能为空！";
                    showShortToast(msg);
                    return;
                } else if (modelEntry.getFIsKFPeriod() && modelEntry.getFProduceDate().equals("")) {
                    msg = "物料启用有效期管理，生产日期不能为空！";
                    showShortToast(msg);
                    return;
                } else if (modelEntry.getFIsKFPeriod() && modelEntry.getFExpiryDate().equals("")) {
                    msg = "物料启用保质期管理，有效期至不能为空！";
                    showShortToast(msg);
                    return;
                }

                // The regex checks the shape yyyy-MM-dd, and parsing with the same format used by
                // CulFExpiryDate then checks that the text reads as a date.
                if (modelEntry.getFIsKFPeriod() && !modelEntry.getFProduceDate().equals("")) {//生产日期
                    Pattern p = Pattern.compile("[0-9]{4}-[0-9]{2}-[0-9]{2}");//正则表达式
                    if (!BillViewHelper.matchesProduceDate(modelEntry, p)) {
                        msg = "生产日期格式错误！";
                        showShortToast(msg);
                        return;
                    } else {
                        DateFormat dateFormat = BillViewHelper.createDateFormat("yyyy-MM-dd", false);
                        try {
                            String fProduceDate = modelEntry.getFProduceDate();
                            dateFormat.parse(fProduceDate);
                        } catch (Exception err) {
                            msg = "生产日期格式错误！";
                            showShortToast(msg);
                            return;
                        }
                    }
                }
                if (modelEntry.getFIsKFPeriod() && !modelEntry.getFExpiryDate().equals("")) {//有效期至
                    Pattern p = Pattern.compile("[0-9]{4}-[0-9]{2}-[0-9]{2}");//正则表达式
                    if (!BillViewHelper.matchesExpiryDate(modelEntry, p)) {
                        msg = "有效期至格式错误！";
                        showShortToast(msg);
                        return;
                    } else {
                        DateFormat dateFormat = BillViewHelper.createDateFormat("yyyy-MM-dd", false);
                        try {
                            String fExpiryDate = modelEntry.getFExpiryDate();
                            dateFormat.parse(fExpiryDate);
                        } catch (Exception err) {
                            msg = "有效期至格式错误！格式为yyyy-MM-dd";
                            showShortToast(msg);
                            return;
                        }
                    }
                }

                // The caller's result handler can recognise this reply by the "EditmodelEntry"
                // control id and read the edited entry from "modelEntry".
                Intent resultIntent = BillViewHelper.emptyIntentFrom(this);
                BillViewHelper.putStringExtra("ControlId", "EditmodelEntry", resultIntent)
                        .putExtra("modelEntry", modelEntry);
                setResult(RESULT_OK, resultIntent);
                finish();
                break;
            case R.id.btn_qrcode:
                // The scanned content goes into the stock field, so the stock watcher handles it
                // the same way as typed text.
                QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult result) {
                        etFStockId_FName.setText(result.getContent());
                    }
                });
                break;
        }
    }
}
