/*
 * Runs the login screen. It restores the saved data center from AppConfig, refreshes the
 * data-center list from the server on start, and lets the user pick a data center by name in an
 * item dialog. Login validates the inputs, DES-encrypts the password to hex, and reads the raw
 * barcode-settings resource. It then sends these with the device id through LoginTaskLauncher on a
 * worker thread; on success the user is stored in WmsApplication and MainActivity opens.
 * SelectDataCenter is the shared state: initData and the dialog callback write it, and login reads
 * it. The screen also checks for a newer version, can start UpdateService, and handles runtime
 * permission results.
 */
package com.hj.wms.activity;

import zuo.biao.library.util.NetworkUtil;
import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.ui.AlertDialog;
import zuo.biao.library.ui.ItemDialog;
import app.config.AppConfig;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.callback.HttpResponseListener;

import com.alibaba.fastjson.JSON;
import com.hj.wms.R;
import com.hj.wms.Service.UpdateService;
import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.DataCenter;
import com.hj.wms.model.UpdateInfo;
import com.hj.wms.model.User;

import app.immersion.ImmersionHelper;
import app.json.AppUtils;
import app.barcode.DesCipher;
import app.task.LoginTaskLauncher;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the click, AlertDialog and ItemDialog listener interfaces itself, so the controlId
 * passed when each dialog is built decides which branch of a callback reacts.
 */
public class LoginActivity extends BaseActivity implements
		View.OnClickListener, AlertDialog.OnDialogButtonClickListener,
		ItemDialog.OnDialogItemClickListener {
	public final static String TAG = "LoginActivity";
	/**
	 * 权限请求码
	 */
	public static final int REQUEST_READ_PHONE_STATE = 1;
	/**
	 * Used as the code for the multi-permission request in ChackCAMERA, and also as the request
	 * code when onClick starts other screens; onActivityResult does not check the request code,
	 * only the returned ControlId extra.
	 */
	public static final int REQUEST_CAMERA_STATE = 2;

	public EditText et_user_name;
	public EditText et_password;
	public TextView tvDataCenter;
	public TextView tvprivacy;

	public Button btn_checkupdate;
	public Button btn_login;

	/**
	 * Null means no data center is chosen, and the login branch of onClick then refuses to
	 * proceed.
	 */
	public DataCenter SelectDataCenter = null;
	/**
	 * Holds the user code, encrypted password and serial before the login request, then is
	 * replaced by the user parsed from the server response.
	 */
	public User loginuser = new User();

	public static Intent createIntent(Context context) {
		Intent intent = new Intent(context, LoginActivity.class);
		return intent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		ImmersionHelper immersionHelper = ImmersionHelper.with(this);
		int statusBarColor = ContextCompat.getColor(immersionHelper.activity,
				R.color.topbar_bglogin);
		// The status bar colour is set on the params before init() so that init applies it.
		immersionHelper.barParams.statusBarColor = statusBarColor;
		immersionHelper.init();
		initView();
		initData();
		initEvent();
		// Permissions are requested before the logged-in check, so the request is made even when
		// this screen immediately forwards to MainActivity.
		ChackCAMERA(context);
		// 判断是否已经登陆成功，有则跳转主页并且结束自己的login界面
		if (!WmsApplication.instance.isLoggedIn()) {
		} else {
			// An existing session skips the login form; finish() removes this screen so Back does
			// not return to it.
			toActivity(MainActivity.createIntent(context));
			finish();
		}
	}

	@SuppressLint("HardwareIds")
	public static void ChackCAMERA(Context context) {
		if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			String[] perms = { Manifest.permission.CAMERA,
					Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.READ_PHONE_STATE };

			ActivityCompat.requestPermissions((Activity) context, perms, REQUEST_CAMERA_STATE);
		}
	}

	@SuppressLint("HardwareIds")
	public static String getDeviceId(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		String deviceId = "";
		if (tm != null) {
			if (ContextCompat.checkSelfPermission(
					context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
				// 未获取权限
				ActivityCompat.requestPermissions(
						(Activity) context,
						new String[] { Manifest.permission.READ_PHONE_STATE },
						REQUEST_READ_PHONE_STATE);
			} else {
				if (tm.getDeviceId() != null) {
					deviceId = tm.getDeviceId();
				} else {
					deviceId = Settings.Secure.getString(context
							.getApplicationContext().getContentResolver(),
							android.provider.Settings.Secure.ANDROID_ID);
				}
			}
			Log.d("deviceId--->", deviceId);
			return deviceId;
		}
		return deviceId;
	}

	@Override
	public Activity getActivity() {
		return LoginActivity.this;
	}

	public void initData() {
		String dcinfo = AppConfig.getSelectDataCenter();
		// An empty string means nothing was saved. A parse failure is swallowed and leaves
		// SelectDataCenter as it was.
		if (!dcinfo.equals("")) {
			try {
				SelectDataCenter = JSON.parseObject(dcinfo, DataCenter.class);
				if (SelectDataCenter != null) {
					tvDataCenter.setText(SelectDataCenter.getName() + "("
							+ SelectDataCenter.getNumber() + ")");
				}
			} catch (Exception ex) {

			}
		}
		btn_checkupdate.setText("版本检查(V5.7.0)");
		// Without a network, the saved selection stays in place and the list is not refreshed.
		if (!NetworkUtil.isNetworkAvailable(this)) {
			showShortToast("无法连接网络，请稍后重试");
			return;
		}
		showProgressDialog(R.string.initializdatacentering);
		runThread(TAG + "initializing", new Runnable() {
			@Override
			public void run() {
				LoginTaskLauncher.startDataCenterLoad(R.id.llDataCenter,
						new HttpResponseListener() {
							@Override
							public void onHttpResponse(int requestId,
									String result, Exception error) {
								dismissProgressDialog();
								if (result == null || result.equals("")) {
									showShortToast(R.string.net_error);
									return;
								}
								List<DataCenter> DataCentersList = AppUtils
										.parseJsonArray(result,
												DataCenter.class);
								// The fresh list is cached before the match check, so the
								// data-center picker in onClick and onDialogItemClick works from
								// this latest list.
								AppConfig.saveDataCenterList(JSON.toJSONString(DataCentersList));
								if (SelectDataCenter != null) {
									boolean dcinfoissame = false;// 默认不存在
									int i = 0;
									// Matching is by name only, over the whole list. Example:
									// saved "A", server returns [B, C]: no match, so the selection
									// is cleared and B is chosen and saved below.
									while (i <= DataCentersList.size() - 1) {
										DataCenter currentDataCenter = DataCentersList
												.get(i);
										if (currentDataCenter
												.getName()
												.equals(SelectDataCenter
														.getName())) {
											dcinfoissame = true;
										}
										i++;
									}
									if (!dcinfoissame) {
										SelectDataCenter = null;
									}
								}
								// Falls back to the first entry. With an empty list
								// SelectDataCenter stays null and login is refused.
								if (SelectDataCenter == null
										&& DataCentersList.size() >= 1) {
									SelectDataCenter = DataCentersList.get(0);
									AppConfig
											.saveSelectDataCenter(JSON.toJSONString(SelectDataCenter));
									tvDataCenter.setText(SelectDataCenter
											.getName()
											+ "("
											+ SelectDataCenter.getNumber()
											+ ")");
								}
							}
						});
			}
		});
	}

	public void initEvent() {
		// Every clickable control is routed to onClick, which dispatches on the view id.
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.btn_register).setOnClickListener(this);
		findViewById(R.id.btn_server_setting).setOnClickListener(this);
		findViewById(R.id.llDataCenter).setOnClickListener(this);
		findViewById(R.id.tvprivacy).setOnClickListener(this);
		btn_checkupdate.setOnClickListener(this);
	}

	public void initView() {
		et_user_name = (EditText) findViewById(R.id.et_user_name);
		et_password = (EditText) findViewById(R.id.et_password);
		tvDataCenter = (TextView) findViewById(R.id.tvDataCenter);
		tvprivacy = (TextView) findViewById(R.id.tvprivacy);
		btn_checkupdate = (Button) findViewById(R.id.btn_checkupdate);
		// Underlined so the privacy text reads as a link.
		tvprivacy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tvprivacy.getPaint().setAntiAlias(true);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_login:
			// Checks run in order: data center, user name, password, encryption, network. The
			// first failure shows a toast and stops the login.
			if (SelectDataCenter == null
					|| SelectDataCenter.getId().equals("")) {
				showShortToast("数据中心不能为空");
				return;
			}
			String strUserName = et_user_name.getText().toString().trim();
			if (strUserName.equals("")) {
				showShortToast("账号不能为空");
				return;
			}
			loginuser.setUserCode(strUserName);
			String strPwd = et_password.getText().toString().trim();
			if (strPwd.equals("")) {
				showShortToast("密码不能为空");
				return;
			}
			try {
				// The trimmed password is DES-encrypted with DEFAULT_KEY and sent as a hex string,
				// never as plain text.
				loginuser.setPassword(DesCipher.toHexString(DesCipher.encrypt(
						strPwd, DesCipher.DEFAULT_KEY)));
			} catch (Exception e) {
				showShortToast(e.getMessage());
				return;
			}
			if (!NetworkUtil.isNetworkAvailable(this)) {
				showShortToast("无法连接网络，请稍后重试");
				return;
			}
			// The device id is read here, on the UI thread, because getDeviceId may need to raise
			// a permission request.
			loginuser.setSerialNumber(getDeviceId(LoginActivity.this));
			Resources resources = LoginActivity.this.getResources();
			InputStream inputStream = resources
					.openRawResource(R.raw.barcodesetting);
			InputStreamReader inputStreamReader = null;
			try {
				// Reads the raw barcode-settings file as UTF-8, line by line, re-adding "\n" after
				// each line; two lines "a" and "b" become "a\nb\n".
				inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			BufferedReader reader = new BufferedReader(inputStreamReader);
			StringBuffer sb = new StringBuffer("");
			String line;
			try {
				while ((line = reader.readLine()) != null) {
					sb.append(line);
					sb.append("\n");
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			final String BarcodeSettingjson = sb.toString();
			showProgressDialog(R.string.logging);
			runThread(TAG + "login", new Runnable() {
				@Override
				public void run() {
					// Arguments in order: serial, data center id, user code, encrypted password,
					// barcode settings text, and the request id.
					LoginTaskLauncher.startLogin(loginuser.getSerialNumber(), // deviceid
							SelectDataCenter.getId(), // dcid
							loginuser.getUserCode(), loginuser.getPassword(),
							BarcodeSettingjson, R.id.btn_login,
							new HttpResponseListener() {
								@Override
								public void onHttpResponse(int requestId,
										String result, Exception error) {
									dismissProgressDialog();
									if (result == null || result.equals("")) {
										showShortToast(R.string.net_error);
										return;
									}
									try {
										// The parsed response replaces loginuser, and its serial
										// is overwritten with the local device id.
										loginuser = JSON.parseObject(result,
												User.class);
										loginuser.setSerialNumber(getDeviceId(LoginActivity.this));
									} catch (Exception e) {
										e.getMessage();
									}
									loginuser.setPassword(loginuser
											.getPassword());
									// The first organization in the response becomes the default
									// use organization; with no organizations these fields are
									// left unset.
									if (loginuser.getListOrgInfo() != null
											&& loginuser.getListOrgInfo()
													.size() > 0) {
										loginuser
												.setFUseOrgId(loginuser
														.getListOrgInfo()
														.get(0).getFOrgID());
										loginuser
												.setFUseOrgId_FNumber(loginuser
														.getListOrgInfo()
														.get(0).getFOrgNumber());
										loginuser
												.setFUseOrgId_FName(loginuser
														.getListOrgInfo()
														.get(0).getFOrgName());// 默认使用第一个组织
									}
									// The server's login message is shown whether the login
									// succeeded or not.
									showShortToast(loginuser.getLoginInfo());
									// Success saves the user and opens MainActivity; failure calls
									// logout so no session state is kept.
									if (loginuser.isLoginSuccess()) {
										WmsApplication.instance.saveCurrentUser(loginuser);
										// 成功登陆返回给mainactivity
										toActivity(MainActivity
												.createIntent(context));
										finish();
									} else {
										WmsApplication.instance.logout();
									}
								}
							});
				}
			});
			break;
		case R.id.btn_register:
			// Register, server settings and privacy are started for a result; onActivityResult
			// reacts only to the ControlId they return.
			intent = RegisterActivity.createIntent(context);
			toActivity(intent, REQUEST_CAMERA_STATE);
			break;
		case R.id.btn_server_setting:
			intent = ServerSettingActivity.createIntent(context);
			toActivity(intent, REQUEST_CAMERA_STATE);
			break;
		case R.id.llDataCenter:
			// The picker uses the list cached by initData, not a new server call. Control id 1
			// marks this dialog in onDialogItemClick.
			String dcinfo = AppConfig.getDataCenterList();
			if (dcinfo.equals("")) {
				showShortToast("没有数据中心可以选择");
				return;
			}
			List<DataCenter> DataCentersList = AppUtils.parseJsonArray(dcinfo,
					DataCenter.class);
			List<String> list = new ArrayList<String>();
			int i = 0;
			while (i <= DataCentersList.size() - 1) {
				DataCenter currentDataCenter = DataCentersList.get(i);
				list.add(currentDataCenter.getName());
				i += 1;
			}
			String[] result = list.toArray(new String[list.size()]);
			// 创建对话框
			ItemDialog dialog = new ItemDialog(
					context, result, "数据中心",
					1, LoginActivity.this);
			dialog.show();
			break;
		case R.id.tvprivacy:
			intent = PrivacyActivity.createIntent(context);
			toActivity(intent, REQUEST_CAMERA_STATE);
			break;
		case R.id.btn_checkupdate:
			if (!NetworkUtil.isNetworkAvailable(LoginActivity.this)) {
				showShortToast("无法连接网络，请稍后重试");
				return;
			}
			showProgressDialog(R.string.checkversion);
			runThread(TAG + "update", new Runnable() {
				@Override
				public void run() {
					AppUtils.updateIwms(R.id.btn_checkupdate,
							new HttpResponseListener() {
								@Override
								public void onHttpResponse(int requestId,
										String result, Exception error) {
									dismissProgressDialog();
									if (result == null || result.equals("")) {
										showShortToast(R.string.net_error);
										return;
									}
									UpdateInfo updateInfo = JSON.parseObject(
											result, UpdateInfo.class);
									// Only a version code greater than 70 offers an upgrade. The
									// URL is stored in AppConfig.updateUrl, which
									// onDialogButtonClick checks before starting UpdateService.
									// The dialog id btn_checkupdate makes confirming it start the
									// download.
									if (updateInfo.getVersionCode() > 70) {
										AppConfig.updateUrl = updateInfo.getUrl();
										AlertDialog cd = new AlertDialog(
												context,
												new StringBuilder(
														"升级新版本")
														.append(updateInfo
																.getVersionName())
														.toString(),
												updateInfo.getDescription(),
												true, R.id.btn_checkupdate,
												LoginActivity.this);
										cd.show();
									} else {
										// Control id 4 matches no branch in onDialogButtonClick,
										// so confirming this dialog does nothing.
										AlertDialog cd = new AlertDialog(
												getActivity(), "升级提示",
												"当前版本已经是最新版本", false, 4,
												LoginActivity.this);
										cd.show();
									}
								}
							});
				}
			});
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK with ControlId "btn_server_setting" or "btn_register" re-runs initData,
		// which reloads the saved selection and the server list.
		if (resultCode == RESULT_OK) {
			String ControlId = data.getExtras().getString("ControlId");
			if (ControlId.equals("btn_server_setting")
					|| ControlId.equals("btn_register"))
				initData();
		}
	}

	@Override
	public void onDialogButtonClick(int controlId, boolean confirmed) {
		// Cancels are ignored, and only the upgrade dialog's confirm acts.
		if (!confirmed) {
			return;
		}
		if (R.id.btn_checkupdate == controlId) {
			showShortToast("正在下载升级文件，请稍等");
			// With an empty updateUrl the toast still shows but UpdateService is not started.
			if (!AppConfig.updateUrl.equals("")) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(getActivity(),
								UpdateService.class);
						getActivity().startService(intent);
					}
				}).start();
			}
		}
	}

	@Override
	public void onDialogItemClick(int controlId, int itemPosition, String value) {
		// The chosen name is matched against the cached list, and the first match becomes the
		// selection and is saved. With duplicate names the first wins; with no match nothing
		// changes.
		if (controlId == 1) {
			String dcinfo = AppConfig.getDataCenterList();
			if (dcinfo.equals("")) {
				showShortToast("没有数据中心可以选择");
				return;
			}
			List<DataCenter> DataCentersList = AppUtils.parseJsonArray(dcinfo,
					DataCenter.class);
			int i = 0;
			while (i <= DataCentersList.size() - 1) {
				DataCenter currentDataCenter = DataCentersList.get(i);
				if (currentDataCenter.getName().equals(value)) {
					SelectDataCenter = DataCentersList.get(i);
					tvDataCenter.setText(SelectDataCenter.getName() + "("
							+ SelectDataCenter.getNumber() + ")");
					AppConfig.saveSelectDataCenter(JSON.toJSONString(DataCentersList.get(i)));
					return;
				}
				i += 1;
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		switch (requestCode) {
		// On grant, getDeviceId runs again only for its log output; the id is not kept here, and
		// the next login reads it again.
		case REQUEST_READ_PHONE_STATE:
			// 匹配requestCode
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// 用户同意授权
				getDeviceId(LoginActivity.this);
			} else {
				// 用户拒绝授权
				Toast.makeText(LoginActivity.this, "权限已被用户拒绝",
						Toast.LENGTH_SHORT).show();
			}
			break;
		// Only grantResults[0] is checked, which is CAMERA, since ChackCAMERA lists it first.
		case REQUEST_CAMERA_STATE:
			// 匹配requestCode
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// 用户同意授权
			} else {
				// 用户拒绝授权
				Toast.makeText(LoginActivity.this, "照相机权限已被用户拒绝，无法使用摄像头",
						Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
}
