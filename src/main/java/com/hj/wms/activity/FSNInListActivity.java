/*
 * Edits a list of serial-number entries passed in by a caller and hands the edited list back.
 * createIntent packs the entries and a required quantity, and initData unpacks them into the
 * shared list. Serials enter the list from several sources: typed or scanned text parsed in
 * afterTextChanged, the single or batch edit screens reached through the bottom menu, and a search
 * result. Each source rejects serials already in the list and puts new ones at index 0. After
 * every change SumQty updates the counters. Save returns the list, and the exit dialog returns
 * without it.
 */
package com.hj.wms.activity;

import cn.bertsir.zbar.QrManager;
import app.json.AppUtils;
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


import app.adapter.FsnScanItemViewAdapter;
import app.barcode.BarCodeHelper;
import app.barcode.LabelPrinter;
import app.bill.helper.BillViewHelper;

import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.model.BillEntrySN;
import com.hj.wms.model.PrintModel;
import com.hj.wms.model.PrintType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.callback.AdapterProvider;
import app.callback.DragListener;

/**
 * Listens for dialog buttons so that the exit prompt (request code 4) and the delete prompt
 * (REQUEST_TO_DEL) both end in onDialogButtonClick.
 */
public class FSNInListActivity extends BaseListActivity<BillEntrySN, ListView, FsnScanItemViewAdapter> implements DragListener, AlertDialog.OnDialogButtonClickListener {
    /**
     * Request code for the delete confirmation dialog, matched in onDialogButtonClick.
     */
    public static final int REQUEST_TO_DEL = 101;
    // Entries of the function menu; the chosen index comes back as RESULT_ITEM_ID
    public static final String[] Fun_Items = new String[]{"单笔添加", "批量添加", "全部清空"};


    public int range = 0;
    /**
     * Required quantity read from the intent. SumQty only displays it and never compares it with
     * the list size.
     */
    public double FMustQty = 0;
    /**
     * Serial chosen in onItemClick that waits for the delete confirmation. A later click
     * overwrites it, so only one deletion can be pending.
     */
    public String DelFSN = "";


    public TextView tvSumFMustQty, tvSumFQty;

    public EditText etEditTextInfo;
    public String inputedString;
    public View ivEditTextInfoClear;


    /**
     * Returning true consumes the long press, so it does nothing else here.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        return true;
    }

    @Override
    public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {

        if (position < 0) {
            return;
        }
        // Stores the serial value rather than the position, so the deletion after the dialog
        // matches the entry by value.
        DelFSN = adapter.list.get(position).getFSN().toString();

        new AlertDialog(context, "提示", BillViewHelper.appendTwoStrings(BillViewHelper.newBuilderFrom("是否删除序列号："), DelFSN, "？"), true, REQUEST_TO_DEL, this).show();
    }

    /**
     * The extra keys "listmodel" and "FMustQty" must match the ones read in initData.
     */
    public static Intent createIntent(Context context, ArrayList<BillEntrySN> listmodel, double FMustQty) {
        return BillViewHelper.newIntentWithSerializable(context, FSNInListActivity.class, "listmodel", listmodel)
                .putExtra("FMustQty", FMustQty);
    }

    /**
     * Builds one label: a QR code of all serials joined by single spaces, plus the first entry,
     * the count and an entry taken from the end. For example, the list [C, B, A] gives the QR text
     * "C B A", start C and count 3. Because new serials are prepended, the start is the most
     * recently added one.
     */
    public void PrintBill() {
        // Returning on an empty list keeps list.get(0) and the lookup from the end from running on
        // nothing.
        if (list.size() == 0) {
            return;
        }

        Boolean result = true;

        List<PrintModel> printModels = new ArrayList<>();

        String fqr = "";
        for (int i = 0; i <= list.size() - 1; i++) {
            if (fqr.equals("")) {
                fqr = list.get(i).getFSN().toString();
            } else {
                fqr = BillViewHelper.newBuilderConcat(fqr, " ").append(list.get(i).getFSN().toString()).toString();
            }

        }
        printModels.add(new PrintModel(PrintType.QR, fqr));
        printModels.add(new PrintModel(BillViewHelper.newBuilderFrom("开始:").append(list.get(0).getFSN().toString()).toString()));
        printModels.add(new PrintModel(BillViewHelper.newBuilderFrom("数量:").append(list.size()).toString()));
        printModels.add(new PrintModel(BillViewHelper.newBuilderFrom("结束:").append(((BillEntrySN) BillViewHelper.listFromEnd(list, 1)).getFSN().toString()).toString()));

        // A false result from printModels is reported as the device being unable to print.
        result = LabelPrinter.printModels(printModels);

        if (!result) {
            showShortToast("打印失败:该设备不支持打印！");
        }
    }

    /**
     * FMustQty is normalised before display. For example, 10.0 becomes "10.0", then 1E+1 after
     * stripping zeros, then "10" as plain text, so no ".0" appears. The filled count is simply
     * list.size().
     */
    public void SumQty() {
        if (list == null) {
            return;
        }
        BigDecimal FQty = new BigDecimal(list.size());
        BillViewHelper.setConcatText("应填数量:", new BigDecimal(BigDecimal.valueOf(FMustQty).stripTrailingZeros().toPlainString()), tvSumFMustQty);
        BillViewHelper.setConcatText("实填数量:", FQty, tvSumFQty);
    }



    @Override
    public Activity getActivity() {
        return this;
    }


    /**
     * Only shows the progress dialog. The runnable posted in initData dismisses it.
     */
    @Override
    public void getListAsync(final int what) {
        showProgressDialog(R.string.loading);

    }

    @Override
    public void initData() {
        super.initData();
        intent = getIntent();

        // The caller's serialized entries become the shared list, and every later add, remove or
        // clear mutates this one object.
        list = (ArrayList) intent.getSerializableExtra("listmodel");
        FMustQty = intent.getDoubleExtra("FMustQty", 0);

        // Delivers the list through onLoadSucceed on the UI thread after a hop through a worker
        // thread, and closes the progress dialog at the same time.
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
                        // Writing the scan into the EditText sends it through the same parsing as
                        // typed input. With the external-keyboard setting, the appended NEWLINE
                        // lets afterTextChanged's terminator check pass.
                        etEditTextInfo.setText(result.getContent() + (BillViewHelper.booleanFromString("IsExternalKeyboard", false) ? BarCodeHelper.NEWLINE : ""));
                    }
                });
            }
        });

        findViewById(R.id.btn_Option).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 10 is the one onActivityResult treats as a menu choice.
                BillViewHelper.showBottomMenu(context, Fun_Items, "INTENT_TITLE", "功能选项", FSNInListActivity.this, 10, false);
            }
        });

        findViewById(R.id.btn_save).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Copies the entries into a new ArrayList that is returned under
                        // "modelEntry" with ControlId "EditListSN". The result code -1 equals
                        // RESULT_OK.
                        List<BillEntrySN> data = new ArrayList<>();
                        for (BillEntrySN model : list) {
                            data.add(model);
                        }
                        Intent intent = BillViewHelper.emptyIntentFrom(FSNInListActivity.this);
                        Bundle bundle = new Bundle();
                        bundle.putString("ControlId", "EditListSN");
                        intent.putExtras(bundle).putExtra("modelEntry", (ArrayList<BillEntrySN>) data);
                        setResult(-1, intent);
                        finish();
                    }
                });


        etEditTextInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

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
            public void afterTextChanged(Editable s) {
                // The setText("") at the end of this method calls the watcher again. That call
                // returns here because the text is empty.
                String garbageScan = s.toString();
                if (garbageScan.equals("")) {
                    return;
                }

                // With an external keyboard the scan is complete only once its terminator has arrived
                if (BillViewHelper.booleanFromString("IsExternalKeyboard", false)) {
                    if(!garbageScan.endsWith(BarCodeHelper.NEWLINE))
                        return;
                    // Only the first line is parsed.
                    garbageScan=BarCodeHelper.firstLine(garbageScan);
                }

                // A code of three ";"-separated parts carries the serial numbers in its third part
                String msg = "";
                // For example, "X;Y;A B" gives "A B". split drops trailing empty strings, so
                // "X;Y;" yields two parts and the whole text is used.
                if (garbageScan.split(";").length == 3) {
                    msg = garbageScan.split(";")[2];
                } else {
                    msg = garbageScan;
                }

                // Leading whitespace produces an empty first token, which the check below skips.
                // For example, " A  B" splits into "", "A" and "B".
                String[] strsplit = msg.split("\\s+");

                StringBuffer errorstr = new StringBuffer();
                for (String FSN : strsplit) {
                    if (!FSN.equals("")) {
                        boolean isRepeat = false;
                        // The check runs against the list as it grows, so a token repeated in the
                        // same scan is caught too. "A A" adds A once and reports A once.
                        for (BillEntrySN listmodel : list) {
                            if (listmodel.getFSN().toString().equals(FSN)) {
                                errorstr.append(FSN + " ");
                                isRepeat = true;
                            }
                        }
                        if (!isRepeat) {
                            BillEntrySN Model = new BillEntrySN();
                            Model.setFSN(new StringBuffer(FSN));
                            // Prepending reverses tokens within one scan: "A B" leaves the list
                            // starting B, A.
                            list.add(0, Model);
                        }
                    }
                }
                adapter.refresh(list);
                SumQty();


                // Duplicates are reported only after all new serials have been added.
                if (!errorstr.toString().equals("")) {
                    showShortToast("重复扫描：" + errorstr);
                    AppUtils.playSound(FSNInListActivity.this, R.raw.didi);
                }
                etEditTextInfo.setText("");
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Request 10 carries the chosen menu index. Every other request code is read by its
            // ControlId, and that branch expects data to be present.
            if (requestCode == 10) {
                if (data != null) {
                    int position = data.getIntExtra("RESULT_ITEM_ID", -1);
                    if (position < 0 || position >= Fun_Items.length) {
                        return;
                    }
                    if (position == 0) {
                        BillEntrySN Model = new BillEntrySN();
                        Intent billEntryIntent = FSNEditActivity.createIntent(context, Model);
                        // The single and batch screens both use request code 2. Their results are
                        // told apart in the else branch by the ControlId values "EditmodelEntry"
                        // and "EditlistmodelEntry".
                        toActivity(billEntryIntent, 2);

                    } else if (position == 1) {
                        BillEntrySN Model = new BillEntrySN();
                        Intent billEntryIntent = FSNBatchEditActivity.createIntent(context, Model);
                        toActivity(billEntryIntent, 2);

                    } else if (position == 2) {
                        // The clear option takes effect immediately, without a confirmation
                        // dialog.
                        list.clear();
                        adapter.refresh(list);
                        SumQty();
                    }
                }


            } else {
                Bundle bundle = data.getExtras();
                String ControlId = bundle.getString("ControlId");
                if (ControlId.equals("SearchWord")) {
                    String snvaluestr = bundle.getString("result");
                    // A search result goes into the EditText, so the text watcher parses it
                    // exactly like a scan.
                    etEditTextInfo.setText(snvaluestr);
                } else if (ControlId.equals("EditmodelEntry")) {
                    // A single entry with an empty serial is rejected. Otherwise the returned
                    // model object itself is prepended, unless its serial is already present.
                    BillEntrySN model = (BillEntrySN) bundle.getSerializable("modelEntry");
                    StringBuffer errorstr = new StringBuffer();
                    String FSN = model.getFSN().toString();
                    if (FSN.equals("")) {
                        showShortToast("序列号为空");
                        return;
                    }
                    boolean isRepeat = false;
                    for (BillEntrySN listmodel : list) {
                        if (listmodel.getFSN().toString().equals(FSN)) {
                            errorstr.append(FSN + " ");
                            isRepeat = true;
                        }
                    }
                    if (!isRepeat) {
                        list.add(0, model);
                    }
                    adapter.refresh(list);
                    SumQty();
                    if (!errorstr.toString().equals("")) {
                        showShortToast("重复录入序列号：" + errorstr);
                        AppUtils.playSound(this, R.raw.didi);
                    }
                } else if (ControlId.equals("EditlistmodelEntry")) {
                    List<BillEntrySN> snBatch = (ArrayList<BillEntrySN>) bundle.getSerializable("modelEntry");
                    StringBuffer errorstr = new StringBuffer();
                    // Walking the batch backwards while prepending keeps its order: [A, B, C] is
                    // inserted as C, B, A at index 0, so the list starts A, B, C. Only the serial
                    // is copied into new entries, unlike the single path.
                    for (int i = snBatch.size() - 1; i >= 0; i--) {
                        String FSN = snBatch.get(i).getFSN().toString();
                        if (FSN.equals("")) {
                            continue;
                        }
                        boolean isRepeat = false;
                        for (BillEntrySN listmodel : list) {
                            if (listmodel.getFSN().toString().equals(FSN)) {
                                errorstr.append(FSN + " ");
                                isRepeat = true;
                            }
                        }
                        if (!isRepeat) {
                            BillEntrySN Model = new BillEntrySN();
                            Model.setFSN(new StringBuffer(FSN));
                            list.add(0, Model);
                        }
                    }
                    adapter.refresh(list);
                    SumQty();
                    if (!errorstr.toString().equals("")) {
                        showShortToast("重复录入序列号：" + errorstr);
                        AppUtils.playSound(this, R.raw.didi);
                    }
                }
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initEvent, because the listeners are attached to the fields
        // that initView assigns.
        setContentView(R.layout.activity_fsn_in_list, this);
        initView();
        initData();
        initEvent();
        onRefresh();
    }

    @Override
    public void onReturnClick(View v) {
        // Request code 4 marks the exit prompt and is handled in onDialogButtonClick.
        new AlertDialog(context, "提示", "未保存直接退出？", true, 4, this).show();

    }


    @Override
    public void onDialogButtonClick(int requestCode, boolean isPositive) {
        // A negative button on either dialog only clears the input field.
        if (!isPositive) {
            etEditTextInfo.setText("");
        } else {
            if (4 == requestCode) {
                // Exiting returns RESULT_OK with ControlId "EditBill" and no entries, so the
                // caller can tell it apart from a save ("EditListSN").
                Intent intent = BillViewHelper.emptyIntentFrom(this);
                Bundle bundle = new Bundle();
                bundle.putString("ControlId", "EditBill");
                intent.putExtras(bundle);
                getActivity().setResult(RESULT_OK, intent);
                onBackPressed();
            } else if (REQUEST_TO_DEL == requestCode) {
                // Removes only the first entry whose serial matches. Breaking right after remove
                // also stops the iteration over the list that was just modified.
                for (BillEntrySN model : list) {
                    if (model.getFSN().toString().equals(DelFSN)) {
                        list.remove(model);
                        break;
                    }
                }
                adapter.refresh(list);
                SumQty();
            }
        }
    }

    @Override
    public void onDragBottom(boolean isBottom) {

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The back key shows the same exit prompt as onReturnClick and consumes the key
                // release.
                new AlertDialog(context, "提示", "未保存直接退出？", true, 4, this).show();
                return true;
            default:
                break;
        }
        return super.onKeyUp(keyCode, event);
    }


    @Override
    public void setList(List<BillEntrySN> list) {
        // Inside the provider, list refers to this method's parameter rather than the field, so
        // refreshAdapter shows the list passed in. SumQty still counts the field.
        setList(new AdapterProvider<FsnScanItemViewAdapter>() {
            @Override
            public FsnScanItemViewAdapter createAdapter() {
                return new FsnScanItemViewAdapter(context);
            }

            @Override
            public void refreshAdapter() {
                adapter.refresh(list);
            }
        });
        SumQty();
    }
}
