/*
 * Drives the settings and account tab of a warehouse app. It shows the logged-in user's code,
 * name, data center and organisation, the default stock, location and Bluetooth printer, and four
 * on/off switches, all saved through AppConfig. onCreateView runs initView, initData, initEvent
 * and AutoLogin in that order, because the later steps use the view fields that initView fills.
 * Row clicks go through onClick, picker results return in onActivityResult, and the organisation
 * choice returns in onDialogItemClick. The external-printer switch starts and binds PrinterService
 * through the shared connection field, which onDestroyView unbinds.
 */
package com.hj.wms.activity;

import zuo.biao.library.ui.AlertDialog;
import zuo.biao.library.base.BaseFragment;
import zuo.biao.library.ui.ItemDialog;
import app.config.AppConfig;
import zuo.biao.library.util.NetworkUtil;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.task.BaseDataForms;

import app.bill.helper.BillViewHelper;

import app.json.AppUtils;

import app.callback.HttpResponseListener;






import com.alibaba.fastjson.JSON;
import com.hj.wms.R;
import com.hj.wms.Service.PrinterService;
import com.hj.wms.Service.UpdateService;
import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.OrgInfo;
import com.hj.wms.model.UpdateInfo;
import com.hj.wms.model.User;

import gprinter.BluetoothDeviceList;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements three listener interfaces because this instance is passed as the handler to the
 * update AlertDialogs and to the organisation ItemDialog.
 */
public class Tab05Fragment extends BaseFragment implements View.OnClickListener, AlertDialog.OnDialogButtonClickListener, ItemDialog.OnDialogItemClickListener {
    public static final String TAG = "Tab05Fragment";
    public TextView etUserCode;
    public TextView etUserName;
    public TextView etDataCenterName;
    public TextView tvFUseOrgId;
    public TextView tvUserStock;
    public TextView tvDefaultPrinterName;
    public TextView tvDefaultPrinterMacAddress;
    public TextView tvSmartMode;
    public ImageView ivAutoSetStock;
    public ImageView ivSmartMode;
    public ImageView ivIsExternalKeyboard;
    public ImageView ivIsExternalPrinter;
    public Button btn_checkupdate;
    public Button btn_login;
    public CardView cardviewuserinfo;
    public CardView cardviewlogin;
    public TextView tvFStockLocId_FNumber;

    /**
     * These hold the current switch states. initData loads them from AppConfig with a default of
     * false, and each switch listener in initEvent flips one, swaps its drawable and saves it
     * straight back under the same key.
     */
    public Boolean IsAutoSetStock = false;
    public Boolean IsSmartMode = false;
    public Boolean IsExternalKeyboard = false;
    public Boolean IsExternalPrinter = false;


    /**
     * Assigned only in initData when the current user id is above zero. The organisation row
     * handler and onDialogItemClick read it and rely on initData having run while a user was
     * logged in.
     */
    public User CurUser = null;

    public static Tab05Fragment createInstance() {
        Tab05Fragment fragment = new Tab05Fragment();
        return fragment;
    }

    @Override
    public void SetPermission() {
    }

    /**
     * Opens the login screen only when no user is logged in. It runs last in onCreateView, after
     * the view is built and filled.
     */
    public void AutoLogin() {
        if (!WmsApplication.instance.isLoggedIn()) {
            toActivity(LoginActivity.createIntent(context), 1);
        }
    }

    public void initData() {
        // A user id above zero counts as logged in. Otherwise the else branch hides both cards and
        // shows only the login button.
        if (WmsApplication.instance.getCurrentUserId() > 0) {
            CardView cardviewlogin;
            btn_login.setVisibility(View.GONE);
            cardviewuserinfo.setVisibility(View.VISIBLE);
            cardviewlogin = this.cardviewlogin;
            cardviewlogin.setVisibility(View.VISIBLE);
            CurUser = WmsApplication.instance.getCurrentUser();
            etUserCode.setText(CurUser.getUserCode());
            etUserName.setText(CurUser.getUserName());
            etDataCenterName.setText(CurUser.getDataCenterName());
            this.btn_checkupdate.setText("版本检查(V5.7.0)");

            // The organisation label is filled only when FUseOrgId is positive and the list is not
            // empty, found by a linear search on FOrgID. For example, id 100 matching an entry
            // with number "01" and name "A" shows "01-A". With no match, the label keeps its old
            // text.
            if (CurUser.getFUseOrgId() > 0 && CurUser.getListOrgInfo().size() > 0) {
                for (int i = 0; i <= CurUser.getListOrgInfo().size() - 1; i++) {
                    if (CurUser.getFUseOrgId() == CurUser.getListOrgInfo().get(i).getFOrgID()) {
                        tvFUseOrgId.setText(CurUser.getListOrgInfo().get(i).getFOrgNumber() + "-" + CurUser.getListOrgInfo().get(i).getFOrgName());
                        break;
                    }
                }
            }
            // Labels use the form number(name). After logout or an organisation change these keys
            // are empty strings, so the label reads "()".
            tvUserStock.setText(AppConfig.getString("UserStockFNumber") + "(" + AppConfig.getString("UserStockFName") + ")");
            tvFStockLocId_FNumber.setText(AppConfig.getString("UserStockLocFNumber") + "(" + AppConfig.getString("UserStockLocFName") + ")");
            tvDefaultPrinterName.setText(AppConfig.getString("DefaultPrinterName"));
            tvDefaultPrinterMacAddress.setText(AppConfig.getString("DefaultPrinterMacAddress"));

            // The location row is shown only when FIsOpenLocation is "1". onActivityResult sets
            // that value when the chosen stock has FEx01 equal to "1".
            if (AppConfig.getString("FIsOpenLocation").equals("1")) {
                findViewById(R.id.llUserStockLoc).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.llUserStockLoc).setVisibility(View.GONE);
            }
            IsAutoSetStock = AppConfig.getBoolean("IsAutoSetStock", false);
            if (IsAutoSetStock) {
                ivAutoSetStock.setImageResource(R.drawable.on);
            } else {
                ivAutoSetStock.setImageResource(R.drawable.off);
            }
            IsSmartMode = AppConfig.getBoolean("IsSmartMode", false);
            if (IsSmartMode) {
                tvSmartMode.setText("自动拣货");
                ivSmartMode.setImageResource(R.drawable.on);
            } else {
                tvSmartMode.setText("手工拣货");
                ivSmartMode.setImageResource(R.drawable.off);
            }
            IsExternalKeyboard = AppConfig.getBoolean("IsExternalKeyboard", false);
            if (IsExternalKeyboard) {
                ivIsExternalKeyboard.setImageResource(R.drawable.on);
            } else {
                ivIsExternalKeyboard.setImageResource(R.drawable.off);
            }
            // Restores the printer service to match the saved switch. On means start and then bind
            // with BIND_AUTO_CREATE so that connection receives the binder. Off means unbind and
            // then stop. The empty catches absorb errors such as the IllegalArgumentException that
            // unbindService throws when the connection was never bound.
            IsExternalPrinter = AppConfig.getBoolean("IsExternalPrinter", false);
            if (IsExternalPrinter) {
                ivIsExternalPrinter.setImageResource(R.drawable.on);
                try {
                    getActivity().startService(new Intent(getContext(), PrinterService.class));
                    Intent printerServiceintent = new Intent(getContext(), PrinterService.class);
                    getActivity().bindService(printerServiceintent, connection, Context.BIND_AUTO_CREATE);
                } catch (Exception e) {
                }
            } else {
                ivIsExternalPrinter.setImageResource(R.drawable.off);
                try {
                    getActivity().unbindService(connection);
                    getActivity().stopService(new Intent(getContext(), PrinterService.class));
                } catch (Exception e) {
                }
            }
        } else {
            btn_login.setVisibility(View.VISIBLE);
            cardviewuserinfo.setVisibility(View.GONE);
            cardviewlogin.setVisibility(View.GONE);
        }
    }

    /**
     * The rows and both buttons are routed to onClick and so pass its login check. The four
     * switches have their own listeners, which skip that check and save their new value at once.
     */
    public void initEvent() {
        findViewById(R.id.btn_loginout).setOnClickListener(this);
        btn_checkupdate.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        findViewById(R.id.llUserStock).setOnClickListener(this);
        findViewById(R.id.llUserStockLoc).setOnClickListener(this);
        findViewById(R.id.llFUseOrgId).setOnClickListener(this);
        findViewById(R.id.llDefaultPrinter).setOnClickListener(this);
        ivAutoSetStock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IsAutoSetStock = !IsAutoSetStock;
                if (IsAutoSetStock) {
                    ivAutoSetStock.setImageResource(R.drawable.on);
                } else {
                    ivAutoSetStock.setImageResource(R.drawable.off);
                }
                AppConfig.put("IsAutoSetStock", IsAutoSetStock);
            }
        });
        ivSmartMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IsSmartMode = !IsSmartMode;
                if (IsSmartMode) {
                    tvSmartMode.setText("自动拣货");
                    ivSmartMode.setImageResource(R.drawable.on);
                } else {
                    tvSmartMode.setText("手工拣货");
                    ivSmartMode.setImageResource(R.drawable.off);
                }
                AppConfig.put("IsSmartMode", IsSmartMode);
            }
        });
        ivIsExternalKeyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IsExternalKeyboard = !IsExternalKeyboard;
                if (IsExternalKeyboard) {
                    ivIsExternalKeyboard.setImageResource(R.drawable.on);
                } else {
                    ivIsExternalKeyboard.setImageResource(R.drawable.off);
                }
                AppConfig.put("IsExternalKeyboard", IsExternalKeyboard);
            }
        });
        // Applies the same start-and-bind or unbind-and-stop steps as initData, then saves the new
        // switch value.
        ivIsExternalPrinter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IsExternalPrinter = !IsExternalPrinter;
                if (IsExternalPrinter) {
                    ivIsExternalPrinter.setImageResource(R.drawable.on);
                    try {
                        getActivity().startService(new Intent(getContext(), PrinterService.class));
                        Intent printerServiceintent = new Intent(getContext(), PrinterService.class);
                        getActivity().bindService(printerServiceintent, connection, Context.BIND_AUTO_CREATE);
                    } catch (Exception e) {
                    }
                } else {
                    ivIsExternalPrinter.setImageResource(R.drawable.off);
                    try {
                        getActivity().unbindService(connection);
                        getActivity().stopService(new Intent(getContext(), PrinterService.class));
                    } catch (Exception e) {
                    }
                }
                AppConfig.put("IsExternalPrinter", IsExternalPrinter);
            }
        });
    }

    /**
     * Stays null until onServiceConnected runs for a bind made through connection.
     */
    public PrinterService.PrinterBinder printerBinder;

    // Keeps the printer service binder once the service is bound
    public ServiceConnection connection = new ServiceConnection() {
        // The cast works only if PrinterService returns a PrinterBinder from its bind.
        // startDownload is called again on every new connection.
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            printerBinder = (PrinterService.PrinterBinder) service;
            printerBinder.startDownload();
        }

        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * Must run before initData and initEvent, which call methods on these fields without null
     * checks.
     */
    public void initView() {
        etUserCode = (TextView) findViewById(R.id.etUserCode);
        etUserName = (TextView) findViewById(R.id.etUserName);
        etDataCenterName = (TextView) findViewById(R.id.etDataCenterName);
        tvFUseOrgId = (TextView) findViewById(R.id.tvFUseOrgId);
        tvUserStock = (TextView) findViewById(R.id.tvUserStock);
        tvDefaultPrinterName = (TextView) findViewById(R.id.tvDefaultPrinterName);
        tvDefaultPrinterMacAddress = (TextView) findViewById(R.id.tvDefaultPrinterMacAddress);
        tvFStockLocId_FNumber = (TextView) findViewById(R.id.tvFStockLocId_FNumber);
        ivAutoSetStock = (ImageView) findViewById(R.id.ivAutoSetStock);
        ivSmartMode = (ImageView) findViewById(R.id.ivSmartMode);
        tvSmartMode = (TextView) findViewById(R.id.tvSmartMode);
        ivIsExternalKeyboard = (ImageView) findViewById(R.id.ivIsExternalKeyboard);
        ivIsExternalPrinter = (ImageView) findViewById(R.id.ivIsExternalPrinter);
        btn_checkupdate = (Button) findViewById(R.id.btn_checkupdate);
        btn_login = (Button) findViewById(R.id.btn_login);
        cardviewuserinfo = (CardView) findViewById(R.id.cardviewuserinfo);
        cardviewlogin = (CardView) findViewById(R.id.cardviewlogin);
    }

    @Override
    public void onClick(final View v) {
        // Every click routed here first sends a logged-out user to LoginActivity with code 1 and
        // stops.
        if (!WmsApplication.instance.isLoggedIn()) {
            toActivity(LoginActivity.createIntent(context), 1);
            return;
        }
        switch (v.getId()) {
            case R.id.btn_checkupdate:
                // The network check runs on the UI thread before the progress dialog appears, so
                // an offline device gets only a toast.
                if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                    showShortToast("无法连接网络，请稍后重试");
                    return;
                }
                showProgressDialog(R.string.checkversion);
                // The version request runs on a background thread through runThread. The callback
                // then dismisses the progress dialog before it inspects the result.
                runThread("Tab05Fragmentupdate", new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.updateIwms(v.getId(), new HttpResponseListener() {

                            @Override
                            public void onHttpResponse(int requestCode, String resultJson, Exception e) {
                                dismissProgressDialog();
                                // A null or empty response is treated as a network error, so JSON
                                // parsing is never attempted on it.
                                if (resultJson == null || resultJson.equals("")) {
                                    showShortToast(R.string.net_error);
                                    return;
                                }
                                UpdateInfo info = JSON.parseObject(resultJson, UpdateInfo.class);
                                // The server's versionCode is compared with the fixed value 70.
                                // For example, 71 stores the URL and shows the upgrade dialog with
                                // id R.id.btn_checkupdate, while 70 shows the up-to-date dialog
                                // with id 4, which onDialogButtonClick ignores.
                                if (info.getVersionCode() > 70) {
                                    AppConfig.updateUrl = info.getUrl();
                                    new AlertDialog(context, BillViewHelper.newBuilderFrom("升级新版本").append(info.getVersionName()).toString()
                                            , info.getDescription(), true, R.id.btn_checkupdate, Tab05Fragment.this).show();
                                } else {
                                    new AlertDialog(getActivity(), "升级提示", "当前版本已经是最新版本", false, 4, Tab05Fragment.this).show();
                                }
                            }
                        });
                    }
                });
                return;
            case R.id.btn_loginout:
                // The stored stock, location and location flag are cleared, and the host activity
                // finished, only if the user id is zero or below after logout.
                WmsApplication.instance.logout();
                if (WmsApplication.instance.getCurrentUserId() <= 0) {
                    AppConfig.put("UserStockFId", Long.valueOf(0));
                    AppConfig.put("UserStockFNumber", "");
                    AppConfig.put("UserStockFName", "");
                    AppConfig.put("UserStockLocFId", Long.valueOf(0));
                    AppConfig.put("UserStockLocFNumber", "");
                    AppConfig.put("UserStockLocFName", "");
                    AppConfig.put("FIsOpenLocation", "0");
                    showShortToast("已退出当前账号");
                    getActivity().finish();
                }
                break;
            case R.id.llUserStock:
                // The string "UserStock" comes back as the ControlId extra, and onActivityResult
                // branches on it.
                toActivity(BaseDataListActivity.createIntent(context, BaseDataForms.stockForm, "UserStock"), 1);
                break;
            case R.id.llUserStockLoc:
                if (AppConfig.getString("FIsOpenLocation").equals("1")) {
                    // Opens only when locations are on. The filter is the stored stock id as text
                    // (id 15 gives "15"), and the result returns under ControlId
                    // "tvFStockLocId_FNumber".
                    toActivity(BaseDataListActivity.createIntent(context, BaseDataForms.stockLocForm.setFilter(AppConfig.getLong("UserStockFId") + ""), "tvFStockLocId_FNumber"), 1);
                }
                break;
            case R.id.llFUseOrgId:
                // An empty organisation list shows a toast and opens no dialog.
                if (CurUser.getListOrgInfo().size() == 0) {
                    showShortToast("没有组织可以选择");
                    return;
                }
                List<String> listOrg = new ArrayList<String>();
                for (int i = 0; i <= CurUser.getListOrgInfo().size() - 1; i++) {
                    listOrg.add(CurUser.getListOrgInfo().get(i).getFOrgNumber() + "-" + CurUser.getListOrgInfo().get(i).getFOrgName());
                }
                // Builds the labels in the same number-name form that onDialogItemClick rebuilds
                // for matching. The dialog tag 1 is the value that method checks.
                final String[] OrgArray = listOrg.toArray(new String[listOrg.size()]);
                new ItemDialog(context, (OrgArray), "使用组织", 1, this).show();
                break;
            case R.id.llDefaultPrinter:
                // Request code 0x101 marks the printer picker in onActivityResult. Calling the
                // fragment's own startActivityForResult sends the result back to this fragment.
                startActivityForResult(new Intent(getContext(), BluetoothDeviceList.class), 0x101);
                break;
            default:
                break;
        }
    }

    /**
     * Maps the chosen label back to an organisation by rebuilding each label and comparing text,
     * so if two labels are equal the first one wins. On a match it saves the user with the new
     * organisation, clears the stored stock and location, turns locations off and hides that row,
     * so a stock must be picked again.
     */
    public void onDialogItemClick(int DialogTag, int which, String strValue) {
        if (DialogTag == 1){
            for (int i = 0; i <= CurUser.getListOrgInfo().size() - 1; i++) {
                // The whole "number-name" label is compared, so a number that itself has a "-"
                // still matches its own organisation.
                if ((CurUser.getListOrgInfo().get(i).getFOrgNumber() + "-" + CurUser.getListOrgInfo().get(i).getFOrgName()).equals(strValue)) {
                    CurUser.setFUseOrgId(CurUser.getListOrgInfo().get(i).getFOrgID());
                    CurUser.setFUseOrgId_FNumber(CurUser.getListOrgInfo().get(i).getFOrgNumber());
                    CurUser.setFUseOrgId_FName(CurUser.getListOrgInfo().get(i).getFOrgName());
                    WmsApplication.instance.saveCurrentUser(CurUser);
                    tvFUseOrgId.setText(CurUser.getListOrgInfo().get(i).getFOrgNumber() + "-" + CurUser.getListOrgInfo().get(i).getFOrgName());
                    tvUserStock.setText("");
                    AppConfig.put("UserStockFId", Long.valueOf(0));
                    AppConfig.put("UserStockFNumber", "");
                    AppConfig.put("UserStockFName", "");
                    AppConfig.put("UserStockLocFId", Long.valueOf(0));
                    AppConfig.put("UserStockLocFNumber", "");
                    AppConfig.put("UserStockLocFName", "");
                    AppConfig.put("FIsOpenLocation", "0");
                    findViewById(R.id.llUserStockLoc).setVisibility(View.GONE);
                    break;
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled, so a cancelled picker leaves every setting as it
        // was.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 0x101) {
                // The printer picker returns its name and address in the "printername" and
                // "address" extras. Both are saved and shown.
                String devicename = data.getStringExtra("printername");
                String mmacaddress = data.getStringExtra("address");
                AppConfig.put("DefaultPrinterName", devicename);
                AppConfig.put("DefaultPrinterMacAddress", mmacaddress);
                tvDefaultPrinterName.setText(devicename);
                tvDefaultPrinterMacAddress.setText(mmacaddress);
            } else {
                // Other requests are told apart by the "ControlId" extra. The chosen record itself
                // is read from the static BaseDataListActivity.SelectBaseData, not from the
                // intent.
                String ControlId = data.getExtras().getString("ControlId");
                if (ControlId.equals("UserStock")) {
                    if (BaseDataListActivity.SelectBaseData != null) {
                        tvUserStock.setText(BaseDataListActivity.SelectBaseData.getFNumber() + "(" + BaseDataListActivity.SelectBaseData.getFName() + ")");
                        AppConfig.put("UserStockFId", Long.valueOf(BaseDataListActivity.SelectBaseData.getFID()));
                        AppConfig.put("UserStockFNumber", BaseDataListActivity.SelectBaseData.getFNumber());
                        AppConfig.put("UserStockFName", BaseDataListActivity.SelectBaseData.getFName());
                        // Picking a stock resets the location to id 0 with empty text, so the
                        // location label shows "()" until a location is chosen.
                        AppConfig.put("UserStockLocFId", Long.valueOf(0));
                        AppConfig.put("UserStockLocFNumber", "");
                        AppConfig.put("UserStockLocFName", "");
                        tvFStockLocId_FNumber.setText(AppConfig.getString("UserStockLocFNumber") + "(" + AppConfig.getString("UserStockLocFName") + ")");
                        // The chosen stock's FEx01 sets FIsOpenLocation and the location row's
                        // visibility: "1" turns them on, and any other value turns them off.
                        if (BaseDataListActivity.SelectBaseData.getFEx01().equals("1")) {
                            AppConfig.put("FIsOpenLocation", "1");
                            findViewById(R.id.llUserStockLoc).setVisibility(View.VISIBLE);
                        } else {
                            AppConfig.put("FIsOpenLocation", "0");
                            findViewById(R.id.llUserStockLoc).setVisibility(View.GONE);
                        }
                    }
                } else if (ControlId.equals("tvFStockLocId_FNumber")) {
                    if (BaseDataListActivity.SelectBaseData != null) {
                        AppConfig.put("UserStockLocFId", Long.valueOf(BaseDataListActivity.SelectBaseData.getFID()));
                        AppConfig.put("UserStockLocFNumber", BaseDataListActivity.SelectBaseData.getFNumber());
                        AppConfig.put("UserStockLocFName", BaseDataListActivity.SelectBaseData.getFName());
                        tvFStockLocId_FNumber.setText(AppConfig.getString("UserStockLocFNumber") + "(" + AppConfig.getString("UserStockLocFName") + ")");
                    }
                } else if (ControlId.equals("btn_login")) {
                    // After a login, the whole screen is refreshed and the host's permissions are
                    // reapplied. The cast requires the host activity to be a TabMainActivity.
                    initData();
                    ((TabMainActivity) getActivity()).SetPermission();
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must be set before initView can find the views, and view is what BaseFragment
        // holds after setContentView.
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.activity_tab05);
        initView();
        initData();
        initEvent();
        AutoLogin();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Only unbinds. A service started with startService keeps running after the view is
        // destroyed. The catch absorbs the error raised when the printer switch was off and
        // nothing was bound.
        try {
            getActivity().unbindService(connection);
        } catch (Exception e) {
        }
        super.onDestroyView();
    }

    @Override
    public void onDialogButtonClick(int DialogID, boolean isPositiveButton) {
        // The negative button of either dialog does nothing.
        if (!isPositiveButton) {
            return;
        }
        // Only the upgrade dialog, and only with a non-empty URL stored by the version check,
        // starts UpdateService, from a new thread.
        if (R.id.btn_checkupdate == DialogID && !AppConfig.updateUrl.equals("")) {
            new Thread(new Runnable() {
                public void run() {
                    Intent intent = new Intent(getActivity(), UpdateService.class);
                    getActivity().startService(intent);
                }
            }).start();
        }
    }
}
