/*
 * Shows the entries of one asset counting report, lets the user count assets by typed or scanned
 * codes or by RFID tags, and submits the counted rows back to the server. The report header comes
 * in through the intent, and its entries are loaded on a background thread into the base class's
 * list. Keyboard or QR input (afterTextChanged) and RFID reads (CompareBarCode, via the handler)
 * run the same matching: add one to the initial or re-count quantity of the first matching row
 * that is below its book quantity, then move that row to the top. The bottom menu, edit screens
 * and dialogs report back through onActivityResult and onDialogButtonClick, which change the
 * shared list, refresh the adapter and recompute the totals in SumQty. FInitScan picks which
 * quantity scans increase, and FRFIDIsLoop controls the background RFID read loop.
 */
package com.hj.wms.activity;

import cn.bertsir.zbar.QrManager;
import zuo.biao.library.base.BaseListActivity;
import zuo.biao.library.base.BaseView;
import zuo.biao.library.ui.AlertDialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;


import app.uhf.UhfService;
import app.uhf.reader.UhfCallback;
import app.uhf.reader.UhfReader;

import app.adapter.CountingReportItemAdapter;
import app.barcode.BarCodeHelper;
import app.barcode.LabelPrinter;
import app.bill.helper.BillViewHelper;
import app.callback.AdapterProvider;
import app.callback.DragListener;
import app.callback.HttpResponseListener;
import app.json.AppUtils;
import app.net.SoundPoolState;
import app.task.CountingReportTasks;

import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.model.CountingReport;
import com.hj.wms.model.CountingReportEntry;
import com.hj.wms.model.WebServiceOptResult;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.StringUtils;

/**
 * 资产盘点表
 */
public class CountingReportBillListActivity extends BaseListActivity<CountingReportEntry, ListView, CountingReportItemAdapter> implements DragListener, AlertDialog.OnDialogButtonClickListener {

    //region Variables
    public CountingReport model = null;

    public int range = 0;

    /**
     * Row last clicked through an item button; it is handed to the edit screen or the label
     * printer.
     */
    public CountingReportEntry EditmodelEntry = null;

    public TextView tvSumFMustQty;//小记

    public TextView tvSumFQty;

    public EditText etEditTextInfo;

    /**
     * Trimmed text of the input box, kept up to date by onTextChanged; it drives whether the clear
     * icon is shown.
     */
    public String inputedString; // to save the inputed information

    public View ivEditTextInfoClear;

    /**
     * Bottom-menu labels; their positions are the RESULT_ITEM_ID values handled in
     * onActivityResult. The array is static and SetScanStockState rewrites entries 0, 1 and 6 in
     * place, so the labels are shared by every instance of this screen.
     */
    public static final String[] Fun_Items = {
            "初盘扫描√",
            "复盘扫描",
            "清空初盘数量",
            "填充初盘数量",
            "清空复盘数量",
            "填充复盘数量",
            "开始扫描RFID"};

    //初盘模式扫描标记
    public boolean FInitScan = true;

    //endregion

    public static Intent createIntent(Context context, CountingReport model)
    {
        // The header is passed as a Serializable extra under "model", which initData reads back.
        return BillViewHelper.newIntentWithSerializable(context, CountingReportBillListActivity.class, "model", model);
    }

    //region Redime_Rfid

    //RFID控件
    public UhfReader uhf_6c;//6C接口

    /**
     * Static, so the service obtained once is reused by later instances of this screen; onDestroy
     * stops it but does not clear it.
     */
    public static UhfService mService;//6C接口服务

    /**
     * Volatile because the UI thread flips it while the read thread polls it in LoopReadEPC;
     * setting it false ends that loop.
     */
    public volatile boolean FRFIDIsLoop = false;//是否循环扫RFID

    /**
     * Tag keys already counted by RFID in the current pass; the values are unused, only the keys
     * matter.
     */
    public Map<String, String> dcRFID = new HashMap<>();

    //初始化串口
    public void InitUhf()
    {
        // Cleared here so the first tag read can pass the check in doInventory and play a beep.
        SoundPoolState.soundLoaded = false;
        //加载音效文件
        SoundPoolState.soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);

        // Only the success sound's id is kept; doInventory plays it once for each tag it reads.
        SoundPoolState.successSoundId = SoundPoolState.soundPool.load(this, R.raw.beep_ok, 1);
        SoundPoolState.soundPool.load(this, R.raw.beep_err, 1);

        // Any failure in this block is swallowed, which leaves uhf_6c null; menu item 6 checks for
        // null and reports that the device has no RFID support.
        try {
            if (mService == null) {
                Context r = getApplicationContext();
                if (r == null) {
                    throw new IllegalArgumentException("context cannot be null");
                }

                Context tr = r.getApplicationContext();
                if (tr == null) {
                    throw new IllegalArgumentException("context not associated with any application (using a mock context?)");
                }
                // Looked up by service name only while the static reference is still empty.
                mService = (UhfService) tr.getSystemService("olc_service_uhf");
            }
            if (mService != null) {
                mService.start();
            }

            // If the service could not be obtained, this throws and the catch below leaves uhf_6c
            // null.
            UhfReader tr = mService.reader;
            if (tr == null) {
                throw new IllegalArgumentException("context not associated with any application (using a mock context?)");
            }
            uhf_6c = tr;
        } catch (Exception e) {
        }
    }

    /**
     * Created as a field while the activity is being constructed on the main thread, so its
     * messages are handled on the UI thread and can safely change the list and adapter that the
     * RFID callback thread must not touch.
     */
    private class MainHandler extends Handler {
        public MainHandler(){}
        @SuppressLint("HandlerLeak")
        public void handleMessage(android.os.Message msg)
        {
            switch (msg.what)
            {
                // What 1 carries a tag key built in doInventory.
                case 1:
                    String FRfid = (String) msg.obj;
                    // dcRFID is added to here and cleared when re-count mode is chosen, so each tag
                    // key is counted at most once per pass, however often the reader sees it.
                    if (!dcRFID.containsKey(FRfid)) {
                        dcRFID.put(FRfid, FRfid);
                        CompareBarCode(FRfid);
                    }
                    break;
                default:
                    break;
            }
        };
    }

    public Handler mHandler = new MainHandler();
    //RFID读取回调
    public UhfCallback callback = new UhfCallback.Adapter() {
        @Override
        public void doInventory(List<String> tags) {
            // Each tag string starts with two characters logged as RSSI, then four logged as PC,
            // and the rest is the EPC.
            for (int i = 0; i < tags.size(); i++) {
                String tag = tags.get(i);
                Log.d("wyt", "RSSI=" + tag.substring(0, 2));
                Log.d("wyt", "PC=" + tag.substring(2, 6));
                Log.d("wyt", "EPC=" + tag.substring(6));
                // soundLoaded is set before play and cleared right after, which keeps overlapping
                // calls from starting a second play at the same moment.
                if (!SoundPoolState.soundLoaded) {
                    if (SoundPoolState.soundPool != null) {
                        SoundPoolState.soundLoaded = true;
                        //停止播放一个流
                        if (SoundPoolState.errorSoundId > 0) {
                            SoundPoolState.soundPool.stop(SoundPoolState.errorSoundId);
                        }
                        //播放一个流
                        SoundPoolState.errorSoundId = SoundPoolState.soundPool.play(SoundPoolState.successSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
                        SoundPoolState.soundLoaded = false;
                    }
                }

                //发送数据到handler中去处理
                Message msg = new Message();
                msg.what = 1;
                // The key is the PC plus the EPC with the first two characters dropped, so for
                // "3A3000E2" the key is "3000E2"; it is posted to the main thread instead of
                // changing the list here.
                msg.obj = tag.substring(2, 6) + tag.substring(6);
                mHandler.sendMessage(msg);//将读取到的EPC，发往Handler处理
            }
        }

        @Override
        public void doTIDAndEPC(List<String> tags) {
            for (String t : tags) {
                int tagLength = Integer.valueOf(t.substring(0, 2), 16);
            }
        }
    };

    //循环产生EPC号
    public void LoopReadEPC()
    {
        // Does nothing when InitUhf found no reader.
        if (uhf_6c == null) return;
        new Thread(new Runnable() {
            public void run()
            {
                // Each pass runs one inventory round that reports its tags to callback; the thread
                // ends once FRFIDIsLoop turns false.
                while (FRFIDIsLoop)
                {
                    uhf_6c.startInventory(callback);
                }
            };
        }).start();
    }

    //循环对比EPC号
    public void CompareBarCode(String rfid)
    {
        // Applies the same matching as the keyboard path in afterTextChanged, but works on one
        // RFID key and warns whenever nothing matched.
        String inputedString = rfid;
        String[] array = inputedString.split(",");
        int rowIndex = -1;
        boolean firstExact = false;
        boolean FHasReport = false;//是否已经扫过码
        // Each comma-separated code is matched on its own, so "A1,A2" counts one row for A1 and
        // one for A2; rowIndex ends up as the row matched by the last code.
        for (int i=0;i<=array.length - 1;i++)
        {
            if (array[i] != null && !array[i].equals(""))
            {
                for (int j=0;j<=list.size() - 1;j++)
                {
                    // A row matches when the code equals its card number or its asset number.
                    if (list.get(j).getFCardNumber().equals(array[i]) || list.get(j).getFAssetNumber().equals(array[i])) {
                        FHasReport = true;
                    }
                    if (FInitScan)
                    {
                        //查看是否已经盘点完成，没有完成再添加（所以利用RequestFocus置顶）
                        if (list.get(j).getFCardNumber().equals(array[i]) ||
                                list.get(j).getFAssetNumber().equals(array[i]))
                        {
                            // A full row is skipped so a later row with the same code can take the
                            // count: with two rows for asset A and book quantity 1 each, the first
                            // read fills row 0 and the second fills row 1.
                            if (list.get(j).getFInitQty() >= list.get(j).getFBookQty()) continue;
                            list.get(j).setFInitQty(list.get(j).getFInitQty() + 1);
                        }
                        else
                        {
                            continue;
                        }
                    }
                    else {
                        //查看是否合盘点完成，没有完成再添加（所以利用RequestFocus置顶）
                        if (list.get(j).getFCardNumber().equals(array[i]) ||
                                list.get(j).getFAssetNumber().equals(array[i]))
                        {
                            // Same cap as the initial count, but on the re-count quantity; the row
                            // is also marked as re-counted and some re-count fields are copied
                            // from the initial dept number.
                            if (list.get(j).getFReQty() >= list.get(j).getFBookQty()) continue;
                            list.get(j).setFReQty(list.get(j).getFReQty() + 1);
                            list.get(j).setFIsReinventory(true); //勾选复盘
                            // The re-count dept number and name are both set from the initial dept
                            // number only when the re-count number is still empty.
                            if (list.get(j).getFReUseDeptId_FNumber().equals(""))
                            {
                                list.get(j).setFReUseDeptId_FNumber(list.get(j).getFInitUseDeptId_FNumber());
                                list.get(j).setFReUseDeptId_FName(list.get(j).getFInitUseDeptId_FNumber());
                            }
                            if (list.get(j).getFInitUseDeptId_FNumber().equals(""))
                            {
                                list.get(j).setFReUserId_FNumber(list.get(j).getFInitUseDeptId_FNumber());
                                list.get(j).setFReUserId_FName(list.get(j).getFInitUseDeptId_FNumber());
                            }
                            if (list.get(j).getFInitUseDeptId_FNumber().equals(""))
                            {
                                list.get(j).setFRePositionId_FNumber(list.get(j).getFInitUseDeptId_FNumber());
                                list.get(j).setFRePositionId_FName(list.get(j).getFInitUseDeptId_FNumber());
                            }
                        }
                        else
                        {
                            continue;
                        }
                    }
                    // Only the first row that can take the count gets it for each code; the inner
                    // loop stops here.
                    rowIndex = j;
                    firstExact = true;
                    break;
                }
            }
        }
        // Moves the matched row to the top so the user sees it; a match at index 0 is already
        // there.
        if (rowIndex > 0)
        {
            try
            {
                //Remove Item
                int index = rowIndex;
                int modelIndex = index;
                CountingReportEntry model;
                model = list.remove(modelIndex);
                list.add(0, model);
            }
            catch (Exception e){}
        }
        // No row could take the count (unknown code or every matching row full), so only the
        // warning sound plays and the list is left as it is.
        if (!firstExact)
        {
            AppUtils.playSound(this, R.raw.didi);
        }
        if (firstExact)
        {
            adapter.refresh(list);
            SumQty();
        }
    }

    //endregion

    //region Methods_Initialization

    @Override
    public Activity getActivity()
    {
        return this;
    }

    @Override
    public void initView()
    {
        super.initView();

        // These views are used by initEvent and SumQty, so initView must run before both.
        tvSumFMustQty = (TextView) findViewById(R.id.tvSumFMustQty);
        tvSumFQty = (TextView) findViewById(R.id.tvSumFQty);
        etEditTextInfo = (EditText) findViewById(R.id.etEditTextInfo);
        ivEditTextInfoClear = findViewById(R.id.ivEditTextInfoClear);
    }

    @Override
    public void initData()
    {
        super.initData();

        intent = getIntent();
        // The header passed by createIntent; its FID picks the entries to load.
        model = (CountingReport) intent.getSerializableExtra("model");
        tvBaseTitle.setText("资产盘点表");
        runThread("initData", new Runnable()
        {
            @Override
            public void run()
            {
                // Runs on the background thread started by runThread; the response is parsed there
                // and then handed to the UI thread.
                CountingReportTasks.startCountingReportLoad("" + model.getFID(), 0, new HttpResponseListener()
                {
                    @Override
                    public void onHttpResponse(int action, String json, Exception e)
                    {
                        // An empty or null response only shows a network-error toast here.
                        if (json == null || json.equals(""))
                        {
                            showShortToast(R.string.net_error);
                        }
                        List<CountingReportEntry> list = AppUtils.parseJsonArray(json, CountingReportEntry.class);

                        runUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                dismissProgressDialog();
                                // Hands the parsed rows to the base class as page 1 and closes the
                                // dialog that getListAsync opened.
                                onLoadSucceed(1, list);
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void initEvent()
    {
        // 扫描单号
        findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback()
                {
                    @Override
                    public void onScanSuccess(ScanResult result)
                    {
                        // In external-keyboard mode a line break is added so afterTextChanged
                        // treats the scanned code as a finished entry and does not wait for one.
                        etEditTextInfo.setText(result.getContent() + (BillViewHelper.booleanFromString("IsExternalKeyboard", false) ? BarCodeHelper.NEWLINE : ""));
                    }
                });
            }
        });

        findViewById(R.id.btn_Option).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
               //初盘模式会出现勾选
                SetScanStockState();

                // Request code 10 sends the chosen item's index back to onActivityResult.
                BillViewHelper.showBottomMenu(context, Fun_Items, "INTENT_TITLE", "功能选项", CountingReportBillListActivity.this, 10, false);
            }
        });

        // Submit
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The dialog id is the submit button's id, which onDialogButtonClick maps to
                // SubmitBill.
                new AlertDialog(context, "提示", "你确认要提交表单吗？(数量为0的物料不下推)", true, R.id.btn_submit, CountingReportBillListActivity.this).show();
            }
        });

        // region etEditTextInfo
        etEditTextInfo.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                inputedString = StringUtils.getTrimmedString(s);
                // Hides the clear icon while the trimmed text is empty and shows it otherwise.
                if (!StringUtils.isNotEmpty(inputedString, true))
                    ivEditTextInfoClear.setVisibility(View.GONE);
                else
                    ivEditTextInfoClear.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                String inputedString = s.toString();
                // Also ends the second call made when this method clears the box at the end, so
                // clearing does not start a new match.
                if (inputedString.equals("")) return;
                boolean isExternalKeyboard = BillViewHelper.booleanFromString("IsExternalKeyboard", false);
                if (isExternalKeyboard)
                {
                    // With an external keyboard, input is handled only once the line break
                    // arrives, and only its first line is used, so a partly typed code is never
                    // matched.
                    if (!inputedString.endsWith(BarCodeHelper.NEWLINE))
                        return;
                    inputedString = BarCodeHelper.firstLine(inputedString);
                }
                // Matches each comma-separated code against the rows in the same way as
                // CompareBarCode; see that method for the cap and the top-move rules.
                String[] array = inputedString.split(",");
                int rowIndex = -1;
                boolean firstExact = false;
                boolean FHasReport = false;//是否已经扫过码
                for (int i=0;i<=array.length - 1;i++)
                {
                    if (array[i] != null && !array[i].equals(""))
                    {
                        for (int j=0;j<=list.size() - 1;j++)
                        {
                            // FHasReport records that at least one row carried the code, whether
                            // or not that row could still take a count.
                            if (list.get(j).getFCardNumber().equals(array[i]) || list.get(j).getFAssetNumber().equals(array[i])) {
                                FHasReport = true;
                            }
                            if (FInitScan)
                            {
                                //初盘模式走这里
                                //查看是否已经盘点完成，没有完成再添加（所以利用RequestFocus置顶）
                                if (list.get(j).getFCardNumber().equals(array[i]) ||
                                        list.get(j).getFAssetNumber().equals(array[i]))
                                {
                                    if (list.get(j).getFInitQty() >= list.get(j).getFBookQty()) continue;
                                    list.get(j).setFInitQty(list.get(j).getFInitQty() + 1);
                                }
                                else
                                {
                                    continue;
                                }
                            }
                            else {
                                //复盘模式走这里
                                //查看是否合盘点完成，没有完成再添加（所以利用RequestFocus置顶）
                                if (list.get(j).getFCardNumber().equals(array[i]) ||
                                        list.get(j).getFAssetNumber().equals(array[i]))
                                {
                                    if (list.get(j).getFReQty() >= list.get(j).getFBookQty()) continue;
                                    list.get(j).setFReQty(list.get(j).getFReQty() + 1);
                                    list.get(j).setFIsReinventory(true); //勾选复盘
                                    if (list.get(j).getFReUseDeptId_FNumber().equals(""))
                                    {
                                        list.get(j).setFReUseDeptId_FNumber(list.get(j).getFInitUseDeptId_FNumber());
                                        list.get(j).setFReUseDeptId_FName(list.get(j).getFInitUseDeptId_FNumber());
                                    }
                                    if (list.get(j).getFInitUseDeptId_FNumber().equals(""))
                                    {
                                        list.get(j).setFReUserId_FNumber(list.get(j).getFInitUseDeptId_FNumber());
                                        list.get(j).setFReUserId_FName(list.get(j).getFInitUseDeptId_FNumber());
                                    }
                                    if (list.get(j).getFInitUseDeptId_FNumber().equals(""))
                                    {
                                        list.get(j).setFRePositionId_FNumber(list.get(j).getFInitUseDeptId_FNumber());
                                        list.get(j).setFRePositionId_FName(list.get(j).getFInitUseDeptId_FNumber());
                                    }
                                }
                                else
                                {
                                    continue;
                                }
                            }
                            rowIndex = j;
                            firstExact = true;
                            break;
                        }
                    }
                }
                if (rowIndex > 0)
                {
                    try
                    {
                        //Remove Item
                        int index = rowIndex;
                        int modelIndex = index;
                        CountingReportEntry model;
                        model = list.remove(modelIndex);
                        list.add(0, model);
                    }
                    catch (Exception e){}
                }
                // The warning appears only when the code belongs to some row but every such row is
                // already full; a code that matches no row is cleared without a warning.
                if (!firstExact && FHasReport)
                {
                    showShortToast("当前资产已经盘点，数量超额！");
                    AppUtils.playSound(CountingReportBillListActivity.this, R.raw.didi);
                }
                // Clears the box for the next scan and always refreshes the rows and totals, even
                // when nothing changed.
                etEditTextInfo.setText("");
                adapter.refresh(list);
                SumQty();
            }
        });
        // endregion
        ivEditTextInfoClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etEditTextInfo.setText("");
            }
        });
    }
    //endregion

    //region Methods_Override

    // region dialogButtonClick
    @Override
    public void onDialogButtonClick(int dialogId, boolean isRight) {
        // Only the right-hand button acts; the left one just closes the dialog.
        if (!isRight)
            return;

        // Dialog 4 is the exit confirmation opened by the back key, the return button and a
        // successful submit; it returns RESULT_OK with ControlId "EditBill" to the calling screen
        // and then closes this one. Dialog 165 (submit error) matches neither branch, so
        // confirming it only closes it.
        if (4 == dialogId)
        {
            Intent intent = BillViewHelper.emptyIntentFrom(CountingReportBillListActivity.this);
            Bundle bundle = new Bundle();
            bundle.putString("ControlId", "EditBill");
            intent.putExtras(bundle);
            getActivity().setResult(RESULT_OK, intent);
            onBackPressed();
        }
        else if (R.id.btn_submit == dialogId)
        {
            SubmitBill();
        }
    }
    //endregion

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // Back is caught on key release and consumed by returning true, so the screen closes only
        // through the confirmation dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            new AlertDialog(context, "提示", "你确认不提交直接退出？", true, 4, this).show();
            return true;
        }
        else
            return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onReturnClick(View view)
    {
        new AlertDialog(context, "提示", "你确认不提交直接退出？", true, 4, this).show();
    }

    //endregion

    @Override
    public void setList(List<CountingReportEntry> list)
    {

        // Gives the base class a provider that builds the adapter with the item-button handlers;
        // totals are recomputed right after.
        setList(new AdapterProvider<CountingReportItemAdapter>()
        {

            @Override
            public CountingReportItemAdapter createAdapter()
            {
                CountingReportItemAdapter adapter = new CountingReportItemAdapter(context);
                adapter.onViewClickListener = new BaseView.OnViewClickListener()
                {

                    @Override
                    public void onViewClick(BaseView list, final View view)
                    {
                        // The clicked row's data is kept in EditmodelEntry before acting on the
                        // button.
                        EditmodelEntry = (CountingReportEntry) list.data;
                        switch (view.getId()) {

                            case R.id.btn_edit: // 明细
                                // Request code 2: the edit screen's result comes back through the
                                // ControlId branch of onActivityResult.
                                toActivity(CountingReportBillEditActivity.createIntent(context, EditmodelEntry), 2);
                                break;
                            case R.id.btn_print: // 打印
                                // A false result from the printer helper is shown as unsupported
                                // printing.
                                boolean result = LabelPrinter.printCountingLabel(EditmodelEntry);
                                if (!result) showShortToast("打印失败:该设备不支持打印！");
                                break;
                        }
                    }
                };
                return adapter;
            }

            @Override
            public void refreshAdapter()
            {
                // Refreshes with the list passed to setList, which the anonymous class captures.
                adapter.refresh(list);
            }
        });
        SumQty();

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Returning true consumes long presses so they do nothing.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id)
    {
        if (position >= 0) {
            CountingReportEntry model = adapter.list.get(position);
            // Reads from the adapter's list, so the index matches the row as shown; request code 2
            // returns edits to onActivityResult.
            toActivity(CountingReportBillEditActivity.createIntent(context, model), 2);
        }

    }
    //endregion

    //region Methods_Activity
    @Override
    public void onDragBottom(boolean isBottom)
    {

    }

    @Override
    public void getListAsync(int paramInt)
    {
        // Only shows the loading dialog; initData does the load and closes it.
        showProgressDialog(R.string.loading);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_bill_list, this);
        // initView has to run first because initData and initEvent use the views it looks up.
        initView();
        initData();
        initEvent();
        // Run after the views are set up; failures leave uhf_6c null instead of stopping the
        // screen.
        InitUhf();//初始化RFID模组
        onRefresh();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Ends the RFID read thread after its current inventory round.
        FRFIDIsLoop = false;
        if (mService!=null){
            mService.stop();
        }
        if (SoundPoolState.soundPool != null) {
            // Released and cleared so the null check in doInventory skips any later playback.
            SoundPoolState.soundPool.release();
            SoundPoolState.soundPool = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK)
        {
            // Result of the bottom menu opened with request code 10; the item index must fall
            // inside Fun_Items.
            if (requestCode == 10)
            {
                if (data == null) return;
                int nResultId = data.getIntExtra("RESULT_ITEM_ID", -1);
                if (nResultId < 0 || nResultId >= Fun_Items.length) return;
                if (nResultId == 0) {
                    FInitScan = true;
                    showShortToast("已切换初盘扫描模式");
                    return;
                }
                else if (nResultId == 1) {
                    // Clearing dcRFID lets tags already counted in the initial pass be counted
                    // again for the re-count.
                    FInitScan = false;
                    dcRFID.clear();
                    showShortToast("已切换复盘扫描模式");
                    return;
                } else if(nResultId == 2) {
                    for (int i=0;i<=list.size() - 1;i++)
                    {
                        list.get(i).setFInitQty(0);
                    }
                } else if(nResultId == 3) {
                    for (int i=0;i<=list.size() - 1;i++)
                    {
                        list.get(i).setFInitQty(list.get(i).getFBookQty());
                    }
                } else if(nResultId == 4) {
                    for (int i=0;i<=list.size() - 1;i++)
                    {
                        list.get(i).setFReQty(0);
                    }
                } else if(nResultId == 5) {
                    for (int i=0;i<=list.size() - 1;i++)
                    {
                        list.get(i).setFReQty(list.get(i).getFBookQty());
                    }
                } else {
                    if (nResultId == 6) {
                        if (uhf_6c == null)
                        {
                            showShortToast("打开RFID模块失败:本设备不支持扫描RFID");
                            return;
                        } else{
                            // The same item starts and stops reading; LoopReadEPC is called either
                            // way, and when the flag is now false its thread ends at once.
                            FRFIDIsLoop=!FRFIDIsLoop;
                            showShortToast(FRFIDIsLoop ? "开始扫描RFID..." : "停止扫描RFID...");
                            LoopReadEPC();//开始循环读EPC
                        }
                    }
                    return;
                }
            }
            else
            {
                // Other request codes come from the edit screens; the "ControlId" extra tells what
                // the returned data holds.
                Bundle b = data.getExtras();
                String FControlID = b.getString("ControlId");
                if (FControlID.equals("SearchWord")) {
                    String inputedString = b.getString("result");
                    String[] array = inputedString.split(",");
                    for (int i=0;i<=array.length - 1;i++)
                    {
                        if (array[i] != null && !array[i].equals(""))
                        {
                            for (int j=0;j<=list.size() - 1;j++)
                            {
                                // Each comma-separated code adds one to the initial quantity of
                                // the first row with that card number; unlike scanning, this path
                                // has no book-quantity cap and does not match asset numbers.
                                if (list.get(j).getFCardNumber().equals(array[i]))
                                {
                                    list.get(j).setFInitQty(list.get(j).getFInitQty() + 1);
                                    break;
                                }
                            }
                        }
                    }
                } else if (FControlID.equals("EditmodelEntry")) {
                    CountingReportEntry model = (CountingReportEntry) b.getSerializable("modelEntry");
                    for (int i=0;i<=list.size() - 1;i++)
                    {
                        // Replaces the row whose GUID matches the edited entry, keeping its
                        // position.
                        if (list.get(i).getFGuidID().equals(model.getFGuidID())) {
                            list.set(i, model);
                            break;
                        } else {
                            continue;
                        }
                    }
                } else if (FControlID.equals("EditlistmodelEntry")) {
                    ArrayList<CountingReportEntry> listmodel = (ArrayList<CountingReportEntry>) b.getSerializable("listmodel");
                    //循环并替换
                    int NewIndex = 0;
                    for (int i = list.size() - 1; i >= 0; i--) {
                        if (list.get(i).getFGuidID().equals(listmodel.get(0).getFGuidID())) {
                            list.remove(i);
                            NewIndex = i;
                        }
                    }
                    // Inserting from the end at one fixed index keeps the returned entries in
                    // their original order.
                    for (int i = listmodel.size() - 1; i >= 0; i--) {
                        list.add(NewIndex, listmodel.get(i));
                    }
                } else {
                    // An unknown ControlId returns here, so neither the list nor the totals are
                    // refreshed.
                    return;
                }
            }
            adapter.refresh(list);
            SumQty();
        }
    }


    //endregion

    //region Methods_BillThread

    // 功能：刷新功能菜单的勾选状态
    public void SetScanStockState()
    {
        // The check mark shows which quantity scans will increase.
        if (FInitScan) {
            Fun_Items[0] = "初盘扫描√";
            Fun_Items[1] = "复盘扫描";
        }
        else{
            Fun_Items[0] = "初盘扫描";
            Fun_Items[1] = "复盘扫描√";
        }

        // The RFID item becomes a stop or start label to match the current loop state.
        if (FRFIDIsLoop) {
            Fun_Items[6] = "停止扫描RFID";
        }
        else{
            Fun_Items[6] = "开始扫描RFID";
        }
    }

    // 功能：提交表单
    public void SubmitBill()
    {
        List<CountingReportEntry> listModel = new ArrayList<>();
        for (int i = 0; i<=list.size() - 1;i++)
        {
            listModel.add(list.get(i));
        }

        // Submitting is refused when there are no rows.
        if (listModel.size() == 0)
        {
            showShortToast("没有资料可以保存!");
            return;
        }

        // Stops RFID reading so the quantities cannot change while the submit is running.
        FRFIDIsLoop = false; //停止扫描

        // upload data to server
        showProgressDialog(R.string.sumbiting);
        // Both header and rows are serialized on the UI thread before the background call, so
        // later edits do not change what is sent.
        final String modelJson = AppUtils.toJsonString(model);
        final String modelEntryJson = AppUtils.toJsonString(listModel);

        runThread("initData", new Runnable()
        {
            @Override
            public void run()
            {
                CountingReportTasks.startCountingReportUpdate(modelJson, modelEntryJson, 0, new HttpResponseListener()
                {
                    @Override
                    public void onHttpResponse(int action, String json, Exception e)
                    {
                        dismissProgressDialog();
                        // An empty response shows the error toast and leaves the screen open.
                        if (json == null || json.equals(""))
                        {
                            showShortToast(R.string.net_error);
                            return;
                        }
                        WebServiceOptResult optResult = AppUtils.parseJsonObject(json, WebServiceOptResult.class);

                        runUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                AlertDialog dialog;
                                // On success the dialog uses id 4, so confirming it leaves the
                                // screen like an exit; on failure id 165 only closes the dialog
                                // and the data stays for another try.
                                if (optResult.getSuccess()) {
                                    dialog = new AlertDialog(CountingReportBillListActivity.this, "提示", optResult.getResult(), false, 4, CountingReportBillListActivity.this);
                                } else {
                                    dialog = new AlertDialog(CountingReportBillListActivity.this, "错误提示", optResult.getResult(), false, 165, CountingReportBillListActivity.this);
                                }
                                dialog.show();
                            }
                        });
                    }
                });
            }
        });
    }

    // 功能：统计数量小记
    public void SumQty()
    {
        if (list == null) {
            return;
        }
        // Each quantity goes into BigDecimal through Double.toString, so values such as 0.1 are
        // added as written and do not pick up binary rounding.
        BigDecimal initQtyTotal = new BigDecimal(0);
        BigDecimal BookQty = new BigDecimal(0);
        Map<String, String> dcFENTRYID = new HashMap<String, String>();
        for (int i = 0; i<=list.size() - 1;i++) {
            double rowInitQty = list.get(i).getFInitQty();
            BigDecimal rowInitQtyDecimal = new BigDecimal(Double.toString(rowInitQty));
            initQtyTotal = initQtyTotal.add(rowInitQtyDecimal);
            // Book quantity is counted once per entry id because several rows can share one: rows
            // (entry 7, book 3, initial 1), (entry 7, book 3, initial 2), (entry 8, book 1,
            // initial 0) give a book total of 4 and an initial total of 3.
            if (!dcFENTRYID.containsKey("" + list.get(i).getFENTRYID())) {
                dcFENTRYID.put("" + list.get(i).getFENTRYID(), "" + list.get(i).getFENTRYID());
                //账存数量单计
                double rowBookQty = list.get(i).getFBookQty();
                BigDecimal rowBookQtyDecimal = new BigDecimal(Double.toString(rowBookQty));
                BookQty = BookQty.add(rowBookQtyDecimal);
            }
        }
        // The book total goes into tvSumFMustQty and the initial-count total into tvSumFQty.
        BillViewHelper.setConcatText("账存数量:", BookQty, tvSumFMustQty);
        BillViewHelper.setConcatText("初盘数量:", initQtyTotal, tvSumFQty);
    }

    //endregion
}
