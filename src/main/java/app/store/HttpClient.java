/*
 * Sends POST requests over HttpURLConnection, either form-encoded from a parameter list or as a
 * JSON string, and returns the response body as UTF-8 text. Both synchronous overloads go through
 * send, which throws IOException for any status other than 200. The asynchronous form post runs
 * the synchronous form post on a new thread and hands the body or the exception to the listener on
 * the main looper. request and requestList only forward to it, and getInstance creates a shared
 * instance lazily.
 */
package app.store;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import app.callback.HttpResponseListener;
import zuo.biao.library.model.Parameter;

/**
 * 访问厂商服务端（iwms 登录、租户注册、ECC 接口）的 HTTP 客户端：表单或 JSON 的 POST，返回应答原文。
 */
public class HttpClient {
    private static HttpClient instance;

    /**
     * Synchronized so that two simultaneous first calls cannot each create an instance.
     */
    public static synchronized HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    /** 同步表单 POST */
    public String post(List<Parameter> params, String url) throws IOException {
        return send(url, "application/x-www-form-urlencoded; charset=utf-8", encode(params));
    }

    /** 同步 JSON POST */
    public String post(String jsonBody, String url) throws IOException {
        // send calls getBytes on the body, so a null JSON string is replaced by an empty body.
        return send(url, "application/json; charset=utf-8", jsonBody == null ? "" : jsonBody);
    }

    /** 异步表单 POST，结果在主线程交给 listener.onHttpResponse(requestCode, body, e) */
    public void post(final List<Parameter> params, final String url, final int requestCode, final HttpResponseListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = null;
                Exception error = null;
                try {
                    body = post(params, url);
                } catch (Exception e) {
                    error = e;
                }
                // Copied into final locals because the anonymous Runnable can only capture
                // effectively final variables.
                final String result = body;
                final Exception ex = error;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // send never returns null, so exactly one of result and ex is non-null
                        // here.
                        listener.onHttpResponse(requestCode, result, ex);
                    }
                });
            }
        }).start();
    }

    public void request(List<Parameter> params, String url, int requestCode, HttpResponseListener listener) {
        post(params, url, requestCode, listener);
    }

    public void requestList(List<Parameter> params, String url, int requestCode, HttpResponseListener listener) {
        post(params, url, requestCode, listener);
    }

    private static String encode(List<Parameter> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Parameter p : params) {
                // Null entries and null keys are dropped, and a null value becomes empty. For
                // example, keys name and x with values a b and null encode as name=a+b&x=.
                if (p == null || p.key == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(p.key, "UTF-8")).append('=')
                        .append(URLEncoder.encode(p.value == null ? "" : String.valueOf(p.value), "UTF-8"));
            }
        }
        return sb.toString();
    }

    private static String send(String url, String contentType, String body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(60000);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", contentType);
        int status;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try {
            // try-with-resources closes the request stream even if the write throws.
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
            status = conn.getResponseCode();
            // Statuses of 400 and up are read from the error stream, which can be null, hence the
            // check below.
            try (InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream()) {
                if (in != null) {
                    byte[] b = new byte[8192];
                    int n;
                    while ((n = in.read(b)) > 0) {
                        buf.write(b, 0, n);
                    }
                }
            }
        } finally {
            // Runs even when writing or reading throws, so the connection is released on every
            // path.
            conn.disconnect();
        }
        // Only 200 counts as success. A 201 or 204 also throws, and the body already read is
        // discarded.
        if (status != 200) {
            throw new IOException("HTTP " + status + " " + url);
        }
        return new String(buf.toByteArray(), "UTF-8");
    }
}
