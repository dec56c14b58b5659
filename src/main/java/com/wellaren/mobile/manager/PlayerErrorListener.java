/*
 * On a player error, pauses, clears the shared flags and skips to the next item.
 */
package com.wellaren.mobile.manager;

import android.media.MediaPlayer;

import com.wellaren.mobile.log.ErrorLogger;

final class PlayerErrorListener implements MediaPlayer.OnErrorListener {

	final AudioPlayerManager playerManager;

	PlayerErrorListener(AudioPlayerManager apm) {
		this.playerManager = apm;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		try {
			playerManager.pause();
			AudioPlayerManager.clearPlaybackFlags();
			playerManager.skipToNext();
		} catch (Exception e) {
			ErrorLogger.logError(e);
		}
		// Returning false tells MediaPlayer the error was not handled, so it also calls the
		// OnCompletionListener if one is set.
		return false;
	}

}
