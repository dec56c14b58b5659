/*
 * Deletes a feed together with its items, then calls deleteOrphanFileCaches on the manager.
 */
package com.wellaren.mobile.manager;

import com.wellaren.mobile.data.Feed;

import java.sql.SQLException;
import java.util.concurrent.Callable;

final class DeleteFeedTask implements Callable<Void> {

    DeleteFeedTask(FeedDataManager feedDataManager, Feed feed) {
	super();
	this.manager = feedDataManager;
	this.feed = feed;
    }

    @Override
    public Void call() throws SQLException {
	// Items go first, then the feed row. The orphan check runs last, so it sees both deletions.
	this.manager.databaseHelper.getFeedItemDao().updateRaw(
		"DELETE FROM FeedItem WHERE FeedId = ?",
		this.feed.getFeedId().toString());
	this.manager.databaseHelper.getFeedDao().delete(this.feed);
	this.manager.deleteOrphanFileCaches();
	return null;
    }

    private final FeedDataManager manager;
    private final Feed feed;
}
