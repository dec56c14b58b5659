package com.wellaren.mobile.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.log.ErrorLogger;
import com.wellaren.mobile.model.CacheEntry;
import com.wellaren.mobile.model.CacheRequest;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;

import java.util.Map;

// The HTTP client: GETs a CacheRequest and hands back its response as a CacheEntry with an open stream.
@SuppressWarnings("deprecation")
public final class CacheManager {
	final ApplicationContext context;
	private final DefaultHttpClient client;

	public CacheManager(ApplicationContext context) {
		this.context = context;
		client = new DefaultHttpClient(new PoolingClientConnectionManager());
		client.setRedirectHandler(new RedirectHandler(this));
		client.setHttpRequestRetryHandler(new RetryHandler(this));
	}

	public CacheEntry fetch(CacheRequest request) {
		CacheEntry entry = new CacheEntry();
		try {
			HttpGet get = new HttpGet(request.url);
			String userAgent = context.settings == null ? null : context.settings.getUserAgent();
			if (userAgent != null && userAgent.length() > 0) {
				get.setHeader("User-Agent", userAgent);
			}
			for (Map.Entry<String, String> header : request.headers.entrySet()) {
				get.setHeader(header.getKey(), header.getValue());
			}
			entry.request = get;
			HttpResponse response = client.execute(get);
			entry.statusCode = response.getStatusLine().getStatusCode();
			HttpEntity body = response.getEntity();
			if (body != null) {
				entry.contentLength = body.getContentLength();
				entry.contentType = body.getContentType() == null ? null : body.getContentType().getValue();
				entry.stream = body.getContent();
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			release(entry);
		}
		return entry;
	}

	// true when the request succeeded (2xx) and the body can be read
	public static boolean isValid(CacheEntry entry) {
		return entry != null && entry.stream != null && entry.statusCode >= 200 && entry.statusCode < 300;
	}

	// closes the response and frees its connection; null-safe, may be called twice
	public static void release(CacheEntry entry) {
		if (entry == null) {
			return;
		}
		try {
			if (entry.request != null) {
				entry.request.abort();
			}
			if (entry.stream != null) {
				entry.stream.close();
			}
		} catch (Exception ex) {
			// already closed
		}
		entry.request = null;
		entry.stream = null;
	}

	public ConnectionState getConnectionState() {
		try {
			NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
					.getActiveNetworkInfo();
			if (info == null || !info.isConnected()) {
				return ConnectionState.Offline;
			}
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				return ConnectionState.Wifi;
			}
			if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
				return ConnectionState.Mobile;
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return ConnectionState.Unknown;
	}
}
