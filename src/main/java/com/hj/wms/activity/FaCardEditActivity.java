/*
 * Shows one asset card from a counting report and prints its label as many times as the user
 * enters. onCreate finds the views first, then fills them from the "modelEntry" extra, then wires
 * up the print button. onClick reads the copy count and passes it to Print, which calls the label
 * printer once per copy.
 */
package com.hj.wms.activity;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.ui.AlertDialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.bill.helper.BillViewHelper;
import app.barcode.LabelPrinter;

import com.hj.wms.R;
import com.hj.wms.model.CountingReportEntry;


//条码打印
public class FaCardEditActivity extends BaseActivity implements View.OnClickListener,
        AlertDialog.OnDialogButtonClickListener {
    public static final String TAG = "FaCardEditActivity";
    public EditText etFPrintCount;
    public TextView tvFCardNumber, tvFAssetName, tvFAssetTypeId_FName, tvFASSETSTATUSID_FName, tvFAssetOrgId_FName;
    /**
     * Nothing in this class reads it.
     */
    public boolean IsReadOnly = false; //是否只读
    public CountingReportEntry modelEntry = null;  //字段行实体

    public static Intent createIntent(Context context, CountingReportEntry modelEntry) {
        return BillViewHelper.newIntentWithSerializable(context, FaCardEditActivity.class,
                "modelEntry", modelEntry);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    public void initData() {
        intent = getIntent();
        modelEntry = (CountingReportEntry) intent.getSerializableExtra("modelEntry");

        // With no entry in the intent, the text views keep their layout defaults.
        if (modelEntry != null) {
            tvFCardNumber.setText(modelEntry.getFCardNumber()); //卡片号
            tvFAssetName.setText(modelEntry.getFAssetName()); //资产名称
            tvFAssetTypeId_FName.setText(modelEntry.getFAssetTypeId_FName()); //资产类别
            tvFASSETSTATUSID_FName.setText(modelEntry.getFASSETSTATUSID_FName()); //资产状态
            tvFAssetOrgId_FName.setText(modelEntry.getFAssetOrgId_FName()); //使用部门
        }
    }

    public void initEvent() {
        findViewById(R.id.btn_print).setOnClickListener(this);
    }

    public void initView() {
        tvFCardNumber = (TextView) findViewById(R.id.tvFCardNumber); //卡片号
        tvFAssetName = (TextView) findViewById(R.id.tvFAssetName); //资产名称
        tvFAssetTypeId_FName = (TextView) findViewById(R.id.tvFAssetTypeId_FName); //资产类别
        tvFASSETSTATUSID_FName = (TextView) findViewById(R.id.tvFASSETSTATUSID_FName); //资产状态
        tvFAssetOrgId_FName = (TextView) findViewById(R.id.tvFAssetOrgId_FName); //使用部门
        etFPrintCount = (EditText) findViewById(R.id.etFPrintCount); //打印份数
    }

    /**
     * Tries every copy even after a failure and shows one toast at the end if any copy failed. For
     * example, PrintCount 3 runs i = 0, 1, 2. A count of 0 or a negative count prints nothing and
     * shows no toast.
     */
    public void Print(int PrintCount) {
        boolean Ok = true;
        CountingReportEntry modelBillPrint = modelEntry;
        for (int i = 0; i <= PrintCount - 1; i++) { //打印
            if (LabelPrinter.printCountingLabel(modelBillPrint) == false) {
                Ok = false;
            }
        }
        if (!Ok) {
            showShortToast("打印失败:该设备不支持打印！");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_print) {
            try {
                // Empty or non-numeric input throws NumberFormatException, which ends up as the
                // invalid-copy-count toast rather than a crash.
                Print(Integer.parseInt(etFPrintCount.getText().toString()));
            } catch (NumberFormatException e) {
                showShortToast("打印份数无效！");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fa_card_print_edit);

        initView();
        initData();
        initEvent();
    }

    @Override
    public void onDialogButtonClick(int requestCode, boolean isPositive) {

    }
}
