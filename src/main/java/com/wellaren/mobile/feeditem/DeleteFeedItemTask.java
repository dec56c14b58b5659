/*
 * Deletes one feed item in the background, then removes that same item from the screen's adapter,
 * refreshes the title and lowers the progress counter raised in onPreExecute. A failed database
 * delete is only logged, so the row still leaves the list.
 */
package com.wellaren.mobile.feeditem;

import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.task.BackgroundTask;
import com.wellaren.mobile.log.ErrorLogger;

final class DeleteFeedItemTask extends BackgroundTask {

	final FeedItemListActivity owner;
	private FeedItem item;

	public DeleteFeedItemTask(FeedItemListActivity owner, FeedItem item) {
		this.owner = owner;
		this.item = item;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return this.deleteItem();
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		FeedItemListActivity.incrementProgressCount(this.owner);
	}

	@Override
	protected final void onPostExecute(final Object result) {
		super.onPostExecute(null);
		try {
			// Guarded on its own, so if removing the row throws, the title update and the counter
			// decrement below still run.
			this.owner.adapter.remove(this.item);
		} catch (Exception ex) {
			ErrorLogger.logError(ex);
		}
		this.owner.updateTitle();
		FeedItemListActivity.decrementProgressCount(this.owner);
	}
	
	private Void deleteItem() {
		try {
			this.owner.appContext.feedDataManager.deleteFeedItem(this.item);
		} catch (Exception ex) {
			ErrorLogger.logError(ex);
		}
		return null;
	}

}
