package com.wellaren.mobile.util;

// Prepares an image URL for the two URLDecoder.decode steps that follow it: a literal '+' is escaped so
// that it survives both; unescape first turns HTML entities (&amp;) back into characters.
public final class UrlHelper {
	public static final UrlHelper instance = new UrlHelper();

	public String encode(String url) {
		// "%252B" decodes to "%2B", then to "+": "a+b" becomes "a%252Bb", then "a%2Bb", then
		// "a+b".
		return url == null ? null : url.replace("+", "%252B");
	}

	public String unescape(String url) {
		// Entities are replaced first, so encode sees the real characters.
		return url == null ? null : encode(url.replace("&amp;", "&"));
	}
}
