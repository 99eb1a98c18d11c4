/*
 * Posts a prepared tenant registration body to the server's register endpoint in the background
 * and returns the raw response, or the caught exception, to a listener under a request id.
 */
package app.task;

import android.os.AsyncTask;

import app.callback.HttpResponseListener;
import app.config.AppConfig;
import app.store.HttpClient;

/**
 * 租户注册
 */
public final class TenantRegisterTask extends AsyncTask {
    public final HttpResponseListener callback;
    public final int requestId;
    public final String body;
    /**
     * Left null when the post throws, so the callback then gets a null result alongside the
     * exception.
     */
    public String result;

    public TenantRegisterTask(String body, HttpResponseListener httpResponseListener, int requestId) {
        this.body = body;
        this.callback = httpResponseListener;
        this.requestId = requestId;
    }

    @Override
    public Object doInBackground(Object[] params) {
        try {
            String url = AppConfig.serverUrl;
            // The endpoint path is appended to AppConfig.serverUrl.
            result = HttpClient.getInstance().post(this.body, url + "/api/blade-system/tenant/registertenant");

            return null;
        } catch (Exception e) {
            return e;
        }
    }

    @Override
    public void onPostExecute(Object outcome) {
        Exception exception = (Exception) outcome;
        super.onPostExecute(exception);
        // A null exception means the post returned normally.
        this.callback.onHttpResponse(requestId, this.result, exception);
    }
}
