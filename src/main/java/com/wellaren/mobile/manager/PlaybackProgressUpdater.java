/*
 * Runnable that refreshes the playlist screen's time labels and seek bar from the media player.
 * While the player is playing, it uses the live position and duration, both in milliseconds.
 * Otherwise it shows the duration and position saved on the feed item, leaving the labels as they
 * are. Each run updates the views once, and any exception, such as a layout without these views,
 * is logged rather than thrown.
 */
package com.wellaren.mobile.manager;

import android.app.Activity;
import android.media.MediaPlayer;
import android.widget.SeekBar;
import android.widget.TextView;

import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.log.ErrorLogger;
import com.wellaren.mobile.log.TimeFormatter;
import com.dwrean.net.R;

public final class PlaybackProgressUpdater implements Runnable {

	private Activity activity;
	private MediaPlayer player;
	private FeedItem feedItem;

	public PlaybackProgressUpdater(Activity activity, MediaPlayer player, FeedItem feedItem) {
		this.activity = activity;
		this.player = player;
		this.feedItem = feedItem;
	}

	public final void run() {
		try {
			if (activity != null) {
				TextView currentTime = (TextView) activity.findViewById(R.id.playlist_time_currenttime);
				TextView totalTime = (TextView) activity.findViewById(R.id.playlist_time_totaltime);
				SeekBar timeProgress = (SeekBar) activity.findViewById(R.id.time_progress);

				// Both labels and the bar are set from the same player readings, so the bar's max
				// tracks the duration the player reports.
				if (player != null && player.isPlaying()) {
					currentTime.setText(TimeFormatter.formatDuration(player.getCurrentPosition()));
					totalTime.setText(TimeFormatter.formatDuration(player.getDuration()));
					timeProgress.setMax(player.getDuration());
					timeProgress.setProgress(player.getCurrentPosition());
				} else if (feedItem != null && feedItem.getEnclosureDuration() != null) {
					timeProgress.setMax(feedItem.getEnclosureDuration());
					if (feedItem.getEnclosureCurrentPosition() == null) {
						timeProgress.setProgress(0);
					} else {
						timeProgress.setProgress(feedItem.getEnclosureCurrentPosition());
					}
				}
			}
		} catch (Exception e) {
			ErrorLogger.logError(e);
		}
	}
}
