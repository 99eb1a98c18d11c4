/*
 * Shows the entry rows of the production in-stock bill passed in by intent. The operator can fill
 * quantities and stocks by scanning, print a label for each row, and hand the edited bill back on
 * submit. Rows come from a background query started in initData. After that, barcode merges, menu
 * actions, dialog confirmations and results from other screens all change the shared list in
 * place, and each change is followed by adapter.refresh and usually SumQty. Scanned text lands in
 * etEditTextInfo, where a text watcher dispatches it by prefix. Dialog confirmations come back
 * through onDialogButtonClick, while bottom-menu choices return to onActivityResult with request
 * code 10.
 */
package com.hj.wms.activity;

import cn.bertsir.zbar.QrManager;
import zuo.biao.library.base.BaseListActivity;
import app.callback.AdapterProvider;
import app.callback.DragListener;
import app.callback.HttpResponseListener;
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

import app.bill.helper.BillViewHelper;
import app.json.AppUtils;
import app.adapter.PrdInstockEntryPrintCardAdapter;
import app.barcode.BarCodeHelper;
import app.barcode.SnCheckingBillEntryMerger;
import app.barcode.AlertingBillEntryMerger;
import app.barcode.LabelPrinter;
import app.task.FormTaskLauncher;
import app.task.PackingListTasks;
import app.task.PalletLauncher;
import app.task.TraceHelper;


import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.BarCodeSetting;
import com.hj.wms.model.FPSBarCode;
import com.hj.wms.model.PackingEntry;
import com.hj.wms.model.PrdInstock;
import com.hj.wms.model.PrdInstockEntry;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;


/**
 * The activity is itself the DragListener and the AlertDialog button listener, so every
 * confirmation and error dialog it opens reports back to onDialogButtonClick with the request code
 * given at construction.
 */
public class PrdMoPrintSubListActivity extends BaseListActivity<PrdInstockEntry,ListView,PrdInstockEntryPrintCardAdapter> implements DragListener,AlertDialog.OnDialogButtonClickListener{

    /**
     * Single scan input shared by typing, an external keyboard and the camera scanner; setting it
     * to "" re-enters the watcher, which returns at once on empty text.
     */
    public EditText etEditTextInfo;
    public EditText etFNote;

    /**
     * Bill header read from the intent extra "model"; only its FID is used here, as the key of the
     * entry query.
     */
    public PrdInstock model = null;
    public TextView tvSumDesc;
    /**
     * Trimmed copy of the current input, updated on every change and used only to decide whether
     * the clear icon is shown.
     */
    public String inputedString;
    public View ivEditTextInfoClear;
    /**
     * Filled when a stock barcode is scanned and read when dialog 20 is confirmed, so a second
     * stock scan before confirming replaces what the confirmation will apply.
     */
    public BarCodeSetting modelStockSetting;

    /**
     * Labels for set default stock, clear and scan, fill quantities, and print; onActivityResult
     * acts on the chosen position (0 to 3), so their order must match the index checks there.
     */
    public static final String[] Fun_Items = {"设置默认仓库", "清空并扫描录入", "填充数量", "打印"};

    public int range=0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initView has to run before initData and initEvent, because both use the views it looks
        // up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prd_mo_printsub_list, this);
        initView();
        initData();
        initEvent();
        onRefresh();//自动刷新
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    public static Intent createIntent(Context context, PrdInstock model) {
        // Stores the bill under the key "model", the same key initData reads back, so callers must
        // go through here or use that key.
        return BillViewHelper.newIntentWithSerializable(
                context, PrdMoPrintSubListActivity.class, "model", model);
    }

    @Override
    public void initView() {
        super.initView();
        tvSumDesc = findViewById(R.id.tvSumDesc);

        etEditTextInfo = findViewById(R.id.etEditTextInfo);

        etFNote = findViewById(R.id.etFNote);

        ivEditTextInfoClear = findViewById(R.id.ivEditTextInfoClear);
    }

    @Override
    public void initData() {
        super.initData();

        intent = getIntent();
        // The extra is expected to be present; initData dereferences it straight away to build the
        // query.
        model = (PrdInstock)
                intent.getSerializableExtra("model");

        // The query runs off the UI thread, and its callback moves back to the UI thread before
        // touching the progress dialog or the list.
        runThread("initData", new Runnable() {
            @Override
            public void run() {
                FormTaskLauncher.startQuery(model.getFID() + "", 0, new HttpResponseListener() {
                    @Override
                    public void onHttpResponse(int requestCode, final String json, Exception error) {
                        if (json == null || json.equals("")) {
                            showShortToast(R.string.net_error);
                        }
                        // The JSON array is parsed into entry rows before switching threads, so
                        // the UI runnable only has to hand the finished list over.
                        final List<PrdInstockEntry> list = AppUtils.parseJsonArray(json, PrdInstockEntry.class);
                        runUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                                // All rows arrive in one response, so they are handed to the base
                                // list as page 1 and no further pages are requested.
                                onLoadSucceed(1, list);
                            }
                        });
                    }
                });
            }
        });
    }


    @Override
    public void getListAsync(int page) {
        // Only shows the loading dialog. The rows themselves come from the query started in
        // initData, whose callback dismisses this dialog.
        showProgressDialog(R.string.loading);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Returning true consumes the long press, so a long press on a row does nothing and does
        // not also trigger the print in onItemClick.
        return true;
    }

    @Override
    public void onReturnClick(View v) {
        onBackPressed();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is handled on key-up and consumed, so it goes through onBackPressed exactly like
        // the title-bar return button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onDragBottom(boolean atEnd) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Tapping a row prints a label for that row only; LabelPrinter returns false when it
        // cannot print, and that is shown as a toast.
        if (position >= 0) {
            do {
                boolean flag = true;
                flag = flag && LabelPrinter.printInstockLabel(adapter.list.get(position));
                if (!flag) {
                    showShortToast("打印失败:该设备不支持打印！");
                }
            } while (false);

        }
    }

    @Override
    public void initEvent() {
        findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In external-keyboard mode the scanner result gets BarCodeHelper.NEWLINE
                // appended, so it satisfies the same end-of-line check as a keyboard scan in
                // afterTextChanged.
                QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult arrayList) {

                        etEditTextInfo.setText(arrayList.getContent() + (BillViewHelper.booleanFromString("IsExternalKeyboard", false) ? BarCodeHelper.NEWLINE : ""));
                    }
                });
            }
        });
        findViewById(R.id.btn_print).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            PrintBill();
            }
        });

        // Opens the bottom menu with request code 10; the chosen index comes back in
        // onActivityResult under RESULT_ITEM_ID.
        findViewById(R.id.btn_Option).setOnClickListener(view -> BillViewHelper.showBottomMenu(context, Fun_Items, "INTENT_TITLE",
                "功能选项", this, 10, false));

        findViewById(R.id.btn_submit).setOnClickListener(v -> {
            // Uses request code 4; only a positive answer submits, and that is handled in
            // onDialogButtonClick.
            new AlertDialog(context, "提示",
                    "你确认要提交表单吗？(数量为0的物料不下推)", true, 4, PrdMoPrintSubListActivity.this).show();
            });
        etEditTextInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                inputedString = StringUtils.getTrimmedString(charSequence);
                ivEditTextInfoClear.setVisibility(StringUtils.isNotEmpty(inputedString, true) ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit, including the setText("") calls made by the handlers
                // below, so the empty-text return keeps clearing from looping.
                String code = editable.toString();
                if (code.equals("")) return;
                String lastLine = code;

                // With an external keyboard, text is collected until a line ends with NEWLINE, and
                // only the first line is acted on. For example, "ZXD001" plus NEWLINE is handled,
                // while a partial "ZXD0" waits.
                if (BillViewHelper.booleanFromString("IsExternalKeyboard", false)) {
                    if (!code.endsWith(BarCodeHelper.NEWLINE)) {
                        return;
                    }
                    lastLine = BarCodeHelper.firstLine(code);
                }

                // Dispatch by prefix. A stock barcode asks for confirmation with code 20; "ZXD"
                // (case-insensitive) loads a packing list; "(" is parsed as a material barcode;
                // "ZBD" loads a pallet list; anything else is rejected.
                if (BillViewHelper.startsWithStockPrefix(WmsApplication.instance, lastLine)) {
                    // 更改仓库
                    modelStockSetting = BarCodeHelper.parseBarCode(lastLine);
                    String stockName = modelStockSetting.getFStockId_FName();
                    // A location id above 0 extends the dialog text with the location name after "
                    // 仓位更改为 "; otherwise only the stock name is shown.
                    if (modelStockSetting.getFStockLocId() > 0) {
                        stockName = BillViewHelper.appendStockLocName(modelStockSetting,
                                BillViewHelper.newBuilderConcat(stockName, " 仓位更改为 "));
                    }
                    new AlertDialog(context, "提示", BillViewHelper.concatThree("你确认要把全部的仓库更改为",
                            stockName, "？"), true, 20, PrdMoPrintSubListActivity.this).show();
                }
                else if (lastLine.toUpperCase().startsWith("ZXD")) {
                    LoadZXD(lastLine);
                }else if (lastLine.startsWith("(")) {
                    // Text starting with "(" is parsed into a BarCodeSetting and matched against
                    // the rows by CompareBarCode.
                    BarCodeSetting mode = BarCodeHelper.parseBarCode(lastLine);//解析条码
                    CompareBarCode(mode);
                }else if (lastLine.toUpperCase().startsWith("ZBD")) {
                    LoadZBD(lastLine);
                } else {
                    showShortToast("无法识别的条码");
                    // Unrecognised input is cleared only in external-keyboard mode, so the next
                    // scan starts on an empty field; typed text is left for correction.
                    if (BillViewHelper.booleanFromString("IsExternalKeyboard", false)) {
                        etEditTextInfo.setText("");
                    }
                }

            }
        });

        ivEditTextInfoClear.setOnClickListener(v -> {
            etEditTextInfo.setText("");
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with any code other than RESULT_OK are ignored entirely, and no refresh happens.
        if (resultCode == Activity.RESULT_OK) {

            // The do/while(false) lets branches break out to the shared refresh and SumQty at the
            // end, while branches that return skip it.
            do {
                if(requestCode == 10) {
                    if (data == null)
                        return;

                    int itemIndex = data.getIntExtra("RESULT_ITEM_ID", -1);
                    if (itemIndex < 0 || itemIndex >= Fun_Items.length) {
                        return;
                    }

                    // Option 0 does not change rows here. It builds the default stock text from
                    // AppConfig and asks for confirmation with request code R.id.btn_Option, and
                    // the rows are updated in onDialogButtonClick.
                    if (itemIndex == 0) {

                        String StockName = AppConfig.getString("UserStockFNumber") + "(" + AppConfig.getString("UserStockFName") + ")";
                        // The location number and name are added to the text only when
                        // FIsOpenLocation is "1".
                        if (AppConfig.getString("FIsOpenLocation").equals("1")) {
                            StockName = BillViewHelper.appendLookupValues("UserStockLocFNumber", BillViewHelper.newBuilderConcat(StockName, "仓位为"), "(", "UserStockLocFName", ")");
                        }

                        AlertDialog dialog = new AlertDialog(context,
                                "提示",BillViewHelper.concatThree("你确认要把全部的仓库更改为", StockName, "？"), true, R.id.btn_Option, this);
                        dialog.show();
                        return;
                    }
                    else if (itemIndex == 1) {
                        // Option 1 zeroes the quantity of every row whose material ERP class id is
                        // not "6" and empties listZXD, so packing, pallet or serial numbers merged
                        // earlier can be scanned again.
                        for (int i = 0; i <= list.size() - 1; i++) {
                            if(!list.get(i).getFMaterialId_FErpClsID().equals("6")){
                                list.get(i).setFQty(0.0);
                            }
                            listZXD.clear();
                        }

                    } else if (itemIndex == 2) {
                        // Option 2 advances i only through the index copyQtySum returns, so the
                        // loop depends on that return value moving forward.
                        for (int i = 0; i <= list.size() - 1; ) {
                            i = BillViewHelper.copyQtySum(list.get(i), list.get(i), i, 1);
                        }
                    } else if (itemIndex == 3) {
                        PrintBill();
                        return;
                    }
                    break;
                }
                // Any other request code is treated as a result from an edit or search screen, and
                // the ControlId extra selects what to do.
                Bundle bundle = data.getExtras();
                String controlId = bundle.getString("ControlId");
                if (controlId.equals("SearchWord")) {
                    String search = bundle.getString("result");
                    etEditTextInfo.setText(search);
                    return;
                } else if (controlId.equals("EditmodelEntry")) {
                    // The edited row replaces the row with the same FGuidID; if none matches, the
                    // list is left unchanged.
                    PrdInstockEntry modelEntry = (PrdInstockEntry) bundle.getSerializable("modelEntry");
                    for (int i = 0; i <= list.size() - 1; i++) {
                        if (list.get(i).getFGuidID().equals(modelEntry.getFGuidID())) {
                            //内存地址直接指向修改的值
                            list.set(i, modelEntry);
                            break;
                        }
                    }
                } else if (controlId.equals("EditlistmodelEntry")) {
                    ArrayList<PrdInstockEntry> listModel = (ArrayList<PrdInstockEntry>) bundle.getSerializable("listmodel");
                    int row = 0;
                    // Every row with the FEntryID of the first returned row is removed, walking
                    // backwards so indexes stay valid and row ends at the lowest removed index.
                    // For example, [A(1), B(2), C(2), D(3)] with three returned rows of entry 2
                    // gives row = 1. If nothing matches, row stays 0.
                    for (int i = list.size() - 1; i >= 0; i--) {
                        if (list.get(i).getFEntryID() == listModel.get(0).getFEntryID()) {
                            list.remove(i);
                            row = i;
                        }
                    }
                    // Inserting the returned rows in reverse at the same index keeps their
                    // original order. Continuing the example, Z, Y and X are inserted at 1, giving
                    // [A, X, Y, Z, D].
                    for (int i = listModel.size() - 1; i >= 0; i--) {
                        list.add(row, listModel.get(i));
                    }

                } else {
                    return;
                }

            } while (false);

            // Reached only by the branches that break out of the do/while: menu options 1 and 2,
            // and the two edit results.
            adapter.refresh(list);
            //刷新VIEW
            SumQty();
        }
    }

    /**
     * Recomputes the footer totals from the whole list and colours the text red when the actual
     * total differs from the required total.
     */
    public void SumQty() {
        if (list == null) {
            return;
        }
        BigDecimal sumQty = new BigDecimal(0);
        BigDecimal sumMustQty = new BigDecimal(0);
        HashMap<String, String> entryId = new HashMap<>();
        for (int i = 0; i <= list.size() - 1; i++) {
            // Every row's quantity is added, so split rows of the same entry each count toward the
            // actual total.
            sumQty = sumQty.add(new BigDecimal(BillViewHelper.qtyString(list.get(i))));
            // The required quantity is added only once for each FEntryID. For example, two rows of
            // entry 7 with quantities 3 and 2, where allMustQtyString gives 5 for each, show 应发:5
            // 实发:5 in the main colour.
            if(!entryId.containsKey(list.get(i).getFEntryID()+"")) {
                entryId.put(list.get(i).getFEntryID()+"", list.get(i).getFEntryID()+"");
                sumMustQty = sumMustQty.add(new BigDecimal(BillViewHelper.allMustQtyString(list.get(i))));
            }
        }
        tvSumDesc.setText("应发:" + sumMustQty + " 实发:" + sumQty);
        // compareTo is used instead of equals, so 5 and 5.0 count as equal even though their
        // BigDecimal scales differ.
        if (sumQty.compareTo(sumMustQty) != 0) {
            tvSumDesc.setTextColor(getResources().getColor(R.color.red));
        } else {
            tvSumDesc.setTextColor(getResources().getColor(R.color.main_color));
        }
    }
    /**
     * If setTextAndMatchMaterial returns true, the device only beeps. Otherwise a single entry
     * built from the barcode is merged into the rows, and a failed merge also beeps without
     * refreshing.
     */
    private  void CompareBarCode(BarCodeSetting mode){
        if (BillViewHelper.setTextAndMatchMaterial(etEditTextInfo, "", mode, "")) {
            AppUtils.playSound(this, R.raw.didi);
        } else {

            do {
                SnCheckingBillEntryMerger merger = new SnCheckingBillEntryMerger();
                List listPackingEntry = new ArrayList<>();
                // The merger takes a list of scanned entries, so the one entry is wrapped in a
                // list of one.
                listPackingEntry.add(merger.createEntryFromBarCode(mode));
                if (!merger.mergeEntries(this, list, listPackingEntry)) {
                    AppUtils.playSound(this, R.raw.didi);
                    break;
                }
                adapter.refresh(list);
                //刷新VIEW
                SumQty();

            } while (false);
        }
    }
    /**
     * Packing-list numbers, pallet numbers and serial numbers already merged into the rows; the
     * three loaders check it to refuse repeat scans, and menu option 1 empties it.
     */
    public List<String> listZXD = new ArrayList<>();
    /**
     * Loads packing-list entries by bill number in the background, then on the UI thread refuses a
     * repeat, reports an empty result, or merges the entries into the rows.
     */
    public void LoadZXD(String FBillNo){
        //装箱单
            showProgressDialog("正在加载装箱单信息...");
            runThread("initData", new Runnable() {
                @Override
                public void run() {
                    PackingListTasks.loadPackingEntriesByBillNo(FBillNo, 0, new HttpResponseListener() {
                        @Override
                        public void onHttpResponse(int requestCode, final String json, Exception error) {
                            dismissProgressDialog();
                            // On an empty response the input is cleared on the UI thread, so the
                            // same scan can be retried.
                            if (json == null || json.equals("")) {
                                showShortToast(R.string.net_error);
                                runUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        etEditTextInfo.setText("");
                                    }
                                });
                                return;
                            }
                            final List<PackingEntry> listScanEntry = AppUtils.parseJsonArray(json, PackingEntry.class);
                            runUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    //检验是否重复
                                    Dialog dialog = null;
                                    etEditTextInfo.setText("");
                                    // A bill number already in listZXD produces a "repeat scan"
                                    // error dialog, and nothing is merged.
                                    for (int i = 0;i <= listZXD.size()-1;i++) {
                                        String FBill = listZXD.get(i);
                                        if(FBill.equals(FBillNo)) {
                                            dialog = new AlertDialog(getActivity(),
                                                    "错误提示", BillViewHelper.appendTwoStrings(BillViewHelper.newBuilderFrom("装箱单"),
                                                    FBillNo, "重复扫描！"), false, 165,PrdMoPrintSubListActivity.this);
                                            break;
                                        }
                                    }
                                    if(dialog == null){
                                        if(listScanEntry == null ||listScanEntry.size() == 0){
                                            //提示无数据
                                            dialog = new AlertDialog(getActivity(),
                                                    "错误提示", BillViewHelper.newBuilderFrom("没有找到装箱单").append(
                                                    FBillNo).toString(), false, 165, PrdMoPrintSubListActivity.this);
                                        }else {
                                            //无重复 回写listitem的值
                                            AlertingBillEntryMerger merger = new AlertingBillEntryMerger();
                                            // The number is recorded only when the merge succeeds,
                                            // so a failed merge can be retried by scanning again.
                                            if (merger.mergeEntriesDefault(
                                                    PrdMoPrintSubListActivity.this, list, listScanEntry)
                                            ) {
                                            listZXD.add(FBillNo);
                                            adapter.refresh(list);
                                            //刷新VIEW
                                            SumQty();
                                            }
                                        // The merge path returns here, so dialog.show below runs
                                        // only for the repeat or no-data dialogs.
                                        return;
                                    }

                                    }

                                    dialog.show();
                                }

                            });

                        }
                    });
                }
            });

    }

    /**
     * Handles a decoded FPS barcode: an unsuccessful decode beeps, box type "H" (any case) traces
     * its serial number and merges the result, and any other box type beeps.
     */
    public  void LoadFSN(FPSBarCode model){
        etEditTextInfo.setText("");
        if (!model.isSuccess()) {
            AppUtils.playSound(PrdMoPrintSubListActivity.this, R.raw.didi);
            return;
        }
        //获取FSN
        if (model.getFBoxType().toUpperCase().equals("H")) {
            // The serial number is captured before the background call because the callbacks read
            // it later as the key for listZXD.
            String FSN = model.getFSN();
            showProgressDialog("正在加载信息...");
            runThread("initData", new Runnable() {
                @Override
                public void run() {
                    TraceHelper.startTrace(FSN, 0, new HttpResponseListener() {
                                @Override
                                public void onHttpResponse(int requestCode, final String json, Exception error) {
                                    dismissProgressDialog();
                                    if (json == null || json.equals("")) {
                                        showShortToast(R.string.net_error);
                                        return;
                                    }
                                    final List<PackingEntry> listScanEntry = AppUtils.parseJsonArray(json, PackingEntry.class);
                                    runUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            //检验是否重复
                                            Dialog dialog = null;
                                            etEditTextInfo.setText("");
                                            for (int i = 0;i <= listZXD.size()-1;i++) {
                                                String FBill = listZXD.get(i);
                                                // Serial numbers share listZXD with packing and
                                                // pallet numbers, so any scanned key that equals an
                                                // earlier one is refused as a repeat.
                                                if(FBill.equals(FSN)) {
                                                    dialog = new AlertDialog(getActivity(),
                                                            "错误提示", BillViewHelper.appendTwoStrings(BillViewHelper.newBuilderFrom(""),
                                                            FSN, "重复扫描！"), false, 165,PrdMoPrintSubListActivity.this);
                                                    break;
                                                }
                                            }
                                            if(dialog == null){
                                                if(listScanEntry == null ||listScanEntry.size() == 0){
                                                    //提示无数据
                                                    dialog = new AlertDialog(getActivity(),
                                                            "错误提示", BillViewHelper.newBuilderFrom("没有找到").append(
                                                            FSN).toString(), false, 165, PrdMoPrintSubListActivity.this);
                                                }else {
                                                    //无重复 回写listitem的值
                                                    AlertingBillEntryMerger merger = new AlertingBillEntryMerger();
                                                    if (merger.mergeEntriesDefault(
                                                            PrdMoPrintSubListActivity.this, list, listScanEntry)
                                                    ) {
                                                        listZXD.add(FSN);
                                                        adapter.refresh(list);
                                                        //刷新VIEW
                                                        SumQty();
                                                    }
                                                    // As in LoadZXD, returning here skips dialog.show on
                                                    // the merge path, whether or not the merge
                                                    // succeeded.
                                                    return;
                                                }
                                            }

                                            dialog.show();
                                        }

                                    });

                                }
                            }
                    );
                }
            });
        } else {
            AppUtils.playSound(PrdMoPrintSubListActivity.this, R.raw.didi);
        }
    }

    /**
     * Loads pallet entries by bill number, following the same repeat check and no-data handling as
     * LoadZXD, with pallet wording in the messages.
     */
    public void LoadZBD(String FBillNo) {
        showProgressDialog("正在加载栈板单信息...");
        runThread("initData", new Runnable() {
            @Override
            public void run() {
                PalletLauncher.startPalletLoad(FBillNo, 0,  new HttpResponseListener() {
                    @Override
                    public void onHttpResponse(int requestCode, final String json, Exception error) {
                        dismissProgressDialog();
                        if (json == null || json.equals("")) {
                            showShortToast(R.string.net_error);
                            runUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    etEditTextInfo.setText("");
                                }
                            });
                            return;
                        }
                        final List<PackingEntry> listPackingEntry = AppUtils.parseJsonArray(json, PackingEntry.class);
                        runUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //检验是否重复
                                Dialog dialog = null;
                                etEditTextInfo.setText("");
                                for (int i = 0;i <= listZXD.size()-1;i++) {
                                    String FBill = listZXD.get(i);
                                    if(FBill.equals(FBillNo)) {
                                        dialog = new AlertDialog(getActivity(),
                                                "错误提示", BillViewHelper.appendTwoStrings(BillViewHelper.newBuilderFrom("栈板单"),
                                                FBillNo, "重复扫描！"), false, 165,PrdMoPrintSubListActivity.this);
                                        break;
                                    }
                                }
                                if(dialog == null){
                                    if(listPackingEntry == null ||listPackingEntry.size() == 0){
                                        //提示无数据
                                        dialog = new AlertDialog(getActivity(),
                                                "错误提示", BillViewHelper.newBuilderFrom("没有找到栈板单").append(
                                                FBillNo).toString(), false, 165, PrdMoPrintSubListActivity.this);
                                    }else {
                                        //无重复 回写listitem的值
                                        AlertingBillEntryMerger merger = new AlertingBillEntryMerger();
                                        // Unlike the packing and serial loaders, this merge calls
                                        // mergeEntries with both extra flags set to true instead
                                        // of mergeEntriesDefault.
                                        if (merger.mergeEntries(
                                                PrdMoPrintSubListActivity.this, list, listPackingEntry, true, true)
                                        ) {
                                            listZXD.add(FBillNo);
                                            adapter.refresh(list);
                                            //刷新VIEW
                                            SumQty();
                                        }
                                        return;

                                    }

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
    public void setList(List<PrdInstockEntry> list) {
        // The provider builds the card adapter the first time and refreshes it with the new rows
        // after that; SumQty then brings the footer in line with the loaded list.
        setList(new AdapterProvider<PrdInstockEntryPrintCardAdapter>() {

            @Override
            public PrdInstockEntryPrintCardAdapter createAdapter() {
                return new PrdInstockEntryPrintCardAdapter(context);
            }

            @Override
            public void refreshAdapter() {
                adapter.refresh(list);
            }
        });
        SumQty();
    }

    @Override
    public void onDialogButtonClick(int requestCode, boolean isPositive) {
        // Any negative answer only clears the input, whichever dialog it came from.
        if (!isPositive) {
            etEditTextInfo.setText("");
            return;
        }
        // Confirmed submit: the edited bill is returned to the caller with ControlId "EditBill",
        // and this screen closes.
        if (4 == requestCode) {
            Intent intent = BillViewHelper.emptyIntentFrom(this);
            Bundle bundle = new Bundle();
            bundle.putString("ControlId", "EditBill");
            intent.putExtras(bundle);
            getActivity().setResult(Activity.RESULT_OK, intent);
            onBackPressed();

        } else if (R.id.btn_Option == requestCode) {
            // Nothing changes unless a default stock id is configured and non-zero.
            if (AppConfig.getLong("UserStockFId") == null || AppConfig.getLong("UserStockFId") == 0) {
                showShortToast(R.string.not_default_stock_error);
                return;
            }
            //默认仓库
            for (int i = 0; i <= list.size() - 1; i++) {
                BillViewHelper.setStockIdFromText("UserStockFId", list.get(i));
                list.get(i).setFStockId_FNumber(AppConfig.getString("UserStockFNumber"));
                // The default location fields are copied only when setStockIdNameAndMatch returns
                // true; otherwise the location fields are reset to 0 and empty and FIsOpenLocation
                // is set to false.
                if (BillViewHelper.setStockIdNameAndMatch("UserStockFName", list.get(i), "FIsOpenLocation", "1") == true) {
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
                // For rows whose material ERP class id is "6", the stock and location fields are
                // cleared after being set, so these rows end up with no stock.
                if (list.get(i).getFMaterialId_FErpClsID().equals("6")) {
                    list.get(i).setFStockId(0L);
                    list.get(i).setFStockId_FNumber("");
                    list.get(i).setFStockId_FName("");
                    list.get(i).setFStockLocId(0L);
                    list.get(i).setFStockLocId_FNumber("");
                    list.get(i).setFStockLocId_FName("");
                    list.get(i).setFIsOpenLocation(false);
                }
            }
            adapter.refresh(list);
            //刷新VIEW
        } else if (20 == requestCode) {
            // Applies the scanned stock from modelStockSetting to every row. The location is
            // copied only when its id is above 0; otherwise it is cleared. Rows of class "6" are
            // emptied as in the default-stock branch.
            for (int i = 0; i <= list.size() - 1; i++) {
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
                if (list.get(i).getFMaterialId_FErpClsID().equals("6")) {
                    list.get(i).setFStockId(0L);
                    list.get(i).setFStockId_FNumber("");
                    list.get(i).setFStockId_FName("");
                    list.get(i).setFStockLocId(0L);
                    list.get(i).setFStockLocId_FNumber("");
                    list.get(i).setFStockLocId_FName("");
                    list.get(i).setFIsOpenLocation(false);
                }
            }
            adapter.refresh(list);
            // The stock barcode is cleared only after it has been applied, so the input is ready
            // for the next scan.
            etEditTextInfo.setText("");
        }
    }

    //直接打印
    public void PrintBill(){
        // Stays true only if every row's label prints; a single toast reports any failure.
        Boolean flag = true;
        for (int i = 0; i <= list.size() - 1; i++) {
            // The print call comes before && flag, so every remaining row is still printed after a
            // failure instead of being skipped by short-circuiting.
            flag = LabelPrinter.printInstockLabel(list.get(i)) && flag;
        }
        if (!flag) {
            showShortToast("打印失败:该设备不支持打印！");
        }
    }
}
