/*
 * Shows a searchable list of TransferOut records loaded through TransferOps.queryTransferOut, and
 * opens TransferOutToTransfeInBillListActivity for the tapped record. onCreate runs initView,
 * initData and initEvent in that sequence, since the listeners set in initEvent need the views
 * found in initView, then triggers an automatic refresh. etEditTextInfo holds the shared search
 * text. QR scans, the IME search action, the search button and returned child results set it and
 * call onRefresh, and getListAsync reads it only once its delayed query fires. Responses are
 * parsed into TransferOut objects by parseArray and displayed through a TransferOutCardAdapter in
 * setList.
 */
package com.hj.wms.activity;

import cn.bertsir.zbar.QrManager;
import zuo.biao.library.base.BaseHttpListActivity;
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
import app.task.TransferOps;
import app.adapter.TransferOutCardAdapter;

import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.model.TransferOut;

import java.util.List;
import java.util.Map;

import app.callback.AdapterProvider;
import app.callback.DragListener;

public class TransferOutToTransferInListActivity extends BaseHttpListActivity<TransferOut,ListView,TransferOutCardAdapter>implements DragListener{

    public static final String TAG = "TransferOutToTransferInListActivity";
    public EditText etEditTextInfo;
    public View ivEditTextInfoClear;
    /**
     * Kept in step with the search box by the text watcher and not read elsewhere in this class.
     */
    public String inputedString;
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position >= 0) {
            // Uses request code 1; the result is routed by its ControlId extra, not by this code.
            toActivity(TransferOutToTransfeInBillListActivity.createIntent(context, adapter.list.get(position)), 1);
        }
    }

    public static Intent createIntent(Context context) {
        return BillViewHelper.newIntentWithString(context, TransferOutToTransferInListActivity.class, TAG, TAG);
    }

    /**
     * Each map entry is added as a string extra after the TAG extra, so a key equal to TAG
     * overrides it; a null map cannot be iterated.
     */
    public static Intent createIntent(Context context, Map<String, String> _bills2Inspect) {
        Intent intent = BillViewHelper.newIntentWithString(context, TransferOutToTransferInListActivity.class, TAG, TAG);
        for (Map.Entry<String, String> _entry : _bills2Inspect.entrySet()) {
            intent.putExtra(_entry.getKey(), _entry.getValue());
        }
        return intent;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    // Loads the requested page after a 1 s delay using the current search text
    @Override
    public void getListAsync(final int page) {
        new android.os.Handler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        // Reading the box inside the runnable means text typed during the
                        // one-second delay is what gets queried.
                        String strEditText = etEditTextInfo.getText().toString();
                        // Sends the page and its negated value, for example page 3 as 3 and -3,
                        // with this activity receiving the response.
                        TransferOps.queryTransferOut(strEditText, page, -page, TransferOutToTransferInListActivity.this);
                    }
                }
                , 1000);
    }

    @Override
    public void initData() {
        super.initData();
        tvBaseTitle.setText("分步式调出单下推分步式调入单");
    }

    @Override
    public void initEvent() {
        super.initEvent();
        // The scanned content becomes the search text and the list reloads at once.
        findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult result) {
                        String strEditText = result.getContent();
                        etEditTextInfo.setText(strEditText);
                        onRefresh();
                    }
                });

            }
        });
        etEditTextInfo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returns true only for the search action, leaving every other editor action to
                // default handling.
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
                inputedString = StringUtils.getString(s);
                // Hides the clear button whenever StringUtils judges the current text empty, and
                // shows it otherwise.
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
                // Clearing the text only updates the button visibility through the watcher; the
                // list is not reloaded.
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
            // A SearchWord result sets the search text and EditBill empties it, and both fall
            // through to the reload; an unknown ControlId leaves without refreshing.
            Bundle b = data.getExtras();
            String controlId = b.getString("ControlId");
            switch (controlId) {
                case "SearchWord":
                    String result = b.getString("result");
                    etEditTextInfo.setText(result);
                    break;

                case "EditBill":
                    etEditTextInfo.setText("");
                    break;

                default:
                    return;
            }

            onRefresh();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_list, this);
        initView();
        initData();
        initEvent();
        // Called last so listeners and the title are ready before the first query reads the search
        // box.
        srlBaseHttpList.autoRefresh();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The long press is reported as handled, and no other action follows.
        return true;
    }

    @Override
    public List<TransferOut> parseArray(String s) {
        return AppUtils.parseJsonArray(s, TransferOut.class);
    }

    @Override
    public void setList(final List<TransferOut> list) {
        // createAdapter supplies a fresh card adapter when none exists, while refreshAdapter loads
        // the given list into it.
        setList(new AdapterProvider<TransferOutCardAdapter>() {
            @Override
            public TransferOutCardAdapter createAdapter() {
                return new TransferOutCardAdapter(context);
            }

            @Override
            public void refreshAdapter() {
                adapter.refresh(list);
            }
        });
    }

    @Override
    public void onDragBottom(boolean canDrag) {
        // Finishes the activity only when the bottom drag reports that it cannot continue.
        if (canDrag) {
            return;
        }
        finish();
    }

}
