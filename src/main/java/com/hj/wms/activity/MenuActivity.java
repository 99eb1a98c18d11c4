/*
 * Shows the second-level menu grid for one category. It reads the MenuModel passed under
 * "HeaderMenuModel", shows its title, and uses its item type to choose the MenuProvider list.
 * Tapping a tile opens the target screen through reflection on its static createIntent(Context,
 * Map), and btn_order opens MenuOrderActivity with RefreshCode. Any RESULT_OK return rebuilds the
 * list for the same type. The return button sends RESULT_OK back so the caller refreshes too.
 */
package com.hj.wms.activity;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.ui.AlertDialog;
import zuo.biao.library.ui.ItemDialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.adapter.MyToolsAdapter;
import app.barcode.MenuProvider;
import app.bill.helper.BillViewHelper;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.hj.wms.R;
import com.hj.wms.model.MenuModel;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

public class MenuActivity extends BaseActivity implements View.OnClickListener, ItemDialog.OnDialogItemClickListener
        ,AlertDialog.OnDialogButtonClickListener {

    // UI References
    // 数据列表
    public RecyclerView mRecyclerView;

    // UI References
    // 刷新组件
    public SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Null until initData reads it from the launching intent. initItemData and the btn_order
     * handler both depend on it.
     */
    public MenuModel HeaderMenuModel=null;
    public MyToolsAdapter menuQuickAdapter;
    public List<MenuModel> itemDataList;

    /**
     * Request code used when opening MenuOrderActivity. Any OK result triggers refresh, whatever
     * the code.
     */
    public int RefreshCode=100;//列表刷新请求码


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        // initData needs the views from initView, and initEvent needs the adapter built in
        // initData.
        initView();
        initData();
        initEvent();
    }

    /**
     * 实现一个activity的初始化工作
     */
    public void initView(){
        mSwipeRefreshLayout = (SwipeRefreshLayout) getActivity().findViewById(R.id.swipeRefreshLayout);//刷新
        mRecyclerView = (RecyclerView) getActivity().findViewById(R.id.recyclerView);//列表
        initSwipeRefreshLayout();
    }

    public void initData(){
        // Assigns the intent field inherited from BaseActivity.
        intent=getIntent();
        // The key must match the one createIntent uses when it stores the model.
        HeaderMenuModel=(MenuModel)intent.getSerializableExtra("HeaderMenuModel");//获取二级列表选中的菜单model
        // tvBaseTitle comes from BaseActivity, so the category title from the caller, such as
        // "采购管理", becomes the screen title.
        tvBaseTitle.setText(HeaderMenuModel.title);
        initItemData();//获取要显示的列表
        initRecyclerView();//显示列表
    }

    /**
     * Adds click handling for btnReturn and btn_order, both routed to onClick in this activity.
     */
    public void initEvent(){
        initListener();
        // 3.设置按钮点击
        BillViewHelper.setClickListeners(this,
                R.id.btnReturn,this,
                R.id.btn_order,this
        );
    }

    //打开该界面可调该静态方法
    public static Intent createIntent(Context context,MenuModel HeaderMenuModel) {
        // Stores the model as a Serializable extra under "HeaderMenuModel", the key initData reads
        // back.
        return BillViewHelper.newIntentWithSerializable(context, MenuActivity.class, "HeaderMenuModel", HeaderMenuModel);
    }

    @Override
    public void onDialogItemClick(int requestCode, int position, String selectedItem) {

    }

    @Override
    public void onDialogButtonClick(int dialogId, boolean isPositive) {

    }

    //获取activity回传值
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Rebuilds the list for the same category, so changes made in MenuOrderActivity show
            // on return.
            refresh();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnReturn:
                // Builds a result with ControlId "RefreshCode" and RESULT_OK. MainActivity then
                // redraws its organisation label and reloads its tiles.
                Intent intent = BillViewHelper.emptyIntentFrom(this);
                Bundle mBundle = new Bundle();
                mBundle.putString("ControlId", "RefreshCode");//ControlId指往哪个、编号返回值
                intent.putExtras(mBundle);
                this.setResult(RESULT_OK, intent);
                // setResult is called before onBackPressed so the result is in place when this
                // screen closes.
                onBackPressed();
                break;
            case R.id.btn_order: {
                // Passes the current header model so MenuOrderActivity works on the same category.
                toActivity(MenuOrderActivity.createIntent(context, HeaderMenuModel), RefreshCode);
                break;
            }
        }
    }

    /**
     * 一个返回当前activity对象的方法
     */
    @Override
    public Activity getActivity(){
        return this;
    }

    private void initListener(){
        menuQuickAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                return itemDataList.get(position).getSpanSize();
            }
        });
        menuQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, android.view.View view, int position) {

                // Reads the model from the adapter's data. Only TYPE_MENUS tiles react below.
                MenuModel menuModel=position<adapter.getData().size()?(MenuModel)adapter.getData().get(position):null;
                //通过反射打开菜单对应的界面
                switch (menuModel.getItemType()){
                    case MenuModel.TYPE_MENUS: {
                            Class cls;
                            try {
                                // Same reflection path as on the home screen. The class named in
                                // menuModel.activity must offer createIntent(Context, Map) and a
                                // public no-argument constructor, and any failure shows a toast
                                // with the tile title and the exception message.
                                cls = Class.forName(menuModel.activity);
                                Method method = cls.getMethod("createIntent", Context.class, Map.class);
                                toActivity((Intent) method.invoke(cls.newInstance(),
                                        context, menuModel.para));
                            } catch (Exception e) {
                                e.printStackTrace();
                                showShortToast(BillViewHelper.newBuilderFrom("打开菜单")
                                        .append(menuModel.title).append("错误")
                                        .append(e.getMessage()).toString());
                            }
                    }break;
                }
            }
        });

        menuQuickAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, android.view.View view, int position) {

                switch(view.getId()){

                }
            }
        });
    }

    private void initRecyclerView() {
        GridLayoutManager GridLayoutManager = new GridLayoutManager(getActivity(), 2);
        mRecyclerView.setLayoutManager(GridLayoutManager);
        // The adapter shows itemDataList as initItemData left it, with no header views on this
        // screen.
        menuQuickAdapter = new MyToolsAdapter(itemDataList);

        menuQuickAdapter.openLoadAnimation();
        mRecyclerView.setAdapter(menuQuickAdapter);
    }
    //获取菜单显示列表
    private void initItemData() {
        // Each category type maps to its MenuProvider list, with true passed to each provider. A
        // type with no case leaves itemDataList unchanged.
        switch (HeaderMenuModel.getItemType()){
            case MenuModel.TYPE_CAIGOU_HEADER:{
                //采购
                itemDataList=MenuProvider.getPurchaseMenus(true);
                break;
            }
            case MenuModel.TYPE_XIAOSHOU_HEADER:{
                //销售
                itemDataList=MenuProvider.getSalesMenus(true);
                break;
            }
            case MenuModel.TYPE_SHENGCHAN_HEADER:{
                //生产
                itemDataList=MenuProvider.getProductionMenus(true);
                break;
            }
            case MenuModel.TYPE_KUCUN_HEADER:{
                //库存
                itemDataList=MenuProvider.getInventoryMenus(true);
                break;
            }
            case MenuModel.TYPE_DAYIN_HEADER:{
                //打印
                itemDataList=MenuProvider.getPrintMenus(true);
                break;
            }
            // The all-functions view requests getLimitedMenus(100) and hides btn_order, so
            // MenuOrderActivity cannot be opened from this view.
            case MenuModel.TYPE_ALL_HEADER:{
                //全部功能
               itemDataList=MenuProvider.getLimitedMenus(100);
                findViewById(R.id.btn_order).setVisibility(View.GONE);
                break;
            }
        }
    }

    //刷新方法
    private void refresh()
    {
        // Calls initItemData again, so the list is fetched fresh for the same type before it is
        // handed to the adapter.
        initItemData();
        menuQuickAdapter.setNewData(itemDataList);
        menuQuickAdapter.notifyDataSetChanged();
        mSwipeRefreshLayout.setRefreshing(false);
    }
    private void initSwipeRefreshLayout() {
        //这里用线程模拟网络请求，所以你们也可以用自己的
        mSwipeRefreshLayout.setEnabled(false);
        // Pull-to-refresh is turned off just above, so this listener only runs if the layout is
        // enabled elsewhere. It then waits 2000 ms on a main-thread Handler and reloads the list
        // the same way refresh does.
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {//下拉刷新出现通用箭头
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initItemData();
                        menuQuickAdapter.setNewData(itemDataList);
                        menuQuickAdapter.notifyDataSetChanged();
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }, 2000);
            }
        });
    }
}
