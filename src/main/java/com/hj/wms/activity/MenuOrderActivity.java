/*
 * Shows one group of menu entries, picked by the header menu passed in the launching intent, as a
 * one-column list the user can rearrange by dragging, and writes that order into the current
 * user's permission menus. onCreate runs initView, initData and initEvent in that order. initView
 * finds the views, initData loads the group and builds the adapter, and initEvent configures that
 * adapter, so it needs initData to have run first. Saving works on a background thread: it stamps
 * a 1-based order on matching permission entries, persists the user, then returns RESULT_OK with a
 * "ControlId" extra of "RefreshCode". The Return button sends the same result without saving.
 */
package com.hj.wms.activity;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.ui.ItemDialog;
import zuo.biao.library.ui.AlertDialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.helper.ItemTouchHelper;

import app.bill.helper.BillViewHelper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.chad.library.adapter.base.listener.OnItemSwipeListener;

import com.hj.wms.R;
import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.MenuModel;
import com.hj.wms.model.User;
import app.adapter.MenuOrderAdapter;
import app.barcode.MenuProvider;

import java.util.List;


public class MenuOrderActivity extends BaseActivity implements View.OnClickListener, AlertDialog.OnDialogButtonClickListener, ItemDialog.OnDialogItemClickListener {

    public static final String TAG = "MenuOrderActivity";

    public MenuOrderAdapter menuOrderQuickAdapter;
    public SwipeRefreshLayout mSwipeRefreshLayout;
    public RecyclerView mRecyclerView;

    /**
     * Decides which menu group is loaded and which permission list is reordered on save; stays
     * null until initData reads it from the intent.
     */
    public MenuModel HeaderMenuModel = null;
    /**
     * The list handed to the adapter; on save, its iteration order is taken as the new menu order.
     */
    public List<MenuModel> itemDataList;

    public int RefreshCode = 100;


    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Stores the header under the key "HeaderMenuModel", which initData reads back, so the two
     * keys must stay identical.
     */
    public static Intent createIntent(Context packageContext, MenuModel HeaderMenuModel)
    {
        return BillViewHelper.newIntentWithSerializable(packageContext,MenuOrderActivity.class,"HeaderMenuModel",HeaderMenuModel);
    }

    /**
     * initItemData must come before initRecyclerView because the adapter is built from
     * itemDataList.
     */
    public void initData() {
        intent = getIntent();
        HeaderMenuModel = (MenuModel)intent.getSerializableExtra("HeaderMenuModel");

        initItemData();

        initRecyclerView();
    }

    /**
     * Must run before initData, since initRecyclerView and initSwipeRefreshLayout use the views
     * found here.
     */
    public void initView() {
        mSwipeRefreshLayout = getActivity().findViewById(R.id.swipeRefreshLayout);
        mRecyclerView = getActivity().findViewById(R.id.recyclerView);

        initSwipeRefreshLayout();
    }

    /**
     * Relies on menuOrderQuickAdapter already existing, so it can only follow initData.
     */
    public void initEvent() {
        initListener();
        BillViewHelper.setClickListeners(this,R.id.btnReturn,this,R.id.btn_save,this);
    }

    private void initListener()
    {
        // Returning 1 for every position, with the one-column grid below, gives each item a full
        // row.
        menuOrderQuickAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                return 1;
            }
        });
    }

    private void initRecyclerView() {
        // The drag callbacks take no action of their own; the moves are carried out by the
        // adapter's drag support enabled further down.
        final OnItemDragListener onItemDrag = new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
                BaseViewHolder holder = (BaseViewHolder) viewHolder;
            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {
            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
                BaseViewHolder holder = (BaseViewHolder) viewHolder;
            }
        };
        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(20);
        mPaint.setColor(Color.BLACK);
        final OnItemSwipeListener onItemSwipe = new OnItemSwipeListener() {
            @Override
            public void onItemSwipeStart(RecyclerView.ViewHolder viewHolder, int pos) {
                Log.d(TAG, "view swiped start: " + pos);
                BaseViewHolder holder = (BaseViewHolder) viewHolder;
            }

            @Override
            public void clearView(RecyclerView.ViewHolder viewHolder, int pos) {
                Log.d(TAG, "View reset: " + pos);
                BaseViewHolder holder = (BaseViewHolder) viewHolder;
            }

            @Override
            public void onItemSwiped(RecyclerView.ViewHolder viewHolder, int pos) {
                Log.d(TAG, "View Swiped: " + pos);
            }

            @Override
            public void onItemSwipeMoving(Canvas canvas, RecyclerView.ViewHolder viewHolder, float dX, float dY, boolean isCurrentlyActive) {
                // Fills the canvas behind a row with the blue colour resource while it is being
                // swiped.
                canvas.drawColor(ContextCompat.getColor(MenuOrderActivity.this, R.color.blue));
            }
        };

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        mRecyclerView.setLayoutManager(gridLayoutManager);

        menuOrderQuickAdapter =  new MenuOrderAdapter(itemDataList);
        menuOrderQuickAdapter.openLoadAnimation();

        // The callback is bound to the adapter so gestures caught by the touch helper are passed
        // to the adapter's data.
        ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(menuOrderQuickAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);

        // 将 itemTouchHelper 绑定到 mRecyclerView，先解除旧的绑定
        itemTouchHelper.attachToRecyclerView(mRecyclerView);
        // Allows swiping toward both the start and the end edge.
        itemDragAndSwipeCallback.setSwipeMoveFlags(ItemTouchHelper.START | ItemTouchHelper.END);

        // 设置拖拽、侧滑及其监听
        menuOrderQuickAdapter.enableSwipeItem();
        menuOrderQuickAdapter.setOnItemSwipeListener(onItemSwipe);
        // The adapter takes the touch helper so a drag on an item is started through it.
        menuOrderQuickAdapter.enableDragItem(itemTouchHelper);
        menuOrderQuickAdapter.setOnItemDragListener(onItemDrag);
        mRecyclerView.setAdapter(menuOrderQuickAdapter);
    }

    /**
     * Chooses the MenuProvider list by header type; for any other type it returns without
     * assigning, so itemDataList keeps its previous value, which is null on the first call.
     */
    private void initItemData() {
        final List<MenuModel> groupMenus;
        switch (HeaderMenuModel.getItemType())
        {
            case MenuModel.TYPE_CAIGOU_HEADER:
                groupMenus = MenuProvider.getPurchaseMenus(false);
                break;
            case MenuModel.TYPE_XIAOSHOU_HEADER:
                groupMenus = MenuProvider.getSalesMenus(false);
                break;
            case MenuModel.TYPE_SHENGCHAN_HEADER:
                groupMenus = MenuProvider.getProductionMenus(false);
                break;
            case MenuModel.TYPE_KUCUN_HEADER:
                groupMenus = MenuProvider.getInventoryMenus(false);
                break;
            case MenuModel.TYPE_DAYIN_HEADER:
                groupMenus = MenuProvider.getPrintMenus(false);
                break;
            default:
                return;
        }

        itemDataList = groupMenus;
    }

    /**
     * The layout is disabled, so the pull gesture does not fire; if a refresh is triggered, it
     * reloads after a 2000 ms delay.
     */
    private void initSwipeRefreshLayout() {
        mSwipeRefreshLayout.setEnabled(false);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android
                .R.color.holo_green_light, android.R.color.holo_orange_light);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refresh();
                    }
                }, 2000);
            }
        });
    }

    /**
     * Reloads the group from MenuProvider, so any drag order that was not saved is lost, then
     * stops the refresh spinner.
     */
    private void refresh() {
        initItemData();
        menuOrderQuickAdapter.setNewData(itemDataList);
        menuOrderQuickAdapter.notifyDataSetChanged();
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result from a child screen reloads the list, whatever the request code.
        if (resultCode == Activity.RESULT_OK) {
            int refreshRequestCode = RefreshCode;
            refresh();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.btnReturn:
                // Sends back the same result as a save, so the caller refreshes, but the
                // reordering is not persisted.
                Intent intent = BillViewHelper.emptyIntentFrom(this);
                Bundle extras = new Bundle();
                extras.putString("ControlId","RefreshCode");
                intent.putExtras(extras);
                setResult(Activity.RESULT_OK,intent);
                onBackPressed();
                break;
            case R.id.btn_save:
                // The dialog is shown on the UI thread before the work starts and is closed in the
                // runUiThread block below.
                showProgressDialog("正在保存...");
                runThread("initData",new Runnable() {
                    @Override
                    public void run() {
                        // 获取用户的权限
                        User user = WmsApplication.instance.getCurrentUser();
                        // Stays null when the header type matches no case; the ordering step is
                        // then skipped, but the user is still saved unchanged.
                        List<MenuModel> listMenuMode = null;
                        switch (HeaderMenuModel.getItemType())
                        {
                            case MenuModel.TYPE_CAIGOU_HEADER:
                                listMenuMode = user.getPermissionHelper().PermissionCaiGou.getListMenuModel();
                                break;
                            case MenuModel.TYPE_XIAOSHOU_HEADER:
                                listMenuMode = user.getPermissionHelper().PermissionXiaoShou.getListMenuModel();
                                break;
                            case MenuModel.TYPE_SHENGCHAN_HEADER:
                                listMenuMode = user.getPermissionHelper().PermissionShengChan.getListMenuModel();
                                break;
                            case MenuModel.TYPE_KUCUN_HEADER:
                                listMenuMode = user.getPermissionHelper().PermissionKuCun.getListMenuModel();
                                break;
                            case MenuModel.TYPE_DAYIN_HEADER:
                                listMenuMode = user.getPermissionHelper().PermissionDaYin.getListMenuModel();
                                break;
                        }

                        if (listMenuMode !=null) {
                            // Example: with a displayed list [A, B, C] and a permission list
                            // holding only A and C, A gets order 1 and C gets 3. B's slot still
                            // uses 2 because index grows for every displayed item, matched or not.
                            int index =1;
                            for(MenuModel menuModel : itemDataList)
                            {
                                for(MenuModel menu : listMenuMode)
                                {
                                    // Requires each displayed item's MenuCode to be non-null,
                                    // since equals is called on it.
                                    if (menuModel.MenuCode.equals(menu.MenuCode)) {
                                        menu.order = index;
                                        // Only the first permission entry with a matching code
                                        // gets the order.
                                        break;
                                    }
                                }
                                index ++;
                            }
                        }

                        // Persists the user whose permission entries were changed in place above.
                        WmsApplication.instance.saveCurrentUser(user);

                        // Dialogs, toasts and the activity result must be handled on the UI
                        // thread, so that work is posted back from the worker.
                        runUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                                showShortToast("菜单已重新排序");
                                Intent intent = BillViewHelper.emptyIntentFrom(MenuOrderActivity.this);
                                Bundle extras = new Bundle();
                                extras.putString("ControlId","RefreshCode");
                                intent.putExtras(extras);
                                setResult(Activity.RESULT_OK,intent);
                                onBackPressed();
                            }
                        });
                    }
                });

                break;
            default:
                break;
        }
    }

    /**
     * The layout must be set before initView so that findViewById can locate the swipe layout and
     * the list.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_menu_order);

        initView();

        initData();

        initEvent();
    }

    /**
     * Both dialog callbacks are implemented with empty bodies and take no action.
     */
    @Override
    public void onDialogButtonClick(int code, boolean state) {

    }

    @Override
    public void onDialogItemClick(int operation, int position, String selected) {

    }

}
