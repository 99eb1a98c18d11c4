/*
 * Shows the goods-application entries handed in by the caller, lets the user add quantities by
 * scanning or typing barcodes, shift arrival dates or clear the list from a bottom menu, edit
 * single entries in a child screen, and submit the bill. onCreate runs initView, initData,
 * initEvent and onRefresh in that order, so the view fields exist before listeners are attached
 * and the list is loaded before any scan merges into it. The inherited entry list `list` is the
 * shared state: scans, edit results, menu picks and dialog callbacks change it, then call
 * adapter.refresh and SumQty to redraw and retotal. Dialogs report back through
 * onDialogButtonClick by the id each was built with, and only the exit and successful-submit ids
 * return RESULT_OK to the caller.
 */
package com.hj.wms.activity;

import com.hj.wms.model.BillEntryModel;

import cn.bertsir.zbar.QrManager;
import zuo.biao.library.base.BaseListActivity;
import zuo.biao.library.ui.AlertDialog;
import app.config.AppConfig;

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

import app.adapter.ApplyGoodsCardViewHolderAdapter;
import app.barcode.BarCodeHelper;
import app.barcode.SnCheckingBillEntryMerger;
import app.bill.helper.BillViewHelper;
import app.callback.AdapterProvider;
import app.callback.DragListener;
import app.callback.HttpResponseListener;
import app.json.AppUtils;
import app.task.ApplyGoodsLauncher;


import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.BarCodeSetting;
import com.hj.wms.model.SCMSApplyGools;
import com.hj.wms.model.SCMSApplyGoolsEntry;
import com.hj.wms.model.WebServiceOptResult;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.UUID;

import app.util.StringUtils;

public class SCMSApplyGoolsBillListActivity extends BaseListActivity<SCMSApplyGoolsEntry,ListView, ApplyGoodsCardViewHolderAdapter>
        implements DragListener,
        AlertDialog.OnDialogButtonClickListener {
    public EditText etEditTextInfo;
    /**
     * Last text seen by onTextChanged; it only drives the visibility of the clear icon.
     */
    public String inputedString;
    public View ivEditTextInfoClear;
    public TextView tvSumDesc;
    /**
     * Bill header; only the stock organisation fields are filled, from the current user in
     * initData, and it is sent as the header JSON in SubmitBill.
     */
    public SCMSApplyGools model = null;//单据对象
    /**
     * Read by the id 20 branch of onDialogButtonClick to copy stock and location into every entry,
     * so it must be non-null before that branch runs.
     */
    public BarCodeSetting modelStockSetting;//库存信息
    /**
     * Bottom-menu labels (arrival date plus one day, minus one day, clear entries);
     * onActivityResult acts on the picked position 0, 1 or 2, so the order here must match those
     * branches.
     */
    public static final String[] Fun_Items={
            "到货日期增加一天",
            "到货日期减少一天",
            "清空明细"
    };
    public int range=0;
    /**
     * Day-precision format used both to write and to parse arrival dates, so any time of day is
     * dropped.
     */
    public SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    @Override
    public void initData() {
        // Loads the entries from the "listmodelEntry" extra that createIntent stores, and stamps
        // the header with the user's stock organisation.
        super.initData();
        this.intent = getIntent();
        model=new SCMSApplyGools();
        list = (ArrayList<SCMSApplyGoolsEntry>) this.intent.getSerializableExtra("listmodelEntry");
        model.setFStockOrgId(com.hj.wms.application.WmsApplication.instance.getCurrentUser().getFUseOrgId());
        model.setFStockOrgId_FNumber(com.hj.wms.application.WmsApplication.instance.getCurrentUser().getFUseOrgId_FNumber());
        model.setFStockOrgId_FName(com.hj.wms.application.WmsApplication.instance.getCurrentUser().getFUseOrgId_FName());
        // The worker thread does no work itself; it hops back to the UI thread to hand the list to
        // the base class as page 1 and close the loading dialog that getListAsync opened.
        runThread("initData", new Runnable() {
            @Override
            public void run() {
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
    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void initEvent() {
        findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an external keyboard the scan result gets the NEWLINE terminator appended,
                // because the text watcher in that mode waits for it before parsing.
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
                // The 10 passed here is the same value the onActivityResult branch checks before
                // reading RESULT_ITEM_ID for the picked menu row.
                BillViewHelper.showBottomMenu(context, Fun_Items, "INTENT_TITLE", "功能选项", SCMSApplyGoolsBillListActivity.this, 10, false);

            }
        });
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirmation carries the button's own id, so confirming reaches the
                // R.id.btn_submit branch of onDialogButtonClick and runs SubmitBill.
                new AlertDialog(context, "提示", "你确认要提交表单吗？", true, R.id.btn_submit, SCMSApplyGoolsBillListActivity.this).show();
            }
        });
        etEditTextInfo.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
                String text= editable.toString();
                // Clearing the field with setText("") re-enters this watcher, and this early
                // return stops that from being treated as a bad barcode.
                if(text.equals("")){
                    return;
                }
                //使用外部键盘时，等输入以结束符结尾后再进行解析
                if(BillViewHelper.booleanFromString("IsExternalKeyboard",false)){
                    // In external-keyboard mode characters arrive one by one, so parsing waits
                    // until the text ends with NEWLINE and then keeps only the first line.
                    int index=text.endsWith(BarCodeHelper.NEWLINE)?0:-1;
                    if(index<0){
                        return;
                    }
                    text=BarCodeHelper.firstLine(text);
                }
                // Only text starting with "(" is treated as a structured barcode; anything else is
                // rejected with a toast.
                if(text.startsWith("(")){
                    BarCodeSetting Modellable=BarCodeHelper.parseBarCode(text);
                    CompareBarCode(Modellable);
                }else {
                    showShortToast("无法识别的条码");
                    // The field is cleared only in external-keyboard mode, so the next scan does
                    // not append to the rejected text.
                    if (BillViewHelper.booleanFromString("IsExternalKeyboard", false)) {
                        etEditTextInfo.setText("");
                    }
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                inputedString = StringUtils.getString(s);
                ivEditTextInfoClear.setVisibility(StringUtils.isNotEmpty(inputedString, true) ? View.VISIBLE : View.GONE);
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
     * Turns a parsed barcode into a quantity on the list: a true result from
     * setTextAndMatchMaterial makes it beep and stop, otherwise a one-row entry list is built from
     * the barcode and merged into `list`, with a beep when the merge fails.
     */
    private void CompareBarCode(BarCodeSetting models){
        if(BillViewHelper.setTextAndMatchMaterial(etEditTextInfo,"",models,"")){
            AppUtils.playSound(SCMSApplyGoolsBillListActivity.this, R.raw.didi);
            return;
        }

        //生成条码录入明细
        SnCheckingBillEntryMerger merger=new  SnCheckingBillEntryMerger<>();
        List<BillEntryModel> listEntry = new ArrayList<>();
        listEntry.add(merger.createEntryFromBarCode(models));

        // An empty list gets a zero-quantity row seeded from the barcode's material, aux property,
        // lot, dates, stock and location, so the merger has a row to merge into.
        if(list.size()==0){
            SCMSApplyGoolsEntry entry=new SCMSApplyGoolsEntry();
            // The random GUID is the key onActivityResult uses to put an edited entry back in
            // place.
            entry.setFGuidID(UUID.randomUUID().toString());
            entry.setFAllMustQty(0.0);
            entry.setFMustQty(0.0);
            entry.setFQty(0.0);
            entry.setFMaterialId(models.getFMaterialId());
            entry.setFMaterialId_FNumber(models.getFMaterialId_FNumber());
            entry.setFMaterialId_FName(models.getFMaterialId_FName());
            entry.setFAuxPropId(models.getFAuxPropId());
            entry.setFAuxPropId_FNumber(models.getFAuxPropId_FNumber());
            entry.setFAuxPropId_FName(models.getFAuxPropId_FName());


            entry.setFLot_Text(models.getFLot_Text());
            entry.setFProduceDate(models.getFProduceDate());
            entry.setFExpiryDate(models.getFExpiryDate());
            entry.setFMtoNo(models.getFMtoNo());
            entry.setFStockId(models.getFStockId());
            entry.setFStockId_FNumber(models.getFStockId_FNumber());
            entry.setFStockId_FName(models.getFStockId_FName());
            entry.setFStockLocId(models.getFStockLocId());
            entry.setFStockLocId_FNumber(models.getFStockLocId_FNumber());
            entry.setFStockLocId_FName(models.getFStockLocId_FName());

            // Batch management is flagged when the lot text is non-empty and shelf-life tracking
            // when the produce date is non-empty; a barcode with lot "" gives FIsBatchManage
            // false.
            entry.setFIsBatchManage(entry.getFLot_Text().equals("") ? false:true);
            entry.setFIsKFPeriod(entry.getFProduceDate().equals("") ? false:true);

            // New rows default to today's date so SubmitBill does not reject them for a missing
            // arrival date.
            entry.setFArrivalDate(sdf.format(new Date()));

            list.add(entry);
        }

        //尝试合并到当前列表
        if( merger.mergeBillEntries(this,list,listEntry, false, true)){
            // The adapter and the total are only refreshed when the merge succeeded.
            adapter.refresh(list);
            SumQty();
        }else{
            //播放声音提醒
            AppUtils.playSound(SCMSApplyGoolsBillListActivity.this, R.raw.didi);
        }
    }
    @Override
    public void initView() {
        super.initView();
        tvSumDesc =  (TextView) findViewById(R.id.tvSumDesc);
        etEditTextInfo = (EditText) findViewById(R.id.etEditTextInfo);
        ivEditTextInfoClear = findViewById(R.id.ivEditTextInfoClear);
    }
    /**
     * Packs the entries under "listmodelEntry", the key initData reads back.
     */
    public static Intent createIntent(Context context, ArrayList<SCMSApplyGoolsEntry> models) {
        return BillViewHelper.newIntentWithSerializable(context, SCMSApplyGoolsBillListActivity.class, "listmodelEntry", models);
    }
    @Override
    public void onItemClick(AdapterView<?>  adapterView, View view, int position, long l) {
        // Opens the edit screen for the tapped entry; its result is matched back to the list by
        // FGuidID in onActivityResult.
        if (position >= 0) {
            toActivity(SCMSApplyGoolsBillEditActivity.createIntent(context, adapter.list.get(position)), 2);
        }
    }
    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Long clicks are consumed and do nothing.
        return true;
    }
    @Override
    public void onReturnClick(View view) {
        // Same exit confirmation as the Back key: id 4, which returns to the caller with ControlId
        // "EditBill" when confirmed.
        new AlertDialog(context, "提示", "你确认不提交直接退出？", true, 4, this).show();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scms_apply_gools_bill_list, this);
        initView();
        initData();
        initEvent();
        onRefresh();
    }
    @Override
    public void onDragBottom(boolean rightToLeft) {

    }
    @Override
    public boolean onKeyUp(int keyCode,KeyEvent event) {
        switch (keyCode) {
            // The Back key is consumed here so leaving always goes through the exit confirmation.
            case KeyEvent.KEYCODE_BACK:
                new AlertDialog(this.context, "提示", "你确认不提交直接退出？", true, 4, this).show();
                // Returning true stops the base class from also handling the Back key.
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }
    @Override
    public void getListAsync(int i) {
        // Only opens the loading dialog; the data already came from the intent in initData, whose
        // UI-thread step closes it.
        showProgressDialog(R.string.loading);
    }
    /**
     * Rebuilds the "数量合计" label by summing each entry's qtyString as BigDecimal, so "0.1" plus
     * "0.2" shows 0.3 exactly instead of a binary-float approximation; a null list leaves the
     * label as it was.
     */
    public void SumQty(){
        if(list == null){
            return;
        }
        BigDecimal sumQty = new BigDecimal(0);
        for (int i=0; i<=list.size()-1;i++) {
            sumQty = sumQty.add(new BigDecimal(BillViewHelper.qtyString(list.get(i))));
        }
        BillViewHelper.setConcatText("数量合计:", sumQty, tvSumDesc);
    }
    @Override
    public void setList(List<SCMSApplyGoolsEntry> entries) {
        // Hands the base class a factory for the card adapter and a refresh step bound to these
        // entries, then totals the quantities.
        setList(new AdapterProvider<ApplyGoodsCardViewHolderAdapter>() {
            @Override
            public ApplyGoodsCardViewHolderAdapter createAdapter() {
                return new ApplyGoodsCardViewHolderAdapter(context) ;
            }
            @Override
            public void refreshAdapter() {
                adapter.refresh(entries);
            }
        });
        SumQty();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed child screens change nothing.
        if(RESULT_OK != resultCode) {
            return;
        }
        Bundle bundle;
        if(requestCode!=10){
            bundle = data.getExtras();
            String ControlId = bundle.getString("ControlId");
            // A returned search word is written into the input field, which makes the text watcher
            // parse it like a scan.
            if(ControlId.equals("SearchWord")){
                String resultStr = bundle.getString("result");
                etEditTextInfo.setText(resultStr);
                return;
            }
            if(ControlId.equals("EditmodelEntry")){
                SCMSApplyGoolsEntry entry = (SCMSApplyGoolsEntry)bundle.getSerializable("modelEntry");
                // The edited copy replaces the entry with the same FGuidID; if none matches, the
                // list is left as it was but still redrawn.
                for (int i = 0; i<=list.size()-1;i++) {
                    if((list.get(i).getFGuidID()).equals(entry.getFGuidID()) ){
                        list.set(i,entry);
                        break;
                    }
                }
                adapter.refresh(list);
                SumQty();
            }
        }else{
            //功能选项
            if(data==null){
                return;
            }
            int no = data.getIntExtra("RESULT_ITEM_ID", -1);
            // A missing pick (-1) or a position beyond Fun_Items is ignored.
            if(no<0||no>=Fun_Items.length){
                return;
            }
            if(no==0){
                for (int i = 0; i<=list.size()-1;i++) {
                    // A blank arrival date is first set to today, so plus one day gives tomorrow.
                    if(list.get(i).getFArrivalDate()==null||list.get(i).getFArrivalDate().equals("")){
                        String dateString = sdf.format(new Date());
                        list.get(i).setFArrivalDate(dateString);
                    }
                    try {
                        Date date=sdf.parse(list.get(i).getFArrivalDate());
                        GregorianCalendar gc = new GregorianCalendar();
                        gc.setTime(date);
                        // Field 5 is Calendar.DATE; add carries across month and year, so the 31st
                        // of a month plus one becomes the 1st of the next.
                        gc.add(5,+1);
                        date=gc.getTime();
                        String dateString = sdf.format(date);
                        list.get(i).setFArrivalDate(dateString);
                    } catch (ParseException e) {
                        // A date that fails to parse is left unchanged and the loop goes on to the
                        // next entry.
                        e.printStackTrace();
                    }
                }
            }else if(no==1){
                for (int i = 0; i<=list.size()-1;i++) {
                    if(list.get(i).getFArrivalDate()==null||list.get(i).getFArrivalDate().equals("")){
                        String dateString = sdf.format(new Date());
                        list.get(i).setFArrivalDate(dateString);
                    }
                    try {
                        Date date=sdf.parse(list.get(i).getFArrivalDate());
                        GregorianCalendar gc = new GregorianCalendar();
                        gc.setTime(date);
                        gc.add(5,-1);
                        date=gc.getTime();
                        String dateString = sdf.format(date);
                        list.get(i).setFArrivalDate(dateString);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }else if(no==2){
                // Clearing swaps in a new empty list, which the refresh below shows and the total
                // then reads as zero.
                list=new ArrayList<SCMSApplyGoolsEntry>();
            }
            //设置列表
            adapter.refresh(list);
            SumQty();
        }
    }
    /**
     * Sends only entries with FQty above zero; a single such entry without an arrival date aborts
     * the whole submit with a toast naming its material, while zero-quantity entries are skipped
     * even if undated.
     */
    public void SubmitBill(){
        //检查明细到货日期，并收集数量大于0的明细
        List<BillEntryModel> listEntry = new ArrayList<>();
        for (int i=0; i<=list.size()-1;i++) {
            if((list.get(i).getFQty())>0){
                if(list.get(i).getFArrivalDate()==null||list.get(i).getFArrivalDate().equals("")){
                    BillViewHelper.showMaterialNameToast(list.get(i),BillViewHelper.newBuilderFrom("物料("),")的到货日期不能为空",this);
                    return;
                }else {
                    listEntry.add(list.get(i));
                }
            }
        }
        if(listEntry.size()==0){
            // Nothing with a positive quantity means nothing to push, so no request is sent.
            showShortToast("没有物料可以下推!");
            return ;
        }
        showProgressDialog(R.string.sumbiting);
        // Header and entries are serialised on the UI thread before the worker starts, so the
        // request carries the list as it was at this moment.
        final String modelJson=AppUtils.toJsonString(model);
        final String modelEntryJson=AppUtils.toJsonString(listEntry);
        runThread("initData", new Runnable() {
            @Override
            public void run() {
                ApplyGoodsLauncher.submitJson(modelJson, modelEntryJson, 0, new HttpResponseListener() {
                    @Override
                    public void onHttpResponse(int statusCode,String response,Exception error) {
                        dismissProgressDialog();
                        // A null or empty response is shown as a network error and no result
                        // dialog appears.
                        if(response==null||response.equals("")){
                            showShortToast(R.string.net_error);
                        }else{
                            final WebServiceOptResult optResult= AppUtils.parseJsonObject(response, WebServiceOptResult.class);
                            runUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Success opens dialog id 44, whose confirmation closes the
                                    // screen with ControlId "SubmitBill"; failure opens id 165,
                                    // which matches no branch below and so only closes the dialog.
                                    if(optResult.getSuccess()){//操作成功，确认后退出界面
                                        AlertDialog dialog=new AlertDialog(getActivity(),"提示",optResult.getResult(),false,44,SCMSApplyGoolsBillListActivity.this);
                                        dialog.show();
                                    }else{//显示错误
                                        AlertDialog dialog=new AlertDialog(getActivity(),"错误提示",optResult.getResult(),false,165,SCMSApplyGoolsBillListActivity.this);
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
    public void onDialogButtonClick(int id, boolean confirm) {
        // Any cancel also clears the input field; the watcher ignores the empty text.
        if(!confirm){
            etEditTextInfo.setText("");
            return;
        }
        Intent data=null;
        Bundle bundle=null;
        // Ids 4 and 44 are the only ones that build result data, so only they close the screen
        // with RESULT_OK.
        if(4==id){//退出当前界面
            data=BillViewHelper.emptyIntentFrom(this);
            bundle=new Bundle();
            bundle.putString("ControlId", "EditBill");
            data.putExtras(bundle);
        } else if(44==id){//退出当前界面
            data=BillViewHelper.emptyIntentFrom(this);
            bundle=new Bundle();
            bundle.putString("ControlId", "SubmitBill");
            data.putExtras(bundle);
        } else if(R.id.btn_Option==id){//设置仓库信息
            // Applying the user's default stock needs a configured UserStockFId; null or 0 stops
            // with an error toast and leaves the entries unchanged.
            if(AppConfig.getLong("UserStockFId")==null || AppConfig.getLong("UserStockFId")==0){
                showShortToast(R.string.not_default_stock_error);
                return;
            }
                for (int i = 0; i <= list.size() - 1; i++) {
                    Long UserStockFId = AppConfig.getLong("UserStockFId");
                    list.get(i).setFStockId(UserStockFId);
                    list.get(i).setFStockId_FNumber(AppConfig.getString("UserStockFNumber"));
                    // When setStockIdNameAndMatch returns true the default location is copied as
                    // well and location management is switched on; otherwise any location is
                    // cleared.
                    if (BillViewHelper.setStockIdNameAndMatch("UserStockFName", list.get(i), "FIsOpenLocation", "1")) {
                        //如果开启用户默认仓位并且开启库位管理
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
            //设置列表
            adapter.refresh(list);

        } else if(20==id){//设置仓库信息
            // Copies the stock from modelStockSetting into every entry; a location id of 0 or less
            // clears the location and turns location management off.
            for (int i = 0; i <= list.size() - 1; i++) {
                list.get(i).setFStockId(modelStockSetting.getFStockId());
                list.get(i).setFStockId_FNumber(modelStockSetting.getFStockId_FNumber());
                list.get(i).setFStockId_FName(modelStockSetting.getFStockId_FName());
                if (modelStockSetting.getFStockLocId() > 0) {
                    //有库位时一并带出库位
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
            //设置列表
            adapter.refresh(list);
            // Clears the input so the next scan starts from an empty field.
            etEditTextInfo.setText("");
        } else if(R.id.btn_submit==id){//提交单据
            SubmitBill();
        }
        // Every branch except 4 and 44 stays on this screen.
        if(data==null){
            return;
        }
        getActivity().setResult(Activity.RESULT_OK,data);
        onBackPressed();
    }
}
