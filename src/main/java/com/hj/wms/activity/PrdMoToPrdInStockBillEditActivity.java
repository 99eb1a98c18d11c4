/*
 * Edits one production-in-stock entry passed in as a serializable extra, then hands the edited
 * entry back to the calling screen. onCreate binds the widgets, copies the entry into them and
 * sets which rows are visible, then registers listeners. The warehouse name field also takes
 * barcodes: typed, scanned or search text is parsed there into warehouse and location ids. Picker
 * screens report back through onActivityResult, which reads the chosen record from the static
 * BaseDataListActivity.SelectBaseData and branches on the returned ControlId. Every handler
 * changes the shared modelEntry in place, and the save button checks it before returning it with
 * RESULT_OK.
 */
package com.hj.wms.activity;

import cn.bertsir.zbar.QrManager;
import zuo.biao.library.ui.AlertDialog;
import zuo.biao.library.base.BaseActivity;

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
import com.hj.wms.model.PrdInstockEntry;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * One onClick serves every clickable row and button registered in initEvent and branches on the
 * view id. The dialog callback is left empty.
 */
public class PrdMoToPrdInStockBillEditActivity extends BaseActivity implements View.OnClickListener, AlertDialog.OnDialogButtonClickListener {
    public static final String TAG = "PrdMoToPrdInStock";

    //region 1，声明控件
    public TextView tvFMaterialId_FNumber = null;//物料编码
    public TextView tvFMaterialId_FName = null;//物料名称
    public TextView tvFAuxPropId_FNumber = null;//辅助属性
    public TextView tvFStockId_FNumber = null;//仓库编码
    /**
     * This EditText is a barcode input, not a display. Its hint shows the warehouse name, and its
     * text is cleared once a warehouse barcode has been parsed.
     */
    public EditText etFStockId_FName = null;//仓库名称
    public TextView tvFStockLocId_FNumber = null;//库位
    public TextView tvFInStockName = null;//入库类型
    public TextView tvFSN = null;//序列号
    public TextView tvFUnitId_FName = null;//单位
    public TextView tvFMUSTQTY = null;//应收数量
    public EditText etFREALQTY = null;//实收数量
    public EditText etFLot_Text = null;//批号
    public EditText etFProduceDate = null;//生产日期
    public EditText etFExpiryDate = null;//有效期至
    public EditText etFNote = null;//备注

    /**
     * The entry under edit, read from the intent in initData. Handlers change it in place, and the
     * save button returns this same object.
     */
    public PrdInstockEntry modelEntry = null;

    //endregion

    //region 4，onCreate方法，框架

    public static Intent createIntent(Context context, PrdInstockEntry modelEntry) {
        // The key "modelEntry" must match the one initData reads with getSerializableExtra.
        return BillViewHelper.newIntentWithSerializable(context, PrdMoToPrdInStockBillEditActivity.class ,"modelEntry", modelEntry);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, which writes into the bound widgets. initEvent runs
        // last, so setting the produce date text in initData does not fire its watcher and
        // overwrite the stored expiry date.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prd_mo_to_prd_in_stock_bill_edit);
        initView();
        initData();
        initEvent();
    }

    //endregion

    //region 5，findViewById方法
    public void initView() {
        //region 1.2，绑定控件
        tvFMaterialId_FNumber = findViewById(R.id.tvFMaterialId_FNumber);//物料编码
        tvFMaterialId_FName = findViewById(R.id.tvFMaterialId_FName);//物料名称
        tvFAuxPropId_FNumber = findViewById(R.id.tvFAuxPropId_FNumber);//辅助属性
        tvFStockId_FNumber = findViewById(R.id.tvFStockId_FNumber);//仓库编码
        etFStockId_FName = findViewById(R.id.etFStockId_FName);//仓库名称
        tvFStockLocId_FNumber = findViewById(R.id.tvFStockLocId_FNumber);//库位
        tvFInStockName = findViewById(R.id.tvFInStockName);//入库类型
        tvFSN = findViewById(R.id.tvFSN);//序列号
        tvFUnitId_FName = findViewById(R.id.tvFUnitId_FName);//单位
        tvFMUSTQTY = findViewById(R.id.tvFMUSTQTY);//应收数量
        etFREALQTY = findViewById(R.id.etFREALQTY);//实收数量
        etFLot_Text= findViewById(R.id.etFLot_Text);//批号
        etFProduceDate = findViewById(R.id.etFProduceDate);//生产日期
        etFExpiryDate = findViewById(R.id.etFExpiryDate);//有效期至
        etFNote = findViewById(R.id.etFNote);//备注

        //endregion
    }

    public void initData() {

        //region 1.2，接收传值modelEntry
        intent = getIntent();
        modelEntry = (PrdInstockEntry) intent.getSerializableExtra("modelEntry");
        //endregion

        if(modelEntry!=null) {
            tvFMaterialId_FNumber.setText(modelEntry.getFMaterialId_FNumber());//物料编码
            tvFMaterialId_FName.setText(modelEntry.getFMaterialId_FName());//物料名称
            tvFAuxPropId_FNumber.setText(modelEntry.getFAuxPropId_FName());//辅助属性
            // The aux property row shows the name and falls back to the number when the name is
            // empty. The name getter must return non-null here.
            if (modelEntry.getFAuxPropId_FName().equals("")) {
                tvFAuxPropId_FNumber.setText(modelEntry.getFAuxPropId_FNumber());
            }
            tvFStockId_FNumber.setText(modelEntry.getFStockId_FNumber());//仓库编码
            // Only the hint is set, so the field's text stays empty for a barcode. An empty name
            // falls back to the can_stock_zone string resource.
            if (!modelEntry.getFStockId_FName().equals("")) {
                etFStockId_FName.setHint(modelEntry.getFStockId_FName());//仓库名称
            } else {
                etFStockId_FName.setHint(R.string.can_stock_zone);
            }
            tvFInStockName.setText(modelEntry.getFInStockName() );//入库类型
            tvFStockLocId_FNumber.setText(modelEntry.getFStockLocId_FName());//库位名称
            // The location row is shown when the entry already holds a location id above zero or
            // location management is open for it.
            if (modelEntry.getFStockLocId()>0 || modelEntry.getFIsOpenLocation()) {
                findViewById(R.id.llUserStockLoc).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.llUserStockLoc).setVisibility(View.GONE);
            }
            // The in-stock type row is hidden when the type is null or empty.
            if (modelEntry.getFInStockType() == null || modelEntry.getFInStockType().equals("")) {
                findViewById(R.id.llFInStockType).setVisibility(View.GONE);
            } else {
                findViewById(R.id.llFInStockType).setVisibility(View.VISIBLE);
            }
            if (modelEntry.getFIsBatchManage()) {
                findViewById(R.id.llFLot_Text).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.llFLot_Text).setVisibility(View.GONE);
            }
            // Shelf-life management shows both the produce date and expiry date rows, or hides
            // both.
            if (modelEntry.getFIsKFPeriod()) {
                BillViewHelper.setViewsVisibility(this,R.id.llFProduceDate,View.VISIBLE,R.id.llFExpiryDate,View.VISIBLE);
            } else {
                BillViewHelper.setViewsVisibility(this,R.id.llFProduceDate, View.GONE,R.id.llFExpiryDate,View.GONE);
            }
            if (modelEntry.getFIsSNManage()) {
                findViewById(R.id.llFIsSNManage).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.llFIsSNManage).setVisibility(View.GONE);
            }
            tvFUnitId_FName.setText(modelEntry.getFUnitId_FName());//单位
            // Both quantity fields are filled by helpers, each given a fresh StringBuilder and an
            // empty string.
            BillViewHelper.setMustQtyText(modelEntry,new StringBuilder(),"",tvFMUSTQTY);//应收数量
            BillViewHelper.setQtyText(modelEntry,new StringBuilder(),"",etFREALQTY);//实收数量
            etFLot_Text.setText(modelEntry.getFLot_Text());//批号
            etFProduceDate.setText(modelEntry.getFProduceDate());//生产日期
            etFExpiryDate.setText(modelEntry.getFExpiryDate());//有效期至
            etFNote.setText(modelEntry.getFNote());//备注
            if (modelEntry.getFIsSNManage()) {
                // The serial row shows a "not entered" message for a null or empty list, otherwise
                // the count. For example, three serials display as "序列号数量:3".
                tvFSN.setText(modelEntry.getListSN() == null || modelEntry.getListSN().size() <= 0 ? "未录入序列号！" : BillViewHelper.newBuilderFrom("序列号数量:").append(modelEntry.getListSN().size()).toString());
            }
        }
    }

    public void initEvent() {
        // Each call pairs view ids with this listener. All six ids end up in onClick.
        BillViewHelper.setClickListeners(this,
                R.id.btn_save,this,
                R.id.llFAuxPropId,this);
        BillViewHelper.setClickListeners(this,
                R.id.llFIsSNManage,this,
                R.id.llUserStock,this);
        BillViewHelper.setClickListeners(this,
                R.id.llUserStockLoc,this,
                R.id.btn_qrcode,this);
        //region 仓库，触发后续事件
        etFStockId_FName.addTextChangedListener(new TextWatcher() {

            @Override

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // The handler acts on trimmed text. Text that does not start with the warehouse
                // prefix the application recognises is left in the field as typed.
                String barcode = etFStockId_FName.getText().toString().trim();
                if (BillViewHelper.startsWithStockPrefix(WmsApplication.instance,barcode)) {
                    BarCodeSetting barCodeSetting = BarCodeHelper.parseBarCode(barcode);//解析条码
                    modelEntry.setFStockId(barCodeSetting.getFStockId());
                    modelEntry.setFStockId_FNumber(barCodeSetting.getFStockId_FNumber());
                    // When the helper returns above zero, the location id, number and name from
                    // the barcode are copied and location management is turned on. Otherwise all
                    // location fields are cleared and it is turned off, so no location from an
                    // earlier warehouse remains.
                    if(BillViewHelper.copyStockLocId(barCodeSetting, modelEntry)>0) {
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
                    tvFStockId_FNumber.setText(modelEntry.getFStockId_FNumber());//仓库编码
                    // Clearing the field readies it for the next scan. This fires afterTextChanged
                    // again with empty text.
                    etFStockId_FName.setText("");
                    if (!modelEntry.getFStockId_FName().equals("")) {
                        etFStockId_FName.setHint(modelEntry.getFStockId_FName());//仓库名称
                    } else {
                        etFStockId_FName.setHint(R.string.can_stock_zone);
                    }
                    //如果是存在就判断是不是启用了库位管理
                    tvFStockLocId_FNumber.setText(modelEntry.getFStockLocId_FName());
                    // Here visibility depends only on the location id, unlike initData, which also
                    // checks the open-location flag.
                    if (modelEntry.getFStockLocId() > 0) {
                        findViewById(R.id.llUserStockLoc).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.llUserStockLoc).setVisibility(View.GONE);
                    }
                }

            }
        });
        //endregion

        //region 生产日期，触发事件
        etFProduceDate.addTextChangedListener(new TextWatcher() {

            @Override

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every keystroke. Partly typed dates fail to parse inside CulFExpiryDate
                // and are ignored, so the expiry date changes only once the produce text parses.
                CulFExpiryDate();

            }

            @Override

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //endregion
    }
    //endregion

    //region 8，自定义方法
    @Override
    public Activity getActivity() {
        // Returns this activity for the QR scanner, which needs an Activity to start from.
        return this;
    }

    /**
     * 生产日期自动计算有效期
     */
    public void CulFExpiryDate() {
        if (modelEntry.getFIsKFPeriod()) {
            DateFormat dateFormat = BillViewHelper.createDateFormat("yyyy-MM-dd", false);
            try {
                Date produceDate = dateFormat.parse(etFProduceDate.getText().toString());
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(produceDate);
                // Units are matched by code or Chinese character: D/日 adds days, M/月 months and
                // Y/年 years. Any other unit adds nothing, so the expiry date equals the produce
                // date. For example, a period of 30 with unit D moves a date forward 30 days and
                // rolls over month ends. A produce date on the 31st plus 1 M becomes the last day
                // of a shorter month, because Calendar clamps the day.
                if (modelEntry.getFExpUnit().equals("D") || modelEntry.getFExpUnit().equals("日")) {
                    calendar.add(Calendar.DAY_OF_MONTH, modelEntry.getFExpPeriod());
                } else if (modelEntry.getFExpUnit().equals("M") || modelEntry.getFExpUnit().equals("月")) {
                    calendar.add(Calendar.MONTH, modelEntry.getFExpPeriod());
                } else if (modelEntry.getFExpUnit().equals("Y") || modelEntry.getFExpUnit().equals("年")) {
                    calendar.add(Calendar.YEAR, modelEntry.getFExpPeriod());
                }
                String dateStr = dateFormat.format(calendar.getTime());
                modelEntry.setFExpiryDate(dateStr);
                etFExpiryDate.setText(modelEntry.getFExpiryDate());
            } catch (Exception ex) {

            }
        }

    }
    //endregion

    //region 9，监听事件方法
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results are told apart by the ControlId extra, not by requestCode. Only RESULT_OK
        // results are handled.
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            Bundle extras = intent.getExtras();
            String ControlId = extras.getString("ControlId");
            if (ControlId.equals("tvFStockId_FNumber")) {
                // Picker selections are read from the static SelectBaseData that
                // BaseDataListActivity leaves set, not from the result intent.
                if (BaseDataListActivity.SelectBaseData != null) {
                    tvFStockId_FNumber.setText(BaseDataListActivity.SelectBaseData.getFNumber());//仓库编码
                    modelEntry.setFStockId(BaseDataListActivity.SelectBaseData.getFID());
                    modelEntry.setFStockId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                    modelEntry.setFStockId_FName(BaseDataListActivity.SelectBaseData.getFName());
                    if (!modelEntry.getFStockId_FName().equals("")) {
                        etFStockId_FName.setHint(modelEntry.getFStockId_FName());//仓库名称
                    } else {
                        etFStockId_FName.setHint(R.string.can_stock_zone);
                    }
                    // A new warehouse clears the stored location, since the location list is
                    // filtered by warehouse id.
                    tvFStockLocId_FNumber.setText("");//库位名称
                    modelEntry.setFStockLocId(0L);
                    modelEntry.setFStockLocId_FNumber("");
                    modelEntry.setFStockLocId_FName("");
                    // FEx01 equal to "1" marks location management as enabled for the chosen
                    // warehouse. The helper records the flag on the entry and shows or hides the
                    // location row to match.
                    if (BaseDataListActivity.SelectBaseData.getFEx01().equals("1")) {//设置是否启用库位
                        BillViewHelper.setLocationOpen(true,modelEntry,this,R.id.llUserStockLoc, View.VISIBLE);
                    } else {
                        BillViewHelper.setLocationOpen(false,modelEntry,this,R.id.llUserStockLoc, View.GONE);
                    }
                }
            } else if (ControlId.equals("tvFStockLocId_FNumber")) {
                if (BaseDataListActivity.SelectBaseData != null) {
                    tvFStockLocId_FNumber.setText(BaseDataListActivity.SelectBaseData.getFName());
                    modelEntry.setFStockLocId(BaseDataListActivity.SelectBaseData.getFID());
                    modelEntry.setFStockLocId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                    modelEntry.setFStockLocId_FName(BaseDataListActivity.SelectBaseData.getFName());
                }
            }else if (ControlId.equals("tvFAuxPropId_FNumber")) {
                if (BaseDataListActivity.SelectBaseData != null) {
                    tvFAuxPropId_FNumber.setText(BaseDataListActivity.SelectBaseData.getFName());
                    modelEntry.setFAuxPropId(BaseDataListActivity.SelectBaseData.getFID());
                    modelEntry.setFAuxPropId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                    modelEntry.setFAuxPropId_FName(BaseDataListActivity.SelectBaseData.getFName());
                }
            }else if (ControlId.equals("SearchWord")) {
                // Search text goes into the warehouse field, so it passes through the same barcode
                // watcher as typed or scanned text.
                String resultString = extras.getString("result");
                etFStockId_FName.setText(resultString);
            } else if (ControlId.equals("EditListSN")) {
                //region 序列号的回传事件
                ArrayList list = (ArrayList) extras.getSerializable("modelEntry");
                modelEntry.setListSN(list);
                tvFSN.setText(BillViewHelper.newBuilderFrom("序列号数量:").append(list.size()).toString());
                //endregion
            }
        }
    }
    //endregion

    //region 10，onClick方法

    @Override
    public void onClick(View v) {
        // Cases that break fall through to the common launch at the end with request code 1. Cases
        // that handle their own flow return early.
        Intent intent = null;
        int requestCode;
        int i = v.getId();
        switch (i) {
            case R.id.btn_qrcode: {

                QrManager.getInstance().startScan(this.getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult result) {
                        // Scanned content goes into the warehouse field, and that field's text
                        // watcher parses it.
                        etFStockId_FName.setText(result.getContent());
                    }
                });
                return;
            }
            case R.id.btn_save: {
                //region btn_save 保存方法
                double fRealQty;
                try {
                    // A quantity that cannot be parsed stops the save with a toast, and the screen
                    // stays open.
                    fRealQty = BillViewHelper.parseDoubleText(etFREALQTY);
                } catch (NumberFormatException e) {
                    showShortToast("数量格式错误！");
                    return;
                }
                modelEntry.setFQty(fRealQty);
                // Lot, dates and note are copied into the entry before validation, so the entry
                // keeps the typed values even when a check below rejects the save.
                BillViewHelper.setLotTextFromText(etFLot_Text, modelEntry);//批号
                BillViewHelper.setProduceDateFromText(etFProduceDate,modelEntry);//生产日期
                BillViewHelper.setExpiryDateFromText(etFExpiryDate,modelEntry);//有效期至
                BillViewHelper.setNoteFromText(etFNote,modelEntry);//备注
                // The checks run in order: lot required under batch management, then produce date
                // and expiry date required under shelf-life management. The first failure shows a
                // toast and returns.
                if (modelEntry.getFIsBatchManage() && modelEntry.getFLot_Text().equals("")) {
                    showShortToast("物料启用批号管理，批号不能为空！");
                    return;
                }

                if (modelEntry.getFIsKFPeriod() &&
                        modelEntry.getFProduceDate().equals("")) {

                    showShortToast("物料启用保质期管理，生产日期不能为空！");
                    return;
                }
                if (modelEntry.getFIsKFPeriod() &&
                        modelEntry.getFExpiryDate().equals("")) {
                    showShortToast("物料启用保质期管理，有效期至不能为空！");
                    return;
                }
                //region 校验日期
                if (modelEntry.getFIsKFPeriod() &&
                        !(modelEntry.getFProduceDate().equals(""))) {
                    // Each date must match four-two-two digits with dashes and also parse with the
                    // date format. The pattern alone would accept digit groups such as a month of
                    // 13, so the parse catches what it can.
                    Pattern pat = Pattern.compile("[0-9]{4}-[0-9]{2}-[0-9]{2}");
                    if (!BillViewHelper.matchesProduceDate(modelEntry,pat)) {
                        showShortToast("生产日期格式错误！");
                        return;
                    }
                    DateFormat dateFormat = BillViewHelper.createDateFormat("yyyy-MM-dd", false);
                    try {
                        dateFormat.parse(modelEntry.getFProduceDate());
                    } catch (Exception ex) {
                        showShortToast("生产日期格式错误！");
                        return;
                    }
                }
                if (modelEntry.getFIsKFPeriod() &&
                        !(modelEntry.getFExpiryDate().equals(""))) {
                    Pattern pat = Pattern.compile("[0-9]{4}-[0-9]{2}-[0-9]{2}");
                    if (!BillViewHelper.matchesExpiryDate(modelEntry,pat)) {
                        showShortToast("有效期至格式错误！");
                        return;
                    }
                    DateFormat dateFormat = BillViewHelper.createDateFormat("yyyy-MM-dd", false);
                    try {
                        dateFormat.parse(modelEntry.getFExpiryDate());
                    } catch (Exception ex) {
                        showShortToast("有效期至格式错误！格式为yyyy-MM-dd");
                        return;
                    }
                }
                //endregion

                intent = BillViewHelper.emptyIntentFrom(this);
                // The result carries ControlId "EditmodelEntry" and the edited entry, using the
                // same ControlId scheme this screen reads in onActivityResult.
                BillViewHelper.putStringExtra("ControlId", "EditmodelEntry", intent).putExtra("modelEntry", modelEntry);
                setResult(RESULT_OK, intent);
                finish();
                //endregion
                return;
            }

            //region R.id.llFAuxPropId
            case R.id.llFAuxPropId:
                // The aux property picker is filtered by the entry's material.
                intent = BaseDataListActivity.createIntent(context, BillViewHelper.setFilterByMaterial(modelEntry, new StringBuilder(),"",BaseDataForms.auxPropForm), "tvFAuxPropId_FNumber");
                break;
            //endregion

            //region R.id.llFIsSNManage--序列号
            case R.id.llFIsSNManage: {//序列号

                //region 调用序列号序列的事件
                double fRealQty = BillViewHelper.parseDoubleText(etFREALQTY);
                modelEntry.setFQty(fRealQty);//实收数量
                intent = FSNInListActivity.createIntent(context, modelEntry.getListSN(),modelEntry.getFQty());
                // Request code 2 is used here, but onActivityResult branches on ControlId, not
                // this code.
                requestCode = 2;
                //endregion
                toActivity(intent, requestCode);
                return;
            }
            //endregion

            //region R.id.llUserStock、R.id.llUserStockLoc

            case R.id.llUserStock:
                // The warehouse picker is unfiltered. Its result is handled under ControlId
                // "tvFStockId_FNumber".
                intent = BaseDataListActivity.createIntent(context, BaseDataForms.stockForm, "tvFStockId_FNumber");
                break;

            case R.id.llUserStockLoc:
                // The location picker is filtered by the entry's current warehouse id, so changing
                // the warehouse first changes which locations are offered.
                intent = BaseDataListActivity.createIntent(context, BillViewHelper.setFilterByStockId(modelEntry, new StringBuilder(),"",BaseDataForms.stockLocForm), "tvFStockLocId_FNumber");
                break;
            //endregion

            default:
                // Unhandled ids return before the common launch, so toActivity is never called
                // with a null intent.
                return;
        }
        requestCode = 1;
        toActivity(intent, requestCode);
    }

    /**
     * No dialog is shown from this screen's own code, so the callback does nothing.
     */
    @Override
    public void onDialogButtonClick(int requestCode, boolean isPositive) {
    }

    //endregion
}
