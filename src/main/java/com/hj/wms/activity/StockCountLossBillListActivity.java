/*
 * Runs a stock-count loss bill on a scanner device. The user picks a warehouse, and a location
 * when that warehouse uses locations, then scans barcodes that are merged into the row list; for a
 * newly added row, the system inventory is fetched into its expected quantity. Header state lives
 * in model and rows live in the inherited list, and every change goes through adapter.refresh and
 * SumQty so the cards and the total stay in step. Confirmations share one callback,
 * onDialogButtonClick, keyed by request code, while pickers and the row editor report back through
 * onActivityResult. Submitting validates the rows, serializes the header and the rows with a
 * positive quantity, and sends them from a worker thread.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;


import app.bill.helper.BillViewHelper;
import app.json.AppUtils;
import app.task.BaseDataForms;
import app.task.InventoryTask;
import app.task.StockCountLossHelper;
import app.adapter.StockCountLossCardAdapter;
import app.barcode.BarCodeHelper;
import app.barcode.SnCheckingBillEntryMerger;
import app.barcode.LabelPrinter;

import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.BarCodeSetting;
import com.hj.wms.model.BillEntryModel;
import com.hj.wms.model.CommonBillEditOptions;
import com.hj.wms.model.CommonBillEditType;
import com.hj.wms.model.Inventory;
import com.hj.wms.model.StockCountLoss;
import com.hj.wms.model.StockCountLossEntry;
import com.hj.wms.model.WebServiceOptResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import app.callback.AdapterProvider;
import app.callback.DragListener;
import app.callback.HttpResponseListener;

/**
 * Acts as its own dialog listener, so every AlertDialog built here reports back to
 * onDialogButtonClick with the request code it was given.
 */
public class StockCountLossBillListActivity extends BaseListActivity<StockCountLossEntry, ListView, StockCountLossCardAdapter>
        implements DragListener, AlertDialog.OnDialogButtonClickListener {

    public static final String TAG = "StockCountLossBillListActivity";
    /**
     * Entries for the bottom function menu; the chosen index comes back as RESULT_ITEM_ID with
     * request code 10, where index 0 clears the rows.
     */
    public static final String[] Fun_Items = new String[]{"清空明细"};

    public static Intent createIntent(Context context) {
        return new Intent(context, StockCountLossBillListActivity.class);
    }

    /**
     * Copies every map entry into the intent as a string extra, so a caller can preset any keys
     * the activity reads from its intent.
     */
    public static Intent createIntent(Context context, Map<String, String> items) {
        Intent intent = BillViewHelper.newIntentWithString(context, StockCountLossBillListActivity.class,
                "StockCountLossBillListActivity", "StockCountLossBillListActivity");
        for (String keyName : items.keySet()) {
            intent.putExtra(keyName, items.get(keyName));
        }
        return intent;
    }
    public LinearLayout ScanPanel;
    public TextView tvSumDesc;
    public EditText etEditTextInfo;
    public View ivEditTextInfoClear;//输入框后带的清除按钮
    public TextView tvFStockId;
    public TextView tvFStockLocId;
    public EditText etFNote;
    public String inputedString;//当前输入框中的内容
    /**
     * Bill header; after each successful merge its stock and location fields are copied onto every
     * row, and it is the object serialized on submit.
     */
    public StockCountLoss model = null;
    public int range = 0;
    public List<String> listZXD = new ArrayList<>();
    /**
     * Read by the request-code-20 branch of onDialogButtonClick to set the header stock and
     * location, so it must be set before that dialog is confirmed.
     */
    public BarCodeSetting modelStockSetting;
    /**
     * Row last opened for editing, copying, deleting or printing; the dialog callbacks find its
     * position in list by GUID.
     */
    public StockCountLossEntry EditmodelEntry = null;

    @Override
    public void initData() {
        super.initData();

        intent = getIntent();
        model = new StockCountLoss();
        // The header organization always comes from the logged-in user, whatever was saved before.
        model.setFStockOrgId(WmsApplication.instance.getCurrentUser().getFUseOrgId());
        model.setFStockOrgId_FNumber(WmsApplication.instance.getCurrentUser().getFUseOrgId_FNumber());
        model.setFStockOrgId_FName(WmsApplication.instance.getCurrentUser().getFUseOrgId_FName());

        // Reads the organization saved last time before overwriting it with the current one, so
        // saved warehouse defaults are restored only for the same organization; saved 100 and
        // current 100 restores them, while current 200 skips them and saves 200 for the next
        // launch.
        long FStockOrgId= AppConfig.getLong("StockCountLoss_FStockOrgId");
        AppConfig.put("StockCountLoss_FStockOrgId", WmsApplication.instance.getCurrentUser().getFUseOrgId());
        if(WmsApplication.instance.getCurrentUser().getFUseOrgId()==FStockOrgId) {
            long StockId = AppConfig.getLong("StockCountLoss_FStockId");
            String StockNumber = AppConfig.getString("StockCountLoss_FStockId_FNumber");
            String StockName = AppConfig.getString("StockCountLoss_FStockId_FName");
            if(StockId>0) {
                model.setFStockId((int) StockId);
                model.setFStockId_FNumber(StockNumber);
                model.setFStockId_FName(StockName);
                // Restored text uses the same number-dash-name format that the pickers write.
                tvFStockId.setText(model.getFStockId_FNumber() + "-" + model.getFStockId_FName());
            }
            boolean fIsOpenLocation = AppConfig.getBoolean("StockCountLoss_FIsOpenLocation", false);
            model.setFIsOpenLocation(fIsOpenLocation);

            long StockLocId = AppConfig.getLong("StockCountLoss_FStockLocId");
            String StockLocNumber = AppConfig.getString("StockCountLoss_FStockLocId_FNumber");
            String StockLocName = AppConfig.getString("StockCountLoss_FStockLocId_FName");
            if(StockLocId>0) {
                model.setFStockLocId((int) StockLocId);
                model.setFStockLocId_FNumber(StockLocNumber);
                model.setFStockLocId_FName(StockLocName);
                tvFStockLocId.setText(model.getFStockLocId_FNumber() + "-" + model.getFStockLocId_FName());
            }
        }

        // The bill always starts with no rows: the worker only hands an empty list to
        // onLoadSucceed on the UI thread and closes the progress dialog opened by getListAsync.
        runThread("initData", new Runnable() {
            @Override
            public void run() {
                final List<StockCountLossEntry> list = new ArrayList<StockCountLossEntry>();

                runUiThread(new Runnable() {
                    public void run() {
                        dismissProgressDialog();
                        onLoadSucceed(1, list);
                    }
                });
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the row editor with request code 2; the edited row returns with ControlId
        // EditmodelEntry and replaces the row that holds the same GUID.
        if (position >= 0) {
            EditmodelEntry = adapter.list.get(position);
            CommonBillEditOptions options = BillViewHelper.newEditOptions("应发数量", "实发数量").commonBillEditType(CommonBillEditType.OutStock).build();
            toActivity(CommonBillEditActivity.createIntent(context, EditmodelEntry, options), 2);
        }
    }


    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Only shows the progress dialog; the rows come from the runnable in initData, which dismisses
     * it.
     */
    @Override
    public void getListAsync(int page) {
        showProgressDialog(R.string.loading);
    }

    /**
     * Adds one parsed barcode to the rows. Checks run first, then the merger folds the entry built
     * from the barcode into list, and on success the rows are aligned to the header stock and
     * location; every rejection plays the same beep.
     */
    private void CompareBarCode(final BarCodeSetting modelSetting) {

        // When this helper returns true, the scan is rejected before any header check.
        if (BillViewHelper.setTextAndMatchMaterial(etEditTextInfo, "", modelSetting, "")) {
            AppUtils.playSound(this, R.raw.didi);
            return;
        }

        if (!(model.getFStockId_FNumber() != null && !model.getFStockId_FNumber().equals(""))) {
            showShortToast("仓库不能为空");
            AppUtils.playSound(this, R.raw.didi);
            return;
        }

        // A location is required only when the chosen warehouse has locations turned on.
        if (model.getFIsOpenLocation() && !(model.getFStockLocId_FNumber() != null && !model.getFStockLocId_FNumber().equals(""))) {
            showShortToast("仓位不能为空");
            AppUtils.playSound(this, R.raw.didi);
            return;
        }

        SnCheckingBillEntryMerger eci = null;
        eci = new SnCheckingBillEntryMerger<>();

        //// 输入一个物料构建的备货对象
        List<BillEntryModel> ModelListMaterById = new ArrayList<>();
        // The merger receives a one-element list holding the entry built from this barcode.
        ModelListMaterById.add(eci.createEntryFromBarCode(modelSetting));

        // 明细为空时先加入一行空数量的明细
        if (list.size() == 0) {
            // The seed row copies the material, unit, lot, dates and header stock, and gets a
            // fresh GUID that every later lookup relies on; all three quantities start at zero.
            StockCountLossEntry modelEntry = new StockCountLossEntry();
            modelEntry.setFGuidID(UUID.randomUUID().toString());
            modelEntry.setFAllMustQty(0d);
            modelEntry.setFMustQty(0d);
            modelEntry.setFQty(0d);

            modelEntry.setFMaterialId(modelSetting.getFMaterialId());
            modelEntry.setFMaterialId_FNumber(modelSetting.getFMaterialId_FNumber());
            modelEntry.setFMaterialId_FName(modelSetting.getFMaterialId_FName());
            modelEntry.setFUnitId(modelSetting.getFUnitId());
            modelEntry.setFUnitId_FNumber(modelSetting.getFUnitId_FNumber());
            modelEntry.setFUnitId_FName(modelSetting.getFUnitId_FName());
            modelEntry.setFExpUnit(modelSetting.getFExpUnit());
            modelEntry.setFExpPeriod(modelSetting.getFExpPeriod());
            modelEntry.setFAuxPropId(modelSetting.getFAuxPropId());
            modelEntry.setFAuxPropId_FNumber(modelSetting.getFAuxPropId_FNumber());
            modelEntry.setFAuxPropId_FName(modelSetting.getFAuxPropId_FName());
            modelEntry.setFLot_Text(modelSetting.getFLot_Text());
            modelEntry.setFProduceDate(modelSetting.getFProduceDate());
            modelEntry.setFExpiryDate(modelSetting.getFExpiryDate());
            modelEntry.setFMtoNo(modelSetting.getFMtoNo());
            modelEntry.setFStockId(model.getFStockId());
            modelEntry.setFStockId_FNumber(model.getFStockId_FNumber());
            modelEntry.setFStockId_FName(model.getFStockId_FName());
            modelEntry.setFIsOpenLocation(model.getFIsOpenLocation());
            modelEntry.setFStockLocId(model.getFStockLocId());
            modelEntry.setFStockLocId_FNumber(model.getFStockLocId_FNumber());
            modelEntry.setFStockLocId_FName(model.getFStockLocId_FName());
            // Batch and shelf-life flags follow from whether the barcode carried a lot number or a
            // production date; an empty string turns the flag off.
            modelEntry.setFIsBatchManage(modelEntry.getFLot_Text().equals("") ? false : true);
            modelEntry.setFIsKFPeriod(modelEntry.getFProduceDate().equals("") ? false : true);
            list.add(modelEntry);
        }

        // On success every row, not only the scanned one, is moved to the header stock and
        // location, so the list never mixes warehouses.
        if (eci.mergeBillEntries(this, list, ModelListMaterById, false, true)) {
            for (int i = 0; i <= list.size() - 1; i++) {
                list.get(i).setFStockId(model.getFStockId());
                list.get(i).setFStockId_FNumber(model.getFStockId_FNumber());
                list.get(i).setFStockId_FName(model.getFStockId_FName());
                list.get(i).setFIsOpenLocation(model.getFIsOpenLocation());
                list.get(i).setFStockLocId(model.getFStockLocId());
                list.get(i).setFStockLocId_FNumber(model.getFStockLocId_FNumber());
                list.get(i).setFStockLocId_FName(model.getFStockLocId_FName());
            }


            //如果有需要，加载库存
            for (int i = 0; i <= list.size() - 1; i++) {
                // Only the first row without inventory is loaded per scan, so each scan starts at
                // most one inventory request.
                if (!list.get(i).isFIsGetInventory()) {
                    LoadInventoryInfo(list.get(i));
                    break;
                }
            }

            // The refresh and the total run at once, before the inventory reply arrives; the reply
            // refreshes both again.
            adapter.refresh(list);
            SumQty();
        } else {
            AppUtils.playSound(this, R.raw.didi);
        }

    }

    /**
     * Fetches stock on hand for one row through InventoryTask, writes the summed base quantity
     * into that row's must quantity, and marks the row loaded so later scans skip it.
     */
    public void LoadInventoryInfo(final BillEntryModel modelEntry) {

        showProgressDialog("正在加载库存信息...");

        runThread("initData", new Runnable() {
            @Override
            public void run() {
                HttpResponseListener httpResponse = new HttpResponseListener() {
                    @Override
                    public void onHttpResponse(int requestCode, String resultJson, Exception e) {
                        dismissProgressDialog();
                        // A null or empty reply counts as a network error and leaves the row
                        // unflagged, so a later successful scan can pick it again.
                        if (resultJson == null || resultJson.equals("")) {
                            showShortToast(R.string.net_error);
                            return;
                        }

                        final List<Inventory> listInventory = AppUtils.parseJsonArray(resultJson, Inventory.class);

                        runUiThread(new Runnable() {
                            public void run() {
                                // Sums FBASEQTY over all returned records; records of 3.0 and 2.5
                                // give 5.5, and a null or empty result gives 0.
                                double Qty=0;

                                if (listInventory!=null){
                                    for (int i = 0; i <= listInventory.size() - 1; i++) {
                                        Qty=Qty+listInventory.get(i).getFBASEQTY();
                                    }
                                }

                                // The row is found by GUID, not by reference, so if it was deleted
                                // or the list was cleared before the reply arrived, nothing is
                                // updated.
                                for (int i = 0; i <= list.size() - 1; i++) {
                                    if ((list.get(i)).getFGuidID()
                                            .equals(modelEntry.getFGuidID())) {
                                        list.get(i).setFIsGetInventory(true);
                                        list.get(i).setFMustQty(Qty);
                                        break;
                                    }
                                }
                                adapter.refresh(list);
                                SumQty();
                            }
                        });
                    }
                };

                InventoryTask rt = new InventoryTask(1, modelEntry, httpResponse, 0);
                rt.execute();
            }
        });
    }

    @Override
    public void initView() {
        super.initView();
        tvSumDesc = (TextView) findViewById(R.id.tvSumDesc);
        etEditTextInfo = (EditText) findViewById(R.id.etEditTextInfo);
        ivEditTextInfoClear = findViewById(R.id.ivEditTextInfoClear);
        ScanPanel = (LinearLayout) findViewById(R.id.ScanPanel);
        tvFStockId = (TextView) findViewById(R.id.tvFStockId);
        tvFStockLocId = (TextView) findViewById(R.id.tvFStockLocId);
        etFNote = (EditText) findViewById(R.id.etFNote);
    }

    @Override
    public void initEvent() {

        findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In external-keyboard mode a newline is appended to the scanned text, because the
                // text watcher ignores input until it ends with one.
                QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult result) {
                        etEditTextInfo.setText(result.getContent() + (BillViewHelper.booleanFromString("IsExternalKeyboard", false) ? BarCodeHelper.NEWLINE : ""));
                    }
                });
            }
        });



        // Picker results come back with request code 1 and are routed in onActivityResult by the
        // static BaseDataListActivity.ControlId.
        findViewById(R.id.llFStockId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //goto仓库表单业务数据列表填单
                toActivity(BaseDataListActivity.createIntent(context, BaseDataForms.stockForm.setFilter(""), "tvFStockId"), 1);
            }
        });

        // The header stock id is passed as the filter of the location list, so the current
        // warehouse should be set first.
        findViewById(R.id.llFStockLocId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //goto仓位选择器
                toActivity(BaseDataListActivity.createIntent(context, BaseDataForms.stockLocForm.setFilter("" + model.getFStockId()), "tvFStockLocId"), 1);
            }
        });


        // The menu result arrives in onActivityResult with request code 10.
        findViewById(R.id.btn_Option).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BillViewHelper.showBottomMenu(context, Fun_Items, "INTENT_TITLE", "功能选项", StockCountLossBillListActivity.this, 10, false);
            }
        });


        // Confirming calls SubmitBill through onDialogButtonClick, with the button id as the
        // request code.
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog(context, "提示", "你确认要提交表单吗？", true,
                        R.id.btn_submit, StockCountLossBillListActivity.this)
                        .show();
            }
        });


        etEditTextInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The text is kept in inputedString, and the clear button shows only when that
                // text has non-blank content.
                inputedString = StringUtils.getString(s);

                // 有内容时显示清除按钮
                if (!StringUtils.isNotEmpty(inputedString, true)) {
                    ivEditTextInfoClear.setVisibility(View.GONE);
                } else {
                    ivEditTextInfoClear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty string returns at once, which also covers the second call triggered by
                // setText("") at the end.
                String code = s.toString();
                if ("".equals(code)) {
                    return;
                }
                // With an external keyboard the text is ignored until it ends with a newline, and
                // then only its first line is used.
                if (BillViewHelper.booleanFromString("IsExternalKeyboard", false)) {
                    if (!code.endsWith(BarCodeHelper.NEWLINE)) {
                        return;
                    } else {
                        code = BarCodeHelper.firstLine(code);
                    }
                }

                // Only codes that start with an opening parenthesis and lack the stock prefix are
                // parsed as item barcodes; anything else is reported as unrecognized.
                if (!BillViewHelper.startsWithStockPrefix(WmsApplication.instance, code) &&
                        code.startsWith("(")) {
                    BarCodeSetting modelSetting = BarCodeHelper.parseBarCode(code);
                    CompareBarCode(modelSetting);

                } else {
                    showShortToast("无法识别的条码");
                }

                // Clearing the field readies it for the next scan and fires this watcher once
                // more, with an empty string.
                etEditTextInfo.setText("");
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        if (resultCode == Activity.RESULT_OK) {//RESULT_OK = -1
            // Request code 10 is the function menu; a missing or out-of-range item id is ignored.
            if (requestCode == 10) {
                if (data == null) {
                    return;
                }
                int id = data.getIntExtra("RESULT_ITEM_ID", -1);
                if (id < 0 || id >= Fun_Items.length) {
                    return;
                }
                switch (id) {
                    case 0://清空明细
                        // Replaces the inherited list with a new empty one; the refresh below then
                        // drops the cards already shown.
                        list = new ArrayList<>();
                        break;
                }

                adapter.refresh(list);
                SumQty();

                return;
            }


            // Other results carry a ControlId extra naming what they answer. A search word fills
            // the scan field and so goes through the text watcher, and an edited row replaces the
            // one with the same GUID.
            Bundle extras = data.getExtras();
            String ccontrolid = extras.getString("ControlId");
            if (ccontrolid.equals("SearchWord")) {
                String result = extras.getString("result");
                etEditTextInfo.setText(result);
                return;
            }

            if (ccontrolid.equals("EditmodelEntry")) {//点击明细弹出的编辑框
                StockCountLossEntry modelEntry = (StockCountLossEntry) extras.getSerializable("modelEntry");
                for (int i = 0; i <= list.size() - 1; i++) {
                    if ((list.get(i)).getFGuidID().equals(modelEntry.getFGuidID())) {
                        list.set(i, modelEntry);
                        break;
                    }
                }

                adapter.refresh(list);
                SumQty();
                return;
            }

            // Picker results are told apart by the static ControlId set in BaseDataListActivity,
            // not by the returned extras.
            if (BaseDataListActivity.ControlId.equals("tvFStockId"))//仓库选择
            {
                if (BaseDataListActivity.SelectBaseData == null) {
                    return;
                }

                // 回调赋值
                model.setFStockId((int) BaseDataListActivity.SelectBaseData.getFID());
                model.setFStockId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                model.setFStockId_FName(BaseDataListActivity.SelectBaseData.getFName());
                tvFStockId.setText(model.getFStockId_FNumber() + "-" + model.getFStockId_FName());
                // A new warehouse clears the location and sets the location flag from FEx01 being
                // "1"; the stock choice and that flag are saved for the next launch.
                model.setFIsOpenLocation(BaseDataListActivity.SelectBaseData.getFEx01().equals("1"));
                tvFStockLocId.setText("");
                model.setFStockLocId(0);
                model.setFStockLocId_FNumber("");
                model.setFStockLocId_FName("");
                AppConfig.put("StockCountLoss_FStockId", model.getFStockId());
                AppConfig.put("StockCountLoss_FStockId_FNumber", model.getFStockId_FNumber());
                AppConfig.put("StockCountLoss_FStockId_FName", model.getFStockId_FName());
                AppConfig.put("StockCountLoss_FIsOpenLocation", model.getFIsOpenLocation());
            } else if (BaseDataListActivity.ControlId.equals("tvFStockLocId"))//仓位选择
            {
                if (BaseDataListActivity.SelectBaseData == null) {
                    return;
                }
                // 回调赋值
                model.setFStockLocId((int) BaseDataListActivity.SelectBaseData.getFID());
                model.setFStockLocId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                model.setFStockLocId_FName(BaseDataListActivity.SelectBaseData.getFName());
                tvFStockLocId.setText(model.getFStockLocId_FNumber() + "-" + model.getFStockLocId_FName());
            } else
            {
                // Unknown picker ids return before the location keys are saved. Both picker
                // branches fall through to save them, so choosing a warehouse also saves its
                // cleared location.
                return;
            }
            AppConfig.put("StockCountLoss_FStockLocId", model.getFStockLocId());
            AppConfig.put("StockCountLoss_FStockLocId_FNumber", model.getFStockLocId_FNumber());
            AppConfig.put("StockCountLoss_FStockLocId_FName", model.getFStockLocId_FName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initData, which writes restored names into the text views, and
        // initEvent wires listeners only after the views exist.
        setContentView(R.layout.activity_stk_stockcountloss_bill_list, this);
        initView();
        initData();
        initEvent();
        onRefresh();
    }


    @Override
    public void onDragBottom(boolean atEnd) {
    }

    @Override
    public void setList(List<StockCountLossEntry> list) {
        // The adapter is built once through the provider, and each card's buttons record their row
        // in EditmodelEntry before acting.
        setList(new AdapterProvider<StockCountLossCardAdapter>() {
            @Override
            public StockCountLossCardAdapter createAdapter() {
                StockCountLossCardAdapter adapter = new StockCountLossCardAdapter(context);

                adapter.onViewClickListener = new BaseView.OnViewClickListener() {

                    @Override
                    public void onViewClick(BaseView item, View v) {
                        EditmodelEntry = (StockCountLossEntry) item.data;
                        Dialog dialog = null;
                        // Edit and print act at once and return; copy and delete only build a
                        // confirmation dialog whose request code is the button id, and the change
                        // happens in onDialogButtonClick.
                        switch (v.getId()) {
                            case R.id.btn_edit: {//编辑功能
                                CommonBillEditOptions options = BillViewHelper.newEditOptions("应发数量", "实发数量").commonBillEditType(CommonBillEditType.OutStock).build();
                                toActivity(CommonBillEditActivity.createIntent(context, EditmodelEntry, options), 2);

                            }
                            return;
                            case R.id.btn_copy://复制明细行功能
                                dialog = new AlertDialog(context, "提示", "你确认要复制当前行吗？", true,
                                        R.id.btn_copy, StockCountLossBillListActivity.this);
                                break;
                            case R.id.btn_delete: {//删除明细行功能
                                dialog = new AlertDialog(context, "提示", "你确认要删除当前行吗？", true,
                                        R.id.btn_delete, StockCountLossBillListActivity.this);
                            }
                            break;
                            case R.id.btn_print: {//打印功能
                                // When printBillLabel returns false, a toast says the device
                                // cannot print.
                                if (!LabelPrinter.printBillLabel(EditmodelEntry)) {
                                    showShortToast("打印失败:该设备不支持打印！");
                                }
                            }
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
        // The total is recalculated each time the list is set.
        SumQty();
    }
    /**
     * Validates the header and rows, then posts the header and the rows with a positive quantity;
     * any failed check shows a toast and stops before the network call.
     */
    public void SubmitBill() {
        List<StockCountLossEntry> ModelListSub = new ArrayList<>();

        String FStockId_FNumber = model.getFStockId_FNumber() != null ? model.getFStockId_FNumber() : "";
        if (FStockId_FNumber.equals("")) {
            showShortToast("仓库不能为空");
            return;
        }
        if (model.getFIsOpenLocation() && (model.getFStockLocId_FNumber() == null || model.getFStockLocId_FNumber().equals(""))) {
            showShortToast("仓位不能为空");
            return;
        }
        model.setFStockId_FNumber(FStockId_FNumber);
        for (int i = 0; i <= list.size() - 1; i++) {
            // A counted row needs a warehouse; rows with zero quantity may lack one, and they are
            // left out below.
            if ((list.get(i).getFQty()) > 0 && (list.get(i).getFStockId_FNumber().equals(""))) {
                StringBuilder sbMsg = BillViewHelper.newBuilderFrom("物料(");
                BillViewHelper.showMaterialNameToast(list.get(i), sbMsg, ")的仓库不能为空", StockCountLossBillListActivity.this);
                return;
            }
            // The counted quantity may not exceed the expected one: must 10 and qty 12 gives -2
            // and stops submission, while must 10 and qty 10 gives 0 and passes.
            if ((list.get(i).getFMustQty() - list.get(i).getFQty()) < 0) {
                StringBuilder sbMsg = BillViewHelper.newBuilderFrom("物料(");
                BillViewHelper.showMaterialNameToast(list.get(i), sbMsg, ")的盘亏数量必须大于0", StockCountLossBillListActivity.this);
                return;
            }

            if ((list.get(i).getFQty()) > 0 && !list.get(i).getFStockId_FNumber().equals("")) {
                ModelListSub.add(list.get(i));
            }
        }

        // If no row has a positive quantity and a warehouse, nothing is sent.
        if (ModelListSub.size() == 0) {
            showShortToast("没有物料可以保存!");
            return;
        }

        model.setFNote(etFNote.getText().toString());

        showProgressDialog(R.string.sumbiting);
        // Serialization happens on the UI thread before the worker starts, so edits made while the
        // request runs do not change the JSON being sent.
        final String modelJson = AppUtils.toJsonString(model);
        final String JsonList = AppUtils.toJsonString(ModelListSub);
        runThread("initData", new Runnable() {
            public void run() {


                HttpResponseListener startResponseListener = new HttpResponseListener() {
                    @Override
                    public void onHttpResponse(int requestCode, String resultJson, Exception e) {
                        dismissProgressDialog();

                        if (resultJson == null || resultJson.equals("")) {
                            showShortToast(R.string.net_error);
                            return;
                        }
                        final WebServiceOptResult optResult = AppUtils.parseJsonObject(resultJson, WebServiceOptResult.class);


                        runUiThread(new Runnable() {
                            public void run() {
                                AlertDialog dia = null;
                                // Success uses request code 4, the exit code, so confirming the
                                // message leaves the screen; failure uses 165, which no branch of
                                // onDialogButtonClick handles, so the user stays on the bill.
                                if (optResult.getSuccess()) {
                                    dia = new AlertDialog(getActivity(), "提示", optResult.getResult(), false, 4, StockCountLossBillListActivity.this);
                                } else {
                                    dia = new AlertDialog(getActivity(), "错误提示", optResult.getResult(), false, 165, StockCountLossBillListActivity.this);
                                }
                                dia.show();
                            }
                        });
                    }
                };

                StockCountLossHelper.startStockCountLoss(modelJson, JsonList, 0, startResponseListener);

            }
        });
    }

    /**
     * Adds each row's quantity string as a BigDecimal, so decimal totals stay exact (1.1 and 2.2
     * give 3.3); a null list leaves the label unchanged.
     */
    public void SumQty() {
        if (list == null) {
            return;
        }
        java.math.BigDecimal d = new java.math.BigDecimal(0);
        for (int i = 0; i <= list.size() - 1; i++) {
            String qtySt = BillViewHelper.qtyString(list.get(i));
            java.math.BigDecimal value = new java.math.BigDecimal(qtySt);
            d = d.add(value);
        }

        BillViewHelper.setConcatText("数量合计:", d, tvSumDesc);
    }
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is turned into the same exit confirmation as onReturnClick, using request code
            // 4.
            case KeyEvent.KEYCODE_BACK:// 监听返回键
                new AlertDialog(context, "提示", "你确认不提交直接退出？", true,
                        4, StockCountLossBillListActivity.this)

                        .show();
                // 返回真表示返回键被屏蔽掉
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }


    @Override
    public void onReturnClick(View v) {
        new AlertDialog(context, "提示", "你确认不提交直接退出？", true,
                4,StockCountLossBillListActivity.this)
                .show();
    }

    @Override
    public void onDialogButtonClick(int requestCode, boolean isPositive) {

        // A negative answer from any dialog only clears the scan field.
        if (!isPositive) {
            etEditTextInfo.setText("");
            return;
        }

        if (4 == requestCode) {//退出
            // Leaving returns RESULT_OK with ControlId EditBill to the calling screen.
            Intent data = BillViewHelper.emptyIntentFrom(this);
            Bundle mBundle = new Bundle();
            mBundle.putString("ControlId", "EditBill");
            data.putExtras(mBundle);

            getActivity().setResult(Activity.RESULT_OK, data);
            onBackPressed();
        } else if (R.id.btn_Option == requestCode) {
            // Applies the user's default warehouse from AppConfig; it is refused when none is
            // configured or rows already exist, so rows and header cannot end up in different
            // warehouses.
            if(AppConfig.getLong("UserStockFId")==null||AppConfig.getLong("UserStockFId")==0){
                showShortToast(R.string.not_default_stock_error);
                return;
            }
            if (list.size()>0)
            {
                showShortToast("已经扫描物料，不允许切换仓库！");
                return;
            }
            model.setFStockId(AppConfig.getLong("UserStockFId"));
            model.setFStockId_FNumber(AppConfig.getString("UserStockFNumber"));
            model.setFStockId_FName(AppConfig.getString("UserStockFName"));
            tvFStockId.setText(model.getFStockId_FNumber()+"-"+model.getFStockId_FName());
            // The default location is used only when the FIsOpenLocation setting equals "1";
            // otherwise the location is cleared and turned off.
            if(AppConfig.getString("FIsOpenLocation").equals("1")){
                model.setFStockLocId(AppConfig.getLong("UserStockLocFId"));
                model.setFStockLocId_FNumber(AppConfig.getString("UserStockLocFNumber"));
                model.setFStockLocId_FName(AppConfig.getString("UserStockLocFName"));
                model.setFIsOpenLocation(true);
                tvFStockLocId.setText(model.getFStockLocId_FNumber()+"-"+model.getFStockLocId_FName());
            }else{
                model.setFStockLocId(0);
                model.setFStockLocId_FNumber("");
                model.setFStockLocId_FName("");
                model.setFIsOpenLocation(false);
                tvFStockLocId.setText("");
            }

            AppConfig.put("StockCountLoss_FStockId", model.getFStockId());
            AppConfig.put("StockCountLoss_FStockId_FNumber", model.getFStockId_FNumber());
            AppConfig.put("StockCountLoss_FStockId_FName", model.getFStockId_FName());
            AppConfig.put("StockCountLoss_FIsOpenLocation", model.getFIsOpenLocation());

            AppConfig.put("StockCountLoss_FStockLocId", model.getFStockLocId());
            AppConfig.put("StockCountLoss_FStockLocId_FNumber", model.getFStockLocId_FNumber());
            AppConfig.put("StockCountLoss_FStockLocId_FName", model.getFStockLocId_FName());

            //明细都置成默认仓库
            for (int i = 0; i <= list.size() - 1; i++) {
                list.get(i).setFStockId(AppConfig.getLong("UserStockFId"));
                list.get(i).setFStockId_FNumber(AppConfig.getString("UserStockFNumber"));
                if (
                BillViewHelper.setStockIdNameAndMatch("UserStockFName",list.get(i), "FIsOpenLocation", "1")
                ){
                    BillViewHelper.setStockLocIdFromText("UserStockLocFId",list.get(i));
                    list.get(i).setFStockLocId_FNumber(AppConfig.getString("UserStockLocFNumber"));
                    list.get(i).setFStockLocId_FName(AppConfig.getString("UserStockLocFName"));
                    list.get(i).setFIsOpenLocation(true);
                }else{
                    list.get(i).setFStockLocId(0);
                    list.get(i).setFStockLocId_FNumber("");
                    list.get(i).setFStockLocId_FName("");
                    list.get(i).setFIsOpenLocation(false);
                }
            }
            adapter.refresh(list);

        }
        else if (20 == requestCode) {//选择仓库
            if (list.size()>0)
            {
                showShortToast("已经扫描物料，不允许切换仓库！");
                return;
            }

            // Same switch as the branch above, but taken from modelStockSetting; a positive
            // location id there turns locations on.
            model.setFStockId(modelStockSetting.getFStockId());
            model.setFStockId_FNumber(modelStockSetting.getFStockId_FNumber());
            model.setFStockId_FName(modelStockSetting.getFStockId_FName());
            tvFStockId.setText(model.getFStockId_FNumber()+"-"+model.getFStockId_FName());
            if(modelStockSetting.getFStockLocId()>0){
                model.setFStockLocId(modelStockSetting.getFStockLocId());
                model.setFStockLocId_FNumber(modelStockSetting.getFStockLocId_FNumber());
                model.setFStockLocId_FName(modelStockSetting.getFStockLocId_FName());
                model.setFIsOpenLocation(true);
                tvFStockLocId.setText(model.getFStockLocId_FNumber()+"-"+model.getFStockLocId_FName());
            }else{
                model.setFStockLocId(0);
                model.setFStockLocId_FNumber("");
                model.setFStockLocId_FName("");
                model.setFIsOpenLocation(false);
                tvFStockLocId.setText("");
            }

            AppConfig.put("StockCountLoss_FStockId", model.getFStockId());
            AppConfig.put("StockCountLoss_FStockId_FNumber", model.getFStockId_FNumber());
            AppConfig.put("StockCountLoss_FStockId_FName", model.getFStockId_FName());
            AppConfig.put("StockCountLoss_FIsOpenLocation", model.getFIsOpenLocation());

            AppConfig.put("StockCountLoss_FStockLocId", model.getFStockLocId());
            AppConfig.put("StockCountLoss_FStockLocId_FNumber", model.getFStockLocId_FNumber());
            AppConfig.put("StockCountLoss_FStockLocId_FName", model.getFStockLocId_FName());

            adapter.refresh(list);
            etEditTextInfo.setText("");

        }
        else if (R.id.btn_submit == requestCode) {
            // Runs only after the user confirms the submit dialog.
            SubmitBill();

        } else if (R.id.btn_delete == requestCode) {//删除明细行功能
            // Removes only the first row whose GUID matches the remembered entry.
            for (int i = 0; i <= list.size() - 1; i++) {
                if ((list.get(i)).getFGuidID().equals(EditmodelEntry.getFGuidID())) {
                    list.remove(i);
                    break;
                }
            }
            adapter.refresh(list);
            SumQty();
        } else if (R.id.btn_copy == requestCode) {//复制明细行功能
            // The copy goes right after the matched row, so a match at index 2 inserts at 3; if
            // none matches, the index stays 0 and the copy goes to position 1.
            int currentEntryIndex = 0;
            for(int i = 0; i <= list.size() - 1; i++) {
                if (list.get(i).getFGuidID().equals(EditmodelEntry.getFGuidID())) {
                    currentEntryIndex = i;
                    break;
                }
            }
            StockCountLossEntry modelEntry_Copy = AppUtils.copyEntryAsNewRow(EditmodelEntry);
            list.add(currentEntryIndex+1, modelEntry_Copy);

            adapter.refresh(list);
            SumQty();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Long presses are consumed and do nothing.
        return true;
    }


}
