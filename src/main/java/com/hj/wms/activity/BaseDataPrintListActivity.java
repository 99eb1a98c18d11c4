/*
 * Lists the records of one base-data form (resources, shift slices, equipment, moulds, employees
 * or shift groups) and prints a QR label for the row whose print button is tapped. onCreate runs
 * initView, initData and initEvent in that order, then autoRefresh starts the first load:
 * getListAsync queries the chosen form with the search box text, parseArray turns the JSON into
 * BaseData rows, and setList shows them through a BaseDataHolderAdapter. The form model, the
 * selected row and the control id are static fields, so every instance shares them and each new
 * launch overwrites them. Print sends the label either to the built-in LabelPrinter or, when the
 * "IsExternalPrinter" setting is on, as a LabelCommand through PrinterService.
 */
package com.hj.wms.activity;

import cn.bertsir.zbar.QrManager;
import zuo.biao.library.base.BaseHttpListActivity;
import zuo.biao.library.base.BaseView;
import app.config.AppConfig;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.BaseDataHolderAdapter;
import app.barcode.BarCodeHelper;
import app.barcode.LabelPrinter;
import app.bill.helper.BillViewHelper;
import app.callback.AdapterProvider;
import app.callback.DragListener;
import app.json.AppUtils;
import app.task.BaseDataForms;


import cn.bertsir.zbar.Qr.ScanResult;

import com.gprinter.command.EscCommand;
import com.gprinter.command.LabelCommand;
import com.hj.wms.R;
import com.hj.wms.Service.PrinterService;
import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.BaseData;
import com.hj.wms.model.BaseDataFormModel;
import com.hj.wms.model.PrintModel;
import com.hj.wms.model.PrintType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.util.StringUtils;

/**
 * The list screen for BaseData rows, drawn in a ListView by BaseDataHolderAdapter; it also takes
 * drag events as a DragListener so that a drag away from the bottom closes the screen.
 */
public class BaseDataPrintListActivity extends BaseHttpListActivity<BaseData, ListView, BaseDataHolderAdapter>
        implements DragListener {

    /**
     * Besides being a tag, this constant is the extra key and the extra value that the Map-based
     * createIntent passes to newIntentWithString.
     */
    public static final String TAG = "BaseDataPrintListActivity";
    /**
     * Set by initData and read by getListAsync and Print, so it must be non-null before the first
     * query runs; as a static field it keeps the last launched form until another launch replaces
     * it.
     */
    public static BaseDataFormModel baseDataFormModel;
    /**
     * Extra key under which the serialized form model travels in the first createIntent overload.
     */
    public static final String FormModelTAG = "FormForm";
    public EditText etEditTextInfo;
    public View ivEditTextInfoClear;
    /**
     * Holds the latest search box text as StringUtils.getString converts it; onTextChanged updates
     * it on every edit.
     */
    public String inputedString;
    /**
     * Cleared to null whenever initData finds a form to show, and set to the row whose print
     * button was tapped just before Print runs.
     */
    public static BaseData SelectBaseData;
    public static final String ControlIdTAG = "ControlId";
    /**
     * Taken from the ControlId extra in initData; it starts as an empty string and becomes null
     * when the launching intent has no such extra.
     */
    public static String ControlId = "";

    /**
     * Opens this screen for a ready form model: the model goes in as a Serializable under
     * FormModelTAG and the control id under ControlIdTAG, which sends initData down its first
     * branch.
     */
    public static Intent createIntent(Context context, BaseDataFormModel formModel, String controlId) {
        return BillViewHelper.newIntentWithSerializable(context, BaseDataPrintListActivity.class, FormModelTAG, formModel).putExtra(ControlIdTAG, controlId);
    }

    /**
     * Opens this screen from plain string pairs, each copied as a string extra. initData only
     * picks a form when the map has a "FormId" key, for example {"FormId": "ENG_Mould",
     * "ControlId": "x"}, and a form model extra is not set this way.
     */
    public static Intent createIntent(Context context, Map<String, String> params) {
        Intent intent = BillViewHelper.newIntentWithString(context, BaseDataPrintListActivity.class, TAG, TAG);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        return intent;
    }


    @Override
    public void getListAsync(final int page) {
        // The Handler is created on the calling thread's looper and runs the query one second
        // later, so the search text is read when the Runnable runs, not when the refresh was asked
        // for.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Form id and base filter come from the shared form model, and the free text typed
                // or scanned into the search box is passed as a separate filter.
                String formId = baseDataFormModel.getFormId();
                String baseFilter = baseDataFormModel.getFilter();
                String filter = etEditTextInfo.getText().toString();
                // The page number and its negation are passed exactly as given, and this activity
                // is handed over as the object that receives the query result.
                AppUtils.startQueryTask(formId, baseFilter, filter, page, -page, BaseDataPrintListActivity.this);
            }
        }, 1000);
    }

    @Override
    public void initData() {
        Bundle bundle = getIntent().getExtras();
        // First branch: the caller passed a whole form model, so its own name becomes the title
        // and its filter is kept as it is.
        if (bundle != null && bundle.containsKey(FormModelTAG)) {
            baseDataFormModel = (BaseDataFormModel) bundle.getSerializable(FormModelTAG);
            ControlId = bundle.getString(ControlIdTAG);
            SelectBaseData = null;
            tvBaseTitle.setText(baseDataFormModel.getFormName());
            bundle.containsKey("Filter");
        } else if (bundle != null && bundle.containsKey("FormId")) {
            String formId = bundle.getString("FormId");
            SelectBaseData = null;
            ControlId = bundle.getString(ControlIdTAG);
            switch (formId) {
                case "ENG_Resource":
                    // Each case uses the value returned by setFilter("") as the model, so these
                    // forms start with an empty base filter.
                    baseDataFormModel = BaseDataForms.resourceForm.setFilter("");
                    tvBaseTitle.setText(baseDataFormModel.getFormName());
                    break;
                case "ENG_SHIFTSLICE":
                    baseDataFormModel = BaseDataForms.shiftSliceForm.setFilter("");
                    tvBaseTitle.setText(baseDataFormModel.getFormName());
                    break;
                case "ENG_Equipment":
                    baseDataFormModel = BaseDataForms.equipmentForm.setFilter("");
                    tvBaseTitle.setText(baseDataFormModel.getFormName());
                    break;
                case "ENG_Mould":
                    baseDataFormModel = BaseDataForms.mouldForm.setFilter("");
                    tvBaseTitle.setText(baseDataFormModel.getFormName());
                    break;
                case "BD_Empinfo":
                    baseDataFormModel = BaseDataForms.employeeForm.setFilter("");
                    tvBaseTitle.setText(baseDataFormModel.getFormName());
                    break;
                case "PRD_ShiftGroup":
                    baseDataFormModel = BaseDataForms.shiftGroupForm.setFilter("");
                    tvBaseTitle.setText(baseDataFormModel.getFormName());
                    break;
            }

        }
        // The base class initialises only after the form model and title are set.
        super.initData();
    }

    @Override
    public void initEvent() {
        super.initEvent();
        // The QR button opens the scanner; a successful scan replaces the search text and reloads
        // the list, so the scanned code becomes the filter.
        findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult result) {
                        etEditTextInfo.setText(result.getContent());
                        onRefresh();
                    }
                });
            }
        });
        etEditTextInfo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the keyboard's search action reloads the list and hides the keyboard;
                // returning false for any other action leaves it to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    AppUtils.hideKeyboardFor(etEditTextInfo);
                    onRefresh();
                    return true;
                }
                return false;
            }
        });
        // The search button does the same as the keyboard search action: it hides the keyboard and
        // reloads with the current text.
        findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.hideKeyboardFor(etEditTextInfo);
                onRefresh();
            }
        });
        etEditTextInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                inputedString = StringUtils.getString(s);
                // The clear icon is hidden while StringUtils.isNotEmpty reports the text as empty
                // and is shown otherwise, so it tracks the text on every keystroke.
                if (!StringUtils.isNotEmpty(inputedString, true)) {
                    ivEditTextInfoClear.setVisibility(View.GONE);
                } else {
                    ivEditTextInfoClear.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        ivEditTextInfoClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also fires onTextChanged, which hides the icon again; the list
                // is not reloaded until the next search.
                etEditTextInfo.setText("");
            }
        });
    }

    @Override
    public void initView() {
        // The base views come first, and then the search box and clear icon are looked up, because
        // initData, initEvent and getListAsync all use these fields.
        super.initView();
        etEditTextInfo = findViewById(R.id.etEditTextInfo);
        ivEditTextInfoClear = findViewById(R.id.ivEditTextInfoClear);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared list layout is loaded before any view lookup, because the lookups in initView
        // depend on it.
        setContentView(R.layout.activity_common_list, this);
        // This order matters: initView fills the view fields, initData then picks the form model
        // that the query reads, and initEvent then adds listeners to views that already exist.
        initView();
        initData();
        initEvent();
        // Starts the first load without user action; it goes through getListAsync, so rows appear
        // about one second later.
        srlBaseHttpList.autoRefresh();
    }

    @Override
    public List<BaseData> parseArray(String json) {
        // Turns the query's JSON array into one BaseData per element.
        return AppUtils.parseJsonArray(json, BaseData.class);
    }

    @Override
    public void setList(List<BaseData> list) {
        // The provider creates the adapter when one is needed and otherwise only refreshes the
        // existing adapter with the new list.
        setList(new AdapterProvider<BaseDataHolderAdapter>() {
            @Override
            public BaseDataHolderAdapter createAdapter() {
                BaseDataHolderAdapter viewAdapter = new BaseDataHolderAdapter(context);
                // Row clicks are handled per child view: only the print button does anything, and
                // taps on any other view in the row are ignored.
                viewAdapter.onViewClickListener = new BaseView.OnViewClickListener() {
                    @Override
                    public void onViewClick(BaseView listItem, View v) {

                        BaseData data = (BaseData) listItem.data;
                        switch (v.getId()) {
                            case R.id.btn_print:
                                // The row is stored in the shared field before printing, so it
                                // stays set even when printing fails.
                                SelectBaseData = data;
                                Print(data);
                                break;
                        }
                    }
                };
                return viewAdapter;
            }

            @Override
            public void refreshAdapter() {
                adapter.refresh(list);
            }
        });
    }

    @Override
    public void onDragBottom(boolean bottom) {
        // A drag that reports it did not end at the bottom closes the screen.
        if (!bottom) this.finish();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true consumes the long press, so it does nothing and goes no further.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result of RESULT_OK is read. The "result" extra fills the search box and starts a
        // reload, but only when the returned "ControlId" is "SearchWord"; results for other
        // controls are dropped.
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String scanResult = bundle.getString("result");
            // This local variable hides the static ControlId field, so the static value is not
            // changed here.
            String ControlId = bundle.getString("ControlId");
            if (ControlId.equals("SearchWord")) {
                etEditTextInfo.setText(scanResult);
                onRefresh();
            }
        }
    }



    /**
     * 模块方法名称:Print<br>
     * 模块方法说明:使用标签打印机打印<br>
     *
     * @param baseData
     */
    public void Print(BaseData baseData) {
        boolean isSuccess = false;
        // Picks the label content by form id. Each of the six cases prints a QR code built by its
        // own BarCodeHelper method, then a code line and a name line with a prefix for that kind
        // of record. A form id that matches no case leaves isSuccess false, so the failure toast
        // appears.
        switch (baseDataFormModel.getFormId()) {
            case "BD_Empinfo"://[打印][员工档案]
                // With the setting off (the default is false), the built-in printer gets three
                // models in order, the QR code first and then the two text lines, and its boolean
                // result decides whether the failure toast is shown.
                if (!AppConfig.getBoolean("IsExternalPrinter", false)) {
                    String qrCode = BarCodeHelper.buildEmpIdCode(baseData);
                    List<PrintModel> models = new ArrayList<>();
                    models.add(new PrintModel(PrintType.QR, qrCode));
                    models.add(new PrintModel(BillViewHelper.newBuilderFrom("员工编码:").append(baseData.getFNumber()).toString()));
                    models.add(new PrintModel(BillViewHelper.newBuilderFrom("员工名称:").append(baseData.getFName()).toString()));
                    isSuccess = LabelPrinter.printModels(models);
                } else {
                    try {
                        PrinterService printer = new PrinterService();

                        // 组装标签指令并发送到外接打印机
                        LabelCommand tsc = new LabelCommand();
                        // Sets the label size to 100 by 60 with a gap of 3, in the units
                        // LabelCommand takes, then clears the image buffer so no earlier content
                        // is printed on this label.
                        tsc.addSize(100, 60);
                        tsc.addGap(3);
                        tsc.addCls();
                        tsc.addDirection(LabelCommand.DIRECTION.FORWARD, LabelCommand.MIRROR.NORMAL);
                        // Asks the printer to report its status, sets the origin at 0,0 and turns
                        // on tear-off before any content is added.
                        tsc.addQueryPrinterStatus(LabelCommand.RESPONSE_MODE.ON);
                        tsc.addReference(0, 0);
                        tsc.addTear(EscCommand.ENABLE.ON);
                        String qrCode = BarCodeHelper.buildEmpIdCode(baseData);
                        // The QR code is placed at 30,30 with error level L and cell width 5; the
                        // two text lines below it sit at y 200 and y 230, so they are 30 apart.
                        tsc.addQRCode(30, 30, LabelCommand.EEC.LEVEL_L, 5, LabelCommand.ROTATION.ROTATION_0, qrCode);
                        tsc.addText(30, 200, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, "员工编码:" + baseData.getFNumber());
                        tsc.addText(30, 230, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, "员工名称:" + baseData.getFName());
                        // Prints one set with one copy, then turns tear-off on again before the
                        // commands are sent.
                        tsc.addPrint(1, 1);
                        tsc.addTear(EscCommand.ENABLE.ON);
                        // Any exception while creating the service, building the commands or
                        // sending them is caught here and shown as a toast about the Bluetooth
                        // printer connection.
                        printer.sendLabel(tsc);
                    } catch (Exception e) {
                        WmsApplication.showToast("打印发送异常，请检查蓝牙打印机的链接状态");
                        e.printStackTrace();
                    }
                    // isSuccess is set to true after the try block whether or not the catch ran,
                    // so on the external path the final failure toast never appears; a send error
                    // is reported only by the toast in the catch.
                    isSuccess = true;
                }
                break;
            // Shift group labels follow the same two paths as employee labels but build their QR
            // code with buildShiftGroupIdCode.
            case "PRD_ShiftGroup": //[打印] [班组	]
                if (!AppConfig.getBoolean("IsExternalPrinter", false)) {
                    String qrCode = BarCodeHelper.buildShiftGroupIdCode(baseData);
                    List<PrintModel> models = new ArrayList<>();
                    models.add(new PrintModel(PrintType.QR, qrCode));
                    models.add(new PrintModel(BillViewHelper.newBuilderFrom("班组编码:").append(baseData.getFNumber()).toString()));
                    models.add(new PrintModel(BillViewHelper.newBuilderFrom("班组名称:").append(baseData.getFName()).toString()));
                    isSuccess = LabelPrinter.printModels(models);
                } else {
                    try {
                        PrinterService printer = new PrinterService();

                        // 组装标签指令并发送到外接打印机
                        LabelCommand tsc = new LabelCommand();
                        tsc.addSize(100, 60);
                        tsc.addGap(3);
                        tsc.addCls();
                        tsc.addDirection(LabelCommand.DIRECTION.FORWARD, LabelCommand.MIRROR.NORMAL);
                        tsc.addQueryPrinterStatus(LabelCommand.RESPONSE_MODE.ON);
                        tsc.addReference(0, 0);
                        tsc.addTear(EscCommand.ENABLE.ON);
                        String qrCode = BarCodeHelper.buildShiftGroupIdCode(baseData);
                        tsc.addQRCode(30, 30, LabelCommand.EEC.LEVEL_L, 5, LabelCommand.ROTATION.ROTATION_0, qrCode);
                        tsc.addText(30, 200, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, "班组编码:" + baseData.getFNumber());
                        tsc.addText(30, 230, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, "班组名称:" + baseData.getFName());
                        tsc.addPrint(1, 1);
                        tsc.addTear(EscCommand.ENABLE.ON);
                        printer.sendLabel(tsc);
                    } catch (Exception e) {
                        WmsApplication.showToast("打印发送异常，请检查蓝牙打印机的链接状态");
                        e.printStackTrace();
                    }
                    isSuccess = true;
                }
                break;
            // Shift slice labels use buildShiftSliceIdCode and the same layout: QR at 30,30 and
            // text lines at y 200 and 230.
            case "ENG_SHIFTSLICE"://[打印] 班次
                if (!AppConfig.getBoolean("IsExternalPrinter", false)) {
                    String qrCode = BarCodeHelper.buildShiftSliceIdCode(baseData);
                    List<PrintModel> models = new ArrayList<>();
                    models.add(new PrintModel(PrintType.QR, qrCode));
                    models.add(new PrintModel(BillViewHelper.newBuilderFrom("班次编码:").append(baseData.getFNumber()).toString()));
                    models.add(new PrintModel(BillViewHelper.newBuilderFrom("班次名称:").append(baseData.getFName()).toString()));
                    isSuccess = LabelPrinter.printModels(models);
                } else {
                    try {
                        PrinterService printer = new PrinterService();

                        // 组装标签指令并发送到外接打印机
                        LabelCommand tsc = new LabelCommand();
                        tsc.addSize(100, 60);
                        tsc.addGap(3);
                        tsc.addCls();
                        tsc.addDirection(LabelCommand.DIRECTION.FORWARD, LabelCommand.MIRROR.NORMAL);
                        tsc.addQueryPrinterStatus(LabelCommand.RESPONSE_MODE.ON);
                        tsc.addReference(0, 0);
                        tsc.addTear(EscCommand.ENABLE.ON);
                        String qrCode = BarCodeHelper.buildShiftSliceIdCode(baseData);
                        tsc.addQRCode(30, 30, LabelCommand.EEC.LEVEL_L, 5, LabelCommand.ROTATION.ROTATION_0, qrCode);
                        tsc.addText(30, 200, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, "班次编码:" + baseData.getFNumber());
                        tsc.addText(30, 230, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, "班次名称:" + baseData.getFName());
                        tsc.addPrint(1, 1);
                        tsc.addTear(EscCommand.ENABLE.ON);
                        printer.sendLabel(tsc);
                    } catch (Exception e) {
                        WmsApplication.showToast("打印发送异常，请检查蓝牙打印机的链接状态");
                        e.printStackTrace();
                    }
                    isSuccess = true;
                }
                break;
            // Resource labels use buildResIdCode; the steps are the same as in the cases above,
            // and only the prefixes of the two text lines differ.
            case "ENG_Resource"://[打印][资源]
                if (!AppConfig.getBoolean("IsExternalPrinter", false)) {
                    String qrCode = BarCodeHelper.buildResIdCode(baseData);
                    List<PrintModel> models = new ArrayList<>();
                    models.add(new PrintModel(PrintType.QR, qrCode));
                    models.add(new PrintModel(BillViewHelper.newBuilderFrom("资源编码:").append(baseData.getFNumber()).toString()));
                    models.add(new PrintModel(BillViewHelper.newBuilderFrom("资源名称:").append(baseData.getFName()).toString()));
                    isSuccess = LabelPrinter.printModels(models);
                } else {
                    try {
                        PrinterService printer = new PrinterService();

                        // 组装标签指令并发送到外接打印机
                        LabelCommand tsc = new LabelCommand();
                        tsc.addSize(100, 60);
                        tsc.addGap(3);
                        tsc.addCls();
                        tsc.addDirection(LabelCommand.DIRECTION.FORWARD, LabelCommand.MIRROR.NORMAL);
                        tsc.addQueryPrinterStatus(LabelCommand.RESPONSE_MODE.ON);
                        tsc.addReference(0, 0);
                        tsc.addTear(EscCommand.ENABLE.ON);
                        String qrCode = BarCodeHelper.buildResIdCode(baseData);
                        tsc.addQRCode(30, 30, LabelCommand.EEC.LEVEL_L, 5, LabelCommand.ROTATION.ROTATION_0, qrCode);
                        tsc.addText(30, 200, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, "资源编码:" + baseData.getFNumber());
                        tsc.addText(30, 230, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, "资源名称:" + baseData.getFName());
                        tsc.addPrint(1, 1);
                        tsc.addTear(EscCommand.ENABLE.ON);
                        printer.sendLabel(tsc);
                    } catch (Exception e) {
                        WmsApplication.showToast("打印发送异常，请检查蓝牙打印机的链接状态");
                        e.printStackTrace();
                    }
                    isSuccess = true;
                }
                break;
            // Equipment labels use buildEquipmentIdCode and otherwise repeat the same built-in and
            // external printing steps.
            case "ENG_Equipment"://[打印][设备]
                if (!AppConfig.getBoolean("IsExternalPrinter", false)) {
                    String qrCode = BarCodeHelper.buildEquipmentIdCode(baseData);
                    List<PrintModel> models = new ArrayList<>();
                    models.add(new PrintModel(PrintType.QR, qrCode));
                    models.add(new PrintModel(BillViewHelper.newBuilderFrom("设备编码:").append(baseData.getFNumber()).toString()));
                    models.add(new PrintModel(BillViewHelper.newBuilderFrom("设备名称:").append(baseData.getFName()).toString()));
                    isSuccess = LabelPrinter.printModels(models);
                } else {
                    try {
                        PrinterService printer = new PrinterService();

                        // 组装标签指令并发送到外接打印机
                        LabelCommand tsc = new LabelCommand();
                        tsc.addSize(100, 60);
                        tsc.addGap(3);
                        tsc.addCls();
                        tsc.addDirection(LabelCommand.DIRECTION.FORWARD, LabelCommand.MIRROR.NORMAL);
                        tsc.addQueryPrinterStatus(LabelCommand.RESPONSE_MODE.ON);
                        tsc.addReference(0, 0);
                        tsc.addTear(EscCommand.ENABLE.ON);
                        String qrCode = BarCodeHelper.buildEquipmentIdCode(baseData);
                        tsc.addQRCode(30, 30, LabelCommand.EEC.LEVEL_L, 5, LabelCommand.ROTATION.ROTATION_0, qrCode);
                        tsc.addText(30, 200, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, "设备编码:" + baseData.getFNumber());
                        tsc.addText(30, 230, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, "设备名称:" + baseData.getFName());
                        tsc.addPrint(1, 1);
                        tsc.addTear(EscCommand.ENABLE.ON);
                        printer.sendLabel(tsc);
                    } catch (Exception e) {
                        WmsApplication.showToast("打印发送异常，请检查蓝牙打印机的链接状态");
                        e.printStackTrace();
                    }
                    isSuccess = true;
                }
                break;
            // Mould labels use buildMouldIdCode and are the last form this switch handles.
            case "ENG_Mould"://[打印][模具]
                if (!AppConfig.getBoolean("IsExternalPrinter", false)) {
                    String qrCode = BarCodeHelper.buildMouldIdCode(baseData);
                    List<PrintModel> models = new ArrayList<>();
                    models.add(new PrintModel(PrintType.QR, qrCode));
                    models.add(new PrintModel(BillViewHelper.newBuilderFrom("模具编码:").append(baseData.getFNumber()).toString()));
                    models.add(new PrintModel(BillViewHelper.newBuilderFrom("模具名称:").append(baseData.getFName()).toString()));
                    isSuccess = LabelPrinter.printModels(models);
                } else {
                    try {
                        PrinterService printer = new PrinterService();

                        // 组装标签指令并发送到外接打印机
                        LabelCommand tsc = new LabelCommand();
                        tsc.addSize(100, 60);
                        tsc.addGap(3);
                        tsc.addCls();
                        tsc.addDirection(LabelCommand.DIRECTION.FORWARD, LabelCommand.MIRROR.NORMAL);
                        tsc.addQueryPrinterStatus(LabelCommand.RESPONSE_MODE.ON);
                        tsc.addReference(0, 0);
                        tsc.addTear(EscCommand.ENABLE.ON);
                        String qrCode = BarCodeHelper.buildMouldIdCode(baseData);
                        tsc.addQRCode(30, 30, LabelCommand.EEC.LEVEL_L, 5, LabelCommand.ROTATION.ROTATION_0, qrCode);
                        tsc.addText(30, 200, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, "模具编码:" + baseData.getFNumber());
                        tsc.addText(30, 230, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, "模具名称:" + baseData.getFName());
                        tsc.addPrint(1, 1);
                        tsc.addTear(EscCommand.ENABLE.ON);
                        printer.sendLabel(tsc);
                    } catch (Exception e) {
                        WmsApplication.showToast("打印发送异常，请检查蓝牙打印机的链接状态");
                        e.printStackTrace();
                    }
                    isSuccess = true;
                }
                break;

        }
        // This toast appears when the built-in printer returns false or when the form id matched
        // no case.
        if (!isSuccess) {
            showShortToast("打印失败:该设备不支持打印！");
        }
    }


    @Override
    public Activity getActivity() {
        // Returns this activity to callers that need an Activity, such as the QR scanner started
        // from the scan button.
        return this;
    }

}
