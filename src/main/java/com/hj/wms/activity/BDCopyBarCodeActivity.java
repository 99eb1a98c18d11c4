/*
 * Reprints a label from a scanned or typed barcode. initView binds the input field and its clear
 * button, and initEvent attaches the scan button, the clear button and a text watcher. Both scans
 * and typing end up in afterTextChanged. It waits for a complete code, then sorts it: a stock code
 * goes to PrintStock, a code starting with "(" goes to PrintMaterial, and anything else is
 * rejected with a toast. In every case the field is then cleared for the next code. onCreate must
 * run initView before initEvent, because the listeners use the fields that initView sets.
 */
package com.hj.wms.activity;

import cn.bertsir.zbar.QrManager;
import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.ui.AlertDialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;


import app.json.AppUtils;
import app.barcode.BarCodeHelper;
import app.barcode.LabelPrinter;
import app.bill.helper.BillViewHelper;

import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.BarCodeSetting;
import com.hj.wms.model.BillEntryModel;
import com.hj.wms.model.PrintModel;
import com.hj.wms.model.PrintType;

import java.util.ArrayList;
import java.util.List;

import app.util.StringUtils;

public class BDCopyBarCodeActivity extends BaseActivity implements View.OnClickListener, AlertDialog.OnDialogButtonClickListener {

    public static final String TAG = "BDCopyBarCodeActivity";
    public EditText etEditTextInfo;
    /**
     * Trimmed copy of the current input, refreshed on every text change; it only decides whether
     * the clear button is shown.
     */
    public String inputedString = "";
    public View ivEditTextInfoClear;
    /**
     * Holds the setting parsed from the most recent stock barcode; it is assigned only in the
     * stock branch of afterTextChanged.
     */
    public BarCodeSetting modelStockSetting;
    public void Print() {
    }

    /**
     * Builds a bill entry from the parsed material barcode and prints it as a bill label; if the
     * printer reports failure, a toast is shown.
     */
    public void PrintMaterial(BarCodeSetting codeSetting) {
        Boolean bResult = false;

        BarCodeSetting barCodeSetting = AppUtils.parseJsonObject(
                AppUtils.toJsonString(WmsApplication.instance.getCurrentUser().getBarCodeSetting()),
                BarCodeSetting.class);

        BillEntryModel model = new BillEntryModel();

        model.setFMaterialId(codeSetting.getFMaterialId());
        model.setFMaterialId_FNumber(codeSetting.getFMaterialId_FNumber());
        model.setFMaterialId_FName(codeSetting.getFMaterialId_FName());

        model.setFProduceDate(codeSetting.getFProduceDate());
        model.setFExpiryDate(codeSetting.getFExpiryDate());
        // Shelf-life handling is switched on only when a production date is present, so a null
        // date and an empty date both give false.
        if(codeSetting.getFProduceDate()!=null&&!codeSetting.getFProduceDate().equals(""))
        {
            model.setFIsKFPeriod(true);
        }
        else
        {
            model.setFIsKFPeriod(false);
        }

        model.setFLot(codeSetting.getFLot());
        model.setFLot_Text(codeSetting.getFLot_Text());
        // Batch management follows the same rule on the lot text: "" or null gives false, and any
        // other text gives true.
        if(codeSetting.getFLot_Text()!=null&&!codeSetting.getFLot_Text().equals(""))
        {
            model.setFIsBatchManage(true);
        }
        else
        {
            model.setFIsBatchManage(false);
        }

        model.setFMtoNo(codeSetting.getFMtoNo());
        model.setFAuxPropId(codeSetting.getFAuxPropId());
        model.setFAuxPropId_FNumber(codeSetting.getFAuxPropId_FNumber());
        model.setFAuxPropId_FName(codeSetting.getFAuxPropId_FName());

        model.setFPackingQty(codeSetting.getFPackingQty());

        bResult = LabelPrinter.printBillLabel(model);

        if (!bResult) {
            showShortToast("打印失败:该设备不支持打印！");
            return;
        }
    }

    /**
     * Builds a label from the parsed stock barcode: a QR code, a warehouse line and, when a
     * location exists, a location line.
     */
    public void PrintStock(BarCodeSetting codeSetting) {
        Boolean bResult = false;

        BarCodeSetting barCodeSetting = AppUtils.parseJsonObject(
                AppUtils.toJsonString(WmsApplication.instance.getCurrentUser().getBarCodeSetting()),
                BarCodeSetting.class);

        BillEntryModel model = new BillEntryModel();

        model.setFStockId(codeSetting.getFStockId());
        model.setFStockId_FNumber(codeSetting.getFStockId_FNumber());
        model.setFStockId_FName(codeSetting.getFStockId_FName());

        model.setFStockLocId(codeSetting.getFStockLocId());
        model.setFStockLocId_FNumber(codeSetting.getFStockLocId_FNumber());
        model.setFStockLocId_FName(codeSetting.getFStockLocId_FName());

        // Only a positive location id counts as a location. For example, 0 prints two rows (QR and
        // warehouse), while 5 adds the location row for three rows.
        if (codeSetting.getFStockLocId() > 0) {
            model.setFIsOpenLocation(true);
        } else {
            model.setFIsOpenLocation(false);
        }

        // The QR content is rebuilt from the copied stock and location fields by BarCodeHelper,
        // not taken from the scanned text.
        String barCode = BarCodeHelper.buildStockCode(model);

        List<PrintModel> models = new ArrayList<>();
        models.add(new PrintModel(PrintType.QR, barCode));
        models.add(new PrintModel(BillViewHelper.newBuilderFrom("仓库:").append(model.getFStockId_FName()).toString()));
        if (model.getFIsOpenLocation()) {
            models.add(new PrintModel(BillViewHelper.appendStockLocNameFromModel(model, BillViewHelper.newBuilderFrom("仓位:"))));
        }

        bResult = LabelPrinter.printModels(models);

        if (!bResult) {
            showShortToast("打印失败:该设备不支持打印！");
            return;
        }
    }

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, BDCopyBarCodeActivity.class);
        return intent;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    public void initData() {
        intent = getIntent();
    }

    public void initEvent() {

        findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QrManager.getInstance().startScan(BDCopyBarCodeActivity.this, new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult result) {
                        // In external-keyboard mode the scan gets NEWLINE appended, so the
                        // terminator check in afterTextChanged passes and a camera scan is handled
                        // like a keyboard scan.
                        etEditTextInfo.setText(result.getContent() + (BillViewHelper.booleanFromString("IsExternalKeyboard", false) ? BarCodeHelper.NEWLINE : ""));
                    }
                });
            }
        });

        etEditTextInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                inputedString = StringUtils.getTrimmedString(s);
                if (StringUtils.isNotEmpty(inputedString, true)) {
                    ivEditTextInfoClear.setVisibility(View.VISIBLE);
                } else {
                    ivEditTextInfoClear.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String barCode = editable.toString();

                // This also ends the second pass caused by setText("") at the end of this method,
                // so clearing the field never triggers printing.
                if (barCode.equals("")) {
                    return;
                }
                boolean isExternalScaner = BillViewHelper.booleanFromString("IsExternalKeyboard", false);
                // with an external keyboard, wait for the terminator before handling the code
                if (isExternalScaner) {
                    // Keyboard-wedge scanners type one character at a time, so partial text
                    // returns here until the terminator arrives.
                    if (!barCode.endsWith(BarCodeHelper.NEWLINE)) {
                        return;
                    }
                    barCode = BarCodeHelper.firstLine(barCode);
                }

                // The stock prefix is checked first, so a stock code is accepted even though it
                // does not start with "(".
                if (BillViewHelper.startsWithStockPrefix(WmsApplication.instance, barCode)) {
                    modelStockSetting = BarCodeHelper.parseBarCode(barCode);
                    PrintStock(modelStockSetting);
                } else if (barCode.toUpperCase().startsWith("ZXD")
                        || !barCode.startsWith("(")) {
                    showShortToast("不支持的条码格式");
                } else {
                    BarCodeSetting materialSetting = BarCodeHelper.parseBarCode(barCode);
                    PrintMaterial(materialSetting);
                }
                // The field is cleared after every handled code, whether it was printed or
                // rejected, so the next scan starts from empty text.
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

    public void initView() {
        etEditTextInfo = (EditText) findViewById(R.id.etEditTextInfo);
        ivEditTextInfoClear = findViewById(R.id.ivEditTextInfoClear);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A returned "SearchWord" result is written into the field, which sends it through the
        // same watcher and printing path. "EditBill" only clears the field, and any other id is
        // ignored.
        if (resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            String ControlId = bundle.getString("ControlId");
            if (ControlId.equals("SearchWord")) {
                String result = bundle.getString("result");
                etEditTextInfo.setText(result);
            } else if (ControlId.equals("EditBill")) {
                etEditTextInfo.setText("");
            } else
                return;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bd_copy_barcode_edit);

        // initView must come first, because initEvent registers listeners on etEditTextInfo and
        // ivEditTextInfoClear.
        initView();
        initData();
        initEvent();

    }

    @Override
    public void onDialogButtonClick(int buttonId, boolean isLongClick) {

    }
}
