/*
 * Edits one production in-stock entry received through the intent, shows its material, stock,
 * location, unit, quantities, lot, dates, note and serial numbers, and hands the edited or deleted
 * entry back to the caller with setResult before finishing. onCreate runs initView, initData and
 * initEvent in that order because filling data and adding listeners both need the views found
 * first. Pickers are opened with request code 1, the serial list with 2 and the bottom menu with
 * 10; onActivityResult routes results by code and then by the returned "ControlId", reading picked
 * records from the static BaseDataListActivity.SelectBaseData. Text typed, scanned or searched
 * into the stock field is parsed as a stock barcode by a watcher, and each produce-date change
 * recomputes the expiry date. Saving copies the inputs into the entry and checks lot, dates and
 * serial count before returning it.
 */
package com.hj.wms.activity;
import com.codbking.widget.OnSureLisener;

import cn.bertsir.zbar.QrManager;
import com.codbking.widget.DatePickDialog;
import app.barcode.DataConverter;
import app.json.AppUtils;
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
import app.barcode.LabelPrinter;

import cn.bertsir.zbar.Qr.ScanResult;

import com.codbking.widget.bean.DateType;
import com.hj.wms.R;
import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.BarCodeSetting;
import com.hj.wms.model.BillEntryModel;
import com.hj.wms.model.CommonBillEditOptions;
import com.hj.wms.model.CommonBillEditType;
import com.hj.wms.model.PrdInstockEntry;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;


/**
 * Serves as the click listener for every row and button wired in initEvent; the dialog callback is
 * implemented with an empty body.
 */
public class PrdMoRptToPrdInStockBillEditActivity extends BaseActivity
        implements View.OnClickListener, AlertDialog.OnDialogButtonClickListener {
    /**
     * Entry being edited, taken from the "modelEntry" extra; pickers, the barcode watcher and save
     * all change this one object in place, and it is returned under the same key.
     */
    public PrdInstockEntry modelEntry = null;
    public TextView tvFMaterialId_FNumber = null;
    public TextView tvFMaterialId_FName = null;
    public TextView tvFAuxPropId_FNumber = null;
    public TextView tvFStockId_FNumber = null;
    public EditText etFStockId_FName = null;
    public TextView tvFStockLocId_FNumber = null;
    public TextView tvFUnitId_FName = null;
    public TextView tvFMUSTQTY = null;
    public EditText etFREALQTY = null;
    public EditText etFLot_Text = null;
    public EditText etFProduceDate = null;
    public EditText etFExpiryDate = null;
    public EditText etFNote = null;
    public TextView tvFSN = null;
    public EditText etFSterilizationFLot_Text = null;

    /**
     * Set just before a date dialog opens so the shared onSure callback knows which field to fill;
     * at -1 onSure writes nothing.
     */
    public int CurrentDatePickControlId = -1;

    /**
     * Unit id the entry had before the latest unit pick, stored so UnitTranslation can convert the
     * quantity from it to the new unit; null until a unit is picked.
     */
    private Long FPrevUnitId = null;

    /**
     * Order matters: the bottom menu returns RESULT_ITEM_ID 0 for the first item and 1 for the
     * second, and onActivityResult handles 0 as delete and 1 as print.
     */
    public static final String[] Fun_Items = new String[] {"删除", "打印"};
    /**
     * Optional options from the intent; they supply label overrides, IsShowMoreMenu and the edit
     * type that chooses the serial-number screen.
     */
    public CommonBillEditOptions EditOptions = null;

    /**
     * Labels whose layout text is replaced only when EditOptions gives a non-empty text.
     */
    public TextView tvFMustQtyText = null;
    public TextView tvFQtyText = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prd_morpt_to_prd_in_stock_list_edit);
        // Views are looked up first because initData and initEvent both use the fields this fills.
        this.initView();

        this.initData();

        this.initEvent();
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
        etFNote = (EditText) findViewById(R.id.etFNote); //单据备注
        etFSterilizationFLot_Text = (EditText) findViewById(R.id.etFSterilizationFLot_Text);
        tvFSN = (TextView) findViewById(R.id.tvFSN);
        tvFMustQtyText = (TextView) findViewById(R.id.tvFMustQtyText);
        tvFQtyText = (TextView) findViewById(R.id.tvFQtyText);
    }

    public void initData() {
        // Stored in the inherited intent field, then read for the entry and the options.
        intent = getIntent();
        modelEntry = (PrdInstockEntry) intent.getSerializableExtra("modelEntry");

        if (intent.getSerializableExtra("CommonBillEditOptions") != null) {
            EditOptions = (CommonBillEditOptions) intent.getSerializableExtra("CommonBillEditOptions");
        }
        if (EditOptions != null) {
            // An empty option text keeps the label from the layout.
            if (!EditOptions.FMustQtyText.equals("")) {
                tvFMustQtyText.setText(EditOptions.FMustQtyText);
            }
            if (!EditOptions.FQtyText.equals("")) {
                tvFQtyText.setText(EditOptions.FQtyText);
            }
        }

        if (modelEntry != null) {
            tvFMaterialId_FNumber.setText(modelEntry.getFMaterialId_FNumber());
            tvFMaterialId_FName.setText(modelEntry.getFMaterialId_FName());

            // The auxiliary property row is only made visible here, never hidden, so the layout
            // decides its state when the flag is off.
            if (modelEntry.getFIsAuxProp()) {
                BillViewHelper.setViewsVisibility(this, R.id.llFAuxPropId, View.VISIBLE, R.id.dhFAuxPropId, View.VISIBLE);
            }
            tvFAuxPropId_FNumber.setText(modelEntry.getFAuxPropId_FName());

            tvFStockId_FNumber.setText(modelEntry.getFStockId_FNumber());

            // The stock name goes into the hint and the text stays empty, so any text that later
            // appears there is new input for the barcode watcher.
            if (!modelEntry.getFStockId_FName().equals("")) {
                etFStockId_FName.setHint(modelEntry.getFStockId_FName());
            } else {
                etFStockId_FName.setHint(R.string.can_stock_zone);
            }

            tvFStockLocId_FNumber.setText(modelEntry.getFStockLocId_FName());
            // The location row is shown when a location id above 0 is already set or location
            // management is open for the entry.
            if (modelEntry.getFStockLocId() > 0 || modelEntry.getFIsOpenLocation()) {
                BillViewHelper.setViewsVisibility(this, R.id.llUserStockLoc, View.VISIBLE, R.id.dhUserStockLoc, View.VISIBLE);
            } else {
                BillViewHelper.setViewsVisibility(this, R.id.llUserStockLoc, View.GONE, R.id.dhUserStockLoc, View.GONE);
            }

            if (modelEntry.getFIsBatchManage()) {
                BillViewHelper.setViewsVisibility(this, R.id.llFLot_Text, View.VISIBLE, R.id.dhFLot_Text, View.VISIBLE);
            } else {
                BillViewHelper.setViewsVisibility(this, R.id.llFLot_Text, View.GONE, R.id.dhFLot_Text, View.GONE);
            }

            if (modelEntry.getFIsKFPeriod()) {
                BillViewHelper.setViewsVisibility(this, R.id.llFProduceDate, View.VISIBLE, R.id.dhFProduceDate, View.VISIBLE);
                BillViewHelper.setViewsVisibility(this, R.id.llFExpiryDate, View.VISIBLE, R.id.dhFExpiryDate, View.VISIBLE);
            } else {
                BillViewHelper.setViewsVisibility(this, R.id.llFProduceDate, View.GONE, R.id.dhFProduceDate, View.GONE);
                BillViewHelper.setViewsVisibility(this, R.id.llFExpiryDate, View.GONE, R.id.dhFExpiryDate, View.GONE);
            }

            if (modelEntry.getFIsSNManage()) {
                BillViewHelper.setViewsVisibility(this, R.id.llFIsSNManage, View.VISIBLE, R.id.dhFIsSNManage, View.VISIBLE);
            } else {
                BillViewHelper.setViewsVisibility(this, R.id.llFIsSNManage, View.GONE, R.id.dhFIsSNManage, View.GONE);
            }

            tvFUnitId_FName.setText(modelEntry.getFUnitId_FName());
            // The helper writes the entry's required quantity into the label and the actual
            // quantity into the editable field.
            BillViewHelper.setMustQtyText(this.modelEntry, new StringBuilder(), "", tvFMUSTQTY);
            BillViewHelper.setQtyText(this.modelEntry, new StringBuilder(), "", etFREALQTY);

            etFLot_Text.setText(modelEntry.getFLot_Text());
            etFProduceDate.setText(modelEntry.getFProduceDate());
            etFExpiryDate.setText(modelEntry.getFExpiryDate());
            etFNote.setText(modelEntry.getFNote());

            //序列号量
            if (modelEntry.getFIsSNManage()) {
                // Serial rows show the count in the main colour, or a red warning when the list is
                // null or empty.
                if ((modelEntry.getListSN() != null) && (modelEntry.getListSN().size() > 0)) {
                    tvFSN.setText(BillViewHelper.newBuilderFrom("序列号数量:").append(modelEntry.getListSN().size()).toString());
                    tvFSN.setTextColor(getResources().getColor(R.color.main_color));
                } else {
                    tvFSN.setText("未录入序列号！");
                    tvFSN.setTextColor(getResources().getColor(R.color.red));
                }
            }

            // The bottom panel is shown or hidden from EditOptions, not from the separate
            // IsShowMoreMenu extra that createIntent adds.
            if (EditOptions.IsShowMoreMenu == true) {
                findViewById(R.id.bottom_panel).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.bottom_panel).setVisibility(View.GONE);
            }
        }
    }

    public void initEvent() {
        // Each call wires two views to this activity, so every row listed here ends up in onClick.
        BillViewHelper.setClickListeners(this, R.id.btn_save, this, R.id.llFAuxPropId, this);
        BillViewHelper.setClickListeners(this, R.id.llFUnitId, this, R.id.llUserStock, this);
        BillViewHelper.setClickListeners(this, R.id.llUserStockLoc, this, R.id.llFLot_Text, this);
        BillViewHelper.setClickListeners(this, R.id.llFProduceDate, this, R.id.llFExpiryDate, this);
        BillViewHelper.setClickListeners(this, R.id.llFIsSNManage, this, R.id.btn_qrcode, this);
        findViewById(R.id.btn_more).setOnClickListener(this);

        etFStockId_FName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit of the stock field; only text that starts with the stock
                // barcode prefix is parsed, anything else is left as typed.
                String FStockId_FName = etFStockId_FName.getText().toString().trim();
                //如果是合法的库存码
                if (BillViewHelper.startsWithStockPrefix(WmsApplication.instance, FStockId_FName)) {
                    BarCodeSetting barCodeSetting = BarCodeHelper.parseBarCode(FStockId_FName);

                    // The stock name comes from the barcode, so the hint below reads the scanned
                    // stock's name.
                    modelEntry.setFStockId(barCodeSetting.getFStockId());
                    modelEntry.setFStockId_FNumber(barCodeSetting.getFStockId_FNumber());

                    //已开启库位管理的库存才复制库存编码
                    if (BillViewHelper.copyStockLocId(barCodeSetting, modelEntry) > 0) {
                        modelEntry.setFStockLocId(barCodeSetting.getFStockLocId());
                        modelEntry.setFStockLocId_FNumber(barCodeSetting.getFStockLocId_FNumber());
                        modelEntry.setFStockLocId_FName(barCodeSetting.getFStockLocId_FName());

                        modelEntry.setFIsOpenLocation(true);
                    } else {
                        modelEntry.setFStockLocId(0L);
                        modelEntry.setFStockLocId_FNumber("");
                        modelEntry.setFStockLocId_FName("");

                        modelEntry.setFIsOpenLocation(false);
                    }

                    tvFStockId_FNumber.setText(modelEntry.getFStockId_FNumber());
                    // Clearing the field fires this watcher again with empty text, which fails the
                    // prefix test, so nothing is reparsed and the field is ready for the next
                    // scan.
                    etFStockId_FName.setText("");
                    if (!modelEntry.getFStockId_FName().equals("")) {
                        etFStockId_FName.setHint(modelEntry.getFStockId_FName());
                    } else {
                        etFStockId_FName.setHint(R.string.can_stock_zone);
                    }

                    tvFStockLocId_FNumber.setText(modelEntry.getFStockLocId_FName());
                    // Here only the location row is toggled, and only by a location id above 0,
                    // unlike initData, which also checks the open-location flag and toggles the
                    // divider.
                    if (modelEntry.getFStockLocId() > 0) {
                        findViewById(R.id.llUserStockLoc).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.llUserStockLoc).setVisibility(View.GONE);
                    }
                }
            }
        });

        // Produce-date changes recompute the expiry on every keystroke; CulFExpiryDate only writes
        // once the whole text parses as a date.
        etFProduceDate.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                CulFExpiryDate();
            }

            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Builds the launch intent with the entry, the edit type InStock, the options and a show-menu
     * flag; callers read the result's "ControlId" and "modelEntry" extras.
     */
    public static Intent createIntent(Context context, PrdInstockEntry modelEntry,
                                      CommonBillEditOptions EditOptions) {
        return BillViewHelper.newIntentWithSerializable(context, PrdMoRptToPrdInStockBillEditActivity.class, "modelEntry", modelEntry)
                .putExtra("CommonBillEditType", CommonBillEditType.InStock)
                .putExtra("CommonBillEditOptions", EditOptions)
                .putExtra("IsShowMoreMenu", true);
    }

    public static final String TAG = "PrdMoRptToPrdInStockBillEditActivity";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, so a cancelled picker leaves the entry as it was.
        if (resultCode == RESULT_OK) {
            // Code 10 comes from the bottom menu opened by btn_more; results from pickers (code 1)
            // and the serial list (code 2) all go to the ControlId branch below.
            if (requestCode == 10) {
                int itemId = data.getIntExtra("RESULT_ITEM_ID", -1);
                switch (itemId) {
                    case 0:
                        Intent intent = BillViewHelper.emptyIntentFrom(this);
                        // Deletion returns the entry tagged "DelmodelEntry", while save tags it
                        // "EditmodelEntry", so the caller can tell the two apart.
                        BillViewHelper.putStringExtra("ControlId", "DelmodelEntry", intent).putExtra("modelEntry", modelEntry);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                        return;
                    case 1:
                        // Printing keeps the screen open; a false return only shows a toast.
                        if (!LabelPrinter.printBillLabel((BillEntryModel) modelEntry)) {
                            showShortToast("打印失败:该设备不支持打印！");
                        }
                        return;
                }
            } else {
                Bundle bundle = data.getExtras();
                // ControlId is the tag passed to the picker when it was opened, such as
                // "tvFStockId_FNumber" for the stock row.
                String ControlId = bundle.getString("ControlId");
                if (ControlId.equals("tvFStockId_FNumber")) {
                    // The picked record comes from a static field shared with
                    // BaseDataListActivity, so it is checked for null before use.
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

                        //库位
                        tvFStockLocId_FNumber.setText("");
                        modelEntry.setFStockLocId(0L);
                        modelEntry.setFStockLocId_FNumber("");
                        modelEntry.setFStockLocId_FName("");

                        //若更改库存则判断是否启用库存管理
                        if (BaseDataListActivity.SelectBaseData.getFEx01().equals("1")) {
                            BillViewHelper.setLocationOpen(true, modelEntry,
                                    this, R.id.llUserStockLoc, View.VISIBLE);
                        } else {
                            BillViewHelper.setLocationOpen(false, modelEntry,
                                    this, R.id.llUserStockLoc, View.GONE);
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
                    // Putting the search result into the stock field runs the barcode watcher, so
                    // a barcode found by search is parsed like a scanned one.
                    String FStockId_FName = bundle.getString("result");
                    etFStockId_FName.setText(FStockId_FName);
                } else if (ControlId.equals("EditListSN")) {
                    // The serial screen returns its list under the key "modelEntry", and that list
                    // replaces the entry's serial list.
                    ArrayList listSN = (ArrayList) bundle.getSerializable("modelEntry");
                    modelEntry.setListSN(listSN);
                    tvFSN.setText(BillViewHelper.newBuilderFrom("序列号数量:").append(listSN.size()).toString());
                    if ((modelEntry.getListSN() != null) && (modelEntry.getListSN().size() > 0)) {
                        tvFSN.setText(BillViewHelper.newBuilderFrom("序列号数量:").append(modelEntry.getListSN().size()).toString());
                        tvFSN.setTextColor(getResources().getColor(R.color.main_color));
                    } else {
                        tvFSN.setText("未录入序列号！");
                        tvFSN.setTextColor(getResources().getColor(R.color.red));
                    }

                    //如果没有设置数量则用序列号数量
                    if (BillViewHelper.qtyBits(modelEntry) == 0L) {
                        modelEntry.setFQty(listSN.size() + 0.0);
                        etFREALQTY.setText("" + modelEntry.getFQty());
                    }

                } else if (ControlId.equals("tvFUnitId_FName")) {
                    if (BaseDataListActivity.SelectBaseData != null) {
                        tvFUnitId_FName.setText(BaseDataListActivity.SelectBaseData.getFName());
                        // The old unit is saved before it is overwritten so the conversion knows
                        // its source unit.
                        FPrevUnitId = modelEntry.getFUnitId();
                        modelEntry.setFUnitId(BaseDataListActivity.SelectBaseData.getFID());
                        modelEntry.setFUnitId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                        modelEntry.setFUnitId_FName(BaseDataListActivity.SelectBaseData.getFName());

                        UnitTranslation();
                    }
                } else if (ControlId.equals("etFLot_Text")) {
                    if (BaseDataListActivity.SelectBaseData != null) {
                        // A picked lot also brings its produce date (FEx02) and expiry date
                        // (FEx03).
                        modelEntry.setFLot_Text(BaseDataListActivity.SelectBaseData.getFNumber());
                        modelEntry.setFProduceDate(BaseDataListActivity.SelectBaseData.getFEx02());
                        modelEntry.setFExpiryDate(BaseDataListActivity.SelectBaseData.getFEx03());

                        etFLot_Text.setText(modelEntry.getFLot_Text());
                        // Setting the produce date fires CulFExpiryDate, which replaces the
                        // entry's expiry with the computed one when the date parses and the entry
                        // has a shelf life, so the next line then shows that computed value.
                        etFProduceDate.setText(modelEntry.getFProduceDate());
                        etFExpiryDate.setText(modelEntry.getFExpiryDate());
                    }
                }
            }
        }
    }

    @Override
    public void onDialogButtonClick(int requestCode, boolean isPositive) {}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_qrcode: {      //二维码扫描
                QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult result) {
                        // The scanned text goes into the stock field, where the barcode watcher
                        // parses it.
                        etFStockId_FName.setText(result.getContent());
                    }
                });
            }
            return;
            case R.id.btn_save: //保存
            {
                double FREALQTY;
                try {
                    // A quantity that does not parse shows a toast and returns before anything is
                    // copied into the entry.
                    FREALQTY = BillViewHelper.parseDoubleText(etFREALQTY);
                } catch (NumberFormatException e) {
                    showShortToast("数量格式错误！");
                    return;
                }
                // Inputs are copied into the entry before the checks, so a failed check keeps the
                // new values in the entry even though no result is returned.
                modelEntry.setFQty(FREALQTY);
                BillViewHelper.setLotTextFromText(etFLot_Text, modelEntry);
                BillViewHelper.setProduceDateFromText(etFProduceDate, modelEntry);
                BillViewHelper.setExpiryDateFromText(etFExpiryDate, modelEntry);
                BillViewHelper.setNoteFromText(etFNote, modelEntry);

                //判断批号
                if (modelEntry.getFIsBatchManage() && modelEntry.getFLot_Text().equals("")) {
                    showShortToast("物料启用批号管理，批号不能为空！");
                    return;
                }
                //判断产生日期
                if (modelEntry.getFIsKFPeriod() && modelEntry.getFProduceDate().equals("")) {
                    showShortToast("物料启用保质期管理，生产日期不能为空！");
                    return;
                }
                //判断有效期至
                if (modelEntry.getFIsKFPeriod() && modelEntry.getFExpiryDate().equals("")) {
                    showShortToast("物料启用保质期管理，有效期至不能为空！");
                    return;
                }
                //判断生产日期格式
                if (modelEntry.getFIsKFPeriod() && (!modelEntry.getFProduceDate().equals(""))) {
                    // The pattern checks the yyyy-MM-dd shape through the helper, and the parse
                    // afterwards must also succeed, so both the shape and the parse must pass.
                    Pattern regex = Pattern.compile("[0-9]{4}-[0-9]{2}-[0-9]{2}");
                    if (!BillViewHelper.matchesProduceDate(modelEntry, regex)) {
                        showShortToast("生产日期格式错误！");
                        return;
                    }
                    DateFormat sdf = BillViewHelper.createDateFormat("yyyy-MM-dd", false);
                    try {
                        sdf.parse(modelEntry.getFProduceDate());
                    } catch (Exception ex) {
                        showShortToast("生产日期格式错误！");
                        return;
                    }
                }
                //判断有效期至格式
                if (modelEntry.getFIsKFPeriod() && (!modelEntry.getFExpiryDate().equals(""))) {
                    Pattern regex = Pattern.compile("[0-9]{4}-[0-9]{2}-[0-9]{2}");
                    if (!BillViewHelper.matchesExpiryDate(modelEntry, regex)) {
                        showShortToast("有效期至格式错误！");
                        return;
                    }
                    DateFormat sdf = BillViewHelper.createDateFormat("yyyy-MM-dd", false);
                    try {
                        sdf.parse(modelEntry.getFExpiryDate());
                    } catch (Exception ex) {
                        showShortToast("有效期至格式错误！格式为yyyy-MM-dd");
                        return;
                    }
                }
                //判断序列号
                if (modelEntry.getFIsSNManage() && (modelEntry.getFQty() > 0)) {
                    if ((modelEntry.getListSN() == null) || (modelEntry.getListSN().size() == 0)) {
                        showShortToast("未录入序列号");
                        return;
                    }
                    // BigDecimal compareTo ignores scale, so a quantity of 3.0 matches 3 serials
                    // while 2.5 does not.
                    if (new BigDecimal(modelEntry.getFQty().doubleValue()).compareTo(new BigDecimal(modelEntry.getListSN().size())) != 0) {
                        showShortToast("序列号的数量与实际数量不一致");
                        return;
                    }
                }

                Intent intent = BillViewHelper.emptyIntentFrom(this);
                BillViewHelper.putStringExtra("ControlId", "EditmodelEntry", intent).putExtra("modelEntry", modelEntry);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
            return;
            case R.id.btn_more: //更多
                // Opened with request code 10, and the choice comes back through onActivityResult.
                BillViewHelper.showBottomMenu(this.context, Fun_Items, "INTENT_TITLE", "功能选项",
                        this, 10, false);
                return;
            case R.id.llFAuxPropId:    //辅助属性
            {
                Intent intent = BaseDataListActivity.createIntent(this.context,
                        BillViewHelper.setFilterByMaterial(modelEntry, new StringBuilder(), "",
                                BaseDataForms.auxPropForm), "tvFAuxPropId_FNumber");
                toActivity(intent, 1);
            }
            return;
            case R.id.llFIsSNManage: //序列号
            {
                // The current quantity and lot are saved first so the serial screen gets
                // up-to-date values.
                double FREALQTY = BillViewHelper.parseDoubleText(etFREALQTY);
                modelEntry.setFQty(FREALQTY);
                BillViewHelper.setLotTextFromText(etFLot_Text, modelEntry);

                if (modelEntry.getFIsBatchManage() && modelEntry.getFLot_Text().equals("")) {
                    showShortToast("物料启用批号管理，批号不能为空！");
                    return;
                }

                Intent intent;
                // The in-stock type opens the in-list with the current serials and quantity; any
                // other type opens the out-list with the whole entry. Both return with request
                // code 2.
                switch (this.EditOptions.commonBillEditType) {
                    case InStock:
                        intent = FSNInListActivity.createIntent(this.context, modelEntry.getListSN(), modelEntry.getFQty().doubleValue());
                        break;
                    default:
                        intent = FSNOutListActivity.createIntent(this.context, modelEntry);
                        break;
                }
                toActivity(intent, 2);
            }
            return;
            case R.id.llUserStock:    //仓库
            {
                Intent intent = BaseDataListActivity.createIntent(this.context, BaseDataForms.stockForm, "tvFStockId_FNumber");
                toActivity(intent, 1);
            }
            return;
            case R.id.llUserStockLoc:    //仓位
            {
                // The location list is filtered by the entry's current stock id through the
                // helper.
                Intent intent = BaseDataListActivity.createIntent(this.context,
                        BillViewHelper.setFilterByStockId(modelEntry, new StringBuilder(),
                                "", BaseDataForms.stockLocForm), "tvFStockLocId_FNumber");
                toActivity(intent, 1);
            }
            return;
            case R.id.llFProduceDate:    //生产日期
            {
                // Marks the produce-date field as the target before the dialog opens.
                CurrentDatePickControlId = R.id.etFProduceDate;
                String ProduceDate = etFProduceDate.getText().toString();
                if (ProduceDate.equals("")) {
                    showDatePickDialog(DateType.TYPE_ALL);
                } else {
                    // A date already in the field presets the dialog; text that does not parse
                    // shows a toast and the dialog opens with no preset date.
                    DateFormat sdf = BillViewHelper.createDateFormat("yyyy-MM-dd", false);
                    try {
                        Date dt = sdf.parse(ProduceDate);
                        showDatePickDialog(dt, DateType.TYPE_ALL);
                    } catch (Exception ex) {
                        showShortToast("生产日期格式错误！格式为yyyy-MM-dd");
                        showDatePickDialog(DateType.TYPE_ALL);
                    }
                }
            }
            return;
            case R.id.llFExpiryDate://有效期至
            {
                CurrentDatePickControlId = R.id.etFExpiryDate;
                String ExpiryDate = etFExpiryDate.getText().toString();
                if (ExpiryDate.equals("")) {
                    showDatePickDialog(DateType.TYPE_ALL);
                } else {
                    DateFormat sdf = BillViewHelper.createDateFormat("yyyy-MM-dd", false);
                    try {
                        Date dt = sdf.parse(ExpiryDate);
                        showDatePickDialog(dt, DateType.TYPE_ALL);
                    } catch (Exception ex) {
                        showShortToast("有效期至格式错误！格式为yyyy-MM-dd");
                        showDatePickDialog(DateType.TYPE_ALL);
                    }
                }
            }
            return;
            case R.id.llFLot_Text://批号
            {
                // The lot list is filtered by material through a condition that starts with the
                // material-number clause and is closed with "' ".
                Intent intent = BaseDataListActivity.createIntent(this.context,
                        BillViewHelper.setFilterByMaterial(modelEntry,
                                BillViewHelper.newBuilderFrom(" and FMaterialId.FNumber ='"), "' ",
                                BaseDataForms.batchFileExForm), "etFLot_Text");
                toActivity(intent, 1);
            }
            return;
            case R.id.llFUnitId://单位
            {
                // Users for whom isWmsPatch is false are stopped before any unit picker opens.
                if (!WmsApplication.instance.getCurrentUser().isWmsPatch()) {
                    showShortToast("免费版本没有单位转换功能");
                    return;
                }

                // The quantity typed so far is saved before the pick so UnitTranslation converts
                // the current value.
                double FREALQTY = BillViewHelper.parseDoubleText(etFREALQTY);
                modelEntry.setFQty(FREALQTY);

                Intent intent = BaseDataListActivity.createIntent(this.context,
                        BaseDataForms.materialUnitForm.setFilter(modelEntry.getFMaterialId_FNumber()), "tvFUnitId_FName");
                toActivity(intent, 1);
            }
            return;
        }
    }

    /**
     * Opens a dialog limited to 5 years either way whose confirm writes the date as yyyy-MM-dd
     * into the field named by CurrentDatePickControlId.
     */
    private void showDatePickDialog(DateType type) {
        DatePickDialog dialog = new DatePickDialog(this);
        //设置上下年分限制
        dialog.setYearLimt(5);
        //设置标题
        dialog.setTitle("选择时间");
        //设置类型
        dialog.setType(type);
        //设置消息体的显示格式，日期格式
        dialog.setMessageFormat("yyyy-MM-dd");
        dialog.setOnChangeLisener(null);
        //设置选择回调
        dialog.setOnSureLisener(new OnSureLisener() {
            @Override
            public void onSure(Date date) {
                if (CurrentDatePickControlId == R.id.etFProduceDate) {
                    etFProduceDate.setText(DataConverter.formatDateValue(date, "yyyy-MM-dd"));
                } else if (CurrentDatePickControlId == R.id.etFExpiryDate) {
                    etFExpiryDate.setText(DataConverter.formatDateValue(date, "yyyy-MM-dd"));
                }
            }
        });
        dialog.show();
    }

    /**
     * Same as the other overload but starts the dialog at the given date; the confirmed value is
     * still written as yyyy-MM-dd.
     */
    private void showDatePickDialog(Date date, DateType type) {
        DatePickDialog dialog = new DatePickDialog(this);
        //设置上下年分限制
        dialog.setYearLimt(5);
        //设置标题
        dialog.setTitle("选择时间");
        //设置类型
        dialog.setType(type);
        //设置默认时间
        dialog.setStartDate(date);
        //设置消息体的显示格式，日期格式
        dialog.setMessageFormat("yyyy-MM-dd HH:mm");
        dialog.setOnChangeLisener(null);
        //设置选择回调
        dialog.setOnSureLisener(new OnSureLisener() {
            @Override
            public void onSure(Date date) {
                if (CurrentDatePickControlId == R.id.etFProduceDate) {
                    etFProduceDate.setText(DataConverter.formatDateValue(date, "yyyy-MM-dd"));
                } else if (CurrentDatePickControlId == R.id.etFExpiryDate) {
                    etFExpiryDate.setText(DataConverter.formatDateValue(date, "yyyy-MM-dd"));
                }
            }
        });
        dialog.show();
    }

    //单位转换
    public void UnitTranslation() {
        // Converts on a worker thread: the required quantity from the base unit quantity and the
        // base unit, and the actual quantity from FPrevUnitId, both into the newly picked unit.
        showProgressDialog("正在进行单位转换...");
        runThread("initData", new Runnable() {
            @Override
            public void run() {
                double FMUSTQTY = AppUtils.convertQty(modelEntry.getFMaterialId(),
                        modelEntry.getFBaseUnitId(), modelEntry.getFBaseUnitQty().doubleValue(), modelEntry.getFUnitId());
                // The converted required quantity is written to both the must and the all-must
                // quantity.
                modelEntry.setFMustQty(FMUSTQTY);
                modelEntry.setFAllMustQty(FMUSTQTY);

                double FREALQTY = AppUtils.convertQty(modelEntry.getFMaterialId(),
                        FPrevUnitId, modelEntry.getFQty().doubleValue(), modelEntry.getFUnitId());
                modelEntry.setFQty(FREALQTY);

                dismissProgressDialog();
                // Views are updated on the UI thread because this code runs on the worker thread.
                runUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvFMUSTQTY.setText("" + modelEntry.getFMustQty());
                        etFREALQTY.setText("" + modelEntry.getFQty());
                    }
                });
            }
        });
    }

    //计算有效期至日期
    public void CulFExpiryDate() {
        // Adds the shelf-life period to the produce date and subtracts one day; for example 30 D
        // moves the date 29 days later, and 6 M from the 15th gives the 14th six months later.
        if (modelEntry.getFIsKFPeriod()) {
            DateFormat sdf = BillViewHelper.createDateFormat("yyyy-MM-dd", false);
            try {
                Date dt = sdf.parse(etFProduceDate.getText().toString());
                Calendar cal = Calendar.getInstance();
                cal.setTime(dt);
                // Units are accepted as a letter or its Chinese form; any other unit adds nothing,
                // so the expiry becomes the day before the produce date.
                if (modelEntry.getFExpUnit().equals("D") || modelEntry.getFExpUnit().equals("日")) {
                    cal.add(Calendar.DAY_OF_MONTH, modelEntry.getFExpPeriod());
                } else if (modelEntry.getFExpUnit().equals("M") || modelEntry.getFExpUnit().equals("月")) {
                    cal.add(Calendar.MONTH, modelEntry.getFExpPeriod());
                } else if (modelEntry.getFExpUnit().equals("Y") || modelEntry.getFExpUnit().equals("年")) {
                    cal.add(Calendar.YEAR, modelEntry.getFExpPeriod());
                }
                cal.add(Calendar.DAY_OF_MONTH, -1);
                Date expiryDate = cal.getTime();

                // The result is written to both the entry and the field, and setting the field
                // does not trigger this method again because only the produce-date field has this
                // watcher.
                String stDate = sdf.format(expiryDate);
                modelEntry.setFExpiryDate(stDate);
                etFExpiryDate.setText(modelEntry.getFExpiryDate());
            } catch (Exception ex) {
            }
        }
    }
}
