/*
 * Edits one packing entry received as a serializable extra and hands the changed entry back to the
 * caller. initData copies the entry into the views; the aux-property row opens a chooser (request
 * 1) and the serial-number row opens a serial list (request 2). Their results return through
 * onActivityResult, matched by the ControlId extra rather than the request code. The aux choice is
 * read from BaseDataListActivity.SelectBaseData, a static field. Save writes only quantity and
 * note back into the entry and returns it under "modelEntry" with ControlId "EditmodelEntry".
 */
package com.hj.wms.activity;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.ui.AlertDialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.bill.helper.BillViewHelper;
import app.task.BaseDataForms;

import com.hj.wms.R;
import com.hj.wms.model.BaseData;
import com.hj.wms.model.PackingEntry;

import java.util.ArrayList;


public class PackingBillEditActivity extends BaseActivity implements View.OnClickListener, AlertDialog.OnDialogButtonClickListener {
	public static final String TAG = "PackingBillEditActivity";

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The chooser list is filtered by the entry's material, and results are tagged
			// "tvFAuxPropId_FNumber".
			case R.id.llFAuxPropId:
				// 选择多属性组合
				toActivity(
						BaseDataListActivity.createIntent(
								context, BillViewHelper.setFilterByMaterial(modelEntry, new StringBuilder(), "",
										BaseDataForms.auxPropForm),
								"tvFAuxPropId_FNumber"), 1);

				break;
			case R.id.llFIsSNManage:
				// The typed quantity is stored first so the serial screen receives the current
				// value, not the one loaded at start.
				modelEntry.setFQty(BillViewHelper.parseDoubleText(etFREALQTY));
				// 序列号
				toActivity(
						FSNInListActivity.createIntent(context, modelEntry.getListSN(),
								modelEntry.getFQty()), 2);
				break;
			case R.id.btn_save:
				// 保存...
				double FRealQty;
				// A bad number shows a toast and returns, keeping the screen open with nothing
				// changed.
				try {
					FRealQty = BillViewHelper.parseDoubleText(etFREALQTY);
				} catch (NumberFormatException e) {
					showShortToast("数量格式错误！");
					return;
				}
				modelEntry.setFQty(FRealQty);
				modelEntry.setFNote(etFNote.getText().toString());
				Bundle bd = getIntent().getExtras();
				//创建要返回的Intent对象
				Intent mIntent = new Intent();
				// The caller recognises this result by ControlId "EditmodelEntry" and reads the
				// entry from "modelEntry".
				mIntent.putExtra("ControlId", "EditmodelEntry");
				mIntent.putExtra("modelEntry", modelEntry);
				this.setResult(RESULT_OK, mIntent);
				finish();
				break;
		}
	}


	@Override
	public Activity getActivity() {
		return this;
	}

	public TextView tvFMaterialId_FNumber;
	public TextView tvFMaterialId_FName;
	public TextView tvFAuxPropId_FNumber;

	public EditText etFREALQTY;
	public EditText etFLot_Text;
	public EditText etFProduceDate;
	public EditText etFExpiryDate;
	public EditText etFNote;
	public TextView tvFSN;
	/**
	 * Stays null if the launching intent had no "modelEntry"; the click handlers and
	 * onActivityResult use it without a check.
	 */
	public PackingEntry modelEntry = null;

	public void initEvent() {
		BillViewHelper.setClickListeners(this, R.id.btn_save, this,
				R.id.llFAuxPropId, this);

		findViewById(R.id.llFIsSNManage).setOnClickListener(this);

	}

	public void initData() {
		intent = getIntent();
		this.modelEntry = (PackingEntry) intent.getSerializableExtra("modelEntry");
		// Without an entry the views stay at their layout defaults.
		if (this.modelEntry != null) {
			tvFMaterialId_FNumber.setText(this.modelEntry.getFMaterialId_FNumber());
			tvFMaterialId_FName.setText(this.modelEntry.getFMaterialId_FName());
			tvFAuxPropId_FNumber.setText(this.modelEntry.getFAuxPropId_FName());
			// The aux-property name is shown when present; an empty name falls back to the number.
			if (this.modelEntry.getFAuxPropId_FName().equals("")) {
				tvFAuxPropId_FNumber.setText(this.modelEntry.getFAuxPropId_FNumber());
			}
			BillViewHelper
					.setQtyText(this.modelEntry, new StringBuilder(), "", etFREALQTY);
			etFLot_Text.setText(this.modelEntry.getFLot_Text());
			etFProduceDate.setText(this.modelEntry.getFProduceDate());
			etFExpiryDate.setText(this.modelEntry.getFExpiryDate());
			etFNote.setText(this.modelEntry.getFNote());
			// A null or empty serial list shows the "none entered" message instead of a count.
			if (this.modelEntry.getListSN() != null && this.modelEntry.getListSN().size() > 0) {
				tvFSN.setText(BillViewHelper.newBuilderFrom("序列号数量:")
						.append(this.modelEntry.getListSN().size())
						.toString());
			} else {
				tvFSN.setText("未录入序列号！");
			}
		}
	}


	public void initView() {
		tvFMaterialId_FNumber = (TextView) findViewById(R.id.tvFMaterialId_FNumber);
		tvFMaterialId_FName = (TextView) findViewById(R.id.tvFMaterialId_FName);
		tvFAuxPropId_FNumber = (TextView) findViewById(R.id.tvFAuxPropId_FNumber);

		etFREALQTY = (EditText) findViewById(R.id.etFREALQTY);
		etFLot_Text = (EditText) findViewById(R.id.etFLot_Text);
		etFProduceDate = (EditText) findViewById(R.id.etFProduceDate);
		etFExpiryDate = (EditText) findViewById(R.id.etFExpiryDate);
		etFNote = (EditText) findViewById(R.id.etFNote);
		tvFSN = (TextView) findViewById(R.id.tvFSN);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only OK results are handled, routed by the ControlId string.
		if (resultCode == RESULT_OK) { //关键：判断是否从页面B返回
			Bundle ExtrasBd = data.getExtras();
			String ControlId = ExtrasBd.getString("ControlId");
			switch (ControlId) {
				case "tvFAuxPropId_FNumber":
					// The chooser leaves its pick in a static field; null means nothing was
					// picked, and the view and entry are left as they were.
					BaseData deptModel = BaseDataListActivity.SelectBaseData;
					if (deptModel != null) {
						tvFAuxPropId_FNumber.setText(deptModel.getFName());
						modelEntry.setFAuxPropId(
								BaseDataListActivity.SelectBaseData
										.getFID());//long
						modelEntry.setFAuxPropId_FNumber(BaseDataListActivity.SelectBaseData
								.getFNumber());
						modelEntry.setFAuxPropId_FName(BaseDataListActivity.SelectBaseData
								.getFName());
					}
					break;

				case "EditListSN":
					// 序列号输入
					ArrayList listSN = (ArrayList) ExtrasBd
							.getSerializable("modelEntry");
					modelEntry.setListSN(listSN);
					tvFSN.setText(BillViewHelper.newBuilderFrom("序列号数量:").append(listSN.size()).toString());
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Views must be bound before initData writes to them and before initEvent attaches
		// listeners.
		setContentView(R.layout.activity_packing_bill_edit);
		initView();
		initData();
		initEvent();
	}

	@Override
	public void onDialogButtonClick(int id, boolean confirm) {
	}

	public static Intent createIntent(Context packageContext, PackingEntry modelEntry) {

		return BillViewHelper.newIntentWithSerializable(packageContext, PackingBillEditActivity.class,
				"modelEntry", modelEntry);
	}
}
