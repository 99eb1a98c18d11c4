/*
 * Lets the user choose which inventory rows supply one production BOM entry, then returns that
 * entry split across the chosen rows. The entry list arrives in the intent, and only its first
 * element is read: it gives the title, the required total and the keys for the inventory query.
 * The query runs on a worker thread and hands the parsed rows to the list on the UI thread. The
 * user enters quantities per row, or the auto-calculate button fills them, and a summary line
 * compares the selected total with the required one. Saving clones the first entry once per
 * selected row and returns the clones as the result.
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
import app.adapter.InventoryQtyAdapter;
import app.task.InventoryQuery;
import app.callback.AdapterProvider;
import app.callback.DragListener;
import app.callback.HttpResponseListener;

import com.hj.wms.R;
import com.hj.wms.model.Inventory;
import com.hj.wms.model.PrdppbomEntry;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class PrdppbomToPickmtrlBillEditInventoryActivity extends BaseListActivity<Inventory, ListView, InventoryQtyAdapter> implements DragListener,
        AlertDialog.OnDialogButtonClickListener
{
    /**
     * Entries from the caller; element 0 is the template for clones and the source of required
     * quantities and query keys.
     */
    public ArrayList<PrdppbomEntry> listmodel = null;
    public TextView tvSumDesc, tvBaseTitle;
    public String FOwnerId_FNumber = "";
    public int range = 0;
    /**
     * Total required quantity, copied from the first entry in initData only when it is above 0;
     * otherwise it stays 0. Save writes it into every clone's must quantity.
     */
    public Double FAllMustQty = 0d;

    public static Intent createIntent(Context context, ArrayList<PrdppbomEntry> listmodel, String FOwnerId_FNumber)
    {
        return new Intent(context, PrdppbomToPickmtrlBillEditInventoryActivity.class).putExtra("listmodel", listmodel).putExtra("FOwnerId_FNumber", FOwnerId_FNumber);
    }

    /**
     * Recomputes the summary from the first entry's must quantity and the sum over selected rows,
     * and turns the text red whenever the two differ. Before the first load the list is still
     * null, so it returns without changing anything.
     */
    public void SumQty()
    {
        if (list == null)
            return;
        // Going through Double.toString gives exact decimal arithmetic: selecting 1.1 and 2.2 sums
        // to 3.3, while double addition would give 3.3000000000000003 and report a false mismatch.
        BigDecimal SumFMustQty = new BigDecimal(Double.toString(listmodel.get(0).getFMustQty()));
        BigDecimal SumFSelectQty = new BigDecimal(0);
        for(int i=0;i<=list.size()-1;i++)
        {
            if (list.get(i).isSelect())
                SumFSelectQty = SumFSelectQty.add(new BigDecimal(Double.toString(list.get(i).getFSelectQty())));
        }
        tvSumDesc.setText("应发:"+SumFMustQty+" 实发:"+SumFSelectQty);
        // compareTo ignores scale, so 3.3 and 3.30 count as equal, which equals would not do.
        if (SumFSelectQty.compareTo(SumFMustQty) != 0)
            tvSumDesc.setTextColor(getResources().getColor(R.color.red));
        else
            tvSumDesc.setTextColor(getResources().getColor(R.color.main_color));
    }

    @Override
    public Activity getActivity()
    {
        return this;
    }

    @Override
    public void getListAsync(int pageno)
    {
        // Only opens the progress dialog; the inventory request itself starts in initData, and its
        // callback closes the dialog.
        showProgressDialog(R.string.loading_inventory);
    }

    @Override
    public void initData()
    {
        super.initData();
        intent = getIntent();
        listmodel = (ArrayList<PrdppbomEntry>) intent.getSerializableExtra("listmodel");
        FOwnerId_FNumber = intent.getStringExtra("FOwnerId_FNumber");
        if (listmodel != null && listmodel.size() > 0)
        {
            tvBaseTitle.setText(listmodel.get(0).getFMaterialId_FName());
            // A required total of 0 or less leaves FAllMustQty at 0.
            if (listmodel.get(0).getFAllMustQty() > 0)
                FAllMustQty = listmodel.get(0).getFAllMustQty();
            // Temporary summary from the total required and the entry's current quantity; SumQty
            // replaces it each time rows reach setList.
            tvSumDesc.setText(new StringBuilder("应发:").append(listmodel.get(0).getFAllMustQty()).append(" 实发:").append(listmodel.get(0).getFQty()).toString());
        }
        runThread("initData", new Runnable() {
            @Override
            public void run()
            {
                // Query keys come from the first entry: source bill number, source entry id and
                // material number.
                InventoryQuery.startLoadTask(listmodel.get(0).getFSrcBillNo(), listmodel.get(0).getFSrcEntryId(), listmodel.get(0).getFMaterialId_FNumber(),  1,0, new HttpResponseListener()
                {
                    @Override
                    public void onHttpResponse(final int taskid, String result, Exception ex)
                    {
                        // An empty or null reply shows a network-error toast; the parse and list
                        // update below still run.
                        if (result == null || result.equals(""))
                        {
                            showShortToast(R.string.net_error);
                        }
                        final List list = AppUtils.parseJsonArray(result, Inventory.class);
                        // The dialog and list must be changed on the UI thread, so the update is
                        // posted there from the worker callback.
                        runUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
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
    public void initEvent()
    {
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ArrayList<PrdppbomEntry> resultmodel = new ArrayList<PrdppbomEntry>();
                double srcQty = listmodel.get(0).getFAllMustQty();
                int count = 0;
                for(int i=0;i<=list.size()-1;i++)
                {
                    // A row counts only if it is both checked and has a quantity above 0.
                    if (list.get(i).isSelect() && list.get(i).getFSelectQty() > 0)
                    {
                        PrdppbomEntry ba = (PrdppbomEntry)listmodel.get(0).clone();
                        // A fresh GUID keeps each split entry distinct from the template and from
                        // each other.
                        ba.setFGuidID(UUID.randomUUID().toString());
                        ba.setFQty(list.get(i).getFSelectQty());
                        ba.setFStockId_FNumber(list.get(i).getFStockId_FNumber());
                        ba.setFStockId_FName(list.get(i).getFStockId_FName());
                        ba.setFStockLocId(list.get(i).getFStockLocId());
                        ba.setFStockLocId_FNumber(list.get(i).getFStockLocId_FNumber());
                        ba.setFStockLocId_FName(list.get(i).getFStockLocId_FName());
                        ba.setFLot_Text(list.get(i).getFLot_FNumber());
                        ba.setFMtoNo(list.get(i).getFMtoNo());
                        ba.setFProduceDate(list.get(i).getFProduceDate());
                        ba.setFExpiryDate(list.get(i).getFExpiryDate());

                        // Lot and auxiliary property ids arrive as strings. If either parse
                        // throws, the remaining setters in this block are skipped and the clone
                        // keeps the values it got from the template.
                        try {
                            ba.setFLot(Long.parseLong(list.get(i).getFLot()));
                            ba.setFAuxPropId(Long.parseLong(list.get(i).getFAuxPropId()));
                            ba.setFAuxPropId_FNumber(list.get(i).getFAuxPropId_FNumber());
                            ba.setFAuxPropId_FName(list.get(i).getFAuxPropId_FName());
                        }catch (Exception e){}

                        // Every clone carries the full required quantity as its must quantity.
                        ba.setFMustQty(FAllMustQty);
                        double fselectqty = list.get(i).getFSelectQty();
                        // only the first split entry carries the total required quantity
                        ba.setFAllMustQty(count==0?FAllMustQty:Double.valueOf(0d));
                        count++;
                        resultmodel.add(ba);
                    }
                }
                // With no usable row selected, the incoming list is returned unchanged.
                if (resultmodel.size() == 0)
                    resultmodel = listmodel;
                Intent res = new Intent();
                Bundle bundle = new Bundle();
                // ControlId tells the receiving activity what kind of result this is.
                bundle.putString("ControlId", "EditlistmodelEntry");
                res.putExtras(bundle).putExtra("listmodel", resultmodel);
                setResult(RESULT_OK,res);
                finish();
            }
        });
        findViewById(R.id.btn_AutoCalculate).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // fill the required quantity from the stock rows in list order
                double SumFSelectQty = 0;
                double SumFAVBQty = listmodel.get(0).getFAllMustQty();
                for(int i=0;i<=list.size()-1;i++)
                {
                    // Example with 10 required and rows offering 4, 3 and 8: the first two rows
                    // are taken whole, the third gets the remaining 3, and the loop stops. Rows
                    // after the stop keep whatever selection they already had.
                    if (SumFSelectQty >= SumFAVBQty)
                        break;
                    double ConvSumFQty = list.get(i).getFAVBQty();
                    double fsQty = SumFAVBQty-SumFSelectQty;
                    if (ConvSumFQty>=fsQty)
                    {
                        // Rounds to two decimals. Locale.US keeps the decimal point a dot so that
                        // parseDouble can read the string back.
                        double sssQty = Double.parseDouble(String.format(Locale.US, "%.2f", fsQty));
                        SumFSelectQty = SumFSelectQty + sssQty;
                        list.get(i).setFSelectQty(sssQty);
                        list.get(i).setSelect(true);
                    }
                    else
                    {
                        // A row with 0 available is still marked selected with 0; save then skips
                        // it because it needs a quantity above 0.
                        double sssQty = Double.parseDouble(String.format(Locale.US, "%.2f", list.get(i).getFAVBQty()));
                        SumFSelectQty = SumFSelectQty + sssQty;
                        list.get(i).setFSelectQty(sssQty);
                        list.get(i).setSelect(true);
                    }
                }
                // Feeds the edited rows back through setList so the adapter redraws them.
                onLoadSucceed(1, list);
                SumQty();
            }
        });
        lvBaseList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
            }
        });
    }

    @Override
    public void initView()
    {
        super.initView();
        tvSumDesc = (TextView) findViewById(R.id.tvSumDesc);
        tvBaseTitle = (TextView) findViewById(R.id.tvBaseTitle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prdppbom_to_pickmtrl_bill_edit_inventory, this);

        // initView must run first because initData writes to tvBaseTitle and tvSumDesc. initEvent
        // comes after data setup because its handlers read listmodel.
        initView();
        initData();
        initEvent();
        onRefresh();
    }

    @Override
    public void onDialogButtonClick(int requestCode, boolean isPositive)
    {
        if (!isPositive)
            return;
        // On a positive answer to dialog 4, returns an EditBill result and closes.
        if (4 == requestCode)
        {
            Intent res = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("ControlId", "EditBill");
            res.putExtras(bundle);
            getActivity().setResult(RESULT_OK,res);
            onBackPressed();
        }
    }

    @Override
    public void onDragBottom(boolean rightToLeft)
    {

    }

    @Override
    public void setList(final List<Inventory> list)
    {
        setList(new AdapterProvider<InventoryQtyAdapter>()
        {
            @Override
            public InventoryQtyAdapter createAdapter()
            {
                return new InventoryQtyAdapter(context);
            }

            @Override
            public void refreshAdapter()
            {
                adapter.refresh(list);
            }
        });
        // Recomputes the summary after every list load.
        SumQty();
    }

}
