/*
 * Playlist task that flips an item's star in memory, saves it by item id in the background, then
 * redraws the list.
 */
package com.wellaren.mobile.activity;

import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.log.ErrorLogger;
import com.wellaren.mobile.task.BackgroundTask;

// Stars or unstars a playlist item
final class ToggleStarTask extends BackgroundTask {
	final PlayListActivity activity;
	final FeedItem feedItem;

	ToggleStarTask(PlayListActivity activity, FeedItem feedItem) {
		this.activity = activity;
		this.feedItem = feedItem;
	}

	@Override
	protected void onPreExecute() {
		// Flipped before the write, which stores the new value; if the write fails, the in-memory
		// flag stays flipped and the error is only logged.
		feedItem.setIsStar(!feedItem.getIsStar());
		activity.startProgress();
	}

	@Override
	protected Object doInBackground(Object... params) {
		try {
			activity.appContext.feedDataManager.setItemStarred(feedItem.getFeedItemId(), feedItem.getIsStar());
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		try {
			activity.itemAdapter.notifyDataSetChanged();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		// Outside the try, so progress stops even when redrawing throws.
		activity.stopProgress();
	}
}
