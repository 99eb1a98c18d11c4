/*
 * Lists sales-out orders for warehouse review, filtered by whatever is in the search box. onCreate
 * binds the views, sets the title, wires the input events and then auto-refreshes. getListAsync
 * reads the search text after a one-second delay and queries with it. parseArray turns the JSON
 * reply into SaleOrder objects, and setList pushes them into the adapter. Scanning, the keyboard
 * search action, the search button and results from the child screen all end in onRefresh, so
 * every path reloads from the current search text.
 */
package com.hj.wms.activity;

import zuo.biao.library.base.BaseHttpListActivity;
import app.util.StringUtils;
import cn.bertsir.zbar.QrManager;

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

import app.bill.helper.BillViewHelper;
import app.json.AppUtils;
import app.adapter.SaleOrderItemAdapter;
import app.task.SalesOutOps;

import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.model.SaleOrder;

import java.util.List;
import java.util.Map;

import app.callback.AdapterProvider;
import app.callback.DragListener;


public class OutStockListActivity extends BaseHttpListActivity<SaleOrder, ListView, SaleOrderItemAdapter> implements DragListener {
    public static final String TAG = "OutStockListActivity";
    /**
     * Mirrors the latest search text on every edit, trimmed of nothing, as produced by
     * StringUtils.getString.
     */
    public String inputedString;

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // A negative position has no row in adapter.list, so the click is dropped before indexing.
        if (position < 0)
            return;
        // Request code 1; the child's answer comes back through onActivityResult, which may reset
        // the search and reload.
        toActivity(OutStockBillListActivity.createIntent(context, adapter.list.get(position)), 1);

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Returning true consumes the long press, so it does nothing and is not also delivered as
        // a click.
        return true;
    }

    @Override
    public void onDragBottom(boolean isBottom) {
        // Any drag that is not at the bottom closes the screen.
        if (isBottom) {

        } else {
            finish();
        }

    }

    /**
     * The intent carries TAG as a string extra under the key TAG.
     */
    public static Intent createIntent(Context context) {
        return BillViewHelper.newIntentWithString(context, OutStockListActivity.class, TAG, TAG);
    }

    /**
     * Each map entry becomes a string extra; putExtra replaces, so an entry keyed TAG overwrites
     * the TAG value set by the helper.
     */
    public static Intent createIntent(Context packageContext, Map<String, String> messages) {
        Intent i = BillViewHelper.newIntentWithString(packageContext, OutStockListActivity.class, TAG, TAG);
        for (java.util.Map.Entry<String, String> entry:messages.entrySet()) {
            i.putExtra(entry.getKey(), entry.getValue());
        }
        return i;
    }

    @Override
    public void initData() {
        super.initData();
        // 设置标题
        tvBaseTitle.setText("销售出库单(仓库审核)");
    }

    @Override
    public void setList(List<SaleOrder> list) {
        // The provider supplies both the adapter factory and the refresh step that loads the given
        // page into it.
        setList(new AdapterProvider<SaleOrderItemAdapter>() {
            @Override
            public SaleOrderItemAdapter createAdapter() {
                return new SaleOrderItemAdapter(context);
            }

            @Override
            public void refreshAdapter() {
                adapter.refresh(list);
            }
        });
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void getListAsync(final int page) {
        // The Handler posts to the calling thread's looper, and the text is read when the runnable
        // fires, so typing during the 1000 ms delay is included.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String s = etEditTextInfo.getText().toString();
                // Passes the page and its negation, with this activity as the callback target for
                // the reply.
                SalesOutOps.querySalesOut(s, page, -page, OutStockListActivity.this);
            }
        }, 1000);
    }

    @Override
    public List<SaleOrder> parseArray(String content) {
        return AppUtils.parseJsonArray(content, SaleOrder.class);
    }

    /**
     * Assigned in initView and dereferenced in initEvent, so initView must run first.
     */
    public EditText etEditTextInfo;
    public View ivEditTextInfoClear;

    @Override
    public void initEvent() {
        super.initEvent();

        // 扫码
        findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A successful scan replaces the search text and reloads at once.
                QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult result) {
                        etEditTextInfo.setText(result.getContent());
                        onRefresh();
                    }
                });
            }
        });

        etEditTextInfo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled; returning false for others leaves the
                // keyboard's default behaviour intact.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    AppUtils.hideKeyboardFor(etEditTextInfo);
                    onRefresh();
                    return true;
                }
                return false;
            }
        });

        // 搜索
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
                inputedString = StringUtils.getString(s);
                // The clear icon is shown only while the text is non-empty.
                if (StringUtils.isNotEmpty(inputedString, true)) {
                    ivEditTextInfoClear.setVisibility(View.VISIBLE);
                } else {
                    ivEditTextInfoClear.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ivEditTextInfoClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing fires onTextChanged, which hides the icon, but does not reload the
                // list.
                etEditTextInfo.setText("");
            }
        });
    }

    @Override
    public void initView() {
        super.initView();
        etEditTextInfo = (EditText) findViewById(R.id.etEditTextInfo);
        ivEditTextInfoClear = findViewById(R.id.ivEditTextInfoClear);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored; for OK results data and its extras are read without a
        // null check.
        if (resultCode == RESULT_OK) {
            Bundle bd = data.getExtras();
            String wParam = bd.getString("ControlId");
            // "EditBill" clears the filter and "SearchWord" fills it from "result"; both then fall
            // through to the reload below.
            switch (wParam) {
                case "EditBill":
                    etEditTextInfo.setText("");
                    break;
                case "SearchWord":
                    String barcode = bd.getString("result");
                    etEditTextInfo.setText(barcode);
                    break;
                default:
                    // Unknown ids return so no reload happens.
                    return;
            }
            onRefresh();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_list, this);

        // Views first, then title, then listeners that use those views; autoRefresh triggers the
        // first load.
        initView();
        initData();
        initEvent();
        srlBaseHttpList.autoRefresh();
    }
}
