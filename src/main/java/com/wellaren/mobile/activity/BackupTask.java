/*
 * Runs the backup on a background thread while progress dialog 4 shows, then reports success or
 * failure to whichever activity is attached. attach swaps the activity reference so the result
 * reaches a recreated screen.
 */
package com.wellaren.mobile.activity;

import android.content.Context;
import android.widget.Toast;

import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.log.ErrorLogger;
import com.wellaren.mobile.manager.BackupHelper;
import com.wellaren.mobile.task.BackgroundTask;
import com.dwrean.net.R;

// copies the settings and the database to the backup folder on external storage
final class BackupTask extends BackgroundTask {
	BackupRestoreActivity activity;
	final ApplicationContext appContext;

	BackupTask(BackupRestoreActivity activity, Context context) {
		this.activity = activity;
		this.appContext = (ApplicationContext) context.getApplicationContext();
	}

	// the activity to report to; null while it is being recreated
	void attach(BackupRestoreActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		activity.showDialog(4);
	}

	@Override
	protected Object doInBackground(Object... params) {
		// Short-circuit: the database is copied only if the settings backup succeeded, and the
		// result is true only when both return true.
		return BackupHelper.backupSettings(appContext) && BackupHelper.backupDatabase(appContext);
	}

	@Override
	protected void onPostExecute(Object result) {
		try {
			// With no attached activity the result is dropped.
			if (activity == null)
				return;
			if (activity.progressShowing) {
				activity.dismissDialog(4);
				activity.progressShowing = false;
			}
			// Clearing the reference lets the activity start another backup; updateButtonStates
			// then refreshes its buttons.
			activity.backupTask = null;
			Toast.makeText(activity, Boolean.TRUE.equals(result) ? R.string.backup_success : R.string.backup_failed, Toast.LENGTH_LONG).show();
			activity.updateButtonStates();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
