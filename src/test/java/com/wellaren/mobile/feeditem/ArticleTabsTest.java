/*
 * Robolectric tests of the article list activities (the built-in tabs and the list for one feed or
 * one category), plus static helpers shared with the other tests in this package. fill stores a
 * fixed set of items, pref writes a string preference, open builds an activity and waits until its
 * load task has finished, and shown flattens the adapter titles and the title bar text into one
 * string to compare. The title bar counts read as unread over total, and deleted items are counted
 * nowhere. The same activity is opened several times in one test so that a preference written in
 * between takes effect.
 */
package com.wellaren.mobile.feeditem;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.dwrean.net.R;
import com.wellaren.mobile.Host;
import com.wellaren.mobile.activity.AllActivity;
import com.wellaren.mobile.activity.FeedItemDetailActivity;
import com.wellaren.mobile.activity.LatestExActivity;
import com.wellaren.mobile.activity.PodcastExActivity;
import com.wellaren.mobile.activity.SourceItemActivity;
import com.wellaren.mobile.activity.StarExActivity;
import com.wellaren.mobile.activity.UnreadExActivity;
import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.data.Category;
import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.manager.ViewMode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

// The article tabs and a feed's or a category's list: which items, the title counts, modes and layouts, opening one
@RunWith(RobolectricTestRunner.class)
public class ArticleTabsTest {
	/**
	 * One day in milliseconds, 24 × 3600 × 1000 = 86,400,000, used to age items.
	 */
	static final long DAY = 24 * 3600 * 1000L;
	ApplicationContext app;
	Feed feed;
	Category category;

	/**
	 * The publication date is now minus `age`, so age 1000 means one second old; the description
	 * is derived from the title so no item has an empty body.
	 */
	static FeedItem item(Feed feed, String title, long age, boolean read, boolean star, String enclosure) {
		FeedItem item = new FeedItem();
		item.setFeed(feed);
		item.setTitle(title);
		item.setDescription(title + " text");
		item.setPubDate(new Date(System.currentTimeMillis() - age));
		item.setIsRead(read);
		item.setIsStar(star);
		item.setEnclosureLink(enclosure);
		return item;
	}

	// a feed in its own category with: fresh unread podcast, old read starred, old unread, deleted; and another feed's item
	static Feed fill(ApplicationContext app, Category category) {
		Feed feed = new Feed();
		feed.setLink("http://127.0.0.1/rss");
		feed.setTitle("News");
		if (category != null) {
			feed.setCategoryId(category.getCategoryId());
		}
		// The feed is inserted before its items are saved, and other tests read its id from this
		// object after the insert.
		app.feedDataManager.insertFeed(feed);
		Feed other = new Feed();
		other.setLink("http://127.0.0.1/other");
		other.setTitle("Other");
		app.feedDataManager.insertFeed(other);
		List<FeedItem> items = new ArrayList<FeedItem>();
		// Ages of 1 s, 3 days, 4 days and 5 days: the Latest tab lists only "fresh", so its
		// cut-off lies between one second and three days for this data.
		items.add(item(feed, "fresh", 1000, false, false, "http://127.0.0.1/a.mp3"));
		items.add(item(feed, "starred", 3 * DAY, true, true, null));
		items.add(item(feed, "old", 4 * DAY, false, false, null));
		// "gone" is recent, unread and starred, yet deleted, so it must appear in no tab, not even
		// Latest or Starred.
		FeedItem gone = item(feed, "gone", 1000, false, true, null);
		gone.setIsDeleted(true);
		items.add(gone);
		items.add(item(other, "elsewhere", 5 * DAY, true, false, null));
		// The other feed's item belongs to no category, so it shows in All but not in the News
		// feed or the Group category.
		app.feedDataManager.saveFeedItems(items);
		return feed;
	}

	static void pref(ApplicationContext app, String key, String value) {
		// commit writes synchronously, so an activity built right after sees the value.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString(key, value).commit();
	}

	@Before
	public void setUp() {
		app = (ApplicationContext) RuntimeEnvironment.getApplication();
		category = new Category();
		category.setName("Group");
		app.feedDataManager.insertCategory(category);
		feed = fill(app, category);
	}

	static FeedItem stored(ApplicationContext app, String title) {
		// A linear scan that returns the first item with the exact title, or null; deleted items
		// are included, which lets callers check getIsDeleted.
		for (FeedItem item : app.feedDataManager.getAllFeedItems()) {
			if (item.getTitle().equals(title)) {
				return item;
			}
		}
		return null;
	}

	static <T extends FeedItemListActivity> T open(Class<T> type, Intent intent) throws Exception {
		// setup() runs the activity through create, start and resume, which starts its load.
		final T list = Robolectric.buildActivity(type, intent).setup().get();
		// A null load task means loading has not begun yet, so both conditions are needed before
		// the adapter is read.
		Host.await(() -> list.loadTask != null && list.loadTask.getStatus() == com.wellaren.mobile.task.AsyncStatus.FINISHED);
		return list;
	}

	static String shown(FeedItemListActivity list) {
		StringBuilder titles = new StringBuilder();
		// A null adapter yields an empty title list rather than failing.
		for (int i = 0; list.adapter != null && i < list.adapter.getCount(); i++) {
			titles.append(list.adapter.getItem(i).getTitle()).append(' ');
		}
		// For example two items "a" and "b" under the title "All (1/2)" give "a b | All (1/2)".
		return titles.toString().trim() + " | " + ((TextView) list.findViewById(R.id.title_text)).getText();
	}

	@Test
	public void eachTabListsItsItemsWithCountsInTheTitle() throws Exception {
		// Four items, deleted "gone" excluded; unread are "fresh" and "old", hence 2/4.
		assertEquals("fresh starred old elsewhere | All (2/4)", shown(open(AllActivity.class, null)));
		assertEquals("fresh | Latest (1/1)", shown(open(LatestExActivity.class, null)));
		assertEquals("fresh old | Unread (2/2)", shown(open(UnreadExActivity.class, null)));
		// The only starred item still listed is already read, so the count is 0/1.
		assertEquals("starred | Starred (0/1)", shown(open(StarExActivity.class, null)));
		assertEquals("fresh | Podcasts (1/1)", shown(open(PodcastExActivity.class, null)));
		Intent intent = new Intent(app, SourceItemActivity.class).putExtra("feed_id", feed.getFeedId());
		// By feed id only News's three live items are shown; by category id the same three appear
		// because News is the category's only feed.
		assertEquals("fresh starred old | News (2/3)", shown(open(SourceItemActivity.class, intent)));
		intent = new Intent(app, SourceItemActivity.class).putExtra("category_id", category.getCategoryId());
		assertEquals("fresh starred old | Group (2/3)", shown(open(SourceItemActivity.class, intent)));
	}

	@Test
	public void gridAndBothListLayoutsShowTheItemsAndATapOpensTheArticle() throws Exception {
		// Written before opening, so the list is built with the simple row layout.
		pref(app, "SETTINGS_DISPLAY_ARTICLELISTITEMLAYOUT", "CLASSIC_SIMPLE");
		FeedItemListActivity list = open(AllActivity.class, null);
		assertEquals(View.VISIBLE, list.listView.getVisibility());
		View row = list.adapter.getView(0, null, list.listView);
		assertEquals("fresh", ((TextView) row.findViewById(R.id.feeditem_item_title)).getText());
		// Tapping a row should start the detail activity with the tapped item's id in the
		// "feeditemid" extra.
		list.listView.performItemClick(row, 0, 0);
		Intent started = shadowOf(list).getNextStartedActivity();
		assertEquals(FeedItemDetailActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(list.adapter.getItem(0).getFeedItemId().longValue(), started.getLongExtra("feeditemid", -1));

		pref(app, "SETTINGS_DISPLAY_ARTICLELISTITEMLAYOUT", "CLASSIC_RICH");
		list = open(AllActivity.class, null);
		row = list.adapter.getView(1, null, list.listView);
		assertEquals("starred", ((TextView) row.findViewById(R.id.feeditem_item_title)).getText());
		// The rich layout shows a star marker on the starred item's row.
		assertEquals(View.VISIBLE, row.findViewById(R.id.feeditem_item_star).getVisibility());

		// the title button switches to the grid and back
		list.findViewById(R.id.title_button_mode).performClick();
		final FeedItemListActivity grid = list;
		// The mode switch reloads asynchronously, so the test waits until the grid carries the
		// list's adapter.
		Host.await(() -> grid.adapter != null && grid.gridView.getAdapter() == grid.adapter);
		// The chosen mode is stored in settings, not only applied to the open screen.
		assertEquals(ViewMode.Grid, app.settings.getFeedItemDisplayMode());
		assertEquals(View.VISIBLE, grid.gridView.getVisibility());
		assertEquals(View.GONE, grid.listView.getVisibility());
		// The grid shows the same four items as the list.
		assertEquals(4, grid.gridView.getAdapter().getCount());
		row = grid.adapter.getView(2, null, grid.gridView);
		assertEquals("old", ((TextView) row.findViewById(R.id.feeditem_item_title)).getText());
		grid.gridView.performItemClick(row, 2, 0);
		assertEquals(grid.adapter.getItem(2).getFeedItemId().longValue(),
				shadowOf(grid).getNextStartedActivity().getLongExtra("feeditemid", -1));
	}
}
