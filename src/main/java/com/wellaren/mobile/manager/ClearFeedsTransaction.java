package com.wellaren.mobile.manager;

import java.sql.SQLException;
import java.util.concurrent.Callable;

/** "Delete all" on the Sources tab: soft-deletes every item that is not starred, then recounts. */
public final class ClearFeedsTransaction implements Callable<Void> {
	private final FeedDataManager manager;

	public ClearFeedsTransaction(FeedDataManager manager) {
		this.manager = manager;
	}

	public Void call() throws SQLException {
		// SOFT_DELETE with no extra filter, so it covers every feed. Starred and already deleted
		// items stay untouched.
		manager.databaseHelper.getFeedItemDao().updateRaw(DeleteItemsListTask.SOFT_DELETE);
		// Recounts after the update so the feed counts match the soft-deleted rows.
		FeedDataManager.updateAllFeedCounts(manager);
		return null;
	}
}
