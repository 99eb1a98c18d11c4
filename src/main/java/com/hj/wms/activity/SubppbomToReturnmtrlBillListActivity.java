/*
 * Drives an Android screen for building a return-material bill from a Subppbom: entries load in
 * the background and fill the list, then scans, row buttons and a bottom menu edit them before
 * submission. A scanned string is routed by its shape: a stock barcode changes the stock on every
 * row, a "ZXD" number merges a packing list, and a "(" barcode merges one entry, with merges done
 * by BillEntryMerger against the shared list. Confirmation dialogs carry a request code that
 * onDialogButtonClick dispatches on, so the dialog that asks and the handler that acts share state
 * through the fields modelStockSetting and EditmodelEntry. Edit and pick screens report back
 * through onActivityResult, which swaps in the returned row by FGuidID, refreshes the adapter and
 * recomputes the totals.
 */
package com.hj.wms.activity;

import cn.bertsir.zbar.QrManager;
import zuo.biao.library.base.BaseListActivity;
import zuo.biao.library.base.BaseView;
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


import app.json.AppUtils;
import app.task.PackingListTasks;
import app.task.SubTableTasks;
import app.adapter.SubppbomReturnEntryItemAdapter;
import app.barcode.BarCodeHelper;
import app.barcode.LabelPrinter;
import app.barcode.BillEntryMerger;
import app.bill.helper.BillViewHelper;

import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.BarCodeSetting;
import com.hj.wms.model.BillEntryModel;
import com.hj.wms.model.CommonBillEditOptions;
import com.hj.wms.model.CommonBillEditType;
import com.hj.wms.model.PackingEntry;
import com.hj.wms.model.Subppbom;
import com.hj.wms.model.SubppbomEntry;
import com.hj.wms.model.WebServiceOptResult;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.callback.AdapterProvider;
import app.callback.DragListener;
import app.callback.HttpResponseListener;

public class SubppbomToReturnmtrlBillListActivity extends BaseListActivity<SubppbomEntry, ListView, SubppbomReturnEntryItemAdapter> implements DragListener, AlertDialog.OnDialogButtonClickListener {

    /**
     * Menu labels whose positions 0 to 4 match the select_position branches in onActivityResult;
     * the array is static and its last label is rewritten in place by SetScanModeState, so
     * reordering it breaks both.
     */
    public static final String[] Fun_Items = new String[]{"设置默认仓库", "清空并扫描录入", "填充数量", "打印", "扫描不累加数量√"};

    /**
     * Bill header passed in through createIntent; its FID selects the entries to load and it is
     * serialized whole on submit.
     */
    public Subppbom model = null;
    public int range = 0;

    /**
     * Static, so the toggle outlives this screen and is shared by every instance in the process;
     * it starts on, meaning scans are tagged not to accumulate.
     */
    public static boolean IsScanNoAddQty = true;   //扫描不累加数量

    public TextView tvSumFMustQty, tvSumFQty;
    public EditText etEditTextInfo;
    public String inputedString;
    public View ivEditTextInfoClear;

    /**
     * Last stock barcode scanned; kept between the confirmation dialog (request code 20) and
     * onDialogButtonClick, which copies it onto every row.
     */
    public BarCodeSetting modelStockSetting;

    /**
     * Row targeted by the latest item or button click; the copy and delete handlers look it up in
     * list by FGuidID after the user confirms.
     */
    public SubppbomEntry EditmodelEntry = null;

    //记录已经加载过的装箱单号，避免重复加载
    public List<String> listZXD = new ArrayList<>();

    /**
     * The header travels under the key "model", which initData reads back with
     * getSerializableExtra.
     */
    public static Intent createIntent(Context context, Subppbom model) {
        return BillViewHelper.newIntentWithSerializable(context, SubppbomToReturnmtrlBillListActivity.class, "model", model);
    }

    @Override
    public Activity getActivity() {
        return SubppbomToReturnmtrlBillListActivity.this;
    }

    @Override
    public void initView() {
        super.initView();
        tvSumFMustQty = (TextView) findViewById(R.id.tvSumFMustQty);
        tvSumFQty = (TextView) findViewById(R.id.tvSumFQty);
        etEditTextInfo = findViewById(R.id.etEditTextInfo);
        ivEditTextInfoClear = findViewById(R.id.ivEditTextInfoClear);
    }

    @Override
    public void initData() {
        super.initData();
        // The header must be read before the background load below, since the request is keyed on
        // its FID.
        this.intent = this.getIntent();
        model = (Subppbom) intent.getSerializableExtra("model");
        tvBaseTitle.setText("委外退料单");
        // The request runs off the UI thread, and the parsed entries are handed back to
        // onLoadSucceed on the UI thread, which also closes the progress dialog opened by
        // getListAsync.
        this.runThread("initData", new Runnable() {
            @Override
            public void run() {
                SubTableTasks.startPpBomLoad("" + model.getFID(), 0, new HttpResponseListener() {
                    @Override
                    public void onHttpResponse(int requestCode, String resultJson, Exception ex) {
                        if (resultJson == null || resultJson.equals("")) {
                            showShortToast(R.string.net_error);
                        }
                        final List<SubppbomEntry> list = AppUtils.parseJsonArray(resultJson, SubppbomEntry.class);
                        SubppbomToReturnmtrlBillListActivity.this.runUiThread(new Runnable() {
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
    public void getListAsync(int pageNo) {
        // Only opens the progress dialog; the real request is started from initData and its
        // callback dismisses this dialog.
        showProgressDialog(R.string.loading);
    }

    @Override
    public void initEvent() {

        findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult result) {
                        // With an external keyboard the scanned text gets BarCodeHelper.NEWLINE
                        // appended so afterTextChanged sees a terminated entry, the same form a
                        // hardware scanner produces.
                        etEditTextInfo.setText(result.getContent() + (BillViewHelper.booleanFromString("IsExternalKeyboard", false) ? BarCodeHelper.NEWLINE : ""));
                    }
                });
            }
        });

        findViewById(R.id.btn_Option).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refreshes the check mark on menu item 4 before the menu is built from Fun_Items.
                SetScanModeState();                                         //设定是否累加的标识

                // Request code 10 routes the chosen item back through onActivityResult.
                BillViewHelper.showBottomMenu(context, Fun_Items, "INTENT_TITLE", "功能选项", SubppbomToReturnmtrlBillListActivity.this, 10, false);
            }
        });


        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submission happens only after the positive button, whose request code
                // R.id.btn_submit makes onDialogButtonClick call SubmitBill.
                new AlertDialog(context, "提示", "你确认要提交表单吗？(数量为0的物料不下推)", true, R.id.btn_submit, SubppbomToReturnmtrlBillListActivity.this).show();
            }
        });

        etEditTextInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 将当前在EditText中输入的字符串取出来并且赋给inputedString
                inputedString = StringUtils.getTrimmedString(s);
                // The clear button shows only while trimmed input is non-blank, so whitespace
                // alone keeps it hidden.
                if (StringUtils.isNotEmpty(inputedString, true)) {
                    ivEditTextInfoClear.setVisibility(View.VISIBLE);
                } else {
                    ivEditTextInfoClear.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 在EditText当中真实存在的字符串为searchText
                String searchText = s.toString();
                // Every programmatic setText("") lands here and stops, which is why the handlers
                // can clear the field without starting a new lookup.
                if (searchText.equals("")) {
                    return;
                }

                // In external keyboard mode keystrokes arrive one at a time, so nothing is parsed
                // until the text ends with NEWLINE, and only the first line is used.
                if (BillViewHelper.booleanFromString("IsExternalKeyboard", false)) {   //是否采用的外部键盘
                    if (searchText.endsWith(BarCodeHelper.NEWLINE) == false) {
                        return;
                    }
                    searchText = BarCodeHelper.firstLine(searchText);
                }

                // The stock-prefix test runs first, so a stock code wins over the "ZXD" and "("
                // checks; stock changes are only applied after the confirmation with request code
                // 20.
                if (BillViewHelper.startsWithStockPrefix(WmsApplication.instance, searchText)) {    //判断是否用于改变仓库
                    modelStockSetting = BarCodeHelper.parseBarCode(searchText);
                    String stockInfo = modelStockSetting.getFStockId_FName();
                    // A positive location id adds the location name to the prompt, for example
                    // "stockName 仓位更改为 locName".
                    if (modelStockSetting.getFStockLocId() > 0) {
                        StringBuilder builder = BillViewHelper.newBuilderConcat(stockInfo, " 仓位更改为 ");
                        stockInfo = BillViewHelper.appendStockLocName(modelStockSetting, builder);
                    }
                    new AlertDialog(context, "提示", BillViewHelper.concatStrings3("你确认要把全部的仓库更改为", stockInfo, "？"), true, 20, SubppbomToReturnmtrlBillListActivity.this).show();

                } else if (searchText.toUpperCase().startsWith("ZXD")) {  //判断是否为装箱单号
                    // Matching upper-cases the text, so "zxd123" is accepted, but the original
                    // text is passed on as the bill number.
                    LoadZXD(searchText);
                } else if (searchText.startsWith("(")) { // 以"("开头的表示的是条码
                    // Text starting with "(" is parsed as an item barcode and merged into the list
                    // by CompareBarCode.
                    BarCodeSetting setting = BarCodeHelper.parseBarCode(searchText);
                    CompareBarCode(setting);
                } else {
                    // In keyboard mode the unrecognized text is cleared so the next scan is not
                    // appended after it.
                    showShortToast("无法识别的条码");
                    if (BillViewHelper.booleanFromString("IsExternalKeyboard", false))
                        etEditTextInfo.setText("");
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
     * 装载装箱单内容
     */
    public void LoadZXD(final String FBillNo) {
        // Fetches the packing-list entries for FBillNo in the background, then on the UI thread
        // rejects repeats and empty results and merges the rest into list.
        showProgressDialog("正在加载装箱单信息...");
        runThread("initData", new Runnable() {
            @Override
            public void run() {
                PackingListTasks.loadPackingEntriesByBillNo(FBillNo, 0, new HttpResponseListener() {
                    @Override
                    public void onHttpResponse(int requestCode, String resultJson, Exception ex) {
                        // An empty response clears the input and stops; parsing happens only for
                        // non-empty JSON.
                        dismissProgressDialog();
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
                        final List<PackingEntry> listScanEntry = AppUtils.parseJsonArray(resultJson, PackingEntry.class);

                        runUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The input is cleared before any check, so the field is empty for
                                // the next scan whichever dialog follows.
                                etEditTextInfo.setText("");

                                //判断是否已经加载过该装箱单
                                for (int index = 0; index <= listZXD.size() - 1; index++) {
                                    // The repeat check runs after the fetch, against the bill
                                    // numbers in listZXD, which is added to only after a
                                    // successful merge.
                                    if (listZXD.get(index).equals(FBillNo)) {
                                        new AlertDialog(getActivity(), "错误提示", BillViewHelper.appendTwoStrings(BillViewHelper.newBuilderFrom("装箱单"), FBillNo, "重复扫描！"), false, 165, SubppbomToReturnmtrlBillListActivity.this).show();
                                        return;
                                    }
                                }

                                // Null or zero entries means the bill number matched nothing; an
                                // error dialog shows and list stays unchanged.
                                if (listScanEntry == null || listScanEntry.size() == 0) {
                                    new AlertDialog(getActivity(), "错误提示", BillViewHelper.newBuilderFrom("没有找到装箱单").append(FBillNo).toString(), false, 165, SubppbomToReturnmtrlBillListActivity.this).show();
                                    return;
                                }

                                BillEntryMerger merger = new BillEntryMerger();
                                boolean Isok = false;
                                // matchEntries updates list in place; its boolean decides whether
                                // the bill is recorded and the view and totals refreshed.
                                Isok = merger.matchEntries(SubppbomToReturnmtrlBillListActivity.this, list, listScanEntry);

                                //判断匹配信息是否存在，更新list
                                if (Isok) {
                                    // Only a merged bill is recorded, so a bill whose match failed
                                    // can be scanned again.
                                    listZXD.add(FBillNo);   //记录已经的加载装箱单
                                    // 通知列表刷新
                                    ((SubppbomReturnEntryItemAdapter) adapter).refresh(list);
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
     * 打印单据明细
     */
    public void PrintBill() {
        // Stays true only if every row prints; one failure turns it false.
        boolean IsPrinter = true;
        for (int index = 0; index <= list.size() - 1; index++) {
            // The print call comes before && so every row is still printed after an earlier
            // failure; swapping the operands would skip the remaining rows once IsPrinter became
            // false.
            IsPrinter = LabelPrinter.printBillLabel(list.get(index)) && IsPrinter;
        }

        if (IsPrinter == false) {
            showShortToast("打印失败:" + "该设备不支持打印！");
        }
    }

    /**
     * 设定是否累加的标识
     */
    public void SetScanModeState() {
        // Adds or removes the check mark on menu item 4 to match the current toggle.
        if (IsScanNoAddQty) {
            Fun_Items[4] = "扫描不累加数量√";
        } else {
            Fun_Items[4] = "扫描不累加数量";
        }
    }


    /**
     * 迭代列表，统计数量合计
     */
    public void SumQty() {
        // list is null before the first load, and this is also called from setList.
        if (list == null) return;
        // BigDecimal built from strings keeps decimal quantities exact; rows with "1.1" and "2.2"
        // total exactly 3.3, without binary rounding error.
        BigDecimal sumQty = new BigDecimal(0);
        BigDecimal sumMustQty = new BigDecimal(0);
        for (int index = 0; index <= list.size() - 1; index++) {
            // Each row adds its quantity string to the completed total and its must-quantity
            // string to the required total.
            sumQty = sumQty.add(new BigDecimal(BillViewHelper.qtyString(list.get(index))));
            sumMustQty = sumMustQty.add(new BigDecimal(BillViewHelper.allMustQtyString(list.get(index))));
        }
        // The must-quantity total fills tvSumFMustQty and the quantity total fills tvSumFQty.
        BillViewHelper.setConcatText("生产数量:", sumMustQty, tvSumFMustQty);
        BillViewHelper.setConcatText("完成数量:", sumQty, tvSumFQty);
    }

    /**
     * 比较所扫描条码与内容是否相匹配
     */
    private void CompareBarCode(BarCodeSetting setting) {
        // When this helper returns true, the scan ends with the alert sound and nothing is merged.
        if (BillViewHelper.setTextAndMatchMaterial(etEditTextInfo, "", setting, "")) {
            AppUtils.playSound(this, R.raw.didi);
            return;
        }

        BillEntryMerger merger = new BillEntryMerger();
        List<BillEntryModel> listScanModel = new ArrayList<BillEntryModel>();
        // The scan becomes a one-element list so it goes through the same matchEntries call used
        // for packing lists.
        listScanModel.add((BillEntryModel) merger.createEntry(setting));


        // With the no-accumulate toggle on, the scanned entry gets scan mode -1 before matching.
        if (IsScanNoAddQty) {  //扫描不累加数量
            for (int index = 0; index <= listScanModel.size() - 1; index++) {
                listScanModel.get(index).setFScanMode(-1);
            }
        }

        boolean Isok = false;
        // A match refreshes the adapter and totals; no match plays the alert sound and leaves list
        // unchanged.
        Isok = merger.matchEntries(this, list, listScanModel);

        if (Isok) {
            //判断匹配信息是否存在，更新list

            // 通知列表刷新
            ((SubppbomReturnEntryItemAdapter) adapter).refresh(list);
            SumQty();

        } else {
            AppUtils.playSound(this, R.raw.didi);
        }
    }


    /**
     * 提交单据
     */
    public void SubmitBill() {
        // Only rows with a positive quantity and a stock number are sent. For rows A (qty 3, stock
        // ""), B (qty 0) and C (qty 2, stock "S01"), A stops the whole submit with a toast;
        // without A only C is sent.
        List<SubppbomEntry> listSubmit = new ArrayList<>();
        for (int index = 0; index <= list.size() - 1; index++) {
            // A positive quantity with an empty stock number aborts at once, even if valid rows
            // were already collected.
            if (list.get(index).getFQty() > 0 && list.get(index).getFStockId_FNumber().equals("")) {    //判断仓库是否为空并且数量不为0
                StringBuilder msg = BillViewHelper.newBuilderFrom("物料(");
                BillViewHelper.showMaterialNameToast(list.get(index), msg, ")的仓库不能为空", this);
                return;
            } else if (list.get(index).getFQty() > 0 && list.get(index).getFStockId_FNumber().equals("") == false) {  //过滤掉非法数据
                listSubmit.add(list.get(index));
            }
        }

        // When every row has zero quantity nothing is sent and the user is told no material can be
        // pushed.
        if (listSubmit.size() == 0) {
            showShortToast("没有物料可以下推!");
            return;
        }

        showProgressDialog(R.string.sumbiting);
        // Header and rows are serialized on the UI thread, before the background request starts.
        final String modelJson = AppUtils.toJsonString(model);
        final String modelEntryJson = AppUtils.toJsonString(listSubmit);
        runThread("initData", new Runnable() {
            @Override
            public void run() {
                // The response becomes a WebServiceOptResult whose success flag picks the dialog.
                SubTableTasks.startReturnSubmit(modelJson, modelEntryJson, 0, new HttpResponseListener() {
                    @Override
                    public void onHttpResponse(int requestCode, String resultJson, Exception ex) {
                        dismissProgressDialog();
                        if (resultJson == null || resultJson.equals("")) {
                            showShortToast(R.string.net_error);
                            return;
                        }
                        final WebServiceOptResult optResult = AppUtils.parseJsonObject(resultJson, WebServiceOptResult.class);

                        SubppbomToReturnmtrlBillListActivity.this.runUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialog dialog = null;
                                // On success the dialog uses request code 4, so its positive
                                // button leaves the screen through the exit branch of
                                // onDialogButtonClick.
                                if (optResult.getSuccess()) {
                                    dialog = new AlertDialog(SubppbomToReturnmtrlBillListActivity.this.getActivity(), "提示", optResult.getResult(),
                                            false, 4, SubppbomToReturnmtrlBillListActivity.this);
                                } else {
                                    // On failure the code is 165, which no branch in
                                    // onDialogButtonClick handles, so a positive click does
                                    // nothing more and the rows stay editable.
                                    dialog = new AlertDialog(SubppbomToReturnmtrlBillListActivity.this.getActivity(), "错误提示", optResult.getResult(),
                                            false, 165, SubppbomToReturnmtrlBillListActivity.this);
                                }
                                dialog.show();

                            }
                        });
                    }
                });
            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must exist before initData and initEvent touch them, and initEvent needs
        // etEditTextInfo from initView, so this order is required.
        this.setContentView(R.layout.activity_common_bill_list, this);
        this.initView();
        this.initData();
        this.initEvent();
        // Goes through the base list refresh; the request itself was already started in initData.
        this.onRefresh();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the shared edit screen for the tapped row with request code 2; the edited row
        // comes back through onActivityResult under the ControlId "EditmodelEntry".
        if (position >= 0) {
            EditmodelEntry = ((SubppbomReturnEntryItemAdapter) adapter).list.get(position);
            CommonBillEditOptions options = BillViewHelper.newEditOptions(
                    "应收数量", "实收数量")
                    .commonBillEditType(CommonBillEditType.InStock)
                    .build();
            toActivity(CommonBillEditActivity.createIntent(context, EditmodelEntry, options), 2);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true consumes long presses so they don't fall through to a click.
        return true;
    }

    @Override
    public void onDragBottom(boolean isBottom) {

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is consumed and turned into a confirmation; request code 4 routes a
                // positive answer to the exit branch.
                AlertDialog dialog = new AlertDialog(this.context, "提示", "你确认不提交直接退出？", true, 4, this);//4是退出
                dialog.show();
                return true;
            default:
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onReturnClick(View view) {
        AlertDialog dialog = new AlertDialog(this.context, "提示", "你确认不提交直接退出？", true, 4, this);//4是退出
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Anything other than RESULT_OK is ignored, including a dismissed menu.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 10) {
                // Code 10 is the bottom menu; a missing intent or a position outside Fun_Items
                // does nothing.
                if (intent == null) return;
                int select_position = intent.getIntExtra("RESULT_ITEM_ID", -1);
                if (select_position < 0 || select_position >= Fun_Items.length) {
                    return;
                } else if (select_position == 0) {
                    //设置默认仓库
                    String StockValue = BillViewHelper.concatStrings4(AppConfig.getString("UserStockFNumber"), "(", AppConfig.getString("UserStockFName"), ")");
                    // The location part is added to the prompt only when the config value
                    // FIsOpenLocation is "1".
                    if (AppConfig.getString("FIsOpenLocation").equals("1")) {
                        StockValue = BillViewHelper.appendLookupValues("UserStockLocFNumber", BillViewHelper.newBuilderConcat(StockValue, "仓位为"), "(", "UserStockLocFName", ")");
                    }
                    // The stock change is applied only after confirmation, in the R.id.btn_Option
                    // branch of onDialogButtonClick.
                    new AlertDialog(context, "提示", BillViewHelper.concatStrings3("你确认要把全部的仓库更改为", StockValue, "？"), true, R.id.btn_Option, this).show();
                    return;
                } else if (select_position == 1) {
                    //清空并重新扫描录入
                    for (int index = 0; index <= list.size() - 1; index++) {
                        // Zeroes every row's quantity and forgets loaded packing lists so they can
                        // be scanned in again.
                        list.get(index).setFQty(0.00);
                        listZXD.clear();    //清空装箱单号
                    }
                } else if (select_position == 2) {
                    //一键填充数量
                    SubppbomEntry entry;
                    // Each pass points entry at the current row, then copyQtySum both fills the
                    // quantity and returns the next index, so the helper controls how far the loop
                    // advances.
                    for (int index = 0; index <= list.size() - 1; index = BillViewHelper.copyQtySum(list.get(index), entry, index, 1)) {
                        entry = list.get(index);
                    }
                } else if (select_position == 3) {
                    // Printing and the toggle return early because neither changes row contents,
                    // so no refresh or new totals are needed.
                    this.PrintBill();
                    return;
                } else if (select_position == 4) {
                    // Flips the static toggle; the label follows on the next menu open through
                    // SetScanModeState.
                    IsScanNoAddQty = !IsScanNoAddQty;
                    return;
                }

                //通知列表刷新
                ((SubppbomReturnEntryItemAdapter) adapter).refresh(list);
                // Positions 1 and 2 change quantities, so the adapter and totals are refreshed.
                SumQty();
            } else {
                // Results from the edit and pick screens carry a ControlId telling what they
                // contain.
                Bundle bundle = intent.getExtras();
                String ControlId = bundle.getString("ControlId");
                // "SearchWord" puts the returned text in the input, which runs it through the same
                // scan routing as a typed entry.
                if (ControlId.equals("SearchWord")) {
                    String searchWord = bundle.getString("result");
                    etEditTextInfo.setText(searchWord);
                } else if (ControlId.equals("EditmodelEntry")) {
                    SubppbomEntry modelEntry = (SubppbomEntry) bundle.getSerializable("modelEntry");

                    //更新编辑后的分录
                    for (int index = 0; index <= list.size() - 1; index++) {
                        // Only the first row with the same FGuidID is replaced; if none matches,
                        // the returned row is dropped.
                        if (list.get(index).getFGuidID().equals(modelEntry.getFGuidID())) {
                            list.set(index, modelEntry);
                            break;
                        }
                    }

                    //通知列表刷新
                    ((SubppbomReturnEntryItemAdapter) adapter).refresh(list);
                    SumQty();
                }
            }
        }
    }

    @Override
    public void setList(final List<SubppbomEntry> list) {
        this.setList(new AdapterProvider<SubppbomReturnEntryItemAdapter>() {
            @Override
            public SubppbomReturnEntryItemAdapter createAdapter() {
                // Each row button sets EditmodelEntry first, so later dialogs and screens act on
                // that row.
                SubppbomReturnEntryItemAdapter adapter = new SubppbomReturnEntryItemAdapter(context);
                adapter.onViewClickListener = new BaseView.OnViewClickListener() {
                    @Override
                    public void onViewClick(BaseView listItem, View view) {

                        EditmodelEntry = (SubppbomEntry) listItem.data;

                        Dialog dialog = null;
                        switch (view.getId()) {
                            case R.id.btn_edit:
                                CommonBillEditOptions options = BillViewHelper.newEditOptions(
                                        "应收数量", "实收数量")
                                        .commonBillEditType(CommonBillEditType.InStock)
                                        .build();
                                // Edit opens directly without confirmation, while copy and delete
                                // first show a dialog whose request code names the action.
                                toActivity(CommonBillEditActivity.createIntent(context, EditmodelEntry, options), 2);
                                return;
                            case R.id.btn_copy:
                                dialog = new AlertDialog(context, "提示", "你确认要复制当前行吗？",
                                        true, R.id.btn_copy, SubppbomToReturnmtrlBillListActivity.this);
                                break;
                            case R.id.btn_delete:
                                dialog = new AlertDialog(context, "提示", "你确认要删除当前行吗？",
                                        true, R.id.btn_delete, SubppbomToReturnmtrlBillListActivity.this);
                                break;
                            case R.id.btn_pick:
                                List<SubppbomEntry> listModel = new ArrayList<SubppbomEntry>();
                                for (int index = 0; index <= list.size() - 1; index++) {
                                    // Pick gathers every row sharing the clicked row's FEntryID,
                                    // copies made by btn_copy included, and sends them to the
                                    // inventory pick screen with the bill's sub-organization
                                    // number.
                                    if (list.get(index).getFEntryID() == EditmodelEntry.getFEntryID()) {
                                        listModel.add(list.get(index));
                                    }
                                }

                                //跳转到库存选择页面
                                toActivity(InventoryPickListActivity.createIntent(context, listModel, model.getFSubOrgId_FNumber()), 2);
                                break;
                            case R.id.btn_print:
                                // Prints only the clicked row; a false result shows the same
                                // unsupported-printer toast as PrintBill.
                                if (LabelPrinter.printBillLabel(EditmodelEntry) == false) {
                                    showShortToast("打印失败:" + "该设备不支持打印！");
                                }
                                return;
                        }

                        // Only the copy and delete cases leave a dialog to show; the others have
                        // acted already.
                        if (dialog != null) {
                            dialog.show();
                        }
                    }
                };
                return adapter;
            }

            @Override
            public void refreshAdapter() {
                ((SubppbomReturnEntryItemAdapter) adapter).refresh(list);
            }
        });

        // Totals are recomputed whenever a new list is set, including the first load.
        SumQty();
    }


    @Override
    public void onDialogButtonClick(int requestCode, boolean isPositive) {
        // Any negative answer clears the input, so a rejected stock scan won't sit in the field.
        if (!isPositive) {
            etEditTextInfo.setText("");
            return;
        } else if (4 == requestCode) {//请求码为4的是退出单据
            // Exit returns RESULT_OK with ControlId "EditBill" before going back, so the caller
            // can tell this bill screen closed.
            Intent intent = BillViewHelper.emptyIntentFrom(this);
            Bundle bundle = new Bundle();
            bundle.putString("ControlId", "EditBill");
            intent.putExtras(bundle);
            getActivity().setResult(Activity.RESULT_OK, intent);
            this.onBackPressed();

        } else if (R.id.btn_Option == requestCode) {
            // Null is tested before comparing with 0, so an unset default stock shows the error
            // toast instead of applying.
            if (AppConfig.getLong("UserStockFId") == null || AppConfig.getLong("UserStockFId") == 0) {
                showShortToast(R.string.not_default_stock_error);
            } else {
                // Every row gets the configured default stock; location fields are filled or
                // cleared per row by whether setStockIdNameAndMatch returns true.
                for (int index = 0; index <= list.size() - 1; index++) {
                    BillViewHelper.setStockIdFromText("UserStockFId", list.get(index));
                    list.get(index).setFStockId_FNumber(AppConfig.getString("UserStockFNumber"));

                    if (BillViewHelper.setStockIdNameAndMatch("UserStockFName", list.get(index), "FIsOpenLocation", "1")) {       //判断该仓库是否启动仓位
                        BillViewHelper.setStockLocIdFromText("UserStockLocFId", list.get(index));
                        list.get(index).setFStockLocId_FNumber(AppConfig.getString("UserStockLocFNumber"));
                        list.get(index).setFStockLocId_FName(AppConfig.getString("UserStockLocFName"));

                        list.get(index).setFIsOpenLocation(true);
                    } else {
                        // Without a location the id is reset to 0 and the texts to empty, so a
                        // location from an earlier stock isn't kept.
                        list.get(index).setFStockLocId(0L);
                        list.get(index).setFStockLocId_FNumber("");
                        list.get(index).setFStockLocId_FName("");

                        list.get(index).setFIsOpenLocation(false);
                    }
                }
                ((SubppbomReturnEntryItemAdapter) adapter).refresh(list);
            }
        } else if (20 == requestCode) {
            for (int index = 0; index <= list.size() - 1; index++) {
                // Copies the scanned stock stored in modelStockSetting to every row; quantities
                // don't change, so totals are not recomputed.
                list.get(index).setFStockId(modelStockSetting.getFStockId());
                list.get(index).setFStockId_FNumber(modelStockSetting.getFStockId_FNumber());
                list.get(index).setFStockId_FName(modelStockSetting.getFStockId_FName());

                // As on the prompt, a location id above 0 means the scanned code carries a
                // location.
                if (modelStockSetting.getFStockLocId() > 0) {       //判断该仓库是否启动仓位
                    list.get(index).setFStockLocId(modelStockSetting.getFStockLocId());
                    list.get(index).setFStockLocId_FNumber(modelStockSetting.getFStockLocId_FNumber());
                    list.get(index).setFStockLocId_FName(modelStockSetting.getFStockLocId_FName());

                    list.get(index).setFIsOpenLocation(true);
                } else {
                    list.get(index).setFStockLocId(0L);
                    list.get(index).setFStockLocId_FNumber("");
                    list.get(index).setFStockLocId_FName("");

                    list.get(index).setFIsOpenLocation(false);
                }
            }
            ((SubppbomReturnEntryItemAdapter) adapter).refresh(list);
            // Clears the stock barcode from the input once it has been applied.
            etEditTextInfo.setText("");
        } else if (R.id.btn_submit == requestCode) {
            SubmitBill(); //提交单据
        } else if (R.id.btn_copy == requestCode) {//复制当前行
            // If no row matches, selectIndex stays 0, so the copy is put at index 1; a match at
            // index 2 puts the copy at index 3, just below the original.
            int selectIndex = 0;
            for (int index = 0; index <= list.size() - 1; index++) {
                if (list.get(index).getFGuidID().equals(EditmodelEntry.getFGuidID())) {
                    selectIndex = index;
                    break;
                }
            }
            SubppbomEntry modelTmp = AppUtils.copyEntryAsNewRow(EditmodelEntry);  //复制分录内容
            // The copy from copyEntryAsNewRow goes in right after its source, so it stays next to
            // the row it came from.
            list.add(selectIndex + 1, modelTmp);

            //通知列表刷新
            ((SubppbomReturnEntryItemAdapter) adapter).refresh(list);
            SumQty();


        } else if (R.id.btn_delete == requestCode) {
            // The loop stops at the first FGuidID match, so only one row goes and later indexes
            // are never read after the removal.
            for (int index = 0; index <= list.size() - 1; index++) {
                if (list.get(index).getFGuidID().equals(EditmodelEntry.getFGuidID())) {
                    list.remove(index);
                    break;
                }
            }

            //通知列表刷新
            ((SubppbomReturnEntryItemAdapter) adapter).refresh(list);
            SumQty();
        }
    }
}
