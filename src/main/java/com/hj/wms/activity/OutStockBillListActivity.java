/*
 * Shows the rows of one sales order as an editable outbound bill and submits them. Rows are
 * fetched on a worker thread in initData and handed to onLoadSucceed. After that, every change
 * edits the shared `list` in place, refreshes the adapter and usually recomputes totals with
 * SumQty. Text in etEditTextInfo, typed or scanned, is routed by prefix in afterTextChanged to a
 * stock change, a packing-list merge or a single-barcode merge. Confirmations go through
 * AlertDialog with a request code, and onDialogButtonClick acts on that code. Child screens report
 * back through onActivityResult, keyed by request code and a "ControlId" extra.
 */
package com.hj.wms.activity;

import cn.bertsir.zbar.QrManager;
import zuo.biao.library.base.BaseView;
import zuo.biao.library.base.BaseListActivity;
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


import app.adapter.SaleOrderItemViewHolderAdapter;
import app.barcode.BarCodeHelper;
import app.barcode.SnCheckingBillEntryMerger;
import app.barcode.AlertingBillEntryMerger;
import app.barcode.LabelPrinter;
import app.bill.helper.BillViewHelper;
import app.json.AppUtils;
import app.task.PackingListTasks;
import app.task.SalesOutOps;
import app.task.TraceHelper;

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

import app.callback.AdapterProvider;
import app.callback.DragListener;
import app.callback.HttpResponseListener;

/**
 * Keeps the order header in model and its rows in the inherited list. A dialog's request code
 * decides what its positive button does: 4 exits, 20 applies a scanned stock, 165 only closes an
 * error, and the button ids confirm option, submit, delete and copy.
 */
public class OutStockBillListActivity  extends BaseListActivity<SaleOrderEntry, ListView, SaleOrderItemViewHolderAdapter> implements DragListener, AlertDialog.OnDialogButtonClickListener
{
    //region ==================字段==================

    public SaleOrder model=null;
    /**
     * Last text seen by onTextChanged; here it is read only to decide whether the clear button is
     * visible.
     */
    public String inputedString;
    /**
     * Parsed stock barcode held between the scan and the code-20 confirmation, whose positive
     * handler copies it into every row; a later stock scan replaces it before confirmation.
     */
    public BarCodeSetting modelStockSetting;
    public EditText etEditTextInfo;
    public View ivEditTextInfoClear;
    public TextView tvSumFMustQty;
    public TextView tvSumFQty;
    //功能选项菜单
    public static final String[] Fun_Items = {"设置默认仓库", "清空并扫描录入","填充数量" };
    public int range=0;
    /**
     * Row whose button was last clicked in the list; the delete and copy confirmations find it by
     * FGuidID, so it must stay set until that dialog is answered.
     */
    public SaleOrderEntry EditmodelEntry=null;

    //endregion



    @Override
    public void onCreate(android.os.Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_common_bill_list, this);
        // initEvent must run after initView, because it attaches listeners to the views that
        // initView looks up.
        initView();
        initData();
        initEvent();
        onRefresh();
    }

    @Override
    public void initData()
    {
        super.initData();
        intent = getIntent();
        // The order arrives under the "model" extra written by createIntent, so this screen must
        // be started through createIntent for model.getFID() below to work.
        model= (SaleOrder)intent.getSerializableExtra("model");
        tvBaseTitle.setText("销售出库单");
        // The entries are fetched off the UI thread and parsed on the callback thread. Only the
        // final hand-over to the list runs on the UI thread.
        runThread("initData", new Runnable() {
            public void run() {
                SalesOutOps.loadSalesOutEntries(model.getFID()+"", 0, new HttpResponseListener() {
                    @Override
                    public void onHttpResponse(int taskId, final String resultJson, Exception error) {
                        if (resultJson == null || resultJson.equals("")) {
                            showShortToast(R.string.net_error);
                        }
                        final List<SaleOrderEntry> listCurEntry = AppUtils.parseJsonArray(resultJson, SaleOrderEntry.class);
                        runUiThread(new Runnable() {
                            public void run() {
                                // Closes the loading dialog opened by getListAsync. onLoadSucceed
                                // receives the rows as page 1.
                                dismissProgressDialog();
                                onLoadSucceed(1, listCurEntry);
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void initView()
    {
        super.initView();

        //合计
        tvSumFMustQty = (TextView) findViewById(R.id.tvSumFMustQty);
        tvSumFQty = (TextView) findViewById(R.id.tvSumFQty);

        etEditTextInfo = (EditText) findViewById(R.id.etEditTextInfo);
        //清空输入框按钮
        ivEditTextInfoClear = findViewById(R.id.ivEditTextInfoClear);
    }

    @Override
    public void initEvent()
    {
        findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A camera scan writes its content into the input box, which fires
                // afterTextChanged just like typed input.
                QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult result) {
                        // In external-keyboard mode NEWLINE is appended, because that mode only
                        // processes text that ends in a newline.
                        etEditTextInfo.setText(result.getContent() + (BillViewHelper.booleanFromString("IsExternalKeyboard", false) ? BarCodeHelper.NEWLINE : ""));
                    }
                });
            }
        });

        findViewById(R.id.btn_Option).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bottom menu answers with request code 10, and the chosen index comes back in
                // onActivityResult as RESULT_ITEM_ID.
                BillViewHelper.showBottomMenu(context, Fun_Items, "INTENT_TITLE", "功能选项", OutStockBillListActivity.this, 10, false);
            }
        });

        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 创建警示框:
                AlertDialog dialog = new AlertDialog(context, "提示", "你确认要提交表单吗？(数量为0的物料不下推)", true, R.id.btn_submit, OutStockBillListActivity.this);
                dialog.show();
            }
        });

        etEditTextInfo.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                inputedString = StringUtils.getString(s);
                // The clear button is hidden while the box holds no usable text and shown
                // otherwise.
                if (!StringUtils.isNotEmpty(inputedString, true)) {
                    ivEditTextInfoClear.setVisibility(View.GONE);
                } else {
                    ivEditTextInfoClear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String lotNo = s.toString();
                BarCodeSetting barCodeSetting;
                // Every setText("") reset in this class fires this watcher again. Returning on
                // empty text stops each reset from being treated as a scan.
                if (lotNo.equals("")) return;
                // With an external keyboard the scanner types one character at a time, so nothing
                // is handled until the text ends with NEWLINE. The text is then reduced to its
                // first line by firstLine.
                if(BillViewHelper.booleanFromString("IsExternalKeyboard", false)) {
                    if (!lotNo.endsWith(BarCodeHelper.NEWLINE)) {
                        return;
                    }
                    lotNo= BarCodeHelper.firstLine(lotNo);
                }
                // Checks run in this order: stock prefix, then "ZXD" in any letter case, then a
                // leading "(". Any other text is rejected as an unknown barcode.
                if (BillViewHelper.startsWithStockPrefix(WmsApplication.instance, lotNo)) {
                    // Kept in the field rather than a local, because the code-20 dialog applies it
                    // only after the user confirms.
                    modelStockSetting = BarCodeHelper.parseBarCode(lotNo);
                    String text = modelStockSetting.getFStockId_FName();//仓库名称
                    // A location id above 0 adds the location name to the confirmation text. With
                    // 0 only the stock name is shown.
                    if (modelStockSetting.getFStockLocId() > 0) {//仓位id
                        StringBuilder sb = BillViewHelper.newBuilderConcat(text, " 仓位更改为 ");
                        text = BillViewHelper.appendStockLocName(modelStockSetting, sb);
                    }
                    String msg = BillViewHelper.concatStrings3("你确认要把全部的仓库更改为", text, "？");
                    // 创建警示框:
                    AlertDialog dialog = new AlertDialog(context, "提示", msg, true, 20, OutStockBillListActivity.this);
                    dialog.show();
                    return;

                } else if (lotNo.toUpperCase().startsWith("ZXD")) {//装箱单下推

                    // LoadZXD clears the input box itself once the packing list has been loaded.
                    LoadZXD(lotNo);
                    return;

                }else if (lotNo.startsWith("(")) {

                    // A barcode starting with "(" is parsed into a BarCodeSetting, and
                    // CompareBarCode matches it against the rows.
                    barCodeSetting = BarCodeHelper.parseBarCode(lotNo);

                    CompareBarCode(barCodeSetting);

                    return;


                } else {
                    showShortToast("无法识别的条码");
                    // In external-keyboard mode the box is emptied so the next scan starts clean.
                    // Otherwise the text stays so it can be corrected by hand.
                    if (BillViewHelper.booleanFromString("IsExternalKeyboard", false)) {
                        etEditTextInfo.setText("");
                    }
                    return;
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




    //region ==================实现方法==================

    @Override
    public void onItemClick(final AdapterView<?> parent, View view, int position, long id)
    {
        if(position<0){return;}

        // The editor labels the two quantities as due and actually shipped, and it edits in the
        // OutStock mode.
        CommonBillEditOptions commonBillOptions= BillViewHelper.newEditOptions("应发数量","实发数量").commonBillEditType(CommonBillEditType.OutStock).build();

        // The editor is opened with request code 2. Its result comes back in the non-10 branch of
        // onActivityResult and is told apart by ControlId.
        Intent intentEdit= CommonBillEditActivity.createIntent(context, adapter.list.get(position),commonBillOptions);
        toActivity(intentEdit, 2);

    }


    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Returning true marks long presses as consumed, so they trigger no other action.
        return true;
    }

    @Override
    public Activity getActivity()
    {
        return this;
    }


    @Override
    public void getListAsync(int pageIndex) {
        // Only opens the progress dialog. The rows are loaded by initData, whose callback closes
        // it.
        showProgressDialog(R.string.loading);
    }


    /**
     * 左上角返回按钮点击
     */
    @Override
    public void onReturnClick(View v) {
        // 创建警示框:
        AlertDialog dialog = new AlertDialog(context, "提示", "你确认不提交直接退出？", true, 4, OutStockBillListActivity.this);
        // Code 4: a positive answer returns RESULT_OK with ControlId "EditBill" and leaves the
        // screen.
        dialog.show();
    }

    public static Intent createIntent(Context context,SaleOrder model)
    {
        // The order is stored under "model", the key initData reads back.
        return BillViewHelper.newIntentWithSerializable(context, OutStockBillListActivity.class, "model", model);
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key is caught to ask the same code-4 exit question. Returning true stops the
        // default back handling for this key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 创建警示框:
            AlertDialog dialog = new AlertDialog(context, "提示", "你确认不提交直接退出？", true, 4, OutStockBillListActivity.this);
            dialog.show();

            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK replies change anything; a cancelled child screen leaves the rows as they
        // are.
        if (resultCode == RESULT_OK) {
            SaleOrderEntry modelEntry;
            // Code 10 is the options menu. Any other code, such as 2 from the row editor or the
            // pick screen, is handled by its ControlId.
            if (requestCode == 10)
            {
                if (data == null) { return; }
                int position = data.getIntExtra("RESULT_ITEM_ID", -1);

                // Rejects a missing index (-1) or one beyond the menu's entries.
                if (position < 0 || position >= Fun_Items.length){ return;}

                //弹出确认框，确认后再更新
                if (position == 0)
                {
                    // Builds the text "number(name)" for the default stock from AppConfig. The
                    // default location is added only when FIsOpenLocation is "1".
                    String text=AppConfig.getString("UserStockFNumber")+"("+ AppConfig.getString("UserStockFName")+")";
                    if(AppConfig.getString("FIsOpenLocation").equals("1"))
                    {
                        text=BillViewHelper.appendLookupValues("UserStockLocFNumber",BillViewHelper.newBuilderConcat(text,"仓位为"),"(","UserStockLocFName",")");
                    }
                    String msg=BillViewHelper.concatStrings3("你确认要把全部的仓库更改为", text, "？");
                    // 创建警示框:
                    AlertDialog dialog = new AlertDialog(context, "提示", msg, true, R.id.btn_Option, OutStockBillListActivity.this);
                    dialog.show();
                    return;

                }


                if (position == 1){//清空并扫描录入
                    // Sets every row's quantity to 0, except rows whose FMaterialId_FErpClsID is
                    // "6", which keep theirs. For a non-empty list it also empties listZXD, so
                    // packing lists already scanned can be merged again.
                    for (int i=0;i<=list.size()-1;i++)
                    {
                        if(!list.get(i).getFMaterialId_FErpClsID().equals("6"))
                        {
                            list.get(i).setFQty(0.00);//数量为0
                        }

                        listZXD.clear(); //扫描的装箱单清空

                    }

                }else if (position == 2) {//填充数量

                    // The loop body only records the current row. copyQtySum receives that row and
                    // returns the next index, so how quantities are filled and how rows are
                    // skipped both depend on that helper.
                    for (int i=0;i<=list.size()-1;i=BillViewHelper.copyQtySum(list.get(i),modelEntry,i,1))
                    {
                        modelEntry=list.get(i);
                    }

                }else if (position == 3) {//打印

                   PrintBill();
                   return;

                }


            }else{

                Bundle bundle = data.getExtras();
                // ControlId names the kind of result: a search word, one edited row, or a set of
                // rows replacing one delivery line. Any other value returns without a refresh.
                String msgId=bundle.getString("ControlId");

                if(msgId.equals("SearchWord")){

                    String searchWord=bundle.getString("result");
                    // Writing the search word into the box sends it through afterTextChanged, just
                    // like a scan.
                    etEditTextInfo.setText(searchWord);
                    return ;

                }else if(msgId.equals("EditmodelEntry")){//单行修改
                    modelEntry= (SaleOrderEntry) bundle.getSerializable("modelEntry");
                    // Replaces the row that has the same FGuidID. If none matches, the list is
                    // unchanged and only redrawn.
                    for (int i=0;i<=list.size()-1;i++)
                    {
                        if( list.get(i).getFGuidID().equals(modelEntry.getFGuidID())  ) {
                            list.set(i,modelEntry);
                            break;
                        }
                    }
                }else if(msgId.equals("EditlistmodelEntry")){//多交货行替换
                    ArrayList listmodel=(ArrayList) bundle.getSerializable("listmodel");
                    int range=0;

                    // Removes every row whose FEntryID equals the first returned row's, walking
                    // backward so removals don't shift rows not yet visited. range ends at the
                    // lowest removed index, or stays 0 when nothing matched.
                    for (int i = list.size() - 1; i >= 0; i--) {

                        if (list.get(i).getFEntryID() == ((SaleOrderEntry)listmodel.get(0)).getFEntryID()) {

                            list.remove(i);
                            range=i;
                        }
                    }

                    // Inserts from last to first at the same index, which keeps the returned
                    // order. Example: rows A(1), B(2), C(2), D(3) and returned [X, Y] for entry 2
                    // give range 1, then A, X, Y, D.
                    for (int i=listmodel.size()- 1;i>=0;i--)
                    {
                        list.add(range,(SaleOrderEntry)listmodel.get(i));
                    }
                }
                else{
                    return ;
                }


            }
            // Rows changed through the menu or an edit all end here: the adapter is redrawn and
            // the totals are recomputed.
            SaleOrderItemViewHolderAdapter adapter = this.adapter;
            adapter.refresh(list);
            SumQty();

        }


    }

    /*
    装箱单下推
     */
    public List<String> listZXD=new ArrayList<>();
    /**
     * Fetches the entries of a packing list by its number and merges them into the rows. listZXD
     * holds the numbers already merged, so scanning the same list again is refused as a repeat. A
     * number is recorded only after a successful merge.
     */
    public void LoadZXD(final String lotNo)
    {
        // The dialog is closed at the top of the callback, on every path, including a failed
        // request.
        showProgressDialog("正在加载装箱单信息...");
        runThread("initData", new Runnable() {
            @Override
            public void run() {

                PackingListTasks.loadPackingEntriesByBillNo(lotNo, 0, new HttpResponseListener() {
                    @Override
                    public void onHttpResponse(int taskId, final String resultJson, Exception error) {

                        dismissProgressDialog();

                        // On an empty reply the box is cleared on the UI thread, so the operator
                        // can scan again.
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

                        final List<PackingEntry> listScanEntry = AppUtils.parseJsonArray(resultJson, PackingEntry.class);

                        runUiThread(new Runnable() {
                            @Override
                            public void run() {
                                etEditTextInfo.setText("");
                                Dialog d = null;
                                // The repeat check runs on the UI thread after the reply. listZXD
                                // is also appended there, so it is read and written on one thread.
                                for (int i=0;i<=listZXD.size()-1;i++)
                                {
                                    if (listZXD.get(i).equals(lotNo))
                                    {
                                        d = new AlertDialog(
                                                getActivity(),
                                                "错误提示", BillViewHelper.appendTwoStrings(BillViewHelper.newBuilderFrom("装箱单"), lotNo, "重复扫描！"),
                                                false, 165, OutStockBillListActivity.this);

                                        // 显示Dialog
                                        d.show();
                                        return;
                                    }
                                }


                                // An empty or unparsed reply shows an error with code 165. A
                                // positive answer to 165 only closes the dialog.
                                if (listScanEntry == null || listScanEntry.size() == 0) {

                                    d = new AlertDialog(
                                            getActivity(),
                                            "错误提示", BillViewHelper.newBuilderFrom("没有找到装箱单").append(lotNo).toString(),
                                            false, 165, OutStockBillListActivity.this);

                                } else {

                                    // AlertingBillEntryMerger adds the packing entries to the
                                    // rows, with isAppend set to true.
                                    AlertingBillEntryMerger<SaleOrderEntry, PackingEntry> merger = new AlertingBillEntryMerger<>();
                                     boolean isAppend = true;

                                    // Only when mergeEntries reports success is the number
                                    // recorded and the list and totals redrawn.
                                    if (merger.mergeEntries(OutStockBillListActivity.this, list, listScanEntry, isAppend, false))
                                    {
                                        listZXD.add(lotNo);
                                        SaleOrderItemViewHolderAdapter adapter = OutStockBillListActivity.this.adapter;
                                        adapter.refresh(list);
                                        SumQty();
                                    }
                                    // This return skips d.show() below, because d is set only on
                                    // the not-found path.
                                    return ;
                                }
                                // 显示Dialog
                                d.show();

                            }
                        });
                    }
                });
            }
        });
    }


    /*
    封装箱号下推
     */
    public void LoadFSN(FPSBarCode fpsBarCode)
    {
        // Handles a parsed FPS barcode. The box is cleared first. A failed parse, or a box type
        // other than "H" in any letter case, only plays the error sound.
        etEditTextInfo.setText("");
        if (!fpsBarCode.isSuccess()) {
             AppUtils.playSound(this,R.raw.didi);
            return ;
        }
        String ret = fpsBarCode.getFBoxType();
        if (ret.toUpperCase().equals("H"))
        {//箱代码

            // For an "H" box the FSN is traced, and the result is merged like a packing list. It
            // shares listZXD, so a box number that was already merged is refused.
            final String lotNo=fpsBarCode.getFSN();
            showProgressDialog("正在加载信息...");
            runThread("initData", new Runnable() {
                @Override
                public void run() {

                    TraceHelper.startTrace(lotNo, 0, new HttpResponseListener() {
                        @Override
                        public void onHttpResponse(int taskId, final String resultJson, Exception error) {

                            dismissProgressDialog();

                            // Unlike LoadZXD, a failed request here only shows a toast, and the
                            // box is not cleared again.
                            if (resultJson == null || resultJson.equals("")) {
                                showShortToast(R.string.net_error);
                                return;
                            }

                            final List<PackingEntry> listScanEntry = AppUtils.parseJsonArray(resultJson, PackingEntry.class);

                            runUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    etEditTextInfo.setText("");

                                    Dialog d = null;
                                     for (int i=0;i<=listZXD.size()-1;i++)
                                     {
                                         if (listZXD.get(i).equals(lotNo))
                                         {
                                             d = new AlertDialog(
                                                     getActivity(),
                                                     "错误提示", BillViewHelper.appendTwoStrings(BillViewHelper.newBuilderFrom(""), lotNo, "重复扫描！"),
                                                     false, 165, OutStockBillListActivity.this);

                                             // 显示Dialog
                                             d.show();
                                             return;
                                         }
                                     }

                                    if (listScanEntry == null || listScanEntry.size() == 0) {

                                        d = new AlertDialog(
                                                getActivity(),
                                                "错误提示", BillViewHelper.newBuilderFrom("没有找到").append(lotNo).toString(),
                                                false, 165, OutStockBillListActivity.this);

                                    } else {

                                        AlertingBillEntryMerger<SaleOrderEntry, PackingEntry> merger = new AlertingBillEntryMerger<>();
                                        final boolean isAppend = true;

                                        if (merger.mergeEntries(OutStockBillListActivity.this, list, listScanEntry, isAppend, false))
                                        {
                                            listZXD.add(lotNo);
                                            SaleOrderItemViewHolderAdapter adapter = OutStockBillListActivity.this.adapter;
                                            adapter.refresh(list);
                                            SumQty();
                                        }


                                        // Returns before d.show(), because d is only set when
                                        // nothing was found.
                                        return;
                                    }
                                    // 显示Dialog
                                    d.show();

                                }
                            });
                        }
                    });
                }
            });



        } else {
            AppUtils.playSound(this,R.raw.didi);
            return ;


        }

    }

    private void CompareBarCode(final BarCodeSetting barCodeSetting)
    {
        String InStockBillNo="";

        // When setTextAndMatchMaterial returns true, only the error sound plays and nothing is
        // merged.
        if (BillViewHelper.setTextAndMatchMaterial(etEditTextInfo, "", barCodeSetting,InStockBillNo))
        {
             AppUtils.playSound(this,R.raw.didi);
            return ;
        }else{
            // Otherwise the barcode is turned into one entry with createEntryFromBarCode. It is
            // wrapped in a list because mergeBillEntries takes a list.
            SnCheckingBillEntryMerger merger = new SnCheckingBillEntryMerger<>();
            List listBarCodeStock=new ArrayList<>();
            listBarCodeStock.add(merger.createEntryFromBarCode(barCodeSetting));

            // The list and totals are redrawn only after a successful merge. A failed merge plays
            // the error sound and leaves the view as it was.
            if (merger.mergeBillEntries(this, list,listBarCodeStock, true, false))
            {
                SaleOrderItemViewHolderAdapter adapter = OutStockBillListActivity.this.adapter;
                adapter.refresh(list);
                SumQty();
            }else {//合并不成功
                 AppUtils.playSound(this,R.raw.didi);
                return ;
            }

        }
    }


    /*
    保存表单
     */
    public void SubmitBill()
    {
        // Builds the rows to send. Only rows with a quantity of at least 0.01 go into listEntry.
        // Example: quantities 5, 0 (no stock number) and 2 send the 5 and 2 rows.
        List<SaleOrderEntry> listEntry = new ArrayList<>();

        for (int i=0;i<=list.size()-1;i++)
        {

                // Rows with FMaterialId_FErpClsID "6" lose their stock and location in the shared
                // list itself. This happens before the check below, and it stays even if the
                // submit stops early.
                if(list.get(i).getFMaterialId_FErpClsID().equals("6") )
                {
                    list.get(i).setFStockId(0L);
                    list.get(i).setFStockId_FNumber("");
                    list.get(i).setFStockId_FName("");
                    list.get(i).setFStockLocId(0L);
                    list.get(i).setFStockLocId_FNumber("");
                    list.get(i).setFStockLocId_FName("");
                    list.get(i).setFIsOpenLocation(false);
                }

                // A quantity under 0.01 blocks the whole submit only when the row has a stock
                // number or has ErpClsID "6". Other near-zero rows pass but are not added to
                // listEntry.
                if (list.get(i).getFQty() < 0.01  && (!list.get(i).getFStockId_FNumber().equals("") || list.get(i).getFMaterialId_FErpClsID().equals("6"))) {
                    StringBuilder sb = BillViewHelper.newBuilderFrom("物料(");
                    BillViewHelper.showMaterialNameToast(list.get(i), sb, ")的数量不能小于0.01，否则会被系统自动删除记录！", this);
                    return;
                }

                if (list.get(i).getFQty() > list.get(i).getFMustQty()) {
                }
                if (list.get(i).getFQty() >= 0.01) {
                    listEntry.add(list.get(i));
                }
        }
        //下推数量都为0，不提交
        if(listEntry.size()==0)
        {
            // Reached when every row's quantity is under 0.01 and none of them blocked the submit.
            showShortToast("没有物料可以下推!");
            return;
        }

        showProgressDialog(R.string.sumbiting);

        // Both JSON strings are built on the UI thread before the worker starts. The request
        // therefore carries the rows as they were when the user confirmed.
        final String modelJson = AppUtils.toJsonString(model);
        final String modelEntryJson=AppUtils.toJsonString(listEntry);

        runThread("initData", new Runnable() {
            @Override
            public void run() {
                // Sends the header and rows with the flag set to true. The reply is read as a
                // WebServiceOptResult.
                SalesOutOps.submitSalesOutFlagged(modelJson,modelEntryJson,true, 0, new HttpResponseListener() {
                    @Override
                    public void onHttpResponse(int taskId, final String resultJson, Exception error) {

                        dismissProgressDialog();

                        if (resultJson==null || resultJson.equals("")) {

                            showShortToast(R.string.net_error);
                            return;

                        }
                        final WebServiceOptResult optResult = AppUtils.parseJsonObject(resultJson, WebServiceOptResult.class);


                        runUiThread(new Runnable() {
                            @Override
                            public void run() {

                                Dialog d;

                                //成功或失败对话框
                                if (optResult.getSuccess()) {
                                    // Success uses code 4, so confirming it returns RESULT_OK and
                                    // leaves the screen like the exit question. Failure uses 165,
                                    // which only closes the dialog.
                                    d = new AlertDialog(getActivity(), "提示", optResult.getResult(),false, 4, OutStockBillListActivity.this);

                                } else {
                                    d = new AlertDialog(getActivity(), "错误提示", optResult.getResult(), false, 165, OutStockBillListActivity.this);
                                }
                                // 显示Dialog
                                d.show();

                            }
                        });
                    }
                });

            }
        });

    }


    public void PrintBill()
    {
        // The print call comes before allPrinted in the && so every row is printed even after a
        // failure. A single toast reports that any label failed.
        Boolean allPrinted=true;
        for (int i=0;i<=list.size()-1;i++)
        {
            allPrinted=LabelPrinter.printBillLabel(list.get(i)) && allPrinted;
        }
        if(!allPrinted)
        {
            showShortToast("打印失败:该设备不支持打印！");
        }
    }

    @Override
    public void setList(final List<SaleOrderEntry> data) {
        // Supplies the adapter and its row-button listener. refreshAdapter redraws the existing
        // adapter with the new rows, and SumQty then updates the totals.
        this.setList(new AdapterProvider<SaleOrderItemViewHolderAdapter>() {

            @Override
            public SaleOrderItemViewHolderAdapter createAdapter() {
                SaleOrderItemViewHolderAdapter adapter = new SaleOrderItemViewHolderAdapter(context);
                adapter.onViewClickListener = new BaseView.OnViewClickListener() {
                    @Override
                    public void onViewClick(BaseView item, View view) {
                        // Stored in the field so the delete and copy confirmations know which row
                        // to act on.
                        EditmodelEntry = (SaleOrderEntry) item.data;
                        Intent  intentEdit;
                        Dialog d = null;
                        switch (view.getId()) {
                            case R.id.btn_edit:
                                // Opens the same editor as a row click, with request code 2.
                                CommonBillEditOptions commonBillOptions= BillViewHelper.newEditOptions("应发数量","实发数量").commonBillEditType(CommonBillEditType.OutStock).build();
                                intentEdit= CommonBillEditActivity.createIntent(context, EditmodelEntry,commonBillOptions);
                                toActivity(intentEdit, 2);
                                break;
                            // Delete and copy only build their confirmation here. The work is done
                            // in onDialogButtonClick under these button ids, after d.show() below.
                            case R.id.btn_delete:
                                // 创建警示框:
                                d = new AlertDialog(
                                        context,
                                        "提示",
                                        "你确认要删除当前行吗？",
                                        true,
                                        R.id.btn_delete,
                                        OutStockBillListActivity.this
                                );
                                break;
                            case R.id.btn_copy:
                                //复制当前行
                                d = new AlertDialog(
                                        context,
                                        "提示",
                                        "你确认要复制当前行吗？",
                                        true,
                                        R.id.btn_copy,
                                        OutStockBillListActivity.this
                                );
                                break;
                            case R.id.btn_pick:
                                // Collects the rows of data, the list given to this setList call,
                                // that share the clicked row's FEntryID. It opens the pick screen
                                // with the order's stock organisation number and request code 2.
                                ArrayList<SaleOrderEntry> pickList = new ArrayList<>();
                                for(int i=0;i<= data.size()-1;i++)
                                {
                                    if(data.get(i).getFEntryID()==EditmodelEntry.getFEntryID())
                                    {
                                        pickList.add(data.get(i));
                                    }
                                }
                                intentEdit= InventoryPickListActivity.createIntent(context,pickList, model.getFStockOrgId_FNumber());
                               toActivity(intentEdit, 2);
                                break;
                            case R.id.btn_print:
                                // Prints the one clicked row and reports failure with a toast.
                                if(!LabelPrinter.printBillLabel(EditmodelEntry))
                                { showShortToast("打印失败:该设备不支持打印！");}
                                break;
                            default:
                                break;
                        }
                        // Only delete and copy create a dialog, so the other buttons skip this.
                        if (d != null) {
                            d.show();
                        }
                    }
                };
                return adapter;
            }

            @Override
            public void refreshAdapter() {
                SaleOrderItemViewHolderAdapter adapter = OutStockBillListActivity.this.adapter;
                adapter.refresh(data);
            }
        });
        //合计数量
        SumQty();
    }

    /**
     * Shipped quantity adds every row. The due quantity is added once per FEntryID, because split
     * rows of one delivery line share it. Example: two rows of entry 7 with quantities 3 and 2 and
     * due 5 give shipped 5 and due 5, not 10.
     */
    public void SumQty()
    {
        // The list is null until the first setList, so the totals are left as they are.
        if(list==null){return;}
        // Sums use BigDecimal built from strings, so decimal quantities add without binary
        // rounding.
        BigDecimal qtySum = new BigDecimal(0);
        BigDecimal mustQtySum = new BigDecimal(0);
        // Used only as a set of FEntryIDs already counted.
        Map<String, String> mapMustQty = new HashMap<>();
        for (int i=0;i<=list.size()-1;i++)
        {
            qtySum = qtySum.add(new BigDecimal(BillViewHelper.qtyString(list.get(i))));
            //同一交货行的应发数量只计一次
               if (!mapMustQty.containsKey(""+list.get(i).getFEntryID())) {
                   mapMustQty.put(""+list.get(i).getFEntryID(), ""+list.get(i).getFEntryID());
                   mustQtySum = mustQtySum.add(new BigDecimal(BillViewHelper.allMustQtyString(list.get(i))));
               }

        }

        BillViewHelper.setConcatText("应发数量:", mustQtySum, tvSumFMustQty);
        BillViewHelper.setConcatText("实发数量:", qtySum, tvSumFQty);
    }

    @Override
    public void onDragBottom(boolean b)
    {

    }

    @Override
    public void onDialogButtonClick(int requestCode, boolean isPositive)
    {
        // Any negative answer clears the input box, so a declined stock scan is not left waiting
        // in it.
        if (!isPositive) {
            etEditTextInfo.setText("");
            return;
        }


        if (4 == requestCode) {//不提交直接退出
            // Passes RESULT_OK with ControlId "EditBill" to the caller. onBackPressed is called
            // directly, because only the key event is caught in onKeyUp.
            Intent intent=BillViewHelper.emptyIntentFrom(OutStockBillListActivity.this);
            Bundle bd = new Bundle();
            bd.putString("ControlId", "EditBill");
            intent.putExtras(bd);
            getActivity().setResult(RESULT_OK,intent);
            onBackPressed();
            return;
        }
        else if (R.id.btn_Option == requestCode) {
            // With no default stock id configured, or id 0, nothing is changed and a toast
            // explains why.
            if (AppConfig.getLong("UserStockFId") == null || AppConfig.getLong("UserStockFId") == 0) {
                showShortToast(R.string.not_default_stock_error);
                return;
            }
            //赋值
            for (int i=0;i<=list.size()-1;i++)
            {
                // Each row gets the default stock. The default location is set when
                // setStockIdNameAndMatch returns true, and cleared otherwise.
                BillViewHelper.setStockIdFromText("UserStockFId",list.get(i));
                list.get(i).setFStockId_FNumber(AppConfig.getString("UserStockFNumber"));
                //是否启用仓位
                if(BillViewHelper.setStockIdNameAndMatch("UserStockFName",list.get(i),"FIsOpenLocation","1" ))
                {
                    BillViewHelper.setStockLocIdFromText("UserStockLocFId",list.get(i));
                    list.get(i).setFStockLocId_FNumber(AppConfig.getString("UserStockLocFNumber"));
                    list.get(i).setFStockLocId_FName(AppConfig.getString("UserStockLocFName"));
                    list.get(i).setFIsOpenLocation(true);
                }else{
                    list.get(i).setFStockLocId(0L);
                    list.get(i).setFStockLocId_FNumber("");
                    list.get(i).setFStockLocId_FName("");
                    list.get(i).setFIsOpenLocation(false);
                }

                 // Rows with ErpClsID "6" are cleared last, so they end with no stock whatever was
                 // assigned above.
                 if(list.get(i).getFMaterialId_FErpClsID().equals("6") )
                 {
                     list.get(i).setFStockId(0L);
                     list.get(i).setFStockId_FNumber("");
                     list.get(i).setFStockId_FName("");
                     list.get(i).setFStockLocId(0L);
                    list.get(i).setFStockLocId_FNumber("");
                    list.get(i).setFStockLocId_FName("");
                     list.get(i).setFIsOpenLocation(false);
                 }
            }
            // Only the adapter is redrawn; quantities are untouched here, so the totals stay
            // valid.
            SaleOrderItemViewHolderAdapter adapter = OutStockBillListActivity.this.adapter;
            adapter.refresh(list);
            return;
        }
        else if (20 == requestCode )
        {//全部仓库更换

            for (int i=0;i<=list.size()-1;i++)
            {
                // Same assignment as for the default stock, but the values come from the scanned
                // modelStockSetting. A location is set only when its id is above 0.
                list.get(i).setFStockId(modelStockSetting.getFStockId());
                list.get(i).setFStockId_FNumber(modelStockSetting.getFStockId_FNumber());
                list.get(i).setFStockId_FName(modelStockSetting.getFStockId_FName());

                if(modelStockSetting.getFStockLocId()>0) {//启用仓位
                    list.get(i).setFStockLocId(modelStockSetting.getFStockLocId());
                    list.get(i).setFStockLocId_FNumber(modelStockSetting.getFStockLocId_FNumber());
                    list.get(i).setFStockLocId_FName(modelStockSetting.getFStockLocId_FName());
                    list.get(i).setFIsOpenLocation(true);
                }else{
                    list.get(i).setFStockLocId(0L);
                    list.get(i).setFStockLocId_FNumber("");
                    list.get(i).setFStockLocId_FName("");
                    list.get(i).setFIsOpenLocation(false);
                }

                 // As above, rows with ErpClsID "6" end up with stock and location cleared.
                 if(list.get(i).getFMaterialId_FErpClsID().equals("6") )
                 {
                     list.get(i).setFStockId(0L);
                     list.get(i).setFStockId_FNumber("");
                     list.get(i).setFStockId_FName("");
                     list.get(i).setFStockLocId(0L);
                    list.get(i).setFStockLocId_FNumber("");
                    list.get(i).setFStockLocId_FName("");
                     list.get(i).setFIsOpenLocation(false);
                 }

            }

            SaleOrderItemViewHolderAdapter adapter = OutStockBillListActivity.this.adapter;
            adapter.refresh(list);
            // Clears the stock barcode that was scanned so the box is ready for the next scan.
            etEditTextInfo.setText("");
            return;

        }
        else if (R.id.btn_submit == requestCode)//提交
        {
            SubmitBill();
            return;

        }
        else if (R.id.btn_delete == requestCode) {

            // Removes the first row with a matching FGuidID. The break ends the loop before the
            // removal can shift its index.
            for (int i=0;i<=list.size()-1;i++)
            {
                if( list.get(i).getFGuidID().equals(EditmodelEntry.getFGuidID())  ) {
                    list.remove(i);
                    break;
                }
            }

        }else if (R.id.btn_copy == requestCode)//复制新增到当前行
        {
            int range=0;
            for (int i=0;i<=list.size()-1;i++)
            {
                // The copy is inserted directly after the original row.
                if( list.get(i).getFGuidID().equals(EditmodelEntry.getFGuidID())  ) {
                    range=i;
                    break;
                }
            }
            SaleOrderEntry modelEntry=AppUtils.copyEntryAsNewRow(EditmodelEntry);
            list.add(range+1,modelEntry);
        }
        else {
            // Other codes, such as 165 for error dialogs, close without changing the rows.
            return;
        }
        // Delete and copy end here: the adapter is redrawn and the totals are recomputed.
        SaleOrderItemViewHolderAdapter adapter = OutStockBillListActivity.this.adapter;
        adapter.refresh(list);
        SumQty();


    }
}
