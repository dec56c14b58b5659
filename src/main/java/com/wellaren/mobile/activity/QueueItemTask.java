/*
 * Playlist task that flips an item's queued flag in memory and saves it through the data manager
 * in the background. It then updates the list, toast and title.
 */
package com.wellaren.mobile.activity;

import android.widget.Toast;

import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.log.ErrorLogger;
import com.wellaren.mobile.task.BackgroundTask;
import com.dwrean.net.R;

// Adds an item to the playlist, or removes it when it is queued already
final class QueueItemTask extends BackgroundTask {
	final PlayListActivity activity;
	final FeedItem feedItem;

	QueueItemTask(PlayListActivity activity, FeedItem feedItem) {
		this.activity = activity;
		this.feedItem = feedItem;
	}

	@Override
	protected void onPreExecute() {
		// Flipped before the background write, which saves the new value; a failed write leaves
		// the in-memory flag flipped.
		feedItem.setIsQueued(!feedItem.getIsQueued());
		activity.startProgress();
	}

	@Override
	protected Object doInBackground(Object... params) {
		try {
			activity.appContext.feedDataManager.setQueued(feedItem, feedItem.getIsQueued());
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		try {
			// Only PlayList mode drops an item that is no longer queued.
			if (PlayListActivity.mode == PlayListMode.PlayList && !feedItem.getIsQueued()) {
				activity.itemAdapter.remove(feedItem);
			}
			activity.itemAdapter.notifyDataSetChanged();
			Toast.makeText(activity, feedItem.getIsQueued() ? R.string.playlist_added : R.string.playlist_removed,
					Toast.LENGTH_SHORT).show();
			activity.updateTitle();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		// Outside the try, so progress stops even if the update throws.
		activity.stopProgress();
	}
}
