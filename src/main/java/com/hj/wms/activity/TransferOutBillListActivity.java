/*
 * Builds a transfer-out bill on a scanner screen and submits it to the server. Codes typed or
 * scanned into the input box are routed by their form. A stock-location code sets the outgoing or
 * incoming stock on every row. A code starting "ZXD" or "CZD" loads packing entries from the
 * server. A code starting "(" is parsed as a material barcode. Every path merges into the
 * inherited `list`, refreshes the adapter and recomputes the total with SumQty; each confirmation
 * dialog calls back into onDialogButtonClick, keyed by the resource ID it was built with.
 */
package com.hj.wms.activity;

import app.task.AssemblyBoxLauncher;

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

import app.adapter.TransferOutEntryHolderAdapter;
import app.barcode.SnCheckingBillEntryMerger;
import app.barcode.BarCodeHelper;
import app.barcode.LabelPrinter;
import app.barcode.AlertingBillEntryMerger;
import app.bill.helper.BillViewHelper;
import app.json.AppUtils;
import app.task.BaseDataForms;
import app.task.PackingListTasks;
import app.task.SerialFileTasks;
import app.task.TransferOutHelper;

import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.BarCodeSetting;
import com.hj.wms.model.CommonBillEditType;
import com.hj.wms.model.ESMBarCode;
import com.hj.wms.model.PackingEntry;
import com.hj.wms.model.TransferOut;
import com.hj.wms.model.TransferOutEntry;
import com.hj.wms.model.TransferOutInEntry;
import com.hj.wms.model.WebServiceOptResult;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import app.callback.AdapterProvider;
import app.callback.DragListener;
import app.callback.HttpResponseListener;

//分布式调出单
public class TransferOutBillListActivity extends BaseListActivity<TransferOutEntry, ListView, TransferOutEntryHolderAdapter> implements DragListener, AlertDialog.OnDialogButtonClickListener {

    //region [变量区]
    public TextView tvSumDesc;
    /**
     * Single entry point for all scans. Handlers clear it after each code is processed, and the
     * empty text that results makes afterTextChanged return at once, so clearing never starts
     * another lookup.
     */
    public EditText etEditTextInfo; //扫描输入框
    /**
     * Trimmed copy of the box, refreshed on every keystroke. Here it only decides whether the
     * clear button is shown.
     */
    public String inputedString; //输入框去空格后的内容
    public View ivEditTextInfoClear; //清空按钮

    public TextView tvFDestStockOrgId; //调入组织
    public TextView tvFStockOrgId; //调出组织
    /**
     * Last parsed stock-location barcode. It is kept from the scan until the user confirms dialog
     * 20, whose branch in onDialogButtonClick reads it, so it must be assigned before that dialog
     * is shown.
     */
    public BarCodeSetting modelStockSetting; // 扫描到的仓库条码设置

    /**
     * Replaced in initData by the intent extra of the same name. "InnerOrgTransfer" makes the
     * destination org equal the source org; any other value takes the last destination org saved
     * in AppConfig.
     */
    public String FTransferBizType = "InnerOrgTransfer"; // 业务类型，默认 InnerOrgTransfer（组织内调拨）

    /**
     * Bill header, created in initData. New rows copy their source and destination org fields from
     * it, it is serialized as the header JSON on submit, and the org pickers update it.
     */
    public TransferOut model = null; //单头
    public int range = 0;

    /**
     * Row whose button was last tapped in the list. The delete and copy confirmations find this
     * row again by its FGuidID, not by its position.
     */
    public TransferOutEntry EditmodelEntry = null;
    public static final String TAG = "TransferOutBillListActivity";
    /**
     * Chooses which side a stock-location scan applies to: true means outgoing, false means
     * incoming. Menu items 0 and 1 in onActivityResult toggle it.
     */
    public boolean IsOutStock=true;
    //endregion

    //调出仓库，调入仓库都可以处理
    //region [按钮基本操作区]
    /**
     * 根据当前扫描的仓库类型在菜单项上标记√
     */

    public static final String[] Fun_Items = new String[] {
        "扫描调出仓库√", "扫描调入仓库", "清空明细" };
    /**
     * Moves the check mark to the item that matches IsOutStock just before the bottom menu opens.
     * The array is static and its elements are rewritten in place, so every instance of this
     * screen shares the same labels.
     */
    public  void SetScanStockState() {
        if (IsOutStock) {
            Fun_Items[0]="扫描调出仓库√";
            Fun_Items[1]="扫描调入仓库";
        }
        else {
            Fun_Items[0]="扫描调出仓库";
            Fun_Items[1]="扫描调入仓库√";

        }
    }
    /**
     * Loads a packing bill by its number. A progress dialog is shown, the server call runs on a
     * worker thread, and the reply is parsed into PackingEntry rows. On the UI thread the number
     * is checked against listZXD, the rows are merged into `list`, and the number is recorded only
     * if the merge returns true.
     */
    public  void LoadZXD(String FBillNo) {
        showProgressDialog("正在加载装箱单信息...");
        runThread("initData", new Runnable() {
            @Override
            public void run() {
                // Everything that touches views inside this callback is posted with runUiThread.
                // Only the toast and the progress-dialog dismissal are called directly.
                AssemblyBoxLauncher.startBoxSerialLoad(FBillNo,true,0, new HttpResponseListener() {
                    @Override
                    public void onHttpResponse(int task, String data, Exception e) {
                        dismissProgressDialog();
                        // A null or empty reply is treated as a network error. The input box is
                        // cleared so the same code can be scanned again.
                        if (data == null || data.equals("")) {
                            showShortToast(R.string.net_error);
                            runUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    etEditTextInfo.setText("");
                                }
                            });
                            return;
                        }
                        // Parsed before the switch to the UI thread. The result may be null or
                        // empty, and the Runnable below checks for that.
                        final List<PackingEntry> listPackingEntry = AppUtils.parseJsonArray(data, PackingEntry.class);
                        runUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Dialog dialog;
                                etEditTextInfo.setText("");
                                //重复扫描
                                for (int i = 0; i <= listZXD.size() - 1; i++) {
                                    if (listZXD.get(i).equals(FBillNo)) {
                                        // Dialog ID 165 matches no branch in onDialogButtonClick.
                                        // Confirming it does nothing more, and cancelling it only
                                        // clears the input box.
                                        dialog = new AlertDialog(getActivity(),
                                                "错误提示", "装箱单" + FBillNo + "重复扫描！",
                                                false, 165, TransferOutBillListActivity.this);
                                        dialog.show();
                                        return;
                                    }
                                }
                                if(listPackingEntry == null || listPackingEntry.size() == 0)
                                {
                                    dialog = new AlertDialog(getActivity(),
                                            "错误提示", "没有找到装箱单" + FBillNo,
                                            false, 165, TransferOutBillListActivity.this);
                                    dialog.show();
                                    return;
                                }

                                // When the detail list is empty, a seed row is built from the
                                // first packing entry with zero quantities, so the merger has a
                                // row to merge into. The local `model` shadows the header field,
                                // which is why the org values below are read through
                                // TransferOutBillListActivity.this.model.
                                if(list.size()==0&&listPackingEntry.size()>0)
                                {
                                    PackingEntry model = listPackingEntry.get(0);
                                    TransferOutEntry NewmodelEntry = new TransferOutEntry();
                                    // A fresh GUID is the key that the edit, delete and copy
                                    // handlers use to find this row again.
                                    NewmodelEntry.setFGuidID(UUID.randomUUID().toString());
                                    NewmodelEntry.setFAllMustQty(0d);
                                    NewmodelEntry.setFMustQty(0d);
                                    NewmodelEntry.setFQty(0d);
                                    NewmodelEntry.setFMaterialId(model.getFMaterialId());
                                    NewmodelEntry.setFMaterialId_FNumber(model.getFMaterialId_FNumber());
                                    NewmodelEntry.setFMaterialId_FName(model.getFMaterialId_FName());
                                    //辅助属性
                                    NewmodelEntry.setFAuxPropId(model.getFAuxPropId());
                                    NewmodelEntry.setFAuxPropId_FNumber(model.getFAuxPropId_FNumber());
                                    NewmodelEntry.setFAuxPropId_FName(model.getFAuxPropId_FName());

                                    NewmodelEntry.setFLot_Text(model.getFLot_Text());
                                    NewmodelEntry.setFIsSNManage(model.getFIsSNManage());
                                    NewmodelEntry.setFIsBatchManage(model.getFIsBatchManage());
                                    NewmodelEntry.setFProduceDate(model.getFProduceDate());
                                    NewmodelEntry.setFExpiryDate(model.getFExpiryDate());
                                    NewmodelEntry.setFIsKFPeriod(model.getFIsKFPeriod());
                                    NewmodelEntry.setFMtoNo(model.getFMtoNo());
                                    NewmodelEntry.setFUnitId(model.getFUnitId());
                                    NewmodelEntry.setFUnitId_FNumber(model.getFUnitId_FNumber());
                                    NewmodelEntry.setFUnitId_FName(model.getFUnitId_FName());
                                    NewmodelEntry.setFStockId(model.getFStockId());
                                    NewmodelEntry.setFStockId_FNumber(model.getFStockId_FNumber());
                                    NewmodelEntry.setFStockId_FName(model.getFStockId_FName());
                                    NewmodelEntry.setFStockLocId(model.getFStockLocId());
                                    NewmodelEntry.setFStockLocId_FNumber(model.getFStockLocId_FNumber());
                                    NewmodelEntry.setFStockLocId_FName(model.getFStockLocId_FName());
                                    NewmodelEntry.setListSN(model.getListSN());

                                    // The seed row takes its source and destination orgs from the
                                    // header, not from the packing entry, so the row matches the
                                    // orgs shown on screen.
                                    NewmodelEntry.setFStockOrgId(TransferOutBillListActivity.this.model.getFStockOrgId());
                                    NewmodelEntry.setFStockOrgId_FNumber(TransferOutBillListActivity.this.model.getFStockOrgId_FNumber());
                                    NewmodelEntry.setFStockOrgId_FName(TransferOutBillListActivity.this.model.getFStockOrgId_FName());
                                    //调入组织
                                    NewmodelEntry.setFDestStockOrgId(TransferOutBillListActivity.this.model.getFDestStockOrgId());
                                    NewmodelEntry.setFDestStockOrgId_FNumber(TransferOutBillListActivity.this.model.getFDestStockOrgId_FNumber());
                                    NewmodelEntry.setFDestStockOrgId_FName(TransferOutBillListActivity.this.model.getFDestStockOrgId_FName());
                                    list.add(NewmodelEntry);
                                }
                                AlertingBillEntryMerger merger = new AlertingBillEntryMerger();
                                // Only when mergeEntries returns true is the bill number recorded,
                                // the list refreshed and the total recomputed. A refused merge
                                // leaves the number out of listZXD, so the code can be scanned
                                // again.
                                boolean upList = merger.mergeEntries(TransferOutBillListActivity.this, list, listPackingEntry, false, true);
                                if (upList) {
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
     * Packing-bill numbers and serial numbers that have merged into the list. It guards against
     * loading the same code twice, and the "clear details" menu item empties it.
     */
    public List<String> listZXD = new ArrayList<String>();

    /**
     * Puts the business type into the extra that initData reads back into FTransferBizType.
     */
    public static Intent createIntent(Context context, String FTransferBizType) {
        return BillViewHelper.newIntentWithString(context, TransferOutBillListActivity.class, "FTransferBizType", FTransferBizType);
    }

    /**
     * Adds a TAG extra and then copies every map entry as a string extra. The map must carry a
     * FTransferBizType entry, because initData calls equals on that extra.
     */
    public static Intent createIntent(Context context, Map<String, String> map) {
        Intent i = BillViewHelper.newIntentWithString(context, TransferOutBillListActivity.class, TAG, TAG);
        for (Map.Entry<String, String> entry : map.entrySet()) {
            i.putExtra(entry.getKey(), entry.getValue());
        }
        return i;
    }

    //当发现是序列号时，直接由明细表里加载所有子项
    public void LoadFSN(ESMBarCode modelESM){

        // Loads every packing entry for a serial number taken from an ESMBarCode. The box is
        // cleared here at the start, before any check, unlike LoadZXD, which clears it only after
        // the reply.
        etEditTextInfo.setText("");
        // A failed barcode lookup only plays the alert sound. Nothing is requested or changed.
        if(!modelESM.isSuccess())
        {
            AppUtils.playSound(this, R.raw.didi);
            return;
        }
        // A blank serial number goes to the else branch at the end, which also only plays the
        // alert sound.
        if(!modelESM.getFSerialNo().equals(""))
        {
            String FBillNo=modelESM.getFSerialNo(); //序列号
            showProgressDialog("正在加载信息...");
            runThread("initData", new Runnable() {
                @Override
                public void run() {
                    // Same request-and-merge flow as LoadZXD, but it calls the serial-file
                    // service, and its duplicate and not-found messages name a serial number.
                    SerialFileTasks.startSerialFileLoadAll(FBillNo,0,new HttpResponseListener() {
                        @Override
                        public void onHttpResponse(int task, String data, Exception e) {
                            dismissProgressDialog();
                            // Unlike LoadZXD, the input box is not cleared again here, because it
                            // was already emptied at the start.
                            if (data == null || data.equals("")) {
                                showShortToast(R.string.net_error);
                                return;
                            }
                            final List<PackingEntry> listPackingEntry = AppUtils.parseJsonArray(data, PackingEntry.class);
                            runUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Dialog dialog;
                                    etEditTextInfo.setText("");
                                    //重复扫描
                                    for (int i = 0; i <= listZXD.size() - 1; i++) {
                                        if (listZXD.get(i).equals(FBillNo)) {
                                            dialog = new AlertDialog(getActivity(),
                                                    "错误提示", "序列号" + FBillNo + "重复扫描！",
                                                    false, 165, TransferOutBillListActivity.this);
                                            dialog.show();
                                            return;
                                        }
                                    }
                                    if(listPackingEntry == null || listPackingEntry.size() == 0)
                                    {
                                        dialog = new AlertDialog(getActivity(),
                                                "错误提示", "没有找到序列号" + FBillNo,
                                                false, 165, TransferOutBillListActivity.this);
                                        dialog.show();
                                        return;
                                    }

                                    // Same seed row as in LoadZXD: zero quantities, fields from
                                    // the first entry, orgs from the header.
                                    if(list.size()==0&&listPackingEntry.size()>0)
                                    {
                                        PackingEntry model = listPackingEntry.get(0);
                                        TransferOutEntry NewmodelEntry = new TransferOutEntry();
                                        NewmodelEntry.setFGuidID(UUID.randomUUID().toString());
                                        NewmodelEntry.setFAllMustQty(0d);
                                        NewmodelEntry.setFMustQty(0d);
                                        NewmodelEntry.setFQty(0d);
                                        NewmodelEntry.setFMaterialId(model.getFMaterialId());
                                        NewmodelEntry.setFMaterialId_FNumber(model.getFMaterialId_FNumber());
                                        NewmodelEntry.setFMaterialId_FName(model.getFMaterialId_FName());
                                        //辅助属性
                                        NewmodelEntry.setFAuxPropId(model.getFAuxPropId());
                                        NewmodelEntry.setFAuxPropId_FNumber(model.getFAuxPropId_FNumber());
                                        NewmodelEntry.setFAuxPropId_FName(model.getFAuxPropId_FName());

                                        NewmodelEntry.setFLot_Text(model.getFLot_Text());
                                        NewmodelEntry.setFIsSNManage(model.getFIsSNManage());
                                        NewmodelEntry.setFIsBatchManage(model.getFIsBatchManage());
                                        NewmodelEntry.setFProduceDate(model.getFProduceDate());
                                        NewmodelEntry.setFExpiryDate(model.getFExpiryDate());
                                        NewmodelEntry.setFIsKFPeriod(model.getFIsKFPeriod());
                                        NewmodelEntry.setFMtoNo(model.getFMtoNo());
                                        NewmodelEntry.setFUnitId(model.getFUnitId());
                                        NewmodelEntry.setFUnitId_FNumber(model.getFUnitId_FNumber());
                                        NewmodelEntry.setFUnitId_FName(model.getFUnitId_FName());
                                        NewmodelEntry.setFStockId(model.getFStockId());
                                        NewmodelEntry.setFStockId_FNumber(model.getFStockId_FNumber());
                                        NewmodelEntry.setFStockId_FName(model.getFStockId_FName());
                                        NewmodelEntry.setFStockLocId(model.getFStockLocId());
                                        NewmodelEntry.setFStockLocId_FNumber(model.getFStockLocId_FNumber());
                                        NewmodelEntry.setFStockLocId_FName(model.getFStockLocId_FName());
                                        NewmodelEntry.setListSN(model.getListSN());

                                        NewmodelEntry.setFStockOrgId(TransferOutBillListActivity.this.model.getFStockOrgId());
                                        NewmodelEntry.setFStockOrgId_FNumber(TransferOutBillListActivity.this.model.getFStockOrgId_FNumber());
                                        NewmodelEntry.setFStockOrgId_FName(TransferOutBillListActivity.this.model.getFStockOrgId_FName());
                                        //调入组织
                                        NewmodelEntry.setFDestStockOrgId(TransferOutBillListActivity.this.model.getFDestStockOrgId());
                                        NewmodelEntry.setFDestStockOrgId_FNumber(TransferOutBillListActivity.this.model.getFDestStockOrgId_FNumber());
                                        NewmodelEntry.setFDestStockOrgId_FName(TransferOutBillListActivity.this.model.getFDestStockOrgId_FName());
                                        list.add(NewmodelEntry);
                                    }
                                    AlertingBillEntryMerger merger = new AlertingBillEntryMerger();
                                    // The serial is recorded in listZXD only after a successful
                                    // merge, so a failed merge can be retried.
                                    boolean upList = merger.mergeEntries(TransferOutBillListActivity.this, list, listPackingEntry, false, true);
                                    if (upList) {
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
        }else{
            AppUtils.playSound(this, R.raw.didi);
        }

    }


    /**
     * Handles a parsed "(" material barcode. If setTextAndMatchMaterial reports it has handled the
     * code, only the alert sound plays. Otherwise the barcode becomes one entry through
     * SnCheckingBillEntryMerger, a seed row is added if the list is empty, and mergeBillEntries
     * decides whether the list changes.
     */
    private  void CompareBarCode(BarCodeSetting modelBarCode) {{
        boolean done = BillViewHelper.setTextAndMatchMaterial(
                etEditTextInfo, "", modelBarCode, "");
        if (done) {
            AppUtils.playSound(this, R.raw.didi);
            return;
        }

        SnCheckingBillEntryMerger merger = new SnCheckingBillEntryMerger();
        List listModels = new ArrayList<>();
        // Raw list holding the single entry built from this barcode, in the form mergeBillEntries
        // expects.
        listModels.add(merger.createEntryFromBarCode(modelBarCode));
        //region 如果明细为空，则先新建一行记录
        if (this.list.size() == 0) {
            // The seed row's local `model` shadows the header field, so its org values are read
            // through this.model.
            TransferOutEntry model = new TransferOutEntry();
            model.setFGuidID(UUID.randomUUID().toString());
            model.setFAllMustQty(0d);
            model.setFMustQty(0d);
            model.setFQty(0d);
            model.setFMaterialId(modelBarCode.getFMaterialId());
            model.setFMaterialId_FNumber(modelBarCode.getFMaterialId_FNumber());
            model.setFMaterialId_FName(modelBarCode.getFMaterialId_FName());
            model.setFUnitId(modelBarCode.getFUnitId());
            model.setFUnitId_FNumber(modelBarCode.getFUnitId_FNumber());
            model.setFUnitId_FName(modelBarCode.getFUnitId_FName());
            //辅助属性
            model.setFExpUnit(modelBarCode.getFExpUnit());
            model.setFExpPeriod(modelBarCode.getFExpPeriod());
            model.setFIsAuxProp(modelBarCode.getFIsAuxProp());
            model.setFAuxPropId(modelBarCode.getFAuxPropId());
            model.setFAuxPropId_FNumber(modelBarCode.getFAuxPropId_FNumber());
            model.setFAuxPropId_FName(modelBarCode.getFAuxPropId_FName());
            //批号序号
            model.setFIsSNManage(modelBarCode.getFIsSNManage());
            model.setFLot_Text(modelBarCode.getFLot_Text());
            model.setFIsBatchManage(modelBarCode.getFIsBatchManage());
            model.setFProduceDate(modelBarCode.getFProduceDate());
            model.setFExpiryDate(modelBarCode.getFExpiryDate());
            model.setFIsKFPeriod(modelBarCode.getFIsKFPeriod());
            model.setFMtoNo(modelBarCode.getFMtoNo());
            //----------------------------------------
            model.setFStockId(modelBarCode.getFStockId());
            model.setFStockId_FNumber(modelBarCode.getFStockId_FNumber());
            model.setFStockId_FName(modelBarCode.getFStockId_FName());
            model.setFStockLocId(modelBarCode.getFStockLocId());
            model.setFStockLocId_FNumber(modelBarCode.getFStockLocId_FNumber());
            model.setFStockLocId_FName(modelBarCode.getFStockLocId_FName());
            //----------------------------------------
            //按批号和生产日期是否为空设置批号管理和保质期管理
            model.setFIsBatchManage(model.getFLot_Text().equals("") ? false : true);
            model.setFIsKFPeriod(model.getFProduceDate().equals("") ? false : true);

            model.setFStockOrgId(this.model.getFStockOrgId());
            model.setFStockOrgId_FNumber(this.model.getFStockOrgId_FNumber());
            model.setFStockOrgId_FName(this.model.getFStockOrgId_FName());

            model.setFDestStockOrgId(this.model.getFDestStockOrgId());
            model.setFDestStockOrgId_FNumber(this.model.getFDestStockOrgId_FNumber());
            model.setFDestStockOrgId_FName(this.model.getFDestStockOrgId_FName());

            this.list.add(model);
        }
        //endregion
        boolean upList = merger.mergeBillEntries(this, this.list, listModels, false, true);
        if (upList == true) {
            adapter.refresh(this.list);
            SumQty();
        }
        else{
            AppUtils.playSound(this, R.raw.didi);
        }
    }}
    /**
     * Validates and submits the bill. Both header orgs must be filled in. A row with a positive
     * quantity but no source or destination stock stops the whole submit with a toast naming the
     * material. Rows with zero quantity are skipped. Example: rows of 5 (both stocks), 0 (no
     * stocks) and 3 (no destination) stop at the third; once that row is fixed, the first and
     * third are sent.
     */
    public void SubmitBill(){
        List<TransferOutEntry> listSubmit=new ArrayList<TransferOutEntry>();
        // Checks run from header to rows. The first missing value shows its toast and ends the
        // method before anything is serialized.
        if(model.getFStockOrgId_FNumber().equals(""))
        {
            showShortToast("调出组织不能为空");
            return;
        }
        if(model.getFDestStockOrgId_FNumber().equals(""))
        {
            showShortToast("调入组织不能为空");
            return;
        }
        for (int i = 0; i <= list.size() - 1; i++) {
            if(list.get(i).getFQty()>0&&list.get(i).getFStockId_FNumber().equals(""))
            {
                StringBuilder builder = new StringBuilder("物料(");
                BillViewHelper.showMaterialNameToast(list.get(i), builder, ")的调出仓库不能为空", this);
                return;
            }
            if(list.get(i).getFQty()>0&&list.get(i).getFDestStockId_FNumber().equals(""))
            {
                StringBuilder builder = new StringBuilder("物料(");
                BillViewHelper.showMaterialNameToast(list.get(i), builder, ")的调入仓库不能为空", this);
                return;
            }
            if(list.get(i).getFQty()>0&&!list.get(i).getFStockId_FNumber().equals("")&&!list.get(i).getFDestStockId_FNumber().equals(""))
            {
                listSubmit.add(list.get(i));
            }
        }
        // When every row has zero quantity, nothing is sent and the user is told there is nothing
        // to push down.
        if(listSubmit.size()==0)
        {
            showShortToast("没有物料可以下推!");
            return;
        }
        this.showProgressDialog(R.string.sumbiting);
        // Header and rows are serialized on the UI thread before the worker starts. Later edits to
        // `list` cannot change what this request sends.
        final String modelJson= AppUtils.toJsonString(model);
        final String modelEntryJson= AppUtils.toJsonString(listSubmit);
        runThread("initData", new Runnable() {
            @Override
            public void run() {
                TransferOutHelper.startTransferOut(modelJson,modelEntryJson,0,new HttpResponseListener() {
                    @Override
                    public void onHttpResponse(int task, String data, Exception e) {
                        dismissProgressDialog();// 隐藏进度条
                        if (data == null || data.equals("")) {
                            showShortToast(R.string.net_error);
                            return;
                        }

                        // A non-empty reply is parsed into a result that carries a success flag
                        // and a message. Both outcomes show that message in a dialog.
                        final WebServiceOptResult optResult = AppUtils.parseJsonObject(data, WebServiceOptResult.class);
                        runUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Dialog dialog=null;
                                if(optResult.getSuccess())
                                {
                                    // The success dialog uses ID 4, so confirming it runs the exit
                                    // branch of onDialogButtonClick, which returns RESULT_OK to
                                    // the caller.
                                    dialog = new AlertDialog(getActivity(),
                                            "提示", optResult.getResult(),
                                            false, 4, TransferOutBillListActivity.this);
                                }
                                else
                                {
                                    // The failure dialog uses ID 165, which matches no handler, so
                                    // the user stays on the screen with the rows unchanged.
                                    dialog = new AlertDialog(getActivity(),
                                            "错误提示", optResult.getResult(),
                                            false, 165, TransferOutBillListActivity.this);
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
     * Sums the rows' quantity strings as BigDecimal, so decimal quantities add without binary
     * rounding. Example: "1.5" and "2" total 3.5. The total goes into tvSumDesc after the label.
     */
    public void SumQty() {
        // 累计合计数
        BigDecimal dSumQty = new BigDecimal(0);
        if (this.list == null)
            return;
        for (int i = 0; i <= this.list.size() - 1; i++) {
            TransferOutEntry model = (TransferOutEntry) this.list.get(i);
            BigDecimal dQty = new BigDecimal(BillViewHelper.qtyString(model));
            dSumQty = dSumQty.add(dQty);
        }
        BillViewHelper.setConcatText("数量合计:", dSumQty, tvSumDesc);
    }
    //endregion

    //region [初始化界面及数据]

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: initView finds the views that initData writes the org labels into, and
        // initEvent attaches listeners to those same views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stk_transfer_out_bill_list, this);
        initView();
        initData();
        initEvent();
        onRefresh();
    }
    // 返回按钮被按下
    @Override
    public void onReturnClick(View view)
    {
        // Uses dialog ID 4, the same exit path as the back key, so confirming closes the screen
        // with RESULT_OK.
        new AlertDialog(this.context, "提示", "你确认不提交直接退出？",
                true, 4, TransferOutBillListActivity.this).show();
    }

    /**
     * Builds the header. The source org always comes from the current user. The destination org is
     * the same org for an inner-org transfer. Otherwise it is the last destination saved by the
     * picker, or 0 with blank texts, which SubmitBill rejects until the user picks one.
     */
    @Override
    public void initData(){
        super.initData();
        intent=getIntent();
        FTransferBizType= intent.getStringExtra("FTransferBizType");    //业务类型
        model = new TransferOut();
        model.setFTransferBizType(FTransferBizType);
        model.setFStockOrgId(WmsApplication.instance.getCurrentUser().getFUseOrgId());
        model.setFStockOrgId_FNumber(WmsApplication.instance.getCurrentUser().getFUseOrgId_FNumber());
        model.setFStockOrgId_FName(WmsApplication.instance.getCurrentUser().getFUseOrgId_FName());

        if(FTransferBizType.equals("InnerOrgTransfer"))
        {
            this.tvBaseTitle.setText("分布式调出单(组织内)");
            model.setFDestStockOrgId(WmsApplication.instance.getCurrentUser().getFUseOrgId());
            model.setFDestStockOrgId_FNumber(WmsApplication.instance.getCurrentUser().getFUseOrgId_FNumber());
            model.setFDestStockOrgId_FName(WmsApplication.instance.getCurrentUser().getFUseOrgId_FName());
        }
        else
        {
            this.tvBaseTitle.setText("分布式调出单(跨组织)");
            //显示上次调入组织
            long FDestStockOrgId=AppConfig.getLong("TransOut_FStockOrgId");
            String FDestStockOrgId_FNumber=AppConfig.getString("TransOut_FStockOrgId_FNumber");
            String FDestStockOrgId_FName=AppConfig.getString("TransOut_FStockOrgId_FName");
            if(FDestStockOrgId>0)
            {
                // The stored long is narrowed to int to fit the header's org ID.
                model.setFDestStockOrgId((int)FDestStockOrgId);
                model.setFDestStockOrgId_FNumber(FDestStockOrgId_FNumber);
                model.setFDestStockOrgId_FName(FDestStockOrgId_FName);
            }
            else
            {
                model.setFDestStockOrgId(0);
                model.setFDestStockOrgId_FNumber("");
                model.setFDestStockOrgId_FName("");
            }

        }
        // Labels are filled only for a positive org ID. An unset org keeps the layout's text.
        if(model.getFStockOrgId()>0) {
            tvFStockOrgId.setText(model.getFStockOrgId_FNumber() + "-" + model.getFStockOrgId_FName());
        }
        if(model.getFDestStockOrgId()>0) {
            tvFDestStockOrgId.setText(model.getFDestStockOrgId_FNumber() + "-" + model.getFDestStockOrgId_FName());
        }

        // The detail list starts empty, and rows come only from scans. The worker just hands an
        // empty list to onLoadSucceed on the UI thread and closes the progress dialog.
        runThread("initData", new Runnable() {
            @Override
            public void run() {
                final List<TransferOutEntry> LoadData = new ArrayList<TransferOutEntry>();
                runUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();// 隐藏进度条
                        onLoadSucceed(1, LoadData); // load succeed
                    }
                });
            }
        });
    }
    @Override
    public void initView() {
        super.initView();
        tvSumDesc = (TextView) findViewById(R.id.tvSumDesc);
        etEditTextInfo = (EditText) findViewById(R.id.etEditTextInfo);
        ivEditTextInfoClear = findViewById(R.id.ivEditTextInfoClear);

        //调入组织
        tvFDestStockOrgId = (TextView) findViewById(R.id.tvFDestStockOrgId);

        //调出组织
        tvFStockOrgId = (TextView) findViewById(R.id.tvFStockOrgId);
    }

    /**
     * Shows the loading dialog only. No data is fetched here, and initData's worker is what
     * dismisses it.
     */
    @Override
    public void getListAsync(int page) {
        showProgressDialog(R.string.loading);
    }

    // 初始化控件事件
    @Override
    public void initEvent() {
        //扫二维码事件的处理
        findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Puts the scanned content into the input box. In external-keyboard mode NEWLINE
                // is appended, because afterTextChanged in that mode waits for the terminator
                // before routing the code.
                QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult scanResult) {
                        etEditTextInfo.setText(scanResult.getContent() + (BillViewHelper.booleanFromString("IsExternalKeyboard", false) ? BarCodeHelper.NEWLINE : ""));
                    }
                });
            }
        });
        findViewById(R.id.llFDestStockOrgId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both org pickers use request code 1. The result is told apart by the static
                // BaseDataListActivity.ControlId, which is set to the string passed here.
                toActivity(BaseDataListActivity.createIntent(context, BaseDataForms.orgForm.setFilter(""), "tvFDestStockOrgId"), 1);
            }
        });
        findViewById(R.id.llFStockOrgId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toActivity(BaseDataListActivity.createIntent(context, BaseDataForms.orgForm.setFilter(""), "tvFStockOrgId"), 1);
            }
        });
        findViewById(R.id.btn_Option).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetScanStockState();
                // Request code 10 sends the chosen menu index back to onActivityResult as
                // RESULT_ITEM_ID.
                BillViewHelper.showBottomMenu(context, Fun_Items, "INTENT_TITLE", "功能选项", TransferOutBillListActivity.this, 10, false);
            }
        });
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming this dialog calls SubmitBill through the btn_submit branch of
                // onDialogButtonClick.
                new AlertDialog(context, "提示", "你确认要提交表单吗？",
                        true, R.id.btn_submit, TransferOutBillListActivity.this).show();
            }
        });
        etEditTextInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Drives only the clear button. It is hidden when the trimmed text is empty and
                // shown otherwise.
                inputedString = StringUtils.getTrimmedString(s);
                if (!StringUtils.isNotEmpty(inputedString, true)) {
                    ivEditTextInfoClear.setVisibility(View.GONE);
                } else {
                    ivEditTextInfoClear.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
                String code = s.toString();
                if("".equals(code)) {
                    return;
                }
                // Without an external keyboard the text is routed at once on every change. With
                // one, partial input returns early until the terminator arrives, and then only the
                // first line is used.
                if(!BillViewHelper.booleanFromString("IsExternalKeyboard", false)) {
                    // 并非外接键盘输入，直接处理
                }
                else {
                    // 外接键盘输入时，等结束符到达后再处理
                    if(code.endsWith(BarCodeHelper.NEWLINE)) {
                        code = BarCodeHelper.firstLine(code);
                    } else {
                        return;
                    }
                }
                // Routing order matters: a stock-location code is recognised by the configured
                // prefix before the "ZXD"/"CZD" and "(" checks, so a stock code that also begins
                // with one of those is still treated as a stock code. Anything matching none of
                // the three shows a toast and stays in the input box, unless an external keyboard
                // is used, which clears it.
                if (BillViewHelper.startsWithStockPrefix(WmsApplication.instance, code)) { // 仓库条码：批量设置仓库
                    // The parsed setting is kept in the field until the user confirms dialog 20.
                    // Until then nothing in the list changes and the code stays in the box.
                    modelStockSetting = BarCodeHelper.parseBarCode(code);
                    String StockDesc = modelStockSetting.getFStockId_FName();
                    if(modelStockSetting.getFStockLocId()>0) {
                        // The location name is appended only for a positive location ID. Without
                        // one the message names the warehouse alone.
                        StockDesc += IsOutStock ? " 调出仓位更改为 " : " 调入仓位更改为 ";
                        StockDesc = BillViewHelper.appendStockLocName(modelStockSetting, new StringBuilder(StockDesc));
                    }
                    AlertDialog dialog;
                    if(IsOutStock) {
                        dialog = new AlertDialog(context, "提示",
                                "你确认要把全部的调出仓库更改为" + StockDesc + "？", true, 20, TransferOutBillListActivity.this);
                    }
                    else {
                        dialog = new AlertDialog(context, "提示",
                                "你确认要把全部的调入仓库更改为" + StockDesc + "？", true, 20, TransferOutBillListActivity.this);
                    }
                    dialog.show();
                }else if(code.toUpperCase().startsWith("ZXD")||code.toUpperCase().startsWith("CZD")) {
                    // The raw code is passed on, so the prefix match ignores case but the bill
                    // number keeps its original case.
                    LoadZXD(code);
                }else if (code.startsWith("(")) {
                    BarCodeSetting modelBarCode = BarCodeHelper.parseBarCode(code);
                    CompareBarCode(modelBarCode);
                }else {
                    showShortToast("无法识别的条码");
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
    /**
     * Request code 10 carries the bottom-menu choice. Any other request code carries results from
     * the org pickers, the row editor or a search screen. Results that are not RESULT_OK are
     * ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            String message = "";
            //对底部选项菜单Item点击的响应
            if (requestCode == 10){
                if(data == null) return;
                int fun_Sel = data.getIntExtra("RESULT_ITEM_ID", -1);
                // A missing or out-of-range index returns without changing anything. Valid indexes
                // are 0 to 2.
                if (fun_Sel < 0 || fun_Sel >= Fun_Items.length) return;
                switch (fun_Sel){
                    case 0:
                        IsOutStock=true;
                        message="已切换扫描识别区为调出仓库";
                        break;
                    case 1:
                        IsOutStock=false;
                        message="已切换扫描识别区为调入仓库";
                        break;
                    case 2:
                        // The list is replaced, not cleared, and the adapter is refreshed with the
                        // new list. listZXD is emptied, so bills scanned before can be scanned
                        // again.
                        List<TransferOutEntry> listTemp = new ArrayList<TransferOutEntry>();
                        this.list = listTemp;
                        listZXD.clear();
                        this.adapter.refresh(this.list);
                        SumQty();
                        return;
                    default:
                        return;
                }
            }
            else {
                // Assumes the returned intent has extras and a ControlId. The first two cases are
                // keyed on that bundle value, while the org cases below use the picker's static
                // field.
                Bundle bundle = data.getExtras();
                String ControlId=bundle.getString("ControlId");
                if(ControlId.equals("SearchWord"))
                {
                    String result = bundle.getString("result");
                    // A search result is written into the input box, which runs it through the
                    // same routing as a scan.
                    etEditTextInfo.setText(result);
                    return;
                }
                if(ControlId.equals("EditmodelEntry")) {
                    TransferOutEntry model =(TransferOutEntry) bundle.getSerializable("modelEntry");
                    for (int i = 0; i <= list.size() - 1; i++) {
                        // Replaces the row that has the same GUID with the edited copy. If no row
                        // matches, the list is left as it was and is only redrawn.
                        if (list.get(i).getFGuidID().equals(model.getFGuidID())) {
                            list.set(i, model);
                            break;
                        }
                    }
                    adapter.refresh(list);
                    SumQty();
                    return;
                }
                // Org updates are recognised by the static BaseDataListActivity.ControlId, not by
                // the returned bundle.
                if (BaseDataListActivity.ControlId.equals("tvFDestStockOrgId")){ //调入组织更新
                    //region [1.检测依赖组织选中项]
                    if (BaseDataListActivity.SelectBaseData==null)
                        return;
                    //endregion
                    int FDestStockOrgId = model.getFDestStockOrgId();
                    //region [2]
                    model.setFDestStockOrgId((int)BaseDataListActivity.SelectBaseData.getFID());
                    // The header and its label are updated before the unchanged-org check. Picking
                    // the same org again still rewrites the header and saves it to AppConfig.
                    model.setFDestStockOrgId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                    model.setFDestStockOrgId_FName(BaseDataListActivity.SelectBaseData.getFName());
                    tvFDestStockOrgId.setText(model.getFDestStockOrgId_FNumber() + "-" + model.getFDestStockOrgId_FName());
                    // Saved under the keys that initData reads, so the next cross-org bill starts
                    // with this destination org.
                    AppConfig.put("TransOut_FStockOrgId",Long.valueOf(model.getFDestStockOrgId()));
                    AppConfig.put("TransOut_FStockOrgId_FNumber",model.getFDestStockOrgId_FNumber());
                    AppConfig.put("TransOut_FStockOrgId_FName",model.getFDestStockOrgId_FName());
                    //endregion
                    //region <更新联动数据源>
                    //region [3.检查组织是否有更新]
                    int FDestStockOrgId_After = (int) BaseDataListActivity.SelectBaseData.getFID();
                    // Picking the current org again keeps every row's destination stock and shows
                    // no toast.
                    if (FDestStockOrgId == FDestStockOrgId_After)
                        return; //组织未变化
                    //endregion
                    //region [4.重置明细组织]
                    for (int i = 0; i <= list.size() - 1; i++) {
                        //调入仓库
                        list.get(i).setFDestStockId((long)0);
                        // Destination stocks and locations belong to the old org, so they are
                        // cleared on every row. The org fields copied into each row when it was
                        // created are set to the new org.
                        list.get(i).setFDestStockOrgId(model.getFDestStockOrgId());
                        list.get(i).setFDestStockOrgId_FNumber(model.getFDestStockOrgId_FNumber());
                        list.get(i).setFDestStockOrgId_FName(model.getFDestStockOrgId_FName());
                        list.get(i).setFDestStockId_FNumber("");
                        list.get(i).setFDestStockId_FName("");
                        //调入仓位
                        list.get(i).setFDestStockLocId((long)0);
                        list.get(i).setFDestStockLocId_FNumber("");
                        list.get(i).setFDestStockLocId_FName("");
                        list.get(i).setFDestIsOpenLocation(false);
                    } //for
                    adapter.refresh(list);
                    SumQty();
                    // An empty list is refreshed but gives no warning, because there are no stocks
                    // to re-select.
                    if(list.size()<=0)
                    {
                        return;
                    }
                    message="请注意，切换了调入组织，调入仓库必须重新选择！";

                    //endregion
                    //endregion
                }else if (BaseDataListActivity.ControlId.equals("tvFStockOrgId")){ //调出组织更新
                    //region [1.检测依赖组织选中项]
                    if (BaseDataListActivity.SelectBaseData==null)
                        return;
                    //endregion
                    int FStockOrgId = model.getFStockOrgId();
                    //region [2]
                    model.setFStockOrgId((int)BaseDataListActivity.SelectBaseData.getFID());
                    model.setFStockOrgId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                    model.setFStockOrgId_FName(BaseDataListActivity.SelectBaseData.getFName());
                    // Unlike the destination org, the source org is not saved to AppConfig.
                    // initData always resets it to the user's org.
                    tvFStockOrgId.setText(model.getFStockOrgId_FNumber() + "-" + model.getFStockOrgId_FName());
                    //endregion
                    //region <更新联动数据源>
                    //region [3.检查组织是否有更新]
                    int FStockOrgId_After = (int) BaseDataListActivity.SelectBaseData.getFID();
                    // When the org actually changes, every row's source org is replaced, its
                    // source stock and location are cleared, and the open-location flag is
                    // switched off.
                    if (FStockOrgId == FStockOrgId_After)
                        return; //组织未变化
                    //endregion
                    //region [4.重置明细组织]
                    for (int i = 0; i <= list.size() - 1; i++) {
                        //调出仓库
                        list.get(i).setFStockId((long)0);
                        list.get(i).setFStockOrgId(model.getFStockOrgId());
                        list.get(i).setFStockOrgId_FNumber(model.getFStockOrgId_FNumber());
                        list.get(i).setFStockOrgId_FName(model.getFStockOrgId_FName());
                        list.get(i).setFStockId_FNumber("");
                        list.get(i).setFStockId_FName("");
                        //调出仓位
                        list.get(i).setFStockLocId((long)0);
                        list.get(i).setFStockLocId_FNumber("");
                        list.get(i).setFStockLocId_FName("");
                        list.get(i).setFIsOpenLocation(false);
                    } //for
                    adapter.refresh(list);
                    SumQty();
                    if(list.size()<=0)
                    {
                        return;
                    }
                    message="请注意，切换了调出组织，调出仓库必须重新选择！";
                    //endregion
                    //endregion
                }
                else {
                    return;
                }
            }
            // Reached only for menu items 0 and 1 and for org changes that affect a non-empty
            // list. Every other path returns first.
            showShortToast(message);
        }
    }
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key asks for confirmation instead of leaving. The returned true consumes the
        // event, so the base class never sees it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            new AlertDialog(context, "提示", "你确认不提交直接退出？",
                    true, 4, TransferOutBillListActivity.this).show();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
    @Override
    public void setList(List<TransferOutEntry> list) {
        // The adapter is created with a click listener that sends each row button to printing,
        // picking, editing, or a delete or copy confirmation. SumQty then refreshes the total
        // label.
        setList(new AdapterProvider<TransferOutEntryHolderAdapter>() {

            @Override
            public TransferOutEntryHolderAdapter createAdapter() {
                TransferOutEntryHolderAdapter adapter = new TransferOutEntryHolderAdapter(context);
                adapter.onViewClickListener = new BaseView.OnViewClickListener() {
                    @Override
                    public void onViewClick(BaseView item, View view) {
                        // The tapped row is stored first, because the delete and copy
                        // confirmations arrive later in onDialogButtonClick and need it.
                        EditmodelEntry = (TransferOutEntry) item.data;
                        Dialog dialog;
                        switch (view.getId()) {
                            case R.id.btn_print: // 打印标签
                                // A failed print only shows a toast; the row is not changed.
                                if(!LabelPrinter.printBillLabel(EditmodelEntry)) {
                                    showShortToast("打印失败:该设备不支持打印！");
                                }
                                return;
                            case R.id.btn_pick:
                                // Collects every row that shares the tapped row's FEntryID, the
                                // tapped row included, and opens the picking screen with them and
                                // the source org number.
                                List<TransferOutEntry> listNov = new ArrayList<TransferOutEntry>();
                                for(int i=0;i<=list.size()-1;i++){
                                    if(list.get(i).getFEntryID() == EditmodelEntry.getFEntryID()) {
                                        listNov.add(list.get(i));
                                    }
                                }
                                toActivity(InventoryPickListActivity.createIntent(context, listNov,model.getFStockOrgId_FNumber()), 2);
                                return;
                            case R.id.btn_edit:
                                // Row editing uses request code 2, the same as tapping a row in
                                // onItemClick.
                                toActivity(TransferOutInEditActivity.createIntent(context, EditmodelEntry, CommonBillEditType.OutStock), 2); //传入当前物料进行编辑
                                return;
                            case R.id.btn_delete:
                                // Delete and copy use their button IDs as dialog IDs, which the
                                // matching branches in onDialogButtonClick test for.
                                dialog = new AlertDialog(context, "提示", "你确认要删除当前行吗？",
                                        true, R.id.btn_delete, TransferOutBillListActivity.this);
                                break;
                            case R.id.btn_copy:
                                dialog = new AlertDialog(context, "提示", "你确认要复制当前行吗？",
                                        true, R.id.btn_copy, TransferOutBillListActivity.this);
                                break;
                            default:
                                return;
                        }
                        dialog.show();
                    }};
                return adapter;
            }
            @Override
            public void refreshAdapter() {
                adapter.refresh(list);
            }
        });
        SumQty();
    }
    @Override
    public void onDialogButtonClick(int resourceID, boolean clickPositive) {
        // Cancelling any dialog clears the input box. This is how a rejected stock-location scan
        // is discarded.
        if(!clickPositive) {
            etEditTextInfo.setText("");
            return;
        }
        //region [返回提交的数据]
        if(4==resourceID){
            // Exit path: returns RESULT_OK with ControlId "EditBill" and closes the screen. Both
            // the exit confirmation and the successful-submit dialog lead here.
            Intent intent = BillViewHelper.emptyIntentFrom(this);
            Bundle bundle=new Bundle();
            bundle.putString("ControlId","EditBill");
            intent.putExtras(bundle);
            getActivity().setResult(Activity.RESULT_OK, intent);
            onBackPressed();
        } //endregion
        else if(R.id.btn_Option==resourceID){
            // Applies the user's default stock as the destination stock of every row. It stops
            // with a toast when no default stock ID is stored or when the stored ID is 0.
            if(AppConfig.getLong("UserStockFId")==null||AppConfig.getLong("UserStockFId")==0){
                showShortToast(R.string.not_default_stock_error);
                return;
            }
            for (int i = 0; i <= list.size() - 1; i++) {
                //设置为默认调入仓库
                list.get(i).setFDestStockId(AppConfig.getLong("UserStockFId"));
                list.get(i).setFDestStockId_FNumber(AppConfig.getString("UserStockFNumber"));
                list.get(i).setFDestStockId_FName(AppConfig.getString("UserStockFName"));
                //设置为默认调入仓位
                if(AppConfig.getString("FIsOpenLocation").equals("1"))
                {
                    list.get(i).setFDestStockLocId(AppConfig.getLong("UserStockLocFId"));
                    list.get(i).setFDestStockLocId_FNumber(AppConfig.getString("UserStockLocFNumber"));
                    list.get(i).setFDestStockLocId_FName(AppConfig.getString("UserStockLocFName"));
                    list.get(i).setFDestIsOpenLocation(true);
                }
                else
                {
                    list.get(i).setFDestStockLocId((long)0);
                    list.get(i).setFDestStockLocId_FNumber("");
                    list.get(i).setFDestStockLocId_FName("");
                    list.get(i).setFDestIsOpenLocation(false);
                }
            }
            adapter.refresh(list);
        }
        else if(20==resourceID) {
            //region [使用条码设置实体进行批量调入调出仓库设置]
            for (int i = 0; i <= list.size() - 1; i++) {
                // IsOutStock is read when the dialog is confirmed, and it picks whether the
                // scanned stock goes into every row's source or destination fields.
                if(IsOutStock) {
                    //调出仓库
                    list.get(i).setFStockId(modelStockSetting.getFStockId());
                    list.get(i).setFStockId_FNumber(modelStockSetting.getFStockId_FNumber());
                    list.get(i).setFStockId_FName(modelStockSetting.getFStockId_FName());
                    //调出仓位
                    if(modelStockSetting.getFStockLocId()>0) {
                        list.get(i).setFStockLocId(modelStockSetting.getFStockLocId());
                        list.get(i).setFStockLocId_FNumber(modelStockSetting.getFStockLocId_FNumber());
                        list.get(i).setFStockLocId_FName(modelStockSetting.getFStockLocId_FName());
                        list.get(i).setFIsOpenLocation(true);
                    }
                    else {
                        list.get(i).setFStockLocId((long)0);
                        list.get(i).setFStockLocId_FNumber("");
                        list.get(i).setFStockLocId_FName("");
                        list.get(i).setFIsOpenLocation(false);
                    }
                }
                else{
                    //调入仓库
                    list.get(i).setFDestStockId(modelStockSetting.getFStockId());
                    list.get(i).setFDestStockId_FNumber(modelStockSetting.getFStockId_FNumber());
                    list.get(i).setFDestStockId_FName(modelStockSetting.getFStockId_FName());
                    //调入仓位
                    if(modelStockSetting.getFStockLocId()>0) {
                        list.get(i).setFDestStockLocId(modelStockSetting.getFStockLocId());
                        list.get(i).setFDestStockLocId_FNumber(modelStockSetting.getFStockLocId_FNumber());
                        list.get(i).setFDestStockLocId_FName(modelStockSetting.getFStockLocId_FName());
                        list.get(i).setFDestIsOpenLocation(true);
                    }
                    else {
                        list.get(i).setFDestStockLocId((long)0);
                        list.get(i).setFDestStockLocId_FNumber("");
                        list.get(i).setFDestStockLocId_FName("");
                        list.get(i).setFDestIsOpenLocation(false);
                    }
                }

            }
            adapter.refresh(list);
            // Clears the stock code that was left in the box while the dialog was open.
            etEditTextInfo.setText("");
            //endregion
        }
        else if(R.id.btn_submit==resourceID){
            SubmitBill();
        }
        else if (resourceID == R.id.btn_delete) { // 删除当前行
            //region
            for (int i = 0; i <= list.size() - 1; i++) {
                // Removes the first row whose GUID matches the tapped row. Only the first match is
                // removed, because the loop stops there.
                if (list.get(i).getFGuidID().equals(EditmodelEntry.getFGuidID())) {
                    list.remove(i);
                    break;
                }
            }//for
            adapter.refresh(list);
            SumQty();
            //endregion
        }
        else if (resourceID == R.id.btn_copy) { // 复制当前行
            //region
            //定位行
            int row = 0;
            // If no row matches, row stays 0 and the copy is inserted at index 1. Example: a
            // tapped row at index 2 gets its copy at index 3, just below it.
            for (int i = 0; i <= list.size() - 1; i++) {
                if (list.get(i).getFGuidID().equals(EditmodelEntry.getFGuidID())) {
                    row = i;
                    break;
                }
            }//for
            // The copy is a separate new row, so editing or deleting it leaves the original
            // untouched.
            TransferOutEntry model = AppUtils.copyEntryAsNewRow(EditmodelEntry); // deep copy
            list.add(row + 1, model);
            adapter.refresh(list);
            SumQty();
            //endregion
        }

    }

    @Override
    public Activity getActivity() {
        return this;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // A negative position, such as a section header, is ignored.
        if (pos < 0) // if mis select section header
            return;
        TransferOutInEntry model = adapter.list.get(pos);
        // Opens the row editor for the tapped row with request code 2, the same as the row's edit
        // button.
        toActivity(TransferOutInEditActivity.createIntent(context, model,CommonBillEditType.OutStock), 2); //传入当前物料进行编辑

    }
    @Override
    public void onDragBottom(boolean rightToLeft) { // 拉到底
    }
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int pos,
                                   long id) {
        // Returning true consumes the long click, so it does nothing and no click follows it.
        return true;
    }
    //endregion
}
