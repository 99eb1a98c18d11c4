/*
 * Edits one pick-material entry and hands it back to the activity that opened it. The entry
 * arrives as a serializable extra under "modelEntry"; onCreate then binds the views, fills them
 * from the entry and attaches listeners. Picking a stock, location or auxiliary property opens
 * BaseDataListActivity with request code 1 and a ControlId, and onActivityResult uses that
 * ControlId to decide which fields of the shared modelEntry to overwrite from
 * BaseDataListActivity.SelectBaseData. A stock barcode scanned or typed into the stock field is
 * parsed by a text watcher that also writes into modelEntry. Save validates the fields and returns
 * the entry with RESULT_OK.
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
import com.hj.wms.model.SPPickMtrlEntry;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;



public class SPPickMtrlBillEditActivity extends BaseActivity
        implements View.OnClickListener, AlertDialog.OnDialogButtonClickListener {

    public static final String TAG = "SPPickMtrlBillEditActivity";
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
     * The one entry being edited. initData loads it, the watchers, pickers and save all change it
     * in place, and save returns it. If the intent has no "modelEntry" extra, initData returns
     * early and leaves it null.
     */
    public SPPickMtrlEntry modelEntry = null;


    /**
     * Puts the entry under the "modelEntry" key, the same key initData reads back. A caller that
     * wants the edited entry must start this activity for a result.
     */
    public static Intent createIntent(Context context, SPPickMtrlEntry model) {
        return BillViewHelper.newIntentWithSerializable(
                context, SPPickMtrlBillEditActivity.class, "modelEntry", model);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_sp_pickmtrl_bill_edit);
        // The order matters: initData writes into the views bound by initView. Listeners are
        // attached only after initData, so its setText on the produce date does not fire the
        // watcher and overwrite the stored expiry date with a computed one.
        initView();
        initData();
        initEvent();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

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

    public void initData() {
        intent = getIntent();
        modelEntry = (SPPickMtrlEntry) intent.getSerializableExtra("modelEntry");
        if (modelEntry == null) {
            return;
        }
        tvFMaterialId_FNumber.setText(modelEntry.getFMaterialId_FNumber());
        tvFMaterialId_FName.setText(modelEntry.getFMaterialId_FName());
        // The auxiliary property row shows the name and falls back to the number when the name is
        // empty.
        tvFAuxPropId_FNumber.setText(modelEntry.getFAuxPropId_FName());
        if (modelEntry.getFAuxPropId_FName().equals("")) {
            tvFAuxPropId_FNumber.setText(modelEntry.getFAuxPropId_FNumber());
        }
        tvFStockId_FNumber.setText(modelEntry.getFStockId_FNumber());
        // The stock name goes in as a hint, not as text, so the edit field stays empty and ready
        // for a scanned code. With an empty name the hint becomes the can_stock_zone string.
        if (!modelEntry.getFStockId_FName().equals("")) {
            etFStockId_FName.setHint(modelEntry.getFStockId_FName());
        } else {
            etFStockId_FName.setHint(R.string.can_stock_zone);
        }

        tvFStockLocId_FNumber.setText(modelEntry.getFStockLocId_FNumber());
        // The location row is shown for a location id above zero or open location management.
        if (modelEntry.getFStockLocId()>0 || modelEntry.getFIsOpenLocation()) {
            findViewById(R.id.llUserStockLoc).setVisibility(View.VISIBLE);
        }else {
            findViewById(R.id.llUserStockLoc).setVisibility(View.GONE);
        }
        // The lot row appears only for batch-managed materials. The produce and expiry rows below
        // appear only when the material has a shelf-life period, matching the save checks.
        if (modelEntry.getFIsBatchManage()) {
            findViewById(R.id.llFLot_Text).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.llFLot_Text).setVisibility(View.GONE);
        }
        if (modelEntry.getFIsKFPeriod()) {
            BillViewHelper.setViewsVisibility(this,R.id.llFProduceDate,View.VISIBLE,
                    R.id.llFExpiryDate,View.VISIBLE);
        }
        else {
            BillViewHelper.setViewsVisibility(this,R.id.llFProduceDate,View.GONE,
                    R.id.llFExpiryDate,View.GONE);
        }

        BillViewHelper.setQtyText(modelEntry,new StringBuilder(),"",etFREALQTY);
        etFLot_Text.setText(modelEntry.getFLot_Text());
        etFProduceDate.setText(modelEntry.getFProduceDate());
        etFExpiryDate.setText(modelEntry.getFExpiryDate());
        etFNote.setText(modelEntry.getFNote());
    }

    public void initEvent() {

        BillViewHelper.setClickListeners(this,
                R.id.btn_save,this,
                R.id.llFAuxPropId,this);

        BillViewHelper.setClickListeners(this,
                R.id.llUserStock,this,
                R.id.llUserStockLoc,this);

        View btn_qrcode = findViewById(R.id.btn_qrcode);
        btn_qrcode.setOnClickListener(this);

        // Whenever the stock field changes, its trimmed text is tested for the stock barcode
        // prefix. Text without the prefix is left alone as typed.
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
                if(BillViewHelper.startsWithStockPrefix(WmsApplication.instance,text)) {
                    // The parsed barcode supplies the stock id and number. When copyStockLocId
                    // returns a value above zero, the location fields are copied too and open
                    // location is set; otherwise the location is cleared so no location from the
                    // previous stock is kept.
                    BarCodeSetting barCodeSetting = BarCodeHelper.parseBarCode(text);
                    modelEntry.setFStockId(barCodeSetting.getFStockId());
                    modelEntry.setFStockId_FNumber(barCodeSetting.getFStockId_FNumber());
                    if(BillViewHelper.copyStockLocId(barCodeSetting,modelEntry)>0) {
                        modelEntry.setFStockLocId(barCodeSetting.getFStockLocId());
                        modelEntry.setFStockLocId_FNumber(barCodeSetting.getFStockLocId_FNumber());
                        modelEntry.setFStockLocId_FName(barCodeSetting.getFStockLocId_FName());
                        modelEntry.setFIsOpenLocation(true);
                    }
                    else {
                        modelEntry.setFStockLocId(0);
                        modelEntry.setFStockLocId_FNumber("");
                        modelEntry.setFStockLocId_FName("");
                        modelEntry.setFIsOpenLocation(false);
                    }

                    tvFStockId_FNumber.setText(modelEntry.getFStockId_FNumber());
                    // Clearing the field makes it ready for the next scan. This setText fires
                    // afterTextChanged again, this time with an empty string.
                    etFStockId_FName.setText("");
                    // The barcode branch does not set the stock name, so the hint shows whatever
                    // name the entry already held.
                    if (!modelEntry.getFStockId_FName().equals("")) {
                        etFStockId_FName.setHint(modelEntry.getFStockId_FName());
                    } else {
                        etFStockId_FName.setHint(R.string.can_stock_zone);
                    }
                    // Here the location row shows the location name, while initData and the picker
                    // show the location number.
                    tvFStockLocId_FNumber.setText(modelEntry.getFStockLocId_FName());
                    if (modelEntry.getFStockLocId()>0) {
                        findViewById(R.id.llUserStockLoc).setVisibility(View.VISIBLE);
                    }else {
                        findViewById(R.id.llUserStockLoc).setVisibility(View.GONE);
                    }
                }
            }
        });

        // The expiry date is recomputed on every keystroke in the produce date field. Partial
        // input fails to parse inside CulFExpiryDate, and the expiry field then keeps its old
        // value.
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

    @Override
    public void onClick(View view) {
        BaseActivity context = SPPickMtrlBillEditActivity.this.context;
        BaseDataFormModel baseDataForm;
        String ControlId;
        Intent intent;
        switch (view.getId()) {
            // Each picker passes a ControlId that comes back in the result extras and selects the
            // branch in onActivityResult. All three pickers use request code 1.
            case R.id.llUserStock:
                baseDataForm = BaseDataForms.stockForm;
                ControlId = "tvFStockId_FNumber";
                toActivity(BaseDataListActivity.createIntent(context, baseDataForm,ControlId), 1);
                break;
            case R.id.llUserStockLoc:
                // The location list is filtered by the entry's current stock, so a new stock
                // should be chosen before its location.
                baseDataForm = BillViewHelper.setFilterByStockId(modelEntry, new StringBuilder(), "",
                        BaseDataForms.stockLocForm);
                ControlId = "tvFStockLocId_FNumber";
                toActivity(BaseDataListActivity.createIntent(context, baseDataForm,ControlId), 1);
                break;
            case R.id.llFAuxPropId:
                // The auxiliary property list is filtered by the entry's material.
                baseDataForm = BillViewHelper.setFilterByMaterial(modelEntry, new StringBuilder(), "",
                        BaseDataForms.auxPropForm);
                ControlId = "tvFAuxPropId_FNumber";
                toActivity(BaseDataListActivity.createIntent(context, baseDataForm, ControlId), 1);
                break;
            case R.id.btn_save:
                {
                double fQty;
                try {
                    // The quantity is parsed first. A NumberFormatException shows a toast and
                    // returns before anything is written to the entry.
                    fQty = BillViewHelper.parseDoubleText(etFREALQTY);
                } catch (NumberFormatException e) {
                    showShortToast("数量格式错误！");
                    return;
                }
                modelEntry.setFQty(fQty);
                // The lot, dates and note are copied into the entry before validation. So when a
                // check below fails, the entry already holds the typed values, even though it is
                // not returned.
                BillViewHelper.setLotTextFromText(etFLot_Text, modelEntry);
                BillViewHelper.setProduceDateFromText(etFProduceDate, modelEntry);
                BillViewHelper.setExpiryDateFromText(etFExpiryDate, modelEntry);
                BillViewHelper.setNoteFromText(etFNote, modelEntry);
                // 检查启用批号，批号不能为空
                if (modelEntry.getFIsBatchManage() && modelEntry.getFLot_Text().equals("")) {
                    showShortToast("物料启用批号管理，批号不能为空！");
                    return;
                }
                // 启用保质期，生产日期不能为空
                else if (modelEntry.getFIsKFPeriod() && modelEntry.getFProduceDate().equals("")) {
                    showShortToast("物料启用保质期管理，生产日期不能为空！");
                    return;
                }
                // 启用保质期，有效期至不能为空
                else if (modelEntry.getFIsKFPeriod() && modelEntry.getFExpiryDate().equals("")) {
                    showShortToast("物料启用保质期管理，有效期至不能为空！");
                    return;
                }
                // 格式校验
                if (modelEntry.getFIsKFPeriod() && !modelEntry.getFProduceDate().equals("")) {
                    Pattern p;
                    p = Pattern.compile("[0-9]{4}-[0-9]{2}-[0-9]{2}");
                    if (!BillViewHelper.matchesProduceDate(modelEntry,p)) {
                        showShortToast("生产日期格式错误！");
                        return;
                    }
                    DateFormat sdfw = BillViewHelper.createDateFormat("yyyy-MM-dd",false);
                    try {
                        sdfw.parse(modelEntry.getFProduceDate());
                    } catch (Exception e) {
                        showShortToast("生产日期格式错误！");
                        return;
                    }
                }
                // The same two-step check is applied to the expiry date.
                if (modelEntry.getFIsKFPeriod() && !modelEntry.getFExpiryDate().equals("")) {
                    Pattern p;
                    p = Pattern.compile("[0-9]{4}-[0-9]{2}-[0-9]{2}");
                    if (!BillViewHelper.matchesExpiryDate(modelEntry,p)) {
                        showShortToast("有效期至格式错误！");
                        return;
                    }
                    DateFormat sdfw = BillViewHelper.createDateFormat("yyyy-MM-dd",false);
                    try {
                        sdfw.parse(modelEntry.getFExpiryDate());// 解析输入的时间
                    } catch (Exception e) {
                        showShortToast("有效期至格式错误！格式为yyyy-MM-dd");
                        return;
                    }
                }
                    // The result carries ControlId "EditmodelEntry" and the entry under
                    // "modelEntry", letting the caller tell this result apart from its other
                    // requests.
                    intent = BillViewHelper.emptyIntentFrom(this);
                    BillViewHelper.putStringExtra("ControlId", "EditmodelEntry", intent)
                            .putExtra("modelEntry", modelEntry);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            case R.id.btn_qrcode:
                // The scanned content is written into the stock field, so it goes through the same
                // watcher path as typed text.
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

    /**
     * Parses the produce date text and adds FExpPeriod days for unit D or 日, months for M or 月, or
     * years for Y or 年. Any other unit leaves the date as it is, so the expiry equals the produce
     * date. Calendar.add clamps the day of month: the 31st plus one month becomes the last day of
     * a shorter next month. Any exception is swallowed and the expiry is left unchanged. Nothing
     * happens unless the material has a shelf-life period.
     */
    public void CulFExpiryDate() {
        if (modelEntry.getFIsKFPeriod()) {
            DateFormat sdfw = BillViewHelper.createDateFormat("yyyy-MM-dd", false);
            try {
                Date dateEx = sdfw.parse(etFProduceDate.getText().toString());
                Calendar produceDate = Calendar.getInstance();
                produceDate.setTime(dateEx);
                if (modelEntry.getFExpUnit().equals("D") || modelEntry.getFExpUnit().equals("日")) {
                    produceDate.add(Calendar.DAY_OF_MONTH, modelEntry.getFExpPeriod());
                } else if (modelEntry.getFExpUnit().equals("M") || modelEntry.getFExpUnit().equals("月")) {
                    produceDate.add(Calendar.MONTH, modelEntry.getFExpPeriod());
                } else if (modelEntry.getFExpUnit().equals("Y") || modelEntry.getFExpUnit().equals("年")) {
                    produceDate.add(Calendar.YEAR, modelEntry.getFExpPeriod());
                }
                String dateCal = sdfw.format(produceDate.getTime());
                modelEntry.setFExpiryDate(dateCal);
                etFExpiryDate.setText(modelEntry.getFExpiryDate());

            } catch (Exception e) {

            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            String ControlId;
            Bundle bundle = data.getExtras();
            ControlId = bundle.getString("ControlId");
            if (ControlId.equals("tvFStockId_FNumber")) {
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
                    // A new stock clears the location, because the old location was chosen under
                    // the previous stock. FEx01 equal to "1" marks the stock as location-managed,
                    // and the helper then sets open location and shows or hides the location row.
                    tvFStockLocId_FNumber.setText("");
                    modelEntry.setFStockLocId(0);
                    modelEntry.setFStockLocId_FNumber("");
                    modelEntry.setFStockLocId_FName("");
                    if (BaseDataListActivity.SelectBaseData.getFEx01().equals("1")){
                            BillViewHelper.setLocationOpen(true,modelEntry,this,R.id.llUserStockLoc,View.VISIBLE);
                    }
                    else{
                            BillViewHelper.setLocationOpen(false,modelEntry,this,R.id.llUserStockLoc,View.GONE);
                    }

                }
            } else if (ControlId.equals("tvFStockLocId_FNumber")) {
                if (BaseDataListActivity.SelectBaseData != null) {
                    tvFStockLocId_FNumber.setText(BaseDataListActivity.SelectBaseData.getFNumber());
                    modelEntry.setFStockLocId(BaseDataListActivity.SelectBaseData.getFID());
                    modelEntry.setFStockLocId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                    modelEntry.setFStockLocId_FName(BaseDataListActivity.SelectBaseData.getFName());
                }
            } else if (ControlId.equals("tvFAuxPropId_FNumber")) {
                if (BaseDataListActivity.SelectBaseData != null) {
                    // The row shows the name, consistent with how initData displays the auxiliary
                    // property.
                    tvFAuxPropId_FNumber.setText(BaseDataListActivity.SelectBaseData.getFName());
                    modelEntry.setFAuxPropId(BaseDataListActivity.SelectBaseData.getFID());
                    modelEntry.setFAuxPropId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                    modelEntry.setFAuxPropId_FName(BaseDataListActivity.SelectBaseData.getFName());
                }
            } else if (ControlId.equals("SearchWord")) {
                // A "SearchWord" result carries its text under "result". Writing it into the stock
                // field triggers the barcode watcher.
                String scanResult = bundle.getString("result");
                etFStockId_FName.setText(scanResult);
            }
        }
    }

    /**
     * Required by AlertDialog.OnDialogButtonClickListener. This activity takes no action on dialog
     * buttons.
     */
    @Override
    public void onDialogButtonClick(int source, boolean buttonPressed) {

    }
}
