package com.wellaren.mobile.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.dwrean.net.R;
import com.sun.net.httpserver.HttpServer;
import com.wellaren.mobile.Host;
import com.wellaren.mobile.activity.MainActivity;
import com.wellaren.mobile.activity.PlayListActivity;
import com.wellaren.mobile.activity.SourceItemActivity;
import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.data.FileCache;
import com.wellaren.mobile.image.HtmlImageGetter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

// The downloads an update makes after storing a feed's new items, from a server on 127.0.0.1.
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
	private ApplicationContext app;
	private HttpServer server;
	/**
	 * Written by the test thread and read by the server's handler thread, so both collections are
	 * concurrent.
	 */
	private final Map<String, byte[]> bodies = new ConcurrentHashMap<>();
	private final List<String> requests = new CopyOnWriteArrayList<>();
	/**
	 * Numbers the RSS paths so each feed of a test gets its own, /rss0, /rss1 and so on.
	 */
	private int feeds;

	@Before
	public void setUp() throws Exception {
		// External storage counts as mounted unless a test changes it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app = (ApplicationContext) RuntimeEnvironment.getApplication();
		// Port 0 lets the system pick a free port, read back through url().
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			requests.add(path);
			byte[] body = bodies.get(path);
			exchange.getResponseHeaders().add("Content-Type", path.endsWith(".png") ? "image/png" : "text/html; charset=UTF-8");
			// A length of -1 sends the 404 with no body; otherwise the exact body length is
			// declared.
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null) {
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			}
			exchange.close();
		});
		server.start();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 300×200 PNG is the one image every test serves at /i.png.
		ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", png);
		bodies.put("/i.png", png.toByteArray());
	}

	@After
	public void tearDown() {
		// Stopping with no delay frees the port at once.
		server.stop(0);
	}

	private String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	// a feed whose RSS has one item with the given description (no RSS: its link answers 404)
	private Feed addFeed(String description) throws Exception {
		// The path is reserved even when no RSS is stored, so such a feed's updates get a 404.
		String path = "/rss" + feeds++;
		Feed feed = new Feed();
		feed.setLink(url(path));
		feed.setTitle("Feed");
		app.feedDataManager.insertFeed(feed);
		if (description != null) {
			// The description is wrapped in CDATA so its HTML reaches the parser as text; the
			// single item's link points at /page.
			bodies.put(path, ("<rss version=\"2.0\"><channel><title>T</title><item><title>One</title><guid>g1</guid><link>"
					+ url("/page") + "</link><description><![CDATA[" + description + "]]></description></item></channel></rss>").getBytes("UTF-8"));
		}
		return feed;
	}

	private FeedItem addItem(Feed feed, String link, String enclosure) throws Exception {
		FeedItem item = new FeedItem();
		item.setFeed(feed);
		item.setTitle("Item");
		item.setPubDate(new Date());
		item.setLink(link);
		item.setEnclosureLink(enclosure);
		// A pending status is set only where a link or enclosure is given, so the update has
		// something to fetch.
		item.setArticleStatus(link == null ? FeedItem.ArticleStatusEnum.None : FeedItem.ArticleStatusEnum.DownloadPending);
		item.setEnclosureStatus(enclosure == null ? FeedItem.EnclosureStatusEnum.None : FeedItem.EnclosureStatusEnum.DownloadPending);
		// Saving fills in the item's id, which stored() uses to read it back.
		app.feedDataManager.saveFeedItems(java.util.Collections.singletonList(item));
		return item;
	}

	private FeedItem stored(FeedItem item) throws Exception {
		return app.feedDataManager.databaseHelper.getFeedItemDao().queryForId(item.getFeedItemId());
	}

	private List<FeedItem> items(Feed feed) throws Exception {
		return app.feedDataManager.databaseHelper.getFeedItemDao().queryForEq("FeedId", feed.getFeedId());
	}

	// the FileCache row of the feed's first item
	private FileCache row(Feed feed) throws Exception {
		// Items are tried in query order and the first one with any cache row wins; null when none
		// has one.
		for (FeedItem item : items(feed)) {
			List<FileCache> rows = app.feedDataManager.getFileCachesByGuid(item.getCacheGuid());
			if (!rows.isEmpty()) {
				return rows.get(0);
			}
		}
		return null;
	}

	private void update(Feed feed) throws Exception {
		// The update runs in the background; the test waits until no update is active.
		app.feedUpdater.updateFeed(feed.getFeedId(), true);
		Host.await(() -> app.getActiveUpdates() == 0);
	}

	private SourceItemActivity updateInList(Feed feed) throws Exception {
		SourceItemActivity list = Robolectric.buildActivity(SourceItemActivity.class,
				new Intent().putExtra("feed_id", feed.getFeedId().longValue())).setup().get();
		// The list's update menu item starts the same update as the feed updater call.
		list.onOptionsItemSelected(new RoboMenuItem(R.id.feeditem_option_menu_update));
		Host.await(() -> app.getActiveUpdates() == 0);
		return list;
	}

	@Test
	public void theImageOfANewArticleIsCachedForTheArticleViewAndBecomesItsThumbnail() throws Exception {
		// The src attribute holds &amp;, which must be decoded to & before fetching and storing.
		Feed feed = addFeed("<p>Hi <img alt=\"x\" src=\"" + url("/i.png?a=1&amp;b=2") + "\"/></p>");
		updateInList(feed);

		FeedItem item = items(feed).get(0);
		List<FileCache> rows = app.feedDataManager.getFileCachesByGuid(item.getCacheGuid());
		assertEquals(1, rows.size());
		assertEquals(FileCache.DownloadStatusEnum.Success, rows.get(0).getDownloadStatus());
		assertEquals(FileCache.FileTypeEnum.Thumbnail, rows.get(0).getFileType());
		assertEquals(url("/i.png?a=1&b=2"), item.getThumbnail());
		// For a new article's image the file lands in the thumbnail cache under the thumbnail's
		// MD5.
		assertTrue(app.thumbnailCache.exists(item.getThumbnailMD5()));
		// the article view's image getter finds it under the source the article names
		Drawable image = new HtmlImageGetter(app, 480, 30, false).getDrawable(url("/i.png?a=1&b=2"));
		assertTrue(image.getBounds().width() > 0);
	}

	@Test
	public void withStorageInTheInternalCacheImagesAreCachedWhileExternalStorageIsRemoved() throws Exception {
		app.imageCache.setCacheLocation(CacheLocation.LocalCache);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		Feed feed = addFeed("<img src=\"" + url("/i.png") + "\">");
		update(feed);

		assertEquals(FileCache.DownloadStatusEnum.Success, row(feed).getDownloadStatus());
		// With the cache location set to local storage the file is written under the app's cache
		// directory in images/, regardless of external storage.
		assertTrue(new File(app.getCacheDir(), "images/" + row(feed).getFileCacheName()).isFile());
	}

	@Test
	public void aPendingArticleIsSavedWithItsImages() throws Exception {
		Feed feed = addFeed(null);
		bodies.put("/page", ("<html><head><title>P</title><script>var x;</script></head><body><p>Saved text</p><img src=\""
				+ url("/i.png") + "\"></body></html>").getBytes("UTF-8"));
		FeedItem item = addItem(feed, url("/page"), null);
		updateInList(feed);

		FeedItem saved = stored(item);
		assertEquals(FeedItem.ArticleStatusEnum.DownloadCompleted, saved.getArticleStatus());
		assertTrue(saved.getArticle().contains("<p>Saved text</p>"));
		// The saved article keeps the body text but drops the script's content.
		assertFalse(saved.getArticle().contains("var x"));
		assertEquals(url("/i.png"), saved.getThumbnail());
		// A saved page's image goes to the image cache, not the thumbnail cache used for feed
		// images.
		assertTrue(app.imageCache.exists(saved.getThumbnailMD5()));
	}

	@Test
	public void aPendingPodcastIsDownloadedIntoTheEnclosureCache() throws Exception {
		Feed feed = addFeed(null);
		bodies.put("/p.mp3", new byte[] { 1, 2, 3, 4 });
		FeedItem item = addItem(feed, null, url("/p.mp3"));
		PlayListActivity playlist = Robolectric.buildActivity(PlayListActivity.class).setup().get();
		// The playlist's update-all menu item downloads pending podcasts.
		playlist.onOptionsItemSelected(new RoboMenuItem(R.id.playlist_option_menu_update_all));
		Host.await(() -> app.getActiveUpdates() == 0);

		assertEquals(FeedItem.EnclosureStatusEnum.DownloadCompleted, stored(item).getEnclosureStatus());
		// The enclosure file is looked up by the MD5 of its link.
		assertArrayEquals(new byte[] { 1, 2, 3, 4 }, Files.readAllBytes(new File(app.enclosureCache.getFilePath(item.getEnclosureLinkMD5())).toPath()));
	}

	@Test
	public void aFailingImageIsTriedAtSixUpdatesThenMarkedFailed() throws Exception {
		Feed feed = addFeed("<img src=\"" + url("/missing.png") + "\">");
		for (int i = 1; i <= 6; i++) {
			update(feed);
			FileCache row = row(feed);
			// Each update adds one attempt; the row stays Pending through attempt 5 and turns
			// Failed at 6.
			assertEquals(i, row.getDownloadAttempt());
			assertEquals(i < 6 ? FileCache.DownloadStatusEnum.Pending : FileCache.DownloadStatusEnum.Failed, row.getDownloadStatus());
		}
		update(feed);
		// The seventh update sends no request, so the missing image was fetched exactly six times.
		assertEquals(6, requests.stream().filter(path -> path.equals("/missing.png")).count());
	}

	@Test
	public void wifiOnlyImagesAndPodcastsWaitOnAMobileNetwork() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("SETTINGS_UPDATES_WIFIONLY_IMAGE", true)
				.putBoolean("SETTINGS_UPDATES_WIFIONLY_PODCAST", true).commit();
		Feed feed = addFeed("<img src=\"" + url("/i.png") + "\">");
		FeedItem podcast = addItem(feed, null, url("/p.mp3"));
		// With both Wi-Fi-only settings on, the test expects neither the image nor the podcast to
		// be fetched under Robolectric's default network.
		update(feed);

		assertEquals(FileCache.DownloadStatusEnum.Pending, row(feed).getDownloadStatus());
		assertEquals(FeedItem.EnclosureStatusEnum.DownloadPending, stored(podcast).getEnclosureStatus());
		assertEquals(1, requests.size()); // the feed only
	}

	@Test
	public void updateOnStartupAndAutoUpdateRunWhileTheAppRuns() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("SETTINGS_UPDATES_UPDATE_ON_STARTUP", true)
				.putBoolean("SETTINGS_UPDATES_AUTO", true).putString("SETTINGS_UPDATES_UPDATEINTERVAL", "30").commit();
		app.settings.setLastVersionCode(1); // not the first start: the preset sources are not synced
		Feed feed = addFeed("<p>x</p>");
		Host.allowEmbeddedActivities();
		Robolectric.buildActivity(MainActivity.class).setup();
		// The startup update must have requested the feed's RSS before its one item is checked.
		Host.await(() -> app.getActiveUpdates() == 0 && requests.contains("/rss0"));
		assertEquals(1, items(feed).size());

		// Advancing the main looper by 30 minutes matches the interval of "30" and should start a
		// second update, a second request for /rss0.
		ShadowLooper.idleMainLooper(30, java.util.concurrent.TimeUnit.MINUTES);
		Host.await(() -> app.getActiveUpdates() == 0 && requests.size() == 2);
	}

	@Test
	public void clearCacheKeepsTheFilesStillInUse() throws Exception {
		Feed feed = addFeed("<img src=\"" + url("/i.png") + "\">");
		FeedItem podcast = addItem(feed, null, url("/p.mp3"));
		bodies.put("/p.mp3", new byte[] { 1 });
		update(feed);
		String image = row(feed).getFileCacheName();
		// Files saved under "orphan" belong to no row or item, so clearing the cache should remove
		// them while keeping the image and podcast in use.
		app.imageCache.saveStream(new java.io.ByteArrayInputStream(new byte[] { 1, 2 }), "orphan");
		app.enclosureCache.saveStream(new java.io.ByteArrayInputStream(new byte[] { 1, 2 }), "orphan");

		app.settings.setLastVersionCode(1);
		Host.allowEmbeddedActivities();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.onOptionsItemSelected(new RoboMenuItem(R.id.main_menu_clear_cache));
		// The toast marks the end of the clear.
		Host.await(() -> ShadowToast.getLatestToast() != null);

		assertTrue(app.imageCache.exists(image));
		assertTrue(app.enclosureCache.exists(podcast.getEnclosureLinkMD5()));
		assertFalse(app.imageCache.exists("orphan"));
		assertFalse(app.enclosureCache.exists("orphan"));
	}
}
