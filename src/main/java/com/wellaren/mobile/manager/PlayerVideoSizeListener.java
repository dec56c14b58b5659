/*
 * Receives video size changes and ignores them, since only audio is played.
 */
package com.wellaren.mobile.manager;

import android.media.MediaPlayer;

final class PlayerVideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {

	final AudioPlayerManager playerManager;

	PlayerVideoSizeListener(AudioPlayerManager apm) {
		this.playerManager = apm;
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
	}

}
