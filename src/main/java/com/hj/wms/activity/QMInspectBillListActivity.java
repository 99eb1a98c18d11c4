/*
 * Shows the entries of one quality-inspection bill, lets the user edit, copy, delete or print
 * rows, and submits the bill. The header bill arrives as the serializable extra "model", and
 * initData fetches its entries on a worker thread before handing them to the list on the UI
 * thread. Each row button first stores the tapped row in EditmodelEntry. Edit then opens the edit
 * screen with request code 2, while delete and copy open a confirm dialog whose request code is
 * the button id. onDialogButtonClick and onActivityResult apply the change to list, refresh the
 * adapter and call SumQty. A confirmed exit and a successful submit both arrive as request code 4,
 * which returns RESULT_OK with ControlId "EditBill".
 */
package com.hj.wms.activity;

import zuo.biao.library.ui.AlertDialog;
import zuo.biao.library.base.BaseListActivity;
import zuo.biao.library.base.BaseView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.bill.helper.BillViewHelper;
import app.json.AppUtils;
import app.adapter.QMInspectItemHolderAdapter;
import app.task.InspectDictionary;
import app.barcode.LabelPrinter;

import com.hj.wms.R;
import com.hj.wms.model.BarCodeSetting;
import com.hj.wms.model.CommonBillEditOptions;
import com.hj.wms.model.CommonBillEditType;
import com.hj.wms.model.QMInspect;
import com.hj.wms.model.QMInspectEntry;
import com.hj.wms.model.WebServiceOptResult;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.callback.AdapterProvider;
import app.callback.DragListener;
import app.callback.HttpResponseListener;

//质检单明细列表
public class QMInspectBillListActivity extends  BaseListActivity<QMInspectEntry, ListView, QMInspectItemHolderAdapter> implements
        DragListener, AlertDialog.OnDialogButtonClickListener {
    /**
     * Menu order matters: onActivityResult acts on the chosen index, and only index 1 (clear
     * entries) has an effect.
     */
    public static final String[] Fun_Items = new String[]{"打印箱号","清空明细","删除单据"};
    public static int DeleBill_Req = 10012;
    /**
     * Header bill read from the intent in initData; SubmitBill serializes it as the header JSON
     * next to the filtered entries.
     */
    public QMInspect model = null;  //关联主表
    public int  range = 0;
    public BarCodeSetting modelStockSetting;//条码设置
    public TextView tvSumDesc;
    /**
     * Set on every row-button tap before its dialog or edit screen opens, so onDialogButtonClick
     * can find the same row by FGuidID once the user confirms.
     */
    public QMInspectEntry EditmodelEntry = null; //现在编辑的明细对象

    public List<String> listZXD = new ArrayList<String>();

    public static Intent createIntent(Context context) {
        return new Intent(context, QMInspectBillListActivity.class);
    }

    /**
     * Stores the header under key "model", the same key initData reads back.
     */
    public static Intent createIntent(Context context, QMInspect modqminspect) {
        return BillViewHelper.newIntentWithSerializable(context,QMInspectBillListActivity.class, "model", modqminspect);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout is set before initView so that findViewById in initView can find tvSumDesc.
        setContentView(R.layout.activity_qminspect_bill_list, this);
        initView();
        initData();
        initEvent();
        onRefresh();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void initData() {
        super.initData();
        intent = getIntent();
        // Without the extra, model stays null, the title is not changed and no entries are
        // fetched.
        if (intent.getSerializableExtra("model") != null) {
            model = (QMInspect) intent.getSerializableExtra("model");
            tvBaseTitle.setText(BillViewHelper.newBuilderFrom("编辑").append(model.getFBillNo()).toString());

            runThread("initData", new Runnable() {
                @Override
                public void run() {
                    // The bill id is turned into a string by concatenation and sent as the query
                    // key.
                    InspectDictionary.fetchBillEntries("" + model.getFID(), 0, new HttpResponseListener() {
                        @Override
                        public void onHttpResponse(int requestCode, String json, Exception error) {
                            if (error != null || json == null || json.equals("")) {
                                showShortToast(R.string.net_error);
                            }
                            final List<QMInspectEntry> list = AppUtils.parseJsonArray(json, QMInspectEntry.class) ;
                            // The list may only be touched on the UI thread, so the parsed entries
                            // are handed over here and loaded as page 1.
                            runUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Closes the loading dialog that getListAsync opened.
                                    dismissProgressDialog();
                                    onLoadSucceed(1,list);
                                }
                            });
                        }
                    });
                }
            });
        }
    }


    @Override
    public void getListAsync(int pageNumber) {
        // Only shows the loading dialog; the entries themselves are fetched in initData, whose
        // callback dismisses it.
        showProgressDialog(R.string.loading);

    }

    @Override
    public void initView() {
        super.initView();
        tvSumDesc = (TextView) findViewById(R.id.tvSumDesc);
    }

    @Override
    public void initEvent() {
        lvBaseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        //单据更多-操作
        findViewById(R.id.btn_Option).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 10 routes the chosen menu item back into the first branch of
                // onActivityResult.
                BillViewHelper.showBottomMenu(context, Fun_Items, "INTENT_TITLE", "功能选项", QMInspectBillListActivity.this, 10, false);
            }
        });

        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The button id doubles as the dialog request code, which onDialogButtonClick
                // matches in order to call SubmitBill.
                AlertDialog dialog = new AlertDialog(context, "提示", "你确认要提交表单吗？", true, R.id.btn_submit, QMInspectBillListActivity.this);
                dialog.show();
            }
        });

    }
    @Override
    public void onDragBottom(boolean hasMoreItems) {

    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK change nothing.
        if (resultCode == RESULT_OK) {
            //单据更多操作
            if(requestCode == 10){
                if(data==null) return;
                int selIndex = data.getIntExtra("RESULT_ITEM_ID", -1);
                //只处理"清空明细"
                if(selIndex<0 || selIndex>= Fun_Items.length || selIndex!=1) return;
                // Clearing swaps in a fresh empty list, so the shared refresh and SumQty below
                // show no rows and zero totals; choosing index 0 or 2 returned above without a
                // refresh.
                list = new ArrayList<QMInspectEntry>();
            }
            else {
                // Results from the edit screen (request 2) arrive here with a ControlId extra
                // naming what was edited.
                Bundle  b = data.getExtras();
                String ControlId = b.getString("ControlId");
                if (ControlId.equals("SearchWord")) {
                    b.getString("result");
                }

                if (ControlId.equals("OutSearchWord")) {
                    b.getString("result");
                    return;
                }
                // Only an edited entry changes the list; any other ControlId returns without
                // refreshing.
                if(ControlId.equals("EditmodelEntry") == false) { return; }

                //修改明细界面
                QMInspectEntry  modelEntry  = (QMInspectEntry)b.getSerializable("modelEntry");

                // Rows are matched by FGuidID, not by position, so the edited entry that came back
                // replaces the original in place; if no row matches, the list is left as it was.
                for(int i=0;i<=list.size()-1;i++){
                    if(list.get(i).getFGuidID().equals(modelEntry.getFGuidID())){
                        list.set(i,modelEntry);
                        break;
                    }
                }

            }

            //刷新界面
            adapter.refresh(list);
            // Reached from both branches, so the totals always follow the rows just refreshed.
            SumQty();

        }
    }
    //控件回调赋值
    @Override
    public void setList(List<QMInspectEntry> list) {
        // Inside the provider, refreshAdapter passes the list given to this method, because the
        // parameter hides the field; SumQty below reads the field.
        setList(new AdapterProvider<QMInspectItemHolderAdapter>() {
            @Override
            public QMInspectItemHolderAdapter createAdapter() {
                final QMInspectItemHolderAdapter adapter = new QMInspectItemHolderAdapter(context);

                //定义一个监听器item对象 获取按钮
                adapter.onViewClickListener = new BaseView.OnViewClickListener() {
                    @Override
                    public void onViewClick(BaseView item, View v) {

                        // The row is remembered before any dialog, since the dialog answers later
                        // with only a request code.
                        EditmodelEntry = (QMInspectEntry)item.data;
                        AlertDialog dialog = null;

                        switch (v.getId()) {
                            case R.id.btn_delete:
                                // Delete and copy only ask here; the change itself happens in
                                // onDialogButtonClick under the same button id.
                                dialog = new AlertDialog(context, "提示", "你确认要删除当前行吗？", true, R.id.btn_delete, QMInspectBillListActivity.this);
                                break;
                            case R.id.btn_edit:
                                // Edit opens no dialog; it starts the edit screen with request
                                // code 2, whose result is handled in the else branch of
                                // onActivityResult.
                                CommonBillEditOptions options = BillViewHelper.newEditOptions("", "").commonBillEditType(CommonBillEditType.OutStock).build();
                                toActivity(QMInspectBillEditActivity.createIntent(context, EditmodelEntry, options), 2);
                                break;
                            case R.id.btn_copy:
                                dialog = new AlertDialog(context, "提示", "你确认要复制当前行吗？", true, R.id.btn_copy, QMInspectBillListActivity.this);
                                break;
                            case R.id.btn_print:
                                // Printing runs at once without confirmation; a false return only
                                // shows a toast.
                                if (!LabelPrinter.printBillLabel(EditmodelEntry)){
                                    showShortToast("打印失败:该设备不支持打印！");
                                }
                                break;
                        }
                        // dialog stays null for edit and print, so nothing more is shown for them.
                        if (dialog != null)
                            dialog.show();
                    }
                };
                return adapter;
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
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The back key is consumed by returning true and becomes a confirm dialog with
                // request code 4, the code onDialogButtonClick treats as exit.
                new AlertDialog(context, "提示", "你确认不提交直接退出？", true, 4, this).show();
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }
    //点返回键
    @Override
    public void onReturnClick(View v) {
        // Same confirm-exit path as the back key.
        new AlertDialog(context, "提示", "你确认不提交直接退出？", true, 4, this).show();
        return;
    }
    //汇总检验数量与不合格数量
    public void SumQty() {
        // list is null until entries are loaded, so the totals label is not touched before then.
        if(list == null) return;
        BigDecimal unqualifiedSum =new BigDecimal(0);
        BigDecimal inspectSum =new BigDecimal(0);
        for(int i=0;i<=list.size()-1;i++){
            // Each double goes through its decimal string so the sum carries no binary rounding:
            // 0.1 and 0.2 add to 0.3 rather than 0.30000000000000004.
            unqualifiedSum= unqualifiedSum.add(new BigDecimal(Double.toString(list.get(i).getFUnqualifiedQty())));
            inspectSum= inspectSum.add(new BigDecimal(Double.toString(list.get(i).getFInspectQty())));
        }
        tvSumDesc.setText("检验数量:"+inspectSum +" 不合格数量:"+unqualifiedSum);
    }
    @Override
    public void onDialogButtonClick(int requestCode, boolean isPositive) {

        // A negative answer does nothing for any request code.
        if (!isPositive){
            return;
        }
        //确认退出
        if(4==requestCode){
            // Code 4 comes from the exit prompt and from a successful submit; either way the
            // caller gets RESULT_OK with ControlId "EditBill" and the screen closes.
            Intent intent = BillViewHelper.emptyIntentFrom(this);
            Bundle bundle = new Bundle();
            bundle.putString("ControlId", "EditBill");

            intent.putExtras(bundle);
            // The result is set before onBackPressed finishes the activity, so the caller receives
            // it.
            this.getActivity().setResult(RESULT_OK, intent);

            onBackPressed();
        }
        else if(R.id.btn_submit == requestCode){//表单提交
            SubmitBill();
        }
        else if(R.id.btn_delete == requestCode || R.id.btn_copy == requestCode){
            // The loop stops at the first FGuidID match, so exactly one row is removed or copied.
            // With rows A, B, C and B tapped, delete leaves A, C, and copy inserts a new row from
            // copyEntryAsNewRow right after B, giving A, B, B', C.
            for(int i=0;i<=list.size()-1;i++){
                if(list.get(i).getFGuidID().equals(EditmodelEntry.getFGuidID())){
                    if(R.id.btn_delete == requestCode){
                        list.remove(i);
                    }else{
                        list.add(i+1, AppUtils.copyEntryAsNewRow(EditmodelEntry));
                    }
                    break;
                }
            }
            adapter.refresh(list);
            SumQty();
        }
    }

    /**
     * 提交单据
     */
    public void SubmitBill(){
        //只保留合格数量大于0的明细
        List<QMInspectEntry> listQualified = new ArrayList<QMInspectEntry>();
        // listQualified holds the same entry objects as list, not copies.
        for(int i=0;i<=list.size()-1;i++){
            // Rows whose qualified quantity is 0 or less are left out: qualified quantities 5, 0,
            // 2 send two rows.
            if(list.get(i).getFQualifiedQty()>0){
                listQualified.add(list.get(i));
            }
        }

        //判断
        if (listQualified.size() ==0){
            // With nothing to send, only a toast appears; no progress dialog is opened and no
            // request is made.
            showShortToast("没有物料可以保存!");
            return;
        }

        showProgressDialog(R.string.sumbiting);

        //主表与明细转化JSON
        final String  modelJson = AppUtils.toJsonString(model);
        // Both JSON strings are built here on the UI thread, and the worker only sends these final
        // strings.
        final String  modelEntryJson = AppUtils.toJsonString(listQualified);

        //异步提交
        runThread("initData", new Runnable() {
            @Override
            public void run() {
                InspectDictionary.submitInspect(modelJson, modelEntryJson, 0, new HttpResponseListener() {
                    @Override
                    public void onHttpResponse(int requestCode, String json, Exception error) {
                        dismissProgressDialog(); //隐藏动画
                        // An empty reply shows the network-error toast and no result dialog.
                        if (json == null || json.equals("")) { showShortToast(R.string.net_error); return; }
                        final WebServiceOptResult optResult = AppUtils.parseJsonObject(json,WebServiceOptResult.class);
                        runUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialog cdlg;
                                // The success dialog uses request code 4, so confirming it leaves
                                // the screen as a confirmed exit does; failure uses 165, which
                                // matches no branch in onDialogButtonClick, so the screen stays
                                // open.
                                if(optResult.getSuccess() == true){
                                    cdlg = new AlertDialog(QMInspectBillListActivity.this, "提示",optResult.getResult(),false, 4, QMInspectBillListActivity.this);
                                }else{
                                    cdlg = new AlertDialog(QMInspectBillListActivity.this, "错误提示",optResult.getResult(),false, 165, QMInspectBillListActivity.this);
                                }
                                cdlg.show();
                            }
                        });
                    }
                });
            }
        });
    }


}
