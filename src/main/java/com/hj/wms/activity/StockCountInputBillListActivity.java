/*
 * Shows the entries of one stock-count bill, lets the user add counted quantities by scanning
 * labels, and submits the bill. The bill header arrives as the "model" intent extra; initData
 * fetches its entries on a background thread and hands them to onLoadSucceed on the UI thread.
 * Scanned or typed text goes through the text watcher to CompareBarCode, which changes the shared
 * list and calls SumQty to redraw the totals. Row buttons and menu choices either open child
 * screens, whose results come back through onActivityResult, or open confirmation dialogs that
 * onDialogButtonClick dispatches by dialog id. EditmodelEntry carries the clicked row from a
 * button click to its later copy or delete confirmation.
 */
package com.hj.wms.activity;

import cn.bertsir.zbar.QrManager;
import zuo.biao.library.base.BaseListActivity;
import zuo.biao.library.base.BaseView;
import app.callback.AdapterProvider;
import app.callback.DragListener;
import app.callback.HttpResponseListener;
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
import android.widget.ListView;
import android.widget.TextView;


import app.json.AppUtils;
import app.task.StockCountLauncher;
import app.adapter.StockCountInputEntryItemAdapter;
import app.barcode.BarCodeHelper;
import app.barcode.LabelPrinter;

import app.bill.helper.BillViewHelper;

import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.model.BarCodeSetting;
import com.hj.wms.model.StockCountInput;
import com.hj.wms.model.StockCountInputEntry;
import com.hj.wms.model.WebServiceOptResult;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


public class StockCountInputBillListActivity extends BaseListActivity<StockCountInputEntry, ListView, StockCountInputEntryItemAdapter> implements DragListener, AlertDialog.OnDialogButtonClickListener {

    /**
     * The order matters: the index the bottom menu returns as RESULT_ITEM_ID picks case 0 (zero
     * every quantity) or case 1 (fill quantities) in onActivityResult.
     */
    public static final String[] Fun_Items = {"清空并扫描录入", "填充数量"};

    public TextView tvSumFMustQty, tvSumFQty;
    public EditText etEditTextInfo;
    public View ivEditTextInfoClear;
    /**
     * Trimmed current text of the input field, updated on every change; here it only decides
     * whether the clear button is shown.
     */
    public String inputedString;

    /**
     * Bill header: its FID selects the entries to load, its FStockOrgId_FNumber goes to the pick
     * screen, and the whole object is sent as JSON on submit.
     */
    public StockCountInput model = null;

    public int range = 0;

    /**
     * Stores the bill under the key "model", the same key initData reads back, so the two keys
     * must stay in step.
     */
    public static Intent createIntent(Context context, StockCountInput input) {
        return BillViewHelper.newIntentWithSerializable(context, StockCountInputBillListActivity.class, "model", input);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_bill_list, this);
        // initView must run before initEvent, because initEvent attaches listeners to the views
        // initView looks up.
        initView();
        initData();
        initEvent();
        onRefresh();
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
    public void initData() {
        super.initData();

        intent = getIntent();
        model = (StockCountInput) intent.getSerializableExtra("model");

        tvBaseTitle.setText("物料盘点表");

        // The query runs off the main thread; the parsed rows are posted back with runUiThread,
        // because the list and adapter may only be touched on the UI thread.
        runThread("initData", new Runnable() { // 启动后台任务
            @Override
            public void run() {
                StockCountLauncher.queryStockCounts("" + model.getFID(), 0, new HttpResponseListener() {
                    @Override
                    public void onHttpResponse(int requestId, String resultJson, Exception error) {
                        if (resultJson == null || resultJson.equals("")) {
                            showShortToast(R.string.net_error);
                        }
                        final List<StockCountInputEntry> list = AppUtils.parseJsonArray(resultJson, StockCountInputEntry.class);

                        runUiThread(new Runnable() { // 线程间通信
                            @Override
                            public void run() {
                                // Closes the progress dialog that getListAsync opened, then hands
                                // the rows to the base list as page 1.
                                dismissProgressDialog();

                                onLoadSucceed(1, list); // 数据加载结束
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void initEvent() {

        findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult result) {
                        // In external-keyboard mode the watcher waits for text ending in NEWLINE,
                        // so a camera scan gets one appended to be treated as finished input.
                        etEditTextInfo.setText(result.getContent() + (BillViewHelper.booleanFromString("IsExternalKeyboard", false) ? BarCodeHelper.NEWLINE : ""));
                    }
                });
            }
        });

        findViewById(R.id.btn_Option).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Request code 10 routes the menu result to the Fun_Items branch of
                // onActivityResult.
                BillViewHelper.showBottomMenu(context, Fun_Items, "INTENT_TITLE", "功能选项", StockCountInputBillListActivity.this, 10, false);
            }
        });

        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog id R.id.btn_submit makes an OK press run SubmitBill in
                // onDialogButtonClick.
                new AlertDialog(context, "提示", "你确认要提交表单吗？", true, R.id.btn_submit, StockCountInputBillListActivity.this).show();
            }
        });

        etEditTextInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                inputedString = StringUtils.getTrimmedString(s);
                ivEditTextInfoClear.setVisibility(StringUtils.isNotEmpty(inputedString, true) ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // Clearing the field with setText("") fires this watcher again; the early return
                // stops that empty text from being parsed.
                if (text.equals("")) {
                    return;
                }

                // An external keyboard sends the code one character at a time, so parsing waits
                // for the trailing NEWLINE and then keeps only the first line; without one, each
                // change is parsed at once.
                boolean externalKeyboard = BillViewHelper.booleanFromString("IsExternalKeyboard", false);
                if (externalKeyboard) {
                    if (!text.endsWith(BarCodeHelper.NEWLINE)) {
                        return;
                    }
                    text = BarCodeHelper.firstLine(text);
                }

                // Only labels starting with "(" are parsed. Anything else shows a toast and, with
                // an external keyboard, is cleared.
                if (text.startsWith("(")) {

                    // CompareBarCode clears the field when it finishes, which re-enters this
                    // watcher with empty text and stops at the early return.
                    BarCodeSetting m = BarCodeHelper.parseBarCode(text);
                    CompareBarCode(m);
                } else {
                    showShortToast("无法识别的条码");
                    if (BillViewHelper.booleanFromString("IsExternalKeyboard", false)) {
                        etEditTextInfo.setText("");
                    }
                }
            }
        });

        // 给清除按钮注册一个事件
        ivEditTextInfoClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etEditTextInfo.setText("");
            }
        });
    }

    /**
     * Adds one scan to the first row that matches the parsed label, moves that row to the top and
     * refreshes the totals. An empty material number only beeps and returns; the scanned text
     * stays in the field unless an external keyboard is used.
     */
    private void CompareBarCode(BarCodeSetting m) {

        if (m.getFMaterialId_FNumber().equals("")) {
            AppUtils.playSound(this, R.raw.didi);
            if (BillViewHelper.booleanFromString("IsExternalKeyboard", false)) {
                etEditTextInfo.setText("");
            }
            return;
        }

        // matchIndex stays -1 when no row matches; matched outlives the loop so the beep below can
        // be decided after it ends.
        int matchIndex = -1;
        boolean matched = false;
        for (int i = 0; i <= list.size() - 1; i++) {
            StockCountInputEntry item = list.get(i);

            // The branches try the strictest test that both the row and the label allow. Material
            // number must always be equal; lot, produce date and aux property are compared only
            // where both sides have them, tried in this order: all three, lot+aux, date+aux,
            // date+lot, aux, lot, date, none. Example: row lot "L1", no date, aux 5; label lot
            // "L1", with a date, aux 5. The first branch fails on the row's empty date, so the
            // second compares material, lot and aux and ignores the date.
            if (!item.getFLot_Text().equals("")
                    && !m.getFLot_Text().equals("")
                    && !item.getFProduceDate().equals("")
                    && !m.getFProduceDate().equals("")
                    && item.getFAuxPropId() > 0
                    && m.getFAuxPropId() > 0) {

                if (item
                        .getFMaterialId_FNumber()
                        .equals(m.getFMaterialId_FNumber())
                        && (item.getFLot_Text().equals(m.getFLot_Text()))
                        && (item.getFProduceDate().equals(m
                        .getFProduceDate()))
                        && item.getFAuxPropId() == m.getFAuxPropId()) {
                    matched = true;
                }
            } else if (!item.getFLot_Text().equals("")
                    && !m.getFLot_Text().equals("")
                    && item.getFAuxPropId() > 0 && m.getFAuxPropId() > 0) {
                if (item
                        .getFMaterialId_FNumber()
                        .equals(m.getFMaterialId_FNumber())
                        && (item.getFLot_Text().equals(m.getFLot_Text()))
                        && item.getFAuxPropId() == m.getFAuxPropId()) {
                    matched = true;
                }
            } else if (!item.getFProduceDate().equals("")
                    && !m.getFProduceDate().equals("")
                    && item.getFAuxPropId() > 0 && m.getFAuxPropId() > 0) {
                if (item
                        .getFMaterialId_FNumber()
                        .equals(m.getFMaterialId_FNumber())
                        && (item.getFProduceDate()
                        .equals(m.getFProduceDate()))
                        && item.getFAuxPropId() == m.getFAuxPropId()) {
                    matched = true;
                }
            } else if (!item.getFProduceDate().equals("")
                    && !m.getFProduceDate().equals("")
                    && !item.getFLot_Text().equals("")
                    && !m.getFLot_Text().equals("")) {
                if (item
                        .getFMaterialId_FNumber()
                        .equals(m.getFMaterialId_FNumber())
                        && (item.getFProduceDate()
                        .equals(m.getFProduceDate()))
                        && (item.getFLot_Text().equals(m.getFLot_Text()))) {
                    matched = true;
                }
            } else if (item.getFAuxPropId() > 0 && m.getFAuxPropId() > 0) {
                if (item
                        .getFMaterialId_FNumber()
                        .equals(m.getFMaterialId_FNumber())
                        && item.getFAuxPropId() == m.getFAuxPropId()) {
                    matched = true;
                }
            } else if (!item.getFLot_Text().equals("")
                    && !m.getFLot_Text().equals("")) {
                if (item
                        .getFMaterialId_FNumber()
                        .equals(m.getFMaterialId_FNumber())
                        && (item.getFLot_Text().equals(m.getFLot_Text()))) {
                    matched = true;
                }
            } else if (!item.getFProduceDate().equals("")
                    && !m.getFProduceDate().equals("")) {
                if (item
                        .getFMaterialId_FNumber()
                        .equals(m.getFMaterialId_FNumber())
                        && (item.getFProduceDate()
                        .equals(m.getFProduceDate()))) {
                    matched = true;
                }
            } else {
                if (item
                        .getFMaterialId_FNumber()
                        .equals(m.getFMaterialId_FNumber())) {
                    matched = true;
                }
            }

            if (matched) {
                // A packing quantity of 1 or less counts as 1, so the row gains label FQty times
                // packs. Example: FQty 2 with packing 6 adds 12; with packing 0 it adds 2.
                double q = m.getFPackingQty();
                if (q <= 1) {
                    q = 1;
                }
                double FRealQty = item.getFQty();
                item.setFQty(FRealQty
                        + (m.getFQty() * q));
            }

            if (matched) {
                matchIndex = i;
                break;
            }
        }

        // Moves the matched row to the top so the latest scanned row shows first; a row already at
        // index 0 stays, and -1 (no match) is skipped.
        if (matchIndex > 0) {
            try {
                list.add(0, list.remove(matchIndex));
            } catch (Exception e) {
            }
        }

        // A label that matches no row only beeps; no quantity is added and no new row is created.
        if (!matched) {
            AppUtils.playSound(this, R.raw.didi);
        }

        // Clearing the field readies it for the next scan; the watcher ignores the empty text this
        // produces.
        etEditTextInfo.setText("");

        adapter.refresh(list);

        SumQty();
    }

    /**
     * Supplies the adapter factory. Every row-button click first stores its row in EditmodelEntry,
     * which the copy and delete confirmations read later in onDialogButtonClick. The totals are
     * then recalculated for the new list.
     */
    @Override
    public void setList(List<StockCountInputEntry> list) {
        setList(new AdapterProvider<StockCountInputEntryItemAdapter>() {
            @Override
            public StockCountInputEntryItemAdapter createAdapter() {
                StockCountInputEntryItemAdapter adp = new StockCountInputEntryItemAdapter(context);
                adp.onViewClickListener = new BaseView.OnViewClickListener() {
                    @Override
                    public void onViewClick(BaseView item, View v) {
                        EditmodelEntry = (StockCountInputEntry) item.data;
                        switch (v.getId()) {
                            case R.id.btn_edit:
                                // Results from request code 2 come back to the non-menu branch of
                                // onActivityResult, which dispatches on the ControlId extra.
                                toActivity(StockCountInputBillEditActivity.createIntent(context, EditmodelEntry), 2);
                                break;
                            case R.id.btn_pick:
                                // Gathers every row with the clicked row's FEntryID for the pick
                                // screen; an "EditlistmodelEntry" result later replaces that whole
                                // group.
                                ArrayList<StockCountInputEntry> listmodel = new ArrayList<StockCountInputEntry>();

                                for (int i = 0; i <= list.size() - 1; i++) {
                                    if (((StockCountInputEntry) list.get(i))
                                            .getFEntryID() == EditmodelEntry.getFEntryID()) {

                                        listmodel.add(list.get(i));
                                    }
                                }

                                toActivity(InventoryPickListActivity.createIntent(context, listmodel, model.getFStockOrgId_FNumber()), 2);
                                break;
                            case R.id.btn_copy:
                                // Only asks for confirmation; the copy itself is made in
                                // onDialogButtonClick under the R.id.btn_copy dialog id.
                                new AlertDialog(context, "提示", "你确认要复制当前行吗？", true, R.id.btn_copy, StockCountInputBillListActivity.this).show();
                                break;
                            case R.id.btn_print:
                                // A false return from the printer helper is reported as the device
                                // being unable to print.
                                if (!LabelPrinter.printBillLabel(
                                        EditmodelEntry)) {
                                    showShortToast("打印失败:该设备不支持打印！");
                                }
                                break;
                            case R.id.btn_delete:
                                new AlertDialog(context, "提示", "你确认要删除当前行吗？", true, R.id.btn_delete, StockCountInputBillListActivity.this).show();
                                break;
                            default:
                                break;
                        }
                    }
                };
                return adp;
            }

            @Override
            public void refreshAdapter() {
                adapter.refresh(list);
            }
        });
        SumQty();
    }

    /**
     * Row whose button was clicked last; copy and delete find their target in the list by this
     * row's FGuidID.
     */
    public StockCountInputEntry EditmodelEntry = null;

    @Override
    public void getListAsync(final int page) {
        // Only opens the progress dialog; the rows are loaded by initData, whose response callback
        // closes it.
        showProgressDialog(R.string.loading);
    }

    public void onReturnClick(View view) {
        // Dialog id 4 makes OK return RESULT_OK with ControlId "EditBill" and leave the screen.
        new AlertDialog(context, "提示", "你确认不提交直接退出？", true, 4, StockCountInputBillListActivity.this).show();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            new AlertDialog(context, "提示", "你确认不提交直接退出？", true, 4, StockCountInputBillListActivity.this).show();
            // Returning true stops the back key from closing the screen directly; the OK path of
            // the confirmation calls onBackPressed itself.
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        if (position >= 0) {
            // This local model shadows the bill-header field of the same name; it is the tapped
            // row, sent to the edit screen.
            StockCountInputEntry model = adapter.list.get(position);
            toActivity(StockCountInputBillEditActivity.createIntent(context, model), 2);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {

        // The long press is consumed and does nothing.
        return true;
    }

    @Override
    public void onDragBottom(boolean atBottom) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Request code 10 is the bottom menu; a null result or an index outside Fun_Items is
            // ignored.
            if ((requestCode == 10)) {
                if (data == null)
                    return;

                int index = data.getIntExtra("RESULT_ITEM_ID", -1);
                if (index < 0 || index >= Fun_Items.length)
                    return;

                switch (index) {
                    case 0:
                        // "Clear and scan" sets every row's counted quantity to 0 so scanning
                        // starts from nothing.
                        for (int i = 0; i <= list.size() - 1; i++) {
                            list.get(i).setFQty(0d);
                        }
                        break;
                    case 1:
                        // the helper returns the next index
                        for (int i = 0; i <= list.size() - 1; ) {
                            StockCountInputEntry item = (StockCountInputEntry) list
                                    .get(i);
                            i = BillViewHelper.copyQtySum(item,
                                    item, i, 1);
                        }
                        break;
                    default:
                        // Returning here also skips the refresh and total update below.
                        return;
                }
            } else {
                // Every other request code is dispatched on the ControlId string put into the
                // result bundle by the child screen.
                Bundle bundle = data.getExtras();
                String controlId = bundle.getString("ControlId");
                if (controlId.equals("SearchWord")) {
                    String searchWord = bundle.getString("result");
                    // Putting the search word into the field runs it through the same watcher as a
                    // scan.
                    etEditTextInfo.setText(searchWord);
                    return;
                } else if (controlId.equals("EditmodelEntry")) {
                    StockCountInputEntry modelEntry = (StockCountInputEntry) bundle.getSerializable("modelEntry");
                    for (int i = 0; i <= list.size() - 1; i++) {
                        // The edited row returned by the edit screen replaces the first row with
                        // the same FGuidID; if none matches, the list is unchanged.
                        if (list.get(i).getFGuidID().equals(modelEntry.getFGuidID())) {
                            list.set(i, modelEntry);
                            break;
                        }
                    }
                } else if (controlId.equals("EditlistmodelEntry")) {
                    ArrayList<StockCountInputEntry> listmodel = (ArrayList<StockCountInputEntry>) bundle.getSerializable("listmodel");
                    int insertAt = 0;
                    // Walks backwards so removals do not shift the indices still to be checked. insertAt
                    // ends as the lowest removed index, or 0 if nothing matched.
                    for (int i = list.size() - 1; i >= 0; i--) {
                        // Rows are matched on the FEntryID of listmodel's first row, so the pick
                        // screen must return at least one row.
                        if (list.get(i).getFEntryID() == listmodel.get(0).getFEntryID()) {
                            list.remove(i);
                            insertAt = i;
                        }

                    }

                    // Inserting in reverse at one index keeps listmodel's order. For example, rows
                    // A, B, C at insertAt end up as A, B, C.
                    for (int i = listmodel.size() - 1; i >= 0; i--) {
                        list.add(insertAt, listmodel.get(i));
                    }

                } else {
                    return;
                }
            }

            // Reached by the menu actions and by both edit results; redraws the list and the
            // totals.
            adapter.refresh(list);

            SumQty();
        }
    }

    @Override
    public void onDialogButtonClick(int dialogId, boolean clickOk) {

        // Any Cancel clears the input field, including the exit and copy confirmations.
        if (!clickOk) {
            //确认取消
            etEditTextInfo.setText("");
            return;
        }

        // Dialog id 165, used for a failed submit, matches no case, so OK on it only closes the
        // dialog.
        switch (dialogId) {
            case 4:
                Intent intent = BillViewHelper.emptyIntentFrom(this);
                Bundle bundle = new Bundle();
                bundle.putString("ControlId", "EditBill");
                intent.putExtras(bundle);
                getActivity().setResult(RESULT_OK, intent);
                onBackPressed();

                break;
            case R.id.btn_Option:
                // Applies the user's default stock to every row; the location fields are filled
                // and FIsOpenLocation set true only when the helper reports a match, otherwise the
                // flag is cleared.
                for (int i = 0; i <= list.size() - 1; i++) {
                    BillViewHelper.setStockIdFromText("UserStockFId", list.get(i));
                    // 仓库
                    list.get(i).setFStockId_FNumber(
                            AppConfig.getString("UserStockFNumber"));
                    if (BillViewHelper.setStockIdNameAndMatch("UserStockFName", list.get(i), "FIsOpenLocation", "1")) {
                        // 仓位ID
                        list.get(i).setFStockLocId(Integer
                                .parseInt(""
                                        + AppConfig
                                        .getLong("UserStockLocFId")));
                        // 仓位
                        list.get(i).setFStockLocId_FNumber(AppConfig.getString("UserStockLocFNumber"));
                        list.get(i).setFStockLocId_FName(AppConfig.getString("UserStockLocFName"));
                        list.get(i).setFIsOpenLocation(true);
                    } else {
                        list.get(i).setFIsOpenLocation(false);
                    }

                }

                adapter.refresh(list);
                break;

            case R.id.btn_submit:
                SubmitBill();
                break;

            case R.id.btn_copy:

                // If no row has the clicked FGuidID, the index stays 0 and the copy lands at
                // position 1.
                int locationindex = 0;

                for (int i = 0; i <= list.size() - 1; i++) {
                    if (list.get(i).getFGuidID().equals(EditmodelEntry.getFGuidID())) {
                        locationindex = i;
                        break;
                    }

                }
                // The copy is inserted right after the original so the two rows sit together.
                StockCountInputEntry copy = AppUtils.copyEntryAsNewRow(EditmodelEntry);

                list.add(locationindex + 1, copy);

                adapter.refresh(list);

                SumQty();
                break;

            case R.id.btn_delete:
                // Removes only the first row with the clicked row's FGuidID.
                for (int i = 0; i <= list.size() - 1; i++) {
                    if (list.get(i).getFGuidID().equals(EditmodelEntry.getFGuidID())) {
                        list.remove(i);
                        break;
                    }

                }
                adapter.refresh(list);

                SumQty();
                break;
        }

    }

    public void SubmitBill() {

        // Only rows with a counted quantity above 0 are sent; rows at 0 or below are left out.
        List<StockCountInputEntry> positiveEntries = new ArrayList<StockCountInputEntry>();

        for (int i = 0; i <= list.size() - 1; i++) {
            if (list.get(i).getFQty() > 0) {
                positiveEntries.add(list.get(i));
            }
        }

        // With nothing counted the bill is not sent and no progress dialog is shown.
        if (positiveEntries.size() == 0) {
            showShortToast("没有物料可以保存!");
            return;
        }

        showProgressDialog(R.string.sumbiting);

        // Both JSON strings are built on the UI thread before the background task starts, so later
        // edits to the list do not change what is sent.
        final String modelJson = AppUtils.toJsonString(model);
        final String modelEntryJson = AppUtils.toJsonString(positiveEntries);

        runThread("initData", new Runnable() { // 启动后台任务
            @Override
            public void run() {
                StockCountLauncher.submitStockCount(modelJson, modelEntryJson, 0, new HttpResponseListener() {

                    @Override
                    public void onHttpResponse(int requestId, String resultJson, Exception error) {
                        // The progress dialog is closed before the empty-response check, so it
                        // closes on a network error as well.
                        dismissProgressDialog();
                        if (resultJson == null || resultJson.equals("")) {
                            showShortToast(R.string.net_error);
                            return;
                        }
                        WebServiceOptResult optResult = AppUtils.parseJsonObject(resultJson, WebServiceOptResult.class);

                        final WebServiceOptResult ret = optResult;
                        runUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Success uses dialog id 4, so OK leaves the screen with the
                                // "EditBill" result; failure uses an id with no action, leaving
                                // the user on the bill.
                                if (ret.getSuccess()) {
                                    new AlertDialog(StockCountInputBillListActivity.this, "提示", ret.getResult(), false, 4, StockCountInputBillListActivity.this).show();
                                } else {
                                    new AlertDialog(StockCountInputBillListActivity.this, "错误提示", ret.getResult(), false, 165, StockCountInputBillListActivity.this).show();
                                }
                            }
                        });
                    }
                });
            }
        });
    }


    /**
     * Recomputes both totals from the whole list; it returns early when no list has been loaded
     * yet.
     */
    public void SumQty() {
        if (list == null) {
            return;
        }

        BigDecimal sumFQty = new BigDecimal(0);

        BigDecimal sumFLockStockQty = new BigDecimal(0);
        // Tracks FEntryID values already seen so each entry's book quantity is added once, even
        // when copies or pick rows share that entry.
        Map<String, String> FEntryID = new HashMap<String, String>();

        for (int i = 0; i <= list.size() -1; i++) {

            // Quantities go through strings into BigDecimal so the sums avoid binary rounding from
            // adding doubles.
            sumFQty = sumFQty.add(new BigDecimal(BillViewHelper.qtyString(list.get(i))));
            if (!FEntryID.containsKey("" + list.get(i).getFEntryID())) {
                FEntryID.put(
                        "" + list.get(i).getFEntryID(),
                        ""
                                + list.get(i).getFEntryID());

                // Example: rows (entry 7, book 10, counted 4), (entry 7, book 10, counted 6),
                // (entry 8, book 5, counted 5) give counted 15 and book 10 + 5 = 15.
                sumFLockStockQty = sumFLockStockQty
                        .add(new BigDecimal(Double.toString(list.get(i).getFMustQty())));
            }

        }

        BillViewHelper.setConcatText("账存数量:", sumFLockStockQty,
                tvSumFMustQty);
        BillViewHelper.setConcatText("盘点数量:", sumFQty,
                tvSumFQty);
    }
}
