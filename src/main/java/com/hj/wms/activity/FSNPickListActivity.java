/*
 * Lets the user pick which serial numbers to ship against one bill entry and hands the picked set
 * back to the caller. The caller passes the entry and any serials already chosen. initData works
 * out the quantity still to ship, loads candidate serials on a background thread through
 * SerialTasks, and posts them to the list on the UI thread. Each tap on a row toggles that item's
 * selected flag and reruns SumQty, so the required-versus-picked summary and its colour stay
 * current. The save button returns the picked serials as new BillEntrySN objects. The auto button
 * selects the first rows up to the required quantity.
 */
package com.hj.wms.activity;

import app.bill.helper.BillViewHelper;
import zuo.biao.library.base.BaseView;
import app.callback.DragListener;
import app.callback.HttpResponseListener;
import zuo.biao.library.ui.AlertDialog;
import zuo.biao.library.base.BaseListActivity;
import app.callback.AdapterProvider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.json.AppUtils;
import app.adapter.PickListAdapter;
import app.task.SerialTasks;

import com.hj.wms.R;
import com.hj.wms.model.BillEntryModel;
import com.hj.wms.model.BillEntrySN;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;


public class FSNPickListActivity extends BaseListActivity<BillEntrySN, ListView, PickListAdapter>
        implements DragListener, AlertDialog.OnDialogButtonClickListener {

    public TextView tvSumDesc;
    public TextView tvBaseTitle;
    /**
     * Bill entry read from the launching intent; it supplies the quantities and the material
     * number shown in the title.
     */
    public BillEntryModel modelEntry;
    /**
     * Serials already chosen before this screen opened; null when the caller passed none, and
     * returned unchanged by save when nothing is picked.
     */
    public ArrayList<BillEntrySN> listmodel = null;
    public int range=0;
    /**
     * Quantity still to ship, set once in initData; SumQty compares the picked count against it
     * and auto-select fills up to it.
     */
    public Double FAllMustQty=0.0;

    /**
     * Only a confirmed dialog with request code 4 acts: it returns an EditBill control id to the
     * caller and closes. Cancelled dialogs and other codes do nothing.
     */
    @Override
    public void onDialogButtonClick(int requestCode, boolean isPositive) {
        if (isPositive == false) {
            return;
        }

        if (4 == requestCode) {
            Intent intent = BillViewHelper.emptyIntentFrom(this);
            Bundle bundle = new Bundle();
            bundle.putString("ControlId", "EditBill");
            intent.putExtras(bundle);
            getActivity().setResult(RESULT_OK, intent);
            onBackPressed();
        }
    }

    @Override
    public void onDragBottom(boolean isSlideToBottom) {

    }

    /**
     * Toggles the tapped row's selection in place, redraws and recounts; the item is read from the
     * adapter's list, while the redraw passes this.list.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position >= 0) {
            BillEntrySN item = adapter.list.get(position);
            item.setSelect(!item.isSelect());
            adapter.refresh(this.list);
            SumQty();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return true;
    }

    /**
     * Packs the already-picked serials and the bill entry as serializable extras, under the keys
     * initData reads back.
     */
    public static Intent createIntent(Context context , ArrayList<BillEntrySN> listmodel ,BillEntryModel ModelEntry ) {
        return BillViewHelper.newIntentWithSerializable(context, FSNPickListActivity.class, "listmodel", listmodel).putExtra("modelEntry",ModelEntry);
    }

    /**
     * Counts the selected rows as the picked quantity and shows it beside the required quantity.
     * Both values are built from Double.toString strings, so they print with a decimal: required 6
     * with three picks shows 6.0 and 3.0. compareTo ignores that scale, so the text turns red only
     * when the numbers differ.
     */
    public void SumQty() {
        if (list == null) {
            return;
        }
        BigDecimal shouldqty = new BigDecimal(Double.toString(FAllMustQty));
        BigDecimal qty=new BigDecimal(0);
        for (int i = 0; i <= this.list.size()-1; i++) {
            if (this.list.get(i).isSelect()){
                qty = qty.add(new BigDecimal(Double.toString(1)));

            }
        }

        this.tvSumDesc.setText("应发:"+shouldqty+" "+"实发:"+qty);
        if(qty.compareTo(shouldqty) != 0 ){
            this.tvSumDesc.setTextColor(getResources().getColor(R.color.red));
        }else {
            this.tvSumDesc.setTextColor(getResources().getColor(R.color.main_color));
        }
    }



    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Only shows the loading dialog; the rows come from the load started in initData, whose
     * callback dismisses the dialog.
     */
    @Override
    public void getListAsync(int range) {
        showProgressDialog(R.string.loading);

    }

    @Override
    public void initData() {
        super.initData();
        intent = getIntent();
        listmodel = (ArrayList<BillEntrySN>) intent.getSerializableExtra("listmodel");
        this.modelEntry=(BillEntryModel)intent.getSerializableExtra("modelEntry");
        // The required quantity is the entry's FQty minus the serials passed in: FQty 10 with 4
        // passed gives 6. If the result is exactly zero, as with FQty 4 and 4 passed, it falls
        // back to FMustQty. With no list passed it stays at FQty.
        FAllMustQty=this.modelEntry.getFQty();
        if (listmodel!=null){
            FAllMustQty=this.modelEntry.getFQty()-listmodel.size();
        }
        if(FAllMustQty==0){
            FAllMustQty=this.modelEntry.getFMustQty();
        }
        // tvBaseTitle is assigned in initView, so onCreate must call initView before initData.
        tvBaseTitle.setText(modelEntry.getFMaterialId_FNumber()) ;
        // The serial load and the JSON parsing run off the UI thread; only the dialog dismissal
        // and the list update are posted back to the UI thread.
        runThread("initData", new Runnable() {
            @Override
            public void run() {

                SerialTasks.runSerialLoad(modelEntry,listmodel,1,0, new HttpResponseListener() {


                    @Override
                    public void onHttpResponse(int requestCode, final String responseString, Exception exception) {
                        if (responseString == null || responseString.equals("")) {
                            showShortToast(R.string.net_error);
                        }

                        final List<BillEntrySN> data = AppUtils.parseJsonArray(responseString, BillEntrySN.class);

                        runUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                                onLoadSucceed(1, data);
                            }
                        });
                    }
                });
            }
        });

    }

    @Override
    public void initEvent() {
        // Save copies only the FSN of each selected row into fresh entries. It returns them under
        // the modelEntry key with control id EditlistmodelEntry, which is the id the caller's
        // result handler matches on.
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<BillEntrySN> TempList = new ArrayList<BillEntrySN>();

                //收集已勾选的序列号
                for (int i = 0; i <= list.size()-1; i++) {
                    if(list.get(i).isSelect()){
                        BillEntrySN entry=new BillEntrySN();
                        entry.setFSN(new StringBuffer(list.get(i).getFSN()));
                        TempList.add(entry);
                    }
                }

                //如果没有选择，则返回传入的序列号
                if(TempList.size()==0){
                    TempList = listmodel;
                }

                Intent intent = BillViewHelper.emptyIntentFrom(FSNPickListActivity.this);
                Bundle bundle = new Bundle();
                bundle.putString("ControlId", "EditlistmodelEntry");
                intent.putExtras(bundle).putExtra("modelEntry", TempList);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        findViewById(R.id.btn_AutoCalculate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Auto-select clears every row, then marks rows from the top while the count is
                // below the required quantity. With 3 required and 5 rows, the first three are
                // selected. A fractional 2.5 selects three rows, and zero or less selects none.
                double CalculateQty=FAllMustQty;
                //先清空勾选框
                for (int i = 0; i <= list.size()-1; i++) {
                    list.get(i).setSelect(false);
                }

                double selectedCount=0;
                for (int i = 0; i <= list.size()-1; i++) {
                    if (!(selectedCount>=CalculateQty)){
                        selectedCount=selectedCount+1;
                        list.get(i).setSelect(true);
                    }else
                    {
                        break;
                    }

                }
                // Feeding the same list back in redraws the rows with their new flags before the
                // summary is recomputed.
                onLoadSucceed(1, list);
                SumQty();
            }
        });
    };

    @Override
    public void initView() {
        super.initView();
        tvSumDesc = (TextView) findViewById(R.id.tvSumDesc);
        tvBaseTitle = (TextView) findViewById(R.id.tvBaseTitle);
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fsn_pick_list);
        initView();
        initData();
        initEvent();
        onRefresh();
    }

    /**
     * Installs an adapter whose item listener toggles selection for clicks anywhere outside the
     * row's calculate button, yet recounts on every click. SumQty runs once more after the adapter
     * is set.
     */
    @Override
    public void setList(List<BillEntrySN> list) {
        setList(new AdapterProvider<PickListAdapter>() {
            @Override
            public PickListAdapter createAdapter() {
                PickListAdapter pickListAdapter = new PickListAdapter(context);
                pickListAdapter.onViewClickListener = new BaseView.OnViewClickListener() {
                    @Override
                    public void onViewClick(BaseView itemView, View view) {
                        //点击计算按钮以外的位置时切换勾选状态
                        if (view.getId() != R.id.btn_calculate) {
                            boolean select = ((BillEntrySN) itemView.data).isSelect();
                            ((BillEntrySN) itemView.data).setSelect(!select);
                            refreshAdapter();
                        }
                        SumQty();
                    }
                };
                return pickListAdapter;
            }

            @Override
            public void refreshAdapter() {
                adapter.refresh(list);
            }
        });
        SumQty();
    }

}
