/*
 * Runs a scan-driven screen that fills in the detail rows of a production report header, which
 * arrives in the launch intent under "model". Each scanned code passes through the input box's
 * text watcher into CompareBarCode. The first accepted scan must match the header's material and
 * becomes modelMain. Each later scan adds one row with quantity 1 to the inherited list, after a
 * duplicate serial-number check. Confirming submit runs SubmitBill, which chains two remote calls:
 * submitPrdMoRpt, then, if that succeeds, startReportSave. Dialogs tagged 4, from the back key,
 * the return button or a successful save, end the screen with an "EditBill" result.
 */
package com.hj.wms.activity;

import cn.bertsir.zbar.QrManager;
import zuo.biao.library.base.BaseListActivity;
import zuo.biao.library.ui.AlertDialog;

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


import app.adapter.PrdRptDetailItemAdapter;
import app.barcode.BarCodeHelper;
import app.barcode.SnCheckingBillEntryMerger;
import app.bill.helper.BillViewHelper;
import app.json.AppUtils;
import app.task.ProdReportOps;
import app.task.ReportLauncher;

import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.model.BarCodeSetting;
import com.hj.wms.model.BillEntryModel;
import com.hj.wms.model.PrdMoRptWorkEntry;
import com.hj.wms.model.PrdRptDetailEntry;
import com.hj.wms.model.WebServiceOptResult;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import app.callback.AdapterProvider;
import app.callback.DragListener;
import app.callback.HttpResponseListener;

import app.util.StringUtils;

/**
 * Screen state lives in three places: model holds the header from the intent, modelMain is filled
 * by the first accepted scan, and the inherited list and adapter hold the part rows. Scanning
 * changes these, and SubmitBill serialises them.
 */
public class PrdMoRptToRptDetailMBillActivity extends BaseListActivity<PrdRptDetailEntry, ListView, PrdRptDetailItemAdapter>
        implements DragListener, AlertDialog.OnDialogButtonClickListener {
    // 功能集合
    public static final String[] Fun_Items = {"设置默认仓库", "清空明细"};

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, PrdMoRptToRptDetailMBillActivity.class);
        return intent;
    }

    /**
     * Stores the header under the key "model", which initData reads back with
     * getSerializableExtra.
     */
    public static Intent createIntent(Context context, PrdMoRptWorkEntry entry) {
        return BillViewHelper.newIntentWithSerializable(context, PrdMoRptToRptDetailMBillActivity.class, "model", entry);
    }


    // 生产汇报单头
    public PrdMoRptWorkEntry model = null;
    // 当料品有序列号是存放主料号信息
    public PrdMoRptWorkEntry modelMain = null;

    // 量程
    public int range = 0;

    /**
     * Drag events are ignored; rows are added only by scanning or changed through
     * onActivityResult.
     */
    @Override
    public void onDragBottom(boolean rightToLeft) {

    }

    public TextView tvSumDesc;
    public EditText etEditTextInfo; // 输入框
    public View ivEditTextInfoClear; // 清除
    /**
     * Holds the latest text of the input box and is refreshed on every change; here it only
     * decides whether the clear button is visible.
     */
    public String inputedString; // 已录入的
    public TextView tvFBillNo; // 单号
    public TextView tvFMaterialId_FNumber; // 代码_名称(物料)
    public TextView tvFOtherInfo; //其它信息

    @Override
    public void initView() {
        super.initView();
        // (0) 全局顶部区域
        tvSumDesc = (TextView) findViewById(R.id.tvSumDesc);
        etEditTextInfo = (EditText) findViewById(R.id.etEditTextInfo);
        ivEditTextInfoClear = findViewById(R.id.ivEditTextInfoClear);
        tvFBillNo = (TextView) findViewById(R.id.tvFBillNo);
        tvFMaterialId_FNumber = (TextView) findViewById(R.id.tvFMaterialId_FNumber);
        tvFOtherInfo = (TextView)findViewById(R.id.tvFOtherInfo);

    }

    @Override
    public Activity getActivity() {
        return this;
    }


    @Override
    public void initData() {
        super.initData();

        intent = super.getIntent();
        model = (PrdMoRptWorkEntry) intent
                .getSerializableExtra("model");

        tvFBillNo.setText(model.getFBillNo());

        tvFMaterialId_FNumber.setText(model.getFMaterialId_FName());

        // This placeholder stays until the first accepted scan replaces it with the main product's
        // serial number.
        tvFOtherInfo.setText("尚未扫码");

        // The background task produces an empty list and hands it to onLoadSucceed on the UI
        // thread, dismissing the loading dialog shown by getListAsync; rows only appear later
        // through scans.
        runThread("initData", new Runnable() {
            @Override
            public void run() {
                final List<PrdRptDetailEntry> list = new ArrayList<PrdRptDetailEntry>();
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
    public void initEvent() {

        findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult result) {
                        // In external-keyboard mode, NEWLINE is appended so the text watcher's
                        // terminator check passes, the same as for input from a keyboard-style
                        // scanner.
                        etEditTextInfo.setText(result.getContent() + (BillViewHelper.booleanFromString("IsExternalKeyboard", false) ? BarCodeHelper.NEWLINE : ""));
                    }
                });
            }
        });

        // 1 提交汇报单\明细
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {

            // The confirm dialog is tagged with R.id.btn_submit; onDialogButtonClick sends a
            // left-button click on that tag to SubmitBill.
            @Override
            public void onClick(View v) {

                // 提交
                AlertDialog confirmDialog = new AlertDialog(
                        context, "提示", "你确认要提交表单吗？提交后不可修改！",
                        true, R.id.btn_submit,
                        PrdMoRptToRptDetailMBillActivity.this);
                confirmDialog.show();
            }
        });

        etEditTextInfo.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                inputedString = StringUtils.getString(s);

                if (StringUtils.isNotEmpty(inputedString, true)) {
                    ivEditTextInfoClear.setVisibility(View.VISIBLE);
                } else {
                    ivEditTextInfoClear.setVisibility(View.GONE);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The whole of afterTextChanged is the scan entry point. For example, in
                // external-keyboard mode the text "(01)123" without NEWLINE returns early and
                // waits; once NEWLINE arrives, firstLine keeps the text before it and the code is
                // parsed.
                String strCode = s.toString();
                // This early return also ends the second call caused by setText("") at the end of
                // this method, so clearing the box never triggers another parse.
                if (strCode.equals(""))
                    return;
                // 此处需要判断是否为可连续扫码的枪
                if (BillViewHelper.booleanFromString("IsExternalKeyboard", false)) {
                    // 外接键盘
                    if (!strCode.endsWith(BarCodeHelper.NEWLINE))
                        return;
                    strCode = BarCodeHelper.firstLine(strCode);
                }
                // Only strings beginning with "(" are parsed; anything else gets a toast and is
                // discarded.
                if (strCode.startsWith("(")) {
                    BarCodeSetting barCode = BarCodeHelper
                            .parseBarCode(strCode);
                    CompareBarCode(barCode);

                } else {
                    showShortToast("无法识别的条码");
                }
                // 直接重置EditText
                etEditTextInfo.setText("");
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
     * Checks a parsed barcode and records it, either as the main product or as a new part row.
     * Rejected scans play the alert sound and leave all state unchanged.
     */
    private void CompareBarCode(BarCodeSetting barCode) {
        String nowLot = "";
        String nowSN = "";

        // The lot and serial passed in are always empty here. When the helper returns true, the
        // scan is rejected with the sound before any entry is built.
        if (BillViewHelper.setTextAndMatchMaterial(etEditTextInfo, nowLot, barCode, nowSN)) {
            AppUtils.playSound(this, R.raw.didi);
            return;
        }

        // 由条码生成明细
        SnCheckingBillEntryMerger create = new SnCheckingBillEntryMerger();
        // This local model hides the header field of the same name; the header is reached through
        // this.model in the rest of this method.
        BillEntryModel model = create.createEntryFromBarCode(barCode);

        // 尚未扫主产品时，先记录主产品
        if (modelMain == null) {
            // Before the main product is set, the scanned material number must equal the header's;
            // otherwise nothing is recorded and the next scan is checked the same way again.
            if (!model.getFMaterialId_FNumber().equals(this.model.getFMaterialId_FNumber())) {
                String msg = "扫码的主产品与该汇报单的产品不一致！";
                showShortToast(msg);
                //第一次生产主料号时一定要相同
                AppUtils.playSound(this, R.raw.didi);
                return;
            } else {
                // The main record starts as a clone of the header and takes the scan's serial
                // number, lot, dates and MTO number. Quantities are fixed at 1, and the
                // aux-property and stock fields are cleared.
                modelMain = (PrdMoRptWorkEntry) this.model.clone();
                modelMain.getFBOXSN().append(this.model.getFBOXSN());
                modelMain.getFSNS().append(model.getFSN());
                modelMain.setFSN(model.getFSN());
                modelMain.setFGuidID(UUID.randomUUID().toString());
                modelMain.setFAllMustQty(1.0D);
                modelMain.setFMustQty(1.0D);
                modelMain.setFQty(1.0D);
                modelMain.setFMaterialId_FNumber(model.getFMaterialId_FNumber());
                modelMain.setFMaterialId_FName(this.model.getFMaterialId_FName());
                modelMain.setFAuxPropId(0L);
                modelMain.setFAuxPropId_FNumber("");
                modelMain.setFAuxPropId_FName("");
                modelMain.setFLot_Text(model.getFLot_Text());
                modelMain.setFProduceDate(model.getFProduceDate());
                modelMain.setFExpiryDate(model.getFExpiryDate());
                modelMain.setFMtoNo(model.getFMtoNo());
                modelMain.setFStockId(0L);
                modelMain.setFStockId_FNumber("");
                modelMain.setFStockId_FName("");
                modelMain.setFStockLocId(0L);
                modelMain.setFStockLocId_FNumber("");
                modelMain.setFStockLocId_FName("");
                // FIsBatchManage is true exactly when the lot text is non-empty, and FIsKFPeriod
                // exactly when the produce date is non-empty; a scan with lot "" gives
                // FIsBatchManage false.
                modelMain.setFIsBatchManage(modelMain.getFLot_Text().equals("") ? Boolean.valueOf(false) : Boolean.valueOf(true));
                modelMain.setFIsKFPeriod(modelMain.getFProduceDate().equals("") ? Boolean.valueOf(false) : Boolean.valueOf(true));

            // 显示主产品序列号
            String fsn = modelMain.getFSN();
            tvFOtherInfo.setText(fsn);

            }
        }else {
            //判断是否扫过此SN了
            boolean isScan = !modelMain.getFSN().equals("") && modelMain.getFSN().equals(model.getFSN().toString());
                for (PrdRptDetailEntry entry : list) {
                    //如果扫码过，则提示不允许重复扫码
                    if (!(entry.getFSN().equals(""))) {
                        if (entry.getFSN().equals(model.getFSN().toString())) {

                            isScan = true;
                            break;
                        }
                    }
                }
                 // A duplicate gets a toast and the sound and leaves the list unchanged.
                 if (isScan == true){

                     String msg = "零件的序列号重复扫码";
                     showShortToast(msg);
                     AppUtils.playSound(this, R.raw.didi);
                     return;
                 }

                // Each part row has quantity 1 and a fresh FGuidID, which onActivityResult uses to
                // find it later. Unlike the main record, the material name comes from the scan
                // rather than from the header.
                PrdRptDetailEntry modelEntry = new PrdRptDetailEntry();
                modelEntry.getFBOXSN().append(this.model.getFBOXSN());
                modelEntry.getFSNS().append(model.getFSN());
                modelEntry.setFSN(model.getFSN());
                modelEntry.setFGuidID(UUID.randomUUID().toString());
                modelEntry.setFAllMustQty(1.0D);
                modelEntry.setFMustQty(1.0D);
                modelEntry.setFQty(1.0D);

                modelEntry.setFMaterialId_FNumber(model.getFMaterialId_FNumber());
                modelEntry.setFMaterialId_FName(model.getFMaterialId_FName());
                modelEntry.setFAuxPropId(0L);
                modelEntry.setFAuxPropId_FNumber("");
                modelEntry.setFAuxPropId_FName("");
                modelEntry.setFLot_Text(model.getFLot_Text());
                modelEntry.setFProduceDate(model.getFProduceDate());
                modelEntry.setFExpiryDate(model.getFExpiryDate());
                modelEntry.setFMtoNo(model.getFMtoNo());
                modelEntry.setFStockId(0L);
                modelEntry.setFStockId_FNumber("");
                modelEntry.setFStockId_FName("");
                modelEntry.setFStockLocId(0L);
                modelEntry.setFStockLocId_FNumber("");
                modelEntry.setFStockLocId_FName("");
                modelEntry
                        .setFIsBatchManage(modelEntry.getFLot_Text().equals("") ? Boolean.valueOf(false) : Boolean.valueOf(true));
                modelEntry.setFIsKFPeriod(modelEntry.getFProduceDate().equals("") ? Boolean.valueOf(false) : Boolean.valueOf(true));

                // Inserting at index 0 keeps the newest scan at the top before the adapter is
                // refreshed and the total recounted.
                list.add(0,modelEntry);
                adapter.refresh(list);
                // 重新合计
                SumQty();
        }
    }

    @Override
    public void setList(List<PrdRptDetailEntry> list) {
        // Gives the base list an adapter factory and a refresh callback, then recounts the total
        // for the list just set.
        setList(new AdapterProvider<PrdRptDetailItemAdapter>() {
            @Override
            public PrdRptDetailItemAdapter createAdapter() {
                return new PrdRptDetailItemAdapter(context);
            }

            @Override
            public void refreshAdapter() {
                adapter.refresh(list);
            }
        });
        // 重新合计
        SumQty();
    }

    /* 自动合计数量 */
    public void SumQty() {
        // Returns early while the list is still null, before the first load.
        if (list == null)
            return;
        // The total shown is the row count, not the sum of FQty, so a row whose FQty was changed
        // through the edit result still counts as one.
        tvSumDesc.setText(BillViewHelper.newBuilderFrom("数量合计:").append(list.size()).toString());
    }

    public void SubmitBill() {
        // 只提交数量大于零的明细
        final List<PrdRptDetailEntry> sublist = new ArrayList<PrdRptDetailEntry>();
        // Rows with FQty of zero or less are left out; if none remain, a toast is shown and no
        // progress dialog or request starts.
        for (int i = 0; i <= list.size() - 1; i++) {
            if (list.get(i).getFQty() <= 0) {
                continue;
            }
            sublist.add(list.get(i));
        }
        if (sublist.size() == 0) {
            showShortToast("没有物料可以下推!");
            return;
        }
        showProgressDialog("正在反写生产汇报单...");
        // All JSON is built on the calling thread before the background task starts, so the
        // request carries the state as it was at click time.
        final String modelJson = AppUtils.toJsonString(model);
        final String modelMainJson = AppUtils.toJsonString(modelMain);
        final List<PrdMoRptWorkEntry> listMain = new ArrayList<PrdMoRptWorkEntry>();
        listMain.add(modelMain);
        // The first call receives modelMain wrapped in a one-element list, while the second
        // receives it as a single object in modelMainJson.
        final String modelMainExJson = AppUtils.toJsonString(listMain);
        final String modelEntryJson = AppUtils.toJsonString(sublist);
        runThread("initData", new Runnable() {
            @Override
            public void run() {

                // Step one sends the header and the main product. A null or empty reply shows the
                // network-error toast, and a reply with success false shows the server's message
                // in an error dialog; either way step two is skipped.
                ProdReportOps.submitPrdMoRpt(modelJson, modelMainExJson, 0, new HttpResponseListener() {
                    @Override
                    public void onHttpResponse(int taskId, final String result, Exception e) {
                        dismissProgressDialog();
                        if (result == null || result.equals("")) {
                            showShortToast(R.string.net_error);
                            return;
                        }
                        WebServiceOptResult webResp = AppUtils.parseJsonObject(result, WebServiceOptResult.class);
                        if (!webResp.getSuccess()) {
                            AlertDialog confirmDialog = new AlertDialog(
                                    PrdMoRptToRptDetailMBillActivity.this, "错误提示", webResp.getResult(), false,
                                    165,
                                    PrdMoRptToRptDetailMBillActivity.this);
                            confirmDialog.show();
                            return;
                        }

                        showProgressDialog("正在创建生产汇报明细单...");
                        // Step two runs only after step one succeeds, and sends the header, the
                        // main record and the filtered rows.
                        ReportLauncher.startReportSave(modelJson, modelMainJson, modelEntryJson, 0, new HttpResponseListener() {
                            @Override
                            public void onHttpResponse(int i, String s, Exception e) {
                                dismissProgressDialog();
                                if (s == null || s.equals("")) {
                                    showShortToast(R.string.net_error);
                                    return;
                                }
                                // The reply is shown on the UI thread. Success uses dialog tag 4,
                                // so its left button sends back the "EditBill" result and leaves
                                // the screen; failure uses tag 165.
                                final WebServiceOptResult webResp = AppUtils.parseJsonObject(s, WebServiceOptResult.class);
                                runUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        AlertDialog confirmDialog;
                                        if (webResp.getSuccess())
                                            confirmDialog = new AlertDialog(
                                                    PrdMoRptToRptDetailMBillActivity.this, "提示",
                                                    webResp.getResult(), false,
                                                    4,
                                                    PrdMoRptToRptDetailMBillActivity.this);
                                        else
                                            confirmDialog = new AlertDialog(
                                                    PrdMoRptToRptDetailMBillActivity.this, "错误提示",
                                                    webResp.getResult(), false,
                                                    165,
                                                     PrdMoRptToRptDetailMBillActivity.this);
                                        confirmDialog.show();
                                    }
                                });
                            }

                        });
                    }
                });
            }
        });
    }

    @Override
    public void getListAsync(int tag) {
        // Only shows the loading dialog; the data comes from initData's background task, which
        // dismisses it.
        showProgressDialog(R.string.loading);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }


    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                   long id) {

        // Returning true consumes the long click, so it triggers nothing else.
        return true;
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are handled only with RESULT_OK and are told apart by the "ControlId" extra.
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String id = bundle.getString("ControlId");
            if (id.equals("SearchWord")) {
                String keyWord = bundle.getString("result");
                // Search text is put into the input box, so it passes through afterTextChanged
                // exactly like a scan.
                etEditTextInfo.setText(keyWord);
            } else if (id.equals("EditmodelEntry")) {
                PrdRptDetailEntry modelEntry = (PrdRptDetailEntry) bundle.getSerializable("modelEntry");
                for (int i = 0; i <= list.size() - 1; i++) {
                    // Rows are matched by FGuidID, and only the first match is replaced or
                    // removed. When nothing matches, the list stays the same but is still
                    // refreshed and recounted.
                    if (list.get(i).getFGuidID().equals(modelEntry.getFGuidID())) {
                        list.set(i, modelEntry);
                        break;
                    }
                }
                adapter.refresh(list);
                // 重新合计
                SumQty();

            } else if (id.equals("DelmodelEntry")) {
                PrdRptDetailEntry modelEntry = (PrdRptDetailEntry) bundle.getSerializable("modelEntry");
                for (int i = 0; i <= list.size() - 1; i++) {
                    if (list.get(i).getFGuidID().equals(modelEntry.getFGuidID())) {
                        list.remove(i);
                        break;
                    }
                }
                adapter.refresh(list);
                // 重新合计
                SumQty();

            }
        }
    }



    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key is consumed and replaced by a confirm dialog tagged 4, so leaving
            // always goes through onDialogButtonClick.
            case KeyEvent.KEYCODE_BACK:
                // 返回键时确认是否不提交直接退出
                AlertDialog confirmDialog = new AlertDialog(
                        context, "提示", "你确认不提交直接退出？",
                        true, 4,
                        PrdMoRptToRptDetailMBillActivity.this);
                confirmDialog.show();
                return true;
            default:
                return super.onKeyUp(keyCode, event);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prd_morpt_to_rpt_detail_m_bill_list, this);
        // initView must come first, because initData writes into the views it finds and initEvent
        // attaches listeners to them.
        initView();
        initData();
        initEvent();
    }

    @Override
    public void onDialogButtonClick(int viewId, boolean isLeftBtn) {
        // For every dialog, the non-left button only clears the input box.
        if (!isLeftBtn) {
            etEditTextInfo.setText("");
            return;
        }
        // The left button on tag 4 returns RESULT_OK with ControlId "EditBill" to the caller and
        // then goes back.
        if (4 == viewId) {
            Intent intent = BillViewHelper.emptyIntentFrom(this);
            Bundle bundle = new Bundle();
            bundle.putString("ControlId",
                    "EditBill");
            intent.putExtras(bundle);
            getActivity().setResult(RESULT_OK, intent);
            onBackPressed();
            return;
        }

        switch (viewId) {
            case R.id.btn_submit: {
                SubmitBill();
                break;
            }
        }
    }

    @Override
    public void onReturnClick(View v) {
        // The title-bar return button leads to the same tag-4 confirm as the back key.
        AlertDialog confirmDialog = new AlertDialog(
                context, "提示", "你确认不提交直接退出？",
                true, 4,
                PrdMoRptToRptDetailMBillActivity.this);
        confirmDialog.show();
    }

}
