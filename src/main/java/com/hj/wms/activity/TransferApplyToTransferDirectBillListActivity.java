/*
 * Shows the rows of a transfer application as an editable direct-transfer bill and submits them.
 * initData loads the rows for the header passed in the intent, and the header takes its stock
 * organizations from the first row. setList wires the row buttons, and SumQty totals the
 * quantities. Scanned or typed text goes through afterTextChanged, which either sets the source or
 * destination stock of every row, loads a packing list, or merges one barcode into the rows.
 * Confirmations open an AlertDialog with a request code that onDialogButtonClick acts on, and edit
 * screens and the bottom menu report back through onActivityResult.
 */
package com.hj.wms.activity;

import com.hj.wms.model.BillEntryModel;

import cn.bertsir.zbar.QrManager;
import zuo.biao.library.ui.AlertDialog;
import zuo.biao.library.base.BaseListActivity;
import zuo.biao.library.base.BaseView;
import app.config.AppConfig;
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


import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.BarCodeSetting;
import com.hj.wms.model.CommonBillEditType;
import com.hj.wms.model.FPSBarCode;
import com.hj.wms.model.PackingEntry;
import com.hj.wms.model.TransferDirect;
import com.hj.wms.model.TransferDirectEntry;
import com.hj.wms.model.WebServiceOptResult;

import app.bill.helper.BillViewHelper;
import app.json.AppUtils;
import app.adapter.TransferDirectEntryHolderAdapter;
import app.task.PackingListTasks;
import app.task.TraceHelper;
import app.task.TransferTaskLauncher;
import app.barcode.BarCodeHelper;
import app.barcode.BillEntryMerger;
import app.barcode.LabelPrinter;
import app.barcode.AlertingBillEntryMerger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.callback.AdapterProvider;
import app.callback.DragListener;
import app.callback.HttpResponseListener;

public class TransferApplyToTransferDirectBillListActivity extends BaseListActivity<TransferDirectEntry, ListView, TransferDirectEntryHolderAdapter> implements DragListener, AlertDialog.OnDialogButtonClickListener{
    public TextView tvSumFMustQty;
    public TextView tvSumFQty;
    public EditText etEditTextInfo;
     /**
      * Chooses whether a scanned stock code changes the source stock (true) or the destination
      * stock (false). Because it is static, the choice outlives this activity instance and is
      * shared with any other instance.
      */
     public static boolean IsOutStock=true;
    public String inputedString;
    /**
     * Holds the last scanned stock barcode between the scan in afterTextChanged and the
     * confirmation with request code 20, which copies it onto every row.
     */
    public BarCodeSetting modelStockSetting;
    public View ivEditTextInfoClear ;

    /**
     * The bottom menu returns the index of the chosen entry as RESULT_ITEM_ID, and
     * onActivityResult dispatches on that index, so the order here must match those branches.
     * SetScanStockState rewrites the first two entries in place to move the check mark.
     */
    public static final String[] Fun_Items = {"扫描调出仓库√", "扫描调入仓库", "清空并扫描录入", "填充数量"};

    //参数
    public TransferDirect model=null;
    public int range = 0;
    /**
     * Row whose button was last pressed in the adapter. The delete and copy confirmations run
     * later in onDialogButtonClick and find this row by its FGuidID.
     */
    public TransferDirectEntry EditmodelEntry = null;

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * The header is passed as a Serializable extra under "model", which initData reads back and
     * casts to TransferDirect.
     */
    public static Intent createIntent(Context context, TransferDirect model) {
        return BillViewHelper.newIntentWithSerializable(context, TransferApplyToTransferDirectBillListActivity.class,"model", model);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_bill_list, this);
        // Views must be looked up before initData and initEvent run, because both of them use the
        // text fields.
        initView();
        initData();
        initEvent();
        onRefresh();
    }

    @Override
    public void initData() {
        super.initData();
        intent = getIntent();
        Object modelView = intent.getSerializableExtra("model");
        model = (TransferDirect) modelView;
        tvBaseTitle.setText("直接调拨单");
        // The application rows are fetched off the UI thread. The callback hops back to the UI
        // thread before it touches the header, the progress dialog shown by getListAsync, or the
        // list.
        runThread("initData", new Runnable() {
            @Override
            public void run() {
                TransferTaskLauncher.startTransferApply(model.getFID() + "", 0, new HttpResponseListener() {

                    @Override
                    public void onHttpResponse(int taskId, String text, Exception error) {

                        if (text == null || text.equals("")) {
                            showShortToast( R.string.net_error);
                        }
                        try {
                            final List<TransferDirectEntry> list = AppUtils.parseJsonArray(text, TransferDirectEntry.class);
                            runUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgressDialog();
                                    // The header's source and destination stock organizations are
                                    // copied from the first row only, since SubmitBill sends the
                                    // header and later uses its source organization number for the
                                    // pick screen. An empty result leaves the header unchanged.
                                    if (list != null && list.size() > 0) {
                                        model.setFDestStockOrgId((list.get(0)).getFDestStockOrgId());
                                        model.setFDestStockOrgId_FNumber((list.get(0)).getFDestStockOrgId_FNumber());
                                        model.setFDestStockOrgId_FName((list.get(0)).getFDestStockOrgId_FName());

                                        model.setFStockOrgId((list.get(0)).getFStockOrgId());
                                        model.setFStockOrgId_FNumber((list.get(0)).getFStockOrgId_FNumber());
                                        model.setFStockOrgId_FName((list.get(0)).getFStockOrgId_FName());
                                    }
                                    onLoadSucceed(1, list);
                                }
                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                });
            }
        });
    }

    @Override
    public void initView() {
        super.initView();
        tvSumFMustQty=(TextView)  findViewById(R.id.tvSumFMustQty);
        tvSumFQty=(TextView)  findViewById(R.id.tvSumFQty);
        etEditTextInfo=(EditText) findViewById(R.id.etEditTextInfo);
        ivEditTextInfoClear=(View) findViewById(R.id.ivEditTextInfoClear);
    }

    @Override
    public void initEvent() {



        findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QrManager.getInstance().startScan(getActivity(),
                    new QrManager.OnScanResultCallback() {
                        @Override
                        public void onScanSuccess(ScanResult result) {
                            // In external-keyboard mode a newline is appended, so a camera scan
                            // takes the same "wait for end of line" path in afterTextChanged as a
                            // hardware scanner.
                            etEditTextInfo.setText(result.getContent() + (BillViewHelper.booleanFromString("IsExternalKeyboard", false) ? BarCodeHelper.NEWLINE : ""));
                        }
                    }); }
        });
        findViewById(R.id.btn_Option).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The check mark is moved in Fun_Items before the menu is built, so the menu shows
                // which stock a scan will change.
                SetScanStockState();
                // Request code 10 brings the chosen menu index back to onActivityResult.
                BillViewHelper.showBottomMenu(context, Fun_Items, "INTENT_TITLE", "功能选项", TransferApplyToTransferDirectBillListActivity.this, 10, false);
            }
        });
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog(context, "提示", "你确认要提交表单吗？(数量为0的物料不下推)", true,
                        R.id.btn_submit, TransferApplyToTransferDirectBillListActivity.this)
                        .show();
            }
        });

        etEditTextInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is shown only while the field holds non-blank text.
                inputedString = StringUtils.getString(s);
                if (!StringUtils.isNotEmpty(inputedString, true))
                    ivEditTextInfoClear.setVisibility(View.GONE);
                else
                    ivEditTextInfoClear.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                String msg = s.toString();
                if (msg.equals(""))
                    return;
                // With an external keyboard, text arrives piecemeal. Nothing is parsed until a
                // newline ends it, and then only the first line is used.
                if (BillViewHelper.booleanFromString("IsExternalKeyboard", false))
                {
                    if (!msg.endsWith(BarCodeHelper.NEWLINE))
                        return;
                    msg = BarCodeHelper.firstLine(msg);

                }
                // The stock prefix is tested before "ZXD" and "(". Text matching none of them
                // stays in the field, unless an external keyboard is used, which clears it.
                if (BillViewHelper.startsWithStockPrefix(WmsApplication.instance, msg)) {
                    //如果为仓位信息
                    modelStockSetting = BarCodeHelper.parseBarCode(msg);//解析二维码与条码格式
                    String message = modelStockSetting.getFStockId_FName();
                    if (modelStockSetting.getFStockLocId() > 0) {
                        // When the scan carries a storage location, the confirmation text also
                        // names that location. Otherwise only the stock name is shown.
                        message = BillViewHelper.appendStockLocName(modelStockSetting, BillViewHelper.newBuilderFrom(message).append(IsOutStock ? " 调出仓位更改为 " : " 调入仓位更改为 "));
                    }
                    // Confirming with request code 20 applies modelStockSetting to all rows, and
                    // declining clears the field.
                    new AlertDialog(
                            context,
                            "提示",
                            BillViewHelper.concatStrings3(IsOutStock ? "你确认要把全部的调出仓库更改为" : "你确认要把全部的调入仓库更改为", message, "？"),
                            true,
                            20,
                            TransferApplyToTransferDirectBillListActivity.this)
                            .show();
                }
                else if(msg.toUpperCase().startsWith("ZXD"))
                {
                    // Text starting with "ZXD" in any letter case is treated as a packing list
                    // bill number.
                    LoadZXD(msg);
                }
                else if (msg.startsWith("(")) {
                    BarCodeSetting barcodeModel = BarCodeHelper.parseBarCode(msg);
                    CompareBarCode(barcodeModel);
                }
                else if (BillViewHelper.booleanFromString("IsExternalKeyboard", false)) {
                    etEditTextInfo.setText("");
                }

            }
        });


        ivEditTextInfoClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etEditTextInfo.setText("");
            }
        });


    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position >= 0) {
            toActivity(
                    TransferOutInEditActivity.createIntent(context, adapter.list.get(position), CommonBillEditType.OutStock),
                    2);

        }
    }
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        // Returning true consumes the long press, so it does nothing else.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child screen, or any result other than OK, leaves the rows untouched and
        // skips the refresh at the end.
        if (Activity.RESULT_CANCELED == resultCode)
            return;
        if (Activity.RESULT_OK == resultCode) {
            // Request code 10 is the function menu opened from btn_Option. Indexes outside
            // Fun_Items are ignored.
            if (requestCode == 10) {
                if (data == null)
                    return;

                int id = data.getIntExtra("RESULT_ITEM_ID", -1);
                if (id < 0 || id >= Fun_Items.length)
                    return;

                if (id == 0) {
                    // Switching the scan target returns early because no row changes.
                    IsOutStock = true;
                    showShortToast("已切换扫描识别区为调出仓库");
                    return;

                } else if (id == 1) {
                    IsOutStock = false;
                    showShortToast("已切换扫描识别区为调入仓库");
                    return;
                } else if (id == 2) {
                    // Zeroes each row's FQty. Inside the same loop it also clears listZXD, so
                    // packing lists scanned earlier are no longer rejected as repeats.
                    for(int i=0;i<=list.size()-1;i++)
                    {
                        list.get(i).setFQty(0.0);
                        listZXD.clear();
                    }
                } else if (id == 3) {
                    //copyQtySum 返回下一行的索引
                    for(int i=0;i<=list.size()-1;)
                    {
                        TransferDirectEntry m=list.get(i);
                        i=BillViewHelper.copyQtySum(list.get(i),m,i,1);
                    }
                }
                else if (id == 4) {

                    PrintBill();
                    return;
                }

            } else {
                // Results from child screens carry a ControlId that selects how the returned data
                // is merged into list. Unknown IDs return without refreshing.
                Bundle b = data.getExtras();

                String controllerId = b.getString("ControlId");

                if (controllerId.equals("SearchWord")) {
                    String word = b.getString("result");
                    etEditTextInfo.setText(word);
                    return;
                } else if (controllerId.equals("EditmodelEntry")) {
                    TransferDirectEntry child = (TransferDirectEntry) b.getSerializable("modelEntry");
                    for (int i = 0; i <= list.size() - 1; i++) {
                        // A single edited row replaces the row with the same FGuidID. If none
                        // matches, nothing changes.
                        if (list.get(i).getFGuidID().equals(child.getFGuidID())) {
                            list.set(i, child);
                            break;
                        }
                    }
                } else if (controllerId.equals("EditlistmodelEntry")) {
                    // A row split into several rows comes back as a list that shares one FEntryID.
                    ArrayList entrylist = (ArrayList) b.getSerializable("listmodel");
                    int position = 0;
                    // Scanning from the end lets rows be removed without skipping any, and leaves
                    // position at the lowest matching index. For example, in [A,B1,B2,C] with B at
                    // 1 and 2, index 2 is removed, then index 1, so position is 1 and the list is
                    // [A,C]. If no row matches, position stays 0.
                    for (int i = list.size() - 1; i >= 0; i--) {
                        if (list.get(i).getFEntryID() == ((TransferDirectEntry) entrylist.get(0)).getFEntryID()) {
                            list.remove(i);
                            position = i;
                        }
                    }
                    // Each returned row is inserted at the same position, starting from the last.
                    // This keeps their order: [X,Y,Z] into [A,C] at 1 gives Z, then Y,Z, then
                    // X,Y,Z, ending as [A,X,Y,Z,C].
                    for (int i = entrylist.size() - 1; i >= 0; i--) {
                        ((List) list).add(position, entrylist.get(i));
                    }
                } else {
                    return;
                }
            }
        } else {
            return;
        }
        // Every branch that changes list ends here, so the view and both totals are redrawn once.
        adapter.refresh(list);
        SumQty();
    }

    @Override
    public void getListAsync(int taskId) {
        // This only shows the progress dialog. The rows themselves come from the request started
        // in initData, whose callback dismisses the dialog.
        showProgressDialog(R.string.loading);
    }

    @Override
    public void setList(List<TransferDirectEntry> list) {

        setList(new AdapterProvider<TransferDirectEntryHolderAdapter>() {
            @Override
            public TransferDirectEntryHolderAdapter createAdapter() {
                TransferDirectEntryHolderAdapter adapter = new TransferDirectEntryHolderAdapter(context);
                // The button on an item view selects the action, and item.data is the row it
                // shows. Delete and copy ask first, with the button ID as the request code, while
                // pick, edit and print act at once.
                adapter.onViewClickListener = new BaseView.OnViewClickListener() {
                    @Override
                    public void onViewClick(BaseView item, View view) {
                        EditmodelEntry = (TransferDirectEntry) item.data;
                        switch (view.getId()) {
                            case R.id.btn_delete: {
                                new AlertDialog(
                                        context,
                                        "提示",
                                        "你确认要删除当前行吗？",
                                        true,
                                        R.id.btn_delete,
                                        TransferApplyToTransferDirectBillListActivity.this)
                                            .show();
                            }

                            break;
                            case R.id.btn_pick: {
                                ArrayList<TransferDirectEntry> inventoryList = new ArrayList<>();
                                // Collects every row that shares the pressed row's FEntryID, so
                                // the pick screen sees all the rows split from one source entry.
                                // It is opened with request code 2, like the editor.
                                for (int i = 0; i <= list.size() - 1; i++) {
                                    if (list.get(i).getFEntryID() == EditmodelEntry.getFEntryID())
                                        inventoryList.add(list.get(i));
                                }
                                toActivity(
                                        InventoryPickListActivity.createIntent(context, inventoryList, model.getFStockOrgId_FNumber()),
                                        2);
                            }

                            break;
                            case R.id.btn_edit:
                                toActivity(
                                        TransferOutInEditActivity.createIntent(context, EditmodelEntry, CommonBillEditType.OutStock),
                                        2);

                                break;
                            case R.id.btn_copy: {
                                new AlertDialog(
                                        context,
                                        "提示",
                                        "你确认要复制当前行吗？",
                                        true,
                                        R.id.btn_copy,
                                        TransferApplyToTransferDirectBillListActivity.this)
                                            .show();
                            }
                            break;
                            case R.id.btn_print: {
                                // Printing is tried directly. A false return means this device
                                // cannot print.
                                if (!LabelPrinter.printBillLabel(EditmodelEntry))
                                    showShortToast("打印失败:该设备不支持打印！");
                            }
                            break;

                        }

                    }
                };

                return adapter;
            }

            @Override
            public void refreshAdapter() {

                adapter.refresh(list);

            }
        });

        SumQty();
    }

    public void SumQty() {
        if (list == null)
            return;
        // The totals are built from the helpers' decimal strings with BigDecimal, so adding many
        // quantities gives no binary floating-point rounding. For example, summing "0.1" three
        // times gives exactly 0.3.
        BigDecimal bFMustQty=new BigDecimal(0);
        BigDecimal bFQty=new BigDecimal(0);
        for(int i=0;i<=list.size()-1;i++)
        {
            bFQty=bFQty.add(new BigDecimal(BillViewHelper.qtyString(list.get(i) )));
            bFMustQty=bFMustQty.add(new BigDecimal(BillViewHelper.allMustQtyString(list.get(i) )));
        }
        BillViewHelper.setConcatText("应调数量:", bFMustQty, tvSumFMustQty);
        BillViewHelper.setConcatText("实调数量:", bFQty, tvSumFQty);

    }



    @Override
    public void onReturnClick(View v) {

        // Request code 4 means leave the screen, and onDialogButtonClick handles it. The back key
        // below uses the same dialog.
        new AlertDialog(
                context,
                "提示",
                "你确认不提交直接退出？",
                true,
                4,
                this)
                    .show();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            new AlertDialog(
                    context,
                    "提示",
                    "你确认不提交直接退出？",
                    true,
                    4,
                    this)
                        .show();
            // Returning true stops the default back handling, so the screen closes only after the
            // dialog is confirmed.
            return true;

        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onDialogButtonClick(int requestCode, boolean isPositive) {
        // Any declined dialog clears the input field, so a rejected stock scan or packing list
        // number is not left in it.
        if(!isPositive)
        {
            etEditTextInfo.setText("");
            return;
        }

        if (4==requestCode) {
            // Leaving reports RESULT_OK with ControlId "EditBill" to the caller, and this also
            // runs after a successful submit, whose dialog uses the same code 4.
            Intent data = BillViewHelper.emptyIntentFrom(this);
            Bundle b=new Bundle();
            b.putString("ControlId", "EditBill");
            data.putExtras(b);
            getActivity().setResult(RESULT_OK ,data);
            onBackPressed();
        }
        else if (R.id.btn_Option == requestCode) {
            // Sets every row's destination stock to the user's default stock from AppConfig and
            // stops with a toast when no default is set. The destination location is filled only
            // when FIsOpenLocation is "1" and is cleared otherwise.
            if (AppConfig.getLong("UserStockFId") == null || AppConfig.getLong("UserStockFId") == 0) {
                showShortToast(R.string.not_default_stock_error);
                return;
            }
            for(int i=0;i<=list.size()-1;i++)
            {
                Long fdcStockID = AppConfig.getLong("UserStockFId");
                list.get(i).setFDestStockId(fdcStockID);
                list.get(i).setFDestStockId_FNumber(AppConfig.getString("UserStockFNumber"));
                list.get(i).setFDestStockId_FName(AppConfig.getString("UserStockFName"));

                if(AppConfig.getString("FIsOpenLocation").equals("1")) {
                    list.get(i).setFDestStockLocId(AppConfig.getLong("UserStockLocFId"));
                    list.get(i).setFDestStockLocId_FNumber(AppConfig.getString("UserStockLocFNumber"));
                    list.get(i).setFDestStockLocId_FName(AppConfig.getString("UserStockLocFName"));
                    list.get(i).setFDestIsOpenLocation(true);
                }
                else {
                    list.get(i).setFDestStockLocId(0L);
                    list.get(i).setFDestStockLocId_FNumber("");
                    list.get(i).setFDestStockLocId_FName("");
                    list.get(i).setFDestIsOpenLocation(false);
                }
            }
            adapter.refresh(list);
        }
        else if (20 == requestCode) {
            for(int i=0;i<=list.size()-1;i++)
            {

                // IsOutStock is read when the dialog is confirmed, not when the code was scanned.
                // A location ID above 0 sets the location and turns location tracking on for that
                // row, and otherwise the location fields are reset.
                if(IsOutStock) {
                    list.get(i).setFStockId(modelStockSetting.getFStockId());
                    list.get(i).setFStockId_FNumber(modelStockSetting.getFStockId_FNumber());
                    list.get(i).setFStockId_FName(modelStockSetting.getFStockId_FName());


                    if (modelStockSetting.getFStockLocId() > 0) {
                        list.get(i).setFStockLocId(modelStockSetting.getFStockLocId());
                        list.get(i).setFStockLocId_FNumber(modelStockSetting.getFStockLocId_FNumber());
                        list.get(i).setFStockLocId_FName(modelStockSetting.getFStockLocId_FName());
                        list.get(i).setFIsOpenLocation(true);
                    }
                    else {
                        list.get(i).setFStockLocId(0L);
                        list.get(i).setFStockLocId_FNumber("");
                        list.get(i).setFStockLocId_FName("");
                        list.get(i).setFIsOpenLocation(false);
                    }
                }
                else
                {
                    list.get(i).setFDestStockId(modelStockSetting.getFStockId());
                    list.get(i).setFDestStockId_FNumber(modelStockSetting.getFStockId_FNumber());
                    list.get(i).setFDestStockId_FName(modelStockSetting.getFStockId_FName());
                    if (modelStockSetting.getFStockLocId() > 0) {
                        list.get(i).setFDestStockLocId(modelStockSetting.getFStockLocId());
                        list.get(i).setFDestStockLocId_FNumber(modelStockSetting.getFStockLocId_FNumber());
                        list.get(i).setFDestStockLocId_FName(modelStockSetting.getFStockLocId_FName());
                        list.get(i).setFDestIsOpenLocation(true);
                    }
                    else {
                        list.get(i).setFDestStockLocId(0L);
                        list.get(i).setFDestStockLocId_FNumber("");
                        list.get(i).setFDestStockLocId_FName("");
                        list.get(i).setFDestIsOpenLocation(false);
                    }
                }
            }
            adapter.refresh(list);
            // Clearing the field after applying the stock readies it for the next scan.
            etEditTextInfo.setText("");

        }
        else if (R.id.btn_submit == requestCode) {


            this. SubmitBill();

        } else if (R.id.btn_delete == requestCode) {
            for(int i=0;i<=list.size()-1;i++)
            {
                // Only the first row with the pressed row's FGuidID is removed.
                if (list.get(i).getFGuidID().equals(EditmodelEntry.getFGuidID())) {
                    list.remove(i);
                    break;
                }
            }
            adapter.refresh(list);
            SumQty();

        } else if (R.id.btn_copy == requestCode) {
            // If the pressed row is not found, index stays 0 and the copy goes in at position 1.
            // Otherwise it goes right after the original.
            int index = 0;
            for (int i = 0; i <= list.size() - 1; i++) {
                if (list.get(i).getFGuidID().equals(EditmodelEntry.getFGuidID())) {
                    index = i;
                    break;
                }
            }
            // The copy is made by AppUtils.copyEntryAsNewRow, so it is added as a separate row
            // next to its source.
            TransferDirectEntry copyItem =AppUtils.copyEntryAsNewRow(EditmodelEntry);
            list.add(index + 1, copyItem);
            adapter.refresh(list);
            SumQty();
        }
    }

    @Override
    public void onDragBottom(boolean isBottom) {

    }
    /**
     * Packing list numbers, or trace serial numbers from LoadFSN, that have already been merged. A
     * number is added only after its merge succeeds, so a failed load can be scanned again.
     */
    public List<String> listZXD= new ArrayList<String>();

    public void CompareBarCode(BarCodeSetting model) {
        // When the helper returns true, the scan is not merged and a beep is played.
        if (BillViewHelper.setTextAndMatchMaterial(etEditTextInfo, "", model, "")) {

            AppUtils.playSound(this, R.raw.didi);
            return;
        }

        // The single barcode is wrapped as a one-entry list, so the same matchEntries used for
        // packing lists can add its quantity to the rows. A false result means no row matched, and
        // it beeps without changing the totals.
        BillEntryMerger merger = new BillEntryMerger<>();
        List<BillEntryModel> result = new ArrayList<>();
        BillEntryModel entry = merger.createEntry(model) ;
        result.add(entry);

        if (merger.matchEntries(this, list, result)) {
            adapter.refresh(list);
        } else {
            AppUtils.playSound(this, R.raw.didi);
            return;
        }
        SumQty();
    }

    public void SetScanStockState()
    {
        // Writes straight into the shared Fun_Items array, so every later menu shows the current
        // choice.
        if(IsOutStock)
        {
            String[] ss=Fun_Items;
            ss[0] = "扫描调出仓库√";
            ss[1] = "扫描调入仓库";
        }
        else
        {
            String[] ss=Fun_Items;
            ss[0] = "扫描调出仓库";
            ss[1] = "扫描调入仓库√";
        }
    }

    public  void SubmitBill()
    {
        List<TransferDirectEntry> entrylist = new ArrayList<TransferDirectEntry>();

        for(int i=0;i<=list.size()-1;i++)
        {
            // Only rows with a quantity above 0 are checked and sent, and each needs both a source
            // and a destination stock number. The first row that lacks one stops the submit with a
            // toast naming its material.
            if (list.get(i).getFQty() > 0&&list.get(i).getFStockId_FNumber().equals("")) {
                StringBuilder stringBuilder= BillViewHelper.newBuilderFrom("物料(");
                BillViewHelper.showMaterialNameToast( list.get(i),stringBuilder , ")的调出仓库不能为空", this);
                return;
            }
            if (list.get(i).getFQty() > 0&&list.get(i).getFDestStockId_FNumber().equals("")) {
                StringBuilder stringBuilder= BillViewHelper.newBuilderFrom("物料(");
                BillViewHelper.showMaterialNameToast( list.get(i),stringBuilder , ")的调入仓库不能为空", this);
                return;
            }

            if (list.get(i).getFQty() > 0&&!list.get(i).getFStockId_FNumber().equals("")&&!list.get(i).getFDestStockId_FNumber().equals(""))
                entrylist.add(list.get(i));
        }
        // When every row has a quantity of 0 or below, nothing is sent.
        if (entrylist.size()==0) {
            showShortToast("没有物料可以下推!");
            return;
        }
        showProgressDialog(R.string.sumbiting);


        // The header and the filtered rows are turned into JSON on the UI thread before the
        // background request starts.
        String modelJson=AppUtils.toJsonString(model);
        String listJson = AppUtils.toJsonString(entrylist);

        runThread("initData", new Runnable() {
            @Override
            public void run() {
                TransferTaskLauncher.startTransferDirectSubmit(modelJson, listJson, 0,new HttpResponseListener() {
                    @Override
                    public void onHttpResponse(int taskId, String text, Exception error) {
                        dismissProgressDialog();
                        if (text == null || text.equals("")) {
                            showShortToast( R.string.net_error);
                            return;
                        }

                        final WebServiceOptResult optResult = AppUtils.parseJsonObject(text, WebServiceOptResult.class);
                        runUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialog dialog;
                                // On success the dialog uses request code 4, so confirming it
                                // leaves the screen. On failure it uses a code that no branch of
                                // onDialogButtonClick handles, so the bill stays open for
                                // correction.
                                if(optResult.getSuccess())
                                {
                                    dialog= new AlertDialog(getActivity(), "提示", optResult.getResult(), false,4, TransferApplyToTransferDirectBillListActivity.this);

                                }
                                else{
                                    dialog= new AlertDialog(getActivity(), "错误提示", optResult.getResult(), false,165, TransferApplyToTransferDirectBillListActivity.this);

                                }
                                dialog.show();
                            }
                        });


                    }
                });
            }
        });
    }

    public void PrintBill() {
        Boolean ok = true;
        for (int i = 0; i <= list.size()-1; i++) {
            // The print call comes before "&& ok", so every row is still printed after one fails,
            // and a single toast reports any failure.
            ok=LabelPrinter.printBillLabel(list.get(i)) && ok;
        }
        if(!ok)
            showShortToast("打印失败:该设备不支持打印！");
    }


    public void LoadFSN(FPSBarCode code)
    {
        // The input field is cleared first, so the barcode that triggered this is gone even when
        // the code is rejected.
        etEditTextInfo.setText("");
        if(!code.isSuccess())
        {
            AppUtils.playSound(this, R.raw.didi);
            return;
        }
        // Only codes whose box type is "H", in any letter case, are looked up. Anything else
        // beeps.
        if(!code.getFBoxType().toUpperCase().equals("H"))
        {
            AppUtils.playSound(this, R.raw.didi);
            return;
        }
        final String FSN=code.getFSN();


        showProgressDialog("正在加载信息...");
        runThread("initData", new Runnable() {
            @Override
            public void run() {

                // The serial number is looked up through TraceHelper. Its packing entries are
                // merged on the UI thread after the repeat check against listZXD and the
                // empty-result check.
                TraceHelper.startTrace(FSN,0,new HttpResponseListener() {
                    @Override
                    public void onHttpResponse(int taskId, String text, Exception error) {
                        dismissProgressDialog();
                        if (text == null || text.equals("")) {
                            showShortToast( R.string.net_error);
                            return;
                        }

                        final List<PackingEntry> listScanEntry = AppUtils.parseJsonArray(text, PackingEntry.class);

                        runUiThread(new Runnable() {
                            @Override
                            public void run() {
                                etEditTextInfo.setText("");
                                AlertDialog dialog;
                                for(int i=0;i<=listZXD.size()-1;i++)
                                {
                                    if(listZXD.get(i).equals(FSN)) {
                                        dialog = new AlertDialog(getActivity(), "错误提示", BillViewHelper.appendTwoStrings(BillViewHelper.newBuilderFrom("") , FSN , "重复扫描！"), false, 165, TransferApplyToTransferDirectBillListActivity.this);
                                        dialog.show();
                                        return;
                                    }
                                }
                                if(listScanEntry==null||listScanEntry.size()==0)
                                {
                                    dialog = new AlertDialog(getActivity(), "错误提示", BillViewHelper.newBuilderFrom("没有找到").append(FSN).toString(), false, 165, TransferApplyToTransferDirectBillListActivity.this);
                                    dialog.show();
                                    return;
                                }

                                AlertingBillEntryMerger merger = new AlertingBillEntryMerger();
                                // Unlike LoadZXD, this uses
                                // AlertingBillEntryMerger.mergeEntriesDefault. Only a true result
                                // records the serial number and refreshes the rows and totals.
                                if (merger.mergeEntriesDefault(TransferApplyToTransferDirectBillListActivity.this, list, listScanEntry)) {
                                    listZXD.add(FSN);
                                    adapter.refresh(list);
                                    SumQty();
                                }
                           }
                        });
                    }
                });
            }
        });
    }
    /**
     * Loads the entries of one packing list by bill number and adds their quantities to the
     * matching rows. A number already in listZXD is rejected as a repeat.
     */
    public void LoadZXD(String FBillNo) {

        showProgressDialog("正在加载装箱单信息...");
        runThread("initData", new Runnable() {
            @Override
            public void run() {
                PackingListTasks.loadPackingEntriesByBillNo(FBillNo,0,new HttpResponseListener() {
                    @Override
                    public void onHttpResponse(int taskId, String text, Exception error) {
                        dismissProgressDialog();
                        // On a network failure the field is cleared on the UI thread, because this
                        // callback is not guaranteed to run there.
                        if (text == null || text.equals("")) {
                            showShortToast( R.string.net_error);
                            runUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    etEditTextInfo.setText("");
                                }
                            });
                            return;
                        }

                        final List<PackingEntry> listScanEntry = AppUtils.parseJsonArray(text, PackingEntry.class);

                        runUiThread(new Runnable() {
                            @Override
                            public void run() {
                                etEditTextInfo.setText("");
                                AlertDialog dialog;
                                // The repeat check runs after the response arrives, so two quick
                                // scans of the same number both pass it until one of them has
                                // merged.
                                for(int i=0;i<=listZXD.size()-1;i++)
                                {
                                    if(listZXD.get(i).equals(FBillNo)) {
                                        dialog = new AlertDialog(getActivity(), "错误提示", BillViewHelper.appendTwoStrings(BillViewHelper.newBuilderFrom("装箱单") , FBillNo , "重复扫描！"), false, 165, TransferApplyToTransferDirectBillListActivity.this);
                                        dialog.show();
                                        return;
                                    }
                                }
                                if(listScanEntry==null||listScanEntry.size()==0)
                                {
                                    dialog = new AlertDialog(getActivity(), "错误提示", BillViewHelper.newBuilderFrom("没有找到装箱单").append(FBillNo).toString(), false, 165, TransferApplyToTransferDirectBillListActivity.this);
                                    dialog.show();
                                    return;
                                }

                                BillEntryMerger merger = new BillEntryMerger();
                                // The entries are matched into list, and the number is recorded in
                                // listZXD only when matchEntries returns true.
                                if (merger.matchEntries(TransferApplyToTransferDirectBillListActivity.this, list, listScanEntry)) {
                                    listZXD.add(FBillNo);
                                    adapter.refresh(list);
                                    SumQty();
                                }
                            }
                        });
                    }
                });
            }
        });
    }

}
