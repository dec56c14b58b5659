/*
 * Builds the web tab activity and follows its WebView through Robolectric's shadow. The first load
 * is the configured web tab address, and the refresh button triggers exactly one reload. The back
 * key is consumed by the activity, and the home button loads the configured address again.
 */
package com.wellaren.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.webkit.WebView;

import com.dwrean.net.R;
import com.wellaren.mobile.context.ApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The web tab: the config's address, with home, refresh and back
@RunWith(RobolectricTestRunner.class)
public class WebTabTest {

	@Test
	public void showsTheConfiguredPageWithHomeRefreshAndBack() throws Exception {
		ApplicationContext app = (ApplicationContext) RuntimeEnvironment.getApplication();
		WebActivity web = Robolectric.buildActivity(WebActivity.class).setup().get();
		WebView view = (WebView) web.findViewById(R.id.webactivity_webview);
		assertEquals(app.config.webTabUrl, shadowOf(view).getLastLoadedUrl());

		// A second page is loaded so that refresh and home act on something other than the start
		// address.
		view.loadUrl("http://page.invalid/other");
		web.findViewById(R.id.title_button_refresh).performClick();
		assertEquals(1, shadowOf(view).getReloadInvocations());
		// onKeyDown returning true means the activity handled the back key itself and did not pass
		// it on to close the screen.
		assertTrue(web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(false, view.canGoBack());
		web.findViewById(R.id.title_button_home).performClick();
		// Since another page was loaded at the start, this check only passes if the home button
		// issues a fresh load of the configured address.
		assertEquals(app.config.webTabUrl, shadowOf(view).getLastLoadedUrl());
	}
}
