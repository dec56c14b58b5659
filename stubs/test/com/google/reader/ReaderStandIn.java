// Stand-in for Google Reader's web service (www.google.com/reader/api/0), which no longer exists: a local HTTP
// and HTTPS server that answers the app's two requests, the feed finder and the subscription list, from the RSS
// and Atom feeds and the subscriptions it is given. Runs reach it by name through -Djdk.net.hosts.file and trust
// its certificate through -Djavax.net.ssl.trustStore (see the README).
package com.google.reader;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

public final class ReaderStandIn {
	// feed address -> {title, description, address}
	private final Map<String, String[]> feeds = new LinkedHashMap<String, String[]>();
	private final Map<String, List<String>> subscriptions = new HashMap<String, List<String>>();
	private HttpServer http;
	private HttpsServer https;

	// takes the title and description of an RSS 2.0 (channel) or Atom (feed: title, subtitle) document
	public void addFeed(String url, String xml) throws Exception {
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		Element root = document.getDocumentElement();
		Element channel = root.getTagName().equals("rss") ? (Element) root.getElementsByTagName("channel").item(0) : root;
		String description = text(channel, "description");
		feeds.put(url, new String[] { text(channel, "title"),
				description.length() > 0 ? description : text(channel, "subtitle"), url });
	}

	private static String text(Element parent, String tag) {
		NodeList children = parent.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			if (children.item(i) instanceof Element && ((Element) children.item(i)).getTagName().equals(tag)) {
				return children.item(i).getTextContent().trim();
			}
		}
		return "";
	}

	// the account that signs in with this token holds a subscription to the feed
	public void subscribe(String token, String url) {
		if (!subscriptions.containsKey(token)) {
			subscriptions.put(token, new ArrayList<String>());
		}
		subscriptions.get(token).add(url);
	}

	// serves http on port 80 and https on 443 of the address, with the key in the keystore file
	public void start(InetAddress address, String keyStoreFile, String password) throws Exception {
		KeyStore keyStore = KeyStore.getInstance("JKS");
		try (FileInputStream in = new FileInputStream(keyStoreFile)) {
			keyStore.load(in, password.toCharArray());
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, password.toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keys.getKeyManagers(), null, null);

		http = HttpServer.create(new InetSocketAddress(address, 80), 0);
		https = HttpsServer.create(new InetSocketAddress(address, 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		HttpHandler handler = new HttpHandler() {
			public void handle(HttpExchange exchange) {
				answer(exchange);
			}
		};
		http.createContext("/reader/api/0/", handler);
		https.createContext("/reader/api/0/", handler);
		http.start();
		https.start();
	}

	public void stop() {
		http.stop(0);
		https.stop(0);
	}

	private void answer(HttpExchange exchange) {
		try {
			String path = exchange.getRequestURI().getPath();
			JSONObject body = null;
			if (path.endsWith("/feed-finder")) {
				body = find(query(exchange.getRequestURI().getRawQuery(), "q"));
			} else if (path.endsWith("/subscription/list")) {
				String authorization = exchange.getRequestHeaders().getFirst("Authorization");
				String prefix = "GoogleLogin auth=";
				if (authorization != null && authorization.startsWith(prefix)
						&& subscriptions.containsKey(authorization.substring(prefix.length()))) {
					body = list(subscriptions.get(authorization.substring(prefix.length())));
				}
			}
			byte[] bytes = body == null ? new byte[0] : body.toString().getBytes("UTF-8");
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			exchange.sendResponseHeaders(body == null ? (path.endsWith("/subscription/list") ? 401 : 404) : 200,
					bytes.length == 0 ? -1 : bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		} catch (Exception ex) {
			exchange.close();
		}
	}

	private static String query(String rawQuery, String name) throws Exception {
		for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
			if (pair.startsWith(name + "=")) {
				return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
			}
		}
		return "";
	}

	// the feeds whose title or description holds the query
	private JSONObject find(String query) throws Exception {
		JSONArray items = new JSONArray();
		String needle = query.toLowerCase(Locale.ROOT);
		for (String[] feed : feeds.values()) {
			if (needle.length() > 0 && (feed[0] + " " + feed[1]).toLowerCase(Locale.ROOT).contains(needle)) {
				items.put(new JSONObject().put("title", feed[0])
						.put("feed", new JSONArray().put(new JSONObject().put("href", feed[2])))
						.put("content", new JSONObject().put("content", feed[1])));
			}
		}
		return new JSONObject().put("items", items);
	}

	private JSONObject list(List<String> urls) throws Exception {
		JSONArray list = new JSONArray();
		for (String url : urls) {
			String[] feed = feeds.get(url);
			list.put(new JSONObject().put("id", "feed/" + url).put("title", feed == null ? url : feed[0])
					.put("firstitemmsec", "0"));
		}
		return new JSONObject().put("subscriptions", list);
	}
}
