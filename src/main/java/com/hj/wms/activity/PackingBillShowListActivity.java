/*
 * Shows the entries of one packing bill, their total quantity, and prints box or detail labels.
 * initData reads the Packing from the intent and, on a background thread, loads its entries by
 * FID. The reply is parsed and handed on the UI thread to onLoadSucceed as page 1; setList then
 * refreshes the adapter and recomputes the total. getListAsync only shows a progress dialog, which
 * the load callback dismisses. The print button prints the box label, and the options menu
 * (request 10) chooses between box and detail printing.
 */
package com.hj.wms.activity;

import zuo.biao.library.base.BaseListActivity;
import zuo.biao.library.ui.AlertDialog;
import app.config.AppConfig;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.bill.helper.BillViewHelper;
import app.json.AppUtils;
import app.adapter.PackingEntryInfoItemAdapter;
import app.barcode.LabelPrinter;
import app.task.PackingListTasks;

import com.hj.wms.R;
import com.hj.wms.model.BarCodeSetting;
import com.hj.wms.model.Packing;
import com.hj.wms.model.PackingEntry;
import com.hj.wms.model.PrintModel;
import com.hj.wms.model.PrintType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.callback.AdapterProvider;
import app.callback.DragListener;
import app.callback.HttpResponseListener;

public class PackingBillShowListActivity extends BaseListActivity<PackingEntry, ListView, PackingEntryInfoItemAdapter> implements DragListener, AlertDialog.OnDialogButtonClickListener {


	// 功能选项
	public static final String[] Fun_Items = {"打印箱号", "打印明细"};

	public Packing model = null;
	public int range = 0;

	@Override
	public void initData() {
		super.initData();
		intent = getIntent();
		this.model = (Packing) intent.getSerializableExtra("model");
		runThread("initData", new Runnable() {
			@Override
			public void run() {
				// The FID is sent as a string; the callback runs off the UI thread, hence the
				// runUiThread hop below.
				PackingListTasks.loadPackingEntries("" + model.getFID(), 0,
						new HttpResponseListener() {
							@Override
							public void onHttpResponse(int requestCode, String content, Exception error) {
								// An empty reply shows a network toast but parsing is still
								// attempted; a parse exception is only logged, so the dialog is
								// not dismissed and the list is not updated.
								if (content == null || content.equals("")) {
									showShortToast(R.string.net_error);
								}
								try {
									final List<PackingEntry> list = AppUtils.parseJsonArray(content, PackingEntry.class);
									runUiThread(new Runnable() {
										@Override
										public void run() {
											dismissProgressDialog();
											onLoadSucceed(1, list);
										}
									});
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});

			}
		});
	}

	@Override
	public void initEvent() {
		findViewById(R.id.btn_print).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PrintBox();
			}
		});
		findViewById(R.id.btn_Option).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PackingBillShowListActivity activity = PackingBillShowListActivity.this;
				// Request code 10 ties the bottom-menu result to the case in onActivityResult.
				BillViewHelper.showBottomMenu(activity.context, Fun_Items, "INTENT_TITLE", "功能选项", activity, 10, false);
			}
		});
	}

	@Override
	public void setList(List<PackingEntry> list) {
		setList(new AdapterProvider<PackingEntryInfoItemAdapter>() {
			@Override
			public PackingEntryInfoItemAdapter createAdapter() {
				return new PackingEntryInfoItemAdapter(context);
			}

			@Override
			public void refreshAdapter() {
				adapter.refresh(list);
			}
		});
		// The total is recomputed after every list change so the label matches the rows.
		SumQty();
	}

	@Override
	public void getListAsync(int page) {
		// No request is made here; the entries come from the thread started in initData.
		showProgressDialog(R.string.loading);
	}

	public TextView tvSumDesc;

	@Override
	public void initView() {
		super.initView();
		// 绑定控件...
		tvSumDesc = (TextView) findViewById(R.id.tvSumDesc);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			case 10:
				if (resultCode == RESULT_OK && data != null) {
					String key = "RESULT_ITEM_ID";
					// A missing extra yields -1, and any id outside Fun_Items is ignored.
					int id = data.getIntExtra(key, -1);
					if (id >= 0 && id < Fun_Items.length) {
						if (id == 0) {
							PrintBox();
						} else if (id == 1) {
							PrintBill();
						}
					}
				}
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_packing_bill_show_list, this);

		initView();
		initData();
		initEvent();

		onRefresh();
	}

	@Override
	public void onDialogButtonClick(int id, boolean confirm) {
		// A cancelled dialog changes nothing.
		if (!confirm) {
			return;
		}

		Bundle bd;
		// Id 4 returns ControlId "EditBill" to the caller and goes back.
		if (id == 4) { //返回
			Intent surecheck = BillViewHelper.emptyIntentFrom(this);
			bd = new Bundle();
			bd.putString("ControlId", "EditBill");
			surecheck.putExtras(bd);
			getActivity().setResult(RESULT_OK, surecheck);
			onBackPressed();
			return;
		}

		// Ids 20 and btn_Option both require a non-zero default stock in AppConfig; otherwise they
		// toast and stop.
		if (id == 20) {
			if (AppConfig.getLong("UserStockFId") == null
					|| AppConfig.getLong("UserStockFId").longValue() == 0L) {
				showShortToast(R.string.not_default_stock_error);
				return;
			}

			for (int i = 0; i <= list.size() - 1; i++) {
				list.get(i).setFStockId(
						modelStockSetting.getFStockId());
				list.get(i).setFStockId_FNumber(
						modelStockSetting.getFStockId_FNumber());
				list.get(i).setFStockId_FName(
						modelStockSetting.getFStockId_FName());
				// 允许开启库位时处理库位
				Boolean isOpenLocation;
				// A location id above 0 copies the location and marks it open; otherwise location
				// fields are cleared and marked closed.
				if (modelStockSetting.getFStockLocId() > 0) {
					list.get(i).setFStockLocId(
							modelStockSetting.getFStockLocId());
					list.get(i).setFStockLocId_FNumber(
							modelStockSetting.getFStockLocId_FNumber());
					list.get(i).setFStockLocId_FName(
							modelStockSetting.getFStockLocId_FName());
					isOpenLocation = true;
				} else {
					list.get(i).setFStockLocId(0L);
					list.get(i).setFStockLocId_FNumber("");
					list.get(i).setFStockLocId_FName("");
					isOpenLocation = false;
				}
				list.get(i).setFIsOpenLocation(isOpenLocation);
			}
		} else if (id == R.id.btn_Option) {
			if (AppConfig.getLong("UserStockFId") == null
					|| AppConfig.getLong("UserStockFId").longValue() == 0L) {
				showShortToast(R.string.not_default_stock_error);
				return;
			}
			for (int i = 0; i <= list.size() - 1; i++) {
				Long defaultStockFId = AppConfig
						.getLong("UserStockFId");
				// 仓库设置
				list.get(i).setFStockId(defaultStockFId);
				list.get(i).setFStockId_FNumber(
						AppConfig
								.getString("UserStockFNumber"));

				Boolean isOpenLocation;
				// The location is taken from the user's default only when the helper matches
				// FIsOpenLocation to "1"; otherwise it is cleared.
				if (BillViewHelper.setStockIdNameAndMatch(
						"UserStockFName", list.get(i), "FIsOpenLocation",
						"1")) {
					// 启用库位时则设置有效新默认 库位
					BillViewHelper.setStockLocIdFromText(
							"UserStockLocFId", list.get(i));
					list.get(i).setFStockLocId_FNumber(
							AppConfig
									.getString("UserStockLocFNumber"));
					list.get(i).setFStockLocId_FName(
							AppConfig
									.getString("UserStockLocFName"));
					isOpenLocation = true;
				} else {
					list.get(i).setFStockLocId(0L);
					list.get(i).setFStockLocId_FNumber("");
					list.get(i).setFStockLocId_FName("");
					isOpenLocation = false;
				}
				list.get(i).setFIsOpenLocation(isOpenLocation);
			}
		} else {
			return;
		}
		// Reached only by ids 20 and btn_Option, since every other id returns earlier.
		adapter.refresh(list);

	}

	private void CompareBarCode(BarCodeSetting modelSetting) {
		// 判断条码是否为商品条码
		if (modelSetting.getFMaterialId_FNumber().equals("")) {
			return;// 不是商品条码
		}

		// 合并明细
		for (int i = 0; i <= list.size() - 1; i++) {
			// Merging stops at the first entry for which mergeEntry reports true; the total is
			// then recomputed.
			if (AppUtils.mergeEntry(list.get(i), modelSetting)) {
				break;
			}
		}
		adapter.refresh(list);
		SumQty();
	}

	// 打印明细
	public void PrintBill() {
		boolean isSuccess = true;
		for (int i = 0; i <= list.size() - 1; i++) {
			// Any failed label shows the toast.
			isSuccess = LabelPrinter.printBillLabel(list.get(i)) && isSuccess;
		}
		if (!isSuccess) {
			showShortToast("打印失败:该设备不支持打印！");
		}
	}

	public void PrintBox() {
		boolean isSuccess = true;
		// An empty list prints nothing and shows no toast.
		if (list.size() == 0) {
			return;
		}
		// 打印条码
		String Code = list.get(0).getFBillNo();
		List<PrintModel> models = new ArrayList<>();
		models.add(new PrintModel(PrintType.QR, Code));
		models.add(new PrintModel(
				BillViewHelper.newBuilderFrom("装箱单:")
						.append(list.get(0).getFBillNo())
						.toString()));
		models.add(new PrintModel(
				BillViewHelper.newBuilderFrom("日期:")
						.append(list.get(0).getFDate())
						.toString()));
		isSuccess = LabelPrinter.printModels(models);
		if (!isSuccess) {
			showShortToast("打印失败:该设备不支持打印！");
		}
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	public String inputedString;
	public BarCodeSetting modelStockSetting;

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The back key closes the screen on release.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onReturnClick(View v) {
		finish();
	}

	public static Intent createIntent(Context context, Packing model) {
		return BillViewHelper.newIntentWithSerializable(context, PackingBillShowListActivity.class,
				"model", model);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

	}


	@Override
	public boolean onItemLongClick(final AdapterView<?> adapterView, View view, final int position, long id) {

		return true;
	}


	public void SumQty() {
		// The list is null until the first load, so the total is skipped.
		if (list == null) {
			return;
		}
		BigDecimal fQtySum = new BigDecimal(0);
		for (int i = 0; i <= list.size() - 1; i++) {
			// BigDecimal built from Double.toString keeps decimal values exact. For example, 0.1
			// and 0.2 sum to exactly 0.3, not 0.30000000000000004 as plain doubles would.
			fQtySum = fQtySum.add(new BigDecimal(Double.toString(list.get(i).getFBaseUnitQty())));
		}
		BillViewHelper.setConcatText("数量合计:", fQtySum, tvSumDesc);
	}

	@Override
	public void onDragBottom(boolean rightToLeft) {
	}
}
