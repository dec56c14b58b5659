package com.wellaren.mobile.feeditem;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.wellaren.mobile.log.ErrorLogger;
import com.wellaren.mobile.manager.ViewMode;

// a double tap on the title bar of the article list scrolls the list back to the top
final class FeedItemGestureListener extends GestureDetector.SimpleOnGestureListener {
	/**
	 * The detector feeds this listener touches from the title bar only.
	 */
	final FeedItemListMenuActivity host;

	FeedItemGestureListener(FeedItemListMenuActivity host) {
		this.host = host;
	}

	/**
	 * Without true here, the title bar would get no later events of the gesture, and no double tap
	 * would be seen.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		try {
			// Grid or list, depending on the display mode. setSelection(0) jumps to the first
			// item.
			if (host.appContext.settings.getFeedItemDisplayMode() == ViewMode.Grid) {
				host.gridView.setSelection(0);
			} else {
				host.listView.setSelection(0);
			}
			return true;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return false;
	}
}
