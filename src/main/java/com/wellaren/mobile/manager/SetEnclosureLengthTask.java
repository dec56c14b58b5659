/*
 * A Callable that sets EnclosureLength for one feed item in a single raw UPDATE.
 */
package com.wellaren.mobile.manager;

import com.wellaren.mobile.data.FeedItem;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.concurrent.Callable;

final class SetEnclosureLengthTask implements Callable
{
	final FeedDataManager manager;
	final Integer length;
	final Long feedItemId;

	SetEnclosureLengthTask(FeedDataManager manager, Integer length, Long feedItemId)
	{
		this.manager = manager;
		this.length = length;
		this.feedItemId = feedItemId;
	}

	@Override
	public Object call() throws SQLException
	{
		Dao<FeedItem, Long> feedItemDao = manager.databaseHelper
				.getFeedItemDao();
		String sql = "UPDATE FeedItem SET EnclosureLength = ? WHERE FeedItemId = ?";
		// Both values are bound as strings. length must be non-null, because toString is called on
		// it.
		feedItemDao.updateRaw(sql, this.length.toString(),
				String.valueOf(this.feedItemId));

		return null;
	}
}
