/*
 * Writes one enclosure status to a single feed item, chosen by id.
 */
package com.wellaren.mobile.manager;

import com.wellaren.mobile.data.FeedItem;

import java.sql.SQLException;
import java.util.concurrent.Callable;

final class SetEnclosureStatusTask implements Callable<Void> {
    SetEnclosureStatusTask(FeedDataManager feedDataManager,
			   FeedItem.EnclosureStatusEnum enclosureStatusEnum, Long feedItemId) {
	super();
	this.manager = feedDataManager;
	this.enclosureStatus = enclosureStatusEnum;
	this.feedItemId = feedItemId;
    }

    public Void call() throws SQLException {
	// Unlike the feed and category variants, this update has no DownloadCompleted or EnclosureLink
	// guard. It overwrites whatever status the item has, including a completed one.
	manager.databaseHelper
		.getFeedItemDao()
		.updateRaw(
			"UPDATE FeedItem SET EnclosureStatus = ? WHERE FeedItemId = ?",
			enclosureStatus.toString(),
			String.valueOf(feedItemId));
	return null;
    }

    private final FeedDataManager manager;
    private final FeedItem.EnclosureStatusEnum enclosureStatus;
    private final Long feedItemId;
}
