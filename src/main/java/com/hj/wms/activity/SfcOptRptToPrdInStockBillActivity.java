/*
 * Builds a production inbound bill from a report entry. It loads the bill lines for the passed-in
 * PrdInstock model, lets the user adjust quantities by scanning stock, packing-list, box and
 * material barcodes, and submits only the lines with positive quantity. Scanned text reaches
 * etEditTextInfo, whose TextWatcher picks a path by prefix; each path changes the shared list,
 * refreshes the adapter and recomputes totals with SumQty. Confirmation dialogs carry a request
 * code that onDialogButtonClick routes to its action, while bottom-menu and child-screen results
 * arrive in onActivityResult. Network calls run through runThread and post UI changes back with
 * runUiThread.
 */
package com.hj.wms.activity;

import com.hj.wms.model.BillEntryModel;

import cn.bertsir.zbar.QrManager;
import zuo.biao.library.base.BaseListActivity;
import zuo.biao.library.base.BaseView;
import zuo.biao.library.ui.AlertDialog;
import app.config.AppConfig;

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
import app.task.PackingListTasks;
import app.task.TraceHelper;
import app.task.SfcOptRptToPrdInStockLauncher;
import app.adapter.PrdInstockEntryCardAdapter;
import app.barcode.BarCodeHelper;
import app.barcode.SnCheckingBillEntryMerger;
import app.barcode.AlertingBillEntryMerger;
import app.barcode.LabelPrinter;
import app.bill.helper.BillViewHelper;

import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.BarCodeSetting;
import com.hj.wms.model.CommonBillEditOptions;
import com.hj.wms.model.CommonBillEditType;
import com.hj.wms.model.FPSBarCode;
import com.hj.wms.model.PackingEntry;
import com.hj.wms.model.PrdInstock;
import com.hj.wms.model.PrdInstockEntry;
import com.hj.wms.model.WebServiceOptResult;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.callback.AdapterProvider;
import app.callback.DragListener;
import app.callback.HttpResponseListener;
import app.util.StringUtils;

/**
 * 生产入库单
 */
public class SfcOptRptToPrdInStockBillActivity extends BaseListActivity<PrdInstockEntry, ListView, PrdInstockEntryCardAdapter> implements DragListener, AlertDialog.OnDialogButtonClickListener {
	/**
	 * Total labels for expected and received quantity, rewritten by SumQty after every change to
	 * the list.
	 */
	public TextView tvSumFMustQty;
	public TextView tvSumFQty;

	/**
	 * Bill number returned by a successful submit; PrintBillNo uses it to query the new bill, so
	 * it stays empty until SubmitBill succeeds.
	 */
	public String FNewBillNo = "";
	
	// An initial bill model
	public PrdInstock model = null;
	
	/**
	 * Single entry point for barcodes: keyboard-wedge input and camera results both land here and
	 * are handled by the TextWatcher set up in initEvent.
	 */
	public EditText etEditTextInfo;
	public View ivEditTextInfoClear;
	/**
	 * Refreshed on every text change and used to show or hide the clear button.
	 */
	public String inputedString;
	/**
	 * Holds the last scanned stock barcode between its confirmation dialog (request code 20) and
	 * onDialogButtonClick, which copies it onto every line.
	 */
	public BarCodeSetting modelStockSetting;
	
	public int range=0; 
	
	/**
	 * Opens the edit screen for the tapped row with request code 2. Results whose ControlId is
	 * EditmodelEntry or DelmodelEntry are matched back by FGuidID in onActivityResult.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position >= 0) {
			// The tapped row is remembered so later callbacks know which row the user chose.
			EditmodelEntry = adapter.list.get(position);

			CommonBillEditOptions options = BillViewHelper.newEditOptions("应收数量", "实收数量")
					.commonBillEditType(CommonBillEditType.InStock).build();
			toActivity(CommonBillEditActivity
					.createIntent(context, EditmodelEntry, options), 2);
		}
	}
	
	/**
	 * 单据体对象
	 */
	public PrdInstockEntry EditmodelEntry=null;
	
	/**
	 * Returning true marks the long press as consumed, so no click follows it.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		return true;
	}
	
	/**
	 * The model travels as a Serializable extra under the key "model", which initData reads back.
	 * initData dereferences it, so callers must pass a non-null bill.
	 */
	public static Intent createIntent(Context context,PrdInstock model) {
		return BillViewHelper.newIntentWithSerializable(context, SfcOptRptToPrdInStockBillActivity.class, "model", model);
	}

	@Override
	public void onCreate(Bundle bundle) {
		// Views must be looked up in initView before initEvent attaches listeners to them;
		// initData then starts loading the lines.
		super.onCreate(bundle);
		setContentView(R.layout.activity_common_bill_list, this);
		initView();
		initData();
		initEvent();
		onRefresh();
	}

	/**
	 * 根据扫描模式更新菜单项文字
	 */
	public void SetScanModeState() {
		// The check mark shows which scan mode is active. Fun_Items is static, so this label is
		// shared by every instance; it is set just before the menu opens so the text matches
		// IsScanNoAddQty.
		if(IsScanNoAddQty)
		{
			Fun_Items[4]="扫描不累加数量√";
		}
		else
		{
			Fun_Items[4]="扫描不累加数量";
		}
	}

	// menu items
	public static final String[] Fun_Items = { "设置默认仓库", "清空并扫描录入", "填充数量", "打印", "扫描不累加数量√" };
	/**
	 * Static, so the mode survives across instances of this screen in the same process. Menu item
	 * 4 toggles it; when true, CompareBarCode marks each scanned entry with FScanMode -1.
	 */
	public static boolean IsScanNoAddQty=true;

	/**
	 * Request code of the dialog shown after a successful submit; onDialogButtonClick handles it
	 * before its generic handling of a negative answer.
	 */
	public static final int REQUEST_TO_PRINT = 33;

	@Override
	public void initView() {
		super.initView();
		tvSumFMustQty = (TextView) findViewById(R.id.tvSumFMustQty);
		tvSumFQty = (TextView) findViewById(R.id.tvSumFQty);
		
		etEditTextInfo=(EditText)findViewById(R.id.etEditTextInfo);
		ivEditTextInfoClear=(View)findViewById(R.id.ivEditTextInfoClear);
	}

	/**
	 * Packing-list numbers and box serials already merged into the list; LoadZXD and LoadFSN
	 * reject a second scan of any value in it. Menu item 1 clears it.
	 */
	public List<String> listZXD = new ArrayList<>();

	@Override
	public void initData() {
		super.initData();

		// The bill passed by createIntent is read here, before the worker thread uses
		// model.getFEntryID().
		intent = getIntent();
		model = (PrdInstock) intent.getSerializableExtra("model");
		tvBaseTitle.setText("生产入库单");

		// The lines are fetched on a worker thread and handed to onLoadSucceed as page 1, which
		// puts them on screen through setList.
		runThread("initData", new Runnable() {
			@Override
			public void run() {
				SfcOptRptToPrdInStockLauncher.startReportEntryLoad(model.getFEntryID() + "", model.getFPInStockType(), 0,
						new HttpResponseListener() {
							@Override
							public void onHttpResponse(int requestCode, String resultJson, Exception error) {
								if (resultJson == null || resultJson.equals("")) {
									showShortToast(R.string.net_error);
								}
								final List<PrdInstockEntry> list = AppUtils.parseJsonArray(resultJson, PrdInstockEntry.class);
								runUiThread(new Runnable() {
									@Override
									public void run() {
										// Closes the loading dialog opened in getListAsync.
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
	public void initEvent() {
		// The camera result is written into the input field so it takes the same route as a
		// hardware scan. In external-keyboard mode a NEWLINE is appended, because the watcher only
		// acts once a line end arrives.
		findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {

					@Override
					public void onScanSuccess(ScanResult result) {
						etEditTextInfo.setText(result.getContent() + (BillViewHelper.booleanFromString("IsExternalKeyboard", false) ? BarCodeHelper.NEWLINE : ""));

					}
				});
			}
		});
		
		// Opens the function menu with request code 10; the chosen index comes back in
		// onActivityResult.
		findViewById(R.id.btn_Option).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SetScanModeState();
				BillViewHelper.showBottomMenu(context, Fun_Items, "INTENT_TITLE", "功能选项", SfcOptRptToPrdInStockBillActivity.this, 10, false);

			}
		});

		findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A confirmed answer arrives with request code R.id.btn_submit and leads to
				// SubmitBill.
				new AlertDialog(context, "提示", "你确认要提交表单吗？(数量为0的物料不下推)", true, R.id.btn_submit,SfcOptRptToPrdInStockBillActivity.this).show();
			}
		});
		
		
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
				// Example: in external-keyboard mode, "ZXD001" without a line end returns here and
				// waits. Once the NEWLINE arrives, the text is reduced with
				// BarCodeHelper.firstLine and then goes to LoadZXD.
				String value=s.toString();
				// Several paths clear the field with setText(""), which fires this watcher again;
				// this check keeps that from counting as a scan.
				if(value.equals(""))return;
				if (BillViewHelper.booleanFromString("IsExternalKeyboard", false)) {
					if (value.endsWith(BarCodeHelper.NEWLINE)) {
						value = BarCodeHelper.firstLine(value);
					} else {
						return;
					}
				} 
				// Order matters: the stock prefix is tested first, then "ZXD" ignoring case, then
				// material barcodes starting with "(". Anything else is reported as unrecognised.
				if (BillViewHelper.startsWithStockPrefix(WmsApplication.instance,value)) {
					modelStockSetting = BarCodeHelper.parseBarCode(value);
					String text = modelStockSetting.getFStockId_FName();
					// A stock location is added to the confirmation text only when the barcode
					// carries a location id greater than 0.
					if (modelStockSetting.getFStockLocId() > 0) {
						StringBuilder sb = BillViewHelper.newBuilderConcat(text, " 仓位更改为 ");
						text = BillViewHelper.appendStockLocName(modelStockSetting,sb);
					}
					// Request code 20 makes onDialogButtonClick apply modelStockSetting to every
					// line.
					new AlertDialog(context, "提示", "你确认要把全部的仓库更改为" + text + "？", true, 20,SfcOptRptToPrdInStockBillActivity.this).show();
				}
				else if(value.toUpperCase().startsWith("ZXD"))
				{
					LoadZXD(value);
				}
				else if(value.startsWith("("))
				{
					BarCodeSetting model= BarCodeHelper.parseBarCode(value);
					CompareBarCode(model);
				}
				else
				{
					showShortToast("无法识别的条码");
					// In external-keyboard mode the field is cleared so the next scan starts
					// empty; otherwise the text is left for the user to fix.
					if (BillViewHelper.booleanFromString("IsExternalKeyboard", false)) {
						etEditTextInfo.setText("");
					}
				}
			}
			
		});

		// 清空按钮
		ivEditTextInfoClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				etEditTextInfo.setText("");
			}
		});
		
	}

	// 扫描物料条码
	private void CompareBarCode(BarCodeSetting model) {
		// A true result from BillViewHelper.setTextAndMatchMaterial ends the scan with the warning
		// sound and no merge.
		if(BillViewHelper.setTextAndMatchMaterial(etEditTextInfo,"", model,""))
		{
			AppUtils.playSound(SfcOptRptToPrdInStockBillActivity.this, R.raw.didi);
			return;
		}
		// The barcode becomes one entry, which the merger folds into the existing lines.
		SnCheckingBillEntryMerger merger = new SnCheckingBillEntryMerger();
		List<BillEntryModel> scanList = new ArrayList<>();
		scanList.add(merger.createEntryFromBarCode(model));
		// In no-accumulate mode each scanned entry is marked with FScanMode -1 before merging.
		if(IsScanNoAddQty)
        {
            for (int i = 0; i <= scanList.size() - 1; i++) {
                scanList.get(i).setFScanMode(-1);
            }
        }
		// A successful merge refreshes the rows and totals; a failed one only plays the warning
		// sound.
		if(merger.mergeEntries(this, list, scanList))
		{
		    adapter.refresh(list);
			SumQty();
		}
		else
		{
			AppUtils.playSound(SfcOptRptToPrdInStockBillActivity.this, R.raw.didi);
		}
	}

	// 扫描FPS货箱条码
	public void LoadFSN(FPSBarCode model) {
		// The field is cleared first, so the watcher is ready for the next scan whatever the
		// outcome.
		etEditTextInfo.setText("");
		if (!model.isSuccess()) {
			AppUtils.playSound(SfcOptRptToPrdInStockBillActivity.this, R.raw.didi);
			return;
		}
		// Only box type "H", matched without regard to case, is traced on the server; any other
		// type just plays the warning sound.
		if (model.getFBoxType().toUpperCase().equals("H")) {
			final String sn = model.getFSN();
			showProgressDialog("正在加载信息...");
			
			runThread("initData", new Runnable() {
				@Override
				public void run() {
					TraceHelper.startTrace(sn, 0, new HttpResponseListener() {
						@Override
						public void onHttpResponse(int requestCode, final String resultJson, Exception error) {
							dismissProgressDialog();
							if (resultJson==null || resultJson.equals("")) {
								showShortToast(R.string.net_error);
								return;
							}
							final List<PackingEntry> listScanEntry = AppUtils.parseJsonArray(resultJson, PackingEntry.class);
							runUiThread(new Runnable() {
								@Override
								public void run() {
									etEditTextInfo.setText("");
									// The duplicate check runs after the server reply, on the UI
									// thread. Serials share listZXD with packing-list numbers.
									for (int i = 0; i <= listZXD.size() - 1; i++) {
										if (listZXD.get(i).equals(sn)) {
											new AlertDialog(getActivity(), "错误提示",
													BillViewHelper.appendTwoStrings(BillViewHelper.newBuilderFrom(""), sn, "重复扫描！") , false, 165,
													SfcOptRptToPrdInStockBillActivity.this).show();
											return;
										}
									}
									// A null or empty trace result means the box is unknown; an
									// error dialog names the serial.
									if (listScanEntry == null || listScanEntry.size() == 0) {
										new AlertDialog(getActivity(), "错误提示",
												BillViewHelper.newBuilderFrom("没有找到").append(sn).toString() , false, 165,
												SfcOptRptToPrdInStockBillActivity.this).show();
										return;
									}
									AlertingBillEntryMerger merger = new AlertingBillEntryMerger();
									if(merger.mergeEntriesDefault(SfcOptRptToPrdInStockBillActivity.this, list, listScanEntry))
									{
										// The serial is recorded only after a successful merge, so
										// a box whose merge failed can be scanned again.
										listZXD.add(sn);
										adapter.refresh(list);
										SumQty();
									}									
								}
							});
						}
					});

				}
			});
		} else {
			AppUtils.playSound(SfcOptRptToPrdInStockBillActivity.this, R.raw.didi);
		}
	}

	// 扫描装箱单条码
	public void LoadZXD(final String FBillNo) {
		// Packing-list scan: fetches the list's entries by bill number and merges them into the
		// bill lines, following the same steps as LoadFSN.
		showProgressDialog("正在加载装箱单信息...");

		runThread("initData", new Runnable() {
			@Override
			public void run() {
				PackingListTasks.loadPackingEntriesByBillNo(FBillNo, 0, new HttpResponseListener() {
					@Override
					public void onHttpResponse(int requestCode, final String resultJson, Exception error) {

						// Dismissed on the callback thread before the reply is checked, so the
						// dialog closes on both failure and success.
						dismissProgressDialog();
						if (resultJson==null || resultJson.equals("")) {
							showShortToast(R.string.net_error);
							// The field is cleared on the UI thread, because this callback is not
							// on it.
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
							@Override
							public void run() {
								etEditTextInfo.setText("");
								// A packing list already in listZXD is refused even though its
								// entries were fetched again.
								for (int i = 0; i <= listZXD.size() - 1; i++) {
									if (listZXD.get(i).equals(FBillNo)) {
										new AlertDialog(getActivity(), "错误提示",
												BillViewHelper.appendTwoStrings(BillViewHelper.newBuilderFrom("装箱单"), FBillNo, "重复扫描！"),
												false, 165, SfcOptRptToPrdInStockBillActivity.this)
														.show();
										return;
									}
								}
								if (listScanEntry == null || listScanEntry.size() == 0) {
									new AlertDialog(getActivity(), "错误提示",
											BillViewHelper.newBuilderFrom("没有找到装箱单").append(FBillNo).toString(), false, 165,
											SfcOptRptToPrdInStockBillActivity.this).show();
									return;
								}
								AlertingBillEntryMerger merger = new AlertingBillEntryMerger();
								if(merger.mergeEntriesDefault(SfcOptRptToPrdInStockBillActivity.this, list, listScanEntry))
								{
									// The number is stored only after a successful merge; a failed
									// merge leaves it free for another scan.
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

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public void setList(List<PrdInstockEntry> list) {
		// Each adapter row has delete, copy, edit and print buttons. The tapped row is stored in
		// EditmodelEntry first. Delete and copy open dialogs whose request codes equal the button
		// ids, and onDialogButtonClick acts on those codes.
		super.setList(
				new AdapterProvider<PrdInstockEntryCardAdapter>(){
					@Override
					public PrdInstockEntryCardAdapter createAdapter(){
						PrdInstockEntryCardAdapter adapter = new PrdInstockEntryCardAdapter(context);
						adapter.onViewClickListener = new BaseView.OnViewClickListener() {
							@Override
							public void onViewClick(BaseView item, android.view.View view) {
								EditmodelEntry = (PrdInstockEntry) item.data;
								switch (view.getId()) {
									case R.id.btn_delete: // 删除
										new AlertDialog(context, "提示", "你确认要删除当前行吗？", true, R.id.btn_delete,
												SfcOptRptToPrdInStockBillActivity.this)
														.show();
										break;
									case R.id.btn_copy: // 复制
										new AlertDialog(context, "提示", "你确认要复制当前行吗？", true, R.id.btn_copy,
												SfcOptRptToPrdInStockBillActivity.this)
														.show();
										break;
									case R.id.btn_edit: // 编辑
										CommonBillEditOptions options = BillViewHelper.newEditOptions("应收数量", "实收数量")
												.commonBillEditType(CommonBillEditType.InStock).build();
										toActivity(CommonBillEditActivity
												.createIntent(context, EditmodelEntry, options), 2);
										break;
									case R.id.btn_print: // 标签打印
										// Prints the label of this row only; a false result means
										// the device cannot print.
										if(!LabelPrinter.printBillLabel(EditmodelEntry))
										{
											showShortToast("打印失败:该设备不支持打印！");
										}
										
										break;
									default:
										break;
								}
								
							}
						};

						return adapter;
					}

					@Override
					public void refreshAdapter(){
						adapter.refresh(list);
					}
				}
		);

		// Totals are recomputed every time a new list is set.
		SumQty();

	}

	public void onDragBottom(boolean isBottom) {

	}

	// 汇总数量
	public void SumQty() {
		// Nothing is summed before the first load has set the list.
		if (list == null) {
			return;
		}
		// BigDecimal built from strings keeps decimal totals exact. Example: lines with 1.1 and
		// 2.2 add up to exactly 3.3, not a binary rounding of it.
		BigDecimal sumFQty = new BigDecimal(0);
		BigDecimal sumFMustQty = new BigDecimal(0);
		for (int i = 0; i <= list.size() - 1; i++) {
			sumFQty = sumFQty.add(new BigDecimal(BillViewHelper.qtyString(list.get(i))));
			sumFMustQty = sumFMustQty.add(new BigDecimal(BillViewHelper.allMustQtyString(list.get(i))));
		}
		BillViewHelper.setConcatText("应收数量:",sumFMustQty,tvSumFMustQty);
		BillViewHelper.setConcatText("实收数量:",sumFQty,tvSumFQty);
	}

	/**
	 * Only shows the progress dialog; the actual load is started in initData.
	 */
	@Override
	public void getListAsync(final int requestCode) {
		showProgressDialog(R.string.loading);
	}

	public void onReturnClick(View v) {
		// Request code 4 makes a confirmed exit return the EditBill result to the caller.
		AlertDialog dialog = new AlertDialog(context, "提示",
				"你确认不提交直接退出？", true, 4,SfcOptRptToPrdInStockBillActivity.this);
		dialog.show();
	}

	// 提交表单
	public void SubmitBill() {

		// Only lines with FQty above 0 are checked and sent. Such a line needs a stock number, and
		// a serial-managed one needs as many serials as its quantity. Lines with quantity 0 are
		// skipped without complaint.
		List<PrdInstockEntry> vEntry = new ArrayList<>();
		for (int i = 0; i <= list.size() - 1; i++) {
			if (list.get(i).getFQty() > 0 && list.get(i).getFStockId_FNumber().equals("")) {
				StringBuilder sb = BillViewHelper.newBuilderFrom("物料(");
				BillViewHelper.showMaterialNameToast(list.get(i), sb, ")的仓库不能为空",SfcOptRptToPrdInStockBillActivity.this);
				return;
			}
			if (list.get(i).getFQty() > 0 && list.get(i).getFIsSNManage()) {
				if (list.get(i).getListSN() == null || list.get(i).getListSN().size() == 0) {
					showShortToast("未录入序列号");
					return;
				} else {
					BigDecimal qty = new BigDecimal(list.get(i).getFQty());
					BigDecimal snCount = new BigDecimal(list.get(i).getListSN().size());
					// compareTo ignores scale, so a quantity of 3.0 matches 3 serials. Example:
					// FQty 3 with 2 serials stops the submit with a mismatch toast.
					if (qty.compareTo(snCount) != 0) {
						showShortToast("序列号的数量与实际数量不一致");
						return;
					}
				}
			}
			if (list.get(i).getFQty() > 0 && !list.get(i).getFStockId_FNumber().equals("")) {
				vEntry.add(list.get(i));
			}

		}
		// Every line had quantity 0, so there is nothing to send.
		if (vEntry.size() == 0) {
			showShortToast("没有物料可以下推!");
			return;
		}

		showProgressDialog(R.string.sumbiting);

		// Both payloads are serialised on the UI thread before the worker starts; later edits to
		// the list do not change what is sent.
		final String modelJson = AppUtils.toJsonString(model);
		final String modelEntryJson = AppUtils.toJsonString(vEntry);
		runThread("initData", new Runnable() {
			@Override
			public void run() {
				SfcOptRptToPrdInStockLauncher.startInStockSubmit(modelJson,modelEntryJson,0,new HttpResponseListener() {
					@Override
					public void onHttpResponse(int requestCode, final String resultJson, Exception error) {
						dismissProgressDialog();
						if (resultJson==null || resultJson.equals("")) {
							showShortToast(R.string.net_error);
							return;
						}
						final WebServiceOptResult optRel = AppUtils.parseJsonObject(resultJson, WebServiceOptResult.class);

						runUiThread(new Runnable() {
							@Override
							public void run() {
								if (optRel.getSuccess()) {
									// The new bill number is kept for PrintBillNo, and the dialog
									// with REQUEST_TO_PRINT lets the user choose between printing
									// and leaving.
									FNewBillNo = optRel.getNumber();
									// 是否直接转入单据打印功能
									new AlertDialog(context, "提示",
											optRel.getResult() + "\n" + "是否打印物料明细？", true, REQUEST_TO_PRINT,
											SfcOptRptToPrdInStockBillActivity.this).show();

								} else {
									new AlertDialog(getActivity(), "错误提示", optRel.getResult(), false, 165,SfcOptRptToPrdInStockBillActivity.this).show();
								}
							}
						});

					}

				});
			}
		});

	}

	//打印单据号
	public void PrintBillNo(final Boolean IsEnd)
	{
		// Queries the bill saved under FNewBillNo and opens the print list for its first result.
		// With IsEnd true the screen closes afterwards, whether or not the print list was opened.
		showProgressDialog("获取打印数据..");

		runThread("initData", new Runnable() {
			@Override
			public void run() {
				SfcOptRptToPrdInStockLauncher.startInStockQuery(FNewBillNo, 1, 0,new HttpResponseListener() {
					@Override
					public void onHttpResponse(int requestCode, final String resultJson, Exception error) {
						dismissProgressDialog();
						if (resultJson==null || resultJson.equals("")) {
							showShortToast(R.string.net_error);
							return;
						}
						try {
							// A parse failure is caught and only logged, so the IsEnd handling
							// below still runs.
							List<PrdInstock> list = AppUtils.parseJsonArray(resultJson, PrdInstock.class);
							if (list != null && list.size() > 0) {
								toActivity(PrdInStockBillPrintListActivity.createIntent(context,list.get(0)),1);
							}						
						}catch (Exception ex)
						{
							ex.printStackTrace();
						}
						if(IsEnd)onBackPressed();

					}

				});
			}
		});
	}

	public void PrintBill()
	{
		// Prints a label for every line and reports a failure once at the end.
		Boolean v;
		v=true;
		for (int i = 0; i <= list.size() - 1; i++) {
			// printBillLabel comes before && so it is called for every line even after an earlier
			// failure. Example: with lines failing, succeeding, succeeding, all three are printed
			// and v ends false.
			v=LabelPrinter.printBillLabel(list.get(i)) && v;
		}
		if(!v)
		{
			showShortToast("打印失败:该设备不支持打印！");
		}
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The back key asks for the same confirmation as the return button (request code 4)
		// instead of closing at once.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog dialog = new AlertDialog(context, "提示", "你确认不提交直接退出？", true, 4,SfcOptRptToPrdInStockBillActivity.this);
			dialog.show();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 10 carries the menu choice; any other code is told apart by the ControlId
		// extra.
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 10) {
				if (data == null) {
					return;
				}
				int selIndex = data.getIntExtra("RESULT_ITEM_ID", -1);
				// An index outside Fun_Items, or the default -1, is ignored.
				if (selIndex < 0 || selIndex >= Fun_Items.length) {
					return;
				}
				// Changing every line's stock needs a confirmation; the change itself happens in
				// onDialogButtonClick under R.id.btn_Option. The location part appears only when
				// FIsOpenLocation is "1".
				if (selIndex == 0) {
					String FConfirmText=BillViewHelper.concatStrings4(AppConfig.getString("UserStockFNumber"), "(", AppConfig.getString("UserStockFName"), ")");
					if (AppConfig.getString("FIsOpenLocation").equals("1")) {
					    StringBuilder sb = BillViewHelper.newBuilderConcat(FConfirmText, "仓位为");
						FConfirmText=BillViewHelper.appendLookupValues("UserStockLocFNumber", sb, "(", "UserStockLocFName", ")");
					}
					new AlertDialog(context, "提示", BillViewHelper.concatStrings3("你确认要把全部的仓库更改为" , FConfirmText , "？"), true, R.id.btn_Option,
							SfcOptRptToPrdInStockBillActivity.this).show();
					return;
				} else if (selIndex == 1) {
					// Forgets the scanned packing lists and boxes so they can be scanned again,
					// and sets every quantity to 0.
					listZXD.clear();
					for (int i = 0; i <= list.size() - 1; i++) {
						list.get(i).setFQty(0.0);
					}
				} else if (selIndex == 2) {
					// 辅助方法返回下一行的索引
					for (int i = 0; i <= list.size() - 1; ) {
						PrdInstockEntry mo = list.get(i);
						// The loop advances only through the index returned by copyQtySum, so that
						// value must be greater than i or the loop never ends.
						i = BillViewHelper.copyQtySum(list.get(i), mo, i,1);
					}
				}
				else if (selIndex == 3) {
					// Printing and toggling the mode change no quantities, so they return without
					// refreshing.
					PrintBill();
					return;
				}
				else if (selIndex == 4) {
				    IsScanNoAddQty=!IsScanNoAddQty;
				    return;
				}
			} else {
				String result = "";
				Bundle bd = data.getExtras();
				String controlId = bd.getString("ControlId");
				if (controlId.equals("SearchWord")) {
					result = bd.getString("result");
					// SearchWord returns comma-separated material numbers. Each non-empty piece
					// adds 1 to every line with that material. Example: "A,,A" adds 2 to each line
					// of material A.
					java.lang.String[] value = result.split(",");
					for (int j = 0; j <= value.length - 1; j++) {
						if (value[j] == null || value[j].equals("")) {
							continue;
						}
						for (int i = 0; i <= list.size() - 1; i++) {
							if (list.get(i).getFMaterialId_FNumber().equals(value[j])) {
								list.get(i).setFQty(list.get(i).getFQty() + 1);
							}
						}
					}
				}
				else if(controlId.equals("EditmodelEntry"))
				{
					// The edited row replaces only the first line with the same FGuidID.
					PrdInstockEntry changemodelEntry=(PrdInstockEntry)bd.getSerializable("modelEntry");
					for (int i = 0; i <= list.size() - 1; i++) {
						if(list.get(i).getFGuidID().equals(changemodelEntry.getFGuidID()))
						{
							list.set(i, changemodelEntry);
							break;
						}
					}

				}
				else if(controlId.equals("DelmodelEntry"))
				{
					// Removes only the first line whose FGuidID matches the returned entry.
					PrdInstockEntry changemodelEntry=(PrdInstockEntry)bd.getSerializable("modelEntry");
					for (int i = 0; i <= list.size() - 1; i++) {
						if(list.get(i).getFGuidID().equals(changemodelEntry.getFGuidID()))
						{
							list.remove(i);
							break;
						}
					}

				}
				else {
					// An unknown ControlId leaves the list as it is and skips the refresh.
					return;
				}
			}

			// Every branch that falls through here changed the list, so rows and totals are
			// redrawn.
			adapter.refresh(list);
			SumQty();
		}

	}

	@Override
	public void onDialogButtonClick(int requestCode, boolean isPositive) {
		// Handled before the generic check of isPositive because both answers matter. Yes prints
		// the bill and then leaves; no returns the EditBill result and leaves.
		if(requestCode==REQUEST_TO_PRINT)
		{
			if (isPositive) {
				PrintBillNo(true);
			}
			else
			{
				Intent data = BillViewHelper.emptyIntentFrom(this);
		    	Bundle bd=new Bundle();
		    	bd.putString("ControlId", "EditBill");
		    	data.putExtras(bd);
		    	getActivity().setResult(RESULT_OK,data);

		    	onBackPressed();
			}
			return;
		}
		// Declining any other dialog just clears the input field, discarding a pending stock or
		// scan text.
		if (!isPositive) {
			etEditTextInfo.setText("");
			return;
		}
		if (4 == requestCode) {
        	Intent data =BillViewHelper.emptyIntentFrom(this);
        	Bundle bd=new Bundle();
        	bd.putString("ControlId", "EditBill");
        	data.putExtras(bd);
        	getActivity().setResult(RESULT_OK,data);

        	onBackPressed();
        }
		else if (R.id.btn_Option == requestCode) {
			// The default stock must be set, with an id that is neither missing nor 0, before it
			// is copied to the lines.
			if(AppConfig.getLong("UserStockFId")==null || AppConfig.getLong("UserStockFId")==0)
			{
				showShortToast(R.string.not_default_stock_error);
				return;
			}
			for (int i = 0; i <= list.size() - 1; i++) {
				BillViewHelper.setStockIdFromText("UserStockFId", list.get(i));
				list.get(i).setFStockId_FNumber(AppConfig.getString("UserStockFNumber"));
				// The default location is copied only when setStockIdNameAndMatch returns true.
				// Otherwise the location is cleared and turned off, so no line keeps a stale
				// location.
				if (BillViewHelper.setStockIdNameAndMatch("UserStockFName", list.get(i),"FIsOpenLocation","1")) {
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
		} else if (20 == requestCode) {
			for (int i = 0; i <= list.size() - 1; i++) {
				// Copies the stock scanned in the watcher. The location is copied only when its id
				// is above 0; otherwise it is cleared.
				list.get(i).setFStockId(modelStockSetting.getFStockId());
				list.get(i).setFStockId_FNumber(modelStockSetting.getFStockId_FNumber());
				list.get(i).setFStockId_FName(modelStockSetting.getFStockId_FName());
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
			// Clears the stock barcode so the field is ready for the next scan.
			etEditTextInfo.setText("");
			
		} else if (R.id.btn_submit == requestCode) {
			SubmitBill();
		} else if (R.id.btn_delete == requestCode) {
			for (int i = 0; i <= list.size() - 1; i++) {
				if (list.get(i).getFGuidID().equals(EditmodelEntry.getFGuidID())) {
					list.remove(i);
					break;
				}
			}
			adapter.refresh(list);
			SumQty();
		} else if (R.id.btn_copy == requestCode) {
			// If no row matches, n stays 0 and the copy goes in at index 1. Otherwise it goes
			// right after the source row.
			int n=0;
			for (int i = 0; i <= list.size() - 1; i++) {
				if (list.get(i).getFGuidID().equals(EditmodelEntry.getFGuidID())) {
					n=i;
					break;
				}
			}
			// The copy is made from EditmodelEntry, the row stored when the copy button was
			// tapped.
			PrdInstockEntry model=AppUtils.copyEntryAsNewRow(EditmodelEntry);
			list.add(n+1, model);
			adapter.refresh(list);
			SumQty();
		} else {
			return;
		}
	}

}
