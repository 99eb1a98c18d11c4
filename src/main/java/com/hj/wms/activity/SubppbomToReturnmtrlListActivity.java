/*
 * Shows a paged, searchable list of Subppbom records and opens
 * SubppbomToReturnmtrlBillListActivity for the record the user taps. onCreate binds the views,
 * then sets the title, then wires the listeners, and then starts an automatic refresh. Each
 * refresh reaches getListAsync, which reads the search box and passes it with the page number to
 * SubTableTasks. The response is turned into records by parseArray and shown by setList. The
 * search box is the shared state: a camera scan, the keyboard search action, the search button and
 * results from child screens all write to it before calling onRefresh.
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
import app.bill.helper.BillViewHelper;
import app.adapter.SubppbomListItemAdapter;
import app.task.SubTableTasks;

import app.callback.AdapterProvider;
import app.callback.DragListener;


import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.model.Subppbom;

import java.util.List;
import java.util.Map;

/**
 * Implementing DragListener lets a left-side bottom drag close this screen, through onDragBottom.
 */
public class SubppbomToReturnmtrlListActivity extends BaseHttpListActivity<Subppbom, ListView, SubppbomListItemAdapter> implements DragListener {

    public static final String TAG = SubppbomToReturnmtrlListActivity.class.getSimpleName();

    /**
     * Holds the search word sent with every page request. It is bound in initView, so the
     * listeners and the delayed loader must only read it after initView has run.
     */
    public EditText etEditTextInfo;
    public View ivEditTextInfoClear;
    /**
     * Latest text seen by the text watcher. Here it is only used to decide whether the clear
     * button is visible.
     */
    public String inputedString;

    public static String EditTextInfoKey = "SubppbomToReturnmtrlListActivity_EditText";

    public static Intent createIntent(Context context) {
        Intent intent = BillViewHelper.newIntentWithString(context, SubppbomToReturnmtrlListActivity.class
                , TAG, TAG);
        return intent;
    }

    /**
     * Builds the same intent as the one-argument version, then copies each retMap entry in as a
     * string extra. A key already present in the intent has its value replaced.
     */
    public static Intent createIntent(Context context, Map<String ,String> retMap) {
        Intent intent = BillViewHelper.newIntentWithString(context, SubppbomToReturnmtrlListActivity.class
                , TAG, TAG);

        for (Map.Entry<String,String> m:retMap.entrySet()) {
            intent.putExtra(m.getKey(),m.getValue());
        }

        return intent;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void getListAsync(int page) {
        // The request is posted one second later on a new Handler. The search text is read when
        // the runnable runs, not when the refresh starts, so edits made during that second are
        // included.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                final String searchWord = etEditTextInfo.getText().toString();
                SubTableTasks.startPpBomLoadPaged(searchWord, page, -page, SubppbomToReturnmtrlListActivity.this);
            }
        }, 1000);
    }

    @Override
    public void initData() {
        super.initData();
        tvBaseTitle.setText("委外用料清单下推委外退料单");
    }

    @Override
    public void initEvent() {
        super.initEvent();

        //摄像头扫描结果
        findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A successful scan replaces the search text with the scanned content and reloads
                // at once, so the scanned code becomes the filter.
                QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult result) {

                        etEditTextInfo.setText(result.getContent());
                        onRefresh();
                    }
                });
            }
        });



        /*      文本框状态监听事件       */
        //输入类型结果
        etEditTextInfo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed. Returning false for any other
                // action leaves it to the default editor handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    AppUtils.hideKeyboardFor(etEditTextInfo);
                    onRefresh();
                    return true;
                }
                return false;
            }
        });

        //点击搜索按钮响应事件
        findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.hideKeyboardFor(etEditTextInfo);
                onRefresh();
            }
        });


        /*      文本框内容监听事件       */

        //输入框内容实时监听
        etEditTextInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is shown only while StringUtils.isNotEmpty(inputedString, true)
                // holds, and it is hidden again when the text empties.
                inputedString = StringUtils.getString(s);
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

        //清除输入框内容
        ivEditTextInfoClear.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Setting empty text fires the watcher above, which hides the clear button. The
                // list is not reloaded until the next search.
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

        // Expects the returned data to carry a ControlId extra, because equals is called on it
        // directly.
        if (resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            String controlId = extras.getString("ControlId");
            // "SearchWord" copies the returned result into the search box, and "EditBill" clears
            // the box so the reload is unfiltered. Any other ControlId returns before onRefresh,
            // leaving the list as it was.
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

        setContentView(R.layout.activity_common_list, this);

        // initView must come first so that both input views exist before initEvent attaches
        // listeners to them. autoRefresh comes last and triggers the first page load.
        initView();
        initData();
        initEvent();

        srlBaseHttpList.autoRefresh();
    }

    @Override
    public void onDragBottom(boolean rightSide) {
        // Only a left-side drag closes the activity; a right-side drag is ignored.
        if (!rightSide) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

        // Opens the bill list for the tapped record with request code 1. When that screen returns
        // RESULT_OK, onActivityResult reads its ControlId.
        if (position >= 0) {
            Subppbom subppbom = adapter.list.get(position);

            toActivity(SubppbomToReturnmtrlBillListActivity.createIntent(context, subppbom)
                    , 1);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Returning true consumes the long press, so nothing else reacts to it.
        return true;
    }

    @Override
    public List<Subppbom> parseArray(String response) {
        return AppUtils.parseJsonArray(response, Subppbom.class);
    }

    @Override
    public void setList(final List<Subppbom> list) {

        // The base class calls createAdapter when it needs an adapter and refreshAdapter to push
        // data. The final list parameter is captured so the latest page reaches adapter.refresh.
        setList(new AdapterProvider<SubppbomListItemAdapter>() {
            @Override
            public SubppbomListItemAdapter createAdapter() {
                return new SubppbomListItemAdapter(context);
            }

            @Override
            public void refreshAdapter() {
                adapter.refresh(list);
            }
        });
    }
}
