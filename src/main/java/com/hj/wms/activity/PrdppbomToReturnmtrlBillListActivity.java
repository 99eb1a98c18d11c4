/*
 * Shows the entry lines of one Prdppbom record as an editable list for a production
 * material-return bill, lets the user adjust them by scanning, menu actions and row buttons, and
 * submits the result. initData fetches the record's entries on a worker thread and hands them to
 * onLoadSucceed on the UI thread. Scanned or typed text arrives through the EditText watcher and
 * is routed to stock reassignment, packing-list loading (LoadZXD) or single-barcode merging
 * (CompareBarCode). Confirmation dialogs call back into onDialogButtonClick with a request code
 * that selects the action, and sub-screens report back to onActivityResult. After each change to
 * the shared list the adapter is refreshed and usually SumQty recomputes the footer totals.
 */
package com.hj.wms.activity;

import cn.bertsir.zbar.QrManager;
import zuo.biao.library.base.BaseListActivity;
import zuo.biao.library.base.BaseView;
import zuo.biao.library.ui.AlertDialog;
import app.config.AppConfig;
import app.util.StringUtils;

import android.app.Activity;
import android.app.Dialog;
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
import app.adapter.PrdppbomEntryHolderAdapter;
import app.barcode.BarCodeHelper;
import app.barcode.SnCheckingBillEntryMerger;
import app.barcode.LabelPrinter;
import app.task.PackingListTasks;
import app.task.PpbomFetcher;


import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.BarCodeSetting;
import com.hj.wms.model.BillEntryModel;
import com.hj.wms.model.CommonBillEditOptions;
import com.hj.wms.model.CommonBillEditType;
import com.hj.wms.model.PackingEntry;
import com.hj.wms.model.Prdppbom;
import com.hj.wms.model.PrdppbomEntry;
import com.hj.wms.model.WebServiceOptResult;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.callback.AdapterProvider;
import app.callback.DragListener;
import app.callback.HttpResponseListener;

public class PrdppbomToReturnmtrlBillListActivity extends BaseListActivity<PrdppbomEntry, ListView, PrdppbomEntryHolderAdapter>
        implements DragListener, AlertDialog.OnDialogButtonClickListener {

    /**
     * Footer labels that SumQty fills with the summed must-return and actual quantities.
     */
    public TextView tvSumFMustQty;
    public TextView tvSumFQty;
    /**
     * Scan/input box. Every text change is routed by the TextWatcher in initEvent, and many paths
     * clear it afterwards so the next scan starts from empty.
     */
    public EditText etEditTextInfo;
    /**
     * Latest text of etEditTextInfo, kept by onTextChanged. In this class it is only read there,
     * to toggle the clear button.
     */
    public String inputedString;
    public View ivEditTextInfoClear;

    /**
     * Stock parsed from the last stock barcode. It is held between the scan and the confirmation
     * so that request code 20 in onDialogButtonClick can apply it to every row.
     */
    public BarCodeSetting modelStockSetting;

    /**
     * Header record passed in through createIntent. Its FID selects the entries to fetch, and it
     * is serialized as the header on submit.
     */
    public Prdppbom model = null;
    public int range = 0;
    /**
     * Set by row clicks and row buttons before a dialog or editor opens, so that the later delete
     * or copy callback, which only carries a request code, knows which row to act on.
     */
    public PrdppbomEntry EditmodelEntry = null; //当前要编辑的实体
    /**
     * Packing-list numbers already merged. LoadZXD rejects a number found here, and menu item 1
     * clears it.
     */
    public List<String> listZXD = new ArrayList<String>();
    /**
     * Bottom-menu labels. The chosen index comes back as RESULT_ITEM_ID and is dispatched by
     * position in onActivityResult, so any reordering must be matched there. Item 4 is rewritten
     * by SetScanModeState to show the current scan mode.
     */
    public static final String[] Fun_Items = new String[]{"设置默认仓库", "清空并扫描录入", "填充数量","打印","扫描不累加数量√"};
    /**
     * Static, so the mode is shared by all instances of this screen for the life of the process.
     */
    public static boolean IsScanNoAddQty=true; //True-多次扫描同一个码,False-扫描累加数量

    /**
     * Builds the launch intent, storing the header under the "model" extra that initData reads
     * back.
     */
    public static Intent createIntent(Context context, Prdppbom model) {
        return BillViewHelper.newIntentWithSerializable(context, PrdppbomToReturnmtrlBillListActivity.class, "model", model);
    }

    @Override
    public Activity getActivity() {
        return PrdppbomToReturnmtrlBillListActivity.this;
    }

    /**
     * Fetches the entries of one packing list by number off the UI thread. On the UI thread it
     * then rejects numbers already merged and lists with no entries, and otherwise merges the
     * entries into the rows through SnCheckingBillEntryMerger. The number is recorded in listZXD
     * only when the merge reports success, so a list whose merge failed can be scanned again.
     */
    public void LoadZXD(final String FBillNo) {
        showProgressDialog("正在加载装箱单信息...");
        runThread("initData", new Runnable() {
            @Override
            public void run() {
                PackingListTasks.loadPackingEntriesByBillNo(FBillNo, 0, new HttpResponseListener() {
                    @Override
                    public void onHttpResponse(int url, String result, Exception ex) {
                        dismissProgressDialog();
                        // A null or empty response counts as a network error. The input box is
                        // cleared on the UI thread so the next scan does not append to the failed
                        // one.
                        if (result == null || result.equals("")) {
                            showShortToast(R.string.net_error);
                            runUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    etEditTextInfo.setText("");
                                }
                            });
                            return;
                        }
                        final List<PackingEntry> listScanEntry= AppUtils.parseJsonArray(result,PackingEntry.class);
                        runUiThread(new Runnable() {
                            @Override
                            public void run() {
                                etEditTextInfo.setText("");
                                Dialog dlg=null;
                                // The duplicate check runs after the fetch, so a repeated
                                // packing-list number still costs one request before the error
                                // dialog appears. Request code 165 matches no branch in
                                // onDialogButtonClick, so confirming the dialog does nothing
                                // further.
                                for(int i=0;i<=listZXD.size()-1;i++) {
                                    if(listZXD.get(i).equals(FBillNo)) {
                                        dlg = new AlertDialog(getActivity(), "错误提示", BillViewHelper.appendObjectAndString(BillViewHelper.newBuilderFrom("装箱单"),FBillNo,"重复扫描！"), false, 165,PrdppbomToReturnmtrlBillListActivity.this);
                                        dlg.show();
                                        return;
                                    }
                                }
                                if (listScanEntry == null || listScanEntry.size() == 0) {
                                    dlg = new AlertDialog(getActivity(), "错误提示", BillViewHelper.newBuilderFrom("没有找到装箱单").append(FBillNo).toString(), false, 165,PrdppbomToReturnmtrlBillListActivity.this);
                                    dlg.show();
                                    return;
                                }
                                SnCheckingBillEntryMerger merger=new SnCheckingBillEntryMerger();
                                // Rows and totals are refreshed only when the merger reports
                                // success.
                                if(merger.mergeEntries(PrdppbomToReturnmtrlBillListActivity.this,list,listScanEntry)) {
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

    /**
     * Handles one parsed item barcode. When BillViewHelper.setTextAndMatchMaterial returns true,
     * the device beeps and nothing is merged. Otherwise the barcode becomes a one-element entry
     * list that is merged into the rows, with a beep if the merge reports failure.
     */
    private void CompareBarCode(BarCodeSetting modelBarCode) {
        if (BillViewHelper.setTextAndMatchMaterial(etEditTextInfo, "", modelBarCode,"")){
            AppUtils.playSound(this,R.raw.didi);
        }else{
            SnCheckingBillEntryMerger merger=new SnCheckingBillEntryMerger();
            final List<BillEntryModel> listScanEntry=new ArrayList<>();
            listScanEntry.add((BillEntryModel) merger.createEntryFromBarCode(modelBarCode));
            // In no-accumulate mode each scanned entry is flagged with FScanMode -1 before
            // merging. Here the loop covers only the single entry just added.
            if(IsScanNoAddQty) {
                for (int i = 0; i <= listScanEntry.size() - 1; i++){
                    listScanEntry.get(i).setFScanMode(-1);
                }
            }
            if(merger.mergeEntries(PrdppbomToReturnmtrlBillListActivity.this,list,listScanEntry)) {
                adapter.refresh(list);
                SumQty();
            }else{
                AppUtils.playSound(this,R.raw.didi);
            }
        }
    }

    @Override
    public void initData() {
        super.initData();
        intent = getIntent();
        // Precondition: the intent must carry a Prdppbom under "model", because the thread below
        // calls model.getFID().
        model = (Prdppbom) intent.getSerializableExtra("model");
        tvBaseTitle.setText("生产退料单");

        runThread("initData", new Runnable() {
            @Override
            public void run() {
                PpbomFetcher. fetchPpbomEntries(model.getFID() + "",0, new HttpResponseListener() {
                    @Override
                    public void onHttpResponse(int requestCode, final String result, Exception ex) {
                        if (result == null || result.equals("")) {
                            showShortToast(R.string.net_error);
                        }
                        final List<PrdppbomEntry> listnetdata = AppUtils.parseJsonArray(result, PrdppbomEntry.class);
                        runUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                                onLoadSucceed(0x01, listnetdata);
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void initView() {
        super.initView();
        tvSumFMustQty = findViewById(R.id.tvSumFMustQty);
        tvSumFQty = findViewById(R.id.tvSumFQty);
        etEditTextInfo = findViewById(R.id.etEditTextInfo);
        ivEditTextInfoClear = findViewById(R.id.ivEditTextInfoClear);
    }

    @Override
    public void initEvent() {

        // Camera scanning writes the decoded text into the input box, so it flows through the same
        // TextWatcher as typed or wedge-scanned input.
        findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final QrManager scanner = QrManager.getInstance();
                scanner.startScan(PrdppbomToReturnmtrlBillListActivity.this.getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult result) {
                        // When IsExternalKeyboard is on, the watcher waits for a trailing newline,
                        // so one is appended here to make the camera result complete at once.
                        etEditTextInfo.setText(result.getContent() + (BillViewHelper.booleanFromString("IsExternalKeyboard", false) ? BarCodeHelper.NEWLINE : ""));
                    }
                });
            }
        });

        findViewById(R.id.btn_Option).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Updates the label of item 4 before the menu is built, so it shows the current
                // mode. The selection returns to onActivityResult with request code 10.
                SetScanModeState();
                BillViewHelper.showBottomMenu(context, Fun_Items, "INTENT_TITLE", "功能选项", PrdppbomToReturnmtrlBillListActivity.this, 10, false);
            }
        });

        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submission happens only on positive confirmation, through request code
                // R.id.btn_submit in onDialogButtonClick.
                Dialog dlg = new AlertDialog(context, "提示", "你确认要提交表单吗？(数量为0的物料不下推)", true, R.id.btn_submit, PrdppbomToReturnmtrlBillListActivity.this);
                dlg.show();
            }
        });

        etEditTextInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                inputedString = StringUtils.getString(s);
                ivEditTextInfoClear.setVisibility(StringUtils.isNotEmpty(inputedString, true) ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Routing runs on every text change. An empty box, which the code itself produces
                // after each handled scan, is ignored.
                String barcode = s.toString();
                if (barcode.equals("")) return;
                if (BillViewHelper.booleanFromString("IsExternalKeyboard", false)) {//外置扫描枪的换行符处理
                    // With an external scanner the text is processed only once its terminating
                    // newline arrives. Only the text returned by firstLine is used.
                    if (!barcode.endsWith(BarCodeHelper.NEWLINE)) return;
                    barcode = BarCodeHelper.firstLine(barcode);
                }
                //仓库或装箱单:
                if (BillViewHelper.startsWithStockPrefix(WmsApplication.instance, barcode)) {
                    // A stock barcode is not applied at once. The parsed setting is kept in
                    // modelStockSetting, and a confirmation with request code 20 applies it to all
                    // rows. The location name is added to the message only when the location id is
                    // above 0.
                    modelStockSetting = BarCodeHelper.parseBarCode(barcode);
                    String msg = modelStockSetting.getFStockId_FName();
                    if (modelStockSetting.getFStockLocId() > 0)
                        msg = BillViewHelper.appendStockLocName(modelStockSetting, BillViewHelper.newBuilderConcat(msg, " 仓位更改为 "));
                    Dialog dlg = new AlertDialog(context, "提示", BillViewHelper.concatThree( "你确认要把全部的仓库更改为", msg, "？"), true, 20, PrdppbomToReturnmtrlBillListActivity.this);
                    dlg.show();
                } else if ( barcode.toUpperCase().startsWith("ZXD")) {//扫的是装箱单,直接下推物料
                    LoadZXD(barcode);
                } else if (barcode.startsWith("(")) {
                    BarCodeSetting modelBarCode = BarCodeHelper.parseBarCode(barcode);
                    CompareBarCode(modelBarCode);
                } else {
                    showShortToast("无法识别的条码");
                    // Unrecognised text is cleared only in external-keyboard mode. With manual
                    // typing it stays, and each further keystroke is routed again.
                    if (BillViewHelper.booleanFromString("IsExternalKeyboard", false)) {
                        etEditTextInfo.setText("");
                    }
                }
            }
        });

        ivEditTextInfoClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etEditTextInfo.setText("");
            }
        });

    }

    //设置扫描模式
    public void SetScanModeState(){
        // Writes into the shared static Fun_Items, so the changed label is seen everywhere the
        // array is used.
        if(IsScanNoAddQty){
            Fun_Items[4]="扫描不累加数量√";
        }else{
            Fun_Items[4]="扫描不累加数量";
        }
    }
    //打印单据
    public void PrintBill(){
        // Any failed row shows the toast. With an empty list nothing prints and no toast shows.
        boolean isPrint=true;
        // printBillLabel is evaluated before && isPrint, so every row is still printed after an
        // earlier row fails.
        for(int i=0;i<=list.size()-1;i++){
            isPrint=LabelPrinter.printBillLabel(list.get(i)) && isPrint;
        }
        if(!isPrint) {
            showShortToast("打印失败:该设备不支持打印！");
        }
    }

    //计算可退数量与实退数量总数
    public void SumQty() {
        // A null list returns before the labels are touched, so they keep their previous text.
        if (list == null) {
            return;
        }
        BigDecimal totalFQty = new BigDecimal(0);//计算总数量（实退数量）
        BigDecimal totalFMustQty = new BigDecimal(0);//计算总数量（可退数量）
        // Adding the quantity strings as BigDecimal keeps the totals exact. For example, rows with
        // 1.1 and 2.2 give exactly 3.3.
        for (int i = 0; i <= list.size() - 1; i++) {
            String strQtyDecimal = BillViewHelper.qtyString(list.get(i));
            totalFQty = totalFQty.add(new BigDecimal(strQtyDecimal));//实退数量

            String strQtySum = BillViewHelper.allMustQtyString(list.get(i));
            totalFMustQty = totalFMustQty.add(new BigDecimal(strQtySum));//可退数量
        }
        BillViewHelper.setConcatText("可退数量:",totalFMustQty, tvSumFMustQty);
        BillViewHelper.setConcatText("实退数量:",totalFQty, tvSumFQty);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up its views, and initEvent needs
        // etEditTextInfo and ivEditTextInfoClear from initView.
        setContentView(R.layout.activity_common_bill_list, this);
        initView();
        initData();
        initEvent();
        onRefresh();
    }

    @Override
    public void getListAsync(int pageNum) {
        // Only shows the progress dialog. The fetch itself is started in initData, and its
        // callback dismisses the dialog.
        showProgressDialog(R.string.loading);
    }

    @Override
    public void setList(final List<PrdppbomEntry> list) {
        setList(new AdapterProvider<PrdppbomEntryHolderAdapter>() {
            @Override
            public PrdppbomEntryHolderAdapter createAdapter() {
                PrdppbomEntryHolderAdapter adapter = new PrdppbomEntryHolderAdapter(context);
                adapter.onViewClickListener = new BaseView.OnViewClickListener() {//绑定按钮
                    @Override
                    public void onViewClick(BaseView item, View view) {
                        // Remembers the tapped row so that the delete and copy confirmations can
                        // find it by FGuidID.
                        EditmodelEntry = (PrdppbomEntry) item.data;
                        Dialog dlg;
                        switch (view.getId()) {
                            case R.id.btn_edit:
                                // The editor is opened with request code 2, and its result is
                                // handled in the branch of onActivityResult for codes other than
                                // 10.
                                CommonBillEditOptions options = BillViewHelper.newEditOptions("应收数量","实收数量").commonBillEditType(CommonBillEditType.InStock).build();
                                toActivity(CommonBillEditActivity.createIntent(context, EditmodelEntry, options), 2);
                                break;
                            case R.id.btn_delete:
                                dlg = new AlertDialog(context, "提示", "你确认要删除当前行吗？", true, R.id.btn_delete, PrdppbomToReturnmtrlBillListActivity.this);
                                dlg.show();
                                break;
                            case R.id.btn_print:
                                if(!LabelPrinter.printBillLabel(EditmodelEntry)){
                                    showShortToast("打印失败:该设备不支持打印！");
                                }
                                break;
                            case R.id.btn_copy:
                                dlg = new AlertDialog(context, "提示", "你确认要复制当前行吗？", true, R.id.btn_copy, PrdppbomToReturnmtrlBillListActivity.this);
                                dlg.show();
                                break;
                            case R.id.btn_pick:
                                List<PrdppbomEntry> listPart=new ArrayList<>();
                                for (int i=0;i<=list.size()-1;i++){
                                    // All rows that share the tapped row's FEntryID are passed
                                    // together to the pick screen, along with the header's stock
                                    // organisation number.
                                    if(list.get(i).getFEntryID()==EditmodelEntry.getFEntryID()) listPart.add(list.get(i));
                                }
                                toActivity(InventoryPickListActivity.createIntent(context, listPart,model.getFStockOrgId_FNumber()),2);
                                break;
                            default:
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
        // The totals are recomputed after every list delivery.
        SumQty();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        //通过返回的结果，进行对list赋值
        if (resultCode == RESULT_OK) {
            // Request code 10 is the bottom menu. Any other code is treated as a sub-screen that
            // reports through the ControlId extra.
            if (requestCode == 10) {
                if (intent == null) return;
                int selectfunction_id = intent.getIntExtra("RESULT_ITEM_ID", -1);
                // A null intent or an index outside Fun_Items is ignored.
                if (selectfunction_id < 0 || selectfunction_id >= Fun_Items.length) return;
                // Items 0, 3 and 4 return early because they change no rows here. Items 1 and 2
                // fall through to the refresh at the end.
                if (selectfunction_id == 0) {
                    // Builds the confirmation text from the saved default stock, adding the
                    // location when FIsOpenLocation is "1". The rows change only after this is
                    // confirmed with request code R.id.btn_Option.
                    String strStockName=BillViewHelper.concatStrings4(AppConfig.getString("UserStockFNumber"),"(",AppConfig.getString("UserStockFName"),")");
                    if(AppConfig.getString("FIsOpenLocation").equals("1")){
                        strStockName=BillViewHelper.appendLookupValues("UserStockLocFNumber",BillViewHelper.newBuilderConcat(strStockName,"仓位为"), "(", "UserStockLocFName", ")");
                    }
                    Dialog dlg = new AlertDialog(context,"提示",BillViewHelper.concatThree("你确认要把全部的仓库更改为",strStockName,"？"),true,R.id.btn_Option,this);
                    dlg.show();
                    return;
                } else if (selectfunction_id == 1) { //清空扫描录入
                    // Zeroes every row's scanned quantity so scanning can start again. listZXD is
                    // cleared as well when there is at least one row.
                    for (int i = 0; i <= list.size() - 1; i++) {
                        list.get(i).setFQty(0d);
                        listZXD.clear();
                    }
                } else if (selectfunction_id == 2) { //填充数量
                    // copyQtySum 返回下一次循环的下标
                    for (int i = 0; i <= list.size() - 1; i = BillViewHelper.copyQtySum(list.get(i), list.get(i), i,1)) {
                    }
                } else if (selectfunction_id == 3){ //打印单据
                    PrintBill();
                    return;
                } else if (selectfunction_id == 4){//设置扫描不累加数量模式
                    // Toggles the static mode. The menu label is refreshed the next time the menu
                    // opens.
                    IsScanNoAddQty = !IsScanNoAddQty;
                    return;
                }
            } else {
                // ControlId selects the action. "SearchWord" puts a quick-search result into the
                // input box, where the TextWatcher processes it. "EditmodelEntry" replaces the
                // edited row, and any other value does nothing.
                Bundle bundle = intent.getExtras();
                String controlId = bundle.getString("ControlId");
                if(controlId.equals("SearchWord")){//快速查询
                    String result= bundle.getString("result");
                    etEditTextInfo.setText(result);
                    return;
                }else if(controlId.equals("EditmodelEntry")){//从编辑窗口返回
                    PrdppbomEntry itenEntry= (PrdppbomEntry) bundle.getSerializable("modelEntry");
                    for (int i = 0; i <= list.size() - 1; i++) {
                        // The returned entry is matched by FGuidID rather than by reference and
                        // written over the old row. If no row matches, the list is unchanged.
                        if (list.get(i).getFGuidID().equals(itenEntry.getFGuidID())){
                            list.set(i,itenEntry);
                            break;
                        }
                    }
                }else{
                    return;
                }
            }
            // Reached by menu items 1 and 2 and by an edited row, all of which can change
            // quantities.
            adapter.refresh(list);
            SumQty();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key is consumed and replaced by the same leave-without-submitting
            // confirmation as onReturnClick, with request code 4.
            case KeyEvent.KEYCODE_BACK:
                Dialog dlg = new AlertDialog(context, "提示", "你确认不提交直接退出？", true, 4, PrdppbomToReturnmtrlBillListActivity.this);
                dlg.show();
                return true;
            default:
                return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public void onDragBottom(boolean rebound) {

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Returning true consumes long presses, so they do nothing.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Takes the row from the adapter's list at the tapped position and opens the same editor
        // as the row's btn_edit.
        if(position>=0){
            EditmodelEntry = adapter.list.get(position);
            CommonBillEditOptions options = BillViewHelper.newEditOptions("应收数量","实收数量").commonBillEditType(CommonBillEditType.InStock).build();
            toActivity(CommonBillEditActivity.createIntent(context, EditmodelEntry, options), 2);
        }
    }

    @Override
    public void onReturnClick(View view) {
        //返回
        Dialog dlg = new AlertDialog(context, "提示", "你确认不提交直接退出？", true, 4, PrdppbomToReturnmtrlBillListActivity.this);
        dlg.show();
    }

    @Override
    public void onDialogButtonClick(int requestCode, boolean isPositive) {
        // Any negative answer clears the input box, whichever dialog it came from, so a declined
        // stock scan is not left in the box.
        if (!isPositive) {
            etEditTextInfo.setText("");
            return;
        }
        // Request code 4 leaves the screen with RESULT_OK and ControlId "EditBill". It is used
        // both by the exit confirmation and by the success dialog after submit.
        if (4 == requestCode) {
            Intent intent = BillViewHelper.emptyIntentFrom(this);
            Bundle bundle=new Bundle();
            bundle.putString("ControlId", "EditBill");
            intent.putExtras(bundle);
            getActivity().setResult(RESULT_OK, intent);
            onBackPressed();
        } else if (R.id.btn_Option == requestCode) {
            // Applying the default stock requires a saved UserStockFId that is not null and not 0.
            if (AppConfig.getLong("UserStockFId") == null || AppConfig.getLong("UserStockFId") == 0l) {
                showShortToast(R.string.not_default_stock_error);
                return;
            }
            for (int i = 0; i <= list.size() - 1; i++) {
                BillViewHelper.setStockIdFromText("UserStockFId", list.get(i));
                list.get(i).setFStockId_FNumber(AppConfig.getString("UserStockFNumber"));
                // Location fields are copied only when setStockIdNameAndMatch returns true for the
                // FIsOpenLocation check. Otherwise they are reset to 0 and empty, so no location
                // from an earlier stock remains.
                if(BillViewHelper.setStockIdNameAndMatch("UserStockFName", list.get(i),"FIsOpenLocation","1")){
                    BillViewHelper.setStockLocIdFromText("UserStockLocFId",list.get(i));
                    list.get(i).setFStockLocId_FNumber(AppConfig.getString("UserStockLocFNumber"));
                    list.get(i).setFStockLocId_FName(AppConfig.getString("UserStockLocFName"));
                    list.get(i).setFIsOpenLocation(true);
                }else{
                    list.get(i).setFStockLocId(0l);
                    list.get(i).setFStockLocId_FNumber("");
                    list.get(i).setFStockLocId_FName("");
                    list.get(i).setFIsOpenLocation(false);
                }
            }
            adapter.refresh(list);
        } else if (20 == requestCode) {//扫描的条码是仓库
            // Applies the stock held since the scan to all rows. A location id of 0 or less clears
            // each row's location, as in the default-stock branch.
            for (int i = 0; i <= list.size() - 1; i++) {
                list.get(i).setFStockId(modelStockSetting.getFStockId());
                list.get(i).setFStockId_FNumber(modelStockSetting.getFStockId_FNumber());
                list.get(i).setFStockId_FName(modelStockSetting.getFStockId_FName());
                if(modelStockSetting.getFStockLocId()>0){
                    list.get(i).setFStockLocId(modelStockSetting.getFStockLocId());
                    list.get(i).setFStockLocId_FNumber(modelStockSetting.getFStockLocId_FNumber());
                    list.get(i).setFStockLocId_FName(modelStockSetting.getFStockLocId_FName());
                    list.get(i).setFIsOpenLocation(true);
                }else{
                    list.get(i).setFStockLocId(0l);
                    list.get(i).setFStockLocId_FNumber("");
                    list.get(i).setFStockLocId_FName("");
                    list.get(i).setFIsOpenLocation(false);
                }
            }
            adapter.refresh(list);
            // Clearing the box ends the stock scan. The negative path clears it in the first check
            // instead.
            etEditTextInfo.setText("");
        } else if (R.id.btn_submit == requestCode) {//提交
            SubmitBill();
        } else if (R.id.btn_delete == requestCode) {//删除
            for (int i = 0; i <= list.size() - 1; i++) {
                // Only the first row with the remembered FGuidID is removed.
                if (list.get(i).getFGuidID().equals(EditmodelEntry.getFGuidID())){
                    list.remove(i);
                    break;
                }
            }
            adapter.refresh(list);
            SumQty();
        } else if (R.id.btn_copy == requestCode) {//复制行
            // If no row matches, currentindex stays 0 and the copy is inserted at position 1.
            int currentindex = 0;
            for (int i = 0; i <= list.size() - 1; i++) {
                if (list.get(i).getFGuidID().equals(EditmodelEntry.getFGuidID())) {
                    currentindex=i;
                    break;
                }
            }
            PrdppbomEntry itemCopy=(PrdppbomEntry) AppUtils.copyEntryAsNewRow(EditmodelEntry);
            // The copy goes directly below its source. For example, copying the row at index 1
            // puts the copy at index 2 and shifts later rows down.
            list.add(currentindex+1,itemCopy);
            adapter.refresh(list);
            SumQty();
        }
    }
    //提交单据
    public void SubmitBill(){
        // Validates rows in order and stops at the first problem with a toast. Only rows with a
        // quantity above 0 and a non-empty stock number are submitted, and rows with quantity 0
        // are skipped silently, as the submit prompt says.
        List<PrdppbomEntry> listData=new ArrayList<>();
        for (int i = 0; i <= list.size() - 1; i++) {
            // A counted row without a stock number blocks the whole submission, and the toast
            // names the material.
            if (list.get(i).getFQty() > 0 && list.get(i).getFStockId_FNumber().equals("") ) {
                StringBuilder builder = BillViewHelper.newBuilderFrom("物料(");
                BillViewHelper.showMaterialNameToast( list.get(i), builder, ")的仓库不能为空",this);
                return;
            }
            if (list.get(i).getFQty() > 0 && list.get(i).getFIsSNManage())
            {
                if (list.get(i).getListSN() == null ||list.get(i).getListSN().size() == 0) {
                    showShortToast("未录入序列号");
                    return;
                }else{
                    // For serial-managed rows the number of serials must equal the quantity
                    // exactly. For example, quantity 3.0 with 3 serials compares equal, while 2.5
                    // with 2 serials is rejected.
                    if(new BigDecimal(list.get(i).getFQty()).compareTo(new BigDecimal(list.get(i).getListSN().size()))!=0){
                        showShortToast("序列号的数量与实际数量不一致");
                        return;
                    }
                }
            }
            if (list.get(i).getFQty() > 0 && !list.get(i).getFStockId_FNumber().equals("")) {
                listData.add(list.get(i));
            }
        }
        if (listData.size() == 0) {
            showShortToast("没有物料可以下推!");
            return;
        }
        showProgressDialog(R.string.sumbiting);
        // Header and selected rows are serialised before the worker starts, so later list changes
        // do not affect this request.
        final String modelJson =AppUtils.toJsonString(model);
        final String modelEntryJson = AppUtils.toJsonString(listData);

        runThread("initData", new Runnable() {
            @Override
            public void run() {
                PpbomFetcher.submitReturnMtrl(modelJson, modelEntryJson,0, new HttpResponseListener() {
                    @Override
                    public void onHttpResponse(int requestCode, String result, Exception ex) {
                        dismissProgressDialog();
                        if (result == null || result.equals("")) {
                            showShortToast(R.string.net_error);
                            return;
                        }
                        final WebServiceOptResult model = AppUtils.parseJsonObject(result, WebServiceOptResult.class);
                        runUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialog dlg ;
                                // The reply's success flag chooses the dialog. Success uses
                                // request code 4, so confirming it leaves the screen. Failure uses
                                // 165, which has no action on confirmation.
                                if(model.getSuccess()){
                                    dlg = new AlertDialog(getActivity(), "提示", model.getResult(), false, 4,PrdppbomToReturnmtrlBillListActivity.this);
                                }else{
                                    dlg = new AlertDialog(getActivity(), "错误提示", model.getResult(), false, 165,PrdppbomToReturnmtrlBillListActivity.this);
                                }
                                dlg.show();
                            }
                        });
                    }
                });
            }
        });

    }
}
