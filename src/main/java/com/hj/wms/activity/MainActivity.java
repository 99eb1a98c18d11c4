/*
 * Serves as the home screen. Without a logged-in user it opens the login screen and closes;
 * otherwise it builds a two-column grid of menu tiles from MenuProvider.getDefaultMenus, topped by
 * a header with the user and organisation and a banner with category buttons. Tapping a tile
 * either opens a screen found by reflection through its static createIntent(Context, Map), or
 * opens MenuActivity with a category model. Choosing an organisation in the item dialog updates
 * and saves the current user and resets the stored warehouse settings. Any RESULT_OK from a
 * launched screen reloads the tiles, and a background version check can offer an update that
 * starts UpdateService.
 */
package com.hj.wms.activity;

import zuo.biao.library.util.NetworkUtil;
import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.ui.AlertDialog;
import zuo.biao.library.ui.ItemDialog;
import app.config.AppConfig;
import com.hj.wms.model.LocalImageInfo;

import android.support.v4.view.ViewPager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.adapter.MyToolsAdapter;
import app.barcode.MenuProvider;
import app.bill.helper.BillViewHelper;
import app.callback.HttpResponseListener;
import app.json.AppUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.alibaba.fastjson.JSON;
import com.hj.wms.R;
import com.hj.wms.Service.UpdateService;
import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.MenuModel;
import com.hj.wms.model.UpdateInfo;
import com.stx.xhb.xbanner.XBanner;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements the dialog listener interfaces because the organisation dialog and the update dialog
 * are both created with MainActivity.this as their listener, so their clicks come back to
 * onDialogItemClick and onDialogButtonClick here.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, ItemDialog.OnDialogItemClickListener,AlertDialog.OnDialogButtonClickListener {
    public static final String TAG = "MainActivity";
    /**
     * Assigned in getHeaderView, which runs inside initRecyclerView. onDialogItemClick and
     * onActivityResult write to it later, so it must not be replaced by another view.
     */
    public TextView tvFUseOrgId_FName;
    public RecyclerView mRecyclerView;
    public SwipeRefreshLayout mSwipeRefreshLayout;
    public MenuModel menuModel = null;
    public MyToolsAdapter menuQuickAdapter;
    /**
     * Shared by the adapter and the span size lookup. Refresh paths assign a new list here in the
     * same statement that hands it to the adapter, so both keep indexing the same list.
     */
    public List<MenuModel> itemDataList;
    /**
     * Request code passed when opening SettingActivity and MenuActivity. onActivityResult redraws
     * the organisation label only for this code.
     */
    public int RefreshCode = 100;//列表刷新请求码

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The login check runs after setContentView but before any view lookup. In the logged-out
        // branch no adapter or header is built, and finish() removes this screen so Back does not
        // return to it.
        if (!WmsApplication.instance.isLoggedIn()) {
            //界面跳转到登录界面
            toActivity(LoginActivity.createIntent(context));
            finish();
        } else {
            // The order matters: initView finds mRecyclerView, initData builds menuQuickAdapter on
            // it, and initEvent attaches listeners to that adapter. Running initEvent first would
            // find no adapter.
            initView();
            initData();
            initEvent();
        }
    }

    /**
     * 实现一个activity的初始化工作
     */
    public void initView() {
        // Both lookups use getActivity(), which returns this activity, so they search the layout
        // set in onCreate.
        mSwipeRefreshLayout = (SwipeRefreshLayout) getActivity().findViewById(R.id.swipeRefreshLayout);//刷新
        mRecyclerView = (RecyclerView) getActivity().findViewById(R.id.recyclerView);//列表
        initSwipeRefreshLayout();


        //软件检测更新
        CheckVersion();

    }

    /**
     * Without a network connection it only shows a toast and returns. Otherwise the request runs
     * on a worker thread started by runThread, and the reply is handled in the listener below.
     */
    public void CheckVersion() {
        try {
            boolean isnet = NetworkUtil.isNetworkAvailable(getActivity());//APP联网判断
            if (!isnet) {
                showShortToast("无法连接网络，请稍后重试");
                return;
            }
            // 1.需要新开一个线程放在子线程更新版本
            runThread("MainActivityupdate", new Runnable() {//新开子线程
                @Override
                public void run() {
                    //2.下载操作放在这里面
                    AppUtils.updateIwms(R.id.btn_checkupdate, new HttpResponseListener() {//联网下载app更新信息并弹出更新提示
                        @Override
                        public void onHttpResponse(int i, String s, Exception e) {
                            // A null or empty reply counts as a network failure: it shows
                            // net_error and no dialog.
                            if (s == null || s.equals("")) {
                                showShortToast(R.string.net_error);
                                return;
                            }
                            UpdateInfo updateInfo = JSON.parseObject(s, UpdateInfo.class);
                            // The dialog appears only when the server's versionCode is greater
                            // than 70. For example, 71 shows it, while 70 or lower does nothing.
                            if (updateInfo.getVersionCode() > 70) {//与本地版本号比较
                                // Stored globally because onDialogButtonClick reads
                                // AppConfig.updateUrl, not this response, when the user confirms.
                                AppConfig.updateUrl = updateInfo.getUrl();
                                // The dialog id is R.id.btn_checkupdate, which onDialogButtonClick
                                // checks. The title is "升级新版本" followed by the version name, and
                                // the body is the description.
                                AlertDialog dlg = new AlertDialog(context, BillViewHelper.newBuilderFrom("升级新版本")
                                        .append(updateInfo.getVersionName()).toString(), updateInfo.getDescription(), true, R.id.btn_checkupdate, MainActivity.this);

                                dlg.show();

                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initData() {
        initItemData();//初始化要显示的按钮列表
        initRecyclerView();//显示列表
    }

    public void initEvent() {
        initListener();//设置点击方法
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 一个返回当前activity对象的方法
     */
    @Override
    public Activity getActivity() {
        return this;
    }

    private void initListener() {
        menuQuickAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                // The span comes from the model itself. On the two-column grid, a span of 2 fills
                // a row and a span of 1 takes half of it.
                return itemDataList.get(position).getSpanSize();
            }
        });
        menuQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, android.view.View view, int position) {
                // Reads the model from the adapter's own data, which is the list last passed to
                // setNewData or the constructor.
                MenuModel menuModel = position < adapter.getData().size() ? (MenuModel) adapter.getData().get(position) : null;
                switch (menuModel.getItemType()) {
                    case MenuModel.TYPE_MENUS: {
                        Class cls;
                        try {
                            // menuModel.activity must be a fully qualified class name. The class
                            // needs a public no-argument constructor and a createIntent(Context,
                            // Map) method, which receives menuModel.para.
                            cls = Class.forName(menuModel.activity);
                            Method method = cls.getMethod("createIntent", Context.class, Map.class);
                            // Opened without a request code, so returning from these screens does
                            // not trigger refresh in onActivityResult.
                            toActivity((Intent) method.invoke(cls.newInstance(),
                                    context, menuModel.para));
                        } catch (Exception e) {
                            // Any reflection failure, such as an unknown class, a missing method
                            // or a failed invocation, ends here and shows "打开菜单", the tile title,
                            // "错误" and the exception message.
                            e.printStackTrace();
                            showShortToast(BillViewHelper.newBuilderFrom("打开菜单")
                                    .append(menuModel.title).append("错误")
                                    .append(e.getMessage()).toString());
                        }
                        break;
                    }
                    // The five category cases fall through to one branch that passes the tapped
                    // model itself to MenuActivity. MenuActivity chooses its list by that model's
                    // type.
                    case MenuModel.TYPE_CAIGOU_HEADER:
                        //采购
                    case MenuModel.TYPE_XIAOSHOU_HEADER:
                        //销售
                    case MenuModel.TYPE_SHENGCHAN_HEADER:
                        //生产
                    case MenuModel.TYPE_KUCUN_HEADER:
                        //库存
                    case MenuModel.TYPE_DAYIN_HEADER:
                        //打印
                        toActivity(MenuActivity.createIntent(context, menuModel), RefreshCode);
                        break;
                    default:
                }
            }
        });

        menuQuickAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, android.view.View view, int position) {

                switch (view.getId()) {

                }
            }
        });
    }

    private void initRecyclerView() {
        // Two columns, so the getSpanSize values above are counted out of 2.
        GridLayoutManager GridLayoutManager = new GridLayoutManager(getActivity(), 2);
        mRecyclerView.setLayoutManager(GridLayoutManager);
        menuQuickAdapter = new MyToolsAdapter(itemDataList);

        // add header
        View headerView = getHeaderView(new View.OnClickListener() {//可使用匿名类
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case (R.id.my_header_settings): {
                        // Opened with RefreshCode, so an OK result redraws the organisation label
                        // from the current user.
                        toActivity(SettingActivity.createIntent(context), RefreshCode);
                        break;
                    }
                    case (R.id.llSelectOrg): {
                        // With an empty organisation list no dialog is opened, only a toast.
                        if (WmsApplication.instance.getCurrentUser().getListOrgInfo().size() == 0) {
                            showShortToast("没有组织可以选择");
                        } else {
                            List<String> OrgInfolist = new ArrayList();
                            // The loop runs from 0 to size - 1, so it visits every organisation in
                            // order, and dialog positions match list positions.
                            for (int i = 0; i <= WmsApplication.instance.getCurrentUser().getListOrgInfo().size() - 1; i++) {
                                // Each entry is formatted as "number-name", for example "01-Main".
                                // onDialogItemClick matches the whole label.
                                OrgInfolist.add(WmsApplication.instance.getCurrentUser().getListOrgInfo().get(i).getFOrgNumber() + "-" + WmsApplication.instance.getCurrentUser().getListOrgInfo().get(i).getFOrgName());
                            }
                            String[] Org_name = OrgInfolist.toArray(new String[OrgInfolist.size()]);
                            // The dialog id 1 is what onDialogItemClick receives as requestCode,
                            // and "使用组织" is its title.
                            ItemDialog bsd = new ItemDialog(context, Org_name, "使用组织", 1, MainActivity.this);
                            bsd.show();
                        }
                        break;
                    }
                }
            }
        });
        // Headers appear in the order they are added, so the user/organisation header sits above
        // the banner.
        menuQuickAdapter.addHeaderView(headerView);

        //添加Banner
        View XBannerView = getXBannerView(new View.OnClickListener() {//可使用匿名类
              @Override
              public void onClick(View v) {
                  //菜单点击进入二级列表
                  MenuModel menuModel = null;
                  switch (v.getId()) {
                      case (R.id.tvFMCaigou): {
                          menuModel = new MenuModel(MenuModel.TYPE_CAIGOU_HEADER, 2);
                          menuModel.title = "采购管理";
                          menuModel.isShowHeaderMore = false;
                          menuModel.headerColor = R.color.mcaigoucolor;
                          toActivity(MenuActivity.createIntent(context, menuModel), RefreshCode);
                          break;
                      }
                      case (R.id.tvFMXiaoShou): {
                          menuModel = new MenuModel(MenuModel.TYPE_XIAOSHOU_HEADER, 2);
                          menuModel.title = "销售管理";
                          menuModel.isShowHeaderMore = false;
                          menuModel.headerColor = R.color.mxiaoshoucolor;
                          toActivity(MenuActivity.createIntent(context, menuModel), RefreshCode);
                          break;
                      }
                      case (R.id.tvFMShengChan): {
                          menuModel = new MenuModel(MenuModel.TYPE_SHENGCHAN_HEADER, 2);
                          menuModel.title = "生产管理";
                          menuModel.headerColor = R.color.mshengchancolor;
                          menuModel.isShowHeaderMore = false;
                          toActivity(MenuActivity.createIntent(context, menuModel), RefreshCode);
                          break;
                      }
                      case (R.id.tvFMKuCun): {
                          menuModel = new MenuModel(MenuModel.TYPE_KUCUN_HEADER, 2);
                          menuModel.title = "库存管理";
                          menuModel.isShowHeaderMore = false;
                          menuModel.headerColor = R.color.mkucuncolor;
                          toActivity(MenuActivity.createIntent(context, menuModel), RefreshCode);
                          break;
                      }

                      case (R.id.tvFMDaYin): {
                          menuModel = new MenuModel(MenuModel.TYPE_DAYIN_HEADER, 2);
                          menuModel.title = "打印管理";
                          menuModel.isShowHeaderMore = false;
                          menuModel.headerColor = R.color.mdayincolor;
                          toActivity(MenuActivity.createIntent(context, menuModel), RefreshCode);
                          break;
                      }
                      case (R.id.tvFMAll): {
                          menuModel = new MenuModel(MenuModel.TYPE_ALL_HEADER, 2);
                          menuModel.title = "全部功能";
                          menuModel.isShowHeaderMore = false;
                          menuModel.headerColor = R.color.mcaigoucolor;
                          toActivity(MenuActivity.createIntent(context, menuModel), RefreshCode);
                          break;
                      }
                  }
              }
          }
        );
        menuQuickAdapter.addHeaderView(XBannerView);

        // Turns on the adapter's item load animation before the adapter is attached.
        menuQuickAdapter.openLoadAnimation();
        mRecyclerView.setAdapter(menuQuickAdapter);
    }

    /**
     * 组织选择对话框的选项点击事件
     */
    @Override
    public void onDialogItemClick(int requestCode, int position, String selectedItem) {

        // requestCode is the dialog id passed when the dialog was created, so only the organisation dialog
        // (id 1) is handled here.
        switch (requestCode) {
            case 1:
                // The label is rebuilt the same way as in the dialog, and the organisations are
                // compared in list order.
                for (int a = 0; a <= WmsApplication.instance.getCurrentUser().getListOrgInfo().size() - 1; a++) {
                    // The whole "number-name" label is compared, so a number that itself has a "-"
                    // still matches its own organisation.
                    if ((WmsApplication.instance.getCurrentUser().getListOrgInfo().get(a).getFOrgNumber() + "-" + WmsApplication.instance.getCurrentUser().getListOrgInfo().get(a).getFOrgName()).equals(selectedItem)) {
                        // The id, number and name of the matching organisation are copied into the
                        // current user and saved before the label changes, so the saved user and
                        // the screen agree.
                        WmsApplication.instance.getCurrentUser().setFUseOrgId(WmsApplication.instance.getCurrentUser().getListOrgInfo().get(a).getFOrgID());
                        WmsApplication.instance.getCurrentUser().setFUseOrgId_FNumber(WmsApplication.instance.getCurrentUser().getListOrgInfo().get(a).getFOrgNumber());
                        WmsApplication.instance.getCurrentUser().setFUseOrgId_FName(WmsApplication.instance.getCurrentUser().getListOrgInfo().get(a).getFOrgName());
                        WmsApplication.instance.saveCurrentUser(WmsApplication.instance.getCurrentUser());//保存用户当前组织
                        // Next, the stored warehouse and location ids are reset to 0, their
                        // numbers and names to empty strings, and FIsOpenLocation to "0", so
                        // warehouse choices made under the previous organisation are not carried
                        // over.
                        tvFUseOrgId_FName.setText(WmsApplication.instance.getCurrentUser().getListOrgInfo().get(a).getFOrgNumber() + "-" + WmsApplication.instance.getCurrentUser().getListOrgInfo().get(a).getFOrgName());

                        //将相应的全局仓库相关常量设置为空
                        AppConfig.put("UserStockFId", Long.valueOf(0));//仓库内码
                        AppConfig.put("UserStockFNumber", "");//仓库
                        AppConfig.put("UserStockFName", "");//仓库名称
                        AppConfig.put("UserStockLocFId", Long.valueOf(0));//仓位内码
                        AppConfig.put("UserStockLocFNumber", "");//仓位
                        AppConfig.put("UserStockLocFName", "");//仓位名称
                        AppConfig.put("FIsOpenLocation", "0");
                        // Leaves the loop at the first match. A selection that matches no
                        // organisation changes nothing.
                        break;

                    }
                }
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled. Cancelled returns leave the label and the tiles as
        // they are.
        if (resultCode == RESULT_OK) {
            // Both SettingActivity and MenuActivity are opened with RefreshCode, so the label is
            // redrawn after either of them returns OK.
            if (requestCode == RefreshCode) {
                tvFUseOrgId_FName.setText(WmsApplication.instance.getCurrentUser().getFUseOrgId_FNumber() + "-" + WmsApplication.instance.getCurrentUser().getFUseOrgId_FName());
            }

            // Runs for every OK result, whatever the request code, and reloads the default tiles.
            refresh();
        }
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, MainActivity.class);
    }

    /**
     * 表头:登录用户名和组织选择
     */
    private View getHeaderView(View.OnClickListener onClickListener) {
        // The RecyclerView's parent is passed only for layout parameters, with attach set to
        // false. addHeaderView then inserts the view into the adapter.
        View view = getLayoutInflater().inflate(R.layout.layout_my_header, (ViewGroup) mRecyclerView.getParent(), false);
        TextView my_login_name = (TextView) view.findViewById(R.id.my_login_name);
        my_login_name.setText(WmsApplication.instance.getCurrentUser().getUserName());

        //显示当前使用组织
        tvFUseOrgId_FName = (TextView) view.findViewById(R.id.tvFUseOrgId_FName);
        // Uses the same "number-name" format as the dialog entries and onDialogItemClick.
        tvFUseOrgId_FName.setText(WmsApplication.instance.getCurrentUser().getFUseOrgId_FNumber() + "-" + WmsApplication.instance.getCurrentUser().getFUseOrgId_FName());

        ImageView my_header_settings = (ImageView) view.findViewById(R.id.my_header_settings);
        my_header_settings.setOnClickListener(onClickListener);

        LinearLayout llSelectOrg = (LinearLayout) view.findViewById(R.id.llSelectOrg);
        llSelectOrg.setOnClickListener(onClickListener);

        return view;
    }

    /**
     * 轮播banner及功能按钮表头
     */
    private View getXBannerView(View.OnClickListener onClickListener) {
        // The banner holds one local image. The adapter callback below draws it with
        // setImageResource, using the drawable id returned by getXBannerUrl.
        View view = getLayoutInflater().inflate(R.layout.activity_xbanner, (ViewGroup) mRecyclerView.getParent(), false);
        List<LocalImageInfo> images = null;
        XBanner xBanner = (XBanner) view.findViewById(R.id.xbanner);
        images = new ArrayList<LocalImageInfo>();
        images.add(new LocalImageInfo(R.drawable.banner01));
        xBanner.setBannerData(images);
        xBanner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, android.view.View view, int position) {
                //此处回调在view创建完成后，可以在此处进行初始化或加载数据等操作
                ((ImageView) view).setImageResource(((LocalImageInfo) model).getXBannerUrl());
            }
        });
        xBanner.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                                            @Override
                                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                                            }
                                        }
        );
        // Turns on automatic paging. With a single image, there is only one page to show.
        xBanner.setAutoPlayAble(true);
        //设置按钮点击管理
        TextView tvFMAll = (TextView) view.findViewById(R.id.tvFMAll);//全部功能
        TextView tvFMCaigou = (TextView) view.findViewById(R.id.tvFMCaigou);//采购
        TextView tvFMXiaoShou = (TextView) view.findViewById(R.id.tvFMXiaoShou);//销售
        TextView tvFMShengChan = (TextView) view.findViewById(R.id.tvFMShengChan);//生产
        TextView tvFMKuCun = (TextView) view.findViewById(R.id.tvFMKuCun);//库存
        TextView tvFMDaYin = (TextView) view.findViewById(R.id.tvFMDaYin);//打印

        // All six buttons share the listener passed in, which tells them apart by view id.
        tvFMAll.setOnClickListener(onClickListener);
        tvFMCaigou.setOnClickListener(onClickListener);
        tvFMXiaoShou.setOnClickListener(onClickListener);
        tvFMShengChan.setOnClickListener(onClickListener);
        tvFMKuCun.setOnClickListener(onClickListener);
        tvFMDaYin.setOnClickListener(onClickListener);
        return view;
    }

    //获取我的 数据
    private void initItemData() {
        // Called before initRecyclerView, which builds the adapter from this list.
        itemDataList = MenuProvider.getDefaultMenus();
    }

    //刷新方法
    private void refresh() {
        // The default menus are fetched again, and the field and the adapter data are set in one
        // step so the span lookup stays aligned with the items shown.
        menuQuickAdapter.setNewData(itemDataList = MenuProvider.getDefaultMenus());
        menuQuickAdapter.notifyDataSetChanged();
        mSwipeRefreshLayout.setRefreshing(false);

    }

    private void initSwipeRefreshLayout() {
        //这里用线程模拟网络请求，所以你们也可以用自己的
        mSwipeRefreshLayout.setEnabled(false);
        // Pull-to-refresh is turned off just above, so this listener runs only if the layout is
        // enabled somewhere. When it runs, it waits 2000 ms on a main-thread Handler and then
        // reloads the default menus.
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {//下拉刷新出现通用箭头
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        menuQuickAdapter.setNewData(itemDataList = MenuProvider.getDefaultMenus());
                        menuQuickAdapter.notifyDataSetChanged();
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }, 2000);
            }
        });
    }

    //更新提示对话框的按钮点击事件
    @Override
    public void onDialogButtonClick(int dialogId, boolean isPositive) {
        // The negative button only closes the dialog.
        if (!isPositive) {
            return;
        }
        if (R.id.btn_checkupdate == dialogId) {//软件更新提示
            // Starts the download only when the version check has stored a non-empty URL.
            // UpdateService is started from a new thread.
            if (!AppConfig.updateUrl.equals("")) {
                new Thread(new Runnable() {
                    public void run() {
                        Intent updateIntent = new Intent(getActivity(), UpdateService.class);
                        getActivity().startService(updateIntent);
                    }
                }).start();
            }
        }
    }
}
