/*
 * Turns a production report bill, passed in as the serialized "model" extra, into a production
 * in-stock bill. It loads the report's entry rows, fills them from scanned material barcodes, box
 * numbers or stock barcodes, and lets the user edit, copy or delete rows before submitting. Every
 * scan arrives as text in etEditTextInfo, whose watcher sends it to CompareBarCode, LoadZXD or a
 * stock-change dialog. Each change lands in the inherited list, and adapter.refresh and SumQty
 * then update the view. Confirm dialogs call back into onDialogButtonClick keyed by a request
 * code, and child screens answer through onActivityResult. A successful submit stores the new bill
 * number in FNewBillNo so that PrintBillNo can fetch and print it.
 */
package com.hj.wms.activity;

import cn.bertsir.zbar.QrManager;
import zuo.biao.library.base.BaseListActivity;
import zuo.biao.library.base.BaseView;
import app.callback.AdapterProvider;
import app.callback.DragListener;
import app.callback.HttpResponseListener;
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
import app.adapter.PrdInstockEntryItemViewAdapter;
import app.barcode.BarCodeHelper;
import app.barcode.SnCheckingBillEntryMerger;
import app.barcode.LabelPrinter;
import app.task.InStockTasks;
import app.task.PrdMoInStockTasks;
import app.task.AssemblyBoxLauncher;

import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.BarCodeSetting;
import com.hj.wms.model.BillEntryModel;
import com.hj.wms.model.BillEntrySN;
import com.hj.wms.model.BillModel;
import com.hj.wms.model.CommonBillEditOptions;
import com.hj.wms.model.CommonBillEditType;
import com.hj.wms.model.PackingEntry;
import com.hj.wms.model.PrdInstock;
import com.hj.wms.model.PrdInstockEntry;
import com.hj.wms.model.WebServiceOptResult;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;


/**
 * 生产汇报单界面
 * 
 */
public class PrdMoRptToPrdInStockBillListActivity extends
		BaseListActivity<PrdInstockEntry, ListView, PrdInstockEntryItemViewAdapter>
		implements DragListener, AlertDialog.OnDialogButtonClickListener {
	/**
	 * Request code of the dialog shown after a successful submit. onDialogButtonClick tests it
	 * before the generic negative-answer branch, so both answers act and both leave the screen.
	 */
	public final static int REQUEST_TO_PRINT = 33;
	/**
	 * Bottom-menu labels. onActivityResult acts on the chosen index, so the order matters: 0
	 * default stock, 1 clear, 2 fill, 3 print, 4 scan mode. The array is static and
	 * SetScanModeState rewrites entry 4.
	 */
	public final static String[] Fun_Items = { "设置默认仓库", "清空并扫描录入", "填充数量",
			"打印","扫描不累加数量√" };

	/** 视图:应收数量和实收数量求和 */
	public TextView tvSumFMustQty, tvSumFQty;
	/** 视图:条码输入框 */
	public EditText etEditTextInfo;
	/** 视图:删除 */
	public View ivEditTextInfoClear;
	/** 输入值 */
	public String inputedString;
	/** 基础资料仓库解析 */
	public BarCodeSetting modelStockSetting;
	/** 新单据号 */
	public String FNewBillNo = "";
	/** 上一单据传进来的实体 */
	public PrdInstock model = null;
	/** 列表分页查询 页码 */
	public int range = 0;
	/** 当前编辑的实体 */
	public PrdInstockEntry EditmodelEntry = null;
	/** 箱号列表 */ 
	public List<String> listZXD=new ArrayList<String>();
	
	/**默认扫描不累加数量*/
	public static boolean IsScanNoAddQty=true;

	@Override
	public Activity getActivity() {
		return this;
	}

	/** 启动编辑界面 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position is used directly as the index into adapter.list. The edit screen starts
		// with request code 2, and its result comes back through the ControlId branch of
		// onActivityResult.
		if (position >= 0) {
			EditmodelEntry = adapter.list.get(position);
			CommonBillEditOptions options = BillViewHelper
					.newEditOptions("应收数量", "实收数量")
					.commonBillEditType(CommonBillEditType.InStock).build();
			toActivity(CommonBillEditActivity.createIntent(context,
					EditmodelEntry, options), 2);
		}
	}

	/** 检查条码 */
	private void CompareBarCode(BarCodeSetting barCodeSetting) {
		// A true result means the barcode matched no material; the scan then only beeps and the
		// list is left untouched.
		if (BillViewHelper.setTextAndMatchMaterial(etEditTextInfo, "",
				barCodeSetting, "")) { // 条码未匹配到物料
			AppUtils.playSound(this, R.raw.didi);
			return;
		}

		// One entry is built from the parsed barcode and merged into the current rows. A true
		// merge result refreshes the adapter and the totals; false only beeps.
		SnCheckingBillEntryMerger merger = new SnCheckingBillEntryMerger();
		List<BillEntryModel> newEntries = new ArrayList<BillEntryModel>();
		BillEntryModel entry = merger.createEntryFromBarCode(barCodeSetting);
		newEntries.add(entry);
		// While IsScanNoAddQty is on, each new entry is tagged with scan mode -1 before merging;
		// menu item 4 turns this off for later scans.
		if (IsScanNoAddQty==true){
			for (int i = 0; i <= newEntries.size() - 1; i++) {
				newEntries.get(i).setFScanMode(-1);
			}
		}
		if (merger.mergeEntries(this, list, newEntries)) {
		   adapter.refresh(list);
		   SumQty(); // 扫码录入或合并后，合计应收数量、实收数量
		} else
			AppUtils.playSound(this, R.raw.didi);
	}

	/**
	 * Builds the Intent that opens this screen. The bill is stored under the "model" extra that
	 * initData reads back.
	 */
	public static Intent createIntent(Context context, PrdInstock model) {
		return BillViewHelper.newIntentWithSerializable(context,
				PrdMoRptToPrdInStockBillListActivity.class, "model", model);
	}

	@Override
	public void getListAsync(int page) {
		// No paging happens here: this only shows the progress dialog. The rows come from the load
		// started in initData, whose callback dismisses the dialog.
		showProgressDialog(R.string.loading);

	}

	@Override
	public void initData() {
		super.initData();
		intent = getIntent();
		model = (PrdInstock) intent.getSerializableExtra("model");
		// 设置单据头
		tvBaseTitle.setText("生产入库单");
		// The entry load runs on a worker thread with the report's FID and in-stock type. The
		// parsed rows are handed to onLoadSucceed on the UI thread as page 1.
		runThread("initData", new Runnable() {
			@Override
			public void run() {
				InStockTasks.startRptEntryLoad(model.getFID() + "", model.getFPInStockType(), 0,
						new HttpResponseListener() {
							@Override
							public void onHttpResponse(int requestCode,
									String resultString,
									Exception requestException) {
								if (resultString == null
										|| resultString.equals("")) {
									showShortToast(R.string.net_error);
								}
								final List<PrdInstockEntry> list = AppUtils
										.parseJsonArray(resultString,
												PrdInstockEntry.class);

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

	/** 扫描箱号 */
	public void LoadZXD(final String FBillNo) {
		// 加载进度条
		showProgressDialog("正在加载信息...");
		// Loads the packing entries of box FBillNo on a worker thread, then checks and merges them
		// on the UI thread. Each failed check returns before anything is merged, so a rejected box
		// leaves the list as it was.
		runThread("initData", new Runnable() {
			@Override
			public void run() {
				AssemblyBoxLauncher.startBoxSerialLoad(FBillNo, false, 0,
						new HttpResponseListener() {
							@Override
							public void onHttpResponse(int requestCode,
									String resultString,
									Exception requestException) {
								dismissProgressDialog();
								// An empty response clears the input box so the next scan starts
								// fresh.
								if (resultString == null
										|| resultString.equals("")) {
									showShortToast(R.string.net_error);
									runUiThread(new Runnable() {
										@Override
										public void run() {
											etEditTextInfo.setText("");
										}
									});
									return;
								}
								final List<PackingEntry> listScanEntry = AppUtils
										.parseJsonArray(resultString,
												PackingEntry.class);

								runUiThread(new Runnable() {

									@Override
									public void run() {
										etEditTextInfo.setText("");
										// listZXD holds each box already merged, so scanning the
										// same box number again is refused before its serial
										// numbers are looked at.
										boolean isRepeat = false;
										for (int i = 0; i <= listZXD.size() - 1; i++) {
											if (listZXD.get(i).equals(FBillNo)) {// 重复扫描
												isRepeat = true;
												break;
											}
										}
										if (isRepeat == true) {
											// Request code 165 matches no branch of
											// onDialogButtonClick, so answering this dialog does
											// nothing beyond the generic negative-answer case.
											AlertDialog dialog = new AlertDialog(
													getActivity(), "错误提示",
													BillViewHelper.appendTwoStrings(BillViewHelper.newBuilderFrom("箱号"), FBillNo,"重复扫描！"),
													false,
													165,
													PrdMoRptToPrdInStockBillListActivity.this);
											dialog.show();
											return;
										}
										if (listScanEntry == null
												|| listScanEntry.size() == 0) {
											AlertDialog dialog = new AlertDialog(
													getActivity(), "错误提示",
													BillViewHelper.newBuilderFrom("没有找到箱号").append(FBillNo)
															.toString(),
													false,
													165,
													PrdMoRptToPrdInStockBillListActivity.this);
											dialog.show();
											return;
										}

										List<BillEntryModel> newEntries = new ArrayList<BillEntryModel>();

										// 1、检查是否全部都是【任务单】里面的
										for (BillEntryModel model : listScanEntry) {
											// First pass: each serial of the box must appear in
											// the ListMustSN of some row, and rows without a
											// must-list never match. For example, box serials A
											// and B against rows expecting A and C fail on B.
											for (int i = 0; i <= model.getListSN().size()-1; i++) {  
												 BillEntrySN SN=model.getListSN().get(i);
												 boolean inTaskBill=false;
												for (int j = 0; j <= list.size()-1; j++) {			
													   // break only leaves the innermost loop. The inTaskBill guard
													   // is what skips the remaining rows once a match is
													   // found.
													   if (inTaskBill==false && list.get(j).getListMustSN()!=null && list.get(j).getListMustSN().size()>0){
													   for (int m = 0; m <= list.get(j).getListMustSN().size()-1; m++) {								
														   BillEntrySN mustSN=list.get(j).getListMustSN().get(m);
														   if (SN.getFSN().toString().equals(mustSN.getFSN().toString())){
															   inTaskBill=true;
															   break;
														   }	
													   }	   
													   }
												}  
												
												if (inTaskBill == false){// 失败退出
													AlertDialog dialog = new AlertDialog(
															getActivity(), "错误提示",
													        BillViewHelper.newBuilderFrom("当前汇报单不存在箱号").append(FBillNo)
															.append("里的序列号")
															.append(SN.getFSN().toString())
															.append(",或者该序列号已入库，或者入库类型不匹配(合格品入库,不合格品入库,报废品入库)。")
															.toString(),
															false,
															165,
															PrdMoRptToPrdInStockBillListActivity.this);
													dialog.show();
													return;
												}												
											}											 
										}						

										// 2、检查是否存在相同的序列号
										for (BillEntryModel model : listScanEntry) {
											// Second pass: no serial of the box may already sit in
											// any row's ListSN. This catches serials entered by an
											// earlier box or by a single scan.
											for (int i = 0; i <= model.getListSN().size()-1; i++) {  
												 BillEntrySN SN=model.getListSN().get(i);
												 boolean isDuplicate=false;
												for (int j = 0; j <= list.size()-1; j++) {			
													if (isDuplicate==false && list.get(j).getListSN()!=null && list.get(j).getListSN().size()>0){
													   for (int m = 0; m <= list.get(j).getListSN().size()-1; m++) {								
														   BillEntrySN scannedSN=list.get(j).getListSN().get(m);
														   if (SN.getFSN().toString().equals(scannedSN.getFSN().toString())){
															   isDuplicate=true;
															   break;
														   }	
													   }	
													}
												}  
												
												if (isDuplicate == true){// 失败退出
													AlertDialog dialog = new AlertDialog(
															getActivity(), "错误提示",
													        BillViewHelper.newBuilderFrom("箱号").append(FBillNo)
															.append("里的序列号")
															.append(SN.getFSN().toString())
															.append("重复扫描")
															.toString(),
															false,
															165,
															PrdMoRptToPrdInStockBillListActivity.this);
													dialog.show();
													return;
												}												
											}											 
										}
										
										// 1复制实体2复制集合

										for (PackingEntry model : listScanEntry) {
											// Each packing entry is split into one entry per
											// serial number. Each one is a clone with quantity 1.0
											// holding only a clone of that serial, stamped with
											// the box number in FZBD. A box entry with three
											// serials thus yields three entries.
											for (int i = 0; i <= model.getListSN()
													.size() - 1; i++) {
												BillEntryModel entry = (PackingEntry) model
														.clone();
												ArrayList<BillEntrySN> listSN = new ArrayList<BillEntrySN>();
												BillEntrySN newSN = (BillEntrySN) model
														.getListSN().get(i)
														.clone();
												newSN.setFZBD(new StringBuffer(
														FBillNo));
												listSN.add(newSN);
												entry.setListSN(listSN);
												entry.setFQty(1.0);
												newEntries.add(entry);
											}
										}

										// The box number is recorded only when the merge returns
										// true, so a box whose merge fails can be scanned again.
										SnCheckingBillEntryMerger merger = new SnCheckingBillEntryMerger();
										if (merger.mergeEntries(
												PrdMoRptToPrdInStockBillListActivity.this,
												list, newEntries)) {
											listZXD.add(FBillNo);
											adapter.refresh(list);
											SumQty(); // 箱号扫码录入或合并后，合计应收数量、实收数量
										}											
									
									}
								});
							}
						});
			}
		});
	};

	/**
	 * Prints a label for each row in order. The print call stands before && allPrinted, so later
	 * rows are still printed after one fails.
	 */
	public void PrintBill() {
		// Any failed row shows the toast. An empty list leaves allPrinted true and shows nothing.
		Boolean allPrinted = true;
		// 打印单据标签
		for (int i = 0; i <= list.size() - 1; i++) {
			allPrinted = LabelPrinter.printBillLabel(list.get(i)) && allPrinted;
		}
		if (allPrinted==false)
			this.showShortToast("打印失败:该设备不支持打印！");
	}

	/** 打印单号 */
	public void PrintBillNo(final Boolean IsEnd) {
		// 加载进度条
		showProgressDialog("获取打印数据..");
		// Looks up the new bill by FNewBillNo on a worker thread and opens the print list for the
		// first match with request code 1.
		runThread("initData", new Runnable() {
			@Override
			public void run() {
				PrdMoInStockTasks.queryStockInstockPage(FNewBillNo, 1, 0,
						new HttpResponseListener() {
							@Override
							public void onHttpResponse(int requestCode,
									String resultString,
									Exception requestException) {
								dismissProgressDialog();
								if (resultString == null
										|| resultString.equals("")) {
									showShortToast(R.string.net_error);
									return;
								}
								try {
									List<PrdInstock> listBill = AppUtils
											.parseJsonArray(resultString,
													PrdInstock.class);
									if (listBill != null && listBill.size() > 0)
										toActivity(
												PrdInStockBillPrintListActivity.createIntent(
														context,
														listBill.get(0)),
												1);
								} catch (Exception e) {
									e.printStackTrace();
								}
								// IsEnd closes this screen after the print screen is started, and
								// also after a parse exception. An empty response returns earlier
								// and keeps the screen open.
								if (IsEnd == true)
									PrdMoRptToPrdInStockBillListActivity.this
											.onBackPressed(); // 打印完退出
							}
						});
			}
		});
	};

	@Override
	public void initEvent() {
		// 注册二维码扫码按钮点击事件
		findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 开始扫码
				QrManager.getInstance().startScan(getActivity(),
						new QrManager.OnScanResultCallback() {
					// In external-keyboard mode the result gets a trailing newline, so
					// afterTextChanged treats it as a finished scan instead of waiting for Enter.
					@Override
					public void onScanSuccess(ScanResult result) {
						// 设置扫描内容到输入框
						etEditTextInfo.setText(result.getContent() + (BillViewHelper.booleanFromString("IsExternalKeyboard", false) ? BarCodeHelper.NEWLINE : ""));
					}
				});
			}
		});

		findViewById(R.id.btn_Option).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The label of item 4 is refreshed before the menu opens, so its check
						// mark matches IsScanNoAddQty. The choice comes back through
						// onActivityResult with request code 10.
						SetScanModeState();
						BillViewHelper.showBottomMenu(context, Fun_Items, "INTENT_TITLE",
								"功能选项", PrdMoRptToPrdInStockBillListActivity.this,
								10, false);
					}
				});

		// Submitting needs confirmation. A positive answer reaches SubmitBill through the
		// btn_submit branch of onDialogButtonClick; a negative one only clears the input.
		findViewById(R.id.btn_submit).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// 弹出确认框
								new AlertDialog(context, "提示",
										"你确认要提交表单吗？(数量为0的物料不下推)", true,
										R.id.btn_submit,
										PrdMoRptToPrdInStockBillListActivity.this)
										.show();
							}
						});
		etEditTextInfo.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 输入框有文本时显示清除
				inputedString = StringUtils.getTrimmedString(s);
				ivEditTextInfoClear
						.setVisibility(!StringUtils.isNotEmpty(
								inputedString, true) ? View.GONE
								: View.VISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every text change is treated as a possible scan. Clearing the box with
				// setText("") re-enters this method, which is why the empty case returns at once.
				String info = s.toString();
				if (info.equals(""))
					return;

				// With an external keyboard, the text is handled only once it ends with the
				// newline, and only its first line is used. Otherwise each change is handled as it
				// arrives.
				if (BillViewHelper.booleanFromString("IsExternalKeyboard",
						false)) {
					if (!info.endsWith(BarCodeHelper.NEWLINE))
						return; // 外部键盘未回车
					info = BarCodeHelper.firstLine(info);
				}
				// The order of tests decides the route: stock barcodes first, then box numbers
				// starting ZXD or CZD in any letter case, then material barcodes starting with
				// "(". Anything else is rejected.
				if (BillViewHelper.startsWithStockPrefix(WmsApplication.instance, info)) { // 是仓库条码
					// The parsed stock stays in modelStockSetting until the confirm dialog with
					// request code 20 applies it to every row. A location id above 0 adds the
					// location name to the prompt.
					modelStockSetting = BarCodeHelper.parseBarCode(info);
					String FStockLoc = modelStockSetting.getFStockId_FName();
					if (modelStockSetting.getFStockLocId()>0){
						FStockLoc = BillViewHelper.appendStockLocName(modelStockSetting, BillViewHelper.newBuilderConcat(
								FStockLoc, " 仓位更改为 "));
					}														
					// 弹出确认框
					new AlertDialog(context, "提示", BillViewHelper.concatStrings3("你确认要把全部的仓库更改为",FStockLoc, "？"), true,
							20,
							PrdMoRptToPrdInStockBillListActivity.this).show();
					
				} else if (info.toUpperCase().startsWith("ZXD")
						|| info.toUpperCase().startsWith("CZD")) {
					// The raw text, not the upper-cased copy, is passed on as the box number.
					LoadZXD(info);
				} else if (info.startsWith("(")) { // 是条码
					BarCodeSetting barCodeSetting = BarCodeHelper
							.parseBarCode(info);
					CompareBarCode(barCodeSetting);
				} else {
					showShortToast("无法识别的条码");
					// After an unknown code, only external-keyboard mode clears the box; otherwise
					// the text stays so the user can correct it.
					if (BillViewHelper.booleanFromString("IsExternalKeyboard",
							false))
						etEditTextInfo.setText("");
				}
			}
		});

		// 点击清除按钮删除输入框历史
		ivEditTextInfoClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				etEditTextInfo.setText("");
			}
		});

	}

	@Override
	public void setList(List<PrdInstockEntry> list) {
		// Each row button first sets EditmodelEntry, because the delete and copy dialogs find
		// their row again through it.
		setList(new AdapterProvider<PrdInstockEntryItemViewAdapter>() {

			@Override
			public PrdInstockEntryItemViewAdapter createAdapter() {
				PrdInstockEntryItemViewAdapter adapter = new PrdInstockEntryItemViewAdapter(context);
				adapter.onViewClickListener = new BaseView.OnViewClickListener() {
					@Override
					public void onViewClick(BaseView itemView, View view) {
						EditmodelEntry = (PrdInstockEntry) itemView.data;
						switch (view.getId()) {
						case R.id.btn_edit:
							CommonBillEditOptions options = BillViewHelper
									.newEditOptions("应收数量", "实收数量")
									.commonBillEditType(
											CommonBillEditType.InStock).build();
							toActivity(CommonBillEditActivity.createIntent(
									context, EditmodelEntry, options), 2);
							break;
						case R.id.btn_delete:
							// 删除;
							AlertDialog dialog = new AlertDialog(context,
									"提示", "你确认要删除当前行吗？", true,
									R.id.btn_delete,
									PrdMoRptToPrdInStockBillListActivity.this);
							dialog.show();
							break;
						case R.id.btn_copy:
							// 复制当前行;
							dialog = new AlertDialog(context, "提示",
									"你确认要复制当前行吗？", true, R.id.btn_copy,
									PrdMoRptToPrdInStockBillListActivity.this);
							dialog.show();
							break;
						case R.id.btn_print://打印标签
							if (LabelPrinter.printBillLabel(EditmodelEntry)==false)
								showShortToast("打印失败:该设备不支持打印！");
							break;

						}
					}
				};
				return adapter;
			}

			@Override
			public void refreshAdapter() {
				adapter.refresh(list);

			}
		});
		SumQty(); // 列表刷新后，合计应收数量、实收数量
	}

	/** 合计应收数量、实收数量 */
	public void SumQty() {
		// A list not loaded yet leaves the totals untouched.
		if (list == null)
			return;
		// 合计应收数量、实收数量
		BigDecimal FQtySum = new BigDecimal(0);
		// BigDecimal keeps the sums exact. The must quantity goes through Double.toString, so 0.1
		// adds as 0.1 rather than as the binary expansion new BigDecimal(0.1) would give. For
		// example, rows with 2.0 and 3.5 show 5.5.
		BigDecimal FMustQtySum = new BigDecimal(0);
		for (int i = 0; i <= list.size() - 1; i++) {
			// Rows flagged FIsNewRow are left out of both totals.
			if (list.get(i).getFIsNewRow() == false) {
				String FQty = BillViewHelper.qtyString(list.get(i));
				FQtySum = FQtySum.add(new BigDecimal(FQty));
				FMustQtySum = FMustQtySum.add(new BigDecimal(Double
						.toString(list.get(i).getFMustQty())));
			}
		}
		BillViewHelper.setConcatText("应收数量:", FMustQtySum, tvSumFMustQty);
		BillViewHelper.setConcatText("实收数量:", FQtySum, tvSumFQty);
	}

	/** 提交表单 */
	public void SubmitBill() {
		final List<BillModel> newList = new ArrayList<BillModel>();
		// Validation stops at the first problem with a toast. Nothing is sent unless every row
		// with a quantity above 0 has a stock and, if serial-managed, exactly as many serials as
		// its quantity.
		for (int i = 0; i <= list.size() - 1; i++) {
			if (list.get(i).getFQty() > 0
					&& list.get(i).getFStockId_FNumber().equals("")) {
				StringBuilder builder = BillViewHelper.newBuilderFrom("物料(");
				BillViewHelper.showMaterialNameToast(list.get(i),builder,
						")的仓库不能为空",this);
				return;
			}
			if (list.get(i).getFQty() > 0
					&& list.get(i).getFIsSNManage() == true) {
				if (list.get(i).getListSN()==null || list.get(i).getListSN().size()==0){
					showShortToast("未录入序列号");
					return;
				}
				// For example, quantity 3.0 with three serials passes, while 2.5 or 3.0 with two
				// serials is refused.
				BigDecimal QtySN = new BigDecimal(list.get(i).getFQty());
				BigDecimal snCount = new BigDecimal(list.get(i).getListSN().size());
				if (QtySN.compareTo(snCount)!=0){
					showShortToast("序列号的数量与实际数量不一致");
					return;
				}								
			}
			// Only rows with a positive quantity and a stock are sent; rows at 0 are dropped, as
			// the submit prompt says.
			if (list.get(i).getFQty() > 0
					&& list.get(i).getFStockId_FNumber().equals("") == false) {
				newList.add(list.get(i));
			}
		}
		if (newList.size() == 0) {
			showShortToast("没有物料可以下推!");
			return;
		}
		showProgressDialog(R.string.sumbiting);
		// Both JSON strings are built on the UI thread before the worker starts, so later edits to
		// the list do not change what is sent.
		final String modelJson = AppUtils.toJsonString(model);
		final String newListJson = AppUtils.toJsonString(newList);
		runThread("initData", new Runnable() {
			@Override
			public void run() {
				InStockTasks.startInstockSubmit(modelJson, newListJson, 0,new HttpResponseListener() {
									@Override
									public void onHttpResponse(int requestCode,
											String resultString,
											Exception requestException) {
										dismissProgressDialog();
										if (resultString == null
												|| resultString.equals("")) {
											showShortToast(R.string.net_error);
											return;
										}									
										
										final WebServiceOptResult optResult=AppUtils
												.parseJsonObject(resultString,
														WebServiceOptResult.class);
										runUiThread(new Runnable() {

											@Override
											public void run() {
												if (optResult.getSuccess() == true) {
													AlertDialog dialog = new AlertDialog(
															getActivity(),
															"提示",
															optResult.getResult(), true,
															REQUEST_TO_PRINT,
															PrdMoRptToPrdInStockBillListActivity.this);
												    	dialog.show();
												    // FNewBillNo is kept for PrintBillNo. REQUEST_TO_PRINT
												    // offers the labels of the new bill; either answer
												    // leaves the screen.
												    FNewBillNo = optResult.getNumber();
													} else {
														// A failed submit shows the returned message with
														// request code 165 and keeps all rows for another
														// try.
														AlertDialog dialog = new AlertDialog(
																getActivity(),
																"错误提示",optResult.getResult(), false,
																165,
																PrdMoRptToPrdInStockBillListActivity.this);
														dialog.show();
													}

											}
										});
									}
								});
			}
		});
	
	}

	@Override
	public void onDialogButtonClick(int requestCode, boolean isPositive) {
		// Dispatches on the request code of the answered dialog. REQUEST_TO_PRINT is tested first
		// because both of its answers act. For every other code a negative answer only clears the
		// input, and the positive branches below run.
		if (REQUEST_TO_PRINT == requestCode) {
			if (isPositive) {
				PrintBillNo(true);
			} else {
				final Intent intent = BillViewHelper.emptyIntentFrom(this);
				Bundle data = new Bundle();
				data.putString("ControlId", "EditBill");
				intent.putExtras(data);
				getActivity().setResult(RESULT_OK, intent); // 由下级窗口带结果返回本上级窗口
				onBackPressed();
			}
		} else if (!isPositive) {
			etEditTextInfo.setText("");
		} else if (4 == requestCode) {
			final Intent intent = BillViewHelper.emptyIntentFrom(this);
			Bundle data = new Bundle();
			data.putString("ControlId", "EditBill");
			intent.putExtras(data);
			getActivity().setResult(RESULT_OK, intent); // 由下级窗口带结果返回本上级窗口
			onBackPressed();
		} else if (R.id.btn_Option == requestCode) { // 提示修改仓库
			// 检查当前的仓库是否为空

			if (AppConfig.getLong("UserStockFId") == null
					|| AppConfig.getLong("UserStockFId") == 0) {
				showShortToast(R.string.not_default_stock_error);
				return;
			}
			// 逐行更改仓库
			for (int i = 0; i <= list.size()-1; i++) {
				BillViewHelper.concatWithObject("UserStockFId", list.get(i));
				list.get(i).setFStockId_FNumber(
						AppConfig.getString("UserStockFNumber"));

				if (BillViewHelper.setStockIdNameAndMatch("UserStockFName",
						list.get(i), "FIsOpenLocation","1") == true) { // 是启用仓位
					BillViewHelper.setStockLocIdFromText(
							"UserStockLocFId", list.get(i));
					list.get(i).setFStockLocId_FNumber(
							AppConfig.getString("UserStockLocFNumber"));
					list.get(i).setFStockLocId_FName(
							AppConfig.getString("UserStockLocFName"));
					list.get(i).setFIsOpenLocation(true);
				} else {
					list.get(i).setFStockLocId(0L);
					list.get(i).setFStockLocId_FNumber("");
					list.get(i).setFStockLocId_FName("");
					list.get(i).setFIsOpenLocation(false);
				}
			}
			adapter.refresh(list);
		} else if (20 == requestCode) { // 提示修改仓库
			// 扫码的仓库条码更改仓位

			// 逐行更改仓库
			for (int i = 0; i <= list.size()-1; i++) {

				// Every row gets the scanned stock. A location id above 0 is copied as an open
				// location; otherwise the row's location is cleared.
				list.get(i).setFStockId(modelStockSetting.getFStockId());
				list.get(i).setFStockId_FNumber(
						modelStockSetting.getFStockId_FNumber());
				list.get(i).setFStockId_FName(
						modelStockSetting.getFStockId_FName());

				if (modelStockSetting.getFStockLocId()>0) { // 是启用仓位														
					list.get(i).setFStockLocId(modelStockSetting.getFStockLocId());
					list.get(i).setFStockLocId_FNumber(
							modelStockSetting.getFStockLocId_FNumber());
					list.get(i).setFStockLocId_FName(
							modelStockSetting.getFStockLocId_FName());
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
		} else if (R.id.btn_delete == requestCode) {
			// 删除
			for (int i = 0; i <= list.size() - 1; i++) {
				// Rows are matched by FGuidID rather than by position, and only the first match is
				// removed.
				if (list.get(i).getFGuidID().equals(EditmodelEntry.getFGuidID())) {
					list.remove(i);
					break;
				}
			}
			adapter.refresh(list);
			SumQty(); // 删除某行后，合计应收数量、实收数量
		} else if (R.id.btn_copy == requestCode) {
			// 复制同样行
			int FindIndex = 0;
			// If no row matches, FindIndex stays 0 and the copy goes in at index 1. Otherwise it
			// goes right after the original; an original at 2 puts the copy at 3.
			for (int i = 0; i <= list.size() - 1; i++) {
				if (list.get(i).getFGuidID().equals(EditmodelEntry.getFGuidID())) {
					FindIndex = i;
					break;
				}
			}
			PrdInstockEntry newEntry =(PrdInstockEntry) AppUtils.copyEntryAsNewRow(EditmodelEntry);
			list.add(FindIndex + 1, newEntry);
			adapter.refresh(list);
			SumQty(); // 复制某行后，合计应收数量、实收数量
		} else if (R.id.btn_submit == requestCode) {
			SubmitBill();
		}
	}

	/**
	 * Writes the label of item 4 with a check mark while IsScanNoAddQty is on; both the flag and
	 * the array are static, so the label is shared.
	 */
	public void SetScanModeState(){
		if (IsScanNoAddQty==true){
			Fun_Items[4]="扫描不累加数量√";
		}else{
			Fun_Items[4]="扫描不累加数量";
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case RESULT_OK:
			// Request code 10 is the bottom menu. RESULT_ITEM_ID is the chosen index, and any
			// index outside Fun_Items is ignored.
			if (requestCode == 10) { // 当前正在选菜单，而非编辑状况
				if (data == null)
					return;
				int idx = data.getIntExtra("RESULT_ITEM_ID", -1);
				if (idx < 0 || idx >= Fun_Items.length)
					return;
				// Item 0 only asks for confirmation; the change is applied in onDialogButtonClick
				// under request code R.id.btn_Option.
				if (idx==0){
					String FName=BillViewHelper.concatStrings4(AppConfig.getString("UserStockFNumber"), "(",
							AppConfig.getString("UserStockFName"), ")");
					if (AppConfig.getString("FIsOpenLocation").equals("1")){
						FName= BillViewHelper.appendLookupValues("UserStockLocFNumber",
								BillViewHelper.newBuilderConcat(FName, "仓位为"), "(",
								"UserStockLocFName", ")");						
					}
					
						// 弹出确认框
					new AlertDialog(context, "提示",BillViewHelper.concatStrings3(
							"你确认要把全部的仓库更改为", FName, "？"),
							true, R.id.btn_Option, this).show();
					return;
				} else if (idx==1){				
				    // Item 1 resets quantity, lot, dates, aux property and serials of every row,
				    // and forgets the scanned boxes so they can be scanned again.
				    for (int i = 0; i <= list.size()-1; i++) {
				    	list.get(i).setFQty(0.0);
				    	list.get(i).setFLot(0L);
				    	list.get(i).setFLot_Text("");
				    	list.get(i).setFProduceDate("");
				    	list.get(i).setFExpiryDate("");
				    	list.get(i).setFAuxPropId(0L);
				    	list.get(i).setFAuxPropId_FNumber("");
				    	list.get(i).setFAuxPropId_FName("");
				    	list.get(i).getListSN().clear();
				    	listZXD.clear();
					}
				} else if (idx==2){				
				    // Item 2 sets each quantity to its must quantity. Serial-managed rows get
				    // clones of their expected serials, so later edits leave ListMustSN alone.
				    for (int i = 0; i <= list.size()-1; i++) {
				    	list.get(i).setFQty(list.get(i).getFMustQty());
				    	if (list.get(i).getFIsSNManage() == true){
				    		list.get(i).getListSN().clear();
				    		if ( list.get(i).getListMustSN()!=null && list.get(i).getListMustSN().size()>0){
				    			for (int m = 0; m <= list.get(i).getListMustSN().size()-1; m++) {
				    				list.get(i).getListSN().add((BillEntrySN) list.get(i).getListMustSN().get(m).clone());
								}
				    		}
				    	}			    	
					}
				} else if (idx==3){//打印
					// Items 3 and 4 return before the refresh below because they leave the rows as
					// they are.
					PrintBill();
					return;
				} else if (idx==4){//扫描累加				
					IsScanNoAddQty=!IsScanNoAddQty;  //状态反转
					return;
				}
			} else {
				// Other request codes come from child screens and carry a ControlId that names the
				// change.
				Bundle bundle = data.getExtras();
				String strControlID = bundle.getString("ControlId");
				if (strControlID.equals("SearchWord")) { // 关键字搜索
					// SearchWord adds 1 to every row whose material number matches, once per
					// occurrence. "A,,A" skips the empty part and adds 2 to each row of A.
					String[] FNumber = bundle.getString("result").split(",");

					for (int i = 0; i <= FNumber.length-1; i++) {
						if (FNumber[i]==null || FNumber[i].equals("")) continue;
												
						for (int j = 0; j <= list.size()-1; j++) {
							if (list.get(j).getFMaterialId_FNumber().equals(FNumber[i])){
								double d = list.get(j).getFQty() + 1;
								list.get(j).setFQty(d);
							}
						}
					}
					

				} else if (strControlID.equals("EditmodelEntry")){ // 编辑窗口
					// The returned row replaces the row with the same FGuidID, so the edited
					// object, not the old one, stays in the list.
					PrdInstockEntry EditModel = (PrdInstockEntry) bundle
							.getSerializable("modelEntry");
					  for (int i = 0; i <= list.size()-1; i++) {
						 if (list.get(i).getFGuidID().equals(EditModel.getFGuidID())){
							 list.set(i, EditModel);
							 break;
						 }
					  }
				}else if (strControlID.equals("DelmodelEntry")){ // 编辑窗口
					PrdInstockEntry EditModel = (PrdInstockEntry) bundle
							.getSerializable("modelEntry");
					  for (int i = 0; i <= list.size()-1; i++) {
						 if (list.get(i).getFGuidID().equals(EditModel.getFGuidID())){
							 list.remove(i);
							 break;
						 }
					  }
				} else {
					// An unknown ControlId returns without refreshing the list or the totals.
					return;
				}
					
			}
			adapter.refresh(list);
			SumQty(); // 行变更后，更新应收数量和实收数量的合计
			break;
		}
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
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run before initEvent, because the listeners attach to the views it finds;
		// initData starts the entry load in between.
		setContentView(R.layout.activity_common_bill_list, this);
		initView();
		initData();
		initEvent();
		onRefresh();
	}

	@Override
	public void onDragBottom(boolean isBottom) {
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Long clicks are consumed and trigger nothing.
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The back key asks before leaving. The dialog uses KEYCODE_BACK as its request code,
		// which onDialogButtonClick handles as code 4.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog(context, "提示", "你确认不提交直接退出？", true,
					KeyEvent.KEYCODE_BACK,
					PrdMoRptToPrdInStockBillListActivity.this).show();
			return true;
		} else
			return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onReturnClick(View v) {
		new AlertDialog(context, "提示", "你确认不提交直接退出？", true,
				KeyEvent.KEYCODE_BACK, PrdMoRptToPrdInStockBillListActivity.this)
				.show();
	}

}
