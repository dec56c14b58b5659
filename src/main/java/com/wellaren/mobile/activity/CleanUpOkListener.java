package com.wellaren.mobile.activity;

import android.view.View;

import com.wellaren.mobile.log.ErrorLogger;

// clean up: OK stores the chosen ages and deletes the items older than them
final class CleanUpOkListener implements View.OnClickListener {
	final CleanUpActivity activity;

	CleanUpOkListener(CleanUpActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		try {
			// The spinner indexes are stored, not day counts; CleanUpTask maps them through
			// clean_up_days.
			activity.applicationContext.settings.setCleanUpUnreadDays(activity.unreadIndex);
			activity.applicationContext.settings.setCleanUpReadDays(activity.readIndex);
			new CleanUpTask(activity).execute();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
