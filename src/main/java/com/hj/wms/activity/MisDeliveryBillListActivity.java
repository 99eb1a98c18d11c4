/*
 * Runs a scan-driven screen that builds a miscellaneous delivery bill on the device and then
 * submits it. The header model starts with the user's stock organization and restores the last
 * customer, department and picker from AppConfig. Text scanned into etEditTextInfo is routed by
 * its prefix to one of three paths: a stock change for all rows, a packing-list load, or a
 * single-barcode merge; each path updates the shared entry list and recalculates the total through
 * SumQty. Row buttons record the touched row in EditmodelEntry before a confirmation dialog, and
 * onDialogButtonClick later acts on that row by request code. SubmitBill validates the rows,
 * serializes the header and rows, and sends them off the UI thread.
 */
package com.hj.wms.activity;

import cn.bertsir.zbar.QrManager;
import zuo.biao.library.base.BaseView;
import app.callback.DragListener;
import app.callback.HttpResponseListener;
import app.config.AppConfig;
import zuo.biao.library.ui.AlertDialog;
import zuo.biao.library.base.BaseListActivity;
import app.util.StringUtils;
import app.callback.AdapterProvider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;


import app.adapter.MisDeliveryEntryItemAdapter;
import app.barcode.BarCodeHelper;
import app.barcode.SnCheckingBillEntryMerger;
import app.barcode.LabelPrinter;
import app.bill.helper.BillViewHelper;
import app.json.AppUtils;
import app.task.BaseDataForms;
import app.task.MisDeliveryLauncher;
import app.task.PackingListTasks;

import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.BarCodeSetting;
import com.hj.wms.model.BaseData;
import com.hj.wms.model.CommonBillEditOptions;
import com.hj.wms.model.CommonBillEditType;
import com.hj.wms.model.MisDelivery;
import com.hj.wms.model.MisDeliveryEntry;
import com.hj.wms.model.PackingEntry;
import com.hj.wms.model.WebServiceOptResult;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;


import zuo.biao.library.base.BaseModel;

/**
 * Activity request codes are 1 for the base-data pickers, 2 for the entry editor and 10 for the
 * option menu. Dialog codes are 4 for leaving, 20 for a scanned stock change, and 165 for error
 * notices that onDialogButtonClick ignores when confirmed. The ids of btn_Option, btn_submit,
 * btn_copy and btn_delete are used for their own confirmations.
 */
public class MisDeliveryBillListActivity extends BaseListActivity<MisDeliveryEntry, ListView, MisDeliveryEntryItemAdapter> implements DragListener, AlertDialog.OnDialogButtonClickListener {
    public static final String TAG = "MisDeliveryBillListActivity";

    /**
     * Plain intent with no extras; the screen then starts from an empty entry list.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, MisDeliveryBillListActivity.class);
    }

    /**
     * Copies every pair from hashMap into the intent as string extras, on top of what
     * BillViewHelper sets with TAG; an empty map yields just the helper's intent.
     */
    public static Intent createIntent(Context context, Map<String,String> hashMap){

        String actTag = TAG;
        Intent intent=BillViewHelper.newIntentWithString(context,MisDeliveryBillListActivity.class
                ,actTag,actTag);
        for(Map.Entry<String, String> entry : hashMap.entrySet())
        {
            intent.putExtra(entry.getKey(),entry.getValue());
        }
        return intent;
    }

    /**
     * The order matters because onActivityResult reads the picked index as RESULT_ITEM_ID: 0 sets
     * the default stock and 1 clears the entries. Indexes outside the array are ignored.
     */
    public static final String[] Fun_Items = {"设置默认仓库", "清空明细"};

    public TextView tvSumDesc;
    public EditText etEditTextInfo;
    public View ivEditTextInfoClear;
    public EditText etFNote;
    /**
     * Trimmed copy of the input, used only to decide whether the clear button is shown.
     */
    public String inputedString;
    /**
     * Last parsed stock barcode. It is kept from the scan that opens the code 20 confirmation
     * until the positive click that copies it into every row.
     */
    public BarCodeSetting modelStockSetting;

    public LinearLayout ScanPanel;
    public TextView tvFCustId,tvFDeptId,tvFPickerId;

    /**
     * initView must run before initData, because initData writes restored names into the TextViews
     * found there; initEvent runs before onRefresh so the listeners exist when the list first
     * loads.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stk_misdelivery_bill_list, this);

        initView();
        initData();
        initEvent();

        onRefresh();
    }

    @Override
    public void initView() {
        super.initView();

        tvSumDesc = (TextView) findViewById(R.id.tvSumDesc);
        etEditTextInfo = (EditText) findViewById(R.id.etEditTextInfo);
        ivEditTextInfoClear = findViewById(R.id.ivEditTextInfoClear);
        ScanPanel= (LinearLayout)findViewById(R.id.ScanPanel);
        tvFCustId= findViewById(R.id.tvFCustId);
        tvFDeptId= findViewById(R.id.tvFDeptId);
        tvFPickerId= findViewById(R.id.tvFPickerId);
        etFNote = (EditText) findViewById(R.id.etFNote);
    }

    /**
     * Bill header sent on submit; customer, department and picker are filled either by the restore
     * in initData or by the pickers.
     */
    public MisDelivery model = null;
    public int range = 0;
    /**
     * Row last touched through a row button; the copy and delete dialogs find their target row by
     * matching its FGuidID.
     */
    public MisDeliveryEntry EditmodelEntry = null;
    /**
     * Packing-list bill numbers already merged into this bill, compared by exact text so the same
     * list is not merged twice. The "clear entries" menu item clears it together with the rows.
     */
    public List<String> listZXD = new ArrayList<String>();

    @Override
    public void initData() {
        super.initData();
        intent=getIntent();
        model=new MisDelivery();
        model.setFStockOrgId(WmsApplication.instance.getCurrentUser().getFUseOrgId());
        model.setFStockOrgId_FNumber(WmsApplication.instance.getCurrentUser().getFUseOrgId_FNumber());
        model.setFStockOrgId_FName(WmsApplication.instance.getCurrentUser().getFUseOrgId_FName());

        // 组织未变化时才恢复上次选择的客户、部门和领料人
        long OldFStockOrgId=AppConfig.getLong("MisDelivery_FStockOrgId");
        // The previous org id is read before this write replaces it, so the comparison below sees
        // the value saved by the last session.
        AppConfig.put("MisDelivery_FStockOrgId",Long.valueOf(WmsApplication.instance.getCurrentUser().getFUseOrgId()));
        if(WmsApplication.instance.getCurrentUser().getFUseOrgId()==OldFStockOrgId){
            long FCustId=AppConfig.getLong("MisDelivery_FCustId");
            String FCustId_FNumber=AppConfig.getString("MisDelivery_FCustId_FNumber");
            String FCustId_FName=AppConfig.getString("MisDelivery_FCustId_FName");

            // Only a positive saved id is restored; 0 leaves the customer empty. The department
            // and picker below follow the same rule.
            if(FCustId>0){
                model.setFCustId((int)FCustId);
                model.setFCustId_FNumber(FCustId_FNumber);
                model.setFCustId_FName(FCustId_FName);
                tvFCustId.setText(model.getFCustId_FNumber()+"-"+model.getFCustId_FName());
            }

            long FDeptId=AppConfig.getLong("MisDelivery_FDeptId");
            String FDeptId_FNumber=AppConfig.getString("MisDelivery_FDeptId_FNumber");
            String FDeptId_FName=AppConfig.getString("MisDelivery_FDeptId_FName");

            if(FDeptId>0){
                model.setFDeptId((int)FDeptId);
                model.setFDeptId_FNumber(FDeptId_FNumber);
                model.setFDeptId_FName(FDeptId_FName);
                tvFDeptId.setText(model.getFDeptId_FNumber()+"-"+model.getFDeptId_FName());
            }

            long FPickerId=AppConfig.getLong("MisDelivery_FPickerId");
            String FPickerId_FNumber=AppConfig.getString("MisDelivery_FPickerId_FNumber");
            String FPickerId_FName=AppConfig.getString("MisDelivery_FPickerId_FName");

            if(FPickerId>0){
                model.setFPickerId((int)FPickerId);
                model.setFPickerId_FNumber(FPickerId_FNumber);
                model.setFPickerId_FName(FPickerId_FName);
                tvFPickerId.setText(model.getFPickerId_FNumber()+"-"+model.getFPickerId_FName());
            }
        }

        // Posts an empty first page to onLoadSucceed on the UI thread, so the list starts empty
        // and the progress dialog shown by getListAsync is dismissed.
        runThread("initData", new Runnable() {
            @Override
            public void run() {
                List<MisDeliveryEntry> list = new ArrayList<MisDeliveryEntry>();

                runUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        onLoadSucceed(1, list);
                    }
                });
            }
        });
    }

    @Override
    public void initEvent() {
        findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult scanResult) {
                        // In external-keyboard mode the newline is appended so the camera result
                        // passes the text watcher's end-of-line check, just like a hardware scan.
                        etEditTextInfo.setText(scanResult.getContent() + (BillViewHelper.booleanFromString("IsExternalKeyboard", false) ? BarCodeHelper.NEWLINE : ""));
                    }
                });
            }
        });

        findViewById(R.id.llFCustId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each picker passes a control id such as "tvFCustId" under request code 1;
                // onActivityResult reads that id back from BaseDataListActivity.ControlId to
                // decide which header field to fill.
                toActivity(BaseDataListActivity.createIntent(context, BaseDataForms.customerForm.setFilter(""),"tvFCustId"), 1);
            }
        });

        findViewById(R.id.llFDeptId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toActivity(BaseDataListActivity.createIntent(context, BaseDataForms.departmentForm.setFilter(""),"tvFDeptId"), 1);
            }
        });

        findViewById(R.id.llFPickerId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toActivity(BaseDataListActivity.createIntent(context, BaseDataForms.staffForm.setFilter(""),"tvFPickerId"), 1);
            }
        });

        findViewById(R.id.btn_Option).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 10 sends the chosen menu index back to onActivityResult.
                BillViewHelper.showBottomMenu(context, Fun_Items, "INTENT_TITLE","功能选项",MisDeliveryBillListActivity.this,10,false);
            }
        });

        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is submitted until the positive button is pressed; its request code
                // R.id.btn_submit leads onDialogButtonClick to SubmitBill.
                new AlertDialog(context, "提示", "你确认要提交表单吗？", true, R.id.btn_submit, MisDeliveryBillListActivity.this).show();
            }
        });

        etEditTextInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                inputedString = StringUtils.getTrimmedString(s);

                // The clear button is shown only while the trimmed input is non-empty.
                ivEditTextInfoClear.setVisibility(StringUtils.isNotEmpty(inputedString, true) ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                String BarCode = s.toString();
                // The handlers below reset the field with setText(""), which fires this watcher
                // again; this empty check ends that second pass.
                if (BarCode.equals("")) {
                    return;
                }

                if (BillViewHelper.booleanFromString("IsExternalKeyboard",false)) {
                    // 外接键盘扫码时等到换行结束才处理
                    if (!BarCode.endsWith(BarCodeHelper.NEWLINE)) {
                        return;
                    }
                    // Every character typed before the newline returns early above. Once the text
                    // ends with NEWLINE, only its first line is routed below.
                    BarCode = BarCodeHelper.firstLine(BarCode);
                }

                // Routing order matters. Stock barcodes are checked first, then packing lists by a
                // case-insensitive "ZXD" prefix, then item barcodes starting with "("; anything
                // else is rejected.
                if (BillViewHelper.startsWithStockPrefix(WmsApplication.instance, BarCode)) {
                    modelStockSetting=BarCodeHelper.parseBarCode(BarCode);
                    String ChangedStockName=modelStockSetting.getFStockId_FName();
                    // A positive location id adds the location name to the confirmation text. The
                    // stock change itself waits for the positive answer to dialog code 20.
                    if(modelStockSetting.getFStockLocId()>0){
                        StringBuilder StringBuilder=BillViewHelper.newBuilderConcat(ChangedStockName," 仓位更改为 ");
                        ChangedStockName=BillViewHelper.appendStockLocName(modelStockSetting,StringBuilder);
                    }
                    new AlertDialog(context, "提示", "你确认要把全部的仓库更改为" + ChangedStockName + "？", true,20, MisDeliveryBillListActivity.this).show();
                }
                else if (BarCode.toUpperCase().startsWith("ZXD")){
                    // The prefix check accepts lower case, but LoadZXD receives the scanned text
                    // unchanged.
                    LoadZXD(BarCode);
                }
                else if (BarCode.startsWith("(")){
                    BarCodeSetting modelSetting=BarCodeHelper.parseBarCode(BarCode);
                    CompareBarCode(modelSetting);
                }
                else{
                    showShortToast("无法识别的条码");
                    // Rejected text is cleared only in external-keyboard mode, so the next
                    // hardware scan starts on an empty field.
                    if (BillViewHelper.booleanFromString("IsExternalKeyboard", false)) {
                        etEditTextInfo.setText("");
                    }
                }
            }
        });

        ivEditTextInfoClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etEditTextInfo.setText("");
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position >= 0) {
            CommonBillEditOptions BillEditOptions = BillViewHelper.newEditOptions("应发数量", "实发数量")
                    .commonBillEditType(CommonBillEditType.OutStock)
                    .build();
            // Opens the shared entry editor with request code 2. The edited row comes back under
            // "modelEntry" and is matched to the list by FGuidID.
            toActivity(CommonBillEditActivity.createIntent(context, adapter.list.get(position), BillEditOptions), 2);
        }
    }


    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true consumes the long press, which has no other effect.
        return true;
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The back key is consumed here; the screen closes only when dialog code 4 is
                // confirmed.
                new AlertDialog(context, "提示", "你确认不提交直接退出？", true, 4, MisDeliveryBillListActivity.this).show();
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onReturnClick(View v) {
        new AlertDialog(context, "提示", "你确认不提交直接退出？", true, 4, MisDeliveryBillListActivity.this).show();
    }

    @Override
    public void onDialogButtonClick(int requestCode, boolean isPositive) {
        // Every negative answer clears the scan field, whatever dialog raised it. Positive answers
        // are dispatched by request code: delete and copy fall through to the shared refresh and
        // total, the stock changes refresh on their own, and unknown codes such as 165 do nothing.
        if (!isPositive) {
            etEditTextInfo.setText("");
            return;
        }
        if (4 == requestCode) {//isPositive=true
            // Returns RESULT_OK with ControlId "EditBill" to the caller before closing. The
            // success dialog after a submit also uses code 4, so confirming it leaves the screen
            // too.
            Intent intent = BillViewHelper.emptyIntentFrom(this);
            Bundle bundle = new Bundle();
            bundle.putString("ControlId", "EditBill");
            intent.putExtras(bundle);
            getActivity().setResult(RESULT_OK, intent);
            onBackPressed();
            return;
        } else if (R.id.btn_Option == requestCode) {//设置默认仓库
            // When no default stock is saved, no row changes and a toast explains why.
            if (AppConfig.getLong("UserStockFId") == null || AppConfig.getLong("UserStockFId")==0) {
                showShortToast(R.string.not_default_stock_error);
                return;
            }
            for (int i = 0; i <= list.size() - 1; i++) {
                Long BillStockFId= AppConfig.getLong("UserStockFId");
                list.get(i).setFStockId(BillStockFId);
                list.get(i).setFStockId_FNumber(AppConfig.getString("UserStockFNumber"));
                // If the helper returns false, the row loses its location fields; otherwise the
                // location id, number and name come from the saved defaults.
                boolean IsOpenLocation=BillViewHelper.setStockIdNameAndMatch("UserStockFName",list.get(i),"FIsOpenLocation","1");
                if(!IsOpenLocation){
                    list.get(i).setFStockLocId(0L);
                    list.get(i).setFStockLocId_FNumber("");
                    list.get(i).setFStockLocId_FName("");
                    list.get(i).setFIsOpenLocation(false);
                }else{
                    BillViewHelper.setStockLocIdFromText("UserStockLocFId",list.get(i));
                    list.get(i).setFStockLocId_FNumber(AppConfig.getString("UserStockLocFNumber"));
                    list.get(i).setFStockLocId_FName(AppConfig.getString("UserStockLocFName"));
                    list.get(i).setFIsOpenLocation(true);
                }
            }
            adapter.refresh(list);
            return;
        } else if (20 == requestCode) {//更新明细仓库
            // Every row takes the scanned stock. A location id of 0 in the scan clears each row's
            // location, so one stock scan can also remove locations.
            for (int i = 0; i <= list.size() - 1; i++) {
                list.get(i).setFStockId(modelStockSetting.getFStockId());
                list.get(i).setFStockId_FNumber(modelStockSetting.getFStockId_FNumber());
                list.get(i).setFStockId_FName(modelStockSetting.getFStockId_FName());

                if(modelStockSetting.getFStockLocId()>0){
                    list.get(i).setFStockLocId(modelStockSetting.getFStockLocId());
                    list.get(i).setFStockLocId_FNumber(modelStockSetting.getFStockLocId_FNumber());
                    list.get(i).setFStockLocId_FName(modelStockSetting.getFStockLocId_FName());
                    list.get(i).setFIsOpenLocation(true);
                }else
                {
                    list.get(i).setFStockLocId(0L);
                    list.get(i).setFStockLocId_FNumber("");
                    list.get(i).setFStockLocId_FName("");
                    list.get(i).setFIsOpenLocation(false);
                }
            }
            adapter.refresh(list);
            // The stock barcode stays in the field while the dialog is open, so it is cleared only
            // after it has been applied.
            etEditTextInfo.setText("");
            return;
        } else if (R.id.btn_submit == requestCode) {
            SubmitBill();
            return;
        } else if (R.id.btn_delete == requestCode) {
            // Removes only the first row whose FGuidID matches EditmodelEntry.
            for (int i = 0; i <= list.size()- 1; i++) {
                if (list.get(i).getFGuidID().equals(EditmodelEntry.getFGuidID())) {
                    list.remove(i);
                    break;
                }
            }
        } else if (R.id.btn_copy == requestCode) {
            int Row = 0;
            // Example: with rows A, B, C and B copied, Row becomes 1 and the copy is inserted at
            // index 2, giving A, B, copy, C.
            for (int i = 0; i <= list.size() - 1; i++) {
                if (list.get(i).getFGuidID().equals(EditmodelEntry.getFGuidID())) {
                    Row = i;
                    break;
                }
            }
            // This local copy shadows the header field named model only within this branch.
            MisDeliveryEntry model = AppUtils.copyEntryAsNewRow(EditmodelEntry);
            list.add(Row + 1, model);
        } else {
            return;
        }
        adapter.refresh(list);
        SumQty();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only RESULT_OK results are handled. Code 10 carries the option-menu choice; any other
        // code is told apart by its "ControlId" extra as a search word, a base-data pick or an
        // edited row.
        if (resultCode == RESULT_OK) {
            if (requestCode == 10) {

                if (intent == null) {
                    return;
                }
                int itemId = intent.getIntExtra("RESULT_ITEM_ID", -1);
                if (itemId < 0 || itemId >= Fun_Items.length) {
                    return;
                }
                if (itemId == 0) {
                    // Builds "number(name)" for the default stock and appends the default location
                    // when FIsOpenLocation is "1". The change is applied only after confirmation
                    // under R.id.btn_Option.
                    String DefaultStockName=BillViewHelper.concatStrings4(AppConfig.getString("UserStockFNumber"),"(",AppConfig.getString("UserStockFName"),")");
                    String FIsOpenLocation=AppConfig.getString("FIsOpenLocation");

                    if(FIsOpenLocation.equals("1")){
                        StringBuilder StringBuilder=BillViewHelper.newBuilderConcat(DefaultStockName,"仓位为");
                        DefaultStockName= BillViewHelper.appendLookupValues("UserStockLocFNumber",StringBuilder,"(","UserStockLocFName",")");
                    }

                    new AlertDialog(context, "提示", "你确认要把全部的仓库更改为" + DefaultStockName + "？", true, R.id.btn_Option, MisDeliveryBillListActivity.this).show();
                    return;
                } else if (itemId == 1) {
                    // A new empty list replaces the entries, and the merged packing-list numbers
                    // are forgotten so those lists can be scanned again. The shared refresh below
                    // then shows the empty list and a zero total.
                    list = new ArrayList<MisDeliveryEntry>();
                    listZXD.clear();
                } else {
                    return;
                }
            }
            else {
                Bundle bundle=intent.getExtras();
                String ControlId=bundle.getString("ControlId");
                if (ControlId.equals("SearchWord")) {
                    String SearchWord=bundle.getString("result");
                    etEditTextInfo.setText(SearchWord);
                    return;
                }
                // The header field to fill is taken from BaseDataListActivity's static ControlId,
                // set by the picker opened in initEvent, not from the returned bundle. Each pick
                // updates the header and its label and is saved to AppConfig, so initData can
                // restore it next time for the same organization.
                if (!ControlId.equals("EditmodelEntry")) {// 基础资料选择返回
                    if (BaseDataListActivity.ControlId.equals("tvFCustId")) {
                        BaseModel baseData = BaseDataListActivity.SelectBaseData;
                        if(baseData==null){return;}

                        // getFID is narrowed to int for the header; the department and picker
                        // branches below do the same.
                        model.setFCustId((int)baseData.getFID());
                        model.setFCustId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                        model.setFCustId_FName(BaseDataListActivity.SelectBaseData.getFName());

                        tvFCustId.setText(model.getFCustId_FNumber()+"-"+model.getFCustId_FName());

                        AppConfig.put("MisDelivery_FCustId",Long.valueOf(model.getFCustId()));
                        AppConfig.put("MisDelivery_FCustId_FNumber",model.getFCustId_FNumber());
                        AppConfig.put("MisDelivery_FCustId_FName",model.getFCustId_FName());
                    }
                    else if (BaseDataListActivity.ControlId.equals("tvFDeptId")) {
                        BaseModel baseData = BaseDataListActivity.SelectBaseData;
                        if(baseData==null){return;}

                        model.setFDeptId((int)baseData.getFID());
                        model.setFDeptId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                        model.setFDeptId_FName(BaseDataListActivity.SelectBaseData.getFName());

                        tvFDeptId.setText(model.getFDeptId_FNumber()+"-"+model.getFDeptId_FName());

                        AppConfig.put("MisDelivery_FDeptId",Long.valueOf(model.getFDeptId()));
                        AppConfig.put("MisDelivery_FDeptId_FNumber",model.getFDeptId_FNumber());
                        AppConfig.put("MisDelivery_FDeptId_FName",model.getFDeptId_FName());
                    }
                    else if (BaseDataListActivity.ControlId.equals("tvFPickerId")) {
                        BaseModel baseData = BaseDataListActivity.SelectBaseData;
                        if(baseData==null){return;}

                        model.setFPickerId((int)baseData.getFID());
                        model.setFPickerId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                        model.setFPickerId_FName(BaseDataListActivity.SelectBaseData.getFName());

                        tvFPickerId.setText(model.getFPickerId_FNumber()+"-"+model.getFPickerId_FName());

                        AppConfig.put("MisDelivery_FPickerId",Long.valueOf(model.getFPickerId()));
                        AppConfig.put("MisDelivery_FPickerId_FNumber",model.getFPickerId_FNumber());
                        AppConfig.put("MisDelivery_FPickerId_FName",model.getFPickerId_FName());
                    }
                    else if (BaseDataListActivity.ControlId.equals("tvF_PAEZ_Assistant")) {
                        BaseData data = BaseDataListActivity.SelectBaseData;
                    }
                    return;
                }
                // 编辑单据体返回
                MisDeliveryEntry modelEntry=(MisDeliveryEntry)bundle.getSerializable("modelEntry") ;
                // The edited row replaces the row with the same FGuidID. If no row matches, the
                // list is left unchanged.
                for (int i = 0; i <= list.size() - 1; i++) {
                    if (list.get(i).getFGuidID().equals(modelEntry.getFGuidID())) {
                        list.set(i, modelEntry);
                        break;
                    }
                }
            }

            adapter.refresh(list);
            SumQty();
        }
    }

    /**
     * Only shows the progress dialog. Entries come from initData and from scans, and the empty
     * load posted from initData closes the dialog.
     */
    @Override
    public void getListAsync(int page) {
        showProgressDialog(R.string.loading);
    }

    /**
     * Reaching the list bottom triggers nothing.
     */
    @Override
    public void onDragBottom(boolean isBottom) {
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Fetches a packing list's entries off the UI thread, then switches back to the UI thread. A
     * bill number that was already merged, or a reply with no entries, is reported in an error
     * dialog with code 165; otherwise the entries are merged into the bill. The scan field is
     * cleared in every outcome, including a network failure.
     */
    public void LoadZXD(String BarCode) {
        final  String FBillNo=BarCode;
        showProgressDialog("正在加载装箱单信息...");
        runThread("initData", new Runnable() {
            @Override
            public void run() {
            PackingListTasks.loadPackingEntriesByBillNo(FBillNo,0, new HttpResponseListener() {
                @Override
                public void onHttpResponse(int requestCode, final String resultJson, Exception e) {
                dismissProgressDialog();
                if (resultJson == null || resultJson.equals("")) {
                    showShortToast(R.string.net_error);
                    runUiThread(new Runnable() {
                        @Override
                        public void run() {
                            etEditTextInfo.setText("");
                        }
                    });
                } else {
                    final List<PackingEntry> listPackingEntry = AppUtils.parseJsonArray(resultJson, PackingEntry.class);
                    runUiThread(new Runnable() {
                        @Override
                        public void run() {
                            etEditTextInfo.setText("");
                            boolean Repeat=false;
                            // The duplicate check runs only after the server has replied, and it
                            // compares the scanned text exactly.
                            for(int j=0;j<=listZXD.size()-1;j++){
                                if(listZXD.get(j).equals(FBillNo)){
                                    Repeat=true;
                                    break;
                                }
                            }
                            if(Repeat){
                                new AlertDialog(getActivity(), "错误提示", BillViewHelper.appendTwoStrings(BillViewHelper.newBuilderFrom("装箱单"), FBillNo, "重复扫描！"), false, 165, MisDeliveryBillListActivity.this).show();
                                return;
                            }
                            else if (listPackingEntry == null||listPackingEntry.size()==0){
                                new AlertDialog(getActivity(), "错误提示", BillViewHelper.newBuilderFrom("没有找到装箱单").append(FBillNo).toString(), false, 165, MisDeliveryBillListActivity.this).show();
                                return;
                            }

                            // An empty bill is first seeded with a zero-quantity row copied from
                            // the first packing entry, before the merge.
                            if(list.size()==0&&listPackingEntry.size()>0){
                                PackingEntry PackingEntry=listPackingEntry.get(0);

                                MisDeliveryEntry model = new MisDeliveryEntry();
                                model.setFGuidID(UUID.randomUUID().toString());
                                model.setFAllMustQty(0.0);
                                model.setFMustQty(0.0);
                                model.setFQty(0.0);

                                model.setFMaterialId(PackingEntry.getFMaterialId());
                                model.setFMaterialId_FNumber(PackingEntry.getFMaterialId_FNumber());
                                model.setFMaterialId_FName(PackingEntry.getFMaterialId_FName());

                                model.setFAuxPropId(PackingEntry.getFAuxPropId());
                                model.setFAuxPropId_FNumber(PackingEntry.getFAuxPropId_FNumber());
                                model.setFAuxPropId_FName(PackingEntry.getFAuxPropId_FName());

                                model.setFLot_Text(PackingEntry.getFLot_Text());

                                model.setFProduceDate(PackingEntry.getFProduceDate());
                                model.setFExpiryDate(PackingEntry.getFExpiryDate());

                                model.setFMtoNo(PackingEntry.getFMtoNo());

                                model.setFStockId(PackingEntry.getFStockId());
                                model.setFStockId_FNumber(PackingEntry.getFStockId_FNumber());
                                model.setFStockId_FName(PackingEntry.getFStockId_FName());

                                model.setFStockLocId(PackingEntry.getFStockLocId());
                                model.setFStockLocId_FNumber(PackingEntry.getFStockLocId_FNumber());
                                model.setFStockLocId_FName(PackingEntry.getFStockLocId_FName());
                                list.add(model);
                            }
                            SnCheckingBillEntryMerger merger = new SnCheckingBillEntryMerger<>();
                            // The bill number is recorded, and the list and total refreshed, only
                            // when the merger reports success, so a failed merge can be retried
                            // with the same packing list.
                            if (merger.mergeBillEntries(MisDeliveryBillListActivity.this, list, listPackingEntry, false,true)) {
                                listZXD.add(FBillNo);
                                adapter.refresh(list);
                                SumQty();
                            }
                        }
                    });
                }
                }
            });
            }
        });
    }

    /**
     * Merges one parsed item barcode into the entries. A true result from setTextAndMatchMaterial,
     * or a failed merge, plays a warning sound and leaves the list unchanged. An empty list is
     * first seeded with a zero-quantity row copied from the barcode.
     */
    private void CompareBarCode(BarCodeSetting modelBarCode){
        final String FBarCode="";
        if(BillViewHelper.setTextAndMatchMaterial(etEditTextInfo,FBarCode,modelBarCode,"")){
            AppUtils.playSound(this, R.raw.didi);
            return;
        }
        SnCheckingBillEntryMerger merger = new SnCheckingBillEntryMerger<>();
        // The merger takes a list, so the single barcode entry is wrapped in a one-element list.
        List modelBarCodeList=new ArrayList<>();
        modelBarCodeList.add(merger.createEntryFromBarCode(modelBarCode));

        if(list.size()==0){
            MisDeliveryEntry model = new MisDeliveryEntry();
            model.setFGuidID(UUID.randomUUID().toString());
            model.setFAllMustQty(0.0);
            model.setFMustQty(0.0);
            model.setFQty(0.0);

            model.setFMaterialId(modelBarCode.getFMaterialId());
            model.setFMaterialId_FNumber(modelBarCode.getFMaterialId_FNumber());
            model.setFMaterialId_FName(modelBarCode.getFMaterialId_FName());
            model.setFUnitId(modelBarCode.getFUnitId());
            model.setFUnitId_FNumber(modelBarCode.getFUnitId_FNumber());
            model.setFUnitId_FName(modelBarCode.getFUnitId_FName());
            model.setFExpUnit(modelBarCode.getFExpUnit());
            model.setFExpPeriod(modelBarCode.getFExpPeriod());

            model.setFIsAuxProp(modelBarCode.getFIsAuxProp());
            model.setFAuxPropId(modelBarCode.getFAuxPropId());
            model.setFAuxPropId_FNumber(modelBarCode.getFAuxPropId_FNumber());
            model.setFAuxPropId_FName(modelBarCode.getFAuxPropId_FName());

            model.setFIsSNManage(modelBarCode.getFIsSNManage());
            model.setFLot_Text(modelBarCode.getFLot_Text());
            model.setFIsBatchManage(modelBarCode.getFIsBatchManage());

            model.setFProduceDate(modelBarCode.getFProduceDate());
            model.setFExpiryDate(modelBarCode.getFExpiryDate());
            model.setFIsKFPeriod(modelBarCode.getFIsKFPeriod());

            model.setFMtoNo(modelBarCode.getFMtoNo());

            model.setFStockId(modelBarCode.getFStockId());
            model.setFStockId_FNumber(modelBarCode.getFStockId_FNumber());
            model.setFStockId_FName(modelBarCode.getFStockId_FName());
            model.setFStockLocId(modelBarCode.getFStockLocId());
            model.setFStockLocId_FNumber(modelBarCode.getFStockLocId_FNumber());
            model.setFStockLocId_FName(modelBarCode.getFStockLocId_FName());

            // These lines overwrite the flags copied above: batch management now follows whether
            // the lot text is non-empty, and shelf-life control whether a produce date is present.
            model.setFIsBatchManage(model.getFLot_Text().equals("") ? false : true);
            model.setFIsKFPeriod(model.getFProduceDate().equals("") ? false : true);

            list.add(model);
        }
        if(merger.mergeBillEntries(this, list,modelBarCodeList,false,true)) {
            adapter.refresh(list);
            SumQty();
        }
        else{
            AppUtils.playSound(this, R.raw.didi);
        }
    }

    /**
     * Adds each row's quantity as a BigDecimal built from its string form, so decimal quantities
     * add exactly: 0.1 and 0.2 give 0.3 rather than a binary double sum. The total is shown in
     * tvSumDesc after its label.
     */
    public void SumQty() {
        if (list == null) {
            return;
        }
        BigDecimal SumQty = new BigDecimal(0);
        for (int i = 0; i <= list.size() - 1; i++) {
            SumQty = SumQty.add(new BigDecimal(BillViewHelper.qtyString(list.get(i))));
        }
        BillViewHelper.setConcatText("数量合计:", SumQty, tvSumDesc);
    }

    /**
     * Requires a customer or a department and sends only rows with a positive quantity. It stops
     * at the first such row that has no stock number. Null customer and department numbers are
     * replaced by empty strings on the header before it is serialized.
     */
    public void SubmitBill() {
        List<MisDeliveryEntry> listModel = new ArrayList<MisDeliveryEntry>();
        String FCustId_FNumber="";
        if(model.getFCustId_FNumber()!=null){
            FCustId_FNumber=model.getFCustId_FNumber();
        }

        String FDeptId_FNumber="";
        if(model.getFDeptId_FNumber()!=null){
            FDeptId_FNumber=model.getFDeptId_FNumber();
        }

        if(FCustId_FNumber.equals("")&&FDeptId_FNumber.equals("")){
            showShortToast("客户和领料部门不能同时为空");
            return;
        }

        model.setFCustId_FNumber(FCustId_FNumber);
        model.setFDeptId_FNumber(FDeptId_FNumber);

        for (int i = 0; i <= list.size() - 1; i++) {
            if (list.get(i).getFQty() > 0 && list.get(i).getFStockId_FNumber().equals("")) {
                StringBuilder StringBuilder=BillViewHelper.newBuilderFrom("物料(");
                BillViewHelper.showMaterialNameToast(list.get(i),StringBuilder,")的仓库不能为空",this);
                return;
            } else if (list.get(i).getFQty() > 0 && !list.get(i).getFStockId_FNumber().equals("")) {
                listModel.add(list.get(i));
            }
        }
        // Reached, for example, when every row still has a quantity of 0.
        if (listModel.size() == 0) {
            showShortToast("没有物料可以保存!");
            return;
        }

        model.setFNote(etFNote.getText().toString());
        showProgressDialog(R.string.sumbiting);

        // The header and rows are turned into JSON on the UI thread before the background call, so
        // later edits to the list do not change what is sent.
        final String jsonModel = AppUtils.toJsonString(model);
        final String jsonModelEntryList = AppUtils.toJsonString(listModel);
        runThread("initData", new Runnable() {
            @Override
            public void run() {
                MisDeliveryLauncher.startSubmit(jsonModel, jsonModelEntryList, 0, new HttpResponseListener() {
                    @Override
                    public void onHttpResponse(int requestCode, final String resultJson, Exception e) {
                        dismissProgressDialog();
                        if (resultJson == null || resultJson.equals("")) {
                            showShortToast(R.string.net_error);
                        } else {
                            final WebServiceOptResult optResult = AppUtils.parseJsonObject(resultJson, WebServiceOptResult.class);
                            runUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AlertDialog dialog;
                                    // On success the server message is shown under code 4, so
                                    // confirming it returns to the caller. On failure code 165 is
                                    // used, which keeps the screen open for corrections.
                                    if (optResult.getSuccess()) {
                                        dialog = new AlertDialog(getActivity(), "提示", optResult.getResult(), false, 4, MisDeliveryBillListActivity.this);
                                    } else {
                                        dialog = new AlertDialog(getActivity(), "错误提示", optResult.getResult(), false, 165, MisDeliveryBillListActivity.this);
                                    }
                                    dialog.show();
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    /**
     * Supplies the adapter for the entry list and then recalculates the total. Each row button
     * first records its row in EditmodelEntry. Edit opens the entry editor with code 2, copy and
     * delete ask for confirmation using the button id as the request code, and print sends the row
     * to LabelPrinter with a toast if that fails.
     */
    @Override
    public void setList(List<MisDeliveryEntry> list) {
        setList(new AdapterProvider<MisDeliveryEntryItemAdapter>() {
            @Override
            public MisDeliveryEntryItemAdapter createAdapter() {
                MisDeliveryEntryItemAdapter adapter = new MisDeliveryEntryItemAdapter( context);
                adapter.onViewClickListener = new BaseView.OnViewClickListener() {
                    @Override
                    public void onViewClick(BaseView item, View v) {
                        EditmodelEntry=(MisDeliveryEntry) item.data;
                        AlertDialog dialog;
                        switch (v.getId()) {
                            case R.id.btn_edit:
                                CommonBillEditOptions BillEditOptions = BillViewHelper.newEditOptions("应发数量", "实发数量")
                                        .commonBillEditType(CommonBillEditType.OutStock)
                                        .build();
                                toActivity(CommonBillEditActivity.createIntent(context, EditmodelEntry, BillEditOptions), 2);

                                return;
                            case R.id.btn_copy:
                                dialog = new AlertDialog(context, "提示", "你确认要复制当前行吗？", true, R.id.btn_copy, MisDeliveryBillListActivity.this);
                                break;
                            case R.id.btn_delete:
                                dialog = new AlertDialog(context, "提示", "你确认要删除当前行吗？", true, R.id.btn_delete, MisDeliveryBillListActivity.this);
                                break;
                            case R.id.btn_print:
                                if (!LabelPrinter.printBillLabel(EditmodelEntry)) {
                                    showShortToast("打印失败:该设备不支持打印！");
                                }
                                return;
                            default:
                                return;
                        }
                        dialog.show();
                    }
                };
                return adapter;
            }

            @Override
            public void refreshAdapter() {
                // Pushes the activity's current list to the adapter.
                adapter.refresh(list);
            }
        });
        SumQty();
    }

}
