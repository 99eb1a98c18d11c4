/*
 * Edits a single-layer packing bill: it lists the bill's packing entries, adds entries from
 * scanned barcodes, and lets the user edit, copy or delete rows, submit the bill, delete it, and
 * print box labels. A scan typed into etEditTextInfo passes through the watcher's checks and
 * BarCodeHelper.parseBarCode, then reaches CompareBarCode, where SnCheckingBillEntryMerger folds
 * it into the shared entry list before the adapter is refreshed and SumQty recomputes the total.
 * The header in model and the entry list are shared by every action, and EditmodelEntry holds the
 * row picked before a dialog or edit screen opens. Confirmation dialogs all report back through
 * onDialogButtonClick, which chooses the action from the dialog id it was given. After a
 * successful submit the server's id and bill number are stored and the entries are reloaded.
 */
package com.hj.wms.activity;

import zuo.biao.library.base.BaseListActivity;
import zuo.biao.library.base.BaseView;
import cn.bertsir.zbar.QrManager;
import zuo.biao.library.ui.AlertDialog;
import app.config.AppConfig;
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

import app.bill.helper.BillViewHelper;
import app.json.AppUtils;
import app.task.PackingListTasks;
import app.adapter.PackingEntryItemAdapter;
import app.barcode.BarCodeHelper;
import app.barcode.SnCheckingBillEntryMerger;
import app.barcode.LabelPrinter;
import app.barcode.DataConverter;
import app.callback.AdapterProvider;
import app.callback.DragListener;
import app.callback.HttpResponseListener;



import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.model.BarCodeSetting;
import com.hj.wms.model.BillEntrySN;
import com.hj.wms.model.CommonBillEditOptions;
import com.hj.wms.model.CommonBillEditType;
import com.hj.wms.model.Packing;
import com.hj.wms.model.PackingEntry;
import com.hj.wms.model.WebServiceOptResult;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/*========================用于装箱==================================
  * 单层装箱
 ====================================================*/
public class PackingBillListActivity extends BaseListActivity<PackingEntry, ListView, PackingEntryItemAdapter>
	    implements DragListener, AlertDialog.OnDialogButtonClickListener{
	/**
	 * The index of each label is the menu id handled by onActivityResult for request 10 (0 print,
	 * 1 clear, 2 delete), so reordering labels changes which action runs.
	 */
	public static final String[] Fun_Items = new String[] { "打印箱号", "清空明细","删除单据" };
	/**
	 * Bill header sent with submit and delete; an FID of 0 marks a bill not yet saved, which
	 * blocks printing and deleting.
	 */
	public Packing model = null;
	public TextView tvSumDesc;
	public EditText etEditTextInfo;
	public View ivEditTextInfoClear;

	public EditText etOutEditTextInfo;
	public View ivOutEditTextInfoClear;
	public List<String> listZXD=new ArrayList<String>();
	@Override
	public Activity getActivity(){
		return this;
	}
	
	/**
	 * Written by the onTextChanged handlers of both input fields, so it holds whichever input
	 * changed last.
	 */
	public String inputedString;
	/**
	 * Used as the dialog id of the delete confirmation so that onDialogButtonClick can route OK to
	 * DeleteBill.
	 */
	public static int DeleBill_Req = 10012; //删除单据
	public BarCodeSetting modelStockSetting;//配置的基础信息
	/**
	 * Row chosen by a list click or a row button, kept until the dialog callback or the edit
	 * screen result acts on that same row.
	 */
	public PackingEntry EditmodelEntry = null;
	public int range = 0;
	
	public static Intent createIntent(Context context) {
		return new Intent(context, PackingBillListActivity.class);
	}

	/**
	 * The "model" extra is what initData reads to switch into edit mode.
	 */
	public static Intent createIntent(Context context, Packing model) {
		return BillViewHelper.newIntentWithSerializable(context, PackingBillListActivity.class, "model", model);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_packing_bill_list, this);
		initView();
		initData();
		initEvent();
		onRefresh();
	}

	@Override
	public void initView() {
		super.initView();
		tvSumDesc = (TextView) findViewById(R.id.tvSumDesc);
		etEditTextInfo = (EditText) findViewById(R.id.etEditTextInfo);
		ivEditTextInfoClear = findViewById(R.id.ivEditTextInfoClear);
		etOutEditTextInfo = (EditText) findViewById(R.id.etOutEditTextInfo);
		ivOutEditTextInfoClear = findViewById(R.id.ivOutEditTextInfoClear);
	}
	
	@Override
	public void initData() {
		super.initData();
		intent = getIntent();
		// The presence of a serialized "model" extra decides between editing an existing bill and
		// starting a new one.
		if (intent.getSerializableExtra("model") != null) {
			model = (Packing) intent.getSerializableExtra("model");
			tvBaseTitle.setText(BillViewHelper.newBuilderFrom("编辑").append(model.getFBillNo()).toString());
			runThread("initData", new Runnable() {
				@Override
				public void run() {
					// Entries are fetched by bill id off the UI thread, and the parsed list is
					// then handed to onLoadSucceed on the UI thread, which also closes the
					// progress dialog.
					PackingListTasks.loadPackingEntries(model.getFID() + "", 0, new HttpResponseListener() {
						@Override
						public void onHttpResponse(int requestCode, String response, Exception error) {
							if (response == null || response.equals("")) {
								showShortToast(R.string.net_error);
							}
							List<PackingEntry> list = AppUtils.parseJsonArray(response, PackingEntry.class);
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
		} else {
			model = new Packing();
			tvBaseTitle.setText("新增单层装箱单");
			// A new bill has nothing to fetch, but the current list still goes through
			// onLoadSucceed so the adapter is set up the same way as in edit mode.
			runThread("initData", new Runnable() {
				@Override
				public void run() {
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
	}
	@Override
	public void initEvent() {
		lvBaseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Request code 2 brings the edit screen's result back into the ControlId branch of
				// onActivityResult.
				toActivity(PackingBillEditActivity.createIntent(context, adapter.list.get(position)), 2);
			}
		});
		// 扫码按钮
		findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//基础信息输入框
				QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
					@Override
					public void onScanSuccess(ScanResult result) {
						// In external-keyboard mode a newline is appended so that the watcher's
						// end-of-line check accepts a camera scan the same way it accepts a
						// scanner-gun scan.
						etEditTextInfo.setText(result.getContent() + (BillViewHelper.booleanFromString("IsExternalKeyboard", false) ? BarCodeHelper.NEWLINE : ""));
					}
				});
			}
		});
		findViewById(R.id.btn_Outqrcode).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 扫码框
				QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
					@Override
					public void onScanSuccess(ScanResult result) {
						etOutEditTextInfo.setText(result.getContent() + (BillViewHelper.booleanFromString("IsExternalKeyboard", false) ? BarCodeHelper.NEWLINE : ""));
					}
				});
			}
		});
		// 功能选项
		findViewById(R.id.btn_Option).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 10 sends the chosen menu index into the menu branch of
				// onActivityResult.
				BillViewHelper.showBottomMenu(context, Fun_Items, "INTENT_TITLE", "功能选项",
						PackingBillListActivity.this, 10, false);
			}
		});
		//单据提交
		findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog id R.id.btn_submit makes onDialogButtonClick call SubmitBill when the
				// user taps OK.
				new AlertDialog(context, "提示", "你确认要提交表单吗？", true, R.id.btn_submit,PackingBillListActivity.this).show();
			}
		});
		//扫码监听
		etEditTextInfo.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				inputedString = StringUtils.getString(s);
				if (!StringUtils.isNotEmpty(inputedString, true)) {
					ivEditTextInfoClear.setVisibility(View.GONE);
				} else {
					ivEditTextInfoClear.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String text = s.toString();
				// The setText("") at the end of this method fires the watcher again, and this
				// early return stops that call from doing anything.
				if (text.equals("")) {
					return;
				}
				// An external scanner types one character at a time and ends with a newline, so
				// partial text is ignored until the newline arrives and then only the first line
				// is kept.
				if (BillViewHelper.booleanFromString("IsExternalKeyboard", false)) {//外部蓝牙扫描枪
					if(text.endsWith(BarCodeHelper.NEWLINE)){//码中有回车换行
						text = BarCodeHelper.firstLine(text);//截取至回车换行
					}else {
						return;
					}
				}
				// A barcode is accepted only if it starts with "(" and does not start with ZXD or
				// CZD, ignoring case; for example "zxd01" and "A123" are rejected, while "(01)123"
				// is parsed.
				if (text.toUpperCase().startsWith("ZXD") || text.toUpperCase().startsWith("CZD") || !text.startsWith("(")) {//校验条码
					showShortToast("不支持的条码");
				}else{
					BarCodeSetting barCodeSetting = BarCodeHelper.parseBarCode(text);//解析
					CompareBarCode(barCodeSetting);//有排重和匹配逻辑
				}		
				// The input is cleared after every attempt, accepted or rejected, so it is ready
				// for the next scan.
				etEditTextInfo.setText("");
			}
		});
		ivEditTextInfoClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				etEditTextInfo.setText("");
			}
		});
		//扫码框 监听
		etOutEditTextInfo.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				inputedString = StringUtils.getString(s);
				if (!StringUtils.isNotEmpty(inputedString, true)) {
					ivOutEditTextInfoClear.setVisibility(View.GONE);
				} else {
					ivOutEditTextInfoClear.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				String text = s.toString();
				if (text.equals("")) {
					return;
				}
				// Uses the same empty-text and newline checks as the main input, but no branch
				// here changes the entry list.
				if (BillViewHelper.booleanFromString("IsExternalKeyboard", false)) {
					if(!text.endsWith(BarCodeHelper.NEWLINE)){
						return ;
					}
					BarCodeHelper.firstLine(text);
				}
			}
		});
		//扫码框 清空
		ivOutEditTextInfoClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				etOutEditTextInfo.setText("");
			}
		});
	}
	
	/*==================明细单据删除==============*/
	public void DeleteBill() {
		// A bill that has never been saved has no server record to delete.
		if (model.getFID()==0) {
			showShortToast("当前单据未保存到系统中，无需删除!");
			return;
		}
		showProgressDialog(R.string.sumbiting);
		String modelJson = AppUtils.toJsonString(model);
		runThread("initData", new Runnable() {
			@Override
			public void run() {
				// On success the dialog uses id 4, so OK returns the EditBill result and closes
				// the screen; the failure id 165 matches no branch in onDialogButtonClick, so OK
				// there only closes the dialog.
				PackingListTasks.unauditAndDelete(modelJson, 0, new HttpResponseListener() {
					@Override
					public void onHttpResponse(int requestCode, String response, Exception error) {
						dismissProgressDialog();
						if(response != null && !response.equals("")){
							final WebServiceOptResult optResult  = AppUtils.parseJsonObject(response, WebServiceOptResult.class);
							runUiThread(new Runnable() {
								@Override
								public void run() {
									AlertDialog dialog;
									if(optResult.getSuccess()){
										dialog = new AlertDialog(getActivity(),"提示", optResult.getResult(),
												false, 4, PackingBillListActivity.this);
									}else
									{
										dialog = new AlertDialog(getActivity(),"错误提示", optResult.getResult(),
												false, 165, PackingBillListActivity.this);
									}
									dialog.show();
								}
							});
							// Returning here keeps the network-error toast for the case where
							// there is no response.
							return;
						}
						// 这里可以提示网络问题
						showShortToast(R.string.net_error);
					}
				});
			}
		});
	}
	
	/*================================
	 * 重新加载 单据明细=================================*/
	public void ReloadData() {
		// Runs after a successful submit, so the title shows the bill number the server just
		// assigned.
		tvBaseTitle.setText(BillViewHelper.newBuilderFrom("编辑").append(model.getFBillNo()).toString());
		runThread("initData", new Runnable() {
			@Override
			public void run() {

				PackingListTasks.loadPackingEntries(model.getFID() + "", 0, new HttpResponseListener() {
					@Override
					public void onHttpResponse(int requestCode, String response, Exception error) {
						if (response == null || response.equals("")) {
							showShortToast(R.string.net_error);
						}
						List<PackingEntry> list = AppUtils.parseJsonArray(response, PackingEntry.class);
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
	

	/*===============明细单据提交===================*/
	public void SubmitBill() {
		// 过滤掉数量=0的
		List<PackingEntry> listData = new ArrayList<PackingEntry>();
		// Rows with a quantity of zero or less are left out; for example, rows with quantities 3,
		// 0 and 2 send two rows.
		for (int i = 0; i <= list.size() - 1; i++) {
			if (list.get(i).getFQty() > 0)
				listData.add(list.get(i));
		}
		if (listData.size() == 0) {
			showShortToast("没有物料可以保存!");
			return;
		}
		showProgressDialog(R.string.sumbiting);
		String modelJson = AppUtils.toJsonString(model);
		String modelEntryJson = AppUtils.toJsonString(listData);
		runThread("initData", new Runnable() {
			@Override
			public void run() {
				// The header and the filtered rows are sent as two separate JSON strings.
				PackingListTasks.submitPacking(modelJson, modelEntryJson, 0, new HttpResponseListener() {
					@Override
					public void onHttpResponse(int requestCode, String response, Exception error) {
						dismissProgressDialog();
						if(response != null && !response.equals("")){
							final WebServiceOptResult optResult  = AppUtils.parseJsonObject(response, WebServiceOptResult.class);
							runUiThread(new Runnable() {
								@Override
								public void run() {
									AlertDialog dialog;
									if(optResult.getSuccess()){
										// Storing the returned id and number lets later delete and
										// print calls see a saved bill, and lets ReloadData fetch
										// entries by the new id.
										model.setFID(DataConverter.asLong(optResult.getId()));
										model.setFBillNo(optResult.getNumber());
										ReloadData();//单据提交成功 刷新
										dialog = new AlertDialog(getActivity(),"提示", optResult.getResult(),
												false, 4, PackingBillListActivity.this);
									}else
									{
										dialog = new AlertDialog(getActivity(),"错误提示", optResult.getResult(),
												false, 165, PackingBillListActivity.this);
									}
									dialog.show();
								}
							});
							return;
						}
						// 这里可以提示网络问题
						showShortToast(R.string.net_error);
					}
				});
			}
		});
	}
	/*======================数量合计==================== */
	public void SumQty() {
		if (list == null)
			return;
		// BigDecimal keeps the quantity strings exact when added; for example, "0.1" plus "0.2"
		// gives 0.3, not a binary fraction.
		BigDecimal totalQty = new BigDecimal(0);
		for (int i = 0; i <= list.size() - 1; i++) {
			totalQty = totalQty.add(new BigDecimal(BillViewHelper.qtyString(list.get(i))));
		}
		BillViewHelper.setConcatText("数量合计:", totalQty, tvSumDesc);
	}
	
	/*================点击明细条目 修改转入数量========================*/
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position < 0) {
			return;
		}
		EditmodelEntry = adapter.list.get(position);
		// Opens the same edit screen as a row's edit button; its result comes back with ControlId
		// "EditmodelEntry".
		CommonBillEditOptions editOptions = BillViewHelper.newEditOptions("原有数量", "当前数量")
				.commonBillEditType(CommonBillEditType.OutStock).build();
		toActivity(CommonBillEditActivity.createIntent(context, EditmodelEntry, editOptions), 2);
	}
	
	/*=====================监听事件回调========================*/
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 解析返回值
		if (resultCode == RESULT_OK) {
			if (requestCode == 10) {//功能选项
				if (data == null) {
					return;
				}
				int menuId = data.getIntExtra("RESULT_ITEM_ID", -1);
				// The menu id must be a valid index into Fun_Items, and -1 means no item was
				// returned.
				if (menuId < 0 || menuId >= Fun_Items.length) {
					return;
				}
				String errMsg = null;
				switch (menuId) {
				case 0:// 打印箱号
						if (model.getFID()==0) {
							errMsg = "当前单据未保存到系统中，无需打印!";//箱号就必须要有单据
						} else {
							try {
								// A normal return from PrintBill leaves its own messages in place;
								// only an exception is shown here, with its message.
								PrintBill();
								return;
							} catch (Exception exception) {
								errMsg = BillViewHelper.newBuilderFrom("打印发生错误:").append(exception.getMessage()).toString();
							}
						}
					showShortToast(errMsg);
					return;
				case 1:// 清空明细
					// Replaces the list, then breaks so the adapter refresh and SumQty below run
					// on the empty list.
					list = new ArrayList<PackingEntry>();
					break;
				case 2:// 删除当前单据
					if (model.getFID()==0) {
						errMsg = "当前单据未保存到系统中，无需删除!";
					} else {
						// The confirmation carries DeleBill_Req, so OK leads to DeleteBill.
						new AlertDialog(context, "提示","你确认要把单据" + model.getFBillNo() + "删除？", true, DeleBill_Req,PackingBillListActivity.this).show();
						return;
					}
					showShortToast(errMsg);
					return;
				default:
					return;
				}
			} else {
				// Results for request code 2 and other codes identify their source with the
				// "ControlId" extra.
				Bundle b = data.getExtras();
				final String ControlID = b.getString("ControlId");
				// A SearchWord result goes into the main input, which fires its watcher; the
				// EditmodelEntry check below then returns before any refresh.
				if (ControlID.equals("SearchWord")) {
					String result = b.getString("result");// 得到新Activity关闭后返回的数据
					etEditTextInfo.setText(result);
				}
				if (ControlID.equals("OutSearchWord")) {
					String result = b.getString("result");// 得到新Activity关闭后返回的数据
					etOutEditTextInfo.setText(result);
					return;
				}
				if (!ControlID.equals("EditmodelEntry")) {
					return;
				}
				PackingEntry modelEntry = (PackingEntry) b.getSerializable("modelEntry");
				// The edited row replaces the list row with the same FGuidID; if no row matches,
				// the list is unchanged but is still refreshed below.
				for (int i = 0; i <= list.size() - 1; i++) {
					if (list.get(i).getFGuidID().equals(modelEntry.getFGuidID())) {
						list.set(i, modelEntry);
						break;
					}
				}
			}
			adapter.refresh(list);
			SumQty();
		}
	}
	
	/******************** adapter 委托 ***********************/
	@Override
	public void setList(List<PackingEntry> list) {
		// The adapter's row buttons use their own view id as the dialog id, so delete and copy
		// confirmations come back to onDialogButtonClick under R.id.btn_delete or R.id.btn_copy.
		setList(new AdapterProvider<PackingEntryItemAdapter>() {
			@Override
			public PackingEntryItemAdapter createAdapter() {
				PackingEntryItemAdapter adapter = new PackingEntryItemAdapter(context);
				adapter.onViewClickListener = new BaseView.OnViewClickListener() {
					@Override
					public void onViewClick(BaseView listItem, View view) {
						Dialog dialog;
						EditmodelEntry = (PackingEntry) listItem.data;
						switch (view.getId()) {
						case R.id.btn_delete: {
							dialog = new AlertDialog(context, "提示","你确认要删除当前行吗？", true, R.id.btn_delete,PackingBillListActivity.this);
							break;
						}
						case R.id.btn_copy: {
							dialog = new AlertDialog(context, "提示","你确认要复制当前行吗？", true, R.id.btn_copy,PackingBillListActivity.this);
							break;
						}
						case R.id.btn_edit: {
							CommonBillEditOptions editOptions = BillViewHelper.newEditOptions("原有数量", "当前数量")
									.commonBillEditType(CommonBillEditType.OutStock).build();
							toActivity(CommonBillEditActivity.createIntent(context, EditmodelEntry, editOptions), 2);
							return;
						}
						case R.id.btn_print: {
							// Prints a label for this single row, and a false result is reported
							// as the device lacking print support.
							if (!LabelPrinter.printBillLabel(EditmodelEntry)) {
								showShortToast("打印失败:该设备不支持打印！");
							}
							return;
						}
						default:
							return;
						}
						dialog.show();
					}
				};
				return adapter;
			}
			@Override
			public void refreshAdapter() {
				adapter.refresh(list);
			}
		});
		// Totals are recomputed every time a new list is set.
		SumQty();
	}
	
	/*************************基础方法************************/
	@Override
	public void getListAsync(int action) {
		// Only shows the loading indicator; the loaders in initData and ReloadData deliver the
		// entries and dismiss it.
		showProgressDialog(R.string.loading);
	}

	@Override
	public void onReturnClick(View view) {
		// Leaving needs confirmation under id 4, which on OK returns the EditBill result and
		// closes the screen.
		new AlertDialog(context, "提示", "你确认不提交直接退出？", true, 4,this).show();
	}

	@Override
	public void onDragBottom(boolean isTop) {
	}
	
	@Override
	public void onDialogButtonClick(int viewId, boolean isOk) {
		// Cancelling any dialog also clears the main scan input.
		if (!isOk) {
			etEditTextInfo.setText("");
			return;
		}
		// Id 4 is shared by the exit confirmation and the success dialogs of submit and delete,
		// and in each case the caller receives RESULT_OK with ControlId "EditBill".
		if (4 == viewId) {// 返回刷新单据
			Intent intent = BillViewHelper.emptyIntentFrom(this);
			Bundle bundle = new Bundle();
			bundle.putString("ControlId", "EditBill");
			intent.putExtras(bundle);
			getActivity().setResult(RESULT_OK, intent);
			onBackPressed();
		} else if (DeleBill_Req == viewId) {// 当前单据删除
			DeleteBill();
		}else if (R.id.btn_submit == viewId) {// 单据提交
			this.SubmitBill();
		} else if (R.id.btn_delete == viewId) {// 删除当前行
			// Removes the row held in EditmodelEntry, using the list's equals comparison.
			list.remove(EditmodelEntry);
			adapter.refresh(list);
			SumQty();
		} else if (R.id.btn_copy == viewId) {// 复制当前行
			// The copy is inserted directly after the original row.
			list.add(list.indexOf(EditmodelEntry) + 1, AppUtils.copyEntryAsNewRow(EditmodelEntry));
			adapter.refresh(list);
			SumQty();
		}
	}
	/*======================返回键监控=======================*/
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
        // The back key is handled on key-up with the exit confirmation, and returning true
        // consumes the key.
        case KeyEvent.KEYCODE_BACK:
        	new AlertDialog(context, "提示", "你确认不提交直接退出？", true, 4,PackingBillListActivity.this).show();
            return true;
		default:
			break;
		}
		return super.onKeyUp(keyCode, event);
	}
	
	/*====================打印箱号========================*/
	private void PrintBill() {
		// Label printing is gated by the IsExternalPrinter setting.
		if (!AppConfig.getBoolean("IsExternalPrinter", false)) {
			showShortToast("没有使用蓝牙打印机的功能!");
			return;
		}
		if (list.size() == 0) {
			showShortToast("没有物料可以打印!");
			return;
		}
		// A label page holds at most 22 serial numbers.
		int row = 22;//22条SN码为一页
		Boolean Ispnl = false;		
		Map map = new HashMap<>();
		String newSN = "";//相同物料的SN
		//step1 同一种物料中SN 合并
		for (int i = 0; i <= list.size() - 1; i++) {
			PackingEntry Entry = list.get(i);
			String narr = Entry.getFMaterialId_FNumber();//明细物料编码 作为key
			for (int j = 0; j <= Entry.getListSN().size() - 1; j++) {
				BillEntrySN billEntrySN = (BillEntrySN) Entry.getListSN().get(j);
				newSN = billEntrySN.getFSN().toString();
				// The first SN for a material is stored alone, and later ones are appended after a
				// ";".
				if (map.containsKey(narr)) {
					newSN = (String) map.get(narr) + ";" + newSN;
				}
				map.put(narr, newSN);
			}
		}
		// 遍历map 去重
		List<PackingEntry> lset = new ArrayList<PackingEntry>();
		Iterator<String> numeri = map.keySet().iterator();
		while (numeri.hasNext()) {
			String key = numeri.next();//编码
			String value = (String) map.get(key);//SN拼前端的数组字符串
			String[] values = value.split(";");// SN分割
			PackingEntry modelEntry = new PackingEntry();
			String materialName = "";
			// The material name is taken from the last row whose number matches the key.
			for (int i = 0; i <= list.size() - 1; i++) {
				PackingEntry Entry = list.get(i);
				if(Entry.getFMaterialId_FNumber().equals(key)) {
					materialName = Entry.getFMaterialId_FName();
				}
			}
			// 超过22行 的就分成一页打印
			for (int j = 0; j <= values.length - 1; j++) {
				// A new label entry starts every 22 SNs, so 50 SNs give pages starting at j=0, 22
				// and 44 with 22, 22 and 6 SNs. FSNS joins a page's SNs with commas and no leading
				// comma, and FQty holds that page's count.
				if ((j % row) == 0) {
					modelEntry = new PackingEntry();
					modelEntry.setFMaterialId_FNumber(key);
					modelEntry.setFMaterialId_FName(materialName);
					lset.add(modelEntry);
				}
				BillEntrySN billEntrySN = new BillEntrySN();
				billEntrySN.setFSN(new StringBuffer(values[j]));
				modelEntry.getListSN().add(billEntrySN);
				modelEntry.getFSNS().append((j % row) == 0 ? "" : ",").append(values[j]);// 标签上的序列号
				modelEntry.setFQty(modelEntry.getListSN().size() + 0.0);// 方便每页合计
			}
		}
		// If no row has any SN the map stays empty, and so no labels are built.
		if (lset.size() == 0) {
			showShortToast("没有序列号可以打印!");
			return;
		}
		for (int i = 0; i <= lset.size() - 1; i++) {
			AppUtils.printLabel(lset.get(i));// 外接蓝牙打印机
			Ispnl = true;
		}
		// 如果不支持打印
		if (!Ispnl) {
			showShortToast("打印失败:该设备不支持打印！");
		}		
	}

	/**================================================
	 * 扫码进行匹配
	 * @param barCodeSetting
	 * 条码重复 进行 忽略逻辑处理 提供 黄色警告声音 提示条码重复
	 *==============================================*/
	private void CompareBarCode(BarCodeSetting barCodeSetting) {
		String newBarCode = "";
		String historyBarCode = "";
		//step1 单据头 校验条码 重复 扫描标志 与 匹配 逻辑
		if (BillViewHelper.setTextAndMatchMaterial(etEditTextInfo, historyBarCode, barCodeSetting, newBarCode)) {
			AppUtils.playSound(this, R.raw.didi);// 条码重复黄色提醒
			return;
		}
		//step2
		SnCheckingBillEntryMerger merger = new SnCheckingBillEntryMerger<>();
		List listBarSet = new ArrayList<>();
		listBarSet.add(merger.createEntryFromBarCode(barCodeSetting));
		// With an empty list, a seed row with quantity 0 is first built from the barcode so that
		// the merger has a row to match.
		if (list.size() == 0) {
			PackingEntry model = new PackingEntry();// 创建对象
			model.setFGuidID(UUID.randomUUID().toString());
			model.setFAllMustQty(0.0);// 总需求数量
			model.setFMustQty(0.0);// 需求数量(辅助单位)
			model.setFQty(0.0);// 实收数量
			model.setFMaterialId(barCodeSetting.getFMaterialId());// 主材 ID
			model.setFMaterialId_FNumber(barCodeSetting.getFMaterialId_FNumber());// 主材编码
			model.setFMaterialId_FName(barCodeSetting.getFMaterialId_FName());// 名称
			model.setFMaterialId_FSpecification("");// 规格
			model.setFAuxPropId(barCodeSetting.getFAuxPropId());// 辅助属性ID
			model.setFAuxPropId_FNumber(barCodeSetting.getFAuxPropId_FNumber());// 编码
			model.setFAuxPropId_FName(barCodeSetting.getFAuxPropId_FName());// 名称
			model.setFLot_Text(barCodeSetting.getFLot_Text());// 批次
			model.setFProduceDate(barCodeSetting.getFProduceDate());// 生产日期
			model.setFExpiryDate(barCodeSetting.getFExpiryDate());// 有效期至
			model.setFMtoNo(barCodeSetting.getFMtoNo());// 计划跟踪号
			model.setFStockId(barCodeSetting.getFStockId());// FStockId仓库ID
			model.setFStockId_FNumber(barCodeSetting.getFStockId_FNumber());// FNumber仓库编码
			model.setFStockId_FName(barCodeSetting.getFStockId_FName());// FName仓库名称
			model.setFStockLocId(barCodeSetting.getFStockLocId());// FStockLocId仓位ID
			model.setFStockLocId_FNumber(barCodeSetting.getFStockLocId_FNumber());// FNumber仓位编码
			model.setFStockLocId_FName(barCodeSetting.getFStockLocId_FName());// FName仓位名称
			if (barCodeSetting.getFSN() != null && !barCodeSetting.getFSN().equals("")) {
				model.setFSN(barCodeSetting.getFSN());
				ArrayList<BillEntrySN> barListSN = new ArrayList<BillEntrySN>();
				BillEntrySN billEntrySN = new BillEntrySN();
				billEntrySN.setFSN(new StringBuffer(barCodeSetting.getFSN()));
				barListSN.add(billEntrySN);
				model.setListSN(barListSN);
			}
			// 是否启用批次和生产日期 根据 箱上的批次和生产日期进行标识
			model.setFIsBatchManage(model.getFLot_Text().equals("") ? false : true);
			model.setFIsKFPeriod(model.getFProduceDate().equals("") ? false : true);
			list.add(model);
		}
		//step 2 合并后的list 进行新扫入的SN 和 原有list 物料匹配后 进行追加和业务校验
		if (merger.mergeBillEntries(this, list, listBarSet, false, true)) {
			adapter.refresh(list);
			SumQty();
			return;
		}
		AppUtils.playSound(this, R.raw.didi); //警告声音	
	}
}
