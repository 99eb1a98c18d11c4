/*
 * Shows the entry lines of a sale order's delivery notice as an outbound stock bill, lets the user
 * fill them by scanning or editing, and submits them as an outbound batch. Entries load from the
 * server in initData on a worker thread and go to the shared list on the UI thread. Typed or
 * scanned text in etEditTextInfo is sorted by prefix into stock barcodes, box numbers (ZXD/CZD)
 * and material barcodes, and each merges into that list. Confirmation dialogs all call back into
 * onDialogButtonClick, which acts by request code. Row editors and the option menu report back
 * through onActivityResult, and every change to the list is followed by an adapter refresh and
 * SumQty.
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
import app.adapter.SaleOrderEntryItemAdapter;
import app.barcode.BarCodeHelper;
import app.barcode.SnCheckingBillEntryMerger;
import app.barcode.LabelPrinter;
import app.barcode.ScreenLimits;
import app.task.SalesBillSubmitter;
import app.task.AssemblyBoxLauncher;

import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.BarCodeSetting;
import com.hj.wms.model.BaseData;
import com.hj.wms.model.BillEntryModel;
import com.hj.wms.model.CommonBillEditOptions;
import com.hj.wms.model.CommonBillEditType;
import com.hj.wms.model.PackingEntry;
import com.hj.wms.model.SaleOrder;
import com.hj.wms.model.SaleOrderEntry;
import com.hj.wms.model.WebServiceOptResult;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.callback.AdapterProvider;
import app.callback.DragListener;
import app.callback.HttpResponseListener;

/**
 * Every AlertDialog here uses this activity as its listener, so the request code picks the branch
 * in onDialogButtonClick: 4 finishes the screen, 20 applies a scanned stock barcode,
 * ScreenLimits.screenWidth applies the configured default stock, and the button ids run submit,
 * copy or delete. Error dialogs use 165, which has no branch, so a positive click on them does
 * nothing more.
 */
public class DeliveryNoticeToOutStockBillListActivity extends BaseListActivity<SaleOrderEntry, ListView, SaleOrderEntryItemAdapter>  implements DragListener, AlertDialog.OnDialogButtonClickListener {
    /**
     * model is the order header read from the launching intent; it is serialized whole at submit
     * and gets the carrier fields when a carrier is picked.
     */
    public SaleOrder model=null;public int range=0;

    public TextView tvSumFMustQty;
    public TextView tvSumFQty;
    public EditText etEditTextInfo;
    public View  ivEditTextInfoClear;
    /**
     * Holds the latest text of the input box, set on every text change.
     */
    public String inputedString;
    /**
     * Parsed stock barcode kept between the scan and the confirmation dialog with code 20, whose
     * positive branch copies it onto every row.
     */
    public BarCodeSetting modelStockSetting;
    /**
     * Row whose button was tapped last; the copy and delete branches find it again in the list by
     * FGuidID once the dialog is confirmed.
     */
    public SaleOrderEntry EditmodelEntry=null;
    /**
     * Box bill numbers already merged into the list: checked for duplicates before each box load,
     * sent with the submit request, and cleared by the "clear and scan" option.
     */
    public List<String> listZXD=new ArrayList<String>();
    /**
     * The order matters: onActivityResult treats menu position 0 as "set default stock", 1 as
     * "clear and rescan" and 2 as "fill quantity".
     */
    public static final String[] Fun_Items = new String[]{"设置默认仓库","清空并扫描录入","填充数量"};
    /**
     * Stores the order under the key "model", which is the key initData reads back.
     */
    public static Intent createIntent(Context context,SaleOrder model) {
        return BillViewHelper.newIntentWithSerializable(context, DeliveryNoticeToOutStockBillListActivity.class, "model", model);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Views must be bound in initView before initEvent attaches listeners to etEditTextInfo
        // and the other views, so the order of these calls matters.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_bill_list, this);
        initView();
        initData();
        initEvent();
        onRefresh();
    }

    @Override
    public void initData() {
        // Reads the order from the intent, sets the title to "Sales outbound bill", then loads the
        // order's delivery notice entries by FID on a worker thread. The parsed list is passed to
        // onLoadSucceed as page 1 on the UI thread, where the progress dialog from getListAsync is
        // also dismissed.
        super.initData();
        intent = getIntent();
        model = (SaleOrder)intent.getSerializableExtra("model");
        tvBaseTitle.setText("销售出库单");
        runThread("initData", new Runnable() {
            @Override
            public void run() {
                SalesBillSubmitter.loadDeliveryNoticeEntries(""+model.getFID(), 0, new HttpResponseListener() {
                    @Override
                    public void onHttpResponse(int taskId, final String result, Exception error) {
                        if (result == null || result.equals("")) {
                            showShortToast(R.string.net_error);
                        }
                        // Parses the JSON array into entry rows before the switch to the UI
                        // thread, so only the view work runs on the main thread.
                        final List<SaleOrderEntry> list = AppUtils.parseJsonArray(result, SaleOrderEntry.class);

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
        });
    }

    @Override
    public void initEvent() {
        findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult scanResult) {
                        // The scan result goes into the input box so the TextWatcher handles it
                        // like typed input. In external-keyboard mode a NEWLINE is appended,
                        // because the watcher waits for a line end before acting in that mode.
                        etEditTextInfo.setText(scanResult.getContent() + (BillViewHelper.booleanFromString("IsExternalKeyboard", false) ? BarCodeHelper.NEWLINE : ""));
                    }
                });
            }
        });

        findViewById(R.id.btn_Option).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Request code 10 is the value onActivityResult checks to read the chosen menu
                // position.
                BillViewHelper.showBottomMenu(context, Fun_Items, "INTENT_TITLE", "功能选项", DeliveryNoticeToOutStockBillListActivity.this, 10, false);
            }
        });
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog text says rows with quantity 0 are not pushed down; SubmitBill
                // enforces this by keeping only rows with FQty > 0.
                new AlertDialog(context, "提示","你确认要提交表单吗？(数量为0的物料不下推)", true, R.id.btn_submit, DeliveryNoticeToOutStockBillListActivity.this).show();
            }
        });
        etEditTextInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is shown only while the box holds non-empty text.
                inputedString = StringUtils.getString(s);
                if (StringUtils.isNotEmpty(inputedString,true)) {
                    ivEditTextInfoClear.setVisibility(View.VISIBLE);
                } else {
                    ivEditTextInfoClear.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Checks run in this order: stock-prefix barcode, then box numbers starting with
                // ZXD or CZD in any case, then material barcodes starting with "(", else an
                // "unrecognized barcode" toast. For example "zxd001" matches after upper-casing,
                // but LoadZXD gets the original "zxd001".
                String str = s.toString();
                if (str.equals("")){
                    return;
                }
                // With an external keyboard the text is ignored until it ends with NEWLINE, and
                // only its first line is used, so a scan is handled once, when it ends.
                if(BillViewHelper.booleanFromString("IsExternalKeyboard", false)){
                    if(!str.endsWith(BarCodeHelper.NEWLINE))return;
                    str=BarCodeHelper.firstLine(str);
                }
//                             如果是仓库条码
                if(BillViewHelper.startsWithStockPrefix(WmsApplication.instance,str)){
                    // The parsed setting is kept in the field because the positive answer to
                    // dialog 20 reads it later; the message adds the location name only when
                    // FStockLocId is greater than 0.
                    modelStockSetting = BarCodeHelper.parseBarCode(str);

                    String msg = modelStockSetting. getFStockId_FName();
                    if(modelStockSetting.getFStockLocId()>0){
                        StringBuilder b= BillViewHelper.newBuilderConcat(msg," 仓位更改为 ");
                        msg=BillViewHelper.appendStockLocName(modelStockSetting,b);
                    }
                    AlertDialog dialog = new AlertDialog(context, "提示", BillViewHelper.concatThree("你确认要把全部的仓库更改为",msg,"？"), true, 20, DeliveryNoticeToOutStockBillListActivity.this);
                    dialog.show();
                }else if (str.toUpperCase().startsWith("ZXD") ||str.toUpperCase().startsWith("CZD")){
                    String FBillNo = str;
                    //如果是ZXD
                    LoadZXD(FBillNo);
                }else if(str.startsWith("(")) {

                    BarCodeSetting settings = BarCodeHelper.parseBarCode(str);
                    CompareBarCode(settings);
                }else {
                    showShortToast("无法识别的条码");
                    // In external-keyboard mode the box is cleared so the next scan does not build
                    // on the unrecognized text.
                    if(BillViewHelper.booleanFromString("IsExternalKeyboard", false)){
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


  /**
   * Passes the barcode first to setTextAndMatchMaterial; if that returns true, it plays the alert
   * sound and stops. Otherwise it builds one entry from the barcode and tries to merge it into the
   * list. A successful merge refreshes the list and totals; a failed merge also plays the alert
   * sound.
   */
  private void CompareBarCode(BarCodeSetting barcode){
        Boolean result = BillViewHelper.setTextAndMatchMaterial(etEditTextInfo, "", barcode, "");
        if (result) {
            AppUtils.playSound(DeliveryNoticeToOutStockBillListActivity.this, R.raw.didi);
            return;
        }
        SnCheckingBillEntryMerger entryMerger = new SnCheckingBillEntryMerger<>();
        List<BillEntryModel> listBarCodeentry = new ArrayList<BillEntryModel>();
        BillEntryModel modelSNEntry = entryMerger.createEntryFromBarCode(barcode);
        listBarCodeentry.add(modelSNEntry);
        Boolean merge = entryMerger.mergeEntries(DeliveryNoticeToOutStockBillListActivity.this, list, listBarCodeentry);
        if (merge) {
            adapter.refresh(list);
            SumQty();
            return;
        }
        AppUtils.playSound(DeliveryNoticeToOutStockBillListActivity.this, R.raw.didi);
    }
    /**
     * Loads a box's contents in the background, then on the UI thread checks them in a fixed
     * order: box already scanned, box not found, lot mismatch, and only then merge. Any failed
     * check shows an error dialog and leaves the list unchanged. An empty server response only
     * clears the input.
     */
    public void LoadZXD(final String FBillNo) {

        showProgressDialog("正在加载箱号信息...");
        runThread("initData", new Runnable() {
            @Override
            public void run() {
                AssemblyBoxLauncher.startBoxSerialLoad(FBillNo, true, 0, new HttpResponseListener() {
                    @Override
                    public void onHttpResponse(int taskId, String result, Exception error) {
                        // 处理任务的运行结果
                        dismissProgressDialog();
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
                        final List<PackingEntry> listScanEntry = AppUtils.parseJsonArray(result, PackingEntry.class);

                        runUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Dialog dialog;
                                // The input is cleared before validation, so the next scan starts
                                // fresh whether or not this box is accepted.
                                etEditTextInfo.setText("");
                                // 1、如果箱号相同，给提示
                                // 2、如果箱号找不到，提示找不到箱号
                                // 3、批次比对，把表体未扫描的箱号里面的批次，核对是否在本次列表中存在有批次，
                                // 如果有一个不同的批次，给提示，终止导入。
                                // 4、如果全部匹配则进行合并

                                //判断重复
                                for (int i = 0; i <= listZXD.size() - 1; i++) {
                                    if (listZXD.get(i).equals(FBillNo)) {

                                        dialog = new AlertDialog(getActivity(), "错误提示", BillViewHelper.appendTwoStrings(BillViewHelper.newBuilderFrom("箱号"), FBillNo, "重复扫描！"), false, 165, DeliveryNoticeToOutStockBillListActivity.this);
                                        dialog.show();

                                        return;
                                    }
                                }
                                //找不到箱号，提示
                                if (listScanEntry == null || listScanEntry.size() == 0) {
                                    dialog = new AlertDialog(getActivity(), "错误提示", BillViewHelper.newBuilderFrom("没有找到箱号").append(FBillNo).toString(), false, 165, DeliveryNoticeToOutStockBillListActivity.this);
                                    dialog.show();

                                    return;
                                }

                                //校验批次
                                for (int i = 0; i <= listScanEntry.size() - 1; i++) {
                                    Boolean bFLot = false;
                                    for (int a = 0; a <= list.size() - 1; a++) {
                                        if (!list.get(a).getFIsNewRow() && list.get(a).getFMaterialId_FNumber().equals(listScanEntry.get(i).getFMaterialId_FNumber()) && list.get(a).getFLot_Text() != null && !list.get(a).getFLot_Text().equals("")) {
                                            bFLot = true;
                                            break;
                                        }
                                    }
                                    String scanFlot = listScanEntry.get(i).getFLot_Text();

                                    Boolean bcompareFlot = false;
                                    if (bFLot) {
                                        for (int b = 0; b <= list.size() - 1; b++) {
                                            if (list.get(b).getFMaterialId_FNumber().equals(listScanEntry.get(i).getFMaterialId_FNumber()) && (list.get(b).getFLot_Text() == null ? scanFlot == null : list.get(b).getFLot_Text().equals(scanFlot))) {
                                                bcompareFlot = true;
                                                break;
                                            }
                                        }
                                    }
                                    //判断扫描出来的批次号与物料批次比较
                                    if (bFLot && !bcompareFlot) {
                                        AppUtils.playSound(DeliveryNoticeToOutStockBillListActivity.this, R.raw.didi);

                                        dialog = new AlertDialog(getActivity(), "错误提示", BillViewHelper.newBuilderFrom("当前扫码物料(").append(listScanEntry.get(i).getFMaterialId_FName()).append(")的批次(").append(scanFlot).append(")与申请的批次不匹配，不允许出库！").toString(), false, 165, DeliveryNoticeToOutStockBillListActivity.this);
                                        dialog.show();

                                        return;
                                    }
                                }
                                // 序列号记录箱号
                                for (int n = 0; n <= listScanEntry.size() - 1; n++) {
                                    if (listScanEntry.get(n).getListSN() != null) {
                                        if (listScanEntry.get(n).getListSN() != null) {

                                            for (int b = listScanEntry.get(n).getListSN().size() - 1; b >= 0; b--) {
                                                listScanEntry.get(n).getListSN().get(b).setFZBD(new StringBuffer(FBillNo));
                                            }
                                        }
                                    }
                                }

                                SnCheckingBillEntryMerger<SaleOrderEntry, PackingEntry> entryMerger = new SnCheckingBillEntryMerger<>();
                                // The box is recorded in listZXD only when the merge succeeds, so
                                // a box whose merge failed can be scanned again.
                                Boolean merge = entryMerger.mergeEntries(DeliveryNoticeToOutStockBillListActivity.this, list, listScanEntry);
                                if (merge) {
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
     * Checks every row before sending anything: rows of material class "6" first have all stock
     * and location fields blanked (this changes the list itself); rows with quantity > 0 need a
     * stock number unless of class 6; serial-managed rows with quantity > 0 need exactly as many
     * serials as their quantity. The first failing row shows a toast and aborts the whole submit.
     */
    public void SubmitBill() {
        List<SaleOrderEntry> listEntry = new ArrayList<SaleOrderEntry>();
        for (int i = 0; i <= this.list.size() - 1; i++) {
            //物料属性为6时清空仓库信息
            if (list.get(i).getFMaterialId_FErpClsID().equals("6")) {
                list.get(i).setFStockId(0L);
                list.get(i).setFStockId_FNumber("");
                list.get(i).setFStockId_FName("");
                list.get(i).setFStockLocId(0L);
                list.get(i).setFStockLocId_FNumber("");
                list.get(i).setFStockLocId_FName("");
                list.get(i).setFIsOpenLocation(false);
            }

            if (list.get(i).getFQty() > 0 && list.get(i).getFStockId_FNumber().equals("") && !list.get(i).getFMaterialId_FErpClsID().equals("6")) {

                StringBuilder b = BillViewHelper.newBuilderFrom("物料(");
                BillViewHelper.showMaterialNameToast(this.list.get(i),b,")的仓库不能为空",this);
                return;
            }
            if (list.get(i).getFQty() > 0 && list.get(i).getFIsSNManage()) {
                if (list.get(i).getListSN() == null || list.get(i).getListSN().size() == 0) {
                    showShortToast("未录入序列号");
                    return;
                }
                // BigDecimal.compareTo ignores scale, so a quantity of 3.0 equals 3 serials; a
                // fractional quantity such as 2.5 can never match a serial count.
                BigDecimal bigDecQty = new BigDecimal((double) list.get(i).getFQty());
                BigDecimal bigDecSNCount = new BigDecimal(list.get(i).getListSN().size());
                if (bigDecQty.compareTo(bigDecSNCount) != 0) {
                    showShortToast("序列号的数量与实际数量不一致");
                    return;
                }
            }
            // Only rows with a positive quantity and a stock (or of class 6) are sent, so
            // zero-quantity rows stay out of the outbound bill.
            if (list.get(i).getFQty() > 0 && (!list.get(i).getFStockId_FNumber().equals("")||list.get(i).getFMaterialId_FErpClsID().equals("6"))) {
                listEntry.add(list.get(i));
            }

        }
        if (listEntry.size() == 0) {
            showShortToast("没有物料可以下推!");
            return;
        }
        showProgressDialog(R.string.sumbiting);
        // The header, the chosen rows and the box list are serialized on the UI thread before the
        // worker starts, so the request uses these strings even if the list changes afterwards.
        final String modelJson = AppUtils.toJsonString(this.model);
        final String modelEntryJson = AppUtils.toJsonString(listEntry);
        final String ZXDEntryJson = AppUtils.toJsonString(listZXD);


        runThread("initData", new Runnable() {
            @Override
            public void run() {
                // On success the dialog uses code 4, whose positive branch returns RESULT_OK with
                // ControlId "EditBill" and leaves the screen; a failure shows the server message
                // under the inert code 165.
                SalesBillSubmitter.submitOutStockBatch(modelJson, modelEntryJson,ZXDEntryJson, 0, new HttpResponseListener() {
                    @Override
                    public void onHttpResponse(int taskId, String result, Exception error) {
                        dismissProgressDialog();

                        if (result == null || result.equals("")) {
                            showShortToast(R.string.net_error);
                            return;
                        }

                        final WebServiceOptResult optResult = AppUtils.parseJsonObject(result, WebServiceOptResult.class);

                        runUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Dialog dialog;
                                if (optResult.getSuccess()) {
                                    dialog = new AlertDialog(DeliveryNoticeToOutStockBillListActivity.this, "提示", optResult.getResult(), false, 4, DeliveryNoticeToOutStockBillListActivity.this);

                                } else {

                                    dialog = new AlertDialog(DeliveryNoticeToOutStockBillListActivity.this, "错误提示", optResult.getResult(), false, 165, DeliveryNoticeToOutStockBillListActivity.this);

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
      * The shipped total adds every row's quantity, but the required total adds each FEntryID only
      * once, because copied and split rows share their source entry's id. Example: two rows of
      * entry 7 with quantities 2 and 3 add 5 to the shipped total, while entry 7's required
      * quantity is counted only from its first row. The map is used only as a set of entry ids
      * seen.
      */
     public void SumQty() {
         if (list == null)
             return;
         BigDecimal sumQty = new BigDecimal(0);
         BigDecimal sumMustQty = new BigDecimal(0);
         Map<String, String> map = new HashMap<String, String>();
         for (int i = 0; i <= list.size() - 1; i++) {
             BigDecimal rowQty = new BigDecimal(BillViewHelper.qtyString(list.get(i)));
             sumQty = sumQty.add(rowQty);
             if (!map.containsKey(list.get(i).getFEntryID() + "")) {
                 map.put(list.get(i).getFEntryID() + "", list.get(i).getFEntryID() + "");

                 BigDecimal rowMustQty = new BigDecimal(BillViewHelper.allMustQtyString(list.get(i)));
                 sumMustQty = sumMustQty.add(rowMustQty);
             }
         }

         BillViewHelper.setConcatText("应发数量:", sumMustQty, tvSumFMustQty);
         BillViewHelper.setConcatText("实发数量:", sumQty, tvSumFQty);
     }
    @Override
    public void initView() {
        // The base view setup runs first, then the footer total labels and the scan input are
        // bound.
        super.initView();
        tvSumFMustQty = (TextView) findViewById(R.id.tvSumFMustQty);
        tvSumFQty = (TextView) findViewById(R.id.tvSumFQty);
        etEditTextInfo= (EditText) findViewById(R.id.etEditTextInfo);
        ivEditTextInfoClear= (View) findViewById(R.id.ivEditTextInfoClear);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result of the bottom menu opened with code 10; the position is checked against Fun_Items
        // so an out-of-range or missing id is ignored.
        if (resultCode == RESULT_OK && requestCode == 10) {
            if (data == null) return;
            int position = data.getIntExtra("RESULT_ITEM_ID", -1);
            if (position < 0 || position >= Fun_Items.length) return;


            if (position ==0) {
                // The message is built from the configured default stock number and name, plus the
                // location when FIsOpenLocation is "1"; nothing changes until the dialog is
                // confirmed.
                String msg = BillViewHelper.concatStrings4(AppConfig.getString("UserStockFNumber"),"(",AppConfig.getString("UserStockFName"),")");
                if (AppConfig.getString("FIsOpenLocation").equals("1")) {
                    StringBuilder b= BillViewHelper.newBuilderConcat(msg,"仓位为");
                    msg=BillViewHelper.appendLookupValues("UserStockLocFNumber",b,"(","UserStockLocFName",")");
                }
                // The confirm dialog uses ScreenLimits.screenWidth as its request code, which
                // onDialogButtonClick checks.
                new AlertDialog(context, "提示", BillViewHelper.concatThree("你确认要把全部的仓库更改为",msg,"？"), true, ScreenLimits.screenWidth, this).show();
                return;
            }else if(position ==1){

                // Sets the quantity of every row not of class 6 to zero and forgets the scanned
                // boxes, so the same boxes can be scanned again.
                for (int i = 0; i <= list.size() - 1; i++) {
                    if (!list.get(i).getFMaterialId_FErpClsID().equals("6"))
                        list.get(i).setFQty(0.0);
                    this.listZXD.clear();
                }
            }else if(position==2){

                // The loop index moves only by the value copyQtySum returns, not by i++, so the
                // helper decides how many rows each step covers.
                for (int i = 0; i <= list.size() - 1; ) {
                         i = BillViewHelper.copyQtySum(list.get(i),list.get(i),i,1);

                }
            }
            adapter.refresh(list);
            SumQty();
            return;
        }

        // Other results carry a ControlId extra that says what kind of data came back.
        if (resultCode == RESULT_OK) {
            Bundle b = data.getExtras();
            String ControlId = b.getString("ControlId");

            if (ControlId.equals("SearchWord")) {
                String SearchWord = b.getString("result");
                // Putting the search word into the input box starts the same barcode handling as a
                // scan.
                etEditTextInfo.setText(SearchWord);
                return;

            } else if (ControlId.equals("EditmodelEntry")) {
                // An edited single row replaces the row with the same FGuidID; if none matches,
                // the list is unchanged but still refreshed.
                SaleOrderEntry modelEntry = (SaleOrderEntry) b.getSerializable("modelEntry");

                for (int i = 0; i <= list.size() - 1; i++) {
                    if (list.get(i).getFGuidID().equals(modelEntry.getFGuidID())) {
                        list.set(i, modelEntry);
                        break;
                    }
                }
            } else if (ControlId.equals("EditlistmodelEntry")) {

                // The returned rows replace every row that shares the first returned row's
                // FEntryID. The backward loop keeps removals from shifting rows not yet checked
                // and leaves position at the lowest removed index. Example: [A,B1,B2,C] with B's
                // rows replaced by [X,Y,Z] becomes [A,X,Y,Z,C]. If nothing matches, position stays
                // 0 and the rows go to the top.
                ArrayList<SaleOrderEntry> listEntry = (ArrayList<SaleOrderEntry>) b.getSerializable("listmodel");
                int position = 0;
                for (int n = list.size() - 1; n >= 0; n--) {
                    if (list.get(n).getFEntryID() == listEntry.get(0).getFEntryID()) {

                        list.remove(n);
                        position = n;
                    }

                }
                for (int m = listEntry.size() - 1; m >= 0; m--) {
                    list.add(position, listEntry.get(m));
                }

            }  else if (BaseDataListActivity.ControlId.equals("tvFCarrierID") ) {
                // The chosen carrier comes from static fields of BaseDataListActivity; only the
                // order header changes, so the method returns without refreshing the list.
                BaseData base = BaseDataListActivity.SelectBaseData;

                if (base != null) {
                    model.setFCarrierID_FNumber(base.getFNumber());
                    model.setFCarrierID_FName(base.getFName());
                   //承运商 又叫物流公司
                }
                return;
            } else {
                return;
            }

            // Reached only after a single-row or multi-row edit, both of which change the list.
            adapter.refresh(list);
            SumQty();
        }
    }

    //更新列表
    @Override
    public void setList(List<SaleOrderEntry> list) {

        // Supplies the adapter factory; each row button first records its row in EditmodelEntry.
        // Copy and delete then wait for a confirmation dialog, while edit and pick open other
        // screens with request code 2.
        setList(new AdapterProvider<SaleOrderEntryItemAdapter>() {
            @Override
            public SaleOrderEntryItemAdapter createAdapter() {
                SaleOrderEntryItemAdapter adapter = new SaleOrderEntryItemAdapter(context);
                adapter.onViewClickListener = new BaseView.OnViewClickListener() {
                    @Override
                    public void onViewClick(BaseView item, View view) {
                        EditmodelEntry = (SaleOrderEntry) item.data;
                        Dialog dialog;
                        switch (view.getId()) {
                            case R.id.btn_copy:
                                dialog = new AlertDialog(context, "提示", "你确认要复制当前行吗？", true, R.id.btn_copy, DeliveryNoticeToOutStockBillListActivity.this);
                                dialog.show();
                                break;
                            case R.id.btn_delete:
                                dialog = new AlertDialog(context, "提示", "你确认要删除当前行吗？", true, R.id.btn_delete, DeliveryNoticeToOutStockBillListActivity.this);
                                dialog.show();
                                break;
                            case R.id.btn_edit:
                                CommonBillEditOptions options = BillViewHelper.newEditOptions("应发数量", "实发数量").commonBillEditType(CommonBillEditType.OutStock).build();
                                Intent intent = CommonBillEditActivity.createIntent(context,EditmodelEntry , options);
                                toActivity(intent, 2);
                                break;

                            case R.id.btn_pick:
                                // Collects every row sharing the tapped row's FEntryID, so the
                                // pick screen sees all split rows of one entry together with the
                                // order's stock organization number.
                                List<SaleOrderEntry> modelEntryList = new ArrayList<SaleOrderEntry>();
                                for (int i = 0; i <= list.size() - 1; i++) {
                                    if (list.get(i).getFEntryID() == EditmodelEntry.getFEntryID()) {
                                        modelEntryList.add(list.get(i));
                                    }

                                }
                                //打开揽货
                                Intent pickIntent = InventoryPickListActivity.createIntent(context, modelEntryList,model.getFStockOrgId_FNumber());
                                toActivity(pickIntent, 2);
                                break;
                            case R.id.btn_print:
                                // A false return from printBillLabel is shown as "print failed:
                                // this device does not support printing".
                                if(!LabelPrinter.printBillLabel(EditmodelEntry)){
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
        // Totals are recomputed each time the list is set, so the footer matches the new rows.
        SumQty();
    }

    //创建dialog的按钮事件
    @Override
    public void onDialogButtonClick(int requestCode, boolean isPositive) {

        // A negative answer to any dialog clears the input box, which also drops a pending stock
        // barcode scan.
        if(!isPositive){
            etEditTextInfo.setText("");
            return;
        }

        if (4 == requestCode) {
            // Code 4 returns RESULT_OK with ControlId "EditBill" to the caller and leaves, both
            // after a successful submit and after a confirmed exit without submitting.
            Intent data = BillViewHelper.emptyIntentFrom(this);
            Bundle b = new Bundle();
            b.putString("ControlId", "EditBill");
            data.putExtras(b);
            getActivity().setResult(RESULT_OK, data);
            onBackPressed();

        } else if(ScreenLimits.screenWidth==requestCode){
            // Stops with a toast when no default stock id is configured (null or 0).
            if (AppConfig.getLong("UserStockFId") == null || AppConfig.getLong("UserStockFId") == 0) {
                showShortToast(R.string.not_default_stock_error);
                return;
            }
            for (int i = 0; i <= list.size() - 1; i++) {

                BillViewHelper.setStockIdFromText("UserStockFId", list.get(i));
                list.get(i).setFStockId_FNumber(AppConfig.getString("UserStockFNumber"));

                // The location is copied only when setStockIdNameAndMatch returns true; otherwise
                // the location fields are blanked. Class 6 rows are then blanked again, so they
                // never keep a stock.
                if (BillViewHelper.setStockIdNameAndMatch("UserStockFName",list.get(i),"FIsOpenLocation","1")) {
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
                //物料属性为6时清空仓库信息
                if (list.get(i).getFMaterialId_FErpClsID().equals("6")) {
                    list.get(i).setFStockId(0L);
                    list.get(i).setFStockId_FNumber("");
                    list.get(i).setFStockId_FName("");
                    list.get(i).setFStockLocId(0L);
                    list.get(i).setFStockLocId_FNumber("");
                    list.get(i).setFStockLocId_FName("");
                    list.get(i).setFIsOpenLocation(false);
                }

            }
            adapter.refresh(list);
        } else if (20 == requestCode) {
            // Copies the scanned stock barcode from modelStockSetting onto every row, with its
            // location only when FStockLocId is greater than 0; class 6 rows are blanked
            // afterwards, as at submit.
            for (int i = 0; i <= list.size() - 1; i++) {
                list.get(i).setFStockId(modelStockSetting.getFStockId());
              list.get(i).setFStockId_FNumber(modelStockSetting.getFStockId_FNumber());
                list.get(i).setFStockId_FName(modelStockSetting.getFStockId_FName());
                    if (modelStockSetting.getFStockLocId()>0) {
                        list.get(i).setFStockLocId(modelStockSetting.getFStockLocId());
                        list.get(i).setFStockLocId_FNumber(modelStockSetting.getFStockLocId_FNumber());
                        list.get(i).setFStockLocId_FName(modelStockSetting.getFStockLocId_FName());
                        list.get(i).setFIsOpenLocation(true);
                    }else{
                        list.get(i).setFStockLocId(0L);
                        list.get(i).setFStockLocId_FNumber("");
                        list.get(i).setFStockLocId_FName("");
                        list.get(i).setFIsOpenLocation(false);
                    }

                //物料属性为6时清空仓库信息
                if (list.get(i).getFMaterialId_FErpClsID().equals("6")) {
                    list.get(i).setFStockId(0L);
                    list.get(i).setFStockId_FNumber("");
                    list.get(i).setFStockId_FName("");

                    list.get(i).setFStockLocId(0L);
                    list.get(i).setFStockLocId_FNumber("");
                    list.get(i).setFStockLocId_FName("");

                    list.get(i).setFIsOpenLocation(false);

                }
            }
            adapter.refresh(list);

            // Clearing the input lets the next scan be handled from an empty box.
            etEditTextInfo.setText("");
        }else if (R.id.btn_submit == requestCode) {
            SubmitBill();
        }else if(R.id.btn_copy==requestCode){
            // Finds the tapped row by FGuidID and inserts the copy just after it; if no row
            // matches, position stays 0 and the copy goes in at index 1.
            int position = 0;
            for (int i = 0; i <= list.size() - 1; i++) {
                if (list.get(i).getFGuidID().equals(EditmodelEntry.getFGuidID())) {
                    position = i;
                    break;
                }

            }

            SaleOrderEntry modelnewEntry = AppUtils.copyEntryAsNewRow(EditmodelEntry);
          list.add(position+1,modelnewEntry);

            adapter.refresh(list);
            SumQty();
        }else if(R.id.btn_delete==requestCode){

            // Removes only the first row with the tapped row's FGuidID, then refreshes the totals.
            for (int i = 0; i <= list.size() - 1; i++) {
                if (list.get(i).getFGuidID().equals(EditmodelEntry.getFGuidID())) {
                    list.remove(i);
                    break;
                }
            }

            adapter.refresh(list);
            SumQty();
        }
        return;
    }

    @Override
    public void getListAsync(int pageNo) {
        // Only shows the loading dialog; the entries themselves are fetched in initData, whose
        // callback dismisses it.
        showProgressDialog(R.string.loading);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true consumes the long press, so it does nothing.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (position >= 0) {
            // A tap opens the same edit screen as the row's edit button, with request code 2, for
            // the adapter's row at that position.
            CommonBillEditOptions options = BillViewHelper.newEditOptions("应发数量", "实发数量").commonBillEditType(CommonBillEditType.OutStock).build();
            Intent intent = CommonBillEditActivity.createIntent(context,adapter.list.get(position) , options);
            toActivity(intent, 2);
        }
    }


    @Override
    public void onDragBottom(boolean atBottom) {

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is intercepted and asks for confirmation under code 4, so leaving without
        // submitting still goes through the RESULT_OK path in onDialogButtonClick.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            new AlertDialog(context, "提示","你确认不提交直接退出？", true, 4, this).show();
            return true;
        }else{
            return super.onKeyUp(keyCode, event);
        }
    }
    /**
     * 返回时确认是否退出
     * @param v
     */
    @Override
    public void onReturnClick(View v) {
        // The toolbar's return button uses the same confirmation and code 4 as the back key.
        new AlertDialog(context, "提示","你确认不提交直接退出？", true, 4, this).show();
    }

    @Override
    public Activity getActivity() {
        // Returns this activity to the scanner and dialog callbacks that need an Activity.
        return this;
    }
}
