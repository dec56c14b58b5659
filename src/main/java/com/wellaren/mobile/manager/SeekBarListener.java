/*
 * Seek bar listener that acts only on user drags, storing the new position on the current item,
 * seeking the player and refreshing progress.
 */
package com.wellaren.mobile.manager;

import android.widget.SeekBar;

import com.wellaren.mobile.log.ErrorLogger;

final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final AudioPlayerManager host;

	SeekBarListener(AudioPlayerManager host) {
		this.host = host;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		try {
			// Checking fromUser keeps programmatic setProgress calls from triggering a seek.
			if (fromUser && host.mediaPlayer != null) {
				host.feedItem.setEnclosureCurrentPosition(progress);
				host.mediaPlayer.seekTo(progress);
				host.updateProgress();
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
