/*
 * Loads the rows of one transfer request into an editable list. The operator fills in quantities
 * and warehouses by scanning, then submits the rows that have a quantity. The TransferOut header
 * passed in the intent supplies the FID for the initial row query and is sent whole with the
 * chosen rows on submit. Text in the input field, typed or scanned, is routed by prefix to a
 * warehouse change, a packing-list merge or a material-barcode merge; each edits the inherited
 * list in place, then refreshes the adapter and the totals. Confirmations return through
 * onDialogButtonClick by request code, and menu choices and child-screen edits return through
 * onActivityResult.
 */
package com.hj.wms.activity;

import com.hj.wms.model.BillEntryModel;

import cn.bertsir.zbar.QrManager;
import app.bill.helper.BillViewHelper;
import zuo.biao.library.ui.AlertDialog;
import zuo.biao.library.base.BaseListActivity;
import zuo.biao.library.base.BaseView;
import app.config.AppConfig;
import app.util.StringUtils;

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
import android.widget.ListView;
import android.widget.TextView;


import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.BarCodeSetting;
import com.hj.wms.model.CommonBillEditType;
import com.hj.wms.model.FPSBarCode;
import com.hj.wms.model.PackingEntry;
import com.hj.wms.model.TransferOut;
import com.hj.wms.model.TransferOutEntry;
import com.hj.wms.model.WebServiceOptResult;

import app.json.AppUtils;
import app.adapter.TransferOutEntryHolderAdapter;
import app.task.PackingListTasks;
import app.task.TraceHelper;
import app.task.TransferTasks;
import app.barcode.SnCheckingBillEntryMerger;
import app.barcode.BarCodeHelper;
import app.barcode.LabelPrinter;
import app.barcode.AlertingBillEntryMerger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.callback.AdapterProvider;
import app.callback.DragListener;
import app.callback.HttpResponseListener;

/**
 * Rows live in the list inherited from BaseListActivity. EditmodelEntry, modelStockSetting and
 * listZXD carry state from a user action to the dialog answer or network reply that finishes it.
 */
public class TransferApplyToTransferOutBillListActivity extends BaseListActivity<TransferOutEntry, ListView, TransferOutEntryHolderAdapter> implements DragListener, AlertDialog.OnDialogButtonClickListener {
    /**
     * Trimmed copy of the input field, rewritten on every text change.
     */
    public String inputedString;
    //是否是调出现场，用于扫描时如果不发，可以切换是调出与调入
    public static boolean IsOutStock = true;
    /**
     * Header read from the intent in initData. Its FID keys the row query, its stock org number is
     * passed to the pick list, and it is serialized whole on submit.
     */
    public TransferOut model = null;
    public int range = 0;
    /**
     * Row whose button was last pressed. The copy and delete branches of onDialogButtonClick act
     * on it after confirmation and find it in the list by FGuidID.
     */
    public TransferOutEntry EditmodelEntry = null;
    //记录装箱单的号码，防止重复扫描
    public List<String> listZXD =new ArrayList<>();

    /**
     * Labels for the bottom menu; positions are the RESULT_ITEM_ID values handled in
     * onActivityResult. The array reference is final but its elements are not: SetScanStockState
     * rewrites the first two to move the check mark, and being static the labels are shared by
     * every instance.
     */
    public static final String[] Fun_Items = { "扫描调出仓库√", "扫描调入仓库", "清空并扫描录入","填充数量" };
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the editor for the tapped row with request code 2, so any reply comes back through
        // the non-menu branch of onActivityResult.
        if (position >= 0) {
            TransferOutEntry item = adapter.list.get(position);
            toActivity(TransferOutInEditActivity.createIntent(context,item,CommonBillEditType.OutStock),2);
        }
    }
    /**
     * The header is stored under the "model" extra, the same key initData reads back.
     */
    public static Intent createIntent(Context context, TransferOut model) {
        return BillViewHelper.newIntentWithSerializable(context, TransferApplyToTransferOutBillListActivity.class, "model", model);
    }
    @Override
    public void initData() {
        super.initData();
        intent = getIntent();
        // Only the header comes from the intent; the rows are fetched by the query below, keyed by
        // its FID.
        model = (TransferOut) intent.getSerializableExtra("model");
        tvBaseTitle.setText("分步式调出单");
        // The query runs off the UI thread and hands the parsed rows back to the UI thread, where
        // the loading dialog is closed and the rows are passed to onLoadSucceed as page 1.
        runThread("initData", new Runnable() {
            @Override
            public void run() {
                TransferTasks.queryTransferApply(model.getFID() + "", 0, new HttpResponseListener() {
                    @Override
                    public void onHttpResponse(int tag, String result, Exception e) {
                        // An empty reply only shows a toast and parsing is still attempted; a
                        // parse exception is printed and the UI step is then skipped.
                        if (result == null || result.equals("")) {
                            showShortToast(R.string.net_error);
                        }
                        try {
                            final List<TransferOutEntry> list = AppUtils.parseJsonArray(result, TransferOutEntry.class);
                            runUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgressDialog();
                                   onLoadSucceed(1, list);
                                }
                            });
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                });
            }
        });
    }
    public View ivEditTextInfoClear;
    public EditText etEditTextInfo;
    /**
     * Footer labels for the expected and actual totals that SumQty writes.
     */
    public TextView tvSumFMustQty,tvSumFQty;

    /**
     * Warehouse parsed from the last stock barcode. It is held until the user confirms dialog code
     * 20, which copies it onto every row.
     */
    public BarCodeSetting modelStockSetting;
    @Override
    public void initView() {
        super.initView();
        tvSumFMustQty = (TextView) findViewById(R.id.tvSumFMustQty);
        tvSumFQty=(TextView) findViewById(R.id.tvSumFQty);
        etEditTextInfo = (EditText) findViewById(R.id.etEditTextInfo);
        ivEditTextInfoClear = findViewById(R.id.ivEditTextInfoClear);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: the layout must exist before initView finds views, and initView must run
        // before initEvent adds listeners; onRefresh comes last.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_bill_list, this);
        initView();
        initData();
        initEvent();
        onRefresh();
    }
    @Override
    public void setList(List<TransferOutEntry> list) {

        setList(new AdapterProvider<TransferOutEntryHolderAdapter>() {

            @Override
            public TransferOutEntryHolderAdapter createAdapter() {
                TransferOutEntryHolderAdapter adapter = new TransferOutEntryHolderAdapter(context);
                adapter.onViewClickListener = new BaseView.OnViewClickListener() {
                    @Override
                    public void onViewClick(final BaseView item, View view) {
                        // Kept in a field because copy and delete finish later in
                        // onDialogButtonClick, which receives only the request code.
                        EditmodelEntry=(TransferOutEntry) item.data;

                        // Only copy and delete create a dialog; edit, print and pick act at once
                        // and leave this null.
                        AlertDialog confirmDialog=null;
                        switch (view.getId()) {
                            case R.id.btn_edit:
                                toActivity(TransferOutInEditActivity.createIntent(context,EditmodelEntry,CommonBillEditType.OutStock),2);

                                break;
                            case R.id.btn_copy:
                                // The button id doubles as the request code, so
                                // onDialogButtonClick can tell copy from delete.
                                confirmDialog = new AlertDialog(context, "提示", "你确认要复制当前行吗？", true, R.id.btn_copy, TransferApplyToTransferOutBillListActivity.this);
                                break;
                            case R.id.btn_delete:
                                confirmDialog = new AlertDialog(context, "提示", "你确认要删除当前行吗？", true, R.id.btn_delete, TransferApplyToTransferOutBillListActivity.this);
                                break;
                            case R.id.btn_print:
                                Boolean b;
                                // Prints just this row; a false result means the printer could not
                                // print.
                                b= LabelPrinter.printBillLabel(EditmodelEntry);
                                if (!b) {
                                    showShortToast("打印失败:该设备不支持打印！");
                                }
                                break;
                            case R.id.btn_pick:
                                // Collects every row whose FEntryID equals the pressed row's. The
                                // EditlistmodelEntry branch of onActivityResult replaces rows by
                                // the same key.
                                List<TransferOutEntry> entryRows= new ArrayList<>();
                                for(int i=0;i<=list.size()-1;i++){
                                    if(list.get(i).getFEntryID()==EditmodelEntry.getFEntryID()){
                                        entryRows.add(list.get(i));
                                    }
                                }

                                toActivity(InventoryPickListActivity.createIntent(context, entryRows, model.getFStockOrgId_FNumber()),2);
                                break;


                            default:

                                break;
                        }
                        if (confirmDialog != null) {
                            confirmDialog.show();
                        }
                    }

                };
                return adapter;
            }

            @Override
            public void refreshAdapter() {
                // Refreshes with the activity's list field, the same list every handler edits in
                // place.
                adapter.refresh(list);
            }
        });
        //显示应调与实调数量
        SumQty();
    }

    @Override
    public void onReturnClick(View v) {
        // Request code 4 is the exit code. Confirming returns RESULT_OK with ControlId EditBill to
        // the caller and closes the screen.
        AlertDialog confirmDialog=new AlertDialog(context, "提示", "你确认不提交直接退出？", true, 4, this);
        confirmDialog.show();
    }
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is consumed on key up, so it goes through the same exit confirmation as the
        // title-bar return button instead of reaching super.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                new AlertDialog(context, "提示","你确认不提交直接退出？",true,4,this).show();
                return true;

        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public Activity getActivity() {
        return this;
    }
    @Override
    public void getListAsync(int skip) {
        // Only shows the loading dialog. The rows are fetched by the query started in initData,
        // whose reply dismisses the dialog.
        showProgressDialog(R.string.loading);

    }

    @Override
    public void onDragBottom(boolean hasScrollbar) {
    }


    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        // Returning true consumes the long press, so nothing else handles it.
        return true;
    }



    @Override
    public void initEvent() {
        findViewById(R.id.btn_qrcode).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        QrManager.getInstance().startScan(getActivity(),
                                new QrManager.OnScanResultCallback() {

                                    @Override
                                    public void onScanSuccess(ScanResult result) {
                                        // When the external-keyboard setting is on, a NEWLINE is
                                        // appended because afterTextChanged then waits for a line
                                        // end before acting on the text.
                                        etEditTextInfo.setText(result.getContent() + (BillViewHelper.booleanFromString("IsExternalKeyboard", false) ? BarCodeHelper.NEWLINE : ""));
                                    }
                                });
                    }
                });
        findViewById(R.id.btn_Option).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Runs before the menu opens so the check mark shows the current
                        // IsOutStock side. Request code 10 routes the chosen index to
                        // onActivityResult.
                        SetScanStockState();
                        BillViewHelper.showBottomMenu(context, Fun_Items, "INTENT_TITLE", "功能选项", TransferApplyToTransferOutBillListActivity.this, 10,
                                false);
                    }
                });

        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming calls SubmitBill through the btn_submit branch of
                // onDialogButtonClick.
                AlertDialog confirmDialog =new AlertDialog(context, "提示", "你确认要提交表单吗？(数量为0的物料不下推)", true, R.id.btn_submit, TransferApplyToTransferOutBillListActivity.this);
                confirmDialog.show();
            }
        });

        etEditTextInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Only toggles the clear button; routing of the text happens in afterTextChanged.
                inputedString = StringUtils.getTrimmedString(s);
                if (StringUtils.isNotEmpty(inputedString, true)) {
                    ivEditTextInfoClear.setVisibility(View.VISIBLE);
                } else {
                    ivEditTextInfoClear.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

                String text = s.toString();
                // Fields are cleared with setText(""), which fires this watcher again; the empty
                // check ends that re-entry at once.
                if (text.equals("")) return;

                //判断是否需要直接敲回车后再判断，默认外置键盘直接敲回车结束
                if (BillViewHelper.booleanFromString("IsExternalKeyboard", false)) {
                    // With an external keyboard, partial input is ignored until a line end
                    // arrives, and the text is then reduced by BarCodeHelper.firstLine before
                    // routing.
                    if (!text.endsWith(BarCodeHelper.NEWLINE)) return;
                    text = BarCodeHelper.firstLine(text);
                }

                // Order matters. The stock prefix is tested first, then "ZXD" (any case), then "("
                // for material barcodes. Any other text is left in the field, or cleared with an
                // external keyboard.
                if (BillViewHelper.startsWithStockPrefix(WmsApplication.instance, text)) {
                    // The parsed warehouse is stored in modelStockSetting because it is applied
                    // only after the dialog is confirmed with code 20.
                    modelStockSetting = BarCodeHelper.parseBarCode(text);
                    String stockname=modelStockSetting.getFStockId_FName();
                    // A location id above 0 adds the location to the message. The same test
                    // decides in onDialogButtonClick whether locations are copied or reset.
                    if(modelStockSetting.getFStockLocId()>0){
                        if(TransferApplyToTransferOutBillListActivity.IsOutStock){
                            stockname=BillViewHelper.appendStockLocName(modelStockSetting, BillViewHelper.newBuilderFrom(stockname).append(" 调出仓位更改为 "));
                        }else {
                            stockname=BillViewHelper.appendStockLocName(modelStockSetting, BillViewHelper.newBuilderFrom(stockname).append(" 调入仓位更改为 "));

                        }
                    }
                    AlertDialog confirmDialog;
                    if (TransferApplyToTransferOutBillListActivity.IsOutStock) {
                        confirmDialog=new AlertDialog (context, "提示", BillViewHelper.concatStrings3("你确认要把全部的调出仓库更改为",stockname,"？"), true, 20, TransferApplyToTransferOutBillListActivity.this);

                    }else {
                        confirmDialog=new AlertDialog (context, "提示", BillViewHelper.concatStrings3("你确认要把全部的调入仓库更改为",stockname,"？"), true, 20, TransferApplyToTransferOutBillListActivity.this);

                    }
                    confirmDialog.show();
                    // Returns without clearing the field. A negative answer clears it in
                    // onDialogButtonClick, and the positive code-20 path clears it after applying.
                    return;
                }else if(text.toUpperCase().startsWith("ZXD")){
                    // The field is cleared inside LoadZXD once the reply arrives, not here.
                    LoadZXD(text);
                }else  if (text.startsWith("(")) {
                    BarCodeSetting modelBar = BarCodeHelper.parseBarCode(text);
                    CompareBarCode(modelBar);
                }else if (BillViewHelper.booleanFromString("IsExternalKeyboard", false)) {
                    // With an external keyboard an unrecognised line is discarded so the next scan
                    // starts empty. Without one the text stays so typing can continue.
                    etEditTextInfo.setText("");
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
    //功能菜单
    public void SetScanStockState(){
        // Rewrites the shared static labels in place; for example, with IsOutStock false the check
        // mark moves to the second label.
        if(TransferApplyToTransferOutBillListActivity.IsOutStock){
            Fun_Items[0]="扫描调出仓库√";
            Fun_Items[1]="扫描调入仓库";
        }else {
            Fun_Items[0]="扫描调出仓库";
            Fun_Items[1]="扫描调入仓库√";
        }
    }
    //扫描物料对比条码
    public void CompareBarCode(BarCodeSetting model){
        // A true result from setTextAndMatchMaterial ends the scan with a warning beep and no
        // merge.
        if (BillViewHelper.setTextAndMatchMaterial(etEditTextInfo, "", model, "")) {
            AppUtils.playSound(this, R.raw.didi);
            return;
        }
        //生成物料合并方法
        SnCheckingBillEntryMerger barCodeEntryMerger = new SnCheckingBillEntryMerger();
        // The barcode becomes a one-element entry list so mergeEntries can merge it into the rows.
        // On success the view and totals refresh; otherwise a beep is played.
        List<BillEntryModel> models = new ArrayList<>();
        models.add(barCodeEntryMerger.createEntryFromBarCode(model));
        if(((SnCheckingBillEntryMerger) barCodeEntryMerger).mergeEntries(this,list,models)) {
            adapter.refresh(list);
            SumQty();
        }
        else {
            AppUtils.playSound(this, R.raw.didi);
        }

    }
    //扫描装箱单
    public void LoadZXD(final String FBillNo){
        // The reply callback closes this progress dialog first, on every path.
        showProgressDialog("正在加载装箱单信息...");
        runThread("initData", new Runnable() {
            @Override
            public void run() {
                PackingListTasks.loadPackingEntriesByBillNo(FBillNo,0,new HttpResponseListener() {
                    @Override
                    public void onHttpResponse(int tag, String result, Exception e) {
                        dismissProgressDialog();
                        // On an empty reply the field is cleared on the UI thread so the next scan
                        // starts fresh.
                        if (result == null || result.equals("")) {
                            showShortToast(R.string.net_error);
                            runUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    etEditTextInfo.setText("");
                                }
                            });
                            return;
                        }
                        final List<PackingEntry> listScanEntry = AppUtils.parseJsonArray(result, PackingEntry.class);
                        runUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialog confirmDialog;
                                etEditTextInfo.setText("");
                                // The duplicate check runs after the fetch, against numbers whose
                                // entries already merged. A repeated number is rejected before any
                                // merge.
                                for (int i = 0; i <= listZXD.size()-1 ;i++){
                                    if (listZXD.get(i).equals(FBillNo)) {
                                        confirmDialog =new AlertDialog(getActivity(),  "错误提示",BillViewHelper.newBuilderFrom("").append("装箱单").append(FBillNo).append("重复扫描！").toString(), false, 165, TransferApplyToTransferOutBillListActivity.this);
                                        confirmDialog.show();
                                        return;
                                    }
                                }
                                // A null or empty parse result means no packing list has that
                                // number.
                                if (listScanEntry == null || listScanEntry.size() == 0) {
                                    confirmDialog =new AlertDialog(getActivity(),  "错误提示",BillViewHelper.newBuilderFrom("").append("没有找到装箱单").append(FBillNo).toString(), false, 165, TransferApplyToTransferOutBillListActivity.this);
                                    confirmDialog.show();
                                }else {
                                    AlertingBillEntryMerger packingEntryMerger = new AlertingBillEntryMerger();
                                    // The number is recorded only when the merge reports success,
                                    // so a failed merge can be scanned again.
                                    if(((AlertingBillEntryMerger) packingEntryMerger).mergeEntriesDefault(TransferApplyToTransferOutBillListActivity.this,list,listScanEntry)) {
                                        listZXD.add(FBillNo);
                                        adapter.refresh(list);
                                        SumQty();
                                    }
                                }
                            }
                        });
                    }
                });


            }
        });

    }
    //扫描箱唛FSN号码
    public void LoadFSN(FPSBarCode barCode) {
        etEditTextInfo.setText("");
        if(!barCode.isSuccess()){
            AppUtils.playSound(this, R.raw.didi);
            return;
        }
        else {
            if(!barCode.getFBoxType().toUpperCase().equals("H")){
                AppUtils.playSound(this, R.raw.didi);
                return;
            }}
        final String FSN = barCode.getFSN();
        showProgressDialog("正在加载信息...");
        runThread("initData", new Runnable() {
            @Override
            public void run() {
                TraceHelper.startTrace(FSN,0,new HttpResponseListener() {
                    @Override
                    public void onHttpResponse(int tag, String result, Exception e) {
                        dismissProgressDialog();
                        if (result == null || result.equals("")) {
                            showShortToast(R.string.net_error);
                            return;
                        }
                        final List<PackingEntry> listScanEntry = AppUtils.parseJsonArray(result, PackingEntry.class);
                        runUiThread(new Runnable() {
                            @Override
                            public void run() {
                                etEditTextInfo.setText("");
                                AlertDialog confirmDialog;
                                for (int i = 0; i <= listZXD.size()-1 ;i++){
                                    if (listZXD.get(i).equals(FSN)) {
                                        confirmDialog =new AlertDialog(getActivity(),  "错误提示", BillViewHelper.newBuilderFrom("").append(FSN).append("重复扫描！").toString(), false, 165, TransferApplyToTransferOutBillListActivity.this);
                                        confirmDialog.show();
                                        return;
                                    }
                                }
                                if (listScanEntry == null || listScanEntry.size() == 0) {
                                    confirmDialog =new AlertDialog(getActivity(),  "错误提示","没有找到"+FSN, false, 165, TransferApplyToTransferOutBillListActivity.this);
                                    confirmDialog.show();
                                }else {
                                    AlertingBillEntryMerger packingEntryMerger = new AlertingBillEntryMerger();
                                    if(((AlertingBillEntryMerger) packingEntryMerger).mergeEntriesDefault(TransferApplyToTransferOutBillListActivity.this,list,listScanEntry)) {
                                        listZXD.add(FSN);
                                        adapter.refresh(list);
                                        SumQty();
                                    }
                                }
                            }
                        });
                    }
                });


            }
        });

    }
    //提交单据
    public void SubmitBill(){

        // Only rows with a positive quantity are checked. A missing source or destination
        // warehouse number on any such row stops the whole submit with a toast naming the
        // material.
        List<TransferOutEntry> modelEntrys = new ArrayList<>();
        for(int i=0;i<=list.size()-1;i++){
            if(list.get(i).getFQty() > 0 && list.get(i).getFStockId_FNumber().equals("")) {
                StringBuilder builder = BillViewHelper.newBuilderFrom("物料(");
                BillViewHelper.showMaterialNameToast(list.get(i), builder, ")的调出仓库不能为空", this);
                return;
            }
            if(list.get(i).getFQty()>0 && list.get(i).getFDestStockId_FNumber().equals("")) {
                StringBuilder builder = BillViewHelper.newBuilderFrom("物料(");
                BillViewHelper.showMaterialNameToast(list.get(i), builder, ")的调入仓库不能为空", this);
                return;
            }
            // Once both checks above pass, both numbers are non-empty, so every positive-quantity
            // row is sent. For example, quantities 5, 0 and 3 send the first and third rows;
            // quantity 0 rows are skipped, as the submit prompt warns.
            if(list.get(i).getFQty()>0 && !(list.get(i).getFStockId_FNumber().equals("")) && !(list.get(i).getFDestStockId_FNumber().equals(""))) {
                modelEntrys.add(list.get(i));
            }
        }
        // Nothing is sent when no row has a positive quantity.
        if(modelEntrys.size()== 0){
            showShortToast("没有物料可以下推!");
            return;
        }
        showProgressDialog(R.string.sumbiting);
        // Both JSON strings are built before the background task, from the header and only the
        // filtered rows.
        final String modelJson = AppUtils.toJsonString(model);
        final String modelEntryJson = AppUtils.toJsonString(modelEntrys);
        runThread("initData", new Runnable() {
            @Override
            public void run() {
                TransferTasks.submitTransferOut(modelJson,modelEntryJson,0,new HttpResponseListener() {
                    @Override
                    public void onHttpResponse(int tag, String result, Exception e) {
                        dismissProgressDialog();
                        if (result == null || result.equals("")) {
                            showShortToast(R.string.net_error);
                            return;
                        }
                        final WebServiceOptResult optResult = AppUtils.parseJsonObject(result, WebServiceOptResult.class);
                        runUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialog confirmDialog;
                                // Success uses request code 4, so confirming it goes through the
                                // exit path and returns RESULT_OK to the caller. Failure uses code
                                // 165 instead.
                                if (optResult.getSuccess()) {
                                    confirmDialog = new AlertDialog(getActivity(), "提示",
                                            optResult.getResult(), false, 4, TransferApplyToTransferOutBillListActivity.this);
                                } else {
                                    confirmDialog = new AlertDialog(getActivity(), "错误提示",
                                            optResult.getResult(), false, 165, TransferApplyToTransferOutBillListActivity.this);
                                }
                                confirmDialog.show();
                            }
                        });
                    }
                });
            }
        });
    }
    //打印单据
    public  void PrintBill(){
        Boolean b=true;
        for(int i=0;i<=list.size()-1;i++){
            // The print call is evaluated before &&, so every row is printed even after one fails;
            // b ends false if any row failed.
            b= LabelPrinter.printBillLabel(list.get(i)) && b;
        }
        if (!b) {
            showShortToast("打印失败:该设备不支持打印！");
        }
    }
    //计算数量一致
    public void SumQty() {
        // Skipped until the list has been loaded.
        if (list == null) return;
        //应调与实调数量
        BigDecimal FMustQty=new BigDecimal(0);
        BigDecimal FQty=new BigDecimal(0);
        for(int i=0;i<=list.size()-1;i++){
            // Each row adds its quantity and expected quantity as decimal strings, so 1.5 and 2.25
            // total exactly 3.75. Each string must parse as a number, or the BigDecimal
            // constructor throws.
            FQty=FQty.add(new BigDecimal(BillViewHelper.qtyString(list.get(i))));
            FMustQty=FMustQty.add(new BigDecimal(BillViewHelper.allMustQtyString(list.get(i))));
        }
        BillViewHelper.setConcatText("应调数量:",FMustQty, tvSumFMustQty);
        BillViewHelper.setConcatText("实调数量:",FQty, tvSumFQty);
    }
    @Override
    public void onDialogButtonClick(int requestCode, boolean isPositive) {
        // Any negative answer clears the input field, so a declined warehouse scan leaves nothing
        // behind.
        if (!isPositive) {
            etEditTextInfo.setText("");
            return;
        }
        if(4==requestCode){
            Intent intent=BillViewHelper.emptyIntentFrom(this);
            Bundle bundle = new Bundle();
            bundle.putString("ControlId","EditBill");
            intent.putExtras(bundle);
            getActivity().setResult(Activity.RESULT_OK,intent);
            onBackPressed();
        }

        else if (R.id.btn_Option == requestCode) {

            if (AppConfig.getLong("UserStockFId")==null || AppConfig.getLong("UserStockFId") == 0) {
                showShortToast(R.string.not_default_stock_error);
                return;
            }
            for(int i=0;i<=list.size()-1;i++){
                list.get(i).setFDestStockId(AppConfig.getLong("UserStockFId"));
                list.get(i).setFDestStockId_FNumber( AppConfig.getString("UserStockFNumber"));
                list.get(i).setFDestStockId_FName(AppConfig.getString("UserStockFName"));
                if(AppConfig.getString("FIsOpenLocation").equals("1")) {
                    list.get(i).setFDestStockLocId(AppConfig.getLong("UserStockLocFId"));
                    list.get(i).setFDestStockLocId_FNumber(AppConfig.getString("UserStockLocFNumber"));
                    list.get(i).setFDestStockLocId_FName( AppConfig.getString("UserStockLocFName"));
                    list.get(i).setFDestIsOpenLocation(true);
                }
                else{
                    list.get(i).setFDestStockLocId(0L);
                    list.get(i).setFDestStockLocId_FNumber("");
                    list.get(i).setFDestStockLocId_FName("");
                    list.get(i).setFDestIsOpenLocation(false);
                }
            }
            adapter.refresh(list);
        }
        else if (20 == requestCode) {
            // Code 20 applies the scanned warehouse to every row. It goes to the source side when
            // IsOutStock is true at confirmation time, otherwise to the destination side.
            for(int i=0;i<=list.size()-1;i++){
                if(TransferApplyToTransferOutBillListActivity.IsOutStock){
                    //调出仓库
                    list.get(i).setFStockId(modelStockSetting.getFStockId());
                    list.get(i).setFStockId_FNumber(modelStockSetting.getFStockId_FNumber());
                    list.get(i).setFStockId_FName(modelStockSetting.getFStockId_FName());
                    // A scanned location is copied and marked enabled. Without one, the location
                    // id, number and name are reset to 0 and empty so no earlier location stays on
                    // the row.
                    if(modelStockSetting.getFStockLocId()>0) {
                        list.get(i).setFStockLocId(modelStockSetting.getFStockLocId());
                        list.get(i).setFStockLocId_FNumber(modelStockSetting.getFStockLocId_FNumber());
                        list.get(i).setFStockLocId_FName(modelStockSetting.getFStockLocId_FName());
                        list.get(i).setFIsOpenLocation(true);
                    }else {
                        list.get(i).setFStockLocId(0L);
                        list.get(i).setFStockLocId_FNumber("");
                        list.get(i).setFStockLocId_FName("");
                        list.get(i).setFIsOpenLocation(false);
                    }

                }else {
                    //调入仓库
                    list.get(i).setFDestStockId(modelStockSetting.getFStockId());
                    list.get(i).setFDestStockId_FNumber(modelStockSetting.getFStockId_FNumber());
                    list.get(i).setFDestStockId_FName(modelStockSetting.getFStockId_FName());
                    if(modelStockSetting.getFStockLocId()>0) {
                        list.get(i).setFDestStockLocId(modelStockSetting.getFStockLocId());
                        list.get(i).setFDestStockLocId_FNumber(modelStockSetting.getFStockLocId_FNumber());
                        list.get(i).setFDestStockLocId_FName(modelStockSetting.getFStockLocId_FName());
                        list.get(i).setFDestIsOpenLocation(true);
                    }else {
                        list.get(i).setFDestStockLocId(0L);
                        list.get(i).setFDestStockLocId_FNumber("");
                        list.get(i).setFDestStockLocId_FName("");
                        list.get(i).setFDestIsOpenLocation(false);
                    }
                }

            }
            adapter.refresh(list);
            // The field still holds the warehouse barcode, so it is cleared only after the change
            // is applied.
            etEditTextInfo.setText("");
        }
        else if (R.id.btn_submit == requestCode) {
            SubmitBill();
        }
        else if (R.id.btn_copy == requestCode) {
            //复制本行数据,查找行号
            int i=0;
            // Finds the row matching EditmodelEntry by FGuidID, and the copy goes right after it:
            // a match at index 2 puts the copy at 3.
            for (;i<=list.size()-1;i++) {
                if (list.get(i).getFGuidID().equals(EditmodelEntry.getFGuidID())) {
                    break;
                }
            }
            //未找到时插入到第一行之后
            if (i > list.size() - 1) {
                // If no row matches, i is reset to 0, so the copy lands at index 1.
                i = 0;
            }
            TransferOutEntry modelEntryNew= AppUtils.copyEntryAsNewRow(EditmodelEntry);
            list.add(i+1,modelEntryNew);
            //刷新列表
            adapter.refresh(list);
            SumQty();

        }

        else if (R.id.btn_delete == requestCode) {
            // Removes only the first row with the same FGuidID, then refreshes the view and
            // totals.
            for(int i=0;i<=list.size()-1;i++){
                if (list.get(i).getFGuidID().equals(EditmodelEntry.getFGuidID())) {
                    list.remove(i);
                    break;
                }
            }

            adapter.refresh(list);
            SumQty();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                    Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // Only RESULT_OK replies are handled. Code 10 is the bottom menu; any other code is a
        // child screen, identified by the ControlId extra.
        if (resultCode == RESULT_OK) {
            if (requestCode == 10) {
                if (result == null) {
                    return;
                }
                int index = result.getIntExtra("RESULT_ITEM_ID", -1);
                // An index outside Fun_Items is ignored.
                if (index < 0 || index >= Fun_Items.length) {
                    return;
                }
                //调出或者调入仓库
                if (index == 0) {
                    // Switching sides only changes IsOutStock and returns before the refresh,
                    // since no row changes.
                    TransferApplyToTransferOutBillListActivity.IsOutStock = true;
                    showShortToast("已切换扫描识别区为调出仓库");
                    return;
                }
                else if (index == 1) {
                    TransferApplyToTransferOutBillListActivity.IsOutStock = false;
                    showShortToast("已切换扫描识别区为调入仓库");
                    return;
                } else if (index == 2) {
                    //清空扫描结果
                    for(int i=0;i<=list.size()-1;i++){
                        // Every quantity is reset to 0 so scanning can start over. listZXD is
                        // cleared inside the loop, so it is cleared only when there is at least
                        // one row.
                        list.get(i).setFQty(0.0);
                        listZXD.clear();
                    }
                }else if (index == 3) {
                    TransferOutEntry entry;
                    // The loop's next index is the value BillViewHelper.copyQtySum returns for the
                    // current row and index, not i+1.
                    for (int i =0; i <= list.size() - 1; i=BillViewHelper.copyQtySum(list.get(i),entry,i,1)){
                        // entry is assigned here before the update expression runs, so copyQtySum
                        // receives the current row twice, once as the row and once as entry.
                        entry=list.get(i);
                    }
                } else if (index == 4) {
                    PrintBill();
                    return;

                }
                // Menu items that change rows fall through to this single refresh and recount.
                adapter.refresh(list);
                SumQty();
            }
            else {
                final Bundle extras = result.getExtras();
                final String ControlId = extras.getString("ControlId");
                // A SearchWord reply is written into the input field, where the text watcher
                // routes it like a scan.
                if (ControlId.equals("SearchWord")) {
                    final String etText = extras.getString("result");
                    etEditTextInfo.setText(etText);
                    return;
                }
                if (ControlId.equals("EditmodelEntry")) {
                    // Replaces the row with the same FGuidID by the edited copy. If none matches,
                    // the list is unchanged but is still refreshed.
                    TransferOutEntry modelEntrys = (TransferOutEntry) extras.getSerializable("modelEntry");
                    for (int i = 0; i <= list.size() - 1; i++) {
                        if (list.get(i).getFGuidID().equals(modelEntrys.getFGuidID())) {

                            list.set(i, modelEntrys);
                            break;
                        }
                    }

                } else if  (ControlId.equals("EditlistmodelEntry")) {

                    List<TransferOutEntry> modelEntrys = (List<TransferOutEntry>) extras.getSerializable("listmodel");
                    // Removes every row whose FEntryID equals that of the first returned row,
                    // scanning backwards so removals do not shift unvisited indexes. n ends at the
                    // lowest removed index, or stays 0 with no match. The returned list must hold
                    // at least one row.
                    int n=0;
                    for (int i = list.size()-1; i >=0 ; i --) {
                        if (list.get(i).getFEntryID() == modelEntrys.get(0).getFEntryID()) {
                            list.remove(i);
                            n=i;
                        }
                    }
                    // Inserting at n in reverse keeps the returned order. With rows A, B, C, D
                    // where B and C match, and returned rows X, Y, Z, the result is A, X, Y, Z, D.
                    for (int j = modelEntrys.size()-1; j >=0 ; j --) {
                        list.add(n, modelEntrys.get(j));

                    }

                }
                else {
                    // Unknown ControlId values leave the list untouched and skip the refresh.
                    return;
                }
                adapter.refresh(list);
                SumQty();
            }

        }
    }


}
