/*
 * Deletes only the given rows from the FileCache table through its DAO; no file on disk is touched
 * here.
 */
package com.wellaren.mobile.manager;

import com.wellaren.mobile.data.FileCache;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

/** Deletes the listed FileCache rows. */
final class DeleteFileCachesTask implements Callable<Void> {
	private final FeedDataManager manager;
	private final List<FileCache> fileCaches;

	DeleteFileCachesTask(FeedDataManager manager, List<FileCache> fileCaches) {
		this.manager = manager;
		this.fileCaches = fileCaches;
	}

	public Void call() throws SQLException {
		manager.databaseHelper.getFileCacheDao().delete(fileCaches);
		return null;
	}
}
