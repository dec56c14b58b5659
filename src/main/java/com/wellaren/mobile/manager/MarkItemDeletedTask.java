/*
 * Flags one feed item as deleted and then calls updateFeedCounts for the item's feed.
 */
package com.wellaren.mobile.manager;

import com.wellaren.mobile.data.FeedItem;

import java.sql.SQLException;
import java.util.concurrent.Callable;

final class MarkItemDeletedTask implements Callable<Void> {
    MarkItemDeletedTask(FeedDataManager feedDataManager, FeedItem feedItem) {
	super();
	this.manager = feedDataManager;
	this.deleted = true;
	this.item = feedItem;
    }

    public Void call() throws SQLException {
	// The constructor always sets deleted to true, so both placeholders bind "1". The IsDeleted <>
	// ? guard then leaves an already deleted item untouched.
	manager.databaseHelper
		.getFeedItemDao()
		.updateRaw(
			"UPDATE FeedItem SET IsDeleted = ? WHERE IsDeleted <> ? AND FeedItemId = ?",
			(!deleted ? "0" : "1"), (!deleted ? "0" : "1"),
			String.valueOf(item.getFeedItemId()));
	// item.getFeed() must be non-null here.
	FeedDataManager.updateFeedCounts(manager, item.getFeed().getFeedId());
	return null;
    }

    private final FeedDataManager manager;
    private final boolean deleted;
    private final FeedItem item;
}
