/*
 * Shows a help-us screen with a heart icon in the title bar, a text block with tappable links, and
 * rate-us and get-pro buttons handled by listeners built once per activity instance. The theme is
 * reapplied on every resume and every configuration change.
 */
package com.wellaren.mobile.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.manager.ThemeHelper;
import com.dwrean.net.R;

public class HelpUsActivity extends Activity {

	ApplicationContext appContext;

	private View.OnClickListener rateUsListener = new RateUsListener(this);
	private View.OnClickListener getProListener = new GetProListener(this);

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		ThemeHelper.applyTheme(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final Window window = getWindow();
		// requestFeature must run before setContentView, and the drawable for that feature can
		// only be set after it, so this order is required.
		window.requestFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.helpus);
		window.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
				R.drawable.heart);

		// Get application context
		appContext = (ApplicationContext) getApplication();

		this.setTitle(this.getResources().getString(R.string.help_us));

		TextView tv = (TextView) findViewById(R.id.help_us_content);
		// Without LinkMovementMethod, links in the content text would not respond to taps.
		tv.setMovementMethod(LinkMovementMethod.getInstance());

		Button rateusButton = (Button) findViewById(R.id.helpus_rateus);
		rateusButton.setOnClickListener(rateUsListener);

		Button getproButton = (Button) findViewById(R.id.helpus_getpro);
		getproButton.setOnClickListener(getProListener);
	}

	@Override
	protected void onResume() {
		ThemeHelper.applyTheme(this);
		super.onResume();
	}
}
