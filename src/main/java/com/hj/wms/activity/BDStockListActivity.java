/*
 * Lists storage locations from the server, filtered by a keyword that can be typed, scanned as a
 * QR code or returned from another screen. onCreate starts an automatic refresh of the base list.
 * getListAsync asks StockLoader for a page, parseArray turns the JSON into Stock objects, and
 * setList hands them to a StockCardItemAdapter. Pressing the print button on a card opens
 * BDStockEditActivity for that Stock.
 */
package com.hj.wms.activity;

import zuo.biao.library.base.BaseHttpListActivity;
import zuo.biao.library.base.BaseView;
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
import app.adapter.StockCardItemAdapter;
import app.task.StockLoader;
import app.callback.AdapterProvider;
import app.callback.DragListener;

import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.model.Stock;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BDStockListActivity extends BaseHttpListActivity<Stock, ListView, StockCardItemAdapter> implements DragListener {
    /**
     * Latest text of the search box, kept in step by the text watcher; used only to decide whether
     * the clear icon shows.
     */
    public String inputedString;
    public  EditText etEditTextInfo;
    public View ivEditTextInfoClear;
    public final static String TAG = "BDStockListActivity";

    public static Intent createIntent(Context context) {
        return BillViewHelper.newIntentWithString(context, BDStockListActivity.class, "BDStockListActivity", "BDStockListActivity");
    }

    /**
     * Same as the plain factory, then copies every map entry into the Intent as a string extra; an
     * entry whose key matches the fixed extra overwrites it.
     */
    public static Intent createIntent(Context context, Map<String, String> params) {
        Intent intent = BillViewHelper.newIntentWithString(context, BDStockListActivity.class, "BDStockListActivity", "BDStockListActivity");
        Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        return intent;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views are looked up in initView, which must run before initEvent attaches listeners to
        // them.
        setContentView(R.layout.activity_bd_stock_list, this);

        initView();
        initData();
        initEvent();

        srlBaseHttpList.autoRefresh();
    }
    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initView() {
        super.initView();
        etEditTextInfo = (EditText) findViewById(R.id.etEditTextInfo);
        ivEditTextInfoClear = (View) findViewById(R.id.ivEditTextInfoClear);
    }
    @Override
    public void initEvent() {
        super.initEvent();
        //调用二维码扫描方法
        findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult result) {
                        // A scanned code replaces the search text and reloads the list with it as
                        // the keyword.
                        etEditTextInfo.setText(result.getContent());
                        onRefresh();
                    }
                });
            }
        });
        etEditTextInfo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; returning false for other actions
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
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                inputedString = StringUtils.getString(s);
                // The clear icon shows only while isNotEmpty accepts the current text.
                ivEditTextInfoClear.setVisibility(StringUtils.isNotEmpty(inputedString, true) ? View.VISIBLE : View.GONE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ivEditTextInfoClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text only hides the icon through the watcher; it does not reload
                // the list.
                etEditTextInfo.setText("");
            }
        });
    }
    @Override
    public void onDragBottom(boolean rtlOrBtt) {
        // Finishes the screen only when the drag flag is false; drags reporting true are ignored.
        final boolean topToBottom = rtlOrBtt;
        if (topToBottom == false) {
            finish();
        }
    }

    @Override
    public List<Stock> parseArray(String json) {
        List<Stock> list = AppUtils.parseJsonArray(json, Stock.class);
        return list;
    }
    /**
     * Waits one second on the main thread before loading, then reads the keyword at that moment,
     * so text changed during the delay is what gets searched. The page number is passed with its
     * negation, and this activity is given as the callback that receives the result.
     */
    @Override
    public void getListAsync(final int page) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String keyword =etEditTextInfo.getText().toString();
                StockLoader.loadStockList(keyword, page,-page, BDStockListActivity.this);

            }
        }, 1000);
    }

    @Override
    public void setList(final List<Stock> list) {
        // Supplies the base class's setList with how to build the card adapter and how to feed it
        // this newly loaded list.
        AdapterProvider<StockCardItemAdapter> listProvider = new AdapterProvider<StockCardItemAdapter>() {
            @Override
            public StockCardItemAdapter createAdapter() {
                StockCardItemAdapter adapter = new StockCardItemAdapter(context);
                adapter.onViewClickListener = new BaseView.OnViewClickListener() {
                    @Override
                    public void onViewClick(BaseView item, View view) {
                        // Each card's data is its Stock, handed on to the edit screen; other
                        // buttons on the card do nothing here.
                        Stock modelStock = (Stock)item.data;
                        int id = view.getId();
                        if (id == R.id.btn_print) {
                            toActivity(BDStockEditActivity.createIntent(context,modelStock), 1);
                        }
                    }
                };
                return adapter;
            }

            @Override
            public void refreshAdapter() {
                adapter.refresh(list);
            }
        };
        setList(listProvider);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Long presses are consumed and do nothing. Plain item clicks are ignored too, since cards
        // act through their own buttons.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result is handled whatever the request code. SearchWord puts the returned text
        // into the search box and EditBill clears it, and both reload. Any other ControlId returns
        // without reloading.
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String Controlid = bundle.getString("ControlId");
            if(Controlid.equals("SearchWord"))
            {
                String result = bundle.getString("result");
                etEditTextInfo.setText(result);
            }else if(Controlid.equals("EditBill"))
            {
                etEditTextInfo.setText("");
            }else
            {
                return;
            }
            onRefresh();
        }
    }
}
