package com.wellaren.mobile.manager;

import java.sql.SQLException;
import java.util.concurrent.Callable;

/** "Delete all read" on the Sources tab: soft-deletes every read item that is not starred, then recounts. */
public final class DeleteReadItemsTransaction implements Callable<Void> {
	private final FeedDataManager manager;

	public DeleteReadItemsTransaction(FeedDataManager manager) {
		this.manager = manager;
	}

	public Void call() throws SQLException {
		// Covers read, non-starred, non-deleted items in every feed; counts are recomputed
		// afterwards.
		manager.databaseHelper.getFeedItemDao().updateRaw(DeleteItemsListTask.SOFT_DELETE + " AND IsRead = 1");
		FeedDataManager.updateAllFeedCounts(manager);
		return null;
	}
}
