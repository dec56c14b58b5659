/*
 * Writes each listed item's in-memory QueueOrder value back to its row.
 */
package com.wellaren.mobile.manager;

import com.wellaren.mobile.data.FeedItem;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public final class UpdateQueueOrderTask implements Callable<Void> {
    public UpdateQueueOrderTask(FeedDataManager feedDataManager,
	    List<FeedItem> items) {
	this.manager = feedDataManager;
	this.items = items;
    }

    public Void call() throws SQLException {
	Dao<FeedItem, Long> dao = manager.databaseHelper.getFeedItemDao();
	// One UPDATE runs per item. Items not in the list keep their stored order, and an empty list
	// changes nothing. Duplicate entries for one id leave the last one's order.
	for (FeedItem item : items) {
	    dao.updateRaw(
		    "UPDATE FeedItem SET QueueOrder = ? WHERE FeedItemId = ?",
		    String.valueOf(item.getQueueOrder()),
		    String.valueOf(item.getFeedItemId()));
	}
	return null;
    }

    private final FeedDataManager manager;
    private final List<FeedItem> items;
}
