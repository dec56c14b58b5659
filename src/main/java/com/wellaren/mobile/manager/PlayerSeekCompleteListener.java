/*
 * Receives seek-complete events and does nothing with them.
 */
package com.wellaren.mobile.manager;

import android.media.MediaPlayer;

final class PlayerSeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {

	final AudioPlayerManager playerManager;

	PlayerSeekCompleteListener(AudioPlayerManager apm) {
		this.playerManager = apm;
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {

	}

}
