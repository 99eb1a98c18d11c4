/*
 * Shows a paged, searchable list of return-material request records. Tapping a record opens the
 * purchase return bill list for it. onCreate builds the views, sets the title, wires the listeners
 * and starts a first refresh. The search box text drives every load: getListAsync reads it when
 * its delayed task runs, parseArray turns the reply into PurMrapp objects, and setList hands them
 * to the adapter. Scanning, the search key, the search button and some returned results all
 * rewrite that text and call onRefresh.
 */
package com.hj.wms.activity;

import zuo.biao.library.base.BaseHttpListActivity;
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
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.PurMrappHolderAdapter;
import app.bill.helper.BillViewHelper;
import app.callback.AdapterProvider;
import app.callback.DragListener;
import app.json.AppUtils;
import app.task.PurchaseTasks;
import app.util.StringUtils;

import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.model.PurMrapp;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 退料申请单下推采购退料单列表页
 *
 */
public class PurMrappToPurMrbListActivity extends BaseHttpListActivity<PurMrapp, ListView, PurMrappHolderAdapter> implements DragListener {

	public static final String TAG = "PurMrappToPurMrbListActivity";
	public static Intent createIntent(Context context) {
		return BillViewHelper.newIntentWithString(context, PurMrappToPurMrbListActivity.class, TAG, TAG);
	}

	/**
	 * Each map entry is copied as a string extra on top of the TAG extra. A null map throws
	 * NullPointerException at entrySet().
	 */
	public static Intent createIntent(Context context, Map<String, String> params) {
		Intent intent = BillViewHelper.newIntentWithString(context, PurMrappToPurMrbListActivity.class, TAG, TAG);
		for (Iterator<Entry<String, String>> it = params.entrySet().iterator(); it.hasNext();) {
			Entry<String, String> param = it.next();
			intent.putExtra(param.getKey(), param.getValue());
		}
		return intent;
	}

	@Override
	public Activity getActivity() {
		return this;
	}
	
	@Override
	public void getListAsync(int pageIndex) {
		// The request runs one second later. The search text is read when the task runs, not when
		// it is scheduled, so edits made during that second are used.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				String search = etEditTextInfo.getText().toString();
				// The page index is passed both as itself and negated, so page 2 sends 2 and -2.
				// The activity is passed as the last argument.
				PurchaseTasks.runMrAppPage(search, pageIndex, -pageIndex, PurMrappToPurMrbListActivity.this);
			}
		}, 1000);
	}
	
	/**
	 * 初始化页面视图
	 */
	@Override
	public void initView() {
		super.initView();
		// These fields must be set before initEvent, which attaches listeners to them.
		etEditTextInfo = (EditText) findViewById(R.id.etEditTextInfo);
		ivEditTextInfoClear = findViewById(R.id.ivEditTextInfoClear);
	}

	/**
	 * 初始化数据
	 */
	@Override
	public void initData() {
		super.initData();
		tvBaseTitle.setText("退料申请单下推采购退料单");
	}
	
	/**
	 * 初始化监听器
	 */
	@Override
	public void initEvent() {
		super.initEvent();
		findViewById(R.id.btn_qrcode).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
					@Override
					public void onScanSuccess(ScanResult result) {
						// The scanned content replaces the search text, and the list reloads with
						// it.
						etEditTextInfo.setText(result.getContent());
						onRefresh();
					}
				});
			}
		});

		etEditTextInfo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				// Only the IME search action is consumed. Other actions return false so default
				// handling continues.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// 隐藏键盘
					AppUtils.hideKeyboardFor(PurMrappToPurMrbListActivity.this.etEditTextInfo);
					onRefresh();
					return true;
				}
				return false;
			}
		});
		findViewById(R.id.btn_search).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// 隐藏键盘
				AppUtils.hideKeyboardFor(PurMrappToPurMrbListActivity.this.etEditTextInfo);
				onRefresh();
			}
		});

		etEditTextInfo.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// inputedString keeps the trimmed text, and the clear icon's visibility follows
				// it.
				inputedString = StringUtils.getTrimmedString(s);
				ivEditTextInfoClear.setVisibility(StringUtils.isNotEmpty(inputedString, true) ? View.VISIBLE : View.GONE);
			}
		});
		ivEditTextInfoClear.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Clearing fires onTextChanged, which updates the clear icon, but the list is not
				// reloaded.
				etEditTextInfo.setText("");
			}
		});
	}

	/**
	 * 设置适配器
	 */
	@Override
	public void setList(final List<PurMrapp> list) {
		// The provider creates the adapter on demand, and refreshAdapter fills it with the list
		// captured here.
		setList(new AdapterProvider<PurMrappHolderAdapter>() {

			@Override
			public PurMrappHolderAdapter createAdapter() {
				return new PurMrappHolderAdapter(context);
			}

			@Override
			public void refreshAdapter() {
				adapter.refresh(list);
			}
		});
	}

    /**
     * 搜索条件
     */
	public String inputedString;
	public EditText etEditTextInfo;
    public View ivEditTextInfoClear;

	/**
	 * 单击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position >= 0) {
			// The chosen record and the source type "PUR_MRAPP" go to the bill list, started with
			// request code 1.
			Intent intent = PurMrbBillListActivity.createIntent(context, adapter.list.get(position), "PUR_MRAPP");
			toActivity(intent, 1);
		}
	}

	/**
	 * 长按事件
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Returning true consumes the long press, so nothing else handles it.
		return true;
	}

	/**
	 * 解析数据结果集
	 */
	@Override
	public List<PurMrapp> parseArray(String json) {
		return AppUtils.parseJsonArray(json, PurMrapp.class);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView looks up views, and initEvent needs the fields
		// initView sets.
		setContentView(R.layout.activity_common_list, this);
		initView();
		initData();
		initEvent();
		// This starts the first load without user input.
		srlBaseHttpList.autoRefresh();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled. "SearchWord" puts the returned text in the search
		// box and "EditBill" clears it, and both then reload. Any other ControlId returns without
		// a reload.
		if (resultCode == RESULT_OK) {
			Bundle resultBundle = data.getExtras();
			String controlId = resultBundle.getString("ControlId");
			if (controlId.equals("SearchWord")) {
				String result = resultBundle.getString("result");
				etEditTextInfo.setText(result);
			} else if(controlId.equals("EditBill")) {
				etEditTextInfo.setText("");
			} else {
				return;
			}
			onRefresh();
		}
	}

	@Override
	public void onDragBottom(boolean isSubmitting) {
		// While a submit is in progress, dragging to the bottom is ignored. Otherwise the screen
		// closes.
		if (isSubmitting) {
			return;
		}
		finish();
	}
}
