/*
 * Drives a screen for reporting work done on one production operation. An operation detail id
 * arrives through the intent or a scanned barcode, and the matching entry is fetched with
 * ProductionTasks.runPlanningQuery and shown. Further scans, picker screens and the employee
 * editor fill in shift, group, work center, equipment, lot, auxiliary property and employees,
 * writing each into the views and into the shared modelEntry and listEmp. Submitting asks for
 * confirmation, checks quantities and lot, sends modelEntry and listEmp as JSON through
 * ProductionTasks.runReportSubmit, and shows the server's message in a dialog. FDetailID acts as
 * the gate, and most actions refuse to run while it is zero.
 */
package com.hj.wms.activity;

import cn.bertsir.zbar.QrManager;
import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.ui.AlertDialog;
import app.util.StringUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.bill.helper.BillViewHelper;
import app.json.AppUtils;
import app.barcode.BarCodeHelper;
import app.task.BaseDataForms;
import app.task.ProductionTasks;


import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.BarCodeSetting;
import com.hj.wms.model.EmpInfo;
import com.hj.wms.model.OperationReportEntry;
import com.hj.wms.model.WebServiceOptResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.callback.DragListener;
import app.callback.HttpResponseListener;

/**
 * Acts as its own click listener, dialog button listener and drag listener; dialogs opened here
 * report back into onDialogButtonClick with request code 4, 165 or R.id.btn_submit.
 */
public class SfcOperationPlanningToReportBillActivity extends BaseActivity implements View.OnClickListener, DragListener, AlertDialog.OnDialogButtonClickListener {
    /**
     * Also passed to BillViewHelper.newIntentWithString when the map-based intent is built.
     */
    public final static String TAG = "SfcOperationPlanningToReportBillActivity";
    public EditText etEditTextInfo;
    public View ivEditTextInfoClear;
    public TextView tvFProcessId_FName;// 工序
    public TextView tvFOperDescription;// 说明
    public TextView tvFMaterialId_FNumber;// 物料
    public TextView tvFEmpId_FNumber;// 员工
    public TextView tvFShiftSliceId_FNumber;// 班次
    public TextView tvFShiftGroupId_FNumber;// 班组
    public TextView tvFResourceId_FNumber;// 工作中心
    public TextView tvFEquipmentId_FNumber;// 设备
    public TextView tvFAuxPropId_FNumber;// 辅助属性
    public EditText etFQuaQty;// 良品数量
    public EditText etFMaterialFailQty;// 料废数量
    public EditText etFFailQty;// 废品数量
    public EditText etFReworkQty;// 返工品数量
    public EditText etFLot_Text;// 批号
    public EditText etFNote;// 备注

    /**
     * Zero means no operation is loaded. A failed or empty load resets it to zero so a new
     * operation code can be scanned, while any positive value blocks scanning another operation.
     */
    public long FDetailID = 0; // 工序ID

    /**
     * Holds the first record returned by the planning query and stays null until a load succeeds;
     * scans and pickers write into it, and it is serialized as-is on submit.
     */
    public OperationReportEntry modelEntry = null;

    /**
     * Employees for the report. Scans and the picker add an employee only if its FNumber is new,
     * and the list is replaced wholesale when the employee editor returns.
     */
    public ArrayList<EmpInfo> listEmp = new ArrayList<EmpInfo>();

    /**
     * Latest raw text of the scan field, refreshed on every change.
     */
    public String inputedString;
    /**
     * Opens the screen for a known operation; initData reads the id back with getLongExtra under
     * the same key.
     */
    public static Intent createIntent(Context context, long FDetailID) {
        return new Intent(context, SfcOperationPlanningToReportBillActivity.class)
                .putExtra("FDetailID", FDetailID);
    }

    /**
     * Copies every map entry onto the intent from BillViewHelper as a string extra.
     */
    public static Intent createIntent(Context context, Map<String, String> parameterKeyValues) {
        Intent intent = BillViewHelper.newIntentWithString(context, SfcOperationPlanningToReportBillActivity.class, "SfcOperationPlanningToReportBillActivity", TAG);
        for (Map.Entry<String, String> entry : parameterKeyValues.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        return intent;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views must exist before initData, because a successful load posts SetControlValue, which
        // writes into them; initEvent then attaches listeners to the same views.
        setContentView(R.layout.activity_sfc_operation_planning_to_report_bill_list);

        initView();
        initData();
        initEvent();
    }

    public void initData() {
        intent = getIntent();
        // A missing extra yields 0, so the screen opens empty and waits for an operation barcode.
        FDetailID = intent.getLongExtra("FDetailID", 0);
        LoadBillInfo();
    }

    /**
     * 加载工序报工单信息
     */
    private void LoadBillInfo() {
        // With no id nothing is fetched, and the screen stays blank until a scan sets FDetailID
        // and calls this again.
        if (FDetailID > 0) {
            showProgressDialog("正在加载数据..");
            // 启动新线程
            runThread("initData", new Runnable() {
                @Override
                public void run() {
                    // The id is sent as its decimal string, so 1025 becomes "1025".
                    ProductionTasks.runPlanningQuery(FDetailID + "", 0, new HttpResponseListener() {
                        @Override
                        public void onHttpResponse(int optCode, String resultString, Exception error) {
                            // The progress dialog is dismissed first, so it closes on every
                            // outcome, including the early returns below.
                            dismissProgressDialog();
                            // A null or empty reply is treated as a network failure, and FDetailID
                            // is cleared so the user can scan again.
                            if (resultString == null || resultString.equals("")) {
                                FDetailID = 0;
                                showShortToast(R.string.net_error);
                                AppUtils.playSound(SfcOperationPlanningToReportBillActivity.this, R.raw.didi);
                            } else {
                                try {
                                    List<OperationReportEntry> source = AppUtils.parseJsonArray(resultString, OperationReportEntry.class);
                                    // An empty list means no planned operation matched. Clearing
                                    // FDetailID frees the scanner for another operation code.
                                    if (source == null || source.size() == 0) {
                                        FDetailID = 0;
                                        showShortToast("未找到数据，可能数据已删除或者当前工序已完成");
                                        AppUtils.playSound(SfcOperationPlanningToReportBillActivity.this, R.raw.didi);
                                        return;
                                    }
                                    // Only the first record is used, even if the server returns
                                    // several.
                                    modelEntry = source.get(0);
                                    // 转回UI线程
                                    runUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            SetControlValue();
                                        }
                                    });
                                } catch (Exception e) {
                                    // Parse errors are only printed, and the views keep their
                                    // previous contents.
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
            }); // end Thread
        }
    }

    /**
     * Copies modelEntry into the views and does nothing while no entry is loaded.
     */
    private void SetControlValue() {
        if (modelEntry != null) {
            // Shows the operation number and process name joined by a dash, so number 20 with
            // process "Weld" reads "20-Weld".
            tvFProcessId_FName.setText(modelEntry.getFOperNumber() + "-" + modelEntry.getFProcessId_FName());
            tvFOperDescription.setText(modelEntry.getFOperDescription());
            tvFMaterialId_FNumber.setText(modelEntry.getFMaterialId_FName());
            // The good quantity comes from BillViewHelper.setQtyText, while the three failure
            // quantities always start at zero.
            BillViewHelper.setQtyText(modelEntry, new StringBuilder(), "", etFQuaQty);
            etFMaterialFailQty.setText("0");
            etFFailQty.setText("0");
            etFReworkQty.setText("0");
            // The employee line starts from the server's combined name text, not from listEmp;
            // SetEmpInfo overwrites it once an employee is scanned or chosen.
            tvFEmpId_FNumber.setText(modelEntry.getFMultiEmpName());
            tvFShiftSliceId_FNumber.setText(modelEntry.getFShiftSliceId_FName());
            tvFShiftGroupId_FNumber.setText(modelEntry.getFShiftGroupId_FName());
            tvFResourceId_FNumber.setText(modelEntry.getFResourceId_FName());
            tvFEquipmentId_FNumber.setText(modelEntry.getFEquipmentId_FName());
            tvFAuxPropId_FNumber.setText(modelEntry.getFAuxPropId_FName());
            // Falls back to the auxiliary property number when its name is empty.
            if (modelEntry.getFAuxPropId_FName().equals("")) {
                tvFAuxPropId_FNumber.setText(modelEntry.getFAuxPropId_FNumber());
            }
            // The lot row is shown only for batch-managed materials, which matches the lot check
            // in SubmitBill.
            if (modelEntry.getFIsBatchManage()) {
                findViewById(R.id.llFLot_Text).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.llFLot_Text).setVisibility(View.GONE);
            }
            etFLot_Text.setText(modelEntry.getFLot_Text());
            etFNote.setText(modelEntry.getFNote());
        }
    }

    public void initEvent() {
        // The submit button and the picker rows are passed with this activity as listener, so
        // their clicks land in the switch in onClick.
        BillViewHelper.setClickListeners(this, R.id.btn_submit, this, R.id.llFAuxPropId, this);
        BillViewHelper.setClickListeners(this, R.id.llFEmpId, this, R.id.llFShiftSliceId, this);
        BillViewHelper.setClickListeners(this, R.id.llFShiftGroupId, this, R.id.llFResourceId, this);
        BillViewHelper.setClickListeners(this, R.id.llFEquipmentId, this, R.id.llFLot_Text, this);

        // The scan button has its own listener here. Its result goes into etEditTextInfo, so it is
        // handled by the same text watcher as typed or keyboard-scanner input.
        findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult rawResult) {
                        // When the external keyboard setting is on, the watcher waits for a
                        // trailing NEWLINE. One is appended so that a camera scan looks like a
                        // finished keyboard scan.
                        etEditTextInfo.setText(rawResult.getContent() + (BillViewHelper.booleanFromString("IsExternalKeyboard", false) ? BarCodeHelper.NEWLINE : ""));
                    }
                });
            }
        });

        etEditTextInfo.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                String inputText = s.toString();
                // Clearing the field at the end of this method fires the watcher again with an
                // empty string, and this early return ends that second pass.
                if (inputText.equals("")) return;
                // In external keyboard mode, text is processed only after a NEWLINE arrives, and
                // only its first line is kept; keystrokes before that are ignored.
                if (BillViewHelper.booleanFromString("IsExternalKeyboard", false)) {// 如果启用了外接键盘

                    if (!inputText.endsWith(BarCodeHelper.NEWLINE)) {
                        return;
                    }
                    inputText = BarCodeHelper.firstLine(inputText);
                }
                // Prefixes come from the current user's barcode settings and are tested in this
                // order, and the first match wins. If the operation prefix were "E" and the
                // employee prefix "EM", an employee code would be read as an operation code.
                if (inputText.startsWith(WmsApplication.instance.getCurrentUser().getBarCodeSetting().getFEntryIdPrefix())) {// 工序ID
                    BarCodeSetting model = BarCodeHelper.parseBarCode(inputText);
                    // Only one operation can be loaded per page session, so once FDetailID is
                    // positive another operation code is refused with a sound.
                    if (FDetailID > 0) {
                        showShortToast("请先提交当前工序汇报，或者重新打开本页面");
                        AppUtils.playSound(SfcOperationPlanningToReportBillActivity.this, R.raw.didi);
                    } else {
                        // The new id is set before LoadBillInfo, which reads it; a failed load
                        // puts it back to zero.
                        FDetailID = model.getFDetailId();
                        LoadBillInfo();
                    }
                } else if (inputText.startsWith(WmsApplication.instance.getCurrentUser().getBarCodeSetting().getFEmpIdPrefix())) { // 员工
                    // Employee scans need no loaded operation. Each employee is added only once,
                    // matched by FNumber, and then the name line is rebuilt.
                    BarCodeSetting model = BarCodeHelper.parseBarCode(inputText);
                    boolean existed = false;
                    for (EmpInfo item : listEmp) {
                        if (item.getFNumber().equals(model.getFEmpId_FNumber())) {
                            existed = true;
                            break;
                        }
                    }
                    if (!existed) {
                        EmpInfo item = new EmpInfo();
                        item.setFNumber(model.getFEmpId_FNumber());
                        item.setFName(model.getFEmpId_FName());
                        listEmp.add(item);
                    }

                    SetEmpInfo();

                } else if (inputText.startsWith(WmsApplication.instance.getCurrentUser().getBarCodeSetting().getFShiftSliceIdPrefix())) {// 班次
                    BarCodeSetting model = BarCodeHelper.parseBarCode(inputText);
                    // Shift, group, work center and equipment scans need a loaded entry because
                    // they write into modelEntry. The view shows the name, while the entry gets
                    // both the number and the name.
                    if (modelEntry == null) {
                        showShortToast("没有扫工序码，无法进行该步骤!");
                    } else {
                        tvFShiftSliceId_FNumber.setText(model.getFShiftSliceId_FName());
                        modelEntry.setFShiftSliceId_FNumber(model.getFShiftSliceId_FNumber());
                        modelEntry.setFShiftSliceId_FName(model.getFShiftSliceId_FName());
                    }
                } else if (inputText.startsWith(WmsApplication.instance.getCurrentUser().getBarCodeSetting().getFShiftGroupIdPrefix())) {// 班组
                    BarCodeSetting model = BarCodeHelper.parseBarCode(inputText);
                    if (modelEntry == null) {
                        showShortToast("没有扫工序码，无法进行该步骤!");
                    } else {
                        tvFShiftGroupId_FNumber.setText(model.getFShiftGroupId_FName());
                        modelEntry.setFShiftGroupId_FNumber(model.getFShiftGroupId_FNumber());
                        modelEntry.setFShiftGroupId_FName(model.getFShiftGroupId_FName());
                    }
                } else if (inputText.startsWith(WmsApplication.instance.getCurrentUser().getBarCodeSetting().getFResIdPrefix())) {// 工作中心
                    BarCodeSetting model = BarCodeHelper.parseBarCode(inputText);
                    if (modelEntry == null) {
                        showShortToast("没有扫工序码，无法进行该步骤!");
                    } else {
                        tvFResourceId_FNumber.setText(model.getFResId_FName());
                        modelEntry.setFResourceId_FNumber(model.getFResId_FNumber());
                        modelEntry.setFResourceId_FName(model.getFResId_FName());
                    }
                } else if (inputText.startsWith(WmsApplication.instance.getCurrentUser().getBarCodeSetting().getFEquipmentIdPrefix())) {// 设备
                    BarCodeSetting model = BarCodeHelper.parseBarCode(inputText);
                    if (modelEntry == null) {
                        showShortToast("没有扫工序码，无法进行该步骤!");
                    } else {
                        tvFEquipmentId_FNumber.setText(model.getFEquipmentId_FName());
                        modelEntry.setFEquipmentId_FNumber(model.getFEquipmentId_FNumber());
                        modelEntry.setFEquipmentId_FName(model.getFEquipmentId_FName());
                    }
                } else {
                    showShortToast("无法识别的条码");
                }
                // Clears the input after every code, handled or rejected, ready for the next scan;
                // this re-enters the watcher with an empty string.
                etEditTextInfo.setText("");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The clear button is visible only while StringUtils.isNotEmpty accepts the
                // current text.
                inputedString = StringUtils.getString(s);
                if (!StringUtils.isNotEmpty(inputedString, true)) {
                    ivEditTextInfoClear.setVisibility(View.GONE);
                } else {
                    ivEditTextInfoClear.setVisibility(View.VISIBLE);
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
     * Binds the view fields; it must run before initData and initEvent, which both use them.
     */
    public void initView() {
        etEditTextInfo = (EditText) findViewById(R.id.etEditTextInfo);
        ivEditTextInfoClear = findViewById(R.id.ivEditTextInfoClear);

        tvFProcessId_FName = (TextView) findViewById(R.id.tvFProcessId_FName);// 工序
        tvFOperDescription = (TextView) findViewById(R.id.tvFOperDescription);// 说明
        tvFMaterialId_FNumber = (TextView) findViewById(R.id.tvFMaterialId_FNumber);// 物料
        tvFEmpId_FNumber = (TextView) findViewById(R.id.tvFEmpId_FNumber);// 员工
        tvFShiftSliceId_FNumber = (TextView) findViewById(R.id.tvFShiftSliceId_FNumber);// 班次
        tvFShiftGroupId_FNumber = (TextView) findViewById(R.id.tvFShiftGroupId_FNumber);// 班组
        tvFResourceId_FNumber = (TextView) findViewById(R.id.tvFResourceId_FNumber);// 工作中心
        tvFEquipmentId_FNumber = (TextView) findViewById(R.id.tvFEquipmentId_FNumber);// 设备
        tvFAuxPropId_FNumber = (TextView) findViewById(R.id.tvFAuxPropId_FNumber);// 辅助属性
        etFQuaQty = (EditText) findViewById(R.id.etFQuaQty);// 良品数量
        etFMaterialFailQty = (EditText) findViewById(R.id.etFMaterialFailQty);// 料废数量
        etFFailQty = (EditText) findViewById(R.id.etFFailQty);// 废品数量
        etFReworkQty = (EditText) findViewById(R.id.etFReworkQty);// 返工品数量
        etFLot_Text = (EditText) findViewById(R.id.etFLot_Text);// 批号
        etFNote = (EditText) findViewById(R.id.etFNote);// 备注
    }

    /**
     * Handles clicks passed with this activity as listener. Every picker case first requires a
     * loaded operation id.
     */
    @Override
    public void onClick(final View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.btn_qrcode:
                QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult rawResult) {
                        etEditTextInfo.setText(rawResult.getContent() + (BillViewHelper.booleanFromString("IsExternalKeyboard", false) ? BarCodeHelper.NEWLINE : ""));
                    }
                });
                break;
            // Submitting goes through a confirm dialog whose request code is the button id, so
            // onDialogButtonClick calls SubmitBill only on a positive answer.
            case R.id.btn_submit:
                if (FDetailID == 0) {
                    showShortToast("没有扫工序码，无法提交!");
                    return;
                }
                AlertDialog dialog = new AlertDialog(context, "提示", "你确认要提交表单吗？", true, v.getId(), this);
                dialog.show();
                break;
            case R.id.llFShiftSliceId:// 班次
                if (FDetailID == 0) {
                    showShortToast("没有扫工序码，无法进行该步骤!");
                    return;
                }
                // The last argument names the target control, and the same string is matched
                // against the returned "ControlId" in onActivityResult to choose where the picked
                // value goes.
                intent = BaseDataListActivity.createIntent(context, BaseDataForms.shiftSliceForm.setFilter(""), "tvFShiftSliceId_FNumber");
                toActivity(intent, 1);
                break;
            case R.id.llFAuxPropId:// 辅助属性
                if (FDetailID == 0) {
                    showShortToast("没有扫工序码，无法进行该步骤!");
                    return;
                }
                // Auxiliary property choices are filtered by the loaded entry's material through
                // setFilterByMaterial.
                intent = BaseDataListActivity.createIntent(context, BillViewHelper.setFilterByMaterial(modelEntry, new StringBuilder(), "", BaseDataForms.auxPropForm), "tvFAuxPropId_FNumber");
                toActivity(intent, 1);
                break;
            case R.id.llFShiftGroupId:// 班组
                if (FDetailID == 0) {
                    showShortToast("没有扫工序码，无法进行该步骤!");
                    return;
                }
                intent = BaseDataListActivity.createIntent(context, BaseDataForms.shiftGroupForm.setFilter(""), "tvFShiftGroupId_FNumber");
                toActivity(intent, 1);
                break;
            case R.id.llFResourceId:// 工作中心
                if (FDetailID == 0) {
                    showShortToast("没有扫工序码，无法进行该步骤!");
                    return;
                }
                intent = BaseDataListActivity.createIntent(context, BaseDataForms.resourceForm.setFilter(""), "tvFResourceId_FNumber");
                toActivity(intent, 1);
                break;
            case R.id.llFEquipmentId:// 设备
                if (FDetailID == 0) {
                    showShortToast("没有扫工序码，无法进行该步骤!");
                    return;
                }
                intent = BaseDataListActivity.createIntent(context, BaseDataForms.equipmentForm.setFilter(""), "tvFEquipmentId_FNumber");
                toActivity(intent, 1);
                break;
            case R.id.llFEmpId:// 员工
                if (FDetailID == 0) {
                    showShortToast("没有扫工序码，无法进行该步骤!");
                    return;
                }
                // Opens the employee editor with the current list; its result comes back under
                // "EditlistEmp" and replaces listEmp.
                intent = SfcOperationPlanningToReportEmpInfoActivity.createIntent(context, listEmp);
                toActivity(intent, 1);
                break;
            case R.id.llFLot_Text:// 批号
                if (FDetailID == 0) {
                    showShortToast("没有扫工序码，无法进行该步骤!");
                    return;
                }
                // Lot choices are filtered with a clause on FMaterialId.FNumber built from the
                // loaded entry, and the picked lot returns under "etFLot_Text".
                intent = BaseDataListActivity.createIntent(context, BillViewHelper.setFilterByMaterial(modelEntry, BillViewHelper.newBuilderFrom(" and FMaterialId.FNumber ='"), "' ", BaseDataForms.batchFileExForm), "etFLot_Text");
                toActivity(intent, 1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK replies are handled, and the "ControlId" extra says which field the reply
        // belongs to. Picker choices are read from the static BaseDataListActivity.SelectBaseData,
        // not from the intent, so each branch skips when it is null.
        if (resultCode == RESULT_OK) {
            Bundle urlBundle = data.getExtras();
            String param = urlBundle.getString("ControlId");
            // A "SearchWord" result is put into the scan field, so the text watcher processes it
            // exactly like a scan.
            if (param.equals("SearchWord")) {
                String msg = urlBundle.getString("result");
                etEditTextInfo.setText(msg);
            } else if (param.equals("tvFAuxPropId_FNumber")) {
                if (BaseDataListActivity.SelectBaseData != null) {
                    tvFAuxPropId_FNumber.setText(BaseDataListActivity.SelectBaseData.getFName());
                    // The auxiliary property is the only picker result whose FID is also stored on
                    // the entry.
                    modelEntry.setFAuxPropId(BaseDataListActivity.SelectBaseData.getFID());
                    modelEntry.setFAuxPropId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                    modelEntry.setFAuxPropId_FName(BaseDataListActivity.SelectBaseData.getFName());
                }
            } else if (param.equals("tvFEmpId_FNumber")) {
                if (BaseDataListActivity.SelectBaseData == null)
                    return;
                // Uses the same FNumber check as scanned employees, so picking someone already
                // listed only refreshes the name line.
                boolean existed = false;
                for (EmpInfo eitem : listEmp) {
                    if (eitem.getFNumber().equals(BaseDataListActivity.SelectBaseData.getFNumber())) {
                        existed = true;
                        break;
                    }
                }
                if (!existed) {
                    EmpInfo item = new EmpInfo();
                    item.setFNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                    item.setFName(BaseDataListActivity.SelectBaseData.getFName());
                    listEmp.add(item);
                }
                SetEmpInfo();
            } else if (param.equals("EditlistEmp")) {// 员工信息
                // Replaces the list with the editor's copy, which can contain removals as well as
                // additions.
                listEmp = (ArrayList<EmpInfo>) urlBundle.getSerializable("listEmp");
                SetEmpInfo();
            } else if (param.equals("tvFShiftSliceId_FNumber")) {// 班次
                if (BaseDataListActivity.SelectBaseData != null) {
                    tvFShiftSliceId_FNumber.setText(BaseDataListActivity.SelectBaseData.getFName());
                    modelEntry.setFShiftSliceId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                    modelEntry.setFShiftSliceId_FName(BaseDataListActivity.SelectBaseData.getFName());
                }
            } else if (param.equals("tvFShiftGroupId_FNumber")) {// 班组
                if (BaseDataListActivity.SelectBaseData != null) {
                    tvFShiftGroupId_FNumber.setText(BaseDataListActivity.SelectBaseData.getFName());
                    modelEntry.setFShiftGroupId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                    modelEntry.setFShiftGroupId_FName(BaseDataListActivity.SelectBaseData.getFName());
                }
            } else if (param.equals("tvFResourceId_FNumber")) {// 工作中心
                if (BaseDataListActivity.SelectBaseData != null) {
                    tvFResourceId_FNumber.setText(BaseDataListActivity.SelectBaseData.getFName());
                    modelEntry.setFResourceId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                    modelEntry.setFResourceId_FName(BaseDataListActivity.SelectBaseData.getFName());
                }
            } else if (param.equals("tvFEquipmentId_FNumber")) {// 设备
                if (BaseDataListActivity.SelectBaseData != null) {
                    tvFEquipmentId_FNumber.setText(BaseDataListActivity.SelectBaseData.getFName());
                    modelEntry.setFEquipmentId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                    modelEntry.setFEquipmentId_FName(BaseDataListActivity.SelectBaseData.getFName());
                }
            } else if (param.equals("etFLot_Text")) {// 批号
                if (BaseDataListActivity.SelectBaseData != null) {
                    // The lot's number, not its name, is stored on the entry and shown in the
                    // field.
                    modelEntry.setFLot_Text(BaseDataListActivity.SelectBaseData.getFNumber());
                    etFLot_Text.setText(modelEntry.getFLot_Text());
                }
            }
        }
    }

    /**
     * 设置员工
     */
    private void SetEmpInfo(){
        // Joins employee names with commas in list order, so "Li" and "Wang" give "Li,Wang". An
        // empty or null list clears the line.
        String strResult = "";
        if (listEmp != null) {
            for (EmpInfo item: listEmp) {
                if (strResult.equals("")){
                    strResult = item.getFName();
                }else {
                    strResult = BillViewHelper.newBuilderConcat(strResult, ",").append(item.getFName()).toString();
                }
            }
        }
        tvFEmpId_FNumber.setText(strResult);
    }

    /**
     * 提交表单
     */
    public void SubmitBill() {
        // Refuses with a sound when no operation is loaded, just as the submit button does.
        if (FDetailID == 0) {
            showShortToast("没有扫工序码，无法提交!");
            AppUtils.playSound(this, R.raw.didi);
            return;
        }
        double FQuaQty = BillViewHelper.parseDoubleText(etFQuaQty);
        double FMaterialFailQty = BillViewHelper.parseDoubleText(etFMaterialFailQty);
        double FFailQty = BillViewHelper.parseDoubleText(etFFailQty);
        double FReworkQty = BillViewHelper.parseDoubleText(etFReworkQty);
        // Quantities are stored on modelEntry before validation, so a rejected attempt still
        // leaves them on the entry.
        modelEntry.setFQuaQty(FQuaQty);
        modelEntry.setFMaterialFailQty(FMaterialFailQty);
        modelEntry.setFFailQty(FFailQty);
        modelEntry.setFReworkQty(FReworkQty);

        // The four quantities are summed and must reach at least 1. A good quantity of 0.5 with
        // nothing else sums to 0.5 and is rejected, while 1 good and 0 of the rest passes.
        double iDvalue = FQuaQty + FMaterialFailQty + FFailQty + FReworkQty;
        if (iDvalue < 1) {
            showShortToast("数量不能都为0");
            return;
        }
        // Lot and note text are copied into the entry before the batch check reads the lot.
        BillViewHelper.setLotTextFromText(etFLot_Text,modelEntry);
        BillViewHelper.setNoteFromText(etFNote,modelEntry);
        if (modelEntry.getFIsBatchManage() && modelEntry.getFLot_Text().equals("")) {
            showShortToast("物料启用批号管理，批号不能为空！");
            return;
        }
        showProgressDialog(R.string.sumbiting);
        // The entry and employees are serialized here, before the worker runs, so the request
        // carries a snapshot of their state at this moment.
        final String modelEntryJson = AppUtils.toJsonString(modelEntry);
        final String modelEmpJson = AppUtils.toJsonString(listEmp);
        // 启动新线程
        showProgressDialog("正在加载数据..");
        runThread("initData", new Runnable() {
            @Override
            public void run() {
                ProductionTasks.runReportSubmit(modelEntryJson, modelEmpJson, 0, new HttpResponseListener() {
                    @Override
                    public void onHttpResponse(int optCode, String resultString, Exception error) {
                        dismissProgressDialog();
                        if (resultString == null || resultString.equals("")) {
                            showShortToast(R.string.net_error);
                        } else {
                            // The reply is parsed into a success flag and a message text. Success
                            // opens a dialog with request code 4 and failure one with 165, and
                            // both report back to onDialogButtonClick.
                            final WebServiceOptResult optResult = AppUtils.parseJsonObject(resultString, WebServiceOptResult.class);
                            // 转回UI线程
                            runUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (optResult.getSuccess()) {
                                        AlertDialog dialog = new AlertDialog(SfcOperationPlanningToReportBillActivity.this, "提示", optResult.getResult(), false, 4, SfcOperationPlanningToReportBillActivity.this);
                                        dialog.show();
                                    } else {
                                        AlertDialog dialog = new AlertDialog(SfcOperationPlanningToReportBillActivity.this, "错误提示", optResult.getResult(), false, 165, SfcOperationPlanningToReportBillActivity.this);
                                        dialog.show();
                                    }
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    /**
     * Drag callbacks are accepted and ignored.
     */
    @Override
    public void onDragBottom(boolean rightToLeft) {
    }

    @Override
    public void onDialogButtonClick(int requestCode, boolean isPositive) {
        // A negative button on any dialog only clears the scan field.
        if (!isPositive) {
            etEditTextInfo.setText("");
        } else {
            // After a successful submit the screen closes and returns RESULT_OK with ControlId
            // "EditBill" to the caller. Request code 165 has no branch here, so confirming an
            // error dialog does nothing more.
            if (4 == requestCode) {
                Intent intent = BillViewHelper.emptyIntentFrom(this);
                Bundle resultBundle = new Bundle();
                resultBundle.putString("ControlId", "EditBill");
                intent.putExtras(resultBundle);
                this.getActivity().setResult(RESULT_OK, intent);
                this.onBackPressed();
            } else if (R.id.btn_submit == requestCode) {
                SubmitBill();
            }
        }
    }

}
