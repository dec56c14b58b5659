package com.wellaren.mobile.manager;

import android.media.MediaPlayer;

import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.util.ErrorLogger;

import java.util.List;

final class PlayerCompletionListener implements MediaPlayer.OnCompletionListener {
	final AudioPlayerManager playerManager;

	PlayerCompletionListener(AudioPlayerManager apm) {
		playerManager = apm;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		try {
			playerManager.pausePlayback();
			AudioPlayerManager.clearPlaybackFlags();
			List<FeedItem> queuedFeedItems = playerManager.context.databaseManager.getQueuedEnclosureItems();
			int currentIndex = AudioPlayerManager.indexOfItem(queuedFeedItems, playerManager.feedItem);
			playerManager.playItemAt(queuedFeedItems, currentIndex);
			if (playerManager.playlistView != null && playerManager.playlistView.adapter != null) {
				playerManager.playlistView.adapter.notifyDataSetChanged();
				playerManager.playlistView.refresh();
			}
		} catch (Exception e) {
			ErrorLogger.logError(e);
		}
	}

}
