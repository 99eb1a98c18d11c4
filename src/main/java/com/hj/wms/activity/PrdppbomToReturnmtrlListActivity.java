/*
 * Shows a searchable, paged list of Prdppbom records and opens a bill list for the one tapped.
 * onCreate builds the views, wires the events and then starts an automatic refresh. getListAsync
 * asks PpbomFetcher for a page filtered by the search box, and parseArray and setList turn the
 * returned JSON rows into adapter content. Search text can come from typing, a QR scan, or a
 * result returned from the opened bill list, and the IME search key, the search button, a scan or
 * a handled result each trigger onRefresh.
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

import app.adapter.PrdppbomHolderAdapter;
import app.task.PpbomFetcher;
import app.bill.helper.BillViewHelper;
import app.json.AppUtils;


import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.model.Prdppbom;

import java.util.List;
import java.util.Map;

import app.callback.AdapterProvider;
import app.callback.DragListener;

public class PrdppbomToReturnmtrlListActivity extends BaseHttpListActivity<Prdppbom,ListView,PrdppbomHolderAdapter>  implements DragListener {

    public static final String TAG = "PrdppbomToReturnmtrlListActivity";


    /**
     * Marks the intent with TAG under the key TAG through BillViewHelper, with no extra
     * parameters.
     */
    public static Intent createIntent(Context context) {
        return BillViewHelper.newIntentWithString(context, PrdppbomToReturnmtrlListActivity.class, TAG, TAG);
    }

    public static Intent createIntent(Context context, Map<String, String> paramMap) {
        Intent intent = BillViewHelper.newIntentWithString(context, PrdppbomToReturnmtrlListActivity.class, TAG, TAG);
        // Copies every map entry into the intent as a string extra, so the keys must match what
        // the receiving screen reads.
        for (Map.Entry<String, String> entry : paramMap.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        return intent;
    }



    @Override
    public Activity getActivity() {
        return this;
    }


    @Override
    public void getListAsync(final int pageNum) {
        // Load the requested page after a one second delay
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Reads the search box at run time, not when the request was posted, and passes
                // the page number and its negation, so page 2 sends 2 and -2; this activity is the
                // callback.
                PpbomFetcher.fetchPpbomPage(etEditTextInfo.getText().toString(), pageNum, -pageNum,PrdppbomToReturnmtrlListActivity.this);
            }
        }, 1000);
    }

    @Override
    public void initData() {
        super.initData();
        tvBaseTitle.setText("生产用料清单下推生产退料单");
    }

    @Override
    public void initEvent() {
        super.initEvent();

        this.findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult result) {
                        PrdppbomToReturnmtrlListActivity.this.etEditTextInfo.setText(result.getContent());
                        onRefresh();
                    }
                });
            }
        });

        // Only the IME search action is consumed (true); any other action returns false and falls
        // through to the default handling.
        etEditTextInfo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    AppUtils.hideKeyboardFor(etEditTextInfo);
                    onRefresh();
                    return true;
                }
                return false;
            }
        });

        this.findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AppUtils.hideKeyboardFor(etEditTextInfo);
                onRefresh();
            }
        });

        etEditTextInfo.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps inputedString in step with the box and shows the clear button only while
                // the text is non-empty.
                inputedString = StringUtils.getString(s);
                ivEditTextInfoClear.setVisibility(StringUtils.isNotEmpty(inputedString, true) ? View.VISIBLE : View.GONE);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

        ivEditTextInfoClear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Setting empty text fires the watcher above, which hides the clear button again.
                etEditTextInfo.setText("");
            }
        });

    }

    @Override
    public void initView() {
        super.initView();
        // initEvent attaches listeners to these two views, so this method must run before
        // initEvent.
        etEditTextInfo = (EditText) findViewById(R.id.etEditTextInfo);
        ivEditTextInfoClear = findViewById(R.id.ivEditTextInfoClear);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results are handled, such as those from the bill list opened with request code 1
        // in onItemClick.
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String controlId = bundle.getString("ControlId");
            // "SearchWord" fills the box with the returned result and "EditBill" clears it; both
            // then refresh the list, while any other ControlId returns without refreshing.
            if (controlId.equals("SearchWord")) {
                String result = bundle.getString("result");
                etEditTextInfo.setText(result);
            } else if (!controlId.equals("EditBill")) {
                return;
            } else {
                etEditTextInfo.setText("");
            }
            onRefresh();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: views are found, the title is set, listeners are attached, and only
        // then does autoRefresh load the first page.
        setContentView(R.layout.activity_common_list, this);
        initView();
        initData();
        initEvent();
        srlBaseHttpList.autoRefresh();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true consumes the long press, so it does nothing and does not also count as a
        // click.
        return true;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Passes the tapped record to the bill list and waits for its result with request code 1.
        if (position >= 0) {
            toActivity(PrdppbomToReturnmtrlBillListActivity.createIntent(context, adapter.list.get(position)), 1);
        }
    }

    @Override
    public void onDragBottom(boolean atWhichEnd) {
        // A drag at one end (true) is ignored, and a drag at the other (false) closes the screen.
        if (atWhichEnd) {
            return;
        }
        finish();
    }


    public EditText etEditTextInfo;
    public View ivEditTextInfoClear;
    public String inputedString;


    @Override
    public void setList(List<Prdppbom> list) {
        // The provider lets the base class create the adapter when it first needs one and
        // otherwise refresh the existing adapter with the new list.
        setList(new AdapterProvider<PrdppbomHolderAdapter>() {
            @Override
            public PrdppbomHolderAdapter createAdapter() {

                return new PrdppbomHolderAdapter(PrdppbomToReturnmtrlListActivity.this.context);
            }

            @Override
            public void refreshAdapter() {
                PrdppbomToReturnmtrlListActivity.this.adapter.refresh(list);
            }
        });
    }

    @Override
    public List<Prdppbom> parseArray(String responseArrayJson) {
        // Each element of the response array is mapped to a Prdppbom.
        return AppUtils.parseJsonArray(responseArrayJson, Prdppbom.class);
    }

    /**
     * Evaluates to TAG followed by "_EditText".
     */
    public static String EditTextInfoKey = TAG + "_EditText";
}
