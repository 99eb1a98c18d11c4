/*
 * Shows a searchable, paged list of inspection bills fetched over HTTP and parsed from JSON into
 * QMInspect. The list is filtered by the "FBillTypeID" extra and by the search box text. The text
 * can be typed, scanned from a QR code, or returned by another screen; the search button, the IME
 * search action and a successful scan all call onRefresh. getListAsync waits one second and then
 * queries with the current text and page. Tapping a row opens QMInspectComplexBillListActivity for
 * that bill, and a RESULT_OK carrying ControlId "EditBill" clears the search text and reloads.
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
import app.adapter.CommonBillItemViewAdapter;
import app.task.InspectDict;
import app.callback.AdapterProvider;
import app.callback.DragListener;

import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.model.QMInspect;

import java.util.List;
import java.util.Map;

public class QMInspectComplexListActivity extends BaseHttpListActivity<QMInspect, ListView, CommonBillItemViewAdapter> implements DragListener {
    public static final String TAG = "QMInspectComplexListActivity";
    /**
     * Read from the intent in initData and passed to every query; it is null if the extra is
     * absent.
     */
    public String FBillTypeID = "";
    public EditText etEditTextInfo;
    public View ivEditTextInfoClear;
    /**
     * Trimmed search text, updated by the text watcher and used only to toggle the clear icon.
     */
    public String inputedString;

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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_list, this);
        initView();
        initData();
        initEvent();
        // Auto-refresh starts after initEvent, so the listeners are in place before the first
        // load.
        srlBaseHttpList.autoRefresh();
    }

    public static Intent createIntent(Context context) {
        // Both the extra key and its value are the class name.
        return BillViewHelper.newIntentWithString(context, QMInspectComplexListActivity.class, "QMInspectComplexListActivity", "QMInspectComplexListActivity");
    }

    /**
     * Each map entry becomes a string extra, and "FBillTypeID" is the one initData reads.
     */
    public static Intent createIntent(Context context, Map<String, String> parmas) {
        Intent intent = BillViewHelper.newIntentWithString(context, QMInspectComplexListActivity.class, "QMInspectComplexListActivity", "QMInspectComplexListActivity");
        for (Map.Entry<String, String> entry : parmas.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        return intent;
    }

    @Override
    public void getListAsync(final int page) {
        // The query runs 1000 ms later, and the search text is read when the runnable runs, not
        // when getListAsync is called.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Passes the bill type, the current text, the page and its negation (page 3 gives
                // 3 and -3), with this activity as the last argument.
                InspectDict.startFilteredQuery(FBillTypeID, etEditTextInfo.getText().toString(), page, -page,
                        QMInspectComplexListActivity.this);
            }
        }, 1000L);
    }


    @Override
    public void initData() {
        super.initData();
        tvBaseTitle.setText("检验单(检验项目)");
        intent = getIntent();
        FBillTypeID = intent.getStringExtra("FBillTypeID");
    }

    @Override
    public void initEvent() {
        super.initEvent();
        //打开扫码
        findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult result) {
                        // A scanned code replaces the search text and reloads at once.
                        etEditTextInfo.setText(result.getContent());
                        onRefresh();
                    }
                });
            }
        });
        etEditTextInfo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the IME search action is consumed; other actions fall through to default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    AppUtils.hideKeyboardFor(etEditTextInfo);
                    onRefresh();
                    return true;
                } else {
                    return false;
                }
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
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is shown only while the trimmed text is non-empty, so input of
                // only spaces hides it.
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
            public void onClick(View view) {
                // Clearing the text fires the watcher, which hides the icon, but the list is not
                // reloaded.
                etEditTextInfo.setText("");
            }
        });
    }


    @Override
    public List<QMInspect> parseArray(String json) {
        return AppUtils.parseJsonArray(json, QMInspect.class);
    }


    @Override
    public void setList(List<QMInspect> list){
        setList(new AdapterProvider<CommonBillItemViewAdapter>() {
            @Override
            public CommonBillItemViewAdapter createAdapter() {
                return new CommonBillItemViewAdapter(context);
            }

            @Override
            public void refreshAdapter() {
                // Refreshes with the list passed to setList.
                adapter.refresh(list);
            }
        });
    }
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position >= 0) {
            // Opens the tapped bill with request code 1; its result comes back through
            // onActivityResult.
            toActivity(QMInspectComplexBillListActivity.createIntent(context, adapter.list.get(position)), 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // "SearchWord" sets the search text and "EditBill" clears it, and both reload; any other
        // ControlId returns without reloading.
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String controlId = bundle.getString("ControlId");
            if (controlId.equals("SearchWord")) {
                String word = bundle.getString("result");
                etEditTextInfo.setText(word);
            } else if (controlId.equals("EditBill")) {
                etEditTextInfo.setText("");
            } else {
                return;
            }
            onRefresh();
        }
    }

    @Override
    public void onDragBottom(boolean isBottom) {
        // Closes the screen when the drag reports it is not at the bottom.
        if (isBottom) return;
        finish();
    }

}
