/*
 * Shows the entries of a sales return notice, lets the user fill quantities and warehouses by
 * scanning, and submits the entries with a quantity to the server. initData loads the entries on a
 * worker thread and hands them to onLoadSucceed, and setList builds the adapter and the totals
 * line. Text typed or scanned into etEditTextInfo is routed by the TextWatcher in initEvent: stock
 * codes propose a bulk warehouse change, ZXD or CZD codes load a box through LoadZXD, and codes
 * starting with "(" match single entries through CompareBarCode. Confirmations return through
 * onDialogButtonClick by dialog id, and menu choices and edit screens return through
 * onActivityResult. The shared list, listZXD and modelStockSetting carry state between these
 * callbacks, and the paths that change quantities finish with adapter.refresh and SumQty.
 */
package com.hj.wms.activity;

import cn.bertsir.zbar.QrManager;
import zuo.biao.library.base.BaseListActivity;
import zuo.biao.library.ui.AlertDialog;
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
import com.hj.wms.model.PackingEntry;
import com.hj.wms.model.SalReturnNotice;
import com.hj.wms.model.SalReturnNoticeEntry;
import com.hj.wms.model.WebServiceOptResult;

import app.bill.helper.BillViewHelper;
import app.json.AppUtils;
import app.adapter.SalReturnStockItemAdapter;
import app.barcode.BarCodeHelper;
import app.barcode.BillEntryMerger;
import app.barcode.LabelPrinter;
import app.task.AssemblyBoxLauncher;
import app.task.ReturnBillLauncher;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.callback.AdapterProvider;
import app.callback.DragListener;
import app.callback.HttpResponseListener;

/**
 * Every AlertDialog built here passes this class as its listener, so each confirmation lands in
 * onDialogButtonClick and is told apart only by the id given when the dialog was created.
 */
public class SalReturnNoticeToSalReturnStockBillListActivity extends BaseListActivity<SalReturnNoticeEntry, ListView, SalReturnStockItemAdapter>
        implements DragListener, AlertDialog.OnDialogButtonClickListener
{
    /**
     * The position of each item is the RESULT_ITEM_ID that onActivityResult branches on (0 stock,
     * 1 clear, 2 fill, 3 print), so reordering this array means changing those branches too.
     */
    public static final String[] Fun_Items =new String[]{"设置默认仓库","清空并扫描录入","填充数量","打印"};
    /**
     * Header read from the "model" extra in initData; its FID selects which entries are loaded,
     * and the whole object is serialized again in SubmitBill.
     */
    public SalReturnNotice model=null;
    public  TextView tvSumDesc;
    public  EditText etEditTextInfo;
    /**
     * Trimmed copy of the field text, used only to decide whether the clear icon is shown.
     */
    public String inputedString;
    public View ivEditTextInfoClear;
    public int range=0;
    /**
     * Box numbers whose contents have already been merged; LoadZXD refuses a box listed here, and
     * menu item 1 empties it so boxes can be scanned again.
     */
    public List<String> listZXD=new ArrayList<>();
    /**
     * Kept between the stock scan and its confirmation: the scan fills it, and the later press on
     * dialog 20 copies it onto every entry.
     */
    public BarCodeSetting modelStockSetting;

    /**
     * Looks the views up after the base class has set up its own, and must run before initEvent,
     * which attaches listeners to these fields; onCreate keeps that order.
     */
    @Override
    public void initView()
    {
        super.initView();
        tvSumDesc=(TextView)findViewById(R.id.tvSumDesc);
        etEditTextInfo = (EditText) findViewById(R.id.etEditTextInfo);
        ivEditTextInfoClear = findViewById(R.id.ivEditTextInfoClear);
    }


    @Override
    public void initEvent()
    {
         // The scan result is written into the input field rather than handled here, so camera
         // scans take the same TextWatcher path as typed input; in external keyboard mode a
         // NEWLINE is appended because afterTextChanged waits for a line ending.
         findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult result) {
                        etEditTextInfo.setText(result.getContent() + (BillViewHelper.booleanFromString("IsExternalKeyboard", false) ? BarCodeHelper.NEWLINE : ""));
                    }
                });
            }
        });
        findViewById(R.id.btn_print).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                PrintBill();
            }
        });
        // Request code 10 must match the requestCode == 10 branch in onActivityResult, which
        // receives the chosen menu index.
        findViewById(R.id.btn_Option).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                //弹出的“功能选项框”
                BillViewHelper.showBottomMenu(context,Fun_Items,"INTENT_TITLE","功能选项",SalReturnNoticeToSalReturnStockBillListActivity.this,10,false);
            }
        });
        // The dialog id R.id.btn_submit is what makes a positive press call SubmitBill in
        // onDialogButtonClick.
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog dialog = new AlertDialog(context, "提示", "你确认要提交表单吗？(数量为0的物料不下推)", true, R.id.btn_submit, SalReturnNoticeToSalReturnStockBillListActivity.this);
                dialog.show();
            }
        });
        etEditTextInfo.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                inputedString = StringUtils.getTrimmedString(s);
                if(StringUtils.isNotEmpty(inputedString,true))
                    ivEditTextInfoClear.setVisibility(View.VISIBLE);
                else
                    ivEditTextInfoClear.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This fires on every change, including the setText("") calls made after each
                // scan, so the empty check keeps a cleared field from starting another lookup.
                String barCode = s.toString();
                if (barCode.equals(""))
                    return;
                //外接键盘模式：条码以换行结尾时才处理，并去掉换行
                if(BillViewHelper.booleanFromString("IsExternalKeyboard",false))
                {
                    // With an external keyboard the scanner types character by character, so
                    // partial input is ignored until the line break arrives.
                    if (!barCode.endsWith(BarCodeHelper.NEWLINE))
                        return;
                    barCode = BarCodeHelper.firstLine(barCode);
                }
                // The stock prefix is tested first, so a stock code is never read as a box or
                // material code; the location name is only appended when the parsed location id is
                // above 0, and dialog id 20 triggers the bulk change.
                if (BillViewHelper.startsWithStockPrefix(WmsApplication.instance, barCode))
                {
                    modelStockSetting = BarCodeHelper.parseBarCode(barCode);
                    String msg = modelStockSetting.getFStockId_FName();
                    if(modelStockSetting.getFStockLocId()>0)
                        msg = BillViewHelper.appendStockLocName(modelStockSetting, BillViewHelper.newBuilderConcat(msg," 仓位更改为 "));
                    AlertDialog dialog=new AlertDialog(context,"提示", BillViewHelper.concatStrings3("你确认要把全部的仓库更改为",msg,"？"),true, 20,SalReturnNoticeToSalReturnStockBillListActivity.this);
                    dialog.show();
                }
                else if(barCode.toUpperCase().startsWith("ZXD")||barCode.toUpperCase().startsWith("CZD"))
                    LoadZXD(barCode);
                else if (barCode.startsWith("("))
                {
                    BarCodeSetting si = BarCodeHelper.parseBarCode(barCode);
                    CompareBarCode(si);
                }else
                {
                    // In external keyboard mode the field is cleared so the next scan does not
                    // append to the bad code; otherwise the text stays for manual correction.
                    showShortToast("无法识别的条码");
                    if(BillViewHelper.booleanFromString("IsExternalKeyboard",false))
                        etEditTextInfo.setText("");
                }
            }
        });

        ivEditTextInfoClear.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                etEditTextInfo.setText("");
            }
        });
    }

    /**
     * A true result from setTextAndMatchMaterial means the barcode check failed, so the method
     * only beeps; otherwise the parsed code becomes one entry that BillEntryMerger matches against
     * the list, and a match refreshes the rows and totals while no match beeps.
     */
    private void CompareBarCode(BarCodeSetting si)
    {
        if (BillViewHelper.setTextAndMatchMaterial(etEditTextInfo,"",si,""))
        {//条码校验不通过，播放提示音
            AppUtils.playSound(this, R.raw.didi);
            return;
        }
        BillEntryMerger m = new BillEntryMerger();
        // The single entry is wrapped in a list because matchEntries takes a list of scanned
        // entries, the same shape that LoadZXD passes for a whole box.
        List masks = new ArrayList<>();
        masks.add(0, m.createEntry(si));
        if (m.matchEntries(this, this.list, masks))
        {
            this.adapter.refresh(this.list);
            SumQty();
        }
        else
            AppUtils.playSound(this, R.raw.didi);
    }

    /**
     * Stores the notice under the key "model", the key initData reads back.
     */
    public static Intent createIntent(Context context, SalReturnNotice baseModel)
    {
        Intent intent = BillViewHelper.newIntentWithSerializable(context ,SalReturnNoticeToSalReturnStockBillListActivity.class,"model", baseModel);
        return intent;
    }


	@Override
    public void initData()
	{
        super.initData();
        // Reads the header from the extra; the entries are fetched off the UI thread using the FID
        // as a string (FID 1024 is sent as "1024"), and the parsed list reaches onLoadSucceed on
        // the UI thread after the progress dialog is dismissed.
        intent = getIntent();
        model=(SalReturnNotice)intent.getSerializableExtra("model");

        runThread("initData",new Runnable() {
            @Override
            public void run() {
                ReturnBillLauncher.startNoticeTask(model.getFID()+"",0, new HttpResponseListener()
                {
                    @Override
                    public void onHttpResponse(int requestId, String json, Exception error)
                    {
                        if (json == null || json.equals("")) {
                            showShortToast(R.string.net_error);
                        }
                        final List<SalReturnNoticeEntry> list = AppUtils.parseJsonArray(json, SalReturnNoticeEntry.class);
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

    /**
     * Each entry is printed in turn; the print call sits before && IsOK so that an earlier failure
     * never short-circuits it, meaning entry 3 is still printed after entry 1 fails, and a single
     * toast reports any failure.
     */
    public void PrintBill()
    {
        Boolean IsOK = true;
        for (int j=0;j<=list.size()-1; j++)
        {
            IsOK = LabelPrinter.printBillLabel(list.get(j)) && IsOK;
        }
        if(!IsOK)
            showShortToast("打印失败:该设备不支持打印！");
    }

    /**
     * Filters the entries to send: a positive quantity with a blank stock number aborts the whole
     * submit with a toast naming the material, and zero-quantity entries are skipped whatever
     * their stock.
     */
    public  void SubmitBill()
    {
        // Example: rows (qty 3, stock "A"), (qty 0, stock ""), (qty 2, stock "B") send two
        // entries; (qty 1, stock "") stops the submit.
        List<SalReturnNoticeEntry> entries = new ArrayList<>();
        for(int j=0;j<=list.size()-1;j++)
        {
            if(list.get(j).getFQty()>0&&list.get(j).getFStockId_FNumber().equals(""))
            {
                StringBuilder sb = BillViewHelper.newBuilderFrom("物料(");
                BillViewHelper.showMaterialNameToast(list.get(j), sb, ")的仓库不能为空", this);
                return;
            }
            if(list.get(j).getFQty()>0&&!list.get(j).getFStockId_FNumber().equals(""))
                entries.add(list.get(j));
        }
        if (entries.size() == 0) {
            showShortToast("没有物料可以下推!");
          return;
        }
        showProgressDialog(R.string.sumbiting);
        // Both payloads are serialized on the UI thread before the worker starts, so the request
        // carries the list as it was at the moment of submit.
        final String modelJson = AppUtils.toJsonString(model);
        final String modelEntryJson = AppUtils.toJsonString(entries);
        runThread("initData", new Runnable() {
            @Override
            public void run() {
                ReturnBillLauncher.startReturnSubmit(modelJson, modelEntryJson, 0,new HttpResponseListener() {
                    @Override
                    public void onHttpResponse(int requestId, String json, Exception error) {
                        dismissProgressDialog();
                        if (json == null || json.equals("")) {
                            showShortToast(R.string.net_error);
                            return;
                        }
                        final WebServiceOptResult optResult = AppUtils.parseJsonObject(json, WebServiceOptResult.class);
                        runUiThread(new Runnable() {
                            public void run() {
                                // The success dialog reuses id 4, so confirming it follows the
                                // same exit path as leaving the screen; id 165 matches no branch
                                // in onDialogButtonClick, so a positive press there changes
                                // nothing in this class.
                                AlertDialog dialog = optResult.getSuccess() ?
                                        new AlertDialog(SalReturnNoticeToSalReturnStockBillListActivity.this, "提示", optResult.getResult(), false, 4,SalReturnNoticeToSalReturnStockBillListActivity.this):
                                        new AlertDialog(SalReturnNoticeToSalReturnStockBillListActivity.this, "错误提示", optResult.getResult(), false, 165,SalReturnNoticeToSalReturnStockBillListActivity.this);
                                dialog.show();
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Loads the packing entries of one box and merges them into the list; boxNo is a final copy so
     * the inner callbacks can reach it.
     */
    public void LoadZXD(String FBillNo)
    {
        showProgressDialog("正在加载装箱单信息...");
        final String boxNo=FBillNo;
        runThread("initData", new Runnable() {
            @Override
            public void run() {
                AssemblyBoxLauncher.startBoxSerialLoad(FBillNo,false,0, new HttpResponseListener()
                {
                    @Override
                    public void onHttpResponse(final int requestId, final String json, Exception error)
                    {
                        // The progress dialog is closed before the checks, so it goes away on
                        // failure as well as on success.
                        dismissProgressDialog();
                        if (json == null || json.equals("")) {
                            showShortToast(R.string.net_error);
                            // The field is cleared on the UI thread because this callback may run
                            // off it, and clearing lets the same box be scanned again.
                            runUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    etEditTextInfo.setText("");
                                }
                            });
                            return;
                        }
                        final List<PackingEntry> listScanEntry = AppUtils.parseJsonArray(json, PackingEntry.class);
                        runUiThread(new Runnable() {
                            @Override
                            public void run() {
                                etEditTextInfo.setText("");
                                AlertDialog dialog=null;
                                // The repeat check runs only after the server answers, so a
                                // repeated box still costs a request, but its entries are never
                                // merged twice.
                                for (int j=0;j<=listZXD.size()-1;j++)
                                {
                                    if(listZXD.get(j).equals(boxNo))
                                    {
                                        dialog = new AlertDialog(getActivity(), "错误提示", BillViewHelper.appendTwoStrings(BillViewHelper.newBuilderFrom("箱号"), boxNo, "重复扫描！"), false, 165,SalReturnNoticeToSalReturnStockBillListActivity.this);
                                        dialog.show();
                                        return;
                                    }
                                }
                                if (listScanEntry != null && listScanEntry.size() != 0)
                                {
                                    // Each serial number of every packing entry is stamped with
                                    // the box number through setFZBD before merging, so the merged
                                    // serials carry the box they came from.
                                    for(int j=0;j<=listScanEntry.size()-1;j++)
                                    {
                                        if(listScanEntry.get(j).getListSN()!=null&&listScanEntry.get(j).getListSN()!=null)
                                        {
                                            for(int k=listScanEntry.get(j).getListSN().size()-1;k>=0;k--)
                                                listScanEntry.get(j).getListSN().get(k).setFZBD(new StringBuffer(boxNo));
                                        }
                                    }
                                    BillEntryMerger m = new BillEntryMerger();
                                    // The box is added to listZXD only after matchEntries
                                    // succeeds, so a box that fails to merge can be scanned again.
                                    if (!m.matchEntries(SalReturnNoticeToSalReturnStockBillListActivity.this, list, listScanEntry)) {
                                        return;
                                    }
                                    listZXD.add(boxNo);
                                    adapter.refresh(list);
                                    SumQty();
                                }
                                else {
                                    dialog = new AlertDialog(getActivity(), "错误提示", BillViewHelper.newBuilderFrom("没有找到箱号").append(boxNo).toString(), false, 165,SalReturnNoticeToSalReturnStockBillListActivity.this);
                                    dialog.show();
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Gives the scanner, dialogs and merger a reference to this activity.
     */
    @Override
    public Activity getActivity()
    {
        return this;
    }

    /**
     * Only shows the progress dialog; the actual request is made in initData, whose callback
     * dismisses it.
     */
    @Override
    public void getListAsync(int page)
    {
        showProgressDialog(R.string.loading);
    }


    /**
     * Dialog id 4 sends a positive press to the exit branch of onDialogButtonClick.
     */
    @Override
    public void onReturnClick(View v)
    {
        AlertDialog dialog = new AlertDialog(context, "提示", "你确认不提交直接退出？", true, 4, this);
        dialog.show();
    }

    /**
     * A negative press on any dialog clears the input field, so cancelling a stock change or a
     * submit also throws away the scanned text.
     */
    @Override
    public void onDialogButtonClick(int id, boolean isPositive)
    {
        if (!isPositive)
        {
            try
            {
                etEditTextInfo.setText("");
            }
            catch (Exception e)
            {
            }
        }
        else
        {
            // Returns RESULT_OK with ControlId "EditBill" to the calling screen before closing
            // this one.
            if(4 == id)
            {
                Intent intent = BillViewHelper.emptyIntentFrom(this);
                Bundle bd = new Bundle();
                bd.putString("ControlId", "EditBill");
                intent.putExtras(bd);
                getActivity().setResult(Activity.RESULT_OK,intent);
                onBackPressed();
            }
            else if(R.id.btn_Option == id)
            {//更改默认仓库
                // Needs a saved default warehouse; a missing or zero UserStockFId stops the change
                // before any entry is touched.
                if (AppConfig.getLong("UserStockFId") ==null|| AppConfig.getLong("UserStockFId") == 0) {
                    showShortToast(R.string.not_default_stock_error);
                    return;
                }
                for(int j=0;j<=list.size()-1;j++) {

                    BillViewHelper.setStockIdFromText("UserStockFId", list.get(j));
                    list.get(j).setFStockId_FNumber( AppConfig.getString("UserStockFNumber"));
                    // When the helper call returns true the saved location is copied and enabled;
                    // otherwise the location fields are reset to 0 and blank, so no entry keeps an
                    // old location under a new warehouse.
                    if (BillViewHelper.setStockIdNameAndMatch("UserStockFName", list.get(j), "FIsOpenLocation", "1"))
                    {
                        BillViewHelper.setStockLocIdFromText("UserStockLocFId", list.get(j));
                        list.get(j).setFStockLocId_FNumber( AppConfig.getString("UserStockLocFNumber"));
                        list.get(j).setFStockLocId_FName( AppConfig.getString("UserStockLocFName"));
                        list.get(j).setFIsOpenLocation(true);
                    } else
                    {
                        list.get(j).setFStockLocId(0L);
                        list.get(j).setFStockLocId_FNumber("");
                        list.get(j).setFStockLocId_FName("");
                        list.get(j).setFIsOpenLocation(false);
                    }
                }
                etEditTextInfo.setText("");
                adapter.refresh(list);
            }
            else if(20 ==id)
            {
                // Uses modelStockSetting from the last stock scan, and applies the same location
                // rule, keyed on a location id above 0.
                for(int j=0;j<=list.size()-1;j++) {
                    list.get(j).setFStockId( modelStockSetting.getFStockId());
                    list.get(j).setFStockId_FNumber( modelStockSetting.getFStockId_FNumber());
                    list.get(j).setFStockId_FName( modelStockSetting.getFStockId_FName());
                    if (modelStockSetting.getFStockLocId() > 0)
                    {
                        list.get(j).setFStockLocId(modelStockSetting.getFStockLocId());
                        list.get(j).setFStockLocId_FNumber(modelStockSetting.getFStockLocId_FNumber());
                        list.get(j).setFStockLocId_FName(modelStockSetting.getFStockLocId_FName());
                        list.get(j).setFIsOpenLocation(true);
                    } else
                    {
                        list.get(j).setFStockLocId(0L);
                        list.get(j).setFStockLocId_FNumber("");
                        list.get(j).setFStockLocId_FName("");
                        list.get(j).setFIsOpenLocation(false);
                    }
                }
                adapter.refresh(list);
                etEditTextInfo.setText("");
            }
            else if(R.id.btn_submit == id)
            {
                SubmitBill();
            }
        }
    }

    /**
     * Intercepts the hardware back key so it asks the same exit question as onReturnClick;
     * returning true stops the default back handling.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                AlertDialog dialog = new AlertDialog(context, "提示", "你确认不提交直接退出？", true, 4, this);
                dialog.show();
                return true;
            default:
                return super.onKeyUp(keyCode, event);
        }
    }


    /**
     * Opens the edit screen for the tapped row with request code 2; its result returns to the
     * non-menu branch of onActivityResult and is matched by ControlId.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        if(position>=0)
        {
            SalReturnNoticeEntry model = adapter.list.get(position);
            Intent intent = SalReturnNoticeToSalReturnStockBillEditActivity.createIntent(context, model);
            toActivity(intent, 2);
        }
    }


    /**
     * Returning true consumes long presses so they do nothing.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l)
    {
        return  true;
    }

    /**
     * Only RESULT_OK results are acted on; request code 10 carries a menu index, and every other
     * code is told apart by the ControlId extra.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode== android.app.Activity.RESULT_OK)
        {
            if(requestCode==10)
            {
                if (data == null)
                    return;
                int itemId = data.getIntExtra("RESULT_ITEM_ID", -1);
                // An index outside Fun_Items, including the -1 default, is ignored.
                if (itemId < 0 || itemId >= Fun_Items.length)
                    return;
                // Builds the prompt from the saved default warehouse and location; dialog id
                // R.id.btn_Option makes a positive press run the bulk default-warehouse branch.
                if (itemId == 0)
                {//设置默认仓库
                    String msg= BillViewHelper.concatStrings4(AppConfig.getString("UserStockFNumber"),"(",AppConfig.getString("UserStockFName"),")");
                    if(AppConfig.getString("FIsOpenLocation").equals("1"))
                    {
                        StringBuilder sb=BillViewHelper.newBuilderConcat(msg,"仓位为");
                        msg=BillViewHelper.appendLookupValues("UserStockLocFNumber",sb,"(","UserStockLocFName",")");
                    }
                    AlertDialog dialog=new AlertDialog(context, "提示",BillViewHelper.concatStrings3("你确认要把全部的仓库更改为",msg,"？"), true,R.id.btn_Option, SalReturnNoticeToSalReturnStockBillListActivity.this);
                    dialog.show();
                    return;
                }
                else if (itemId == 1)
                {//清空并扫描录入
                    // Sets every quantity to 0 and forgets loaded boxes so scanning starts over;
                    // execution then falls through to the refresh and totals below.
                    for(int j=0;j<=list.size()-1;j++) {
                        list.get(j).setFQty(0.0);
                        listZXD.clear();
                    }
                }
                else if (itemId == 2)
                {//填充本次数量
                    // The loop advances by the index that copyQtySum returns instead of j++, so
                    // the helper decides which row comes next.
                    for(int j=0;j<=list.size()-1;)
                        j=BillViewHelper.copyQtySum(list.get(j),list.get(j),j,1);
                }
                else if (itemId == 3)//打印
                {
                    // Printing does not change the rows, so it returns before the refresh.
                    PrintBill();
                    return;
                }
            }
            else
            {
                Bundle extras = data.getExtras();
                String controlId = extras.getString("ControlId");
                // A search result is put into the field so it goes through the TextWatcher, and it
                // returns early because the rows are not changed here.
                if (controlId.equals("SearchWord"))
                {
                    String result = extras.getString("result");//获得扫描结果
                    etEditTextInfo.setText(result);
                    return;
                }
                if (controlId.equals("EditmodelEntry"))
                {
                    // Replaces the first row whose FGuidID matches the edited entry.
                    SalReturnNoticeEntry model = (SalReturnNoticeEntry) extras.getSerializable("modelEntry");
                    for (int j = 0; j <= list.size() - 1; j++)
                    {
                        if ((list.get(j).getFGuidID()).equals(model.getFGuidID()))
                        {
                            list.set(j, model);
                            break;
                        }
                    }
                }
                else if (controlId.equals("EditlistmodelEntry"))
                {
                    ArrayList<SalReturnNoticeEntry> listmodel = (ArrayList<SalReturnNoticeEntry>) extras.getSerializable("listmodel");
                    //更改
                    int index = 0;
                    // Removes every row whose FEntryID equals that of the first returned item,
                    // scanning from the end so removals do not shift rows still to be checked;
                    // index ends at the lowest removed position.
                    for (int j = list.size() - 1; j >= 0; j--)
                    {
                        if (list.get(j).getFEntryID() == listmodel.get(0).getFEntryID())
                        {
                            list.remove(j);
                            index = j;
                        }
                    }
                    // Inserting from the last item back at the same index keeps their order: rows
                    // 2 and 3 removed and [a, b, c] returned gives a, b, c at positions 2 to 4.
                    for (int j = listmodel.size() - 1; j >= 0; j--)
                        list.add(index, listmodel.get(j));
                }
                else
                    return;
            }
            // Shared end of the quantity-changing branches: redraws the rows and recomputes the
            // totals line.
            adapter.refresh(list);
            SumQty();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // initView must run before initEvent, which needs the views, and initData before
        // onRefresh, so the header is read before loading begins.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sal_return_notice_to_sal_return_stock_bill_list, this);
        initView();
        initData();
        initEvent();
        onRefresh();
    }

    @Override
    public void onDragBottom(boolean isReleaseMode)
    {
    }

    /**
     * Sums the actual quantity of every row, but counts the must-return quantity only for the
     * first row of each FEntryID, since rows split from one entry share it.
     */
    public  void SumQty()
    {
        if(list==null)
            return;
        // BigDecimal built from the helper strings keeps the sums exact; with two rows of entry 7
        // at 2 and 3 and a must quantity of 5 counted once, the line reads 应退:5 实退:5.
        BigDecimal qty = new BigDecimal(0);
        BigDecimal mustQty = new BigDecimal(0);
        Map<String, String> map = new HashMap<String, String>();
        for(int j=0;j<=list.size()-1;j++)
        {
            qty=qty.add(new BigDecimal(BillViewHelper.qtyString(list.get(j))));
            if (!map.containsKey(list.get(j).getFEntryID() + ""))
            {
                map.put(list.get(j).getFEntryID() + "", list.get(j).getFEntryID() + "");
                mustQty = mustQty.add(new BigDecimal(BillViewHelper.allMustQtyString(list.get(j))));
            }
        }
        tvSumDesc.setText("应退:" + mustQty + " 实退:" + qty);
        // The text turns red whenever actual and required totals differ, in either direction, and
        // takes the main colour only when they are equal.
        if (qty.compareTo(mustQty) != 0)
            tvSumDesc.setTextColor(getResources().getColor(R.color.red));
        else
            tvSumDesc.setTextColor(getResources().getColor(R.color.main_color));
    }

    @Override
    public void setList(List<SalReturnNoticeEntry> list)
    {
        // The adapter is created through the provider, and refreshAdapter refreshes it with the
        // list passed to this method.
        super.setList(new AdapterProvider<SalReturnStockItemAdapter>()
        {
            @Override
            public SalReturnStockItemAdapter createAdapter()
            {
                return new SalReturnStockItemAdapter(context);
            }

            @Override
            public void refreshAdapter()
            {
                adapter.refresh(list);
            }
        });
        // The totals are recomputed right after the adapter is set up, so the totals line follows
        // every load.
        SumQty();
    }


}
