/*
 * Shows a searchable, paged list of sale orders that can be pushed to outbound stock bills. Every
 * filter source leads to onRefresh: the search IME action, the search button, a QR scan, and
 * results coming back from the bill screen. getListAsync reads the filter text after a delay and
 * runs a paged query with this activity as the callback, and parseArray turns each response into
 * SaleOrder rows. Tapping a row opens the order's bill list with request code 1. onActivityResult
 * then either takes a new search word or clears the filter.
 */
package com.hj.wms.activity;

import cn.bertsir.zbar.QrManager;
import zuo.biao.library.base.BaseHttpListActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;


import app.json.AppUtils;
import app.task.BillTasks;
import app.adapter.SaleOrderItemViewAdapter;

import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.model.SaleOrder;

import java.util.List;
import java.util.Map;

import app.callback.DragListener;
import app.callback.AdapterProvider;
import app.bill.helper.BillViewHelper;
import app.util.StringUtils;

public class SaleOrderToOutStockListActivity extends BaseHttpListActivity<SaleOrder, ListView, SaleOrderItemViewAdapter> implements DragListener {

    public static final String TAG = "SaleOrderToOutStockListActivity";

    public EditText etEditTextInfo;
    public View ivEditTextInfoClear;

    public String inputedString;

    public static Intent createIntent(Context context) {
        return BillViewHelper.newIntentWithString(context, SaleOrderToOutStockListActivity.class, TAG, TAG);
    }

    /**
     * Each map entry becomes a string extra, alongside the TAG extra that the one-argument
     * overload also sets.
     */
    public static Intent createIntent(Context context, Map<String, String> objects) {
        Intent intent = BillViewHelper.newIntentWithString(context, SaleOrderToOutStockListActivity.class, TAG, TAG);
        for (Map.Entry<String, String> entry : objects.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        return intent;
    }

    @Override
    public Activity getActivity() {

        return this;
    }

    @Override
    public void getListAsync(int page) {
        // Waits one second before querying, and reads the filter text when the delay ends, not
        // when the page was requested.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String inputedString = SaleOrderToOutStockListActivity.this.etEditTextInfo.getText().toString();
                // Passes the page and its negation to the paged query; the responses come back
                // through the base class and parseArray.
                BillTasks.runPagedQuery(inputedString, page, -page, SaleOrderToOutStockListActivity.this);
            }
        }, 1000);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Negative positions, such as non-data rows, are ignored.
        if(position<0){
            return;
        }
        Intent intent = SaleOrderToOutStockBillListActivity.createIntent(context, adapter.list.get(position));
        // Request code 1; what that screen returns is handled in onActivityResult.
        toActivity(intent, 1);
    }

    @Override
    public void initView() {
        //最先初始化父类
        super.initView();
        etEditTextInfo = (EditText) findViewById(R.id.etEditTextInfo);
        ivEditTextInfoClear = findViewById(R.id.ivEditTextInfoClear);
    }

    @Override
    public void setList(List<SaleOrder> list) {
        setList(new AdapterProvider<SaleOrderItemViewAdapter>() {
            @Override
            public SaleOrderItemViewAdapter createAdapter() {
                return new SaleOrderItemViewAdapter(context);
            }

            @Override
            public void refreshAdapter() {
                adapter.refresh(list);
            }
        });
    }

    @Override
    public void initData() {
        //最先初始化父类
        super.initData();
        tvBaseTitle.setText("销售订单下推销售出库单");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_list, this);

        initView();
        initData();
        initEvent();

        // Triggers the first load through the refresh layout instead of calling getListAsync
        // directly.
        srlBaseHttpList.autoRefresh();
    }

    @Override
    public void initEvent() {
        super.initEvent();
        findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QrManager.getInstance().startScan(SaleOrderToOutStockListActivity.this.getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult result) {
                        // The scanned text becomes the filter before the refresh, so the query
                        // searches for it.
                        SaleOrderToOutStockListActivity.this.etEditTextInfo.setText(result.getContent());
                        onRefresh();
                    }
                });
            }
        });
        etEditTextInfo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; returning false for other actions leaves
                // them to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 当按了搜索之后关闭软键盘

                    AppUtils.hideKeyboardFor(etEditTextInfo);

                    onRefresh();
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.hideKeyboardFor(etEditTextInfo);

                onRefresh();
            }
        });
        etEditTextInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                SaleOrderToOutStockListActivity.this.inputedString = StringUtils.getString(s);

                // The clear icon shows only while StringUtils reports the text as non-empty.
                if (StringUtils.isNotEmpty(SaleOrderToOutStockListActivity.this.inputedString, true) == false) {
                    SaleOrderToOutStockListActivity.this.ivEditTextInfoClear.setVisibility(View.GONE);
                }
                else {
                    SaleOrderToOutStockListActivity.this.ivEditTextInfoClear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        ivEditTextInfoClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires onTextChanged, which hides the icon, but it does not
                // reload the list.
                etEditTextInfo.setText("");
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored; otherwise ControlId decides between applying a
        // search word and clearing the filter.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        Bundle bundle = data.getExtras();
        String ControlId = bundle.getString("ControlId");
        if (ControlId.equals("SearchWord")) {
            String result = bundle.getString("result");
            etEditTextInfo.setText(result);

            onRefresh();
        }
        else if (ControlId.equals("EditBill")) {
            // After a bill edit, the filter is cleared so the refresh lists every order again.
            etEditTextInfo.setText("");

            onRefresh();
        }
    }

    /**
     * 拖拽底部监听 {@link DragListener#onDragBottom(boolean)}
     */
    @Override
    public void onDragBottom(boolean isBottom) {
        // Dragging away from the bottom closes the screen; reaching the bottom does nothing.
        if (isBottom) {

        }
        else {
            finish();
        }

    }

    @Override
    public List<SaleOrder> parseArray(String response) {
        // The base HTTP list calls this to turn a response into rows.
        return AppUtils.parseJsonArray(response, SaleOrder.class);
    }

}
