/*
 * Runs a scan-driven screen that builds an on-duty work report for one production order entry and
 * submits it. An order-entry barcode, or an FEntryID extra, sets FEntryID; LoadBillInfo then
 * fetches the entry on a worker thread and fills the header views and the WorkEntry list. After
 * that, each employee, resource or equipment barcode adds one row to the front of the list,
 * skipping duplicates of the same type and number. Rows can be edited or deleted in
 * WorkEntryEditActivity, whose result is merged back in onActivityResult. SubmitBill posts the
 * entry and the rows as JSON, and dialog request code 4 ends the screen with an EditBill result.
 */
package com.hj.wms.activity;

import cn.bertsir.zbar.QrManager;
import zuo.biao.library.base.BaseListActivity;
import zuo.biao.library.ui.AlertDialog;
import app.util.StringUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;


import app.bill.helper.BillViewHelper;
import app.barcode.BarCodeHelper;
import app.barcode.DataConverter;
import app.json.AppUtils;
import app.task.ProdReportOps;
import app.adapter.WorkReportCardAdapter;

import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.BarCodeSetting;
import com.hj.wms.model.PrdMoRptWorkEntry;
import com.hj.wms.model.WebServiceOptResult;
import com.hj.wms.model.WorkEntry;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import app.callback.AdapterProvider;
import app.callback.DragListener;
import app.callback.HttpResponseListener;

//上岗汇报
public class PrdMoRptWorkOnBillActivity extends BaseListActivity<WorkEntry, ListView, WorkReportCardAdapter>
        implements DragListener, AlertDialog.OnDialogButtonClickListener {

    // 上岗汇报单
    public static final String TAG = "PrdMoRptWorkOnBillActivity";
    public static final String[] Fun_Items = {"设置默认仓库", "清空明细"};
    /**
     * Zero means no order entry is loaded: scans of people, resources and equipment are refused,
     * and SubmitBill stops. Load failures set it back to 0 so a new order barcode is accepted.
     */
    public long FEntryID = 0;// 分录ID
    public TextView tvSumDesc;
    public String inputedString; // 搜索框输入的内容
    /**
     * Header record from the first element of the load response; the add-row branches also require
     * it to be non-null and copy its WorkType into each new row.
     */
    public PrdMoRptWorkEntry modelEntry = null;
    public int range = 0;
    public EditText etEditTextInfo;
    public View ivEditTextInfoClear;
    public TextView tvFBillNo;
    public TextView tvFCreateDate;
    public TextView tvFMaterialId_FNumber;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the row editor with request code 2; the editor's result comes back to
        // onActivityResult keyed by ControlId.
        if (position >= 0) {
            Intent intent = WorkEntryEditActivity.createIntent(context, "WorkOn",
                    adapter.list.get(position));
            toActivity(intent, 2);
        }
    }

    @Override
    public void setList(List<WorkEntry> list) {
        // The provider builds the adapter once, and refreshAdapter pushes the list passed to this
        // call into it.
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

    /**
     * This does nothing unless FEntryID is positive. An empty response or an empty result resets
     * FEntryID to 0. A parse exception is printed and also resets FEntryID to 0.
     */
    private void LoadBillInfo() {
        // FEntryID is read on the response callback, so a value set by a scan just before this
        // call is the one sent to ProdReportOps.startRptLoad.
        if (FEntryID > 0) {
            showProgressDialog("正在加载数据..");
            runThread("initData", new Runnable() {
                @Override
                public void run() {
                    ProdReportOps.startRptLoad(FEntryID, 0, new HttpResponseListener() {

                        @Override
                        public void onHttpResponse(int requestCode, String json, Exception e) {
                            // The dialog is closed before any check, so every outcome, including
                            // the early returns, leaves no spinner showing.
                            dismissProgressDialog();
                            if (TextUtils.isEmpty(json)) {
                                FEntryID = 0;
                                showShortToast(R.string.net_error);
                                AppUtils.playSound(PrdMoRptWorkOnBillActivity.this, R.raw.didi);
                                return;
                            }
                            try {
                                List<PrdMoRptWorkEntry> listBill = AppUtils.parseJsonArray(json, PrdMoRptWorkEntry.class);
                                if (listBill == null || listBill.size() == 0) {
                                    FEntryID = 0;
                                    showShortToast("未找到数据，可能数据已删除或者当前订单已完成");
                                    AppUtils.playSound(PrdMoRptWorkOnBillActivity.this, R.raw.didi);
                                    return;
                                }
                                // Only the first record is used; any further records in the
                                // response are ignored.
                                modelEntry = listBill.get(0);
                                // View updates go through runUiThread because this callback is not
                                // assumed to run on the UI thread; the row list is replaced by the
                                // one the server holds for this entry.
                                runUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        SetControlValue();
                                        list = modelEntry.getListWorkEntry();
                                        // 显示数据
                                        adapter.refresh(list);
                                    }
                                });

                            } catch (Exception ex) {
                                // A parse failure shows no toast and keeps the earlier modelEntry;
                                // only FEntryID is cleared, so a fresh order scan is allowed.
                                ex.printStackTrace();
                                FEntryID = 0;
                            }
                        }
                    });
                }
            });
        }
    }

    private void SetControlValue() {
        // Does nothing before a record is loaded, so the header keeps its layout text until
        // LoadBillInfo succeeds.
        if (modelEntry != null) {
            tvFBillNo.setText(modelEntry.getFBillNo());
            tvFCreateDate.setText(modelEntry.getFCreateDate());
            // The material view is filled with the material name getter even though the view id
            // says number.
            tvFMaterialId_FNumber.setText(modelEntry.getFMaterialId_FName());
        }
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, PrdMoRptWorkOnBillActivity.class);
    }

    /**
     * initData reads this long extra, and a positive value starts an immediate load, so the screen
     * opens on a known order entry.
     */
    public static Intent createIntent(Context context, long FEntryID) {
        return new Intent(context, PrdMoRptWorkOnBillActivity.class).putExtra("FEntryID",
                FEntryID);
    }

    /**
     * Every map pair is added as a String extra; initData reads FEntryID only as a long, which the
     * long overload supplies.
     */
    public static Intent createIntent(Context context, Map<String, String> kvs) {
        Intent intent = BillViewHelper.newIntentWithString(context,
                PrdMoRptWorkOnBillActivity.class, TAG, "PrdMoRptWorkOnBillActivity");
        for (java.util.Map.Entry<String, String> item : kvs.entrySet()) {
            intent.putExtra(item.getKey(), item.getValue());
        }
        return intent;
    }

    public void SubmitBill() {
        // The guards are checked in order: first an order entry, then at least one row. Each
        // failure shows a toast, plays a sound and sends nothing.
        if (this.FEntryID == 0) {
            showShortToast("没有扫订单码，无法提交!");
            AppUtils.playSound(PrdMoRptWorkOnBillActivity.this, R.raw.didi);
            return;
        }
        if (this.list.size() == 0) {
            showShortToast("没有人员|资源|设备，无法提交!");
            AppUtils.playSound(PrdMoRptWorkOnBillActivity.this, R.raw.didi);
            return;
        }
        showProgressDialog(R.string.sumbiting);
        // Both JSON strings are built on the calling thread before the worker starts, so later
        // edits to the list do not change what is sent.
        final String modelEntryJson = AppUtils.toJsonString(modelEntry);
        final String modelEmpJson = AppUtils.toJsonString(this.list);
        showProgressDialog("正在加载数据..");
        runThread("initData", new Runnable() {
            @Override
            public void run() {
                ProdReportOps.startRptWorkOnSubmit(modelEntryJson, modelEmpJson, 0,
                        new HttpResponseListener() {
                            @Override
                            public void onHttpResponse(int requestCode, String json, Exception e) {
                                dismissProgressDialog();
                                // On an empty response the screen stays as it is and the rows are
                                // kept, so the user can submit again.
                                if (TextUtils.isEmpty(json)) {
                                    showShortToast(R.string.net_error);
                                    return;
                                }

                                final WebServiceOptResult optResult = AppUtils.parseJsonObject(json,
                                        WebServiceOptResult.class);
                                runUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        AlertDialog confirmDialog = null;
                                        // On success the dialog uses request code 4, so its
                                        // positive button returns the EditBill result and closes
                                        // the screen. The failure dialog uses a different code,
                                        // which onDialogButtonClick does not handle, so the user
                                        // stays on the screen.
                                        if (optResult.getSuccess())
                                            confirmDialog = new AlertDialog(
                                                    PrdMoRptWorkOnBillActivity.this, "提示",
                                                    optResult.getResult(), false, 4,
                                                    PrdMoRptWorkOnBillActivity.this);
                                        else
                                            confirmDialog = new AlertDialog(
                                                    PrdMoRptWorkOnBillActivity.this, "错误提示",
                                                    optResult.getResult(), false,
                                                    165,
                                                    PrdMoRptWorkOnBillActivity.this);
                                        confirmDialog.show();
                                    }
                                });
                            }
                        });
            }
        });
    }

    public void SumQty() {
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Paging shows only a progress spinner; rows come from LoadBillInfo and from scans, not from
     * this list callback.
     */
    @Override
    public void getListAsync(int pageNo) {
        showProgressDialog(R.string.loading);
    }

    @Override
    public void initData() {
        super.initData();
        intent = getIntent();
        // A missing extra gives 0, which makes LoadBillInfo do nothing, and the screen waits for
        // an order barcode.
        FEntryID = intent.getLongExtra("FEntryID", 0);
        final List<WorkEntry> data = new ArrayList<>();
        // An empty list is posted first so the adapter exists before LoadBillInfo or a scan calls
        // adapter.refresh.
        runThread("initData", new Runnable() {
            @Override
            public void run() {
                runUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        onLoadSucceed(1, data);
                    }
                });
            }
        });
        LoadBillInfo();
    }

    @Override
    public void initEvent() {
        findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With the external-keyboard setting on, a newline is appended to the camera
                // result so the text watcher's end-of-line rule accepts it just like a hardware
                // scanner.
                QrManager.getInstance().startScan(PrdMoRptWorkOnBillActivity.this.getActivity(),
                        new QrManager.OnScanResultCallback() {

                            @Override
                            public void onScanSuccess(ScanResult result) {
                                etEditTextInfo.setText(result.getContent() + (BillViewHelper.booleanFromString("IsExternalKeyboard", false) ? BarCodeHelper.NEWLINE : ""));
                            }
                        });
            }
        });
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog confirmDialog = new AlertDialog(context, "提示", "你确认要提交表单吗？",
                        true, R.id.btn_submit, PrdMoRptWorkOnBillActivity.this);
                confirmDialog.show();
            }
        });
        etEditTextInfo.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the clear button only while the trimmed text is non-empty; spaces alone
                // count as empty.
                inputedString = StringUtils.getTrimmedString(s);
                if (!StringUtils.isNotEmpty(inputedString, true)) {
                    ivEditTextInfoClear.setVisibility(View.GONE);
                } else {
                    ivEditTextInfoClear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String barCode = s.toString();
                // The setText("") at the end of this handler fires the watcher again, and this
                // early return ends that second pass.
                if (barCode.equals(""))
                    return;
                // In external-keyboard mode a scan is handled only once its trailing newline
                // arrives; partial input is left in the box. Only the first line is parsed, so
                // text after the first newline is dropped.
                if (BillViewHelper.booleanFromString("IsExternalKeyboard", false)) {
                    // 外扫必须以回车结尾
                    if (!barCode.endsWith(BarCodeHelper.NEWLINE))
                        return;
                    barCode = BarCodeHelper.firstLine(barCode);
                }
                // Prefixes are tested in a fixed order: order entry, employee, resource, then
                // equipment. If one configured prefix begins another, the earlier branch wins.
                if (barCode.startsWith(WmsApplication.instance.getCurrentUser().getBarCodeSetting()
                        .getFEntryIdPrefix())) {
                    BarCodeSetting newBarCode = BarCodeHelper.parseBarCode(barCode);
                    // A second order barcode is refused while one is loaded, so the rows never mix
                    // two order entries; reopening the page resets FEntryID.
                    if (FEntryID <= 0) {
                        FEntryID = newBarCode.getFEntryId();
                        LoadBillInfo();
                    } else {
                        showShortToast("请先提交当前上岗汇报，或者重新打开本页面");
                        AppUtils.playSound(PrdMoRptWorkOnBillActivity.this, R.raw.didi);
                    }
                } else if (barCode.startsWith(WmsApplication.instance.getCurrentUser().getBarCodeSetting()
                        .getFEmpIdPrefix())) {
                    // Needs both an ID and a loaded record, because the new row copies
                    // modelEntry's WorkType; after a load failure FEntryID is 0 again and this
                    // branch refuses.
                    if (FEntryID != 0 && modelEntry != null) {
                        BarCodeSetting newBarCode = BarCodeHelper.parseBarCode(barCode);
                        // 查找本单是否已经有此人员
                        boolean isExists = false;
                        // Duplicates are matched on type plus number, so employee 001 and resource
                        // 001 can both be present, but a second employee 001 is refused.
                        for (WorkEntry item : list) {
                            if (item.getFType().equals("Emp")
                                    && item.getFNumber().equals(newBarCode.getFEmpId_FNumber())) {
                                isExists = true;
                                showShortToast("重复扫码!");
                                AppUtils.playSound(PrdMoRptWorkOnBillActivity.this, R.raw.didi);
                                break;
                            }
                        }
                        if (!isExists) {
                            WorkEntry newItem = new WorkEntry();
                            // A random GUID and FDetailId 0 mark the row as created on the device;
                            // rows loaded from the server keep the values they arrived with.
                            String UUId = UUID.randomUUID().toString();
                            newItem.setFGuidID(UUId);
                            newItem.setFDetailId(0);
                            newItem.setFType("Emp");
                            newItem.setWorkType(modelEntry.getWorkType());
                            newItem.setFNumber(newBarCode.getFEmpId_FNumber());
                            newItem.setFName(newBarCode.getFEmpId_FName());
                            Date now = new Date();
                            // The start time is the scan time to the minute, for example 2-digit
                            // hour and minute after the date. The end time is left empty and hours
                            // at zero, so the row records only the start of work.
                            newItem.setFWorkStartDate(DataConverter.formatNow("yyyy-MM-dd HH:mm"));
                            newItem.setFWorkEndDate("");
                            newItem.setFWorkHour(0.0);
                            // New rows go to the front: with rows [A, B], scanning C gives [C, A,
                            // B], so the latest scan is shown at the top.
                            list.add(0, newItem);
                            adapter.refresh(list);
                        }
                    } else {
                        showShortToast("没有扫订单码，无法扫码!");
                        AppUtils.playSound(PrdMoRptWorkOnBillActivity.this, R.raw.didi);
                    }
                } else if (barCode.startsWith(WmsApplication.instance.getCurrentUser().getBarCodeSetting()
                        .getFResIdPrefix())) {
                    // Same checks as the employee branch, with the type tag Res and the resource
                    // number and name from the parsed barcode.
                    if (FEntryID != 0 && modelEntry != null) {
                        BarCodeSetting newBarCode = BarCodeHelper.parseBarCode(barCode);
                        boolean isExists = false;
                        for (WorkEntry item : list) {
                            if (item.getFType().equals("Res")
                                    && item.getFNumber().equals(newBarCode.getFResId_FNumber())) {
                                isExists = true;
                                showShortToast("重复扫码!");
                                AppUtils.playSound(PrdMoRptWorkOnBillActivity.this, R.raw.didi);
                                break;
                            }
                        }
                        if (!isExists) {
                            WorkEntry newItem = new WorkEntry();
                            String UUId = UUID.randomUUID().toString();
                            newItem.setFGuidID(UUId);
                            newItem.setFDetailId(0);
                            newItem.setFType("Res");
                            newItem.setWorkType(modelEntry.getWorkType());
                            newItem.setFNumber(newBarCode.getFResId_FNumber());
                            newItem.setFName(newBarCode.getFResId_FName());
                            Date now = new Date();
                            newItem.setFWorkStartDate(DataConverter.formatNow("yyyy-MM-dd HH:mm"));
                            newItem.setFWorkEndDate("");
                            newItem.setFWorkHour(0.0);
                            list.add(0, newItem);
                            adapter.refresh(list);
                        }
                    } else {
                        showShortToast("没有扫订单码，无法扫码!");
                        AppUtils.playSound(PrdMoRptWorkOnBillActivity.this, R.raw.didi);
                    }
                } else if (barCode.startsWith(WmsApplication.instance.getCurrentUser().getBarCodeSetting()
                        .getFEquipmentIdPrefix())) {
                    // Same checks as the employee branch, with the type tag Equ and the equipment
                    // number and name from the parsed barcode.
                    if (FEntryID != 0 && modelEntry != null) {
                        BarCodeSetting newBarCode = BarCodeHelper.parseBarCode(barCode);
                        boolean isExists = false;
                        for (WorkEntry item : list) {
                            if (item.getFType().equals("Equ")
                                    && item.getFNumber().equals(newBarCode.getFEquipmentId_FNumber())) {
                                isExists = true;
                                showShortToast("重复扫码!");
                                AppUtils.playSound(PrdMoRptWorkOnBillActivity.this, R.raw.didi);
                                break;
                            }
                        }
                        if (!isExists) {
                            WorkEntry newItem = new WorkEntry();
                            String UUId = UUID.randomUUID().toString();
                            newItem.setFGuidID(UUId);
                            newItem.setFDetailId(0);
                            newItem.setFType("Equ");
                            newItem.setWorkType(modelEntry.getWorkType());
                            newItem.setFNumber(newBarCode.getFEquipmentId_FNumber());
                            newItem.setFName(newBarCode.getFEquipmentId_FName());
                            Date now = new Date();
                            newItem.setFWorkStartDate(DataConverter.formatNow("yyyy-MM-dd HH:mm"));
                            newItem.setFWorkEndDate("");
                            newItem.setFWorkHour(0.0);
                            list.add(0, newItem);
                            adapter.refresh(list);
                        }
                    } else {
                        showShortToast("没有扫订单码，无法扫码!");
                        AppUtils.playSound(PrdMoRptWorkOnBillActivity.this, R.raw.didi);
                    }
                } else {
                    // An unknown barcode shows a toast but plays no sound, unlike the other
                    // refusals.
                    showShortToast("无法识别的条码");
                }
                // Clears the box after every handled scan, accepted or refused, so the next scan
                // starts empty.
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
        tvSumDesc = (TextView) this.findViewById(R.id.tvSumDesc);
        etEditTextInfo = (EditText) this.findViewById(R.id.etEditTextInfo);
        ivEditTextInfoClear = (View) this.findViewById(R.id.ivEditTextInfoClear);
        tvFBillNo = (TextView) this.findViewById(R.id.tvFBillNo);
        tvFCreateDate = (TextView) this.findViewById(R.id.tvFCreateDate);
        tvFMaterialId_FNumber = (TextView) this.findViewById(R.id.tvFMaterialId_FNumber);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored; each accepted result names its purpose in the ControlId
        // extra.
        if (resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            String ControlId = bundle.getString("ControlId");
            // Putting the returned text into the box runs the same barcode handling as a scan
            // typed in.
            if (ControlId.equals("SearchWord")) {
                String result = bundle.getString("result"); // 从result中取出Value值
                // 处理条码数据
                etEditTextInfo.setText(result);
            } else if (ControlId.equals("EditmodelEntry")) {
                // 修改后的对象
                WorkEntry newItem = (WorkEntry) bundle.getSerializable("modelEntry");
                // 找到旧的对象，进行替换
                for (int i = 0; i <= list.size() - 1; i++) {
                    if (list.get(i).getFType().equals(newItem.getFType())
                            && list.get(i).getFNumber().equals(newItem.getFNumber())) {
                        list.set(i, newItem);
                        break;
                    }
                }
                adapter.refresh(list);
            } else if (ControlId.equals("DelmodelEntry")) {
                WorkEntry newItem = (WorkEntry) bundle.getSerializable("modelEntry");
                // 找到旧的对象，进行删除
                for (int i = 0; i <= list.size() - 1; i++) {
                    if (list.get(i).getFType().equals(newItem.getFType())
                            && list.get(i).getFNumber().equals(newItem.getFNumber())) {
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
        // Order matters: views must be found before initData and initEvent use them, and initData
        // sets FEntryID before LoadBillInfo reads it.
        setContentView(R.layout.activity_prd_morpt_work_on_bill_list, this);
        initView();
        initData();
        initEvent();
        onRefresh();
    }

    @Override
    public void onDialogButtonClick(int requestCode, boolean isPositive) {
        // Every dialog's negative button clears the input box, including the exit prompt, so
        // cancelling leaves the user on the screen with an empty box.
        if (!isPositive) {
            etEditTextInfo.setText("");
            return;// 点cancel只清空输入框
        }
        // Code 4 serves both the exit prompt and the submit-success dialog: either one returns
        // RESULT_OK with ControlId EditBill to the caller and closes the screen.
        if (4 == requestCode) {
            Intent intent = BillViewHelper.emptyIntentFrom(this);
            Bundle bundle = new Bundle();
            bundle.putString("ControlId", "EditBill");
            intent.putExtras(bundle);
            getActivity().setResult(Activity.RESULT_OK, intent);
            onBackPressed();
        } else if (R.id.btn_submit == requestCode) {
            // 提交操作
            SubmitBill();
        }
    }

    @Override
    public void onDragBottom(boolean rightToLeft) {
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true consumes the long press, so no other handler acts on it.
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {// 监听返回键
        switch (keyCode) {
            // The back key opens the confirmation instead of closing at once; only the positive
            // button, via request code 4, leaves the screen.
            case KeyEvent.KEYCODE_BACK:
                AlertDialog confirmDialog = new AlertDialog(context, "提示", "你确认不提交直接退出？",
                        true, 4, this);
                confirmDialog.show();
                return true;
            default:
                return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public void onReturnClick(View view) {
        // The title-bar return button shows the same exit prompt as the back key.
        AlertDialog confirmDialog = new AlertDialog(context, "提示", "你确认不提交直接退出？",
                true, 4, this);
        confirmDialog.show();
    }

}
