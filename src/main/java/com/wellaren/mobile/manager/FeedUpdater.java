package com.wellaren.mobile.manager;

import android.content.Intent;

import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.data.FileCache;
import com.wellaren.mobile.log.DimensionUtils;
import com.wellaren.mobile.log.ErrorLogger;
import com.dwrean.net.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

// The feed update service (ApplicationContext.feedUpdater): updates one feed or all of them off the UI thread
// (through FeedUpdateTask), downloads the images their articles wait for, and tells the open lists with the
// broadcast ApplicationContext.feedItemAction (extra "feedid": the feed, or -1 when a whole update ends).
public final class FeedUpdater {
	final ApplicationContext context;
	/**
	 * This is set from the UI thread by stopUpdate and read by the update threads, hence volatile.
	 */
	volatile boolean cancelled = false;
	final AtomicInteger completedCount = new AtomicInteger();
	final AtomicInteger totalCount = new AtomicInteger();
	volatile ProgressNotification progressNotification;
	/**
	 * The count is raised before execute, so getActiveUpdates is non-zero at once. It is lowered
	 * in updateFeeds' finally, or here if execute throws.
	 */
	private final AtomicInteger activeUpdates = new AtomicInteger();

	public FeedUpdater(ApplicationContext context) {
		this.context = context;
	}

	// clearCache: drop the file caches no article uses first; resetFirst: start the counters again;
	// forceReload: the user's own update, which also reads the feeds set to skip automatic updates
	public void updateAllFeeds(boolean clearCache, boolean resetFirst, boolean forceReload) {
		start(null, clearCache, resetFirst, forceReload);
	}

	public void updateFeed(Long feedId, boolean forceReload) {
		// A single-feed update always starts the counters and the cancel flag fresh.
		start(feedId, false, true, forceReload);
	}

	// the running updates stop before their next feed or image
	public void stopUpdate() {
		cancelled = true;
	}

	public int getActiveUpdates() {
		return activeUpdates.get();
	}

	private void start(Long feedId, boolean clearCache, boolean resetFirst, boolean forceReload) {
		activeUpdates.incrementAndGet();
		try {
			new FeedUpdateTask(this, feedId, clearCache, resetFirst, forceReload).execute();
		} catch (Exception ex) {
			activeUpdates.decrementAndGet();
			ErrorLogger.log(ex);
		}
	}

	void reset() {
		cancelled = false;
		completedCount.set(0);
		totalCount.set(0);
	}

	// the update itself, run by FeedUpdateTask off the UI thread: feedId null means every feed
	void updateFeeds(Long feedId, boolean forceReload) {
		try {
			List<Feed> feeds = new ArrayList<Feed>();
			if (feedId == null) {
				feeds = context.feedDataManager.getAllFeeds();
			} else {
				Feed feed = context.feedDataManager.getFeed(feedId.longValue());
				if (feed != null) {
					feeds.add(feed);
				}
			}
			// Returning here still runs the finally, so the active count drops and the lists get
			// the -1 broadcast.
			if (feeds == null || !FeedRefresher.isNetworkAllowed(context)) {
				return;
			}
			FeedRefresher refresher = new FeedRefresher(context);
			for (Feed feed : feeds) {
				if (cancelled) {
					break;
				}
				if (!forceReload && feed.getIsSkipAutoUpdate()) {
					continue;
				}
				List<FeedItem> newItems = refresher.refresh(feed);
				new FeedItemDownloader(this).download(feed.getFeedId().longValue(), newItems);
				notifyLists(feed.getFeedId().longValue());
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		} finally {
			// The notification is taken into a local and the field cleared first, so it is
			// cancelled only once.
			ProgressNotification progress = progressNotification;
			progressNotification = null;
			if (progress != null) {
				progress.cancel();
			}
			// Only the last running update clears cancelled, so stopUpdate stops every update
			// running at the time; clamping to 0 keeps the count from going negative.
			if (activeUpdates.decrementAndGet() <= 0) {
				activeUpdates.set(0);
				cancelled = false;
			}
			notifyLists(-1);
			new WidgetUpdateTask(new WidgetUpdateParams(context)).execute();
		}
	}

	// the images (and thumbnails) still pending for the feed's articles, one after the other
	void downloadFeedImages(long feedId) {
		List<FileCache> fileCaches = context.feedDataManager.getFileCachesForFeed(feedId);
		if (fileCaches == null || fileCaches.isEmpty()) {
			return;
		}
		totalCount.addAndGet(fileCaches.size());
		if (progressNotification == null) {
			progressNotification = new ProgressNotification(context, totalCount.get(), context.getString(R.string.app_name));
		}
		for (FileCache fileCache : fileCaches) {
			if (cancelled) {
				return;
			}
			// run() is called directly, so images download one at a time on this thread.
			new ImageDownloadTask(this, context, fileCache).run();
		}
	}

	private void notifyLists(long feedId) {
		try {
			Intent intent = new Intent(context.feedItemAction);
			intent.setPackage(context.getPackageName());
			intent.putExtra("feedid", feedId);
			context.sendBroadcast(intent);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	// an image was saved in the image cache: keep a copy scaled to the screen width, as ImageLoader does
	void onFileCached(String name) {
		try {
			int size = Math.min(context.screenWidth, context.screenHeight);
			// The smaller screen side fits either orientation, less 24dp; e.g. 1080x1920 at 3
			// px/dp gives 1080 - 72 = 1008 px.
			context.scaledImageCache.copyScaledImage(context.imageCache, name, size - DimensionUtils.dipToPixels(context, 24.0F));
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	// an article's thumbnail image was saved: make the thumbnail the article lists show
	void onThumbnailCached(String name) {
		try {
			int thumbnailSize = (int) context.getResources().getDimension(R.dimen.thumbnail_size);
			// The scaled copy is preferred when one exists.
			DiskCache source = context.scaledImageCache.exists(name) ? context.scaledImageCache : context.imageCache;
			context.thumbnailCache.saveThumbnail(source, name, thumbnailSize);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
