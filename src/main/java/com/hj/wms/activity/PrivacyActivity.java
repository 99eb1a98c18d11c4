/*
 * Shows the privacy policy text. onCreate sets the layout and then runs initView, initData and
 * initEvent in that order, and the return button finishes the activity.
 */
package com.hj.wms.activity;

import zuo.biao.library.base.BaseActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.hj.wms.R;

/**
 * 功能描述：隐私政策（登录界面与设置界面打开，只显示文字，返回即关闭）
 */
public class PrivacyActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "PrivacyActivity";

    public static Intent createIntent(Context context) {
        return new Intent(context, PrivacyActivity.class);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
        // The title view is checked for null, so a layout without the base title does not throw
        // here.
        if (tvBaseTitle != null) {
            tvBaseTitle.setText("隐私政策");
        }
    }

    @Override
    public void initEvent() {
        // The layout must contain btnReturn; otherwise findViewById returns null and this call
        // throws.
        findViewById(R.id.btnReturn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnReturn) {
            finish();
        }
    }
}
