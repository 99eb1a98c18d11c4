/*
 * Lists purchase orders for label printing and filters them by the text in the search box. A QR
 * scan, the search button or a returned search word each trigger onRefresh, and the first load
 * starts through the pull-to-refresh layout in onCreate. getListAsync waits one second and then
 * starts the query with the current text. parseArray turns the reply into PurchaseOrder objects,
 * and setList shows them through PurchaseOrderPrintItemAdapter. Tapping an order opens
 * StkInStockBillPrintListActivity, which reads that order from the "model" extra and prints its
 * entry labels.
 */
package com.hj.wms.activity;

import app.bill.helper.BillViewHelper;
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
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import app.json.AppUtils;
import app.adapter.PurchaseOrderPrintItemAdapter;
import app.callback.AdapterProvider;
import app.callback.DragListener;

import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.model.PurchaseOrder;

import java.util.List;
import java.util.Map;

public class StkInStockPrintListActivity extends BaseHttpListActivity<PurchaseOrder, ListView, PurchaseOrderPrintItemAdapter> implements DragListener {
    public static final String TAG = "StkInStockPrintListActivity";
    public static Intent createIntent(Context context) {
        // Puts TAG under the key TAG as a marker extra.
        return BillViewHelper.newIntentWithString(context, StkInStockPrintListActivity.class, TAG, TAG);
    }

    public static Intent createIntent(Context context, Map<String, String> autoTest) {
        // Each map entry is copied as a string extra; a key equal to TAG replaces the marker
        // value.
        Intent intent = BillViewHelper.newIntentWithString(context, StkInStockPrintListActivity.class, TAG, TAG);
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
        // The text is read when the delayed task runs, one second after the request, and unlike
        // the review list it is not saved to AppConfig.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Passes the search text, the page number and its negation, with this activity as
                // the receiver of the reply.
                AppUtils.startQueryTask(etEditTextInfo.getText().toString(), page, -page, StkInStockPrintListActivity.this);
            }
        }, 1000);
    }

    @Override
    public void initData() {
        super.initData();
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
        findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                // Hides the soft keyboard before the query runs.
                imm.hideSoftInputFromWindow(etEditTextInfo.getWindowToken(), 0);
                onRefresh();
            }
        });
        // No editor-action listener is attached here, so the keyboard's search key does not
        // reload; only the button, a scan or a returned result does.
        etEditTextInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Input made only of spaces trims to empty and keeps the clear icon hidden.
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
                // Clearing the text hides the icon through the watcher but does not reload the
                // list.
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
        // These lookups have to run before initEvent, which attaches listeners to both views.
        etEditTextInfo = findViewById(R.id.etEditTextInfo);
        ivEditTextInfoClear = findViewById(R.id.ivEditTextInfoClear);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On RESULT_OK, "SearchWord" fills the search box and "EditBill" clears it, and both then
        // reload; any other ControlId returns without reloading.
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
        // Uses this screen's own layout, which has to provide btn_qrcode, btn_search and both
        // search views.
        setContentView(R.layout.activity_stk_in_stock_print_list, this);
        initView();
        initData();
        initEvent();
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
        if (position >= 0)
            toActivity(StkInStockBillPrintListActivity.createIntent(context, adapter.list.get(position)), 1);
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
        setList(new AdapterProvider<PurchaseOrderPrintItemAdapter>() {
            @Override
            public PurchaseOrderPrintItemAdapter createAdapter() {
                return new PurchaseOrderPrintItemAdapter(context);
            }

            @Override
            public void refreshAdapter() {
                adapter.refresh(list);
            }
        });
    }
}
