// Stand-in for zuo.biao.library.base.BaseListActivity (outside UI library, not served by any registry); written from the app's callers.
package zuo.biao.library.base;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

import app.callback.AdapterProvider;

/**
 * List screen: lvBaseList (R.id.lvBaseList) shows {@link #list} through adapter A.
 * Pages are 1-based: onRefresh loads page 1, which replaces the list; later pages append.
 */
public abstract class BaseListActivity<T, LV extends AbsListView, A extends ListAdapter> extends BaseActivity
        implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    public static final int FIRST_PAGE = 1;

    public List<T> list;
    public A adapter;
    public LV lvBaseList;

    /** last page loaded; whether the last page brought rows; whether a load is running */
    protected int page = FIRST_PAGE;
    protected boolean hasMore;
    protected boolean loading;

    @Override
    public void initView() {
        lvBaseList = findViewById(com.hj.wms.R.id.lvBaseList);
        lvBaseList.setOnItemClickListener(this);
        lvBaseList.setOnItemLongClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initEvent() {
    }

    /** starts loading the given page; the result comes back through onLoadSucceed / onLoadFailed */
    public abstract void getListAsync(int page);

    /** shows the list, normally via setList(AdapterProvider) */
    public abstract void setList(List<T> list);

    /** creates the adapter on the first call, then lets the provider refresh it */
    public void setList(AdapterProvider<A> callBack) {
        if (adapter == null) {
            adapter = callBack.createAdapter();
            lvBaseList.setAdapter(adapter);
        }
        callBack.refreshAdapter();
    }

    public void onRefresh() {
        loadData(FIRST_PAGE);
    }

    public void onLoadMore() {
        if (hasMore && !loading) {
            loadData(page + 1);
        }
    }

    private void loadData(final int page) {
        loading = true;
        runUiThread(new Runnable() {
            @Override
            public void run() {
                getListAsync(page);
            }
        });
    }

    /** any thread: page <= FIRST_PAGE replaces the list, a later page appends; then setList(list) on the UI thread */
    public synchronized void onLoadSucceed(final int page, final List<T> newList) {
        runUiThread(new Runnable() {
            @Override
            public void run() {
                BaseListActivity.this.page = page;
                if (page <= FIRST_PAGE || list == null) {
                    list = new ArrayList<>();
                }
                if (newList != null) {
                    list.addAll(newList);
                }
                hasMore = newList != null && !newList.isEmpty();
                loading = false;
                dismissProgressDialog();
                setList(list);
            }
        });
    }

    public void onLoadFailed(int page, Exception e) {
        loading = false;
        dismissProgressDialog();
        showShortToast("加载失败" + (e == null ? "" : ": " + e.getMessage()));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return false;
    }
}
