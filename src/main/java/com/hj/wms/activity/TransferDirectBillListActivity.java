/*
 * Builds one direct transfer bill on a phone screen from scanned barcodes, then submits it to the
 * server. Scans arrive through the text box, either typed, from a hardware scanner, or from the
 * camera scanner, and afterTextChanged routes each one by prefix. A stock label changes the out or
 * in warehouse on every row, with IsOutStock choosing which. A ZXD/CZD box number loads packing
 * lines through AssemblyBoxLauncher. A "(" material code is merged into the rows. The row list,
 * modelStockSetting and EditmodelEntry are shared with the dialog callback onDialogButtonClick,
 * which runs the chosen action only after the user confirms.
 */
package com.hj.wms.activity;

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
import app.callback.AdapterProvider;
import app.callback.DragListener;
import app.callback.HttpResponseListener;
import app.adapter.TransferDirectEntryHolderAdapter;
import app.task.BaseDataForms;
import app.task.AssemblyBoxLauncher;
import app.task.TransferDirectLauncher;
import app.barcode.SnCheckingBillEntryMerger;
import app.barcode.BarCodeHelper;
import app.barcode.LabelPrinter;
import app.barcode.AlertingBillEntryMerger;

import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.BarCodeSetting;
import com.hj.wms.model.BillEntryModel;
import com.hj.wms.model.CommonBillEditType;
import com.hj.wms.model.PackingEntry;
import com.hj.wms.model.TransferDirect;
import com.hj.wms.model.TransferDirectEntry;
import com.hj.wms.model.WebServiceOptResult;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 直接调拨单(单据体)列表
 *
 */
public class TransferDirectBillListActivity extends BaseListActivity<TransferDirectEntry, ListView, TransferDirectEntryHolderAdapter>
		implements DragListener, AlertDialog.OnDialogButtonClickListener {

	public static final String TAG = "TransferDirectBillListActivity";

	public TextView tvSumDesc; // 合计行
	public EditText etEditTextInfo; // 条码等信息
	/** 清除信息按钮 */
	public View ivEditTextInfoClear;
	public TextView tvFDestStockOrgId; // 目的组织
	public TextView tvFStockOrgId; // 调入组织

	public String inputedString; // 输入的内容
	/**
	 * Static, so the check mark that SetScanStockState writes is shared by every instance of this
	 * screen. The indexes 0 to 2 match the cases in onActivityResult's request-10 branch. The
	 * initial check on index 0 is overwritten before the menu is first shown.
	 */
	public static final String[] Fun_Items = { "扫描调出仓库√", "扫描调入仓库", "清空明细" };// 功能选项

	/**
	 * Replaced in initData by the "FTransferBizType" extra. Only the exact value
	 * "InnerOrgTransfer" selects the same-organization mode there.
	 */
	public String FTransferBizType = "InnerOrgTransfer";

	public TransferDirect model = null;
	/**
	 * Filled when a stock label is scanned and read later in the code-20 branch of
	 * onDialogButtonClick. It must survive until the confirmation dialog is answered.
	 */
	public BarCodeSetting modelStockSetting;
	public int range = 0;
	/**
	 * Set by each row button before its dialog opens, so the delete and copy branches in
	 * onDialogButtonClick know which row to act on. They match rows by FGuidID.
	 */
	public TransferDirectEntry EditmodelEntry = null; // 当前确认处理和编辑对象
	/**
	 * Chooses the FStock fields (true) or the FDest fields (false) as the target of a scanned
	 * stock label. Menu items 0 and 1 switch it.
	 */
	public boolean IsOutStock = false; // 默认扫描的是调入仓库
	/**
	 * Box numbers already merged. A number is added only after a successful merge, and the list is
	 * emptied only by the clear-details menu item.
	 */
	public List<String> listZXD = new ArrayList<>(); // 已扫描的箱号

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_stk_transfer_direct_bill_list, this);

		// Views must be found before initData writes organization names into them, and before
		// initEvent attaches listeners to them.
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
	public void initView() {
		super.initView();

		tvSumDesc = (TextView) findViewById(R.id.tvSumDesc);
		etEditTextInfo = (EditText) findViewById(R.id.etEditTextInfo);
		ivEditTextInfoClear = findViewById(R.id.ivEditTextInfoClear);
		tvFDestStockOrgId = (TextView) findViewById(R.id.tvFDestStockOrgId);
		tvFStockOrgId = (TextView) findViewById(R.id.tvFStockOrgId);
	}

	@Override
	public void initEvent() {

		// The camera result is written into the text box, so it takes the same afterTextChanged
		// path as typed or hardware-scanned input.
		findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
					@Override
					public void onScanSuccess(ScanResult scanResult) {
						// In external-keyboard mode, afterTextChanged waits for a trailing NEWLINE
						// before acting. Appending one makes a camera scan count as a complete
						// line.
						etEditTextInfo.setText(scanResult.getContent() + (BillViewHelper.booleanFromString("IsExternalKeyboard", false) ? BarCodeHelper.NEWLINE : ""));
					}
				});
			}
		});

		// Opens the organization picker with request code 1. The result is read from
		// BaseDataListActivity's static ControlId and SelectBaseData in onActivityResult, not from
		// the returned intent.
		findViewById(R.id.llFDestStockOrgId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 调出组织
				Intent intent = BaseDataListActivity.createIntent(context, BaseDataForms.orgForm.setFilter(""),
						"tvFDestStockOrgId");
				toActivity(intent, 1);
			}
		});

		findViewById(R.id.btn_Option).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 功能操作
				SetScanStockState();
				// Request code 10 routes the chosen index back to onActivityResult.
				// SetScanStockState runs first so the check mark reflects the current IsOutStock.
				BillViewHelper.showBottomMenu(context, Fun_Items, "INTENT_TITLE", "功能选项", TransferDirectBillListActivity.this,
						10, false);
			}
		});

		findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Submission only happens on a positive answer, through the btn_submit branch of
				// onDialogButtonClick.
				new AlertDialog(context, "提示", "你确认要提交表单吗？", true, R.id.btn_submit,
						TransferDirectBillListActivity.this).show();
			}
		});

		etEditTextInfo.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only drives the clear button's visibility. Parsing happens in afterTextChanged.
				inputedString = StringUtils.getString(s);
				ivEditTextInfoClear.setVisibility(StringUtils.isNotEmpty(inputedString, true) ? View.VISIBLE : View.GONE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String content = s.toString();
				// Clearing the box with setText("") fires this watcher again. The early return
				// keeps that empty text from reaching the "unrecognized barcode" toast.
				if (content.equals("")) {
					return;
				}
				// With an external keyboard, partial input is ignored until a line break arrives.
				// Only the first line is then parsed, so "(ABC\nxyz" is handled as "(ABC".
				if (BillViewHelper.booleanFromString("IsExternalKeyboard", false)) {
					if (!content.endsWith(BarCodeHelper.NEWLINE)) {
						return;
					}
					content = BarCodeHelper.firstLine(content);
				}
				// The prefix tests run in this order: stock label first, then box numbers starting
				// with ZXD or CZD in any case, then material barcodes starting with "(". A text
				// that fits none shows a toast and, with an external keyboard, is cleared from the
				// box.
				if (BillViewHelper.startsWithStockPrefix(WmsApplication.instance, content)) {
					// Nothing changes yet; the rows are updated only if the user confirms dialog
					// code 20.
					modelStockSetting = BarCodeHelper.parseBarCode(content);
					String StockAddr = modelStockSetting.getFStockId_FName();
					// A location id above 0 adds the location name to the prompt text; otherwise
					// only the stock name is shown.
					if (modelStockSetting.getFStockLocId() > 0) {
						if (IsOutStock) {
							StockAddr = BillViewHelper.appendStockLocName(modelStockSetting,
									BillViewHelper.newBuilderFrom(modelStockSetting.getFStockId_FName()).append(" 调出仓位更改为 "));
						} else {
							StockAddr = BillViewHelper.appendStockLocName(modelStockSetting,
									BillViewHelper.newBuilderFrom(modelStockSetting.getFStockId_FName()).append(" 调入仓位更改为 "));
						}
					}
					if (IsOutStock) {
						new AlertDialog(context, "提示", BillViewHelper.concatThree("你确认要把全部的调出仓库更改为", StockAddr, "？"), true,
								20, TransferDirectBillListActivity.this).show();
					} else {
						new AlertDialog(context, "提示", BillViewHelper.concatThree("你确认要把全部的调入仓库更改为", StockAddr, "？"), true,
								20, TransferDirectBillListActivity.this).show();
					}
				} else if (content.toUpperCase().startsWith("ZXD") || content.toUpperCase().startsWith("CZD")) {
					// Loads the box contents asynchronously. The text box is cleared when the
					// response arrives.
					LoadZXD(content); // 扫描箱号
				} else if (content.startsWith("(")) {
					// Material barcodes are parsed and matched against or merged into the current
					// rows.
					BarCodeSetting ci = BarCodeHelper.parseBarCode(content);
					CompareBarCode(ci);
				} else {
					showShortToast("无法识别的条码");
					// Only in external-keyboard mode is the rejected text wiped, so the next scan
					// does not append to it.
					if (BillViewHelper.booleanFromString("IsExternalKeyboard", false)) {
						etEditTextInfo.setText("");
					}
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
		// The value comes from the launching intent, which createIntent(Context, String) supplies.
		// It is compared with equals below.
		FTransferBizType = intent.getStringExtra("FTransferBizType");

		model = new TransferDirect();
		model.setFTransferBizType(FTransferBizType);

		model.setFStockOrgId(WmsApplication.instance.getCurrentUser().getFUseOrgId());
		model.setFStockOrgId_FNumber(WmsApplication.instance.getCurrentUser().getFUseOrgId_FNumber());
		model.setFStockOrgId_FName(WmsApplication.instance.getCurrentUser().getFUseOrgId_FName());

		// Same-organization transfers copy the user's organization into both the FStock and FDest
		// organization fields. Otherwise the FDest organization is restored from AppConfig, where
		// onActivityResult saves the last pick.
		if (FTransferBizType.equals("InnerOrgTransfer")) // 组织内调拨
		{
			tvBaseTitle.setText("直接调拨单(组织内)");
			model.setFDestStockOrgId(WmsApplication.instance.getCurrentUser().getFUseOrgId());
			model.setFDestStockOrgId_FNumber(WmsApplication.instance.getCurrentUser().getFUseOrgId_FNumber());
			model.setFDestStockOrgId_FName(WmsApplication.instance.getCurrentUser().getFUseOrgId_FName());
		} else {
			tvBaseTitle.setText("直接调拨单(跨组织)");
			// A stored id of 0 or less leaves the FDest organization as 0 and empty strings, so
			// the FNumber check in SubmitBill will stop submission until one is chosen.
			long DestStockOrgId = AppConfig.getLong("TransDeirect_FDestStockOrgId");
			String DestStockOrgId_FNumber = AppConfig.getString("TransDeirect_FDestStockOrgId_FNumber");
			String DestStockOrgId_FName = AppConfig.getString("TransDeirect_FDestStockOrgId_FName");
			if (DestStockOrgId > 0) {
				model.setFDestStockOrgId((int) DestStockOrgId);
				model.setFDestStockOrgId_FNumber(DestStockOrgId_FNumber);
				model.setFDestStockOrgId_FName(DestStockOrgId_FName);
			} else {
				model.setFDestStockOrgId(0);
				model.setFDestStockOrgId_FNumber("");
				model.setFDestStockOrgId_FName("");
			}
		}

		// Labels are filled only for ids above 0, so an unset organization keeps the layout's
		// default text.
		if (model.getFStockOrgId() > 0) {
			tvFStockOrgId.setText(model.getFStockOrgId_FNumber() + "-" + model.getFStockOrgId_FName());
		}
		if (model.getFDestStockOrgId() > 0) {
			tvFDestStockOrgId.setText(model.getFDestStockOrgId_FNumber() + "-" + model.getFDestStockOrgId_FName());
		}
		// Hands an empty list to onLoadSucceed as page 1, so the bill always starts with no rows
		// and the progress dialog is dismissed.
		runThread("initData", new Runnable() {
			public void run() {
				List<TransferDirectEntry> list = new ArrayList<TransferDirectEntry>();
				runUiThread(new Runnable() {
					public void run() {
						dismissProgressDialog();
						onLoadSucceed(1, list);
					}
				});
			}
		});
	}

	public static Intent createIntent(Context context, String FTransferBizType) {
		// The one extra it sets is the one initData reads.
		return BillViewHelper.newIntentWithString(context, TransferDirectBillListActivity.class, "FTransferBizType",
				FTransferBizType);
	}

	public static Intent createIntent(Context context, Map<String, String> map) {
		// Adds a marker extra whose key and value are both the class name, then copies every map
		// pair in as a string extra. A later pair with the same key overwrites an earlier one.
		String InitParam = "TransferDirectBillListActivity";
		Intent intent = BillViewHelper.newIntentWithString(context, TransferDirectBillListActivity.class,
				InitParam, InitParam);
		for (Map.Entry<String, String> entry : map.entrySet()) {
			intent.putExtra(entry.getKey(), entry.getValue());
		}
		return intent;
	}

	/** 扫描匹配物料 */
	private void CompareBarCode(BarCodeSetting ci) {
		// When this helper returns true, the scan is not merged and an alert sound plays.
		if (BillViewHelper.setTextAndMatchMaterial(etEditTextInfo, "", ci, "")) {
			AppUtils.playSound(this, R.raw.didi);
			return;
		}

		// 从条码对象创建明细对象
		SnCheckingBillEntryMerger merger = new SnCheckingBillEntryMerger();
		// A single scanned line is wrapped in a list because mergeBillEntries takes a list of
		// scans. Its boolean result decides whether the adapter and total are refreshed or the
		// alert sound plays.
		List<BillEntryModel> modelScans = new ArrayList<>();
		BillEntryModel modelScan = merger.createEntryFromBarCode(ci);
		modelScans.add(modelScan);

		// Only an empty bill gets a new zero-quantity row built from the barcode. Otherwise the
		// merger works only against the existing rows.
		if (this.list.size() == 0) { // 创建新分录
			TransferDirectEntry modelEntry = new TransferDirectEntry();
			modelEntry.setFGuidID(UUID.randomUUID().toString());

			modelEntry.setFAllMustQty(0d); // 必收数量
			modelEntry.setFMustQty(0d);
			modelEntry.setFQty(0d);
			modelEntry.setFMaterialId(ci.getFMaterialId());
			modelEntry.setFMaterialId_FNumber(ci.getFMaterialId_FNumber());
			modelEntry.setFMaterialId_FName(ci.getFMaterialId_FName());
			modelEntry.setFUnitId(ci.getFUnitId());
			modelEntry.setFUnitId_FNumber(ci.getFUnitId_FNumber());
			modelEntry.setFUnitId_FName(ci.getFUnitId_FName());
			modelEntry.setFExpUnit(ci.getFExpUnit());
			modelEntry.setFExpPeriod(ci.getFExpPeriod());
			modelEntry.setFIsAuxProp(ci.getFIsAuxProp());
			modelEntry.setFAuxPropId(ci.getFAuxPropId());
			modelEntry.setFAuxPropId_FNumber(ci.getFAuxPropId_FNumber());
			modelEntry.setFAuxPropId_FName(ci.getFAuxPropId_FName());

			modelEntry.setFIsSNManage(ci.getFIsSNManage());

			modelEntry.setFLot_Text(ci.getFLot_Text());
			modelEntry.setFIsBatchManage(ci.getFIsBatchManage());

			modelEntry.setFProduceDate(ci.getFProduceDate());
			modelEntry.setFExpiryDate(ci.getFExpiryDate());
			modelEntry.setFIsKFPeriod(ci.getFIsKFPeriod());

			modelEntry.setFMtoNo(ci.getFMtoNo());

			modelEntry.setFStockId(ci.getFStockId());
			modelEntry.setFStockId_FNumber(ci.getFStockId_FNumber());
			modelEntry.setFStockId_FName(ci.getFStockId_FName());
			modelEntry.setFStockLocId(ci.getFStockLocId());
			modelEntry.setFStockLocId_FNumber(ci.getFStockLocId_FNumber());
			modelEntry.setFStockLocId_FName(ci.getFStockLocId_FName());

			// These two lines replace the flags copied from the barcode: a lot text of "" gives
			// FIsBatchManage false, and a produce date of "" gives FIsKFPeriod false. Any other
			// value gives true.
			modelEntry.setFIsBatchManage(modelEntry.getFLot_Text().equals("") ? false : true);
			modelEntry.setFIsKFPeriod(modelEntry.getFProduceDate().equals("") ? false : true);

			// Rows take their organizations from the bill header, so the org-change handlers in
			// onActivityResult can later rewrite them together.
			modelEntry.setFStockOrgId(model.getFStockOrgId());
			modelEntry.setFStockOrgId_FNumber(model.getFStockOrgId_FNumber());
			modelEntry.setFStockOrgId_FName(model.getFStockOrgId_FName());
			modelEntry.setFDestStockOrgId(model.getFDestStockOrgId());
			modelEntry.setFDestStockOrgId_FNumber(model.getFDestStockOrgId_FNumber());
			modelEntry.setFDestStockOrgId_FName(model.getFDestStockOrgId_FName());

			this.list.add(modelEntry);
		}

		// 合并明细清单
		if (merger.mergeBillEntries(this, this.list, modelScans, false, true)) {
			adapter.refresh(this.list);
			SumQty();
		} else {
			AppUtils.playSound(this, R.raw.didi);
		}
	}

	/** 扫描箱号，加载装箱明细 */
	public void LoadZXD(final String FBillNo) {
		// Dismissed inside the HTTP callback on both the empty-response path and the data path.
		showProgressDialog("正在加载箱号信息...");
		runThread("initData", new Runnable() {
			public void run() {
				// Runs on a worker thread. The list, the adapter and listZXD are touched only
				// inside runUiThread blocks.
				AssemblyBoxLauncher.startBoxSerialLoad(FBillNo, true, 0, new HttpResponseListener() {
					@Override
					public void onHttpResponse(int taskId, String response, Exception error) {
						dismissProgressDialog();
						// A null or empty body is treated as a network error. The box text is
						// cleared so the next scan starts clean.
						if ((response == null) || (response.equals(""))) {
							showShortToast(R.string.net_error);
							runUiThread(new Runnable() {
								public void run() {
									etEditTextInfo.setText("");
								}
							});
							return;
						}
						// Parsed before switching threads. A null result and an empty list both
						// lead to the "box not found" alert.
						final List<PackingEntry> listPI = AppUtils.parseJsonArray(response, PackingEntry.class);
						runUiThread(new Runnable() {
							public void run() {
								etEditTextInfo.setText("");
								boolean bIsScan = false;
								// The duplicate test runs after the server reply. Scanning a box
								// already in listZXD still costs one request, then shows the
								// repeat-scan alert and merges nothing.
								for (int i = 0; i <= listZXD.size() - 1; i++) {
									if (listZXD.get(i).equals(FBillNo)) {
										bIsScan = true;
										new AlertDialog(getActivity(), "错误提示",
												BillViewHelper.appendTwoStrings(BillViewHelper.newBuilderFrom("箱号"), FBillNo, "重复扫描！"), false, 165,
												TransferDirectBillListActivity.this).show();
										break;
									}
								}
								// Alerts use code 165, which has no action branch in
								// onDialogButtonClick. Any negative button only clears the text
								// box.
								if (!bIsScan) {
									if (listPI == null) {
										new AlertDialog(getActivity(), "错误提示",
												BillViewHelper.newBuilderFrom("没有找到箱号").append(FBillNo).toString(), false, 165, TransferDirectBillListActivity.this)
												.show();
										return;
									} else {
										if (listPI.size() == 0) {
											new AlertDialog(getActivity(), "错误提示",
													BillViewHelper.newBuilderFrom("没有找到箱号").append(FBillNo).toString(), false, 165, TransferDirectBillListActivity.this)
													.show();
											return;
										}
										// When the bill is empty, one zero-quantity row is created
										// per packing line, copying material, lot, dates, stock
										// and serial list. The merge below then adds the
										// quantities to those rows.
										if ((list.size() == 0) && (listPI.size() > 0)) {// 当前无分录，创建新分录
											for (BillEntryModel modelLots : listPI) {

												TransferDirectEntry modelInnerEntry = new TransferDirectEntry();
												modelInnerEntry.setFGuidID(UUID.randomUUID().toString());
												modelInnerEntry.setFAllMustQty(0d); // 必收数量
												modelInnerEntry.setFMustQty(0d);
												modelInnerEntry.setFQty(0d);
												modelInnerEntry.setFMaterialId(modelLots.getFMaterialId());
												modelInnerEntry.setFMaterialId_FNumber(modelLots.getFMaterialId_FNumber());
												modelInnerEntry.setFMaterialId_FName(modelLots.getFMaterialId_FName());
												modelInnerEntry.setFIsAuxProp(modelLots.getFIsAuxProp());
												modelInnerEntry.setFAuxPropId(modelLots.getFAuxPropId());
												modelInnerEntry.setFAuxPropId_FNumber(modelLots.getFAuxPropId_FNumber());
												modelInnerEntry.setFAuxPropId_FName(modelLots.getFAuxPropId_FName());
												// An aux property id above 0 forces FIsAuxProp true
												// even if the packing line said false.
												if (modelInnerEntry.getFAuxPropId() > 0) {
													modelInnerEntry.setFIsAuxProp(true);
												}
												modelInnerEntry.setFLot(modelLots.getFLot());
												modelInnerEntry.setFLot_Text(modelLots.getFLot_Text());
												modelInnerEntry.setFIsSNManage(modelLots.getFIsSNManage());

												modelInnerEntry.setFIsBatchManage(modelLots.getFIsBatchManage());
												modelInnerEntry.setFProduceDate(modelLots.getFProduceDate());
												modelInnerEntry.setFExpiryDate(modelLots.getFExpiryDate());
												modelInnerEntry.setFIsKFPeriod(modelLots.getFIsKFPeriod());
												modelInnerEntry.setFMtoNo(modelLots.getFMtoNo());
												modelInnerEntry.setFUnitId(modelLots.getFUnitId());
												modelInnerEntry.setFUnitId_FNumber(modelLots.getFUnitId_FNumber());
												modelInnerEntry.setFUnitId_FName(modelLots.getFUnitId_FName());

												modelInnerEntry.setFStockId(modelLots.getFStockId());
												modelInnerEntry.setFStockId_FNumber(modelLots.getFStockId_FNumber());
												modelInnerEntry.setFStockId_FName(modelLots.getFStockId_FName());
												modelInnerEntry.setFStockLocId(modelLots.getFStockLocId());
												modelInnerEntry.setFStockLocId_FNumber(modelLots.getFStockLocId_FNumber());
												modelInnerEntry.setFStockLocId_FName(modelLots.getFStockLocId_FName());

												// The serial number list is taken from the packing
												// line as returned by getListSN.
												modelInnerEntry.setListSN(modelLots.getListSN());
												modelInnerEntry.setFStockOrgId(model.getFStockOrgId());
												modelInnerEntry.setFStockOrgId_FNumber(model.getFStockOrgId_FNumber());
												modelInnerEntry.setFStockOrgId_FName(model.getFStockOrgId_FName());
												modelInnerEntry.setFDestStockOrgId(model.getFDestStockOrgId());
												modelInnerEntry.setFDestStockOrgId_FNumber(model.getFDestStockOrgId_FNumber());
												modelInnerEntry.setFDestStockOrgId_FName(model.getFDestStockOrgId_FName());

												list.add(modelInnerEntry);
											}
										}
										// The box number is recorded only when mergeEntries
										// returns true. A rejected merge leaves the box scannable
										// again.
										AlertingBillEntryMerger<TransferDirectEntry, PackingEntry> merger = new AlertingBillEntryMerger<TransferDirectEntry, PackingEntry>();
										if (merger.mergeEntries(TransferDirectBillListActivity.this, list, listPI, false, true)) {
											listZXD.add(FBillNo);
											adapter.refresh(list);
											SumQty();
										}
									}
								}
							}
						});
					}
				});
			}
		});
	}

	// 设置库存扫描按钮状态
	public void SetScanStockState() {
		// Rewrites the shared static labels so the checked item matches IsOutStock. For example,
		// IsOutStock false yields "扫描调出仓库" and "扫描调入仓库√".
		if (IsOutStock) {
			Fun_Items[0] = "扫描调出仓库√";
			Fun_Items[1] = "扫描调入仓库";
		} else {
			Fun_Items[0] = "扫描调出仓库";
			Fun_Items[1] = "扫描调入仓库√";
		}
	}

	/** 提交数据到服务器 */
	public void SubmitBill() {
		// Both header organizations are checked through their FNumber text, not their ids.
		if (model.getFDestStockOrgId_FNumber().equals("")) {
			showShortToast("调入组织不能为空");
			return;
		}
		if (model.getFStockOrgId_FNumber().equals("")) {
			showShortToast("调出组织不能为空");
			return;
		}
		// Only rows with quantity above 0 are checked and posted. A positive-quantity row missing
		// either stock number aborts the whole submit with a toast naming the material. For rows
		// with quantities 2 and 0, only the first is sent.
		List<TransferDirectEntry> listPost = new ArrayList<TransferDirectEntry>();
		for (int i = 0; i <= this.list.size() - 1; i++) {
			if ((list.get(i).getFQty() > 0) && list.get(i).getFStockId_FNumber().equals("")) {
				StringBuilder builder = BillViewHelper.newBuilderFrom("物料(");
				BillViewHelper.showMaterialNameToast(list.get(i),builder,")的调出仓库不能为空", this);
				return;
			} else if ((list.get(i).getFQty() > 0) && list.get(i).getFDestStockId_FNumber().equals("")) {
				StringBuilder builder = BillViewHelper.newBuilderFrom("物料(");
				BillViewHelper.showMaterialNameToast(list.get(i),builder,")的调入仓库不能为空", this);
				return;
			}else if ((list.get(i).getFQty() > 0) && (!list.get(i).getFStockId_FNumber().equals(""))
					&& (!list.get(i).getFDestStockId_FNumber().equals(""))) {
				listPost.add(list.get(i));
			}
		}
		// Stops before any request when no row has a positive quantity with both stocks set.
		if (listPost.size() == 0) {
			showShortToast("没有物料可以下推!");
			return;
		}

		showProgressDialog(R.string.sumbiting);
		// Header and rows are serialized on the UI thread before the worker starts. Edits made
		// after this point are not part of the request.
		final String modelJson = AppUtils.toJsonString(model);
		final String modelEntryJson = AppUtils.toJsonString(listPost);
		runThread("initData", new Runnable() {
			public void run() {
				// Sends the header and posted rows as two JSON strings. The server's reply becomes
				// a WebServiceOptResult.
				TransferDirectLauncher.submit(modelJson, modelEntryJson, 0, new HttpResponseListener() {
					@Override
					public void onHttpResponse(int taskId, String response, Exception error) {
						dismissProgressDialog();
						if ((response == null) || (response.equals(""))) {
							showShortToast(R.string.net_error);
							return;
						}

						final WebServiceOptResult optResult = AppUtils.parseJsonObject(response, WebServiceOptResult.class);
						runUiThread(new Runnable() {
							public void run() {
								Dialog dialog = null;
								// Success uses dialog code 4. Confirming it takes the exit path in
								// onDialogButtonClick, which returns RESULT_OK and closes the
								// screen. Failure uses code 165, which triggers no action.
								if (optResult.getSuccess()) {
									dialog = new AlertDialog(getActivity(), "提示", optResult.getResult(), false, 4,
											TransferDirectBillListActivity.this);
								} else {
									dialog = new AlertDialog(getActivity(), "错误提示", optResult.getResult(), false, 165,
											TransferDirectBillListActivity.this);
								}
								dialog.show();
							}
						});
					}
				});
			}
		});
	}

	// 合计移位总数量
	public void SumQty() {
		if (list == null) {
			return;
		}
		// Adds BigDecimal values built from each row's quantity string. For example, "1.5" and "2"
		// total 3.5, with no binary rounding.
		BigDecimal qtyTotal = new BigDecimal(0);

		for (int i = 0; i <= list.size() - 1; i++) {
			// The string from qtyString must parse as a decimal; new BigDecimal throws otherwise.
			BigDecimal qty = new BigDecimal(BillViewHelper.qtyString(list.get(i)));
			qtyTotal = qtyTotal.add(qty);
		}
		BillViewHelper.setConcatText("数量合计:", qtyTotal, tvSumDesc);
	}

	@Override
	public void setList(List<TransferDirectEntry> list) {
		// The adapter is created once through the provider, and refreshAdapter feeds it this
		// activity's list. SumQty then updates the total for the list just shown.
		setList(new AdapterProvider<TransferDirectEntryHolderAdapter>() {
			@Override
			public TransferDirectEntryHolderAdapter createAdapter() {
				TransferDirectEntryHolderAdapter adapter = new TransferDirectEntryHolderAdapter(context);
				adapter.onViewClickListener = new BaseView.OnViewClickListener() {
					@Override
					public void onViewClick(BaseView item, View view) {
						// The tapped row is kept in the field because delete and copy act on it
						// only after their dialogs are confirmed.
						EditmodelEntry = (TransferDirectEntry) item.data;
						Dialog dialog;
						switch (view.getId()) {
						case R.id.btn_edit: // 编辑
							Intent intent = TransferOutInEditActivity.createIntent(context, EditmodelEntry,
									CommonBillEditType.OutStock);
							toActivity(intent, 2);
							break;
						case R.id.btn_pick: // 库存选单
							// Collects every row sharing the tapped row's FEntryID, so rows
							// created in this screen pass together when their FEntryID values are
							// equal. The picker gets the header's FStockOrgId number.
							ArrayList<TransferDirectEntry> PickEntrys = new ArrayList<TransferDirectEntry>();
							for (int i = 0; i <= list.size() - 1; i++) {
								if (list.get(i).getFEntryID() == EditmodelEntry.getFEntryID()) {
									PickEntrys.add(list.get(i));
								}
							}
							intent = InventoryPickListActivity.createIntent(context, PickEntrys, model.getFStockOrgId_FNumber());
							toActivity(intent, 2);
							break;
						case R.id.btn_delete: // 删除
							dialog = new AlertDialog(context, "提示", "你确认要删除当前行吗？", true, R.id.btn_delete,
									TransferDirectBillListActivity.this);
							dialog.show();
							break;
						case R.id.btn_copy: // 复制行
							dialog = new AlertDialog(context, "提示", "你确认要复制当前行吗？", true, R.id.btn_copy, TransferDirectBillListActivity.this);
							dialog.show();
							break;
						case R.id.btn_print: // 箱签打印
							// Printing returns false when the device cannot print; only that case
							// shows a toast.
							boolean IsPrint = LabelPrinter.printBillLabel(EditmodelEntry);
							if (!IsPrint) {
								showShortToast("打印失败:该设备不支持打印！");
							}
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
		// Runs after each list load, so the total matches the rows shown.
		SumQty();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Opens the same editor as the row's edit button, with request code 2. The edited row
		// comes back through the "EditmodelEntry" branch of onActivityResult.
		if (position >= 0)
			toActivity(TransferOutInEditActivity.createIntent(context, adapter.list.get(position),
					CommonBillEditType.OutStock), 2);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Returning true consumes long presses, so they do nothing.
		return true;
	}

	@Override
	public void getListAsync(int page) {
		// Shows the loading dialog only. The rows come from initData, whose runnable dismisses it.
		showProgressDialog(R.string.loading);
	}

	@Override
	public void onDragBottom(boolean rightToLeft) {
	}

	@Override
	public void onReturnClick(View view) {
		// Uses code 4, the same exit path as the success dialog. Confirming returns RESULT_OK with
		// ControlId "EditBill".
		new AlertDialog(context, "提示", "你确认不提交直接退出？", true, 4, TransferDirectBillListActivity.this).show();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key is consumed here, so leaving always goes through the exit confirmation.
			new AlertDialog(context, "提示", "你确认不提交直接退出？", true, 4, TransferDirectBillListActivity.this).show();
			return true;
		} else
			return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled pickers and editors change nothing.
		if (resultCode == Activity.RESULT_OK) { // 仅当选择返回OK时才向下执行
			if (requestCode == 10) { // 底部选择项返回
				if (data == null) {
					return;
				}
				int itemId = data.getIntExtra("RESULT_ITEM_ID", -1);
				// Guards against a missing or out-of-range index. Only indexes 0, 1 and 2 have
				// cases.
				if (itemId < 0 || itemId >= Fun_Items.length) {
					return;
				}
				switch (itemId) {
				case 0:
					IsOutStock = true; // 扫描调出仓库
					showShortToast("已切换扫描识别区为调出仓库");
					break;
				case 1:
					IsOutStock = false; // 扫描调入仓库
					showShortToast("已切换扫描识别区为调入仓库");
					break;
				// Clearing replaces the list object and empties listZXD, so boxes scanned before can
				// be scanned again.
				case 2:
					// 清空明细
					list = new ArrayList<TransferDirectEntry>();
					listZXD.clear();
					adapter.refresh(list);
					SumQty();
					break;
				}
			} else {
				// Every non-10 request (1 from the organization picker, 2 from the editor and
				// stock picker) is dispatched by the ControlId it carries. The first two tests
				// read the returned bundle; the organization tests read BaseDataListActivity's
				// static ControlId.
				Bundle bundle = data.getExtras();
				String ControlId = bundle.getString("ControlId");
				// The returned scan text goes into the box, so it is parsed by afterTextChanged
				// like any other scan.
				if (ControlId.equals("SearchWord")) { // 条码扫描结果
					String result = bundle.getString("result");
					etEditTextInfo.setText(result);
				} else if (ControlId.equals("EditmodelEntry")) {
					// 编辑信息返回
					TransferDirectEntry editEntry = (TransferDirectEntry) bundle.getSerializable("modelEntry");
					// The edited row replaces the first row with the same FGuidID. If none
					// matches, the list is unchanged but still refreshed.
					for (int i = 0; i <= list.size() - 1; i++) {
						if (list.get(i).getFGuidID().equals(editEntry.getFGuidID())) {
							list.set(i, editEntry);
							break;
						}
					}
					adapter.refresh(list);
					SumQty();
				} else if (BaseDataListActivity.ControlId.equals("tvFDestStockOrgId")) { // 选择调出组织返回
					if (BaseDataListActivity.SelectBaseData == null) {
						return;
					}
					// The old id is kept so that picking the same organization again leaves every
					// row's FDest stock untouched.
					int OldStockOrgId = model.getFDestStockOrgId();
					int NewStockOrgId = (int) BaseDataListActivity.SelectBaseData.getFID();
					model.setFDestStockOrgId(NewStockOrgId);
					model.setFDestStockOrgId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
					model.setFDestStockOrgId_FName(BaseDataListActivity.SelectBaseData.getFName());
					tvFDestStockOrgId.setText(model.getFDestStockOrgId_FNumber() + "-" + model.getFDestStockOrgId_FName());
					// 保存调出组织
					AppConfig.put("TransDeirect_FDestStockOrgId", Long.valueOf(model.getFDestStockOrgId()));
					AppConfig.put("TransDeirect_FDestStockOrgId_FNumber", model.getFDestStockOrgId_FNumber());
					AppConfig.put("TransDeirect_FDestStockOrgId_FName", model.getFDestStockOrgId_FName());
					// The choice is saved to AppConfig before this test, so initData restores it
					// next time even when nothing changed here.
					if (OldStockOrgId == NewStockOrgId) { // 组织没变更，不需要更改调出仓库
						return;
					}
					// A new organization invalidates stocks: each row takes the new FDest
					// organization, and its FDest stock and location are reset to 0 and empty.
					// Rows with quantity then fail the submit check until a stock is set again.
					for (int i = 0; i <= list.size() - 1; i++) {
						// 组织变更，调出仓库全部清空
						list.get(i).setFDestStockOrgId(model.getFDestStockOrgId());
						list.get(i).setFDestStockOrgId_FNumber(model.getFDestStockOrgId_FNumber());
						list.get(i).setFDestStockOrgId_FName(model.getFDestStockOrgId_FName());
						list.get(i).setFDestStockId(0l);
						list.get(i).setFDestStockId_FNumber("");
						list.get(i).setFDestStockId_FName("");
						list.get(i).setFDestStockLocId(0l);
						list.get(i).setFDestStockLocId_FNumber("");
						list.get(i).setFDestStockLocId_FName("");
						list.get(i).setFDestIsOpenLocation(false);
					}
					adapter.refresh(list);
					SumQty(); // 计算数量
					// The warning toast appears only when there were rows to reset.
					if (list.size() <= 0) {
						return;
					}
					showShortToast("请注意，切换了调出组织，调出仓库必须重新选择！");
				} else if (BaseDataListActivity.ControlId.equals("tvFStockOrgId")) { // 选择调入组织返回
					if (BaseDataListActivity.SelectBaseData == null) {
						return;
					}
					// Mirrors the FDest branch for the FStock organization, but this choice is not
					// saved to AppConfig.
					int OldStockOrgId = model.getFStockOrgId();
					int NewStockOrgId = (int) BaseDataListActivity.SelectBaseData.getFID();
					model.setFStockOrgId(NewStockOrgId);
					model.setFStockOrgId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
					model.setFStockOrgId_FName(BaseDataListActivity.SelectBaseData.getFName());
					tvFStockOrgId.setText(model.getFStockOrgId_FNumber() + "-" + model.getFStockOrgId_FName());
					if (OldStockOrgId == NewStockOrgId) { // 组织没变更，不需要更改调入仓库
						return;
					}
					// Each row's FStock organization is replaced, and its FStock stock and
					// location are cleared, so they must be scanned or chosen again.
					for (int i = 0; i <= list.size() - 1; i++) {
						// 组织变更，调入仓库全部清空
						list.get(i).setFStockOrgId(model.getFStockOrgId());
						list.get(i).setFStockOrgId_FNumber(model.getFStockOrgId_FNumber());
						list.get(i).setFStockOrgId_FName(model.getFStockOrgId_FName());
						list.get(i).setFStockId(0l);
						list.get(i).setFStockId_FNumber("");
						list.get(i).setFStockId_FName("");
						list.get(i).setFStockLocId(0l);
						list.get(i).setFStockLocId_FNumber("");
						list.get(i).setFStockLocId_FName("");
						list.get(i).setFIsOpenLocation(false);
					}
					adapter.refresh(list);
					SumQty(); // 计算数量
					if (list.size() <= 0) {
						return;
					}
					showShortToast("请注意，切换了调入组织，调入仓库必须重新选择！");
				}
			}
		}
	}

	@Override
	public void onDialogButtonClick(int requestCode, boolean isPositive) {
		// A negative answer to any dialog only clears the text box. For a stock-label prompt, this
		// drops the pending change while modelStockSetting keeps the parsed label.
		if (!isPositive) {
			etEditTextInfo.setText("");
			return;
		}
		// An empty result intent tagged "EditBill" is returned with RESULT_OK before leaving.
		if (4 == requestCode) { // 直接表示返回
			Intent BillIntent = BillViewHelper.emptyIntentFrom(this);
			Bundle bundle = new Bundle();
			bundle.putString("ControlId", "EditBill");
			BillIntent.putExtras(bundle);
			getActivity().setResult(Activity.RESULT_OK, BillIntent);
			onBackPressed();
		} else if (R.id.btn_Option == requestCode) { // 扫描默认库存
			// Both a missing and a zero default stock id stop the update with a toast, so no row
			// is changed.
			if ((AppConfig.getLong("UserStockFId") == null) || (AppConfig.getLong("UserStockFId") == 0)) {
				showShortToast(R.string.not_default_stock_error);
				return;
			}
			for (int i = 0; i <= list.size() - 1; i++) {
				Long StockId = AppConfig.getLong("UserStockFId");
				list.get(i).setFDestStockId(StockId);
				list.get(i).setFDestStockId_FNumber(AppConfig.getString("UserStockFNumber"));
				list.get(i).setFDestStockId_FName(AppConfig.getString("UserStockFName"));
				// A default location is applied only when the stored FIsOpenLocation flag is "1".
				// Otherwise each row's FDest location is cleared and its open-location flag set
				// false.
				if (AppConfig.getString("FIsOpenLocation").equals("1")) {
					list.get(i).setFDestStockLocId(AppConfig.getLong("UserStockLocFId"));
					list.get(i).setFDestStockLocId_FNumber(AppConfig.getString("UserStockLocFNumber"));
					list.get(i).setFDestStockLocId_FName(AppConfig.getString("UserStockLocFName"));
					list.get(i).setFDestIsOpenLocation(true);
				} else {
					list.get(i).setFDestStockLocId(0l);
					list.get(i).setFDestStockLocId_FNumber("");
					list.get(i).setFDestStockLocId_FName("");
					list.get(i).setFDestIsOpenLocation(false);
				}
			}
			adapter.refresh(list);
		} else if (20 == requestCode) { // 更改整个表的调出或调入仓库
			// Applies the scanned label to every row, on the FStock fields when IsOutStock is true
			// and on the FDest fields otherwise. The quantity total is unaffected, so SumQty is
			// not called.
			for (int i = 0; i <= list.size() - 1; i++) {
				if (IsOutStock) {
					list.get(i).setFStockId(modelStockSetting.getFStockId());
					list.get(i).setFStockId_FNumber(modelStockSetting.getFStockId_FNumber());
					list.get(i).setFStockId_FName(modelStockSetting.getFStockId_FName());
					// A location id above 0 sets that location and marks it open. Otherwise the
					// location is reset to 0 and empty text, so a label without a location also
					// clears any earlier one.
					if (modelStockSetting.getFStockLocId() > 0) {
						list.get(i).setFStockLocId(modelStockSetting.getFStockLocId());
						list.get(i).setFStockLocId_FNumber(modelStockSetting.getFStockLocId_FNumber());
						list.get(i).setFStockLocId_FName(modelStockSetting.getFStockLocId_FName());
						list.get(i).setFIsOpenLocation(true);
					} else {
						list.get(i).setFStockLocId(0l);
						list.get(i).setFStockLocId_FNumber("");
						list.get(i).setFStockLocId_FName("");
						list.get(i).setFIsOpenLocation(false);
					}
				} else {
					list.get(i).setFDestStockId(modelStockSetting.getFStockId());
					list.get(i).setFDestStockId_FNumber(modelStockSetting.getFStockId_FNumber());
					list.get(i).setFDestStockId_FName(modelStockSetting.getFStockId_FName());
					if (modelStockSetting.getFStockLocId() > 0) {
						list.get(i).setFDestStockLocId(modelStockSetting.getFStockLocId());
						list.get(i).setFDestStockLocId_FNumber(modelStockSetting.getFStockLocId_FNumber());
						list.get(i).setFDestStockLocId_FName(modelStockSetting.getFStockLocId_FName());
						list.get(i).setFDestIsOpenLocation(true);
					} else {
						list.get(i).setFDestStockLocId(0l);
						list.get(i).setFDestStockLocId_FNumber("");
						list.get(i).setFDestStockLocId_FName("");
						list.get(i).setFDestIsOpenLocation(false);
					}
				}
			}
			adapter.refresh(list);
			// Clears the scanned label from the box; the watcher ignores the resulting empty text.
			etEditTextInfo.setText("");
		} else if (R.id.btn_submit == requestCode) { // 调用提交表单接口
			SubmitBill();
		} else if (R.id.btn_delete == requestCode) { // 删除分录
			// Removes only the first row whose FGuidID matches the row chosen in the adapter.
			for (int i = 0; i <= list.size() - 1; i++) {
				if (list.get(i).getFGuidID().equals(EditmodelEntry.getFGuidID())) {
					list.remove(i);
					break;
				}
			}
			adapter.refresh(list);
			SumQty();
		} else if (R.id.btn_copy == requestCode) { // 复制分录
			// If no FGuidID matches, iIndex stays 0 and the copy goes to index 1. Otherwise it
			// lands right after its source; for example, a source at index 2 puts the copy at 3.
			int iIndex = 0;
			for (int i = 0; i <= list.size() - 1; i++) {
				if (list.get(i).getFGuidID().equals(EditmodelEntry.getFGuidID())) {
					iIndex = i;
					break;
				}
			}
			// The new row is built by copyEntryAsNewRow from EditmodelEntry, the object captured
			// at button time, not from the list slot.
			TransferDirectEntry addEntry = AppUtils.copyEntryAsNewRow(EditmodelEntry);
			list.add(iIndex + 1, addEntry);
			adapter.refresh(list);
			SumQty();
		}
	}
}
