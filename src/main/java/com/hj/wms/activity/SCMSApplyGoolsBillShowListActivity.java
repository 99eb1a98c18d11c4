/*
 * Shows the entry lines of one store goods-application bill that arrives in the intent. initData
 * reads the bill, loads its entries over HTTP on a background thread and passes them to the base
 * list with onLoadSucceed on the UI thread. setList then wires the adapter and recomputes the
 * quantity total. onCreate runs initView before initData so tvSumDesc exists before SumQty writes
 * to it. Printing starts from the print button or from a bottom menu whose choice returns through
 * onActivityResult with request code 10. Confirmed dialogs rewrite the stock and location fields
 * of every in-memory entry and then refresh the adapter.
 */
package com.hj.wms.activity;

import zuo.biao.library.base.BaseListActivity;
import app.callback.AdapterProvider;
import app.callback.DragListener;
import app.callback.HttpResponseListener;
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

import app.adapter.ApplyGoodsShowCardViewHolderAdapter;
import app.barcode.LabelPrinter;
import app.bill.helper.BillViewHelper;
import app.json.AppUtils;
import app.task.ApplyGoodsLauncher;

import com.hj.wms.R;
import com.hj.wms.model.BarCodeSetting;
import com.hj.wms.model.PrintModel;
import com.hj.wms.model.PrintType;
import com.hj.wms.model.SCMSApplyGools;
import com.hj.wms.model.SCMSApplyGoolsEntry;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;


public class SCMSApplyGoolsBillShowListActivity extends BaseListActivity<SCMSApplyGoolsEntry, ListView, ApplyGoodsShowCardViewHolderAdapter> implements DragListener, AlertDialog.OnDialogButtonClickListener {
    public String inputedString;
    public TextView tvSumDesc;

    /**
     * Bill header read from the "model" extra in initData; only its FID is used, to choose which
     * entries are loaded.
     */
    public SCMSApplyGools model = null;
    /**
     * Source of the stock and location that the request-code 20 branch of onDialogButtonClick
     * copies onto every entry.
     */
    public BarCodeSetting modelStockSetting;
    /**
     * A menu index returns as RESULT_ITEM_ID: 0 runs PrintBox (a single bill label) and 1 runs
     * PrintBill (one label per entry).
     */
    public static final String[] Fun_Items = {"打印单号", "打印明细"};


    public int range = 0;

    /**
     * 启动 SCMSApplyGoolsBillShowListActivity的数据实体类 SCMSApplyGools
     */
    public static Intent createIntent(Context context, SCMSApplyGools model) {
        // Stores the bill under the key "model", the same key initData reads back, so the two must
        // change together.
        return BillViewHelper.newIntentWithSerializable(context, SCMSApplyGoolsBillShowListActivity.class, "model", model);
    }

    /**
     * Merges a scanned setting into the first entry for which AppUtils.mergeEntry returns true and
     * leaves later entries untouched. A setting whose material number is empty is ignored. When
     * nothing matches, the adapter is still refreshed and the total recomputed.
     */
    private void CompareBarCode(BarCodeSetting model) {
        if (model.getFMaterialId_FNumber().equals("")) {
            return;
        }

        for (int i = 0; i <= list.size() - 1; i++) {
            Boolean result = AppUtils.mergeEntry(list.get(i), model);
            if (result) break;
        }

        adapter.refresh(list);
        SumQty();

    }

    /**
     * Prints one label per entry. Any failed label shows the failure toast, and an empty list
     * prints nothing and shows no toast.
     */
    public void PrintBill() {
        Boolean result = true;
        for (int i = 0; i <= list.size() - 1; i++) {
            // result sits on the right of && so every entry is still printed after a failure; with
            // the operands swapped, the first false would skip the rest.
            result = LabelPrinter.printBillLabel(list.get(i)) && result;
        }
        if (!result) {
            showShortToast("打印失败:该设备不支持打印！");
        }
    }

    /**
     * Builds one label from the first entry only: a QR code of its bill number, then text lines
     * for the bill number and the date. An empty list returns with no print and no toast.
     */
    public void PrintBox() {
        Boolean result = null;

        if (list.size() == 0) {
            return;
        }
        String v = list.get(0).getFBillNo();

        List<PrintModel> mod = new ArrayList<PrintModel>();
        mod.add(new PrintModel(PrintType.QR, v));
        mod.add(new PrintModel(BillViewHelper.newBuilderFrom("门店要货单:").append(list.get(0).getFBillNo()).toString()));
        mod.add(new PrintModel(BillViewHelper.newBuilderFrom("日期:").append(list.get(0).getFDate()).toString()));
        result = LabelPrinter.printModels(mod);

        if (!result) {
            showShortToast("打印失败:该设备不支持打印！");
        }
    }

    /**
     * Adds up FMustQty over every entry and shows the sum in tvSumDesc. If list is null, it
     * returns early and the shown total stays as it was.
     */
    public void SumQty() {
        if (list == null)
            return;
        BigDecimal bb = new BigDecimal(0);
        for (int i = 0; i <= list.size() - 1; i++) {

            // Going through Double.toString gives BigDecimal the short decimal text, so 0.1 adds
            // as exactly 0.1, and entries of 1.5 and 2.25 total 3.75 with no binary noise.
            bb = bb.add(new BigDecimal(Double.toString(list.get(i).getFMustQty().doubleValue())));
        }

        BillViewHelper.setConcatText("数量合计:", bb, tvSumDesc);

    }

    @Override
    public void initData() {
        super.initData();
        // Assigns the inherited intent field before the model is read from it.
        intent = getIntent();
        this.model = (SCMSApplyGools) this.intent.getSerializableExtra("model");
        // The network call runs off the UI thread; the response is parsed in the callback and the
        // list is handed over through runUiThread.
        this.runThread("initData", new Runnable() {

            @Override
            public void run() {

                //通过单据id。获取单据分录数据
                ApplyGoodsLauncher.loadEntries(model.getFID() + "", 0, new HttpResponseListener() {

                    @Override
                    public void onHttpResponse(int requestCode, final String json, Exception e) {
                        if (json == null || json.equals("")) {
                            showShortToast(R.string.net_error);
                        }
                        // Parse errors are caught and only printed, so the list is left as it was.
                        try {
                            final List<SCMSApplyGoolsEntry> list = (AppUtils.parseJsonArray(json, SCMSApplyGoolsEntry.class));
                            runUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    dismissProgressDialog();
                                    // Passes the entries to the base list as page 1, which leads
                                    // on to setList.
                                    onLoadSucceed(1, list);

                                }
                            });
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }
        });


    }


    @Override
    public void getListAsync(int page) {
        showProgressDialog(R.string.loading);
    }

    @Override
    public void initView() {
        super.initView();
        tvSumDesc = (TextView) findViewById(R.id.tvSumDesc);

    }

    @Override
    public void initEvent() {

        this.lvBaseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        // Same action as menu item 0: prints the bill-number label directly.
        findViewById(R.id.btn_print).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PrintBox();
            }
        });


        findViewById(R.id.btn_Option).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Request code 10 here is the value onActivityResult checks to pick a print
                // action.
                BillViewHelper.showBottomMenu(context,
                        Fun_Items, "INTENT_TITLE", "功能选项",
                        SCMSApplyGoolsBillShowListActivity.this, 10, false);
            }
        });


    }

    @Override
    public Activity getActivity() {
        return this;
    }


    @Override
    public void onDragBottom(boolean bottom) {

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return true;
    }

    @Override
    public void onReturnClick(View v) {
        finish();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {// 这里设置监听物理键，4为返回键
            // The screen finishes and the event still reaches super.
            case KeyEvent.KEYCODE_BACK:
                this.finish();
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView so that findViewById can find tvSumDesc and the
        // buttons.
        setContentView(R.layout.activity_scms_apply_gools_bill_show_list, this);

        initView();
        initData();
        initEvent();
        onRefresh();
    }

    @Override
    public void setList(List<SCMSApplyGoolsEntry> list) {
        final List<SCMSApplyGoolsEntry> fList = list;
        // createAdapter makes the card adapter and refreshAdapter pushes fList into it. SumQty
        // then reads the inherited list field, not the parameter.
        setList(new AdapterProvider<ApplyGoodsShowCardViewHolderAdapter>() {

            @Override
            public void refreshAdapter() {
                adapter.refresh(fList);
            }

            @Override
            public ApplyGoodsShowCardViewHolderAdapter createAdapter() {
                return new ApplyGoodsShowCardViewHolderAdapter(context);
            }
        });

        SumQty();
    }


    @Override
    public void onActivityResult(int req, int res, Intent data) {
        super.onActivityResult(req, res, data);


        // Only a menu result (code 10) with RESULT_OK acts. A missing RESULT_ITEM_ID defaults to
        // -1 and the range check drops it.
        if (res == RESULT_OK && req == 10) {
            if (data != null) {
                int itemId = data.getIntExtra("RESULT_ITEM_ID", -1);
                if (itemId >= 0 && itemId < Fun_Items.length) {
                    if (itemId == 0) {
                        PrintBox();
                    } else if (itemId == 1) {
                        PrintBill();
                    }
                }
            }
        }
    }


    @Override
    public void onDialogButtonClick(int requestCode, boolean isPositive) {
        if (!isPositive) {
            return;
        }

        if (requestCode == 4) {

            Intent intent = BillViewHelper.emptyIntentFrom(this);
            Bundle mBundle = new Bundle();
            mBundle.putString("ControlId", "EditBill");
            intent.putExtras(mBundle);

            getActivity().setResult(Activity.RESULT_OK, intent);
            onBackPressed();
        } else if (20 == requestCode) {
            // A default stock id must be saved in AppConfig; if it is null or 0, the toast shows
            // and no entry changes.
            if (AppConfig.getLong("UserStockFId") == null
                    || AppConfig.getLong("UserStockFId") == 0L) {
                showShortToast(R.string.not_default_stock_error);
                return;
            }
            for (int iCount = 0; iCount <= list.size() - 1; iCount++) {

                list.get(iCount).setFStockId(modelStockSetting.getFStockId());
                list.get(iCount).setFStockId_FNumber(modelStockSetting.getFStockId_FNumber());
                list.get(iCount).setFStockId_FName(modelStockSetting.getFStockId_FName());


                // A location id above 0 copies the location and marks location open. Otherwise the
                // location fields are reset to 0 and empty text, and location is marked closed.
                if (modelStockSetting.getFStockLocId() > 0) {
                    list.get(iCount).setFStockLocId(modelStockSetting.getFStockLocId());
                    list.get(iCount).setFStockLocId_FNumber(modelStockSetting.getFStockLocId_FNumber());
                    list.get(iCount).setFStockLocId_FName(modelStockSetting.getFStockLocId_FName());
                    list.get(iCount).setFIsOpenLocation(true);
                } else {
                    list.get(iCount).setFStockLocId(0L);
                    list.get(iCount).setFStockLocId_FNumber("");
                    list.get(iCount).setFStockLocId_FName("");
                    list.get(iCount).setFIsOpenLocation(false);
                }

            }
            adapter.refresh(list);
        }
        else if (R.id.btn_Option == requestCode) {
            if (AppConfig.getLong("UserStockFId") == null
                    || AppConfig.getLong("UserStockFId") == 0L) {
                showShortToast(R.string.not_default_stock_error);
                return;
            }
            for (int iCount = 0; iCount <= list.size() - 1; iCount++) {
                Long UserStockFId = AppConfig.getLong("UserStockFId");
                list.get(iCount).setFStockId(UserStockFId);
                list.get(iCount).setFStockId_FNumber(AppConfig.getString("UserStockFNumber"));

                if (BillViewHelper.setStockIdNameAndMatch("UserStockFName",
                        list.get(iCount), "FIsOpenLocation", "1")) {
                    BillViewHelper.setStockLocIdFromText("UserStockLocFId",
                            list.get(iCount));
                    list.get(iCount).setFStockLocId_FNumber(
                            AppConfig.getString("UserStockLocFNumber"));
                    list.get(iCount).setFStockLocId_FName(
                            AppConfig.getString("UserStockLocFName"));
                    list.get(iCount).setFIsOpenLocation(true);
                } else {
                    list.get(iCount).setFStockLocId(0L);
                    list.get(iCount).setFStockLocId_FNumber("");
                    list.get(iCount).setFStockLocId_FName("");
                    list.get(iCount).setFIsOpenLocation(false);
                }

            }
            adapter.refresh(list);
        }
    }
}
