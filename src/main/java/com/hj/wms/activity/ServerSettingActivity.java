/*
 * Edits the server base URL kept in AppConfig and displays this device's identifier. On start, the
 * stored URL and the device id fill the two fields. Save adds a missing trailing slash, stores the
 * URL, and returns a ControlId result to the caller. getDeviceId asks for the phone-state
 * permission when it is missing and returns an empty string for now; onRequestPermissionsResult
 * fills the field once the permission is granted.
 */
package com.hj.wms.activity;

import zuo.biao.library.base.BaseActivity;
import app.config.AppConfig;
import zuo.biao.library.ui.AlertDialog;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.hj.wms.R;

import app.bill.helper.BillViewHelper;
import app.util.StringUtils;

public class ServerSettingActivity extends BaseActivity implements View.OnClickListener, AlertDialog.OnDialogButtonClickListener {

    public static final String TAG = "ServerSettingActivity";

    public EditText et_server_url;
    public EditText etDeviceSN;

    public static Intent createIntent(Context context) {
        return new Intent(context, ServerSettingActivity.class);
    }

    @Override
    public Activity getActivity() {

        return this;
    }

    public void initView() {

        et_server_url = (EditText) findViewById(R.id.et_server_url);
        etDeviceSN = (EditText) findViewById(R.id.etDeviceSN);
    }

    public void initData() {

        String server_url = AppConfig.getServerUrl();
        // The URL field is filled only when a non-empty URL is already stored.
        if (!StringUtils.isEmpty(server_url)) {
            et_server_url.setText(server_url);
        }
        etDeviceSN.setText(getDeviceId(this));
        //赋初始值在此处进行
    }

    public void initEvent() {

        //通过 findViewById 设定监听器
        findViewById(R.id.btn_save).setOnClickListener(this);
    }

    /**
     * {@link View.OnClickListener#onClick(View)}
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                String server_url = et_server_url.getText().toString().trim();
                // A base URL of host:8080/api becomes host:8080/api/ before it is stored.
                if (!server_url.endsWith("/")) {//需要自动添加结尾的"/"
                    server_url = BillViewHelper.joinTwoStrings(server_url, "/");

                }
                AppConfig.setServerUrl(server_url);
                showShortToast("保存成功");

                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The caller recognises this result by the ControlId "btn_server_setting".
                bundle.putString("ControlId", "btn_server_setting");
                intent.putExtras(bundle);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_server_setting);

        initView();

        initData();

        initEvent();
    }

    /**
     * Request code shared by the permission request and the check in onRequestPermissionsResult.
     */
    public static final int REQUEST_READ_PHONE_STATE = 1;

    /**
     * 获取设备ID
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        // Without the permission, it requests it and returns an empty string; with it, the
        // telephony device id is used, falling back to ANDROID_ID when that is null. Requesting
        // the permission casts the context to Activity, so callers must pass an Activity.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(TELEPHONY_SERVICE);
        String deviceId = "";
        if (tm != null) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_READ_PHONE_STATE);
            }
            else if (tm.getDeviceId() != null) {
                deviceId = tm.getDeviceId();
            }
            else {
                deviceId = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            Log.d("deviceId--->", deviceId);
        }
        return deviceId;
    }

    /**
     * 检查获得权限的结果并处理
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // After a grant, the id is read again into the field; a denial only shows a toast and the
        // field stays empty.
        if (requestCode == REQUEST_READ_PHONE_STATE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 权限被授予，调用 getDeviceId 方法
                etDeviceSN.setText(getDeviceId(this));
            }
            else {
                // 权限被拒绝，可以显示提示信息
                Toast.makeText(this, "权限已被用户拒绝", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * {@link AlertDialog.OnDialogButtonClickListener#onDialogButtonClick(int, boolean)}
     */
    @Override
    public void onDialogButtonClick(int id, boolean isLeft) {
    }

}
