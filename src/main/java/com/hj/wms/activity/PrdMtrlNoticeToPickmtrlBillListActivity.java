/*
 * Android screen that turns the entries of a production material notice (a Prdppbom passed in the
 * intent) into a pick-material bill that is pushed to the server. onCreate binds views, loads the
 * entries on a background thread, wires the listeners and refreshes, in that order. All scanned
 * input goes through the text box's TextWatcher. That watcher routes stock barcodes, "ZXD" packing
 * lists and "(" material barcodes into the shared row list, which SumQty totals after each change.
 * Confirmations come back through onDialogButtonClick, keyed by the request code given to each
 * AlertDialog, and menu and editor results come back through onActivityResult.
 */
package com.hj.wms.activity;
import app.task.AssemblyBoxLauncher;

import cn.bertsir.zbar.QrManager;
import zuo.biao.library.base.BaseListActivity;
import app.callback.AdapterProvider;
import app.callback.DragListener;
import app.callback.HttpResponseListener;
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
import app.adapter.PickMaterialNoticeCardAdapter;
import app.barcode.BarCodeHelper;
import app.barcode.SnCheckingBillEntryMerger;
import app.barcode.LabelPrinter;
import app.task.PackingListTasks;
import app.task.PpbomHelper;

import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.BarCodeSetting;
import com.hj.wms.model.PackingEntry;
import com.hj.wms.model.Prdppbom;
import com.hj.wms.model.BillEntryModel;
import com.hj.wms.model.PrdppbomEntry;
import com.hj.wms.model.WebServiceOptResult;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;


/**
 * 生产投料单到生产领料单列表
 */
public class PrdMtrlNoticeToPickmtrlBillListActivity
        extends BaseListActivity<PrdppbomEntry, ListView, PickMaterialNoticeCardAdapter>
        implements DragListener, AlertDialog.OnDialogButtonClickListener {

    /**
     * Clear icon for the input box; onTextChanged shows it only while the trimmed input is
     * non-empty.
     */
    public View ivEditTextInfoClear;
    /**
     * Single entry point for scans: the scanner, the search screen and the external keyboard all
     * write here, and afterTextChanged does the processing.
     */
    public EditText etEditTextInfo;
    /**
     * Shows the required and actual totals that SumQty writes.
     */
    public TextView tvSumDesc;

    /**
     * Menu labels, whose index is the RESULT_ITEM_ID read in onActivityResult (0 default stock, 1
     * clear, 2 fill, 3 print, 4 toggle). The array is static and index 4 is rewritten by
     * SetScanModeState, so the label change is shared by every instance.
     */
    public static final String[] Fun_Items = {"设置默认仓库", "清空并扫描录入", "填充数量", "打印", "扫描不累加数量√"};

    /**
     * Static, so the choice outlives this activity instance. When true, CompareBarCode marks each
     * scanned entry with FScanMode -1 before merging.
     */
    public static boolean IsScanNoAddQty = true;//扫描不累加数量

    // 接收上个窗口传递过来的对象
    public Prdppbom model = null;
    /**
     * One entry can be split over several rows, so every row with the clicked row's FEntryID is
     * gathered. Smart mode edits all of them together with the production org number; otherwise
     * only the clicked row is edited.
     */
    @Override
    public void onItemClick(final AdapterView<?> parent, View v, final int position, long id) {

        // A negative position has no row behind it and is ignored.
        if (position < 0)
            return;
        //全部按分录处理
        ArrayList<PrdppbomEntry> listtemp = new ArrayList<>();
        PrdppbomEntry tmpmodel = adapter.list.get(position);
        for (int i=0;i<=list.size()-1;i++){
            if(list.get(i).getFEntryID()==tmpmodel.getFEntryID()){
                listtemp.add(list.get(i));
            }
        }

        // The IsSmartMode setting picks the editor, and it defaults to false when unset.
        Intent intent = BillViewHelper.booleanFromString("IsSmartMode", false)
                ? PrdppbomToPickmtrlBillEditInventoryActivity.createIntent(context, listtemp, model.getFPrdOrgId_FNumber())
                : PrdppbomToPickmtrlBillEditActivity.createIntent(context, tmpmodel);

        // Request code 2. The editor's answer comes back in onActivityResult's non-menu branch and
        // is told apart by its ControlId.
        toActivity(intent, 2);//进入编辑界面

    }

    /**
     * 创建一个启动本窗口的intent
     */
    public static Intent createIntent(Context context, Prdppbom model) {
        // The notice is stored under "model", the key initData reads back.
        Intent intent = BillViewHelper.newIntentWithSerializable(context, PrdMtrlNoticeToPickmtrlBillListActivity.class, "model", model);
        return intent;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void initData() {
        super.initData();
        intent = getIntent();
        // Precondition: the activity must be started through createIntent, because the loading
        // thread dereferences model with no null check.
        model = (Prdppbom) intent.getSerializableExtra("model");

        // 初始化数据
        runThread("initData", new Runnable() {
            @Override
            public void run() {
                // Loads the notice's entries with request code 0, passing the notice id as a
                // string. The callback parses the rows off the UI thread.
                PpbomHelper.loadEntries(model.getFNoticeID()+"", 0, new HttpResponseListener() {
                    @Override
                    public void onHttpResponse(int requestCode, String resultString, Exception ex) {
                    if (resultString == null
                            || resultString.equals("")) {
                        showShortToast(R.string.net_error);
                    }
                    List<PrdppbomEntry> listModel = AppUtils.parseJsonArray(resultString, PrdppbomEntry.class);
                    // UI work switches to the main thread. The rows go to the base list as page 1,
                    // and the loading dialog that getListAsync shows is closed here.
                    runUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressDialog();
                            onLoadSucceed(1, listModel);
                        }
                    });
                    }
                });
            }
            });
    }

    @Override
    public void initEvent() {
        //扫一扫
        findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The scan result goes into the input box so the TextWatcher handles it like typed
                // input. In external-keyboard mode NEWLINE is appended, because the watcher waits
                // for it.
                QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult result) {
                        // 获得识别结果
                        etEditTextInfo.setText(result.getContent() + (BillViewHelper.booleanFromString("IsExternalKeyboard", false) ? BarCodeHelper.NEWLINE : ""));
                    }
                });
            }
        });
        findViewById(R.id.btn_Option).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Updates the checkmark label before the menu is built, so it shows the current
                // toggle state.
                SetScanModeState();
                // Request code 10 routes the chosen item to onActivityResult's menu branch.
                BillViewHelper.showBottomMenu(context, Fun_Items, "INTENT_TITLE", "功能选项", PrdMtrlNoticeToPickmtrlBillListActivity.this, 10, false);
            }
        });
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming with request code R.id.btn_submit leads to SubmitBill.
                AlertDialog dialog = new AlertDialog(context, "提示",
                        "你确认要提交表单吗？(数量为0的物料不下推)",
                        true, R.id.btn_submit, PrdMtrlNoticeToPickmtrlBillListActivity.this);
                dialog.show();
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
                String sInfo = s.toString();
                // Empty text is ignored, which also stops re-processing when the code clears the
                // box with setText("").
                if (sInfo.equals("")) {
                    return;
                }
                // With an external keyboard the scan counts only once its terminating NEWLINE
                // arrives, and only the text before it is used. Partial keystrokes return early.
                if (BillViewHelper.booleanFromString("IsExternalKeyboard", false)) {
                    if (!sInfo.endsWith(BarCodeHelper.NEWLINE)) {
                        return;
                    }
                    sInfo = BarCodeHelper.firstLine(sInfo);
                }
                // Stock barcode: it is parsed into modelStockSetting, which must survive until the
                // request-20 dialog is confirmed, because onDialogButtonClick reads it then.
                if (BillViewHelper.startsWithStockPrefix(WmsApplication.instance, sInfo)) {
                    modelStockSetting = BarCodeHelper.parseBarCode(sInfo);
                    String stock = modelStockSetting.getFStockId_FName();
                    // The location name is appended only when the barcode carries a location id
                    // above 0.
                    if (modelStockSetting.getFStockLocId() > 0) {
                        stock = BillViewHelper.appendStockLocName(modelStockSetting, BillViewHelper.newBuilderConcat(stock, " 仓位更改为 "));
                    }
                    AlertDialog dialog = new AlertDialog(context, "提示",
                            BillViewHelper.concatStrings3("你确认要把全部的仓库更改为", stock, "？"),
                            true, 20, PrdMtrlNoticeToPickmtrlBillListActivity.this);
                    dialog.show();

                }
                //装箱单
                else if(sInfo.toUpperCase().startsWith("ZXD")){
                    // The packing-list prefix is matched case-insensitively.
                    LoadZXD(sInfo);
                }
                else if (sInfo.startsWith("(")) {//物料条码
                    // Material barcode: it is parsed and merged into the rows by CompareBarCode.
                    BarCodeSetting modelBarCode = BarCodeHelper.parseBarCode(sInfo);
                    CompareBarCode(modelBarCode);
                } else {
                    showShortToast("无法识别的条码");//无法识别的条码
                    // In external-keyboard mode an unknown code is cleared so the next scan starts
                    // clean. Otherwise the text stays for the user to correct.
                    if (BillViewHelper.booleanFromString("IsExternalKeyboard", false)) {
                        etEditTextInfo.setText("");
                    }
                }
            }
        });
        ivEditTextInfoClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing fires the watcher, which returns at once on empty text.
                etEditTextInfo.setText("");
            }
        });
    }

    /**
     * Trimmed copy of the current input, kept up to date by onTextChanged.
     */
    public String inputedString;
    /**
     * Last scanned stock barcode, waiting for confirmation with request code 20.
     */
    public BarCodeSetting modelStockSetting;
    /**
     * Packing-list numbers already merged, used to reject a repeat scan. Menu item 1 clears it.
     */
    public List<String> listZXD = new ArrayList<>();
    @Override
    public void initView() {
        super.initView();
        tvSumDesc = (TextView) findViewById(R.id.tvSumDesc);
        etEditTextInfo = (EditText) findViewById(R.id.etEditTextInfo);
        ivEditTextInfoClear = findViewById(R.id.ivEditTextInfoClear);
    }

    public int range=0;
    /**
     * Paging is not supported; everything loads in one request.
     */
    @Override
    public void onDragBottom(boolean nextPage) {
    }

    @Override
    public void getListAsync(int position) {
        // Only shows the progress dialog. The load itself starts in initData, and its callback
        // dismisses the dialog.
        showProgressDialog(R.string.loading);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true consumes long clicks so nothing else handles them.
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initEvent, because initEvent attaches listeners to the views it
        // binds.
        setContentView(R.layout.activity_prdmtrlnotice_to_pickmtrl_bill_list, this);

        initView();
        initData();
        initEvent();
        onRefresh();

    }

    //比较条码
    private void CompareBarCode(final BarCodeSetting modelBarCodeSetting) {
        final String MaterialNumber = "";
        // An empty material number is passed in. When the helper returns true, a warning sound
        // plays and the scan is not merged.
        if (BillViewHelper.setTextAndMatchMaterial(etEditTextInfo, MaterialNumber, modelBarCodeSetting, "")) {
            AppUtils.playSound(this, R.raw.didi);
            return;
        }

        // A single-entry list is built from the barcode so it can go through the same merger used
        // for packing lists.
        SnCheckingBillEntryMerger<PrdppbomEntry, BillEntryModel> modeMerger = new SnCheckingBillEntryMerger<>();
        List<BillEntryModel> listEntry = new ArrayList<BillEntryModel>();
        listEntry.add(modeMerger.createEntryFromBarCode(modelBarCodeSetting));
        if(IsScanNoAddQty){
            for(int i=0;i<=listEntry.size()-1;i++){
                listEntry.get(i).setFScanMode(-1);
            }
        }
        // 合并条目
        if (modeMerger.mergeEntries(this, list, listEntry)) {
            adapter.refresh(list);
            SumQty();
        } else {
            AppUtils.playSound(this, R.raw.didi);
        }

    }
    //装箱单录入
    public void LoadZXD(final String FBillNo){
        // The request runs on a worker thread, and the progress dialog is dismissed in the
        // callback whatever the result. An empty response shows a network error and clears the
        // input on the UI thread.
        showProgressDialog("正在加载装箱单信息...");
        runThread("initData", new Runnable() {
            @Override
            public void run() {
                AssemblyBoxLauncher.startBoxEntryLoad(FBillNo,0, new HttpResponseListener() {
                    @Override
                    public void onHttpResponse(int requestCode, String resultString,
                                               Exception ex) {
                        dismissProgressDialog();

                        if (resultString == null
                                || resultString.equals("")) {
                            showShortToast(R.string.net_error);
                            runUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    etEditTextInfo.setText("");
                                }
                            });
                            return;
                        }

                        final List<PackingEntry> listScanEntry = AppUtils.parseJsonArray(resultString,
                                PackingEntry.class);

                        runUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Input is cleared first, then the duplicate check, then the
                                // empty-result check. The duplicate check happens only after
                                // fetching, so a repeated number still costs one request.
                                Dialog dialog = null;
                                etEditTextInfo.setText("");
                                for(int i=0;i<=listZXD.size()-1;i++){
                                    if(listZXD.get(i).equals(FBillNo)){
                                        dialog = new AlertDialog(getActivity(), "错误提示",
                                                "装箱单" + FBillNo + "重复扫描！",
                                                false, 165, PrdMtrlNoticeToPickmtrlBillListActivity.this);
                                        dialog.show();
                                        return;
                                    }
                                }
                                if (listScanEntry == null || listScanEntry.size() == 0) {
                                    dialog = new AlertDialog(getActivity(), "错误提示",
                                            "没有找到装箱单" + FBillNo,
                                            false, 165, PrdMtrlNoticeToPickmtrlBillListActivity.this);
                                    dialog.show();
                                    return;
                                } else {
                                    SnCheckingBillEntryMerger merger = new SnCheckingBillEntryMerger();
                                    // The raw-type cast lets PackingEntry rows merge into the
                                    // PrdppbomEntry list. The number is recorded only after a
                                    // successful merge, so a failed one can be scanned again.
                                    if (merger.mergeEntries(PrdMtrlNoticeToPickmtrlBillListActivity.this, (List)list, listScanEntry)) {
                                        //添加该装箱单信息
                                        listZXD.add(FBillNo);
                                        //给list赋值
                                        adapter.refresh(list);
                                        SumQty();
                                    }
                                }
                            }
                        });

                    }
                });
            }
        });
    }
    // 打印标签
    public void PrintBill(){
        // Any failed row shows the message. With an empty list nothing is printed and no message
        // appears.
        Boolean blResult=true;
        // printBillLabel is evaluated before "&& blResult", so every row is still printed after
        // one fails. Only the final flag decides whether the message appears.
        for (int i=0;i<=list.size()-1;i++){
            blResult=LabelPrinter.printBillLabel(list.get(i)) && blResult;
        }
        if(!blResult){
            showShortToast("打印失败:该设备不支持打印！");
        }
    }
    //设置扫描加数量
    public void SetScanModeState(){
        // Keeps menu label 4 in step with IsScanNoAddQty, adding the checkmark when it is on.
        if(IsScanNoAddQty){
            Fun_Items[4]="扫描不累加数量√";
        }else{
            Fun_Items[4]="扫描不累加数量";
        }
    }
    //单据提交
    public void SubmitBill(){
        // Only rows with quantity above 0 are pushed, and each such row needs a stock number. The
        // first row without one aborts with its material name, while zero-quantity rows are
        // skipped whatever their stock.
        ArrayList<PrdppbomEntry> tmplist = new ArrayList<>();
        for (int i=0;i<= list.size()-1;i++){
            if(list.get(i).getFQty()>0&&list.get(i).getFStockId_FNumber().equals("")) {
                showShortToast("物料("+list.get(i).getFMaterialId_FName()+")的仓库不能为空");
                return;
            }
           if (list.get(i).getFQty()>0&&!list.get(i).getFStockId_FNumber().equals(""))

                tmplist.add(list.get(i));
        }
        // When every quantity is 0 there is nothing to push, so no request is sent.
        if (tmplist.size()==0) {
            showShortToast("没有物料可以下推!");
            return;
        }
        showProgressDialog(R.string.sumbiting);
        // Header and entries are serialized to strings before the thread starts, so later edits
        // cannot change the payload being sent.
        final String modelJson = AppUtils.toJsonString(model);
        final String modelEntryJson = AppUtils.toJsonString(tmplist);

        // 开启执行单据提交的线程
        runThread("initData", new Runnable() {
            @Override
            public void run() {
                // The result comes back as a WebServiceOptResult parsed off the UI thread.
                PpbomHelper.submitPickmtrl(modelJson, modelEntryJson,0, new HttpResponseListener() {
                    @Override
                    public void onHttpResponse(int requestCode, String resultString,
                                               Exception ex) {
                        dismissProgressDialog();
                        // 网络请求异常
                        if (resultString == null
                                || resultString.equals("")) {
                            showShortToast(R.string.net_error);
                            return;
                        }
                        // 解析网络请求结果
                        final WebServiceOptResult result = AppUtils.parseJsonObject(resultString,
                                WebServiceOptResult.class);
                        // 回到主线程更新UI
                        runUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Success uses request code 4, so confirming its dialog returns
                                // "EditBill" and closes the screen. Failure uses 165, which
                                // onDialogButtonClick does not handle, so the dialog just closes.
                                Dialog dialog = result.getSuccess()
                                        ? new AlertDialog(getActivity(), "提示", result.getResult(),
                                        false, 4, PrdMtrlNoticeToPickmtrlBillListActivity.this)
                                        : new AlertDialog(getActivity(), "错误提示", result.getResult(),
                                        false, 165, PrdMtrlNoticeToPickmtrlBillListActivity.this);
                                dialog.show();
                            }
                        });
                    }
                });
            }
        });
    }
    //合计行
    public void SumQty(){
        // BigDecimal adds the quantity strings exactly. compareTo ignores scale, so required
        // "10.0" and actual "10" count as equal and show in the main color, while required 10 and
        // actual 8 show "应领:10 实领:8" in red.
        if(list==null){
            return;
        }
        BigDecimal summ= new BigDecimal(0);
        BigDecimal sumf= new BigDecimal(0);
        for (int i=0;i<= list.size()-1;i++){
            summ=summ.add(new BigDecimal(BillViewHelper.qtyString(list.get(i))));
            sumf=sumf.add(new BigDecimal(BillViewHelper.allMustQtyString(list.get(i))));
        }
        tvSumDesc.setText("应领:" + sumf+ " 实领:" + summ);
        tvSumDesc.setTextColor(getResources().getColor(summ.compareTo(sumf) != 0 ? R.color.red : R.color.main_color)
        );
    }
    @Override
    public void setList(List<PrdppbomEntry> list) {
        // The adapter is created lazily through the provider and refreshed from the list. SumQty
        // follows so the totals track every list reset.
        setList(new AdapterProvider<PickMaterialNoticeCardAdapter>() {
            @Override
            public PickMaterialNoticeCardAdapter createAdapter() {
                return new PickMaterialNoticeCardAdapter(context);
            }
            @Override
            public void refreshAdapter() {
                adapter.refresh(list);
            }
        });
		SumQty();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results are ignored entirely.
        if (resultCode == RESULT_OK) {
            if (requestCode==10){
                if (data == null)
                    return;

                int nId = data.getIntExtra("RESULT_ITEM_ID", -1);
                // The menu index must fall inside Fun_Items; otherwise nothing happens.
                if (nId < 0 || nId >= Fun_Items.length)
                    return;

                // 设置默认仓库
                if (nId == 0) {

                    // Builds a description from the saved default stock, adding the location only
                    // when FIsOpenLocation is "1". The actual change waits for confirmation under
                    // request code R.id.btn_Option.
                    String str = BillViewHelper.concatStrings4(AppConfig.getString("UserStockFNumber"),
                            "(", AppConfig.getString("UserStockFName"), ")");
                    if (AppConfig.getString("FIsOpenLocation").equals("1")) {
                        str = BillViewHelper.appendLookupValues("UserStockLocFNumber",
                                BillViewHelper.newBuilderConcat(str, "仓位为"),
                                "(", "UserStockLocFName", ")");
                    }
                    AlertDialog dialog = new AlertDialog(context, "提示",
                            BillViewHelper.concatStrings3("你确认要把全部的仓库更改为", str, "？"),
                            true, R.id.btn_Option, PrdMtrlNoticeToPickmtrlBillListActivity.this);
                    dialog.show();
                    return;
                }
                else if (nId == 1) {
                    // For each row, the quantity is zeroed and the scanned packing numbers are
                    // emptied, so those lists can be scanned in again.
                    for(int i=0;i<=list.size()-1;i++){
                        list.get(i).setFQty(0.0);
                        listZXD.clear();
                    }
                }
                else if(nId==2){//填充数量
                    PrdppbomEntry entry;
                    // entry holds the row just read. copyQtySum gets it with its index and returns
                    // the next index to visit, so the helper decides the stride.
                    for(int i=0;i<=list.size()-1;i = BillViewHelper.copyQtySum(list.get(i),entry,i,1)){
                        entry = list.get(i);
                    }
                }
                else if(nId==3){//打印
                    // Printing changes no data, so the refresh below is skipped.
                    PrintBill();
                    return;
                }
                else if(nId==4){
                    // Only the flag flips here; the label is updated the next time the menu opens.
                    IsScanNoAddQty = !IsScanNoAddQty;
                    return;
                }else {
                    return;
                }
            }else {
                // Non-menu results carry a ControlId that says which screen answered.
                Bundle bundle = data.getExtras();
                String strControl = bundle.getString("ControlId");

                if (strControl.equals("SearchWord")) {

                    // The barcode returned by the search screen goes into the input box so the
                    // TextWatcher processes it.
                    String strBarcode = bundle.getString("result");

                    etEditTextInfo.setText(strBarcode);
                    return;
                }

                // 编辑分录
                else if (strControl.equals("EditmodelEntry")) {
                    // The edited row replaces the first row with the same FGuidID. If none
                    // matches, the list is unchanged.
                    PrdppbomEntry modelItem = (PrdppbomEntry) bundle.getSerializable("modelEntry");
                    for (int i = 0; i <= list.size() - 1; i++) {
                        if (list.get(i).getFGuidID().equals(modelItem.getFGuidID())) {
                            ((List<PrdppbomEntry>)list).set(i, modelItem);
                            break;
                        }
                    }
                }
                // 编辑多条分录
                else if (strControl.equals("EditlistmodelEntry")) {
                    ArrayList<PrdppbomEntry> listItem = (ArrayList<PrdppbomEntry>) bundle.getSerializable("listmodel");

                    // All rows with the returned FEntryID are removed bottom-up, so removals never
                    // shift unvisited indexes. barcodeRow ends at the smallest matching index, or
                    // 0 if none match.
                    int i = list.size() - 1;
                    int barcodeRow=0;
                    for (; i >= 0; i--) {
                        if (list.get(i).getFEntryID() == listItem.get(0).getFEntryID()) {
                            barcodeRow = i;
                            list.remove(i);
                        }
                    }

                    // Inserting back-to-front at one index keeps the original order. For example,
                    // [A,B1,B2,C] with [B1',B2',B3'] returned becomes [A,B1',B2',B3',C].
                    for (i = listItem.size() - 1; i >= 0; i--) {
                        ((List<PrdppbomEntry>) list).add(barcodeRow, listItem.get(i));
                    }
                }
                else {
                    return;
                }
            }
            // 重新为list赋值
            adapter.refresh(list);
            SumQty();

        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only the back key is intercepted. Returning true consumes it so the confirmation, not an
        // immediate exit, decides.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyUp(keyCode, event);
        }
        AlertDialog dialog = new AlertDialog(context, "提示",
                "你确认不提交直接退出？",
                true, 4, PrdMtrlNoticeToPickmtrlBillListActivity.this);
        dialog.show();
        return true;
    }

    @Override
    public void onReturnClick(View view) {
        // The title-bar return button gets the same request-4 confirmation as the back key.
        AlertDialog dialog = new AlertDialog(context, "提示",
                "你确认不提交直接退出？",
                true, 4, PrdMtrlNoticeToPickmtrlBillListActivity.this);
        dialog.show();
    }
    @Override
    public void onDialogButtonClick(int requestCode, boolean isPositive) {
        // Cancelling any dialog clears the input, which also drops a pending scanned stock
        // barcode.
        if (!isPositive) {// 点了对话框上的取消按钮
            etEditTextInfo.setText("");
            return;
        }
        if (4 == requestCode) {
            // Returns RESULT_OK with ControlId "EditBill" to the caller before closing.
            Intent data = BillViewHelper.emptyIntentFrom(PrdMtrlNoticeToPickmtrlBillListActivity.this);

            Bundle bundle = new Bundle();
            bundle.putString("ControlId", "EditBill");
            data.putExtras(bundle);
            getActivity().setResult(RESULT_OK, data);
            onBackPressed();
        }
        else if (R.id.btn_Option == requestCode) {
            // A saved default stock id must exist and be non-zero.
            if (AppConfig.getLong("UserStockFId") == null || AppConfig.getLong("UserStockFId")==0) {
                showShortToast(R.string.not_default_stock_error);
                return;
            }

            // 更改所有物料的仓库仓位为默认值
            for (int i = 0; i <= list.size() - 1; i++) {
                // Each row takes the saved default stock. The saved location is applied only when
                // setStockIdNameAndMatch returns true; otherwise the location is reset to 0 and
                // empty names, and open-location is set to false.
                BillViewHelper.setStockIdFromText("UserStockFId", list.get(i));
                list.get(i).setFStockId_FNumber(AppConfig.getString("UserStockFNumber"));
                if (BillViewHelper.setStockIdNameAndMatch("UserStockFName", list.get(i), "FIsOpenLocation", "1")) {
                    BillViewHelper.setStockLocIdFromText("UserStockLocFId", list.get(i));
                    list.get(i).setFStockLocId_FNumber(AppConfig.getString("UserStockLocFNumber"));
                    list.get(i).setFStockLocId_FName(AppConfig.getString("UserStockLocFName"));
                    list.get(i).setFIsOpenLocation(true);
                } else {
                    list.get(i).setFStockLocId(0L);
                    list.get(i).setFStockLocId_FNumber("");
                    list.get(i).setFStockLocId_FName("");
                    list.get(i).setFIsOpenLocation(false);
                }
            }

            // 重新为list赋值
            adapter.refresh(list);
        }
        else if (20 == requestCode) {
            // 更改所有物料的仓库仓位为扫描值
            for (int i = 0; i <= list.size() - 1; i++) {
                // Each row takes the scanned stock. The location is copied only when the barcode's
                // location id is above 0; otherwise it is reset.
                list.get(i).setFStockId(modelStockSetting.getFStockId());
                list.get(i).setFStockId_FNumber(modelStockSetting.getFStockId_FNumber());
                list.get(i).setFStockId_FName(modelStockSetting.getFStockId_FName());
                if (modelStockSetting.getFStockLocId() > 0) {
                    list.get(i).setFStockLocId(modelStockSetting.getFStockLocId());
                    list.get(i).setFStockLocId_FNumber(modelStockSetting.getFStockLocId_FNumber());
                    list.get(i).setFStockLocId_FName(modelStockSetting.getFStockLocId_FName());
                    list.get(i).setFIsOpenLocation(true);
                } else {
                    list.get(i).setFStockLocId(0L);
                    list.get(i).setFStockLocId_FNumber("");
                    list.get(i).setFStockLocId_FName("");
                    list.get(i).setFIsOpenLocation(false);
                }
            }

            // 重新为list赋值
            adapter.refresh(list);
            // Clears the stock barcode so the next scan starts clean.
            etEditTextInfo.setText("");
        }
        //提交单据
        else if (R.id.btn_submit == requestCode) {
            // Runs after the submit confirmation, where the quantity and stock checks happen.
            SubmitBill();
        }
    }
}
