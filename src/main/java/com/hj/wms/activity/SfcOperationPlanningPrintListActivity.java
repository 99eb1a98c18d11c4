/*
 * Loads a paged list of operation-planning print records through ProductionTasks, filtered by the
 * text in the search box. The search text can be typed, scanned with QrManager, or sent back by
 * another screen, and the scan, the search button and those results each end in onRefresh.
 * getListAsync passes the box text, the page and this activity to
 * ProductionTasks.runPlanningPrintPage. parseArray turns the returned JSON into OperationReport
 * rows, and setList hands them to a card adapter. Tapping a row opens the sub-list screen for that
 * record.
 */
package com.hj.wms.activity;

import zuo.biao.library.base.BaseHttpListActivity;
import app.util.StringUtils;
import cn.bertsir.zbar.QrManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import app.bill.helper.BillViewHelper;
import app.json.AppUtils;
import app.adapter.OperationReportPrintCardAdapter;
import app.task.ProductionTasks;

import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.model.OperationReport;

import java.util.List;

import app.callback.AdapterProvider;
import app.callback.DragListener;


/**
 * 功能：计件生产工序排程打印，列表
 */
public class SfcOperationPlanningPrintListActivity extends BaseHttpListActivity<OperationReport, ListView, OperationReportPrintCardAdapter>
        implements DragListener
{
    /**
     * Used as both the extra key and the extra value in createIntent.
     */
    public static final String TAG = "SfcOperationPlanningPrintListActivity";

    public EditText etEditTextInfo;
    public View ivEditTextInfoClear;
    /**
     * Rewritten on every text change with the current box contents.
     */
    public String inputedString;

    @Override
    public Activity getActivity()
    {
        return this;
    }

    public static Intent createIntent(Context context) {
        Class<?> cls = SfcOperationPlanningPrintListActivity.class;
        // The tag string is passed twice, as both key and value of the string extra.
        return BillViewHelper.newIntentWithString(context, cls, TAG, TAG);
    }

    @Override
    public void initView()
    {
        super.initView();

        etEditTextInfo = findViewById(R.id.etEditTextInfo);
        ivEditTextInfoClear = findViewById(R.id.ivEditTextInfoClear);
    }

    @Override
    public void initEvent()
    {
        super.initEvent();

        findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult result) {
                        // A scan replaces the whole search text and reloads at once, without
                        // waiting for the search button.
                        etEditTextInfo.setText(result.getContent());
                        onRefresh();
                    }
                });
            }
        });

        findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // This hides the soft keyboard before the reload starts.
                imm.hideSoftInputFromWindow(etEditTextInfo.getWindowToken(), 0);
                onRefresh();
            }
        });
        etEditTextInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                inputedString = StringUtils.getString(s);
                // The clear icon is shown only while StringUtils.isNotEmpty(text, true) accepts
                // the text, and hidden otherwise.
                if(!StringUtils.isNotEmpty(inputedString, true))
                    ivEditTextInfoClear.setVisibility(View.GONE);
                else
                    ivEditTextInfoClear.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
        ivEditTextInfoClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text does not reload, so the list keeps its old rows until the next
                // refresh.
                etEditTextInfo.setText("");
            }
        });
    }

    @Override
    public void getListAsync(final int page) {
        final Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The box text is read when the runnable runs, one second after the request, so
                // edits made in that second are included. The third argument is the negated page,
                // so page 2 passes -2.
                ProductionTasks.runPlanningPrintPage(etEditTextInfo.getText().toString(), page, - page, SfcOperationPlanningPrintListActivity.this);
            }
        };
        // The delay is 1 * 1000 = 1000 ms. The Handler binds to the looper of the calling thread,
        // so that thread must have one.
        handler.postDelayed(runnable, 1*1000);
    }

    @Override
    public List<OperationReport> parseArray(String str)
    {
        return AppUtils.parseJsonArray(str, OperationReport.class);
    }

    @Override
    public void setList(final List<OperationReport> list)
    {
        // createAdapter builds the card adapter and refreshAdapter loads it with the parsed list.
        // The base class decides which of the two to call.
        setList(new AdapterProvider<OperationReportPrintCardAdapter>(){

            @Override
            public OperationReportPrintCardAdapter createAdapter()
            {
                return new OperationReportPrintCardAdapter(context);
            }

            @Override
            public void refreshAdapter()
            {
                adapter.refresh(list);
            }
        });
    }

    public void onDragBottom(boolean isPreTouch) {
        // A drag to the bottom closes the screen only once the touch is finished (isPreTouch
        // false).
        if (isPreTouch)
            return;
        finish();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // The position indexes adapter.list directly, so negative positions are ignored.
        if (position < 0) {
            return;
        }
        OperationReport model = this.adapter.list.get(position);
        // Opened with request code 1. Its result is handled in onActivityResult.
        toActivity(SfcOperationPlanningPrintSubListActivity.createIntent(this.context, model), 1);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views. initEvent runs after initView
        // because its listeners use the fields that initView assigns.
        setContentView(com.hj.wms.R.layout.activity_sfc_operation_planning_print_list, this);
        initView();
        initData();
        initEvent();

        // Starts the first load as soon as the screen is built.
        srlBaseHttpList.autoRefresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is the value of Activity.RESULT_OK. SearchWord puts the returned text in the box and
        // EditBill clears it; both then reload. Any other ControlId returns without reloading.
        if (resultCode == -1) {
            Bundle bundle = data.getExtras();
            String str = bundle.getString("ControlId");
            if (str.equals("SearchWord")) {
                String result = bundle.getString("result");
                etEditTextInfo.setText(result);
            } else if (str.equals("EditBill")) {
                // 编辑单据
                etEditTextInfo.setText("");
            } else {
                return;
            }
            onRefresh();
        }
    }

}
