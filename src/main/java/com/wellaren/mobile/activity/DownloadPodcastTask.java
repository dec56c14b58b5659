/*
 * Toggles a podcast item's download state. The UI thread flips it in memory first, the background
 * step writes it through the data manager, and the UI thread then shows a hint and refreshes the
 * list. Progress starts in onPreExecute and stops in onPostExecute, even after an error.
 */
package com.wellaren.mobile.activity;

import android.widget.Toast;

import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.data.FeedItem.EnclosureStatusEnum;
import com.wellaren.mobile.log.ErrorLogger;
import com.wellaren.mobile.task.BackgroundTask;
import com.dwrean.net.R;

// Marks a podcast for download, or cancels a pending download
final class DownloadPodcastTask extends BackgroundTask {
	final PlayListActivity activity;
	final FeedItem feedItem;

	DownloadPodcastTask(PlayListActivity activity, FeedItem feedItem) {
		this.activity = activity;
		this.feedItem = feedItem;
	}

	@Override
	protected void onPreExecute() {
		// Only None and DownloadPending swap; any other status stays unchanged but is still
		// written back.
		if (feedItem.getEnclosureStatus() == EnclosureStatusEnum.DownloadPending) {
			feedItem.setEnclosureStatus(EnclosureStatusEnum.None);
		} else if (feedItem.getEnclosureStatus() == EnclosureStatusEnum.None) {
			feedItem.setEnclosureStatus(EnclosureStatusEnum.DownloadPending);
		}
		activity.startProgress();
	}

	@Override
	protected Object doInBackground(Object... params) {
		try {
			activity.appContext.feedDataManager.setEnclosureStatus(feedItem.getFeedItemId(), feedItem.getEnclosureStatus());
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		try {
			// The hint appears only after a download was requested, not after a cancel.
			if (feedItem.getEnclosureStatus() == EnclosureStatusEnum.DownloadPending) {
				Toast.makeText(activity, R.string.download_podcast_hint, Toast.LENGTH_LONG).show();
			}
			activity.itemAdapter.notifyDataSetChanged();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		// Outside the try, so progress stops even when the refresh throws.
		activity.stopProgress();
	}
}
