package app.store;

import h.n;
import h.p;
import h.z;

import app.json.AppUtils;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

// Cookies are kept per host as a JSON map of name to value.
public class CookieStore2 implements p {

	public final HttpClient storage;

	public CookieStore2(HttpClient storage) {
		this.storage = storage;
	}

	@Override
	public List<n> a(z url) {
		String host = url == null ? null : url.e;

		Map<String, String> map;
		if (host == null) {
			map = null;
		} else {
			map = AppUtils.parseJsonObject(storage.load(host), HashMap.class);
		}

		List<n> cookies = new ArrayList<>();

		Set<Map.Entry<String, String>> entries = map == null ? null : map.entrySet();

		if (entries != null) {
			for (Map.Entry<String, String> entry : entries) {
				// Null names and values are skipped here, so the null checks below do not throw;
				// untrimmed names or values still throw.
				if (entry == null || entry.getKey() == null || entry.getValue() == null)
					continue;

				n.a_2 builder = new n.a_2();

				if (host == null)
					throw new NullPointerException("domain == null");
				String domain = h.a.e_2.a(host);
				if (domain == null)
					throw new IllegalArgumentException("unexpected domain: " + host);
				builder.d = domain;
				// domain cookie, not host-only
				builder.i = false;

				String key = entry.getKey();
				if (key == null)
					throw new NullPointerException("name == null");
				if (!key.trim().equals(key))
					throw new IllegalArgumentException("name is not trimmed");
				builder.a = key;

				String value = entry.getValue();
				if (value == null)
					throw new NullPointerException("value == null");
				if (!value.trim().equals(value))
					throw new IllegalArgumentException("value is not trimmed");
				builder.b = value;

				cookies.add(new n(builder));
			}
		}

		return cookies;
	}

	@Override
	public void a(z url, List<n> cookies) {
		// The stored map for the host is replaced, not merged. Insertion order is kept, and a
		// repeated name keeps only its last value.
		Map<String, String> map = new LinkedHashMap<>();
		if(cookies!=null)
		for (n cookie : cookies) {
			if (cookie == null || cookie.e == null || cookie.f == null)
				continue;
			map.put(cookie.e, StringUtils.encode(cookie.f));
		}
		
		String data = AppUtils.toJsonString(map);
		
		storage.save(url==null?null:url.e, data);
	}
}
