/*
 * A Callable that sets EnclosureDuration for one feed item in a single raw UPDATE.
 */
package com.wellaren.mobile.manager;

import com.wellaren.mobile.data.FeedItem;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.concurrent.Callable;

final class SetEnclosureDurationTask implements Callable
{
	final FeedDataManager manager;
	final Integer duration;
	final Long feedItemId;

	SetEnclosureDurationTask(FeedDataManager manager, Integer duration,
			Long feedItemId)
	{
		this.manager = manager;
		this.duration = duration;
		this.feedItemId = feedItemId;
	}

	@Override
	public Object call() throws SQLException
	{
		Dao<FeedItem, Long> feedItemDao = manager.databaseHelper
				.getFeedItemDao();
		String sql = "UPDATE FeedItem SET EnclosureDuration = ? WHERE FeedItemId = ?";
		// Both values are bound as strings. duration must be non-null, because toString is called
		// on it.
		feedItemDao.updateRaw(sql, this.duration.toString(),
				String.valueOf(this.feedItemId));

		return null;
	}
}
