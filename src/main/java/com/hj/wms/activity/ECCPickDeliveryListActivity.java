/*
 * Shows the pick-delivery bills from the server endpoint "ECC_PickDelivery/GetListForPick",
 * filtered by a search word that is typed, scanned or returned from another activity.
 * BaseHttpListActivity drives paging: getListAsync sends the request with this activity as
 * listener, parseArray turns the JSON into ECCPickDelivery objects and setList hands them to the
 * adapter. Tapping a row opens ECCPickDeliveryBillListActivity, and a reply carrying ControlId
 * "EditBill" clears the search and reloads.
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
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import app.bill.helper.BillViewHelper;
import app.adapter.ECCPickDeliveryHolderAdapter;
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

// ECC拣货出库
public class ECCPickDeliveryListActivity extends BaseHttpListActivity<ECCPickDelivery, ListView, ECCPickDeliveryHolderAdapter>
        implements DragListener {
    public static final String TAG = "ECCPickDeliveryListActivity";

    public static Intent createIntent(Context context) {
        // The TAG value is stored under the key TAG.
        return BillViewHelper.newIntentWithString(context, ECCPickDeliveryListActivity.class, TAG, TAG);
    }

    public EditText etEditTextInfo;
    /**
     * Set by the text watcher to the trimmed input and used to show or hide the clear icon; the
     * query reads the edit box itself.
     */
    public String inputedString;
    public View ivEditTextInfoClear;

    @Override
    public Activity getActivity() {
        return this; // 获取activity
    }

    @Override
    public void getListAsync(final int page) {
        // The request is posted 1000 ms later, and the search word is read when it runs, so edits
        // made during the delay still count.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String searchWord = etEditTextInfo.getText().toString();
                int pageIndex = page;
                ArrayList<Parameter> paramList = new ArrayList<>();
                AppUtils.addParam(paramList, "UserJson", AppUtils.toJsonString(WmsApplication.instance.getCurrentUser()));
                AppUtils.addParam(paramList, "SearchWord", searchWord);
                AppUtils.addParam(paramList, "PageIndex", pageIndex);
                // The third argument is the negated page index, e.g. page 2 gives -2; this
                // activity receives the response.
                HttpClient.getInstance().requestList(paramList, BillViewHelper.appendPrefixAndString(new StringBuilder(), "ECC_PickDelivery/GetListForPick"), -pageIndex, ECCPickDeliveryListActivity.this);
            }
        }, 1000);
    }

    @Override
    public void initData() {
        super.initData();
    }

    // 中间输入框的输入监听
    @Override
    public void initEvent() {
        super.initEvent();
        findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult result) {
                        // The scanned content becomes the search word and the list reloads from
                        // the first page at once.
                        etEditTextInfo.setText(result.getContent());
                        onRefresh();
                    }
                });
            }
        });
        findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //隐藏键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // The keyboard is hidden before reloading so it doesn't cover the refreshed list.
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                onRefresh();
            }
        });
        etEditTextInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                inputedString = StringUtils.getTrimmedString(s);
                // The clear icon shows only while the trimmed text is non-blank.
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
        // 垃圾桶
        ivEditTextInfoClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher, which hides the icon; it does not reload
                // the list.
                etEditTextInfo.setText("");
            }
        });
    }

    @Override
    public void initView() {
        super.initView();
        // Bound after super.initView so the base list views exist first; initEvent relies on both
        // fields.
        etEditTextInfo = (EditText) findViewById(R.id.etEditTextInfo);
        ivEditTextInfoClear = findViewById(R.id.ivEditTextInfoClear);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            String controlId = extras.getString("ControlId");
            if (controlId.equals("SearchWord")) {
                String result = extras.getString("result");  //得到新Activity 关闭后返回的数据
                etEditTextInfo.setText(result);
                onRefresh();
            } else if (controlId.equals("EditBill")) { // 编辑成功
                etEditTextInfo.setText("");
                onRefresh();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, final int position, long id) { // 单击事件
        // Negative positions are ignored; request code 1 brings the bill screen's reply back to
        // onActivityResult.
        if (position >= 0) {
            toActivity(ECCPickDeliveryBillListActivity.createIntent(context, adapter.list.get(position)), 1);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View v, final int position, long id) {  // 长按事件
        // Returning true consumes the long press, so no further click handling follows.
        return true;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) { //入口
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ecc_pick_delivery_list, this);
        initView();
        initData();
        initEvent();
        // autoRefresh runs the first load once the views and listeners are set up.
        srlBaseHttpList.autoRefresh();
    }

    @Override
    public void onDragBottom(boolean top) {
        // A drag past the bottom (top false) closes the screen.
        if (!top) {
            this.finish();
        }
    }


    @Override
    public List<ECCPickDelivery> parseArray(String array) {
        return AppUtils.parseJsonArray(array, ECCPickDelivery.class);
    }

    @Override
    public void setList(final List<ECCPickDelivery> list) {
        setList(new AdapterProvider<ECCPickDeliveryHolderAdapter>() {
            @Override
            public ECCPickDeliveryHolderAdapter createAdapter() {
                return new ECCPickDeliveryHolderAdapter(context);
            }

            @Override
            public void refreshAdapter() {
                // The adapter is built on first use by createAdapter, then refreshed with the
                // parsed page.
                adapter.refresh(list);
            }
        });
    }

}
