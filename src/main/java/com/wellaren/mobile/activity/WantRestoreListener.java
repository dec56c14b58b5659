package com.wellaren.mobile.activity;

import android.widget.CompoundButton;

// the "replace my data" box enables the restore button
final class WantRestoreListener implements CompoundButton.OnCheckedChangeListener {
	final BackupRestoreActivity activity;

	WantRestoreListener(BackupRestoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// isChecked is unused; the activity recomputes all button states on every change.
		activity.updateButtonStates();
	}
}
