/*
 * Lists purchase orders for stock-in review and filters them by the text in the search box. Every
 * trigger (pull-to-refresh on start, the search button, the keyboard search action, a QR scan, or
 * a returned search word) ends in onRefresh. The base class then calls getListAsync, which after a
 * one-second delay saves the search text and starts the paged request. parseArray turns the reply
 * into PurchaseOrder objects, and setList shows them through PurchaseOrderCardItemAdapter. Tapping
 * an order opens StkInStockBillListActivity with request code 1, and its result comes back through
 * onActivityResult. initView must run before initEvent, because the listeners are attached to the
 * views it looks up.
 */
package com.hj.wms.activity;

import app.bill.helper.BillViewHelper;
import zuo.biao.library.base.BaseHttpListActivity;
import app.config.AppConfig;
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

import app.json.AppUtils;
import app.adapter.PurchaseOrderCardItemAdapter;
import app.task.StockInLauncher;
import app.callback.AdapterProvider;
import app.callback.DragListener;

import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.model.PurchaseOrder;

import java.util.List;
import java.util.Map;

public class StkInStockListActivity extends BaseHttpListActivity<PurchaseOrder, ListView, PurchaseOrderCardItemAdapter> implements DragListener {
    public static final String TAG = "StkInStockListActivity";
    /**
     * Key under which the last search text is saved in AppConfig each time a page is requested.
     */
    public static String EditTextInfoKey = "StkInStockListActivity_EditText";
    public static Intent createIntent(Context context) {
        // Puts TAG under the key TAG as a marker extra.
        return BillViewHelper.newIntentWithString(context, StkInStockListActivity.class, TAG, TAG);
    }

    public static Intent createIntent(Context context, Map<String, String> autoTest) {
        // Each entry of the map is copied as a string extra; a key equal to TAG replaces the
        // marker value.
        Intent intent = BillViewHelper.newIntentWithString(context, StkInStockListActivity.class, TAG, TAG);
        for (Map.Entry<String, String> entry : autoTest.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        return intent;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void getListAsync(final int page) {
        // The search text is read when the delayed task runs, so edits made during that second are
        // part of the query.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AppConfig.put(EditTextInfoKey, etEditTextInfo.getText().toString());
                // The same text, the page number and its negation are passed on, along with this
                // activity to receive the reply.
                StockInLauncher.startStockInPaged(etEditTextInfo.getText().toString(), page, -page, StkInStockListActivity.this);
            }
        }, 1000);
    }

    @Override
    public void initData() {
        super.initData();
        // Sets the title text shown in the base layout's title bar.
        tvBaseTitle.setText("入库单审核");
    }

    @Override
    public void initEvent() {
        super.initEvent();
        findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult scanResult) {
                        // The scanned content replaces the search text and a reload starts
                        // immediately.
                        etEditTextInfo.setText(scanResult.getContent());
                        onRefresh();
                    }
                });
            }
        });
        etEditTextInfo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is consumed and triggers a reload; returning false
                // for other actions leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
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
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The trimmed text decides whether the clear icon shows, so input made only of
                // spaces, such as "  ", trims to empty and hides it.
                inputedString = StringUtils.getTrimmedString(charSequence);
                if (!StringUtils.isNotEmpty(inputedString, true)) {
                    ivEditTextInfoClear.setVisibility(View.GONE);
                } else {
                    ivEditTextInfoClear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        ivEditTextInfoClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires onTextChanged, which hides the icon; the list is not
                // reloaded until the next search.
                etEditTextInfo.setText("");
            }
        });
    }

    public EditText etEditTextInfo;
    public View ivEditTextInfoClear;
    /**
     * Holds the latest trimmed search text, updated on every change.
     */
    public String inputedString;

    @Override
    public void initView() {
        super.initView();
        etEditTextInfo = findViewById(R.id.etEditTextInfo);
        ivEditTextInfoClear = findViewById(R.id.ivEditTextInfoClear);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On RESULT_OK, "SearchWord" fills the search box with the returned result and "EditBill"
        // clears it, and both then reload; any other ControlId returns without reloading.
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String controlId = bundle.getString("ControlId");
            if (controlId.equals("SearchWord")) {
                String result = bundle.getString("result");
                etEditTextInfo.setText(result);
            } else if (controlId.equals("EditBill")) {
                etEditTextInfo.setText("");
            } else {
                return;
            }
            onRefresh();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_list, this);
        initView();
        initData();
        initEvent();
        // Starts the first load through the pull-to-refresh layout once the views and listeners
        // exist.
        srlBaseHttpList.autoRefresh();
    }

    @Override
    public void onDragBottom(boolean atEnd) {
        // Dragging at the end of the list does nothing; any other drag closes the screen.
        if (atEnd) {
        } else {
            finish();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true consumes the long press.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped order is sent to the bill screen with request code 1, so an "EditBill" result
        // clears the filter and reloads.
        if (position >= 0)
            toActivity(StkInStockBillListActivity.createIntent(context, adapter.list.get(position)), 1);
    }

    @Override
    public List<PurchaseOrder> parseArray(String response) {
        // Maps the JSON array in the reply onto PurchaseOrder objects.
        return AppUtils.parseJsonArray(response, PurchaseOrder.class);
    }

    @Override
    public void setList(final List<PurchaseOrder> list) {
        // The adapter is created through the provider, and refreshAdapter pushes the given list
        // into it.
        setList(new AdapterProvider<PurchaseOrderCardItemAdapter>() {
            @Override
            public PurchaseOrderCardItemAdapter createAdapter() {
                return new PurchaseOrderCardItemAdapter(context);
            }

            @Override
            public void refreshAdapter() {
                adapter.refresh(list);
            }
        });
    }
}
