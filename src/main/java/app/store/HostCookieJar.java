/*
 * Connects OkHttp's cookie callbacks to the storage object, keyed by request host.
 * saveFromResponse turns a response's cookies into a JSON string and saves it under the host.
 * loadForRequest reads that string back and turns each entry into a cookie scoped to the host's
 * domain.
 */
package app.store;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.internal.Util;

import app.json.AppUtils;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

// Cookies are kept per host as a JSON map of name to value.
public class HostCookieJar implements CookieJar {

	public final HttpClient storage;

	public HostCookieJar(HttpClient storage) {
		this.storage = storage;
	}

	@Override
	public List<Cookie> loadForRequest(HttpUrl url) {
		// A null url leaves the map null, so an empty list is returned.
		String host = url == null ? null : url.host;

		Map<String, String> map;
		if (host == null) {
			map = null;
		} else {
			map = AppUtils.parseJsonObject(storage.load(host), HashMap.class);
		}

		List<Cookie> cookies = new ArrayList<>();

		Set<Map.Entry<String, String>> entries = map == null ? null : map.entrySet();

		if (entries != null) {
			for (Map.Entry<String, String> entry : entries) {
				if (entry == null || entry.getKey() == null || entry.getValue() == null)
					continue;

				Cookie.Builder builder = new Cookie.Builder();

				if (host == null)
					throw new NullPointerException("domain == null");
				String domain = Util.canonicalizeHost(host);
				if (domain == null)
					throw new IllegalArgumentException("unexpected domain: " + host);
				builder.domain = domain;
				// domain cookie, not host-only
				builder.hostOnly = false;

				String key = entry.getKey();
				if (key == null)
					throw new NullPointerException("name == null");
				// Stored names and values must already be trimmed. Surrounding whitespace throws
				// instead of being fixed, which fails the whole load.
				if (!key.trim().equals(key))
					throw new IllegalArgumentException("name is not trimmed");
				builder.name = key;

				String value = entry.getValue();
				if (value == null)
					throw new NullPointerException("value == null");
				if (!value.trim().equals(value))
					throw new IllegalArgumentException("value is not trimmed");
				builder.value = value;

				cookies.add(new Cookie(builder));
			}
		}

		return cookies;
	}

	@Override
	public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
		// The map holds only this response's cookies, so earlier cookies for the host are not read
		// or merged in before saving. A repeated name keeps the last value.
		Map<String, String> map = new LinkedHashMap<>();
		if(cookies!=null)
		for (Cookie cookie : cookies) {
			if (cookie == null || cookie.name == null || cookie.value == null)
				continue;
			map.put(cookie.name, StringUtils.encode(cookie.value));
		}
		
		String data = AppUtils.toJsonString(map);
		
		storage.save(url==null?null:url.host, data);
	}
}
