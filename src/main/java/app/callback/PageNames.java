package app.callback;

/**
 * 页面名称配置接口.
 */
public interface PageNames {
    /**
     * 前进时目标页的页面名称.
     *
     * @return the name
     */
    String getForwardName();

    /**
     * 返回时的页面名称.
     *
     * @return the return name
     */
    String getReturnName();

    /**
     * 页面名称.
     *
     * @return the title name
     */
    String getTitleName();
}
