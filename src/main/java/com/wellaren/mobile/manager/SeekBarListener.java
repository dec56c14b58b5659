package com.wellaren.mobile.manager;

import android.widget.SeekBar;

import com.wellaren.mobile.util.ExceptionLogger;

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
			if (fromUser && host.player != null) {
				host.currentItem.setEnclosureCurrentPosition(progress);
				host.player.seekTo(progress);
				host.updateProgress();
			}
		} catch (Exception ex) {
			ExceptionLogger.log(ex);
		}
	}
}
