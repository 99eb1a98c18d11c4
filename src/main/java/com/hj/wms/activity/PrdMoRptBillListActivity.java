/*
 * Shows the entry rows of a production work report passed in through the intent, lets the user
 * change them by scanning or menu actions, and submits the rows that have a positive quantity.
 * Rows are loaded off the UI thread, and scanned text flows from the input field's TextWatcher to
 * a stock change, a packing-list merge or a single-barcode merge. Confirm dialogs call back into
 * onDialogButtonClick with a request code, and child screens return through onActivityResult, so
 * both act as dispatchers over the shared list. Other shared state is listZXD for duplicate
 * packing scans, modelStockSetting held between a stock scan and its confirmation, and the static
 * scan-mode flag. onCreate calls initView before initEvent because the listeners attach to views
 * that initView looks up.
 */
package com.hj.wms.activity;

import zuo.biao.library.base.BaseListActivity;
import zuo.biao.library.ui.AlertDialog;
import app.config.AppConfig;
import app.util.StringUtils;
import cn.bertsir.zbar.QrManager;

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
import app.adapter.PrdMorptBillCardAdapter;
import app.barcode.BarCodeHelper;
import app.barcode.SnCheckingBillEntryMerger;
import app.barcode.AlertingBillEntryMerger;
import app.barcode.LabelPrinter;
import app.task.PrdMoInStockTasks;
import app.task.PackingListTasks;
import app.task.PrdMoRptLauncher;
import app.task.TraceHelper;
import app.callback.AdapterProvider;
import app.callback.DragListener;

import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.BarCodeSetting;
import com.hj.wms.model.BillEntryModel;
import com.hj.wms.model.FPSBarCode;
import com.hj.wms.model.PackingEntry;
import com.hj.wms.model.PrdInstock;
import com.hj.wms.model.PrdInstockEntry;
import com.hj.wms.model.PrdMoRptWorkEntry;
import com.hj.wms.model.WebServiceOptResult;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the dialog button listener so every AlertDialog built here reports back to
 * onDialogButtonClick with the request code it was created with.
 */
public class PrdMoRptBillListActivity extends BaseListActivity<PrdInstockEntry, ListView, PrdMorptBillCardAdapter> implements DragListener, AlertDialog.OnDialogButtonClickListener {
    /**
     * Request code that onDialogButtonClick treats as a print-or-leave question: positive fetches
     * print data via PrintBillNo(true), negative returns an "EditBill" result and closes.
     */
    public final static int REQUEST_TO_PRINT = 33;
    /**
     * Labels for the bottom menu opened with request code 10; onActivityResult maps the chosen
     * index 0 to 4 to an action, and SetScanModeState rewrites index 4, so the static array's
     * label is shared by all instances.
     */
    public static final String[] Fun_Items = new String[]{"设置默认仓库", "清空并扫描录入", "填充数量", "打印", "扫描不累加数量√"};
    /**
     * Static, so the choice outlives a single screen; when true, CompareBarCode marks each scanned
     * entry with scan mode -1 before merging, and menu item 4 flips it.
     */
    public static boolean IsScanNoAddQty = true; //是否不累加数量
    /**
     * Bill number that PrintBillNo sends to the stock-in query.
     */
    public String FNewBillNo = "";
    /**
     * Work entry read from the "model" extra; its FID selects the rows in initData and its JSON is
     * sent with the rows on submit.
     */
    public PrdMoRptWorkEntry model = null;
    public int range = 0;
    public String inputedString;
    public TextView tvSumDesc;
    public EditText etEditTextInfo;
    public View ivEditTextInfoClear;
    /**
     * Packing-list numbers (and trace serials in LoadFSN) already merged into the list; checked
     * before each merge to reject a repeat scan.
     */
    public List<String> listZXD = new ArrayList<>();
    /**
     * Stock and location parsed from the last stock-prefixed scan, kept until the confirm dialog
     * with code 20 applies it to every row.
     */
    public BarCodeSetting modelStockSetting;//仓库仓位

    public static Intent createIntent(Context context, PrdMoRptWorkEntry entry) {
        // Stores the entry as the Serializable extra "model", the key initData reads back.
        return BillViewHelper.newIntentWithSerializable(context, PrdMoRptBillListActivity.class, "model", entry);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void getListAsync(final int pageNo) {
        // Only raises the progress dialog; the rows are fetched in initData, whose callback
        // dismisses it.
        showProgressDialog(R.string.loading);
    }

    @Override
    public void initData() {
        super.initData();
        intent = getIntent();
        model = (PrdMoRptWorkEntry) intent.getSerializableExtra("model");
        // Fetches the rows for the work entry's FID on a worker thread, parses the JSON into
        // PrdInstockEntry objects and hands them to onLoadSucceed as page 1 on the UI thread.
        runThread("initData", () -> PrdMoRptLauncher.loadEntries(model.getFID(), 0, (statusCode, content, ex) -> {
            if (content == null || content.equals("")) {
                showShortToast(R.string.net_error);
            }
            final List list = AppUtils.parseJsonArray(content, PrdInstockEntry.class);
            runUiThread(() -> {
                dismissProgressDialog();
                onLoadSucceed(1, list);
            });
        }));
    }

    @Override
    public void initEvent() {
        findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The decoded text is written into the input field so it takes the same
                // TextWatcher path as typed input; in external-keyboard mode NEWLINE is appended
                // because afterTextChanged waits for it.
                QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult result) {
                        etEditTextInfo.setText(result.getContent() + (BillViewHelper.booleanFromString("IsExternalKeyboard", false) ? BarCodeHelper.NEWLINE : ""));
                    }
                });
            }
        });

//        打印
        findViewById(R.id.btn_print).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrintBill();
            }
        });

//        更多
        findViewById(R.id.btn_Option).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetScanModeState();
                // Refreshes the label of item 4 before the menu opens; the chosen item comes back
                // in onActivityResult under request code 10.
                BillViewHelper.showBottomMenu(context, Fun_Items, "INTENT_TITLE", "功能选项", PrdMoRptBillListActivity.this, 10, false);
            }
        });

//        提交
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses R.id.btn_submit as the request code, so a positive answer reaches
                // SubmitBill; the zero-quantity note matches the FQty > 0 filter there.
                new AlertDialog(context, "提示", "你确认要提交表单吗？(数量为0的物料不下推)", true, R.id.btn_submit, PrdMoRptBillListActivity.this)
                        .show();
            }
        });

        etEditTextInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                inputedString = StringUtils.getString(s);
                // The clear button is visible only while the field holds non-blank text.
                ivEditTextInfoClear.setVisibility(StringUtils.isNotEmpty(inputedString, true) ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                String data = s.toString();
                if (data.equals("")) return;
                // An external scanner types a barcode one character at a time, so the text is
                // acted on only after it ends with NEWLINE, and only the part returned by
                // firstLine is routed.
                if (BillViewHelper.booleanFromString("IsExternalKeyboard", false)) {
                    if (!data.endsWith(BarCodeHelper.NEWLINE)) {
                        return;
                    }
                    data = BarCodeHelper.firstLine(data);
                }
                // Routing is checked in order: stock prefix, then "ZXD" in any case, then a
                // leading "(", else an unrecognised-barcode toast.
                if (BillViewHelper.startsWithStockPrefix(WmsApplication.instance, data)) {
                    modelStockSetting = BarCodeHelper.parseBarCode(data);//解析条码内的仓库、仓位
                    String stockName = modelStockSetting.getFStockId_FName();
                    // A location id above 0 means the barcode carries a location, so its name is
                    // added to the confirmation message.
                    if (modelStockSetting.getFStockLocId() > 0) {
                        stockName = BillViewHelper.appendStockLocName(modelStockSetting, BillViewHelper.newBuilderConcat(stockName, " 仓位更改为 "));
                    }
                    // Code 20 sends the positive answer to the branch that copies
                    // modelStockSetting onto every row.
                    new AlertDialog(context, "提示", BillViewHelper.concatStrings3("你确认要把全部的仓库更改为", stockName, "？"), true, 20, PrdMoRptBillListActivity.this)
                            .show();
                }
                else if (data.toUpperCase().startsWith("ZXD")) {//识别装箱单，加载清单
                    LoadZXD(data);
                }
                else if (data.startsWith("(")) {//普通条码
                    BarCodeSetting model = BarCodeHelper.parseBarCode(data);
                    CompareBarCode(model);
                }
                else {
                    showShortToast("无法识别的条码");
                    // Only external-keyboard input is cleared here, so the next scan starts from
                    // an empty field instead of being appended to the rejected text.
                    if (BillViewHelper.booleanFromString("IsExternalKeyboard", false)) {
                        etEditTextInfo.setText("");
                    }
                }
            }
        });
//        清除输入
        ivEditTextInfoClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etEditTextInfo.setText("");
            }
        });
    }

    @Override
    public void initView() {
        super.initView();
        tvSumDesc = (TextView) findViewById(R.id.tvSumDesc);
        // These views must be bound before initEvent attaches listeners to them.
        etEditTextInfo = findViewById(R.id.etEditTextInfo);
        ivEditTextInfoClear = findViewById(R.id.ivEditTextInfoClear);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; any other result leaves the rows as they are.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 10) { //底部功能选项
                if (data == null) return;
                int resultId = data.getIntExtra("RESULT_ITEM_ID", -1);
                // The item id defaults to -1 when absent, so a missing or out-of-range index is
                // ignored.
                if (resultId < 0 || resultId >= Fun_Items.length)
                    return;
                if (resultId == 0) {
                    // Builds "number(name)" from the configured default stock, adding the location
                    // when FIsOpenLocation is "1"; the rows change only after the confirm dialog
                    // returns to onDialogButtonClick under R.id.btn_Option.
                    String stockName = BillViewHelper.concatStrings4(AppConfig.getString("UserStockFNumber"), "(", AppConfig.getString("UserStockFName"), ")");
                    if (AppConfig.getString("FIsOpenLocation").equals("1")) {
                        stockName = BillViewHelper.appendLookupValues("UserStockLocFNumber", BillViewHelper.newBuilderConcat(stockName, "仓位为"), "(", "UserStockLocFName", ")");
                    }
                    new AlertDialog(context, "提示", BillViewHelper.concatStrings3("你确认要把全部的仓库更改为", stockName, "？"), true, R.id.btn_Option, PrdMoRptBillListActivity.this)
                            .show();
                    return;
                }
                else if (resultId == 1) {
                    // Zeroes every row's quantity and clears listZXD inside the loop, so packing
                    // lists merged earlier can be scanned again.
                    for (int i = 0; i <= list.size() - 1; i++) {
                        list.get(i).setFQty(0d);//清空数量
                        listZXD.clear();//装箱单清空
                    }
                } else if (resultId == 2) {//填充数量
                    // The loop has no increment of its own: copyQtySum returns the next index to
                    // visit, so it must return a value above i for the loop to end.
                    for (int i = 0; i <= list.size() - 1; ) {
                        PrdInstockEntry entry = list.get(i);
                        i = BillViewHelper.copyQtySum(entry, entry, i, 1);
                    }
                }
                else if (resultId == 4) {//扫描累加
                    // Returns without a refresh because no row changed; the new label appears the
                    // next time the menu opens.
                    IsScanNoAddQty = IsScanNoAddQty == true ? false : true;
                    return;
                }
                else if (resultId == 3) {//打印
                    // Printing changes no quantity, so it also returns before the refresh.
                    PrintBill();//打印全部
                    return;
                }
            } else {
                // Other request codes carry a ControlId extra that picks the branch.
                final Bundle bundle = data.getExtras();
                String ControlId = bundle.getString("ControlId");
                switch (ControlId) {
                    case "SearchWord": {
                        String result = bundle.getString("result");
                        // The result is a comma-separated list of material numbers; each non-empty
                        // one adds 1 to every row with that number, so "A,,A" adds 2 to each row
                        // of material A.
                        String[] strarray = result.split(",");

                        for (int i = 0; i <= strarray.length - 1; i++) {
                            if (strarray[i] == null || strarray[i].equals("")) continue;
                            for (int j = 0; j <= list.size() - 1; j++) {
                                if (list.get(j).getFMaterialId_FNumber().equals(strarray[i])) {
                                    double num = list.get(j).getFQty();
                                    num = num + 1;
                                    list.get(j).setFQty(num);//累加数量
                                }
                            }
                        }
                    }
                    break;
                    case "EditmodelEntry":
                        // Replaces the row whose FGuidID matches the edited entry; if none
                        // matches, the list is left unchanged.
                        PrdInstockEntry entry = (PrdInstockEntry) bundle.getSerializable("modelEntry");
                        for (int i = 0; i <= list.size() - 1; i++) {
                            PrdInstockEntry ppentry = list.get(i);
                            if (ppentry.getFGuidID().equals(entry.getFGuidID())) {
                                list.set(i, entry);
                                break;
                            }
                        }
                        break;
                    default:
                        // An unknown ControlId returns before the refresh and total.
                        return;
                }
            }
            // Every branch that changes rows falls through here to redraw the list and recompute
            // the total.
            adapter.refresh(list);
            SumQty();
        }
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_prd_morpt_bill_list, this);
        initView();
        initData();
        initEvent();
        // Runs after initData, initView and initEvent, so the views, the intent model and the
        // listeners are in place first.
        onRefresh();
    }

    @Override
    public void onDialogButtonClick(int requestCode, boolean isPositive) {
        // Dispatches on the request code the dialog was built with.
        if (requestCode == REQUEST_TO_PRINT) {
            if (isPositive) {
                PrintBillNo(true);
                return;
            } else {
                //不打印，直接返回
                Intent relustIntent = BillViewHelper.emptyIntentFrom(this);
                Bundle b = new Bundle();
                b.putString("ControlId", "EditBill");
                relustIntent.putExtras(b);
                getActivity().setResult(RESULT_OK, relustIntent);
                onBackPressed();
                return;
            }
        } else
            if (!isPositive) {
                etEditTextInfo.setText("");
                return;
            }
        // Code 4 is used by both the exit confirmation and the submit-success dialog; either way
        // the caller receives an "EditBill" result and the screen closes.
        if (4 == requestCode) {
            Intent relustIntent = BillViewHelper.emptyIntentFrom(this);
            Bundle b = new Bundle();
            b.putString("ControlId", "EditBill");
            relustIntent.putExtras(b);
            getActivity().setResult(RESULT_OK, relustIntent);
            onBackPressed();
        }
        else if (R.id.btn_Option == requestCode) {//仓库
            // A missing or zero default stock id stops the change before any row is touched.
            if (AppConfig.getLong("UserStockFId") == null || AppConfig.getLong("UserStockFId") == 0) {
                showShortToast(R.string.not_default_stock_error);
                return;
            }
            for (int i = 0; i <= list.size() - 1; i++) {
                PrdInstockEntry minventoryModel = list.get(i);
                BillViewHelper.setStockIdFromText("UserStockFId", minventoryModel);
                minventoryModel.setFStockId_FNumber(AppConfig.getString("UserStockFNumber"));
                // When the helper returns true the configured default location is copied too;
                // otherwise the location fields are reset to 0 and empty so no row keeps a
                // location from its earlier stock.
                if (BillViewHelper.setStockIdNameAndMatch("UserStockFName", minventoryModel, "FIsOpenLocation", "1")) {
                    BillViewHelper.setStockLocIdFromText("UserStockLocFId", minventoryModel);
                    minventoryModel.setFStockLocId_FNumber(AppConfig.getString("UserStockLocFNumber"));
                    minventoryModel.setFStockLocId_FName(AppConfig.getString("UserStockLocFName"));
                    minventoryModel.setFIsOpenLocation(true);
                } else {
                    minventoryModel.setFStockLocId(0L);
                    minventoryModel.setFStockLocId_FNumber("");
                    minventoryModel.setFStockLocId_FName("");
                    minventoryModel.setFIsOpenLocation(false);
                }
            }
            adapter.refresh(list);
        } else if (20 == requestCode) {//仓库仓位
            // Copies the scanned stock onto every row; a location id above 0 is copied as well,
            // otherwise the location is reset so it cannot outlive the old stock.
            for (int i = 0; i <= list.size() - 1; i++) {
                PrdInstockEntry minventoryModel = list.get(i);
                minventoryModel.setFStockId(modelStockSetting.getFStockId());
                minventoryModel.setFStockId_FNumber(modelStockSetting.getFStockId_FNumber());
                minventoryModel.setFStockId_FName(modelStockSetting.getFStockId_FName());
                if (modelStockSetting.getFStockLocId() > 0) {
                    minventoryModel.setFStockLocId(modelStockSetting.getFStockLocId());
                    minventoryModel.setFStockLocId_FNumber(modelStockSetting.getFStockLocId_FNumber());
                    minventoryModel.setFStockLocId_FName(modelStockSetting.getFStockLocId_FName());
                    minventoryModel.setFIsOpenLocation(true);
                } else {
                    minventoryModel.setFStockLocId(0L);
                    minventoryModel.setFStockLocId_FNumber("");
                    minventoryModel.setFStockLocId_FName("");
                    minventoryModel.setFIsOpenLocation(false);
                }
            }
            adapter.refresh(list);
            // Clears the stock barcode once it has been applied.
            etEditTextInfo.setText("");//清空
        }
        else if (R.id.btn_submit == requestCode) {
            SubmitBill();
        }
    }


    private void CompareBarCode(BarCodeSetting barCode) {
        // When the helper returns true the scan ends with a beep; otherwise one entry is built
        // from the barcode and merged into the list.
        if ((BillViewHelper.setTextAndMatchMaterial(etEditTextInfo, "", barCode, ""))) {
            AppUtils.playSound(this, R.raw.didi);
        } else {
            SnCheckingBillEntryMerger merger = new SnCheckingBillEntryMerger<>();
            List<PrdInstockEntry> listEntry = new ArrayList<>();
            listEntry.add((PrdInstockEntry) merger.createEntryFromBarCode(barCode));
            if (IsScanNoAddQty) {
                for (int i = 0; i <= listEntry.size() - 1; i++) {
                    listEntry.get(i).setFScanMode(-1);
                }
            }
            // The list is redrawn and totalled only when the merge reports success; a failed merge
            // beeps instead.
            if (merger.mergeEntries(this, list, listEntry)) {
                adapter.refresh(list);
                SumQty();
            } else
                AppUtils.playSound(this, R.raw.didi);
        }
    }

    //加载装箱单
    public void LoadZXD(final String FBillNo) {
        // Loads the packing list on a worker thread, then on the UI thread rejects a number
        // already in listZXD, reports an empty result, or merges the entries.
        showProgressDialog("正在加载装箱单信息...");
        runThread("initData", () -> PackingListTasks.loadPackingEntriesByBillNo(FBillNo, 0, (statusCode, content, ex) -> {
            dismissProgressDialog();
            // On an empty response the input is cleared on the UI thread so the user can scan
            // again.
            if (content == null || content.equals("")) {
                showShortToast(R.string.net_error);
                runUiThread(() -> etEditTextInfo.setText(""));
                return;
            }
            final List<PackingEntry> listScanEntry = AppUtils.parseJsonArray(content, PackingEntry.class);
            runUiThread(() -> {
                Dialog error = null;
                etEditTextInfo.setText("");//清空读取的条码内容
                // A match in listZXD means this packing list was already merged, so its entries
                // are not added twice.
                for (int i = 0; i <= listZXD.size() - 1; i++) {//判断扫描条码是否存在
                    if (listZXD.get(i).equals(FBillNo)) {
                        error = new AlertDialog(getActivity(), "错误提示", BillViewHelper.appendObjectAndString(
                                BillViewHelper.newBuilderFrom("装箱单"), FBillNo, "重复扫描！"), false, 165, this);
                        break;
                    }
                }
                if (error == null) { //扫描没有重复
                    if (listScanEntry == null || listScanEntry.size() == 0) {
                        error = new AlertDialog(getActivity(), "错误提示", BillViewHelper.newBuilderFrom("没有找到装箱单").append(FBillNo).toString(),
                                false, 165, PrdMoRptBillListActivity.this);
                    } else {
                        AlertingBillEntryMerger merger = new AlertingBillEntryMerger<>();
                        // The number is recorded only after a successful merge, so a failed one
                        // can be scanned again.
                        if (merger.mergeEntriesDefault(this, this.list, listScanEntry)) {
                            listZXD.add(FBillNo);
                            adapter.refresh(list);
                            SumQty();//汇报数量
                        }
                    }
                }
                if (error != null)
                    error.show();
            });

        }));
    }

    //加载单号
    public void LoadFSN(FPSBarCode barCode) {
        // Clears the field first; a failed parse beeps, box type "H" in any case traces the serial
        // and merges the result like LoadZXD keyed by FSN, and any other type beeps.
        etEditTextInfo.setText("");//清空读取的条码内容
        if (!barCode.isSuccess()) {
            AppUtils.playSound(this, R.raw.didi);
            return;
        }
        else if (barCode.getFBoxType().toUpperCase().equals("H")) {
            final String FSN = barCode.getFSN();

            showProgressDialog("正在加载信息...");
            runThread("initData", () -> TraceHelper.startTrace(FSN, 0, (statusCode, content, ex) -> {
                dismissProgressDialog();
                if (content == null || content.equals("")) {
                    showShortToast(R.string.net_error);
                    return;
                }
                final List<PackingEntry> listScanEntry = AppUtils.parseJsonArray(content, PackingEntry.class);
                runUiThread(() -> {
                    Dialog error = null;
                    etEditTextInfo.setText("");//清空读取的条码内容
                    for (int i = 0; i <= listZXD.size() - 1; i++) {//判断扫描条码是否存在
                        if (listZXD.get(i).equals(FSN)) {
                            error = new AlertDialog(getActivity(), "错误提示", BillViewHelper.appendObjectAndString(
                                    BillViewHelper.newBuilderFrom(""), FSN, "重复扫描！"), false, 165, this);

                            break;
                        }
                    }
                    if (error == null) { //扫描没有重复
                        if (listScanEntry == null || listScanEntry.size() == 0) {
                            error = new AlertDialog(getActivity(), "错误提示", BillViewHelper.newBuilderFrom("没有找到").append(FSN).toString(),
                                    false, 165, PrdMoRptBillListActivity.this);
                        } else {
                            AlertingBillEntryMerger merger = new AlertingBillEntryMerger<>();
                            if (merger.mergeEntriesDefault(this, this.list, listScanEntry)) {
                                listZXD.add(FSN);
                                adapter.refresh(list);
                                SumQty();//汇报数量
                            }
                        }
                    }
                    if (error != null)
                        error.show();
                });

            }));
            return;
        }
        else {
            AppUtils.playSound(this, R.raw.didi);
        }
    }

    //打印
    public void PrintBill() {
        // Each row prints its own label. Any failed row shows the toast, and an empty list shows
        // nothing.
        Boolean isOK = true;
        for (int i = 0; i <= list.size() - 1; i++) {
            BillEntryModel model = list.get(i);
            // isOK sits after the && so printBillLabel still runs for every row once an earlier
            // row has failed.
            isOK = LabelPrinter.printBillLabel(model) && isOK;
        }
        if (!isOK)
            showShortToast("打印失败:该设备不支持打印！");
    }

    /**
     * 提交
     */
    public void SubmitBill() {
        // Only rows with a quantity above 0 are sent; if none qualify, a toast is shown and no
        // request is made.
        List<PrdInstockEntry> listEntry = new ArrayList<>();
        for (int i = 0; i <= list.size() - 1; i++) {
            if (list.get(i).getFQty() > 0) {
                listEntry.add(list.get(i));
            }
        }
        if (listEntry.size() == 0) {
            showShortToast("没有物料可以下推!");
            return;
        }
        showProgressDialog(R.string.sumbiting);
        // Header and rows are serialized on the UI thread before the worker starts.
        final String modelJson = AppUtils.toJsonString(model);
        String modelEntryJson = AppUtils.toJsonString(listEntry);

        runThread("initData", () -> PrdMoRptLauncher.submitBill(modelJson, modelEntryJson, 0, (statusCode, content, ex) -> {
            dismissProgressDialog();
            if (content == null || content.equals("")) {
                showShortToast(R.string.net_error);
                return;
            }
            final WebServiceOptResult optResult = AppUtils.parseJsonObject(content, WebServiceOptResult.class);
            runUiThread(() -> {
                // On success the message dialog uses code 4, so acknowledging it returns
                // "EditBill" and closes the screen; on failure the server message is shown under
                // code 165 instead.
                Dialog error = optResult.getSuccess() ? new AlertDialog(getActivity(), "提示", optResult.getResult(), false, 4, PrdMoRptBillListActivity.this)
                        : new AlertDialog(getActivity(), "错误提示", optResult.getResult(), false, 165, PrdMoRptBillListActivity.this);
                error.show();
            });
        }));
    }

    /**
     * 汇报数量
     */
    public void SumQty() {
        // Sums each row's quantity string as BigDecimal so the total has no double rounding; rows
        // of 1.1 and 2.2 show exactly 3.3.
        if (list == null) return;
        BigDecimal sumQty = new BigDecimal(0);
        for (int i = 0; i <= list.size() - 1; i++) {
            PrdInstockEntry model = list.get(i);
            sumQty = sumQty.add(new BigDecimal(BillViewHelper.allMustQtyString(model)));
        }
        BillViewHelper.setConcatText("已汇报:", sumQty, tvSumDesc);
        tvSumDesc.setTextColor(getResources().getColor(R.color.main_color));
    }

    /**
     * 设置扫描状态
     */
    public void SetScanModeState() {
        if (IsScanNoAddQty) {
            // Index 4 carries a check mark while scans do not add quantity.
            Fun_Items[4] = "扫描不累加数量√";
        } else Fun_Items[4] = "扫描不累加数量";
    }

    @Override
    public void onReturnClick(View v) {
        // The app bar's return asks first; a positive answer reaches the code 4 branch and closes
        // with an "EditBill" result.
        new AlertDialog(context, "提示", "你确认不提交直接退出？", true, 4, this).show();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                // Consumes the hardware back key and shows the same code 4 confirmation instead of
                // closing at once.
                new AlertDialog(context, "提示", "你确认不提交直接退出？", true, 4, this).show();
                return true;
            }
            default: {
                return super.onKeyUp(keyCode, event);
            }
        }
    }

    @Override
    public void onDragBottom(boolean dragged) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < 0)
            return;
        else {
            // Opens the edit screen under request code 2; its result arrives in onActivityResult,
            // where the ControlId extra chooses the branch.
            PrdInstockEntry entry = adapter.list.get(position);
            toActivity(PrdMoToPrdInStockBillEditActivity.createIntent(context, entry), 2);
        }
    }

    /**
     * Callback method to be invoked when an item in this AdapterView has
     * been clicked and held
     * <p>
     * Implementers can call getItemAtPosition(position) if they need
     * to access the data associated with the selected item.
     *
     * @param parent   The AbsListView where the click happened
     * @param view     The view within the AbsListView that was clicked
     * @param position The position of the view in the list
     * @param id       The row id of the item that was clicked
     * @return true if the callback consumed the long click, false otherwise
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Consumes the long press without any action.
        return true;
    }


    @Override
    public void setList(List<PrdInstockEntry> entryList) {
        // The parameter is captured for refreshAdapter; SumQty afterwards reads the activity's
        // list field, not this parameter.
        final List<PrdInstockEntry> list = entryList;
        setList(new AdapterProvider<PrdMorptBillCardAdapter>() {

            @Override
            public PrdMorptBillCardAdapter createAdapter() {
                return new PrdMorptBillCardAdapter(context);
            }

            @Override
            public void refreshAdapter() {
                adapter.refresh(list);
            }
        });

        SumQty();
    }

    /**
     * Queries page 1 of the stock-in bills for FNewBillNo and opens the print list for the first
     * result under request code 1.
     */
    public void PrintBillNo(Boolean isEnd) {
        showProgressDialog("获取打印数据..");
        runThread("initData", () ->
                PrdMoInStockTasks.queryStockInstockPage(FNewBillNo, 1, 0, (statusCode, content, ex) -> {
                    dismissProgressDialog();

                    if (content == null || content.equals("")) {
                        showShortToast(R.string.net_error);
                        return;
                    }
                    try
                    {
                        final List<PrdInstock> list = AppUtils.parseJsonArray(content, PrdInstock.class);
                        if (list != null && list.size() > 0) {
                            PrdInstock model = list.get(0);
                            toActivity(PrdInStockBillPrintListActivity.createIntent(context, model), 1);
                        }
                    }
                    catch (Exception ee)
                    {
                        // A parse failure toasts and returns before the isEnd check, so the screen
                        // stays open.
                        ee.printStackTrace();
                        showShortToast("获取打印数据失败！");
                        return;
                    }
                    // With isEnd true the screen also closes when the query returns no bill.
                    if (isEnd) {
                        onBackPressed();
                    }
                }));
    }
}
