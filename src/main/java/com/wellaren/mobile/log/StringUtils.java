package com.wellaren.mobile.log;

import android.text.Html;

import java.security.MessageDigest;

public final class StringUtils {
	private StringUtils() {
	}

	public static boolean isBlank(String text) {
		return text == null || text.trim().length() == 0;
	}

	// the MD5 hex of a link: the name of its file in the caches
	public static String toCacheKey(String text) {
		if (text == null) {
			return null;
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder builder = new StringBuilder();
			for (byte b : digest) {
				// & 0xff reads the byte as unsigned. The result is always 32 lowercase hex digits.
				builder.append(String.format("%02x", b & 0xff));
			}
			return builder.toString();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			// Null on failure, the same as for null input.
			return null;
		}
	}

	// the text with its HTML entities (e.g. &amp;) decoded
	public static String decodeHtml(String text) {
		// fromHtml also drops any tags.
		return text == null ? null : Html.fromHtml(text).toString();
	}
}
