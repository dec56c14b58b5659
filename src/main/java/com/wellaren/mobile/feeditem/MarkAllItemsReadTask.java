/*
 * Background task that marks every item in the app context's shared feedItems list as read.
 * Afterwards it closes the activity on the Search and Source tabs and reloads the list on any
 * other tab. The owner's progress count is raised before the work and lowered after, and a failure
 * is only logged, so the post-execute step still runs.
 */
package com.wellaren.mobile.feeditem;

import com.wellaren.mobile.context.FeedItemTab;
import com.wellaren.mobile.task.BackgroundTask;
import com.wellaren.mobile.log.ErrorLogger;

final class MarkAllItemsReadTask extends BackgroundTask {

	MarkAllItemsReadTask(FeedItemListActivity feedItemListActivity) {
		this.owner = feedItemListActivity;
	}

	final FeedItemListActivity owner;

	private Void markAllItemsRead() {
		try {
			// Passes the shared list itself, so the items marked are whatever the activity last
			// loaded.
			this.owner.appContext.feedDataManager.markItemsRead(this.owner.appContext.feedItems);
		} catch (Exception ex) {
			ErrorLogger.logError(ex);
		}
		return null;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return markAllItemsRead();
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		FeedItemListActivity.incrementProgressCount(this.owner);
	}

	@Override
	protected final void onPostExecute(final Object result) {
		super.onPostExecute(null);
		if (this.owner.feedTab == FeedItemTab.Search || this.owner.feedTab == FeedItemTab.Source) {
			this.owner.finish();
		} else {
			this.owner.reloadItems();
		}
		FeedItemListActivity.decrementProgressCount(this.owner);
	}

}
