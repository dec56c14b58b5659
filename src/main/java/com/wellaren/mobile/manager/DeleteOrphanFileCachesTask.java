package com.wellaren.mobile.manager;

import java.sql.SQLException;
import java.util.concurrent.Callable;

/** Purges the FileCache rows that no remaining item or feed refers to (items themselves are kept). */
final class DeleteOrphanFileCachesTask implements Callable<Void> {
	private final FeedDataManager manager;

	DeleteOrphanFileCachesTask(FeedDataManager manager) {
		this.manager = manager;
	}

	public Void call() throws SQLException {
		// A CacheGuid is in use if a non-deleted item or any feed refers to it, so soft-deleted
		// items leave orphans. The IS NOT NULL filters matter: a single NULL in a NOT IN list
		// makes the test never true, and nothing would be deleted.
		manager.databaseHelper.getFileCacheDao().updateRaw(
				"DELETE FROM FileCache WHERE CacheGuid NOT IN (SELECT CacheGuid FROM FeedItem WHERE IsDeleted = 0 AND CacheGuid IS NOT NULL UNION ALL SELECT CacheGuid FROM Feed WHERE CacheGuid IS NOT NULL)");
		return null;
	}
}
