/*
 * Edits one line of a direct transfer bill: the material, auxiliary property, source and
 * destination stock and location, quantity, lot, produce and expiry dates, and note. The caller
 * passes the bill header and the line in the intent. onCreate fills the views from the line and
 * only then attaches listeners. Stocks can be picked from a list screen, typed, or scanned; all
 * three paths write into the same line object. Save checks the fields and returns the line with
 * ControlId "EditmodelEntry"; the produce-date watcher recalculates the expiry date from the
 * material's shelf-life period and unit.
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
import com.hj.wms.model.BaseDataFormModel;
import com.hj.wms.model.TransferDirect;
import com.hj.wms.model.TransferDirectEntry;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * 直接调拨单明细编辑页面
 */
public class TransferDirectBillEditActivity extends BaseActivity implements View.OnClickListener, AlertDialog.OnDialogButtonClickListener {

    public static final String TAG = "TransferDirectBillEditActivity";
    /**
     * Bill header; only its stock organisation ids are read here, to filter the source and
     * destination stock lists.
     */
    public TransferDirect model = null;
    /**
     * The line being edited. Every handler reads and writes it in place, and save sends this same
     * object back to the caller.
     */
    public TransferDirectEntry modelEntry = null;

    public TextView tvFMaterialId_FNumber;
    public TextView tvFMaterialId_FName;
    public TextView tvFStockId_FNumber;
    /**
     * Holds no value while idle: the current stock name is shown as its hint, so typed or scanned
     * text lands in an empty box and the watcher can test it as a stock barcode.
     */
    public EditText etFStockId_FName;
    public TextView tvFStockLocId_FNumber;
    public TextView tvFDestStockId_FNumber;
    public EditText etFDestStockId_FName;
    public TextView tvFDestStockLocId_FNumber;
    public TextView tvFAuxPropId_FNumber;
    public EditText etFREALQTY;
    public EditText etFLot_Text;
    public EditText etFProduceDate;
    public EditText etFExpiryDate;
    public EditText etFNote;

    /**
     * Stores the header under "model" and the line under "modelEntry"; initData reads both back
     * with these same keys.
     */
    public static Intent createIntent(Context context, TransferDirect model, TransferDirectEntry modelEntry) {
        return BillViewHelper.newIntentWithSerializable(context, TransferDirectBillEditActivity.class,
                "model", model).putExtra("modelEntry", modelEntry);
    }

    @Override
    public Activity getActivity() {
        // Passed to the scanner in onClick as the activity that hosts the scan screen.
        return this;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stk_transfer_direct_bill_edit);

        // Order matters: initData writes into the views found by initView, and the listeners are
        // attached last, so filling the produce date on load does not run the expiry
        // recalculation.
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
        tvFDestStockId_FNumber = (TextView) findViewById(R.id.tvFDestStockId_FNumber);
        etFDestStockId_FName = (EditText) findViewById(R.id.etFDestStockId_FName);
        tvFDestStockLocId_FNumber = (TextView) findViewById(R.id.tvFDestStockLocId_FNumber);
        tvFAuxPropId_FNumber = (TextView) findViewById(R.id.tvFAuxPropId_FNumber);
        etFREALQTY = (EditText) findViewById(R.id.etFREALQTY);
        etFLot_Text = (EditText) findViewById(R.id.etFLot_Text);
        etFProduceDate = (EditText) findViewById(R.id.etFProduceDate);
        etFExpiryDate = (EditText) findViewById(R.id.etFExpiryDate);
        etFNote = (EditText) findViewById(R.id.etFNote);
    }

    /**
     * With no "modelEntry" extra the views stay blank, but the click, result and watcher handlers
     * read modelEntry without a null check, so callers should always pass a line.
     */
    public void initData() {
        intent = getIntent();
        this.model = (TransferDirect) intent.getSerializableExtra("model");
        this.modelEntry = (TransferDirectEntry) intent.getSerializableExtra("modelEntry");

        if (this.modelEntry != null) {
            tvFMaterialId_FNumber.setText(this.modelEntry.getFMaterialId_FNumber());
            tvFMaterialId_FName.setText(this.modelEntry.getFMaterialId_FName());
            tvFAuxPropId_FNumber.setText(this.modelEntry.getFAuxPropId_FName());
            // The auxiliary property shows its name and falls back to its number only when the
            // name is empty.
            if (this.modelEntry.getFAuxPropId_FName().equals("")) {
                tvFAuxPropId_FNumber.setText(this.modelEntry.getFAuxPropId_FNumber());
            }
            tvFStockId_FNumber.setText(this.modelEntry.getFStockId_FNumber());
            // The stock name goes into the hint, not the text; with no name the hint shows the
            // can_stock_zone string instead.
            if (!this.modelEntry.getFStockId_FName().equals("")) {
                etFStockId_FName.setHint(this.modelEntry.getFStockId_FName());
            } else {
                etFStockId_FName.setHint(R.string.can_stock_zone);
            }
            tvFStockLocId_FNumber.setText(this.modelEntry.getFStockLocId_FNumber());

            tvFDestStockId_FNumber.setText(this.modelEntry.getFDestStockId_FNumber());
            if (!this.modelEntry.getFDestStockId_FName().equals("")) {
                etFDestStockId_FName.setHint(this.modelEntry.getFDestStockId_FName());
            } else {
                etFDestStockId_FName.setHint(R.string.can_stock_zone);
            }
            tvFDestStockLocId_FNumber.setText(this.modelEntry.getFDestStockLocId_FNumber());

            // Location rows are shown when a location id above 0 is already set; the source row
            // also when location management is open for the entry.
            if (this.modelEntry.getFStockLocId() > 0 || this.modelEntry.getFIsOpenLocation()) {
                findViewById(R.id.llUserStockLoc).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.llUserStockLoc).setVisibility(View.GONE);
            }
            // Unlike the source row above, the destination location row is shown only when a
            // destination location id above 0 is already set.
            if (this.modelEntry.getFDestStockLocId() > 0) {
                findViewById(R.id.llDestUserStockLoc).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.llDestUserStockLoc).setVisibility(View.GONE);
            }

            // The lot row is shown only for batch-managed materials; save then requires a lot.
            if (this.modelEntry.getFIsBatchManage()) {
                findViewById(R.id.llFLot_Text).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.llFLot_Text).setVisibility(View.GONE);
            }
            // The produce and expiry date rows are shown together, and only when shelf-life
            // management is on; save then requires both dates.
            if (this.modelEntry.getFIsKFPeriod()) {
                BillViewHelper.setViewsVisibility(this, R.id.llFProduceDate, View.VISIBLE, R.id.llFExpiryDate, View.VISIBLE);
            } else {
                BillViewHelper.setViewsVisibility(this, R.id.llFProduceDate, View.GONE, R.id.llFExpiryDate, View.GONE);
            }

            StringBuilder builder = new StringBuilder();
            // The quantity text is produced by the helper from the line; an empty prefix is passed
            // in.
            BillViewHelper.setQtyText(this.modelEntry, builder, "", etFREALQTY);
            etFLot_Text.setText(this.modelEntry.getFLot_Text());
            etFProduceDate.setText(this.modelEntry.getFProduceDate());
            etFExpiryDate.setText(this.modelEntry.getFExpiryDate());
            etFNote.setText(this.modelEntry.getFNote());
        }

    }

    public void initEvent() {


        // Each call wires two view ids to this activity's onClick. The pairs are save with the
        // auxiliary property row, the source stock and location rows, the destination stock and
        // location rows, and the two scan buttons.
        BillViewHelper.setClickListeners(this, R.id.btn_save, this,
                R.id.llFAuxPropId, this);
        BillViewHelper.setClickListeners(this, R.id.llUserStock, this,
                R.id.llUserStockLoc, this);
        BillViewHelper.setClickListeners(this, R.id.llDestUserStock, this,
                R.id.llDestUserStockLoc, this);
        BillViewHelper.setClickListeners(this, R.id.btn_qrcode,this, R.id.btn_Destqrcode, this);

        // Fires for typed text, scanner output (btn_qrcode) and a "SearchWord" result. Only text
        // that starts with the stock barcode prefix is acted on; any other text is left in the
        // box.
        etFStockId_FName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String SearchWord = etFStockId_FName.getText().toString().trim();
                if(BillViewHelper.startsWithStockPrefix(WmsApplication.instance,SearchWord)){
                    // The barcode is parsed into a stock and, optionally, a location. Both replace
                    // the line's source values, so a scan overrides an earlier pick from the list.
                    BarCodeSetting barCodeSetting =BarCodeHelper.parseBarCode(SearchWord );
                    modelEntry.setFStockId(barCodeSetting.getFStockId());
                    modelEntry.setFStockId_FNumber(barCodeSetting.getFStockId_FNumber());
                    // If the helper yields a location id above 0, the scanned location is used and
                    // location management is turned on; otherwise the location is cleared to 0 and
                    // empty strings and turned off.
                    if(BillViewHelper.copyStockLocId(barCodeSetting,modelEntry)>0 ){
                        modelEntry.setFStockLocId(barCodeSetting.getFStockLocId());
                        modelEntry.setFStockLocId_FNumber(barCodeSetting.getFStockLocId_FNumber());
                        modelEntry.setFStockLocId_FName(barCodeSetting.getFStockLocId_FName());
                        modelEntry.setFIsOpenLocation(true);
                    }else{
                        modelEntry.setFStockLocId(0L);
                        modelEntry.setFStockLocId_FNumber("");
                        modelEntry.setFStockLocId_FName("");
                        modelEntry.setFIsOpenLocation(false);
                    }
                    tvFStockId_FNumber.setText(modelEntry.getFStockId_FNumber());
                    // Clears the box once the barcode is applied. This fires the watcher again
                    // with the cleared text, and the stock name moves into the hint.
                    etFStockId_FName.setText("");
                    if (!modelEntry.getFStockId_FName().equals("")) {
                        etFStockId_FName.setHint(modelEntry.getFStockId_FName());
                    } else {
                        etFStockId_FName.setHint(R.string.can_stock_zone);
                    }
                    tvFStockLocId_FNumber.setText(modelEntry.getFStockLocId_FName());

                    // The location row is shown again or hidden to match the location just taken
                    // from the barcode.
                    if (modelEntry.getFStockLocId() > 0) {
                        findViewById(R.id.llUserStockLoc).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.llUserStockLoc).setVisibility(View.GONE);
                    }
                }
            }
        });
        // Same flow as the source watcher, fed by btn_Destqrcode and "DestSearchWord" results. It
        // also copies the stock name, and it tests the parsed barcode's own location id to decide
        // whether the destination location is kept or cleared.
        etFDestStockId_FName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String SearchWord = etFDestStockId_FName.getText().toString().trim();
                if(BillViewHelper.startsWithStockPrefix(WmsApplication.instance,SearchWord)){
                    BarCodeSetting barCodeSetting =BarCodeHelper.parseBarCode(SearchWord );
                    modelEntry.setFDestStockId(barCodeSetting.getFStockId());
                    modelEntry.setFDestStockId_FNumber(barCodeSetting.getFStockId_FNumber());
                    modelEntry.setFDestStockId_FName(barCodeSetting.getFStockId_FName());
                    // A barcode location id above 0 sets the destination location and turns its
                    // location management on; otherwise the destination location is reset to 0 and
                    // empty strings.
                    if(barCodeSetting.getFStockLocId()>0 ){
                        modelEntry.setFDestStockLocId(barCodeSetting.getFStockLocId());
                        modelEntry.setFDestStockLocId_FNumber(barCodeSetting.getFStockLocId_FNumber());
                        modelEntry.setFDestStockLocId_FName(barCodeSetting.getFStockLocId_FName());
                        modelEntry.setFDestIsOpenLocation(true);
                    }else{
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

                    // Keeps the destination location row in step with the destination location
                    // just set.
                    if (modelEntry.getFDestStockLocId() > 0) {
                        findViewById(R.id.llDestUserStockLoc).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.llDestUserStockLoc).setVisibility(View.GONE);
                    }
                }
            }
        });


        //物料启用保质期管理时，输入生产日期，自动计算有效期至
        etFProduceDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on each keystroke; while the text is not yet a full date, parsing fails
                // inside CulFExpiryDate and the expiry date stays as it was.
                CulFExpiryDate();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }


    /**
     * Every picker is started with request code 1, so results are told apart by the "ControlId"
     * extra, which BaseDataListActivity echoes back. The selected record itself is read from the
     * static BaseDataListActivity.SelectBaseData field, not from the result intent. Anything other
     * than RESULT_OK is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Bundle args = data.getExtras();
            String ControlId = args.getString("ControlId");
            if (ControlId.equals("tvFStockId_FNumber")) {
                // A new source stock resets the source location to 0 and empty strings, because a
                // location picked for the old stock may not belong to the new one.
                if (BaseDataListActivity.SelectBaseData == null) return;
                tvFStockId_FNumber.setText(BaseDataListActivity.SelectBaseData.getFNumber());
                modelEntry.setFStockId(BaseDataListActivity.SelectBaseData.getFID());
                modelEntry.setFStockId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                modelEntry.setFStockId_FName(BaseDataListActivity.SelectBaseData.getFName());
                if (!modelEntry.getFStockId_FName().equals("")) {
                    etFStockId_FName.setHint(modelEntry.getFStockId_FName());
                } else {
                    etFStockId_FName.setHint(R.string.can_stock_zone);
                }
                tvFStockLocId_FNumber.setText("");
                modelEntry.setFStockLocId(0L);
                modelEntry.setFStockLocId_FNumber("");
                modelEntry.setFStockLocId_FName("");

                //启用仓位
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
                // Mirrors the source stock branch for the destination: it copies the stock, clears
                // the destination location, and sets the destination location flag and row from
                // FEx01.
                if (BaseDataListActivity.SelectBaseData == null) return;
                tvFDestStockId_FNumber.setText(BaseDataListActivity.SelectBaseData.getFNumber());
                modelEntry.setFDestStockId(BaseDataListActivity.SelectBaseData.getFID());
                modelEntry.setFDestStockId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                modelEntry.setFDestStockId_FName(BaseDataListActivity.SelectBaseData.getFName());
                if (!modelEntry.getFDestStockId_FName().equals("")) {
                    etFDestStockId_FName.setHint(modelEntry.getFDestStockId_FName());
                } else {
                    etFDestStockId_FName.setHint(R.string.can_stock_zone);
                }
                tvFDestStockLocId_FNumber.setText("");
                modelEntry.setFDestStockLocId(0L);
                modelEntry.setFDestStockLocId_FNumber("");
                modelEntry.setFDestStockLocId_FName("");

                //启用仓位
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
                    tvFAuxPropId_FNumber.setText(BaseDataListActivity.SelectBaseData.getFName());
                    modelEntry.setFAuxPropId(BaseDataListActivity.SelectBaseData.getFID());
                    modelEntry.setFAuxPropId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                    modelEntry.setFAuxPropId_FName(BaseDataListActivity.SelectBaseData.getFName());
                }
            } else if (ControlId.equals("SearchWord")) {
                String SearchWord = args.getString("result");
                etFStockId_FName.setText(SearchWord);
            } else if (ControlId.equals("DestSearchWord")) {
                String SearchWord = args.getString("result");
                etFDestStockId_FName.setText(SearchWord);
            }
        }
    }

    @Override
    public void onDialogButtonClick(int requestCode, boolean isPositive) {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_qrcode:
                // The scanner puts the decoded content into the source stock box, so the text
                // watcher decides whether it is a stock barcode.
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
            case R.id.btn_save:
                // 设置实际数量到Model。
                double fqty;
                try {
                    // A quantity that cannot be parsed shows a toast and stops the save before
                    // anything is written to the line.
                    fqty = BillViewHelper.parseDoubleText(etFREALQTY);
                } catch (NumberFormatException e) {
                    showShortToast("数量格式错误！");
                    return;
                }
                // The text fields are copied into the line before the checks below. A failed check
                // therefore leaves the edited values on this screen's line but returns nothing to
                // the caller.
                modelEntry.setFQty(fqty);

                // 设置批号到Model。
                BillViewHelper.setLotTextFromText(etFLot_Text, modelEntry);

                // 设置生产日期到Model。
                BillViewHelper.setProduceDateFromText(etFProduceDate, modelEntry);

                // 设置有效期至到Model。
                BillViewHelper.setExpiryDateFromText(etFExpiryDate, modelEntry);

                // 设置备注到Model。
                BillViewHelper.setNoteFromText(etFNote, modelEntry);

                //若物料启用批号管理的项次，可以在移动端app录入单据时，强制启用批号管理，必填，不允许为空。
                if (this.modelEntry.getFIsBatchManage()) {
                    // The lot is required only when batch management is on for the material.
                    if (this.modelEntry.getFLot_Text().equals("")) {
                        showShortToast("物料启用批号管理，批号不能为空！");
                        return;
                    }
                }

                //若物料启用保质期管理，可以在移动端app录入单据时，强制启用保质期管理，“保质期至”、“生产日期”必填，不允许为空。
                if (this.modelEntry.getFIsKFPeriod()) {
                    if (this.modelEntry.getFProduceDate().equals("")) {
                        showShortToast("物料启用保质期管理，生产日期不能为空！");
                        return;
                    }

                    if (this.modelEntry.getFExpiryDate().equals("")) {
                        showShortToast("物料启用保质期管理，有效期至不能为空！");
                        return;
                    }
                }

                //生产日期校验格式，有效期至校验格式
                if (this.modelEntry.getFIsKFPeriod() && !this.modelEntry.getFProduceDate().equals("")) {
                    Pattern regex = Pattern.compile("[0-9]{4}-[0-9]{2}-[0-9]{2}");
                    if (!BillViewHelper.matchesProduceDate(this.modelEntry, regex)) {
                        showShortToast("生产日期格式错误！");
                        return;
                    }
                    DateFormat dateFormat = BillViewHelper.createDateFormat("yyyy-MM-dd", false);
                    try {
                        dateFormat.parse(this.modelEntry.getFProduceDate());
                    } catch (Exception ex) {
                        showShortToast("生产日期格式错误！");
                        return;
                    }
                }

                // The expiry date gets the same two checks; its parse error message also states
                // the expected yyyy-MM-dd format.
                if (this.modelEntry.getFIsKFPeriod() && !this.modelEntry.getFExpiryDate().equals("")) {
                    Pattern regex = Pattern.compile("[0-9]{4}-[0-9]{2}-[0-9]{2}");
                    if (!BillViewHelper.matchesExpiryDate(this.modelEntry, regex)) {
                        showShortToast("有效期至格式错误！");
                        return;
                    }
                    DateFormat dateFormat = BillViewHelper.createDateFormat("yyyy-MM-dd", false);
                    try {
                        dateFormat.parse(this.modelEntry.getFExpiryDate());
                    } catch (Exception ex) {
                        showShortToast("有效期至格式错误！格式为yyyy-MM-dd");
                        return;
                    }
                }

                // The caller gets the edited line under "modelEntry" and can recognise this result
                // by ControlId "EditmodelEntry".
                Intent intent = BillViewHelper.emptyIntentFrom(this);
                BillViewHelper.putStringExtra("ControlId", "EditmodelEntry", intent)
                        .putExtra("modelEntry", modelEntry);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.llFAuxPropId: {
                BaseDataFormModel auxPropForm = BaseDataForms.auxPropForm;
                StringBuilder filter = new StringBuilder();
                // The auxiliary property list is filtered by the line's material, so only that
                // material's properties can be picked.
                auxPropForm = BillViewHelper.setFilterByMaterial(modelEntry, filter, "", auxPropForm);
                toActivity(BaseDataListActivity.createIntent(context, auxPropForm, "tvFAuxPropId_FNumber"), 1);
                break;
            }
            case R.id.llUserStock: {
                BaseDataFormModel stockForm = BaseDataForms.stockForm;
                // Limits the stock list to stocks of the header's source stock organisation. For
                // an organisation id of 100, the filter text is " and FUseOrgId='100' ".
                StringBuilder filter = BillViewHelper.newBuilderFrom(" and FUseOrgId='");
                filter= filter.append(model.getFStockOrgId()).append("' ");
                stockForm =  stockForm.setFilter(filter.toString());

                toActivity(BaseDataListActivity.createIntent(context, stockForm, "tvFStockId_FNumber"), 1);
                break;
            }
            case R.id.llUserStockLoc: {
                BaseDataFormModel stockLocForm = BaseDataForms.stockLocForm;
                StringBuilder filter = new StringBuilder();
                // The location list is filtered by the line's current source stock.
                stockLocForm = BillViewHelper.setFilterByStockId(modelEntry, filter, "", stockLocForm);
                toActivity(BaseDataListActivity.createIntent(context, stockLocForm, "tvFStockLocId_FNumber"), 1);
                break;
            }
            case R.id.llDestUserStock: {
                BaseDataFormModel stockForm = BaseDataForms.stockForm;
                StringBuilder filter = BillViewHelper.newBuilderFrom(" and FUseOrgId='");
                // Destination stocks are filtered by the header's destination stock organisation
                // instead of the source one.
                filter= filter.append(model.getFDestStockOrgId()).append("' ");
                stockForm =  stockForm.setFilter(filter.toString());
                toActivity(BaseDataListActivity.createIntent(context, stockForm, "tvFDestStockId_FNumber"), 1);
                break;
            }
            case R.id.llDestUserStockLoc: {
                BaseDataFormModel stockLocForm = BaseDataForms.stockLocForm;
                // The destination location list receives the destination stock id alone as its
                // filter text.
                stockLocForm =  stockLocForm.setFilter("" + this.modelEntry.getFDestStockId());
                toActivity(BaseDataListActivity.createIntent(context, stockLocForm, "tvFDestStockLocId_FNumber"), 1);
                break;
            }
        }
    }

    /**
     * Sets the expiry date to the produce date typed in the view plus FExpPeriod units, and does
     * this only for shelf-life managed materials. The unit may be "D"/"日" for days, "M"/"月" for
     * months or "Y"/"年" for years. For example, a period of 6 with unit "M" moves the date six
     * months later. With any other unit the calendar is left unchanged, so the expiry date equals
     * the produce date. The result is stored on the line and shown in the expiry date box.
     */
    public void CulFExpiryDate() {
        if (this.modelEntry.getFIsKFPeriod()) {
            DateFormat dateFormat = BillViewHelper.createDateFormat("yyyy-MM-dd", false);
            try {
                Date date = dateFormat.parse(etFProduceDate.getText().toString());
                Calendar c = Calendar.getInstance();
                c.setTime(date);

                if (this.modelEntry.getFExpUnit().equals("D") || this.modelEntry.getFExpUnit().equals("日")) {
                    c.add(Calendar.DATE, this.modelEntry.getFExpPeriod());
                } else if (this.modelEntry.getFExpUnit().equals("M") || this.modelEntry.getFExpUnit().equals("月")) {
                    c.add(Calendar.MONTH, this.modelEntry.getFExpPeriod());
                } else if (this.modelEntry.getFExpUnit().equals("Y") || this.modelEntry.getFExpUnit().equals("年")) {
                    c.add(Calendar.YEAR, this.modelEntry.getFExpPeriod());
                }

                String newDateStr = dateFormat.format(c.getTime());

                this.modelEntry.setFExpiryDate(newDateStr);
                etFExpiryDate.setText(this.modelEntry.getFExpiryDate());
            } catch (Exception ex) {

            }
        }
    }

}
