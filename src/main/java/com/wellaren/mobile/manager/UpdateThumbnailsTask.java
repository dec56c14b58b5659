/*
 * Saves the thumbnails of a batch of feed items, one UPDATE per item.
 */
package com.wellaren.mobile.manager;

import com.wellaren.mobile.data.FeedItem;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

final class UpdateThumbnailsTask implements Callable<Void> {
    UpdateThumbnailsTask(FeedDataManager feedDataManager,
	    List<FeedItem> items) {
	super();
	this.manager = feedDataManager;
	this.items = items;
    }

    public Void call() throws SQLException {
	Dao<FeedItem, Long> dao = manager.databaseHelper.getFeedItemDao();

	for (FeedItem feedItem : items) {
	    // Items whose thumbnail is null are skipped, so an existing stored thumbnail is never
	    // cleared by this task.
	    if (feedItem.getThumbnail() != null) {
		dao.updateRaw(
			"UPDATE FeedItem SET Thumbnail = ? WHERE FeedItemId = ?",
			feedItem.getThumbnail(),
			String.valueOf(feedItem.getFeedItemId()));
	    }
	}

	return null;
    }

    private final FeedDataManager manager;
    private final List<FeedItem> items;
}
