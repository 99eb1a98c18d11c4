/*
 * Shows one pallet entry received as a serializable extra and returns it to the caller with a
 * "ControlId" marking either save or delete. The calling screen tells the two outcomes apart by
 * that id alone, because both buttons send back the same entry object under "modelEntry". initView
 * must run before initData, which writes the entry's source bill number into the text view.
 */
package com.hj.wms.activity;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.ui.AlertDialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.bill.helper.BillViewHelper;

import com.hj.wms.R;
import com.hj.wms.model.PalletEntry;

public class PalletBillEditActivity extends BaseActivity implements View.OnClickListener, AlertDialog.OnDialogButtonClickListener {

    public static final String TAG = "PalletBillEditActivity";

    public static Intent createIntent(Context context, PalletEntry palletEntry){
        return BillViewHelper.newIntentWithSerializable(context,PalletBillEditActivity.class,"modelEntry",palletEntry);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * A missing extra leaves modelEntry null and the source bill number blank; save and delete
     * then return a null entry.
     */
    public void initData() {
        intent = getIntent();
        this.modelEntry = (PalletEntry) intent.getSerializableExtra("modelEntry");

        if(modelEntry != null) {
            tvFSrcBillNo.setText(modelEntry.getFSrcBillNo());
        }
    }

    public void initEvent() {
        // Both buttons go to onClick below, which sorts them by view id.
        BillViewHelper.setClickListeners(this,R.id.btn_save,this,R.id.btn_del,this);
    }

    public void initView() {
        tvFSrcBillNo = findViewById(R.id.tvFSrcBillNo);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Save sends back the entry exactly as received, since this screen has no fields that
            // change it.
            case R.id.btn_save:{
                Intent intent = BillViewHelper.emptyIntentFrom(this);
                Bundle bundle = new Bundle();
                bundle.putString("ControlId","EditmodelEntry");
                intent.putExtras(bundle).putExtra("modelEntry",modelEntry);
                setResult(RESULT_OK,intent);
                finish();
            }break;

            // Delete returns the same entry under "DelmodelEntry", so the caller can find and
            // remove its own copy.
            case R.id.btn_del: {
                Intent intent = BillViewHelper.emptyIntentFrom(this);
                Bundle bundle = new Bundle();
                bundle.putString("ControlId","DelmodelEntry");
                intent.putExtras(bundle).putExtra("modelEntry",modelEntry);
                setResult(RESULT_OK,intent);
                finish();
            }
        }
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pallet_bill_edit);
        // initView comes first so tvFSrcBillNo exists when initData sets its text.
        initView();
        initData();
        initEvent();
    }

    @Override
    public void onDialogButtonClick(int whichButton, boolean withCheck) {

    }

    public TextView tvFSrcBillNo;
    public PalletEntry modelEntry = null;
}
