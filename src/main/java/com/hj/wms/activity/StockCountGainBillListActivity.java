/*
 * Drives a screen for building a stock-count gain bill by scanning barcodes against a chosen
 * warehouse and, when enabled, a warehouse location. The header warehouse and location are kept in
 * the shared `model` and saved in AppConfig under keys prefixed "StockCountGain_"; they are
 * restored on start only if the user's organization matches the one saved last time. Each scanned
 * code is parsed into a BarCodeSetting, checked against the header, and merged into the row list
 * by SnCheckingBillEntryMerger. One row that has not yet loaded stock is then sent to
 * LoadInventoryInfo, which writes the summed on-hand quantity into that row's FMustQty. Dialog
 * answers and results from other screens come back through onDialogButtonClick and
 * onActivityResult, dispatched by request code. SubmitBill posts the header and the rows with a
 * positive quantity as JSON.
 */
package com.hj.wms.activity;

import cn.bertsir.zbar.QrManager;
import zuo.biao.library.base.BaseListActivity;
import zuo.biao.library.base.BaseView;
import app.callback.AdapterProvider;
import app.callback.DragListener;
import app.callback.HttpResponseListener;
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
import app.barcode.BarCodeHelper;
import app.barcode.SnCheckingBillEntryMerger;
import app.barcode.LabelPrinter;
import app.adapter.StockCountGainCardViewAdapter;
import app.json.AppUtils;
import app.task.BaseDataForms;
import app.task.InventoryTask;
import app.task.StockCountGainSubmitter;


import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.BarCodeSetting;
import com.hj.wms.model.BillEntryModel;
import com.hj.wms.model.CommonBillEditOptions;
import com.hj.wms.model.CommonBillEditType;
import com.hj.wms.model.Inventory;
import com.hj.wms.model.StockCountGain;
import com.hj.wms.model.StockCountGainEntry;
import com.hj.wms.model.WebServiceOptResult;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;


/* 盘盈单界面 */
public class StockCountGainBillListActivity extends BaseListActivity<StockCountGainEntry, ListView, StockCountGainCardViewAdapter> implements DragListener, AlertDialog.OnDialogButtonClickListener {
    /**
     * Passed to BillViewHelper.newIntentWithString as both of its string arguments when building
     * the launch intent.
     */
    public static final String TAG = "StockCountGainBillListActivity";

    //控件--------------------------------------------------------------------------------------------------------------
    public TextView tvSumDesc;
    /**
     * Barcode input box; its text watcher handles each scan and then empties it.
     */
    public EditText etEditTextInfo;
    /**
     * Shown only while the trimmed input text is non-empty.
     */
    public View ivEditTextInfoClear;
    public LinearLayout ScanPanel;

    /**
     * Shows the header warehouse as "number-name"; it is set on restore, on selection and on
     * default-warehouse switches.
     */
    public TextView tvFStockId;
    public TextView tvFStockLocId;
    public EditText etFNote;

    //数据--------------------------------------------------------------------------------------------------------------
    public StockCountGain model = null;
    /**
     * Trimmed copy of the input text, refreshed on every change; here it only drives the clear
     * icon's visibility.
     */
    public String inputedString;
    public int range = 0;
    /**
     * Bottom-menu entries; index 0 is the only one and clears all rows (handled under request code
     * 10).
     */
    public static final String[] Fun_Items = new String[]{"清空明细"};
    public List<String> listZXD=new ArrayList<String>();
    //声明变量
    public StockCountGainEntry EditmodelEntry=null;
    /**
     * Supplies the warehouse and location applied when a positive answer arrives with request code
     * 20.
     */
    public BarCodeSetting modelStockSetting;

    public static Intent createIntent(Context context) {
        return new Intent(context, StockCountGainBillListActivity.class);
    }
    /**
     * Builds the base intent through BillViewHelper, then adds each map entry as a string extra;
     * an entry whose key matches an existing extra overwrites it.
     */
    public static Intent createIntent(Context context,Map<String,String> other) {
        Intent intent= BillViewHelper.newIntentWithString(context,StockCountGainBillListActivity.class,TAG,TAG);
        for(Map.Entry<String,String> entry:other.entrySet())
        {
            intent.putExtra(entry.getKey(),entry.getValue());
        }
        return intent;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, because initData writes restored values into
        // tvFStockId and tvFStockLocId; onRefresh runs last, once the list and views exist.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stk_stockcountgain_bill_list, this);
        initView();
        initData();
        initEvent();
        onRefresh();
    }
    @Override
    public void initView() { //必须调用
        super.initView();
        // Binds the header, summary and scan widgets that the later setup steps and handlers use.
        tvSumDesc = (TextView) findViewById(R.id.tvSumDesc);
        etEditTextInfo = (EditText) findViewById(R.id.etEditTextInfo);
        ivEditTextInfoClear = findViewById(R.id.ivEditTextInfoClear);
        ScanPanel = (LinearLayout) findViewById(R.id.ScanPanel);
        tvFStockId = (TextView) findViewById(R.id.tvFStockId);
        tvFStockLocId = (TextView) findViewById(R.id.tvFStockLocId);
        etFNote = (EditText) findViewById(R.id.etFNote);
    }
    @Override
    public void initData() {  //必须调用
        // The header organization always comes from the current user; the saved warehouse and
        // location are reused only for that same organization.
        super.initData();
        intent = getIntent();
        model=new StockCountGain();
        model.setFStockOrgId(WmsApplication.instance.getCurrentUser().getFUseOrgId());
        model.setFStockOrgId_FNumber(WmsApplication.instance.getCurrentUser().getFUseOrgId_FNumber());
        model.setFStockOrgId_FName(WmsApplication.instance.getCurrentUser().getFUseOrgId_FName());
        // Read before the next line overwrites the key, so the comparison uses the previous
        // session's organization. Example: saved 100, current 100 restores the warehouse; current
        // 200 skips the restore, and 200 becomes the saved value.
        long LastStockOrgId=AppConfig.getLong("StockCountGain_FStockOrgId");  //上次选择的组织
        AppConfig.put("StockCountGain_FStockOrgId",WmsApplication.instance.getCurrentUser().getFUseOrgId()); //保存上次选择的组织
        if(WmsApplication.instance.getCurrentUser().getFUseOrgId()==LastStockOrgId) //如果组织没变
        {
            long  FStockId=AppConfig.getLong("StockCountGain_FStockId");
            String  FStockId_FNumber=AppConfig.getString("StockCountGain_FStockId_FNumber");
            String  FStockId_FName=AppConfig.getString("StockCountGain_FStockId_FName");

            // A saved id of 0 or less leaves the warehouse blank, so the user must pick one before
            // scanning.
            if (FStockId>0)
            {
                model.setFStockId((int)FStockId);
                model.setFStockId_FNumber(FStockId_FNumber);
                model.setFStockId_FName(FStockId_FName);
                tvFStockId.setText(model.getFStockId_FNumber()+"-"+model.getFStockId_FName());
            }

            // Defaults to false, so location checks are off when nothing was saved.
            boolean  FIsOpenLocation=AppConfig.getBoolean("StockCountGain_FIsOpenLocation",false);
            model.setFIsOpenLocation(FIsOpenLocation);

            long  FStockLocId=AppConfig.getLong("StockCountGain_FStockLocId");
            String  FStockLocId_FNumber=AppConfig.getString("StockCountGain_FStockLocId_FNumber");
            String  FStockLocId_FName=AppConfig.getString("StockCountGain_FStockLocId_FName");
            if (FStockLocId>0)
            {
                model.setFStockLocId((int)FStockLocId);
                model.setFStockLocId_FNumber(FStockLocId_FNumber);
                model.setFStockLocId_FName(FStockLocId_FName);
                tvFStockLocId.setText(model.getFStockLocId_FNumber()+"-"+model.getFStockLocId_FName());
            }
        }

        // Starts the page with an empty row list, delivered to onLoadSucceed as page 1 on the UI
        // thread after the progress dialog is dismissed.
        runThread("initData", new Runnable() {
            @Override
            public void run() {
                final List<StockCountGainEntry> list = new ArrayList<StockCountGainEntry>(); //null 比new ArrayList<Information>() 虚拟机开销少，但是后者在add remove时不需要检查是否为null，所以不用判断size() <= 0;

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
    public void initEvent() {  //必须调用
        // In external-keyboard mode the scan result gets BarCodeHelper.NEWLINE appended, because
        // the watcher only handles text ending in that newline in that mode.
        findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {       //二维码扫描
            public void onClick(View v) {
                QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult result) {
                        etEditTextInfo.setText(result.getContent() + (BillViewHelper.booleanFromString("IsExternalKeyboard", false) ? BarCodeHelper.NEWLINE : ""));
                    }
                });
            }
        });


        findViewById(R.id.llFStockId).setOnClickListener(new View.OnClickListener() {       //选择仓库
            public void onClick(View v) {
                // Request code 1; the chosen record comes back through onActivityResult, which
                // reads the static BaseDataListActivity.ControlId and SelectBaseData.
                toActivity(BaseDataListActivity.createIntent(context, BaseDataForms.stockForm.setFilter(""), "tvFStockId"), 1);
            }
        });
        findViewById(R.id.llFStockLocId).setOnClickListener(new View.OnClickListener() {    //选择仓位
            public void onClick(View v) {
                // Filters locations by the current header warehouse id as text; with no warehouse
                // chosen the filter is "0".
                toActivity(BaseDataListActivity.createIntent(context, BaseDataForms.stockLocForm.setFilter(model.getFStockId()+""), "tvFStockLocId"), 1);
            }
        });


        findViewById(R.id.btn_Option).setOnClickListener(new View.OnClickListener() {       //功能选项
            public void onClick(View v) {
                // Request code 10; the picked item index returns in onActivityResult as
                // RESULT_ITEM_ID.
                BillViewHelper.showBottomMenu(context, Fun_Items, "INTENT_TITLE", "功能选项", StockCountGainBillListActivity.this, 10, false);
            }
        });

        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //提交数据
                AlertDialog confirmDialog = new AlertDialog(context, "提示", "你确认要提交表单吗？", true, R.id.btn_submit, StockCountGainBillListActivity.this);
                // A positive answer reaches onDialogButtonClick with R.id.btn_submit and calls
                // SubmitBill.
                confirmDialog.show();

            }
        });

        etEditTextInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                inputedString = StringUtils.getTrimmedString(s);
                // Text that is blank after trimming hides the clear icon.
                ivEditTextInfoClear.setVisibility(StringUtils.isNotEmpty(inputedString, true) ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Setting the text to "" at the end of this method fires the watcher again; the
                // empty check returns at once and stops the handler from recursing.
                String barCodeData = s.toString();
                if (barCodeData.equals("")) return;   //值为空直接返回
                //当使用外置键盘时，判断是否有换行标志
                if (BillViewHelper.booleanFromString("IsExternalKeyboard", false)) {
                    // With an external keyboard, partial input is left in the box until the
                    // terminating newline arrives; only the first line is then treated as the
                    // barcode.
                    if (!barCodeData.endsWith(BarCodeHelper.NEWLINE)) return;
                    barCodeData = BarCodeHelper.firstLine(barCodeData);

                }

                // The code is rejected if it starts with the stock prefix or does not start with
                // "("; only codes starting with "(" are parsed.
                if(BillViewHelper.startsWithStockPrefix(WmsApplication.instance,barCodeData)||!barCodeData.startsWith("("))//无法扫描的条形码
                {
                    showShortToast("无法识别的条码");
                }
                else
                {
                    BarCodeSetting barCodeSetting=BarCodeHelper.parseBarCode(barCodeData);   //解析条码//对比物料
                    CompareBarCode(barCodeSetting);

                }

                // The box is cleared after both the rejected and the parsed case, ready for the
                // next scan.
                etEditTextInfo.setText("");  //执行完毕清空编辑框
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
    public void getListAsync(final int page) {
        // Only shows the progress dialog; the empty list is delivered by the thread started in
        // initData.
        showProgressDialog(R.string.loading);
    }

    //物料校对与赋值
    private void CompareBarCode(BarCodeSetting barCodeSetting)
    {
        //新的物料为空跳过比对
        if(BillViewHelper.setTextAndMatchMaterial(etEditTextInfo,"",barCodeSetting,""))
        {
            // When the helper reports a mismatch, the scan stops with an error sound and no row
            // changes.
            AppUtils.playSound(StockCountGainBillListActivity.this, R.raw.didi);
            return;
        }
        // A header warehouse is required before any row is created or merged.
        if(model.getFStockId_FNumber()==null||model.getFStockId_FNumber().equals(""))
        {
            showShortToast("仓库不能为空");
            AppUtils.playSound(StockCountGainBillListActivity.this, R.raw.didi);
            return;
        }
        // A location is required only when the header warehouse has locations enabled.
        if(model.getFIsOpenLocation())
        {
            if(model.getFStockLocId_FNumber()==null||model.getFStockLocId_FNumber().equals(""))
            {
                showShortToast("仓位不能为空");
                AppUtils.playSound(StockCountGainBillListActivity.this, R.raw.didi);
                return;
            }

        }

        // The scan is wrapped as a one-element list because the merger takes a list of scanned
        // entries.
        SnCheckingBillEntryMerger billEntryMerger2=new SnCheckingBillEntryMerger();
        List<BillEntryModel> scanList = new ArrayList<>();
        scanList.add(billEntryMerger2.createEntryFromBarCode(barCodeSetting));

        // On the first scan, a row with zero expected and counted quantities is seeded from the
        // barcode's material, unit, lot, dates and MTO data plus the header warehouse and
        // location; the merge below then runs against it.
        if(list.size()==0)  //如果第一次扫描创建一行空的物料
        {
            StockCountGainEntry modelEntry=new StockCountGainEntry();
            modelEntry.setFGuidID(UUID.randomUUID().toString());
            modelEntry.setFAllMustQty(0.00);
            modelEntry.setFMustQty(0.00);
            modelEntry.setFQty(0.00);
            modelEntry.setFMaterialId(barCodeSetting.getFMaterialId());
            modelEntry.setFMaterialId_FNumber(barCodeSetting.getFMaterialId_FNumber()) ;
            modelEntry.setFMaterialId_FName(barCodeSetting.getFMaterialId_FName());
            modelEntry.setFUnitId(barCodeSetting.getFUnitId());
            modelEntry.setFUnitId_FNumber(barCodeSetting.getFUnitId_FNumber());
            modelEntry.setFUnitId_FName(barCodeSetting.getFUnitId_FName());
            modelEntry.setFExpUnit(barCodeSetting.getFExpUnit());
            modelEntry.setFExpPeriod(barCodeSetting.getFExpPeriod());
            modelEntry.setFAuxPropId(barCodeSetting.getFAuxPropId());
            modelEntry.setFAuxPropId_FNumber(barCodeSetting.getFAuxPropId_FNumber());
            modelEntry.setFAuxPropId_FName(barCodeSetting.getFAuxPropId_FName());
            modelEntry.setFLot_Text(barCodeSetting.getFLot_Text());
            modelEntry.setFProduceDate(barCodeSetting.getFProduceDate());
            modelEntry.setFExpiryDate(barCodeSetting.getFExpiryDate());
            modelEntry.setFMtoNo(barCodeSetting.getFMtoNo());
            modelEntry.setFStockId(model.getFStockId());
            modelEntry.setFStockId_FNumber(model.getFStockId_FNumber());
            modelEntry.setFStockId_FName(model.getFStockId_FName());
            modelEntry.setFIsOpenLocation(model.getFIsOpenLocation());
            modelEntry.setFStockLocId(model.getFStockLocId());
            modelEntry.setFStockLocId_FNumber(model.getFStockLocId_FNumber());
            modelEntry.setFStockLocId_FName(model.getFStockLocId_FName());

            // A non-empty lot text marks the row batch-managed, and a non-empty production date
            // marks it shelf-life managed.
            modelEntry.setFIsBatchManage(modelEntry.getFLot_Text().equals("")?false:true);
            modelEntry.setFIsKFPeriod(modelEntry.getFProduceDate().equals("")?false:true);
            list.add(modelEntry);
        }

        //对比扫描规则并且合并
        if ( billEntryMerger2.mergeBillEntries(StockCountGainBillListActivity.this,list,scanList,false,true)) {
            //更新仓库及仓位信息
            for(int i=0;i<=list.size()-1;i++)
            {
                // After a successful merge, each row is overwritten with the header warehouse and
                // location so that rows always match the header.
                list.get(i).setFStockId(model.getFStockId());
                list.get(i).setFStockId_FNumber(model.getFStockId_FNumber());
                list.get(i).setFStockId_FName(model.getFStockId_FName());
                list.get(i).setFIsOpenLocation(model.getFIsOpenLocation());
                list.get(i).setFStockLocId(model.getFStockLocId());
                list.get(i).setFStockLocId_FNumber(model.getFStockLocId_FNumber());
                list.get(i).setFStockLocId_FName(model.getFStockLocId_FName());
            }

            for(int i=0;i<=list.size()-1;i++)
            {
                // Only the first row without loaded stock is queried, and the loop breaks so each
                // scan sends at most one request. Example: if row A is loaded and rows B and C are
                // not, only B is queried now, and C waits for a later scan.
                if(list.get(i).isFIsGetInventory()==false)
                {
                    //加载库存
                    LoadInventoryInfo(list.get(i));
                    break;
                }
            }

            //更新列表信息
            adapter.refresh(list);
            //汇总信息;
            SumQty();


        }
        else {
            // A rejected merge only plays the error sound; the list, adapter and total stay as
            // they were.
            AppUtils.playSound(StockCountGainBillListActivity.this, R.raw.didi);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the row editor with request code 2; the edited row returns with ControlId
        // "EditmodelEntry" and replaces the row with the same FGuidID.
        if(position<0) return;
        EditmodelEntry=adapter.list.get(position);
        CommonBillEditOptions billEditOptions = BillViewHelper.newEditOptions("应收数量", "实收数量")
                .commonBillEditType(CommonBillEditType.InStock)
                .build();
        toActivity(CommonBillEditActivity.createIntent(context, EditmodelEntry,billEditOptions), 2);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true consumes the long press, so no click follows it.
        return true;
    }

    @Override
    public Activity getActivity() {
        return this;
    }


    @Override
    public void onDragBottom(boolean rightToLeft) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) { // 如果结果码相符
            //控件赋值
            if(requestCode==10)  //如果是功能项界面
            {
                if(data==null) return;
                int code = data.getIntExtra("RESULT_ITEM_ID", -1);
                // Only menu index 0 (clear rows) passes; any other index, or a missing one (-1),
                // is ignored.
                if (code < 0 || code >= Fun_Items.length || code != 0) {
                    return;
                }
                //清空明细
                list=new ArrayList<StockCountGainEntry>();
            }
            else {
                // Results other than the menu carry a "ControlId" extra that says which flow they
                // belong to.
                Bundle bundle= data.getExtras();
                String ControlId=bundle.getString("ControlId");
                if (ControlId.equals("SearchWord"))
                {
                    // Putting the scanned text into the input box runs it through the same watcher
                    // as a typed scan.
                    String scanResult=bundle.getString("result");

                    //扫描条码赋值
                    etEditTextInfo.setText(scanResult);
                    return;
                }
                if (ControlId.equals("EditmodelEntry"))
                {

                    // This local `model` is the edited row and hides the header field of the same
                    // name inside this block.
                    StockCountGainEntry model = (StockCountGainEntry) bundle.getSerializable("modelEntry");
                    for (int i = 0; i<=list.size()-1;i++)
                    {
                        // Matched by FGuidID; if no row matches, the list is left as it was, but
                        // it is still refreshed below.
                        if(list.get(i).getFGuidID().equals(model.getFGuidID()))
                        {
                            list.set(i,model);
                            break;
                        }
                    }
                }
                else {
                    // Header selections are identified by the static ControlId set when
                    // BaseDataListActivity was opened, not by the result bundle.
                    if (BaseDataListActivity.ControlId.equals("tvFStockId")) {
                        if (BaseDataListActivity.SelectBaseData == null) return;
                        model.setFStockId((int)BaseDataListActivity.SelectBaseData.getFID());
                        model.setFStockId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                        model.setFStockId_FName(BaseDataListActivity.SelectBaseData.getFName());
                        tvFStockId.setText(model.getFStockId_FNumber()+"-"+model.getFStockId_FName());

                        //设置是否启用仓位
                        model.setFIsOpenLocation(BaseDataListActivity.SelectBaseData.getFEx01().equals("1") ? true : false);
                        tvFStockLocId.setText("");
                        model.setFStockLocId(0);
                        model.setFStockLocId_FNumber("");
                        model.setFStockLocId_FName("");
                        //保存数据
                        AppConfig.put("StockCountGain_FStockId",model.getFStockId());
                        AppConfig.put("StockCountGain_FStockId_FNumber",model.getFStockId_FNumber());
                        AppConfig.put("StockCountGain_FStockId_FName",model.getFStockId_FName());
                        AppConfig.put("StockCountGain_FIsOpenLocation",model.getFIsOpenLocation());


                    } else if (BaseDataListActivity.ControlId.equals("tvFStockLocId")) {
                        if (BaseDataListActivity.SelectBaseData == null) return;
                        model.setFStockLocId((int)BaseDataListActivity.SelectBaseData.getFID());
                        model.setFStockLocId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                        model.setFStockLocId_FName(BaseDataListActivity.SelectBaseData.getFName());
                        tvFStockLocId.setText(model.getFStockLocId_FNumber()+"-"+model.getFStockLocId_FName());
                    } else {
                        return;
                    }
                    //保存数据
                    AppConfig.put("StockCountGain_FStockLocId",model.getFStockLocId());
                    AppConfig.put("StockCountGain_FStockLocId_FNumber",model.getFStockLocId_FNumber());
                    AppConfig.put("StockCountGain_FStockLocId_FName",model.getFStockLocId_FName());
                    // Returns before the list refresh because header changes do not alter any
                    // rows.
                    return;
                }
            }

            //更新列表信息
            adapter.refresh(list);
            //汇总信息;
            SumQty();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        // The hardware back key is consumed and asks for confirmation with request code 4 instead
        // of leaving at once.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:

                //监听到返回按钮点击事件
                AlertDialog confirmDialog = new AlertDialog(context, "提示", "你确认不提交直接退出？", true, 4, this);
                confirmDialog.show();
                return true;  //已处理
        }
        return super.onKeyUp(keyCode, event);
    }
    @Override
    public void onReturnClick(View v) {
        //监听到返回按钮点击事件
        AlertDialog confirmDialog = new AlertDialog(context, "提示", "你确认不提交直接退出？", true, 4, this);
        confirmDialog.show();
    }

    //处理物料明细编辑按钮操作事件--------------------------------------------------------------------------------
    @Override
    public void onDialogButtonClick(int requestCode, boolean isPositive) {
        // Any negative answer, whatever the request code, only clears the input box.
        if(!isPositive)
        {
            etEditTextInfo.setText("");
            return;
        }
        //退出
       if(4==requestCode) {
           // Sets RESULT_OK with ControlId "EditBill" on the result intent before leaving; a
           // successful submit reaches this branch too, because its dialog uses code 4.
           Intent intent = BillViewHelper.emptyIntentFrom(this);
           Bundle mBundle = new Bundle();
           mBundle.putString("ControlId", "EditBill");
           intent.putExtras(mBundle);
           getActivity().setResult(RESULT_OK, intent);
           onBackPressed();
       }
       else if(R.id.btn_Option==requestCode) //切换默认仓
        {
            // A stored default warehouse id of 0 counts as none configured.
            Long FUserStockFId= AppConfig.getLong("UserStockFId");
            if (FUserStockFId==null|| FUserStockFId==0)
            {
                showShortToast(R.string.not_default_stock_error);
                return ;
            }
            // The warehouse cannot change once rows exist, because rows carry their own warehouse.
            if(list.size()>0)
            {
                showShortToast("已经扫描物料，不允许切换仓库！");
                return;
            }
            //默认仓库赋值
            model.setFStockId(AppConfig.getLong("UserStockFId"));
            model.setFStockId_FNumber(AppConfig.getString("UserStockFNumber"));
            model.setFStockId_FName(AppConfig.getString("UserStockFName"));
            tvFStockId.setText(model.getFStockId_FNumber()+"-"+model.getFStockId_FName());
            //检验仓位是否启用
            boolean IsOpen= AppConfig.getString("FIsOpenLocation").equals("1");
            if(IsOpen)
            {
                model.setFStockLocId(AppConfig.getLong("UserStockLocFId"));
                model.setFStockLocId_FNumber(AppConfig.getString("UserStockLocFNumber"));
                model.setFStockLocId_FName(AppConfig.getString("UserStockLocFName"));
                model.setFIsOpenLocation(true);
                tvFStockLocId.setText(model.getFStockLocId_FNumber()+"-"+model.getFStockLocId_FName());
            }
            else
            {
                model.setFStockLocId(0);
                model.setFStockLocId_FNumber("");
                model.setFStockLocId_FName("");
                model.setFIsOpenLocation(false);
                tvFStockLocId.setText("");
            }

            //成功保存数据
            AppConfig.put("StockCountGain_FStockId",model.getFStockId());
            AppConfig.put("StockCountGain_FStockId_FNumber",model.getFStockId_FNumber());
            AppConfig.put("StockCountGain_FStockId_FName",model.getFStockId_FName());
            AppConfig.put("StockCountGain_FIsOpenLocation",model.getFIsOpenLocation());

            AppConfig.put("StockCountGain_FStockLocId",model.getFStockLocId());
            AppConfig.put("StockCountGain_FStockLocId_FNumber",model.getFStockLocId_FNumber());
            AppConfig.put("StockCountGain_FStockLocId_FName",model.getFStockLocId_FName());

            //赋值到明细
            for ( int i=0;i<=list.size()-1;i++)
            {
                // Copies the default warehouse into each row; the helper result decides whether
                // the default location is also copied or cleared.
                list.get(i).setFStockId(AppConfig.getLong("UserStockFId"));
                list.get(i).setFStockId_FNumber(AppConfig.getString("UserStockFNumber"));

                if (BillViewHelper.setStockIdNameAndMatch("UserStockFName",list.get(i),"FIsOpenLocation","1"))
                {
                    BillViewHelper.setStockLocIdFromText("UserStockLocFId",list.get(i));
                    list.get(i).setFStockLocId_FNumber(AppConfig.getString("UserStockLocFNumber"));
                    list.get(i).setFStockLocId_FName(AppConfig.getString("UserStockLocFName"));
                    list.get(i).setFIsOpenLocation(true);
                }
                else
                {
                    list.get(i).setFStockLocId(0);
                    list.get(i).setFStockLocId_FNumber("");
                    list.get(i).setFStockLocId_FName("");
                    list.get(i).setFIsOpenLocation(false);
                }

            }

            //更新列表信息
            adapter.refresh(list);
        }
        else if (20==requestCode) //更换仓库
        {
            // The same rule as the default-warehouse switch: no warehouse change once rows exist.
            if(list.size()>0)
            {
                showShortToast("已经扫描物料，不允许切换仓库！");
                return;
            }
            //默认仓库赋值
            model.setFStockId(modelStockSetting.getFStockId());
            model.setFStockId_FNumber(modelStockSetting.getFStockId_FNumber());
            model.setFStockId_FName(modelStockSetting.getFStockId_FName());
            tvFStockId.setText(model.getFStockId_FNumber()+"-"+model.getFStockId_FName());
            //检验仓位是否存在
            if(modelStockSetting.getFStockLocId()>0)
            {
                model.setFStockLocId(modelStockSetting.getFStockLocId());
                model.setFStockLocId_FNumber(modelStockSetting.getFStockLocId_FNumber());
                model.setFStockLocId_FName(modelStockSetting.getFStockLocId_FName());
                model.setFIsOpenLocation(true);
                tvFStockLocId.setText(model.getFStockLocId_FNumber()+"-"+model.getFStockLocId_FName());
            }
            else
            {
                model.setFStockLocId(0);
                model.setFStockLocId_FNumber("");
                model.setFStockLocId_FName("");
                model.setFIsOpenLocation(false);
                tvFStockLocId.setText("");
            }
            //成功保存数据
            AppConfig.put("StockCountGain_FStockId",model.getFStockId());
            AppConfig.put("StockCountGain_FStockId_FNumber",model.getFStockId_FNumber());
            AppConfig.put("StockCountGain_FStockId_FName",model.getFStockId_FName());
            AppConfig.put("StockCountGain_FIsOpenLocation",model.getFIsOpenLocation());

            AppConfig.put("StockCountGain_FStockLocId",model.getFStockLocId());
            AppConfig.put("StockCountGain_FStockLocId_FNumber",model.getFStockLocId_FNumber());
            AppConfig.put("StockCountGain_FStockLocId_FName",model.getFStockLocId_FName());

            //更新列表信息
            adapter.refresh(list);
            // Clearing the input readies it for the next scan; the watcher returns early on empty
            // text.
            etEditTextInfo.setText("");
        }
            else if(requestCode== R.id.btn_submit)
        {
            // Reached only after the user confirms the submit dialog.
            SubmitBill();
        }

        else {

            // Row-button confirmations land here; any other code, such as the failed-submit
            // dialog's 165, is ignored.
            switch (requestCode) {
                case R.id.btn_copy:
                    //找不到当前行时插入到第二行
                    int index = 0;
                    // If EditmodelEntry is not found, index stays 0 and the copy goes in at
                    // position 1. Example: for [A,B,C] with B selected, index is 1 and the copy
                    // becomes the third row.
                    for (int i = 0; i<=list.size()-1;i++)
                    {
                        if(list.get(i).getFGuidID().equals(EditmodelEntry.getFGuidID()))
                        {
                            index = i;
                            break;
                        }
                    }
                    // The copy is built by AppUtils from the selected row and placed directly
                    // after it.
                    StockCountGainEntry model=AppUtils.copyEntryAsNewRow(EditmodelEntry);

                    list.add(index+1,model);
                    break;
                case R.id.btn_delete:
                    for (int i = 0; i<=list.size()-1;i++)
                    {
                        if(list.get(i).getFGuidID().equals(EditmodelEntry.getFGuidID()))
                        {
                            // Removes only the first row whose FGuidID matches, then stops.
                            list.remove(i);
                            break;
                        }
                    }
                    break;
                default:
                    return;
            }
            //更新列表信息
            adapter.refresh(list);
            //汇总信息;
            SumQty();
        }
    }


    //提交表单-----------------------------------------------------------------------------------------------------------------------------------------
    public void SubmitBill()
    {

        // Collects the rows that will actually be posted; rows with zero quantity are left out.
        final List<StockCountGainEntry> postList=new ArrayList<StockCountGainEntry>();

        //表头校验
        String FStockId_FNumber=model.getFStockId_FNumber()!=null? model.getFStockId_FNumber():"";
        if(FStockId_FNumber.equals(""))
        {
            showShortToast("仓库不能为空");
            return;
        }
        // Location is checked only for warehouses with locations enabled, as in CompareBarCode.
        if(model.getFIsOpenLocation())
        {
            if(model.getFStockLocId_FNumber()==null||model.getFStockLocId_FNumber().equals(""))
            {
                showShortToast("仓位不能为空");
                return;
            }
        }
        model.setFStockId_FNumber(FStockId_FNumber);

        //明细校验
        for(int i=0;i<=list.size()-1;i++)
        {
            // A row with a positive counted quantity must carry a warehouse number.
            if(list.get(i).getFQty()>0.00&&list.get(i).getFStockId_FNumber().equals(""))
            {
                BillViewHelper.showMaterialNameToast(list.get(i),BillViewHelper.newBuilderFrom("物料("),")的仓库不能为空",this);
                return;
            }
            //盘盈数量不能小于0
            if(list.get(i).getFQty()-list.get(i).getFMustQty()<0.00)
            {
                // The gain is FQty minus FMustQty and must not be negative. Example: expected 5
                // and counted 3 gives -2, which is rejected; 5 and 5 gives 0, which passes.
                BillViewHelper.showMaterialNameToast(list.get(i),BillViewHelper.newBuilderFrom("物料("),")的盘盈数量必须大于0",this);
                return;
            }
            // Only rows with a positive quantity and a warehouse are posted. Example: rows counted
            // 3 and 0 send one row.
            if(list.get(i).getFQty()>0.00&&!list.get(i).getFStockId_FNumber().equals(""))
                postList.add(list.get(i));
        }
        // Nothing is sent when every row was filtered out.
        if(postList.size()==0)
        {
            showShortToast("没有物料可以保存!");
            return;
        }

        // The note is read from the box at submit time, not kept in sync while typing.
        model.setFNote(etFNote.getText().toString());

        showProgressDialog(R.string.sumbiting);
        //转化成json字符给后台插入
        final String modelJson= AppUtils.toJsonString(model);
        final String modelEntryJson=AppUtils.toJsonString(postList);
        runThread("initData", new Runnable() {
            @Override
            public void run() {
                //调用后台设置
                StockCountGainSubmitter.submit(modelJson,modelEntryJson,0,new HttpResponseListener() { //解析json字符，获取返回信息
                    @Override
                    public void onHttpResponse(int requestCode, String resultJson, Exception e) {
                        // An empty or null response shows the network error; otherwise the parsed
                        // result is shown in a dialog on the UI thread.
                        dismissProgressDialog();
                        if (resultJson == null || resultJson.equals("")) {
                            showShortToast(R.string.net_error);
                        } else {
                            final WebServiceOptResult optResult = AppUtils.parseJsonObject(resultJson, WebServiceOptResult.class);

                            //显示模态框
                            runUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AlertDialog confirmDialog;
                                    // Success uses code 4, so confirming it exits the screen with
                                    // RESULT_OK; failure uses 165, which onDialogButtonClick
                                    // ignores, leaving the rows in place for another try.
                                    if (optResult.getSuccess()) {
                                        confirmDialog = new AlertDialog(getActivity(), "提示", optResult.getResult(), false, 4, StockCountGainBillListActivity.this);
                                    } else {
                                        confirmDialog = new AlertDialog(getActivity(), "错误提示", optResult.getResult(), false, 165, StockCountGainBillListActivity.this);
                                    }
                                    confirmDialog.show();
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    //汇总信息
    public void SumQty()
    {
        // Guards against the list not being set yet.
        if(list==null)
            return;
        // The total is built with BigDecimal from each row's quantity text, so decimal quantities
        // add exactly. Example: 0.1 and 0.2 give 0.3, not a binary-rounded value.
        BigDecimal SumHZ=new BigDecimal(0);
        for(int i=0;i<=list.size()-1;i++)
        {
            SumHZ=SumHZ.add(new BigDecimal(BillViewHelper.qtyString(list.get(i))));
        }
        // Writes the label and the total into tvSumDesc.
        BillViewHelper.setConcatText("数量合计:",SumHZ,tvSumDesc);
    }
    //获取库存信息------------------------------------------------------------------------------------------
    public void LoadInventoryInfo(final BillEntryModel modelEntry)
    {
        // Sums FBASEQTY over all returned stock records into the matching row's FMustQty and marks
        // that row as loaded.
        showProgressDialog("正在加载库存信息...");
        runThread("initData", new Runnable() {
            @Override
            public void run() {
                HttpResponseListener httpResponseListener=new HttpResponseListener(){

                    @Override
                    public void onHttpResponse(int requestCode, String resultJson, Exception e) {
                        dismissProgressDialog();
                        // On an empty response the row stays unloaded, so the next successful scan
                        // picks it again in CompareBarCode's loop.
                        if (resultJson == null || resultJson.equals("")) {
                            showShortToast(R.string.net_error);
                        } else {
                            List<Inventory> listInventory = AppUtils.parseJsonArray(resultJson,Inventory.class);

                            runUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // No records, or a null parse, gives 0, and the row is still
                                    // marked loaded. Example: records of 3 and 4.5 give an
                                    // FMustQty of 7.5.
                                    double sumBaseQty=0.00;
                                    if(listInventory!=null)
                                    {
                                        for (int i=0;i<=listInventory.size()-1;i++)
                                        {

                                            sumBaseQty= sumBaseQty+ listInventory.get(i).getFBASEQTY();
                                        }
                                    }
                                    //将库存信息更新到扫描码上
                                    for (int i=0;i<=list.size()-1;i++)
                                    {
                                        // Matched by FGuidID; if the row was deleted while the
                                        // request ran, no row is updated.
                                        if(list.get(i).getFGuidID().equals(modelEntry.getFGuidID()))
                                        {
                                            list.get(i).setFIsGetInventory(true);
                                            list.get(i).setFMustQty(sumBaseQty);
                                            break;
                                        }
                                    }

                                    //更新列表信息
                                    adapter.refresh(list);
                                    //汇总信息;
                                    SumQty();
                                }
                            });
                        }

                    }
                };
                // The task runs with request code 1, and the listener receives its response.
                new InventoryTask(1,modelEntry,httpResponseListener,0).execute();
            }
        });
    }

    @Override
    public void setList(final List<StockCountGainEntry> list) {
        setList(new AdapterProvider<StockCountGainCardViewAdapter>() {
            @Override
            public StockCountGainCardViewAdapter createAdapter() {
                StockCountGainCardViewAdapter cardAdapter = new StockCountGainCardViewAdapter(context);
                //明细行按钮事件
                cardAdapter.onViewClickListener = new BaseView.OnViewClickListener() {
                    @Override
                    public void onViewClick(BaseView itemView, View v) {
                        // Set before the switch, so the later dialog answer acts on this row.
                        EditmodelEntry = (StockCountGainEntry) itemView.data;
                        Dialog dialog;
                        switch (v.getId()) {
                            case R.id.btn_copy:
                                dialog = new AlertDialog(context, "提示", "你确认要复制当前行吗？", true, R.id.btn_copy, StockCountGainBillListActivity.this);
                                break;
                            case R.id.btn_delete:
                                dialog = new AlertDialog(context, "提示", "你确认要删除当前行吗？", true, R.id.btn_delete, StockCountGainBillListActivity.this);
                                break;
                            case R.id.btn_edit:
                                {
                                    // Same editor and request code 2 as onItemClick.
                                    CommonBillEditOptions billEditOptions = BillViewHelper.newEditOptions("应收数量", "实收数量")
                                            .commonBillEditType(CommonBillEditType.InStock)
                                            .build();
                                    toActivity(CommonBillEditActivity.createIntent(context, EditmodelEntry, billEditOptions), 2);
                                    return;
                                }
                            case R.id.btn_print:
                                // A false result from LabelPrinter is reported as the device not
                                // supporting printing.
                                if (!LabelPrinter.printBillLabel(EditmodelEntry)) {
                                    showShortToast("打印失败:该设备不支持打印！");
                                }
                                return;
                            default:
                                return;
                        }
                        // Reached only by the copy and delete cases; every other case returns
                        // before this line.
                        dialog.show();
                    }
                };
                return cardAdapter;
            }

            @Override
            public void refreshAdapter() {
                ((StockCountGainCardViewAdapter) StockCountGainBillListActivity.this.adapter).refresh(list);
            }
        });
        //汇总信息;
        SumQty();
    }
}
