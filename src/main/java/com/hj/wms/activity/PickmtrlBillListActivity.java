/*
 * Drives a picking screen for one production bill: the header arrives in the launching Intent, its
 * entry rows load on a background thread, and the rows are shown in a list with totals of must and
 * actual quantities. Text typed or scanned into the input box is routed by prefix: stock labels
 * reassign the stock on every row, codes starting with ZXD merge a packing list, and codes
 * starting with "(" merge a material label. Item buttons, the option menu and child editor screens
 * change the shared row list, and each change ends with an adapter refresh and usually SumQty.
 * Every confirmation dialog reports back through onDialogButtonClick, keyed by the request code it
 * was opened with. Submitting checks stock and serial-number rules, then posts the header and rows
 * as JSON.
 */
package com.hj.wms.activity;

import zuo.biao.library.base.BaseListActivity;
import zuo.biao.library.base.BaseView;
import zuo.biao.library.ui.AlertDialog;
import app.config.AppConfig;
import app.util.StringUtils;
import cn.bertsir.zbar.QrManager;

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
import app.adapter.PrdppbomEntryItemAdapter;
import app.barcode.BarCodeHelper;
import app.barcode.SnCheckingBillEntryMerger;
import app.barcode.LabelPrinter;
import app.task.BillTaskLauncher;
import app.task.PackingListTasks;

import app.callback.AdapterProvider;
import app.callback.DragListener;
import app.callback.HttpResponseListener;


import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.BarCodeSetting;
import com.hj.wms.model.BillEntryModel;
import com.hj.wms.model.CommonBillEditOptions;
import com.hj.wms.model.CommonBillEditType;
import com.hj.wms.model.PackingEntry;
import com.hj.wms.model.Prdppbom;
import com.hj.wms.model.PrdppbomEntry;
import com.hj.wms.model.WebServiceOptResult;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * List screen over PrdppbomEntry rows; it is also the listener for every AlertDialog it opens, so
 * each dialog's request code picks the branch in onDialogButtonClick.
 */
public class PickmtrlBillListActivity extends BaseListActivity<PrdppbomEntry, ListView, PrdppbomEntryItemAdapter> implements DragListener, AlertDialog.OnDialogButtonClickListener{
    /**
     * Bill header read from the "model" extra in initData; its FID selects the entries to load,
     * and it is serialized as the header JSON on submit.
     */
    public Prdppbom model=null;
    public TextView tvSumFMustQty,tvSumFQty;
    public EditText etEditTextInfo;
    public View ivEditTextInfoClear;
    public String inputedString;
    public BarCodeSetting modelStockSetting;
    public int range=0;
    /**
     * Row whose item button was last pressed; the copy and delete branches of onDialogButtonClick
     * read it after their confirmation dialog closes.
     */
    public PrdppbomEntry EditmodelEntry=null;
    /**
     * Packing list numbers already merged into the rows, checked in LoadZXD so the same packing
     * list is not merged twice; menu option 1 clears it.
     */
    public List<String> listZXD=new ArrayList<>();

    /**
     * Pairs with initData, which reads the header back from the same "model" key.
     */
    public static Intent createIntent(Context context, Prdppbom prdppbom) {
        return BillViewHelper.newIntentWithSerializable(context, PickmtrlBillListActivity.class, "model", prdppbom);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * 出入库操作中的功能数组
     */
    public static final String[] Fun_Items = {"设置默认仓库", "清空并扫描录入", "填充数量", "打印","扫描不累加数量√"};
    /**
     * Static, so the mode is shared by every instance of this screen and lasts as long as the
     * process, not just this screen.
     */
    public static boolean IsScanNoAddQty=true;//是否扫描不累加

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initEvent because the listeners are attached to the views it
        // looks up.
        setContentView(R.layout.activity_common_bill_list, this);
        initView();
        initData();
        initEvent();
        onRefresh();
    }

    @Override
    public void initView() {
        super.initView();
        // 获取页面控件
        tvSumFMustQty = (TextView) findViewById(R.id.tvSumFMustQty);
        tvSumFQty = (TextView) findViewById(R.id.tvSumFQty);
        etEditTextInfo = (EditText) findViewById(R.id.etEditTextInfo);
        ivEditTextInfoClear = findViewById(R.id.ivEditTextInfoClear);
    }

    @Override
    public void initEvent() {
        findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult result) {
                        // With an external keyboard the newline is appended so the text watcher
                        // treats the camera result as a finished scan, the same way it treats
                        // scanner-gun input.
                        etEditTextInfo.setText(result.getContent() + (BillViewHelper.booleanFromString("IsExternalKeyboard", false) ? BarCodeHelper.NEWLINE : ""));
                    }
                });
            }
        });

        // 绑定【选项】按钮点击事件
        findViewById(R.id.btn_Option).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refreshes the check mark on item 4 before the menu is shown; the choice returns
                // through onActivityResult with request code 10.
                SetScanModeState();
                BillViewHelper.showBottomMenu(context, Fun_Items, "INTENT_TITLE", "功能选项",
                        PickmtrlBillListActivity.this, 10,false);
            }
        });
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 显示提交单据数据窗
                new AlertDialog(context, "提示",
                        "你确认要保存表单吗？", true,
                        R.id.btn_submit, PickmtrlBillListActivity.this).show();
            }
        });
        etEditTextInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Kept only for the clear icon, which is visible just while the box holds
                // non-blank text.
                inputedString = StringUtils.getString(s);
                if (!StringUtils.isNotEmpty(inputedString, true))
                    ivEditTextInfoClear.setVisibility(View.GONE);
                else
                    ivEditTextInfoClear.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(final Editable s) {
                String text=s.toString();
                // Clearing the box from code fires this watcher again; this early return stops the
                // empty text from being treated as a scan.
                if (text.equals("")) return;
                if (BillViewHelper.booleanFromString("IsExternalKeyboard", false)) {
                    // Scanner-gun input arrives character by character, so nothing is parsed until
                    // the trailing newline shows the code is complete.
                    if (!text.endsWith(BarCodeHelper.NEWLINE)) return;//如果不是扫描枪，等待扫描完成后再自动提交
                    //如果是扫描枪，则自动提交
                    text = BarCodeHelper.firstLine(text);//去掉换行符
                }
                // Stock label: the parsed setting is kept in modelStockSetting and applied to
                // every row only when dialog 20 is confirmed.
                if (BillViewHelper.startsWithStockPrefix(WmsApplication.instance,text))
                {
                    modelStockSetting = BarCodeHelper.parseBarCode(text);
                    String FName=modelStockSetting.getFStockId_FName();
                    // The location name is added to the message only when the label carries a
                    // location id above zero.
                    if (modelStockSetting.getFStockLocId()>0)
                        FName= BillViewHelper.appendStockLocName(modelStockSetting, BillViewHelper.newBuilderConcat(FName, " 仓位更改为 "));
                    String msg = BillViewHelper.concatThree("你确认要把全部的仓库更改为", FName, "？");
                    new AlertDialog(context,
                            "提示",
                             msg , true,
                            20,
                            PickmtrlBillListActivity.this).show();
                }
                else if (text.toUpperCase().startsWith("ZXD"))//扫描的装箱单
                {
                    // The ZXD prefix is matched without regard to case.
                    LoadZXD(text);
                }
                else if(text.startsWith("("))//是物料标签
                {
                    BarCodeSetting model= BarCodeHelper.parseBarCode(text);//获取条码对应的设置
                    CompareBarCode(model);
                }
                else{
                    // With an external keyboard the box is cleared so the next scan starts empty;
                    // with manual typing the text stays for correction.
                    showShortToast("无法识别的条码");
                    if (BillViewHelper.booleanFromString("IsExternalKeyboard", false)) {
                        etEditTextInfo.setText("");
                    }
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
    public void initData() {
        super.initData();
        intent = getIntent();
        // Set by createIntent; the load below needs it, so the screen cannot start without this
        // extra.
        model = (Prdppbom) intent.getSerializableExtra("model");
        //获取单据的明细记录
        runThread("initData",new Runnable() {
            @Override
            public void run() {
                // Loads the entries for this header's FID off the UI thread; parsing happens on
                // the worker thread and only the list update is posted to the UI.
                BillTaskLauncher.startEntryLoad(model.getFID()+"",0, new HttpResponseListener() {
                    @Override
                    public void onHttpResponse(int requestId, final String result, Exception ex) {

                        final List<PrdppbomEntry> list = AppUtils.parseJsonArray(result, PrdppbomEntry.class);
                        runUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Closes the loading dialog that getListAsync opened.
                                dismissProgressDialog();
                                if (result == null || result.equals(""))
                                    showShortToast(R.string.net_error);
                                // Called even after a network error, so the list is filled with
                                // whatever the parse returned.
                                onLoadSucceed(1,list);
                            }
                        });
                    }
                });
            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position >= 0) {
            // The same editor setup as the row edit button; the result returns with request code 2
            // and is handled by the ControlId branches of onActivityResult.
            CommonBillEditOptions options = BillViewHelper.newEditOptions("应发数量", "实发数量")
                    .commonBillEditType(CommonBillEditType.OutStock).build();
            toActivity(CommonBillEditActivity.createIntent(context, adapter.list.get(position), options), 2);
        }
    }

    /**
     * 根据装箱单号加载装箱单信息
     */
    public void LoadZXD(final String FBillNo) {
        showProgressDialog("正在加载装箱单信息...");
        runThread("initData",new Runnable() {
            @Override
            public void run() {
                // Fetches the packing list rows by bill number on a background thread; all screen
                // changes are then posted to the UI thread.
                PackingListTasks.loadPackingEntriesByBillNo(FBillNo,0, new HttpResponseListener() {
                    @Override
                    public void onHttpResponse(int requestId, String jsonString, Exception ex) {
                        dismissProgressDialog();
                        // An empty reply counts as a network failure: the scan is dropped and the
                        // box cleared so a rescan can start.
                        if (jsonString == null || jsonString.equals(""))
                        {
                            showShortToast(R.string.net_error);
                            runUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    etEditTextInfo.setText("");
                                }
                            });
                            return;
                        }
                        final List<PackingEntry> listScanEntry= AppUtils.parseJsonArray(jsonString, PackingEntry.class);
                        runUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Dialog dialog;
                                // Clears the input before any check so the next scan starts fresh
                                // whatever the outcome.
                                etEditTextInfo.setText("");
                                // The duplicate check runs after the download, so a repeated
                                // packing list is still fetched before it is rejected.
                                for (int i=0;i<=listZXD.size()-1;i++)
                                {
                                    if (listZXD.get(i).equals(FBillNo)) {//已经存在
                                        dialog = new AlertDialog(getActivity(), "错误提示",
                                                BillViewHelper.appendTwoStrings(BillViewHelper.newBuilderFrom("装箱单"), FBillNo, "重复扫描！"),
                                                false, 165, PickmtrlBillListActivity.this);
                                        dialog.show();
                                        return;
                                    }
                                }
                                if (listScanEntry == null || listScanEntry.size()==0)
                                {
                                    dialog = new AlertDialog(getActivity(), "错误提示", BillViewHelper.newBuilderFrom("没有找到装箱单").append(FBillNo).toString(),
                                            false, 165, PickmtrlBillListActivity.this);
                                    dialog.show();
                                    return;
                                }
                                else // 将装箱单明细合并到当前单据明细中
                                {
                                    // The number is added to listZXD only when mergeEntries
                                    // reports success, so a packing list that failed to merge can
                                    // be scanned again.
                                    SnCheckingBillEntryMerger merger = new SnCheckingBillEntryMerger<>();
                                    if (merger.mergeEntries(PickmtrlBillListActivity.this,list,listScanEntry))
                                    {
                                        listZXD.add(FBillNo);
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

    /**
     * 扫描条码与单据内分录进行匹配
     */
    private void CompareBarCode(BarCodeSetting model)
    {
        // When the helper reports the scan matches the previous code, only a beep is played and
        // nothing is merged.
        if (BillViewHelper.setTextAndMatchMaterial(this.etEditTextInfo,"",model,""))//如果是同一条码
        {
            AppUtils.playSound(this, R.raw.didi);//播放声音
            return;
        }
        SnCheckingBillEntryMerger merger = new SnCheckingBillEntryMerger<>();
        List listScanEntry=new ArrayList<>();
        // The label becomes a one-row list so it can go through the same merge call used for
        // multi-row input.
        listScanEntry.add(merger.createEntryFromBarCode(model));
        // In no-accumulate mode every scanned row is marked with FScanMode -1 before merging.
        if (IsScanNoAddQty) {//如果是扫描不累加数量
            for (int i = 0; i <= listScanEntry.size()-1; i++) {
                ((BillEntryModel) listScanEntry.get(i)).setFScanMode(-1);
            }
        }
        // Success refreshes the list and totals; failure only beeps, leaving the rows unchanged.
        if (merger.mergeBillEntries(this,list,listScanEntry,true,false))
        {
            adapter.refresh(list);
            SumQty();
        }
        else
            AppUtils.playSound(this, R.raw.didi);//播放声音
    }

    @Override
    public void getListAsync(int index) {
        // Shows the loading dialog only; the rows come from the load started in initData, whose
        // callback dismisses it.
        showProgressDialog(R.string.loading);
    }

    @Override
    public void setList(List<PrdppbomEntry> list) {
        setList(new AdapterProvider<PrdppbomEntryItemAdapter>() {
                    @Override
                    public PrdppbomEntryItemAdapter createAdapter() {
                        PrdppbomEntryItemAdapter adapter = new PrdppbomEntryItemAdapter(context);
                        adapter.onViewClickListener = new BaseView.OnViewClickListener() {
                            @Override
                            public void onViewClick(BaseView listItem, View view) {
                                // Records the row before the switch so the dialog callbacks and
                                // the editor work on the row whose button was pressed.
                                EditmodelEntry = (PrdppbomEntry) listItem.data;
                                Dialog dialog;
                                Intent intent;
                                switch (view.getId()) {
                                    case R.id.btn_delete:
                                        dialog = new AlertDialog(context, "提示",
                                                "你确认要删除当前行吗？", true,
                                                R.id.btn_delete, PickmtrlBillListActivity.this);
                                        dialog.show();
                                        break;
                                    case R.id.btn_copy:
                                        dialog = new AlertDialog(context, "提示",
                                                "你确认要复制当前行吗？", true,
                                                R.id.btn_copy, PickmtrlBillListActivity.this);
                                        dialog.show();
                                        break;
                                    case R.id.btn_edit: {
                                        CommonBillEditOptions options = BillViewHelper.newEditOptions("应发数量", "实发数量")
                                                .commonBillEditType(CommonBillEditType.OutStock).build();
                                        intent = CommonBillEditActivity.createIntent(context, EditmodelEntry, options);
                                        toActivity(intent, 2);
                                    }
                                    break;
                                    case R.id.btn_print:
                                         // Prints a label for this single row; a false result is
                                         // shown as the device not supporting printing.
                                         Boolean res= LabelPrinter.printBillLabel(EditmodelEntry);
                                         if (!res)
                                             showShortToast("打印失败:该设备不支持打印！");
                                        break;
                                    case R.id.btn_pick:
                                        {
                                            // Collects every row sharing the pressed row's
                                            // FEntryID, so the pick screen gets all rows of one
                                            // entry, plus the organization number from the header.
                                            List<PrdppbomEntry> listPrdPPbom=new ArrayList<>();
                                            for (int i=0;i<=list.size()-1;i++)
                                            {
                                                if (list.get(i).getFEntryID()==EditmodelEntry.getFEntryID())
                                                {
                                                    listPrdPPbom.add(list.get(i));
                                                }
                                            }
                                            intent = InventoryPickListActivity.createIntent(context, listPrdPPbom,model.getFStockOrgId_FNumber());
                                            toActivity(intent, 2);
                                        }
                                        break;
                                }
                            }
                        };
                        return adapter;
                    }
                    @Override
                    public void refreshAdapter() {
                        adapter.refresh(list);
                    }
                }
        );
        // Recomputes the totals each time the list is set.
        SumQty();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true consumes long presses, so they do nothing here.
        return true;
    }

    @Override
    public void onDragBottom(boolean isScrollToBottom) {
    }

    @Override
    public void onReturnClick(View v) {
        // 显示退出确认对话框
        new AlertDialog(context, "提示", "你确认不提交直接退出？", true,
                KeyEvent.KEYCODE_BACK, this).show();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is intercepted so leaving without submitting needs confirmation; the dialog
            // answers with request code KEYCODE_BACK.
            case KeyEvent.KEYCODE_BACK:
                // 显示退出确认对话框
                new AlertDialog(context, "提示", "你确认不提交直接退出？", true,
                        KeyEvent.KEYCODE_BACK, this).show();
                return true;
            default:
                return super.onKeyUp(keyCode, event);
        }
    }
    /**
     * 本次提交数据
     */
    public void SubmitBill() {
        List<PrdppbomEntry> listData = new ArrayList<>();
        // Validates every row before any data is sent; the first failing row shows a message and
        // stops the submit.
        for (int i=0;i<=list.size()-1;i++) {//有数量的分录必须指定仓库
            if (list.get(i).getFQty()>0 && list.get(i).getFStockId_FNumber().equals("")) {
                StringBuilder errorInfo= BillViewHelper.newBuilderFrom("物料(");
                BillViewHelper.showMaterialNameToast(list.get(i), errorInfo, ")的仓库不能为空", this);
                return;
            }
            // A serial-managed row with a quantity needs serial numbers, and their count must
            // equal the quantity.
            if (list.get(i).getFQty()>0 && list.get(i).getFIsSNManage())//如果管理序列号
            {
                if (list.get(i).getListSN()==null || list.get(i).getListSN().size() == 0) {
                    showShortToast("未录入序列号");
                    return;
                }
                // compareTo ignores scale, so FQty 3.0 against 3 serials passes, while FQty 2.5
                // against 2 serials fails.
                if (new BigDecimal(list.get(i).getFQty()).compareTo(new BigDecimal(list.get(i).getListSN().size())) != 0) {
                    showShortToast("序列号的数量与实际数量不一致");
                    return;
                }
            }
            double dblFQty = list.get(i).getFQty();
            double dblFMustQty = list.get(i).getFMustQty();
            //将数据添加到保存数据集合
            listData.add(list.get(i));
        }
        // 显示提交数据进度对话框
        showProgressDialog(R.string.sumbiting);
        // Header and rows are converted to JSON on the UI thread before the worker thread starts,
        // so the network task gets fixed strings.
        final String modelJson = AppUtils.toJsonString(model);
        final String modelEntryJson = AppUtils.toJsonString(listData);
        runThread("initData", new Runnable() {
            @Override
            public void run() {
                BillTaskLauncher.startSubmitTask(modelJson,modelEntryJson, true,0, new HttpResponseListener() {
                    @Override
                    public void onHttpResponse(int requestId, String jsonString, Exception ex) {
                        dismissProgressDialog();
                        // An empty reply is treated as a network error and nothing more is shown.
                        if (jsonString == null || jsonString.equals(""))
                        {
                            showShortToast(R.string.net_error);
                            return;
                        }
                        final WebServiceOptResult optResult = AppUtils.parseJsonObject(jsonString,WebServiceOptResult.class);
                        runUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Dialog dialog;
                                // Success and error dialogs use request codes 4 and 165;
                                // onDialogButtonClick has no branch for either, so confirming them
                                // changes nothing.
                                if (optResult.getSuccess()) {
                                    dialog = new AlertDialog(getActivity(),
                                            "提示", optResult.getResult()
                                            , false, 4, PickmtrlBillListActivity.this);
                                }
                                else {//调用出错
                                    dialog = new AlertDialog(getActivity(),
                                            "错误提示", optResult.getResult(), false,
                                            165, PickmtrlBillListActivity.this);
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with any other code than RESULT_OK are ignored.
        if (resultCode == RESULT_OK) {
            // Request code 10 is the option menu; the chosen index is checked against Fun_Items
            // before use.
            if (requestCode == 10) {// 来自于【选项】的返回值
                if (data == null) return;
                int RESULT_ITEM_ID = data.getIntExtra("RESULT_ITEM_ID", -1);
                if (RESULT_ITEM_ID < 0 || RESULT_ITEM_ID >= Fun_Items.length) return;
                if (RESULT_ITEM_ID == 0)//设置默认仓库
                {
                    // The message is built from the user's default stock in AppConfig; confirming
                    // it runs the R.id.btn_Option branch of onDialogButtonClick.
                    String msg = BillViewHelper.concatStrings4(AppConfig.getString("UserStockFNumber"),"(", AppConfig.getString("UserStockFName"), ")");
                    if (AppConfig.getString("FIsOpenLocation").equals("1")) {
                         msg = BillViewHelper.appendLookupValues("UserStockLocFNumber", BillViewHelper.newBuilderConcat(msg, "仓位为"),"(", "UserStockLocFName", ")");
                    }
                    new AlertDialog(context, "提示",
                            BillViewHelper.concatThree("你确认要把全部的仓库更改为", msg, "？")
                            , true, R.id.btn_Option, PickmtrlBillListActivity.this).show();
                    return;
                } else if (RESULT_ITEM_ID == 1) {
                    // Zeroes the actual quantity on every row so scanning can start over, and
                    // forgets the merged packing lists so they can be scanned again.
                    for (int i=0;i<=list.size()-1;i++)
                    {
                        list.get(i).setFQty(0.0);
                        listZXD.clear();//清空已扫描过的装箱单
                    }
                } else if (RESULT_ITEM_ID == 2) {
                    PrdppbomEntry entry;
                    // The loop advances by the index copyQtySum returns rather than by one, so the
                    // helper controls which rows are visited.
                    for (int i=0;i<=list.size()-1;i=BillViewHelper.copyQtySum(list.get(i), entry, i, 1))
                    {
                        entry = list.get(i);
                    }
                }
                else if (RESULT_ITEM_ID == 3) {
                    PrintBill();
                    return;
                }
                else if (RESULT_ITEM_ID == 4)//是否允许扫描不累加数量
                {
                    // The label change shows up the next time the menu opens, through
                    // SetScanModeState.
                    IsScanNoAddQty=!IsScanNoAddQty;
                    return;
                }
                adapter.refresh(list);
                SumQty();
                return;
            }
            // Any other request code is a child screen result, told apart by the ControlId extra.
            Bundle mybundle = data.getExtras();
            String controlId = mybundle.getString("ControlId");
            // Putting the text into the box runs the text watcher, so the returned value is
            // handled like a scan.
            if (controlId.equals("SearchWord")) {
                String result = mybundle.getString("result");
                this.etEditTextInfo.setText(result);
                return;
            } else if (controlId.equals("EditmodelEntry")) {
                PrdppbomEntry EditModeEntry = (PrdppbomEntry) mybundle.getSerializable("modelEntry");
                for (int i=0;i<=list.size()-1;i++)
                {
                    // The edited row replaces the first row with the same FGuidID; with no match
                    // the list stays as it was.
                    if (list.get(i).getFGuidID().equals(EditModeEntry.getFGuidID())) {
                        list.set(i,EditModeEntry);
                        break;
                    }
                }
            } else if (controlId.equals("EditlistmodelEntry")) {
                // A returned group replaces all rows sharing the FEntryID of its first row.
                List<PrdppbomEntry> listData = (ArrayList<PrdppbomEntry>) mybundle.getSerializable("listmodel");
                //直接删除原来的行
                int position = 0;
                // Scans backward so removals do not shift unvisited indexes; position ends at the
                // lowest removed index, and stays 0 when nothing matched.
                for (int i = list.size() - 1; i >= 0; i--) {
                    if (list.get(i).getFEntryID()==listData.get(0).getFEntryID()) {
                        list.remove(i);
                        position = i;
                    }
                }
                //直接追加到原来相同的行上
                for (int i = listData.size() - 1; i >= 0; i--) {
                    // Inserting from the end at the same position keeps the returned order: with
                    // rows removed at 2 and 3 and [a, b] returned, b goes in at 2, then a, giving
                    // a at 2 and b at 3.
                    list.add(position, listData.get(i));
                }
            } else {
                return;
            }
            adapter.refresh(list);
            SumQty();
        }
    }
    /**
     * 计算应发数量和实发数量的总和
     */
    public void SumQty()
    {
        // The list is not set until the first load finishes, so calls before that leave the totals
        // unchanged.
        if(list == null)
        {
            return;
        }
        // BigDecimal over the helpers' string forms avoids double rounding: rows of "2" and "3.5"
        // add up to exactly 5.5.
        BigDecimal SumFQty =new BigDecimal(0);//实发数量的总和
        BigDecimal SumFMustQty =new BigDecimal(0);//应发数量的总和
        for (int i=0;i<=list.size()-1;i++)
        {
            SumFQty=SumFQty.add(new BigDecimal(BillViewHelper.qtyString(list.get(i)))) ;//实发数量的总和
            SumFMustQty=SumFMustQty.add(new BigDecimal(BillViewHelper.allMustQtyString(list.get(i)))) ;
        }
        BillViewHelper.setConcatText("应领数量:", SumFMustQty,tvSumFMustQty);
        BillViewHelper.setConcatText("实领数量:", SumFQty,tvSumFQty);
    }

    /**
     * 打印单据
     */
    public void PrintBill() {
        Boolean res=true;
        // The print call comes before && res, so every row is still printed after an earlier
        // failure.
        for (int i=0;i<=list.size()-1;i++)
        {
            // Any failed row shows the toast. With an empty list res stays true and no toast is
            // shown.
            res= LabelPrinter.printBillLabel(list.get(i)) && res;
        }
        if (!res)
            showShortToast("打印失败:该设备不支持打印！");
    }

    @Override
    public void onDialogButtonClick(int requestCode, boolean isSubmit) {
        // Cancelling any dialog clears the input box, dropping a scanned code still waiting there.
        if (!isSubmit) {
            this.etEditTextInfo.setText("");
            return;
        }
        if (KeyEvent.KEYCODE_BACK == requestCode) {
            // Returns ControlId "EditBill" with RESULT_OK to the screen that opened this one
            // before closing.
            Intent data =  BillViewHelper.emptyIntentFrom(this);
            Bundle mybundle = new Bundle();
            mybundle.putString("ControlId", "EditBill");
            data.putExtras(mybundle);
            getActivity().setResult(RESULT_OK, data);
            onBackPressed();
        }else if (R.id.btn_Option == requestCode)//批量更换仓库
        {
            // Without a configured default stock id, or with id 0, nothing is changed.
            if (AppConfig.getLong("UserStockFId") == null || AppConfig.getLong("UserStockFId") == 0) {
                showShortToast(R.string.not_default_stock_error);
                return;
            }
            // Every row gets the default stock; its location is set when the helper call returns
            // true, and otherwise cleared to 0 and empty names.
            for (int i=0;i<=list.size()-1;i++) {
                //更改仓库
                BillViewHelper.setStockIdFromText("UserStockFId", list.get(i));
                list.get(i).setFStockId_FNumber(AppConfig.getString("UserStockFNumber"));
                //更改仓位
                if (BillViewHelper.setStockIdNameAndMatch("UserStockFName",list.get(i),"FIsOpenLocation","1"))
                {
                    BillViewHelper.setStockLocIdFromText("UserStockLocFId", list.get(i));
                    list.get(i).setFStockLocId_FNumber(AppConfig.getString("UserStockLocFNumber"));
                    list.get(i).setFStockLocId_FName(AppConfig.getString("UserStockLocFName"));
                    list.get(i).setFIsOpenLocation(true);
                }
                else
                {
                    list.get(i).setFStockLocId(0L);
                    list.get(i).setFStockLocId_FName("");
                    list.get(i).setFStockLocId_FNumber("");
                    list.get(i).setFIsOpenLocation(false);
                }
            }
            adapter.refresh(list);
        }
        else if (20 == requestCode) {
            // Applies the scanned stock label to every row; a label whose location id is not above
            // zero clears each row's location.
            for (int i=0;i<=list.size()-1;i++) {
                //更改仓库
                list.get(i).setFStockId(modelStockSetting.getFStockId());
                list.get(i).setFStockId_FName(modelStockSetting.getFStockId_FName());
                list.get(i).setFStockId_FNumber(modelStockSetting.getFStockId_FNumber());
                //更改仓位
                if (modelStockSetting.getFStockLocId() > 0)
                {
                    list.get(i).setFStockLocId(modelStockSetting.getFStockLocId());
                    list.get(i).setFStockLocId_FNumber(modelStockSetting.getFStockLocId_FNumber());
                    list.get(i).setFStockLocId_FName(modelStockSetting.getFStockLocId_FName());
                    list.get(i).setFIsOpenLocation(true);
                }
                else
                {
                    list.get(i).setFStockLocId(0L);
                    list.get(i).setFStockLocId_FName("");
                    list.get(i).setFStockLocId_FNumber("");
                    list.get(i).setFIsOpenLocation(false);
                }
            }
            adapter.refresh(list);
            // Clears the scanned stock code only after the change is applied.
            etEditTextInfo.setText("");
        } else if (R.id.btn_submit == requestCode) {
            SubmitBill();
        }
        else if (R.id.btn_copy == requestCode)//复制行
        {
            // The copy goes right after the row with the same FGuidID; if none matches, position
            // stays 0 and the copy lands at index 1.
            int position = 0;
            for (int i=0;i<=list.size()-1;i++) {
                if (list.get(i).getFGuidID().equals(EditmodelEntry.getFGuidID())) {
                    position = i;
                    break;
                }
            }
            // The copy is made by AppUtils.copyEntryAsNewRow, not by sharing the pressed row
            // object.
            PrdppbomEntry thisModel = (PrdppbomEntry) AppUtils.copyEntryAsNewRow(EditmodelEntry); //复制模型
            list.add(position + 1, thisModel);
            adapter.refresh(list);
            SumQty();
        }
        else if (R.id.btn_delete == requestCode)//删除行
        {
            // Removes only the first row whose FGuidID matches the pressed row.
            for (int i=0;i<=list.size()-1;i++) {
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
     * 根据扫描状态设置功能选项的文字
     */
    public void SetScanModeState()
    {
        // Writes into the static array so the bottom menu shows a check mark only while
        // no-accumulate mode is on.
        if (IsScanNoAddQty)
            Fun_Items[4]="扫描不累加数量√";
        else
            Fun_Items[4]="扫描不累加数量";
    }
}
