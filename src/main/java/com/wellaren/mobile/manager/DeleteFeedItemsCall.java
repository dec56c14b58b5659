/*
 * Deletes feed items by primary key, one at a time, then prunes orphaned file caches once the
 * whole list has been processed.
 */
package com.wellaren.mobile.manager;

import com.wellaren.mobile.data.FeedItem;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

final class DeleteFeedItemsCall implements Callable {
	final FeedDataManager owner;
	final List itemIds;

	DeleteFeedItemsCall(FeedDataManager owner, List itemIds) {
		this.owner = owner;
		this.itemIds = itemIds;
	}

	@Override
	public final Object call() throws SQLException {
		Dao<FeedItem, Long> feedItemDao = owner.databaseHelper.getFeedItemDao();
		Iterator iterator = itemIds.iterator();
		do {
			if (!iterator.hasNext()) {
				break;
			}
			Long itemId = (Long) iterator.next();
			feedItemDao.deleteById(itemId);
		} while (true);

		// Runs once after the loop, even when the list is empty, rather than once per deleted
		// item.
		owner.deleteOrphanFileCaches();
		return null;
	}
}
