package com.wellaren.mobile.activity;

import android.view.View;

final class ActivityClickListener implements View.OnClickListener {
    final BackupRestoreActivity activity;
    
    ActivityClickListener(BackupRestoreActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public final void onClick(View v) {
    	activity.backupTask = new BackupRestoreTask(activity, activity);
    	activity.backupTask.execute(new Void[0]);
    }

}
