/*
 * Edits one PurMrappEntry bill line on a form and hands the changed entry back to the caller
 * through setResult. onCreate fills the views from the intent extras and then wires the listeners;
 * every later step reads and mutates the single shared modelEntry. Row clicks open
 * BaseDataListActivity pickers with request code 1 and a ControlId string. onActivityResult routes
 * on that ControlId and reads the choice from the static BaseDataListActivity.SelectBaseData.
 * Serial numbers use request code 2 and the bottom menu uses code 10 (delete or print), while Save
 * validates the entry and returns it with ControlId "EditmodelEntry".
 */
package com.hj.wms.activity;
import com.codbking.widget.OnSureLisener;

import cn.bertsir.zbar.QrManager;
import com.codbking.widget.DatePickDialog;
import app.json.AppUtils;
import zuo.biao.library.base.BaseActivity;
import app.util.StringUtils;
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
import app.barcode.DataConverter;
import app.barcode.LabelPrinter;
import app.task.BaseDataForms;

import cn.bertsir.zbar.Qr.ScanResult;

import com.codbking.widget.bean.DateType;
import com.hj.wms.R;
import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.BarCodeSetting;
import com.hj.wms.model.BillEntrySN;
import com.hj.wms.model.BaseDataFormModel;
import com.hj.wms.model.CommonBillEditType;
import com.hj.wms.model.PurMrappEntry;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;


/**
 * 采购退货单编辑
 * */
public class PurMrbBillEditActivity extends BaseActivity implements View.OnClickListener, AlertDialog.OnDialogButtonClickListener {
    public static final String TAG = "PurMrbBillEditActivity";
    public TextView tvFMaterialId_FNumber;
    public TextView tvFMaterialId_FName;
    public TextView tvFAuxPropId_FNumber;
    public TextView tvFStockId_FNumber;
    public EditText etFStockId_FName;
    public TextView tvFStockLocId_FNumber;
    public TextView tvFUnitId_FName;
    public TextView tvFMUSTQTY;
    public EditText etFREALQTY;
    public EditText etFREPLENISHQTY;
    public EditText etFKEAPAMTQTY;
    public EditText etFLot_Text;
    public EditText etFProduceDate;
    public EditText etFExpiryDate;
    public EditText etFNote;
    /**
     * Deserialized from the "modelEntry" extra in initData and changed in place by every handler,
     * then put into the result intent on save or delete; when it is null, initData leaves every
     * view unfilled.
     */
    public PurMrappEntry modelEntry = null;//采购退货单
    /**
     * Records which date field opened the picker, because both picker callbacks share one onSure
     * handler that fills the field matching this id; at -1 a picked date is dropped.
     */
    public int CurrentDatePickControlId = -1;

    public TextView tvFSN;
    /**
     * Controls whether btn_more is shown; the default is false, but every createIntent overload
     * writes this extra.
     */
    public boolean IsShowMoreMenu = false;
    /**
     * The index of the chosen item comes back as RESULT_ITEM_ID under request code 10, so the
     * order must match the switch in onActivityResult: 0 deletes, 1 prints.
     */
    public static final String[] Fun_Items = {"删除", "打印"};
    /**
     * Picks the serial-number screen: InStock opens FSNInListActivity and any other value opens
     * FSNOutListActivity; it stays OutStock unless the intent supplies a value.
     */
    public CommonBillEditType commonBillEditType = CommonBillEditType.OutStock;
    /**
     * Unit id in force before the latest unit pick, used as the source unit when the real quantity
     * is converted; while it is null the base unit is used instead.
     */
    private Long lastFUnitId = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initData, which writes into the bound views. initEvent runs
        // last, so filling the fields does not fire the watchers, which would recompute the expiry
        // date or copy the real quantity.
        setContentView(R.layout.activity_pur_mrb_bill_edit);
        initView();
        initData();
        initEvent();
    }

    @Override
    public Activity getActivity() {
        // Lets QrManager.startScan in onClick receive this activity.
        return this;
    }

    public void initView() {
        tvFMaterialId_FNumber = (TextView) findViewById(R.id.tvFMaterialId_FNumber);
        tvFMaterialId_FName = (TextView) findViewById(R.id.tvFMaterialId_FName);
        tvFAuxPropId_FNumber = (TextView) findViewById(R.id.tvFAuxPropId_FNumber);
        tvFStockId_FNumber = (TextView) findViewById(R.id.tvFStockId_FNumber);
        etFStockId_FName = (EditText) findViewById(R.id.etFStockId_FName);
        tvFStockLocId_FNumber = (TextView) findViewById(R.id.tvFStockLocId_FNumber);
        tvFUnitId_FName = (TextView) findViewById(R.id.tvFUnitId_FName);
        tvFMUSTQTY = (TextView) findViewById(R.id.tvFMUSTQTY);
        etFREALQTY = (EditText) findViewById(R.id.etFREALQTY);
        etFREPLENISHQTY = (EditText) findViewById(R.id.etFREPLENISHQTY);
        etFKEAPAMTQTY = (EditText) findViewById(R.id.etFKEAPAMTQTY);
        etFLot_Text = (EditText) findViewById(R.id.etFLot_Text);
        etFProduceDate = (EditText) findViewById(R.id.etFProduceDate);
        etFExpiryDate = (EditText) findViewById(R.id.etFExpiryDate);
        etFNote = (EditText) findViewById(R.id.etFNote);
        tvFSN = (TextView) findViewById(R.id.tvFSN);
    }

    public void initData() {
        // intent is a field of BaseActivity; only extras are read from it here.
        intent = getIntent();
        modelEntry = (PurMrappEntry) intent.getSerializableExtra("modelEntry");
        if (intent.getSerializableExtra("IsShowMoreMenu") != null) {
            IsShowMoreMenu = intent.getBooleanExtra("IsShowMoreMenu", false);
        }
        // The OutStock default is replaced only when the extra is present.
        if (intent.getSerializableExtra("CommonBillEditType") != null) {
            commonBillEditType = (CommonBillEditType) intent.getSerializableExtra("CommonBillEditType");
        }
        // All view filling below depends on the entry, so a missing extra leaves the layout as
        // inflated.
        if (modelEntry != null) {
            tvFMaterialId_FNumber.setText(modelEntry.getFMaterialId_FNumber());
            tvFMaterialId_FName.setText(modelEntry.getFMaterialId_FName());
            //初始化辅助属性
            if (modelEntry.getFIsAuxProp()) {
                BillViewHelper.setViewsVisibility(PurMrbBillEditActivity.this, R.id.llFAuxPropId, View.VISIBLE, R.id.dhFAuxPropId, View.VISIBLE);
            }
            tvFAuxPropId_FNumber.setText(modelEntry.getFAuxPropId_FName());
            //初始化仓库
            tvFStockId_FNumber.setText(modelEntry.getFStockId_FNumber());
            // The stock name is put into the hint rather than the text, because any text in this
            // field is read by the stock watcher as a possible scanned code; an empty name falls
            // back to the can_stock_zone resource.
            if (!modelEntry.getFStockId_FName().equals("")) {
                etFStockId_FName.setHint(modelEntry.getFStockId_FName());
            } else {
                etFStockId_FName.setHint(R.string.can_stock_zone);
            }
            //初始化库位
            tvFStockLocId_FNumber.setText(modelEntry.getFStockLocId_FName());
            //设置库位是否显示
            if (modelEntry.getFStockLocId() > 0 || modelEntry.getFIsOpenLocation()) {
                BillViewHelper.setViewsVisibility(PurMrbBillEditActivity.this, R.id.llUserStockLoc, View.VISIBLE, R.id.dhUserStockLoc, View.VISIBLE);
            } else {
                BillViewHelper.setViewsVisibility(PurMrbBillEditActivity.this, R.id.llUserStockLoc, View.GONE, R.id.dhUserStockLoc, View.GONE);
            }
            //初始化批号
            if (modelEntry.getFIsBatchManage()) {
                BillViewHelper.setViewsVisibility(PurMrbBillEditActivity.this, R.id.llFLot_Text, View.VISIBLE, R.id.dhFLot_Text, View.VISIBLE);
            } else {
                BillViewHelper.setViewsVisibility(PurMrbBillEditActivity.this, R.id.llFLot_Text, View.GONE, R.id.dhFLot_Text, View.GONE);
            }
            //初始化保质期管理
            if (modelEntry.getFIsKFPeriod()) {
                BillViewHelper.setViewsVisibility(PurMrbBillEditActivity.this, R.id.llFProduceDate, View.VISIBLE, R.id.dhFProduceDate, View.VISIBLE);
                BillViewHelper.setViewsVisibility(PurMrbBillEditActivity.this, R.id.llFExpiryDate, View.VISIBLE, R.id.dhFExpiryDate, View.VISIBLE);
            } else {
                BillViewHelper.setViewsVisibility(PurMrbBillEditActivity.this, R.id.llFProduceDate, View.GONE, R.id.dhFProduceDate, View.GONE);
                BillViewHelper.setViewsVisibility(PurMrbBillEditActivity.this, R.id.llFExpiryDate, View.GONE, R.id.dhFExpiryDate, View.GONE);
            }
            //初始化序列号管理
            if (modelEntry.getFIsSNManage()) {
                BillViewHelper.setViewsVisibility(PurMrbBillEditActivity.this, R.id.llFIsSNManage, View.VISIBLE, R.id.dhFIsSNManage, View.VISIBLE);
            } else {
                BillViewHelper.setViewsVisibility(PurMrbBillEditActivity.this, R.id.llFIsSNManage, View.GONE, R.id.dhFIsSNManage, View.GONE);
            }
            //初始化单位
            tvFUnitId_FName.setText(modelEntry.getFUnitId_FName());
            //初始化数量
            BillViewHelper.setMustQtyText(modelEntry, new StringBuilder(""), "", tvFMUSTQTY);//初始化应收
            BillViewHelper.setQtyText(modelEntry, new StringBuilder(""), "", etFREALQTY);//初始化实收
            // A double is joined to an empty string, so a value of 5 is shown as "5.0".
            etFREPLENISHQTY.setText("" + modelEntry.getFREPLENISHQTY());//初始化补货数量
            etFKEAPAMTQTY.setText("" + modelEntry.getFKEAPAMTQTY());//初始化退货数量
            // The return quantity cannot be typed: the real-quantity watcher copies into it, and
            // save overwrites FKEAPAMTQTY with the real quantity anyway.
            etFKEAPAMTQTY.setEnabled(false);//退货数量
            //初始化其它
            etFLot_Text.setText(modelEntry.getFLot_Text());
            etFProduceDate.setText(modelEntry.getFProduceDate());
            etFExpiryDate.setText(modelEntry.getFExpiryDate());
            etFNote.setText(modelEntry.getFNote());
            // The serial label shows red "not entered" text for a null or empty list, and
            // otherwise the count in the main color; the EditListSN result repeats this rule.
            if (modelEntry.getFIsSNManage()) {
                if (modelEntry.getListSN() == null || modelEntry.getListSN().size() == 0) {
                    tvFSN.setText("未录入序列号！");
                    tvFSN.setTextColor(getResources().getColor(R.color.red));
                } else {
                    tvFSN.setText(BillViewHelper.newBuilderFrom("序列号数量:").append(modelEntry.getListSN().size()).toString());
                    tvFSN.setTextColor(getResources().getColor(R.color.main_color));
                }
            }
            // btn_more opens the delete/print menu, so hiding it removes both actions.
            if (IsShowMoreMenu) {
                findViewById(R.id.btn_more).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.btn_more).setVisibility(View.GONE);
            }
        }
    }

    /**
     * *业务逻辑处理类方法**
     * */

    public void initEvent() {
        //列表点击事件
        BillViewHelper.setClickListeners(PurMrbBillEditActivity.this, R.id.btn_save,this,R.id.llFAuxPropId, this);
        BillViewHelper.setClickListeners(PurMrbBillEditActivity.this,R.id.llFUnitId, this,R.id.llUserStock, this);
        BillViewHelper.setClickListeners(PurMrbBillEditActivity.this,R.id.llUserStockLoc, this,R.id.llFLot_Text,this);
        BillViewHelper.setClickListeners(PurMrbBillEditActivity.this, R.id.llFProduceDate, this,R.id.llFExpiryDate,this);
        BillViewHelper.setClickListeners(PurMrbBillEditActivity.this, R.id.llFIsSNManage,this,R.id.btn_qrcode,this);
        findViewById(R.id.btn_more).setOnClickListener(this);

        //监听仓库信息改变
        etFStockId_FName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String txt = etFStockId_FName.getText().toString().trim();
                // Text without the prefix is ignored, so typing a plain name changes nothing on
                // the entry.
                if (BillViewHelper.startsWithStockPrefix(WmsApplication.instance, txt)) { //带前缀的字符串
                    BarCodeSetting setting = BarCodeHelper.parseBarCode(txt);
                    modelEntry.setFStockId(setting.getFStockId());
                    modelEntry.setFStockId_FNumber(setting.getFStockId_FNumber());
                    // The copyStockLocId result decides the location: above 0 the parsed location
                    // is taken and locations are opened; otherwise the location is reset to 0 with
                    // empty number and name, and locations are closed.
                    if(BillViewHelper.copyStockLocId(setting, modelEntry)>0){
                        modelEntry.setFStockLocId(setting.getFStockLocId());
                        modelEntry.setFStockLocId_FNumber(setting.getFStockLocId_FNumber());
                        modelEntry.setFStockLocId_FName(setting.getFStockLocId_FName());
                        modelEntry.setFIsOpenLocation(true);
                    }else{
                        modelEntry.setFStockLocId(0L);
                        modelEntry.setFStockLocId_FNumber("");
                        modelEntry.setFStockLocId_FName("");
                        modelEntry.setFIsOpenLocation(false);
                    }
                    tvFStockId_FNumber.setText(modelEntry.getFStockId_FNumber());
                    // Clearing the text fires this watcher again with an empty string, which must
                    // fail the prefix test or the handler would run again.
                    etFStockId_FName.setText("");
                    if(!modelEntry.getFStockId_FName().equals("")){
                        etFStockId_FName.setHint(modelEntry.getFStockId_FName());
                    }else{
                        etFStockId_FName.setHint(R.string.can_stock_zone);
                    }
                    tvFStockLocId_FNumber.setText(modelEntry.getFStockLocId_FName());
                    //设置库位是否显示
                    if (modelEntry.getFStockLocId() > 0) {
                        findViewById(R.id.llUserStockLoc).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.llUserStockLoc).setVisibility(View.GONE);
                    }
                }
            }
        });

        //增加监听生产日期改变监听
        etFProduceDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                CulFExpiryDate();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //增加实收数量填写监听
        etFREALQTY.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                String txt= StringUtils.getTrimmedString(charSequence);
                etFKEAPAMTQTY.setText(txt);
                etFREPLENISHQTY.setText(txt);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    @Override
    public void onDialogButtonClick(int dialogId, boolean isPositive) {

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so modelEntry keeps its previous values.
        if (resultCode == RESULT_OK) {
            // Code 10 is the bottom menu from btn_more. Other codes (1 for pickers, 2 for serial
            // numbers) are told apart by the ControlId extra, not by the request code.
            if (requestCode == 10) {
                // -1 matches no case, so a missing item id does nothing.
                int ID = data.getIntExtra("RESULT_ITEM_ID", -1);
                switch (ID) {
                    case 0: {
                        // Delete returns the entry under ControlId "DelmodelEntry" and closes the
                        // screen; the caller decides what removing it means.
                        Intent intent = BillViewHelper.emptyIntentFrom(PurMrbBillEditActivity.this);
                        BillViewHelper.putStringExtra("ControlId", "DelmodelEntry", intent).putExtra("modelEntry", modelEntry);
                        setResult(RESULT_OK, intent);
                        finish();
                        break;
                    }
                    case 1://打印条码
                        // Printing keeps the screen open; a false return from printBillLabel only
                        // shows a toast.
                        if(!LabelPrinter.printBillLabel(modelEntry)){
                            showShortToast("打印失败:该设备不支持打印！");
                        }
                        break;
                }
            } else {
                // Picker choices are read from the static BaseDataListActivity.SelectBaseData, not
                // from this bundle; the bundle supplies only the ControlId and, for some cases,
                // the payload.
                Bundle bundle = data.getExtras();
                String controlId = bundle.getString("ControlId");
                if (controlId.equals("tvFStockId_FNumber")) {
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
                        // A new stock clears the previous location, because that location was
                        // picked under the old stock's filter.
                        tvFStockLocId_FNumber.setText("");
                        modelEntry.setFStockLocId(0L);
                        modelEntry.setFStockLocId_FNumber("");
                        modelEntry.setFStockLocId_FName("");
                        //设置库位是否启用，1:启用，0:不启用
                        if (BaseDataListActivity.SelectBaseData.getFEx01().equals("1")) {
                            BillViewHelper.setLocationOpen(true, modelEntry, PurMrbBillEditActivity.this, R.id.llUserStockLoc, View.VISIBLE);
                        } else {
                            BillViewHelper.setLocationOpen(false, modelEntry, PurMrbBillEditActivity.this, R.id.llUserStockLoc, View.GONE);
                        }
                    }
                } else if (controlId.equals("tvFStockLocId_FNumber")) {
                    if (BaseDataListActivity.SelectBaseData != null) {
                        tvFStockLocId_FNumber.setText(BaseDataListActivity.SelectBaseData.getFName());
                        modelEntry.setFStockLocId(BaseDataListActivity.SelectBaseData.getFID());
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
                } else if(controlId.equals("SearchWord")){
                    String result = bundle.getString("result");
                    // The text goes through the stock watcher, so only a prefixed stock code
                    // returned by the search changes the entry.
                    etFStockId_FName.setText(result);
                } else if (controlId.equals("EditListSN")) {
                    // The serial list comes back under the key "modelEntry" and replaces the
                    // entry's list as a whole.
                    ArrayList<BillEntrySN> listSN = (ArrayList<BillEntrySN>) bundle.getSerializable("modelEntry");
                    modelEntry.setListSN(listSN);
                    tvFSN.setText(BillViewHelper.newBuilderFrom("序列号数量:").append(listSN.size()).toString());
                    if (modelEntry.getListSN() == null || modelEntry.getListSN().size() == 0) {
                        tvFSN.setText("未录入序列号！");
                        tvFSN.setTextColor(getResources().getColor(R.color.red));
                    } else {
                        tvFSN.setText(BillViewHelper.newBuilderFrom("序列号数量:").append(modelEntry.getListSN().size()).toString());
                        tvFSN.setTextColor(getResources().getColor(R.color.main_color));
                    }
                    ///如果主数量有了值就不用设置
                    if(BillViewHelper.qtyBits(modelEntry)!=0){
                        return;
                    }
                    modelEntry.setFQty(listSN.size()+0.0);
                    etFREALQTY.setText(""+modelEntry.getFQty());
                } else if (controlId.equals("tvFUnitId_FName")) {
                    if (BaseDataListActivity.SelectBaseData != null) {
                        tvFUnitId_FName.setText(BaseDataListActivity.SelectBaseData.getFName());
                        // The old unit is saved before it is overwritten, so UnitTranslation can
                        // convert the real quantity from that unit into the new one.
                        lastFUnitId = modelEntry.getFUnitId();
                        modelEntry.setFUnitId(BaseDataListActivity.SelectBaseData.getFID());
                        modelEntry.setFUnitId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                        modelEntry.setFUnitId_FName(BaseDataListActivity.SelectBaseData.getFName());
                        //单位转换
                        UnitTranslation();
                    }
                } else if (controlId.equals("etFLot_Text")) {
                    // With no selection the lot and both dates are left as they were.
                    if (BaseDataListActivity.SelectBaseData == null) {
                        return;
                    }
                    modelEntry.setFLot_Text(BaseDataListActivity.SelectBaseData.getFNumber());
                    //批号自带：生产日期,有效期
                    modelEntry.setFProduceDate(BaseDataListActivity.SelectBaseData.getFEx02());//ProduceDate
                    modelEntry.setFExpiryDate(BaseDataListActivity.SelectBaseData.getFEx03());//ExpiryDate
                    etFLot_Text.setText(modelEntry.getFLot_Text());
                    etFProduceDate.setText(modelEntry.getFProduceDate());
                    etFExpiryDate.setText(modelEntry.getFExpiryDate());
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int nID = v.getId();
        BaseDataFormModel BaseDataForm = null;
        String ControlId = "";
        switch (nID) {
            // Save: parses both quantities, copies the text fields onto the entry, runs the checks
            // in order, and returns the entry; the first failing check shows a toast and stops.
            case R.id.btn_save:
                //保存
                double dQTY, dREPLENISHQTY;
                // A quantity that cannot be parsed aborts the save before anything is written to
                // the entry.
                try {
                    dQTY = BillViewHelper.parseDoubleText(etFREALQTY);
                    dREPLENISHQTY = BillViewHelper.parseDoubleText(etFREPLENISHQTY);
                } catch (NumberFormatException e) {
                    showShortToast("数量格式错误！");
                    return;
                }
                // The return quantity is always set to the real quantity, whatever the disabled
                // return field shows.
                modelEntry.setFQty(dQTY);
                modelEntry.setFKEAPAMTQTY(dQTY);

                modelEntry.setFREPLENISHQTY(dREPLENISHQTY);
                //更新 单据实体类

                BillViewHelper.setLotTextFromText(etFLot_Text, modelEntry);
                BillViewHelper.setProduceDateFromText(etFProduceDate, modelEntry);
                BillViewHelper.setExpiryDateFromText(etFExpiryDate, modelEntry);
                BillViewHelper.setNoteFromText(etFNote, modelEntry);
                // 以下对数据信息进行校验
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
                // The date is checked twice: the regex requires the digit layout, then parsing
                // with the format from createDateFormat must also succeed, so a well-shaped but
                // invalid date can still be rejected.
                if (modelEntry.getFIsKFPeriod() && !modelEntry.getFProduceDate().equals("")) {

                    Pattern regex = Pattern.compile("[0-9]{4}-[0-9]{2}-[0-9]{2}");
                    if (!BillViewHelper.matchesProduceDate(modelEntry, regex)) {
                        showShortToast("生产日期格式错误！");
                        return;
                    } else {
                        DateFormat format = BillViewHelper.createDateFormat("yyyy-MM-dd", false);
                        try {
                            format.parse(modelEntry.getFProduceDate());
                        } catch (Exception ex) {
                            showShortToast("生产日期格式错误！");
                            return;
                        }
                    }
                }
                if (modelEntry.getFIsKFPeriod() && !modelEntry.getFExpiryDate().equals("")) {
                    Pattern regex = Pattern.compile("[0-9]{4}-[0-9]{2}-[0-9]{2}");
                    if (!BillViewHelper.matchesExpiryDate(modelEntry, regex)) {
                        showShortToast("有效期至格式错误！");
                        return;
                    } else {
                        DateFormat format = BillViewHelper.createDateFormat("yyyy-MM-dd", false);
                        try {
                            format.parse(modelEntry.getFExpiryDate());
                        } catch (Exception ex) {
                            showShortToast("有效期至格式错误！格式为yyyy-MM-dd");
                            return;
                        }
                    }
                }
                //校验序列号
                if (modelEntry.getFIsSNManage()&&modelEntry.getFQty() > 0) {
                    if (modelEntry.getListSN() == null || modelEntry.getListSN().size() == 0) {
                        showShortToast("未录入序列号");
                        return;
                    } else {
                        BigDecimal qty = new BigDecimal(modelEntry.getFQty().doubleValue());
                        BigDecimal snCount = new BigDecimal(modelEntry.getListSN().size());
                        if (qty.compareTo(snCount) != 0) {
                            showShortToast("序列号的数量与实际数量不一致");
                            return;
                        }
                    }
                }

                // Only a save that passes every check reaches this point; the caller receives the
                // edited entry under ControlId "EditmodelEntry".
                Intent intent = BillViewHelper.emptyIntentFrom(PurMrbBillEditActivity.this);
                BillViewHelper.putStringExtra("ControlId", "EditmodelEntry", intent).putExtra("modelEntry", modelEntry);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.llFAuxPropId:
                //辅助属性类别 基础档案类型  表单ID
                BaseDataForm = BillViewHelper.setFilterByMaterial(modelEntry, new StringBuilder(), "", BaseDataForms.auxPropForm);
                ControlId = "tvFAuxPropId_FNumber";
                toActivity(BaseDataListActivity.createIntent(context, BaseDataForm, ControlId), 1);
                break;
            case R.id.llUserStock:
                //仓库信息
                BaseDataForm = BaseDataForms.stockForm;
                ControlId = "tvFStockId_FNumber";
                toActivity(BaseDataListActivity.createIntent(context, BaseDataForm, ControlId), 1);
                break;
            case R.id.llUserStockLoc:
                //库位信息 基础档案类型  表单ID
                BaseDataForm = BillViewHelper.setFilterByStockId(modelEntry, new StringBuilder(), "", BaseDataForms.stockLocForm);
                ControlId = "tvFStockLocId_FNumber";
                toActivity(BaseDataListActivity.createIntent(context, BaseDataForm, ControlId), 1);
                break;
            case R.id.llFUnitId:
                // Unit switching is blocked unless isWmsPatch is true, so UnitTranslation is never
                // reached then.
                if (!WmsApplication.getInstance().isWmsPatch()) {
                    showShortToast("免费版本没有单位转换功能");
                    return;
                }

                //单位信息
                double dQTY1 = BillViewHelper.parseDoubleText(etFREALQTY);
                modelEntry.setFQty(dQTY1);
                BaseDataForm = BaseDataForms.materialUnitForm.setFilter(modelEntry.getFMaterialId_FNumber());
                ControlId = "tvFUnitId_FName";
                toActivity(BaseDataListActivity.createIntent(context, BaseDataForm, ControlId), 1);
                break;
            case R.id.llFLot_Text:
                //批号信息
                BaseDataForm = BillViewHelper.setFilterByMaterial(modelEntry, BillViewHelper.newBuilderFrom(" and FMaterialId.FNumber ='"), "' ", BaseDataForms.batchFileExForm);
                ControlId = "etFLot_Text";
                toActivity(BaseDataListActivity.createIntent(context, BaseDataForm, ControlId), 1);
                break;
            case R.id.llFProduceDate:
                // The target field is recorded before the dialog opens, because onSure reads it
                // only after the user confirms.
                CurrentDatePickControlId = R.id.etFProduceDate;
                String FProduceDate = etFProduceDate.getText().toString();
                // An empty field opens the picker with no start date. Unparsable text shows a
                // format toast and also opens it with no start date, so the user can still pick a
                // date.
                if (FProduceDate.equals("")) {
                    showDatePickDialog(DateType.TYPE_ALL);
                } else {
                    DateFormat format = BillViewHelper.createDateFormat("yyyy-MM-dd", false);
                    try {
                        Date dt = format.parse(FProduceDate);
                        showDatePickDialog(dt, DateType.TYPE_ALL);
                    } catch (Exception ex) {
                        showShortToast("生产日期格式错误！格式为yyyy-MM-dd");
                        showDatePickDialog(DateType.TYPE_ALL);
                    }
                }
                break;
            case R.id.llFExpiryDate:
                CurrentDatePickControlId = R.id.etFExpiryDate;
                String FExpiryDate = etFExpiryDate.getText().toString();
                if (FExpiryDate.equals("")) {
                    showDatePickDialog(DateType.TYPE_ALL);
                } else {
                    DateFormat format = BillViewHelper.createDateFormat("yyyy-MM-dd", false);
                    try {
                        Date dt = format.parse(FExpiryDate);
                        showDatePickDialog(dt, DateType.TYPE_ALL);
                    } catch (Exception ex) {
                        showShortToast("有效期至格式错误！格式为yyyy-MM-dd");
                        showDatePickDialog(DateType.TYPE_ALL);
                    }
                }
                break;
            case R.id.llFIsSNManage:
                // The quantity and lot are stored first, because the serial screens receive the
                // entry or its quantity, and batch-managed items need a lot before serial numbers
                // can be entered.
                double dQTY2 = BillViewHelper.parseDoubleText(etFREALQTY);
                modelEntry.setFQty(dQTY2);
                BillViewHelper.setLotTextFromText(etFLot_Text, modelEntry);
                if (modelEntry.getFIsBatchManage() && modelEntry.getFLot_Text().equals("")) {
                    showShortToast("物料启用批号管理，批号不能为空！");
                    return;
                }
                // The in-stock screen receives only the current list and quantity, while the
                // out-stock screen receives the whole entry; both use request code 2.
                Intent intentSN = commonBillEditType == CommonBillEditType.InStock ?
                        FSNInListActivity.createIntent(context, modelEntry.getListSN(), modelEntry.getFQty().doubleValue()) :
                        FSNOutListActivity.createIntent(context, modelEntry);
                toActivity(intentSN, 2);
                break;
            case R.id.btn_more:
                // Request code 10 ties the chosen menu item to the first branch of
                // onActivityResult.
                BillViewHelper.showBottomMenu(context, Fun_Items, "INTENT_TITLE", "功能选项", PurMrbBillEditActivity.this, 10, false);
                break;
            case R.id.btn_qrcode:
                QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult result) {
                        // The scanned text goes through the stock watcher, which accepts it only
                        // when it carries the stock prefix.
                        etFStockId_FName.setText(result.getContent());
                    }
                });
                break;
        }

    }

    /**
     * Used when the field has no date to start from; the chosen date is written as yyyy-MM-dd into
     * the field named by CurrentDatePickControlId.
     */
    private void showDatePickDialog(DateType type) {
        DatePickDialog dialog = new DatePickDialog(PurMrbBillEditActivity.this);
        dialog.setYearLimt(5);
        dialog.setTitle("选择时间");
        dialog.setType(type);
        dialog.setMessageFormat("yyyy-MM-dd");
        dialog.setOnChangeLisener(null);
        dialog.setOnSureLisener(new OnSureLisener() {
            @Override
            public void onSure(Date date) {
                // Writing the produce date fires its watcher, so confirming a produce date also
                // recomputes the expiry date for shelf-life items.
                if (CurrentDatePickControlId == R.id.etFProduceDate) {
                    etFProduceDate.setText(DataConverter.formatDateValue(date,"yyyy-MM-dd"));
                } else if (CurrentDatePickControlId == R.id.etFExpiryDate) {
                    etFExpiryDate.setText(DataConverter.formatDateValue(date,"yyyy-MM-dd"));
                }
            }
        });
        dialog.show();
    }
    /**
     * Same as the overload above, but it starts at the date already in the field; it shows a
     * message format with hours and minutes, yet still writes only yyyy-MM-dd.
     */
    private void showDatePickDialog(Date date,DateType type) {
        DatePickDialog dialog = new DatePickDialog(PurMrbBillEditActivity.this);
        dialog.setYearLimt(5);
        dialog.setTitle("选择时间");
        dialog.setType(type);
        dialog.setStartDate(date);
        dialog.setMessageFormat("yyyy-MM-dd HH:mm");
        dialog.setOnChangeLisener(null);
        dialog.setOnSureLisener(new OnSureLisener() {
            @Override
            public void onSure(Date date) {
                if (CurrentDatePickControlId == R.id.etFProduceDate) {
                    etFProduceDate.setText(DataConverter.formatDateValue(date,"yyyy-MM-dd"));
                } else if (CurrentDatePickControlId == R.id.etFExpiryDate) {
                    etFExpiryDate.setText(DataConverter.formatDateValue(date,"yyyy-MM-dd"));
                }
            }
        });
        dialog.show();
    }

    /**
     * 调转到添加采购退货单明细窗口
     */
    public static Intent createIntent(Context context, PurMrappEntry entity) {
        // Default entry point: OutStock editing with the more menu shown; the other overloads let
        // the caller choose the type and the menu.
        Intent intent = BillViewHelper.newIntentWithSerializable(context, PurMrbBillEditActivity.class, "modelEntry", entity)
        .putExtra("CommonBillEditType", CommonBillEditType.OutStock)
        .putExtra("IsShowMoreMenu", true);
        return intent;
    }
    public static Intent createIntent(Context context, PurMrappEntry entity, CommonBillEditType commonBillEditType) {
        Intent intent = BillViewHelper.newIntentWithSerializable(context, PurMrbBillEditActivity.class, "modelEntry", entity)
        .putExtra("CommonBillEditType", commonBillEditType)
        .putExtra("IsShowMoreMenu", true);
        return intent;
    }
    public static Intent createIntent(Context context, PurMrappEntry entity, CommonBillEditType commonBillEditType, boolean IsShowMoreMenu) {
        Intent intent = BillViewHelper.newIntentWithSerializable(context, PurMrbBillEditActivity.class, "modelEntry", entity)
        .putExtra("CommonBillEditType", commonBillEditType)
        .putExtra("IsShowMoreMenu", IsShowMoreMenu);
        return intent;
    }

    /**
     * 根据保质期来计算失效期
     */
    public void CulFExpiryDate() {
        // Reads the field text rather than FProduceDate, because it runs from the watcher before
        // save copies the text onto the entry.
        String FProduceDate = etFProduceDate.getText().toString();
        //设置有效期至
        if (modelEntry.getFIsKFPeriod()) {
            DateFormat format = BillViewHelper.createDateFormat("yyyy-MM-dd", false);
            try {
                Date dt = format.parse(FProduceDate);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(dt);
                // The shelf-life unit may be a letter or a Chinese character. With unit "M" and
                // FExpPeriod 6, the expiry is the produce date plus six months; an unknown unit
                // adds nothing, so the expiry equals the produce date.
                if (modelEntry.getFExpUnit().equals("D") || modelEntry.getFExpUnit().equals("日")) {
                    calendar.add(Calendar.DAY_OF_MONTH, modelEntry.getFExpPeriod());
                } else if (modelEntry.getFExpUnit().equals("M") || modelEntry.getFExpUnit().equals("月")) {
                    calendar.add(Calendar.MONTH, modelEntry.getFExpPeriod());
                } else if (modelEntry.getFExpUnit().equals("Y") || modelEntry.getFExpUnit().equals("年")) {
                    calendar.add(Calendar.YEAR, modelEntry.getFExpPeriod());
                }
                // Writes both the entry and the field; a parse failure above is swallowed and
                // leaves both unchanged.
                String S = format.format(calendar.getTime());
                modelEntry.setFExpiryDate(S);
                etFExpiryDate.setText(modelEntry.getFExpiryDate());
            } catch (Exception ex) {

            }
        }
    }

    /**
     * **算法单位转换**
     */
    public void UnitTranslation() {
        // Runs both conversions on a worker thread behind a progress dialog; the views are updated
        // only inside runUiThread, because Android views may be touched only on the UI thread.
        showProgressDialog("正在进行单位转换...");
        runThread("initData", new Runnable() {
            @Override
            public void run() {
                // The must quantity is converted from the base unit and the real quantity from the
                // previous unit, both with the newly chosen FUnitId as the target.
                double mustQty = AppUtils.convertQty(modelEntry.getFMaterialId(),
                        modelEntry.getFBaseUnitId(),
                        modelEntry.getFBaseUnitQty().doubleValue(),
                        modelEntry.getFUnitId());
                // The must quantity and the all-must quantity both take the converted value, so
                // they stay equal after a unit change.
                modelEntry.setFMustQty(mustQty);
                modelEntry.setFAllMustQty(mustQty);
                double realQty = AppUtils.convertQty(modelEntry.getFMaterialId(),
                        lastFUnitId != null ? lastFUnitId : modelEntry.getFBaseUnitId(),
                        modelEntry.getFQty().doubleValue(),
                        modelEntry.getFUnitId());
                // The entry holds the converted quantity before the UI update, so a save right
                // after that uses the converted value once the field has been refreshed.
                modelEntry.setFQty(realQty);
                dismissProgressDialog();
                runUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvFMUSTQTY.setText("" + modelEntry.getFMustQty());
                        // Setting the real quantity fires its watcher, which copies the converted
                        // value into the return and replenish fields as well.
                        etFREALQTY.setText("" + modelEntry.getFQty());
                    }
                });
            }
        });
    }
}
