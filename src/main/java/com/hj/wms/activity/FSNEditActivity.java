/*
 * Takes one serial number from a text box and returns it as a single BillEntrySN under
 * "modelEntry", with "ControlId" set to "EditmodelEntry".
 */
package com.hj.wms.activity;

import zuo.biao.library.base.BaseActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import app.bill.helper.BillViewHelper;
import zuo.biao.library.ui.AlertDialog;

import com.hj.wms.R;
import com.hj.wms.model.BillEntrySN;

public class FSNEditActivity extends BaseActivity implements View.OnClickListener, AlertDialog.OnDialogButtonClickListener {
    public static final String TAG = "FSNEditActivity";

    public static Intent createIntent(Context context, BillEntrySN data) {
        return BillViewHelper.newIntentWithSerializable(context, FSNEditActivity.class, "modelEntry", data);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    public EditText etFSN;

    public void initView() {
        etFSN = (EditText) findViewById(R.id.etFSN);
    }

    public void initData() {
        intent = getIntent();
    }

    public void initEvent() {
        findViewById(R.id.btn_save).setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                BillEntrySN mBillEntrySN = new BillEntrySN();
                // The typed text is trimmed before it is stored, so leading and trailing spaces
                // never reach the returned serial.
                mBillEntrySN.setFSN(new StringBuffer(etFSN.getText().toString().trim()));
                // An empty serial only shows the toast and keeps the screen open; nothing is
                // returned.
                if (mBillEntrySN.getFSN().toString().trim().equals("")) {
                    showShortToast( "序列号不能为空!");
                } else {
                    Intent miniteIntent = BillViewHelper.emptyIntentFrom(this);
                    Bundle mBundle = new Bundle();
                    mBundle.putString("ControlId", "EditmodelEntry");
                    // The same key "modelEntry" is used for the result as for the incoming extra
                    // in createIntent.
                    miniteIntent.putExtras(mBundle).putExtra("modelEntry", mBillEntrySN);
                    setResult(RESULT_OK, miniteIntent);
                    this.finish();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fsn_edit);
        initView();
        initData();
        initEvent();
    }

    @Override
    public void onDialogButtonClick(int requestCode, boolean isPositive) {

    }
}
