/*
 * Shows a searchable list of Prdppbom records and opens a bill list for the row the user taps. The
 * text in etEditTextInfo is the query: typing, a QR scan, or a result returned from another screen
 * can change it, and the search key, search button, scan and returned results then call onRefresh.
 * getListAsync waits one second, reads that text and passes it with the page to BillTaskLauncher.
 * parseArray turns the JSON reply into records and setList shows them through a
 * ProductBomItemAdapter. onCreate must run initView before initEvent, because the listeners are
 * attached to views that initView looks up.
 */
package com.hj.wms.activity;

import cn.bertsir.zbar.QrManager;
import app.bill.helper.BillViewHelper;
import zuo.biao.library.base.BaseHttpListActivity;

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
import app.task.BillTaskLauncher;
import app.adapter.ProductBomItemAdapter;

import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.model.Prdppbom;

import java.util.List;
import java.util.Map;

import app.callback.DragListener;
import app.callback.AdapterProvider;
import app.util.StringUtils;

public class PickmtrlListActivity extends BaseHttpListActivity<Prdppbom, ListView, ProductBomItemAdapter>
        implements DragListener {

    public static final String TAG = "PickmtrlListActivity";
    public static String EditTextInfoKey = TAG + "_EditText";

    public EditText etEditTextInfo;
    public View ivEditTextInfoClear;
    public String inputedString;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped row's record is taken from adapter.list at the same index and passed to the
        // bill list screen; request code 1 routes that screen's result back to onActivityResult.
        if (position >= 0) {
            Prdppbom data = adapter.list.get(position);
            Intent intent = PickmtrlBillListActivity.createIntent(context, data);

            toActivity(intent, 1);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true consumes the long press, so it does nothing and no click follows.
        return true;
    }

    public static Intent createIntent(Context context) {
        String activityTitle = "PickmtrlListActivity", moduleName = TAG;
        return BillViewHelper.newIntentWithString(context, PickmtrlListActivity.class, activityTitle, moduleName);
    }

    public static Intent createIntent(Context context, Map<String, String> valueMap) {
        String activityTitle = "PickmtrlListActivity", moduleName = TAG;
        Intent intent = BillViewHelper.newIntentWithString(context, PickmtrlListActivity.class, activityTitle, moduleName);
        // Each map entry becomes a string extra after the helper builds the intent, so a key
        // already set there is replaced by the map's value.
        for (Map.Entry<String, String> entry : valueMap.entrySet()) {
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
        // Each call posts its own runnable on a new Handler tied to the calling thread's looper;
        // earlier posts are not cancelled, so quick repeated calls each send a query.
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The search text is read when the delayed request actually runs
                final String number = etEditTextInfo.getText().toString();
                // The page is passed twice, the second time negated: page 2 sends 2 and -2.
                BillTaskLauncher.startListQuery(number, page, -page, PickmtrlListActivity.this);
            }
        };
        handler.postDelayed(runnable, 1000);
    }

    @Override
    public void initData() {
        super.initData();
        tvBaseTitle.setText("领料单审核");
    }

    @Override
    public void initEvent() {
        super.initEvent();
        findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult result) {
                        // The scanned content replaces the search text, so the refresh that
                        // follows queries by the scanned value.
                        etEditTextInfo.setText(result.getContent());
                        onRefresh();
                    }
                });
            }
        });

        etEditTextInfo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled; returning false for other actions
                // leaves them to default handling.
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
                // inputedString mirrors the field on every change, and the clear button is shown
                // only while StringUtils reports the text non-empty; otherwise it is GONE and
                // takes no space.
                inputedString = StringUtils.getString(s);
                ivEditTextInfoClear.setVisibility(StringUtils.isNotEmpty(inputedString, true) ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        ivEditTextInfoClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing fires onTextChanged, which hides the clear button, but the list is not
                // reloaded until the next refresh.
                etEditTextInfo.setText("");
            }
        });
    }

    @Override
    public void initView() {
        super.initView();
        etEditTextInfo = findViewById(R.id.etEditTextInfo);
        ivEditTextInfoClear = findViewById(R.id.ivEditTextInfoClear);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results are handled, and they are expected to carry extras with a
        // ControlId.
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String controlId = bundle.getString("ControlId");
            // SearchWord fills the field with the returned text and EditBill clears it; any other
            // ControlId returns without a refresh.
            if (controlId.equals("SearchWord")) {
                String result = bundle.getString("result");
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
        // The layout must be set before initView, whose findViewById calls look inside it.
        setContentView(R.layout.activity_common_list, this);

        initView();
        initData();
        initEvent();

        // The first load starts as soon as the screen is built, using whatever text the field
        // holds, empty at first.
        srlBaseHttpList.autoRefresh();
    }

    @Override
    public void onDragBottom(boolean reachEnd) {
        // When reachEnd is true nothing happens; any other bottom drag closes the screen.
        if (reachEnd) {
            return;
        }
        finish();
    }

    @Override
    public List<Prdppbom> parseArray(String json) {
        return AppUtils.parseJsonArray(json, Prdppbom.class);
    }

    @Override
    public void setList(List<Prdppbom> list) {
        // createAdapter builds a fresh ProductBomItemAdapter, and refreshAdapter loads the
        // received records into the current adapter.
        setList(new AdapterProvider<ProductBomItemAdapter>() {
            @Override
            public ProductBomItemAdapter createAdapter() {
                return new ProductBomItemAdapter(context);
            }

            @Override
            public void refreshAdapter() {
                adapter.refresh(list);
            }
        });
    }

}
