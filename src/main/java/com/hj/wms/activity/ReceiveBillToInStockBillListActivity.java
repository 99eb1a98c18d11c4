/*
 * Lets a user turn the entries of one purchase order into an in-stock bill. Rows load by the
 * order's FID into the inherited `list`. Scans, menu actions, the row editor and dialog answers
 * then change those rows in place before the adapter is refreshed. Scans can be stock labels,
 * packing lists prefixed "ZXD", or material codes starting with "(". Dialog answers and sub-screen
 * results come back as request codes, so each code chosen when a dialog or screen opens must match
 * a branch in onDialogButtonClick or onActivityResult. Submitting sends the order and its stocked
 * rows with a quantity above zero; the new bill number is then kept for printing.
 */
package com.hj.wms.activity;

import com.hj.wms.model.BillEntryModel;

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
import android.widget.ListView;
import android.widget.TextView;

import app.bill.helper.BillViewHelper;
import app.json.AppUtils;
import app.adapter.ReceiveAdapter;
import app.barcode.BarCodeHelper;
import app.barcode.SnCheckingBillEntryMerger;
import app.barcode.LabelPrinter;
import app.barcode.ScreenLimits;
import app.task.FormConfig;
import app.task.PackingListTasks;


import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.BarCodeSetting;
import com.hj.wms.model.CommonBillEditOptions;
import com.hj.wms.model.CommonBillEditType;
import com.hj.wms.model.PackingEntry;
import com.hj.wms.model.PurchaseOrder;
import com.hj.wms.model.PurchaseOrderEntry;
import com.hj.wms.model.WebServiceOptResult;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.callback.AdapterProvider;
import app.callback.DragListener;
import app.callback.HttpResponseListener;

/**
 * Screen that lists purchase order entries to push into an in-stock bill. Every AlertDialog here
 * passes this activity as listener, so all answers come back to onDialogButtonClick keyed by
 * request code.
 */
public class ReceiveBillToInStockBillListActivity extends BaseListActivity<PurchaseOrderEntry,ListView,ReceiveAdapter> implements  DragListener, AlertDialog.OnDialogButtonClickListener {
    /**
     * Number of the bill created by the last successful submit. It stays empty until SubmitBill
     * succeeds, and PrintBillNo queries the server with it.
     */
    public String FNewBillNo = "";
    /**
     * Purchase order header read from the "model" extra that createIntent sets. Its FID selects
     * the rows to load, and SubmitBill serializes the whole object as the bill header.
     */
    public PurchaseOrder model = null;
    public TextView tvSumFMustQty,tvSumFQty;
    public EditText etEditTextInfo;
    public View ivEditTextInfoClear;
    /**
     * Trimmed current input. onTextChanged keeps it up to date, and its emptiness decides whether
     * the clear button shows.
     */
    public String inputedString;
    /**
     * Stock label parsed from the last stock scan. It is held until the user answers confirm
     * dialog 20, whose positive branch copies it onto every row.
     */
    public BarCodeSetting modelStockSetting;
    public int range = 0;
    public static final int REQUEST_TO_PRINT = 33;  //打印
    /**
     * Function menu entries. The index the user picks comes back as RESULT_ITEM_ID under request
     * code 10, so the order (0 default stock, 1 clear and rescan, 2 fill quantities, 3 print) must
     * match the branches in onActivityResult.
     */
    public static final String[] Fun_Items = {"设置默认仓库","清空并扫描录入","填充数量", "打印"};
    /**
     * Row last tapped in the list. The copy and delete confirmations find it again by FGuidID once
     * the user answers.
     */
    public PurchaseOrderEntry EditmodelEntry = null;
    /**
     * Packing bill numbers already merged into the rows. A rescan of a number in this list is
     * refused. The clear-and-rescan menu action empties it.
     */
    public List<String> listZXD = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initView must run before initData and initEvent because both use the views it looks up.
        // onRefresh comes last, once listeners are attached.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_bill_list,this);
        initView();
        initData();
        initEvent();
        onRefresh();
    }

    @Override
    public void initData() {
        super.initData();
        intent = getIntent();
        model = (PurchaseOrder) intent.getSerializableExtra("model");
        tvBaseTitle.setText("采购入库单");

        // The request runs off the UI thread. Its callback posts list and dialog updates back
        // through runUiThread.
        runThread("initData", new Runnable() {
            @Override
            public void run() {
                // Rows are loaded by the order FID. A failed query shows a network error and
                // leaves the list empty.
                FormConfig.startEntryLoad(model.getFID()+"",0, new HttpResponseListener() {
                    @Override
                    public void onHttpResponse(int taskID, String json, Exception error) {
                        if (json == null || json.equals("")) {
                            showShortToast(R.string.net_error);
                        }
                        try {
                            // The whole body is parsed as an array of entries and handed to
                            // onLoadSucceed as page 1. A parse failure is only printed, so the
                            // list keeps its previous contents.
                            final List<PurchaseOrderEntry> list = AppUtils.parseJsonArray(json,PurchaseOrderEntry.class);
                            runUiThread(new Runnable() {
                                @Override
                                public void run() {
                                dismissProgressDialog();
                                onLoadSucceed(1,list);
                                }
                            });
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void setList(List<PurchaseOrderEntry> list) {
        // Each row view gets a click listener that branches on the clicked child's id. Edit opens
        // the row editor directly under request code 2. Copy and delete open a confirmation whose
        // request code is the button id itself, which onDialogButtonClick matches. Print sends
        // only this row to the label printer.
        setList(new AdapterProvider<ReceiveAdapter>() {
            @Override
            public ReceiveAdapter createAdapter() {
                ReceiveAdapter adapter = new ReceiveAdapter(context);
                adapter.onViewClickListener = new BaseView.OnViewClickListener() {
                    @Override
                    public void onViewClick(BaseView whichItem, View viewInItem) {
                        EditmodelEntry = (PurchaseOrderEntry) whichItem.data;
                        Dialog dlg = null;
                        switch (viewInItem.getId()) {
                            case R.id.btn_edit:
                                CommonBillEditOptions model = BillViewHelper.newEditOptions("应收数量", "实收数量").commonBillEditType(CommonBillEditType.InStock).build();
                                toActivity(CommonBillEditActivity.createIntent(context, EditmodelEntry, model), 2);
                                return;
                            case R.id.btn_copy:
                                dlg = new AlertDialog(context, "提示", "你确认要复制当前行吗？",  true, R.id.btn_copy, ReceiveBillToInStockBillListActivity .this);
                                break;
                            case R.id.btn_delete:
                                dlg = new AlertDialog(context, "提示", "你确认要删除当前行吗？",  true, R.id.btn_delete, ReceiveBillToInStockBillListActivity .this);
                                break;
                            case R.id.btn_print: {
                                Boolean au = LabelPrinter.printBillLabel(EditmodelEntry);
                                if (!au) {
                                    showShortToast("打印失败:该设备不支持打印！");
                                }
                            }
                            return;
                            default:
                                return;
                        }
                        // Only the copy and delete cases reach this point, and both assign dlg.
                        // Every other case returns before it.
                        dlg.show();
                    }
                };
                return adapter;
            }

            @Override
            public void refreshAdapter() {
                adapter.refresh(list);
            }
        });
        // Totals are recomputed each time a new list is installed, so the footer matches the
        // loaded rows.
        SumQty();
    }

    @Override
    public void initEvent() {
        findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult scanResult) {
                        // In external-keyboard mode a newline is appended. afterTextChanged waits
                        // for that newline before treating the text as a finished scan, so without
                        // it a camera scan would never be processed.
                        etEditTextInfo.setText(scanResult.getContent() + (BillViewHelper.booleanFromString("IsExternalKeyboard", false) ? BarCodeHelper.NEWLINE : ""));
                    }
                });
            }
        });
        findViewById(R.id.btn_Option).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 10 routes the chosen menu index to the case 10 branch of
                // onActivityResult.
                BillViewHelper.showBottomMenu(context, Fun_Items, "INTENT_TITLE", "功能选项", ReceiveBillToInStockBillListActivity.this, 10, false);
            }
        });
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog's request code is the submit button id. A positive answer reaches
                // SubmitBill through onDialogButtonClick.
                Dialog dlg = new AlertDialog(context, "提示", "你确认要提交表单吗？(数量为0的物料不下推)", true, R.id.btn_submit, ReceiveBillToInStockBillListActivity.this);
                dlg.show();
            }
        });


        etEditTextInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                inputedString = StringUtils.getTrimmedString(s);
                ivEditTextInfoClear.setVisibility(StringUtils.isNotEmpty(inputedString,true) ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // An empty value returns at once. This matters because most handlers clear the
                // field after processing, and that clearing fires this watcher again.
                String inputed =s.toString();
                if (inputed.equals("")){
                    return;
                }
                // 外接键盘输入时，等到换行结束才处理
                if(BillViewHelper.booleanFromString("IsExternalKeyboard",false)){
                    if (!inputed.endsWith(BarCodeHelper.NEWLINE)){
                        return;
                    }
                    // Only the first line is kept, so the trailing newline never becomes part of
                    // the barcode.
                    inputed=BarCodeHelper.firstLine(inputed);
                }
                //物料仓库条码扫描
                if (BillViewHelper.startsWithStockPrefix(WmsApplication.instance, inputed))
                {
                    // Stock labels are parsed and held in modelStockSetting. The confirmation uses
                    // request code 20, and no row changes until the user answers yes.
                    modelStockSetting =BarCodeHelper.parseBarCode(inputed);
                    String FStockFullName=modelStockSetting.getFStockId_FName();
                    // A location id above zero appends " 仓位更改为 " and the location name, so the
                    // prompt names both the stock and the location.
                    if (modelStockSetting.getFStockLocId()>0){
                        FStockFullName=BillViewHelper.appendStockLocName(modelStockSetting,BillViewHelper.newBuilderConcat(FStockFullName," 仓位更改为 "));
                    }
                    Dialog dlg = new AlertDialog(context, "提示",BillViewHelper.concatThree("你确认要把全部的仓库更改为",FStockFullName, "？"), true, 20, ReceiveBillToInStockBillListActivity.this);
                    dlg.show();
                }else{

                    //装箱单
                    if (inputed.toUpperCase().startsWith("ZXD"))
                    {
                        LoadZXD(inputed);

                    } else if (inputed.startsWith("("))
                    {
                        BarCodeSetting barCodeSetting = BarCodeHelper.parseBarCode(inputed);
                        CompareBarCode(barCodeSetting);

                    } else {
                        showShortToast( "无法识别的条码");
                        // In external-keyboard mode the unrecognised text is cleared so the next
                        // scan starts in an empty field. Otherwise the text stays for manual
                        // correction.
                        if (BillViewHelper.booleanFromString("IsExternalKeyboard", false)) {
                            etEditTextInfo.setText("");
                        }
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
    /** 比较条码 */
    private void CompareBarCode(BarCodeSetting entry)
    {
            // When the helper returns true, a sound plays and nothing is merged.
            if (BillViewHelper.setTextAndMatchMaterial(etEditTextInfo, "", entry, "")){
                AppUtils.playSound(ReceiveBillToInStockBillListActivity.this,R.raw.didi);
                return;
            }
            // The single scanned code is wrapped in a one-element list. This lets the same merger
            // that handles whole packing lists add it to the rows.
            SnCheckingBillEntryMerger merger=new SnCheckingBillEntryMerger<>();
            List<BillEntryModel> list_Scan = new ArrayList<>();
            BillEntryModel entryScan = merger.createEntryFromBarCode(entry);
            list_Scan.add(entryScan);
            // A merge that reports success refreshes the rows and totals. A refused merge only
            // plays the alert sound and leaves the rows as they were.
            if (merger.mergeEntries(this,list, list_Scan))// 处理条码合并
            {
                adapter.refresh(list);
                SumQty();
            } else {
                AppUtils.playSound(ReceiveBillToInStockBillListActivity.this,R.raw.didi);
            }

    }

    public void LoadZXD(final  String FBillNo)
    {
        showProgressDialog("正在加载装箱单信息...");
        runThread("initData", new Runnable() {
            @Override
            public void run() {
                // The progress dialog is dismissed on any response. A null or empty body is
                // treated as a network error, and the scanned text is cleared.
                PackingListTasks.loadPackingEntriesByBillNo(FBillNo, 0, new HttpResponseListener() {
                    @Override
                    public void onHttpResponse(int taskID, String json, Exception error) {
                        // The dialog is dismissed before the body is checked, so it closes on
                        // failures as well.
                        dismissProgressDialog();
                        if (json == null || json.equals("")) {
                            showShortToast(R.string.net_error);
                            runUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    etEditTextInfo.setText("");
                                }
                            });
                        }else{
                            final List<PackingEntry> listScanEntry = AppUtils.parseJsonArray(json, PackingEntry.class);
                            runUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The field is cleared before any check, so every outcome
                                    // below leaves it empty for the next scan.
                                    etEditTextInfo.setText("");
                                    // 判断此装箱单是否已经扫描带列表中
                                    Dialog dlg = null;
                                    // A bill number already recorded in listZXD stops the merge
                                    // with an error dialog. This keeps one packing list from being
                                    // added twice.
                                    for (int i = 0; i <= listZXD.size() - 1; i++)
                                    {
                                        if (listZXD.get(i).equals(FBillNo))
                                        {
                                             dlg = new AlertDialog(getActivity(), "错误提示", BillViewHelper.appendTwoStrings(BillViewHelper.newBuilderFrom("装箱单"), FBillNo, "重复扫描！"), false,  165,  ReceiveBillToInStockBillListActivity.this);
                                            break;
                                        }
                                    }
                                    if (dlg != null)
                                    {
                                        dlg.show();
                                        return;
                                    }
                                    if (listScanEntry==null || listScanEntry.size() == 0) {
                                        dlg = new AlertDialog(getActivity(), "错误提示", BillViewHelper.newBuilderFrom("没有找到装箱单").append(FBillNo).toString(), false, 165, ReceiveBillToInStockBillListActivity.this);
                                        dlg.show();
                                        return;
                                    } else {

                                        SnCheckingBillEntryMerger merger=new SnCheckingBillEntryMerger<>();
                                        // The number is recorded only after a successful merge, so
                                        // a packing list whose merge was refused can be scanned
                                        // again.
                                        if(merger.mergeEntries(ReceiveBillToInStockBillListActivity.this,list, listScanEntry)){  // 判断此物料批号+仓库是否可以合并
                                            listZXD.add(FBillNo);
                                            adapter.refresh(list);
                                            SumQty();
                                        }

                                    }
                                }
                            });

                        }
                    }
                });

            }
        });
    }

    /**
     * 汇总应收数量与实收数量
     */
    public void SumQty() {
        // With no list the method returns and the footer labels keep their previous text.
        if(list==null)return;
        // Sums use BigDecimal built from each row's quantity string. For example, rows "1.1" and
        // "2.2" total exactly 3.3, whereas adding the doubles would give 3.3000000000000003.
        BigDecimal sumFQty=new BigDecimal(0),qty;
        BigDecimal sumFMustQty=new BigDecimal(0);

        for (int i = 0; i <= list.size() - 1; i++) {
            qty=new BigDecimal(BillViewHelper.qtyString(list.get(i)));
            sumFQty=sumFQty.add(qty);// 实收数量
            sumFMustQty=sumFMustQty.add(new BigDecimal(BillViewHelper.allMustQtyString(list.get(i))));  // 应收数量
        }
        BillViewHelper.setConcatText("应收数量:", sumFMustQty, tvSumFMustQty);
        BillViewHelper.setConcatText("实收数量:", sumFQty,tvSumFQty);
    }

    @Override
    public void initView() {
        super.initView();
        tvSumFMustQty =(TextView) findViewById(R.id.tvSumFMustQty);
        tvSumFQty =(TextView) findViewById(R.id.tvSumFQty);

        etEditTextInfo=(EditText) findViewById(R.id.etEditTextInfo);
        ivEditTextInfoClear=findViewById(R.id.ivEditTextInfoClear);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored. Only RESULT_OK is handled.
        if(resultCode==Activity.RESULT_OK)
        {
            switch (requestCode){
                // Every request code except 10 lands here, including 2 from the row editor and 1
                // from the print list. The returned "ControlId" picks what to do.
                default:
                    {
                        Bundle b=data.getExtras();
                        String controlId=b.getString("ControlId");
                        if(controlId.equals("SearchWord")){  //扫码返回
                            String codeResult = b.getString("result");
                            // Setting the text fires the TextWatcher, so a returned scan goes
                            // through the same dispatch as typed input.
                            etEditTextInfo.setText(codeResult);
                            return;
                        }
                        else if(controlId.equals("EditmodelEntry"))
                        {
                            PurchaseOrderEntry getEntry = (PurchaseOrderEntry) b.getSerializable("modelEntry");
                            for (int j = 0; j <= list.size() - 1; j++)
                            {

                                // The edited row replaces the first row with the same FGuidID. For
                                // example, editing row B of A, B, C puts the returned copy back at
                                // position 1. If no row matches, nothing changes.
                                if (list.get(j).getFGuidID().equals(getEntry.getFGuidID()))
                                {
                                    list.set(j, getEntry);
                                    break;
                                }
                            }
                        }
                        else if(controlId.equals("DelmodelEntry"))
                        {
                            PurchaseOrderEntry getEntry = (PurchaseOrderEntry) b.getSerializable("modelEntry");
                            for (int j = 0; j <= list.size() - 1; j++)
                            {
                                if (list.get(j).getFGuidID().equals(getEntry.getFGuidID()))
                                {
                                    list.remove(j);
                                    break;
                                }
                            }
                        }
                        else
                        {
                            // An unrecognised ControlId returns before the refresh, leaving the
                            // rows untouched.
                            return;
                        }
                        adapter.refresh(list);
                        SumQty();
                    }
                    break;
                case 10:
                if (data != null)
                {
                    int item_id = data.getIntExtra("RESULT_ITEM_ID", -1);
                    // -1 is the fallback when no index came back. That value and anything past
                    // Fun_Items are ignored.
                    if (item_id < 0 ||item_id >= Fun_Items.length) {
                        return;
                    }
                    if (item_id == 0) {
                        // The prompt is built from the saved default stock, plus its location when
                        // "FIsOpenLocation" is "1". The dialog's request code is
                        // ScreenLimits.screenWidth, which onDialogButtonClick compares against the
                        // same value.
                        String stockFullName = BillViewHelper.concatStrings4(AppConfig.getString("UserStockFNumber"), "(", AppConfig.getString("UserStockFName"), ")");
                        if (AppConfig.getString("FIsOpenLocation").equals("1")){
                            stockFullName=BillViewHelper.appendLookupValues("UserStockLocFNumber",BillViewHelper.newBuilderConcat(stockFullName,"仓位为"),"(","UserStockLocFName",")");
                        }
                        Dialog dlg = new AlertDialog(context, "提示", BillViewHelper.concatThree("你确认要把全部的仓库更改为",stockFullName, "？"), true,  ScreenLimits.screenWidth, ReceiveBillToInStockBillListActivity.this);
                        dlg.show();
                        return;
                    } else if (item_id == 1) {

                        // Quantity, lot, dates and auxiliary property are reset on every row so
                        // they can be rescanned. listZXD is emptied too, which lets the same
                        // packing lists be loaded again.
                        for (int i = 0; i <= list.size() - 1; i++) {
                            list.get(i).setFQty(0.0);
                            list.get(i).setFLot(0L);
                            list.get(i).setFLot_Text("");
                            list.get(i).setFProduceDate("");
                            list.get(i).setFExpiryDate("");
                            list.get(i).setFAuxPropId(0L);
                            list.get(i).setFAuxPropId_FNumber("");
                            list.get(i).setFAuxPropId_FName("");
                            listZXD.clear();
                        }
                    }
                    else if (item_id == 2)
                    {
                        // 填充后由辅助方法返回下一行的下标
                        for (int i = 0; i <= list.size() - 1; ) {
                            PurchaseOrderEntry entry = list.get(i);
                            i= BillViewHelper.copyQtySum(entry,entry,i,1);
                        }
                    }
                    else if (item_id == 3)
                    {
                        // Printing leaves the rows unchanged, so it returns before the refresh and
                        // re-sum.
                        PrintBill();

                        return;
                    }
                    adapter.refresh(list);
                    SumQty();
                }
                    break;
            }
        }
    }

    public void PrintBill()
    {
        // Any failed row shows the toast. With no rows nothing is printed and no toast appears.
        Boolean au=true;
        for (int i=0;i<=list.size()-1; i++)
        {
             // The print call comes before `&& au`. This way every row is still printed after one
             // fails; with the operands swapped, the first failure would skip all remaining rows.
             au = LabelPrinter.printBillLabel(list.get(i)) && au;
        }
        if (!au)
        {
            showShortToast("打印失败:该设备不支持打印！");
        }
    }

    public void PrintBillNo(final Boolean IsEnd)
    {
        showProgressDialog("获取打印数据..");
        runThread("initData", new Runnable() {
            @Override
            public void run() {

                // The bill is looked up by the number kept from the last submit. When a record is
                // found, the first one opens the print list under request code 1.
                AppUtils.startQueryTask(FNewBillNo, 1, 0, new HttpResponseListener() {
                    @Override
                    public void onHttpResponse(int taskID, String json, Exception error) {
                        dismissProgressDialog();
                        if (json == null || json.equals("")) {
                            showShortToast(R.string.net_error);
                        } else {
                            try {
                                List<PurchaseOrder> list = AppUtils.parseJsonArray(json, PurchaseOrder.class);
                                if (list != null && list.size() > 0) {
                                    toActivity(StkInStockBillPrintListActivity.createIntent(context, list.get(0)), 1);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            //下推成功是否关闭窗体
                            if (IsEnd) {
                                onBackPressed();
                            }

                        }
                    }
                });
            }
        });
    }

    /**
     * 提交
     */
    public void SubmitBill()
    {
        List<PurchaseOrderEntry> listEntry=new ArrayList<PurchaseOrderEntry>();
        // The first row with a quantity above zero and an empty stock number stops the whole
        // submit with a toast that names its material.
        for (int i = 0; i <= list.size() - 1; i++) {
            if (list.get(i).getFQty() > 0.00 && list.get(i).getFStockId_FNumber().equals("")) {
                StringBuilder sb=BillViewHelper.newBuilderFrom("物料(");
                BillViewHelper.showMaterialNameToast(list.get(i), sb,")的仓库不能为空", this);
                return;
            }
            else if (list.get(i).getFQty() > 0.00 && list.get(i).getFIsSNManage())// 如果有录入数量
            {
                // Serial-managed rows with a quantity need a serial list whose size equals the
                // quantity. For example, quantity 3.0 with two serials, or 2.5 with two, is
                // refused; BigDecimal compareTo ignores scale, so 3.0 matches three serials.
                if (list.get(i).getListSN()==null || list.get(i).getListSN().size() == 0)
                {
                    showShortToast("未录入序列号");
                    return;
                }

                if (new BigDecimal(list.get(i).getFQty().doubleValue()).compareTo(new BigDecimal(list.get(i).getListSN().size())) !=0)
                {
                    showShortToast("序列号的数量与实际数量不一致");
                    return;
                }
            }
            // Rows with zero quantity are skipped without a message, as the submit prompt warns.
            // Only rows that have both a quantity and a stock number are sent.
            if (list.get(i).getFQty() > 0.00 && !list.get(i).getFStockId_FNumber().equals(""))
            {
                listEntry.add(list.get(i));
            }
        }
        // If nothing qualifies, no request is sent.
        if (listEntry.size() == 0)
        {
            showShortToast("没有物料可以下推!");
            return;
        }
        showProgressDialog(R.string.sumbiting);
        // Header and rows are serialized on the UI thread before the background request starts.
        final String modelJson=AppUtils.toJsonString(model);
        final String modelEntryJson=AppUtils.toJsonString(listEntry);
        runThread("initData", new Runnable() {
            @Override
            public void run() {
                FormConfig.startInStockSubmit(modelJson, modelEntryJson, 0, new HttpResponseListener() {
                    @Override
                    public void onHttpResponse(int taskID, String json, Exception error) {
                        dismissProgressDialog();
                        if (json == null || json.equals("")) {
                            showShortToast(R.string.net_error);
                        } else {
                            final WebServiceOptResult optResult = AppUtils.parseJsonObject(json, WebServiceOptResult.class);
                            runUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // On success the message dialog offers the labels of the new
                                    // bill (REQUEST_TO_PRINT); its number is kept for PrintBillNo. The error dialog uses 165, which no branch
                                    // handles.
                                    if (optResult.getSuccess()) {
                                        Dialog Dlg = new AlertDialog(ReceiveBillToInStockBillListActivity.this, "提示", optResult.getResult(), true, REQUEST_TO_PRINT, ReceiveBillToInStockBillListActivity.this);
                                        Dlg.show();
                                        // The number is stored during the same UI-thread pass that
                                        // shows the dialog, so it is in place before the user can
                                        // press the dialog's button.
                                        FNewBillNo = optResult.getNumber();
                                    } else {
                                        Dialog dlg = new AlertDialog(ReceiveBillToInStockBillListActivity.this, "错误提示", optResult.getResult(), false, 165, ReceiveBillToInStockBillListActivity.this);
                                        dlg.show();
                                    }
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onDialogButtonClick(int requstCode, boolean isPositive) {
        // The print prompt is checked first because its "no" answer has its own meaning: it
        // returns ControlId "EditBill" to the caller and closes the screen, instead of only
        // clearing input.
        if (REQUEST_TO_PRINT==requstCode){
            if (isPositive){
                PrintBillNo(true);
            }else{
                 Intent intent=BillViewHelper.emptyIntentFrom(this);
                 Bundle b=new Bundle();
                 b.putString("ControlId", "EditBill");
                 intent.putExtras(b);
                 getActivity().setResult(Activity.RESULT_OK, intent);
                 onBackPressed();
             }
            return;
        }else if(!isPositive){
            etEditTextInfo.setText("");
            return;
        }
         else if(4 ==requstCode){
            Intent intent=BillViewHelper.emptyIntentFrom(this);
            Bundle b=new Bundle();
            b.putString("ControlId", "EditBill");
            intent.putExtras(b);
            getActivity().setResult(Activity.RESULT_OK, intent);
            onBackPressed();
        }else if(requstCode== ScreenLimits.screenWidth){
            // A missing or zero default stock id stops the change with a toast, and no row is
            // modified.
            if (AppConfig.getLong("UserStockFId") == null || AppConfig.getLong("UserStockFId")==0) {
                showShortToast(R.string.not_default_stock_error);
                return;
            }
            for (int i = 0; i <= list.size() -1; i++) {
                Long fstockid = AppConfig.getLong("UserStockFId");
                list.get(i).setFStockId(fstockid);
                list.get(i).setFStockId_FNumber(AppConfig.getString("UserStockFNumber"));
                // When the helper returns true, the saved default location is copied onto the row
                // and location mode is turned on. Otherwise the row's location is cleared and
                // location mode is turned off.
                if (BillViewHelper.setStockIdNameAndMatch("UserStockFName", list.get(i), "FIsOpenLocation", "1" )) {
                    BillViewHelper.setStockLocIdFromText("UserStockLocFId", list.get(i));
                    list.get(i).setFStockLocId_FNumber( AppConfig.getString("UserStockLocFNumber"));
                    list.get(i).setFStockLocId_FName( AppConfig.getString("UserStockLocFName"));
                    list.get(i).setFIsOpenLocation(true);
                }
                else{
                    list.get(i).setFStockLocId(0L);
                    list.get(i).setFStockLocId_FNumber("");
                    list.get(i).setFStockLocId_FName("");
                    list.get(i).setFIsOpenLocation(false);
                }
            }
            // Totals are not recomputed here, because only stock fields changed.
            adapter.refresh(list);
        }
        else if(20==requstCode){
            for (int i = 0; i <= list.size() -1; i++) {
                list.get(i).setFStockId(modelStockSetting.getFStockId());
                list.get(i).setFStockId_FNumber( modelStockSetting.getFStockId_FNumber());
                list.get(i).setFStockId_FName( modelStockSetting.getFStockId_FName());
                // Rows take the scanned location only when its id is above zero. Otherwise their
                // previous location is cleared, so no row keeps a location from another stock.
                if (modelStockSetting.getFStockLocId()>0){
                    list.get(i).setFStockLocId(modelStockSetting.getFStockLocId());
                    list.get(i).setFStockLocId_FNumber( modelStockSetting.getFStockLocId_FNumber());
                    list.get(i).setFStockLocId_FName( modelStockSetting.getFStockLocId_FName());
                    list.get(i).setFIsOpenLocation(true);
                }else{
                    list.get(i).setFStockLocId(0L);
                    list.get(i).setFStockLocId_FNumber("");
                    list.get(i).setFStockLocId_FName("");
                    list.get(i).setFIsOpenLocation(false);
                }
            }
            adapter.refresh(list);
            // Clearing the field ends the stock scan. The watcher ignores the resulting empty
            // text.
            etEditTextInfo.setText("");
        }
        else if(R.id.btn_submit == requstCode){
            SubmitBill();
        }
        else
            {
                if(R.id.btn_copy == requstCode){

                    // The copy is inserted right after the tapped row. For example, copying B in
                    // A, B, C gives A, B, B', C. If no FGuidID matches, index stays 0 and the copy
                    // lands at position 1.
                    int index = 0;
                    for (int i = 0; i <= list.size() - 1; i++) {
                        if (list.get(i).getFGuidID().equals( EditmodelEntry.getFGuidID()))
                        {
                            index = i;
                            break;

                        }
                    }
                    PurchaseOrderEntry billEntry = (PurchaseOrderEntry) AppUtils.copyEntryAsNewRow(EditmodelEntry);
                    list.add(index + 1, billEntry);
                }
                else{
                    if(R.id.btn_delete == requstCode){
                        // Only the first row whose FGuidID matches the tapped row is removed.
                        for (int i = 0; i <= list.size() - 1; i++) {
                            if (list.get(i).getFGuidID().equals( EditmodelEntry.getFGuidID()))
                            {
                                list.remove(i);
                                break;
                            }
                        }
                    }
                    else{
                        // Codes with no branch, such as 165 from the error dialogs, end here
                        // without touching the rows.
                        return;
                    }
                }
                adapter.refresh(list);
                SumQty();
            }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true consumes the long press, so no further handling follows it.
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key opens the exit confirmation with code 4 instead of leaving at once.
            // Other keys go to the default handling.
            case KeyEvent.KEYCODE_BACK:
                Dialog dlg = new AlertDialog(context, "提示", "你确认不提交直接退出？",  true, 4, ReceiveBillToInStockBillListActivity.this);
                dlg.show();
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row comes from the adapter's list and opens the editor under request code 2. The
        // editor's result returns through the default branch of onActivityResult.
        if (position >= 0) {
            EditmodelEntry = (PurchaseOrderEntry)  adapter.list.get(position);
            CommonBillEditOptions model = BillViewHelper.newEditOptions("应收数量","实收数量").commonBillEditType(CommonBillEditType.InStock) .build();
            toActivity(CommonBillEditActivity.createIntent(context, EditmodelEntry, model), 2);
        }
    }

    @Override
    public void getListAsync(int PageNo) {
        // This only shows the loading dialog. The rows themselves come from the request started in
        // initData, whose callback dismisses it.
        showProgressDialog(R.string.loading);
    }

    @Override
    public void onReturnClick(View v) {
        Dialog dlg = new AlertDialog(this.context, "提示", "你确认不提交直接退出？", true, 4, ReceiveBillToInStockBillListActivity.this);
        dlg.show();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onDragBottom(boolean isBottom) {

    }
    /**
     * The order is stored under "model", the key initData reads back.
     */
    public static Intent createIntent(Context context, PurchaseOrder model)
    {
        return BillViewHelper.newIntentWithSerializable(context,ReceiveBillToInStockBillListActivity .class, "model", model);
    }
}
