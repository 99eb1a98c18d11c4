/*
 * Calls the ERP web API over HttpURLConnection. Each public call names a service, posts its
 * arguments as a form through post, and returns the reply as text or as JSON parsed by Jackson.
 * The session id is shared state: once set, post sends it on every request and replaces it from
 * any matching Set-Cookie. login also records the user token and login time that isTokenValid
 * checks.
 */
package app.http;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * ERP WebAPI 客户端：POST baseUrl + 服务名 + ".common.kdsvc"，表单参数见 ApiRequest.ServiceParams。
 * 每个实例保存自己的会话 cookie。
 */
public class ErpClient {
    private static final String FORM = "Kingdee.BOS.WebApi.ServicesStub.DynamicFormService.";
    private static final long TOKEN_LIFE_MS = 20 * 60 * 1000L;

    public final String baseUrl;
    private String sessionId = "";
    private String userToken = "";
    private long loginTime;

    public ErpClient(String baseUrl) {
        this.baseUrl = baseUrl == null ? "" : baseUrl;
    }

    /** 调用一个服务；cls 为 String 时返回应答原文，否则按 JSON 解析 */
    @SuppressWarnings("unchecked")
    public <T> T execute(String serviceName, Object[] args, Class<T> cls) {
        try {
            String body = post(new ApiRequest<T>(baseUrl, serviceName, args));
            if (cls == String.class) {
                return (T) body;
            }
            return new ObjectMapper().readValue(body, cls);
        } catch (IOException e) {
            // Wraps the IOException from post or Jackson, so callers get an unchecked exception,
            // including for a non-200 reply.
            throw new UncheckedIOException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public List<List<Object>> executeBillQuery(String json) {
        String body = execute(FORM + "ExecuteBillQuery", new Object[]{json}, String.class);
        List<List<Object>> rows;
        try {
            rows = new ObjectMapper().readValue(body, List.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // An error reply is recognised by its shape: the first cell of the first row is a map with
        // a Result key. errorText turns that map into the exception message. An empty list, or a
        // body that parses to null, is returned unchanged.
        if (rows != null && rows.size() > 0 && rows.get(0).size() > 0 && rows.get(0).get(0) instanceof Map
                && ((Map) rows.get(0).get(0)).containsKey("Result")) {
            throw new IllegalStateException(errorText((Map) rows.get(0).get(0)));
        }
        return rows;
    }

    /** ValidateUser，返回原始 JSON（LoginResultType == 1 为成功） */
    public String login(String dbId, String user, String pwd, int lcid) {
        // Cleared first so the login request goes out without an old session. post may store a
        // fresh id from Set-Cookie, and KDSVCSessionId from the body is used only when no cookie
        // arrived.
        sessionId = "";
        String body = execute("Kingdee.BOS.WebApi.ServicesStub.AuthService.ValidateUser",
                new Object[]{dbId, user, pwd, lcid}, String.class);
        try {
            Map result = new ObjectMapper().readValue(body, Map.class);
            // Jackson parses a small JSON number as Integer, so only a numeric 1 counts as
            // success. On any other result the earlier token and login time stay as they were.
            if (Integer.valueOf(1).equals(result.get("LoginResultType"))) {
                Object context = result.get("Context");
                if (context instanceof Map && ((Map) context).get("UserToken") != null) {
                    userToken = String.valueOf(((Map) context).get("UserToken"));
                }
                if (result.get("KDSVCSessionId") != null && sessionId.isEmpty()) {
                    sessionId = String.valueOf(result.get("KDSVCSessionId"));
                }
                loginTime = System.currentTimeMillis();
            }
        } catch (IOException e) {
            // 非 JSON 应答原样交给调用方
        }
        return body;
    }

    /** 本地判断：令牌是本客户端登录所得且未满 20 分钟 */
    public boolean isTokenValid(String token) {
        // The comparison is strictly less-than: after a login at minute 0, a check at minute 19
        // passes and a check at exactly minute 20 fails.
        return token != null && !token.isEmpty() && token.equals(userToken)
                && System.currentTimeMillis() - loginTime < TOKEN_LIFE_MS;
    }

    public String save(String formId, String json) {
        return execute(FORM + "Save", new Object[]{formId, json}, String.class);
    }

    public String submit(String formId, String json) {
        return execute(FORM + "Submit", new Object[]{formId, json}, String.class);
    }

    public String audit(String formId, String json) {
        return execute(FORM + "Audit", new Object[]{formId, json}, String.class);
    }

    public String unAudit(String formId, String json) {
        return execute(FORM + "UnAudit", new Object[]{formId, json}, String.class);
    }

    public String delete(String formId, String json) {
        return execute(FORM + "Delete", new Object[]{formId, json}, String.class);
    }

    public String push(String formId, String json) {
        return execute(FORM + "Push", new Object[]{formId, json}, String.class);
    }

    public String executeOperation(String formId, String opNumber, String json) {
        return execute(FORM + "ExcuteOperation", new Object[]{formId, opNumber, json}, String.class);
    }

    private String post(ApiRequest<?> request) throws IOException {
        // The url is plain concatenation, so baseUrl must end with "/": "<base>/" plus "<service>"
        // gives "<base>/<service>.common.kdsvc".
        HttpURLConnection conn = (HttpURLConnection) new URL(request.url + request.serviceName + ".common.kdsvc").openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(60000);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
        conn.setRequestProperty("User-Agent", "ApiClient");
        // The id is sent both as its own header and as a cookie, and only once one has been
        // obtained.
        if (!sessionId.isEmpty()) {
            conn.setRequestProperty(ApiRequest.SESSION_KEY, sessionId);
            conn.setRequestProperty("Cookie", ApiRequest.SESSION_KEY + "=" + sessionId);
        }
        int status;
        String body;
        try {
            try (OutputStream out = conn.getOutputStream()) {
                request.params().toEncodeFormEntity().writeTo(out);
            }
            status = conn.getResponseCode();
            List<String> cookies = conn.getHeaderFields().get("Set-Cookie");
            if (cookies != null) {
                for (String c : cookies) {
                    if (c.startsWith(ApiRequest.SESSION_KEY + "=")) {
                        // Keeps the value up to the first ";", so "kdservice-sessionid=abc;
                        // path=/" stores "abc". A later matching cookie in the same reply
                        // overwrites an earlier one.
                        sessionId = c.substring(ApiRequest.SESSION_KEY.length() + 1).split(";")[0];
                    }
                }
            }
            // Replies with status 400 and above are read from the error stream. A missing stream
            // yields an empty body, which then fails the check below.
            try (InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream()) {
                body = in == null ? "" : request.readContent(in);
            }
        } finally {
            conn.disconnect();
        }
        // Only status 200 with a non-empty body counts as success. A 500 reply, for example,
        // throws "HTTP 500 " plus the service name, and the body text is discarded.
        if (status != 200 || body.isEmpty()) {
            throw new IOException("HTTP " + status + " " + request.serviceName);
        }
        return body;
    }

    private static String errorText(Map error) {
        Object result = error.get("Result");
        Object status = result instanceof Map ? ((Map) result).get("ResponseStatus") : null;
        Object errors = status instanceof Map ? ((Map) status).get("Errors") : null;
        StringBuilder sb = new StringBuilder();
        if (errors instanceof List) {
            for (Object e : (List) errors) {
                if (e instanceof Map) {
                    sb.append(((Map) e).get("Message")).append(';');
                }
            }
        }
        // Collects each error's Message followed by ";", so messages A and B give "A;B;". When no
        // message is found, the whole error map's text is used instead.
        return sb.length() == 0 ? String.valueOf(error) : sb.toString();
    }
}
