package com.wellaren.mobile.manager;

import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;

import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.log.ErrorLogger;

// The updates the settings start while the app runs: one when it starts ("update on startup") and one every
// update interval (minutes) while "auto update" is on.
public final class UpdateScheduler implements Runnable {
	/**
	 * One scheduler per app; start replaces it when called with a different context.
	 */
	private static UpdateScheduler instance;

	private final ApplicationContext context;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private UpdateScheduler(ApplicationContext context) {
		this.context = context;
	}

	// called when the app starts; a second call for the same app does nothing
	public static void start(ApplicationContext context) {
		try {
			if (instance != null && instance.context == context) {
				return;
			}
			instance = new UpdateScheduler(context);
			if (context.settings.isUpdateOnStartup()) {
				// The startup update runs before the first timed run is queued.
				context.feedUpdater.updateAllFeeds(false, true, false);
			}
			instance.schedule();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	private void schedule() {
		// An interval below 1 counts as 1 minute, e.g. 0 posts after 60000 ms. The interval is
		// read anew on each run, so a change applies from the next run.
		handler.postDelayed(this, Math.max(1, context.settings.getUpdateInterval()) * DateUtils.MINUTE_IN_MILLIS);
	}

	@Override
	public void run() {
		try {
			// Skipped while other updates are running.
			if (context.settings.isAutoUpdate() && context.getActiveUpdates() == 0) {
				context.feedUpdater.updateAllFeeds(false, true, false);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		// Outside the try, so a failed update still queues the next run.
		schedule();
	}
}
