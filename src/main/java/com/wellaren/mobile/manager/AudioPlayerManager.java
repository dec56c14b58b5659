package com.wellaren.mobile.manager;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.wellaren.mobile.activity.PlayListActivity;
import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.context.RepeatMode;
import com.wellaren.mobile.context.ShuffleMode;
import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.log.ErrorLogger;
import com.wellaren.mobile.service.MediaService;
import com.dwrean.net.R;

import java.util.List;
import java.util.Random;

// The podcast player: one android MediaPlayer for the current playlist item, bound to the
// playlist screen while it is shown.
public class AudioPlayerManager {
	/**
	 * The last manager built. refreshState works through it.
	 */
	private static AudioPlayerManager instance;
	// true once the current item is prepared; cleared when playback is stopped for good
	static boolean prepared;
	// progress ticks since the playback started; the position is saved every 10 ticks
	static int progressTicks;
	/**
	 * Static, so each new manager replaces it. resetControls clears everything pending on it.
	 */
	static Handler controlsHandler;

	public ApplicationContext context;
	public MediaPlayer mediaPlayer;
	public FeedItem feedItem;
	public PlayListActivity playlistView;
	MediaProgressNotification progressNotification;
	Intent serviceIntent;
	final Handler handler;
	final Runnable hideRunnable;
	private final ProgressTicker ticker;
	private final Random random = new Random();
	private boolean sleepTimerOn;

	private final Runnable sleepTask = new Runnable() {
		public void run() {
			sleepTimerOn = false;
			if (isPlaying()) {
				pause();
				refreshState();
			}
		}
	};

	public AudioPlayerManager(ApplicationContext context) {
		this.context = context;
		// The main looper runs the ticker and sleep timer on the UI thread, where they touch
		// views.
		handler = new Handler(Looper.getMainLooper());
		controlsHandler = new Handler(Looper.getMainLooper());
		ticker = new ProgressTicker(this);
		hideRunnable = new ControlsHideTask(this);
		instance = this;
	}

	// Restores the last played item when nothing is loaded yet
	public void init() {
		if (feedItem == null) {
			new LoadFeedItemTask(this).execute();
		}
	}

	public void attachActivity(PlayListActivity activity) {
		playlistView = activity;
		activity.findViewById(R.id.pause).setOnClickListener(new PlayButtonClickListener(this));
		((SeekBar) activity.findViewById(R.id.time_progress)).setOnSeekBarChangeListener(new SeekBarListener(this));
		activity.findViewById(R.id.playlist_next).setOnClickListener(new NextButtonClickListener(this));
		activity.findViewById(R.id.playlist_previous).setOnClickListener(new PreviousButtonClickListener(this));
		// A newly attached screen is synced with the current state.
		setPauseButton(isPlaying());
		updatePlaybackTimer();
		if (isPlaying()) {
			startProgressUpdates();
		}
	}

	public void detachActivity() {
		playlistView = null;
		// Playback goes on, but the ticker stops. Periodic position saves pause until a screen
		// attaches.
		handler.removeCallbacks(ticker);
	}

	public FeedItem getCurrentItem() {
		return feedItem;
	}

	public void setCurrentItem(FeedItem item) {
		feedItem = item;
		// A null item leaves the stored id unchanged.
		if (item != null) {
			context.settings.setLastPlayedFeedItemId(String.valueOf(item.getFeedItemId()));
		}
	}

	public boolean isPlaying() {
		try {
			// prepared is checked before the player is asked. Player exceptions read as not
			// playing.
			return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
		} catch (Exception ex) {
			return false;
		}
	}

	// Prepares the current item from its cached file, else from its link; PlayerPreparedListener starts it
	public void play() {
		try {
			if (feedItem == null) {
				return;
			}
			// Ticker and flag go first, so nothing reads the old item during the reset.
			handler.removeCallbacks(ticker);
			prepared = false;
			if (mediaPlayer == null) {
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setOnPreparedListener(new PlayerPreparedListener(this));
				mediaPlayer.setOnCompletionListener(new PlayerCompletionListener(this));
				mediaPlayer.setOnErrorListener(new PlayerErrorListener(this));
				mediaPlayer.setOnInfoListener(new PlayerInfoListener(this));
				mediaPlayer.setOnSeekCompleteListener(new PlayerSeekCompleteListener(this));
				mediaPlayer.setOnVideoSizeChangedListener(new PlayerVideoSizeListener(this));
			} else {
				// reset returns a reused player to idle, the only state that accepts
				// setDataSource.
				mediaPlayer.reset();
			}
			String fileName = feedItem.getEnclosureLinkMD5();
			// A cached file is preferred over the link.
			if (fileName != null && context.enclosureCache.exists(fileName)) {
				mediaPlayer.setDataSource(context.enclosureCache.getFilePath(fileName));
			} else {
				mediaPlayer.setDataSource(feedItem.getEnclosureLink());
			}
			// prepared stays false until the prepared listener marks it.
			mediaPlayer.prepareAsync();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	// Resumes a paused item, else plays the current item from its saved position
	void startPlayback() {
		// Anything not ready goes through play, which loads the item again from scratch.
		if (!prepared || mediaPlayer == null || feedItem == null) {
			play();
			return;
		}
		mediaPlayer.start();
		setPauseButton(true);
		startProgressUpdates();
		// Each start makes a new intent. pause stops that service.
		serviceIntent = new Intent(context, MediaService.class);
		context.startService(serviceIntent);
	}

	public void pause() {
		try {
			if (isPlaying()) {
				mediaPlayer.pause();
				savePosition(mediaPlayer.getCurrentPosition());
			} else if (prepared && mediaPlayer != null) {
				// played to the end (or failed): the next play starts from the beginning
				savePosition(0);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		// These run even if pausing threw.
		handler.removeCallbacks(ticker);
		setPauseButton(false);
		if (progressNotification != null) {
			progressNotification.cancel();
		}
		if (serviceIntent != null) {
			context.stopService(serviceIntent);
		}
	}

	private void savePosition(int position) {
		if (feedItem != null) {
			feedItem.setEnclosureCurrentPosition(position);
			new SaveEnclosurePositionTask(this, position).execute();
		}
	}

	// Moves the playback position by the given number of seconds
	public void seek(int seconds) {
		if (isPlaying()) {
			// A negative value rewinds. The result is clamped to 0..duration: at 5000 ms,
			// seek(-10) gives 0.
			int position = mediaPlayer.getCurrentPosition() + seconds * 1000;
			position = Math.max(0, Math.min(position, mediaPlayer.getDuration()));
			mediaPlayer.seekTo(position);
			feedItem.setEnclosureCurrentPosition(position);
			updatePlaybackTimer();
		}
	}

	public boolean isSleepTimerOn() {
		return sleepTimerOn;
	}

	// Pauses the playback after the given minutes, or cancels a pending pause
	public void setSleepTimer(boolean on, int minutes) {
		// Any earlier pending pause is dropped first, so only one is ever scheduled.
		handler.removeCallbacks(sleepTask);
		sleepTimerOn = on;
		if (on) {
			// Long arithmetic: 30 minutes is 1,800,000 ms.
			handler.postDelayed(sleepTask, minutes * DateUtils.MINUTE_IN_MILLIS);
		}
	}

	void markPrepared() {
		prepared = true;
	}

	void startProgressUpdates() {
		// Removed first so only one ticker chain runs.
		handler.removeCallbacks(ticker);
		handler.post(ticker);
	}

	// Called every second by ProgressTicker and after a seek
	void updateProgress() {
		if (isPlaying() && feedItem != null) {
			int position = mediaPlayer.getCurrentPosition();
			feedItem.setEnclosureCurrentPosition(position);
			// The static count runs on across items until resetProgressState.
			if (++progressTicks % 10 == 0) {
				new SaveEnclosurePositionTask(this, position).execute();
			}
			if (progressNotification != null) {
				progressNotification.updateProgress(position, feedItem.getTitle());
			}
		}
		// Refreshed even when paused, so the screen shows the stopped position.
		updatePlaybackTimer();
	}

	// Shows the position and duration on the playlist screen
	void updatePlaybackTimer() {
		if (playlistView != null) {
			// Runs at once on this thread, not posted.
			new PlaybackProgressUpdater(playlistView, mediaPlayer, feedItem).run();
		}
	}

	private void setPauseButton(boolean playing) {
		if (playlistView != null) {
			((ImageButton) playlistView.findViewById(R.id.pause)).setImageResource(playing
					? R.drawable.media_player_pause_button_selector : android.R.drawable.ic_media_play);
		}
	}

	// After an item ends: the same item again, a random one, the next one, or the first one again
	void playItemAt(List<FeedItem> queue, int current) {
		if (queue == null || queue.size() == 0) {
			return;
		}
		FeedItem next = null;
		// Repeat one restarts the same item from 0. An item not in the queue (-1) falls to the
		// later rules.
		if (context.settings.getRepeatMode() == RepeatMode.RepeatPodcast && current >= 0) {
			next = queue.get(current);
			next.setEnclosureCurrentPosition(0);
		} else if (context.settings.getShuffleMode() == ShuffleMode.On) {
			// Shuffle may pick the item that just ended.
			next = queue.get(random.nextInt(queue.size()));
		} else if (current + 1 < queue.size()) {
			next = queue.get(current + 1);
		} else if (context.settings.getRepeatMode() == RepeatMode.RepeatPlaylist) {
			// With no repeat, the end of the queue plays nothing.
			next = queue.get(0);
		}
		if (next != null) {
			setCurrentItem(next);
			play();
		}
	}

	// After an error: the next queued item, never the same one again
	void skipToNext() {
		List<FeedItem> queue = context.feedDataManager.getQueuedEnclosureItems();
		int current = indexOfItem(queue, feedItem);
		// An item not queued, or the last one, plays nothing.
		if (current >= 0 && current + 1 < queue.size()) {
			setCurrentItem(queue.get(current + 1));
			play();
		}
	}

	// The "next" button
	void playNext(List<FeedItem> items, int index) {
		playAt(items, index + 1);
	}

	// The "previous" button
	void playPrevious(List<FeedItem> items, int index) {
		playAt(items, index - 1);
	}

	private void playAt(List<FeedItem> items, int index) {
		// Out of range is ignored: next on the last item and previous on the first do nothing.
		if (items != null && index >= 0 && index < items.size()) {
			setCurrentItem(items.get(index));
			play();
		}
	}

	// The drag-seek overlay is the only player control that hides itself
	void hideControlsNow() {
		if (playlistView != null) {
			// Only the animation is cleared. Visibility is left as it is.
			playlistView.findViewById(R.id.playlist_overlay_text).clearAnimation();
		}
	}

	void hideControlsView() {
		if (playlistView != null) {
			playlistView.findViewById(R.id.playlist_overlay_text).setVisibility(View.GONE);
		}
	}

	static void resetControls() {
		// A null token removes every callback and message on the handler.
		controlsHandler.removeCallbacksAndMessages(null);
	}

	// Shows the paused state on the playlist screen
	public static void refreshState() {
		if (instance != null && instance.playlistView != null) {
			instance.updatePlaybackTimer();
			if (instance.playlistView.itemAdapter != null) {
				instance.playlistView.itemAdapter.notifyDataSetChanged();
			}
		}
	}

	static void clearPlaybackFlags() {
		prepared = false;
	}

	static void resetProgressState() {
		progressTicks = 0;
	}

	static int indexOfItem(List<FeedItem> items, FeedItem item) {
		if (items != null && item != null) {
			for (int i = 0; i < items.size(); i++) {
				// Compared by id value, so a reloaded copy of the item matches. A list item with a
				// null id throws here.
				if (items.get(i).getFeedItemId().equals(item.getFeedItemId())) {
					return i;
				}
			}
		}
		return -1;
	}
}
