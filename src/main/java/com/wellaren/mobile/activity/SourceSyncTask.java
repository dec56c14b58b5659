/*
 * Main screen task that saves the config's preset sources in the background under a spinner, then
 * hides the spinner and refilters.
 */
package com.wellaren.mobile.activity;

import com.wellaren.mobile.log.ErrorLogger;
import com.wellaren.mobile.task.BackgroundTask;

// writes the config's preset sources into the database and records the version that did it
final class SourceSyncTask extends BackgroundTask {
	final MainActivity activity;
	final int versionCode;

	SourceSyncTask(MainActivity activity, int versionCode) {
		this.activity = activity;
		this.versionCode = versionCode;
	}

	@Override
	protected void onPreExecute() {
		activity.showProgressBarSpinning();
	}

	@Override
	protected Object doInBackground(Object... params) {
		try {
			// The version is recorded only when the save reports success; a failed or thrown save
			// leaves the old version stored.
			if (activity.appContext.feedDataManager.saveItemRecords(activity.appContext.config.sources))
				activity.appContext.settings.setLastVersionCode(versionCode);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		// Runs even after a failed save.
		activity.hideProgressBar();
		activity.performFilter();
	}
}
