/*
 * Robolectric tests of PlayListActivity and the shared AudioPlayerManager. They cover queue order
 * and dragging, podcast mode, playing, seeking and the gesture overlay, next and previous, what
 * plays at the end under repeat and shuffle, clearing, downloads, star and delete, the update
 * menu, the sleep timer, and the notification with MediaService. setUp stores one feed and four
 * items through the DAO, registering each enclosure URL with ShadowMediaPlayer so playback can
 * prepare without a network. Tests open the activity, wait for its adapter, act through clicks,
 * menu items and shadow listeners, and read results back from the database with stored(). tearDown
 * pauses and releases any player so it does not carry into the next test.
 */
package com.wellaren.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dwrean.net.R;
import com.j256.ormlite.dao.Dao;
import com.wellaren.mobile.Host;
import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.data.FeedItem.EnclosureStatusEnum;
import com.wellaren.mobile.manager.AudioPlayerManager;
import com.wellaren.mobile.service.MediaService;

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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.Date;

// The playlist screen and the podcast player behind it: items a, b, c queued (user order b, c, a), d not.
@RunWith(RobolectricTestRunner.class)
public class PlayListTest {
	private ApplicationContext app;
	private Dao<FeedItem, Long> dao;
	private Feed feed;
	private FeedItem a, b, c, d;
	private PlayListActivity act;

	@Before
	public void setUp() throws Exception {
		app = (ApplicationContext) RuntimeEnvironment.getApplication();
		app.settings.setPlaylistHintShown();
		dao = app.feedDataManager.databaseHelper.getFeedItemDao();
		feed = new Feed();
		feed.setTitle("Talks");
		feed.setLink("http://127.0.0.1:9/rss");
		app.feedDataManager.databaseHelper.getFeedDao().create(feed);
		// Queue orders b=0, c=1, a=2 make the shown order "bca"; d is not queued and has order 3.
		a = item("a", true, 2);
		b = item("b", true, 0);
		c = item("c", true, 1);
		d = item("d", false, 3);
	}

	@After
	public void tearDown() {
		if (app.audioPlayerManager.mediaPlayer != null) {
			app.audioPlayerManager.pause();
			app.audioPlayerManager.mediaPlayer.release();
		}
	}

	private FeedItem item(String title, boolean queued, int order) throws Exception {
		FeedItem item = new FeedItem();
		item.setFeed(feed);
		item.setTitle(title);
		item.setPubDate(new Date());
		item.setIsQueued(queued);
		item.setQueueOrder(order);
		item.setEnclosureStatus(EnclosureStatusEnum.None);
		// create() runs first so the item has the id that the raw update needs.
		dao.create(item);
		String url = "http://127.0.0.1:9/" + title + ".mp3";
		// updateRaw changes only the row; the returned object keeps no enclosure link, so tests
		// read enclosure fields through stored().
		dao.updateRaw("UPDATE FeedItem SET EnclosureLink = ?, EnclosureType = 'audio/mpeg' WHERE FeedItemId = ?", url,
				String.valueOf(item.getFeedItemId()));
		// Registers the URL as media lasting 3600000 ms (one hour) with no preparation delay, so
		// seeks to 30000 or 50000 ms fall inside it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3600000, 0));
		return item;
	}

	private PlayListActivity open() throws Exception {
		final PlayListActivity activity = Robolectric.buildActivity(PlayListActivity.class).setup().get();
		// The adapter is set only after the items load, so every test waits for it first.
		Host.await(() -> activity.itemAdapter != null);
		return activity;
	}

	/**
	 * Joins the one-letter titles in row order, e.g. "bca".
	 */
	private String titles() {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < act.itemAdapter.getCount(); i++) {
			s.append(act.itemAdapter.getItem(i).getTitle());
		}
		return s.toString();
	}

	/**
	 * Reads a fresh row, because the activity changes the database rows, not the test's objects.
	 */
	private FeedItem stored(FeedItem item) throws Exception {
		return dao.queryForId(item.getFeedItemId());
	}

	private AudioPlayerManager player() {
		return app.audioPlayerManager;
	}

	private void contextItem(int id, final int position) {
		act.onContextItemSelected(new RoboMenuItem(id) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(null, position, 0);
			}
		});
	}

	/**
	 * Clicks the row, then waits until the player reports playing.
	 */
	private void play(int position) throws Exception {
		act.listView.performItemClick(null, position, 0);
		Host.await(() -> player().isPlaying());
	}

	private void complete() throws Exception {
		// Fires the completion listener as if the track had ended; idling the main looper runs the
		// work it posts.
		shadowOf(player().mediaPlayer).invokeCompletionListener();
		ShadowLooper.idleMainLooper();
	}

	private String optionTitle(int id) {
		// Builds a new menu and runs create then prepare, as the system would. A null result means
		// the item is hidden.
		Menu menu = new RoboMenu(act);
		act.onCreateOptionsMenu(menu);
		act.onPrepareOptionsMenu(menu);
		return menu.findItem(id).isVisible() ? menu.findItem(id).getTitle().toString() : null;
	}

	private String getString(int id) {
		return app.getString(id);
	}

	private String title() {
		return ((TextView) act.findViewById(R.id.title_text)).getText().toString();
	}

	private void seekBar(int position) {
		SeekBar seek = (SeekBar) act.findViewById(R.id.time_progress);
		// Calls the listener directly with fromUser true, the same path a user drag on the bar
		// takes.
		shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, position, true);
		ShadowLooper.idleMainLooper();
	}

	private static void near(int expected, int actual) {
		// Accepts values from expected up to, but not including, expected + 1000, e.g. 30000
		// accepts 30000 to 30999.
		assertTrue(actual + " near " + expected, actual >= expected && actual < expected + 1000);
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	@Test
	public void showsTheQueueInUserOrderAndSavesADraggedOrder() throws Exception {
		act = open();
		assertEquals("bca", titles());
		View row = act.listView.getChildAt(0);
		View grabber = row.findViewById(R.id.grabber);
		assertEquals(View.VISIBLE, grabber.getVisibility());
		// Aims at the grabber's horizontal centre so the list treats the touch as a drag start.
		float x = row.getLeft() + grabber.getLeft() + grabber.getWidth() / 2f;
		touch(act.listView, MotionEvent.ACTION_DOWN, x, row.getTop() + row.getHeight() / 2f);
		View next = act.listView.getChildAt(1);
		// Dropping b onto the next row gives "cba". The saved orders become c=0 and b=1, and
		// reopening the screen shows the same order.
		touch(act.listView, MotionEvent.ACTION_UP, x, next.getTop() + next.getHeight() / 2f);
		assertEquals("cba", titles());
		Host.await(() -> stored(b).getQueueOrder() == 1);
		assertEquals(0, stored(c).getQueueOrder());
		act = open();
		assertEquals("cba", titles());
	}

	@Test
	public void podcastModeAndTheContextMenuAddAndRemoveItems() throws Exception {
		act = open();
		// The add button switches to podcast mode, which lists all four items, including d.
		act.findViewById(R.id.title_button_add).performClick();
		Host.await(() -> act.itemAdapter.getCount() == 4);
		assertEquals(getString(R.string.podcast), title());
		int index = titles().indexOf('d');
		act.listView.performItemClick(null, index, 0);
		Host.await(() -> getString(R.string.playlist_added).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(stored(d).getIsQueued());

		// Back returns to playlist mode, with d queued after a as "bcad".
		act.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		Host.await(() -> "bcad".equals(titles()) && PlayListActivity.mode == PlayListMode.PlayList);
		contextItem(R.id.playlist_context_menu_playlistremove, titles().indexOf('c'));
		Host.await(() -> "bad".equals(titles()));
		assertFalse(stored(c).getIsQueued());
	}

	@Test
	public void playPauseSeekAndMarkTheNowPlayingItem() throws Exception {
		act = open();
		// Position 2 is a. Its row shows the play icon while it plays.
		play(2);
		assertEquals("a", title());
		View status = act.itemAdapter.getView(2, null, act.listView).findViewById(R.id.playlist_status);
		assertEquals(View.VISIBLE, status.getVisibility());
		assertEquals(R.drawable.playlist_play, shadowOf(((android.widget.ImageView) status).getDrawable()).getCreatedFromResId());

		seekBar(30000);
		near(30000, player().mediaPlayer.getCurrentPosition());

		View overlay = act.findViewById(R.id.playlist_gesture_overlay);
		// A 200 px horizontal drag on the overlay shows "0:20". On release, the position moves
		// from about 30000 to about 50000 ms.
		touch(overlay, MotionEvent.ACTION_DOWN, 100, 100);
		touch(overlay, MotionEvent.ACTION_MOVE, 150, 100);
		touch(overlay, MotionEvent.ACTION_MOVE, 300, 100);
		assertEquals("0:20", ((TextView) act.findViewById(R.id.playlist_overlay_text)).getText().toString());
		touch(overlay, MotionEvent.ACTION_UP, 300, 100);
		ShadowLooper.idleMainLooper();
		near(50000, player().mediaPlayer.getCurrentPosition());

		// Pausing stores the position on a's row. The second click resumes near that stored
		// position.
		act.findViewById(R.id.pause).performClick();
		assertFalse(player().isPlaying());
		Host.await(() -> stored(a).getEnclosureCurrentPosition() != null);
		near(50000, stored(a).getEnclosureCurrentPosition());
		act.findViewById(R.id.pause).performClick();
		Host.await(() -> player().isPlaying());
		near(stored(a).getEnclosureCurrentPosition(), player().mediaPlayer.getCurrentPosition());
	}

	@Test
	public void nextAndPreviousFollowTheQueue() throws Exception {
		act = open();
		play(0);
		act.findViewById(R.id.playlist_next).performClick();
		Host.await(() -> player().isPlaying() && "c".equals(player().getCurrentItem().getTitle()));
		act.findViewById(R.id.playlist_previous).performClick();
		Host.await(() -> player().isPlaying() && "b".equals(player().getCurrentItem().getTitle()));
		// Previous on the first queued item keeps b current.
		act.findViewById(R.id.playlist_previous).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("b", player().getCurrentItem().getTitle());
	}

	@Test
	public void thePositionIsRestoredAfterARestart() throws Exception {
		act = open();
		play(1);
		seekBar(42000);
		act.findViewById(R.id.pause).performClick();
		Host.await(() -> stored(c).getEnclosureCurrentPosition() != null);
		near(42000, stored(c).getEnclosureCurrentPosition());

		// A new manager stands in for a restart. The reopened screen restores c as the current
		// item, and resuming continues near its saved position.
		app.audioPlayerManager = new AudioPlayerManager(app);
		act = open();
		Host.await(() -> player().getCurrentItem() != null);
		assertEquals("c", title());
		act.findViewById(R.id.pause).performClick();
		Host.await(() -> player().isPlaying());
		near(stored(c).getEnclosureCurrentPosition(), player().mediaPlayer.getCurrentPosition());
	}

	private void choose(int menuId, int which) {
		// Opens the option's choice dialog and clicks the entry at index which.
		act.onOptionsItemSelected(new RoboMenuItem(menuId));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(which);
	}

	@Test
	public void theEndPlaysTheNextItemByRepeatAndShuffle() throws Exception {
		act = open();
		play(0);
		// By default, the end of b plays c, and the end of the last item, a, stops playback.
		complete();
		Host.await(() -> player().isPlaying() && "c".equals(player().getCurrentItem().getTitle()));
		play(2);
		complete();
		assertFalse(player().isPlaying());

		// With repeat choice 2, the end of a wraps back to b.
		choose(R.id.playlist_option_menu_repeat, 2);
		assertEquals(getString(R.string.repeat) + " (" + getString(R.string.playlist) + ")", optionTitle(R.id.playlist_option_menu_repeat));
		play(2);
		complete();
		Host.await(() -> player().isPlaying() && "b".equals(player().getCurrentItem().getTitle()));

		// With choice 1, the end of b plays b again.
		choose(R.id.playlist_option_menu_repeat, 1);
		complete();
		Host.await(() -> player().isPlaying() && "b".equals(player().getCurrentItem().getTitle()));

		choose(R.id.playlist_option_menu_repeat, 0);
		// With repeat back at choice 0 and shuffle on, the end of a still starts a track; which
		// one is not checked.
		choose(R.id.playlist_option_menu_shuffle, 1);
		assertEquals(getString(R.string.shuffle) + " (" + getString(R.string.on) + ")", optionTitle(R.id.playlist_option_menu_shuffle));
		play(2);
		complete();
		Host.await(() -> player().isPlaying());
	}

	@Test
	public void clearTheQueue() throws Exception {
		act = open();
		act.onOptionsItemSelected(new RoboMenuItem(R.id.playlist_option_menu_clear_playlist));
		Host.await(() -> act.itemAdapter.getCount() == 0);
		// No row is left queued in the database.
		assertEquals(0, dao.queryForEq("IsQueued", true).size());
	}

	@Test
	public void downloadUndownloadAndRedownload() throws Exception {
		act = open();
		// Row 0 is b: download marks it pending with a hint toast, and undownload sets it back to
		// None.
		contextItem(R.id.playlist_context_menu_download_podcast, 0);
		Host.await(() -> getString(R.string.download_podcast_hint).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(EnclosureStatusEnum.DownloadPending, stored(b).getEnclosureStatus());
		contextItem(R.id.playlist_context_menu_undownload_podcast, 0);
		Host.await(() -> stored(b).getEnclosureStatus() == EnclosureStatusEnum.None);

		// Creates an empty file at c's cache path so the test can see that redownload deletes it
		// before marking c pending.
		File file = new File(app.enclosureCache.getFilePath(stored(c).getEnclosureLinkMD5()));
		file.getParentFile().mkdirs();
		new FileOutputStream(file).close();
		contextItem(R.id.playlist_context_menu_redownload_podcast, 1);
		Host.await(() -> stored(c).getEnclosureStatus() == EnclosureStatusEnum.DownloadPending);
		assertFalse(file.exists());
	}

	@Test
	public void starAndDeleteKeepTheFeed() throws Exception {
		act = open();
		// Starring and then deleting b drops it from the list and marks it deleted, while the feed
		// and c stay.
		contextItem(R.id.playlist_context_menu_toggle_star, 0);
		Host.await(() -> stored(b).getIsStar());
		contextItem(R.id.playlist_context_menu_delete, 0);
		Host.await(() -> "ca".equals(titles()));
		assertTrue(stored(b).getIsDeleted());
		assertNotNull(app.feedDataManager.databaseHelper.getFeedDao().queryForId(feed.getFeedId()));
		assertFalse(stored(c).getIsDeleted());
	}

	@Test
	public void updateAndStopFromTheMenu() throws Exception {
		act = open();
		// Stop is hidden until an update runs, and update-all is hidden while one runs. The final
		// wait ensures no update is left active.
		assertNull(optionTitle(R.id.playlist_option_menu_stop_update));
		act.onOptionsItemSelected(new RoboMenuItem(R.id.playlist_option_menu_update_all));
		assertEquals(getString(R.string.update_started), ShadowToast.getTextOfLatestToast());
		assertNull(optionTitle(R.id.playlist_option_menu_update_all));
		act.onOptionsItemSelected(new RoboMenuItem(R.id.playlist_option_menu_stop_update));
		assertEquals(getString(R.string.request_stop_update), ShadowToast.getTextOfLatestToast());
		Host.await(() -> app.getActiveUpdates() == 0);
	}

	@Test
	public void theSleepTimerPausesAfterTheChosenMinutes() throws Exception {
		act = open();
		play(0);
		act.onOptionsItemSelected(new RoboMenuItem(R.id.playlist_option_menu_sleep));
		Intent intent = shadowOf(act).getNextStartedActivity();
		assertEquals(SleepTimerActivity.class.getName(), intent.getComponent().getClassName());
		SleepTimerActivity timer = Robolectric.buildActivity(SleepTimerActivity.class, intent).setup().get();
		((SeekBar) timer.findViewById(R.id.sleep_timer_seek)).setProgress(4);
		timer.findViewById(R.id.ok).performClick();
		assertTrue(timer.isFinishing());
		assertEquals(getString(R.string.sleep_timer) + " (" + getString(R.string.on) + ")", optionTitle(R.id.playlist_option_menu_sleep));

		// The looper time jumps ahead; at 299 s the player is still playing.
		ShadowLooper.idleMainLooper(299, TimeUnit.SECONDS);
		assertTrue(player().isPlaying());
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertFalse(player().isPlaying());
		assertEquals(getString(R.string.sleep_timer) + " (" + getString(R.string.off) + ")", optionTitle(R.id.playlist_option_menu_sleep));
	}

	@Test
	public void theNotificationAndMediaServiceLastWhilePlaying() throws Exception {
		act = open();
		play(0);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification id 2 shows the playing item's title, and starting playback also starts
		// MediaService.
		Notification n = shadowOf(nm).getNotification(2);
		View shown = n.contentView.apply(app, new FrameLayout(app));
		assertEquals("b", ((TextView) shown.findViewById(R.id.media_notification_text)).getText().toString());
		assertEquals(MediaService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		MediaService service = Robolectric.buildService(MediaService.class).create().get();
		// With playback on, a start command leaves the service running. After pause removes the
		// notification and stops the service, the next start command makes it stop itself.
		service.onStartCommand(null, 0, 1);
		assertFalse(shadowOf(service).isStoppedBySelf());

		act.findViewById(R.id.pause).performClick();
		assertNull(shadowOf(nm).getNotification(2));
		assertEquals(MediaService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		service.onStartCommand(null, 0, 2);
		assertTrue(shadowOf(service).isStoppedBySelf());
	}
}
