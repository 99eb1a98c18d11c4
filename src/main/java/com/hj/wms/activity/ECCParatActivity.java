/*
 * Settings screen with one action: a button that asks the server to force-unlock every bill. A
 * click calls UnLockAllBillNo, which shows a progress dialog and, on a background thread, posts
 * the current user as JSON to the UnLockAllBillNo service path. The response listener dismisses
 * the dialog and parses the result; a success shows a toast, a failure shows the server's message
 * in an AlertDialog, and an empty reply shows the network-error toast.
 */
package com.hj.wms.activity;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.ui.AlertDialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.bill.helper.BillViewHelper;
import app.json.AppUtils;

import com.hj.wms.R;
import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.WebServiceOptResult;

import java.util.ArrayList;

import app.callback.HttpResponseListener;
import app.store.HttpClient;

import zuo.biao.library.model.Parameter;

public class ECCParatActivity  extends BaseActivity implements View.OnClickListener, AlertDialog.OnDialogButtonClickListener {
    public static final String TAG = "ECCParatActivity";

    /**
     * Plain explicit intent with no extras.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, ECCParatActivity.class);
    }

    //Android生命周期<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initEvent looks up the unlock button.
        setContentView(R.layout.activity_ecc_para);

        initView();
        initData();
        initEvent();
    }

    //Android生命周期>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>

    //UI显示区(操作UI或显示,尽量只给UI对象赋值,不写其它逻辑代码){<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
    @Override
    public Activity getActivity() {
        return this;
    }

    public void initView() {

    }
    public void initData() {

    }
    public void initEvent() {
        // This activity is the click listener; onClick tells buttons apart by id.
        findViewById(R.id.btn_unlock).setOnClickListener(this);
    }

    //UI显示区(操作UI或显示,尽量只给UI对象赋值,不写其它逻辑代码)>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>


    //Listener监听区(onClick,onItemClick,onCheckentedChanged...){<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_unlock) { // 强制解锁所有单据
            UnLockAllBillNo();
        }
    }

    /**
     * Left empty, so the error dialog's buttons only close it.
     */
    @Override
    public void onDialogButtonClick(int requestCode, boolean isPositive) {

    }

    //Listener监听区(onClick,onItemClick,onCheckentedChanged...)>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>

    public void UnLockAllBillNo() {
        // The progress dialog stays up until the response listener dismisses it, which happens
        // first on every reply.
        showProgressDialog("强制解锁所有单据中..");;
        // The request is built and sent off the UI thread; the results are shown from the
        // listener.
        runThread("initData", new Runnable() {
            @Override
            public void run() {
                HttpResponseListener listener = new HttpResponseListener() {
                    @Override
                    public void onHttpResponse(int requestCode, String resultJson, Exception e) {
                        dismissProgressDialog();
                        // A null or empty reply is treated as a network error, and only a
                        // non-empty reply is parsed into WebServiceOptResult.
                        if (resultJson != null && !resultJson.equals("")) {
                            final WebServiceOptResult optResult = AppUtils.parseJsonObject(resultJson, WebServiceOptResult.class);
                            // Success shows a toast. Failure shows the server's message in a
                            // AlertDialog, and both are posted to the UI thread.
                            runUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (optResult.getSuccess()) {
                                        showShortToast("已解锁所有单据");
                                    } else {
                                        // The server's result text is the dialog message; this
                                        // activity receives its button clicks with request code
                                        // 165.
                                        AlertDialog dialog = new AlertDialog(getActivity(),"错误提示", optResult.getResult(), false, 165, ECCParatActivity.this);
                                        dialog.show();
                                    }
                                }
                            });
                        } else {
                            showShortToast(R.string.net_error);
                        }
                    }

                };
                ArrayList<Parameter> parameterList = new ArrayList<>();
                // The current user, serialized to JSON, is the only parameter sent.
                AppUtils.addParam(parameterList, "UserJson", AppUtils.toJsonString(WmsApplication.instance.getCurrentUser()));
                StringBuilder builder = new StringBuilder();
                String path = BillViewHelper.appendPrefixAndString(builder, "ECC_PickDelivery/UnLockAllBillNo");
                // Request code 0 is passed, and the listener above does not check it.
                HttpClient.getInstance().request(parameterList,path, 0, listener);
            }
        });
    }

}
