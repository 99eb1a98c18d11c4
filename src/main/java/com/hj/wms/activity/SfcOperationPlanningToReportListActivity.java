/*
 * Lists operation reports page by page, filtered by the text in the search box, and opens a bill
 * screen for the row the user taps. Each page request waits one second, then reads the current
 * search text and hands it, with the page number, to ProductionTasks.runPlanningPage along with
 * this activity. parseArray turns a JSON array into OperationReport rows, and setList loads them
 * into the card adapter. A scan, the keyboard search action, the search button and some returned
 * results all trigger onRefresh. When the bill screen returns with "EditBill", the filter is
 * cleared and the list reloads.
 */
package com.hj.wms.activity;

import zuo.biao.library.base.BaseHttpListActivity;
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

import app.adapter.OperationReportDetailCardAdapter;
import app.bill.helper.BillViewHelper;
import app.callback.AdapterProvider;
import app.callback.DragListener;
import app.json.AppUtils;
import app.task.ProductionTasks;
import app.util.StringUtils;

import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.model.OperationReport;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SfcOperationPlanningToReportListActivity extends
        BaseHttpListActivity<OperationReport, ListView, OperationReportDetailCardAdapter> implements
        DragListener {

    public static final String TAG = "SfcOperationPlanningToReportListActivity";

    /**
     * Stores TAG as an extra whose key is also TAG.
     */
    public static Intent createIntent(Context context) {
        return BillViewHelper.newIntentWithString(context,
                SfcOperationPlanningToReportListActivity.class, TAG, TAG);
    }

    /**
     * Each map entry becomes one string extra on top of the TAG extra. An entry whose key equals
     * TAG replaces that value.
     */
    public static Intent createIntent(Context context, Map<String, String> filterParams) {
        Intent intent = BillViewHelper.newIntentWithString(context,
                SfcOperationPlanningToReportListActivity.class, TAG, TAG);
        Iterator iter = filterParams.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = (Map.Entry<String, String>) iter.next();
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        return intent;
    }

    /**
     * Its text is the work order filter read by every page request. inputedString mirrors it on
     * each edit, and the clear button shows only while it holds text.
     */
    public EditText etEditTextInfo;
    public String inputedString;
    public View ivEditTextInfoClear;

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Returning true consumes the long press, so it does nothing further.
     */
    @Override
    public boolean onItemLongClick(final AdapterView<?> parent, final View view,
                                   final int position, final long id) {
        return true;
    }

    @Override
    public void getListAsync(int page) {
        // The Handler posts to the current thread's looper. Because the text is read when the
        // runnable fires, edits made during the 1000 ms delay are included.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String WorkOrderNumber = etEditTextInfo.getText().toString();
                // The third argument is the page negated: for example, page 2 is passed as 2 and
                // -2.
                ProductionTasks.runPlanningPage(WorkOrderNumber, page, -page, SfcOperationPlanningToReportListActivity.this);
            }
        }, 1000);
    }

    @Override
    public List<OperationReport> parseArray(String json) {
        return AppUtils.parseJsonArray(json, OperationReport.class);
    }

    @Override
    public void setList(final List<OperationReport> list) {
        setList(new AdapterProvider<OperationReportDetailCardAdapter>() {
            @Override
            public OperationReportDetailCardAdapter createAdapter() {
                return new OperationReportDetailCardAdapter(context);
            }

            @Override
            public void refreshAdapter() {
                adapter.refresh(list);
            }
        });
    }

    @Override
    public void initData() {
        super.initData();

        tvBaseTitle.setText("工序计划下推工序汇报");

    }

    @Override
    public void initEvent() {
        super.initEvent();

        // The scanned content replaces the filter and a refresh follows. setText also fires the
        // text watcher, so the clear button becomes visible.
        findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                // Only the keyboard's search action refreshes. Returning false for other actions
                // lets the default handling continue.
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

            //输入文本之前的状态
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            //输入文本中的状态
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                inputedString = StringUtils.getString(s);

                // The clear button is hidden whenever StringUtils.isNotEmpty reports the text as
                // empty.
                if (!StringUtils.isNotEmpty(inputedString, true))
                    ivEditTextInfoClear.setVisibility(View.GONE);
                else
                    ivEditTextInfoClear.setVisibility(View.VISIBLE);

            }

            //输入文本之后的状态
            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ivEditTextInfoClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing only empties the box. The list is not reloaded until the next search.
                etEditTextInfo.setText("");
            }
        });

    }

    @Override
    public void initView() {
        super.initView();

        etEditTextInfo = findViewById(R.id.etEditTextInfo);
        ivEditTextInfoClear = findViewById(R.id.ivEditTextInfoClear);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, and data is expected to carry a "ControlId" string.
        // "SearchWord" fills the filter and "EditBill" clears it. Both then fall through to
        // onRefresh, while any other id returns without reloading.
        if (resultCode == Activity.RESULT_OK) {
            Bundle extras = data.getExtras();
            String controlId = extras.getString("ControlId");
            if (controlId.equals("SearchWord")) {
                String result = extras.getString("result");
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (position >= 0) {

            // The row's FDetailID opens the bill screen. Request code 1 routes its result back to
            // onActivityResult.
            Intent intent = SfcOperationPlanningToReportBillActivity.createIntent(context, adapter.list.get(position).getFDetailID());
            toActivity(intent, 1);

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_list, this);

        initView();
        initData();
        initEvent();

        // The first load starts only after views and listeners are ready, since getListAsync reads
        // etEditTextInfo.
        srlBaseHttpList.autoRefresh();

    }

    @Override
    public void onDragBottom(boolean dir) {
        if (dir) {
        } else {
            finish();
            return;
        }
    }

}
