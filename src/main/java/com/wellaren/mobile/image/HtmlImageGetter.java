/*
 * Resolves image sources from article HTML to bitmaps found in the app's scaled and original image
 * caches. A source that is unusable, not cached, smaller than the minimum size, or that throws
 * becomes a placeholder with zero bounds, so it takes no space in the text. A found image is
 * scaled by a ratio of at most 2, and with fitWidth the ratio is chosen to fit the width bound.
 */
package com.wellaren.mobile.image;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.Log;

import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.log.DimensionUtils;
import com.wellaren.mobile.log.StringUtils;
import com.wellaren.mobile.util.UrlHelper;
import com.dwrean.net.R;

import java.net.URLDecoder;

public final class HtmlImageGetter implements Html.ImageGetter {
	private int maxWidth;
	private int minSize;
	private boolean fitWidth;
	private ApplicationContext context;

	public HtmlImageGetter(ApplicationContext context, int maxWidth, int minSize, boolean fitWidth) {
		this.context = context;
		// Leaves 24 dp of margin: on a 1080 px wide display where 24 dp is 72 px, the bound is
		// 1008 px.
		this.maxWidth = maxWidth - DimensionUtils.dipToPixels(this.context, 24.0F);
		this.minSize = minSize;
		this.fitWidth = fitWidth;
	}

	private Drawable createPlaceholder() {
		final Drawable result = this.context.getResources().getDrawable(
				R.drawable.pixel);
		result.setBounds(0, 0, 0, 0);
		return result;
	}

	@Override
	public final Drawable getDrawable(String source) {

		Drawable result;

		try {
			// scale factor, never above 2.0
			double ratio = 2.0;
			if (source == null) {
				result = createPlaceholder();
			} else {
				// A protocol-relative source like //host/a.png gets http: prepended; any other
				// scheme or a relative path yields the placeholder.
				if (!source.startsWith("http://")
						&& !source.startsWith("https://")) {
					if (!source.startsWith("//")) {
						return createPlaceholder();
					}
					source = "http:" + source;
				}

				// The cache key is built from the unescaped, twice URL-decoded address.
				String url = UrlHelper.instance.unescape(source);
				url = URLDecoder.decode(url);
				url = URLDecoder.decode(url);
				url = StringUtils.toCacheKey(url);

				Bitmap bitmap = null;
				// The scaled cache is tried before the original, so a pre-shrunk copy wins when
				// both exist.
				if (this.context.scaledImageCache.exists(url)) {
					bitmap = this.context.scaledImageCache.loadBitmap(url);
				} else if (this.context.imageCache.exists(url)) {
					bitmap = this.context.imageCache.loadBitmap(url);
				} else {
					Log.w("wellaren", "Image Cache Not Found: " + source);
				}

				if (bitmap == null) {
					result = createPlaceholder();
				} else {
					result = new BitmapDrawable(bitmap);
					// An image whose width or height is under minSize is dropped; with minSize 50,
					// a 300 × 40 banner becomes the placeholder.
					if (result.getIntrinsicWidth() < minSize ||
							result.getIntrinsicHeight() < minSize) {
						result = createPlaceholder();
					} else {
						if (this.fitWidth) {
							// With a 1008 px bound, a 504 px image gets 2.0 and a 2016 px image
							// gets 0.5, but a 300 px image needs 3.36, so it stays at 2.0 and
							// becomes 600 px.
							double fitRatio = (double) maxWidth / result.getIntrinsicWidth();
							if (!(fitRatio > 2.0))
								ratio = fitRatio;
						}
						int width = (int) (result.getIntrinsicWidth() * ratio);
						int height = (int) (result.getIntrinsicHeight() * ratio);
						result.setBounds(0, 0, width, height);
					}
				}
			}
		} catch (final Exception e) {
			// If even the placeholder can't be built, null is returned.
			try {
				result = createPlaceholder();
			} catch (Exception ex1) {
				result = null;
			}
		}

		return result;
	}
}
