/*
 * Robolectric tests of the Source screen, which shows the subscribed feeds either as a flat list
 * or, when settings.setGroupFeeds is on, as an expandable list of groups. Feeds and items are
 * written straight through the FeedItem DAO and the counts recomputed, and effects are checked
 * with raw SQL counts or by rendering rows. Context menu actions are called through
 * onContextItemSelected with menu info built by hand, one form for each mode, so the chosen row or
 * group is under the test's control. Most actions complete in the background, so results are
 * polled with Host.await; dialogs are answered through the latest shadow alert dialog and the main
 * looper is idled afterwards.
 */
package com.wellaren.mobile.feeditem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.ExpandableListContextMenuInfo;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.dwrean.net.R;
import com.j256.ormlite.dao.Dao;
import com.wellaren.mobile.Host;
import com.wellaren.mobile.activity.LatestExActivity;
import com.wellaren.mobile.activity.ManageCategoryPickerActivity;
import com.wellaren.mobile.activity.ManageCategoryPropertyActivity;
import com.wellaren.mobile.activity.ManageSourceActivity;
import com.wellaren.mobile.activity.ManageSourcePropertyActivity;
import com.wellaren.mobile.activity.PlayListActivity;
import com.wellaren.mobile.activity.SourceActivity;
import com.wellaren.mobile.activity.SourceItemActivity;
import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.data.Category;
import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.manager.FeedDataManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

// The Source tab: the feed list, flat or by group, and its menus
@RunWith(RobolectricTestRunner.class)
public class FeedListTest {
	private ApplicationContext app;
	/**
	 * The raw DAO lets the tests create items and count rows with SQL, bypassing the data manager.
	 */
	private Dao<FeedItem, Long> items;

	@Before
	public void setUp() throws Exception {
		app = (ApplicationContext) RuntimeEnvironment.getApplication();
		items = app.feedDataManager.databaseHelper.getFeedItemDao();
	}


	private void pref(String key, Object value) {
		// Booleans go in as booleans and anything else is cast to String, so passing another type
		// throws ClassCastException.
		if (value instanceof Boolean) {
			PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(key, (Boolean) value).commit();
		} else {
			PreferenceManager.getDefaultSharedPreferences(app).edit().putString(key, (String) value).commit();
		}
	}

	/**
	 * `order` is what the grouped list sorts by under the default group sort.
	 */
	private Category group(String name, int order) {
		Category category = new Category();
		category.setName(name);
		category.setOrder(order);
		app.feedDataManager.insertCategory(category);
		return category;
	}

	// a feed of the group with `unread` unread items, `read` read ones, the first one starred and with an enclosure
	private Feed feed(String title, long categoryId, int unread, int read) throws Exception {
		Feed feed = new Feed();
		feed.setTitle(title);
		feed.setLink("http://127.0.0.1/" + title);
		feed.setCategoryId(categoryId);
		app.feedDataManager.insertFeed(feed);
		// Items are titled title+i and only those with index below `unread` are unread; for unread
		// 2 and read 1, "Beta0" and "Beta1" are unread and "Beta2" is read, with "Beta0" starred.
		for (int i = 0; i < unread + read; i++) {
			FeedItem item = new FeedItem();
			item.setFeed(feed);
			item.setTitle(title + i);
			item.setPubDate(new Date());
			item.setIsRead(i >= unread);
			item.setIsStar(i == 0);
			// Items created through the DAO leave the feed's stored counts untouched, which is why
			// they are recomputed after the loop.
			items.create(item);
		}
		// The enclosure is added by title, so only item 0 becomes a podcast; with no items the
		// update matches nothing.
		items.updateRaw("UPDATE FeedItem SET EnclosureLink = 'http://127.0.0.1/a.mp3' WHERE Title = ?", title + "0");
		FeedDataManager.updateAllFeedCounts(app.feedDataManager);
		// The feed is read back so the returned object carries the recomputed counts.
		return app.feedDataManager.getFeed(feed.getFeedId());
	}

	private long count(String where) throws Exception {
		// The condition is pasted into the SQL text and the first column of the result is returned
		// as a long.
		return items.queryRawValue("SELECT COUNT(1) FROM FeedItem WHERE " + where);
	}

	private SourceListActivity start(boolean grouped) throws Exception {
		// The grouping setting must be set before the activity is built, since it picks the list
		// shown.
		app.settings.setGroupFeeds(grouped);
		final SourceListActivity activity = Robolectric.buildActivity(SourceActivity.class).setup().get();
		// Here a null load task marks loading as done, unlike the article lists, which wait for a
		// finished status.
		Host.await(() -> activity.loadTask == null);
		return activity;
	}

	private List<String> rows(SourceListActivity activity) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < activity.flatAdapter.getCount(); i++) {
			View row = activity.flatAdapter.getView(i, null, activity.flatList);
			// The count view's text starts with a space, so a row reads like "Alpha (0/2)".
			rows.add(((TextView) row.findViewById(R.id.feed_item_title)).getText() + "" + ((TextView) row.findViewById(R.id.feed_item_count)).getText());
		}
		return rows;
	}

	// a context menu item of the row at `position` (flat) or of group `position` (grouped)
	private boolean menu(SourceListActivity activity, int itemId, int position) {
		// In grouped mode the menu info holds a packed group position, in flat mode a plain
		// adapter position.
		final ContextMenuInfo info = activity.categoryMode
				? new ExpandableListContextMenuInfo(null, ExpandableListView.getPackedPositionForGroup(position), 0)
				: new AdapterContextMenuInfo(null, position, 0);
		// onContextItemSelected learns its target from getMenuInfo, which a plain RoboMenuItem
		// does not provide, hence the override.
		return activity.onContextItemSelected(new RoboMenuItem(itemId) {
			@Override
			public ContextMenuInfo getMenuInfo() {
				return info;
			}
		});
	}

	private int position(SourceListActivity activity, String title) {
		for (int i = 0; i < activity.flatAdapter.getCount(); i++) {
			if (title.equals(activity.flatAdapter.getItem(i).getTitle())) {
				return i;
			}
		}
		// -1 means the title is not listed, which tests use to confirm a feed was removed.
		return -1;
	}

	private void awaitCount(final String where, final long expected) throws Exception {
		// Polls the SQL count until it equals the expected value.
		Host.await(() -> count(where) == expected);
	}

	@Test
	public void flatListShowsCountsBuiltInFeedsSortedAndHidesRead() throws Exception {
		// Beta has 2 unread of 3, Alpha 0 of 2, Gamma 1 of 1: 3 unread of 6 in all.
		feed("Beta", 0, 2, 1);
		feed("Alpha", 0, 0, 2);
		feed("Gamma", 0, 1, 0);
		pref("SETTINGS_DISPLAY_SORTFEEDBY", "4"); // by title
		SourceListActivity activity = start(false);
		assertEquals(View.VISIBLE, activity.flatList.getVisibility());
		List<String> rows = rows(activity);
		// Four built-in feeds come first, then the three subscribed feeds.
		assertEquals(7, rows.size());
		assertEquals(app.getString(R.string.tab_latest) + " (3/6)", rows.get(0));
		assertEquals(app.getString(R.string.tab_unread) + " (3/3)", rows.get(1));
		// Each feed's first item is starred and carries the enclosure; Alpha's is read, so Starred
		// and Podcasts both read 2/3.
		assertEquals(app.getString(R.string.tab_star) + " (2/3)", rows.get(2));
		assertEquals(app.getString(R.string.tab_podcast) + " (2/3)", rows.get(3));
		assertEquals("[Alpha (0/2), Beta (2/3), Gamma (1/1)]", rows.subList(4, 7).toString());
		// The title bar carries the overall counts, the same as Latest here since all items are
		// new.
		assertEquals(app.getString(R.string.tab_source) + " (3/6)", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());

		// unread first, without the built-in feeds; then read feeds hidden
		pref("SETTINGS_DISPLAY_SORTFEEDBY", "0");
		pref("SETTINGS_DISPLAY_DISPLAYFAVORITE", false);
		// With "0" the feeds come in order of unread count, 2, 1, 0 for this data, and the
		// built-in rows are gone.
		assertEquals("[Beta (2/3), Gamma (1/1), Alpha (0/2)]", rows(start(false)).toString());
		pref("SETTINGS_DISPLAY_AUTO_HIDE_READ", true);
		// Alpha has no unread items, so it is hidden.
		assertEquals("[Beta (2/3), Gamma (1/1)]", rows(start(false)).toString());
	}

	@Test
	public void groupedListShowsFavoritesAndGroupsSortedWithCounts() throws Exception {
		// Zed has order 1 and Ant order 2; Loose stays in the default group, category 0.
		feed("Beta", group("Zed", 1).getCategoryId(), 1, 1);
		feed("Alpha", group("Ant", 2).getCategoryId(), 0, 1);
		feed("Loose", 0, 2, 0);
		SourceListActivity activity = start(true);
		assertEquals(View.VISIBLE, activity.categoryList.getVisibility());
		// By default the favorites group is first, groups follow by order (Zed before Ant despite
		// the names) and the default group is last.
		assertEquals("[" + app.getString(R.string.favorites) + ", Zed, Ant, " + app.getString(R.string.others) + "]", names(activity));
		assertEquals(4, activity.categories.get(0).getFeeds().size());
		// Favorites holds the four built-in feeds, which use negative ids; the fourth has id -4.
		assertEquals(-4L, activity.categories.get(0).getFeeds().get(3).getFeedId().longValue());
		View row = activity.categoryAdapter.getGroupView(1, false, null, activity.categoryList);
		assertEquals("Zed", ((TextView) row.findViewById(R.id.category_item_title)).getText().toString());
		// Zed holds only Beta, 1 unread of 2.
		assertEquals(" (1/2)", ((TextView) row.findViewById(R.id.category_item_count)).getText().toString());

		// groups by title, without favorites; then groups whose feeds are all read hidden
		pref("SETTINGS_DISPLAY_SORTGROUPBY", "0");
		pref("SETTINGS_DISPLAY_DISPLAYFAVORITE", false);
		// Sorted by name, the default group takes its place among the others instead of staying
		// last.
		assertEquals("[Ant, " + app.getString(R.string.others) + ", Zed]", names(start(true)));
		pref("SETTINGS_DISPLAY_AUTO_HIDE_READ", true);
		// Ant's only feed is fully read, so the group is hidden.
		assertEquals("[" + app.getString(R.string.others) + ", Zed]", names(start(true)));
	}

	private String names(SourceListActivity activity) {
		List<String> names = new ArrayList<String>();
		for (Category category : activity.categories) {
			names.add(category.getName());
		}
		return names.toString();
	}

	@Test
	public void tappingFeedsAndGroupsOpensTheirArticles() throws Exception {
		Feed feed = feed("Beta", 0, 1, 0);
		SourceListActivity activity = start(false);
		// Row 0 is the Latest built-in, which opens its own tab activity rather than a feed list.
		activity.flatList.performItemClick(null, 0, 0);
		assertEquals(LatestExActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.flatList.performItemClick(null, position(activity, "Beta"), 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(SourceItemActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(feed.getFeedId().longValue(), intent.getLongExtra("feed_id", 0));

		Category zed = group("Zed", 1);
		activity = start(true);
		// With favorites at 0, Zed sits at group 1; the packed position is converted to the flat
		// position that performItemClick expects.
		activity.categoryList.performItemClick(null, activity.categoryList.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1)), 0);
		intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(SourceItemActivity.class.getName(), intent.getComponent().getClassName());
		// A group opens the article list with the "category_id" extra instead of "feed_id".
		assertEquals(zed.getCategoryId().longValue(), intent.getLongExtra("category_id", 0));
	}

	@Test
	public void feedMenuChangesTheFeedAndTheList() throws Exception {
		Feed feed = feed("Beta", 0, 2, 1);
		// updateRaw runs any SQL, so the FeedItem DAO can set the website link on every feed.
		items.updateRaw("UPDATE Feed SET WebLink = 'http://127.0.0.1/site'");
		String ofFeed = "FeedId = " + feed.getFeedId();
		SourceListActivity activity = start(false);
		int beta = position(activity, "Beta");

		assertTrue(menu(activity, R.id.source_flat_context_menu_mark_all_read, beta));
		awaitCount(ofFeed + " AND IsRead = 0", 0);
		// The row must refresh to show no unread items out of three.
		Host.await(() -> rows(activity).contains("Beta (0/3)"));

		menu(activity, R.id.source_flat_context_menu_download_article, beta);
		awaitCount(ofFeed + " AND ArticleStatus = 'DownloadPending'", 3);
		menu(activity, R.id.source_flat_context_menu_undownload_article, beta);
		awaitCount(ofFeed + " AND ArticleStatus = 'None'", 3);
		menu(activity, R.id.source_flat_context_menu_download_podcast, beta);
		// Only item 0 has an enclosure, so one podcast becomes pending.
		awaitCount(ofFeed + " AND EnclosureStatus = 'DownloadPending'", 1);
		menu(activity, R.id.source_flat_context_menu_undownload_podcast, beta);
		// The items without an enclosure were already None, so all three read None.
		awaitCount(ofFeed + " AND EnclosureStatus = 'None'", 3);

		menu(activity, R.id.source_flat_context_menu_openwebsite, beta);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://127.0.0.1/site", intent.getDataString());
		menu(activity, R.id.source_flat_context_menu_properties, beta);
		intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ManageSourcePropertyActivity.class.getName(), intent.getComponent().getClassName());
		// The properties screen receives the feed's RSS link as "source_url".
		assertEquals("http://127.0.0.1/Beta", intent.getStringExtra("source_url"));

		// delete all (confirmed) spares the starred item
		menu(activity, R.id.source_flat_context_menu_delete_all, beta);
		confirm();
		// Beta0 is starred, so two of three are deleted and the row shows 0/1.
		awaitCount(ofFeed + " AND IsDeleted = 1", 2);
		Host.await(() -> rows(activity).contains("Beta (0/1)"));

		// unsubscribe: always confirmed
		menu(activity, R.id.source_flat_context_menu_delete_feed, beta);
		confirm();
		// Unsubscribing removes every item row of the feed, deleted ones included, and the feed
		// itself.
		assertEquals(0, count(ofFeed));
		assertNull(app.feedDataManager.getFeed(feed.getFeedId()));
		Host.await(() -> position(activity, "Beta") < 0);
	}

	private void confirm() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Fails if the action did not open a dialog.
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs work the dialog's click posted.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void groupMenuChangesTheGroupAndTheList() throws Exception {
		final Category zed = group("Zed", 1);
		Feed beta = feed("Beta", zed.getCategoryId(), 2, 1);
		Feed other = feed("Other", 0, 1, 0);
		// Zed holds only Beta, so the group's items are Beta's items.
		String ofGroup = "FeedId = " + beta.getFeedId();
		// With bulk confirmations off, mark read and delete all run without a dialog; deleting the
		// group still asks.
		pref("SETTINGS_DISPLAY_CONFIRMBULKACTIONS", false);
		SourceListActivity activity = start(true);
		assertEquals("Zed", activity.categories.get(1).getName());

		assertTrue(menu(activity, R.id.source_group_context_menu_mark_all_read, 1));
		awaitCount(ofGroup + " AND IsRead = 0", 0);
		Host.await(() -> activity.categories.get(1).getUnreadCount() == 0);
		// The other feed sits outside the group and keeps its unread item.
		assertEquals(1, count("FeedId = " + other.getFeedId() + " AND IsRead = 0"));

		menu(activity, R.id.source_group_context_menu_download_article, 1);
		awaitCount(ofGroup + " AND ArticleStatus = 'DownloadPending'", 3);
		menu(activity, R.id.source_group_context_menu_undownload_article, 1);
		awaitCount(ofGroup + " AND ArticleStatus = 'None'", 3);
		menu(activity, R.id.source_group_context_menu_download_podcast, 1);
		awaitCount(ofGroup + " AND EnclosureStatus = 'DownloadPending'", 1);
		menu(activity, R.id.source_group_context_menu_undownload_podcast, 1);
		awaitCount(ofGroup + " AND EnclosureStatus = 'None'", 3);

		menu(activity, R.id.source_group_context_menu_collapse, 1);
		assertFalse(activity.categoryList.isGroupExpanded(1));
		// Collapsing is stored on the category, not only applied to the view.
		assertFalse(app.feedDataManager.getCategory(zed.getCategoryId()).getIsExpand());
		menu(activity, R.id.source_group_context_menu_expand, 1);
		assertTrue(app.feedDataManager.getCategory(zed.getCategoryId()).getIsExpand());
		// A freshly built activity restores the stored expanded state.
		assertTrue(start(true).categoryList.isGroupExpanded(1));

		menu(activity, R.id.source_group_context_menu_properties, 1);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ManageCategoryPropertyActivity.class.getName(), intent.getComponent().getClassName());
		// This screen takes the "categoryid" extra, spelled differently from the "category_id"
		// used when tapping a group.
		assertEquals(zed.getCategoryId().longValue(), intent.getLongExtra("categoryid", 0));
		menu(activity, R.id.source_group_context_menu_pickfeeds, 1);
		assertEquals(ManageCategoryPickerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// delete all items (no confirmation by the setting) spares the starred item
		menu(activity, R.id.source_group_context_menu_delete_all, 1);
		awaitCount(ofGroup + " AND IsDeleted = 1", 2);
		assertEquals(0, count("FeedId = " + other.getFeedId() + " AND IsDeleted = 1"));
		// Waiting for the reload to finish before deleting the group keeps the two refreshes from
		// overlapping.
		Host.await(() -> activity.loadTask == null);

		// delete group: always confirmed; its feeds move to the default group
		menu(activity, R.id.source_group_context_menu_deletegroup, 1);
		confirm();
		assertNull(app.feedDataManager.getCategory(zed.getCategoryId()));
		assertEquals(0, app.feedDataManager.getFeed(beta.getFeedId()).getCategoryId());
		// Only favorites and the default group remain, and the default group now holds Beta.
		Host.await(() -> activity.categories.size() == 2 && activity.categories.get(1).getFeedByFeedId(beta.getFeedId()) != null);
	}

	@Test
	public void titleBarOpensManageSourcesPlaylistAndSearch() throws Exception {
		SourceListActivity activity = start(false);
		activity.findViewById(R.id.title_button_add).performClick();
		assertEquals(ManageSourceActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.title_button_podcast).performClick();
		assertEquals(PlayListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// search: onSearchRequested; what it opens needs a searchable activity (the article lists' search)
		View search = activity.findViewById(R.id.title_button_search);
		assertTrue(shadowOf(search).getOnClickListener() instanceof SearchClickListener);
		// performClick returns true because a click listener is set.
		assertTrue(search.performClick());
	}

	private Menu contextMenu(SourceListActivity activity, ContextMenuInfo info) {
		// ContextMenuBuilder collects the items the activity inflates; the view passed is the list
		// of the current mode.
		ContextMenuBuilder menu = new ContextMenuBuilder(activity);
		activity.onCreateContextMenu(menu, activity.categoryMode ? activity.categoryList : activity.flatList, info);
		return menu;
	}

	@Test
	public void contextMenusOfBuiltInFeedsAndDefaultGroupsAreTrimmed() throws Exception {
		feed("Beta", 0, 1, 0);
		SourceListActivity activity = start(true);
		// Child 0 of group 0 is the Latest built-in, whose menu lacks unsubscribe and open website
		// but keeps mark all read.
		Menu latest = contextMenu(activity, new ExpandableListContextMenuInfo(null, ExpandableListView.getPackedPositionForChild(0, 0), 0));
		assertNull(latest.findItem(R.id.source_flat_context_menu_delete_feed));
		assertNull(latest.findItem(R.id.source_flat_context_menu_openwebsite));
		assertNotNull(latest.findItem(R.id.source_flat_context_menu_mark_all_read));
		// With no groups created, group 1 is the default group and its child 0 is Beta.
		Menu beta = contextMenu(activity, new ExpandableListContextMenuInfo(null, ExpandableListView.getPackedPositionForChild(1, 0), 0));
		assertNotNull(beta.findItem(R.id.source_flat_context_menu_delete_feed));

		// The favorites group offers neither mark all read, delete group nor expand, but keeps
		// collapse.
		Menu favorites = contextMenu(activity, new ExpandableListContextMenuInfo(null, ExpandableListView.getPackedPositionForGroup(0), 0));
		assertNull(favorites.findItem(R.id.source_group_context_menu_mark_all_read));
		assertNull(favorites.findItem(R.id.source_group_context_menu_deletegroup));
		assertNull(favorites.findItem(R.id.source_group_context_menu_expand));
		assertNotNull(favorites.findItem(R.id.source_group_context_menu_collapse));
		Menu others = contextMenu(activity, new ExpandableListContextMenuInfo(null, ExpandableListView.getPackedPositionForGroup(1), 0));
		// The default group cannot be deleted from its menu, but its items can.
		assertNull(others.findItem(R.id.source_group_context_menu_deletegroup));
		assertNotNull(others.findItem(R.id.source_group_context_menu_delete_all));
	}

	@Test
	public void builtInFeedsMarkReadOnlyTheirOwnArticles() throws Exception {
		feed("Beta", 0, 3, 0);
		feed("Gamma", 0, 2, 0);
		SourceListActivity activity = start(false);
		// Marking the Starred built-in read touches only Beta0 and Gamma0, leaving 3 of 5 unread
		// and Beta at 2/3.
		menu(activity, R.id.source_flat_context_menu_mark_all_read, position(activity, app.getString(R.string.tab_star)));
		awaitCount("IsRead = 0", 3);
		assertEquals(0, count("IsStar = 1 AND IsRead = 0"));
		Host.await(() -> rows(activity).contains("Beta (2/3)"));
		menu(activity, R.id.source_flat_context_menu_mark_all_read, position(activity, app.getString(R.string.tab_unread)));
		// The Unread built-in then marks every remaining item read.
		awaitCount("IsRead = 0", 0);
	}

	@Test
	public void defaultGroupIsNotDeletedAndCancelChangesNothing() throws Exception {
		Feed beta = feed("Beta", 0, 2, 0);
		SourceListActivity activity = start(true);
		// Confirmations are on by default here, so delete all waits for the dialog and the
		// negative button cancels it.
		menu(activity, R.id.source_group_context_menu_delete_all, 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(0, count("IsDeleted = 1"));

		menu(activity, R.id.source_group_context_menu_deletegroup, 1);
		confirm();
		// Even after confirming, deleting the default group is refused with a toast, and the group
		// and its feeds stay.
		assertEquals(app.getString(R.string.deny_delete_default_category), ShadowToast.getTextOfLatestToast());
		assertNotNull(app.feedDataManager.getCategory(0));
		assertEquals(0, app.feedDataManager.getFeed(beta.getFeedId()).getCategoryId());
	}
}
