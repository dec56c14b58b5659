/*
 * Runs once the media player has prepared an enclosure. It marks the manager prepared and builds
 * the progress notification, then brings the feed item's stored duration, length and download
 * status in line with the player and the cached file, writing each change to the database in its
 * own transaction. After that it resumes from the saved position, starts playback, refreshes the
 * playlist screen and notification, and starts MediaService. It reads and writes the manager's
 * mediaPlayer, feedItem, progressNotification and serviceIntent.
 */
package com.wellaren.mobile.manager;

import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.ImageButton;

import com.wellaren.mobile.data.FeedItem.EnclosureStatusEnum;
import com.wellaren.mobile.service.MediaService;
import com.wellaren.mobile.log.ErrorLogger;
import com.dwrean.net.R;
import com.j256.ormlite.misc.TransactionManager;

import java.io.File;

final class PlayerPreparedListener implements MediaPlayer.OnPreparedListener {
	final AudioPlayerManager playerManager;

	PlayerPreparedListener(AudioPlayerManager apm) {
		playerManager = apm;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		try {

			playerManager.markPrepared();
			if (playerManager.mediaPlayer != null) {
				playerManager.progressNotification = new MediaProgressNotification(playerManager.context,
						playerManager.mediaPlayer.getDuration());

				// The stored duration is rewritten when it is missing, zero, or off by 0.5%
				// (duration / 200) or more. With a player duration of 200000 ms, the tolerance is
				// 1000 ms: a stored 199500 is kept, while 201000 or 199000 is replaced.
				if (playerManager.feedItem.getEnclosureDuration() == null
						|| playerManager.feedItem.getEnclosureDuration() == 0
						|| playerManager.feedItem.getEnclosureDuration() >= playerManager.mediaPlayer.getDuration()
								+ ((float) playerManager.mediaPlayer.getDuration() / 200)
						|| playerManager.feedItem.getEnclosureDuration() <= playerManager.mediaPlayer.getDuration()
								- ((float) playerManager.mediaPlayer.getDuration() / 200)) {
					FeedDataManager databaseManager = playerManager.context.feedDataManager;
					Long feedItemId = playerManager.feedItem.getFeedItemId();
					Integer duration = playerManager.mediaPlayer.getDuration();
					// A failed database write is only logged; the in-memory item is still updated
					// on the next line, so the screen shows the player's duration either way.
					try {
						TransactionManager.callInTransaction(databaseManager.databaseHelper.getConnectionSource(),
								new SetEnclosureDurationTask(databaseManager, duration, feedItemId));
					} catch (Exception e) {
						ErrorLogger.logError(e);
					}
					playerManager.feedItem.setEnclosureDuration(playerManager.mediaPlayer.getDuration());
				}

				// Size of the cached enclosure file, 0 when it is not cached
				DiskCache enclosureCache = playerManager.context.enclosureCache;
				String enclosureLinkMD5 = playerManager.feedItem.getEnclosureLinkMD5();
				File file;
				long fileLength;
				if (enclosureLinkMD5 != null
						&& (file = new File(enclosureCache.basePath + enclosureCache.subPath, enclosureLinkMD5)).isFile()) {
					fileLength = file.length();
				} else {
					fileLength = 0L;
				}
				// The stored length is replaced with the cached file size whenever they differ, so
				// a stream with no cached file writes a length of 0.
				if (playerManager.feedItem.getEnclosureLength() == null || playerManager.feedItem.getEnclosureLength() == 0
						|| playerManager.feedItem.getEnclosureLength() != fileLength) {
					FeedDataManager databaseManager = playerManager.context.feedDataManager;
					Long feedItemId = playerManager.feedItem.getFeedItemId();
					// The file size is narrowed to int, matching the stored field.
					Integer length = (int) fileLength;
					try {
						TransactionManager.callInTransaction(databaseManager.databaseHelper.getConnectionSource(),
								new SetEnclosureLengthTask(databaseManager, length, feedItemId));
					} catch (Exception e) {
						ErrorLogger.logError(e);
					}
					playerManager.feedItem.setEnclosureLength((int) fileLength);
				}

				if (playerManager.feedItem.getEnclosureStatus() != EnclosureStatusEnum.DownloadCompleted) {
					playerManager.context.feedDataManager.setEnclosureStatus(playerManager.feedItem.getFeedItemId(), EnclosureStatusEnum.DownloadCompleted);
					playerManager.feedItem.setEnclosureStatus(EnclosureStatusEnum.DownloadCompleted);
				}

				// Resumes from the saved position unless it falls in the last 0.5% of the track.
				// With a 200000 ms track, 150000 seeks there, while 199500 does not seek and
				// playback starts from where the player was prepared.
				if (playerManager.feedItem.getEnclosureCurrentPosition() != null
						&& playerManager.feedItem.getEnclosureCurrentPosition() < playerManager.mediaPlayer.getDuration()
								- ((float) playerManager.mediaPlayer.getDuration() / 200)) {
					playerManager.mediaPlayer.seekTo(playerManager.feedItem.getEnclosureCurrentPosition());
				}

				playerManager.mediaPlayer.start();

				if (playerManager.playlistView != null) {
					ImageButton b = (ImageButton) playerManager.playlistView.findViewById(R.id.pause);
					b.setImageResource(R.drawable.media_player_pause_button_selector);
				}

				// Progress state is reset before updates start, so the first tick begins from the
				// new track.
				AudioPlayerManager.resetProgressState();
				playerManager.startProgressUpdates();
				playerManager.progressNotification.updateProgress(playerManager.mediaPlayer.getCurrentPosition(), playerManager.feedItem.getTitle());
				playerManager.updatePlaybackTimer();

				if (playerManager.playlistView != null && playerManager.playlistView.itemAdapter != null) {
					playerManager.playlistView.itemAdapter.notifyDataSetChanged();
				}

				// The intent is kept on the manager so the same service can be addressed later.
				playerManager.serviceIntent = new Intent(playerManager.context, MediaService.class);
				playerManager.context.startService(playerManager.serviceIntent);
			}
		} catch (Exception e) {
			ErrorLogger.logError(e);
		}
	}
}
