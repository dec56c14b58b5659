package com.wellaren.mobile.activity;

import android.view.MotionEvent;
import android.view.View;

import com.wellaren.mobile.log.ErrorLogger;

// Title bar touches go to the gesture detector (a fling switches the article).
final class TitleTouchListener implements View.OnTouchListener {
	final FeedItemDetailActivity activity;

	TitleTouchListener(FeedItemDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		try {
			// The detector's answer decides consumption; on failure, false lets the view handle
			// the touch itself.
			return activity.gestureDetector.onTouchEvent(event);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			return false;
		}
	}
}
