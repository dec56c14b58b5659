/*
 * Inserts a batch of feed items through the FeedItem DAO. It gives any item without a cache GUID a
 * random one before the insert.
 */
package com.wellaren.mobile.manager;

import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.log.ErrorLogger;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

final class CreateFeedItemsTask implements Callable<Void> {
    CreateFeedItemsTask(FeedDataManager feedDataManager, List<FeedItem> items) {
	super();
	this.manager = feedDataManager;
	this.items = items;
    }

    private Void createItems() throws SQLException {
	Dao<FeedItem, Long> dao = this.manager.databaseHelper.getFeedItemDao();
	for (FeedItem feedItem : this.items) {
	    // The GUID is set on the passed object, so the caller's item keeps the value even if its
	    // insert fails.
	    if (feedItem.getCacheGuid() == null) {
		feedItem.setCacheGuid(UUID.randomUUID().toString());
	    }

	    // Each item's failure is logged and the loop goes on, so one bad row does not stop the
	    // rest and call() still returns normally.
	    try {
		if (!(dao.create(feedItem) == 1)) {
		    throw new Exception("Failed on: feedItemDao.create(feedItem) != 1");
		}
	    }
	    catch (Exception ex) {
		ErrorLogger.log(ex);
	    }
	}

	return null;
    }

    @Override
    public Void call() throws SQLException {
	return createItems();
    }

    private final FeedDataManager manager;
    private final List<FeedItem> items;
}
