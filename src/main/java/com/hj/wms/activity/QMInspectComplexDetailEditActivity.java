/*
 * Edits one inspection-item detail record passed in as a serialized extra and hands it back to the
 * caller as the activity result. createIntent packs the record and the edit options. onCreate then
 * binds the views, fills them from the record and wires the click handlers, in that order, because
 * initData writes into the views that initView looks up. Which value input is visible depends on
 * the record's analysis-method number, and the inspection-result and qualitative-value pickers
 * write their choice straight into the shared modelEntry. Saving copies the text inputs into
 * modelEntry and returns it with ControlId "EditmodelEntry", which the list screen uses to replace
 * the matching row.
 */
package com.hj.wms.activity;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.ui.AlertDialog;
import zuo.biao.library.ui.ItemDialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.bill.helper.BillViewHelper;
import app.task.BaseDataForms;
import app.task.InspectDictionary;

import com.hj.wms.R;
import com.hj.wms.model.BaseData;
import com.hj.wms.model.CommonBillEditOptions;
import com.hj.wms.model.CommonBillEditType;
import com.hj.wms.model.QMInspectEntry_FItemDetail;

import java.util.ArrayList;
import java.util.Map;

public class QMInspectComplexDetailEditActivity
		extends BaseActivity
		implements ItemDialog.OnDialogItemClickListener, 
			View.OnClickListener,
			AlertDialog.OnDialogButtonClickListener{
	public static final String TAG = "QMInspectComplexDetailEditActivity";
	public TextView tvFInspectItemId_FName,//检验项目
		tvFAnalysisMethod_FName,//分析方式
		tvFInspectMethodId_FName,//检验方法
		tvFInspectInstrumentId_FName,//检查器具
		tvFDefectlevel1_FName,//缺陷级别
		tvFInspectResult,//检验结果
		tvFInspectValB;//定性考察值

	public EditText etFInspectValQ,//考察值
		etFInspectValT,//文本考察值
		etFItemMemo,//检验项目备注
		etFSampleDamageQty1,//抽样损耗数量
		etFSUnqualifiedQty1;//检查不合格品数量
	
	@Override
	public Activity getActivity(){ return this;}
	
	/**
	 * Builds the launch intent. The record goes under "modelEntry" and the options under
	 * "CommonBillEditOptions", the keys initData reads them back by. The edit-type and
	 * IsShowMoreMenu extras are added as well.
	 */
	public static Intent createIntent(Context context,
			QMInspectEntry_FItemDetail modelEntry,CommonBillEditOptions EditOptions){
		Intent Inent = BillViewHelper.newIntentWithSerializable(context,QMInspectComplexDetailEditActivity.class, "modelEntry", modelEntry);
		return Inent
			 .putExtra("CommonBillEditType",CommonBillEditType.InStock)
			.putExtra("CommonBillEditOptions",EditOptions)
			.putExtra("IsShowMoreMenu", true)
			;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qminspect_complex_bill_edit);
		initView();
		initData();
 		initEvent();
	}

	public void initView() {
		tvFInspectItemId_FName = (TextView) findViewById(R.id.tvFInspectItemId_FName);
		tvFAnalysisMethod_FName = (TextView) findViewById(R.id.tvFAnalysisMethod_FName);
		tvFInspectMethodId_FName = (TextView) findViewById(R.id.tvFInspectMethodId_FName);
		tvFInspectInstrumentId_FName = (TextView) findViewById(R.id.tvFInspectInstrumentId_FName);
		tvFDefectlevel1_FName = (TextView) findViewById(R.id.tvFDefectlevel1_FName);
		tvFInspectResult = (TextView) findViewById(R.id.tvFInspectResult);
		tvFInspectResult = (TextView) findViewById(R.id.tvFInspectResult);
		tvFInspectValB = (TextView) findViewById(R.id.tvFInspectValB);
		
		etFInspectValQ = (EditText) findViewById(R.id.etFInspectValQ);
		etFInspectValT = (EditText) findViewById(R.id.etFInspectValT);
		etFItemMemo = (EditText) findViewById(R.id.etFItemMemo);
		etFSampleDamageQty1 = (EditText) findViewById(R.id.etFSampleDamageQty1);
		etFSUnqualifiedQty1 = (EditText) findViewById(R.id.etFSUnqualifiedQty1);
		
	}

	public void initEvent() {
		BillViewHelper.setClickListeners(this, R.id.btn_save, this, R.id.btn_more, this);
		BillViewHelper.setClickListeners(this, R.id.llFInspectResult, this, R.id.llFInspectValB, this);
	}

	/**
	 * Reads the record and options from the launching intent and copies them into the views. When
	 * no record was passed, every view keeps its layout content. Quantities are shown through
	 * string concatenation, so a double of 2 appears as "2.0".
	 */
	public void initData() {
		intent = getIntent();
		modelEntry = (QMInspectEntry_FItemDetail) intent.getSerializableExtra("modelEntry");
		
		// The options extra is read only when it is present.
		if(intent.getSerializableExtra("CommonBillEditOptions") != null){
			EditOptions = (CommonBillEditOptions) intent.getSerializableExtra("CommonBillEditOptions");
		}

		if (this.modelEntry != null) {
			tvFInspectItemId_FName.setText(this.modelEntry.getFInspectItemId_FName());
			tvFAnalysisMethod_FName.setText(this.modelEntry.getFAnalysisMethod_FName());
			tvFInspectMethodId_FName.setText(this.modelEntry.getFInspectMethodId_FName());
			tvFInspectInstrumentId_FName.setText(this.modelEntry.getFInspectInstrumentId_FName());
			tvFDefectlevel1_FName.setText(this.modelEntry.getFDefectlevel1_FName());
			tvFInspectResult.setText(this.modelEntry.getFInspectResult1_FName());
			tvFInspectValB.setText(this.modelEntry.getFInspectValB_FName());
			etFSampleDamageQty1.setText(""+this.modelEntry.getFSampleDamageQty1());
			etFSUnqualifiedQty1.setText(""+this.modelEntry.getFSUnqualifiedQty1());
			
			// 按分析方式显示对应的考察值输入
			if (this.modelEntry.getFAnalysisMethod_FNumber().equals("1")) {// 数字类型
				// Number "1" shows only the numeric input row, "2" only the qualitative picker row
				// and "3" only the free-text row. Any other number leaves the three rows as the
				// layout defines them.
				BillViewHelper.setViewsVisibility(this, R.id.llFInspectValQ, View.VISIBLE,
						R.id.llFInspectValB, View.GONE);
				findViewById(R.id.llFInspectValT).setVisibility(View.GONE);
			} else if (this.modelEntry.getFAnalysisMethod_FNumber().equals("2")) {// 定性类型
				BillViewHelper.setViewsVisibility(this, R.id.llFInspectValQ, View.GONE,
						R.id.llFInspectValB, View.VISIBLE);
				findViewById(R.id.llFInspectValT).setVisibility(View.GONE);
			} else if (this.modelEntry.getFAnalysisMethod_FNumber().equals("3")) {
				BillViewHelper.setViewsVisibility(this, R.id.llFInspectValQ, View.GONE,
						R.id.llFInspectValB, View.GONE);
				findViewById(R.id.llFInspectValT).setVisibility(View.VISIBLE);
			}
			//抽样方案
			if (this.modelEntry.getFSampleSchemeId1_FName().equals("")) {
				// Without a sampling-scheme name, the damage and unqualified quantity rows are
				// hidden, but their fields are still parsed and saved on btn_save.
				BillViewHelper.setViewsVisibility(this, R.id.llFSUnqualifiedQty1, View.GONE,
						R.id.llFSampleDamageQty1, View.GONE);
			}
			
			etFInspectValQ.setText(this.modelEntry.getFInspectValQ());
			etFInspectValT.setText(this.modelEntry.getFInspectValT());
			etFItemMemo.setText(this.modelEntry.getFItemMemo());
			// The bottom panel follows the IsShowMoreMenu option.
			if (EditOptions.IsShowMoreMenu) {
				findViewById(R.id.bottom_panel).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.bottom_panel).setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_save:
			    // Each quantity starts at 0 and stays 0 when its text does not parse, such as an
			    // empty field or "abc"; "1.5" gives 1.5.
			    double FSampleDamageQty1=0,FSUnqualifiedQty1=0;
			    try {
			    	FSampleDamageQty1=Double.parseDouble(etFSampleDamageQty1.getText().toString());
				} catch (Exception e) {
				}
			    
			    try {
			    	FSUnqualifiedQty1=Double.parseDouble(etFSUnqualifiedQty1.getText().toString());
				} catch (Exception e) {
				}
			    
			    // Values go into modelEntry itself, so the returned extra carries both these edits
			    // and any picker choices made earlier on this screen.
			    modelEntry.setFInspectValQ(etFInspectValQ.getText().toString());
			    modelEntry.setFInspectValT(etFInspectValT.getText().toString());
			    modelEntry.setFItemMemo(etFItemMemo.getText().toString());
			    modelEntry.setFSampleDamageQty1(FSampleDamageQty1);
				modelEntry.setFSUnqualifiedQty1(FSUnqualifiedQty1);
				Bundle bundle = this.getIntent().getExtras();
				Intent intent = new Intent();	
				BillViewHelper.putStringExtra("ControlId", "EditmodelEntry", intent).putExtra("modelEntry", modelEntry);
				setResult(Activity.RESULT_OK, intent);
				finish();
				break;
			case R.id.btn_more:
				// Request code 10 marks the menu's result in onActivityResult.
				BillViewHelper.showBottomMenu(context, Fun_Items, "INTENT_TITLE", "功能选项", this, 10, false);
				break;
			case R.id.llFInspectResult: {// 检验结果
					// Request code 2 ties this dialog to the branch in onDialogItemClick. Entries
					// with key "3" are left out, so a dictionary with keys "1", "2" and "3" offers
					// two names, in the map's iteration order.
					int Int = 2;
	                ArrayList<String> list = new ArrayList<String>();
	                for(Map.Entry<String, String> entry: InspectDictionary.inspectResultNames.entrySet()) {
	                	if(entry.getKey().equals("3"))
	                		continue;
	                	
	                	list.add(entry.getValue().toString());
	                }
	                String[] ArrayList = list.toArray(new String[list.size()]);
					new ItemDialog(context,ArrayList,"检验结果",Int,this).show();
				}break;
			case R.id.llFInspectValB:// 定性考察值
				// Request code 1 launches the base-data list; onActivityResult routes the result
				// back to this field by the ControlId "tvFInspectValB".
				toActivity(
						BaseDataListActivity.createIntent(context, BaseDataForms.inspectValueForm, "tvFInspectValB"), 1);
				break;
			default:
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 10) {
				data.getIntExtra("RESULT_ITEM_ID", -1);
			} else if (data.getExtras().getString("ControlId").equals("tvFInspectValB")) {//定性考察值
				// The choice is taken from the static BaseDataListActivity.SelectBaseData, not
				// from the result intent. When it is null, nothing changes.
				BaseData modelSelect = BaseDataListActivity.SelectBaseData;
				if (modelSelect != null) {
					tvFInspectValB.setText(modelSelect.getFName());
					modelEntry.setFInspectValB_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
					modelEntry.setFInspectValB_FName(BaseDataListActivity.SelectBaseData.getFName());
				}
			}
		}
	
	}

	@Override
	public void onDialogButtonClick(int requestCode, boolean isPositive) {
		
	}


	@Override
	public void onDialogItemClick(int requestCode, int which, String selectItem) {
		QMInspectEntry_FItemDetail model = modelEntry;
		if(2 == requestCode){
				for(Map.Entry<String, String> entry: InspectDictionary.inspectResultNames.entrySet()) {
                	if(entry.getValue().toString().equals(selectItem)){
                		model.setFInspectResult1_FNumber(entry.getKey().toString());
            			model.setFInspectResult1_FName(entry.getValue().toString());
            			tvFInspectResult.setText(model.getFInspectResult1_FName());
                		break;
                	}
                }
			
		}
	}
	
	//////////////////////////////////////////////////////////////////////////////////
	/* 类变量 */
	public static final String[] Fun_Items = new String[] { "删除", "打印"};

	/**
	 * Filled by initData only when the intent carries options.
	 */
	public CommonBillEditOptions EditOptions = null;
	/**
	 * Shared by initData, the save handler and both pickers; this is the object returned on save.
	 */
	public QMInspectEntry_FItemDetail modelEntry = null;

	@SuppressWarnings("unused")
	public int CurrentDatePickControlId = -1;		
}
