/*
 * Shows a paged list of packing records filtered by the text in a search box, and opens a bill
 * list for the tapped record. onCreate binds the views, attaches listeners, then starts an
 * automatic refresh. Each load reaches getListAsync, which waits one second, reads the search box
 * and calls PackingListTasks. The response passes through parseArray into setList, which creates
 * or refreshes the PackingCardAdapter. A scan, the search button, or a child result with ControlId
 * "SearchWord" or "EditBill" rewrites the search box and refreshes again.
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
import app.json.AppUtils;
import app.adapter.PackingCardAdapter;
import app.task.PackingListTasks;


import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.model.Packing;

import java.util.List;

import app.callback.AdapterProvider;
import app.callback.DragListener;

public class SplitPackingListActivity extends BaseHttpListActivity<Packing, ListView, PackingCardAdapter> implements DragListener {

    public static final String TAG = "SplitPackingListActivity";

    public EditText etEditTextInfo;
    public View ivEditTextInfoClear;
    public String inputedString;

    public static Intent createIntent(Context context) {
        return BillViewHelper.newIntentWithString(context, SplitPackingListActivity.class, TAG, TAG);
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
            public void onClick(View view) {
                QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult result) {
                        // The scanned content replaces the search text, and the refresh then loads
                        // the list filtered by it.
                        etEditTextInfo.setText(result.getContent());
                        onRefresh();
                    }
                });
            }
        });

        findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard before reloading so that it does not cover the results.
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(etEditTextInfo.getWindowToken(), 0);
                onRefresh();
            }
        });

        etEditTextInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // inputedString holds a trimmed copy that is used only to toggle the clear button;
                // getListAsync reads the untrimmed box text directly.
                inputedString = StringUtils.getTrimmedString(s);
                // Text made only of spaces trims to nothing, so it also hides the clear button.
                if (!StringUtils.isNotEmpty(inputedString, true)){
                    ivEditTextInfoClear.setVisibility(View.GONE);
                }else{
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
                // Clearing the box does not reload the list; only onTextChanged runs, which hides
                // the clear button.
                etEditTextInfo.setText("");
            }
        });
    }

    @Override
    public void initView() {
        super.initView();
        // These fields must be bound before initEvent attaches listeners to them, which is why
        // onCreate calls initView first.
        etEditTextInfo = (EditText) findViewById(R.id.etEditTextInfo);
        ivEditTextInfoClear = findViewById(R.id.ivEditTextInfoClear);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored. "SearchWord" loads the returned text as the filter, and
        // "EditBill" clears the filter and reloads everything.
        if (resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            String key = extras.getString("ControlId");
            if (key.equals("SearchWord")) {
                String modelString = extras.getString("result");
                etEditTextInfo.setText(modelString);
                onRefresh();
            } else if (key.equals("EditBill")) {
                etEditTextInfo.setText("");
                onRefresh();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splitpacking_list, this);

        initView();
        initData();
        initEvent();

        // Starts the first load, which ends in getListAsync.
        srlBaseHttpList.autoRefresh();
    }

    @Override
    public void onDragBottom(boolean rightToLeft) {
        // Only a left-to-right drag closes the screen.
        if (rightToLeft) {
            return;
        }
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position >= 0) {
            Packing model = adapter.list.get(position);
            // Opens with request code 1. An "EditBill" result from there is handled in
            // onActivityResult by clearing the filter and reloading.
            toActivity(SplitPackingBillListActivity.createIntent(context, model), 1);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int index, long id) {
        // Returning true consumes the long press, so nothing else reacts to it.
        return true;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void getListAsync(final int page) {
        // 延迟一秒后按输入内容加载列表
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The text is read when the delayed runnable runs, so edits made during the
                // one-second wait are included.
                String sid = etEditTextInfo.getText().toString();
                // Both the page and its negation are passed; for example, page 3 sends 3 and -3.
                PackingListTasks.loadPackingPage(sid, page, -page, SplitPackingListActivity.this);
            }
        }, 1000);
    }

    @Override
    public List<Packing> parseArray(String response) {
        return AppUtils.parseJsonArray(response, Packing.class);
    }

    @Override
    public void setList(final List<Packing> list) {
        // createAdapter supplies a PackingCardAdapter for this context, and refreshAdapter pushes
        // this page's parsed list into the adapter; the base class decides when each of them is
        // called.
        setList(new AdapterProvider<PackingCardAdapter>() {
            @Override
            public PackingCardAdapter createAdapter() {
                return new PackingCardAdapter(context);
            }

            @Override
            public void refreshAdapter() {
                adapter.refresh(list);
            }
        });
    }
}
