/*
 * Builds an outbound stock bill that has no source order: the user picks a customer, then scans or
 * types codes into one input field, and each code either resets the warehouse of every row, loads
 * a packing list, or adds a single material. Scanned entries are merged into the shared row list
 * `list` through `SnCheckingBillEntryMerger`, the on-screen total is recomputed with `SumQty`, and
 * `SubmitBill` sends the header `model` and the rows with positive quantity to the server as a
 * JSON pair. Confirmations go through `AlertDialog`, whose request code is routed in
 * `onDialogButtonClick`. Results of child screens (menu, customer picker, row editor) come back
 * through `onActivityResult`. The fields `EditmodelEntry`, `modelStockSetting` and `listZXD` carry
 * state from the action that opens a dialog to the handler that completes it.
 */
package com.hj.wms.activity;
import app.task.AssemblyBoxLauncher;

import zuo.biao.library.ui.AlertDialog;
import zuo.biao.library.base.BaseListActivity;
import zuo.biao.library.base.BaseView;
import cn.bertsir.zbar.QrManager;
import app.config.AppConfig;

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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.NoSourceOutEntryCardAdapter;
import app.barcode.BarCodeHelper;
import app.barcode.SnCheckingBillEntryMerger;
import app.barcode.LabelPrinter;
import app.bill.helper.BillViewHelper;
import app.callback.AdapterProvider;
import app.callback.DragListener;
import app.callback.HttpResponseListener;
import app.json.AppUtils;
import app.task.BaseDataForms;
import app.task.PackingListTasks;
import app.task.SalesOutOps;
import app.util.StringUtils;

import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.BarCodeSetting;
import com.hj.wms.model.CommonBillEditOptions;
import com.hj.wms.model.CommonBillEditType;
import com.hj.wms.model.PackingEntry;
import com.hj.wms.model.SaleOrder;
import com.hj.wms.model.SaleOrderEntry;
import com.hj.wms.model.WebServiceOptResult;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 无来源出库
 */
public class NoSourceOutStockBillListActivity extends BaseListActivity<SaleOrderEntry,ListView,NoSourceOutEntryCardAdapter> implements
         DragListener, AlertDialog.OnDialogButtonClickListener {
    public static final String TAG = NoSourceOutStockBillListActivity.class.getSimpleName();

    /**
     * Bill header. `initData` fills the stock organisation from the current user, the customer
     * picker fills the customer, and `SubmitBill` copies the note from `etFNote` just before
     * serialising it.
     */
    public SaleOrder model = null;//当前记录
    public int range = 0;
    //已扫描的装箱单号
    public List<String> listZXD = new ArrayList<>();

    /**
     * View references bound in `initView`. `onCreate` calls `initView` before `initEvent` because
     * `initEvent` attaches listeners to these fields.
     */
    public TextView tvSumDesc;
    public EditText etEditTextInfo;
    public View ivEditTextInfoClear;
    public LinearLayout ScanPanel;
    public TextView tvFCustId;
    public EditText etFNote;

    @Override
    public void initData() {
        // Creates a fresh header with the logged-in user's organisation, then starts the list from
        // an empty page.
        super.initData();
        intent = getIntent();
        model = new SaleOrder();
        model.setFStockOrgId(WmsApplication.instance.getCurrentUser().getFUseOrgId());
        model.setFStockOrgId_FNumber(WmsApplication.instance.getCurrentUser().getFUseOrgId_FNumber());
        model.setFStockOrgId_FName(WmsApplication.instance.getCurrentUser().getFUseOrgId_FName());

        // An empty list is built on a worker thread and handed to `onLoadSucceed` as page 1 on the
        // UI thread, which also dismisses the loading dialog, so the bill always opens with no
        // rows.
        runThread("initData", new Runnable() {
            @Override
            public void run() {
                final List<SaleOrderEntry> list = new ArrayList<SaleOrderEntry>();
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
                // When external-keyboard mode is on, a line ending is appended to the camera
                // result so that `afterTextChanged` treats it as a finished scan, just as
                // keyboard-wedge input would be.
                QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult result) {
                        etEditTextInfo.setText(result.getContent() + (BillViewHelper.booleanFromString("IsExternalKeyboard", false) ? BarCodeHelper.NEWLINE : ""));
                    }
                });
            }
        });
        //客户***************************************************************************************************************************************************
        findViewById(R.id.llFCustId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the customer list with request code 1. The choice comes back through the
                // final branch of `onActivityResult`, which checks
                // `BaseDataListActivity.ControlId` for "tvFCustId".
                toActivity(BaseDataListActivity.createIntent(context, BaseDataForms.customerForm.setFilter(""),"tvFCustId"), 1);
            }
        });
        //功能选项***************************************************************************************************************************************************
        findViewById(R.id.btn_Option).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the `Fun_Items` menu with request code 10. The chosen index returns as
                // RESULT_ITEM_ID in `onActivityResult`.
                BillViewHelper.showBottomMenu(context,Fun_Items,"INTENT_TITLE","功能选项",NoSourceOutStockBillListActivity.this,10,false);

            }
        });
        //提交***************************************************************************************************************************************************
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the button id as the request code, so a positive answer reaches
                // `SubmitBill` through `onDialogButtonClick`.
                Dialog dialog=new AlertDialog(context,"提示","你确认要提交表单吗？",true,R.id.btn_submit,NoSourceOutStockBillListActivity.this);
                dialog.show();
            }
        });
        etEditTextInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the raw text in the field `inputedString` and shows the clear icon only
                // while the text is non-blank.
                inputedString = StringUtils.getString(s);
                if (StringUtils.isNotEmpty(inputedString, true)) {
                    ivEditTextInfoClear.setVisibility(View.VISIBLE);
                } else {
                    ivEditTextInfoClear.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable edt) {
                // This local variable shadows the field written in `onTextChanged`. Only the local
                // value is used to classify the code.
                String inputedString=edt.toString();
                // Returning on empty text also stops the `setText("")` calls made by the handlers
                // from being treated as a new scan.
                if(inputedString.equals("")){
                    return;
                }
                // In external-keyboard mode, input is processed only after a line ending arrives,
                // and only its first line is used. Partial keystrokes return early.
                if(BillViewHelper.booleanFromString("IsExternalKeyboard", false)){
                    if(!inputedString.endsWith(BarCodeHelper.NEWLINE)){
                        return;
                    }else{
                        inputedString=BarCodeHelper.firstLine(inputedString);
                    }
                }
                // Codes are checked in a fixed order: stock-location prefix, then "ZXD"
                // packing-list numbers in any letter case, then material barcodes starting with
                // "(". Anything else is rejected. The parsed stock is kept in `modelStockSetting`
                // so that the confirmation with code 20 can apply it.
                if(BillViewHelper.startsWithStockPrefix(WmsApplication.instance,inputedString)){//库位
                    modelStockSetting = BarCodeHelper.parseBarCode(inputedString);
                    String StockName = modelStockSetting.getFStockId_FName();
                    // A location id above 0 means the code also names a storage location, so the
                    // location name is added to the prompt text.
                    if (modelStockSetting.getFStockLocId() > 0) {
                        StockName = BillViewHelper.appendStockLocName(modelStockSetting, BillViewHelper.newBuilderConcat(StockName, " 仓位更改为 "));
                    }
                    Dialog dialog = new AlertDialog(context, "提示", BillViewHelper.concatStrings3("你确认要把全部的仓库更改为", StockName, "？"), true, 20, NoSourceOutStockBillListActivity.this);
                    dialog.show();
                } else if(inputedString.toUpperCase().startsWith("ZXD")){
                    LoadZXD(inputedString);

                } else if(inputedString.startsWith("(")){
                    BarCodeSetting modelSetting= BarCodeHelper.parseBarCode(inputedString);
                    CompareBarCode(modelSetting);

                }else{
                    // In external-keyboard mode the field is cleared so that the next scan does
                    // not get appended to the rejected text.
                    showShortToast("无法识别的条码");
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
    @Override
    public void initView() {
        super.initView();
        tvSumDesc=findViewById(R.id.tvSumDesc);
        etEditTextInfo=findViewById(R.id.etEditTextInfo);
        ivEditTextInfoClear=findViewById(R.id.ivEditTextInfoClear);
        ScanPanel=findViewById(R.id.ScanPanel);
        tvFCustId=findViewById(R.id.tvFCustId);
        etFNote=findViewById(R.id.etFNote);
    }
    @Override
    public void getListAsync(final int page) {
        // Only shows the loading dialog; no request is made here. The rows come from `initData`
        // and from scans.
        showProgressDialog(R.string.loading);

    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(position >= 0){
            // Row taps open the shared entry editor with request code 2. The edited row returns
            // with ControlId "EditmodelEntry" and replaces the row that has the same `FGuidID`.
            CommonBillEditOptions options=BillViewHelper.newEditOptions("应发数量","实发数量")
                    .commonBillEditType(CommonBillEditType.OutStock)
                    .build();
            toActivity(CommonBillEditActivity.createIntent(context,adapter.list.get(position),options) , 2);

        }
    }

    /**
     * Set by a scanned stock-location code and read when that change is confirmed with request
     * code 20.
     */
    public BarCodeSetting modelStockSetting;
    /**
     * Menu labels. Index 0 (set default warehouse) and index 1 (clear rows) are matched by
     * position in `onActivityResult`, so their order matters.
     */
    public static final String[] Fun_Items = new String[] {"设置默认仓库","清空明细"};

    /**
     * Adds one scanned material barcode to the rows, beeping when the barcode is refused.
     */
    private void CompareBarCode(BarCodeSetting barCodeSetting){
        String FInStockOrgId_FNumber="";
        // A true result from the helper ends processing with the warning sound, the same sound
        // used when a merge fails.
        if(BillViewHelper.setTextAndMatchMaterial(etEditTextInfo,FInStockOrgId_FNumber,barCodeSetting,"")){
            AppUtils.playSound(this, R.raw.didi);
            return;
        }
        // The barcode is turned into one incoming entry so that it goes through the same merge
        // path as a loaded packing list.
        SnCheckingBillEntryMerger entryMerger=new SnCheckingBillEntryMerger<PackingEntry, SaleOrderEntry>();
        List listIn=new ArrayList();
        listIn.add(entryMerger.createEntryFromBarCode(barCodeSetting));

        // The first scan on an empty bill seeds a row with zero quantities and the barcode's
        // material, unit, lot, date and stock data. Later scans depend on the merger to match or
        // add rows.
        if(list.size()==0){
            SaleOrderEntry modelEntry=new SaleOrderEntry();
            modelEntry.setFGuidID(UUID.randomUUID().toString());
            modelEntry.setFAllMustQty(0d);
            modelEntry.setFMustQty(0d);
            modelEntry.setFQty(0d);

            modelEntry.setFMaterialId(barCodeSetting.getFMaterialId());
            modelEntry.setFMaterialId_FNumber(barCodeSetting.getFMaterialId_FNumber());
            modelEntry.setFMaterialId_FName(barCodeSetting.getFMaterialId_FName());

            modelEntry.setFUnitId(barCodeSetting.getFUnitId());
            modelEntry.setFUnitId_FNumber(barCodeSetting.getFUnitId_FNumber());
            modelEntry.setFUnitId_FName(barCodeSetting.getFUnitId_FName());
            modelEntry.setFExpUnit(barCodeSetting.getFExpUnit());
            modelEntry.setFExpPeriod(barCodeSetting.getFExpPeriod());
            modelEntry.setFIsAuxProp(barCodeSetting.getFIsAuxProp());

            modelEntry.setFAuxPropId(barCodeSetting.getFAuxPropId());
            modelEntry.setFAuxPropId_FNumber(barCodeSetting.getFAuxPropId_FNumber());
            modelEntry.setFAuxPropId_FName(barCodeSetting.getFAuxPropId_FName());
            modelEntry.setFIsSNManage(barCodeSetting.getFIsSNManage());

            modelEntry.setFLot_Text(barCodeSetting.getFLot_Text());
            modelEntry.setFIsBatchManage(barCodeSetting.getFIsBatchManage());
            modelEntry.setFProduceDate(barCodeSetting.getFProduceDate());//出厂日期
            modelEntry.setFExpiryDate(barCodeSetting.getFExpiryDate());//有效期至
            modelEntry.setFIsKFPeriod(barCodeSetting.getFIsKFPeriod());
            modelEntry.setFMtoNo(barCodeSetting.getFMtoNo());

            modelEntry.setFStockId(barCodeSetting.getFStockId());
            modelEntry.setFStockId_FNumber(barCodeSetting.getFStockId_FNumber());
            modelEntry.setFStockId_FName(barCodeSetting.getFStockId_FName());
            modelEntry.setFStockLocId(barCodeSetting.getFStockLocId());
            modelEntry.setFStockLocId_FNumber(barCodeSetting.getFStockLocId_FNumber());
            modelEntry.setFStockLocId_FName(barCodeSetting.getFStockLocId_FName());
            // These two lines override the flags copied from the barcode: batch management is set
            // when lot text is non-empty, and shelf-life management when a production date is
            // present.
            modelEntry.setFIsBatchManage(modelEntry.getFLot_Text().equals("")?false:true);//具有批号记录得设置批号管理
            modelEntry.setFIsKFPeriod(modelEntry.getFProduceDate().equals("")?false:true);//具有生产日期得设置保质期管理

            list.add(modelEntry);
        }
        // The total is refreshed only when the merge reports success. Otherwise the warning sound
        // plays.
        if(entryMerger.mergeBillEntries(this,list,listIn,false,true)){
            adapter.refresh(list);
            SumQty();
        }else{
            AppUtils.playSound(this, R.raw.didi);
        }
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, NoSourceOutStockBillListActivity.class);
    }

    /**
     * Builds the intent through the helper, then adds every map entry as a string extra.
     */
    public static Intent createIntent(Context context, Map<String, String> BillType) {
        Intent intent = BillViewHelper.newIntentWithString(context, NoSourceOutStockBillListActivity.class,"NoSourceOutStockBillListActivity","NoSourceOutStockBillListActivity");
        for (Map.Entry<String, String> entry : BillType.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        return intent;
    }

    @Override
    public void setList(final List<SaleOrderEntry> list) {
        // Each card button first stores its row in `EditmodelEntry`. Delete and copy ask for
        // confirmation, using the button id as the request code. Edit opens the editor directly
        // with code 2. Print reports a false result from `LabelPrinter` as an unsupported device.
        setList(new AdapterProvider<NoSourceOutEntryCardAdapter>() {
            @Override
            public NoSourceOutEntryCardAdapter createAdapter() {
                NoSourceOutEntryCardAdapter adapter = new NoSourceOutEntryCardAdapter(context);
                adapter.onViewClickListener = new BaseView.OnViewClickListener() {
                    @Override
                    public void onViewClick(BaseView item, View view) {
                        EditmodelEntry = (SaleOrderEntry) item.data;
                        Dialog dialog;
                        switch(view.getId()){
                            case R.id.btn_delete:
                                dialog = new AlertDialog(context,"提示","你确认要删除当前行吗？",true, R.id.btn_delete,NoSourceOutStockBillListActivity.this);
                                break;
                            case R.id.btn_copy:
                                dialog = new AlertDialog(context,"提示","你确认要复制当前行吗？",true, R.id.btn_copy,NoSourceOutStockBillListActivity.this);
                                break;
                            case R.id.btn_edit:
                                CommonBillEditOptions options=BillViewHelper.newEditOptions("应发数量","实发数量")
                                        .commonBillEditType(CommonBillEditType.OutStock)
                                        .build();
                                toActivity(CommonBillEditActivity.createIntent(context,EditmodelEntry,options) , 2);
                                return;
                            case R.id.btn_print:
                                if(!LabelPrinter.printBillLabel(EditmodelEntry)){
                                    showShortToast("打印失败:该设备不支持打印！");
                                }
                                return;
                            default:
                                return;
                        }

                        // Only the delete and copy cases reach this line; the other cases return
                        // earlier.
                        dialog.show();
                    }
                };
                return adapter;
            }

            @Override
            public void refreshAdapter() {
                adapter.refresh(list);
            }
        });
        // Recomputes the total once the adapter is in place, so the label matches the initial
        // list.
        SumQty();
    }

    /**
     * Row last targeted by a card button. The copy and delete handlers find it in `list` by
     * `FGuidID`, not by reference. Plain row taps in `onItemClick` do not set it.
     */
    public SaleOrderEntry EditmodelEntry=null;




    @Override
    public void onDragBottom(boolean isBottom) {
    }
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
        // Long presses are consumed with no action.
        return true;
    }
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The hardware back key is intercepted and asks for confirmation with code 4 before
        // leaving without submitting.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            Dialog dialog=new AlertDialog(context,"提示","你确认不提交直接退出？",true, 4,this);
            dialog.show();
            return true;
        }else{
            return super.onKeyUp(keyCode, event);
        }
    }
    @Override
    public void onDialogButtonClick(int requestCode, boolean isPositive) {
        if (!isPositive){
            etEditTextInfo.setText("");
            return;
        }
        // Code 4 returns RESULT_OK with ControlId "EditBill" and closes the screen. The success
        // dialog in `SubmitBill` also uses code 4, so confirming it leaves the screen.
        if (4 == requestCode) {//退出
            Intent intent = BillViewHelper.emptyIntentFrom(this);
            Bundle bundle=new Bundle();
            bundle.putString("ControlId", "EditBill");
            intent.putExtras(bundle);
            getActivity().setResult(RESULT_OK,intent);
            onBackPressed();

        }else if(R.id.btn_Option==requestCode){//更改仓库
            // A missing or zero configured default warehouse aborts the change with an error
            // toast.
            if(AppConfig.getLong("UserStockFId")==null||AppConfig.getLong("UserStockFId")==0)
            {
                showShortToast(R.string.not_default_stock_error);
                return;
            }
            for (int i = 0; i <= list.size() - 1; i++) {
                Long UserStockFId=AppConfig.getLong("UserStockFId");
                list.get(i).setFStockId(UserStockFId);
                list.get(i).setFStockId_FNumber(AppConfig.getString("UserStockFNumber"));
                // When the helper returns true, the configured default location is applied as
                // well. Otherwise the location is cleared and the open-location flag is set to
                // false.
                if(BillViewHelper.setStockIdNameAndMatch("UserStockFName",list.get(i),"FIsOpenLocation","1")){
                    BillViewHelper.setStockLocIdFromText("UserStockLocFId", list.get(i));
                    list.get(i).setFStockLocId_FNumber(AppConfig.getString("UserStockLocFNumber"));
                    list.get(i).setFStockLocId_FName(AppConfig.getString("UserStockLocFName"));
                    list.get(i).setFIsOpenLocation(true);
                }else{
                    list.get(i).setFStockLocId(0L);
                    list.get(i).setFStockLocId_FNumber("");
                    list.get(i).setFStockLocId_FName("");
                    list.get(i).setFIsOpenLocation(false);
                }
            }
            adapter.refresh(list);
        }else if(20==requestCode) {
            // Applies the scanned warehouse to every row, copying the location only when its id is
            // above 0. The field is then cleared so the stock code is not reprocessed.
            for (int i = 0; i <= list.size() - 1; i++) {
                list.get(i).setFStockId(modelStockSetting.getFStockId());
                list.get(i).setFStockId_FNumber(modelStockSetting.getFStockId_FNumber());
                list.get(i).setFStockId_FName(modelStockSetting.getFStockId_FName());
                if (modelStockSetting.getFStockLocId()>0) {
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
            adapter.refresh(list);
            etEditTextInfo.setText("");
        } else if (R.id.btn_submit == requestCode) {//提交明细
            SubmitBill();
        } else if (R.id.btn_copy==requestCode){
            // The copy is inserted right after the matching row. If no row matches, the index
            // stays 0 and the copy goes to position 1. Example: with rows at 0..2 and the target
            // at index 2, the copy lands at index 3.
            int RowIndex=0;
            for (int i = 0; i <= list.size() - 1; i++) {
                if (list.get(i).getFGuidID().equals(EditmodelEntry.getFGuidID())){
                    RowIndex=i;
                    break;
                }
            }
            // The copy is produced by `AppUtils.copyEntryAsNewRow`, so the same guid lookups used
            // by delete and edit results can tell it apart from the row it came from.
            SaleOrderEntry modelEntry = AppUtils.copyEntryAsNewRow(EditmodelEntry);
            list.add(RowIndex + 1, modelEntry);
            adapter.refresh(list);
            SumQty();
        } else if (R.id.btn_delete==requestCode){
            // Removes only the first row whose guid matches.
            for (int i = 0; i <= list.size() - 1; i++) {
                if (list.get(i).getFGuidID().equals(EditmodelEntry.getFGuidID())) {
                    list.remove(i);
                    break;
                }
            }
            adapter.refresh(list);
            SumQty();
        }

    }
    /**
     * Raw text of the scan field, written on every change by `onTextChanged`.
     */
    public String inputedString;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {//操作成功
            // Request 10 is the options menu. A missing intent or an index outside `Fun_Items` is
            // ignored; the index defaults to -1 when absent.
            if(requestCode==10){//功能选项

                if (data == null){
                    return;
                }
                int FItemIndex=data.getIntExtra("RESULT_ITEM_ID",-1);
                if (FItemIndex<0||FItemIndex>=Fun_Items.length){
                    return;
                }
                if (FItemIndex==0){

                    // Builds a label such as "number(name)" from the saved default warehouse, adds
                    // the location when the FIsOpenLocation setting is "1", and asks for
                    // confirmation with code `btn_Option`.
                    String FStockName=AppConfig.getString("UserStockFNumber")+"("+
                            AppConfig.getString("UserStockFName")+")";
                    if(AppConfig.getString("FIsOpenLocation").equals("1")){
                        FStockName=BillViewHelper.appendLookupValues("UserStockLocFNumber",BillViewHelper.newBuilderConcat(FStockName,"仓位为"),"(","UserStockLocFName",")");
                    }
                    Dialog dialog=new AlertDialog(context,"提示",BillViewHelper.concatStrings3("你确认要把全部的仓库更改为",FStockName,"？"),true, R.id.btn_Option,NoSourceOutStockBillListActivity.this);
                    dialog.show();
                }else if(FItemIndex==1){

                    // Clearing swaps in a new empty list and forgets the scanned packing numbers,
                    // so those packing lists can be loaded again.
                    list=new ArrayList<SaleOrderEntry>();
                    listZXD.clear();
                    adapter.refresh(list);
                    SumQty();

                }
                return;
            }
            // All other requests are identified by the ControlId extra in the returned bundle.
            Bundle bundle = data.getExtras();
            String ControlId=bundle.getString("ControlId");
            if (ControlId.equals("SearchWord")){
                String result = bundle.getString("result");
                etEditTextInfo.setText(result);
                return;
            } else if (ControlId.equals("EditmodelEntry")) {
                // An edited row replaces the row with the same guid, then falls through to the
                // shared refresh and total update below.
                SaleOrderEntry NEntry = (SaleOrderEntry) bundle.getSerializable("modelEntry");
                for (int i = 0; i <= list.size() - 1; i++) {
                    if (list.get(i).getFGuidID().equals(NEntry.getFGuidID())) {
                        list.set(i, NEntry);
                        break;
                    }
                }
            } else {
                // The customer choice is read from `BaseDataListActivity`'s static fields, written
                // to the header, shown as "number-name" and saved to `AppConfig` under the
                // PurchaseOrder_FCustId keys. The id is cast from FID to int.
                if (BaseDataListActivity.ControlId.equals("tvFCustId")) {
                    if (BaseDataListActivity.SelectBaseData != null){
                        model.setFCustId((int)BaseDataListActivity.SelectBaseData.getFID());
                        model.setFCustId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                        model.setFCustId_FName(BaseDataListActivity.SelectBaseData.getFName());
                        tvFCustId.setText(model.getFCustId_FNumber()+"-"+model.getFCustId_FName());
                        AppConfig.put("PurchaseOrder_FCustId",Long.valueOf(model.getFCustId()));
                        AppConfig.put("PurchaseOrder_FCustId_FNumber",model.getFCustId_FNumber());
                        AppConfig.put("PurchaseOrder_FCustId_FName",model.getFCustId_FName());
                    }
                }
                // Customer changes leave the rows untouched, so the code returns without
                // refreshing.
                return;
            }

            adapter.refresh(list);
            SumQty();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters: views are bound before data and listeners use them, and `onRefresh`
        // runs last.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stk_nosource_out_stock_bill_list, this);
        initView();
        initData();
        initEvent();
        onRefresh();
    }



    @Override
    public Activity getActivity() {
        return this;
    }



    /**
     * Loads a packing list by number on a worker thread. The response is handled on the UI thread:
     * the input is cleared, repeats and empty results are rejected, an empty bill gets a seed row,
     * and the entries are merged.
     */
    public  void LoadZXD(final String FBillNo){
        showProgressDialog("正在加载装箱单信息...");
        runThread("initData", new Runnable() {
            @Override
            public void run() {
                PackingListTasks.loadPackingEntriesByBillNo(FBillNo, 0, new HttpResponseListener() {
                    @Override
                    public void onHttpResponse(int requestCode, String result, Exception error) {
                        dismissProgressDialog();
                        // An empty response shows a network error and clears the input. No rows
                        // change.
                        if(result==null||result.equals("")){
                            showShortToast(R.string.net_error);
                            runUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    etEditTextInfo.setText("");
                                }
                            });
                            return;
                        }
                        final List<PackingEntry> listPackingEntry= AppUtils.parseJsonArray(result,PackingEntry.class);
                        runUiThread(new Runnable() {
                            @Override
                            public void run() {
                                etEditTextInfo.setText("");
                                Dialog dialog;
                                // The duplicate check runs only after the fetch, so scanning the
                                // same number again still sends a request before the error dialog
                                // appears.
                                for (int i = 0; i <= listZXD.size() - 1; i++) {
                                    if (listZXD.get(i).equals(FBillNo)) {
                                        dialog = new AlertDialog(getActivity(), "错误提示", BillViewHelper.appendTwoStrings(BillViewHelper.newBuilderFrom("装箱单"),FBillNo, "重复扫描！"), false, 165, NoSourceOutStockBillListActivity.this);
                                        dialog.show();
                                        return;
                                    }
                                }

                                if(listPackingEntry==null||listPackingEntry.size()==0){
                                    dialog = new AlertDialog(getActivity(), "错误提示", BillViewHelper.newBuilderFrom("没有找到装箱单").append(FBillNo).toString(), false, 165, NoSourceOutStockBillListActivity.this);
                                    dialog.show();
                                    return;
                                }
                                if(list.size()==0&&listPackingEntry.size()>0)
                                {
                                    // The seed row takes material, auxiliary property, lot, dates,
                                    // project number and stock from the first packing entry, with
                                    // zero quantities. Unlike `CompareBarCode`, it does not copy
                                    // unit or management flags.
                                    PackingEntry modelEntryIN=listPackingEntry.get(0);
                                    SaleOrderEntry modelEntry=new SaleOrderEntry();
                                    modelEntry.setFGuidID(UUID.randomUUID().toString());
                                    modelEntry.setFAllMustQty(0d);
                                    modelEntry.setFMustQty(0d);
                                    modelEntry.setFQty(0d);

                                    modelEntry.setFMaterialId(modelEntryIN.getFMaterialId());
                                    modelEntry.setFMaterialId_FNumber(modelEntryIN.getFMaterialId_FNumber());
                                    modelEntry.setFMaterialId_FName(modelEntryIN.getFMaterialId_FName());

                                    modelEntry.setFAuxPropId(modelEntryIN.getFAuxPropId());
                                    modelEntry.setFAuxPropId_FNumber(modelEntryIN.getFAuxPropId_FNumber());
                                    modelEntry.setFAuxPropId_FName(modelEntryIN.getFAuxPropId_FName());
                                    modelEntry.setFLot_Text(modelEntryIN.getFLot_Text());
                                    modelEntry.setFProduceDate(modelEntryIN.getFProduceDate());//出厂日期
                                    modelEntry.setFExpiryDate(modelEntryIN.getFExpiryDate());//有效期至
                                    modelEntry.setFMtoNo(modelEntryIN.getFMtoNo());
                                    modelEntry.setFStockId(modelEntryIN.getFStockId());
                                    modelEntry.setFStockId_FNumber(modelEntryIN.getFStockId_FNumber());
                                    modelEntry.setFStockId_FName(modelEntryIN.getFStockId_FName());
                                    modelEntry.setFStockLocId(modelEntryIN.getFStockLocId());
                                    modelEntry.setFStockLocId_FNumber(modelEntryIN.getFStockLocId_FNumber());
                                    modelEntry.setFStockLocId_FName(modelEntryIN.getFStockLocId_FName());

                                    list.add(modelEntry);
                                }
                                SnCheckingBillEntryMerger baseEntry = new SnCheckingBillEntryMerger<PackingEntry, SaleOrderEntry>();

                                if(baseEntry.mergeBillEntries(NoSourceOutStockBillListActivity.this,list,listPackingEntry,false,true)){
                                    adapter.refresh(list);
                                    SumQty();
                                    // The number is recorded only after a successful merge, so a
                                    // packing list whose merge failed can be scanned again.
                                    listZXD.add(FBillNo);
                                }
                            }
                        });

                    }
                });
            }
        });
    }



    public void SubmitBill()
    {





        // Rows to send. Only rows with quantity above 0 and a non-empty warehouse number are
        // collected.
        List<SaleOrderEntry> listIn=new ArrayList<SaleOrderEntry>();
        // A null customer number counts as empty and blocks submission.
        String FCustId_FNumber=model.getFCustId_FNumber()!=null?model.getFCustId_FNumber():"";
        if( FCustId_FNumber.equals("")){
            showShortToast("客户不能为空");
            return;
        }else{
            model.setFCustId_FNumber(FCustId_FNumber);
        }
        for(int i=0;i<=list.size()-1;i++){
            // Example: rows (qty 5, stock "A"), (qty 0, stock "") and (qty 3, stock "B") give two
            // rows to send, and the zero row is dropped silently. A row with qty 2 and an empty
            // stock stops the whole submission with a toast naming its material.
            if(list.get(i).getFQty()>0&&list.get(i).getFStockId_FNumber().equals("")){
                StringBuilder builder = BillViewHelper.newBuilderFrom("物料(");
                BillViewHelper.showMaterialNameToast(list.get(i),builder, ")的仓库不能为空", this);
                return;
            }else if(list.get(i).getFQty()>0&&!list.get(i).getFStockId_FNumber().equals("")){
                listIn.add(list.get(i));
            }
        }
        if(listIn.size()==0){
            showShortToast("没有物料可以保存!");
            return;
        }

        model.setFNote(etFNote.getText().toString());
        {
            showProgressDialog(R.string.sumbiting);
            // Header and rows are serialised on the UI thread before the worker starts, so the
            // payload reflects the rows as they were at confirmation.
            final String modelJson = AppUtils.toJsonString(model);
            final String modelEntryJson = AppUtils.toJsonString(listIn);



            //网络提交****************************************************************************************************
            runThread("initData", new Runnable() {
                @Override
                public void run() {
                    SalesOutOps.submitSalesOutPair(modelJson, modelEntryJson, 0, new HttpResponseListener() {


                        @Override
                        public void onHttpResponse(int requestCode, String resultJson, Exception e) {
                            dismissProgressDialog();
                            // The progress dialog is closed first. An empty reply only shows a
                            // network error and leaves the bill as it is for retry.
                            if(resultJson==null||resultJson.equals("")){
                                showShortToast(R.string.net_error);
                                return;
                            }
                            final WebServiceOptResult optResult= AppUtils.parseJsonObject(resultJson,WebServiceOptResult.class);
                            runUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Dialog dialog;
                                    // Success shows the server message with code 4, which closes
                                    // the screen on confirmation. Failure uses code 165 and only
                                    // informs the user.
                                    if(optResult.getSuccess()){
                                        dialog=new AlertDialog(getActivity(),"提示",optResult.getResult(),false,4,NoSourceOutStockBillListActivity.this);
                                    }else{
                                        dialog=new AlertDialog(getActivity(),"错误提示",optResult.getResult(),false,165,NoSourceOutStockBillListActivity.this);
                                    }
                                    dialog.show();
                                }
                            });
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onReturnClick(View view) {

        Dialog dialog = new AlertDialog(context,"提示","你确认不提交直接退出？",true, 4,this);
        dialog.show();
    }
    public void SumQty() {
        // A null list leaves the total label untouched.
        if(list==null){return;}
        BigDecimal Sume = new BigDecimal(0);
        for(int i=0;i<=list.size()-1;i++){
            // Quantities are summed as `BigDecimal` parsed from each row's quantity string, which
            // avoids binary rounding. Example: "1.5" and "2.25" give 3.75.
            Sume = Sume.add(new BigDecimal(BillViewHelper.qtyString(list.get(i))));
        }
        BillViewHelper.setConcatText("数量合计:", Sume, tvSumDesc);
    }
}
