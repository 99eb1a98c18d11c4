/*
 * Shows the entries of a return notice passed in the intent, lets the user scan barcodes into
 * them, and submits the rows that have a quantity. initData reads the notice from the "model"
 * extra and loads its entries on a background thread; the UI-thread callback hands them to
 * onLoadSucceed, and SumQty recomputes the totals after every change. Text typed or scanned into
 * etEditTextInfo is routed by afterTextChanged to a stock change, a packing-list load (LoadZXD) or
 * a single-barcode match (CompareBarCode). Confirm dialogs carry a numeric id that
 * onDialogButtonClick uses to pick the action, and listZXD holds the packing-list codes already
 * merged so that a repeat scan is refused.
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

import app.bill.helper.BillViewHelper;
import app.json.AppUtils;
import app.adapter.SalReturnStockCardAdapter;
import app.barcode.BarCodeHelper;
import app.barcode.SnCheckingBillEntryMerger;
import app.barcode.AlertingBillEntryMerger;
import app.barcode.LabelPrinter;
import app.task.PackingListTasks;
import app.task.StockTasks;
import app.task.TraceHelper;


import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.BarCodeSetting;
import com.hj.wms.model.FPSBarCode;
import com.hj.wms.model.PackingEntry;
import com.hj.wms.model.SalReturnNotice;
import com.hj.wms.model.SalReturnNoticeEntry;
import com.hj.wms.model.WebServiceOptResult;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.callback.AdapterProvider;
import app.callback.DragListener;
import app.callback.HttpResponseListener;

/**
 * The row list and adapter come from BaseListActivity; every change below edits `list` in place
 * and then calls adapter.refresh(list) and SumQty so the screen and totals stay in step.
 */
public class SalOutStockToSalReturnStockBillListActivity extends BaseListActivity<SalReturnNoticeEntry, ListView, SalReturnStockCardAdapter> implements DragListener, AlertDialog.OnDialogButtonClickListener {

    /**
     * Set from the "model" intent extra in initData; its FID selects which entries to load, and
     * the whole object is sent as the header JSON on submit.
     */
    public SalReturnNotice model = null;
    public int range = 0;
    public TextView tvSumDesc;
    public EditText etEditTextInfo;
    public View ivEditTextInfoClear;

    /**
     * Trimmed copy of the current input, refreshed on every text change; here it only decides
     * whether the clear button is visible.
     */
    public String inputedString;

    /**
     * Positions must match the RESULT_ITEM_ID values handled under request code 10 in
     * onActivityResult: 0 default stock, 1 clear quantities, 2 fill quantities, 3 print.
     */
    public static final String[] Fun_Items = new String[]
            {"设置默认仓库", "清空并扫描录入", "填充数量", "打印"};

    /**
     * Codes of packing lists and FSN boxes that have been merged; LoadZXD and LoadFSN look a code
     * up here before merging, and menu item 1 clears it.
     */
    public List<String> listZXD = new ArrayList<String>();


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A negative position comes from taps outside real rows, which have no entry to open.
        if (position < 0) {
            return;
        }

        SalReturnNoticeEntry childModel = adapter.list.get(position);
        // Request code 2 goes to the edit screen, whose result comes back through the else branch
        // of onActivityResult as "EditmodelEntry" or "EditlistmodelEntry".
        Intent intent = SalOutStockToSalReturnStockBillEditActivity.createIntent(context, childModel);
        toActivity(intent, 2);
    }

    /**
     * Holds the stock barcode parsed in afterTextChanged until the user confirms dialog id 20,
     * when onDialogButtonClick copies it onto every row.
     */
    public BarCodeSetting modelStockSetting;

    /**
     * A "(" barcode is first checked by setTextAndMatchMaterial with an empty number; when that
     * returns true the scan is dropped with a beep, otherwise it becomes one entry that
     * SnCheckingBillEntryMerger merges into the list, and a refused merge also beeps.
     */
    private void CompareBarCode(BarCodeSetting info) {
        String Fnumber="";

        if (BillViewHelper.setTextAndMatchMaterial(etEditTextInfo, Fnumber, info, "")) {
            AppUtils.playSound(this, R.raw.didi);
            return;
        }

        SnCheckingBillEntryMerger merger = new SnCheckingBillEntryMerger();
        List<BillEntryModel> listnew = new ArrayList<>();
        BillEntryModel modelnew = merger.createEntryFromBarCode(info);
        listnew.add(modelnew);
        if (merger.mergeEntries(this, list, listnew)) {
            adapter.refresh(list);
            SumQty();
        } else {
            AppUtils.playSound(this, R.raw.didi);
        }


    }

    public static Intent createIntent(Context context, SalReturnNotice model) {
        // Stores the notice under the "model" key that initData reads back.
        return BillViewHelper.newIntentWithSerializable(context, SalOutStockToSalReturnStockBillListActivity.class, "model", model);
    }

    public void LoadFSN(final FPSBarCode fsn) {
        // The input is cleared first, so every outcome below leaves the box ready for the next
        // scan.
        etEditTextInfo.setText("");
        if (!fsn.isSuccess()) {
            AppUtils.playSound(this, R.raw.didi);
            return;
        }

        final String Type = fsn.getFBoxType();
        // Only box type "H", in any case, is looked up; any other type just beeps.
        if (Type.toUpperCase().equals("H")) {

            final String FSN = fsn.getFSN();
            showProgressDialog("正在加载信息...");
            runThread("initData", new Runnable() {
                @Override
                public void run() {

                    TraceHelper.startTrace(FSN, 0, new HttpResponseListener() {
                        @Override
                        public void onHttpResponse(int responseCode, final String response, Exception error) {
                            // The dialog is dismissed before the response is checked, so an empty
                            // response or a failed parse still closes it.
                            dismissProgressDialog();
                            if (response != null && !response.equals("")) {
                                final List<PackingEntry> listScanEntry = AppUtils.parseJsonArray(response, PackingEntry.class);
                                runUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Dialog dlg = null;
                                        etEditTextInfo.setText("");

                                        // The duplicate check runs on the UI thread, the same
                                        // thread that adds to and clears listZXD.
                                        for (int i = 0; i <= listZXD.size() - 1; i++) {
                                            if (listZXD.get(i).equals(FSN)) {
                                                dlg = new AlertDialog(getActivity(), "错误提示", BillViewHelper.newBuilderFrom("").append(FSN).append("重复扫描！").toString(), false, 165, SalOutStockToSalReturnStockBillListActivity.this);
                                                dlg.show();
                                                return;
                                            }
                                        }
                                        if (listScanEntry == null || listScanEntry.size() == 0) {
                                            dlg = new AlertDialog(getActivity(), "错误提示", BillViewHelper.newBuilderFrom("没有找到").append(FSN).toString(), false, 165, SalOutStockToSalReturnStockBillListActivity.this);
                                            dlg.show();
                                            return;
                                        }
                                        // FSN results go through AlertingBillEntryMerger's default merge,
                                        // while packing lists in LoadZXD use SnCheckingBillEntryMerger.
                                        if (new AlertingBillEntryMerger().mergeEntriesDefault(SalOutStockToSalReturnStockBillListActivity.this, list, listScanEntry)) {
                                            // The code is recorded only after a successful merge,
                                            // so a box whose merge was refused can be scanned
                                            // again.
                                            listZXD.add(FSN);
                                            adapter.refresh(list);
                                            SumQty();
                                        }

                                    }
                                });
                            } else {
                                showShortToast(R.string.net_error);
                            }
                        }
                    });
                }
            });
        } else {
            AppUtils.playSound(this, R.raw.didi);
        }
    }

    public void LoadZXD(final String ZXD) {
        // The ZXD code arrives exactly as scanned, including its original letter case.
        showProgressDialog("正在加载装箱单信息...");
        runThread("initData", new Runnable() {
            @Override
            public void run() {

                // The progress dialog is dismissed on every response, including an empty one,
                // which shows a network-error toast and clears the box.
                PackingListTasks.loadPackingEntriesByBillNo(ZXD, 0, new HttpResponseListener() {
                    @Override
                    public void onHttpResponse(int responseCode, final String response, Exception error) {
                        dismissProgressDialog();
                        if (response != null && !response.equals("")) {
                            final List<PackingEntry> listScanEntry = AppUtils.parseJsonArray(response, PackingEntry.class);
                            runUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Dialog dlg = null;
                                    etEditTextInfo.setText("");

                                    // A code already in listZXD is refused with an error dialog
                                    // before any merge; dialog id 165 has no branch in
                                    // onDialogButtonClick, so OK only closes it.
                                    for (int i = 0; i <= listZXD.size() - 1; i++) {
                                        if (listZXD.get(i).equals(ZXD)) {
                                            dlg = new AlertDialog(getActivity(), "错误提示", BillViewHelper.newBuilderFrom("装箱单").append(ZXD).append("重复扫描！").toString(), false, 165, SalOutStockToSalReturnStockBillListActivity.this);
                                            dlg.show();
                                            return;
                                        }
                                    }
                                    if (listScanEntry == null || listScanEntry.size() == 0) {
                                        dlg = new AlertDialog(getActivity(), "错误提示", BillViewHelper.newBuilderFrom("没有找到装箱单").append(ZXD).toString(), false, 165, SalOutStockToSalReturnStockBillListActivity.this);
                                        dlg.show();
                                        return;
                                    }
                                    // On success the code is remembered and the totals refreshed;
                                    // on failure nothing is recorded and the list stays as it was.
                                    if (new SnCheckingBillEntryMerger().mergeEntries(SalOutStockToSalReturnStockBillListActivity.this, list, listScanEntry)) {
                                        listZXD.add(ZXD);
                                        adapter.refresh(list);
                                        SumQty();
                                    }

                                }
                            });
                        } else {
                            showShortToast(R.string.net_error);
                            runUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Clearing the input has to run on the UI thread because this
                                    // callback is not guaranteed to be on it.
                                    etEditTextInfo.setText("");
                                }
                            });
                        }
                    }
                });
            }
        });
    }


    //打印
    public void PrintBill() {
        Boolean IsPrint = true;
        for (int i = 0; i <= list.size() - 1; i++) {
            // Because printBillLabel is on the left of &&, every row is printed even after a
            // failure; IsPrint ends false if any single row failed.
            IsPrint = LabelPrinter.printBillLabel(list.get(i)) && IsPrint;

        }
        // Any failed row shows the failure toast. An empty list leaves IsPrint true, so nothing
        // is shown.
        if (!(IsPrint)) {
            showShortToast("打印失败:该设备不支持打印！");
        }
    }

    /**
     * Makes a validation pass over all rows and then sends only the rows with a positive quantity
     * and a stock number to the server.
     */
    public void SubmitBill() {

        List<BillEntryModel> listnew = new ArrayList<>();
        for (int i = 0; i <= list.size() - 1; i++) {
            // A row with quantity above 0 but an empty stock number stops the whole submit with a
            // toast, while rows with quantity 0 are skipped. With rows (2, "A"), (0, ""), (1, ""),
            // the first row is kept, the second is skipped and the third aborts.
            if (list.get(i).getFQty() > 0 && list.get(i).getFStockId_FNumber().equals("") == true) {
                StringBuilder sb = BillViewHelper.newBuilderFrom("物料(");
                BillViewHelper.showMaterialNameToast(list.get(i), sb, ")的仓库不能为空", this);
                return;
            } else if (list.get(i).getFQty() > 0 && list.get(i).getFStockId_FNumber().equals("") == false) {
                listnew.add(list.get(i));
            }
        }

        // Reached when every row has quantity 0 or less, or the list is empty.
        if (listnew.size() == 0) {
            showShortToast("没有物料可以下推!");
            return;
        }
        showProgressDialog(R.string.sumbiting);

        // Both JSON strings are built on the UI thread before the worker starts, so the worker
        // never reads `list` or `model` while they might change.
        final String modelJson = AppUtils.toJsonString(model);
        final String modelEntryJson = AppUtils.toJsonString(listnew);
        runThread("initData", new Runnable() {
            @Override
            public void run() {
                StockTasks.submitReturnStock(modelJson, modelEntryJson, 0, new HttpResponseListener() {
                    @Override
                    public void onHttpResponse(int responseCode, final String response, Exception error) {
                        dismissProgressDialog();
                        if (response != null && !response.equals("")) {
                            final WebServiceOptResult optResult = AppUtils.parseJsonObject(response, WebServiceOptResult.class);
                            runUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Dialog dialog = null;
                                // On success the dialog uses id 4, so OK returns RESULT_OK with
                                // "EditBill" and closes the screen; on failure id 165 just shows
                                // the server message.
                                if (optResult.getSuccess()) {
                                    dialog = new AlertDialog(SalOutStockToSalReturnStockBillListActivity.this, "提示", optResult.getResult(), false, 4, SalOutStockToSalReturnStockBillListActivity.this);
                                }
                                    else{
                                    dialog = new AlertDialog(SalOutStockToSalReturnStockBillListActivity.this, "错误提示", optResult.getResult(), false, 165, SalOutStockToSalReturnStockBillListActivity.this);
                                }
                                    dialog.show();
                                }
                            });
                        } else {
                            showShortToast(R.string.net_error);
                        }
                    }
                });
            }
        });

    }

    @Override
    public void getListAsync(int index) {
        // Only opens the loading dialog; the rows are fetched by initData, whose UI callback
        // dismisses it.
        showProgressDialog(R.string.loading);

    }

    @Override
    public void initData() {
        super.initData();
        intent = getIntent();
        // A notice that is missing from the intent would leave model null, and the worker below
        // reads model.getFID().
        model = (SalReturnNotice) intent.getSerializableExtra("model");
        runThread("initData", new Runnable() {
            @Override
            public void run() {
                // FID is concatenated into a string because the task takes the bill id as text.
                StockTasks.loadOutStockEntries("" + model.getFID(), 0, new HttpResponseListener() {
                    @Override
                    public void onHttpResponse(int responseCode, final String response, Exception error) {
                        if (response == null || response.equals("")) {
                            showShortToast(R.string.net_error);
                        }
                        final List<SalReturnNoticeEntry> entries = AppUtils.parseJsonArray(response, SalReturnNoticeEntry.class);
                        runUiThread(new Runnable() {

                            @Override
                            public void run() {
                                dismissProgressDialog();
                                // Page index 1 goes to onLoadSucceed, which reaches setList and so
                                // SumQty.
                                onLoadSucceed(1, entries);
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
            public void onClick(View v) {
                QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult result) {
                        // Putting the result into the input fires the text watcher; in
                        // external-keyboard mode a NEWLINE is appended, because afterTextChanged
                        // waits for one before it acts.
                        etEditTextInfo.setText(result.getContent() + (BillViewHelper.booleanFromString("IsExternalKeyboard", false) ? BarCodeHelper.NEWLINE : ""));
                    }
                });
            }
        });
        findViewById(R.id.btn_print).setOnClickListener(new View.OnClickListener(){
        @Override
        public void onClick(View v){
            SalOutStockToSalReturnStockBillListActivity.this.PrintBill();
        }
        });
        findViewById(R.id.btn_Option).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 10 is the one onActivityResult uses for this menu.
                BillViewHelper.showBottomMenu(context, Fun_Items, "INTENT_TITLE", "功能选项", SalOutStockToSalReturnStockBillListActivity.this, 10, false);
            }
        });
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The submit button's own id is the dialog id, so confirming routes to SubmitBill.
                new AlertDialog(context, "提示", "你确认要提交表单吗？(数量为0的物料不下推)", true, R.id.btn_submit, SalOutStockToSalReturnStockBillListActivity.this).show();
            }
        });

        etEditTextInfo.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                inputedString = StringUtils.getTrimmedString(s);

                // The clear button shows only while the trimmed input is not empty.
                if (StringUtils.isNotEmpty(inputedString, true)) {
                    ivEditTextInfoClear.setVisibility(View.VISIBLE);
                } else {
                    ivEditTextInfoClear.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                String info = s.toString();
                // An empty string is skipped, so clearing the box in code never starts a new
                // dispatch.
                if (info.equals("")) return;
                boolean rfidscan = BillViewHelper.booleanFromString("IsExternalKeyboard", false);
                // In external-keyboard mode, characters arrive one at a time, so nothing is parsed
                // until the scan is complete.
                if (rfidscan) {
                    // external keyboards finish a scan with a line break
                    if (!info.endsWith(BarCodeHelper.NEWLINE)) return;

                    // Only the part before the line break is kept, which drops the terminator and
                    // anything after it.
                    info = BarCodeHelper.firstLine(info);
                }

                // Checks run in order: stock prefix, then "ZXD" packing list, then "(" item
                // barcode; any other text is reported as unrecognised.
                if (BillViewHelper.startsWithStockPrefix(WmsApplication.instance, info)) {
                    modelStockSetting = BarCodeHelper.parseBarCode(info);
                    String name = modelStockSetting.getFStockId_FName();
                    // A location id above 0 means the barcode also names a location, which is
                    // added to the confirmation text.
                    if (modelStockSetting.getFStockLocId() > 0) {
                        StringBuilder sb = BillViewHelper.newBuilderConcat(name, " 仓位更改为 ");
                        name = BillViewHelper.appendStockLocName(modelStockSetting, sb);
                    }

                    // Dialog id 20 makes onDialogButtonClick apply modelStockSetting to all rows.
                    new AlertDialog(context, "提示", BillViewHelper.concatThree("你确认要把全部的仓库更改为", name, "？"), true, 20, SalOutStockToSalReturnStockBillListActivity.this).show();
                } else if (info.toUpperCase().startsWith("ZXD")) {
                    LoadZXD(info);
                }
                else if (info.startsWith("(")) {
                    BarCodeSetting myModel = BarCodeHelper.parseBarCode(info);
                    CompareBarCode(myModel);
                } else {
                    showShortToast("无法识别的条码");
                    // Without an external keyboard the text is left so the user can correct it by
                    // hand.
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
    public void initView() {
        super.initView();
        tvSumDesc = (TextView) findViewById(R.id.tvSumDesc);

        etEditTextInfo = (EditText) findViewById(R.id.etEditTextInfo);
        ivEditTextInfoClear = (View) findViewById(R.id.ivEditTextInfoClear);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed child screens change nothing, so no refresh is needed.
        if (resultCode != RESULT_OK) return;
        if (requestCode == 10) {
            // A menu result without data, or with an id outside Fun_Items, is ignored.
            if (data == null) return;
            int item_id = data.getIntExtra("RESULT_ITEM_ID", -1);
            if (item_id < 0 || item_id >= Fun_Items.length) {
                return;
            }
            if (item_id == 0) {
                // Builds the text "number(name)" from the stored default stock for the
                // confirmation message.
                String defaultStockStr = BillViewHelper.concatStrings4(AppConfig.getString("UserStockFNumber"), "(", AppConfig.getString("UserStockFName"), ")");
                // The location part is added only when FIsOpenLocation is "1".
                if (AppConfig.getString("FIsOpenLocation").equals("1"))
                {
                    StringBuilder sb = BillViewHelper.newBuilderConcat(defaultStockStr, "仓位为");
                    defaultStockStr = BillViewHelper.appendLookupValues("UserStockLocFNumber", sb, "(", "UserStockLocFName", ")");
                }
                // Returns early: rows change only after the user confirms, through the btn_Option
                // branch of onDialogButtonClick.
                new AlertDialog(context, "提示", BillViewHelper.concatThree("你确认要把全部的仓库更改为", defaultStockStr, "？"), true, R.id.btn_Option, SalOutStockToSalReturnStockBillListActivity.this).show();
                return;
            } else if (item_id == 1) {//清空并扫描录入
                // Sets every row's quantity to 0 so scanning can start again, and forgets the
                // merged packing lists so they can be scanned again.
                for (int i = 0; i <= list.size() - 1; i++) {
                    list.get(i).setFQty(0d);
                    listZXD.clear();
                }
            } else if (item_id == 2) {//填充数量
                // There is no i++ here; the loop moves on by the index that copyQtySum returns.
                for (int i = 0; i <= list.size() - 1; ) {
                    i = BillViewHelper.copyQtySum(list.get(i), list.get(i), i, 1);
                }
            } else if (item_id == 3) {//打印
            PrintBill();
            return;
            }

        } else {
            // Results from the edit screen (request 2) and from a search screen both name their
            // kind in the "ControlId" extra.
            Bundle bundle = data.getExtras();
            String controlId = bundle.getString("ControlId");
            // A search result is put into the input, which sends it through the same dispatch as a
            // scan.
            if (controlId.equals("SearchWord")) {
                String name = bundle.getString("result");
                etEditTextInfo.setText(name);
                return;
            } else if (controlId.equals("EditmodelEntry")) {
                SalReturnNoticeEntry childModel = (SalReturnNoticeEntry) bundle.getSerializable("modelEntry");
                for (int i = 0; i <= list.size() - 1; i++) {
                    // Only the first row with the same FGuidID is replaced.
                    if (list.get(i).getFGuidID().equals(childModel.getFGuidID())) {
                        list.set(i, childModel);
                        break;
                    }
                }
            } else
                if (controlId.equals("EditlistmodelEntry")) {
                    // Every row whose FEntryID matches the first returned row is replaced by the
                    // whole returned list, which is inserted where the earliest match was.
                    ArrayList<SalReturnNoticeEntry> listChildModel = (ArrayList<SalReturnNoticeEntry>) bundle.getSerializable("listmodel");
                    int pos = list.size() - 1, findpos = 0;
                    // Walking backwards keeps the indices still to visit valid after each remove,
                    // and findpos ends at the lowest match. Rows [a:E1, b:E2, c:E2, d:E3] with
                    // returned [x, y] for E2 remove 2 and then 1, leaving findpos 1.
                    for (; pos >= 0; pos--) {
                        if (list.get(pos).getFEntryID() == listChildModel.get(0).getFEntryID()) {
                            list.remove(pos);
                            findpos = pos;
                        }
                    }
                    // Inserting at the same index in reverse keeps the returned order, so the
                    // example above gives [a, x, y, d]. With no match, findpos stays 0 and the
                    // rows are added at the top.
                    for (pos = listChildModel.size() - 1; pos >= 0; pos--) {
                        list.add(findpos, listChildModel.get(pos));
                    }
                } else {
                    return;
                }
        }
        // Shared tail for menu items 1 and 2 and both edit results, so the list and totals show
        // the change.
        adapter.refresh(list);
        SumQty();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sal_outstock_to_sal_return_stock_bill_list, this);

        // initView must bind the views before initData and initEvent use etEditTextInfo and
        // tvSumDesc.
        initView();
        initData();
        initEvent();
        onRefresh();
    }

    @Override
    public void onDialogButtonClick(int dialogButtonId, boolean okOrCancel) {
        // Cancelling any dialog clears the input, so a refused scan or stock change must be
        // scanned again.
        if (!okOrCancel) {
            try {
                etEditTextInfo.setText("");
            } catch (Exception ex) {
            }
            return;
        }
        // Id 4 is used both by the exit confirmation and by a successful submit: the caller gets
        // RESULT_OK with ControlId "EditBill", and the screen closes.
        if (4 == dialogButtonId) {
            Intent intent = BillViewHelper.emptyIntentFrom(this);

            Bundle bundle = new Bundle();
            bundle.putString("ControlId", "EditBill");
            intent.putExtras(bundle);
            getActivity().setResult(RESULT_OK, intent);
            onBackPressed();
        }
        else if (R.id.btn_Option == dialogButtonId)
        {
            // With no default stock id saved (null or 0), no row is changed.
            if(AppConfig.getLong("UserStockFId")==null||AppConfig.getLong("UserStockFId")==0){
                showShortToast(R.string.not_default_stock_error);
                return;
            }
            for (int i = 0; i <= list.size() - 1; i++)
            {
                BillViewHelper.setStockIdFromText("UserStockFId", list.get(i));
                list.get(i).setFStockId_FNumber(AppConfig.getString("UserStockFNumber"));

                // When the helper returns true, the saved default location is copied and the
                // location flag set; otherwise any location on the row is cleared.
                if (BillViewHelper.setStockIdNameAndMatch("UserStockFName", list.get(i), "FIsOpenLocation", "1"))
                {
                    BillViewHelper.setStockLocIdFromText("UserStockLocFId", list.get(i));
                    list.get(i).setFStockLocId_FNumber(AppConfig.getString("UserStockLocFNumber"));
                    list.get(i).setFStockLocId_FName(AppConfig.getString("UserStockLocFName"));
                    list.get(i).setFIsOpenLocation(true);
                } else
                {
                    list.get(i).setFStockLocId(0L);
                    list.get(i).setFStockLocId_FNumber("");
                    list.get(i).setFStockLocId_FName("");
                    list.get(i).setFIsOpenLocation(false);
                }
            }
            // Refreshes only the adapter, because a stock change leaves quantities and totals the
            // same.
            etEditTextInfo.setText("");
            adapter.refresh(list);// 更新仓库
        }
        else if(20==dialogButtonId){
            for(int i=0;i<=list.size()-1;i++)
            {
                list.get(i).setFStockId(modelStockSetting.getFStockId());
                list.get(i).setFStockId_FNumber(modelStockSetting.getFStockId_FNumber());
                list.get(i).setFStockId_FName(modelStockSetting.getFStockId_FName());

                // As with the default stock, a location id of 0 or less clears the row's location
                // instead of copying it.
                if (modelStockSetting.getFStockLocId() > 0)
                {
                    list.get(i).setFStockLocId(modelStockSetting.getFStockLocId());
                    list.get(i).setFStockLocId_FNumber(modelStockSetting.getFStockLocId_FNumber());
                    list.get(i).setFStockLocId_FName(modelStockSetting.getFStockLocId_FName());
                    list.get(i).setFIsOpenLocation(true);
                } else
                {
                    list.get(i).setFStockLocId(0L);
                    list.get(i).setFStockLocId_FNumber("");
                    list.get(i).setFStockLocId_FName("");
                    list.get(i).setFIsOpenLocation(false);
                }
            }
            adapter.refresh(list);// 更新仓库
            etEditTextInfo.setText("");
        }
        else if (R.id.btn_submit == dialogButtonId) {
            SubmitBill();
        }
    }

    @Override
    public void setList(List<SalReturnNoticeEntry> list) {
        // The provider builds the card adapter on first use and later refreshes it with the list
        // passed in here.
        setList(new AdapterProvider<SalReturnStockCardAdapter>() {
            @Override
            public SalReturnStockCardAdapter createAdapter() {
                return new SalReturnStockCardAdapter(context);
            }

            @Override
            public void refreshAdapter() {
                adapter.refresh(list);
            }
        });
        // Totals are recomputed each time a page of entries is set.
        SumQty();

    }

    /**
     * The actual total adds every row's quantity, but the required total counts each FEntryID only
     * once, because split rows share one entry's required quantity. Rows (E1 qty 3, must 5), (E1
     * qty 2, must 5) and (E2 qty 4, must 4) give a required total of 9 and an actual total of 9.
     */
    public void SumQty() {
        if (list == null) return;
        BigDecimal sumIn = new BigDecimal(0), sumMustIn = new BigDecimal(0);

        Map<String, String> mapOrderID = new HashMap<String, String>();
        for (int i = 0; i <= list.size() - 1; i++) {
            // Quantities are added as BigDecimal values built from strings, so the totals carry no
            // double rounding.
            sumIn = sumIn.add(new BigDecimal(BillViewHelper.qtyString(list.get(i))));
            // The map is used only as a set of FEntryID values already counted.
            if (!mapOrderID.containsKey("" + list.get(i).getFEntryID())) {
                mapOrderID.put("" + list.get(i).getFEntryID(), "" + list.get(i).getFEntryID());
                sumMustIn = sumMustIn.add(new BigDecimal(BillViewHelper.allMustQtyString(list.get(i))));//应退数量
            }
        }
        tvSumDesc.setText("应退:" + sumMustIn + " 实退:" + sumIn);
        // Red marks any difference, either short or over; an exact match uses the main colour.
        tvSumDesc.setTextColor(sumIn.compareTo(sumMustIn) != 0 ? getResources().getColor(R.color.red) : getResources().getColor(R.color.main_color));
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {

                // The back key asks first; confirming id 4 returns "EditBill" to the caller and
                // closes the screen, the same as after a submit.
                new AlertDialog(context, "提示", "你确认不提交直接退出？", true, 4, this).show();
                return true;
            }

            default:
                return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public void onReturnClick(View view) {
        // The return button leads to the same confirmation as the back key.
        new AlertDialog(context, "提示", "你确认不提交直接退出？", true, 4, this).show();
    }

    @Override
    public void onDragBottom(boolean isbottom) {

    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true consumes the long press without any action, so it does not fall through
        // to a click.
        return true;
    }
}
