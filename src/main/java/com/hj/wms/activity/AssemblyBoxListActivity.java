/*
 * Assembly packing-list screen: lists assembly boxes filtered by a search box and opens the bill
 * screen for a box. Search text comes from typing, a QR scan, or an extra returned by the bill
 * screen, and each of these calls onRefresh. The base class then calls getListAsync, which waits
 * one second and starts the box query with the current text. Results come back through parseArray
 * and setList into an AssemblyBoxItemAdapter. Tapping a box or the new button opens
 * AssemblyBoxBillListActivity with request code 1, whose result is handled in onActivityResult.
 */
package com.hj.wms.activity;
import app.bill.helper.BillViewHelper;

import cn.bertsir.zbar.QrManager;
import zuo.biao.library.base.BaseHttpListActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.AssemblyBoxItemAdapter;
import app.callback.AdapterProvider;
import app.callback.DragListener;
import app.json.AppUtils;
import app.task.AssemblyBoxLauncher;
import app.util.StringUtils;

import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.model.AssemblyBox;

import java.util.List;
import java.util.Map;

/**
 * 装配管理-装箱单 Activity
 */
public class AssemblyBoxListActivity extends BaseHttpListActivity<AssemblyBox, ListView
        , AssemblyBoxItemAdapter>
        implements DragListener {

    public EditText etEditTextInfo;//实体搜索框
    public View ivEditTextInfoClear;//实体搜索框的取消键
    public String inputedString;//用户已经输入到实体搜索框的信息

    @Override
    public void initView() {
        super.initView();

        etEditTextInfo = (EditText) findViewById(R.id.etEditTextInfo);
        ivEditTextInfoClear = findViewById(R.id.ivEditTextInfoClear);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Negative positions carry no list item and are ignored.
        if (position < 0) return;
        AssemblyBox item = adapter.list.get(position);//在列表中被点击的数据对象；item的所有者是adapter中的items

        // Request code 1 brings the bill screen's result back to onActivityResult.
        toActivity(AssemblyBoxBillListActivity.createIntent(context,item), 1);
    }

    @Override
    public void initEvent() {
        super.initEvent();

        findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A successful scan replaces the search text with the scanned content and reloads
                // the list.
                QrManager.getInstance().startScan(AssemblyBoxListActivity.this.getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult result) {
                        etEditTextInfo.setText(result.getContent());
                        onRefresh();
                    }
                });
            }
        });
        findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etEditTextInfo.getWindowToken(), 0);
                onRefresh();
            }
        });
        //请求键盘搜索的监听
        etEditTextInfo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search key on the soft keyboard triggers a reload; other editor actions
                // are not consumed.
                if (actionId == 3/*EditorInfo.IME_ACTION_SEARCH*/) {
                    AppUtils.hideKeyboardFor(etEditTextInfo);
                    onRefresh();

                    return true;
                } else
                    return false;
            }
        });


        findViewById(R.id.btn_new).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toActivity(AssemblyBoxBillListActivity.createIntent(context), 1);
            }
        });
        //用户输入时根据内容显示或隐藏取消键
        etEditTextInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is shown only when the trimmed text is non-blank, so input of
                // spaces alone keeps it hidden.
                inputedString = StringUtils.getTrimmedString(s);

                if (!StringUtils.isNotEmpty(inputedString, true)) {
                    ivEditTextInfoClear.setVisibility(View.GONE);//取消键
                } else {
                    ivEditTextInfoClear.setVisibility(View.VISIBLE);//取消键
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //实体搜索框的取消键
        ivEditTextInfoClear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                etEditTextInfo.setText("");
            }
        });


    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true consumes the long press, so no click follows it.
        return true;//防止和onItemClick同时执行
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Views must be bound in initView before initEvent attaches listeners to them, and the first
     * load is forced after both.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assemblybox_list, this);
        initView();
        initData();
        initEvent();

        srlBaseHttpList.autoRefresh();//强制初次自动数据刷新
    }

    public static final String TAG = "AssemblyBoxListActivity";

    public static Intent createIntent(Context context) {
        Intent intent = BillViewHelper.newIntentWithString(context, AssemblyBoxListActivity.class, TAG, TAG);
        return intent;
    }

    public static Intent createIntent(Context context, Map<String, String> inputExtra) {
        Intent intent = BillViewHelper.newIntentWithString(context, AssemblyBoxListActivity.class, TAG, TAG);
        // Caller extras are added after the TAG extra, so a duplicate key overwrites the earlier
        // value.
        for (Map.Entry<String, String> entry : inputExtra.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        return intent;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; the ControlId extra picks the action.
        if (resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            String controlId = extras.getString("ControlId");
            // SearchWord puts the returned text in the box and EditBill clears it; both then
            // reload, while any other id returns without reloading.
            if (controlId.equals("SearchWord")) {//查询控件
                String searchWord = extras.getString("result");//用于传递查询的字符串信息
                etEditTextInfo.setText(searchWord);
            } else if (controlId.equals("EditBill")) {
                etEditTextInfo.setText("");
            } else {
                return;
            }
            onRefresh();
        }
    }

    /**
     * Loads one page a second after the request; the search text is read when the delayed task
     * runs, not when the page is requested.
     */
    @Override
    public void getListAsync(final int page) {
        //延迟1秒后加载数据
        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                String searchWord = etEditTextInfo.getText().toString();
                // The page number is passed twice, the second time negated, e.g. page 2 is sent as
                // 2 and -2.
                AssemblyBoxLauncher.startBoxListQuery(searchWord, page, -page, AssemblyBoxListActivity.this);
            }
        }, 1000L);


    }

    @Override
    public List<AssemblyBox> parseArray(String response) {
        return AppUtils.parseJsonArray(response, AssemblyBox.class);
    }

    @Override
    public void setList(final List<AssemblyBox> list) {


        // The base class creates the adapter from createAdapter when needed, and refreshAdapter
        // gives it the newly parsed list.
        setList(new AdapterProvider<AssemblyBoxItemAdapter>() {
            @Override
            public AssemblyBoxItemAdapter createAdapter() {
                return new AssemblyBoxItemAdapter(context);
            }

            /**
             * 刷新一次数据
             */
            @Override
            public void refreshAdapter() {
                adapter.refresh(list);
            }
        });

    }

    @Override
    public void onDragBottom(boolean isBottom) {
        if (!isBottom)
            finish();
    }
}
