/*
 * Shows the feed (supplementary material) entries of a subcontract order passed in under the
 * Intent key "model", and lets the user scan barcodes into them, edit, copy, delete, print and
 * submit them. Entries are fetched on a worker thread, then handed to the base list through
 * onLoadSucceed, which calls setList to build the card adapter and SumQty to show the totals.
 * Scanned text lands in etEditTextInfo, where afterTextChanged routes it to a stock change, a
 * packing-list merge or a material barcode merge. Confirmations go through AlertDialog ids that
 * onDialogButtonClick dispatches on. Menu and edit screens report back through onActivityResult.
 */
package com.hj.wms.activity;

import com.hj.wms.model.BillEntryModel;

import zuo.biao.library.base.BaseListActivity;
import zuo.biao.library.base.BaseView;
import zuo.biao.library.ui.AlertDialog;
import app.config.AppConfig;
import app.util.StringUtils;
import cn.bertsir.zbar.QrManager;

import android.app.Activity;
import android.app.Dialog;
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

import app.bill.helper.BillViewHelper;
import app.json.AppUtils;
import app.adapter.CommonBillCardAdapter;
import app.barcode.BarCodeHelper;
import app.barcode.SnCheckingBillEntryMerger;
import app.barcode.LabelPrinter;
import app.task.PackingListTasks;
import app.task.SubTaskLauncher;

import app.callback.AdapterProvider;
import app.callback.DragListener;
import app.callback.HttpResponseListener;


import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.BarCodeSetting;
import com.hj.wms.model.CommonBillEditOptions;
import com.hj.wms.model.CommonBillEditType;
import com.hj.wms.model.PackingEntry;
import com.hj.wms.model.Subppbom;
import com.hj.wms.model.SubppbomEntry;
import com.hj.wms.model.WebServiceOptResult;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class SubppbomToFeedmtrlBillListActivity extends BaseListActivity<SubppbomEntry, ListView,CommonBillCardAdapter> implements DragListener, AlertDialog.OnDialogButtonClickListener{
	/**
	 * Menu labels; the index of each label is the RESULT_ITEM_ID that onActivityResult branches on
	 * (0 to 4), and SetScanModeState rewrites slot 4 so its tick mark reflects IsScanNoAddQty.
	 */
	public static final String[] Fun_Items = new String[]{
			"设置默认仓库",
			"清空并扫描录入",
			"填充数量",
			"打印",
			"扫描不累加数量√"
	};
	public Subppbom model=null;
	public TextView tvSumFMustQty;
	public TextView tvSumFQty;
	public  EditText etEditTextInfo;
	public View ivEditTextInfoClear;
	public String inputedString;
	/**
	 * Set by a scanned stock barcode and read later when dialog id 20 is confirmed, so the scan
	 * must happen before that confirmation.
	 */
	public BarCodeSetting modelStockSetting;
	public int range=0;
	/**
	 * Row whose card button was tapped last; the copy and delete dialogs act on it after
	 * confirmation, matching rows by FGuidID.
	 */
	public SubppbomEntry EditmodelEntry=null;
	/**
	 * Packing-list bill numbers already merged into the rows, used by LoadZXD to reject a second
	 * scan of the same bill.
	 */
	public List<String> listZXD = new ArrayList<String>();
	/**
	 * Static, so the scan mode is shared by all instances of this screen and kept while the
	 * process lives; true marks scanned entries with scan mode -1 before merging.
	 */
	public static boolean IsScanNoAddQty=true;



	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_common_bill_list, this);
		initView();
		initData();
		initEvent();
		onRefresh();
	}

	@Override
	public void initView() {
		super.initView();
		tvSumFMustQty=(TextView) findViewById(R.id.tvSumFMustQty);
		tvSumFQty=(TextView) findViewById(R.id.tvSumFQty);
		etEditTextInfo =(EditText) findViewById(R.id.etEditTextInfo);
		ivEditTextInfoClear =(View) findViewById(R.id.ivEditTextInfoClear);
	}

	@Override
	public void initEvent() {
		//点击扫描
		findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// In external-keyboard mode a NEWLINE is appended to the scanned text so
				// afterTextChanged treats it as a finished scan, the same as keyboard-wedge input.
				QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
					@Override
					public void onScanSuccess(ScanResult result) {
						etEditTextInfo.setText(result.getContent() + (BillViewHelper.booleanFromString("IsExternalKeyboard", false) ? BarCodeHelper.NEWLINE : ""));
					}
				});
			}
		});

		//功能选项
		findViewById(R.id.btn_Option).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Refreshes the tick on the last label before the menu is shown; the menu result
				// comes back with request code 10.
				SetScanModeState();
				BillViewHelper.showBottomMenu(context,Fun_Items,"INTENT_TITLE","功能选项", SubppbomToFeedmtrlBillListActivity.this,10,false);
			}
		});
		//提交
		findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				new AlertDialog(context,"提示","你确认要提交表单吗？(数量为0的物料不下推)",true, R.id.btn_submit,SubppbomToFeedmtrlBillListActivity.this).show();
			}
		});
		//EditText 监听扫码搜索事件
		etEditTextInfo.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				inputedString = StringUtils.getTrimmedString(s);
				if (!StringUtils.isNotEmpty(inputedString, true)) {
					ivEditTextInfoClear.setVisibility(View.GONE);
				} else {
					ivEditTextInfoClear.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void afterTextChanged(Editable editable) {
				String ErrorInfo;
				String bcd = editable.toString();
				if(bcd.toString().equals("")){//是否为空
					return;
				}
				//外接键盘扫码以换行符结束
				if (BillViewHelper.booleanFromString("IsExternalKeyboard", false)) {
					// Keyboard-wedge input arrives one character at a time, so the handler waits
					// until the text ends with NEWLINE and then keeps only the first line as the
					// barcode.
					if (bcd.endsWith(BarCodeHelper.NEWLINE))//最后结尾没有换行符,表示扫码未结束,先退出
						bcd = BarCodeHelper.firstLine(bcd);
					else
						return;
				}
				//条码是否是仓位，如果是仓位，换仓位
				if(BillViewHelper.startsWithStockPrefix(WmsApplication.instance,bcd)){
					modelStockSetting = BarCodeHelper.parseBarCode(bcd);
					String stock = modelStockSetting.getFStockId_FName();
					// A location id above 0 adds the location name to the confirmation text; the
					// change itself waits for dialog id 20.
					if (modelStockSetting.getFStockLocId()>0)
						stock = BillViewHelper.appendStockLocName(modelStockSetting, BillViewHelper.newBuilderConcat(stock, " 仓位更改为 "));
					new AlertDialog(context,"提示",
							BillViewHelper.concatStrings3("你确认要把全部的仓库更改为", stock, "？"),
							true, 20, SubppbomToFeedmtrlBillListActivity.this).show();
				}else if(bcd.toUpperCase().startsWith("ZXD")){//判断装箱单
					LoadZXD(bcd);
				}else if(bcd.startsWith("(")){
					//把扫描到的编码拆分，然后跟单据体对应
					BarCodeSetting mbcode=BarCodeHelper.parseBarCode(bcd);
					CompareBarCode(mbcode);
				}else{
					ErrorInfo="无法识别的条码";
					showShortToast(ErrorInfo);
					if (BillViewHelper.booleanFromString("IsExternalKeyboard", false)) {
						etEditTextInfo.setText("");
					}
				}
			}
		});
		ivEditTextInfoClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				etEditTextInfo.setText("");
			}
		});
	}
	public static Intent createIntent(Context conn, Subppbom model){
		return BillViewHelper.newIntentWithSerializable(conn,SubppbomToFeedmtrlBillListActivity.class,"model",model);
	}
	@Override
	public void initData() {
		super.initData();
		// The entry load needs model's FID, so this screen must be started through createIntent or
		// with a Subppbom under "model".
		intent =getIntent();
		model=(Subppbom)intent.getSerializableExtra("model");
		tvBaseTitle.setText("委外补料单");
		runThread("initData", new Runnable() {
			@Override
			public void run() {
				SubTaskLauncher.startFeedEntryLoad(model.getFID()+"",0,new HttpResponseListener(){
					@Override
					public void onHttpResponse(int what, String result, Exception error) {
						if (result == null || result.equals("")) {
							showShortToast(R.string.net_error);
						}
						// Parsing and the list hand-off run on the worker thread's response, and
						// onLoadSucceed is posted to the UI thread because it builds views.
						final List<SubppbomEntry> list=AppUtils.parseJsonArray(result, SubppbomEntry.class);
						runUiThread(new Runnable() {
							@Override
							public void run() {
								dismissProgressDialog();
								onLoadSucceed(1, list);
							}
						});
					}
				});
			}
		});
	}

	@Override
	public void getListAsync(int requestCode) {
		// Only shows the spinner; the actual load is started by initData and the spinner is
		// dismissed in its response.
		showProgressDialog(R.string.loading);
	}
	@Override
	public void setList(List<SubppbomEntry> list) {
		// The adapter is created once by the base class; later loads only call refreshAdapter with
		// the current list.
		setList(new AdapterProvider<CommonBillCardAdapter>(){
			@Override
			public CommonBillCardAdapter createAdapter() {
				CommonBillCardAdapter ret=new CommonBillCardAdapter(context);
				ret.onViewClickListener=new BaseView.OnViewClickListener() {
					@Override
					public void onViewClick(BaseView lt, View v) {
						// Remembered here because the copy and delete dialogs finish
						// asynchronously in onDialogButtonClick.
						EditmodelEntry=(SubppbomEntry)lt.data;
						Dialog dialog;
						Intent intent;
						switch(v.getId()){
						case R.id.btn_edit://编辑
						{
							CommonBillEditOptions options =BillViewHelper.newEditOptions("应发数量", "实发数量").commonBillEditType(CommonBillEditType.OutStock).build();
							// Request code 2 brings the edited row back to onActivityResult under
							// ControlId "EditmodelEntry".
							toActivity(CommonBillEditActivity.createIntent(context,EditmodelEntry,options),2);
						}
						break;
						case R.id.btn_print://打印
							if(!LabelPrinter.printBillLabel(EditmodelEntry))
								showShortToast("打印失败:该设备不支持打印！");
							break;
						case R.id.btn_pick://拣货
							List<SubppbomEntry>submitlist = new ArrayList<SubppbomEntry>();
							// Every row with the same FEntryID as the tapped row is sent to
							// picking, not just the tapped row.
							for (int i = 0; i <= list.size()-1; i++) {
								if(list.get(i).getFEntryID()==EditmodelEntry.getFEntryID()){
									submitlist.add(list.get(i));
								}
							}
							intent = InventoryPickListActivity.createIntent(context,submitlist,model.getFSubOrgId_FNumber());
							toActivity(intent, 2);
							break;
						case R.id.btn_delete://删除
							dialog = new AlertDialog(context,"提示","你确认要删除当前行吗？",true, R.id.btn_delete,SubppbomToFeedmtrlBillListActivity.this);
							dialog.show();
							break;
						case R.id.btn_copy://复制
							dialog =new AlertDialog(context,"提示","你确认要复制当前行吗？",true, R.id.btn_copy,SubppbomToFeedmtrlBillListActivity.this);
							dialog.show();
							break;
						}
					}
				};
				return ret;
			}

			@Override
			public void refreshAdapter() {
				adapter.refresh(list);
			}
		});
		SumQty();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A negative position means a click outside the data rows, such as a header, so it is
		// ignored.
		if(position<0)
			return;
		CommonBillEditOptions options =BillViewHelper.newEditOptions("应发数量", "实发数量").commonBillEditType(CommonBillEditType.OutStock).build();
		Intent intent = CommonBillEditActivity.createIntent(context,adapter.list.get(position),options);
		toActivity(intent, 2);
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back is consumed and replaced by an exit confirmation (dialog id 4); returning true
		// stops the default finish.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			new AlertDialog(context,"提示","你确认不提交直接退出？",true, 4,this).show();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		return true;
	}
	@Override 
	public void onReturnClick(View view) {
		new AlertDialog(context,"提示","你确认不提交直接退出？",true, 4,this).show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==RESULT_OK){
			if (requestCode == 10){//功能选项
				// Only RESULT_ITEM_ID values 0 to 4 are acted on; a missing extra defaults to -1
				// and is ignored.
				if (data==null) return;
				int ResultId =data.getIntExtra("RESULT_ITEM_ID",-1);
				if (ResultId <0 || ResultId>= Fun_Items.length) return;
				if (ResultId ==0){//设置默认仓库
					String stock = AppConfig.getString("UserStockFNumber") +"("+
							AppConfig.getString("UserStockFName") +")";
					// The location part is added to the text only when the FIsOpenLocation setting
					// equals "1".
					if (AppConfig.getString("FIsOpenLocation").equals("1"))
						stock = BillViewHelper.appendLookupValues("UserStockLocFNumber", BillViewHelper.newBuilderConcat(stock, "仓位为"), "(", "UserStockLocFName", ")");
					new AlertDialog(context,"提示",
							BillViewHelper.concatStrings3("你确认要把全部的仓库更改为", stock, "？"),
							true, R.id.btn_Option, SubppbomToFeedmtrlBillListActivity.this).show();
					// The default stock is not applied here; it waits for confirmation under the
					// dialog id R.id.btn_Option.
					return;
				}
				if (ResultId ==1){//清空单据
					for (int i = 0; i <= list.size()-1; i++) {
						list.get(i).setFQty(0d);
						listZXD.clear();
					}
				}else if (ResultId ==2){//填充数量
					// The index only advances through the value copyQtySum returns, so that helper
					// must return a larger index each time or this loop never ends.
					for (int i = 0; i <= list.size()-1; ) {
						SubppbomEntry m = list.get(i);
						i = BillViewHelper.copyQtySum(list.get(i), m, i, 1);
					}
				}else if (ResultId ==3){//打印
					PrintBill();
					return;
				}else if (ResultId ==4){//扫描是否累加
					// Only the flag is flipped; the menu label is updated the next time the menu
					// opens.
					IsScanNoAddQty=!IsScanNoAddQty;
					return;
				}
				adapter.refresh(list);
				SumQty();
				return;
			}
			// Results from other request codes are told apart by the ControlId extra; any other
			// value returns without refreshing.
			Bundle bundle = data.getExtras();
			String ControlId=bundle.getString("ControlId");
			if (ControlId.equals("SearchWord")){
				String qrCode = bundle.getString("result");
				// Setting the text re-enters afterTextChanged, so a code returned from a search
				// screen is handled like a scan.
				etEditTextInfo.setText(qrCode);
				return;
			} else if (ControlId.equals("EditmodelEntry")){//编辑行
				SubppbomEntry model = (SubppbomEntry)bundle.getSerializable("modelEntry");
				for (int i = 0; i <= list.size()-1; i++) {
					// FGuidID identifies a row, so the first row with the edited row's FGuidID is
					// replaced by the returned copy.
					if (list.get(i).getFGuidID().equals(model.getFGuidID())){
						list.set(i, model);//编辑当前行到list
						break;
					}
				}
			} else {
				return;
			}
			adapter.refresh(list);
			SumQty();
		}
	}
	@Override
	public void onDialogButtonClick(int id, boolean isConfirm){
		// Cancelling any dialog clears the scan field so the rejected barcode is not processed
		// again and the next scan starts clean.
		if (!isConfirm) {
			etEditTextInfo.setText("");
			return;
		}
		// Id 4 comes from back, the return button and a successful submit; it returns RESULT_OK
		// with ControlId "EditBill" to the caller.
		if (4 == id ){//不提交直接退出
			Intent data = BillViewHelper.emptyIntentFrom(this);
			Bundle b = new Bundle();
			b.putString("ControlId", "EditBill");
			data.putExtras(b);
			getActivity().setResult(RESULT_OK, data);
			onBackPressed();
		} else if (R.id.btn_Option == id){//设置默认仓库
			// No default stock configured (null or 0) stops the change before any row is touched.
			if( null == AppConfig.getLong("UserStockFId") || AppConfig.getLong("UserStockFId") ==0  ){
				showShortToast(R.string.not_default_stock_error);
				return;
			}
			for (int i = 0; i <= list.size()-1; i++) {
				//全部分录改为默认仓库
				BillViewHelper.setStockIdFromText("UserStockFId",list.get(i));
				list.get(i).setFStockId_FNumber(AppConfig.getString("UserStockFNumber"));
				//默认仓库默认仓位
				if (BillViewHelper.setStockIdNameAndMatch("UserStockFName" ,list.get(i),
						"FIsOpenLocation", "1")){//判断是否启用仓位
					BillViewHelper.setStockLocIdFromText("UserStockLocFId",list.get(i));
					list.get(i).setFStockLocId_FNumber(AppConfig.getString("UserStockLocFNumber"));
					list.get(i).setFStockLocId_FName(AppConfig.getString("UserStockLocFName"));
					list.get(i).setFIsOpenLocation(true);
				}else{
					//若仓库未启用仓位不论如何仓位都是0
					list.get(i).setFStockLocId(0l);
					list.get(i).setFStockLocId_FNumber("");
					list.get(i).setFStockLocId_FName("");
					list.get(i).setFIsOpenLocation(false);
				}
			}
			adapter.refresh(list);
		} else if (20 == id){//扫描仓库条码后更改仓库
			for (int i = 0; i <= list.size()-1; i++) {
				list.get(i).setFStockId(modelStockSetting.getFStockId());
				list.get(i).setFStockId_FNumber(modelStockSetting.getFStockId_FNumber());
				list.get(i).setFStockId_FName(modelStockSetting.getFStockId_FName());
				//仓位
				if (modelStockSetting.getFStockLocId()<=0){//无仓位
					list.get(i).setFStockLocId(0l);
					list.get(i).setFStockLocId_FNumber("");
					list.get(i).setFStockLocId_FName("");
					list.get(i).setFIsOpenLocation(false);
				}else{//有仓位
					list.get(i).setFStockLocId(modelStockSetting.getFStockLocId());
					list.get(i).setFStockLocId_FNumber(modelStockSetting.getFStockLocId_FNumber());
					list.get(i).setFStockLocId_FName(modelStockSetting.getFStockLocId_FName());
					list.get(i).setFIsOpenLocation(true);
				}
			}
			adapter.refresh(list);
			// Clearing the field after applying lets the next barcode be scanned.
			etEditTextInfo.setText("");
		} else if (R.id.btn_submit == id){//提交单据
			//直接调用提交
			SubmitBill();
		}else if (R.id.btn_copy== id){//复制
			int PositionB=0;
			// If the row is not found PositionB stays 0, so the copy is placed at index 1.
			for (int i = 0; i<=list.size()-1; i++) {
				if(list.get(i).getFGuidID().equals(EditmodelEntry.getFGuidID())){
					PositionB=i;
					break;
				}
			}
			SubppbomEntry AddModel =AppUtils.copyEntryAsNewRow(EditmodelEntry);
			// The copy is inserted right after its source row.
			list.add(PositionB+1, AddModel);
			adapter.refresh(list);
			SumQty();
		} else if (R.id.btn_delete== id){//删除
			// Only the first row with the matching FGuidID is removed.
			for (int i = 0; i <= list.size()-1; i++) {
				if (list.get(i).getFGuidID().equals(EditmodelEntry.getFGuidID())){
					list.remove(i);
					break;
				}
			}
			adapter.refresh(list);
			SumQty();
		}
	}

	//直接提交单据
	public void SubmitBill(){
		List<SubppbomEntry> submitlist = new ArrayList<SubppbomEntry>();
		for (int i = 0; i <= this.list.size()-1; i++) {
			// Rows with quantity 0 or less are skipped; a positive row with an empty stock number
			// stops the whole submit. Example: quantities 5 (stock "A"), 0 (no stock) and 3 (no
			// stock) stop at the third row, and nothing is sent.
			if(this.list.get(i).getFQty()>0 && this.list.get(i).getFStockId_FNumber().equals("")){
				StringBuilder builder = BillViewHelper.newBuilderFrom("物料(");
				BillViewHelper.showMaterialNameToast(this.list.get(i), builder, ")的仓库不能为空", this);
				return;
			}else if(this.list.get(i).getFQty()>0 && !this.list.get(i).getFStockId_FNumber().equals("")){
				submitlist.add(this.list.get(i));
			}
		}
		if (submitlist.size()==0){
			showShortToast("没有物料可以下推!");
			return;
		}
		showProgressDialog(R.string.sumbiting);
		// Both JSON strings are built on the UI thread before the worker starts, so later list
		// changes do not alter what is sent.
		String modelJson=AppUtils.toJsonString(this.model);
		String submitJson=AppUtils.toJsonString(submitlist);
		runThread("initData",new Runnable() {
			@Override
			public void run() {
				SubTaskLauncher.startFeedSubmit(modelJson, submitJson, 0,new HttpResponseListener() {
					@Override
					public void onHttpResponse(int what, String result, Exception ex) {
						dismissProgressDialog();
						if(result == null || result.equals("")){
							showShortToast(R.string.net_error);
							return;
						}
						WebServiceOptResult optResult= AppUtils.parseJsonObject(result, WebServiceOptResult.class);
						runUiThread(new Runnable() {
							@Override
							public void run() {
								// Success uses dialog id 4, so confirming it leaves the screen
								// like a confirmed exit; failure uses 165, which no branch of
								// onDialogButtonClick acts on, so the user stays on the list.
								new AlertDialog(getActivity(),
										optResult.getSuccess()?"提示":"错误提示",
												optResult.getResult(),
												false,
												optResult.getSuccess()?4:165,
												SubppbomToFeedmtrlBillListActivity.this)
										.show();
							}
						});
					}
				});
			}
		});
	}

	@Override
	public void onDragBottom(boolean atBottom) {

	}

	//统计并显示数量
	public void SumQty(){
		if(list == null)return;
		// Sums use BigDecimal built from decimal strings to avoid binary rounding. Example: 0.1
		// plus 0.2 gives 0.3 here, while adding the doubles gives 0.30000000000000004.
		BigDecimal qty = new BigDecimal (0);//实发数量
		BigDecimal mustQty = new BigDecimal (0);//应发数量
		for (int i = 0; i <= list.size()-1; i++) {
			qty=qty.add(new BigDecimal(BillViewHelper.qtyString(list.get(i))));
			mustQty=mustQty.add(new BigDecimal(Double.toString(list.get(i).getFMustQty())));
		}
		BillViewHelper.setConcatText("申请数量:", mustQty , tvSumFMustQty);
		BillViewHelper.setConcatText("实发数量:", qty , tvSumFQty);

	}

	//打印全部分录
	public void PrintBill(){
		// The flag stays true only while every label prints; all rows are attempted and a single
		// toast is shown if any failed.
		Boolean Iserror=true;
		for (int i = 0; i <= list.size()-1; i++) {
			if(!LabelPrinter.printBillLabel(list.get(i)))
				Iserror=false;
		}
		if(!Iserror)
			showShortToast("打印失败:该设备不支持打印！");
	}
	//比较条码
	private void CompareBarCode(BarCodeSetting mbcode){
		//条码无效时提示音
		if(!BillViewHelper.setTextAndMatchMaterial(etEditTextInfo,"",mbcode,"")) {
			SnCheckingBillEntryMerger merger = new SnCheckingBillEntryMerger<>();
			List<BillEntryModel> barcodelist = new ArrayList<>();
			// The barcode becomes one entry, which the merger then fits into the existing rows.
			barcodelist.add(merger.createEntryFromBarCode(mbcode));
			//扫描不累加数量时标记扫描模式为-1
			if (IsScanNoAddQty) {
				for (int i = 0; i <= barcodelist.size() - 1; i++) {
					barcodelist.get(i).setFScanMode(-1);
				}
			}
			//合并到单据体
			if (merger.mergeEntries(SubppbomToFeedmtrlBillListActivity.this, list, barcodelist) ){
				//刷新列表
				adapter.refresh(list);
				SumQty();
			}else
				AppUtils.playSound(this,R.raw.didi);
		}else AppUtils.playSound(this,R.raw.didi);
	}
	public void SetScanModeState(){
		if(IsScanNoAddQty == true){
			Fun_Items[4]="扫描不累加数量√";
		}else{
			Fun_Items[4]="扫描不累加数量";
		}
	}
	//点击了扫描装箱条码调用此事件
	public void LoadZXD(final String FBillNo){
		// The bill is fetched on a worker thread; the duplicate check and merge run later on the
		// UI thread.
		showProgressDialog("正在加载装箱单信息...");
		runThread("initData", new Runnable() {
			@Override
			public void run() {
				PackingListTasks.loadPackingEntriesByBillNo(FBillNo,0,new HttpResponseListener(){
					@Override
					public void onHttpResponse(int what, final String result, Exception error) {
						dismissProgressDialog();
						// An empty response also clears the field, from the UI thread, so the same
						// code can be scanned again.
						if(result == null || result.equals("")){
							showShortToast(R.string.net_error);
							runUiThread(new Runnable() {
								@Override
								public void run() {
									etEditTextInfo.setText("");
								}
							});
							return;
						}
						final List<PackingEntry> listScanEntry=AppUtils.parseJsonArray(result, PackingEntry.class);
						runUiThread(new Runnable() {
							@Override
							public void run() {
								etEditTextInfo.setText("");
								//判断是否已经扫描过此张单子
								Dialog mdialog=null;
								// Duplicates are checked only after the fetch, against bills
								// already merged; a repeat shows an error dialog (id 165) and
								// merges nothing.
								for (int i = 0; i <=listZXD.size()-1; i++) {
									if(listZXD.get(i).equals(FBillNo)){//重复扫描
										mdialog=new AlertDialog(getActivity(),"错误提示",
												BillViewHelper.appendTwoStrings(BillViewHelper.newBuilderFrom("装箱单"),FBillNo,"重复扫描！"),
												false,165, SubppbomToFeedmtrlBillListActivity.this);
										mdialog.show();
										return;
									}
								}

								if(listScanEntry!=null && listScanEntry.size()!=0){//合并装箱单分录
									SnCheckingBillEntryMerger merger = new SnCheckingBillEntryMerger<>();
									if (merger.mergeEntries(SubppbomToFeedmtrlBillListActivity.this, list, listScanEntry) ){
										// The bill number is recorded only after a successful
										// merge, so a bill whose merge failed can be scanned
										// again.
										listZXD.add(FBillNo);
										//刷新列表
										adapter.refresh(list);
										SumQty();
									}
								}else{
									// A null or empty entry list is reported as "not found" with
									// dialog id 165, which changes nothing.
									Dialog dialog=new AlertDialog(getActivity(),"错误提示",
											BillViewHelper.newBuilderFrom("没有找到装箱单").append(FBillNo).toString(),
											false,165, SubppbomToFeedmtrlBillListActivity.this);
									dialog.show();
								}
							}
						});

					}
				});
			}
		});
	}

}
