/*
 * Drives the screen for editing a multi-level packing bill, where each list row stands for one
 * scanned inner box (a bill number starting with ZXD or CZD) and carries the box's total quantity.
 * An existing bill's rows are fetched by FID through AssemblyBoxLauncher; scans in the input field
 * add boxes after a server check, and scans in the out field remove them. The field listZXD
 * mirrors the box numbers in the list so repeat scans can be refused, and SumQty recomputes the
 * footer total after each change. Confirmation dialogs all report back through
 * onDialogButtonClick, keyed by request code. Bottom-menu choices and row edits come back through
 * onActivityResult.
 */
package com.hj.wms.activity;
import app.task.PackingListTasks;

import cn.bertsir.zbar.QrManager;
import zuo.biao.library.base.BaseListActivity;
import zuo.biao.library.base.BaseView;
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
import app.adapter.AssemblyBoxEntryItemAdapter;
import app.task.AssemblyBoxLauncher;
import app.barcode.BarCodeHelper;
import app.barcode.LabelPrinter;

import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.model.AssemblyBox;
import com.hj.wms.model.AssemblyBoxEntry;
import com.hj.wms.model.BarCodeSetting;
import com.hj.wms.model.BillEntrySN;
import com.hj.wms.model.CommonBillEditOptions;
import com.hj.wms.model.CommonBillEditType;
import com.hj.wms.model.PackingEntry;
import com.hj.wms.model.PrintModel;
import com.hj.wms.model.PrintType;
import com.hj.wms.model.WebServiceOptResult;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.callback.AdapterProvider;
import app.callback.DragListener;
import app.callback.HttpResponseListener;

//多层装箱单
public class AssemblyBoxBillListActivity extends BaseListActivity<AssemblyBoxEntry, ListView, AssemblyBoxEntryItemAdapter>  implements AlertDialog.OnDialogButtonClickListener, DragListener {
	/**
	 * Bill header: taken from the launching intent when editing, otherwise a new instance whose
	 * FID of 0 marks it as unsaved for the print and delete guards.
	 */
	public AssemblyBox model = null;
	public EditText etEditTextInfo, etOutEditTextInfo;
	public View ivEditTextInfoClear, ivOutEditTextInfoClear;
	public String inputedString;
	public int range = 0;
	/**
	 * Row whose button was last tapped in the adapter; the delete and copy dialog callbacks read
	 * it later, so it must be set before those dialogs are shown.
	 */
	public AssemblyBoxEntry EditmodelEntry = null;
	/**
	 * Box numbers already added as rows, checked by LoadZXD to refuse duplicates; each path that
	 * removes a row or clears the list also removes the matching box number here.
	 */
	public List<String> listZXD = new ArrayList<String>();
	public BarCodeSetting modelStockSetting;

	public TextView tvSumDesc;
	/**
	 * Opens the screen for a new bill; with no "model" extra, initData builds an empty
	 * AssemblyBox.
	 */
	public static Intent createIntent(Context context) {
		return new Intent(context, AssemblyBoxBillListActivity.class);
	}

	/**
	 * Opens the screen for an existing bill; the serialized header under "model" is what switches
	 * initData into edit mode.
	 */
	public static Intent createIntent(Context context, AssemblyBox model) {
		return BillViewHelper.newIntentWithSerializable(context, AssemblyBoxBillListActivity.class, "model", model);
	}

	/**
	 * Bottom-menu labels, used by index in onActivityResult: 0 prints the box label, 1 clears the
	 * rows, 2 deletes the bill.
	 */
	public static final String[] Fun_Items = new String[] { "打印箱号","清空明细", "删除单据"};

	/**
	 * Views must be bound by initView before initData sets the title and initEvent attaches
	 * listeners.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_assemblybox_bill_list, this);
		initView();
		initData();
		initEvent();
		onRefresh();
	}

	public void initData() {
		super.initData();
		intent = getIntent();

		// A serialized header in the intent means edit mode: the title shows the bill number and
		// the rows are fetched from the server by the bill's FID.
		if (intent.getSerializableExtra("model") != null)// 编辑
		{
			model = (AssemblyBox) intent.getSerializableExtra("model");
			tvBaseTitle.setText(BillViewHelper.newBuilderFrom("编辑").append(model.getFBillNo()).toString());
			runThread("initData", new Runnable() {
				public void run() {
					AssemblyBoxLauncher.startBoxEntryLoad(model.getFID() + "", 0, new HttpResponseListener() {
						@Override
						public void onHttpResponse(int tag, String result, Exception e) {
							if (result == null || result.equals("")) {
								showShortToast(R.string.net_error);
							}
							// The JSON array of rows is parsed on the network callback thread and
							// handed to the UI thread for display.
							final List<AssemblyBoxEntry> list = AppUtils.parseJsonArray(result, AssemblyBoxEntry.class);
							runUiThread(new Runnable() // 使用这个方法后不再需要使用handler
							{
								@Override
								public void run() {
									dismissProgressDialog();
									// Page 1 with the fetched rows goes through the base list's
									// load path, which calls setList below and so refreshes the
									// total.
									onLoadSucceed(1, list);
								}
							});
						}
					});
				}
			});
		} else {
			model = new AssemblyBox();
			tvBaseTitle.setText("新增多层装箱单");
			// A new bill fetches nothing, but still routes the current list through onLoadSucceed
			// so that it takes the same display and dismissal path as a loaded bill.
			runThread("initData", new Runnable() {
				public void run() {
					runUiThread(new Runnable() // 使用这个方法后不再需要使用handler
					{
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

	/**
	 * Re-fetches the rows for the current FID and replaces the shown list, matching the edit
	 * branch of initData.
	 */
	public void ReloadData() {
		tvBaseTitle.setText(BillViewHelper.newBuilderFrom("编辑").append(model.getFBillNo()).toString());
		runThread("initData", new Runnable() {
			public void run() {
				AssemblyBoxLauncher.startBoxEntryLoad("" + model.getFID(), 0, new HttpResponseListener() {
					@Override
					public void onHttpResponse(int tag, String result, Exception e) {
						final List<AssemblyBoxEntry> list = AppUtils.parseJsonArray(result, AssemblyBoxEntry.class);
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
	public void initView() {
		super.initView();
		tvSumDesc = (TextView) findViewById(R.id.tvSumDesc);
		etEditTextInfo = (EditText) findViewById(R.id.etEditTextInfo);
		ivEditTextInfoClear = (View) findViewById(R.id.ivEditTextInfoClear);
		etOutEditTextInfo=  (EditText) findViewById(R.id.etOutEditTextInfo);
		ivOutEditTextInfoClear = (View) findViewById(R.id.ivOutEditTextInfoClear);

	}

	/**
	 * Wires the two scan buttons, the menu and submit buttons, and the two text watchers:
	 * etEditTextInfo adds boxes and etOutEditTextInfo removes them.
	 */
	@Override
	public void initEvent() {
		lvBaseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

			}
		});
		findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
					@Override
					public void onScanSuccess(ScanResult result) {
						String sn = result.getContent();
						// In external-keyboard mode the scanned text gets a trailing newline,
						// because the watcher in that mode only acts once a newline arrives.
						etEditTextInfo.setText(sn + (BillViewHelper.booleanFromString("IsExternalKeyboard", false) ? BarCodeHelper.NEWLINE : ""));
					}
				});
			}
		});
		findViewById(R.id.btn_Outqrcode).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
					@Override
					public void onScanSuccess(ScanResult result) {
						String sn = result.getContent();
						etOutEditTextInfo.setText(sn + (BillViewHelper.booleanFromString("IsExternalKeyboard", false) ? BarCodeHelper.NEWLINE : ""));
					}
				});
			}
		});
		findViewById(R.id.btn_Option).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 10 is the one onActivityResult treats as a bottom-menu choice.
				BillViewHelper.showBottomMenu(context, Fun_Items, "INTENT_TITLE", "功能选项", context, 10, false);
			}
		});

		findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirming this dialog reaches onDialogButtonClick with the submit button id,
				// which calls SubmitBill.
				new AlertDialog(context, "提示", "你确认要提交表单吗？", true, R.id.btn_submit, AssemblyBoxBillListActivity.this).show();
			}
		});

		// Handles the add-box field; each accepted or rejected code is cleared afterwards so that
		// the next scan starts from empty text.
		etEditTextInfo.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// inputedString is shared with the out field's watcher, so it holds whichever
				// field changed last.
				inputedString = StringUtils.getString(s);
				ivEditTextInfoClear.setVisibility(StringUtils.isNotEmpty(inputedString, true) ? View.VISIBLE : View.GONE);
			}

			@Override
			public void afterTextChanged(Editable s) {
				String barCode = s.toString();
				// Clearing the field at the end of this method fires the watcher again with empty
				// text; this return stops that second pass.
				if(barCode.equals(""))
					return;

				//判断是否是外部扫描器方式
				if (BillViewHelper.booleanFromString("IsExternalKeyboard", false)) {
					// A keyboard-wedge scanner types character by character, so the code is
					// processed only after the terminating newline, using the text before it.
					if (barCode.endsWith(BarCodeHelper.NEWLINE))
						barCode = BarCodeHelper.firstLine(barCode);
					else
						return;
				}

				String barCodeUpper = barCode.toUpperCase();

				// The prefix check is case-insensitive, but LoadZXD receives the code as typed, so
				// duplicate checks there compare against the original case.
				if (barCodeUpper.startsWith("ZXD") || barCodeUpper.startsWith("CZD")) {
					LoadZXD(barCode);
				}
				else {
					showShortToast("不支持的条码类型");
				}
				etEditTextInfo.setText("");
			}
		});

		ivEditTextInfoClear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				etEditTextInfo.setText("");
			}
		});

		// Handles the remove-box field: a scanned box number takes its row out of the list and out
		// of listZXD.
		etOutEditTextInfo.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				inputedString = StringUtils.getString(s);
				ivOutEditTextInfoClear.setVisibility(StringUtils.isNotEmpty(inputedString, true) ? View.VISIBLE : View.GONE);
			}

			@Override
			public void afterTextChanged(Editable s) {
				String barCode = s.toString();
				if(barCode.equals(""))
					return;

				//判断是否是外部扫描器方式
				if (BillViewHelper.booleanFromString("IsExternalKeyboard", false)) {
					if (barCode.endsWith(BarCodeHelper.NEWLINE))
						barCode = BarCodeHelper.firstLine(barCode);
					else
						return;
				}

				String barCodeUpper = barCode.toUpperCase();

				if (barCodeUpper.startsWith("ZXD") || barCodeUpper.startsWith("CZD")) {
					boolean bool =  false;
					try {
							// Scans from the end and stops at the first match, ignoring case, so
							// only one row is removed even if the same box number appears more
							// than once; removing by index while going backwards leaves the
							// earlier indices valid.
							for (int i = list.size()-1;i>=0;i--){
								if(list.get(i).getFSrcBillNo().toUpperCase().equals(barCodeUpper)){
									bool = true;

									//如果包含就删除
									if (listZXD.contains(list.get(i).getFSrcBillNo())) {
										// listZXD is matched on the row's stored box number, not
										// the upper-cased scan, so it stays in step with the list.
										listZXD.remove(list.get(i).getFSrcBillNo());
									}

									//list里面也要删除对应的数据
									list.remove(i);
									break;
								}

							}
							// A miss gives both a toast and a sound, so the operator notices
							// without looking at the screen.
							if(!bool){
								showShortToast("未找到箱号："+barCodeUpper);
								AppUtils.playSound(AssemblyBoxBillListActivity.this,R.raw.didi);
							}else{//刷新
								showShortToast("已取出箱号："+barCodeUpper);
								adapter.refresh(list);
								SumQty();
							}
					}
					catch (Exception e) {
						e.printStackTrace();
						showShortToast(e.getMessage());
					}


				}
				else {
					showShortToast("不支持的条码类型");
				}
				etOutEditTextInfo.setText("");
			}
		});

		ivOutEditTextInfoClear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				etOutEditTextInfo.setText("");
			}
		});

	}
	@Override
	public Activity getActivity() {
		return this;
	}

	/**
	 * Supplies the adapter factory and the row-button handlers to the base list, then updates the
	 * total, so every full list replacement also refreshes the footer.
	 */
	@Override
	public void setList(List<AssemblyBoxEntry> list) {
		setList(new AdapterProvider<AssemblyBoxEntryItemAdapter>() {
			@Override
			public AssemblyBoxEntryItemAdapter createAdapter() {
				AssemblyBoxEntryItemAdapter bindAdapter = new AssemblyBoxEntryItemAdapter(context);
				bindAdapter.onViewClickListener = new BaseView.OnViewClickListener() {
					@Override
					public void onViewClick(BaseView item, View view) {
						Dialog dialog = null;
						// Each row button records its row first, so the dialog callbacks know
						// which row to act on.
						EditmodelEntry = (AssemblyBoxEntry) item.data;
						switch (view.getId()) {
							case R.id.btn_edit:
								// The edit screen's result returns through onActivityResult with
								// request code 2, where the row is replaced by matching FGuidID.
								CommonBillEditOptions options = BillViewHelper.newEditOptions("应发数量","实发数量").commonBillEditType(CommonBillEditType.OutStock).build();
								toActivity(CommonBillEditActivity.createIntent(context, EditmodelEntry, options), 2);
								break;
							case R.id.btn_delete:
								dialog = new AlertDialog(context, "提示", "你确认要删除当前行吗？", true, R.id.btn_delete, AssemblyBoxBillListActivity.this);
								dialog.show();
								break;
							case R.id.btn_copy:
								dialog = new AlertDialog(context, "提示", "你确认要复制当前行吗？", true, R.id.btn_copy, AssemblyBoxBillListActivity.this);
								dialog.show();
								break;
							case R.id.btn_print:
								// Prints a label for this single row through LabelPrinter; a false
								// return means the device could not print.
								boolean isprint = LabelPrinter.printBillLabel(EditmodelEntry);
								if (!isprint) {
									showShortToast("打印失败:该设备不支持打印！");
								}
								break;
						}

					}
				};
				return bindAdapter;
			}

			@Override
			public void refreshAdapter() {
				// Redraws from the activity's current list, which the handlers change in place.
				adapter.refresh(list);
			}

		});

		SumQty();
	}

	/**
	 * Both the on-screen return button and the hardware back key ask for confirmation with request
	 * code 4, which returns an "EditBill" result and closes the screen.
	 */
	@Override
	public void onReturnClick(View view) {
		new AlertDialog(context, "提示", "你确认不提交直接退出？", true, 4, this).show();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				new AlertDialog(context, "提示", "你确认不提交直接退出？", true, 4, this).show();
				return true;
			default:
				return super.onKeyUp(keyCode, event);
		}
	}

	@Override
	public void onDragBottom(boolean isBottom) {

	}

	/**
	 * Request code 10 carries a bottom-menu index; any other code carries an extras bundle whose
	 * ControlId says which field or row the result belongs to.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 10) {
				if (data == null) {
					return;
				}
				// The chosen index is checked against Fun_Items, so a missing extra (-1) or an
				// out-of-range value is ignored.
				int item = data.getIntExtra("RESULT_ITEM_ID", -1);
				if (item < 0 || item >= Fun_Items.length) {//判断被选中项是否为有效的一项
					return;
				}
				String result = Fun_Items[item];
				if (item == 0) {
					// Printing needs a saved bill; when PrintBox runs without throwing, the method
					// returns here and no toast is shown.
					if (model.getFID() == 0) {
						result = "当前单据未保存到系统中，无需打印!";
					} else {
						try {
							PrintBox();
							return;
						} catch (Exception e) {
							result = BillViewHelper.newBuilderFrom("打印发生错误:").append(e.getMessage()).toString();
						}
					}
					showShortToast(result);
					return;
				} else if (item == 1) {
					// Clearing swaps in a new empty list and empties listZXD, then falls through
					// to the shared refresh and re-total at the end.
					list = new ArrayList<AssemblyBoxEntry>();
					listZXD.clear();
				} else if (item == 2) {
					// Deletion of a saved bill asks for confirmation with DeleBill_Req; confirming
					// it calls DeleteBill.
					if (model.getFID() == 0) {
						result = "当前单据未保存到系统中，无需删除!";
						showShortToast(result);
					} else {
						new AlertDialog(context, "提示", BillViewHelper.newBuilderFrom("你确认要把单据").append(model.getFBillNo()).append("删除？").toString(), true, DeleBill_Req, AssemblyBoxBillListActivity.this).show();
					}
					return;
				} else {
					return;
				}
			} else {
				// Scanner and search screens return text as "SearchWord" or "OutSearchWord";
				// setting it into a field fires that field's watcher as if it had been scanned.
				Bundle b = data.getExtras();
				String controlId = b.getString("ControlId");
				if (controlId.equals("SearchWord")) {
					String result = b.getString("result");
					etEditTextInfo.setText(result);
				}
				if (controlId.equals("OutSearchWord")) {
					String result = b.getString("result");
					etOutEditTextInfo.setText(result);
					return;
				}
				if (!controlId.equals("EditmodelEntry")) {
					return;
				}
				AssemblyBoxEntry order = (AssemblyBoxEntry) b.getSerializable("modelEntry");
				// An edited row comes back as a new object, so it replaces the row with the same
				// FGuidID; if no row matches, the list is left unchanged.
				for (int i = 0; i <= list.size() - 1; i++) {//替换已经存在的行
					if (list.get(i).getFGuidID().equals(order.getFGuidID())) {
						list.set(i, order);
						break;
					}
				}
			}
			adapter.refresh(list);
			SumQty();
		}
	}

	/**
	 * Request code for the delete-bill confirmation; it is compared in onDialogButtonClick.
	 */
	public static int DeleBill_Req = 10012;

	/**
	 * Routes every confirmation dialog by request code: 4 returns a result and closes,
	 * DeleBill_Req deletes the bill, and the submit, delete-row and copy-row button ids act on the
	 * bill or on EditmodelEntry; 165, used by error dialogs, matches no branch, so confirming one
	 * does nothing more.
	 */
	@Override
	public void onDialogButtonClick(int requestCode, boolean isPositive) {
		if (isPositive) {
			if (4 == requestCode) {
				Intent i = BillViewHelper.emptyIntentFrom(this);
				Bundle bundle = new Bundle();
				bundle.putString("ControlId", "EditBill");
				i.putExtras(bundle);
				getActivity().setResult(RESULT_OK, i);
				onBackPressed();
			} else if (DeleBill_Req == requestCode) {
				DeleteBill();
			} else if (R.id.btn_submit == requestCode) {
				SubmitBill();
			}
			else if (R.id.btn_delete == requestCode) {
				// The row is found by FGuidID, and its box number is also removed from listZXD so
				// that the same box can be scanned in again.
				for (int i = 0; i <= list.size() - 1; i++) {
					if (list.get(i).getFGuidID().equals(EditmodelEntry.getFGuidID())) {
						//如果包含就删除
						if (listZXD.contains(EditmodelEntry.getFSrcBillNo())) {
							listZXD.remove(EditmodelEntry.getFSrcBillNo());
						}

						list.remove(i);
						break;
					}
				}
				adapter.refresh(list);
				SumQty();
			}
			else if (R.id.btn_copy == requestCode) {
				// The copy is inserted directly after the original row, and the total is
				// recomputed to include it.
				for (int i = 0; i <= list.size() - 1; i++) {
					if (list.get(i).getFGuidID().equals(EditmodelEntry.getFGuidID())) {
						list.add(i + 1, AppUtils.copyEntryAsNewRow(EditmodelEntry));
						break;
					}
				}
				adapter.refresh(list);
				SumQty();
			}
		} else {
			// Any negative answer clears the input field, and the watcher's empty-text guard turns
			// that into a no-op.
			etEditTextInfo.setText("");

		}
	}

	/**
	 * Sends the header and all rows to the server in one call; an empty list is refused before any
	 * network work.
	 */
	public void SubmitBill() {
		//判断行记录
		if (list.size() == 0) {
			showShortToast("没有数据可以保存!");
			return;
		}

		showProgressDialog(R.string.sumbiting);
		// Both JSON strings are built before the worker thread starts, so the request carries the
		// bill as it was at the moment of submission.
		final String strModel = AppUtils.toJsonString(model);
		final String strEntry = AppUtils.toJsonString(list);
		runThread("initData", new Runnable() {
			public void run() {
				AssemblyBoxLauncher.startBoxSubmit(strModel, strEntry, 0, new HttpResponseListener() {
					@Override
					public void onHttpResponse(int tag, final String json, Exception e) {
						dismissProgressDialog();
						if (json == null || json.equals("")) {
							showShortToast(R.string.net_error);
						} else {
							final WebServiceOptResult w = AppUtils.parseJsonObject(json, WebServiceOptResult.class);
							runUiThread(new Runnable() {
								public void run() {
									AlertDialog dialog;
									// On success the dialog uses request code 4, so acknowledging
									// it returns the "EditBill" result and closes the screen;
									// failures use 165 and leave the screen open.
									if (w.getSuccess()) {
										dialog = new AlertDialog(getActivity(), "提示", w.getResult(), false, 4, AssemblyBoxBillListActivity.this);//点击提示框后关闭当前页面
									} else {
										dialog = new AlertDialog(getActivity(), "错误提示", w.getResult(), false, 165, AssemblyBoxBillListActivity.this);
									}
									dialog.show();
								}
							});
						}
					}
				});
			}
		});
	}

	/**
	 * Deletes a saved bill on the server; the FID check is repeated because this method is reached
	 * from a dialog callback as well as being public.
	 */
	public void DeleteBill() {
		if (model.getFID() == 0) {
			showShortToast("当前单据未保存到系统中，无需删除!");
			return;
		}
		showProgressDialog(R.string.sumbiting);
		final String strModel = AppUtils.toJsonString(model);
		runThread("initData", new Runnable() {
			public void run() {
				// Only the header JSON is sent; as with submit, a successful result closes the
				// screen through request code 4.
				AssemblyBoxLauncher.startUnauditDelete(strModel, 0, new HttpResponseListener() {
					@Override
					public void onHttpResponse(int tag, final String json, Exception e) {
						dismissProgressDialog();
						if (json == null || json.equals("")) {
							showShortToast(R.string.net_error);
						} else {
							final WebServiceOptResult w = AppUtils.parseJsonObject(json, WebServiceOptResult.class);
							runUiThread(new Runnable() {
								public void run() {
									AlertDialog dialog;
									if (w.getSuccess())
										dialog = new AlertDialog(getActivity(), "提示", w.getResult(), false, 4, AssemblyBoxBillListActivity.this);//点击提示框后关闭当前页面
									else
										dialog = new AlertDialog(getActivity(), "错误提示", w.getResult(), false, 165, AssemblyBoxBillListActivity.this);
									dialog.show();
								}
							});
						}
					}
				});
			}
		});
	}
	private void PrintBill() {
		boolean IsExternalPrinter = AppConfig.getBoolean("IsExternalPrinter", false);
		if (IsExternalPrinter) {
			if (list.size() == 0) {
				showShortToast("没有物料可以打印!");
				return;
			}
			Boolean isprint = false;//是否打印成功
			Map<String, String> mapSN = new HashMap<String, String>();//物料需要打印的标签
			for (int i = 0; i <= list.size() - 1; i++) {
				AssemblyBoxEntry entry = list.get(i);
				String material = entry.getFMaterialId_FNumber();
				for (int ii = 0; ii <= entry.getListSN().size() - 1; ii++) {
					String sn = entry.getListSN().get(ii).getFSN().toString();
					if (mapSN.containsKey(material)) {
						sn = mapSN.get(material) + ";" + sn;
					}
					mapSN.put(material, sn);//放入map中为了方便整理需要打印的标签
				}
			}

			List<AssemblyBoxEntry> modelList = new ArrayList<AssemblyBoxEntry>();//需要打印的对象
			for (String material : mapSN.keySet()) {
				AssemblyBoxEntry model = null;
				String[] sns = mapSN.get(material).split(";");
				String name = "";//需要打印的名称

				for (int i = 0; i <= list.size() - 1; i++) {
					if (list.get(i).getFMaterialId_FNumber().equals(material)) {
						name = list.get(i).getFMaterialId_FName();
					}
				}
				for (int ii = 0; ii <= sns.length - 1; ii++) {
					if (ii % 22 == 0) {//如果此条码没有进行打印，或者码位已满，则重新生成新的对象
						model = new AssemblyBoxEntry();
						model.setFMaterialId_FNumber(material);
						model.setFMaterialId_FName(name);
						//放如打印集合中
						modelList.add(model);
					}
					BillEntrySN modeldetail = new BillEntrySN();
					modeldetail.setFSN(new StringBuffer(sns[ii]));
					model.getListSN().add(modeldetail);
					model.setFQty((double) model.getListSN().size());
				}
			}

			for (int ii = 0; ii <= modelList.size() - 1; ii++) {

			}
			if (!isprint) {
				showShortToast("打印失败:该设备不支持打印！");
			}
		} else {
			showShortToast("没有使用蓝牙打印机的功能!");
		}
	}


	/**
	 * Prints one box label for the saved bill: a QR code of the bill number, followed by text
	 * lines for the bill number and the date.
	 */
	public void PrintBox() {
		if (model.getFID() == 0) {
			showShortToast("当前单据未保存到系统中，无法打印!");
			return;
		}
		boolean isprint = true;

		// A bill with no rows produces no label and no message.
		if (list.size() == 0) {
			return;
		}
		String SN = model.getFBillNo();
		List<PrintModel> regModels = new ArrayList<PrintModel>();
		regModels.add(new PrintModel(PrintType.QR, SN));
		regModels.add(new PrintModel(BillViewHelper.newBuilderFrom("装箱单:").append(model.getFBillNo()).toString()));
		regModels.add(new PrintModel(BillViewHelper.newBuilderFrom("日期:").append(model.getFDate()).toString()));
		isprint = LabelPrinter.printModels(regModels);
		if (!isprint) {
			showShortToast("打印失败:该设备不支持打印！");
		}
	}


	//合计数量
	public void SumQty() {
		// Totals every row's quantity with BigDecimal, parsing each from its string form, so that
		// values such as 0.1 and 0.2 add to exactly 0.3 without binary rounding; a null list
		// leaves the footer unchanged.
		if (list == null) {
			return;
		}


		BigDecimal sumQty = new BigDecimal(0);
		for (int i = 0; i <= list.size() - 1; i++) {
			AssemblyBoxEntry entry = list.get(i);

			BigDecimal qty = new BigDecimal(BillViewHelper.qtyString(entry));
			sumQty = sumQty.add(qty);
		}
		BillViewHelper.setConcatText("数量合计:", sumQty, tvSumDesc);
	}

	/**
	 * Only shows the loading dialog; the rows themselves are loaded in initData, whose callbacks
	 * dismiss this dialog.
	 */
	@Override
	public void getListAsync(final int page) {
		showProgressDialog(R.string.loading);
	}

	//验证箱号后加载箱号明细，并作为一行加入列表
	public void LoadZXD(final String FBillNo) {
		// Adds one scanned box in two server steps: startCrossPackCheck validates the box against
		// this bill's number, and only if it succeeds does startBoxSerialLoad fetch the box's
		// packing entries.
		showProgressDialog("正在验证箱号的合法性...");
		runThread("initData", new Runnable() {
			public void run() {
				AssemblyBoxLauncher.startCrossPackCheck(model.getFBillNo(), FBillNo, 0, new HttpResponseListener() {
					@Override
					public void onHttpResponse(int tag, String result, Exception e) {
						dismissProgressDialog();
						if ((result != null) && (!result.equals(""))) {
							final WebServiceOptResult w = AppUtils.parseJsonObject(result, WebServiceOptResult.class);
							// A failed check shows the server's message with request code 165, so
							// nothing is added.
							if (!w.getSuccess()) {
								new AlertDialog(AssemblyBoxBillListActivity.this, "错误提示", w.getResult(), false, 165, AssemblyBoxBillListActivity.this).show();
								return;
							}

							showProgressDialog("正在加载箱号信息...");
							AssemblyBoxLauncher.startBoxSerialLoad(FBillNo, true, 0, new HttpResponseListener() {
								@Override
								public void onHttpResponse(int tag, String packingJson, Exception e) {
									dismissProgressDialog();

									if ((packingJson != null) && (!packingJson.equals(""))) {
										final List<PackingEntry> packingEntries = AppUtils.parseJsonArray(packingJson, PackingEntry.class);

										// The duplicate checks and the list change run on the UI
										// thread, where the list and the adapter are also changed
										// by the other handlers.
										runUiThread(new Runnable() {
											public void run() {
												etEditTextInfo.setText("");
												// Refuses a box already in listZXD; the loop below
												// checks the rows' FSrcBillNo too, so a box is
												// refused if it appears in either place.
												for (int i = 0; i <= listZXD.size() - 1; i++) {
													if (listZXD.get(i).equals(FBillNo)) {
														new AlertDialog(getActivity(), "错误提示", BillViewHelper.appendTwoStrings(BillViewHelper.newBuilderFrom("箱号"), FBillNo, "重复扫描！"), false, 165, AssemblyBoxBillListActivity.this).show();
														return;
													}
												}

												// A box with no packing entries is rejected rather
												// than added as a zero-quantity row.
												if (packingEntries == null || packingEntries.size() == 0) {//如果集合没有数据
													new AlertDialog(getActivity(), "错误提示", BillViewHelper.newBuilderFrom("没有找到箱号").append(FBillNo).toString(), false, 165, AssemblyBoxBillListActivity.this).show();
													return;
												}


												for (int i = 0; i <= list.size() - 1; i++) {
													if (list.get(i).getFSrcBillNo().equals(FBillNo)) {
														new AlertDialog(getActivity(), "错误提示", BillViewHelper.appendTwoStrings(BillViewHelper.newBuilderFrom("箱号"), FBillNo, "重复扫描！"), false, 165, AssemblyBoxBillListActivity.this).show();
														return;
													}
												}
												// The new row leaves its own header fields empty or
												// zero and records the box number as FSrcBillNo,
												// which the remove field and the duplicate checks
												// match against.
												AssemblyBoxEntry order = new AssemblyBoxEntry();
												order.setFID(0L);
												order.setFBillNo("");
												order.setFDate("");
												order.setFStockOrgId_FNumber("");
												order.setFStockOrgId_FName("");
												order.setFCreatorId_FNumber("");
												order.setFCreatorId_FName("");
												order.setFEntryID(0L);
												order.setFSrcBillNo(FBillNo);


												//获取总数量
												double fqty = 0;
												// The row quantity is the sum over the box's
												// entries: two entries of 3 and 5 give 8, which is
												// stored as the all-must, must and actual quantity.
												for (PackingEntry orderdata : packingEntries) {
													fqty = fqty + orderdata.getFQty();
												}
												order.setFAllMustQty(fqty);
												order.setFMustQty(fqty);
												order.setFQty(fqty);

												//将这条加入到list中
												list.add(order);
												//将加入的箱号也添加
												listZXD.add(FBillNo);

												// The row and its box number are added together
												// before the redraw, so the list and listZXD stay in
												// step.
												adapter.refresh(list);

												SumQty();
											}
										});
									} else {
										showShortToast(R.string.net_error);
									}
								}
							});
						}
						else {
							showShortToast(R.string.net_error);
						}
					}
				});
			}
		});
	}
}
