/*
 * Shows a server-paged list of inspection bills, filtered by the bill type from the launching
 * intent and by the text in the search box. Search runs from a scan, the keyboard search action or
 * the search button, each of which calls onRefresh. getListAsync waits one second, then calls
 * InspectDictionary.fetchBillPage with this activity as callback, and parseArray and setList turn
 * the response into rows. Tapping a row opens QMInspectBillListActivity with request code 1. A
 * result with ControlId "EditBill" clears the filter and reloads.
 */
package com.hj.wms.activity;

import cn.bertsir.zbar.QrManager;
import zuo.biao.library.base.BaseHttpListActivity;
import app.callback.DragListener;
import app.util.StringUtils;
import app.callback.AdapterProvider;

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


import app.adapter.CommonBillItemViewAdapter;
import app.bill.helper.BillViewHelper;
import app.json.AppUtils;
import app.task.InspectDictionary;

import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.model.QMInspect;

import java.util.List;
import java.util.Map;


public class QMInspectListActivity extends BaseHttpListActivity<QMInspect, ListView, CommonBillItemViewAdapter> implements DragListener {

    /**
     * Used both as the extra key and as its value in createIntent.
     */
    public static final String TAG = "QMInspectListActivity";
    public EditText etEditTextInfo;
    public View ivEditTextInfoClear;
    public String inputedString;

    /**
     * Read from the "FBillTypeID" extra in initData and sent with each page request. It is null
     * when the extra is absent.
     */
    public String FBillTypeID = "";

    public static Intent createIntent(Context context) {
        return BillViewHelper.newIntentWithString(context, QMInspectListActivity.class, TAG, TAG);
    }

    /**
     * Each map entry becomes a string extra, so a "FBillTypeID" key here reaches initData.
     */
    public static Intent createIntent(Context context, Map<String, String> params) {
        Intent intent = BillViewHelper.newIntentWithString(context, QMInspectListActivity.class, TAG, TAG);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        return intent;
    }

    @Override
    public Activity getActivity(){
        return this;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position >= 0) {
            // Opens the bill's detail list with request code 1. Its result is handled in
            // onActivityResult by ControlId.
            toActivity(QMInspectBillListActivity.createIntent(context, adapter.list.get(position)), 1);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        // Returning true consumes the long press, so it does nothing and is not followed by a
        // click.
        return true;
    }

    @Override
    public void getListAsync(final int maxId) {
        // Posts the fetch one second later on this thread's Handler. The search text is read when
        // the fetch runs, not when it is scheduled.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Passes maxId and its negation as the two paging arguments, and this activity as
                // the callback.
                InspectDictionary.fetchBillPage(FBillTypeID,etEditTextInfo.getText().toString(),maxId, -maxId, QMInspectListActivity.this);
            }
        },1000);
    }

    @Override
    public void initData() {
        super.initData();
		tvBaseTitle.setText("检验单");
        intent = getIntent();

        // Sets the bill type that filters every later fetch.
        FBillTypeID = intent.getStringExtra("FBillTypeID");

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
                        // The scanned content becomes the filter and the list reloads at once.
                        etEditTextInfo.setText(result.getContent());
                        onRefresh();
                    }
                });
            }
        });

        etEditTextInfo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action is handled. Returning false for other actions
                // leaves them to the default behaviour.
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
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is shown only while the trimmed text is non-empty.
                inputedString = StringUtils.getTrimmedString(s);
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
        if (resultCode == RESULT_OK) {
            // The result must carry a ControlId. "SearchWord" puts the chosen text into the box
            // and reloads, and "EditBill" clears the filter and reloads.
            Bundle extras = data.getExtras();
            String controlId = extras.getString("ControlId");

            if (controlId.equals("SearchWord")) {
                String selectContent = extras.getString("result");
                etEditTextInfo.setText(selectContent);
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
        // Starts the first load only after the views, bill type and listeners are set up.
        srlBaseHttpList.autoRefresh();
    }

    @Override
    public void onDragBottom(boolean atEnd) {
        // A drag with atEnd set is ignored. Any other bottom drag closes the screen.
        if (atEnd) {
            return;
        }
        finish();
    }

    @Override
    public List<QMInspect> parseArray(String responseString) {
        // Parses the response body as a JSON array of QMInspect rows for the base list.
        return AppUtils.parseJsonArray(responseString, QMInspect.class);
    }

    @Override
    public void setList(final List<QMInspect> list) {
        // The adapter shows each QMInspect with the shared bill-row layout, and refreshAdapter
        // binds the list passed to this method.
        setList(new AdapterProvider<CommonBillItemViewAdapter>() {
            @Override
            public CommonBillItemViewAdapter createAdapter() {
                return new CommonBillItemViewAdapter(context);
            }

            @Override
            public void refreshAdapter() {
                adapter.refresh(list);
            }
        });

    }
}
