package com.wellaren.mobile.image;

import android.widget.ImageView;

import com.wellaren.mobile.log.StringUtils;

// One image to load into one view; key is the image's cache file name.
final class ImageRequest {
	final ImageLoader loader;
	final String key;
	final String url;
	final ImageView imageView;
	Integer defaultImageId;

	ImageRequest(ImageLoader loader, String url, ImageView imageView) {
		this.loader = loader;
		this.url = url;
		// Null when url is null or hashing fails.
		this.key = StringUtils.toCacheKey(url);
		this.imageView = imageView;
	}
}
