/*
 * Edits one transfer-out entry line for a transfer-in bill and returns it to the caller. The entry
 * arrives serialized in the launching Intent and its values are shown in text views and edit
 * texts. Save validates the input and returns the changed entry with RESULT_OK. Source and
 * destination stock and location can be set three ways: a barcode typed or scanned into a stock
 * name field and parsed by that field's TextWatcher, a QR scan written into the same field, or a
 * pick from BaseDataListActivity that onActivityResult reads from its static SelectBaseData. All
 * handlers read and write the one shared modelEntry, so onCreate must run initView, initData and
 * initEvent in that order.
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
import com.hj.wms.model.TransferOutEntry;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * Implements the click and dialog listener interfaces itself, so every clickable row and button is
 * routed into the single onClick switch.
 */
public class TransferOutToTransfeInBillEditActivity extends BaseActivity implements View.OnClickListener, AlertDialog.OnDialogButtonClickListener {
    /**
     * Material, aux property and the stock and location numbers are read-only views filled from
     * modelEntry; only quantity, lot, dates, note and the two stock name fields are edited
     * directly.
     */
    public TextView tvFMaterialId_FNumber;
    //物料名称
    public TextView tvFMaterialId_FName;
    public TextView tvFStockId_FNumber;
    /**
     * The source stock field holds no stored value. Its hint shows the current stock name, and any
     * text typed or scanned into it is consumed by the TextWatcher in initEvent and then cleared.
     */
    public EditText etFStockId_FName;
    public TextView tvFStockLocId_FNumber;
    public TextView tvFDestStockId_FNumber;
    /**
     * The destination stock field works the same way as the source field, through its own
     * TextWatcher.
     */
    public EditText etFDestStockId_FName;
    public TextView tvFDestStockLocId_FNumber;
    public TextView tvFAuxPropId_FNumber;
    public EditText etFREALQTY;
    public EditText etFLot_Text;
    public EditText etFProduceDate;
    public EditText etFExpiryDate;
    public EditText etFNote;
    /**
     * The entry being edited. It stays null until initData reads it from the Intent, and every
     * later handler reads and writes it without a null check, so the screen relies on being
     * started through createIntent with an entry.
     */
    public TransferOutEntry modelEntry = null;
    public static final String TAG = "TransferOutToTransfeInBillEditActivity";

    /**
     * Stores the entry under the key "modelEntry", the same key initData reads back, so the two
     * must change together.
     */
    public static Intent createIntent(Context context, TransferOutEntry modelEntry) {
        return BillViewHelper.newIntentWithSerializable(context, TransferOutToTransfeInBillEditActivity.class, "modelEntry", modelEntry);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_transfer_out_to_transfer_in_bill_edit);
        // initData writes into the views that initView has found. initEvent attaches its watchers
        // only after initData has filled the fields, so those initial setText calls do not trigger
        // the barcode or expiry watchers.
        initView();
        initData();
        initEvent();
    }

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
    }

    /**
     * Copies the received entry into the views and hides rows the material does not use. If no
     * entry was passed, the views keep their layout defaults.
     */
    public void initData() {
        intent = getIntent();
        modelEntry = (TransferOutEntry) intent.getSerializableExtra("modelEntry");
        if (modelEntry != null) {
            tvFMaterialId_FNumber.setText(modelEntry.getFMaterialId_FNumber());
            tvFMaterialId_FName.setText(modelEntry.getFMaterialId_FName());
            // The aux property view is filled with the name rather than the number, as
            // onActivityResult also does after a pick.
            tvFAuxPropId_FNumber.setText(modelEntry.getFAuxPropId_FName());
            tvFStockId_FNumber.setText(modelEntry.getFStockId_FNumber());
            //仓库输入的提示框
            if (!modelEntry.getFStockId_FName().equals(""))
                etFStockId_FName.setHint(modelEntry.getFStockId_FName());
            else
                etFStockId_FName.setHint(R.string.can_stock_zone);
            tvFStockLocId_FNumber.setText(modelEntry.getFStockLocId_FNumber());
            tvFDestStockId_FNumber.setText(modelEntry.getFDestStockId_FNumber());
            //仓库输入的提示框
            if (!modelEntry.getFDestStockId_FName().equals(""))
                etFDestStockId_FName.setHint(modelEntry.getFDestStockId_FName());
            else
                etFDestStockId_FName.setHint(R.string.can_stock_zone);
            tvFDestStockLocId_FNumber.setText(modelEntry.getFDestStockLocId_FNumber());
            //如果启用仓位管理则显示仓位，否则不显示
            if (modelEntry.getFStockLocId() > 0 || modelEntry.getFIsOpenLocation()) {
                // The source location row is shown when the entry already has a location (id above
                // 0) or its stock is flagged as using locations. The destination check below looks
                // only at the location id, so a destination stock with locations enabled but no
                // location chosen keeps its row hidden.
                findViewById(R.id.llUserStockLoc).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.llUserStockLoc).setVisibility(View.GONE);
            }
            //如果启用仓位管理则显示仓位，否则不显示
            if (modelEntry.getFDestStockLocId() > 0) {
                findViewById(R.id.llDestUserStockLoc).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.llDestUserStockLoc).setVisibility(View.GONE);
            }
            // The lot and the two shelf-life date rows appear only for materials with batch or
            // shelf-life management, and the same flags decide which checks Save applies.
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
            // Quantity text is produced by setQtyText from the entry; Save reads it back through
            // parseDoubleText.
            BillViewHelper.setQtyText(modelEntry, new StringBuilder(), "", etFREALQTY);
            etFLot_Text.setText(modelEntry.getFLot_Text());
            etFProduceDate.setText(modelEntry.getFProduceDate());
            etFExpiryDate.setText(modelEntry.getFExpiryDate());
            etFNote.setText(modelEntry.getFNote());
        }
    }

    /**
     * Wires every clickable row and button to onClick and adds three TextWatchers. Two of them
     * turn an accepted stock barcode into the source or destination stock and location; the third
     * recalculates the expiry date whenever the production date text changes.
     */
    public void initEvent() {
        //保存
        BillViewHelper.setClickListeners(this, R.id.btn_save, this, R.id.llFAuxPropId, this);
        BillViewHelper.setClickListeners(this, R.id.llUserStock, this, R.id.llUserStockLoc, this);
        BillViewHelper.setClickListeners(this, R.id.llDestUserStock, this, R.id.llDestUserStockLoc, this);
        BillViewHelper.setClickListeners(this, R.id.btn_qrcode, this, R.id.btn_Destqrcode, this);
        //仓库---输入后回车
        etFStockId_FName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String barcode = etFStockId_FName.getText().toString().trim();
                // Only text accepted by startsWithStockPrefix is parsed. Any other text leaves the
                // entry and the views untouched, so ordinary typing in the field has no effect
                // here.
                if (BillViewHelper.startsWithStockPrefix(WmsApplication.instance, barcode)) {
                    BarCodeSetting barCodeSetting = BarCodeHelper.parseBarCode(barcode);
                    modelEntry.setFStockId(barCodeSetting.getFStockId());
                    modelEntry.setFStockId_FNumber(barCodeSetting.getFStockId_FNumber());
                    // The source side branches on copyStockLocId's return value, while the
                    // destination watcher reads the parsed location id directly. Either way, a
                    // value of 0 or less wipes the earlier location, so a location cannot stay
                    // attached to a different stock.
                    if (BillViewHelper.copyStockLocId(barCodeSetting, modelEntry) > 0) {
                        modelEntry.setFStockLocId(barCodeSetting.getFStockLocId());
                        modelEntry.setFStockLocId_FNumber(barCodeSetting.getFStockLocId_FNumber());
                        modelEntry.setFStockLocId_FName(barCodeSetting.getFStockLocId_FName());
                        modelEntry.setFIsOpenLocation(true);
                    } else {
                        modelEntry.setFStockLocId(0);
                        modelEntry.setFStockLocId_FNumber("");
                        modelEntry.setFStockLocId_FName("");
                        modelEntry.setFIsOpenLocation(false);
                    }
                    tvFStockId_FNumber.setText(modelEntry.getFStockId_FNumber());
                    // Clearing the field fires this watcher again with empty text, which goes
                    // through the same prefix check. The field is left empty for the next scan,
                    // and its hint is refreshed from the entry.
                    etFStockId_FName.setText("");
                    //仓库输入的提示框
                    if (!modelEntry.getFStockId_FName().equals(""))
                        etFStockId_FName.setHint(modelEntry.getFStockId_FName());
                    else
                        etFStockId_FName.setHint(R.string.can_stock_zone);

                    // Here the location view shows the location name, while initData puts the
                    // location number in the same view.
                    tvFStockLocId_FNumber.setText(modelEntry.getFStockLocId_FName());
                    //如果启用仓位管理则显示仓位，否则不显示
                    if (modelEntry.getFStockLocId() > 0) {
                        findViewById(R.id.llUserStockLoc).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.llUserStockLoc).setVisibility(View.GONE);
                    }
                }
            }
        });
        // Mirrors the source watcher for the destination side. Unlike the source watcher, it also
        // copies the stock name from the barcode, so the hint set below shows the scanned stock's
        // name.
        etFDestStockId_FName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String barcode = etFDestStockId_FName.getText().toString().trim();
                if (BillViewHelper.startsWithStockPrefix(WmsApplication.instance, barcode)) {
                    BarCodeSetting barCodeSetting = BarCodeHelper.parseBarCode(barcode);
                    modelEntry.setFDestStockId(barCodeSetting.getFStockId());
                    modelEntry.setFDestStockId_FNumber(barCodeSetting.getFStockId_FNumber());
                    modelEntry.setFDestStockId_FName(barCodeSetting.getFStockId_FName());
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
                    etFDestStockId_FName.setText("");
                    //仓库输入的提示框
                    if (!modelEntry.getFDestStockId_FName().equals(""))
                        etFDestStockId_FName.setHint(modelEntry.getFDestStockId_FName());
                    else
                        etFDestStockId_FName.setHint(R.string.can_stock_zone);

                    tvFDestStockLocId_FNumber.setText(modelEntry.getFDestStockLocId_FName());
                    //如果启用仓位管理则显示仓位，否则不显示
                    if (modelEntry.getFDestStockLocId() > 0) {
                        findViewById(R.id.llDestUserStockLoc).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.llDestUserStockLoc).setVisibility(View.GONE);
                    }
                }
            }
        });
        // Recalculation runs on every keystroke. Partial text fails to parse and is ignored inside
        // CulFExpiryDate, so the expiry date changes only once the production date parses.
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
     * For shelf-life materials, sets the expiry date to the production date plus FExpPeriod in the
     * unit named by FExpUnit. Letter codes and the Chinese unit characters for day, month and year
     * are both accepted. For example, a period of 6 with unit "M" adds six months through
     * Calendar.MONTH, and 1 with "Y" adds one year. An unrecognised unit adds nothing, so the
     * expiry date equals the production date. The result goes into both the entry and the expiry
     * field.
     */
    public void CulFExpiryDate() {
        if (modelEntry.getFIsKFPeriod()) {
            DateFormat dateFormat = BillViewHelper.createDateFormat("yyyy-MM-dd", false);
            try {
                Date produceDate = dateFormat.parse(etFProduceDate.getText().toString());
                //计算有效期至
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(produceDate);
                if (modelEntry.getFExpUnit().equals("D") || modelEntry.getFExpUnit().equals("日")) {
                    // Calendar.add carries into larger fields, so 40 days crosses into a later
                    // month. When months or years are added and the day does not exist in the
                    // target month, the day is clamped to that month's last day.
                    calendar.add(Calendar.DATE, modelEntry.getFExpPeriod());
                } else if (modelEntry.getFExpUnit().equals("M") || modelEntry.getFExpUnit().equals("月")) {
                    calendar.add(Calendar.MONTH, modelEntry.getFExpPeriod());
                } else if (modelEntry.getFExpUnit().equals("Y") || modelEntry.getFExpUnit().equals("年")) {
                    calendar.add(Calendar.YEAR, modelEntry.getFExpPeriod());
                }
                modelEntry.setFExpiryDate(dateFormat.format(calendar.getTime()));
                etFExpiryDate.setText(modelEntry.getFExpiryDate());
            } catch (Exception e) {
                // 生产日期无法解析时不计算有效期至
            }
        }
    }


    @Override
    public Activity getActivity() {
        // Gives QrManager this activity to start its scanner from.
        return this;
    }

    //点击回调
    @Override
    public void onClick(View v) {
        // Save and the two scan buttons act here directly. Each other case opens
        // BaseDataListActivity with request code 1 and a control id string, and onActivityResult
        // tells the picks apart by that string, not by the request code.
        switch (v.getId()) {
            case R.id.btn_save:
                double FREALQTY;
                try {
                    // The quantity is parsed first, so a bad number cancels Save before any other
                    // field is copied into the entry.
                    FREALQTY = BillViewHelper.parseDoubleText(etFREALQTY);
                } catch (NumberFormatException e) {
                    showShortToast("数量格式错误！");
                    return;
                }
                modelEntry.setFQty(FREALQTY);
                // The text fields are copied into the entry before validation, so the checks below
                // read the entry rather than the views. A failed check still leaves these copies
                // in modelEntry.
                BillViewHelper.setLotTextFromText(etFLot_Text, modelEntry);
                BillViewHelper.setProduceDateFromText(etFProduceDate, modelEntry);
                BillViewHelper.setExpiryDateFromText(etFExpiryDate, modelEntry);
                BillViewHelper.setNoteFromText(etFNote, modelEntry);
                //Validation
                if (modelEntry.getFIsBatchManage() && modelEntry.getFLot_Text().equals("")) {
                    // Checks run in order and stop at the first failure: a missing lot for batch
                    // materials, a missing production date, a missing expiry date, and then the
                    // production date format. The expiry date format is checked afterwards,
                    // outside this chain.
                    showShortToast("物料启用批号管理，批号不能为空！");
                    return;
                } else if (modelEntry.getFIsKFPeriod() && modelEntry.getFProduceDate().equals("")) {
                    showShortToast("物料启用保质期管理，生产日期不能为空！");
                    return;
                } else if (modelEntry.getFIsKFPeriod() && modelEntry.getFExpiryDate().equals("")) {
                    showShortToast("物料启用保质期管理，有效期至不能为空！");
                    return;
                } else if (modelEntry.getFIsKFPeriod() && !modelEntry.getFProduceDate().equals("")) {
                    // A date must pass two tests: the yyyy-MM-dd pattern through the
                    // BillViewHelper matcher, then a parse with the same date format that
                    // CulFExpiryDate uses. Failing either test shows a format error and keeps the
                    // screen open.
                    String reg = "[0-9]{4}-[0-9]{2}-[0-9]{2}";
                    Pattern pattern = Pattern.compile(reg);
                    if (BillViewHelper.matchesProduceDate(modelEntry, pattern)) {
                        DateFormat dateFormat = BillViewHelper.createDateFormat("yyyy-MM-dd", false);
                        try {
                            dateFormat.parse(modelEntry.getFProduceDate());
                        } catch (Exception e) {
                            showShortToast("生产日期格式错误！");
                            return;
                        }
                    } else {
                        showShortToast("生产日期格式错误！");
                        return;
                    }
                }
                // This is a separate if rather than another else-if, so the expiry format is still
                // checked after the production date has passed its own format check.
                if (modelEntry.getFIsKFPeriod() && !modelEntry.getFExpiryDate().equals("")) {
                    String reg = "[0-9]{4}-[0-9]{2}-[0-9]{2}";
                    Pattern pattern = Pattern.compile(reg);
                    if (BillViewHelper.matchesExpiryDate(modelEntry, pattern)) {
                        DateFormat dateFormat = BillViewHelper.createDateFormat("yyyy-MM-dd", false);
                        try {
                            dateFormat.parse(modelEntry.getFExpiryDate());
                        } catch (Exception e) {
                            showShortToast("有效期至格式错误！格式为yyyy-MM-dd");
                            return;
                        }
                    } else {
                        showShortToast("有效期至格式错误！");
                        return;
                    }
                }
                // The result carries ControlId "EditmodelEntry" and the edited entry under
                // "modelEntry", which is how the launching screen recognises it. finish then
                // returns the result there.
                Intent resultIntent = BillViewHelper.emptyIntentFrom(this);
                BillViewHelper.putStringExtra("ControlId", "EditmodelEntry", resultIntent).putExtra("modelEntry", modelEntry);
                setResult(Activity.RESULT_OK, resultIntent);
                finish();
                break;
            // Limits the stock list to stocks whose use organisation is the source stock
            // organisation; an organisation number 100 gives the filter " and
            // FUseOrgId.FNumber='100' ". The destination stock case does the same with the
            // destination organisation. The source location list is filtered by
            // setFilterByStockId, while the destination location filter is just the destination
            // stock id as text, so id 5 gives "5".
            case R.id.llUserStock:
                //切换到列表选择界面
                toActivity(BaseDataListActivity.createIntent(this.context, BaseDataForms.stockForm.setFilter(BillViewHelper.newBuilderFrom(" and FUseOrgId.FNumber='").append(modelEntry.getFStockOrgId_FNumber()).append("' ").toString()), "tvFStockId_FNumber"), 1);
                break;
            //修改仓位
            case R.id.llUserStockLoc:
                //切换到列表选择界面
                toActivity(BaseDataListActivity.createIntent(this.context, BillViewHelper.setFilterByStockId(modelEntry, new StringBuilder(), "", BaseDataForms.stockLocForm), "tvFStockLocId_FNumber"), 1);
                break;
            // The aux property list is filtered from the entry's material through
            // setFilterByMaterial.
            case R.id.llFAuxPropId:
                //切换到列表选择界面
                toActivity(BaseDataListActivity.createIntent(this.context, BillViewHelper.setFilterByMaterial(modelEntry, new StringBuilder(), "", BaseDataForms.auxPropForm), "tvFAuxPropId_FNumber"), 1);
                break;
            //目标
            case R.id.llDestUserStock:
                //切换到列表选择界面
                toActivity(BaseDataListActivity.createIntent(this.context, BaseDataForms.stockForm.setFilter(BillViewHelper.newBuilderFrom(" and FUseOrgId.FNumber='").append(modelEntry.getFDestStockOrgId_FNumber()).append("' ").toString()), "tvFDestStockId_FNumber"), 1);
                break;
            //修改目标仓位
            case R.id.llDestUserStockLoc:
                //切换到列表选择界面
                toActivity(BaseDataListActivity.createIntent(this.context, BaseDataForms.stockLocForm.setFilter("" + modelEntry.getFDestStockId()), "tvFDestStockLocId_FNumber"), 1);
                break;
            // The scan result is only written into the stock field. That field's TextWatcher does
            // the parsing, so a scanned code and a typed one follow the same path.
            case R.id.btn_qrcode:
                QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult result) {
                        etFStockId_FName.setText(result.getContent());
                    }
                });
                break;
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked. The ControlId returned by the list screen selects the
        // branch, and the picked record is read from the static
        // BaseDataListActivity.SelectBaseData rather than from the Intent. A cancelled pick
        // changes nothing.
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String ControlId = bundle.getString("ControlId");
            //判断是哪个识别图跳转过来的
            if (ControlId.equals("tvFStockId_FNumber")) {
                // Choosing a new stock clears the previous location, which belonged to the old
                // stock. An FEx01 value of "1" marks the stock as using locations and decides
                // whether the location row is shown.
                if (BaseDataListActivity.SelectBaseData == null) return;
                tvFStockId_FNumber.setText(BaseDataListActivity.SelectBaseData.getFNumber());
                modelEntry.setFStockId(BaseDataListActivity.SelectBaseData.getFID());
                modelEntry.setFStockId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                modelEntry.setFStockId_FName(BaseDataListActivity.SelectBaseData.getFName());
                //仓库输入的提示框
                if (!modelEntry.getFStockId_FName().equals(""))
                    etFStockId_FName.setHint(modelEntry.getFStockId_FName());
                else
                    etFStockId_FName.setHint(R.string.can_stock_zone);
                tvFStockLocId_FNumber.setText("");
                modelEntry.setFStockLocId(0);
                modelEntry.setFStockLocId_FNumber("");
                modelEntry.setFStockLocId_FName("");
                //是否启用了仓位
                if (BaseDataListActivity.SelectBaseData.getFEx01().equals("1")) {
                    modelEntry.setFIsOpenLocation(true);
                    findViewById(R.id.llUserStockLoc).setVisibility(View.VISIBLE);
                } else {
                    modelEntry.setFIsOpenLocation(false);
                    findViewById(R.id.llUserStockLoc).setVisibility(View.GONE);
                }
            } else if (ControlId.equals("tvFStockLocId_FNumber")) {
                if (BaseDataListActivity.SelectBaseData != null) {
                    tvFStockLocId_FNumber.setText(BaseDataListActivity.SelectBaseData.getFNumber());
                    modelEntry.setFStockLocId(BaseDataListActivity.SelectBaseData.getFID());
                    modelEntry.setFStockLocId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                    modelEntry.setFStockLocId_FName(BaseDataListActivity.SelectBaseData.getFName());
                }
            } else if (ControlId.equals("tvFDestStockId_FNumber")) {
                // The destination stock pick follows the same steps as the source branch: it sets
                // the stock, refreshes the hint, clears the location, and uses FEx01 to flag and
                // show the destination location row.
                if (BaseDataListActivity.SelectBaseData == null) return;
                tvFDestStockId_FNumber.setText(BaseDataListActivity.SelectBaseData.getFNumber());
                modelEntry.setFDestStockId(BaseDataListActivity.SelectBaseData.getFID());
                modelEntry.setFDestStockId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                modelEntry.setFDestStockId_FName(BaseDataListActivity.SelectBaseData.getFName());
                //仓库输入的提示框
                if (!modelEntry.getFDestStockId_FName().equals(""))
                    etFDestStockId_FName.setHint(modelEntry.getFDestStockId_FName());
                else
                    etFDestStockId_FName.setHint(R.string.can_stock_zone);
                tvFDestStockLocId_FNumber.setText("");
                modelEntry.setFDestStockLocId(0);
                modelEntry.setFDestStockLocId_FNumber("");
                modelEntry.setFDestStockLocId_FName("");
                //目标是否启用了仓位
                if (BaseDataListActivity.SelectBaseData.getFEx01().equals("1")) {
                    modelEntry.setFDestIsOpenLocation(true);
                    findViewById(R.id.llDestUserStockLoc).setVisibility(View.VISIBLE);
                } else {
                    modelEntry.setFDestIsOpenLocation(false);
                    findViewById(R.id.llDestUserStockLoc).setVisibility(View.GONE);
                }

            } else if (ControlId.equals("tvFDestStockLocId_FNumber")) {
                if (BaseDataListActivity.SelectBaseData != null) {
                    tvFDestStockLocId_FNumber.setText(BaseDataListActivity.SelectBaseData.getFNumber());
                    modelEntry.setFDestStockLocId(BaseDataListActivity.SelectBaseData.getFID());
                    modelEntry.setFDestStockLocId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                    modelEntry.setFDestStockLocId_FName(BaseDataListActivity.SelectBaseData.getFName());
                }
            } else if (ControlId.equals("tvFAuxPropId_FNumber")) {
                if (BaseDataListActivity.SelectBaseData != null) {
                    // Location and aux property picks overwrite values only when a record was
                    // selected. The aux property view shows the name, consistent with initData.
                    tvFAuxPropId_FNumber.setText(BaseDataListActivity.SelectBaseData.getFName());
                    modelEntry.setFAuxPropId(BaseDataListActivity.SelectBaseData.getFID());
                    modelEntry.setFAuxPropId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                    modelEntry.setFAuxPropId_FName(BaseDataListActivity.SelectBaseData.getFName());
                }

            } else if (ControlId.equals("SearchWord")) {
                // Search results are written into the stock name fields, so their TextWatchers
                // parse them exactly like a scan.
                String result = bundle.getString("result");
                etFStockId_FName.setText(result);
            } else if (ControlId.equals("DestSearchWord")) {
                String result = bundle.getString("result");
                etFDestStockId_FName.setText(result);
            }
        }
    }

    @Override
    public void onDialogButtonClick(int which, boolean isNegBtnClick) {

    }
}
