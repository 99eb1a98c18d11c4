/*
 * Holds one ERP web call: the base url, the service name and the argument array, plus slots for
 * session and response data. ServiceParams turns the arguments into the url-encoded form that
 * ErpClient.post writes, and readContent decodes the reply stream.
 */
package app.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * 一次 ERP WebAPI 调用：服务名、参数和应答状态（ApiRequester 与 ErpClient 用）。
 */
public class ApiRequest<T> {
    /** 会话 cookie / 请求头的名字 */
    public static final String SESSION_KEY = "kdservice-sessionid";
    public static final String USER_KEY = "ASP.NET_SessionId";

    public String url;
    public String serviceName;
    public HttpPost httpPost;
    public Header header;
    public String sessionId = "";
    public String userId = "";
    public HttpResponse response;
    public CookieStore cookieStore;
    public InputStream content;
    public String entry;
    public boolean callbackEnabled;
    public ApiRequester<T> requester;
    public final Object[] args;
    private HttpClient httpClient;

    public ApiRequest(String url, String serviceName, Object[] args) {
        this.url = url;
        this.serviceName = serviceName;
        // A null argument array becomes an empty one, so params never hands null to ServiceParams.
        this.args = args == null ? new Object[0] : args;
    }

    public ServiceParams params() {
        return new ServiceParams(args);
    }

    public HttpClient client() {
        // The client is created lazily on the first call and reused by later calls on this
        // request.
        if (httpClient == null) {
            httpClient = new DefaultHttpClient();
        }
        return httpClient;
    }

    public String readContent(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        // Reads in 8 KB chunks until the stream reports its end, then decodes all the bytes as
        // UTF-8 at once. A multi-byte character split across two chunks is therefore still decoded
        // correctly.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), "UTF-8");
    }

    /** 表单参数：parameters 为调用参数的 JSON 数组 */
    public static class ServiceParams {
        public final Object[] args;

        public ServiceParams(Object[] args) {
            this.args = args;
        }

        public String parametersJson() {
            String json = new JsonSerializer().serialize(args);
            // A null serializer result is sent as an empty JSON array.
            return json == null ? "[]" : json;
        }

        public HttpEntity toEncodeFormEntity() throws IOException {
            List<BasicNameValuePair> pairs = new ArrayList<>();
            pairs.add(new BasicNameValuePair("format", "1"));
            pairs.add(new BasicNameValuePair("useragent", "ApiClient"));
            // rid is a fresh random UUID each time the form is built. timestamp is whole seconds,
            // so 12,345 ms gives "12".
            pairs.add(new BasicNameValuePair("rid", UUID.randomUUID().toString()));
            pairs.add(new BasicNameValuePair("parameters", parametersJson()));
            pairs.add(new BasicNameValuePair("timestamp", String.valueOf(System.currentTimeMillis() / 1000)));
            pairs.add(new BasicNameValuePair("v", "1.0"));
            return new UrlEncodedFormEntity(pairs, "UTF-8");
        }
    }
}
