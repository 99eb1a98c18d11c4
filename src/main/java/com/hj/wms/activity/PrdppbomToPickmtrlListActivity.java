/*
 * Shows a searchable list of production BOM records loaded over HTTP and opens the bill list for a
 * tapped record. The search text comes from typing followed by the search key or button, from a QR
 * scan, or from a SearchWord result returned by a started activity, and each of these ends in
 * onRefresh. getListAsync reads the text box after a short delay to build the request, parseArray
 * turns the JSON reply into records, and setList shows them through an adapter provider. onCreate
 * must create the views before initData and initEvent use them.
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

import app.json.AppUtils;
import app.adapter.PrdPpbomCardItemAdapter;
import app.task.PrdppbomToPickmtrlLauncher;
import app.callback.AdapterProvider;
import app.callback.DragListener;

import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.model.Prdppbom;

import java.util.List;
import java.util.Map;

public class PrdppbomToPickmtrlListActivity extends BaseHttpListActivity<Prdppbom, ListView, PrdPpbomCardItemAdapter> implements DragListener
{
    public static final String TAG = "PrdppbomToPickmtrlListActivity";
    public static String EditTextInfoKey = "PrdppbomToPickmtrlListActivity_EditText";
    public EditText etEditTextInfo;
    public View ivEditTextInfoClear;
    /**
     * Latest text seen by the text watcher.
     */
    public String inputedString;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Request code 1; what the bill list returns is handled in onActivityResult.
        if (position >= 0)
            toActivity(PrdppbomToPickmtrlBillListActivity.createIntent(context, adapter.list.get(position)), 1);
    }

    public static Intent createIntent(Context context)
    {
        return new Intent(context, PrdppbomToPickmtrlListActivity.class)
                .putExtra("PrdppbomToPickmtrlListActivity", "PrdppbomToPickmtrlListActivity");
    }

    public static Intent createIntent(Context context, Map<String, String> args)
    {
        Intent intent = new Intent(context, PrdppbomToPickmtrlListActivity.class)
                .putExtra("PrdppbomToPickmtrlListActivity", "PrdppbomToPickmtrlListActivity");
        // Each map entry becomes a string extra under its own key, next to the marker extra.
        for(Map.Entry<String, String> entry : args.entrySet())
        {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        return intent;
    }

    @Override
    public Activity getActivity()
    {
        return this;
    }

    @Override
    public void getListAsync(final int pageno)
    {
        // The keyword is read when the runnable fires, 1000 ms later, so edits made during that
        // second are included.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                String KeyNumber = PrdppbomToPickmtrlListActivity.this.etEditTextInfo.getText().toString();
                // Passes the page number and its negation; this activity serves as the response
                // listener.
                PrdppbomToPickmtrlLauncher.launchPrdPpbomTask(KeyNumber, pageno, -pageno, PrdppbomToPickmtrlListActivity.this);
            }
        }, 1000);
    }

    @Override
    public void initData()
    {
        super.initData();
        tvBaseTitle.setText("生产用料清单下推生产领料单");
    }

    @Override
    public void initEvent()
    {
        super.initEvent();
        findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult result) {
                        // A scan replaces the search text and reloads at once.
                        etEditTextInfo.setText(result.getContent());
                        onRefresh();
                    }
                });
            }
        });

        etEditTextInfo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; other editor actions return false and get
                // default handling.
                if(actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    AppUtils.hideKeyboardFor(etEditTextInfo);
                    onRefresh();
                    return true;
                }
                return false;
            }
        });

        findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AppUtils.hideKeyboardFor(etEditTextInfo);
                onRefresh();
            }
        });
        etEditTextInfo.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                inputedString = StringUtils.getString(s);
                // The clear button is shown only while the box holds text.
                if (!StringUtils.isNotEmpty(inputedString, true))
                    ivEditTextInfoClear.setVisibility(View.GONE);
                else
                    ivEditTextInfoClear.setVisibility(View.VISIBLE);
            }
            public void afterTextChanged(Editable s) {
            }
        });
        ivEditTextInfoClear.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Clearing fires the watcher, which hides the button; the list is not reloaded.
                etEditTextInfo.setText("");
            }
        });
    }

    @Override
    public void initView()
    {
        super.initView();
        etEditTextInfo = (EditText)findViewById(R.id.etEditTextInfo);
        ivEditTextInfoClear = findViewById(R.id.ivEditTextInfoClear);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled. They are dispatched on ControlId: SearchWord
        // searches for the returned text, EditBill clears the search and reloads, and any other id
        // is ignored.
        if (resultCode == RESULT_OK)
        {
            Bundle bundle = data.getExtras();
            String controlId = bundle.getString("ControlId");
            if (controlId.equals("SearchWord"))
            {
                String res = bundle.getString("result");
                etEditTextInfo.setText(res);
                onRefresh();
            }
            else if (controlId.equals("EditBill"))
            {
                etEditTextInfo.setText("");
                onRefresh();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_list, this);
        initView();
        initData();
        initEvent();
        // Starts the first load through the refresh layout.
        srlBaseHttpList.autoRefresh();
    }

    @Override
    public void onDragBottom(boolean rightToLeft)
    {
        // A right-to-left drag is ignored; the other direction closes the screen.
        if(rightToLeft)
            return;
        finish();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Returning true consumes the long press, so it does nothing further.
        return true;
    }

    @Override
    public List<Prdppbom> parseArray(String content)
    {
        return AppUtils.parseJsonArray(content, Prdppbom.class);
    }

    @Override
    public void setList(final List<Prdppbom> list)
    {
        setList(new AdapterProvider<PrdPpbomCardItemAdapter>()
        {
            @Override
            public PrdPpbomCardItemAdapter createAdapter()
            {
                return new PrdPpbomCardItemAdapter(context);
            }

            @Override
            public void refreshAdapter()
            {
                adapter.refresh(list);
            }
        });
    }

}
