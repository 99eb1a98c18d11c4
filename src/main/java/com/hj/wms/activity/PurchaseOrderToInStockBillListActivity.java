/*
 * The screen loads the rows of the purchase order passed in the intent, then turns scanner input
 * into row changes: afterTextChanged routes each barcode by its prefix to a stock change, a
 * packing list, a pallet list or a single material code. Network calls run through runThread and
 * post their list changes back with runUiThread, and SumQty recomputes the two footer totals after
 * each change. Row buttons and menu items store their target in EditmodelEntry or
 * modelStockSetting before a confirmation opens, so those fields must be set before
 * onDialogButtonClick reads them. A successful SubmitBill stores the new bill number in
 * FNewBillNo, which PrintBillNo later queries to open the print screen.
 */
package com.hj.wms.activity;

import zuo.biao.library.base.BaseListActivity;
import zuo.biao.library.base.BaseView;
import cn.bertsir.zbar.QrManager;
import zuo.biao.library.ui.AlertDialog;
import app.config.AppConfig;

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

import app.adapter.PurchaseOrderEntryHolderAdapter;
import app.barcode.BarCodeHelper;
import app.barcode.SnCheckingBillEntryMerger;
import app.barcode.AlertingBillEntryMerger;
import app.barcode.LabelPrinter;
import app.barcode.ScreenLimits;
import app.bill.helper.BillViewHelper;
import app.callback.AdapterProvider;
import app.callback.DragListener;
import app.callback.HttpResponseListener;
import app.json.AppUtils;
import app.task.FormConstants;
import app.task.PackingListTasks;
import app.task.PalletLauncher;
import app.task.TraceHelper;
import app.util.StringUtils;

import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.BarCodeSetting;
import com.hj.wms.model.BillEntryModel;
import com.hj.wms.model.CommonBillEditOptions;
import com.hj.wms.model.CommonBillEditType;
import com.hj.wms.model.FPSBarCode;
import com.hj.wms.model.PackingEntry;
import com.hj.wms.model.PurchaseOrder;
import com.hj.wms.model.PurchaseOrderEntry;
import com.hj.wms.model.WebServiceOptResult;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen for receiving goods against one purchase order: scanned stock, packing, pallet and
 * material barcodes are merged into the order's rows, and rows with a positive quantity are pushed
 * as an in-stock bill. All AlertDialog answers come back through onDialogButtonClick, keyed by
 * the int passed when the dialog was built.
 */
public class PurchaseOrderToInStockBillListActivity extends BaseListActivity<PurchaseOrderEntry, ListView, PurchaseOrderEntryHolderAdapter> implements DragListener, AlertDialog.OnDialogButtonClickListener {
    /**
     * Dialog code for the question asked after a successful submit. onDialogButtonClick handles it
     * before its generic rule that a negative answer clears the box, so both answers end with this
     * screen closing.
     */
    public static final int REQUEST_TO_PRINT = 33;
    /**
     * Number of the in-stock bill created by the last successful submit. It stays empty until then
     * and is the key PrintBillNo queries.
     */
    public String FNewBillNo = "";
    public EditText etEditTextInfo;
    public View ivEditTextInfoClear;
    public TextView tvSumFMustQty;
    public TextView tvSumFQty;
    /**
     * Order passed in by createIntent. Its id drives the row request in initData, and SubmitBill
     * serializes the whole object as the bill header.
     */
    public PurchaseOrder model = null;
    public String inputedString;
    public int range = 0;
    /**
     * Menu labels in the order onActivityResult branches on them: index 0 sets the default stock,
     * 1 clears quantities, 2 fills quantities, 3 prints. The returned index is bounds-checked
     * against this array's length, so an added label needs a matching branch there.
     */
    public static final String[] Fun_Items = {"设置默认仓库", "清空并扫描录入", "填充数量", "打印"};
    /**
     * Row chosen by a row button or a list tap. Copy, delete and the edit screen all act on
     * whatever this holds when they run, and copy and delete look it up in list by FGuidID.
     */
    public PurchaseOrderEntry EditmodelEntry = null;  //多窗口触发关系对象
    /**
     * Stock and optional location parsed from the last stock barcode. The value is held across the
     * confirmation dialog and applied to every row only when code 20 is answered positively.
     */
    public BarCodeSetting modelStockSetting;
    /**
     * Bill numbers of packing, pallet and box barcodes that have already been merged. All three
     * loaders share this list, so a number merged once is refused as a repeat by any of them until
     * menu item 1 clears it.
     */
    public List<String> listZXD = new ArrayList<>();

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_bill_list, this);
        // The views are looked up first because initEvent attaches listeners to these fields, and
        // those fields would still be null otherwise.
        initView();
        initData();
        initEvent();
        onRefresh();
    }

    @Override
    public void initData() {
        super.initData();
        intent = getIntent();
        tvBaseTitle.setText("采购入库单");
        model = (PurchaseOrder) intent.getSerializableExtra("model");
        // The order rows are fetched off the UI thread. The result is shown as page 1 and the
        // progress dialog is closed on the UI thread. A failed request shows a network error and
        // leaves the list empty.
        runThread("initData", new Runnable() {
            @Override
            public void run() {
                // Concatenating with an empty string turns the numeric id into the text form the
                // request takes.
                String FID = model.getFID() + "";
                FormConstants.startRequest(FID, 0, new HttpResponseListener() {
                    @Override
                    public void onHttpResponse(int requestResult, String response, Exception exception) {
                        if (response == null || response.equals("")) {
                            showShortToast(R.string.net_error);
                        }
                        try {
                            List<PurchaseOrderEntry> list = AppUtils.parseJsonArray(response, PurchaseOrderEntry.class);
                            PurchaseOrderToInStockBillListActivity.this.runUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgressDialog();
                                    onLoadSucceed(1, list);
                                }
                            });
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }
        });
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
    public void initEvent() {
        findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QrManager.getInstance().startScan(PurchaseOrderToInStockBillListActivity.this.getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult result) {
                        // In external keyboard mode the camera result gets the same trailing
                        // newline a keyboard scanner sends, so afterTextChanged treats both inputs
                        // alike. Otherwise the bare content is set and parsed at once.
                        etEditTextInfo.setText(result.getContent() + (BillViewHelper.booleanFromString("IsExternalKeyboard", false) ? BarCodeHelper.NEWLINE : ""));
                    }
                });
            }
        });

        findViewById(R.id.btn_Option).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Request code 10 is the one onActivityResult reads the chosen menu index from.
                BillViewHelper.showBottomMenu(context, Fun_Items, "INTENT_TITLE", "功能选项", PurchaseOrderToInStockBillListActivity.this, 10, false);
            }
        });

        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The button's own view id serves as the dialog code, and onDialogButtonClick maps
                // that code to SubmitBill.
                AlertDialog dialog = new AlertDialog(context, "提示", "你确认要提交表单吗？(数量为0的物料不下推)", true, R.id.btn_submit, PurchaseOrderToInStockBillListActivity.this);
                dialog.show();
            }
        });

        etEditTextInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is shown only while the helper reports the text as non-empty.
                inputedString = StringUtils.getString(s);
                if (!StringUtils.isNotEmpty(inputedString, true)) {
                    ivEditTextInfoClear.setVisibility(View.GONE);
                } else {
                    ivEditTextInfoClear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This runs after every edit, including the setText("") calls this class makes to
                // clear the box. The empty-string check ends those calls at once, so clearing
                // never triggers a scan.
                String BarCode = s.toString();
                if (BarCode.equals("")) {
                    return;
                }

                // With an external keyboard the text is handled only once it ends with the
                // scanner's newline, and only its first line is used. Partial input simply waits
                // for more characters.
                if (BillViewHelper.booleanFromString("IsExternalKeyboard", false)) {
                    if (!BarCode.endsWith(BarCodeHelper.NEWLINE)) {
                        return;
                    }
                    BarCode = BarCodeHelper.firstLine(BarCode);
                }

                // Checks run in this order: stock prefix, then "ZXD", "(", "ZBD". ZXD and ZBD
                // match in any case, "(" matches exactly. Anything else shows a toast and, with an
                // external keyboard, clears the box.
                if (BillViewHelper.startsWithStockPrefix(WmsApplication.instance, BarCode)) {
                    // The parsed setting is kept in a field because the answer to the dialog
                    // arrives later, in onDialogButtonClick under code 20.
                    modelStockSetting = BarCodeHelper.parseBarCode(BarCode);
                    String FStockId_FName = modelStockSetting.getFStockId_FName();
                    // A location id above zero adds the location to the prompt: the stock name,
                    // then " 仓位更改为 ", then the location name. That combined text replaces the bare
                    // stock name in the question.
                    if (modelStockSetting.getFStockLocId() > 0) {
                        StringBuilder InfoBuilder = BillViewHelper.newBuilderConcat(FStockId_FName, " 仓位更改为 ");
                        String FStockLoc = BillViewHelper.appendStockLocName(modelStockSetting, InfoBuilder);
                        FStockId_FName = FStockLoc;
                    }
                    String TipInfo = BillViewHelper.concatStrings3("你确认要把全部的仓库更改为", FStockId_FName, "？");

                    AlertDialog dialog = new AlertDialog(context, "提示", TipInfo, true, 20, PurchaseOrderToInStockBillListActivity.this);
                    dialog.show();
                    // Returning here leaves the barcode in the box until the dialog is answered. A
                    // positive answer (code 20) clears it after updating the rows, and a negative
                    // answer clears it too.
                    return;
                } else if (BarCode.toUpperCase().startsWith("ZXD")) {
                    // The packing, pallet and box loaders clear the input box themselves once
                    // their request ends.
                    LoadZXD(BarCode);
                } else if (BarCode.startsWith("(")) {
                    // Barcodes starting with "(" are parsed locally and merged without any network
                    // request.
                    BarCodeSetting modelBarCode = BarCodeHelper.parseBarCode(BarCode);
                    CompareBarCode(modelBarCode);
                } else if (BarCode.toUpperCase().startsWith("ZBD")) {
                    LoadZBD(BarCode);
                } else {
                    showShortToast("无法识别的条码");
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

    private void CompareBarCode(BarCodeSetting modelBarCode) {
        // A true result from the helper stops here with the warning beep. Only a false result goes
        // on to build and merge an entry.
        if (BillViewHelper.setTextAndMatchMaterial(etEditTextInfo, "", modelBarCode, "")) {
            AppUtils.playSound(this, R.raw.didi);
            return;
        }
        // The barcode becomes one new entry, and the merger folds it into the current rows. On
        // success the view and totals are refreshed; on failure the beep is the only feedback.
        SnCheckingBillEntryMerger merger = new SnCheckingBillEntryMerger<>();
        List<BillEntryModel> foundList = new ArrayList<>();
        BillEntryModel foundModel = merger.createEntryFromBarCode(modelBarCode);
        foundList.add(foundModel);
        if (merger.mergeEntries(this, this.list, foundList)) {
            adapter.refresh(this.list);
            this.SumQty();
        } else {
            AppUtils.playSound(this, R.raw.didi);
        }
    }

    @Override
    public void setList(List<PurchaseOrderEntry> list) {
        // Adapter factory for the base list. Every row button first records its row in
        // EditmodelEntry, so the later dialog answer or edit result knows which row it concerns.
        setList(new AdapterProvider<PurchaseOrderEntryHolderAdapter>() {
            @Override
            public PurchaseOrderEntryHolderAdapter createAdapter() {
                PurchaseOrderEntryHolderAdapter adapter = new PurchaseOrderEntryHolderAdapter(context);
                adapter.onViewClickListener = new BaseView.OnViewClickListener() {
                    @Override
                    public void onViewClick(BaseView item, final View view) {
                        PurchaseOrderEntry model = ((PurchaseOrderEntry) item.data);
                        EditmodelEntry = model;  //多窗口触发时对关键字的赋值
                        // Copy and delete only ask for confirmation here, using the button id as
                        // the dialog code. The row change itself happens in onDialogButtonClick.
                        if (view.getId() == R.id.btn_copy) {
                            AlertDialog dialog = new AlertDialog(context, "提示", "你确认要复制当前行吗？", true, R.id.btn_copy, PurchaseOrderToInStockBillListActivity.this);
                            dialog.show();
                        } else if (view.getId() == R.id.btn_delete) {
                            AlertDialog dialog = new AlertDialog(context, "提示", "你确认要删除当前行吗？", true, R.id.btn_delete, PurchaseOrderToInStockBillListActivity.this);
                            dialog.show();
                        } else if (view.getId() == R.id.btn_edit) {
                            // Edit opens the shared edit screen with the must and actual quantity
                            // captions and the in-stock edit type. Request code 2 brings the
                            // edited or deleted row back through onActivityResult.
                            CommonBillEditOptions options =
                                    BillViewHelper.<PurchaseOrderEntry>newEditOptions("应收数量", "实收数量")
                                            .commonBillEditType(CommonBillEditType.InStock)
                                            .build();
                            Intent intent = CommonBillEditActivity.createIntent(context, EditmodelEntry, options);
                            toActivity(intent, 2);
                        } else if (view.getId() == R.id.btn_print) {
                            // Printing a single row needs no confirmation. A false result is
                            // reported as a device without printing support.
                            boolean IsPrintSuccess = LabelPrinter.printBillLabel(EditmodelEntry);
                            if (!IsPrintSuccess) {
                                showShortToast("打印失败:该设备不支持打印！");
                            }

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
        // Totals are recomputed after the adapter is set, so the footer matches the rows just
        // loaded.
        SumQty();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Negative positions are ignored. Otherwise a list tap behaves exactly like the row's edit
        // button, with the same options and request code 2.
        if (position >= 0) {
            EditmodelEntry = adapter.list.get(position);
            CommonBillEditOptions options =
                    BillViewHelper.<PurchaseOrderEntry>newEditOptions("应收数量", "实收数量")
                            .commonBillEditType(CommonBillEditType.InStock)
                            .build();
            Intent intent = CommonBillEditActivity.createIntent(context, EditmodelEntry, options);

            toActivity(intent, 2);
        }
    }


    /**
     * Packs the order under the "model" key, the same key initData reads it back from.
     */
    public static Intent createIntent(Context context, PurchaseOrder model) {
        return BillViewHelper.newIntentWithSerializable(context, PurchaseOrderToInStockBillListActivity.class,
                "model", model);
    }

    @Override
    public void getListAsync(int pageIndex) {
        // Only shows the progress dialog. The rows come from the request started in initData, and
        // that request's callback dismisses the dialog.
        showProgressDialog(R.string.loading);
    }

    @Override
    public void onDialogButtonClick(int requestCode, boolean isPositive) {
        if (REQUEST_TO_PRINT == requestCode) {
            // A positive answer loads the new bill for printing, and PrintBillNo closes the screen
            // afterwards. A negative answer closes at once, returning the same "EditBill" result
            // as the exit dialog.
            if (isPositive) {
                PrintBillNo(true);

            } else {
                Intent intent = BillViewHelper.emptyIntentFrom(this);
                Bundle data = new Bundle();
                data.putString("ControlId", "EditBill");
                intent.putExtras(data);
                getActivity().setResult(RESULT_OK, intent);
                onBackPressed();
            }
            return;
        }
        // For every other code a negative answer only clears the input box, so a refused stock
        // change or an error notice leaves no stale barcode behind.
        if (!isPositive) {
            etEditTextInfo.setText("");
            return;
        }
        if (4 == requestCode) {
            // A confirmed exit returns RESULT_OK with ControlId "EditBill" to the caller before
            // closing.
            Intent intent = BillViewHelper.emptyIntentFrom(this);
            Bundle data = new Bundle();
            data.putString("ControlId", "EditBill");
            intent.putExtras(data);
            getActivity().setResult(RESULT_OK, intent);
            onBackPressed();
        } else if (requestCode == ScreenLimits.screenWidth) {
            // Without a saved default stock id (missing or zero), no row changes and a toast
            // explains why.
            if (AppConfig.getLong("UserStockFId") == null || AppConfig.getLong("UserStockFId") == 0) {
                showShortToast(R.string.not_default_stock_error);
                return;
            }
            for (int i = 0; i <= list.size() - 1; i++) {
                Long UserStockFId = AppConfig.getLong("UserStockFId");
                list.get(i).setFStockId(UserStockFId);
                list.get(i).setFStockId_FNumber(AppConfig.getString("UserStockFNumber"));
                // Each row gets the default stock id and number. The helper's boolean then decides
                // the location: when true, the saved default location is copied in; when false,
                // the row's location is reset to 0 and empty text.
                boolean checkStockFNameOpenLocaion = BillViewHelper.setStockIdNameAndMatch("UserStockFName", list.get(i), "FIsOpenLocation", "1");
                if (checkStockFNameOpenLocaion) {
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
        } else if (20 == requestCode) {
            // Every row takes the scanned stock. A scanned location id of zero clears each row's
            // location instead of keeping it, so a bare stock code removes locations that were set
            // earlier.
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
            SubmitBill();
        } else if (R.id.btn_copy == requestCode) {
            // If no row has the saved GUID, the index stays 0 and the copy lands at position 1.
            // Example: rows A, B, C with B chosen find index 1, so the copy is inserted at 2,
            // giving A, B, B', C.
            int CopyRowIndex = 0;
            for (int i = 0; i <= list.size() - 1; i++) {
                if (list.get(i).getFGuidID().equals(EditmodelEntry.getFGuidID())) {
                    CopyRowIndex = i;
                    break;
                }
            }
            PurchaseOrderEntry modelCopy = (PurchaseOrderEntry) AppUtils.copyEntryAsNewRow(EditmodelEntry);
            list.add(CopyRowIndex + 1, modelCopy);
            adapter.refresh(list);
            SumQty();
        } else if (R.id.btn_delete == requestCode) {
            // Only the first row with a matching FGuidID is removed. If none matches, the list is
            // unchanged, but the view and totals are still refreshed.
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

    /**
     * Adds each row's quantity and must-quantity strings as BigDecimal, so decimal quantities sum
     * exactly: "0.1" plus "0.2" shows 0.3. A string BigDecimal cannot parse throws
     * NumberFormatException, and a null list returns early, leaving the labels as they were.
     */
    public void SumQty() {
        if (list == null) {
            return;
        }
        //合计赋值
        BigDecimal sumFQty = new BigDecimal(0);
        BigDecimal sumFMustQty = new BigDecimal(0);
        for (int i = 0; i <= list.size() - 1; i++) {
            String qtyString = BillViewHelper.qtyString(list.get(i));
            sumFQty = sumFQty.add(new BigDecimal(qtyString));

            String allMustQtyString = BillViewHelper.allMustQtyString(list.get(i));
            sumFMustQty = sumFMustQty.add(new BigDecimal(allMustQtyString));
        }
        BillViewHelper.setConcatText("应收数量:", sumFMustQty, tvSumFMustQty);
        BillViewHelper.setConcatText("实收数量:", sumFQty, tvSumFQty);
    }

    @Override
    public void onReturnClick(View v) {

        // The screen never closes directly. The title-bar return and the hardware back key both
        // ask for confirmation under code 4.
        AlertDialog dialog = new AlertDialog(context, "提示", "你确认不提交直接退出？",
                true, 4, this);
        dialog.show();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return true;
    }

    @Override
    public void onDragBottom(boolean isBottom) {

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is consumed on key-up so the base class does not close the screen. All other keys
        // pass through unchanged.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                AlertDialog dialog = new AlertDialog(context, "提示", "你确认不提交直接退出？",
                        true, 4, this);
                dialog.show();
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any sub-screen that ends without RESULT_OK is ignored, the bottom menu included.
        if (resultCode != RESULT_OK) {
            return;
        } else {
            if (requestCode == 10) {
                if (data == null) {
                    return;
                }
                // A missing item id reads as -1 and, like any index outside Fun_Items, does
                // nothing.
                int result_Item_Id = data.getIntExtra("RESULT_ITEM_ID", -1);
                if (result_Item_Id < 0 || result_Item_Id >= Fun_Items.length) {
                    return;
                } else {
                    if (result_Item_Id == 0) {
                        // The prompt shows the saved default stock as number(name). The location
                        // is appended only when the saved FIsOpenLocation value is "1", and the
                        // confirmation is keyed by ScreenLimits.screenWidth.
                        String StockInfo = BillViewHelper.concatStrings4(AppConfig.getString("UserStockFNumber"), "(", AppConfig.getString("UserStockFName"), ")");
                        if (AppConfig.getString("FIsOpenLocation").equals("1")) {
                            StringBuilder sb = BillViewHelper.newBuilderConcat(StockInfo, "仓位为");
                            StockInfo = BillViewHelper.appendLookupValues("UserStockLocFNumber", sb, "(",
                                    "UserStockLocFName", ")");
                        }

                        String TipInfo = BillViewHelper.concatStrings3("你确认要把全部的仓库更改为", StockInfo, "？");
                        AlertDialog dialog = new AlertDialog(context, "提示", TipInfo, true, ScreenLimits.screenWidth, PurchaseOrderToInStockBillListActivity.this);
                        dialog.show();
                    } else if (result_Item_Id == 1) {
                        // Resets quantity, lot, dates and auxiliary property on each row, and
                        // inside that same loop empties listZXD. After that, packing and pallet
                        // codes already merged can be scanned again into the zeroed rows.
                        for (int index = 0; index <= list.size() - 1; index++) {
                            list.get(index).setFQty(0.0);
                            list.get(index).setFLot(0L);
                            list.get(index).setFLot_Text("");
                            list.get(index).setFProduceDate("");
                            list.get(index).setFExpiryDate("");
                            list.get(index).setFAuxPropId(0L);
                            list.get(index).setFAuxPropId_FNumber("");
                            list.get(index).setFAuxPropId_FName("");
                            listZXD.clear();
                        }
                        adapter.refresh(list);
                        SumQty();
                    } else if (result_Item_Id == 2) {
                        PurchaseOrderEntry entry;
                        // the helper fills the row and returns the next row index
                        for (int index = 0; index <= list.size() - 1; index = BillViewHelper.copyQtySum(list.get(index), entry, index, 1)) {
                            entry = list.get(index);
                        }
                        adapter.refresh(list);
                        SumQty();
                    } else if (result_Item_Id == 3) {
                        PrintBill();
                    }
                }

            } else {
                // Every other request code, such as the edit screen's 2, is read through its
                // ControlId extra. "SearchWord" puts the result text into the input box, which
                // then goes through the normal scan handling. "EditmodelEntry" replaces and
                // "DelmodelEntry" removes the row with the same FGuidID.
                Bundle extras = data.getExtras();
                String ControlId = extras.getString("ControlId");
                if (ControlId.equals("SearchWord")) {
                    String result = extras.getString("result");
                    etEditTextInfo.setText(result);
                } else if (ControlId.equals("EditmodelEntry")) {  //编辑物料明细返回之后有修改存储
                    PurchaseOrderEntry modelEditEntry = (PurchaseOrderEntry) extras.getSerializable("modelEntry");
                    for (int index = 0; index <= list.size() - 1; index++) {
                        // Matching uses FGuidID, the same key copy and delete use. A returned row
                        // with no match is neither added nor applied.
                        if (list.get(index).getFGuidID().equals(modelEditEntry.getFGuidID())) {
                            list.set(index, modelEditEntry);
                            break;
                        }
                    }
                    adapter.refresh(list);
                    SumQty();
                } else if (ControlId.equals("DelmodelEntry")) {  //删除当前物料明细
                    PurchaseOrderEntry modelEditEntry = (PurchaseOrderEntry) extras.getSerializable("modelEntry");
                    for (int index = 0; index <= list.size() - 1; index++) {
                        if (list.get(index).getFGuidID().equals(modelEditEntry.getFGuidID())) {
                            list.remove(index);
                            break;
                        }
                    }
                    adapter.refresh(list);
                    SumQty();
                }
            }
        }
    }

    /**
     * Looks up the bill held in FNewBillNo and opens the print screen for the first match, with
     * request code 1. With IsEnd true, the screen closes after any non-empty response, even when
     * parsing failed or nothing was found. An empty response only shows the network toast, and the
     * screen stays open.
     */
    public void PrintBillNo(Boolean IsEnd) {
        showProgressDialog("获取打印数据..");
        runThread("initData", new Runnable() {
            @Override
            public void run() {
                AppUtils.startQueryTask(FNewBillNo, 1, 0, new HttpResponseListener() {
                    @Override
                    public void onHttpResponse(int requestResult, String response, Exception exception) {
                        // The progress dialog is closed before the response is checked, so every
                        // outcome ends it.
                        dismissProgressDialog();
                        if ((response != null) && (!response.equals(""))) {
                            try {
                                List<PurchaseOrder> list = AppUtils.parseJsonArray(response, PurchaseOrder.class);
                                if (list != null && list.size() > 0) {
                                    Intent intent = StkInStockBillPrintListActivity.createIntent(context, list.get(0));
                                    toActivity(intent, 1);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            if (IsEnd) {
                                onBackPressed();
                            }
                        } else {
                            showShortToast(R.string.net_error);
                        }
                    }
                });
            }
        });
    }

    /**
     * Handles a box barcode already decoded into FPSBarCode, clearing the input box first. An
     * unsuccessful decode, or a box type other than "H" (compared in upper case), only beeps. For
     * type "H" the serial number is traced, and the returned packing rows are merged the same way
     * as a packing list.
     */
    public void LoadFSN(FPSBarCode modelEntry) {
        etEditTextInfo.setText("");
        if (!modelEntry.isSuccess()) {
            AppUtils.playSound(PurchaseOrderToInStockBillListActivity.this, R.raw.didi);
            return;
        }
        String FBoxType = modelEntry.getFBoxType();
        if (FBoxType.toUpperCase().equals("H")) {
            final String FSN = modelEntry.getFSN();
            showProgressDialog("正在加载信息...");
            // 启动线程执行网络请求操作
            runThread("initData", new Runnable() {
                @Override
                public void run() {
                    TraceHelper.startTrace(FSN, 0, new HttpResponseListener() {
                        @Override
                        public void onHttpResponse(int requestResult, String response, Exception exception) {
                            dismissProgressDialog();
                            if ((response != null) && (!response.equals(""))) {
                                final List<PackingEntry> listScanEntry = AppUtils.parseJsonArray(response, PackingEntry.class);
                                runUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        etEditTextInfo.setText("");
                                        // The repeat check runs after the trace returns, against
                                        // every number any loader has already merged. A repeat
                                        // shows an error under code 165 and merges nothing.
                                        for (int i = 0; i <= listZXD.size() - 1; i++) {
                                            String FOrderNo = listZXD.get(i);
                                            if (FOrderNo.equals(FSN)) {
                                                StringBuilder sb = BillViewHelper.newBuilderFrom("");
                                                String TipInfo = BillViewHelper.appendTwoStrings(sb, FSN, "重复扫描！");
                                                AlertDialog errdialog = new AlertDialog(PurchaseOrderToInStockBillListActivity.this.getActivity(), "错误提示", TipInfo,
                                                        false, 165, PurchaseOrderToInStockBillListActivity.this
                                                );
                                                errdialog.show();
                                                return;
                                            }
                                        }

                                        // An empty or unparsable result names the missing serial
                                        // number in the error message.
                                        if (listScanEntry == null || listScanEntry.size() == 0) {
                                            StringBuilder sb = BillViewHelper.newBuilderFrom("没有找到");
                                            String TipInfo = sb.append(FSN).toString();
                                            AlertDialog errdialog = new AlertDialog(PurchaseOrderToInStockBillListActivity.this.getActivity(), "错误提示", TipInfo,
                                                    false, 165, PurchaseOrderToInStockBillListActivity.this
                                            );
                                            errdialog.show();
                                            return;
                                        } else {
                                            AlertingBillEntryMerger<PurchaseOrderEntry, PackingEntry> merger = new AlertingBillEntryMerger<>();
                                            // The number is remembered only when the merge
                                            // succeeds, so after a failed merge the same code can
                                            // be scanned again.
                                            if (merger.mergeEntriesDefault(PurchaseOrderToInStockBillListActivity.this, list, listScanEntry)) {
                                                listZXD.add(FSN);
                                                adapter.refresh(list);
                                                SumQty();
                                            }
                                            return;
                                        }
                                    }
                                });
                            } else {
                                showShortToast(R.string.net_error);
                            }
                        }
                    });
                }
            });
        } else {
            AppUtils.playSound(PurchaseOrderToInStockBillListActivity.this, R.raw.didi);
        }
    }

    /**
     * Fetches a packing list's rows by bill number. Then, on the UI thread, it rejects a repeat,
     * reports an empty result, or merges the rows into the order and records the bill number.
     */
    public void LoadZXD(final String FBillNo) {
        showProgressDialog("正在加载装箱单信息...");
        // 启动线程执行网络请求操作
        runThread("initData", new Runnable() {
            @Override
            public void run() {
                PackingListTasks.loadPackingEntriesByBillNo(FBillNo, 0, new HttpResponseListener() {
                    @Override
                    public void onHttpResponse(int requestResult, String response, Exception exception) {
                        dismissProgressDialog();
                        if ((response != null) && (!response.equals(""))) {
                            final List<PackingEntry> listScanEntry = AppUtils.parseJsonArray(response, PackingEntry.class);
                            runUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    etEditTextInfo.setText("");
                                    // A bill number that turns out to be a repeat is still fetched
                                    // first; only the merge is skipped.
                                    for (int i = 0; i <= listZXD.size() - 1; i++) {
                                        String FOrderNo = listZXD.get(i);
                                        if (FOrderNo.equals(FBillNo)) {
                                            StringBuilder sb = BillViewHelper.newBuilderFrom("装箱单");
                                            String TipInfo = BillViewHelper.appendTwoStrings(sb, FBillNo, "重复扫描！");
                                            AlertDialog errdialog = new AlertDialog(PurchaseOrderToInStockBillListActivity.this.getActivity(), "错误提示", TipInfo,
                                                    false, 165, PurchaseOrderToInStockBillListActivity.this
                                            );
                                            errdialog.show();
                                            return;
                                        }
                                    }

                                    if (listScanEntry == null || listScanEntry.size() == 0) {
                                        StringBuilder sb = BillViewHelper.newBuilderFrom("没有找到装箱单");
                                        String TipInfo = sb.append(FBillNo).toString();
                                        AlertDialog errdialog = new AlertDialog(PurchaseOrderToInStockBillListActivity.this.getActivity(), "错误提示", TipInfo,
                                                false, 165, PurchaseOrderToInStockBillListActivity.this
                                        );
                                        errdialog.show();
                                        return;
                                    } else {
                                        AlertingBillEntryMerger<PurchaseOrderEntry, PackingEntry> merger = new AlertingBillEntryMerger<>();
                                        // Success is the only case that records the bill number
                                        // and refreshes the list and totals.
                                        if (merger.mergeEntriesDefault(PurchaseOrderToInStockBillListActivity.this, list, listScanEntry)) {
                                            listZXD.add(FBillNo);
                                            adapter.refresh(list);
                                            SumQty();
                                        }
                                        return;
                                    }
                                }
                            });
                        } else {
                            // On an empty response the box is also cleared on the UI thread, so
                            // the next scan starts from an empty field.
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

    /**
     * Follows the same flow as LoadZXD for pallet bills. The difference is that rows come from the
     * pallet request and are merged through mergeEntries with two true flags instead of
     * mergeEntriesDefault.
     */
    public void LoadZBD(final String FBillNo) {
        showProgressDialog("正在加载栈板单信息...");
        // 启动线程执行网络请求操作
        runThread("initData", new Runnable() {
            @Override
            public void run() {
                PalletLauncher.startPalletLoad(FBillNo, 0, new HttpResponseListener() {
                    @Override
                    public void onHttpResponse(int requestResult, String response, Exception exception) {
                        dismissProgressDialog();
                        if ((response != null) && (!response.equals(""))) {
                            final List<PackingEntry> listPackingEntry = AppUtils.parseJsonArray(response, PackingEntry.class);
                            runUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    etEditTextInfo.setText("");
                                    for (int i = 0; i <= listZXD.size() - 1; i++) {
                                        String FOrderNo = listZXD.get(i);
                                        if (FOrderNo.equals(FBillNo)) {
                                            StringBuilder sb = BillViewHelper.newBuilderFrom("栈板单");
                                            String TipInfo = BillViewHelper.appendTwoStrings(sb, FBillNo, "重复扫描！");
                                            AlertDialog errdialog = new AlertDialog(PurchaseOrderToInStockBillListActivity.this.getActivity(), "错误提示", TipInfo,
                                                    false, 165, PurchaseOrderToInStockBillListActivity.this
                                            );
                                            errdialog.show();
                                            return;
                                        }
                                    }

                                    if (listPackingEntry == null || listPackingEntry.size() == 0) {
                                        StringBuilder sb = BillViewHelper.newBuilderFrom("没有找到栈板单");
                                        String TipInfo = sb.append(FBillNo).toString();
                                        AlertDialog errdialog = new AlertDialog(PurchaseOrderToInStockBillListActivity.this.getActivity(), "错误提示", TipInfo,
                                                false, 165, PurchaseOrderToInStockBillListActivity.this
                                        );
                                        errdialog.show();
                                        return;
                                    } else {
                                        AlertingBillEntryMerger<PurchaseOrderEntry, PackingEntry> merger = new AlertingBillEntryMerger<>();
                                        if (merger.mergeEntries(PurchaseOrderToInStockBillListActivity.this, list, listPackingEntry, true, true)) {
                                            listZXD.add(FBillNo);
                                            adapter.refresh(list);
                                            SumQty();
                                        }
                                        return;
                                    }
                                }
                            });
                        } else {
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

    /**
     * Checks rows in list order and stops at the first problem. The problems are a positive
     * quantity with an empty stock number, or a serial-managed row with a positive quantity whose
     * serial list is missing, empty or a different size. Rows with quantity zero or less are never
     * checked or sent.
     */
    public void SubmitBill() {
        List<PurchaseOrderEntry> listPush = new ArrayList<>();
        for (int i = 0; i <= list.size() - 1; i++) {
            if (list.get(i).getFQty() > 0 && list.get(i).getFStockId_FNumber().equals("")) {
                StringBuilder InfoBuilder = BillViewHelper.newBuilderFrom("物料(");
                BillViewHelper.showMaterialNameToast(list.get(i), InfoBuilder, ")的仓库不能为空", this);
                return;
            }
            if (list.get(i).getFQty() > 0 && list.get(i).getFIsSNManage()) {
                if (list.get(i).getListSN() == null || list.get(i).getListSN().size() == 0) {
                    showShortToast("未录入序列号");
                    return;
                } else {
                    // compareTo compares values regardless of scale, so a quantity of 3.0 matches
                    // three serials, while a quantity of 2.5 can match no count.
                    BigDecimal mFQty = new BigDecimal(list.get(i).getFQty());
                    BigDecimal mListSNSize = new BigDecimal(list.get(i).getListSN().size());
                    if (mFQty.compareTo(mListSNSize) != 0) {
                        showShortToast("序列号的数量与实际数量不一致");
                        return;
                    }
                }
            }
            // Only rows with a positive quantity and a non-empty stock number go into the pushed
            // list.
            if (list.get(i).getFQty() > 0 && !list.get(i).getFStockId_FNumber().equals("")) {
                listPush.add(list.get(i));
            }

        }
        // If no row qualifies, for example when every quantity is zero, nothing is sent and the
        // user is told.
        if (listPush.size() == 0) {
            showShortToast("没有物料可以下推!");
            return;
        }
        showProgressDialog(R.string.sumbiting);
        // Header and rows are serialized before the thread starts, so the request carries the rows
        // as they were when the submit was confirmed.
        final String modelJson = AppUtils.toJsonString(model);
        final String ModelEntryJson = AppUtils.toJsonString(listPush);
        runThread("initData", new Runnable() {
            @Override
            public void run() {
                FormConstants.startInStockSubmit(modelJson, ModelEntryJson, 0, new HttpResponseListener() {
                    @Override
                    public void onHttpResponse(int requestResult, String response, Exception exception) {
                        dismissProgressDialog();
                        if ((response != null) && (!response.equals(""))) {
                            WebServiceOptResult optResult = AppUtils.parseJsonObject(response, WebServiceOptResult.class);
                            runUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AlertDialog dialog;
                                    // Success offers the labels of the new bill (REQUEST_TO_PRINT); either answer leaves.
                                    // Failure uses code 165, which keeps the screen open for
                                    // correction.
                                    if (optResult.getSuccess()) {
                                        FNewBillNo = optResult.getNumber();
                                        dialog = new AlertDialog(getActivity(), "提示", optResult.getResult(),
                                                true, REQUEST_TO_PRINT, PurchaseOrderToInStockBillListActivity.this);
                                    } else {
                                        dialog = new AlertDialog(getActivity(), "错误提示", optResult.getResult(),
                                                false, 165, PurchaseOrderToInStockBillListActivity.this);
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

    public void PrintBill() {
        Boolean IsPrintSuccess = true;
        // Every row is printed, and any failed row shows the toast. An empty list prints nothing
        // and shows no toast.
        for (int i = 0; i <= list.size() - 1; i++) {
            // printBillLabel is called before the && so that short-circuiting never skips the
            // remaining rows after a failure.
            IsPrintSuccess = LabelPrinter.printBillLabel(list.get(i)) && IsPrintSuccess;
        }
        if (!IsPrintSuccess) {
            showShortToast("打印失败:该设备不支持打印！");
        }
    }
}
