/*
 * Runs the serial-number stock count for one bill entry: each serial number of the entry is marked
 * in stock or not in stock, and the totals are written back before the entry is returned. initData
 * loads the serial list from the passed entry and hands it to the list view, and setList then
 * shows the totals. Status changes come from three places: scanned or typed text in the search box
 * (afterTextChanged), the bulk menu, and the per-row menu. The menus return through
 * onActivityResult with request code 10 or REQUEST_TO_EDIT. Each change path ends by refreshing
 * the adapter and calling SumQty, so the labels and modelEntry's FQty stay current until the save
 * button returns modelEntry to the caller.
 */
package com.hj.wms.activity;

import cn.bertsir.zbar.QrManager;
import zuo.biao.library.base.BaseListActivity;
import zuo.biao.library.ui.AlertDialog;
import app.util.StringUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.bill.helper.BillViewHelper;
import app.json.AppUtils;
import app.adapter.FsnStockItemViewAdapter;
import app.barcode.BarCodeHelper;


import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.model.BillEntryModel;
import com.hj.wms.model.BillEntrySN;

import java.util.List;

import app.callback.AdapterProvider;
import app.callback.DragListener;

//盘点单
//status 项：true:在库 false:不在库
public class FSNStockCountInputListActivity extends BaseListActivity<BillEntrySN, ListView, FsnStockItemViewAdapter> implements DragListener, AlertDialog.OnDialogButtonClickListener {
    /**
     * Request code for the delete confirmation in onDialogButtonClick, which removes the serial
     * number whose FSN equals DelFSN.
     */
    public static final int REQUEST_TO_DEL = 101;
    /**
     * Request code for the per-row status menu opened in onItemClick and handled in
     * onActivityResult.
     */
    public static final int REQUEST_TO_EDIT = 102;
    public BillEntryModel modelEntry; //明细行
    public TextView tvSumFMustQty, tvSumFQty; //在库数量，盘亏数量
    public EditText etEditTextInfo;
    public View ivEditTextInfoClear;
    public String inputedString;
    public int range = 0;

    public String DelFSN = ""; //要删除的FSN
    public BillEntrySN EditBillEntrySN = null; //修改的SN实体

    /**
     * The order matches the RESULT_ITEM_ID sent back by the bottom menu: index 0 sets every serial
     * number in stock, index 1 sets every one not in stock.
     */
    public static final String[] Fun_Items = {"全部在库", "全部不在库"};
    /**
     * Index 0 marks the selected row in stock and index 1 marks it not in stock, as handled under
     * REQUEST_TO_EDIT.
     */
    public static final String[] Fun_ItemsEdit = {"在库", "不在库"};

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < 0) {
            return;
        }
        // Kept in a field because the menu result arrives later in onActivityResult, which changes
        // this same object.
        EditBillEntrySN = adapter.list.get(position);
        BillViewHelper.showBottomMenu(context, Fun_ItemsEdit, "INTENT_TITLE", "功能选项", this, REQUEST_TO_EDIT, false);
    }


    public static Intent createIntent(Context context, BillEntryModel modelEntry) {
        return BillViewHelper.newIntentWithSerializable(context, FSNStockCountInputListActivity.class, "modelEntry", modelEntry);
    }


    /*---------------------合计数量------------------*/
    public void SumQty() {
        if (list == null) return;
        int sumQty = 0;
        int sumPQty = 0;
        for (BillEntrySN sn : list) {
            if (sn.isFStatus()) {
                sumQty++; //在库数量统计
            } else {
                sumPQty++; //盘亏数量统计
            }
        }
        tvSumFMustQty.setText("在库数量:" + sumQty);
        tvSumFQty.setText("盘亏数量:" + sumPQty);
        // Only the in-stock count is stored on the entry, as a double; this is the quantity the
        // save button sends back.
        modelEntry.setFQty(sumQty + 0.0);
    }


    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void getListAsync(int pageIndex) {
        // Only shows the progress dialog; the list itself comes from the entry, and the dialog is
        // dismissed by the runnable posted in initData.
        showProgressDialog(R.string.loading);
    }

    @Override
    public void initData() {
        super.initData();
        intent = getIntent();
        modelEntry = (BillEntryModel) intent.getSerializableExtra("modelEntry");
        // Fails if the caller sent no "modelEntry" extra, because the serial list is read straight
        // from it.
        list = modelEntry.getListSN();
        runThread("initData", new Runnable() {
            @Override
            public void run() { //exeInBackground
                // onLoadSucceed touches views, so it is posted back to the UI thread from the
                // background runnable.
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
        //二维码搜索事件
        findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult scanResult) {
                        // With an external keyboard enabled, the scan result gets the same line
                        // ending that afterTextChanged waits for, so camera scans go through the
                        // same parsing path.
                        etEditTextInfo.setText(scanResult.getContent() + (BillViewHelper.booleanFromString("IsExternalKeyboard", false) ? BarCodeHelper.NEWLINE : ""));
                    }
                });
            }
        });
        //功能按钮
        findViewById(R.id.btn_Option).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BillViewHelper.showBottomMenu(context, Fun_Items, "INTENT_TITLE", "功能选项", FSNStockCountInputListActivity.this, 10, false);
            }
        });
        //保存功能按钮
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns the edited entry under "ControlId" = "EditListSN" so the caller can tell
                // this result apart from others.
                Intent intent = BillViewHelper.emptyIntentFrom(FSNStockCountInputListActivity.this);
                BillViewHelper.putStringExtra("ControlId", "EditListSN", intent)
                        .putExtra("modelEntry", modelEntry);
                setResult(RESULT_OK, intent);
                finish(); //保存完成后退出界面
            }
        });
        //扫描框事件
        etEditTextInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                inputedString = StringUtils.getString(s);
                if (!StringUtils.isNotEmpty(inputedString, true)) {
                    ivEditTextInfoClear.setVisibility(View.GONE);
                } else {
                    ivEditTextInfoClear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean IsFind = false;
                String str = s.toString();
                // Needed because clearing the box at the end of this method calls this listener
                // again with empty text; returning here stops that second call from doing
                // anything.
                if (str.equals("")) {
                    return;
                }

                if (BillViewHelper.booleanFromString("IsExternalKeyboard", false)) { //是否为外接键盘
                    // An external keyboard scanner types one character at a time, so the text is
                    // handled only once the trailing line ending arrives. Only the first line is
                    // then used.
                    if (!str.endsWith(BarCodeHelper.NEWLINE)) return;//否，则返回等待缓冲区数据完整
                    str = BarCodeHelper.firstLine(str);
                }

                // A code with exactly two semicolons is cut down to its third part. For example,
                // "A;B;C" becomes "C"; "A;B" or "A;B;C;D" is left whole.
                if ((str.split(";").length) == 3) //带有分号的二维码，取第三段
                {
                    str = str.split(";")[2];
                }
                // Several serial numbers may come in one scan, separated by whitespace. Empty
                // tokens from leading whitespace are skipped below.
                String[] Arr = str.split("\\s+");
                for (String item : Arr) //遍历扫描内容
                {
                    if (item.equals("")) continue;
                    IsFind = false;
                    // No break: every list entry whose FSN matches is marked, and one toast is
                    // shown for each match.
                    for (BillEntrySN sn : list) { //遍历SN实体
                        if (sn.getFSN().toString().equals(item)) {
                            sn.setFStatus(true);
                            IsFind = true;
                            showShortToast("已正确扫描序列号：" + item + "，状态为在库");
                        }
                    }
                    // A token that matches no entry only gives a toast and a sound. The list is
                    // left unchanged.
                    if (IsFind == false) {
                        showShortToast("序列号：" + item + "不存在！");
                        AppUtils.playSound(FSNStockCountInputListActivity.this, R.raw.didi);
                    }
                }
                // Clears the box for the next scan; this calls the listener again, and the
                // empty-text check above ends that call.
                etEditTextInfo.setText(""); //清空
                adapter.refresh(list);
                SumQty(); //计算数量
            }
        });
        ivEditTextInfoClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etEditTextInfo.setText("");
            }
        });
    }

    @Override
    public void initView() {
        super.initView();
        tvSumFMustQty = (TextView) findViewById(R.id.tvSumFMustQty);
        tvSumFQty = (TextView) findViewById(R.id.tvSumFQty);
        etEditTextInfo = (EditText) findViewById(R.id.etEditTextInfo);
        ivEditTextInfoClear = findViewById(R.id.ivEditTextInfoClear);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled menus and dialogs change nothing.
        if (resultCode != RESULT_OK) return;

        if (requestCode == 10) { //全部在库和全部不在库
            if (intent == null) return;
            int id = intent.getIntExtra("RESULT_ITEM_ID", -1);
            if (id < 0 || id >= Fun_Items.length) {
                return;
            }
            if (id == 0) {
                for (BillEntrySN sn : list) {
                    sn.setFStatus(true);
                }
            } else if (id == 1) {
                for (BillEntrySN sn : list) {
                    sn.setFStatus(false);
                }
            }
        } else if (requestCode == REQUEST_TO_EDIT) { //修改产品序列号
            if (intent == null) return;
            int id = intent.getIntExtra("RESULT_ITEM_ID", -1);
            if (id < 0 || id >= Fun_ItemsEdit.length) {
                return;
            }
            if (id == 0) {
                EditBillEntrySN.setFStatus(true);
            } else if (id == 1) {
                EditBillEntrySN.setFStatus(false);
            }
        } else { //搜索对话框传回来的关键字
            Bundle bundle = intent.getExtras();
            String flag = bundle.getString("ControlId");
            if (flag.equals("SearchWord")) {
                String searchWord = bundle.getString("result");
                etEditTextInfo.setText(searchWord);
            }
            return;
        }

        adapter.refresh(list);
        SumQty(); //计算合计数量
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views are looked up before initData and initEvent run, because both use the fields
        // set in initView.
        setContentView(R.layout.activity_fsn_stock_count_list, this);
        initView();
        initData();
        initEvent();
        onRefresh();
    }

    @Override
    public void onDialogButtonClick(int requestCode, boolean isPositive) {
        // Any negative button press, whatever the request code, only clears the search box.
        if (!isPositive) {
            etEditTextInfo.setText("");
            return;
        }

        int id = requestCode;
        // Request code 4 is the leave-without-saving prompt from onKeyUp and onReturnClick. It
        // returns "ControlId" = "EditBill" without the entry, so the serial number changes are not
        // handed back.
        if (4 == id) {
            Intent intent = BillViewHelper.emptyIntentFrom(this);
            Bundle bundle = new Bundle();
            bundle.putString("ControlId", "EditBill");
            intent.putExtras(bundle);
            getActivity().setResult(RESULT_OK, intent);
            onBackPressed();
        } else if (REQUEST_TO_DEL == id) {
            for (BillEntrySN sn : list) {
                if (sn.getFSN().toString().equals(DelFSN)) {
                    list.remove(sn);
                    // Stopping right after the removal matters: going on with the for-each loop
                    // after list.remove would throw ConcurrentModificationException.
                    break;
                }
            }
            adapter.refresh(list);
            SumQty(); //计算合计数量
        }
    }

    @Override
    public void onDragBottom(boolean isSwipeUp) {
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The back key is consumed here so that leaving always goes through the
                // confirmation, which is handled under request code 4.
                new AlertDialog(context, "提示", "未保存直接退出？", true, 4, this).show();
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onReturnClick(View v) {
        new AlertDialog(context, "提示", "未保存直接退出？", true, 4, this).show();
    }

    @Override
    public void setList(final List<BillEntrySN> list) {
        setList(new AdapterProvider<FsnStockItemViewAdapter>() {
            @Override
            public FsnStockItemViewAdapter createAdapter() {
                return new FsnStockItemViewAdapter(context);
            }

            @Override
            public void refreshAdapter() {
                adapter.refresh(list);
            }
        });

        // Totals are worked out once the adapter is set, so the labels show the stored statuses as
        // soon as the list first loads.
        SumQty(); //计算合计数量
    }
}
