/*
 * Deletes one feed item in the background and then recomputes the counts of its feed. On the UI
 * thread it afterwards removes the item from the adapter and refreshes the title. Progress shows
 * from onPreExecute until onPostExecute.
 */
package com.wellaren.mobile.activity;

import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.log.ErrorLogger;
import com.wellaren.mobile.task.BackgroundTask;

final class RemoveFeedItemTask extends BackgroundTask
{
	final PlayListActivity activity;
	private FeedItem feedItem;
	
	public RemoveFeedItemTask(PlayListActivity parent, FeedItem feedItem){
		this.activity=parent;
		this.feedItem=feedItem;		
	}
	
	@Override
	protected final Void doInBackground(Object... params) {
		try {
			activity.appContext.feedDataManager.deleteFeedItem(feedItem);
			// Counts are refreshed after the delete so they exclude the removed item; if this
			// throws, the delete has already happened and the error is only logged.
			activity.appContext.feedDataManager.refreshFeedCounts(feedItem.getFeed().getFeedId());
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return null;
	}
	
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		activity.startProgress();
	}

	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute(result);
		try {
			// The row is removed even if the background delete failed, since that failure is not
			// passed back.
			activity.itemAdapter.remove(feedItem);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		activity.updateTitle();
		activity.stopProgress();
	}	
}
