/*
 * Robolectric tests that drive the article list with synthetic touch strokes and with search
 * intents, then check the stored item flags, the search results, the empty state and the saved
 * query. Each test starts from the fixture that ArticleTabsTest.fill builds without a category,
 * and reads items back by title from the database. Swipe actions and searches finish
 * asynchronously, so results are polled with Host.await instead of asserted at once. The swipe
 * preferences are rewritten while the same list stays open, so the test expects each swipe to use
 * the setting in force at that moment.
 */
package com.wellaren.mobile.feeditem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.SearchManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dwrean.net.R;

import com.wellaren.mobile.Host;
import com.wellaren.mobile.activity.AllActivity;
import com.wellaren.mobile.activity.SearchActivity;
import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.data.FeedItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Swipes on the article list and the search from the title bar
@RunWith(RobolectricTestRunner.class)
public class ArticleSwipeSearchTest {
	ApplicationContext app;

	@Before
	public void setUp() {
		// Every test gets the Robolectric application, which carries the feed data manager and
		// settings used throughout.
		app = (ApplicationContext) RuntimeEnvironment.getApplication();
		// With a null category the fixture feed keeps its default category, which is enough here
		// because no test filters by group.
		ArticleTabsTest.fill(app, null);
	}

	FeedItem stored(String title) {
		// Each call re-reads the database, so polling through it sees changes made by background
		// work; it gives null when no item has the title, and deleted items are still found.
		return ArticleTabsTest.stored(app, title);
	}

	// a quick horizontal stroke over the list's first row
	static void swipe(FeedItemListActivity list, float from, float to) {
		long start = SystemClock.uptimeMillis();
		// The stroke runs at half the height of child 0, so it lands on the first visible row;
		// this needs a laid-out row, which is why the test waits for children before swiping.
		float y = list.listView.getChildAt(0).getHeight() / 2f;
		// One down, two moves (midpoint after 40 ms, end after 80 ms) and an up at the end point;
		// the direction of travel from `from` to `to` decides which swipe setting applies, 10 to
		// 300 being left to right.
		list.listView.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, from, y, 0));
		list.listView.dispatchTouchEvent(MotionEvent.obtain(start, start + 40, MotionEvent.ACTION_MOVE, (from + to) / 2, y, 0));
		list.listView.dispatchTouchEvent(MotionEvent.obtain(start, start + 80, MotionEvent.ACTION_MOVE, to, y, 0));
		list.listView.dispatchTouchEvent(MotionEvent.obtain(start, start + 80, MotionEvent.ACTION_UP, to, y, 0));
	}

	@Test
	public void swipesRunTheActionsTheSettingsChoose() throws Exception {
		ArticleTabsTest.pref(app, "SETTINGS_DISPLAY_SWIPELEFTTORIGHT", "TOGGLE_STAR");
		ArticleTabsTest.pref(app, "SETTINGS_DISPLAY_SWIPERIGHTTOLEFT", "TOGGLE_READ");
		final FeedItemListActivity list = ArticleTabsTest.open(AllActivity.class, null);
		// swipe reads getChildAt(0), which is null until the list has drawn its rows.
		Host.await(() -> list.listView.getChildCount() > 0);
		// Left to right on row 0, which is "fresh" as the newest item, so TOGGLE_STAR should star
		// it.
		swipe(list, 10, 300);
		Host.await(() -> stored("fresh").getIsStar());
		// Only the left-to-right action ran; the right-to-left one was not triggered by that
		// stroke.
		assertFalse(stored("fresh").getIsRead());
		swipe(list, 300, 10);
		Host.await(() -> stored("fresh").getIsRead());

		ArticleTabsTest.pref(app, "SETTINGS_DISPLAY_SWIPERIGHTTOLEFT", "DELETE");
		swipe(list, 300, 10);
		// Once "fresh" is deleted it drops out of the adapter, so "starred" (three days old)
		// becomes row 0.
		Host.await(() -> stored("fresh").getIsDeleted() && list.adapter.getItem(0).getTitle().equals("starred"));

		// no action chosen: the swipe does nothing
		ArticleTabsTest.pref(app, "SETTINGS_DISPLAY_SWIPELEFTTORIGHT", "NONE");
		// No await here: with action NONE nothing is scheduled, so the flags that fill gave
		// "starred" (read and starred) must hold straight away.
		swipe(list, 10, 300);
		assertTrue(stored("starred").getIsStar() && stored("starred").getIsRead() && !stored("starred").getIsDeleted());
	}

	@Test
	public void searchListsTheMatchingArticlesAndKeepsTheQuery() throws Exception {
		// The manifest must name SearchActivity as the default searchable, or a search requested
		// from the title bar would open nothing.
		assertEquals(SearchActivity.class.getName(), app.getPackageManager()
				.getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("android.app.default_searchable"));
		Intent intent = new Intent(Intent.ACTION_SEARCH).setClass(app, SearchActivity.class).putExtra(SearchManager.QUERY, "old");
		FeedItemListActivity list = ArticleTabsTest.open(SearchActivity.class, intent);
		// Only the "old" item matches; the title shows the query and its count as unread over
		// total, one unread of one.
		assertEquals("old | old (1/1)", ArticleTabsTest.shown(list));
		// nothing matches: the list says so
		list = ArticleTabsTest.open(SearchActivity.class, new Intent(intent).putExtra(SearchManager.QUERY, "zzz"));
		// A search with no match shows the empty view with the no-items text and hides the list.
		assertEquals(View.VISIBLE, list.emptyView.getVisibility());
		assertEquals(app.getString(R.string.no_items), list.emptyView.getText());
		assertEquals(View.GONE, list.listView.getVisibility());

		// Recent queries are kept by a suggestions content provider under the app's package name;
		// its rows carry the text in the "query" column.
		final Uri history = Uri.parse("content://" + app.getPackageName() + ".suggestion.provider/suggestions");
		Host.await(() -> {
			// try-with-resources closes the cursor on each poll; the check passes once the first
			// row holds "old", the query from the first search.
			try (Cursor cursor = app.getContentResolver().query(history, new String[] { "query" }, null, null, null)) {
				return cursor.moveToFirst() && cursor.getString(0).equals("old");
			}
		});
	}
}
