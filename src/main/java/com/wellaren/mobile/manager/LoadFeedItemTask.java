/*
 * Background task that restores the last played feed item into the audio player manager. The
 * background step looks the item up by the id stored in settings; the result step then hands it to
 * the manager and refreshes an open playlist screen. The feedItem field carries the result between
 * the two steps.
 */
package com.wellaren.mobile.manager;

import com.wellaren.mobile.task.BackgroundTask;
import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.log.ErrorLogger;

final class LoadFeedItemTask extends BackgroundTask {
	final AudioPlayerManager playerManager;
	FeedItem feedItem;

	LoadFeedItemTask(AudioPlayerManager apm) {
		this.playerManager = apm;
	}

	private Void loadFeedItem() {
		try {
			int currentFeedItemId = playerManager.context.settings.getLastPlayedFeedItemId();
			// Runs the lookup only when the manager has no item yet and settings hold a real id;
			// -1 means nothing was played, and feedItem then stays null.
			if (playerManager.feedItem == null && currentFeedItemId != -1) {
				feedItem = playerManager.context.feedDataManager.getFeedItem(currentFeedItemId);
			}
		} catch (Exception e) {
			ErrorLogger.logError(e);
		}
		return null;
	}

	@Override
	protected Void doInBackground(Object... params) {
		return loadFeedItem();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		try {
			// A null item means there was nothing to restore or the lookup failed, so the manager
			// is left unchanged.
			if (feedItem != null) {
				playerManager.setCurrentItem(feedItem);
				// the playlist screen may already show, with no item yet
				if (playerManager.playlistView != null) {
					playerManager.playlistView.updateTitle();
					playerManager.updatePlaybackTimer();
				}
			}
		} catch (Exception e) {
			ErrorLogger.logError(e);
		}
	}
}
