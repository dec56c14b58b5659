/*
 * Marks the category given as the first execute argument as read. The work runs in the background
 * inside one database transaction, delegated to the manager package's MarkCategoryReadTask. The
 * source list is then reloaded, and the loading counter raised in onPreExecute is lowered.
 */
package com.wellaren.mobile.feeditem;

import com.wellaren.mobile.data.Category;
import com.wellaren.mobile.task.BackgroundTask;
import com.wellaren.mobile.log.ErrorLogger;
import com.wellaren.mobile.manager.FeedDataManager;
import com.j256.ormlite.misc.TransactionManager;

final class MarkCategoryReadTask extends BackgroundTask {

	final SourceListActivity owner;

	MarkCategoryReadTask(SourceListActivity owner) {
		this.owner = owner;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return this.markCategoryRead((Category[]) params);
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		SourceListActivity.incrementLoadingCount(this.owner);
	}

	@Override
	protected final void onPostExecute(final Object result) {
		super.onPostExecute(result);
		this.owner.loadFeeds();
		SourceListActivity.decrementLoadingCount(this.owner);
	}
	
	private Void markCategoryRead(final Category...categories) {
		// Only the first category is used. Unlike the other category tasks, nothing is returned to
		// onPostExecute.
		Category category = categories[0];
		try {
			FeedDataManager manager = this.owner.appContext.feedDataManager;
			try {
				TransactionManager.callInTransaction(manager.databaseHelper.getConnectionSource(),
						new com.wellaren.mobile.manager.MarkCategoryReadTask(manager, category));
			} catch (Exception ex) {
				ErrorLogger.logError(ex);
			}
		} catch (Exception ex) {
			ErrorLogger.logError(ex);
		}
		return null;
	}

}
