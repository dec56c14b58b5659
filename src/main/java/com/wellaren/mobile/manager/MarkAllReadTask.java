package com.wellaren.mobile.manager;

import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.data.FeedItem;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.concurrent.Callable;

public final class MarkAllReadTask implements Callable {

	public MarkAllReadTask(FeedDataManager feedDataManager) {
		manager = feedDataManager;
	}

	public final Object call() throws SQLException {
		Dao<FeedItem, Long> feedItemDao = manager.databaseHelper.getFeedItemDao();
        Dao<Feed, Long> feedDao = manager.databaseHelper.getFeedDao();
        // When starred items stay unread, per-feed unread counts must be recomputed. Otherwise
        // every item is read and each count can simply be zeroed.
        if(manager.applicationContext.settings.isKeepStarredUnread())
        {
        	feedItemDao.updateRaw("UPDATE FeedItem SET IsRead = 1 WHERE IsStar = 0 AND IsRead <> 1", new String[0]);
            FeedDataManager.updateAllFeedCounts(manager);
        } else
        {
        	feedItemDao.updateRaw("UPDATE FeedItem SET IsRead = 1 WHERE IsRead <> 1", new String[0]);
            feedDao.updateRaw("UPDATE Feed SET UnreadCount = 0 WHERE UnreadCount <> 0", new String[0]);
        }
        return null;
	}

	final FeedDataManager manager;
}
