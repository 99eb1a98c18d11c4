/*
 * Shows a searchable, paged list of PrdInstock records loaded over HTTP, and opens a bill-list
 * screen for the record the user taps. Search text can come from the edit box, a QR scan, the
 * keyboard's search key, the search button or a result returned by a child screen, and each of
 * these paths ends in onRefresh. getListAsync reads the edit box and passes the page number to
 * PrdMoInStockTasks. The parsed JSON array then reaches setList, which hands it to a
 * PrdInstockCardAdapter through an AdapterProvider. onCreate must call initView before initEvent,
 * because the listeners use the view fields that initView fills.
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

import app.json.AppUtils;
import app.adapter.PrdInstockCardAdapter;
import app.task.PrdMoInStockTasks;

import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.model.PrdInstock;

import app.callback.AdapterProvider;
import app.callback.DragListener;

import java.util.List;
import java.util.Map;


public class PrdMoToPrdInStockListActivity extends BaseHttpListActivity<PrdInstock,ListView,  PrdInstockCardAdapter> implements DragListener {
    public static final String TAG = "PrdMoToPrdInStockListActivity";
    public EditText etEditTextInfo;
    public View ivEditTextInfoClear;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Negative positions are skipped. Request code 1 is passed, but onActivityResult branches
        // on the ControlId extra, not on the request code.
        if (position >= 0) {
            toActivity(PrdMoToPrdInStockBillListActivity.createIntent(context, adapter.list.get(position)), 1);
        }
    }

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, PrdMoToPrdInStockListActivity.class);
        // The TAG extra, stored with itself as its value, marks intents built by these factories.
        intent.putExtra(TAG, TAG);
        return intent;
    }

    public static Intent createIntent(Context context, Map<String, String> params) {
        Intent intent = new Intent(context, PrdMoToPrdInStockListActivity.class);
        intent.putExtra(TAG, TAG);
        // Each map entry becomes a string extra, so a key equal to TAG would replace the marker
        // value.
        for (Map.Entry<String, String> item : params.entrySet()) {
            intent.putExtra(item.getKey(), item.getValue());
        }
        return intent;
    }

    @Override
    public List<PrdInstock> parseArray(String response) {
        return AppUtils.parseJsonArray(response, PrdInstock.class);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void getListAsync(final int pageNumber) {
        // The query runs one second later, and the search text is read only when the Runnable
        // fires, so edits made during that second are included.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                String searchString = etEditTextInfo.getText().toString();
                // The page number is sent both as it is and negated; for example, page 2 sends 2
                // and -2. The activity itself is passed as the task's callback target.
                PrdMoInStockTasks.queryMoListPage(searchString, pageNumber, -pageNumber,
                        PrdMoToPrdInStockListActivity.this);
            }
        }, 1 * 1000);
    }

    @Override
    public void setList(final List<PrdInstock> list) {
        setList(new AdapterProvider<PrdInstockCardAdapter>() {
            @Override
            public PrdInstockCardAdapter createAdapter() {
                return new PrdInstockCardAdapter(context);
            }

            @Override
            public void refreshAdapter() {
                // The refresh uses the list captured from this call's parameter.
                adapter.refresh(list);
            }
        });
    }

    /**
     * The key evaluates to "PrdMoToPrdInStockListActivity_EditText".
     */
    public static String EditTextInfoKey = TAG + "_EditText";

    public String inputedString;

    @Override
    public void initData() {
        super.initData();
        tvBaseTitle.setText("生产订单下推生产入库单");
    }

    @Override
    public void initEvent() {
        super.initEvent();

        findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QrManager.getInstance()
                        .startScan(getActivity(),
                                new QrManager.OnScanResultCallback() {
                                    @Override
                                    public void onScanSuccess(ScanResult result) {
                                        // A successful scan replaces the search text and reloads
                                        // the list from the scanned content.
                                        etEditTextInfo.setText(result.getContent());
                                        onRefresh();
                                    }
                                });
            }

        });
        etEditTextInfo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    AppUtils.hideKeyboardFor(etEditTextInfo);
                    onRefresh();
                    // Returning true consumes only the search action; any other action returns
                    // false, so default handling goes on.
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
                inputedString = StringUtils.getString(s);
                // The clear icon is hidden whenever StringUtils.isNotEmpty rejects the current
                // text, and shown otherwise.
                if (!StringUtils.isNotEmpty(inputedString, true)) {
                    ivEditTextInfoClear.setVisibility(View.GONE);
                } else {
                    ivEditTextInfoClear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        ivEditTextInfoClear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the text triggers onTextChanged, which hides the icon, but the list is
                // not reloaded until the user searches again.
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
        // Only RESULT_OK results are handled. "SearchWord" puts the returned result into the
        // search box, and "EditBill" clears it; both then reload the list.
        if (resultCode == Activity.RESULT_OK) {
            Bundle extras = data.getExtras();
            String ControlId = extras.getString("ControlId");
            if (ControlId.equals("SearchWord")) {
                String result = extras.getString("result");
                etEditTextInfo.setText(result);
                onRefresh();
            } else if (ControlId.equals("EditBill")) {
                etEditTextInfo.setText("");
                onRefresh();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_list, this);
        initView();
        initData();
        initEvent();
        // This starts the first load as soon as the screen is set up, with whatever search text
        // the box holds.
        srlBaseHttpList.autoRefresh();
    }

    @Override
    public void onDragBottom(boolean refreshAfterDissmiss) {
        // Dragging to the bottom closes the screen only when refreshAfterDissmiss is false.
        if (!refreshAfterDissmiss) {
            finish();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true consumes long clicks, so they trigger nothing else.
        return true;
    }
}
