/*
 * Shows a paged list of outbound-apply records filtered by the text in a search field, and opens a
 * bill list screen for whichever record is tapped. The filter can be typed, scanned from a QR
 * code, or set from a returned result, and each of these paths ends in onRefresh. getListAsync
 * then reads the field after a one-second delay and sends it with the page number to
 * OutStockTasks. parseArray turns the response into MisDelivery objects, and setList hands them to
 * the card adapter. onCreate calls initView before initData and initEvent, because the listeners
 * use the views that initView looks up.
 */
package com.hj.wms.activity;

import cn.bertsir.zbar.QrManager;
import app.json.AppUtils;
import zuo.biao.library.base.BaseHttpListActivity;
import app.callback.AdapterProvider;
import app.callback.DragListener;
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

import app.adapter.MisDeliveryCardViewHolderAdapter;
import app.task.OutStockTasks;



import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.model.MisDelivery;

import java.util.List;
import java.util.Map;


/**
 * 出库申请单下推其他出库单列表
 */
public class OutStockApplyToMisDeliveryListActivity extends BaseHttpListActivity<MisDelivery, ListView, MisDeliveryCardViewHolderAdapter>
        implements DragListener {

    public static final String TAG = "OutStockApplyToMisDeliveryListActivity";
    public View ivEditTextInfoClear;
    public EditText etEditTextInfo;
    public String inputedString;


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only a non-negative position is used as an index into the adapter's list. The screen is
        // started with request code 1, but onActivityResult dispatches on the returned ControlId
        // rather than on this code.
        if (position >= 0) {
            toActivity(OutStockApplyToMisDeliveryBillListActivity.createIntent(context, adapter.list.get(position)), 1);
        }
    }

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, OutStockApplyToMisDeliveryListActivity.class).putExtra(TAG, TAG);
        return intent;
    }


    /**
     * Each map entry becomes a string extra on the intent. A key equal to TAG overwrites the
     * marker extra that is set first.
     */
    public static Intent createIntent(Context context, Map<String, String> values) {
        Intent intent = new Intent(context, OutStockApplyToMisDeliveryListActivity.class).putExtra(TAG, TAG);
        for (Map.Entry<String, String> entry : values.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        return intent;
    }


    @Override
    public void getListAsync(final int page) {

        // The text is read when the delayed task runs, one second later, not when the page was
        // requested. An edit made during that second is therefore included in the query.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String strInput = etEditTextInfo.getText().toString();
                OutStockTasks.queryOutStockApplyPage(strInput,page,-page,OutStockApplyToMisDeliveryListActivity.this);
            }
        }, 1000);
    }


    @Override
    public void initData() {
        super.initData();
        tvBaseTitle.setText("出库申请单下推其他出库单");
    }

    @Override
    public void initEvent() {
        super.initEvent();

        //二维码扫描按钮
        findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    AppUtils.hideKeyboardFor(etEditTextInfo);
                    onRefresh();
                    return true;
                }
                return false;
            }
        });

        //查询按钮
        findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.hideKeyboardFor(etEditTextInfo);
                onRefresh();
            }
        });

        etEditTextInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {


                // The clear button's visibility follows the trimmed text. Whitespace-only input
                // can hide it even though the field is not empty.
                inputedString = StringUtils.getTrimmedString(sequence);
                if (StringUtils.isNotEmpty(inputedString, true)) {
                    ivEditTextInfoClear.setVisibility(View.VISIBLE);
                } else {
                    ivEditTextInfoClear.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ivEditTextInfoClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires the watcher above, which hides the clear button. It
                // does not refresh the list.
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
        // Cancelled or failed results leave the list and the search field unchanged.
        if (resultCode != RESULT_OK) return;
        Bundle b = data.getExtras();
        String controlId = b.getString("ControlId");
        // For SearchWord, the returned string becomes the filter. For EditBill, the filter is
        // cleared. Both cases fall through to a refresh, while any other ControlId returns without
        // reloading.
        switch (controlId) {
            case "SearchWord":
                String searchWord = b.getString("result");
                etEditTextInfo.setText(searchWord);
                break;
            case "EditBill":
                etEditTextInfo.setText("");
                break;
            default:
                return;
        }
        onRefresh();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_list, this);

        initView();
        initData();
        initEvent();

        // Starts the first load without any user action, which leads to getListAsync for the first
        // page.
        srlBaseHttpList.autoRefresh();
    }

    @Override
    public void onDragBottom(boolean rightToLeft) {
        // Only a drag whose rightToLeft flag is false closes the screen.
        if (!rightToLeft) {
            finish();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true consumes the long press, so it has no further effect.
        return true;
    }

    @Override
    public List<MisDelivery> parseArray(String result) {
        return AppUtils.parseJsonArray(result, MisDelivery.class);
    }

    @Override
    public void setList(final List<MisDelivery> list) {
        // The provider lets the base class create the adapter when one is needed. refreshAdapter
        // then replaces the adapter's contents with the list passed in here.
        setList(new AdapterProvider<MisDeliveryCardViewHolderAdapter>() {

            @Override
            public MisDeliveryCardViewHolderAdapter createAdapter() {
                return new MisDeliveryCardViewHolderAdapter(context);
            }

            @Override
            public void refreshAdapter() {
                adapter.refresh(list);
            }
        });
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
