/*
 * Builds and submits an in-stock bill from scanned barcodes. Text that reaches the scan field is
 * classified in afterTextChanged: a stock barcode offers to move every row to that stock, a
 * packing-list number is fetched and merged by LoadZXD, and a material barcode is merged by
 * CompareBarCode. Each AlertDialog on the screen returns through onDialogButtonClick with its
 * request code, and picker and edit screens return through onActivityResult. Both change the
 * shared entry list `list`, then refresh the adapter and recompute the total with SumQty.
 * SubmitBill checks the header and rows, then posts them on a background thread.
 */
package com.hj.wms.activity;

import com.hj.wms.model.BillEntryModel;

import cn.bertsir.zbar.QrManager;
import zuo.biao.library.base.BaseListActivity;
import zuo.biao.library.base.BaseView;
import zuo.biao.library.ui.AlertDialog;
import app.config.AppConfig;
import app.util.StringUtils;

import android.app.Activity;
import android.app.Dialog;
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


import app.json.AppUtils;
import app.task.InStockSubmitter;
import app.task.PackingListTasks;
import app.task.BaseDataForms;
import app.adapter.SpInStockEntryItemAdapter;
import app.barcode.BarCodeHelper;
import app.barcode.SnCheckingBillEntryMerger;
import app.barcode.LabelPrinter;
import app.bill.helper.BillViewHelper;
import app.callback.AdapterProvider;
import app.callback.DragListener;
import app.callback.HttpResponseListener;

import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.BarCodeSetting;
import com.hj.wms.model.CommonBillEditOptions;
import com.hj.wms.model.CommonBillEditType;
import com.hj.wms.model.PackingEntry;
import com.hj.wms.model.SPInStock;
import com.hj.wms.model.SPInStockEntry;
import com.hj.wms.model.WebServiceOptResult;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;


import zuo.biao.library.base.BaseModel;

public class SPInStockBillListActivity extends BaseListActivity<SPInStockEntry
        ,ListView, SpInStockEntryItemAdapter> implements DragListener, AlertDialog.OnDialogButtonClickListener{
	public static final String TAG = "SPInStockBillListActivity";
    public TextView tvSumDesc;
    public EditText etEditTextInfo,etFNote;
    public View ivEditTextInfoClear;
    public LinearLayout ScanPanel;
    public TextView tvFDeptId,tvFPickerId;
    /**
     * Bill header sent by SubmitBill. initData fills its stock organisation from the current user,
     * and the department and picker fields are filled from saved settings or from picker results.
     */
    public SPInStock model=null;
    /**
     * Read by nothing shown here.
     */
    public int range = 0;
    /**
     * Latest scan-field text, copied in onTextChanged on every edit.
     */
    public String inputedString;
    /**
     * Last scanned stock barcode. The confirmation dialog for request code 20 reads it later, so
     * it must hold the scan that opened that dialog.
     */
    public BarCodeSetting  modelStockSetting=null;
    /**
     * Row targeted by the copy, delete and edit actions. It is set before the confirm dialog opens
     * so that onDialogButtonClick can find the row by GUID.
     */
    public SPInStockEntry EditmodelEntry=null;
    /**
     * Packing-list numbers already merged into the bill. LoadZXD rejects a number found here, and
     * clearing the entries empties it so those lists can be scanned again.
     */
    public List<String> listZXD=new ArrayList<String>();

    /**
     * Bottom-menu labels. The position chosen comes back as RESULT_ITEM_ID: 0 sets the default
     * stock and 1 clears the entries.
     */
    public static final String[] Fun_Items = {"设置默认仓库", "清空明细"};

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_sp_instock_bill_list, this);
        // Views must be bound before initData, because initData writes the restored department and
        // picker into tvFDeptId and tvFPickerId.
        initView();
        initData();
        initEvent();
        onRefresh();
    }

    @Override
    public void initView() {
        super.initView();
        tvSumDesc=(TextView)findViewById(R.id.tvSumDesc);
        etEditTextInfo=(EditText)findViewById(R.id.etEditTextInfo);
        ivEditTextInfoClear=findViewById(R.id.ivEditTextInfoClear);
        ScanPanel=(LinearLayout)findViewById(R.id.ScanPanel);
        tvFDeptId=(TextView)findViewById(R.id.tvFDeptId);
        tvFPickerId=(TextView)findViewById(R.id.tvFPickerId);
        etFNote=(EditText)findViewById(R.id.etFNote);
    }

    @Override
    public void initData() {
        super.initData();
        intent = getIntent();
        model=new SPInStock();
        model.setFStockOrgId(WmsApplication.instance.getCurrentUser().getFUseOrgId());
        model.setFStockOrgId_FNumber(WmsApplication.instance.getCurrentUser().getFUseOrgId_FNumber());
        model.setFStockOrgId_FName(WmsApplication.instance.getCurrentUser().getFUseOrgId_FName());

        // Saved department and picker belong to the organisation stored under this key. They are
        // restored only when that organisation matches the current user's. For example, stored 100
        // and current 100 restores them, while current 200 skips them. The key is then overwritten
        // with 200, so the next session restores whatever is picked now.
        long orgId=AppConfig.getLong("SPInStock_FStockOrgId");
        AppConfig.put("SPInStock_FStockOrgId",Long.valueOf(WmsApplication.instance.getCurrentUser().getFUseOrgId()));
        if(WmsApplication.instance.getCurrentUser().getFUseOrgId() == orgId ){
            long fDeptId=AppConfig.getLong("SPInStock_FDeptId");
            String fDeptId_FNumber=AppConfig.getString("SPInStock_FDeptId_FNumber");
            String fDeptId_FName=AppConfig.getString("SPInStock_FDeptId_FName");
            // An id of zero or less means nothing was saved, so the field is left blank.
            if(fDeptId>0) {
                model.setFDeptId((int) fDeptId);
                model.setFDeptId_FNumber(fDeptId_FNumber);
                model.setFDeptId_FName(fDeptId_FName);
                tvFDeptId.setText(model.getFDeptId_FNumber() + "-" + model.getFDeptId_FName());
            }

            long FPickerId=AppConfig.getLong("SPInStock_FPickerId");
            String FPickerId_FNumber=AppConfig.getString("SPInStock_FPickerId_FNumber");
            String FPickerId_FName=AppConfig.getString("SPInStock_FPickerId_FName");
            if(FPickerId>0)  {
                model.setFPickerId((int) FPickerId);
                model.setFPickerId_FNumber(FPickerId_FNumber);
                model.setFPickerId_FName(FPickerId_FName);
                tvFPickerId.setText(model.getFPickerId_FNumber() + "-" + model.getFPickerId_FName() );
            }
        }

        // The bill always starts with no rows. The worker hands an empty list to onLoadSucceed on
        // the UI thread and closes the progress dialog that getListAsync opened.
        runThread("initData", new Runnable() {
            @Override
            public void run() {
                final List<SPInStockEntry> list = new ArrayList<SPInStockEntry>();
                runUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        onLoadSucceed(1,list);
                    }
                });
            }
        });

    }

    /**初始化点击事件监听
     */
    @Override
    public void initEvent() {
        findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In external-keyboard mode NEWLINE is appended to a camera result, because the
                // watcher then waits for a line end before it processes text.
                QrManager.getInstance().startScan(getActivity(), new  QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult result) {
                        etEditTextInfo.setText(result.getContent() + (BillViewHelper.booleanFromString("IsExternalKeyboard",false) ? BarCodeHelper.NEWLINE : ""));
                    }
                });
            }
        });
        findViewById(R.id.llFDeptId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 1 with ControlId "tvFDeptId"; onActivityResult reads the chosen
                // record back from BaseDataListActivity. The filter keeps only departments whose
                // FIsStock is 1.
                toActivity(BaseDataListActivity.createIntent(context, BaseDataForms.departmentForm.setFilter(" and  FIsStock=1"), "tvFDeptId"), 1);
            }
        });
        findViewById(R.id.llFPickerId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same picker flow as the department, for staff, with ControlId "tvFPickerId" and
                // no filter.
                toActivity(BaseDataListActivity.createIntent(context, BaseDataForms.staffForm.setFilter(""), "tvFPickerId"), 1);
            }
        });
        findViewById(R.id.btn_Option).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 10 routes the chosen position to the menu branch of
                // onActivityResult.
                BillViewHelper.showBottomMenu(context, Fun_Items, "INTENT_TITLE", "功能选项", SPInStockBillListActivity.this, 10,false );
            }
        });
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button id doubles as the dialog request code, so a positive answer reaches
                // SubmitBill through onDialogButtonClick.
                new AlertDialog(context,"提示","你确认要提交表单吗？",true, R.id.btn_submit, SPInStockBillListActivity.this).show();
            }
        });
        //按条码号入库
        etEditTextInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                inputedString = StringUtils.getString(s);
                // Shows the clear button only when the text has content after trimming, which is
                // what the second argument of isNotEmpty asks for.
                if(!StringUtils.isNotEmpty(inputedString,true)){
                    ivEditTextInfoClear.setVisibility(View.GONE);
                }else {
                    ivEditTextInfoClear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                final String content = s.toString();
                // Clearing the field after each scan runs this watcher again with empty text, and
                // this return keeps that from being handled as a scan.
                if(content.equals(""))return;
                String _content=content;
                // In external-keyboard mode the scanner types character by character, so nothing
                // runs until NEWLINE arrives. Then only the text before it is used; for a prefix
                // ABC followed by NEWLINE, ABC is classified.
                if( BillViewHelper.booleanFromString("IsExternalKeyboard",false) ) {
                    if(!_content.endsWith(BarCodeHelper.NEWLINE))return;
                    _content=BarCodeHelper.firstLine(_content);
                }

                // The stock prefix is checked first, then a case-insensitive ZXD prefix for
                // packing lists, then an opening parenthesis for material barcodes.
                if (BillViewHelper.startsWithStockPrefix( WmsApplication.instance, _content) ) {
                    //如果扫描的仓库条码：
                    modelStockSetting = BarCodeHelper.parseBarCode(_content);
                    String StockDescription=modelStockSetting.getFStockId_FName();
                    // A location id above zero appends the location name to the message. Otherwise
                    // only the stock name is shown.
                    if(modelStockSetting.getFStockLocId()>0){
                        StockDescription=BillViewHelper.appendStockLocName(modelStockSetting, BillViewHelper.newBuilderConcat(StockDescription," 仓位更改为 " ) );
                    }
                    // Request code 20 applies modelStockSetting to every row once confirmed. A
                    // negative answer clears the field.
                    new AlertDialog(context, "提示", BillViewHelper.concatStrings3("你确认要把全部的仓库更改为",StockDescription,"？"), true, 20,SPInStockBillListActivity.this).show();
                }else if(_content.toUpperCase().startsWith("ZXD")){

                    LoadZXD(_content);

                }else if(_content.startsWith("(")){
                    //如果扫描的是 物料条码
                    BarCodeSetting modelSetting = BarCodeHelper.parseBarCode(_content);
                    CompareBarCode(modelSetting);
                }else {
                    showShortToast("无法识别的条码");
                    // Only the external-keyboard mode clears unrecognised input here, so the next
                    // scan does not append to it.
                    if( BillViewHelper.booleanFromString("IsExternalKeyboard",false) )etEditTextInfo.setText("");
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
    public Activity getActivity() {
        return this;
    }

    @Override
    public void getListAsync(int page) {
        // Shows the progress dialog. The initData worker closes it after it delivers the empty
        // starting list.
        showProgressDialog(R.string.loading);
    }

    /**根据扫码的装箱单号，加载装箱单信息，合并物料行
    * @param FBillNo 装箱单号
    */
    public void LoadZXD(String FBillNo){
        // The packing entries are fetched on a worker thread. All changes to the list and the
        // views happen back on the UI thread through runUiThread.
        showProgressDialog("正在加载装箱单信息...");
        runThread("initData", new Runnable() {
            @Override
            public void run() {
                PackingListTasks.loadPackingEntriesByBillNo(FBillNo,0, new HttpResponseListener() {
                    @Override
                    public void onHttpResponse(int requestCode, String resultJson, Exception e) {
                        dismissProgressDialog();
                        // An empty or null response counts as a network failure. The field is
                        // cleared so that the next scan starts fresh.
                        if(resultJson==null || resultJson.equals("")){
                            showShortToast(R.string.net_error);
                            runUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    etEditTextInfo.setText("");
                                }
                            });
                            return;
                        }
                        final List<PackingEntry> listPackingEntry=AppUtils.parseJsonArray(resultJson,PackingEntry.class);
                        runUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The field is cleared before any check, so a rejected scan also
                                // leaves it empty.
                                etEditTextInfo.setText("");
                                // The duplicate check runs after the request returns, so a number
                                // scanned twice still costs one fetch. Only a successful merge
                                // adds the number to listZXD.
                                for(int i=0;i<=listZXD.size()-1;i++){
                                    if(  listZXD.get(i).equals(FBillNo) ){
                                        //如果箱单号已经重复
                                        new AlertDialog(getActivity(), "错误提示", BillViewHelper.appendTwoStrings(BillViewHelper.newBuilderFrom("装箱单"),
                                                FBillNo, "重复扫描！"), false, 165,  SPInStockBillListActivity.this).show();
                                        return ;
                                    }
                                }

                                if(listPackingEntry==null || listPackingEntry.size()==0){
                                    new AlertDialog(getActivity(), "错误提示", BillViewHelper.newBuilderFrom("没有找到装箱单")
                                            .append(FBillNo).toString(), false, 165,  SPInStockBillListActivity.this).show();
                                    return ;
                                }

                                // With no rows yet, a zero-quantity row is seeded from the first
                                // packing entry, copying material, aux property, lot, dates, MTO
                                // number, stock and location. This gives the merge an existing row
                                // to add quantities into.
                                if( list.size()==0 && listPackingEntry.size()>0){
                                    //如果明细行为空，默认新增一行  保存物料、批号、仓库、仓位
                                    PackingEntry modelPacking=listPackingEntry.get(0);
                                    SPInStockEntry modelEntry=new SPInStockEntry();
                                    modelEntry.setFGuidID(UUID.randomUUID().toString());
                                    modelEntry.setFAllMustQty(0d);
                                    modelEntry.setFMustQty(0d);
                                    modelEntry.setFQty(0d);

                                    modelEntry.setFMaterialId(modelPacking.getFMaterialId());
                                    modelEntry.setFMaterialId_FNumber(modelPacking.getFMaterialId_FNumber());
                                    modelEntry.setFMaterialId_FName(modelPacking.getFMaterialId_FName());

                                    modelEntry.setFAuxPropId(modelPacking.getFAuxPropId());
                                    modelEntry.setFAuxPropId_FNumber(modelPacking.getFAuxPropId_FNumber());
                                    modelEntry.setFAuxPropId_FName(modelPacking.getFAuxPropId_FName());

                                    modelEntry.setFLot_Text(modelPacking.getFLot_Text());
                                    modelEntry.setFProduceDate(modelPacking.getFProduceDate());
                                    modelEntry.setFExpiryDate(modelPacking.getFExpiryDate());
                                    modelEntry.setFMtoNo(modelPacking.getFMtoNo());

                                    modelEntry.setFStockId(modelPacking.getFStockId());
                                    modelEntry.setFStockId_FNumber(modelPacking.getFStockId_FNumber());
                                    modelEntry.setFStockId_FName(modelPacking.getFStockId_FName());
                                    modelEntry.setFStockLocId(modelPacking.getFStockLocId());
                                    modelEntry.setFStockLocId_FNumber(modelPacking.getFStockLocId_FNumber());
                                    modelEntry.setFStockLocId_FName( modelPacking.getFStockLocId_FName());
                                    list.add(modelEntry);
                                 }

                                SnCheckingBillEntryMerger i=new SnCheckingBillEntryMerger<SPInStockEntry,PackingEntry>();
                               // The number is recorded only when the merge reports success. A
                               // failed merge leaves the number scannable again.
                               if ( i.mergeBillEntries(SPInStockBillListActivity.this, list, listPackingEntry, false, true) ){
                                   listZXD.add(FBillNo);
                                   adapter.refresh(list);
                                   SumQty();
                               }
                            }
                        });
                    }
                });
            }
        });
    }

    /**从ConfirmDialog回调函数中触发提交入库单保存
     */
    public void SubmitBill(){
        List<SPInStockEntry> listEntry=new ArrayList<SPInStockEntry> ();
        // A null department number is treated as empty, so a missing department is caught here and
        // the bill is never posted.
        String strDept=(model.getFDeptId_FNumber()!=null?model.getFDeptId_FNumber():"");
        if( strDept.equals("")){
            showShortToast("生产车间不能为空");
            return ;
        }else{
            model.setFDeptId_FNumber(strDept);
        }

        // Rows with a positive quantity and a blank stock number stop the submit and name the
        // material in a toast. Rows with zero or negative quantity are left out of the posted
        // entries.
        for(int i=0;i<=list.size()-1;i++){
            if( list.get(i).getFQty()>0 &&  list.get(i).getFStockId_FNumber().equals("")){
                StringBuilder s=BillViewHelper.newBuilderFrom("物料(");
                BillViewHelper.showMaterialNameToast( list.get(i),s,")的仓库不能为空",this);
                return;
            }
            if( list.get(i).getFQty()>0 &&  !list.get(i).getFStockId_FNumber().equals("") )
                listEntry.add(list.get(i));
        }

        if(listEntry.size()==0){
            showShortToast("没有物料可以保存!");
            return;
        }
        model.setFDescription(etFNote.getText().toString());
        showProgressDialog(R.string.sumbiting);

        // Header and rows are turned into JSON on the UI thread before the worker starts. Later
        // edits to the list therefore do not change what is posted.
        final String json=AppUtils.toJsonString(model);
        final String entryJson=AppUtils.toJsonString(listEntry);
        runThread("initData", new Runnable() {
            @Override
            public void run() {
                InStockSubmitter.submit(json,entryJson,0, new HttpResponseListener() {
                    @Override
                    public void onHttpResponse(int requestCode, String resultJson, Exception e) {
                        dismissProgressDialog();
                        if(resultJson==null || resultJson.equals("")){
                            showShortToast(R.string.net_error);
                            return;
                        }
                        final WebServiceOptResult optResult=AppUtils.parseJsonObject(resultJson,WebServiceOptResult.class);
                        runUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Dialog dialog=null;
                                // On success the dialog uses request code 4, so its positive
                                // button closes the screen the same way as the exit confirmation.
                                // Failure uses 165, which no branch of onDialogButtonClick
                                // handles, so the screen stays open.
                                if(optResult.getSuccess()) {
                                    dialog = new AlertDialog(getActivity() , "提示", optResult.getResult(), false, 4, SPInStockBillListActivity.this);
                                }else
                                    dialog=new AlertDialog(getActivity(), "错误提示", optResult.getResult(), false,165,  SPInStockBillListActivity.this);
                                dialog.show();
                            }
                        });
                    }
                });
            }
        });
    }

    /**物料扫描 合并到明细表
    */
   private void CompareBarCode(BarCodeSetting modelSetting){
       // When the helper returns true, an alert sound plays and the barcode is neither seeded nor
       // merged.
       if( BillViewHelper.setTextAndMatchMaterial(etEditTextInfo,"",modelSetting,"") ){
           AppUtils.playSound(this,R.raw.didi);
           return;
       }
       SnCheckingBillEntryMerger i=new SnCheckingBillEntryMerger();
       List<BillEntryModel> listSetting = new ArrayList<>();
       // The barcode becomes a single generic entry so that the same merger used for packing lists
       // can merge it.
       listSetting.add( i.createEntryFromBarCode(modelSetting) );
       // With no rows yet, a zero-quantity row is seeded from the barcode so that the merge has a
       // row to add into.
       if(list.size()==0){
            //如果明细行为空，默认新增一行  保存物料、批号、仓库、仓位
           SPInStockEntry modelEntry=new SPInStockEntry();
           modelEntry.setFGuidID(UUID.randomUUID().toString());
           modelEntry.setFAllMustQty(0d);
           modelEntry.setFMustQty(0d);
           modelEntry.setFQty(0d);

           modelEntry.setFMaterialId(modelSetting.getFMaterialId());
           modelEntry.setFMaterialId_FNumber(modelSetting.getFMaterialId_FNumber());
           modelEntry.setFMaterialId_FName(modelSetting.getFMaterialId_FName());

           modelEntry.setFUnitId(modelSetting.getFUnitId());
           modelEntry.setFUnitId_FNumber(modelSetting.getFUnitId_FNumber());
           modelEntry.setFUnitId_FName(modelSetting.getFUnitId_FName());

           modelEntry.setFExpUnit(modelSetting.getFExpUnit());
           modelEntry.setFExpPeriod(modelSetting.getFExpPeriod());
           modelEntry.setFIsAuxProp(modelSetting.getFIsAuxProp());

           modelEntry.setFAuxPropId(modelSetting.getFAuxPropId());
           modelEntry.setFAuxPropId_FNumber(modelSetting.getFAuxPropId_FNumber());
           modelEntry.setFAuxPropId_FName(modelSetting.getFAuxPropId_FName());

           modelEntry.setFIsSNManage(modelSetting.getFIsSNManage());
           modelEntry.setFLot_Text(modelSetting.getFLot_Text());
           modelEntry.setFIsBatchManage(modelSetting.getFIsBatchManage());
           modelEntry.setFProduceDate(modelSetting.getFProduceDate());
           modelEntry.setFExpiryDate(modelSetting.getFExpiryDate());
           modelEntry.setFIsKFPeriod(modelSetting.getFIsKFPeriod());

           modelEntry.setFMtoNo(modelSetting.getFMtoNo());

           modelEntry.setFStockId(modelSetting.getFStockId());
           modelEntry.setFStockId_FNumber(modelSetting.getFStockId_FNumber());
           modelEntry.setFStockId_FName(modelSetting.getFStockId_FName());

           modelEntry.setFStockLocId(modelSetting.getFStockLocId());
           modelEntry.setFStockLocId_FNumber(modelSetting.getFStockLocId_FNumber());
           modelEntry.setFStockLocId_FName(modelSetting.getFStockLocId_FName());

           // These two flags are recomputed from the copied values, replacing the ones set above:
           // a non-empty lot marks the row batch-managed, and a non-empty produce date sets the
           // KF-period flag.
           modelEntry.setFIsBatchManage(   modelEntry.getFLot_Text().equals("") ? false: true);
           modelEntry.setFIsKFPeriod(  modelEntry.getFProduceDate().equals("") ? false: true);

           list.add(modelEntry);
       }

       // A failed merge plays the alert sound and leaves the list and total unchanged.
       if(i.mergeBillEntries(this, list, listSetting, false, true)  ) {
           adapter.refresh(list);
           SumQty();
       }else{
           AppUtils.playSound(this,R.raw.didi);
       }
   }

    @Override
    public void onReturnClick(View v) {
        // Request code 4 leaves the screen only after a positive answer.
        new AlertDialog(context,"提示","你确认不提交直接退出？",true, 4,this).show();
    }

    @Override
    public void setList(List<SPInStockEntry> list) {
        // The adapter is created lazily through the provider. refreshAdapter pushes the current
        // list, and the total is recomputed after each setList.
        setList(new AdapterProvider<SpInStockEntryItemAdapter>() {
            @Override
            public SpInStockEntryItemAdapter createAdapter() {
                SpInStockEntryItemAdapter adapter = new SpInStockEntryItemAdapter(context);
                adapter.onViewClickListener = new BaseView.OnViewClickListener() {
                    @Override
                    public void onViewClick(BaseView item, View v) {
                            // Captured before the switch so that the copy and delete dialogs act
                            // on the row whose button was pressed.
                            EditmodelEntry=(SPInStockEntry)item.data;
                            Dialog dialog;
                            switch (v.getId()) {
                                case R.id.btn_copy:
                                    dialog = new AlertDialog(context, "提示", "你确认要复制当前行吗？",  true
                                            , R.id.btn_copy, SPInStockBillListActivity.this );
                                    break;
                                case R.id.btn_delete:
                                    dialog = new AlertDialog(context, "提示", "你确认要删除当前行吗？",  true
                                            , R.id.btn_delete, SPInStockBillListActivity.this );
                                    break;
                                // Edit and print handle the row directly and return early. Only
                                // copy and delete assign a dialog, so they alone reach
                                // dialog.show().
                                case R.id.btn_edit:
                                    {
                                        // Request code 2: the edited row returns with ControlId
                                        // "EditmodelEntry" and replaces the row with the same
                                        // GUID.
                                        CommonBillEditOptions options= BillViewHelper.newEditOptions("应收数量", "实收数量").commonBillEditType(CommonBillEditType.InStock).build();
                                        toActivity(CommonBillEditActivity.createIntent(context, EditmodelEntry, options ), 2);
                                        return;
                                    }
                                case R.id.btn_print:
                                    // When the printer helper returns false, a toast reports that
                                    // the device cannot print.
                                    if(!LabelPrinter.printBillLabel(EditmodelEntry)){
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

                adapter.refresh(list);
            }
        });
        SumQty();
    }

    @Override
    public void onDragBottom(boolean ifBottom) {

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Opens the same editor as the row's edit button, with request code 2.
        if(position>=0){
           EditmodelEntry=adapter.list.get(position);
           CommonBillEditOptions options= BillViewHelper.newEditOptions("应收数量", "实收数量").commonBillEditType(CommonBillEditType.InStock).build();
           toActivity(CommonBillEditActivity.createIntent(context, EditmodelEntry, options ), 2);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers, editors and menus change nothing.
        if (resultCode != RESULT_OK) {
            return;
        }

        // Request code 10 is the bottom menu. Every other code is told apart by the ControlId
        // extra in the returned bundle.
        if(requestCode!=10){
            Bundle bundle=data.getExtras();
            String ControlId=bundle.getString("ControlId");
            if(ControlId.equals("SearchWord")){
                String result= bundle.getString("result");
                // A search result is fed back through the scan field, with NEWLINE appended in
                // external-keyboard mode, so the watcher classifies it like a scan.
                etEditTextInfo.setText(result + (BillViewHelper.booleanFromString("IsExternalKeyboard",false) ? BarCodeHelper.NEWLINE : ""));
                return;
            }else if( ControlId.equals("EditmodelEntry")) {
                SPInStockEntry modelEntry =(SPInStockEntry) bundle.getSerializable("modelEntry");
                // The edited row replaces the one with the same GUID. If none matches, nothing is
                // replaced. The method then falls through to the refresh and total at the end.
                for(int i=0;i<=list.size()-1;i++){
                    if(list.get(i).getFGuidID().equals(modelEntry.getFGuidID())){
                        list.set(i,modelEntry);
                        break;
                    }
                }

            }else{
                BaseModel model;
                int id;
                // Picker results are read from BaseDataListActivity's static ControlId and
                // SelectBaseData, not from the intent. A null selection is ignored.
                if(BaseDataListActivity.ControlId.equals("tvFDeptId")){
                    if(BaseDataListActivity.SelectBaseData==null)return;
                    model=BaseDataListActivity.SelectBaseData;
                    id=(int)model.getFID();
                    this.model.setFDeptId(id);
                    this.model.setFDeptId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                    this.model.setFDeptId_FName(BaseDataListActivity.SelectBaseData.getFName());
                    tvFDeptId.setText(this.model.getFDeptId_FNumber() + "-" + this.model.getFDeptId_FName());

                    // The SPInStock_ keys saved here are the ones initData reads back, so the
                    // choice is offered again next time under the same organisation.
                    AppConfig.put("SPInStock_FDeptId",Long.valueOf(this.model.getFDeptId()));
                    AppConfig.put("SPInStock_FDeptId_FNumber",this.model.getFDeptId_FNumber());
                    AppConfig.put("SPInStock_FDeptId_FName",this.model.getFDeptId_FName());

                }else  if(BaseDataListActivity.ControlId.equals("tvFPickerId") ){
                    if(BaseDataListActivity.SelectBaseData==null)return;
                    model=BaseDataListActivity.SelectBaseData;
                    id=(int)model.getFID();
                    this.model.setFPickerId(id);
                    this.model.setFPickerId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                    this.model.setFPickerId_FName(BaseDataListActivity.SelectBaseData.getFName());
                    tvFPickerId.setText(this.model.getFPickerId_FNumber() + "-" + this.model.getFPickerId_FName());

                    AppConfig.put("SPInStock_FPickerId",Long.valueOf(this.model.getFPickerId()));
                    AppConfig.put("SPInStock_FPickerId_FNumber",this.model.getFPickerId_FNumber());
                    AppConfig.put("SPInStock_FPickerId_FName",this.model.getFPickerId_FName());
                }
                // Header changes do not touch the rows, so the refresh and total at the end are
                // skipped.
                return;
            }
        }else{
            //底部弹窗选择
            if(data == null) {
                return;
            }

            // Any position outside Fun_Items is ignored, and so is a missing extra, which reads as
            // -1.
            int posion = data.getIntExtra("RESULT_ITEM_ID", -1);
            if(posion < 0 || posion >= Fun_Items.length){
                return;
            }
            if(posion==0) {
                //设置默认仓库
                    String message = BillViewHelper.concatStrings4(AppConfig.getString("UserStockFNumber"), "(", AppConfig.getString("UserStockFName"), ")");
                    // When FIsOpenLocation is "1", the default location number and name are added
                    // to the message.
                    if (AppConfig.getString("FIsOpenLocation").equals("1")) {
                        message = BillViewHelper.appendLookupValues("UserStockLocFNumber",BillViewHelper.newBuilderConcat(message, "仓位为"), "(", "UserStockLocFName", ")");
                    }
                    // The dialog reuses btn_Option as its request code, and onDialogButtonClick
                    // applies the default stock after a positive answer.
                    new AlertDialog(context, "提示", BillViewHelper.concatStrings3("你确认要把全部的仓库更改为", message, "？"), true, R.id.btn_Option, this).show();
                    return;
            }else if(posion==1) {
                //清空明细
                list = new ArrayList<SPInStockEntry>();
                listZXD.clear();
            }else{
                return;
            }
        }
        adapter.refresh(list);
        SumQty();
    }

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context,SPInStockBillListActivity.class);
        return intent;
    }
    public static Intent createIntent(Context context, Map<String, String> map){
        // Each map entry is copied into the intent as a string extra under its own key.
        Intent intent = BillViewHelper.newIntentWithString(context,SPInStockBillListActivity.class,"SPInStockBillListActivity","SPInStockBillListActivity");
        Set<Map.Entry<String, String>> set= map.entrySet();
        for(Iterator<Map.Entry<String, String>> it = set.iterator(); it.hasNext();){
            Map.Entry<String, String> entry = it.next();
            intent.putExtra(entry.getKey(),entry.getValue());
        }
        return intent;
    }
    //合计扫描的条码的数量总和
    public  void SumQty(){

        // The sum uses BigDecimal built from each row's quantity string, so decimal quantities add
        // without binary rounding; rows of 1.5 and 2 give 3.5.
        if(list==null)return;
        BigDecimal decSumQty=new BigDecimal(0);
        for(int i=0;i<=list.size()-1;i++){
            decSumQty=decSumQty.add( new BigDecimal( BillViewHelper.qtyString(list.get(i)) ) );
        }

        BillViewHelper.setConcatText("数量合计:",decSumQty,tvSumDesc);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back goes through the same exit confirmation as the return button, and returning true
        // stops the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            new AlertDialog(context,"提示","你确认不提交直接退出？",true, 4,this).show();
            return true;
        }else{
            return super.onKeyUp(keyCode, event);
        }
    }

    /**
     * Answers every AlertDialog opened on this screen, keyed by the request code passed to it.
     */
    @Override
    public void onDialogButtonClick(int requestCode, boolean isPositive) {
        // Any negative answer only clears the scan field, whatever dialog it came from.
        if(!isPositive){
            etEditTextInfo.setText("");
            return;
        }
        if(4==requestCode){
            // Code 4 sets a RESULT_OK result with ControlId "EditBill" before leaving, so the
            // caller can react.
            Intent intent = BillViewHelper.emptyIntentFrom(this);
            Bundle bundle = new Bundle();
            bundle.putString("ControlId","EditBill");
            intent.putExtras(bundle);
            getActivity().setResult(RESULT_OK, intent);
            onBackPressed();
        }else if(R.id.btn_Option==requestCode){
            //设置默认仓库
            if(AppConfig.getLong("UserStockFId")==null ||
                    AppConfig.getLong("UserStockFId")==0 ){
                showShortToast(R.string.not_default_stock_error);
                return;
            }
            for(int i=0;i<=list.size()-1;i++){
                 list.get(i).setFStockId(AppConfig.getLong("UserStockFId"));
                 list.get(i).setFStockId_FNumber(AppConfig.getString("UserStockFNumber"));
                 // When this helper returns true, the row takes the saved default location and is
                 // marked open-location. Otherwise the location is reset to 0 with empty number
                 // and name.
                 boolean IsFIsOpenLocation=  BillViewHelper.setStockIdNameAndMatch("UserStockFName",list.get(i),"FIsOpenLocation","1");
                 if(IsFIsOpenLocation){
                     BillViewHelper.setStockLocIdFromText("UserStockLocFId",list.get(i));
                     list.get(i).setFStockLocId_FNumber(AppConfig.getString("UserStockLocFNumber"));
                     list.get(i).setFStockLocId_FName(AppConfig.getString("UserStockLocFName"));
                     list.get(i).setFIsOpenLocation(true);
                 }else{
                     list.get(i).setFStockLocId( (long)0);
                     list.get(i).setFStockLocId_FNumber("");
                     list.get(i).setFStockLocId_FName("");
                     list.get(i).setFIsOpenLocation(false);
                 }
            }

            adapter.refresh(list);
        }else if(20==requestCode){
            //把全部仓库更改为扫描的仓库
            for(int i=0;i<=list.size()-1;i++){
                // Each row takes the stock from the last scanned stock barcode. A location id
                // above zero is copied too; otherwise each row's location is reset.
                list.get(i).setFStockId(modelStockSetting.getFStockId() );
                list.get(i).setFStockId_FNumber( modelStockSetting.getFStockId_FNumber() );
                list.get(i).setFStockId_FName( modelStockSetting.getFStockId_FName() );
                if(modelStockSetting.getFStockLocId()>0){
                    list.get(i).setFStockLocId( modelStockSetting.getFStockLocId() );
                    list.get(i).setFStockLocId_FNumber(modelStockSetting.getFStockLocId_FNumber() );
                    list.get(i).setFStockLocId_FName(modelStockSetting.getFStockLocId_FName() );
                    list.get(i).setFIsOpenLocation(true);
                }else{
                    list.get(i).setFStockLocId( (long)0);
                    list.get(i).setFStockLocId_FNumber("");
                    list.get(i).setFStockLocId_FName("");
                    list.get(i).setFIsOpenLocation(false);
                }

            }

            adapter.refresh(list);
            // Clears the stock barcode from the field so that the next scan is read on its own.
            etEditTextInfo.setText("");
        }else if(R.id.btn_submit==requestCode){
            //提交入库单
            SubmitBill();
        }else if(R.id.btn_copy==requestCode){
            //复制当前行，并插入到下一行
            int index=0;
            // The GUID lookup defaults to index 0 when no row matches. For rows A, B, C, copying B
            // finds index 1 and inserts the copy at 2, giving A, B, copy of B, C.
            for(int i=0;i<=list.size()-1;i++){
                if( list.get(i).getFGuidID().equals( EditmodelEntry.getFGuidID())   ) {
                    index=i;
                    break;
                }
            }
            // copyEntryAsNewRow builds the copied row from EditmodelEntry.
            SPInStockEntry CopymodelPrdEntry = AppUtils.copyEntryAsNewRow(EditmodelEntry );
            list.add(index+1,CopymodelPrdEntry);//插入到下一行
            adapter.refresh(list);
            SumQty();
        }else if(R.id.btn_delete==requestCode){
            // Only the first row whose GUID matches is removed, and the total is recomputed
            // afterwards.
            for(int i=0;i<=list.size()-1;i++){
                if( list.get(i).getFGuidID().equals( EditmodelEntry.getFGuidID())   ) {
                    list.remove(i);
                    break;
                }
            }
            adapter.refresh(list);
            SumQty();
        }

    }

}
