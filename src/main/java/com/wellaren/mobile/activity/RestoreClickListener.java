/*
 * Creates a restore task, passing the activity as both target and context, stores it in the
 * activity's restoreTask field and starts it.
 */
package com.wellaren.mobile.activity;

import android.view.View;

final class RestoreClickListener implements View.OnClickListener {
	final BackupRestoreActivity activity;
	RestoreClickListener(BackupRestoreActivity accActivity) {
		this.activity = accActivity;
	}

	@Override
	public void onClick(View v) {
		this.activity.restoreTask = new RestoreTask(this.activity, this.activity);
		this.activity.restoreTask.execute(new Void[0]);
	}
}
