/*
 * Covers the two screens an article can open. A local HTTP server serves a small RSS feed to
 * CommentsActivity, which loads it in the background into its list. Its "add as feed" menu must
 * hand the same URL on to ManageSourceUrlActivity. TranslateActivity must store the picked
 * language index, then open a translate URL built from that language's code and the encoded
 * article URL, and finish.
 */
package com.wellaren.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import com.dwrean.net.R;
import com.sun.net.httpserver.HttpServer;
import com.wellaren.mobile.Host;
import com.wellaren.mobile.context.ApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

// The screens an article opens: its comments and the translation picker.
@RunWith(RobolectricTestRunner.class)
public class CommentsTranslateTest {
	/**
	 * The feed has two comment items: the first has an escaped HTML description and a date, the
	 * second has neither. The channel title becomes the screen title.
	 */
	static final String RSS = "<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>Comments on A</title>"
			+ "<item><title>First</title><description>&lt;b&gt;Nice&lt;/b&gt;</description><pubDate>Mon, 06 Jan 2020 10:00:00 +0000</pubDate></item>"
			+ "<item><title>Second</title><description>Agreed</description></item></channel></rss>";

	@Test
	public void commentsListTheFeedItemsAndAddAsFeedOpensTheUrlScreen() throws Exception {
		// Port 0 asks for any free port; the real port is read back from getAddress() when the URL
		// is built.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/c", exchange -> {
			byte[] body = RSS.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().add("Content-Type", "application/rss+xml");
			// The length passed is the exact body size, so the response goes out with a fixed
			// Content-Length.
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/c";
			final CommentsActivity activity = Robolectric.buildActivity(CommentsActivity.class,
					new Intent().putExtra("feedurl", url)).setup().get();
			// The feed is fetched in the background, so the adapter appears only after loading is
			// done.
			Host.await(() -> activity.getListAdapter() != null);
			assertEquals(2, activity.getListAdapter().getCount());
			assertEquals("Comments on A", activity.getTitle().toString());
			TextView first = (TextView) activity.getListAdapter().getView(0, null, activity.getListView())
					.findViewById(R.id.comment_toptext);
			assertEquals("First", first.getText().toString());

			activity.onOptionsItemSelected(new RoboMenuItem(R.id.comment_option_menu_addasfeed));
			Intent add = shadowOf(activity).getNextStartedActivity();
			assertEquals(ManageSourceUrlActivity.class.getName(), add.getComponent().getClassName());
			assertEquals(url, add.getStringExtra("feedurl"));
		} finally {
			// Stopped in finally with no delay, so a failed assertion does not leave the port
			// bound.
			server.stop(0);
		}
	}

	@Test
	public void translateOpensTheTranslationInThePickedLanguage() throws Exception {
		ApplicationContext app = (ApplicationContext) RuntimeEnvironment.getApplication();
		TranslateActivity activity = Robolectric.buildActivity(TranslateActivity.class,
				new Intent().putExtra("URL", "http://127.0.0.1/a?b=1")).setup().get();
		Spinner spinner = (Spinner) activity.findViewById(R.id.translate_language);
		spinner.setSelection(2);
		// Calls the listener directly, so the choice is handled without relying on setSelection to
		// deliver it.
		shadowOf(spinner).getItemSelectedListener().onItemSelected(spinner, null, 2, 2);
		// The expected code is looked up at the same index in the values array, so the test does
		// not depend on a particular language.
		String code = app.getResources().getStringArray(R.array.translate_language_values)[2];
		assertEquals(2, app.settings.getTranslateLanguage());

		activity.findViewById(R.id.translate).performClick();
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals("http://translate.google.com/translate?sl=auto&tl=" + code + "&u=http%3A%2F%2F127.0.0.1%2Fa%3Fb%3D1", view.getDataString());
		assertTrue(activity.isFinishing());
	}
}
