/*
 * Lists picking deliveries loaded page by page from the "ECC_PickDelivery/GetPickingList"
 * endpoint, filtered by the text in a search box. A QR scan, the search button or a returning
 * child screen reloads the list through onRefresh, and getListAsync reads the box when its delayed
 * request runs. Tapping a row opens ECCPickingBillListActivity for that delivery. The base class
 * receives the response as JSON through parseArray and shows it through setList.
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
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import app.adapter.PickDeliveryHolderAdapter;
import app.bill.helper.BillViewHelper;
import app.callback.AdapterProvider;
import app.callback.DragListener;
import app.json.AppUtils;
import app.store.HttpClient;

import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.ECCPickDelivery;

import java.util.ArrayList;
import java.util.List;

import zuo.biao.library.model.Parameter;

public class ECCPickingListActivity extends BaseHttpListActivity<ECCPickDelivery, ListView, PickDeliveryHolderAdapter> implements DragListener {
    public static final String TAG = "ECCPickingListActivity";

    public static Intent createIntent(Context context) {
        // TAG is used as both the extra key and its value.
        return BillViewHelper.newIntentWithString(context, ECCPickingListActivity.class, TAG, TAG);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //传值position给详情页
        if (position >= 0)
            toActivity(ECCPickingBillListActivity.createIntent(context, adapter.list.get(position)), Request_UpdateUser);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ecc_picking_list, this);
        initView();
        initData();
        initEvent();
        // The first load starts only after the views and listeners are in place, since
        // getListAsync reads etEditTextInfo.
        srlBaseHttpList.autoRefresh();
    }

    public EditText etEditTextInfo;
    public View ivEditTextInfoClear;

    @Override
    public void initView() {
        super.initView();
        etEditTextInfo = (EditText) findViewById(R.id.etEditTextInfo);
        ivEditTextInfoClear = findViewById(R.id.ivEditTextInfoClear);
    }

    @Override
    public void onDragBottom(boolean rightToLeft) {
        // A drag in the other direction closes the screen.
        if (rightToLeft) {//向左拖动
            return;
        }
        finish();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String controlId = bundle.getString("ControlId");
            // The search text is set before onRefresh so the reload uses it; "EditBill" clears the
            // filter and reloads the full list.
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

    @Override
    public void initData() {
        super.initData();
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
                        etEditTextInfo.setText(result.getContent());
                        onRefresh();
                    }
                });
            }
        });
        findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The soft keyboard is hidden before the reload starts.
                imm.hideSoftInputFromWindow(etEditTextInfo.getWindowToken(), 0);
                onRefresh();
            }
        });

        etEditTextInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // inputedString follows every edit, and the clear icon is hidden whenever
                // StringUtils reports the text as empty.
                inputedString = StringUtils.getString(s);
                if (!StringUtils.isNotEmpty(inputedString, true))
                    ivEditTextInfoClear.setVisibility(View.GONE);
                else
                    ivEditTextInfoClear.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        ivEditTextInfoClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text lets the watcher hide the icon, but no reload is started here.
                etEditTextInfo.setText("");
            }
        });

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true consumes the long click, so nothing more happens for it.
        return true;
    }

    /**
     * Request code for the bill list; onActivityResult does not check it.
     */
    private static final int Request_UpdateUser = 1;

    /**
     * Written by the text watcher; getListAsync reads the edit box directly, not this field.
     */
    public String inputedString;

    @Override
    public void getListAsync(final int page) {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String searchWord = etEditTextInfo.getText().toString();
                ArrayList<Parameter> arr = new ArrayList<Parameter>();
                AppUtils.addParam(arr, "UserJson", AppUtils.toJsonString(WmsApplication.instance.getCurrentUser()));
                AppUtils.addParam(arr, "SearchWord", searchWord);
                AppUtils.addParam(arr, "PageIndex", page);
                HttpClient.getInstance().request(arr, BillViewHelper.appendPrefixAndString(new StringBuilder(), "ECC_PickDelivery/GetPickingList"), -page,
                        ECCPickingListActivity.this);
            }
        }, 1000);
    }

    @Override
    public List<ECCPickDelivery> parseArray(String json) {
        // Converts the server's JSON array into ECCPickDelivery objects for the base class.
        return AppUtils.parseJsonArray(json, ECCPickDelivery.class);
    }

    @Override
    public void setList(final List<ECCPickDelivery> list) {
        setList(new AdapterProvider<PickDeliveryHolderAdapter>() {
            @Override
            public PickDeliveryHolderAdapter createAdapter() {
                return new PickDeliveryHolderAdapter(context);
            }

            @Override
            public void refreshAdapter() {
                adapter.refresh(list);
            }
        });
    }
}
