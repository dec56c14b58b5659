/*
 * Tests MainActivity's bulk menu actions against a database that start seeds with one feed holding
 * an unread, a read and a starred item. Each bulk action goes through press, which selects the
 * menu item, confirms the dialog and waits until the compact state string matches. The static
 * helpers feed, item and state are also used by the other activity tests to seed data and read it
 * back. Further tests cover clearing the image cache and importing a database backup from the
 * menu.
 */
package com.wellaren.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.Environment;
import android.widget.ListView;

import com.dwrean.net.R;
import com.wellaren.mobile.Host;
import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.manager.BackupHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

// MainActivity's menu: the bulk actions on the Source tab (all feeds) and on an article tab (its items)
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
	ApplicationContext app;
	MainActivity main;

	@Before
	public void start() throws Exception {
		app = (ApplicationContext) RuntimeEnvironment.getApplication();
		// no first-start sync: only the test's feed is in the database
		app.settings.setLastVersionCode(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode);
		// All three items are one day old; "starred" is both read and starred.
		Feed feed = feed(app, "Test feed");
		List<FeedItem> items = new ArrayList<FeedItem>();
		items.add(item(feed, "unread", 1, false, false));
		items.add(item(feed, "read", 1, true, false));
		items.add(item(feed, "starred", 1, true, true));
		app.feedDataManager.saveFeedItems(items);
		// Called before MainActivity is built; MainActivity hosts the tab activities that
		// getCurrentActivity returns.
		Host.allowEmbeddedActivities();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}


	static Feed feed(ApplicationContext app, String title) {
		Feed feed = new Feed();
		feed.setTitle(title);
		// The link is derived from the title's hash, so different titles normally get different
		// links.
		feed.setLink("http://feed.invalid/" + title.hashCode());
		app.feedDataManager.insertFeed(feed);
		return feed;
	}

	static FeedItem item(Feed feed, String title, int daysOld, boolean read, boolean star) {
		FeedItem item = new FeedItem();
		item.setFeed(feed);
		item.setTitle(title);
		item.setLink("http://feed.invalid/" + title);
		// The L suffix makes the product a long: 25 days is 2,160,000,000 ms, past the int limit
		// of 2,147,483,647.
		item.setPubDate(new Date(System.currentTimeMillis() - daysOld * 86400000L));
		item.setIsRead(read);
		item.setIsStar(star);
		return item;
	}

	/**
	 * Each item becomes its title plus a marker: "-" if deleted (checked first, so a deleted read
	 * item shows "-"), "r" if read, "u" otherwise, joined by single spaces.
	 */
	static String state(ApplicationContext app) {
		StringBuilder s = new StringBuilder();
		for (FeedItem item : app.feedDataManager.getAllFeedItems())
			s.append(item.getTitle()).append(item.getIsDeleted() ? "-" : item.getIsRead() ? "r" : "u").append(' ');
		return s.toString().trim();
	}

	// presses the menu item and confirms the dialog, then waits for the database to reach the state
	private void press(int id, final String expected) throws Exception {
		main.onOptionsItemSelected(new RoboMenuItem(id));
		// Each bulk action asks for confirmation; the positive button starts the work, which
		// completes asynchronously.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.await(() -> expected.equals(state(app)));
	}

	@Test
	public void sourceTabActionsWorkOnAllFeeds() throws Exception {
		assertTrue(main.getCurrentActivity() instanceof SourceActivity);
		// Delete all read spares the starred item; after undelete the state string has no "read"
		// entry, and a hint toast is shown.
		press(R.id.main_menu_delete_all_read, "unreadu read- starredr");
		press(R.id.main_menu_undelete, "unreadu starredr");
		assertEquals(app.getString(R.string.undelete_hint), ShadowToast.getTextOfLatestToast());
		press(R.id.main_menu_mark_all_read, "unreadr starredr");
		// Delete all marks the unread item as deleted but again keeps the starred one.
		press(R.id.main_menu_delete_all, "unread- starredr");
	}

	@Test
	public void articleTabActionsWorkOnItsItemsAndRefreshIt() throws Exception {
		main.setCurrentTab(2);
		assertTrue(main.getCurrentActivity() instanceof UnreadExActivity);
		final ListView list = (ListView) main.getCurrentActivity().findViewById(R.id.feeditem_list);
		// Counts only data rows by subtracting header and footer views; the unread tab starts with
		// the one unread item.
		Host.await(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
		press(R.id.main_menu_mark_all_read, "unreadr readr starredr");
		// After marking all read, the unread tab's list must refresh to empty.
		Host.await(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 0);
	}

	@Test
	public void clearCacheToastsTheFilesFreed() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A 2 MiB file saved as "orphan" gives the toast its numbers: 1 file and 2.0 in the
		// message's size format.
		app.imageCache.saveStream(new ByteArrayInputStream(new byte[2 * 1024 * 1024]), "orphan");
		main.onOptionsItemSelected(new RoboMenuItem(R.id.main_menu_clear_cache));
		Host.await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(String.format(app.getString(R.string.clear_cache_message), 1L, 2.0), ShadowToast.getTextOfLatestToast());
		// Clearing also records a clear-cache time.
		assertTrue(app.settings.getLastClearCacheTime() > 0);
	}

	@Test
	public void importBackupBringsBackTheBackedUpFeeds() throws Exception {
		// Backs up the one-feed database before a second feed is added, so importing the backup
		// must bring the count back from 2 to 1.
		assertTrue(BackupHelper.backupDatabase(app));
		assertTrue(new File(app.config.backupPath).exists());
		feed(app, "Later feed");
		assertEquals(2, app.feedDataManager.getAllFeeds().size());
		main.onOptionsItemSelected(new RoboMenuItem(R.id.main_menu_import_backup));
		Host.await(() -> app.feedDataManager.getAllFeeds().size() == 1);
		assertEquals("Test feed", app.feedDataManager.getAllFeeds().get(0).getTitle());
		assertFalse(state(app).isEmpty());
	}
}
