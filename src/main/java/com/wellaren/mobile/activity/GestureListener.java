package com.wellaren.mobile.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.wellaren.mobile.log.ErrorLogger;

// A horizontal fling on the title bar shows the next (to the left) or previous (to the right) article.
final class GestureListener extends GestureDetector.SimpleOnGestureListener {
	final FeedItemDetailActivity activity;

	GestureListener(FeedItemDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning true claims the touch; without it the detector never reports a fling.
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		try {
			// Mostly vertical flings return false and are left to other handlers.
			if (Math.abs(velocityX) > Math.abs(velocityY)) {
				if (velocityX < 0) {
					activity.showNextItem();
				} else {
					activity.showPreviousItem();
				}
				return true;
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return false;
	}
}
