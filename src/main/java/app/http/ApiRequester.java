/*
 * Builds a POST from an ApiRequest, sends it, and turns the response body into the requested type.
 * execute writes its results back onto the request: httpPost, response, cookieStore, sessionId,
 * userId, content and entry. Subclasses override onSuccess and onFailure, which are reached
 * through request.requester only when request.callbackEnabled is set. Conversion always runs after
 * the network step, using whatever request.entry holds by then.
 */
package app.http;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.AbstractHttpClient;

public class ApiRequester<T> {
    /**
     * Empty hook, invoked after a 200 response once request.entry has been filled.
     */
    public void onSuccess(ApiRequest<T> request) {
    }

    public void onFailure(ApiRequest<T> request, Exception e) {
    }

    /**
     * Returns null when the body is empty or Jackson cannot map it to responseClass; for String it
     * returns the raw body text.
     */
    public T execute(ApiRequest<T> request, Class<T> responseClass) {
        HttpPost post = null;
        if (null != request.url && !request.url.equals("")) {
            /// 设置 url。
            post = new HttpPost(
                    request.url
                    + request.serviceName
                    + ".common.kdsvc"
            );

            /// 设置 header。
            request.httpPost = post;
            // The standard headers are added only when a custom header is present. They are set
            // after it, so setHeader replaces a custom header that has the same name.
            if (null != request.header) {
                post.setHeader(request.header);
                request.httpPost.setHeader("Content-Type", "application/json;charset=utf-8");
                request.httpPost.setHeader("AppVersion", "2.0");
                request.httpPost.setHeader("User-Agent", "ApiClient");
                // The session and user ids are sent only once they are non-empty, usually after
                // the cookie capture below has filled them.
                if (!request.sessionId.equalsIgnoreCase("")) {
                    request.httpPost.setHeader(
                            ApiRequest.SESSION_KEY, request.sessionId
                    );
                }
                if (!request.userId.equalsIgnoreCase("")) {
                    request.httpPost.setHeader(
                            ApiRequest.USER_KEY, request.userId
                    );
                }
            }
        }

        /// url 合法时执行请求。
        if (post != null) {
            try {
                post.setEntity(request.params().toEncodeFormEntity());
                request.response = request
                        .client()
                        .execute(post);
                // Any other status code leaves entry unchanged and fires no callback.
                if (request.response.getStatusLine().getStatusCode() == 200) {
                    /// 获取响应体。
                    HttpEntity entity = request.response.getEntity();
                    // Cookies are read only while no user id is known. The cookie store is kept on
                    // the request only if it holds at least one cookie.
                    if ("".equals(request.userId)) {
                        CookieStore cookieStore = ((AbstractHttpClient) request.client()).getCookieStore();
                        /// 取会话id
                        List<Cookie> cookies = cookieStore.getCookies();
                        if (cookies.size() > 0) {
                            request.cookieStore = cookieStore;
                        }
                        for (int idx = 0; idx < cookies.size(); idx++) {
                            if (
                                    ApiRequest
                                            .SESSION_KEY
                                            .equals(cookies.get(idx).getName())
                                    ) {
                                request.sessionId = cookies.get(idx).getValue();
                            }
                            if (
                                    ApiRequest
                                            .USER_KEY
                                            .equals(cookies.get(idx).getName())
                                    ) {
                                request.userId = cookies.get(idx).getValue();
                            }
                        }
                    }
                    // The body is read fully into entry here because the finally block aborts the
                    // connection afterwards.
                    request.content = entity.getContent();
                    request.entry = request.readContent(request.content);
                    if (request.callbackEnabled) {
                        request.requester.onSuccess(request);
                    }
                }
            } catch (Exception e) {
                // The exception is not rethrown. After the optional callback, execution continues
                // to the conversion below.
                if (request.callbackEnabled) {
                    request.requester.onFailure(request, e);
                }
            } finally {
                post.abort();
            }
        }
        String json = request.entry;
        if (null == json || json.length() == 0) {
            /// 无响应内容：String 返回原内容，其他类型返回 null。
            if (!responseClass.isPrimitive() && responseClass != String.class) {
                return null;
            }
            if (!responseClass.getName().equalsIgnoreCase("java.lang.String")) {
                return null;
            }
            return (T) json;
        }
        // equalsIgnoreCase lets this lowercase name match String, so String bodies skip Jackson.
        if (!responseClass.getName().equalsIgnoreCase("java.lang.string")) {
            ObjectMapper jsonMapper = new ObjectMapper(null, null, null);
            try {
                return jsonMapper.readValue(json, responseClass);
            } catch (JsonParseException e) {
                e.printStackTrace();
                return null;
            } catch (JsonMappingException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        return (T) json;
    }
}
