/*
 * Robolectric tests of the manage-sources screens. They cover the subscription list that mixes
 * stored feeds with presets, adding by URL, opening a feed link from outside, drag reordering, the
 * property editor gated on a pro package, and OPML import from a file or URL. A loopback
 * HttpServer returns one fixed body for every path and counts requests in hits, so a test can wait
 * until an update has fetched a feed. The server is stopped after each test. type and row are
 * static so ManageCategoriesTest reuses them.
 */
package com.wellaren.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dwrean.net.R;
import com.sun.net.httpserver.HttpServer;
import com.wellaren.mobile.Host;
import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.data.Category;
import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.model.FeedSubscription;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

// Issue 10: the Manage sources screens, as a user works them.
@RunWith(RobolectricTestRunner.class)
public class ManageSourcesTest {
	/**
	 * Three feed outlines: Alpha and Beta inside a "Tech" outline, and Gamma at the top level.
	 * Beta's title differs from its text, and the test expects the subscribed title to be "Beta".
	 */
	static final String OPML = "<opml version=\"1.0\"><body>"
			+ "<outline text=\"Tech\"><outline text=\"Alpha\" xmlUrl=\"http://a.example/rss\"/>"
			+ "<outline title=\"Beta\" text=\"b\" xmlUrl=\"http://b.example/rss\"/></outline>"
			+ "<outline text=\"Gamma\" xmlUrl=\"http://c.example/rss\"/></body></opml>";

	final ApplicationContext app = (ApplicationContext) RuntimeEnvironment.getApplication();
	/**
	 * Atomic because the server handler runs on the server's thread while tests read the count
	 * from the test thread.
	 */
	final AtomicInteger hits = new AtomicInteger();
	HttpServer server;

	// serves body at every path of a loopback server; returns its base address
	String serve(final String body) throws Exception {
		// Port 0 lets the OS pick a free port; the returned base URL uses the port actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Every request is counted and gets status 200 with the exact byte length.
		// try-with-resources closes the body, which ends the exchange.
		server.createContext("/", exchange -> {
			hits.incrementAndGet();
			byte[] bytes = body.getBytes("UTF-8");
			exchange.sendResponseHeaders(200, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/**
	 * server is null when a test never called serve; stop(0) shuts down without waiting for open
	 * exchanges.
	 */
	@After
	public void stop() {
		if (server != null) {
			server.stop(0);
		}
	}

	Feed feed(String title, String link, int order) {
		Feed feed = new Feed();
		feed.setTitle(title);
		feed.setLink(link);
		feed.setOrder(order);
		// Asserts the insert returned true, so a failed insert stops the test at setup instead of
		// later.
		assertTrue(app.feedDataManager.insertFeed(feed));
		return feed;
	}

	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	static View row(ListView list, int position) {
		// Builds the row from the adapter with no convertView, so rows beyond the screen can be
		// checked without layout.
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void listsFeedsAndPresetsUntickDeletesTickSubscribesBackUpdates() throws Exception {
		// The served title is "Kept", which matches the stored feed that the back-key update will
		// fetch.
		String base = serve("<rss version=\"2.0\"><channel><title>Kept</title></channel></rss>");
		app.config.sourceProviders = null;
		Feed gone = feed("Gone", "http://gone.example/rss", 0);
		feed("Kept", base + "/kept.xml", 1);
		FeedItem item = new FeedItem();
		item.setFeed(gone);
		item.setTitle("old");
		item.setPubDate(new Date());
		// The item is created through the DAO so the test can check that unsubscribing removes a
		// feed's items along with it.
		app.feedDataManager.databaseHelper.getFeedItemDao().create(item);

		ManageSourceActivity activity = Robolectric.buildActivity(ManageSourceActivity.class).setup().get();
		ListView list = activity.getListView();
		// 2 feeds + 3 presets, by title
		assertEquals(5, list.getCount());
		// Sorted by title, a preset comes first (unticked) and the stored "Gone" second (ticked).
		assertEquals("BBC News", ((FeedSubscription) list.getItemAtPosition(0)).title);
		assertTrue(((CheckBox) row(list, 1).findViewById(R.id.manage_source_check)).isChecked());
		assertFalse(((CheckBox) row(list, 0).findViewById(R.id.manage_source_check)).isChecked());

		// Unticking a stored feed deletes the feed and its items.
		row(list, 1).findViewById(R.id.manage_source_check).performClick();
		assertNull(app.feedDataManager.getFeedByLink("http://gone.example/rss"));
		assertEquals(0, app.feedDataManager.databaseHelper.getFeedItemDao().queryForEq("FeedId", gone.getFeedId()).size());

		// Ticking a preset subscribes to it under the preset's title.
		row(list, 0).findViewById(R.id.manage_source_check).performClick();
		assertEquals("BBC News", app.feedDataManager.getFeedByLink("http://feeds.bbci.co.uk/news/rss.xml").getTitle());

		// Back finishes the screen and starts an update. The await passes only once the loopback
		// server has been hit.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
		Host.await(() -> hits.get() > 0);
	}

	/**
	 * The edit button opens a chooser with four entries. Entry 0, once its result is returned,
	 * leads to the URL screen. The same intent is reused for a second URL screen, where the
	 * duplicate link is refused with a toast and the feed count stays 1.
	 */
	@Test
	public void addFeedOffersProvidersAndAddsByUrlOnce() throws Exception {
		ManageSourceActivity activity = Robolectric.buildActivity(ManageSourceActivity.class).setup().get();
		activity.findViewById(R.id.list_edit_button).performClick();
		Intent choice = shadowOf(activity).getNextStartedActivity();

		ManageSourceChoiceActivity chooser = Robolectric.buildActivity(ManageSourceChoiceActivity.class, choice).setup().get();
		assertEquals(4, chooser.getListView().getCount());
		chooser.getListView().performItemClick(null, 0, 0);
		shadowOf(activity).receiveResult(choice, shadowOf(chooser).getResultCode(), null);
		Intent byUrl = shadowOf(activity).getNextStartedActivity();
		assertEquals(ManageSourceUrlActivity.class.getName(), byUrl.getComponent().getClassName());

		ManageSourceUrlActivity url = Robolectric.buildActivity(ManageSourceUrlActivity.class, byUrl).setup().get();
		type(url, R.id.manage_source_url_url, "http://new.example/rss");
		url.findViewById(R.id.manage_source_url_ok).performClick();
		assertTrue(url.isFinishing());
		assertNotNull(app.feedDataManager.getFeedByLink("http://new.example/rss"));

		url = Robolectric.buildActivity(ManageSourceUrlActivity.class, byUrl).setup().get();
		type(url, R.id.manage_source_url_url, "http://new.example/rss");
		url.findViewById(R.id.manage_source_url_ok).performClick();
		assertFalse(url.isFinishing());
		assertEquals(app.getString(R.string.feed_exist), ShadowToast.getTextOfLatestToast());
		assertEquals(1, app.feedDataManager.getAllFeeds().size());
	}

	/**
	 * A VIEW intent with an RSS type resolves to ManageSourceIntentActivity. Creating that
	 * activity adds the feed, toasts success, starts MainActivity and fetches the feed. Building
	 * it a second time with the same intent adds nothing.
	 */
	@Test
	public void feedLinkFromOutsideAddsAndUpdatesIt() throws Exception {
		String link = serve("<rss version=\"2.0\"><channel><title>Outside</title></channel></rss>") + "/feed.xml";
		Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(link), "application/rss+xml");
		assertEquals(ManageSourceIntentActivity.class.getName(), app.getPackageManager().resolveActivity(view, 0).activityInfo.name);

		Activity activity = Robolectric.buildActivity(ManageSourceIntentActivity.class, view).setup().get();
		assertNotNull(app.feedDataManager.getFeedByLink(link));
		assertEquals(app.getString(R.string.feed_add_success), ShadowToast.getTextOfLatestToast());
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		Host.await(() -> hits.get() > 0);

		Robolectric.buildActivity(ManageSourceIntentActivity.class, view).setup();
		assertEquals(1, app.feedDataManager.getAllFeeds().size());
	}

	/**
	 * Orders 0, 1, 2 show the rows as Cee, Ay, Bee. Dragging row 0 onto row 2 puts Cee last and
	 * saves its order as 2.
	 */
	@Test
	public void organizeDragSavesOrderShownByUserDefinedFeedSort() throws Exception {
		feed("Cee", "http://c.example/rss", 0);
		feed("Ay", "http://a.example/rss", 1);
		feed("Bee", "http://b.example/rss", 2);
		ListView list = Robolectric.buildActivity(ManageSourceOrganizeActivity.class).setup().get().getListView();
		assertEquals("Cee", ((Feed) list.getItemAtPosition(0)).getTitle());
		ManageCategoriesTest.drag(list, 0, 2);
		assertEquals("Cee", ((Feed) list.getItemAtPosition(2)).getTitle());
		assertEquals(2, app.feedDataManager.getFeedByLink("http://c.example/rss").getOrder());

		// With this sort setting, the test expects the Others group (always the last group here)
		// to list the feeds by their saved order: Ay Bee Cee.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("SETTINGS_DISPLAY_SORTFEEDBY", "5").commit();
		ExpandableListAdapter adapter = ((ExpandableListView) ManageCategoriesTest.feedList().findViewById(R.id.feed_list_category)).getExpandableListAdapter();
		int others = adapter.getGroupCount() - 1;
		assertEquals("Others", ((Category) adapter.getGroup(others)).getName());
		String titles = "";
		for (int i = 0; i < adapter.getChildrenCount(others); i++) {
			titles += ((Feed) adapter.getChild(others, i)).getTitle() + " ";
		}
		assertEquals("Ay Bee Cee ", titles);
	}

	/**
	 * Without the pro package installed, tapping a row starts nothing. After a PackageInfo with
	 * the configured package name is installed, a freshly built screen opens the property editor.
	 */
	@Test
	public void propertiesFromTheSourceRowOfTheProVersionAreSaved() throws Exception {
		Category tech = new Category();
		tech.setName("Tech");
		app.feedDataManager.insertCategory(tech);
		feed("Old", "http://old.example/rss", 0);
		// without the pro package a tap opens nothing
		ManageSourceActivity sources = Robolectric.buildActivity(ManageSourceActivity.class).setup().get();
		sources.getListView().performItemClick(null, 0, 0);
		assertNull(shadowOf(sources).getNextStartedActivity());
		PackageInfo pro = new PackageInfo();
		pro.packageName = app.config.proLicensePackageName;
		shadowOf(app.getPackageManager()).installPackage(pro);
		sources = Robolectric.buildActivity(ManageSourceActivity.class).setup().get();
		sources.getListView().performItemClick(null, 0, 0);
		Intent edit = shadowOf(sources).getNextStartedActivity();
		ManageSourcePropertyActivity activity = Robolectric.buildActivity(ManageSourcePropertyActivity.class, edit).setup().get();
		type(activity, R.id.manage_source_property_title, " New ");
		type(activity, R.id.manage_source_property_url, "http://new.example/rss ");
		type(activity, R.id.manage_source_property_username, "me");
		type(activity, R.id.manage_source_property_password, "secret");
		// Each click turns its option on, as the final assertion expects all three to be true.
		for (int id : new int[] { R.id.manage_source_property_auto_download_article,
				R.id.manage_source_property_auto_download_podcast, R.id.manage_source_property_exclude_auto_update }) {
			activity.findViewById(id).performClick();
		}
		Spinner encoding = (Spinner) activity.findViewById(R.id.manage_source_property_encoding);
		// The listener is called directly with position 2, which the test expects to save
		// "ISO-8859-1".
		encoding.getOnItemSelectedListener().onItemSelected(encoding, null, 2, 2);
		Spinner group = (Spinner) activity.findViewById(R.id.manage_source_property_group);
		assertEquals("Tech", group.getItemAtPosition(1));
		// Position 1 of the group spinner is "Tech", so the feed is saved into that category.
		group.getOnItemSelectedListener().onItemSelected(group, null, 1, 1);
		activity.findViewById(R.id.manage_source_property_ok).performClick();
		assertTrue(activity.isFinishing());

		Feed saved = app.feedDataManager.getFeedByLink("http://new.example/rss");
		assertEquals("New", saved.getTitle());
		assertEquals("ISO-8859-1", saved.getEncoding());
		assertEquals(tech.getCategoryId().longValue(), saved.getCategoryId());
		assertEquals("me secret", saved.getHttpAuthUserName() + " " + saved.getHttpAuthPassword());
		assertTrue(saved.getIsDownloadNewArticle() && saved.getIsDownloadNewEnclosure() && saved.getIsSkipAutoUpdate());
	}

	/**
	 * Sets the path or URL, clicks open and waits until the open button is enabled again, which
	 * the tests treat as the end of the load.
	 */
	ManageSourceOpmlActivity openOpml(String source) throws Exception {
		final ManageSourceOpmlActivity activity = Robolectric.buildActivity(ManageSourceOpmlActivity.class).setup().get();
		activity.opmlInput.setText(source);
		activity.findViewById(R.id.open_button).performClick();
		Host.await(() -> activity.openButton.isEnabled());
		return activity;
	}

	@Test
	public void opmlFileLoadsOutlinesWithCategoriesAndTickSubscribes() throws Exception {
		// The pre-inserted feed shares Gamma's link, so Gamma's row (row 2) shows ticked.
		feed(null, "http://c.example/rss", 0);
		File file = File.createTempFile("feeds", ".opml");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(OPML.getBytes("UTF-8"));
		}
		ManageSourceOpmlActivity activity = openOpml(file.getPath());
		assertEquals(3, activity.adapter.getCount());
		View beta = row(activity.listView, 1);
		assertEquals("Tech", ((TextView) beta.findViewById(R.id.category)).getText().toString());
		assertTrue(((CheckBox) row(activity.listView, 2).findViewById(R.id.check)).isChecked());

		// Ticking Beta subscribes with the outline's title attribute, not its text "b".
		beta.findViewById(R.id.check).performClick();
		assertEquals("Beta", app.feedDataManager.getFeedByLink("http://b.example/rss").getTitle());
	}

	@Test
	public void opmlFromUrlTickGivesAFeedAddedByUrlItsTitle() throws Exception {
		// the same feed in two categories: only the first entry shows as subscribed (S7: null title)
		feed(null, "http://c.example/rss", 0);
		// The same Gamma link appears twice, first under "News" and then at the top level.
		ManageSourceOpmlActivity activity = openOpml(serve("<opml><body><outline text=\"News\">"
				+ "<outline text=\"Gamma\" xmlUrl=\"http://c.example/rss\"/></outline>"
				+ "<outline text=\"Gamma\" xmlUrl=\"http://c.example/rss\"/></body></opml>") + "/two.opml");
		assertEquals("News", activity.adapter.getItem(0).getCategory());
		assertFalse(activity.adapter.getItem(1).isSelected());
		// Ticking the second entry of a link that is already stored gives the null-titled feed the
		// title "Gamma".
		row(activity.listView, 1).findViewById(R.id.check).performClick();
		assertEquals("Gamma", app.feedDataManager.getFeedByLink("http://c.example/rss").getTitle());
	}

	/**
	 * Both a missing file and truncated OPML show the standard error toast and the empty view.
	 */
	@Test
	public void opmlMissingFileOrBadOpmlShowsTheError() throws Exception {
		ManageSourceOpmlActivity activity = openOpml("/no/such/file.opml");
		assertEquals(app.getString(R.string.standard_error_message), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, activity.emptyView.getVisibility());

		// Clears the recorded toasts so the second check cannot pass on the first load's toast.
		ShadowToast.reset();
		activity = openOpml(serve("<opml><body><outline text=\"x\" xmlUrl=\"http://x/\"") + "/bad.opml");
		assertEquals(app.getString(R.string.standard_error_message), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, activity.emptyView.getVisibility());
	}
}
