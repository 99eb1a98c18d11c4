/*
 * Lists receive-notice bills that can be pushed down to purchase-return bills, filtered by text
 * that is typed, scanned from a QR code or returned from another screen. onCreate runs initView,
 * initData and initEvent in that order and then starts an automatic refresh, which leads to
 * getListAsync. The static FBillTypeID is read from the launching intent in initData and goes into
 * every query. parseArray turns a JSON array into PurMrapp rows, and setList loads them into the
 * card adapter. Tapping a row opens PurMrbBillListActivity for that bill; its result comes back
 * through onActivityResult, which sets or clears the filter and reloads.
 */
package com.hj.wms.activity;

import cn.bertsir.zbar.QrManager;
import zuo.biao.library.base.BaseHttpListActivity;
import app.util.StringUtils;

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
import app.adapter.PurMrappCardAdapter;
import app.task.BillQueryLauncher;


import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.model.PurMrapp;

import java.util.List;
import java.util.Map;

import app.callback.AdapterProvider;
import app.callback.DragListener;

public class ReceiveBillToPurMrbListActivity extends BaseHttpListActivity<PurMrapp, ListView, PurMrappCardAdapter> implements DragListener {
    public EditText etEditTextInfo;
    public View ivEditTextInfoClear;
    public static final String TAG = "ReceiveBillToPurMrbListActivity";
    /**
     * Static, so every instance shares the value set by the most recent initData call.
     */
    public static String FBillTypeID = "";

    /**
     * The extra keyed by the activity's own name marks intents built here. The bill type goes
     * under "FBillTypeID", the key that initData reads.
     */
    public static Intent createIntent(Context packageContext, String billTypeID) {

        Intent intent = new Intent(packageContext, ReceiveBillToPurMrbListActivity.class)
                .putExtra("FBillTypeID", billTypeID);
        intent.putExtra("ReceiveBillToPurMrbListActivity", "ReceiveBillToPurMrbListActivity");
        return intent;
    }

    /**
     * Each map entry becomes a string extra, added after the marker extra, so a map key equal to
     * the marker name replaces it. If the map has no "FBillTypeID" entry, initData reads null.
     */
    public static Intent createIntent(Context packageContext, Map<String, String> flexMap) {

        Intent intent = new Intent(packageContext, ReceiveBillToPurMrbListActivity.class)
                .putExtra("ReceiveBillToPurMrbListActivity", "ReceiveBillToPurMrbListActivity");
        for (Map.Entry<String, String> flex : flexMap.entrySet()) {
            intent.putExtra(flex.getKey(), flex.getValue());
        }

        return intent;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void getListAsync(final int page) {
        // The filter text is read when the delayed runnable fires, one second after the call, so
        // anything typed during that second is part of the query.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                String inputedString = etEditTextInfo.getText().toString();
                // The page number is passed as given and also negated, together with the shared
                // bill type and this activity.
                BillQueryLauncher.queryReceiveBillsFiltered(inputedString, FBillTypeID, page, -page, ReceiveBillToPurMrbListActivity.this);
            }
        }, 1000);
    }

    @Override
    public void initData() {
        super.initData();
        intent = getIntent();

        // This runs after super.initData, and the value it reads is used by every later
        // getListAsync call.
        FBillTypeID = intent.getStringExtra("FBillTypeID");

        tvBaseTitle.setText("收料通知单下推采购退料单");
    }

    @Override
    public void initEvent() {
        super.initEvent();

        // A successful scan replaces the filter text with the decoded content and reloads at once.
        findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult result) {
                        String content = result.getContent();
                        etEditTextInfo.setText(content);
                        onRefresh();
                    }
                });
            }
        });

        etEditTextInfo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed. Other actions return false, so
                // the default editor handling still runs.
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
            public void onClick(View view) {
                AppUtils.hideKeyboardFor(etEditTextInfo);

                onRefresh();
            }
        });

        etEditTextInfo.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                // Keeps the inputedString field current. The clear icon is shown only while
                // StringUtils.isNotEmpty, with its flag set to true, accepts the text.
                inputedString = StringUtils.getString(sequence);

                if (!StringUtils.isNotEmpty(inputedString, true)) {
                    ivEditTextInfoClear.setVisibility(View.GONE);
                } else {
                    ivEditTextInfoClear.setVisibility(View.VISIBLE);
                }
            }

            public void afterTextChanged(Editable editable) {
            }
        });


        ivEditTextInfoClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the field fires the text watcher, which hides the icon. No reload
                // happens until the next search.
                etEditTextInfo.setText("");
            }
        });


    }

    @Override
    public void initView() {
        super.initView();

        // These views must be bound before initEvent attaches listeners to them; onCreate calls
        // the two in that order.
        etEditTextInfo = (EditText) findViewById(R.id.etEditTextInfo);
        ivEditTextInfoClear = findViewById(R.id.ivEditTextInfoClear);
    }

    public String inputedString;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. The "ControlId" extra picks the action: "SearchWord" puts the
        // returned "result" into the filter, and "EditBill" clears the filter. Both then reload.
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String controlId = bundle.getString("ControlId");

            if (controlId.equals("SearchWord")) {

                String result = (String) bundle.getString("result");
                etEditTextInfo.setText(result);
                onRefresh();

            } else if (controlId.equals("EditBill")) {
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

        // Starts the first load once the views, data and listeners are in place.
        srlBaseHttpList.autoRefresh();
    }

    @Override
    public List<PurMrapp> parseArray(String jsonString) {
        return AppUtils.parseJsonArray(jsonString, PurMrapp.class);
    }

    @Override
    public void setList(final List<PurMrapp> list) {
        setList(new AdapterProvider<PurMrappCardAdapter>() {
            @Override
            public PurMrappCardAdapter createAdapter() {
                return new PurMrappCardAdapter(context);
            }

            @Override
            public void refreshAdapter() {
                adapter.refresh(list);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Negative positions are ignored; any other position indexes straight into the adapter's
        // list.
        if (position >= 0) {
            PurMrapp flexBO = adapter.list.get(position);

            String billTypeID = "PUR_ReceiveBill";

            // Request code 1. The pushed-down screen's result returns to onActivityResult above.
            toActivity(PurMrbBillListActivity.createIntent(context, flexBO, billTypeID), 1);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Long clicks are consumed and do nothing.
        return true;
    }

    @Override
    public void onDragBottom(boolean isBottom) {
        // The screen closes when the drag callback reports that it is not at the bottom.
        if (!isBottom) {
            finish();
        }
    }
}
