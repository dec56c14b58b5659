/*
 * A Callable that stores the current playback position for one feed item's enclosure.
 */
package com.wellaren.mobile.manager;

import com.wellaren.mobile.data.FeedItem;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.concurrent.Callable;

final class SetEnclosurePositionTask implements Callable
{
	final FeedDataManager manager;
	final Integer position;
	final Long feedItemId;

	SetEnclosurePositionTask(FeedDataManager manager, Integer position,
			Long feedItemId)
	{
		this.manager = manager;
		this.position = position;
		this.feedItemId = feedItemId;
	}

	@Override
	public Object call() throws SQLException
	{
		Dao<FeedItem, Long> feedItemDao = manager.databaseHelper
				.getFeedItemDao();
		String sql = "UPDATE FeedItem SET EnclosureCurrentPosition = ? WHERE FeedItemId = ?";
		// Both values are bound as strings. position must be non-null, because toString is called
		// on it.
		feedItemDao.updateRaw(sql, this.position.toString(),
				String.valueOf(this.feedItemId));

		return null;
	}
}
