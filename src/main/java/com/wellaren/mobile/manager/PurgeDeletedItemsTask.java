/*
 * Removes every item flagged as deleted and clears three stored values on all feeds.
 */
package com.wellaren.mobile.manager;

import com.wellaren.mobile.data.FeedItem;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.concurrent.Callable;

public final class PurgeDeletedItemsTask implements Callable<Void> {
    public PurgeDeletedItemsTask(FeedDataManager feedDataManager) {
	super();
	this.manager = feedDataManager;
    }

    public Void call() throws SQLException {
	Dao<FeedItem, Long> dao = manager.databaseHelper.getFeedItemDao();
	dao.updateRaw("DELETE FROM FeedItem WHERE IsDeleted = 1");
	// This statement has no WHERE clause, so StreamHash, HTTPLastModified and HTTPETag are set to
	// empty strings on every feed.
	dao.updateRaw("UPDATE Feed SET StreamHash = '', HTTPLastModified = '', HTTPETag = ''");
	return null;
    }

    private final FeedDataManager manager;
}
