/*
 * Lists delivery notices that can be pushed down into sales outbound bills, loaded page by page
 * from the server and filtered by a search box. The box can be filled by typing, by a QR scan, or
 * by a result sent back from a child screen, and each of these ends in onRefresh. getListAsync
 * waits one second, reads the search text and queries SalesBillSubmitter.queryDeliveryNotices with
 * this activity as the callback. The reply is parsed into SaleOrder rows and shown through
 * DeliveryNoticeItemAdapter. Tapping a row opens DeliveryNoticeToOutStockBillListActivity for that
 * notice.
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


import app.bill.helper.BillViewHelper;
import app.adapter.DeliveryNoticeItemAdapter;
import app.task.SalesBillSubmitter;
import app.json.AppUtils;

import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.model.SaleOrder;

import java.util.List;
import java.util.Map;

import app.callback.AdapterProvider;
import app.callback.DragListener;

// 发货通知单下推销售出库
public class DeliveryNoticeToOutStockListActivity extends BaseHttpListActivity<SaleOrder, ListView, DeliveryNoticeItemAdapter> implements DragListener{
    public static final String TAG = "DeliveryNoticeToOutStockListActivity";

    public static Intent createIntent(Context context) {
        return BillViewHelper.newIntentWithString(context, DeliveryNoticeToOutStockListActivity.class, TAG, TAG);
    }
    /**
     * Same intent as the one-argument overload, with each map entry added as a string extra; with
     * an empty map both overloads give the same intent.
     */
    public static Intent createIntent(Context context, Map<String, String> map) {
        final Intent intent = BillViewHelper.newIntentWithString(context, DeliveryNoticeToOutStockListActivity.class, TAG, TAG);

        for (Map.Entry<String, String> entry : map.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        return intent;
    }


    //Android生命周期<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view has to exist before initView finds the views, and initEvent needs those
        // fields; the automatic refresh starts only after all listeners are in place.
        setContentView(R.layout.activity_common_list, this);

        initView();
        initData();
        initEvent();
        srlBaseHttpList.autoRefresh();
    }

    //Android生命周期>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>

    //UI显示区(操作UI或显示,尽量只做UI操作,避免因数据关系却要去4处以上寻找修改点){<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
    public EditText etEditTextInfo;
    /**
     * Clear button for the search box; it is shown only while the box contains text.
     */
    public View ivEditTextInfoClear;

    @Override
    public Activity getActivity() {
        return this;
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
        // Only the title is set here; unlike the counting list, no search hint is assigned in
        // code.
        tvBaseTitle.setText("发货通知单下推销售出库单");
    }

    @Override
    public void initEvent() {
        super.initEvent();
        findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A successful scan writes its content into the search box and reloads
                // immediately, so a scanned notice number filters the list.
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
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key hides the keyboard and reloads and reports the action as handled;
                // other actions return false and keep their default behaviour.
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

            /**
             * 当输入框的文字改变时此方法会被调用
             */
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // inputedString mirrors the box after every change, and the clear button is hidden
                // whenever that text is empty.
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
                // Emptying the box hides the clear button through onTextChanged but does not
                // reload the list.
                etEditTextInfo.setText("");
            }
        });
    }

    //UI显示区(操作UI或显示,尽量只做UI操作,避免因数据关系却要去4处以上寻找修改点)>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>


    //Listener监听区(onClick,onItemClick,onCheckedChanged...){<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the bill list for the tapped notice with request code 1; negative positions are
        // ignored.
        if (position >= 0) {
            toActivity(DeliveryNoticeToOutStockBillListActivity.createIntent(context, adapter.list.get(position)), 1);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The long press is consumed and has no action.
        return true;
    }
    @Override
    public void onDragBottom(boolean rightToLeft) {
        // Only a drag that is not right-to-left closes the screen.
        if (rightToLeft) {
            return;
        }
        finish();
    }

    public String inputedString;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK are ignored. SearchWord copies the returned result into the
        // search box and reloads; EditBill clears the filter and reloads; any other ControlId
        // leaves the list as it is.
        if(resultCode == RESULT_OK) {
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
    //Listener监听区(onClick,onItemClick,onCheckedChanged...)>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>


    @Override
    public void getListAsync(final int page) {
        // One-second delay before querying; the search text is taken when the Runnable runs, not
        // when the page is requested.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String searchWord = etEditTextInfo.getText().toString();
                // The page number goes out together with -page as the request code, so page 3 is
                // sent with request code -3, and this activity receives the reply.
                SalesBillSubmitter.queryDeliveryNotices(searchWord, page, -page, DeliveryNoticeToOutStockListActivity.this);
            }
        }, 1000);
    }

    @Override
    public List<SaleOrder> parseArray(String resultJson) {
        // Parses the JSON reply into SaleOrder rows.
        return AppUtils.parseJsonArray(resultJson, SaleOrder.class);
    }

    @Override
    public void setList(List<SaleOrder> list) {
        // createAdapter builds a DeliveryNoticeItemAdapter for this context, and refreshAdapter
        // gives it the newly parsed rows.
        setList(new AdapterProvider<DeliveryNoticeItemAdapter>() {
            @Override
            public DeliveryNoticeItemAdapter createAdapter() {
                return new DeliveryNoticeItemAdapter(context);
            }

            @Override
            public void refreshAdapter() {
                adapter.refresh(list);
            }
        });
    }
}
