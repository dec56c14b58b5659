/*
 * Turns horizontal drags on the play list into a seek preview. onScroll derives an offset in
 * seconds from the drag distance and stores it in activity.seekOffset. It also sets
 * hasPendingChange and, while audio plays, shows the offset in an overlay that fades in. The seek
 * itself happens in PlayListTouchListener on touch-up. That listener feeds events into this
 * listener's own GestureDetector through getGestureDetector.
 */
package com.wellaren.mobile.activity;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.wellaren.mobile.log.TimeFormatter;
import com.dwrean.net.R;

final class PlayListGestureListener extends GestureDetector.SimpleOnGestureListener
		implements View.OnTouchListener {
	private GestureDetector gestureDetector;
	private Context context;
	int flingThreshold = 100;
	int velocityThreshold = 300;
	final PlayListActivity activity;

	public final GestureDetector getGestureDetector() {
		return gestureDetector;
	}

	public PlayListGestureListener(PlayListActivity activity, Context context) {
		super();
		this.activity=activity;
		this.gestureDetector = new GestureDetector(context, this);
		this.context = context;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public final boolean onDown(MotionEvent me) {
		return true;
	}

	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// Set on every scroll, even when nothing plays, so the touch-up handler knows a drag took
		// place and hides the overlay.
		activity.hasPendingChange = true;
		// Horizontal drag distance turned into a seek offset in seconds
		int offset = Math.round((e2.getX() - e1.getX()) / 10);
		// Example: a 255 px drag right gives round(25.5) = 26 s, and 255 px left gives
		// round(-25.5) = -25, because Math.round rounds halves upward.
		if (activity.appContext.audioPlayerManager != null
				&& activity.appContext.audioPlayerManager.isPlaying()) {
			// Overwritten on each scroll with the total since the down event (e1), not accumulated
			// across calls.
			activity.seekOffset = offset;
			TextView info = (TextView) activity.findViewById(R.id.playlist_overlay_text);
			if (info.getVisibility() != View.VISIBLE) {
				info.startAnimation(AnimationUtils.loadAnimation(
						activity.appContext, R.anim.fade_in_fast));
				info.setVisibility(View.VISIBLE);
			}
			info.setText(TimeFormatter.formatDuration(offset
					* 1000));
		}
		return true;
	}

	@Override
	public final boolean onSingleTapConfirmed(MotionEvent e) {
		return super.onSingleTapConfirmed(e);
	}
}
