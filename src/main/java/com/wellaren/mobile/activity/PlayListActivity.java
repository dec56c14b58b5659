/*
 * Shows the playlist, or the podcast list, as a reorderable list and drives playback, downloads
 * and queueing from taps, gestures, the context menu and the options menu. Row actions look up the
 * FeedItem in the adapter by position. Video enclosures then go to an external viewer through
 * ACTION_VIEW, and other enclosures go to the shared audio player manager held by the application
 * context. Slower work runs in task objects built with this activity (refresh, queue, download,
 * star, remove, clear). The static mode field switches the title, the back key and queue-on-play
 * behaviour between PlayList and Podcast. onResume attaches the activity to the audio manager, and
 * onPause detaches it.
 */
package com.wellaren.mobile.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellaren.mobile.adapter.PlaylistAdapter;
import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.context.RepeatMode;
import com.wellaren.mobile.context.ShuffleMode;
import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.data.FeedItem.EnclosureStatusEnum;
import com.wellaren.mobile.log.ErrorLogger;
import com.wellaren.mobile.manager.AudioPlayerManager;
import com.wellaren.mobile.view.TouchListView;
import com.dwrean.net.R;

import java.util.List;

public class PlayListActivity extends Activity {
	TouchListView listView;
	ApplicationContext appContext;
	/**
	 * Static, so every instance shares one value, and each onCreate resets it to PlayList.
	 */
	public static PlayListMode mode;
	GestureDetector gestureDetector;
	List<FeedItem> feedItems;
	public PlaylistAdapter itemAdapter;
	/**
	 * Counts startProgress calls not yet matched by stopProgress; stopProgress never leaves it
	 * below zero.
	 */
	int progressCount = 0;
	boolean hasPendingChange = false;
	int seekOffset = 0;
	TextView emptyView;
	/**
	 * Built in onCreate, with this activity passed both as context and as owner.
	 */
	protected PlayListGestureListener seekGestureListener;

	private View.OnTouchListener titleBarTouchListener = new TitleBarTouchListener(
			this);

	private TouchListView.DropListener dropListener = new PlayListDropListener(
			this);

	/**
	 * Video enclosures open in an external app: the cached file is used when the download is
	 * complete and the cache still holds the file under the link's MD5, otherwise the remote link
	 * is used. Any other type plays through the audio manager. Exceptions are logged and not
	 * rethrown.
	 */
	void playItem(int index) {
		try {
			FeedItem feedItem = this.itemAdapter.getItem(index);

			if (feedItem.getEnclosureType().toLowerCase().contains("video")) {
				if (feedItem.getEnclosureStatus() == EnclosureStatusEnum.DownloadCompleted
						&& appContext.enclosureCache.exists(feedItem.getEnclosureLinkMD5())) {
					{
						playWith(index);
					}
				} else
					playOnline(index);

			} else {
				try {

					// Outside playlist mode, playing an item also queues it.
					if (mode != PlayListMode.PlayList)
						queueItem(feedItem);

					// If this item is already the current one, the call toggles: it pauses when
					// playing, with refreshState updating the shown state, or sets the item again
					// and resumes. If another item or no item is current, playback switches to
					// this one.
					if (appContext.audioPlayerManager.getCurrentItem() != null
							&& appContext.audioPlayerManager.getCurrentItem().getFeedItemId().equals(feedItem
									.getFeedItemId())) {
						if (appContext.audioPlayerManager.isPlaying()) {
							appContext.audioPlayerManager.pause();
							AudioPlayerManager.refreshState();
						} else {
							appContext.audioPlayerManager.setCurrentItem(feedItem);
							appContext.audioPlayerManager.play();
						}
					} else {
						appContext.audioPlayerManager.setCurrentItem(feedItem);
						appContext.audioPlayerManager.play();
					}
				} catch (Exception ex) {
					ErrorLogger.log(ex);

				}
			}

		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}

	}

	/**
	 * Hands the remote enclosure link and its MIME type to whichever app handles them. If no app
	 * handles them, startActivity throws ActivityNotFoundException, and the callers' catch blocks
	 * log it.
	 */
	private void playOnline(int index) {
		FeedItem feedItem = this.itemAdapter.getItem(index);

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(
				Uri.parse(feedItem.getEnclosureLink().toString()),
				feedItem.getEnclosureType());
		startActivity(intent);
	}

	/**
	 * Enter fullscreen
	 */
	final void enterFullscreen() {
		try {
			// FLAG_FULLSCREEN is set through the window attributes, then the layout flags let
			// content draw over the status bar area; exitFullscreen undoes the same three flags.
			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(attrs);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	private void playWith(int index) {

		FeedItem feedItem = this.itemAdapter.getItem(index);

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(
				Uri.parse("file://"
						+ (appContext.enclosureCache.getFilePath(feedItem.getEnclosureLinkMD5()))),
				feedItem.getEnclosureType());
		startActivity(intent);
	}

	final void exitFullscreen() {
		try {
			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(attrs);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Resolves the adapter position to its item and hands it to queueItem's background task.
	 */
	private void queueItemAt(int index) {
		FeedItem feedItem = this.itemAdapter.getItem(index);
		queueItem(feedItem);
	}

	private void downloadPodcast(int index) {
		try {
			final FeedItem feedItem = itemAdapter.getItem(index);
			new DownloadPodcastTask(this, feedItem).execute();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	// The title bar progress stays visible while at least one task is running
	void stopProgress() {
		try {
			progressCount--;
			// Clamping at zero lets extra stops do no harm. From a count of 1, one stop gives 0
			// and hides the bar; a further stop gives -1, which is reset to 0, so the next start
			// shows the bar again.
			if (progressCount <= 0) {
				((ProgressBar) findViewById(R.id.title_progress))
						.setVisibility(View.GONE);
				progressCount = 0;
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	void startProgress() {
		try {
			// The bar is shown on every call. Two starts and one stop leave the count at 1 and the
			// bar visible.
			progressCount++;
			((ProgressBar) findViewById(R.id.title_progress))
					.setVisibility(View.VISIBLE);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Refresh Playlist Adapter
	 */
	public final void refreshPlaylist() {
		try {
			new RefreshPlaylistTask(this).execute();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Queue a feed item
	 */
	public final void queueItem(FeedItem feedItem) {
		try {
			new QueueItemTask(this, feedItem).execute();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/**
	 * In playlist mode the title is the current audio item's title, or its link when the title is
	 * null, or the generic playlist string when nothing is current. Podcast mode always shows the
	 * podcast string.
	 */
	public final void updateTitle() {
		try {
			TextView titleText = (TextView) findViewById(R.id.title_text);
			String title = "";
			switch (mode) {
			case PlayList:
				if (appContext.audioPlayerManager.getCurrentItem() != null) {
					title = appContext.audioPlayerManager.getCurrentItem().getTitle() != null ? appContext.audioPlayerManager
							.getCurrentItem().getTitle() : appContext.audioPlayerManager.getCurrentItem().getLink();
				} else
					title = getString(R.string.playlist);
				break;
			case Podcast:
				title = getString(R.string.podcast);
				break;
			}
			titleText.setText(title);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// info.position is the adapter position of the long-pressed row, available because
		// onCreate registers the list for context menus.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		// Every handled id returns true. Unknown ids, and any exception thrown while handling an
		// id, fall back to the superclass.
		try {
			if (item.getItemId() == R.id.playlist_context_menu_toggle_star) {
				int index = info.position;
				try {
					FeedItem feedItem = PlayListActivity.this.itemAdapter
							.getItem(index);
					new ToggleStarTask(this, feedItem).execute();
				} catch (Exception ex) {
					ErrorLogger.log(ex);
				}

				return true;
			} else if (item.getItemId() == R.id.playlist_context_menu_download_podcast) {
				downloadPodcast(info.position);
				return true;
			} else if (item.getItemId() == R.id.playlist_context_menu_redownload_podcast) {
				int index = info.position;
				try {
					final FeedItem feedItem = PlayListActivity.this.itemAdapter
							.getItem(index);
					new RedownloadPodcastTask(this, feedItem).execute();
				} catch (Exception ex) {
					ErrorLogger.log(ex);
				}
				return true;
			} else if (item.getItemId() == R.id.playlist_context_menu_undownload_podcast) {
				downloadPodcast(info.position);
				return true;
			} else if (item.getItemId() == R.id.playlist_context_menu_delete) {
				int index = info.position;
				try {
					final FeedItem feedItem = PlayListActivity.this.itemAdapter
							.getItem(index);
					// The item is marked deleted in memory before the removal task starts, so a
					// second delete on the same row does nothing.
					if (feedItem != null && feedItem.getIsDeleted() == false) {
						feedItem.setIsDeleted(true);

						new RemoveFeedItemTask(this, feedItem).execute();
					}
				} catch (Exception ex) {
					ErrorLogger.log(ex);
				}

				return true;
			} else if (item.getItemId() == R.id.playlist_context_menu_play) {
				playItem(info.position);
				return true;
			} else if (item.getItemId() == R.id.playlist_context_menu_playonline) {
				playOnline(info.position);
				return true;
			} else if (item.getItemId() == R.id.playlist_context_menu_playwith) {
				playWith(info.position);
				return true;
			} else if (item.getItemId() == R.id.playlist_context_menu_playlistadd) {
				queueItemAt(info.position);
				return true;
			} else if (item.getItemId() == R.id.playlist_context_menu_playlistremove) {
				queueItemAt(info.position);
				return true;
			} else {
				return super.onContextItemSelected(item);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			return super.onContextItemSelected(item);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate and setContentView, the point by which
		// Android expects an activity's theme to be set.
		appContext = (ApplicationContext) getApplicationContext();
		appContext.textStyler.applyTheme(this);
		super.onCreate(savedInstanceState);

		try {
			setContentView(R.layout.playlist);
			getWindow().setFormat(PixelFormat.RGBA_8888);
			emptyView = (TextView) this.findViewById(R.id.feeditem_empty);

			TextView overlay = (TextView) this
					.findViewById(R.id.playlist_overlay_text);
			overlay.setVisibility(View.GONE);

			FrameLayout fl = (FrameLayout) this
					.findViewById(R.id.playlist_gesture_overlay);
			fl.setOnTouchListener(new PlayListTouchListener(this));

			seekGestureListener = new PlayListGestureListener(this, this);

			// Creating this activity always returns the shared mode to the playlist view, with the
			// add button shown.
			mode = PlayListMode.PlayList;
			final ImageView queueImage = (ImageView) this
					.findViewById(R.id.title_button_add);
			final ImageView queueDivider = (ImageView) this
					.findViewById(R.id.title_divider_add);
			queueImage.setVisibility(View.VISIBLE);
			queueDivider.setVisibility(View.VISIBLE);

			listView = (TouchListView) this.findViewById(R.id.nowplaying_list);
			listView.setDropListener(dropListener);
			registerForContextMenu(listView);

			try {
				final ImageView addButton = (ImageView) this
						.findViewById(R.id.title_button_add);
				addButton
						.setOnClickListener(new QueueToggleClickListener(this,
								addButton));

				listView.setOnItemClickListener(new PlayListItemClickListener(
						this));

			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
			// The audio manager is initialised before the first refresh and before onResume
			// attaches this activity.
			appContext.audioPlayerManager.init();

			gestureDetector = new GestureDetector(this,
					new PlayListDoubleTapListener(this));

			try {
				RelativeLayout titleBar = (RelativeLayout) this
						.findViewById(R.id.title_bar);
				titleBar.setOnTouchListener(this.titleBarTouchListener);
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}

			// The list loads in a background task; onResume checks itemAdapter for null because it
			// may not exist yet.
			refreshPlaylist();

			// The hint dialog appears whenever settings report it has not been shown;
			// PlayListHintOkListener handles the OK button.
			if (appContext.settings.hasPlaylistHintShown() == false) {
				AlertDialog alert = new AlertDialog.Builder(PlayListActivity.this).create();
				alert.setTitle(R.string.playlist_hint_title);
				alert.setMessage(getString(R.string.playlist_hint));
				alert.setButton(getString(R.string.ok),
						new PlayListHintOkListener(this));
				alert.show();

			}
			appContext.tracker.trackPageView("PlayList");
		} catch (Exception ex) {
			// Any failure in setup closes the activity instead of leaving a half-built screen.
			ErrorLogger.log(ex);
			finish();
		}
	}

	/**
	 * Inflates the full menu, then removes entries that don't fit the item. With no enclosure
	 * link, the download, undownload, redownload and play entries go. With the download complete,
	 * only redownload remains of the download entries. With the download pending, undownload stays
	 * and play goes. Otherwise download stays and play goes. Then add or remove is kept according
	 * to the queued flag, and the current audio item gets neither.
	 */
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		try {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			final FeedItem feedItem = this.itemAdapter.getItem(info.position);

			if (feedItem.getTitle() != null) {
				menu.setHeaderTitle(feedItem.getTitle());
			}
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.playlist_context_menu, menu);

			if (feedItem.getEnclosureLink() == null) {
				menu.removeItem(R.id.playlist_context_menu_download_podcast);
				menu.removeItem(R.id.playlist_context_menu_undownload_podcast);
				menu.removeItem(R.id.playlist_context_menu_redownload_podcast);
				menu.removeItem(R.id.playlist_context_menu_play);
			} else if (feedItem.getEnclosureStatus() == EnclosureStatusEnum.DownloadCompleted) {
				menu.removeItem(R.id.playlist_context_menu_download_podcast);
				menu.removeItem(R.id.playlist_context_menu_undownload_podcast);
			} else {
				menu.removeItem(R.id.playlist_context_menu_redownload_podcast);
				if (feedItem.getEnclosureStatus() == EnclosureStatusEnum.DownloadPending) {
					menu.removeItem(R.id.playlist_context_menu_download_podcast);
					menu.removeItem(R.id.playlist_context_menu_play);
				} else {
					menu.removeItem(R.id.playlist_context_menu_undownload_podcast);
					menu.removeItem(R.id.playlist_context_menu_play);
				}
			}

			if (feedItem.getIsQueued()) {
				menu.removeItem(R.id.playlist_context_menu_playlistadd);
			} else {
				menu.removeItem(R.id.playlist_context_menu_playlistremove);
			}

			if (appContext.audioPlayerManager.getCurrentItem() != null
					&& appContext.audioPlayerManager.getCurrentItem().getFeedItemId().equals(feedItem
							.getFeedItemId())) {
				menu.removeItem(R.id.playlist_context_menu_playlistremove);
				menu.removeItem(R.id.playlist_context_menu_playlistadd);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.playlist_option_menu, menu);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In podcast mode, Back returns to the playlist view, resets the add button image and
		// reloads, without leaving the activity. Other keys, and Back in playlist mode, get the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && mode == PlayListMode.Podcast) {
			ImageView addButton = (ImageView) this
					.findViewById(R.id.title_button_add);
			mode = PlayListMode.PlayList;
			addButton.setImageResource(R.drawable.ic_bar_add_on);
			this.refreshPlaylist();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	/**
	 * Returns true for every item, including ids it does not handle.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		try {
			if (item.getItemId() == R.id.playlist_option_menu_clear_playlist) {
				new ClearPlayListTask(this).execute();
			} else if (item.getItemId() == R.id.playlist_option_menu_update_all) {
				Toast.makeText(this.appContext, R.string.update_started,
						Toast.LENGTH_LONG).show();
				this.appContext.feedUpdater.updateAllFeeds(false, true, true);
			}

			else if (item.getItemId() == R.id.playlist_option_menu_stop_update) {
				appContext.feedUpdater.stopUpdate();
				Toast.makeText(this, getString(R.string.request_stop_update),
						Toast.LENGTH_LONG).show();
			} else if (item.getItemId() == R.id.playlist_option_menu_shuffle) {
				try {
					CharSequence[] shuffleModes = getResources().getTextArray(
							R.array.playlist_shuffle_entries);

					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle(getString(R.string.shuffle));

					// The preselected row is the stored shuffle setting, used directly as an index
					// into playlist_shuffle_entries; the repeat dialog below works the same way.
					builder.setSingleChoiceItems(shuffleModes, this.appContext.settings.getPlaylistShuffle(),
							new ShuffleChoiceListener(this));
					AlertDialog alert = builder.create();
					alert.show();
				} catch (Exception ex) {
					ErrorLogger.log(ex);
				}
			} else if (item.getItemId() == R.id.playlist_option_menu_repeat) {
				try {
					CharSequence[] repeatModes = getResources().getTextArray(
							R.array.playlist_repeat_entries);

					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle(getString(R.string.repeat));

					builder.setSingleChoiceItems(repeatModes, this.appContext.settings.getPlaylistRepeat(),
							new RepeatChoiceListener(this));
					AlertDialog alert = builder.create();
					alert.show();
				} catch (Exception ex) {
					ErrorLogger.log(ex);
				}
			} else if (item.getItemId() == R.id.playlist_option_menu_sleep) {
				// The sleep entry toggles: when the timer is on it is cancelled at once, otherwise
				// SleepTimerActivity opens for a result with request code 20.
				if (this.appContext.audioPlayerManager.isSleepTimerOn())
						
				{
					this.appContext.audioPlayerManager.setSleepTimer(false, 0);
					Toast.makeText(this.appContext,
							R.string.sleep_timer_stop, Toast.LENGTH_LONG).show();
				} else {
					Intent i = new Intent(this, SleepTimerActivity.class);
					startActivityForResult(i, 20);
				}
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			appContext.audioPlayerManager.detachActivity();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Runs before each display of the options menu, so the labels track live state. Update-all and
	 * stop-update swap on the active update count. Repeat reads playlist, podcast or off, and any
	 * other repeat mode also shows off.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem menu_update_all_item = menu
				.findItem(R.id.playlist_option_menu_update_all);

		MenuItem menu_stop_update_item = menu
				.findItem(R.id.playlist_option_menu_stop_update);

		if (appContext.getActiveUpdates() > 0) {
			menu_update_all_item.setVisible(false);
			menu_stop_update_item.setVisible(true);
		} else {
			menu_update_all_item.setVisible(true);
			menu_stop_update_item.setVisible(false);
		}

		MenuItem menuRepeat = menu.findItem(R.id.playlist_option_menu_repeat);
		if (appContext.settings.getRepeatMode() == RepeatMode.RepeatPlaylist) {
			menuRepeat.setTitle(getString(R.string.repeat)
					+ " (" + getString(R.string.playlist) + ")");
		} else if (appContext.settings.getRepeatMode() == RepeatMode.RepeatPodcast) {
			menuRepeat.setTitle(getString(R.string.repeat)
					+ " (" + getString(R.string.podcast) + ")");
		} else {

			menuRepeat.setTitle(getString(R.string.repeat)
					+ " (" + getString(R.string.off)
					+ ")");
		}

		MenuItem menuShuffle = menu.findItem(R.id.playlist_option_menu_shuffle);
		if (appContext.settings.getShuffleMode() == ShuffleMode.On) {
			menuShuffle.setTitle(getString(R.string.shuffle) + " ("
					+ getString(R.string.on) + ")");
		} else {

			menuShuffle.setTitle(getString(R.string.shuffle) + " ("
					+ getString(R.string.off) + ")");
		}

		MenuItem menuSleep = menu.findItem(R.id.playlist_option_menu_sleep);
		if (appContext.audioPlayerManager.isSleepTimerOn()) {
			menuSleep.setTitle(getString(R.string.sleep_timer) + " ("
					+ getString(R.string.on) + ")");
		} else {

			menuSleep.setTitle(getString(R.string.sleep_timer) + " ("
					+ getString(R.string.off) + ")");
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onResume() {
		//apply fullscreen
		if (appContext.settings.isFullscreen() == true) {
			enterFullscreen();
		} else
			exitFullscreen();

		super.onResume();
		try {
			// Pairs with detachActivity in onPause, so the audio manager is attached only while
			// this screen is in front.
			appContext.audioPlayerManager.attachActivity(this);

			if (itemAdapter != null) {
				// Redraws the rows so that changes made while the activity was away become
				// visible.
				itemAdapter.notifyDataSetChanged();
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}

	}

}
