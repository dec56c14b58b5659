/*
 * Skips in memory the items that are already deleted, starred or unread, then issues one UPDATE
 * for each remaining item and recounts the feeds once at the end.
 */
package com.wellaren.mobile.manager;

import com.wellaren.mobile.data.FeedItem;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

/** "Delete all read" of the article list: soft-deletes the listed read items that are not starred. */
final class DeleteReadItemsListTask implements Callable<Void> {
	private final FeedDataManager manager;
	private final List<FeedItem> items;

	DeleteReadItemsListTask(FeedDataManager manager, List<FeedItem> items) {
		this.manager = manager;
		this.items = items;
	}

	public Void call() throws SQLException {
		Dao<FeedItem, Long> feedItemDao = manager.databaseHelper.getFeedItemDao();
		for (FeedItem item : items) {
			if (item.getIsDeleted() || item.getIsStar() || !item.getIsRead())
				continue;
			// The SQL repeats the read and star checks, so a row that changed after the list was
			// loaded is left alone, while the in-memory flag below is still set.
			feedItemDao.updateRaw(DeleteItemsListTask.SOFT_DELETE + " AND IsRead = 1 AND FeedItemId = ?",
					String.valueOf(item.getFeedItemId()));
			item.setIsDeleted(true);
		}
		FeedDataManager.updateAllFeedCounts(manager);
		return null;
	}
}
