/*
 * Shows a pageable, searchable list of stock-count inputs. The text in the search box, whether
 * typed, scanned from a QR code or sent back by a child screen, is read each time a page is
 * requested. getListAsync waits one second and then asks StockCountLauncher for that page, with
 * this activity as the listener. parseArray turns the reply into StockCountInput items, and
 * setList hands them to the adapter. Tapping a row opens StockCountInputBillListActivity for a
 * result, and onActivityResult reloads the list when a search word or an edited bill comes back.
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
import app.adapter.StockCountInputItemAdapter;
import app.task.StockCountLauncher;
import app.json.AppUtils;

import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.model.StockCountInput;

import java.util.List;
import java.util.Map;

import app.callback.AdapterProvider;
import app.callback.DragListener;

/**
 * 物料盘点表 (list of the stock-count inputs; a row opens StockCountInputBillListActivity)
 */
public class StockCountInputListActivity  extends BaseHttpListActivity<StockCountInput, ListView, StockCountInputItemAdapter> implements DragListener{
    public static final String TAG = "StockCountInputListActivity";

    public static Intent createIntent(Context context) {
        return BillViewHelper.newIntentWithString(context, StockCountInputListActivity.class, TAG, TAG);
    }
    /**
     * Each map entry is added to the intent as a String extra under its own key.
     */
    public static Intent createIntent(Context context, Map<String, String> map) {
        final Intent intent = BillViewHelper.newIntentWithString(context, StockCountInputListActivity.class, TAG, TAG);

        for (Map.Entry<String, String> entry : map.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        return intent;
    }


    //Android生命周期<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The common list layout must hold the views looked up in initView, such as etEditTextInfo
        // and ivEditTextInfoClear.
        setContentView(R.layout.activity_common_list, this);

        // initView must run first, because initData and initEvent use the views it looks up.
        initView();
        initData();
        initEvent();
        // Starts a refresh as soon as the screen opens, so the first page loads without any user
        // action.
        srlBaseHttpList.autoRefresh();
    }

    //Android生命周期>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>

    //UI显示区(操作UI或显示,尽量只做UI操作,避免因数据关系却要去4处以上寻找修改点){<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
    public EditText etEditTextInfo;
    /**
     * Clear icon; onTextChanged shows it only while the box has text.
     */
    public View ivEditTextInfoClear;

    @Override
    public Activity getActivity() {
        return this;
    }
    @Override
    public void initView() {
        super.initView();
        // Fails if the layout lacks these ids, since both fields are used without null checks.
        etEditTextInfo = (EditText) findViewById(R.id.etEditTextInfo);
        ivEditTextInfoClear = findViewById(R.id.ivEditTextInfoClear);
    }
    @Override
    public void initData() {
        super.initData();
        tvBaseTitle.setText("物料盘点表");
        etEditTextInfo.setHint("可以输入物料盘点表编号");
    }

    @Override
    public void initEvent() {
        super.initEvent();
        findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A successful scan replaces the search text and reloads the list, using the
                // scanned content as the search word.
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
                // Only the keyboard's search action is consumed; any other action returns false
                // and is handled as usual.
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
                // Keeps inputedString in step with the box on every edit, and shows the clear icon
                // only while the text is not empty.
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
                // Clearing only empties the box; the list reloads only on the next search or
                // refresh.
                etEditTextInfo.setText("");
            }
        });
    }

    //UI显示区(操作UI或显示,尽量只做UI操作,避免因数据关系却要去4处以上寻找修改点)>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>


    //Listener监听区(onClick,onItemClick,onCheckedChanged...){<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the chosen stock count with request code 1, so its result comes back through
        // onActivityResult.
        if (position >= 0) {
            toActivity(StockCountInputBillListActivity.createIntent(context, adapter.list.get(position)), 1);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Long presses are consumed and do nothing.
        return true;
    }
    @Override
    public void onDragBottom(boolean rightToLeft) {
        // A right-to-left drag is ignored; a drag the other way closes the screen.
        if (rightToLeft) {
            return;
        }
        finish();
    }

    public String inputedString;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK replies are read, whatever the request code; a SearchWord reply puts its
        // result into the box, and an EditBill reply empties the box, and both then reload the
        // list.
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
        // The search text is read when the delayed task runs, one second after the call, not when
        // getListAsync is called.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String searchWord = etEditTextInfo.getText().toString();
                // The request id is the page number negated; for example, page 2 is sent with
                // requestId -2.
                StockCountLauncher.queryStockCountsPage(searchWord, page, -page, StockCountInputListActivity.this);
            }
        }, 1000);
    }

    @Override
    public List<StockCountInput> parseArray(String resultJson) {
        // Turns the JSON array reply into StockCountInput items.
        return AppUtils.parseJsonArray(resultJson, StockCountInput.class);
    }

    @Override
    public void setList(List<StockCountInput> list) {
        // The provider can build a new adapter for this context or refresh the current one with
        // the new list; the base class decides which of the two is called.
        setList(new AdapterProvider<StockCountInputItemAdapter>() {
            @Override
            public StockCountInputItemAdapter createAdapter() {
                return new StockCountInputItemAdapter(context);
            }

            @Override
            public void refreshAdapter() {
                adapter.refresh(list);
            }
        });
    }
}
