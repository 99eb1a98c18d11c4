/*
 * Shows a sale order's entries as an editable outbound-stock bill, loads them from the server by
 * the order's FID, and lets the user set quantities and stock by scanning before submitting. Text
 * that reaches etEditTextInfo is routed by prefix: stock codes retarget every row's stock after
 * confirmation, "ZXD" and "ZBD" codes fetch packing or pallet entries and merge them, and "("
 * barcodes are parsed and merged as one entry. Every confirmation dialog calls back into
 * onDialogButtonClick with a request code that picks the action, while the bottom menu and child
 * screens report back through onActivityResult. The shared state is the base class's entry list,
 * listZXD of document numbers already merged, and EditmodelEntry for the row whose button was
 * pressed; after each change the adapter is refreshed and SumQty recomputes the totals.
 */
package com.hj.wms.activity;

import com.hj.wms.model.BillEntryModel;

import cn.bertsir.zbar.QrManager;
import zuo.biao.library.base.BaseListActivity;
import zuo.biao.library.base.BaseView;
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


import app.json.AppUtils;
import app.task.PackingListTasks;
import app.task.PalletLauncher;
import app.task.BillTasks;
import app.task.TraceHelper;
import app.adapter.SaleOrderEntryItemViewAdapter;
import app.barcode.BarCodeHelper;
import app.barcode.LabelPrinter;
import app.barcode.SnCheckingBillEntryMerger;
import app.barcode.AlertingBillEntryMerger;
import app.barcode.ScreenLimits;
import app.bill.helper.BillViewHelper;
import app.callback.AdapterProvider;
import app.callback.DragListener;
import app.callback.HttpResponseListener;
import app.util.StringUtils;

import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.BarCodeSetting;
import com.hj.wms.model.CommonBillEditOptions;
import com.hj.wms.model.CommonBillEditType;
import com.hj.wms.model.FPSBarCode;
import com.hj.wms.model.PackingEntry;
import com.hj.wms.model.SaleOrder;
import com.hj.wms.model.SaleOrderEntry;
import com.hj.wms.model.WebServiceOptResult;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//销售出库单
public class SaleOrderToOutStockBillListActivity extends BaseListActivity<SaleOrderEntry, ListView, SaleOrderEntryItemViewAdapter>
        implements DragListener, AlertDialog.OnDialogButtonClickListener {
    /**
     * Labels for the options bottom menu; onActivityResult gets the chosen index (0 default stock,
     * 1 clear quantities, 2 fill quantities, 3 print) and ignores any index outside this array's
     * length.
     */
    public static final String[] Fun_Items = new String[]{
            "设置默认仓库",
            "清空并扫描录入",
            "填充数量",
            "打印"
    };

    /**
     * Order header read back from the "model" extra; its FID selects the entries to load, and the
     * whole object is serialized as the bill header on submit.
     */
    public SaleOrder model = null;
    public TextView tvSumFMustQty;
    public TextView tvSumFQty;

    /**
     * Packing list, pallet and SN numbers already merged into the list; each loader checks this
     * list after its fetch to reject a repeat scan, and adds a number only after its merge
     * succeeds.
     */
    public List<String> listZXD = new ArrayList<>();
    //editText
    public EditText etEditTextInfo;
    /**
     * Latest text of the input box, refreshed by onTextChanged on every keystroke.
     */
    public String inputedString;
    public View ivEditTextInfoClear;
    public int range = 0;

    /**
     * Stock barcode parsed on the last stock-code scan; kept in a field because the confirmation
     * with request code 20 arrives later and copies its stock and location into every row.
     */
    public BarCodeSetting modelStockSetting;

    /**
     * Row whose button was last pressed; the copy and delete confirmations find it again by
     * FGuidID, and the pick action by FEntryID.
     */
    public SaleOrderEntry EditmodelEntry = null;

    /**
     * The order travels as the "model" serializable extra, which initData reads back.
     */
    public static Intent createIntent(Context context, SaleOrder item) {
        return BillViewHelper.newIntentWithSerializable(context, SaleOrderToOutStockBillListActivity.class, "model", item);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_common_bill_list, this);
        // initView must run before initEvent, because initEvent attaches listeners to the views
        // that initView looks up.
        initView();
        initData();
        initEvent();
        onRefresh();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void getListAsync(int page) {
        // Only shows the loading dialog; the entries arrive through the query started in initData,
        // whose callback dismisses this dialog.
        showProgressDialog(R.string.loading);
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
        this.model = (SaleOrder) intent.getSerializableExtra("model");
        tvBaseTitle.setText("销售出库单");

        // The query runs on a worker thread, and its parsed result is handed to onLoadSucceed on
        // the UI thread as page 1.
        runThread("initData", new Runnable() {
            @Override
            public void run() {
                // The order FID, converted to a string, selects which entries the server returns.
                BillTasks.runSimpleQuery("" + model.getFID(), 0, new HttpResponseListener() {

                    @Override
                    public void onHttpResponse(int resultCode, String resultJson, Exception ex) {
                        // A null or empty reply shows the network error toast.
                        if (resultJson == null || resultJson.equals("")) {
                            showShortToast(R.string.net_error);
                        }
                        final List<SaleOrderEntry> list = AppUtils.parseJsonArray(resultJson, SaleOrderEntry.class);
                        runUiThread(new Runnable() {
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

        //扫码
        findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult result) {
                        // The scanner result is written into the input box so it takes the same
                        // path as typed or wedge input; with an external keyboard the newline is
                        // appended because afterTextChanged waits for it before processing.
                        etEditTextInfo.setText(result.getContent() + (BillViewHelper.booleanFromString("IsExternalKeyboard", false) ? BarCodeHelper.NEWLINE : ""));
                    }
                });
            }
        });

        //功能选项
        findViewById(R.id.btn_Option).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 10 routes the chosen menu index to the first branch of
                // onActivityResult.
                BillViewHelper.showBottomMenu(context, Fun_Items, "INTENT_TITLE", "功能选项", SaleOrderToOutStockBillListActivity.this, 10, false);
            }
        });

        //提交
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The submit button id doubles as the request code, so SubmitBill runs only on a
                // positive click.
                AlertDialog dialog = new AlertDialog(context, "提示", "你确认要提交表单吗？(数量为0的物料不下推)", true, R.id.btn_submit, SaleOrderToOutStockBillListActivity.this);
                dialog.show();
            }
        });

        //编辑框输入后监听
        etEditTextInfo.addTextChangedListener(new TextWatcher() {

            // Runs after every change to the box, including the setText calls in this class;
            // setting the box to "" returns here at once, so clearing it never triggers
            // processing.
            public void afterTextChanged(Editable s) {

                String barCode = s.toString();
                if (barCode.equals("")) {
                    return;
                }
                //如果使用的是外接的扫描枪
                if (BillViewHelper.booleanFromString("IsExternalKeyboard", false)) {
                    //没录完时不处理
                    if (!barCode.endsWith(BarCodeHelper.NEWLINE)) {
                        return;
                    } else {
                        //得到首行
                        barCode = BarCodeHelper.firstLine(barCode);
                    }
                }

                //判断仓库码
                if (BillViewHelper.startsWithStockPrefix(WmsApplication.instance, barCode)) {
                    //赋值给全局变量 供索引转换时使用
                    modelStockSetting = BarCodeHelper.parseBarCode(barCode);
                    String StrStockID = modelStockSetting.getFStockId_FName();
                    // A location id above 0 adds the location name to the prompt, matching the
                    // rows that will get that location on confirm.
                    if (modelStockSetting.getFStockLocId() > 0) {
                        StringBuilder builder = BillViewHelper.newBuilderConcat(StrStockID, " 仓位更改为 ");
                        StrStockID = BillViewHelper.appendStockLocName(modelStockSetting, builder);
                    }
                    // Request code 20 makes a positive click copy modelStockSetting into all rows;
                    // a negative click clears the box.
                    AlertDialog dialog = new AlertDialog(context, "提示", BillViewHelper.concatStrings3("你确认要把全部的仓库更改为", StrStockID, "？"), true, 20, SaleOrderToOutStockBillListActivity.this);
                    dialog.show();
                }
                //装箱单
                else if (barCode.toUpperCase().startsWith("ZXD")) {
                    LoadZXD(barCode);
                } else if (barCode.startsWith("(")) {
                    //解析条码
                    BarCodeSetting model = BarCodeHelper.parseBarCode(barCode);
                    CompareBarCode(model);
                    //栈板单
                } else if (barCode.toUpperCase().startsWith("ZBD")) {
                    LoadZBD(barCode);
                    //其他
                } else {
                    showShortToast("无法识别的条码");
                    // With an external keyboard the unrecognized text is cleared so the next scan
                    // does not append to it; typed text is left for the user to correct.
                    if (BillViewHelper.booleanFromString("IsExternalKeyboard", false)) {
                        etEditTextInfo.setText("");
                    }
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            //输入时刻
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                inputedString = StringUtils.getString(s);
                // The clear icon is shown only while the box holds non-blank text.
                if (!StringUtils.isNotEmpty(inputedString, true))
                    ivEditTextInfoClear.setVisibility(View.GONE);
                else
                    ivEditTextInfoClear.setVisibility(View.VISIBLE);
            }

        });

        ivEditTextInfoClear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                etEditTextInfo.setText("");
            }
        });
    }

    //判断是否有这个物料
    private void CompareBarCode(BarCodeSetting modelSetting) {
        // When setTextAndMatchMaterial returns true the scan is not merged and the warning sound
        // plays instead.
        if (BillViewHelper.setTextAndMatchMaterial(etEditTextInfo, "", modelSetting, "")) {
            AppUtils.playSound(SaleOrderToOutStockBillListActivity.this, R.raw.didi);
            return;
        }

        // The parsed barcode becomes a one-element scan list merged into list; on a false result
        // the warning sound plays and the list is neither refreshed nor re-summed.
        SnCheckingBillEntryMerger barCodeManager = new SnCheckingBillEntryMerger<>();
        List<BillEntryModel> listScanEntry = new ArrayList<>();
        listScanEntry.add(barCodeManager.createEntryFromBarCode(modelSetting));

        if (!barCodeManager.mergeEntries(SaleOrderToOutStockBillListActivity.this, list, listScanEntry)) {
            AppUtils.playSound(SaleOrderToOutStockBillListActivity.this, R.raw.didi);
            return;
        }

        adapter.refresh(list);
        SumQty();
    }

    @Override
    public void onReturnClick(View view) {
        // Request code 4 is the exit code: on a positive click onDialogButtonClick returns
        // RESULT_OK with ControlId "EditBill" and closes the screen.
        AlertDialog dialog = new AlertDialog(context, "提示", "你确认不提交直接退出？", true, 4, this);
        dialog.show();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only the back key is intercepted; it asks for the same exit confirmation and returns
        // true so the system does not close the screen directly.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyUp(keyCode, event);
        }
        AlertDialog dialog = new AlertDialog(context, "提示", "你确认不提交直接退出？", true, 4, this);
        dialog.show();
        return true;
    }

    @Override
    public void onDragBottom(boolean rightToLeft) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Opens the entry editor with request code 2, labelling the quantities as due and actually
        // issued; the edited entry returns through the "EditmodelEntry" branch of
        // onActivityResult.
        if (position >= 0) {
            CommonBillEditOptions options = BillViewHelper.newEditOptions("应发数量", "实发数量")
                    .commonBillEditType(CommonBillEditType.OutStock)
                    .build();

            toActivity(CommonBillEditActivity.createIntent(context, adapter.list.get(position), options), 2);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // A long press only shows the position and returns true to consume the event.
        showShortToast("长按了 " + position);
        return true;
    }

    @Override
    public void setList(final List<SaleOrderEntry> list) {

        // The provider builds the adapter with a listener for the buttons in each row, and
        // refreshAdapter reloads it from the list passed to setList.
        setList(new AdapterProvider<SaleOrderEntryItemViewAdapter>() {
            @Override
            public SaleOrderEntryItemViewAdapter createAdapter() {
                SaleOrderEntryItemViewAdapter oa = new SaleOrderEntryItemViewAdapter(context);

                //按钮事件
                oa.onViewClickListener = new BaseView.OnViewClickListener() {
                    @Override
                    public void onViewClick(BaseView item, View view) {
                        // Stored before the switch so the later dialog callbacks and the editor
                        // act on this row.
                        EditmodelEntry = (SaleOrderEntry) item.data;
                        switch (view.getId()) {
                            //删除
                            case R.id.btn_delete:
                                // Delete and copy use their button ids as request codes, so the
                                // real change happens only in onDialogButtonClick after
                                // confirmation.
                                AlertDialog dialog = new AlertDialog(context, "提示", "你确认要删除当前行吗？", true, R.id.btn_delete, SaleOrderToOutStockBillListActivity.this);
                                dialog.show();
                                break;
                            //复制
                            case R.id.btn_copy:
                                AlertDialog copyDialog = new AlertDialog(context, "提示", "你确认要复制当前行吗？", true, R.id.btn_copy, SaleOrderToOutStockBillListActivity.this);
                                copyDialog.show();
                                break;
                            //编辑
                            case R.id.btn_edit:
                                CommonBillEditOptions options = BillViewHelper.newEditOptions("应发数量", "实发数量")
                                        .commonBillEditType(CommonBillEditType.OutStock)
                                        .build();
                                toActivity(CommonBillEditActivity.createIntent(context, EditmodelEntry, options), 2);
                                break;
                            //拣货
                            case R.id.btn_pick:
                                // Collects every row that shares the pressed row's FEntryID and
                                // opens the pick screen with them and the order's stock
                                // organisation number; that screen's result comes back through the
                                // "EditlistmodelEntry" branch.
                                List<SaleOrderEntry> listEntry = new ArrayList<>();
                                for (int i = 0; i <= list.size() - 1; i++) {
                                    if (list.get(i).getFEntryID() == EditmodelEntry.getFEntryID())
                                        listEntry.add(list.get(i));
                                }
                                toActivity(InventoryPickListActivity.createIntent(context, listEntry, model.getFStockOrgId_FNumber()), 2);
                                break;
                            //打印
                            case R.id.btn_print:
                                // Prints only this row; a false result from printBillLabel shows
                                // the unsupported-device toast.
                                if (!LabelPrinter.printBillLabel(EditmodelEntry))
                                    showShortToast("打印失败:该设备不支持打印！");

                                break;

                            default:
                                break;
                        }

                    }
                };

                return oa;
            }


            @Override
            public void refreshAdapter() {
                (adapter).refresh(list);
            }
        });
        // Totals are recomputed each time the list is set, so the summary matches freshly loaded
        // data.
        SumQty();
    }

    //提交及判断
    public void SubmitBill() {
        // Each row is checked in order and the first failing row stops the whole submit with a
        // toast; only rows that pass every check and have a positive quantity are collected into
        // listEntry.
        List<SaleOrderEntry> listEntry = new ArrayList<SaleOrderEntry>();
        //判断仓库是否为空
        for (int i = 0; i <= list.size() - 1; i++) {

            // Rows whose ErpClsID is "6" have stock and location cleared first, which also exempts
            // them from the empty-stock check below.
            if (list.get(i).getFMaterialId_FErpClsID().equals("6")) {
                list.get(i).setFStockId(0L);
                list.get(i).setFStockId_FNumber("");
                list.get(i).setFStockId_FName("");
                list.get(i).setFStockLocId(0L);
                list.get(i).setFStockLocId_FNumber("");
                list.get(i).setFStockLocId_FName("");
                list.get(i).setFIsOpenLocation(false);
            }


            // A positive quantity with an empty stock number blocks submission, naming the
            // material in the toast.
            if (list.get(i).getFQty() > 0 && list.get(i).getFStockId_FNumber().equals("")
                    && !list.get(i).getFMaterialId_FErpClsID().equals("6")) {
                BillViewHelper.showMaterialNameToast(list.get(i), BillViewHelper.newBuilderFrom("物料("), ")的仓库不能为空", SaleOrderToOutStockBillListActivity.this);
                return;
            }
            //序列号验证
            if (list.get(i).getFQty() > 0 && list.get(i).getFIsSNManage()) {
                if (list.get(i).getListSN() == null || list.get(i).getListSN().size() == 0) {
                    showShortToast("未录入序列号");
                    return;
                }
                // compareTo ignores scale, so 3.0 against 3 SNs matches, while a fractional
                // quantity such as 2.5 can never equal a count and always fails.
                if (new BigDecimal(list.get(i).getFQty()).compareTo(new BigDecimal(list.get(i).getListSN().size())) != 0) {
                    showShortToast("序列号的数量与实际数量不一致");
                    return;
                }
            }
            // Quantity-0 rows are skipped rather than rejected, as the submit prompt warns; rows
            // with a stock or with class "6" are sent.
            if (list.get(i).getFQty() > 0 && (!list.get(i).getFStockId_FNumber().equals("") ||
                    list.get(i).getFMaterialId_FErpClsID().equals("6"))) {
                listEntry.add(list.get(i));
            }
        }
        if (listEntry.size() == 0) {
            showShortToast("没有物料可以下推!");
            return;
        }

        //拼接提交字符串
        showProgressDialog(R.string.sumbiting);
        // Both JSON strings are built on the UI thread before the worker starts, so the posted
        // data is exactly the validated list.
        final String modelJson = AppUtils.toJsonString(model);
        String listModelJson = AppUtils.toJsonString(listEntry);
        runThread("initData", new Runnable() {
            @Override
            public void run() {
                //提交
                BillTasks.runSubmit(modelJson, listModelJson, 0, new HttpResponseListener() {

                    @Override
                    public void onHttpResponse(int resultCode, String resultJson, Exception ex) {
                        // The progress dialog is dismissed before the null check, so it closes on
                        // a network failure too.
                        dismissProgressDialog();
                        if (resultJson == null || resultJson.equals("")) {
                            showShortToast(R.string.net_error);
                            return;
                        }

                        final WebServiceOptResult optResult = AppUtils.parseJsonObject(resultJson, WebServiceOptResult.class);
                        runUiThread(new Runnable() {
                            public void run() {
                                Dialog dialog;
                                // Success uses request code 4, so confirming it leaves the screen
                                // with RESULT_OK like the exit prompt; failure uses 165, which no
                                // branch of onDialogButtonClick handles, so the user stays on the
                                // screen.
                                if (optResult.getSuccess())
                                    dialog = new AlertDialog(getActivity(), "提示", optResult.getResult(), false, 4, SaleOrderToOutStockBillListActivity.this);
                                else
                                    dialog = new AlertDialog(getActivity(), "错误提示", optResult.getResult(), false, 165, SaleOrderToOutStockBillListActivity.this);
                                dialog.show();
                            }
                        });
                    }
                });

            }
        });
    }

    @Override
    public void onDialogButtonClick(int requestCode, boolean isPositive) {
        //不是确认的话退出,并清除控件的值
        if (!isPositive) {
            etEditTextInfo.setText("");
            return;
        }

        if (4 == requestCode) {
            // The caller gets RESULT_OK with ControlId "EditBill" before the screen closes.
            Intent intent = BillViewHelper.emptyIntentFrom(this);
            Bundle bundle = new Bundle();
            bundle.putString("ControlId", "EditBill");
            intent.putExtras(bundle);
            getActivity().setResult(RESULT_OK, intent);
            this.onBackPressed();
            //修改仓库
        } else if (requestCode == ScreenLimits.screenWidth) {
            //如果全局变量中没有默认仓库，则报错
            if (AppConfig.getLong("UserStockFId") == null || AppConfig.getLong("UserStockFId").longValue() == 0) {
                showShortToast(R.string.not_default_stock_error);
                return;
            }

            for (int i = 0; i <= list.size() - 1; i++) {

                //拿到登录用户默认仓库FID赋值
                BillViewHelper.setStockIdFromText("UserStockFId", list.get(i));
                list.get(i).setFStockId_FNumber(AppConfig.getString("UserStockFNumber"));
                //给物料赋值仓库名称，并判断是否启用仓位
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
                // This reset runs after the assignment so it overrides it, leaving class "6" rows
                // without stock or location.
                if (list.get(i).getFMaterialId_FErpClsID().equals("6")) {//物料属性为6时清空仓库和仓位
                    list.get(i).setFStockId(0L);
                    list.get(i).setFStockId_FNumber("");
                    list.get(i).setFStockId_FName("");
                    list.get(i).setFStockLocId(0L);
                    list.get(i).setFStockLocId_FNumber("");
                    list.get(i).setFStockLocId_FName("");
                    list.get(i).setFIsOpenLocation(false);

                }

            }
            // 重新加载列表
            adapter.refresh(list);
            //更改仓库
        } else if (20 == requestCode) {
            for (int i = 0; i <= list.size() - 1; i++) {
                //仓库信息
                list.get(i).setFStockId(modelStockSetting.getFStockId());
                list.get(i).setFStockId_FNumber(modelStockSetting.getFStockId_FNumber());
                list.get(i).setFStockId_FName(modelStockSetting.getFStockId_FName());

                //仓位信息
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
                // Applied last, as in the default-stock branch, so class "6" rows end up with no
                // stock.
                if (list.get(i).getFMaterialId_FErpClsID().equals("6")) {//物料属性为6时清空仓库和仓位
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
            //清空输入框
            etEditTextInfo.setText("");
            //提交
        } else if (R.id.btn_submit == requestCode) {
            SubmitBill();
            //复制
        } else if (R.id.btn_copy == requestCode) {
            // Finds the pressed row by FGuidID and inserts the copy right after it, so copying the
            // row at index 2 puts the new row at index 3 and shifts the rest down.
            int i = 0;
            for (; i <= list.size() - 1; i++) {
                if (list.get(i).getFGuidID().equals(EditmodelEntry.getFGuidID()))
                    break;
            }
            //未找到时按第一行处理
            if (i > list.size() - 1)
                i = 0;
            SaleOrderEntry modelSEntry = AppUtils.copyEntryAsNewRow(EditmodelEntry);
            list.add(i + 1, modelSEntry);
            adapter.refresh(list);
            SumQty();

            //删除
        } else if (R.id.btn_delete == requestCode) {
            // Only the first row with a matching FGuidID is removed.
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
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only RESULT_OK results are handled; request code 10 is the bottom menu, and every other
        // code is a child screen identified by the ControlId extra.
        if (resultCode == RESULT_OK) {

            if (requestCode == 10) {
                //判断intent为空时，返回
                if (intent == null)
                    return;
                // The default of -1 marks a missing index and is rejected with the other
                // out-of-range values.
                int nResultID = intent.getIntExtra("RESULT_ITEM_ID", -1);
                //如果功能编码无效,返回
                if (nResultID < 0 || nResultID >= Fun_Items.length)
                    return;
                //设置默认仓库
                if (nResultID == 0) {
                    //默认仓库更新
                    String key = BillViewHelper.concatStrings4(AppConfig.getString("UserStockFNumber"), "(", AppConfig.getString("UserStockFName"), ")");
                    if (AppConfig.getString("FIsOpenLocation").equals("1"))
                        key = BillViewHelper.appendLookupValues("UserStockLocFNumber", BillViewHelper.newBuilderConcat(key, "仓位为"), "(", "UserStockLocFName", ")");

                    AlertDialog dialog = new AlertDialog(context, "提示"
                            , BillViewHelper.concatStrings3("你确认要把全部的仓库更改为", key, "？")
                            , true, ScreenLimits.screenWidth, this);
                    dialog.show();
                    return;
                } else if (nResultID == 1) {
                    // Clears the entered quantity of every row except class "6" rows, which keep
                    // theirs.
                    for (int i = 0; i <= list.size() - 1; i++) {
                        if (!list.get(i).getFMaterialId_FErpClsID().equals("6"))
                            list.get(i).setFQty(0D);
                        listZXD.clear();
                    }
                } else if (nResultID == 2) {
                    int i = 0;
                    // The loop moves only by the index copyQtySum returns, so it ends only once
                    // that index passes the last row.
                    while (i <= list.size() - 1)
                        i = BillViewHelper.copyQtySum(list.get(i), list.get(i), i, 1);
                } else {
                    // Printing leaves the list unchanged, so this path returns without refreshing
                    // or re-summing.
                    if (nResultID == 3) {
                        PrintBill();
                    }
                    return;
                }
                //其他页面返回
            } else {
                Bundle bundle = intent.getExtras();
                String strControlId = bundle.getString("ControlId");
                // A "SearchWord" result is written into the input box, where afterTextChanged
                // handles it like a scan.
                if (strControlId.equals("SearchWord")) {
                    String code = bundle.getString("result");
                    //查询编码
                    etEditTextInfo.setText(code);
                    return;
                } else if (strControlId.equals("EditmodelEntry")) {
                    // The edited entry replaces the row with the same FGuidID; if none matches,
                    // the list is unchanged but still refreshed.
                    SaleOrderEntry modelEntry = (SaleOrderEntry) bundle.getSerializable("modelEntry");
                    for (int i = 0; i <= list.size() - 1; i++) {
                        if (list.get(i).getFGuidID().equals(modelEntry.getFGuidID())) {
                            list.set(i, modelEntry);
                            break;
                        }
                    }
                } else if (strControlId.equals("EditlistmodelEntry")) {
                    int index = 0;
                    ArrayList<SaleOrderEntry> listmodel = (ArrayList<SaleOrderEntry>) bundle.getSerializable("listmodel");
                    // Rows with the returned FEntryID are removed walking backward so indexes stay
                    // valid, and index ends at the lowest removed position; for rows A,B1,B2,C
                    // with B at 1 and 2, index ends at 1 and the list is A,C.
                    for (int i = list.size() - 1; i >= 0; i--) {
                        if (list.get(i).getFEntryID() == listmodel.get(0).getFEntryID()) {
                            list.remove(i);
                            index = i;
                        }

                    }
                    // Inserting the returned rows last-first at one index keeps their order:
                    // returned X,Y into A,C at index 1 gives A,X,Y,C. If no row matched, index is
                    // still 0 and they go to the front.
                    for (int i = listmodel.size() - 1; i >= 0; i--) {

                        list.add(index, listmodel.get(i));
                    }

                } else {
                    return;
                }
            }

            // Every branch that does not return above ends here, so the list and totals are
            // redrawn once per result.
            adapter.refresh(list);
            //加载完重新求和
            SumQty();

        }

    }

    //装箱单
    public void LoadZXD(final String FBillNo) {
        // Fetches the packing list's entries on a worker thread and handles the reply on the UI
        // thread; a network failure only clears the box.
        showProgressDialog("正在加载装箱单信息...");
        runThread("initData", new Runnable() {
            @Override
            public void run() {
                PackingListTasks.loadPackingEntriesByBillNo(FBillNo, 0, new HttpResponseListener() {
                    @Override
                    public void onHttpResponse(int resultCode, String resultJson, Exception ex) {
                        dismissProgressDialog();
                        if (resultJson == null || resultJson.equals("")) {
                            showShortToast(R.string.net_error);
                            runUiThread(new Runnable() {
                                public void run() {
                                    etEditTextInfo.setText("");
                                }
                            });
                            return;
                        }
                        final List<PackingEntry> listScanEntry = AppUtils.parseJsonArray(resultJson, PackingEntry.class);
                        runUiThread(new Runnable() {
                            public void run() {
                                etEditTextInfo.setText("");
                                // 没有找到对应的单据
                                Dialog errorDialog = null;
                                //是否已经扫描过该装箱单的标志，确认重复
                                for (int i = 0; i <= listZXD.size() - 1; i++) {
                                    // The duplicate check runs after the fetch, so a repeated
                                    // number still makes the request but is rejected before any
                                    // merge.
                                    if (listZXD.get(i).equals(FBillNo)) {
                                        errorDialog = new AlertDialog(getActivity(), "错误提示", BillViewHelper.appendTwoStrings(BillViewHelper.newBuilderFrom("装箱单"), FBillNo, "重复扫描！"), false, 165, SaleOrderToOutStockBillListActivity.this);
                                        errorDialog.show();
                                        return;
                                    }
                                }

                                if (listScanEntry == null || listScanEntry.size() == 0) {
                                    errorDialog = new AlertDialog(getActivity(), "错误提示", BillViewHelper.newBuilderFrom("没有找到装箱单").append(FBillNo).toString(), false, 165, SaleOrderToOutStockBillListActivity.this);
                                    errorDialog.show();
                                    return;
                                }

                                AlertingBillEntryMerger barCodeManager = new AlertingBillEntryMerger<>();
                                // The number is recorded only after a successful merge, so a
                                // packing list whose merge fails can be scanned again.
                                if (barCodeManager.mergeEntriesDefault(SaleOrderToOutStockBillListActivity.this, list, listScanEntry)) {
                                    listZXD.add(FBillNo);
                                } else {
                                    return;
                                }
                                adapter.refresh(list);
                                SumQty();
                            }
                        });
                    }
                });

            }
        });
    }

    //栈板单
    public void LoadZBD(final String FBillNo) {
        // Same flow as LoadZXD with the pallet loader and mergeEntries with two true flags; both
        // kinds share listZXD, so their numbers are checked together.
        showProgressDialog("正在加载栈板单信息...");
        runThread("initData", new Runnable() {
            @Override
            public void run() {
                PalletLauncher.startPalletLoad(FBillNo, 0, new HttpResponseListener() {
                    @Override
                    public void onHttpResponse(int resultCode, String resultJson, Exception ex) {
                        dismissProgressDialog();
                        if (resultJson == null || resultJson.equals("")) {
                            showShortToast(R.string.net_error);
                            runUiThread(new Runnable() {
                                public void run() {
                                    etEditTextInfo.setText("");
                                }
                            });
                            return;
                        }
                        final List<PackingEntry> listPackingEntry = AppUtils.parseJsonArray(resultJson, PackingEntry.class);
                        runUiThread(new Runnable() {
                            public void run() {
                                etEditTextInfo.setText("");
                                // 没有找到对应的单据
                                Dialog errorDialog = null;
                                //是否已经扫描过该栈板单的标志，确认重复
                                for (int i = 0; i <= listZXD.size() - 1; i++) {
                                    if (listZXD.get(i).equals(FBillNo)) {
                                        errorDialog = new AlertDialog(getActivity(), "错误提示", BillViewHelper.appendTwoStrings(BillViewHelper.newBuilderFrom("栈板单"), FBillNo, "重复扫描！"), false, 165, SaleOrderToOutStockBillListActivity.this);
                                        errorDialog.show();
                                        return;
                                    }
                                }

                                if (listPackingEntry == null || listPackingEntry.size() == 0) {
                                    errorDialog = new AlertDialog(getActivity(), "错误提示", BillViewHelper.newBuilderFrom("没有找到栈板单").append(FBillNo).toString(), false, 165, SaleOrderToOutStockBillListActivity.this);
                                    errorDialog.show();
                                    return;
                                }

                                AlertingBillEntryMerger barCodeManager = new AlertingBillEntryMerger<>();
                                // A successful merge records the pallet number, blocking a second
                                // scan of it.
                                if (barCodeManager.mergeEntries(SaleOrderToOutStockBillListActivity.this, list, listPackingEntry, true, true)) {
                                    listZXD.add(FBillNo);
                                } else {
                                    return;
                                }
                                adapter.refresh(list);
                                SumQty();
                            }
                        });
                    }
                });

            }
        });
    }

    //加载FSN的信息
    public void LoadFSN(FPSBarCode fpsbarCode) {
        // The box is cleared first; parses that did not succeed and box types other than "H" (in
        // any case) only play the warning sound.
        etEditTextInfo.setText("");
        if (!fpsbarCode.isSuccess()) {
            AppUtils.playSound(SaleOrderToOutStockBillListActivity.this, R.raw.didi);
            return;
        }

        if (!fpsbarCode.getFBoxType().toUpperCase().equals("H")) {
            AppUtils.playSound(SaleOrderToOutStockBillListActivity.this, R.raw.didi);
            return;
        }

        // The FSN is used both for the trace request and as the duplicate key in listZXD.
        final String FSN = fpsbarCode.getFSN();
        showProgressDialog("正在加载信息...");
        runThread("initData", new Runnable() {
            @Override
            public void run() {
                TraceHelper.startTrace(FSN, 0, new HttpResponseListener() {
                    @Override
                    public void onHttpResponse(int resultCode, String resultJson, Exception ex) {
                        dismissProgressDialog();
                        if (resultJson == null || resultJson.equals("")) {
                            showShortToast(R.string.net_error);
                            return;
                        }
                        final List<PackingEntry> listScanEntry = AppUtils.parseJsonArray(resultJson, PackingEntry.class);
                        runUiThread(new Runnable() {
                            public void run() {
                                etEditTextInfo.setText("");
                                // 没有找到对应的单据
                                Dialog errorDialog = null;
                                //是否已经扫描过该FSN的标志，确认重复
                                for (int i = 0; i <= listZXD.size() - 1; i++) {
                                    if (listZXD.get(i).equals(FSN)) {
                                        errorDialog = new AlertDialog(getActivity(), "错误提示", BillViewHelper.appendTwoStrings(BillViewHelper.newBuilderFrom(""), FSN, "重复扫描！"), false, 165, SaleOrderToOutStockBillListActivity.this);
                                        errorDialog.show();
                                        return;
                                    }
                                }

                                if (listScanEntry == null || listScanEntry.size() == 0) {
                                    errorDialog = new AlertDialog(getActivity(), "错误提示", BillViewHelper.newBuilderFrom("没有找到").append(FSN).toString(), false, 165, SaleOrderToOutStockBillListActivity.this);
                                    errorDialog.show();
                                    return;
                                }

                                AlertingBillEntryMerger barCodeManager = new AlertingBillEntryMerger<>();
                                // The same merge as LoadZXD; the FSN is recorded only after it
                                // succeeds.
                                if (barCodeManager.mergeEntriesDefault(SaleOrderToOutStockBillListActivity.this, list, listScanEntry)) {
                                    listZXD.add(FSN);
                                } else {
                                    return;
                                }
                                adapter.refresh(list);
                                SumQty();
                            }
                        });
                    }
                });

            }
        });
    }


    //打印
    public void PrintBill() {
        // Starts true, so only a failed print can turn it false.
        Boolean isSuccess = true;

        for (int i = 0; i <= list.size() - 1; i++) {
            // Every row is printed, and any failed row shows the toast. An empty list never shows
            // it.
            isSuccess = LabelPrinter.printBillLabel(list.get(i)) && isSuccess;
        }
        if (!isSuccess)
            showShortToast("打印失败:该设备不支持打印！");
    }

    /**
     * The actual total adds every row's quantity, while the due total adds allMustQtyString only
     * for the first row of each FEntryID: rows with entry ids 7,7,8 and quantities 2,3,4 give an
     * actual total of 9 and a due total of the first 7 row plus the 8 row.
     */
    public void SumQty() {
        // Skipped until the entries are loaded, since setList and the handlers can call this
        // earlier.
        if (list == null) return;
        BigDecimal objTotal = new BigDecimal(0);
        BigDecimal objTotalFMustQty = new BigDecimal(0);
        Map<String, String> dicTn = new HashMap<>();
        for (int i = 0; i <= list.size() - 1; i++) {
            objTotal = objTotal.add(new BigDecimal(BillViewHelper.qtyString(list.get(i))));

            // The map works as a set of entry ids already counted; a repeated id skips only the
            // due total, because its quantity was added above.
            if (!dicTn.containsKey(list.get(i).getFEntryID() + ""))
                dicTn.put(list.get(i).getFEntryID() + "", list.get(i).getFEntryID() + "");
            else
                continue;
            objTotalFMustQty = objTotalFMustQty.add(new BigDecimal(BillViewHelper.allMustQtyString(list.get(i))));
        }

        // Both totals are written with fixed labels into the summary views found in initView.
        BillViewHelper.setConcatText("应发数量:", objTotalFMustQty, tvSumFMustQty);
        BillViewHelper.setConcatText("实发数量:", objTotal, tvSumFQty);
    }
}
