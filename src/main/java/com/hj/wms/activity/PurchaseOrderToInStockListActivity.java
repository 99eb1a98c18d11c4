/*
 * Lists purchase orders for one bill type, filtered by a search word, and opens the chosen order
 * in PurchaseOrderToInStockBillListActivity. getListAsync reads the search box and the static
 * FBillTypeID and passes them with the page to FormConstants.startPagedRequest. parseArray turns
 * the returned JSON into PurchaseOrder objects, and setList hands them to the adapter. A scan, the
 * IME search key, the search button or a returned result reloads the list. initView must run
 * before initEvent, which uses the views it finds.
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
import app.adapter.PurchaseOrderHolderAdapter;
import app.task.FormConstants;

import app.callback.AdapterProvider;
import app.callback.DragListener;


import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.model.PurchaseOrder;

import java.util.List;
import java.util.Map;

/**
 * 功能描述：采购订单列表（下推采购入库单）
 */
public class PurchaseOrderToInStockListActivity extends BaseHttpListActivity<PurchaseOrder, ListView, PurchaseOrderHolderAdapter> implements DragListener {

    public static final String TAG = "PurchaseOrderToInStockListActivity";

    public EditText etEditTextInfo;
    /**
     * Static, so the bill type stored by the latest initData is shared by every instance and is
     * read when getListAsync runs.
     */
    public static String FBillTypeID = "";
    public String inputedString;
    public View ivEditTextInfoClear;

    public static Intent createIntent(Context context, String FBillTypeID) {
        return BillViewHelper.newIntentWithString(context, PurchaseOrderToInStockListActivity.class, "FBillTypeID", FBillTypeID)
                .putExtra(TAG,TAG);
    }

    /**
     * This overload sets FBillTypeID only if the map has that key; without it initData stores null
     * in the static field. Map entries are copied after the TAG extra, so a TAG key replaces it.
     */
    public static Intent createIntent(Context context, Map<String, String> map) {
        Intent intent = BillViewHelper.newIntentWithString(context, PurchaseOrderToInStockListActivity.class, TAG, TAG);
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
        if(position >= 0 ){
            PurchaseOrder item = adapter.list.get(position);
            // Request code 1; any RESULT_OK reply is handled in onActivityResult without checking
            // this code.
            toActivity(PurchaseOrderToInStockBillListActivity.createIntent(context, item), 1);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true consumes the long press, so it does nothing.
        return true;
    }

    @Override
    public void getListAsync(final int curPage) {
        // The request is posted 1000 ms later. The search word is read only when the Runnable
        // runs, so text typed during the wait is used.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                String SearchWord = etEditTextInfo.getText().toString();
                // The page is passed again, negated, as the request code; for example, page 2 goes
                // with -2.
                FormConstants.startPagedRequest(SearchWord, FBillTypeID, curPage, -curPage, PurchaseOrderToInStockListActivity.this);
            }
        }, 1000);
    }

    @Override
    public List<PurchaseOrder> parseArray(String json) {
        return AppUtils.parseJsonArray(json, PurchaseOrder.class);
    }

    @Override
    public void setList(final List<PurchaseOrder> list) {
        // The provider supplies a PurchaseOrderHolderAdapter and refreshes it with the newly
        // parsed list.
        setList(new AdapterProvider<PurchaseOrderHolderAdapter>() {
            @Override
            public PurchaseOrderHolderAdapter createAdapter() {
                return new PurchaseOrderHolderAdapter(context);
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


        initView();
        initData();
        initEvent();
        // Runs after initView, so etEditTextInfo exists when the delayed load reads it.
        srlBaseHttpList.autoRefresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled. Such a result must carry extras with a ControlId, or
        // getString or equals throws.
        if (resultCode == RESULT_OK) {
            Bundle ext = data.getExtras();

            String strControlId = ext.getString("ControlId");
            // A scanned or typed word replaces the search text before the reload.
            if (strControlId.equals("SearchWord")) {//扫码或键盘输入控件
                String strEditText = ext.getString("result");

                etEditTextInfo.setText(strEditText);

                onRefresh();
            } else if (strControlId.equals("EditBill")) {//表单编辑控件
                // After a bill edit, the search word is cleared so that the reload runs with an
                // empty search word.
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
        // Null when the intent lacks this extra, which the map overload can produce.
        FBillTypeID = intent.getStringExtra("FBillTypeID");
        tvBaseTitle.setText("采购订单下推采购入库单");

    }

    @Override
    public void initEvent() {
        super.initEvent();
        findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A successful scan replaces the search text with its content and reloads.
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
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is consumed; other actions return false and keep
                // their default handling.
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
                // The text is trimmed before the check, so spaces alone keep the clear icon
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
                // Clearing the text hides the icon through onTextChanged, but it does not reload
                // the list.
                etEditTextInfo.setText("");
            }
        });

    }

    @Override
    public void onDragBottom(boolean rightToLeft) {
        // A right-to-left drag is ignored; only the other direction closes the screen.
        if (rightToLeft) {
            return;
        }
        finish();
    }

}
