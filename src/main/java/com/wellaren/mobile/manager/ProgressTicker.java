/*
 * Task that refreshes the host's playback progress and reposts itself every second.
 */
package com.wellaren.mobile.manager;

import com.wellaren.mobile.log.ErrorLogger;

final class ProgressTicker implements Runnable {
	final AudioPlayerManager host;

	ProgressTicker(AudioPlayerManager host) {
		this.host = host;
	}

	@Override
	public void run() {
		try {
			host.updateProgress();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		// Reposted outside the try, so the loop keeps running after a failed update.
		host.handler.postDelayed(this, 1000);
	}
}
