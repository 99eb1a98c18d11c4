/*
 * Shows the employee list passed in the intent under "listEmp" and a total of their FEmpQty
 * values, without any network loading. initData posts that list to the UI thread as page 1.
 * setList rebuilds the adapter and recomputes the total. The submit button asks for confirmation
 * through AlertDialog, and onDialogButtonClick then routes on the request code the dialog carries.
 */
package com.hj.wms.activity;

import zuo.biao.library.ui.AlertDialog;
import zuo.biao.library.base.BaseListActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.bill.helper.BillViewHelper;
import app.adapter.EmpListAdapter;

import com.hj.wms.R;
import com.hj.wms.model.EmpInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.callback.AdapterProvider;
import app.callback.DragListener;

public class SfcOperationPlanningToReportEmpActivity extends BaseListActivity<EmpInfo, ListView, EmpListAdapter> implements DragListener, AlertDialog.OnDialogButtonClickListener {

    public static final String[] Fun_Items = {"设置默认仓库", "清空明细"};

    public int range = 0;
    public TextView tvSumDesc;

    @Override
    public Activity getActivity() {
        return this;
    }

    public static Intent createIntent(Context context, ArrayList<EmpInfo> list) {
        Class<?> cls = SfcOperationPlanningToReportEmpActivity.class;
        return BillViewHelper.newIntentWithSerializable(context, cls, "listEmp", list);
    }

    @Override
    public void initView()
    {
        super.initView();

        tvSumDesc = findViewById(R.id.tvSumDesc);
    }

    @Override
    public void initData()
    {
        super.initData();

        intent = getIntent();
        // The list is replaced with the serialized intent extra. If the extra is absent the list
        // stays null, which SumQty checks for.
        list = (ArrayList<EmpInfo>) intent.getSerializableExtra("listEmp");

        runThread("initData", new Runnable() {
            @Override
            public void run()
            {
                // The UI runnable dismisses the progress dialog shown by getListAsync and passes
                // the intent list to onLoadSucceed as page 1.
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

    @Override
    public void initEvent() {
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button id doubles as the dialog request code, so onDialogButtonClick can
                // tell which dialog answered.
                new AlertDialog(context, "提示", "你确认要提交表单吗？", true, R.id.btn_submit, SfcOperationPlanningToReportEmpActivity.this).show();
            }
        });
    }

    @Override
    public void onDialogButtonClick(int requestCode, boolean isPositive) {
        // A negative answer does nothing.
        if (!isPositive) {
            return;
        }
        // Request code 4 sets RESULT_OK with ControlId EditBill for the caller and leaves the
        // screen.
        if (4 == requestCode) {
            // 编辑单据
            Intent intent = BillViewHelper.emptyIntentFrom(this);
            Bundle bundle = new Bundle();
            bundle.putString("ControlId", "EditBill");
            intent.putExtras(bundle);
            getActivity().setResult(RESULT_OK, intent);
            onBackPressed();
        } else if (R.id.btn_submit == requestCode) {
            SubmitBill();
        }
    }

    @Override
    public void getListAsync(int page) {
        // Only shows the loading dialog. The rows come from the intent list posted in initData.
        showProgressDialog(R.string.loading);
    }

    @Override
    public void setList(final List<EmpInfo> list) {
        setList(new AdapterProvider<EmpListAdapter>() {
            @Override
            public EmpListAdapter createAdapter() {
                return new EmpListAdapter(context);
            }

            @Override
            public void refreshAdapter() {
                adapter.refresh(list);
            }
        });
        // The total is recomputed every time the list is set, so it matches the shown rows.
        SumQty();
    }

    public void SumQty() {
        if (list == null) {
            return;
        }
        // Each quantity goes through Double.toString into BigDecimal, so 0.1 plus 0.2 totals 0.3
        // rather than 0.30000000000000004. An empty list totals 0.
        BigDecimal SumQty = new BigDecimal(0);
        for (int row = 0; row <= list.size() - 1; row++) {
            SumQty = SumQty.add(new BigDecimal(Double.toString(list.get(row).getFEmpQty())));
        }
        BillViewHelper.setConcatText("计件数量合计:", SumQty, tvSumDesc);
    }

    public void SubmitBill() {
    }
    @Override
    public void onDragBottom(boolean isPreTouch) {
        if (isPreTouch)
            return;

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK are ignored.
        if (resultCode != RESULT_OK) {
            return;
        }
        Bundle extras = data.getExtras();
        String controlId = extras.getString("ControlId");

        if(controlId.equals("SearchWord")) {
            extras.getString("result");
        } else if(controlId.equals("EditmodelEntry")) {
            adapter.refresh(list);
            SumQty();
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sfc_operation_planning_to_report_emp_list, this);
        initView();
        initData();
        initEvent();
        onRefresh();
    }
    @Override
    public void onReturnClick(View view) {

    }
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

}
