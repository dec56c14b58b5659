/*
 * Shows two spinners for the unread and read clean-up values, preselected from settings, with OK
 * and Cancel buttons. The listener classes receive this activity and handle the selections and the
 * buttons.
 */
package com.wellaren.mobile.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import com.wellaren.mobile.context.ApplicationContext;
import com.dwrean.net.R;

public class CleanUpActivity extends Activity {

	/**
	 * Both indices start at 0. The spinner listeners receive this activity.
	 */
	int unreadIndex = 0;
	int readIndex = 0;
	ApplicationContext applicationContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.clean_up);

		setTitle(R.string.clean_up);

		this.applicationContext = (ApplicationContext) getApplicationContext();

		Button okButton = (Button) findViewById(R.id.ok);
		okButton.setOnClickListener(okListener);
		Button cancelButton = (Button) findViewById(R.id.cancel);
		cancelButton.setOnClickListener(cancelListener);

		Spinner unreadSpinner = (Spinner) findViewById(R.id.clean_up_unread_spinner);
		Spinner readSpinner = (Spinner) findViewById(R.id.clean_up_read_spinner);	
		// The stored setting is used directly as a spinner position, so it must be a valid index
		// into that spinner's entries.
		unreadSpinner.setSelection(this.applicationContext.settings.getCleanUpUnreadDays());
		readSpinner.setSelection(this.applicationContext.settings.getCleanUpReadDays());
		
		unreadSpinner.setOnItemSelectedListener(new UnreadSpinnerListener(this));

		readSpinner.setOnItemSelectedListener(new ReadSpinnerListener(this));
	}

	/**
	 * These initializers run before onCreate, so the listeners are ready when they are attached to
	 * the buttons.
	 */
	private View.OnClickListener okListener = new CleanUpOkListener(this);

	private View.OnClickListener cancelListener = new CleanUpCancelListener(this);
}
