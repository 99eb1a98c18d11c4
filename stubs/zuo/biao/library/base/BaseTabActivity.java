// Stand-in for zuo.biao.library's bottom-tab base activity (kept as zuo.biao.library.base.BaseTabActivity); written from the app's callers.
package zuo.biao.library.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

/** Screen with bottom tabs, each showing one support Fragment in getFragmentContainerResId(). */
public abstract class BaseTabActivity extends BaseActivity {

    public int currentPosition;

    private View[] tabClickViews;
    private View[][] tabSelectViews;

    public abstract int[] getTabClickIds();

    /** [0] icon ids, [1] label ids, indexed by tab position */
    public abstract int[][] getTabSelectIds();

    public abstract int getFragmentContainerResId();

    public abstract Fragment getFragment(int position);

    /** called after the tab at position was selected */
    public abstract void selectTab(int position);

    @Override
    public void initView() {
        int[] clickIds = getTabClickIds();
        tabClickViews = new View[clickIds.length];
        for (int i = 0; i < clickIds.length; i++) {
            tabClickViews[i] = findViewById(clickIds[i]);
        }
        int[][] selectIds = getTabSelectIds();
        tabSelectViews = new View[selectIds.length][];
        for (int i = 0; i < selectIds.length; i++) {
            tabSelectViews[i] = new View[selectIds[i].length];
            for (int j = 0; j < selectIds[i].length; j++) {
                tabSelectViews[i][j] = findViewById(selectIds[i][j]);
            }
        }
    }

    @Override
    public void initData() {
        selectFragment(currentPosition);
    }

    @Override
    public void initEvent() {
        for (int i = 0; i < tabClickViews.length; i++) {
            final int position = i;
            tabClickViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectFragment(position);
                }
            });
        }
    }

    /** shows the fragment of the tab at position (adding it on first use), hides the others, marks the tab selected */
    public void selectFragment(int position) {
        Fragment fragment = getFragment(position);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (Fragment other : manager.getFragments()) {
            if (other != fragment) {
                transaction.hide(other);
            }
        }
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(getFragmentContainerResId(), fragment);
        }
        transaction.commitAllowingStateLoss();

        currentPosition = position;
        for (View[] row : tabSelectViews) {
            for (int j = 0; j < row.length; j++) {
                if (row[j] != null) {
                    row[j].setSelected(j == position);
                }
            }
        }
        selectTab(position);
    }
}
