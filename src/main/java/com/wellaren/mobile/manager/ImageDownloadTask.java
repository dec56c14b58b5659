/*
 * Downloads one file-cache entry's image into the image cache and records the outcome on that
 * entry. Each run counts an attempt. It fetches the link through the cache manager only if the
 * file is not already cached, stores valid image responses within the size limit, and persists the
 * entry. Shared updater counters drive a progress notification after each run that passes the
 * early checks.
 */
package com.wellaren.mobile.manager;

import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.data.FileCache;
import com.wellaren.mobile.log.ErrorLogger;
import com.wellaren.mobile.log.MediaTypes;
import com.wellaren.mobile.log.NumberFormatter;
import com.wellaren.mobile.model.CacheEntry;
import com.wellaren.mobile.model.CacheRequest;
import com.dwrean.net.R;

final class ImageDownloadTask implements Runnable  {
	final FeedUpdater updater;
	private final FileCache fileCache;
	private ApplicationContext context;

	ImageDownloadTask(final FeedUpdater updater, ApplicationContext context,
			final FileCache fileCache) {
		this.updater = updater;
		this.context = context;
		this.fileCache = fileCache;
	}

	@Override
	public final void run() {
		// Returns before the try block, so a cancelled or offline run neither counts an attempt
		// nor advances completedCount.
		if (updater.cancelled || context.cacheManager.getConnectionState() == ConnectionState.Offline) {
			return;
		}
		
		if (context.settings.isWifiOnlyImage() && !ApplicationContext.isUnrestrictedNetwork()) {
			return;
		}

		CacheEntry cacheEntry = null;
		
		try {
			// The attempt is counted before the fetch. A run that throws midway still raises the
			// count in memory, but updateFileCache below is then skipped.
			fileCache.setDownloadAttempt(fileCache.getDownloadAttempt() + 1);
			if (!context.imageCache.exists(fileCache.getFileCacheName())) {
				CacheRequest request = new CacheRequest();
				request.url = fileCache.getFileLink();
				cacheEntry = context.cacheManager.fetch(request);
				if (CacheManager.isValid(cacheEntry)) {
					if (MediaTypes.isImage(cacheEntry.contentType)) {
						// The limit is in KiB. With a setting of 500 the cap is 512000 bytes, so a
						// 600000-byte response is ignored, while a length of -1 passes.
						if (cacheEntry.contentLength < -1
								|| cacheEntry.contentLength > context.settings.getSkipImageSize() * 1024) {
							// exceeds max download size, ignore
							fileCache.setDownloadStatus(FileCache.DownloadStatusEnum.Ignore);
						} else {
							if (context.imageCache.saveStream(cacheEntry.stream, fileCache.getFileCacheName())) {
								CacheManager.release(cacheEntry);
								fileCache.setDownloadStatus(FileCache.DownloadStatusEnum.Success);
								updater.onFileCached(fileCache
										.getFileCacheName());
								if (fileCache.getFileType() == FileCache.FileTypeEnum.Thumbnail) {
									updater.onThumbnailCached(fileCache
											.getFileCacheName());
								}
							}
						}
					} else {
						// not image, ignore
						fileCache.setDownloadStatus(FileCache.DownloadStatusEnum.Ignore);
					}
				}
			} else {
				fileCache.setDownloadStatus(FileCache.DownloadStatusEnum.Success);
			}
			// An entry still Pending after its sixth attempt (count 6 > 5) is marked Failed. After
			// attempts one to five it stays Pending.
			if (fileCache.getDownloadAttempt() > 5 && fileCache.getDownloadStatus() == FileCache.DownloadStatusEnum.Pending)
				fileCache.setDownloadStatus(FileCache.DownloadStatusEnum.Failed);
			context.feedDataManager.updateFileCache(fileCache);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		} catch(OutOfMemoryError e) {
			ErrorLogger.log(e);
		} finally {
			CacheManager.release(cacheEntry);
			// The progress ratio uses float division, e.g. 3 of 12 completed passes 0.25 to
			// formatPercent.
			updater.completedCount.incrementAndGet();
			if (updater.progressNotification != null)
				updater.progressNotification.updateProgress(updater.completedCount.get(), context.getString(R.string.image) + " (" + updater.completedCount.get() + "/" + updater.totalCount.get() + ") " + NumberFormatter.formatPercent((float)updater.completedCount.get() / (float)updater.totalCount.get()));
		}
	}
}
