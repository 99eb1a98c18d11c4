/*
 * Lists store goods-application bills page by page, filtered by the text in etEditTextInfo, and
 * opens the entries screen for a tapped bill. The search text comes from typing, a QR scan, or a
 * result from another screen, and each of these paths then calls onRefresh. getListAsync waits one
 * second and then queries through ApplyGoodsLauncher with this activity as the listener.
 * parseArray and setList turn the JSON reply into adapter rows.
 */
package com.hj.wms.activity;

import cn.bertsir.zbar.QrManager;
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
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;


import app.adapter.ApplyGoodsBillCardAdapter;
import app.bill.helper.BillViewHelper;
import app.json.AppUtils;
import app.task.ApplyGoodsLauncher;

import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.model.SCMSApplyGools;

import java.util.List;


public class SCMSApplyGoolsListActivity extends BaseHttpListActivity<SCMSApplyGools, ListView, ApplyGoodsBillCardAdapter> implements DragListener {
    public String inputedString;
    public View ivEditTextInfoClear;
    public EditText etEditTextInfo;
    /**
     * Used as both the extra key and its value in createIntent.
     */
    public final static String TAG = "SCMSApplyGoolsListActivity";

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position >= 0) {
            Intent intent = SCMSApplyGoolsBillShowListActivity.createIntent(context,
                    adapter.list.get(position));
            // Request code 1 opens the entries screen; its RESULT_OK reply is handled by
            // onActivityResult.
            toActivity(intent, 1);

        }
    }

    public static Intent createIntent(Context context) {
        return BillViewHelper.newIntentWithString(context, SCMSApplyGoolsListActivity.class, TAG,
                TAG);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scms_apply_gools_list, this);
        initView();
        initData();
        initEvent();
        // The first load starts only after the views and listeners are set up.
        this.srlBaseHttpList.autoRefresh();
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


        findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {

                    @Override
                    public void onScanSuccess(ScanResult result) {
                        // The scanned content replaces the search text and reloads right away.
                        etEditTextInfo.setText(result.getContent());
                        SCMSApplyGoolsListActivity.this.onRefresh();
                    }

                });

            }
        });

        findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

                // Hides the soft keyboard before searching.
                imm.hideSoftInputFromWindow(etEditTextInfo.getWindowToken(), 0);


                SCMSApplyGoolsListActivity.this.onRefresh();
            }

        });

        findViewById(R.id.btn_new).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        etEditTextInfo.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // inputedString keeps a trimmed copy only to drive the clear icon; the query reads
                // the raw field text.
                inputedString = StringUtils.getTrimmedString(s);

                if (!StringUtils.isNotEmpty(inputedString, true)) {
                    ivEditTextInfoClear.setVisibility(View.GONE);
                } else {
                    ivEditTextInfoClear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        ivEditTextInfoClear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing fires the text watcher, which hides the icon, but it does not reload
                // the list.
                etEditTextInfo.setText("");
            }

        });


    }


    @Override
    public Activity getActivity() {
        return this;
    }


    @Override
    public void onDragBottom(boolean bottom) {
        // Finishes the screen when the drag reports false.
        if (!bottom) {
            this.finish();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return true;
    }


    @Override
    public List<SCMSApplyGools> parseArray(String json) {
        return AppUtils.parseJsonArray(json, SCMSApplyGools.class);
    }

    @Override
    public void getListAsync(final int page) {

        Handler han = new Handler();
        // The search text is read when the delayed task runs, one second later, not when it is
        // posted, so typing in between changes the query.
        han.postDelayed(new Runnable() {
            @Override
            public void run() {
                ApplyGoodsLauncher.queryBillPage(
                        etEditTextInfo.getText().toString(), page, -page,
                        SCMSApplyGoolsListActivity.this);
            }

        }, 1000);
    }

    @Override
    public void setList(List<SCMSApplyGools> list) {
        final List<SCMSApplyGools> fList = list;
        setList(new AdapterProvider<ApplyGoodsBillCardAdapter>() {
            @Override
            public void refreshAdapter() {
                adapter.refresh(fList);
            }

            @Override
            public ApplyGoodsBillCardAdapter createAdapter() {
                return new ApplyGoodsBillCardAdapter(context);
            }
        });
    }


    @Override
    public void onActivityResult(int req, int res, Intent data) {
        super.onActivityResult(req, res, data);

        // Needs RESULT_OK. "SearchWord" puts the returned "result" into the search box and
        // "EditBill" clears it; both then reload. Any other ControlId returns without a reload.
        if (res == Activity.RESULT_OK) {
            String queryContrlId = data.getExtras().getString("ControlId");
            if (queryContrlId.equals("SearchWord")) {
                String resultText = data.getExtras().getString("result");
                etEditTextInfo.setText(resultText);
            } else if (queryContrlId.equals("EditBill")) {
                etEditTextInfo.setText("");
            } else {
                return;

            }
            onRefresh();

        }
    }
}
