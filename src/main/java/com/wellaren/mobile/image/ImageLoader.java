/*
 * Loads bitmaps for ImageViews through a request queue served by a worker thread, and fills the
 * disk caches as images are downloaded. load cancels queued requests for the same view, clears its
 * current image, records the cache key in pendingViews and pushes a new request, starting the
 * worker on first use. loadBitmap takes a request and returns the thumbnail or the original from
 * the caches. Otherwise it downloads the image, stores the original, a screen-sized copy and a
 * thumbnail, and returns the thumbnail.
 */
package com.wellaren.mobile.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.widget.ImageView;

import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.log.DimensionUtils;
import com.wellaren.mobile.log.ErrorLogger;
import com.wellaren.mobile.log.StringUtils;
import com.wellaren.mobile.log.MediaTypes;
import com.wellaren.mobile.manager.CacheManager;
import com.wellaren.mobile.manager.DiskCache;
import com.wellaren.mobile.model.CacheEntry;
import com.wellaren.mobile.model.CacheRequest;
import com.dwrean.net.R;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public final class ImageLoader {
	ApplicationContext context;
	/**
	 * Maps each view to the key it last asked for; weak keys let discarded views drop out, and the
	 * synchronized wrapper guards each single call.
	 */
	Map<ImageView, String> pendingViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());	
	ImageQueue queue = new ImageQueue(this);
	public ImageWorker worker = new ImageWorker(this);
	Handler handler;
	int imageSize;
	
	public ImageLoader(ApplicationContext context) {
		this.context = context;
		// One step below normal priority, so image work yields to other threads.
		worker.setPriority(Thread.NORM_PRIORITY-1);
				
		// Created on the thread that builds the loader, so posted work runs on that thread's
		// looper.
		handler = new Handler();

		imageSize = this.context.settings.getSkipImageDimension();
	}
	
	final Bitmap loadBitmap(ImageRequest request) {
		Bitmap bitmap = null;
		
		try {
			String key = request.key;			
			
			DiskCache cache = this.context.thumbnailCache;
			// The thumbnail is tried first, then the full image; a hit returns before any
			// download.
			if (!cache.exists(key)) {
				cache = this.context.imageCache;
			}

			if (cache.exists(key)) {
				return cache.loadBitmap(key);
			}
			
			// With Wi-Fi-only images on a restricted network, null is returned without the default
			// image.
			if (this.context.settings.isWifiOnlyImage() && !ApplicationContext.isUnrestrictedNetwork()) {
				return bitmap;
			}

			CacheEntry cacheEntry = null;
			try {
				// Check Image Size Limit			
				CacheRequest cacheRequest = new CacheRequest();
				cacheRequest.url = request.url;			
				cacheEntry = this.context.cacheManager.fetch(cacheRequest);
			
				// An entry is accepted only if it is valid, of an image type, between -1 and
				// 1048576 bytes, and saved to the image cache; otherwise the default image is
				// decoded when one is set.
				if (CacheManager.isValid(cacheEntry) && MediaTypes.isImage(cacheEntry.contentType)
						&& cacheEntry.contentLength >= -1L && cacheEntry.contentLength <= 1048576L
						&& this.context.imageCache.saveStream(cacheEntry.stream, key)) {
					CacheManager.release(cacheEntry);
					// The copy is bounded by the shorter screen side less 24 dp so it fits either
					// orientation; on 1080 × 1920 that is 1080 px minus the margin.
					int size = Math.min(this.context.screenWidth, this.context.screenHeight);
					int maxWidth = size - DimensionUtils.dipToPixels(this.context, 24.0F);
					this.context.scaledImageCache.copyScaledImage(this.context.imageCache, key, maxWidth);
					
					int thumbnailSize = (int) this.context.getResources().getDimension(R.dimen.thumbnail_size);
					// The thumbnail is made from the scaled copy when one exists, otherwise from
					// the original.
					if (this.context.scaledImageCache.exists(key)) {
						this.context.thumbnailCache.saveThumbnail(this.context.scaledImageCache, key, thumbnailSize);	
					} else {
						this.context.thumbnailCache.saveThumbnail(this.context.imageCache, key, thumbnailSize);
					}
							
					// The thumbnail is returned when saving it worked, otherwise the full image.
					cache = this.context.thumbnailCache;
					if (!cache.exists(key)) {
						cache = this.context.imageCache;
					}						

					return cache.loadBitmap(key);
				} else {
					if (request.defaultImageId != null) {
						bitmap = BitmapFactory.decodeResource(this.context.getResources(), request.defaultImageId);	
					} 
				}
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			} finally {
				// Releases the entry on every path, including failures where it was not released
				// above.
				CacheManager.release(cacheEntry);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return bitmap;
	}

	public final void clear() {
		if (pendingViews != null) {
			pendingViews.clear();
		}
	}

	public final void load(String url, ImageView imageView) {
		String imageId = StringUtils.toCacheKey(url);

		// Remove Pending Request
		try {
			// Only the newest request per view is kept, so a reused row does not load images for
			// the item it showed before.
			Iterator<ImageRequest> iterator = this.queue.requests.iterator();
			while (iterator.hasNext()) {
				if (iterator.next().imageView == imageView) {
					iterator.remove();
				}
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}

		try {
			// The old bitmap is recycled before the view is cleared; a drawable that isn't a
			// BitmapDrawable throws here and is only logged.
			if (imageView.getDrawable() != null && ((BitmapDrawable) imageView.getDrawable()).getBitmap() != null) {
				((BitmapDrawable) imageView.getDrawable()).getBitmap().recycle();
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}

		imageView.setImageBitmap(null);
		
		pendingViews.put(imageView, imageId);
		
		// Push Request into Queue
		ImageRequest request = new ImageRequest(this, url, imageView);
		// The push and notifyAll hold the requests lock, so a thread waiting on it wakes up for
		// the new request.
		synchronized (this.queue.requests) {
			this.queue.requests.push(request);
			this.queue.requests.notifyAll();
		}

		// The worker starts once, on the first load; later calls only enqueue.
		if (this.worker.getState() == Thread.State.NEW) {
			worker.start();
		}
	}
}
