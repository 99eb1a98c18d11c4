/*
 * Shows a full-screen QR image of the code passed in the intent, under the title also passed in.
 * createIntent stores the "QRCode" and "Title" extras, and initData reads both, sets the title and
 * renders a 300 by 300 QR bitmap. onCreate calls initView before initData, because initData draws
 * into imageQR.
 */
package com.hj.wms.activity;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.ui.AlertDialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.bertsir.zbar.utils.QRUtils;

import com.hj.wms.R;

import app.bill.helper.BillViewHelper;
import app.callback.DragListener;

public class BDPreviewActivity extends BaseActivity implements View.OnClickListener, DragListener, AlertDialog.OnDialogButtonClickListener {
  
    public static final String TAG = "BDPreviewActivity";
    
    public String QRCode = "";
    public boolean IsReadOnly = false;

    public ImageView imageQR;

    public static Intent createIntent(Context context, String QRCode, String Title) {
        Intent intent = BillViewHelper.newIntentWithString(context, BDPreviewActivity.class, "QRCode", QRCode);
        intent.putExtra("Title", Title);
        return intent;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    public void initData() {
        intent = getIntent();
        QRCode = intent.getStringExtra("QRCode");
        String title = intent.getStringExtra("Title");
        tvBaseTitle.setText(title);

        // A null or empty code leaves the image view without a bitmap, but the title is still set.
        if (QRCode != null && !QRCode.equals("")) {
            Bitmap bitmap = QRUtils.getInstance().createQRCode(QRCode, 300, 300);
            imageQR.setImageBitmap(bitmap);
        }
    }

    public void initEvent() {

    }

    public void initView() {
        imageQR = (ImageView) findViewById(R.id.imageQR);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bd_preview);

        initView();
        initData();
        initEvent();

    }

    @Override
    public void onDialogButtonClick(int buttonId, boolean isLongClick) {

    }

    @Override
    public void onDragBottom(boolean isStartDrag) {

    }
}
