/*
 * Shows the about screen. The title is the about string formatted with the application name, and
 * the view shows the version reported by the application context. The theme is reapplied on resume
 * and whenever the configuration changes.
 */
package com.wellaren.mobile.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.manager.ThemeHelper;
import com.dwrean.net.R;

public class AboutActivity extends Activity {

	private ApplicationContext applicationContext;
	public static String tagValue = "tuswaguze";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Window window = getWindow();
		// Window features must be requested before setContentView, because Android rejects a
		// request made after content has been added.
		window.requestFeature(Window.FEATURE_LEFT_ICON);

		// Inflate view
		setContentView(R.layout.about);
		// The icon is set only after the content view exists, once the left-icon feature has been
		// granted.
		window.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, android.R.drawable.ic_dialog_dialer);

		// Get app context
		applicationContext = (ApplicationContext) getApplicationContext();

		// set the title of the activity with the application name
		try {
			// If formatting throws, for example because of a bad format specifier, the catch below
			// falls back to the plain about string.
			setTitle(String.format(getResources().getString(R.string.about), String.format(getResources().getString(R.string.app_name))));
		} catch (Exception e) {
			setTitle(getResources().getString(R.string.about));
		}

		// app Version
		TextView appVersion = (TextView) findViewById(R.id.app_version);
		appVersion.setText(applicationContext.getAppVersion());
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		ThemeHelper.apply(this);
	}

	/** This event is fired when the activity is resumed. */
	@Override
	protected void onResume() {
		// The theme is applied before super.onResume so the screen resumes with the current theme
		// already set.
		ThemeHelper.apply(this);
		super.onResume();
	}
}
