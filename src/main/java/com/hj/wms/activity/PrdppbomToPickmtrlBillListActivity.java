/*
 * Drives the screen where production picking-list rows are filled in by scanning and then
 * submitted as a material pick. The bill header arrives in the launching intent, and its rows load
 * in the background. Scans typed or read into the input box go through one text watcher, which
 * sends them to a stock switch, a packing-list merge or a single-barcode merge. Edits made in
 * child screens come back through onActivityResult, and confirmations from the shared AlertDialog
 * come back through onDialogButtonClick, keyed by action id. After every change to the row list,
 * the adapter is refreshed and the totals are recomputed.
 */
package com.hj.wms.activity;
import app.task.PrdppbomToPickmtrlLauncher;

import cn.bertsir.zbar.QrManager;
import zuo.biao.library.ui.AlertDialog;
import app.config.AppConfig;
import zuo.biao.library.base.BaseListActivity;
import zuo.biao.library.base.BaseView;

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
import app.task.PackingListTasks;
import app.adapter.PrdppbomToPickmtrlEntryItemAdapter;
import app.barcode.BarCodeHelper;
import app.barcode.BillEntryMerger;
import app.barcode.LabelPrinter;
import app.bill.helper.BillViewHelper;
import app.util.StringUtils;

import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.BarCodeSetting;
import com.hj.wms.model.BillEntryModel;
import com.hj.wms.model.CommonBillEditOptions;
import com.hj.wms.model.CommonBillEditType;
import com.hj.wms.model.PackingEntry;
import com.hj.wms.model.Prdppbom;
import com.hj.wms.model.PrdppbomEntry;
import com.hj.wms.model.WebServiceOptResult;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.callback.AdapterProvider;
import app.callback.DragListener;
import app.callback.HttpResponseListener;

/*
 *生产领料清单
 */
public class PrdppbomToPickmtrlBillListActivity extends BaseListActivity<PrdppbomEntry, ListView,PrdppbomToPickmtrlEntryItemAdapter>
        implements DragListener, AlertDialog.OnDialogButtonClickListener {

    /**
     * Menu labels for the options sheet; their positions 0 to 4 are the indexes that
     * onActivityResult switches on for request code 10, so reordering them changes which action
     * runs. The array is static and its last label is rewritten in place by SetScanModeState.
     */
    public static final String[] Fun_Items = new String[]{"设置默认仓库", "清空并扫描录入", "填充数量", "打印", "扫描不累加数量√"};
    /**
     * Bill header taken from the "model" extra; its numbers drive the row load, and it is
     * serialized whole on submit.
     */
    public Prdppbom model = null;

    public int range = 0;
    /**
     * Row whose item button was last tapped; the delete and copy confirmations act on this row
     * after the dialog closes.
     */
    public PrdppbomEntry EditmodelEntry = null;
    /**
     * Packing-list numbers already merged into the rows, used to reject a repeat scan; only a
     * successful merge adds to it.
     */
    public List<String> listZXD = new ArrayList<String>();
    /**
     * Stock and location parsed from the last stock barcode; it is held here until the
     * confirmation dialog with action id 20 applies it to every row.
     */
    public BarCodeSetting modelStockSetting;
    /**
     * Static, so the scan mode survives leaving and reopening this screen within the same process;
     * when true, each scanned entry is tagged with scan mode -1 before merging.
     */
    public static boolean IsScanNoAddQty = true;
    public TextView tvSumFMustQty;//单据行sum数量
    public TextView tvSumFQty;//单据行sum数量
    public EditText etEditTextInfo;//输入框
    public View ivEditTextInfoClear;//清空按钮
    public String inputedString;//输入的内容


    /**
     * Packs the header as a serializable extra under "model", the key initData reads back.
     */
    public static Intent createIntent(Context context, Prdppbom prdppbom) {
        return BillViewHelper.newIntentWithSerializable(context, PrdppbomToPickmtrlBillListActivity.class, "model", prdppbom);
    }

    @Override
    public Activity getActivity() {
        return PrdppbomToPickmtrlBillListActivity.this;
    }

    @Override
    public void initView() {
        super.initView();
        tvSumFMustQty = findViewById(R.id.tvSumFMustQty);
        tvSumFQty = findViewById(R.id.tvSumFQty);
        etEditTextInfo = findViewById(R.id.etEditTextInfo);
        ivEditTextInfoClear = findViewById(R.id.ivEditTextInfoClear);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setup order matters: views must be bound before initEvent attaches listeners to them,
        // and model must be read in initData before any scan or submit uses it.
        setContentView(R.layout.activity_common_bill_list, this);
        initView();
        initData();
        initEvent();
        onRefresh();
    }

    @Override
    public void onReturnClick(View view) {
        // Action id 4 is the same id as the successful-submit dialog, so confirming here also
        // returns RESULT_OK with ControlId "EditBill" to the caller.
        new AlertDialog(context, "提示", "你确认不提交直接退出？", true, 4, this).show();
    }


    @Override
    public void initData() {
        super.initData();
        intent = getIntent();
        model = (Prdppbom)intent.getSerializableExtra("model");

        tvBaseTitle.setText("生产领料单");
        // Loads rows on a worker thread by production order bill number and header FID; the
        // callback switches to the UI thread to close the progress dialog and hand the parsed rows
        // to the list as page 1.
        runThread("initData", new Runnable() {
            @Override
            public void run() {
                PrdppbomToPickmtrlLauncher.launchPrdppbomLoadTask(model.getFMOBillNO(), model.getFID() + "", 0, new HttpResponseListener() {
                    @Override
                    public void onHttpResponse(int statusCode, final String content, Exception error) {

                        // A blank response only shows a network toast; parsing still runs after
                        // it, and whatever it yields is passed on.
                        if (content == null || content.equals("")) {
                            showShortToast(R.string.net_error);
                        }
                        final List<PrdppbomEntry> listData = AppUtils.parseJsonArray(content, PrdppbomEntry.class);
                        runUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                                onLoadSucceed(1, listData);
                            }
                        });
                    }
                });
            }
        });

    }

    @Override
    public void getListAsync(int pageIndex) {
        // Only opens the loading dialog; the rows come from the request started in initData, whose
        // callback dismisses it.
        showProgressDialog(R.string.loading);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Tapping a row opens the shared edit screen with request code 2, labelling the two
        // quantity fields as required and actual issue quantity; the edited row returns through
        // onActivityResult as "EditmodelEntry".
        if (position >= 0) {
            CommonBillEditOptions options = BillViewHelper.newEditOptions("应发数量", "实发数量")
                    .commonBillEditType(CommonBillEditType.OutStock)
                    .build();
            toActivity(CommonBillEditActivity.createIntent(context, adapter.list.get(position), options), 2);
        }

    }

    @Override
    public void setList(List<PrdppbomEntry> items) {
        // The adapter is built once through the provider, and later calls only refresh it with the
        // new items; the totals are recalculated after each setList.
        setList(new AdapterProvider<PrdppbomToPickmtrlEntryItemAdapter>() {
            @Override
            public PrdppbomToPickmtrlEntryItemAdapter createAdapter() {
                PrdppbomToPickmtrlEntryItemAdapter entryAdapter = new PrdppbomToPickmtrlEntryItemAdapter(context);
                entryAdapter.onViewClickListener = new BaseView.OnViewClickListener() {
                    @Override
                    public void onViewClick(BaseView listItem, View view) {
                        Dialog dlg=null;
                        // Stored before the switch so that the copy and delete dialogs, which
                        // answer later through onDialogButtonClick, know which row was tapped.
                        EditmodelEntry = (PrdppbomEntry)listItem.data;

                        switch (view.getId())
                        {
                            case R.id.btn_edit:
                                CommonBillEditOptions options = BillViewHelper.newEditOptions("应发数量", "实发数量")
                                        .commonBillEditType(CommonBillEditType.OutStock)
                                        .build();
                                toActivity(CommonBillEditActivity.createIntent(context, EditmodelEntry, options), 2);
                                break;
                            case R.id.btn_print:
                                // A false return means the device cannot print, so the toast is
                                // shown instead.
                                Boolean isSupportPrn = LabelPrinter.printBillLabel(EditmodelEntry);
                                if(!isSupportPrn)showShortToast("打印失败:该设备不支持打印！");
                                break;
                            case R.id.btn_pick:
                                // Gathers every row sharing the tapped row's FEntryID, because one
                                // bill entry may have been split into several rows; the
                                // EditlistmodelEntry result later replaces rows by this same
                                // FEntryID.
                                List<PrdppbomEntry> list = new ArrayList<>();
                                for (int i = 0; i <= items.size() - 1; i++) {
                                    if(items.get(i).getFEntryID() == EditmodelEntry.getFEntryID())
                                    {
                                        list.add(items.get(i));
                                    }
                                }
                                Intent pickIntent = InventoryPickListActivity.createIntent(context, list, model.getFStockOrgId_FNumber());
                                PrdppbomToPickmtrlBillListActivity.this.toActivity(pickIntent, 2);
                                break;
                            case R.id.btn_copy:
                                dlg = new AlertDialog(context, "提示", "你确认要复制当前行吗？", true, R.id.btn_copy, PrdppbomToPickmtrlBillListActivity.this);
                                break;
                            case R.id.btn_delete:
                                dlg = new AlertDialog(context, "提示", "你确认要删除当前行吗？", true, R.id.btn_delete, PrdppbomToPickmtrlBillListActivity.this);
                                break;

                        }
                        // Only copy and delete need confirmation, so only they create a dialog
                        // here.
                        if (dlg != null) dlg.show();
                    }
                };
                return entryAdapter;
            }

            @Override
            public void refreshAdapter() {
                adapter.refresh(items);

            }
        });
        SumQty();//合计单据行sum数量
    }

    @Override
    public void initEvent() {

        findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult scanResult) {
                        // With an external keyboard setting on, a camera scan gets the same
                        // newline ending that a hardware scanner sends, so the text watcher
                        // processes both the same way.
                        etEditTextInfo.setText(scanResult.getContent() + (BillViewHelper.booleanFromString("IsExternalKeyboard", false) ? BarCodeHelper.NEWLINE : ""));
                    }
                });
            }
        });
        findViewById(R.id.btn_Option).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Refreshes the check mark on the scan-mode label before the menu shows it; the
                // choice returns with request code 10.
                SetScanModeState();
                BillViewHelper.showBottomMenu(context, Fun_Items, "INTENT_TITLE", "功能选项", PrdppbomToPickmtrlBillListActivity.this, 10, false);
            }
        });
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new AlertDialog(context, "提示", "你确认要提交表单吗？(数量为0的物料不下推)", true, R.id.btn_submit, PrdppbomToPickmtrlBillListActivity.this).show();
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
                // Runs on every edit, including each character a keyboard-wedge scanner types and
                // the clears made by this class, which the empty check stops.
                String barcode = s.toString();
                if (barcode.equals("")) return;
                BarCodeSetting BarCode;
                //如果是外接键盘
                if (BillViewHelper.booleanFromString("IsExternalKeyboard", false)) {
                    //如果不是以回车结尾，退出
                    if (!barcode.endsWith(BarCodeHelper.NEWLINE)) {
                        // An external scanner types one character at a time, so the code waits
                        // until the terminating newline arrives and then keeps only the first
                        // line; for example "(01)123\n" becomes "(01)123".
                        return;
                    }
                    barcode = BarCodeHelper.firstLine(barcode);
                }
                // Routing is by prefix: the configured stock prefix switches stock after
                // confirmation, "ZXD" in any case loads a packing list, and "(" marks a standard
                // item barcode; anything else is rejected.
                if (BillViewHelper.startsWithStockPrefix(WmsApplication.instance, barcode))//切换仓库
                {
                    modelStockSetting = BarCodeHelper.parseBarCode(barcode);
                    String stocklocID = modelStockSetting.getFStockId_FName();
                    // A location id above 0 means the barcode also names a location, so its name
                    // is added to the confirmation text.
                    if (modelStockSetting.getFStockLocId() > 0) {
                        stocklocID = BillViewHelper.appendStockLocName(modelStockSetting, BillViewHelper.newBuilderConcat(stocklocID, " 仓位更改为 "));
                    }
                    new AlertDialog(context, "提示", BillViewHelper.concatStrings3("你确认要把全部的仓库更改为", stocklocID, "？"), true, 20, PrdppbomToPickmtrlBillListActivity.this).show();
                } else if (barcode.toUpperCase().startsWith("ZXD"))//装箱单
                {
                    LoadZXD(barcode);
                } else if (barcode.startsWith("("))//标准条码
                {
                    BarCode = BarCodeHelper.parseBarCode(barcode);
                    //比较条码
                    CompareBarCode(BarCode);
                } else {
                    showShortToast("无法识别的条码");
                    // Only in external keyboard mode is the rejected text cleared; otherwise the
                    // text stays for the user to edit.
                    if (BillViewHelper.booleanFromString("IsExternalKeyboard", false)) {
                        etEditTextInfo.setText("");
                    }
                }
            }
        });
        ivEditTextInfoClear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                etEditTextInfo.setText("");
            }
        });
    }

    //加载装箱单数据
    public void LoadZXD(final String FBillNo) {
        // Network work runs on a worker thread, but the duplicate check and the merge run on the
        // UI thread, because both touch listZXD, the rows and the adapter.
        showProgressDialog("正在加载装箱单信息...");
        runThread("initData", new Runnable() {
            @Override
            public void run() {
                PackingListTasks.loadPackingEntriesByBillNo(FBillNo, 0, new HttpResponseListener() {
                    @Override
                    public void onHttpResponse(int statusCode, String content, Exception error) {
                        // The progress dialog is closed first so that every outcome, including an
                        // empty reply, releases it.
                        dismissProgressDialog();
                        if (content == null || content.equals("")) {
                            showShortToast(R.string.net_error);
                            runUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    etEditTextInfo.setText("");
                                }
                            });
                        } else {
                            final List<PackingEntry> listScanEntry = AppUtils.parseJsonArray(content, PackingEntry.class);

                            runUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    etEditTextInfo.setText("");
                                    Dialog dlg = null;
                                    //如果是重复扫描
                                    for (int i = 0; i <= listZXD.size() - 1; i++) {
                                        // A packing list already in listZXD is refused before any
                                        // merge, so its quantities cannot be counted twice.
                                        if (listZXD.get(i).equals(FBillNo)) {
                                            dlg = new AlertDialog(getActivity(), "错误提示", BillViewHelper.appendObjectAndString(BillViewHelper.newBuilderFrom("装箱单"), FBillNo, "重复扫描！"), false, 0xA5, PrdppbomToPickmtrlBillListActivity.this);
                                            break;
                                        }
                                    }
                                    // Only checked when no duplicate was found, so a repeated scan
                                    // reports the duplicate rather than an empty result.
                                    if (dlg == null && (listScanEntry == null || listScanEntry.size() == 0)) {
                                        dlg = new AlertDialog(getActivity(), "错误提示", BillViewHelper.newBuilderFrom("没有找到装箱单").append(FBillNo).toString(), false, 0xA5, PrdppbomToPickmtrlBillListActivity.this);
                                    }
                                    if (dlg != null) {
                                        dlg.show();
                                        return;
                                    }

                                    BillEntryMerger<PrdppbomEntry, PackingEntry> merger = new BillEntryMerger();
                                    // The bill number is remembered and the totals updated only
                                    // when the merger reports a match; after a failed match, the
                                    // same packing list can be scanned again.
                                    if (merger.matchEntries(PrdppbomToPickmtrlBillListActivity.this, list, listScanEntry)) {
                                        listZXD.add(FBillNo);
                                        adapter.refresh(list);
                                        SumQty();//合计单据行sum数量
                                    }
                                }
                            });
                        }
                    }
                });
            }
        });

    }

    //比较条码
    private void CompareBarCode(BarCodeSetting barcodeSetting) {
        // When this helper returns true, the scan is not merged: the device beeps and the method
        // stops.
        if (BillViewHelper.setTextAndMatchMaterial(etEditTextInfo,"", barcodeSetting, "")) {
            AppUtils.playSound(PrdppbomToPickmtrlBillListActivity.this, R.raw.didi);
            return;
        }
        //组合保存单据.......................................................
        BillEntryMerger<PrdppbomEntry, BillEntryModel> merger = new BillEntryMerger<>();
        List<BillEntryModel> listScanEntry = new ArrayList<>();

        BillEntryModel modelEntry = merger.createEntry(barcodeSetting);
        listScanEntry.add(modelEntry);

        // In no-accumulate mode, every scanned entry is marked with scan mode -1 before the merge;
        // here the list holds exactly one entry.
        if (IsScanNoAddQty) for (int i = 0; i <= listScanEntry.size() - 1; i++) {
            listScanEntry.get(i).setFScanMode(-1);
        }
        // The merger updates the shared rows in place; on success, only the view and totals need
        // refreshing, and on failure a beep signals it.
        if (merger.matchEntries(PrdppbomToPickmtrlBillListActivity.this, list, listScanEntry)) {
            adapter.refresh(list);
            SumQty();//合计单据行sum数量
        } else {
            AppUtils.playSound(PrdppbomToPickmtrlBillListActivity.this, R.raw.didi);
            return;
        }
    }

    //提交单据..........................................................................................
    public void SubmitBill() {
        List<PrdppbomEntry> listsub = new ArrayList<>();
        // Checks rows in order and stops the whole submit at the first invalid row; rows with
        // quantity 0 are skipped, as the confirmation text says.
        for (int i = 0; i <= list.size() - 1; i++) {

            if (list.get(i).getFQty() > 0 && list.get(i).getFStockId_FNumber().equals("")) {
                StringBuilder sb = BillViewHelper.newBuilderFrom("物料(");
                BillViewHelper.showMaterialNameToast(list.get(i), sb, ")的仓库不能为空", PrdppbomToPickmtrlBillListActivity.this);
                return;
            }
            // Serial-managed rows need exactly one serial per unit: a quantity of 3.0 with three
            // serials passes, and two serials stop the submit. BigDecimal compareTo ignores scale,
            // so 3.0 equals 3.
            if (list.get(i).getFQty() > 0 && list.get(i).getFIsSNManage()) {
                if (list.get(i).getListSN() == null || list.get(i).getListSN().size() == 0) {
                    showShortToast("未录入序列号");
                    return;
                }
                BigDecimal bigFQty = new BigDecimal(list.get(i).getFQty());
                BigDecimal bigListSNSize = new BigDecimal(list.get(i).getListSN().size());
                int isEqual = bigFQty.compareTo(bigListSNSize);
                if (isEqual != 0) {
                    showShortToast("序列号的数量与实际数量不一致");
                    return;
                }
            }
            // Only rows with a positive quantity and a stock number are sent; the checks above
            // have already stopped the submit for a positive row without a stock.
            if (list.get(i).getFQty() > 0 && !list.get(i).getFStockId_FNumber().equals(""))

            {
                listsub.add(list.get(i));

            }
        }
        if (listsub.size() == 0) {
            showShortToast("没有物料可以下推!");
            return;
        }

        showProgressDialog(R.string.sumbiting);
        // Serialized on the UI thread before the worker starts, so the request carries the rows as
        // they were when submit was confirmed.
        final String modelJson = AppUtils.toJsonString(model);
        final String modelEntryJson = AppUtils.toJsonString(listsub);
        //提交数组
        runThread("initData", new Runnable() {
            @Override
            public void run() {
                PrdppbomToPickmtrlLauncher.launchPickMtrlSubmitTask(modelJson, modelEntryJson, 0, new HttpResponseListener() {
                    @Override
                    public void onHttpResponse(int statusCode, String content, Exception error) {
                        dismissProgressDialog();
                        if (content == null || content.equals("")) {
                            showShortToast(R.string.net_error);
                        } else {
                            final WebServiceOptResult optResult = AppUtils.parseJsonObject(content, WebServiceOptResult.class);

                            runUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Dialog dlg = null;
                                    // A successful result uses action id 4, so confirming it
                                    // closes the screen with RESULT_OK; a failure uses 0xA5, which
                                    // onDialogButtonClick does not act on.
                                    if (optResult.getSuccess()) {

                                        dlg = new AlertDialog(getActivity(), "提示", optResult.getResult(), false, 0x04, PrdppbomToPickmtrlBillListActivity.this);
                                    } else {
                                        dlg = new AlertDialog(getActivity(), "错误提示", optResult.getResult(), false, 0xA5, PrdppbomToPickmtrlBillListActivity.this);
                                    }
                                    dlg.show();
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    /**
     * Writes into the static label array, so the check mark follows IsScanNoAddQty; it must run
     * before the menu is built.
     */
    public void SetScanModeState() {
        if (IsScanNoAddQty) {
            Fun_Items[4] = "扫描不累加数量√";
        } else {
            Fun_Items[4] = "扫描不累加数量";
        }
    }

    //合计单据行sum数量
    public void SumQty() {
        // Sums through BigDecimal built from each row's quantity text, so decimal totals add
        // exactly; for example, rows of 1.2 and 3.3 give 4.5.
        if (list == null) return;

        BigDecimal sumfqty = new BigDecimal(0);
        BigDecimal sumfmustqty = new BigDecimal(0);
        BigDecimal fmustqty = null;
        BigDecimal fqty = null;
        for (int i = 0; i <= list.size() - 1; i++) {
            // The actual and required quantities are read through helper strings rather than the
            // raw fields, so the totals match how the helpers format each row.
            fqty = new BigDecimal(BillViewHelper.qtyString(list.get(i)));//实发数量

            sumfqty = sumfqty.add(fqty);

            fmustqty = new BigDecimal(BillViewHelper.allMustQtyString(list.get(i)));//应发数量
            sumfmustqty = sumfmustqty.add(fmustqty);
        }
        BillViewHelper.setConcatText("应发数量:",sumfmustqty,tvSumFMustQty);
        BillViewHelper.setConcatText("实发数量:",sumfqty,tvSumFQty);

    }

    //打印
    public void PrintBill() {
        Boolean isSupportPrn = true;
        for (int i = 0; i <= list.size() - 1; i++) {
            // The print call sits left of the &&, so every row is printed even after one fails,
            // while the flag remembers any failure.
            isSupportPrn = LabelPrinter.printBillLabel(list.get(i)) && isSupportPrn;
        }
        if (!isSupportPrn)showShortToast("打印失败:该设备不支持打印！");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 10)//选项菜单返回
            {
                if (data == null) return;
                // -1 marks a missing selection, and the range check ignores any index outside the
                // menu.
                int selectedIndex = data.getIntExtra("RESULT_ITEM_ID", -1);

                if (selectedIndex >= 0 && selectedIndex < Fun_Items.length) {
                    if (selectedIndex == 0) {
                        String stockLocID = BillViewHelper.concatStrings4(AppConfig.getString("UserStockFNumber"), "(", AppConfig.getString("UserStockFName"), ")");
                        // When location management is on ("1"), the confirmation text also names
                        // the default location; the change itself is applied only after
                        // confirmation, with action id R.id.btn_Option.
                        if (AppConfig.getString("FIsOpenLocation").equals("1")) {
                            StringBuilder sb = BillViewHelper.newBuilderConcat(stockLocID, "仓位为");
                            stockLocID = BillViewHelper.appendLookupValues("UserStockLocFNumber", sb, "(", "UserStockLocFName", ")");
                        }
                        new AlertDialog(context, "提示", BillViewHelper.concatStrings3("你确认要把全部的仓库更改为", stockLocID, "？"), true, R.id.btn_Option, PrdppbomToPickmtrlBillListActivity.this).show();
                    } else if (selectedIndex == 1) {
                        // Zeroes every row's actual quantity and forgets merged packing lists, so
                        // the same packing lists can be scanned again from an empty bill.
                        for (int i = 0; i <= list.size() - 1; i++) {
                            list.get(i).setFQty(0.0);
                            listZXD.clear();
                        }
                        adapter.refresh(list);
                        SumQty();//合计sum单据行数量
                    } else if (selectedIndex == 2) {
                        // The loop index advances only by what copyQtySum returns, so that helper
                        // must return a larger index each time or the loop never ends.
                        for (int i = 0; i <= list.size() - 1; ) {
                            i = BillViewHelper.copyQtySum(list.get(i), list.get(i), i, 1);
                        }
                        adapter.refresh(list);
                        SumQty();//合计sum单据行数量
                    } else if (selectedIndex == 3) {
                        PrintBill();
                        return;
                    } else if (selectedIndex == 4) {
                        // Only flips the flag; the label is updated the next time the menu opens.
                        IsScanNoAddQty = !IsScanNoAddQty;
                        return;
                    }
                }
            } else {

                // Results from child screens carry a ControlId naming the kind of result; any
                // other id is ignored.
                Bundle bundle = data.getExtras();
                String controlid = bundle.getString("ControlId");
                if (controlid.equals("SearchWord"))//快捷搜索框
                {
                    String searchword = bundle.getString("result");
                    // Setting the text runs the same barcode watcher as a scan.
                    etEditTextInfo.setText(searchword);
                    return;
                } else if (controlid.equals("EditmodelEntry")) {
                    PrdppbomEntry modelEntry = (PrdppbomEntry)bundle.getSerializable("modelEntry");

                    for (int i = 0; i <= list.size() - 1; i++) {
                        // The edited row replaces the row with the same GUID; if no GUID matches,
                        // the list is unchanged.
                        if (list.get(i).getFGuidID().equals(modelEntry.getFGuidID())) {
                            list.set(i, modelEntry);
                            break;

                        }
                    }
                } else if (controlid.equals("EditlistmodelEntry")) {
                    ArrayList<PrdppbomEntry> listPickStockInfo = (ArrayList<PrdppbomEntry>)bundle.getSerializable("listmodel");
                    int k = 0;
                    // Removes every row with the returned FEntryID, walking backward so removals
                    // do not shift rows not yet visited; k ends at the lowest removed index. For
                    // example, with [A,B1,B2,C] and returned [X,Y,Z] for B, k=1 and the result is
                    // [A,X,Y,Z,C]. If nothing matches, k stays 0 and the rows are inserted at the
                    // top.
                    for (int i = list.size() - 1; i >= 0; i--) {
                        if (list.get(i).getFEntryID() == listPickStockInfo.get(0).getFEntryID()) {
                            list.remove(i);
                            k = i;
                        }
                    }
                    // Inserting in reverse at the same index keeps the returned rows in their own
                    // order.
                    for (int i = listPickStockInfo.size() - 1; i >= 0; i--) {
                        list.add(k, listPickStockInfo.get(i));
                    }
                } else {
                    return;
                }
                adapter.refresh(list);
                SumQty();//合计sum单据行数量
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The hardware back key asks for the same confirmation as the title-bar return button
            // instead of leaving at once.
            case KeyEvent.KEYCODE_BACK:
                new AlertDialog(context, "提示", "你确认不提交直接退出？", true, 4, this).show();
                return true;
            default:
                return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public void onDialogButtonClick(int actionId, boolean isSubmit) {
        // Any cancel clears the input box, so a refused stock barcode or a failed scan does not
        // stay behind.
        if (!isSubmit) {
            etEditTextInfo.setText("");
            return;
        }
        if (0x04 == actionId) {
            // Tells the caller, through ControlId "EditBill", that this screen closed after a
            // submit or exit confirmation.
            Intent intent = BillViewHelper.emptyIntentFrom(PrdppbomToPickmtrlBillListActivity.this);
            Bundle bundle = new Bundle();
            bundle.putString("ControlId", "EditBill");
            intent.putExtras(bundle);
            getActivity().setResult(RESULT_OK, intent);
            onBackPressed();
        }
        else if (R.id.btn_Option == actionId) {

            // Without a configured default stock, nothing is changed.
            if(AppConfig.getLong("UserStockFId")==null || AppConfig.getLong("UserStockFId")==0){
                showShortToast(R.string.not_default_stock_error);
                 return;
            }
            for (int i = 0; i <= list.size() - 1; i++) {
                BillViewHelper.setStockIdFromText("UserStockFId",list.get(i));
                list.get(i).setFStockId_FNumber(AppConfig.getString("UserStockFNumber"));
                // When the location check succeeds, the default location is copied; otherwise each
                // row's location is cleared, so no row keeps a location that belongs to an earlier
                // stock.
                if(BillViewHelper.setStockIdNameAndMatch("UserStockFName",list.get(i),"FIsOpenLocation","1")){
                    BillViewHelper.setStockLocIdFromText("UserStockLocFId",list.get(i));
                    list.get(i).setFStockLocId_FNumber(AppConfig.getString("UserStockLocFNumber"));
                    list.get(i).setFStockLocId_FName(AppConfig.getString("UserStockLocFName"));
                    list.get(i).setFIsOpenLocation(true);
                }else{
                    list.get(i).setFStockLocId(0L);
                    list.get(i).setFStockLocId_FNumber("");
                    list.get(i).setFStockLocId_FName("");
                    list.get(i).setFIsOpenLocation(false);
                }
            }
            adapter.refresh(list);

        } else if (20 == actionId) {
            for (int i = 0; i <= list.size() - 1; i++) {
                // Applies the stock from the confirmed stock barcode to every row; a location id
                // of 0 or less clears the row's location fields.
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
        } else if (R.id.btn_delete == actionId) {
            for (int i = 0; i <= list.size() - 1; i++) {
                // Rows are found by GUID rather than position, since the list may have been
                // reordered or rebuilt since the button was tapped.
                if (list.get(i).getFGuidID().equals(EditmodelEntry.getFGuidID())) {
                    list.remove(i);
                    break;
                }
            }
            adapter.refresh(list);
            SumQty();//合计单据行sum数量
        } else if (R.id.btn_copy == actionId) {
            // The copy goes directly below the source row; it falls back to index 0 when no GUID
            // matches.
            int index = 0;
            for (int i = 0; i <= list.size() - 1; i++) {
                if (list.get(i).getFGuidID().equals(EditmodelEntry.getFGuidID())) {
                    index = i;
                    break;
                }
            }
            // The helper makes a new-row copy of the tapped entry, which is inserted next to it.
            PrdppbomEntry modelCopy = (PrdppbomEntry) AppUtils.copyEntryAsNewRow(EditmodelEntry);
            list.add(index + 1, modelCopy);
            adapter.refresh(list);
            SumQty();//合计单据行sum数量
        } else if (R.id.btn_submit == actionId) {
            SubmitBill();
        }
    }

    @Override
    public void onDragBottom(boolean isScrollToBottom) {
    }
}
