/*
 * Lets the user pick a sleep timer length. The seek bar starts at the stored progress and its
 * listener updates the time label. The OK and Cancel buttons use listener classes that hold this
 * activity.
 */
package com.wellaren.mobile.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.wellaren.mobile.context.ApplicationContext;
import com.dwrean.net.R;

public class SleepTimerActivity extends Activity {

	ApplicationContext appContext;
	/**
	 * Starts at 30 before the user moves the seek bar.
	 */
	int timerMinutes = 30;

	private View.OnClickListener okListener = new SleepTimerOkListener(this);

	private View.OnClickListener cancelListener = new SleepTimerCancelListener(
			this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sleep_timer);
		setTitle(R.string.sleep_timer);
		appContext = (ApplicationContext) getApplicationContext();

		Button buttonOK = (Button) findViewById(R.id.ok);
		buttonOK.setOnClickListener(okListener);

		Button buttonCancel = (Button) findViewById(R.id.cancel);
		buttonCancel.setOnClickListener(cancelListener);

		TextView timerText = (TextView) findViewById(R.id.sleep_timer_time);

		SeekBar seek = (SeekBar) findViewById(R.id.sleep_timer_seek);
		seek.setProgress(appContext.settings.getSleepTimerProgress());
		seek.setOnSeekBarChangeListener(new SleepTimerSeekListener(this,
				timerText));

	}
}
