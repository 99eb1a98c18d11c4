/*
 * Edits one transfer entry that arrives as a serialized TransferOutInEntry and hands the same
 * object back to the caller. onCreate binds the views, fills them from modelEntry, then attaches
 * listeners, and every later handler writes into that one modelEntry. Source and destination
 * warehouses are set either by text that starts with the stock prefix, which is typed or scanned
 * and then parsed as a barcode, or by picking from BaseDataListActivity, whose static
 * SelectBaseData is read in onActivityResult according to the returned "ControlId". Saving checks
 * quantity, lot, dates and serial count and then returns the entry tagged "EditmodelEntry". The
 * more menu can instead return it tagged "DelmodelEntry" or print a label.
 */
package com.hj.wms.activity;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.ui.AlertDialog;
import cn.bertsir.zbar.QrManager;
import com.codbking.widget.DatePickDialog;
import com.codbking.widget.OnSureLisener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.barcode.BarCodeHelper;
import app.barcode.DataConverter;
import app.barcode.LabelPrinter;
import app.bill.helper.BillViewHelper;
import app.json.AppUtils;
import app.task.BaseDataForms;



import cn.bertsir.zbar.Qr.ScanResult;

import com.codbking.widget.bean.DateType;
import com.hj.wms.R;
import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.BarCodeSetting;
import com.hj.wms.model.CommonBillEditType;
import com.hj.wms.model.TransferOutInEntry;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * 调拨单分录编辑界面
 */
public class TransferOutInEditActivity extends BaseActivity implements View.OnClickListener, AlertDialog.OnDialogButtonClickListener {

    public static final String TAG = "TransferOutInEditActivity";
    /**
     * Labels for the bottom menu. A label's index comes back as RESULT_ITEM_ID under request code
     * 10, where 0 returns the entry for deletion and 1 prints its label.
     */
    public static final String[] Fun_Items = {"删除", "打印"};
    /**
     * The entry being edited, read from the "modelEntry" extra. The handlers change it in place,
     * and this same object is put into the result intent. When the extra is absent, initData
     * leaves the form unfilled.
     */
    public TransferOutInEntry modelEntry = null;
    public TextView tvFMaterialId_FNumber, tvFMaterialId_FName;
    public TextView tvFAuxPropId_FNumber, tvFStockId_FNumber;
    public EditText etFStockId_FName;
    public TextView tvFStockLocId_FNumber, tvFUnitId_FName;
    public TextView tvFMUSTQTY;
    public EditText etFREALQTY;
    public EditText etFLot_Text;
    public EditText etFProduceDate;
    public EditText etFExpiryDate;
    public EditText etFNote;
    public TextView tvFSN;
    public TextView tvFDestStockId_FNumber;
    public EditText etFDestStockId_FName;
    public TextView tvFDestStockLocId_FNumber;
    /**
     * Tells the shared date-dialog callback which field to write. The produce and expiry row
     * clicks set it just before they open a dialog. While it is -1, onSure writes to neither
     * field.
     */
    public int CurrentDatePickControlId = -1;
    /**
     * Decides whether btn_more is shown. It stays false unless the intent carries the
     * "IsShowMoreMenu" extra.
     */
    public boolean IsShowMoreMenu = false;
    /**
     * The unit id the entry had before the latest unit pick. It is captured in onActivityResult
     * before the new unit overwrites it, so that UnitTranslation can convert the real quantity
     * from the old unit into the new one.
     */
    private long FPrevUnitId;

    /**
     * Chooses the serial-number screen. InStock opens FSNInListActivity with the serial list and
     * the quantity; any other value opens FSNOutListActivity with the whole entry. It stays
     * InStock when no extra overrides it.
     */
    public CommonBillEditType commonBillEditType = CommonBillEditType.InStock;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_common_bill_outin_edit);
        initView();
        initData();
        initEvent();
    }

    /**
     * Only binds the fields. Showing and hiding rows is done later through their container ids,
     * not through these views.
     */
    public void initView() {
        tvFMaterialId_FNumber = findViewById(R.id.tvFMaterialId_FNumber);
        tvFMaterialId_FName = findViewById(R.id.tvFMaterialId_FName);
        tvFAuxPropId_FNumber = findViewById(R.id.tvFAuxPropId_FNumber);
        tvFStockId_FNumber = findViewById(R.id.tvFStockId_FNumber);
        etFStockId_FName = findViewById(R.id.etFStockId_FName);
        tvFStockLocId_FNumber = findViewById(R.id.tvFStockLocId_FNumber);
        tvFUnitId_FName = findViewById(R.id.tvFUnitId_FName);
        tvFMUSTQTY = findViewById(R.id.tvFMUSTQTY);
        etFREALQTY = findViewById(R.id.etFREALQTY);
        etFLot_Text = findViewById(R.id.etFLot_Text);
        etFProduceDate = findViewById(R.id.etFProduceDate);
        etFExpiryDate = findViewById(R.id.etFExpiryDate);
        etFNote = findViewById(R.id.etFNote);
        tvFSN = findViewById(R.id.tvFSN);

        tvFDestStockId_FNumber = findViewById(R.id.tvFDestStockId_FNumber);
        etFDestStockId_FName = findViewById(R.id.etFDestStockId_FName);

        tvFDestStockLocId_FNumber = findViewById(R.id.tvFDestStockLocId_FNumber);
    }


    /**
     * Reads the three extras and copies each modelEntry field into its view. It also decides, from
     * the entry's management flags, which optional rows are shown.
     */
    public void initData() {
        intent = getIntent();
        modelEntry = (TransferOutInEntry) intent.getSerializableExtra("modelEntry");
        // The boxed extra is tested first so that a missing key keeps the field's default rather
        // than reading a value.
        if (intent.getSerializableExtra("IsShowMoreMenu") != null) {
            IsShowMoreMenu = intent.getBooleanExtra("IsShowMoreMenu", false);
        }
        if (intent.getSerializableExtra("CommonBillEditType") != null) {
            commonBillEditType = (CommonBillEditType) intent.getSerializableExtra("CommonBillEditType");
        }
        // Everything below needs an entry. With no entry, the row visibilities and btn_more stay
        // as the layout defines them.
        if (modelEntry != null) {
            tvFMaterialId_FNumber.setText(modelEntry.getFMaterialId_FNumber());
            tvFMaterialId_FName.setText(modelEntry.getFMaterialId_FName());
            // This branch only makes the aux-property row visible. It has no else branch, so for
            // other materials the row keeps its layout visibility.
            if (modelEntry.getFIsAuxProp()) {
                BillViewHelper.setViewsVisibility(this, R.id.llFAuxPropId, View.VISIBLE, R.id.dhFAuxPropId, View.VISIBLE);
            }
            tvFAuxPropId_FNumber.setText(modelEntry.getFAuxPropId_FName());
            tvFStockId_FNumber.setText(modelEntry.getFStockId_FNumber());
            // The stock name is set as a hint, not as text, so the field stays empty for the next
            // scanned or typed code. An empty name falls back to the can_stock_zone string.
            if (!modelEntry.getFStockId_FName().equals("")) {
                etFStockId_FName.setHint(modelEntry.getFStockId_FName());
            } else {
                etFStockId_FName.setHint(R.string.can_stock_zone);
            }
            tvFStockLocId_FNumber.setText(modelEntry.getFStockLocId_FName());
            // The location row is shown when the entry already holds a positive location id or
            // location management is open for it.
            if (modelEntry.getFStockLocId() > 0 || modelEntry.getFIsOpenLocation()) {
                BillViewHelper.setViewsVisibility(this, R.id.llUserStockLoc, View.VISIBLE, R.id.dhUserStockLoc, View.VISIBLE);
            } else {
                BillViewHelper.setViewsVisibility(this, R.id.llUserStockLoc, View.GONE, R.id.dhUserStockLoc, View.GONE);
            }
            // Each management flag shows or hides its row together with that row's divider id,
            // passed in pairs to setViewsVisibility.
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
            // Both quantities are formatted by BillViewHelper, which receives a fresh builder and
            // an empty prefix. The later unit conversion writes plain double strings instead.
            BillViewHelper.setMustQtyText(modelEntry, new StringBuilder(), "", tvFMUSTQTY);
            BillViewHelper.setQtyText(modelEntry, new StringBuilder(), "", etFREALQTY);
            etFLot_Text.setText(modelEntry.getFLot_Text());
            etFProduceDate.setText(modelEntry.getFProduceDate());
            etFExpiryDate.setText(modelEntry.getFExpiryDate());
            etFNote.setText(modelEntry.getFNote());
            // The serial label turns red when the list is null or empty. Otherwise it shows the
            // count in the main colour, for example "序列号数量:3" for three serials.
            if (modelEntry.getFIsSNManage()) {
                if (modelEntry.getListSN() == null || modelEntry.getListSN().size() <= 0) {

                    tvFSN.setText("未录入序列号！");
                    tvFSN.setTextColor(getResources().getColor(R.color.red));
                } else {

                    tvFSN.setText(BillViewHelper.newBuilderFrom("序列号数量:").append(modelEntry.getListSN().size()).toString());
                    tvFSN.setTextColor(getResources().getColor(R.color.main_color));

                }
            }

            tvFDestStockId_FNumber.setText(modelEntry.getFDestStockId_FNumber());

            if (!modelEntry.getFDestStockId_FName().equals("")) {
                etFDestStockId_FName.setHint(modelEntry.getFDestStockId_FName());
            } else {
                etFDestStockId_FName.setHint(R.string.can_stock_zone);
            }
            tvFDestStockLocId_FNumber.setText(modelEntry.getFDestStockLocId_FNumber());

            // The destination location row depends only on a positive destination location id. The
            // open-location flag is not consulted here.
            if (modelEntry.getFDestStockLocId() > 0) {
                findViewById(R.id.llDestUserStockLoc).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.llDestUserStockLoc).setVisibility(View.GONE);
            }

            if (IsShowMoreMenu) {
                findViewById(R.id.btn_more).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.btn_more).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each call registers this activity for two view ids, so every click lands in onClick.
     */
    public void initEvent() {
        BillViewHelper.setClickListeners(this, R.id.btn_save, this, R.id.llFAuxPropId, this);
        BillViewHelper.setClickListeners(this, R.id.llFUnitId, this, R.id.llUserStock, this);
        BillViewHelper.setClickListeners(this, R.id.llUserStockLoc, this, R.id.llFLot_Text, this);
        BillViewHelper.setClickListeners(this, R.id.llFProduceDate, this, R.id.llFExpiryDate, this);
        BillViewHelper.setClickListeners(this, R.id.llFIsSNManage, this, R.id.btn_qrcode, this);
        BillViewHelper.setClickListeners(this, R.id.btn_more, this, R.id.llDestUserStock, this);
        BillViewHelper.setClickListeners(this, R.id.llDestUserStockLoc, this, R.id.btn_Destqrcode, this);
        // Turns source-stock text into a warehouse and location once it carries the stock prefix.
        // Text without the prefix is left in the field untouched.
        etFStockId_FName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The whole field is read and trimmed, so surrounding whitespace does not spoil
                // the prefix test.
                String MergedCode = etFStockId_FName.getText().toString().trim();
                if (BillViewHelper.startsWithStockPrefix(WmsApplication.instance, MergedCode)) {

                    BarCodeSetting barCodeSetting = BarCodeHelper.parseBarCode(MergedCode);
                    // Only the id and number are taken from the code here. The stock name already
                    // on the entry is kept and is used for the hint below.
                    modelEntry.setFStockId(barCodeSetting.getFStockId());
                    modelEntry.setFStockId_FNumber(barCodeSetting.getFStockId_FNumber());

                    // The location branch follows the value returned by copyStockLocId. A positive
                    // value copies the location fields and marks location management open.
                    // Anything else resets the location to 0 and empty strings and marks it
                    // closed.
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
                    // Clearing the field makes room for the next scan. The chosen stock is shown
                    // through the number label and the hint.
                    etFStockId_FName.setText("");
                    if (!modelEntry.getFStockId_FName().equals("")) {
                        etFStockId_FName.setHint(modelEntry.getFStockId_FName());
                    } else {
                        etFStockId_FName.setHint(R.string.can_stock_zone);
                    }
                    tvFStockLocId_FNumber.setText(modelEntry.getFStockLocId_FName());
                    // On this path the row is shown only for a positive location id, whatever the
                    // open-location flag says.
                    if (modelEntry.getFStockLocId() > 0) {
                        findViewById(R.id.llUserStockLoc).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.llUserStockLoc).setVisibility(View.GONE);
                    }
                }
            }


        });

        // Same flow for the destination warehouse, writing the FDest fields. Here the name is
        // taken from the code as well, and the location branch tests the barcode's own location
        // id.
        etFDestStockId_FName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String MergedCode = etFDestStockId_FName.getText().toString().trim();
                if (BillViewHelper.startsWithStockPrefix(WmsApplication.instance, MergedCode)) {

                    BarCodeSetting barCodeSetting = BarCodeHelper.parseBarCode(MergedCode);
                    modelEntry.setFDestStockId(barCodeSetting.getFStockId());
                    modelEntry.setFDestStockId_FNumber(barCodeSetting.getFStockId_FNumber());
                    modelEntry.setFDestStockId_FName(barCodeSetting.getFStockId_FName());
                    if (barCodeSetting.getFStockLocId() > 0) {
                        modelEntry.setFDestStockLocId(barCodeSetting.getFStockLocId());
                        modelEntry.setFDestStockLocId_FNumber(barCodeSetting.getFStockLocId_FNumber());
                        modelEntry.setFDestStockLocId_FName(barCodeSetting.getFStockLocId_FName());
                        modelEntry.setFDestIsOpenLocation(true);
                    } else {
                        modelEntry.setFDestStockLocId(0L);
                        modelEntry.setFDestStockLocId_FNumber("");
                        modelEntry.setFDestStockLocId_FName("");
                        modelEntry.setFDestIsOpenLocation(false);
                    }
                    tvFDestStockId_FNumber.setText(modelEntry.getFDestStockId_FNumber());
                    etFDestStockId_FName.setText("");
                    if (!modelEntry.getFDestStockId_FName().equals("")) {
                        etFDestStockId_FName.setHint(modelEntry.getFDestStockId_FName());
                    } else {
                        etFDestStockId_FName.setHint(R.string.can_stock_zone);
                    }
                    tvFDestStockLocId_FNumber.setText(modelEntry.getFDestStockLocId_FName());
                    if (modelEntry.getFDestStockLocId() > 0) {
                        findViewById(R.id.llDestUserStockLoc).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.llDestUserStockLoc).setVisibility(View.GONE);
                    }
                }
            }


        });

        // Recalculates expiry on every change to the produce date, whether from typing, the picker
        // or a lot pick. Partial text fails to parse inside CulFExpiryDate and is ignored.
        etFProduceDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                CulFExpiryDate();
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
    public void onClick(View v) {
        // Both scan buttons write the decoded content into a stock field, so the TextWatcher does
        // all parsing and scanning shares one path with typing.
        QrManager scaner = null;
        switch (v.getId()) {
            case R.id.btn_qrcode:
                scaner = QrManager.getInstance();
                scaner.startScan(getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult result) {
                        etFStockId_FName.setText(result.getContent());
                    }
                });
                break;
            case R.id.btn_Destqrcode:
                scaner = QrManager.getInstance();
                scaner.startScan(getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult result) {
                        etFDestStockId_FName.setText(result.getContent());
                    }
                });
                break;
            case R.id.btn_more:
                // Request code 10 routes the chosen menu index to the first branch of
                // onActivityResult.
                BillViewHelper.showBottomMenu(context, Fun_Items, "INTENT_TITLE", "功能选项", this, 10, false);
                break;
            case R.id.btn_save:
                // The save flow parses the quantity first, and a NumberFormatException stops it
                // before anything is written. The form values are then copied into modelEntry
                // before the checks run, so a rejected save still leaves them on the entry object,
                // but no result is set.
                double FQty;
                try {
                    FQty = BillViewHelper.parseDoubleText(etFREALQTY);
                } catch (NumberFormatException e) {
                    showShortToast("数量格式错误！");
                    return;
                }
                modelEntry.setFQty(FQty);
                BillViewHelper.setLotTextFromText(etFLot_Text, modelEntry);
                BillViewHelper.setProduceDateFromText(etFProduceDate, modelEntry);
                BillViewHelper.setExpiryDateFromText(etFExpiryDate, modelEntry);
                BillViewHelper.setNoteFromText(etFNote, modelEntry);
                String pattern;
                // The checks run in order, and the first failure shows its toast and returns.
                if (modelEntry.getFIsBatchManage() && modelEntry.getFLot_Text().equals("")) {
                    showShortToast("物料启用批号管理，批号不能为空！");
                    return;
                }
                if (modelEntry.getFIsKFPeriod() && modelEntry.getFProduceDate().equals("")) {
                    showShortToast("物料启用保质期管理，生产日期不能为空！");
                    return;
                }
                if (modelEntry.getFIsKFPeriod() && modelEntry.getFExpiryDate().equals("")) {
                    showShortToast("物料启用保质期管理，有效期至不能为空！");
                    return;
                }
                // A date is checked twice: first against the four-two-two digit pattern, then by
                // parsing with the yyyy-MM-dd format. Either failure gives the same produce-date
                // toast.
                if (modelEntry.getFIsKFPeriod() && !modelEntry.getFProduceDate().equals("")) {
                    pattern = "[0-9]{4}-[0-9]{2}-[0-9]{2}";
                    Pattern re = Pattern.compile(pattern);
                    if (!BillViewHelper.matchesProduceDate(modelEntry, re)) {
                        showShortToast("生产日期格式错误！");
                        return;
                    } else {
                        DateFormat sdf = BillViewHelper.createDateFormat("yyyy-MM-dd", false);
                        try {
                            sdf.parse(modelEntry.getFProduceDate());
                        } catch (Exception e) {
                            showShortToast("生产日期格式错误！");
                            return;
                        }
                    }
                }
                // Same two-stage check for the expiry date. A parse failure here gives a toast
                // that names the expected format.
                if (modelEntry.getFIsKFPeriod() && !modelEntry.getFExpiryDate().equals("")) {
                    pattern = "[0-9]{4}-[0-9]{2}-[0-9]{2}";
                    Pattern re = Pattern.compile(pattern);
                    if (!BillViewHelper.matchesExpiryDate(modelEntry, re)) {
                        showShortToast("有效期至格式错误！");
                        return;
                    } else {
                        DateFormat sdf = BillViewHelper.createDateFormat("yyyy-MM-dd", false);
                        try {
                            sdf.parse(modelEntry.getFExpiryDate());
                        } catch (Exception e) {
                            showShortToast("有效期至格式错误！格式为yyyy-MM-dd");
                            return;
                        }
                    }
                }
                // The serial count is checked only for serial-managed entries with a positive
                // quantity. BigDecimal.compareTo ignores scale, so a quantity of 3.0 with three
                // serials passes, while 2.5 with two serials is rejected.
                if (modelEntry.getFIsSNManage() && modelEntry.getFQty() > 0) {
                    if (modelEntry.getListSN() == null || modelEntry.getListSN().size() == 0) {
                        showShortToast("未录入序列号");
                        return;
                    }

                    BigDecimal bqty = new BigDecimal(modelEntry.getFQty());
                    BigDecimal bSN = new BigDecimal(modelEntry.getListSN().size());
                    if (bqty.compareTo(bSN) != 0) {
                        showShortToast("序列号的数量与实际数量不一致");
                        return;
                    }
                }
                // The caller tells an edit from a delete by the "ControlId" string. Both cases
                // carry the entry under "modelEntry".
                Intent intent = BillViewHelper.emptyIntentFrom(this);
                BillViewHelper.putStringExtra("ControlId", "EditmodelEntry", intent).putExtra("modelEntry", modelEntry);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            case R.id.llFAuxPropId:
                // Every base-data picker uses request code 1. The string passed last comes back as
                // "ControlId" and selects the branch in onActivityResult.
                toActivity(BaseDataListActivity.createIntent(context, BillViewHelper.setFilterByMaterial(modelEntry, new StringBuilder(), "", BaseDataForms.auxPropForm), "tvFAuxPropId_FNumber"), 1);
                break;
            case R.id.llFUnitId:
                // Unit change is refused for users whose isWmsPatch is false. In that case a toast
                // appears and nothing changes.
                if (!WmsApplication.instance.getCurrentUser().isWmsPatch()) {
                    showShortToast("免费版本没有单位转换功能");
                    break;
                }
                // The typed quantity is stored first, so that UnitTranslation converts the value
                // now on screen.
                modelEntry.setFQty(BillViewHelper.parseDoubleText(etFREALQTY));
                toActivity(BaseDataListActivity.createIntent(context, BaseDataForms.materialUnitForm.setFilter(modelEntry.getFMaterialId_FNumber()), "tvFUnitId_FName"), 1);
                break;
            case R.id.llUserStock:
                // The stock list is filtered with " and FUseOrgId.FNumber='<org>' " using the
                // source organisation's number. The destination picker uses the destination
                // organisation's number.
                toActivity(BaseDataListActivity.createIntent(context, BaseDataForms.stockForm.setFilter(BillViewHelper.newBuilderFrom(" and FUseOrgId.FNumber='").append(modelEntry.getFStockOrgId_FNumber()).append("' ").toString()), "tvFStockId_FNumber"), 1);
                break;
            case R.id.llDestUserStock:
                toActivity(BaseDataListActivity.createIntent(context, BaseDataForms.stockForm.setFilter(BillViewHelper.newBuilderFrom(" and FUseOrgId.FNumber='").append(modelEntry.getFDestStockOrgId_FNumber()).append("' ").toString()), "tvFDestStockId_FNumber"), 1);
                break;
            case R.id.llUserStockLoc:
                // The source location list is filtered through setFilterByStockId. The destination
                // one passes the destination stock id as a string.
                toActivity(BaseDataListActivity.createIntent(context, BillViewHelper.setFilterByStockId(modelEntry, new StringBuilder(), "", BaseDataForms.stockLocForm), "tvFStockLocId_FNumber"), 1);
                break;
            case R.id.llDestUserStockLoc:
                toActivity(BaseDataListActivity.createIntent(context, BaseDataForms.stockLocForm.setFilter(modelEntry.getFDestStockId() + ""), "tvFDestStockLocId_FNumber"), 1);
                break;
            case R.id.llFLot_Text:
                // The lot list is filtered to the entry's material number. A pick returns the lot
                // together with produce and expiry dates.
                toActivity(BaseDataListActivity.createIntent(context, BillViewHelper.setFilterByMaterial(modelEntry, BillViewHelper.newBuilderFrom(" and FMaterialId.FNumber ='"), "' ", BaseDataForms.batchFileExForm), "etFLot_Text"), 1);
                break;
            case R.id.llFProduceDate:
                // Records the target field, then seeds the dialog with the current text when it
                // parses. Empty text opens the dialog with no start date. Unparseable text shows a
                // toast and then does the same.
                CurrentDatePickControlId = R.id.etFProduceDate;
                String produceDateText = etFProduceDate.getText().toString();
                if (produceDateText.equals("")) {
                    showDatePickDialog(DateType.TYPE_ALL);
                } else {
                    DateFormat sdf = BillViewHelper.createDateFormat("yyyy-MM-dd", false);
                    Date gcDate = null;
                    try {
                        gcDate = sdf.parse(produceDateText);
                        showDatePickDialog(gcDate, DateType.TYPE_ALL);

                    } catch (Exception e) {
                        showShortToast("生产日期格式错误！格式为yyyy-MM-dd");
                        showDatePickDialog(DateType.TYPE_ALL);
                    }
                }

                break;
            case R.id.llFExpiryDate:
                // Same as the produce-date case, aimed at the expiry field.
                CurrentDatePickControlId = R.id.etFExpiryDate;
                String expiryDateText = etFExpiryDate.getText().toString();
                if (expiryDateText.equals("")) {
                    showDatePickDialog(DateType.TYPE_ALL);
                } else {
                    DateFormat sdf = BillViewHelper.createDateFormat("yyyy-MM-dd", false);
                    Date gcDate = null;
                    try {
                        gcDate = sdf.parse(expiryDateText);
                        showDatePickDialog(gcDate, DateType.TYPE_ALL);

                    } catch (Exception e) {
                        showShortToast("有效期至格式错误！格式为yyyy-MM-dd");
                        showDatePickDialog(DateType.TYPE_ALL);
                    }
                }
                break;
            case R.id.llFIsSNManage:
                // The quantity and lot are read from the form first, because the serial screen
                // receives the quantity and a batch-managed material needs a lot before serials
                // are entered.
                modelEntry.setFQty(BillViewHelper.parseDoubleText(etFREALQTY));
                BillViewHelper.setLotTextFromText(etFLot_Text, modelEntry);
                if (modelEntry.getFIsBatchManage() && modelEntry.getFLot_Text().equals("")) {
                    showShortToast("物料启用批号管理，批号不能为空！");
                    break;
                }
                Intent serialIntent = null;
                // Inbound bills pass the serial list and quantity. Every other type passes the
                // entry itself. Both use request code 2, whose result returns as "EditListSN".
                if (commonBillEditType == CommonBillEditType.InStock)
                    serialIntent = FSNInListActivity.createIntent(context, modelEntry.getListSN(), modelEntry.getFQty());
                else
                    serialIntent = FSNOutListActivity.createIntent(context, modelEntry);

                toActivity(serialIntent, 2);
                break;
        }

    }

    /**
     * Sets expiry to the produce date plus FExpPeriod in FExpUnit: D or 日 adds days, M or 月 adds
     * months, Y or 年 adds years. For example, period 6 with unit M turns month 1 into month 7 on
     * the same day; Calendar clamps an overflowing day to the month's last day. An unknown unit
     * leaves expiry equal to the produce date. A parse failure is caught and leaves expiry
     * untouched.
     */
    public void CulFExpiryDate() {
        if (modelEntry.getFIsKFPeriod()) {
            DateFormat sdf = BillViewHelper.createDateFormat("yyyy-MM-dd", false);
            Date modelDate = null;
            try {
                modelDate = sdf.parse(etFProduceDate.getText().toString());
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(modelDate);
                if (modelEntry.getFExpUnit().equals("D") || modelEntry.getFExpUnit().equals("日")) {
                    calendar.add(Calendar.DATE, modelEntry.getFExpPeriod());

                } else if (modelEntry.getFExpUnit().equals("M") || modelEntry.getFExpUnit().equals("月")) {
                    calendar.add(Calendar.MONTH, modelEntry.getFExpPeriod());
                } else if (modelEntry.getFExpUnit().equals("Y") || modelEntry.getFExpUnit().equals("年")) {
                    calendar.add(Calendar.YEAR, modelEntry.getFExpPeriod());
                }

                modelEntry.setFExpiryDate(sdf.format(calendar.getTime()));
                // Writing the expiry field does not start this method again, because only the
                // produce-date field carries the watcher.
                etFExpiryDate.setText(modelEntry.getFExpiryDate());
            } catch (Exception e) {

            }

        }
    }

    /**
     * Date dialog with no start date, limited to 5 years. On confirm it writes yyyy-MM-dd into the
     * field named by CurrentDatePickControlId. Writing the produce field also recalculates expiry
     * through the watcher.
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
        //设置选择回调
        dialog.setOnChangeLisener(null);
        dialog.setOnSureLisener(new OnSureLisener() {
            @Override
            public void onSure(Date datetime) {
                if (CurrentDatePickControlId == R.id.etFProduceDate)
                    etFProduceDate.setText(DataConverter.formatDateValue(datetime, "yyyy-MM-dd"));
                else if (CurrentDatePickControlId == R.id.etFExpiryDate)
                    etFExpiryDate.setText(DataConverter.formatDateValue(datetime, "yyyy-MM-dd"));
            }
        });
        dialog.show();
    }

    /**
     * Same dialog, but it opens at the given date. The message format includes HH:mm, yet the
     * value written back is still yyyy-MM-dd.
     */
    private void showDatePickDialog(Date date, DateType type) {
        DatePickDialog dialog = new DatePickDialog(this);
        //设置上下年分限制
        dialog.setYearLimt(5);
        //设置标题
        dialog.setTitle("选择时间");
        //设置类型
        dialog.setType(type);
        dialog.setStartDate(date);
        //设置消息体的显示格式，日期格式
        dialog.setMessageFormat("yyyy-MM-dd HH:mm");
        //设置选择回调
        dialog.setOnChangeLisener(null);
        //设置点击确定按钮回调
        dialog.setOnSureLisener(new OnSureLisener() {
            @Override
            public void onSure(Date datetime) {
                if (CurrentDatePickControlId == R.id.etFProduceDate)
                    etFProduceDate.setText(DataConverter.formatDateValue(datetime, "yyyy-MM-dd"));
                else if (CurrentDatePickControlId == R.id.etFExpiryDate)
                    etFExpiryDate.setText(DataConverter.formatDateValue(datetime, "yyyy-MM-dd"));

            }
        });
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 10) {
                // A missing index defaults to -1, which matches no case, so nothing happens.
                int id = data.getIntExtra("RESULT_ITEM_ID", -1);
                switch (id) {
                    case 0: {
                        Intent intent = BillViewHelper.emptyIntentFrom(this);
                        BillViewHelper.putStringExtra("ControlId", "DelmodelEntry", intent).putExtra("modelEntry", modelEntry);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                        break;
                    }
                    case 1:
                        // A false return from printBillLabel gives the toast. The activity stays
                        // open either way.
                        if (!LabelPrinter.printBillLabel(modelEntry)) {
                            showShortToast("打印失败:该设备不支持打印！");
                        }
                        break;
                }
            } else {
                // Picker branches read the static SelectBaseData rather than the intent. When it
                // is null they return without changing anything.
                Bundle bundle = data.getExtras();
                String ControlId = bundle.getString("ControlId");
                if (ControlId.equals("tvFStockId_FNumber")) {
                    if (BaseDataListActivity.SelectBaseData == null)
                        return;
                    tvFStockId_FNumber.setText(BaseDataListActivity.SelectBaseData.getFNumber());
                    modelEntry.setFStockId(BaseDataListActivity.SelectBaseData.getFID());
                    modelEntry.setFStockId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                    modelEntry.setFStockId_FName(BaseDataListActivity.SelectBaseData.getFName());

                    if (!modelEntry.getFStockId_FName().equals("")) {
                        etFStockId_FName.setHint(modelEntry.getFStockId_FName());
                    } else {
                        etFStockId_FName.setHint(R.string.can_stock_zone);
                    }
                    // Choosing a new source stock clears any location. An FEx01 of "1" marks
                    // location management open and shows the location row; any other value closes
                    // it and hides the row.
                    tvFStockLocId_FNumber.setText("");
                    modelEntry.setFStockLocId(0L);
                    modelEntry.setFStockLocId_FNumber("");
                    modelEntry.setFStockLocId_FName("");
                    if (BaseDataListActivity.SelectBaseData.getFEx01().equals("1")) {
                        modelEntry.setFIsOpenLocation(true);
                        findViewById(R.id.llUserStockLoc).setVisibility(View.VISIBLE);
                    } else {
                        modelEntry.setFIsOpenLocation(false);
                        findViewById(R.id.llUserStockLoc).setVisibility(View.GONE);
                    }

                } else if (ControlId.equals("tvFStockLocId_FNumber")) {
                    if (BaseDataListActivity.SelectBaseData == null) return;
                    tvFStockLocId_FNumber.setText(BaseDataListActivity.SelectBaseData.getFName());
                    modelEntry.setFStockLocId(BaseDataListActivity.SelectBaseData.getFID());
                    modelEntry.setFStockLocId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                    modelEntry.setFStockLocId_FName(BaseDataListActivity.SelectBaseData.getFName());
                } else if (ControlId.equals("tvFDestStockId_FNumber")) {
                    if (BaseDataListActivity.SelectBaseData == null)
                        return;
                    tvFDestStockId_FNumber.setText(BaseDataListActivity.SelectBaseData.getFNumber());
                    modelEntry.setFDestStockId(BaseDataListActivity.SelectBaseData.getFID());
                    modelEntry.setFDestStockId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                    modelEntry.setFDestStockId_FName(BaseDataListActivity.SelectBaseData.getFName());

                    if (!modelEntry.getFDestStockId_FName().equals("")) {
                        etFDestStockId_FName.setHint(modelEntry.getFDestStockId_FName());
                    } else {
                        etFDestStockId_FName.setHint(R.string.can_stock_zone);
                    }

                    // The destination stock pick repeats the location reset and the FEx01 rule for
                    // the destination fields.
                    tvFDestStockLocId_FNumber.setText("");
                    modelEntry.setFDestStockLocId(0L);
                    modelEntry.setFDestStockLocId_FNumber("");
                    modelEntry.setFDestStockLocId_FName("");
                    if (BaseDataListActivity.SelectBaseData.getFEx01().equals("1")) {
                        modelEntry.setFDestIsOpenLocation(true);
                        findViewById(R.id.llDestUserStockLoc).setVisibility(View.VISIBLE);
                    } else {
                        modelEntry.setFDestIsOpenLocation(false);
                        findViewById(R.id.llDestUserStockLoc).setVisibility(View.GONE);
                    }
                } else if (ControlId.equals("tvFDestStockLocId_FNumber")) {
                    if (BaseDataListActivity.SelectBaseData == null) return;
                    tvFDestStockLocId_FNumber.setText(BaseDataListActivity.SelectBaseData.getFNumber());
                    modelEntry.setFDestStockLocId(BaseDataListActivity.SelectBaseData.getFID());
                    modelEntry.setFDestStockLocId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                    modelEntry.setFDestStockLocId_FName(BaseDataListActivity.SelectBaseData.getFName());

                } else if (ControlId.equals("tvFAuxPropId_FNumber")) {
                    if (BaseDataListActivity.SelectBaseData == null) return;
                    tvFAuxPropId_FNumber.setText(BaseDataListActivity.SelectBaseData.getFName());
                    modelEntry.setFAuxPropId(BaseDataListActivity.SelectBaseData.getFID());
                    modelEntry.setFAuxPropId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                    modelEntry.setFAuxPropId_FName(BaseDataListActivity.SelectBaseData.getFName());
                } else if (ControlId.equals("SearchWord")) {
                    // Search results are pushed into the stock field, so the TextWatcher parses
                    // them the same way as typed or scanned text.
                    etFStockId_FName.setText(bundle.getString("result"));
                    return;
                } else if (ControlId.equals("DestSearchWord")) {
                    etFDestStockId_FName.setText(bundle.getString("result"));
                    return;
                } else if (ControlId.equals("EditListSN")) {
                    // The serial screen returns its list under the "modelEntry" key. The label is
                    // then rebuilt from that list with the empty or count rule.
                    ArrayList snList = (ArrayList) bundle.getSerializable("modelEntry");
                    modelEntry.setListSN(snList);
                    tvFSN.setText(BillViewHelper.newBuilderFrom("序列号数量:").append(snList.size()).toString());

                    if (modelEntry.getListSN() == null || modelEntry.getListSN().size() <= 0) {

                        tvFSN.setText("未录入序列号！");
                        tvFSN.setTextColor(getResources().getColor(R.color.red));
                    } else {

                        tvFSN.setText(BillViewHelper.newBuilderFrom("序列号数量:").append(modelEntry.getListSN().size()).toString());
                        tvFSN.setTextColor(getResources().getColor(R.color.main_color));

                    }
                    // The quantity is synced to the serial count only when qtyBits returns 0. For
                    // example, four serials set the quantity to 4.0 and the field shows "4.0".
                    if (BillViewHelper.qtyBits(modelEntry) != 0)
                        return;
                    modelEntry.setFQty(snList.size() + 0.0);
                    etFREALQTY.setText(modelEntry.getFQty() + "");

                } else if (ControlId.equals("tvFUnitId_FName")) {
                    if (BaseDataListActivity.SelectBaseData == null) return;
                    tvFUnitId_FName.setText(BaseDataListActivity.SelectBaseData.getFName());
                    // The old unit is saved before it is overwritten, because UnitTranslation
                    // converts from it.
                    FPrevUnitId = modelEntry.getFUnitId();
                    modelEntry.setFUnitId(BaseDataListActivity.SelectBaseData.getFID());
                    modelEntry.setFUnitId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                    modelEntry.setFUnitId_FName(BaseDataListActivity.SelectBaseData.getFName());
                    UnitTranslation();
                } else if (ControlId.equals("etFLot_Text")) {
                    if (BaseDataListActivity.SelectBaseData == null)
                        return;
                    // Lot, produce date and expiry date come from the picked record. When the
                    // material uses shelf-life dates and the produce date parses, setting the
                    // produce field at this point fires the watcher, which recalculates expiry.
                    // The expiry written on the next line is then that computed value, not the
                    // picked one.
                    modelEntry.setFLot_Text(BaseDataListActivity.SelectBaseData.getFNumber());
                    modelEntry.setFProduceDate(BaseDataListActivity.SelectBaseData.getFEx02());
                    modelEntry.setFExpiryDate(BaseDataListActivity.SelectBaseData.getFEx03());
                    etFLot_Text.setText(modelEntry.getFLot_Text());
                    etFProduceDate.setText(modelEntry.getFProduceDate());
                    etFExpiryDate.setText(modelEntry.getFExpiryDate());

                }
            }

        }
    }

    /**
     * Converts the quantities on a worker thread while a progress dialog shows. It then writes
     * both values back to the views on the UI thread. The unit pick must already have set
     * FPrevUnitId and the new unit.
     */
    public void UnitTranslation() {
        showProgressDialog("正在进行单位转换...");
        runThread("initData", new Runnable() {
            @Override
            public void run() {
                // Must-qty comes from the base unit, real qty from the previous unit, both into the
                // newly chosen unit. Must-qty and all-must-qty get the same value.
                double mustQty = AppUtils.convertQty(modelEntry.getFMaterialId(), modelEntry.getFBaseUnitId(), modelEntry.getFBaseUnitQty(), modelEntry.getFUnitId());
                modelEntry.setFMustQty(mustQty);
                modelEntry.setFAllMustQty(mustQty);

                double qty = AppUtils.convertQty(modelEntry.getFMaterialId(), FPrevUnitId, modelEntry.getFQty(), modelEntry.getFUnitId());
                modelEntry.setFQty(qty);
                dismissProgressDialog();
                runUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The quantities are shown as plain double strings here, for example
                        // "24.0", rather than through BillViewHelper formatting.
                        tvFMUSTQTY.setText(modelEntry.getFMustQty() + "");
                        etFREALQTY.setText(modelEntry.getFQty() + "");

                    }
                });
            }
        });
    }


    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onDialogButtonClick(int requestCode, boolean isPositive) {

    }

    /**
     * Defaults to InStock and shows the more menu.
     */
    public static Intent createIntent(Context context, TransferOutInEntry model) {
        return BillViewHelper.newIntentWithSerializable(context, TransferOutInEditActivity.class, "modelEntry", model).putExtra("CommonBillEditType", CommonBillEditType.InStock).putExtra("IsShowMoreMenu", true);
    }

    public static Intent createIntent(Context context, TransferOutInEntry model, CommonBillEditType commonBillEditType) {
        return BillViewHelper.newIntentWithSerializable(context, TransferOutInEditActivity.class, "modelEntry", model).putExtra("CommonBillEditType", commonBillEditType).putExtra("IsShowMoreMenu", true);
    }

    /**
     * Sets every option explicitly. The other two overloads fix IsShowMoreMenu to true.
     */
    public static Intent createIntent(Context context, TransferOutInEntry model, CommonBillEditType commonBillEditType, boolean IsShowMoreMenu) {
        return BillViewHelper.newIntentWithSerializable(context, TransferOutInEditActivity.class, "modelEntry", model).putExtra("CommonBillEditType", commonBillEditType).putExtra("IsShowMoreMenu", IsShowMoreMenu);
    }


}
