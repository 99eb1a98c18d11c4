/*
 * Registers a new tenant against a server address the user enters. A tap on the save button checks
 * the address, company name, phone number and password in turn, and the first rule that fails is
 * shown as a toast. When all pass, a RegisterTenant is serialized to JSON with fastjson and sent
 * by TenantRegisterTask from a named background thread. The reply is parsed as BladexR. On success
 * the normalised address is stored through AppConfig, and the activity finishes with RESULT_OK and
 * ControlId "btn_register" so the caller knows which screen returned.
 */
package com.hj.wms.activity;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.ui.AlertDialog;
import app.config.AppConfig;
import zuo.biao.library.util.NetworkUtil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import app.task.TenantRegisterTask;

import com.alibaba.fastjson.JSON;
import com.hj.wms.R;
import com.hj.wms.model.BladexR;
import com.hj.wms.model.RegisterTenant;

import app.callback.HttpResponseListener;

public class RegisterActivity extends BaseActivity implements View.OnClickListener, AlertDialog.OnDialogButtonClickListener {
    public EditText et_server_url;
    public static final String TAG = "RegisterActivity";
    public EditText ettenantName;
    public EditText etaccount;
    public EditText etpassword;

    public static Intent createIntent(Context packageContext) {

        Intent intent = new Intent(packageContext, RegisterActivity.class);

        return intent;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Dialog button clicks are ignored.
     */
    @Override
    public void onDialogButtonClick(int requestCode, boolean isPositive) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_save:
                // Nothing is validated or sent without a network connection.
                if (!NetworkUtil.isNetworkAvailable(this)) {
                    showShortToast("无法连接网络，请稍后重试");
                    return;
                }

                final RegisterTenant box = new RegisterTenant();

                String serverAddress = et_server_url.getText().toString().toLowerCase().trim();
                String TenantName = ettenantName.getText().toString().trim();
                String tenantAccount = etaccount.getText().toString().trim();
                String tenantPassword = etpassword.getText().toString().trim();

                String returnMsg = "";
                // Checks run in order and stop at the first failure. For example, a four-character
                // company name passes the empty check but fails the 6-30 length rule.
                if (serverAddress == null || serverAddress.equals("")) {
                    returnMsg = "K3Cloud地址不能为空";
                } else if (!serverAddress.startsWith("http")) {
                    returnMsg = "K3Cloud地址必须以http开头";
                } else if (TenantName == null || TenantName.equals("")) {
                    returnMsg = "公司名称不能为空";
                } else if (TenantName.length() < 6 || TenantName.length() > 30) {
                    returnMsg = "公司名称长度必须在6-30位之间";
                } else if (tenantAccount == null || tenantAccount.equals("")) {
                    returnMsg = "手机号不能为空";
                } else if (tenantAccount.length() != 11) {
                    returnMsg = "手机号必须11位";
                } else if (tenantPassword.equals("")) {
                    returnMsg = "密码不能为空";

                } else if (tenantPassword.length() < 6 || tenantPassword.length() > 20) {
                    returnMsg = "密码长度必须在6-20位之间";
                } else {
                    if (!serverAddress.endsWith("/"))
                        serverAddress = serverAddress + "/";

                    box.setServerAddress(serverAddress);
                    box.setAccount(tenantAccount);
                    // The user name is set to the phone number as well, and the email is sent
                    // empty.
                    box.setName(tenantAccount);
                    box.setPassword(tenantPassword);
                    box.setTenantName(TenantName);
                    box.setEmail("");

                    final String registerTenantJson = JSON.toJSONString(box);

                    // The dialog is dismissed first thing in the response callback, whatever the
                    // outcome.
                    showProgressDialog(R.string.logging);
                    // A final copy of the normalised address for the anonymous callbacks to
                    // capture.
                    final String serverAddressUrl = serverAddress;
                    runThread("RegisterActivityRegister", new Runnable() {
                        @Override
                        public void run() {
                            // The task is given R.id.btn_login as its request code.
                            new TenantRegisterTask(registerTenantJson, new HttpResponseListener() {
                                @Override
                                public void onHttpResponse(int requestCode, String resultJson, Exception e) {
                                    dismissProgressDialog();
                                    // A null or empty reply is reported as a network error without
                                    // any parsing.
                                    if (resultJson != null && !resultJson.equals("")) {
                                        // Any exception while parsing or handling the reply is
                                        // shown with its message instead of propagating.
                                        try {
                                            BladexR bladeObject = JSON.parseObject(resultJson, BladexR.class);

                                            if (bladeObject.isSuccess()) {
                                                // The server address is saved only after the server
                                                // reports success.
                                                AppConfig.setServerUrl(serverAddressUrl);

                                                showShortToast("注册成功！");

                                                Intent data = new Intent();
                                                Bundle bundle = new Bundle();
                                                bundle.putString("ControlId", "btn_register");
                                                data.putExtras(bundle);
                                                setResult(RESULT_OK, data);

                                                finish();
                                            } else {
                                                showShortToast(bladeObject.getMsg());
                                            }
                                        } catch (Exception ex) {
                                            showShortToast(new StringBuilder("注册错误:")
                                                    .append(ex.getMessage())
                                                    .toString());
                                        }
                                    } else {
                                        showShortToast(R.string.net_error);
                                    }

                                }
                            }, R.id.btn_login).execute();

                        }
                    });
                    // Returns so that the validation toast below runs only when a check failed.
                    return;
                }
                showShortToast(returnMsg);
                return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();
        initData();
        initEvent();
    }

    /**
     * Nothing to load; kept so that onCreate follows the same initView, initData, initEvent
     * sequence as the list screen.
     */
    public void initData() {

    }

    public void initEvent() {
        findViewById(R.id.btn_save).setOnClickListener(this);
    }

    /**
     * Must run before initEvent and before any click, because onClick reads all four fields.
     */
    public void initView() {
        et_server_url = findViewById(R.id.et_server_url);
        ettenantName = findViewById(R.id.ettenantName);
        etaccount = findViewById(R.id.etaccount);
        etpassword = findViewById(R.id.etpassword);
    }
}
