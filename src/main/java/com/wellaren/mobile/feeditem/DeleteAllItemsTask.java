/*
 * Deletes all items in the app context's current item list on a background thread, then updates
 * the owning screen. onPreExecute raises the screen's progress counter and onPostExecute lowers it
 * after closing or reloading the screen. Errors at every step are logged and not rethrown.
 */
package com.wellaren.mobile.feeditem;

import com.wellaren.mobile.context.FeedItemTab;
import com.wellaren.mobile.task.BackgroundTask;
import com.wellaren.mobile.log.ErrorLogger;

final class DeleteAllItemsTask extends BackgroundTask {

	DeleteAllItemsTask(FeedItemListActivity feedItemListActivity) {
		this.owner = feedItemListActivity;
	}

	final FeedItemListActivity owner;

	private Void deleteAllItems() {
		try {
			// Runs off the UI thread. A failure is only logged, so onPostExecute still runs and
			// updates the screen as if the delete had worked.
			this.owner.appContext.feedDataManager.deleteItems(this.owner.appContext.feedItems);
		} catch (Exception ex) {
			ErrorLogger.logError(ex);
		}
		return null;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return deleteAllItems();
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		try {
			FeedItemListActivity.incrementProgressCount(this.owner);
		} catch (Exception ex) {
			ErrorLogger.logError(ex);
		}
	}

	@Override
	protected final void onPostExecute(final Object result) {
		super.onPostExecute(null);

		try {
			// On the Search and Source tabs the screen is closed once everything is deleted. Every
			// other tab reloads its items instead.
			if (this.owner.feedTab == FeedItemTab.Search || this.owner.feedTab == FeedItemTab.Source) {
				this.owner.finish();
			} else {
				this.owner.reloadItems();
			}
			
			// Reached only when finishing or reloading did not throw. Otherwise the counter stays
			// raised and the exception is only logged.
			FeedItemListActivity.decrementProgressCount(this.owner);
		} catch (Exception ex) {
			ErrorLogger.logError(ex);
		}
	}

}
