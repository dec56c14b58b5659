package com.wellaren.mobile.manager;

import com.wellaren.mobile.data.FeedItem;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

final class MarkItemsReadTask implements Callable {
    final FeedDataManager manager;
    final List items;

    MarkItemsReadTask(FeedDataManager feedDataManager, List list) {
        manager = feedDataManager;
        items = list;
    }

    public final Object call() throws SQLException {
		Dao<FeedItem, Long> feedItemDao = manager.databaseHelper.getFeedItemDao();
        for(Iterator iterator = items.iterator(); iterator.hasNext();)
        {
            FeedItem feedItem = (FeedItem)iterator.next();
            // Starred items are skipped only when keep-starred is on. The in-memory flag changes
            // only for items actually updated, keeping the caller's list in step with the
            // database.
            if(!manager.applicationContext.settings.isKeepStarredUnread() || !feedItem.getIsStar()) {
            	feedItemDao.updateRaw("UPDATE FeedItem SET IsRead = 1 WHERE IsRead <> 1 AND FeedItemId = " + feedItem.getFeedItemId());
                
            	feedItem.setIsRead(true);
            }
        }

        // Counts are recomputed once for the whole batch.
        FeedDataManager.updateAllFeedCounts(manager);
        return null;
    }
}
