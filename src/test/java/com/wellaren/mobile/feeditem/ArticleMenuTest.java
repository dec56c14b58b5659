/*
 * Opens article lists through the ArticleTabsTest helpers, over the data that ArticleTabsTest.fill
 * writes. It drives the item context menu and the options menu the way the framework would. After
 * each action it waits with Host.await until the change shows in the database, read back through
 * stored(title). Before each test the bulk-action confirmation preference is set false. The last
 * two tests only build the menus and compare which entries they offer.
 */
package com.wellaren.mobile.feeditem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.dwrean.net.R;
import com.wellaren.mobile.Host;
import com.wellaren.mobile.activity.AllActivity;
import com.wellaren.mobile.activity.SourceItemActivity;
import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.data.FeedItem.ArticleStatusEnum;
import com.wellaren.mobile.data.FeedItem.EnclosureStatusEnum;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

// The item context menu and the options menu of an article list, each checked in the database
@RunWith(RobolectricTestRunner.class)
public class ArticleMenuTest {
	/**
	 * Set again in setUp for each test. feed is the feed that fill returns and is used for its id,
	 * its unread and total counts and the single-feed list.
	 */
	ApplicationContext app;
	Feed feed;

	@Before
	public void setUp() {
		app = (ApplicationContext) RuntimeEnvironment.getApplication();
		// commit writes synchronously, so the preference is stored before fill runs and before any
		// list opens.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("SETTINGS_DISPLAY_CONFIRMBULKACTIONS", false).commit();
		feed = ArticleTabsTest.fill(app, null);
	}

	/**
	 * Looks an item up by title in the database, not in the adapter, so asserts see what the
	 * actions persisted. It can return null, which the undelete test waits for.
	 */
	FeedItem stored(String title) {
		return ArticleTabsTest.stored(app, title);
	}

	/**
	 * Calls onContextItemSelected as the framework would after a long press. The anonymous
	 * RoboMenuItem returns an AdapterContextMenuInfo for the given row, with a null target view
	 * and id 0, so the activity has only the position to find the item.
	 */
	static void context(FeedItemListActivity list, int id, final int position) {
		list.onContextItemSelected(new RoboMenuItem(id) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(null, position, 0);
			}
		});
	}

	@Test
	public void contextMenuTogglesStarAndReadMarksRangesAndDeletes() throws Exception {
		// All tab: fresh, starred, old, elsewhere
		FeedItemListActivity list = ArticleTabsTest.open(AllActivity.class, null);
		context(list, R.id.feeditem_context_menu_toggle_star, 0);
		Host.await(() -> stored("fresh").getIsStar());
		assertFalse(stored("fresh").getIsRead());
		// Row 0 was starred and stays unread, while unstarring row 1 marks that item read, as the
		// asserts on both sides show.
		context(list, R.id.feeditem_context_menu_toggle_star, 1);
		Host.await(() -> !stored("starred").getIsStar());
		assertTrue(stored("starred").getIsRead());

		context(list, R.id.feeditem_context_menu_toggle_read, 0);
		Host.await(() -> stored("fresh").getIsRead());
		// Once fresh is read, the feed's unread count drops to 1.
		assertEquals(1, app.feedDataManager.getFeed(feed.getFeedId()).getUnreadCount());
		context(list, R.id.feeditem_context_menu_toggle_read, 0);
		Host.await(() -> !stored("fresh").getIsRead());
		assertTrue(stored("fresh").getIsStar());

		// Read until here at row 1 marks fresh at row 0 read but leaves old at row 2 unread. Read
		// to bottom at row 2 then covers old.
		context(list, R.id.feeditem_context_menu_mark_readuntilhere, 1);
		Host.await(() -> stored("fresh").getIsRead());
		assertFalse(stored("old").getIsRead());
		context(list, R.id.feeditem_context_menu_mark_readtobottom, 2);
		Host.await(() -> stored("old").getIsRead());

		context(list, R.id.feeditem_context_menu_delete, 2);
		// The wait needs both the deleted flag and the reloaded adapter, which drops from four
		// rows to three.
		Host.await(() -> stored("old").getIsDeleted() && list.adapter.getCount() == 3);
		// The soft-deleted item no longer counts toward the feed's total.
		assertEquals(2, app.feedDataManager.getFeed(feed.getFeedId()).getTotalCount());
	}

	@Test
	public void contextMenuDownloadsAndUndownloadsArticlesAndPodcasts() throws Exception {
		FeedItemListActivity list = ArticleTabsTest.open(AllActivity.class, null);
		context(list, R.id.feeditem_context_menu_download_article, 2);
		Host.await(() -> stored("old").getArticleStatus() == ArticleStatusEnum.DownloadPending);
		context(list, R.id.feeditem_context_menu_undownload_article, 2);
		Host.await(() -> stored("old").getArticleStatus() == ArticleStatusEnum.None);

		context(list, R.id.feeditem_context_menu_download_podcast, 0);
		Host.await(() -> stored("fresh").getEnclosureStatus() == EnclosureStatusEnum.DownloadPending);
		context(list, R.id.feeditem_context_menu_undownload_podcast, 0);
		Host.await(() -> stored("fresh").getEnclosureStatus() == EnclosureStatusEnum.None);
		// Only the adapter's in-memory item is set to completed, so the redownload entry acts on a
		// finished download while the database still holds None.
		list.adapter.getItem(0).setEnclosureStatus(EnclosureStatusEnum.DownloadCompleted);
		context(list, R.id.feeditem_context_menu_redownload_podcast, 0);
		Host.await(() -> stored("fresh").getEnclosureStatus() == EnclosureStatusEnum.DownloadPending);

		// picked while the list reloads: no item stands at the position yet, and nothing changes
		list.reloadItems();
		context(list, R.id.feeditem_context_menu_download_article, 1);
		context(list, R.id.feeditem_context_menu_download_podcast, 1);
		// The load task must finish and an adapter be set before starred, at row 1, is checked, so
		// any late effect of the two picks would show by then.
		Host.await(() -> list.loadTask.getStatus() == com.wellaren.mobile.task.AsyncStatus.FINISHED && list.adapter != null);
		assertEquals(ArticleStatusEnum.None, stored("starred").getArticleStatus());
	}

	@Test
	public void markAllReadMarksTheListedItemsRead() throws Exception {
		FeedItemListActivity list = ArticleTabsTest.open(AllActivity.class, null);
		// The adapter shown before the action is kept so the wait can tell when a reload has
		// replaced it.
		final Object shown = list.adapter;
		list.onOptionsItemSelected(new RoboMenuItem(R.id.feeditem_option_menu_mark_all_read));
		// the tab reloads and stays open
		Host.await(() -> list.adapter != null && list.adapter != shown);
		assertFalse(list.isFinishing());
		assertTrue(stored("fresh").getIsRead() && stored("old").getIsRead());
		assertFalse(stored("fresh").getIsDeleted() || stored("old").getIsDeleted());
		// Every item of the feed is read afterwards, so its unread count is 0.
		assertEquals(0, app.feedDataManager.getFeed(feed.getFeedId()).getUnreadCount());
	}

	@Test
	public void deleteAllSoftDeletesTheListedItemsButTheStarred() throws Exception {
		FeedItemListActivity list = ArticleTabsTest.open(AllActivity.class, null);
		list.onOptionsItemSelected(new RoboMenuItem(R.id.feeditem_option_menu_delete_all));
		Host.await(() -> stored("fresh").getIsDeleted());
		assertTrue(stored("old").getIsDeleted() && stored("elsewhere").getIsDeleted());
		// Starred survives and old stays unread, so delete all only soft-deletes and marks nothing
		// read. The list then shows a single row.
		assertFalse(stored("starred").getIsDeleted() || stored("old").getIsRead());
		Host.await(() -> list.adapter != null && list.adapter.getCount() == 1);
	}

	@Test
	public void deleteAllReadSoftDeletesOnlyReadItems() throws Exception {
		FeedItemListActivity list = ArticleTabsTest.open(AllActivity.class, null);
		list.onOptionsItemSelected(new RoboMenuItem(R.id.feeditem_option_menu_deleteallread));
		// elsewhere is the only item this action deletes; three rows remain listed afterwards.
		Host.await(() -> stored("elsewhere").getIsDeleted());
		assertFalse(stored("fresh").getIsDeleted() || stored("old").getIsDeleted() || stored("starred").getIsDeleted());
		Host.await(() -> list.adapter != null && list.adapter.getCount() == 3);
	}

	@Test
	public void undeleteAllDropsTheFeedsTombstonesSoTheNextUpdateBringsThemBack() throws Exception {
		// A non-empty stream hash is set first, so the empty value asserted after undelete all
		// proves the action cleared it.
		app.feedDataManager.databaseHelper.getFeedDao().updateRaw("UPDATE Feed SET StreamHash = 'x' WHERE FeedId = " + feed.getFeedId());
		Intent intent = new Intent(app, SourceItemActivity.class).putExtra("feed_id", feed.getFeedId());
		FeedItemListActivity list = ArticleTabsTest.open(SourceItemActivity.class, intent);
		list.onOptionsItemSelected(new RoboMenuItem(R.id.feeditem_option_menu_undeleteall));
		// Waits until the item titled gone is no longer in the database and a toast has been
		// shown.
		Host.await(() -> stored("gone") == null && ShadowToast.getTextOfLatestToast() != null);
		assertEquals("", app.feedDataManager.getFeed(feed.getFeedId()).getStreamHash());
		// the list stays in use: a tap opens its article
		list.listView.performItemClick(null, 0, 0);
		assertNotNull(shadowOf(list).getNextStartedActivity());
	}

	@Test
	public void showHideReadAndFullscreenMenus() throws Exception {
		FeedItemListActivity list = ArticleTabsTest.open(AllActivity.class, null);
		// The setting changes at once, while the list reloads afterwards: hiding read items leaves
		// two rows, and showing them again brings back all four.
		list.onOptionsItemSelected(new RoboMenuItem(R.id.feeditem_option_menu_hide_read));
		assertTrue(app.settings.isAutoHideRead());
		Host.await(() -> list.adapter != null && list.adapter.getCount() == 2);
		list.onOptionsItemSelected(new RoboMenuItem(R.id.feeditem_option_menu_show_read));
		assertFalse(app.settings.isAutoHideRead());
		Host.await(() -> list.adapter != null && list.adapter.getCount() == 4);

		list.onOptionsItemSelected(new RoboMenuItem(R.id.feeditem_option_menu_fullscreen_on));
		assertTrue(app.settings.isFullscreen());
		// The fullscreen setting also sets or clears FLAG_FULLSCREEN on the list's own window,
		// without reopening the activity.
		assertTrue((list.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		list.onOptionsItemSelected(new RoboMenuItem(R.id.feeditem_option_menu_fullscreen_off));
		assertFalse(app.settings.isFullscreen());
		assertEquals(0, list.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);

	}

	@Test
	public void optionsMenuShowsOnlyTheItemsThatApply() throws Exception {
		FeedItemListActivity list = ArticleTabsTest.open(AllActivity.class, null);
		// RoboMenu lets the options menu be inflated and prepared without a real action bar. The
		// same menu object is prepared again for the second activity.
		Menu menu = new RoboMenu(list);
		list.onCreateOptionsMenu(menu);
		list.onPrepareOptionsMenu(menu);
		assertTrue(menu.findItem(R.id.feeditem_option_menu_hide_read).isVisible() && menu.findItem(R.id.feeditem_option_menu_fullscreen_on).isVisible());
		assertFalse(menu.findItem(R.id.feeditem_option_menu_show_read).isVisible() || menu.findItem(R.id.feeditem_option_menu_fullscreen_off).isVisible());
		assertFalse(menu.findItem(R.id.feeditem_option_menu_undeleteall).isVisible());
		// Both settings are stored before the second list opens, so its prepare step sees them.
		app.settings.setAutoHideRead(true);
		app.settings.setFullscreen(true);
		// A single feed list, opened with feed_id, offers undelete all, which the All tab hides.
		list = ArticleTabsTest.open(SourceItemActivity.class, new Intent(app, SourceItemActivity.class).putExtra("feed_id", feed.getFeedId()));
		list.onPrepareOptionsMenu(menu);
		assertTrue(menu.findItem(R.id.feeditem_option_menu_show_read).isVisible() && menu.findItem(R.id.feeditem_option_menu_fullscreen_off).isVisible());
		assertTrue(menu.findItem(R.id.feeditem_option_menu_undeleteall).isVisible());
		assertFalse(menu.findItem(R.id.feeditem_option_menu_hide_read).isVisible() || menu.findItem(R.id.feeditem_option_menu_fullscreen_on).isVisible());
	}

	@Test
	public void contextMenuOffersOnlyTheDownloadsThatApply() throws Exception {
		FeedItemListActivity list = ArticleTabsTest.open(AllActivity.class, null);
		// Marking row 1 pending in memory only changes which download entries are offered for it:
		// undownload replaces download.
		list.adapter.getItem(1).setArticleStatus(ArticleStatusEnum.DownloadPending);
		String[] shown = new String[3];
		for (int position = 0; position < 3; position++) {
			// An internal framework context menu class is used so that a real ContextMenu can be
			// passed to onCreateContextMenu.
			Menu menu = new com.android.internal.view.menu.ContextMenuBuilder(list);
			list.onCreateContextMenu((ContextMenu) menu, list.listView, new AdapterView.AdapterContextMenuInfo(null, position, 0));
			shown[position] = "";
			for (int i = 0; i < menu.size(); i++) {
				// Each item the menu holds is named by its resource entry name without the common
				// prefix and joined with a trailing space, giving strings such as the common part
				// below.
				shown[position] += list.getResources().getResourceEntryName(menu.getItem(i).getItemId()).replace("feeditem_context_menu_", "") + " ";
			}
		}
		String common = "toggle_star toggle_read mark_readuntilhere mark_readtobottom ";
		assertEquals(common + "download_article download_podcast delete ", shown[0]);
		assertEquals(common + "undownload_article delete ", shown[1]);
		// Only row 0 offers download_podcast; rows 1 and 2 get article entries only, so the
		// podcast entry depends on the item.
		assertEquals(common + "download_article delete ", shown[2]);
	}
}
