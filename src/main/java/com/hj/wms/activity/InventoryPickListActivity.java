/*
 * Lets the user fill one bill entry's due quantity from stock rows (warehouse, location, lot),
 * then hands the resulting entries back to the caller. onCreate runs initView, initData, initEvent
 * and onRefresh in that order, because initData writes into the text views that initView looks up.
 * initData queries inventory for the first passed entry on a background thread and feeds the
 * parsed rows to onLoadSucceed. Row clicks and auto-calculate change each Inventory's select flag
 * and quantity, and SumQty re-totals them. Save clones the first entry per picked row and returns
 * the clones under "listmodel" with RESULT_OK.
 */
package com.hj.wms.activity;

import zuo.biao.library.ui.AlertDialog;
import zuo.biao.library.base.BaseListActivity;
import zuo.biao.library.base.BaseView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.InventoryQtyAdapter;
import app.bill.helper.BillViewHelper;
import app.callback.AdapterProvider;
import app.callback.DragListener;
import app.callback.HttpResponseListener;
import app.json.AppUtils;
import app.task.InventoryQuery;

import com.hj.wms.R;
import com.hj.wms.model.BillEntryModel;
import com.hj.wms.model.Inventory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class InventoryPickListActivity extends BaseListActivity<Inventory, ListView, InventoryQtyAdapter> implements DragListener, AlertDialog.OnDialogButtonClickListener {

    /**
     * Entries passed by the caller. Only element 0 is ever read, and most uses index it without a
     * size check, so an empty list fails there.
     */
    public ArrayList<BillEntryModel> listmodel = null;
    public String FOwnerId_FNumber = "";
    public int range = 0;
    public TextView tvSumFMustQty;
    public TextView tvSumFQty;
    public TextView tvBaseTitle;
    /**
     * Stays 0.0 unless the first entry's FAllMustQty is positive. Save copies it into every new
     * entry's FMustQty, and into FAllMustQty of the first new entry only.
     */
    public Double FAllMustQty = 0.0;

    /**
     * The entries are copied into an ArrayList so they can travel as one serializable extra. The
     * key "listmodel" is the one initData reads back.
     */
    public static Intent createIntent(Context context, List<? extends BillEntryModel> ListEntry, String FOwnerId_FNumber) {
        return BillViewHelper.newIntentWithSerializable(context, InventoryPickListActivity.class, "listmodel", new ArrayList<BillEntryModel>(ListEntry)).putExtra("FOwnerId_FNumber", FOwnerId_FNumber);
    }

    /**
     * Adds FSelectQty of the selected rows using BigDecimal built from Double.toString, so decimal
     * amounts add exactly; 0.1 plus 0.2 shows 0.3 rather than 0.30000000000000004.
     */
    public void SumQty() {

        // The base list is null until the first load succeeds.
        if (super.list == null) {
            return;
        }
        // The due label here uses the first entry's FMustQty, while initData first shows its
        // FAllMustQty.
        BigDecimal mustQty = new BigDecimal(Double.toString(listmodel.get(0).getFMustQty()));
        BigDecimal bSum = new BigDecimal(0);

        for (int i = 0; i <= list.size() - 1; i++) {
            if (list.get(i).isSelect()) {
                BigDecimal selectQty = new BigDecimal(Double.toString(list.get(i).getFSelectQty()));
                bSum = bSum.add(selectQty);
            }
        }
        BillViewHelper.setConcatText("应发数量:", mustQty, tvSumFMustQty);
        BillViewHelper.setConcatText("实发数量:", bSum, tvSumFQty);

    }

    @Override
    public void setList(List<Inventory> list) {
        setList(new AdapterProvider<InventoryQtyAdapter>() {
            @Override
            public InventoryQtyAdapter createAdapter() {
                InventoryQtyAdapter adapter = new InventoryQtyAdapter(context);
                // Clicks on the calculate button change nothing here. Any other click flips the
                // row's selection and redraws.
                adapter.onViewClickListener = new BaseView.OnViewClickListener() {

                    @Override
                    public void onViewClick(BaseView item, View v) {
                        switch (v.getId()) {
                            case R.id.btn_calculate:
                                break;
                            default:
                                // any click outside the calculate button toggles the selection
                                boolean isChecked = ((Inventory) item.data).isSelect();
                                ((Inventory) item.data).setSelect(!isChecked);
                                refreshAdapter();
                                break;
                        }
                        // Totals are recomputed after every click, the calculate button included.
                        SumQty();
                    }
                };
                return adapter;
            }

            @Override
            public void refreshAdapter() {
                adapter.refresh(list);
            }
        });
        // Recounts once the new rows are installed, so the labels match the loaded data.
        SumQty();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onDragBottom(boolean isBottom) {
    }

    @Override
    public void initData() {
        super.initData();
        intent = getIntent();
        // Unchecked cast of the extra stored by createIntent.
        listmodel = (ArrayList<BillEntryModel>) intent.getSerializableExtra("listmodel");
        FOwnerId_FNumber = intent.getStringExtra("FOwnerId_FNumber");

        if (listmodel != null && listmodel.size() > 0) {
            tvBaseTitle.setText(listmodel.get(0).getFMaterialId_FName());
            // Only a positive value replaces the 0.0 default. The two labels below show the
            // entry's raw values either way.
            if (listmodel.get(0).getFAllMustQty() > 0) {
                FAllMustQty = listmodel.get(0).getFAllMustQty();
            }
            tvSumFMustQty.setText(BillViewHelper.newBuilderFrom("应发数量:").append(listmodel.get(0).getFAllMustQty()).toString());
            tvSumFQty.setText(BillViewHelper.newBuilderFrom("实发数量:").append(listmodel.get(0).getFQty()).toString());
        }
        // The query runs off the UI thread using the first entry's source bill number, source
        // entry id and material number. It sits outside the size check above, so a missing list
        // fails inside the thread.
        runThread("initData", new Runnable() {
            public void run() {
                InventoryQuery.startLoadTask(listmodel.get(0).getFSrcBillNo(), listmodel.get(0).getFSrcEntryId()
                        , listmodel.get(0).getFMaterialId_FNumber(), 1, 0, new HttpResponseListener() {
                    @Override
                    public void onHttpResponse(int resultCode, String result, Exception e) {
                        // An empty reply only raises a toast. Parsing and loading still go ahead
                        // with that reply.
                        if (result == null || result.equals("")) {
                            showShortToast(R.string.net_error);
                        }
                        final List<Inventory> list = AppUtils.parseJsonArray(result, Inventory.class);
                        // Dismissing the dialog and filling the list touch views, so this step
                        // hops back to the UI thread.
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
    public void initEvent() {
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<BillEntryModel> newEntryList = new ArrayList<BillEntryModel>();
                double surplus = listmodel.get(0).getFAllMustQty();
                // number of entries created so far; only the first one carries the total due quantity
                int addedCount = 0;
                for (int i = 0; i <= list.size() - 1; i++) {
                    // Selected rows with a zero or negative quantity are skipped.
                    if (list.get(i).isSelect() && list.get(i).getFSelectQty() > 0) {
                        // Each clone keeps the first entry's other fields. A fresh GUID keeps the
                        // split entries distinct from one another.
                        BillEntryModel newModel = (BillEntryModel) listmodel.get(0).clone();
                        newModel.setFGuidID(UUID.randomUUID().toString());
                        newModel.setFQty(list.get(i).getFSelectQty());
                        newModel.setFStockId(list.get(i).getFStockId());
                        newModel.setFStockId_FNumber(list.get(i).getFStockId_FNumber());
                        newModel.setFStockId_FName(list.get(i).getFStockId_FName());
                        newModel.setFStockLocId(list.get(i).getFStockLocId());
                        newModel.setFStockLocId_FNumber(list.get(i).getFStockLocId_FNumber());
                        newModel.setFStockLocId_FName(list.get(i).getFStockLocId_FName());
                        newModel.setFLot_Text(list.get(i).getFLot_FNumber());
                        newModel.setFMtoNo(list.get(i).getFMtoNo());
                        newModel.setFProduceDate(list.get(i).getFProduceDate());
                        newModel.setFExpiryDate(list.get(i).getFExpiryDate());
                        // One try block covers both steps. If the lot fails to parse, the
                        // auxiliary property fields are left as cloned too.
                        try {
                            newModel.setFLot(Long.parseLong(list.get(i).getFLot()));
                            newModel.setFAuxPropId(Long.parseLong(list.get(i).getFAuxPropId()));
                            newModel.setFAuxPropId_FNumber(list.get(i).getFAuxPropId_FNumber());
                            newModel.setFAuxPropId_FName(list.get(i).getFAuxPropId_FName());
                        } catch (Exception e) {
                        }

                        newModel.setFMustQty(FAllMustQty);
                        double newQty = list.get(i).getFSelectQty();

                        // With FAllMustQty 10 and three picked rows, the entries get 10, 0 and 0,
                        // so the total appears on one entry only.
                        newModel.setFAllMustQty(addedCount == 0 ? FAllMustQty : 0.0);
                        addedCount++;

                        newEntryList.add(newModel);
                    }
                }
                // When nothing qualifies, the caller gets its original entries back unchanged.
                if (newEntryList.size() == 0) {
                    newEntryList = listmodel;
                }
                Intent intent = BillViewHelper.emptyIntentFrom(getActivity());
                Bundle bundle = new Bundle();
                // Tags this result as an entry edit. The dialog path below tags its result
                // "EditBill" instead.
                bundle.putString("ControlId", "EditlistmodelEntry");
                intent.putExtras(bundle).putExtra("listmodel", newEntryList);
                getActivity().setResult(RESULT_OK, intent);
                finish();
            }
        });

        // Fills the need greedily in list order. With a need of 10 and available 4, 3 and 8, rows
        // get 4, 3 and 3, and the loop stops before the fourth row. Rows past that point keep
        // their earlier state.
        findViewById(R.id.btn_AutoCalculate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double makeQty = 0.0;
                double needMakingQty = listmodel.get(0).getFAllMustQty();
                for (int i = 0; i <= list.size() - 1; i++) {
                    // A need of zero or less breaks at once, so no row is selected.
                    if (makeQty >= needMakingQty) {
                        break;
                    }
                    if (list.get(i).getFAVBQty() >= (needMakingQty - makeQty)) {
                        // Rounds to two decimals. Locale.US forces a dot, so Double.parseDouble
                        // reads the text on any device locale.
                        double selectQty = Double.parseDouble(String.format(Locale.US, "%.2f", needMakingQty - makeQty));
                        makeQty += selectQty;
                        list.get(i).setFSelectQty(selectQty);
                    } else {
                        double selectQty = Double.parseDouble(String.format(Locale.US, "%.2f", list.get(i).getFAVBQty()));
                        makeQty += selectQty;
                        list.get(i).setFSelectQty(selectQty);
                    }
                    list.get(i).setSelect(true);
                }
                // Redraws the rows with their new quantities before the totals are recounted.
                onLoadSucceed(1, list);
                SumQty();

            }
        });

        lvBaseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });
    }


    @Override
    public void initView() {
        super.initView();
        tvSumFMustQty = (TextView) findViewById(R.id.tvSumFMustQty);
        tvSumFQty = (TextView) findViewById(R.id.tvSumFQty);
        tvBaseTitle = (TextView) findViewById(R.id.tvBaseTitle);
    }

    @Override
    public void getListAsync(int pageIndex) {
        // Only shows the loading dialog. The rows arrive from the query started in initData, whose
        // callback dismisses the dialog.
        showProgressDialog(R.string.loading_inventory);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventory_pick_list);
        initView();
        initData();
        initEvent();
        onRefresh();
    }

    @Override
    public void onDialogButtonClick(int requestCode, boolean isPositive) {
        if (!isPositive) return;
        switch (requestCode) {
            case 4:
                Intent intent = BillViewHelper.emptyIntentFrom(getActivity());
                Bundle bundle = new Bundle();
                bundle.putString("ControlId", "EditBill");
                getActivity().setResult(RESULT_OK, intent.putExtras(bundle));
                onBackPressed();
                break;
        }
    }

}
