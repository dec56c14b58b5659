/*
 * Cleans up cached files and stale widget records, then records the remaining cache totals in
 * totalSize and totalCount. clean() first calls deleteOrphanFileCaches on the feed data manager.
 * It then builds name sets from the database and passes them to deleteFilesNotIn on the four file
 * caches. Next it drops stored widgets the launcher no longer lists. Finally it stamps the last
 * clean time and sums each cache's totalSize and fileCount.
 */
package com.wellaren.mobile.manager;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;

import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.data.FileCache;
import com.wellaren.mobile.data.Widget;
import com.wellaren.mobile.log.ErrorLogger;
import com.wellaren.mobile.provider.WidgetProvider;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public final class CacheCleaner {
    public long totalCount;

    public long totalSize;

    public CacheCleaner(ApplicationContext applicationContext) {
	super();
	this.context = applicationContext;
    }

    public final void clean() {
	try {
	    // Both totals are reset first, so they read 0 if the run stops early or throws before the
	    // final sums.
	    this.totalSize = totalCount = 0;
	    context.feedDataManager.deleteOrphanFileCaches();

	    // When the SD card is chosen but not mounted, the method returns here: no files are
	    // deleted, widgets are not pruned, the clean time is not updated and the totals stay 0.
	    if (context.settings.isSdCardForStorage()
		    && !android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
		return;
	    }

	    List<FileCache> fileCaches = this.context.feedDataManager
		    .getAllFileCaches();
	    // The map serves as a set of names; every value is left null.
	    HashMap<String, String> caches = new HashMap<String, String>();
	    for (FileCache cache : fileCaches) {
		caches.put(cache.getFileCacheName(), null);
	    }
	    this.context.imageCache.deleteFilesNotIn(caches);
	    this.context.thumbnailCache.deleteFilesNotIn(caches);
	    this.context.scaledImageCache.deleteFilesNotIn(caches);

	    List<FeedItem> enclosureItems = this.context.feedDataManager
		    .getItemsWithEnclosure();
	    HashMap<String, String> enclosureCaches = new HashMap<String, String>();
	    for (FeedItem feedItem : enclosureItems) {
		// Enclosure files are matched by the MD5 of the item's enclosure link, not by FileCache
		// names.
		enclosureCaches.put(feedItem.getEnclosureLinkMD5(), null);
	    }
	    this.context.enclosureCache.deleteFilesNotIn(enclosureCaches);

	    // Widgets stored in the database that the launcher no longer knows about are removed
	    int[] appWidgetIds = AppWidgetManager.getInstance(this.context)
		    .getAppWidgetIds(
			    new ComponentName(this.context,
				    WidgetProvider.class));
	    List<Widget> widgets = this.context.feedDataManager.getAllWidgets();
	    List<Widget> deleteList = new ArrayList<Widget>();
	    for (Widget widget : widgets) {
		boolean found = false;
		int len = appWidgetIds.length;
		int ix = 0;
		// The scan does not stop at a match. If the launcher reports no ids, every stored widget
		// is added to deleteList.
		while (ix < len) {
		    if (widget.getWidgetId() == appWidgetIds[ix]) {
			found = true;
		    }
		    ix += 1;
		}

		if (!found) {
		    deleteList.add(widget);
		}
	    }
	    this.context.feedDataManager.deleteWidgets(deleteList);

	    context.settings.setLastClearCacheTime((new Date()).getTime());

	    // These sums are read after the deleteFilesNotIn calls above.
	    this.totalSize = (context.imageCache.totalSize + context.thumbnailCache.totalSize
		    + context.scaledImageCache.totalSize + context.enclosureCache.totalSize);
	    this.totalCount = (context.imageCache.fileCount + context.thumbnailCache.fileCount
		    + context.scaledImageCache.fileCount + context.enclosureCache.fileCount);
	} catch (Exception ex) {
	    // Any failure is logged and swallowed, so callers cannot tell a failed run from one that
	    // found nothing.
	    ErrorLogger.log(ex);
	}

    }

    private ApplicationContext context;
}
