/*
 * Turns an out-stock application into an other-delivery bill (MisDelivery). initData fetches the
 * application's entries for the MisDelivery passed in the intent, and the user then fills in
 * actual quantities by scanning. Any text that lands in etEditTextInfo (from the camera scanner,
 * an external scanner or a search screen) is routed by its prefix to a whole-list stock change, a
 * box load (LoadZXD) or a single-barcode merge (CompareBarCode). Each of these changes the shared
 * list, then refreshes the adapter and SumQty. Dialogs and child screens report back through
 * request codes that onDialogButtonClick and onActivityResult switch on. SubmitBill checks the
 * rows and posts the header and the qualifying rows as JSON.
 */
package com.hj.wms.activity;
import app.task.AssemblyBoxLauncher;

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
import app.task.OutStockTasks;
import app.adapter.MisDeliveryViewHolderAdapter;
import app.barcode.LabelPrinter;
import app.barcode.SnCheckingBillEntryMerger;
import app.barcode.BarCodeHelper;
import app.barcode.ScreenLimits;
import app.bill.helper.BillViewHelper;

import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.BarCodeSetting;
import com.hj.wms.model.BaseData;
import com.hj.wms.model.CommonBillEditOptions;
import com.hj.wms.model.CommonBillEditType;
import com.hj.wms.model.MisDelivery;
import com.hj.wms.model.MisDeliveryEntry;
import com.hj.wms.model.PackingEntry;
import com.hj.wms.model.WebServiceOptResult;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is the listener for every AlertDialog it opens, so each dialog's request code ends
 * up in onDialogButtonClick.
 */
public class OutStockApplyToMisDeliveryBillListActivity extends BaseListActivity<MisDeliveryEntry, ListView, MisDeliveryViewHolderAdapter> implements DragListener, AlertDialog.OnDialogButtonClickListener {

    public MisDelivery model;                                //单据头信息
    /**
     * Holds the stock barcode last parsed in afterTextChanged. The request-20 confirmation copies
     * it onto every row, so it must stay unchanged until that dialog is answered.
     */
    public BarCodeSetting modelStockSetting;                 //条码仓库信息
    /**
     * Row whose button was last pressed in the adapter. The delete and copy confirmations look it
     * up in the list by FGuidID.
     */
    public MisDeliveryEntry EditmodelEntry;
    public int range = 0;
    public TextView tvSumFMustQty, tvSumFQty;
    public EditText etEditTextInfo;
    public String inputedString;
    public View ivEditTextInfoClear;

    /**
     * Box numbers already merged into the list, used to reject a second scan of the same box. Menu
     * item 1 clears it together with the quantities.
     */
    public List<String> listZXD = new ArrayList<>();

    public OutStockApplyToMisDeliveryBillListActivity() {
        model = null;
        EditmodelEntry = null;
    }

    //region 菜单定义
    public static final String[] Fun_Items = new String[]{"设置默认仓库", "清空并扫描录入", "填充数量"};
    //endregion

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initView must run before initData and initEvent, because both use the views it looks up.
        // onRefresh comes last, once the list request is already in flight.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_bill_list, this);
        initView();
        initData();
        initEvent();
        onRefresh();
    }

    @Override
    public void getListAsync(int page) {
        // Loads nothing itself; it only shows the progress dialog that the initData callback
        // dismisses once the application entries arrive.
        showProgressDialog(R.string.loading);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the common edit screen for the tapped row with request code 2. The edited row
        // comes back through the non-menu branch of onActivityResult.
        if (position >= 0) {
            CommonBillEditOptions options = BillViewHelper.newEditOptions("应发数量", "实发数量").commonBillEditType(CommonBillEditType.OutStock).build();
            Intent intent = CommonBillEditActivity.createIntent(context, adapter.list.get(position), options);
            toActivity(intent, 2);
        }
    }

    @Override
    public void onDragBottom(boolean atBottom) {
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is intercepted and turned into the request-4 exit confirmation; returning true
        // stops the default finish.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                AlertDialog dialog = new AlertDialog(context, "提示", "你确认不提交直接退出？", true, 4, this);
                dialog.show();
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }


    /**
     * Merges one scanned item barcode into the list. When setTextAndMatchMaterial returns true,
     * the scan is dropped with only the warning sound. Otherwise a single entry built from the
     * barcode is merged, and the totals are refreshed only if the merge reports success.
     */
    private void CompareBarCode(BarCodeSetting modelStockSetting) {
        if (BillViewHelper.setTextAndMatchMaterial(etEditTextInfo, "", modelStockSetting, "")) {
            AppUtils.playSound(this, R.raw.didi);
            return;
        }
        SnCheckingBillEntryMerger<MisDeliveryEntry, com.hj.wms.model.BillEntryModel> entryMerger = new SnCheckingBillEntryMerger<>();
        List<com.hj.wms.model.BillEntryModel> scannedEntries = new ArrayList<com.hj.wms.model.BillEntryModel>();
        scannedEntries.add(entryMerger.createEntryFromBarCode(modelStockSetting));
        if (entryMerger.mergeEntries(OutStockApplyToMisDeliveryBillListActivity.this, list, scannedEntries)) {
            adapter.refresh(list);
            SumQty();
        } else {
            AppUtils.playSound(OutStockApplyToMisDeliveryBillListActivity.this, R.raw.didi);
        }
    }

    //region 加载箱码
    public void LoadZXD(final String FBillNo) {
        // Loads the contents of a scanned box on a worker thread and merges them only after
        // several checks pass, all run on the UI thread. The duplicate-box check runs only after
        // the server has answered, so a repeated box still costs one request.
        showProgressDialog("正在加载箱号信息...");
        runThread("initData", new Runnable() {
            @Override
            public void run() {
                AssemblyBoxLauncher.startBoxSerialLoad(FBillNo, true, 0, new HttpResponseListener() {
                    @Override
                    public void onHttpResponse(int action, String response, Exception error) {
                        dismissProgressDialog();
                        // A null or empty reply counts as a network failure; the input is cleared
                        // so the next scan starts from an empty field.
                        if (response == null || response.equals("")) {
                            showShortToast(R.string.net_error);
                            runUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    etEditTextInfo.setText("");
                                }
                            });
                            return;
                        }
                        List<PackingEntry> listScanEntry = AppUtils.parseJsonArray(response, PackingEntry.class);
                        runUiThread(new Runnable() {
                            @Override
                            public void run() {
                                etEditTextInfo.setText("");
                                AlertDialog dialog = null;

                                // A box already in listZXD is rejected before any of its content
                                // is looked at.
                                for (int i = 0; i <= listZXD.size() - 1; i++) {
                                    if (listZXD.get(i).equals(FBillNo)) {
                                        dialog = new AlertDialog(OutStockApplyToMisDeliveryBillListActivity.this.getActivity(), "错误提示", BillViewHelper.appendTwoStrings(BillViewHelper.newBuilderFrom("箱号"), FBillNo, "重复扫描！"), false, 165, OutStockApplyToMisDeliveryBillListActivity.this);                            dialog.show();
                                        return;
                                    }
                                }
                                // A null or empty parse result means the server knows no such box.
                                if (listScanEntry == null || listScanEntry.size() == 0) {
                                    dialog = new AlertDialog(OutStockApplyToMisDeliveryBillListActivity.this.getActivity(), "错误提示", BillViewHelper.newBuilderFrom("没有找到箱号")
                                            .append(FBillNo).toString(), false, 165, OutStockApplyToMisDeliveryBillListActivity.this);
                                    dialog.show();
                                    return;
                                }

                                //判断扫描的物料批次是否与列表中的批次相同
                                for (int i = 0; i <= listScanEntry.size() - 1; i++) {
                                    // For each box item, the lot is enforced only when the list
                                    // already has a non-new row of that material with a non-blank
                                    // lot. Example: the list holds M1 with lot L1; a box with M1
                                    // lot L2 sets isExistMateriel but not isSameLot, so the whole
                                    // box is refused. If every M1 row has a blank lot, no lot
                                    // check runs.
                                    boolean isExistMateriel = false;
                                    boolean isSameLot = false;
                                    String Lot_Text = listScanEntry.get(i).getFLot_Text();

                                    for (int y = 0; y <= list.size() - 1; y++) {
                                        if (!list.get(y).getFIsNewRow() && list.get(y).getFMaterialId_FNumber().equals(listScanEntry.get(i).getFMaterialId_FNumber())
                                                && list.get(y).getFLot_Text() != null && !list.get(y).getFLot_Text().equals("")) {
                                            isExistMateriel = true;
                                            break;
                                        }
                                    }
                                    // The same-lot search looks at every row of the material, new
                                    // rows included, unlike the existence search above.
                                    if (isExistMateriel) {
                                        for (int x = 0; x <= list.size() - 1; x++) {
                                            if (list.get(x).getFMaterialId_FNumber().equals(listScanEntry.get(i).getFMaterialId_FNumber())
                                                    && list.get(x).getFLot_Text() != null && list.get(x).getFLot_Text().equals(Lot_Text)) {
                                                isSameLot = true;
                                                break;
                                            }
                                        }
                                    }
                                    // One mismatched item aborts the box before anything is
                                    // merged, so a box is never partly applied.
                                    if (!isSameLot && isExistMateriel) {
                                        AppUtils.playSound(OutStockApplyToMisDeliveryBillListActivity.this, R.raw.didi);
                                        dialog = new AlertDialog(OutStockApplyToMisDeliveryBillListActivity.this.getActivity(), "错误提示", BillViewHelper.newBuilderFrom("当前扫码物料(").append(listScanEntry.get(i).getFMaterialId_FName())
                                                .append(")的批次(").append(Lot_Text).append(")与申请的批次不匹配，不允许出库！").toString(), false, 165, OutStockApplyToMisDeliveryBillListActivity.this);
                                        dialog.show();
                                        return;
                                    }
                                }

                                // Every serial number in the box is stamped with the box number
                                // through setFZBD before merging, so merged serials carry the box
                                // they came from.
                                for (int i = 0; i <= listScanEntry.size() - 1; i++) {
                                    if (listScanEntry.get(i).getListSN() != null
                                            && listScanEntry.get(i).getListSN() != null) {
                                        for (int y = listScanEntry.get(i).getListSN().size() - 1; y >= 0; y--) {
                                            listScanEntry.get(i).getListSN().get(y).setFZBD(new StringBuffer(FBillNo));
                                        }
                                    }
                                }

                                SnCheckingBillEntryMerger<MisDeliveryEntry, PackingEntry> entryMerger = new SnCheckingBillEntryMerger<>();
                                // The box number is recorded only when the merge succeeds, so a
                                // box whose merge failed can be scanned again.
                                if (entryMerger.mergeEntries(OutStockApplyToMisDeliveryBillListActivity.this, list, listScanEntry)) {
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
    //endregion

    //region 提交单据
    public void SubmitBill() {
        // Checks rows in list order and stops at the first row that fails. Only rows with a
        // positive quantity and either a stock or material class "6" are collected for submission;
        // zero-quantity rows are skipped, which is what the submit confirmation promises.
        List<MisDeliveryEntry> listSubmit = new ArrayList<>();

        for (int i = 0; i <= list.size() - 1; i++) {
            //清空虚仓或实仓
            if (list.get(i).getFMaterialId_FErpClsID().equals("6")) {
                // Class "6" rows have their stock and location wiped in the list itself before
                // they are checked. They therefore pass the empty-stock check and are always
                // submitted without a stock, even if one was set earlier.
                list.get(i).setFStockId(0L);
                list.get(i).setFStockId_FNumber("");
                list.get(i).setFStockId_FName("");
                list.get(i).setFStockLocId(0L);
                list.get(i).setFStockLocId_FNumber("");
                list.get(i).setFStockLocId_FName("");
                list.get(i).setFIsOpenLocation(false);
            }

            //判断仓库是否为空
            if (list.get(i).getFQty() > 0 && list.get(i).getFStockId_FNumber().equals("") && !list.get(i).getFMaterialId_FErpClsID().equals("6")) {
                // A positive-quantity row without a stock blocks the whole submit; nothing is
                // sent.
                StringBuilder sb= BillViewHelper.newBuilderFrom("物料(");
                BillViewHelper.showMaterialNameToast(list.get(i), sb, ")的仓库不能为空", this);
                return;
            }

            //判断当前行是否录入序列号
            if (list.get(i).getFQty() > 0 && list.get(i).getFIsSNManage()) {
                // For serial-managed rows with a positive quantity, the number of serials must
                // equal the quantity exactly.
                if (list.get(i).getListSN() == null || list.get(i).getListSN().size() == 0) {
                    showShortToast("未录入序列号");
                    return;
                } else {
                    // compareTo ignores scale, so a quantity of 3.0 matches three serials, while
                    // 2.5 against three serials is rejected.
                    BigDecimal bigDecQty = new BigDecimal(list.get(i).getFQty());
                    BigDecimal bigDecSNCount = new BigDecimal(list.get(i).getListSN().size());
                    if (bigDecQty.compareTo(bigDecSNCount) != 0) {
                        showShortToast("序列号的数量与实际数量不一致");
                        return;
                    }
                }
            }

            if (list.get(i).getFQty() > 0 && (!list.get(i).getFStockId_FNumber().equals("") || list.get(i).getFMaterialId_FErpClsID().equals("6"))) {
                listSubmit.add(list.get(i));
            }
        }
        // The submit is abandoned when every row has quantity 0 or lacks a stock.
        if (listSubmit.size() == 0) {
            showShortToast("没有物料可以下推!");
            return;
        }
        showProgressDialog(R.string.sumbiting);
        // Both JSON strings are built on the UI thread, before the worker starts, from the header
        // and the filtered rows.
        final String modelJson = AppUtils.toJsonString(model);
        final String modelEntryJson = AppUtils.toJsonString(listSubmit);
        runThread("initData", new Runnable() {
            @Override
            public void run() {
                OutStockTasks.submitMisDelivery(modelJson, modelEntryJson, 0,  new HttpResponseListener() {
                    @Override
                    public void onHttpResponse(int action, String response, Exception error) {
                        dismissProgressDialog();
                        if (response == null || response.equals("")) {
                            showShortToast(R.string.net_error);
                            return;
                        }
                        final WebServiceOptResult optResult = AppUtils.parseJsonObject(response, WebServiceOptResult.class);
                        runUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialog dialog;
                                // A success reply reuses request code 4, so confirming it returns
                                // EditBill to the caller and leaves. A failure uses 165, which
                                // onDialogButtonClick does not act on except to clear the input.
                                if (optResult.getSuccess()) {
                                    dialog = new AlertDialog(OutStockApplyToMisDeliveryBillListActivity.this, "提示", optResult.getResult(), false, 4, OutStockApplyToMisDeliveryBillListActivity.this);
                                } else {
                                    dialog = new AlertDialog(OutStockApplyToMisDeliveryBillListActivity.this, "错误提示", optResult.getResult(), false, 165, OutStockApplyToMisDeliveryBillListActivity.this);
                                }
                                dialog.show();
                            }
                        });
                    }
                });
            }
        });
    }
    //endregion

    public static Intent createIntent(Context context, MisDelivery model) {

        // Packs the header under the key "model", the key initData reads it back from.
        return BillViewHelper.newIntentWithSerializable(context, OutStockApplyToMisDeliveryBillListActivity.class, "model", model);
    }

    @Override
    public void onReturnClick(View v) {
        // Same exit confirmation as the back key.
        AlertDialog dialog = new AlertDialog(context, "提示", "你确认不提交直接退出？", true, 4, this);
        dialog.show();
    }

    public void SumQty() {
        if (list == null) return;
        // Actual quantities are summed over every row. Required quantities are counted only once
        // per FEntryID, because split or copied rows share the entry ID. Example: rows with
        // FEntryID 5, 5, 8 and quantities 3, 2, 4 give 9 actual, and the required total adds only
        // the first row of 5 plus the row of 8.
        BigDecimal dQty = new BigDecimal(0);
        BigDecimal dFMustQty = new BigDecimal(0);
        Map<String, String> dictSumMustQty = new HashMap<String, String>();
        for (int i = 0; i <= list.size() - 1; i++) {
            dQty = dQty.add(new BigDecimal(BillViewHelper.qtyString(list.get(i))));
            if (!dictSumMustQty.containsKey("" + list.get(i).getFEntryID())) {
                dictSumMustQty.put("" + list.get(i).getFEntryID(), "" + list.get(i).getFEntryID());
                dFMustQty = dFMustQty.add(new BigDecimal(BillViewHelper.allMustQtyString(list.get(i))));
            }
        }
        BillViewHelper.setConcatText("应发数量:", dFMustQty, tvSumFMustQty);
        BillViewHelper.setConcatText("实发数量:", dQty, tvSumFQty);
    }

    /**
     * 初始化控件
     */
    @Override
    public void initView() {
        super.initView();
        // Finds the two total labels, the scan input and its clear icon; initEvent and SumQty rely
        // on all of them.
        tvSumFMustQty = (TextView) findViewById(R.id.tvSumFMustQty);
        tvSumFQty = (TextView) findViewById(R.id.tvSumFQty);
        etEditTextInfo = (EditText) findViewById(R.id.etEditTextInfo);        //编辑
        ivEditTextInfoClear = findViewById(R.id.ivEditTextInfoClear);
    }


    @Override
    public void initData() {
        super.initData();

        intent = getIntent();
        // The header must be present in the intent: the query below reads its FID.
        model = (MisDelivery) intent.getSerializableExtra("model");

        tvBaseTitle.setText("其他出库单");
        runThread("initData", new Runnable() {
            @Override
            public void run() {
                // Fetches the application entries for this header's FID. The parsed list is handed
                // to onLoadSucceed as page 1, which builds the adapter through setList.
                OutStockTasks.queryOutStockApply(""+model.getFID(), 0, new HttpResponseListener() {
                    @Override
                    public void onHttpResponse(int action, String response, Exception error) {
                        if (response == null || response.equals("")) {
                            showShortToast(R.string.net_error);
                        }
                        final List<MisDeliveryEntry> list = AppUtils.parseJsonArray(response, MisDeliveryEntry.class);
                        runUiThread(new Runnable() {
                            @Override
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

    @Override
    public void initEvent() {

        // Camera scans are written into the input field so they follow the same routing as typed
        // text. In external-keyboard mode the NEWLINE terminator is appended so the completion
        // rule in afterTextChanged is met.
        findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult result) {
                        etEditTextInfo.setText(result.getContent() + (BillViewHelper.booleanFromString("IsExternalKeyboard", false) ? BarCodeHelper.NEWLINE : ""));
                    }
                });
            }
        });

        findViewById(R.id.btn_Option).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bottom menu answers with request code 10; its item index selects a branch in
                // onActivityResult.
                BillViewHelper.showBottomMenu(context, Fun_Items, "INTENT_TITLE", "功能选项", OutStockApplyToMisDeliveryBillListActivity.this, 10, false);
            }
        });

        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the submit button's view ID as the request code, so onDialogButtonClick can
                // route the confirmation to SubmitBill.
                AlertDialog dialog = new AlertDialog(context, "提示", "你确认要提交表单吗？(数量为0的物料不下推)", true, R.id.btn_submit, OutStockApplyToMisDeliveryBillListActivity.this);
                dialog.show();
            }
        });

        etEditTextInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only toggles the clear icon; the scan itself is handled in afterTextChanged.
                inputedString = StringUtils.getTrimmedString(s);
                if (!StringUtils.isNotEmpty(inputedString, true)) {
                    ivEditTextInfoClear.setVisibility(View.GONE);
                } else {
                    ivEditTextInfoClear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String inputString = s.toString();
                // Clearing the field with setText("") calls this watcher again, and this early
                // return keeps that from counting as a scan.
                if (inputString.equals("")) return;
                // 如果是外置扫码枪，大部分出现在文本框最后出现分隔符
                if (BillViewHelper.booleanFromString("IsExternalKeyboard", false)) {
                    // With an external scanner, text is held until the terminator arrives, and
                    // only the first line is taken. Partial input typed so far is ignored.
                    if (!inputString.endsWith(BarCodeHelper.NEWLINE)) return;
                    inputString = BarCodeHelper.firstLine(inputString);
                }
                // A stock barcode does not change anything yet; it is kept in modelStockSetting
                // and applied only if the request-20 dialog is confirmed.
                if (BillViewHelper.startsWithStockPrefix(WmsApplication.instance, inputString)) {
                    modelStockSetting = BarCodeHelper.parseBarCode(inputString);
                    String strStockNumber = modelStockSetting.getFStockId_FName();
                    // With a location, the message names the stock and then the location; without
                    // one, only the stock name.
                    if (modelStockSetting.getFStockLocId() > 0) {
                        StringBuilder stockBuilder = BillViewHelper.newBuilderConcat(strStockNumber, " 仓位更改为 ");
                        strStockNumber = BillViewHelper.appendStockLocName(modelStockSetting, stockBuilder);
                    }
                    AlertDialog dialog = new AlertDialog(context, "提示",
                            BillViewHelper.concatStrings3("你确认要把全部的仓库更改为", strStockNumber, "？"),
                            true, 20, OutStockApplyToMisDeliveryBillListActivity.this);
                    dialog.show();
                } else if (inputString.toUpperCase().startsWith("ZXD") || inputString.toUpperCase().startsWith("CZD")) {
                    // Box numbers starting with ZXD or CZD, in any case, go to the box loader with
                    // the whole text as the number.
                    LoadZXD(inputString);
                } else if (inputString.startsWith("(")) {
                    // Texts starting with "(" are treated as item barcodes and merged one at a
                    // time.
                    BarCodeSetting barCodeSetting = BarCodeHelper.parseBarCode(inputString);
                    CompareBarCode(barCodeSetting);
                } else {
                    showShortToast("无法识别的条码");
                    // Unrecognised input is cleared only in external-scanner mode, so typed text
                    // stays editable.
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Request 10 is the bottom menu; its item ID is checked against the bounds of
            // Fun_Items before use.
            if (requestCode == 10) {
                if (data == null) return;
                int result = data.getIntExtra("RESULT_ITEM_ID", -1);
                if (result < 0 || result >= Fun_Items.length) return;
                switch (result) {
                    case 0:
                        //设置默认仓库
                        String stockText = BillViewHelper.concatStrings4(AppConfig.getString("UserStockFNumber"), "(", AppConfig.getString("UserStockFName"), ")");
                        //启用仓位判断
                        String confirmText = AppConfig.getString("FIsOpenLocation").equals("1")
                                ? BillViewHelper.appendLookupValues("UserStockLocFNumber", BillViewHelper.newBuilderConcat(stockText, "仓位为"), "(", "UserStockLocFName", ")")
                                : stockText;
                        // The default-stock confirmation uses ScreenLimits.screenWidth as its
                        // request code, and onDialogButtonClick matches the same value. It returns
                        // early because nothing changes until the user confirms.
                        AlertDialog dialog = new AlertDialog(context, "提示",
                                BillViewHelper.concatStrings3("你确认要把全部的仓库更改为", confirmText, "？"),
                                true, ScreenLimits.screenWidth, OutStockApplyToMisDeliveryBillListActivity.this);
                        dialog.show();
                        return;
                    case 1://清空并扫描录入
                        // Zeroes the quantity of every row except class "6" rows, and forgets the
                        // scanned boxes so they can be loaded again.
                        for (int i = 0; i <= list.size() - 1; i++) {
                            if (!list.get(i).getFMaterialId_FErpClsID().equals("6")) {
                                list.get(i).setFQty(0d);
                            }
                        }
                        listZXD.clear();
                        break;
                    case 2://填充数量
                        // The loop has no increment of its own; it relies on copyQtySum returning
                        // the next index to visit.
                        for (int i = 0; i <= list.size() - 1; ) {
                            i = BillViewHelper.copyQtySum(list.get(i), list.get(i), i, 1);
                        }
                        break;
                }
            } else {
                // Any other request, such as code 2 from the edit and pick screens, is told apart
                // by the ControlId extra.
                Bundle b = data.getExtras();
                String ControlID = b.getString("ControlId");
                if (ControlID.equals("SearchWord")) {
                    String result = b.getString("result");
                    // Setting the text starts the normal scan routing in the watcher, so nothing
                    // is refreshed here.
                    etEditTextInfo.setText(result);
                    return;
                } else if (ControlID.equals("EditmodelEntry")) {
                    MisDeliveryEntry modelEntry = (MisDeliveryEntry) b.getSerializable("modelEntry");
                    // The edited row replaces the first row with the same FGuidID. If none
                    // matches, the list is left unchanged.
                    for (int i = 0; i <= list.size() - 1; i++) {
                        if (list.get(i).getFGuidID().equals(modelEntry.getFGuidID())) {
                            list.set(i, modelEntry);
                            break;
                        }
                    }
                } else if (ControlID.equals("EditlistmodelEntry")) {
                    ArrayList<MisDeliveryEntry> listmodel = (ArrayList<MisDeliveryEntry>) b.getSerializable("listmodel");
                    // Removes every row sharing the first returned row's FEntryID, going
                    // backwards. tmpIndex ends at the lowest removed index, or 0 if none matched.
                    // Example: rows A(1) B(2) C(2) D(3) with returned X Y Z for entry 2 give A X Y
                    // Z D.
                    int tmpIndex = 0;
                    for (int i = list.size() - 1; i >= 0; i--) {
                        if (list.get(i).getFEntryID() == listmodel.get(0).getFEntryID()) {
                            list.remove(i);
                            tmpIndex = i;
                        }
                    }
                    // Inserting from the last element down at the same index keeps the returned
                    // rows in their original order.
                    for (int i = listmodel.size() - 1; i >= 0; i--) {
                        list.add(tmpIndex, listmodel.get(i));
                    }
                } else {
                    if (BaseDataListActivity.ControlId.equals("tvFCarrierID")) {
                        BaseData model = BaseDataListActivity.SelectBaseData;

                    }
                    return;
                }
            }
            // Reached by menu items 1 and 2 and by the two row-replacing branches; the refresh and
            // totals cover all of them.
            adapter.refresh(list);
            SumQty();
        }
    }

    @Override
    public void onDialogButtonClick(int requestCode, boolean isPositive) {
        // Any negative answer clears the input, so an unconfirmed stock barcode is dropped with
        // it.
        if (!isPositive) {
            etEditTextInfo.setText("");
            return;
        }
        if (4 == requestCode) {
            // Code 4 returns ControlId "EditBill" to the calling screen, then leaves.
            Intent intent = BillViewHelper.emptyIntentFrom(OutStockApplyToMisDeliveryBillListActivity.this);
            Bundle b = new Bundle();
            b.putString("ControlId", "EditBill");
            intent.putExtras(b);
            getActivity().setResult(RESULT_OK, intent);
            onBackPressed();
        } else if (ScreenLimits.screenWidth == requestCode) {
            // A missing or zero default stock ID in AppConfig blocks the change before any row is
            // touched.
            if (AppConfig.getLong("UserStockFId") == null || AppConfig.getLong("UserStockFId") == 0) {
                showShortToast(R.string.not_default_stock_error);
                return;
            }
            //更改默认仓库
            for (int i = 0; i <= list.size() - 1; i++) {
                BillViewHelper.setStockIdFromText("UserStockFId", list.get(i));
                list.get(i).setFStockId_FNumber(AppConfig.getString("UserStockFNumber"));
                // When setStockIdNameAndMatch returns true, the default location from AppConfig is
                // applied as well; otherwise any location is cleared.
                if (BillViewHelper.setStockIdNameAndMatch("UserStockFName", list.get(i), "FIsOpenLocation", "1")) {
                    BillViewHelper.setStockLocIdFromText("UserStockLocFId", list.get(i));
                    list.get(i).setFStockLocId_FNumber(AppConfig.getString("UserStockLocFNumber"));
                    list.get(i).setFStockLocId_FName(AppConfig.getString("UserStockLocFName"));
                    list.get(i).setFIsOpenLocation(true);
                } else {
                    //清空仓位
                    list.get(i).setFStockLocId(0l);
                    list.get(i).setFStockLocId_FNumber("");
                    list.get(i).setFStockLocId_FName("");
                    list.get(i).setFIsOpenLocation(false);
                }

                // Class "6" rows end up with no stock or location whatever was assigned just
                // above, matching the clearing done in SubmitBill.
                if (list.get(i).getFMaterialId_FErpClsID().equals("6")) {
                    list.get(i).setFStockId(0l);
                    list.get(i).setFStockId_FNumber("");
                    list.get(i).setFStockId_FName("");
                    list.get(i).setFStockLocId(0l);
                    list.get(i).setFStockLocId_FNumber("");
                    list.get(i).setFStockLocId_FName("");
                    list.get(i).setFIsOpenLocation(false);
                }
            }
            adapter.refresh(list);
        } else if (20 == requestCode) {
            for (int i = 0; i <= list.size() - 1; i++) {
                // Copies the scanned stock onto every row. The location is set only when the
                // barcode carried one; otherwise the location is cleared.
                list.get(i).setFStockId(modelStockSetting.getFStockId());
                list.get(i).setFStockId_FNumber(modelStockSetting.getFStockId_FNumber());
                list.get(i).setFStockId_FName(modelStockSetting.getFStockId_FName());
                if (modelStockSetting.getFStockLocId() > 0) {
                    list.get(i).setFStockLocId(modelStockSetting.getFStockLocId());
                    list.get(i).setFStockLocId_FNumber(modelStockSetting.getFStockLocId_FNumber());
                    list.get(i).setFStockLocId_FName(modelStockSetting.getFStockLocId_FName());
                    list.get(i).setFIsOpenLocation(true);
                } else {
                    list.get(i).setFStockLocId(0l);
                    list.get(i).setFStockLocId_FNumber("");
                    list.get(i).setFStockLocId_FName("");
                    list.get(i).setFIsOpenLocation(false);
                }

                if (list.get(i).getFMaterialId_FErpClsID().equals("6")) {
                    list.get(i).setFStockId(0l);
                    list.get(i).setFStockId_FNumber("");
                    list.get(i).setFStockId_FName("");
                    list.get(i).setFStockLocId(0l);
                    list.get(i).setFStockLocId_FNumber("");
                    list.get(i).setFStockLocId_FName("");
                    list.get(i).setFIsOpenLocation(false);
                }
            }
            adapter.refresh(list);
            // Clears the stock barcode from the input once it has been applied.
            etEditTextInfo.setText("");
        } else if (R.id.btn_submit == requestCode) {
            SubmitBill();
        } else if (R.id.btn_delete == requestCode) {
            // Removes only the first row whose FGuidID matches the row the delete button was
            // pressed on.
            for (int i = 0; i <= list.size() - 1; i++) {
                if (list.get(i).getFGuidID().equals(EditmodelEntry.getFGuidID())) {
                    list.remove(i);
                    break;
                }
            }
            adapter.refresh(list);
            SumQty();
        } else if (R.id.btn_copy == requestCode) {
            // If the clicked row is not found, tmpIndex stays 0 and the copy goes in at position
            // 1.
            int tmpIndex = 0;
            for (int i = 0; i <= list.size() - 1; i++) {
                if (list.get(i).getFGuidID().equals(EditmodelEntry.getFGuidID())) {
                    tmpIndex = i;
                    break;
                }
            }
            MisDeliveryEntry cloneEntry = AppUtils.copyEntryAsNewRow(EditmodelEntry);
            list.add(tmpIndex + 1, cloneEntry);
            adapter.refresh(list);
            SumQty();
        }
    }

    /**
     * 设置列表
     *
     * @param list
     */
    @Override
    public void setList(final List<MisDeliveryEntry> list) {
        // Builds the adapter and wires the buttons on each row. Inside this provider, list is the
        // setList parameter, which hides the field of the same name.
        setList(new AdapterProvider<MisDeliveryViewHolderAdapter>() {
            @Override
            public MisDeliveryViewHolderAdapter createAdapter() {
                MisDeliveryViewHolderAdapter adapter = new MisDeliveryViewHolderAdapter(context);
                adapter.onViewClickListener = new BaseView.OnViewClickListener() {
                    @Override
                    public void onViewClick(BaseView item, View view) {
                        // Every button records its row first, so the delete and copy confirmations
                        // later act on that row.
                        EditmodelEntry = (MisDeliveryEntry) item.data;
                        switch (view.getId()) {
                            case R.id.btn_print:
                                //打印标签
                                boolean result = LabelPrinter.printBillLabel(EditmodelEntry);
                                if (!result) {
                                    showShortToast("打印失败:该设备不支持打印！");
                                }
                                break;
                            case R.id.btn_delete:
                                //删除行
                                AlertDialog confirmDialog = new AlertDialog(context, "提示", "你确认要删除当前行吗？", true, R.id.btn_delete, OutStockApplyToMisDeliveryBillListActivity.this);
                                confirmDialog.show();
                                break;
                            case R.id.btn_copy:
                                //复制行
                                confirmDialog = new AlertDialog(context, "提示", "你确认要复制当前行吗？", true, R.id.btn_copy, OutStockApplyToMisDeliveryBillListActivity.this);
                                confirmDialog.show();
                                break;
                            case R.id.btn_edit:
                                CommonBillEditOptions options = BillViewHelper.newEditOptions("应发数量", "实发数量").commonBillEditType(CommonBillEditType.OutStock).build();
                                Intent intent = CommonBillEditActivity.createIntent(context, EditmodelEntry, options);
                                toActivity(intent, 2);
                                break;
                            case R.id.btn_pick:
                                // Collects all rows sharing the clicked row's FEntryID and opens
                                // the pick screen with the header's stock organisation, using
                                // request code 2.
                                ArrayList modelEntryList = new ArrayList();
                                for (int i = 0; i <= list.size() - 1; i++) {
                                    if (list.get(i).getFEntryID() == EditmodelEntry.getFEntryID()) {
                                        modelEntryList.add(list.get(i));
                                    }
                                }
                                Intent pickIntent = InventoryPickListActivity.createIntent(context, modelEntryList, model.getFStockOrgId_FNumber());
                                toActivity(pickIntent, 2);
                                break;
                        }
                    }
                };
                return adapter;
            }

            @Override
            public void refreshAdapter() {
                // Here adapter is the activity's field, not the local adapter built in
                // createAdapter.
                adapter.refresh(list);
            }
        });

        // The totals are recomputed whenever a new list is set, including the first load.
        SumQty();
    }

}
