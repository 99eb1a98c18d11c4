package app.callback;

/**
 * 适配器提供者.
 * @param <A> 适配器
 */

public interface AdapterProvider<A> {
    /**
     * 获取适配器.
     * @return 适配器
     */
    A createAdapter();

    /**
     * 通知刷新数据.
     */
    void refreshAdapter();
}
