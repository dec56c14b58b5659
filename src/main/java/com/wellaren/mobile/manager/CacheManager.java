/*
 * Builds one pooled Apache HttpClient with http on port 80 and https on 443, then performs GETs
 * with the configured user agent plus each request's own headers. fetch never returns null. The
 * caller gets a CacheEntry holding the live request and an open body stream, checks it with
 * isValid, and must pass it to release when done so the pooled connection is freed. A failure is
 * logged and leaves the entry already released. getConnectionState separately reports the type of
 * the active network.
 */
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
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeLayeredSocketFactory;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.HttpParams;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import java.util.Map;

// The HTTP client: GETs a CacheRequest and hands back its response as a CacheEntry with an open stream.
@SuppressWarnings("deprecation")
public final class CacheManager {
	final ApplicationContext context;
	private final DefaultHttpClient client;

	public CacheManager(ApplicationContext context) {
		this.context = context;
		SchemeRegistry schemes = new SchemeRegistry();
		schemes.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
		schemes.register(new Scheme("https", 443, new TlsSocketFactory()));
		// The pooling manager lets concurrent fetches share one client, and a connection goes back
		// to the pool only once its response is finished or released.
		client = new DefaultHttpClient(new PoolingClientConnectionManager(schemes));
		client.setRedirectHandler(new RedirectHandler(this));
		client.setHttpRequestRetryHandler(new RetryHandler(this));
	}

	// https on the platform's own TLS sockets: HttpClient's SSL factories clash with Android's copies of their classes
	private static final class TlsSocketFactory implements SchemeLayeredSocketFactory {
		/**
		 * The platform's default TLS factory, with its default trust store.
		 */
		private final SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory.getDefault();

		public Socket createSocket(HttpParams params) {
			return new Socket();
		}

		public Socket connectSocket(Socket socket, InetSocketAddress remote, InetSocketAddress local, HttpParams params) throws IOException {
			// HttpClient may pass the socket from createSocket or null; either way it is bound
			// when a local address is given, then connected over plain TCP before TLS is layered
			// on top.
			Socket plain = socket != null ? socket : new Socket();
			if (local != null) {
				plain.bind(local);
			}
			plain.connect(remote);
			return createLayeredSocket(plain, remote.getHostName(), remote.getPort(), params);
		}

		public Socket createLayeredSocket(Socket socket, String host, int port, HttpParams params) throws IOException {
			SSLSocket secure = (SSLSocket) factory.createSocket(socket, host, port, true);
			SSLParameters parameters = secure.getSSLParameters();
			// Without this setting an SSLSocket checks the certificate chain but not that the
			// certificate names the host; "HTTPS" makes the handshake verify the host name too.
			parameters.setEndpointIdentificationAlgorithm("HTTPS");
			secure.setSSLParameters(parameters);
			// Handshaking here makes a certificate or host name error fail the connect as an
			// IOException rather than the first read.
			secure.startHandshake();
			return secure;
		}

		public boolean isSecure(Socket socket) {
			return socket instanceof SSLSocket;
		}
	}

	public CacheEntry fetch(CacheRequest request) {
		CacheEntry entry = new CacheEntry();
		try {
			HttpGet get = new HttpGet(request.url);
			String userAgent = context.settings == null ? null : context.settings.getUserAgent();
			if (userAgent != null && userAgent.length() > 0) {
				get.setHeader("User-Agent", userAgent);
			}
			// These are set after the user agent, so a User-Agent in request.headers replaces the
			// configured one; a null headers map ends in the catch below.
			for (Map.Entry<String, String> header : request.headers.entrySet()) {
				get.setHeader(header.getKey(), header.getValue());
			}
			entry.request = get;
			HttpResponse response = client.execute(get);
			entry.response = response;
			entry.statusCode = response.getStatusLine().getStatusCode();
			HttpEntity body = response.getEntity();
			if (body != null) {
				// A length HttpClient cannot tell is reported as a negative number.
				entry.contentLength = body.getContentLength();
				entry.contentType = body.getContentType() == null ? null : body.getContentType().getValue();
				// The stream stays open for the caller and holds a pooled connection until
				// release.
				entry.stream = body.getContent();
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			// Clears request and stream, so isValid is false for this entry.
			release(entry);
		}
		return entry;
	}

	// true when the request succeeded (2xx) and the body can be read
	public static boolean isValid(CacheEntry entry) {
		// For example a 304, or a 404 with a body, counts as invalid here.
		return entry != null && entry.stream != null && entry.statusCode >= 200 && entry.statusCode < 300;
	}

	// closes the response and frees its connection; null-safe, may be called twice
	public static void release(CacheEntry entry) {
		if (entry == null) {
			return;
		}
		try {
			if (entry.request != null) {
				// Aborting first drops the connection, so closing the stream afterwards does not
				// read the rest of a large body just to reuse the connection.
				entry.request.abort();
			}
			if (entry.stream != null) {
				entry.stream.close();
			}
		} catch (Exception ex) {
			// already closed
		}
		// Nulling both makes a second call do nothing and keeps isValid false.
		entry.request = null;
		entry.stream = null;
	}

	public ConnectionState getConnectionState() {
		try {
			NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
					.getActiveNetworkInfo();
			// No active network, or one not yet connected, counts as offline.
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
		// Reached for any other network type, such as ethernet, and after an exception.
		return ConnectionState.Unknown;
	}
}
