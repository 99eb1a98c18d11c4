/*
 * Loads the entries of a transfer-out bill, lets the user record received quantities and
 * destination stock by scanning or editing, and submits the pair of bills. Text that reaches
 * etEditTextInfo, whether typed, scanned by camera or returned by search, is dispatched in
 * afterTextChanged. Stock barcodes go to a confirmation dialog, packing-list numbers go to
 * LoadZXD, and material barcodes go to CompareBarCode. Every change merges into the shared list,
 * then calls adapter.refresh and SumQty. Confirmations are AlertDialogs whose request codes
 * onDialogButtonClick routes, and onActivityResult handles the bottom menu and the edit screens.
 * listZXD records packing-list numbers and box serials already merged, so repeat scans are
 * rejected.
 */
package com.hj.wms.activity;

import com.hj.wms.model.BillEntryModel;

import cn.bertsir.zbar.QrManager;
import zuo.biao.library.base.BaseListActivity;
import zuo.biao.library.base.BaseView;
import zuo.biao.library.ui.AlertDialog;
import app.config.AppConfig;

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
import app.task.TransferOps;
import app.task.PackingListTasks;
import app.task.TraceHelper;
import app.adapter.TransferOutEntryItemViewAdapter;
import app.barcode.LabelPrinter;
import app.barcode.SnCheckingBillEntryMerger;
import app.barcode.AlertingBillEntryMerger;
import app.barcode.BarCodeHelper;

import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.BarCodeSetting;
import com.hj.wms.model.CommonBillEditType;
import com.hj.wms.model.FPSBarCode;
import com.hj.wms.model.PackingEntry;
import com.hj.wms.model.TransferOut;
import com.hj.wms.model.TransferOutEntry;
import com.hj.wms.model.TransferOutInEntry;
import com.hj.wms.model.WebServiceOptResult;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.callback.DragListener;
import app.callback.HttpResponseListener;
import app.callback.AdapterProvider;
import app.util.StringUtils;
import app.bill.helper.BillViewHelper;

/**
 * 分步式调入单：扫描装箱单、流转码或物料条码录入数量，设置调入仓库后提交。
 */
public class TransferOutToTransfeInBillListActivity extends BaseListActivity<TransferOutEntry,ListView,TransferOutEntryItemViewAdapter> implements
        DragListener, AlertDialog.OnDialogButtonClickListener {
    /**
     * Transfer-out header read from the intent extra "model". Its FID drives the initial load, it
     * is serialized whole on submit, and its stock org number is passed to the pick screen.
     */
    public TransferOut model = null;
    /**
     * Menu labels. Their order matters because onActivityResult maps positions 0 to 3 to: set
     * default destination stock, zero quantities, fill quantities, print.
     */
    public static final String[] Fun_Items = {"设置调入仓库为默认仓库", "清空并扫描录入","填充数量", "打印"};
    public TextView tvSumFMustQty, tvSumFQty;
    /**
     * Last stock barcode parsed in afterTextChanged. It is kept until dialog 20 is confirmed, and
     * then applied to every row.
     */
    public BarCodeSetting modelStockSetting;
    public int range = 0;
    public EditText etEditTextInfo;
    public View ivEditTextInfoClear;
    public String inputedString;
    /**
     * Row whose button was tapped. It is set before the delete or copy dialog opens, so that
     * onDialogButtonClick can later find the same row by FGuidID.
     */
    public TransferOutEntry EditmodelEntry = null;
    /**
     * Packing-list bill numbers and box serials that merged successfully. Both loaders search it
     * before merging and reject a match with a "repeated scan" dialog.
     */
    public List<String> listZXD = new ArrayList<>();

    /**
     * initView must bind the views before initEvent attaches listeners to them. initData starts
     * the network load that fills the list.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_common_bill_list, this);
        initView();
        initData();
        initEvent();
        onRefresh();
    }

    /**
     * actionType is ignored and no request is made here. This only shows the loading dialog, which
     * the callback in initData dismisses after the entries arrive.
     */
    @Override
    public void getListAsync(final int actionType) {
        showProgressDialog(R.string.loading);
    }

    @Override
    public void initData() {
        super.initData();
        // The header must be in the intent (see createIntent); its FID is read below without a
        // null check.
        intent = getIntent();
        model = (TransferOut) intent
                .getSerializableExtra("model");
        tvBaseTitle.setText("分步式调入单");
        runThread("initData", new Runnable() {
            @Override
            public void run() {
                // The request runs on a worker thread, and the list is only handed over inside
                // runUiThread, because adapter work must happen on the UI thread.
                TransferOps.loadTransferOut("" + model.getFID(), 0, new HttpResponseListener() {

                    @Override
                    public void onHttpResponse(int tag, String content, Exception error) {
                        // On an empty response a network-error toast is shown, but parsing is
                        // still attempted. If parsing throws, the exception is only printed, and
                        // neither dismissProgressDialog nor onLoadSucceed is reached.
                        if (content == null || content.equals("")) {
                            showShortToast(R.string.net_error);
                        }
                        try {
                            final List<TransferOutEntry> list = AppUtils
                                    .parseJsonArray(
                                            content,
                                            TransferOutEntry.class);
                            runUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgressDialog();
                                    onLoadSucceed(1, list);
                                }
                            });

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Packs the header as the serializable extra "model", which is the key initData reads back.
     */
    public static Intent createIntent(Context context,
                                      TransferOut model) {
        return BillViewHelper.newIntentWithSerializable(context,
                TransferOutToTransfeInBillListActivity.class, "model", model);
    }

    /**
     * Binds the two total labels, the scan input box and its clear icon. SumQty and initEvent rely
     * on these fields being set.
     */
    @Override
    public void initView() {
        super.initView();
        tvSumFMustQty = (TextView) findViewById(R.id.tvSumFMustQty);

        tvSumFQty = (TextView) findViewById(R.id.tvSumFQty);
        etEditTextInfo = (EditText) findViewById(R.id.etEditTextInfo);
        ivEditTextInfoClear = findViewById(R.id.ivEditTextInfoClear);


    }

    /**
     * Only rows with FQty above zero are sent, and each of them must carry both a source and a
     * destination stock number. The first row that breaks this rule stops the submit with a toast
     * naming its material. Example: rows with quantities 5, 0 and 3, all with stocks, send two
     * rows. A zero-quantity row with an empty stock is skipped silently.
     */
    public void SubmitBill() {
        List<TransferOutEntry> lentity = new ArrayList<>();
        for (int i = 0; i <= list.size() - 1; i++) {

            // The source stock is checked before the destination stock, so a row missing both
            // reports the source stock.
            if (list.get(i).getFQty() > 0
                    && list.get(i).getFStockId_FNumber().equals("")) {
                BillViewHelper.showMaterialNameToast(list.get(i), BillViewHelper.newBuilderFrom("物料("), ")的调出仓库不能为空", this);
                return;
            }
            if (list.get(i).getFQty() > 0 && list.get(i).getFDestStockId_FNumber().equals("")) {
                BillViewHelper.showMaterialNameToast(list.get(i), BillViewHelper.newBuilderFrom("物料("), ")的调入仓库不能为空", this);
                return;
            }
            if (list.get(i).getFQty() > 0
                   &&!list.get(i).getFStockId_FNumber().equals("")
                  && !list.get(i).getFDestStockId_FNumber().equals(""))
            {
                lentity.add(list.get(i));
            }
        }
        // If every row has a quantity of zero or less, nothing is sent and the user is told there
        // is nothing to push down.
        if (lentity.size() == 0) {
            showShortToast("没有物料可以下推!");
            return;
        }
        showProgressDialog(R.string.sumbiting);
        // Header and filtered rows are turned into JSON strings before the thread starts. Edits
        // made while the request is in flight therefore do not change what is sent.
        final String modelJson = AppUtils.toJsonString(model);
        final String modelEntryJson =  AppUtils.toJsonString(lentity);
        runThread("initData", new Runnable() {
            @Override
            public void run() {
                TransferOps.submitTransferPair(modelJson, modelEntryJson, 0, new HttpResponseListener() {
                    @Override
                    public void onHttpResponse(int tag, String content, Exception error) {
                        // The dialog is dismissed before the response is checked, so it closes on
                        // both network failure and reply.
                        dismissProgressDialog();
                        if (content == null || content.equals("")) {
                            showShortToast(R.string.net_error);
                            return;
                        }
                        final WebServiceOptResult optResult = AppUtils
                                .parseJsonObject(
                                        content,
                                        WebServiceOptResult.class);
                        runUiThread(new Runnable() {
                            @Override
                            public void run() {

                                Dialog dialog = null;
                                // Success uses request code 4, which onDialogButtonClick turns
                                // into RESULT_OK with ControlId "EditBill" and closes the screen.
                                // Failure uses 165, for which onDialogButtonClick has no branch,
                                // so the screen stays open with its rows intact.
                                if (optResult.getSuccess())
                                    dialog = new AlertDialog(getActivity(), "提示", optResult.getResult(),
                                            false, 4, TransferOutToTransfeInBillListActivity.this);
                                else
                                    dialog = new AlertDialog(getActivity(), "错误提示", optResult.getResult(),
                                            false, 165, TransferOutToTransfeInBillListActivity.this);

                                dialog.show();
                            }
                        });

                    }
                });

            }
        });
    }

    /**
     * If setTextAndMatchMaterial returns true, only the warning sound plays. Otherwise the barcode
     * is wrapped as a single entry and SnCheckingBillEntryMerger merges it into the list. Totals
     * are refreshed only when the merge reports success; a rejected merge also beeps.
     */
    private void CompareBarCode(BarCodeSetting modelBarCode) {

        if(BillViewHelper.setTextAndMatchMaterial(etEditTextInfo, "", modelBarCode,""))
        {
            AppUtils.playSound(this,R.raw.didi);
            return;
        }
        SnCheckingBillEntryMerger merger =new SnCheckingBillEntryMerger();
        List<BillEntryModel> entries = new ArrayList<>();
        BillEntryModel modelEntry = merger.createEntryFromBarCode(modelBarCode);
        entries.add(modelEntry);
        if (merger.mergeEntries(TransferOutToTransfeInBillListActivity.this,TransferOutToTransfeInBillListActivity.this.list,entries)){
            adapter.refresh(list);
            SumQty();
        }
        else
            AppUtils.playSound(this,R.raw.didi);


    }

    /**
     * Sums each row's quantity strings as BigDecimal, so totals avoid double rounding. Example:
     * rows "2.5" and "1.5" give 4.0. A null list returns before touching the labels.
     */
    public void SumQty() {
        if (list == null)
            return;
        BigDecimal sumQty = new BigDecimal(0);
        BigDecimal sumMust = new BigDecimal(0);
        for (int i = 0; i <= list.size() - 1; i++) {

            sumQty = sumQty.add(new BigDecimal(BillViewHelper.qtyString(list.get(i))));
            sumMust = sumMust.add(new BigDecimal(BillViewHelper.allMustQtyString(list.get(i))));
        }

        BillViewHelper.setConcatText("应收数量:",sumMust,tvSumFMustQty);
        BillViewHelper.setConcatText("实收数量:",sumQty,tvSumFQty);

    }

    public void LoadFSN(FPSBarCode fpsBarCode) {

        //扫码完成后清空输入框
        etEditTextInfo.setText("");
        if (!fpsBarCode.isSuccess()) {
            AppUtils.playSound(this,R.raw.didi);
            return;
        }
        // Only box type "H", compared without regard to case, triggers a trace lookup by serial.
        // Any other type just plays the warning sound.
        if (fpsBarCode.getFBoxType().toUpperCase().equals("H"))
        {
            final String FSN = fpsBarCode.getFSN();
            showProgressDialog("正在加载信息...");
            runThread("initData", new Runnable() {
                @Override
                public void run() {
                    // The lookup runs before the duplicate check. A repeated serial still costs a
                    // network round trip, but it is rejected before anything merges.
                    TraceHelper.startTrace(FSN, 0, new HttpResponseListener() {
                        @Override
                        public void onHttpResponse(int tag, String content, Exception error) {
                            dismissProgressDialog();
                            if (content == null || content.equals("")) {
                                showShortToast(R.string.net_error);
                                return;
                            }

                            final List<PackingEntry> listScanEntry = AppUtils
                                    .parseJsonArray(
                                            content,
                                            PackingEntry.class);
                            runUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Dialog dialog = null;

                                    etEditTextInfo.setText("");

                                    // Repeat check against listZXD. It runs on the UI thread,
                                    // where listZXD is also modified, so reads and writes do not
                                    // interleave.
                                    for (int i = 0; i <= listZXD.size()-1; i++) {
                                        if (listZXD.get(i).equals(FSN)) {
                                            dialog = new AlertDialog(getActivity(), "错误提示", BillViewHelper.appendTwoStrings(BillViewHelper.newBuilderFrom(""),
                                                    FSN, "重复扫描！"), false, 165, TransferOutToTransfeInBillListActivity.this);
                                            dialog.show();
                                            return;
                                        }
                                    }

                                    // A null or empty trace result shows a "not found" dialog
                                    // naming the serial and leaves the rows unchanged.
                                    if (listScanEntry == null || listScanEntry.size() == 0) {
                                        dialog = new AlertDialog(getActivity(), "错误提示", BillViewHelper.newBuilderFrom("没有找到").append(FSN).toString(),
                                                false, 165, TransferOutToTransfeInBillListActivity.this);
                                        dialog.show();
                                        return;
                                    }
                                    AlertingBillEntryMerger<TransferOutEntry,PackingEntry> merger =new AlertingBillEntryMerger();
                                    if (merger.mergeEntriesDefault(TransferOutToTransfeInBillListActivity.this,TransferOutToTransfeInBillListActivity.this.list,listScanEntry))
                                    {
                                        // The serial is recorded only after a successful merge. A
                                        // scan that the merger rejects can therefore be retried.
                                        listZXD.add(FSN);
                                        adapter.refresh(list);
                                        SumQty();
                                    }


                                }
                            });
                        }});

                }
            });
        } else {
            AppUtils.playSound(this,R.raw.didi);
        }
    }

    /**
     * Same flow as LoadFSN, but it fetches packing-list entries by bill number. The number arrives
     * exactly as scanned, so listZXD matching is case-sensitive.
     */
    public void LoadZXD(final String FbillNo) {
        showProgressDialog("正在加载装箱单信息...");
        runThread("initData", new Runnable() {
            @Override
            public void run() {
                PackingListTasks.loadPackingEntriesByBillNo(FbillNo, 0, new HttpResponseListener() {
                    @Override
                    public void onHttpResponse(int tag, String content, Exception error) {
                        dismissProgressDialog();
                        // On a network failure the input box is cleared on the UI thread, because
                        // setText must not run on the worker thread that delivers this callback.
                        if (content == null || content.equals("")) {
                            showShortToast(R.string.net_error);
                            runUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    etEditTextInfo.setText("");
                                }
                            });
                            return;
                        }
                        final List<PackingEntry> listPackingEntry = AppUtils
                                .parseJsonArray(
                                        content,
                                        PackingEntry.class);
                        runUiThread(new Runnable() {
                            @Override
                            public void run() {

                                Dialog dialog = null;

                                etEditTextInfo.setText("");

                                for (int i = 0; i <= listZXD.size()-1; i++) {
                                    if (listZXD.get(i).equals(FbillNo)) {
                                        dialog = new AlertDialog(getActivity(), "错误提示", BillViewHelper.appendTwoStrings(BillViewHelper.newBuilderFrom("装箱单"),
                                                FbillNo, "重复扫描！"), false, 165, TransferOutToTransfeInBillListActivity.this);
                                        dialog.show();
                                        return;
                                    }
                                }

                                // An empty packing list is reported by number and leaves listZXD
                                // unchanged, so the same number can be scanned again.
                                if (listPackingEntry == null || listPackingEntry.size() == 0) {
                                    dialog = new AlertDialog(getActivity(), "错误提示", BillViewHelper.newBuilderFrom("没有找到装箱单").append(FbillNo).toString(),
                                            false, 165, TransferOutToTransfeInBillListActivity.this);
                                    dialog.show();
                                    return;
                                }
                                AlertingBillEntryMerger<TransferOutEntry,PackingEntry> merger =new AlertingBillEntryMerger();
                                if (merger.mergeEntriesDefault(TransferOutToTransfeInBillListActivity.this,TransferOutToTransfeInBillListActivity.this.list,listPackingEntry))
                                {
                                    // Recording the number after the merge means a later scan of
                                    // it is refused before merging.
                                    listZXD.add(FbillNo);
                                    adapter.refresh(list);
                                    SumQty();
                                }


                            }
                        });
                    }});

            }
        });

    }


    @Override
    public void initEvent() {

        findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QrManager.getInstance().startScan(TransferOutToTransfeInBillListActivity.this.getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult result) {
                        // In external keyboard mode the camera result gets a NEWLINE appended.
                        // afterTextChanged then accepts it exactly as if a keyboard wedge had sent
                        // it.
                        etEditTextInfo.setText(result.getContent() + (BillViewHelper.booleanFromString("IsExternalKeyboard", false) ? BarCodeHelper.NEWLINE : ""));

                    }
                });
            }
        });

        // 单据选项按钮
        findViewById(R.id.btn_Option).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 10 routes the chosen menu item to case 10 of onActivityResult.
                BillViewHelper.showBottomMenu(context ,TransferOutToTransfeInBillListActivity.Fun_Items, "INTENT_TITLE",
                        "功能选项", TransferOutToTransfeInBillListActivity.this, 10, false);
            }
        });
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button id doubles as the request code, and onDialogButtonClick turns a
                // positive answer into SubmitBill.
                AlertDialog submitDialog = new AlertDialog(context, "提示",
                        "你确认要提交表单吗？(数量为0的物料不下推)",
                        true, R.id.btn_submit, TransferOutToTransfeInBillListActivity.this);
                submitDialog.show();
            }
        });
        etEditTextInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                inputedString = StringUtils.getString(s);
                // The clear icon is shown only while the box holds non-empty text.
                if (!StringUtils.isNotEmpty(inputedString, true)){
                    ivEditTextInfoClear.setVisibility(View.GONE);
                }else
                    ivEditTextInfoClear.setVisibility(View.VISIBLE);
            }


            @Override
            public void afterTextChanged(Editable s) {
                // 如果是PDA 外接键盘模式，那么就回车出发事件
                String BarCode_UpperCase = s.toString();
                // Empty text is ignored. The many setText("") calls in this class therefore end
                // here and never start another dispatch.
                if (BarCode_UpperCase.equals("")) return;
                // In external keyboard mode, characters accumulate until a NEWLINE arrives, and
                // only the first line is processed. Example: "ZXD001" followed by NEWLINE becomes
                // "ZXD001".
                if (BillViewHelper.booleanFromString("IsExternalKeyboard", false)) {
                    if (!BarCode_UpperCase.endsWith(BarCodeHelper.NEWLINE)) {
                        return;
                    }
                    BarCode_UpperCase = BarCodeHelper.firstLine(BarCode_UpperCase);
                }
                // The order of tests matters: stock barcodes first, then "ZXD" compared without
                // regard to case, then material barcodes starting with "(". Any other text is
                // ignored and stays in the box, unless an external keyboard is used, which clears
                // it. Despite its name the text is never upper-cased, so LoadZXD receives it
                // exactly as scanned.
                if (BillViewHelper.startsWithStockPrefix(WmsApplication.instance,BarCode_UpperCase)) {
                    // The stock barcode is kept in modelStockSetting and nothing changes yet. The
                    // rows are rewritten only if dialog 20 is confirmed.
                    modelStockSetting = BarCodeHelper.parseBarCode(BarCode_UpperCase);
                    String Title = modelStockSetting.getFStockId_FName();
                    // A location id above zero adds the location name to the dialog text, matching
                    // the location rule applied later under code 20.
                    if (modelStockSetting.getFStockLocId() > 0) {
                        Title = BillViewHelper.appendStockLocName(modelStockSetting, BillViewHelper.newBuilderConcat(Title, " 调入仓位更改为 "));
                    }
                    new AlertDialog(context, "提示", BillViewHelper.concatThree("你确认要把全部的调入仓库更改为", Title, "？"),
                            true, 20, TransferOutToTransfeInBillListActivity.this).show();
                } else if (BarCode_UpperCase.toUpperCase().startsWith("ZXD")) {
                    LoadZXD(BarCode_UpperCase);
                }
                else if (BarCode_UpperCase.startsWith("("))
                {
                    BarCodeSetting modelBarCode = BarCodeHelper.parseBarCode(BarCode_UpperCase);
                        CompareBarCode(modelBarCode);
                }
                else if (BillViewHelper.booleanFromString("IsExternalKeyboard", false))
                {
                    etEditTextInfo.setText("");
                }


            }
        });
        ivEditTextInfoClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 清除输入内容
                etEditTextInfo.setText("");
            }
        });
    }

    @Override
    public void onDialogButtonClick(int requestCode, boolean isPositive) {
        // A negative answer to any dialog clears the input box, discarding whatever scan opened
        // it.
        if (!isPositive) {
            etEditTextInfo.setText("");
            return;
        }
        // Code 4 is the success dialog after submit. The caller receives RESULT_OK with ControlId
        // "EditBill", and the screen then closes through onBackPressed.
        if (4 == requestCode) {

            Intent intent = BillViewHelper.emptyIntentFrom( TransferOutToTransfeInBillListActivity.this);
            Bundle bundle = new Bundle();
            bundle.putString("ControlId", "EditBill");
            intent.putExtras(bundle);
            this.getActivity().setResult(Activity.RESULT_OK, intent);
            onBackPressed();
        } else if (R.id.btn_Option == requestCode) {
            // A missing default stock (null or zero) stops the change with a toast, before any row
            // is touched.
            if (AppConfig.getLong("UserStockFId") == null||AppConfig.getLong("UserStockFId") == 0l) {
                showShortToast(R.string.not_default_stock_error);
                return;
            }
            for (int i = 0; i <= list.size() - 1; i++) {
                Long valueStock = AppConfig.getLong("UserStockFId");
                list.get(i).setFDestStockId(valueStock);
                list.get(i).setFDestStockId_FNumber(AppConfig.getString("UserStockFNumber"));
                list.get(i).setFDestStockId_FName(AppConfig.getString("UserStockFName"));

                // Location fields are copied only when FIsOpenLocation is "1". Otherwise every
                // row's destination location is reset to 0 with empty number and name, so a
                // previous location does not linger.
                if (AppConfig.getString("FIsOpenLocation").equals("1")) {
                    list.get(i).setFDestStockLocId(AppConfig.getLong("UserStockLocFId"));
                    list.get(i).setFDestStockLocId_FNumber(AppConfig.getString("UserStockLocFNumber"));
                    list.get(i).setFDestStockLocId_FName(AppConfig.getString("UserStockLocFName"));
                    list.get(i).setFDestIsOpenLocation(true);
                } else {
                    list.get(i).setFDestStockLocId(0l);
                    list.get(i).setFDestStockLocId_FNumber("");
                    list.get(i).setFDestStockLocId_FName("");
                    list.get(i).setFDestIsOpenLocation(false);
                }
            }
            adapter.refresh(list);
        } else if (20 == requestCode) {
            for (int i = 0; i <= list.size() - 1; i++) {
                // Code 20 applies the scanned stock to every row. The location rule is the same as
                // the one above, but it is driven by the barcode's FStockLocId instead of the
                // configuration.
                list.get(i).setFDestStockId(modelStockSetting.getFStockId());
                list.get(i).setFDestStockId_FNumber(modelStockSetting.getFStockId_FNumber());
                list.get(i).setFDestStockId_FName(modelStockSetting.getFStockId_FName());

                if (modelStockSetting.getFStockLocId() > 0) {
                    list.get(i).setFDestStockLocId(modelStockSetting.getFStockLocId());
                    list.get(i).setFDestStockLocId_FNumber(modelStockSetting.getFStockLocId_FNumber());
                    list.get(i).setFDestStockLocId_FName(modelStockSetting.getFStockLocId_FName());
                    list.get(i).setFDestIsOpenLocation(true);
                } else {
                    list.get(i).setFDestStockLocId(0l);
                    list.get(i).setFDestStockLocId_FNumber("");
                    list.get(i).setFDestStockLocId_FName("");
                    list.get(i).setFDestIsOpenLocation(false);
                }
            }
            adapter.refresh(list);
            // Clearing removes the stock barcode from the box once it has been applied.
            etEditTextInfo.setText("");
        } else if (R.id.btn_submit == requestCode) {
            SubmitBill();
        } else if (R.id.btn_delete == requestCode) {
            for (int i = 0; i <= list.size() - 1; i++) {
                // Removes only the first row whose FGuidID matches the tapped row. If none
                // matches, the list is unchanged apart from the refresh.
                if (list.get(i).getFGuidID().equals(EditmodelEntry.getFGuidID())) {
                    list.remove(i);
                    break;
                }
            }
            adapter.refresh(list);
            SumQty();
        } else if (R.id.btn_copy == requestCode) {
            // copyIndex stays 0 when no row matches, so the copy is then inserted at position 1.
            // Example: a source at index 2 puts the copy at index 3.
            int copyIndex = 0;
            for (int i = 0; i <= list.size() - 1; i++) {
                if (list.get(i).getFGuidID().equals(EditmodelEntry.getFGuidID())) {
                    copyIndex = i;
                    break;
                }

            }
            TransferOutEntry infoCopy = AppUtils.copyEntryAsNewRow(EditmodelEntry);
            // The copy starts with FAllMustQty of 0 and keeps the source's FMustQty.
            infoCopy.setFAllMustQty(0d);
            infoCopy.setFMustQty(EditmodelEntry.getFMustQty());
            list.add(copyIndex + 1, infoCopy);
            adapter.refresh(list);
            SumQty();

        }


    }

    @Override
    public void setList(final List<TransferOutEntry> list) {
        // The base class receives an adapter factory instead of an adapter. Every adapter it
        // builds gets the row-button listener below, and refreshAdapter redraws it from the list
        // passed to setList.
        super.setList(new AdapterProvider<TransferOutEntryItemViewAdapter>() {
            @Override
            public TransferOutEntryItemViewAdapter createAdapter(){
                TransferOutEntryItemViewAdapter adapter =  new TransferOutEntryItemViewAdapter(context);
                adapter.onViewClickListener = new BaseView.OnViewClickListener()
                {
                    @Override
                    public void onViewClick(BaseView item, View clickView)
                    {
                        // Stored first, because the delete and copy dialogs act later in
                        // onDialogButtonClick and need to know which row was tapped.
                        EditmodelEntry = (TransferOutEntry) item.data;
                        Dialog dialog = null;

                        switch (clickView.getId())
                        {
                            case R.id.btn_delete://删除按钮
                                dialog = new AlertDialog(context, "提示",
                                        "你确认要删除当前行吗？", true, R.id.btn_delete, TransferOutToTransfeInBillListActivity.this);
                                dialog.show();
                                break;
                            case R.id.btn_copy://复制按钮
                                dialog = new AlertDialog(context, "提示",
                                        "你确认要复制当前行吗？", true, R.id.btn_copy, TransferOutToTransfeInBillListActivity.this);
                                dialog.show();
                                break;
                            case R.id.btn_edit:
                                // Request code 2 sends the edit screen's result to the default
                                // branch of onActivityResult.
                                toActivity(TransferOutInEditActivity.createIntent(context, EditmodelEntry, CommonBillEditType.OutStock), 2);
                                break;
                            case R.id.btn_print:
                                if (!LabelPrinter.printBillLabel(EditmodelEntry)) {
                                    showShortToast("打印失败:该设备不支持打印！");
                                }
                                break;
                            case R.id.btn_pick:
                                List<TransferOutEntry> copyList = new ArrayList<TransferOutEntry>();
                                // Collects every row whose FEntryID compares equal with == to the
                                // tapped row's. The pick screen receives them together with the
                                // header's stock org number.
                                for (int i = 0; i <= list.size() - 1; i++) {
                                    if (list.get(i).getFEntryID() == EditmodelEntry.getFEntryID())
                                        copyList.add(list.get(i));
                                }
                                toActivity(InventoryPickListActivity.createIntent(context, copyList, TransferOutToTransfeInBillListActivity.this.model.getFStockOrgId_FNumber()), 2);
                                break;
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
        SumQty();
    }
    @Override
    public boolean onItemLongClick(AdapterView<?> lv, View view, int position,
                                   long id) {


        // Returning true consumes the long press, so nothing else reacts to it.
        return true;

    }

    @Override
    public void onItemClick(AdapterView<?> lv, View view, int position,
                            long id) {
        // A tap opens the same edit screen as the row's edit button, again with request code 2.
        if (position >= 0) {

            TransferOutEntry Entry = adapter.list.get(position);
            toActivity(TransferOutInEditActivity.createIntent(context,
                    Entry, CommonBillEditType.OutStock), 2);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored entirely.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 10:
                    if (data == null)
                        return;
                    // 获取用户选择的菜单项
                    int position = data.getIntExtra("RESULT_ITEM_ID", -1);
                    // 判断用户选择的值
                    if (0 <= position && position < TransferOutToTransfeInBillListActivity.Fun_Items.length) {
                        // Option 0 only asks for confirmation. The stock change itself happens
                        // under request code btn_Option in onDialogButtonClick.
                        if (position == 0)//设置默认调入仓库
                        {
                            String Title = BillViewHelper.concatStrings4(AppConfig.getString("UserStockFNumber"), "(", AppConfig.getString("UserStockFName"), ")");
                            if (AppConfig.getString("FIsOpenLocation").equals("1"))
                                Title = BillViewHelper.appendLookupValues("UserStockLocFNumber", BillViewHelper.newBuilderConcat(Title, "仓位为"), "(", "UserStockLocFName", ")");
                            AlertDialog dialog = new AlertDialog(context,
                                    "提示", BillViewHelper.concatThree("你确认要把全部的仓库更改为", Title, "？"),
                                    true, R.id.btn_Option, TransferOutToTransfeInBillListActivity.this);
                            dialog.show();
                            return;
                        } else if (position == 1)//清空，扫描录入
                        {
                            // Quantities are zeroed and listZXD is emptied, so previously merged
                            // packing lists and boxes can be scanned again.
                            for (int i = 0; i <= list.size() - 1; i++) {
                                list.get(i).setFQty(0d);
                                listZXD.clear();
                            }
                        } else if (position == 2)//填充数量
                        {
                            // The index advances by the value copyQtySum returns, not by i++. The
                            // loop ends only when that value reaches list.size().
                            for (int i = 0; i <= list.size() - 1; ) {
                                TransferOutEntry entry = list.get(i);
                                i = BillViewHelper.copyQtySum(list.get(i), entry, i, 1);
                            }
                        }
                        else if(position==3)//打印
                        {
                            // Printing changes no data, so it returns before the refresh and
                            // recount.
                            PrintBill();
                            return;
                        }
                        adapter.refresh(list);
                        SumQty();
                    }
                    break;

                default:
                    // This branch handles request code 2 and any other code. data is read without
                    // a null check.
                    Bundle extras = data.getExtras();
                    String contrlId = extras.getString("ControlId");
                    // Putting the search word into the box starts the same dispatch as a scan.
                    if (contrlId.equals("SearchWord")) {
                        String word = extras.getString("result");
                        etEditTextInfo.setText(word);
                    }
                    else if(contrlId.equals("EditmodelEntry"))
                    {
                        TransferOutEntry model = (TransferOutEntry) extras.getSerializable("modelEntry");

                        for (int i = 0; i <= list.size() - 1; i++) {
                            // The edited row replaces the row with the same FGuidID. If none
                            // matches, the list keeps its old rows.
                            if (list.get(i).getFGuidID().equals(model.getFGuidID())) {
                                list.set(i, model);
                                break;
                            }
                        }
                        adapter.refresh(list);
                        SumQty();
                    }
                    break;
            }
        }

    }

    /**
     * Prints one label per row. Each label is made from a clone whose source stock and location
     * fields are overwritten with the destination ones. All failures are gathered into a single
     * toast shown after the last row.
     */
    public void PrintBill()
    {
        Boolean Flag = true;
        for (int i = 0; i <= list.size() - 1; i++) {//逐行打印标签
            TransferOutEntry tempEntry = (TransferOutEntry) list.get(i).clone();//克隆后改用调入仓库信息打印，不修改原行
            tempEntry.setFStockId(tempEntry.getFDestStockId());
            tempEntry.setFStockId_FNumber(tempEntry.getFDestStockId_FNumber());
            tempEntry.setFStockId_FName(tempEntry.getFDestStockId_FName());

            tempEntry.setFStockLocId(tempEntry.getFDestStockLocId());
            tempEntry.setFStockLocId_FNumber(tempEntry.getFDestStockLocId_FNumber());
            tempEntry.setFStockLocId_FName(tempEntry.getFDestStockLocId_FName());
            tempEntry.setFIsOpenLocation(tempEntry.getFDestIsOpenLocation());

            // printBillLabel is called before Flag is tested, so a failed row does not stop later
            // rows from printing.
            Flag = LabelPrinter.printBillLabel(tempEntry) && Flag;
        }
        if (!Flag) {
            showShortToast("打印失败:该设备不支持打印！");
        }
    }

    @Override
    public void onDragBottom(boolean atBottom) {
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Keys other than back keep their normal handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyUp(keyCode, event);
        }
        // Back is consumed and shows an exit confirmation with request code KEYCODE_BACK. A
        // negative answer only clears the input box.
        AlertDialog confirmDialog = new AlertDialog(context, "提示", "你确认不提交直接退出？",
                true, KeyEvent.KEYCODE_BACK, TransferOutToTransfeInBillListActivity.this);
        confirmDialog.show();
        return true;
    }

    @Override
    public void onReturnClick(View v) {

        // The title-bar return button shows the same confirmation as the hardware back key.
        AlertDialog confirmDialog = new AlertDialog(context, "提示", "你确认不提交直接退出？",
                true, KeyEvent.KEYCODE_BACK, TransferOutToTransfeInBillListActivity.this);
        confirmDialog.show();

    }

    /**
     * Returns this activity, which QrManager, setResult and the dialogs in this class use as their
     * activity.
     */
    @Override
    public Activity getActivity() {
        return this;
    }
}
