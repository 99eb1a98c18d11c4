/*
 * Builds a list of serial numbers for label printing and lets the user remove entries and print
 * them. Serials arrive by typing or scanning into the text box, from the single and batch edit
 * screens, or from a search result. Every one of these paths skips serials already present, adds
 * new ones at the top, and plays a warning sound for repeats. Tapping a row asks for confirmation
 * before deleting it. The options menu chooses between the adding screens and two print modes: one
 * QR code holding all serials, or one QR label per serial.
 */
package com.hj.wms.activity;

import app.bill.helper.BillViewHelper;
import cn.bertsir.zbar.QrManager;
import app.callback.DragListener;
import zuo.biao.library.ui.AlertDialog;
import zuo.biao.library.base.BaseListActivity;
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

import app.json.AppUtils;
import app.adapter.FsnScanItemViewAdapter;
import app.barcode.LabelPrinter;


import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.model.BillEntrySN;
import com.hj.wms.model.PrintModel;
import com.hj.wms.model.PrintType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;


public class FSNPrintListActivity extends BaseListActivity<BillEntrySN, ListView, FsnScanItemViewAdapter>
        implements DragListener, AlertDialog.OnDialogButtonClickListener {

    public static final String TAG = "FSNPrintListActivity";

    public View ivEditTextInfoClear;
    public EditText etEditTextInfo;
    /**
     * Trimmed text of the input box, refreshed on each change; it only controls whether the clear
     * icon is shown.
     */
    public String inputedString;
    public TextView tvSumDesc;

    public int range=0;

    /**
     * Serial chosen for deletion, kept between the row tap and the confirm dialog's callback.
     */
    public String DelFSN="";

    /**
     * Request code for the delete confirmation, distinct from code 4, which leaves with an
     * EditBill result.
     */
    public static final int REQUEST_TO_DEL = 101;

    /**
     * Cancelling any dialog also empties the input box.
     */
    @Override
    public void onDialogButtonClick(int requestCode, boolean isPositive) {
        if (!isPositive) {
            etEditTextInfo.setText("");
            return;
        }
        if (4 == requestCode) {
            Intent intent = BillViewHelper.emptyIntentFrom(this);
            Bundle bundle = new Bundle();
            bundle.putString("ControlId", "EditBill");
            intent.putExtras(bundle);
            getActivity().setResult(RESULT_OK, intent);
            onBackPressed();
        } else if (REQUEST_TO_DEL == requestCode) {
            //从列表中删除该序列号
            for (BillEntrySN entry:list){
                if  (entry.getFSN().toString().equals(DelFSN))
                {
                    list.remove(entry);
                    break;
                }
            }
            adapter.refresh(this.list);
            SumQty();
        }
    }

    @Override
    public void onDragBottom(boolean isSlideToBottom) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position >= 0) {
                //准备删除的序列号
                DelFSN = adapter.list.get(position).getFSN().toString();
                new AlertDialog(context, "提示", BillViewHelper.newBuilderFrom("是否删除序列号：").append(DelFSN).append("？").toString(), true, REQUEST_TO_DEL, this).show();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return true;
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, FSNPrintListActivity.class);
    }

    /**
     * Marks the intent with the TAG string under the TAG key, then copies each map entry as a
     * string extra; the map must not be null, since its entrySet is read directly.
     */
    public static Intent createIntent(Context context,Map<String, String> param) {
        Intent intent = BillViewHelper.newIntentWithString(context, FSNPrintListActivity.class, TAG, TAG) ;

        for (Map.Entry<String, String> entry:param.entrySet()){
            intent.putExtra(entry.getKey(), entry.getValue());
        }

        return  intent;
    }

    /**
     * Shows the entry count only; unlike the pick screen, there is no target to compare against.
     */
    public void SumQty() {
        if (list == null) {
            return;
        }

        this.tvSumDesc.setText(BillViewHelper.newBuilderFrom("数量:").append(list.size()).toString());
    }

    /**
     * Joins every serial with single spaces into one QR payload, so entries C, B, A give "C B A".
     * The label then adds a start line from the first entry, a count line and an end line. An
     * empty list returns early, since the start line reads element 0.
     */
    public void PrintBill() {
        if (list.size() == 0) {
            return;
        }
        boolean issuccess = true;
        List<PrintModel> printDataList = new ArrayList<>();
        String PrintBarCode="";

        for (int i = 0; i <= list.size() - 1; i++) {
            // The first serial starts the string, so no leading space appears.
            if  (PrintBarCode.equals("")){
                PrintBarCode=list.get(i).getFSN().toString();
            }else {
                PrintBarCode=BillViewHelper.newBuilderConcat(PrintBarCode," ").append(list.get(i).getFSN().toString()).toString();
            }
        }

        //所有序列号合并成一个二维码打印
        printDataList.add(new PrintModel(PrintType.QR, PrintBarCode));
        printDataList.add(new PrintModel((BillViewHelper.newBuilderFrom("开始:").append(list.get(0).getFSN().toString()).toString())));
        printDataList.add(new PrintModel(BillViewHelper.newBuilderFrom("数量:").append(list.size()).toString()));
        printDataList.add(new PrintModel((BillViewHelper.newBuilderFrom("结束:").append(((BillEntrySN) BillViewHelper.listFromEnd(list, 1)).getFSN().toString()).toString())));

        issuccess = LabelPrinter.printModels(printDataList);
        if (!issuccess) showShortToast("打印失败:该设备不支持打印！");
    }

    /**
     * Prints one label per serial, each holding a QR code and an SN: text line. Lists longer than
     * 20 are refused before anything is printed.
     */
    public void PrintOneBill() {
        if (list.size() == 0) {
            return;
        }

        if (list.size()>20)
        {
            showShortToast("一个序列号一个码，序列号不能超过20个，防止纸张不足造成后面的序列号打印失败！");
            return;
        }

        boolean issuccess = true;
        // printModels sits left of the && so every label is still sent after an earlier one fails;
        // the flag only records whether any failed.
        for (int j = 0; j <= list.size() - 1; j++) {
            List<PrintModel> printDataList = new ArrayList<>();
            String PrintBarCode = list.get(j).getFSN().toString();
            printDataList.add(new PrintModel(PrintType.QR, PrintBarCode));
            printDataList.add(new PrintModel(BillViewHelper.joinTwoStrings("SN:", PrintBarCode)));
            // Any failed label shows the toast.
            issuccess = LabelPrinter.printModels(printDataList) && issuccess;
        }

        if (!issuccess) showShortToast("打印失败:该设备不支持打印！");

    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Only shows the loading dialog; the post in initData dismisses it.
     */
    @Override
    public void getListAsync(int range) {
        showProgressDialog(R.string.loading);
    }

    /**
     * Menu entries, in the order their indices come back as RESULT_ITEM_ID in onActivityResult: 0
     * single add, 1 batch add, 2 combined print, 3 per-serial print. Reordering them changes what
     * each choice does.
     */
    public static final String[] Fun_Items = new String[]{
            "单个添加", "批量添加", "打印(多个序列号一个码)"  ,"打印(一个序列号一个码)" };
    @Override
    public void initData() {
        super.initData();
        intent = getIntent();

        // Nothing is fetched: the background thread only posts back to the UI thread to dismiss
        // the dialog and push the current list through onLoadSucceed.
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
                // A successful scan only fills the input box, so the scanned text goes through the
                // same parsing and duplicate check as typed input.
                QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult obj) {
                        etEditTextInfo.setText(obj.getContent());
                    }
                });
            }
        });

        findViewById(R.id.btn_Option).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 10 routes the chosen menu index back through onActivityResult.
                BillViewHelper.showBottomMenu(context, Fun_Items, "INTENT_TITLE", "功能选项", FSNPrintListActivity.this, 10, false);
            }
        });

        findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the single-serial editor with request code 2; its result lands in the
                // non-menu branch of onActivityResult.
                toActivity(FSNEditActivity.createIntent(context, new BillEntrySN()), 2);
            }
        });

        etEditTextInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                inputedString = StringUtils.getTrimmedString(s);
                ivEditTextInfoClear.setVisibility(StringUtils.isNotEmpty(inputedString, true) ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

                // The whole box content is split on whitespace and checked against the list as it
                // grows. Input "A B A" adds A, then B, and reports the second A as a repeat.
                String PageFSN = etEditTextInfo.getText().toString().trim();
                if (PageFSN.equals("")) {
                    return;
                }

                StringBuffer Tips = new  StringBuffer();
                String[] FSNs = PageFSN.split("\\s+");
                for (String s_FSN : FSNs) {
                   if (!s_FSN.equals("")){
                       //检查这个序列号是否已在列表中
                       boolean IsRepeatScan=false;
                       for (BillEntrySN entry:list){
                           if  (entry.getFSN().toString().equals(s_FSN))
                           {
                               IsRepeatScan=true;
                               Tips.append(s_FSN+" ");
                           }
                       }

                       if(!IsRepeatScan){
                           BillEntrySN fentrysn = new BillEntrySN();
                           fentrysn.setFSN(new StringBuffer(s_FSN));
                           // New serials go to the top, so the most recent input appears first.
                           list.add(0,fentrysn);
                       }
                   }

                }

                adapter.refresh(list);
                SumQty();
                if (!Tips.toString().equals("")){
                    showShortToast("重复扫描："+Tips);
                    AppUtils.playSound(FSNPrintListActivity.this, R.raw.didi);
                }
                // Clearing the box fires this watcher again with empty text, and the empty check
                // at the start turns that call into a no-op.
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
        tvSumDesc = (TextView) findViewById(R.id.tvSumDesc);
        etEditTextInfo = (EditText) findViewById(R.id.etEditTextInfo);
        ivEditTextInfoClear = findViewById(R.id.ivEditTextInfoClear);

    }


    /**
     * Back is consumed on key release and routed to onBackPressed.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                onBackPressed();
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Only RESULT_OK results are handled. Code 10 carries the menu choice; any other code is
     * treated as an editor or search result, and its ControlId picks the branch.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 10) {
            if (data != null) {
                int resultItemId = data.getIntExtra("RESULT_ITEM_ID", -1);
                // Indices outside Fun_Items are ignored, including the -1 default used when the
                // extra is missing.
                if (resultItemId >= 0 && resultItemId < Fun_Items.length) {
                    if (resultItemId == 0) {
                        Intent intent = FSNEditActivity.createIntent(context, new BillEntrySN());
                        toActivity(intent, 2);
                    } else if (resultItemId == 1) {
                        Intent intent = FSNBatchEditActivity.createIntent(context, new BillEntrySN());
                        toActivity(intent, 2);
                    } else  if (resultItemId == 2){
                        PrintBill();
                    }
                    else if (resultItemId == 3) {
                        PrintOneBill();
                    }
                }
            }
        } else {
            // This branch expects data to carry extras with a ControlId string.
            Bundle bundle = data.getExtras();
            String controlId = bundle.getString("ControlId");
            // SearchWord puts the result into the input box, so the text watcher adds it like
            // typed input.
            if (controlId.equals("SearchWord")) {
                String content = bundle.getString("result");
                etEditTextInfo.setText(content);
            }else if (controlId.equals("EditmodelEntry")) {
                BillEntrySN modelentry = (BillEntrySN) bundle.getSerializable("modelEntry");
                // 单个序列号的处理,先判断是否重复录入

                StringBuffer Tips = new  StringBuffer();
                String PageFSN = modelentry.getFSN().toString();
               // An empty serial is rejected before any list change or redraw.
               if (PageFSN.equals("")){
                   showShortToast("序列号为空");
                   return;
               }


                    //检查这个序列号是否已在列表中
                    boolean IsRepeatScan=false;
                    for (BillEntrySN entry:list){
                        if  (entry.getFSN().toString().equals(PageFSN))
                        {
                            IsRepeatScan=true;
                            Tips.append(PageFSN+" ");
                        }
                    }

                    if(!IsRepeatScan){
                        // Unlike the typed path, the returned entry object itself is inserted,
                        // with whatever other fields it carries.
                        list.add(0,modelentry);
                    }

                adapter.refresh(list);
                SumQty();
                if (!Tips.toString().equals("")){
                    showShortToast("重复录入序列号："+Tips);
                    AppUtils.playSound(this, R.raw.didi);
                }

            }else if (controlId.equals("EditlistmodelEntry")) {
                ArrayList<BillEntrySN> modelentry = (ArrayList<BillEntrySN>) bundle.getSerializable("modelEntry");
                StringBuffer Tips = new  StringBuffer();
                // Walks the returned list backwards while inserting at index 0, so the block keeps
                // its order at the top: returned A, B, C are inserted as C, B, A and then read A,
                // B, C. Blank serials are skipped, and only the FSN is copied into a new entry.
                for (int j = modelentry.size()-1; j >= 0; j--) {
                    String PageFSN = modelentry.get(j).getFSN().toString();
                    if (PageFSN.equals("")) {
                        continue;
                    }

                    //检查这个序列号是否已在列表中
                    boolean IsRepeatScan = false;
                    for (BillEntrySN entry : list) {
                        if (entry.getFSN().toString().equals(PageFSN)) {
                            IsRepeatScan = true;
                            Tips.append(PageFSN + " ");
                        }
                    }

                    if (!IsRepeatScan) {
                        BillEntrySN fentrysn = new BillEntrySN();
                        fentrysn.setFSN(new StringBuffer(PageFSN));
                        list.add(0, fentrysn);
                    }
                }

                adapter.refresh(list);
                SumQty();
                if (!Tips.toString().equals("")) {
                    showShortToast("重复录入序列号：" + Tips);
                    AppUtils.playSound(this, R.raw.didi);
                }
            }

        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fsn_print_list, FSNPrintListActivity.this);
        // initView must run before initEvent, which attaches listeners to the input box and clear
        // icon that initView looks up.
        initView();
        initData();
        initEvent();
        onRefresh();
    }

    @Override
    public void onReturnClick(View view) {
        onBackPressed();
    }

    /**
     * Uses a plain adapter with no per-item click handler, so row taps go through onItemClick; the
     * count is refreshed once the adapter is set.
     */
    @Override
    public void setList(List<BillEntrySN> list) {
        setList(new AdapterProvider<FsnScanItemViewAdapter>() {
            @Override
            public FsnScanItemViewAdapter createAdapter() {
                FsnScanItemViewAdapter printListAdapter = new FsnScanItemViewAdapter(context);
                return printListAdapter;
            }

            @Override
            public void refreshAdapter() {
                adapter.refresh(list);
            }
        });
        SumQty();
    }
}
