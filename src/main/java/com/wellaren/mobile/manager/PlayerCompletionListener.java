/*
 * Handles the end of a track: it pauses, clears the shared flags, finds the finished item's index
 * in the queued enclosure list and passes both to playItemAt, then refreshes the playlist screen
 * if it is showing.
 */
package com.wellaren.mobile.manager;

import android.media.MediaPlayer;

import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.log.ErrorLogger;

import java.util.List;

final class PlayerCompletionListener implements MediaPlayer.OnCompletionListener {
	final AudioPlayerManager playerManager;

	PlayerCompletionListener(AudioPlayerManager apm) {
		playerManager = apm;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		try {
			playerManager.pause();
			AudioPlayerManager.clearPlaybackFlags();
			List<FeedItem> queuedFeedItems = playerManager.context.feedDataManager.getQueuedEnclosureItems();
			// The queue is read fresh from the database on each completion, so the index reflects
			// the queue's current order.
			int currentIndex = AudioPlayerManager.indexOfItem(queuedFeedItems, playerManager.feedItem);
			playerManager.playItemAt(queuedFeedItems, currentIndex);
			if (playerManager.playlistView != null && playerManager.playlistView.itemAdapter != null) {
				playerManager.playlistView.itemAdapter.notifyDataSetChanged();
				playerManager.playlistView.refreshPlaylist();
			}
		} catch (Exception e) {
			ErrorLogger.logError(e);
		}
	}

}
