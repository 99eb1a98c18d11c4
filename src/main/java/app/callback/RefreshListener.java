package app.callback;

/**
 * 下拉刷新监听.
 */
public interface RefreshListener {
    /**
     * 结束刷新.
     */
    void onStopRefresh();

    /**
     * 结束加载更多.
     */
    void onStopLoadMore(boolean more);
}
