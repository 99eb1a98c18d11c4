/*
 * Shows the entries of one operation report, fetched in the background by its FID, and lets the
 * user merge scanned codes into the list, print labels, change stock or location for every row,
 * and submit. onCreate binds views, starts the query, then wires events, and the parsed rows reach
 * setList, which recomputes the totals. The text watcher on the input box sends each code to a
 * loader by its prefix. Confirmations come back through onDialogButtonClick and the bottom menu
 * through onActivityResult with request code 10. listZXD and modelStockSetting carry state between
 * those steps.
 */
package com.hj.wms.activity;

import com.hj.wms.model.BillEntryModel;

import cn.bertsir.zbar.QrManager;
import zuo.biao.library.base.BaseListActivity;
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
import android.widget.ListView;
import android.widget.TextView;


import app.json.AppUtils;
import app.task.PackingListTasks;
import app.task.PalletLauncher;
import app.task.TraceHelper;
import app.task.ProductionTasks;
import app.adapter.OperationReportEntryCardAdapter;
import app.barcode.BarCodeHelper;
import app.barcode.LabelPrinter;
import app.barcode.SnCheckingBillEntryMerger;
import app.barcode.AlertingBillEntryMerger;
import app.bill.helper.BillViewHelper;
import app.callback.AdapterProvider;
import app.callback.DragListener;
import app.callback.HttpResponseListener;

import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.BarCodeSetting;
import com.hj.wms.model.FPSBarCode;
import com.hj.wms.model.OperationReport;
import com.hj.wms.model.OperationReportEntry;
import com.hj.wms.model.PackingEntry;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the entries of one OperationReport, loaded by its FID. Scanned codes are merged into the
 * list, labels are printed per row, and stock or location can be rewritten for every row. Each
 * AlertDialog opened here reports back through onDialogButtonClick, keyed by the request code
 * passed when it was created.
 */
public class SfcOperationPlanningPrintSubListActivity extends BaseListActivity<OperationReportEntry,ListView,OperationReportEntryCardAdapter>
        implements DragListener, AlertDialog.OnDialogButtonClickListener{
    /**
     * Read from the intent extra "model" in initData; its FID is the key of the entry query, so it
     * must be set before that query runs.
     */
    public OperationReport model = null;
    public int range = 0;
    /**
     * Updated on every text change and used only to decide whether the clear button is visible.
     */
    public String inputedString;//输入框中的字符串
    //库存过滤设置相关
    public BarCodeSetting modelStockSetting;
    /**
     * FSNs and bill numbers that were already merged into the list; each loader checks it to
     * reject a repeat, and menu item 1 clears it.
     */
    public List<String> listZXD = new ArrayList<>();
    /**
     * The index of each item is what comes back as RESULT_ITEM_ID in onActivityResult: 0 default
     * stock, 1 clear and rescan, 2 fill quantity, 3 print. Reordering the array means changing
     * those branches too.
     */
    public static final String[] Fun_Items = new String[]{"设置默认仓库","清空并扫描录入","填充数量","打印"};
    /**
     * 列表项单击事件的事件处理器
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Prints a label for the tapped row only; a false return from the printer helper means the
        // device cannot print.
        if(position>=0) {
            Boolean b=true;
            b = LabelPrinter.printOperationLabel(adapter.list.get(position));
            if(!b){showShortToast("打印失败:该设备不支持打印！");}
        }
    }
    /*
     匹配条码并合并到列表
     */
    private void CompareBarCode(BarCodeSetting barCodeSetting){
        // Records whether the merger changed the list, which decides between refresh and an error
        // beep.
        boolean added = false;

        // When this helper returns true the scan is rejected with a beep and nothing is merged.
        if (BillViewHelper.setTextAndMatchMaterial(etEditTextInfo, "",barCodeSetting,"")) {
            AppUtils.playSound(this, R.raw.didi);
            return;
        }

        // The single parsed code is wrapped in a one-element list so the same merge call used for
        // bulk loads can add it to list.
        SnCheckingBillEntryMerger merger = new SnCheckingBillEntryMerger<>();
        List<BillEntryModel> listEntry = new ArrayList<>();
        listEntry.add(merger.createEntryFromBarCode(barCodeSetting));

        if (merger.mergeEntries(this, list, listEntry)) {
            added = true;
        }
        // Only a successful merge refreshes the adapter and recomputes totals; otherwise the user
        // hears the error sound and the list is untouched.
        if (added) {
            adapter.refresh(list);
            SumQty();
        } else {
            AppUtils.playSound(this, R.raw.didi);
        }
    }

    /**
     * The extra key "model" must match the key read by getSerializableExtra in initData.
     */
    public static Intent createIntent(Context context, OperationReport model) {
        return BillViewHelper.newIntentWithSerializable(context,SfcOperationPlanningPrintSubListActivity.class,"model",model);
    }
    /**
     * 按FSN加载信息
     */
    public void LoadFSN(FPSBarCode model)
    {
        // The box is cleared first so the next scan starts from empty text; clearing re-enters the
        // text watcher, which returns at once on an empty string.
        etEditTextInfo.setText("");// 清空输入框
        if (!model.isSuccess()) { // 判断是否成功
            AppUtils.playSound(this, R.raw.didi); // 播放错误提示音
            return;
        }
        // Only box type "H", compared case-insensitively, is traced on the server; any other type
        // just beeps.
        if (model.getFBoxType().toUpperCase().equals("H")) { // 判断FBoxType是否为"H"
            final String FSN=model.getFSN(); // 获取FSN
            showProgressDialog("正在加载信息..."); // 显示进度对话框
            runThread("initData", new Runnable() {
                @Override
                public void run() {
                    // A null or empty reply is treated as a network failure: a toast is shown and
                    // nothing is merged.
                    TraceHelper.startTrace(FSN,0, new HttpResponseListener() { // 发送Http请求
                        @Override
                        public void onHttpResponse(int requestCode, final String resultJson, Exception ex) {
                            dismissProgressDialog(); // 隐藏进度对话框
                            if (resultJson == null || resultJson.equals("")) { // 判断请求是否成功
                                showShortToast(R.string.net_error); // 显示网络错误信息
                                return;
                            }
                            final List<PackingEntry> listScanEntry = AppUtils.parseJsonArray(resultJson, PackingEntry.class); // 解析Json数据为PackingEntry列表
                            runUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    etEditTextInfo.setText(""); // 清空输入框
                                    Dialog dialog; // 声明对话框
                                    // The duplicate check runs on the UI thread after the reply
                                    // arrives, so a repeated FSN still costs one request but is
                                    // never merged twice.
                                    for (int i = 0; i <= listZXD.size()-1; i++) { // 遍历已扫描码列表
                                        if(listZXD.get(i).equals(FSN))
                                        {
                                            dialog = new AlertDialog(getActivity(), "错误提示",
                                                    BillViewHelper.appendTwoStrings(BillViewHelper.newBuilderFrom(""), FSN,"重复扫描！"),
                                                    false, 165, SfcOperationPlanningPrintSubListActivity.this); // 重复扫描提示
                                            dialog.show(); // 显示对话框
                                            return;
                                        }
                                    }
                                    // An empty result opens an error dialog instead of merging;
                                    // pressing No on it clears the input.
                                    if (listScanEntry== null || listScanEntry.size() == 0) { // 判断是否有数据
                                        dialog = new AlertDialog(getActivity(), "错误提示",
                                                BillViewHelper.newBuilderFrom("没有找到").append(FSN).toString(),
                                                false, 165, SfcOperationPlanningPrintSubListActivity.this); // 未找到提示
                                        dialog.show(); // 显示对话框
                                        return;
                                    }
                                    AlertingBillEntryMerger merger = new AlertingBillEntryMerger<>();
                                    // The FSN is recorded only when the merge reports a change, so
                                    // a scan whose merge failed can be retried.
                                    if (merger.mergeEntriesDefault(SfcOperationPlanningPrintSubListActivity.this, list,listScanEntry)) { // 合并分录
                                        listZXD.add(FSN); // 将已扫描码添加到列表
                                        adapter.refresh(list); // 更新适配器显示
                                        SumQty(); // 计算总数量
                                    }
                                }
                            });
                        }
                    });
                }
            });
        }
        else{AppUtils.playSound(this, R.raw.didi);}
    }
    /**
     * 加载栈板单信息
     */
    public void LoadZBD(String FBillNo)
    {
        // Same flow as LoadFSN but keyed by a pallet bill number; on a network failure the input
        // is cleared on the UI thread so the next scan is not appended to the old text.
        showProgressDialog("正在加载栈板单信息...");

        runThread("initData", new Runnable() {
            @Override
            public void run() {
                PalletLauncher.startPalletLoad(FBillNo,0, new HttpResponseListener() {
                    @Override
                    public void onHttpResponse(int requestCode, final String resultJson, Exception ex) {
                        dismissProgressDialog(); // 隐藏进度对话框
                        if (resultJson == null || resultJson.equals("")) { // 判断请求是否成功
                            showShortToast(R.string.net_error); // 显示网络错误信息
                            runUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    etEditTextInfo.setText("");
                                }
                            });
                            return;
                        }
                        final List<PackingEntry> listScanEntry = AppUtils.parseJsonArray(resultJson, PackingEntry.class); // 解析Json数据为PackingEntry列表
                        runUiThread(new Runnable() {
                            @Override
                            public void run() {
                                etEditTextInfo.setText("");
                                Dialog dialog; // 声明对话框
                                // A pallet number already in listZXD stops here with an error
                                // dialog before any merge.
                                for (int i = 0; i <= listZXD.size()-1; i++) {
                                    if(listZXD.get(i).equals(FBillNo))
                                    {
                                        dialog = new AlertDialog(getActivity(), "错误提示",
                                                BillViewHelper.appendTwoStrings(BillViewHelper.newBuilderFrom("栈板单"),FBillNo,"重复扫描！"),
                                                false, 165, SfcOperationPlanningPrintSubListActivity.this); // 重复扫描提示
                                        dialog.show(); // 显示对话框
                                        return;
                                    }
                                } // 遍历已扫描码列表
                                if (listScanEntry== null || listScanEntry.size() == 0) { // 判断是否有数据
                                    dialog = new AlertDialog(getActivity(), "错误提示",
                                            BillViewHelper.newBuilderFrom("没有找到栈板单").append(FBillNo).toString(),
                                            false, 165, SfcOperationPlanningPrintSubListActivity.this); // 未找到提示
                                    dialog.show(); // 显示对话框
                                    return;
                                }
                                AlertingBillEntryMerger merger = new AlertingBillEntryMerger<>();
                                // Unlike the other loaders, this calls mergeEntries with both
                                // boolean flags set to true rather than mergeEntriesDefault.
                                if (merger.mergeEntries(SfcOperationPlanningPrintSubListActivity.this, list,listScanEntry,true,true)) { // 合并分录
                                    listZXD.add(FBillNo); // 将已扫描码添加到列表
                                    adapter.refresh(list); // 更新适配器显示
                                    SumQty(); // 计算总数量
                                }
                            }
                        });
                    }
                });
            }
        });
    }
    /**
     * 加载装箱单信息
     */
    public void LoadZXD(String FBillNo) {
        // Loads packing list entries by bill number; apart from the server call and the default
        // merge it follows the same steps as LoadZBD.
        showProgressDialog("正在加载装箱单信息...");
        runThread("initData", new Runnable() {
            @Override
            public void run() {
                PackingListTasks.loadPackingEntriesByBillNo(FBillNo, 0, new HttpResponseListener() {
                    @Override
                    public void onHttpResponse(int requestCode, final String resultJson, Exception ex) {
                        dismissProgressDialog(); // 隐藏进度对话框
                        if (resultJson == null || resultJson.equals("")) { // 判断请求是否成功
                            showShortToast(R.string.net_error); // 显示网络错误信息
                            runUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    etEditTextInfo.setText("");
                                }
                            });
                            return;
                        }
                        final List<PackingEntry> listScanEntry = AppUtils.parseJsonArray(resultJson, PackingEntry.class); // 解析Json数据为PackingEntry列表
                        runUiThread(new Runnable() {
                            @Override
                            public void run() {
                                etEditTextInfo.setText("");
                                Dialog dialog; // 声明对话框
                                // A packing list already merged is rejected here, so each bill
                                // number is added at most once per listZXD cycle.
                                for (int i = 0; i <= listZXD.size()-1; i++) {
                                    if(listZXD.get(i).equals(FBillNo))
                                    {
                                        dialog = new AlertDialog(getActivity(), "错误提示",
                                                BillViewHelper.appendTwoStrings(BillViewHelper.newBuilderFrom("装箱单"),FBillNo,"重复扫描！"),
                                                false, 165, SfcOperationPlanningPrintSubListActivity.this); // 重复扫描提示
                                        dialog.show(); // 显示对话框
                                        return;
                                    }
                                } // 遍历已扫描码列表
                                if (listScanEntry== null || listScanEntry.size() == 0) { // 判断是否有数据
                                    dialog = new AlertDialog(getActivity(), "错误提示",
                                            BillViewHelper.newBuilderFrom("没有找到装箱单").append(FBillNo).toString(),
                                            false, 165, SfcOperationPlanningPrintSubListActivity.this); // 未找到提示
                                    dialog.show(); // 显示对话框
                                    return;
                                }
                                AlertingBillEntryMerger merger = new AlertingBillEntryMerger<>();
                                // The bill number is remembered only when the merge changed the
                                // list.
                                if (merger.mergeEntriesDefault(SfcOperationPlanningPrintSubListActivity.this, list,listScanEntry)) { // 合并分录
                                    listZXD.add(FBillNo); // 将已扫描码添加到列表
                                    adapter.refresh(list); // 更新适配器显示
                                    SumQty(); // 计算总数量
                                }
                            }
                        });
                    }
                });
            }
        });
    }
    /**
     * 打印列表中的全部分录
     */
    public void PrintBill(){
        // Starts true, so an empty list prints nothing and shows no toast.
        Boolean b=true;
        for (int i = 0; i <= list.size()-1; i++) {
            // The print call sits before && b so every row is printed even after one fails;
            // written as b && print, short-circuiting would skip all rows after the first failure.
            b = LabelPrinter.printOperationLabel(list.get(i)) && b;
        }
        if(!b){showShortToast("打印失败:该设备不支持打印！");}
    }
    /**
     * 汇总数量
     */
    public void SumQty(){//汇总数量
        // Actual quantity sums every row, while the required quantity is counted once per distinct
        // FEntryID, taken from the first row with that ID. Example: rows (entry 7, qty 3, must
        // 10), (entry 7, qty 2, must 10), (entry 8, qty 5, must 5) give actual 10 and required 15.
        if (list == null) return;
        BigDecimal qty = new BigDecimal(0),allmust=new BigDecimal(0);
        Map<String, String> idmap = new HashMap<>();
        for (int i = 0;i <= list.size()-1; i++) {
            qty = qty.add(new BigDecimal(BillViewHelper.qtyString(list.get(i))));
            // The map is used as a set of entry IDs turned into strings; only the first row of
            // each ID adds its required quantity.
            if(!idmap.containsKey(list.get(i).getFEntryID()+""))
            {
                idmap.put(list.get(i).getFEntryID()+"", list.get(i).getFEntryID()+"");
                allmust = allmust.add(new BigDecimal(BillViewHelper.allMustQtyString(list.get(i))));
            }
        }

        // Displays required then actual; BigDecimal.compareTo ignores scale, so 5 and 5.0 count as
        // equal and show in the main color, while any difference shows red.
        tvSumDesc.setText("应发:" +  allmust + " 实发:" + qty);
        if (qty.compareTo(allmust) != 0) {
            tvSumDesc.setTextColor(getResources().getColor(R.color.red));
        }else{
            tvSumDesc.setTextColor(getResources().getColor(R.color.main_color));
        }
    }
    /**
     * 列表滚动到底部的事件处理器
     */
    @Override
    public void onDragBottom(boolean rightToLeft) {
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void getListAsync(int action) {
        // Only shows the progress dialog; the rows come from the query in initData, whose callback
        // closes it.
        showProgressDialog(R.string.loading);
    }

    /**
     * These views are bound in initView, which onCreate calls before initData and initEvent use
     * them.
     */
    public TextView tvSumDesc;
    //顶部查询界面
    public EditText etEditTextInfo, etFNote;
    public View ivEditTextInfoClear;

    @Override
    public void initData() {
        super.initData();
        // The report comes back through the "model" extra written by createIntent.
        intent = getIntent();
        model = (OperationReport) this.intent.getSerializableExtra("model");

        runThread("initData", new Runnable() {// 加载表数据
            @Override
            public void run() {
                // The report FID is sent as a string with request code 0; the reply is parsed into
                // OperationReportEntry rows.
                ProductionTasks.runPlanningBillQuery(model.getFID()+"", 0, new HttpResponseListener(){

                    @Override
                    public void onHttpResponse(int i, String s, Exception e) {
                        // An empty reply shows the network error toast.
                        if (s == null || s.equals("")) {
                            showShortToast(R.string.net_error);
                        }
                        final List<OperationReportEntry> listEntry = AppUtils.parseJsonArray(s, OperationReportEntry.class);
                        runUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The progress dialog is closed and the parsed rows are passed to
                                // onLoadSucceed as page 1 on the UI thread.
                                dismissProgressDialog();
                                onLoadSucceed(1, listEntry);
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void initEvent() {

        //顶部菜单功能
        findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A camera scan writes its content into the input box; in external keyboard mode
                // NEWLINE is appended so the text watcher's completion check passes and the scan
                // follows the same path as typed input.
                QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult result) {
                        etEditTextInfo.setText(result.getContent() + (BillViewHelper.booleanFromString("IsExternalKeyboard", false) ? BarCodeHelper.NEWLINE : ""));
                    }
                });
            }
        });
        findViewById(R.id.btn_print).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PrintBill();
            }
        });
        findViewById(R.id.btn_Option).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The bottom menu returns its choice through onActivityResult with request code
                // 10.
                BillViewHelper.showBottomMenu(context, Fun_Items,"INTENT_TITLE","功能选项",SfcOperationPlanningPrintSubListActivity.this,10,false);
            }
        });
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Request code 4 makes a positive press submit the bill in onDialogButtonClick.
                new AlertDialog(context, "提示", "你确认要提交表单吗？(数量为0的物料不下推)", true,
                        4, SfcOperationPlanningPrintSubListActivity.this).show();
            }
        });

        etEditTextInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
                // Keeps the clear button visible only while the box holds non-blank text.
                inputedString = StringUtils.getString(text);
                ivEditTextInfoClear.setVisibility(StringUtils.isNotEmpty(inputedString, true) ? View.VISIBLE : View.GONE);
            }

          @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text returns at once, which makes every setText("") elsewhere harmless
                // even though it re-enters this watcher.
                String bar_code = s.toString();
                if (bar_code.equals("")) {
                    return;
                }
                boolean IsExternalKeyboard = BillViewHelper.booleanFromString("IsExternalKeyboard", false);
                if (IsExternalKeyboard) {
                    // With an external keyboard, text is handled only once it ends with NEWLINE,
                    // and then only its first line. Without it every edit is handled at once, so a
                    // partly typed code falls through to the unrecognised branch.
                    if (!bar_code.endsWith(BarCodeHelper.NEWLINE)) { // 未输入完成时不处理
                        return;
                    }
                    bar_code = BarCodeHelper.firstLine(bar_code);
                }
                // 仓库条码
                if (BillViewHelper.startsWithStockPrefix(WmsApplication.instance, bar_code)) {
                    // 准备库存过滤设置
                    modelStockSetting = BarCodeHelper.parseBarCode(bar_code);
                    // The confirmation text names the stock and, when the code has a location ID
                    // above zero, the location as well.
                    String strPosition = modelStockSetting.getFStockId_FName();
                    // 如果有库位，则拼接库位
                    if (modelStockSetting.getFStockLocId()>0) {
                        StringBuilder stringBuilder = BillViewHelper.newBuilderConcat(strPosition, " 仓位更改为 ");
                        strPosition = BillViewHelper.appendStockLocName(modelStockSetting, stringBuilder);
                    }
                    // Request code 20 applies modelStockSetting to every row when confirmed;
                    // pressing No only clears the box.
                    new AlertDialog(context, "提示", BillViewHelper.concatStrings3("你确认要把全部的仓库更改为", strPosition, "？"), true,
                            20, SfcOperationPlanningPrintSubListActivity.this).show();

                } else
                if (bar_code.toUpperCase().startsWith("ZXD"))// 加载装箱单信息
                {
                    // Prefixes are tested in order, stock prefix first and then "ZXD", "(" and
                    // "ZBD", with ZXD and ZBD case-insensitive; for example "zxd001" goes to
                    // LoadZXD unchanged.
                    LoadZXD(bar_code);
                } else
                if (bar_code.startsWith("("))// 条码
                {
                    BarCodeSetting barCodeSetting = BarCodeHelper.parseBarCode(bar_code);
                    // Codes starting with "(" are parsed locally and merged as a single entry
                    // without a server call.
                    CompareBarCode(barCodeSetting);
                }

                else
                if (bar_code.toUpperCase().startsWith("ZBD"))// 加载栈板单信息
                {
                    LoadZBD(bar_code);
                }
                else {
                    //显示错误信息
                    showShortToast("无法识别的条码");
                    // Only in external keyboard mode is the box cleared, so the next scan does not
                    // land after the bad text; typed text stays for correction.
                    if (IsExternalKeyboard) {
                        etEditTextInfo.setText("");
                    }
                }
            }
        });
        ivEditTextInfoClear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Clearing re-enters the text watcher with an empty string, which returns without
                // action.
                etEditTextInfo.setText("");// 清空
            }
        });
    }

    @Override
    public void initView() {
        // The base view setup runs first, then the summary label, input boxes and clear button are
        // bound.
        super.initView();

        tvSumDesc = ((TextView) findViewById(R.id.tvSumDesc));
        etEditTextInfo = ((EditText) findViewById(R.id.etEditTextInfo));
        etFNote = ((EditText) findViewById(R.id.etFNote));
        ivEditTextInfoClear = findViewById(R.id.ivEditTextInfoClear);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; request code 10 is the bottom menu, and its item ID
        // is checked against Fun_Items before use.
        if (resultCode == RESULT_OK) {
            if (requestCode == 10) {
                if (data == null) return;
                int id = data.getIntExtra("RESULT_ITEM_ID", -1);
                if (id < 0 || id >= Fun_Items.length) return;
                if (id == 0) {// 设置默认仓库
                    // The confirmation text is built from the user's stock settings, with the
                    // location appended when FIsOpenLocation is "1"; R.id.btn_Option is used as
                    // the request code that onDialogButtonClick applies.
                    String strPosition = BillViewHelper.concatStrings4(AppConfig.getString("UserStockFNumber"),"(", AppConfig.getString("UserStockFName"),")");
                    // 如果有库位，则拼接库位
                    if (AppConfig.getString("FIsOpenLocation").equals("1")) {
                        StringBuilder stringBuilder = BillViewHelper.newBuilderConcat(strPosition, "仓位为");
                        strPosition = BillViewHelper.appendLookupValues("UserStockLocFNumber",stringBuilder,"(","UserStockLocFName",")");
                    }
                    new AlertDialog(context, "提示", BillViewHelper.concatStrings3("你确认要把全部的仓库更改为", strPosition, "？"), true,
                            R.id.btn_Option, SfcOperationPlanningPrintSubListActivity.this).show();
                    return;
                }else if (id == 1) {//清空并扫描录入
                        // Sets quantity to 0 on every row whose FMaterialId_FErpClsID is not "6"
                        // and clears listZXD so already merged bills can be scanned again.
                        for (int i = 0; i <= list.size() - 1; i++) {
                            if(!list.get(i).getFMaterialId_FErpClsID().equals("6")) {list.get(i).setFQty(0.0);}
                            listZXD.clear();
                        }
                }else if (id == 2) {//填充数量
                        // The loop step calls copyQtySum with the current row, which the body has
                        // just stored in entry, and uses the index it returns; that index must be
                        // greater than i or the loop never ends.
                        OperationReportEntry entry;
                        // 辅助方法返回下一个下标
                        for (int i = 0; i <= list.size() - 1; i = BillViewHelper.copyQtySum(list.get(i), entry, i, 1)) {
                            entry = list.get(i);
                        }
                }else if (id == 3) {//打印
                    // Printing returns early because the list did not change and needs no refresh.
                    PrintBill();
                    return;}
            } else {
                // Other request codes carry a ControlId extra that picks the action; unknown IDs
                // return without refreshing.
                Bundle bundle = data.getExtras();
                String controlId = bundle.getString("ControlId");
                if (controlId.equals("SearchWord")) {
                    String result = bundle.getString("result");
                    // Putting the search result into the box runs it through the text watcher like
                    // any scan.
                    etEditTextInfo.setText(result);
                    return;
                } else if (controlId.equals("EditmodelEntry")){
                    // Replaces the first row with the same FGuidID by the edited copy; if none
                    // matches the list is unchanged.
                    OperationReportEntry modelEntry = (OperationReportEntry)bundle.getSerializable("modelEntry");
                    for (int i = 0; i <= list.size()-1; i++) {
                        if(list.get(i).getFGuidID().equals(modelEntry.getFGuidID()))
                        {list.set(i,modelEntry);break;}
                    }
                }else if(controlId.equals("EditlistmodelEntry")){
                    // Removes every row whose FEntryID equals that of the first returned row,
                    // walking backwards so removals do not shift unvisited indexes; index ends at
                    // the lowest removed position. The returned rows are inserted there in reverse
                    // so they keep their order. Example: [A7, B7, C8] with [X7, Y7] becomes [X, Y,
                    // C].
                    ArrayList<OperationReportEntry> listmodel = (ArrayList<OperationReportEntry>) bundle.getSerializable("listmodel");
                    int index=0;
                    for (int i = list.size()-1; i >=0; i--) {
                        if (list.get(i).getFEntryID() == listmodel.get(0).getFEntryID()) {
                            list.remove(i);index=i;
                        }
                    }
                    for (int i = listmodel.size()-1; i >=0; i--) {
                        list.add(index,listmodel.get(i));
                    }
                }else{
                    return;
                }
            }
            // Shared by menu items 1 and 2 and both edit branches so that totals always follow
            // list changes.
            adapter.refresh(list);
            SumQty();//汇总数量
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initView must come before initData and initEvent because both use the bound views.
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_sfc_operation_planning_printsub_list, this);
        this.initView();
        this.initData();
        this.initEvent();
        this.onRefresh();
    }
    @Override// 加载填充列表
    public void setList(List<OperationReportEntry> list) {
        // The adapter is created through the provider; SumQty then updates the totals for the new
        // rows.
        setList(new AdapterProvider<OperationReportEntryCardAdapter>() {
            @Override
            public OperationReportEntryCardAdapter createAdapter() {
                return new OperationReportEntryCardAdapter(context);
            }

            @Override
            public void refreshAdapter() {
                adapter.refresh(list);
            }
        });
        SumQty();//汇总数量
    }


    @Override
    public void onDialogButtonClick(int requestCode, boolean isPositive) {
        // Any negative press clears the input, whatever dialog raised it.
        if (!isPositive) {//点否
            etEditTextInfo.setText("");
        }else if (4 == requestCode) {//提交表单
            // Returns RESULT_OK with ControlId "EditBill" to the calling screen and then closes
            // this one.
            Intent intent = BillViewHelper.emptyIntentFrom(this);
            Bundle bundle = new Bundle();

            bundle.putString("ControlId", "EditBill");
            intent.putExtras(bundle);
            getActivity().setResult(RESULT_OK, intent);
            onBackPressed();
        }else if (R.id.btn_Option == requestCode){// 确认后再设置默认仓

            // A missing or zero default stock ID aborts with a toast and leaves every row
            // unchanged.
            if (AppConfig.getLong("UserStockFId") == null || AppConfig.getLong("UserStockFId") == 0) {// 检查设置
                showShortToast(R.string.not_default_stock_error);
                return;
            }

            for (int i = 0; i <= list.size()-1; i++) {

                // Each row takes the default stock; location values are copied when the helper
                // reports location is on, otherwise they are reset to 0 and empty.
                BillViewHelper.setStockIdFromText("UserStockFId",list.get(i));
                list.get(i).setFStockId_FNumber(AppConfig.getString("UserStockFNumber"));
                if (BillViewHelper.setStockIdNameAndMatch("UserStockFName",list.get(i),"FIsOpenLocation","1")) { // 已开启库位
                    BillViewHelper.setStockLocIdFromText("UserStockLocFId", list.get(i));
                    list.get(i).setFStockLocId_FNumber(AppConfig.getString("UserStockLocFNumber"));
                    list.get(i).setFStockLocId_FName(AppConfig.getString("UserStockLocFName"));
                    list.get(i).setFIsOpenLocation(true);
                }else{//无库位
                    list.get(i).setFStockLocId(0);
                    list.get(i).setFStockLocId_FNumber("");
                    list.get(i).setFStockLocId_FName("");
                    list.get(i).setFIsOpenLocation(false);
                }
                // Rows whose FMaterialId_FErpClsID is "6" then have stock and location cleared,
                // overriding what was just set.
                if(list.get(i).getFMaterialId_FErpClsID().equals("6")) {
                    list.get(i).setFStockId(0);
                    list.get(i).setFStockId_FNumber("");
                    list.get(i).setFStockId_FName("");

                    list.get(i).setFStockLocId(0);
                    list.get(i).setFStockLocId_FNumber("");
                    list.get(i).setFStockLocId_FName("");
                    list.get(i).setFIsOpenLocation(false);
                }
            }
            adapter.refresh(list);

        }else if (20 == requestCode) {//将默认仓全部换成某仓
            // Applies the stock from the last scanned stock code to every row, and its location
            // only when that location ID is above 0.
            for (int i = 0; i <= list.size()-1; i++) {
                list.get(i).setFStockId(modelStockSetting.getFStockId());
                list.get(i).setFStockId_FNumber(modelStockSetting.getFStockId_FNumber());
                list.get(i).setFStockId_FName(modelStockSetting.getFStockId_FName());
                //如果有仓位则设置仓位
                if(modelStockSetting.getFStockLocId()>0) {
                    list.get(i).setFStockLocId(modelStockSetting.getFStockLocId());
                    list.get(i).setFStockLocId_FNumber(modelStockSetting.getFStockLocId_FNumber());
                    list.get(i).setFStockLocId_FName(modelStockSetting.getFStockLocId_FName());
                    list.get(i).setFIsOpenLocation(true);
                } else{
                    list.get(i).setFStockLocId(0);
                    list.get(i).setFStockLocId_FNumber("");
                    list.get(i).setFStockLocId_FName("");
                    list.get(i).setFIsOpenLocation(false);
                }
                // As with the default stock, rows whose FMaterialId_FErpClsID is "6" end with no
                // stock and no location.
                if(list.get(i).getFMaterialId_FErpClsID().equals("6")) {
                    list.get(i).setFStockId(0);
                    list.get(i).setFStockId_FNumber("");
                    list.get(i).setFStockId_FName("");

                    list.get(i).setFStockLocId(0);
                    list.get(i).setFStockLocId_FNumber("");
                    list.get(i).setFStockLocId_FName("");
                    list.get(i).setFIsOpenLocation(false);
                }

            }
            adapter.refresh(list);
            // The stock code stays in the box until it is confirmed, then is cleared for the next
            // scan.
            etEditTextInfo.setText("");
        }
    }

    /**
     * 列表项长按事件的事件处理器
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                   long id) {
        // Returning true consumes the long press with no action.
        return true;
    }

    @Override
    public void onReturnClick(View mView) {
        onBackPressed();
    }


    @Override
    public boolean onKeyUp( int keyCode, KeyEvent event) {
        // The back key is handled on release and sent to onBackPressed, like the return button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.onBackPressed();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

}
