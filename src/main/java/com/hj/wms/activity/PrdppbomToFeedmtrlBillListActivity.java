/*
 * Lets a user set issued quantities and stock locations on the entries of a Prdppbom passed in the
 * intent, then submit those entries to the server. initData fetches the entries on a background
 * thread and hands them to the base list activity. Text typed into, or scanned into,
 * etEditTextInfo is routed by its prefix: a stock barcode changes the stock of every row, a
 * packing-list number merges that list's entries, and a material barcode merges one entry. Row
 * buttons, the function menu and confirm dialogs all feed back into onActivityResult or
 * onDialogButtonClick by request code. Most paths that change rows then refresh the adapter and
 * recompute the totals in SumQty.
 */
package com.hj.wms.activity;

import cn.bertsir.zbar.QrManager;
import app.config.AppConfig;
import app.callback.AdapterProvider;
import app.callback.DragListener;
import app.callback.HttpResponseListener;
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

import app.adapter.PrdppbomFeedEntryItemAdapter;
import app.barcode.BarCodeHelper;
import app.barcode.SnCheckingBillEntryMerger;
import app.barcode.LabelPrinter;
import app.bill.helper.BillViewHelper;
import app.json.AppUtils;
import app.task.FormLauncher;
import app.task.PackingListTasks;

import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.BarCodeSetting;
import com.hj.wms.model.BillEntryModel;
import com.hj.wms.model.BillModel;
import com.hj.wms.model.CommonBillEditOptions;
import com.hj.wms.model.CommonBillEditType;
import com.hj.wms.model.PackingEntry;
import com.hj.wms.model.Prdppbom;
import com.hj.wms.model.PrdppbomEntry;
import com.hj.wms.model.WebServiceOptResult;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;


import zuo.biao.library.base.BaseListActivity;
import zuo.biao.library.base.BaseView;
import zuo.biao.library.ui.AlertDialog;

public class PrdppbomToFeedmtrlBillListActivity extends BaseListActivity<PrdppbomEntry, ListView, PrdppbomFeedEntryItemAdapter>
        implements DragListener, AlertDialog.OnDialogButtonClickListener {
    public TextView tvSumFMustQty;
    public TextView tvSumFQty;
    public EditText etEditTextInfo;
    public View ivEditTextInfoClear;
    public String inputedString;
    /**
     * Index positions are fixed by the itemId branches in onActivityResult: 0 sets the default
     * stock, 1 clears quantities, 2 fills quantities, 3 prints and 4 toggles scan mode. The array
     * is final but its elements are not, and SetScanModeState rewrites element 4.
     */
    public static final String[] Fun_Items = new String[]{"设置默认仓库", "清空并扫描录入", "填充数量", "打印", "扫描不累加数量√"};
    /**
     * Holds the stock barcode parsed in afterTextChanged until the user confirms the dialog with
     * request code 20. onDialogButtonClick then copies it onto every row.
     */
    public BarCodeSetting modelStockSetting;
    /**
     * Static, so the mode is shared by every instance of this activity and keeps its value for the
     * life of the process rather than resetting per screen.
     */
    public static boolean IsScanNoAddQty = true;//为true:扫描不累加数量  为false:扫描累加数量
    public Prdppbom model = null;
    public int range = 0;
    /**
     * Row whose button was last tapped. The copy and delete dialogs only answer later, so their
     * callbacks find the target row through this field.
     */
    public PrdppbomEntry EditmodelEntry = null;
    /**
     * Packing-list numbers already merged into this bill. LoadZXD rejects a number found here, and
     * function menu item 1 clears the list.
     */
    public List<String> listZXD = new ArrayList<>();


    /**
     * Puts the header under the key "model", which initData reads back with getSerializableExtra.
     */
    public static Intent createIntent(Context context, Prdppbom modelPrdppbom) {
        return BillViewHelper.newIntentWithSerializable(context, PrdppbomToFeedmtrlBillListActivity.class,
                "model", modelPrdppbom);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void initData() {
        super.initData();
        intent = getIntent();
        // Every later call reads the header from this field, for example the FID in the fetch
        // below, the stock org in the pick screen and the JSON in SubmitBill.
        model = (Prdppbom) intent.getSerializableExtra("model");
        tvBaseTitle.setText("生产补料单");
        runThread("initData", new Runnable() {
            public void run() {
                // Runs on a worker thread. The callback switches back to the UI thread before it
                // dismisses the progress dialog that getListAsync showed and passes the parsed
                // rows to onLoadSucceed.
                FormLauncher.startFirstPage(model.getFID() + "", 0,
                        new HttpResponseListener() {
                            @Override
                            public void onHttpResponse(int requstCode, String resultJson, Exception e) {
                                if (resultJson == null || resultJson.equals("")) {
                                    showShortToast(R.string.net_error);
                                }
                                final List<PrdppbomEntry> list = AppUtils.parseJsonArray(resultJson, PrdppbomEntry.class);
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
    public void initView() {
        super.initView();
        tvSumFMustQty = (TextView) findViewById(R.id.tvSumFMustQty);
        tvSumFQty = (TextView) findViewById(R.id.tvSumFQty);
        etEditTextInfo = (EditText) findViewById(R.id.etEditTextInfo);
        ivEditTextInfoClear = findViewById(R.id.ivEditTextInfoClear);
    }

    @Override
    public void initEvent() {
        findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QrManager.getInstance().startScan(PrdppbomToFeedmtrlBillListActivity.this.getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult result) {
                        // When the external-keyboard setting is on, a NEWLINE is appended. This
                        // makes a camera scan look like a keyboard scan, so afterTextChanged,
                        // which waits for that terminator in this mode, processes it immediately.
                        etEditTextInfo.setText(result.getContent() + (BillViewHelper.booleanFromString("IsExternalKeyboard", false) ? BarCodeHelper.NEWLINE : ""));
                    }
                });
            }
        });
        findViewById(R.id.btn_Option).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu reads Fun_Items when it opens, so the check mark on item 4 must be
                // updated first to match IsScanNoAddQty.
                SetScanModeState();
                // Request code 10 routes the chosen item back through onActivityResult.
                BillViewHelper.showBottomMenu(context, Fun_Items,
                        "INTENT_TITLE", "功能选项", context, 10, false);
            }
        });

        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Dialog dialog = new AlertDialog(context, "提示",
                        "你确认要提交表单吗？(数量为0的物料不下推)", true, R.id.btn_submit, PrdppbomToFeedmtrlBillListActivity.this);
                dialog.show();
            }
        });
        etEditTextInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Only controls the clear button's visibility. Barcode handling happens in
                // afterTextChanged.
                inputedString = StringUtils.getTrimmedString(charSequence);
                if (StringUtils.isNotEmpty(inputedString, true))
                    ivEditTextInfoClear.setVisibility(View.VISIBLE);
                else
                    ivEditTextInfoClear.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String InventoryNo = editable.toString();
                // Many handlers clear the field with setText(""), which fires this listener again.
                // The empty check makes that re-entry a no-op.
                if (InventoryNo.equals("")) return;
                // In external-keyboard mode each character arrives separately, so nothing is
                // processed until the NEWLINE terminator appears, and only the first line is used.
                if (BillViewHelper.booleanFromString("IsExternalKeyboard", false)) {//如果是外部键盘
                    if (InventoryNo.endsWith(BarCodeHelper.NEWLINE))
                        InventoryNo = BarCodeHelper.firstLine(InventoryNo);
                    else
                        return;
                }
                // Prefix routing order matters: stock barcodes are checked first, then packing
                // lists ("ZXD" in any case), then material barcodes starting with "(". Anything
                // else is rejected.
                if (BillViewHelper.startsWithStockPrefix(WmsApplication.instance, InventoryNo)) {//仓库条码
                    modelStockSetting = BarCodeHelper.parseBarCode(InventoryNo);
                    String stockInfoString = modelStockSetting.getFStockId_FName();
                    // A location id above zero means the barcode also carries a location, so the
                    // location name is appended to the confirmation text.
                    if (modelStockSetting.getFStockLocId() > 0) {
                        StringBuilder builder = BillViewHelper.newBuilderConcat(stockInfoString, " 仓位更改为 ");
                        stockInfoString = BillViewHelper.appendStockLocName(modelStockSetting, builder);
                    }
                    // Request code 20 sends the confirmation to onDialogButtonClick, which applies
                    // modelStockSetting to every row.
                    Dialog dialog = new AlertDialog(context, "提示",
                            BillViewHelper.concatStrings3("你确认要把全部的仓库更改为",
                                    stockInfoString, "？"), true, 20, PrdppbomToFeedmtrlBillListActivity.this);
                    dialog.show();
                }else if (InventoryNo.toUpperCase().startsWith("ZXD"))//装箱单
                    LoadZXD(InventoryNo);
                else if (InventoryNo.startsWith("(")) {//物料
                    BarCodeSetting modelEntry = BarCodeHelper.parseBarCode(InventoryNo);
                    CompareBarCode(modelEntry);
                } else {
                    showShortToast("无法识别的条码");
                    // Only the external-keyboard path clears the rejected text. With a soft
                    // keyboard the text stays, so the user can correct it.
                    if (BillViewHelper.booleanFromString("IsExternalKeyboard", false)) {
                        etEditTextInfo.setText("");
                    }
                }
            }
        });
        ivEditTextInfoClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etEditTextInfo.setText("");
            }
        });
    }

    /**
     * 把扫描的物料条码合并到明细中
     */
    private void CompareBarCode(BarCodeSetting model) {
        // When this helper returns true, a beep plays and the barcode is not merged into any row.
        if (BillViewHelper.setTextAndMatchMaterial(etEditTextInfo, "", model, "")) {
            AppUtils.playSound(this, R.raw.didi);
            return;
        }
        SnCheckingBillEntryMerger merger =
                new SnCheckingBillEntryMerger();
        List<BillEntryModel> listScanResult = new ArrayList<>();
        // Exactly one entry is built from the barcode. The loop below still marks every element,
        // so it would also cover a longer result list.
        listScanResult.add(merger.createEntryFromBarCode(model));
        // In no-accumulate mode each scanned entry gets scan mode -1 before merging. In accumulate
        // mode the entry keeps whatever mode createEntryFromBarCode gave it.
        if (IsScanNoAddQty) {
            for (int i = 0; i <= listScanResult.size() - 1; i++) {
                listScanResult.get(i).setFScanMode(-1);
            }
        }
        // The merger works on the activity's own list in place. The adapter and totals are
        // refreshed only when it reports success, and a failure gives an audible beep.
        boolean success = merger.mergeEntries(this, list, listScanResult);
        if (success) {
            adapter.refresh(list);
            SumQty();
        } else {
            AppUtils.playSound(this, R.raw.didi);
        }
    }

    //更新功能选项中扫描模式的显示
    public void SetScanModeState() {
        if (IsScanNoAddQty)
            Fun_Items[4] = "扫描不累加数量√";
        else
            Fun_Items[4] = "扫描不累加数量";
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the shared edit screen for the tapped row with request code 2. Its reply arrives
        // in onActivityResult under ControlId "EditmodelEntry" or others.
        if (position >= 0) {
            CommonBillEditOptions options =
                    BillViewHelper.newEditOptions("应发数量", "实发数量")
                            .commonBillEditType(CommonBillEditType.OutStock)
                            .build();
            Intent intent = CommonBillEditActivity.createIntent(context, adapter.list.get(position), options);
            toActivity(intent, 2);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true consumes the long press, so it triggers nothing else.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled sub-screen or menu changes nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 10) {//itemPop
            if (data == null) {
                return;
            }
            int itemId = data.getIntExtra("RESULT_ITEM_ID", -1);
            // Rejects a missing or out-of-range menu index before the index-based branches below.
            if (itemId < 0 || itemId >= Fun_Items.length) {
                return;
            }
            if (itemId == 0) {
                String stockInfoString = BillViewHelper.concatStrings4(
                        AppConfig.getString("UserStockFNumber"), "(", AppConfig.getString("UserStockFName"), ")");
                // The location part is appended only when the "FIsOpenLocation" setting is "1".
                if (AppConfig.getString("FIsOpenLocation").equals("1")) {
                    StringBuilder builder = BillViewHelper.newBuilderConcat(stockInfoString, "仓位为");
                    stockInfoString = BillViewHelper.appendLookupValues("UserStockLocFNumber", builder,
                            "(", "UserStockLocFName", ")");
                }
                // The dialog's request code is R.id.btn_Option. The row changes happen only after
                // confirmation, in onDialogButtonClick.
                Dialog dialog = new AlertDialog(context, "提示",
                        BillViewHelper.concatStrings3("你确认要把全部的仓库更改为",
                                stockInfoString, "？"), true, R.id.btn_Option, this);
                dialog.show();
                return;
            } else if (itemId == 1) {
                // Zeroes every row's issued quantity, then falls through to the refresh and SumQty
                // at the end of the method.
                for (int i = 0; i <= list.size() - 1; i++) {
                    list.get(i).setFQty(0.0);
                    listZXD.clear();
                }
            }else if (itemId == 2)
                for (int i = 0; i <= list.size() - 1; ) {
                    PrdppbomEntry entry = list.get(i);
                    // copyQtySum returns the next index to visit, so how far the loop advances
                    // depends entirely on that helper's return value.
                    i = BillViewHelper.copyQtySum(list.get(i),entry,i,1);
                }
            else if (itemId == 3) {
                // Printing and toggling change no rows, so they return before the refresh at the
                // end.
                PrintBill();
                return;
            } else if (itemId == 4) {
                // The menu label is not changed here. SetScanModeState updates it the next time
                // the menu opens.
                IsScanNoAddQty = !IsScanNoAddQty;//为true:扫描不累加数量
                return;
            } else
                return;
        } else {
            // Every request code other than 10 (the sub-screens opened with code 2) is dispatched
            // by the "ControlId" string in the result bundle.
            Bundle bundle = data.getExtras();
            String bundecontrolidkey = bundle.getString("ControlId");
            if (bundecontrolidkey.equals("SearchWord")) {
                String SearchKey = bundle.getString("result");
                // Setting the text runs afterTextChanged, so a search result is processed exactly
                // like a scanned code.
                etEditTextInfo.setText(SearchKey);
                return;
            } else if (bundecontrolidkey.equals("EditmodelEntry")) {
                PrdppbomEntry modelEntry = (PrdppbomEntry) bundle.getSerializable("modelEntry");
                for (int i = 0; i <= list.size() - 1; i++) {
                    // Rows are matched by FGuidID, so the edited copy replaces its own row even
                    // when several rows share an FEntryID.
                    if (list.get(i).getFGuidID().equals(modelEntry.getFGuidID())) {
                        list.set(i, modelEntry);
                        break;
                    }
                }
            } else if (!bundecontrolidkey.equals("EditlistmodelEntry"))
                return;
            else {
                // Replaces every row whose FEntryID matches the first returned row with the whole
                // returned list, at the position of the topmost removed row.
                List<PrdppbomEntry> listEntity = (ArrayList) bundle.getSerializable("listmodel");
                int ind = 0;
                int n = list.size() - 1;
                // Walking downwards keeps the indexes valid while removing, and leaves ind at the
                // smallest matching index. For example, with rows [A(e1), B(e2), C(e2), D(e3)] and
                // e2 matched, C is removed (ind 2), then B (ind 1), leaving [A, D].
                while (n >= 0) {
                    PrdppbomEntry model = list.get(n);
                    if (model.getFEntryID() == listEntity.get(0).getFEntryID()) {
                        list.remove(n);
                        ind = n;
                    }
                    n--;
                }
                // Inserting in reverse at the same index keeps the returned order. Continuing the
                // example with returned rows [X, Y, Z], Z, Y and X go in at index 1, giving [A, X,
                // Y, Z, D]. If no row matched, ind stays 0 and they go to the top.
                for (int i = listEntity.size() - 1; i >= 0; i--) {
                    PrdppbomEntry model = listEntity.get(i);
                    list.add(ind, model);
                }
            }
        }
        adapter.refresh(list);
        SumQty();
    }

    public void PrintBill() {
        // Any failed row shows the toast. With no rows, nothing prints and no toast shows.
        Boolean result = true;
        for (int i = 0; i <= list.size() - 1; i++) {
            // The print call comes before && result, so every row is still printed after an
            // earlier failure, and one failure makes the result false.
            result = LabelPrinter.printBillLabel(list.get(i)) && result;
        }
        if (!result) showShortToast("打印失败:该设备不支持打印！");
    }

    public void SumQty() {
        if (list == null) return;
        // BigDecimal built from decimal strings keeps the totals exact. For example, 0.1 and 0.2
        // add to 0.3 here, while adding the doubles would give 0.30000000000000004.
        BigDecimal SumFQty = new BigDecimal(0);
        BigDecimal SumFMustQty = new BigDecimal(0);
        for (int i = 0; i <= list.size() - 1; i++) {
            SumFQty = SumFQty.add(new BigDecimal(BillViewHelper.qtyString(list.get(i))));
            SumFMustQty = SumFMustQty.add(new BigDecimal(Double.toString(list.get(i).getFMustQty())));
        }
        BillViewHelper.setConcatText("应发数量:", SumFMustQty, tvSumFMustQty);
        BillViewHelper.setConcatText("实发数量:", SumFQty, tvSumFQty);
    }

    @Override
    public void getListAsync(int requstCode) {
        // Only shows the progress dialog. The rows come from the thread started in initData, whose
        // callback dismisses the dialog.
        this.showProgressDialog(R.string.loading);
    }

    @Override
    public void setList(final List<PrdppbomEntry> list) {
        setList(new AdapterProvider<PrdppbomFeedEntryItemAdapter>() {
            public PrdppbomFeedEntryItemAdapter createAdapter() {
                PrdppbomFeedEntryItemAdapter adapter = new PrdppbomFeedEntryItemAdapter(context);

                adapter.onViewClickListener = new BaseView.OnViewClickListener() {
                    public void onViewClick(BaseView listItem, View view) {
                        // The clicked row is saved first, because the copy and delete dialogs need
                        // it when they are confirmed later.
                        EditmodelEntry = (PrdppbomEntry) listItem.data;
                        Dialog dialog = null;
                        switch (view.getId()) {
                            // Each confirm dialog uses the button's view id as its request code,
                            // which onDialogButtonClick matches against R.id values.
                            case R.id.btn_copy://复制插入行
                                dialog = new AlertDialog(context, "提示",
                                        "你确认要复制当前行吗？", true, R.id.btn_copy,
                                        PrdppbomToFeedmtrlBillListActivity.this);
                                break;
                            case R.id.btn_delete:
                                dialog = new AlertDialog(context, "提示",
                                        "你确认要删除当前行吗？", true, R.id.btn_delete,
                                        PrdppbomToFeedmtrlBillListActivity.this);
                                break;
                            case R.id.btn_edit:
                                CommonBillEditOptions options =
                                        BillViewHelper.newEditOptions("应发数量", "实发数量")
                                                .commonBillEditType(CommonBillEditType.OutStock)
                                                .build();
                                toActivity(CommonBillEditActivity.createIntent(context, EditmodelEntry, options), 2);
                                break;
                            case R.id.btn_print:
                                Boolean result = LabelPrinter.printBillLabel(EditmodelEntry);
                                if (!result) showShortToast("打印失败:该设备不支持打印！");
                                break;
                            // Sends every row that shares the clicked row's FEntryID, plus the
                            // header's stock org number, to the pick screen with request code 2.
                            case R.id.btn_pick://挑库存，选择同一分录的行
                                List<PrdppbomEntry> SelectList = new ArrayList<>();
                                for (int i = 0; i <= list.size() - 1; i++) {
                                    if (list.get(i).getFEntryID() == EditmodelEntry.getFEntryID())
                                        SelectList.add(list.get(i));
                                }
                                toActivity(InventoryPickListActivity.createIntent(context, SelectList,
                                        model.getFStockOrgId_FNumber()), 2);
                                break;
                        }
                        if (dialog != null) dialog.show();
                        return;
                    }
                };
                return adapter;
            }

            public void refreshAdapter() {
                adapter.refresh(list);
            }
        });
        // Recomputes the totals after the adapter is set up from the loaded rows.
        SumQty();
    }

    @Override
    public void onReturnClick(View v) {
        // Request code 4 leads, once confirmed, to returning "EditBill" to the caller and leaving
        // the screen.
        Dialog dialog = new AlertDialog(context, "提示", "你确认不提交直接退出？", true, 4, this);
        dialog.show();
    }

    public void SubmitBill() {
        List<PrdppbomEntry> listDealEntry = new ArrayList<>();
        // Validation stops at the first failing row. Rows with zero or negative quantity are
        // skipped by every check and are never sent.
        for (int i = 0; i <= list.size() - 1; i++) {
            if ((list.get(i).getFQty() > 0) &&
                    list.get(i).getFStockId_FNumber().equals("")) {
                StringBuilder builder = BillViewHelper.newBuilderFrom("物料(");
                BillViewHelper.showMaterialNameToast(list.get(i), builder, ")的仓库不能为空", this);
                return;
            }
            // Serial-number-managed rows with a positive quantity must carry one serial per unit.
            // compareTo ignores scale, so quantity 2.0 matches 2 serials, while 1.5 never matches
            // any whole count.
            if (list.get(i).getFQty() > 0 && list.get(i).getFIsSNManage()) {//只检验数量为正数的序列号是否一致
                if (list.get(i).getListSN() == null || list.get(i).getListSN().size() == 0) {
                    showShortToast("未录入序列号");
                    return;
                }
                BigDecimal SumFItemQty = new BigDecimal(list.get(i).getFQty());
                BigDecimal SumFItemSNQty = new BigDecimal(list.get(i).getListSN().size());
                if ((SumFItemQty.compareTo(SumFItemSNQty)) != 0) {
                    showShortToast("序列号的数量与实际数量不一致");
                    return;
                }
            }
            // Only rows with a positive quantity and a non-empty stock number are sent.
            if (list.get(i).getFQty() > 0 && !list.get(i).getFStockId_FNumber().equals(""))
                listDealEntry.add(list.get(i));
        }
        if (listDealEntry.size() == 0) {
            showShortToast("没有物料可以下推!");
            return;
        }
        showProgressDialog(R.string.sumbiting);
        // Both JSON strings are built on the UI thread before the worker starts, so the worker
        // never reads the live list.
        final String modelPrdppbomJson = AppUtils.toJsonString(model);
        final String modelEntryListJson = AppUtils.toJsonString(listDealEntry);
        runThread("initData", new Runnable() {
            @Override
            public void run() {
                FormLauncher.startFeedMtrlSubmit(modelPrdppbomJson, modelEntryListJson, 0, new HttpResponseListener() {
                    @Override
                    public void onHttpResponse(int requstCode, String resultJson, Exception e) {
                        dismissProgressDialog();
                        if (resultJson != null && !resultJson.equals("")) {
                            final WebServiceOptResult optResult = AppUtils.parseJsonObject(resultJson, WebServiceOptResult.class);
                            runUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Success uses request code 4, so confirming returns to the
                                    // caller. Failure uses 165, which no branch of
                                    // onDialogButtonClick matches, so confirming only closes the
                                    // dialog.
                                    Dialog dialog = optResult.getSuccess() ? new AlertDialog(getActivity(), "提示", optResult.getResult(), false, 4, PrdppbomToFeedmtrlBillListActivity.this) :
                                            new AlertDialog(getActivity(), "错误提示", optResult.getResult(), false,
                                                    165, PrdppbomToFeedmtrlBillListActivity.this);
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

    public void LoadZXD(final String FBillNo) {
        showProgressDialog("正在加载装箱单信息...");
        runThread("initData", new Runnable() {
            public void run() {
                PackingListTasks.loadPackingEntriesByBillNo(FBillNo, 0, new HttpResponseListener() {
                    public void onHttpResponse(int requstCode, String resultJson, Exception e) {
                        dismissProgressDialog();
                        // A null or empty response shows the network-error toast and clears the
                        // input on the UI thread, and the bill stays unchanged.
                        if (resultJson != null && !resultJson.equals("")) {
                            final List<PackingEntry> listScanEntry = AppUtils.parseJsonArray(resultJson, PackingEntry.class);
                            runUiThread(new Runnable() {
                                public void run() {
                                    etEditTextInfo.setText("");
                                    Dialog dialog;
                                    // Rejects a packing list already in listZXD. This check runs
                                    // after the server reply arrives, inside the UI-thread block.
                                    for (int i = 0; i <= listZXD.size() - 1; i++) {
                                        if (listZXD.get(i).equals(FBillNo)) {
                                            dialog = new AlertDialog(getActivity(), "错误提示",
                                                    BillViewHelper.newBuilderFrom("装箱单").
                                                            append(FBillNo).append("重复扫描！").toString(),
                                                    false, 165, PrdppbomToFeedmtrlBillListActivity.this);
                                            dialog.show();
                                            return;
                                        }
                                    }
                                    if (listScanEntry == null || listScanEntry.size() == 0) {
                                        dialog = new AlertDialog(getActivity(), "错误提示",
                                                BillViewHelper.newBuilderFrom("没有找到装箱单").
                                                        append(FBillNo).toString(),
                                                false, 165, PrdppbomToFeedmtrlBillListActivity.this);
                                        dialog.show();
                                        return;
                                    }
                                    SnCheckingBillEntryMerger merger =
                                            new SnCheckingBillEntryMerger();
                                    // The packing entries are merged into the bill's rows in
                                    // place. The number is recorded only on success, so a failed
                                    // merge can be scanned again.
                                    boolean success = merger.mergeEntries(PrdppbomToFeedmtrlBillListActivity.this, list, listScanEntry);
                                    if (success) {
                                        listZXD.add(FBillNo);
                                        adapter.refresh(list);
                                        SumQty();
                                    }
                                }
                            });
                        } else {
                            showShortToast(R.string.net_error);
                            runUiThread(new Runnable() {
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
    public void onDialogButtonClick(int requestCode, boolean isPositive) {
        // Cancelling any confirm dialog clears the input field, so the scanned text that raised it
        // is discarded.
        if (!isPositive) {
            etEditTextInfo.setText("");
            return;
        }
        if (4 == requestCode) {
            // The result carries ControlId "EditBill" so the calling screen can tell which child
            // returned.
            Intent intent = BillViewHelper.emptyIntentFrom(this);//用来返回明细页面的ControlId
            Bundle bundle = new Bundle();
            bundle.putString("ControlId", "EditBill");
            intent.putExtras(bundle);
            getActivity().setResult(Activity.RESULT_OK, intent);
            onBackPressed();
        } else if (R.id.btn_Option == requestCode) {
            // A missing or zero default stock id aborts before any row is touched.
            if (AppConfig.getLong("UserStockFId") == null ||
                    AppConfig.getLong("UserStockFId").longValue() == 0L) {
                showShortToast(R.string.not_default_stock_error);
                return;
            }
            for (int i = 0; i <= list.size() - 1; i++) {
                BillViewHelper.setStockIdFromText("UserStockFId", list.get(i));
                list.get(i).setFStockId_FNumber(AppConfig.getString("UserStockFNumber"));
                // When this helper returns true, the default location is copied onto the row as
                // well. Otherwise the row's location fields are reset to empty with the location
                // flag off.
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
        } else if (20 == requestCode) {//全部更改仓库
            for (int i = 0; i <= list.size() - 1; i++) {
                // Applies the stock barcode saved when the dialog was raised. A location id above
                // zero also sets the location. Otherwise the location is cleared, exactly as in
                // the default-stock branch.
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
        } else if (R.id.btn_copy == requestCode) {
            // If the saved row is not found, ind stays 0 and the copy is inserted at position 1.
            int ind = 0;
            for (int i = 0; i <= list.size() - 1; i++) {
                if (list.get(i).getFGuidID().equals(EditmodelEntry.getFGuidID())) {
                    ind = i;
                    break;
                }
            }
            // The copy is made through AppUtils.copyEntryAsNewRow and not by reusing
            // EditmodelEntry, so the saved row itself is never inserted again.
            PrdppbomEntry NewEntry = (PrdppbomEntry) AppUtils.copyEntryAsNewRow(EditmodelEntry);
            list.add(ind + 1, NewEntry);//放到下一行
            adapter.refresh(list);
            SumQty();
        } else if (R.id.btn_delete == requestCode) {
            // Removes only the first row with the saved FGuidID, then recomputes totals.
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
    public void onDragBottom(boolean rightToLeft) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initData and initEvent, because both use the views it looks up.
        // onRefresh runs last, once the data and listeners are in place.
        setContentView(R.layout.activity_common_bill_list, this);
        initView();
        initData();
        initEvent();
        onRefresh();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Consumes the back key and asks for confirmation with request code 4, the same flow
            // as onReturnClick.
            case KeyEvent.KEYCODE_BACK:
                Dialog dialog = new AlertDialog(context, "提示",
                        "你确认不提交直接退出？", true, 4, this);
                dialog.show();
                return true;
            default:
                return super.onKeyUp(keyCode, event);
        }
    }
}
