/*
 * Shows a paged list of Prdppbom records fetched by PpbomHelper.startNoticeQuery, using the text
 * in etEditTextInfo as the filter, and opens PrdMtrlNoticeToPickmtrlBillListActivity for a tapped
 * record. The filter text is kept in AppConfig under EditTextInfoKey: getListAsync writes it
 * before each query and initData reads it back, so a reopened screen starts with the last searched
 * text. Text can also come from a QR scan or from a result returned by the opened screen, and each
 * of those is followed by onRefresh. onCreate sets the views, the restored text and the listeners,
 * in that order, before srlBaseHttpList.autoRefresh().
 */
package com.hj.wms.activity;

import cn.bertsir.zbar.QrManager;
import zuo.biao.library.base.BaseHttpListActivity;
import app.callback.AdapterProvider;
import app.callback.DragListener;
import app.config.AppConfig;
import app.util.StringUtils;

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
import app.task.PpbomHelper;
import app.adapter.PrdppbomPickCardAdapter;

import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.model.Prdppbom;

import java.util.List;


/**
 * 类描述：下推生产领料单的单据
 */
public class PrdMtrlNoticeToPickmtrlListActivity extends BaseHttpListActivity<Prdppbom, ListView, PrdppbomPickCardAdapter> implements DragListener {
    public static final String TAG = "PrdMtrlNoticeToPickmtrlListActivity";

    /**
     * AppConfig key for the last searched text; it is written in getListAsync and read in
     * initData.
     */
    public static String EditTextInfoKey = "PrdMtrlNoticeToPickmtrlListActivity_EditText";
    public EditText etEditTextInfo;
    public View ivEditTextInfoClear;
    /**
     * Trimmed copy of the search text, rewritten by the TextWatcher on every change.
     */
    public String inputedString;

    /**
     * 类描述：跳转到【下推生产用料清单】单据列表
     */
    public static Intent createIntent(Context context) {
        return BillViewHelper.newIntentWithString(context, PrdMtrlNoticeToPickmtrlListActivity.class, TAG, TAG);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * After 1000 ms the field's current text is first saved to AppConfig and then used as the
     * query filter, so the saved value always matches the last query sent. The page number goes in
     * both as given and negated; for example, page 3 is sent as 3 and -3.
     */
    @Override
    public void getListAsync(int pageNo) {
        //延迟一秒后保存输入内容并按其查找数据
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AppConfig.put(EditTextInfoKey, etEditTextInfo.getText().toString());
                String whText = etEditTextInfo.getText().toString();
                PpbomHelper.startNoticeQuery(whText, pageNo, -pageNo, PrdMtrlNoticeToPickmtrlListActivity.this);

            }
        }, 1000);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Skips negative positions; the record comes from adapter.list at the same index as the
        // tapped row.
        if (position >= 0) {
            Prdppbom entity = adapter.list.get(position);
            Intent intent = PrdMtrlNoticeToPickmtrlBillListActivity.createIntent(context, entity);
            // Uses request code 1; onActivityResult ignores the code and branches on the ControlId
            // extra.
            toActivity(intent, 1);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Consumes the long press without doing anything.
        return true;
    }

    @Override
    public List<Prdppbom> parseArray(String jsonText) {
        return AppUtils.parseJsonArray(jsonText, Prdppbom.class);
    }

    @Override
    public void setList(final List<Prdppbom> list) {
        // The provider builds a PrdppbomPickCardAdapter and refreshes it with the captured parsed
        // list.
        setList(new AdapterProvider<PrdppbomPickCardAdapter>() {

            @Override
            public PrdppbomPickCardAdapter createAdapter() {
                return new PrdppbomPickCardAdapter(context);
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
        setContentView(R.layout.activity_prdmtrlnotice_to_pickmtrl_list, this);

        // initView must run first, because initData and initEvent use the views it assigns. All
        // listeners are attached before srlBaseHttpList.autoRefresh() is called.
        initView();
        initData();
        initEvent();
        srlBaseHttpList.autoRefresh();

    }

    @Override
    public void initData() {
        super.initData();
        // Reads back the text saved by an earlier query. initView has already assigned
        // etEditTextInfo, so the field can be filled before autoRefresh runs.
        String temp = AppConfig.getString(EditTextInfoKey);
        if ((temp != null) && (temp != "")) {
            etEditTextInfo.setText(temp);
        }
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
                        // A scan replaces the search text and reloads immediately.
                        etEditTextInfo.setText(result.getContent());
                        onRefresh();
                    }
                });
            }
        });


        findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard from the field's window, with flags 0, before reloading.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etEditTextInfo.getWindowToken(), 0);
                onRefresh();
            }
        });

        //点击清空EditText组件事件
        etEditTextInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                inputedString = StringUtils.getTrimmedString(s);
                // The clear button is shown when StringUtils.isNotEmpty reports text in the
                // trimmed copy, and set to GONE otherwise.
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
                // Only empties the field; the saved AppConfig value changes only when the next
                // query runs.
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
        // A drag with isSlideToBottom true is ignored; any other drag finishes the activity.
        if (isSlideToBottom)
            return;
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On RESULT_OK, "SearchWord" fills the field from the "result" extra and "EditBill" clears
        // it, and both then reload. Other ControlId values return before onRefresh.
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
