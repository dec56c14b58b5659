/*
 * A Callable that soft-deletes every unstarred item of one feed through the FeedDataManager's
 * database helper, then refreshes that feed's counts.
 */
package com.wellaren.mobile.manager;

import com.wellaren.mobile.data.FeedItem;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.concurrent.Callable;

public final class DeleteFeedItemsTask implements Callable
{
	final FeedDataManager manager;
	final boolean deleted;
	final long feedId;

	public DeleteFeedItemsTask(FeedDataManager manager, long feedId)
	{
		this.manager = manager;
		// deleted is final and set only here, so deletedStr is always "1".
		this.deleted = true;
		this.feedId = feedId;
	}

	@Override
	public Object call() throws SQLException
	{
		Dao<FeedItem, Long> feedItemDao = manager.databaseHelper
				.getFeedItemDao();
		String deletedStr = deleted ? "1" : "0";
		// The statement blanks the text and link columns of the matched rows. "IsDeleted <> ?"
		// skips rows already deleted and "IsStar = 0" keeps starred items. The parameters bind as
		// deletedStr, deletedStr, then feedId.
		String sql = "UPDATE FeedItem SET IsDeleted = ?, Article = '', Description = '', Snippet = '', Link = '', Author = '', CommentsLink = '', EnclosureLink = '', Thumbnail = '' WHERE IsDeleted <> ? AND FeedId = ? AND IsStar = 0";
		feedItemDao.updateRaw(sql, deletedStr, deletedStr,
				String.valueOf(this.feedId));
		FeedDataManager.updateFeedCounts(manager, this.feedId);
		return null;
	}
}
