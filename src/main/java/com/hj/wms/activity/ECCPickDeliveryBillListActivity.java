/*
 * Shows the rows of one pick delivery bill, loaded from the server by the bill's FID. The user
 * scans barcodes to fill picked quantities or to change the warehouse on all rows, then submits
 * the rows or unlocks the bill on exit. onCreate runs initView, initData and initEvent in order.
 * Scanned text is dispatched in afterTextChanged. Each confirmation dialog returns to
 * onDialogButtonClick by its request code: 4 for exit or unlock, btn_Option for the default
 * warehouse, 20 for a scanned warehouse and btn_submit for submit. Bottom menu picks come back
 * through onActivityResult with request code 10. The row list, the bill header, the lock state and
 * the merged packing list numbers are shared fields read by these callbacks.
 */
package com.hj.wms.activity;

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
import app.task.PackingListTasks;
import app.adapter.ECCPickDeliveryEntryHolderAdapter;
import app.barcode.BarCodeHelper;
import app.barcode.BillEntryMerger;
import app.barcode.LabelPrinter;

import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.BarCodeSetting;
import com.hj.wms.model.ECCPickDelivery;
import com.hj.wms.model.ECCPickDeliveryEntry;
import com.hj.wms.model.PackingEntry;
import com.hj.wms.model.WebServiceOptResult;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.callback.AdapterProvider;
import app.callback.DragListener;
import app.callback.HttpResponseListener;
import app.store.HttpClient;

import zuo.biao.library.model.Parameter;

/**
 * List screen for the pick delivery entries. It is also the listener for every AlertDialog it
 * opens, so the dialog request codes below decide what a confirmation does.
 */
public class ECCPickDeliveryBillListActivity
        extends BaseListActivity<ECCPickDeliveryEntry, ListView, ECCPickDeliveryEntryHolderAdapter>
        implements DragListener, AlertDialog.OnDialogButtonClickListener {



    /**
     * Shows the required and picked totals written by SumQty.
     */
    public TextView tvSumDesc;
    /**
     * Receives both keyed and camera-scanned codes. Every change passes through the TextWatcher in
     * initEvent, so calling setText here can trigger barcode handling.
     */
    public EditText etEditTextInfo;
    /**
     * Clear button, shown only while the input holds text that is not empty.
     */
    public View ivEditTextInfoClear;
    /**
     * Latest input text, updated on every text change.
     */
    public String inputedString;

    //Model
    public ECCPickDelivery model = null;
    /**
     * Last scanned warehouse barcode. It is set before the dialog with code 20 is shown and is
     * read when that dialog is confirmed.
     */
    public BarCodeSetting modelStockSetting ;     //扫码设定仓库与仓位

    /**
     * Stores the bill header under the key "model", which initData reads back with
     * getSerializableExtra.
     */
    public static Intent createIntent(Context context, ECCPickDelivery model) {
        return BillViewHelper.newIntentWithSerializable(context, ECCPickDeliveryBillListActivity.class,
                "model", model);
    }

    /**
     * Bottom menu labels. The clicked position comes back as RESULT_ITEM_ID in onActivityResult: 0
     * sets the default warehouse, 1 clears the scans and 2 fills quantities.
     */
    public static final String[] Fun_Items = new String[] {
            "设置默认仓库", "清空并扫描录入", "填充数量"
    };
    public int range = 0;

    /**
     * True when the lock belongs to this user. Leaving through dialog 4 then calls UnLockBillNo.
     * When it is false, the screen only goes back, so another user's lock is left in place.
     */
    public boolean IsneddUnlock = true;
    /**
     * Unlock time text from the first loaded row. SubmitBill reads it as today's HH:mm:ss
     * deadline.
     */
    public String FUnLockTime = "";

    /**
     * Packing list numbers already merged into the rows. LoadZXD uses it to reject a second scan
     * of the same packing list.
     */
    public List<String> listZXD = new ArrayList<String>();
    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void initView() {// 必须调用
        super.initView();//必须调用

        tvSumDesc = (TextView) findViewById(R.id.tvSumDesc);

        etEditTextInfo = (EditText)findViewById(R.id.etEditTextInfo);
        ivEditTextInfoClear = findViewById(R.id.ivEditTextInfoClear);
    }



    @Override
    public void initData() {// 必须调用
        super.initData();//必须调用

        intent = getIntent();
        // The header must be present in the intent, because the background request below reads its
        // FID.
        model = (ECCPickDelivery) intent.getSerializableExtra("model");


        //初始化数据
        runThread("initData", new Runnable() {
            @Override
            public void run() {
                String SearchWord = model.getFID() + "";
                HttpResponseListener listener = new HttpResponseListener() {
                    @Override
                    public void onHttpResponse(int requestCode, final String resultJson, Exception e) {
                        try {
                            // A parse failure lands in the catch below, which only prints the
                            // stack trace and leaves the screen unchanged.
                            final List<ECCPickDeliveryEntry> list = AppUtils.parseJsonArray(resultJson, ECCPickDeliveryEntry.class);
                            runUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgressDialog();
                                    // Gives the rows to the base list before checking for null,
                                    // then reports a network error if parsing produced no list.
                                    onLoadSucceed(1, list);
                                    if (list == null) {
                                        showShortToast(R.string.net_error);
                                    } else if (list.size() > 0){
                                        // Lock state and unlock time come only from the first row.
                                        // An empty list skips this block, so IsneddUnlock keeps
                                        // its default of true.
                                        FUnLockTime = list.get(0).getFUnLockTime();
                                        if (list.get(0).getFIsLock()){
                                            // Bill locked by someone else. The dialog uses request
                                            // code 4, so confirming it takes the exit branch with
                                            // IsneddUnlock false and leaves without unlocking.
                                            AlertDialog dialog = new AlertDialog(getActivity(),
                                                    "提示",
                                                    BillViewHelper.newBuilderFrom("拣货单").append(list.get(0).getFBillNo()).append("已被其他人锁定，解锁时间:").append(list.get(0).getFUnLockTime()).toString(),
                                                    false, 4, ECCPickDeliveryBillListActivity.this);
                                            dialog.show();
                                            IsneddUnlock = false;
                                        }else{
                                            showShortToast(BillViewHelper.newBuilderFrom("已锁定单据").append(model.getFBillNo()).append(";解锁时间:").append(list.get(0).getFUnLockTime()).toString());
                                            IsneddUnlock = true;
                                        }
                                    }
                                }
                            });
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                };
                ArrayList<Parameter> urlParams = new ArrayList<>();
                // The request carries the current user as JSON and the bill FID as the search
                // word, with request code 0.
                AppUtils.addParam(urlParams, "UserJson" , AppUtils.toJsonString(WmsApplication.instance.getCurrentUser()));
                AppUtils.addParam(urlParams, "SearchWord" , SearchWord);
                String url = BillViewHelper.appendPrefixAndString(new StringBuilder(), "ECC_PickDelivery/GetEntryList");
                HttpClient.getInstance().request(urlParams, url, 0, listener);
            }
        });

    }
    @Override
    public void initEvent() {// 必须调用

        findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes the camera result into the input so it goes through the same TextWatcher
                // path as keyed text. In external keyboard mode a newline is appended, because
                // afterTextChanged waits for one.
                QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult result) {
                        //直接拿内容回填
                        etEditTextInfo.setText(result.getContent() + (BillViewHelper.booleanFromString("IsExternalKeyboard", false) ? BarCodeHelper.NEWLINE : ""));
                    }
                });
            }
        });

        findViewById(R.id.btn_print).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrintBill();
            }
        });

        findViewById(R.id.btn_Option).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the bottom menu with request code 10. The chosen item is handled in the
                // else branch of onActivityResult.
                BillViewHelper.showBottomMenu(context, Fun_Items, "INTENT_TITLE", "功能选项", ECCPickDeliveryBillListActivity.this, 10, false);

            }
        });
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Submitting happens only after this dialog is confirmed. Its request code
                // btn_submit leads onDialogButtonClick to SubmitBill.
                AlertDialog dialog = new AlertDialog(context,
                        "提示", "你确认要提交表单吗？", true, R.id.btn_submit, ECCPickDeliveryBillListActivity.this);

                dialog.show();
            }
        });



        etEditTextInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                inputedString = StringUtils.getString(s);
                ivEditTextInfoClear.setVisibility(StringUtils.isNotEmpty(inputedString, true) ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text returns at once. This also stops the setText("") calls used
                // throughout the class from being treated as a scan.
                String sCode = s.toString();
                if (sCode.equals("")){return;}
                //是否直接启用回车触发
                if (BillViewHelper.booleanFromString("IsExternalKeyboard",false)){
                    // In external keyboard mode nothing happens until the text ends with a
                    // newline. Only the first line is then used, so "(01)A\n" is handled as
                    // "(01)A".
                    if (!sCode.endsWith(BarCodeHelper.NEWLINE)){return;}
                    sCode = BarCodeHelper.firstLine(sCode);
                }
                // A warehouse barcode is parsed and kept in modelStockSetting. Nothing changes
                // until the user confirms dialog 20, whose message adds the location name when the
                // parsed location id is positive.
                if (BillViewHelper.startsWithStockPrefix(WmsApplication.instance, sCode)){
                    //更改仓库与仓位，要全部的需要一致
                    modelStockSetting   = BarCodeHelper.parseBarCode(sCode);
                    String sMsg = modelStockSetting.getFStockId_FName();
                    if (modelStockSetting.getFStockLocId() > 0){
                        StringBuilder msgBuilder = BillViewHelper.newBuilderConcat(sMsg, " 仓位更改为 ");
                        sMsg = BillViewHelper.appendStockLocName(modelStockSetting, msgBuilder);
                    }
                    AlertDialog dialog = new AlertDialog(context,
                            "提示", BillViewHelper.concatStrings3("你确认要把全部的仓库更改为", sMsg, "？"), true, 20, ECCPickDeliveryBillListActivity.this);

                    dialog.show();
                    return;
                }

                //装箱单系统条码
                if (sCode.toUpperCase().startsWith("ZXD")){
                    LoadZXD(sCode);
                    return;
                }

                //直接接收Code128
                if (sCode.startsWith("(")){
                    BarCodeSetting modelBarCode = BarCodeHelper.parseBarCode( sCode );
                    CompareBarCode(modelBarCode);
                    return;
                }
                // Unrecognised codes are cleared only in external keyboard mode, so the next scan
                // starts clean. Otherwise the text stays so the user can keep typing.
                showShortToast("无法识别的条码");
                if (BillViewHelper.booleanFromString("IsExternalKeyboard",false)){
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

    /**
     * Merges one scanned item into the rows. A true result from setTextAndMatchMaterial stops here
     * with the alert sound, and so does a failed match.
     */
    private void CompareBarCode(BarCodeSetting modelBarCode){

        if (BillViewHelper.setTextAndMatchMaterial(etEditTextInfo, "", modelBarCode, "")){
            //提示没有找到物料信息
            AppUtils.playSound(ECCPickDeliveryBillListActivity.this, R.raw.didi);
            return;
        }

        // The merger builds one entry from the barcode and matches it into the current rows. A
        // true return means the rows changed.
        BillEntryMerger merge = new BillEntryMerger();
        List listEntry = new ArrayList<>();
        listEntry.add(merge.createEntry(modelBarCode));

        Boolean bRet = merge.matchEntries(this, list, listEntry);
        if (bRet) {


            //未指定仓库的单据，转成建议仓库
            for (int i = 0; i<= (list.size() - 1);i++){
                if (list.get(i).getFStockId_FNumber().equals("")){
                    list.get(i).setFStockId(list.get(i).getFSuggestStockId());
                    list.get(i).setFStockId_FNumber(list.get(i).getFSuggestStockId_FNumber());
                    list.get(i).setFStockId_FName(list.get(i).getFSuggestStockId_FName());
                    list.get(i).setFIsOpenLocation(list.get(i).getFSuggestIsOpenLocation());

                    list.get(i).setFStockLocId(list.get(i).getFSuggestStockLocId());
                    list.get(i).setFStockLocId_FNumber(list.get(i).getFSuggestStockLocId_FNumber());
                    list.get(i).setFStockLocId_FName(list.get(i).getFSuggestStockLocId_FName());
                }
            }

            // The list view and the totals are refreshed together, so the header stays in step
            // with the rows.
            adapter.refresh(list);
            SumQty();
            return;
        }
        //播放提示音
        AppUtils.playSound(ECCPickDeliveryBillListActivity.this, R.raw.didi);
    }

    /**解析装箱单
     * @param FBillNo 装箱单号
     */
    public void LoadZXD(final String FBillNo){

        // The progress dialog is dismissed in the response handler whether or not the load
        // succeeds.
        showProgressDialog("正在加载装箱单信息...");
        runThread("initData", new Runnable() {
            @Override
            public void run() {
                PackingListTasks.loadPackingEntriesByBillNo(FBillNo, 0, new HttpResponseListener() {
                    @Override
                    public void onHttpResponse(int requestCode, String resultJson, Exception e) {

                        dismissProgressDialog();
                        // A null or empty response clears the input so the same packing list can
                        // be scanned again.
                        if (resultJson == null || resultJson.equals("")) {
                            showShortToast(R.string.net_error);
                            runUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    etEditTextInfo.setText("");
                                }
                            });
                        } else {
                            final List<PackingEntry> listScanEntry = AppUtils.parseJsonArray(resultJson, PackingEntry.class);
                            runUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    // Clears the input first, so every later outcome leaves an
                                    // empty field.
                                    etEditTextInfo.setText("");
                                    //先检查是否重复
                                    for (int i = 0; i<= (listZXD.size() - 1);i++){
                                        if (listZXD.get(i).equals(FBillNo)){
                                            AlertDialog dialog = new AlertDialog(getActivity(), "错误提示",
                                                    BillViewHelper.appendTwoStrings(
                                                            BillViewHelper.newBuilderFrom("装箱单"), FBillNo, "重复扫描！"),
                                                    false, 165, ECCPickDeliveryBillListActivity.this);
                                            dialog.show();
                                            return;
                                        }
                                    }
                                    // A response that parses to no entries means the packing list
                                    // was not found.
                                    if (listScanEntry == null || listScanEntry.size() == 0){
                                        //提示没有
                                        AlertDialog dialog = new AlertDialog(getActivity(), "错误提示",
                                                BillViewHelper.newBuilderFrom("没有找到装箱单").append(FBillNo).toString(),
                                                false, 165, ECCPickDeliveryBillListActivity.this);
                                        dialog.show();
                                        return;
                                    }
                                    BillEntryMerger merge = new BillEntryMerger();
                                    Boolean bRet = merge.matchEntries(ECCPickDeliveryBillListActivity.this, list, listScanEntry);
                                    // The number is recorded only after a successful merge, so a
                                    // packing list that failed to match can be scanned again.
                                    if (bRet) {
                                        listZXD.add(FBillNo);
                                        //加载表头
                                        adapter.refresh(list);
                                        SumQty();
                                    }
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    /**打印功能
     */
    public void PrintBill(){
        // Calling printBillLabel before the && keeps every row printing after an earlier failure.
        // One failure is enough to show the message.
        Boolean success = true;
        for (int i = 0; i<= (list.size() - 1);i++){
            success = LabelPrinter.printBillLabel(list.get(i)) && success;
        }
        if (!success) {
            showShortToast("打印失败:该设备不支持打印！");
        }
    }

    /**提交单据
     */
    public void SubmitBill(){

        SimpleDateFormat fsdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String strDate = fsdf.format(new Date());
        // The deadline is today's date plus the unlock time, read as HH:mm:ss. For example,
        // "18:30:00" means submitting is refused after 18:30 today. A time that does not parse
        // skips this check.
        strDate = strDate + " " + FUnLockTime;
        Date date = null;
        try {
            date = sdf.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date != null && new Date().getTime() > date.getTime()){
            showShortToast("拣货时间超时，请关闭重新拣货!");
            return;
        }

        // Rows with a positive quantity must have a warehouse number. The first one without it
        // aborts with a toast naming the material. Rows with zero quantity are still sent.
        List<ECCPickDeliveryEntry> listData = new ArrayList<ECCPickDeliveryEntry>();
        double sumReal = 0, aSumACQty = 0;

        //判断必须的一些数据是否填写完整
        for (int i = 0; i<= (list.size() - 1);i++){
            if (list.get(i).getFQty() > 0 && list.get(i).getFStockId_FNumber().equals("")){
                StringBuilder msgInfo =  BillViewHelper.newBuilderFrom("物料(");
                BillViewHelper.showMaterialNameToast(list.get(i), msgInfo, ")的仓库不能为空", ECCPickDeliveryBillListActivity.this);
                return;
            }
            list.get(i).getFAllMustQty().doubleValue();
            listData.add(list.get(i));
        }

        //判断单据数据必须一至
        for (int i = 0; i<= (list.size() - 1);i++){
            sumReal  += this.list.get(i).getFQty();
            aSumACQty += this.list.get(i).getFAllMustQty();
        }
        if (Double.doubleToLongBits(sumReal) != Double.doubleToLongBits(aSumACQty)) {
            showShortToast("实际拣货数量与应拣数量不一致，无法提交！");
            return;
        } else if (listData.size() == 0) {
            showShortToast("没有物料可以下推!");
            return;
        }

        //提交单据数据
        showProgressDialog(R.string.sumbiting);
        // The header and the row list are serialized on the UI thread before the background call,
        // so later edits do not change what is sent.
        final String modelJson = AppUtils.toJsonString(model);
        final String modelEntryJson = AppUtils.toJsonString(listData);

        runThread("initData", new Runnable() {
            @Override
            public void run() {
                AppUtils.pushPickDelivery(modelJson, modelEntryJson, 0, new HttpResponseListener() {
                    @Override
                    public void onHttpResponse(final int requestCode, final String resultJson, Exception e) {

                        dismissProgressDialog();
                        if (resultJson == null || resultJson.equals("")) {
                            showShortToast(R.string.net_error);
                        } else {
                            final WebServiceOptResult optResult = AppUtils.parseJsonObject(resultJson, WebServiceOptResult.class);
                            runUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    //提示
                                    AlertDialog dialog;
                                    // Success uses code 4, so confirming it runs the exit path,
                                    // which sets the result and unlocks. Failure uses 165, which
                                    // only informs.
                                    if (optResult.getSuccess().booleanValue() == true) {
                                        dialog = new AlertDialog(getActivity(), "提示",
                                                optResult.getResult(),
                                                false, 4, ECCPickDeliveryBillListActivity.this);
                                    } else {
                                        dialog = new AlertDialog(getActivity(), "错误提示",
                                                optResult.getResult(),
                                                false, 165, ECCPickDeliveryBillListActivity.this);
                                    }
                                    dialog.show();
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    /**合计数量
     */
    public void SumQty(){
        // Totals use BigDecimal built from the helpers' quantity strings. The header turns red
        // while required and picked differ, for example "应拣:10 实拣:8", and takes the main color
        // once they match.
        if (list == null){return;}
        //改变标题头
        BigDecimal sumQty = new BigDecimal(0);
        BigDecimal sumACQty = new BigDecimal(0);
        for (int i = 0; i<= (list.size() - 1);i++){
            sumQty = sumQty.add(new BigDecimal(BillViewHelper.qtyString(list.get(i))));
            sumACQty =sumACQty.add(new BigDecimal(BillViewHelper.allMustQtyString(list.get(i))));
        }
        tvSumDesc.setText("应拣:" + sumACQty + " 实拣:" + sumQty);
        if (sumQty.compareTo(sumACQty) != 0) {
            tvSumDesc.setTextColor(getResources().getColor(R.color.red));
        }else{
            tvSumDesc.setTextColor(getResources().getColor(R.color.main_color));
        }
    }

    /**解锁单据
     */
    public void UnLockBillNo(){
        // Unlocks the bill by its FID. On success it shows a toast and closes the screen. On
        // failure the error dialog keeps the user here.
        showProgressDialog("解锁单据中..");
        final String fBillID = model.getFID() + "";


        runThread("initData", new Runnable() {
            @Override
            public void run() {
                AppUtils.unlockBillNo( fBillID, 0, new HttpResponseListener() {
                    @Override
                    public void onHttpResponse(int requestCode, String resultJson, Exception e) {

                        dismissProgressDialog();
                        if (resultJson == null || resultJson.equals("")) {
                            showShortToast(R.string.net_error);
                        } else {
                            final  WebServiceOptResult resultPacking = AppUtils.parseJsonObject(resultJson, WebServiceOptResult.class) ;
                            runUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (resultPacking.getSuccess() == true){
                                        showShortToast(BillViewHelper.newBuilderFrom("已解锁单据").append(model.getFBillNo()).toString());
                                        onBackPressed();
                                    } else {
                                        AlertDialog dialog = new AlertDialog(getActivity(), "错误提示",
                                                resultPacking.getResult(),
                                                false, 165, ECCPickDeliveryBillListActivity.this);
                                        dialog.show();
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
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView looks up views. initEvent depends on those views,
        // and onRefresh comes last.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ecc_pick_delivery_bill_list, this);

        initView();
        initData();
        initEvent();
        onRefresh();
    }


    //加载等待圈<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<

    @Override
    public void getListAsync(int page) {
        // Only shows the loading dialog. The rows come from the request started in initData, whose
        // UI callback dismisses it.
        showProgressDialog(R.string.loading);
    }


    //UI显示和事件处理<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position >= 0) {
            // Opens the row editor with request code 2. The edited row returns with ControlId
            // "EditmodelEntry" and replaces the row with the same FGuidID in onActivityResult.
            toActivity(ECCPickDeliveryBillListEditActivity.createIntent(context, adapter.list.get(position)), 2);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Long clicks are consumed with no action.
        return true;
    }

    /**顶部标题栏操作
     */
    @Override
    public void onReturnClick(View v) {
        // Title bar back asks the same exit question as the back key. Both use code 4.
        AlertDialog dialog = new AlertDialog(context,
                "提示", "你确认不提交直接退出？退出将解锁单据！", true, 4, this);

        dialog.show();
    }

    /**键盘监听,按了返回键
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode){
            // The back key is consumed here, so leaving always goes through dialog 4 and the
            // unlock decision.
            case KeyEvent.KEYCODE_BACK:
                AlertDialog dialog = new AlertDialog(context,
                        "提示", "你确认不提交直接退出？退出将解锁单据！", true, 4, this);

                dialog.show();
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }


    /**列表上下滑动监听
     */
    @Override
    public void onDragBottom(boolean reachBottom) {
    }

    /**创建名单列表项
     */
    @Override
    public void setList(List<ECCPickDeliveryEntry> list) {
        // refreshAdapter fills the adapter with the list passed in. SumQty then recomputes the
        // header from the activity's list.
        setList(new AdapterProvider<ECCPickDeliveryEntryHolderAdapter>() {

            @Override
            public ECCPickDeliveryEntryHolderAdapter createAdapter() {
                return new ECCPickDeliveryEntryHolderAdapter(context);
            }

            @Override
            public void refreshAdapter() {
                adapter.refresh(list);
            }
        });
        SumQty();
    }

    /**点击确认/取消对话框的某个按钮
     */
    @Override
    public void onDialogButtonClick(int requestCode, boolean isPositive) {
        // Any negative button, whatever its request code, only clears the input.
        if (isPositive == false ) {
            etEditTextInfo.setText("");
            return; //直接返回后续不做处理
        }

        if (4 == requestCode) {
            //处理解锁单据
            Intent intent = BillViewHelper.emptyIntentFrom(this);
            Bundle bundle = new Bundle();
            bundle.putString("ControlId", "EditBill");  //哪个控件触发的操作
            intent.putExtras(bundle);
            getActivity().setResult(RESULT_OK, intent);
            //解锁单据
            if (IsneddUnlock){
                UnLockBillNo();
            }else{
                onBackPressed();
            }

        }else if (R.id.btn_Option == requestCode) {
            //默认发出仓库才能设置
            if (AppConfig.getLong("UserStockFId") == null ||
                    AppConfig.getLong("UserStockFId") == 0L) {
                showShortToast(R.string.not_default_stock_error);
                return;
            }

            //已经指定过的需要跟扫码后的的发货仓库一致
            boolean equal = true;
            // Every row must already have the same warehouse number as the default warehouse.
            // If one row differs, nothing changes and the error dialog is shown.
            for (int i = 0; i<= (list.size() - 1);i++) {
                if (!list.get(i).getFStockId_FNumber().equals(AppConfig.getString("UserStockFNumber"))) {
                    equal = false;
                    break;
                }
            }
            if (equal == false) {
                //提示
                etEditTextInfo.setText("");
                AlertDialog dialog = new AlertDialog(this, "错误提示",
                        "B2C订单对仓库做了限定，只允许修改仓位！",
                        false, 165, this);
                dialog.show();
                return;
            }

            // Writes the configured warehouse into every row. The helper's true result decides
            // between filling the default location from the configuration and clearing the
            // location fields.
            for (int i = 0; i <= (list.size() - 1); i++) {
                list.get(i).setFStockId(AppConfig.getLong("UserStockFId"));
                list.get(i).setFStockId_FNumber(AppConfig.getString("UserStockFNumber"));
                if (BillViewHelper.setStockIdNameAndMatch("UserStockFName", list.get(i), "FIsOpenLocation", "1")) {
                    //设置默认默认仓位
                    BillViewHelper.setStockLocIdFromText(
                            "UserStockLocFId",
                            list.get(i));
                    list.get(i).setFStockLocId_FNumber(AppConfig.getString("UserStockLocFNumber"));
                    list.get(i).setFStockLocId_FName(AppConfig.getString("UserStockLocFName"));
                    list.get(i).setFIsOpenLocation(true);
                } else {
                    list.get(i).setFStockLocId(Long.valueOf(0));
                    list.get(i).setFStockLocId_FNumber("");
                    list.get(i).setFStockLocId_FName("");
                    list.get(i).setFIsOpenLocation(false);
                }
            }

            // The totals are not recomputed here, because this branch changes only warehouse and
            // location fields.
            adapter.refresh(list);
        }else if (requestCode == 20) {
            //已经指定过的需要跟扫码后的的发货仓库一致
            boolean equal = true;
            // Every row must already carry the scanned warehouse number. A single difference
            // blocks the change, so only the location can really change.
            for (int i = 0; i<= (list.size() - 1);i++) {
                if (!list.get(i).getFStockId_FNumber().equals(modelStockSetting.getFStockId_FNumber())) {
                    equal = false;
                    break;
                }
            }
            if (equal == false) {
                //提示
                etEditTextInfo.setText("");
                AlertDialog dialog = new AlertDialog(this, "错误提示",
                        "B2C订单对仓库做了限定，只允许修改仓位！",
                        false, 165, this);
                dialog.show();
                return;
            }
            //保存更新的仓库
            for (int i = 0; i <= (list.size() - 1); i++){
                list.get(i).setFStockId(modelStockSetting.getFStockId());
                list.get(i).setFStockId_FNumber(modelStockSetting.getFStockId_FNumber());
                list.get(i).setFStockId_FName(modelStockSetting.getFStockId_FName());
                // A positive location id from the scan sets and opens the location on every row.
                // Otherwise the location fields are cleared and closed.
                if(modelStockSetting.getFStockLocId() > 0){
                    //设置或点开仓位，并加载
                    list.get(i).setFStockLocId(modelStockSetting.getFStockLocId());
                    list.get(i).setFStockLocId_FNumber(modelStockSetting.getFStockLocId_FNumber());
                    list.get(i).setFStockLocId_FName(modelStockSetting.getFStockLocId_FName());
                    list.get(i).setFIsOpenLocation(true);
                }else{
                    list.get(i).setFStockLocId(Long.valueOf(0));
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

    /**菜单选择结果回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results are handled. For request codes other than 10, data is expected to
        // carry a ControlId extra.
        if (resultCode == RESULT_OK) {
            if (10 != requestCode ) {
                Bundle bundle = data.getExtras();
                String sFrom = bundle.getString("ControlId");
                // A "SearchWord" result goes into the input, where the TextWatcher treats it like
                // a scan.
                if (sFrom.equals( "SearchWord")){
                    String result = bundle.getString("result");
                    etEditTextInfo.setText(result);
                    return;
                } else if (!sFrom.equals("EditmodelEntry")) {
                    return;
                } else {
                    //处理明细编辑
                    ECCPickDeliveryEntry model = (ECCPickDeliveryEntry)bundle.getSerializable("modelEntry");
                    for (int i = 0;i <=list.size() - 1;i++ ) {
                        //之前选择的与现在选择的一样
                        if (list.get(i).getFGuidID().equals(model.getFGuidID())) {
                            // The first row with the same FGuidID is replaced by the edited copy.
                            // No match leaves the rows as they were.
                            list.set(i, model);
                            break;
                        }
                    }
                }
            } else {
                //点击更多跳过来
                if (data ==null){return;} //返回空值，直接退出
                // -1 is the default when no item id comes back. Any id outside Fun_Items is
                // ignored.
                int itemID  = data.getIntExtra("RESULT_ITEM_ID", -1);

                //如果按了返回键则itemID = -1
                if (itemID < 0 || itemID >= Fun_Items.length){return;}

                // Builds the warehouse text, plus the location when FIsOpenLocation is "1". The
                // actual change waits for the btn_Option confirmation in onDialogButtonClick.
                if (itemID == 0) {
                    //提示选择仓库
                    String sStockInfo = BillViewHelper.concatStrings4(
                            AppConfig.getString("UserStockFNumber"),
                            "(",
                            AppConfig.getString("UserStockFName"),")");

                    if (AppConfig.getString("FIsOpenLocation").equals("1")) {
                        StringBuilder msgBuilder = BillViewHelper.newBuilderConcat(sStockInfo, "仓位为");
                        sStockInfo =  BillViewHelper.appendLookupValues("UserStockLocFNumber", msgBuilder, "(",  "UserStockLocFName", ")");
                    }

                    AlertDialog dialog = new AlertDialog(context,
                            "提示", BillViewHelper.concatStrings3("你确认要把全部的仓库更改为", sStockInfo, "？"), true, R.id.btn_Option, this);

                    dialog.show();
                    return;
                } else if (itemID == 1) {
                    // Resets the quantity, lot and dates on every row. For a list with rows it
                    // also empties listZXD, so packing lists can be scanned again.
                    for (int i = 0; i<= (list.size() - 1);i++){
                        list.get(i).setFQty(0.0);
                        list.get(i).setFLot(0L);
                        list.get(i).setFLot_Text("");
                        list.get(i).setFProduceDate("");
                        list.get(i).setFExpiryDate("");
                        listZXD.clear();
                    }
                } else if (itemID == 2) {
                    // the helper returns the next index to process
                    for (int i = 0; i<= (list.size() - 1);){
                        // copyQtySum is given the row, itself and the current index. The loop ends
                        // only once the returned index passes the last row.
                        i = BillViewHelper.copyQtySum(list.get(i), list.get(i), i, 1);
                    }
                } else if (itemID == 3) {
                    PrintBill();
                    return;
                } else {
                    return;
                }
            }
            // Reached after an entry edit or menu item 1 or 2. It refreshes the list view and the
            // totals together.
            adapter.refresh(list);
            SumQty();
        }
    }




}
