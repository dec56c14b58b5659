package com.wellaren.mobile.log;

public final class MediaTypes {
	private MediaTypes() {
	}

	// true for an image/* content type
	public static boolean isImage(String contentType) {
		// Case and surrounding spaces are ignored: " Image/PNG" is true.
		return contentType != null && contentType.trim().toLowerCase().startsWith("image/");
	}
}
