/*
 * Edits one PrdppbomEntry and then hands it back to the screen that opened it. createIntent packs
 * the entry under the key "modelEntry". onCreate binds the views, fills them from that entry and
 * then attaches listeners. Every later change is written into the shared modelEntry field: a
 * scanned or typed stock barcode, a choice from BaseDataListActivity, or a serial-number list.
 * Picker results come back through onActivityResult, dispatched on the "ControlId" extra. The save
 * button copies the edit fields into the entry, checks the lot and date rules, and returns the
 * entry with RESULT_OK.
 */
package com.hj.wms.activity;

import zuo.biao.library.base.BaseActivity;
import cn.bertsir.zbar.QrManager;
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
import com.hj.wms.model.PrdppbomEntry;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;


public class PrdppbomToPickmtrlBillEditActivity extends BaseActivity implements View.OnClickListener, AlertDialog.OnDialogButtonClickListener {
    public static final String TAG = "PrdppbomToPickmtrlBillEditActivity";

    /**
     * The key "modelEntry" must match the one initData reads back with getSerializableExtra. The
     * caller sees the edited values only through the result that the save button sets.
     */
    public static Intent createIntent(Context context, PrdppbomEntry modelEntry) {
        return BillViewHelper.newIntentWithSerializable(context, PrdppbomToPickmtrlBillEditActivity.class, "modelEntry", modelEntry);
    }

    // 单据数据
    public PrdppbomEntry modelEntry = null;

    // 界面控件变量
    public TextView tvFMaterialId_FNumber; // 物料编码
    public TextView tvFMaterialId_FName; // 物料名称
    public TextView tvFAuxPropId_FNumber; // 辅助属性
    public TextView tvFStockId_FNumber; // 仓库
    public EditText etFStockId_FName; // 仓库条码扫描
    public TextView tvFStockLocId_FNumber; // 仓库货位
    public TextView tvFUnitId_FName; // 单位
    public TextView tvFMUSTQTY; // 必要数量
    public EditText etFREALQTY; // 实际数量
    public EditText etFLot_Text; // 批号
    public EditText etFProduceDate;
    public EditText etFExpiryDate;
    public EditText etFNote; // 备注
    public TextView tvFSN; // 序列号管理

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prdppbom_to_pickmtrl_bill_edit);

        // Order matters: initView binds the fields that initData writes to. initEvent runs last so
        // that the text initData puts into the produce-date field does not fire its watcher, which
        // would recompute and overwrite the stored expiry date while loading.
        this.initView();
        this.initData();
        this.initEvent();

    }

    /**
     * 根据生产日期、保质期和保质期单位，计算有效期至
     */
    public void CulFExpiryDate() {
        // Does nothing when getFIsKFPeriod is false, matching initData, which hides both date rows
        // in that case.
        if (this.modelEntry.getFIsKFPeriod()) {
            DateFormat df = BillViewHelper.createDateFormat("yyyy-MM-dd", false);
            try {
                // This runs on every keystroke in the produce-date field, so partial or malformed
                // text throws here. The catch below then leaves the expiry date as it was.
                Date produceDate = df.parse(etFProduceDate.getText().toString());
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(produceDate);
                // The unit is matched as a Latin letter or a Chinese character. An unknown unit
                // adds nothing, so the expiry date comes out equal to the produce date. Example:
                // period 30 with unit "D" moves the date 30 days forward, and period 2 with "M"
                // moves it two months, with Calendar moving a day past the end of a shorter month
                // back to that month's last day.
                if (modelEntry.getFExpUnit().equals("D") || modelEntry.getFExpUnit().equals("日")) {
                    calendar.add(Calendar.DATE, modelEntry.getFExpPeriod());
                } else if (modelEntry.getFExpUnit().equals("M") || modelEntry.getFExpUnit().equals("月")) {
                    calendar.add(Calendar.MONTH, modelEntry.getFExpPeriod());
                } else if (modelEntry.getFExpUnit().equals("Y") || modelEntry.getFExpUnit().equals("年")) {
                    calendar.add(Calendar.YEAR, modelEntry.getFExpPeriod());
                }
                String strExpiryDate = df.format(calendar.getTime());
                // The entry is updated first and the field is refreshed from it, so the view and
                // the entry hold the same formatted text.
                modelEntry.setFExpiryDate(strExpiryDate);
                etFExpiryDate.setText(modelEntry.getFExpiryDate());
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Fills each view from the entry and shows or hides the location, lot, date and serial-number
     * rows according to the entry's flags.
     */
    public void initData() {
        intent = getIntent();

        modelEntry = (PrdppbomEntry) intent.getSerializableExtra("modelEntry");
        if (modelEntry != null) {
            tvFMaterialId_FNumber.setText(modelEntry.getFMaterialId_FNumber());
            tvFMaterialId_FName.setText(modelEntry.getFMaterialId_FName());
            tvFAuxPropId_FNumber.setText(modelEntry.getFAuxPropId_FName());
            tvFStockId_FNumber.setText(modelEntry.getFStockId_FNumber());
            // The stock name is shown as a hint, not as text, so the field stays empty and ready
            // for barcode input. An empty name falls back to the can_stock_zone string.
            if (!modelEntry.getFStockId_FName().equals("")) {
                etFStockId_FName.setHint(modelEntry.getFStockId_FName());
            } else {
                etFStockId_FName.setHint(R.string.can_stock_zone);
            }
            tvFStockLocId_FNumber.setText(modelEntry.getFStockLocId_FName());
            // The location row is shown when the entry already carries a location id above zero
            // or location management is open for it.
            if (modelEntry.getFStockLocId() > 0 || modelEntry.getFIsOpenLocation()) {
                findViewById(R.id.llUserStockLoc).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.llUserStockLoc).setVisibility(View.GONE);
            }
            if (modelEntry.getFIsBatchManage()) {
                findViewById(R.id.llFLot_Text).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.llFLot_Text).setVisibility(View.GONE);
            }
            if (modelEntry.getFIsKFPeriod()) {
                BillViewHelper.setViewsVisibility(
                        this,
                        R.id.llFProduceDate,
                        View.VISIBLE,
                        R.id.llFExpiryDate,
                        View.VISIBLE
                );
            } else {
                BillViewHelper.setViewsVisibility(
                        this,
                        R.id.llFProduceDate,
                        View.GONE,
                        R.id.llFExpiryDate,
                        View.GONE
                );
            }
            if (modelEntry.getFIsSNManage()) {
                findViewById(R.id.llFIsSNManage).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.llFIsSNManage).setVisibility(View.GONE);
            }
            tvFUnitId_FName.setText(modelEntry.getFUnitId_FName());

            // 必要数量
            BillViewHelper.setMustQtyText(modelEntry, new StringBuilder(), "", tvFMUSTQTY);

            // 实际数量
            BillViewHelper.setQtyText(modelEntry, new StringBuilder(), "", etFREALQTY);

            etFLot_Text.setText(modelEntry.getFLot_Text());
            etFProduceDate.setText(modelEntry.getFProduceDate());
            etFExpiryDate.setText(modelEntry.getFExpiryDate());
            etFNote.setText(modelEntry.getFNote());

            // The serial count text is set only for serial-managed entries. Otherwise the row is
            // already hidden above and keeps its layout text.
            if (modelEntry.getFIsSNManage()) {
                if (modelEntry.getListSN() != null && modelEntry.getListSN().size() > 0) {
                    tvFSN.setText(new StringBuilder().append("序列号数量:").append(modelEntry.getListSN().size()).toString());
                } else {
                    tvFSN.setText("未录入序列号！");
                }
            }
        }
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
        tvFSN = (TextView) findViewById(R.id.tvFSN);
    }

    public void initEvent() {
        // The two buttons and all four clickable rows send their clicks to onClick, which
        // dispatches on the view id.
        BillViewHelper.setClickListeners(this, R.id.btn_save, this, R.id.llFAuxPropId, this);
        BillViewHelper.setClickListeners(this, R.id.llFIsSNManage, this, R.id.llUserStock, this);
        BillViewHelper.setClickListeners(this, R.id.llUserStockLoc, this, R.id.btn_qrcode, this);

        etFStockId_FName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 扫描到仓库条码时，带出仓库和仓库货位
                final String strBarCode = etFStockId_FName.getText().toString().trim();
                // Only text carrying a stock barcode prefix from WmsApplication.instance is
                // treated as a barcode. Other text is left as typed.
                final boolean startsWithPrefix = BillViewHelper.startsWithStockPrefix(WmsApplication.instance, strBarCode);
                if (startsWithPrefix) {
                    // The parsed barcode supplies the new stock id and number. The entry is
                    // changed in place, so these values reach the caller only if save is pressed
                    // later.
                    BarCodeSetting barcodeSetting = BarCodeHelper.parseBarCode(strBarCode);
                    modelEntry.setFStockId(barcodeSetting.getFStockId());
                    modelEntry.setFStockId_FNumber(barcodeSetting.getFStockId_FNumber());

                    // The id returned by copyStockLocId picks the branch. Above zero, the barcode
                    // names a location and location management is switched on. Zero or below
                    // clears every location field and switches it off, so a location from an
                    // earlier stock is not kept.
                    int locationId = BillViewHelper.copyStockLocId(barcodeSetting, modelEntry);
                    if (locationId > 0) {
                        modelEntry.setFStockLocId(barcodeSetting.getFStockLocId());
                        modelEntry.setFStockLocId_FNumber(barcodeSetting.getFStockLocId_FNumber());
                        modelEntry.setFStockLocId_FName(barcodeSetting.getFStockLocId_FName());
                        modelEntry.setFIsOpenLocation(true);
                    } else {
                        modelEntry.setFStockLocId(0L);
                        modelEntry.setFStockLocId_FNumber("");
                        modelEntry.setFStockLocId_FName("");
                        modelEntry.setFIsOpenLocation(false);
                    }
                    tvFStockId_FNumber.setText(modelEntry.getFStockId_FNumber());

                    // Clearing the field fires this watcher again with empty text. The prefix
                    // check has to reject that text for the handler to stop there.
                    etFStockId_FName.setText("");
                    // The hint shows the stock name taken from the barcode.
                    if (!modelEntry.getFStockId_FName().equals("")) {
                        etFStockId_FName.setHint(modelEntry.getFStockId_FName());
                    } else {
                        etFStockId_FName.setHint(R.string.can_stock_zone);
                    }

                    tvFStockLocId_FNumber.setText(modelEntry.getFStockLocId_FName());
                    // Here the row follows only the location id, because the branch above sets the
                    // open-location flag together with it.
                    if (modelEntry.getFStockLocId() > 0) {
                        PrdppbomToPickmtrlBillEditActivity.this.findViewById(R.id.llUserStockLoc).setVisibility(View.VISIBLE);
                    } else {
                        PrdppbomToPickmtrlBillEditActivity.this.findViewById(R.id.llUserStockLoc).setVisibility(View.GONE);
                    }
                }
            }
        });

        // The recomputation is hooked to onTextChanged, so the expiry date follows the produce
        // date while it is being typed, not only after editing ends.
        etFProduceDate.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                CulFExpiryDate(); // 根据生产日期和保质期， 换算出有效期至
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the entry untouched. The branch is chosen by the "ControlId"
        // extra, not by the request code, so each picker must send back the id it was opened with.
        if (resultCode == Activity.RESULT_OK) {
            Bundle extras = data.getExtras();
            String ControlId = extras.getString("ControlId");

            if (ControlId.equals("tvFStockId_FNumber")) {
                // The chosen record is read from a static field of BaseDataListActivity rather
                // than from the intent. A null value means nothing was chosen, and the entry is
                // left as it is.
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

                    // Changing the stock always drops the previous location, since the location
                    // picker is filtered by stock id. FEx01 equal to "1" then decides whether a
                    // location can be chosen for the new stock, and the location row is shown or
                    // hidden to match.
                    tvFStockLocId_FNumber.setText("");
                    modelEntry.setFStockLocId(0L);
                    modelEntry.setFStockLocId_FNumber("");
                    modelEntry.setFStockLocId_FName("");
                    if (BaseDataListActivity.SelectBaseData.getFEx01().equals("1")) {
                        BillViewHelper.setLocationOpen(true, modelEntry, this, R.id.llUserStockLoc, View.VISIBLE);
                    } else {
                        BillViewHelper.setLocationOpen(false, modelEntry, this, R.id.llUserStockLoc, View.GONE);
                    }
                }
            } else if (ControlId.equals("tvFStockLocId_FNumber")) {
                if (BaseDataListActivity.SelectBaseData != null) {
                    tvFStockLocId_FNumber.setText(BaseDataListActivity.SelectBaseData.getFName());
                    modelEntry.setFStockLocId((int) BaseDataListActivity.SelectBaseData.getFID());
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
                // Putting the search result into the stock field hands it to the barcode watcher,
                // the same path the scanner button uses.
                String strBarCode = extras.getString("result");
                etFStockId_FName.setText(strBarCode);
            } else if (ControlId.equals("EditListSN")) {
                // The serial list comes back under the key "modelEntry" and replaces any earlier
                // list rather than adding to it.
                ArrayList listSN = (ArrayList) extras.getSerializable("modelEntry");
                modelEntry.setListSN(listSN);
                tvFSN.setText(new StringBuilder().append("序列号数量:").append(listSN.size()).toString());
            }
        }
    }

    @Override
    public void onDialogButtonClick(int requestCode, boolean isPositive) {
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        BaseActivity context = this.context;
        BaseDataFormModel form;
        String ControlId;
        switch (v.getId()) {
            case R.id.btn_qrcode: {
                // The scanned content goes into the stock field, so it changes the entry only
                // through the watcher and only when it carries the stock prefix.
                QrManager.getInstance().startScan(this.getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult result) {
                        etFStockId_FName.setText(result.getContent());
                    }
                });
                break;
            }

            case R.id.btn_save:
                double fQty;
                try {
                    // Quantity text that cannot be parsed stops the save with a toast, and the
                    // screen stays open for correction.
                    fQty = BillViewHelper.parseDoubleText(etFREALQTY);
                } catch (NumberFormatException e) {
                    showShortToast("数量格式错误！");
                    return;
                }
                modelEntry.setFQty(fQty);

                // Every edit field is copied into the entry before the checks, so the checks below
                // read the entry, not the views.
                BillViewHelper.setLotTextFromText(etFLot_Text, modelEntry);
                BillViewHelper.setProduceDateFromText(etFProduceDate, modelEntry);
                BillViewHelper.setExpiryDateFromText(etFExpiryDate, modelEntry);
                BillViewHelper.setNoteFromText(etFNote, modelEntry);

                // The checks run in this order and stop at the first failure: the lot for
                // batch-managed entries, then the presence of the produce date and of the expiry
                // date, and then the format of each.
                if (modelEntry.getFIsBatchManage() && modelEntry.getFLot_Text().equals("")) {
                    showShortToast("物料启用批号管理，批号不能为空！");
                    return;
                }

                if (modelEntry.getFIsKFPeriod() && (modelEntry.getFProduceDate().equals(""))) {
                    showShortToast("物料启用保质期管理，生产日期不能为空！");
                    return;
                }

                if (modelEntry.getFIsKFPeriod() && (modelEntry.getFExpiryDate().equals(""))) {
                    showShortToast("物料启用保质期管理，有效期至不能为空！");
                    return;
                }

                if (modelEntry.getFIsKFPeriod() && (!modelEntry.getFProduceDate().equals(""))) {
                    // The pattern checks only the shape of four, two and two digits separated by
                    // hyphens. The parse after it is a second check on the same text, and either
                    // failure blocks the save.
                    Pattern p = Pattern.compile("[0-9]{4}-[0-9]{2}-[0-9]{2}");
                    if (!BillViewHelper.matchesProduceDate(modelEntry, p)) {
                        showShortToast("生产日期格式错误！");
                        return;
                    } else {
                        DateFormat dft = BillViewHelper.createDateFormat("yyyy-MM-dd", false);
                        try {
                            dft.parse(modelEntry.getFProduceDate());
                        } catch (Exception ex) {
                            showShortToast("生产日期格式错误！");
                            return;
                        }
                    }
                }
                if (modelEntry.getFIsKFPeriod() && (!modelEntry.getFExpiryDate().equals(""))) {
                    Pattern p = Pattern.compile("[0-9]{4}-[0-9]{2}-[0-9]{2}");
                    if (!BillViewHelper.matchesExpiryDate(modelEntry, p)) {
                        showShortToast("有效期至格式错误！");
                        return;
                    } else {
                        DateFormat dft = BillViewHelper.createDateFormat("yyyy-MM-dd", false);
                        try {
                            dft.parse(modelEntry.getFExpiryDate());
                        } catch (Exception ex) {
                            showShortToast("有效期至格式错误！格式为yyyy-MM-dd");
                            return;
                        }
                    }
                }
                // The result carries ControlId "EditmodelEntry", so the caller can tell it apart
                // from its other results, together with the whole edited entry.
                intent = BillViewHelper.emptyIntentFrom(this);
                BillViewHelper.putStringExtra("ControlId", "EditmodelEntry", intent).putExtra("modelEntry", modelEntry);
                this.setResult(Activity.RESULT_OK, intent); // 向前面的Activity传递数据
                this.finish(); // 最后要finish窗口，否则继续待在当前页面
                break;

            case R.id.llFAuxPropId:
                // The auxiliary property list is filtered to the entry's material. Request code 1
                // is shared with the other pickers, because the reply is recognised by its
                // ControlId.
                form = BillViewHelper.setFilterByMaterial(modelEntry, new StringBuilder(), "", BaseDataForms.auxPropForm);
                ControlId = "tvFAuxPropId_FNumber";
                intent = BaseDataListActivity.createIntent(context, form, ControlId);
                toActivity(intent, 1);
                break;

            case R.id.llFIsSNManage:
                // The quantity and lot are written into the entry before the serial list opens, so
                // FSNOutListActivity receives the current values. A batch-managed entry without a
                // lot does not open the list.
                fQty = BillViewHelper.parseDoubleText(etFREALQTY);
                modelEntry.setFQty(fQty);

                BillViewHelper.setLotTextFromText(etFLot_Text, modelEntry);
                if (modelEntry.getFIsBatchManage() && modelEntry.getFLot_Text().equals("")) {
                    showShortToast("物料启用批号管理，批号不能为空！");
                    break;
                }
                intent = FSNOutListActivity.createIntent(context, modelEntry);
                toActivity(intent, 2);
                break;

            case R.id.llUserStock:
                // The stock list is unfiltered, while the location list below is filtered by the
                // entry's current stock id, so a stock should be chosen before a location.
                form = BaseDataForms.stockForm;
                ControlId = "tvFStockId_FNumber";
                intent = BaseDataListActivity.createIntent(context, form, ControlId);
                toActivity(intent, 1);
                break;

            case R.id.llUserStockLoc:
                form = BillViewHelper.setFilterByStockId(modelEntry, new StringBuilder(), "", BaseDataForms.stockLocForm);
                ControlId = "tvFStockLocId_FNumber";
                intent = BaseDataListActivity.createIntent(context, form, ControlId);
                toActivity(intent, 1);
                break;
        }
    }
}
