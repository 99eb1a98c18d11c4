/*
 * Lets the user edit one transfer-direct entry and sends it back to the caller. The entry arrives
 * as an Intent extra and is held in modelEntry. onCreate binds the views, fills them from the
 * entry, then attaches listeners. Stock, location and aux-property picks go through
 * BaseDataListActivity and come back in onActivityResult, which switches on a "ControlId" extra
 * and reads the static selection. Text typed, scanned or searched into the two stock-name boxes is
 * parsed as a barcode by text watchers. Save checks the fields and returns the changed entry with
 * ControlId "EditmodelEntry".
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
import com.hj.wms.model.BaseData;
import com.hj.wms.model.TransferDirectEntry;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;



/**
 * Serves as the click listener for every button and row wired in initEvent, switching on the view
 * id. The dialog callback is implemented but does nothing.
 */
public class TransferApplyToTransferDirectBillEditActivity extends BaseActivity implements View.OnClickListener, AlertDialog.OnDialogButtonClickListener {

    public static final String TAG = "TransferApplyToTransferDirectBillEditActivity";
    /**
     * Views that only display values. Stock, location and aux-property values in these views
     * change only through pickers, scans or barcode text.
     */
    public TextView tvFMaterialId_FNumber, tvFMaterialId_FName, tvFStockId_FNumber, tvFDestStockId_FNumber, tvFAuxPropId_FNumber, tvFStockLocId_FNumber, tvFDestStockLocId_FNumber, tvFSN;
    /**
     * Editable inputs. The two stock-name boxes stay empty and show the current stock name as a
     * hint, because text put into them is read as a barcode.
     */
    public EditText etFLot_Text, etFNote, etFREALQTY, etFProduceDate, etFExpiryDate, etFStockId_FName, etFDestStockId_FName;


    /**
     * The entry being edited. It is filled in initData and then changed in place by pickers,
     * watchers and save. Handlers other than initData do not check it for null, so the activity
     * must be started with an entry under the "modelEntry" extra.
     */
    public TransferDirectEntry modelEntry = null;

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Stores the entry as a Serializable extra under "modelEntry", the key initData reads back.
     * Callers should start it for a result, because changes come back only through the save
     * result.
     */
    public static Intent createIntent(Context context, TransferDirectEntry modelEntry) {
        return BillViewHelper.newIntentWithSerializable(context, TransferApplyToTransferDirectBillEditActivity.class, "modelEntry", modelEntry);
    }

    /**
     * The order matters. Views must be bound before initData writes to them. Listeners are
     * attached last, so the produce date set in initData does not fire the watcher that recomputes
     * the expiry date on load.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_apply_to_transfer_direct_bill_edit);
        initView();
        initData();
        initEvent();
    }

    /**
     * Binds the view fields. It must run before initData and initEvent use them.
     */
    public void initView() {
        tvFMaterialId_FNumber = findViewById(R.id.tvFMaterialId_FNumber);
        tvFMaterialId_FName = findViewById(R.id.tvFMaterialId_FName);

        tvFStockId_FNumber = findViewById(R.id.tvFStockId_FNumber);
        etFStockId_FName = findViewById(R.id.etFStockId_FName);

        tvFStockLocId_FNumber = findViewById(R.id.tvFStockLocId_FNumber);
        tvFDestStockId_FNumber = findViewById(R.id.tvFDestStockId_FNumber);
        etFDestStockId_FName = findViewById(R.id.etFDestStockId_FName);
        tvFDestStockLocId_FNumber = findViewById(R.id.tvFDestStockLocId_FNumber);

        tvFAuxPropId_FNumber = findViewById(R.id.tvFAuxPropId_FNumber);

        etFREALQTY = findViewById(R.id.etFREALQTY);
        etFLot_Text = findViewById(R.id.etFLot_Text);
        etFProduceDate = findViewById(R.id.etFProduceDate);
        etFExpiryDate = findViewById(R.id.etFExpiryDate);
        etFNote = findViewById(R.id.etFNote);

        tvFSN = findViewById(R.id.tvFSN);
    }

    /**
     * Reads the entry from the launching intent and copies it into the views. It also shows or
     * hides the optional rows from the entry's management flags. If the extra is missing, nothing
     * is filled and the rows keep their layout defaults.
     */
    public void initData() {
        intent = getIntent();
        modelEntry = (TransferDirectEntry) intent.getSerializableExtra("modelEntry");

        if (modelEntry != null) {
            tvFMaterialId_FNumber.setText(modelEntry.getFMaterialId_FNumber());
            tvFMaterialId_FName.setText(modelEntry.getFMaterialId_FName());
            tvFAuxPropId_FNumber.setText(modelEntry.getFAuxPropId_FName());

            tvFStockId_FNumber.setText(modelEntry.getFStockId_FNumber());
            // A blank stock name falls back to a generic hint string resource instead of an empty
            // hint. The same rule appears for the destination box and again after each barcode or
            // pick.
            if(!modelEntry.getFStockId_FName().equals("")) {
                etFStockId_FName.setHint(modelEntry.getFStockId_FName());
            } else {
                etFStockId_FName.setHint(R.string.can_stock_zone);
            }
            tvFStockLocId_FNumber.setText(modelEntry.getFStockLocId_FNumber());

            tvFDestStockId_FNumber.setText(modelEntry.getFDestStockId_FNumber());
            if(!modelEntry.getFDestStockId_FName().equals("")) {
                etFDestStockId_FName.setHint(modelEntry.getFDestStockId_FName());
            } else {
                etFDestStockId_FName.setHint(R.string.can_stock_zone);
            }
            tvFDestStockLocId_FNumber.setText(modelEntry.getFDestStockLocId_FNumber());


            // The location row is shown when the entry already carries a location id above zero
            // or location management is open for it.
            if (modelEntry.getFStockLocId() > 0 || modelEntry.getFIsOpenLocation()) {
                findViewById(R.id.llUserStockLoc).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.llUserStockLoc).setVisibility(View.GONE);
            }
            // Unlike the source row, the destination location row depends only on a location id
            // above zero, not on the open-location flag.
            if (modelEntry.getFDestStockLocId() > 0) {
                findViewById(R.id.llDestUserStockLoc).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.llDestUserStockLoc).setVisibility(View.GONE);
            }

            // The lot, date and serial-number rows appear only when the material uses that kind of
            // management. Save checks the same flags before requiring values.
            if (modelEntry.getFIsBatchManage()) {
                findViewById(R.id.llFLot_Text).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.llFLot_Text).setVisibility(View.GONE);
            }
            if (modelEntry.getFIsKFPeriod()) {
                BillViewHelper.setViewsVisibility(this, R.id.llFProduceDate, View.VISIBLE, R.id.llFExpiryDate, View.VISIBLE);
            } else {
                BillViewHelper.setViewsVisibility(this, R.id.llFProduceDate, View.GONE, R.id.llFExpiryDate, View.GONE);
            }

            if (modelEntry.getFIsSNManage()) {
                findViewById(R.id.llFIsSNManage).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.llFIsSNManage).setVisibility(View.GONE);
            }

            BillViewHelper.setQtyText(modelEntry, new StringBuilder(), "", etFREALQTY);
            etFLot_Text.setText(modelEntry.getFLot_Text());
            // Setting the produce date here does not recompute the expiry, because the date
            // watcher is not attached until initEvent.
            etFProduceDate.setText(modelEntry.getFProduceDate());
            etFExpiryDate.setText(modelEntry.getFExpiryDate());
            etFNote.setText(modelEntry.getFNote());

            // The serial-number row shows either a "not entered" message or the count of serials.
            // An empty list is treated like a null one.
            if (modelEntry.getFIsSNManage()) {
                if (modelEntry.getListSN() == null || modelEntry.getListSN().size() <= 0) {
                    tvFSN.setText("未录入序列号！");
                } else {
                    tvFSN.setText(BillViewHelper.newBuilderFrom("序列号数量:").append(modelEntry.getListSN().size()).toString());
                }
            }
        }
    }

    /**
     * Nothing in this screen opens a dialog that needs handling, so the body is empty.
     */
    @Override
    public void onDialogButtonClick(int requestCode, boolean isPositive) {

    }

    /**
     * Each setClickListeners call is given two view ids, each paired with this activity as its
     * listener, so onClick handles save, the pickers, the serial-number row and the source scan
     * button. The destination scan button is registered separately below.
     */
    public void initEvent() {
        BillViewHelper.setClickListeners(this, R.id.btn_save, this
                , R.id.llFAuxPropId, this);
        BillViewHelper.setClickListeners(this, R.id.llUserStock, this
                , R.id.llUserStockLoc, this);
        BillViewHelper.setClickListeners(this, R.id.llDestUserStock, this
                , R.id.llDestUserStockLoc, this);
        BillViewHelper.setClickListeners(this, R.id.llFIsSNManage, this
                , R.id.btn_qrcode, this);

        findViewById(R.id.btn_Destqrcode).setOnClickListener(this);
        // Source stock box. Text counts only when it starts with the stock prefix checked by
        // BillViewHelper. Other text stays in the box with no effect.
        etFStockId_FName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The code reads the box itself, trimmed, rather than the Editable argument.
                // Surrounding spaces from a scanner do not block the prefix check.
                String text = etFStockId_FName.getText().toString().trim();
                if (BillViewHelper.startsWithStockPrefix(WmsApplication.instance, text)) {
                    BarCodeSetting barCodeSetting = BarCodeHelper.parseBarCode(text);
                    // Only the stock id and number are copied from the parsed barcode here. The
                    // location is set or cleared depending on copyStockLocId's result.
                    modelEntry.setFStockId(barCodeSetting.getFStockId());
                    modelEntry.setFStockId_FNumber(barCodeSetting.getFStockId_FNumber());
                    if (BillViewHelper.copyStockLocId(barCodeSetting, modelEntry) > 0) {
                        modelEntry.setFStockLocId(barCodeSetting.getFStockLocId());
                        modelEntry.setFStockLocId_FNumber(barCodeSetting.getFStockLocId_FNumber());
                        modelEntry.setFStockLocId_FName(barCodeSetting.getFStockLocId_FName());
                        modelEntry.setFIsOpenLocation(true);
                    } else {
                        // Without a location in the barcode, any old location is cleared and
                        // location management is turned off, so a location from the previous stock
                        // is not kept.
                        modelEntry.setFStockLocId(0);
                        modelEntry.setFStockLocId_FNumber("");
                        modelEntry.setFStockLocId_FName("");
                        modelEntry.setFIsOpenLocation(false);
                    }

                    tvFStockId_FNumber.setText(modelEntry.getFStockId_FNumber());
                    // Clearing the box runs this watcher again with empty text, which goes through
                    // the same prefix check. The current stock name is shown as the hint instead.
                    etFStockId_FName.setText("");
                    if(!modelEntry.getFStockId_FName().equals("")) {
                        etFStockId_FName.setHint(modelEntry.getFStockId_FName());
                    } else {
                        etFStockId_FName.setHint(R.string.can_stock_zone);
                    }
                    tvFStockLocId_FNumber.setText(modelEntry.getFStockLocId_FName());
                    // For example, a barcode whose location part yields an id above zero shows the
                    // location row. A barcode yielding zero hides it.
                    if (modelEntry.getFStockLocId() > 0) {
                        findViewById(R.id.llUserStockLoc).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.llUserStockLoc).setVisibility(View.GONE);
                    }

                }
            }
        });

        // Destination stock box. It works like the source watcher, but it also copies the stock
        // name from the barcode. It decides on the location by reading the parsed location id
        // directly.
        etFDestStockId_FName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = etFDestStockId_FName.getText().toString().trim();
                if (BillViewHelper.startsWithStockPrefix(WmsApplication.instance, text)) {
                    BarCodeSetting barCodeSetting = BarCodeHelper.parseBarCode(text);
                    modelEntry.setFDestStockId(barCodeSetting.getFStockId());
                    modelEntry.setFDestStockId_FNumber(barCodeSetting.getFStockId_FNumber());
                    modelEntry.setFDestStockId_FName(barCodeSetting.getFStockId_FName());

                    // With a parsed location id of zero or less, the destination location is
                    // cleared and destination location management is switched off.
                    if (barCodeSetting.getFStockLocId() > 0) {
                        modelEntry.setFDestStockLocId(barCodeSetting.getFStockLocId());
                        modelEntry.setFDestStockLocId_FNumber(barCodeSetting.getFStockLocId_FNumber());
                        modelEntry.setFDestStockLocId_FName(barCodeSetting.getFStockLocId_FName());
                        modelEntry.setFDestIsOpenLocation(true);
                    } else {
                        modelEntry.setFDestStockLocId(0);
                        modelEntry.setFDestStockLocId_FNumber("");
                        modelEntry.setFDestStockLocId_FName("");
                        modelEntry.setFDestIsOpenLocation(false);
                    }

                    tvFDestStockId_FNumber.setText(modelEntry.getFDestStockId_FNumber());
                    // As on the source side, clearing the box re-enters this watcher with empty
                    // text.
                    etFDestStockId_FName.setText("");
                    if(!modelEntry.getFDestStockId_FName().equals("")) {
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

        // Each change to the produce date recomputes the expiry date at once. Text that does not
        // yet parse is skipped inside CulFExpiryDate, so partial typing does not change the
        // expiry.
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
     * Handles results from the picker, serial-number and search screens. Only RESULT_OK is
     * processed, so a cancelled picker leaves the entry untouched. The "ControlId" extra tells
     * which field the result is for.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            BaseData baseData;
            Bundle bundle = data.getExtras();
            String bundleControlId = bundle.getString("ControlId");
            switch (bundleControlId) {
                // Choosing a new source stock clears the stored location, because it belonged to
                // the old stock. The selected record's FEx01 value "1" turns location management
                // on and shows the location row. Any other value hides it.
                case "tvFStockId_FNumber":
                    // The picker hands back its choice through the static SelectBaseData. A null
                    // there means nothing was chosen, and the rest of the result is ignored.
                    if (BaseDataListActivity.SelectBaseData == null) return;
                    tvFStockId_FNumber.setText(BaseDataListActivity.SelectBaseData.getFNumber());
                    modelEntry.setFStockId(BaseDataListActivity.SelectBaseData.getFID());
                    modelEntry.setFStockId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                    modelEntry.setFStockId_FName(BaseDataListActivity.SelectBaseData.getFName());
                    if(!modelEntry.getFStockId_FName().equals("")) {
                        etFStockId_FName.setHint(modelEntry.getFStockId_FName());
                    } else {
                        etFStockId_FName.setHint(R.string.can_stock_zone);
                    }
                    tvFStockLocId_FNumber.setText("");
                    modelEntry.setFStockLocId(0);
                    modelEntry.setFStockLocId_FNumber("");
                    modelEntry.setFStockLocId_FName("");
                    if (BaseDataListActivity.SelectBaseData.getFEx01().equals("1")) {
                        modelEntry.setFIsOpenLocation(true);
                        findViewById(R.id.llUserStockLoc).setVisibility(View.VISIBLE);
                    } else {
                        modelEntry.setFIsOpenLocation(false);
                        findViewById(R.id.llUserStockLoc).setVisibility(View.GONE);
                    }
                    break;
                // A location pick stores the id, number and name and shows the number. It does not
                // change the stock or the row's visibility.
                case "tvFStockLocId_FNumber":
                    if (BaseDataListActivity.SelectBaseData == null) return;
                    baseData = BaseDataListActivity.SelectBaseData;
                    tvFStockLocId_FNumber.setText(baseData.getFNumber());
                    modelEntry.setFStockLocId(baseData.getFID());
                    modelEntry.setFStockLocId_FNumber(baseData.getFNumber());
                    modelEntry.setFStockLocId_FName(BaseDataListActivity.SelectBaseData.getFName());
                    break;
                // Destination stock pick. It follows the same reset-and-FEx01 rule as the source,
                // but with the destination fields and the destination open-location flag.
                case "tvFDestStockId_FNumber":
                    if (BaseDataListActivity.SelectBaseData == null) return;
                    tvFDestStockId_FNumber.setText(BaseDataListActivity.SelectBaseData.getFNumber());
                    modelEntry.setFDestStockId(BaseDataListActivity.SelectBaseData.getFID());
                    modelEntry.setFDestStockId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                    modelEntry.setFDestStockId_FName(BaseDataListActivity.SelectBaseData.getFName());
                    if(!modelEntry.getFDestStockId_FName().equals("")) {
                        etFDestStockId_FName.setHint(modelEntry.getFDestStockId_FName());
                    } else {
                        etFDestStockId_FName.setHint(R.string.can_stock_zone);
                    }
                    tvFDestStockLocId_FNumber.setText("");
                    modelEntry.setFDestStockLocId(0);
                    modelEntry.setFDestStockLocId_FNumber("");
                    modelEntry.setFDestStockLocId_FName("");
                    if (BaseDataListActivity.SelectBaseData.getFEx01().equals("1")) {
                        modelEntry.setFDestIsOpenLocation(true);
                        findViewById(R.id.llDestUserStockLoc).setVisibility(View.VISIBLE);
                    } else {
                        modelEntry.setFDestIsOpenLocation(false);
                        findViewById(R.id.llDestUserStockLoc).setVisibility(View.GONE);
                    }
                    break;
                case "tvFDestStockLocId_FNumber":
                    if (BaseDataListActivity.SelectBaseData == null) return;
                    baseData = BaseDataListActivity.SelectBaseData;
                    tvFDestStockLocId_FNumber.setText(baseData.getFNumber());
                    modelEntry.setFDestStockLocId(baseData.getFID());
                    modelEntry.setFDestStockLocId_FNumber(baseData.getFNumber());
                    modelEntry.setFDestStockLocId_FName(baseData.getFName());
                    break;
                // The aux property view shows the name, while both the number and the name are
                // stored on the entry.
                case "tvFAuxPropId_FNumber":
                    if (BaseDataListActivity.SelectBaseData == null) return;
                    baseData = BaseDataListActivity.SelectBaseData;
                    tvFAuxPropId_FNumber.setText(baseData.getFName());
                    modelEntry.setFAuxPropId(baseData.getFID());
                    modelEntry.setFAuxPropId_FNumber(baseData.getFNumber());
                    modelEntry.setFAuxPropId_FName(baseData.getFName());
                    break;
                // The serial-number screen returns the whole list under the "modelEntry" key. It
                // replaces the entry's list, and the new count is shown.
                case "EditListSN":
                    ArrayList listSN = (ArrayList) bundle.getSerializable("modelEntry");
                    modelEntry.setListSN(listSN);
                    tvFSN.setText(BillViewHelper.newBuilderFrom("序列号数量:").append(listSN.size()).toString());
                    break;
                // Putting the search result into the stock box fires its text watcher. A search
                // result is therefore parsed the same way as a typed or scanned barcode.
                case "SearchWord": {
                    String result = bundle.getString("result");
                    etFStockId_FName.setText(result);
                }
                break;
                case "DestSearchWord": {
                    String result = bundle.getString("result");
                    etFDestStockId_FName.setText(result);
                }
                break;
            }


        }
    }


    /**
     * Routes clicks by view id. Every picker is launched with request code 1 and the serial-number
     * screen with 2. onActivityResult ignores these codes and relies on the ControlId extra
     * instead.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            // Save. A quantity that fails to parse stops the save with a toast. Otherwise the
            // quantity, lot, dates and note are copied from the inputs before any checks. The
            // required-field checks then run in order, and the first failure shows a toast and
            // keeps the screen open.
            case R.id.btn_save:
                double qty;
                try {
                    qty = BillViewHelper.parseDoubleText(etFREALQTY);
                } catch (NumberFormatException e) {
                    showShortToast("数量格式错误！");
                    return;
                }
                modelEntry.setFQty(qty);
                BillViewHelper.setLotTextFromText(etFLot_Text, modelEntry);
                BillViewHelper.setProduceDateFromText(etFProduceDate, modelEntry);
                BillViewHelper.setExpiryDateFromText(etFExpiryDate, modelEntry);
                BillViewHelper.setNoteFromText(etFNote, modelEntry);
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

                if (modelEntry.getFIsKFPeriod() && !modelEntry.getFProduceDate().equals("")) {//yyyy-MM-dd 硬转
                    // Each date must pass two checks: first the digit-pattern regex, then a parse
                    // with the helper's date format. A value with slashes instead of hyphens fails
                    // the regex before parsing is tried.
                    Pattern p = Pattern.compile("[0-9]{4}-[0-9]{2}-[0-9]{2}");
                    if (!BillViewHelper.matchesProduceDate(modelEntry,p)) {
                        showShortToast("生产日期格式错误！");
                        return;
                    }
                    DateFormat dateFormat = BillViewHelper.createDateFormat("yyyy-MM-dd", false);
                    try {
                        dateFormat.parse(modelEntry.getFProduceDate());
                    } catch (Exception e) {
                        showShortToast("生产日期格式错误！");
                        return;
                    }
                }
                // The expiry date gets the same two-step check as the produce date. Its parse
                // failure message also shows the expected format.
                if (modelEntry.getFIsKFPeriod() && !modelEntry.getFExpiryDate().equals("")) {
                    Pattern pattern = Pattern.compile("[0-9]{4}-[0-9]{2}-[0-9]{2}");
                    if (!BillViewHelper.matchesExpiryDate(modelEntry, pattern)) {
                        showShortToast("有效期至格式错误！");
                        return;
                    }
                    DateFormat dateFormat = BillViewHelper.createDateFormat("yyyy-MM-dd", false);
                    try {
                        dateFormat.parse(modelEntry.getFExpiryDate());
                    } catch (Exception e) {
                        showShortToast("有效期至格式错误！格式为yyyy-MM-dd");
                        return;
                    }
                }
                // The result carries ControlId "EditmodelEntry" and the edited entry. The caller
                // tells this result apart by that id.
                Intent intent = BillViewHelper.emptyIntentFrom(this);
                BillViewHelper.putStringExtra("ControlId", "EditmodelEntry", intent).putExtra("modelEntry", modelEntry);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            // The aux-property list is filtered by the entry's material through BillViewHelper.
            // The result returns under "tvFAuxPropId_FNumber".
            case R.id.llFAuxPropId:
                toActivity(BaseDataListActivity.createIntent(context, BillViewHelper
                        .setFilterByMaterial(modelEntry, new StringBuilder(), "", BaseDataForms.auxPropForm), "tvFAuxPropId_FNumber"), 1);
                break;
            case R.id.llUserStock:
                // The leading " and " means the filter is appended to an existing condition. The
                // source stock list is limited by the entry's source (out) stock organization
                // number, and the destination list by the destination organization number.
                toActivity(BaseDataListActivity.createIntent(context, BaseDataForms.stockForm
                        .setFilter(BillViewHelper.newBuilderFrom(" and FUseOrgId" + ".FNumber='").append(modelEntry.getFStockOrgId_FNumber()).append("' ").toString()), "tvFStockId_FNumber"), 1);
                break;
            // Destination stock list. It uses the same appended filter form as the source, keyed
            // on the destination stock organization number.
            case R.id.llDestUserStock:
                toActivity(BaseDataListActivity.createIntent(context, BaseDataForms.stockForm
                        .setFilter(BillViewHelper.newBuilderFrom(" and FUseOrgId" + ".FNumber='").append(modelEntry.getFDestStockOrgId_FNumber()).append("' ").toString()), "tvFDestStockId_FNumber"), 1);
                break;
            // Source locations are filtered through BillViewHelper using the entry's source stock.
            case R.id.llUserStockLoc:
                toActivity(BaseDataListActivity.createIntent(context, BillViewHelper
                        .setFilterByStockId(modelEntry, new StringBuilder(), "", BaseDataForms.stockLocForm), "tvFStockLocId_FNumber"), 1);
                break;
            // For destination locations, the filter passed is just the destination stock id turned
            // into a string. For example, an id of 1005 becomes the filter "1005".
            case R.id.llDestUserStockLoc:
                toActivity(BaseDataListActivity.createIntent(context, BaseDataForms.stockLocForm
                        .setFilter(modelEntry.getFDestStockId() + ""), "tvFDestStockLocId_FNumber"), 1);
                break;
            // Copies the current quantity and lot onto the entry before opening the serial-number
            // screen, so that screen sees the current values. A batch-managed material with an
            // empty lot is blocked first, with the same message as on save.
            case R.id.llFIsSNManage:
                double snQty = BillViewHelper.parseDoubleText(etFREALQTY);
                modelEntry.setFQty(snQty);
                BillViewHelper.setLotTextFromText(etFLot_Text, modelEntry);
                if (modelEntry.getFIsBatchManage() && modelEntry.getFLot_Text().equals("")) {
                    showShortToast("物料启用批号管理，批号不能为空！");
                    return;
                }
                toActivity(FSNOutListActivity.createIntent(context, modelEntry), 2);
                break;

            // The scanned content goes into the source stock box. Its text watcher then handles
            // the barcode.
            case R.id.btn_qrcode:
                QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult result) {
                        etFStockId_FName.setText(result.getContent());
                    }
                });
                break;
            // The scanned content goes into the destination stock box and is handled by the
            // destination watcher.
            case R.id.btn_Destqrcode:
                QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult result) {
                        etFDestStockId_FName.setText(result.getContent());
                    }
                });
                break;
        }
    }

    /**
     * Derives the expiry date as the produce date plus FExpPeriod in the unit given by FExpUnit.
     * The unit is accepted as a letter code or a single character: D or 日 for days, M or 月 for
     * months, Y or 年 for years. Any other unit adds nothing, so the expiry equals the produce
     * date. Calendar clamps month ends, so the 31st plus one month lands on the last day of a
     * shorter next month. Any exception, such as a date that does not parse, leaves the expiry
     * unchanged.
     */
    public void CulFExpiryDate(){
        // Only materials with shelf-life management get a computed expiry. For others, the produce
        // date box can change without touching the expiry.
        if(modelEntry.getFIsKFPeriod()) {
            DateFormat dateFormat = BillViewHelper.createDateFormat("yyyy-MM-dd", false);
            try {
                Date date = dateFormat.parse(etFProduceDate.getText().toString());
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                if (modelEntry.getFExpUnit().equals("D") || modelEntry.getFExpUnit().equals("日")) {
                    calendar.add(Calendar.DAY_OF_MONTH, modelEntry.getFExpPeriod());
                } else if (modelEntry.getFExpUnit().equals("M") || modelEntry.getFExpUnit().equals("月")) {
                    calendar.add(Calendar.MONTH, modelEntry.getFExpPeriod());
                } else if (modelEntry.getFExpUnit().equals("Y") || modelEntry.getFExpUnit().equals("年")) {
                    calendar.add(Calendar.YEAR, modelEntry.getFExpPeriod());
                }
                date = calendar.getTime();
                String strDate = dateFormat.format(date);
                modelEntry.setFExpiryDate(strDate);
                etFExpiryDate.setText(modelEntry.getFExpiryDate());
            }catch (Exception ex){

            }
        }
    }


}
