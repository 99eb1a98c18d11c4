/*
 * Lets an operator build a production report from a production order. It loads the order's entry
 * lines, lets the user change them by scanning barcodes or packing-list numbers and by editing
 * rows, and submits the rows whose quantity is above zero. The PrdInstock header arrives in the
 * intent, and initData fetches its entries on a background thread and hands them to the list base
 * class, whose list field every later step reads and changes. Scanned text flows from the text
 * box's watcher into CompareBarCode or LoadZXD, which merge into list through BillEntryMerger,
 * then refresh the adapter and recompute totals with SumQty. All confirmation dialogs share the
 * onDialogButtonClick callback, which branches on each dialog's request code, and child activities
 * report back through onActivityResult.
 */
package com.hj.wms.activity;

import cn.bertsir.zbar.QrManager;
import zuo.biao.library.base.BaseListActivity;
import zuo.biao.library.base.BaseView;
import zuo.biao.library.ui.AlertDialog;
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


import app.json.AppUtils;
import app.task.ProdFormTasks;
import app.task.PackingListTasks;
import app.adapter.PrdInstockEntryItemAdapter;
import app.barcode.BarCodeHelper;
import app.barcode.BillEntryMerger;
import app.barcode.LabelPrinter;
import app.bill.helper.BillViewHelper;

import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.BarCodeSetting;
import com.hj.wms.model.BillEntryModel;
import com.hj.wms.model.CommonBillEditOptions;
import com.hj.wms.model.CommonBillEditType;
import com.hj.wms.model.PackingEntry;
import com.hj.wms.model.PrdInstock;
import com.hj.wms.model.PrdInstockEntry;
import com.hj.wms.model.WebServiceOptResult;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.callback.AdapterProvider;
import app.callback.DragListener;
import app.callback.HttpResponseListener;

public class PrdMoToPrdMoRptBillListActivity extends BaseListActivity<PrdInstockEntry, ListView, PrdInstockEntryItemAdapter> implements DragListener, AlertDialog.OnDialogButtonClickListener {
    /**
     * Header of the order, read from the "model" extra in initData; its FEntryID selects which
     * entries load, and it is sent back as JSON on submit.
     */
    public PrdInstock model = null;
    public int range = 0;
    /**
     * Static, so the toggle survives across instances of this screen; while true, each scanned
     * entry gets scan mode -1 before merging.
     */
    public static boolean IsScanNoAddQty = true;
    public TextView tvSumFMustQty,tvSumFQty;
    public EditText etEditTextInfo;
    public View ivEditTextInfoClear;
    public String inputedString;
    /**
     * Row that a copy, delete or edit button was pressed on, kept so the dialog callback can find
     * the same row again by FGuidID.
     */
    public PrdInstockEntry EditmodelEntry = null;
    public BarCodeSetting modelStockSetting;
    /**
     * Numbers of packing lists already merged into list, used to refuse a second scan of the same
     * one; the clear option empties it.
     */
    public List<String> listZXD = new ArrayList<String>();
    /**
     * The last item's check mark is rewritten in place by SetScanModeState, so the array is final
     * but its elements change.
     */
    public static final String[] Fun_Items = new String[]{"清空并扫描录入","填充数量","打印","设置默认批次", "扫描不累加数量√"};
    @Override
    public Activity getActivity(){
        return this;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_bill_list, this);
        initView();
        initData();
        initEvent();
        // Runs after initData has started the background load, so the entries can arrive while the
        // base class refresh is still running.
        onRefresh();
    }
    @Override
    public void onReturnClick(View v) {
        // Uses request code 4, the same code as the back key and the success dialog, so confirming
        // here also returns RESULT_OK to the caller.
        new AlertDialog(context, "提示", "你确认不提交直接退出？", true, 4, this).show();
    }
    @Override
    public void initView() {
        super.initView();
        tvSumFMustQty= (TextView) findViewById(R.id.tvSumFMustQty);
        tvSumFQty= (TextView) findViewById(R.id.tvSumFQty);
        etEditTextInfo=findViewById(R.id.etEditTextInfo);
        ivEditTextInfoClear=findViewById(R.id.ivEditTextInfoClear);
    }
    @Override
    public void initData() {
        super.initData();
        intent = getIntent();
        model = (PrdInstock) intent.getSerializableExtra("model");
        tvBaseTitle.setText("生产汇报单");

        // The network call runs off the UI thread, and the parsed rows are handed back through
        // runUiThread because onLoadSucceed touches views.
        runThread("initData", new Runnable() {
            @Override
            public void run() {
                ProdFormTasks.loadMoEntries(model.getFEntryID() + "",0,new HttpResponseListener() {
                    @Override
                    public void onHttpResponse(int dataSourceType, String json, Exception exception) {
                        if (json == null || json.equals("")) {
                            showShortToast(R.string.net_error);
                        }
                        final List<PrdInstockEntry> list = AppUtils.parseJsonArray(json, PrdInstockEntry.class);
                        runUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                                // Delivers the whole order as page 1; getListAsync only shows the
                                // progress dialog that this callback dismisses.
                                onLoadSucceed(1, list);
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void initEvent() {

        findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult scanResult) {
                        // When the external keyboard setting is on, a newline is appended so that
                        // camera scans take the same path as keyboard-wedge scans in
                        // afterTextChanged.
                        etEditTextInfo.setText(scanResult.getContent() + (BillViewHelper.booleanFromString("IsExternalKeyboard", false) ? BarCodeHelper.NEWLINE : ""));
                    }
                });
            }
        });
        findViewById(R.id.btn_Option).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refreshes the check mark on the toggle item before the menu reads Fun_Items; the
                // chosen item comes back in onActivityResult under request code 10.
                SetScanModeState();
                BillViewHelper.showBottomMenu(context, Fun_Items, "INTENT_TITLE","功能选项", PrdMoToPrdMoRptBillListActivity.this, 10, false);
            }
        });
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the request code is carried here; the real work happens in SubmitBill once
                // onDialogButtonClick sees a positive press with this code.
                new AlertDialog(context, "提示", "你确认要提交表单吗？(数量为0的物料不下推)", true, R.id.btn_submit, PrdMoToPrdMoRptBillListActivity.this).show();
            }
        });
        etEditTextInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                inputedString = StringUtils.getString(s);
                // The clear icon is shown only while the box holds non-blank text.
                ivEditTextInfoClear.setVisibility(StringUtils.isNotEmpty(inputedString, true) ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change to the box lands here, including the setText("") calls made after
                // each scan, so the empty check stops those resets from being processed as
                // barcodes.
                String barCode = s.toString();
                if (barCode.equals("")){
                    return;
                }
                // With an external keyboard the text arrives one character at a time, so nothing
                // is processed until the terminating newline, and only the first line is used.
                if (BillViewHelper.booleanFromString("IsExternalKeyboard", false)) {
                    if (!barCode.endsWith(BarCodeHelper.NEWLINE)) {
                        return;
                    }
                    barCode=BarCodeHelper.firstLine(barCode);
                }
                // Stock barcodes are refused on this screen: the box is cleared and the error
                // sound plays.
                if (BillViewHelper.startsWithStockPrefix(WmsApplication.instance,barCode)){
                    BarCodeError();
                }else if(barCode.toUpperCase().startsWith("ZXD")){
                    //装箱单
                    LoadZXD(barCode);
                }else  if(barCode.startsWith("(")){
                    // Barcodes starting with "(" are parsed into a BarCodeSetting and matched
                    // against the loaded rows.
                    BarCodeSetting modelTemp =BarCodeHelper.parseBarCode(barCode);
                    CompareBarCode(modelTemp);
                }else{
                    showShortToast("无法识别的条码");
                    // With an external keyboard, the box is cleared so the next scan does not
                    // append to the rejected text.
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

    /**
     * Shared reject handler: clears the input so the watcher is ready for the next scan and plays
     * the error sound.
     */
    private void BarCodeError() {
        etEditTextInfo.setText("");
        AppUtils.playSound(this, R.raw.didi);
    }

    /**
     * Merges one parsed barcode into list. When the helper returns true the scan is refused with
     * the sound; otherwise the barcode is wrapped as a one-item list of entries so the same
     * matchEntries path as packing lists can be used.
     */
    private void CompareBarCode(BarCodeSetting modelTemp) {

        if(BillViewHelper.setTextAndMatchMaterial(etEditTextInfo, "", modelTemp, "")){
            AppUtils.playSound(PrdMoToPrdMoRptBillListActivity.this, R.raw.didi);
            return;
        }
        BillEntryMerger laMerger = new BillEntryMerger();
        List listbtmp=new ArrayList();
        listbtmp.add(laMerger.createEntry(modelTemp));
        // In the no-add mode each new entry is marked with scan mode -1 before matching, which is
        // how the merger is told the scan is not to add quantity.
        if (IsScanNoAddQty){
            for (int i=0;i<=listbtmp.size()-1;i++){
                ((BillEntryModel) listbtmp.get(i)).setFScanMode(-1);
            }
        }
        // On a successful merge the view and totals are refreshed; when nothing matched, the error
        // sound plays instead.
        if(laMerger.matchEntries(this,list,listbtmp)){
            adapter.refresh(list);
            SumQty();
            return;
        }
        AppUtils.playSound(PrdMoToPrdMoRptBillListActivity.this, R.raw.didi);
    }

    /**
     * Loads a packing list by number on a background thread and merges its entries into list. The
     * box is cleared on both the network-error and the success path, so the next scan starts from
     * empty text.
     */
    public void LoadZXD(final String FBillNo){
        showProgressDialog("正在加载装箱单信息...");
        runThread("initData",new Runnable() {
            @Override
            public void run() {
                PackingListTasks.loadPackingEntriesByBillNo(FBillNo,0,new HttpResponseListener() {
                    @Override
                    public void onHttpResponse(int i, String json, Exception e) {
                        dismissProgressDialog();
                        if(json == null || json.equals("")) {
                            showShortToast(R.string.net_error);
                            runUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    etEditTextInfo.setText("");
                                }
                            });
                            return;
                        }
                        final List<PackingEntry> listPacking = AppUtils.parseJsonArray(json, PackingEntry.class);
                        runUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The duplicate and empty checks run on the UI thread after the
                                // download, so a repeated number still costs one network round
                                // trip before it is refused.
                                etEditTextInfo.setText("");
                                //检查是否加载过了
                                for (int i=0;i<=listZXD.size()-1;i++){
                                    if(listZXD.get(i).equals(FBillNo)){
                                        AlertDialog dialog = new AlertDialog(getActivity(), "错误提示", BillViewHelper.appendTwoStrings(BillViewHelper.newBuilderFrom("装箱单"), FBillNo, "重复扫描！"), false, 165, PrdMoToPrdMoRptBillListActivity.this);
                                        dialog.show();
                                        return;
                                    }
                                }
                                // A null or empty result means the number was not found; the error
                                // dialog uses code 165, which matches no branch in
                                // onDialogButtonClick, so a press only closes it, or clears the
                                // box on a negative press.
                                if (listPacking == null||listPacking.size() == 0){
                                    AlertDialog dialog = new AlertDialog(getActivity(), "错误提示", BillViewHelper.newBuilderFrom("没有找到装箱单").append(FBillNo).toString(), false, 165, PrdMoToPrdMoRptBillListActivity.this);
                                    dialog.show();
                                    return;
                                }
                                BillEntryMerger merger = new BillEntryMerger();
                                // The number is recorded only when the merge succeeds, so a
                                // packing list that matched nothing can be scanned again later.
                                if (merger.matchEntries(PrdMoToPrdMoRptBillListActivity.this,list,listPacking)){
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
    /**
     * Puts the header under the "model" key that initData reads back.
     */
    public static Intent createIntent(Context content, PrdInstock model) {
        return BillViewHelper.newIntentWithSerializable(content, PrdMoToPrdMoRptBillListActivity.class, "model", model);
    }
    @Override
    public void getListAsync(int pageIndex) {
        showProgressDialog(R.string.loading);
    }
    @Override
    public void setList(List<PrdInstockEntry> list) {
        // Builds the adapter once with a click handler for the row buttons, then totals are
        // recomputed for the new list.
        setList(new AdapterProvider<PrdInstockEntryItemAdapter>() {
            @Override
            public PrdInstockEntryItemAdapter createAdapter() {
                PrdInstockEntryItemAdapter adp = new PrdInstockEntryItemAdapter(context);
                adp.onViewClickListener = new BaseView.OnViewClickListener() {
                    @Override
                    public void onViewClick(BaseView item, View v) {
                        // Stores the clicked row before branching, so copy and delete can find it
                        // again when their dialog is confirmed.
                        EditmodelEntry = (PrdInstockEntry) item.data;
                        AlertDialog dialog;
                        switch(v.getId()){
                            case R.id.btn_copy:
                                dialog = new AlertDialog(context, "提示", "你确认要复制当前行吗？", true, R.id.btn_copy, PrdMoToPrdMoRptBillListActivity.this);
                                dialog.show();
                                break;
                            case R.id.btn_delete:
                                dialog = new AlertDialog(context, "提示", "你确认要删除当前行吗？", true, R.id.btn_delete, PrdMoToPrdMoRptBillListActivity.this);
                                dialog.show();
                                break;
                            case R.id.btn_print:
                                // Printing is immediate with no confirmation; a false return is
                                // reported as the device not supporting printing.
                                if (!LabelPrinter.printBillLabel(EditmodelEntry)){
                                    showShortToast("打印失败:该设备不支持打印！");
                                }
                                break;
                            case R.id.btn_edit:
                                CommonBillEditOptions options = BillViewHelper.newEditOptions("应收数量", "实收数量").commonBillEditType(CommonBillEditType.InStock).build();
                                // Opens the common edit screen with request code 2; its result
                                // comes back in onActivityResult's default branch.
                                toActivity(CommonBillEditActivity.createIntent(context, EditmodelEntry, options), 2);
                                break;
                        }
                    }
                };
                return adp;
            }
            @Override
            public void refreshAdapter() {
                adapter.refresh(list);
            }
        });
        SumQty();
    }
    /**
     * b turns false when any row fails, so any failed label shows the failure toast.
     */
    public void PrintBill(){
        Boolean allPrinted=true;
        for (int i=0;i<=list.size()-1;i++){
            // The print call is placed before the && so every row is still printed after an
            // earlier failure; swapping the order would skip the remaining rows.
            allPrinted=LabelPrinter.printBillLabel(list.get(i)) && allPrinted;
        }
        if (!allPrinted){
            showShortToast("打印失败:该设备不支持打印！");
        }
    }
    /**
     * Sends the header plus only rows with FQty above 0. For example, rows with quantities 5, 0
     * and 2 submit two entries; if all are 0 a toast is shown and nothing is sent.
     */
    public void SubmitBill(){
        List<PrdInstockEntry> listtemp = new ArrayList<PrdInstockEntry>();
        for (int i=0;i<=list.size()-1;i++){
            if (list.get(i).getFQty()>0){
                listtemp.add(list.get(i));
            }
        }
        if (listtemp.size()==0){
            showShortToast("没有物料可以下推!");
            return;
        }
        //提交
        showProgressDialog(R.string.sumbiting);
        // Both JSON strings are built on the UI thread before the worker starts, so later edits to
        // list cannot change what is sent.
        final String modelJson = AppUtils.toJsonString(model);
        final String modelEntryJson = AppUtils.toJsonString(listtemp);
        runThread("initData", new Runnable() {
            @Override
            public void run() {
                ProdFormTasks.submitMoRpt(modelJson, modelEntryJson,0,new HttpResponseListener() {
                            @Override
                            public void onHttpResponse(int dataSourceType, String json, Exception exception) {
                                dismissProgressDialog();
                                if (json == null || json.equals("")) {
                                    showShortToast(R.string.net_error);
                                    return;
                                }
                                final WebServiceOptResult optResult = AppUtils.parseJsonObject(json, WebServiceOptResult.class);
                                runUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        AlertDialog dialog;
                                        // Success uses code 4, so pressing OK returns RESULT_OK to
                                        // the caller and closes the screen; failure uses 165 and
                                        // keeps the user here to correct the rows.
                                        if (optResult.getSuccess()) {
                                            dialog = new AlertDialog(getActivity(), "提示", optResult.getResult(), false, 4, PrdMoToPrdMoRptBillListActivity.this);
                                        } else {
                                            dialog = new AlertDialog(getActivity(), "错误提示", optResult.getResult(), false, 165, PrdMoToPrdMoRptBillListActivity.this);
                                        }
                                        dialog.show();
                                    }
                                });
                            }
                        });
            }
        });
    }
    /**
     * Must run before the menu is shown so the label matches IsScanNoAddQty.
     */
    public void SetScanModeState(){
        if (IsScanNoAddQty){
            Fun_Items[4] = "扫描不累加数量√";
        }else{
            Fun_Items[4] = "扫描不累加数量";
        }
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position >= 0) {
            // Opens the report's own edit screen for the tapped row with request code 2, the same
            // code the row edit button uses.
            toActivity(PrdMoToPrdMoRptBillEditActivity.createIntent(context, adapter.list.get(position)), 2);
        }
    }
    @Override
    public void onDragBottom(boolean isBottom) {
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key asks the same exit question as the title bar; returning true stops the
        // default back handling so the dialog decides.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                new AlertDialog(context, "提示", "你确认不提交直接退出？", true, 4, this).show();
                return true;
            default:
                return super.onKeyUp(keyCode, event);
        }
    }
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true consumes long clicks, so they do nothing.
        return true;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results change nothing, and the adapter and totals are refreshed only for
        // branches that fall through to the end.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                //功能选项
                case 10:
                    if (data == null) {
                        return;
                    }
                    int id = data.getIntExtra("RESULT_ITEM_ID", -1);
                    if (id >= 0 && id < Fun_Items.length) {
                        // Clears quantities, lots, dates and auxiliary properties on every row and
                        // forgets scanned packing lists, so they can be scanned in again.
                        if (id == 0) {//清空
                            for (int i = 0; i <= list.size() - 1; i++) {
                                list.get(i).setFQty(0d);
                                list.get(i).setFLot(0);
                                list.get(i).setFLot_Text("");
                                list.get(i).setFProduceDate("");
                                list.get(i).setFExpiryDate("");
                                list.get(i).setFAuxPropId(0);
                                list.get(i).setFAuxPropId_FNumber("");
                                list.get(i).setFAuxPropId_FName("");
                                listZXD.clear();
                            }
                        } else if (id == 1) {//填充数量
                            // The loop index is advanced by the value copyQtySum returns, so that
                            // helper decides which row is visited next and when the loop ends.
                            for (int i = 0; i <= list.size() - 1; i = BillViewHelper.copyQtySum(list.get(i), list.get(i), i, 1)) ;
                        } else if (id == 2) {
                            PrintBill();
                            return;
                        } else if (id == 3) {//设置默认批次
                            // Only batch-managed rows with an empty lot get a lot of today's date
                            // plus the 1-based row position in three digits; for example the row
                            // at index 2 gets the date digits followed by 003, and index 11 gets
                            // 012.
                            SimpleDateFormat laFormat = new SimpleDateFormat("yyyyMMdd");
                            for (int i=0;i<=list.size()-1;i++){
                                if (list.get(i).getFIsBatchManage()){
                                    if (list.get(i).getFLot_Text().equals("")){
                                        list.get(i).setFLot_Text(laFormat.format(new Date()) + String.format("%03d", i+1));
                                    }
                                }
                            }
                        }else {
                            // Item 4 only flips the static flag; returning skips the refresh
                            // because no row changed, and the new label appears the next time the
                            // menu opens.
                            if(id==4){
                                IsScanNoAddQty=!IsScanNoAddQty;
                            }
                            return;
                        }
                    } else {
                        return;
                    }
                    break;
                default:
                    // Results from other screens are told apart by their "ControlId" extra rather
                    // than by request code.
                    Bundle laBundle = data.getExtras();
                    String sControlId=laBundle.getString("ControlId");
                    if (sControlId.equals("SearchWord")){
                        String laValue = data.getExtras().getString("result");
                        // A search result is put into the box, which sends it through the same
                        // watcher as a scan.
                        etEditTextInfo.setText(laValue);
                        return;
                    }else if(sControlId.equals("EditmodelEntry")){
                        PrdInstockEntry laModelEntry = (PrdInstockEntry)laBundle.getSerializable("modelEntry");
                        //修改Entry
                        for (int i=0;i<=list.size()-1;i++){
                            // The edited copy replaces the first row with the same FGuidID; if no
                            // row matches, the list is left as it was.
                            if(list.get(i).getFGuidID().equals(laModelEntry.getFGuidID())){
                                list.set(i,laModelEntry);
                                break;
                            }
                        }
                    }else {
                        return;
                    }
                    break;
            }
            adapter.refresh(list);
            SumQty();
        }
    }
    @Override
    public void onDialogButtonClick(int requestCode, boolean isPositive) {
        // A negative press on any dialog clears the input box, so a cancelled prompt never leaves
        // a half-processed scan behind.
        if(!isPositive) {
            etEditTextInfo.setText("");
            return;
        }else if(4 == requestCode){
            // Marks the result with ControlId "EditBill" and RESULT_OK before leaving, both for a
            // confirmed exit and for a successful submit, since both use code 4.
            Intent intent = BillViewHelper.emptyIntentFrom(this);
            Bundle bundle = new Bundle();
            bundle.putString("ControlId", "EditBill");
            intent.putExtras(bundle);
            getActivity().setResult(Activity.RESULT_OK, intent);
            onBackPressed();
        }else if(R.id.btn_Option == requestCode){
            if (AppConfig.getLong("UserStockFId")==null||AppConfig.getLong("UserStockFId")==0){
                //如果没有仓库，提示先设置默认仓库
                showShortToast(R.string.not_default_stock_error);
                return;
            }
            for (int i=0;i<=list.size()-1;i++){
                BillViewHelper.setStockIdFromText("UserStockFId", list.get(i));
                list.get(i).setFStockId_FNumber(AppConfig.getString("UserStockFNumber"));
                if (BillViewHelper.setStockIdNameAndMatch("UserStockFName", list.get(i), "FIsOpenLocation", "1")){
                    BillViewHelper.setStockLocIdFromText("UserStockLocFId", list.get(i));
                    (list.get(i)).setFStockLocId_FNumber(AppConfig.getString("UserStockLocFNumber"));
                    (list.get(i)).setFStockLocId_FName(AppConfig.getString("UserStockLocFName"));
                    (list.get(i)).setFIsOpenLocation(true);
                }else{
                    (list.get(i)).setFStockLocId(0L);
                    (list.get(i)).setFStockLocId_FNumber("");
                    (list.get(i)).setFStockLocId_FName("");
                    (list.get(i)).setFIsOpenLocation(false);
                }
            }
            adapter.refresh(list);
        }else if(20==requestCode){
            for (int i=0;i<=list.size()-1;i++){
                list.get(i).setFStockId(modelStockSetting.getFStockId());
                list.get(i).setFStockId_FNumber(modelStockSetting.getFStockId_FNumber());
                list.get(i).setFStockId_FName(modelStockSetting.getFStockId_FName());
                if (modelStockSetting.getFStockLocId()>0){
                    list.get(i).setFStockLocId(modelStockSetting.getFStockLocId());
                    list.get(i).setFStockLocId_FNumber(modelStockSetting.getFStockLocId_FNumber());
                    list.get(i).setFStockLocId_FName(modelStockSetting.getFStockLocId_FName());
                    list.get(i).setFIsOpenLocation(true);
                }else{
                    (list.get(i)).setFStockLocId(0L);
                    (list.get(i)).setFStockLocId_FNumber("");
                    (list.get(i)).setFStockLocId_FName("");
                    (list.get(i)).setFIsOpenLocation(false);
                }
            }
            adapter.refresh(list);
            etEditTextInfo.setText("");
        }else if(R.id.btn_submit==requestCode){
            // SubmitBill shows its own progress and result dialogs.
            SubmitBill();
        }else if(R.id.btn_delete==requestCode||R.id.btn_copy==requestCode){
            // Acts only on the first row whose FGuidID matches the stored row. Delete removes it;
            // copy inserts the new row directly after it, so the copy appears beneath its source.
            for (int i=0;i<=list.size()-1;i++){
                if (list.get(i).getFGuidID().equals(EditmodelEntry.getFGuidID())){
                    if (R.id.btn_delete==requestCode){
                        list.remove(i);
                    }else{
                        list.add(i+1, AppUtils.copyEntryAsNewRow(EditmodelEntry));
                    }
                    break;
                }
            }
            adapter.refresh(list);
            SumQty();
        }
    }
    /**
     * Totals are summed as BigDecimal built from the helpers' strings, so decimal quantities add
     * exactly; for example 0.1 and 0.2 give 0.3 rather than a binary rounding error. With a null
     * list the labels are left unchanged.
     */
    public void SumQty(){
        if (list ==null){
            return;
        }
        BigDecimal decimal = new BigDecimal(0);
        BigDecimal mustQtySum=new BigDecimal(0);
        for (int i=0;i<=list.size()-1;i++){
            decimal=decimal.add(new BigDecimal(BillViewHelper.qtyString(list.get(i))));
            mustQtySum=mustQtySum.add(new BigDecimal(BillViewHelper.allMustQtyString(list.get(i))));
        }
        // The must-quantity total goes to tvSumFMustQty and the entered quantity total goes to
        // tvSumFQty.
        BillViewHelper.setConcatText("生产数量:", mustQtySum, tvSumFMustQty);
        BillViewHelper.setConcatText("完工数量:", decimal, tvSumFQty);
    }
}
