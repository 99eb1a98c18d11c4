/*
 * Screen that loads the rows of a purchase-return bill from one of three source bill types, lets
 * the user fill quantities by scanning barcodes, and submits the rows that have a positive
 * quantity. initData queries the rows and hands them to the base list through onLoadSucceed, and
 * setList then builds the card adapter. Every scan ends up as text in etEditTextInfo, and its
 * TextWatcher sends it to a stock change, LoadZXD or CompareBarCode; each of these merges into
 * list and calls SumQty. Every confirmation dialog reports back to onDialogButtonClick with a
 * request code, and the function menu and edit screens reply through onActivityResult. Shared
 * state between these steps is list, EditmodelEntry, modelStockSetting and listZXD.
 */
package com.hj.wms.activity;

import app.config.AppConfig;
import app.util.StringUtils;
import zuo.biao.library.base.BaseListActivity;
import zuo.biao.library.base.BaseView;
import zuo.biao.library.ui.AlertDialog;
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

import app.barcode.BarCodeHelper;
import app.barcode.SnCheckingBillEntryMerger;
import app.barcode.LabelPrinter;
import app.barcode.ScreenLimits;
import app.adapter.PurchaseReturnEntryCardAdapter;
import app.bill.helper.BillViewHelper;
import app.json.AppUtils;
import app.task.BillQueryLauncher;
import app.task.FormTasks;
import app.task.PackingListTasks;
import app.task.PurchaseTasks;
import app.task.TraceHelper;
import app.callback.AdapterProvider;
import app.callback.DragListener;
import app.callback.HttpResponseListener;


import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.BarCodeSetting;
import com.hj.wms.model.BillModel;
import com.hj.wms.model.FPSBarCode;
import com.hj.wms.model.PackingEntry;
import com.hj.wms.model.PurMrapp;
import com.hj.wms.model.PurMrappEntry;
import com.hj.wms.model.WebServiceOptResult;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 采购退料清单
 */
public class PurMrbBillListActivity extends BaseListActivity<PurMrappEntry, ListView, PurchaseReturnEntryCardAdapter> implements DragListener, AlertDialog.OnDialogButtonClickListener {

    /**
     * Footer labels for the summed must-return and actual-return quantities; only SumQty writes
     * them.
     */
    public TextView tvSumFMustQty;
    public TextView tvSumFQty;

    /**
     * Bill header passed in by createIntent under the extra "model". Its FID keys the row query,
     * and the whole header is serialized as the header JSON on submit.
     */
    public PurMrapp model = null;
    /**
     * Picks the backend for both loading and submitting. Only "PUR_MRAPP", "STK_InStock" and
     * "PUR_ReceiveBill" have switch branches, so any other value loads nothing and submits
     * nothing.
     */
    public String PushBillType = "";
    public int range = 0;
    /**
     * Row that a pending delete or copy dialog acts on. The card click handler sets it before the
     * dialog is shown, and onDialogButtonClick reads it back when the user confirms.
     */
    public PurMrappEntry EditmodelEntry = null;
    /**
     * Scan input box. The camera scanner, an external keyboard and the search reply all write
     * here, and its TextWatcher parses each complete value.
     */
    public EditText etEditTextInfo;
    public View ivEditTextInfoClear;
    /**
     * Latest text of the input box, refreshed on every change and used to show or hide the clear
     * button.
     */
    public String inputedString;
    /**
     * Packing-list numbers and serial numbers already merged into the rows, kept so that a second
     * scan of the same value is refused. A value is added only after its merge succeeds, and the
     * clear-and-rescan menu item empties the set.
     */
    public List<String> listZXD = new ArrayList<>();
    /**
     * Stock barcode parsed from the last stock scan. It is held until the user confirms the change
     * dialog (request code 20), which copies its stock and location to every row.
     */
    public BarCodeSetting modelStockSetting;

    @Override
    public void initView() {
        super.initView();
        tvSumFMustQty = (TextView) this.findViewById(R.id.tvSumFMustQty);
        tvSumFQty = (TextView) this.findViewById(R.id.tvSumFQty);
        this.etEditTextInfo = (EditText) this.findViewById(R.id.etEditTextInfo);
        this.ivEditTextInfoClear = this.findViewById(R.id.ivEditTextInfoClear);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: views must be bound before initData sets the title and before
        // initEvent attaches listeners, and onRefresh runs last.
        setContentView(R.layout.activity_common_bill_list, this);
        initView();
        initData();
        initEvent();
        onRefresh();
    }

    /**
     * Reads the header and bill type from the intent, then queries the bill's rows on a worker
     * thread. Each branch calls a different backend with the header FID and page 0 and parses the
     * reply into PurMrappEntry rows. It then hands them to onLoadSucceed as page 1 on the UI
     * thread, where the progress dialog opened by getListAsync is also dismissed.
     */
    @Override
    public void initData() {
        super.initData();
        this.intent = getIntent();
        this.model = (PurMrapp) this.intent.getSerializableExtra("model");
        this.PushBillType = intent.getStringExtra("PushBillType");
        this.tvBaseTitle.setText("采购退料单");
        runThread("initData", new Runnable() {
            @Override
            public void run() {
                switch (PushBillType) {
                    case "PUR_MRAPP":
                        PurchaseTasks.runPurchaseQuery(model.getFID() + "", 0, new HttpResponseListener() {
                            @Override
                            public void onHttpResponse(int responseCode, final String text, Exception error) {
                                if (text == null || text.equals("")) {
                                    showShortToast(R.string.net_error);
                                }
                                final List<PurMrappEntry> list = AppUtils.parseJsonArray(text, PurMrappEntry.class);
                                runUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissProgressDialog();
                                        onLoadSucceed(1, list);
                                    }
                                });
                            }
                        });
                        break;
                    case "STK_InStock":
                        FormTasks.startFirstPageLoad(model.getFID() + "", 0, new HttpResponseListener() {
                            @Override
                            public void onHttpResponse(int responseCode, final String text, Exception error) {
                                if (text == null || text.equals("")) {
                                    showShortToast(R.string.net_error);
                                }
                                final List<PurMrappEntry> list = AppUtils.parseJsonArray(text, PurMrappEntry.class);
                                runUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissProgressDialog();
                                        onLoadSucceed(1, list);
                                    }
                                });
                            }
                        });
                        break;
                    case "PUR_ReceiveBill":
                        BillQueryLauncher.loadReceiveBillEntries(model.getFID() + "", 0, new HttpResponseListener() {
                            @Override
                            public void onHttpResponse(int responseCode, final String text, Exception error) {
                                if (text == null || text.equals("")) {
                                    showShortToast(R.string.net_error);
                                }
                                final List<PurMrappEntry> list = AppUtils.parseJsonArray(text, PurMrappEntry.class);
                                runUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissProgressDialog();
                                        onLoadSucceed(1, list);
                                    }
                                });
                            }
                        });
                        break;
                }
            }
        });
    }

    /**
     * Installs the card adapter through the base class's provider. createAdapter builds the
     * adapter with the row-button handlers, and refreshAdapter pushes the given rows into it.
     * Totals are recomputed afterwards so the footer matches the loaded rows.
     */
    @Override
    public void setList(final List<PurMrappEntry> list) {
        setList(new AdapterProvider<PurchaseReturnEntryCardAdapter>() {
            @Override
            public PurchaseReturnEntryCardAdapter createAdapter() {
                PurchaseReturnEntryCardAdapter TempAdapter = new PurchaseReturnEntryCardAdapter(context);
                TempAdapter.onViewClickListener = new BaseView.OnViewClickListener() {
                    @Override
                    public void onViewClick(BaseView item, View view) {
                        Dialog confirmDialog = null;
                        // Stored before the switch so that the confirmed dialog, the edit screen
                        // and the print call all act on the tapped row.
                        PurMrbBillListActivity.this.EditmodelEntry = (PurMrappEntry) item.data;
                        switch (view.getId()) {
                            case R.id.btn_delete:
                                // Delete and copy only ask for confirmation here. The change
                                // itself happens in onDialogButtonClick, which receives the button
                                // id as the request code.
                                confirmDialog = new AlertDialog(context, "提示", "你确认要删除当前行吗？", true, R.id.btn_delete, PurMrbBillListActivity.this);
                                break;
                            case R.id.btn_copy:
                                confirmDialog = new AlertDialog(context, "提示", "你确认要复制当前行吗？", true, R.id.btn_copy, PurMrbBillListActivity.this);
                                break;
                            case R.id.btn_edit:
                                // Request code 2 sends the edit screen's reply to the else branch
                                // of onActivityResult, which replaces or deletes the row with the
                                // same FGuidID.
                                Intent intent = PurMrbBillEditActivity.createIntent(context, EditmodelEntry);
                                toActivity(intent, 2);
                                break;
                            case R.id.btn_print:
                                // Prints this row's label right away; a false result is reported
                                // as a device without printing support.
                                Boolean ok = LabelPrinter.printBillLabel(EditmodelEntry);
                                if (!ok) {
                                    showShortToast("打印失败:该设备不支持打印！");
                                }
                                break;
                        }
                        if (confirmDialog != null) {
                            confirmDialog.show();
                        }
                    }
                };
                return TempAdapter;
            }

            @Override
            public void refreshAdapter() {
                adapter.refresh(list);
            }
        });
        SumQty();
    }

    @Override
    public void getListAsync(int pageIndex) {
        showProgressDialog(R.string.loading);
    }

    @Override
    public Activity getActivity() {
        return this;
    }


    //扫描装箱单，加载装箱单明细信息
    public void LoadZXD(String FBillNo) {
        // Fetches the entries of a scanned packing list and merges them into the rows, clearing
        // the box on every outcome so the next scan starts empty. A number already in listZXD, or
        // a list with no entries, raises an error dialog with request code 165, which
        // onDialogButtonClick ignores when confirmed. Otherwise SnCheckingBillEntryMerger merges
        // the entries. Only a true result records the number and refreshes the list and totals.
        showProgressDialog("正在加载装箱单信息...");
        runThread("initData", new Runnable() {
            @Override
            public void run() {
                PackingListTasks.loadPackingEntriesByBillNo(FBillNo, 0, new HttpResponseListener() {
                    @Override
                    public void onHttpResponse(int responseCode, final String text, Exception error) {
                        dismissProgressDialog();
                        if (text == null || text.equals("")) {
                            showShortToast(R.string.net_error);
                            // Clearing the box happens on the UI thread, so the failed number can
                            // be scanned again.
                            runUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    etEditTextInfo.setText("");
                                }
                            });
                            return;
                        }
                        final List<PackingEntry> listScanEntry = AppUtils.parseJsonArray(text, PackingEntry.class);
                        runUiThread(new Runnable() {
                            @Override
                            public void run() {
                                etEditTextInfo.setText("");
                                Boolean btag = false;
                                // Linear search for an earlier merge of the same value. The
                                // comparison is exact, so "zxd1" and "ZXD1" count as different
                                // even though the dispatch accepts the ZXD prefix in any case.
                                for (int i = 0; i <= listZXD.size() - 1; i++) {
                                    if (listZXD.get(i).equals(FBillNo)) {
                                        btag = true;
                                        break;
                                    }
                                }
                                if (btag) {
                                    new AlertDialog(getActivity(), "错误提示",
                                            BillViewHelper.newBuilderFrom("装箱单")
                                                    .append(FBillNo).append("重复扫描！").toString(),
                                            false, 165, PurMrbBillListActivity.this).show();
                                } else if (listScanEntry == null || listScanEntry.size() == 0) {
                                    new AlertDialog(getActivity(), "错误提示",
                                            BillViewHelper.newBuilderFrom("没有找到装箱单")
                                                    .append(FBillNo).toString(),
                                            false, 165, PurMrbBillListActivity.this).show();
                                } else {
                                    SnCheckingBillEntryMerger merger = new SnCheckingBillEntryMerger();
                                    // On a false result nothing is recorded, so the same packing
                                    // list can be scanned again.
                                    if (merger.mergeEntries(PurMrbBillListActivity.this, list, listScanEntry)) {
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

    //扫描fSN序列号，加载装箱明细
    public void LoadFSN(FPSBarCode modelFSN) {
        // Handles a parsed serial-number barcode. Only a successful parse whose box type is "H"
        // (in any case) is traced; anything else just plays the warning sound. The trace reply is
        // parsed as PackingEntry rows and merged like a packing list. The serial number itself is
        // the duplicate key in listZXD, so packing-list numbers and serial numbers share one set.
        etEditTextInfo.setText("");
        if (modelFSN.isSuccess()) {
            if (modelFSN.getFBoxType().toUpperCase().equals("H")) {
                String FSN = modelFSN.getFSN();
                showProgressDialog("正在加载信息...");
                runThread("initData", new Runnable() {
                    @Override
                    public void run() {
                        TraceHelper.startTrace(FSN, 0, new HttpResponseListener() {
                            @Override
                            public void onHttpResponse(int responseCode, final String text, Exception error) {
                                dismissProgressDialog();
                                if (text == null || text.equals("")) {
                                    showShortToast(R.string.net_error);
                                    return;
                                }
                                final List<PackingEntry> listScanEntry = AppUtils.parseJsonArray(text, PackingEntry.class);
                                runUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        etEditTextInfo.setText("");
                                        Boolean btag = false;
                                        for (int i = 0; i <= listZXD.size() - 1; i++) {
                                            if (listZXD.get(i).equals(FSN)) {
                                                btag = true;
                                                break;
                                            }
                                        }
                                        if (btag) {
                                            new AlertDialog(getActivity(), "错误提示", FSN + "重复扫描！", false,
                                                    165, PurMrbBillListActivity.this).show();
                                        } else if (listScanEntry == null || listScanEntry.size() == 0) {
                                            new AlertDialog(getActivity(), "错误提示",
                                                    BillViewHelper.newBuilderFrom("没有找到")
                                                            .append(FSN).toString(),
                                                    false, 165, PurMrbBillListActivity.this).show();
                                        } else {
                                            SnCheckingBillEntryMerger merger = new SnCheckingBillEntryMerger();
                                            if (merger.mergeEntries(PurMrbBillListActivity.this, list, listScanEntry)) {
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

            } else {
                AppUtils.playSound(this, R.raw.didi);
            }

        } else {
            AppUtils.playSound(this, R.raw.didi);
        }
    }

    //单个条码扫描录入
    private void CompareBarCode(BarCodeSetting modelBar) {
        // Handles a single material barcode. When the helper call returns true, the scan is
        // rejected with the warning sound and nothing is merged. Otherwise one entry is built from
        // the barcode and merged into the rows, and a failed merge also plays the sound.
        if (BillViewHelper.setTextAndMatchMaterial(etEditTextInfo, "", modelBar, "")) {
            AppUtils.playSound(this, R.raw.didi);
        } else {
            SnCheckingBillEntryMerger merger = new SnCheckingBillEntryMerger();
            // The single entry is wrapped in a list because mergeEntries takes the same list form
            // used for packing-list entries.
            List entries = new ArrayList<PurMrappEntry>();
            entries.add(merger.createEntryFromBarCode(modelBar));
            if (merger.mergeEntries(this, list, entries)) {
                adapter.refresh(list);
                SumQty();
            } else {
                AppUtils.playSound(this, R.raw.didi);
            }
        }
    }

    //打印
    public void PrintBill() {
        // Any failed row shows the toast. An empty list shows no toast.
        Boolean ok = true;
        // Every row is printed even after a failure because the print call sits on the left of &&.
        // Writing ok && print would skip the remaining rows once ok turned false.
        for (int i = 0; i <= list.size() - 1; i++) {
            ok = LabelPrinter.printBillLabel(list.get(i)) && ok;
        }
        if (!ok) {
            showShortToast("打印失败:该设备不支持打印！");
        }
    }

    /**
     * Wires the scan button, the function menu, submit, the input box and its clear button. Every
     * scan path ends in etEditTextInfo, so afterTextChanged is the single place where barcodes are
     * parsed.
     */
    @Override
    public void initEvent() {

        findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult result) {
                        // In external-keyboard mode the scanned text gets a trailing newline, so
                        // afterTextChanged treats it like a keyboard scan, which it only accepts
                        // once that newline arrives.
                        etEditTextInfo.setText(result.getContent() + (BillViewHelper.booleanFromString("IsExternalKeyboard", false) ? BarCodeHelper.NEWLINE : ""));
                    }
                });
            }
        });

        //功能选项
        findViewById(R.id.btn_Option).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen item comes back in onActivityResult under request code 10 as
                // RESULT_ITEM_ID, an index into Fun_Items.
                BillViewHelper.showBottomMenu(context, Fun_Items, "INTENT_TITLE", "功能选项", PurMrbBillListActivity.this, 10, false);
            }
        });
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation reaches onDialogButtonClick under the submit button's id, which
                // then calls SubmitBill.
                AlertDialog confirmDialog = new AlertDialog(context, "提示", "你确认要提交表单吗？(数量为0的物料不下推)", true, R.id.btn_submit, PurMrbBillListActivity.this);
                confirmDialog.show();
            }
        });
        //解析扫描或输入的条码
        this.etEditTextInfo.addTextChangedListener(new TextWatcher() {
            /**
             * 编辑框的内容发生改变之前的回调方法
             */
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                PurMrbBillListActivity.this.inputedString = StringUtils.getString(s);
                PurMrbBillListActivity.this.ivEditTextInfoClear
                        .setVisibility(StringUtils.isNotEmpty(PurMrbBillListActivity.this.inputedString, true) ? View.VISIBLE : View.GONE);

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Empty text returns at once. This matters because every handler clears the box
                // with setText(""), which fires this callback again.
                String testnull = s.toString();
                if (testnull.equals("")) {
                    return;
                }
                // With an external keyboard, characters arrive one at a time, so parsing waits for
                // the terminating newline and then uses only the first line. Without that mode,
                // the text is parsed after each change.
                if (BillViewHelper.booleanFromString("IsExternalKeyboard", false)) {
                    if (testnull.endsWith(BarCodeHelper.NEWLINE)) {
                        testnull = BarCodeHelper.firstLine(testnull);
                    } else {
                        return;
                    }
                }
                // Dispatch order: stock barcodes first, then packing-list numbers starting with
                // ZXD in any case, then material barcodes starting with "(". A stock scan changes
                // no rows yet; it stores the parsed setting and asks for confirmation under
                // request code 20.
                if (BillViewHelper.startsWithStockPrefix(WmsApplication.instance, testnull)) {
                    modelStockSetting = BarCodeHelper.parseBarCode(testnull);
                    //修改仓库的弹出确认框
                    String msg = modelStockSetting.getFStockId_FName();
                    // A location id above zero means the stock barcode also names a location, so
                    // the prompt mentions it too. For example, location id 5 adds the location
                    // name after the stock name.
                    if (modelStockSetting.getFStockLocId() > 0) {
                        msg = BillViewHelper.appendStockLocName(modelStockSetting,
                                BillViewHelper.newBuilderConcat(msg, " 仓位更改为 "));
                    }
                    AlertDialog confirmDialog = new AlertDialog(context, "提示",
                            BillViewHelper.concatThree("你确认要把全部的仓库更改为",
                                    msg,
                                    "？"),
                            true, 20, PurMrbBillListActivity.this);
                    confirmDialog.show();
                } else if (testnull.toUpperCase().startsWith("ZXD")) {
                    LoadZXD(testnull);
                } else if (testnull.startsWith("(")) {
                    BarCodeSetting BarCodeModel = BarCodeHelper.parseBarCode(testnull);
                    CompareBarCode(BarCodeModel);
                } else {
                    showShortToast("无法识别的条码");
                    // In external-keyboard mode the unrecognised value is cleared so the next scan
                    // is not appended to it.
                    if (BillViewHelper.booleanFromString("IsExternalKeyboard", false)) {
                        etEditTextInfo.setText("");
                    }
                }
            }
        });
        //EditText右边清除按钮
        this.ivEditTextInfoClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PurMrbBillListActivity.this.etEditTextInfo.setText("");
            }
        });

    }

    /**
     * Menu labels whose array index is the item id handled in onActivityResult: 0 sets the default
     * stock, 1 clears quantities for rescanning, 2 fills quantities and 3 prints.
     */
    public static final String[] Fun_Items = {"设置默认仓库", "清空并扫描录入", "填充数量", "打印"};

    /**
     * Single callback for every AlertDialog on this screen. A negative answer clears the input box
     * for any request code, so cancelling a stock-change prompt also discards the scanned text.
     */
    @Override
    public void onDialogButtonClick(int requestCode, boolean isPositive) {

        if (!isPositive) {
            etEditTextInfo.setText("");
            return;
        }
        // Request codes tie each AlertDialog to its branch here: 4 is exit or submit success, 20
        // is a scanned stock barcode, and the button ids are row or submit actions. 165 is used
        // for error dialogs and has no branch, so confirming one does nothing.
        if (4 == requestCode) {
            // Code 4 returns RESULT_OK with ControlId "EditBill" and leaves the screen. The exit
            // prompt and a successful submit both use this code, so confirming the submit result
            // also closes the screen.
            Intent data = BillViewHelper.emptyIntentFrom(this);
            Bundle mBundle = new Bundle();
            mBundle.putString("ControlId", "EditBill");
            data.putExtras(mBundle);
            setResult(Activity.RESULT_OK, data);
            onBackPressed();
        } else if (ScreenLimits.screenWidth == requestCode) {
            if (AppConfig.getLong("UserStockFId") == null || AppConfig.getLong("UserStockFId") == 0L) {
                showShortToast(R.string.not_default_stock_error);
                return;
            }
            for (int i = 0; i <= list.size() - 1; i++) {
                list.get(i).setFStockId(AppConfig.getLong("UserStockFId"));
                list.get(i).setFStockId_FNumber(AppConfig.getString("UserStockFNumber"));
                // When the helper call returns true, the row takes the configured default location
                // and has location switched on. Otherwise all location fields are reset, so no
                // location from an earlier stock stays behind.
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
        } else if (20 == requestCode) {
            for (int i = 0; i <= list.size() - 1; i++) {
                // Copies the confirmed stock barcode to every row. The location is copied only
                // when its id is above zero and cleared otherwise, which matches the wording of
                // the prompt built in afterTextChanged.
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
            etEditTextInfo.setText("");
        } else if (R.id.btn_submit == requestCode) {
            SubmitBill();
        } else if (R.id.btn_delete == requestCode) {
            // Rows are matched by FGuidID rather than by position, and only the first match is
            // removed.
            for (int i = 0; i <= list.size() - 1; i++) {
                if (list.get(i).getFGuidID().equals(EditmodelEntry.getFGuidID())) {
                    list.remove(i);
                    break;
                }
            }
            adapter.refresh(list);
            SumQty();
        } else if (R.id.btn_copy == requestCode) {
            // The copy is inserted right after the matched row. For example, a tapped row at index
            // 2 gets its copy at index 3. Index stays 0 when no row matches, which puts the copy
            // at position 1.
            int Index = 0;
            for (int i = 0; i <= list.size() - 1; i++) {
                if (list.get(i).getFGuidID().equals(EditmodelEntry.getFGuidID())) {
                    Index = i;
                    break;
                }
            }
            PurMrappEntry entry = (PurMrappEntry) AppUtils.copyEntryAsNewRow(EditmodelEntry);
            list.add(Index + 1, entry);
            adapter.refresh(list);
            SumQty();
        }
    }

    /**
     * Builds the launch intent with the header under "model" and the bill type under
     * "PushBillType", the two extras that initData reads.
     */
    public static Intent createIntent(Context context, PurMrapp model, String PushBillType) {
        return BillViewHelper.newIntentWithSerializable(context, PurMrbBillListActivity.class, "model", model)
                .putExtra("PushBillType", PushBillType);
    }

    /**
     * Anything other than RESULT_OK is ignored. Request code 10 is the function menu; every other
     * code is treated as a reply from another screen and handled according to its ControlId extra.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {// 非成功返回不做操作
            return;
        }
        if (requestCode == 10) {// 多功能选单返回
            if (data == null) {
                return;
            }// 未正确返回菜单数据
            int itemId = data.getIntExtra("RESULT_ITEM_ID", -1);
            // Rejects a missing index (-1) or one out of range, so only the four Fun_Items entries
            // reach the branches below.
            if (itemId < 0 || itemId >= Fun_Items.length) {
                return;
            }// 未正确返回菜单数据
            if (itemId == 0) {//设置默认仓库
                // The prompt only describes the change; the stock is applied after confirmation,
                // under request code ScreenLimits.screenWidth in onDialogButtonClick, using the
                // same AppConfig values.
                String msg = AppConfig.getString("UserStockFNumber");
                msg = BillViewHelper.concatStrings4(msg, "(", AppConfig.getString("UserStockFName"), ")");
                if (AppConfig.getString("FIsOpenLocation").equals("1")) {
                    msg = BillViewHelper.appendLookupValues("UserStockLocFNumber", BillViewHelper.newBuilderConcat(msg, "仓位为"),
                            "(", "UserStockLocFName", ")");
                }
                AlertDialog confirmDialog = new AlertDialog(context, "提示",
                        BillViewHelper.concatThree("你确认要把全部的仓库更改为",
                                msg,
                                "？"),
                        true, ScreenLimits.screenWidth, PurMrbBillListActivity.this);
                confirmDialog.show();
            } else if (itemId == 1) {//清空录入
                // Zeroes the actual, FREPLENISHQTY and FKEAPAMTQTY quantities on every row and
                // empties listZXD, so merged packing lists and serials can be scanned again. The
                // clear runs inside the loop, so it happens only when there is at least one row.
                for (int i = 0; i <= list.size() - 1; i++) {
                    list.get(i).setFQty(0D);
                    list.get(i).setFREPLENISHQTY(0D);
                    list.get(i).setFKEAPAMTQTY(0D);
                    listZXD.clear();
                }
                adapter.refresh(list);
                SumQty();
            } else if (itemId == 2) {//填充数量
                PurMrappEntry modelEntryFS;
                // 由辅助方法给出下一行的下标
                for (int i = 0; i <= list.size() - 1; i = BillViewHelper.copyQtySum(list.get(i), modelEntryFS, i, 1)) {
                    modelEntryFS = list.get(i);
                }
                adapter.refresh(list);
                SumQty();
            } else if (itemId == 3) {//打印
                PrintBill();
            }
        } else {// 编辑页等返回
            // ControlId chooses the action: "SearchWord" puts the result into the scan box, where
            // afterTextChanged parses it; "EditmodelEntry" replaces and "DelmodelEntry" removes
            // the row with the same FGuidID; any other value does nothing.
            Bundle mBundle = data.getExtras();
            String ControlId = mBundle.getString("ControlId");
            if (ControlId.equals("SearchWord")) {
                String result = mBundle.getString("result");
                etEditTextInfo.setText(result);
                return;
            } else if (ControlId.equals("EditmodelEntry")) {
                // The edited row arrives as a serialized copy, so it replaces the list element
                // rather than updating the old object. The raw List cast lets it be stored through
                // its BillModel static type.
                BillModel modelEntry = (PurMrappEntry) mBundle.getSerializable("modelEntry");
                for (int i = 0; i <= list.size() - 1; i++) {
                    if (list.get(i).getFGuidID().equals(modelEntry.getFGuidID())) {
                        ((List) list).set(i, modelEntry);
                        break;
                    }
                }
            } else if (ControlId.equals("DelmodelEntry")) {
                BillModel modelEntry = (PurMrappEntry) mBundle.getSerializable("modelEntry");
                for (int i = 0; i <= list.size() - 1; i++) {
                    if (list.get(i).getFGuidID().equals(modelEntry.getFGuidID())) {
                        list.remove(i);
                        break;
                    }
                }
            } else {
                return;
            }
            // Reached only after a replace or a delete, so the totals follow that change.
            adapter.refresh(list);
            SumQty();
        }
    }

    /**
     * Returns true so long presses are consumed and do nothing on this screen.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Negative positions are ignored. Otherwise the tapped row opens in the edit screen with
        // request code 2, the same as the card's edit button.
        if (position < 0) {
            return;
        }
        toActivity(PurMrbBillEditActivity.createIntent(context, adapter.list.get(position)), 2);
    }

    /**
     * The back key opens the exit prompt with request code 4 and returns true, so the screen does
     * not close until the user confirms.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:// 判断返回键
                AlertDialog confirmDialog = new AlertDialog(context, "提示", "你确认不提交直接退出？", true, 4,
                        this);
                confirmDialog.show();
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onReturnClick(View v) {
        // The title-bar back button asks the same question with the same code 4 as the hardware
        // back key.
        AlertDialog confirmDialog = new AlertDialog(context, "提示", "你确认不提交直接退出？", true, 4, this);
        confirmDialog.show();
    }

    @Override
    public void onDragBottom(boolean atEnd) {

    }

    //合计数量
    public void SumQty() {
        // Recomputes both footer totals from the rows, returning early when list is null. Each
        // row's quantity text is parsed into a BigDecimal and added, so decimals sum exactly; for
        // example, rows with 1.5 and 2.25 give 3.75.
        if (list == null) {
            return;
        }
        BigDecimal sumFQty = new BigDecimal(0);
        BigDecimal sumFMustQty = new BigDecimal(0);
        for (int i = 0; i <= list.size() - 1; i++) {
            sumFQty = sumFQty.add(new BigDecimal(BillViewHelper.qtyString(list.get(i))));
            sumFMustQty = sumFMustQty.add(new BigDecimal(BillViewHelper.allMustQtyString(list.get(i))));
        }
        BillViewHelper.setConcatText("应退数量:", sumFMustQty, tvSumFMustQty);
        BillViewHelper.setConcatText("实退数量:", sumFQty, tvSumFQty);
    }


    //提交单据
    public void SubmitBill() {
        // Checks and collects the rows with a positive quantity, then sends the header and those
        // rows as JSON to the backend chosen by PushBillType. Zero-quantity rows are skipped
        // rather than rejected, as the submit prompt says. The whole submit stops with a toast at
        // the first positive row that has no stock number, or at a serial-managed row whose serial
        // count differs from its quantity.
        List<PurMrappEntry> listEntry = new ArrayList<PurMrappEntry>();
        for (int i = 0; i <= list.size() - 1; i++) {
            if (list.get(i).getFQty() > 0) {
                if (list.get(i).getFStockId_FNumber().equals("")) {
                    StringBuilder sb = BillViewHelper.newBuilderFrom("物料(");
                    BillViewHelper.showMaterialNameToast(list.get(i), sb, ")的仓库不能为空", PurMrbBillListActivity.this);
                    return;
                }
            }
            if (list.get(i).getFQty() > 0 && list.get(i).getFIsSNManage()) {
                //启用序列号管理的物料须录入与数量一致的序列号
                if (list.get(i).getListSN() == null || list.get(i).getListSN().size() == 0) {
                    showShortToast("未录入序列号");
                    return;
                }
                // new BigDecimal(double) is exact and compareTo ignores scale, so quantity 3.0
                // with three serials passes, while 2.5 fails against either two or three serials.
                BigDecimal fQty = new BigDecimal(list.get(i).getFQty());
                if (fQty.compareTo(new BigDecimal(list.get(i).getListSN().size()))  != 0) {
                    showShortToast("序列号的数量与实际数量不一致");
                    return;
                }
            }
            if (list.get(i).getFQty() > 0) {
                listEntry.add(list.get(i));
            }
        }

        // Also reached when every row has a zero quantity.
        if (listEntry.size() == 0) {//判断是否有可提交的物料
            showShortToast("没有物料可以下推!");
            return;
        }
        showProgressDialog(R.string.sumbiting);
        // Both JSON strings are built on the UI thread before the worker starts, so row edits made
        // during the request do not change what is sent.
        final String modelJson = AppUtils.toJsonString(this.model);
        final String modelEntryJson = AppUtils.toJsonString(listEntry);
        runThread("initData", new Runnable() {
            @Override
            public void run() {
                switch (PushBillType) {
                    case "PUR_MRAPP":
                        PurchaseTasks.runMrbSubmit(modelJson, modelEntryJson, 0, new HttpResponseListener() {
                            @Override
                            public void onHttpResponse(int responseCode, String text, Exception error) {
                                dismissProgressDialog();
                                if (text == null || text.equals("")) {
                                    showShortToast(R.string.net_error);
                                    return;
                                }
                                final WebServiceOptResult optResult = AppUtils.parseJsonObject(text, WebServiceOptResult.class);
                                runUiThread(new Runnable() {
                                    @Override
                                    public void run() {//判断数据是否提交成功
                                        // Success shows the server message with code 4, so
                                        // confirming it returns RESULT_OK and closes the screen.
                                        // Failure uses code 165, whose confirmation does nothing
                                        // and leaves the rows in place for correction.
                                        Dialog dialog = optResult.getSuccess() ? new AlertDialog(getActivity(), "提示", optResult.getResult(), false, 4,
                                                PurMrbBillListActivity.this) : new AlertDialog(getActivity(), "错误提示", optResult.getResult(), false, 165,
                                                PurMrbBillListActivity.this);
                                        dialog.show();
                                    }
                                });
                            }
                        });
                        break;
                    // The STK_InStock and PUR_ReceiveBill branches repeat this response handling,
                    // each with its own submit call.
                    case "STK_InStock":
                        FormTasks.startMrbSubmit(modelJson, modelEntryJson, 0, new HttpResponseListener() {
                            @Override
                            public void onHttpResponse(int responseCode, String text, Exception error) {
                                dismissProgressDialog();
                                if (text == null || text.equals("")) {
                                    showShortToast(R.string.net_error);
                                    return;
                                }
                                final WebServiceOptResult optResult = AppUtils.parseJsonObject(text, WebServiceOptResult.class);
                                runUiThread(new Runnable() {
                                    @Override
                                    public void run() {//判断数据是否提交成功
                                        Dialog dialog = optResult.getSuccess() ? new AlertDialog(PurMrbBillListActivity.this, "提示", optResult.getResult(), false, 4,
                                                PurMrbBillListActivity.this) : new AlertDialog(PurMrbBillListActivity.this, "错误提示", optResult.getResult(), false, 165,
                                                PurMrbBillListActivity.this);
                                        dialog.show();
                                    }
                                });

                            }
                        });
                        break;
                    case "PUR_ReceiveBill":
                        BillQueryLauncher.submitMrb(modelJson, modelEntryJson, 0, new HttpResponseListener() {
                            @Override
                            public void onHttpResponse(int responseCode, String text, Exception error) {
                                dismissProgressDialog();
                                if (text == null || text.equals("")) {
                                    showShortToast(R.string.net_error);
                                    return;
                                }
                                final WebServiceOptResult optResult = AppUtils.parseJsonObject(text, WebServiceOptResult.class);
                                runUiThread(new Runnable() {
                                    @Override
                                    public void run() {//判断数据是否提交成功
                                        Dialog dialog = optResult.getSuccess() ? new AlertDialog(PurMrbBillListActivity.this, "提示", optResult.getResult(), false, 4,
                                                PurMrbBillListActivity.this) : new AlertDialog(PurMrbBillListActivity.this, "错误提示", optResult.getResult(), false, 165,
                                                PurMrbBillListActivity.this);
                                        dialog.show();
                                    }
                                });

                            }
                        });
                        break;
                }
            }
        });


    }
}
