/*
 * Lets the user split a packing bill by scanning boxes in and out of its entry list and then
 * submitting the remaining entries to the server. The Packing header arrives through the intent,
 * and its entries are loaded on a worker thread; the first entry pre-fills the lot and
 * produce-date fields. A box code typed or scanned into the first field is validated and added as
 * a one-unit entry, and a box code in the second field removes the matching entry. Every change to
 * the shared list is followed by an adapter refresh and SumQty. Confirmation dialogs all report
 * back to onDialogButtonClick, which acts according to the request code each dialog was opened
 * with.
 */
package com.hj.wms.activity;

import com.hj.wms.model.BillEntryModel;

import cn.bertsir.zbar.QrManager;
import zuo.biao.library.base.BaseListActivity;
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

import app.bill.helper.BillViewHelper;
import app.json.AppUtils;
import app.adapter.PackingEntryItemAdapter;
import app.barcode.BarCodeHelper;
import app.barcode.SnCheckingBillEntryMerger;
import app.task.BaseDataForms;
import app.task.PackingListTasks;


import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.model.BarCodeSetting;
import com.hj.wms.model.FPSBarCode;
import com.hj.wms.model.Packing;
import com.hj.wms.model.PackingEntry;
import com.hj.wms.model.WebServiceOptResult;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import app.callback.AdapterProvider;
import app.callback.DragListener;
import app.callback.HttpResponseListener;

/**
 * The base class owns the shared list of PackingEntry rows and the adapter. The dialog listener
 * interface routes every confirmation shown here back to onDialogButtonClick.
 */
public class SplitPackingBillListActivity extends BaseListActivity<PackingEntry, ListView, PackingEntryItemAdapter>
        implements DragListener, AlertDialog.OnDialogButtonClickListener {
    public TextView tvSumDesc;
    public EditText etEditTextInfo;
    public View ivEditTextInfoClear;
    public EditText etOutEditTextInfo;
    public View ivOutEditTextInfoClear;
    public EditText etFLot;
    public EditText etFProduceDate;
    /**
     * Both text watchers write this field, so it holds whichever field changed last.
     */
    public String inputedString;
    /**
     * The bill header read from the intent. Its FID selects the entries to load, its FBOXSN is
     * copied into each scanned entry, and it is serialized as the header on submit.
     */
    public Packing model = null;
    public int range = 0;
    /**
     * Read only by the request-code-20 branch of onDialogButtonClick, which copies its stock and
     * location into every row.
     */
    public BarCodeSetting modelStockSetting;
    /**
     * The order matters: onActivityResult switches on the chosen index, with 0 for setting the
     * default stock and 1 for clearing the list.
     */
    public static final String[] Fun_Items = new String[]{"设置默认仓库", "清空明细"};

    /**
     * 显示创建对象的新Intent
     *
     * @param context 上下文
     * @param model   数据
     */
    public static Intent createIntent(Context context, Packing model) {
        // Stores the header under the key "model", which initData reads back with
        // getSerializableExtra.
        return BillViewHelper.newIntentWithSerializable(context, SplitPackingBillListActivity.class, "model", model);
    }

    @Override
    public void getListAsync(int pageIndex) {
        // Only the progress dialog is shown here; the UI callback of the load started in initData
        // dismisses it.
        showProgressDialog(R.string.loading);
    }

    // 初始化数据
    @Override
    public void initData() {
        super.initData();
        intent = getIntent();
        // Requires the intent built by createIntent; initData dereferences model straight away to
        // get its FID.
        model = (Packing) intent.getSerializableExtra("model");
        runThread("initData", new Runnable() {
            @Override
            public void run() {
                // The FID is passed as a string. The parsed rows arrive through this callback on
                // the worker thread.
                PackingListTasks.loadPackingEntries("" + model.getFID(), 0, new HttpResponseListener() {
                    @Override
                    public void onHttpResponse(int statusCode, String responseText, Exception ex) {
                        // An empty response shows a network-error toast. Parsing is still
                        // attempted inside the try, and any exception is only printed.
                        if (responseText == null || responseText.equals("")) {
                            showShortToast(R.string.net_error);
                        }
                        try {
                            final List<PackingEntry> list = AppUtils.parseJsonArray(responseText,
                                    PackingEntry.class);
                            runUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgressDialog();
                                    // The first row's lot and produce date fill the two fields
                                    // that ComparePFSBarCode requires before it accepts a box.
                                    if (list != null && list.size() > 0) {
                                        etFLot.setText(list.get(0).getFLot_Text());
                                        etFProduceDate.setText(list.get(0).getFProduceDate());
                                    }
                                    // The parsed list is handed to the base class as page 1.
                                    onLoadSucceed(1, list);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });

    }

    @Override
    public void initView() {
        super.initView();
        tvSumDesc = (TextView) findViewById(R.id.tvSumDesc);
        etEditTextInfo = (EditText) findViewById(R.id.etEditTextInfo);
        ivEditTextInfoClear = findViewById(R.id.ivEditTextInfoClear);
        etOutEditTextInfo = (EditText) findViewById(R.id.etOutEditTextInfo);
        ivOutEditTextInfoClear = findViewById(R.id.ivOutEditTextInfoClear);
        etFLot = (EditText) findViewById(R.id.etFLot);
        etFProduceDate = (EditText) findViewById(R.id.etFProduceDate);
    }

    @Override
    public void initEvent() {
        findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult result) {
                        // In external-keyboard mode a newline is appended because afterTextChanged
                        // then waits for a trailing newline before it processes the text.
                        etEditTextInfo.setText(result.getContent() + (BillViewHelper.booleanFromString("IsExternalKeyboard", false) ? BarCodeHelper.NEWLINE : ""));
                    }
                });
            }
        });
        findViewById(R.id.btn_Outqrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult result) {
                        // The out field's watcher has no newline rule, so the raw content is
                        // processed at once.
                        etOutEditTextInfo.setText(result.getContent());
                    }
                });
            }
        });
        findViewById(R.id.btn_Option).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 10 makes the chosen menu index return through the else branch of
                // onActivityResult.
                BillViewHelper.showBottomMenu(context, Fun_Items, "INTENT_TITLE", "功能选项", SplitPackingBillListActivity.this,
                        10, false);
            }
        });
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A positive answer reaches onDialogButtonClick with R.id.btn_submit and calls
                // SubmitBill.
                AlertDialog dlg = new AlertDialog(context, "提示",
                        "你确认要提交表单吗？", true, R.id.btn_submit, SplitPackingBillListActivity.this);
                dlg.show();
            }
        });
        findViewById(R.id.ivFlot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SplitPackingBillListActivity activity = SplitPackingBillListActivity.this;
                // The filter limits the batch list to the header's material number. The picker is
                // opened with request code 1, and its choice is applied in onActivityResult
                // through BaseDataListActivity's static ControlId "etFLot".
                toActivity(BaseDataListActivity.createIntent(activity.context, BaseDataForms.batchFileExForm
                                .setFilter(BillViewHelper.newBuilderFrom(" and FMaterialId.FNumber ='").append(model.getFMaterialId_FNumber()).append("' ").toString()), "etFLot"),
                        1);
            }
        });
        etEditTextInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                inputedString = StringUtils.getString(s);
                ivEditTextInfoClear.setVisibility(StringUtils.isNotEmpty(inputedString, true) ? View.VISIBLE
                        : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Without external-keyboard mode, every text change is parsed immediately. When
                // ComparePFSBarCode clears the field, this watcher fires again with empty text and
                // returns at the check below.
                String value = s.toString();
                if (value.equals(""))
                    return;

                // Example: "ABC" is ignored, and "ABC" followed by NEWLINE is reduced to "ABC" by
                // firstLine and then compared.
                boolean IsExternalKeyboard = BillViewHelper.booleanFromString("IsExternalKeyboard", false);
                if (IsExternalKeyboard) {
                    if (!value.endsWith(BarCodeHelper.NEWLINE))
                        return;
                    value = BarCodeHelper.firstLine(value);
                }
                ComparePFSBarCode(new FPSBarCode(value));
            }
        });
        ivEditTextInfoClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etEditTextInfo.setText("");
            }
        });
        etOutEditTextInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                inputedString = StringUtils.getString(s);
                ivOutEditTextInfoClear.setVisibility(StringUtils.isNotEmpty(inputedString, true) ? View.VISIBLE
                        : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed and any non-empty value is parsed at once.
                // OutComparePFSBarCode clears the field, which re-enters here with "" and stops.
                String value = etOutEditTextInfo.getText().toString().trim();
                if (value.equals(""))
                    return;
                OutComparePFSBarCode(new FPSBarCode(value));
            }
        });
        ivOutEditTextInfoClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etOutEditTextInfo.setText("");
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Negative positions are ignored before indexing the adapter's list.
        if (position < 0)
            return;
        // This local model shadows the header field. The result for request code 2 is applied in
        // onActivityResult, which replaces a row by FGuidID when ControlId is "EditmodelEntry".
        PackingEntry model = adapter.list.get(position);
        toActivity(
                PackingBillEditActivity.createIntent(context, model),
                2);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Long clicks are consumed with no action.
        return true;
    }

    @Override
    public void onDragBottom(boolean dragOut) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views are bound before initData because its callback writes etFLot and
        // etFProduceDate. initEvent runs last because its listeners use those views.
        setContentView(R.layout.activity_splitpacking_bill_list, this);
        initView();
        initData();
        initEvent();
        // 刷新
        onRefresh();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so no refresh or sum happens.
        if (resultCode != Activity.RESULT_OK)
            return;
        // Request code 10 comes from the bottom menu. Every other result is expected to carry a
        // ControlId in its extras.
        if (requestCode != 10) {
            Bundle bd = data.getExtras();
            String ControlId = bd.getString("ControlId");
            // Writing the result into the scan field triggers its watcher, so the text is compared
            // as if it had been scanned.
            if (ControlId.equals("SearchWord")) {
                String result = bd.getString("result");
                etEditTextInfo.setText(result);
            }
            if (ControlId.equals("OutSearchWord")) {
                String result = bd.getString("result");
                etOutEditTextInfo.setText(result);
                return;
            }
            if (!ControlId.equals("EditmodelEntry")) {
                // This reads the static ControlId and SelectBaseData of BaseDataListActivity
                // rather than the returned bundle.
                if (BaseDataListActivity.ControlId.equals("etFLot"))//生产批号
                {
                    if (BaseDataListActivity.SelectBaseData == null)
                        return;
                    // The chosen batch's number becomes the header lot and its FEx02 becomes the
                    // produce date. Both are shown in the fields that new scans copy from.
                    model.setFLot(BaseDataListActivity.SelectBaseData.getFNumber());
                    model.setFProduceDate(BaseDataListActivity.SelectBaseData.getFEx02());
                    etFLot.setText(model.getFLot());
                    etFProduceDate.setText(model.getFProduceDate());
                }
                return;
            }
            PackingEntry modelEntry = (PackingEntry) bd.getSerializable("modelEntry");
            // Only the first row whose FGuidID matches is replaced. With no match the list is
            // unchanged, yet it is still refreshed and summed below.
            for (int i = 0; i <= list.size() - 1; i++) {
                if (list.get(i).getFGuidID().equals(modelEntry.getFGuidID())) {
                    list.set(i, modelEntry);
                    break;
                }
            }
        } else {
            if (data == null)
                return;
            // Missing or out-of-range indexes, including the -1 default, are ignored.
            int optItemId = data.getIntExtra("RESULT_ITEM_ID", -1);
            if (optItemId < 0 || optItemId >= Fun_Items.length)
                return;
            switch (optItemId) {
                case 0:
                    // Builds "number(name)" from the configured user stock and, when locations are
                    // enabled, appends the location number and name in the same form.
                    String strStock = BillViewHelper.concatStrings4(AppConfig.getString("UserStockFNumber"), "(",
                            AppConfig.getString("UserStockFName"), ")");
                    if (AppConfig.getString("FIsOpenLocation").equals("1"))
                        strStock = BillViewHelper.appendLookupValues("UserStockLocFNumber",
                                BillViewHelper.newBuilderConcat(strStock, "仓位为"), "(", "UserStockLocFName", ")");
                    // Only asks for confirmation here. The update itself happens in
                    // onDialogButtonClick under R.id.btn_option.
                    AlertDialog dlg = new AlertDialog(context, "提示",
                            BillViewHelper.concatStrings3("你确认要把全部的仓库更改为", strStock, "？"), true, R.id.btn_Option, this);
                    dlg.show();
                    return;
                case 1:
                    // Clearing replaces the list with a new empty one without asking. The refresh
                    // and SumQty after the switch then show a total of 0.
                    list = new ArrayList<PackingEntry>();
                    break;
            }
        }
        adapter.refresh(list);
        SumQty();
    }

    @Override
    public void setList(final List<PackingEntry> list) {
        // The supplied adapter factory and refresh callback capture the list parameter, so each
        // refresh shows that list.
        super.setList(new AdapterProvider<PackingEntryItemAdapter>() {
            @Override
            public PackingEntryItemAdapter createAdapter() {
                return new PackingEntryItemAdapter(context);
            }

            @Override
            public void refreshAdapter() {
                adapter.refresh(list);
            }
        });
        SumQty();
    }

    //计算数量合计
    public void SumQty() {
        if (list == null) {
            return;
        }
        // Each quantity goes through Double.toString before BigDecimal, so 0.1 plus 0.2 sums to
        // 0.3 instead of 0.30000000000000004. An empty list sums to 0.
        BigDecimal SumQty = new BigDecimal(0);
        for (int i = 0; i <= list.size() - 1; i++) {
            SumQty = SumQty.add(new BigDecimal(Double.toString(list.get(i).getFBaseUnitQty())));
        }
        BillViewHelper.setConcatText("数量合计:", SumQty, tvSumDesc);

    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * When setTextAndMatchMaterial returns true the device beeps and stops. Otherwise the barcode
     * setting becomes one entry, which SnCheckingBillEntryMerger merges into the list.
     */
    private void CompareBarCode(BarCodeSetting model) {
        if (BillViewHelper.setTextAndMatchMaterial(etEditTextInfo, "",
                model, "")) {// 发出提示音
            AppUtils.playSound(this, R.raw.didi);
            return;
        }
        SnCheckingBillEntryMerger merger = new SnCheckingBillEntryMerger();
        List<BillEntryModel> entityList = new ArrayList<>();
        entityList.add(merger.createEntryFromBarCode(model));
        // An empty list is first seeded with a zero-quantity row copied from the barcode setting,
        // so the merge has a matching row.
        if (list.size() == 0) {
            PackingEntry currentEntity = new PackingEntry();
            currentEntity.setFGuidID(UUID.randomUUID().toString());
            currentEntity.setFAllMustQty(0.0);
            currentEntity.setFMustQty(0.0);
            currentEntity.setFQty(0.0);
            currentEntity.setFMaterialId(model.getFMaterialId());
            currentEntity.setFMaterialId_FNumber(model.getFMaterialId_FNumber());
            currentEntity.setFMaterialId_FName(model.getFMaterialId_FName());
            currentEntity.setFAuxPropId(model.getFAuxPropId());
            currentEntity.setFAuxPropId_FNumber(model.getFAuxPropId_FNumber());
            currentEntity.setFAuxPropId_FName(model.getFAuxPropId_FName());
            currentEntity.setFLot_Text(model.getFLot_Text());
            currentEntity.setFIsBatchManage(model.getFIsBatchManage());
            currentEntity.setFProduceDate(model.getFProduceDate());
            currentEntity.setFExpiryDate(model.getFExpiryDate());
            currentEntity.setFIsKFPeriod(model.getFIsKFPeriod());
            currentEntity.setFMtoNo(model.getFMtoNo());
            currentEntity.setFStockId(model.getFStockId());
            currentEntity.setFStockId_FNumber(model.getFStockId_FNumber());
            currentEntity.setFStockId_FName(model.getFStockId_FName());
            currentEntity.setFStockLocId(model.getFStockLocId());
            currentEntity.setFStockLocId_FNumber(model.getFStockLocId_FNumber());
            currentEntity.setFStockLocId_FName(model.getFStockLocId_FName());
            // The flags are derived from the text fields: a non-empty lot marks the row as
            // batch-managed, and a non-empty produce date sets FIsKFPeriod.
            currentEntity.setFIsBatchManage(currentEntity.getFLot_Text().equals("") ? false : true);
            currentEntity.setFIsKFPeriod(currentEntity.getFProduceDate().equals("") ? false : true);
            list.add(currentEntity);
        }
        // A successful merge refreshes the list and the total; a failed merge only beeps.
        if (merger.mergeBillEntries(this, list, entityList, false, true)) {
            this.adapter.refresh(list);
            SumQty();
        } else {
            AppUtils.playSound(this, R.raw.didi);
        }
    }

    //比较盒码
    private void ComparePFSBarCode(FPSBarCode model) {
        // The field is cleared first so the next scan starts empty, whatever the outcome below.
        etEditTextInfo.setText("");
        if (!model.isSuccess()) {
            // 发出提示音
            AppUtils.playSound(this, R.raw.didi);
            return;
        }
        // Only box type "H" is accepted, in any letter case. Any other type, or a code that failed
        // to parse, just beeps.
        if (!model.getFBoxType().toUpperCase().equals("H")) {
            AppUtils.playSound(this, R.raw.didi);
            return;
        }
        // The lot and produce date come from the fields, which the loaded first row, a removed
        // entry or the batch picker may have filled. Both must be non-empty.
        String FLot = etFLot.getText().toString();
        if (FLot.equals("")) {
            AppUtils.playSound(this, R.raw.didi);
            showShortToast("批号不能为空，请先录入批号！");
            return;
        }
        String FProduceDate = etFProduceDate.getText().toString();
        if (FProduceDate.equals("")) {
            AppUtils.playSound(this, R.raw.didi);
            showShortToast("生产日期不能为空，请先录入生产日期！");
            return;
        }
        boolean IsSame = false;
        // A box is a duplicate when any row already has the same FSN; duplicates are rejected with
        // a toast and a beep.
        for (int i = 0; i <= list.size() - 1; i++) {
            if (list.get(i).getFSN().equals(model.getFSN())) {
                IsSame = true;
                break;
            }
        }
        if (IsSame) {
            showShortToast("重复扫描");
            AppUtils.playSound(this, R.raw.didi);
            return;
        }
        PackingEntry currentEntity = new PackingEntry();
        // The header's box serial and the scanned serial are appended to the new entry's builders.
        currentEntity.getFBOXSN().append(this.model.getFBOXSN());
        currentEntity.getFSNS().append(model.getFSN());
        currentEntity.setFSN(model.getFSN());
        currentEntity.setFGuidID(UUID.randomUUID().toString());
        // Every accepted box counts as exactly one unit, so each scan raises the SumQty total by
        // 1.
        currentEntity.setFAllMustQty(1.0);
        currentEntity.setFMustQty(1.0);
        currentEntity.setFQty(1.0);
        currentEntity.setFBaseUnitQty(1.0);
        currentEntity.setFMaterialId_FNumber(model.getFMaterialId_FNumber());
        currentEntity.setFMaterialId_FName(model.getFMaterialId_FNumber());
        currentEntity.setFAuxPropId(0L);
        currentEntity.setFAuxPropId_FNumber("");
        currentEntity.setFAuxPropId_FName("");
        currentEntity.setFLot_Text(FLot);
        currentEntity.setFProduceDate(FProduceDate);
        currentEntity.setFExpiryDate("");
        currentEntity.setFMtoNo("");
        currentEntity.setFStockId(0L);
        currentEntity.setFStockId_FNumber("");
        currentEntity.setFStockId_FName("");
        currentEntity.setFStockLocId(0L);
        currentEntity.setFStockLocId_FNumber("");
        currentEntity.setFStockLocId_FName("");
        currentEntity.setFIsBatchManage(currentEntity.getFLot_Text().equals("") ? false : true);
        currentEntity.setFIsKFPeriod(currentEntity.getFProduceDate().equals("") ? false : true);
        // New boxes go to the top of the list.
        list.add(0, currentEntity);
        this.adapter.refresh(list);
        SumQty();
    }

    //取出盒码
    private void OutComparePFSBarCode(FPSBarCode model) {
        etOutEditTextInfo.setText("");
        if (!model.isSuccess()) {
            AppUtils.playSound(this, R.raw.didi);
            return;
        }
        if (!model.getFBoxType().toUpperCase().equals("H")) {
            AppUtils.playSound(this, R.raw.didi);
            return;
        }
        boolean IsFound = false;
        // Only the first row with a matching FSN is removed. Its lot and produce date are put back
        // in the fields so the next box can reuse them.
        for (int i = 0; i <= list.size() - 1; i++) {
            if (list.get(i).getFSN().equals(model.getFSN())) {
                etFLot.setText(list.get(i).getFLot_Text());
                etFProduceDate.setText(list.get(i).getFProduceDate());
                list.remove(i);
                this.adapter.refresh(list);
                SumQty();
                showShortToast("已取出盒码" + model.getFSN());
                IsFound = true;
                break;
            }
        }
        // A code that matches no row leaves the list untouched and gives a toast and a beep.
        if (!IsFound) {
            showShortToast("盒码不在这个装箱单里，无法删除！");
            AppUtils.playSound(this, R.raw.didi);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so leaving always goes through the confirmation
        // dialog with request code 4.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                AlertDialog dlg = new AlertDialog(context, "提示",
                        "你确认不提交直接退出？", true, 4, this);
                dlg.show();
                return true;
            default:
                return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public void onReturnClick(View view) {
        AlertDialog dlg = new AlertDialog(context, "提示",
                "你确认不提交直接退出？", true, 4, this);
        dlg.show();
    }

    @Override
    public void onDialogButtonClick(int requestCode, boolean isPositive) {
        // A negative answer on any dialog only clears the scan field.
        if (!isPositive) {
            etEditTextInfo.setText("");
            return;
        }
        // Confirming an exit returns RESULT_OK with ControlId "EditBill" to the caller and then
        // closes the screen.
        if (4 == requestCode) {
            Intent rqt = BillViewHelper.emptyIntentFrom(this);
            Bundle curBundle = new Bundle();
            curBundle.putString("ControlId", "EditBill");
            rqt.putExtras(curBundle);
            this.getActivity().setResult(Activity.RESULT_OK, rqt);
            onBackPressed();
        } else if (R.id.btn_Option == requestCode) {
            // A missing or zero default stock id stops the update with an error toast.
            if (AppConfig.getLong("UserStockFId") == null || AppConfig.getLong("UserStockFId") == 0) {
                showShortToast(R.string.not_default_stock_error);
                return;
            }
            for (int i = 0; i <= list.size() - 1; i++) {
                Long FStockId = AppConfig.getLong("UserStockFId");
                list.get(i).setFStockId(FStockId);
                list.get(i).setFStockId_FNumber(AppConfig.getString("UserStockFNumber"));

                // When the helper returns true, the configured location id, number and name are
                // copied and FIsOpenLocation is set. Otherwise the location fields are reset to 0
                // and empty strings.
                if (BillViewHelper.setStockIdNameAndMatch("UserStockFName",
                        list.get(i), "FIsOpenLocation", "1")) {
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
            for (int i = 0; i <= list.size() - 1; i++) {
                // Every row takes the stock from modelStockSetting. The location is copied only
                // when its id is above 0; otherwise it is cleared.
                Long FStockId = (long) modelStockSetting.getFStockId();
                list.get(i).setFStockId(FStockId);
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
        }
    }

    //提交单据
    public void SubmitBill() {
        // Only rows with FQty above 0 are sent. Loaded rows with zero quantity are dropped, and an
        // empty selection stops with a toast before any request is made.
        List<PackingEntry> lstPackingEntry = new ArrayList<PackingEntry>();
        for (int i = 0; i <= list.size() - 1; i++) {
            if (list.get(i).getFQty() > 0)
                lstPackingEntry.add(list.get(i));
        }
        if (lstPackingEntry.size() == 0) {
            showShortToast("没有物料可以下推!");
            return;
        }
        showProgressDialog(R.string.sumbiting);
        // Both JSON strings are built on the calling thread before the worker starts, so the
        // request carries the list as it was at this moment.
        final String modelJson = AppUtils.toJsonString(model);
        final String modelEntryJson = AppUtils.toJsonString(lstPackingEntry);
        runThread("initData", new Runnable() {
            @Override
            public void run() {
                PackingListTasks.submitSplitPacking(modelJson, modelEntryJson, 0, new HttpResponseListener() {
                    @Override
                    public void onHttpResponse(int statusCode, String responseText, Exception ex) {
                        // The progress dialog is dismissed before the response is checked, so an
                        // empty reply leaves only the network-error toast.
                        dismissProgressDialog();
                        if (responseText == null || responseText.equals("")) {
                            showShortToast(R.string.net_error);
                            return;
                        }
                        final WebServiceOptResult optResult = AppUtils.parseJsonObject(responseText, WebServiceOptResult.class);
                        runUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialog dlg;
                                // The success dialog uses request code 4, so confirming it returns
                                // RESULT_OK and closes the screen. The error dialog uses 165,
                                // which no branch of onDialogButtonClick handles.
                                if (optResult.getSuccess()) {
                                    dlg = new AlertDialog(getActivity(), "提示",
                                            optResult.getResult(), false, 4, SplitPackingBillListActivity.this);
                                } else {
                                    dlg = new AlertDialog(getActivity(), "错误提示",
                                            optResult.getResult(), false, 165, SplitPackingBillListActivity.this);
                                }
                                dlg.show();
                            }
                        });
                    }
                });
            }
        });
    }

}
