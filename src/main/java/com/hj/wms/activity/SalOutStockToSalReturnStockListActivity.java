/*
 * Shows outbound-stock search results as SalReturnNotice cards and opens a return-bill list for
 * the card the user taps. The search text can come from four places: typing with the IME search
 * action, the search button, a QR scan, or a result returned by a child screen. Each of these
 * paths sets the text box and then calls the inherited onRefresh. getListAsync reads that text
 * when it sends the query. parseArray and setList turn the response into list items and bind them
 * to a card adapter.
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
import app.task.StockTasks;
import app.adapter.SalReturnNoticeCardAdapter;
import app.bill.helper.BillViewHelper;

import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.model.SalReturnNotice;

import java.util.List;
import java.util.Map;

import app.callback.DragListener;
import app.callback.AdapterProvider;

public class SalOutStockToSalReturnStockListActivity extends BaseHttpListActivity<SalReturnNotice, ListView, SalReturnNoticeCardAdapter>
        implements DragListener {

    /**
     * Used as both the key and the value of the string extra that each createIntent overload puts
     * on the intent.
     */
    public static final String TAG = "SalOutStockToSalReturnStockListActivity";

    public EditText etEditTextInfo;
    public View ivEditTextInfoClear;
    /**
     * Holds the trimmed text from the latest edit; only the clear-button visibility logic in this
     * class writes it.
     */
    public String inputedString;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A negative position, as list headers can report, is skipped so that adapter.list.get is
        // never given an out-of-range index.
        if (position >= 0) {
            // Request code 1 starts the child screen for a result, which comes back through
            // onActivityResult.
            toActivity(SalReturnStockBillListActivity
                    .createIntent(context, adapter.list.get(position), "SAL_OUTSTOCK"), 1);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true consumes the long press, so nothing else acts on it.
        return true;
    }

    /**
     * 通过Intent传递显示信息
     *
     * @param context 上下文
     * @return intent
     */
    public static Intent createIntent(Context context) {
        return BillViewHelper.newIntentWithString(
                context,
                SalOutStockToSalReturnStockListActivity.class,
                TAG,
                TAG);
    }

    /**
     * 通过Intent和map传递附带的数据
     *
     * @param context    上下文
     * @param containMap map对象
     * @return intent
     */
    public static Intent createIntent(
            Context context,
            Map<String, String> containMap) {

        Intent intent = BillViewHelper.newIntentWithString(context,
                SalOutStockToSalReturnStockListActivity.class,
                TAG,
                TAG);

        // Each map entry becomes a string extra added after the TAG extra. An entry whose key
        // equals TAG therefore replaces the TAG value.
        for (Map.Entry<String, String> me : containMap.entrySet()) {
            intent.putExtra(me.getKey(), me.getValue());
        }

        return intent;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void getListAsync(final int page) {
        // The query runs one second after the call, on a Handler created on the calling thread.
        // The text is read when the Runnable fires, so edits made during that delay are included.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The search text, the page and its negation are passed to the query, and this
                // activity is passed as the callback target.
                StockTasks.queryOutStock(etEditTextInfo.getText().toString(), page, -page,
                        SalOutStockToSalReturnStockListActivity.this);
            }
        }, 1000);
    }

    @Override
    public void initData() {
        super.initData();

        tvBaseTitle.setText("销售出库单下推销售退货单");
    }

    @Override
    public void initEvent() {
        super.initEvent();

        findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A successful scan replaces the search text with the scanned content and
                // refreshes straight away, so the next query uses the scanned value.
                QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult scanResult) {
                        etEditTextInfo.setText(scanResult.getContent());
                        onRefresh();
                    }
                });
            }
        });

        etEditTextInfo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is handled here. Returning false for other actions
                // lets the editor apply its default behaviour.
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
                // The text is trimmed first, so a box holding only spaces counts as empty for the
                // visibility check below.
                inputedString = StringUtils.getTrimmedString(s);

                if (!StringUtils.isNotEmpty(inputedString, true)) {
                    // 无效时，不显示清除按钮
                    ivEditTextInfoClear.setVisibility(View.GONE);
                } else {
                    // 有效时，显示清除按钮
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
                // Clearing the text fires onTextChanged, which then hides this clear button
                // itself.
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

        // The branch depends only on resultCode. Any child that returns RESULT_OK is handled the
        // same way, whatever request code started it.
        switch (resultCode) {
            case RESULT_OK:
                Bundle bundle = data.getExtras();
                String controlId = bundle.getString("ControlId");
                String result = "";

                // "SearchWord" puts the returned result into the box, and "EditBill" empties it.
                // Either one then reaches the refresh below. Any other ControlId leaves the list
                // untouched.
                if (controlId.equals("SearchWord")) {
                    result = bundle.getString("result");

                    etEditTextInfo.setText(result);

                } else if (controlId.equals("EditBill")) {
                    etEditTextInfo.setText("");
                } else {
                    // 不是匹配字段，啥也不做
                    break;
                }

                onRefresh();
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView must run before initView, because initView looks up the views. initView
        // must run before initEvent, which attaches listeners to the fields initView assigns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_list, this);
        initView();
        initData();
        initEvent();

        // 触发首次刷新
        srlBaseHttpList.autoRefresh();
    }

    @Override
    public void onDragBottom(boolean rightToLeft) {
        // Only a bottom drag with rightToLeft false closes the screen.
        if (!rightToLeft) {
            finish();
        }
    }

    @Override
    public List<SalReturnNotice> parseArray(String response) {
        // The raw response is parsed as a JSON array of SalReturnNotice objects.
        return AppUtils.parseJsonArray(response, SalReturnNotice.class);
    }

    @Override
    public void setList(final List<SalReturnNotice> list) {
        // 提供Adapter
        setList(new AdapterProvider<SalReturnNoticeCardAdapter>() {
            @Override
            public SalReturnNoticeCardAdapter createAdapter() {
                return new SalReturnNoticeCardAdapter(context);
            }

            @Override
            public void refreshAdapter() {
                // Each refresh passes the newly parsed list to the adapter that createAdapter
                // supplies.
                adapter.refresh(list);
            }
        });
    }
}
