/*
 * Runs the main screen as five bottom tabs, each backed by one fragment that initView creates and
 * getFragment hands out by index. The base tab activity switches fragments inside the container
 * using the click, icon and text id arrays. onCreate sets the layout, runs initView, initData and
 * initEvent, and then calls SetPermission. SetPermission hides any of the first four tabs the
 * current user has no right to use; the fifth tab is never hidden. Exiting from this screen needs
 * two back presses within two seconds.
 */
package com.hj.wms.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.hj.wms.R;
import com.hj.wms.application.WmsApplication;

import zuo.biao.library.base.BaseTabActivity;
import app.callback.DragListener;

/**
 * 标签主页
 */
public class TabMainActivity extends BaseTabActivity implements DragListener {

	/**
	 * Indexed by tab position in selectTab, so the order must match getTabClickIds and the index
	 * mapping in getFragment.
	 */
	public static final String[] TAB_NAMES = { "采购", "销售", "生产", "库存", "我的" };

	public Tab01Fragment tab01Fragment;
	public Tab02Fragment tab02Fragment;
	public Tab03Fragment tab03Fragment;
	public Tab04Fragment tab04Fragment;
	public Tab05Fragment tab05Fragment;

	public static Intent createIntent(Context context) {
		return new Intent(context, TabMainActivity.class);
	}


	// 按权限隐藏底部标签
	public void SetPermission(){
		// The block runs only when there is a current user, that user has a permission helper, and
		// the purchase permission object is set. Otherwise every tab stays visible.
		if(WmsApplication.instance.getCurrentUser()!=null && WmsApplication.instance.getCurrentUser().getPermissionHelper()!=null && WmsApplication.instance.getCurrentUser().getPermissionHelper().PermissionCaiGou !=null) {
            if (!WmsApplication.instance.getCurrentUser().getPermissionHelper().PermissionCaiGou.isPermission()) {
                // GONE, unlike INVISIBLE, takes no space in the layout, so the hidden tab leaves
                // no gap in the bottom bar.
                this.findViewById(R.id.llBottomTabTab0).setVisibility(View.GONE);
            }
            if (!WmsApplication.instance.getCurrentUser().getPermissionHelper().PermissionXiaoShou.isPermission()) {
                this.findViewById(R.id.llBottomTabTab1).setVisibility(View.GONE);
            }
            if (!WmsApplication.instance.getCurrentUser().getPermissionHelper().PermissionShengChan.isPermission()) {
                this.findViewById(R.id.llBottomTabTab2).setVisibility(View.GONE);
            }
            if (!WmsApplication.instance.getCurrentUser().getPermissionHelper().PermissionKuCun.isPermission()) {
                this.findViewById(R.id.llBottomTabTab3).setVisibility(View.GONE);
            }
        }
    }
	
	@Override
	public void initView() {
		super.initView();
		exitAnim = R.anim.bottom_push_out;
		tab01Fragment = new Tab01Fragment();
		tab02Fragment = new Tab02Fragment();
		tab03Fragment = new Tab03Fragment();
		tab04Fragment = new Tab04Fragment();
		tab05Fragment = new Tab05Fragment();
	}

	@Override
	public Fragment getFragment(int index) {
		// Index 1 to 4 maps to the second to fifth fragment. Index 0 and any other value fall to
		// the default and return the first fragment.
		switch (index) {
		case 1:
			return tab02Fragment;
		case 2:
			return tab03Fragment;
		case 3:
			return tab04Fragment;
		case 4:
			return tab05Fragment;
		default:
			return tab01Fragment;
		}
	}

	@Override
	public int getFragmentContainerResId() {
		return R.id.flMainTabFragmentContainer;
	}

	@Override
	public int[] getTabClickIds() {
		return new int[] { R.id.llBottomTabTab0, R.id.llBottomTabTab1, R.id.llBottomTabTab2, R.id.llBottomTabTab3,
				R.id.llBottomTabTab4 };
	}

	@Override
	public int[][] getTabSelectIds() {
		// The first row holds the icon ids and the second row the text ids. Column i in each row
		// belongs to the click id at index i in getTabClickIds.
		return new int[][] {
				new int[] { R.id.ivBottomTabTab0, R.id.ivBottomTabTab1, R.id.ivBottomTabTab2, R.id.ivBottomTabTab3,
						R.id.ivBottomTabTab4 },
				new int[] { R.id.tvBottomTabTab0, R.id.tvBottomTabTab1, R.id.tvBottomTabTab2, R.id.tvBottomTabTab3,
						R.id.tvBottomTabTab4 } };
	}

	@Override
	public void initData() {
		super.initData();
	}

	@Override
	public void initEvent() {
		super.initEvent();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tabmain, this);
		initView();
		initData();
		initEvent();
		// Runs last because it looks up the tab views, which exist only after setContentView.
		SetPermission();
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		// Fills a field only while it is still null and only with a fragment of the matching
		// class. An instance already set is never replaced.
		if (tab01Fragment == null && fragment instanceof Tab01Fragment) {
			tab01Fragment = (Tab01Fragment) fragment;
		} else if (tab02Fragment == null && fragment instanceof Tab02Fragment) {
			tab02Fragment = (Tab02Fragment) fragment;
		} else if (tab03Fragment == null && fragment instanceof Tab03Fragment) {
			tab03Fragment = (Tab03Fragment) fragment;
		} else if (tab04Fragment == null && fragment instanceof Tab04Fragment) {
			tab04Fragment = (Tab04Fragment) fragment;
		} else if (tab05Fragment == null && fragment instanceof Tab05Fragment) {
			tab05Fragment = (Tab05Fragment) fragment;
		}
	}

	@Override
	public void onDragBottom(boolean bottomWhenStop) {
		int position = currentPosition;
	}

	// 当前选中标签所执行的操作
	@Override
	public void selectTab(int position) {
		// Sets the title from TAB_NAMES, so position must be 0 to 4 or the array access throws.
		tvBaseTitle.setText(TAB_NAMES[position]);
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	/**
	 * Time of the last counted back press. It starts at 0, so the first press always shows the
	 * toast, because the current time minus 0 exceeds 2000.
	 */
	public long firstTime = 0;

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: // 拦截返回按键事件
			long secondTime = System.currentTimeMillis();
			// For example, a press at 10000 ms shows the toast and stores 10000. A next press at
			// 11500 gives 1500, which is not over 2000, so the app exits. A press at 12500 instead
			// gives 2500, which shows the toast again and restarts the window.
			if (secondTime - firstTime > 2000) {
				showShortToast("再按一次退出");
				firstTime = secondTime;
			} else {
				// The task is moved to the background first, and then the whole process is ended.
				moveTaskToBack(false);
				System.exit(0);
			}
			// Returning true consumes the back key, so the base class never sees it and never
			// closes the activity on its own.
			return true;
		default:
			return super.onKeyUp(keyCode, event);
		}
	}
}
