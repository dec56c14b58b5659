package com.wellaren.mobile.log;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import java.util.Date;

public final class TimeFormatter {
	private TimeFormatter() {
	}

	// the date in the user's short date format
	public static String formatDate(Context context, Date date) {
		return DateFormat.getDateFormat(context).format(date);
	}

	// the time of day
	public static String formatTime(Context context, Date date) {
		return DateFormat.getTimeFormat(context).format(date);
	}

	public static String formatDateTime(Context context, Date date) {
		// Date and time are joined by one space.
		return formatDate(context, date) + " " + formatTime(context, date);
	}

	// how long ago, e.g. "5 minutes ago"
	public static String formatElapsed(Context context, Date date) {
		// Spans under a minute are shown in minutes. A future date reads as "in ...".
		return DateUtils.getRelativeTimeSpanString(date.getTime(), System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
	}

	// milliseconds as h:mm:ss, or m:ss under an hour
	public static String formatDuration(Integer milliseconds) {
		// Null counts as zero. Leftover milliseconds are dropped: 3725000 gives "1:02:05", 65000
		// gives "1:05".
		int seconds = milliseconds == null ? 0 : milliseconds / 1000;
		if (seconds >= 3600)
			return String.format("%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
		return String.format("%d:%02d", seconds / 60, seconds % 60);
	}
}
