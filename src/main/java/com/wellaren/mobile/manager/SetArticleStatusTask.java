/*
 * A Callable that writes one feed item's ArticleStatus, looked up by id.
 */
package com.wellaren.mobile.manager;

import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.data.FeedItem.ArticleStatusEnum;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.concurrent.Callable;

final class SetArticleStatusTask implements Callable
{
	final FeedDataManager manager;
	final ArticleStatusEnum status;
	final Long feedItemId;

	SetArticleStatusTask(FeedDataManager manager, ArticleStatusEnum status,
			Long feedItemId)
	{
		this.manager = manager;
		this.status = status;
		this.feedItemId = feedItemId;
	}

	@Override
	public Object call() throws SQLException
	{
		Dao<FeedItem, Long> feedItemDao = manager.databaseHelper
				.getFeedItemDao();
		String sql = "UPDATE FeedItem SET ArticleStatus = ? WHERE FeedItemId = ?";
		// The status is stored as its enum toString form, the same form SaveArticleTask writes.
		// status must be non-null, because toString is called on it.
		feedItemDao.updateRaw(sql, this.status.toString(),
				String.valueOf(this.feedItemId));
		return null;
	}
}
