package com.wellaren.mobile.activity;

import android.content.Context;
import android.widget.Toast;

import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.log.ErrorLogger;
import com.wellaren.mobile.manager.BackupHelper;
import com.wellaren.mobile.manager.ThemeHelper;
import com.wellaren.mobile.task.BackgroundTask;
import com.dwrean.net.R;

// replaces the settings and the database with the backup on external storage
final class RestoreTask extends BackgroundTask {
	/**
	 * Not final, since attach swaps the activity during recreation.
	 */
	BackupRestoreActivity activity;
	final ApplicationContext appContext;

	RestoreTask(BackupRestoreActivity activity, Context context) {
		this.activity = activity;
		this.appContext = (ApplicationContext) context.getApplicationContext();
	}

	// the activity to report to; null while it is being recreated
	void attach(BackupRestoreActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		// Dialog 4 is the one dismissed in onPostExecute.
		activity.showDialog(4);
	}

	@Override
	protected Object doInBackground(Object... params) {
		// The database is restored only if the settings restore succeeds. The task returns true
		// only when both succeed.
		return BackupHelper.restoreSettings(appContext) && BackupHelper.restoreDatabase(appContext);
	}

	@Override
	protected void onPostExecute(Object result) {
		try {
			// the restored settings may name another language and colours
			ThemeHelper.currentLocale = null;
			appContext.textStyler.loadColors();
			if (activity == null)
				return;
			if (activity.progressShowing) {
				activity.dismissDialog(4);
				activity.progressShowing = false;
			}
			activity.restoreTask = null;
			// Boolean.TRUE.equals treats a null result as failure.
			Toast.makeText(activity, Boolean.TRUE.equals(result) ? R.string.restore_success : R.string.restore_failed, Toast.LENGTH_LONG).show();
			activity.updateButtonStates();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
