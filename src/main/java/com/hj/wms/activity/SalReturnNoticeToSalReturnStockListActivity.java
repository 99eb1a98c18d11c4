/*
 * Lists return notices that can be pushed down into sales return stock bills, loaded page by page
 * by a search word. onCreate sets up the views, then an auto-refresh calls getListAsync. After one
 * second, getListAsync hands the current search text and page to ReturnBillLauncher, and the JSON
 * it gets back is turned into items by parseArray and shown by setList. The search word can be
 * typed, scanned from a QR code, or sent back by another screen, and every one of these paths ends
 * in onRefresh. Tapping a notice opens its return stock bill list, and the result of that screen
 * decides whether the search is reset.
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
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.bill.helper.BillViewHelper;
import app.json.AppUtils;
import app.adapter.SalReturnNoticeItemAdapter;
import app.task.ReturnBillLauncher;

import app.callback.AdapterProvider;
import app.callback.DragListener;


import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.model.SalReturnNotice;

import java.util.List;
import java.util.Map;

/**
 * 退货通知单下推销售退货单列表
 */
public class SalReturnNoticeToSalReturnStockListActivity extends BaseHttpListActivity<SalReturnNotice,ListView,SalReturnNoticeItemAdapter> implements DragListener {

    /**
     * Passed as both the key and the value argument when BillViewHelper builds the intents below.
     */
    public static final String TAG = "SalReturnNoticeToSalReturnStockListActivity";

    public EditText etEditTextInfo;
    //判断搜索输入框内容
    public String inputedString;
    //X按钮
    public View ivEditTextInfoClear;

    public static Intent createIntent(Context context) {
        Intent it = BillViewHelper.newIntentWithSerializable(context, SalReturnNoticeToSalReturnStockListActivity.class,TAG,TAG);
        return it;
    }

    /**
     * Each map entry is added as a string extra on top of the base intent, so a key already set by
     * the helper is overwritten.
     */
    public static Intent createIntent(Context context, Map<String,String> dataMap) {
        Intent it = BillViewHelper.newIntentWithSerializable(context, SalReturnNoticeToSalReturnStockListActivity.class,TAG,TAG);
        for (Map.Entry<String,String> entry : dataMap.entrySet()){
            it.putExtra(entry.getKey(),entry.getValue());
        }
        return it;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Negative positions are ignored. Request code 1 is sent, but onActivityResult branches on
        // the ControlId extra, not on the request code.
        if (position >= 0) {
            SalReturnNotice item = adapter.list.get(position);
            toActivity(SalReturnStockBillListActivity.createIntent(context,item,"SAL_RETURNNOTICE"),1);
        }
    }

    @Override
    public List<SalReturnNotice> parseArray(String jsonString) {
        return AppUtils.parseJsonArray(jsonString, SalReturnNotice.class);
    }

    @Override
    public void getListAsync(final int page) {
        final int pageIndex = page;

        // The search text is read when the runnable runs, so whatever is typed during the one
        // second delay is what gets sent.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String searchWord = etEditTextInfo.getText().toString();
                // The page is passed both as it is and negated, so page 2 sends 2 and -2.
                ReturnBillLauncher.startBillTask(searchWord,pageIndex,-page,SalReturnNoticeToSalReturnStockListActivity.this);
            }
        }, 1000);
    }

    @Override
    public void setList(List<SalReturnNotice> list) {

        setList(new AdapterProvider<SalReturnNoticeItemAdapter>() {
            @Override
            public SalReturnNoticeItemAdapter createAdapter() {

                return new SalReturnNoticeItemAdapter(context);
            }

            @Override
            public void refreshAdapter() {
                // Fills the adapter with the list that was passed into setList.
                adapter.refresh(list);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_list,this);

        // initView must run before initData and initEvent because both use views it looks up.
        // autoRefresh comes last so that etEditTextInfo already exists when getListAsync reads it.
        initView();
        initData();
        initEvent();
        srlBaseHttpList.autoRefresh();
    }

    @Override
    public void initView() {
        super.initView();
        etEditTextInfo = (EditText) findViewById(R.id.etEditTextInfo);
        ivEditTextInfoClear = findViewById(R.id.ivEditTextInfoClear);
    }

    @Override
    public void initData() {
        super.initData();

        tvBaseTitle.setText("退货通知单下推销售退货单");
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
                        // The scanned text replaces the search word and the list reloads straight
                        // away, with no Search press needed.
                        etEditTextInfo.setText(result.getContent());
                        onRefresh();
                    }
                });
            }
        });

        etEditTextInfo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //判断是否是搜索键
                if(actionId == EditorInfo.IME_ACTION_SEARCH)  {
                    //隐藏软键盘
                    AppUtils.hideKeyboardFor(etEditTextInfo);
                    onRefresh();
                    // Returning true consumes the search action. Any other editor action returns
                    // false and gets default handling.
                    return true;
                }
                return false;
            }
        });

        findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.hideKeyboardFor(etEditTextInfo);
                onRefresh();
            }
        });

        etEditTextInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                inputedString = StringUtils.getTrimmedString(s);
                // The clear button shows only when the trimmed text is not empty, so input of only
                // spaces keeps it hidden.
                int visibility = StringUtils.isNotEmpty(inputedString, true) ? View.VISIBLE : View.GONE;
                ivEditTextInfoClear.setVisibility(visibility);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        ivEditTextInfoClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the field fires onTextChanged, which hides the button, but the list is
                // not reloaded.
                etEditTextInfo.setText("");
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Canceled results leave both the search text and the list unchanged.
        if (resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            String controlId = extras.getString("ControlId");
            // SearchWord fills the field from the "result" extra, while EditBill empties it.
            // Either way the list reloads afterwards.
            if(controlId.equals("SearchWord")) {
                String dest = extras.getString("result");
                etEditTextInfo.setText(dest);
            } else if(controlId.equals("EditBill")) {
                etEditTextInfo.setText("");
            } else {
                // Any other ControlId returns early, so the text stays as it is and no refresh
                // happens.
                return;
            }

            onRefresh();
        }
    }


    @Override
    public void onDragBottom(boolean fromLastItemVisible) {
        // A drag past the bottom closes the screen only when the last item was not already
        // visible.
        if (fromLastItemVisible) {
            return;
        }
        finish();
    }

    //长按
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true consumes the long press, so nothing happens and it is not handled as a
        // click as well.
        return true;
    }

}
