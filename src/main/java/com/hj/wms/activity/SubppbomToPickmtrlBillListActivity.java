/*
 * Turns a subcontract order, passed in the intent under "model", into a pick-material bill:
 * initData loads the order's entry rows, and the user fills their quantities by scanning material
 * barcodes or packing lists, or by editing rows, then submits the rows that have a quantity.
 * Scanned or typed text enters through the TextWatcher on etEditTextInfo, which routes it by
 * prefix to a stock change, LoadZXD or CompareBarCode. Confirmations are AlertDialogs whose
 * request codes (4, 20, 165 or button ids) come back in onDialogButtonClick. The bottom menu (code
 * 10) and the child edit and pick screens (code 2) answer through onActivityResult. Every change
 * works on the shared list and ends with adapter.refresh and usually SumQty.
 */
package com.hj.wms.activity;

import com.hj.wms.model.BillEntryModel;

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
import android.widget.ListView;
import android.widget.TextView;

import app.bill.helper.BillViewHelper;
import app.json.AppUtils;
import app.adapter.SubppbomEntryItemAdapter;
import app.barcode.BarCodeHelper;
import app.barcode.BillEntryMerger;
import app.barcode.LabelPrinter;
import app.task.BillTypes;
import app.task.PackingListTasks;


import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.BarCodeSetting;
import com.hj.wms.model.CommonBillEditOptions;
import com.hj.wms.model.CommonBillEditType;
import com.hj.wms.model.PackingEntry;
import com.hj.wms.model.Subppbom;
import com.hj.wms.model.SubppbomEntry;
import com.hj.wms.model.WebServiceOptResult;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;


public class SubppbomToPickmtrlBillListActivity extends BaseListActivity<SubppbomEntry, ListView, SubppbomEntryItemAdapter> implements DragListener, AlertDialog.OnDialogButtonClickListener {

    /**
     * Total labels, rewritten by SumQty after any change to quantities or rows.
     */
    public TextView tvSumFMustQty,tvSumFQty;
    public EditText etEditTextInfo;
    public View ivEditTextInfoClear;
    /**
     * Trimmed copy of the current input, set in onTextChanged and used only to decide whether the
     * clear icon is shown.
     */
    public String inputedString;

    /**
     * Menu labels whose positions are the cId values handled in onActivityResult: 0 default stock,
     * 1 clear quantities, 2 fill quantities, 3 print, 4 toggle scan mode. The array is static, so
     * SetScanModeState's rewrite of entry 4 is shared by every instance.
     */
    public final static String[] Fun_Items = {
            "设置默认仓库",
            "清空并扫描录入",
            "填充数量",
            "打印",
            "扫描不累加数量√",
    };
    public Subppbom model = null;
    /**
     * Static, so a toggle made on one screen stays in force for later screens in the same process.
     * When true, CompareBarCode marks each scanned entry with FScanMode -1 before merging.
     */
    public static boolean  IsScanNoAddQty = true;//扫描不累加数量
    public int range = 0;
    /**
     * Stock barcode parsed in afterTextChanged and held until dialog 20 is confirmed, when
     * onDialogButtonClick copies it onto every row.
     */
    public BarCodeSetting modelStockSetting;
    /**
     * Row whose button was clicked last. The copy and delete confirmations find it again in list
     * by its FGuidID.
     */
    public SubppbomEntry EditmodelEntry = null;
    /**
     * Packing-list numbers already merged into list. LoadZXD rejects a number found here, and menu
     * item 1 empties it.
     */
    public List<String> listZXD = new ArrayList<String>();

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true consumes the long press, so nothing further handles it.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position >= 0) {
            // Opens the shared edit screen with request code 2. Its result is handled in the
            // non-10 branch of onActivityResult.
            CommonBillEditOptions options = BillViewHelper.newEditOptions("应发数量", "实发数量")
                    .commonBillEditType(CommonBillEditType.OutStock)
                    .build();
            toActivity(CommonBillEditActivity.createIntent(context, adapter.list.get(position), options), 2);
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onReturnClick(View view) {
        // Request code 4. A positive answer makes onDialogButtonClick return RESULT_OK with
        // ControlId "EditBill" and leave the screen.
        new AlertDialog(context, "提示", "你确认不提交直接退出？", true, 4, this).show();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) return super.onKeyUp(keyCode, event);
        // The back key asks the same exit question as the return button instead of closing at
        // once.
        new AlertDialog(context, "提示", "你确认不提交直接退出？", true, 4, this).show();
        return true;
    }

    @Override
    public void getListAsync(int pageIndex) {
        // Only shows the progress dialog. The dialog is dismissed in the UI callback of initData's
        // fetch.
        showProgressDialog(R.string.loading);
    }

    @Override
    public void initData() {
        super.initData();
        this.intent = getIntent();
        // initData dereferences this model's FID on a worker thread, so the intent must carry it.
        model = (Subppbom) intent.getSerializableExtra("model");
        tvBaseTitle.setText("委外领料单");

        runThread("initData", new Runnable() {
            public void run() {
                BillTypes.startFetch( model.getFID()+"", 0,new HttpResponseListener() {
                    @Override
                    public
                    void onHttpResponse(int requestCode, String resultJson, Exception e) {
                        if(resultJson == null || resultJson.equals("")) { showShortToast(R.string.net_error);}
                        final List<SubppbomEntry> list = AppUtils.parseJsonArray(resultJson, SubppbomEntry.class);
                        // The parsed rows are handed to the list on the UI thread, because the
                        // HTTP callback cannot touch views.
                        runUiThread(new Runnable() {
                            public void run() {
                                dismissProgressDialog();
                                onLoadSucceed(1, list);
                            }
                        });
                    }
                });

            }
        });
    }
    /**
     * Loads the packing-list entries for a scanned number and merges them into list through
     * BillEntryMerger. The number is recorded in listZXD only when matchEntries succeeds, so after
     * a failed merge the same list can be scanned again.
     */
    public void LoadZXD(final String FBillNo){
        showProgressDialog("正在加载装箱单信息...");
        runThread("initData", new Runnable() {
            public void run() {
                PackingListTasks.loadPackingEntriesByBillNo(FBillNo ,0,new HttpResponseListener() {
                    @Override
                    public
                    void onHttpResponse(int requestCode, String resultJson, Exception e) {
                        // Dismissed before the empty check, so both the failure path and the
                        // success path close the dialog.
                        dismissProgressDialog();
                        if(resultJson == null || resultJson.equals("")) {
                            showShortToast(R.string.net_error);
                            runUiThread(new Runnable() {
                                public void run() {
                                    // Clears the field even on failure, so the next scan starts
                                    // from empty text.
                                    etEditTextInfo.setText("");
                                }
                            });
                            return;
                        }
                        final List<PackingEntry> listScanEntry = AppUtils.parseJsonArray(resultJson, PackingEntry.class);
                        runUiThread(new Runnable()  {
                            public void run() {
                                etEditTextInfo.setText("");
                                // The repeat check runs after the network round trip. For example,
                                // scanning ZXD001 a second time still queries the server and only
                                // then shows the repeat-scan error.
                                for (int i = 0; i <= listZXD.size()-1; i++) {
                                    if (listZXD.get(i).equals(FBillNo)){
                                        // Request code 165 has no branch in onDialogButtonClick,
                                        // so only a negative answer has any effect there, which is
                                        // clearing the input.
                                        new AlertDialog(getActivity(), "错误提示", BillViewHelper.appendTwoStrings(BillViewHelper.newBuilderFrom("装箱单"), FBillNo, "重复扫描！"), false,165, SubppbomToPickmtrlBillListActivity.this).show();
                                        return;
                                    }
                                }

                                if (listScanEntry == null || listScanEntry.size() == 0) {
                                    AlertDialog dialog = new AlertDialog(getActivity(), "错误提示", BillViewHelper.newBuilderFrom("没有找到装箱单").append(FBillNo).toString(), false,165, SubppbomToPickmtrlBillListActivity.this);
                                    dialog.show(); return;
                                }
                                BillEntryMerger merger = new BillEntryMerger();

                                // The rows are refreshed and totalled only when matchEntries
                                // reports success.
                                if( merger.matchEntries(SubppbomToPickmtrlBillListActivity.this,list, listScanEntry)){
                                    listZXD.add(FBillNo);
                                    adapter.refresh(list); //[刷新列表]
                                    SumQty();
                                }
                            }
                        });
                    }
                });
            }
        });
    }
    public void PrintBill(){
        // Any failed label shows the message. An empty list prints nothing and shows no message.
        Boolean bSuccess = true;
        for (int i = 0; i <= list.size()-1; i++){
            // printBillLabel sits left of && so it runs for every row even after one failure; with
            // bSuccess on the left, the first false would skip the remaining labels.
            bSuccess = LabelPrinter.printBillLabel(list.get(i)) && bSuccess;
        }
        if(!bSuccess) showShortToast("打印失败:该设备不支持打印！");
    }
    //设置扫描不累加数量的状态
    public void SetScanModeState(){
        // Called just before the menu opens, so the check mark on entry 4 matches the current
        // flag.
        if (IsScanNoAddQty)
            Fun_Items[4] = "扫描不累加数量√";
        else
            Fun_Items[4] = "扫描不累加数量";
    }
    //提交到服务器
    public void SubmitBill(){
        List<SubppbomEntry> listPost = new ArrayList<SubppbomEntry>();
        for (int i = 0; i <= list.size()-1; i++){
            // One row with a quantity but no stock number aborts the whole submission, with a
            // toast naming the material, and nothing is sent.
            if (list.get(i).getFQty()>0 && list.get(i).getFStockId_FNumber().equals("")){
                StringBuilder builder = BillViewHelper.newBuilderFrom("物料(");
                BillViewHelper.showMaterialNameToast(list.get(i), builder, ")的仓库不能为空", this);
                return;
            }
            // Rows with zero quantity are left out. For example, rows with quantities 5, 0 and 2,
            // all with stock, post two rows.
            if (list.get(i).getFQty()>0 && !list.get(i).getFStockId_FNumber().equals("")){listPost.add(list.get(i));}
        }
        if(listPost.size() == 0) {showShortToast("没有物料可以下推!");return;}

        showProgressDialog(R.string.sumbiting);
        // The header and the filtered rows are serialised on the UI thread, before the worker
        // thread starts.
        final String modelJson = AppUtils.toJsonString(model);
        final String modelEntryJson = AppUtils.toJsonString(listPost);
        runThread("initData", new Runnable() {
            public void run() {
                BillTypes.startPickMtrlSubmit(modelJson, modelEntryJson, 0 ,new HttpResponseListener() {
                    @Override
                    public void onHttpResponse(int requestCode, String resultJson, Exception e) {
                        dismissProgressDialog();
                        if(resultJson == null || resultJson.equals("")) { showShortToast(R.string.net_error);return;}
                        final WebServiceOptResult optResult = AppUtils.parseJsonObject(resultJson, WebServiceOptResult.class);
                        runUiThread(new Runnable() {
                            public void run() {

                                Dialog dialog;
                                // Success uses code 4, so confirming it returns to the caller with
                                // the "EditBill" result, the same as the exit confirmation.
                                // Failure uses 165, which keeps the user on this screen.
                                if(optResult.getSuccess()) {
                                    dialog = new AlertDialog(getActivity(), "提示", optResult.getResult(), false, 4, SubppbomToPickmtrlBillListActivity.this);
                                } else {
                                    dialog = new AlertDialog(getActivity(), "错误提示", optResult.getResult(), false, 165, SubppbomToPickmtrlBillListActivity.this);
                                }
                                dialog.show();
                            }
                        });
                    }

                });
            }
        });
    }

    @Override
    public void initView() {
        super.initView();
        // Bound here because initEvent, which runs after this in onCreate, attaches listeners to
        // these views.
        tvSumFMustQty = (TextView) findViewById(R.id.tvSumFMustQty);
        tvSumFQty = (TextView) findViewById(R.id.tvSumFQty);
        etEditTextInfo = (EditText)findViewById(R.id.etEditTextInfo);
        ivEditTextInfoClear = findViewById(R.id.ivEditTextInfoClear);
    }

    @Override
    public void initEvent() {
        findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult result) {
                        // The camera result is written into the text field, so it goes through the
                        // same TextWatcher as keyboard input. In external-keyboard mode a newline
                        // is appended because the watcher waits for one.
                        etEditTextInfo.setText(result.getContent() + (BillViewHelper.booleanFromString("IsExternalKeyboard", false) ? BarCodeHelper.NEWLINE : ""));
                    }
                });
            }
        });
        findViewById(R.id.btn_Option).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetScanModeState();
                // Request code 10 matches the menu branch of onActivityResult, which reads
                // RESULT_ITEM_ID.
                BillViewHelper.showBottomMenu(context, Fun_Items, "INTENT_TITLE", "功能选项", SubppbomToPickmtrlBillListActivity.this, 10, false);
            }
        });

        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A positive answer reaches onDialogButtonClick with the button id and calls
                // SubmitBill.
                new AlertDialog(context, "提示", "你确认要提交表单吗？(数量为0的物料不下推)", true, R.id.btn_submit, SubppbomToPickmtrlBillListActivity.this).show();
            }
        });

        etEditTextInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                inputedString = StringUtils.getTrimmedString(s);
                // The clear icon is visible only while the trimmed text is non-empty.
                ivEditTextInfoClear.setVisibility(StringUtils.isNotEmpty(inputedString, true) ? View.VISIBLE : View.GONE);
            }
            @Override
            public void afterTextChanged(Editable s) {
                String String = s.toString();
                // Each setText("") elsewhere fires this watcher again. This return keeps empty
                // text from being treated as a barcode.
                if(String.equals("")) return;

                if(BillViewHelper.booleanFromString("IsExternalKeyboard", false)) {
                    // In external-keyboard mode the text builds up until a newline arrives, and
                    // only the first line is used. For example, "ZXD001" plus a newline becomes
                    // "ZXD001".
                    if (String.endsWith(BarCodeHelper.NEWLINE) == false) return;
                    String = BarCodeHelper.firstLine(String);
                }
                // The routing order matters: the stock prefix is checked first, then "ZXD" in any
                // case, then material barcodes starting with "(". Anything else is rejected.
                if(BillViewHelper.startsWithStockPrefix(WmsApplication.instance, String)) {
                    modelStockSetting = BarCodeHelper.parseBarCode(String);
                    String StockPositionName = modelStockSetting.getFStockId_FName();
                    // A location id above zero means the barcode also names a location, whose name
                    // is appended to the prompt.
                    if(modelStockSetting.getFStockLocId() > 0) {
                        StringBuilder builder = BillViewHelper.newBuilderConcat(StockPositionName, " 仓位更改为 ");
                        StockPositionName = BillViewHelper.appendStockLocName(modelStockSetting, builder);
                    }
                    // Request code 20. Confirming copies modelStockSetting onto every row.
                    new AlertDialog(context, "提示", BillViewHelper.concatStrings3("你确认要把全部的仓库更改为", StockPositionName, "？"), true, 20, SubppbomToPickmtrlBillListActivity.this).show();
                }else if(String.toUpperCase().startsWith("ZXD")){
                    // The prefix test is case-insensitive, but the text is passed as typed. So
                    // "zxd12" is routed here and loaded as "zxd12".
                    LoadZXD(String);
                }else if(String.startsWith("(")) {
                    BarCodeSetting model = BarCodeHelper.parseBarCode(String);
                    CompareBarCode(model);
                }else{
                    showShortToast("无法识别的条码");
                    // Only external-keyboard mode clears the field. Otherwise the text stays so
                    // the user can correct it.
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
    public void setList(final List<SubppbomEntry> listArg) {
        // The adapter's row buttons store the clicked row in EditmodelEntry and then dispatch by
        // button id. refreshAdapter always feeds the listArg captured here.
        this.setList(new AdapterProvider<SubppbomEntryItemAdapter>() {
            @Override
            public SubppbomEntryItemAdapter createAdapter() {
                SubppbomEntryItemAdapter adapter = new SubppbomEntryItemAdapter(context);
                adapter.onViewClickListener = new BaseView.OnViewClickListener() {
                    @Override
                    public void onViewClick(BaseView view, View itemView) {
                        EditmodelEntry = (SubppbomEntry)view.data;
                        switch (itemView.getId()) {
                            case R.id.btn_edit:
                                CommonBillEditOptions options = BillViewHelper.newEditOptions("应发数量", "实发数量")
                                        .commonBillEditType(CommonBillEditType.OutStock)
                                        .build();
                                toActivity(CommonBillEditActivity.createIntent(context, EditmodelEntry, options), 2);
                                break;
                            case R.id.btn_copy:
                                new AlertDialog(context, "提示", "你确认要复制当前行吗？", true,  R.id.btn_copy, SubppbomToPickmtrlBillListActivity.this).show();
                                break;
                            case R.id.btn_delete:
                                new AlertDialog(context, "提示", "你确认要删除当前行吗？", true,  R.id.btn_delete, SubppbomToPickmtrlBillListActivity.this).show();
                                break;
                            case R.id.btn_pick:
                                ArrayList<SubppbomEntry> listPicking = new ArrayList<SubppbomEntry>();
                                // Gathers the rows of listArg that share the clicked row's
                                // FEntryID. It passes them, with the order's sub-org number, to
                                // the inventory pick screen under request code 2.
                                for (int i = 0; i <= listArg.size()-1; i++){if(listArg.get(i).getFEntryID() == EditmodelEntry.getFEntryID()){listPicking.add(listArg.get(i));}}
                                toActivity(InventoryPickListActivity.createIntent(context, listPicking, model.getFSubOrgId_FNumber()), 2);
                                break;
                            case R.id.btn_print:
                                Boolean bSuccess = LabelPrinter.printBillLabel(EditmodelEntry);
                                if(!bSuccess) showShortToast("打印失败:该设备不支持打印！");
                                break;
                        }
                    }
                };
                return adapter;
            }
            @Override
            public void refreshAdapter() {
                adapter.refresh(listArg);
            }
        });
        // Totals are recomputed whenever a new list is set.
        SumQty();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled child screens and menus are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if(requestCode == 10) {
                if(data == null) return;
                int cId = data.getIntExtra("RESULT_ITEM_ID", -1);
                // Menu results outside the range of Fun_Items are ignored.
                if (cId < 0 || cId >= Fun_Items.length) return;
                // Item 0 only builds a prompt from the configured default stock. The rows change
                // in onDialogButtonClick under the btn_Option code.
                if(cId == 0) {
                    String 默认仓库 = BillViewHelper.concatStrings4(AppConfig.getString("UserStockFNumber"), "(", AppConfig.getString("UserStockFName"), ")");
                    // The default location is added to the prompt only when FIsOpenLocation is
                    // "1".
                    if(AppConfig.getString("FIsOpenLocation").equals("1")) {
                        默认仓库 = BillViewHelper.appendLookupValues("UserStockLocFNumber", BillViewHelper.newBuilderConcat(默认仓库, "仓位为"), "(", "UserStockLocFName", ")");
                    }
                    new AlertDialog(context, "提示", BillViewHelper.concatStrings3("你确认要把全部的仓库更改为", 默认仓库, "？"), true, R.id.btn_Option, this).show();
                    return;
                }else if(cId == 1) {
                    // listZXD is cleared inside the loop, so with no rows it keeps its numbers.
                    // With rows, it is cleared and every packing list can be scanned again.
                    for (int i = 0; i <= list.size()-1; i++){list.get(i).setFQty(0.0);listZXD.clear();}
                }else if(cId == 2) {
                    // the helper returns the index of the next row to fill
                    for (int i = 0; i <= list.size()-1; ){i = BillViewHelper.copyQtySum(list.get(i), list.get(i), i, 1);}
                }else if(cId == 3) {
                    // Printing and toggling leave the rows unchanged, so they return before the
                    // refresh. Items 1 and 2 fall through to it.
                    PrintBill();return;
                }else if(cId == 4) {
                    IsScanNoAddQty = !IsScanNoAddQty;return;
                }
                adapter.refresh(list);
                SumQty();
            }else {
                Bundle extras = data.getExtras();
                String cId = extras.getString("ControlId");
                // A "SearchWord" result is pushed into the input field, so it goes through the
                // same barcode routing as a scan.
                if (cId.equals("SearchWord")) {
                    String strResult = extras.getString("result");
                    etEditTextInfo.setText(strResult);
                    return;
                }else if(cId.equals("EditmodelEntry")) {
                    SubppbomEntry modelEntry = (SubppbomEntry) extras.getSerializable("modelEntry");
                    for (int i = 0; i <= list.size()-1; i++){
                        // The edited row replaces the row with the same FGuidID. If none matches,
                        // the list is unchanged but still refreshed.
                        if(list.get(i).getFGuidID().equals(modelEntry.getFGuidID())){list.set(i,modelEntry);break;}
                    }
                }else {
                    return;
                }
                adapter.refresh(list);
                SumQty();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: views are bound first, initData needs the intent and title, and
        // initEvent needs etEditTextInfo.
        setContentView(R.layout.activity_common_bill_list,this);
        this.initView();
        this.initData();
        this.initEvent();
        super.onRefresh();
    }

    @Override
    public void onDialogButtonClick(int requestCode, boolean isPositive) {
        // Any negative answer, whatever its code, only clears the input. For example, declining a
        // scanned stock change leaves the rows as they were and empties the field for the next
        // scan.
        if(!isPositive) {
            etEditTextInfo.setText("");
        }else if(4 == requestCode) {
            Intent intent = BillViewHelper.emptyIntentFrom(this);
            //以下固定返回数据
            Bundle bundle = new Bundle();
            bundle.putString("ControlId", "EditBill");
            intent.putExtras(bundle);
            getActivity().setResult(Activity.RESULT_OK, intent);
            onBackPressed();
        }else if(R.id.btn_submit == requestCode) {
            SubmitBill();
        }else if(R.id.btn_delete == requestCode) {
            for (int i = 0; i <= list.size()-1; i++){
                // Removes only the first row whose FGuidID matches.
                if(list.get(i).getFGuidID().equals(EditmodelEntry.getFGuidID())){list.remove(i);break;}
            }
            adapter.refresh(list);
            SumQty();
        }else if(R.id.btn_copy == requestCode) {
            // If no row matches, index stays 0, so the copy is inserted at position 1.
            int index = 0;
            for (int i = 0; i <= list.size()-1; i++){
                if(list.get(i).getFGuidID().equals(EditmodelEntry.getFGuidID())){index = i;break;}
            }

            SubppbomEntry modelEntry = AppUtils.copyEntryAsNewRow(EditmodelEntry);
            // The copy goes directly after its original, and the totals include it at once.
            list.add(index+1, modelEntry);
            adapter.refresh(list);
            SumQty();
        }else if(R.id.btn_Option == requestCode) {
            // With no default stock configured, a toast is shown and no row changes.
            if(AppConfig.getLong("UserStockFId") == null || AppConfig.getLong("UserStockFId") == 0){
                showShortToast(R.string.not_default_stock_error);
                return;
            }
            for (int i = 0; i <= list.size()-1; i++){
                BillViewHelper.setStockIdFromText("UserStockFId",list.get(i));
                list.get(i).setFStockId_FNumber(AppConfig.getString("UserStockFNumber"));
                // Location data is copied only when the helper reports a match for FIsOpenLocation
                // "1". Otherwise every row's location is cleared.
                if(BillViewHelper.setStockIdNameAndMatch("UserStockFName",list.get(i), "FIsOpenLocation", "1")) {
                    BillViewHelper.setStockLocIdFromText("UserStockLocFId", list.get(i));
                    list.get(i).setFStockLocId_FNumber(AppConfig.getString("UserStockLocFNumber"));
                    list.get(i).setFStockLocId_FName(AppConfig.getString("UserStockLocFName"));
                    list.get(i).setFIsOpenLocation(true);
                }else{
                    list.get(i).setFStockLocId(0L);
                    list.get(i).setFStockLocId_FNumber("");
                    list.get(i).setFStockLocId_FName("");
                    list.get(i).setFIsOpenLocation(false);
                }
            }
            // Quantities are unchanged, so SumQty is not needed here.
            adapter.refresh(list);
        }else if(20 == requestCode) {
            // Code 20 comes from a scanned stock barcode. Its location is applied only when its id
            // is above zero, and cleared otherwise.
            for (int i = 0; i <= list.size() - 1; i++) {
                list.get(i).setFStockId(modelStockSetting.getFStockId());
                list.get(i).setFStockId_FNumber(modelStockSetting.getFStockId_FNumber());
                list.get(i).setFStockId_FName(modelStockSetting.getFStockId_FName());
                if(modelStockSetting.getFStockLocId() > 0){
                    list.get(i).setFStockLocId(modelStockSetting.getFStockLocId());
                    list.get(i).setFStockLocId_FNumber(modelStockSetting.getFStockLocId_FNumber());
                    list.get(i).setFStockLocId_FName(modelStockSetting.getFStockLocId_FName());
                    list.get(i).setFIsOpenLocation(true);
                }else{
                    list.get(i).setFStockLocId(0L);
                    list.get(i).setFStockLocId_FNumber("");
                    list.get(i).setFStockLocId_FName("");
                    list.get(i).setFIsOpenLocation(false);
                }
            }
            adapter.refresh(list);
            // Clears the stock barcode so the field is ready for the next scan.
            etEditTextInfo.setText("");
        }
    }

    private void CompareBarCode(BarCodeSetting model) {
        // When the helper returns true, the scan ends with a beep and nothing is merged.
        if (BillViewHelper.setTextAndMatchMaterial(etEditTextInfo, "", model,"")) {
            AppUtils.playSound(this, R.raw.didi); return;
        }

        BillEntryMerger merger = new BillEntryMerger();
        List<BillEntryModel> addEntries = new ArrayList<>();
        // A scan always produces exactly one entry to merge.
        addEntries.add(merger.createEntry(model));
        //扫描不累加数量为真
        if(IsScanNoAddQty){
            // Marks the entry so the merger is told not to add to an existing quantity.
            for (int i = 0; i <= addEntries.size()-1; i++){addEntries.get(i).setFScanMode(-1);}
        }
        if( merger.matchEntries(this,list, addEntries)){
            adapter.refresh(list); //[刷新列表]
            SumQty();
        }
        else AppUtils.playSound(this, R.raw.didi);
    }
    public void SumQty() {
        // The null guard covers calls made before the first load has filled list.
        if(list == null) return;
        BigDecimal FQtySum = new BigDecimal(0);
        BigDecimal FMustQtySum = new BigDecimal(0);
        for (int i = 0; i <= list.size()-1; i++){
            // The sums are built from strings with BigDecimal, so decimal quantities add exactly.
            // For example, 0.1 plus 0.2 gives 0.3 rather than a binary rounding error.
            FQtySum = FQtySum.add(new BigDecimal(BillViewHelper.qtyString(list.get(i))));
            FMustQtySum = FMustQtySum.add(new BigDecimal(BillViewHelper.allMustQtyString(list.get(i))));
        }
        BillViewHelper.setConcatText("生产数量:", FMustQtySum, tvSumFMustQty);
        BillViewHelper.setConcatText("完成数量:", FQtySum, tvSumFQty);
    }

    public static Intent createIntent(Context context, Subppbom modelArg) {
        // Stores the order under "model", the key initData reads back.
        Intent intent = BillViewHelper.newIntentWithSerializable(context, SubppbomToPickmtrlBillListActivity.class, "model", modelArg);
        return intent;
    }

    @Override
    public void onDragBottom(boolean isBottom) {

    }
}
