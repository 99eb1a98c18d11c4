/*
 * Shows the entries of one pick-delivery package, lets the user fill quantities and stock by
 * scanning, and prints a package label or submits the picked quantities. The package header
 * arrives in the Intent; initData fetches its entries by FID, and the result flows through
 * onLoadSucceed into setList, which refreshes the adapter and the total shown in tvSumDesc. Text
 * reaching etEditTextInfo, typed or scanned, is routed in afterTextChanged to a stock change, a
 * packing-list merge or a single barcode match. Confirmation dialogs all report back to
 * onDialogButtonClick, and the bottom menu and the entry editor report back to onActivityResult,
 * each told apart by its request code.
 */
package com.hj.wms.activity;

import cn.bertsir.zbar.QrManager;
import zuo.biao.library.base.BaseListActivity;
import app.callback.AdapterProvider;
import app.callback.DragListener;
import app.callback.HttpResponseListener;
import app.store.HttpClient;
import zuo.biao.library.ui.AlertDialog;
import app.util.StringUtils;
import app.config.AppConfig;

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
import app.adapter.PickDeliveryEntryCardAdapter;
import app.task.PackingListTasks;
import app.barcode.BarCodeHelper;
import app.barcode.BillEntryMerger;
import app.barcode.LabelPrinter;



import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.BarCodeSetting;
import com.hj.wms.model.ECCPickDelivery;
import com.hj.wms.model.ECCPickDeliveryEntry;
import com.hj.wms.model.PackingEntry;
import com.hj.wms.model.PrintModel;
import com.hj.wms.model.PrintType;
import com.hj.wms.model.WebServiceOptResult;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import zuo.biao.library.model.Parameter;

public class ECCPackagePrintBillListActivity extends BaseListActivity<ECCPickDeliveryEntry, ListView, PickDeliveryEntryCardAdapter>
		implements DragListener, AlertDialog.OnDialogButtonClickListener {

	/**
	 * Package header from the Intent. Its FID keys the entry fetch and the unlock call, and its
	 * FPackageNo is used as the title and on the printed label.
	 */
	public ECCPickDelivery model=null;
	public int range=0;  
	public boolean IsneddUnlock = true;
	/**
	 * Time of day in "HH:mm:ss" form. SubmitBill appends it to today's date to get the deadline
	 * after which submitting is refused.
	 */
	public String FUnLockTime="";
	
	/**
	 * Menu order matters: the position chosen comes back as RESULT_ITEM_ID, and onActivityResult
	 * maps 0, 1 and 2 to these actions.
	 */
	public static final String[] Fun_Items = {"设置默认仓库","清空并扫描录入","填充数量"};
	
	public TextView tvSumDesc;//顶部栏上方提示文字
	/**
	 * Packing-list numbers already merged into the entries. LoadZXD refuses a number that is
	 * already here, and the "clear and rescan" option empties it.
	 */
	public List<String> listZXD = new ArrayList<String>();
	
	public EditText etEditTextInfo;//顶部信息内容
	public View ivEditTextInfoClear;//顶部信息内容输入框清空按钮
	/**
	 * Trimmed copy of the current input, used only to decide whether the clear button is shown.
	 */
	public String inputedString;//输入状态记录
	/**
	 * Set when a stock or location barcode is scanned, and read again when the confirmation dialog
	 * with request code 20 is accepted, so it must not change between the scan and the answer.
	 */
	public BarCodeSetting modelStockSetting;//当前识别的仓库、仓位
	
	/**
	 * The model is put under the key "model", which is the key initData reads back, so the two
	 * must stay the same.
	 */
	public static Intent createIntent(Context context, ECCPickDelivery model) {
		return BillViewHelper.newIntentWithSerializable(context, ECCPackagePrintBillListActivity.class, "model", model);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ecc_package_print_bill_list, this);
		// initView must run before initEvent, because initEvent attaches listeners to the views
		// that initView looks up.
		initView();
		initData();
		initEvent();
		onRefresh();
	}

	@Override
	public void onReturnClick(View v) {
		onBackPressed();
	}

	@Override
	public void initView() {
		super.initView();
		
		tvSumDesc=(TextView)findViewById(R.id.tvSumDesc);
		etEditTextInfo = (EditText) findViewById(R.id.etEditTextInfo);
		ivEditTextInfoClear = findViewById(R.id.ivEditTextInfoClear);
	}

	//数据请求<<<<<<<<<<<<<<<<<<<<<<<<

	/**通常只在第一次onCreate时执行
	 */
	@Override
	public void initData() {
		super.initData();
		
		//获取Intent传过来的数据
		intent = getIntent();
		// The activity needs this extra; without it the next line has no model to read the package
		// number from.
		model = (ECCPickDelivery) intent.getSerializableExtra("model");
		tvBaseTitle.setText(model.getFPackageNo());
		
		runThread("initData", new Runnable() {
			//ECC_PickDelivery/GetPackagePrintEntryList
			@Override
			public void run() {
				// The server looks up the entries by the package's FID, sent as text in the
				// SearchWord parameter.
				String SearchWord = "" + model.getFID();
				HttpResponseListener lis = new HttpResponseListener() {
					@Override
					public void onHttpResponse(int requestCode, String resultJson, Exception e) {
						if (resultJson == null || resultJson.equals("")) {
							showShortToast(R.string.net_error);
						}
						try {
							final List<ECCPickDeliveryEntry> list = AppUtils.parseJsonArray(resultJson,ECCPickDeliveryEntry.class);
							runUiThread(new Runnable() {
								@Override
								public void run() {
									dismissProgressDialog();
									// Runs on the UI thread because it updates the list and
									// adapter. It passes page 1, since the whole entry list comes
									// back in one response.
									onLoadSucceed(1, list);
								}
							});
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				};
				ArrayList<Parameter> urlParams = new ArrayList<>();
				// The current user is sent as JSON with every request, next to the search key.
				AppUtils.addParam(urlParams, "UserJson",AppUtils.toJsonString(WmsApplication.instance.getCurrentUser()));
				AppUtils.addParam(urlParams, "SearchWord", SearchWord);
				HttpClient.getInstance().request(urlParams, BillViewHelper.appendPrefixAndString(new StringBuilder(),
						"ECC_PickDelivery/GetPackagePrintEntryList"), 0, lis);
			}
		});
	}

	@Override
	public void getListAsync(int page) {
		// Only shows the loading dialog; the entries themselves are fetched in initData, whose
		// callback dismisses this dialog.
		showProgressDialog(R.string.loading);

	}

	//类相关监听器<<<<<<<<<<<<<<<<<<<<<<<

	@Override
	public void initEvent() {
		findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {//扫码-------------------------------
			@Override
			public void onClick(View v) {
				QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
							@Override
							public void onScanSuccess(ScanResult result) {
								// In external-keyboard mode a line break is appended so that
								// afterTextChanged sees a finished code, just as it does with a
								// hardware scanner that ends each scan with Enter.
								etEditTextInfo.setText(result.getContent() + (BillViewHelper.booleanFromString("IsExternalKeyboard", false) ? BarCodeHelper.NEWLINE : ""));
							}
						});
			}
		});
		findViewById(R.id.btn_print).setOnClickListener(new View.OnClickListener() {//打印------------------------------
			@Override
			public void onClick(View v) {
				PrintBill();
			}
		});
		findViewById(R.id.btn_Option).setOnClickListener(new View.OnClickListener() {//功能选项-----------------------
			@Override
			public void onClick(View v) {
				// Request code 10 is the one onActivityResult checks to handle the menu choice.
				BillViewHelper.showBottomMenu(
						context, Fun_Items, "INTENT_TITLE", "功能选项", ECCPackagePrintBillListActivity.this,
						10, false);
			}
		});
		findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {//提交-------------------------------
			@Override
			public void onClick(View v) {
				// The submit button also prints the label; submitting happens in
				// onDialogButtonClick when a dialog with request code R.id.btn_submit is
				// confirmed.
				PrintBill();
			}
		});
		//textview实时监听事件
		etEditTextInfo.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				String changedString = s.toString();
				if (changedString.equals("")) {
					return;
				}
				// In external-keyboard mode nothing is handled until a line break arrives, and
				// only the first line is used; for example "ZXD001\n" becomes "ZXD001". Without
				// that mode, every edit is handled at once.
				if(BillViewHelper.booleanFromString("IsExternalKeyboard", false)) {
					if (!changedString.endsWith(BarCodeHelper.NEWLINE)) {
						return;
					}
					changedString = BarCodeHelper.firstLine(changedString);//去回车
				}
				// Stock codes are checked first, then packing-list numbers (any letter case, but
				// the text is passed on unchanged), then source barcodes starting with "(".
				if (BillViewHelper.startsWithStockPrefix(WmsApplication.instance, changedString)) {// true为仓库、仓位
					modelStockSetting = BarCodeHelper.parseBarCode(changedString);
					String stockName = modelStockSetting.getFStockId_FName();
					// A location id above zero means the code also names a location, so the
					// location is added to the text shown in the confirmation.
					if (modelStockSetting.getFStockLocId() > 0) {
						stockName = BillViewHelper.appendStockLocName(modelStockSetting, BillViewHelper.newBuilderConcat(stockName, " 仓位更改为 "));//仓库(仓位)
					}
					// Request code 20 brings the answer to the branch in onDialogButtonClick that
					// applies modelStockSetting to every row.
					AlertDialog dialog = new AlertDialog(context, "提示", BillViewHelper
							.concatStrings3("你确认要把全部的仓库更改为", stockName, "？"), true, 20, ECCPackagePrintBillListActivity.this);
					dialog.show();
				} else if (changedString.toUpperCase().startsWith("ZXD")) { // 装箱单号入库
					LoadZXD(changedString);
				} else if (changedString.startsWith("(")) { // 源单条码
					BarCodeSetting barCodeSetting = BarCodeHelper
							.parseBarCode(changedString);
					CompareBarCode(barCodeSetting);
				} else {
					showShortToast("无法识别的条码");
					// The input is cleared only in external-keyboard mode, because in plain mode
					// the text may still be partly typed.
					if (BillViewHelper.booleanFromString("IsExternalKeyboard", false)) {
						etEditTextInfo.setText("");
					}
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				//控制清空按钮显示之类--------------------------
				inputedString = StringUtils.getTrimmedString(s);
				ivEditTextInfoClear.setVisibility(StringUtils.isNotEmpty(inputedString, true) ? View.VISIBLE : View.GONE);
			}
		});
		ivEditTextInfoClear.setOnClickListener(new View.OnClickListener() {//顶部信息内容输入框清空按钮-------------------------------------
			@Override
			public void onClick(View v) {
				etEditTextInfo.setText("");
			}
		});
	}

	/**简单的Adapter可以这么初始化
	 */
	@Override
	public void setList(List<ECCPickDeliveryEntry> list) {
		setList(new AdapterProvider<PickDeliveryEntryCardAdapter>() {
			@Override
			public PickDeliveryEntryCardAdapter createAdapter() {
				return new PickDeliveryEntryCardAdapter(context);
			}

			@Override
			public void refreshAdapter() {
				// Every time the adapter is refreshed it is handed the new list, and SumQty runs
				// after it so the total matches what is shown.
				adapter.refresh(list);
			}
		});
		SumQty();//计算数量
	}

	@Override
	public void onDragBottom(boolean isBottom) {
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	//点击事件<<<<<<<<<<<<<<<<<<<<<<<<<<<<
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A negative position, such as a header row, is ignored.
		if (position < 0) {
			return;
		}
		// Request code 2 opens the entry editor; its result comes back through the else branch of
		// onActivityResult, with ControlId "EditmodelEntry".
		toActivity(ECCPickDeliveryBillListEditActivity.createIntent(context, adapter.list.get(position)), 2);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		return true;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {//RESULT_OK = -1
			if (requestCode == 10) {
				if (data==null) {
					return;
				}
				//获取用户所选择的id
				int id = data.getIntExtra("RESULT_ITEM_ID",-1);
				// Guards against a missing result (-1) and any index past the menu items.
				if (0 > id || id >= Fun_Items.length) {
					return;
				}
				if(id==0)
				{
					// The confirmation text is built from the saved default stock, with its
					// location added when location tracking is turned on ("1").
					String stockName = AppConfig.getString("UserStockFNumber") + "(" + AppConfig.getString("UserStockFName") + ")";
					if (AppConfig.getString("FIsOpenLocation").equals("1")) {
						stockName = BillViewHelper.appendLookupValues("UserStockLocFNumber",
								BillViewHelper.newBuilderConcat(stockName, "仓位为"), "(", "UserStockLocFName", ")");//仓库(仓位)
					}
					AlertDialog dialog = new AlertDialog(context, "提示", BillViewHelper
							.concatStrings3("你确认要把全部的仓库更改为", stockName, "？"), true, R.id.btn_Option, ECCPackagePrintBillListActivity.this);
					dialog.show();
					return;
				}
				else if(id==1)//清空录入
				{
					// Resets picked quantity, lot and dates on every row so scanning can start
					// over; stock and location are kept.
					for (int i=0;i<= list.size()-1;i++) {
						list.get(i).setFQty(0d);
						list.get(i).setFLot(0l);
						list.get(i).setFLot_Text("");
						list.get(i).setFProduceDate("");
						list.get(i).setFExpiryDate("");
						listZXD.clear();
					}
				}
				else if(id==2)//填充数量
				{
					ECCPickDeliveryEntry entry;
					// 每行填充数量后返回下一行的下标
					for (int i=0;i<= list.size()-1;i=BillViewHelper.copyQtySum(list.get(i), entry, i, 1)) {
						entry = list.get(i);
					}
				}
				else
				{
					if(id==3)//打印
					{
						PrintBill();
					}
					return;
				}
			} else {
				// Other results are told apart by ControlId. A search result is put into the input
				// box, where afterTextChanged then handles it like a scan.
				Bundle bundle = data.getExtras();
				String targetId = bundle.getString("ControlId");
				if (targetId.equals("SearchWord")) {
					String Search = bundle.getString("result");
					etEditTextInfo.setText(Search);
					return;
				}
				if (!targetId.equals("EditmodelEntry")) {
					return;
				}
				ECCPickDeliveryEntry modelentury = (ECCPickDeliveryEntry) bundle.getSerializable("modelEntry");
				for (int i = 0; i <= list.size() - 1; i++) {
					// The edited entry replaces the row with the same FGuidID. If no row matches,
					// the list is left as it was.
					if (list.get(i).getFGuidID().equals(modelentury.getFGuidID())) {
						list.set(i, modelentury);
						break;
					}
				}
			}
			//更新数据
			adapter.refresh(list);
			SumQty();
		}
	}

	@Override
	public void onDialogButtonClick(int requestCode, boolean isPositive) {
		// Saying no to any dialog clears the input so the next scan starts from empty.
		if (!isPositive) {
			etEditTextInfo.setText("");
			return;
		}
		// Code 4 comes from the back-key confirmation and from the success dialog after
		// submitting; in both cases the screen is left.
		if (requestCode == 4) {
			onBackPressed();
		} else if (requestCode == R.id.btn_Option) {//设置默认仓库
			// A default stock must be configured; a missing or zero id stops here before any row
			// is changed.
			if (AppConfig.getLong("UserStockFId") == null || AppConfig.getLong("UserStockFId").longValue() == 0L) {
				showShortToast(R.string.not_default_stock_error);
				return;
			}
			// Every row is checked before any is changed, so one mismatch leaves all rows
			// untouched. Each row's stock number must equal the default stock's.
			for (int i = 0; i <= list.size() - 1; i++) {
				if (!list.get(i).getFStockId_FNumber().equals(AppConfig.getString("UserStockFNumber"))) {
					etEditTextInfo.setText("");
					new AlertDialog(this, "错误提示", "B2C订单对仓库做了限定，只允许修改仓位！", false, 165, this).show();
					return;
				}
			}
			for (int i = 0; i <= list.size() - 1; i++) {
				Long FStockId = AppConfig.getLong("UserStockFId");
				list.get(i).setFStockId(FStockId);
				list.get(i).setFStockId_FNumber(AppConfig.getString("UserStockFNumber"));
				// The helper sets the stock name and returns whether locations apply; if they do,
				// the default location is copied, and otherwise the location fields are cleared.
				if (BillViewHelper.setStockIdNameAndMatch("UserStockFName", list.get(i), "FIsOpenLocation", "1")) {
					BillViewHelper.setStockLocIdFromText("UserStockLocFId", list.get(i));
					list.get(i).setFStockLocId_FNumber(AppConfig.getString("UserStockLocFNumber"));
					list.get(i).setFStockLocId_FName(AppConfig.getString("UserStockLocFName"));
					list.get(i).setFIsOpenLocation(true);
				} else {
					list.get(i).setFStockLocId(0L);
					list.get(i).setFStockLocId_FNumber("");
					list.get(i).setFStockLocId_FName("");
					list.get(i).setFIsOpenLocation(false);
				}
			}
			adapter.refresh(list);
		} else if (requestCode == 20) {//扫描的仓库、仓位
			// Same rule as the default-stock branch: if any row's stock number differs from the
			// scanned stock, the change is refused and no row is touched.
			for (int i = 0; i <= list.size() - 1; i++) {
				if (!list.get(i).getFStockId_FNumber().equals(modelStockSetting.getFStockId_FNumber())) {
					etEditTextInfo.setText("");
					new AlertDialog(this, "错误提示", "B2C订单对仓库做了限定，只允许修改仓位！", false, 165, this).show();
					return;
				}
			}
			for (int i = 0; i <= list.size() - 1; i++) {
				list.get(i).setFStockId(modelStockSetting.getFStockId());
				list.get(i).setFStockId_FNumber(modelStockSetting.getFStockId_FNumber());
				list.get(i).setFStockId_FName(modelStockSetting.getFStockId_FName());
				// A scanned code without a location (id 0 or less) clears each row's location
				// instead of keeping the old one.
				if (modelStockSetting.getFStockLocId() > 0) {
					list.get(i).setFStockLocId(modelStockSetting.getFStockLocId());
					list.get(i).setFStockLocId_FNumber(modelStockSetting.getFStockLocId_FNumber());
					list.get(i).setFStockLocId_FName(modelStockSetting.getFStockLocId_FName());
					list.get(i).setFIsOpenLocation(true);
				} else {
					list.get(i).setFStockLocId(0L);
					list.get(i).setFStockLocId_FNumber("");
					list.get(i).setFStockLocId_FName("");
					list.get(i).setFIsOpenLocation(false);
				}
			}
			adapter.refresh(list);
			etEditTextInfo.setText("");
		} else if (requestCode == R.id.btn_submit) {
			SubmitBill();
		}
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The back key first asks for confirmation; accepting sends code 4 to onDialogButtonClick,
		// which then calls onBackPressed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog dialog = new AlertDialog(context, "提示", "你确认不提交直接退出？退出将解锁单据！", true, 4, ECCPackagePrintBillListActivity.this);
			dialog.show();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	
	//合计当前物料总数量
	public void SumQty()
	{
		if (list == null)
			return;
		// BigDecimal keeps the total exact; for example, rows of 0.1 and 0.2 add up to exactly
		// 0.3, which adding doubles would not give.
		BigDecimal SumQty = new BigDecimal(0);
		for (int i=0;i<= list.size()-1;i++) {
			SumQty=SumQty.add(new BigDecimal(BillViewHelper.qtyString(list.get(i))));
		}
		BillViewHelper.setConcatText("物料总数量:", SumQty, tvSumDesc);
	}
	
	//扫码后对物料进行匹配
	private void CompareBarCode(BarCodeSetting barCodeSetting) {
		// When this helper returns true, the warning sound plays and nothing is merged.
		if (BillViewHelper.setTextAndMatchMaterial(etEditTextInfo, "", barCodeSetting,"")) {
			AppUtils.playSound(this,R.raw.didi);
			return;
		}
		BillEntryMerger merger = new BillEntryMerger();
		List barCodeSettingList = new ArrayList<>();
		// The single scanned code is wrapped as a one-element entry list so it can go through the
		// same merger that handles packing lists.
		barCodeSettingList.add(merger.createEntry(barCodeSetting)); // 源单条码
		if(merger.matchEntries(this, this.list, barCodeSettingList))//匹配成功
		{
			for (int i=0;i<= this.list.size()-1;i++) {
				// After a match, rows that still have no stock take the suggested stock and
				// location that came with the entry.
				if( this.list.get(i).getFStockId_FNumber().equals(""))
				{
					this.list.get(i).setFStockId(this.list.get(i).getFSuggestStockId());
					this.list.get(i).setFStockId_FNumber(this.list.get(i).getFSuggestStockId_FNumber());
					this.list.get(i).setFStockId_FName(this.list.get(i).getFSuggestStockId_FName());
					this.list.get(i).setFIsOpenLocation(this.list.get(i).getFSuggestIsOpenLocation());
					
					this.list.get(i).setFStockLocId(this.list.get(i).getFSuggestStockLocId());
					this.list.get(i).setFStockLocId_FNumber(this.list.get(i).getFSuggestStockLocId_FNumber());
					this.list.get(i).setFStockLocId_FName(this.list.get(i).getFSuggestStockLocId_FName());
				}
			}
			adapter.refresh(this.list);
			SumQty();
		}
		else
		{
			// No matching row: only the warning sound, with the list left as it was.
			AppUtils.playSound(this,R.raw.didi);
		}
	}
	
	/**
	 * Asks the server to unlock this package by FID. On success it shows a toast with the bill
	 * number and leaves the screen; on failure it shows the server's message.
	 */
	public void UnLockBillNo() {
		showProgressDialog("解锁单据中..");
		
		runThread("initData", new Runnable() {
			public void run() {
				final String FID = "" + model.getFID();
				AppUtils.unlockBillNo(FID, 0, new HttpResponseListener() {
					@Override
					public void onHttpResponse(int requestCode, String resultJson, Exception e) {
						dismissProgressDialog();
						if (resultJson == null || resultJson.equals("")) {
							showShortToast(R.string.net_error);
							return;
						}
						final WebServiceOptResult result = AppUtils.parseJsonObject(resultJson, WebServiceOptResult.class);
						runUiThread(new Runnable() {@Override public void run() {
							if (result.getSuccess()) {
								showShortToast(BillViewHelper.newBuilderFrom("已解锁单据").append(model.getFBillNo()).toString());
								onBackPressed();
							} else {
								new AlertDialog(getActivity(), "错误提示", result.getResult(), false, 165, ECCPackagePrintBillListActivity.this).show();
							}
						}});
					}
				});
			}
		});
	}
	
	/**上传提交
	 */
	public void SubmitBill() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");		
		// The deadline is today's date plus FUnLockTime; for example, with "18:30:00", a submit at
		// 18:31 is refused with the timeout toast.
		String dateStr = dateFormat.format(new Date())+" "+FUnLockTime;
		Date FUnLockDate = null;
		try {
			FUnLockDate = sdf.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if(new Date().getTime()>FUnLockDate.getTime())
		{
			showShortToast("拣货时间超时，请关闭重新拣货!");
			return;
		}
		List<ECCPickDeliveryEntry> SubList = new ArrayList<ECCPickDeliveryEntry>();
		for (int i = 0; i <= list.size() - 1; i++) {
			// A row with a picked quantity above zero but no stock stops the submit and names that
			// row's material.
			if (list.get(i).getFQty() > 0 && list.get(i).getFStockId_FNumber().equals("")) {
				StringBuilder sb = BillViewHelper.newBuilderFrom("物料(");
				BillViewHelper.showMaterialNameToast(list.get(i), sb,")的仓库不能为空", ECCPackagePrintBillListActivity.this);
				return;
			}
			list.get(i).getFAllMustQty().doubleValue();
			SubList.add(list.get(i));
		}
		Double SumFQty = 0d;
		Double SumFAllMustQty = 0d;
		for (int i = 0; i <= list.size() - 1; i++) {
			SumFQty = SumFQty + list.get(i).getFQty();//合计实际
			SumFAllMustQty = SumFAllMustQty + list.get(i).getFAllMustQty();//合计应捡
		}
		// The picked total must equal the required total exactly; for example, 9 picked against 10
		// required refuses the submit.
		if (SumFQty.compareTo(SumFAllMustQty) != 0) {
			showShortToast("实际拣货数量与应拣数量不一致，无法提交！");
			return;
		}
		// Only an empty entry list leaves nothing to submit, since every row is added to SubList
		// above.
		if(SubList.size()==0)
		{
			showShortToast("没有物料可以下推!");
			return;
		}
		showProgressDialog(R.string.sumbiting);
		// Both objects are turned into JSON on the calling thread, before the background request
		// starts.
		final String modelJson = AppUtils.toJsonString(model);
		final String entryListJson = AppUtils.toJsonString(SubList);

		runThread("initData", new Runnable() {
			public void run() {
				AppUtils.pushPickDelivery(modelJson, entryListJson, 0, new HttpResponseListener() {
					@Override
					public void onHttpResponse(int requestCode, String resultJson, Exception e) {
						dismissProgressDialog();
						if (resultJson == null || resultJson.equals("")) {
							showShortToast(R.string.net_error);
							return;
						}
						final WebServiceOptResult result = AppUtils.parseJsonObject(resultJson, WebServiceOptResult.class);
						runUiThread(new Runnable() {@Override public void run() {
							Dialog dialog;
							if (result.getSuccess()) {
								// On success the dialog uses code 4, so dismissing it through
								// onDialogButtonClick leaves the screen.
								dialog = new AlertDialog(getActivity(), "提示", result.getResult(), false, 4, ECCPackagePrintBillListActivity.this);
							} else {
								dialog = new AlertDialog(getActivity(), "错误提示", result.getResult(), false, 165, ECCPackagePrintBillListActivity.this);
							}
							dialog.show();
						}});
					}
				});
			}
		});

	}
	
	/**打印
	 */
	public void PrintBill() {
		// This local list holds the label lines and hides the field of the same name; the entries
		// are reached through this.list.
		List<PrintModel> list = new ArrayList<>();

		// The barcode text is the package number with every "BGH" removed; for example, "BGH123"
		// prints as "123".
		list.add(new PrintModel(PrintType.BarCode, model.getFPackageNo()
				.replace("BGH", "")));

		list.add(new PrintModel("包裹:" + model.getFPackageNo()));
		Double FQty = 0d;
		for (int i = 0; i <= this.list.size() - 1; i++) {
			// The quantity printed is the sum of required quantities (FAllMustQty), not the picked
			// ones.
			FQty = FQty + this.list.get(i).getFAllMustQty();
		}
		list.add(new PrintModel("数量:" + FQty + " 日期:" + model.getFDate()));

		boolean printSuccess = LabelPrinter.printModels(list);
		if (!printSuccess) {
			showShortToast("打印失败:该设备不支持打印！");
		}
	}
	
	/**
	 * Fetches the packing-list lines for the scanned number and merges them into the entries. On a
	 * network failure the input is cleared so another code can be scanned.
	 */
	public void LoadZXD(final String FBillNo)
	{		
		showProgressDialog("正在加载装箱单信息...");
		runThread("initData", new Runnable() {
			public void run() {

				PackingListTasks.loadPackingEntriesByBillNo(FBillNo, 0, new HttpResponseListener() {
					@Override
					public void onHttpResponse(int requestCode, String resultJson, Exception e) {
						dismissProgressDialog();
						if (resultJson == null || resultJson.equals("")) {
							showShortToast(R.string.net_error);
							runUiThread(new Runnable() {
								@Override
								public void run() {
									etEditTextInfo.setText("");
								}
							});
							return;
						}
						final List<PackingEntry> listScanEntry = AppUtils.parseJsonArray(resultJson, PackingEntry.class);
						runUiThread(new Runnable() { 
							@Override public void run() {
								etEditTextInfo.setText("");
								// 扫描重复性检查------------------//不能有重复
								Dialog dialog = null;
								// The repeat check runs on the UI thread after the response
								// arrives, against the numbers merged so far.
								for (int i = 0; i <= listZXD.size() - 1; i++) {
									if (listZXD.get(i).equals(FBillNo)) {
										dialog = new AlertDialog(getActivity(),
												"错误提示", BillViewHelper.appendTwoStrings(BillViewHelper.newBuilderFrom("装箱单"),FBillNo, "重复扫描！"), false, 165,
												ECCPackagePrintBillListActivity.this);
										dialog.show();
										return;
									}
								}
								if (listScanEntry == null || listScanEntry.size() == 0) {
									dialog = new AlertDialog(getActivity(),
											"错误提示", BillViewHelper.newBuilderFrom("没有找到装箱单").append(FBillNo).toString(), false, 165,
											ECCPackagePrintBillListActivity.this);
									dialog.show();
									return;
								}
								BillEntryMerger merger = new BillEntryMerger();
								if(merger.matchEntries(ECCPackagePrintBillListActivity.this, list, listScanEntry))//匹配成功
								{
									// The number is recorded only after a successful merge, so a
									// packing list that failed to match can be scanned again.
									listZXD.add(FBillNo);
									adapter.refresh(list);
									SumQty();
								}
							}
						});
					}
				});
			}
		});
	}
}
