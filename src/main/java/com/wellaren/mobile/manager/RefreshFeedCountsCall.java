package com.wellaren.mobile.manager;

import java.sql.SQLException;
import java.util.concurrent.Callable;

/**
 * The Callable form lets the counts of one feed be updated inside a transaction.
 */
final class RefreshFeedCountsCall implements Callable {
	final FeedDataManager owner;
	final long feedId;

	RefreshFeedCountsCall(FeedDataManager owner, long feedId) {
		this.owner = owner;
		this.feedId = feedId;
	}

	@Override
	public final Object call() throws SQLException {
		FeedDataManager.updateFeedCounts(owner, feedId);
		return null;
	}
}
