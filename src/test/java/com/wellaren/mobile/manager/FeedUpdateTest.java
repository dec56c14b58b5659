/*
 * Robolectric tests that start feed updates from activity menus, intents, key presses and the
 * updater, then check the stored rows through the ORMLite DAO and raw SQL. Each test gets a fresh
 * HttpServer on a free loopback port. The server answers from the bodies map and logs every
 * request into requests, so tests can assert what was sent and in which order. serve and addFeed
 * put bodies on the server and register feeds. awaitUpdates polls until the application reports no
 * running update, and the gate latch can hold back the answer for /a.
 */
package com.wellaren.mobile.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dwrean.net.R;
import com.j256.ormlite.dao.Dao;
import com.sun.net.httpserver.HttpServer;
import com.wellaren.mobile.Host;
import com.wellaren.mobile.activity.LatestExActivity;
import com.wellaren.mobile.activity.MainActivity;
import com.wellaren.mobile.activity.ManageSourceActivity;
import com.wellaren.mobile.activity.ManageSourceIntentActivity;
import com.wellaren.mobile.activity.PlayListActivity;
import com.wellaren.mobile.activity.SourceItemActivity;
import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.data.FeedItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Instant;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

// The update service: feeds served from the test's own data by a server on 127.0.0.1.
// Paths starting with /e carry an ETag and answer a matching If-None-Match with 304.
@RunWith(RobolectricTestRunner.class)
public class FeedUpdateTest {
	/**
	 * RSS template whose %s takes the concatenated item elements. The channel supplies the feed
	 * title, the web link and the image URL that the first test checks on the Feed row.
	 */
	private static final String RSS = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\" "
			+ "xmlns:content=\"http://purl.org/rss/1.0/modules/content/\"><channel><title>Local news</title><link>http://example.org/</link>"
			+ "<image><url>http://example.org/logo.png</url><link>http://example.org/img</link></image>%s</channel></rss>";
	/**
	 * Single-entry Atom feed. Its content is entity-escaped HTML that decodes to "<p>Long &amp;
	 * sweet</p>", and its published time has half a second that the stored pubDate drops (06.5Z is
	 * expected back as 06Z).
	 */
	private static final String ATOM = "<?xml version=\"1.0\" encoding=\"utf-8\"?><feed xmlns=\"http://www.w3.org/2005/Atom\"><title>Atom site</title>"
			+ "<link rel=\"self\" href=\"http://example.com/feed\"/><link href=\"http://example.com/\"/><entry><title>Entry one</title>"
			+ "<link href=\"http://example.com/1\"/><link rel=\"enclosure\" href=\"http://example.com/1.mp4\" type=\"video/mp4\" length=\"99\"/>"
			+ "<id>urn:1</id><updated>2024-02-04T00:00:00Z</updated><published>2024-02-03T04:05:06.5Z</published>"
			+ "<content type=\"html\">&lt;p&gt;Long &amp;amp; sweet&lt;/p&gt;</content><author><name>Bob</name><email>b@example.com</email></author></entry></feed>";

	private ApplicationContext app;
	private HttpServer server;
	/**
	 * Response bodies keyed by request path. They are written from the test thread and read on the
	 * server's thread, hence the concurrent map.
	 */
	private final Map<String, byte[]> bodies = new ConcurrentHashMap<>();
	/**
	 * One entry per request: path, If-None-Match and Authorization joined by spaces, with a
	 * missing header shown as "null". Tests read entries by index, so the order of requests
	 * matters.
	 */
	private final List<String> requests = new CopyOnWriteArrayList<>();
	private volatile CountDownLatch gate; // holds the answer for /a while set

	/**
	 * Builds an RSS item whose guid is "g" + n and whose fields all carry n. The pubDate day is
	 * "0" + n, so n must be a single digit; for example, n = 3 gives "Mon, 03 Jan 2024 10:00:00
	 * GMT".
	 */
	private static String item(int n) {
		return "<item><title>Title " + n + "</title><link>http://example.org/" + n + "</link><guid>g" + n + "</guid><description><![CDATA[<p>Hello <b>"
				+ n + "</b></p>]]></description><author>a" + n + "@example.org</author><comments>http://example.org/" + n + "#c</comments><enclosure url=\"http://example.org/"
				+ n + ".mp3\" type=\"audio/mpeg\" length=\"1234\"/><pubDate>Mon, 0" + n + " Jan 2024 10:00:00 GMT</pubDate></item>";
	}

	@Before
	public void setUp() throws Exception {
		app = (ApplicationContext) RuntimeEnvironment.getApplication();
		// Port 0 lets the system pick a free port, which local, addFeed and the tests later read
		// back from getAddress().
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			String match = exchange.getRequestHeaders().getFirst("If-None-Match");
			// The request is logged before the gate wait, so a test can see that /a was asked for
			// while its answer is still held.
			requests.add(path + " " + match + " " + exchange.getRequestHeaders().getFirst("Authorization"));
			try {
				if (path.equals("/a") && gate != null) {
					// Waits at most ten seconds; if the latch is never counted down, the answer
					// goes out anyway when the wait ends.
					gate.await(10, TimeUnit.SECONDS);
				}
			} catch (InterruptedException ex) {
				// answer now
			}
			byte[] body = bodies.get(path);
			// The tag is the quoted hash of the body bytes, so the same body always yields the
			// same tag and a changed body normally yields a new one.
			String tag = body == null ? null : "\"" + java.util.Arrays.hashCode(body) + "\"";
			if (path.startsWith("/e") && tag != null) {
				exchange.getResponseHeaders().add("ETag", tag);
				exchange.getResponseHeaders().add("Last-Modified", "Mon, 01 Jan 2024 10:00:00 GMT");
			}
			// A path with no body gets 404. An /e path whose tag equals the client's If-None-Match
			// gets 304. Length -1 sends no body in both cases.
			if (body == null || (path.startsWith("/e") && tag.equals(match))) {
				exchange.sendResponseHeaders(body == null ? 404 : 304, -1);
			} else {
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			}
			exchange.close();
		});
		server.start();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	// the data's links lead to the local server too
	private String local(String text) {
		return text.replace("http://example.", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}

	private void serve(String path, String body, String encoding) throws Exception {
		// The charset parameter lets a test serve bytes in something other than UTF-8.
		bodies.put(path, local(body).getBytes(encoding));
	}

	/**
	 * Serves the body, then inserts a feed that has only its link set. Tests then pass this same
	 * object around and read its feed id.
	 */
	private Feed addFeed(String path, String body) throws Exception {
		serve(path, body, "UTF-8");
		Feed feed = new Feed();
		feed.setLink("http://127.0.0.1:" + server.getAddress().getPort() + path);
		assertTrue(app.feedDataManager.insertFeed(feed));
		return feed;
	}

	private Dao<FeedItem, Long> items() throws Exception {
		return app.feedDataManager.databaseHelper.getFeedItemDao();
	}

	private List<FeedItem> stored(Feed feed) throws Exception {
		// Items of one feed in insertion order. Rows flagged IsDeleted are included, as the counts
		// in the second-update test show.
		return items().queryBuilder().orderBy("FeedItemId", true).where().eq("FeedId", feed.getFeedId()).query();
	}

	private void awaitUpdates() throws Exception {
		Host.await(() -> app.getActiveUpdates() == 0);
	}

	private SourceItemActivity openFeed(Feed feed) {
		// Opens the item list for the feed, passing feed_id as a long extra.
		return Robolectric.buildActivity(SourceItemActivity.class, new Intent().putExtra("feed_id", feed.getFeedId().longValue())).setup().get();
	}

	private static int shown(Activity activity) {
		ListAdapter adapter = ((ListView) activity.findViewById(R.id.feeditem_list)).getAdapter();
		// Before any list has loaded the adapter is null, which counts as zero shown items.
		return adapter == null ? 0 : adapter.getCount();
	}

	private long count(String sql, String... args) throws Exception {
		// Returns the first column of the first result row, used here for COUNT queries with ?
		// arguments.
		return items().queryRawValue(sql, args);
	}

	@Test
	public void updateOfTheOpenFeedStoresTheRssItemsAndTheListReloads() throws Exception {
		// The second item has no guid, so its key falls back to its link. Its description comes
		// from content:encoded and its author from dc:creator.
		Feed feed = addFeed("/e1", String.format(RSS, item(1) + "<item><title>No guid</title><link>http://example.org/x</link>"
				+ "<content:encoded><![CDATA[<div>Full text</div>]]></content:encoded><dc:creator>Ann</dc:creator></item>"));
		// With new-article download on, stored items get ArticleStatus DownloadPending.
		feed.setIsDownloadNewArticle(true);
		app.feedDataManager.updateFeed(feed);
		// another feed, which the open feed's update leaves alone
		addFeed("/e0", String.format(RSS, item(3)));
		SourceItemActivity list = openFeed(feed);
		list.onOptionsItemSelected(new RoboMenuItem(R.id.feeditem_option_menu_update));
		// the open list reloads on the broadcast
		Host.await(() -> shown(list) == 2);

		List<FeedItem> saved = stored(feed);
		FeedItem first = saved.get(0);
		assertEquals("Title 1", first.getTitle());
		assertEquals(local("http://example.org/1"), first.getLink());
		assertEquals("g1", first.getKey());
		assertEquals("<p>Hello <b>1</b></p>", first.getDescription());
		// The snippet is the description with its HTML tags removed.
		assertEquals("Hello 1", first.getSnippet());
		assertEquals("a1@example.org", first.getAuthor());
		assertEquals(local("http://example.org/1#c"), first.getCommentsLink());
		assertEquals(local("http://example.org/1.mp3"), first.getEnclosureLink());
		assertEquals("audio/mpeg", first.getEnclosureType());
		assertEquals(1234, first.getEnclosureLength().intValue());
		// The RFC 822 GMT date of item 1 is stored as epoch milliseconds.
		assertEquals(Instant.parse("2024-01-01T10:00:00Z").toEpochMilli(), first.getPubDate().getTime());
		assertEquals(FeedItem.ArticleStatusEnum.DownloadPending, first.getArticleStatus());
		assertEquals(FeedItem.EnclosureStatusEnum.None, first.getEnclosureStatus());
		FeedItem second = saved.get(1);
		assertEquals(local("http://example.org/x"), second.getKey());
		assertEquals("<div>Full text</div>", second.getDescription());
		assertEquals("Ann", second.getAuthor());
		assertEquals(2, count("SELECT COUNT(1) FROM FeedItem WHERE CreatedDate > 0 AND IsRead = 0"));

		Feed row = app.feedDataManager.getFeed(feed.getFeedId());
		assertEquals("Local news", row.getTitle());
		assertEquals(local("http://example.org/"), row.getWebLink());
		assertEquals(2, row.getUnreadCount());
		assertEquals(2, row.getTotalCount());
		// The stored ETag is the server's tag for /e1; quotes are stripped so only the hash is
		// compared.
		assertEquals(Long.valueOf(java.util.Arrays.hashCode(bodies.get("/e1"))).toString(), row.getHttpETag().replace("\"", ""));
		assertEquals("Mon, 01 Jan 2024 10:00:00 GMT", row.getHttpLastModified());
		assertEquals(32, row.getStreamHash().length());
		// Exactly one Feed row has the channel image as ImageLink, a nonzero SyncDate and a
		// PubDate at least that of item 1.
		assertEquals(1, count("SELECT COUNT(1) FROM Feed WHERE ImageLink = ? AND SyncDate > 0 AND PubDate >= ?",
				local("http://example.org/logo.png"), String.valueOf(first.getPubDate().getTime())));
	}

	@Test
	public void updateAllOfThePlaylistStoresTheAtomEntries() throws Exception {
		Feed feed = addFeed("/atom", ATOM);
		feed.setTitle("Mine");
		// With new-enclosure download on, the entry's enclosure becomes DownloadPending while its
		// article status stays None.
		feed.setIsDownloadNewEnclosure(true);
		app.feedDataManager.updateFeed(feed);
		PlayListActivity playlist = Robolectric.buildActivity(PlayListActivity.class).setup().get();
		// The update-all menu item of the playlist updates every feed, this one included.
		playlist.onOptionsItemSelected(new RoboMenuItem(R.id.playlist_option_menu_update_all));
		awaitUpdates();

		FeedItem entry = stored(feed).get(0);
		assertEquals("Entry one", entry.getTitle());
		assertEquals(local("http://example.com/1"), entry.getLink());
		assertEquals("urn:1", entry.getKey());
		// The description keeps the decoded HTML with its inner &amp; escape, while the snippet
		// below unescapes it to a plain "&".
		assertEquals("<p>Long &amp; sweet</p>", entry.getDescription());
		assertEquals("Long & sweet", entry.getSnippet());
		assertEquals("Bob", entry.getAuthor());
		assertEquals(local("http://example.com/1.mp4"), entry.getEnclosureLink());
		assertEquals("video/mp4", entry.getEnclosureType());
		assertEquals(99, entry.getEnclosureLength().intValue());
		assertEquals(Instant.parse("2024-02-03T04:05:06Z").toEpochMilli(), entry.getPubDate().getTime());
		assertEquals(FeedItem.EnclosureStatusEnum.DownloadPending, entry.getEnclosureStatus());
		assertEquals(FeedItem.ArticleStatusEnum.None, entry.getArticleStatus());
		Feed row = app.feedDataManager.getFeed(feed.getFeedId());
		assertEquals("Mine", row.getTitle()); // a title is kept
		assertEquals(local("http://example.com/"), row.getWebLink());
	}

	@Test
	public void aSecondUpdateAddsOnlyNewItemsAndDeletedOnesComeBackAfterUndeleteAll() throws Exception {
		// Trace: the first update stores g1 and g2, and g1 is then deleted. The feed then serves
		// g3, g2, g1, and only g3 is new, so there are 3 rows, one of them deleted. Undelete-all
		// leaves 2 rows, and the last update brings g1 back, giving 3 live, unread rows.
		Feed feed = addFeed("/e2", String.format(RSS, item(1) + item(2)));
		SourceItemActivity list = openFeed(feed);
		list.onOptionsItemSelected(new RoboMenuItem(R.id.feeditem_option_menu_update));
		awaitUpdates();
		// Deleting only flags the row, so its key still blocks g1 from being added again by the
		// next update.
		app.feedDataManager.deleteFeedItem(stored(feed).get(0));
		serve("/e2", String.format(RSS, item(3) + item(2) + item(1)), "UTF-8");

		list.onOptionsItemSelected(new RoboMenuItem(R.id.feeditem_option_menu_update));
		awaitUpdates();
		assertEquals(3, stored(feed).size());
		assertEquals("g3", stored(feed).get(2).getKey());
		assertEquals(1, count("SELECT COUNT(1) FROM FeedItem WHERE IsDeleted = 1"));

		list.onOptionsItemSelected(new RoboMenuItem(R.id.feeditem_option_menu_undeleteall));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Undelete-all runs asynchronously after the dialog's positive button, so the test polls
		// until the flagged row is gone.
		Host.await(() -> stored(feed).size() == 2);
		list.onOptionsItemSelected(new RoboMenuItem(R.id.feeditem_option_menu_update));
		awaitUpdates();
		assertEquals(3, count("SELECT COUNT(1) FROM FeedItem WHERE IsDeleted = 0"));
		assertEquals(3, app.feedDataManager.getFeed(feed.getFeedId()).getUnreadCount());
	}

	@Test
	public void anUnchangedFeedAddsNothing() throws Exception {
		// Two feeds with equal bodies: /e3 gets an ETag and 304 answers, /p3 gets neither.
		// Requests 0 and 1 are the first run, 2 and 3 the second, which assumes the feeds are
		// fetched in insertion order.
		addFeed("/e3", String.format(RSS, item(1)));
		addFeed("/p3", String.format(RSS, item(1)));
		app.feedUpdater.updateAllFeeds(false, true, true);
		awaitUpdates();
		// without their items the feeds would give them again, were they read
		items().updateRaw("DELETE FROM FeedItem");
		app.feedUpdater.updateAllFeeds(false, true, true);
		awaitUpdates();
		assertEquals(0, count("SELECT COUNT(1) FROM FeedItem"));
		// the tagged feed answered 304 to its ETag, the plain one had the same hash
		assertTrue(requests.get(2).startsWith("/e3 \""));
		// /p3 sent no If-None-Match and received the full body again, yet nothing was stored
		// because its hash was unchanged.
		assertTrue(requests.get(3).startsWith("/p3 null"));
	}

	@Test
	public void stopEndsTheUpdateBeforeTheNextFeedAndTheMenuFollowsTheRunningUpdates() throws Exception {
		Feed a = addFeed("/a", String.format(RSS, item(1)));
		Feed b = addFeed("/b", String.format(RSS, item(2)));
		// Setting the gate before the update starts makes the /a answer wait until countDown.
		gate = new CountDownLatch(1);
		LatestExActivity list = Robolectric.buildActivity(LatestExActivity.class).setup().get();
		RoboMenu menu = new RoboMenu(list);
		list.onCreateOptionsMenu(menu);
		list.onOptionsItemSelected(new RoboMenuItem(R.id.feeditem_option_menu_update));
		// The /a request has reached the server, so the update is running; at that point the menu
		// shows stop in place of update.
		Host.await(() -> requests.size() == 1);
		list.onPrepareOptionsMenu(menu);
		assertTrue(menu.findItem(R.id.feeditem_option_menu_stop_update).isVisible());
		assertFalse(menu.findItem(R.id.feeditem_option_menu_update).isVisible());

		list.onOptionsItemSelected(new RoboMenuItem(R.id.feeditem_option_menu_stop_update));
		// The gate is released only after stop is chosen, so the stop is already in effect when
		// the /a answer arrives. /a is still stored, but /b is never requested.
		gate.countDown();
		awaitUpdates();
		assertEquals(1, requests.size());
		assertEquals(1, stored(a).size());
		assertEquals(0, stored(b).size());
		list.onPrepareOptionsMenu(menu);
		assertTrue(menu.findItem(R.id.feeditem_option_menu_update).isVisible());
	}

	@Test
	public void aFeedAddedFromALinkIsUpdated() throws Exception {
		serve("/link", String.format(RSS, item(1)), "UTF-8");
		Uri link = Uri.parse("http://127.0.0.1:" + server.getAddress().getPort() + "/link");
		// Viewing a feed URL through this activity both adds the feed and starts its update.
		Robolectric.buildActivity(ManageSourceIntentActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup();
		awaitUpdates();
		assertEquals(1, stored(app.feedDataManager.getFeedByLink(link.toString())).size());
	}

	@Test
	public void leavingManageSourcesUpdatesAllFeeds() throws Exception {
		Feed feed = addFeed("/manage", String.format(RSS, item(1)));
		ManageSourceActivity manage = Robolectric.buildActivity(ManageSourceActivity.class).setup().get();
		// The back key finishes the activity and starts an update of all feeds.
		manage.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		awaitUpdates();
		assertTrue(manage.isFinishing());
		assertEquals(1, stored(feed).size());
	}

	@Test
	public void importingABackupUpdatesItsFeeds() throws Exception {
		Feed feed = addFeed("/backup", String.format(RSS, item(1)));
		// Opening a writable database makes the database file exist on disk before it is copied as
		// the backup.
		app.feedDataManager.databaseHelper.getWritableDatabase();
		File backup = new File(app.config.backupPath);
		backup.getParentFile().mkdirs();
		Files.copy(app.getDatabasePath(com.wellaren.mobile.data.DatabaseHelper.DATABASE_NAME).toPath(), backup.toPath());
		// The feed is deleted after the copy, so only importing the backup can bring it back. The
		// restored row keeps the same id, which stored(feed) relies on.
		app.feedDataManager.deleteFeed(feed);
		app.settings.setLastVersionCode(Integer.MAX_VALUE); // no preset sources
		Host.allowEmbeddedActivities();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.onOptionsItemSelected(new RoboMenuItem(R.id.main_menu_import_backup));
		// The import must both restore the feed and fetch it once with no update left running.
		Host.await(() -> requests.size() == 1 && app.getActiveUpdates() == 0);
		assertEquals(1, stored(feed).size());
	}

	@Test
	public void noUpdateOffWifiWhenTheSettingsSaySo() throws Exception {
		addFeed("/wifi", String.format(RSS, item(1)));
		// With wifi-only updates set, no request reaches the server in this test environment.
		android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("SETTINGS_UPDATES_WIFIONLY", true).commit();
		app.feedUpdater.updateAllFeeds(false, true, true);
		awaitUpdates();
		assertTrue(requests.isEmpty());
	}

	@Test
	public void feedsSetToSkipAutoUpdateWaitForTheUsersUpdate() throws Exception {
		Feed feed = addFeed("/skip", String.format(RSS, item(1)));
		feed.setIsSkipAutoUpdate(true);
		app.feedDataManager.updateFeed(feed);
		// With the third argument false the skip-flagged feed is not requested, while the run with
		// true below fetches it.
		app.feedUpdater.updateAllFeeds(false, true, false);
		awaitUpdates();
		assertTrue(requests.isEmpty());
		app.feedUpdater.updateAllFeeds(false, true, true);
		awaitUpdates();
		assertEquals(1, stored(feed).size());
	}

	@Test
	public void theItemLimitDeletesTheOldestItemsButKeepsStarredAndUnread() throws Exception {
		// The first update stores g4, g3, g2 and g1, in that order. All but g2 are then marked
		// read, g1 is starred, and the message limit is set to 1 before g5 alone is served.
		Feed feed = addFeed("/limit", String.format(RSS, item(4) + item(3) + item(2) + item(1)));
		app.feedUpdater.updateFeed(feed.getFeedId(), true);
		awaitUpdates();
		items().updateRaw("UPDATE FeedItem SET IsRead = 1 WHERE Key <> 'g2'");
		items().updateRaw("UPDATE FeedItem SET IsStar = 1 WHERE Key = 'g1'");
		android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit().putString("SETTINGS_MESSAGE_LIMIT", "1").commit();
		serve("/limit", String.format(RSS, item(5)), "UTF-8");
		app.feedUpdater.updateFeed(feed.getFeedId(), true);
		awaitUpdates();
		// g5 is the newest; g4 and g3 are read and go; g2 (unread) and g1 (starred) stay
		assertEquals(3, count("SELECT COUNT(1) FROM FeedItem WHERE IsDeleted = 0 AND Key IN ('g5', 'g2', 'g1')"));
		assertEquals(2, count("SELECT COUNT(1) FROM FeedItem WHERE IsDeleted = 1"));
		// The total count of 3 counts only the rows still live after the limit was applied.
		assertEquals(3, app.feedDataManager.getFeed(feed.getFeedId()).getTotalCount());
	}

	@Test
	public void theFeedsEncodingAndLoginAreUsed() throws Exception {
		// The empty body only registers the feed; serve then replaces it with Latin-1 bytes whose
		// XML prolog names no encoding.
		Feed feed = addFeed("/latin", "");
		serve("/latin", String.format(RSS.replace(" encoding=\"UTF-8\"", ""), "<item><title>Caf\u00e9</title><guid>c</guid></item>"), "ISO-8859-1");
		feed.setEncoding("ISO-8859-1");
		feed.setHttpAuthUserName("ann");
		feed.setHttpAuthPassword("secret");
		app.feedDataManager.updateFeed(feed);
		app.feedUpdater.updateFeed(feed.getFeedId(), true);
		awaitUpdates();
		// The é is one Latin-1 byte, so it reads back correctly only if the feed's own encoding is
		// used for decoding.
		assertEquals("Caf\u00e9", stored(feed).get(0).getTitle());
		// The first request carried Basic credentials built from the feed's user name and
		// password.
		assertTrue(requests.get(0).endsWith(" Basic YW5uOnNlY3JldA=="));
	}
}
