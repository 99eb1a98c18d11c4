/*
 * Shows a searchable list of TransferOut records loaded through
 * TransferTasks.queryTransferApplyPage, and opens TransferApplyToTransferOutBillListActivity for
 * the tapped record. onCreate calls initView, initData and initEvent in that order, because
 * initEvent attaches listeners to the views that initView looks up, then starts an automatic
 * refresh. The text in etEditTextInfo is the shared search state. Scans, the keyboard search key,
 * the search button and results from child screens all write it and call onRefresh, and
 * getListAsync reads it when the delayed query runs. parseArray turns response text into
 * TransferOut objects, and setList hands them to a TransferOutHolderAdapter.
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
import app.task.TransferTasks;
import app.adapter.TransferOutHolderAdapter;

import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.model.TransferOut;

import java.util.List;
import java.util.Map;

import app.callback.AdapterProvider;
import app.callback.DragListener;

public class TransferApplyToTransferOutListActivity extends BaseHttpListActivity<TransferOut,ListView,TransferOutHolderAdapter>implements DragListener{

    public static final String TAG = "TransferApplyToTransferOutListActivity";
    public EditText etEditTextInfo;
    public View ivEditTextInfoClear;
    /**
     * Mirrors the search box text on every change; only the text watcher writes it.
     */
    public String inputedString;
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position >= 0) {
            // Request code 1 is passed, but onActivityResult branches on the ControlId extra
            // rather than on the request code.
            toActivity(TransferApplyToTransferOutBillListActivity.createIntent(context, adapter.list.get(position)), 1);
        }
    }

    public static Intent createIntent(Context context) {
        return BillViewHelper.newIntentWithString(context, TransferApplyToTransferOutListActivity.class, TAG, TAG);
    }

    /**
     * Copies each map entry into the intent as a string extra after the TAG extra, so a key equal
     * to TAG replaces it; the map must not be null because it is iterated.
     */
    public static Intent createIntent(Context context, Map<String, String> _bills2Inspect) {
        Intent intent = BillViewHelper.newIntentWithString(context, TransferApplyToTransferOutListActivity.class, TAG, TAG);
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
                        // The text is read when the runnable fires rather than when the page is
                        // requested, so edits made during the one-second wait are included.
                        String strEditText = etEditTextInfo.getText().toString();
                        // Passes both the page number and its negation, for example page 2 is sent
                        // as 2 and -2, with this activity as the callback target.
                        TransferTasks.queryTransferApplyPage(strEditText, page, -page, TransferApplyToTransferOutListActivity.this);
                    }
                }
                , 1000);
    }

    @Override
    public void initData() {
        super.initData();
        tvBaseTitle.setText("调拨申请单下推分步式调出单");
    }

    @Override
    public void initEvent() {
        super.initEvent();
        // A successful scan puts the decoded content into the search box and reloads from the
        // first refresh.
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
                // Only the search IME action is consumed; other actions return false so the
                // default editor handling still runs.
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
                // The clear button is shown only while StringUtils reports non-empty text, so it
                // hides again after the box is cleared.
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
                // Setting empty text triggers the watcher above, which hides this button; no
                // reload happens here.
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
            // SearchWord replaces the search text and EditBill clears it, and both then reload the
            // list; any other ControlId returns early without a refresh.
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
        // Runs after initEvent so the first load reads an already initialised search box.
        srlBaseHttpList.autoRefresh();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true marks the long press as handled, so it does nothing further.
        return true;
    }

    @Override
    public List<TransferOut> parseArray(String s) {
        return AppUtils.parseJsonArray(s, TransferOut.class);
    }

    @Override
    public void setList(final List<TransferOut> list) {
        // The provider creates the adapter when one is needed, and refreshAdapter pushes the newly
        // parsed list into it.
        setList(new AdapterProvider<TransferOutHolderAdapter>() {
            @Override
            public TransferOutHolderAdapter createAdapter() {
                return new TransferOutHolderAdapter(context);
            }

            @Override
            public void refreshAdapter() {
                adapter.refresh(list);
            }
        });
    }

    @Override
    public void onDragBottom(boolean canDrag) {
        // A bottom drag that cannot continue closes this screen; otherwise nothing happens.
        if (canDrag) {
            return;
        }
        finish();
    }

}
