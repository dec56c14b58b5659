package com.wellaren.mobile.activity;

import android.widget.CompoundButton;

// the "overwrite the existing backup" box enables the backup button
final class WantBackupListener implements CompoundButton.OnCheckedChangeListener {
	final BackupRestoreActivity activity;

	WantBackupListener(BackupRestoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// isChecked is unused; the activity recomputes all button states on every change.
		activity.updateButtonStates();
	}
}
