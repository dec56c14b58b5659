/*
 * Each test opens FeedItemDetailActivity through Robolectric on one feed of three items built in
 * the setup. It drives the activity as a user would, with touches, keys, menu items and buttons.
 * It then checks the screen, the database rows, the application's in-memory lists or the intents
 * started. Background work is awaited with Host.await, which keeps running the main looper until
 * the checked condition holds.
 */
package com.wellaren.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.ClipboardManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dwrean.net.R;
import com.google.ads.AdView;
import com.wellaren.mobile.Host;
import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.data.FeedItem.ArticleStatusEnum;
import com.wellaren.mobile.data.FeedItem.EnclosureStatusEnum;
import com.wellaren.mobile.data.FileCache;
import com.wellaren.mobile.log.StringUtils;
import com.wellaren.mobile.manager.DiskCache;
import com.wellaren.mobile.view.viewflow.ViewFlow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

// The article pager: what it shows, how it moves, its menu and buttons.
@RunWith(RobolectricTestRunner.class)
public class ArticleReadingTest {
	static final String IMAGE = "http://127.0.0.1/a.png";
	ApplicationContext app;
	Feed feed;
	List<FeedItem> items;

	@Before
	public void addItems() throws Exception {
		// Storage is reported as mounted before anything reads or writes the disk caches.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app = (ApplicationContext) RuntimeEnvironment.getApplication();
		feed = new Feed();
		feed.setTitle("News");
		feed.setLink("http://127.0.0.1/rss");
		app.feedDataManager.insertFeed(feed);
		items = new ArrayList<FeedItem>();
		// Creates three items, each with a one-paragraph description and one image; titles, links
		// and text carry their index.
		for (int i = 0; i < 3; i++) {
			FeedItem item = new FeedItem();
			item.setFeed(feed);
			item.setTitle("Title " + i);
			item.setPubDate(new Date());
			item.setLink("http://127.0.0.1/a" + i);
			item.setDescription("<p>Text " + i + "</p><img src=\"" + IMAGE + "\">");
			items.add(item);
		}
		// Saved before the raw update, so the rows it changes exist.
		app.feedDataManager.saveFeedItems(items);
		// fields the entities have no setter for: as a feed update writes them
		app.feedDataManager.databaseHelper.getFeedItemDao().updateRaw("UPDATE FeedItem SET Author = 'ann', CommentsLink = Link || '/c',"
				+ " EnclosureLink = Link || '.mp3', EnclosureType = 'audio/mpeg'");
		app.feedDataManager.databaseHelper.getFeedDao().updateRaw("UPDATE Feed SET FavIcon = 'http://127.0.0.1/i.png'");
		// Reloaded from the database so the objects carry the raw-updated columns, and the same
		// objects fill app.feeds and app.feedItems.
		feed = app.feedDataManager.getFeed(feed.getFeedId());
		app.feeds.put(feed.getFeedId(), feed);
		for (int i = 0; i < items.size(); i++) {
			items.set(i, app.feedDataManager.getFeedItem(items.get(i).getFeedItemId()));
		}
		app.feedItems = new ArrayList<FeedItem>(items);
	}

	FeedItemDetailActivity open(int index) {
		Intent intent = new Intent(app, FeedItemDetailActivity.class).putExtra("feeditemid", items.get(index).getFeedItemId());
		// setup drives the activity through creation until it is resumed and visible.
		return Robolectric.buildActivity(FeedItemDetailActivity.class, intent).setup().get();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	Bitmap cacheImage(DiskCache cache, String name) throws Exception {
		// Saves an 80x60 PNG under the given name; the returned bitmap lets tests compare sizes.
		Bitmap bitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		cache.saveStream(new ByteArrayInputStream(png.toByteArray()), name);
		return bitmap;
	}

	static TextView body(FeedItemDetailActivity activity) {
		// Body text of whichever page the pager now shows.
		return (TextView) activity.viewFlow.getSelectedView().findViewById(R.id.feeditem_detail_description_txt);
	}

	/**
	 * The qualifiers give a phone-sized screen, so layout assigns the page real height.
	 */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void openingShowsTheArticleWithCachedImageFaviconAndCountAndTitleTapToggles() throws Exception {
		// The article image and favicon are cached before opening, so both can be read from the
		// caches.
		cacheImage(app.imageCache, StringUtils.toCacheKey(IMAGE));
		cacheImage(app.iconCache, feed.getFavIconUrlMD5());
		// Item 1 gets a finished full article, which the page is expected to show before the
		// description.
		items.get(1).setArticle("<p>Full 1</p>");
		items.get(1).setArticleStatus(ArticleStatusEnum.DownloadCompleted);

		final FeedItemDetailActivity activity = open(1);
		View page = activity.viewFlow.getSelectedView();
		assertEquals("Title 1", text(page, R.id.feeditem_detail_title));
		// laid out at the phone's size, the ad banner leaves the page its room
		assertTrue(page.getHeight() > 0);
		assertTrue(page.findViewById(R.id.feeditem_detail_title).getGlobalVisibleRect(new Rect()));
		// The author from the raw update, in upper case.
		assertEquals("ANN", text(page, R.id.feeditem_detail_subtitle));
		assertTrue(text(page, R.id.feeditem_detail_time).endsWith(")"));
		Host.await(() -> body(activity).getText().toString().startsWith("Full 1"));
		// Second of three, counted from one.
		assertEquals("News (2/3)", text(activity.getWindow().getDecorView(), R.id.title_text));
		// The favicon keeps the cached bitmap's 80 px width.
		assertEquals(80, ((ImageView) activity.findViewById(R.id.title_icon)).getDrawable().getIntrinsicWidth());
		// Opening an item marks it read in the database.
		assertTrue(app.feedDataManager.getFeedItem(items.get(1).getFeedItemId()).getIsRead());

		// A tap on the title switches the body from the full article to the description.
		activity.viewFlow.getSelectedView().findViewById(R.id.feeditem_detail_title).performClick();
		Host.await(() -> body(activity).getText().toString().startsWith("Text 1"));
		TextView body = body(activity);
		ImageSpan[] images = ((Spanned) body.getText()).getSpans(0, body.length(), ImageSpan.class);
		assertEquals(1, images.length);
		// The 80 px cached image is shown at twice that width.
		assertEquals(80 * 2, images[0].getDrawable().getBounds().width());
	}

	@Test
	public void swipeAndVolumeKeysMoveMarkReadAndToastPastTheEnds() throws Exception {
		final FeedItemDetailActivity activity = open(0);
		ViewFlow flow = activity.viewFlow;
		int width = flow.getWidth();
		assertTrue(width > 0);
		long t = SystemClock.uptimeMillis();
		// Presses 10 px from the right edge, then makes five moves of a sixth of the width each,
		// 10 ms apart. This fast leftward drag of about five-sixths of the page lands on page 1 by
		// both distance and fling velocity.
		flow.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, width - 10, 100, 0));
		for (int i = 1; i <= 5; i++) {
			flow.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, width - 10 - i * width / 6, 100, 0));
		}
		flow.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, width - 10 - 5 * width / 6, 100, 0));
		// One second of looper time lets the snap animation run out.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Host.await(() -> {
			// Called by hand because computeScroll is where ViewFlow applies the finished snap.
			flow.computeScroll();
			return activity.currentIndex == 1;
		});
		assertEquals("Title 1", activity.currentItem.getTitle());
		// Arriving at an item by swipe also marks it read.
		assertTrue(app.feedDataManager.getFeedItem(items.get(1).getFeedItemId()).getIsRead());

		// Volume down moves forward; at the last item the index stays and a toast says there is no
		// next article.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals(2, activity.currentIndex);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals(2, activity.currentIndex);
		assertEquals(app.getString(R.string.no_next_article), ShadowToast.getTextOfLatestToast());
		// Volume up moves back one.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(1, activity.currentIndex);

		// scroll mode: the keys scroll the page instead
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("SETTINGS_DISPLAY_VOLUMEKEYACTION", "UP_DOWN").commit();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(1, activity.currentIndex);
		// A fresh activity on the first item cannot go back and shows the matching toast.
		open(0).showPreviousItem();
		assertEquals(app.getString(R.string.no_previous_article), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void starAndDeleteReachTheDatabase() throws Exception {
		final FeedItemDetailActivity activity = open(1);
		final long id = items.get(1).getFeedItemId();
		// Stars through the menu, waits for both the database flag and the page's star icon, then
		// unstars through the title-bar button.
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.article_option_menu_togglestar));
		Host.await(() -> app.feedDataManager.getFeedItem(id).getIsStar());
		Host.await(() -> activity.viewFlow.getSelectedView().findViewById(R.id.feeditem_status_star).getVisibility() == View.VISIBLE);
		activity.findViewById(R.id.title_button_star).performClick();
		Host.await(() -> !app.feedDataManager.getFeedItem(id).getIsStar());

		// Deleting the shown item removes it from app.feedItems, leaving two, and the pager moves
		// on to the item after it.
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.article_option_menu_delete));
		Host.await(() -> app.feedDataManager.getFeedItem(id).getIsDeleted());
		assertEquals(2, app.feedItems.size());
		assertEquals("Title 2", activity.currentItem.getTitle());
		assertEquals("Title 2", text(activity.viewFlow.getSelectedView(), R.id.feeditem_detail_title));
	}

	Intent menu(FeedItemDetailActivity activity, int id) {
		// Each menu item is expected to start one activity, returned here for inspection.
		activity.onOptionsItemSelected(new RoboMenuItem(id));
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void linkMenuItemsSendTheirIntents() throws Exception {
		FeedItemDetailActivity activity = open(0);
		assertEquals("http://127.0.0.1/a0", menu(activity, R.id.article_option_menu_open).getDataString());
		menu(activity, R.id.article_option_menu_copylink);
		assertEquals("http://127.0.0.1/a0", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		// Both share items send a chooser that wraps an intent under EXTRA_INTENT: the article as
		// HTML with its title, or the bare link.
		Intent share = menu(activity, R.id.article_option_menu_sharearticle).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/html", share.getType());
		assertEquals("Title 0", share.getStringExtra(Intent.EXTRA_SUBJECT));
		share = menu(activity, R.id.article_option_menu_sharelink).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("http://127.0.0.1/a0", share.getStringExtra(Intent.EXTRA_TEXT));
		// The mobilizer link embeds the URL-encoded article link; the preference switches it to
		// the other provider's URL.
		assertEquals("http://www.instapaper.com/m?u=http%3A%2F%2F127.0.0.1%2Fa0", menu(activity, R.id.article_option_menu_mobilize).getDataString());
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("SETTINGS_UPDATES_ARTICLEDOWNLOADPROVIDER", "GOOGLE_MOBILIZER").commit();
		assertEquals("http://www.google.com/gwt/x?u=http%3A%2F%2F127.0.0.1%2Fa0", menu(activity, R.id.article_option_menu_mobilize).getDataString());
		Intent comments = menu(activity, R.id.article_option_menu_viewcomments);
		assertEquals(CommentsActivity.class.getName(), comments.getComponent().getClassName());
		// Comments and translation receive the comments link set by the raw update and the item
		// link.
		assertEquals("http://127.0.0.1/a0/c", comments.getStringExtra("feedurl"));
		Intent translate = menu(activity, R.id.article_option_menu_translate);
		assertEquals(TranslateActivity.class.getName(), translate.getComponent().getClassName());
		assertEquals("http://127.0.0.1/a0", translate.getStringExtra("URL"));
	}

	@Test
	public void fontSizeAndFullscreenChangeTheScreen() throws Exception {
		FeedItemDetailActivity activity = open(0);
		float size = body(activity).getTextSize();
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.article_option_menu_fontsize));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Choosing the fifth entry stores font size 4 and scales the body text by 1.2, within half
		// a pixel.
		shadowOf(dialog).clickOnItem(4);
		assertEquals(4, app.settings.getArticleFontSize());
		assertEquals(size * 1.2f, body(activity).getTextSize(), 0.5f);

		// The fullscreen setting and the window's FLAG_FULLSCREEN switch on and off together.
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.article_option_menu_fullscreen_on));
		assertTrue(app.settings.isFullscreen());
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.article_option_menu_fullscreen_off));
		assertFalse(app.settings.isFullscreen());
		assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Test
	public void downloadMenuAndPodcastButtonsChangeTheItem() throws Exception {
		final FeedItemDetailActivity activity = open(0);
		final long id = items.get(0).getFeedItemId();
		// The download and undownload menu items move the article and podcast statuses between
		// DownloadPending and None in the database.
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.article_option_menu_download_article));
		Host.await(() -> app.feedDataManager.getFeedItem(id).getArticleStatus() == ArticleStatusEnum.DownloadPending);
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.article_option_menu_undownload_article));
		Host.await(() -> app.feedDataManager.getFeedItem(id).getArticleStatus() == ArticleStatusEnum.None);
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.article_option_menu_download_podcast));
		Host.await(() -> app.feedDataManager.getFeedItem(id).getEnclosureStatus() == EnclosureStatusEnum.DownloadPending);
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.article_option_menu_undownload_podcast));
		Host.await(() -> app.feedDataManager.getFeedItem(id).getEnclosureStatus() == EnclosureStatusEnum.None);

		View page = activity.viewFlow.getSelectedView();
		// Exercises the page's podcast buttons: download, add to playlist, then play, which starts
		// a view intent carrying the enclosure link and type.
		page.findViewById(R.id.feeditem_detail_podcast_download).performClick();
		Host.await(() -> app.feedDataManager.getFeedItem(id).getEnclosureStatus() == EnclosureStatusEnum.DownloadPending);
		page.findViewById(R.id.feeditem_detail_podcast_playlist).performClick();
		Host.await(() -> app.feedDataManager.getFeedItem(id).getIsQueued());
		page.findViewById(R.id.feeditem_detail_podcast_play).performClick();
		Host.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals("http://127.0.0.1/a0.mp3", play.getDataString());
		assertEquals("audio/mpeg", play.getType());

		// with no app for the media type, the page is not left busy
		shadowOf(app).checkActivities(true);
		page.findViewById(R.id.feeditem_detail_podcast_play).performClick();
		Host.await(() -> activity.progressBar.getVisibility() == View.GONE);
	}

	@Test
	public void tappingAnImageOpensItInTheViewer() throws Exception {
		final Bitmap bitmap = cacheImage(app.imageCache, StringUtils.toCacheKey(IMAGE));
		// A successful Image FileCache row ties the cached image to item 0, and the image-size
		// preference is set to 50. The body is then expected to show the image as a clickable
		// span.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("SETTINGS_DISPLAY_SKIPIMAGESIZE", "50").commit();
		FileCache cache = new FileCache();
		cache.setCacheGuid(items.get(0).getCacheGuid());
		cache.setFileCacheName(StringUtils.toCacheKey(IMAGE));
		cache.setFileLink(IMAGE);
		cache.setFileType("Image");
		cache.setDownloadStatus(FileCache.DownloadStatusEnum.Success);
		app.feedDataManager.saveFileCache(cache);
		final FeedItemDetailActivity activity = open(0);
		Host.await(() -> body(activity).getText().toString().startsWith("Text 0"));
		Spanned text = (Spanned) body(activity).getText();
		// Tapping the first clickable span should open the viewer through the image viewer scheme.
		text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(body(activity));
		Intent view = shadowOf(activity).getNextStartedActivity();
		// The URI is the scheme, the item id and the image URL, joined by :// and ///.
		assertEquals(app.config.imageViewerScheme + "://" + items.get(0).getFeedItemId() + "///" + IMAGE, view.getDataString());
		// The manifest must route this URI to ImageViewerActivity.
		assertNotNull(view.getDataString(), app.getPackageManager().resolveActivity(view, 0));
		assertEquals(ImageViewerActivity.class.getName(), app.getPackageManager().resolveActivity(view, 0).activityInfo.name);

		final ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, view).setup().get();
		Host.await(() -> viewer.isFinishing());
		Intent export = shadowOf(viewer).getNextStartedActivity();
		assertEquals("image/*", export.getType());
		assertEquals(bitmap.getWidth(), BitmapFactory.decodeFile(export.getData().getPath()).getWidth());
	}

	@Test
	public void ratingReminderAsksOnceAndTheAdSlotHoldsAnAd() throws Exception {
		// A read count of 800 is expected to bring up the rating reminder on opening.
		app.settings.setReadArticleCount(800);
		FeedItemDetailActivity activity = open(0);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Declining still records the reminder as shown, so moving to the next item shows no new
		// dialog.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(app.settings.hasRatingReminderShown());
		activity.showNextItem();
		assertEquals(1, activity.currentIndex);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The ad slot's first child is an ad view.
		assertTrue(((ViewGroup) activity.findViewById(R.id.feeditem_detail_admob)).getChildAt(0) instanceof AdView);
	}
}
