/*
 * Lists pick-delivery records for package label printing, fetched page by page from the server and
 * filtered by a search box filled by typing or by a QR scan. onCreate loads its own list layout,
 * wires the listeners and starts an automatic refresh. getListAsync builds the request itself: the
 * current user as JSON, the search word and the page index, posted to the GetPackagePrintList path
 * through HttpClient with this activity as the listener. The reply becomes ECCPickDelivery rows
 * shown through PickDeliveryCardAdapter, and tapping a row opens ECCPackagePrintBillListActivity.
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
import app.adapter.PickDeliveryCardAdapter;
import app.json.AppUtils;

import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.ECCPickDelivery;

import java.util.ArrayList;
import java.util.List;

import app.callback.AdapterProvider;
import app.callback.DragListener;
import app.store.HttpClient;

import zuo.biao.library.model.Parameter;

/**
 * 箱标打印
 */
public class ECCPackagePrintListActivity  extends BaseHttpListActivity<ECCPickDelivery, ListView, PickDeliveryCardAdapter> implements DragListener{
    public static final String TAG = "ECCPackagePrintListActivity";

    /**
     * Launch intent built through the shared helper; this screen has no overload that takes extra
     * values.
     */
    public static Intent createIntent(Context context) {
        return BillViewHelper.newIntentWithString(context, ECCPackagePrintListActivity.class, TAG, TAG);
    }

    //Android生命周期<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses activity_ecc_package_print_list rather than the common list layout, and it must
        // supply the search box, clear button, scan and search buttons that initView and initEvent
        // look up.
        setContentView(R.layout.activity_ecc_package_print_list, this);

        initView();
        initData();
        initEvent();
        srlBaseHttpList.autoRefresh();
    }

    //Android生命周期>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>

    //UI显示区(操作UI或显示,尽量只做UI操作,避免因数据关系却要去4处以上寻找修改点){<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
    public EditText etEditTextInfo;
    /**
     * Clear button for the search box, visible only while there is text.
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
        // Adds nothing to the base setup: no title or hint is set in code.
        super.initData();
    }

    @Override
    public void initEvent() {
        super.initEvent();
        findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scanned content becomes the search text and the list reloads straight away.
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
                // The keyboard is hidden through InputMethodManager using the search box's window
                // token before reloading; no editor-action listener is set, so the keyboard's
                // search key does not trigger a reload here.
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etEditTextInfo.getWindowToken(), 0);  // 隐藏软键盘
                onRefresh();
            }
        });
        etEditTextInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Tracks the box text in inputedString and shows the clear button only while it is
                // non-empty.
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
                // Empties the search box only; the list is not reloaded until the next search.
                etEditTextInfo.setText("");
            }
        });
    }

    //UI显示区(操作UI或显示,尽量只做UI操作,避免因数据关系却要去4处以上寻找修改点)>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>


    //Listener监听区(onClick,onItemClick,onCheckedChanged...){<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Skips negative positions and opens the bill list for the tapped record with request code
        // 1.
        if (position >= 0) {
            toActivity(ECCPackagePrintBillListActivity.createIntent(context, adapter.list.get(position)), 1);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Long presses are consumed and do nothing.
        return true;
    }
    @Override
    public void onDragBottom(boolean rightToLeft) {
        // A right-to-left drag is ignored; other drags close the screen.
        if (rightToLeft) {
            return;
        }
        finish();
    }

    public String inputedString;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results are handled: SearchWord fills the box with the returned result
        // and reloads, EditBill clears the box and reloads, and other ControlId values do nothing.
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
        // Waits one second before building the request, and the search text is read at that
        // moment, so edits made during the delay are included.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String searchWord = etEditTextInfo.getText().toString();
                final ArrayList<Parameter> parameterList = new ArrayList<>();
                // The current user is serialized to JSON and sent as UserJson alongside the search
                // word and page index.
                AppUtils.addParam(parameterList, "UserJson", AppUtils.toJsonString(WmsApplication.instance.getCurrentUser()));
                AppUtils.addParam(parameterList, "SearchWord", searchWord);
                AppUtils.addParam(parameterList, "PageIndex", page);
                // The helper prefixes the relative service path before the request is made.
                String path = BillViewHelper.appendPrefixAndString(new StringBuilder(), "ECC_PickDelivery/GetPackagePrintList");
                // The negated page serves as the request code, so page 1 is requested with code
                // -1, and this activity is the response listener.
                HttpClient.getInstance().request(parameterList, path, -page, ECCPackagePrintListActivity.this);
            }
        }, 1000);
    }

    @Override
    public List<ECCPickDelivery> parseArray(String resultJson) {
        // Parses the JSON reply into ECCPickDelivery rows.
        return AppUtils.parseJsonArray(resultJson, ECCPickDelivery.class);
    }

    @Override
    public void setList(List<ECCPickDelivery> list) {
        // createAdapter builds a PickDeliveryCardAdapter for this context, and refreshAdapter
        // loads the parsed rows into it.
        setList(new AdapterProvider<PickDeliveryCardAdapter>() {
            @Override
            public PickDeliveryCardAdapter createAdapter() {
                return new PickDeliveryCardAdapter(context);
            }

            @Override
            public void refreshAdapter() {
                adapter.refresh(list);
            }
        });
    }


}
