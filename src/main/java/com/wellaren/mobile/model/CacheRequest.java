package com.wellaren.mobile.model;

import java.util.LinkedHashMap;
import java.util.Map;

// An HTTP GET request for CacheManager.fetch: the URL and the extra request headers.
public class CacheRequest {
	public String url;
	/**
	 * Iterates in the order added; adding a name again replaces its earlier value.
	 */
	public final Map<String, String> headers = new LinkedHashMap<String, String>();

	public void addHeader(String name, String value) {
		headers.put(name, value);
	}
}
