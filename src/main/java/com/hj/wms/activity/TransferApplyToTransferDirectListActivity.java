/*
 * Lists transfer records that can be pushed from a transfer request to a direct transfer, using
 * the base HTTP list activity. getListAsync waits one second and then passes the search text and
 * page to TransferTaskLauncher. parseArray and setList turn the reply into rows shown by the item
 * adapter. A refresh is started by a QR scan, the keyboard search action, the search button, or a
 * successful returning activity; typing alone only toggles the clear icon. Tapping a row opens the
 * bill list for that record with request code 1, and long presses are consumed.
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
import app.task.TransferTaskLauncher;
import app.adapter.TransferDirectItemAdapter;

import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.model.TransferDirect;

import java.util.List;
import java.util.Map;

import app.callback.AdapterProvider;
import app.callback.DragListener;
import app.bill.helper.BillViewHelper;

public class TransferApplyToTransferDirectListActivity extends BaseHttpListActivity<TransferDirect, ListView, TransferDirectItemAdapter>
        implements DragListener {
    public static final String TAG = "TransferApplyToTransferDirectListActivity";

    public EditText etEditTextInfo;
    public String inputedString;
    public View ivEditTextInfoClear;

    public static Intent createIntent(Context context) {
        return BillViewHelper.newIntentWithString(context, TransferApplyToTransferDirectListActivity.class,
                "TransferApplyToTransferDirectListActivity", "TransferApplyToTransferDirectListActivity");
    }

    /**
     * Each map entry becomes a string extra on the intent made by the helper. Because putExtra
     * replaces an existing key, an entry named like a helper extra overrides it. An empty map
     * yields the same intent as the one-argument overload.
     */
    public static Intent createIntent(Context context, Map<String, String> params) {
        Intent intent = BillViewHelper.newIntentWithString(context, TransferApplyToTransferDirectListActivity.class,
                "TransferApplyToTransferDirectListActivity", "TransferApplyToTransferDirectListActivity");
        for (Map.Entry<String, String> entry : params.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        return intent;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void getListAsync(final int page) {
        // The field text is read when the runnable fires, one second after the request.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String input = etEditTextInfo.getText().toString();
                TransferTaskLauncher.startTransferPage(input, page, -page, TransferApplyToTransferDirectListActivity.this);
            }
        }, 1 * 1000);
    }

    @Override
    public void initData() {
        super.initData();
        tvBaseTitle.setText("调拨申请单下推直接调拨单");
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
                        // setText only updates the clear icon here, because afterTextChanged is
                        // empty. The reload therefore comes solely from the onRefresh call on the
                        // next line.
                        etEditTextInfo.setText(result.getContent());
                        onRefresh();
                    }
                });
            }
        });

        etEditTextInfo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is handled: it hides the keyboard, reloads and
                // returns true to consume the action. Any other action returns false, so the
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
                // The clear icon shows only while the trimmed input is non-empty.
                inputedString = StringUtils.getTrimmedString(s);

                if (!StringUtils.isNotEmpty(inputedString, true)) {// 输入为空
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
                // Clearing the field does not reload the list. The old results stay until the next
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
        // Any successful result, including one from the request-code-1 launch in onItemClick,
        // arrives here. Only ControlId decides what happens: "SearchWord" fills the field,
        // "EditBill" clears it, and other values return without a reload.
        super.onActivityResult(requestCode, resultCode, intent);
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
        setContentView(R.layout.activity_common_list, this);
        initView();
        initData();
        initEvent();
        // Starts the first load after the views and listeners are in place.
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
    public List<TransferDirect> parseArray(String body) {
        // Turns the response body, a JSON array, into a list of TransferDirect objects.
        return AppUtils.parseJsonArray(body, TransferDirect.class);
    }

    @Override
    public void setList(final List<TransferDirect> list) {
        // Gives the base class a factory for the item adapter and a step that pushes this page's
        // list into it.
        setList(new AdapterProvider<TransferDirectItemAdapter>() {
            @Override
            public TransferDirectItemAdapter createAdapter() {
                return new TransferDirectItemAdapter(context);
            }

            @Override
            public void refreshAdapter() {
                adapter.refresh(list);
            }
        });
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true marks the long press as handled, so onItemClick does not also run for the
        // same press.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Negative positions are ignored. Otherwise the adapter entry at that position is passed
        // to the bill list screen, which is started for a result with request code 1.
        if (position >= 0) {
            toActivity(TransferApplyToTransferDirectBillListActivity.createIntent(context,
                    adapter.list.get(position)),
                    1);
        }
    }
}
