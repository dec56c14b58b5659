package com.wellaren.mobile.manager;

import com.wellaren.mobile.data.FeedItem;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.concurrent.Callable;

final class SetEnclosureDurationTask implements Callable
{
	final FeedDataManager manager;
	final Integer duration;
	final Long feedId;

	SetEnclosureDurationTask(FeedDataManager manager, Integer duration,
			Long feedId)
	{
		this.manager = manager;
		this.duration = duration;
		this.feedId = feedId;
	}

	@Override
	public Object call() throws SQLException
	{
		Dao<FeedItem, Long> feedItemDao = manager.databaseHelper
				.getFeedItemDao();
		String sql = "UPDATE FeedItem SET EnclosureDuration = ? WHERE FeedItemId = ?";
		feedItemDao.updateRaw(sql, this.duration.toString(),
				String.valueOf(this.feedId));

		return null;
	}
}
