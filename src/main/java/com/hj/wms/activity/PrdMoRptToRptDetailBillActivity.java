/*
 * Collects serial-numbered barcode scans for the single production report work entry passed in
 * under the "model" extra, and submits them to the server in two chained calls. Codes come from
 * the camera scanner or from typed or keyboard-wedge input into etEditTextInfo; the text watcher
 * parses them, and CompareBarCode checks the material and serial before adding a row at the top of
 * the list and updating the count. Submitting needs a confirmation dialog first; SubmitBill then
 * sends the header and the rows with quantity above zero to submitPrdMoRpt, and only on success to
 * startReport. Dialog request code 4 ends the activity with RESULT_OK, and other screens send row
 * edits and deletes back through onActivityResult.
 */
package com.hj.wms.activity;

import cn.bertsir.zbar.QrManager;
import zuo.biao.library.base.BaseListActivity;
import zuo.biao.library.ui.AlertDialog;
import app.util.StringUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;


import app.json.AppUtils;
import app.task.ReportLauncher;
import app.task.ProdReportOps;
import app.adapter.PrdRptDetailCardAdapter;
import app.barcode.SnCheckingBillEntryMerger;
import app.barcode.BarCodeHelper;
import app.bill.helper.BillViewHelper;
import app.callback.AdapterProvider;
import app.callback.DragListener;
import app.callback.HttpResponseListener;

import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.model.BarCodeSetting;
import com.hj.wms.model.BillEntryModel;
import com.hj.wms.model.PrdMoRptWorkEntry;
import com.hj.wms.model.PrdRptDetailEntry;
import com.hj.wms.model.WebServiceOptResult;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PrdMoRptToRptDetailBillActivity extends BaseListActivity<PrdRptDetailEntry, ListView, PrdRptDetailCardAdapter> implements DragListener,AlertDialog.OnDialogButtonClickListener{

	public static final String[] Fun_Items = new String[] { "设置默认仓库", "清空明细" };
	/**
	 * Header work entry read from the intent in initData; it is the material reference for every
	 * scan, receives the first scanned produce date, expiry date and lot while these are empty,
	 * and is sent as the header JSON on submit.
	 */
	public PrdMoRptWorkEntry model=null;
	public int range=0;

	public TextView tvSumDesc;//数量合计

	public EditText etEditTextInfo;
	public View ivEditTextInfoClear;
	/**
	 * Updated on every text change and used only to show or hide the clear button.
	 */
	public String inputedString;//输入框内容

	public TextView tvFBillNo;
	public TextView tvFMaterialId_FNumber;


	public static Intent createIntent(Context context) {
		return new Intent(context, PrdMoRptToRptDetailBillActivity.class);
	}

	/**
	 * initData reads the "model" extra put here and dereferences it directly.
	 */
	public static Intent createIntent(Context context,PrdMoRptWorkEntry model){
		return BillViewHelper.newIntentWithSerializable(context,PrdMoRptToRptDetailBillActivity.class,"model",model);
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prd_morpt_to_rpt_detail_bill_list, this);
		initView();
		initData();
		initEvent();
	}

	@Override
	public void initView() {
		super.initView();
		tvSumDesc=(TextView)findViewById(R.id.tvSumDesc);
		etEditTextInfo=(EditText)findViewById(R.id.etEditTextInfo);
		ivEditTextInfoClear=(View)findViewById(R.id.ivEditTextInfoClear);

		tvFBillNo=(TextView)findViewById(R.id.tvFBillNo);
		tvFMaterialId_FNumber=(TextView)findViewById(R.id.tvFMaterialId_FNumber);
	}

	@Override
	public void initData() {
		super.initData();
		intent = getIntent();
		model = (PrdMoRptWorkEntry) intent.getSerializableExtra("model");
		tvFBillNo.setText(model.getFBillNo());
		tvFMaterialId_FNumber.setText(model.getFMaterialId_FName());
		// No rows are fetched: an empty list is built off the UI thread and handed back as page 1,
		// so the screen always starts empty.
		runThread("initData", new Runnable() {
			@Override
			public void run() {
				final List<PrdRptDetailEntry>  list=new ArrayList<PrdRptDetailEntry>();
				runUiThread(new Runnable() {
					@Override
					public void run() {
						dismissProgressDialog();
						onLoadSucceed(1,list);
					}
				});
			}
		});
	}

	@Override
	public void initEvent() {
		findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
					@Override
					public void onScanSuccess(ScanResult result) {
						// With the external keyboard setting on, a NEWLINE is appended so a camera
						// scan looks like finished wedge input to afterTextChanged.
						etEditTextInfo.setText(result.getContent() + (BillViewHelper.booleanFromString("IsExternalKeyboard",false) ? BarCodeHelper.NEWLINE : ""));
					}
				});
			}
		});

		findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The request code R.id.btn_submit is how onDialogButtonClick routes a positive
				// answer to SubmitBill.
				new AlertDialog(context, "提示", "你确认要提交表单吗？提交后不可修改！", true, R.id.btn_submit, PrdMoRptToRptDetailBillActivity.this).show();
			}
		});

		etEditTextInfo.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				inputedString = StringUtils.getString(s);
				ivEditTextInfoClear.setVisibility(StringUtils.isNotEmpty(inputedString,true) ? View.VISIBLE : View.GONE);
			}

			@Override
			public void afterTextChanged(Editable s) {
				String barCode = s.toString();
				// Clearing the field at the end of this method fires the watcher again with "",
				// which stops here.
				if(barCode.equals(""))
					return;
				// Wedge input arrives character by character, so nothing is processed until a
				// NEWLINE ends it, and only the first line is used; "(01)ABC" plus a newline
				// becomes "(01)ABC".
				if(BillViewHelper.booleanFromString("IsExternalKeyboard",false)){
					if(!barCode.endsWith(BarCodeHelper.NEWLINE)){
						return;
					}else{
						barCode = BarCodeHelper.firstLine(barCode);
					}
				}
				// Only codes starting with "(" are parsed; anything else gives a toast and is
				// cleared.
				if (barCode.startsWith("(")) {
					BarCodeSetting b = BarCodeHelper.parseBarCode(barCode);
					CompareBarCode(b);
				} else {
					showShortToast("无法识别的条码");
				}
				etEditTextInfo.setText("");
			}
		});

		ivEditTextInfoClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				etEditTextInfo.setText("");
			}
		});
	}

	/**
	 * When BillViewHelper.setTextAndMatchMaterial returns true, no row is added and only the alert
	 * sound plays.
	 */
	private void CompareBarCode(BarCodeSetting b) {
		if(!BillViewHelper.setTextAndMatchMaterial(etEditTextInfo,"",b,"")) {
			SnCheckingBillEntryMerger bem = new SnCheckingBillEntryMerger();
			BillEntryModel be = bem.createEntryFromBarCode(b);
			if (be.getFMaterialId_FNumber().equals(model.getFMaterialId_FNumber())) {
				boolean exists = false;
				// Duplicate check by serial; rows with an empty FSN are skipped, so they never
				// count as duplicates.
				for (PrdRptDetailEntry mb : list) {
					if (mb.getFSN().equals(""))
						continue;
					if (mb.getFSN().equals(be.getFSN().toString())) {
						exists = true;
						break;
					}
				}
				if (!exists) {
					// One row per serial with all quantities 1; stock, location and aux property
					// are left blank, and the batch and shelf-life flags are true only when the
					// lot text or produce date is non-empty.
					PrdRptDetailEntry newBillEntry = new PrdRptDetailEntry();
					newBillEntry.getFBOXSN().append(model.getFBOXSN());
					newBillEntry.getFSNS().append(be.getFSN());
					newBillEntry.setFSN(be.getFSN());
					newBillEntry.setFGuidID(UUID.randomUUID().toString());
					newBillEntry.setFAllMustQty(1.0);
					newBillEntry.setFMustQty(1.0);
					newBillEntry.setFQty(1.0);
					newBillEntry.setFMaterialId_FNumber(be.getFMaterialId_FNumber());
					newBillEntry.setFMaterialId_FName(model.getFMaterialId_FName());
					newBillEntry.setFAuxPropId(0L);
					newBillEntry.setFAuxPropId_FNumber("");
					newBillEntry.setFAuxPropId_FName("");
					newBillEntry.setFLot_Text(be.getFLot_Text());
					newBillEntry.setFProduceDate(be.getFProduceDate());
					newBillEntry.setFExpiryDate(be.getFExpiryDate());
					newBillEntry.setFMtoNo(be.getFMtoNo());
					newBillEntry.setFStockId(0L);
					newBillEntry.setFStockId_FNumber("");
					newBillEntry.setFStockId_FName("");
					newBillEntry.setFStockLocId(0L);
					newBillEntry.setFStockLocId_FNumber("");
					newBillEntry.setFStockLocId_FName("");
					newBillEntry.setFIsBatchManage(newBillEntry.getFLot_Text().equals("")?false:true);
					newBillEntry.setFIsKFPeriod(newBillEntry.getFProduceDate().equals("")?false:true);
					// Inserting at index 0 keeps the newest scan at the top.
					list.add(0, newBillEntry);
					adapter.refresh(list);
					SumQty();
					// Each header field is set only while empty, so the first scan that carries a
					// value wins and later scans never overwrite it.
					if(model.getFProduceDate().equals("")){
						model.setFProduceDate(newBillEntry.getFProduceDate());
					}
					if(model.getFExpiryDate().equals("")){
						model.setFExpiryDate(newBillEntry.getFExpiryDate());
					}
					if(model.getFLot_Text().equals("")){
						model.setFLot_Text(newBillEntry.getFLot_Text());
					}
				}else{
					showShortToast("序列号重复扫码");
					AppUtils.playSound(this, R.raw.didi);
				}
			} else {
				showShortToast("扫码的产品与该汇报单的产品不一致！");
				AppUtils.playSound(this, R.raw.didi);
			}
		}else{
			AppUtils.playSound(this, R.raw.didi);
		}
	}


	public void SubmitBill() {
		final List<PrdRptDetailEntry> list = new ArrayList<PrdRptDetailEntry>();
		// Rows whose FQty was edited down to 0 are left out; with three rows and one at 0, two are
		// sent.
		for(int i=0;i<=this.list.size()-1;i++){
			if(this.list.get(i).getFQty()>0){
				list.add(this.list.get(i));
			}
		}
		if(list.size()==0){
			showShortToast("没有物料可以下推!");
			return;
		}
		showProgressDialog("正在反写生产汇报单...");
		// Both JSON strings are built on the UI thread before the background work, and the same
		// pair is sent to both server calls.
		final String modelJson = AppUtils.toJsonString(model);
		final String modelEntryJson = AppUtils.toJsonString(list);
		runThread("initData", new Runnable() {
			@Override
			public void run() {
				// The detail report is created only after this first call succeeds; on failure,
				// dialog code 165 is shown and a positive answer to it does nothing more.
				ProdReportOps.submitPrdMoRpt(modelJson, modelEntryJson, 0, new HttpResponseListener() {
					@Override
					public void onHttpResponse(int responseCode, String response, Exception e) {
						dismissProgressDialog();
						if (response == null || response.equals("")) {
							showShortToast(R.string.net_error);
						} else {
							final WebServiceOptResult result = AppUtils.parseJsonObject(response, WebServiceOptResult.class);
							if (!result.getSuccess()) {
								runUiThread(new Runnable() {
									@Override
									public void run() {
										new AlertDialog(PrdMoRptToRptDetailBillActivity.this, "错误提示", result.getResult(), false, 165, PrdMoRptToRptDetailBillActivity.this).show();
									}
								});
							} else {

								showProgressDialog("正在创建生产汇报明细单...");
								ReportLauncher.startReport(modelJson,modelEntryJson,0,new HttpResponseListener() {
									@Override
									public void onHttpResponse(int responseCode, final String response, Exception e) {
										dismissProgressDialog();
										// The response comes back off the main thread, so the
										// dialog is built inside runUiThread.
										if(response != null && !response.equals("")) {//由线程中返回,主线程中不能处理
											final WebServiceOptResult optResult = AppUtils.parseJsonObject(response,WebServiceOptResult.class);
											runUiThread(new Runnable() {
												@Override
												public void run() {
													AlertDialog confirmDialog;
													// Code 4 on success means confirming the dialog
													// returns RESULT_OK and closes the screen; code 165
													// on failure keeps the user here.
													if(optResult.getSuccess()){
														confirmDialog = new AlertDialog(getActivity(), "提示",optResult.getResult(), false, 4, PrdMoRptToRptDetailBillActivity.this);
													}else{
														confirmDialog = new AlertDialog(getActivity(), "错误提示",optResult.getResult(), false, 165, PrdMoRptToRptDetailBillActivity.this);
													}
													confirmDialog.show();
												}
											});
										}else{
											showShortToast(R.string.net_error);
										}
									}

								});
							}
						}
					}
				});
			}
		});
	}

	/**
	 * Shows the number of rows, not the sum of FQty; three rows show "数量合计:3" even if one row's
	 * quantity was edited.
	 */
	public void SumQty() {
		if (list==null)
			return;
		StringBuilder sb = BillViewHelper.newBuilderFrom("数量合计:");
		sb.append(list.size());
		tvSumDesc.setText(sb.toString());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		return true;
	}

	@Override
	public void getListAsync(int currentPage) {
		showProgressDialog(R.string.loading);

	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public void onDragBottom(boolean bottom) {

	}

	/**
	 * Results from other screens are told apart by ControlId: "SearchWord" puts text into the
	 * input (which goes through the watcher as a scan), "EditmodelEntry" replaces a row, and
	 * "DelmodelEntry" removes one.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			String controlId = bundle.getString("ControlId");
			if (controlId.equals("SearchWord")) {
				String result = bundle.getString("result");
				etEditTextInfo.setText(result);
			} else if (controlId.equals("EditmodelEntry")) {
				PrdRptDetailEntry modelEntry = (PrdRptDetailEntry) bundle.getSerializable("modelEntry");
				for (int i = 0; i <= list.size() - 1; i++) {
					// Rows are matched by FGuidID, a random UUID set when each row is created, so
					// a row can be found even after its other fields change.
					if (list.get(i).getFGuidID().equals(modelEntry.getFGuidID())) {
						list.set(i, modelEntry);
						break;
					}
				}
				adapter.refresh(list);
				SumQty();
			} else if (controlId.equals("DelmodelEntry")) {
				PrdRptDetailEntry modelToRemove = (PrdRptDetailEntry) bundle.getSerializable("modelEntry");
				int index = -1;
				for (int i = 0; i <= list.size() - 1; i++) {
					if (list.get(i).getFGuidID().equals(modelToRemove.getFGuidID())) {
						index = i;
						break;
					}
				}
				// If no row matches, the list stays unchanged but is still refreshed and
				// recounted.
				if (index > -1) {
					list.remove(index);
				}
				adapter.refresh(list);
				SumQty();
			}
		}
	}

	@Override
	public void setList(List<PrdRptDetailEntry> list) {
		// The adapter is created through the provider, and refreshAdapter pushes the list into it;
		// the count is updated after.
		setList(new AdapterProvider<PrdRptDetailCardAdapter>() {
			@Override
			public PrdRptDetailCardAdapter createAdapter() {
				return new PrdRptDetailCardAdapter(context);
			}
			@Override
			public void refreshAdapter() {
				adapter.refresh(list);
			}
		});
		SumQty();
	}



	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The back key asks the same exit question as onReturnClick and returns true, so the
		// default back handling never runs here.
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				new AlertDialog(this.context, "提示", "你确认不提交直接退出？", true, 4, PrdMoRptToRptDetailBillActivity.this).show();
				return true;
			default:
				break;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onDialogButtonClick(int requestCode, boolean isPositive) {
		// A negative answer to any dialog only clears the input field.
		if(!isPositive){
			etEditTextInfo.setText("");
		}else{
			// Code 4 covers both the exit confirmation and submit success: the caller gets
			// RESULT_OK with ControlId "EditBill", then the screen closes.
			if(4==requestCode){
				Intent intent = BillViewHelper.emptyIntentFrom(this);
				Bundle bundle = new Bundle();
				bundle.putString("ControlId", "EditBill");
				intent.putExtras(bundle);
				getActivity().setResult(RESULT_OK, intent);
				onBackPressed();
			}else if(R.id.btn_submit==requestCode){
				SubmitBill();
			}
		}

	}

	@Override
	public void onReturnClick(View view) {
		new AlertDialog(this.context, "提示", "你确认不提交直接退出？", true, 4, PrdMoRptToRptDetailBillActivity.this).show();
	}
}
