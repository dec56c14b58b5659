/*
 * Builds the About, Help us and licence activities in turn and checks what each one shows or
 * launches. About's title is the about string formatted with the app name, and its version view
 * shows getAppVersion. The two Help us buttons start VIEW intents, one for this package's market
 * page and one for the configured pro link. The licence screen's text matches the licence string
 * resource.
 */
package com.wellaren.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dwrean.net.R;
import com.wellaren.mobile.context.ApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// About, Help us and the licence screen
@RunWith(RobolectricTestRunner.class)
public class SmallScreensTest {

	@Test
	public void aboutHelpUsAndLicenceShow() throws Exception {
		ApplicationContext app = (ApplicationContext) RuntimeEnvironment.getApplication();
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals(String.format(app.getString(R.string.about), app.getString(R.string.app_name)), about.getTitle());
		assertEquals(app.getAppVersion(), ((TextView) about.findViewById(R.id.app_version)).getText().toString());

		HelpUsActivity help = Robolectric.buildActivity(HelpUsActivity.class).setup().get();
		help.findViewById(R.id.helpus_rateus).performClick();
		// getNextStartedActivity pops the intent that the last click recorded, so each button is
		// checked against its own intent and not a leftover one.
		Intent rate = shadowOf(help).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=" + app.getPackageName(), rate.getDataString());
		help.findViewById(R.id.helpus_getpro).performClick();
		assertEquals(app.config.proLink, shadowOf(help).getNextStartedActivity().getDataString());

		LicenseActivity licence = Robolectric.buildActivity(LicenseActivity.class).setup().get();
		// The licence text is taken as the first child of the first view inside the content frame,
		// so this path depends on that layout nesting.
		ViewGroup scroll = (ViewGroup) ((ViewGroup) licence.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(app.getString(R.string.license_content), ((TextView) scroll.getChildAt(0)).getText().toString());
	}
}
