/*
 * Runs the send off the main thread through BackgroundTask and always yields null.
 */
package com.wellaren.mobile.manager;

import com.wellaren.mobile.log.ErrorLogger;
import com.wellaren.mobile.task.BackgroundTask;

// Sends one page view to the primary and secondary trackers.
final class AnalyticsTrackTask extends BackgroundTask {
	final AnalyticsManager manager;
	final String title;

	AnalyticsTrackTask(AnalyticsManager manager, String title) {
		this.manager = manager;
		this.title = title;
	}

	@Override
	protected Object doInBackground(Object... params) {
		try {
			// Either tracker may be absent, and an exception from the primary one skips the
			// secondary one.
			if (manager.primaryTracker != null)
				manager.primaryTracker.sendView(title);
			if (manager.secondaryTracker != null)
				manager.secondaryTracker.sendView(title);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return null;
	}
}
