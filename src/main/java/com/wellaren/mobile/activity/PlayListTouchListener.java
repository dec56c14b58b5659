/*
 * Finishes the seek gesture begun in PlayListGestureListener. Each event first goes to that
 * listener's detector. On finger-up with a pending change, this listener seeks by the stored
 * offset while audio plays, resets the offset to 0 and fades out the overlay.
 */
package com.wellaren.mobile.activity;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.dwrean.net.R;

final class PlayListTouchListener implements View.OnTouchListener {
	final PlayListActivity activity;
	
	PlayListTouchListener(PlayListActivity activity){
		this.activity=activity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		// Events the detector consumes end here with true, so the up handling below runs only for
		// an up event it leaves unconsumed.
		if (activity.seekGestureListener.getGestureDetector().onTouchEvent(event)) {
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (activity.hasPendingChange) {
				// Cleared first so a later up event without a new drag does not seek again.
				activity.hasPendingChange = false;
				// Seek only after we know for sure all of the
				// gesture is done.
				if (activity.appContext.audioPlayerManager.isPlaying()) {
					activity.appContext.audioPlayerManager.seek(activity.seekOffset);
					activity.seekOffset = 0;
				}
				TextView info = (TextView) activity.findViewById(R.id.playlist_overlay_text);
				if (info.getVisibility() == View.VISIBLE) {
					info.startAnimation(AnimationUtils
							.loadAnimation(activity.appContext, R.anim.fade_out_fast));
					info.setVisibility(View.GONE);
				}
			}

			// Returning false leaves the up event to the view's own handling, such as item clicks.
			return false;
		}
		return false;
	}
}
