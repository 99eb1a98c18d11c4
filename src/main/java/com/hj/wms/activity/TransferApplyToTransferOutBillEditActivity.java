/*
 * Edits one transfer-out entry passed in through an intent extra and returns it to the caller on
 * save. onCreate binds the views, fills them from the entry, then attaches listeners. Each change
 * path writes straight into the shared modelEntry: picker results from BaseDataListActivity, stock
 * barcodes typed, scanned or searched into the two stock-name fields, and produce-date edits that
 * recompute the expiry date. The save button copies the remaining fields into the entry, checks
 * the batch and shelf-life rules, and hands the entry back with RESULT_OK and the control id
 * "EditmodelEntry".
 */
package com.hj.wms.activity;

import zuo.biao.library.ui.AlertDialog;
import zuo.biao.library.base.BaseActivity;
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
 * 调拨申请单转调拨出库单编辑Activity
 */
public class TransferApplyToTransferOutBillEditActivity extends BaseActivity
        implements View.OnClickListener, AlertDialog.OnDialogButtonClickListener {
    public static final String TAG="TransferApplyToTransferOutBillEditActivity";

    public TextView tvFMaterialId_FNumber;//料号

    public TextView tvFMaterialId_FName;//品名
    public TextView tvFStockId_FNumber;//仓库
    public EditText etFStockId_FName;//编辑仓库
    public TextView tvFStockLocId_FNumber;// 仓位
    public TextView tvFDestStockId_FNumber;//目标仓库
    public EditText etFDestStockId_FName;//编辑目标仓库
    public TextView tvFDestStockLocId_FNumber;//目标仓位
    public TextView tvFAuxPropId_FNumber;//辅助属性
    public EditText etFREALQTY;//实际数量
    public EditText etFLot_Text;//批号
    public EditText etFProduceDate;//生产日期
    public EditText etFExpiryDate;//有效期
    public EditText etFNote;//备注
    /**
     * Working entry shared by every handler; initData fills it from the intent, the watchers,
     * picker results and save change it in place, and save puts this same object into the result
     * intent.
     */
    public TransferOutEntry modelEntry = null;
    @Override
    public Activity getActivity() {
        return this;
    }
    @Override
    public void onDialogButtonClick(int which, boolean isPositive) {
    }
    /**
     * The extra key "modelEntry" must match the key initData reads; without it the entry stays
     * null and no field is filled.
     */
    public static Intent createIntent(Context context, TransferOutEntry modelEntry) {
        return BillViewHelper.newIntentWithSerializable(context, TransferApplyToTransferOutBillEditActivity.class,
                "modelEntry", modelEntry);
    }
    /**
     * 将生产日期自动加保质期单位
     *
     */
    public  void CulFExpiryDate(){
        // Nothing happens unless the material has shelf-life management on, so for other materials
        // the expiry stays as typed.
        if(modelEntry.getFIsKFPeriod()) {
            String patten = "yyyy-MM-dd";
            DateFormat sdf = BillViewHelper.createDateFormat(patten, false);
            String data = etFProduceDate.getText().toString();
            // Runs on every keystroke in the produce date field, so partly typed text fails to
            // parse; the empty catch swallows that and leaves both the stored and the shown expiry
            // unchanged until the text parses.
            try {
                Date date = sdf.parse(data);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);

                // The unit matches in either its letter or its Chinese form; e.g. unit "M" with
                // period 6 moves the month forward six, and Calendar carries into the next year
                // past December. An unmatched unit adds nothing, so the expiry becomes the produce
                // date itself.
                if (modelEntry.getFExpUnit().equals("D") || modelEntry.getFExpUnit().equals("日")) {
                    calendar.add(Calendar.DATE, modelEntry.getFExpPeriod());
                } else if (modelEntry.getFExpUnit().equals("M") || modelEntry.getFExpUnit().equals("月")) {
                    calendar.add(Calendar.MONTH, modelEntry.getFExpPeriod());
                } else if (modelEntry.getFExpUnit().equals("Y") || modelEntry.getFExpUnit().equals("年")) {
                    calendar.add(Calendar.YEAR, modelEntry.getFExpPeriod());
                }
                // Formatted back with the same pattern and stored on the entry before being shown,
                // so the entry and the field agree.
                data = sdf.format(calendar.getTime());
                modelEntry.setFExpiryDate(data);
                etFExpiryDate.setText(modelEntry.getFExpiryDate());
            } catch (Exception e) {
            }
        }
    }
    public void initData() {
        // The intent field comes from BaseActivity; if the extra is missing, modelEntry stays null
        // and every view keeps its layout state.
        intent = getIntent();
        modelEntry = (TransferOutEntry) intent.getSerializableExtra("modelEntry");
        if(modelEntry != null) {
            tvFMaterialId_FNumber.setText(modelEntry.getFMaterialId_FNumber());
            tvFMaterialId_FName.setText(modelEntry.getFMaterialId_FName());
            // This view shows the aux-property name, matching what onActivityResult writes into it
            // after a pick.
            tvFAuxPropId_FNumber.setText(modelEntry.getFAuxPropId_FName());
            tvFStockId_FNumber.setText(modelEntry.getFStockId_FNumber());
            // The stock name goes in as a hint rather than text, so the field stays empty for
            // typing or scanning a stock barcode; with no name the can_stock_zone string is shown
            // instead.
            if(!modelEntry.getFStockId_FName().equals("")) {
                etFStockId_FName.setHint(modelEntry.getFStockId_FName());
            }else{
                etFStockId_FName.setHint(R.string.can_stock_zone);
            }
            tvFStockLocId_FNumber.setText(modelEntry.getFStockLocId_FNumber());
            tvFDestStockId_FNumber.setText(modelEntry.getFDestStockId_FNumber());
            if(!modelEntry.getFDestStockId_FName().equals("")) {
                etFDestStockId_FName.setHint(modelEntry.getFDestStockId_FName());
            }else{
                etFDestStockId_FName.setHint(R.string.can_stock_zone);
            }
            tvFDestStockLocId_FNumber.setText(modelEntry.getFDestStockLocId_FNumber());

            // The location row is shown when the entry already has a location id above 0 or
            // location management is open for it.
            if(modelEntry.getFStockLocId()> 0 || modelEntry.getFIsOpenLocation()){
                findViewById(R.id.llUserStockLoc).setVisibility(View.VISIBLE);
            }else{
                findViewById(R.id.llUserStockLoc).setVisibility(View.GONE);
            }
            // Unlike the source row, the destination location row depends only on a stored
            // location id above 0.
            if(modelEntry.getFDestStockLocId() > 0){
                findViewById(R.id.llDestUserStockLoc).setVisibility(View.VISIBLE);
            }else{
                findViewById(R.id.llDestUserStockLoc).setVisibility(View.GONE);
            }
            // Lot, produce-date and expiry rows appear only for materials whose flags call for
            // them; save uses the same flags to decide which fields may not be empty.
            if(modelEntry.getFIsBatchManage()) {
                findViewById(R.id.llFLot_Text).setVisibility(View.VISIBLE);
            }else{
                findViewById(R.id.llFLot_Text).setVisibility(View.GONE);
            }
            if(modelEntry.getFIsKFPeriod()) {
                BillViewHelper.setViewsVisibility(this, R.id.llFProduceDate, View.VISIBLE, R.id.llFExpiryDate, View.VISIBLE);
            }else{
                BillViewHelper.setViewsVisibility(this, R.id.llFProduceDate, View.GONE, R.id.llFExpiryDate, View.GONE);
            }
            // Quantity formatting is left to BillViewHelper.setQtyText.
            BillViewHelper.setQtyText(modelEntry, new StringBuilder(), "", etFREALQTY);
            etFLot_Text.setText(modelEntry.getFLot_Text());
            // Setting the produce date here does not recompute the expiry, because the watcher
            // that calls CulFExpiryDate is attached later in initEvent.
            etFProduceDate.setText(modelEntry.getFProduceDate());//给生产日期和有效期赋值
            etFExpiryDate.setText(modelEntry.getFExpiryDate());
            etFNote.setText(modelEntry.getFNote());
        }
    }
    /**
     * Binds each view field by id; initData and initEvent both rely on these being set first.
     */
    public void initView() {
        tvFMaterialId_FNumber = (TextView)this.findViewById(R.id.tvFMaterialId_FNumber);//料号

        tvFMaterialId_FName = (TextView)this.findViewById(R.id.tvFMaterialId_FName);//品名
        tvFStockId_FNumber = (TextView)this.findViewById(R.id.tvFStockId_FNumber);//仓库
        etFStockId_FName = (EditText)this.findViewById(R.id.etFStockId_FName);//编辑仓库
        tvFStockLocId_FNumber = (TextView)this.findViewById(R.id.tvFStockLocId_FNumber);// 仓位
        tvFDestStockId_FNumber = (TextView)this.findViewById(R.id.tvFDestStockId_FNumber);//目标仓库
        etFDestStockId_FName = (EditText)this.findViewById(R.id.etFDestStockId_FName);//编辑目标仓库
        tvFDestStockLocId_FNumber = (TextView)this.findViewById(R.id.tvFDestStockLocId_FNumber);//目标仓位
        tvFAuxPropId_FNumber = (TextView)this.findViewById(R.id.tvFAuxPropId_FNumber);//辅助属性
        etFREALQTY = (EditText)this.findViewById(R.id.etFREALQTY);//实际数量

        etFLot_Text = (EditText)this.findViewById(R.id.etFLot_Text);//批号
        etFProduceDate = (EditText)this.findViewById(R.id.etFProduceDate);//生产日期
        etFExpiryDate = (EditText)this.findViewById(R.id.etFExpiryDate);//有效期
        etFNote = (EditText)this.findViewById(R.id.etFNote);//备注
    }

    /**
     * Each click target routes to onClick below; the two stock fields also take barcode text
     * through their watchers.
     */
    public void initEvent() {
        BillViewHelper.setClickListeners(this, R.id.btn_save, this,
                R.id.llFAuxPropId, this);

        BillViewHelper.setClickListeners(this, R.id.llUserStock, this,
                R.id.llUserStockLoc, this);
        BillViewHelper.setClickListeners(this, R.id.llDestUserStock, this,
                R.id.llDestUserStockLoc, this);
        BillViewHelper.setClickListeners(this, R.id.btn_qrcode, this,
                R.id.btn_Destqrcode, this);
        etFStockId_FName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The field holds either free text or a stock barcode; only text that
                // BillViewHelper.startsWithStockPrefix accepts is parsed, anything else stays as
                // typed.
                String text = etFStockId_FName.getText().toString().trim();
                //仓库+仓位
                if (BillViewHelper.startsWithStockPrefix(WmsApplication.instance, text)) {
                    // The barcode supplies the stock id and number only; the stock name on the
                    // entry is not changed here, so the hint below shows the name already stored.
                    BarCodeSetting barcodeSetting = BarCodeHelper.parseBarCode(text);
                    modelEntry.setFStockId(barcodeSetting.getFStockId());
                    modelEntry.setFStockId_FNumber(barcodeSetting.getFStockId_FNumber());

                    // copyStockLocId decides whether the barcode carries a location; when it
                    // returns 0 or less the location fields are cleared and open-location is
                    // turned off, so no location from the previous stock stays on the entry.
                    if(BillViewHelper.copyStockLocId(barcodeSetting, modelEntry) > 0){
                        modelEntry.setFStockLocId(barcodeSetting.getFStockLocId());
                        modelEntry.setFStockLocId_FNumber(barcodeSetting.getFStockLocId_FNumber());
                        modelEntry.setFStockLocId_FName(barcodeSetting.getFStockLocId_FName());
                        modelEntry.setFIsOpenLocation(true);
                    }else{
                        modelEntry.setFStockLocId(0);
                        modelEntry.setFStockLocId_FNumber("");
                        modelEntry.setFStockLocId_FName("");
                        modelEntry.setFIsOpenLocation(false);//是否开放仓位
                    }

                    tvFStockId_FNumber.setText(modelEntry.getFStockId_FNumber());
                    // Clearing the field fires this watcher again with the empty text; the chosen
                    // stock is then shown through the number view and the hint.
                    etFStockId_FName.setText("");
                    if(!modelEntry.getFStockId_FName().equals("")) {
                        etFStockId_FName.setHint(modelEntry.getFStockId_FName());
                    }else{
                        etFStockId_FName.setHint(R.string.can_stock_zone);
                    }
                    // After a barcode the location view shows the location name, whereas a picker
                    // result shows its number.
                    tvFStockLocId_FNumber.setText(modelEntry.getFStockLocId_FName());

                    // After a barcode the source location row follows only the location id, not
                    // the open-location flag that initData also checks.
                    if(modelEntry.getFStockLocId() > 0){
                        findViewById(R.id.llUserStockLoc).setVisibility(View.VISIBLE);
                    }else{
                        findViewById(R.id.llUserStockLoc).setVisibility(View.GONE);
                    }
                }
            }
        });
        etFDestStockId_FName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same flow as the source field, except that the destination name is also taken
                // from the barcode and the location test reads the barcode's own location id.
                String text = etFDestStockId_FName.getText().toString().trim();
                //仓库+仓位
                if (BillViewHelper.startsWithStockPrefix(WmsApplication.instance, text)) {
                    BarCodeSetting barcodeSetting = BarCodeHelper.parseBarCode(text);
                    modelEntry.setFDestStockId(barcodeSetting.getFStockId());
                    modelEntry.setFDestStockId_FNumber(barcodeSetting.getFStockId_FNumber());
                    modelEntry.setFDestStockId_FName(barcodeSetting.getFStockId_FName());
                    if (barcodeSetting.getFStockLocId() > 0) {
                        modelEntry.setFDestStockLocId(barcodeSetting.getFStockLocId());
                        modelEntry.setFDestStockLocId_FNumber(barcodeSetting.getFStockLocId_FNumber());
                        modelEntry.setFDestStockLocId_FName(barcodeSetting.getFStockLocId_FName());
                        modelEntry.setFDestIsOpenLocation(true);
                    } else {
                        modelEntry.setFDestStockLocId(0);
                        modelEntry.setFDestStockLocId_FNumber("");
                        modelEntry.setFDestStockLocId_FName("");
                        modelEntry.setFDestIsOpenLocation(false);//是否开放仓位
                    }

                    tvFDestStockId_FNumber.setText(modelEntry.getFDestStockId_FNumber());
                    // Clearing re-enters this watcher with empty text, as in the source field.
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
        // 生产日期文本改变事件
        etFProduceDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Recomputes during each change; CulFExpiryDate ignores input that does not
                    // yet parse.
                    CulFExpiryDate();
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        // Every picker starts BaseDataListActivity with request code 1 and a control id string;
        // onActivityResult ignores the request code and dispatches on that control id instead.
        switch (view.getId()){
            case R.id.llFAuxPropId:
                // The aux-property list is filtered by the entry's material through
                // BillViewHelper.setFilterByMaterial.
                toActivity(BaseDataListActivity.createIntent(context,
                        BillViewHelper.setFilterByMaterial(modelEntry,
                                new StringBuilder(),"",BaseDataForms.auxPropForm), "tvFAuxPropId_FNumber"), 1);
                break;
            case R.id.llUserStock://调出仓库
                // Limits the stock list to stocks used by the entry's source stock organisation;
                // e.g. an organisation number 100 gives the clause " and FUseOrgId.FNumber='100'
                // ".
                toActivity(BaseDataListActivity.createIntent(context,
                        BaseDataForms.stockForm.setFilter(BillViewHelper.newBuilderFrom(" and FUseOrgId.FNumber='")
                                .append(modelEntry.getFStockOrgId_FNumber()).append("' ").toString()), "tvFStockId_FNumber"), 1);
                break;
            case R.id.llUserStockLoc://调出仓位：
                // Locations are filtered by the currently chosen source stock, so the stock must
                // be picked first for the list to match it.
                toActivity(BaseDataListActivity.createIntent(context,
                        BillViewHelper.setFilterByStockId(modelEntry,
                                new StringBuilder(),"",BaseDataForms.stockLocForm), "tvFStockLocId_FNumber"), 1);
                break;
            case R.id.llDestUserStock://目标仓库
                // Same organisation filter, built from the destination stock organisation.
                toActivity(BaseDataListActivity.createIntent(context,
                        BaseDataForms.stockForm.setFilter(BillViewHelper.newBuilderFrom(" and FUseOrgId.FNumber='")
                                .append(modelEntry.getFDestStockOrgId_FNumber()).append("' ").toString()), "tvFDestStockId_FNumber"), 1);
                break;
            case R.id.llDestUserStockLoc://目标仓位：
                // The filter here is only the destination stock id turned into text.
                toActivity(BaseDataListActivity.createIntent(context,
                        BaseDataForms.stockLocForm.setFilter(modelEntry.getFDestStockId()+""), "tvFDestStockLocId_FNumber"), 1);
                break;
            case R.id.btn_save://保存
                double quantity;
                try {
                    // A bad quantity stops the save before anything is written to the entry.
                    quantity = BillViewHelper.parseDoubleText(etFREALQTY);
                } catch (NumberFormatException e) {
                    showShortToast("数量格式错误！");
                    return;
                }
                // From here each field is written to the entry before validation, so a later
                // failed check leaves these values on the entry but sends no result.
                modelEntry.setFQty(quantity);
                BillViewHelper.setLotTextFromText(etFLot_Text, modelEntry);// 批号
                BillViewHelper.setProduceDateFromText(etFProduceDate, modelEntry);// 生产日期
                BillViewHelper.setExpiryDateFromText(etFExpiryDate, modelEntry); // 有效期
                BillViewHelper.setNoteFromText(etFNote, modelEntry);// 备注
                // Checks run in order: lot for batch-managed materials, then both dates present
                // for shelf-life materials, then each date's format; the first failure shows a
                // toast and keeps the screen open.
                if(modelEntry.getFIsBatchManage()) {
                    if(modelEntry.getFLot_Text().equals("")){
                        showShortToast("物料启用批号管理，批号不能为空！");
                        return;
                    }
                }
                //物料启用保质期
                if(modelEntry.getFIsKFPeriod()) {
                    if(modelEntry.getFProduceDate().equals("")){//生产日期不能为空
                        showShortToast("物料启用保质期管理，生产日期不能为空！");
                        return;
                    }
                    if(modelEntry.getFExpiryDate().equals("")){//有效期不能为空
                        showShortToast("物料启用保质期管理，有效期至不能为空！");
                        return;
                    }
                }
                // The regex checks the four-two-two digit shape, and parsing is a second check
                // through the same yyyy-MM-dd format that CulFExpiryDate uses.
                if(modelEntry.getFIsKFPeriod() && !modelEntry.getFProduceDate().equals("")){
                    String matchString = "[0-9]{4}-[0-9]{2}-[0-9]{2}";//正则
                    Pattern pattern = Pattern.compile(matchString);
                    if(!BillViewHelper.matchesProduceDate(modelEntry, pattern)){
                        showShortToast("生产日期格式错误！");
                        return;
                    }
                    //判断日期格式
                    String patten="yyyy-MM-dd";
                    DateFormat sdf = BillViewHelper.createDateFormat(patten, false);
                    try {
                        sdf.parse(modelEntry.getFProduceDate());
                    }catch (Exception e){
                        showShortToast("生产日期格式错误！");
                        return;
                    }
                }
                // Same two-step check for the expiry date.
                if(modelEntry.getFIsKFPeriod() && !modelEntry.getFExpiryDate().equals("")){
                    String matchString = "[0-9]{4}-[0-9]{2}-[0-9]{2}";//正则
                    Pattern pattern = Pattern.compile(matchString);
                    if(!BillViewHelper.matchesExpiryDate(modelEntry, pattern)){
                        showShortToast("有效期至格式错误！");
                        return;
                    }
                    //判断日期格式
                    String patten="yyyy-MM-dd";
                    DateFormat sdf = BillViewHelper.createDateFormat(patten, false);
                    try {
                        sdf.parse(modelEntry.getFExpiryDate());
                    }catch (Exception e){
                        showShortToast("有效期至格式错误！格式为yyyy-MM-dd");
                        return;
                    }
                }
                // Only reached when every check passed; the edited entry goes back beside the
                // control id "EditmodelEntry".
                Intent intent = BillViewHelper.emptyIntentFrom(this);
                BillViewHelper.putStringExtra("ControlId", "EditmodelEntry", intent)
                        .putExtra("modelEntry", modelEntry);

                this.setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.btn_qrcode://调出仓库二维码
                // The scanned content is written into the source stock field, so its text watcher
                // does the parsing; a scan without the stock prefix just stays as text.
                QrManager.getInstance().startScan(this.getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult result) {
                        etFStockId_FName.setText(result.getContent());
                    }
                });
                break;
            case R.id.btn_Destqrcode://目标仓库二维码
                // Same as above for the destination stock field and its watcher.
                QrManager.getInstance().startScan(this.getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult result) {
                        etFDestStockId_FName.setText(result.getContent());
                    }
                });
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first because the other two use the bound views; initEvent runs last
        // so the text set by initData does not fire the watchers.
        setContentView(R.layout.activity_transfer_apply_to_transfer_out_bill_edit);

        initView();
        initData();
        initEvent();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled picker changes nothing; the extras bundle must carry a ControlId string for
        // the dispatch below.
        if (resultCode == RESULT_OK) {
            Bundle bundle = intent.getExtras();
            String controlId = bundle.getString("ControlId");
            if(controlId.equals("tvFStockId_FNumber")){//调出仓库
                // The selection is read from the static BaseDataListActivity.SelectBaseData rather
                // than from the result intent; when it is null the result is ignored.
                if(BaseDataListActivity.SelectBaseData == null){
                    return;
                }
                tvFStockId_FNumber.setText(BaseDataListActivity.SelectBaseData.getFNumber());
                modelEntry.setFStockId(BaseDataListActivity.SelectBaseData.getFID());
                modelEntry.setFStockId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                modelEntry.setFStockId_FName(BaseDataListActivity.SelectBaseData.getFName());
                if(!modelEntry.getFStockId_FName().equals("")) {
                    etFStockId_FName.setHint(modelEntry.getFStockId_FName());
                }else{
                    etFStockId_FName.setHint(R.string.can_stock_zone);
                }
                // A new source stock drops the old location; the location row opens and
                // open-location is set only when the selected stock's FEx01 equals "1".
                tvFStockLocId_FNumber.setText("");
                modelEntry.setFStockLocId(0);
                modelEntry.setFStockLocId_FNumber("");
                modelEntry.setFStockLocId_FName("");
                if(BaseDataListActivity.SelectBaseData.getFEx01().equals("1")) {
                    modelEntry.setFIsOpenLocation(true);
                    findViewById(R.id.llUserStockLoc).setVisibility(View.VISIBLE);
                }else {
                    modelEntry.setFIsOpenLocation(false);
                    findViewById(R.id.llUserStockLoc).setVisibility(View.GONE);
                }
            }
            else if(controlId.equals("tvFStockLocId_FNumber")){//调出仓位
                if(BaseDataListActivity.SelectBaseData == null){
                    return;
                }
                tvFStockLocId_FNumber.setText(BaseDataListActivity.SelectBaseData.getFNumber());
                modelEntry.setFStockLocId(BaseDataListActivity.SelectBaseData.getFID());
                modelEntry.setFStockLocId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                modelEntry.setFStockLocId_FName(BaseDataListActivity.SelectBaseData.getFName());
            }
            else if(controlId.equals("tvFDestStockId_FNumber")){//目标仓库
                if(BaseDataListActivity.SelectBaseData == null){
                    return;
                }
                tvFDestStockId_FNumber.setText(BaseDataListActivity.SelectBaseData.getFNumber());
                modelEntry.setFDestStockId(BaseDataListActivity.SelectBaseData.getFID());
                modelEntry.setFDestStockId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                modelEntry.setFDestStockId_FName(BaseDataListActivity.SelectBaseData.getFName());
                if(!modelEntry.getFDestStockId_FName().equals("")) {
                    etFDestStockId_FName.setHint(modelEntry.getFDestStockId_FName());
                }else{
                    etFDestStockId_FName.setHint(R.string.can_stock_zone);
                }
                // Same location reset and FEx01 rule for the destination stock.
                tvFDestStockLocId_FNumber.setText("");
                modelEntry.setFDestStockLocId(0);
                modelEntry.setFDestStockLocId_FNumber("");
                modelEntry.setFDestStockLocId_FName("");
                if(BaseDataListActivity.SelectBaseData.getFEx01().equals("1")) {
                    modelEntry.setFDestIsOpenLocation(true);
                    findViewById(R.id.llDestUserStockLoc).setVisibility(View.VISIBLE);
                }else {
                    modelEntry.setFDestIsOpenLocation(false);
                    findViewById(R.id.llDestUserStockLoc).setVisibility(View.GONE);
                }
            }
            else if(controlId.equals("tvFDestStockLocId_FNumber")){//目标仓位
                if(BaseDataListActivity.SelectBaseData == null){
                    return;
                }
                tvFDestStockLocId_FNumber.setText(BaseDataListActivity.SelectBaseData.getFNumber());
                modelEntry.setFDestStockLocId(BaseDataListActivity.SelectBaseData.getFID());
                modelEntry.setFDestStockLocId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                modelEntry.setFDestStockLocId_FName(BaseDataListActivity.SelectBaseData.getFName());
            }
            else if(controlId.equals("tvFAuxPropId_FNumber")) {//辅助属性
                if(BaseDataListActivity.SelectBaseData == null){
                    return;
                }
                // Shows the name, as initData does for this view.
                tvFAuxPropId_FNumber.setText(BaseDataListActivity.SelectBaseData.getFName());
                modelEntry.setFAuxPropId(BaseDataListActivity.SelectBaseData.getFID());
                modelEntry.setFAuxPropId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                modelEntry.setFAuxPropId_FName(BaseDataListActivity.SelectBaseData.getFName());
            }
            /* 调出仓库搜索返回 */
            else if (controlId.equals("SearchWord")) {
                // The search result is written into the field so the source watcher parses it as a
                // possible stock barcode.
                etFStockId_FName.setText(bundle.getString("result"));
            }
            /* 目标仓库搜索返回 */
            else if (controlId.equals("DestSearchWord")) {
                // Same for the destination field and its watcher.
                etFDestStockId_FName.setText(bundle.getString("result"));
            }
        }
    }
}
