/*
 * Sets up a screen with an empty layout flow: onCreate sets the layout and then runs initView,
 * initData and initEvent in that order. initData keeps the launching intent in the inherited
 * intent field. The click, dialog and result handlers read the view id or the ControlId extra but
 * change no state.
 */
package com.hj.wms.activity;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.ui.AlertDialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.hj.wms.R;


public class TraceListEditActivity extends BaseActivity implements View.OnClickListener,
        AlertDialog.OnDialogButtonClickListener {
    public static final String TAG = "TraceListEditActivity";


    public static Intent createIntent(Context context) {
        // A plain intent with no extras, so initData stores an intent that carries none.
        return new Intent(context, TraceListEditActivity.class);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The extras are read only for RESULT_OK results, and data is expected to be non-null
        // then.
        if (resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            String controlId = extras.getString("ControlId");
        }
    }

    @Override
    public void onClick(View v) {
        // Only btn_Destqrcode has a case, and its block is empty. Any other view id falls through
        // with no effect.
        switch (v.getId()) {
            case R.id.btn_Destqrcode: {
            }
            break;
        }
    }

    @Override
    public void onDialogButtonClick(int viewId, boolean isPositiveButton) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trace_list_edit);
        initView();
        initData();
        initEvent();
    }

    public void initView() {
    }

    public void initData() {
        // Assigns the intent field inherited from BaseActivity, not a local variable.
        intent = getIntent();
    }

    public void initEvent() {
    }
}
