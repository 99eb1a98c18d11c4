/*
 * Shows the logged-in user's profile and lets them change per-device working settings: the
 * organization in use, the default stock and stock location, and two on/off switches. onCreate
 * binds the views, then fills them from WmsApplication's current user and AppConfig, then wires
 * the listeners. That order matters because initData and initEvent dereference the fields initView
 * sets. Stock and location are picked in BaseDataListActivity, whose static SelectBaseData is read
 * back in onActivityResult and routed by the "ControlId" extra. Choices are written to AppConfig,
 * and a version check runs on a worker thread and can end in starting UpdateService.
 */
package com.hj.wms.activity;

import app.config.AppConfig;
import zuo.biao.library.util.NetworkUtil;
import zuo.biao.library.ui.AlertDialog;
import zuo.biao.library.ui.ItemDialog;
import zuo.biao.library.base.BaseActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.callback.HttpResponseListener;
import app.json.AppUtils;
import app.task.BaseDataForms;

import com.alibaba.fastjson.JSON;
import com.hj.wms.R;
import com.hj.wms.Service.UpdateService;
import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.UpdateInfo;
import com.hj.wms.model.User;

import java.util.ArrayList;
import java.util.List;

public class UserInfoActivity extends BaseActivity
		implements OnClickListener, AlertDialog.OnDialogButtonClickListener,ItemDialog.OnDialogItemClickListener{
	public static final String TAG = "UserInfoActivity";
    public TextView etUserCode,etUserName,etDataCenterName,tvFUseOrgId,tvUserStock,tvFStockLocId_FNumber;
	public ImageView ivAutoSetStock,ivSmartMode;
	public TextView tvSmartMode;
	public Button btn_checkupdate;

	/**
	 * In-memory copy of the AppConfig flag of the same name; loaded in initData and flipped by the
	 * icon's click listener.
	 */
	public Boolean IsAutoSetStock=false;
	public Boolean IsSmartMode=false;
	/**
	 * Stays null unless initData finds a user id above zero; the organization handlers dereference
	 * it without a check.
	 */
	public User CurUser=null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);

		initView();
        initData();
        initEvent();
	}

    public void initData() {
        // With no logged-in user, every view keeps its layout default and CurUser stays null.
        if(WmsApplication.instance.getCurrentUserId()>0){
            CurUser=WmsApplication.instance.getCurrentUser();
            etUserCode.setText(CurUser.getUserCode());
            etUserName.setText(CurUser.getUserName());
            etDataCenterName.setText(CurUser.getDataCenterName());
			btn_checkupdate.setText("版本检查(V5.7.0)");

            // The organization name comes from the first list entry whose FOrgID equals FUseOrgId;
            // if none matches, the label is left unchanged.
            if(CurUser.getFUseOrgId()>0&&CurUser.getListOrgInfo().size()>0){
                for (int i = 0; i <= CurUser.getListOrgInfo().size()-1; i++) {
                    if(CurUser.getFUseOrgId()==CurUser.getListOrgInfo().get(i).getFOrgID()){
                        tvFUseOrgId.setText(CurUser.getListOrgInfo().get(i).getFOrgName());
                        break;
                    }
                }
            }
            // Shown as "number(name)", e.g. number A01 and name Main give "A01(Main)".
            tvUserStock.setText(AppConfig.getString("UserStockFNumber")+"("+AppConfig.getString("UserStockFName")+")");
            tvFStockLocId_FNumber.setText(AppConfig.getString("UserStockLocFNumber")+"("+AppConfig.getString("UserStockLocFName")+")");

			// The location row exists only while FIsOpenLocation is "1"; that flag is rewritten
			// whenever a stock or organization is chosen.
			if(AppConfig.getString("FIsOpenLocation").equals("1")){
				findViewById(R.id.llUserStockLoc).setVisibility(View.VISIBLE);
			}
			else{
				findViewById(R.id.llUserStockLoc).setVisibility(View.GONE);
			}
			IsAutoSetStock=AppConfig.getBoolean("IsAutoSetStock",false);
			if(IsAutoSetStock==true){
				ivAutoSetStock.setImageResource(R.drawable.on);
			}else{
				ivAutoSetStock.setImageResource(R.drawable.off);
			}
			// The icon gets the same image for both modes here and in the toggle, so only the
			// label text tells the user which mode is active.
			IsSmartMode=AppConfig.getBoolean("IsSmartMode",false);
			ivSmartMode.setImageResource(R.drawable.on);
			if (IsSmartMode){
				tvSmartMode.setText("当前为智能模式，切换为手动模式");
			}else{
				tvSmartMode.setText("当前为手动模式，切换为智能模式");
			}
        }
    }

    public void initEvent() {
    	findViewById(R.id.btn_loginout).setOnClickListener(this);
		btn_checkupdate.setOnClickListener(this);
		findViewById(R.id.llUserStock).setOnClickListener(this);
		findViewById(R.id.llUserStockLoc).setOnClickListener(this);
		findViewById(R.id.llFUseOrgId).setOnClickListener(this);
		// Each toggle flips the field, updates the view and writes the new value to AppConfig at
		// once, so the next initData reads it back.
		ivAutoSetStock.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				IsAutoSetStock=!IsAutoSetStock;
				if(IsAutoSetStock==true){
					ivAutoSetStock.setImageResource(R.drawable.on);
				}else{
					ivAutoSetStock.setImageResource(R.drawable.off);
				}
				AppConfig.put("IsAutoSetStock",IsAutoSetStock);
			}
		});
		ivSmartMode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				IsSmartMode=!IsSmartMode;
				ivSmartMode.setImageResource(R.drawable.on);
				if (IsSmartMode){
					tvSmartMode.setText("当前为智能模式，切换为手动模式");
				}else{
					tvSmartMode.setText("当前为手动模式，切换为智能模式");
				}
				AppConfig.put("IsSmartMode",IsSmartMode);
			}
		});
    }

    public void initView() {
		etUserCode = (TextView) findViewById(R.id.etUserCode);
		etUserName = (TextView) findViewById(R.id.etUserName);
		etDataCenterName = (TextView) findViewById(R.id.etDataCenterName);
		tvFUseOrgId = (TextView) findViewById(R.id.tvFUseOrgId);
		tvUserStock = (TextView) findViewById(R.id.tvUserStock);
		tvFStockLocId_FNumber = (TextView) findViewById(R.id.tvFStockLocId_FNumber);
		ivAutoSetStock=(ImageView) findViewById(R.id.ivAutoSetStock);
		ivSmartMode=(ImageView) findViewById(R.id.ivSmartMode);
		tvSmartMode=(TextView) findViewById(R.id.tvSmartMode);
		btn_checkupdate=(Button) findViewById(R.id.btn_checkupdate);
    }

	/**用户信息的Activity的Intent
	 */
	public static Intent createIntent(Context context) {
		return new Intent(context, UserInfoActivity.class);
	}
	@Override
	public Activity getActivity() {
		return this;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_loginout:
			// The toast and finish happen only if logout actually left no user id above zero.
			WmsApplication.instance.logout();
			if (WmsApplication.instance.getCurrentUserId() <= 0) {
				showShortToast("已退出当前账号");
				getActivity().finish();
			}
			break;
		case R.id.btn_checkupdate:
            // Network is checked before the progress dialog opens, so an offline tap leaves
            // nothing on screen.
            if(!NetworkUtil.isNetworkAvailable(this)){
                showShortToast("无法连接网络，请稍后重试");
                return;
            }
			showProgressDialog(R.string.checkversion);
			// The request runs off the UI thread; the callback dismisses the progress dialog first
			// so it closes on every outcome, including an empty reply.
			runThread("UserInfoActivityupdate", new Runnable() {

				@Override
				public void run() {
					AppUtils.updateIwms(R.id.btn_checkupdate, new HttpResponseListener() {
						@Override
						public void onHttpResponse(int resultCode, String result, Exception e) {
							dismissProgressDialog();
							// A null or empty body is treated as a network error and the reply is
							// not parsed.
							if (null == result||result.equals("")) {
								showShortToast(R.string.net_error);
								return;
							}
							UpdateInfo updateInfo = JSON.parseObject(result,UpdateInfo.class);
							// The server's versionCode is compared with the fixed 70; updateUrl is
							// kept in AppConfig for onDialogButtonClick. The upgrade dialog uses
							// R.id.btn_checkupdate as its request code, which onDialogButtonClick
							// matches, while the up-to-date dialog uses 4 and is ignored there.
							if (updateInfo.getVersionCode() > 70) {
								AppConfig.updateUrl = updateInfo.getUrl();
								new AlertDialog(context, new StringBuilder("升级新版本")
												.append(updateInfo.getVersionName())
												.toString(),
										updateInfo.getDescription(), true,
										R.id.btn_checkupdate, UserInfoActivity.this).show();

							} else {
								new AlertDialog(getActivity(), "升级提示", "当前版本已经是最新版本",
										false, 4, UserInfoActivity.this).show();
								}
							}
					});
				}
			});
			break;
		case R.id.llFUseOrgId:
            if(CurUser.getListOrgInfo().size()==0){
                showShortToast("没有组织可以选择");
                break;
            }
			// Item names follow list order; dialog id 1 is what onDialogItemClick checks for.
			List<String> postList = new ArrayList<>();
			for (int i = 0; i <= CurUser.getListOrgInfo().size()-1; i++) {
				postList.add(CurUser.getListOrgInfo().get(i).getFOrgName());
			}
			String[] posts = postList.toArray(new String[postList.size()]);
			new ItemDialog(this.context,posts,"使用组织",1,this).show();
			break;
		case R.id.llUserStock:
			// The "UserStock" tag comes back as the ControlId extra so onActivityResult knows
			// which field was picked.
			toActivity(BaseDataListActivity.createIntent(
					context, BaseDataForms.stockForm, "UserStock"), 1);
			break;
		case R.id.llUserStockLoc:
			// The location list is filtered by the stock id saved in AppConfig, so a stock should
			// be chosen first.
			if(AppConfig.getString("FIsOpenLocation").equals("1")){
				toActivity(BaseDataListActivity.createIntent(
						context, BaseDataForms.stockLocForm.setFilter(AppConfig.getString("UserStockFId")), "tvFStockLocId_FNumber"), 1);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled pickers are ignored; a null SelectBaseData also leaves everything as it was.
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			String strControlId = bundle.getString("ControlId");
			if(strControlId.equals("UserStock")){
				if(BaseDataListActivity.SelectBaseData!=null){
					tvUserStock.setText(BaseDataListActivity.SelectBaseData.getFNumber()+"("+BaseDataListActivity.SelectBaseData.getFName()+")");
					AppConfig.put("UserStockFId",BaseDataListActivity.SelectBaseData.getFID());
					AppConfig.put("UserStockFNumber",BaseDataListActivity.SelectBaseData.getFNumber());
					AppConfig.put("UserStockFName",BaseDataListActivity.SelectBaseData.getFName());
					// A new stock clears the stored location, since the old location belonged to
					// the previous stock.
					AppConfig.put("UserStockLocFId",0L);
					AppConfig.put("UserStockLocFNumber","");
					AppConfig.put("UserStockLocFName","");
					tvFStockLocId_FNumber.setText(AppConfig.getString("UserStockLocFNumber")+
							"("+AppConfig.getString("UserStockLocFName")+")");

					// The chosen stock's FEx01 value of "1" enables locations; any other value
					// hides the row and stores "0".
					if(BaseDataListActivity.SelectBaseData.getFEx01().equals("1")){
						AppConfig.put("FIsOpenLocation","1");
						findViewById(R.id.llUserStockLoc).setVisibility(View.VISIBLE);
					}
					else{
						AppConfig.put("FIsOpenLocation","0");
						findViewById(R.id.llUserStockLoc).setVisibility(View.GONE);
					}
				}
			}
			else if(strControlId.equals("tvFStockLocId_FNumber")){
				if(BaseDataListActivity.SelectBaseData!=null){
					AppConfig.put("UserStockLocFId",BaseDataListActivity.SelectBaseData.getFID());
					AppConfig.put("UserStockLocFNumber",BaseDataListActivity.SelectBaseData.getFNumber());
					AppConfig.put("UserStockLocFName",BaseDataListActivity.SelectBaseData.getFName());
					tvFStockLocId_FNumber.setText(AppConfig.getString("UserStockLocFNumber")+
							"("+AppConfig.getString("UserStockLocFName")+")");
				}
			}
		}
	}

	@Override
	public void onDialogItemClick(int dialogId, int which, String itemName) {
		// The pick is matched by name, so if two organizations share a name the first one in the
		// list wins.
		if(dialogId==1){
			for (int i = 0; i <= CurUser.getListOrgInfo().size()-1; i++) {
				if(CurUser.getListOrgInfo().get(i).getFOrgName().equals(itemName)){
					CurUser.setFUseOrgId(CurUser.getListOrgInfo().get(i).getFOrgID());
					WmsApplication.instance.saveCurrentUser(CurUser);
					tvFUseOrgId.setText(CurUser.getListOrgInfo().get(i).getFOrgName());
					// Changing organization clears the stock and location settings and hides the
					// location row, because they were chosen under the old organization.
					tvUserStock.setText("");
					AppConfig.put("UserStockFId","");
					AppConfig.put("UserStockFNumber","");
					AppConfig.put("UserStockFName","");
					AppConfig.put("UserStockLocFId","");
					AppConfig.put("UserStockLocFNumber","");
					AppConfig.put("UserStockLocFName","");
					AppConfig.put("FIsOpenLocation","0");
					findViewById(R.id.llUserStockLoc).setVisibility(View.GONE);
					break;
				}
			}
		}
	}
	@Override
	public void onDialogButtonClick(int requestCode, boolean isPositive) {
		// Only a positive answer to the upgrade dialog with a non-empty updateUrl starts
		// UpdateService, launched from a new thread.
		if (!isPositive)
			return;
		if (R.id.btn_checkupdate == requestCode) {
			if(!AppConfig.updateUrl.equals("")){
				new Thread(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(UserInfoActivity.this,UpdateService.class);
						startService(intent);
					}
				}).start();
			}
		}
	}


}
