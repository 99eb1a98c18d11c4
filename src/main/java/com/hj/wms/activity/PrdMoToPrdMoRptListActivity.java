/*
 * Shows a paged list of PrdInstock records fetched by ProdFormTasks.queryMoPage, using the text in
 * etEditTextInfo as the filter, and opens PrdMoToPrdMoRptBillListActivity for a tapped record. The
 * filter text can be typed, filled from a QR scan, or set or cleared by a result returned from the
 * opened screen. Each of those paths ends in onRefresh. onCreate looks up the two search views,
 * then attaches the listeners that use them, and only then starts the first load with
 * srlBaseHttpList.autoRefresh().
 */
package com.hj.wms.activity;

import cn.bertsir.zbar.QrManager;
import zuo.biao.library.base.BaseHttpListActivity;
import app.callback.AdapterProvider;
import app.callback.DragListener;
import app.util.StringUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;


import app.bill.helper.BillViewHelper;
import app.json.AppUtils;
import app.task.ProdFormTasks;
import app.adapter.PrdInstockItemAdapter;

import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.model.PrdInstock;

import java.util.List;
import java.util.Map;

/**
 * 类描述：下推生产汇报单的单据
 */
public class PrdMoToPrdMoRptListActivity extends BaseHttpListActivity<PrdInstock, ListView, PrdInstockItemAdapter> implements DragListener {
    /**
     * Serves as the class tag and is passed twice to BillViewHelper.newIntentWithString in both
     * createIntent overloads.
     */
    public static final String TAG = "PrdMoToPrdMoRptListActivity";

    public static String EditTextInfoKey = "PrdMoToPrdMoRptListActivity_EditText";
    public EditText etEditTextInfo;
    public View ivEditTextInfoClear;
    /**
     * Trimmed copy of the search text, rewritten by the TextWatcher in initEvent on every change.
     */
    public String inputedString;

    /**
     * 类描述：跳转到【下推生产汇报单】单据列表
     */
    public static Intent createIntent(Context context) {
        return BillViewHelper.newIntentWithString(context, PrdMoToPrdMoRptListActivity.class, TAG, TAG);
    }

    /**
     * 类描述：跳转到【下推生产汇报单】单据列表
     */
    public static Intent createIntent(Context context, Map<String, String> params) {
        Intent intent = BillViewHelper.newIntentWithString(context, PrdMoToPrdMoRptListActivity.class, TAG, TAG);
        // Starts from the same intent as the one-argument overload and adds each map entry as a
        // String extra, in entrySet order; an empty map returns that base intent unchanged.
        for (Map.Entry<String, String> param : params.entrySet()) {
            intent.putExtra(param.getKey(), param.getValue());
        }
        return intent;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Waits 1000 ms on a Handler tied to the calling thread's Looper before querying. The text is
     * read only when the Runnable runs, so edits made during that second are included. The page
     * number goes in both as given and negated; for example, page 2 is sent as 2 and -2.
     */
    @Override
    public void getListAsync(int pageNo) {
        //延迟一秒后再按输入内容查找数据
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String whText = etEditTextInfo.getText().toString();
                ProdFormTasks.queryMoPage(whText, pageNo, -pageNo, PrdMoToPrdMoRptListActivity.this);

            }
        }, 1000);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Skips negative positions; the record is read from adapter.list at the same index, so
        // that list must match the rows on screen.
        if (position >= 0) {
            PrdInstock entity = adapter.list.get(position);
            Intent intent = PrdMoToPrdMoRptBillListActivity.createIntent(context, entity);
            // Uses request code 1; the answer comes back through onActivityResult, which ignores
            // the code and branches on the ControlId extra instead.
            toActivity(intent, 1);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true consumes the long press, so no further handling runs and nothing else
        // happens.
        return true;
    }

    @Override
    public List<PrdInstock> parseArray(String jsonText) {
        return AppUtils.parseJsonArray(jsonText, PrdInstock.class);
    }

    @Override
    public void setList(final List<PrdInstock> list) {
        // The provider creates a PrdInstockItemAdapter and refreshes it with the parsed list,
        // which is captured as final for the anonymous class.
        setList(new AdapterProvider<PrdInstockItemAdapter>() {

            @Override
            public PrdInstockItemAdapter createAdapter() {
                return new PrdInstockItemAdapter(context);
            }

            @Override
            public void refreshAdapter() {
                adapter.refresh(list);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_list, this);

        // initView must run first, because initData and initEvent use etEditTextInfo and
        // ivEditTextInfoClear, which stay null until it assigns them. All listeners are attached
        // before srlBaseHttpList.autoRefresh() is called.
        initView();
        initData();
        initEvent();
        srlBaseHttpList.autoRefresh();

    }

    @Override
    public void initData() {
        super.initData();
        tvBaseTitle.setText("生产订单下推生产汇报单");
    }

    @Override
    public void initEvent() {
        super.initEvent();
        findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult result) {
                        // A scan replaces the search text and reloads at once, without needing the
                        // search button.
                        etEditTextInfo.setText(result.getContent());
                        onRefresh();
                    }
                });
            }
        });

        etEditTextInfo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; it hides the keyboard and
                // reloads. Other actions return false, so the editor's default handling still
                // runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    AppUtils.hideKeyboardFor(etEditTextInfo);
                    onRefresh();
                    return true;
                }
                return false;
            }
        });


        findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.hideKeyboardFor(etEditTextInfo);
                onRefresh();
            }
        });

        //点击清空EditText组件事件
        etEditTextInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                inputedString = StringUtils.getTrimmedString(s);
                // The clear button is VISIBLE when StringUtils.isNotEmpty reports text in the
                // trimmed copy, and GONE otherwise.
                ivEditTextInfoClear.setVisibility(StringUtils.isNotEmpty(inputedString, true) ? View.VISIBLE : View.GONE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        ivEditTextInfoClear.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Clearing only empties the field; the TextWatcher then hides this button, and the
                // list is not reloaded until the next search.
                etEditTextInfo.setText("");
            }
        });
    }

    @Override
    public void initView() {
        super.initView();
        etEditTextInfo = findViewById(R.id.etEditTextInfo);
        ivEditTextInfoClear = findViewById(R.id.ivEditTextInfoClear);
    }

    /**
     * 类描述：处理拖动消息
     */
    @Override
    public void onDragBottom(boolean isSlideToBottom) {
        // A drag with isSlideToBottom true is ignored; any other drag closes the screen.
        if (isSlideToBottom)
            return;
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. "SearchWord" puts the returned "result" extra into the field
        // and "EditBill" empties it, and both then reload. Any other ControlId returns before
        // onRefresh, leaving the text and the list as they were.
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String controlName = bundle.getString("ControlId");
            if (controlName.equals("SearchWord")) {
                String getData = bundle.getString("result");
                etEditTextInfo.setText(getData);
            } else if (controlName.equals("EditBill")) {
                etEditTextInfo.setText("");
            } else {
                return;
            }

            onRefresh();
        }
    }
}
