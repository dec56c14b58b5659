/*
 * Cancel button of the sleep timer screen. It sets RESULT_CANCELED and finishes without touching
 * the timer or its saved minutes.
 */
package com.wellaren.mobile.activity;

import android.view.View;

import com.wellaren.mobile.log.ErrorLogger;

final class SleepTimerCancelListener implements View.OnClickListener {
	final SleepTimerActivity activity;

	SleepTimerCancelListener(SleepTimerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		try {
			activity.setResult(SleepTimerActivity.RESULT_CANCELED);
			activity.finish();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
