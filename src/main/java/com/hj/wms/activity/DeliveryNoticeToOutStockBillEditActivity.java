/*
 * Edits one sales-order delivery entry (SaleOrderEntry) that arrives as a serializable intent
 * extra, and hands the edited entry back to the caller. initData fills the views from modelEntry,
 * and initEvent then wires clicks and text watchers. onClick either opens picker activities
 * (request code 1, or 2 for serial numbers) or validates the input and finishes with RESULT_OK.
 * onActivityResult branches on the returned "ControlId" and reads the chosen row from the static
 * BaseDataListActivity.SelectBaseData. modelEntry is the shared state that every handler mutates,
 * and a unit change stores the old unit in lPrevUnitId before UnitTranslation converts the
 * quantities on a worker thread.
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


import app.json.AppUtils;
import app.task.BaseDataForms;

import app.barcode.BarCodeHelper;
import app.bill.helper.BillViewHelper;


import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.BarCodeSetting;
import com.hj.wms.model.SaleOrderEntry;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * 销售订单发货
 */

public class DeliveryNoticeToOutStockBillEditActivity extends BaseActivity implements View.OnClickListener, AlertDialog.OnDialogButtonClickListener {
    public static final String TAG = "DeliveryNoticeToOutStockBillEditActivity";
    public TextView tvFMaterialId_FNumber;
    public TextView tvFMaterialId_FName;
    public TextView tvFAuxPropId_FNumber;
    public TextView tvFStockId_FNumber;
    public EditText etFStockId_FName;
    public TextView tvFStockLocId_FNumber;
    public TextView tvFUnitId_FName;
    public TextView tvFMUSTQTY;
    public EditText etFREALQTY;
    public EditText etFLot_Text;
    public EditText etFProduceDate;
    public EditText etFExpiryDate;
    public EditText etFNote;
    public TextView tvFSN;
    /**
     * Null until initData reads the "modelEntry" extra; the click, watcher and result handlers
     * dereference it without a check, so they depend on that extra having been present.
     */
    public SaleOrderEntry modelEntry = null;
    /**
     * Unit id the entry had before the latest unit pick; onActivityResult sets it just before
     * UnitTranslation reads it as the source unit of the entered quantity.
     */
    private long lPrevUnitId;

    /**
     *客户端入口
     */
    public static Intent createIntent(Context cxt, SaleOrderEntry modelEntry) {
        // Stores the entry under the key "modelEntry", which is the key initData reads back.
        return BillViewHelper.newIntentWithSerializable(cxt, DeliveryNoticeToOutStockBillEditActivity.class, "modelEntry", modelEntry);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Save: copies the inputs into modelEntry, runs the checks in order keeping only the
            // first failure message, and returns the entry only when no message was set.
            case R.id.btn_save:
                //取输入框中的数据放到模型中
                double dReal;
                try {
                    dReal = BillViewHelper.parseDoubleText(etFREALQTY);
                } catch (NumberFormatException e) {
                    showShortToast("数量格式错误！");
                    return;
                }
                // The model is updated before validation, so a failed check leaves these new
                // values in modelEntry even though the activity stays open.
                modelEntry.setFQty(dReal);
                BillViewHelper.setLotTextFromText(etFLot_Text, modelEntry);
                BillViewHelper.setProduceDateFromText(etFProduceDate,modelEntry);
                BillViewHelper.setExpiryDateFromText(etFExpiryDate,modelEntry);
                BillViewHelper.setNoteFromText(etFNote, modelEntry);
                String msg = "";
                //判断数据的合法性
                if(modelEntry.getFIsBatchManage() && modelEntry.getFLot_Text().equals("")){
                    msg = "物料启用批号管理，批号不能为空！";
                }else if(modelEntry.getFIsKFPeriod() && modelEntry.getFProduceDate().equals("")){
                    msg = "物料启用保质期管理，生产日期不能为空！";
                }else if(modelEntry.getFIsKFPeriod() && modelEntry.getFExpiryDate().equals("")){
                    msg = "物料启用保质期管理，有效期至不能为空！";
                }
                else if(modelEntry.getFIsKFPeriod() && !modelEntry.getFProduceDate().equals("")) {
                    Pattern pattern = Pattern.compile("[0-9]{4}-[0-9]{2}-[0-9]{2}");
                    if(!BillViewHelper.matchesProduceDate(modelEntry,pattern)) {
                        msg = "生产日期格式错误！";
                    }else {
                        DateFormat sdf = BillViewHelper.createDateFormat("yyyy-MM-dd",false);
                        try{
                            sdf.parse(modelEntry.getFProduceDate());
                        }
                        catch (Exception ex){
                            msg = "生产日期格式错误！";
                        }
                    }
                }
                // A separate if rather than else-if, because the chain above ends in the
                // produce-date branch; the msg guard keeps an earlier message from being
                // overwritten.
                if(msg.equals("") && modelEntry.getFIsKFPeriod() && !modelEntry.getFExpiryDate().equals("")) {
                    Pattern pattern = Pattern.compile("[0-9]{4}-[0-9]{2}-[0-9]{2}");
                    if(!BillViewHelper.matchesExpiryDate(modelEntry,pattern)) {
                        msg = "有效期至格式错误！";
                    }else {
                        DateFormat sdf = BillViewHelper.createDateFormat("yyyy-MM-dd",false);
                        try{
                            sdf.parse(modelEntry.getFExpiryDate());
                        }
                        catch (Exception ex){
                            msg = "有效期至格式错误！格式为yyyy-MM-dd";
                        }
                    }
                }
                // The serial-number count is enforced only for SN-managed items with a positive
                // quantity, so a zero quantity saves without serials.
                if (msg.equals("") && modelEntry.getFIsSNManage() && modelEntry.getFQty() > 0){
                   if(modelEntry.getListSN() == null || modelEntry.getListSN().size() == 0){
                       msg = "未录入序列号";
                   }else {
                       // BigDecimal compareTo ignores scale, so a quantity of 3.0 with 3 serials
                       // passes, while 2.5 with 3 serials fails.
                       BigDecimal qty = new BigDecimal(modelEntry.getFQty());
                       BigDecimal sn = new BigDecimal(modelEntry.getListSN().size());
                       if(qty.compareTo(sn) != 0 ){
                           msg = "序列号的数量与实收数量不一致";
                       }
                   }

                }
                if(!msg.equals("")){
                    showShortToast(msg);
                    return;
                }
                Intent intent = BillViewHelper.emptyIntentFrom(this);
                // Tags the result with ControlId "EditmodelEntry" and attaches the edited entry
                // under "modelEntry".
                BillViewHelper.putStringExtra("ControlId", "EditmodelEntry", intent).putExtra("modelEntry",modelEntry);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.llFAuxPropId:
                // Opens the aux-property list filtered by this material; "tvFAuxPropId_FNumber" is
                // the same id that onActivityResult branches on.
                toActivity(BaseDataListActivity.createIntent(context,
                        BillViewHelper.setFilterByMaterial(modelEntry, new StringBuilder(), "",
                                BaseDataForms.auxPropForm), "tvFAuxPropId_FNumber"), 1);
                break;
            case R.id.llFIsSNManage:
                //取输入框中的数据放到模型中
                double dUniteTSNReal = BillViewHelper.parseDoubleText(etFREALQTY);
                modelEntry.setFQty(dUniteTSNReal);
                BillViewHelper.setLotTextFromText(etFLot_Text, modelEntry);
                String msgSN = "";
                // A batch-managed item must have a lot before serial numbers can be entered.
                if (modelEntry.getFIsBatchManage() && modelEntry.getFLot_Text().equals("")){
                    msgSN = "物料启用批号管理，批号不能为空！";
                    showShortToast(msgSN);
                    return;
                }else {
                    // Request code 2 separates the serial-number screen from the base-data
                    // pickers, which use code 1.
                    toActivity(FSNOutListActivity.createIntent(context, modelEntry),2);
                }

                break;
            case R.id.llFUnitId:
                // Unit conversion is only offered when isWmsPatch is true; otherwise a toast
                // explains why.
                if(!WmsApplication.getInstance().isWmsPatch()){
                    showShortToast("免费版本没有单位转换功能");
                }else {
                    //取输入框中的数据放到模型中
                    double dUniteReal = BillViewHelper.parseDoubleText(etFREALQTY);
                    // The typed quantity is saved so that UnitTranslation converts what the user
                    // entered, not the stale model value.
                    modelEntry.setFQty(dUniteReal);
                    toActivity(BaseDataListActivity.createIntent(context,
                            BaseDataForms.materialUnitForm.setFilter(modelEntry.getFMaterialId_FNumber()), "tvFUnitId_FName"),
                            1);
                }
                break;
            case R.id.llUserStock:
                // The stock list is unfiltered, whereas the location list below is filtered by the
                // entry's current stock id.
                toActivity(BaseDataListActivity.createIntent(context, BaseDataForms.stockForm, "tvFStockId_FNumber"), 1);
                break;
            case R.id.llUserStockLoc:
                toActivity(BaseDataListActivity.createIntent(context, BillViewHelper.setFilterByStockId(modelEntry, new StringBuilder(), "",
                        BaseDataForms.stockLocForm), "tvFStockLocId_FNumber"), 1);
                break;
            case R.id.btn_qrcode:
                // The scanned text is written into the stock box, where the afterTextChanged
                // watcher from initEvent parses it as a stock barcode.
                QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult result) {
                        etFStockId_FName.setText(result.getContent());
                    }
                });
                break;
        }
    }

    /**
     * 从文本框中的生产日期加算有效期
     */
    public void CulFExpiryDate() {
        // Expiry date = produce date + FExpPeriod in days (D/日), months (M/月) or years (Y/年); for
        // example, a period of 6 with unit M adds six months. Any other unit leaves the date
        // unchanged, so the expiry then equals the produce date. Calendar clamps month-end days,
        // so adding one month to the 31st lands on the last day of the shorter month.
        if (modelEntry.getFIsKFPeriod()) {
            DateFormat sdf = BillViewHelper.createDateFormat("yyyy-MM-dd",false);
            try{
                // Runs on every keystroke, so incomplete text fails to parse here, and the empty
                // catch then leaves the expiry field as it was.
                Date dt = sdf.parse(etFProduceDate.getText().toString());
                Calendar c = Calendar.getInstance();
                c.setTime(dt);
                if(modelEntry.getFExpUnit().equals("D") || modelEntry.getFExpUnit().equals("日")){
                    c.add(c.DATE,  modelEntry.getFExpPeriod());
                }else if(modelEntry.getFExpUnit().equals("M") || modelEntry.getFExpUnit().equals("月")){
                    c.add(c.MONTH,  modelEntry.getFExpPeriod());
                }else if(modelEntry.getFExpUnit().equals("Y") || modelEntry.getFExpUnit().equals("年")){
                    c.add(c.YEAR,  modelEntry.getFExpPeriod());
                }
                dt = c.getTime();
                String strFExpiryDate = sdf.format(dt);
                modelEntry.setFExpiryDate(strFExpiryDate);
                etFExpiryDate.setText(modelEntry.getFExpiryDate());
            }
            catch (Exception ex)
            {

            }
        }

    }

    /**
     * 单位转换
     */
    public void UnitTranslation() {
        // The conversion calls run off the UI thread via runThread; only the view updates are
        // posted back with runUiThread.
        showProgressDialog("正在进行单位转换...");
        runThread("initData", new Runnable() {
            @Override
            public void run() {
                // The due quantity is converted from FBaseUnitId and the entered quantity from the
                // previous unit, both to the newly chosen FUnitId. FMustQty and FAllMustQty get the
                // same value.
                double dMustQty = AppUtils.convertQty(modelEntry.getFMaterialId(), modelEntry.getFBaseUnitId(), modelEntry.getFBaseUnitQty(), modelEntry.getFUnitId());
                modelEntry.setFMustQty(dMustQty);
                modelEntry.setFAllMustQty(dMustQty);
                double dQty = AppUtils.convertQty(modelEntry.getFMaterialId(), lPrevUnitId, modelEntry.getFQty(), modelEntry.getFUnitId());
                modelEntry.setFQty(dQty);
                dismissProgressDialog();
                // Views may only be touched on the UI thread, so the converted values are shown
                // from here.
                runUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Plain string concatenation of a double, so a quantity of 12 is shown as
                        // "12.0".
                        tvFMUSTQTY.setText(modelEntry.getFMustQty()+"");
                        etFREALQTY.setText(modelEntry.getFQty()+"");
                    }
                });
            }
        });
    }

    @Override
    public void onDialogButtonClick(int which, boolean isPositive) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters: initView must run before initData writes into the views, and
        // initEvent comes last so that loading the stored produce date does not fire the watcher
        // and overwrite the stored expiry date.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_notice_to_out_stock_bill_edit);
        initView();
        initData();
        initEvent();
    }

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
    }

    public void initData() {
        intent = getIntent();
        // If the extra is missing, modelEntry stays null and the block below is skipped, leaving
        // every field empty.
        modelEntry = (SaleOrderEntry) intent.getSerializableExtra("modelEntry");
        if (modelEntry != null) {
            tvFMaterialId_FNumber.setText(modelEntry.getFMaterialId_FNumber());
            tvFMaterialId_FName.setText(modelEntry.getFMaterialId_FName());
            tvFAuxPropId_FNumber.setText(modelEntry.getFAuxPropId_FName());
            tvFStockId_FNumber.setText(modelEntry.getFStockId_FNumber());

            // The stock name appears only as a hint, so the box stays empty for scanned or typed
            // stock barcodes.
            if(!modelEntry.getFStockId_FName().equals("")){
                etFStockId_FName.setHint(modelEntry.getFStockId_FName());
            }else {
                etFStockId_FName.setHint(R.string.can_stock_zone);
            }
            tvFStockLocId_FNumber.setText(modelEntry.getFStockLocId_FName());
            // The location row is shown when the entry already has a location id above zero or
            // location management is open for it.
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
                BillViewHelper.setViewsVisibility(this, R.id.llFProduceDate, View.VISIBLE,R.id.llFExpiryDate,View.VISIBLE);
            } else {
                BillViewHelper.setViewsVisibility(this, R.id.llFProduceDate, View.GONE,R.id.llFExpiryDate,View.GONE);
            }

            if(modelEntry.getFIsSNManage()){
                findViewById(R.id.llFIsSNManage).setVisibility(View.VISIBLE);
            }else {
                findViewById(R.id.llFIsSNManage).setVisibility(View.GONE);
            }


            tvFUnitId_FName.setText(modelEntry.getFUnitId_FName());

            BillViewHelper.setMustQtyText(modelEntry, new StringBuilder(), "", tvFMUSTQTY);
            BillViewHelper.setQtyText(modelEntry, new StringBuilder(), "", etFREALQTY);
            etFLot_Text.setText(modelEntry.getFLot_Text());
            etFProduceDate.setText(modelEntry.getFProduceDate());
            etFExpiryDate.setText(modelEntry.getFExpiryDate());
            etFNote.setText(modelEntry.getFNote());
            // The serial label is only written for SN-managed items; its row is already hidden
            // otherwise.
            if(modelEntry.getFIsSNManage()){
                if(modelEntry.getListSN() != null && modelEntry.getListSN().size() > 0){
                    tvFSN.setText(BillViewHelper.newBuilderFrom("序列号数量:").append(modelEntry.getListSN().size()).toString());
                }else {
                    tvFSN.setText("未录入序列号！");
                }
            }
        }
    }

    public void initEvent() {
        BillViewHelper.setClickListeners(this, R.id.btn_save, this, R.id.llFAuxPropId, this);
        BillViewHelper.setClickListeners(this,R.id.llFIsSNManage, this,R.id.llFUnitId, this);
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
                // Only text that passes startsWithStockPrefix is treated as a stock barcode; any
                // other text typed into the box is left alone.
                String strQrCode = etFStockId_FName.getText().toString().trim();
                if (BillViewHelper.startsWithStockPrefix(WmsApplication.instance, strQrCode)) {
                    BarCodeSetting stockSetting = BarCodeHelper.parseBarCode(strQrCode);
                    // copyStockLocId below takes the stock name from the barcode, so the hint
                    // shows the scanned stock's name.
                    modelEntry.setFStockId(stockSetting.getFStockId());
                    modelEntry.setFStockId_FNumber(stockSetting.getFStockId_FNumber());

                    // A positive result from copyStockLocId means the barcode carried a location,
                    // which is then copied and opened; otherwise every location field is cleared
                    // and location is turned off.
                    if(BillViewHelper.copyStockLocId(stockSetting, modelEntry)>0){
                        modelEntry.setFStockLocId(stockSetting.getFStockLocId());
                        modelEntry.setFStockLocId_FNumber(stockSetting.getFStockLocId_FNumber());
                        modelEntry.setFStockLocId_FName(stockSetting.getFStockLocId_FName());
                        modelEntry.setFIsOpenLocation(true);
                    }else {
                        modelEntry.setFStockLocId(0L);
                        modelEntry.setFStockLocId_FNumber("");
                        modelEntry.setFStockLocId_FName("");
                        modelEntry.setFIsOpenLocation(false);
                    }

                    tvFStockId_FNumber.setText(modelEntry.getFStockId_FNumber());
                    // The box is cleared after parsing, so the next scan starts fresh while the
                    // hint shows the stock name.
                    etFStockId_FName.setText("");
                    if(!modelEntry.getFStockId_FName().equals("")){
                        etFStockId_FName.setHint(modelEntry.getFStockId_FName());
                    }else {
                        etFStockId_FName.setHint(R.string.can_stock_zone);
                    }
                    tvFStockLocId_FNumber.setText(modelEntry.getFStockLocId_FName());
                    // Here visibility depends only on the location id, so a scanned stock without
                    // a location hides the row.
                    if (modelEntry.getFStockLocId() > 0) {
                        findViewById(R.id.llUserStockLoc).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.llUserStockLoc).setVisibility(View.GONE);
                    }
                }
            }
        });

        etFProduceDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recomputes on each change, so any manually typed expiry date is replaced
                // whenever the produce date is edited.
                CulFExpiryDate();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers return without RESULT_OK and leave modelEntry untouched.
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            // ControlId chooses which field to update; the chosen row itself comes from the static
            // SelectBaseData, not from this intent.
            String strControlId = bundle.getString("ControlId");

            if (strControlId.equals("tvFStockId_FNumber")) {
                if (BaseDataListActivity.SelectBaseData != null) {
                    tvFStockId_FNumber.setText(BaseDataListActivity.SelectBaseData.getFNumber());
                    modelEntry.setFStockId(BaseDataListActivity.SelectBaseData.getFID());
                    modelEntry.setFStockId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                    modelEntry.setFStockId_FName(BaseDataListActivity.SelectBaseData.getFName());
                    if(!modelEntry.getFStockId_FName().equals("")){
                        etFStockId_FName.setHint(modelEntry.getFStockId_FName());
                    }else {
                        etFStockId_FName.setHint(R.string.can_stock_zone);
                    }
                    // A new stock invalidates the old location, so its id, number and name are
                    // reset before the location flag is decided.
                    tvFStockLocId_FNumber.setText("");
                    modelEntry.setFStockLocId(0L);
                    modelEntry.setFStockLocId_FNumber("");
                    modelEntry.setFStockLocId_FName("");

                    // FEx01 "1" on the selected stock turns location handling on and shows the
                    // location row; any other value turns it off and hides the row.
                    if(BaseDataListActivity.SelectBaseData.getFEx01().equals("1")){
                        BillViewHelper.setLocationOpen(true, modelEntry, this, R.id.llUserStockLoc, View.VISIBLE);
                    }else {
                        BillViewHelper.setLocationOpen(false, modelEntry, this, R.id.llUserStockLoc, View.GONE);
                    }
                }
            } else if (strControlId.equals("tvFStockLocId_FNumber")) {
                if (BaseDataListActivity.SelectBaseData != null) {
                    tvFStockLocId_FNumber.setText(BaseDataListActivity.SelectBaseData.getFName());
                    modelEntry.setFStockLocId(BaseDataListActivity.SelectBaseData.getFID());
                    modelEntry.setFStockLocId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                    modelEntry.setFStockLocId_FName(BaseDataListActivity.SelectBaseData.getFName());
                }
            } else if (strControlId.equals("tvFAuxPropId_FNumber")) {
                if (BaseDataListActivity.SelectBaseData != null) {
                    tvFAuxPropId_FNumber.setText(BaseDataListActivity.SelectBaseData.getFName());
                    modelEntry.setFAuxPropId(BaseDataListActivity.SelectBaseData.getFID());
                    modelEntry.setFAuxPropId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                    modelEntry.setFAuxPropId_FName(BaseDataListActivity.SelectBaseData.getFName());
                }
            } else if (strControlId.equals("SearchWord")){
               String strSearch = bundle.getString("result");
               // The search result goes into the stock box and therefore through the same barcode
               // watcher as a scan.
               etFStockId_FName.setText(strSearch);
            }else if(strControlId.equals("EditListSN")){
                // The serial screen returns its list under the key "modelEntry", and that list
                // replaces the entry's serials as a whole.
                ArrayList list = (ArrayList) bundle.getSerializable("modelEntry");
                modelEntry.setListSN(list);
                tvFSN.setText(BillViewHelper.newBuilderFrom("序列号数量:").append(list.size()).toString());
            }else if (strControlId.equals("tvFUnitId_FName")) {
                if (BaseDataListActivity.SelectBaseData != null) {
                    tvFUnitId_FName.setText(BaseDataListActivity.SelectBaseData.getFName());
                    // The old unit is captured before it is overwritten, because UnitTranslation
                    // converts the entered quantity from lPrevUnitId to the new FUnitId.
                    lPrevUnitId = modelEntry.getFUnitId();
                    modelEntry.setFUnitId(BaseDataListActivity.SelectBaseData.getFID());
                    modelEntry.setFUnitId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                    modelEntry.setFUnitId_FName(BaseDataListActivity.SelectBaseData.getFName());
                    UnitTranslation();
                }
            }
        }
    }

}
