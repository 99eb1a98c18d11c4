/*
 * Shows a searchable, paged list of PrdInstock records on the print layout. onCreate wires the
 * views, data and listeners in that order, then starts a refresh. getListAsync sends the search
 * box text to PrdMoInStockTasks.queryStockInstockPage, and parseArray and setList turn the
 * response into print cards. Search text can come from typing, a QR scan or an answer from the
 * print bill list. Unlike the plain in-stock list, it sets no title, takes no extra intent
 * parameters and has no keyboard search action.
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


import app.adapter.PrdInstockPrintCardAdapter;
import app.bill.helper.BillViewHelper;
import app.callback.AdapterProvider;
import app.callback.DragListener;
import app.json.AppUtils;
import app.task.PrdMoInStockTasks;

import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.model.PrdInstock;

import java.util.List;


/**
 * Same flow as the in-stock list, but it queries through PrdMoInStockTasks and opens the print bill
 * list.
 */
public class PrdInStockPrintListActivity  extends BaseHttpListActivity<PrdInstock, ListView, PrdInstockPrintCardAdapter> implements DragListener {
    public static final String TAG = "PrdInStockPrintListActivity";
	public static Intent createIntent(Context context) {
		return BillViewHelper.newIntentWithString(context, PrdInStockPrintListActivity.class, TAG, TAG);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view,  int position, long id) {
		// Negative positions are ignored. Otherwise the tapped record opens the print bill list,
		// whose answer is handled in onActivityResult.
		if (position >= 0) {
			toActivity(PrdInStockBillPrintListActivity.createIntent(context,adapter.list.get(position)),REQUEST_TO_BILL);
		}
	}
	@Override
	public void getListAsync(final int page) {
		// The query runs one second after the call on the calling thread's handler, using whatever
		// the search box holds at that moment.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				String s = etEditTextInfo.getText().toString();
                PrdMoInStockTasks.queryStockInstockPage(s, page, -page, PrdInStockPrintListActivity.this);
			}
		}, 1000);
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		return true;
	}
	@Override
	public void onDragBottom(boolean rightToLeft) {
		// A left-to-right drag finishes the screen; a right-to-left drag is ignored.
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
        // createAdapter builds a new print card adapter, and refreshAdapter loads the parsed list
        // into the adapter currently in use.
        setList(new AdapterProvider<PrdInstockPrintCardAdapter>() {
			@Override
			public PrdInstockPrintCardAdapter createAdapter() {
				return new PrdInstockPrintCardAdapter(context);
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
		// Both initData and initEvent depend on initView running first, because the listeners
		// below use the views it looks up.
		setContentView(R.layout.activity_prd_in_stock_print_list, this);
		initView();
		initData();
		initEvent();
		srlBaseHttpList.autoRefresh();//trigger the refresh layout
	}
    @Override
    public Activity getActivity() {
        return this;
    }
    /**
     * Adds nothing to the base initialisation; this screen keeps whatever title the layout
     * provides.
     */
    public void initData(){
        super.initData();

    }
    public void initEvent(){
        super.initEvent();
        findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // A scan result replaces the search text and reloads immediately.
                QrManager.getInstance().startScan(PrdInStockPrintListActivity.this.getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult result) {
                        etEditTextInfo.setText(result.getContent());
                        onRefresh();
                    }
                });
            }
        });
        // Searching happens only through this button or a scan; pressing the keyboard's action key
        // does not reload.
        findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // This only hides the soft keyboard; the refresh follows.
                imm.hideSoftInputFromWindow(etEditTextInfo.getWindowToken(), 0);
                onRefresh();
            }
        });
        etEditTextInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the trimmed text and toggles the clear icon: visible only when
                // StringUtils.isNotEmpty accepts the text.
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
                // Setting empty text fires the watcher, which hides the icon, but the list keeps
                // its old results until the next refresh.
                etEditTextInfo.setText("");
            }
        });
    }
    /**
     * Trimmed search text written by the watcher on every edit.
     */
    public String inputedString;
    public View ivEditTextInfoClear;
    public EditText etEditTextInfo;
    public void initView(){
        super.initView();

        etEditTextInfo = (EditText)findViewById(R.id.etEditTextInfo);
        ivEditTextInfoClear = findViewById(R.id.ivEditTextInfoClear);

    }
    private static final int REQUEST_TO_BILL = 1;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Runs for any request code, as long as the result is RESULT_OK and carries a ControlId.
        if(resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String controlId = bundle.getString("ControlId");
            // SearchWord copies the returned result into the search box, and EditBill clears the
            // box. Both reload afterwards. Any other ControlId returns early, so the list stays as
            // it was.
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
