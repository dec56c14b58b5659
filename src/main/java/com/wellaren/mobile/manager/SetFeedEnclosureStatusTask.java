/*
 * Sets the enclosure status on a group of feed items. The group is chosen by the passed feed's id.
 */
package com.wellaren.mobile.manager;

import android.text.format.DateUtils;

import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.data.FeedItem.EnclosureStatusEnum;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.Date;
import java.util.concurrent.Callable;

public final class SetFeedEnclosureStatusTask implements Callable<Void> {
    public SetFeedEnclosureStatusTask(FeedDataManager feedDataManager, Feed feed,
	    FeedItem.EnclosureStatusEnum enclosureStatusEnum) {
	super();
	this.manager = feedDataManager;
	this.feed = feed;
	this.enclosureStatus = enclosureStatusEnum;
    }

    public Void call() throws SQLException {
	Dao<FeedItem, Long> dao = manager.databaseHelper.getFeedItemDao();

	// A non-negative id selects one real feed. Ids -1 to -4 select items across all feeds. Any
	// other negative id, such as -5, updates nothing. Every branch skips DownloadCompleted items
	// and items with a null EnclosureLink.
	if (feed.getFeedId() >= 0) {
	    dao.updateRaw("UPDATE FeedItem SET EnclosureStatus = ? WHERE FeedId = ? AND EnclosureStatus <> ? AND EnclosureLink IS NOT NULL",
		    enclosureStatus.toString(),
		    String.valueOf(feed.getFeedId()), EnclosureStatusEnum.DownloadCompleted.toString());
	} else if (feed.getFeedId() == -1) {
	    // Selects items published within the last day. The cutoff is now minus
	    // DateUtils.DAY_IN_MILLIS (86,400,000 ms), so with now at 1,000,000,000 only items with
	    // PubDate above 913,600,000 match.
	    dao.updateRaw("UPDATE FeedItem SET EnclosureStatus = ? WHERE EnclosureStatus <> ? AND PubDate > ? AND EnclosureLink IS NOT NULL",
		    enclosureStatus.toString(),
		    EnclosureStatusEnum.DownloadCompleted.toString(),
		    String.valueOf(new Date().getTime() - DateUtils.DAY_IN_MILLIS));
	} else if (feed.getFeedId() == -2) {
	    // -2 selects unread items (IsRead = 0).
	    dao.updateRaw("UPDATE FeedItem SET EnclosureStatus = ? WHERE EnclosureStatus <> ? AND IsRead = 0 AND EnclosureLink IS NOT NULL",
		    enclosureStatus.toString(),
		    EnclosureStatusEnum.DownloadCompleted.toString());
	} else if (feed.getFeedId() == -3) {
	    // -3 selects starred items (IsStar = 1).
	    dao.updateRaw("UPDATE FeedItem SET EnclosureStatus = ? WHERE EnclosureStatus <> ? AND IsStar = 1 AND EnclosureLink IS NOT NULL",
		    enclosureStatus.toString(),
		    EnclosureStatusEnum.DownloadCompleted.toString());
	} else if (feed.getFeedId() == -4) {
	    // -4 has no extra filter, so it covers every item that has an enclosure.
	    dao.updateRaw("UPDATE FeedItem SET EnclosureStatus = ? WHERE EnclosureStatus <> ? AND EnclosureLink IS NOT NULL",
		    enclosureStatus.toString(),
		    EnclosureStatusEnum.DownloadCompleted.toString());
	}

	return null;
    }

    private final FeedDataManager manager;

    private final Feed feed;

    private final FeedItem.EnclosureStatusEnum enclosureStatus;
}
