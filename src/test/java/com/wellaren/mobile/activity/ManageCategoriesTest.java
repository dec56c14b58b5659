/*
 * Robolectric tests that drive the category screens (list, add, rename and colour, drag reorder,
 * delete, feed picker) against the real data manager, then check what the grouped feed list in
 * SourceActivity shows. Helpers insert categories and feeds straight through app.feedDataManager,
 * build context-menu items that carry a chosen position, and lay out a list so a drag can be sent
 * as raw touch events. An activity the screen would launch is read from the shadow's next started
 * intent and built by hand with that intent. Its result goes back through receiveResult, and
 * background loads are waited on with Host.await.
 */
package com.wellaren.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dwrean.net.R;
import com.wellaren.mobile.Host;
import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.data.Category;
import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.view.colorpicker.ColorPickerPanelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

// Issue 12: the categories (groups) screens, and what the feed list shows of them.
@RunWith(RobolectricTestRunner.class)
public class ManageCategoriesTest {
	/**
	 * The Robolectric application cast to the app's own context. It is used for data access,
	 * preferences and string lookups in every test.
	 */
	final ApplicationContext app = (ApplicationContext) RuntimeEnvironment.getApplication();


	/**
	 * Inserts a category with the given name and sort order and returns it. Tests then read
	 * getCategoryId() from the returned object, so they rely on the insert filling in the id.
	 */
	Category group(String name, int order) {
		Category category = new Category();
		category.setName(name);
		category.setOrder(order);
		app.feedDataManager.insertCategory(category);
		return category;
	}

	Feed feed(String title, long categoryId) {
		Feed feed = new Feed();
		feed.setTitle(title);
		feed.setLink("http://" + title + ".example/rss");
		feed.setCategoryId(categoryId);
		app.feedDataManager.insertFeed(feed);
		return feed;
	}

	/**
	 * Joins every row's category name with a trailing space, so the expected strings end in a
	 * space. Each item is cast to Category, so a row of any other type throws ClassCastException.
	 */
	static String names(ListView list) {
		String names = "";
		for (int i = 0; i < list.getCount(); i++) {
			names += ((Category) list.getItemAtPosition(i)).getName() + " ";
		}
		return names;
	}

	/**
	 * onContextItemSelected reads the row position from getMenuInfo(), which a plain RoboMenuItem
	 * does not carry, so this subclass returns the given info.
	 */
	static RoboMenuItem item(int id, final ContextMenu.ContextMenuInfo info) {
		return new RoboMenuItem(id) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return info;
			}
		};
	}

	// the feed list (Source tab) once loaded, grouped
	static SourceActivity feedList() throws Exception {
		// The expandable list gets its adapter only after the feeds load, so the helper waits
		// until the adapter is non-null.
		final SourceActivity list = Robolectric.buildActivity(SourceActivity.class).setup().get();
		Host.await(() -> ((ExpandableListView) list.findViewById(R.id.feed_list_category)).getExpandableListAdapter() != null);
		return list;
	}

	static View groupView(SourceActivity list, int position) {
		ExpandableListView view = (ExpandableListView) list.findViewById(R.id.feed_list_category);
		// Builds a fresh collapsed group row from the adapter (no convertView), so no measure or
		// layout pass is needed to inspect it.
		return view.getExpandableListAdapter().getGroupView(position, false, null, view);
	}

	static String groupName(SourceActivity list, int position) {
		return ((TextView) groupView(list, position).findViewById(R.id.category_item_title)).getText().toString();
	}

	/**
	 * "Second" is inserted before "First", so the expected "First Second" shows the list sorts by
	 * the saved order, not by insert order. Favorites comes first and Others last.
	 */
	@Test
	public void listsGroupsInSavedOrderWithFavoritesPerSetting() throws Exception {
		group("Second", 2);
		group("First", 1);
		ManageCategoryActivity activity = Robolectric.buildActivity(ManageCategoryActivity.class).setup().get();
		assertEquals("Favorites First Second Others ", names(activity.getListView()));

		// commit() writes synchronously, so the setting is stored before the next activity is
		// built. A fresh activity is built so the list loads again under the new setting.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("SETTINGS_DISPLAY_DISPLAYFAVORITE", false).commit();
		activity = Robolectric.buildActivity(ManageCategoryActivity.class).setup().get();
		assertEquals("First Second Others ", names(activity.getListView()));
	}

	/**
	 * The add flow runs twice. The first "News" is saved and the screen finishes. The second
	 * "News" is refused with a toast, the screen stays open, and only one category with that name
	 * exists.
	 */
	@Test
	public void addGroupAndRefuseAUsedName() throws Exception {
		ManageCategoryActivity activity = Robolectric.buildActivity(ManageCategoryActivity.class).setup().get();
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.managecategory_option_menu_add));
		Intent add = shadowOf(activity).getNextStartedActivity();
		ManageCategoryAddActivity adder = Robolectric.buildActivity(ManageCategoryAddActivity.class, add).setup().get();
		ManageSourcesTest.type(adder, R.id.group_name_text, "News");
		adder.findViewById(R.id.ok).performClick();
		assertTrue(adder.isFinishing());
		assertEquals(1, app.feedDataManager.getCategoriesByName("News").size());
		// Passes the adder's result code back to the list screen so its onActivityResult reloads
		// the rows.
		shadowOf(activity).receiveResult(add, shadowOf(adder).getResultCode(), null);
		assertTrue(names(activity.getListView()).contains("News"));

		adder = Robolectric.buildActivity(ManageCategoryAddActivity.class, add).setup().get();
		ManageSourcesTest.type(adder, R.id.group_name_text, "News");
		adder.findViewById(R.id.ok).performClick();
		assertFalse(adder.isFinishing());
		assertEquals(app.getString(R.string.group_add_error), ShadowToast.getTextOfLatestToast());
		assertEquals(1, app.feedDataManager.getCategoriesByName("News").size());
	}

	@Test
	public void renameAndColourShowInTheFeedList() throws Exception {
		Category category = group("Old", 1);
		feed("one", category.getCategoryId());
		ManageCategoryActivity activity = Robolectric.buildActivity(ManageCategoryActivity.class).setup().get();
		// Position 1 is "Old", because position 0 of the manage list holds Favorites.
		activity.onContextItemSelected(item(R.id.managecategory_context_menu_update, new AdapterView.AdapterContextMenuInfo(null, 1, 0)));
		Intent edit = shadowOf(activity).getNextStartedActivity();
		ManageCategoryPropertyActivity property = Robolectric.buildActivity(ManageCategoryPropertyActivity.class, edit).setup().get();
		// The surrounding spaces check trimming: the stored name is "Renamed".
		ManageSourcesTest.type(property, R.id.group_name_text, " Renamed ");
		property.findViewById(R.id.group_color).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		// Takes the picker's first content child as the colour grid and clicks the first cell of
		// its second row. The test expects that cell to give 0xFFCC0000 and to close the dialog.
		ViewGroup grid = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
		((ViewGroup) grid.getChildAt(1)).getChildAt(0).performClick();
		assertFalse(picker.isShowing());
		assertEquals(0xFFCC0000, ((ColorPickerPanelView) property.findViewById(R.id.group_color)).getColor());
		property.findViewById(R.id.ok).performClick();
		assertTrue(property.isFinishing());

		assertEquals("Renamed", app.feedDataManager.getCategory(category.getCategoryId()).getName());
		// The reloaded feed list shows the new name and colour at group index 1, after the entry
		// at index 0.
		SourceActivity list = feedList();
		assertEquals("Renamed", groupName(list, 1));
		assertEquals(0xFFCC0000, ((ColorDrawable) groupView(list, 1).findViewById(R.id.category_item_color).getBackground()).getColor());
	}

	/**
	 * Sends a single-pointer event with equal down and event times. Coordinates are relative to
	 * the view that receives it.
	 */
	static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	// drags the row at from by its grabber and drops it on the row at to
	static void drag(ListView list, int from, int to) {
		// Measuring and laying out at 480x800 makes the list create and position its child rows;
		// without this, getChildAt would find no rows. Child indices equal adapter positions only
		// while the list is unscrolled.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		View row = list.getChildAt(from);
		View grabber = row.findViewById(R.id.grabber);
		// Presses 2 px inside the grabber's top-left corner; the row's top is added because the
		// grabber's own top is relative to its row.
		touch(list, MotionEvent.ACTION_DOWN, grabber.getLeft() + 2, row.getTop() + grabber.getTop() + 2);
		View target = list.getChildAt(to);
		// Releases at the vertical middle of the target row.
		touch(list, MotionEvent.ACTION_UP, 10, target.getTop() + target.getHeight() / 2);
	}

	/**
	 * Starting from "Favorites A B Others", dragging row 3 (Others) onto row 1 gives "Favorites
	 * Others A B". The saved orders are then Others (id 0) 1 and B 3, and the feed list shows
	 * Others before A.
	 */
	@Test
	public void dragGroupSavesOrderShownByUserDefinedSort() throws Exception {
		group("A", 1);
		group("B", 2);
		ManageCategoryActivity activity = Robolectric.buildActivity(ManageCategoryActivity.class).setup().get();
		drag(activity.getListView(), 3, 1);
		assertEquals("Favorites Others A B ", names(activity.getListView()));
		assertEquals(1, app.feedDataManager.getCategory(0).getOrder());
		assertEquals(3, app.feedDataManager.getCategoriesByName("B").get(0).getOrder());

		SourceActivity list = feedList();
		assertEquals("Others", groupName(list, 1));
		assertEquals("A", groupName(list, 2));
	}

	/**
	 * Deleting "Gone" at row 1 moves its feed to category 0 (Others) and removes the row.
	 */
	@Test
	public void deleteGroupMovesItsFeedsToOthersAndRefusesDefaults() throws Exception {
		Category category = group("Gone", 1);
		Feed feed = feed("one", category.getCategoryId());
		ManageCategoryActivity activity = Robolectric.buildActivity(ManageCategoryActivity.class).setup().get();
		activity.onContextItemSelected(item(R.id.managecategory_context_menu_delete, new AdapterView.AdapterContextMenuInfo(null, 1, 0)));
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.await(() -> app.feedDataManager.getCategory(category.getCategoryId()) == null);
		assertEquals(0, app.feedDataManager.getFeed(feed.getFeedId()).getCategoryId());
		assertFalse(names(activity.getListView()).contains("Gone"));

		// After the delete, row 1 is Others, so calling the listener directly with position 1 hits
		// the default category. The delete is refused with a toast, and Others keeps its name.
		new DeleteCategoryListener(activity, 1).onClick(null, DialogInterface.BUTTON_POSITIVE);
		assertEquals(app.getString(R.string.deny_delete_default_category), ShadowToast.getTextOfLatestToast());
		assertEquals("Others", app.feedDataManager.getCategory(0).getName());
	}

	/**
	 * Both feeds start in category 0, so the picker lists two rows. Clicking row 1 and OK moves
	 * only "two" into "Picked"; "one" stays in category 0.
	 */
	@Test
	public void pickFeedsFromTheFeedListMovesThemIntoTheGroup() throws Exception {
		Category category = group("Picked", 1);
		Feed one = feed("one", 0);
		Feed two = feed("two", 0);
		SourceActivity list = feedList();
		assertEquals("Picked", groupName(list, 1));
		// The context info carries the packed position of group 1, which is the "Picked" group.
		list.onContextItemSelected(item(R.id.source_group_context_menu_pickfeeds,
				new ExpandableListView.ExpandableListContextMenuInfo(null, ExpandableListView.getPackedPositionForGroup(1), 0)));
		Intent pick = shadowOf(list).getNextStartedActivity();
		ManageCategoryPickerActivity picker = Robolectric.buildActivity(ManageCategoryPickerActivity.class, pick).setup().get();
		assertEquals(2, picker.getListView().getCount());
		picker.getListView().performItemClick(null, 1, 0);
		picker.findViewById(R.id.ok).performClick();
		assertTrue(picker.isFinishing());
		assertEquals(category.getCategoryId().longValue(), app.feedDataManager.getFeed(two.getFeedId()).getCategoryId());
		assertEquals(0, app.feedDataManager.getFeed(one.getFeedId()).getCategoryId());
	}
}
