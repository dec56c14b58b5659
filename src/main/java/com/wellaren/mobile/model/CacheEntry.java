package com.wellaren.mobile.model;

import org.apache.http.client.methods.HttpUriRequest;

import java.io.InputStream;

// The response of CacheManager.fetch: status, content type and length (-1 when unknown) and the open body stream.
public class CacheEntry {
	public int statusCode;
	public String contentType;
	/**
	 * Stays -1 unless a length is known; readers must treat -1 as unknown.
	 */
	public long contentLength = -1L;
	public InputStream stream;
	public HttpUriRequest request;
	public org.apache.http.HttpResponse response; // its headers (ETag, Last-Modified)
}
