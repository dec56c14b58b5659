/*
 * Robolectric tests of the home-screen widget: the configure activity, rendering of the feed name,
 * count and items, paging, taps that open the app, and deletion of widget rows. setUp stores the
 * feed "Talks" and four items dated one to four minutes back, so t1 is newest and t4 oldest, and
 * only t1 gets a thumbnail URL. addWidget makes a launcher widget through ShadowAppWidgetManager,
 * stores a Widget row joining its id to the feed and a start position, and renders it, so tests
 * read the text and visibility of the rendered views.
 */
package com.wellaren.mobile.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dwrean.net.R;
import com.j256.ormlite.dao.Dao;
import com.wellaren.mobile.Host;
import com.wellaren.mobile.activity.MainActivity;
import com.wellaren.mobile.activity.SourceItemActivity;
import com.wellaren.mobile.activity.WidgetConfigureActivity;
import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.data.Widget;
import com.wellaren.mobile.log.StringUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

// The home-screen widget: feed "Talks" with items t1..t4 (t1 newest, with a thumbnail).
@RunWith(RobolectricTestRunner.class)
public class HomeWidgetTest {
	private ApplicationContext app;
	private ShadowAppWidgetManager widgets;
	private Dao<Widget, Long> widgetDao;
	private Feed feed;

	@Before
	public void setUp() throws Exception {
		app = (ApplicationContext) RuntimeEnvironment.getApplication();
		widgets = shadowOf(AppWidgetManager.getInstance(app));
		widgetDao = app.feedDataManager.databaseHelper.getWidgetDao();
		feed = new Feed();
		feed.setTitle("Talks");
		feed.setLink("http://127.0.0.1:9/rss");
		app.feedDataManager.databaseHelper.getFeedDao().create(feed);
		Dao<FeedItem, Long> items = app.feedDataManager.databaseHelper.getFeedItemDao();
		for (int i = 1; i <= 4; i++) {
			FeedItem item = new FeedItem();
			item.setFeed(feed);
			item.setTitle("t" + i);
			// Item i is i minutes old, which fixes the newest-first order t1, t2, t3, t4.
			item.setPubDate(new Date(System.currentTimeMillis() - i * 60000L));
			items.create(item);
		}
		items.updateRaw("UPDATE FeedItem SET Thumbnail = 'http://127.0.0.1:9/t1.png' WHERE Title = 't1'");
	}


	// a widget the launcher holds, showing the feed from the given position
	private int addWidget(long position) throws Exception {
		int id = widgets.createWidget(WidgetProvider.class, R.layout.widget_normal);
		widgetDao.create(new Widget((long) id, feed.getFeedId(), position));
		// Renders the widget at once so tests can read its views without waiting for a broadcast.
		WidgetProvider.updateWidget(app, AppWidgetManager.getInstance(app), id, 0);
		return id;
	}

	private String text(int widgetId, int viewId) {
		return ((TextView) widgets.getViewFor(widgetId).findViewById(viewId)).getText().toString();
	}

	private void click(int widgetId, int viewId) {
		widgets.getViewFor(widgetId).findViewById(viewId).performClick();
		// Idling the main looper lets the click's work finish before the next assertion.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void configurePicksAFeedAndSavesTheWidgetRow() throws Exception {
		assertTrue(app.config.isSourceTabVisible());
		int id = widgets.createWidget(WidgetProvider.class, R.layout.widget_normal);
		Intent intent = new Intent(app, WidgetConfigureActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
		WidgetConfigureActivity activity = Robolectric.buildActivity(WidgetConfigureActivity.class, intent).setup().get();
		ListView list = activity.getListView();
		assertEquals(1, list.getAdapter().getCount());
		// The only feed in the list is picked, then OK saves the row, returns RESULT_OK with the
		// widget id and renders the widget.
		list.performItemClick(null, 0, 0);
		activity.findViewById(R.id.ok).performClick();

		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(id, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		Widget row = widgetDao.queryForId((long) id);
		assertEquals(feed.getFeedId(), row.getFeedId());
		assertEquals("Talks", text(id, R.id.widget_normal_source_name));
	}

	@Test
	public void showsTheFeedCountAndLatestItemsWithThumbnails() throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		// Writing a 200-pixel PNG at the cache path for t1's thumbnail URL lets the widget load it
		// from the cache; the width check below shows that this file was used.
		File file = new File(app.thumbnailCache.getFilePath(StringUtils.toCacheKey("http://127.0.0.1:9/t1.png")));
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		int id = addWidget(0);
		assertEquals("Talks", text(id, R.id.widget_normal_source_name));
		// Position 0 shows as item 1 of 4, and the item slots list the items from there on, so the
		// third slot is t3.
		assertEquals("1/4", text(id, R.id.widget_normal_source_count));
		assertEquals("t1", text(id, R.id.widget_normal_title1));
		assertEquals("t3", text(id, R.id.widget_normal_title3));
		ImageView image = (ImageView) widgets.getViewFor(id).findViewById(R.id.widget_normal_image1);
		assertTrue(image.getDrawable() instanceof BitmapDrawable);
		assertEquals(200, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void anUpdateRefreshesTheWidget() throws Exception {
		int id = addWidget(0);
		// The title is changed only in the database, so the widget shows "new" only after the
		// update run refreshes it.
		app.feedDataManager.databaseHelper.getFeedItemDao().updateRaw("UPDATE FeedItem SET Title = 'new' WHERE Title = 't1'");
		app.feedUpdater.updateAllFeeds(false, true, true);
		Host.await(() -> "new".equals(text(id, R.id.widget_normal_title1)));
	}

	@Test
	public void backAndForwardPageThroughTheItems() throws Exception {
		int id = addWidget(0);
		// At position 0 the back button is hidden. Two forwards reach position 2, shown as "3/4",
		// which leaves t3 and t4 for the slots, so the third slot is empty. The position is also
		// saved in the widget row.
		assertEquals(View.GONE, widgets.getViewFor(id).findViewById(R.id.widget_normal_btn_back).getVisibility());
		click(id, R.id.widget_normal_btn_forward);
		click(id, R.id.widget_normal_btn_forward);
		assertEquals("3/4", text(id, R.id.widget_normal_source_count));
		assertEquals("t3", text(id, R.id.widget_normal_title1));
		assertEquals("", text(id, R.id.widget_normal_title3));
		assertEquals(2L, widgetDao.queryForId((long) id).getPosition().longValue());
		click(id, R.id.widget_normal_btn_forward);
		click(id, R.id.widget_normal_btn_forward);
		// Two more forwards from position 2 end at "4/4" with forward hidden, and one back returns
		// to "3/4".
		assertEquals("4/4", text(id, R.id.widget_normal_source_count));
		assertEquals(View.GONE, widgets.getViewFor(id).findViewById(R.id.widget_normal_btn_forward).getVisibility());
		click(id, R.id.widget_normal_btn_back);
		assertEquals("3/4", text(id, R.id.widget_normal_source_count));
	}

	@Test
	public void tappingAnItemOpensTheAppOnItsFeed() throws Exception {
		int id = addWidget(0);
		// Tapping the second item opens MainActivity with the feed id, and MainActivity then
		// starts the item list for that same feed.
		click(id, R.id.widget_normal_image2);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(feed.getFeedId().longValue(), started.getLongExtra("feed_id", -1));
		Host.allowEmbeddedActivities();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
		Intent list = shadowOf(main).getNextStartedActivity();
		assertEquals(SourceItemActivity.class.getName(), list.getComponent().getClassName());
		assertEquals(feed.getFeedId().longValue(), list.getLongExtra("feed_id", -1));
	}

	@Test
	public void removingTheWidgetOrCleaningTheCacheDeletesRows() throws Exception {
		int kept = addWidget(0);
		int removed = addWidget(0);
		// Row 999 has no launcher widget behind it. The delete broadcast removes only the removed
		// widget's row, while the cache cleaner, run with external storage reported as mounted,
		// removes row 999 and keeps the row of the widget the launcher still holds.
		widgetDao.create(new Widget(999L, feed.getFeedId(), 0L));
		Intent deleted = new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, removed);
		new WidgetProvider().onReceive(app, deleted);
		assertNull(widgetDao.queryForId((long) removed));
		assertNotNull(widgetDao.queryForId(999L));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app.cacheCleaner.clean();
		assertNull(widgetDao.queryForId(999L));
		assertNotNull(widgetDao.queryForId((long) kept));
	}
}
