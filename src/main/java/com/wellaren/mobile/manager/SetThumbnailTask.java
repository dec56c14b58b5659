/*
 * Stores the given thumbnail string on one feed item, addressed by id.
 */
package com.wellaren.mobile.manager;

import java.sql.SQLException;
import java.util.concurrent.Callable;

final class SetThumbnailTask implements Callable<Void> {
    SetThumbnailTask(FeedDataManager feedDataManager, String thumbnail,
	    Long itemId) {
	super();
	this.manager = feedDataManager;
	this.thumbnail = thumbnail;
	this.itemId = itemId;
    }

    public Void call() throws SQLException {
	// The string is written exactly as given. Only the item's id, bound as decimal text, limits
	// the update.
	manager.databaseHelper.getFeedItemDao().updateRaw(
		"UPDATE FeedItem SET Thumbnail = ? WHERE FeedItemId = ?",
		thumbnail, String.valueOf(itemId));
	return null;
    }

    private final FeedDataManager manager;
    private final String thumbnail;
    private final Long itemId;
}
