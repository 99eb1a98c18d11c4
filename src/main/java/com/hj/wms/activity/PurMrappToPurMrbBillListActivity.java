/*
 * Shows the entries of the PurMrapp bill passed in the intent and lets the user fill in quantities
 * and stocks before pushing the entries as a new bill through PurchaseTasks.runMrbSubmit. Entries
 * are fetched once by the bill's FID and held in the base class's `list`. Every later change edits
 * that same list in place and then calls adapter.refresh and SumQty: barcodes and packing slips
 * typed or scanned into one text field, the function menu, the stock dialogs, and results from the
 * entry editor. listZXD remembers which packing slips were already merged. modelStockSetting holds
 * a scanned stock code until the user confirms it. Numeric request codes pass each confirmation
 * dialog back to onDialogButtonClick, and each menu or editor result back to onActivityResult.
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
import app.bill.helper.BillViewHelper;
import app.adapter.PurMrappEntryItemViewAdapter;
import app.barcode.BarCodeHelper;
import app.barcode.SnCheckingBillEntryMerger;
import app.barcode.LabelPrinter;
import app.task.PackingListTasks;
import app.task.PurchaseTasks;


import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.BarCodeSetting;
import com.hj.wms.model.BillEntryModel;
import com.hj.wms.model.PackingEntry;
import com.hj.wms.model.PurMrapp;
import com.hj.wms.model.PurMrappEntry;
import com.hj.wms.model.WebServiceOptResult;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PurMrappToPurMrbBillListActivity extends BaseListActivity<PurMrappEntry, ListView, PurMrappEntryItemViewAdapter> implements DragListener, AlertDialog.OnDialogButtonClickListener {

    /**
     * The single input field that every scan goes through. Its TextWatcher in initEvent reads each
     * finished code and acts on it.
     */
    public EditText etEditTextInfo;
    public View ivEditTextInfoClear;
    /**
     * Trimmed copy of the field's text, refreshed on every change. Here it only decides whether
     * the clear icon is visible.
     */
    public String inputedString;
    public TextView tvSumDesc;

    /**
     * The order matters, because onActivityResult acts on the picked index: 0 sets the default
     * stock, 1 zeroes all quantities, 2 fills each quantity from FMustQty, and 3 prints.
     */
    public static final String[] Fun_Items = new String[]{"设置默认仓库","清空并扫描录入","填充数量","打印"};
    /**
     * Set when a stock barcode is scanned, and only applied to the entries once dialog 20 is
     * confirmed in onDialogButtonClick. A later stock scan overwrites it.
     */
    public BarCodeSetting modelStockSetting;

    //region 初始化
    @Override
    public Activity getActivity() {
        return this;
    }
    /**
     * Bill header read from the "model" extra in initData. Its FID drives the entry query, and the
     * whole object is serialized as the header when submitting.
     */
    public PurMrapp model = null;
    public int range = 0;
    /**
     * Packs the bill as a serializable extra under "model", the key initData reads back.
     */
    public static Intent createIntent(Context context, PurMrapp model) {
        return BillViewHelper.newIntentWithSerializable(context, PurMrappToPurMrbBillListActivity.class, "model", model);
    }
    @Override
    public void initData() {
        super.initData();
        intent = getIntent();
        model = (PurMrapp) intent.getSerializableExtra("model");
        // The query runs on a worker thread. Parsing happens in the callback, and the result is
        // handed to the UI thread, where onLoadSucceed(1, list) reaches setList and closes the
        // loading dialog opened by getListAsync.
        runThread("initData", new Runnable() {
            @Override
            public void run() {
                PurchaseTasks.runPurchaseQuery(model.getFID() + "", 0, new HttpResponseListener() {
                    @Override
                    public void onHttpResponse(int requestCode, String resultJson, Exception e) {
                        if (resultJson == null || resultJson.equals("")) {
                            showShortToast(R.string.net_error);
                        }
                        final List<PurMrappEntry> list;
                        list = AppUtils.parseJsonArray(resultJson, PurMrappEntry.class);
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
    //endregion

    //region 事件绑定
    @Override
    public void initEvent() {
        //扫码
        findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When external-keyboard mode is on, the camera result gets BarCodeHelper.NEWLINE
                // appended. That lets it pass the same end-of-line check in afterTextChanged as a
                // hardware scanner's input.
                QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult result) {
                        etEditTextInfo.setText(result.getContent() + (BillViewHelper.booleanFromString("IsExternalKeyboard", false) ? BarCodeHelper.NEWLINE : ""));
                    }
                });
            }
        });
        //打印
        findViewById(R.id.btn_print).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrintBill();
            }
        });
        //功能按钮
        findViewById(R.id.btn_Option).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bottom menu returns the chosen index under request code 10, which
                // onActivityResult handles.
                BillViewHelper.showBottomMenu(context, Fun_Items, "INTENT_TITLE", "功能选项", PurMrappToPurMrbBillListActivity.this, 10, false);
            }
        });
        //提交
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's own id is used as the dialog request code, so a positive answer
                // reaches SubmitBill through onDialogButtonClick.
                new AlertDialog(context, "提示", "你确认要提交表单吗？(数量为0的物料不下推)", true, R.id.btn_submit, PurMrappToPurMrbBillListActivity.this).show();
            }
        });

        etEditTextInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                inputedString = StringUtils.getTrimmedString(s);
                if (!StringUtils.isNotEmpty(inputedString, true)) {
                    ivEditTextInfoClear.setVisibility(View.GONE);
                }else {
                    ivEditTextInfoClear.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void afterTextChanged(final Editable s) {
                String etString = s.toString();
                // Handlers below clear the field with setText(""), which fires this watcher again.
                // The empty-string return stops that second pass.
                if (etString.equals("") ){return;}
                //如果是外接键盘，需要反解释
                if (BillViewHelper.booleanFromString("IsExternalKeyboard", false)){
                    // In external-keyboard mode the text builds up character by character. Nothing
                    // is acted on until a newline arrives, and then only the first line is used.
                    if (!etString.endsWith(BarCodeHelper.NEWLINE)){return;}
                    etString = BarCodeHelper.firstLine(etString);
                }
                //仓库
                if (BillViewHelper.startsWithStockPrefix(WmsApplication.instance, etString)) {
                    modelStockSetting = BarCodeHelper.parseBarCode(etString);
                    String stockText = modelStockSetting.getFStockId_FName();
                    // The location name is added to the prompt only when the scanned stock code
                    // carries a positive location id.
                    if (modelStockSetting.getFStockLocId() > 0) {
                        StringBuilder builder = BillViewHelper.newBuilderConcat(stockText, " 仓位更改为 ");
                        stockText = BillViewHelper.appendStockLocName(modelStockSetting, builder);
                    }
                    // Request code 20 sends confirmation to onDialogButtonClick, which copies
                    // modelStockSetting onto every entry.
                    new AlertDialog(context, "提示", BillViewHelper.concatStrings3("你确认要把全部的仓库更改为", stockText, "？"), true, 20, PurMrappToPurMrbBillListActivity.this).show();
                    return;
                }
                //判断是否为装箱单
                if (etString.toUpperCase().startsWith("ZXD")) {
                    LoadZXD(etString);
                    return;
                }
                //扫码
                if (etString.startsWith("(")) {
                    BarCodeSetting model = BarCodeHelper.parseBarCode(etString);
                    CompareBarCode(model);
                } else {
                    showShortToast("无法识别的条码");
                    // In external-keyboard mode the rejected text would still end in a newline.
                    // Clearing it keeps the next scan from being appended after the old line.
                    if (BillViewHelper.booleanFromString("IsExternalKeyboard", false)) {
                        etEditTextInfo.setText("");
                    }
                }
            }
        });

        //输入框叉号清空
        ivEditTextInfoClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etEditTextInfo.setText("");
            }
        });
    }
    //endregion

    //region 初始化界面控件
    @Override
    public void initView() {
        super.initView();
        tvSumDesc = (TextView) findViewById(R.id.tvSumDesc);
        etEditTextInfo = (EditText) findViewById(R.id.etEditTextInfo);
        ivEditTextInfoClear = findViewById(R.id.ivEditTextInfoClear);
    }
    //endregion

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set and initView run first, since initData, initEvent and the watcher
        // all use the views it looks up.
        setContentView(R.layout.activity_purmrapp_to_purmrb_bill_list, this);
        initView();
        initData();
        initEvent();
        onRefresh();
    }

    //region 内容加载
    @Override
    public void getListAsync(int pageIndex) {
        // Only shows the loading dialog. The entries come from the query started in initData,
        // whose callback closes it.
        showProgressDialog(R.string.loading);
    }

    @Override
    public void onDragBottom(boolean top) {

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true consumes the long press, so no click or menu follows it.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(position >= 0) {
            // Request code 2 opens the entry editor. Its result comes back through the else branch
            // of onActivityResult with ControlId "EditmodelEntry".
            PurMrappEntry model = adapter.list.get(position);
            Intent intent = PurMrappToPurMrbBillEditActivity.createIntent(context, model);
            toActivity(intent,2);
        }
    }

    @Override
    public void setList(List<PurMrappEntry> list) {
        // The adapter is created once by the provider and refreshed with the new list. SumQty runs
        // afterwards so the totals match what was loaded.
        setList(new AdapterProvider<PurMrappEntryItemViewAdapter>() {
            @Override
            public PurMrappEntryItemViewAdapter createAdapter() {
                return new PurMrappEntryItemViewAdapter(context);
            }

            @Override
            public void refreshAdapter() {
                adapter.refresh(list);
            }
        });
        this.SumQty();
    }
    //endregion

    //region 业务处理
    public void PrintBill() {
        Boolean bRet  = true;
        // The print call comes before && bRet, so every entry is still printed after an earlier
        // one fails.
        for (int i=0;i<=list.size()-1;i++)
        {
            // Any failed entry shows the failure toast. An empty list prints nothing and shows no
            // toast.
            bRet =  LabelPrinter.printBillLabel(list.get(i)) && bRet;
        }
        if (!bRet){ showShortToast("打印失败:该设备不支持打印！");}
    }
    public void SubmitBill() {
        // Entries with FQty of 0 or less are silently left out. A positive-quantity entry with an
        // empty stock number stops the whole submit with a toast naming that material. For
        // example, entries (2,"01"), (0,""), (1,"01") submit two rows, but (1,"") anywhere submits
        // nothing.
        List<PurMrappEntry>  tempList = new ArrayList<>();
        for (int i=0;i<=list.size()-1;i++)
        {
            if (list.get(i).getFQty()>0 && list.get(i).getFStockId_FNumber().equals("")){
                StringBuilder builder = BillViewHelper.newBuilderFrom("物料(");
                BillViewHelper.showMaterialNameToast(list.get(i), builder, ")的仓库不能为空", this);
                return;
            }else if (list.get(i).getFQty()>0 && !list.get(i).getFStockId_FNumber().equals("")){
                tempList.add(list.get(i));
            }
        }
        if (tempList.size() == 0){
            showShortToast("没有物料可以下推!");
        }else{
            //提交
            showProgressDialog(R.string.sumbiting);
            // Header and rows are serialized on the UI thread before the worker starts, so the
            // request uses the list as it was at submit time.
            final String modelStr = AppUtils.toJsonString(model);
            final String ListStr = AppUtils.toJsonString(tempList);
            runThread("initData", new Runnable() {
                @Override
                public void run() {
                    PurchaseTasks.runMrbSubmit(modelStr,ListStr,0, new HttpResponseListener() {
                        @Override
                        public void onHttpResponse(int requestCode, String resultJson, Exception e) {
                            dismissProgressDialog();
                            if (resultJson == null || resultJson.equals("")) {
                                showShortToast(R.string.net_error);
                                return;
                            }
                            final WebServiceOptResult result = AppUtils.parseJsonObject(resultJson, WebServiceOptResult.class);
                            runUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AlertDialog dlg;
                                    // A success dialog uses code 4, so confirming it returns the
                                    // EditBill result and closes the screen. A failure uses code
                                    // 165, which onDialogButtonClick has no branch for, so the
                                    // screen stays open.
                                    if (result.getSuccess()){
                                        dlg = new AlertDialog(getActivity(), "提示",result.getResult(),false, 4, PurMrappToPurMrbBillListActivity.this);
                                    }else{
                                        dlg = new AlertDialog(getActivity(), "错误提示", result.getResult(),false, 165, PurMrappToPurMrbBillListActivity.this);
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
    //装箱单反序列化处理
    public List<String> listZXD = new ArrayList<>();
    /**
     * Fetches the packing slip's entries by bill number on a worker thread, then checks and merges
     * them on the UI thread. The input field is cleared whether or not the fetch returned data.
     */
    public void LoadZXD(final String FBillNo) {
        showProgressDialog("正在加载装箱单信息...");
        runThread("initData", new Runnable() {
            @Override
            public void run() {
                PackingListTasks.loadPackingEntriesByBillNo(FBillNo,0, new HttpResponseListener() {
                    @Override
                    public void onHttpResponse(int requestCode, String resultJson, Exception e) {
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
                        final List<PackingEntry> listScanEntry;
                        listScanEntry = AppUtils.parseJsonArray(resultJson, PackingEntry.class);
                        runUiThread(new Runnable() {
                            @Override
                            public void run() {
                                etEditTextInfo.setText("");
                                AlertDialog dlg;
                                // The duplicate check runs after the fetch. A slip already in
                                // listZXD is rejected even if the server returned entries for it.
                                for (int j=0;j<=listZXD.size()-1;j++)
                                {
                                    if (listZXD.get(j).equals(FBillNo)) {
                                        dlg = new AlertDialog(getActivity(), "错误提示", BillViewHelper.appendTwoStrings(BillViewHelper.newBuilderFrom("装箱单"),FBillNo,"重复扫描！"), false, 165, PurMrappToPurMrbBillListActivity.this);
                                        dlg.show();
                                        return;
                                    }
                                }
                                if (listScanEntry == null || listScanEntry.size() == 0) {
                                    dlg = new AlertDialog(getActivity(), "错误提示", BillViewHelper.newBuilderFrom("没有找到装箱单").append(FBillNo).toString(), false, 165, PurMrappToPurMrbBillListActivity.this);
                                    dlg.show();
                                }else{
                                    SnCheckingBillEntryMerger<PurMrappEntry, PackingEntry> merger = new SnCheckingBillEntryMerger<>();
                                    // The slip number is recorded only when mergeEntries succeeds,
                                    // so a slip whose merge failed can be scanned again.
                                    if (merger.mergeEntries(PurMrappToPurMrbBillListActivity.this, PurMrappToPurMrbBillListActivity.this.list, listScanEntry)) {
                                        listZXD.add(FBillNo);//记录下扫描的装箱单号
                                        // After a merge, each entry's FKEAPAMTQTY and
                                        // FREPLENISHQTY are set to its FQty. The same mirroring
                                        // follows every quantity change in this class.
                                        for (int i = 0; i <= list.size() - 1; i++) {
                                            list.get(i).setFKEAPAMTQTY(list.get(i).getFQty());
                                            list.get(i).setFREPLENISHQTY(list.get(i).getFQty());
                                        }
                                        adapter.refresh(list);
                                        SumQty();
                                    }
                                }
                            }
                        });
                    }
                });
            }
        });
    }
    private void CompareBarCode(BarCodeSetting model) {
        // When setTextAndMatchMaterial returns true, the code only plays the alert sound and
        // stops, without touching any entry.
        if (BillViewHelper.setTextAndMatchMaterial(etEditTextInfo, "", model, "")) {
            AppUtils.playSound(PurMrappToPurMrbBillListActivity.this,R.raw.didi);
            return;
        }
        // The scanned code becomes a one-element entry list, so a single barcode goes through the
        // same mergeEntries path as a whole packing slip.
        SnCheckingBillEntryMerger merger = new SnCheckingBillEntryMerger<>();
        List<BillEntryModel> listBarcode = new ArrayList<>();
        listBarcode.add(merger.createEntryFromBarCode(model));
        if (merger.mergeEntries(this, list, listBarcode)) {
            for (int i=0;i<=list.size()-1;i++){
                list.get(i).setFKEAPAMTQTY(list.get(i).getFQty());
                list.get(i).setFREPLENISHQTY(list.get(i).getFQty());
            }
            adapter.refresh(list);
            SumQty();
        } else {
            AppUtils.playSound(PurMrappToPurMrbBillListActivity.this,R.raw.didi);
        }
    }
    /**
     * Adds up BillViewHelper.qtyString and allMustQtyString for every entry as BigDecimal, and
     * shows them as expected versus actual totals. For example, quantities "2" and "3" against
     * must quantities "5" and "5" show 10 and 5 in red.
     */
    public void SumQty(){
        if (list == null) { return; }
        BigDecimal decimalReal = new BigDecimal(0);
        BigDecimal decimalShould = new BigDecimal(0);
        for (int i=0;i<=list.size()-1;i++)
        {
            decimalReal = decimalReal.add(new BigDecimal(BillViewHelper.qtyString(list.get(i))));
            decimalShould = decimalShould.add(new BigDecimal(BillViewHelper.allMustQtyString(list.get(i))));
        }
        tvSumDesc.setText("应退:" + decimalShould + " 实退:" + decimalReal);
        //数字不相等 显示红色
        if (decimalReal.compareTo(decimalShould) != 0) {
            tvSumDesc.setTextColor(getResources().getColor(R.color.red));
        } else {
            tvSumDesc.setTextColor(getResources().getColor(R.color.main_color));
        }
    }
    //endregion

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent _Intent) {
        super.onActivityResult(requestCode, resultCode, _Intent);
        // Cancelled menus and editors change nothing, and the list is not refreshed.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 10) {
            if (_Intent == null) {
                return;
            }
            int position = _Intent.getIntExtra("RESULT_ITEM_ID", -1);

            // Indexes outside Fun_Items, including the -1 default when RESULT_ITEM_ID is missing,
            // are ignored.
            if (position >= 0 && position < Fun_Items.length) {
            }else{
                return;
            }
            if (position == 0){
                String strTitle = "";
                // This only builds the prompt text from the stored default stock, plus its
                // location when FIsOpenLocation is "1". The entries change only when the user
                // confirms, through request code R.id.btn_Option.
                strTitle = BillViewHelper.concatStrings4(AppConfig.getString("UserStockFNumber"),"(",AppConfig.getString("UserStockFName"),")");
                if (AppConfig.getString("FIsOpenLocation").equals("1")) {
                    strTitle = BillViewHelper.appendLookupValues("UserStockLocFNumber", BillViewHelper.newBuilderConcat(strTitle, "仓位为"), "(", "UserStockLocFName", ")");
                }
                new AlertDialog(context, "提示", BillViewHelper.concatStrings3("你确认要把全部的仓库更改为", strTitle, "？"), true, R.id.btn_Option, PurMrappToPurMrbBillListActivity.this).show();
                return;
            }else if (position == 1){
                // Besides zeroing every quantity, the loop clears listZXD, so a non-empty list
                // lets already merged packing slips be scanned again.
                for (int i=0;i<=list.size()-1;i++)
                {
                    list.get(i).setFQty(0d);
                    list.get(i).setFKEAPAMTQTY(list.get(i).getFQty());
                    list.get(i).setFREPLENISHQTY(list.get(i).getFQty());
                    listZXD.clear();
                }
            }else if (position == 2){
                for (int i=0;i<=list.size()-1;i++)
                {
                    // Copies each entry's FMustQty into FQty, so the totals line shows equal
                    // values afterwards.
                    list.get(i).setFQty(list.get(i).getFMustQty());
                    list.get(i).setFKEAPAMTQTY(list.get(i).getFQty());
                    list.get(i).setFREPLENISHQTY(list.get(i).getFQty());
                }
            }else if (position == 3) {
                PrintBill();
                return;
            }
        } else {
            // Every request code other than 10 lands here, including 2 from the entry editor. The
            // ControlId extra decides what to do.
            Bundle bundle = _Intent.getExtras();
            String controlId = bundle.getString("ControlId");
            if (controlId.equals("SearchWord")) {
                String search = bundle.getString("result");
                etEditTextInfo.setText(search);
                return;
            } else if (controlId.equals("EditmodelEntry")) {
                PurMrappEntry result = (PurMrappEntry) bundle.getSerializable("modelEntry");
                for (int i = 0; i <= list.size() - 1; i++) {
                    // The edited entry replaces the first entry with the same FGuidID. If none
                    // matches, the list is unchanged but still refreshed below.
                    if (list.get(i).getFGuidID().equals(result.getFGuidID())){
                        list.set(i,result);
                        break;
                    }
                }
            } else {
                return;
            }
        }
        // Only the branches that changed entries reach this point. Print, the stock prompt and
        // search text all return earlier.
        adapter.refresh(list);
        SumQty();
    }

    /**
     * Leaving through the return button needs the same code-4 confirmation as the back key, which
     * sets the EditBill result before closing.
     */
    @Override
    public void onReturnClick(View button) {
        //不提交退出
        new AlertDialog(context, "提示", "你确认不提交直接退出？", true, 4, this).show();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key is caught on key-up so the screen never closes without the exit
        // confirmation. Other keys go to the base class.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                //不提交退出
                new AlertDialog(context, "提示", "你确认不提交直接退出？", true, 4, this).show();
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onDialogButtonClick(int requestCode, boolean isPositive) {
        // Declining any dialog clears the input field. This also drops a stock or barcode scan
        // whose prompt was refused.
        if (!isPositive) {
            etEditTextInfo.setText("");
            return;
        }
        if (4 == requestCode) {
            Intent intent = BillViewHelper.emptyIntentFrom(this);
            Bundle bundle = new Bundle();
            bundle.putString("ControlId", "EditBill");
            intent.putExtras(bundle);
            getActivity().setResult(RESULT_OK, intent);
            onBackPressed();
        }else if (R.id.btn_Option == requestCode){
            // An unset or zero UserStockFId stops here, so no entry gets an empty default stock.
            if (AppConfig.getLong("UserStockFId") == null || AppConfig.getLong("UserStockFId") == 0) {
                showShortToast(R.string.not_default_stock_error);
                return;
            }
            for (int i=0;i<=list.size()-1;i++)
            {
                long stockId = AppConfig.getLong("UserStockFId");
                list.get(i).setFStockId(stockId);
                list.get(i).setFStockId_FNumber(AppConfig.getString("UserStockFNumber"));
                // When setStockIdNameAndMatch returns true, the stored default location is copied
                // in. Otherwise the location is reset to id 0 with empty number and name.
                if (BillViewHelper.setStockIdNameAndMatch("UserStockFName", list.get(i), "FIsOpenLocation", "1")) {
                    list.get(i).setFStockLocId(AppConfig.getLong("UserStockLocFId"));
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
        }else if (20 == requestCode) {
            // Every entry gets the scanned stock. The location is copied only when the scanned
            // code had a positive location id, and is reset otherwise.
            for (int i=0;i<=list.size()-1;i++)
            {
                list.get(i).setFStockId(modelStockSetting.getFStockId());
                list.get(i).setFStockId_FNumber(modelStockSetting.getFStockId_FNumber());
                list.get(i).setFStockId_FName(modelStockSetting.getFStockId_FName());
                if (modelStockSetting.getFStockLocId() > 0) {
                    list.get(i).setFStockLocId(modelStockSetting.getFStockLocId());
                    list.get(i).setFStockLocId_FNumber(modelStockSetting.getFStockLocId_FNumber());
                    list.get(i).setFStockLocId_FName(modelStockSetting.getFStockLocId_FName());
                    list.get(i).setFIsOpenLocation(true);
                }else{
                    list.get(i).setFStockLocId(0);
                    list.get(i).setFStockLocId_FNumber("");
                    list.get(i).setFStockLocId_FName("");
                    list.get(i).setFIsOpenLocation(false);
                }
            }
            adapter.refresh(list);
            // The stock barcode stays in the field until this point, so it is cleared once it has
            // been applied.
            etEditTextInfo.setText("");
        } else if (R.id.btn_submit == requestCode) {
            SubmitBill();
        }
    }

}
