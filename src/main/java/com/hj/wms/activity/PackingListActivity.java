/*
 * Shows a searchable list of packing records and opens a packing bill screen for a new or tapped
 * record. Each page request waits one second, then passes the current search-box text to
 * PackingListTasks.loadPackingPage, with this activity as the receiver. parseArray and setList
 * turn the returned JSON into the card adapter's list. The scanner button, the keyboard search
 * key, the search button and a returned scan or edit result all reload the list. These handlers
 * share the search box and its clear button, so initView must run before initEvent.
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

import app.json.AppUtils;
import app.bill.helper.BillViewHelper;
import app.adapter.PackingCardAdapter;
import app.task.PackingListTasks;

import app.callback.AdapterProvider;
import app.callback.DragListener;


import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.model.Packing;

import java.util.List;
import java.util.Map;

public class PackingListActivity extends BaseHttpListActivity<Packing, ListView, PackingCardAdapter> implements DragListener {

    public static final String TAG = "PackingListActivity";

    public static Intent createIntent(Context context){
        return BillViewHelper.newIntentWithString(context, PackingListActivity.class,TAG,TAG);
    }

    /**
     * Copies each map entry into the intent as a string extra, alongside the extra that
     * BillViewHelper adds under TAG.
     */
    public static Intent createIntent(Context context, Map<String,String> map){
        Intent intent = BillViewHelper.newIntentWithString(context, PackingListActivity.class,TAG,TAG);
        for(Map.Entry<String, String> entry : map.entrySet()){
            intent.putExtra(entry.getKey(),entry.getValue());
        }
        return intent;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void getListAsync(int page) {
        // The search text is read inside the delayed runnable, so the query uses whatever the box
        // holds one second after the request, not at the moment the request was made.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String text = etEditTextInfo.getText().toString();
                PackingListTasks.loadPackingPage(text, page, -page, PackingListActivity.this);
            }
        },1000);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initEvent() {
        super.initEvent();

        // Opens the packing bill screen with request code 1, so its result comes back through
        // onActivityResult below.
        findViewById(R.id.btn_new).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toActivity(PackingBillListActivity.createIntent(context), 1);
            }
        });

        ((View) (findViewById(R.id.btn_qrcode))).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scanned content replaces the search text, and the list reloads with it as
                // the query.
                QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback(){
                    @Override
                    public void onScanSuccess(ScanResult result) {
                        etEditTextInfo.setText(result.getContent());
                        onRefresh();
                    }
                });
            }
        });


        etEditTextInfo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled here; returning false for any other
                // action leaves it to the default handling.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    AppUtils.hideKeyboardFor(etEditTextInfo); //隐藏输入法
                    onRefresh();
                    return true;
                }
                return false;
            }
        });

        findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.hideKeyboardFor(etEditTextInfo); //隐藏输入法
                onRefresh();
            }
        });

        etEditTextInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Tracks the latest text on every change, so inputedString never lags behind the
                // box.
                inputedString = StringUtils.getString(s);
                //是否显示清除按钮
                ivEditTextInfoClear.setVisibility(StringUtils.isNotEmpty(inputedString,true)? View.VISIBLE: View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ivEditTextInfoClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires onTextChanged above, which hides this clear button
                // again.
                etEditTextInfo.setText("");
            }
        });
    }

    @Override
    public void initView() {
        super.initView();
        etEditTextInfo =(EditText)findViewById(R.id.etEditTextInfo);
        ivEditTextInfoClear = findViewById(R.id.ivEditTextInfoClear);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child screen leaves the list and search text as they were.
        if (resultCode == RESULT_OK) {
            Bundle bundle=data.getExtras();
            String mControlId = bundle.getString("ControlId");
            // "SearchWord" carries a scanned value under "result" that becomes the new query;
            // "EditBill" clears the query so the reload shows the unfiltered list.
            if (mControlId.equals("SearchWord")) {
                String scanResult = bundle.getString("result");
                etEditTextInfo.setText(scanResult);
                onRefresh();
            }else if(mControlId.equals("EditBill")) {
                etEditTextInfo.setText("");
                onRefresh();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_packing_list,this);

        // initView must come first, because initEvent attaches listeners to etEditTextInfo and
        // ivEditTextInfoClear, and those are null until initView looks them up.
        initView();
        initData();
        initEvent();

        // Starts a refresh as soon as the screen opens, so the list loads without the user pulling
        // down.
        srlBaseHttpList.autoRefresh();
    }

    @Override
    public void onDragBottom(boolean isBottom) {
        // A drag that reaches the bottom is ignored; any other drag closes the screen.
        if(isBottom){
            return;
        }
        finish();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true consumes long presses, so they neither open a bill nor fall through to a
        // click.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Opens the tapped record's bill screen with request code 1, the same code the New button
        // uses.
        if(position >= 0){
            Packing packing = adapter.list.get(position);

            Intent intent = PackingBillListActivity.createIntent(context,packing);
            toActivity(intent,1);
            return;
        }
    }

    @Override
    public List<Packing> parseArray(String jsonObject) {
        return AppUtils.parseJsonArray(jsonObject, Packing.class);
    }

    @Override
    public void setList(List<Packing> list) {
        // A final copy lets the anonymous provider refresh the adapter with this page's list.
        final List<Packing> l = list;

        setList(new AdapterProvider<PackingCardAdapter>() {
            @Override
            public PackingCardAdapter createAdapter() {
                return new PackingCardAdapter(context);
            }

            @Override
            public void refreshAdapter() {
                adapter.refresh(l);
            }
        });
    }

    public EditText etEditTextInfo;
    public View ivEditTextInfoClear;
    /**
     * Last text seen by the watcher, updated on every edit to the search box.
     */
    public String inputedString;
}
