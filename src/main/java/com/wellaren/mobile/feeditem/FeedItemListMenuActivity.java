/*
 * Adds the options menu and a title-bar swipe handler to the feed item list screen. onCreate
 * builds a GestureDetector that feeds FeedItemGestureListener and sends title-bar touches to it.
 * onPrepareOptionsMenu shows only the entry of each pair that matches the current settings and
 * update activity. onOptionsItemSelected acts on the chosen entry, mostly by changing
 * appContext.settings or by calling inherited list actions such as reloadItems, markAllRead and
 * deleteAll.
 */
package com.wellaren.mobile.feeditem;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.wellaren.mobile.log.ErrorLogger;
import com.dwrean.net.R;

public class FeedItemListMenuActivity extends FeedItemListActivity {

	/**
	 * Created in onCreate before the title-bar listener is attached, so the listener never sees it
	 * null.
	 */
	GestureDetector gestureDetector;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Gesture detection
		gestureDetector = new GestureDetector(this,
				new FeedItemGestureListener(this));

		// Relies on the layout set up by super.onCreate containing a title_bar RelativeLayout.
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.title_bar);
		layout.setOnTouchListener(titleBarTouchListener);
	}

	private View.OnTouchListener titleBarTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {

			// Returns true only when the detector consumed the event, so touches that are not
			// gestures fall through to the view's normal handling.
			if (gestureDetector.onTouchEvent(event)) {
				return true;
			}

			return false;
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.feeditem_option_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// All branches run inside one try, so any failure is logged and the method still returns
		// true, marking the selection as handled.
		try {
			// Update sources
			if (item.getItemId() == R.id.feeditem_option_menu_update) {
				Toast.makeText(appContext, R.string.update_started,
						Toast.LENGTH_LONG).show();

				// With a feedId the screen shows one source, so only that feed is refreshed;
				// otherwise every feed is updated.
				if (feedId != null) {
					appContext.feedUpdater.updateFeed(feedId, true);
				} else {
					appContext.feedUpdater.updateAllFeeds(false, true, true);
				}
			}
			// Stop updating
			else if (item.getItemId() == R.id.feeditem_option_menu_stop_update) {
				appContext.feedUpdater.stopUpdate();
				Toast.makeText(this, getString(R.string.request_stop_update),
						Toast.LENGTH_LONG).show();
			}
			// Show Read
			else if (item.getItemId() == R.id.feeditem_option_menu_show_read) {
				// Changing the hide-read setting does not touch the list by itself, so reloadItems
				// is needed to apply it.
				appContext.settings.setAutoHideRead(false);
				reloadItems();
			}
			// Hide Read
			else if (item.getItemId() == R.id.feeditem_option_menu_hide_read) {
				appContext.settings.setAutoHideRead(true);
				reloadItems();
			}
			// Mark all read
			else if (item.getItemId() == R.id.feeditem_option_menu_mark_all_read) {
				markAllRead();
			}
			// Delete all
			else if (item.getItemId() == R.id.feeditem_option_menu_delete_all) {
				deleteAll();
			}
			// Delete all read
			else if (item.getItemId() == R.id.feeditem_option_menu_deleteallread) {
				deleteAllRead();
			}
			// Undelete All
			else if (item.getItemId() == R.id.feeditem_option_menu_undeleteall) {
				undeleteAll();
			}
			// Fullscreen ON
			else if (item.getItemId() == R.id.feeditem_option_menu_fullscreen_on) {
				// enableFullscreen changes the window now, and the stored setting keeps the choice
				// for later.
				enableFullscreen();
				appContext.settings.setFullscreen(true);
				Toast.makeText(this, R.string.fullscreen_hint,
						Toast.LENGTH_LONG).show();
			}
			// Fullscreen OFF
			else if (item.getItemId() == R.id.feeditem_option_menu_fullscreen_off) {
				disableFullscreen();
				appContext.settings.setFullscreen(false);
				Toast.makeText(this, R.string.fullscreen_hint,
						Toast.LENGTH_LONG).show();
			}
		} catch (Exception ex) {
			ErrorLogger.logException(ex);
		}

		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Show / Hide Read
		MenuItem menuShowRead = menu
				.findItem(R.id.feeditem_option_menu_show_read);
		MenuItem menuHideRead = menu
				.findItem(R.id.feeditem_option_menu_hide_read);
		// Of each pair, only the entry that would switch the current setting is visible; for
		// example, with auto-hide on, only Show Read appears.
		menuShowRead.setEnabled(true);
		menuHideRead.setEnabled(true);
		if (appContext.settings.isAutoHideRead()) {
			menuShowRead.setVisible(true);
			menuHideRead.setVisible(false);
		} else {
			menuShowRead.setVisible(false);
			menuHideRead.setVisible(true);
		}

		// Undelete All
		MenuItem undeleteAll = menu
				.findItem(R.id.feeditem_option_menu_undeleteall);
		// Undelete All needs a single feed, which matches UndeleteAllTask doing no database work
		// without a feedId.
		if (feedId == null)
			undeleteAll.setVisible(false);
		else
			undeleteAll.setVisible(true);

		// Update Sources
		MenuItem menuUpdate = menu
				.findItem(R.id.feeditem_option_menu_update);
		// Stop Update
		MenuItem menuStopUpdate = menu
				.findItem(R.id.feeditem_option_menu_stop_update);
		// While any update is active (count above zero), Stop Update replaces Update; at zero, the
		// reverse holds.
		if (appContext.getActiveUpdates() > 0) {
			menuUpdate.setVisible(false);
			menuStopUpdate.setVisible(true);
		} else {
			menuUpdate.setVisible(true);
			menuStopUpdate.setVisible(false);
		}

		// Full Screen
		try {
			MenuItem fullscreenOn = menu
					.findItem(R.id.feeditem_option_menu_fullscreen_on);
			MenuItem fullscreenOff = menu
					.findItem(R.id.feeditem_option_menu_fullscreen_off);
			// The fullscreen entries may be absent from the inflated menu, so both are
			// null-checked before use.
			if (fullscreenOn != null && fullscreenOff != null) {
				// On large and extra-large screens, both fullscreen entries are hidden whatever
				// the setting is.
				if (appContext.deviceType == Configuration.SCREENLAYOUT_SIZE_LARGE
						|| appContext.deviceType == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
					// Fullscreen Option
					fullscreenOn.setVisible(false);
					fullscreenOff.setVisible(false);
				} else if (appContext.settings.isFullscreen()) {
					fullscreenOn.setVisible(false);
					fullscreenOff.setVisible(true);
				} else {
					fullscreenOn.setVisible(true);
					fullscreenOff.setVisible(false);
				}
			}
		} catch (Exception ex) {
			ErrorLogger.logException(ex);
		}

		return super.onPrepareOptionsMenu(menu);
	}

}
