/*
 * Inserts a list of FileCache rows one at a time through the DAO. It stops at the first insert
 * that does not report exactly one row.
 */
package com.wellaren.mobile.manager;

import com.wellaren.mobile.data.FileCache;
import com.j256.ormlite.dao.Dao;

import java.util.List;
import java.util.concurrent.Callable;

final class CreateFileCachesTask implements Callable<Void> {
    CreateFileCachesTask(FeedDataManager feedDataManager, List<FileCache> list) {
	super();
	this.manager = feedDataManager;
	caches = list;
    }

    public Void call() throws Exception {
	Dao<FileCache, Long> fileDao = manager.databaseHelper
		.getFileCacheDao();

	for (FileCache cache : caches) {
	    // On failure the remaining caches are skipped. Rows created before the failure are not
	    // undone here.
	    if (!(fileDao.create(cache) == 1)) {
		throw new Exception();
	    }
	}

	return null;
    }

    private final List<FileCache> caches;
    private final FeedDataManager manager;
}
