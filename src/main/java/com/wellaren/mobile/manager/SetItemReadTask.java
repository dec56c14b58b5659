/*
 * Sets the read flag on one feed item and then refreshes the counts of that item's feed.
 */
package com.wellaren.mobile.manager;

import com.wellaren.mobile.data.FeedItem;

import java.sql.SQLException;
import java.util.concurrent.Callable;

final class SetItemReadTask implements Callable<Void> {
    SetItemReadTask(FeedDataManager feedDataManager, boolean read,
	    FeedItem feedItem) {
	super();
	this.manager = feedDataManager;
	this.read = read;
	this.item = feedItem;
    }

    public Void call() throws SQLException {
	// The update runs even if the flag already has this value.
	manager.databaseHelper.getFeedItemDao().updateRaw(
		"UPDATE FeedItem SET IsRead = ? WHERE FeedItemId = ?",
		(!read ? "0" : "1"), String.valueOf(item.getFeedItemId()));
	// The counts are refreshed only after the update, so they include the new read state.
	// item.getFeed() must be non-null.
	FeedDataManager.updateFeedCounts(manager, item.getFeed().getFeedId());
	return null;
    }

    private final FeedDataManager manager;
    private final boolean read;
    private final FeedItem item;
}
