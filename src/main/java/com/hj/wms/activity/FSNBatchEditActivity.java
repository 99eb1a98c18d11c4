/*
 * Builds a list of serial numbers and returns it as an ArrayList of BillEntrySN under
 * "modelEntry", with "ControlId" set to "EditlistmodelEntry". The list can be typed one serial per
 * line, or generated from a start serial and a count, which fills the list box for editing before
 * Save. Save reads only the list box.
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

import java.util.ArrayList;

public class FSNBatchEditActivity extends BaseActivity implements View.OnClickListener, AlertDialog.OnDialogButtonClickListener {
    public static final String TAG = "FSNBatchEditActivity";

    public static Intent createIntent(Context context, BillEntrySN data) {
        return BillViewHelper.newIntentWithSerializable(context, FSNBatchEditActivity.class, "modelEntry", data);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * etFSN holds the start serial, etFQty the count to generate, and etFSNList the one-per-line
     * list that Save reads.
     */
    public EditText etFSN, etFQty, etFSNList;

    public void initView() {
        etFSN = (EditText) findViewById(R.id.etFSN);
        etFQty = (EditText) findViewById(R.id.etFQty);
        etFSNList = (EditText) findViewById(R.id.etFSNList);
    }

    public void initData() {
        intent = getIntent();
    }

    public void initEvent() {
        BillViewHelper.setClickListeners(this, R.id.btn_save, this, R.id.btn_CreateSN, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                ArrayList<BillEntrySN> mBillEntrySNs = new ArrayList<BillEntrySN>();

                // The whole text is trimmed and split on "\n"; each non-empty line becomes one
                // BillEntrySN in order, and duplicate lines are kept.
                String[] fSNList = etFSNList.getText().toString().trim().split("\n");
                for (String aFSNList : fSNList) {
                    if (!aFSNList.toString().equals("")) {
                        BillEntrySN mSN = new BillEntrySN();
                        mSN.setFSN(new StringBuffer(aFSNList));
                        mBillEntrySNs.add(mSN);
                    }
                }
                // With no serials the toast is shown and the screen stays open.
                if (mBillEntrySNs.size() == 0) {
                    showShortToast("序列号不能为空!");
                } else {
                    Intent miniteIntent = BillViewHelper.emptyIntentFrom(this);
                    Bundle mBundle = new Bundle();
                    mBundle.putString("ControlId", "EditlistmodelEntry");
                    miniteIntent.putExtras(mBundle).putExtra("modelEntry", mBillEntrySNs);
                    setResult(RESULT_OK, miniteIntent);
                    this.finish();
                }
                break;
            case R.id.btn_CreateSN:
                String strFSN = etFSN.getText().toString().trim();
                int strFQty;
                try {
                    // A non-numeric count shows a toast and leaves the list box as it was.
                    strFQty = Integer.parseInt(etFQty.getText().toString());
                } catch (NumberFormatException e) {
                    showShortToast("数量必须为数字!");
                    break;
                }
                ArrayList<String> array = new ArrayList<String>();
                try {
                    String prefix = "";
                    char[] chars = strFSN.toCharArray();

                    String snno = "";

                    // split into a prefix and a trailing number of at most 5 digits
                    for (int i = chars.length - 1; i >= 0; i--) {
                        if (Character.isDigit(chars[i])) {
                            snno = chars[i] + snno;
                            if (snno.length() >= 5) {
                                prefix = strFSN.substring(0, i);
                                break;
                            }
                        } else {
                            prefix = strFSN.substring(0, i + 1);
                            break;
                        }
                    }
                    // Without trailing digits snno is empty, parseInt throws, the catch leaves the
                    // array empty, and the list box is cleared.
                    int n = Integer.parseInt(snno);
                    String strHead = prefix;
                    // A count of zero or less generates nothing, which also clears the list box.
                    for (int j = 0; j <= strFQty - 1; j++) {
                        // Pads to the original digit width, so "SN00123" with count 3 gives
                        // SN00123, SN00124 and SN00125. Padding sets only a minimum width, so AB99
                        // with count 2 gives AB99 and AB100.
                        String strLotID = strHead + String.format("%0" + snno.length() + "d", n + j);
                        array.add(strLotID);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                StringBuffer sb = new StringBuffer();
                for (String aList : array) {// 從array的第一個开始，循环到最后一个。aList是array list里的值
                    // A newline goes only between entries, so the text has no leading or trailing
                    // blank line.
                    String strtemp = sb.toString().equals("") ? "" : "\n";
                    sb.append(strtemp + aList + "");
                }
                // Replaces the list box content rather than adding to it.
                etFSNList.setText(sb);

                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fsn_batchedit);
        initView();
        initData();
        initEvent();
    }

    @Override
    public void onDialogButtonClick(int requestCode, boolean isPositive) {

    }
}
