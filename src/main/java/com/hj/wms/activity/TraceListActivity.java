/*
 * Searches and lists trace entries through the base HTTP list activity, using the text in
 * etEditTextInfo as the query. A refresh leads to getListAsync, which waits one second and hands
 * the current text and page to TraceHelper. The response body goes through parseArray, and setList
 * shows the entries with a card adapter. A refresh is started by a QR scan, the search button, a
 * returning activity, or typed text that passes the checks in afterTextChanged. onCreate starts
 * the first load with autoRefresh.
 */
package com.hj.wms.activity;

import cn.bertsir.zbar.QrManager;
import app.util.StringUtils;
import zuo.biao.library.base.BaseHttpListActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;


import app.json.AppUtils;
import app.task.TraceHelper;
import app.adapter.TraceListCardItemAdapter;
import app.barcode.BarCodeHelper;
import app.bill.helper.BillViewHelper;

import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.model.TraceListEntry;

import java.util.List;

import app.callback.AdapterProvider;
import app.callback.DragListener;

public class TraceListActivity extends BaseHttpListActivity<TraceListEntry, ListView, TraceListCardItemAdapter> implements
        DragListener {
    public static final String TAG = "TraceListActivity";

    public EditText etEditTextInfo;
    public String inputedString;
    public View ivEditTextInfoClear;

    public static Intent createIntent(Context context) {
        return BillViewHelper.newIntentWithString(context, TraceListActivity.class,
                "TraceListActivity", "TraceListActivity");
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void getListAsync(final int page) {
        // The text is read when the delayed runnable fires, not when the page is requested. Edits
        // made during that second therefore take part in the query.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String info = etEditTextInfo.getText().toString();
                TraceHelper.startTraceList(info, page, -page, TraceListActivity.this);
            }
        }, 1 * 1000);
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
                    public void onScanSuccess(ScanResult result) {
                        // setText also runs the TextWatcher below, whose afterTextChanged may
                        // start a refresh of its own next to the one on the following line.
                        etEditTextInfo.setText(result.getContent());
                        onRefresh();
                    }
                });
            }
        });

        findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 隐藏软键盘
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(etEditTextInfo.getWindowToken(), 0);
                onRefresh();
            }
        });

        etEditTextInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is shown only while the trimmed input is non-empty. Whitespace
                // alone therefore hides it.
                inputedString = StringUtils.getTrimmedString(s);

                if (!StringUtils.isNotEmpty(inputedString, true)) {// 输入为空
                    ivEditTextInfoClear.setVisibility(View.GONE);
                } else {
                    ivEditTextInfoClear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String scanResult = s.toString();
                if (scanResult.equals("")) return;
                if (BillViewHelper.booleanFromString("IsExternalKeyboard", false)) {
                    // 外接键盘输入需以结束符结尾才处理
                    if (!scanResult.endsWith(BarCodeHelper.NEWLINE)) return;
                    scanResult = BarCodeHelper.firstLine(scanResult);
                }
                String scanResultLower = scanResult.toLowerCase();
                if (scanResultLower.startsWith("http")) return;
                onRefresh();
            }
        });

        ivEditTextInfoClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing fires afterTextChanged with an empty string, which returns before any
                // refresh.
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
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Both RESULT_OK branches refresh afterwards. "SearchWord" copies the returned result into
        // the field, and "EditBill" clears the field. Any other ControlId returns without
        // reloading.
        if (resultCode == RESULT_OK) {
            Bundle extras = intent.getExtras();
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trace_list, this);
        initView();
        initData();
        initEvent();
        // Starts the first load through the refresh layout once the views and listeners are ready.
        srlBaseHttpList.autoRefresh();
    }

    @Override
    public void onDragBottom(boolean bottomWhenStop) {
        // Dragging that does not stop at the bottom closes the screen.
        if (!bottomWhenStop) {
            finish();
        }
    }

    @Override
    public List<TraceListEntry> parseArray(String body) {
        // Turns the response body, a JSON array, into a list of TraceListEntry objects.
        return AppUtils.parseJsonArray(body, TraceListEntry.class);
    }


    @Override
    public void setList(final List<TraceListEntry> list) {
        // Gives the base class a factory for the card adapter and a step that pushes this page's
        // list into the adapter.
        setList(new AdapterProvider<TraceListCardItemAdapter>() {
            @Override
            public TraceListCardItemAdapter createAdapter() {
                return new TraceListCardItemAdapter(context);
            }

            @Override
            public void refreshAdapter() {
                adapter.refresh(list);
            }
        });
    }
}
