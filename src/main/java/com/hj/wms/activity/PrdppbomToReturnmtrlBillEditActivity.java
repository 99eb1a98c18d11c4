/*
 * Edits one line of a production material return, a PrdppbomEntry passed in as an intent extra,
 * and hands the edited entry back to the caller. onCreate must run initView before initData and
 * initEvent, because both use the view fields that initView fills. Stock, location, auxiliary
 * property and return reason are picked on BaseDataListActivity screens. Their results come back
 * through onActivityResult, read from the static BaseDataListActivity.SelectBaseData. Return type
 * comes from an ItemDialog, and a stock barcode can be scanned or typed into etFStockId_FName,
 * where a text watcher parses it. The Save button validates quantity, lot and dates, then returns
 * modelEntry with RESULT_OK.
 */
package com.hj.wms.activity;

import cn.bertsir.zbar.QrManager;
import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.ui.ItemDialog;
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
import java.util.List;
import java.util.regex.Pattern;


/**
 * 生产投料单到生产退料单
 */
public class PrdppbomToReturnmtrlBillEditActivity extends BaseActivity implements View.OnClickListener, AlertDialog.OnDialogButtonClickListener,ItemDialog.OnDialogItemClickListener  {
    public final static String TAG = "PrdppbomToReturnmtrlBillEditActivity";
    /**
     * Shared state for the whole screen: initData reads it from the intent, the watchers, pickers
     * and dialog change it, and Save returns it.
     */
    public PrdppbomEntry modelEntry = null; //当前行实体
    public TextView tvFMaterialId_FNumber;
    public TextView tvFMaterialId_FName;
    public TextView tvFAuxPropId_FNumber;
    public TextView tvFReturnType_FName;
    public TextView tvFReturnReason_FName;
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

    /**
     * 方法描述：createIntent方法, 使用当前Activity类初始化Intent
     * @param context      上下文
     * @param modelEntry     实体
     * @return
     */
    public static Intent createIntent(Context context, PrdppbomEntry modelEntry) {
        // Stores the entry under the key "modelEntry", which is the same key initData reads back
        // with getSerializableExtra; the two must stay in step.
        return BillViewHelper.newIntentWithSerializable(context, PrdppbomToReturnmtrlBillEditActivity.class, "modelEntry",
                modelEntry);
    }

    /// <summary>
    ///    计算有效期至
    /// </summary>
    public void CulFExpiryDate() {

        // The expiry date is only derived for materials under shelf-life management; otherwise the
        // method changes nothing.
        if (this.modelEntry.getFIsKFPeriod()) {

            DateFormat dateFormat = BillViewHelper.createDateFormat("yyyy-MM-dd",false);
            try {
                // If the produce date text cannot be parsed, the exception goes to the empty catch
                // below, and the expiry date on the entry and in the field stays as it was.
                Date fProduceDate = dateFormat.parse(etFProduceDate.getText().toString());
                Calendar c = Calendar.getInstance();
                c.setTime(fProduceDate);
                // The expiry unit picks the Calendar field: D or 日 adds days, M or 月 adds months,
                // Y or 年 adds years. For example, period 12 with unit M moves the produce date to
                // the same day one year later. With any other unit, no branch applies and the
                // expiry equals the produce date.
                if (this.modelEntry.getFExpUnit().equals("D") || this.modelEntry.getFExpUnit().equals("日")) {
                    c.add(Calendar.DATE, modelEntry.getFExpPeriod());
                }

                else if (this.modelEntry.getFExpUnit().equals("M") || this.modelEntry.getFExpUnit().equals("月")) {
                    c.add(Calendar.MONTH, modelEntry.getFExpPeriod());
                }

                 else if (this.modelEntry.getFExpUnit().equals("Y") || this.modelEntry.getFExpUnit().equals("年")) {
                    c.add(Calendar.YEAR, modelEntry.getFExpPeriod());
                }

                // Formats with the same yyyy-MM-dd format that the Save checks use, so a computed
                // expiry passes both the pattern check and the parse.
                String UpdateDate = dateFormat.format(c.getTime());//生产日期+保质期
                this.modelEntry.setFExpiryDate(UpdateDate);
                // Only etFProduceDate has a watcher that calls this method, so writing the expiry
                // field does not call it again.
                etFExpiryDate.setText(this.modelEntry.getFExpiryDate());

            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Inflates the layout before initView, because findViewById returns views only after
        // setContentView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prdppbom_to_returnmtrl_bill_edit);
        initView();
        initData();
        initEvent();
    }

    /**
     * 获取当前activity
     * @return
     */
    @Override
    public Activity getActivity() {
       return this;
    }

    /**
     * 初始化界面控件
     */
    public void initView(){
        tvFMaterialId_FNumber = (TextView) findViewById(R.id.tvFMaterialId_FNumber);
        tvFMaterialId_FName = (TextView) findViewById(R.id.tvFMaterialId_FName);
        tvFAuxPropId_FNumber = (TextView) findViewById(R.id.tvFAuxPropId_FNumber);
        tvFReturnType_FName = (TextView) findViewById(R.id.tvFReturnType_FName);
        tvFReturnReason_FName = (TextView) findViewById(R.id.tvFReturnReason_FName);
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
    }

    /**
     * 初始化activity数据
     */
    public void initData(){
        intent = this.getIntent();
        // If the extra is missing, modelEntry stays null and the views keep their layout defaults.
        this.modelEntry = (PrdppbomEntry) intent.getSerializableExtra("modelEntry");
        if (this.modelEntry != null) {
            tvFMaterialId_FNumber.setText(modelEntry.getFMaterialId_FNumber());
            tvFMaterialId_FName.setText(modelEntry.getFMaterialId_FName());
            // This view shows the auxiliary property name, and onActivityResult writes the name to
            // it as well.
            tvFAuxPropId_FNumber.setText(modelEntry.getFAuxPropId_FName());
            tvFStockId_FNumber.setText(modelEntry.getFStockId_FNumber());

            // The stock name goes in the hint and the text stays empty, so the field is free for a
            // scanned barcode. An empty name falls back to the can_stock_zone prompt. The same
            // rule is repeated in the barcode watcher and in the stock picker result.
            if (!modelEntry.getFStockId_FName().equals("")) {
                etFStockId_FName.setHint(modelEntry.getFStockId_FName());
            } else {
                etFStockId_FName.setHint(R.string.can_stock_zone);
            }

            tvFStockLocId_FNumber.setText(modelEntry.getFStockLocId_FName());

            // The location row shows when the entry already has a location id above zero or
            // location management is open for it.
            if (modelEntry.getFStockLocId() > 0 || modelEntry.getFIsOpenLocation()) {
                findViewById(R.id.llUserStockLoc).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.llUserStockLoc).setVisibility(View.GONE);
            }

            // The lot row only shows for batch-managed materials, and Save then refuses an empty
            // lot.
            if (modelEntry.getFIsBatchManage()) {
                findViewById(R.id.llFLot_Text).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.llFLot_Text).setVisibility(View.GONE);
            }

            // The produce date and expiry date rows only show for shelf-life materials, which are
            // the same ones that CulFExpiryDate and the Save date checks act on.
            if (modelEntry.getFIsKFPeriod()) {
                BillViewHelper.setViewsVisibility(this, R.id.llFProduceDate, View.VISIBLE, R.id.llFExpiryDate, View.VISIBLE);
            } else {
                BillViewHelper.setViewsVisibility(this, R.id.llFProduceDate, View.GONE, R.id.llFExpiryDate, View.GONE);
            }

            tvFUnitId_FName.setText(modelEntry.getFUnitId_FName());
            BillViewHelper.setMustQtyText(modelEntry, new StringBuilder(), "", tvFMUSTQTY);
            BillViewHelper.setQtyText(modelEntry, new StringBuilder(), "", etFREALQTY);
            etFLot_Text.setText(modelEntry.getFLot_Text());
            etFProduceDate.setText(modelEntry.getFProduceDate());
            etFExpiryDate.setText(modelEntry.getFExpiryDate());
            etFNote.setText(modelEntry.getFNote());
            // Return type and reason are only written when present; otherwise the layout's default
            // text stays.
            if (modelEntry.getFReturnType_FName() != null) {
                tvFReturnType_FName.setText(modelEntry.getFReturnType_FName());
            }
            if (modelEntry.getFReturnReason_FName() != null) {
                tvFReturnReason_FName.setText(modelEntry.getFReturnReason_FName());
            }
        }
    }

    /**
     * 初始化activity事件
     */
    public void initEvent(){
        // Wires the seven ids that onClick switches on: save, auxiliary property, stock, location,
        // scan, return type and return reason.
        BillViewHelper.setClickListeners(this, R.id.btn_save, (View.OnClickListener) this, R.id.llFAuxPropId, this);
        BillViewHelper.setClickListeners(this, R.id.llUserStock, (View.OnClickListener) this, R.id.llUserStockLoc, this);
        BillViewHelper.setClickListeners(this,R.id.btn_qrcode, this, R.id.llFReturnType,this);
        findViewById(R.id.llFReturnReason).setOnClickListener(this);

        etFStockId_FName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The whole trimmed field text is treated as a candidate barcode each time it
                // changes, whether it was typed, scanned or came back from the SearchWord result.
                String barcode = etFStockId_FName.getText().toString().trim();
                // Partial or non-stock text returns here, so typing into the field changes nothing
                // until it forms a stock barcode under WmsApplication.instance.
                if (!BillViewHelper.startsWithStockPrefix(WmsApplication.instance, barcode)) {
                    return;
                }

                // Once the text has the stock prefix, the parsed setting gives the stock id and
                // number, and it may also carry a location. The stock name is not taken from the
                // barcode, so the hint below still uses the entry's previous name.
                BarCodeSetting barCodeSetting = BarCodeHelper.parseBarCode(barcode);
                modelEntry.setFStockId(barCodeSetting.getFStockId());
                modelEntry.setFStockId_FNumber(barCodeSetting.getFStockId_FNumber());

                //仓位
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
                // Clears the field so the next scan starts empty. This setText runs this watcher
                // again with empty text, and the prefix check above must stop that call.
                etFStockId_FName.setText("");

                if (!modelEntry.getFStockId_FName().equals("")) {
                    etFStockId_FName.setHint(modelEntry.getFStockId_FName());
                } else {
                    etFStockId_FName.setHint(R.string.can_stock_zone);
                }

                tvFStockLocId_FNumber.setText(modelEntry.getFStockLocId_FName());
                //判断条码仓位是否为空,不为空显示,为空隐藏
                if (modelEntry.getFStockLocId() > 0) {
                    findViewById(R.id.llUserStockLoc).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.llUserStockLoc).setVisibility(View.GONE);
                }
            }
        });

        etFProduceDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recomputes the expiry on every change to the produce date. Half-typed dates fail
                // to parse, and CulFExpiryDate ignores them.
                CulFExpiryDate();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 按钮点击事件
     * @param v
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        BaseDataFormModel model = null;
        String moveTypes[] = null;

        switch (v.getId()) {
            case R.id.btn_save://保存
                try {
                    // If the quantity text is not a number, the toast shows, Save stops and the
                    // activity stays open with FQty unchanged.
                    this.modelEntry.setFQty(BillViewHelper.parseDoubleText(etFREALQTY));
                } catch (NumberFormatException e) {
                    showShortToast("数量格式错误！");
                    return;
                }
                // Copies lot, dates and note from the fields onto the entry before validation, so
                // the checks below read modelEntry and not the views. These copies stay on the
                // entry even when a later check returns.
                BillViewHelper.setLotTextFromText(etFLot_Text, modelEntry);
                BillViewHelper.setProduceDateFromText(etFProduceDate, modelEntry);
                BillViewHelper.setExpiryDateFromText(etFExpiryDate,modelEntry);
                BillViewHelper.setNoteFromText(etFNote, modelEntry);

                if (this.modelEntry.getFIsBatchManage() && this.modelEntry.getFLot_Text().equals("")) {
                    showShortToast("物料启用批号管理，批号不能为空！");
                    return;
                }

                if (this.modelEntry.getFIsKFPeriod() && this.modelEntry.getFProduceDate().equals("")) {
                    showShortToast("物料启用保质期管理，生产日期不能为空！");
                    return;
                }
                if (this.modelEntry.getFIsKFPeriod() && this.modelEntry.getFExpiryDate().equals("")) {
                    showShortToast("物料启用保质期管理，有效期至不能为空！");
                    return;
                }
                // The date check has two stages: the regex only checks the shape of four, two and
                // two digits with dashes, and then the parse with the same format used for the
                // expiry calculation must also succeed.
                if (this.modelEntry.getFIsKFPeriod() && !this.modelEntry.getFProduceDate().equals("")) {
                    Pattern pattern = Pattern.compile("[0-9]{4}-[0-9]{2}-[0-9]{2}");
                    boolean validateDateOK = BillViewHelper.matchesProduceDate(modelEntry,pattern);
                    if (!validateDateOK){
                        showShortToast("生产日期格式错误！");
                        return;
                    }
                    //数据校验
                    DateFormat dateFormat = BillViewHelper.createDateFormat("yyyy-MM-dd",false);
                    try {
                        Date d = dateFormat.parse(this.modelEntry.getFProduceDate());
                    } catch (Exception e) {
                        showShortToast("生产日期格式错误！");
                        return;
                    }
                }
                if (this.modelEntry.getFIsKFPeriod() && !this.modelEntry.getFExpiryDate().equals("")) {
                    Pattern pattern = Pattern.compile("[0-9]{4}-[0-9]{2}-[0-9]{2}");
                    boolean validateDateOK = BillViewHelper.matchesExpiryDate(modelEntry,pattern);
                    if (!validateDateOK){
                        showShortToast("有效期至格式错误！");
                        return;
                    }
                    //数据校验
                    DateFormat dateFormat = BillViewHelper.createDateFormat("yyyy-MM-dd",false);
                    try {
                        Date d = dateFormat.parse(this.modelEntry.getFExpiryDate());
                    } catch (Exception e) {
                        showShortToast("有效期至格式错误！格式为yyyy-MM-dd");
                        return;
                    }
                }

                // The caller gets ControlId "EditmodelEntry" and the edited entry under
                // "modelEntry", and this screen closes.
                intent = BillViewHelper.emptyIntentFrom(this);
                BillViewHelper.putStringExtra("ControlId", "EditmodelEntry", intent).putExtra("modelEntry", modelEntry);
                this.setResult(RESULT_OK, intent);
                this.finish();
                break;
            case R.id.llUserStock: // 仓库
                // All picker screens use request code 1. onActivityResult tells them apart by the
                // ControlId string given as the third argument here, not by the request code.
                model = BaseDataForms.stockForm;
                intent = BaseDataListActivity.createIntent(context, model, "tvFStockId_FNumber");
                toActivity(intent, 1);
                break;
            case R.id.llUserStockLoc: // 仓位
                // The location list is filtered by the entry's current stock, so a stock should be
                // chosen first.
                model = BillViewHelper.setFilterByStockId(modelEntry, new StringBuilder(), "", BaseDataForms.stockLocForm);
                intent = BaseDataListActivity.createIntent(context, model, "tvFStockLocId_FNumber");
                toActivity(intent, 1);
                break;
            case R.id.llFAuxPropId:
                // The auxiliary property list is filtered by the entry's material.
                model = BillViewHelper.setFilterByMaterial(modelEntry, new StringBuilder(), "", BaseDataForms.auxPropForm);
                intent = BaseDataListActivity.createIntent(context, model, "tvFAuxPropId_FNumber");
                toActivity(intent, 1);
                break;
            case R.id.btn_qrcode:
                // The scanned text is written into the stock field, so it goes through the same
                // barcode watcher as typed text.
                QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult result) {
                        etFStockId_FName.setText(result.getContent());
                    }
                });
                break;

            case R.id.llFReturnType://退料类型
                // Each option is written as "key-name". onDialogItemClick splits the chosen text
                // on the dash, and request id 1 here matches its case 1.
                moveTypes = new String[] { "1-良品退料", "2-来料不良退料", "3-作业不良退料" };
                List<String> list = new ArrayList<String>();
                list.add(moveTypes[0]);
                list.add(moveTypes[1]);
                list.add(moveTypes[2]);
                moveTypes = list.toArray(new String[list.size()]);

                ItemDialog itemDialog = new ItemDialog(this.context, moveTypes,
                        "退料类型", 1, this);
                itemDialog.show();

                break;
            case R.id.llFReturnReason: // 退料原因
                // Limits the assistant data list to the PRD_RETMATREASON group by adding this
                // clause to the form's filter.
                model = BaseDataForms.assistantDataForm.setFilter("  and FId.FNumber = 'PRD_RETMATREASON' ");
                intent = BaseDataListActivity.createIntent(context, model, "tvFReturnReason_FName");
                toActivity(intent, 1);
                break;
        }
    }

    /**
     * 活动结果返回事件
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored. An OK result must carry a ControlId extra that names the
        // control to update.
        if (resultCode == RESULT_OK) {
            Bundle b = data.getExtras();
            String controlId = b.getString("ControlId");
            if (controlId.equals("tvFStockId_FNumber")) { // 仓库
                // The picked row is read from the static SelectBaseData that the list screen
                // leaves behind. If it is null, the result changes nothing.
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
                    // Changing the stock clears the location, because a location belongs to the
                    // previous stock.
                    tvFStockLocId_FNumber.setText("");
                    modelEntry.setFStockLocId(0);
                    modelEntry.setFStockLocId_FNumber("");
                    modelEntry.setFStockLocId_FName("");

                    // FEx01 equal to "1" marks a stock as location-managed. setLocationOpen sets
                    // the entry's open flag and the location row visibility together.
                    if (BaseDataListActivity.SelectBaseData.getFEx01().equals("1")) {
                        BillViewHelper.setLocationOpen(true, modelEntry, this, R.id.llUserStockLoc, View.VISIBLE);
                    } else {
                        BillViewHelper.setLocationOpen(false, modelEntry, this, R.id.llUserStockLoc, View.GONE);
                    }
                }
            } else if (controlId.equals("tvFStockLocId_FNumber")) { // 仓位
                if (BaseDataListActivity.SelectBaseData != null) {
                    tvFStockLocId_FNumber.setText(BaseDataListActivity.SelectBaseData.getFName());
                    // The location id is cast to int before it is stored on the entry.
                    modelEntry.setFStockLocId((int) BaseDataListActivity.SelectBaseData.getFID());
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
            } else if (controlId.equals("tvFReturnReason_FName")) {
                if (BaseDataListActivity.SelectBaseData != null) {
                    tvFReturnReason_FName.setText(BaseDataListActivity.SelectBaseData.getFName());
                    modelEntry.setFReturnReason(BaseDataListActivity.SelectBaseData.getFID());
                    modelEntry.setFReturnReason_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                    modelEntry.setFReturnReason_FName(BaseDataListActivity.SelectBaseData.getFName());
                }
            } else if (controlId.equals("SearchWord")) {
                String barCode = b.getString("result");
                etFStockId_FName.setText(barCode);
            }
        }
    }

    @Override
    public void onDialogButtonClick( int which,  boolean isPositive) {

    }

    @Override
    public void onDialogItemClick(int requestId, int selectIndex, String selectValue) {
        switch (requestId) {
            case 1: {
                // For "2-来料不良退料" the key is "2" and the name is "来料不良退料". The entry stores both,
                // and the view shows only the name.
                String key = selectValue.split("-")[0];
                String value = selectValue.split("-")[1];
                tvFReturnType_FName.setText(value);
                this.modelEntry.setFReturnType(key);
                this.modelEntry.setFReturnType_FName(value);
                break;
            }
        }

    }
}
