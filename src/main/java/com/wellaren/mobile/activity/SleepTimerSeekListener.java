/*
 * Seek bar listener for the sleep timer that keeps the activity's timerMinutes and its label in
 * step with the bar. The OK handler later reads timerMinutes.
 */
package com.wellaren.mobile.activity;

import android.widget.SeekBar;
import android.widget.TextView;

import com.wellaren.mobile.log.ErrorLogger;
import com.dwrean.net.R;

// Seek bar progress p stands for p + 1 minutes
final class SleepTimerSeekListener implements SeekBar.OnSeekBarChangeListener {
	final SleepTimerActivity activity;
	final TextView timerText;

	SleepTimerSeekListener(SleepTimerActivity activity, TextView timerText) {
		this.activity = activity;
		this.timerText = timerText;
		// Seeds timerMinutes and the label from the saved progress before any change event
		// arrives.
		showMinutes(activity.appContext.settings.getSleepTimerProgress());
	}

	private void showMinutes(int progress) {
		// Progress 0 gives 1 minute, so zero minutes can never be chosen.
		activity.timerMinutes = progress + 1;
		timerText.setText(activity.getString(R.string.sleep_timer_minutes, activity.timerMinutes));
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		try {
			showMinutes(progress);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
