// Stand-in for zuo.biao.library.base.BaseHttpListActivity (outside UI library, not served by any registry); written from the app's callers.
package zuo.biao.library.base;

import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import java.util.List;

import app.callback.HttpResponseListener;
import zuo.biao.library.ui.RefreshLayout;

/**
 * List screen fed by http pages: getListAsync(page) starts a task with requestCode -page and this as listener;
 * onHttpResponse parses the rows and hands them to onLoadSucceed. srlBaseHttpList (R.id.srlBaseHttpList)
 * refreshes on pull-down and autoRefresh(); scrolling to the end loads the next page.
 */
public abstract class BaseHttpListActivity<T, LV extends AbsListView, A extends ListAdapter> extends BaseListActivity<T, LV, A>
        implements HttpResponseListener, SwipeRefreshLayout.OnRefreshListener {

    public RefreshLayout srlBaseHttpList;

    public abstract List<T> parseArray(String json);

    @Override
    public void initView() {
        super.initView();
        srlBaseHttpList = findViewById(com.hj.wms.R.id.srlBaseHttpList);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initEvent() {
        super.initEvent();
        if (srlBaseHttpList != null) {
            srlBaseHttpList.setOnRefreshListener(this);
        }
        lvBaseList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && view.getCount() > 0
                        && view.getLastVisiblePosition() >= view.getCount() - 1) {
                    onLoadMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /** requestCode is -page; may arrive on any thread */
    @Override
    public void onHttpResponse(int requestCode, String resultJson, Exception e) {
        int page = -requestCode;
        List<T> array = null;
        Exception error = e;
        if (resultJson != null) {
            try {
                array = parseArray(resultJson);
            } catch (Exception parseError) {
                error = parseError;
            }
        }
        if (array == null && error != null) {
            onLoadFailed(page, error);
        } else {
            onLoadSucceed(page, array);
        }
    }

    @Override
    public synchronized void onLoadSucceed(int page, List<T> newList) {
        super.onLoadSucceed(page, newList);
        stopRefresh();
    }

    @Override
    public void onLoadFailed(int page, Exception e) {
        super.onLoadFailed(page, e);
        stopRefresh();
    }

    private void stopRefresh() {
        runUiThread(new Runnable() {
            @Override
            public void run() {
                if (srlBaseHttpList != null) {
                    srlBaseHttpList.setRefreshing(false);
                }
            }
        });
    }
}
