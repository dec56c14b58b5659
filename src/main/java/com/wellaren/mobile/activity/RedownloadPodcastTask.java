/*
 * Playlist task that marks an item DownloadPending in memory. In the background it deletes the
 * cached file and stores that status, then it shows a hint and redraws the list.
 */
package com.wellaren.mobile.activity;

import android.widget.Toast;

import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.data.FeedItem.EnclosureStatusEnum;
import com.wellaren.mobile.log.ErrorLogger;
import com.wellaren.mobile.task.BackgroundTask;
import com.dwrean.net.R;

// Deletes a downloaded podcast file and marks the podcast for download again
final class RedownloadPodcastTask extends BackgroundTask {
	final PlayListActivity activity;
	final FeedItem feedItem;

	RedownloadPodcastTask(PlayListActivity activity, FeedItem feedItem) {
		this.activity = activity;
		this.feedItem = feedItem;
	}

	@Override
	protected void onPreExecute() {
		// Set in memory before the background work, so it holds even if the delete or the save
		// later fails.
		feedItem.setEnclosureStatus(EnclosureStatusEnum.DownloadPending);
		activity.startProgress();
	}

	@Override
	protected Object doInBackground(Object... params) {
		try {
			// With no MD5 there is no cache key, so only the status is saved.
			if (feedItem.getEnclosureLinkMD5() != null) {
				activity.appContext.enclosureCache.deleteFile(feedItem.getEnclosureLinkMD5());
			}
			activity.appContext.feedDataManager.setEnclosureStatus(feedItem.getFeedItemId(),
					EnclosureStatusEnum.DownloadPending);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		try {
			Toast.makeText(activity, R.string.download_podcast_hint, Toast.LENGTH_LONG).show();
			activity.itemAdapter.notifyDataSetChanged();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		// Outside the try, so progress always stops.
		activity.stopProgress();
	}
}
