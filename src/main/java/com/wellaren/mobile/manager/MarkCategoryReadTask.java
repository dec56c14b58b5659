package com.wellaren.mobile.manager;

import com.wellaren.mobile.data.Category;
import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.data.FeedItem;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.concurrent.Callable;

public final class MarkCategoryReadTask implements Callable {

    public MarkCategoryReadTask(FeedDataManager feedDataManager, Category category) {
        manager = feedDataManager;
        this.category = category;
    }

    public final Object call() throws SQLException {
		Dao<FeedItem, Long> feedItemDao = manager.databaseHelper.getFeedItemDao();
        // A category whose feed list is null is left untouched, and no counts are recomputed.
        if (category.getFeeds() != null) {
	        for (Feed feed : category.getFeeds()) {
	            // Feeds reporting no items and no unread items are skipped.
	            if(feed.getTotalCount() > 0 || feed.getUnreadCount() > 0) {
	            	// With keep-starred on, starred items stay unread.
	            	if(manager.applicationContext.settings.isKeepStarredUnread()) {
	            		feedItemDao.updateRaw("UPDATE FeedItem SET IsRead = 1 WHERE IsRead <> 1 AND IsStar = 0 AND FeedId = " + feed.getFeedId());	
	            	} else {
	            		 feedItemDao.updateRaw("UPDATE FeedItem SET IsRead = 1 WHERE IsRead <> 1 AND FeedId = " + feed.getFeedId());
	            	}
	            }
	        }
	        // Counts are recomputed once, after all feeds are updated.
	        FeedDataManager.updateAllFeedCounts(manager);
        }
        return null;
    }

    final FeedDataManager manager;
    final Category category;
}
