/*
 * Shows a searchable, paged list of production work entries whose title and tap target depend on a
 * FunType string taken from the launching intent. onCreate inflates the layout, then runs
 * initView, initData and initEvent in that order, because each later step uses the views and
 * FunType set by the earlier ones. Auto-refresh leads to getListAsync, which waits one second,
 * saves the search text and starts a ProdReportOps query with this activity as callback.
 * parseArray turns the JSON reply into entries and setList shows them. Scanning, searching and
 * results from the opened bill screens all change the search box and refresh the list.
 */
package com.hj.wms.activity;

import cn.bertsir.zbar.QrManager;
import zuo.biao.library.base.BaseHttpListActivity;
import app.callback.DragListener;
import app.config.AppConfig;
import app.util.StringUtils;
import app.callback.AdapterProvider;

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
import app.adapter.WorkOffReportItemAdapter;
import app.task.ProdReportOps;


import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.model.PrdMoRptWorkEntry;

import java.util.List;
import java.util.Map;


public class PrdMoRptWorkOffListActivity extends
        BaseHttpListActivity<PrdMoRptWorkEntry, ListView, WorkOffReportItemAdapter>
        implements DragListener {

    public static final String TAG = "PrdMoRptWorkOffListActivity";


    /**
     * AppConfig key under which the current search text is stored before every query.
     */
    public static String EditTextInfoKey = "PrdMoRptWorkOffListActivity_EditText";


    //功能类型：WorkOff、RPTDetailSingle、RPTDetailMultiple、PrdMoRPT
    public String FunType = "";

    /**
     * FunType must be one of the four values tested in initData and onItemClick, or the screen
     * keeps its default title and item taps do nothing.
     */
    public static Intent createIntent(Context context, String funType) {

        return BillViewHelper
                .newIntentWithString(context, PrdMoRptWorkOffListActivity.class,
                        TAG, TAG)

                .putExtra("FunType", funType);
    }

    /**
     * Every map entry becomes a string extra. Callers must include a "FunType" key, because
     * initData calls equals on it without a null check.
     */
    public static Intent createIntent(Context context,
                                      Map<String, String> data) {

        Intent i = BillViewHelper
                .newIntentWithString(context, PrdMoRptWorkOffListActivity.class,
                        TAG, TAG);
        for (Map.Entry<String, String> entry : data.entrySet()) {
            i.putExtra(entry.getKey(), entry.getValue());
        }

        return i;
    }

    @Override
    public Activity getActivity() {

        return this;
    }

    /**
     * Each call posts a fresh one-second delayed task, so two quick refreshes run two queries. The
     * page number is passed both as given and negated; for page 2 the query gets 2 and -2.
     */
    @Override
    public void getListAsync(final int page) {

        //延时请求
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // The search text is read when the delay ends, not when the refresh was requested,
                // so edits made during the wait are used.
                AppConfig.put(EditTextInfoKey, etEditTextInfo.getText().toString());

                ProdReportOps.startRptQuery(etEditTextInfo.getText().toString(),
                        FunType, page, -page, PrdMoRptWorkOffListActivity.this);
            }
        }, 1000);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        if (position >= 0) {

            Intent i = null;

            // The same FunType values as initData pick the next screen. WorkOff passes only the
            // entry's FID, while the other three pass the whole entry.
            if (FunType.equals("WorkOff")) {
                //下岗汇报
                i = PrdMoRptWorkOffBillActivity.createIntent(context,
                        ((PrdMoRptWorkEntry) adapter.getItem(position)).getFID());
            } else if (FunType.equals("RPTDetailSingle")) {
                //生产汇报 转 生产明细表(组装专用)
                i = PrdMoRptToRptDetailMBillActivity.createIntent(context,
                        (PrdMoRptWorkEntry) adapter.getItem(position));
            } else if (FunType.equals("RPTDetailMultiple")) {
                //生产汇报 转 生产明细表(多个工单)
                i = PrdMoRptToRptDetailBillActivity.createIntent(context,
                        (PrdMoRptWorkEntry) adapter.getItem(position));
            } else if (FunType.equals("PrdMoRPT")) {
                //生产汇报提交送检
                i =PrdMoRptBillListActivity.createIntent(context,
                        (PrdMoRptWorkEntry) adapter.getItem(position));
            } else {
                // An unrecognised FunType leaves i null, so the method returns before toActivity
                // is called.
                return;
            }
            // Request code 1. The opened screen's answer comes back through onActivityResult
            // below.
            toActivity(i, 1);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                   long id) {

        // Returning true consumes the long press, so it neither opens anything nor counts as a
        // click.
        return true;
    }

    @Override
    public void setList(final List<PrdMoRptWorkEntry> list) {

        // The provider creates a WorkOffReportItemAdapter when one is needed, and refreshAdapter
        // hands it the newly parsed list.
        setList(new AdapterProvider<WorkOffReportItemAdapter>() {

            @Override
            public WorkOffReportItemAdapter createAdapter() {

                return new WorkOffReportItemAdapter(context);
            }

            @Override
            public void refreshAdapter() {

                adapter.refresh(list);
            }

        });
    }

    @Override
    public List<PrdMoRptWorkEntry> parseArray(String jsonString) {

        return AppUtils.parseJsonArray(jsonString, PrdMoRptWorkEntry.class);
    }

    @Override
    public void onDragBottom(boolean isBottom) {

        // A drag toward the bottom is ignored, and any other drag closes the screen.
        if (isBottom) {

        } else {
            finish();

        }
    }

    @Override
    public void initData() {
        super.initData();

        intent = getIntent();


        // This must run before initEvent and before the first refresh, because both the title and
        // the query depend on it.
        FunType = intent.getStringExtra("FunType"); //区分


        // Sets the title for the four known values. Any other value keeps the layout's default
        // title.
        if (FunType.equals("WorkOff")) {
            //下岗扫描
            tvBaseTitle.setText("下岗汇报");
        } else if (FunType.equals("RPTDetailSingle")) {
            //生产汇报 => 生产明细表(单一工单)
            tvBaseTitle.setText("生产汇报明细表(组装专用)");
        } else if (FunType.equals("RPTDetailMultiple")) {
            //生产汇报 => 生产明细表(多个工单)
            tvBaseTitle.setText("生产汇报明细表");
        } else if (FunType.equals("PrdMoRPT")) {
            //生产汇报
            tvBaseTitle.setText("生产汇报提交送检");
        }

    }


    @Override
    public void initEvent() {
        super.initEvent();
        //二维码扫码
        findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scanned content replaces the search text, and onRefresh queries with it at
                // once.
                QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult result) {

                        etEditTextInfo.setText(result.getContent());

                        onRefresh();
                    }
                });
            }
        });

        //搜索
        findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //隐藏软键盘
                InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard before refreshing so that it does not cover the list.
                im.hideSoftInputFromWindow(etEditTextInfo.getWindowToken(), 0);

                onRefresh();
            }
        });


        //编辑框内容变化
        etEditTextInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the trimmed text in inputedString. The clear icon is shown only when this
                // text is not empty.
                inputedString = StringUtils.getTrimmedString(s);


                if (!StringUtils.isNotEmpty(inputedString, true)) {

                    //清除控件不可见
                    ivEditTextInfoClear.setVisibility(View.GONE);

                } else {
                    //清除控件可见
                    ivEditTextInfoClear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });


        //编辑控件清除
        ivEditTextInfoClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires onTextChanged, which hides the icon, but the list is not
                // refreshed until the next search.
                etEditTextInfo.setText("");
            }
        });

    }


    public View ivEditTextInfoClear;

    public EditText etEditTextInfo;

    public String inputedString;

    @Override
    public void initView() {
        super.initView();

        etEditTextInfo = (EditText) findViewById(R.id.etEditTextInfo);

        //清除按钮
        ivEditTextInfoClear = findViewById(R.id.ivEditTextInfoClear);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initView, because its findViewById calls need these views.
        setContentView(R.layout.activity_prd_morpt_work_off_list, this);

        //初始化界面
        initView();

        //初始化数据
        initData();

        //初始化事件
        initEvent();


        // Starts the first load without a user pull, which runs getListAsync through the base list
        // class.
        srlBaseHttpList.autoRefresh();


    }

    //扩展Activity回传参数
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK answers are handled. Their data must carry a "ControlId" extra, because
        // equals is called on it directly.
        if (resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();

            String control = bundle.getString("ControlId");
            // SearchWord fills the search box with the returned "result". EditBill clears the box,
            // and both then refresh. Any other ControlId returns without refreshing.
            if (control.equals("SearchWord")) {
                //查询关键字
                String Barcode = bundle.getString("result");

                etEditTextInfo.setText(Barcode);

            } else if (control.equals("EditBill")) {
                //清除 关键字那行控件
                etEditTextInfo.setText("");
            } else {
                return;
            }

            //刷新数据
            onRefresh();

        }
    }

}
