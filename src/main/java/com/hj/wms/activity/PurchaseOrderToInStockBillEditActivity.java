/*
 * Edits one purchase-order line before it is pushed into an in-stock bill. The entry arrives
 * serialized in the launching intent, is shown in the form and, once saved, is returned to the
 * caller. The stock zone field also acts as a scan target: text that starts with the stock prefix
 * is parsed as a barcode and rewrites the warehouse and location on the entry, and the QR button
 * and a "SearchWord" result both feed text into that field. Warehouse, location and auxiliary
 * property are picked through BaseDataListActivity, whose static SelectBaseData is read back in
 * onActivityResult under the ControlId that was sent. Editing the produce date recomputes the
 * expiry date, and every handler reads and changes the shared modelEntry.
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
import com.hj.wms.model.BaseDataFormModel;
import com.hj.wms.model.PurchaseOrderEntry;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;



//采购订单下推采购入库单编辑界面
public class PurchaseOrderToInStockBillEditActivity extends BaseActivity implements View.OnClickListener, AlertDialog.OnDialogButtonClickListener {
    public static final String TAG = "PurchaseOrderToInStockBillEditActivity";

    /**
     * Entry being edited, read from the "modelEntry" intent extra in initData. The handlers change
     * it in place, and save sends this same object back. It stays null when the extra is absent,
     * and initData then leaves the views unfilled.
     */
    public PurchaseOrderEntry modelEntry = null;

    public TextView tvFMaterialId_FNumber;//物料
    public TextView tvFMaterialId_FName;//物料名称
    public TextView tvFStockId_FNumber;//仓库
    public EditText etFStockId_FName;//库区
    public TextView tvFStockLocId_FNumber;//货位
    public TextView tvFAuxPropId_FNumber;//商品属性
    public TextView tvFUnitId_FName;//辅助单位
    public TextView tvFMUSTQTY;//必入数量
    public EditText etFREALQTY;//实际入数量
    public EditText etFLot_Text;//批号
    public EditText etFProduceDate;//生产日期
    public EditText etFExpiryDate;//有效期至
    public EditText etFNote;//备注

    /**
     * Stores the entry under the key "modelEntry", the same key initData reads. The caller should
     * start this activity for a result, because the edited entry only comes back through
     * setResult.
     */
    public static Intent createIntent(Context context, PurchaseOrderEntry modelEntry) {
       return BillViewHelper.newIntentWithSerializable(context, PurchaseOrderToInStockBillEditActivity.class, "modelEntry", modelEntry);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super. onCreate(savedInstanceState);
        // initView must run before initData and initEvent, since both dereference the view fields
        // it assigns.
        setContentView(R.layout.activity_purchase_order_to_in_stock_bill_edit);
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
        tvFMUSTQTY = (TextView) findViewById(R.id.tvFMUSTQTY);
        etFREALQTY= (EditText) findViewById(R.id.etFREALQTY);
        etFLot_Text = (EditText) findViewById(R.id.etFLot_Text);
        etFProduceDate = (EditText) findViewById(R.id.etFProduceDate);
        etFExpiryDate = (EditText) findViewById(R.id.etFExpiryDate);
        etFNote = (EditText) findViewById(R.id.etFNote);
    }

    public void initData() {

        intent = getIntent();
        modelEntry = (PurchaseOrderEntry) intent.getSerializableExtra("modelEntry");
        if (modelEntry != null) {
            tvFMaterialId_FNumber.setText(modelEntry.getFMaterialId_FNumber());
            tvFMaterialId_FName.setText(modelEntry.getFMaterialId_FName());
            tvFAuxPropId_FNumber.setText(modelEntry.getFAuxPropId_FName());
            tvFStockId_FNumber.setText(modelEntry.getFStockId_FNumber());
            // The stock zone field shows the warehouse name only as a hint and keeps its text
            // empty, so the scan watcher only ever sees new input. An empty name falls back to the
            // can_stock_zone string resource.
            if(!modelEntry.getFStockId_FName().equals("")){
                etFStockId_FName.setHint(modelEntry.getFStockId_FName());
            }else{
                etFStockId_FName.setHint(R.string.can_stock_zone);
            }
            tvFStockLocId_FNumber.setText(modelEntry.getFStockLocId_FName());
            // The location row is shown when the entry already has a location id above zero or
            // location management is open for it.
            if (modelEntry.getFStockLocId() > 0 || modelEntry.getFIsOpenLocation()){
                findViewById(R.id.llUserStockLoc).setVisibility(View.VISIBLE);
            }else {
                findViewById(R.id.llUserStockLoc).setVisibility(View.GONE);
            }

            // The lot row is shown only for batch-managed materials, and save then refuses an
            // empty lot.
            if(modelEntry.getFIsBatchManage()) {
                findViewById(R.id.llFLot_Text).setVisibility(View.VISIBLE);
            }else{
                findViewById(R.id.llFLot_Text).setVisibility(View.GONE);
            }
            // The produce-date and expiry-date rows are shown or hidden together, following the
            // shelf-life flag.
            if(modelEntry.getFIsKFPeriod()) {
                BillViewHelper.setViewsVisibility(this, R.id.llFProduceDate, View.VISIBLE,R.id.llFExpiryDate, View.VISIBLE);
            }else{
                BillViewHelper.setViewsVisibility(this, R.id.llFProduceDate, View.GONE,R.id.llFExpiryDate,View.GONE);
            }
            tvFUnitId_FName.setText(modelEntry.getFUnitId_FName());
            // Required quantity goes into read-only text, while the actual quantity is pre-filled
            // into the editable field that save parses back into FQty.
            BillViewHelper.setMustQtyText(modelEntry, new StringBuilder(), "", tvFMUSTQTY);
            BillViewHelper.setQtyText(modelEntry, new StringBuilder(), "", etFREALQTY);
            etFLot_Text.setText(modelEntry.getFLot_Text());
            etFProduceDate.setText(modelEntry.getFProduceDate());
            etFExpiryDate.setText(modelEntry.getFExpiryDate());
            etFNote.setText(modelEntry.getFNote());

        }
    }

    public void initEvent() {

        // This activity is the click listener for save, the auxiliary property, warehouse and
        // location rows and the QR button; onClick dispatches on the view id.
        BillViewHelper.setClickListeners(this,R.id.btn_save, this, R.id.llFAuxPropId, this);
        BillViewHelper.setClickListeners(this,R.id.llUserStock, this, R.id.llUserStockLoc, this);
        findViewById(R.id.btn_qrcode).setOnClickListener(this);

        //注：在EditText值发生改变时，系统调用下面方法
        etFStockId_FName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = etFStockId_FName.getText().toString().trim();
                // Only text that starts with the stock prefix is handled. Any other typed text is
                // left alone, so partial input does not touch the entry.
                if(BillViewHelper.startsWithStockPrefix(WmsApplication.instance, text) ) {
                    BarCodeSetting bcSetting = BarCodeHelper.parseBarCode(text);
                    modelEntry.setFStockId(bcSetting.getFStockId());
                    modelEntry.setFStockId_FNumber(bcSetting.getFStockId_FNumber());
                    boolean isStockLocOpen = false;
                    // A positive result from copyStockLocId takes the location from the barcode
                    // and marks location open. Otherwise the location is reset to 0 and empty
                    // strings, so a location from the previous warehouse does not stay attached to
                    // the scanned one.
                    if (BillViewHelper.copyStockLocId(bcSetting, modelEntry) > 0) {
                        modelEntry.setFStockLocId(bcSetting.getFStockLocId());
                        modelEntry.setFStockLocId_FNumber(bcSetting.getFStockLocId_FNumber());
                        modelEntry.setFStockLocId_FName(bcSetting.getFStockLocId_FName());
                        isStockLocOpen = true;
                    } else {//没设置货位
                        modelEntry.setFStockLocId(0);
                        modelEntry.setFStockLocId_FNumber("");
                        modelEntry.setFStockLocId_FName("");
                    }
                    // The open-location flag follows whether the barcode carried a location, so
                    // scanning a warehouse without one turns it off.
                    modelEntry.setFIsOpenLocation(isStockLocOpen);

                    tvFStockId_FNumber.setText(modelEntry.getFStockId_FNumber());
                    // Clearing the field makes it ready for the next scan. The setText call fires
                    // this watcher again with the empty text.
                    etFStockId_FName.setText("");
                    if(!modelEntry.getFStockId_FName().equals("")){
                        etFStockId_FName.setHint(modelEntry.getFStockId_FName());
                    }else{
                        etFStockId_FName.setHint(R.string.can_stock_zone);
                    }
                    tvFStockLocId_FNumber.setText(modelEntry.getFStockLocId_FName());
                    // Here visibility depends only on the location id. Because isStockLocOpen was
                    // set from the same condition, this matches the id-or-open rule used in
                    // initData.
                    if (modelEntry.getFStockLocId() > 0) {
                        findViewById(R.id.llUserStockLoc).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.llUserStockLoc).setVisibility(View.GONE);
                    }
                }
            }
        });

        //注：在EditText值发生改变时，系统调用下面方法
        etFProduceDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The expiry date is recomputed on every change to the produce date. Text that
                // does not yet parse as a full date leaves the expiry date as it was, because
                // CulFExpiryDate catches the parse failure.
                CulFExpiryDate();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }
    /*计算有效期至*/
    public void CulFExpiryDate(){
        // Parses the produce date as yyyy-MM-dd and adds FExpPeriod in the unit named by FExpUnit:
        // D or 日 for days, M or 月 for months, Y or 年 for years. The result is formatted back and
        // written to both the entry and the field. For example, a period of 10 with unit D gives
        // ten days after the produce date. A produce date on the 31st plus 1 M lands on the last
        // day of the next month, because Calendar.add clamps the day. Any other unit adds nothing,
        // so the expiry date equals the produce date.
        if(modelEntry.getFIsKFPeriod()) { //启用保质期

            int unit = Calendar.DAY_OF_MONTH;
            DateFormat sdf = BillViewHelper.createDateFormat("yyyy-MM-dd",false);
            Date date;
            try {
                date = sdf.parse(etFProduceDate.getText().toString());
                Calendar cDay = Calendar.getInstance();
                cDay.setTime(date);

                if(modelEntry.getFExpUnit().equals("D")|| modelEntry.getFExpUnit().equals("日"))
                {
                    unit=Calendar.DAY_OF_MONTH;
                    cDay.add(unit, modelEntry.getFExpPeriod());
                }
                else if(modelEntry.getFExpUnit().equals("M")|| modelEntry.getFExpUnit().equals("月"))
                {
                    unit=Calendar.MONTH;
                    cDay.add(unit, modelEntry.getFExpPeriod());
                }

                else if(modelEntry.getFExpUnit().equals("Y")|| modelEntry.getFExpUnit().equals("年"))
                {
                    unit=Calendar.YEAR;
                    cDay.add(unit, modelEntry.getFExpPeriod());
                }
                String rdate = sdf.format(cDay.getTime());
                modelEntry.setFExpiryDate(rdate);
                etFExpiryDate.setText(modelEntry.getFExpiryDate());

            } catch (Exception e) {
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled pick leaves the entry unchanged. ControlId
        // echoes the value onClick sent to BaseDataListActivity, or is "SearchWord".
        if (resultCode == RESULT_OK) {
            final Bundle bd = data.getExtras();
            String ControlId = bd.getString("ControlId");
            if (ControlId.equals("tvFStockId_FNumber")){
                // The picked record comes back through the static SelectBaseData, not through the
                // intent. A null value skips the update.
                if (BaseDataListActivity.SelectBaseData != null) {
                    tvFStockId_FNumber.setText(BaseDataListActivity.SelectBaseData.getFNumber());
                    modelEntry.setFStockId(BaseDataListActivity.SelectBaseData.getFID());
                    modelEntry.setFStockId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                    modelEntry.setFStockId_FName(BaseDataListActivity.SelectBaseData.getFName());
                    if(!modelEntry.getFStockId_FName().equals("")){
                        etFStockId_FName.setHint(modelEntry.getFStockId_FName());
                    }else{
                        etFStockId_FName.setHint(R.string.can_stock_zone);
                    }
                    // Choosing a new warehouse clears the location on screen and on the entry, so
                    // a location from another warehouse is never kept.
                    tvFStockLocId_FNumber.setText("");
                    modelEntry.setFStockLocId(0);
                    modelEntry.setFStockLocId_FNumber("");
                    modelEntry.setFStockLocId_FName("");
                    // If FEx01 equals "1", setLocationOpen is called with true and VISIBLE for the
                    // location row. Any other value passes false and GONE.
                    if(BaseDataListActivity.SelectBaseData.getFEx01().equals("1")){
                        BillViewHelper.setLocationOpen(true, modelEntry,this, R.id.llUserStockLoc, View.VISIBLE);
                    }else{
                        BillViewHelper.setLocationOpen(false, modelEntry,this, R.id.llUserStockLoc, View.GONE);
                    }
                }
            }else if  (ControlId.equals("tvFStockLocId_FNumber")) {//注：在list界面，保存选择的值
                if (BaseDataListActivity.SelectBaseData != null) {
                    tvFStockLocId_FNumber.setText(BaseDataListActivity.SelectBaseData.getFName());
                    modelEntry.setFStockLocId(BaseDataListActivity.SelectBaseData.getFID());
                    modelEntry.setFStockLocId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                    modelEntry.setFStockLocId_FName(BaseDataListActivity.SelectBaseData.getFName());
                }
            }else if  (ControlId.equals("tvFAuxPropId_FNumber")) {//注：在list界面，保存选择的值
                if (BaseDataListActivity.SelectBaseData != null) {
                    tvFAuxPropId_FNumber.setText(BaseDataListActivity.SelectBaseData.getFName());
                    modelEntry.setFAuxPropId(BaseDataListActivity.SelectBaseData.getFID());
                    modelEntry.setFAuxPropId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                    modelEntry.setFAuxPropId_FName(BaseDataListActivity.SelectBaseData.getFName());
                }
            }else if  (ControlId.equals("SearchWord")) {
               // The search result is written into the stock zone field, which runs the same
               // barcode watcher as a scan.
               String  FNumeric = bd.getString("result");
                etFStockId_FName.setText(FNumeric);
            }
        }
    }

    @Override
    public void onDialogButtonClick(int requestCode, boolean isPositive) {

    }

    @Override
    public void onClick(View v) {
        BaseActivity context;
        BaseDataFormModel form;
        String ControlId;
        switch (v.getId()) {
            case R.id.btn_qrcode: {
                // The scanned content goes into the stock zone field, so a stock barcode takes the
                // watcher path. The return skips the list-launch code at the end of onClick.
                QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult result) {
                        etFStockId_FName.setText(result.getContent());
                    }
                });
                return;
            }
            case R.id.btn_save: {

            // Quantity is parsed first. A bad number shows a toast and keeps the activity open,
            // with the entry unchanged.
            double FQty;
            try {
                FQty = BillViewHelper.parseDoubleText(etFREALQTY);
            } catch (NumberFormatException e) {
                showShortToast("数量格式错误！");
                return;
            }
            modelEntry.setFQty(FQty);
            //物料启用批号管理
            BillViewHelper.setLotTextFromText(etFLot_Text, modelEntry);
            // Lot, dates and note are copied from the fields into the entry before the checks,
            // because every check below reads the entry and not the views.
            BillViewHelper.setProduceDateFromText(etFProduceDate, modelEntry);
            BillViewHelper.setExpiryDateFromText(etFExpiryDate, modelEntry);
            BillViewHelper.setNoteFromText(etFNote, modelEntry);
            // Checks run in order: lot for batch-managed materials, then produce date, then expiry
            // date, then the format of both dates. The first failure shows its toast and returns
            // without setting a result.
            if(modelEntry.getFIsBatchManage()  && modelEntry.getFLot_Text().equals("")) {
                showShortToast("物料启用批号管理，批号不能为空！");
                return;
            }
            if(modelEntry.getFIsKFPeriod() && modelEntry.getFProduceDate().equals("")) {
                showShortToast("物料启用保质期管理，生产日期不能为空！");
                return;
            }
            if(modelEntry.getFIsKFPeriod() && modelEntry.getFExpiryDate().equals("")) {
                showShortToast("物料启用保质期管理，有效期至不能为空！");
                return;
            }
            if(modelEntry.getFIsKFPeriod()  && !modelEntry.getFProduceDate().equals("")) {
                // The regex checks only the digit-dash shape. The parse that follows is a second
                // check, and its failure shows the same kind of toast.
                Pattern pm = Pattern.compile("[0-9]{4}-[0-9]{2}-[0-9]{2}");
                if ( !BillViewHelper.matchesProduceDate(modelEntry,pm)) {
                    showShortToast("生产日期格式错误！");
                    return;
                }
                DateFormat sdf = BillViewHelper.createDateFormat("yyyy-MM-dd",false);
                Date date;
                try {
                    date = sdf.parse(modelEntry.getFProduceDate());
                } catch (Exception e) {
                    showShortToast("生产日期格式错误！");
                    return;
                }
            }

            if(modelEntry.getFIsKFPeriod()  && !modelEntry.getFExpiryDate().equals("")) {
                Pattern pm = Pattern.compile("[0-9]{4}-[0-9]{2}-[0-9]{2}");
                if ( !BillViewHelper.matchesExpiryDate(modelEntry, pm)) {
                    showShortToast("有效期至格式错误！");
                    return;
                }
                DateFormat sdf = BillViewHelper.createDateFormat("yyyy-MM-dd",false);
                Date date;
                try {
                    date = sdf.parse(modelEntry.getFExpiryDate());
                } catch (Exception e) {
                    showShortToast("有效期至格式错误！格式为yyyy-MM-dd");
                    return;
                }
            }

            // The result carries ControlId "EditmodelEntry" and the edited entry under
            // "modelEntry", so the caller's result handler can recognise it.
            Intent intent = BillViewHelper.emptyIntentFrom(this);
            BillViewHelper.putStringExtra("ControlId", "EditmodelEntry", intent)
                    .putExtra("modelEntry", modelEntry);
            setResult(RESULT_OK, intent);
            finish();
            return;
        }

            case R.id.llFAuxPropId://辅助属性
                ControlId = "tvFAuxPropId_FNumber";
                context = this.context;
                form = BaseDataForms.auxPropForm;//辅助属性
                // The auxiliary property list is filtered by the entry's material before launch.
                form = BillViewHelper.setFilterByMaterial(modelEntry, new StringBuilder(), "", form);//注：根据物料过滤
                break;
            case R.id.llUserStock://仓库
                ControlId = "tvFStockId_FNumber";
                context = this.context;
                form = BaseDataForms.stockForm;//仓库
                break;
            case R.id.llUserStockLoc://货位
                ControlId = "tvFStockLocId_FNumber";
                context = this.context;
                form = BaseDataForms.stockLocForm;//货位
                // The location list is filtered by the entry's warehouse, so the location picked
                // depends on the warehouse chosen first.
                form = BillViewHelper.setFilterByStockId(modelEntry, new StringBuilder(), "", form);//注：根据仓库过滤
                break;
            // Any other id returns here. Every path that reaches the launch below has therefore
            // assigned ControlId, context and form.
            default:
                return;
        }
        // Request code 1 is passed, but onActivityResult does not check it; it tells results apart
        // by ControlId.
        Intent intent = BaseDataListActivity.createIntent(context, form, ControlId);
        toActivity(intent, 1);
    }
}
