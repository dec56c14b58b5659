/*
 * Shows the static license layout and logs a debug line under the feedapp tag each time it is
 * created.
 */
package com.wellaren.mobile.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.wellaren.mobile.context.ApplicationContext;
import com.dwrean.net.R;

public class LicenseActivity extends Activity {

	private ApplicationContext appContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d("feedapp", "License -> onCreate()");
		super.onCreate(savedInstanceState);

		setContentView(R.layout.license);

		appContext = (ApplicationContext) getApplicationContext();
	}
}
