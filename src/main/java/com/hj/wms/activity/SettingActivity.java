/*
 * Shows and edits the logged-in user's warehouse settings: the organization, default stock and
 * stock location, a Bluetooth printer, and four on/off switches, all persisted as AppConfig keys.
 * onCreate calls initView, then initData, then initEvent; initData and the listeners both rely on
 * the view fields that initView fills. Choices made on other screens return through
 * onActivityResult, either as printer extras or through BaseDataListActivity's static
 * SelectBaseData, and the organization list returns through onDialogItemClick. Choosing a stock
 * clears the stored location, and choosing an organization clears both stock and location. The
 * printer switch starts and binds PrinterService through the shared connection field, which
 * onDestroy unbinds.
 */
package com.hj.wms.activity;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.ui.AlertDialog;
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
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.callback.HttpResponseListener;

import app.task.BaseDataForms;
import app.json.AppUtils;

import com.alibaba.fastjson.JSON;
import com.hj.wms.R;
import com.hj.wms.Service.PrinterService;
import com.hj.wms.Service.UpdateService;
import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.UpdateInfo;
import com.hj.wms.model.User;

import gprinter.BluetoothDeviceList;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 设置
 */

public class SettingActivity extends BaseActivity implements View.OnClickListener, AlertDialog.OnDialogButtonClickListener, ItemDialog.OnDialogItemClickListener {
    /**
     * Used as the prefix of the thread name for the update check.
     */
    public static final String TAG = "SettingActivity";
    /**
     * Filled by initData and rewritten by onActivityResult and onDialogItemClick when the user
     * picks a new value.
     */
    public TextView tvUserCode, tvUserName, tvDataCenterName, tvVersionName, tvFUseOrgId, tvUserStock, tvDefaultPrinterName, tvDefaultPrinterMacAddress, tvFStockLocId_FNumber;
    public ImageButton btnReturn;
    public ImageView ivAutoSetStock;
    public ImageView ivSmartMode;
    public ImageView ivIsExternalKeyboard;
    public ImageView ivIsExternalPrinter;
    /**
     * Each flag mirrors the AppConfig boolean key of the same name. initData loads them, and each
     * click listener flips one and writes it back at once.
     */
    public Boolean IsAutoSetStock = false;
    public Boolean IsSmartMode = false;
    public Boolean IsExternalKeyboard = false;
    public Boolean IsExternalPrinter = false;

    /**
     * Set only in initData, and only when a user id above zero is logged in; otherwise it stays
     * null. The organization branch of onClick and onDialogItemClick read it.
     */
    public User CurUser = null;

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        return intent;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because findViewById looks up views in that
        // layout.
        setContentView(R.layout.activity_setting);
        initView();
        initData();
        initEvent();
    }

    /**
     * 初始化view
     */
    public void initView() {
        tvUserCode = findViewById(R.id.tvUserCode);
        tvUserName = findViewById(R.id.tvUserName);
        tvDataCenterName = findViewById(R.id.tvDataCenterName);
        tvVersionName = findViewById(R.id.tvVersionName);
        tvFUseOrgId = findViewById(R.id.tvFUseOrgId);
        tvUserStock = findViewById(R.id.tvUserStock);
        tvDefaultPrinterName = findViewById(R.id.tvDefaultPrinterName);
        tvDefaultPrinterMacAddress = findViewById(R.id.tvDefaultPrinterMacAddress);
        tvFStockLocId_FNumber = findViewById(R.id.tvFStockLocId_FNumber);

        ivAutoSetStock = findViewById(R.id.ivAutoSetStock);
        ivSmartMode = findViewById(R.id.ivSmartMode);
        ivIsExternalKeyboard = findViewById(R.id.ivIsExternalKeyboard);
        ivIsExternalPrinter = findViewById(R.id.ivIsExternalPrinter);

        btnReturn = findViewById(R.id.btnReturn);
    }

    public void initData() {
        // With no logged-in user (id 0 or less), the whole fill is skipped, so every view keeps
        // its layout text and icon.
        if (WmsApplication.instance.getCurrentUserId() > 0) {
            CurUser = WmsApplication.instance.getCurrentUser();
            tvUserCode.setText(new StringBuilder(" 账号:").append(CurUser.getUserCode()).append(" ").toString());
            tvUserName.setText(new StringBuilder(" 名称:").append(CurUser.getUserName()).append(" ").toString());
            tvDataCenterName.setText(new StringBuilder("数据中心:").append(CurUser.getDataCenterName()).toString());
            // 版本号
            tvVersionName.setText("V5.7.0");

            // Finds the list entry whose FOrgID equals the user's FUseOrgId and shows it as
            // "number-name". For example, FUseOrgId 100 matching an entry numbered "01" and named
            // "Main" shows "01-Main". If nothing matches, the label is left unchanged.
            if (CurUser.getFUseOrgId() > 0 && CurUser.getListOrgInfo().size() > 0) {
                for (int i = 0; i <= CurUser.getListOrgInfo().size() - 1; i++) {
                    if (CurUser.getFUseOrgId()==CurUser.getListOrgInfo().get(i).getFOrgID()) {
                        tvFUseOrgId.setText(CurUser.getListOrgInfo().get(i).getFOrgNumber() + "-" + CurUser.getListOrgInfo().get(i).getFOrgName());
                        break;
                    }
                }
            }

            // The stock label is overwritten only when a non-empty name is stored, so an unset
            // stock keeps the layout's own text.
            if (!(AppConfig.getString("UserStockFName") == null || AppConfig.getString("UserStockFName").equals(""))) {
                tvUserStock.setText(AppConfig.getString("UserStockFName"));
            }

            if (!(AppConfig.getString("UserStockLocFName") == null || AppConfig.getString("UserStockLocFName").equals(""))) {
                tvFStockLocId_FNumber.setText(AppConfig.getString("UserStockLocFName"));
            }

            // Printer name and MAC address are shown exactly as stored by onActivityResult.
            tvDefaultPrinterName.setText(AppConfig.getString("DefaultPrinterName"));
            tvDefaultPrinterMacAddress.setText(AppConfig.getString("DefaultPrinterMacAddress"));

            // FIsOpenLocation "1" shows the stock-location row and its divider, and any other
            // value hides both. onActivityResult sets the flag from the chosen stock, and logout
            // and an organization change reset it to "0".
            if (AppConfig.getString("FIsOpenLocation").equals("1")) {
                findViewById(R.id.llUserStockLoc).setVisibility(View.VISIBLE);
                findViewById(R.id.lldivider).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.llUserStockLoc).setVisibility(View.GONE);
                findViewById(R.id.lldivider).setVisibility(View.GONE);
            }

            // Each switch reads its key with a default of false, then picks the on or off icon to
            // match.
            IsAutoSetStock = AppConfig.getBoolean("IsAutoSetStock", false);
            if (IsAutoSetStock) {
                ivAutoSetStock.setImageResource(R.drawable.wms_icon_setting_on);
            } else {
                ivAutoSetStock.setImageResource(R.drawable.wms_icon_setting_off);
            }

            IsSmartMode = AppConfig.getBoolean("IsSmartMode", false);
            if (IsSmartMode) {
                ivSmartMode.setImageResource(R.drawable.wms_icon_setting_on);
            } else {
                ivSmartMode.setImageResource(R.drawable.wms_icon_setting_off);
            }

            IsExternalKeyboard = AppConfig.getBoolean("IsExternalKeyboard", false);
            if (IsExternalKeyboard) {
                ivIsExternalKeyboard.setImageResource(R.drawable.wms_icon_setting_on);
            } else {
                ivIsExternalKeyboard.setImageResource(R.drawable.wms_icon_setting_off);
            }

            // Unlike the other switches, the printer switch also drives PrinterService, both here
            // on load and again when tapped.
            IsExternalPrinter = AppConfig.getBoolean("IsExternalPrinter", false);
            if (IsExternalPrinter) {
                ivIsExternalPrinter.setImageResource(R.drawable.wms_icon_setting_on);
                try {
                // Starting the service before binding keeps it running after the activity unbinds;
                // binding yields the binder used in onServiceConnected, which calls startDownload
                // on every new connection. A failure here is swallowed and the switch still shows
                // on.
                getActivity().startService(new Intent(getApplicationContext(), PrinterService.class));
                Intent intent = new Intent(getApplicationContext(), PrinterService.class);
                getActivity().bindService(intent, connection, Context.BIND_AUTO_CREATE);
                } catch (Exception e) {

                }
            } else {
                ivIsExternalPrinter.setImageResource(R.drawable.wms_icon_setting_off);
                // When the switch is off, the activity unbinds and stops the service. The try
                // absorbs the exception Android throws when this connection was never bound in the
                // current activity.
                try {
                    getActivity().unbindService(connection);
                    getActivity().stopService(new Intent(getApplicationContext(), PrinterService.class));
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * 添加点击事件
     */
    public void initEvent() {
        // 退出登录、检查更新
        findViewById(R.id.btn_loginout).setOnClickListener(this);
        findViewById(R.id.ll_checkupdate).setOnClickListener(this);
        // 隐私政策、用户库存
        findViewById(R.id.ll_privacy).setOnClickListener(this);
        // Every row and button in initEvent routes to this activity's onClick, which tells them
        // apart by view id.
        findViewById(R.id.llUserStock).setOnClickListener(this);
        // 用户库位、使用组织
        findViewById(R.id.llUserStockLoc).setOnClickListener(this);
        findViewById(R.id.llFUseOrgId).setOnClickListener(this);
        // 打印机、返回
        findViewById(R.id.llDefaultPrinter).setOnClickListener(this);
        // The return button goes through onClick, so a result is set before the activity leaves.
        findViewById(R.id.btnReturn).setOnClickListener(this);

        // 自动设置默认仓库
        ivAutoSetStock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each toggle flips the field, updates the icon, then saves, so the next initData
                // shows the same state.
                IsAutoSetStock = !IsAutoSetStock;
                if (IsAutoSetStock) {
                    ivAutoSetStock.setImageResource(R.drawable.wms_icon_setting_on);
                } else {
                    ivAutoSetStock.setImageResource(R.drawable.wms_icon_setting_off);
                }
                AppConfig.put("IsAutoSetStock", IsAutoSetStock);
            }
        });

        // 智能模式
        ivSmartMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IsSmartMode = !IsSmartMode;
                if (IsSmartMode) {
                    ivSmartMode.setImageResource(R.drawable.wms_icon_setting_on);
                } else {
                    ivSmartMode.setImageResource(R.drawable.wms_icon_setting_off);
                }

                AppConfig.put("IsSmartMode", IsSmartMode);
            }
        });

        // 外接键盘
        ivIsExternalKeyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IsExternalKeyboard = !IsExternalKeyboard;
                if (IsExternalKeyboard) {
                    ivIsExternalKeyboard.setImageResource(R.drawable.wms_icon_setting_on);
                } else {
                    ivIsExternalKeyboard.setImageResource(R.drawable.wms_icon_setting_off);
                }

                AppConfig.put("IsExternalKeyboard", IsExternalKeyboard);
            }
        });

        // 外接打印机
        ivIsExternalPrinter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeats initData's start-and-bind or unbind-and-stop logic for the new state,
                // then persists the flag.
                IsExternalPrinter = !IsExternalPrinter;
                if (IsExternalPrinter) {
                    ivIsExternalPrinter.setImageResource(R.drawable.wms_icon_setting_on);
                    try {
                    getActivity().startService(new Intent(getApplicationContext(), PrinterService.class));
                    Intent intent = new Intent(getApplicationContext(), PrinterService.class);
                    getActivity().bindService(intent, connection, Context.BIND_AUTO_CREATE);
                } catch (Exception e) {

                }
                } else {
                    ivIsExternalPrinter.setImageResource(R.drawable.wms_icon_setting_off);
                    try {
                    getActivity().unbindService(connection);
                    getActivity().stopService(new Intent(getApplicationContext(), PrinterService.class));
                } catch (Exception e) {

                }
                }

                // Saved even if the service calls above threw, because those exceptions are
                // swallowed.
                AppConfig.put("IsExternalPrinter", IsExternalPrinter);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled pick leaves every setting unchanged.
        if (resultCode == RESULT_OK) {
            // 257 is the request code onClick uses when opening BluetoothDeviceList. The result's
            // "printername" and "address" extras are stored and then shown.
            if (requestCode == 257) {
                String _printername = data.getStringExtra("printername");
                String _address = data.getStringExtra("address");

                AppConfig.put("DefaultPrinterName", _printername);
                AppConfig.put("DefaultPrinterMacAddress", _address);

                tvDefaultPrinterName.setText(_printername);
                tvDefaultPrinterMacAddress.setText(_address);
            } else {
                // Any other request code is treated as a base-data pick. ControlId tells which
                // picker returned: onClick opens the list with "UserStock" or
                // "tvFStockLocId_FNumber", and the chosen row is read from the static
                // SelectBaseData.
                String ControlId = data.getExtras().getString("ControlId");
                // 如果是选择用户库存
                if (ControlId.equals("UserStock") && BaseDataListActivity.SelectBaseData != null) {
                        tvUserStock.setText(BaseDataListActivity.SelectBaseData.getFName());

                        AppConfig.put("UserStockFId", BaseDataListActivity.SelectBaseData.getFID());
                        AppConfig.put("UserStockFNumber", BaseDataListActivity.SelectBaseData.getFNumber());
                        AppConfig.put("UserStockFName", BaseDataListActivity.SelectBaseData.getFName());

                        // A new stock resets the stored location to id 0 with empty strings. The
                        // label is then cleared by reading back that empty name.
                        AppConfig.put("UserStockLocFId", 0L);
                        AppConfig.put("UserStockLocFNumber", "");
                        AppConfig.put("UserStockLocFName", "");
                        tvFStockLocId_FNumber.setText(AppConfig.getString("UserStockLocFName"));

                        // The chosen stock's FEx01 of "1" is stored as FIsOpenLocation. initData
                        // and the location row's click both read that flag to decide whether
                        // locations can be picked.
                        if (BaseDataListActivity.SelectBaseData.getFEx01().equals("1")) {
                            AppConfig.put("FIsOpenLocation", "1");
                            findViewById(R.id.llUserStockLoc).setVisibility(View.VISIBLE);
                            findViewById(R.id.lldivider).setVisibility(View.VISIBLE);
                        } else {
                            AppConfig.put("FIsOpenLocation", "0");
                            findViewById(R.id.llUserStockLoc).setVisibility(View.GONE);
                            findViewById(R.id.lldivider).setVisibility(View.GONE);
                        }
                }


                // 如果是选择用户库位
                if (ControlId.equals("tvFStockLocId_FNumber") && BaseDataListActivity.SelectBaseData != null) {
                    AppConfig.put("UserStockLocFId", BaseDataListActivity.SelectBaseData.getFID());
                    AppConfig.put("UserStockLocFNumber", BaseDataListActivity.SelectBaseData.getFNumber());
                    AppConfig.put("UserStockLocFName", BaseDataListActivity.SelectBaseData.getFName());
                    // The location label here is "number(name)", for example "A-01(Shelf A)",
                    // whereas initData shows only the stored name.
                    tvFStockLocId_FNumber.setText(AppConfig.getString("UserStockLocFNumber") + "(" + AppConfig.getString("UserStockLocFName") + ")");
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Returns RESULT_OK with ControlId "RefreshCode" to the caller, then closes through
        // onBackPressed.
        if (id == R.id.btnReturn) {
            //跳转回刷新界面
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("ControlId", "RefreshCode");
            intent.putExtras(bundle);

            setResult(RESULT_OK, intent);
            onBackPressed();
        } else if (id == R.id.ll_privacy) {// 隐私政策
            Intent intent = PrivacyActivity.createIntent(context);
            // Opened with request code 1, like the base-data pickers.
            toActivity(intent, 1);
        } else if (id == R.id.ll_checkupdate) {// 检查更新
            // The network is checked before the progress dialog is shown, so an offline tap only
            // shows a toast.
            if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                showShortToast("无法连接网络，请稍后重试");
                return;
            }
            showProgressDialog(R.string.checkversion);
            // runThread performs the update request off the UI thread, and the response listener
            // dismisses the progress dialog.
            runThread(TAG + "update", new Runnable() {
                @Override
                public void run() {
                    AppUtils.updateIwms(R.id.btn_checkupdate, new HttpResponseListener() {
                        @Override
                        public void onHttpResponse(int requestCode, String resultJson, Exception e) {
                            dismissProgressDialog();
                            // A null or empty response is reported as a network error and never
                            // parsed.
                            if (resultJson == null || resultJson.equals("")) {
                                showShortToast(R.string.net_error);
                                return;
                            }

                            // The response JSON is mapped onto UpdateInfo, which supplies
                            // versionCode, versionName, url and description.
                            UpdateInfo updateInfo = JSON.parseObject(resultJson, UpdateInfo.class);
                            // An update is offered only when the server's versionCode is greater
                            // than 70. For example, 71 stores the URL and opens a dialog with
                            // request code R.id.btn_checkupdate. A value of 70 shows the
                            // up-to-date dialog with request code 4, which onDialogButtonClick
                            // ignores.
                            if (updateInfo.getVersionCode() > 70) {
                                AppConfig.updateUrl = updateInfo.getUrl();
                                new AlertDialog(context, new StringBuilder("升级新版本").append(updateInfo.getVersionName()).toString(), updateInfo.getDescription(),
                                        true, R.id.btn_checkupdate, SettingActivity.this).show();
                            } else {
                                new AlertDialog(getActivity(), "升级提示",
                                        "当前版本已经是最新版本",
                                        false, 4, SettingActivity.this).show();
                            }
                        }
                    });
                }
            });
        } else if (id == R.id.btn_loginout) { //退出登录
            // The stored stock and location are cleared, and the process exits, only if logout
            // actually left no current user (id 0 or less).
            WmsApplication.instance.logout();

            if (WmsApplication.instance.getCurrentUserId() <= 0) {
                //注销用户库存
                AppConfig.put("UserStockFId", 0L);
                AppConfig.put("UserStockFNumber", "");
                AppConfig.put("UserStockFName", "");

                AppConfig.put("UserStockLocFId", 0L);
                AppConfig.put("UserStockLocFNumber", "");
                AppConfig.put("UserStockLocFName", "");
                AppConfig.put("FIsOpenLocation", "0");

                showShortToast("已退出当前账号");
                // Ends the whole process right after the toast, so nothing after this line runs.
                System.exit(0);
            }

        } else if (id == R.id.llFUseOrgId) { // 选择作业组织
            String[] itemlist;
            // With an empty organization list, a toast is shown instead of the dialog.
            if (CurUser.getListOrgInfo().size() == 0) {
                showShortToast("没有组织可以选择");
                return;
            }

            // Labels are built as "number-name" in list order, the same format initData shows and
            // onDialogItemClick matches against.
            List<String> orglist = new ArrayList<>();
            for (int i = 0; i <= CurUser.getListOrgInfo().size() - 1; i++) {
                orglist.add(CurUser.getListOrgInfo().get(i).getFOrgNumber() + "-" + CurUser.getListOrgInfo().get(i).getFOrgName());
            }
            itemlist = orglist.toArray(new String[orglist.size()]);

            // Request code 1 sends the tapped label to the organization branch of
            // onDialogItemClick.
            final ItemDialog dialog = new ItemDialog(context, itemlist, "使用组织", 1, this);
            dialog.show();
        } else if (id == R.id.llUserStock) { // 默认仓库
            // The "UserStock" tag comes back as ControlId in onActivityResult.
            toActivity(BaseDataListActivity.createIntent(context, BaseDataForms.stockForm, "UserStock"), 1);
        } else if (id == R.id.llUserStockLoc) {//默认库位
            // The location picker opens only when the stored stock uses locations. The stored
            // stock id is passed as text to stockLocForm's filter, so 1234L becomes "1234".
            if(AppConfig.getString("FIsOpenLocation").equals("1")){
                toActivity(BaseDataListActivity.createIntent(context, BaseDataForms.stockLocForm.setFilter(AppConfig.getLong("UserStockFId") + ""), "tvFStockLocId_FNumber"), 1);
            }
        } else if (id == R.id.llDefaultPrinter) {// 蓝牙打印机
            // 257 must match the printer branch of onActivityResult.
            startActivityForResult(new Intent(getApplicationContext(), BluetoothDeviceList.class), 257);
        }
    }

    @Override
    public void onDialogItemClick(int requestCode, int position, final String item) {
        if (requestCode == 1) {// 选择组织
            for (int i = 0; i <= CurUser.getListOrgInfo().size() - 1; i++) {
                // The org is found by the whole "number-name" label built in onClick; the loop
                // stops at the first org whose label matches.
                String org = item;
                if ((CurUser.getListOrgInfo().get(i).getFOrgNumber() + "-" + CurUser.getListOrgInfo().get(i).getFOrgName()).equals(org)) {

                    // The chosen organization's id, number and name are copied onto CurUser, and
                    // saveCurrentUser persists them.
                    CurUser.setFUseOrgId(CurUser.getListOrgInfo().get(i).getFOrgID());
                    CurUser.setFUseOrgId_FNumber(CurUser.getListOrgInfo().get(i).getFOrgNumber());
                    CurUser.setFUseOrgId_FName(CurUser.getListOrgInfo().get(i).getFOrgName());

                    WmsApplication.instance.saveCurrentUser(CurUser);
                    tvFUseOrgId.setText(CurUser.getListOrgInfo().get(i).getFOrgNumber() + "-" + CurUser.getListOrgInfo().get(i).getFOrgName());

                    // After an organization change, the stored stock and location are cleared and
                    // the location row is hidden, so both must be picked again.
                    tvUserStock.setText("");
                    AppConfig.put("UserStockFId", 0L);
                    AppConfig.put("UserStockFNumber", "");
                    AppConfig.put("UserStockFName", "");

                    AppConfig.put("UserStockLocFId", 0L);
                    AppConfig.put("UserStockLocFNumber", "");
                    AppConfig.put("UserStockLocFName", "");
                    AppConfig.put("FIsOpenLocation", "0");
                    findViewById(R.id.llUserStockLoc).setVisibility(View.GONE);
                    findViewById(R.id.lldivider).setVisibility(View.GONE);

                    break;
                }
            }
        }
    }

    /**对话框回调
     */
    @Override
    public void onDialogButtonClick(int requestCode, boolean isPositive) {
        // Negative buttons are ignored, and so is any request code other than
        // R.id.btn_checkupdate.
        if (!isPositive) {
            return;
        }
        switch (requestCode) {
            case R.id.btn_checkupdate:
                // Continues only when the update check has stored a non-empty updateUrl.
                if (!(R.id.btn_checkupdate == requestCode && !AppConfig.updateUrl.equals(""))) {
                    return;
                }

                // UpdateService is started from a new thread; the service receives no extras, only
                // the intent.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(getActivity(), UpdateService.class);
                        getActivity().startService(intent);
                    }
                }).start();
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Unbinds the shared connection. The try absorbs the exception thrown when the printer
            // switch was off and nothing was bound.
            getActivity().unbindService(connection);
        } catch (Exception e) {

        }
        super.onDestroy();
    }

    /**
     * Set on every connection and never cleared; onServiceDisconnected does nothing.
     */
    public PrinterService.PrinterBinder printerBinder;
    /**
     * One connection object serves every bindService and unbindService call in this activity.
     * Unbinding requires the same instance that was bound, which is why it is a field.
     */
    public ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            printerBinder = (PrinterService.PrinterBinder) service;
            printerBinder.startDownload();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };
}
