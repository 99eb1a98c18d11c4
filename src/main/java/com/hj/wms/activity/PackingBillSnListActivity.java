/*
 * Builds a packing bill on an Android list screen from scanned or typed barcodes, then submits it
 * and can print a label for the new bill. Text in the input box goes through the TextWatcher to
 * BarCodeHelper.parseBarCode, then to CompareBarCode, which merges the parsed row into the
 * inherited list and refreshes the adapter and the SumQty total. Rows can also arrive through the
 * "modelEntry" intent extra, which initData adds to the static listEntry so that they outlive a
 * single instance of the screen. Every confirmation dialog reports back through
 * onDialogButtonClick, which routes on its request code, and sub-screen results are handled in
 * onActivityResult.
 */
package com.hj.wms.activity;
import app.task.PackingListTasks;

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
import app.adapter.PackingEntryItemAdapter;
import app.barcode.BarCodeHelper;
import app.barcode.SnCheckingBillEntryMerger;
import app.barcode.LabelPrinter;


import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.model.BarCodeSetting;
import com.hj.wms.model.BillEntryModel;
import com.hj.wms.model.Packing;
import com.hj.wms.model.PackingEntry;
import com.hj.wms.model.PrintModel;
import com.hj.wms.model.PrintType;
import com.hj.wms.model.WebServiceOptResult;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;


/**
 * A list screen of PackingEntry rows. It also acts as the drag listener and as the dialog-button
 * listener for every AlertDialog it opens.
 */
public class PackingBillSnListActivity extends BaseListActivity<PackingEntry, ListView, PackingEntryItemAdapter>
        implements DragListener, AlertDialog.OnDialogButtonClickListener {

    public EditText etEditTextInfo;
    public View ivEditTextInfoClear;

    /**
     * Trimmed copy of the input text, refreshed on every keystroke by onTextChanged, which uses it
     * to decide whether the clear button shows.
     */
    public String inputedString;
    public TextView tvSumDesc;

    public int range = 0;

    // 所选仓库的对象
    public BarCodeSetting modelStockSetting;

    /**
     * Request code for the "print?" dialog shown after a successful submit, which
     * onDialogButtonClick checks first.
     */
    public static final int REQUEST_TO_PRINT = 33;
    /**
     * Static, so it survives this activity: initData prepends incoming rows and renders it, both
     * exit paths store the current list here, and a successful submit or the "clear" menu item
     * replaces it with an empty list.
     */
    public static ArrayList<PackingEntry> listEntry = new ArrayList<PackingEntry>();
    /**
     * Menu labels whose index comes back as RESULT_ITEM_ID: 0 clears the rows, 1 reprints the last
     * bill.
     */
    public static final String[] Fun_Items = new String[]{"清空明细", "打印上一张"};
    /**
     * Number of the last bill submitted successfully, kept for reprinting; PrintBillNo refuses to
     * print while it is empty.
     */
    public static String FNewBillNo = "";
    /**
     * Sum of FQty over all rows at the moment of the last successful submit; printed as the total
     * quantity on the reprint label.
     */
    public static double FNewAllQty = 0;

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, PackingBillSnListActivity.class);
        return intent;
    }

    /**
     * Puts the entry under the "modelEntry" extra key, which initData reads back.
     */
    public static Intent createIntent(Context context, BillEntryModel modelEntry) {
        return BillViewHelper.newIntentWithSerializable(context, PackingBillSnListActivity.class, "modelEntry", modelEntry);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views, and initEvent attaches listeners
        // to those views, so this order is required.
        setContentView(R.layout.activity_packing_bill_sn_list, this);
        initView();
        initData();
        initEvent();
        onRefresh();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true consumes the long press, so it does nothing.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> av, View v, int position, long id) {
        if (position < 0) {
            return;
        }
        // Opens the row editor with request code 2, which has no case of its own, so its result is
        // handled by the default branch of onActivityResult under ControlId "EditmodelEntry".
        Intent intent = PackingBillEditActivity.createIntent(context, adapter.list.get(position));
        toActivity(intent, 2);

    }


    @Override
    public void getListAsync(final int page) {
        // Only shows the loading dialog; the shown dismissals are in initData's UI callback and in
        // the submit callback.
        showProgressDialog(R.string.loading);
    }

    @Override
    public void initData() {
        super.initData();
        this.intent = getIntent();
        // An incoming row is added only if no row in listEntry with the same material number
        // counts as a duplicate.
        if (intent.getSerializableExtra("modelEntry") != null) {
            BillEntryModel modelEntry = (BillEntryModel) intent.getSerializableExtra("modelEntry");
            // 重复物料列表处理
            boolean hasBillEntry = false;
            for (PackingEntry billMaterial : listEntry) {
                // Same material: if both rows have a lot and a produce date, both must match; else
                // if both have a lot, the lots must match; else if both have a date, the dates
                // must match; else the row is a duplicate only when all four are empty. For
                // example, lot A without a date against lot A with a date falls to the lot-only
                // test and counts as a duplicate, while lot A against a row with no lot and no
                // date matches no branch and is added.
                if (billMaterial.getFMaterialId_FNumber().equals(modelEntry.getFMaterialId_FNumber())) {
                    if (!billMaterial.getFLot_Text().equals("") && !modelEntry.getFLot_Text().equals("") && !billMaterial.getFProduceDate().equals("") && !modelEntry.getFProduceDate().equals("")) {
                        if (billMaterial.getFLot_Text().equals(modelEntry.getFLot_Text()) && billMaterial.getFProduceDate().equals(modelEntry.getFProduceDate())){
                            hasBillEntry = true;
                        }
                    } else if (!billMaterial.getFLot_Text().equals("") && !modelEntry.getFLot_Text().equals("")) {
                        if (billMaterial.getFLot_Text().equals(modelEntry.getFLot_Text())){
                            hasBillEntry = true;
                        }
                    } else if (!billMaterial.getFProduceDate().equals("") && !modelEntry.getFProduceDate().equals("")) {
                        if (billMaterial.getFProduceDate().equals(modelEntry.getFProduceDate())){
                            hasBillEntry = true;
                        }
                    } else if (billMaterial.getFLot_Text().equals("") && modelEntry.getFLot_Text().equals("") && billMaterial.getFProduceDate().equals("") && modelEntry.getFProduceDate().equals("")) {
                        hasBillEntry = true;
                    }
                }
            }
            if (!hasBillEntry) {
                // 深复制
                String json = AppUtils.toJsonString(modelEntry);
                // The JSON round trip turns the BillEntryModel into an independent PackingEntry,
                // and index 0 puts the newest row at the top.
                listEntry.add(0, AppUtils.parseJsonObject(json, PackingEntry.class));
            }
        }
        // Hands listEntry back to the UI thread, where onLoadSucceed renders it as page 1 and the
        // loading dialog is closed.
        runThread("initData", new Runnable() {

            @Override
            public void run() {
                final List<PackingEntry> list = listEntry;
                runUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        // 渲染列表
                        onLoadSucceed(1, list);
                    }
                });
            }
        });
    }

    /**
     * 解析条码并合并到明细列表
     */
    private void CompareBarCode(BarCodeSetting model) {
        // When the helper returns true, the scan is rejected with a beep and nothing is merged.
        if (BillViewHelper.setTextAndMatchMaterial(etEditTextInfo, "", model, "")) {
            AppUtils.playSound(this, R.raw.didi);
            return;
        }
        // 列合并到汇总列表
        // 解析条码，填充列。
        SnCheckingBillEntryMerger merger = new SnCheckingBillEntryMerger();
        List<PackingEntry> listSub = new ArrayList<PackingEntry>();
        listSub.add((PackingEntry) merger.createEntryFromBarCode(model));

        // 列表为空新增
        if (list.size() == 0) {
            // With no rows yet, a zero-quantity row with the scan's material, lot, dates and stock
            // fields is added first, so the merge has a target row to add to.
            PackingEntry entry = new PackingEntry();

            entry.setFGuidID(UUID.randomUUID().toString());
            entry.setFAllMustQty(0d);// 应领用数量合计

            entry.setFMustQty(0d);// 应领用数量
            entry.setFQty(0d);// 实际领用数量合计
            entry.setFMaterialId(model.getFMaterialId());
            entry.setFMaterialId_FNumber(model.getFMaterialId_FNumber());
            entry.setFMaterialId_FName(model.getFMaterialId_FName());
            entry.setFAuxPropId(model.getFAuxPropId());
            entry.setFAuxPropId_FNumber(model.getFAuxPropId_FNumber());
            entry.setFAuxPropId_FName(model.getFAuxPropId_FName());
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
            // The batch and shelf-life flags are recomputed from whether the lot and the produce
            // date are non-empty, overriding the values copied a few lines above.
            entry.setFIsBatchManage(entry.getFLot_Text().equals("") ? false : true);
            entry.setFIsKFPeriod(entry.getFProduceDate().equals("") ? false : true);
            list.add(entry);
        }
        // A successful merge refreshes the list and the total; a refused one only beeps and leaves
        // the rows unchanged.
        if (merger.mergeBillEntries(this, list, listSub, false, true)) {
            adapter.refresh(list);
            SumQty();
        } else {
            AppUtils.playSound(this, R.raw.didi);
        }
    }

    public void SubmitBill() {

        // 校验是否实际领料与序列号明细一致
        List<PackingEntry> listResult_Temp = new ArrayList<PackingEntry>();
        // Checks every row before anything is sent: one mismatch aborts the whole submit with a
        // toast that names the material.
        for (int i = 0; i <= list.size() - 1; i++) {
            if (list.get(i).getFQty() > 0 && list.get(i).getListSN() != null && list.get(i).getListSN().size() > 0) {
                // The serial count is turned into the bit pattern of a double and compared with
                // what BillViewHelper.qtyBits gives for the row; for example, a quantity of 3 with
                // 3 serials passes, and 2 serials stops the submit.
                if (Double.doubleToLongBits(list.get(i).getListSN().size()) != BillViewHelper.qtyBits(list.get(i))) {
                    showShortToast("物料(" + list.get(i).getFMaterialId_FName() + ")的数量" + list.get(i).getFQty() + "与序列号数量" + list.get(i).getListSN().size() + "不一致");
                    return;
                }
            }
            // Only rows with a positive quantity are sent; zero-quantity rows stay on screen but
            // are left out of the payload.
            if (list.get(i).getFQty() > 0) {
                listResult_Temp.add(list.get(i));
            }
        }

        if (listResult_Temp.size() == 0) {
            showShortToast("没有物料可以下推!");
            return;
        }
        showProgressDialog(R.string.sumbiting);

        // Both payloads are serialised on the UI thread before the worker starts; the header is a
        // new Packing on which the shown code sets no fields.
        final String modelJson = AppUtils.toJsonString(new Packing());
        final String modelEntryJson = AppUtils.toJsonString(listResult_Temp);
        runThread("initData", new Runnable() {

            @Override
            public void run() {
                // The callback first closes the progress dialog, then parses the reply, and posts
                // all view work to the UI thread.
                PackingListTasks.submitPacking(modelJson, modelEntryJson, 0, new HttpResponseListener() {
                    @Override
                    public void onHttpResponse(int taskTag, final String result, Exception e) {
                        dismissProgressDialog();
                        // A null or empty reply is reported as a network error and the rows are
                        // kept.
                        if (result != null && !result.equals("")) {
                            final WebServiceOptResult optResult = AppUtils.parseJsonObject(result, WebServiceOptResult.class);
                            runUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Dialog dialog;
                                    if (optResult.getSuccess()) {
                                        // The total is summed over the full list before the list
                                        // is replaced, so it includes every row, not only those
                                        // that were sent.
                                        FNewBillNo = optResult.getNumber();
                                        FNewAllQty = 0;
                                        for (int i = 0; i <= list.size() - 1; i++)
                                            FNewAllQty += list.get(i).getFQty();
                                        //单据明细清空
                                        list = new ArrayList<PackingEntry>();
                                        listEntry = new ArrayList<PackingEntry>();

                                        adapter.refresh(list);
                                        SumQty();// 汇总数量
                                        // Uses REQUEST_TO_PRINT: "print" calls PrintBillNo, and
                                        // "return" leaves the screen through onDialogButtonClick.
                                        dialog = new AlertDialog(context, "提示", optResult.getResult() + "\n是否打印物料明细？", "打印", "返回", REQUEST_TO_PRINT, PackingBillSnListActivity.this);
                                    } else {
                                        // Request code 165 matches no branch in
                                        // onDialogButtonClick, so pressing OK here only closes the
                                        // message.
                                        dialog = new AlertDialog(getActivity(), "错误提示", optResult.getResult(), false, 165, PackingBillSnListActivity.this);
                                    }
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


    @Override
    public void initView() {
        super.initView();
        this.tvSumDesc = (TextView) findViewById(R.id.tvSumDesc);
        this.etEditTextInfo = (EditText) findViewById(R.id.etEditTextInfo);
        this.ivEditTextInfoClear = findViewById(R.id.ivEditTextInfoClear);
    }

    @Override
    public void initEvent() {

        // 右上角二维码按钮
        findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With an external keyboard, NEWLINE is appended so that the text watcher's
                // end-of-line check accepts the scanned content.
                QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {

                    @Override
                    public void onScanSuccess(ScanResult result) {
                        etEditTextInfo.setText(result.getContent() + (BillViewHelper.booleanFromString("IsExternalKeyboard", false) ? BarCodeHelper.NEWLINE : ""));
                    }
                });
            }
        });
        // 选项
        findViewById(R.id.btn_Option).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The menu result comes back to onActivityResult as request code 10.
                BillViewHelper.showBottomMenu(context, Fun_Items, "INTENT_TITLE", "功能选项", PackingBillSnListActivity.this, 10, false);
            }
        });

        // “提交单据”按钮响应
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Pressing OK reaches onDialogButtonClick with R.id.btn_submit, which calls
                // SubmitBill.
                new AlertDialog(context, "提示", "你确认要提交表单吗？", true, R.id.btn_submit, PackingBillSnListActivity.this)
                        .show();
            }
        });


        // 因为是输入框,要响应text变化事件
        etEditTextInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String code = s.toString();
                // Empty text is ignored, which also stops the setText("") calls in this class from
                // triggering a parse.
                if (code.equals(""))
                    return;
                // 外接键盘
                boolean openExternalKeyboard = BillViewHelper.booleanFromString("IsExternalKeyboard", false);
                if (openExternalKeyboard) {
                    // Keyboard input is buffered until a NEWLINE arrives, and then only the first
                    // line is used as the code.
                    if (!code.endsWith(BarCodeHelper.NEWLINE)) {
                        return;
                    }
                    code = BarCodeHelper.firstLine(code);
                }
                // Only codes starting with "(" are parsed. Anything else shows a toast and, with
                // an external keyboard, clears the box.
                if (code.startsWith("(")) {
                    // 解析条码，填充列。
                    BarCodeSetting model = BarCodeHelper.parseBarCode(code);
                    // CompareBarCode rejects codes that do not match, merges the rest, and updates
                    // the total.
                    CompareBarCode(model);
                } else {
                    showShortToast("无法识别的条码");
                    // With an external keyboard, the box is cleared so the next scan starts fresh;
                    // otherwise the text stays for manual editing.
                    if (BillViewHelper.booleanFromString("IsExternalKeyboard", false)) {
                        etEditTextInfo.setText("");
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                inputedString = StringUtils.getTrimmedString(s);
                // The clear button is shown only when the trimmed text is non-empty.
                if (!StringUtils.isNotEmpty(inputedString, true)) {
                    ivEditTextInfoClear.setVisibility(View.GONE);
                } else {
                    ivEditTextInfoClear.setVisibility(View.VISIBLE);
                }
            }
        });

        // 输入框的右边清除按钮响应
        ivEditTextInfoClear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing fires afterTextChanged with empty text, which returns at once.
                etEditTextInfo.setText("");
            }
        });
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key is caught and asks for confirmation with request code 4, like
            // onReturnClick.
            case KeyEvent.KEYCODE_BACK:
                new AlertDialog(context, "提示", "你确认不提交直接退出？", true, 4, PackingBillSnListActivity.this).show();
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * 子页面返回结果处理
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed sub-screens leave the rows untouched.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Every request code except 10, including code 2 from onItemClick, goes to the default
        // branch, even though it is written first.
        switch (requestCode) {
            // 外部编辑明细
            default:
                final Bundle b = data.getExtras();// data为回传的Intent
                String controlId = b.getString("ControlId");
                // The chosen search text goes into the input box, where the text watcher parses
                // it; it returns without a refresh.
                if (controlId.equals("SearchWord")) {// 查询条件选择
                    String result = b.getString("result");
                    etEditTextInfo.setText(result);
                    return;
                } else if (controlId.equals("EditmodelEntry")) {
                    PackingEntry modelEntry = (PackingEntry) b.getSerializable("modelEntry");// 当前行
                    // 重置当前行数据
                    for (int i = 0; i <= list.size() - 1; i++) {
                        // The edited row replaces the row with the same FGuidID; if no row
                        // matches, nothing changes, but the list is still refreshed below.
                        if (list.get(i).getFGuidID().equals(modelEntry.getFGuidID())) {
                            list.set(i, modelEntry);
                            break;
                        }
                    }
                } else {
                    return;
                }
                break;
            // 功能选项
            case 10:
                if (data == null)
                    return;
                int FUN_ITEM_INDEX = data.getIntExtra("RESULT_ITEM_ID", -1);
                // Indices outside Fun_Items, including the default -1 when the extra is missing,
                // are ignored.
                if (FUN_ITEM_INDEX < 0 || FUN_ITEM_INDEX >= Fun_Items.length) {
                    return;
                }
                switch (FUN_ITEM_INDEX) {
                    case 0:
                        // Clears both the working rows and the static copy, then refreshes through
                        // the shared code at the end.
                        list = new ArrayList<PackingEntry>();
                        listEntry = new ArrayList<PackingEntry>();
                        break;
                    case 1:
                        // A reprint does not change the rows, so it returns without refreshing.
                        PrintBillNo();
                        return;
                }
                break;

        }
        // Shared by the row-edit and clear paths: redraws the list and recomputes the total.
        adapter.refresh(list);
        SumQty();// 汇总数量

    }



    private void PrintBillNo() {
        // Works only after a successful submit in this process, because FNewBillNo is set only
        // then.
        if (FNewBillNo.equals("")) {
            showShortToast("没有上一张装箱单的信息");
            return;
        }
        boolean result;
        List<PrintModel> listPrintModel = new ArrayList<PrintModel>();
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String strBillNo = FNewBillNo;
        // The label is a QR code of the bill number followed by three text lines: bill number,
        // today's date as yyyy-MM-dd, and total quantity.
        listPrintModel.add(new PrintModel(PrintType.QR, strBillNo));
        listPrintModel.add(new PrintModel(BillViewHelper.newBuilderFrom("装箱单:").append(FNewBillNo).toString()));
        listPrintModel.add(new PrintModel(BillViewHelper.newBuilderFrom("装箱日期:").append(sdf.format(date)).toString()));
        listPrintModel.add(new PrintModel(BillViewHelper.newBuilderFrom("总数量:").append(FNewAllQty).toString()));
        result = LabelPrinter.printModels(listPrintModel);
        // LabelPrinter returns false when it cannot print, and the toast reports that this device
        // does not support printing.
        if (!result) {
            showShortToast("打印失败:该设备不支持打印！");
        }
    }

    public void SumQty() {
        if (list == null) {
            return;
        }
        BigDecimal sum = new BigDecimal(0);
        // Sums BigDecimal values built from each row's quantity string, so 0.1 and 0.2 total
        // exactly 0.3 instead of picking up double rounding error.
        for (int i = 0; i <= list.size() - 1; i++)
            sum = sum.add(new BigDecimal(BillViewHelper.qtyString(list.get(i))));
        // Writes the label as "数量合计:" followed by the sum.
        BillViewHelper.setConcatText("数量合计:", sum, tvSumDesc);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onDialogButtonClick(int requestCode, boolean isPositive) {
        if (requestCode == REQUEST_TO_PRINT) {
            // Printing leaves the user on this screen, so the print can be repeated.
            if (isPositive) {// 打印
                PrintBillNo();
            } else {
                // Declining to print returns ControlId "EditBill" to the caller. After a
                // successful submit the list is already empty, so listEntry is left empty as well.
                Intent data = BillViewHelper.emptyIntentFrom(this);
                Bundle b = new Bundle();
                b.putString("ControlId", "EditBill");
                data.putExtras(b);
                getActivity().setResult(RESULT_OK, data);
                listEntry = (ArrayList<PackingEntry>) list;
                onBackPressed();
            }
            return;
        }

        // For every other dialog, a negative answer just clears the input box.
        if (!isPositive) {
            etEditTextInfo.setText("");
            return;
        }
        // Leaving stores the current rows, as the same list object, in the static listEntry, so
        // the next instance shows them again through initData.
        if (4 == requestCode) {// 退出时：添加自定义返回传值给上个界面
            Intent data = BillViewHelper.emptyIntentFrom(this);
            Bundle b = new Bundle();
            b.putString("ControlId", "EditBill");
            data.putExtras(b);
            getActivity().setResult(RESULT_OK, data);
            listEntry = (ArrayList<PackingEntry>) list;
            onBackPressed();
        } else if (R.id.btn_Option == requestCode) {// 明细改用默认仓库
            if (AppConfig.getLong("UserStockFId") == null ||  AppConfig.getLong("UserStockFId") == 0L) {
                showShortToast(R.string.not_default_stock_error);
                return;
            }
            for (int i = 0; i <= list.size() - 1; i++) {
                Long defaultStockId = AppConfig.getLong("UserStockFId");
                list.get(i).setFStockId(defaultStockId);// 默认仓库id
                list.get(i).setFStockId_FNumber(AppConfig.getString("UserStockFNumber"));// 默认仓库number
                // 如果默认仓库是开启仓位的就赋值默认仓位id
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
        } else if (20 == requestCode) {// 选择仓库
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
            }
            adapter.refresh(list);
            etEditTextInfo.setText("");
        } else if (R.id.btn_submit == requestCode) {
            // 提交单据
            SubmitBill();
        }
    }

    @Override
    public void setList(List<PackingEntry> list) {
        // The adapter is created by the provider, and every refresh redraws the inherited list;
        // the total is recomputed right after.
        setList(new AdapterProvider<PackingEntryItemAdapter>() {

            @Override
            public PackingEntryItemAdapter createAdapter() {
                return new PackingEntryItemAdapter(PackingBillSnListActivity.this.context);
            }

            @Override
            public void refreshAdapter() {
                adapter.refresh(list);

            }
        });
        SumQty();// 汇总数量
    }


    @Override
    public Activity getActivity() {
        // Lets helpers and dialogs that need an Activity use this screen.
        return this;
    }

    @Override
    public void onReturnClick(View v) {
        // The title-bar return button asks the same exit question as the back key, with request
        // code 4.
        new AlertDialog(context, "提示", "你确认不提交直接退出？", true, 4, PackingBillSnListActivity.this).show();
    }

    /**
     * Reaching the bottom loads nothing more; all rows are already held in memory.
     */
    @Override
    public void onDragBottom(boolean isBottom) {

    }

}
