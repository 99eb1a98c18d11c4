/*
 * Shows a searchable, paged list of PrdInstock records for printing. The last search text is kept
 * in AppConfig, so the screen reopens with the same query. Each query saves the search box under
 * EditTextInfoKey, and initData reads it back on the next launch before the first auto-refresh
 * runs. Search text comes from typing, a QR scan or an answer from PrdMoPrintSubListActivity, and
 * FormTaskLauncher.startPagedQuery runs the query with this activity as its callback.
 */
package com.hj.wms.activity;

import cn.bertsir.zbar.QrManager;
import zuo.biao.library.base.BaseHttpListActivity;
import app.config.AppConfig;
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


import app.adapter.PrdMoPrintCardAdapter;
import app.bill.helper.BillViewHelper;
import app.callback.AdapterProvider;
import app.callback.DragListener;
import app.json.AppUtils;
import app.task.FormTaskLauncher;

import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.model.PrdInstock;

import java.util.List;


public class PrdMoPrintListActivity  extends BaseHttpListActivity<PrdInstock, ListView, PrdMoPrintCardAdapter> implements DragListener {
	/**
	 * Config key under which the search text is saved and restored.
	 */
	public static String EditTextInfoKey = "PrdMoPrintListActivity_EditText";
    public static final String TAG = "PrdMoPrintListActivity";
	public static Intent createIntent(Context context) {
		return BillViewHelper.newIntentWithString(context, PrdMoPrintListActivity.class, TAG, TAG);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view,  int position, long id) {
		// Negative positions are ignored. Otherwise the tapped record opens the sub list, and its
		// answer is handled in onActivityResult.
		if (position >= 0) {
			toActivity(PrdMoPrintSubListActivity.createIntent(context,adapter.list.get(position)),REQUEST_TO_BILL);
		}
	}
	@Override
	public void getListAsync(final int page) {
		// The query runs one second later on the calling thread's handler and takes the search box
		// text at that moment.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
                // Saving the text before every query is what lets initData restore it, so even a
                // blank search is stored.
                AppConfig.put(EditTextInfoKey,etEditTextInfo.getText().toString());
				String s = etEditTextInfo.getText().toString();
                FormTaskLauncher.startPagedQuery(s,page,-page, PrdMoPrintListActivity.this);
			}
		}, 1000);
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		return true;
	}
	@Override
	public void onDragBottom(boolean rightToLeft) {
		// Only a left-to-right drag closes the screen.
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
        // createAdapter makes a new print card adapter, and refreshAdapter loads the parsed list
        // into the current one.
        setList(new AdapterProvider<PrdMoPrintCardAdapter>() {
			@Override
			public PrdMoPrintCardAdapter createAdapter() {
				return new PrdMoPrintCardAdapter(context);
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
		setContentView(R.layout.activity_prd_mo_print_list, this);
		// initView must come first because initData writes into etEditTextInfo and initEvent adds
		// listeners to both looked-up views.
		initView();
		initData();
		initEvent();
		// The restored search text is already in the box here, so the first automatic query uses
		// it.
		srlBaseHttpList.autoRefresh();//trigger the refresh layout
	}
    @Override
    public Activity getActivity() {
        return this;
    }
    public void initData(){
        super.initData();
        String value = AppConfig.getString(EditTextInfoKey);//读取上一次的配置值
        // The text is restored before initEvent attaches the text watcher, so this restore does
        // not update the clear icon's visibility.
        if(value!=null && value!=""){
            etEditTextInfo.setText(value);
        }
    }
    public void initEvent(){
        super.initEvent();
        findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // A scan result replaces the search text and reloads immediately; the next query
                // also saves it.
                QrManager.getInstance().startScan(PrdMoPrintListActivity.this.getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult result) {
                        etEditTextInfo.setText(result.getContent());
                        onRefresh();
                    }
                });
            }
        });
        // Only this button or a scan starts a search; the keyboard's action key has no handler
        // here.
        findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // This hides the soft keyboard before refreshing.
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
                // Clearing hides the icon through the watcher. The saved value is overwritten only
                // when the next query runs.
                etEditTextInfo.setText("");
            }
        });
    }
    /**
     * Trimmed search text, updated by the watcher on each edit.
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
        // Any request code returning RESULT_OK with a ControlId extra is handled here.
        if(resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String controlId = bundle.getString("ControlId");
            // SearchWord sets the box to the returned result, and EditBill empties it. Both then
            // reload, which also saves the new text. Any other ControlId returns without
            // reloading.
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
