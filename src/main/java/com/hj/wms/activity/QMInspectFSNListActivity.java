/*
 * Shows the serial-number inspection rows of one inspection entry passed in by the caller, and
 * lets the user mark them as passed or failed with a usage policy, in bulk, one row at a time, or
 * by scanning serials. The rows are taken from modelEntry in initData. Every status change is
 * followed by an adapter refresh and SumQty, which writes the pass and fail counts to the labels
 * and back into modelEntry. Submit returns modelEntry to the caller, while leaving by back or
 * return asks for confirmation and returns only an "EditBill" marker. onCreate must call initView
 * before initData and initEvent, because the later steps use the views and modelEntry.
 */
package com.hj.wms.activity;

import cn.bertsir.zbar.QrManager;
import zuo.biao.library.base.BaseListActivity;
import zuo.biao.library.base.BaseView;
import app.callback.DragListener;
import zuo.biao.library.ui.AlertDialog;
import app.util.StringUtils;
import app.callback.AdapterProvider;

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


import app.adapter.QmInspectFsnItemViewAdapter;
import app.barcode.BarCodeHelper;
import app.bill.helper.BillViewHelper;
import app.json.AppUtils;

import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.model.BarCodeSetting;
import com.hj.wms.model.QMInspectEntry;
import com.hj.wms.model.QMInspectEntry_FPolicyDetail;

import java.util.ArrayList;
import java.util.List;


/**
 * 序列号列表
 */

public class QMInspectFSNListActivity extends BaseListActivity<QMInspectEntry_FPolicyDetail, ListView, QmInspectFsnItemViewAdapter> implements DragListener, AlertDialog.OnDialogButtonClickListener {

    /**
     * Labels for the bulk menu opened by btn_Option with request code 10. Indexes 0, 1 and 2
     * select which status onActivityResult writes to every row.
     */
    public static final String[] Fun_Items = new String[]{"全部合格", "全部不合格 挑选(全检)", "全部不合格 不良"};

    /**
     * Labels for the per-row menu opened with REQUEST_TO_EDIT. The index meanings match Fun_Items,
     * but only the clicked row is changed.
     */
    public static final String[] Fun_ItemsEdit = new String[]{"合格", "不合格 挑选(全检)", "不合格 不良"};
    public int range = 0;
    public TextView tvSumFMustQty; //合格

    /**
     * Entry read from the "modelEntry" extra in initData. Its detail list feeds the screen, and
     * SumQty writes the counts into it before submit returns it.
     */
    public QMInspectEntry modelEntry;
    public TextView tvSumFQty; //不合格
    public BarCodeSetting modelStockSetting;
    /**
     * Request code that onDialogButtonClick treats as a confirmed deletion of the row whose FSN
     * equals DelFSN.
     */
    public static final int REQUEST_TO_DEL = 101;
    public static final int REQUEST_TO_EDIT = 102;
    public static int DeleBill_Req = 10012;
    public EditText etEditTextInfo;
    public View ivEditTextInfoClear;
    public String inputedString;

    public QMInspectEntry_FPolicyDetail EditmodelEntry = null;
    /**
     * FSN compared with each row's getFSN() when a REQUEST_TO_DEL dialog is confirmed.
     */
    public String DelFSN = "";
    /**
     * Row taken from the last item click. The REQUEST_TO_EDIT branch of onActivityResult writes
     * the chosen status to it.
     */
    public QMInspectEntry_FPolicyDetail EditQMInspectEntry_FPolicyDetail = null;
    public List<String> listZXD = new ArrayList<String>();

    public static Intent createIntent(Context context) {
        return new Intent(context, QMInspectFSNListActivity.class);
    }

    /**
     * Stores the entry under "modelEntry", the key initData reads back.
     */
    public static Intent createIntent(Context context, QMInspectEntry modelEntry) {
        Intent intent = BillViewHelper.newIntentWithSerializable(context, QMInspectFSNListActivity.class, "modelEntry", modelEntry);
        return intent;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position >= 0) {
            // The clicked row is stored first because the menu result arrives later in
            // onActivityResult.
            EditQMInspectEntry_FPolicyDetail = adapter.list.get(position);
            BillViewHelper.showBottomMenu(context, Fun_ItemsEdit, "INTENT_TITLE", "功能选项", this, REQUEST_TO_EDIT, false);
        }
    }

    /**
     * Counts rows whose status number is exactly "1" as passed and any other value as failed. For
     * example, statuses 1, 2, 1 show 合格:2 and 不合格:1 and store 2.0 and 1.0 in modelEntry. It needs
     * the labels from initView and modelEntry from initData.
     */
    public void SumQty() {
        if (null == list) {
            return;
        }
        //合格，不合格数量
        int xsl = 0;
        int jsl = 0;
        for (QMInspectEntry_FPolicyDetail ent : list) {
            if (ent.getFPolicyStatus_FNumber().equals("1")) {
                xsl = xsl + 1;
            } else {
                jsl = jsl + 1;
            }
        }
        tvSumFMustQty.setText("合格:" + xsl);//合格
        tvSumFQty.setText("不合格:" + jsl);//不合格
        modelEntry.setFQualifiedQty((double) xsl);
        modelEntry.setFUnqualifiedQty((double) jsl);

    }


    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Only shows the loading dialog and makes no request. The rows come from modelEntry in
     * initData, whose posted task dismisses the dialog.
     */
    @Override
    public void getListAsync(int maxId) {
        showProgressDialog(R.string.loading);

    }

    @Override
    public void initData() {
        super.initData();
        intent = getIntent();
        modelEntry = (QMInspectEntry) intent.getSerializableExtra("modelEntry");
        // The rows come from the passed-in entry, not from a server.
        list = modelEntry.getListPolicyDetail();
        // Hands the rows to onLoadSucceed as page 1 on the UI thread, which also closes the
        // progress dialog.
        runThread("initData", new Runnable() {
            @Override
            public void run() {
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
        findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult result) {
                        // When IsExternalKeyboard is on, NEWLINE is appended, so afterTextChanged
                        // handles a camera scan the same way as a keyboard-wedge scan that ends
                        // the line.
                        etEditTextInfo.setText(result.getContent() + (BillViewHelper.booleanFromString("IsExternalKeyboard", false) ? BarCodeHelper.NEWLINE : ""));

                    }
                });

            }
        });

        findViewById(R.id.btn_Option).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 10 routes the answer to the bulk branch of onActivityResult.
                BillViewHelper.showBottomMenu(context, Fun_Items, "INTENT_TITLE", "功能选项", QMInspectFSNListActivity.this, 10, false);
            }
        });

        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = BillViewHelper.emptyIntentFrom(QMInspectFSNListActivity.this);
                // The caller gets the edited entry, with its updated counts, under "modelEntry",
                // tagged with ControlId "EditListSN".
                BillViewHelper.putStringExtra("ControlId", "EditListSN", intent).putExtra("modelEntry", modelEntry);
                setResult(RESULT_OK, intent);
                finish();

            }
        });
        etEditTextInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The clear icon is shown only while the trimmed text is non-empty.
                inputedString = StringUtils.getTrimmedString(s);

                if (!StringUtils.isNotEmpty(inputedString, true)) {
                    ivEditTextInfoClear.setVisibility(View.GONE);
                } else {
                    ivEditTextInfoClear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String qrcode = s.toString();
                int position = -1;
                if (qrcode.equals("")) return;
                // With an external keyboard, text is ignored until a NEWLINE arrives, and then
                // only the first line is used. This stops a half-typed serial from being matched.
                if (BillViewHelper.booleanFromString("IsExternalKeyboard", false)) {
                    if (!qrcode.endsWith(BarCodeHelper.NEWLINE)) {
                        return;
                    } else {
                        qrcode = BarCodeHelper.firstLine(qrcode);
                    }
                }

                // A code with exactly three ';' parts is reduced to the third part. For example,
                // "a;b;SN1" becomes "SN1", while other codes are used whole.
                if (qrcode.split(";") != null) {
                    if (qrcode.split(";").length == 3) {
                        qrcode = qrcode.split(";")[2];
                    }

                }
                // Splitting on whitespace lets one scan carry several serials. Empty tokens are
                // skipped, and position and isfind are reset for each serial.
                String[] arr = qrcode.split("\\s+");
                boolean isfind = false;
                for (String sn : arr) {
                    if (sn.equals("")) continue;
                    position = -1;
                    isfind = false;
                    // Linear search on FSerialId_FNumber. The first matching row is marked failed
                    // with policy E, and the defect flag is cleared.
                    for (int i = 0; i <= list.size() - 1; i++) {
                        if (list.get(i).getFSerialId_FNumber().toString().equals(sn)) {
                            list.get(i).setFPolicyStatus_FNumber("2");
                            list.get(i).setFPolicyStatus_FName("不合格");
                            list.get(i).setFUsePolicy_FNumber("E");
                            list.get(i).setFUsePolicy_FName("挑选（全检）");
                            list.get(i).setFIsDefectProcess(false);
                            isfind = true;
                            position = i;
                            break;
                        }
                    }

                    // An unknown serial gives a toast and a sound, and the remaining serials are
                    // still processed.
                    if (!isfind) {
                        showShortToast("序列号：" + sn + "不存在！");
                        AppUtils.playSound(QMInspectFSNListActivity.this, R.raw.didi);
                    } else {
                        // A found row is moved to the top so the latest scan is visible. Index 0
                        // is already first, so it is left where it is.
                        if (position > 0) {  //-1没找到，0第一行，大于0以后行，
                            try {
                                list.add(0, list.remove(position));
                            } catch (Exception error) {
                            }

                        }
                    }

                }
                // Clearing the box calls afterTextChanged again, which stops at the empty-string
                // check, so the clear does not loop.
                etEditTextInfo.setText("");
                adapter.refresh(list);
                SumQty();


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
        tvSumFMustQty = findViewById(R.id.tvSumFMustQty);
        tvSumFQty = findViewById(R.id.tvSumFQty);
        etEditTextInfo = (EditText) findViewById(R.id.etEditTextInfo);
        ivEditTextInfoClear = findViewById(R.id.ivEditTextInfoClear);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Bulk result. The index is checked against Fun_Items. Index 0 sets every row to
            // passed with policy A, 1 to failed with policy E, and 2 to failed with policy G and
            // the defect flag set.
            if (requestCode == 10) {
                if (data == null) return;
                // 最终选中的位置
                int position = data.getIntExtra("RESULT_ITEM_ID", -1);
                if (position < 0 || position >= Fun_Items.length) {
                    return;
                }
                if (position == 0) {
                    for (QMInspectEntry_FPolicyDetail ent : list) {
                        ent.setFPolicyStatus_FNumber("1");
                        ent.setFPolicyStatus_FName("合格");
                        ent.setFUsePolicy_FNumber("A");
                        ent.setFUsePolicy_FName("接收");
                        ent.setFIsDefectProcess(false);
                    }

                } else if (position == 1) {
                    for (QMInspectEntry_FPolicyDetail ent : list) {
                        ent.setFPolicyStatus_FNumber("2");
                        ent.setFPolicyStatus_FName("不合格");
                        ent.setFUsePolicy_FNumber("E");
                        ent.setFUsePolicy_FName("挑选（全检）");
                        ent.setFIsDefectProcess(false);
                    }

                } else if (position == 2) {
                    for (QMInspectEntry_FPolicyDetail ent : list) {
                        ent.setFPolicyStatus_FNumber("2");
                        ent.setFPolicyStatus_FName("不合格");
                        ent.setFUsePolicy_FNumber("G");
                        ent.setFUsePolicy_FName("不良");
                        ent.setFIsDefectProcess(true);
                    }
                }
            } else if (requestCode == REQUEST_TO_EDIT) {
                // Per-row result. It uses the same three status sets as the bulk branch, but
                // applies them only to EditQMInspectEntry_FPolicyDetail.
                if (data == null) return;
                // 最终选中的位置
                int position = data.getIntExtra("RESULT_ITEM_ID", -1);
                if (position < 0 || position >= Fun_ItemsEdit.length) {
                    return;
                }

                if (position == 0) {
                    EditQMInspectEntry_FPolicyDetail.setFPolicyStatus_FNumber("1");
                    EditQMInspectEntry_FPolicyDetail.setFPolicyStatus_FName("合格");
                    EditQMInspectEntry_FPolicyDetail.setFUsePolicy_FNumber("A");
                    EditQMInspectEntry_FPolicyDetail.setFUsePolicy_FName("接收");
                    EditQMInspectEntry_FPolicyDetail.setFIsDefectProcess(false);

                } else if (position == 1) {
                    EditQMInspectEntry_FPolicyDetail.setFPolicyStatus_FNumber("2");
                    EditQMInspectEntry_FPolicyDetail.setFPolicyStatus_FName("不合格");
                    EditQMInspectEntry_FPolicyDetail.setFUsePolicy_FNumber("E");
                    EditQMInspectEntry_FPolicyDetail.setFUsePolicy_FName("挑选（全检）");
                    EditQMInspectEntry_FPolicyDetail.setFIsDefectProcess(false);
                } else if (position == 2) {
                    EditQMInspectEntry_FPolicyDetail.setFPolicyStatus_FNumber("2");
                    EditQMInspectEntry_FPolicyDetail.setFPolicyStatus_FName("不合格");
                    EditQMInspectEntry_FPolicyDetail.setFUsePolicy_FNumber("G");
                    EditQMInspectEntry_FPolicyDetail.setFUsePolicy_FName("不良");
                    EditQMInspectEntry_FPolicyDetail.setFIsDefectProcess(true);
                }
            } else {
                // Any other request code is read by ControlId. "SearchWord" puts the result into
                // the input box, and the text watcher then handles it as a scan. It returns before
                // the refresh below.
                Bundle extras = data.getExtras();
                String controlId = extras.getString("ControlId");
                if (controlId.equals("SearchWord")) {
                    String selectContent = extras.getString("result");

                    etEditTextInfo.setText(selectContent);


                }
                return;
            }
            // Reached only after the bulk or per-row branch, so the list and counts show the new
            // statuses.
            adapter.refresh(list);
            SumQty();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qm_inspect_fsn_list, this);
        // Order matters: views first, then modelEntry and list, then listeners that use both.
        initView();
        initData();
        initEvent();
        onRefresh();
    }

    @Override
    public void onDragBottom(boolean atEnd) {

    }


    @Override
    public void onDialogButtonClick(int requestCode, boolean isPositive) {
        // A negative answer to any dialog only clears the input box.
        if (!isPositive) {
            etEditTextInfo.setText("");
            return;

        }

        // Code 4 is the exit confirmation. It returns RESULT_OK with ControlId "EditBill" and
        // without modelEntry, so the row edits are not sent back.
        if (4 == requestCode) {
            Intent intent = BillViewHelper.emptyIntentFrom(this);
            Bundle bundle = new Bundle();
            bundle.putString("ControlId", "EditBill");
            intent.putExtras(bundle);
            getActivity().setResult(Activity.RESULT_OK, intent);
            onBackPressed();
        } else if (REQUEST_TO_DEL == requestCode) {
            // Removes only the first row whose FSN matches. The break ends the for-each right
            // after the removal, so the iterator does not step over the changed list.
            for (QMInspectEntry_FPolicyDetail ent : list) {
                if (ent.getFSN().toString().equals(DelFSN)) {

                    list.remove(ent);
                    break;
                }
            }
            adapter.refresh(list);
            SumQty();


        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key is consumed on key up and replaced by the exit confirmation with request
        // code 4.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                new AlertDialog(context, "提示", "你确认不提交直接退出？", true, 4, this).show();
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onReturnClick(View view) {
        // The title-bar return button shows the same exit confirmation as the back key.
        new AlertDialog(context, "提示", "你确认不提交直接退出？", true, 4, this).show();
    }


    @Override
    public void setList(final List<QMInspectEntry_FPolicyDetail> list) {

        // The adapter is built with a click listener that does nothing, so rows react only through
        // onItemClick. refreshAdapter binds the list passed to this method.
        setList(new AdapterProvider<QmInspectFsnItemViewAdapter>() {

            @Override
            public QmInspectFsnItemViewAdapter createAdapter() {
                QmInspectFsnItemViewAdapter xAdapter = new QmInspectFsnItemViewAdapter(context);
                xAdapter.onViewClickListener = new BaseView.OnViewClickListener() {
                    @Override
                    public void onViewClick(BaseView item, View v) {
                    }
                };

                return xAdapter;
            }

            @Override
            public void refreshAdapter() {
                adapter.refresh(list);
            }
        });
        // Recounts after binding so the labels match the rows shown on first load.
        SumQty();

    }
}
