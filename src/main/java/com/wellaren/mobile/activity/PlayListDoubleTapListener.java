package com.wellaren.mobile.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.wellaren.mobile.log.ErrorLogger;

// A double tap on the playlist's title bar scrolls the list back to the top
final class PlayListDoubleTapListener extends GestureDetector.SimpleOnGestureListener {
	final PlayListActivity activity;

	PlayListDoubleTapListener(PlayListActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// GestureDetector reports a double tap only if onDown claims the touch.
		return true;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		try {
			activity.listView.setSelection(0);
			return true;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		// false only when scrolling to the top threw.
		return false;
	}
}
