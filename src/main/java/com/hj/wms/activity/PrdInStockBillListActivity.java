/*
 * Drives the screen for one production in-stock bill: it loads the bill's entry rows, lets the
 * user scan barcodes, change warehouses, edit, copy, delete or print rows, and then submits the
 * whole bill. Entries are fetched on a worker thread in initData and handed to the list base
 * class, which keeps them in the shared field list. Text in etEditTextInfo drives scanning:
 * afterTextChanged routes each complete code to a stock change, a packing-list load (LoadZXD) or a
 * material merge (CompareBarCode). Every confirmation dialog reports back through
 * onDialogButtonClick with a request code that picks the action. Results from the bottom menu and
 * the row editor come back through onActivityResult, and each change to list is followed by
 * adapter.refresh and SumQty so the totals stay current.
 */
package com.hj.wms.activity;

import zuo.biao.library.base.BaseListActivity;
import zuo.biao.library.base.BaseView;
import cn.bertsir.zbar.QrManager;
import zuo.biao.library.ui.AlertDialog;
import app.config.AppConfig;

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

import app.adapter.InstockEntryItemAdapter;
import app.barcode.BarCodeHelper;
import app.barcode.SnCheckingBillEntryMerger;
import app.barcode.LabelPrinter;
import app.bill.helper.BillViewHelper;
import app.callback.AdapterProvider;
import app.callback.DragListener;
import app.callback.HttpResponseListener;
import app.json.AppUtils;
import app.task.PackingListTasks;
import app.task.ProdInstockSubmitter;
import app.util.StringUtils;

import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.BarCodeSetting;
import com.hj.wms.model.BillEntryModel;
import com.hj.wms.model.CommonBillEditOptions;
import com.hj.wms.model.CommonBillEditType;
import com.hj.wms.model.PackingEntry;
import com.hj.wms.model.PrdInstock;
import com.hj.wms.model.PrdInstockEntry;
import com.hj.wms.model.WebServiceOptResult;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Each dialog opened here, including the row dialogs and the error dialogs, uses this activity as
 * its button listener, so every confirmation ends up in onDialogButtonClick.
 */
public class PrdInStockBillListActivity
        extends BaseListActivity<PrdInstockEntry, ListView, InstockEntryItemAdapter>
        implements DragListener, AlertDialog.OnDialogButtonClickListener {

    /**
     * Bill header passed in through createIntent; its FID selects which entries to load, and
     * SubmitBill serializes it unchanged next to the edited rows.
     */
    public PrdInstock model = null;
    /**
     * Stock and location parsed from the last stock barcode; it is read back when the user
     * confirms dialog 20, so it must be set before that dialog is shown.
     */
    public BarCodeSetting modelStockSetting;
    public TextView tvSumFMustQty;
    public TextView tvSumFQty;
    public EditText etEditTextInfo;
    public View ivEditTextInfoClear;
    //记录当前输入框的文本
    public String inputedString;
    public int range = 0;
    /**
     * Bottom menu labels; the index the menu returns is matched by position in onActivityResult (0
     * default stock, 1 clear, 2 fill quantity, 3 print, 4 toggle scan mode). Entry 4 is rewritten
     * by SetScanModeState, so the position of every entry matters.
     */
    public static final String[] Fun_Items = {"设置默认仓库", "清空并扫描录入", "填充数量", "打印", "扫描不累加数量√"};
    /**
     * Row that the latest delete, copy, edit or print action targets; the delete and copy
     * confirmations find it again in list by FGuidID.
     */
    public PrdInstockEntry EditmodelEntry = null;
    //扫描模式，代表“扫描到后不自动累加数量”的意思
    public static boolean IsScanNoAddQty = true;
    //记录扫描的装箱单号
    public List<String> listZXD = new ArrayList<String>();


    /**
     * Puts the bill header into the intent under "model"; initData reads it back with
     * getSerializableExtra under the same key.
     */
    public static Intent createIntent(Context context, PrdInstock model) {
        return BillViewHelper.newIntentWithSerializable(context, PrdInStockBillListActivity.class, "model", model);
    }

    /**
     * initView has to run first because initData writes to the title view and initEvent attaches
     * listeners to etEditTextInfo and the clear icon, all of which initView looks up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_bill_list, this);
        initView();
        initData();
        initEvent();
        onRefresh();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Only shows the progress dialog; the rows are fetched in initData, whose response callback
     * dismisses the dialog and passes the list to onLoadSucceed as page 1.
     */
    @Override
    public void getListAsync(int pageIndex) {
        showProgressDialog(R.string.loading);
    }

    @Override
    public void initData() {
        super.initData();
        intent = this.getIntent();
        model = (PrdInstock) intent.getSerializableExtra("model");
        tvBaseTitle.setText("生产入库单");
        // The network call runs on a worker thread, and the parsed list is handed back on the UI
        // thread because onLoadSucceed updates the adapter.
        runThread("initData", new Runnable() {
            @Override
            public void run() {
                ProdInstockSubmitter.loadProdInstockEntries(model.getFID() + "", 0,
                        new HttpResponseListener() {
                            @Override
                            public void onHttpResponse(int requestCode,
                                                       final String resultMsg, Exception ex) {
                                if (resultMsg == null || resultMsg.equals("")) {
                                    showShortToast(R.string.net_error);
                                }
                                // Parsing goes ahead even after the network-error toast, so an
                                // empty response still reaches onLoadSucceed with whatever
                                // parseJsonArray returns for it.
                                final List<PrdInstockEntry> list = AppUtils.parseJsonArray(resultMsg, PrdInstockEntry.class);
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
    public void initEvent() {
        findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In external-keyboard mode the scan result gets a trailing newline, so a camera
                // scan takes the same path through afterTextChanged as a scanner gun that ends its
                // input with Enter.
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
                // The label for the scan-mode item has to be refreshed before the menu opens so
                // the check mark matches the current IsScanNoAddQty value.
                SetScanModeState();
                BillViewHelper.showBottomMenu(context, Fun_Items, "INTENT_TITLE", "功能选项",
                        PrdInStockBillListActivity.this, 10, false);
            }
        });
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request code is the button id, so a positive answer reaches the
                // R.id.btn_submit branch of onDialogButtonClick, which calls SubmitBill.
                new AlertDialog(context, "提示", "你确认要保存表单吗？", true, R.id.btn_submit,
                        PrdInStockBillListActivity.this).show();
            }
        });
        etEditTextInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the trimmed text and shows the clear icon only while it is non-empty; a
                // text of only spaces hides the icon.
                inputedString = StringUtils.getTrimmedString(s);
                if (!StringUtils.isNotEmpty(inputedString, true)) {
                    ivEditTextInfoClear.setVisibility(View.GONE);
                } else {
                    ivEditTextInfoClear.setVisibility(View.VISIBLE);
                }
            }

            //这是用扫码枪的处理方式
            @Override
            public void afterTextChanged(Editable s) {
                String StrBarCode = s.toString();
                // Clearing the field with setText("") fires this watcher again, and this early
                // return stops that empty text from being treated as a barcode.
                if (StrBarCode.equals(""))
                    return;
                //处理下回车
                if (BillViewHelper.booleanFromString("IsExternalKeyboard", false)) {
                    // With an external keyboard, input is processed only once the trailing newline
                    // arrives, so the partial text typed in between is ignored; then only the
                    // first line is kept as the code.
                    if (!StrBarCode.endsWith(BarCodeHelper.NEWLINE))
                        return;
                    else
                        StrBarCode = BarCodeHelper.firstLine(StrBarCode);
                }
                // Checks run in order: stock prefix first, then a case-insensitive "ZXD"
                // packing-list number, then a code starting with "(", and anything else is
                // rejected. A stock barcode does not change any row until the user confirms dialog
                // 20.
                if (BillViewHelper.startsWithStockPrefix(WmsApplication.instance, StrBarCode)) {
                    modelStockSetting = BarCodeHelper.parseBarCode(StrBarCode);
                    String StockInfo = modelStockSetting.getFStockId_FName();
                    if (modelStockSetting.getFStockLocId() > 0) {
                        StockInfo = BillViewHelper.appendStockLocName(modelStockSetting,
                                BillViewHelper.newBuilderConcat(StockInfo, " 仓位更改为 "));
                    }
                    new AlertDialog(context,
                            "提示", BillViewHelper.concatStrings3("你确认要把全部的仓库更改为",
                            StockInfo, "？"),
                            true, 20, PrdInStockBillListActivity.this).show();
                } else if (StrBarCode.toUpperCase().startsWith("ZXD")) {
                    // Loads the packing list with this number and merges its entries into the
                    // rows; the same number is refused if it is already in listZXD.
                    LoadZXD(StrBarCode);
                } else if (StrBarCode.startsWith("(")) {
                    //说明条码需要解析
                    BarCodeSetting barCodeModel = BarCodeHelper.parseBarCode(StrBarCode);
                    // Codes that start with "(" are parsed into a BarCodeSetting and matched
                    // against the rows.
                    CompareBarCode(barCodeModel);
                } else {
                    showShortToast("无法识别的条码");
                    // Only in external-keyboard mode is the field cleared, so the next scan does
                    // not get appended to the rejected text.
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

    @Override
    public void initView() {
        super.initView();
        tvSumFMustQty = findViewById(R.id.tvSumFMustQty);
        tvSumFQty = findViewById(R.id.tvSumFQty);
        etEditTextInfo = findViewById(R.id.etEditTextInfo);
        ivEditTextInfoClear = findViewById(R.id.ivEditTextInfoClear);
    }

    @Override
    public void setList(List<PrdInstockEntry> list) {
        // The adapter is created through the provider, and every later call only refreshes it with
        // the new list; SumQty then recomputes the totals from the same list.
        setList(new AdapterProvider<InstockEntryItemAdapter>() {
            @Override
            public InstockEntryItemAdapter createAdapter() {
                InstockEntryItemAdapter adapter = new InstockEntryItemAdapter(context);
                adapter.onViewClickListener = new BaseView.OnViewClickListener() {
                    @Override
                    public void onViewClick(BaseView item, android.view.View v) {
                        // Delete and copy only open a confirmation whose request code is the
                        // button id and are carried out in onDialogButtonClick. Edit opens the
                        // editor with request code 2, print runs at once, and any other view id
                        // does nothing.
                        EditmodelEntry = (PrdInstockEntry) item.data;
                        Dialog dialog;
                        switch (v.getId()) {
                            case R.id.btn_delete:
                                dialog = new AlertDialog(context, "提示", "你确认要删除当前行吗？", true, R.id.btn_delete, PrdInStockBillListActivity.this);
                                break;
                            case R.id.btn_copy:
                                dialog = new AlertDialog(context, "提示", "你确认要复制当前行吗？", true, R.id.btn_copy, PrdInStockBillListActivity.this);
                                break;
                            case R.id.btn_edit:
                                CommonBillEditOptions options = BillViewHelper.newEditOptions("应收数量", "实收数量")
                                        .commonBillEditType(CommonBillEditType.InStock)
                                        .build();
                                // The edited row comes back in onActivityResult with ControlId
                                // "EditmodelEntry" and replaces the row with the same FGuidID.
                                toActivity(CommonBillEditActivity.createIntent(context, EditmodelEntry, options), 2);
                                return;
                            case R.id.btn_print:
                                // printBillLabel returns false when the device cannot print, and
                                // that is shown as a toast.
                                if (!LabelPrinter.printBillLabel(EditmodelEntry))
                                    showShortToast("打印失败:该设备不支持打印！");
                                return;
                            default:
                                return;
                        }
                        dialog.show();
                    }
                };
                return adapter;
            }

            @Override
            public void refreshAdapter() {
                adapter.refresh(list);
            }
        });
        SumQty();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicking a row opens the same editor as the row's edit button, with the same labels and
        // InStock type.
        if (position >= 0) {
            EditmodelEntry = this.adapter.list.get(position);
            CommonBillEditOptions options = BillViewHelper.newEditOptions("应收数量", "实收数量")
                    .commonBillEditType(CommonBillEditType.InStock)
                    .build();
            toActivity(CommonBillEditActivity.createIntent(context, EditmodelEntry, options), 2);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // 返回true表示长按事件事件已被 当前方法 处理完毕，不需再让父类 处理了
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key does not leave at once; it opens the exit confirmation (request code
            // 4), and returning true stops the default back handling.
            case KeyEvent.KEYCODE_BACK:
                new AlertDialog(context, "提示", "你确认不提交直接退出？",
                        true, 4, this).show();
                return true;

            default:
                // 其它按键不做拦截
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onReturnClick(View v) {
        new AlertDialog(context, "提示", "你确认不提交直接退出？",
                true, 4, this).show();
    }

    @Override
    public void onDragBottom(boolean rightToLeft) {
    }

    @Override
    public void onDialogButtonClick(int requestCode, boolean isPositive) {
        // Any negative answer clears the input field, including cancelling a stock-change or exit
        // confirmation, so a scanned code is discarded once the user declines.
        if (!isPositive) {
            etEditTextInfo.setText("");
            return;
        }
        // Exit confirmed: sets RESULT_OK with ControlId "EditBill" for the calling screen and then
        // closes. The dialog after a successful submit also uses code 4, so it leaves through this
        // same path.
        if (4 == requestCode) {
            Intent intent = BillViewHelper.emptyIntentFrom(this);
            Bundle extras = new Bundle();
            extras.putString("ControlId", "EditBill");
            intent.putExtras(extras);
            getActivity().setResult(RESULT_OK, intent);
            onBackPressed();
            return;
        }
        // Default-stock confirmation from menu item 0; it stops if no default stock id is saved,
        // whether the value is missing or 0.
        if (R.id.btn_Option == requestCode) {
            if (AppConfig.getLong("UserStockFId") == null
                    || AppConfig.getLong("UserStockFId") == 0) {
                showShortToast(R.string.not_default_stock_error);
                return;
            }
            // Each row takes the saved default stock. Saved location fields are copied only when
            // setStockIdNameAndMatch returns true; otherwise the row's location is set to 0 and
            // empty strings and its location flag is turned off.
            for (int i = 0; i <= list.size() - 1; i++) {
                BillViewHelper.setStockIdFromText("UserStockFId", list.get(i));
                list.get(i).setFStockId_FNumber(AppConfig.getString("UserStockFNumber"));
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
            return;
        }
        // Stock barcode confirmed: every row takes the scanned stock, and takes the scanned
        // location only when its id is above 0. With a location id of 0 the location fields are
        // blanked, so no row keeps an old location.
        if (20 == requestCode) {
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
            return;
        }
        // No return follows, so control goes on to the delete/copy check, which does not match the
        // submit code.
        if (R.id.btn_submit == requestCode) {
            SubmitBill();
        }//提交订单
        // The first row whose FGuidID equals that of EditmodelEntry is removed or copied, and the
        // loop stops there, so only one row changes.
        if (R.id.btn_delete == requestCode || R.id.btn_copy == requestCode) {
            for (int i = 0; i <= list.size() - 1; i++) {
                if (list.get(i).getFGuidID().equals(EditmodelEntry.getFGuidID())) {
                    if (R.id.btn_delete == requestCode) {
                        list.remove(i);
                    } else {
                        // The copy is inserted directly below the source row; for example, copying
                        // row 2 of 5 puts the new row at index 3 and shifts the rest down.
                        list.add(i + 1, AppUtils.copyEntryAsNewRow(EditmodelEntry));
                    }
                    break;
                }
            }
            adapter.refresh(list);
            SumQty();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled child screens change nothing; every branch below needs RESULT_OK.
        if (resultCode != RESULT_OK)
            return;
        if (requestCode == 10) {
            if (data == null)
                return;
            // Request code 10 is the bottom menu; an index outside Fun_Items, or the default of -1
            // when the extra is missing, is ignored.
            int itemId = data.getIntExtra("RESULT_ITEM_ID", -1);
            if (itemId < 0 || itemId >= Fun_Items.length)
                return;
            // Item 0 only builds the stock text and asks for confirmation; the rows change later
            // in the R.id.btn_Option branch of onDialogButtonClick.
            if (itemId == 0) {
                String StockInfo = BillViewHelper.concatStrings4(
                        AppConfig.getString("UserStockFNumber"),
                        "(", AppConfig.getString("UserStockFName"), ")");
                if (AppConfig.getString("FIsOpenLocation").equals("1")) {
                    StockInfo = BillViewHelper.appendLookupValues("UserStockLocFNumber",
                            BillViewHelper.newBuilderConcat(StockInfo, "仓位为"),
                            "(",
                            "UserStockLocFName", ")");
                }
                new AlertDialog(context, "提示", BillViewHelper.concatStrings3(
                        "你确认要把全部的仓库更改为", StockInfo, "？"), true, R.id.btn_Option, this).show();
                return;
            } else if (itemId == 1) {
                // Sets every row's quantity to 0. Each pass also clears listZXD, so packing lists
                // that were already counted can be scanned again after the rows are reset.
                for (int i = 0; i <= list.size() - 1; i++) {
                    list.get(i).setFQty(0.0);
                    listZXD.clear();
                }
            } else if (itemId == 2) {
                // fillQty 返回下一行的下标
                for (int i = 0; i <= list.size() - 1; ) {
                    // The loop ends only because the returned index is larger than i; a return
                    // value of i or lower would keep the loop running.
                    i = BillViewHelper.copyQtySum(list.get(i), list.get(i), i, 1);
                }
            } else if (itemId == 3) {
                PrintBill();
                return;
            } else if (itemId == 4) {
                // Flips the shared mode flag without changing the rows, so no refresh is needed;
                // CompareBarCode reads the flag on the next scan.
                IsScanNoAddQty = !IsScanNoAddQty;
                return;
            }
            adapter.refresh(list);
            SumQty();
            return;
        }
        // Results other than the menu are told apart by their ControlId extra: "SearchWord" puts
        // the search result into the input field, where the text watcher processes it like a scan.
        Bundle extras = data.getExtras();
        final String str=extras.getString("ControlId");
        if (extras.getString("ControlId").equals("SearchWord")) {
            String result = extras.getString("result");
            etEditTextInfo.setText(result);
            return;
        }
        // Only the row editor's result gets past this point; its row replaces the one with the
        // same FGuidID, and a row with no match is dropped without any change.
        if (!str.equals("EditmodelEntry"))
            return;
        PrdInstockEntry model = (PrdInstockEntry) extras.getSerializable("modelEntry");
        for (int i = 0; i <= list.size() - 1; i++) {
            if (list.get(i).getFGuidID().equals(model.getFGuidID())) {
                list.set(i, model);
                break;
            }
        }
        adapter.refresh(list);
        SumQty();
    }


    /**
     * Adds up actual and expected quantities over all rows. BigDecimal is built from the helpers'
     * strings, so decimal text is summed exactly: rows with quantities "1.1" and "2.2" total 3.3
     * with no binary rounding error.
     */
    public void SumQty() {
        if (list == null)
            return;
        BigDecimal qtySum = new BigDecimal(0), mustQtySum = new BigDecimal(0);
        for (int i = 0; i <= list.size() - 1; i++) {
            qtySum = qtySum.add(new BigDecimal(BillViewHelper.qtyString(list.get(i))));
            mustQtySum = mustQtySum.add(new BigDecimal(BillViewHelper.allMustQtyString(list.get(i))));
        }
        BillViewHelper.setConcatText("应收数量:", mustQtySum, tvSumFMustQty);
        BillViewHelper.setConcatText("实收数量:", qtySum, tvSumFQty);
    }

    /**
     * Checks every row before sending anything. The first row that fails stops the submit with a
     * toast, and in that case no request is sent.
     */
    public void SubmitBill() {
        List<PrdInstockEntry> listEntryModel = new ArrayList<PrdInstockEntry>();
        for (int i = 0; i <= this.list.size() - 1; i++) {
            // A row with a positive quantity must have a stock number; rows with quantity 0 or
            // less may have an empty stock.
            if (this.list.get(i).getFQty() > 0 &&
                    this.list.get(i).getFStockId_FNumber().equals("")) {
                StringBuilder builder = BillViewHelper.newBuilderFrom("物料(");
                BillViewHelper.showMaterialNameToast(this.list.get(i), builder, ")的仓库不能为空", this);
                return;
            }

            //代表着有用序列号功能的数据
            if (this.list.get(i).getFQty() > 0 &&
                    this.list.get(i).getFIsSNManage()) {
                if (this.list.get(i).getListSN() == null || this.list.get(i).getListSN().size() == 0) {
                    showShortToast("未录入序列号");
                    return;
                }
                // compareTo ignores scale, so a quantity of 3.0 with 3 serial numbers passes,
                // while 2.5 against 2 serial numbers or 3 against 2 stops the submit.
                BigDecimal decimal_Qty = new BigDecimal(this.list.get(i).getFQty());
                //用BigDecimal比较数量与序列号个数
                BigDecimal decimal_size = new BigDecimal(this.list.get(i).getListSN().size());
                if (decimal_Qty.compareTo(decimal_size) !=0) {
                    showShortToast("序列号的数量与实际数量不一致");
                    return;
                }
            }

            if (this.list.get(i).getFQty() > this.list.get(i).getFMustQty()){
            }

            listEntryModel.add(this.list.get(i));
        }
        showProgressDialog(R.string.sumbiting);
        // Header and rows are serialized on the UI thread before the worker starts, so the request
        // carries the rows as they were at this moment.
        final String modelJson = AppUtils.toJsonString(this.model),
                modelEntryJson = AppUtils.toJsonString(listEntryModel);
        runThread("initData", new Runnable() {
            @Override
            public void run() {
                // On success the result dialog uses request code 4, so confirming it runs the exit
                // path with RESULT_OK. A failure uses code 165, which matches none of the numeric
                // branches in onDialogButtonClick.
                ProdInstockSubmitter.submitProdInstockBatch(modelJson, modelEntryJson, true, 0,
                        new HttpResponseListener() {
                            @Override
                            public void onHttpResponse(int requestCode,
                                                       final String resultMsg, Exception ex) {
                                dismissProgressDialog();
                                if (resultMsg == null || resultMsg.equals("")) {
                                    showShortToast(R.string.net_error);
                                    return;
                                }
                                final WebServiceOptResult optResult = AppUtils.parseJsonObject(resultMsg, WebServiceOptResult.class);
                                runUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Dialog dialog;
                                        if (optResult.getSuccess())
                                            dialog = new AlertDialog(getActivity(), "提示", optResult.getResult(), false, 4, PrdInStockBillListActivity.this);
                                        else
                                            dialog = new AlertDialog(getActivity(), "错误提示", optResult.getResult(), false, 165, PrdInStockBillListActivity.this);
                                        dialog.show();
                                    }
                                });
                            }
                        });
            }
        });
    }

    /**
     * Loads the packing list with this number and merges its lines into list. The number is
     * recorded in listZXD only when the merge succeeds, and that record is what blocks repeat
     * scans.
     */
    public void LoadZXD(final String FBillNo) {
        showProgressDialog("正在加载装箱单信息...");
        runThread("initData", new Runnable() {
            @Override
            public void run() {
                // The request runs on a worker thread; the response callback posts every view
                // change through runUiThread.
                PackingListTasks.loadPackingEntriesByBillNo(FBillNo, 0,
                        new HttpResponseListener() {
                            @Override
                            public void onHttpResponse(int requestCode,
                                                       final String resultMsg, Exception ex) {
                                dismissProgressDialog();
                                // When the network fails, the field is still cleared so the next
                                // scan starts from empty text.
                                if (resultMsg == null || resultMsg.equals("")) {
                                    showShortToast(R.string.net_error);
                                    runUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            etEditTextInfo.setText("");
                                        }
                                    });
                                    return;
                                }
                                final List<PackingEntry> listScanEntry = AppUtils.parseJsonArray(resultMsg, PackingEntry.class);
                                runUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        etEditTextInfo.setText("");
                                        Dialog dialog;
                                        // The duplicate check runs after the download, so a
                                        // repeated number still costs a request before it is
                                        // refused.
                                        for (int i = 0; i <= listZXD.size() - 1; i++) {
                                            String zxd = listZXD.get(i);
                                            if (zxd.equals(FBillNo)) {
                                                dialog = new AlertDialog(getActivity(), "错误提示", BillViewHelper.appendTwoStrings(BillViewHelper.newBuilderFrom("装箱单"), FBillNo, "重复扫描！"),
                                                        false, 165, PrdInStockBillListActivity.this);
                                                dialog.show();
                                                return;
                                            }
                                        }
                                        // A packing list with no lines is reported as not found,
                                        // and no rows change.
                                        if (listScanEntry == null || listScanEntry.size() == 0) {
                                            dialog = new AlertDialog(getActivity(), "错误提示", BillViewHelper.newBuilderFrom("没有找到装箱单").append(FBillNo).toString(),
                                                    false, 165, PrdInStockBillListActivity.this);
                                            dialog.show();
                                            return;
                                        }
                                        SnCheckingBillEntryMerger zxdWmsBillMerger = new SnCheckingBillEntryMerger();
                                        boolean deleteNullRow = true;
                                        // Rows are refreshed and totals recomputed only when
                                        // mergeEntries returns true. A failed merge leaves the
                                        // view as it was and does not record the number.
                                        if (zxdWmsBillMerger.mergeEntries(PrdInStockBillListActivity.this
                                                , list, listScanEntry))
                                            listZXD.add(FBillNo);
                                        else
                                            deleteNullRow = false;
                                        if (deleteNullRow) {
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
     * Prints a label for every row and shows one toast if any print fails.
     */
    public void PrintBill() {
        Boolean result = true;
        for (int i = 0; i <= list.size() - 1; i++) {
            // The print call comes before && so it runs for each row even after an earlier
            // failure; with the operands reversed, later rows would be skipped once result is
            // false.
            result = LabelPrinter.printBillLabel(list.get(i)) && result;
        }
        if (!result)
            showShortToast("打印失败:该设备不支持打印！");
    }

    /**
     * Fun_Items is static, so this change to entry 4 is seen by every instance of the screen, just
     * like IsScanNoAddQty.
     */
    public void SetScanModeState() {
        if (IsScanNoAddQty)
            Fun_Items[4] = "扫描不累加数量√";
        else
            Fun_Items[4] = "扫描不累加数量";
    }

    //处理扫描条码逻辑
    private void CompareBarCode(BarCodeSetting barCodeModel) {
        // When setTextAndMatchMaterial returns true, the scan is treated as handled: a sound plays
        // and no row is changed.
        boolean isOk = BillViewHelper.setTextAndMatchMaterial(
                etEditTextInfo, "", barCodeModel, "");
        if (isOk) {
            AppUtils.playSound(this, R.raw.didi);
            return;
        }
        // Otherwise the barcode becomes a single-entry list in the shape the merger expects, so it
        // can be merged like a batch.
        SnCheckingBillEntryMerger barCodeMerger = new SnCheckingBillEntryMerger();
        //把BarCodeSetting转成单据分录
        List<BillEntryModel> mList = new ArrayList<>();
        BillEntryModel tModel = (BillEntryModel) barCodeMerger.createEntryFromBarCode(barCodeModel);
        mList.add(tModel);
        // In no-accumulate mode the entry's scan mode is set to -1 before merging.
        if (IsScanNoAddQty)
            for (int i = 0; i <= mList.size() - 1; i++)
                mList.get(i).setFScanMode(-1);
        //合并条码
        if (barCodeMerger
                .mergeBillEntries(this, list, mList, true, false)) {
            // Only a successful merge refreshes the rows and totals; a failed one plays the same
            // sound as the matched case above.
            adapter.refresh(list);
            SumQty();
        } else
            AppUtils.playSound(this, R.raw.didi);

    }
}
