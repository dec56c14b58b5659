package com.wellaren.mobile.manager;

import android.text.format.DateUtils;

import com.wellaren.mobile.data.FeedItem;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.Date;
import java.util.concurrent.Callable;

/**
 * Marks items read for one feed (feedId >= 0) or for one of the lists -1 to -4. Any other negative
 * id changes nothing.
 */
public final class MarkFeedItemsReadTask implements Callable
{

	final FeedDataManager manager;
	final boolean read;
	final long feedId;

	public MarkFeedItemsReadTask(FeedDataManager manager, long feedId)
	{
		this.manager = manager;
		this.read = true;
		this.feedId = feedId;
	}

	@Override
	public Object call() throws SQLException
	{
		String readStr = this.read ? "1" : "0";
		Dao<FeedItem, Long> feedItemDao = manager.databaseHelper
				.getFeedItemDao();
		String starFilter = "";
		// With keep-starred-unread on, starred items are left out of every branch below.
		if (this.manager.applicationContext.settings.isKeepStarredUnread())
		{
			starFilter = " AND IsStar = 0 ";
		}
		if (this.feedId >= 0)
		{
			String sql = "UPDATE FeedItem SET IsRead = ? WHERE IsRead <> ? AND FeedId = ?" + starFilter;
			feedItemDao.updateRaw(sql, readStr, readStr,
					String.valueOf(this.feedId));
			// Only the given feed is recounted. The other lists span several feeds, so they
			// recount all feeds.
			FeedDataManager.updateFeedCounts(manager, this.feedId);
		}
		else if (this.feedId == -1) // Last 24 Hours
		{
			// PubDate is compared as epoch milliseconds. At a current time of 1000000000000, the
			// cutoff is 999913600000.
			Date nowMin24h = new Date(new Date().getTime() - DateUtils.DAY_IN_MILLIS);
			String sql = "UPDATE FeedItem SET IsRead = ? WHERE IsRead <> ? AND PubDate > ?" + starFilter;
			feedItemDao.updateRaw(sql, readStr, readStr,
					String.valueOf(nowMin24h.getTime()));
			FeedDataManager.updateAllFeedCounts(manager);
		}
		else if (this.feedId == -2) // All Feeds
		{
			String sql = "UPDATE FeedItem SET IsRead = ? WHERE IsRead = 0" + starFilter;
			feedItemDao.updateRaw(sql, readStr);
			FeedDataManager.updateAllFeedCounts(manager);
		}
		else if (feedId == -3) // Starred
		{
			String sql = "UPDATE FeedItem SET IsRead = ? WHERE IsRead <> ? AND IsStar = 1" + starFilter;
			feedItemDao.updateRaw(sql, readStr, readStr);
			FeedDataManager.updateAllFeedCounts(manager);
		}
		else if (feedId == -4) // Media streams
		{
			String sql = "UPDATE FeedItem SET IsRead = ? WHERE IsRead <> ? AND EnclosureLink IS NOT NULL" + starFilter;
			feedItemDao.updateRaw(sql, readStr, readStr);
			FeedDataManager.updateAllFeedCounts(manager);
		}
		return null;
	}
}
