// Stand-in for the pull-to-refresh layout of zuo.biao.library's http list screens (srlBaseHttpList); written from the app's callers.
package zuo.biao.library.ui;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/** SwipeRefreshLayout that can start a refresh from code. */
public class RefreshLayout extends SwipeRefreshLayout {

    private OnRefreshListener listener;

    public RefreshLayout(Context context) {
        super(context);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
        super.setOnRefreshListener(listener);
    }

    /** shows the refresh indicator and calls the listener's onRefresh() */
    public void autoRefresh() {
        setRefreshing(true);
        if (listener != null) {
            listener.onRefresh();
        }
    }
}
