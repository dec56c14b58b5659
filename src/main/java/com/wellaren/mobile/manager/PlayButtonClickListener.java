/*
 * Toggles playback from the play button: pauses and clears the shared playback flags while the
 * player is playing, and otherwise starts playback, including when no player exists yet.
 */
package com.wellaren.mobile.manager;

import android.view.View;

import com.wellaren.mobile.log.ErrorLogger;

final class PlayButtonClickListener implements View.OnClickListener {
	final AudioPlayerManager playerManager;

	PlayButtonClickListener(AudioPlayerManager apm) {
		this.playerManager = apm;
	}

	@Override
	public void onClick(View v) {
		try {
			if (playerManager.mediaPlayer != null && playerManager.mediaPlayer.isPlaying()) {
				playerManager.pause();
				AudioPlayerManager.clearPlaybackFlags();
			} else {
				playerManager.startPlayback();
			}
		} catch (Exception e) {
			ErrorLogger.logError(e);
		}
	}
}
