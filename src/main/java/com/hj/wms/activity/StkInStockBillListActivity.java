/*
 * Shows the entries of a purchase order, passed in the launch intent, as a stock-in bill. The user
 * fills actual quantities, stock and serial numbers by scanning, then submits the bill. initData
 * fetches the entries on a worker thread and setList displays them. Later edits change the shared
 * list field in place and are followed by adapter.refresh, and by SumQty where rows or quantities
 * change. Scanned text goes through the EditText watcher, which picks a stock change, a
 * packing-list merge or a single-barcode merge by prefix. Confirm dialogs report to
 * onDialogButtonClick by button id, while the options menu and the row editor report to
 * onActivityResult by request code.
 */
package com.hj.wms.activity;

import com.hj.wms.model.BillEntryModel;

import cn.bertsir.zbar.QrManager;
import zuo.biao.library.base.BaseListActivity;
import zuo.biao.library.base.BaseView;
import zuo.biao.library.ui.AlertDialog;
import app.config.AppConfig;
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

import app.bill.helper.BillViewHelper;
import app.json.AppUtils;
import app.adapter.PurchaseOrderEntryItemAdapter;
import app.barcode.BarCodeHelper;
import app.barcode.SnCheckingBillEntryMerger;
import app.barcode.LabelPrinter;
import app.task.PackingListTasks;
import app.task.StockInLauncher;


import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.BarCodeSetting;
import com.hj.wms.model.CommonBillEditOptions;
import com.hj.wms.model.CommonBillEditType;
import com.hj.wms.model.PackingEntry;
import com.hj.wms.model.PurchaseOrder;
import com.hj.wms.model.PurchaseOrderEntry;
import com.hj.wms.model.WebServiceOptResult;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.callback.AdapterProvider;
import app.callback.DragListener;
import app.callback.HttpResponseListener;

public class StkInStockBillListActivity extends BaseListActivity<PurchaseOrderEntry, ListView, PurchaseOrderEntryItemAdapter>
		implements DragListener, AlertDialog.OnDialogButtonClickListener {
	/**
	 * Order header read from the "model" extra in initData; its FID keys the entry query, and
	 * SubmitBill serializes it as the bill header.
	 */
	public PurchaseOrder model = null;
	public EditText etEditTextInfo;
	public TextView tvSumFMustQty, tvSumFQty;
	/**
	 * Labels for the bottom options menu; onActivityResult acts on the chosen index 0 to 4. The
	 * array is static and SetScanModeState rewrites element 4, so the label is shared by every
	 * instance.
	 */
	public static final String[] Fun_Items = new String[] { "设置默认仓库", "清空并扫描录入", "填充数量", "打印", "扫描不累加数量√" };
	public View ivEditTextInfoClear;
	public String inputedString;
	/**
	 * Holds the last scanned stock barcode between the scan and the confirm dialog with id 20,
	 * whose handler copies it onto every row.
	 */
	public BarCodeSetting modelStockSetting;
	public int range = 0;
	/**
	 * Row targeted by the edit, print, delete and copy actions; delete and copy later find it in
	 * list by FGuidID.
	 */
	public PurchaseOrderEntry EditmodelEntry = null;
	/**
	 * Packing-list numbers already merged into this bill, used by LoadZXD to reject a second scan
	 * of the same list.
	 */
	public List<String> listZXD = new ArrayList<String>();
	/**
	 * Static, so the choice survives new instances of this screen in the same process; when true,
	 * CompareBarCode marks each scanned entry with scan mode -1 before merging.
	 */
	public static boolean IsScanNoAddQty = true;// 扫描不累加数量

	public static Intent createIntent(Context context, PurchaseOrder order) {
		return BillViewHelper.newIntentWithSerializable(context,
				StkInStockBillListActivity.class, "model", order);
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	/**
	 * Only shows the progress dialog; the rows are fetched in initData, whose response dismisses
	 * it.
	 */
	@Override
	public void getListAsync(int range) {
		showProgressDialog(R.string.loading);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_bill_list, this);
		initView();
		initData();
		initEvent();
		onRefresh();
	}

	@Override
	public void initView() {
		super.initView();
		tvSumFMustQty = (TextView) findViewById(R.id.tvSumFMustQty);
		tvSumFQty = (TextView) findViewById(R.id.tvSumFQty);
		etEditTextInfo = (EditText) findViewById(R.id.etEditTextInfo);
		ivEditTextInfoClear = (View) findViewById(R.id.ivEditTextInfoClear);
	}

	@Override
	public void initEvent() {

		findViewById(R.id.btn_qrcode).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// In external-keyboard mode the scan result gets a trailing NEWLINE,
						// because afterTextChanged waits for one before it acts.
						QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {

							@Override
							public void onScanSuccess(ScanResult result) {
								etEditTextInfo.setText(result.getContent() + (BillViewHelper.booleanFromString("IsExternalKeyboard", false) ? BarCodeHelper.NEWLINE : ""));
							}
						});

					}
				});
		findViewById(R.id.btn_Option).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Refreshes the check mark on menu item 4 so the menu reflects the current
				// IsScanNoAddQty before it is shown.
				SetScanModeState();
				BillViewHelper.showBottomMenu(context, Fun_Items,
						"INTENT_TITLE", "功能选项", StkInStockBillListActivity.this,
						10, false);
			}
		});
		findViewById(R.id.btn_submit).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						AlertDialog dialog = new AlertDialog(context, "提示",
								"你确认要保存表单吗？", true, R.id.btn_submit,
								StkInStockBillListActivity.this);
						dialog.show();
					}
				});
		etEditTextInfo.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				inputedString = StringUtils.getString(s);
				// The clear button is visible only while the input holds text.
				if (!StringUtils.isNotEmpty(inputedString, true)) {
					ivEditTextInfoClear.setVisibility(View.GONE);
				} else {
					ivEditTextInfoClear.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String BarCode = s.toString();
				if (BarCode.equals(""))
					return;
				// With an external keyboard, text arrives a character at a time, so nothing is
				// parsed until a NEWLINE ends it; only the first line is used.
				if (BillViewHelper.booleanFromString(
						"IsExternalKeyboard", false)) {
					if (BarCode.endsWith(BarCodeHelper.NEWLINE)) {
						BarCode = BarCodeHelper.firstLine(BarCode);
					} else {
						return;
					}
				}
				// Prefix order decides the handling: stock barcode, then a case-insensitive "ZXD"
				// packing-list number, then a "(" material barcode; anything else gets an error
				// toast.
				if (BillViewHelper.startsWithStockPrefix(
						WmsApplication.instance, BarCode)) {
					// 仓库条码，直接设置整单仓库
					modelStockSetting = BarCodeHelper.parseBarCode(BarCode);
					String content = modelStockSetting.getFStockId_FName();
					// A location id above 0 adds the location name to the confirm text; otherwise
					// the confirmation names the stock only.
					if (modelStockSetting.getFStockLocId() > 0) {
						StringBuilder sb = BillViewHelper.newBuilderConcat(
								content, " 仓位更改为 ");
						content = BillViewHelper.appendStockLocName(
								modelStockSetting, sb);
					}
					AlertDialog dialog = new AlertDialog(context, "提示",
							BillViewHelper.concatStrings3("你确认要把全部的仓库更改为",
									content, "？"), true, 20,
							StkInStockBillListActivity.this);
					dialog.show();
				} else if (BarCode.toUpperCase().startsWith("ZXD")) {
					LoadZXD(BarCode);
				} else if (BarCode.startsWith("(")) {
					BarCodeSetting setting = BarCodeHelper.parseBarCode(BarCode);
					CompareBarCode(setting);
				} else {
					showShortToast("无法识别的条码");
					// In external-keyboard mode the field is cleared so the next scan does not
					// append to the rejected text.
					if (BillViewHelper.booleanFromString("IsExternalKeyboard", false))
						etEditTextInfo.setText("");
				}
			}
		});
		ivEditTextInfoClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				etEditTextInfo.setText("");
			}
		});
	}

	@Override
	public void initData() {
		super.initData();
		intent = getIntent();
		model = (PurchaseOrder) intent.getSerializableExtra("model");
		tvBaseTitle.setText("采购入库单");

		runThread("initData", new Runnable() {

			@Override
			public void run() {
				// The query runs with request code 0; the parsed rows go to onLoadSucceed on the
				// UI thread, since the callback may not run there.
				StockInLauncher.startStockInQuery(model.getFID() + "",
						0, new HttpResponseListener() {

							@Override
							public void onHttpResponse(int requestCode,
									String resultJson, Exception e) {
								if (resultJson == null || resultJson.equals("")) {
									showShortToast(R.string.net_error);
								}
								final List<PurchaseOrderEntry> list = AppUtils
										.parseJsonArray(resultJson,
												PurchaseOrderEntry.class);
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
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		return true;
	}

	@Override
	public void setList(List<PurchaseOrderEntry> list) {
		// Each row view reports button clicks here. Edit opens the row editor with request code 2,
		// and print sends one label. Delete and copy open a confirmation handled in
		// onDialogButtonClick.
		setList(new AdapterProvider<PurchaseOrderEntryItemAdapter>() {
			@Override
			public PurchaseOrderEntryItemAdapter createAdapter() {
				PurchaseOrderEntryItemAdapter adapter = new PurchaseOrderEntryItemAdapter(context);
				adapter.onViewClickListener = new BaseView.OnViewClickListener() {
					public void onViewClick(BaseView listItem, View view) {
						EditmodelEntry = (PurchaseOrderEntry) listItem.data;
						AlertDialog dialog;
						switch (view.getId()) {
						case R.id.btn_edit:
							CommonBillEditOptions options = BillViewHelper
									.newEditOptions("应收数量", "实收数量")
									.commonBillEditType(
											CommonBillEditType.InStock).build();
							Intent intent = CommonBillEditActivity
									.createIntent(context, EditmodelEntry,
											options);
							toActivity(intent, 2);
							return;
						case R.id.btn_print:
							if (!LabelPrinter
									.printBillLabel(EditmodelEntry)) {
								showShortToast("打印失败:该设备不支持打印！");
							}
							return;
						case R.id.btn_delete:
							dialog = new AlertDialog(context, "提示",
									"你确认要删除当前行吗？", true, R.id.btn_delete,
									StkInStockBillListActivity.this);
							break;
						case R.id.btn_copy:
							dialog = new AlertDialog(context, "提示",
									"你确认要复制当前行吗？", true, R.id.btn_copy,
									StkInStockBillListActivity.this);
							break;
						// Only the delete and copy cases assign dialog, so dialog.show below runs
						// only for them.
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
		// Totals are recomputed each time a new list is shown.
		SumQty();
	}

	private void CompareBarCode(BarCodeSetting setting) {
		// When this helper returns true, only the alert sound plays and nothing is merged.
		if (BillViewHelper.setTextAndMatchMaterial(etEditTextInfo, "", setting,
				"")) {
			AppUtils.playSound(StkInStockBillListActivity.this, R.raw.didi);
			return;
		}
		// The scanned barcode becomes a single new entry, which the merger then tries to fold into
		// the existing rows.
		SnCheckingBillEntryMerger merger = new SnCheckingBillEntryMerger();
		List<BillEntryModel> entries = new ArrayList<>();
		BillEntryModel orderEntry = merger.createEntryFromBarCode(setting);
		entries.add(orderEntry);
		if (IsScanNoAddQty) {
			for (int ii = 0; ii <= entries.size() - 1; ii++) {
				entries.get(ii).setFScanMode(-1);
			}
		}
		// A refused merge changes no rows and plays the alert sound instead.
		if (merger.mergeBillEntries(this, list, entries, true, false)) {
			adapter.refresh(list);
			SumQty();
		} else {
			AppUtils.playSound(StkInStockBillListActivity.this, R.raw.didi);
		}

	}

	/**
	 * Fetches the packing list by bill number on a worker thread, then merges its entries into
	 * list on the UI thread.
	 */
	public void LoadZXD(final String FBillNo) {
		showProgressDialog("正在加载装箱单信息...");
		runThread("initData", new Runnable() {
			@Override
			public void run() {
				PackingListTasks.loadPackingEntriesByBillNo(FBillNo, 0,
						new HttpResponseListener() {
							@Override
							public void onHttpResponse(final int requestCode,
									final String resultJson, Exception e) {
								dismissProgressDialog();
								if (resultJson == null
										|| resultJson.equals("")) {
									showShortToast(R.string.net_error);
									runUiThread(new Runnable() {
										@Override
										public void run() {
											etEditTextInfo.setText("");
										}
									});
									return;
								} else {
									final List<PackingEntry> listScanEntry = AppUtils
											.parseJsonArray(resultJson,
													PackingEntry.class);
									runUiThread(new Runnable() {

										@Override
										public void run() {
											boolean ShowWarn = false;
											etEditTextInfo.setText("");
											// A packing list whose number is already in listZXD is
											// rejected even if the server returns entries.
											for (int ii = 0; ii <= listZXD
													.size() - 1; ii++) {
												if (listZXD.get(ii)
														.equals(FBillNo)) {
													ShowWarn = true;
													break;
												}
											}
											// A repeat scan or an empty result shows an error
											// dialog with id 165; onDialogButtonClick has no
											// branch for that id, so the dialog only informs.
											if (ShowWarn || listScanEntry == null
													|| listScanEntry.size() == 0) {
												AlertDialog dialog;
												if (ShowWarn) {
													dialog = new AlertDialog(
															getActivity(),
															"错误提示",
															BillViewHelper.appendTwoStrings(
																	BillViewHelper.newBuilderFrom("装箱单"),
																	FBillNo,
																	"重复扫描！"),
															false, 165,
															StkInStockBillListActivity.this);
												} else {
													dialog = new AlertDialog(
															getActivity(),
															"错误提示",
															BillViewHelper
																	.newBuilderFrom(
																			"没有找到装箱单")
																	.append(FBillNo)
																	.toString(),
															false, 165,
															StkInStockBillListActivity.this);
												}
												dialog.show();
												return;
											}

											SnCheckingBillEntryMerger merger = new SnCheckingBillEntryMerger();
											if (merger.mergeEntries(
													StkInStockBillListActivity.this, list,
													listScanEntry)) {
												// The number is recorded only after a successful
												// merge, so a list whose merge failed can be scanned
												// again.
												listZXD.add(FBillNo);
												adapter.refresh(list);
												SumQty();
											}
										}
									});
								}
							}
						});
			}
		});
	}

	/**
	 * Called before the menu opens so that item 4 shows a check mark exactly when IsScanNoAddQty
	 * is true.
	 */
	public void SetScanModeState() {
		if (IsScanNoAddQty) {
			Fun_Items[4] = "扫描不累加数量√";
		} else {
			Fun_Items[4] = "扫描不累加数量";
		}
	}

	public void PrintBill() {
		boolean Ok = true;
		// Any failed row shows the failure toast. An empty list never shows it.
		for (int ii = 0; ii <= list.size() - 1; ii++) {
			// printBillLabel is evaluated before Ok, so one failure does not stop later rows from
			// printing.
			Ok = LabelPrinter.printBillLabel(list.get(ii)) && Ok;
		}
		if (Ok == false) {
			showShortToast("打印失败:该设备不支持打印！");
		}
	}

	/**
	 * Checks every row before anything is sent; the first failing row shows a toast and stops the
	 * whole submission.
	 */
	public void SubmitBill() {
		List<PurchaseOrderEntry> listSaveEntry = new ArrayList<PurchaseOrderEntry>();
		for (int ii = 0; ii <= list.size() - 1; ii++) {
			// A row with quantity above 0 needs a stock number; rows at 0 skip this check and both
			// serial-number checks.
			if (list.get(ii).getFQty() > 0
					&& list.get(ii).getFStockId_FNumber().equals("")) {
				StringBuilder sb = BillViewHelper.newBuilderFrom("物料(");
				BillViewHelper.showMaterialNameToast(list.get(ii), sb, ")的仓库不能为空", this);
				return;
			}
			if ((list.get(ii).getFQty() > 0)
					&& list.get(ii).getFIsSNManage()) {
				if (list.get(ii).getListSN() == null
						|| list.get(ii).getListSN().size() == 0) {
					showShortToast("未录入序列号");
					return;
				}
				// BigDecimal.compareTo ignores scale, so a quantity of 3.0 with 3 serial numbers
				// passes, while 2.5 with 2 serial numbers fails.
				if (new BigDecimal(list.get(ii).getFQty())
						.compareTo(new BigDecimal(list.get(ii).getListSN()
								.size())) != 0) {
					showShortToast("序列号的数量与实际数量不一致");
					return;
				}
			}
			list.get(ii).getFQty().doubleValue();
			list.get(ii).getFMustQty().doubleValue();
			// Every row is sent, including rows with quantity 0.
			listSaveEntry.add(list.get(ii));
		}

		showProgressDialog(R.string.sumbiting);
		// Both JSON strings are built on the UI thread before the worker starts, so the request
		// carries the rows as they were when the user confirmed.
		final String modelJson = AppUtils.toJsonString(model);
		final String entryJson = AppUtils.toJsonString(listSaveEntry);
		runThread("initData", new Runnable() {

			@Override
			public void run() {
				StockInLauncher.startStockInSubmit(modelJson, entryJson, true,
						0, new HttpResponseListener() {

							@Override
							public void onHttpResponse(int requestCode,
									String resultJson, Exception e) {
								dismissProgressDialog();
								if (resultJson == null
										|| resultJson.equals("")) {
									showShortToast(R.string.net_error);
									return;
								}
								final WebServiceOptResult optResult = AppUtils
										.parseJsonObject(resultJson,
												WebServiceOptResult.class);
								runUiThread(new Runnable() {

									@Override
									public void run() {
										AlertDialog dialog;
										// On success the dialog id is 4, so confirming it returns
										// RESULT_OK to the caller and closes; on failure id 165
										// only shows the message.
										if (optResult.getSuccess()) {
											dialog = new AlertDialog(
													getActivity(), "提示",
													optResult.getResult(),
													false, 4,
													StkInStockBillListActivity.this);
										} else {
											dialog = new AlertDialog(
													getActivity(), "错误提示",
													optResult.getResult(),
													false, 165,
													StkInStockBillListActivity.this);
										}
										dialog.show();

									}
								});
							}
						});
			}
		});
	}

	@Override
	public void onDialogButtonClick(int buttonId, boolean isSubmit) {
		// Any cancelled confirmation clears the input, so a declined stock barcode is not left in
		// the field.
		if (!isSubmit) {
			etEditTextInfo.setText("");
			return;
		}
		// Id 4 comes from the exit confirm and the successful-submit dialog; the result carries
		// ControlId "EditBill".
		if (4 == buttonId) {
			// 返回结果并关闭页面
			Intent intent = BillViewHelper.emptyIntentFrom(this);
			Bundle bundle = new Bundle();
			bundle.putString("ControlId", "EditBill");
			intent.putExtras(bundle);
			getActivity().setResult(RESULT_OK, intent);
			onBackPressed();
		} else if (R.id.btn_Option == buttonId) {
			// A missing or zero default stock id stops the change before any row is touched.
			if (AppConfig.getLong("UserStockFId") == null
					|| AppConfig.getLong("UserStockFId").longValue() == 0L) {
				showShortToast(R.string.not_default_stock_error);
				return;
			}

			for (int ii = 0; ii <= list.size() - 1; ii++) {
				BillViewHelper.setStockIdFromText("UserStockFId",
						list.get(ii));
				list.get(ii).setFStockId_FNumber(
						AppConfig.getString("UserStockFNumber"));
				// If this helper returns false, the row's location is cleared and its location
				// flag is set false; otherwise the default location is copied onto the row.
				if (!BillViewHelper.setStockIdNameAndMatch(
						"UserStockFName", list.get(ii),
						"FIsOpenLocation", "1")) {
					list.get(ii).setFStockLocId(0L);
					list.get(ii).setFStockLocId_FNumber("");
					list.get(ii).setFStockLocId_FName("");
					list.get(ii).setFIsOpenLocation(false);
					continue;
				}
				BillViewHelper.setStockLocIdFromText(
						"UserStockLocFId", list.get(ii));
				list.get(ii).setFStockLocId_FNumber(
						AppConfig.getString("UserStockLocFNumber"));
				list.get(ii).setFStockLocId_FName(
						AppConfig.getString("UserStockLocFName"));
				list.get(ii).setFIsOpenLocation(true);
			}
			adapter.refresh(list);
		} else if (20 == buttonId) {
			for (int ii = 0; ii <= list.size() - 1; ii++) {
				list.get(ii).setFStockId(modelStockSetting.getFStockId());
				list.get(ii).setFStockId_FNumber(
						modelStockSetting.getFStockId_FNumber());
				list.get(ii).setFStockId_FName(
						modelStockSetting.getFStockId_FName());
				if (modelStockSetting.getFStockLocId() > 0) {
					list.get(ii).setFStockLocId(
							modelStockSetting.getFStockLocId());
					list.get(ii).setFStockLocId_FNumber(
							modelStockSetting.getFStockLocId_FNumber());
					list.get(ii).setFStockLocId_FName(
							modelStockSetting.getFStockLocId_FName());
					list.get(ii).setFIsOpenLocation(true);
				} else {
					list.get(ii).setFStockLocId(0L);
					list.get(ii).setFStockLocId_FNumber("");
					list.get(ii).setFStockLocId_FName("");
					list.get(ii).setFIsOpenLocation(false);
				}

			}
			adapter.refresh(list);
			etEditTextInfo.setText("");
		} else if (R.id.btn_submit == buttonId) {
			SubmitBill();
		} else if (R.id.btn_delete == buttonId || R.id.btn_copy == buttonId) {
			// Finds the row by the FGuidID of EditmodelEntry and stops at the first match; a copy
			// is inserted directly after the original.
			for (int ii = 0; ii <= list.size() - 1; ii++) {
				if (list.get(ii).getFGuidID().equals(EditmodelEntry.getFGuidID())) {
					if (R.id.btn_delete == buttonId) {
						list.remove(ii);
					} else {
						list.add(ii + 1, AppUtils.copyEntryAsNewRow(EditmodelEntry));
					}
					break;
				}
			}
			adapter.refresh(list);
			SumQty();
		}
	}

	@Override
	public void onReturnClick(View v) {
		// Leaving goes through the dialog with id 4, the same id used after a successful submit.
		AlertDialog d = new AlertDialog(context, "提示", "你确认不提交直接退出？",
				true, 4, this);
		d.show();
	}

	@Override
	public void onItemClick(AdapterView<?> av, View v, int position, long id) {
		// Guards against negative positions before indexing the adapter's list; the editor's
		// result returns with request code 2.
		if (position >= 0) {
			EditmodelEntry = adapter.list.get(position);
			CommonBillEditOptions options = BillViewHelper.newEditOptions("应收数量", "实收数量")
					.commonBillEditType(CommonBillEditType.InStock).build();
			Intent intent = CommonBillEditActivity
					.createIntent(context, EditmodelEntry, options);
			toActivity(intent, 2);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK)
			return;
		PurchaseOrderEntry mEntry;
		// Request code 10 is the options menu; the chosen index must fall within Fun_Items.
		if (requestCode == 10) {
			if (data == null)
				return;
			int index = data.getIntExtra("RESULT_ITEM_ID", -1);
			if (index < 0 || index >= Fun_Items.length)
				return;
			if (index == 0) {
				String content = BillViewHelper.concatStrings4(
						AppConfig.getString("UserStockFNumber"), "(",
						AppConfig.getString("UserStockFName"), ")");
				// When the stored location flag is "1", the default location is added to the
				// confirm text.
				if (AppConfig.getString("FIsOpenLocation").equals("1")) {
					StringBuilder sb = BillViewHelper.newBuilderConcat(content, "仓位为");
					content = BillViewHelper.appendLookupValues(
							"UserStockLocFNumber", sb, "(",
							"UserStockLocFName", ")");
				}
				AlertDialog dialog = new AlertDialog(context, "提示",
						BillViewHelper.concatStrings3("你确认要把全部的仓库更改为",
								content, "？"), true, R.id.btn_Option, this);
				dialog.show();
			} else if (index == 1) {
				// Option 1 sets every quantity to 0 and forgets the merged packing lists so they
				// can be scanned again.
				for (int ii = 0; ii <= list.size() - 1; ii++) {
					list.get(ii).setFQty(0.00);
					listZXD.clear();
				}
				adapter.refresh(list);
				SumQty();
			} else if (index == 2) {
				// 逐行填充数量，返回下一行的索引
				for (int ii = 0; ii <= list.size() - 1;) {
					ii = BillViewHelper.copyQtySum(list.get(ii), list.get(ii), ii,
							1);
				}
				adapter.refresh(list);
				SumQty();
			} else if (index == 3) {
				PrintBill();

			} else if (index == 4) {
				// Option 4 flips the scan mode; the menu label follows at its next opening through
				// SetScanModeState.
				IsScanNoAddQty = !IsScanNoAddQty;
			}
			return;
		}
		// Other request codes carry a ControlId: "SearchWord" puts the result into the input,
		// which triggers the barcode watcher, and "EditmodelEntry" replaces the edited row.
		Bundle bundle = data.getExtras();
		String ContrlId = bundle.getString("ControlId");
		if (ContrlId.equals("SearchWord")) {
			String result = bundle.getString("result");
			etEditTextInfo.setText(result);
			return;
		}
		if (!ContrlId.equals("EditmodelEntry"))
			return;
		mEntry = (PurchaseOrderEntry) bundle.getSerializable("modelEntry");
		for (int ii = 0; ii <= list.size() - 1; ii++) {
			// The edited entry replaces the row with the same FGuidID; if none matches, the list
			// is left unchanged.
			if (list.get(ii).getFGuidID().equals(mEntry.getFGuidID())) {
				list.set(ii, mEntry);
				break;
			}
		}
		adapter.refresh(list);
		SumQty();
	}

	/**
	 * Sums actual and expected quantities over all rows in BigDecimal and writes both totals to
	 * the footer labels.
	 */
	public void SumQty() {
		// Returns without touching the labels when no list has been loaded yet.
		if (list == null)
			return;
		BigDecimal sdQty = new BigDecimal(0);
		BigDecimal sdMustQty = new BigDecimal(0);
		for (int ii = 0; ii <= list.size() - 1; ii++) {
			sdQty = sdQty.add(new BigDecimal(BillViewHelper
					.qtyString(list.get(ii))));
			sdMustQty = sdMustQty.add(new BigDecimal(BillViewHelper
					.allMustQtyString(list.get(ii))));
		}
		BillViewHelper.setConcatText("应收数量:", sdMustQty, tvSumFMustQty);
		BillViewHelper.setConcatText("实收数量:", sdQty, tvSumFQty);
	}

	@Override
	public void onDragBottom(boolean bottom) {
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Only the back key is taken over; it shows the same exit confirmation as the return
		// button, and returning true consumes the event.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyUp(keyCode, event);
		}
		AlertDialog d = new AlertDialog(context, "提示", "你确认不提交直接退出？",
				true, 4, this);
		d.show();
		return true;
	}
}
