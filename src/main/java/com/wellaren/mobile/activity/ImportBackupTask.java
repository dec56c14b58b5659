/*
 * Background task that imports a backup from the configured backupPath while a spinning progress
 * bar shows. Afterwards it sets result 1 on success or shows the generic error toast on failure.
 * In both cases it then asks feedUpdater to update all feeds.
 */
package com.wellaren.mobile.activity;

import android.widget.Toast;

import com.wellaren.mobile.task.BackgroundTask;
import com.wellaren.mobile.log.ErrorLogger;
import com.dwrean.net.R;

final class ImportBackupTask extends BackgroundTask {
	final MainActivity activity;
    ImportBackupTask(MainActivity accActivity) {
		this.activity = accActivity;
	}

	/**
	 * Returns true unless importBackup threw. The exception is logged, not rethrown.
	 */
	private Boolean importBackup() {
		boolean error = false;
		try {
			this.activity.appContext.feedDataManager.importBackup(this.activity.appContext.config.backupPath);
		} catch (Exception e) {
			ErrorLogger.log(e);
			error = true;
		}
		return !error;

	}

	@Override
	protected void onPreExecute() {
		this.activity.showProgressBarSpinning();
	}

	@Override
	protected void onPostExecute(Object o) {
		Boolean result = (Boolean) o;
		this.activity.hideProgressBar();
		if (result)
		{
			this.activity.setResult(1);
		}
		else {
			Toast.makeText(this.activity,  this.activity.getString(R.string.standard_error_message), Toast.LENGTH_LONG).show();}
		this.activity.appContext.feedUpdater.updateAllFeeds(false, false, false);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return importBackup();
	}
}
