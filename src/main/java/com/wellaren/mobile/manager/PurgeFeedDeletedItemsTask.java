/*
 * Does the same purge as the all-feeds version, but only for one feed id. It also clears that
 * feed's StreamHash and HTTP header values.
 */
package com.wellaren.mobile.manager;

import com.wellaren.mobile.data.FeedItem;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.concurrent.Callable;

public final class PurgeFeedDeletedItemsTask implements Callable<Void> {
    public PurgeFeedDeletedItemsTask(FeedDataManager feedDataManager, Long feedId) {
	this.manager = feedDataManager;
	this.feedId = feedId;
    }

    public Void call() throws SQLException {
	Dao<FeedItem, Long> dao = manager.databaseHelper.getFeedItemDao();
	// The Long id is bound as its decimal string. Flagged items in other feeds stay in the table.
	dao.updateRaw("DELETE FROM FeedItem WHERE IsDeleted = 1 AND FeedId=?",
		String.valueOf(feedId));
	// Only the matching feed row is reset, so other feeds keep their StreamHash, HTTPLastModified
	// and HTTPETag.
	dao.updateRaw("UPDATE Feed SET StreamHash = '', HTTPLastModified = '', HTTPETag = '' WHERE FeedId=?",
		String.valueOf(feedId));
	return null;
    }

    private final FeedDataManager manager;
    private final Long feedId;
}
