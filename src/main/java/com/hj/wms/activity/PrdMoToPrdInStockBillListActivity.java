/*
 * Drives the screen that turns the entries of a production order into a production in-stock bill:
 * it loads the order's rows, lets barcode scans and menu actions change quantities, stock
 * locations, batches and serial numbers, then submits the rows and can print the new bill. Rows
 * live in the inherited list and adapter; every change to them ends in adapter.refresh and usually
 * SumQty, which rewrites the two total labels. Scanned text enters through the input field's
 * TextWatcher and is routed by its prefix to a stock setting, a packing bill, a pallet bill or a
 * material barcode. Confirmations are AlertDialogs whose request code selects the branch run in
 * onDialogButtonClick, while results from the menu and the edit screen come back through
 * onActivityResult. Network work runs in runThread, and any change to views or to the list is
 * posted back with runUiThread.
 */
package com.hj.wms.activity;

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
import android.widget.ListView;
import android.widget.TextView;


import app.adapter.PrdInstockEntryItemViewAdapter;
import app.barcode.BarCodeHelper;
import app.barcode.SnCheckingBillEntryMerger;
import app.barcode.AlertingBillEntryMerger;
import app.barcode.LabelPrinter;
import app.bill.helper.BillViewHelper;
import app.json.AppUtils;
import app.task.PrdMoInStockTasks;
import app.task.PackingListTasks;
import app.task.PalletLauncher;
import app.callback.AdapterProvider;
import app.callback.DragListener;
import app.callback.HttpResponseListener;

import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.BarCodeSetting;
import com.hj.wms.model.BillEntryModel;
import com.hj.wms.model.BillEntrySN;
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

/**
 * Both DragListener and the dialog listener are implemented so that this activity can be passed as
 * the callback; every confirmation dialog shown here reports back to onDialogButtonClick with the
 * request code it was created with.
 */
public class PrdMoToPrdInStockBillListActivity extends BaseListActivity<PrdInstockEntry, ListView, PrdInstockEntryItemViewAdapter> implements DragListener, AlertDialog.OnDialogButtonClickListener {
    /**
     * Request code of the dialog shown after a successful submit; onDialogButtonClick uses it to
     * tell that answer apart from the other confirmations.
     */
    public static final int REQUEST_TO_PRINT = 33;
    public PrdInstock model = null;
    public int range = 0;
    public TextView tvSumFMustQty, tvSumFQty;
    public PrdInstockEntry EditmodelEntry = null;
    /**
     * Bill numbers of the packing bills and pallet bills already merged into the list. LoadZXD and
     * LoadZBD both check and append to this one list, so a number merged by either is refused the
     * next time it is scanned. It is emptied when the rows are cleared from the menu.
     */
    public List<String> listZXD = new ArrayList<>();
    public EditText etEditTextInfo;
    public String inputedString;
    public View ivEditTextInfoClear;
    /**
     * Holds the stock setting parsed from the last stock barcode until the user confirms the
     * dialog with request code 20, which then copies it to every row.
     */
    public BarCodeSetting modelStockSetting;
    /**
     * The field is static, so its value is kept across instances of this activity for the life of
     * the process; menu item 5 flips it.
     */
    public static boolean IsScanNoAddQty = true;//扫描不累加数量
    /**
     * Array indices match the RESULT_ITEM_ID values handled in onActivityResult for request code
     * 10. The array is static and changeable, and SetScanModeState rewrites entry 5 so that its
     * check mark shows the flag.
     */
    public static final String[] Fun_Items;
    static {
        Fun_Items = new String[]{"设置默认仓库", "清空并扫描录入", "填充数量", "打印","设置默认批次","扫描不累加数量√"};
    }

    /**
     * 创建并返回启动【本活动】的意图。
     */
    public static Intent createIntent(Context context, PrdInstock model) {
        // The bill is stored under the key "model", which is the key initData reads back.
        return BillViewHelper.newIntentWithSerializable(context,
                PrdMoToPrdInStockBillListActivity.class,
                "model", model);
    }
    @Override
    public void initView() {
        super.initView();
        tvSumFMustQty = findViewById(R.id.tvSumFMustQty);
        tvSumFQty = findViewById(R.id.tvSumFQty);
        etEditTextInfo =  findViewById(R.id.etEditTextInfo);
        ivEditTextInfoClear = findViewById(R.id.ivEditTextInfoClear);
    }

    @Override
    public void initData() {
        super.initData();
        intent = getIntent();
        // initData needs the bill passed by createIntent, because its FEntryID is used straight
        // away to load the order entries.
        model= (PrdInstock) intent.getSerializableExtra ("model");
        tvBaseTitle.setText("生产入库单");
        // The request runs off the UI thread, and its callback posts the parsed list back to the
        // UI thread.
        runThread("initData", new Runnable() {
            @Override
            public void run() {
                // The entry ID is turned into a string by concatenating it with an empty string;
                // the rows loaded are those of this one order entry.
                PrdMoInStockTasks.loadMoEntries(model.getFEntryID()+"",0,new HttpResponseListener() {
                    @Override
                    public void onHttpResponse(int requestType, final String json, Exception e) {
                        if (e != null || json == null || json.equals("")) { //网络异常
                            showShortToast(R.string.net_error);
                        }
                        final List<PrdInstockEntry> list = AppUtils.parseJsonArray(json, PrdInstockEntry.class);
                        runUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                                // The list is handed over as page 1 through the base class's load
                                // path, which leads to setList and therefore to the first SumQty.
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
        // A camera scan does not process the code directly; it writes the result into the input
        // field so it takes the same TextWatcher path as a hardware scanner.
        findViewById(R.id.btn_qrcode).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult result) {
                        // When the external-keyboard setting is on, the watcher waits for a
                        // trailing NEWLINE, so one is appended here to make a camera result count
                        // as complete input.
                        etEditTextInfo.setText(result.getContent() + (BillViewHelper.booleanFromString("IsExternalKeyboard", false) ? BarCodeHelper.NEWLINE : ""));
                    }
                });
            }
        });
        findViewById(R.id.btn_Option).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                // The label of menu entry 5 is brought up to date before the menu is built from
                // Fun_Items.
                SetScanModeState();
                // The menu result comes back to onActivityResult with request code 10, and the
                // chosen index is passed in RESULT_ITEM_ID.
                BillViewHelper.showBottomMenu(context, Fun_Items, "INTENT_TITLE", "功能选项", PrdMoToPrdInStockBillListActivity.this, 10, false);
            }
        });
        findViewById(R.id.btn_submit).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                // The submit button's own view ID is the request code, so a positive answer
                // reaches SubmitBill through onDialogButtonClick.
                new AlertDialog(context, "提示", "你确认要提交表单吗？(数量为0的物料不下推)", true, R.id.btn_submit, PrdMoToPrdInStockBillListActivity.this).show();
            }
        });
        etEditTextInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // inputedString always mirrors the field's current text; the clear button is shown
                // only while that text is not blank.
                inputedString = StringUtils.getString(charSequence);
                // 根据输入是否为空显示、隐藏清空按钮
                ivEditTextInfoClear.setVisibility(StringUtils.isNotEmpty(inputedString, true) ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each scan handler below clears the field (directly or when its dialog is
                // answered), and the empty check lets that clearing pass through without another
                // round of processing.
                String text = editable.toString();
                // 判断text是否为空，避免清空文本时仍弹出对话框。
                if (text.equals(""))
                {
                    return;
                }
                if (BillViewHelper.booleanFromString("IsExternalKeyboard", false))// 当外部键盘输入时，仅当换行符输入完后才处理条码，否则一个条码处理多次
                {
                    if (!text.endsWith(BarCodeHelper.NEWLINE))
                        return;
                    // Only the first line is kept, so the trailing NEWLINE and anything typed
                    // after it are dropped before the prefix checks.
                    text = BarCodeHelper.firstLine(text);
                }
                // 分条码类型处理
                if (BillViewHelper.startsWithStockPrefix(WmsApplication.instance, text))
                {
                    // A stock barcode does not change rows at once; the parsed setting is kept in
                    // modelStockSetting until the confirmation below is answered.
                    modelStockSetting = BarCodeHelper.parseBarCode(text);
                    String message = modelStockSetting.getFStockId_FName();
                    if(modelStockSetting.getFStockLocId()>0)
                    {
                        message = BillViewHelper.appendStockLocName(modelStockSetting, BillViewHelper.newBuilderConcat(message, " 仓位更改为 "));
                    }
                    // Request code 20 makes a positive answer copy modelStockSetting's stock, and
                    // its location when the location ID is above 0, to every row.
                    new AlertDialog(context, "提示", BillViewHelper.concatThree("你确认要把全部的仓库更改为", message, "？"),
                            true, 20, PrdMoToPrdInStockBillListActivity.this).show();
                }
                else if (text.toUpperCase().startsWith("ZXD")){
                    // The prefix test ignores case, but the full text, in its own case, is passed
                    // on as the bill number, both here and for the pallet prefix below.
                    LoadZXD(text);
                }
                else if (text.toUpperCase().startsWith("ZBD"))
                {
                    LoadZBD(text);
                }

                else if(text.startsWith("("))
                {
                    // Text starting with "(" is treated as a material barcode: it is parsed into a
                    // BarCodeSetting and merged into the rows by CompareBarCode.
                    BarCodeSetting modelSetting = BarCodeHelper.parseBarCode(text);
                    CompareBarCode(modelSetting);
                }
                else{
                    showShortToast("无法识别的条码");
                    // With an external keyboard the field is cleared so the next scan starts on an
                    // empty field instead of being appended to the unrecognised text.
                    if (BillViewHelper.booleanFromString("IsExternalKeyboard", false)) {
                        etEditTextInfo.setText("");
                    }
                }
            }
        });
        ivEditTextInfoClear.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                etEditTextInfo.setText("");
            }
        });
    }

    /**
     * Only the label changes here; the flag itself is flipped by menu item 5 in onActivityResult,
     * so a new label shows the next time the menu opens.
     */
    public void SetScanModeState(){
        if(IsScanNoAddQty){
            Fun_Items[5] = "扫描不累加数量√";
        }
        else
            Fun_Items[5] = "扫描不累加数量";
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Only the progress dialog is shown here; the rows come from the request started in initData,
     * whose callback closes the dialog.
     */
    @Override
    public void getListAsync(int action) {
        showProgressDialog(R.string.loading);
    }

    @Override
    public void onDragBottom(boolean b) {

    }

    /**
     * Merges one scanned material barcode into the rows. When setTextAndMatchMaterial returns
     * true, a beep plays and nothing is merged.
     */
    private void CompareBarCode(final  BarCodeSetting modelSetting) {
        if (BillViewHelper.setTextAndMatchMaterial(etEditTextInfo, "", modelSetting, "")) {
            AppUtils.playSound(this, R.raw.didi);
            return;
        }
        //声明扫描生成单子分录类
        SnCheckingBillEntryMerger BillEntryMerger = new SnCheckingBillEntryMerger<>();
        // The merger takes a list, so the single entry built from the barcode is wrapped in one.
        final List listEntryCur = new ArrayList<>();
        listEntryCur.add(BillEntryMerger.createEntryFromBarCode(modelSetting));
        // In non-accumulating mode each new entry gets scan mode -1 before merging; the merger
        // reads that mode from the entry.
        if (IsScanNoAddQty==true){//填充非累加模式
            for (int i=0;i<=listEntryCur.size()-1;i++){
                ((BillEntryModel) listEntryCur.get(i)).setFScanMode(-1);
            }
        }
        // A successful merge updates the rows in place, so the view and the totals are refreshed;
        // a failed merge is reported only by a beep.
        if (BillEntryMerger.mergeEntries(this, list, listEntryCur)) {
            adapter.refresh(list);
            SumQty();
        } else {
            AppUtils.playSound(this, R.raw.didi);
        }
    }

    /**
     * Loads a pallet bill by number and merges its packing entries into the rows. The request runs
     * on a worker thread, and the duplicate check, the empty check and the merge run afterwards on
     * the UI thread.
     */
    public  void LoadZBD(final String FBillNo) {
        showProgressDialog("正在加载栈板单信息..."); //显示进度对话框
        runThread("initData", new Runnable() { //启动线程
            @Override
            public void run() {
                PalletLauncher.startPalletLoad(FBillNo, 0, new HttpResponseListener() { //发出Http请求，获取数据
                    @Override
                    public void onHttpResponse(int requestType, final String json, Exception error) {
                        // The progress dialog is closed before the response is checked, so it goes
                        // away on errors too.
                        dismissProgressDialog(); //关闭进度对话框
                        // On an empty or missing response the field is cleared on the UI thread so
                        // another scan can be made, and nothing is merged.
                        if (json == null || json.equals("")) { //网络异常
                            showShortToast(R.string.net_error);
                            runUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    etEditTextInfo.setText("");
                                }
                            });
                            return;
                        }
                        // 解析服务器响应的json
                        final List<PackingEntry> listPackingEntry = AppUtils.parseJsonArray(json, PackingEntry.class);
                        runUiThread(new Runnable() { //更新UI
                            @Override
                            public void run() {
                                // The field is cleared first, so a failed or duplicate scan still
                                // leaves it empty for the next code.
                                etEditTextInfo.setText("");
                                Dialog dialog;
                                // Duplicates are checked only after the request returns, against
                                // listZXD, which also holds packing bill numbers.
                                for (int i = 0; i <= listZXD.size() - 1; i++) {
                                    if (listZXD.get(i).equals(FBillNo)) {
                                        // 显示错误提示对话框
                                        dialog = new AlertDialog(getActivity(), "错误提示", BillViewHelper.appendTwoStrings(BillViewHelper.newBuilderFrom("栈板单"), FBillNo, "重复扫描！"),
                                                false, 165, PrdMoToPrdInStockBillListActivity.this);

                                        dialog.show();
                                        return;
                                    }
                                }
                                // A null or empty parse result means no entries were found for the
                                // number; an error dialog is shown and the rows stay as they were.
                                if (listPackingEntry == null || listPackingEntry.size() == 0) {
                                    dialog = new AlertDialog(getActivity(), "错误提示", BillViewHelper.newBuilderFrom("没有找到栈板单").append(FBillNo).toString(),
                                            false, 165, PrdMoToPrdInStockBillListActivity.this);

                                    dialog.show();
                                    return;

                                }
                                //声明扫描生成单子分录类
                                AlertingBillEntryMerger BillEntryMerger = new AlertingBillEntryMerger<>();
                                // The pallet path uses AlertingBillEntryMerger with its two extra
                                // arguments, while the packing path uses
                                // SnCheckingBillEntryMerger.
                                if (BillEntryMerger.mergeEntries(PrdMoToPrdInStockBillListActivity.this, list, listPackingEntry, false, true)) {
                                    // The number is recorded only when the merge succeeds, so a
                                    // bill whose merge failed can be scanned again.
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
     * Follows the same steps as LoadZBD, but fetches the entries with PackingListTasks and merges
     * them with SnCheckingBillEntryMerger.
     */
    public  void LoadZXD(final String FBillNo) {
        showProgressDialog("正在加载装箱单信息..."); //显示进度对话框
        runThread("initData", new Runnable() { //启动线程
            @Override
            public void run() {
                PackingListTasks.loadPackingEntriesByBillNo(FBillNo,0, new HttpResponseListener() { //发出Http请求，获取数据
                    @Override
                    public void onHttpResponse(int requestType, final String json, Exception error) {
                        dismissProgressDialog(); //关闭进度对话框
                        if (json == null || json.equals("")) { //网络异常
                            showShortToast(R.string.net_error);
                            runUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    etEditTextInfo.setText("");
                                }
                            });
                            return;
                        }
                        // 解析服务器响应的json
                        final List<PackingEntry> listScanEntry = AppUtils.parseJsonArray(json, PackingEntry.class);
                        runUiThread(new Runnable() { //更新UI
                            @Override
                            public void run() {
                                etEditTextInfo.setText("");
                                Dialog dialog;
                                for (int i = 0; i <= listZXD.size() - 1; i++) {
                                    if (listZXD.get(i).equals(FBillNo)) {
                                        // 显示错误提示对话框
                                        dialog = new AlertDialog(getActivity(), "错误提示", BillViewHelper.appendTwoStrings(BillViewHelper.newBuilderFrom("装箱单"), FBillNo, "重复扫描！"),
                                                false, 165, PrdMoToPrdInStockBillListActivity.this);

                                        dialog.show();
                                        return;
                                    }
                                }
                                if (listScanEntry == null || listScanEntry.size() == 0) {
                                    dialog = new AlertDialog(getActivity(), "错误提示", BillViewHelper.newBuilderFrom("没有找到装箱单").append(FBillNo).toString(),
                                            false, 165, PrdMoToPrdInStockBillListActivity.this);

                                    dialog.show();
                                    return;

                                }
                                //声明扫描生成单子分录类
                                SnCheckingBillEntryMerger BillEntryMerger = new SnCheckingBillEntryMerger<>();
                                // The number is added to listZXD only when the merge reports
                                // success.
                                if (BillEntryMerger.mergeEntries(PrdMoToPrdInStockBillListActivity.this, list, listScanEntry)) {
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
     * The parameter is not used directly: the adapter provider builds the adapter, refreshAdapter
     * feeds it the inherited list, and the totals are recomputed after each call.
     */
    @Override
    public void setList(List<PrdInstockEntry> list) {
        setList(new AdapterProvider<PrdInstockEntryItemViewAdapter>() {
            @Override
            public PrdInstockEntryItemViewAdapter createAdapter() {
                PrdInstockEntryItemViewAdapter adapter = new PrdInstockEntryItemViewAdapter(context);
                adapter.onViewClickListener = new BaseView.OnViewClickListener() {
                    @Override
                    public void onViewClick(BaseView item, android.view.View view) {
                        // The clicked row is kept in EditmodelEntry because the copy and delete
                        // confirmations act on it later in onDialogButtonClick.
                        EditmodelEntry=(PrdInstockEntry)item.data;
                        Dialog dialog = null;
                        switch (view.getId())
                        {
                            case R.id.btn_edit:
                                CommonBillEditOptions options = BillViewHelper.newEditOptions("应收数量", "实收数量")
                                        .commonBillEditType(CommonBillEditType.InStock)
                                        .build();
                                // Request code 2 sends the edited row back to onActivityResult,
                                // where it is matched by FGuidID with ControlId "EditmodelEntry".
                                toActivity(CommonBillEditActivity.createIntent(context, EditmodelEntry, options), 2);
                                break;
                            case R.id.btn_delete:
                                // The button ID is the request code, so only a positive answer
                                // deletes the row; copy below works the same way.
                                dialog = new AlertDialog(context, "提示", "你确认要删除当前行吗？", true, R.id.btn_delete, PrdMoToPrdInStockBillListActivity.this);

                                break;
                            case R.id.btn_copy:
                                dialog = new AlertDialog(context, "提示", "你确认要复制当前行吗？", true, R.id.btn_copy, PrdMoToPrdInStockBillListActivity.this);

                                break;
                            case R.id.btn_print:
                                // Printing acts on the clicked row straight away, without a
                                // confirmation.
                                Boolean IsPrint= LabelPrinter.printBillLabel(EditmodelEntry);
                                if(IsPrint==false){
                                    showShortToast("打印失败:该设备不支持打印！");
                                }
                                break;
                        }
                        if (dialog != null) {
                            dialog.show();
                        }
                    }
                };

                return adapter;
            }

            @Override
            public void refreshAdapter() {
                adapter.refresh(list);
            }
        });
        // Totals are recomputed whenever the list is set, so the labels match the loaded rows.
        SumQty();
    }

    /**
     * 汇总数量
     */
    public void SumQty(){
        if (list == null)
            return;
        // The totals are added as BigDecimal from the helper's strings, which avoids the rounding
        // that double addition would add; for example rows with quantities 2 and 3.5 give an
        // entered total of 5.5.
        BigDecimal sumFQty = new BigDecimal(0);
        BigDecimal sumMustQty = new BigDecimal(0);
        for (int i = 0; i <= list.size() - 1; i++) {
            sumFQty = sumFQty.add( new BigDecimal(BillViewHelper.qtyString(list.get(i))));
            // The expected total is summed the same way, from allMustQtyString for each row.
            sumMustQty =  sumMustQty.add( new BigDecimal(BillViewHelper.allMustQtyString(list.get(i))));
        }
        BillViewHelper.setConcatText("应收数量:", sumMustQty, tvSumFMustQty);
        BillViewHelper.setConcatText("实收数量:", sumFQty, tvSumFQty);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key does not leave at once; it shows the exit confirmation with request
            // code 4, and returning true stops the default back handling.
            case KeyEvent.KEYCODE_BACK:
                new AlertDialog(context, "提示", "你确认不提交直接退出？", true, 4, this).show();
                return true;
            default:
                break;
        }
        return super.onKeyUp(keyCode, event);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; a cancelled menu or edit screen changes nothing.
        if (resultCode == RESULT_OK) {
            String controlId = "";

            // Request code 10 is the bottom function menu; every other code is treated as a result
            // that carries a ControlId in its extras.
            if (requestCode == 10) {
                if (data == null)
                    return;
                final int ItemId = data.getIntExtra("RESULT_ITEM_ID", -1);
                // An index outside Fun_Items is ignored.
                if (ItemId < 0 || ItemId >= Fun_Items.length)
                    return;
                // Item 0 only builds the confirmation text from the stored default stock; the rows
                // change later, when the R.id.btn_Option dialog is confirmed.
                if (ItemId == 0) {
                    String message = BillViewHelper.concatStrings4(AppConfig.getString("UserStockFNumber")//仓库编号
                            , "(", AppConfig.getString("UserStockFName"), ")");//名称
                    // The location part is added to the message only when the stored
                    // FIsOpenLocation value is "1".
                    if (AppConfig.getString("FIsOpenLocation").equals("1"))//是否开启仓位
                    {
                        message = BillViewHelper.appendLookupValues("UserStockLocFNumber"
                                , BillViewHelper.newBuilderConcat(message, "仓位为")//仓位编号
                                , "(", "UserStockLocFName", ")");//名称
                    }
                    new AlertDialog(context, "提示", BillViewHelper.concatThree("你确认要把全部的仓库更改为", message, "？"),
                            true, R.id.btn_Option, this).show();
                    return;
                }
                else if(ItemId==1){//清空数量，批次

                    // Clearing resets the quantity, batch, dates, auxiliary property and entered
                    // serial numbers on each row; the expected quantity and the stock are kept.
                    for (int i = 0; i <= list.size() - 1; i++) {
                        list.get(i).setFQty(0.0);
                        list.get(i).setFLot(0L);
                        list.get(i).setFLot_Text("");
                        list.get(i).setFProduceDate("");
                        list.get(i).setFExpiryDate("");
                        list.get(i).setFAuxPropId(0L);
                        list.get(i).setFAuxPropId_FNumber("");
                        list.get(i).setFAuxPropId_FName("");
                        list.get(i).getListSN().clear();//清空SN
                        listZXD.clear();
                    }

                }
                else if (ItemId == 2) {

                    for (int i = 0; i <= list.size() - 1; i++) {
                        // Filling sets each row's entered quantity to its expected quantity, for
                        // example an expected 10 gives an entered 10.
                        list.get(i).setFQty(list.get(i).getFMustQty());
                        //序列号
                        if(list.get(i).getFIsSNManage()==true){
                            // For serial-managed rows the entered serials are replaced by a clone
                            // of each expected serial, so the serial count matches the quantity
                            // that SubmitBill checks.
                            list.get(i).getListSN().clear();
                            if(list.get(i).getListMustSN()!=null&&list.get(i).getListMustSN().size()>0){
                                for (int j=0;j<=list.get(i).getListMustSN().size()-1;j++)
                                {
                                    list.get(i).getListSN().add((BillEntrySN) ((BillEntrySN) list.get(i).getListMustSN().get(j)).clone());
                                }
                            }
                        }
                    }

                } else if (ItemId == 3) {

                   // Printing returns before the refresh because it does not change the rows.
                   PrintBill();
                   return;

                }
                else if(ItemId==4){//默认批次

                        // Only batch-managed rows with an empty batch text get a default, made of
                        // today's date in yyyyMMdd and the row's 1-based position padded to three
                        // digits, so the third row (i = 2) ends in 003.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                        for (int i = 0; i <= list.size() - 1; i++) {
                            if (list.get(i).getFIsBatchManage() && list.get(i).getFLot_Text().equals("")) {
                                list.get(i).setFLot_Text(sdf.format(new Date()) + String.format("%03d", i + 1));

                            }
                        }

                }
                else if(ItemId==5){
                    // Only the flag flips here; the menu label is updated by SetScanModeState the
                    // next time the menu opens.
                    IsScanNoAddQty=!IsScanNoAddQty;
                    return;
                }
                // Items 1, 2 and 4 reach this refresh and the SumQty at the end of the method.
                adapter.refresh(list);

            }
            else {
                Bundle bundle = data.getExtras();
                // Every non-menu result is expected to carry a ControlId naming what it returns.
                controlId = bundle.getString("ControlId");
                if (controlId.equals("SearchWord"))
                {
                    String result = bundle.getString("result");
                    // A search result is written into the field, so the TextWatcher handles it
                    // like a scanned code.
                    etEditTextInfo.setText(result);
                    return;
                }
                else if (controlId.equals("EditmodelEntry")) {//编辑子
                    PrdInstockEntry modelEntry = (PrdInstockEntry) bundle.getSerializable("modelEntry");
                    int i = 0;
                    for (; i <= list.size() - 1; i++) {
                        // The edited row replaces the row with the same FGuidID; if none matches,
                        // the list is left as it was but is still refreshed and summed.
                        if (list.get(i).getFGuidID().equals(modelEntry.getFGuidID())) {
                            list.set(i,modelEntry);
                            break;
                        }
                    }

                } else if (controlId.equals("DelmodelEntry")) {//删除子行
                    // 删除子表分录
                    PrdInstockEntry modelEntry = (PrdInstockEntry) bundle.getSerializable("modelEntry");
                    int i = 0;
                    for (; i <= list.size() - 1; i++) {
                        // Only the first row with a matching FGuidID is removed.
                        if (list.get(i).getFGuidID().equals(modelEntry.getFGuidID())) {
                            list.remove(i);
                            break;
                        }
                    }
                } else {
                    // Unknown ControlIds return early, skipping the refresh and the totals.
                    return;
                }
                adapter.refresh(list);
            }
            this.SumQty();

        }
    } // onActivityResult

    /**
     * Set from the submit result and read by PrintBillNo to fetch the new bill for printing.
     */
    public String FNewBillNo = "";//新生成单号
    /**
     * 打印单据
     * @param IsEnd 获取打印数据后是否退出本界面
     */
    public void PrintBillNo(final  Boolean IsEnd) {
        showProgressDialog("获取打印数据.."); //显示进度对话框
        runThread("initData", new Runnable() { //启动线程
            @Override
            public void run() {
                // The bill is queried by the number kept from the last successful submit.
                PrdMoInStockTasks.queryStockInstockPage(FNewBillNo, 1, 0, new HttpResponseListener() { //发出Http请求，获取数据
                    @Override
                    public void onHttpResponse(int requestType, final String json, Exception error) {

                        dismissProgressDialog(); //关闭进度对话框
                        if (json == null || json.equals("")) { //网络异常
                            showShortToast(R.string.net_error);
                            return;
                        }
                        try {
                            final List<PrdInstock> list = AppUtils.parseJsonArray(json, PrdInstock.class);
                            if (list != null && list.size() > 0) {
                                // Only the first returned bill is opened in the print list screen,
                                // with request code 1.
                                toActivity(PrdInStockBillPrintListActivity.createIntent(context, list.get(0)), 1);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
 
                        }
                        // With IsEnd the screen is left whether or not the print screen was
                        // opened, including after a parse error.
                        if(IsEnd)
                           onBackPressed();
                    }
                });
            }
        });

    }
    /**
     * 提交单据：仅提交数量大于0且已设置仓库的分录。
     */
    public void SubmitBill() {
        // listMaterial collects the rows to send, so rows with quantity 0 are left out of the
        // submitted bill.
        List<PrdInstockEntry> listMaterial = new ArrayList<PrdInstockEntry>();
        for (int i = 0; i <= list.size() - 1; i++) {
            // The first row with a quantity but no stock number stops the whole submit with a
            // toast naming its material.
            if (list.get(i).getFQty() > 0 && list.get(i).getFStockId_FNumber().equals("")) {
                StringBuilder sb = BillViewHelper.newBuilderFrom("物料(");
                BillViewHelper.showMaterialNameToast(list.get(i), sb, ")的仓库不能为空", this);
                return;
            }
            if(list.get(i).getFQty()>0&&list.get(i).getFIsSNManage()==true) {
                if (list.get(i).getListSN() == null || list.get(i).getListSN().size() == 0) {
                    showShortToast("未录入序列号");
                    return;
                }
                // BigDecimal compareTo ignores scale, so a quantity of 3.0 with 3 serials passes,
                // while 2.5 with 2 serials stops the submit.
                if (new BigDecimal(list.get(i).getFQty()).compareTo(new BigDecimal(list.get(i).getListSN().size())) != 0) {
                    showShortToast("序列号的数量与实际数量不一致");
                    return;
                }
            }
            // A row is sent only if it has a quantity above 0 and a stock number.
            if(list.get(i).getFQty()>0&&!list.get(i).getFStockId_FNumber().equals(""))
                listMaterial.add(list.get(i));
        }
        if (listMaterial.size() == 0) {
            showShortToast("没有物料可以下推!");
            return;
        }
        showProgressDialog(R.string.sumbiting);
        // Both JSON strings are built on the UI thread before the worker starts, so the request
        // carries the rows as they were at that moment.
        final String modelJson = AppUtils.toJsonString(this.model);
        final String modelEntryJsons = AppUtils.toJsonString(listMaterial);
        runThread("initData", new Runnable() { //启动线程
            @Override
            public void run() {
                PrdMoInStockTasks.submitInstock(modelJson,modelEntryJsons,0, new HttpResponseListener() { //发出Http请求，获取数据
                    @Override
                    public void onHttpResponse(int requestType, final String json, Exception error) {
                        dismissProgressDialog(); //关闭进度对话框
                        if (json == null || json.equals("")) { //网络异常
                            showShortToast(R.string.net_error);
                            return;
                        }
                        // The result object decides the dialog: success offers printing, and
                        // failure shows the server's message under request code 165.
                        final WebServiceOptResult optResult = AppUtils.parseJsonObject(json, WebServiceOptResult.class);

                        runUiThread(new Runnable() { //更新UI
                            @Override
                            public void run() {
                                // 显示提交结果对话框
                                if (optResult.getSuccess()) {
                                    // Success offers the labels of the new bill (REQUEST_TO_PRINT); either answer leaves.
                                    // The new bill number is kept for printing.
                                    new AlertDialog(getActivity(), "提示", optResult.getResult(), true, REQUEST_TO_PRINT, PrdMoToPrdInStockBillListActivity.this).show();
                                    FNewBillNo=optResult.getNumber();//获取到新生成单号
                                } else
                                    new AlertDialog(getActivity(), "错误提示", optResult.getResult(), false, 165, PrdMoToPrdInStockBillListActivity.this).show();
                            }
                        });
                    }
                });
            }
        });
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_bill_list, this);
        // initView must run before initEvent, because the listeners are attached to the views it
        // looks up.
        this.initView();
        this.initData();
        this.initEvent();
        // onRefresh starts the base list load, which here only shows the progress dialog that the
        // initData callback closes.
        this.onRefresh();
    }

    @Override
    public void onReturnClick(View view) {
        // The title bar's return button shows the same exit confirmation as the back key.
        new AlertDialog(context, "提示", "你确认不提交直接退出？", true, 4, this).show();

    }

    @Override
    public void onDialogButtonClick(int requestCode, boolean isPositive) {
        // For the print offer both answers leave the screen: a positive answer prints and then
        // leaves through PrintBillNo(true).
        if(requestCode==REQUEST_TO_PRINT){
            if (isPositive) {
                PrintBillNo(true);
            }
            else {
                // Returning RESULT_OK with ControlId "EditBill" tells the calling screen that it
                // came back from this editor.
                Intent data = BillViewHelper.emptyIntentFrom(this);
                Bundle bundle = new Bundle();
                bundle.putString("ControlId", "EditBill");
                data.putExtras(bundle);
                getActivity().setResult(RESULT_OK, data);
                this.onBackPressed();
            }

        }
        else {
            // For every other dialog a negative answer only clears the input field, so a cancelled
            // stock barcode does not stay in it.
            if (!isPositive) {
                etEditTextInfo.setText("");
                return;
            }

            // Request code 4 is the exit confirmation from the back key or the return button.
            if (4== requestCode) {
                Intent data = BillViewHelper.emptyIntentFrom(this);
                Bundle bundle = new Bundle();
                bundle.putString("ControlId", "EditBill");
                data.putExtras(bundle);
                getActivity().setResult(RESULT_OK, data);
                this.onBackPressed();

            }

            else if (R.id.btn_Option == requestCode) {
                // A missing or zero default stock ID stops the change, and no row is touched.
                if (AppConfig.getLong("UserStockFId") == null || AppConfig.getLong("UserStockFId")==0) {
                    showShortToast(R.string.not_default_stock_error);
                    return;
                }
                for (int i = 0; i <= list.size() - 1; i++) {

                    // The stock ID is set by the helper from the stored "UserStockFId" value, and
                    // the number is copied from AppConfig.
                    BillViewHelper.setStockIdFromText("UserStockFId", list.get(i));
                    list.get(i).setFStockId_FNumber(AppConfig.getString("UserStockFNumber"));

                    // When the helper returns true, the stored default location is copied as well
                    // and the row is marked as location-enabled; otherwise the location is
                    // cleared.
                    if (BillViewHelper.setStockIdNameAndMatch("UserStockFName", list.get(i), "FIsOpenLocation", "1")) {
                        BillViewHelper.setStockLocIdFromText("UserStockLocFId", list.get(i));
                        list.get(i).setFStockLocId_FNumber(AppConfig.getString("UserStockLocFNumber"));
                        list.get(i).setFStockLocId_FName(AppConfig.getString("UserStockLocFName"));
                        list.get(i).setFIsOpenLocation(true);
                    } else {
                        list.get(i).setFStockLocId(0L);
                        list.get(i).setFStockLocId_FNumber("");
                        list.get(i).setFStockLocId_FName("");
                        list.get(i).setFIsOpenLocation(false);
                    }
                }
                adapter.refresh(list);
            }
            // 点击确认后根据其 requestCode 判断具体操作
            else if (R.id.btn_submit == requestCode) {
                SubmitBill();

            } else if (20== requestCode) {
                // Every row gets the scanned stock; its location is set only when the scanned
                // location ID is above 0 and is cleared otherwise.
                for (int i = 0; i <= list.size() - 1; i++) {
                    list.get(i).setFStockId(modelStockSetting.getFStockId());
                    list.get(i).setFStockId_FNumber(modelStockSetting.getFStockId_FNumber());
                    list.get(i).setFStockId_FName(modelStockSetting.getFStockId_FName());
                    if (modelStockSetting.getFStockLocId() > 0) {
                        list.get(i).setFStockLocId(modelStockSetting.getFStockLocId());
                        list.get(i).setFStockLocId_FNumber(modelStockSetting.getFStockLocId_FNumber());
                        list.get(i).setFStockLocId_FName(modelStockSetting.getFStockLocId_FName());
                        list.get(i).setFIsOpenLocation(true);
                    } else {
                        list.get(i).setFStockLocId(0L);
                        list.get(i).setFStockLocId_FNumber("");
                        list.get(i).setFStockLocId_FName("");
                        list.get(i).setFIsOpenLocation(false);
                    }
                }
                adapter.refresh(list);
                // The stock barcode is cleared from the field once it has been applied.
                etEditTextInfo.setText("");
            } else if (R.id.btn_copy == requestCode) {
                // Finds the index of the row chosen for copying by matching FGuidID.
                int i = 0;
                for (; i <= list.size() - 1; i++) {
                    if (list.get(i).getFGuidID().equals(EditmodelEntry.getFGuidID())) {
                        break;
                    }
                }
                // 未找到当前行时复制到第一行之后
                if (i > list.size() - 1) {
                    // When the row is not found, the copy goes after the first row, for example at
                    // index 1 in a three-row list.
                    i = 0;
                }
                PrdInstockEntry newEntry =(PrdInstockEntry) AppUtils.copyEntryAsNewRow(EditmodelEntry);
                // The copy is inserted right after its source, so a source at index 2 puts the
                // copy at index 3.
                list.add(i + 1, newEntry);
                adapter.refresh(list);
                SumQty();
            } else if (R.id.btn_delete == requestCode) {
                // Only the first row whose FGuidID matches the chosen row is removed.
                for (int i = 0; i <= list.size() - 1; i++) {
                    if (list.get(i).getFGuidID().equals(EditmodelEntry.getFGuidID())) {
                        list.remove(i);
                        break;
                    }
                }
                adapter.refresh(list);
                SumQty();
            }

        }
    }

    /**
     * 打印
     */
    public void PrintBill(){
        // Any failed row shows the toast. An empty list prints nothing and shows no toast.
        Boolean IsPrint = true;
        for (int i=0;i<=list.size()-1;i++){
                // printBillLabel is called before IsPrint is checked, so a failure on one row does
                // not stop the printing of the later rows.
                IsPrint  = LabelPrinter.printBillLabel(list.get(i)) && IsPrint;
        }
        if(IsPrint==false){
            showShortToast("打印失败:该设备不支持打印！");
        }
    }
    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Returning true consumes the long press, so it does nothing else.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (position >= 0) {
            // The row is taken from the adapter's list at the tapped position and opened in the
            // edit screen, the same as the row's edit button.
            EditmodelEntry = adapter.list.get(position);
            CommonBillEditOptions options = BillViewHelper.newEditOptions("应收数量", "实收数量")
                    .commonBillEditType(CommonBillEditType.InStock)
                    .build();

            toActivity(CommonBillEditActivity.createIntent(context, EditmodelEntry, options), 2);

        }
    }

}
