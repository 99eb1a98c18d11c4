/*
 * Shows a searchable, paged list of Prdppbom records and lets the user pick one to continue in
 * PrdppbomToFeedmtrlBillListActivity. The query text comes from the edit box and can be set by
 * typing, by the keyboard search action, the search button, a QR scan, or a "SearchWord" result
 * returned from another screen. Each page load waits one second, then hands the current text and
 * page index to FormLauncher.startPage. parseArray turns the response into Prdppbom objects, and
 * setList feeds them to a PrdppbomItemAdapter.
 */
package com.hj.wms.activity;

import cn.bertsir.zbar.QrManager;
import zuo.biao.library.base.BaseHttpListActivity;
import app.callback.AdapterProvider;
import app.callback.DragListener;
import app.util.StringUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import app.adapter.PrdppbomItemAdapter;
import app.task.FormLauncher;


import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.model.Prdppbom;

import java.util.List;
import java.util.Map;


/**
 * @description   生产用料清单下推生产补料单列表
 */

public class PrdppbomToFeedmtrlListActivity extends BaseHttpListActivity<Prdppbom, ListView, PrdppbomItemAdapter> implements DragListener {
    /**
     * Passed to newIntentWithString twice, once as the key and once as the value of the string
     * extra.
     */
    public static final String TAG = "PrdppbomToFeedmtrlListActivity";
    public static String EditTextInfoKey = "PrdppbomToFeedmtrlListActivity_EditText";
    public EditText etEditTextInfo;
    public View ivEditTextInfoClear;
    /**
     * Holds the trimmed text from the last edit, which decides whether the clear icon shows.
     */
    public String inputedString;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView, because the view lookups there need this layout to contain
        // etEditTextInfo, ivEditTextInfoClear, btn_qrcode and btn_search.
        setContentView(R.layout.activity_common_list, this);
        initView();
        initData();
        initEvent();
        // The first load starts only after all listeners are attached, so the initial query uses
        // the still-empty edit box.
        srlBaseHttpList.autoRefresh();
    }

    @Override
    public void initView() {
        super.initView();
        etEditTextInfo = findViewById(R.id.etEditTextInfo);
        ivEditTextInfoClear = findViewById(R.id.ivEditTextInfoClear);
    }

    @Override
    public void initData() {
        super.initData();
        tvBaseTitle.setText("生产用料清单下推生产补料单");

    }

    @Override
    public void initEvent() {

        super.initEvent();

        findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A successful scan replaces the query with the scanned content and reloads, so
                // the code acts as the search word.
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
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Only the IME search action is consumed; any other action returns false and keeps
                // its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    AppUtils.hideKeyboardFor(etEditTextInfo);
                    onRefresh();
                    return true;
                } else {
                    return false;
                }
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
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                /*编辑框内容开始改变之前回调此方法*/
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                /*
                 获取编辑框内容
                 */
                inputedString = StringUtils.getTrimmedString(charSequence);
                // Trimming first means whitespace-only input hides the icon; for example "  "
                // trims to "" and gives GONE.
                if (!StringUtils.isNotEmpty(inputedString, true)) {
                    ivEditTextInfoClear.setVisibility(View.GONE);
                } else {
                    ivEditTextInfoClear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                /*编辑框内容改变之后之后回调此方法*/
            }
        });
        ivEditTextInfoClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text triggers onTextChanged, which hides the icon, but it does not
                // reload the list.
                etEditTextInfo.setText("");
            }
        });

    }

    public static Intent createIntent(Context context) {
        return BillViewHelper.newIntentWithString(context, PrdppbomToFeedmtrlListActivity.class, TAG, TAG);
    }


    /**
     * Each map entry is added as a string extra on top of the intent built above, so callers can
     * pass extra fields to this screen.
     */
    public static Intent createIntent(Context context, Map<String, String> fieldMap) {
        Intent intent = BillViewHelper.newIntentWithString(context, PrdppbomToFeedmtrlListActivity.class, TAG, TAG);
        for (Map.Entry<String, String> entry : fieldMap.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }

        return intent;
    }

    @Override
    public void getListAsync(int pageIndex) {
        // The Handler posts to the calling thread's looper. The box text is read when the runnable
        // fires a second later, not when the load is requested, so edits made during the delay
        // affect the query.
        new android.os.Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                FormLauncher.startPage(etEditTextInfo.getText().toString(), pageIndex, -pageIndex, PrdppbomToFeedmtrlListActivity.this);
            }
        }, 1000l);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Opens the next screen with the tapped record and request code 1; the result comes back
        // through onActivityResult.
        if (position >= 0) {
            toActivity(PrdppbomToFeedmtrlBillListActivity.createIntent(context, adapter.list.get(position)),1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled. "SearchWord" loads the returned text as the new
        // query; "EditBill" clears the query and reloads the unfiltered list; other ControlId
        // values change nothing.
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String controlId = bundle.getString("ControlId");
            if (controlId.equals("SearchWord")) {
                String result = bundle.getString("result");
                etEditTextInfo.setText(result);
                onRefresh();
            } else if (controlId.equals("EditBill")) {
                etEditTextInfo.setText("");
                onRefresh();
            }

        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public List<Prdppbom> parseArray(String response) {
        // Converts the JSON array response into Prdppbom instances for the base list logic.
        return AppUtils.parseJsonArray(response, Prdppbom.class);
    }

    @Override
    public void onDragBottom(boolean b) {
        // A drag reported with false closes the screen.
        if (!b) {
            finish();
        }
    }

    @Override
    public void setList(final List<Prdppbom> list) {
        // The provider gives the base class a way to create a PrdppbomItemAdapter and a refresh
        // callback that pushes this page's list into the adapter.
        super.setList(new AdapterProvider<PrdppbomItemAdapter>() {
            @Override
            public PrdppbomItemAdapter createAdapter() {
                return new PrdppbomItemAdapter(context);
            }

            @Override
            public void refreshAdapter() {
                adapter.refresh(list);
            }
        });

    }


}
