/*
 * Lists production in-stock rows page by page, filtered by a bill number typed or scanned into the
 * search box, and opens a bill screen for the chosen row. A page request is delayed one second,
 * then SfcOptRptToPrdInStockLauncher.startSfcReport receives the current box text, the page number
 * and this activity. parseArray converts JSON text into PrdInstock rows, which setList hands to
 * the item adapter. Scanning, the keyboard search action and the search button each call
 * onRefresh. Results returned with "SearchWord" or "EditBill" update the box and reload.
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

import app.adapter.PrdInstockItemViewAdapter;
import app.bill.helper.BillViewHelper;
import app.callback.AdapterProvider;
import app.callback.DragListener;
import app.json.AppUtils;
import app.task.SfcOptRptToPrdInStockLauncher;
import app.util.StringUtils;

import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.model.PrdInstock;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SfcOptRptToPrdInStockListActivity extends
        BaseHttpListActivity<PrdInstock, ListView, PrdInstockItemViewAdapter> implements
        DragListener {

    public static final String TAG = "SfcOptRptToPrdInStockListActivity";

    /**
     * Marks the intent with TAG stored under the key TAG.
     */
    public static Intent createIntent(Context context) {
        return BillViewHelper.newIntentWithString(context,
                SfcOptRptToPrdInStockListActivity.class, TAG, TAG);
    }

    /**
     * Copies every filter pair in as a string extra after the TAG extra, so a pair keyed by TAG
     * overrides it.
     */
    public static Intent createIntent(Context context, Map<String, String> filterParams) {
        Intent intent = BillViewHelper.newIntentWithString(context,
                SfcOptRptToPrdInStockListActivity.class, TAG, TAG);
        Iterator iter = filterParams.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = (Map.Entry<String, String>) iter.next();
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        return intent;
    }

    public static String EditTextInfoKey = "SfcOptRptToPrdInStockListActivity_EditText";
    /**
     * Holds the bill number filter used by each page request. The clear button beside it is shown
     * only while the text is non-empty.
     */
    public EditText etEditTextInfo;
    public String inputedString;
    public View ivEditTextInfoClear;

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public boolean onItemLongClick(final AdapterView<?> parent, final View view,
                                   final int position, final long id) {
        // Consumes the long press without doing anything.
        return true;
    }

    @Override
    public void getListAsync(int page) {
        // The 1000 ms wait is measured from the call. The filter text is taken when the runnable
        // runs, not when the page was requested.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String BillNo = etEditTextInfo.getText().toString();
                // The page is passed twice, once as is and once negated: page 3 gives 3 and -3.
                SfcOptRptToPrdInStockLauncher.startSfcReport(BillNo, page, -page, SfcOptRptToPrdInStockListActivity.this);
            }
        }, 1000);
    }

    @Override
    public List<PrdInstock> parseArray(String json) {
        return AppUtils.parseJsonArray(json, PrdInstock.class);
    }

    @Override
    public void setList(final List<PrdInstock> list) {
        setList(new AdapterProvider<PrdInstockItemViewAdapter>() {
            @Override
            public PrdInstockItemViewAdapter createAdapter() {
                return new PrdInstockItemViewAdapter(context);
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
        tvBaseTitle.setText("工序汇报单下推生产入库单");
    }

    @Override
    public void initEvent() {
        super.initEvent();

        findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A successful scan overwrites the box and reloads the list straight away.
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
                // Other editor actions return false and keep their default behaviour.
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

                // The clear button is hidden when StringUtils.isNotEmpty treats the new text as
                // empty, and shown otherwise.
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
                // This does not refresh the list on its own.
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
        // A returned "SearchWord" puts its "result" string into the box, and "EditBill" empties
        // it; both then reload. Any other ControlId returns early with no reload, and results
        // other than RESULT_OK are ignored.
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

            // The whole row object, not just an id, is passed to the bill screen. Request code 1
            // brings its result back to onActivityResult.
            Intent intent = SfcOptRptToPrdInStockBillActivity.createIntent(context, adapter.list.get(position));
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

        // Starts the first page load once the views exist and the listeners are attached.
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
