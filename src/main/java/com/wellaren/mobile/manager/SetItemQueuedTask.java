/*
 * Sets or clears the queued flag on one feed item.
 */
package com.wellaren.mobile.manager;

import com.wellaren.mobile.data.FeedItem;

import java.sql.SQLException;
import java.util.concurrent.Callable;

final class SetItemQueuedTask implements Callable<Void> {
    SetItemQueuedTask(FeedDataManager feedDataManager, boolean queued,
	    FeedItem item) {
	super();
	this.manager = feedDataManager;
	this.queued = queued;
	this.item = item;
    }

    public Void call() throws SQLException {
	// The boolean is stored as "1" or "0". Unlike the read and deleted tasks, no feed counts are
	// refreshed afterwards.
	manager.databaseHelper.getFeedItemDao().updateRaw(
		"UPDATE FeedItem SET IsQueued = ? WHERE FeedItemId = ?",
		(!queued ? "0" : "1"), String.valueOf(item.getFeedItemId()));
	return null;
    }

    private final FeedDataManager manager;
    private final boolean queued;
    private final FeedItem item;
}
