/*
 * Lets the user split one sale order entry across stock rows before it is pushed to an outbound
 * stock bill. initData reads the entries passed by createIntent, uses only the first one to label
 * the screen, and starts a background inventory query. The parsed rows reach the list as page 1.
 * SumQty keeps the label's selected total in step with the must quantity. The auto-calculate
 * button fills quantities greedily, and save clones the first entry once per chosen row and
 * returns the clones as the result. onCreate must run initView before initData, because initData
 * writes to the text views that initView looks up.
 */
package com.hj.wms.activity;

import zuo.biao.library.base.BaseListActivity;
import zuo.biao.library.ui.AlertDialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.json.AppUtils;
import app.task.InventoryQuery;
import app.adapter.InventoryQtyAdapter;
import app.bill.helper.BillViewHelper;

import com.hj.wms.R;
import com.hj.wms.model.Inventory;
import com.hj.wms.model.SaleOrderEntry;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import app.callback.DragListener;
import app.callback.AdapterProvider;

public class SaleOrderToOutStockBillEditInventoryActivity extends BaseListActivity<Inventory, ListView, InventoryQtyAdapter> implements
        DragListener, AlertDialog.OnDialogButtonClickListener {
    public TextView tvSumDesc;
    public TextView tvBaseTitle;
    /**
     * Entries received from the caller; every read in this class uses index 0 as the template, so
     * the other elements are only ever returned unchanged.
     */
    public ArrayList<SaleOrderEntry> listmodel = null;
    public String FOwnerId_FNumber = "";
    public int range = 0;
    /**
     * Copied from the first entry only when it is above zero, otherwise it stays 0.0; save writes
     * it into every clone's must quantity.
     */
    public Double FAllMustQty = 0.0;

    /**
     * Packs the entries as a serializable extra and the owner number as a string, under the same
     * keys initData reads back.
     */
    public static Intent createIntent(Context context, ArrayList<SaleOrderEntry> listmodel, String FOwnerId_FNumber) {
        return BillViewHelper.newIntentWithSerializable(context, SaleOrderToOutStockBillEditInventoryActivity.class, "listmodel",
                listmodel).putExtra("FOwnerId_FNumber", FOwnerId_FNumber);
    }

    @Override
    public Activity getActivity() {

        return this;
    }

    @Override
    public void getListAsync(int page) {
        // Only shows the progress dialog; the load itself is started in initData, and that task's
        // callback dismisses the dialog.
        showProgressDialog(R.string.loading_inventory);
    }

    @Override
    public void onDragBottom(boolean isBottom) {

    }

    @Override
    public void initView() {
        super.initView();
        tvSumDesc = (TextView) findViewById(R.id.tvSumDesc);
        tvBaseTitle = (TextView) findViewById(R.id.tvBaseTitle);
    }

    @Override
    public void setList(List<Inventory> list) {
        // Supplies the adapter factory and refresh step to the base list, then recomputes the
        // totals so the label matches the rows just shown.
        setList(new AdapterProvider<InventoryQtyAdapter>() {
            @Override
            public InventoryQtyAdapter createAdapter() {
                return new InventoryQtyAdapter(context);
            }

            @Override
            public void refreshAdapter() {
                adapter.refresh(list);
            }
        });
        SumQty();
    }

    /****
     * 计算实发数量
     */
    public void SumQty() {
        // Before the first load finishes there are no rows, so the label is left as initData set
        // it.
        if (list == null) {
            return;
        }
        // Building BigDecimal from Double.toString keeps decimal values exact: summing 0.1 and 0.2
        // as doubles gives 0.30000000000000004, but through BigDecimal it gives 0.3, so the
        // equality test below is not thrown off.
        BigDecimal mustQty = new BigDecimal(Double.toString(listmodel.get(0).getFMustQty()));
        BigDecimal selectedQty = new BigDecimal(0);
        for (int i = 0; i <= list.size() - 1; i++) {
            // Only rows flagged as selected count, and each adds its FSelectQty.
            if (list.get(i).isSelect()) {
                selectedQty = selectedQty.add(new BigDecimal(Double.toString(list.get(i).getFSelectQty())));
            }
        }
        tvSumDesc.setText("应发:" + mustQty + " 实发:" + selectedQty);
        // compareTo ignores scale, so 10.0 and 10.00 count as equal; the label is red on any
        // mismatch and the main colour on an exact match.
        if (selectedQty.compareTo(mustQty) != 0) {
            tvSumDesc.setTextColor(getResources().getColor(R.color.red));
        } else {
            tvSumDesc.setTextColor(getResources().getColor(R.color.main_color));
        }
    }

    @Override
    public void initData() {
        super.initData();
        intent = getIntent();
        listmodel = (ArrayList<SaleOrderEntry>) intent.getSerializableExtra("listmodel");
        FOwnerId_FNumber = intent.getStringExtra("FOwnerId_FNumber");
        if (listmodel != null && listmodel.size() > 0) {
            tvBaseTitle.setText(listmodel.get(0).getFMaterialId_FName());
            if (listmodel.get(0).getFAllMustQty() > 0) {
                FAllMustQty = listmodel.get(0).getFAllMustQty();
            }
            // Until the inventory arrives, the label shows the entry's own FQty as the shipped
            // amount; SumQty replaces it after loading.
            tvSumDesc.setText(BillViewHelper.newBuilderFrom("应发:").append(listmodel.get(0).getFMustQty())
                    .append(" 实发:").append(listmodel.get(0).getFQty()).toString());
        }

        // Queries inventory off the UI thread by the first entry's source bill number, source
        // entry id and material number, passing 1 and 0 as the remaining arguments.
        runThread("initData", () -> InventoryQuery.startLoadTask(listmodel.get(0).getFSrcBillNo(),
                listmodel.get(0).getFSrcEntryId(),
                listmodel.get(0).getFMaterialId_FNumber(),
                1,
                0,
                (requestCode, response, e) -> {
                    // An empty response only raises a toast; parsing and the UI step still run, so
                    // the progress dialog is dismissed either way.
                    if (response == null || response.equals("")) {
                        showShortToast(R.string.net_error);
                    }
                    List<Inventory> list = AppUtils.parseJsonArray(response, Inventory.class);
                    // The list and dialog may only be touched on the UI thread; the parsed rows
                    // are handed to the base list as page 1.
                    runUiThread(() -> {
                        dismissProgressDialog();
                        onLoadSucceed(1, list);
                    });
                })
        );
    }

    @Override
    public void initEvent() {
        //通过 findViewById 设定监听器
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //确定
                ArrayList<SaleOrderEntry> listDate = new ArrayList<SaleOrderEntry>();
                double FAllMustQty = listmodel.get(0).getFAllMustQty();
                int num = 0;
                for (int i = 0; i <= list.size() - 1; i++) {
                    if (list.get(i).isSelect() && list.get(i).getFSelectQty() > 0) {
                        SaleOrderEntry selectEntry = (SaleOrderEntry) listmodel.get(0).clone();
                        selectEntry.setFGuidID(UUID.randomUUID().toString());
                        selectEntry.setFQty(list.get(i).getFSelectQty());
                        selectEntry.setFStockId_FNumber(list.get(i).getFStockId_FNumber());
                        selectEntry.setFStockId_FName(list.get(i).getFStockId_FName());
                        selectEntry.setFStockLocId(list.get(i).getFStockLocId());
                        selectEntry.setFStockLocId_FNumber(list.get(i).getFStockLocId_FNumber());
                        selectEntry.setFStockLocId_FName(list.get(i).getFStockLocId_FName());
                        selectEntry.setFLot_Text(list.get(i).getFLot_FNumber());
                        selectEntry.setFMtoNo(list.get(i).getFMtoNo());
                        selectEntry.setFProduceDate(list.get(i).getFProduceDate());
                        selectEntry.setFExpiryDate(list.get(i).getFExpiryDate());
                        // If the lot or the aux property fails to parse as a long, the setters
                        // after it in this block are skipped and the clone keeps the template's
                        // values; for example, a non-numeric lot also leaves the aux property
                        // fields unchanged.
                        try {
                            selectEntry.setFLot(Long.parseLong(list.get(i).getFLot()));
                            selectEntry.setFAuxPropId(Long.parseLong(list.get(i).getFAuxPropId()));
                            selectEntry.setFAuxPropId_FNumber(list.get(i).getFAuxPropId_FNumber());
                            selectEntry.setFAuxPropId_FName(list.get(i).getFAuxPropId_FName());
                        } catch (Exception e) {
                        }

                        selectEntry.setFMustQty(SaleOrderToOutStockBillEditInventoryActivity.this.FAllMustQty);
                        double FonecSelectQty = list.get(i).getFSelectQty();
                        // Only the first clone carries the total must quantity, and later ones get
                        // 0, so summing it across clones counts it once; three selected rows with
                        // a total of 10 give 10, 0, 0.
                        selectEntry.setFAllMustQty(num == 0 ? SaleOrderToOutStockBillEditInventoryActivity.this.FAllMustQty : Double.valueOf(0.0));
                        num++;
                        listDate.add(selectEntry);
                    }
                }

                // With nothing selected, the original entries are returned unchanged instead of an
                // empty list.
                if (listDate.size() == 0) {
                    //没有选择数据
                    listDate = SaleOrderToOutStockBillEditInventoryActivity.this.listmodel;
                }

                Intent intent = BillViewHelper.emptyIntentFrom(SaleOrderToOutStockBillEditInventoryActivity.this);
                Bundle bundle = new Bundle();
                // The caller tells this result apart by the ControlId "EditlistmodelEntry" and
                // reads the entries from "listmodel".
                bundle.putString("ControlId", "EditlistmodelEntry");
                intent.putExtras(bundle).putExtra("listmodel", listDate);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        //通过 findViewById 设定监听器
        findViewById(R.id.btn_AutoCalculate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //自动计算
                double qty = listmodel.get(0).getFAllMustQty();
                double ls = 0.00;
                for (int i = 0; i <= list.size() - 1; i++) {
                    if (ls >= qty) {
                        break;//如果已经得到足够的数量,则结束循环
                    }
                    double vbqty = list.get(i).getFAVBQty();
                    double remain = qty - ls;
                    if (vbqty >= remain) {
                        ls += remain;
                        list.get(i).setFSelectQty(remain);
                    }
                    else {
                        double fAVBQty = list.get(i).getFAVBQty();
                        ls += fAVBQty;
                        list.get(i).setFSelectQty(fAVBQty);
                    }
                    // Every row visited is marked selected, even one with nothing available; rows
                    // after the stopping point keep their earlier state.
                    list.get(i).setSelect(true);
                }
                // Re-submits the same rows so the adapter redraws the new quantities, then
                // refreshes the totals.
                onLoadSucceed(1, SaleOrderToOutStockBillEditInventoryActivity.this.list);
                SumQty();
            }
        });
        lvBaseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers this activity with the layout; the init steps below depend on the views it
        // inflates.
        setContentView(R.layout.activity_sale_order_to_out_stock_bill_edit_inventory, this);

        initView();

        initData();

        initEvent();

        // Starts the base list refresh after the query thread has already been launched in
        // initData.
        onRefresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * {@link AlertDialog.OnDialogButtonClickListener#onDialogButtonClick(int, boolean)}
     */
    @Override
    public void onDialogButtonClick(int id, boolean isLeft) {
        // Only the left button acts; dialog id 4 reports EditBill to the caller and then leaves
        // the screen.
        if (isLeft == false) {
            return;
        }
        switch (id) {
            case 4:
                Intent intent = BillViewHelper.emptyIntentFrom(this);
                Bundle bundle = new Bundle();
                bundle.putString("ControlId", "EditBill");
                intent.putExtras(bundle);
                SaleOrderToOutStockBillEditInventoryActivity.this.getActivity().setResult(Activity.RESULT_OK, intent);
                onBackPressed();
                break;
        }
    }
}
