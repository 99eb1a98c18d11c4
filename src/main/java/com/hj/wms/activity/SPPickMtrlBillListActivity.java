/*
 * Builds a pick-material bill on the device from text scanned or typed into etEditTextInfo.
 * afterTextChanged routes each scan to a stock change, a packing-list load (LoadZXD) or a single
 * product barcode (CompareBarCode). The last two merge into the shared `list` through
 * SnCheckingBillEntryMerger, then redraw the adapter and SumQty. The department and picker are
 * chosen in BaseDataListActivity, read back in onActivityResult and cached in AppConfig against
 * the stock org. SubmitBill sends the header plus every row with a positive quantity to
 * PickMtrlService. onCreate must call initView before initData and initEvent, because both use the
 * views it finds.
 */
package com.hj.wms.activity;

import cn.bertsir.zbar.QrManager;
import zuo.biao.library.base.BaseListActivity;
import zuo.biao.library.base.BaseView;
import zuo.biao.library.ui.AlertDialog;
import app.config.AppConfig;
import app.util.StringUtils;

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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;


import app.bill.helper.BillViewHelper;
import app.json.AppUtils;
import app.task.PackingListTasks;
import app.task.BaseDataForms;
import app.task.PickMtrlService;
import app.adapter.SpPickMtrlEntryItemAdapter;
import app.barcode.SnCheckingBillEntryMerger;
import app.barcode.BarCodeHelper;
import app.barcode.LabelPrinter;

import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.BarCodeSetting;
import com.hj.wms.model.BillEntryModel;
import com.hj.wms.model.CommonBillEditOptions;
import com.hj.wms.model.CommonBillEditType;
import com.hj.wms.model.PackingEntry;
import com.hj.wms.model.SPPickMtrl;
import com.hj.wms.model.SPPickMtrlEntry;
import com.hj.wms.model.WebServiceOptResult;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import app.callback.AdapterProvider;
import app.callback.DragListener;
import app.callback.HttpResponseListener;

/**
 * Builds a pick-material bill from scanned stock, product and packing-list barcodes and submits it
 * through PickMtrlService. Every AlertDialog reports back to onDialogButtonClick, and its
 * request code decides the action: 4 leaves the screen, 20 applies a scanned stock, 165 is an
 * error notice, and the button ids handle default stock, submit, copy and delete.
 */
public class SPPickMtrlBillListActivity extends BaseListActivity<SPPickMtrlEntry, ListView, SpPickMtrlEntryItemAdapter> implements DragListener,AlertDialog.OnDialogButtonClickListener{
    /**
     * Besides naming the screen, this is passed as the string extra when createIntent is given a
     * filter map.
     */
    public static final String TAG = "SPPickMtrlBillListActivity";

    public TextView tvSumDesc;
    public EditText etEditTextInfo;
    /**
     * Clear button for the input box; onTextChanged shows it only while the box holds non-blank
     * text.
     */
    public View ivEditTextInfoClear;
    public LinearLayout ScanPanel;

    /**
     * Bill header, created fresh in initData with the current user's organisation as stock org;
     * SubmitBill serializes the whole object.
     */
    public SPPickMtrl model = null;
    /**
     * Last text seen by onTextChanged; it only decides whether the clear button is visible.
     */
    public String inputedString;
    public int range = 0;
    /**
     * Row whose inline button was tapped last; the copy and delete handlers in onDialogButtonClick
     * find it again in `list` by FGuidID.
     */
    public SPPickMtrlEntry EditmodelEntry = null;
    /**
     * Packing-list numbers already merged into the bill; LoadZXD rejects a number already here,
     * and "clear details" empties it together with the rows.
     */
    public List<String> listZXD = new ArrayList<>();
    /**
     * Stock barcode parsed in afterTextChanged and held until the user answers the request-code 20
     * dialog, whose handler copies it onto every row.
     */
    public BarCodeSetting modelStockSetting;
    public TextView tvFDeptId;
    public TextView tvFPickerId;
    /**
     * Its text is copied into the header's FDescription just before submitting.
     */
    public EditText etFNote;
    /**
     * Bottom-menu entries; the chosen index comes back as RESULT_ITEM_ID under request code 10:
     * index 0 sets the default stock, index 1 clears the details.
     */
    public static final String[] Fun_Items = {"设置默认仓库", "清空明细"};

    /**遍历控件
     */
    @Override
    public void initView() {
        // The base class setup runs first, then this screen's header and scan views are looked up.
        super.initView();

        tvSumDesc =  findViewById(R.id.tvSumDesc);

        etEditTextInfo = findViewById(R.id.etEditTextInfo);
        ivEditTextInfoClear = findViewById(R.id.ivEditTextInfoClear);
        ScanPanel=findViewById(R.id.ScanPanel);
        tvFDeptId =  findViewById(R.id.tvFDeptId);
        tvFPickerId =  findViewById(R.id.tvFPickerId);
        etFNote =  findViewById(R.id.etFNote);
    }



    /**由于onCreate>initView>initData;所以不必在initView里setText
     */
    @Override
    public void initData() {
        // Base setup runs before the header is built, so the views found in initView are already
        // available for setText.
        super.initData();
        // Keeps the launching intent in the inherited field.
        intent = getIntent();
        // Each visit starts a new, empty header; nothing from an earlier bill is reloaded except
        // the cached department and picker below.
        model = new SPPickMtrl();
        model.setFStockOrgId(WmsApplication.instance.getCurrentUser().getFUseOrgId());
        model.setFStockOrgId_FNumber(WmsApplication.instance.getCurrentUser().getFUseOrgId_FNumber());
        model.setFStockOrgId_FName(WmsApplication.instance.getCurrentUser().getFUseOrgId_FName());
//        上次保存的组织ID
        long BeforeOrgId = AppConfig.getLong("SPPickMtrl_FStockOrgId");
//        更新当前组织ID
        AppConfig.put("SPPickMtrl_FStockOrgId", Long.valueOf(WmsApplication.instance.getCurrentUser().getFUseOrgId()));
        // BeforeOrgId was read before the put above overwrote the stored org, so this compares the
        // previous visit's org with the current one: e.g. previously 100 and now 200 means the
        // cached department and picker are ignored and must be picked again.
        if (WmsApplication.instance.getCurrentUser().getFUseOrgId() == BeforeOrgId) {
//            拿到车间和领料人缓存数据
            long Cache_FDeptId = AppConfig.getLong("SPPickMtrl_FDeptId");
            String CacheF_FDeptId_FNumber = AppConfig.getString("SPPickMtrl_FDeptId_FNumber");
            String CacheF_FDeptId_FName = AppConfig.getString("SPPickMtrl_FDeptId_FName");
            // A cached id of zero or less is treated as nothing cached; the header keeps ids as
            // int, so the stored long is narrowed.
            if (Cache_FDeptId > 0) {
                model.setFDeptId((int) Cache_FDeptId);
                model.setFDeptId_FNumber(CacheF_FDeptId_FNumber);
                model.setFDeptId_FName(CacheF_FDeptId_FName);
                tvFDeptId.setText(model.getFDeptId_FNumber() + '-' + model.getFDeptId_FName());
            }
            long Cache_FPickerId = AppConfig.getLong("SPPickMtrl_FPickerId");
            String Cache_FPickerId_FNumber = AppConfig.getString("SPPickMtrl_FPickerId_FNumber");
            String Cache_FPickerId_FName = AppConfig.getString("SPPickMtrl_FPickerId_FName");
            // Same cache rule as the department: the picker is restored only when a positive id
            // was saved.
            if (Cache_FPickerId > 0) {
                model.setFPickerId((int) Cache_FPickerId);
                model.setFPickerId_FNumber(Cache_FPickerId_FNumber);
                model.setFPickerId_FName(Cache_FPickerId_FName);
                tvFPickerId.setText(model.getFPickerId_FNumber() + '-' + model.getFPickerId_FName());
            }
        }
        // No rows are fetched: an empty list is handed to onLoadSucceed as page 1 on the UI
        // thread, after dismissing the progress dialog, so every bill starts with no rows.
        runThread("initData", new Runnable() {
            @Override
            public void run() {
                final List<SPPickMtrlEntry> list = new ArrayList<>();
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
    //    重写点击事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the row editor under request code 2; onActivityResult puts the returned entry back
        // in place of the row with the same FGuidID.
        if (position >= 0) {
            CommonBillEditOptions options = BillViewHelper.newEditOptions("应发数量", "实发数量")
                    .commonBillEditType(CommonBillEditType.OutStock)
                    .build();

            toActivity(CommonBillEditActivity.createIntent(context, adapter.list.get(position), options), 2);
        }
    }

    //    比较条码
    private void CompareBarCode(BarCodeSetting model) {
        // Only an empty string is handed to setTextAndMatchMaterial here.
        String message="";
        // A true result stops the scan with the alert sound, and nothing is added or merged.
        if(BillViewHelper.setTextAndMatchMaterial(etEditTextInfo,message,model,""))
        {
            AppUtils.playSound(this, R.raw.didi);
            return;
        }
        // The barcode is turned into a one-element list so it can go through the same merge call
        // that LoadZXD uses for packing entries.
        SnCheckingBillEntryMerger merger = new SnCheckingBillEntryMerger<>();
        List scannedEntries = new ArrayList<>();
        scannedEntries.add(merger.createEntryFromBarCode(model));
        // On an empty bill a seed row with all quantities at 0 is built from the barcode first, so
        // the merger has a line to add the scanned quantity onto.
        if (list.size() == 0) {
            SPPickMtrlEntry entry = new SPPickMtrlEntry();
            entry.setFGuidID(UUID.randomUUID().toString());
            entry.setFAllMustQty(0.0);
            entry.setFMustQty(0.0);
            entry.setFQty(0.0);
            entry.setFMaterialId(model.getFMaterialId());
            entry.setFMaterialId_FNumber(model.getFMaterialId_FNumber());
            entry.setFMaterialId_FName(model.getFMaterialId_FName());
            entry.setFUnitId(model.getFUnitId());
            entry.setFUnitId_FNumber(model.getFUnitId_FNumber());
            entry.setFUnitId_FName(model.getFUnitId_FName());
            entry.setFExpUnit(model.getFExpUnit());
            entry.setFExpPeriod(model.getFExpPeriod());
            entry.setFIsAuxProp(model.getFIsAuxProp());
            entry.setFAuxPropId(model.getFAuxPropId());
            entry.setFAuxPropId_FNumber(model.getFAuxPropId_FNumber());
            entry.setFAuxPropId_FName(model.getFAuxPropId_FName());
            entry.setFIsSNManage(model.getFIsSNManage());
            entry.setFLot_Text(model.getFLot_Text());
            entry.setFIsBatchManage(model.getFIsBatchManage());
            entry.setFProduceDate(model.getFProduceDate());
            entry.setFExpiryDate(model.getFExpiryDate());
            entry.setFIsKFPeriod(model.getFIsKFPeriod());
            entry.setFMtoNo(model.getFMtoNo());
            entry.setFStockId(model.getFStockId());
            entry.setFStockId_FNumber(model.getFStockId_FNumber());
            entry.setFStockId_FName(model.getFStockId_FName());
            entry.setFStockLocId(model.getFStockLocId());
            entry.setFStockLocId_FNumber(model.getFStockLocId_FNumber());
            entry.setFStockLocId_FName(model.getFStockLocId_FName());
            // The batch and shelf-life flags copied above are replaced here by whether the lot
            // text and the produce date are empty strings.
            entry.setFIsBatchManage(entry.getFLot_Text().equals("") ? false : true);
            entry.setFIsKFPeriod(entry.getFProduceDate().equals("") ? false : true);
            list.add(entry);
        }
//        比较之后数量加在产品身上
        if (merger.mergeBillEntries(this, list, scannedEntries, false, true)) {
            adapter.refresh(list);
            SumQty();
        } else
            AppUtils.playSound(this, R.raw.didi);
        return;
    }
    /**获得跳到这个页面的intent
     */
    public static Intent createIntent(Context context) {
        // Plain launch with no extras; the screen needs nothing from the caller to start a bill.
        return new Intent(context, SPPickMtrlBillListActivity.class)
                ;
    }

    /**获得跳到这个页面的intent,并带上传入的参数
     */
    public static Intent createIntent(Context context, Map<String, String> FilterParameterList) {
        // Each filter pair becomes a string extra on top of the intent built by
        // newIntentWithString.
        Intent resultIntent = BillViewHelper.newIntentWithString(context, SPPickMtrlBillListActivity.class, "SPPickMtrlBillListActivity", TAG);
        for (Map.Entry<String, String> stringStringEntry : FilterParameterList.entrySet()) {
            resultIntent.putExtra(stringStringEntry.getKey(), stringStringEntry.getValue());
        }
        return resultIntent;
    }



    /**
     * Fetches the entries of packing list FBillNo on a worker thread and merges them into the
     * bill. An empty response only clears the input. On the UI thread a repeated number or an
     * empty result each raise a request-code 165 error dialog. The number is recorded in listZXD
     * only after a successful merge, so a failed merge can be scanned again.
     */
    public void LoadZXD(final String FBillNo) {
        showProgressDialog("正在加载装箱单信息...");
        runThread("initData", new Runnable() {
            @Override
            public void run() {
                PackingListTasks.loadPackingEntriesByBillNo(FBillNo,0,new HttpResponseListener() {
                    @Override
                    public void onHttpResponse(int requestCode, String resultJson, Exception e) {
                        dismissProgressDialog();
                        // A null or empty response is treated as a network failure; the input is
                        // cleared on the UI thread so the next scan starts fresh.
                        if (resultJson == null || resultJson.equals("")) {
                            showShortToast(R.string.net_error);  // 如果没联网跳出提示
                            runUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    etEditTextInfo.setText("");
                                }
                            });
                            return; // 没有返回结果时不更新UI
                        }
                        final List<PackingEntry> listPackingEntry = AppUtils.parseJsonArray(resultJson, PackingEntry.class);
                        runUiThread(new Runnable() {
                            @Override
                            public void run() {
                                etEditTextInfo.setText("");
                                // The duplicate check runs only after the request returns, so a
                                // repeated scan still makes the network call before it is
                                // rejected.
                                int kk = 0;
                                for (kk = 0; kk <= listZXD.size() - 1; kk++) {
                                    if (listZXD.get(kk).equals(FBillNo)) {
                                        AlertDialog dialog_ZXD = new AlertDialog(getActivity(), "错误提示", BillViewHelper.appendTwoStrings(BillViewHelper.newBuilderFrom("装箱单"),FBillNo, "重复扫描！"), false, 165, SPPickMtrlBillListActivity.this);
                                        dialog_ZXD.show();
                                        return;
                                    }
                                }
                                // A null parse result and an empty list are both reported as
                                // "packing list not found".
                                if (listPackingEntry == null || listPackingEntry.size() == 0) {
                                    AlertDialog dialog_ZXD = new AlertDialog(getActivity(), "错误提示", BillViewHelper.newBuilderFrom("没有找到装箱单").append(FBillNo).toString(), false, 165, SPPickMtrlBillListActivity.this);
                                    dialog_ZXD.show();
                                    return;
                                }
//                                当列表为空且装箱单不为空时，先在表体添加一条
                                if (list.size() == 0&&listPackingEntry.size()>0) {
                                    PackingEntry modelListPackingEntry = listPackingEntry.get(0);
                                    SPPickMtrlEntry model_List = new SPPickMtrlEntry();
                                    model_List.setFGuidID(UUID.randomUUID().toString());
                                    model_List.setFAllMustQty(0.0);
                                    model_List.setFMustQty(0.0);
                                    model_List.setFQty(0.0);
                                    model_List.setFMaterialId(modelListPackingEntry.getFMaterialId());
                                    model_List.setFMaterialId_FNumber(modelListPackingEntry.getFMaterialId_FNumber());
                                    model_List.setFMaterialId_FName(modelListPackingEntry.getFMaterialId_FName());
                                    model_List.setFAuxPropId(modelListPackingEntry.getFAuxPropId());
                                    model_List.setFAuxPropId_FNumber(modelListPackingEntry.getFAuxPropId_FNumber());
                                    model_List.setFAuxPropId_FName(modelListPackingEntry.getFAuxPropId_FName());
                                    model_List.setFLot_Text(modelListPackingEntry.getFLot_Text());
                                    model_List.setFProduceDate(modelListPackingEntry.getFProduceDate());
                                    model_List.setFExpiryDate(modelListPackingEntry.getFExpiryDate());
                                    model_List.setFMtoNo(modelListPackingEntry.getFMtoNo());
                                    model_List.setFStockId(modelListPackingEntry.getFStockId());
                                    model_List.setFStockId_FNumber(modelListPackingEntry.getFStockId_FNumber());
                                    model_List.setFStockId_FName(modelListPackingEntry.getFStockId_FName());
                                    model_List.setFStockLocId(modelListPackingEntry.getFStockLocId());
                                    model_List.setFStockLocId_FNumber(modelListPackingEntry.getFStockLocId_FNumber());
                                    model_List.setFStockLocId_FName(modelListPackingEntry.getFStockLocId_FName());
                                    list.add(model_List);
                                }
//                                更新相同物料条码
                                SnCheckingBillEntryMerger merger = new SnCheckingBillEntryMerger<>();
                                // listZXD is only updated inside this branch, so a number whose
                                // merge fails is not blocked as a duplicate.
                                if (merger.mergeBillEntries(SPPickMtrlBillListActivity.this, list, listPackingEntry, false, true)) {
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
     * Checks the header and rows, then posts the bill in the background. The answer comes back as
     * a dialog: code 4 on success, 165 on failure.
     */
    public void SubmitBill() {
        List<BillEntryModel> listSubmit = new ArrayList<BillEntryModel>();
        String Pinpai;
        // A null department number is handled as an empty one, so both block submitting with the
        // same toast.
        if (model.getFDeptId_FNumber() != null)
            Pinpai = model.getFDeptId_FNumber();
        else {
            Pinpai = "";
        }
        if (Pinpai.equals("")) {
            showShortToast("生产车间不能为空");
            return;
        }

        model.setFDeptId_FNumber(Pinpai);
        // Only rows with FQty above zero are sent, and a missing stock is checked only on those
        // rows: e.g. rows with qty 5 (stock A), 0 (no stock) and 3 (stock B) submit two rows
        // without complaint, but a qty-2 row with no stock stops the whole submit.
        for (int k = 0; k <= list.size() - 1; k++) {
            if(list.get(k).getFQty() > 0)
            {
                if (list.get(k).getFStockId_FNumber().equals("")) {
                    StringBuilder sb = BillViewHelper.newBuilderFrom("物料(");
                    BillViewHelper.showMaterialNameToast(list.get(k), sb, ")的仓库不能为空", this);
                    return;
                }
                else
                    listSubmit.add(list.get(k));
            }
        }
        // Happens when every row has zero quantity or the bill has no rows.
        if (listSubmit.size() == 0) {
            showShortToast("没有物料可以保存!");
            return;
        }
        // The note is read at submit time, so edits made after the last scan are included.
        model.setFDescription(etFNote.getText().toString());
        showProgressDialog(R.string.sumbiting);
        // Both JSON strings are built on the UI thread before the hand-off, so the worker sends a
        // fixed snapshot even if rows change meanwhile.
        final String modelJson= AppUtils.toJsonString(model);
        final String modelEntryJson = AppUtils.toJsonString(listSubmit);

        runThread("initData", new Runnable() {
            @Override
            public void run() {
                PickMtrlService.submit(modelJson,modelEntryJson,0,new HttpResponseListener() {
                    @Override
                    public void onHttpResponse(int requestCode, String resultJson, Exception e) {
                        dismissProgressDialog();
                        // On an empty response only a toast is shown; the bill stays on screen and
                        // can be submitted again.
                        if (resultJson == null || resultJson.equals("")) {
                            showShortToast(R.string.net_error);  // 如果没联网跳出提示
                            return; // 没有返回结果时不更新UI
                        }
                        final WebServiceOptResult optResult = AppUtils.parseJsonObject(resultJson, WebServiceOptResult.class); //后台生成单据是否成功，失败原因
                        runUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Success uses code 4, so confirming it leaves the screen with
                                // RESULT_OK; failure uses 165, which onDialogButtonClick ignores,
                                // so the bill stays editable.
                                AlertDialog dialog_BillSubmit = optResult.getSuccess() ? new AlertDialog(getActivity(), "提示", optResult.getResult(), false, 4, SPPickMtrlBillListActivity.this) : new AlertDialog(getActivity(), "错误提示", optResult.getResult(), false, 165, SPPickMtrlBillListActivity.this);
                                dialog_BillSubmit.show();
                            }
                        });
                    }
                });
            }
        });
    }


    /**
     * Recomputes the quantity total shown in tvSumDesc; called after every change to the rows.
     */
    public void SumQty() {
        if (list == null)
            return;
        BigDecimal qtytotal = new BigDecimal(0);
        int i = 0;
        for (i = 0; i <= list.size() - 1; i++) {
            // Each row's qtyString is parsed as BigDecimal, so decimal strings add exactly, e.g.
            // "0.1" plus "0.2" gives 0.3. A string that is not a number throws
            // NumberFormatException.
            BigDecimal bp = new BigDecimal(BillViewHelper.qtyString(list.get(i)));
            qtytotal = qtytotal.add(bp);
        }
        BillViewHelper.setConcatText("数量合计:", qtytotal, tvSumDesc);
    }

    /**返回activity本身
     */
    @Override
    public Activity getActivity() {
        return this;
    }


    /**显示进度条
     */
    @Override
    public void getListAsync(final int page) {
        // Nothing is loaded here; the empty first page comes from the thread started in initData.
        showProgressDialog(R.string.loading);
    }


    /* 事件处理 */
    @Override
    public void initEvent() {

        // The scan result goes into the input box, so afterTextChanged handles it exactly like
        // typed input.
        findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
//          二维码扫描。
                QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult result) {
//                      二维码扫描成功，把扫描结果填入输入框
                        etEditTextInfo.setText(result.getContent() + (BillViewHelper.booleanFromString("IsExternalKeyboard", false) ? BarCodeHelper.NEWLINE : ""));
                    }
                });
            }
        });

        findViewById(R.id.llFDeptId).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Request code 1 with target "tvFDeptId"; the list is limited to departments with
                // FIsStock=1, and the choice is read back from BaseDataListActivity's static
                // fields in onActivityResult.
                toActivity(BaseDataListActivity.createIntent(context, BaseDataForms.departmentForm.setFilter(" and  FIsStock=1"), "tvFDeptId"), 1);
            }
        });
        findViewById(R.id.llFPickerId).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Same path as the department, with "tvFPickerId" and no filter on staff.
                toActivity(BaseDataListActivity.createIntent(context, BaseDataForms.staffForm.setFilter(""), "tvFPickerId"), 1);
            }
        });
        findViewById(R.id.btn_Option).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The menu result comes back to onActivityResult under request code 10.
                BillViewHelper.showBottomMenu(context, Fun_Items, "INTENT_TITLE",
                        "功能选项", SPPickMtrlBillListActivity.this, 10, false);

            }
        });
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The button id doubles as the dialog request code; onDialogButtonClick calls
                // SubmitBill on confirmation.
                AlertDialog dialog_Case = new AlertDialog(context, "提示", "你确认要提交表单吗？", true, R.id.btn_submit, SPPickMtrlBillListActivity.this);
                dialog_Case.show();
            }
        });
        etEditTextInfo.addTextChangedListener(new TextWatcher(){
            //输入后干啥
            @Override
            public void afterTextChanged(Editable mEditable) {

                String messge;
                String stockText;
                String confirmText;
                // Every programmatic setText("") also lands here; the empty-string return below
                // keeps those resets from being treated as scans.
                messge = mEditable.toString();
                if (messge.equals(""))
                    return;
                // With an external keyboard the text is processed only once it ends with NEWLINE,
                // and only the first line is used; partial input waits.
                if (BillViewHelper.booleanFromString("IsExternalKeyboard", false)) {
                    if (messge.endsWith(BarCodeHelper.NEWLINE))
                        messge = BarCodeHelper.firstLine(messge);
                    else
                        return;
                }
                // Checked in order: stock barcode, then packing list (prefix ZXD in any letter
                // case), then product barcode starting with "(", otherwise unrecognized.
                if (BillViewHelper.startsWithStockPrefix(WmsApplication.instance, messge)) {
                    modelStockSetting = BarCodeHelper.parseBarCode(messge);  //仓库编码;
                    stockText = modelStockSetting.getFStockId_FName(); //仓库名称
                    confirmText = "你确认要把全部的仓库更改为";
                    // The location is added to the question only when the barcode carries a
                    // positive location id.
                    if (modelStockSetting.getFStockLocId() > 0) {
                        StringBuilder builder = BillViewHelper.newBuilderConcat(stockText, " 仓位更改为 ");
                        stockText = BillViewHelper.appendStockLocName(modelStockSetting, builder);
                    }
                    confirmText = BillViewHelper.concatThree(confirmText, stockText, "？");
                    // Nothing changes until the user confirms; code 20 makes onDialogButtonClick
                    // apply modelStockSetting to every row.
                    AlertDialog dialog_ChangeStock = new AlertDialog(context, "提示", confirmText, true, 20, SPPickMtrlBillListActivity.this);
                    dialog_ChangeStock.show();
                } else if (messge.toUpperCase().startsWith("ZXD"))
                    LoadZXD(messge);
                else if (messge.startsWith("("))
                {
                    BarCodeSetting model=BarCodeHelper.parseBarCode(messge);

                    CompareBarCode(model);
                }
                else {
                    // In external-keyboard mode the box is cleared so the next scan is not
                    // appended; otherwise the text stays for manual correction.
                    showShortToast("无法识别的条码");
                    if (BillViewHelper.booleanFromString("IsExternalKeyboard", false)) {
                        etEditTextInfo.setText("");
                    }
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            //输入时更新清除按钮
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is hidden whenever isNotEmpty(inputedString, true) is false.
                inputedString = StringUtils.getString(s);
                if (!StringUtils.isNotEmpty(inputedString, true)) {
                    ivEditTextInfoClear.setVisibility(View.GONE);
                } else {
                    ivEditTextInfoClear.setVisibility(View.VISIBLE);
                }
            }

        });
        ivEditTextInfoClear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                    // Clearing fires afterTextChanged with an empty string, which returns without
                    // any action.
                    etEditTextInfo.setText("");
            }
        });
    }



    @Override
    public void onCreate(Bundle bundle) {
        // The calls below must run in this order: initData writes into views found by initView,
        // and initEvent attaches listeners to them.
        super.onCreate(bundle);
        setContentView(R.layout.activity_sp_pickmtrl_bill_list, this);
        initView();
        initData();
        initEvent();
        onRefresh();
    }






    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with RESULT_OK are handled; a cancelled pick or edit leaves the bill as it
        // was.
        if(Activity.RESULT_OK==resultCode){
            switch (requestCode){
                case 10: {
                    if(data==null)return;
                    int TaskId=data.getIntExtra("RESULT_ITEM_ID",-1);
                    // An index outside Fun_Items is ignored.
                    if(TaskId<0||TaskId>=Fun_Items.length)return;
                    switch (TaskId)
                    {
                        case 0:
                        {
//                            设置默认仓库
                            String stockText="";
                            // The question is built from the saved default stock, with its
                            // location added when FIsOpenLocation is "1".
                            String confirmText="你确认要把全部的仓库更改为";
                            stockText= BillViewHelper.concatStrings4(AppConfig.getString("UserStockFNumber"),"(",AppConfig.getString("UserStockFName"),")");
                            if(AppConfig.getString("FIsOpenLocation").equals("1"))
                            {
                                StringBuilder builder=BillViewHelper.newBuilderConcat(stockText,"仓位为");
                                stockText= BillViewHelper.appendLookupValues("UserStockLocFNumber",builder,"(","UserStockLocFName",")");
                            }
                            confirmText=BillViewHelper.concatThree(confirmText,stockText,"？");
                            // The menu button's id is used as the request code; the stock is only
                            // changed after the user confirms, in onDialogButtonClick.
                            AlertDialog dialog_ChangeStock = new AlertDialog(context, "提示", confirmText, true, R.id.btn_Option, SPPickMtrlBillListActivity.this);
                            dialog_ChangeStock.show();
                        }
                        // Returns before the refresh at the end, because no row has changed yet.
                        return;
                        // Swaps in a new empty list and forgets merged packing lists, then falls
                        // through to the refresh and total at the end, which show the empty bill
                        // with a total of 0.
                        case 1:{
//                            清空明细
                            list=new ArrayList<SPPickMtrlEntry>();
                            listZXD.clear();
                        }
                    }
                }
                break;
                default:{
                    // Used for request code 1 (base-data pick), request code 2 (row edit) and any
                    // other code.
                    Bundle bundle=data.getExtras();
                    String messge=bundle.getString("ControlId");
                    // A search result is written into the input box, which sends it through the
                    // same dispatch as a scan.
                    if(messge.equals("SearchWord"))
                    {
                        String ScanMesse=bundle.getString("result");
                        etEditTextInfo.setText(ScanMesse);
                        return;
                    }
                    // Any ControlId other than "EditmodelEntry" is treated as a base-data pick.
                    // The selection is read from BaseDataListActivity's static fields, not from
                    // the returned intent.
                    if (!messge.equals("EditmodelEntry")) {
                        if(BaseDataListActivity.ControlId.equals("tvFDeptId")) {
                            if (BaseDataListActivity.SelectBaseData==null)
                                return;
                            int LongId=(int)BaseDataListActivity.SelectBaseData.getFID();
                            model.setFDeptId(LongId);
                            model.setFDeptId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                            model.setFDeptId_FName(BaseDataListActivity.SelectBaseData.getFName());
                            tvFDeptId.setText(model.getFDeptId_FNumber()+'-'+model.getFDeptId_FName());
                            // Caching the department here, next to the org saved in initData, lets
                            // the next visit restore it while the org is unchanged.
                            AppConfig.put("SPPickMtrl_FDeptId",Long.valueOf(model.getFDeptId()));
                            AppConfig.put("SPPickMtrl_FDeptId_FNumber",model.getFDeptId_FNumber());
                            AppConfig.put("SPPickMtrl_FDeptId_FName",model.getFDeptId_FName());
                        } else if(BaseDataListActivity.ControlId.equals("tvFPickerId")) {
                            if (BaseDataListActivity.SelectBaseData==null)
                                return;
                            int LongId=(int)BaseDataListActivity.SelectBaseData.getFID();
                            model.setFPickerId(LongId);
                            model.setFPickerId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                            model.setFPickerId_FName(BaseDataListActivity.SelectBaseData.getFName());
                            tvFPickerId.setText(model.getFPickerId_FNumber()+'-'+model.getFPickerId_FName());
                            // Cached like the department, so a later visit under the same org
                            // restores the picker.
                            AppConfig.put("SPPickMtrl_FPickerId", Long.valueOf(model.getFPickerId()));
                            AppConfig.put("SPPickMtrl_FPickerId_FNumber",model.getFPickerId_FNumber());
                            AppConfig.put("SPPickMtrl_FPickerId_FName", model.getFPickerId_FName());
                        }
                        return;
                    }
                    // The edited copy replaces the row with the same FGuidID; if none matches, the
                    // list is left unchanged.
                    SPPickMtrlEntry modelEntry=(SPPickMtrlEntry)bundle.getSerializable("modelEntry");
                    for (int i = 0; i <= list.size() - 1; i++) {
                        if (list.get(i).getFGuidID().equals(modelEntry.getFGuidID())) {
                            list.set(i, modelEntry);
                            break;
                        }
                    }
                }
                break;
            }
            // Both the clear-details path and the row-edit path reach this point, so the view and
            // total always match `list`.
            adapter.refresh(list);
            SumQty();
        }

    }



    @Override
    public void onDialogButtonClick(int requestCode, boolean isPositive) {
        // Any "no" answer clears the input box, which also drops a scanned stock barcode whose
        // change was declined.
        if (!isPositive)
        {
            etEditTextInfo.setText("");
            return;
        }
        // Code 4 comes from both the successful submit and the exit confirmation; either way the
        // caller receives RESULT_OK with ControlId "EditBill" and the screen closes.
        if (4 == requestCode) {
            Intent intent=BillViewHelper.emptyIntentFrom(this);
            Bundle bundle= new Bundle();
            bundle.putString("ControlId","EditBill");
            intent.putExtras(bundle);
            getActivity().setResult(Activity.RESULT_OK,intent);
            onBackPressed();
        }
        else if (R.id.btn_Option == requestCode) {
            // Without a saved default stock id (null or 0) nothing is changed.
            if(AppConfig.getLong("UserStockFId")==null||AppConfig.getLong("UserStockFId")==0)
            {
                showShortToast(R.string.not_default_stock_error);
                return;
            }
            // Every row gets the default stock; each row's location is set from the saved default
            // when setStockIdNameAndMatch returns true, and cleared otherwise.
            for (int m = 0; m <= list.size() - 1; m++) {
                list.get(m).setFStockId(AppConfig.getLong("UserStockFId"));
                list.get(m).setFStockId_FNumber(AppConfig.getString("UserStockFNumber"));
                if(BillViewHelper.setStockIdNameAndMatch("UserStockFName",list.get(m),"FIsOpenLocation","1"))
                {
                    BillViewHelper.setStockLocIdFromText("UserStockLocFId",list.get(m));
                    list.get(m).setFStockLocId_FNumber(AppConfig.getString("UserStockLocFNumber"));
                    list.get(m).setFStockLocId_FName(AppConfig.getString("UserStockLocFName"));
                    list.get(m).setFIsOpenLocation(true);
                } else {
                    list.get(m).setFStockLocId(0);
                    list.get(m).setFStockLocId_FNumber("");
                    list.get(m).setFStockLocId_FName("");
                    list.get(m).setFIsOpenLocation(false);
                }
            }
            adapter.refresh(list);
        } else if (20 == requestCode) {
            // Applies the confirmed stock barcode to every row: e.g. a barcode with location id 0
            // clears each row's location and sets FIsOpenLocation to false.
            for (int m = 0; m <= list.size() - 1; m++) {
                list.get(m).setFStockId(modelStockSetting.getFStockId());
                list.get(m).setFStockId_FNumber(modelStockSetting.getFStockId_FNumber());
                list.get(m).setFStockId_FName(modelStockSetting.getFStockId_FName());
                if(modelStockSetting.getFStockLocId()>0) {
                    list.get(m).setFStockLocId(modelStockSetting.getFStockLocId());
                    list.get(m).setFStockLocId_FNumber(modelStockSetting.getFStockLocId_FNumber());
                    list.get(m).setFStockLocId_FName(modelStockSetting.getFStockLocId_FName());
                    list.get(m).setFIsOpenLocation(true);
                }else
                {
                    list.get(m).setFStockLocId(0);
                    list.get(m).setFStockLocId_FNumber("");
                    list.get(m).setFStockLocId_FName("");
                    list.get(m).setFIsOpenLocation(false);
                }
            }
            adapter.refresh(list);
            // The stock barcode is still in the box, so it is cleared here once applied.
            etEditTextInfo.setText("");
        } else if (R.id.btn_submit == requestCode) {
            SubmitBill();
        } else if (R.id.btn_copy == requestCode) {
            // The copy is inserted right after the source row: e.g. a source at index 2 puts the
            // copy at index 3.
            int k = 0;
            for (k = 0; k <= list.size() - 1; k++) {
                if (list.get(k).getFGuidID().equals(EditmodelEntry.getFGuidID()))
                    break;
            }
//            没找到当前行时复制到第一行之后
            if (k > list.size() - 1)
                k = 0;
            SPPickMtrlEntry modelEntry = AppUtils.copyEntryAsNewRow(EditmodelEntry);
            list.add(k + 1, modelEntry);
            adapter.refresh(list);
            SumQty();
        } else if (R.id.btn_delete == requestCode) {
            // Removes only the first row with a matching FGuidID.
            for (int k = 0; k <= list.size() - 1; k++) {
                if (list.get(k).getFGuidID().equals(EditmodelEntry.getFGuidID())) {
                    list.remove(k);
                    break;
                }
            }
            adapter.refresh(list);
            SumQty();
        }
        else {
            // Codes with no action, such as 165 from the error dialogs, end here.
            return;
        }
    }
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is intercepted and consumed; leaving happens only through the code-4
            // confirmation.
            case KeyEvent.KEYCODE_BACK:
                AlertDialog confirmDialog = new AlertDialog(context, "提示", "你确认不提交直接退出？", true, 4, this);
                confirmDialog.show();
                return true;
            default:
                break;
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onDragBottom(boolean bottom) {

    }

    @Override
    public void onReturnClick(View v) {
        // Same exit confirmation as the back key, so both ways out go through onDialogButtonClick
        // with code 4.
        AlertDialog confirmDialog = new AlertDialog(context, "提示", "你确认不提交直接退出？", true, 4, this);
        confirmDialog.show();
    }

    //implements OnItemLongClickListener >>
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {

        // Returning true consumes the long press without any action.
        return true;
    }


    @Override
    public void setList(final List<SPPickMtrlEntry> list) {
        // Supplies the adapter through AdapterProvider; each inline button first records the
        // tapped row in EditmodelEntry, so the copy and delete dialogs act on that row.
        setList(new AdapterProvider<SpPickMtrlEntryItemAdapter>() {
            @Override
            public SpPickMtrlEntryItemAdapter createAdapter() {
                SpPickMtrlEntryItemAdapter listAdapter = new SpPickMtrlEntryItemAdapter(context);
//                行内按钮：复制、删除、编辑、打印
                listAdapter.onViewClickListener = new BaseView.OnViewClickListener() {
                    @Override
                    public void onViewClick(BaseView item, View view) {
                        EditmodelEntry = (SPPickMtrlEntry) item.data;
                        AlertDialog dialog;
                        switch (view.getId()) {
                            case R.id.btn_copy:
                                dialog = new AlertDialog(context, "提示", "你确认要复制当前行吗？", true, R.id.btn_copy, SPPickMtrlBillListActivity.this);
                                break;
                            case R.id.btn_delete:
                                dialog = new AlertDialog(context, "提示", "你确认要删除当前行吗？", true, R.id.btn_delete, SPPickMtrlBillListActivity.this);
                                break;
                            case R.id.btn_edit: {
                                CommonBillEditOptions options = BillViewHelper.newEditOptions("应发数量", "实发数量")
                                        .commonBillEditType(CommonBillEditType.OutStock)
                                        .build();
                                // Uses request code 2 like onItemClick, so the edited row comes
                                // back through the same FGuidID replacement.
                                toActivity(CommonBillEditActivity.createIntent(context, EditmodelEntry, options), 2);
                                return;
                            }
                            case R.id.btn_print:
                                // A false result from printBillLabel is reported as the device not
                                // supporting printing.
                                if (!LabelPrinter.printBillLabel(EditmodelEntry)) {
                                    showShortToast("打印失败:该设备不支持打印！");
                                }
                                return;
                            default:
                                return;
                        }
                        dialog.show();
                    }
                };
                return listAdapter;
            }

            @Override
            public void refreshAdapter() {
                adapter.refresh(list);
            }
        });
        // The total is recomputed once the adapter is set, so the sum line matches the rows shown.
        SumQty();
    }

}
