/*
 * Builds and submits a stock-in bill that has no source order. The header takes the user's stock
 * organization and a chosen supplier, and the rows are built from scanned codes. Text in the scan
 * box, whether typed, written by the camera scanner or sent by an external keyboard, is routed in
 * afterTextChanged to one of three handlers: a stock code that retargets every row's warehouse, a
 * packing-list number loaded over HTTP, or a material barcode merged into the rows. Confirmation
 * dialogs carry a request code that onDialogButtonClick dispatches on, and child screens report
 * back through onActivityResult. SubmitBill serializes the header and the rows that have a
 * quantity to JSON and posts them in the background.
 */
package com.hj.wms.activity;

import zuo.biao.library.base.BaseListActivity;
import zuo.biao.library.base.BaseView;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.bill.helper.BillViewHelper;
import app.json.AppUtils;
import app.adapter.NoSourceInEntryCardAdapter;
import app.barcode.BarCodeHelper;
import app.barcode.SnCheckingBillEntryMerger;
import app.barcode.LabelPrinter;
import app.barcode.ScreenLimits;
import app.task.BaseDataForms;
import app.task.PackingListTasks;
import app.task.StockInLauncher;
import app.callback.AdapterProvider;
import app.callback.DragListener;
import app.callback.HttpResponseListener;

import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.BarCodeSetting;
import com.hj.wms.model.BillEntryModel;
import com.hj.wms.model.CommonBillEditOptions;
import com.hj.wms.model.CommonBillEditType;
import com.hj.wms.model.PackingEntry;
import com.hj.wms.model.PurchaseOrder;
import com.hj.wms.model.PurchaseOrderEntry;
import com.hj.wms.model.WebServiceOptResult;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Rows live in the inherited list field and are shown by NoSourceInEntryCardAdapter. Adding,
 * editing, removing or clearing rows is followed by adapter.refresh(list) and SumQty. Reassigning
 * stock only refreshes, because it leaves quantities unchanged.
 */
public class NoSourceInStockBillListActivity extends BaseListActivity<PurchaseOrderEntry, ListView, NoSourceInEntryCardAdapter> implements DragListener, AlertDialog.OnDialogButtonClickListener {

    public static final String TAG = "NoSourceInStockBillListActivity";
    /**
     * Bottom-menu entries. The chosen position comes back as RESULT_ITEM_ID in onActivityResult,
     * where 0 applies the default stock and 1 clears all rows.
     */
    public static final String[] Fun_Items = {"设置默认仓库", "清空明细"};
    public TextView tvSumDesc;
    public EditText etEditTextInfo;
    public View ivEditTextInfoClear;
    /**
     * Latest scan-box text, updated on every change. Here it only decides whether the clear button
     * is shown.
     */
    public String inputedString;
    /**
     * Stock parsed from the last scanned stock code. It is held until the dialog with request code
     * 20 is confirmed, which copies it onto every row.
     */
    public BarCodeSetting modelStockSetting;
    /**
     * Bill header. Its stock organization is filled in initData, the supplier by the supplier
     * picker, and the note at submit time.
     */
    public PurchaseOrder model = null;
    public int range = 0;
    /**
     * Row whose card button was tapped last. The copy and delete confirmations find it in list by
     * FGuidID.
     */
    public PurchaseOrderEntry EditmodelEntry = null;
    /**
     * Packing-list numbers already merged into the rows, used to reject a repeated scan. A number
     * is added only after its merge succeeds, and the list is emptied by the clear-details menu
     * item.
     */
    public List<String> listZXD = new ArrayList<>();
    public LinearLayout ScanPanel;
    public TextView tvFSupplierId;
    public EditText etFNote;

    @Override
    public void initData() {
        super.initData();
        intent = getIntent();

        // The header starts empty except for the stock organization, which is copied from the
        // current user's use organization.
        model = new PurchaseOrder();
        model.setFStockOrgId(WmsApplication.instance.getCurrentUser().getFUseOrgId());
        model.setFStockOrgId_FNumber(WmsApplication.instance.getCurrentUser().getFUseOrgId_FNumber());
        model.setFStockOrgId_FName(WmsApplication.instance.getCurrentUser().getFUseOrgId_FName());
        // No rows are fetched. The worker thread hands an empty list back to the UI thread as page
        // 1, so the bill starts blank and is filled only by scans.
        runThread("initData", new Runnable() {
            public void run() {
                final List<PurchaseOrderEntry> list = new ArrayList<PurchaseOrderEntry>();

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

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Opens the shared entry editor for the tapped row in stock-in mode, with request code 2
        // and labels for due and received quantity. The edited row returns through
        // onActivityResult.
        if (position >= 0) {
            CommonBillEditOptions editOptions = BillViewHelper
                    .newEditOptions("应收数量", "实收数量")
                    .commonBillEditType(CommonBillEditType.InStock)
                    .build();
            toActivity(CommonBillEditActivity.createIntent(context, adapter.list.get(position), editOptions), 2);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Reports the long press as handled without acting on it.
        return true;

    }

    /**
     * Adds one scanned material barcode to the rows. setTextAndMatchMaterial checks it first and
     * gets the scan box; a true result means an error, and only a beep follows. Otherwise the
     * barcode becomes a one-entry list that goes to mergeBillEntries with the current rows. A
     * failed merge beeps; a successful one refreshes the cards and the total.
     */
    private void CompareBarCode(BarCodeSetting modelSetting) {
        boolean blnError = BillViewHelper.setTextAndMatchMaterial(etEditTextInfo, "", modelSetting, "");
        if (blnError) {
            AppUtils.playSound(this, R.raw.didi);
            return;
        }

        SnCheckingBillEntryMerger merger = new SnCheckingBillEntryMerger();
        List<BillEntryModel> modelEntrys = new ArrayList<BillEntryModel>();
        PurchaseOrderEntry modelBill = null;
        BillEntryModel modelEntry = merger.createEntryFromBarCode(modelSetting);

        modelEntrys.add(modelEntry);
        // The first scan into an empty bill seeds a row with zero due, total due and received
        // quantities. It copies material, unit, shelf life, auxiliary property, lot, dates and
        // stock from the barcode. Later scans go to the merger with the existing rows only.
        if (list.size() == 0) {
            modelBill = new PurchaseOrderEntry();
            modelBill.setFGuidID(UUID.randomUUID().toString());
            modelBill.setFAllMustQty(0d);
            modelBill.setFMustQty(0d);
            modelBill.setFQty(0d);

            modelBill.setFMaterialId(modelSetting.getFMaterialId());
            modelBill.setFMaterialId_FNumber(modelSetting.getFMaterialId_FNumber());
            modelBill.setFMaterialId_FName(modelSetting.getFMaterialId_FName());
            modelBill.setFUnitId(modelSetting.getFUnitId());
            modelBill.setFUnitId_FNumber(modelSetting.getFUnitId_FNumber());
            modelBill.setFUnitId_FName(modelSetting.getFUnitId_FName());
            modelBill.setFExpUnit(modelSetting.getFExpUnit());
            modelBill.setFExpPeriod(modelSetting.getFExpPeriod());
            modelBill.setFIsAuxProp(modelSetting.getFIsAuxProp());
            modelBill.setFAuxPropId(modelSetting.getFAuxPropId());
            modelBill.setFAuxPropId_FNumber(modelSetting.getFAuxPropId_FNumber());
            modelBill.setFAuxPropId_FName(modelSetting.getFAuxPropId_FName());
            modelBill.setFIsSNManage(modelSetting.getFIsSNManage());
            modelBill.setFLot_Text(modelSetting.getFLot_Text());
            modelBill.setFIsBatchManage(modelSetting.getFIsBatchManage());
            modelBill.setFProduceDate(modelSetting.getFProduceDate());
            modelBill.setFExpiryDate(modelSetting.getFExpiryDate());
            modelBill.setFIsKFPeriod(modelSetting.getFIsKFPeriod());
            modelBill.setFMtoNo(modelSetting.getFMtoNo());

            modelBill.setFStockId(modelSetting.getFStockId());
            modelBill.setFStockId_FNumber(modelSetting.getFStockId_FNumber());
            modelBill.setFStockId_FName(modelSetting.getFStockId_FName());
            modelBill.setFStockLocId(modelSetting.getFStockLocId());
            modelBill.setFStockLocId_FNumber(modelSetting.getFStockLocId_FNumber());
            modelBill.setFStockLocId_FName(modelSetting.getFStockLocId_FName());
            // These lines override the flags copied above. Batch management follows whether the
            // lot text is non-empty, and shelf-life control follows whether the production date is
            // non-empty, so a lot of "" gives false.
            modelBill.setFIsBatchManage(modelBill.getFLot_Text().equals("") ? false : true);
            modelBill.setFIsKFPeriod(modelBill.getFProduceDate().equals("") ? false : true);
            list.add(modelBill);
        }

        boolean blnMerge = merger.mergeBillEntries(this, list, modelEntrys, false, true);
        if (blnMerge) {
            adapter.refresh(list);
            SumQty();
            return;
        } else {
            AppUtils.playSound(this, R.raw.didi);
            return;
        }
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, NoSourceInStockBillListActivity.class);
    }

    /**
     * Each map entry becomes a string extra on the intent built by newIntentWithString with TAG.
     */
    public static Intent createIntent(Context context, Map<String, String> listData) {
        Intent intent = BillViewHelper.newIntentWithString(context, NoSourceInStockBillListActivity.class, TAG, TAG);
        for (Map.Entry<String, String> entry : listData.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        return intent;
    }

    /**
     * Loads a packing list by its number and merges its entries into the rows. The HTTP call
     * starts from a worker thread, so every view and list change is posted with runUiThread. The
     * duplicate check against listZXD happens only after the response arrives, so a repeated
     * number still costs one request before its error dialog.
     */
    public void LoadZXD(final String FBillNo) {
        showProgressDialog("正在加载装箱单信息...");
        runThread("initData", new Runnable() {
            public void run() {
                PackingListTasks.loadPackingEntriesByBillNo(FBillNo, 0, new HttpResponseListener() {
                    @Override
                    public void onHttpResponse(int requestCode, String resultJson, Exception e) {
                        dismissProgressDialog();
                        // A null or empty response is treated as a network error and the
                        // scanned text is cleared.
                        if (resultJson == null || resultJson.equals("")) {
                            showShortToast(R.string.net_error);
                            runUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    etEditTextInfo.setText("");
                                }
                            });
                            return;
                        }
                        // Parsed before posting to the UI thread. Only the resulting list is
                        // handed to the runnable.
                        final List<PackingEntry> listPackingEntry = AppUtils.parseJsonArray(resultJson, PackingEntry.class);

                        runUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Dialog dia = null;
                                // The box is cleared before any check, so every outcome leaves it
                                // empty for the next scan.
                                etEditTextInfo.setText("");
                                for (int i = 0; i <= listZXD.size() - 1; i++) {
                                    if (listZXD.get(i).equals(FBillNo)) {
                                        // Request code 165 matches no branch in
                                        // onDialogButtonClick, so closing this dialog does nothing
                                        // more than that method does for any cancel.
                                        dia = new AlertDialog(getActivity(), "错误提示", BillViewHelper.appendTwoStrings(BillViewHelper.newBuilderFrom("装箱单"), FBillNo, "重复扫描！"), false, 165, NoSourceInStockBillListActivity.this);
                                        dia.show();
                                        return;
                                    }
                                }
                                if (listPackingEntry == null || listPackingEntry.size() == 0) {
                                    dia = new AlertDialog(getActivity(), "错误提示", BillViewHelper.newBuilderFrom("没有找到装箱单").append(FBillNo).toString(), false, 165, NoSourceInStockBillListActivity.this);
                                    dia.show();
                                    return;
                                }
                                BillEntryModel sourceEntry = null;
                                // As in CompareBarCode, an empty bill is seeded from the first
                                // packing entry with zero quantities and that entry's material,
                                // auxiliary property, lot, dates and stock. Unlike there, no unit
                                // or management flags are copied.
                                if (list.size() == 0 && listPackingEntry.size() > 0) {
                                    sourceEntry = listPackingEntry.get(0);
                                    PurchaseOrderEntry modelBill = new PurchaseOrderEntry();
                                    modelBill.setFGuidID(UUID.randomUUID().toString());
                                    modelBill.setFAllMustQty(0d);
                                    modelBill.setFMustQty(0d);
                                    modelBill.setFQty(0d);
                                    modelBill.setFMaterialId(sourceEntry.getFMaterialId());
                                    modelBill.setFMaterialId_FNumber(sourceEntry.getFMaterialId_FNumber());
                                    modelBill.setFMaterialId_FName(sourceEntry.getFMaterialId_FName());
                                    modelBill.setFAuxPropId(sourceEntry.getFAuxPropId());
                                    modelBill.setFAuxPropId_FNumber(sourceEntry.getFAuxPropId_FNumber());
                                    modelBill.setFAuxPropId_FName(sourceEntry.getFAuxPropId_FName());
                                    modelBill.setFLot_Text(sourceEntry.getFLot_Text());
                                    modelBill.setFProduceDate(sourceEntry.getFProduceDate());
                                    modelBill.setFExpiryDate(sourceEntry.getFExpiryDate());
                                    modelBill.setFMtoNo(sourceEntry.getFMtoNo());
                                    modelBill.setFStockId(sourceEntry.getFStockId());
                                    modelBill.setFStockId_FNumber(sourceEntry.getFStockId_FNumber());
                                    modelBill.setFStockId_FName(sourceEntry.getFStockId_FName());
                                    modelBill.setFStockLocId(sourceEntry.getFStockLocId());
                                    modelBill.setFStockLocId_FNumber(sourceEntry.getFStockLocId_FNumber());
                                    modelBill.setFStockLocId_FName(sourceEntry.getFStockLocId_FName());
                                    list.add(modelBill);
                                }
                                SnCheckingBillEntryMerger merger = new SnCheckingBillEntryMerger();
                                // The number is remembered and the view updated only when the
                                // merge succeeds. On failure nothing is recorded, so the same list
                                // can be scanned again.
                                if (merger.mergeBillEntries(NoSourceInStockBillListActivity.this, list, listPackingEntry, false, true)) {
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
     * Validates the bill and posts it. A null or empty supplier number stops it with a toast. Rows
     * are checked in order: the first row with a positive quantity but no stock number stops
     * submission and names its material. Rows with quantity 0 or less are left out. For example,
     * rows of 5 in stock A, 0 with no stock and 3 in stock B send two detail rows.
     */
    public void SubmitBill() {
        String FSupplierId_FNumber = "";
        if (model.getFSupplierId_FNumber() != null) {
            FSupplierId_FNumber = model.getFSupplierId_FNumber();
        }
        if (FSupplierId_FNumber.equals("") == true) {
            showShortToast("供应商不能为空");
            return;
        }
        model.setFSupplierId_FNumber(FSupplierId_FNumber);
        List<PurchaseOrderEntry> detailList = new ArrayList<PurchaseOrderEntry>();
        for (int i = 0; i <= list.size() - 1; i++) {
            if (list.get(i).getFQty() > 0 && list.get(i).getFStockId_FNumber().equals("")) {
                StringBuilder sb = BillViewHelper.newBuilderFrom("物料(");
                BillViewHelper.showMaterialNameToast(list.get(i), sb, ")的仓库不能为空", this);
                return;
            }
            if (list.get(i).getFQty() > 0 && list.get(i).getFStockId_FNumber().equals("") == false) {
                detailList.add(list.get(i));
            }

        }
        if (detailList.size() == 0) {
            showShortToast("没有物料可以保存!");
            return;
        }
        // The note is read only now, so edits made up to the submit confirmation are included.
        model.setFNote(etFNote.getText().toString());
        showProgressDialog(R.string.sumbiting);
        // Header and rows are serialized on the UI thread before the worker starts, so later
        // changes to the list do not alter what is sent.
        final String modelJson = AppUtils.toJsonString(model);
        final String detailJson = AppUtils.toJsonString(detailList);
        runThread("initData", new Runnable() {
            public void run() {

                StockInLauncher.startNoSourceStockInSubmit(modelJson, detailJson, 0, new HttpResponseListener() {

                    @Override
                    public void onHttpResponse(int requestCode, String resultJson, Exception e) {
                        dismissProgressDialog();
                        if (resultJson == null || resultJson.equals("")) {
                            showShortToast(R.string.net_error);
                            return;
                        }
                        // Both outcomes show the server's result text. Success uses request code
                        // 4, whose confirmation returns RESULT_OK and closes the screen. Failure
                        // uses 165 and keeps the bill open.
                        final WebServiceOptResult optResult = AppUtils.parseJsonObject(resultJson, WebServiceOptResult.class);
                        runUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialog dia = null;
                                if (optResult.getSuccess() == true) {
                                    dia = new AlertDialog(getActivity(), "提示", optResult.getResult(), false, 4, NoSourceInStockBillListActivity.this);
                                } else {
                                    dia = new AlertDialog(getActivity(), "错误提示", optResult.getResult(), false, 165, NoSourceInStockBillListActivity.this);
                                }
                                dia.show();
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Totals every row in BigDecimal by parsing each row's BillViewHelper.qtyString, so decimals
     * add exactly. For example, 1.1 and 2.2 give 3.3 rather than the double sum
     * 3.3000000000000003. An empty list totals 0.
     */
    public void SumQty() {
        if (list == null) {
            return;
        }
        BigDecimal iSumFRealActQty = new BigDecimal(0);
        for (int i = 0; i <= list.size() - 1; i++) {
            iSumFRealActQty = iSumFRealActQty.add(new BigDecimal(BillViewHelper.qtyString(list.get(i))));
        }
        BillViewHelper.setConcatText("数量合计:", iSumFRealActQty, tvSumDesc);

    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Only shows the loading dialog. Rows never come from paging here; they come from scans and
     * packing lists.
     */
    @Override
    public void getListAsync(int page) {
        showProgressDialog(R.string.loading);
    }

    @Override
    public void initEvent() {
        // The camera result is written into the scan box so it takes the same afterTextChanged
        // route as keyed input. In external-keyboard mode it appends the line break that route
        // waits for.
        findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult scanResult) {
                        etEditTextInfo.setText(scanResult.getContent() + (BillViewHelper.booleanFromString("IsExternalKeyboard", false) ? BarCodeHelper.NEWLINE : ""));
                    }
                });
            }
        });
        findViewById(R.id.llFSupplierId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Supplier picker with request code 1. Its choice is read back in onActivityResult
                // from BaseDataListActivity's static ControlId and SelectBaseData.
                toActivity(BaseDataListActivity.createIntent(context, BaseDataForms.supplierForm.setFilter(""), "tvFSupplierId"), 1);
            }
        });
        findViewById(R.id.btn_Option).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Bottom menu built from Fun_Items with request code 10, which onActivityResult
                // matches.
                BillViewHelper.showBottomMenu(context, Fun_Items, "INTENT_TITLE", "功能选项", NoSourceInStockBillListActivity.this, 10, false);
            }
        });

        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog dia = null;
                // The button id doubles as the dialog's request code. onDialogButtonClick calls
                // SubmitBill when it is confirmed.
                dia = new AlertDialog(context, "提示", "你确认要提交表单吗？", true, R.id.btn_submit, NoSourceInStockBillListActivity.this);
                dia.show();
            }
        });
        etEditTextInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                inputedString = StringUtils.getString(s);
                if (StringUtils.isNotEmpty(inputedString, true)) {
                    ivEditTextInfoClear.setVisibility(View.VISIBLE);
                } else {
                    ivEditTextInfoClear.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change lands here, including the setText("") calls that clear the box
                // after a scan. The empty check keeps those from being routed.
                String curStr = s.toString();
                if (curStr.equals("") == true) {
                    return;
                }
                boolean externalKeyboard = BillViewHelper.booleanFromString("IsExternalKeyboard", false);
                if (externalKeyboard) {
                    // an external scanner ends each code with a line break
                    if (curStr.endsWith(BarCodeHelper.NEWLINE) == false) {
                        return;
                    }
                    // Only the first line is kept; anything after the line break is dropped.
                    curStr = BarCodeHelper.firstLine(curStr);
                }


                AlertDialog dia = null;
                // Prefixes are tested in order, so text starting with the stock prefix counts as a
                // stock code even if it also starts with ZXD or "(". The ZXD test ignores case,
                // but LoadZXD receives the text as scanned.
                if (BillViewHelper.startsWithStockPrefix(WmsApplication.instance, curStr)) {
                    // Nothing changes until the dialog with request code 20 is confirmed, and
                    // cancelling it clears the box. A location id above 0 adds the location name
                    // to the question.
                    modelStockSetting = BarCodeHelper.parseBarCode(curStr);
                    String strDesc = modelStockSetting.getFStockId_FName();
                    if (modelStockSetting.getFStockLocId() > 0) {
                        StringBuilder sb = BillViewHelper.newBuilderConcat(strDesc, " 仓位更改为 ");
                        strDesc = BillViewHelper.appendStockLocName(modelStockSetting, sb);
                    }
                    dia = new AlertDialog(context, "提示", BillViewHelper.concatStrings3("你确认要把全部的仓库更改为", strDesc, "？"), true, 20, NoSourceInStockBillListActivity.this);
                    dia.show();
                    return;
                } else if (curStr.toUpperCase().startsWith("ZXD")) {
                    LoadZXD(curStr);
                    return;
                } else if (curStr.startsWith("(")) {
                    BarCodeSetting modelSetting = BarCodeHelper.parseBarCode(curStr);
                    CompareBarCode(modelSetting);
                } else {
                    // Unrecognized text stays in the box, except in external-keyboard mode, where
                    // it is cleared so the next scan starts from an empty box.
                    showShortToast("无法识别的条码");
                    if (BillViewHelper.booleanFromString("IsExternalKeyboard", false)) {
                        etEditTextInfo.setText("");
                    }
                    return;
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
        ivEditTextInfoClear = findViewById(R.id.ivEditTextInfoClear);
        ScanPanel = (LinearLayout) findViewById(R.id.ScanPanel);
        tvFSupplierId = (TextView) findViewById(R.id.tvFSupplierId);
        etFNote = (EditText) findViewById(R.id.etFNote);

    }

    @Override
    public void onDragBottom(boolean isBottom) {

    }

    /**
     * Handles both the bottom menu (request code 10, read from RESULT_ITEM_ID) and child screens,
     * which are told apart by a ControlId. Menu ids outside Fun_Items are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 10) {
                if (data == null) {
                    return;
                }
                int READULT_ITEM_ID = data.getIntExtra("RESULT_ITEM_ID", -1);
                if (READULT_ITEM_ID < 0 || READULT_ITEM_ID >= Fun_Items.length) {
                    return;
                }
                if (READULT_ITEM_ID == 0) {
                    // Describes the configured default stock as number(name); number 01 and name
                    // Main give "01(Main)". When FIsOpenLocation is "1", the default location's
                    // number and name are appended the same way.
                    String strStockDesc = BillViewHelper.concatStrings4(AppConfig.getString("UserStockFNumber"), "(", AppConfig.getString("UserStockFName"), ")");
                    if (AppConfig.getString("FIsOpenLocation").equals("1") == true) {
                        StringBuilder sb = BillViewHelper.newBuilderConcat(strStockDesc, "仓位为");
                        strStockDesc = BillViewHelper.appendLookupValues("UserStockLocFNumber", sb, "(", "UserStockLocFName", ")");
                    }
                    // The request code of this dialog is ScreenLimits.screenWidth.
                    // onDialogButtonClick matches the same value to apply the default stock.
                    AlertDialog dia = new AlertDialog(context, "提示", BillViewHelper.concatStrings3("你确认要把全部的仓库更改为", strStockDesc, "？"), true, ScreenLimits.screenWidth, this);
                    dia.show();
                } else if (READULT_ITEM_ID == 1) {
                    // Rows are cleared by replacing the list; listZXD is emptied too, so packing
                    // lists merged earlier can be scanned again.
                    list = new ArrayList<PurchaseOrderEntry>();
                    listZXD.clear();
                    adapter.refresh(list);
                    SumQty();
                }
                return;
            }
            // SearchWord writes its result into the scan box, where it is routed like a scan.
            Bundle bundle = data.getExtras();
            String controlId = bundle.getString("ControlId");
            if (controlId.equals("SearchWord")) {
                String result = bundle.getString("result");
                etEditTextInfo.setText(result);
                return;
            }
            // An edited row replaces the first row with the same FGuidID. An unknown GUID leaves
            // the list unchanged.
            if (controlId.equals("EditmodelEntry")) {
                PurchaseOrderEntry modelBill = ((PurchaseOrderEntry) bundle.getSerializable("modelEntry"));
                for (int i = 0; i <= list.size() - 1; i++) {
                    if (list.get(i).getFGuidID().equals(modelBill.getFGuidID())) {
                        list.set(i, modelBill);
                        break;
                    }
                }
            } else if (BaseDataListActivity.ControlId.equals("tvFSupplierId")) {
                if (BaseDataListActivity.SelectBaseData != null) {
                    int iFID = (int) BaseDataListActivity.SelectBaseData.getFID();
                    model.setFSupplierId(iFID);
                    model.setFSupplierId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                    model.setFSupplierId_FName(BaseDataListActivity.SelectBaseData.getFName());
                    tvFSupplierId.setText((model.getFSupplierId_FNumber() + "-" + model.getFSupplierId_FName()));
                    AppConfig.put("PurchaseOrder_FSupplierId", model.getFSupplierId());
                    AppConfig.put("PurchaseOrder_FSupplierId_FNumber", model.getFSupplierId_FNumber());
                    AppConfig.put("PurchaseOrder_FSupplierId_FName", model.getFSupplierId_FName());
                }
                return;
            } else if (BaseDataListActivity.ControlId.equals("DelmodelEntry")) {
                PurchaseOrderEntry modelBill = ((PurchaseOrderEntry) bundle.getSerializable("modelEntry"));
                for (int i = 0; i <= list.size() - 1; i++) {
                    if (list.get(i).getFGuidID().equals(modelBill.getFGuidID())) {
                        list.remove(i);
                        break;
                    }
                }
            } else {
                return;
            }
            // Reached only after an edit or delete; every other branch has returned.
            adapter.refresh(list);
            SumQty();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initData and initEvent, which use the views it looks up.
        setContentView(R.layout.activity_stk_nosource_in_stock_bill_list, this);
        initView();
        initData();
        initEvent();
        onRefresh();
    }

    @Override
    public void onDialogButtonClick(int requestCode, boolean confirm) {
        // Cancelling any dialog clears the scan box, so a refused stock change or unwanted scan
        // doesn't linger there. Confirmations dispatch on the request code given when the dialog
        // was built.
        if (confirm == false) {
            etEditTextInfo.setText("");
            return;
        }
        if (4 == requestCode) {
            // Code 4 comes from a successful submit and from both leave prompts. Either way the
            // caller gets RESULT_OK with ControlId EditBill before this screen closes.
            Intent i = BillViewHelper.emptyIntentFrom(this);
            Bundle b = new Bundle();
            b.putString("ControlId", "EditBill");
            i.putExtras(b);
            getActivity().setResult(RESULT_OK, i);
            onBackPressed();
        } else if (ScreenLimits.screenWidth == requestCode) {
            // Without a default stock id (null or 0), no row is changed.
            if (AppConfig.getLong("UserStockFId") == null || AppConfig.getLong("UserStockFId") == 0) {
                showShortToast(R.string.not_default_stock_error);
                return;
            }
            for (int i = 0; i <= list.size() - 1; i++) {
                Long lngFstockId = AppConfig.getLong("UserStockFId");
                list.get(i).setFStockId(lngFstockId);
                list.get(i).setFStockId_FNumber(AppConfig.getString("UserStockFNumber"));
                // setStockIdNameAndMatch decides per row whether the default location applies.
                // When true, the configured location is set and the row is marked
                // location-enabled; otherwise the location is reset to id 0 and empty texts.
                if (BillViewHelper.setStockIdNameAndMatch("UserStockFName", list.get(i), "FIsOpenLocation", "1") == true) {
                    BillViewHelper.setStockLocIdFromText("UserStockLocFId", list.get(i));
                    list.get(i).setFStockLocId_FNumber(AppConfig.getString("UserStockLocFNumber"));
                    list.get(i).setFStockLocId_FName(AppConfig.getString("UserStockLocFName"));
                    list.get(i).setFIsOpenLocation(true);
                } else {
                    list.get(i).setFStockLocId(0);
                    list.get(i).setFStockLocId_FNumber("");
                    list.get(i).setFStockLocId_FName("");
                    list.get(i).setFIsOpenLocation(false);
                }
            }
            adapter.refresh(list);
        } else if (20 == requestCode) {
            for (int i = 0; i <= list.size() - 1; i++) {
                // Applies the scanned stock to every row. A location id above 0 is applied with
                // it; otherwise each row's location is reset. The box is cleared afterwards
                // because it still holds the stock code.
                list.get(i).setFStockId(modelStockSetting.getFStockId());
                list.get(i).setFStockId_FNumber(modelStockSetting.getFStockId_FNumber());
                list.get(i).setFStockId_FName(modelStockSetting.getFStockId_FName());
                if (modelStockSetting.getFStockLocId() > 0) {
                    list.get(i).setFStockLocId(modelStockSetting.getFStockLocId());
                    list.get(i).setFStockLocId_FNumber(modelStockSetting.getFStockLocId_FNumber());
                    list.get(i).setFStockLocId_FName(modelStockSetting.getFStockLocId_FName());
                    list.get(i).setFIsOpenLocation(true);
                } else {
                    list.get(i).setFStockLocId(0);
                    list.get(i).setFStockLocId_FNumber("");
                    list.get(i).setFStockLocId_FName("");
                    list.get(i).setFIsOpenLocation(false);
                }
            }
            adapter.refresh(list);
            etEditTextInfo.setText("");
        } else if (R.id.btn_submit == requestCode) {
            SubmitBill();
        } else if (R.id.btn_copy == requestCode) {
            // The copy from copyEntryAsNewRow is inserted right after the row matched by FGuidID.
            // index stays 0 when no row matches.
            int index = 0;
            for (int i = 0; i <= list.size() - 1; i++) {
                if (list.get(i).getFGuidID().equals(EditmodelEntry.getFGuidID())) {
                    index = i;
                    break;
                }
            }
            PurchaseOrderEntry modelNew = AppUtils.copyEntryAsNewRow(EditmodelEntry);
            list.add(index + 1, modelNew);
            adapter.refresh(list);
            SumQty();
        } else if (R.id.btn_delete == requestCode) {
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

    @Override
    public void onReturnClick(View v) {
        // Leaving from the title bar asks first. Confirming uses request code 4, the same as after
        // a successful submit.
        AlertDialog dia = null;
        dia = new AlertDialog(context, "提示", "你确认不提交直接退出？", true, 4, NoSourceInStockBillListActivity.this);
        dia.show();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key is consumed and gets the same leave prompt as onReturnClick. Other keys
        // keep the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                AlertDialog dia = null;
                dia = new AlertDialog(context, "提示", "你确认不提交直接退出？", true, 4, NoSourceInStockBillListActivity.this);
                dia.show();
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * The list argument isn't used; the adapter reads the activity's list field. The factory wires
     * the card buttons, and SumQty runs after each call.
     */
    @Override
    public void setList(List<PurchaseOrderEntry> list) {
        setList(new AdapterProvider<NoSourceInEntryCardAdapter>() {

            @Override
            public NoSourceInEntryCardAdapter createAdapter() {
                NoSourceInEntryCardAdapter adapter = new NoSourceInEntryCardAdapter(context);
                adapter.onViewClickListener = new BaseView.OnViewClickListener() {

                    @Override
                    public void onViewClick(BaseView item, View view) {
                        Dialog dia = null;
                        PurchaseOrderEntry modelBill = (PurchaseOrderEntry) item.data;
                        // Stored before the switch so the copy and delete confirmations, handled
                        // later in onDialogButtonClick, know which row was tapped.
                        EditmodelEntry = modelBill;
                        switch (view.getId()) {
                            case R.id.btn_edit:
                                CommonBillEditOptions editOptions = BillViewHelper
                                        .newEditOptions("应收数量", "实收数量")
                                        .commonBillEditType(CommonBillEditType.InStock)
                                        .build();
                                toActivity(CommonBillEditActivity.createIntent(context, EditmodelEntry, editOptions), 2);
                                return;
                            case R.id.btn_print:
                                // A false return from printBillLabel is reported as a device
                                // without printing support.
                                if (!LabelPrinter.printBillLabel(EditmodelEntry)) {
                                    showShortToast("打印失败:该设备不支持打印！");
                                }
                                return;
                            case R.id.btn_copy:
                                // Copy and delete only ask here. The button id is the request
                                // code, and onDialogButtonClick handles it.
                                dia = new AlertDialog(context, "提示", "你确认要复制当前行吗？", true, R.id.btn_copy, NoSourceInStockBillListActivity.this);
                                break;
                            case R.id.btn_delete:
                                dia = new AlertDialog(context, "提示", "你确认要删除当前行吗？", true, R.id.btn_delete, NoSourceInStockBillListActivity.this);
                                break;
                        }
                        if (dia != null) {
                            dia.show();
                            return;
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

}
