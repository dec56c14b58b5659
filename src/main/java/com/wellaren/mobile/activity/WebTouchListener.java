package com.wellaren.mobile.activity;

import android.view.MotionEvent;
import android.view.View;

import com.wellaren.mobile.log.ErrorLogger;

// gives the web view focus when touched (inside the tab host it would not get keyboard input otherwise)
final class WebTouchListener implements View.OnTouchListener {
	final WebActivity activity;

	WebTouchListener(WebActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		try {
			int action = event.getAction();
			// Only down and up events ask for focus, and only when the view lacks it.
			if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) && !v.hasFocus())
				v.requestFocus();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		// Returns false so the web view still handles the touch itself.
		return false;
	}
}
