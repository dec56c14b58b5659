/*
 * Deletes the read items in the app context's current item list on a background thread, then
 * decides whether the owning screen reloads or closes. The progress counter is raised in
 * onPreExecute and lowered at the end of onPostExecute. Errors at each step are logged and not
 * rethrown.
 */
package com.wellaren.mobile.feeditem;

import com.wellaren.mobile.context.FeedItemTab;
import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.task.BackgroundTask;
import com.wellaren.mobile.log.ErrorLogger;

final class DeleteReadItemsTask extends BackgroundTask {

	DeleteReadItemsTask(FeedItemListActivity feedItemListActivity) {
		this.owner = feedItemListActivity;
	}

	final FeedItemListActivity owner;

	private Void deleteReadItems() {
		try {
			this.owner.appContext.feedDataManager.deleteReadItems(this.owner.appContext.feedItems);
		} catch (Exception ex) {
			ErrorLogger.logError(ex);
		}
		return null;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return deleteReadItems();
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
			// On Search and Source tabs the screen stays open only while something remains. Every
			// other tab always reloads.
			if (this.owner.feedTab == FeedItemTab.Search || this.owner.feedTab == FeedItemTab.Source) {
				// With a null list the screen neither reloads nor closes, but the counter is still
				// lowered.
				if (this.owner.appContext.feedItems != null) {
					boolean hasNotDeleted = false;
					// Stops at the first item whose deleted flag is false. For example, three
					// items flagged deleted, deleted and not deleted give true on the third, so
					// the list reloads. With all three flagged, the screen is closed.
					for (FeedItem feedItem : this.owner.appContext.feedItems) {
						if (!feedItem.getIsDeleted()) {
							hasNotDeleted = true;
							break;
						}
					}
					if (hasNotDeleted) {
						this.owner.reloadItems();
					} else {
						this.owner.finish();
					}
				}
			} else {
				this.owner.reloadItems();
			}
			
			FeedItemListActivity.decrementProgressCount(this.owner);
		} catch (Exception ex) {
			ErrorLogger.logError(ex);
		}
	}

}
