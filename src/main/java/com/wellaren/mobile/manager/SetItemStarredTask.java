/*
 * Sets or clears the starred flag on one feed item.
 */
package com.wellaren.mobile.manager;

import java.sql.SQLException;
import java.util.concurrent.Callable;

final class SetItemStarredTask implements Callable<Void> {
    SetItemStarredTask(FeedDataManager feedDataManager, boolean starred,
	    long feedItemId) {
	super();
	this.manager = feedDataManager;
	this.starred = starred;
	this.itemId = feedItemId;
    }

    public Void call() throws SQLException {
	// The item is addressed by its raw id, so no FeedItem object is needed. The boolean is stored
	// as "1" or "0", and no feed counts are refreshed.
	manager.databaseHelper.getFeedItemDao().updateRaw(
		"UPDATE FeedItem SET IsStar = ? WHERE FeedItemId = ?",
		(!starred ? "0" : "1"), String.valueOf(itemId));
	return null;
    }

    private final FeedDataManager manager;
    private final boolean starred;
    private final long itemId;
}
