/*
 * Shows a pull-to-refresh list of production report records that can be pushed down into
 * production in-stock bills, and opens a bill screen when a row is tapped. The search box text is
 * what each list query sends. Scanning a QR code, pressing the keyboard search key, pressing the
 * search button, or getting a result back from a child screen first writes that box and then calls
 * onRefresh, which leads the base class to getListAsync. With the search button, text starting
 * with ZXD or CZD is first resolved through a box serial lookup.
 */
package com.hj.wms.activity;

import cn.bertsir.zbar.QrManager;
import zuo.biao.library.base.BaseHttpListActivity;
import app.callback.AdapterProvider;
import app.callback.DragListener;
import app.callback.HttpResponseListener;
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


import cn.bertsir.zbar.Qr.ScanResult;

import app.json.AppUtils;
import com.hj.wms.R;
import com.hj.wms.model.PackingEntry;
import com.hj.wms.model.PrdInstock;
import app.adapter.PrdInstockCardAdapter;
import app.task.InStockTasks;
import app.task.AssemblyBoxLauncher;

import java.util.List;
import java.util.Map;


/**
 * 生产汇报单列表
 */

public class PrdMoRptToPrdInStockListActivity extends BaseHttpListActivity<PrdInstock, ListView, PrdInstockCardAdapter>
        implements DragListener {

    public static final String TAG = "PrdMoRptToPrdInStockListActivity";
    /**
     * Both factories store TAG as an extra under its own name. The Map overload then copies each
     * pair as a string extra, so a key equal to TAG would overwrite that marker.
     */
    public static Intent createIntent(Context context) {

        Intent intent = new Intent(context, PrdMoRptToPrdInStockListActivity.class).putExtra(TAG, TAG);
        return intent;
    }

    public static Intent createIntent(Context context, Map<String, String> kvs) {

        Intent intent = new Intent(context, PrdMoRptToPrdInStockListActivity.class).putExtra(TAG, TAG);
        for (Map.Entry<String, String> kv : kvs.entrySet()) {
            intent.putExtra(kv.getKey(), kv.getValue());
        }
        return intent;
    }

    public static String EditTextInfoKey = TAG+"_EditText";

    public EditText etEditTextInfo; //查询内容
    public String inputedString;
    public View ivEditTextInfoClear;//删除查询内容地
    /**
     * Runs the box serial lookup on a worker thread. The listener dismisses the progress dialog
     * before checking anything, so the dialog closes on both success and failure. A null or empty
     * response shows the network error toast. Otherwise the JSON is parsed on the callback thread
     * and the view updates are posted to the UI thread.
     */
    public void LoadZXD(final String FBillNo){
        showProgressDialog("正在查找单号信息...");
        runThread("initData", new Runnable() {
            @Override
            public void run() {
                AssemblyBoxLauncher.startBoxSerialLoad(FBillNo,false,0,new HttpResponseListener() {
                    @Override
                    public void onHttpResponse(int requestTaskId,final String result, Exception error) {
                        dismissProgressDialog();

                        if(result != null && !result.equals("")) {
                            final List<PackingEntry> listScanEntry =AppUtils.parseJsonArray(result, PackingEntry.class);

                            runUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    // The box is cleared before the entries are checked. If the
                                    // first entry has no serials, the box stays empty and no
                                    // refresh happens.
                                    etEditTextInfo.setText("");
                                    if(listScanEntry != null && listScanEntry.size()!=0) {
                                        // Only the first entry counts. Its lot text becomes the
                                        // search keyword, and the list is then reloaded with it.
                                        if (listScanEntry.size() > 0 && listScanEntry.get(0).getListSN().size() > 0) {

                                            etEditTextInfo.setText(listScanEntry.get(0).getFLot_Text());

                                            onRefresh();
                                        }
                                    }else{
                                        showShortToast("无此信息");
                                    }
                                }
                            });
                        }
                        else {
                            showShortToast(R.string.net_error);
                        }
                    }
                });
            }
        });
    }



    @Override
    public List<PrdInstock> parseArray(String result) {
        // Called by the base class with a response body; each element of the JSON array becomes
        // one PrdInstock.
        return AppUtils.parseJsonArray(result, PrdInstock.class);
    }

    @Override
    public void setList(final List<PrdInstock> list) {
        this.setList(new AdapterProvider<PrdInstockCardAdapter>() {
            @Override
            public PrdInstockCardAdapter createAdapter() {
                return new PrdInstockCardAdapter(context);
            }

            @Override
            public void refreshAdapter() {
                // Hands the freshly loaded list to the card adapter.
                adapter.refresh(list);
            }
        });
    }
    /**
     * 获取生产汇报单列表
     */
    @Override
    public void getListAsync(final int page) {
        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The text is read after the 1000 ms delay, so edits made during that second are
                // included in the query.
                String searchString = etEditTextInfo.getText().toString();
                // Sends the page both as itself and negated, so page 2 sends 2 and -2. This
                // activity receives the response as the listener.
                InStockTasks.startRptQuery(searchString,page, -page, PrdMoRptToPrdInStockListActivity.this);
            }
        }, 1000);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Negative positions, such as header rows, are ignored.
        if (position < 0) {
            return;
        }
        PrdInstock info = adapter.list.get(position);
        // Request code 1. When the bill screen finishes, its result comes back through
        // onActivityResult.
        toActivity(PrdMoRptToPrdInStockBillListActivity.createIntent(
                context, info
        ), 1);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true consumes the long press, so it does nothing else.
        return true;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_list, this);

        // The views must be looked up before initEvent attaches listeners to them. autoRefresh
        // then makes the first load with the still-empty search text.
        initView();
        initData();
        initEvent();
        srlBaseHttpList.autoRefresh();
    }

    @Override
    public void initView() {
        super.initView();

        etEditTextInfo = findViewById(R.id.etEditTextInfo);

        ivEditTextInfoClear = findViewById(R.id.ivEditTextInfoClear);

    }

    @Override
    public void initData() {
        super.initData();

        tvBaseTitle.setText("生产汇报单下推生产入库单");
    }

    @Override
    public void initEvent() {
        super.initEvent();
        findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Go to qrcode scan.
                QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult code) {

                        // The scanned content replaces the search text and refreshes directly,
                        // without the ZXD/CZD check the search button makes.
                        etEditTextInfo.setText(code.getContent());
                        //流程：扫描二维码=>获取关键字=>刷新列表
                        onRefresh();

                    }
                });
            }
        });
        etEditTextInfo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled. Other actions return false, so default editor
                // handling still runs.
                if(actionId== EditorInfo.IME_ACTION_SEARCH){
                    AppUtils.hideKeyboardFor(etEditTextInfo);

                    onRefresh();
                    return true;
                }
                return false;
            }
        });

        findViewById(R.id.btn_search).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AppUtils.hideKeyboardFor(etEditTextInfo);

                String search = etEditTextInfo.getText().toString();
                // The prefix check ignores case, but LoadZXD gets the text as typed, so "zxd123"
                // is sent as "zxd123".
                if(search.toUpperCase().startsWith("ZXD")||search.toUpperCase().startsWith("CZD")){
                    LoadZXD(search);
                }
                else {
                    onRefresh();
                }
            }
        });

        etEditTextInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is hidden when the trimmed text counts as empty, for example
                // text that is only spaces.
                inputedString = StringUtils.getTrimmedString(s);
                if (!StringUtils.isNotEmpty(inputedString, true)) {
                    ivEditTextInfoClear.setVisibility(View.GONE);
                } else {
                    ivEditTextInfoClear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        ivEditTextInfoClear.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires onTextChanged, which hides this button. The list is not
                // refreshed.
                etEditTextInfo.setText("");
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, and the returned data is expected to carry a ControlId extra.
        if (resultCode == RESULT_OK) {
            Bundle args = data.getExtras();
            String strControlId = args.getString("ControlId");
            // SearchWord fills the box with the returned result and EditBill clears it; both then
            // reload the list. Any other ControlId returns without refreshing.
            if (strControlId.equals("SearchWord")) {
                String strResult = args.getString("result");
                etEditTextInfo.setText(strResult);
                //自动重新加载
            } else if (strControlId.equals("EditBill")) {
                etEditTextInfo.setText("");
            } else {
                return;
            }
            onRefresh();
        }
    }

    @Override
    public void onDragBottom(boolean rightToLeft) {
        // A right-to-left drag is ignored. A drag in the other direction closes this screen.
        if (rightToLeft) {
            return;
        }
        finish();
    }
}
