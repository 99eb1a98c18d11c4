/*
 * Edits one row of a stock-in bill: the row arrives as a serialized entry, is shown in the form,
 * is changed in place by pickers, barcode input and typed fields, and goes back to the caller on
 * save. initView binds the widgets, initData fills them from the entry, and initEvent attaches
 * listeners, in that order. The warehouse field takes a typed, scanned or searched code; a
 * recognised stock code sets the warehouse and location together. Picker screens return through
 * onActivityResult, which reads the chosen record from BaseDataListActivity's static selection.
 * Save checks quantity, lot and dates, then returns the entry.
 */
package com.hj.wms.activity;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.ui.AlertDialog;
import cn.bertsir.zbar.QrManager;

import android.annotation.SuppressLint;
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
import com.hj.wms.model.SPInStockEntry;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * 入库单单据体行编辑
 */
public class SPInStockBillEditActivity extends BaseActivity implements View.OnClickListener,
        AlertDialog.OnDialogButtonClickListener {

    /**
     * Widgets bound by initView; initData and the listeners read and write them, so initView must
     * run first.
     */
    public TextView tvFMaterialId_FNumber;
    public TextView tvFMaterialId_FName;
    public TextView tvFStockId_FNumber;
    public EditText etFStockId_FName;
    public TextView tvFStockLocId_FNumber;
    public TextView tvFAuxPropId_FNumber;
    public EditText etFREALQTY;
    public EditText etFLot_Text;
    public EditText etFProduceDate;
    public EditText etFExpiryDate;
    public EditText etFNote;

    /**
     * The row being edited, taken from the intent in initData and changed in place by every
     * handler; stays null if the intent has no entry, and most handlers then cannot work.
     */
    public SPInStockEntry modelEntry=null;

    public static final String TAG = "SPInStockBillEditActivity";

    /**
     * 创建编辑单据体行的 Intent
     */
    public static Intent createIntent(Context context, SPInStockEntry modelEntry) {
        // Puts the entry under the key "modelEntry", the same key initData reads back.
        return BillViewHelper.newIntentWithSerializable(context, SPInStockBillEditActivity.class, "modelEntry", modelEntry);
    }

    /**
     * Suppresses the lint view-type check for the casts in initView.
     */
    @SuppressLint("WrongViewCast")
    public void initView() {

        tvFMaterialId_FNumber = findViewById(R.id.tvFMaterialId_FNumber);
        tvFMaterialId_FName = findViewById(R.id.tvFMaterialId_FName);
        tvFStockId_FNumber = findViewById(R.id.tvFStockId_FNumber);
        etFStockId_FName = findViewById(R.id.etFStockId_FName);
        tvFStockLocId_FNumber = findViewById(R.id.tvFStockLocId_FNumber);
        tvFAuxPropId_FNumber = findViewById(R.id.tvFAuxPropId_FNumber);
        etFREALQTY = findViewById(R.id.etFREALQTY);
        etFLot_Text = findViewById(R.id.etFLot_Text);
        etFProduceDate = findViewById(R.id.etFProduceDate);
        etFExpiryDate = findViewById(R.id.etFExpiryDate);
        etFNote = findViewById(R.id.etFNote);

    }

    /**
     * 计算有效期至
     */
    public void CulFExpiryDate()
    {
        // Runs only for rows under shelf-life control; other rows keep whatever expiry date they
        // have. The date is rebuilt from the production date text plus the period, for example
        // unit "D" with period 30 adds 30 days. With unit "M", Calendar clamps the day, so a
        // production date on the 31st plus one month gives the last day of the next month.
        if (modelEntry.getFIsKFPeriod())
        {
            DateFormat sdf = BillViewHelper.createDateFormat("yyyy-MM-dd", false);
            try {
                Date date = sdf.parse(etFProduceDate.getText().toString());
                Calendar rightNow = Calendar.getInstance();
                rightNow.setTime(date);

                // Each unit is accepted as a Latin letter or its Chinese form; any other unit adds
                // nothing, and the expiry date then equals the production date.
                if (modelEntry.getFExpUnit().equals("D") || modelEntry.getFExpUnit().equals("日"))
                {
                    rightNow.add(Calendar.DATE, modelEntry.getFExpPeriod());
                }
                else if (modelEntry.getFExpUnit().equals("M") || modelEntry.getFExpUnit().equals("月"))
                {
                    rightNow.add(Calendar.MONTH, modelEntry.getFExpPeriod());
                }
                else if (modelEntry.getFExpUnit().equals("Y") || modelEntry.getFExpUnit().equals("年"))
                {
                    rightNow.add(Calendar.YEAR, modelEntry.getFExpPeriod());
                }
                // Parse failures, such as a half-typed date while the user edits, jump to the
                // empty catch, so the entry and the expiry field keep their previous values.
                String newDate = sdf.format(rightNow.getTime());
                modelEntry.setFExpiryDate(newDate);
                etFExpiryDate.setText(modelEntry.getFExpiryDate());
            } catch (Exception e) {
            }

        }
    }


    public void initData() {

        // Reads the entry that createIntent stored; the views are only filled when it is present.
        intent = getIntent();
        modelEntry = (SPInStockEntry) intent.getSerializableExtra("modelEntry");
        if(modelEntry!=null)
        {
            tvFMaterialId_FNumber.setText(modelEntry.getFMaterialId_FNumber());
            tvFMaterialId_FName.setText(modelEntry.getFMaterialId_FName());
            tvFAuxPropId_FNumber.setText(modelEntry.getFAuxPropId_FName());
            // The auxiliary property shows its name, and its number only when the name is empty.
            if(modelEntry.getFAuxPropId_FName().equals(""))
                tvFAuxPropId_FNumber.setText(modelEntry.getFAuxPropId_FNumber());
            tvFStockId_FNumber.setText(modelEntry.getFStockId_FNumber());

            // The warehouse name goes in as a hint, not as text, so the field stays empty for new
            // codes and its text watcher is not fired by loading.
            if(!modelEntry.getFStockId_FName().equals(""))
                etFStockId_FName.setHint(modelEntry.getFStockId_FName());
            else
                etFStockId_FName.setHint(R.string.can_stock_zone);

            // This row shows the location number, while the barcode path shows the location name.
            tvFStockLocId_FNumber.setText(modelEntry.getFStockLocId_FNumber());
            // The location row is shown when the entry already has a location id above zero or
            // location management is open for it.
            if(modelEntry.getFStockLocId()>0 || modelEntry.getFIsOpenLocation())
                findViewById(R.id.llUserStockLoc).setVisibility(View.VISIBLE);
            else
                findViewById(R.id.llUserStockLoc).setVisibility(View.GONE);

            // The helper writes the entry's quantity into the quantity field.
            BillViewHelper.setQtyText(modelEntry, new StringBuilder(), "", etFREALQTY);
            etFLot_Text.setText(modelEntry.getFLot_Text());

            // These setText calls run before initEvent adds the date watcher, so loading does not
            // recompute the expiry date.
            etFProduceDate.setText(modelEntry.getFProduceDate());
            etFExpiryDate.setText(modelEntry.getFExpiryDate());
            etFNote.setText(modelEntry.getFNote());

        }
    }

    public void initEvent() {
        // Save, auxiliary property, warehouse and location all go to onClick.
        BillViewHelper.setClickListeners(this, R.id.btn_save, this,
                R.id.llFAuxPropId, this);
        BillViewHelper.setClickListeners(this, R.id.llUserStock, this,
                R.id.llUserStockLoc, this);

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
                // Fires for typing, for a QR scan result and for a search result from
                // onActivityResult, since all three write into this field.
                String codeString = etFStockId_FName.getText().toString().trim();

                // Only text that starts with the stock prefix is treated as a barcode; anything
                // else is left as typed.
                if(BillViewHelper.startsWithStockPrefix(WmsApplication.instance, codeString))
                {
                    BarCodeSetting model= BarCodeHelper.parseBarCode(codeString);

                    modelEntry.setFStockId(model.getFStockId());
                    modelEntry.setFStockId_FNumber(model.getFStockId_FNumber());

                    // When the helper's result is above zero, the code's location is copied and
                    // location management is turned on; otherwise the location is cleared and
                    // turned off, so the row never keeps a location from an earlier warehouse.
                    if(BillViewHelper.copyStockLocId(model,modelEntry)>0)
                    {
                        modelEntry.setFStockLocId(model.getFStockLocId());
                        modelEntry.setFStockLocId_FNumber(model.getFStockLocId_FNumber());
                        modelEntry.setFStockLocId_FName(model.getFStockLocId_FName());

                        modelEntry.setFIsOpenLocation(true);
                    }
                    else
                    {
                        modelEntry.setFStockLocId(0);
                        modelEntry.setFStockLocId_FNumber("");
                        modelEntry.setFStockLocId_FName("");

                        modelEntry.setFIsOpenLocation(false);
                    }

                    tvFStockId_FNumber.setText(modelEntry.getFStockId_FNumber());
                    // Clearing the field readies it for the next scan; this change runs the
                    // watcher again.
                    etFStockId_FName.setText("");
                    if(!modelEntry.getFStockId_FName().equals(""))
                        etFStockId_FName.setHint(modelEntry.getFStockId_FName());
                    else
                        etFStockId_FName.setHint(R.string.can_stock_zone);
                    tvFStockLocId_FNumber.setText(modelEntry.getFStockLocId_FName());
                    // Only the location id decides visibility here, unlike initData, which also
                    // checks the open-location flag.
                    if(modelEntry.getFStockLocId()>0)
                        findViewById(R.id.llUserStockLoc).setVisibility(View.VISIBLE);
                    else
                        findViewById(R.id.llUserStockLoc).setVisibility(View.GONE);
                }
            }
        });
        //生产日期变化时重新计算有效期至
        etFProduceDate.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Recomputes on every change, including partial input; CulFExpiryDate ignores text it
            // cannot parse.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                CulFExpiryDate();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every picker is started with request code 1, so the "ControlId" extra, not the request
        // code, says which field the result belongs to.
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers leave the entry unchanged; an OK result is expected to carry extras
        // with "ControlId".
        if(resultCode==RESULT_OK)//回传数据
        {
            Bundle bundle = data.getExtras();
            String ControlID = bundle.getString("ControlId");
            if(ControlID.equals("tvFStockId_FNumber"))
            {
                // The chosen record is read from the picker's static field, not from the result
                // intent.
                if(BaseDataListActivity.SelectBaseData!=null)
                {
                    tvFStockId_FNumber.setText(BaseDataListActivity.SelectBaseData.getFNumber());
                    modelEntry.setFStockId(BaseDataListActivity.SelectBaseData.getFID());
                    modelEntry.setFStockId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                    modelEntry.setFStockId_FName(BaseDataListActivity.SelectBaseData.getFName());

                    if(modelEntry.getFStockId_FName().equals(""))
                        etFStockId_FName.setHint(R.string.can_stock_zone);
                    else
                        etFStockId_FName.setHint(modelEntry.getFStockId_FName());

                    // A new warehouse clears the location, because the old location was chosen for
                    // the previous warehouse.
                    tvFStockLocId_FNumber.setText("");
                    modelEntry.setFStockLocId(0);
                    modelEntry.setFStockLocId_FNumber("");
                    modelEntry.setFStockLocId_FName("");

                    // An extension value of "1" on the warehouse record turns location management
                    // on and shows the location row; any other value turns it off and hides it.
                    if (BaseDataListActivity.SelectBaseData.getFEx01().equals("1"))
                    {
                        BillViewHelper.setLocationOpen(true, modelEntry,this,R.id.llUserStockLoc,View.VISIBLE);
                    }
                    else
                    {
                        BillViewHelper.setLocationOpen(false, modelEntry,this,R.id.llUserStockLoc,View.GONE);
                    }

                }
            }
            else if(ControlID.equals("tvFStockLocId_FNumber"))
            {
                if(BaseDataListActivity.SelectBaseData!=null)
                {
                    tvFStockLocId_FNumber.setText(BaseDataListActivity.SelectBaseData.getFNumber());
                    modelEntry.setFStockLocId(BaseDataListActivity.SelectBaseData.getFID());
                    modelEntry.setFStockLocId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                    modelEntry.setFStockLocId_FName(BaseDataListActivity.SelectBaseData.getFName());
                }
            }
            else if(ControlID.equals("tvFAuxPropId_FNumber"))
            {
                // The auxiliary property shows its name, matching initData.
                if(BaseDataListActivity.SelectBaseData!=null)
                {
                    tvFAuxPropId_FNumber.setText(BaseDataListActivity.SelectBaseData.getFName());
                    modelEntry.setFAuxPropId(BaseDataListActivity.SelectBaseData.getFID());
                    modelEntry.setFAuxPropId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                    modelEntry.setFAuxPropId_FName(BaseDataListActivity.SelectBaseData.getFName());
                }
            }
            else if(ControlID.equals("SearchWord"))
            {
                // The search text goes into the warehouse field, so the text watcher parses it if
                // it is a stock code.
                String result = bundle.getString("result");
                etFStockId_FName.setText(result);
            }

        }
    }

    @Override
    public void onClick(View v) {
        // Save copies the form into the entry, then validates; any failure shows a toast and
        // returns, leaving the screen open with the entry already partly updated.
        switch (v.getId()) {
            case R.id.btn_save:
                //实收数量获取数据保存到实体
                double fqty;
                try {
                    // A quantity that does not parse stops the save before any field is copied.
                    fqty = BillViewHelper.parseDoubleText(etFREALQTY);
                } catch (NumberFormatException e) {
                    showShortToast("数量格式错误！");
                    return;
                }
                modelEntry.setFQty(fqty);
                //批号获取数据保存到实体
                BillViewHelper.setLotTextFromText(etFLot_Text,modelEntry);
                //生产日期获取数据保存到实体
                BillViewHelper.setProduceDateFromText(etFProduceDate,modelEntry);
                //有效期至获取数据保存到实体
                BillViewHelper.setExpiryDateFromText(etFExpiryDate,modelEntry);

                //单据体备注获取数据保存到实体
                BillViewHelper.setNoteFromText(etFNote, modelEntry);


                //数据检验
                if(modelEntry.getFIsBatchManage() && modelEntry.getFLot_Text().equals("")) {
                    showShortToast("物料启用批号管理，批号不能为空！");
                    return;
                }

                if(modelEntry.getFIsKFPeriod() && modelEntry.getFProduceDate().equals(""))
                {
                    showShortToast("物料启用保质期管理，生产日期不能为空！");
                    return;
                }
                if(modelEntry.getFIsKFPeriod() && modelEntry.getFExpiryDate().equals(""))
                {
                    showShortToast("物料启用保质期管理，有效期至不能为空！");
                    return;
                }

                // The date is checked twice: first against the fixed four-two-two digit pattern,
                // then by parsing, which catches text that fits the pattern but that the formatter
                // rejects.
                if(modelEntry.getFIsKFPeriod() && !modelEntry.getFProduceDate().equals(""))
                {
                    Pattern pattern = Pattern.compile( "[0-9]{4}-[0-9]{2}-[0-9]{2}" );//固定格式
                    if (!BillViewHelper.matchesProduceDate(modelEntry,pattern)) {
                        showShortToast("生产日期格式错误！");
                        return;
                    }

                    DateFormat sdf = BillViewHelper.createDateFormat("yyyy-MM-dd", false);
                    try {
                        Date date = sdf.parse(modelEntry.getFProduceDate());
                    } catch (Exception e) {
                        showShortToast("生产日期格式错误！");
                        return;
                    }

                }

                // The same two checks as the production date; only the second toast names the
                // format.
                if(modelEntry.getFIsKFPeriod() && !modelEntry.getFExpiryDate().equals(""))
                {
                    Pattern pattern = Pattern.compile( "[0-9]{4}-[0-9]{2}-[0-9]{2}" );//固定格式
                    if (!BillViewHelper.matchesExpiryDate(modelEntry,pattern)) {
                        showShortToast("有效期至格式错误！");
                        return;
                    }

                    DateFormat sdf = BillViewHelper.createDateFormat("yyyy-MM-dd", false);
                    try {
                        Date date = sdf.parse(modelEntry.getFExpiryDate());
                    } catch (Exception e) {
                        showShortToast("有效期至格式错误！格式为yyyy-MM-dd");
                        return;
                    }

                }


                // The caller knows the reply by ControlId "EditmodelEntry" and reads the edited
                // row under the key "modelEntry".
                Intent data = BillViewHelper.emptyIntentFrom(this);
                BillViewHelper.putStringExtra("ControlId", "EditmodelEntry", data).putExtra("modelEntry", modelEntry);
                setResult(RESULT_OK, data);
                finish();
                break;

            case R.id.llFAuxPropId:
                // The auxiliary property list is filtered by the row's material.
                toActivity(BaseDataListActivity.createIntent(context,
                        BillViewHelper.setFilterByMaterial(modelEntry, new StringBuilder(), "", BaseDataForms.auxPropForm),
                        "tvFAuxPropId_FNumber"), 1);
                break;
            case R.id.llUserStock:
                // The warehouse list is not filtered; its result arrives as "tvFStockId_FNumber".
                toActivity(BaseDataListActivity.createIntent(context, BaseDataForms.stockForm,
                        "tvFStockId_FNumber"), 1);
                break;
            case R.id.llUserStockLoc:
                // The location list is filtered by the row's current warehouse id, so the
                // warehouse should be chosen first.
                toActivity(BaseDataListActivity.createIntent(context,
                        BillViewHelper.setFilterByStockId(modelEntry, new StringBuilder(), "", BaseDataForms.stockLocForm),
                        "tvFStockLocId_FNumber"), 1);
                break;
            case R.id.btn_qrcode:
                // The scanned content goes into the warehouse field and from there through its
                // text watcher.
                QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult result) {
                        etFStockId_FName.setText(result.getContent());
                    }
                });

                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView looks up views, and initEvent runs last, so
        // filling the form does not fire the text watchers.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sp_instock_bill_edit);
        initView();
        initData();
        initEvent();
    }

    @Override
    public Activity getActivity() {
        // Used as the host for the QR scanner.
        return this;
    }

    @Override
    public void onDialogButtonClick(int requestCode, boolean isPositive) {

    }
}
