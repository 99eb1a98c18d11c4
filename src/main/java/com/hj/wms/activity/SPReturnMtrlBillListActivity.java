/*
 * Builds a return-material bill from scanned codes and posts it to the server. initData sets up
 * the header `model` with the current user's organisation and brings back the cached department
 * and picker. After that, each text change in etEditTextInfo is sorted by afterTextChanged. A
 * stock barcode offers to change the warehouse on every row, a "ZXD" number loads a packing list
 * through PackingListTasks, and a barcode starting with "(" is parsed and merged into `list`. Row
 * actions, warehouse changes, exit and submit wait for a confirmation dialog whose request code
 * onDialogButtonClick dispatches, while child screens report back through onActivityResult. The
 * fields `list`, `model`, listZXD, EditmodelEntry and modelStockSetting carry state between these
 * callbacks.
 */
package com.hj.wms.activity;

import com.hj.wms.model.BillEntryModel;

import cn.bertsir.zbar.QrManager;
import zuo.biao.library.base.BaseView;
import app.callback.DragListener;
import app.callback.HttpResponseListener;
import app.config.AppConfig;
import zuo.biao.library.ui.AlertDialog;
import zuo.biao.library.base.BaseListActivity;
import app.util.StringUtils;
import app.callback.AdapterProvider;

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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;


import app.json.AppUtils;
import app.task.ReturnMtrlLauncher;
import app.task.PackingListTasks;
import app.task.BaseDataForms;
import app.adapter.SpReturnMtrlCardAdapter;
import app.barcode.SnCheckingBillEntryMerger;
import app.barcode.BarCodeHelper;
import app.barcode.LabelPrinter;
import app.bill.helper.BillViewHelper;

import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.BarCodeSetting;
import com.hj.wms.model.CommonBillEditOptions;
import com.hj.wms.model.CommonBillEditType;
import com.hj.wms.model.PackingEntry;
import com.hj.wms.model.SPReturnMtrl;
import com.hj.wms.model.SPReturnMtrlEntry;
import com.hj.wms.model.WebServiceOptResult;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;


/**
 * Every AlertDialog created here passes this activity as its listener, so each answer reaches
 * onDialogButtonClick with the request code given at creation: the button id, 4, 20 or 165.
 */
public class SPReturnMtrlBillListActivity extends BaseListActivity<SPReturnMtrlEntry, ListView, SpReturnMtrlCardAdapter> implements DragListener , AlertDialog.OnDialogButtonClickListener {
    /**
     * Passed to BillViewHelper.newIntentWithString by createIntent(Context, Map), in both of that
     * call's String arguments.
     */
    public static final String TAG = "SPReturnMtrlBillListActivity";

    /**
     * Bill header. It is filled in initData, changed when a department or picker is chosen, given
     * the note text just before SubmitBill serialises it, and sent as the header JSON.
     */
    public SPReturnMtrl model = null;

    /**
     * Shows the total that SumQty recomputes after each change to the rows.
     */
    public TextView tvSumDesc;

    public int range = 0;


    /**
     * Trimmed copy of the input box text, refreshed on every change. In this file it only decides
     * whether the clear icon is shown.
     */
    public String inputedString;
    public EditText etEditTextInfo;
    public View ivEditTextInfoClear;
    /**
     * Labels for the bottom menu. The index that comes back as RESULT_ITEM_ID for request 10 picks
     * the action: 0 asks to apply the default warehouse, 1 clears all rows.
     */
    public static final String[] Fun_Items = {"设置默认仓库", "清空明细"};

    public LinearLayout ScanPanel;
    public TextView tvFDeptId,tvFPickerId;
    public EditText etFNote;

    /**
     * Stock setting parsed from the last stock barcode. It is kept from the scan until dialog 20
     * is confirmed, and then copied into every row.
     */
    public BarCodeSetting modelStockSetting;

    /**
     * Row the user last acted on by tap, edit, print, copy or delete. Copy and delete find it
     * again in `list` by FGuidID once the dialog is confirmed.
     */
    public SPReturnMtrlEntry EditmodelEntry=null;

    //已扫描的装箱单 List
    public  List<String> listZXD = new ArrayList<>();

    /**
     * Sets the header's organisation from the current user. The cached department and picker are
     * restored only when the organisation cached on the previous visit equals the current one. For
     * example, cached 100 and current 100 restores them, while current 200 skips them and caches
     * 200.
     */
    @Override
    public void initData() {
        super.initData();
        intent = getIntent();

        model=new SPReturnMtrl();
        model.setFStockOrgId(WmsApplication.instance.getCurrentUser().getFUseOrgId());
        model.setFStockOrgId_FNumber(WmsApplication.instance.getCurrentUser().getFUseOrgId_FNumber());
        model.setFStockOrgId_FName(WmsApplication.instance.getCurrentUser().getFUseOrgId_FName());


        //从缓存中读取生产车间
        // 判断是否和缓存中的一样
       long lng= AppConfig.getLong("SPReturnMtrl_FStockOrgId");
        // The cache is overwritten only after `lng` has been read, so `lng` still holds the
        // previous visit's organisation for the comparison below.
        AppConfig.put("SPReturnMtrl_FStockOrgId",Long.valueOf(WmsApplication.instance.getCurrentUser().getFUseOrgId()));
       if(WmsApplication.instance.getCurrentUser().getFUseOrgId()==lng)
       {

           long lDept= AppConfig.getLong("SPReturnMtrl_FDeptId");
           String sDeptNumber=AppConfig.getString("SPReturnMtrl_FDeptId_FNumber");
           String sDeptName=AppConfig.getString("SPReturnMtrl_FDeptId_FName");
           // Only a positive cached department id is restored. The cached number and name are used
           // only together with it.
           if(lDept>0)
           {
               // The cached value is a long but the model keeps an int id, so the value is
               // narrowed here.
               model.setFDeptId((int) lDept);
               model.setFDeptId_FNumber(sDeptNumber);
               model.setFDeptId_FName(sDeptName);
               // tvFDeptId must already be bound, which is why onCreate calls initView before
               // initData.
               tvFDeptId.setText(model.getFDeptId_FNumber()+"-"+model.getFDeptId_FName());
           }

           // Same rule for the picker: restored only when the cached id is positive and the
           // organisation is unchanged.
           long lPicker= AppConfig.getLong("SPReturnMtrl_FPickerId");
           String sPickerNumber=AppConfig.getString("SPReturnMtrl_FPickerId_FNumber");
           String sPickerName=AppConfig.getString("SPReturnMtrl_FPickerId_FName");
           if(lPicker>0)
           {
               model.setFPickerId((int) lPicker);
               model.setFPickerId_FNumber(sPickerNumber);
               model.setFPickerId_FName(sPickerName);
               tvFPickerId.setText(model.getFPickerId_FNumber()+"-"+model.getFPickerId_FName());
           }
       }



        // The worker thread only builds an empty list and gives it to onLoadSucceed as page 1 on
        // the UI thread. It also dismisses the progress dialog that getListAsync showed, so the
        // screen always starts with no rows.
        runThread("initData", new Runnable() {
            @Override
            public void run() {
                final List<SPReturnMtrlEntry> list = new ArrayList<>();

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

    /**
     * Opens the shared edit screen for the tapped row with request code 2. The edited row comes
     * back through onActivityResult.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Guards against a negative position before indexing adapter.list.
        if (position >= 0) {
            EditmodelEntry = adapter.list.get(position);
            // The two labels are passed to newEditOptions, and the options use the InStock edit
            // type.
            CommonBillEditOptions options= BillViewHelper.newEditOptions("应收数量","实收数量").commonBillEditType(CommonBillEditType.InStock).build();
            toActivity(CommonBillEditActivity.createIntent(context,EditmodelEntry,options), 2);
        }
    }


    /**
     * Binds the views that initData and initEvent use, so it must run first.
     */
    @Override
    public void initView() {
        super.initView();
        tvSumDesc = (TextView) findViewById(R.id.tvSumDesc);
        etEditTextInfo=(EditText)findViewById(R.id.etEditTextInfo);
        ivEditTextInfoClear=findViewById(R.id.ivEditTextInfoClear);
        ScanPanel=(LinearLayout)findViewById(R.id.ScanPanel);
        tvFDeptId=(TextView)findViewById(R.id.tvFDeptId);
        tvFPickerId=(TextView)findViewById(R.id.tvFPickerId);
        etFNote=(EditText)findViewById(R.id.etFNote);
    }

    /**
     * Wires the scan, lookup, menu and submit buttons and the barcode listener on the input box.
     * Each branch either acts at once or opens a dialog or child screen whose answer comes back
     * later.
     */
    @Override
    public void initEvent() {

        findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scan result is written into the input box, which runs afterTextChanged. In
                // external-keyboard mode NEWLINE is appended so that the terminator check there
                // accepts the scanned text.
                QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult result) {
                        etEditTextInfo.setText(result.getContent() + (BillViewHelper.booleanFromString("IsExternalKeyboard", false) ? BarCodeHelper.NEWLINE : ""));
                    }
                });

            }
        });

        findViewById(R.id.llFDeptId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1. The tag "tvFDeptId" is read back in onActivityResult as
                // BaseDataListActivity.ControlId, and the filter limits the list to departments
                // with FIsStock=1.
                toActivity(BaseDataListActivity.createIntent(context, BaseDataForms.departmentForm.setFilter( " and  FIsStock=1" ), "tvFDeptId" ), 1);
            }
        });

        findViewById(R.id.llFPickerId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow for the picker, tagged "tvFPickerId", with an empty filter on the
                // staff list.
                toActivity(BaseDataListActivity.createIntent(context, BaseDataForms.staffForm.setFilter( "" ), "tvFPickerId" ), 1);
            }
        });

        findViewById(R.id.btn_Option).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //弹出功能选项菜单
                BillViewHelper.showBottomMenu(context, Fun_Items, "INTENT_TITLE", "功能选项", SPReturnMtrlBillListActivity.this , 10 , false);
            }
        });

        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The button id doubles as the request code, so a positive answer reaches the
                // btn_submit branch and calls SubmitBill.
                AlertDialog cd=new AlertDialog(context, "提示", "你确认要提交表单吗？", true, R.id.btn_submit, SPReturnMtrlBillListActivity.this);
                cd.show();

            }
        });

        //edittext输入事件，解析扫描的条码
        etEditTextInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only controls the clear icon. All barcode handling happens in afterTextChanged
                // once the edit is complete.
                inputedString = StringUtils.getTrimmedString(s);
                ivEditTextInfoClear.setVisibility(StringUtils.isNotEmpty(inputedString, true) ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

                //判断是否为空，如果是空，返回
                String barCode= s.toString();
                // Clearing the box with setText("") runs this listener again. Empty text returns
                // here, so every clear in this class is harmless.
                if(barCode.equals(""))
                {
                    return;
                }

                //判断是否为外接设备，外接设备要以结束符做为条码结束，如果不是以结束符结尾，将不会分析字符
                Boolean bIsExternalKeyboard= BillViewHelper.booleanFromString("IsExternalKeyboard",false);
                // With an external keyboard, partial input is ignored until the terminator
                // arrives. The text before the first line break is then used as the code; for
                // example "(ABC" plus NEWLINE becomes "(ABC".
                if(bIsExternalKeyboard)
                {
                    if(!barCode.endsWith(BarCodeHelper.NEWLINE))
                    {
                        return;
                    }
                    barCode=BarCodeHelper.firstLine(barCode);
                }

                //判断是否为库存条码
                if(BillViewHelper.startsWithStockPrefix(WmsApplication.instance,barCode))
                {
                    //修改仓库
                    modelStockSetting= BarCodeHelper.parseBarCode(barCode);

                    // The display text starts as the warehouse name, and the location name is
                    // appended only when the barcode has a positive location id. The result is
                    // shown in dialog 20, and a positive answer copies modelStockSetting into
                    // every row.
                    String sStockId_FName=modelStockSetting.getFStockId_FName();
                    if(modelStockSetting.getFStockLocId()>0)
                    {
                        sStockId_FName= BillViewHelper.appendStockLocName(modelStockSetting, BillViewHelper.newBuilderConcat(sStockId_FName, " 仓位更改为 "));
                    }

                    //弹出确认对话框
                    AlertDialog cd=new AlertDialog(context, "提示", BillViewHelper.concatStrings3("你确认要把全部的仓库更改为",sStockId_FName,"？"), true, 20, SPReturnMtrlBillListActivity.this);
                    cd.show();

                }
                else if(barCode.toUpperCase().startsWith("ZXD")) {
                    //装箱单，解析单据
                    LoadZXD(barCode);
                }
                else if(barCode.startsWith("("))
                {
                    //解析条码，并且和明细条码对比，相同物料合并数量
                    BarCodeSetting modelSetting= BarCodeHelper.parseBarCode(barCode);
                    // A barcode starting with "(" is parsed into a BarCodeSetting and merged into
                    // the rows by CompareBarCode.
                    CompareBarCode(modelSetting);
                }
                else
                {
                    //提示错误，请扫描条码
                    showShortToast("无法识别的条码");
                    // The box is cleared only in external-keyboard mode, so the next scan starts
                    // from empty text. Otherwise the rejected text stays in the box.
                    if (BillViewHelper.booleanFromString("IsExternalKeyboard", false)) {
                        etEditTextInfo.setText("");
                    }
                }
            }
        });

        // The clear icon empties the box, which the empty-text check in afterTextChanged then
        // ignores.
        ivEditTextInfoClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etEditTextInfo.setText("");
            }
        });

    }

    /**
     * Handles only RESULT_OK. Request 10 is the bottom menu. Any other result is routed by its
     * ControlId extra: a scan result, an edited row, or a department or picker lookup. Only the
     * clear and edit paths reach the refresh and total at the end.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 10)
            {
                if (data == null) {
                    return;
                }
                int position = data.getIntExtra("RESULT_ITEM_ID", -1);
                // An index outside Fun_Items, or -1 when the extra is missing, is ignored.
                if (position < 0 || position >= Fun_Items.length) {
                    return;
                }
                switch (position) {
                    //清空明细
                    case 1:
                        //清空
                        list =new ArrayList<>();
                        // Scanned packing-list numbers are cleared along with the rows, so those
                        // bills can be loaded again. The `break` falls through to the refresh and
                        // SumQty below.
                        listZXD.clear();
                        break;
                    //设置默认仓库，仓位
                    case 0:
                        {
                            // Builds the confirmation text from the cached default warehouse. The
                            // rows are only changed once the dialog with request code btn_Option
                            // is confirmed, which is why this case returns before the refresh.
                            String sStockId_FName= BillViewHelper.concatStrings4(AppConfig.getString("UserStockFNumber"), "(", AppConfig.getString("UserStockFName"), ")");
                            // When the cached FIsOpenLocation flag is "1", the default location is
                            // added to the text.
                            if(AppConfig.getString("FIsOpenLocation").equals("1"))
                            {
                                sStockId_FName= BillViewHelper.appendLookupValues("UserStockLocFNumber", BillViewHelper.newBuilderConcat(sStockId_FName, "仓位为"), "(", "UserStockLocFName", ")");
                            }

                            //弹出确认对话框
                            AlertDialog cd=new AlertDialog(context, "提示", BillViewHelper.concatStrings3("你确认要把全部的仓库更改为",sStockId_FName, "？"), true, R.id.btn_Option, this);
                            cd.show();
                        }
                        return;
                }
            }
            else
            {
                //从修改界面返回
                Bundle bundle = data.getExtras();
                // Results other than the menu are expected to carry a ControlId extra, which
                // selects the branch below.
                String sControlId = bundle.getString("ControlId");
                if (sControlId.equals("SearchWord")) {
                    //从扫描返回
                    String sScanResult = bundle.getString("result");
                    // Writing the scan into the box runs the same barcode parsing as typing it.
                    etEditTextInfo.setText(sScanResult);
                    return;
                } else if (sControlId.equals("EditmodelEntry")) {
                    //将数据写入list中
                    SPReturnMtrlEntry modelEntry = (SPReturnMtrlEntry) bundle.getSerializable("modelEntry");
                    // Replaces the row with the same FGuidID. If none matches, the list is left
                    // unchanged but is still refreshed below.
                    for (int i = 0; i <= list.size() - 1; i++) {
                        if (list.get(i).getFGuidID().equals(modelEntry.getFGuidID())) {
                            list.set(i, modelEntry);
                            break;
                        }
                    }
                }
                else {
                    //从基础资料返回

                    if(BaseDataListActivity.ControlId.equals("tvFDeptId")) {
                        // The selection is read from static fields of BaseDataListActivity, and a
                        // null selection leaves the header unchanged.
                        if (BaseDataListActivity.SelectBaseData == null) {
                            return;
                        }
                        //车间
                        model.setFDeptId((int) BaseDataListActivity.SelectBaseData.getFID());
                        model.setFDeptId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                        model.setFDeptId_FName(BaseDataListActivity.SelectBaseData.getFName());

                        // The label uses the same "number-name" format as initData's restored
                        // value.
                        tvFDeptId.setText(model.getFDeptId_FNumber() + "-" + model.getFDeptId_FName());

                        //写入缓存
                        AppConfig.put("SPReturnMtrl_FDeptId", Long.valueOf(model.getFDeptId()));
                        // Cached under the same keys that initData reads, so the choice comes back
                        // on the next visit under the same organisation.
                        AppConfig.put("SPReturnMtrl_FDeptId_FNumber",model.getFDeptId_FNumber());
                        AppConfig.put("SPReturnMtrl_FDeptId_FName",model.getFDeptId_FName());
                    }
                    else if(BaseDataListActivity.ControlId.equals("tvFPickerId"))
                    {
                        if (BaseDataListActivity.SelectBaseData == null) {
                            return;
                        }
                        //领料人员
                        model.setFPickerId((int) BaseDataListActivity.SelectBaseData.getFID());
                        model.setFPickerId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                        model.setFPickerId_FName(BaseDataListActivity.SelectBaseData.getFName());

                        tvFPickerId.setText(model.getFPickerId_FNumber() + "-" + model.getFPickerId_FName());

                        //写入缓存
                        AppConfig.put("SPReturnMtrl_FPickerId", Long.valueOf(model.getFPickerId()));
                        AppConfig.put("SPReturnMtrl_FPickerId_FNumber",model.getFPickerId_FNumber());
                        AppConfig.put("SPReturnMtrl_FPickerId_FName",model.getFPickerId_FName());
                    }

                    // Lookups change only the header, so the row refresh is skipped.
                    return;
                }
            }
            // Reached after the clear and edit paths: rebinds the adapter to `list` and recomputes
            // the total.
            adapter.refresh(list);
            SumQty();
        }
    }

    /**
     * Order matters: initView binds the views that initData writes to, and initEvent attaches
     * listeners to those same views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sp_returnmtrl_bill_list, this);

        initView();
        initData();
        initEvent();
        onRefresh();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Only shows the progress dialog. The rows come from the thread started in initData, which
     * dismisses it.
     */
    @Override
    public void getListAsync(int page) {
        showProgressDialog(R.string.loading);
    }

    /**
     * Supplies the adapter factory. Row buttons are dispatched by view id: print acts at once,
     * edit opens the edit screen with request 2, and copy and delete ask first, using the button
     * id as the request code.
     */
    @Override
    public void setList(List<SPReturnMtrlEntry> list_) {
        setList(new AdapterProvider<SpReturnMtrlCardAdapter>() {

            @Override
            public SpReturnMtrlCardAdapter createAdapter() {
                SpReturnMtrlCardAdapter newAdapter = new SpReturnMtrlCardAdapter(context);
                newAdapter.onViewClickListener = new BaseView.OnViewClickListener() {

                    @Override
                    public void onViewClick(BaseView model, View v) {
                        // Saved before the switch so that the later dialog answer knows which row
                        // to copy or delete.
                        EditmodelEntry = (SPReturnMtrlEntry) model.data;

                        AlertDialog cd;
                        switch (v.getId())
                        {
                            case R.id.btn_print:
                                // printBillLabel returning false shows a toast saying the device
                                // cannot print.
                                if(!LabelPrinter.printBillLabel(EditmodelEntry)) {
                                    showShortToast("打印失败:该设备不支持打印！");
                                }
                                return;
                            case R.id.btn_copy:
                                cd=new AlertDialog(context, "提示", "你确认要复制当前行吗？", true, R.id.btn_copy, SPReturnMtrlBillListActivity.this);
                                cd.show();
                                return;
                            case R.id.btn_edit:
                                //修改
                                CommonBillEditOptions options= BillViewHelper.newEditOptions("应收数量","实收数量").commonBillEditType(CommonBillEditType.InStock).build();
                                toActivity(CommonBillEditActivity.createIntent(context,EditmodelEntry,options), 2);
                                return;

                            case R.id.btn_delete:
                                cd=new AlertDialog(context, "提示", "你确认要删除当前行吗？", true, R.id.btn_delete, SPReturnMtrlBillListActivity.this);
                                cd.show();
                                return;

                        }

                    }

                };
                return newAdapter;
            }

            @Override
            public void refreshAdapter() {
                adapter.refresh(list_);
            }
        });

        // The total is recomputed every time the adapter is set up.
        SumQty();

    }

    /**
     * Leaving asks first with request code 4. Only a positive answer returns RESULT_OK and closes
     * the screen.
     */
    @Override
    public void onReturnClick(View v) {
        AlertDialog cd=new AlertDialog(context, "提示", "你确认不提交直接退出？", true, 4, this);
        cd.show();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode)
        {
            // Back is consumed and asks the same exit question as the return button.
            case KeyEvent.KEYCODE_BACK:
                AlertDialog cd=new AlertDialog(context, "提示", "你确认不提交直接退出？", true, 4, this);
                cd.show();
                return true;
            default:
                return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public void onDragBottom(boolean rightToLeft) {
    }
    /**
     * Returning true consumes the long press, so no further action follows.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                   long id) {
        return true;
    }


    public static Intent createIntent(Context context) {
        return new Intent(context, SPReturnMtrlBillListActivity.class);
    }

    /**
     * Each map entry is added as a string extra on the intent from
     * BillViewHelper.newIntentWithString.
     */
    public static Intent createIntent(Context context, Map<String, String> map) {
        Intent intent =  BillViewHelper.newIntentWithString(context,SPReturnMtrlBillListActivity.class,TAG,TAG);

        // 添加传入的Map对象到intent
        for (Map.Entry<String, String> entry : map.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }

        return intent;
    }


    //加载装箱单
    public void LoadZXD(String FBillNo) {

        // Loads a packing list by bill number on a worker thread. On the UI thread it rejects a
        // bill already in listZXD or one with no entries. If `list` is empty it seeds a row, then
        // merges the entries. The bill number is recorded only if the merge succeeds.
        showProgressDialog("正在加载装箱单信息...");
        runThread("initData", new Runnable() {
            @Override
            public void run() {

                PackingListTasks.loadPackingEntriesByBillNo(FBillNo, 0, new HttpResponseListener() {
                    @Override
                    public void onHttpResponse(int requestCode, String json, Exception e) {
                        dismissProgressDialog();

                        // An empty response shows a network error and clears the box on the UI
                        // thread so the next scan starts fresh.
                        if (json == null || json.equals("")) {
                            showShortToast(R.string.net_error);
                            runUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    etEditTextInfo.setText("");
                                }
                            });
                            return;
                        }

                        final List<PackingEntry> listPackingEntry = AppUtils.parseJsonArray(json, PackingEntry.class);


                        runUiThread(new Runnable() {
                            @Override
                            public void run() {



                                etEditTextInfo.setText("");
                                // The repeat check runs after the request, so a bill scanned twice
                                // is still fetched before the error dialog (code 165, which
                                // onDialogButtonClick does not act on) is shown.
                                for (int i = 0; i <= listZXD.size() - 1; i++) {
                                    if (listZXD.get(i).equals(FBillNo)) {


                                        new AlertDialog(getActivity(), "错误提示", BillViewHelper.appendTwoStrings(BillViewHelper.newBuilderFrom("装箱单"), FBillNo, "重复扫描！"), false, 165, SPReturnMtrlBillListActivity.this).show();


                                        return;
                                    }
                                }

                                // A null or empty result shows an error dialog and adds nothing to
                                // the rows.
                                if (listPackingEntry == null || listPackingEntry.size() == 0) {

                                        new AlertDialog(getActivity(), "错误提示", BillViewHelper.newBuilderFrom("没有找到装箱单")
                                                .append(FBillNo).toString(), false, 165, SPReturnMtrlBillListActivity.this).show();



                                    return;

                                }

                                //将装箱单 添加到list中
                                if (list.size()==0 )
                                {
                                    //从每个单据中取出第一个物料的仓库仓位
                                    if(listPackingEntry.size()>0)
                                    {
                                        // With no rows yet, a zero-quantity row is built from the
                                        // first packing entry. It copies the material, auxiliary
                                        // property, lot, dates, MTO number, warehouse and
                                        // location, and gets a random FGuidID for later lookup.
                                        PackingEntry packingEntry = listPackingEntry.get(0);
                                        SPReturnMtrlEntry bpe = new SPReturnMtrlEntry();
                                        bpe.setFGuidID(UUID.randomUUID().toString());
                                        bpe.setFAllMustQty(0d);
                                        bpe.setFMustQty(0d);
                                        bpe.setFQty(0d);

                                        bpe.setFMaterialId(packingEntry.getFMaterialId());
                                        bpe.setFMaterialId_FNumber(packingEntry.getFMaterialId_FNumber());
                                        bpe.setFMaterialId_FName(packingEntry.getFMaterialId_FName());
                                        bpe.setFAuxPropId(packingEntry.getFAuxPropId());
                                        bpe.setFAuxPropId_FNumber(packingEntry.getFAuxPropId_FNumber());
                                        bpe.setFAuxPropId_FName(packingEntry.getFAuxPropId_FName());

                                        bpe.setFLot_Text(packingEntry.getFLot_Text());
                                        bpe.setFProduceDate(packingEntry.getFProduceDate());
                                        bpe.setFExpiryDate(packingEntry.getFExpiryDate());

                                        bpe.setFMtoNo(packingEntry.getFMtoNo());
                                        bpe.setFStockId(packingEntry.getFStockId());
                                        bpe.setFStockId_FNumber(packingEntry.getFStockId_FNumber());
                                        bpe.setFStockId_FName(packingEntry.getFStockId_FName());
                                        bpe.setFStockLocId(packingEntry.getFStockLocId());
                                        bpe.setFStockLocId_FNumber(packingEntry.getFStockLocId_FNumber());
                                        bpe.setFStockLocId_FName(packingEntry.getFStockLocId_FName());

                                        list.add(bpe);
                                    }

                                }

                                SnCheckingBillEntryMerger merger = new SnCheckingBillEntryMerger<>();
                                // Only a successful merge records the bill number. A failed merge
                                // leaves listZXD unchanged, so the same bill can be scanned again.
                                if (merger.mergeBillEntries(SPReturnMtrlBillListActivity.this, list, listPackingEntry, false, true)) {
                                    listZXD.add(FBillNo);
                                    //集合数据更新，需要重新设置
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


    //判断当前扫描的条码，是否重复
    private void CompareBarCode(BarCodeSetting modelSetting)
    {

        // When setTextAndMatchMaterial returns true, the beep plays and nothing is merged.
        // Otherwise the barcode is wrapped as one BillEntryModel. If there are no rows yet, a row
        // is seeded first, then merged. A failed merge also beeps.
        BarCodeSetting barCodeSetting = modelSetting;

        //判断条码和当前的物料设置是否一致，如果一致直接退出

        if(BillViewHelper.setTextAndMatchMaterial(etEditTextInfo, "", barCodeSetting, ""))
        {
            //播放声音，退出
            AppUtils.playSound(this, R.raw.didi);
            return;
        }


        SnCheckingBillEntryMerger merger = new SnCheckingBillEntryMerger<>();
        List<BillEntryModel> modelList = new ArrayList<>();
        // The merger takes a list, so the single barcode entry is wrapped in a one-item list.
        modelList.add(merger.createEntryFromBarCode(modelSetting));

        if(list.size()==0)
        {
            SPReturnMtrlEntry bpe =new SPReturnMtrlEntry();

            // The random GUID is how edit, copy and delete find this row later.
            bpe.setFGuidID(UUID.randomUUID().toString());
            //条码明细应收数量，实收数量
            bpe.setFAllMustQty(0d);
            bpe.setFMustQty(0d);
            bpe.setFQty(0d);

            bpe.setFMaterialId(modelSetting.getFMaterialId());
            bpe.setFMaterialId_FNumber(modelSetting.getFMaterialId_FNumber());
            bpe.setFMaterialId_FName(modelSetting.getFMaterialId_FName());
            bpe.setFUnitId(modelSetting.getFUnitId());
            bpe.setFUnitId_FNumber(modelSetting.getFUnitId_FNumber());
            bpe.setFUnitId_FName(modelSetting.getFUnitId_FName());
            bpe.setFExpUnit(modelSetting.getFExpUnit());
            bpe.setFExpPeriod(modelSetting.getFExpPeriod());

            bpe.setFIsAuxProp(modelSetting.getFIsAuxProp());
            bpe.setFAuxPropId(modelSetting.getFAuxPropId());
            bpe.setFAuxPropId_FNumber(modelSetting.getFAuxPropId_FNumber());
            bpe.setFAuxPropId_FName(modelSetting.getFAuxPropId_FName());

            bpe.setFIsSNManage(modelSetting.getFIsSNManage());

            bpe.setFLot_Text(modelSetting.getFLot_Text());
            bpe.setFIsBatchManage(modelSetting.getFIsBatchManage());

            bpe.setFProduceDate(modelSetting.getFProduceDate());
            bpe.setFExpiryDate(modelSetting.getFExpiryDate());

            bpe.setFIsKFPeriod(modelSetting.getFIsKFPeriod());
            bpe.setFMtoNo(modelSetting.getFMtoNo());

            bpe.setFStockId(modelSetting.getFStockId());
            bpe.setFStockId_FNumber(modelSetting.getFStockId_FNumber());
            bpe.setFStockId_FName(modelSetting.getFStockId_FName());
            bpe.setFStockLocId(modelSetting.getFStockLocId());
            bpe.setFStockLocId_FNumber(modelSetting.getFStockLocId_FNumber());
            bpe.setFStockLocId_FName(modelSetting.getFStockLocId_FName());

            // These two lines override the values copied above: an empty lot text means no batch
            // management, and an empty produce date turns FIsKFPeriod off. For example, lot ""
            // gives FIsBatchManage false whatever the barcode said.
            bpe.setFIsBatchManage(bpe.getFLot_Text().equals("")?false:true);
            bpe.setFIsKFPeriod(bpe.getFProduceDate().equals("")?false:true);

            // Defaults for a seeded row: return type "1" with the name 良品退料, and an empty return
            // reason with id 0.
            bpe.setFReturnType("1");
            bpe.setFReturnType_FName("良品退料");

            bpe.setFReturnReason(0);
            bpe.setFReturnReason_FNumber("");
            bpe.setFReturnReason_FName("");


            list.add(bpe);

        }

        // On success the view and total are refreshed. On failure the beep plays and the rows are
        // left to the merger.
        if(merger.mergeBillEntries(this, list, modelList, false, true))
        {
            adapter.refresh(list);
            SumQty();

        }
        else
        {
            //播放声音，退出
            AppUtils.playSound(this, R.raw.didi);
            return;
        }
    }

    //计算合计数量
    public  void SumQty()
    {

        // Does nothing when `list` is null.
        if (list == null) {
            return;
        }
        // Sums each row's quantity string with BigDecimal, so decimals add exactly; for example
        // "1.5" plus "2.25" gives 3.75. Each string must parse as a decimal, or the BigDecimal
        // constructor throws.
        BigDecimal decimal=new BigDecimal(0);
        for (int i = 0; i <= list.size() - 1; i++) {
            decimal=decimal.add(new BigDecimal(BillViewHelper.qtyString(list.get(i))));
        }
        BillViewHelper.setConcatText("数量合计:",decimal,tvSumDesc);

    }


    /**
     * Any negative answer only clears the input box. Positive answers are dispatched by request
     * code. Codes not handled below, such as 165 from error dialogs, do nothing.
     */
    @Override
    public void onDialogButtonClick(int requestCode, boolean isPositive) {

        if (!isPositive) {
            etEditTextInfo.setText("");
            return;
        }
        // Exit: returns RESULT_OK with ControlId "EditBill" and closes. A successful submit uses
        // the same code, so confirming its message also leaves the screen.
        if (4 == requestCode) {
            Intent intent = BillViewHelper.emptyIntentFrom(this);
            Bundle bundle = new Bundle();
            bundle.putString("ControlId", "EditBill");
            intent.putExtras(bundle);
            getActivity().setResult(RESULT_OK, intent);
            onBackPressed();
        } else if (R.id.btn_Option == requestCode) {

            //判断默认仓库
            if (AppConfig.getLong("UserStockFId") == null || AppConfig.getLong("UserStockFId")
                    .longValue() == 0) {
                // Without a cached default warehouse id the rows are left unchanged.
                showShortToast(R.string.not_default_stock_error);
                return;
            }

            for (int i = 0; i <= list.size() - 1; i++) {
                //更改仓库，但需要判断是否启用仓位
                Long userStockFId= AppConfig.getLong("UserStockFId");
                list.get(i).setFStockId(userStockFId);
                list.get(i).setFStockId_FNumber(AppConfig.getString("UserStockFNumber"));
                // The helper's boolean result becomes the row's location flag, and that flag
                // decides which branch below runs.
                list.get(i).setFIsOpenLocation(BillViewHelper.setStockIdNameAndMatch("UserStockFName", list.get(i), "FIsOpenLocation","1"));

                if (list.get(i).getFIsOpenLocation())
                {
                    BillViewHelper.setStockLocIdFromText("UserStockLocFId", list.get(i));
                    list.get(i).setFStockLocId_FNumber(AppConfig.getString("UserStockLocFNumber"));
                    list.get(i).setFStockLocId_FName(AppConfig.getString("UserStockLocFName"));
                }else
                {
                    // When locations are off, the location is reset to id 0 with an empty number
                    // and name.
                    list.get(i).setFStockLocId(0);
                    list.get(i).setFStockLocId_FNumber("");
                    list.get(i).setFStockLocId_FName("");
                }
            }
            adapter.refresh(list);
        } else if (20 == requestCode) {

            //更改仓库，仓位
            for (int i = 0; i <= list.size() - 1; i++) {

                // Copies the warehouse from the last stock barcode into each row. A positive
                // location id also sets the location and turns the location flag on; otherwise
                // both are cleared.
                list.get(i).setFStockId(modelStockSetting.getFStockId());
                list.get(i).setFStockId_FNumber(modelStockSetting.getFStockId_FNumber());
                list.get(i).setFStockId_FName(modelStockSetting.getFStockId_FName());

                if (modelStockSetting.getFStockLocId() > 0)
                {
                    list.get(i).setFStockLocId(modelStockSetting.getFStockLocId());
                    list.get(i).setFStockLocId_FNumber(modelStockSetting.getFStockLocId_FNumber());
                    list.get(i).setFStockLocId_FName(modelStockSetting.getFStockLocId_FName());
                    list.get(i).setFIsOpenLocation(true);
                }else
                {
                    list.get(i).setFStockLocId(0);
                    list.get(i).setFStockLocId_FNumber("");
                    list.get(i).setFStockLocId_FName("");
                    list.get(i).setFIsOpenLocation(false);
                }
            }
            adapter.refresh(list);
            // Clearing the box after the change leaves it empty for the next scan.
            etEditTextInfo.setText("");
        }
        else if (R.id.btn_submit == requestCode)
        {
            //提交单据
            SubmitBill();
        }
        else if (R.id.btn_delete == requestCode)
        {
            //删除当前行
            for(int i=0;i<=list.size()-1;i++)
            {
                // Removes the first row whose FGuidID matches the saved row. If none matches,
                // nothing is removed.
                if(list.get(i).getFGuidID().equals(EditmodelEntry.getFGuidID()))
                {
                    list.remove(i);
                    break;
                }
            }

            adapter.refresh(list);
            SumQty();

        }
        else if (R.id.btn_copy == requestCode)
        {

            //复制当前行
            int iIndex=0;
            // If no row matches, iIndex stays 0 and the copy goes in at position 1. For rows A, B,
            // C, copying B finds index 1 and inserts the copy at 2.
            for(int i=0;i<=list.size()-1;i++)
            {
                if(list.get(i).getFGuidID().equals(EditmodelEntry.getFGuidID()))
                {
                    iIndex=i;
                    break;
                }
            }

            //复制对象。
            SPReturnMtrlEntry bpeNew=AppUtils.copyEntryAsNewRow(EditmodelEntry);
            // copyEntryAsNewRow builds the new row from EditmodelEntry, and it is placed right
            // after the source row.
            list.add(iIndex+1, bpeNew);


            adapter.refresh(list);
            SumQty();
        }



    }

    //提交单据
    public void SubmitBill() {
     //判断相关的关键信息
        //判断所有明细的（出库数量>0，仓库不为空



        //判断生产部门，表头是否为空
        List<SPReturnMtrlEntry> listSubmit = new ArrayList<>();

        //判断生产部门
        String sFDeptId_FNumber="";
        // A null department number is treated as empty, and either case stops the submit with a
        // toast.
        if(model.getFDeptId_FNumber()!=null)
        {
            sFDeptId_FNumber=model.getFDeptId_FNumber();
        }
        if(sFDeptId_FNumber.equals(""))
        {
            showShortToast("生产车间不能为空");
            return;
        }
        model.setFDeptId_FNumber(sFDeptId_FNumber);

        // Rows with zero or negative quantity are skipped. A row with a positive quantity and an
        // empty warehouse number stops the whole submit. For example, with quantities 0, 5
        // (warehouse set) and 3 (no warehouse), the first is skipped, the second is collected, and
        // the third aborts.
        for (int j = 0; j <= list.size() - 1; j++) {
            if (list.get(j).getFQty() > 0 && list.get(j).getFStockId_FNumber().equals("")) {
                StringBuilder builder = BillViewHelper.newBuilderFrom("物料(");
                BillViewHelper.showMaterialNameToast(list.get(j), builder, ")的仓库不能为空", this);
                return;
            }else if(list.get(j).getFQty() >0 && !list.get(j).getFStockId_FNumber().equals(""))
            {
                listSubmit.add(list.get(j));
            }
        }

        // Nothing is sent when no row passed the filter.
        if (listSubmit.size() == 0) {
            showShortToast( "没有物料可以保存!") ;
            return;
        }

        //将备注复制到属性中
        model.setFDescription(etFNote.getText().toString());

        // Header and rows are turned into JSON on the UI thread, so the worker sends the state as
        // it was at this moment.
        showProgressDialog(R.string.sumbiting);
        final String modelSubmitJson = AppUtils.toJsonString(model);
        final String modelEntrySubmitJson = AppUtils.toJsonString(listSubmit);

        //用新的线程进行保存
        runThread("initData", new Runnable() {
            @Override
            public void run() {
                // Request code 0. The response is handled in the callback below.
                ReturnMtrlLauncher.submitReturnMtrl(modelSubmitJson, modelEntrySubmitJson, 0, new HttpResponseListener() {
                    @Override
                    public void onHttpResponse(int requestCode, final String json, Exception e) {
                        dismissProgressDialog();

                        // An empty response shows a network error and leaves the rows in place for
                        // another try.
                        if (json == null || json.equals("")) {
                            showShortToast(R.string.net_error);
                            return;
                        }
                        final WebServiceOptResult optResult = AppUtils.parseJsonObject(json, WebServiceOptResult.class);


                        runUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialog cd=null;
                                // Success uses code 4, so confirming the message leaves the screen
                                // as if exiting. Failure uses 165, which onDialogButtonClick does
                                // not handle, so the user stays on the bill.
                                if (optResult.getSuccess())
                                cd = new AlertDialog(getActivity(), "提示",  optResult.getResult(), false, 4, SPReturnMtrlBillListActivity.this);
                                else cd=new AlertDialog(getActivity(), "错误提示",  optResult.getResult(), false, 165, SPReturnMtrlBillListActivity.this);
                                cd.show();
                            }
                        });
                    }
                });
            }
        });
    }

}
