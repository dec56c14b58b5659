/*
 * OK handler of the sleep timer screen. It saves the choice, starts the timer through the audio
 * player manager and closes with RESULT_OK.
 */
package com.wellaren.mobile.activity;

import android.view.View;

import com.wellaren.mobile.log.ErrorLogger;

// Starts the sleep timer with the chosen minutes and remembers the choice
final class SleepTimerOkListener implements View.OnClickListener {
	final SleepTimerActivity activity;

	SleepTimerOkListener(SleepTimerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		try {
			// Stored as seek bar progress, one below the minutes, because the seek listener adds
			// one back; 30 minutes saves 29.
			activity.appContext.settings.setSleepTimerProgress(activity.timerMinutes - 1);
			activity.appContext.audioPlayerManager.setSleepTimer(true, activity.timerMinutes);
			activity.setResult(SleepTimerActivity.RESULT_OK);
			activity.finish();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
