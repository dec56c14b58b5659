/*
 * Click handler that starts a backup: each click builds a new BackupTask, stores it in the
 * activity's backupTask field and executes it, replacing any earlier reference.
 */
package com.wellaren.mobile.activity;

import android.view.View;

final class BackupClickListener implements View.OnClickListener {
    final BackupRestoreActivity activity;
    
    BackupClickListener(BackupRestoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
    	activity.backupTask = new BackupTask(activity, activity);
    	activity.backupTask.execute(new Void[0]);
    }

}
