/*
 * Inserts one FileCache row through the DAO. It throws if the insert does not report exactly one
 * created row.
 */
package com.wellaren.mobile.manager;

import com.wellaren.mobile.data.FileCache;
import com.j256.ormlite.dao.Dao;

import java.util.concurrent.Callable;

final class CreateFileCacheTask implements Callable<Void> {
    CreateFileCacheTask(FeedDataManager feedDataManager, FileCache fileCache) {
	super();
	this.manager = feedDataManager;
	this.cache = fileCache;
    }

    public Void call() throws Exception {
	Dao<FileCache, Long> fileDao = manager.databaseHelper
		.getFileCacheDao();

	// create returns the number of rows inserted. Any value but 1 throws a plain Exception that
	// carries no message.
	if (!(fileDao.create(cache) == 1)) {
	    throw new Exception();
	}
	return null;
    }

    private final FileCache cache;
    private final FeedDataManager manager;
}
