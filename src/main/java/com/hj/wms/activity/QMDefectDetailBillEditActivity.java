/*
 * Records one quality-inspection defect detail against a serial number and submits it to the
 * server. After onCreate runs initView, initData and initEvent, the single input box takes scanned
 * or typed codes, and afterTextChanged routes each code by prefix: it sets defect type, reason or
 * result, submits on END, or looks up a serial number. Lookups and submissions run on a worker
 * thread through InspectDictionary, and their results are applied to the views through
 * runUiThread. All screens share the state in modelEntry, which SetLoadData replaces with a fresh
 * default entry at start-up and after each successful submit. Picker screens return values through
 * onActivityResult, and the defect level is chosen from an ItemDialog.
 */
package com.hj.wms.activity;

import cn.bertsir.zbar.QrManager;
import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.ui.ItemDialog;
import app.util.StringUtils;
import zuo.biao.library.ui.AlertDialog;
import app.callback.HttpResponseListener;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.bill.helper.BillViewHelper;
import app.barcode.BarCodeHelper;
import app.json.AppUtils;
import app.task.BaseDataForms;
import app.task.InspectDictionary;


import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.BarCodeSetting;
import com.hj.wms.model.PackingEntry;
import com.hj.wms.model.QMInspectEntry_FDefectDetail;
import com.hj.wms.model.WebServiceOptResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;


/**
 * Acts as its own listener for clicks, item-dialog choices and alert-dialog buttons, so any
 * request code passed to those dialogs comes back to the callbacks below.
 */
public class QMDefectDetailBillEditActivity extends BaseActivity implements ItemDialog.OnDialogItemClickListener, View.OnClickListener, AlertDialog.OnDialogButtonClickListener {
    public static final String TAG = "QMDefectDetailBillEditActivity";
    /**
     * Static, so every instance shares one map from defect level number to display name; initData
     * clears and refills it each time a screen is created.
     */
    public static Map<String, String> dcFDefectLevel = new HashMap<>();
    public static final String[] Fun_Items = {"删除", "打印"};

    public TextView tvFDSerialId;
    public TextView tvFMaterialId_FNumber;
    public TextView tvFMaterialId_FName;
    public TextView tvFDefectTypeId;
    public TextView tvFDefectReasonId;
    public TextView tvFDefectResultId;
    public TextView tvFDefectLevel;


    /**
     * Holds the entry being edited; LoadFSN, the barcode handler, the pickers and the level dialog
     * all write into this one object, and SubmitBill serialises it.
     */
    public QMInspectEntry_FDefectDetail modelEntry = null;
    public EditText etFNote;
    public EditText etEditTextInfo;
    public View ivEditTextInfoClear;
    /**
     * Holds the latest trimmed input text; onTextChanged uses it only to decide whether the clear
     * icon is shown.
     */
    public String inputedString;

    public int REQUEST_TO_BOTTOM_MENU_UsePolicy = 201;
    public ImageView ivDemoMainHead;

    public static Intent createIntent(Context context) {
        return new Intent(context, QMDefectDetailBillEditActivity.class);
    }

    /**
     * Copies each map entry into the intent as a string extra, so a key that is already set is
     * overwritten by the map's value.
     */
    public static Intent createIntent(Context context, Map<String, String> extras) {
        Intent intent = BillViewHelper.newIntentWithString(context, QMDefectDetailBillEditActivity.class, TAG, TAG);
        for (Map.Entry<String, String> entry : extras.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        return intent;
    }

    //加载序列号
    public void LoadFSN(final String FSN) {
        showProgressDialog("正在查询序列号信息...");
        // The network call runs off the main thread, and the reply is handed back to the UI thread
        // through runUiThread before any view is touched.
        runThread("initData", new Runnable() {
            @Override
            public void run() {
                InspectDictionary.fetchDefects(FSN, 0, new HttpResponseListener() {
                    @Override
                    public void onHttpResponse(int requestCode, String json, Exception exception) {
                        dismissProgressDialog();//关闭对话框
                        // A null or empty reply is reported as a network error, and modelEntry is
                        // left unchanged.
                        if (json == null || json.equals("")) {
                            showShortToast(R.string.net_error);
                            return;
                        }
                        // The reply is parsed as a list, but only the first entry is used; any
                        // further matches are ignored.
                        final List<PackingEntry> listPackingEntry = AppUtils.parseJsonArray(json, PackingEntry.class);
                        runUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Clearing the input here re-fires afterTextChanged with an empty
                                // string, which returns at once, so the box is ready for the next
                                // scan.
                                etEditTextInfo.setText("");
                                if (listPackingEntry == null || listPackingEntry.size() == 0) {
                                    // An empty result leaves the serial, material and entry IDs
                                    // untouched, so whatever serial was loaded before stays in
                                    // place.
                                    Dialog dialog = new AlertDialog(getActivity(), "错误提示", BillViewHelper.newBuilderFrom("没有在待检验的检验单中找到序列号").append(FSN).toString(), false, 165, QMDefectDetailBillEditActivity.this);
                                    dialog.show();
                                    return;
                                }
                                if (listPackingEntry.size() > 0) {
                                    // Copying FEntryID here is what makes the entry submittable,
                                    // because SubmitBill rejects an entry whose FEntryID is still
                                    // 0.
                                    modelEntry.setFSN(listPackingEntry.get(0).getFSN());
                                    modelEntry.setFID(listPackingEntry.get(0).getFID());
                                    modelEntry.setFEntryID(listPackingEntry.get(0).getFEntryID());
                                    modelEntry.setFDetailID(listPackingEntry.get(0).getFDetailID());
                                    modelEntry.setFStockOrgId_FNumber(listPackingEntry.get(0).getFStockOrgId_FNumber());
                                    modelEntry.setFStockOrgId_FName(listPackingEntry.get(0).getFStockOrgId_FName());
                                    modelEntry.setFMaterialId(listPackingEntry.get(0).getFMaterialId());
                                    modelEntry.setFMaterialId_FNumber(listPackingEntry.get(0).getFMaterialId_FNumber());
                                    modelEntry.setFMaterialId_FName(listPackingEntry.get(0).getFMaterialId_FName());
                                    tvFDSerialId.setText(modelEntry.getFSN());
                                    tvFMaterialId_FNumber.setText(modelEntry.getFMaterialId_FNumber());
                                    tvFMaterialId_FName.setText(modelEntry.getFMaterialId_FName());
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Replaces modelEntry with a new object rather than clearing fields, so defect type, reason
     * and note from the last entry are dropped and the ID fields restart at 0.
     */
    public void SetLoadData() {
        //清空数据
        modelEntry = new QMInspectEntry_FDefectDetail();
        modelEntry.setFID(0L);
        modelEntry.setFEntryID(0L);
        modelEntry.setFDetailID(0L);
        // Defaults are level 3 (light defect, which matches the third entry put into
        // dcFDefectLevel) and result Y (repairable), so a scan of only a serial and END still
        // passes the checks in SubmitBill.
        modelEntry.setFDefectLevel_FNumber("3");
        modelEntry.setFDefectLevel_FName("轻缺陷");
        modelEntry.setFDefectResultId_FNumber("Y");
        modelEntry.setFDefectResultId_FName("可修复");

        tvFDSerialId.setText("");
        tvFMaterialId_FNumber.setText("");
        tvFMaterialId_FName.setText("");
        tvFDefectTypeId.setText("");
        tvFDefectReasonId.setText("");
        etFNote.setText("");

        tvFDefectLevel.setText(modelEntry.getFDefectLevel_FName());
        tvFDefectResultId.setText(modelEntry.getFDefectResultId_FName());
    }

    //提交单据内容
    public void SubmitBill() {
        // FEntryID is set only by LoadFSN, so this check makes sure a serial has been looked up
        // successfully before anything is sent.
        if ((modelEntry == null) || (modelEntry.getFEntryID() == 0L)) {
            showShortToast("序列号不能为空");
            return;
        }
        if ((modelEntry.getFDefectLevel_FNumber() == null) || (modelEntry.getFDefectLevel_FNumber().equals(""))) {
            showShortToast("缺陷等级不能为空");
            return;
        }
        if ((modelEntry.getFDefectResultId_FNumber() == null) || (modelEntry.getFDefectResultId_FNumber().equals(""))) {
            showShortToast("缺陷后果不能为空");
            return;
        }

        // The note is read from its EditText only at submit time; every other field is already in
        // modelEntry.
        modelEntry.setFNote(etFNote.getText().toString());

        showProgressDialog(R.string.sumbiting);
        // The JSON is built on the UI thread before the worker starts, so edits made while the
        // request is in flight do not change what is sent.
        final String modelJson = AppUtils.toJsonString(modelEntry);
        runThread("initData", new Runnable() {
            @Override
            public void run() {
                InspectDictionary.submitDefectDetail(modelJson, 0, new HttpResponseListener() {
                    @Override
                    public void onHttpResponse(int requestCode, String json, Exception exception) {
                        dismissProgressDialog();//关闭对话框
                        if (json == null || json.equals("")) {
                            showShortToast(R.string.net_error);
                            return;
                        }
                        // The reply is read as a single result object whose success flag picks the
                        // dialog shown below.
                        final WebServiceOptResult optResult = AppUtils.parseJsonObject(json, WebServiceOptResult.class);
                        runUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Dialog dialog = null;
                                // On success the form is reset before the dialog appears, so the
                                // next scan starts a new entry; on failure modelEntry is kept so
                                // the user can correct it and resubmit.
                                if (optResult.getSuccess() == true) {
                                    //清理信息
                                    SetLoadData();
                                    // Request code 4 sends the button press to
                                    // onDialogButtonClick, which does nothing, so this dialog only
                                    // informs the user.
                                    dialog = new AlertDialog(getActivity(), "提示", "提交成功,并把序列号检验结果改为不合格！", false, 4, QMDefectDetailBillEditActivity.this);
                                } else {
                                    dialog = new AlertDialog(getActivity(), "错误提示", optResult.getResult(), false, 165, QMDefectDetailBillEditActivity.this);
                                }
                                dialog.show();
                            }
                        });
                    }
                });
            }
        });
    }


    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Must run after initView, because SetLoadData writes to the text views that initView looks
     * up.
     */
    public void initData() {
        // 获取传递过来的Intent中的数据
        intent = getIntent();

        //缺陷等级
        dcFDefectLevel.clear();
        dcFDefectLevel.put("1", "致命缺陷");
        dcFDefectLevel.put("2", "重缺陷");
        dcFDefectLevel.put("3", "轻缺陷");

        //清空数据
        SetLoadData();
    }

    public void initEvent() {
        // Save and the type, reason and result rows all route to onClick below, while the level
        // row is wired on the next line.
        BillViewHelper.setClickListeners(this, R.id.btn_save, this, R.id.llFDefectTypeId, this);
        BillViewHelper.setClickListeners(this, R.id.llFDefectReasonId, this, R.id.llFDefectResultId, this);
        findViewById(R.id.llFDefectLevel).setOnClickListener(this);

        //扫描条码
        findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the external-keyboard setting is on, the scanned text gets
                // BarCodeHelper.NEWLINE appended so that afterTextChanged treats it like input
                // from a keyboard wedge scanner.
                QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult result) {
                        etEditTextInfo.setText(result.getContent() + (BillViewHelper.booleanFromString("IsExternalKeyboard", false) ? BarCodeHelper.NEWLINE : ""));
                    }
                });
            }
        });

        //输入框内容变化时
        etEditTextInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The text is trimmed only for the clear-icon check; afterTextChanged works on the
                // raw text.
                inputedString = StringUtils.getTrimmedString(s);
                if (!StringUtils.isNotEmpty(inputedString, true)) {
                    ivEditTextInfoClear.setVisibility(View.GONE);
                } else {
                    ivEditTextInfoClear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change to the box is handled as a complete code, so without the
                // external-keyboard setting each keystroke of typed input is processed at once.
                String barCode = s.toString();
                // Guards against re-entry, because this handler clears the box at its end and that
                // clear triggers it again with an empty string.
                if (barCode.equals("")) return;
                //如果开启外部键盘
                if (BillViewHelper.booleanFromString("IsExternalKeyboard", false)) {
                    //跳过非外部键盘发过来的扫描信息
                    if (!barCode.endsWith(BarCodeHelper.NEWLINE)) return;
                    //获取第一行数据
                    barCode = BarCodeHelper.firstLine(barCode);
                }

                //对barCode进行解析获取内容
                if (barCode.startsWith(WmsApplication.getInstance().getBarCodeSetting().getFDefectTypeIdPrefix())) //“缺陷类型”
                {
                    // Prefixes come from the application's barcode settings and are tested in
                    // order (type, reason, result), then END, and anything left over is treated as
                    // a serial; a code that matches more than one prefix is taken by the first
                    // match.
                    BarCodeSetting barCodeSetting = BarCodeHelper.parseBarCode(barCode);
                    modelEntry.setFDefectTypeId_FNumber(barCodeSetting.getFDefectTypeId_FNumber());
                    modelEntry.setFDefectTypeId_FName(barCodeSetting.getFDefectTypeId_FName());
                    tvFDefectTypeId.setText(modelEntry.getFDefectTypeId_FName());
                } else if (barCode.startsWith(WmsApplication.getInstance().getBarCodeSetting().getFDefectReasonIdPrefix())) //“缺陷原因”
                {
                    BarCodeSetting barCodeSetting = BarCodeHelper.parseBarCode(barCode);
                    modelEntry.setFDefectReasonId_FNumber(barCodeSetting.getFDefectReasonId_FNumber());
                    modelEntry.setFDefectReasonId_FName(barCodeSetting.getFDefectReasonId_FName());
                    tvFDefectReasonId.setText(modelEntry.getFDefectReasonId_FName());
                } else if (barCode.startsWith(WmsApplication.getInstance().getBarCodeSetting().getFDefectResultIdPrefix())) //“缺陷结果”
                {
                    BarCodeSetting barCodeSetting = BarCodeHelper.parseBarCode(barCode);
                    // Only result numbers Y and N are accepted from a scan; any other value leaves
                    // the current result unchanged and plays the error sound.
                    if ((barCodeSetting.getFDefectResultId_FNumber().equals("Y")) || (barCodeSetting.getFDefectResultId_FNumber().equals("N"))) {
                        modelEntry.setFDefectResultId_FNumber(barCodeSetting.getFDefectResultId_FNumber());
                        modelEntry.setFDefectResultId_FName(barCodeSetting.getFDefectResultId_FName());
                        tvFDefectResultId.setText(modelEntry.getFDefectResultId_FName());
                    } else {
                        showShortToast("只支持可修复或者不可修复！");
                        AppUtils.playSound(QMDefectDetailBillEditActivity.this, R.raw.didi);
                    }
                } else if ((barCode.toUpperCase().startsWith("END")))//判断是否扫描为END说明是特殊标识用于上传数据
                {
                    //提交单据
                    SubmitBill();
                } else {
                    //查询序列号信息
                    if (barCode.indexOf(59) >= 0)//条码含分号时取最后一段作为序列号
                    {
                        // String.split drops trailing empty pieces, so "A;B;SN1" and "A;B;SN1;"
                        // both give SN1 as the last element, while ";" gives an empty array and
                        // falls into the error branch.
                        String[] arrBarCode = barCode.split(";");
                        if (arrBarCode.length == 0 || arrBarCode[arrBarCode.length - 1].equals("")) {
                            showShortToast("无法识别的条码！");
                            AppUtils.playSound(QMDefectDetailBillEditActivity.this, R.raw.didi);
                        } else {
                            // For example, scanning "PO1;MAT2;SN123" looks up SN123 only.
                            LoadFSN(arrBarCode[arrBarCode.length - 1]);
                        }
                    } else
                    {
                        // A code with no semicolon is sent for lookup as it stands, including any
                        // code whose prefix is simply not recognised.
                        LoadFSN(barCode);
                    }
                }
                // Runs for every branch, including after SubmitBill and LoadFSN start, so the box
                // is always emptied once a code has been handled.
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

    /**
     * Must run first in onCreate, because initData and initEvent both use these view references.
     */
    public void initView() {

        tvFDSerialId = (TextView) findViewById(R.id.tvFDSerialId);
        tvFMaterialId_FNumber = (TextView) findViewById(R.id.tvFMaterialId_FNumber);
        tvFMaterialId_FName = (TextView) findViewById(R.id.tvFMaterialId_FName);
        tvFDefectTypeId = (TextView) findViewById(R.id.tvFDefectTypeId);
        tvFDefectReasonId = (TextView) findViewById(R.id.tvFDefectReasonId);
        tvFDefectResultId = (TextView) findViewById(R.id.tvFDefectResultId);
        tvFDefectLevel = (TextView) findViewById(R.id.tvFDefectLevel);
        etFNote = (EditText) findViewById(R.id.etFNote);


        etEditTextInfo = (EditText) findViewById(R.id.etEditTextInfo);
        ivEditTextInfoClear = findViewById(R.id.ivEditTextInfoClear);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // A cancelled picker returns nothing here, so the field keeps its earlier value.
        if (resultCode == RESULT_OK) {
            Bundle bundle = intent.getExtras();
            // ControlId echoes the third argument passed to BaseDataListActivity.createIntent in
            // onClick, so it tells which field the picker was opened for; "SearchWord" instead
            // puts the returned text into the input box, where it goes through the usual barcode
            // handling.
            String controlId = bundle.getString("ControlId");
            if (controlId.equals("SearchWord")) {
                String str = bundle.getString("result");
                etEditTextInfo.setText(str);
            } else if (controlId.equals("tvFDefectTypeId")) {
                // The picked record is read from a static field on BaseDataListActivity rather
                // than from the result intent; null means nothing was chosen.
                if (BaseDataListActivity.SelectBaseData == null) {
                    return;
                }
                modelEntry.setFDefectTypeId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                modelEntry.setFDefectTypeId_FName(BaseDataListActivity.SelectBaseData.getFName());
                tvFDefectTypeId.setText(BaseDataListActivity.SelectBaseData.getFName());
            } else if (controlId.equals("tvFDefectReasonId")) {
                if (BaseDataListActivity.SelectBaseData == null) {
                    return;
                }
                modelEntry.setFDefectReasonId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                modelEntry.setFDefectReasonId_FName(BaseDataListActivity.SelectBaseData.getFName());
                tvFDefectReasonId.setText(BaseDataListActivity.SelectBaseData.getFName());
            } else if (controlId.equals("tvFDefectResultId")) {
                if (BaseDataListActivity.SelectBaseData == null) {
                    return;
                }
                modelEntry.setFDefectResultId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                modelEntry.setFDefectResultId_FName(BaseDataListActivity.SelectBaseData.getFName());
                tvFDefectResultId.setText(BaseDataListActivity.SelectBaseData.getFName());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llFDefectTypeId: {
                // Each picker is opened with an empty filter and request code 1; the result is
                // matched in onActivityResult by ControlId, not by request code.
                Intent intent_Select = BaseDataListActivity.createIntent(context, BaseDataForms.defectTypeForm.setFilter(""), "tvFDefectTypeId");
                toActivity(intent_Select, 1);
                break;
            }
            case R.id.llFDefectReasonId: {
                Intent intent_Select = BaseDataListActivity.createIntent(context, BaseDataForms.defectReasonForm.setFilter(""), "tvFDefectReasonId");
                toActivity(intent_Select, 1);
                break;
            }
            case R.id.llFDefectResultId: {
                Intent intent_Select = BaseDataListActivity.createIntent(context, BaseDataForms.defectResultForm.setFilter(""), "tvFDefectResultId");
                toActivity(intent_Select, 1);
                break;
            }
            case R.id.llFDefectLevel: {
                // Lists the level names in the HashMap's iteration order, which is not guaranteed
                // to be 1, 2, 3; onDialogItemClick matches by name, so the order does not affect
                // which level is stored.
                List<String> list = new ArrayList<String>();
                Iterator<Map.Entry<String, String>> it = dcFDefectLevel.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, String> entry = it.next();
                    list.add(entry.getValue().toString());
                }
                String[] Items = list.toArray(new String[list.size()]);
                // Request code 4 is the value onDialogItemClick checks before it applies the
                // chosen level.
                new ItemDialog(context, Items, "缺陷等级", 4, this).show();
                break;
            }
            //提交单据
            case R.id.btn_save: {
                SubmitBill();
                break;
            }
        }
    }

    @Override
    public void onDialogButtonClick(int requestCode, boolean isPositive) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order is fixed: the layout must be set before initView finds the views, and initData
        // must create modelEntry before initEvent attaches listeners that write to it.
        setContentView(R.layout.activity_qm_defect_detail_bill_list);
        initView();
        initData();
        initEvent();
    }

    @Override
    public void onDialogItemClick(int requestCode, int index, String item) {
        // Looks up the level number by matching the chosen display name back against
        // dcFDefectLevel; for example, choosing 重缺陷 stores number 2 with that name.
        if (requestCode == 4) {
            Iterator<Map.Entry<String, String>> it = dcFDefectLevel.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                // Display names in the map are all different, so at most one entry matches and the
                // method returns after the first match.
                if (entry.getValue().toString().equals(item)) {
                    modelEntry.setFDefectLevel_FNumber(entry.getKey().toString());
                    modelEntry.setFDefectLevel_FName(entry.getValue().toString());
                    tvFDefectLevel.setText(modelEntry.getFDefectLevel_FName());
                    return;
                }
            }
        }
    }
}
