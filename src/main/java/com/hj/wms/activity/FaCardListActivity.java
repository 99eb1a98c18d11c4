/*
 * Lists asset counting report entries from the server, filtered by the keyword in the search box.
 * A refresh can come from the search button, the keyboard search action, a QR scan or a returned
 * edit, and each one leads to getListAsync. That method waits one second, reads the box and starts
 * AssetCardTasks with this activity as the callback. parseArray and setList then turn the JSON
 * into entries and show them. Tapping an entry opens its print screen, and its result clears or
 * fills the box before reloading.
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


import app.json.AppUtils;
import app.bill.helper.BillViewHelper;
import app.adapter.FaCardItemViewAdapter;
import app.task.AssetCardTasks;

import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.model.CountingReportEntry;

import java.util.List;
import java.util.Map;

import app.callback.AdapterProvider;
import app.callback.DragListener;

public class FaCardListActivity extends
        BaseHttpListActivity<CountingReportEntry, ListView, FaCardItemViewAdapter> implements
        DragListener {
    public static final String TAG = "FaCardListActivity";
    public EditText etEditTextInfo;
    public View ivEditTextInfoClear;
    public String inputedString;

    /**
     * Every map entry is copied into the intent as a string extra, so callers can pass any set of
     * filter values. The TAG string is also stored under the key TAG.
     */
    public static Intent createIntent(Context context, Map<String, String> selection) {
        Intent intent =
                BillViewHelper.newIntentWithString(context, FaCardListActivity.class, TAG, TAG);

        for (Map.Entry<String, String> entry : selection.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }

        return intent;
    }

    /**
     * Stores the requested counting report type under "CountingReportEntryType".
     */
    public static Intent createIntent(Context context, String FStatus) {
        Intent intent =
                BillViewHelper.newIntentWithString(context, FaCardListActivity.class, TAG, TAG);
        intent.putExtra("CountingReportEntryType", FStatus); //卡片盘点单类型
        return intent;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                               long id) {

        if (position < 0) {
            return;
        }

        CountingReportEntry listMaterialsSelectedEntry = adapter.list.get(position);
        // Request code 1; the result comes back to onActivityResult, where "EditBill" clears the
        // keyword and reloads.
        toActivity(FaCardEditActivity.createIntent(context, listMaterialsSelectedEntry), 1);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void getListAsync(final int pageIndex) {
        // The box is read when the delayed runnable fires, one second later, so the query uses the
        // text as it is at that moment. The page index is passed both as it is and negated.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String keywords = etEditTextInfo.getText().toString();
                AssetCardTasks.startLoad(keywords, +pageIndex, -pageIndex,
                        FaCardListActivity.this);
            }
        }, 1000L);

    }

    @Override
    public void initData() {
        super.initData();
        intent = getIntent();
    }

    @Override
    public void initEvent() {
        super.initEvent();

        // 二维码搜索
        findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult scanResult) {
                        etEditTextInfo.setText(scanResult.getContent());
                        // Puts the scanned content into the box and reloads with it as the
                        // keyword.
                        onRefresh();
                    }
                });
            }
        });

        // 关键字搜索
        etEditTextInfo.setOnEditorActionListener(
                new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    // Only the keyboard's search action is consumed. Other editor actions return
                    // false and keep their default handling.
                    case EditorInfo.IME_ACTION_SEARCH:
                        AppUtils.hideKeyboardFor(etEditTextInfo);
                        onRefresh();
                        return true;
                    default:
                        break;
                }

                return false;
            }
        });
        findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.hideKeyboardFor(etEditTextInfo);
                onRefresh();
            }
        });

        // 清空按钮
        etEditTextInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                inputedString = StringUtils.getString(s);
                if (!StringUtils.isNotEmpty(inputedString, true)) {
                    ivEditTextInfoClear.setVisibility(View.GONE);
                } else {
                    ivEditTextInfoClear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        ivEditTextInfoClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled child screens trigger no reload.
        if (resultCode != RESULT_OK) return;

        Bundle bundle = intent.getExtras();
        String flag = bundle.getString("ControlId");
        if (flag.equals("SearchWord")) {
            String searchWord = bundle.getString("result");
            etEditTextInfo.setText(searchWord);
        } else if (flag.equals("EditBill")) { //修改
            etEditTextInfo.setText("");
        } else {
            // Results with any other ControlId return here, so no reload happens.
            return;
        }
        onRefresh();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fa_card_list, this);
        initView();
        initData();
        initEvent();

        // Starts the first load as soon as the screen opens, with an empty keyword.
        srlBaseHttpList.autoRefresh();
    }

    @Override
    public void onDragBottom(boolean isSwipeUp) {
        // Swiping up is ignored; any other drag at the bottom closes the screen.
        if (isSwipeUp)
            return;

        finish();
    }

    @Override
    public List<CountingReportEntry> parseArray(String json) {
        // Maps the server JSON array onto CountingReportEntry objects for the list.
        return AppUtils.parseJsonArray(json, CountingReportEntry.class);
    }

    @Override
    public void setList(final List<CountingReportEntry> list) {
        setList(new AdapterProvider<FaCardItemViewAdapter>() {
            @Override
            public FaCardItemViewAdapter createAdapter() {
                return new FaCardItemViewAdapter(context);
            }

            @Override
            public void refreshAdapter() {
                adapter.refresh(list);
            }
        });
    }
}
