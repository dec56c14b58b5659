/*
 * Clears the queued flag on every feed item with one raw SQL update, run as a Callable through the
 * owner's database helper.
 */
package com.wellaren.mobile.manager;

import com.wellaren.mobile.data.FeedItem;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.concurrent.Callable;

public final class ClearQueuedFlagsCall implements Callable {
	final FeedDataManager owner;

	public ClearQueuedFlagsCall(FeedDataManager fdm) {
		owner = fdm;
	}

	@Override
	public final Object call() throws SQLException {
		Dao<FeedItem, Long> dao = owner.databaseHelper.getFeedItemDao();
		// The WHERE clause limits the write to rows that are already flagged.
		String clearQueued = "UPDATE FeedItem SET IsQueued = 0 WHERE IsQueued <> 0";
		dao.updateRaw(clearQueued);
		return null;
	}

}
