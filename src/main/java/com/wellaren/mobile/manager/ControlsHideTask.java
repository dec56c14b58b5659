/*
 * Runnable that cancels the host's pending hide callback, hides the controls through the host, and
 * resets the shared control state, logging any exception.
 */
package com.wellaren.mobile.manager;

import com.wellaren.mobile.log.ErrorLogger;

final class ControlsHideTask implements Runnable {
	final AudioPlayerManager host;

	ControlsHideTask(AudioPlayerManager host) {
		this.host = host;
	}

	@Override
	public void run() {
		try {
			host.controlsHandler.removeCallbacks(host.hideRunnable);
			host.hideControlsNow();
			host.hideControlsView();
			AudioPlayerManager.resetControls();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
