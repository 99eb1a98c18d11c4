/*
 * Shows the entries of one pallet, received through the "model" extra and loaded from the server
 * by the pallet's id. From here the user can open an entry's packing bill, print labels, and apply
 * stock and location settings to every entry. initData runs the load on a background thread and
 * parses the response into PalletEntry objects. It then hands them to onLoadSucceed on the UI
 * thread, while setList builds the adapter and recomputes the quantity total. The list field is
 * shared state: the print, total and batch-setting methods all read or change it, and
 * adapter.refresh must follow each change for the cards to show it.
 */
package com.hj.wms.activity;

import app.config.AppConfig;
import zuo.biao.library.ui.AlertDialog;
import zuo.biao.library.base.BaseListActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.PalletShowCardAdapter;
import app.barcode.LabelPrinter;
import app.bill.helper.BillViewHelper;
import app.callback.AdapterProvider;
import app.callback.DragListener;
import app.callback.HttpResponseListener;
import app.json.AppUtils;
import app.task.PalletLauncher;

import com.hj.wms.R;
import com.hj.wms.model.BarCodeSetting;
import com.hj.wms.model.Pallet;
import com.hj.wms.model.PalletEntry;
import com.hj.wms.model.PrintModel;
import com.hj.wms.model.PrintType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PalletBillShowListActivity extends BaseListActivity<PalletEntry, ListView, PalletShowCardAdapter> implements DragListener, AlertDialog.OnDialogButtonClickListener {

    /**
     * Pallet taken from the launching intent; its FID chooses which entries initData requests, so
     * it has to be read before the background thread starts.
     */
    public Pallet model = null;
    /**
     * Passed unchanged to startPalletLoad; nothing in this class assigns it, so it stays 0.
     */
    public int range = 0;
    public TextView tvSumDesc;

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void getListAsync(int page) {
        // No request is made here; the load is started by initData, and this dialog is dismissed
        // in that load's UI-thread callback once parsing succeeds.
        showProgressDialog(R.string.loading);
    }


    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position >= 0) {
            // Opens the packing bill of the tapped entry with request code 2.
            toActivity(PackingBillShowListActivity.createIntent(context, adapter.list.get(position).getModelPacking()), 2);
        }
    }

    @Override
    public void onDragBottom(boolean refreshOrLoadMore) {
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key finishes the activity on key release, and the event is still passed to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onReturnClick(View v) {
        this.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must exist before initEvent attaches listeners to them, and initData reads the
        // intent that onRefresh's results depend on.
        setContentView(R.layout.activity_pallet_bill_show_list, this);
        initView();
        initData();
        initEvent();

        onRefresh();
    }

    @Override
    public void initView() {
        super.initView();
        tvSumDesc = (TextView) findViewById(R.id.tvSumDesc);
    }

    @Override
    public void initEvent() {


        lvBaseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Same navigation as onItemClick but without its position check.
                toActivity(PackingBillShowListActivity.createIntent(context, adapter.list.get(position).getModelPacking()), 2);
            }
        });

        findViewById(R.id.btn_print).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrintBox();
            }
        });

        findViewById(R.id.btn_Option).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chosen menu index comes back in onActivityResult under request code 10, the
                // same number passed here.
                BillViewHelper.showBottomMenu(context, Fun_Items, "INTENT_TITLE", "功能选项", PalletBillShowListActivity.this, 10, false);
            }
        });
    }

    @Override
    public void initData() {
        super.initData();

        intent = getIntent();
        model = (Pallet) intent.getSerializableExtra("model");

        runThread("initData", new Runnable() {
            @Override
            public void run() {
                // The id is concatenated with an empty string to pass it as text.
                PalletLauncher.startPalletLoad(model.getFID() + "", range, new HttpResponseListener() {
                    @Override
                    public void onHttpResponse(int taskId, String response, Exception exception) {
                        // An empty or null response only shows a toast; parsing is still
                        // attempted, and if it throws, the exception is printed and onLoadSucceed
                        // is not called.
                        if (response == null || response.equals("")) {
                            showShortToast(R.string.net_error);
                        }
                        try {
                            final List<PalletEntry> list = AppUtils.parseJsonArray(response, PalletEntry.class);
                            // List and dialog updates are posted to the UI thread because this
                            // callback runs from the loading thread.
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == 10) {
                if (data != null) {
                    int selectedId = data.getIntExtra("RESULT_ITEM_ID", -1);
                    // Index 0 prints the pallet label and index 1 prints the per-entry labels,
                    // matching the order of Fun_Items.
                    if (selectedId >= 0 && selectedId < Fun_Items.length) {
                        if (selectedId == 0) {
                            PrintBox();
                        } else if (selectedId == 1) {
                            PrintBill();
                        }

                    }
                }
            }

        }
    }

    /**
     * Prints one label per entry: a QR code of the source bill number plus a text line with that
     * number and one with the packing date. It stops at the first failed print, so with three
     * entries and a failure on the second, the third is never tried; one toast is shown after the
     * loop.
     */
    public void PrintBill() {

        Boolean flag = true;


        for (int i = 0; i <= list.size() - 1; i++) {

            String paramStr = list.get(i).getFSrcBillNo();

            // This local list shadows the field inside the loop, which is why the entry lookups
            // below use this.list.
            List<PrintModel> list = new ArrayList<>();

            list.add(new PrintModel(PrintType.QR, paramStr));
            list.add(new PrintModel(BillViewHelper.newBuilderFrom("装箱单:").append(this.list.get(i).getFSrcBillNo()).toString()));
            list.add(new PrintModel(BillViewHelper.newBuilderFrom("日期:").append(this.list.get(i).getModelPacking().getFDate()).toString()));


            if (!LabelPrinter.printModels(list)) {
                flag = false;
                break;
            }
        }
        if (!flag) {
            showShortToast("打印失败:该设备不支持打印！");

        }
    }

    /**
     * Prints a single pallet label built only from the first entry's bill number and date; with no
     * entries nothing is printed and no toast appears.
     */
    public void PrintBox() {
        if (this.list.size() == 0) {
            return;
        }

        Boolean flag = true;

        String paramStr = this.list.get(0).getFBillNo();

        List<PrintModel> list = new ArrayList<>();

        list.add(new PrintModel(PrintType.QR, paramStr));
        list.add(new PrintModel(BillViewHelper.newBuilderFrom("栈板单:").append(this.list.get(0).getFBillNo()).toString()));
        list.add(new PrintModel(BillViewHelper.newBuilderFrom("日期:").append(this.list.get(0).getFDate()).toString()));


        if (!LabelPrinter.printModels(list)) {
            flag = false;
        }
        if (!flag) {
            showShortToast("打印失败:该设备不支持打印！");

        }
    }

    /**
     * The order of these items is the index checked in onActivityResult.
     */
    public static final String[] Fun_Items = new String[]{"打印箱号", "打印明细"};

    @Override
    public void setList(List<PalletEntry> list) {
        // The provider lets the base class create the adapter and then refresh it with the list
        // passed in.
        super.setList(new AdapterProvider<PalletShowCardAdapter>() {
            @Override
            public PalletShowCardAdapter createAdapter() {
                return new PalletShowCardAdapter(context);
            }

            @Override
            public void refreshAdapter() {
                adapter.refresh(list);
            }
        });

        // Recomputed on every setList so the total follows each load.
        SumQty();
    }


    public String inputedString;

    //计算数量合计
    public void SumQty() {
        // A null list returns early and leaves the previous text in tvSumDesc.
        if (this.list == null) return;
        BigDecimal decSum = new BigDecimal(0d);
        for (int i = 0; i <= this.list.size() - 1; i++) {
            // BigDecimal keeps decimal quantities exact; for quantities "2" and "3.5" the total
            // shown is 5.5.
            decSum = decSum.add(new BigDecimal(BillViewHelper.qtyString(this.list.get(i))));
        }

        BillViewHelper.setConcatText("数量合计:", decSum, tvSumDesc);
    }


    @Override
    public void onDialogButtonClick(final int dialogId, boolean confirm) {

        // A cancelled dialog changes nothing.
        if (!confirm) return;
        if (R.id.btn_Option == dialogId) {//仓库仓位批量设置
            // A default stock id must be stored in AppConfig; null or 0 aborts before any entry is
            // changed.
            if (AppConfig.getLong("UserStockFId") == null || AppConfig.getLong("UserStockFId") == 0) {
                showShortToast(R.string.not_default_stock_error);
                return;
            }
            for (int index = 0; index <= list.size() - 1; index++) {

                Long FStockId = AppConfig.getLong("UserStockFId");
                list.get(index).setFStockId(FStockId);
                list.get(index).setFStockId_FNumber(AppConfig.getString("UserStockFNumber"));

                // When the helper reports a match, the default location from AppConfig is copied
                // and the location flag is set; otherwise the location fields are cleared.
                if (BillViewHelper.setStockIdNameAndMatch("UserStockFName", list.get(index), "FIsOpenLocation", "1")) {
                    BillViewHelper.setStockLocIdFromText("UserStockLocFId", list.get(index));
                    list.get(index).setFStockLocId_FNumber(AppConfig.getString("UserStockLocFNumber"));
                    list.get(index).setFStockLocId_FName(AppConfig.getString("UserStockLocFName"));
                    list.get(index).setFIsOpenLocation(true);
                } else {
                    list.get(index).setFStockLocId(0L);
                    list.get(index).setFStockLocId_FNumber("");
                    list.get(index).setFStockLocId_FName("");
                    list.get(index).setFIsOpenLocation(false);
                }

            }

        } else if (20 == dialogId) {//仓库仓位批量设置

            // Same default-stock check as above, but the values copied come from
            // modelStockSetting, which must be set before this branch runs.
            if (AppConfig.getLong("UserStockFId") == null || AppConfig.getLong("UserStockFId") == 0) {
                showShortToast(R.string.not_default_stock_error);
                return;
            }
            for (int index = 0; index <= list.size() - 1; index++) {

                list.get(index).setFStockId(modelStockSetting.getFStockId());
                list.get(index).setFStockId_FNumber(modelStockSetting.getFStockId_FNumber());
                list.get(index).setFStockId_FName(modelStockSetting.getFStockId_FName());

                // A location id above 0 is copied with its number and name; 0 or less clears the
                // entry's location.
                if (modelStockSetting.getFStockLocId() > 0) {
                    list.get(index).setFStockLocId(modelStockSetting.getFStockLocId());
                    list.get(index).setFStockLocId_FNumber(modelStockSetting.getFStockLocId_FNumber());
                    list.get(index).setFStockLocId_FName(modelStockSetting.getFStockLocId_FName());
                    list.get(index).setFIsOpenLocation(true);
                } else {
                    list.get(index).setFStockLocId(0L);
                    list.get(index).setFStockLocId_FNumber("");
                    list.get(index).setFStockLocId_FName("");
                    list.get(index).setFIsOpenLocation(false);
                }

            }


        } else if (4 == dialogId) {
            // Returns ControlId "EditBill", which PalletListActivity handles by clearing its
            // search box and refreshing.
            Intent data = BillViewHelper.emptyIntentFrom(this);
            Bundle bundle = new Bundle();
            bundle.putString("ControlId", "EditBill");
            data.putExtras(bundle);
            getActivity().setResult(Activity.RESULT_OK, data);
            onBackPressed();
            return;
        } else {
            return;
        }
        // Reached only after one of the two batch-setting branches, so the cards show the new
        // stock values.
        adapter.refresh(list);
    }


    public BarCodeSetting modelStockSetting;

    /**
     * A barcode with an empty material number is ignored; otherwise it is merged into the first
     * entry that mergeEntry accepts, and the list and total are refreshed whether or not a merge
     * happened.
     */
    private void CompareBarCode(BarCodeSetting modelbarcode) {
        if (modelbarcode.getFMaterialId_FNumber().equals("")) {
            return;
        }


        for (int i = 0; i <= list.size() - 1; i++) {

            if (AppUtils.mergeEntry(list.get(i), modelbarcode) == true) {
                break;
            }
        }
        adapter.refresh(list);
        SumQty();

    }

    public static Intent createIntent(Context context, Pallet model) {
        // The pallet is stored under "model", the key initData reads back.
        return BillViewHelper.newIntentWithSerializable(context, PalletBillShowListActivity.class, "model", model);


    }
}
