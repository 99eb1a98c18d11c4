/*
 * Shows the rows of a sales return bill, lets the operator fill them by scanning barcodes, and
 * submits them to a server to push down a return document. The header and push type arrive in the
 * start intent. initData fetches rows on a worker thread for either "SAL_RETURNNOTICE" or
 * "SAL_OUTSTOCK", and SubmitBill posts to the endpoint matching the same type. Scans enter through
 * the input box, whose text watcher routes each code to a stock switch, a box or serial-number
 * load, or a single-material merge; each ends in an adapter refresh and SumQty. Confirmation
 * dialogs share onDialogButtonClick and are told apart by request code, while the edit and menu
 * screens report back through onActivityResult.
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
import android.widget.ListView;
import android.widget.TextView;

import app.bill.helper.BillViewHelper;
import app.callback.AdapterProvider;
import app.callback.DragListener;
import app.callback.HttpResponseListener;
import app.json.AppUtils;
import app.adapter.SalReturnEntryItemAdapter;
import app.barcode.BarCodeHelper;
import app.barcode.SnCheckingBillEntryMerger;
import app.barcode.AlertingBillEntryMerger;
import app.barcode.LabelPrinter;
import app.task.ReturnBillLauncher;
import app.task.SerialFileTasks;
import app.task.StockTasks;
import app.task.AssemblyBoxLauncher;


import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.BarCodeSetting;
import com.hj.wms.model.CommonBillEditOptions;
import com.hj.wms.model.CommonBillEditType;
import com.hj.wms.model.ESMBarCode;
import com.hj.wms.model.PackingEntry;
import com.hj.wms.model.SalReturnNotice;
import com.hj.wms.model.SalReturnNoticeEntry;
import com.hj.wms.model.WebServiceOptResult;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 销售退货单明细列表
 */
public class SalReturnStockBillListActivity extends BaseListActivity<SalReturnNoticeEntry, ListView, SalReturnEntryItemAdapter> implements DragListener, AlertDialog.OnDialogButtonClickListener {

    //单据头
    public SalReturnNotice model = null;
    //推单类型
    public String PushBillType = "";
    public int range = 0;
    /**
     * Footer labels for the must and actual totals; only SumQty writes them.
     */
    public TextView tvSumFMustQty;
    public TextView tvSumFQty;

    /**
     * Scan input box: camera scans, scanner keystrokes and search results are all written here and
     * parsed by the text watcher set up in initEvent.
     */
    public EditText etEditTextInfo;
    public View ivEditTextInfoClear;
    // 输入的文本
    public String inputedString;

    //编辑的明细
    public SalReturnNoticeEntry EditmodelEntry = null;

    //装箱单列表
    public List<String> listZXD = new ArrayList<>();

    /**
     * Bottom-menu labels. The chosen position comes back as RESULT_ITEM_ID under request code 10
     * and selects the branch in onActivityResult, so reordering these changes which action runs.
     */
    public static final String[] Fun_Items = {"设置默认仓库", "清空并扫描录入", "填充数量"};

    /**
     * 当前扫描的仓库
     */
    public BarCodeSetting modelStockSetting;

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * 对外提供启动Activity的方法
     *
     * @param context  上下文
     * @param model    单据头
     * @param pushType 推单类型
     */
    public static Intent createIntent(Context context, SalReturnNotice model, String pushType) {
        // The extra keys "model" and "PushBillType" must match the ones read back in initData.
        return BillViewHelper.newIntentWithSerializable(context, SalReturnStockBillListActivity.class, "model", model)
                .putExtra("PushBillType", pushType);
    }

    @Override
    public void initEvent() {
        findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A camera scan is written into the input box. In external-keyboard mode a newline
                // is appended, so the text watcher's end-of-line check accepts it as a complete
                // code.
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
                // Opens the function menu under request code 10; the picked item is delivered to
                // onActivityResult.
                BillViewHelper.showBottomMenu(context, Fun_Items,"INTENT_TITLE","功能选项",SalReturnStockBillListActivity.this,10,false);
            }
        });
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request code R.id.btn_submit makes a positive answer call SubmitBill from
                // onDialogButtonClick.
                new AlertDialog(context, "提示", "你确认要提交表单吗？(数量为0的物料不下推)", true, R.id.btn_submit, SalReturnStockBillListActivity.this).show();
            }
        });
        etEditTextInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                inputedString = StringUtils.getString(s);
                // The clear button is shown only while the box holds non-blank text.
                ivEditTextInfoClear.setVisibility(StringUtils.isNotEmpty(inputedString, true) ? View.VISIBLE : View.GONE);
            }
            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // Clearing the box re-enters this watcher with empty text; the early return keeps
                // that empty text from being parsed as a barcode.
                if (text.equals("")) return;
                //外接键盘回车解析
                if (BillViewHelper.booleanFromString("IsExternalKeyboard", false)) {
                    // An external keyboard delivers characters one at a time, so parsing waits
                    // until a newline ends the code and then uses only its first line.
                    if (!text.endsWith(BarCodeHelper.NEWLINE)) return;
                    text = BarCodeHelper.firstLine(text);
                }
                // Codes are routed by prefix. A stock prefix switches the stock of every row after
                // confirmation, "ZXD" or "CZD" in any letter case loads a packing bill, and a code
                // starting with "(" is parsed as a single material label.
                if (BillViewHelper.startsWithStockPrefix(WmsApplication.instance, text)) {
                    //仓库切换
                    modelStockSetting = BarCodeHelper.parseBarCode(text);
                    String gjStockStr = modelStockSetting.getFStockId_FName();
                    //仓位信息
                    if (modelStockSetting.getFStockLocId() > 0) {
                        // When the code also carries a location id above 0, the location name is
                        // appended to the confirmation text.
                        gjStockStr = BillViewHelper.appendStockLocName(modelStockSetting, BillViewHelper.newBuilderConcat(gjStockStr, " 仓位更改为 "));
                    }
                    new AlertDialog(context, "提示",
                            BillViewHelper.concatStrings3("你确认要把全部的仓库更改为", gjStockStr, "？"), true, 20, SalReturnStockBillListActivity.this).show();
                } else if (text.toUpperCase().startsWith("ZXD") || text.toUpperCase().startsWith("CZD")) {
                    LoadZXD(text);
                } else if (text.startsWith("(")) {
                    BarCodeSetting barCodeSetting = BarCodeHelper.parseBarCode(text);
                    CompareBarCode(barCodeSetting);
                } else {
                    showShortToast("无法识别的条码");
                    // Only external-keyboard mode clears the box here, so the next code is not
                    // appended to the rejected one.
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
    /**
     * 条码对比
     *
     * @param barCodeSetting
     */
    private void CompareBarCode(BarCodeSetting barCodeSetting) {
        // When the helper returns true, the scan is rejected with a beep before anything is
        // merged.
        if (BillViewHelper.setTextAndMatchMaterial(etEditTextInfo, "", barCodeSetting, "")) {
            AppUtils.playSound(this, R.raw.didi);
            return;
        }
        // The scanned label becomes a one-element list, so the same merger used for packing bills
        // can add it to the rows. A false result means nothing changed, so the refresh and totals
        // are skipped.
        SnCheckingBillEntryMerger bm = new SnCheckingBillEntryMerger<>();
        List listNewModel = new ArrayList<>();
        listNewModel.add(bm.createEntryFromBarCode(barCodeSetting));
        boolean bResult = bm.mergeEntries(this, list, listNewModel);
        if (!bResult) {
            AppUtils.playSound(this, R.raw.didi);
            return;
        }
        adapter.refresh(list);
        SumQty();
    }
    /**
     * 加载序列号
     *
     * @param model
     */
    public void LoadFSN(final ESMBarCode model) {
        // The box is cleared first so a rejected serial does not stay in the input.
        etEditTextInfo.setText("");
        // A failed decode only beeps and stops before any request is made.
        if (!model.isSuccess()) {
            AppUtils.playSound(this, R.raw.didi);
            return;
        }
        //序列号不为空
        if (!model.getFSerialNo().equals("")) {
            // The serial number is also the key stored in listZXD, so the same serial cannot be
            // merged twice.
            final String FBillNo = model.getFSerialNo();
            showProgressDialog("正在加载信息...");
            // The request runs on a worker thread; changes to the list and adapter are posted back
            // with runUiThread because they touch views.
            runThread("initData", new Runnable() {
                @Override
                public void run() {
                    SerialFileTasks.startSerialFileLoad("", FBillNo, 1, new HttpResponseListener() {
                        @Override
                        public void onHttpResponse(int tag, final String json, Exception e) {
                            dismissProgressDialog();
                            if (json != null && !json.equals("")) {
                                final List<PackingEntry> listScanEntry = AppUtils.parseJsonArray(json, PackingEntry.class);
                                runUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        etEditTextInfo.setText("");
                                        //判断是否扫描过了
                                        Boolean bm = false;
                                        // The duplicate check runs after the fetch, against keys
                                        // recorded only on successful merges, so a serial whose
                                        // merge failed can be scanned again.
                                        for (int k = 0; k <= listZXD.size() - 1; k++) {
                                            if (listZXD.get(k).equals(FBillNo)) {
                                                bm = true;
                                                break;
                                            }
                                        }
                                        if (bm) {
                                            AlertDialog confirmDialog = new AlertDialog(getActivity(), "错误提示", BillViewHelper.appendTwoStrings(BillViewHelper.newBuilderFrom("序列号"), FBillNo, "重复扫描！"), false, 165, SalReturnStockBillListActivity.this);
                                            confirmDialog.show();
                                        } else if (listScanEntry == null || listScanEntry.size() == 0) {
                                            AlertDialog confirmDialog = new AlertDialog(getActivity(), "错误提示", BillViewHelper.appendTwoStrings(BillViewHelper.newBuilderFrom("没有找到序列号"), FBillNo, ""), false, 165, SalReturnStockBillListActivity.this);
                                            confirmDialog.show();
                                        } else {
                                            // These rows are merged with AlertingBillEntryMerger
                                            // rather than the serial-checking merger used for
                                            // labels and packing bills. The serial is recorded
                                            // only when the merge reports success.
                                            AlertingBillEntryMerger msh = new AlertingBillEntryMerger<>();
                                            boolean bResult = msh.mergeEntriesDefault(SalReturnStockBillListActivity.this, list, listScanEntry);
                                            if (bResult) {
                                                listZXD.add(FBillNo);
                                                adapter.refresh(list);
                                                //统计数量
                                                SumQty();
                                            }
                                        }

                                    }
                                });
                            } else {
                                // An empty or missing response shows a network error and leaves
                                // the rows as they were.
                                showShortToast(R.string.net_error);
                            }
                        }
                    });
                }
            });
        } else {
            AppUtils.playSound(this, R.raw.didi);
            return;
        }
    }
    /**
     * 加载装箱单
     *
     * @param FBillNo
     */
    public void LoadZXD(final String FBillNo) {
        // Follows the same flow as LoadFSN, but the lookup key is the packing bill number, and
        // that number is what gets recorded in listZXD after a successful merge.
        showProgressDialog("正在加载装箱单信息...");
        runThread("initData", new Runnable() {
            @Override
            public void run() {
                AssemblyBoxLauncher.startBoxSerialLoad(FBillNo, false, 0, new HttpResponseListener() {
                    @Override
                    public void onHttpResponse(int tag, final String json, Exception e) {
                        // The progress dialog is dismissed before the response is checked, so it
                        // closes on both success and failure.
                        dismissProgressDialog();
                        if (json != null && !json.equals("")) {
                            final  List<PackingEntry> listScanEntry =  AppUtils.parseJsonArray(json, PackingEntry.class);
                            runUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    etEditTextInfo.setText("");
                                    Boolean bm = false;
                                    for (int k = 0; k <= listZXD.size() - 1; k++) {
                                        if (listZXD.get(k).equals(FBillNo)) {
                                            bm = true;
                                            break;
                                        }
                                    }
                                    if (bm) {
                                        AlertDialog confirmDialog = new AlertDialog(getActivity(), "错误提示", BillViewHelper.appendTwoStrings(BillViewHelper.newBuilderFrom("装箱单"), FBillNo, "重复扫描！"), false, 165, SalReturnStockBillListActivity.this);
                                        confirmDialog.show();
                                    } else if (listScanEntry == null || listScanEntry.size() == 0) {
                                        AlertDialog confirmDialog = new AlertDialog(getActivity(), "错误提示", BillViewHelper.newBuilderFrom("没有找到装箱单").append(FBillNo).toString(), false, 165, SalReturnStockBillListActivity.this);
                                        confirmDialog.show();
                                    } else {
                                        SnCheckingBillEntryMerger merger = new SnCheckingBillEntryMerger<>();
                                        boolean bResult = merger.mergeEntries(SalReturnStockBillListActivity.this, list, listScanEntry);
                                        if (bResult) {
                                            listZXD.add(FBillNo);
                                            adapter.refresh(list);
                                            //统计数量
                                            SumQty();
                                        }
                                    }

                                }
                            });
                        } else {
                            // On an empty response the box is still cleared, on the UI thread, so
                            // the failed code does not block the next scan.
                            showShortToast(R.string.net_error);
                            runUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    etEditTextInfo.setText("");
                                }
                            });
                        }
                    }
                });
            }
        });
    }
    @Override
    public void onReturnClick(View view) {
        // Request code 4 marks the exit confirmation. The submit-success dialog uses the same
        // code, so both end in the exit branch of onDialogButtonClick.
        Dialog dialog = new AlertDialog(context, "提示", "你确认不提交直接退出？", true, 4, this);
        dialog.show();
    }

    /**
     * 监听对话框点击事件
     */
    @Override
    public void onDialogButtonClick(int requestCode, boolean isPositive) {
        // Any cancel clears the box, which discards the scanned code that opened a stock-change
        // dialog.
        if (!isPositive) {//如果点击取消按钮
            try {
                etEditTextInfo.setText("");
            } catch (Exception ex) {
            }
            return;
        }
        // The exit path returns RESULT_OK with ControlId "EditBill" to the caller before closing
        // the screen.
        if (4 == requestCode) {
            Intent data = BillViewHelper.emptyIntentFrom(this);
            Bundle b = new Bundle();
            b.putString("ControlId", "EditBill");
            data.putExtras(b);
            getActivity().setResult(RESULT_OK, data);
            //退出页面
            onBackPressed();
        } else if (R.id.btn_Option == requestCode) {
            // Applies the stored default stock to the rows. It is refused when no default stock id
            // is stored, since null or 0 means none was set.
            if (AppConfig.getLong("UserStockFId") == null || AppConfig.getLong("UserStockFId") == 0) {
                //未设置默认仓库不能操作
                showShortToast(R.string.not_default_stock_error);
                return;
            }
            for (int i = 0; i <= list.size() - 1; i++) {
                //设置仓库
                BillViewHelper.setStockIdFromText("UserStockFId", list.get(i));
                //设置编码
                list.get(i).setFStockId_FNumber(AppConfig.getString("UserStockFNumber"));
                //设置名称
                Boolean bMacth = BillViewHelper.setStockIdNameAndMatch("UserStockFName", list.get(i), "FIsOpenLocation", "1");
                // bMacth comes from the helper comparing the stored location flag with "1". When
                // it holds, the stored default location is copied onto the row; otherwise any
                // location is cleared, so no row keeps a location from an earlier stock.
                if (bMacth) {
                    //设置仓位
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
            etEditTextInfo.setText("");
            adapter.refresh(list);
        } else if (20 == requestCode) {
            for (int i = 0; i <= list.size() - 1; i++) {
                SalReturnNoticeEntry model = list.get(i);
                BarCodeSetting m = modelStockSetting;
                model.setFStockId(m.getFStockId());
                model.setFStockId_FNumber(m.getFStockId_FNumber());
                model.setFStockId_FName(m.getFStockId_FName());

                //判断是否有仓位
                if (m.getFStockLocId() > 0) {
                    //仓位
                    model.setFStockLocId(m.getFStockLocId());
                    model.setFStockLocId_FNumber(m.getFStockLocId_FNumber());
                    model.setFStockLocId_FName(m.getFStockLocId_FName());
                    model.setFIsOpenLocation(true);

                } else {
                    model.setFStockLocId(0L);
                    model.setFStockLocId_FNumber("");
                    model.setFStockLocId_FName("");
                    model.setFIsOpenLocation(false);
                }
            }
            adapter.refresh(list);
            etEditTextInfo.setText("");
        } else if (R.id.btn_submit == requestCode) {
            SubmitBill();
        } else if (R.id.btn_delete == requestCode) {
            // Deletes only the first row whose FGuidID matches the row that opened the dialog, so
            // the row index captured at click time is not relied on.
            for (int i = 0; i <= list.size() - 1; i++) {
                if (list.get(i).getFGuidID().equals(EditmodelEntry.getFGuidID())) {
                    list.remove(i);
                    break;
                }
            }
            adapter.refresh(list);
            //统计数量
            SumQty();
        } else if (R.id.btn_copy == requestCode) {
            //找下标
            int index = 0;
            // If no row matches, index stays 0 and the copy is inserted at position 1.
            for (int i = 0; i <= list.size() - 1; i++) {
                if (list.get(i).getFGuidID().equals(EditmodelEntry.getFGuidID())) {
                    index = i;
                    break;
                }
            }
            // The copy goes directly after the original; for example, an original at index 2 gets
            // its copy at index 3, and the later rows shift down by one.
            SalReturnNoticeEntry copy = AppUtils.copyEntryAsNewRow(EditmodelEntry);
            list.add(index + 1, copy);
            adapter.refresh(list);
            //统计数量
            SumQty();
        }

    }

    /**
     * 点击事件
     * @param position
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (position < 0) {
            return;
        }
        // The tapped row is kept so later results and dialogs know which row to act on. The edit
        // screen answers under request code 2, which is handled in the default branch of
        // onActivityResult.
        EditmodelEntry = adapter.list.get(position);

        CommonBillEditOptions editOptions = BillViewHelper.newEditOptions("应收数量", "实收数量")
                .commonBillEditType(CommonBillEditType.InStock).build();
        Intent intent = CommonBillEditActivity.createIntent(context, EditmodelEntry, editOptions);
        toActivity(intent, 2);
    }
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true consumes long presses so they do not also fire a click.
        return true;
    }

    @Override
    public void onDragBottom(boolean atBottom) {
    }
    @Override
    public void getListAsync(int page) {
        // Only shows the loading dialog. The rows are fetched by the thread started in initData,
        // whose callback dismisses it.
        showProgressDialog(R.string.loading);
    }

    /**
     * 统计数量
     */
    public void SumQty() {
        if (list == null) return;
        // The actual quantity sums every row, while the must quantity is counted once per
        // FEntryID, because several rows can stand for the same source entry. For example, rows
        // (FEntryID 7, qty 2, must 5) and (FEntryID 7, qty 3, must 5) give an actual total of 5
        // and a must total of 5, not 10.
        BigDecimal fQty = new BigDecimal(0);
        BigDecimal fMustQty = new BigDecimal(0);
        //去重
        Map<String, String> mapFEntryID = new HashMap<String, String>();
        for (int i = 0; i <= list.size() - 1; i++) {
            fQty = fQty.add(new BigDecimal(BillViewHelper.qtyString(list.get(i))));

            // The FEntryID is turned into a string key; the first row seen for each id supplies
            // the must quantity, and later rows with that id are skipped.
            if (mapFEntryID.containsKey("" + list.get(i).getFEntryID())) {
                continue;
            } else {
                mapFEntryID.put("" + list.get(i).getFEntryID(), "" + list.get(i).getFEntryID());
                fMustQty = fMustQty.add(new BigDecimal(BillViewHelper.allMustQtyString(list.get(i))));
            }
        }
        BillViewHelper.setConcatText("应退数量:", fMustQty, tvSumFMustQty);
        BillViewHelper.setConcatText("实退数量:", fQty, tvSumFQty);
    }

    /**
     * 数据回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored, from both the menu and the edit screens.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case 10: {
                if (data == null) return;
                // 获取选项
                int index = data.getIntExtra("RESULT_ITEM_ID", -1);
                // A position outside Fun_Items, including the -1 default for a missing extra, is
                // ignored.
                if (index < 0 || index >= Fun_Items.length) {
                    return;
                }
                if (index == 0) {//设置默认仓库
                    // The confirmation names the stored default stock as number(name), plus the
                    // stored location when FIsOpenLocation is "1". Confirming it runs the
                    // R.id.btn_Option branch of onDialogButtonClick.
                    final String materialStr = BillViewHelper.concatStrings4(AppConfig.getString("UserStockFNumber"), "(", AppConfig.getString("UserStockFName"), ")");
                    //判断是否有仓位
                    String gjStockNameStr = AppConfig.getString("FIsOpenLocation").equals("1")
                            ? BillViewHelper.appendLookupValues("UserStockLocFNumber", BillViewHelper.newBuilderConcat(materialStr, "仓位为"), "(", "UserStockLocFName", ")")
                            : materialStr;
                    AlertDialog dialog = new AlertDialog(context, "提示", BillViewHelper.concatStrings3("你确认要把全部的仓库更改为", gjStockNameStr, "？"), true, R.id.btn_Option, SalReturnStockBillListActivity.this);
                    dialog.show();
                    return;
                } else if (index == 1) {//清空并扫描录入
                    // Sets every row's quantity to 0 so the bill can be filled again by scanning.
                    // listZXD is cleared inside the same loop, so box and serial keys are
                    // forgotten only when the bill has at least one row.
                    for (int i = 0; i <= list.size() - 1; i++) {
                        list.get(i).setFQty(0.0);
                        listZXD.clear();
                    }
                } else if (index == 2) {//填充数量
                    // The loop has no increment; copyQtySum returns the next index, so the helper
                    // decides how far each step advances.
                    for (int i = 0; i <= list.size() - 1; ) {
                        SalReturnNoticeEntry modelEntry = list.get(i);
                        i = BillViewHelper.copyQtySum(list.get(i), modelEntry, i, 1);
                    }
                } else {
                    if (index == 3) {//打印整单
                        PrintBill();
                    }
                    return;
                }
                break;
            }
            default:
                // Other request codes carry a ControlId extra that picks the action.
                Bundle b = data.getExtras();
                String ControlId = b.getString("ControlId");
                if (ControlId.equals("SearchWord")) {
                    final String result = b.getString("result");
                    // The returned search text goes into the box, which feeds it through the same
                    // text watcher as a scan.
                    etEditTextInfo.setText(result);
                    return;
                } else if (ControlId.equals("EditmodelEntry")) {
                    // 编辑
                    SalReturnNoticeEntry modelEntry = (SalReturnNoticeEntry) b.getSerializable("modelEntry");
                    // Replaces the row that has the same FGuidID with the edited copy returned
                    // from the edit screen.
                    for (int i = 0; i <= list.size() - 1; i++) {
                        if (list.get(i).getFGuidID().equals(modelEntry.getFGuidID())) {
                            list.set(i, modelEntry);
                            break;
                        }
                    }
                } else if (ControlId.equals("EditlistmodelEntry")) {
                    // 编辑
                    List<SalReturnNoticeEntry> listModel = (List<SalReturnNoticeEntry>) b.getSerializable("listmodel");
                    int fEntryID = 0;//重复的放置的位置
                    // Removes every row that shares the first returned row's FEntryID. It walks
                    // backwards so removals do not shift rows still to be visited, and the
                    // position ends at the lowest removed index.
                    for (int i = list.size() - 1; i >= 0; i--) {
                        if (list.get(i).getFEntryID() == listModel.get(0).getFEntryID()) {
                            fEntryID = i;
                            list.remove(i);
                        }
                    }
                    //插入新明细
                    for (int i = listModel.size() - 1; i >= 0; i--) {
                        // Inserting the returned rows in reverse at one position keeps their
                        // order. For example, rows [a(1), b(2), c(2), d(3)] with returned [x, y]
                        // for FEntryID 2 end as [a, x, y, d]. If nothing matched, the rows go to
                        // the front.
                        list.add(fEntryID, listModel.get(i));
                    }
                } else {
                    return;
                }
        }
        // Every branch that reaches here has changed the rows, so the list and totals are
        // refreshed.
        adapter.refresh(list);
        //统计数量
        SumQty();

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initData and initEvent, which use the footer labels and input
        // box it looks up.
        setContentView(R.layout.activity_common_bill_list, this);
        //获取控件
        initView();
        //初始化数据
        initData();
        //初始化事件
        initEvent();
        //自动加载数据
        onRefresh();
    }

    @Override
    public void initData() {
        super.initData();

        //获取数据
        intent = getIntent();
        // The header and push type come from the extras set by createIntent.
        model = (SalReturnNotice) intent.getSerializableExtra("model");
        PushBillType = intent.getStringExtra("PushBillType");

        tvBaseTitle.setText("销售退货单");

        runThread("initData", new Runnable() {
            @Override
            public void run() {

                // Switching on a null PushBillType throws NullPointerException. A type other than
                // the two cases starts no load, and the loading dialog stays up.
                switch (PushBillType) {
                    case "SAL_RETURNNOTICE":
                        // Rows are requested by the header's FEntryID as a string. The parsed list
                        // is handed to onLoadSucceed on the UI thread through runUiThread.
                        ReturnBillLauncher.startNoticeTask(model.getFEntryID() + "", 0, new HttpResponseListener() {
                            @Override
                            public void onHttpResponse(int tag, final String json, Exception e) {
                                if (json == null || json.equals("")) {
                                    showShortToast(R.string.net_error);
                                }
                                final List<SalReturnNoticeEntry> list = AppUtils.parseJsonArray(json, SalReturnNoticeEntry.class);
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
                    case "SAL_OUTSTOCK": {
                        // Loads the entries of a sales out-stock bill the same way, keyed by the
                        // same FEntryID.
                        StockTasks.loadOutStockEntries(model.getFEntryID() + "", 0, new HttpResponseListener() {
                            @Override
                            public void onHttpResponse(int tag, final String json, Exception e) {
                                if (json == null || json.equals("")) {
                                    showShortToast(R.string.net_error);
                                }
                                final List<SalReturnNoticeEntry> list = AppUtils.parseJsonArray(json, SalReturnNoticeEntry.class);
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
            }
        });

    }

    @Override
    public void initView() {
        super.initView();
        tvSumFMustQty = (TextView) findViewById(R.id.tvSumFMustQty);
        tvSumFQty = (TextView) findViewById(R.id.tvSumFQty);
        etEditTextInfo = (EditText) findViewById(R.id.etEditTextInfo);
        ivEditTextInfoClear = findViewById(R.id.ivEditTextInfoClear);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                //处理事件
                Dialog dialog = new AlertDialog(context, "提示", "你确认不提交直接退出？", true, 4, this);
                dialog.show();
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }
    /**
     * 提交新建或修改
     */
    public void SubmitBill() {

        // Builds the rows to send. One failing row stops the whole submit with a message, while
        // rows with quantity 0 or less are left out without notice.
        List<SalReturnNoticeEntry> listSubmit = new ArrayList<>();
        for (int i = 0; i <= list.size() - 1; i++) {
            // A row with a quantity but no stock number blocks submitting and names its material
            // in a toast.
            if (list.get(i).getFQty() > 0 && list.get(i).getFStockId_FNumber().equals("")) {
               SalReturnNoticeEntry model = list.get(i);
                StringBuilder itemStr = BillViewHelper.newBuilderFrom("物料(");
                BillViewHelper.showMaterialNameToast(model, itemStr, ")的仓库不能为空", this);
                return;
            } else if (list.get(i).getFQty() > 0 && list.get(i).getFIsSNManage()) {//序列号的物料必须录入序列号
                if (list.get(i).getListSN() == null || list.get(i).getListSN().size() == 0) {
                    this.showShortToast("未录入序列号");
                    return;
                }
                // For serial-managed rows, the quantity must equal the number of serials, compared
                // as BigDecimal. For example, quantity 3.0 with 3 serials passes, while 2.5 with 2
                // serials is rejected.
                if (new BigDecimal(list.get(i).getFQty()).compareTo(new BigDecimal(list.get(i).getListSN().size())) != 0) {
                    this.showShortToast("序列号的数量与实际数量不一致");
                    return;
                }
            }
            //判断是否有仓库，没有的不提交
            if (list.get(i).getFQty() > 0
                    && !list.get(i).getFStockId_FNumber().equals("")) {
                listSubmit.add(list.get(i));
            }
        }
        if (listSubmit.size() == 0) {
            this.showShortToast("没有物料可以下推!");
            return;
        }

        showProgressDialog(R.string.sumbiting);

        // The header and the chosen rows are turned into JSON strings before the worker starts, so
        // edits made while the request runs do not change what is sent.
        final String modelJson = AppUtils.toJsonString(model);
        final String modelEntryJson = AppUtils.toJsonString(listSubmit);
        runThread("initData", new Runnable() {
            @Override
            public void run() {
                // Submits to the endpoint matching the push type that was used when loading.
                switch (PushBillType) {
                    case "SAL_RETURNNOTICE":
                        //退货单
                        ReturnBillLauncher.startReturnSubmit(modelJson, modelEntryJson, 0, new HttpResponseListener() {
                            @Override
                            public void onHttpResponse(int tag, final String json, Exception e) {
                                dismissProgressDialog();
                                if (json == null || json.equals("")) {
                                    showShortToast(R.string.net_error);
                                    return;
                                }
                                final WebServiceOptResult objR = AppUtils.parseJsonObject(json, WebServiceOptResult.class);
                                runUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        AlertDialog confirmDialog;
                                        // A successful result shows the server message under
                                        // request code 4, so confirming it leaves the screen with
                                        // RESULT_OK. A failure uses 165, which matches no branch
                                        // of onDialogButtonClick on confirm, so the rows stay for
                                        // correction.
                                        if (objR.getSuccess()) {
                                            confirmDialog = new AlertDialog(getActivity(), "提示", objR.getResult(), false, 4, SalReturnStockBillListActivity.this);
                                        } else {
                                            confirmDialog = new AlertDialog(getActivity(), "错误提示", objR.getResult(), false, 165, SalReturnStockBillListActivity.this);
                                        }
                                        confirmDialog.show();
                                    }
                                });

                            }
                        });
                        break;
                    case "SAL_OUTSTOCK":
                        // The out-stock path handles its response the same way, with the same
                        // request codes.
                        StockTasks.submitReturnStock(modelJson, modelEntryJson, 0, new HttpResponseListener() {
                            @Override
                            public void onHttpResponse(int tag, final String json, Exception e) {
                                dismissProgressDialog();
                                if (json == null || json.equals("")) {
                                    showShortToast(R.string.net_error);
                                    return;
                                }
                                final WebServiceOptResult objR = AppUtils.parseJsonObject(json, WebServiceOptResult.class);
                                runUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        AlertDialog confirmDialog;
                                        if (objR.getSuccess()) {
                                            confirmDialog = new AlertDialog(SalReturnStockBillListActivity.this, "提示", objR.getResult(), false, 4, SalReturnStockBillListActivity.this);
                                        } else {
                                            confirmDialog = new AlertDialog(SalReturnStockBillListActivity.this, "错误提示", objR.getResult(), false, 165, SalReturnStockBillListActivity.this);
                                        }
                                        confirmDialog.show();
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
     * 绑定列表
     *
     * @param list
     */
    @Override
    public void setList(List<SalReturnNoticeEntry> list) {
        // The adapter is built through AdapterProvider with a click listener for the row buttons.
        // Each button first records its row in EditmodelEntry, because the copy and delete
        // branches of onDialogButtonClick read it.
        setList(new AdapterProvider<SalReturnEntryItemAdapter>() {
            @Override
            public SalReturnEntryItemAdapter createAdapter() {
                SalReturnEntryItemAdapter adapter = new SalReturnEntryItemAdapter(context);
                adapter.onViewClickListener = new BaseView.OnViewClickListener() {
                    @Override
                    public void onViewClick(BaseView item, View view) {
                        EditmodelEntry = (SalReturnNoticeEntry) item.data;
                        Dialog dialog;
                        switch (view.getId()) {

                            // Edit opens the same edit screen as a row tap, under request code 2.
                            case R.id.btn_edit:
                                CommonBillEditOptions editOptions = BillViewHelper.newEditOptions("应收数量", "实收数量")
                                        .commonBillEditType(CommonBillEditType.InStock).build();
                                Intent intent = CommonBillEditActivity.createIntent(context, EditmodelEntry, editOptions);
                                toActivity(intent, 2);
                                break;
                            case R.id.btn_copy:
                                dialog = new AlertDialog(context, "提示", "你确认要复制当前行吗？", true, R.id.btn_copy, SalReturnStockBillListActivity.this);
                                dialog.show();
                                break;
                            case R.id.btn_delete:
                                dialog = new AlertDialog(context, "提示", "你确认要删除当前行吗？", true, R.id.btn_delete, SalReturnStockBillListActivity.this);
                                dialog.show();
                                break;
                            case R.id.btn_print:
                                // Prints one label for this row; false means the device cannot
                                // print.
                                Boolean Bresult = LabelPrinter.printBillLabel(EditmodelEntry);
                                if (!Bresult) {
                                    showShortToast("打印失败:该设备不支持打印！");
                                }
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
        //统计数量
        SumQty();
    }

    /**
     * 打印整单
     */
    public void PrintBill() {

        // The print call is the left operand of &&, so every row is printed even after an earlier
        // failure. For example, results true, false, true leave Bresult false and show the toast
        // once.
        Boolean Bresult = true;
        for (int i = 0; i <= list.size() - 1; i++) {
            Bresult = LabelPrinter.printBillLabel(list.get(i)) && Bresult;
        }
        if (!Bresult) {
            showShortToast("打印失败:该设备不支持打印！");
        }
    }
}
