package com.wellaren.mobile.activity;

import android.view.MotionEvent;
import android.view.View;

// Hands the title bar's touches to the playlist's gesture detector
final class TitleBarTouchListener implements View.OnTouchListener {
	final PlayListActivity activity;

	TitleBarTouchListener(PlayListActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Without a detector this returns false, letting the touch go on to normal handling.
		return activity.gestureDetector != null && activity.gestureDetector.onTouchEvent(event);
	}
}
