package com.wellaren.mobile.manager;

import com.wellaren.mobile.data.FeedItem;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

/** "Delete all" of the article list: soft-deletes the listed items that are not starred. */
final class DeleteItemsListTask implements Callable<Void> {
	/** Soft delete: flags the item deleted and blanks its content; starred items are kept. */
	static final String SOFT_DELETE = "UPDATE FeedItem SET IsDeleted = 1, Article = '', Description = '', Snippet = '', Link = '', Author = '', CommentsLink = '', EnclosureLink = '', Thumbnail = '' WHERE IsDeleted <> 1 AND IsStar = 0";

	private final FeedDataManager manager;
	private final List<FeedItem> items;

	DeleteItemsListTask(FeedDataManager manager, List<FeedItem> items) {
		this.manager = manager;
		this.items = items;
	}

	public Void call() throws SQLException {
		Dao<FeedItem, Long> feedItemDao = manager.databaseHelper.getFeedItemDao();
		// Skipping in memory too means only items the SQL could match get flagged in the list.
		for (FeedItem item : items) {
			if (item.getIsDeleted() || item.getIsStar())
				continue;
			// Anything appended to SOFT_DELETE must begin with AND, since it extends the WHERE
			// clause.
			feedItemDao.updateRaw(SOFT_DELETE + " AND FeedItemId = ?", String.valueOf(item.getFeedItemId()));
			// Only the deleted flag is mirrored in memory. The object's text fields keep the
			// values that were blanked in the database.
			item.setIsDeleted(true);
		}
		// Counts are recomputed once, after the whole list.
		FeedDataManager.updateAllFeedCounts(manager);
		return null;
	}
}
