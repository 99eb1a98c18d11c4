/*
 * Shows the entries of one picking delivery bill for packing, lets the user fill packed quantities
 * by scanning barcodes or packing-list numbers, and submits the result to the server. initData
 * reads the bill from the intent and posts its FID to the entry-list service, and the reply also
 * says whether another user holds the lock and at what time of day it ends. Scans go from the text
 * box's afterTextChanged into LoadZXD or CompareBarCode, which merge matched quantities into list
 * and recompute the totals through SumQty. Submitting passes through a confirm dialog, then
 * SubmitBill, then an optional package print, and every dialog answer comes back to
 * onDialogButtonClick keyed by its request code. Leaving asks for confirmation and unlocks the
 * bill only when this user obtained the lock.
 */
package com.hj.wms.activity;

import cn.bertsir.zbar.QrManager;
import zuo.biao.library.base.BaseListActivity;
import zuo.biao.library.ui.AlertDialog;
import app.util.StringUtils;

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


import app.json.AppUtils;
import app.bill.helper.BillViewHelper;
import app.adapter.PickDeliveryEntryHolderAdapter;
import app.barcode.BarCodeHelper;
import app.barcode.BillEntryMerger;
import app.barcode.LabelPrinter;
import app.task.PackingListTasks;

import app.callback.AdapterProvider;
import app.callback.DragListener;
import app.callback.HttpResponseListener;
import app.store.HttpClient;

import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.BarCodeSetting;
import com.hj.wms.model.ECCPickDelivery;
import com.hj.wms.model.ECCPickDeliveryEntry;
import com.hj.wms.model.PackingEntry;
import com.hj.wms.model.WebServiceOptResult;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import zuo.biao.library.model.Parameter;

/** 拣货单明细 */
public class ECCPickingBillListActivity extends BaseListActivity<ECCPickDeliveryEntry,ListView,PickDeliveryEntryHolderAdapter> implements DragListener, AlertDialog.OnDialogButtonClickListener{

	/**
	 * Puts the bill under the "model" extra; initData reads it back with the same key and uses it
	 * at once for the title and the FID.
	 */
	public static Intent createIntent(Context context, ECCPickDelivery model) {
		return BillViewHelper.newIntentWithSerializable(context, ECCPickingBillListActivity.class, "model", model);
	}
	/**
	 * The bill header; its FID keys the entry, lock and unlock requests, and the whole object is
	 * sent as modelJson on submit.
	 */
	public ECCPickDelivery model = null;
	//request Code >>>>>>>>>>
	public static final int REQUEST_TO_PRINT =33;//打印
	/**
	 * Bottom-menu options; the chosen index returns in onActivityResult as RESULT_ITEM_ID and is
	 * checked against this array's length.
	 */
	public static final String Fun_Items[]={ "扫描打包","整箱打包"};
	public int range = 0;
	public TextView tvSumDesc=null;
	public EditText etEditTextInfo=null;
	public View ivEditTextInfoClear=null;
	public BarCodeSetting modelStockSetting=null;
	public String inputedString=null;
	/**
	 * True when this user holds the lock from initData; the exit paths then call UnLockBillNo,
	 * otherwise they only go back.
	 */
	public boolean IsneddUnlock=true;
	/**
	 * Set by the submit button when any entry is packed below its required quantity; copied onto
	 * the model and steers what follows the print dialog.
	 */
	public boolean FIsNewPackageNo =false;//是否重开包裹码:否
	/**
	 * Package number returned by a successful submit; PrintBillNo sends it as the search word.
	 */
	public String FNewPackageNo ="";//新的包裹码
	/**
	 * Time of day read from the first entry; stays "" when the entry list comes back empty.
	 */
	public String FUnLockTime="";//当前单据的解锁时间

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ecc_picking_bill_list, this);
		// initView runs before initData and initEvent because both use the views it looks up.
		initView();
		initData();
		initEvent();
		onRefresh();
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public void getListAsync(int page) {
		// Only opens the progress dialog; the request that fills the list is sent from initData,
		// whose response closes it.
		showProgressDialog(R.string.loading);
	}

	@Override
	public void initData() {
		super.initData();
		intent = getIntent();
		model = (ECCPickDelivery) intent.getSerializableExtra("model");
		tvBaseTitle.setText(model.getFBillNo());

		// The request is built on a worker thread; the response is parsed in the callback and the
		// UI work is posted back with runUiThread.
		runThread("initData", new Runnable() {
			@Override
			public void run() {
				final String FID = model.getFID()+"";
				final HttpResponseListener responseListener = new HttpResponseListener() {
					@Override
					public void onHttpResponse(int tag, String resulrt, Exception e) {
						try {
							final List<ECCPickDeliveryEntry> list = AppUtils.parseJsonArray(resulrt, ECCPickDeliveryEntry.class);
							runUiThread(new Runnable(){
								@Override
								public void run() {
									dismissProgressDialog();
									// The entries are handed over before the lock is examined; a
									// null result, as from an unparsable reply, also gets a
									// network error toast.
									onLoadSucceed(1, list);
									if (list == null)
										showShortToast(R.string.net_error);
									else if (list.size()>0)
									{
										FUnLockTime=list.get(0).getFUnLockTime();
										// Lock data is read from the first entry only. If another
										// user holds the lock, a dialog with code 4 leads to the
										// exit path, and IsneddUnlock false keeps that path from
										// unlocking the other user's lock.
										if (list.get(0).getFIsLock())
										{
											String str=BillViewHelper.newBuilderFrom("打包单").append(list.get(0).getFBillNo()).append("已被其他人锁定，解锁时间:").append(list.get(0).getFUnLockTime()).toString();
											new AlertDialog(getActivity(), "提示",str, false, 4, ECCPickingBillListActivity.this).show();
											IsneddUnlock=false;
										}else
										{
											String str=BillViewHelper.newBuilderFrom("已锁定单据").append(model.getFBillNo()).append(";解锁时间:").append(list.get(0).getFUnLockTime()).toString();
											showShortToast(str);
											IsneddUnlock=true;//点返回后要解锁
										}

									}
								}
							});

						} catch (Exception ex) {
							// Parse errors are only printed to the stack trace; no message is
							// shown.
							ex.printStackTrace();
						}
					}
				};

				List<Parameter> params = new ArrayList<Parameter>();
				AppUtils.addParam(params, "UserJson", AppUtils.toJsonString(WmsApplication.instance.getCurrentUser()));
				AppUtils.addParam(params, "SearchWord", FID);
				HttpClient.getInstance().post(params, BillViewHelper.appendPrefixAndString( new StringBuilder(), "ECC_PickDelivery/GetPickingEntryList"), 0, responseListener);
			}
		});
	}
	/**
	 * Packing-list numbers already merged on this screen, used to reject a second scan of the same
	 * list; option 0 of the menu clears it.
	 */
	public List<String> listZXD = new ArrayList<String>();	
	/**
	 * Loads the entries of a scanned packing list, a code starting with ZXD, and merges their
	 * quantities into the bill's entries. The text box is cleared on every path so the next scan
	 * starts from an empty box.
	 */
	public void LoadZXD(final String FBillNo)
	{
		showProgressDialog("正在加载装箱单信息...");
		runThread("initData", new Runnable() {
			@Override
			public void run() {
				PackingListTasks.loadPackingEntriesByBillNo(FBillNo, 0, new HttpResponseListener() {
					@Override
					public void onHttpResponse(int tag, String result, Exception e) {
						dismissProgressDialog();
						if( result== null || result.equals("")) {
							showShortToast(R.string.net_error);
							runUiThread(new Runnable() {
								@Override
								public void run() {
									etEditTextInfo.setText("");
								}
							});
							return;
						}
						final List<PackingEntry> listScanEntry= AppUtils.parseJsonArray(result, PackingEntry.class);										
						runUiThread(new Runnable(){
							@Override
							public void run() {												
								etEditTextInfo.setText("");
								Dialog dlg;
								// The duplicate check runs after the fetch, so a repeated scan
								// still costs one request before the error dialog appears.
								for (int i=0;i<=listZXD.size()-1;i++)
								{
									if (listZXD.get(i).equals(FBillNo))
									{
										String str=BillViewHelper.appendObjectAndString(BillViewHelper.newBuilderFrom("装箱单"), FBillNo, "重复扫描！");
										dlg=new AlertDialog(getActivity(), "错误提示", str, false, 165, ECCPickingBillListActivity.this);
										dlg.show();
										return;
									}
								}			
								if ((listScanEntry==null)||(listScanEntry.size()==0))
								{
									String str=BillViewHelper.newBuilderFrom("没有找到装箱单").append(FBillNo).toString();

									dlg=new AlertDialog(getActivity(), "错误提示", str, false, 165, ECCPickingBillListActivity.this);
									dlg.show();
									return;
								}
								else
								{
									BillEntryMerger merger=new BillEntryMerger();
									// matchEntries merges the packing list into list; the number
									// is recorded only when it reports success, so a failed merge
									// can be scanned again.
									if(merger.matchEntries(ECCPickingBillListActivity.this,list ,listScanEntry))//加载成功
									{
										listZXD.add(FBillNo);
										adapter.refresh(list);
										SumQty();//计算合计
									}
								}
							}});
					}});}});
	}	
	//打印标签************************************************************************************************************
	public  void PrintBill()
	{
		Boolean ok=true;
		for (int i=0;i<=list.size()-1;i++)
		{
			// The print call sits left of && so every entry is still printed after one fails; ok
			// ends false if any failed. Example: three entries, the second fails, all three are
			// tried and one toast follows.
			ok=LabelPrinter.printBillLabel(list.get(i)) && ok;
		}
		if (!ok)
		{
			showShortToast("打印失败:该设备不支持打印！");
		}
	}	
	
	//打印单号
	public  void PrintBillNo(final Boolean IsEnd)
	{
		// Looks up the bill created by the last submit through FNewPackageNo and opens the package
		// print screen for the first match with request code 1.
		showProgressDialog("获取打印数据..");
		runThread("initData", new Runnable() {
			@Override
			public void run() {				
				final HttpResponseListener httpResponseListener = new HttpResponseListener() {
					@Override
					public void onHttpResponse(int requestCode, String resultJson, Exception e) {
						dismissProgressDialog();
						// An empty reply returns before the IsEnd handling, so the screen stays
						// open in that case.
						if (resultJson == null || resultJson.equals("")) {
							showShortToast(R.string.net_error);
							return;
						}
						try {

							List<ECCPickDelivery> list=AppUtils.parseJsonArray(resultJson, ECCPickDelivery.class);

							if (null != list && list.size() > 0) {
								Intent intent=ECCPackagePrintBillListActivity.createIntent(context, list.get(0));
								toActivity(intent, 1);
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
                        // When IsEnd is true, the list is told to reload and the screen is left after the response is handled,
                        // whether or not print data was found.
                        if (IsEnd) { setResult(RESULT_OK, new Intent().putExtra("ControlId", "EditBill")); ECCPickingBillListActivity.this.onBackPressed(); }
					}
				};

				//调用接口WebService
			List<Parameter> params = new ArrayList<Parameter>();
			AppUtils.addParam(params, "UserJson", AppUtils.toJsonString(WmsApplication.instance.getCurrentUser()));
			AppUtils.addParam(params, "SearchWord", FNewPackageNo);
			AppUtils.addParam(params, "PageIndex", 0);
			HttpClient.getInstance().post(params, BillViewHelper.appendPrefixAndString( new StringBuilder(), "ECC_PickDelivery/GetPickingByFBillNo"), 0, httpResponseListener);
			}});
	}
    //************************************************************************************************************提交单据
    public  void SubmitBill()
	{   
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		// The first format gives today's date, the second parses that date joined with
		// FUnLockTime.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String strdate = dateFormat.format(new Date())+" "+FUnLockTime;// new Date()为获取当前系统时间
		Date unlockDate =null;
		try {
			unlockDate = df.parse(strdate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// FUnLockTime is a time of day only, so it is joined to today's date before parsing. For
		// example, "18:30:00" becomes today at 18:30:00. Once the clock passes that moment,
		// submitting is refused and the user must reopen the bill. A time that does not parse skips
		// this check.
		if (unlockDate != null && new Date().getTime()>unlockDate.getTime()) //超过解锁时间
		{
			showShortToast("打包时间超时，请关闭重新打包!");
		    return;
		}
		//先判断单据行打包条数是否超过
		List<ECCPickDeliveryEntry> listMe = new ArrayList<ECCPickDeliveryEntry>();
		for (int i = 0; i <= list.size() - 1; i++) {
			// Stops at the first entry whose packed quantity exceeds its required quantity. The
			// raw long bit patterns are compared; for non-negative doubles they order the same as
			// the values, so 5.0 against 6.0 counts as over.
			if (Double.doubleToLongBits(list.get(i).getFMustQty()) < BillViewHelper.qtyBits(list.get(i)))
			{
				BillViewHelper.showMaterialNameToast(list.get(i),
						BillViewHelper.newBuilderFrom("物料("), ")的实际打包数量" +
								"超过应打包数量，不允许提交", this);
				return;
			}
			else
			{
				listMe.add(list.get(i));
			}
		}

		// Every entry is added once the loop passes, so listMe is empty only when list is.
		if (listMe.size() == 0) {
			showShortToast("没有物料可以下推!");
			return;
		}
		showProgressDialog(R.string.sumbiting);
		// Serialized on the UI thread before the worker starts, so the request carries the
		// quantities as they were when submit was pressed.
		final String modelJson=AppUtils.toJsonString(model);
		final String modelEntryJson=AppUtils.toJsonString(listMe);
		runThread("initData", new Runnable() {
			@Override
			public void run() {				
				final HttpResponseListener httpResponseListener = new HttpResponseListener() {
					@Override
					public void onHttpResponse(int requestCode, String resultJson, Exception e) {
						dismissProgressDialog();
						if (resultJson == null || resultJson.equals("")) {
							showShortToast(R.string.net_error);
							return;
						}
						final WebServiceOptResult optResult = AppUtils.parseJsonObject(resultJson, WebServiceOptResult.class);
						runUiThread(new Runnable(){
							@Override
							public void run() {		
							Dialog dlg;
							// On success the returned number becomes FNewPackageNo and the user is
							// asked whether to print it. On failure the server's text is shown
							// with code 165, which has no branch of its own in
							// onDialogButtonClick.
							if (optResult.getSuccess()) {
								FNewPackageNo = optResult.getNumber();
								String str = BillViewHelper.appendObjectAndString(new StringBuilder().append(optResult.getResult()).append("  是否打印包裹"), FNewPackageNo, "？");
								dlg = new AlertDialog(context, "提示", str, true, REQUEST_TO_PRINT, ECCPickingBillListActivity.this);
							} else {
								dlg = new AlertDialog(getActivity(), "错误提示", optResult.getResult(), false, 165, ECCPickingBillListActivity.this);
							}
							dlg.show();
							}});}};
				//调用接口WebService
			List<Parameter> params = new ArrayList<Parameter>();
			AppUtils.addParam(params, "UserJson", AppUtils.toJsonString(WmsApplication.instance.getCurrentUser()));
			AppUtils.addParam(params, "modelJson", modelJson);
			AppUtils.addParam(params, "modelEntryJson", modelEntryJson);
			HttpClient.getInstance().post(params, BillViewHelper.appendPrefixAndString( new StringBuilder(), "ECC_PickDelivery/PushPickingSql"), 0, httpResponseListener);
			}});
	}  
    public void SumQty()
    {
		if (list==null) return;
		// Totals are added as BigDecimal built from strings, so 1.1 plus 2.2 gives exactly 3.3.
		// compareTo ignores scale, so 10 against 10.0 counts as equal and shows the main color;
		// any other difference shows red.
		BigDecimal tempSumQty = new BigDecimal(0);
		BigDecimal tempSumMustQty = new BigDecimal(0);
		for (int i = 0; i <= list.size() - 1; ++i) {
			tempSumQty = tempSumQty.add( new BigDecimal(BillViewHelper.qtyString(list.get(i))));
			tempSumMustQty = tempSumMustQty.add(new BigDecimal(BillViewHelper.allMustQtyString(list.get(i))));
		}
		tvSumDesc.setText("应打包:" + tempSumMustQty + " 实打包:" + tempSumQty);
		tvSumDesc.setTextColor(getResources().getColor( tempSumQty.compareTo(tempSumMustQty) == 0 ? R.color.main_color : R.color.red));	    	
    }

	@Override
	public void initView() {
		super.initView();
		tvSumDesc=(TextView)findViewById(R.id.tvSumDesc);	
		etEditTextInfo=(EditText)findViewById(R.id.etEditTextInfo);
		ivEditTextInfoClear = findViewById(R.id.ivEditTextInfoClear);
	}

	@Override
	public void initEvent() {
		//扫码
		findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
					@Override
					public void onScanSuccess(ScanResult scanResult) {
						// With the external-keyboard setting the line terminator is appended, so
						// afterTextChanged treats a camera scan the same way as a scanner-gun
						// scan.
						etEditTextInfo.setText(scanResult.getContent() + (BillViewHelper.booleanFromString("IsExternalKeyboard", false) ? BarCodeHelper.NEWLINE : ""));
					}
				});
			}
		});

		//打印
		findViewById(R.id.btn_print).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {	
				PrintBill();
				}
			});		
		//功能选项
		findViewById(R.id.btn_Option).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {	
				// Opened with request code 10; the choice comes back in the requestCode 10 branch
				// of onActivityResult.
				BillViewHelper.showBottomMenu(context, Fun_Items, "INTENT_TITLE", "功能选项", ECCPickingBillListActivity.this, 10, false);
			}
		});	
		//提交按钮
		findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Both flags are reset on each press so a previous submit's split state and
				// package number do not carry over.
				FIsNewPackageNo = false;
				FNewPackageNo = "";
				// Repeats SubmitBill's over-quantity check before asking; any entry still below
				// its required quantity marks the package as split. Both dialogs use
				// R.id.btn_submit as code, which onDialogButtonClick routes to SubmitBill.
				for (int i=0;i<=list.size()-1;i++)
				{
					if (Double.doubleToLongBits(list.get(i).getFMustQty())<BillViewHelper.qtyBits(list.get(i))) {
						BillViewHelper.showMaterialNameToast(list.get(i),
								BillViewHelper.newBuilderFrom("物料("), ")的实际打包数量" +
										"超过应打包数量，不允许提交", ECCPickingBillListActivity.this);
						return;
					}
					else if (Double.doubleToLongBits(list.get(i).getFMustQty())>BillViewHelper.qtyBits(list.get(i)))
					{
						FIsNewPackageNo = true;
					}
				}
				model.setFIsNewPackageNo(FIsNewPackageNo);			
				Dialog dlg;
				if (FIsNewPackageNo){
					dlg=new AlertDialog(context, "提示","经过系统检测，发现您还有物料没有打包，您确认要拆分包裹并提交表单吗？", true, R.id.btn_submit,ECCPickingBillListActivity.this);	
				}else{
					dlg=new AlertDialog(context, "提示","经过系统检测，发现您没有拆分包裹，您确认要提交表单吗？", true, R.id.btn_submit,ECCPickingBillListActivity.this);	
				}
				dlg.show();
			}
		});	

		//文本扫描内容
		etEditTextInfo.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{
				// Only shows or hides the clear button; scans are handled in afterTextChanged.
				inputedString = StringUtils.getTrimmedString(s);
				if(!StringUtils.isNotEmpty(inputedString, true)){
					ivEditTextInfoClear.setVisibility(View.GONE);
				}else{
					ivEditTextInfoClear.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {	}
			@Override
			public void afterTextChanged(Editable editable)
			{
				String barcode=editable.toString();//获得编辑框的条码字符串
				// Clearing the box with setText("") re-enters this method with an empty string,
				// which stops here.
				if(barcode.equals("")) return;
				if(BillViewHelper.booleanFromString( "IsExternalKeyboard", false))
				{//外接码枪时，条码以结束符结尾才开始读取

					// With an external scanner, text is handled only once the terminator arrives,
					// and only its first line is used.
					if (!barcode.endsWith(BarCodeHelper.NEWLINE))
					{
						return;
					}
					barcode=BarCodeHelper.firstLine(barcode);
				}
				// Stock-location barcodes are not used on this screen: the box is cleared and a
				// beep plays.
				if(BillViewHelper.startsWithStockPrefix( WmsApplication.instance,barcode))
				{
					etEditTextInfo.setText("");
					AppUtils.playSound( ECCPickingBillListActivity.this,R.raw.didi);
					return;
				}

				// A ZXD prefix in any case means a packing list; other codes must start with "("
				// to be parsed as a material barcode. A rejected code is cleared only in
				// external-keyboard mode.
				if (barcode.toUpperCase().startsWith("ZXD")){ //装箱单
					LoadZXD(barcode);
				}else {
					if (!barcode.startsWith("(")){
						showShortToast("无法识别的条码");
						if (BillViewHelper.booleanFromString("IsExternalKeyboard", false)) {
							etEditTextInfo.setText("");
						}
						return;
					}
					BarCodeSetting curSetting = BarCodeHelper.parseBarCode(barcode);
					CompareBarCode(curSetting);
				}			

			}
		});	
		//“x”清空编辑框
		ivEditTextInfoClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				etEditTextInfo.setText("");
			}
		});	
	}


	@Override
	public void onReturnClick(View v) {
		// Same confirmation as the hardware back key; code 4 leads to the exit and unlock path.
		Dialog dlg=new AlertDialog(context, "提示","你确认不提交直接退出？退出将解锁单据！", true, 4,this);
		dlg.show();
	}


	//ListView<<<<<<<<<<<<<<<<<<<<<<<<<
	@Override
	public void setList(List<ECCPickDeliveryEntry> list) {
		// The provider creates the adapter or refreshes it with the new list, and the totals are
		// recomputed after each new list.
		setList(new AdapterProvider<PickDeliveryEntryHolderAdapter>(){
			@Override
			public PickDeliveryEntryHolderAdapter createAdapter() {
				return new PickDeliveryEntryHolderAdapter(context);
			}

			@Override
			public void refreshAdapter() {
				adapter.refresh(list);
			}});
		SumQty();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position < 0) {
			return;
		}
		// The edit screen opens with request code 2; an edited entry returns through
		// onActivityResult under "EditmodelEntry".
		Intent intent = ECCPickingBillListEditActivity.createIntent(context, adapter.list.get(position));
		toActivity(intent,2);
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,long id) {
		// Returning true marks long clicks as handled, with no action.
		return true;
	}	
	@Override
	public void onDragBottom(boolean isBottom) {}
	//ListView>>>>>>>>>>>>>>>>>>>>>>>>>
	//这里的点击事件
	@Override
	public void onDialogButtonClick(int requestCode, boolean isPositive) {
		// After a submit: with no split, Yes prints and then leaves through PrintBillNo(true),
		// while No sets the result and leaves, unlocking only when this user holds the lock. With
		// a split, the entries are reloaded so packing goes on, and Yes prints without leaving.
		if (requestCode==REQUEST_TO_PRINT) //打印包裹
		{
            if (!FIsNewPackageNo)//没有新包裹
			{
				if (isPositive){    PrintBillNo(true);  return;    }
				//关闭返回，解锁表单！
				Intent intent=BillViewHelper.emptyIntentFrom(this);
				Bundle bundle=new Bundle();
				bundle.putString("ControlId", "EditBill");
				intent.putExtras(bundle);
				getActivity().setResult(Activity.RESULT_OK,intent);
				if (IsneddUnlock){UnLockBillNo();}//解锁单据
				else{	ECCPickingBillListActivity.this.onBackPressed();  }
				return;

			}else
			{
				showProgressDialog("继续打包...");
				// With a split and No chosen, control falls through to the negative branch below,
				// which clears the box.
				initData();//刷新
				if (isPositive){    PrintBillNo(false);  return;    }//打印新的包裹码				
			}		
		}
		// Any No answer on other dialogs just clears the scan box.
		if (!isPositive) {
			etEditTextInfo.setText("");
			return;
		}


		// Code 4 comes from the back key, the return button and the locked-by-other dialog; the
		// result is set to OK with ControlId EditBill before leaving.
		if (4==requestCode)
		{
			//关闭返回，解锁表单！
			Intent intent=BillViewHelper.emptyIntentFrom(this);
			Bundle bundle=new Bundle();
			bundle.putString("ControlId", "EditBill");
			intent.putExtras(bundle);
			getActivity().setResult(Activity.RESULT_OK,intent);
			if (IsneddUnlock){UnLockBillNo();}//解锁单据
			else{	ECCPickingBillListActivity.this.onBackPressed();  }

		}else if(R.id.btn_Option==requestCode){
		}else if(20==requestCode){
		}else if(R.id.btn_submit==requestCode){  //提交单据
			SubmitBill();
		}
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// The back key is replaced by the exit confirmation; returning true stops the default back
		// handling.
		case KeyEvent.KEYCODE_BACK:
			Dialog dlg=new AlertDialog(context, "提示","你确认不提交直接退出？退出将解锁单据！", true, 4,this);
			dlg.show();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	@Override
	public void onActivityResult(final int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		// Code 10 is the option menu; other codes come from screens that return a ControlId.
		// "SearchWord" puts its result into the box, where it is handled like a scan, and
		// "EditmodelEntry" replaces the entry with the same FGuidID.
		if (requestCode != 10) 
		{
			Bundle bundle = data.getExtras();
			String destControlId = bundle.getString("ControlId");
			if (destControlId.equals("SearchWord")) 
			{
				String result = bundle.getString("result");
				etEditTextInfo.setText(result);
				return;
			}
			if (!destControlId.equals("EditmodelEntry")) 
			{
				return;
			}
			ECCPickDeliveryEntry updatedModel = (ECCPickDeliveryEntry) bundle.getSerializable( "modelEntry");	
			for (int i=0;i<=list.size()-1;i++)
			{	
				if (list.get(i).getFGuidID().equals(updatedModel.getFGuidID()))
				{list.set(i, updatedModel);break;	}
			}	
		}
		else
		{//功能选项
			if (null == data) {
				return;
			}
			int resultItemId = data.getIntExtra("RESULT_ITEM_ID", -1);
			if (resultItemId < 0 || resultItemId >=Fun_Items.length) {
				return;
			}
			//扫描打包：数量清零
			if (resultItemId==0){
				for (int i=0;i<=list.size()-1;i++)
				{
					list.get(i).setFQty(0d);
					listZXD.clear();
				}
			}//整箱打包
			else if(resultItemId==1) {
				// Option 1: copyQtySum returns the next index, so the loop advances by that value
				// rather than by i++.
				for (int i = 0; i <= list.size() - 1; ) {
					ECCPickDeliveryEntry entry = list.get(i);
					i = BillViewHelper.copyQtySum(list.get(i), entry, i, 1);
				}
			}
			else {
				return;
			}
		}
		// Both successful branches end here to redraw the list and recompute the totals.
		adapter.refresh(list);
		SumQty();
	}

	/**
	 * Posts the FID to the unlock service; on success it shows a toast and leaves, on failure it
	 * shows the server's message and stays.
	 */
	public void UnLockBillNo(){
		showProgressDialog("解锁单据中..");
		runThread("initData", new Runnable() {
			@Override
			public void run() {
				final String FID=model.getFID()+"";
				HttpResponseListener  httpResponseListener = new HttpResponseListener() {
					@Override
					public void onHttpResponse(int requestCode, String resultJson, Exception e) {
						dismissProgressDialog();
						if (resultJson == null || resultJson.equals("")) {	showShortToast(R.string.net_error); return;  }
						final WebServiceOptResult   optResult=AppUtils.parseJsonObject(resultJson, WebServiceOptResult.class);
						runUiThread(new Runnable(){
							@Override
							public void run() {
								if (optResult.getSuccess())
								{
									showShortToast(BillViewHelper.newBuilderFrom("已解锁单据").append(model.getFBillNo()).toString());
									onBackPressed();
								}else
								{
									new AlertDialog(getActivity(), "错误提示", optResult.getResult(), false, 165, ECCPickingBillListActivity.this).show();
								}
							}});}};
                    List<Parameter> params = new ArrayList<Parameter>();
					AppUtils.addParam(params, "UserJson", AppUtils.toJsonString(WmsApplication.instance.getCurrentUser())); //身份识别
					AppUtils.addParam(params, "SearchWord", FID+"");
					HttpClient.getInstance().post(params, BillViewHelper.appendPrefixAndString( new StringBuilder(), "ECC_PickDelivery/UnLockPickingBillNo"), 0, httpResponseListener);
					}});}	
	/*
	 * 一维码或二维码验证
	 */
	private void CompareBarCode(BarCodeSetting curSetting)//核对条码！
	{
		// When BillViewHelper.setTextAndMatchMaterial returns true, the scan is dropped with a
		// beep.
		if (BillViewHelper.setTextAndMatchMaterial
				( etEditTextInfo,"", curSetting, "")) 
		{
			AppUtils.playSound(ECCPickingBillListActivity.this,R.raw.didi);return;	}

		BillEntryMerger merger=new BillEntryMerger();
		List sweptBarCodeList=new ArrayList();
		// The scan is wrapped in a one-element list so the same merger used for packing lists can
		// match it.
		sweptBarCodeList.add(merger.createEntry(curSetting));
		boolean bIsFindBill=merger.matchEntriesWithOptions(ECCPickingBillListActivity.this,list ,sweptBarCodeList, true,false);
		if(bIsFindBill) //扫描到单据
		{
			// After a match, every entry without a stock number, matched or not, takes the
			// suggested stock, location and location switch; entries with a stock keep it.
			for (int i=0;i<=list.size()-1;i++)
			{
				if (list.get(i).getFStockId_FNumber().equals(""))
				{ 
					//写入仓库
					list.get(i).setFStockId(list.get(i).getFSuggestStockId());
					list.get(i).setFStockId_FNumber(list.get(i).getFSuggestStockId_FNumber());
					list.get(i).setFStockId_FName(list.get(i).getFSuggestStockId_FName());
					list.get(i).setFIsOpenLocation(list.get(i).getFSuggestIsOpenLocation());//是否开启仓位
					//写入仓位
					list.get(i).setFStockLocId(list.get(i).getFSuggestStockLocId());				 
					list.get(i).setFStockLocId_FNumber(list.get(i).getFSuggestStockLocId_FNumber());
					list.get(i).setFStockLocId_FName(list.get(i).getFSuggestStockLocId_FName());

				}
			}				

			adapter.refresh(list);			
			SumQty();}//计算合计
		else
		{
			// No matching entry: only a beep, and the box is left as is.
			AppUtils.playSound(ECCPickingBillListActivity.this,R.raw.didi);
		}		
	}
	
	}
