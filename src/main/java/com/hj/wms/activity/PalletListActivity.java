/*
 * Lists pallets fetched page by page from the server, filtered by the keyword in the search box.
 * The keyword can be typed, filled in by a QR scan, or returned by another screen, and each of
 * these paths ends in onRefresh. getListAsync reads the box only when a page is requested.
 * parseArray turns each response into Pallet objects, which setList shows through the adapter.
 * Tapping a pallet opens PalletBillShowListActivity for it, and the new button opens
 * PalletBillListActivity.
 */
package com.hj.wms.activity;

import app.util.StringUtils;
import zuo.biao.library.base.BaseHttpListActivity;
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

import app.adapter.PalletListItemAdapter;
import app.bill.helper.BillViewHelper;
import app.callback.AdapterProvider;
import app.callback.DragListener;
import app.json.AppUtils;
import app.task.PalletLauncher;

import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.model.Pallet;

import java.util.List;

public class PalletListActivity extends BaseHttpListActivity<Pallet, ListView, PalletListItemAdapter> implements DragListener {
    public EditText etEditTextInfo;
    public View ivEditTextInfoClear;
    public static final String TAG = "PalletListActivity";

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void getListAsync(int page) {
        // The request runs after 1000 ms, and the keyword is read when it runs, so text edited
        // during the delay is what gets searched.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String FKeyWord = etEditTextInfo.getText().toString();
                // Page 2, for example, is sent as 2 and -2; this activity is the listener that
                // receives the response.
                PalletLauncher.startPalletQuery(FKeyWord, page, -page, PalletListActivity.this);
            }
        }, 1000);
    }


    @Override
    public void onDragBottom(boolean refreshOrLoadMore) {
        // A refresh drag does nothing; a load-more drag finishes the activity.
        if (refreshOrLoadMore) return;
        finish();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the tapped pallet's entries with request code 1.
        if (position >= 0) toActivity(PalletBillShowListActivity.createIntent(context, adapter.list.get(position)), 1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pallet_list, this);
        initView();
        initData();
        initEvent();

        // Called last so the views and listeners exist before the first load starts.
        srlBaseHttpList.autoRefresh();
    }

    @Override
    public void initView() {
        super.initView();
        etEditTextInfo = (EditText) findViewById(R.id.etEditTextInfo);
        ivEditTextInfoClear = findViewById(R.id.ivEditTextInfoClear);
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
                        // The scanned content replaces the keyword and starts a new search.
                        etEditTextInfo.setText(result.getContent());
                        onRefresh();
                    }
                });
            }
        });

        // Hides the soft keyboard before searching so the results are not covered.
        findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(etEditTextInfo.getWindowToken(), 0);
                onRefresh();
            }
        });

        findViewById(R.id.btn_new).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toActivity(PalletBillListActivity.createIntent(context), 1);
            }
        });

        etEditTextInfo.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The clear icon shows only when the trimmed text is not empty, so a box holding
                // only spaces hides it.
                inputedString = StringUtils.getTrimmedString(s);
                ivEditTextInfoClear.setVisibility(!StringUtils.isNotEmpty(inputedString, true) ? View.GONE : View.VISIBLE);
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
                // Clearing the text fires onTextChanged, which hides the icon; no new search is
                // started.
                etEditTextInfo.setText("");
            }
        });
    }

    public String inputedString;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // With RESULT_OK the returned data is expected to carry extras with a ControlId.
            Bundle bundle = data.getExtras();
            String controlId = bundle.getString("ControlId");
            // "SearchWord" sets the keyword from "result", "EditBill" clears it, and any other id
            // returns without refreshing.
            if (controlId.equals("SearchWord")) {
                String result = bundle.getString("result");
                etEditTextInfo.setText(result);
            } else if (controlId.equals("EditBill")) {
                etEditTextInfo.setText("");
            } else {
                return;
            }
            onRefresh();
        }
    }

    @Override
    public void setList(List<Pallet> list) {
        super.setList(new AdapterProvider<PalletListItemAdapter>() {
            @Override
            public PalletListItemAdapter createAdapter() {
                return new PalletListItemAdapter(context);
            }

            @Override
            public void refreshAdapter() {
                adapter.refresh(list);
            }
        });
    }

    @Override
    public List<Pallet> parseArray(String response) {
        // Each response is parsed as a JSON array of Pallet objects.
        return AppUtils.parseJsonArray(response, Pallet.class);
    }

    public static Intent createIntent(Context context) {
        // Puts a string extra under "PalletListActivity"; nothing in this class reads it.
        return BillViewHelper.newIntentWithString(context, PalletListActivity.class, "PalletListActivity", "PalletListActivity");
    }
}
