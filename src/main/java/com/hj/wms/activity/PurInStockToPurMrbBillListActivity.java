/*
 * Loads the entries of a purchase return application (PurMrapp) by its FID and shows them in a
 * list. The user sets returned quantities by scanning stock-location codes, packing-list numbers
 * starting with "ZXD", or label barcodes starting with "(", by editing rows, or through the option
 * menu, and then submits only the rows with a positive quantity. onCreate runs initView, initData
 * and initEvent in that order. The initData request fills the inherited list through onLoadSucceed
 * and setList, and SumQty keeps the totals line current after every change. Every confirmation
 * dialog calls back into onDialogButtonClick with an id that picks the action. listZXD and
 * modelStockSetting hold scan state between a scan and its confirmation or a later repeat scan.
 */
package com.hj.wms.activity;

import cn.bertsir.zbar.QrManager;
import zuo.biao.library.base.BaseListActivity;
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
import app.task.FormTasks;
import app.adapter.PurMrappItemAdapter;
import app.barcode.BarCodeHelper;
import app.barcode.LabelPrinter;
import app.barcode.SnCheckingBillEntryMerger;
import app.barcode.AlertingBillEntryMerger;
import app.task.TraceHelper;
import app.bill.helper.BillViewHelper;

import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.BarCodeSetting;
import com.hj.wms.model.FPSBarCode;
import com.hj.wms.model.PackingEntry;
import com.hj.wms.model.PurMrapp;
import com.hj.wms.model.PurMrappEntry;
import com.hj.wms.model.WebServiceOptResult;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.callback.DragListener;
import app.callback.HttpResponseListener;
import app.callback.AdapterProvider;
import app.util.StringUtils;

//==========================================================================
//功能：采购入库—采购退料
//==========================================================================

public class PurInStockToPurMrbBillListActivity  extends BaseListActivity<PurMrappEntry, ListView, PurMrappItemAdapter>
        implements DragListener,
        AlertDialog.OnDialogButtonClickListener{
    /**
     * The order matters: onActivityResult maps RESULT_ITEM_ID 0 to 3 onto these entries by index,
     * and it ignores any id outside the array's length.
     */
    public static final String[] Fun_Items = {"设置默认仓库", "清空并扫描录入", "填充数量", "打印"};
    public TextView tvSumDesc ;
    public EditText etEditTextInfo;
    public String inputedString;
    public View ivEditTextInfoClear;
    /**
     * Filled from the "model" intent extra in initData; its FID drives the initial load, and
     * SubmitBill serializes it whole as the master JSON.
     */
    public PurMrapp model = null;
    public int range = 0;
    /**
     * Holds each packing-list number and serial number whose merge succeeded, so LoadZXD and
     * LoadFSN can reject a second scan of the same code.
     */
    public List<String> listZXD = new ArrayList();    //已扫描的装箱单/机身码清单
    /**
     * Keeps the stock barcode parsed in afterTextChanged until the user answers dialog 20; only a
     * confirmation copies it onto the rows.
     */
    public BarCodeSetting modelStockSetting;

    /**
     * Stores the bill under the key "model", which initData reads back with getSerializableExtra.
     */
    public static Intent createIntent(Context context, PurMrapp model) {
        return BillViewHelper.newIntentWithSerializable(context, PurInStockToPurMrbBillListActivity.class, "model", model);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void initData() {
        super.initData();
        intent = getIntent();
        // Read before the worker thread starts, so model is already set when the runnable calls
        // getFID.
        model = (PurMrapp) intent.getSerializableExtra("model");

        runThread("initData", new Runnable() {
            public void run() {
                // Runs on a worker thread. On an empty response the network toast shows but the
                // method does not return, so parsing and onLoadSucceed still run with whatever
                // parseJsonArray yields. The list is handed over on the UI thread, which also
                // dismisses the dialog that getListAsync opened.
                FormTasks.startFirstPageLoad("" + model.getFID(), 0, new HttpResponseListener() {
                    public void onHttpResponse(int requestCode, final String resultJson, Exception e) {
                        if (resultJson == null || resultJson.equals("")) {
                            showShortToast(R.string.net_error);
                        }
                        final List<PurMrappEntry> list = AppUtils.parseJsonArray(resultJson, PurMrappEntry.class);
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
    public void initView() {
        super.initView();
        tvSumDesc = (TextView) findViewById(R.id.tvSumDesc);

        etEditTextInfo = (EditText) findViewById(R.id.etEditTextInfo);
        ivEditTextInfoClear = findViewById(R.id.ivEditTextInfoClear);
    }

    @Override
    public void initEvent() {
        findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scan result goes into the text box so it passes through the same TextWatcher
                // path as typed input. When IsExternalKeyboard is on, NEWLINE is appended because
                // afterTextChanged waits for it before acting.
                QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult result) {
                        etEditTextInfo.setText(result.getContent() + (BillViewHelper.booleanFromString("IsExternalKeyboard", false) ? BarCodeHelper.NEWLINE : ""));
                    }
                });
            }
        });

        findViewById(R.id.btn_print).setOnClickListener(new View.OnClickListener() {  //打印
            @Override
            public void onClick(View v) {
                PrintBill();
            }
        });

        //功能选项
        findViewById(R.id.btn_Option).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Request code 10 is what onActivityResult checks to read which menu entry was
                // picked.
                BillViewHelper.showBottomMenu(context, Fun_Items, "INTENT_TITLE", "功能选项", PurInStockToPurMrbBillListActivity.this, 10, false);
            }
        });
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id R.id.btn_submit makes a positive answer run SubmitBill. The warning
                // matches SubmitBill's filter, which drops rows whose FQty is not above zero.
                new AlertDialog(context, "提示", "你确认要提交表单吗？(数量为0的物料不下推)",
                        true, R.id.btn_submit, PurInStockToPurMrbBillListActivity.this).show();
            }
        });

        etEditTextInfo.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only toggles the clear button; all barcode handling waits for afterTextChanged.
                inputedString = StringUtils.getString(s);				//inputedString是全局变量
                if (!StringUtils.isNotEmpty(inputedString, true)) {
                    ivEditTextInfoClear.setVisibility(View.GONE);
                } else {
                    ivEditTextInfoClear.setVisibility(View.VISIBLE);
                }
            }
            // Checks run in a fixed order: stock-location prefix, then "ZXD" compared in upper
            // case, then "(" for a label barcode, else an "unrecognised" toast. For example,
            // "zxd001" matches the second check, and LoadZXD still receives "zxd001" in its
            // original case.
            public void afterTextChanged(Editable s) {
                String simbarcode = s.toString();
                if (simbarcode.equals("")){
                    return;
                }
                // With an external keyboard every keystroke fires this method, so partial input
                // returns early until NEWLINE arrives. Only the first line is then used as the
                // barcode.
                if (BillViewHelper.booleanFromString("IsExternalKeyboard", false)) {
                    if (!simbarcode.endsWith(BarCodeHelper.NEWLINE)) {
                        return;
                    }
                    simbarcode = BarCodeHelper.firstLine(simbarcode);
                }
                if (BillViewHelper.startsWithStockPrefix(WmsApplication.instance, simbarcode)) {
                    // The parsed stock is kept in the field and applied later, only when dialog 20
                    // is confirmed.
                    modelStockSetting = BarCodeHelper.parseBarCode(simbarcode);
                    String stockName = modelStockSetting.getFStockId_FName();
                    // The location name is added to the prompt only for a real location id above
                    // zero, the same test that onDialogButtonClick uses when it applies the stock.
                    if (modelStockSetting.getFStockLocId() > 0) {
                        stockName = BillViewHelper.appendStockLocName(modelStockSetting, BillViewHelper.newBuilderConcat(stockName, " 仓位更改为 "));
                    }
                    new AlertDialog(context, "提示",
                            BillViewHelper.concatStrings3("你确认要把全部的仓库更改为", stockName, "？"),
                            true, 20, PurInStockToPurMrbBillListActivity.this).show();
                    return;
                }
                //如果是装箱单，加载装箱单的数据
                if (simbarcode.toUpperCase().startsWith("ZXD")) {
                    LoadZXD(simbarcode);
                    return;
                }
                if (simbarcode.startsWith("(")) {
                    BarCodeSetting existingBarcode;
                    existingBarcode =  BarCodeHelper.parseBarCode(simbarcode);
                    CompareBarCode(existingBarcode);
                    return;
                }
                showShortToast("无法识别的条码");
                // In external-keyboard mode the text box is cleared so the next scan does not
                // append to the rejected text. With manual input the text stays so it can be
                // corrected.
                if (BillViewHelper.booleanFromString("IsExternalKeyboard", false)) {
                    etEditTextInfo.setText("");
                }
            }
        });

        ivEditTextInfoClear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                etEditTextInfo.setText("");
            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must come first, because initEvent attaches listeners to the views it looks up
        // and SumQty writes to tvSumDesc.
        setContentView(R.layout.activity_pur_in_stock_to_purmrb_bill_list, this);
        initView();
        initData();
        initEvent();
        onRefresh();
    }

    @Override
    public void setList(List<PurMrappEntry> list) {
        // The provider builds the adapter on first use and pushes the given list into it. SumQty
        // then recomputes the totals for the new rows.
        setList(new AdapterProvider<PurMrappItemAdapter>() {
            public PurMrappItemAdapter createAdapter() {
                return new PurMrappItemAdapter(context);
            }

            @Override
            public void refreshAdapter() {
                adapter.refresh(list);
            }
        });
        SumQty();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key does not leave directly: dialog 4 asks first, and a positive answer returns
        // RESULT_OK with ControlId "EditBill" before closing.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                new AlertDialog(context, "提示", "你确认不提交直接退出？",
                        true, 4, this).show();

                return true;
            }
            default:
                return super.onKeyUp(keyCode, event);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Gathers every row sharing the tapped row's FEntryID, since one source entry can be split
        // across several rows. Smart mode sends that whole group to InventoryPickListActivity,
        // otherwise only the tapped row goes to the edit screen. Both use request code 2, whose
        // result comes back in onActivityResult.
        if (position >= 0) {
            ArrayList<PurMrappEntry>list=new ArrayList<PurMrappEntry>();
            PurMrappEntry modelEntry = adapter.list.get(position);
            for(int i=0;i<=this.list.size()-1;i++){
                if(this.list.get(i).getFEntryID()==modelEntry.getFEntryID()) list.add(this.list.get(i));
            }
            boolean isB = BillViewHelper.booleanFromString("IsSmartMode", false);
            if (isB)
                toActivity(InventoryPickListActivity.createIntent(context, list, model.getFStockOrgId_FNumber()), 2);
            else
                toActivity(PurInStockToPurMrbBillEditActivity.createIntent(context, modelEntry), 2);
        }

    }
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id){
        // Returning true consumes the long press, so nothing else reacts to it.
        return true;
    }
    @Override
    public void getListAsync(int pageIndex) {
        // Only shows the loading dialog; the rows come from the request started in initData, whose
        // callback dismisses the dialog.
        showProgressDialog(R.string.loading);
    }

    @Override
    public void onDragBottom(boolean isBottom) {	//荷载更多时调用
    }
    @Override
    public void onReturnClick(View mView) {
        new AlertDialog(context, "提示", "你确认不提交直接退出？",
                true, 4, this).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only RESULT_OK results are handled. Request code 10 is the option menu, and any other
        // code is read through the "ControlId" extra.
        if (resultCode == RESULT_OK) {
            if (requestCode == 10) {
                if (intent == null) return;
                int itemId = intent.getIntExtra("RESULT_ITEM_ID", -1);
                if (itemId < 0 || itemId >= Fun_Items.length) return;
                //设置仓库
                if (itemId == 0) {
                    //如果借用用户收藏夹启用仓位,判断仓位
                    if (AppConfig.getString("FIsOpenLocation").equals("1")) {
                        // With locations enabled, the prompt also names the default location
                        // number and name from AppConfig.
                        String fNumber = BillViewHelper.concatStrings4(AppConfig.getString("UserStockFNumber"), "(", AppConfig.getString("UserStockFName"), ")");
                        fNumber = BillViewHelper.appendLookupValues("UserStockLocFNumber", BillViewHelper.newBuilderConcat(fNumber, "仓位为"), "(", "UserStockLocFName", ")");
                        new AlertDialog(context, "提示",
                                BillViewHelper.concatStrings3("你确认要把全部的仓库更改为", fNumber, "？"),
                                true, R.id.btn_Option, this).show();
                    } else {
                        String fNumber = "";
                        fNumber = BillViewHelper.concatStrings4(AppConfig.getString("UserStockFNumber"), "(", AppConfig.getString("UserStockFName"), ")");
                        new AlertDialog(context, "提示",
                                BillViewHelper.concatStrings3("你确认要把全部的仓库更改为", fNumber, "？"),
                                true, R.id.btn_Option, this).show();
                    }
                    return;
                }
                //清空并扫描录入
                else if (itemId == 1) {
                    // Zeroes the three quantity fields of every row and forgets the scanned
                    // packing lists and serials, so they can be scanned again.
                    for (int i = 0; i <= list.size() - 1; i++) {
                        list.get(i).setFQty(0.0);
                        list.get(i).setFREPLENISHQTY(0.0);
                        list.get(i).setFKEAPAMTQTY(0.0);
                        listZXD.clear();
                    }
                } else if (itemId == 2) {
                    // 辅助方法返回下一行的下标
                    for (int i = 0; i <= list.size() - 1; ) {
                        PurMrappEntry modelfrom = list.get(i);
                        PurMrappEntry modelTo = list.get(i);
                        i = BillViewHelper.copyQtySum(modelfrom,modelTo,i, 1);
                    }
                } else if (itemId == 3) {
                    PrintBill();
                    return;
                }
                // Options 1 and 2 fall through to here; options 0 and 3 return earlier.
                adapter.refresh(list);
                SumQty();
            } else {
                Bundle bundle = intent.getExtras();
                String controlId = bundle.getString("ControlId");
                // A search result is written into the text box, so the TextWatcher treats it like
                // a scan.
                if (controlId.equals("SearchWord")) {
                    String result = bundle.getString("result");
                    etEditTextInfo.setText(result);
                    return;
                } else if (controlId.equals("EditmodelEntry")) {
                    PurMrappEntry result = (PurMrappEntry) bundle.getSerializable("modelEntry");
                    for (int i = 0; i <= list.size() - 1; i++) {	//如果找到了，修改了
                        // Matches on FGuidID, so only the one edited row is replaced even when
                        // split rows share an FEntryID.
                        if (list.get(i).getFGuidID().equals(result.getFGuidID())) {
                            list.set(i, result);
                            break;
                        }
                    }

                } else if (controlId.equals("EditlistmodelEntry")) {
                    ArrayList<PurMrappEntry> resultlist = (ArrayList<PurMrappEntry>) bundle.getSerializable("listmodel");
                    int position = 0;
                    // Walking backwards keeps the indices that are not yet visited valid during
                    // removal, and position ends at the lowest removed index. For example, matches
                    // at 3 and 4 are removed 4 then 3, so position is 3. If nothing matches,
                    // position stays 0 and the group goes to the top.
                    for (int i = list.size() - 1; i >= 0; i--) {
                        if (list.get(i).getFEntryID() == resultlist.get(0).getFEntryID()) {
                            list.remove(i);
                            position = i;
                        }
                    }
                    // Inserting from last to first at the same index keeps the returned order: r1
                    // goes in at 3, then r0 goes in at 3, giving r0, r1.
                    for (int j = resultlist.size() - 1; j >= 0; j--) {
                        list.add(position, resultlist.get(j));
                    }
                } else {
                    return;
                }
                adapter.refresh(list);
                SumQty();
            }
        }
    }

    @Override
    public void onDialogButtonClick(int id, boolean result) {
        // Any negative answer clears the text box, so a declined stock barcode is not processed
        // again.
        if (!result) {
            etEditTextInfo.setText("");
            return;
        }
        if (4 == id) {
            Intent intent = BillViewHelper.emptyIntentFrom(PurInStockToPurMrbBillListActivity.this);
            Bundle bundle = new Bundle();
            bundle.putString("ControlId", "EditBill");
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            onBackPressed();
        } else if (R.id.btn_Option == id) {
            // A missing or zero default stock id stops here, before any row changes.
            if (AppConfig.getLong("UserStockFId") == null || AppConfig.getLong("UserStockFId") == 0) {
                showShortToast(R.string.not_default_stock_error);
                return;
            }
            for (int i = 0; i <= list.size() - 1; i++) {
                list.get(i).setFStockId(AppConfig.getLong("UserStockFId"));
                list.get(i).setFStockId_FNumber(AppConfig.getString("UserStockFNumber"));
                // The helper's result chooses the branch: true copies the default location onto
                // the row, false clears the row's location fields.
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

        } else if (20 == id) {
            // Copies the scanned stock from modelStockSetting onto every row, and its location
            // only when the location id is above zero. The text box is cleared afterwards so the
            // barcode is not handled twice.
            for (int i = 0; i <= list.size() - 1; i++) {
                list.get(i).setFStockId(modelStockSetting.getFStockId());
                list.get(i).setFStockId_FNumber(modelStockSetting.getFStockId_FNumber());
                list.get(i).setFStockId_FName(modelStockSetting.getFStockId_FName());

                if (modelStockSetting.getFStockLocId() > 0) {
                    list.get(i).setFStockLocId(modelStockSetting.getFStockLocId());
                    list.get(i).setFStockLocId_FNumber(modelStockSetting.getFStockLocId_FNumber());
                    list.get(i).setFStockLocId_FName(modelStockSetting.getFStockLocId_FName());
                    list.get(i).setFIsOpenLocation(true);
                } else { list.get(i).setFStockLocId(0L);
                    list.get(i).setFStockLocId_FNumber("");
                    list.get(i).setFStockLocId_FName("");
                    list.get(i).setFIsOpenLocation(false);
                }
            }
            adapter.refresh(list);
            etEditTextInfo.setText("");

        }else if (R.id.btn_submit == id) {
            SubmitBill();
        }
    }

    // 标签库条码对比，科技关键项的数量
    private void CompareBarCode(BarCodeSetting existingBarcode) {
        //修改物料名称到文本框
        String fselect="";
        // A true result means the label could not be matched to a material, so the scan stops with
        // a beep.
        boolean isError =BillViewHelper.setTextAndMatchMaterial(etEditTextInfo,"",existingBarcode,fselect);
        if (isError) {
            AppUtils.playSound(PurInStockToPurMrbBillListActivity.this, R.raw.didi);
            return;
        }
        // The one label becomes a single entry and is merged into the list; a false result leaves
        // the list unchanged and beeps.
        SnCheckingBillEntryMerger merger = new SnCheckingBillEntryMerger();
        List<PurMrappEntry> entries = new ArrayList<PurMrappEntry>();
        entries.add((PurMrappEntry) merger.createEntryFromBarCode(existingBarcode));
        if (merger.mergeEntries(PurInStockToPurMrbBillListActivity.this, list, entries)) {
            adapter.refresh(list);
            SumQty();
        } else {
            AppUtils.playSound(PurInStockToPurMrbBillListActivity.this, R.raw.didi);
        }
    }

    // 机身码
    public void LoadFSN(FPSBarCode fpsBarCode) {
        // The text box is cleared first, so even a failed or rejected serial leaves it ready for
        // the next scan.
        etEditTextInfo.setText("");
        if (!fpsBarCode.isSuccess()) {
            AppUtils.playSound(PurInStockToPurMrbBillListActivity.this, R.raw.didi);
            return;
        }
        //如果是成品
        if (fpsBarCode.getFBoxType().toUpperCase().equals("H")) {
            final String FSN = fpsBarCode.getFSN();
            showProgressDialog("正在加载信息...");
            runThread("initData", new Runnable() {
                public void run() {
                    // The trace request runs off the UI thread, and its result is checked and
                    // merged back on the UI thread.
                    TraceHelper.startTrace(FSN, 0, new HttpResponseListener() {
                        public void onHttpResponse(int requestCode, String resultJson, Exception e) {
                            dismissProgressDialog();
                            if
                            (resultJson == null || resultJson.equals("")) {
                                showShortToast(R.string.net_error);
                                return;
                            }
                            final List<PackingEntry> listScanEntry  = AppUtils.parseJsonArray(resultJson, PackingEntry.class);
                            runUiThread(new Runnable() {
                                public void run() {
                                    Dialog dialog;
                                    PurInStockToPurMrbBillListActivity.this.etEditTextInfo.setText("");
                                    //检查是否重复扫描
                                    for (int i = 0; i <= listZXD.size() - 1; i++) {
                                        if (listZXD.get(i).equals(FSN)) {
                                            dialog = new AlertDialog(PurInStockToPurMrbBillListActivity.this.getActivity(), "错误提示", BillViewHelper.appendTwoStrings(BillViewHelper.newBuilderFrom(""), FSN, "重复扫描！"), false, 165, PurInStockToPurMrbBillListActivity.this);
                                            dialog.show();
                                            return;
                                        }
                                    }
                                    if (listScanEntry  == null || listScanEntry .size() == 0) {
                                        dialog = new AlertDialog(PurInStockToPurMrbBillListActivity.this.getActivity(), "错误提示", BillViewHelper.newBuilderFrom("没有找到").append(FSN).toString(), false, 165, PurInStockToPurMrbBillListActivity.this);
                                        dialog.show();
                                        return;
                                    }
                                    // The serial is recorded only when mergeEntriesDefault returns
                                    // true, so a failed merge can be retried by scanning again.
                                    AlertingBillEntryMerger merger = new AlertingBillEntryMerger();
                                    if (merger.mergeEntriesDefault(PurInStockToPurMrbBillListActivity.this, list, listScanEntry)) {
                                        //记录已扫描的机身码
                                        listZXD.add(FSN);
                                        adapter.refresh(list);
                                        SumQty();
                                    }
                                }

                            });
                        }

                    });
                }
            });
        } else {
            AppUtils.playSound(PurInStockToPurMrbBillListActivity.this, R.raw.didi);
        }
    }

    //按装箱单加载
    public void LoadZXD(final String FBillNo) {
        // Loads the packing list's entries, then checks for a repeat and for an empty result on
        // the UI thread before merging.
        showProgressDialog("正在加载装箱单信息...");
        runThread("initData", new Runnable() {
            public void run() {
                PackingListTasks.loadPackingEntriesByBillNo(FBillNo, 0, new HttpResponseListener() {
                    public void onHttpResponse(int requestCode, String resultJson, Exception e) {
                        dismissProgressDialog();
                        // On an empty response the text box is cleared on the UI thread, because
                        // this callback is not assumed to run there.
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
                                Dialog dialog;
                                PurInStockToPurMrbBillListActivity.this.etEditTextInfo.setText("");
                                //检查是否重复扫描
                                for (int i = 0; i <= listZXD.size() - 1; i++) {
                                    if (listZXD.get(i).equals(FBillNo)) {
                                        // Dialog id 165 has no branch in onDialogButtonClick, so
                                        // confirming it does nothing beyond closing the dialog.
                                        dialog = new AlertDialog(PurInStockToPurMrbBillListActivity.this.getActivity(), "错误提示", BillViewHelper.appendTwoStrings(BillViewHelper.newBuilderFrom("装箱单"), FBillNo, "重复扫描！"), false, 165, PurInStockToPurMrbBillListActivity.this);
                                        dialog.show();
                                        return;
                                    }
                                }
                                if (listScanEntry == null || listScanEntry.size() == 0) {
                                    dialog = new AlertDialog(PurInStockToPurMrbBillListActivity.this.getActivity(), "错误提示", BillViewHelper.newBuilderFrom("没有找到装箱单").append(FBillNo).toString(), false, 165, PurInStockToPurMrbBillListActivity.this);
                                    dialog.show();
                                    return;
                                }
                                // 标签库条码对比，科技关键项的数量
                                SnCheckingBillEntryMerger merger = new SnCheckingBillEntryMerger();
                                // Uses the same merger as single label scans. The bill number is
                                // recorded only on success, so a failed merge can be retried.
                                if (merger.mergeEntries(PurInStockToPurMrbBillListActivity.this, list, listScanEntry)) {
                                    //记录已扫描的装箱单
                                    listZXD.add(FBillNo);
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



    //合计数量
    public void SumQty() {
        // Builds both sums from the strings that BillViewHelper returns, so BigDecimal adds exact
        // decimals rather than doubles. compareTo ignores scale, so a total of "10.0" against "10"
        // counts as equal and shows in the main colour. For example, 10 required and 8 returned
        // shows "应退:10 实退:8" in red.
        BigDecimal sum = new BigDecimal(0);
        BigDecimal sumMust = new BigDecimal(0);
        if (list == null) return;
        for (int i = 0; i <= list.size() - 1; i++) {
            sum = sum.add(new BigDecimal(BillViewHelper.qtyString(list.get(i))));
            sumMust = sumMust.add(new BigDecimal(BillViewHelper.allMustQtyString(list.get(i))));
        }
        tvSumDesc.setText("应退:" + sumMust + " 实退:" + sum);
        if (sum.compareTo(sumMust) != 0) {
            tvSumDesc.setTextColor(getResources().getColor(R.color.red));
        } else {
            tvSumDesc.setTextColor(getResources().getColor(R.color.main_color));
        }
    }

    public void PrintBill() {
        Boolean ret = true;
        // Every row is printed; any failed row shows the toast, and an empty list shows nothing.
        for (int i = 0; i <= list.size() - 1; i++) {
            // The print call sits on the left of && so that an earlier failure does not skip
            // printing the later rows.
            ret = LabelPrinter.printBillLabel(list.get(i)) && ret;
        }
        if (!ret) {
            showShortToast("打印失败:该设备不支持打印！");
        }
    }

    //提交
    public void SubmitBill() {
        List<PurMrappEntry> lstEntry = new ArrayList<>();
        for (int i = 0; i <= list.size() - 1; i++) {
            // Rows at zero quantity are left out of the submission, as the submit prompt warns.
            if (list.get(i).getFQty()> 0) lstEntry.add(list.get(i));
        }
        if(lstEntry.size()==0){
            showShortToast("没有物料可以下推!");
            return;
        }
        showProgressDialog(R.string.sumbiting);
        // Both JSON strings are built on the UI thread before the worker starts, so later list
        // edits do not change what is sent.
        final String jsonMaster = AppUtils.toJsonString(model);
        final String jsonEntries = AppUtils.toJsonString(lstEntry);
        runThread("initData", new Runnable() {
            public void run() {
                FormTasks.startMrbSubmit(jsonMaster,jsonEntries, 0,new HttpResponseListener() {
                    public void onHttpResponse(int requestCode, String resultJson, Exception e) {
                        dismissProgressDialog();
                        if (resultJson == null || resultJson.equals("")) {
                            showShortToast(R.string.net_error);
                            return;
                        }
                        final WebServiceOptResult optResult =  AppUtils.parseJsonObject(resultJson, WebServiceOptResult.class);
                        runUiThread(new Runnable() {
                            public void run() {
                                AlertDialog dialog;
                                // A success uses dialog id 4, so confirming it returns RESULT_OK
                                // and closes the screen. A failure uses id 165, which leaves the
                                // screen as it is.
                                if (optResult.getSuccess()) {
                                    dialog = new AlertDialog(PurInStockToPurMrbBillListActivity.this, "提示", optResult.getResult(), false,4, PurInStockToPurMrbBillListActivity.this);
                                } else {
                                    dialog = new AlertDialog(PurInStockToPurMrbBillListActivity.this, "错误提示", optResult.getResult(), false, 165, PurInStockToPurMrbBillListActivity.this);
                                }
                                dialog.show();
                            }
                        });

                    }
                });
            }
        });

    }


}
