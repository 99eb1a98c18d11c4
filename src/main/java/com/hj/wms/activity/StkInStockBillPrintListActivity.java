/*
 * Shows the entry lines of one purchase order handed in by the calling screen and prints a label
 * for each of them. initData reads the order from the "model" extra and loads its entries on a
 * worker thread through LoadInStockEntriesTask. The HTTP callback parses the JSON reply and passes
 * the entries to onLoadSucceed on the UI thread, and setList supplies the StockInPrintItemAdapter
 * that shows them. The print button runs PrintBill over the loaded entries, and tapping a row
 * opens BDMaterialEditActivity for that entry.
 */
package com.hj.wms.activity;

import app.bill.helper.BillViewHelper;
import zuo.biao.library.base.BaseListActivity;
import zuo.biao.library.ui.AlertDialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.json.AppUtils;
import app.adapter.StockInPrintItemAdapter;
import app.barcode.LabelPrinter;
import app.task.LoadInStockEntriesTask;
import app.callback.AdapterProvider;
import app.callback.DragListener;
import app.callback.HttpResponseListener;

import com.hj.wms.R;
import com.hj.wms.model.BarCodeSetting;
import com.hj.wms.model.PurchaseOrder;
import com.hj.wms.model.PurchaseOrderEntry;

import java.util.List;

public class StkInStockBillPrintListActivity extends BaseListActivity<PurchaseOrderEntry, ListView, StockInPrintItemAdapter>
        implements DragListener, AlertDialog.OnDialogButtonClickListener {
    public BarCodeSetting modelStockSetting;

    public static Intent createIntent(Context context, PurchaseOrder model) {
        // Stores the order under the key "model", which is the key initData reads it back from.
        return BillViewHelper.newIntentWithSerializable(context, StkInStockBillPrintListActivity.class, "model", model);
    }

    //逐条打印表体标签，任一条失败即提示
    public void PrintBill() {
            Boolean IsPrint=true;
            for(int i = 0; i <= list.size()-1; i++) {
                // The print call sits before the && so that every entry is printed even after one
                // fails; with IsPrint first, short-circuiting would skip the rest. For example,
                // with three entries where the second fails, IsPrint goes true, false, false, all
                // three are attempted and the toast shows once.
                IsPrint=LabelPrinter.printBillLabel(list.get(i)) && IsPrint;
            };
            if(!IsPrint)
            {showShortToast("打印失败:该设备不支持打印！");}
    }

    public PurchaseOrder model = null;
    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void getListAsync(int page) {
        showProgressDialog(R.string.loading);
    }
    public int range = 0;

    @Override
    public void initData() {
        super.initData();
        intent = getIntent();
        //注意此处的model是父页面的序列化对象名称不是本页的模型名称！！！
        model = (PurchaseOrder) intent.getSerializableExtra("model");
        //当前页面信息初始化
        runThread("initData", new Runnable() {
            @Override
            public void run() {
                // Concatenating with an empty string turns the order id into the string form the
                // task takes.
                String fID = model.getFID() + "";
                HttpResponseListener callback = new HttpResponseListener() {
                    @Override
                    public void onHttpResponse(int httpCode, String response, Exception error) {
                        if (response == null || response.equals("")) {
                            showShortToast(R.string.net_error);
                        }
                        try {
                            // Parsing runs on the callback's thread, and only the list update is
                            // posted to the UI thread, where the progress dialog shown by
                            // getListAsync is also dismissed.
                            final List<PurchaseOrderEntry> list = AppUtils.parseJsonArray(response, PurchaseOrderEntry.class);
                            runUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgressDialog();
                                    // The parsed entries are delivered as page 1.
                                    onLoadSucceed(1, list);
                                }
                            });

                        } catch (Exception e) {
                            // A parse failure is only printed; onLoadSucceed is not reached, so
                            // the list keeps its previous content.
                            e.printStackTrace();
                        }
                    }
                };
                LoadInStockEntriesTask task = new LoadInStockEntriesTask(1, fID, callback, 0);
                task.execute();
            }
        });
    }


    @Override
    public void initEvent() {
        findViewById(R.id.btn_print).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrintBill();

            }
        });




    }

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //所在layout的xml路径
        setContentView(R.layout.activity_stk_in_stock_print_bill_list, this);
        // setContentView has to run first, because initView and initEvent look up views such as
        // btn_print in that layout.
        initView();
        initData();
        initEvent();
        // Runs once, after the views and listeners are in place.
        onRefresh();
    }

    @Override
    public void onDialogButtonClick(int which, boolean isChecked) {
    }

    @Override
    public void onDragBottom(boolean atEnd) {
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true consumes the long press, so no further handling of it takes place.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?>parent,View view,int position,long id){
        if(position>=0){
        // Opens the material edit screen for the tapped entry with request code 2;
        // onActivityResult here only forwards results to the base class.
        toActivity(BDMaterialEditActivity.createIntent(context,adapter.list.get(position)),2);}
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            //返回键
            case KeyEvent.KEYCODE_BACK:
                // The back key closes the screen and the event is consumed; other keys go to the
                // base handling.
                finish();
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onReturnClick(View v) {
        finish();
    }

    @Override
    public void setList(final List<PurchaseOrderEntry> list) {
        // The adapter is created through the provider, and refreshAdapter pushes the list given to
        // this call into it.
        setList(new AdapterProvider<StockInPrintItemAdapter>() {
            @Override
            public StockInPrintItemAdapter createAdapter() {
                //此处创建适配器
                return new StockInPrintItemAdapter(context);
            }

            @Override
            public void refreshAdapter() {
                adapter.refresh(list);
            }
        });
    }
}
