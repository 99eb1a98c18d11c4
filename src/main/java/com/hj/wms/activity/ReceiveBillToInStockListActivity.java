/*
 * Shows a searchable, paged list of receive notices and opens the bill list for a tapped notice.
 * Search text can be typed, scanned by QR, or returned from a started screen. Each of these
 * sources writes the text into the search box and calls onRefresh. getListAsync then reads the box
 * and the static FBillTypeID when its delayed query runs. Its JSON goes through parseArray into
 * setList, which creates or refreshes the adapter. onCreate must call initView before initData and
 * initEvent, because the listeners and the query use the views it binds.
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

import app.bill.helper.BillViewHelper;
import app.json.AppUtils;
import app.adapter.PurchaseOrderItemAdapter;
import app.task.FormConfig;

import app.callback.AdapterProvider;
import app.callback.DragListener;


import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.model.PurchaseOrder;

import java.util.List;
import java.util.Map;

/**
 * 功能描述：收料通知单列表
 */
public class ReceiveBillToInStockListActivity extends BaseHttpListActivity<PurchaseOrder, ListView, PurchaseOrderItemAdapter> implements DragListener {

    public static final String TAG = "ReceiveBillToInStockListActivity";

    public EditText etEditTextInfo;
    /**
     * Static, so every instance shares the last value that initData read. It is null when the
     * starting intent carries no such extra, for example a map passed to the second createIntent
     * without that key.
     */
    public static String FBillTypeID = "";
    public String inputedString;
    public View ivEditTextInfoClear;

    public static Intent createIntent(Context context, String FBillTypeID) {
        return BillViewHelper.newIntentWithString(context, ReceiveBillToInStockListActivity.class, "FBillTypeID", FBillTypeID)
                .putExtra(TAG,TAG);
    }

    /**
     * Copies every map entry as a string extra. FBillTypeID is set only if the map contains that
     * key.
     */
    public static Intent createIntent(Context context, Map<String, String> map) {
        Intent intent = BillViewHelper.newIntentWithString(context, ReceiveBillToInStockListActivity.class, TAG, TAG);
        for (Map.Entry<String, String> entry : map.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        return intent;
    }

    @Override
    public Activity getActivity() {
        return this;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Requests code 1 so the returned result reaches onActivityResult.
        if(position >= 0 ){
            PurchaseOrder item = adapter.list.get(position);
            toActivity(ReceiveBillToInStockBillListActivity.createIntent(context, item), 1);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true consumes the long press, so it does nothing further.
        return true;
    }

    @Override
    public void getListAsync(final int curPage) {
        // Waits 1000 ms before querying. The search text is read when the query runs, not when it
        // is scheduled, so edits made during the delay are included. curPage and its negation are
        // passed as they stand.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                String SearchWord = etEditTextInfo.getText().toString();
                FormConfig.startPagedQuery(SearchWord, FBillTypeID, curPage, -curPage, ReceiveBillToInStockListActivity.this);
            }
        }, 1000);
    }

    @Override
    public List<PurchaseOrder> parseArray(String json) {
        return AppUtils.parseJsonArray(json, PurchaseOrder.class);
    }

    @Override
    public void setList(final List<PurchaseOrder> list) {
        // createAdapter supplies the adapter and refreshAdapter loads the new page into it.
        setList(new AdapterProvider<PurchaseOrderItemAdapter>() {
            @Override
            public PurchaseOrderItemAdapter createAdapter() {
                return new PurchaseOrderItemAdapter(context);
            }

            @Override
            public void refreshAdapter() {
                adapter.refresh(list);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_list, this);


        // 控件绑定
        initView();
        // 初始化数据
        initData();
        // 初始化事件
        initEvent();
        // 刷新列表数据
        srlBaseHttpList.autoRefresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results are ignored. Only RESULT_OK results carry the ControlId extra that
        // picks the branch.
        if (resultCode == RESULT_OK) {
            Bundle ext = data.getExtras();

            String strControlId = ext.getString("ControlId");
            if (strControlId.equals("SearchWord")) {//扫码或键盘输入控件
                String strEditText = ext.getString("result");

                // 设置 搜索编辑框文本内容
                etEditTextInfo.setText(strEditText);

                // 刷新列表数据
                onRefresh();
            } else if (strControlId.equals("EditBill")) {//表单编辑控件
                // Clearing the box before refreshing reloads the list without a search filter
                // after a bill edit.
                etEditTextInfo.setText("");
                onRefresh();
            }

        }
    }

    @Override
    public void initView() {
        super.initView();
        etEditTextInfo = (EditText) findViewById(R.id.etEditTextInfo);
        ivEditTextInfoClear = findViewById(R.id.ivEditTextInfoClear);
    }

    @Override
    public void initData() {
        super.initData();

        intent = getIntent();
        // Overwrites the shared static value with this intent's extra, or with null when the extra
        // is missing.
        FBillTypeID = intent.getStringExtra("FBillTypeID");
        tvBaseTitle.setText("收料通知单下推采购入库单");

    }

    @Override
    public void initEvent() {
        super.initEvent();
        findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult scanResult) {
                        // A scan fills the search box and reloads at once, skipping the search
                        // button.
                        etEditTextInfo.setText(scanResult.getContent());
                        onRefresh();
                    }
                });
            }
        });

        etEditTextInfo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed. Returning false for other actions
                // keeps their default handling.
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
                // Trimming means whitespace-only input counts as empty and keeps the clear icon
                // hidden.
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
                // Setting the text fires onTextChanged, which hides the icon. The list is not
                // reloaded until the next search.
                etEditTextInfo.setText("");
            }
        });

    }

    @Override
    public void onDragBottom(boolean rightToLeft) {
        // A right-to-left drag is ignored. Any other bottom drag closes the screen.
        if (rightToLeft) {
            return;
        }
        finish();
    }

}
