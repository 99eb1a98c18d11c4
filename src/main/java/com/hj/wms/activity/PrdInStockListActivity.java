/*
 * Shows a searchable, paged list of PrdInstock records, where the search text comes from the edit
 * box, a QR scan or a result returned by the bill screen. onCreate wires the views, then data,
 * then listeners, and starts a refresh. getListAsync reads the search box and queries through
 * ProdInstockSubmitter, with this activity as the callback. The response is turned into objects by
 * parseArray and shown by setList. Tapping a row opens the bill list for that record, and what
 * that screen returns may change the search text and reload the list.
 */
package com.hj.wms.activity;
import app.task.ProdInstockSubmitter;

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


import app.adapter.PrdInstockDetailCardAdapter;
import app.bill.helper.BillViewHelper;
import app.callback.AdapterProvider;
import app.callback.DragListener;
import app.json.AppUtils;

import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.model.PrdInstock;

import java.util.List;
import java.util.Map;


public class PrdInStockListActivity  extends BaseHttpListActivity<PrdInstock, ListView, PrdInstockDetailCardAdapter> implements DragListener {
	public static String EditTextInfoKey = "PrdInStockListActivity_EditText";
    public static final String TAG = "PrdInStockListActivity";
	public static Intent createIntent(Context context) {
		return BillViewHelper.newIntentWithString(context, PrdInStockListActivity.class, TAG, TAG);
	}
	/**
	 * Copies every entry of dic into the intent as a string extra. dic must not be null because
	 * its entries are iterated, and an entry whose key is already in the intent replaces that
	 * extra.
	 */
	public static Intent createIntent(Context context,Map<String, String>dic) {
		Intent intent = BillViewHelper.newIntentWithString(context, PrdInStockListActivity.class, TAG, TAG);
        for (Map.Entry<String, String> entry : dic.entrySet()) {
            intent.putExtra(entry.getKey(),entry.getValue());
        }
		return intent;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view,  int position, long id) {
		// Negative positions are ignored. Otherwise the tapped record goes to the bill list, and
		// its answer comes back through onActivityResult.
		if (position >= 0) {
			toActivity(PrdInStockBillListActivity.createIntent(context,adapter.list.get(position)),REQUEST_TO_BILL);
		}
	}
	@Override
	public void getListAsync(final int page) {
		// The query is posted to run one second later on the calling thread's handler, and it
		// reads the search box only when it runs, so text changed within that second is used.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				String s = etEditTextInfo.getText().toString();
                ProdInstockSubmitter.queryProdInstock(s,page,-page,PrdInStockListActivity.this);
			}
		}, 1000);
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		return true;
	}
	@Override
	public void onDragBottom(boolean rightToLeft) {
		// Only a left-to-right drag closes the screen; a right-to-left drag does nothing.
		if (rightToLeft) {
		} else {
			finish();
		}
	}
    @Override
    public List<PrdInstock> parseArray(String s) {
        return AppUtils.parseJsonArray(s,PrdInstock.class);
    }
    @Override
    public void setList(final List<PrdInstock> list) {
        // createAdapter supplies a new card adapter for this context, and refreshAdapter pushes
        // the freshly parsed list into the current adapter.
        setList(new AdapterProvider<PrdInstockDetailCardAdapter>() {
			@Override
			public PrdInstockDetailCardAdapter createAdapter() {
				return new PrdInstockDetailCardAdapter(context);
			}
			@Override
			public void refreshAdapter() {
                adapter.refresh(list);
			}
		});
    }
 // region  OnCreate
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run first: initEvent attaches listeners to etEditTextInfo and
		// ivEditTextInfoClear, which are null until initView finds them.
		setContentView(R.layout.activity_common_list, this);
		initView();
		initData();
		initEvent();
		srlBaseHttpList.autoRefresh();//trigger the refresh layout
	}
    @Override
    public Activity getActivity() {
        return this;
    }
    public void initData(){
        super.initData();
        // Sets the fixed screen title.
        tvBaseTitle.setText("入库单审核");

    }
    public void initEvent(){
        super.initEvent();
        findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // A successful scan replaces the search text with the scanned content and reloads
                // at once.
                QrManager.getInstance().startScan(PrdInStockListActivity.this.getActivity(), new QrManager.OnScanResultCallback() {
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
                // Only the keyboard's search action is handled. Any other action returns false, so
                // the default editor handling still applies.
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    AppUtils.hideKeyboardFor(etEditTextInfo);
                    onRefresh();
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener(){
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
                // Keeps the trimmed text and shows the clear icon only when StringUtils.isNotEmpty
                // accepts it.
                inputedString = StringUtils.getTrimmedString(s);
                if(!StringUtils.isNotEmpty(inputedString,true))ivEditTextInfoClear.setVisibility(View.GONE);
                else ivEditTextInfoClear.setVisibility(View.VISIBLE);
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        ivEditTextInfoClear.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Clearing fires the watcher above, which hides the icon; the list is not reloaded
                // until the next search.
                etEditTextInfo.setText("");
            }
        });
    }
    /**
     * Trimmed copy of the search text, updated on every edit.
     */
    public String inputedString;
    public View ivEditTextInfoClear;
    public EditText etEditTextInfo;
    /**
     * Looks up the search box and clear icon in the layout set in onCreate.
     */
    public void initView(){
        super.initView();

        etEditTextInfo = (EditText)findViewById(R.id.etEditTextInfo);
        ivEditTextInfoClear = findViewById(R.id.ivEditTextInfoClear);

    }
    private static final int REQUEST_TO_BILL = 1;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Only RESULT_OK is handled, and requestCode is not checked, so any screen that returns OK
        // with a ControlId extra reaches this branch.
        if(resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String controlId = bundle.getString("ControlId");
            // ControlId SearchWord puts the returned result into the search box, and EditBill
            // clears it. Both then reload the list. Any other id returns without reloading. For
            // example, EditBill leads to empty text and then onRefresh.
            if(controlId.equals("SearchWord")) {
                String result = bundle.getString("result");
                etEditTextInfo.setText(result);
            }else{
                if(!controlId.equals("EditBill")) {
                    return;
                }
                etEditTextInfo.setText("");
            }
            onRefresh();
        }
    }
    // endregion
}
