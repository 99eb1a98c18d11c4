package app.callback;

/**
 * 网络请求监听
 */
public interface HttpResponseListener {
    /**
     * Http请求响应.
     * @param statusCode  the statusCode
     * @param entry  the entry
     * @param e  the e
     */
    void onHttpResponse(int statusCode, String entry, Exception e);
}
