/*
 * Clocks workers, resources and equipment off a production report. It loads the report for the
 * entry id passed in the intent, shows its header fields and lists its work entries. Each scanned
 * or typed barcode is matched by prefix against the current user's barcode settings. It then finds
 * an entry of that type and number and stamps its end time and hours. Edited or deleted rows come
 * back through onActivityResult and replace or remove the row with the same type and number.
 * Submitting checks every row for start and end times, posts the report and the shared list as
 * JSON and shows the server's answer in a dialog.
 */
package com.hj.wms.activity;

import app.callback.AdapterProvider;
import app.callback.DragListener;
import app.callback.HttpResponseListener;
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

import app.bill.helper.BillViewHelper;
import app.json.AppUtils;
import app.adapter.WorkReportCardAdapter;
import app.task.ProdReportOps;
import app.barcode.BarCodeHelper;
import app.barcode.DataConverter;

import cn.bertsir.zbar.Qr.ScanResult;
import cn.bertsir.zbar.QrManager;

import com.hj.wms.R;
import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.BarCodeSetting;
import com.hj.wms.model.PrdMoRptWorkEntry;
import com.hj.wms.model.WebServiceOptResult;
import com.hj.wms.model.WorkEntry;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import zuo.biao.library.base.BaseListActivity;
import zuo.biao.library.ui.AlertDialog;

//下工单
public class PrdMoRptWorkOffBillActivity extends BaseListActivity<WorkEntry, ListView, WorkReportCardAdapter> implements DragListener, AlertDialog.OnDialogButtonClickListener {

    /**
     * Trimmed text of the input box, refreshed on every change; here it only decides whether the
     * clear button is visible.
     */
    public String inputedString;
    public TextView tvSumDesc, tvFBillNo, tvFMustQty, tvFMaterialId_FNumber;
    public EditText etEditTextInfo;
    public View ivEditTextInfoClear;
    /**
     * Report entry id from the intent; 0 means no report is loaded, and every load failure resets
     * it to 0, which makes SubmitBill refuse to post.
     */
    public long FEntryID = 0;
    public int range = 0;
    /**
     * First record of the load response; its JSON is posted as the report header on submit.
     */
    public PrdMoRptWorkEntry modelEntry = null;//汇报单
    public static final String[] Fun_Items = new String[]{"设置默认仓库", "清空明细"};


    /**
     * Without an id FEntryID stays 0, so LoadBillInfo does nothing and the list stays empty.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, PrdMoRptWorkOffBillActivity.class);
    }

    public static Intent createIntent(Context context, long FEntryID) {
        return new Intent(context, PrdMoRptWorkOffBillActivity.class).putExtra("FEntryID", FEntryID);
    }

    /**
     * Opens the row editor with request code 2 for the tapped entry; negative positions are
     * ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < 0) return;
        toActivity(WorkEntryEditActivity.createIntent(context, "WorkOff", adapter.list.get(position)), 2);
    }

    //加载回报单数据--
    private void LoadBillInfo() {
        // Nothing is fetched unless a positive entry id came in with the intent.
        if (FEntryID > 0) {
            showProgressDialog("正在加载数据..");
            // The request runs on a worker thread, so the controls and the list are updated
            // through runUiThread below.
            runThread("initData", new Runnable() {
                @Override
                public void run() {
                    ProdReportOps.startRptWorkOffLoad(FEntryID, 0, new HttpResponseListener() {
                        @Override
                        public void onHttpResponse(int requestCode, final String resultJson, Exception ex) {
                            dismissProgressDialog();
                            // A null or empty reply is treated as a network failure.
                            if (resultJson == null || resultJson.equals("")) {
                                FEntryID = 0;
                                showShortToast(R.string.net_error);
                                AppUtils.playSound(PrdMoRptWorkOffBillActivity.this, R.raw.didi);
                                return;
                            }

                            try {
                                List<PrdMoRptWorkEntry> dataList = AppUtils.parseJsonArray(resultJson, PrdMoRptWorkEntry.class);
                                if (dataList == null || dataList.size() == 0) {
                                    FEntryID = 0;
                                    showShortToast("未找到数据，可能数据已删除或者当前订单已完成");
                                    AppUtils.playSound(PrdMoRptWorkOffBillActivity.this, R.raw.didi);
                                    return;
                                }
                                // Only the first record of the reply is used.
                                modelEntry = dataList.get(0);

                                runUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        SetControlValue();
                                        // The field list becomes the report's own entry list, so
                                        // scans, edits and submit all work on the objects the
                                        // adapter shows.
                                        list = modelEntry.getListWorkEntry();
                                        adapter.refresh(list);
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                                FEntryID = 0;
                                showShortToast("数据解析失败，无法加载订单");
                                AppUtils.playSound(PrdMoRptWorkOffBillActivity.this, R.raw.didi);
                            }
                        }
                    });
                }
            });
        }
    }

    //设置值到控件--
    private void SetControlValue() {
        if (modelEntry != null) {
            tvFBillNo.setText(modelEntry.getFBillNo());
            BillViewHelper.setMustQtyText(modelEntry, new StringBuilder(), "", tvFMustQty);
            tvFMaterialId_FNumber.setText(modelEntry.getFMaterialId_FName());
        }
    }

    //计算工时
    public double CulWorkHour(String shangGW, String xiaGW) {
        // Both times are parsed to minute precision; if either fails to parse, for example an
        // empty start time, the method returns 0.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");//设置日期格式
        double hours = 0;
        try {
            Date shang = df.parse(shangGW);
            Date xia = df.parse(xiaGW);

            double msec = (xia.getTime() - shang.getTime());
            // The steps reduce to total hours: for 08:00 to 10:30, msec is 9,000,000, day is 2.5,
            // hour is 0, and hours is (150 - 150) / 60 + 2.5 = 2.5; an end before the start gives
            // a negative value.
            double day = msec / 86400000 * 24;
            double hour = msec / 3600000 - day;
            hours = (msec / 60000 - day * 60 - hour * 60) / 60 + (day + hour);
            // Rounded half-up to four decimals, so 20 minutes (0.33333...) becomes 0.3333.
            hours = new BigDecimal(hours).setScale(4, BigDecimal.ROUND_HALF_UP).doubleValue();
        } catch (Exception e) {
        }
        return hours;
    }

    //提交表单--数据转为JSON串提交，返回提交成功或者失败
    public void SubmitBill() {
        // A zero id means no report was loaded, so there is nothing to post.
        if (FEntryID == 0) {
            showShortToast("没有扫订单码，无法提交!");
            AppUtils.playSound(this, R.raw.didi);
            return;
        }
        if (list.size() == 0) {
            showShortToast("没有人员|资源|设备，无法提交!");
            AppUtils.playSound(this, R.raw.didi);
            return;
        }
        //检查数据
        for (int i = 0; i <= list.size() - 1; i++) {
            if (list.get(i).getFWorkStartDate().equals("")) {
                showShortToast("第" + (i + 1) + "行没有上岗时间，请手工输入！");
                AppUtils.playSound(this, R.raw.didi);
                return;
            }

            if (list.get(i).getFWorkEndDate().equals("")) {
                showShortToast("第" + (i + 1) + "行没有下岗时间，请扫码输入或者手工输入！");
                AppUtils.playSound(this, R.raw.didi);
                return;
            }
        }

        showProgressDialog(R.string.sumbiting);
        // Both JSON strings are built here on the UI thread, so the worker thread posts a snapshot
        // of the report and the list as they are now.
        final String modelEntryJson = AppUtils.toJsonString(modelEntry);
        final String listEmpJson = AppUtils.toJsonString(list);
        showProgressDialog("正在加载数据..");
        runThread("initData", new Runnable() {
            @Override
            public void run() {
                ProdReportOps.startRptPost(modelEntryJson, listEmpJson, 0, new HttpResponseListener() {
                    @Override
                    public void onHttpResponse(int requestCode, final String resultJson, Exception ex) {
                        dismissProgressDialog();
                        if (resultJson == null || resultJson.equals("")) {
                            showShortToast(R.string.net_error);
                            return;
                        }

                        // Success opens a dialog with request code 4, which onDialogButtonClick
                        // treats as closing the screen and returning to the caller; failure uses
                        // 165, which matches no branch there, so confirming only closes the
                        // dialog.
                        final WebServiceOptResult optResult = AppUtils.parseJsonObject(resultJson, WebServiceOptResult.class);
                        runUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialog dialog;
                                if (optResult.getSuccess()) {//一次过--
                                    dialog = new AlertDialog(PrdMoRptWorkOffBillActivity.this, "提示", optResult.getResult(), false, 4, PrdMoRptWorkOffBillActivity.this);
                                } else {
                                    dialog = new AlertDialog(PrdMoRptWorkOffBillActivity.this, "错误提示", optResult.getResult(), false, 165, PrdMoRptWorkOffBillActivity.this);
                                }
                                dialog.show();
                            }
                        });
                    }
                });
            }
        });
    }

    //汇总数量，当前无需处理
    public void SumQty() {
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Only shows a loading dialog; rows come from initData and LoadBillInfo, not from paging.
     */
    @Override
    public void getListAsync(int pageIndex) {
        showProgressDialog(R.string.loading);
    }

    @Override
    public void initData() {
        super.initData();

        intent = getIntent();
        // A missing extra gives 0, which turns off loading and submitting.
        FEntryID = intent.getLongExtra("FEntryID", 0);

        // 加载本地数据
        runThread("initData", new Runnable() {
            @Override
            public void run() {
                // 需要在子线程中处理的逻辑
                final List<WorkEntry> list = new ArrayList<WorkEntry>();

                // 通知主线程刷新
                runUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        onLoadSucceed(1, list);
                    }
                });
            }
        });
        LoadBillInfo();
    }

    @Override
    public void initEvent() {

        //点击扫码按钮--
        findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The scan result is written into the input box, so scanned and typed codes take
                // the same path through the TextWatcher below.
                QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {  //开启扫描
                    @Override
                    public void onScanSuccess(ScanResult result) {
                        //在onScanSuccess()方法中回调ScanResult，result里面包含了扫描得到的字符串
                        etEditTextInfo.setText(result.getContent() + (BillViewHelper.booleanFromString("IsExternalKeyboard", false) ? BarCodeHelper.NEWLINE : ""));
                    }
                });
            }
        });

        //点击提交按钮--
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button id doubles as the dialog request code; onDialogButtonClick calls
                // SubmitBill when it is confirmed.
                AlertDialog dialog = new AlertDialog(context, "提示", "你确认要提交表单吗？提交后不可修改！", true, R.id.btn_submit, PrdMoRptWorkOffBillActivity.this);
                dialog.show();
            }
        });

        //编辑的查询栏有内容了的事件==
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
                // Clearing the box at the end of this method calls the watcher again with empty
                // text, which the next check drops.
                String barcode = s.toString();
                if (barcode.equals("")) return;
                // With an external keyboard, characters arrive one by one, so nothing happens
                // until a newline ends the code; then only the first line is used, e.g. "E001"
                // followed by a newline becomes "E001".
                if (BillViewHelper.booleanFromString("IsExternalKeyboard", false)) {
                    if (!barcode.endsWith(BarCodeHelper.NEWLINE)) return;
                    barcode = BarCodeHelper.firstLine(barcode);
                }

                // Prefixes are checked in the order employee, resource, equipment; if two prefixes
                // overlap, the earlier branch takes the code.
                if (barcode.startsWith(WmsApplication.instance.getCurrentUser().getBarCodeSetting().getFEmpIdPrefix())) {
                    BarCodeSetting setting = BarCodeHelper.parseBarCode(barcode);
                    int foundIt = 0;

                    // Only rows of type Emp are compared, and the first whose number equals the
                    // scanned employee number is updated; scanning again overwrites the end time
                    // and the hours.
                    for (WorkEntry work : list) {
                        if (!work.getFType().equals("Emp")) {
                            continue;
                        }

                        if (work.getFNumber().equals(setting.getFEmpId_FNumber())) {
                            Date nowDT = new Date();
                            // The end time is the current minute, in the same format CulWorkHour
                            // parses.
                            work.setFWorkEndDate(DataConverter.formatNow("yyyy-MM-dd HH:mm"));
                            // Hours run from the row's start time to this end time; a start time
                            // that won't parse gives 0.
                            work.setFWorkHour(CulWorkHour(work.getFWorkStartDate(), work.getFWorkEndDate()));
                            adapter.refresh(list);
                            foundIt = 1;
                            break;
                        }
                    }

                    // No match means the employee has no row, so there is no start time to count
                    // from.
                    if (foundIt == 0) {
                        showShortToast("该员工没有上岗时间，无法统计工时!");
                        AppUtils.playSound(PrdMoRptWorkOffBillActivity.this, R.raw.didi);
                    }

                } else if (barcode.startsWith(WmsApplication.instance.getCurrentUser().getBarCodeSetting().getFResIdPrefix())) {//资源类型--
                    // Same matching as for employees, but against rows of type Res and the
                    // resource number in the code.
                    BarCodeSetting setting = BarCodeHelper.parseBarCode(barcode);
                    int foundIt = 0;

                    for (WorkEntry work : list) {
                        if (!work.getFType().equals("Res")) {
                            continue;
                        }

                        if (work.getFNumber().equals(setting.getFResId_FNumber())) {
                            Date nowDT = new Date();
                            work.setFWorkEndDate(DataConverter.formatNow("yyyy-MM-dd HH:mm"));
                            work.setFWorkHour(CulWorkHour(work.getFWorkStartDate(), work.getFWorkEndDate()));
                            adapter.refresh(list);
                            foundIt = 1;
                            break;
                        }
                    }

                    if (foundIt == 0) {
                        showShortToast("该资源没有上岗时间，无法统计工时!");
                        AppUtils.playSound(PrdMoRptWorkOffBillActivity.this, R.raw.didi);
                    }
                } else if (barcode.startsWith(WmsApplication.instance.getCurrentUser().getBarCodeSetting().getFEquipmentIdPrefix())) {//设备类型--
                    // Same matching again, against rows of type Equ and the equipment number.
                    BarCodeSetting setting = BarCodeHelper.parseBarCode(barcode);
                    int foundIt = 0;

                    for (WorkEntry work : list) {
                        if (!work.getFType().equals("Equ")) {
                            continue;
                        }

                        if (work.getFNumber().equals(setting.getFEquipmentId_FNumber())) {
                            Date nowDT = new Date();
                            work.setFWorkEndDate(DataConverter.formatNow("yyyy-MM-dd HH:mm"));
                            work.setFWorkHour(CulWorkHour(work.getFWorkStartDate(), work.getFWorkEndDate()));
                            adapter.refresh(list);
                            foundIt = 1;
                            break;
                        }
                    }

                    if (foundIt == 0) {
                        showShortToast("该设备没有上岗时间，无法统计工时!");
                        AppUtils.playSound(PrdMoRptWorkOffBillActivity.this, R.raw.didi);
                    }
                } else {
                    showShortToast("无法识别的条码");
                }
                // Clears the box after every code, recognised or not, ready for the next scan.
                etEditTextInfo.setText("");
            }
        });

        //清除栏的文字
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
        tvFBillNo = (TextView) findViewById(R.id.tvFBillNo);
        tvFMustQty = (TextView) findViewById(R.id.tvFMustQty);
        tvFMaterialId_FNumber = (TextView) findViewById(R.id.tvFMaterialId_FNumber);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; the ControlId extra picks the action.
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String controlId = bundle.getString("ControlId");
            // The returned text passes through the TextWatcher exactly like a scanned code.
            if (controlId.equals("SearchWord")) { //返回的搜索栏
                String resultSearch = bundle.getString("result");
                etEditTextInfo.setText(resultSearch);
            } else if (controlId.equals("EditmodelEntry")) { //返回的编辑模型
                // The edited row replaces the first row with the same type and number; if none
                // matches, the list is unchanged but still redrawn.
                WorkEntry modelEntryEdit = (WorkEntry) bundle.getSerializable("modelEntry");
                for (int i = 0; i <= list.size() - 1; i++) {
                    if (list.get(i).getFType().equals(modelEntryEdit.getFType()) && list.get(i).getFNumber().equals(modelEntryEdit.getFNumber())) {
                        list.set(i, modelEntryEdit);
                        break;
                    }
                }
                adapter.refresh(list);
            } else if (controlId.equals("DelmodelEntry")) { //删除Model
                // Removes the first row with the same type and number as the returned entry.
                WorkEntry modelEntryEdit = (WorkEntry) bundle.getSerializable("modelEntry");
                for (int i = 0; i <= list.size() - 1; i++) {
                    if (list.get(i).getFType().equals(modelEntryEdit.getFType()) && list.get(i).getFNumber().equals(modelEntryEdit.getFNumber())) {
                        list.remove(i);
                        break;
                    }
                }
                adapter.refresh(list);
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views first, then data, then listeners, because the later steps read the view fields.
        setContentView(R.layout.activity_prd_morpt_work_off_bill_list, this);
        initView();
        initData();
        initEvent();
    }

    @Override
    public void onDialogButtonClick(int resId, boolean ok) {
        // Cancelling any of these dialogs also clears the input box.
        if (!ok) {
            etEditTextInfo.setText("");
            return;
        }

        // Code 4 comes from the submit-success dialog and from both exit prompts: the screen
        // returns RESULT_OK with ControlId EditBill and closes.
        if (4 == resId) {
            Intent intent = BillViewHelper.emptyIntentFrom(this);
            Bundle b = new Bundle();
            b.putString("ControlId", "EditBill");
            intent.putExtras(b);
            getActivity().setResult(RESULT_OK, intent);
            this.onBackPressed();
        } else if (R.id.btn_submit == resId) {//执行提交表单
            SubmitBill();
        }
    }

    @Override
    public void onDragBottom(boolean isSlideToBottom) {
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Long clicks are consumed and do nothing.
        return true;
    }

    //返回键确认退出
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is caught on key-up and replaced by an exit prompt; returning true stops the
        // default back handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyUp(keyCode, event);
        }
        AlertDialog dialog = new AlertDialog(context, "提示", "你确认不提交直接退出？", true, 4, PrdMoRptWorkOffBillActivity.this);
        dialog.show();
        return true;
    }


    @Override
    public void onReturnClick(View view) {
        // The toolbar's return button shows the same exit prompt as the back key, with the same
        // code 4.
        AlertDialog dialog = new AlertDialog(context, "提示", "你确认不提交直接退出？", true, 4, PrdMoRptWorkOffBillActivity.this);
        dialog.show();
    }

    @Override
    public void setList(List<WorkEntry> list) {
        // The provider tells the base class how to create the card adapter and refresh it with the
        // passed list.
        setList(new AdapterProvider<WorkReportCardAdapter>() {
            @Override
            public WorkReportCardAdapter createAdapter() {
                return new WorkReportCardAdapter(context);
            }

            @Override
            public void refreshAdapter() {
                adapter.refresh(list);
            }
        });
        SumQty();
    }

}
