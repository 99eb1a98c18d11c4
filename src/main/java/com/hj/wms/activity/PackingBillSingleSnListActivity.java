/*
 * Collects serial numbers for one packing entry and submits them, printing a box label for the
 * bill number the server returns. Serials come from camera scans, typed or pasted text, or the
 * single and batch edit screens, and are kept in the shared list shown by the adapter. SumQty
 * compares the count of serials with the quantity field after every change. onCreate runs
 * initView, initData, initEvent and then onRefresh, because the later steps read the views that
 * initView looks up. Confirmation dialogs report back through onDialogButtonClick, where request
 * code 4 leaves the screen, REQUEST_TO_DEL removes a serial and R.id.btn_submit submits.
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


import app.adapter.FsnScanItemViewAdapter;
import app.barcode.LabelPrinter;
import app.bill.helper.BillViewHelper;
import app.json.AppUtils;
import app.task.PackingListTasks;

import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.model.BillEntryModel;
import com.hj.wms.model.BillEntrySN;
import com.hj.wms.model.Packing;
import com.hj.wms.model.PackingEntry;
import com.hj.wms.model.PrintModel;
import com.hj.wms.model.PrintType;
import com.hj.wms.model.WebServiceOptResult;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.callback.AdapterProvider;
import app.callback.DragListener;
import app.callback.HttpResponseListener;

/**
 * List screen of BillEntrySN rows, and the listener for its own confirmation dialogs, so every
 * dialog opened here answers through onDialogButtonClick.
 */
public class PackingBillSingleSnListActivity extends BaseListActivity<BillEntrySN, ListView, FsnScanItemViewAdapter> implements DragListener, AlertDialog.OnDialogButtonClickListener {


    public static final int REQUEST_TO_PRINT = 33;
    /**
     * Request code of the delete confirmation dialog opened by onItemClick, matched in
     * onDialogButtonClick.
     */
    public static final int REQUEST_TO_DEL = 101;

    public int range = 0;

    /**
     * Entry being packed, rebuilt from the intent extra in initData; SubmitBill writes the
     * quantity and serial list into it before sending.
     */
    public PackingEntry modelEntry;

    public TextView tvSumDesc;
    public EditText etEditTextInfo;
    public View ivEditTextInfoClear;
    /**
     * Trimmed text of the scan field, refreshed on each change and used only to show or hide the
     * clear icon.
     */
    public String inputedString;
    public TextView tvFMaterialId_FNumber;
    public EditText etFQty;
    /**
     * Serial picked for deletion, held between the tap in onItemClick and the answer to the
     * confirmation dialog.
     */
    public String DelFSN = "";

    /**
     * Bottom menu entries; the chosen index comes back as RESULT_ITEM_ID, where 0 opens single
     * add, 1 opens batch add and 2 reprints the previous box label.
     */
    public static final String[] Fun_Items = {"单笔添加", "批量添加", "打印上一个箱号"};
    /**
     * Static, so the last submitted bill number and quantity outlive this screen and a new
     * instance can still reprint them; an empty number makes PrintBillNo refuse.
     */
    public static String FNewBillNo = "";
    public static double FNewAllQty = 0;

    /**
     * Only asks for confirmation; the row is removed later in onDialogButtonClick under
     * REQUEST_TO_DEL, and negative positions are ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < 0) return;
        DelFSN = adapter.list.get(position).getFSN().toString();
        new AlertDialog(context, "提示", BillViewHelper.appendObjectAndString(BillViewHelper.newBuilderFrom("是否删除序列号："), DelFSN, "？"), true, REQUEST_TO_DEL, this).show();

    }


    @Override
    public void onDragBottom(boolean isBottom) {

    }

    /**
     * Returning true consumes the long press so it does nothing else.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return true;
    }

    /**
     * Packs the entry as a serializable extra under the key "modelEntry", the same key initData
     * reads.
     */
    public static Intent createIntent(Context context, BillEntryModel modelEntry) {

        return BillViewHelper.newIntentWithSerializable(context, PackingBillSingleSnListActivity.class, "modelEntry", modelEntry);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_packing_bill_single_sn_bill_list, this);

        // 初始化相关参数
        initView();
        initData();
        initEvent();
        onRefresh();
    }

    /**
     * Prints a QR code of the last bill number followed by three text lines: the bill number,
     * today's date as yyyy-MM-dd and the total quantity. It reads only the static fields, so it
     * prints the previous submission rather than anything on screen.
     */
    private void PrintBillNo() {
        if (FNewBillNo.equals("")) {
            showShortToast("没有上一张装箱单的信息");
            return;
        }

        boolean isPrinted;
        Date d = new Date();//取时间
        String curdate = new SimpleDateFormat("yyyy-MM-dd").format(d);
        String strBillNo = FNewBillNo;


        List<PrintModel> printModelList = new ArrayList<>();
        printModelList.add(new PrintModel(PrintType.QR, strBillNo));
        printModelList.add(new PrintModel(BillViewHelper.newBuilderFrom("装箱单:").append(FNewBillNo).toString()));
        printModelList.add(new PrintModel(BillViewHelper.newBuilderFrom("装箱日期:").append(curdate).toString()));
        // FNewAllQty is a double, so a quantity of 12 prints as "12.0".
        printModelList.add(new PrintModel(BillViewHelper.newBuilderFrom("总数量:").append(FNewAllQty).toString()));
        isPrinted = LabelPrinter.printModels(printModelList);

        if (!isPrinted) {
            showShortToast("打印失败:该设备不支持打印！");
        }
    }

    /**
     * Rejects the submit when the serial count differs from the quantity field, but only if at
     * least one serial was entered: quantity 5 with 3 serials is refused, while quantity 5 with
     * none is sent without serials. compareTo ignores scale, so 5.0 equals 5, and a fractional
     * quantity such as 2.5 can never match a count.
     */
    public void SubmitBill() {
        double  nQty = BillViewHelper.parseDoubleText(etFQty);

        if ((new BigDecimal(list.size())).compareTo(new BigDecimal(nQty)) != 0 && list.size() > 0) {
            showShortToast("物料数量与序列号数量不相等!");
            return;
        }
        List<PackingEntry> lstPackingModel = new ArrayList<>();
        modelEntry.setFQty(nQty);
        // The cast relies on the list held by the base class being an ArrayList.
        modelEntry.setListSN((ArrayList<BillEntrySN>) list);
        lstPackingModel.add(modelEntry);

        showProgressDialog(R.string.sumbiting);
        // The packing header is sent as a freshly constructed object; only the entry list carries
        // the scanned data.
        Packing modelPacking = new Packing();
        final String strPackingModel = AppUtils.toJsonString(modelPacking);
        final String strlstPackingEntryModel = AppUtils.toJsonString(lstPackingModel);

        runThread("initData", new Runnable() {

            @Override
            public void run() {

                PackingListTasks.submitPacking(strPackingModel, strlstPackingEntryModel, 0, new HttpResponseListener() {

                    @Override
                    public void onHttpResponse(int requestId, final String jsonData, Exception error) {

                        // The progress dialog is closed before the response is checked, so it also
                        // closes on a network failure; a null or empty reply shows the network
                        // error toast.
                        dismissProgressDialog();

                        if (jsonData == null || jsonData.equals("")) {
                            showShortToast(R.string.net_error);
                            return;
                        }
                        final WebServiceOptResult optResult = AppUtils.parseJsonObject(jsonData, WebServiceOptResult.class);
                        runUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialog dialog = null;
                                // The bill number and quantity are stored before PrintBillNo
                                // because it reads only those statics. The list is then replaced
                                // rather than cleared, so the list already handed to modelEntry
                                // keeps the submitted serials while the screen starts the next box
                                // empty.
                                if (optResult.getSuccess()) {
                                    FNewBillNo = optResult.getNumber();
                                    FNewAllQty = modelEntry.getFQty();
                                    PrintBillNo();
                                    list = new ArrayList<>();
                                    adapter.refresh(list);
                                    SumQty();
                                    // Request code 165 matches none of the codes handled in
                                    // onDialogButtonClick, so confirming this dialog only closes
                                    // it.
                                    dialog = new AlertDialog(getActivity(), "提示", optResult.getResult() + "\n正在打印装箱单...", false, 165, PackingBillSingleSnListActivity.this);


                                } else {
                                    dialog = new AlertDialog(getActivity(), "错误提示", optResult.getResult(), false, 165, PackingBillSingleSnListActivity.this);
                                }
                                dialog.show();
                            }
                        });
                    }
                });
            }
        });


    }

    /**
     * Shows expected against entered counts, for example quantity 3 with 2 serials gives "应填数量:3
     * 实填数量:2" in red, and main_color once they match. An empty quantity field returns early and
     * leaves the previous text.
     */
    public void SumQty() {

        String strQty = etFQty.getText().toString();
        if (strQty.equals("")) return;

        double  nQty = BillViewHelper.parseDoubleText(etFQty);
        BigDecimal filledQty = new BigDecimal(list.size());
        BigDecimal expectedQty = new BigDecimal(nQty);

        tvSumDesc.setText("应填数量:" + expectedQty + " 实填数量:" + filledQty);
        if (filledQty.compareTo(expectedQty) != 0)
            tvSumDesc.setTextColor(getResources().getColor(R.color.red));
        else tvSumDesc.setTextColor(getResources().getColor(R.color.main_color));

    }

    @Override
    public Activity getActivity() {

        return this;
    }

    /**
     * Only shows the loading dialog; the runnable posted by initData closes it and delivers the
     * list.
     */
    @Override
    public void getListAsync(int loadCount) {

        this.showProgressDialog(R.string.loading);

    }

    @Override
    public void initData() {
        super.initData();

        intent = getIntent();

        // Converts the passed BillEntryModel into a PackingEntry by writing it to JSON and parsing
        // that text as PackingEntry.
        modelEntry = AppUtils.parseJsonObject(AppUtils.toJsonString((BillEntryModel) intent.getSerializableExtra("modelEntry")), PackingEntry.class);


        tvFMaterialId_FNumber.setText(modelEntry.getFMaterialId_FNumber());
        // Setting the quantity here does not trigger SumQty, because initEvent attaches the
        // quantity watcher only after initData returns.
        etFQty.setText(modelEntry.getFQty() + "");

        // Hops through a worker thread back to the UI thread to end loading with the current list,
        // which is empty on first entry.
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

        // The scan result is written into the scan field, whose watcher then adds the serials.
        findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult result) {
                        etEditTextInfo.setText(result.getContent());
                    }
                });
            }
        });

        findViewById(R.id.btn_print).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrintBillNo();
            }
        });

        findViewById(R.id.btn_Option).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BillViewHelper.showBottomMenu(context, Fun_Items, "INTENT_TITLE", "功能选项", PackingBillSingleSnListActivity.this, 10, false);
            }
        });

        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog(context, "提示", "你确认要提交表单吗？", true, R.id.btn_submit, PackingBillSingleSnListActivity.this)
                        .show();
            }
        });


        // Any edit of the expected quantity recomputes the summary line.
        etFQty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                SumQty();
            }
        });

        etEditTextInfo.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                inputedString = StringUtils.getTrimmedString(s);
                if (StringUtils.isNotEmpty(inputedString, true))
                    ivEditTextInfoClear.setVisibility(View.VISIBLE);
                else
                    ivEditTextInfoClear.setVisibility(View.GONE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Splits the field on whitespace so one scan or paste can carry several serials.
                // New ones go to the top of the list, and ones already present are collected for a
                // warning. For example "A B A" on an empty list adds A and B, then finds the
                // second A already listed and shows "重复扫描：A " with a sound.
                String strSN = etEditTextInfo.getText().toString().trim();
                if (strSN.equals("")) return;
                StringBuffer sb = new StringBuffer();
                String[] strAaraySN = strSN.split("\\s+");
                for (String sn : strAaraySN) {
                    if (sn.equals("")) continue;
                    boolean isReplace = false;
                    for (BillEntrySN item : list) {
                        if (item.getFSN().toString().equals(sn)) {
                            isReplace = true;
                            sb.append(sn + " ");
                        }
                    }
                    if (!isReplace) {
                        BillEntrySN model = new BillEntrySN();
                        model.setFSN(new StringBuffer(sn));
                        list.add(0, model);
                    }
                }

                adapter.refresh(list);

                SumQty();
                if (!sb.toString().equals("")) {
                    showShortToast("重复扫描：" + sb);
                    AppUtils.playSound(PackingBillSingleSnListActivity.this, R.raw.didi);// 声音
                }
                // Clearing the field runs this method again, and the empty check at its start
                // stops that second pass.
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


    /**
     * Looks up the views the other setup steps use, so it must run before initData and initEvent.
     */
    @Override
    public void initView() {
        super.initView();
        tvSumDesc = (TextView) findViewById(R.id.tvSumDesc);
        etEditTextInfo = (EditText) findViewById(R.id.etEditTextInfo);
        ivEditTextInfoClear = findViewById(R.id.ivEditTextInfoClear);

        tvFMaterialId_FNumber = (TextView) findViewById(R.id.tvFMaterialId_FNumber);
        etFQty = (EditText) findViewById(R.id.etFQty);

    }

    /**
     * Both the toolbar return and the hardware back key ask first, using request code 4, which
     * onDialogButtonClick treats as leave.
     */
    @Override
    public void onReturnClick(View v) {
        new AlertDialog(context, "提示", "未保存直接退出？", true, 4, this)
                .show();
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            new AlertDialog(context, "提示", "未保存直接退出？", true, 4, this)
                    .show();
            // Returning true consumes the back key so the activity does not close before the
            // dialog is answered.
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * Request code 10 is the bottom menu; any other code is read by its ControlId extra, where
     * "SearchWord" fills the scan field, "EditmodelEntry" carries one serial and
     * "EditlistmodelEntry" carries a list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 10) {
                if (null == data) return;
                int nRetV = data.getIntExtra("RESULT_ITEM_ID", -1);
                if (nRetV < 0 || nRetV >= Fun_Items.length) return;

                Intent intent;

                if (nRetV == 0) {
                    // Both editors are started with request code 2 and are told apart only by the
                    // ControlId they return.
                    intent = FSNEditActivity.createIntent(context, new BillEntrySN());
                    toActivity(intent, 2);
                } else if (nRetV == 1) {
                    intent = FSNBatchEditActivity.createIntent(context, new BillEntrySN());
                    toActivity(intent, 2);
                } else if (nRetV == 2) {
                    PrintBillNo();
                }

            } else {
                Bundle extras = data.getExtras();
                String controlId = extras.getString("ControlId");
                if (controlId.equals("SearchWord")) {
                    String strSearchWords = extras.getString("result");
                    // Writing the text into the scan field hands it to that field's watcher, which
                    // adds the serials.
                    etEditTextInfo.setText(strSearchWords);
                } else if (controlId.equals("EditmodelEntry")) {
                    BillEntrySN model = (BillEntrySN) extras
                            .getSerializable("modelEntry");
                    StringBuffer sb = new StringBuffer();
                    String strFSN = model.getFSN().toString();
                    // A single serial that is empty is refused with a toast instead of being
                    // added.
                    if (strFSN.equals("")) {
                        showShortToast("序列号为空");
                        return;
                    }
                    boolean isReplace = false;
                    for (BillEntrySN item : list) {
                        if (item.getFSN().toString().equals(strFSN)) {
                            isReplace = true;
                            sb.append(strFSN + " ");
                        }
                    }
                    if (!isReplace) {
                        list.add(0, model);
                    }
                    adapter.refresh(list);
                    SumQty();
                    if (!sb.toString().equals("")) {

                        showShortToast("重复录入序列号：" + sb);
                        AppUtils.playSound(this, R.raw.didi);// 声音
                    }
                } else if (controlId.equals("EditlistmodelEntry")) {
                    List<BillEntrySN> editedList = (ArrayList<BillEntrySN>) extras
                            .getSerializable("modelEntry");
                    StringBuffer sb = new StringBuffer();
                    // Walks the batch backwards because each serial is inserted at index 0, so [X,
                    // Y] ends up as X then Y at the top. Empty serials are skipped without a
                    // warning.
                    for (int i = editedList.size() - 1; i >= 0; i--) {
                        String strSN = editedList.get(i).getFSN().toString();
                        boolean isRepeat = false;
                        if (!strSN.equals("")) {
                            for (BillEntrySN item : list) {
                                if (item.getFSN().toString().equals(strSN)) {
                                    isRepeat = true;
                                    sb.append(strSN + " ");
                                }
                            }
                            if (!isRepeat) {
                                BillEntrySN model = new BillEntrySN();
                                model.setFSN(new StringBuffer(strSN));
                                list.add(0, model);
                            }
                        }

                    }

                    adapter.refresh(list);
                    SumQty();
                    if (!sb.toString().equals("")) {
                        showShortToast("重复录入序列号：" + sb);
                        AppUtils.playSound(this, R.raw.didi);// 声音
                    }

                }

            }
        }
    }

    /**
     * The adapter's refresh uses the list passed in, captured as a local, rather than the field;
     * SumQty then updates the summary for it.
     */
    @Override
    public void setList(List<BillEntrySN> initList) {
        final List<BillEntrySN> list = initList;
        super.setList(new AdapterProvider<FsnScanItemViewAdapter>() {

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

    @Override
    public void onDialogButtonClick(int requestCode, boolean isPositive) {
        // Any negative answer, from any dialog, also clears the scan field.
        if (!isPositive) {
            etEditTextInfo.setText("");
            return;
        }
        if (4 == requestCode) {

            // Returns RESULT_OK with ControlId "EditBill" to the caller before going back.
            Intent intent = BillViewHelper.emptyIntentFrom(this);
            Bundle bundle = new Bundle();
            bundle.putString("ControlId", "EditBill");
            intent.putExtras(bundle);
            getActivity().setResult(RESULT_OK, intent);


            onBackPressed();

        } else {
            if (REQUEST_TO_DEL == requestCode) {
                // Removes only the first match and breaks at once, so the loop never continues
                // after the list changes; duplicates are blocked on entry, so each serial appears
                // once.
                for (BillEntrySN item : list) {
                    if (item.getFSN().toString().equals(DelFSN)) {
                        list.remove(item);
                        break;
                    }
                }
                adapter.refresh(list);
                SumQty();
            } else if (R.id.btn_submit == requestCode) {
                SubmitBill();
            }
        }
    }


}
