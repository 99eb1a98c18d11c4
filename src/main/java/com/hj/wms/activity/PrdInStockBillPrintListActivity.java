/*
 * Shows the entries of one production-inbound bill as cards and prints one label per entry.
 * initData starts a background request for the bill's entries by its FID. The response is parsed
 * and passed to onLoadSucceed on the UI thread, which fills the list through setList. onRefresh
 * then calls getListAsync, which only shows the progress dialog that the response later dismisses.
 * Tapping a card opens BDMaterialEditActivity for that entry.
 */
package com.hj.wms.activity;

import app.callback.AdapterProvider;
import app.callback.DragListener;
import app.callback.HttpResponseListener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.barcode.LabelPrinter;
import app.adapter.InstockEntryCardItemAdapter;
import app.bill.helper.BillViewHelper;
import app.json.AppUtils;
import app.task.PrdMoInStockTasks;

import com.hj.wms.R;
import com.hj.wms.model.BarCodeSetting;
import com.hj.wms.model.PrdInstock;
import com.hj.wms.model.PrdInstockEntry;

import java.util.List;

import zuo.biao.library.base.BaseListActivity;
import zuo.biao.library.ui.AlertDialog;

/**
 * 生产入库单-列表
 */
public class PrdInStockBillPrintListActivity extends BaseListActivity<PrdInstockEntry, ListView, InstockEntryCardItemAdapter>
        implements DragListener, AlertDialog.OnDialogButtonClickListener {


    public PrdInstock model = null;


    public BarCodeSetting modelStockSetting;

    public int range = 0;

    public static Intent createIntent(Context context, PrdInstock model) {
        // The key "model" must match the one initData reads back.
        return BillViewHelper.newIntentWithSerializable(context, PrdInStockBillPrintListActivity.class, "model", model);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prd_in_stock_bill_print_list, this);
        initView();
        initData();
        initEvent();
        onRefresh();
    }


    @Override
    public void initView() {
        super.initView();
    }

    @Override
    public void initData() {
        super.initData();
        intent = getIntent();

        model = (PrdInstock) intent.getSerializableExtra("model");

        runThread("initData", new Runnable() {
            @Override
            public void run() {
                // The bill's FID is sent as a string built by concatenation.
                PrdMoInStockTasks.loadInstockEntries(model.getFID() + "", 0, new HttpResponseListener() {
                    @Override
                    public void onHttpResponse(int requestCode, String json, Exception error) {

                        try {
                            // After a network error only a toast is shown and parsing is still
                            // attempted; a parse exception is only printed, so onLoadSucceed is
                            // not reached.
                            if (error != null) {
                                showShortToast(R.string.net_error);
                            }
                            final List<PrdInstockEntry> list = AppUtils.parseJsonArray(json, PrdInstockEntry.class);
                            runUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgressDialog();
                                    // Page index 1 is passed as the loaded page.
                                    onLoadSucceed(1, list);
                                }
                            });
                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void initEvent() {

        findViewById(R.id.btn_print).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrintBill();
            }
        });
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onReturnClick(View view) {
        finish();
    }

    @Override
    public void getListAsync(int index) {
        // This only shows the loading dialog; the data itself arrives from the request started in
        // initData.
        showProgressDialog(R.string.loading);
    }

    @Override
    public void onDialogButtonClick(int requestCode, boolean isPositive) {
    }

    @Override
    public void onDragBottom(boolean bottom) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Prints one label per loaded entry. Any failed label shows the toast. With an empty list
     * nothing prints and no toast appears.
     */
    public void PrintBill() {
        Boolean result = true;
        for (int i = 0; i <= list.size() - 1; i++) {
            // The print call comes before the && so every entry is printed even after an earlier
            // failure; the reverse order would short-circuit and skip the remaining labels.
            result = LabelPrinter.printBillLabel(list.get(i)) && result;
        }
        if (!result) {
            showShortToast("打印失败:该设备不支持打印！");
        }
    }


    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        return true;
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        if (position >= 0) {
            // Reads from the adapter's list; the request code 2 result goes only to
            // super.onActivityResult, so edits made there do not refresh this list.
            PrdInstockEntry model = adapter.list.get(position);
            Intent intent = BDMaterialEditActivity.createIntent(context, model);
            toActivity(intent, 2);
        }
    }

    @Override
    public void setList(List<PrdInstockEntry> list) {
        // The provider creates the card adapter once and afterwards only refreshes it with the new
        // list.
        setList(new AdapterProvider<InstockEntryCardItemAdapter>() {
            @Override
            public InstockEntryCardItemAdapter createAdapter() {
                return new InstockEntryCardItemAdapter(context);
            }

            @Override
            public void refreshAdapter() {
                adapter.refresh(list);
            }
        });
    }

}
