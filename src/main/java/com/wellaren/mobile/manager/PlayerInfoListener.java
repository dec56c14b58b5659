/*
 * Receives player info events and reports each as not handled, by returning false.
 */
package com.wellaren.mobile.manager;

import android.media.MediaPlayer;

final class PlayerInfoListener implements MediaPlayer.OnInfoListener {

	final AudioPlayerManager playerManager;

	PlayerInfoListener(AudioPlayerManager apm) {
		this.playerManager = apm;
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		return false;
	}

}
