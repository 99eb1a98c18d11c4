/*
 * Shows the inspection-item details of one QMInspectEntry passed in as "model" and lets each row
 * be opened for editing. initData loads the model's detail list through a worker-thread handoff to
 * the UI thread. setList builds an adapter whose edit and detail buttons launch
 * QMInspectComplexDetailEditActivity (request 2) or QMInspectComplexGridListActivity (request 3).
 * A returned row tagged with ControlId "EditmodelEntry" replaces the row that has the same
 * FGuidID, and then the adapter and the count line are refreshed. Saving puts the list back on the
 * model and returns it; backing out asks for confirmation and returns without the list.
 */
package com.hj.wms.activity;

import zuo.biao.library.base.BaseListActivity;
import zuo.biao.library.base.BaseView;
import zuo.biao.library.ui.AlertDialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.QmInspectDetailItemViewAdapter;
import app.bill.helper.BillViewHelper;
import app.callback.AdapterProvider;
import app.callback.DragListener;

import com.hj.wms.R;
import com.hj.wms.model.BarCodeSetting;
import com.hj.wms.model.CommonBillEditOptions;
import com.hj.wms.model.QMInspectEntry;
import com.hj.wms.model.QMInspectEntry_FItemDetail;

import java.util.ArrayList;
import java.util.List;

public class QMInspectComplexDetailListActivity extends
	BaseListActivity<QMInspectEntry_FItemDetail,ListView,QmInspectDetailItemViewAdapter> 
	implements  DragListener,AlertDialog.OnDialogButtonClickListener{

	/* 类变量 */
	public static final String[] Fun_Items = new String[] { "打印箱号","清空明细","删除单据"};
	public static int DeleBill_Req = 10012;
	public static Intent createIntent(Context context) {
		return new Intent(context, QMInspectComplexDetailListActivity.class);
	}

	public static Intent createIntent(Context context, QMInspectEntry model) {
		return BillViewHelper.newIntentWithSerializable(context,
				QMInspectComplexDetailListActivity.class, "model", model);
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	//提交保存
	public void SubmitBill(){		
		// The rows are copied into a new ArrayList in display order and set on model. The whole
		// entry is then returned under "modelEntry" with ControlId "EditmodelEntry".
		ArrayList<QMInspectEntry_FItemDetail> listPro=new ArrayList<QMInspectEntry_FItemDetail>();
		for (int i = 0; i <= list.size()-1; i++) {
			listPro.add(list.get(i));			
		}	
		QMInspectEntry m = model;
		m.setListFItemDetail(listPro);
		Bundle bundle = this.getIntent().getExtras();
		Intent intent = new Intent();	
		BillViewHelper.putStringExtra("ControlId", "EditmodelEntry", intent).putExtra("modelEntry", model);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qminspect_bill_list, QMInspectComplexDetailListActivity.this);
		initView();
		initData();
		initEvent();
		onRefresh();
	}

	@Override
	public void initView() {
		super.initView();
		tvSumDesc = (TextView)findViewById(R.id.tvSumDesc);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setText("保存");
	}

	@Override
	public void initData() {
		super.initData();
		intent = getIntent();
		
		// Without a "model" extra, the title and the list stay unset.
		if(intent.getSerializableExtra("model") != null ){
			model = (QMInspectEntry) intent.getSerializableExtra("model");
			this.tvBaseTitle.setText("检验项目");
			runThread("initData", new Runnable() {
	            @Override
	            public void run() {
	                // The list is assigned and handed to onLoadSucceed on the UI thread, where the
	                // progress dialog shown by getListAsync is also closed.
	                runUiThread(new Runnable() {
	                    @Override
	                    public void run() {
	                        dismissProgressDialog();
				 			list = model.getListFItemDetail();
				 			onLoadSucceed(1,list);
	                    }
	                });
	            }
	        });
		}
		
		
		
	}

	@Override
	public void initEvent() {
		lvBaseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
			}
		});
		
		//进入功能选项
		findViewById(R.id.btn_Option).setOnClickListener(
				new android.view.View.OnClickListener() {

							@Override
							public void onClick(View v) {
								BillViewHelper.showBottomMenu(context,
										Fun_Items, "INTENT_TITLE", "功能选项",
										QMInspectComplexDetailListActivity.this, 10, false);
							}

						});
		//确认提交保存
		findViewById(R.id.btn_submit).setOnClickListener(
				new android.view.View.OnClickListener() {

							@Override
							public void onClick(View v) {
								SubmitBill();
							}
						});
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		
	}

	@Override
	public void onDragBottom(boolean isBottom) {
	}

	@Override
	public void onReturnClick(View v) {
		// Request code 4 is handled in onDialogButtonClick.
		new AlertDialog(context,"提示","你确认不提交直接退出？", true,
				4,QMInspectComplexDetailListActivity.this).show();
	}


	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// The back key is consumed here and shows the same confirmation as the return button.
		case KeyEvent.KEYCODE_BACK: // 点击返回键
			new AlertDialog(context, "提示", "你确认不提交直接退出？", true, 4,
					QMInspectComplexDetailListActivity.this).show();
			return true;
		default:
			return super.onKeyUp(keyCode, event);
		}
	}
	@Override
	public void onDialogButtonClick(int requestCode, boolean isPositive) {
		// A negative answer closes the dialog with no effect. Confirming request 4 returns
		// RESULT_OK with ControlId "EditBill" and no model, so the caller gets no edited list.
		if(!isPositive){
			return;
		}
		if(requestCode == 4){// 点击返回按钮
			// 编辑完成，点回退按钮返回父页面，不做保存操作
			Intent intent  = BillViewHelper.emptyIntentFrom(this);
			Bundle bundle = new Bundle();
			bundle.putString("ControlId", "EditBill");
			intent.putExtras(bundle);		
			this.getActivity().setResult(Activity.RESULT_OK,intent);
			onBackPressed();
		}else if(R.id.btn_submit == requestCode){//提交保存
			SubmitBill();
		}
	}

	@Override
	public void getListAsync(int start) {
	
		// Only shows the loading dialog; the rows come from the model in initData.
		showProgressDialog(R.string.loading);
	}
		
	@Override
	public void setList(List<QMInspectEntry_FItemDetail> list){
		setList(new AdapterProvider<QmInspectDetailItemViewAdapter>() {

			@Override
			public QmInspectDetailItemViewAdapter createAdapter() {
				QmInspectDetailItemViewAdapter adapter = new QmInspectDetailItemViewAdapter(context);// 初始化显示检验项目样例

				adapter.onViewClickListener = new BaseView.OnViewClickListener() {

					@Override
					public void onViewClick(BaseView item, View view) {
						// The tapped row's data is stored in EditmodelEntry before the button
						// switch, so either launch sends that row.
						EditmodelEntry = (QMInspectEntry_FItemDetail) item.data;//选中的检验项目
						switch (view.getId()) {
								// 编辑检验项目
								case R.id.btn_edit: {
									
									CommonBillEditOptions EditOptions = new CommonBillEditOptions.Builder().build();
									toActivity(QMInspectComplexDetailEditActivity.createIntent(context, EditmodelEntry,EditOptions), 2);
									break;
								}					
								case R.id.btn_ItemDetail:
								{
									toActivity(QMInspectComplexGridListActivity.createIntent(context, EditmodelEntry), 3);
								}break;
								
								default:
									break;
					    }
					}
				};
				return adapter;
			}


			@Override
			public void refreshAdapter() {
				adapter.refresh(list);
			}
		});
		// The count line is refreshed after each setList call.
		SumQty();
	}

	// 更新数量信息
	public void SumQty() {
		if (list == null) {
			return;
		}
		StringBuilder Builder;
		Builder = BillViewHelper.newBuilderFrom("检验项目数量:").append(list.size());
		tvSumDesc.setText(Builder.toString());
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			
			if (requestCode == 10) {
				if (data == null)
					return;
				// The index is the chosen position in Fun_Items; a missing or out-of-range value
				// is ignored.
				int RESULT_ITEM_ID = data.getIntExtra("RESULT_ITEM_ID", -1);
				if (RESULT_ITEM_ID < 0
						|| RESULT_ITEM_ID >= Fun_Items.length)
					return;
				// Only index 1 changes data: it replaces list with an empty one, which the refresh
				// below then shows. Indexes 0 and 2 return without a change.
				switch (RESULT_ITEM_ID) {
				case 0:
					return;
				case 1:
					list = new ArrayList<QMInspectEntry_FItemDetail>();
					break;
				default:
					return;
				}
			}
			else {
				// Other request codes are routed by the ControlId extra. Search results and
				// unknown IDs return before any refresh.
				Bundle bundle = data.getExtras();
				String ControlId;
				ControlId = bundle.getString("ControlId");	
				if(ControlId.equals("SearchWord")){
					String SearchWord = bundle.getString("result");
					return;
				}else if(ControlId.equals("OutSearchWord")){
					String SearchWord = bundle.getString("result");
					return;
				}else if(ControlId.equals("EditmodelEntry")){
					QMInspectEntry_FItemDetail EditmodelEntry = (QMInspectEntry_FItemDetail) bundle.getSerializable("modelEntry");
					
					// The returned row replaces the first row with an equal FGuidID. When none
					// matches, list is left as it was but is still refreshed.
					for(int i=0; i<= list.size()-1; ++i) {
						if(list.get(i).getFGuidID().equals(EditmodelEntry.getFGuidID())) {
							list.set(i, EditmodelEntry);
							break;
						}
					}
				}else {
					return;
				}
			}
			adapter.refresh(list);
			SumQty();
			
		}
	}
	public Button btn_submit;
	public TextView tvSumDesc;
	
	public List<String> listZXD=new ArrayList<String>();
	public int range= 0;
	/**
	 * Set only from the "model" extra; SubmitBill writes the edited rows back into it.
	 */
	public QMInspectEntry model = null;
	public QMInspectEntry_FItemDetail EditmodelEntry = null;
	@SuppressWarnings("unused")
	public BarCodeSetting modelStockSetting;

}
