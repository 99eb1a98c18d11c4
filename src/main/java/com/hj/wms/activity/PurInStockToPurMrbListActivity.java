/*
 * Shows a searchable, paged list of purchase records that can be pushed down from a purchase
 * in-stock bill to a purchase return bill. The search text can be typed, scanned as a QR code or
 * sent back from another screen, and every such change calls onRefresh. getListAsync waits one
 * second, then passes the current text and the bill type ID from the launching intent to
 * FormTasks.startPagedLoad. Tapping a row opens PurMrbBillListActivity. When that screen finishes,
 * onActivityResult may clear or replace the search text and reload the list.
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
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.PurchaseOrderCardAdapter;
import app.bill.helper.BillViewHelper;
import app.callback.AdapterProvider;
import app.callback.DragListener;
import app.json.AppUtils;
import app.task.FormTasks;
import app.util.StringUtils;

import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.model.PurMrapp;

import java.util.List;
import java.util.Map;

/**"采购入库单下推采购退料单"列表入口
 */
public class PurInStockToPurMrbListActivity extends BaseHttpListActivity<PurMrapp, ListView, PurchaseOrderCardAdapter> implements DragListener {
	public static final String TAG = "PurInStockToPurMrbListActivity";

	/** 控件:编辑框:编辑文本信息 */
	public EditText etEditTextInfo;
	/** 控件:如内容非空，则显示：清除按钮 */
	public View ivEditTextInfoClear;	

	/** 不管是输入框还是扫描枪的输入信息 */
	public String inputedString;

	/**
	 * Static, so every instance shares it. Each new instance overwrites it in initData, and
	 * getListAsync reads it when a load runs.
	 */
	public static String FBillTypeID = "";
	
	@Override
	public Activity getActivity() {
		return this;
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Returning true consumes the long press, so nothing else handles it.
		return true;
	}
	

	/**创建启动本Activity的Intent，并附加FBillTypeID数据*/
	public static Intent createIntent(Context context, String FBillTypeID) {
		// The "FBillTypeID" extra set here is the one that initData reads back.
		return BillViewHelper
				.newIntentWithString(context, PurInStockToPurMrbListActivity.class, TAG, TAG)
				.putExtra("FBillTypeID", FBillTypeID)
				.putExtra(TAG, TAG);
	}

	/**
	 * Every map entry is copied as a string extra. If the map has no "FBillTypeID" key, initData
	 * sets FBillTypeID to null.
	 */
	public static Intent createIntent(Context context, Map<String, String> params) {
		Intent result = BillViewHelper.newIntentWithString(context, PurInStockToPurMrbListActivity.class, TAG, TAG);
		for (Map.Entry<String, String> entry : params.entrySet()) {
			result.putExtra(entry.getKey(), entry.getValue());
		}
		return result;
	}
	
	@Override
	public List<PurMrapp> parseArray(String response) {
		return AppUtils.parseJsonArray(response, PurMrapp.class);
	}

	@Override
	public void setList(final List<PurMrapp> list) {
		// createAdapter builds the card adapter, and refreshAdapter gives it the newly parsed
		// list.
		setList(new AdapterProvider<PurchaseOrderCardAdapter>() {

			@Override
			public PurchaseOrderCardAdapter createAdapter() {
				return new PurchaseOrderCardAdapter(context);
			}

			@Override
			public void refreshAdapter() {
				adapter.refresh(list);
			}
		});
	}
	
	@Override
	public void getListAsync(int page) {
		// The load runs 1000 ms later on this thread's looper. The search text is read when the
		// Runnable runs, not when it is posted, so edits made during the delay are included.
		new Handler().postDelayed(new Runnable(){

			@Override
			public void run() {
				String s = etEditTextInfo.getText().toString();
				// The page number is passed as is and again negated.
				FormTasks.startPagedLoad(s, FBillTypeID, page, -page, PurInStockToPurMrbListActivity.this);
			}
		}, 1000L);
    }

	@Override
	public void initData() {
		super.initData();
		intent = getIntent();
		// This is null when the launching intent lacks the extra.
		FBillTypeID = intent.getStringExtra("FBillTypeID");
		
		tvBaseTitle.setText("采购入库单下推采购退料单");
	}

	@Override
	public void initEvent() {
		super.initEvent();
		
		findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//启动二维码扫描窗口
				QrManager.getInstance().startScan(
					getActivity(),
					new QrManager.OnScanResultCallback() {
						@Override
						public void onScanSuccess(ScanResult result) {
							etEditTextInfo.setText(result.getContent());//条码信息写进编辑框控件（显示出来）
							//刷新
							onRefresh();//重新发出列表查询请求
						}
					}
				);
			}
		});
		
		//键盘回车检测
		etEditTextInfo.setOnEditorActionListener(new EditText.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action is handled. Other actions return false so that
				// their default handling still runs.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// 隐藏键盘
					AppUtils.hideKeyboardFor(etEditTextInfo);
					//刷新数据列表
					onRefresh();
					return true;
				}
				return false;
			}
		});
		
		//查询按钮监听器实现
		findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//隐藏键盘
				AppUtils.hideKeyboardFor(etEditTextInfo);
				//刷新数据列表
				onRefresh();
			}
		});
		
		//编辑框数据变化监听器
		etEditTextInfo.addTextChangedListener(new TextWatcher() {
			//编辑框任何变化会引起该方法自动调用
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {		
			} 
	 
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// inputedString mirrors the editor on every change.
				inputedString = StringUtils.getString(s);							
				ivEditTextInfoClear.setVisibility(
					StringUtils.isNotEmpty(inputedString, true) ? View.VISIBLE : View.GONE);//对编辑框进行非空和空格检查，true表示检查空值或全为空格的字符串			
			}
	 
			@Override
			public void afterTextChanged(Editable s) {					
			}
		});
		
		ivEditTextInfoClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text fires onTextChanged, which hides this button. It does not
				// reload the list.
				etEditTextInfo.setText("");
			}
		});
	}

	@Override
	public void initView() {
		super.initView();

		etEditTextInfo = (EditText) findViewById(R.id.etEditTextInfo);//获取界面编辑框控件
		ivEditTextInfoClear = (View) findViewById(R.id.ivEditTextInfoClear);//获取界面清除按钮控件
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK replies are handled, and the code expects data to carry a "ControlId"
		// extra.
		if (resultCode == RESULT_OK) {
			Bundle extras = data.getExtras();//从Activity返回信息
			String viewId = extras.getString("ControlId");//获取返回信息中控件Id

			{
				// "SearchWord" fills the box with the returned text and "EditBill" empties it. Any
				// other id returns before the reload below.
				if(viewId.equals("SearchWord")){
					String info = extras.getString("result");//从返回信息获取编辑框值
					etEditTextInfo.setText(info);//传回的信息写进编辑框
				}
				else if(viewId.equals("EditBill")){
					String info = "";
					etEditTextInfo.setText(info);//清空编辑框
				}
				else{
					return;
				}
				
				//刷新
				onRefresh();//重新发出列表查询请求
			}

		}
	}
	
	/**Activity生命周期第一个执行的方法。代码执行顺序：onCreate->initView->initData->initEvent->刷新列表*/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_common_list, this);//layout名字，底部拖拽监听器
		// initView must run first, because initData and initEvent use the views it looks up.
		initView();
		initData();
		initEvent();

		// This triggers the first list load without any user action.
		srlBaseHttpList.autoRefresh();//开始下拉刷新			
	}

	@Override
	public void onDragBottom(boolean atTopOrBottom) {
		// The screen closes only when the drag callback reports false.
		if (!atTopOrBottom) {
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position >= 0) {
			// Opens the return-bill list for the tapped record with "STK_InStock" and request code
			// 1. That screen's result comes back through onActivityResult.
			toActivity(PurMrbBillListActivity.createIntent(context, adapter.list.get(position), "STK_InStock"), 1);
		}
	}
}
