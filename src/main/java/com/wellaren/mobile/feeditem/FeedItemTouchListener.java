/*
 * Detects horizontal flings over the article list and applies the configured swipe action to the
 * row where the fling started. onTouch passes each event to a GestureDetector built on this same
 * object, which is how onFling is reached. When the detector consumes a gesture, a cancel copy of
 * the event goes to the view. Exceptions in either path are logged and reported as not handled.
 */
package com.wellaren.mobile.feeditem;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.wellaren.mobile.context.SwipeAction;
import com.wellaren.mobile.log.ErrorLogger;

// a horizontal swipe over an article row runs the swipe action chosen in the settings
final class FeedItemTouchListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {
	/**
	 * Compared against raw pixel distances from MotionEvent coordinates, with no density scaling.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	/**
	 * Pixels per second, the unit GestureDetector uses for fling velocity.
	 */
	private static final int SWIPE_MIN_VELOCITY = 200;

	final FeedItemListActivity owner;
	private final GestureDetector gestureDetector;

	FeedItemTouchListener(Context context, FeedItemListActivity owner) {
		this.owner = owner;
		this.gestureDetector = new GestureDetector(context, this);
	}

	GestureDetector getGestureDetector() {
		return gestureDetector;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		try {
			// True only when a detector callback returns true; onDown keeps the default false, so
			// the down event still reaches the list.
			if (gestureDetector.onTouchEvent(event)) {
				// the list must not take the swipe for a click or a long press
				MotionEvent cancel = MotionEvent.obtain(event);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				v.onTouchEvent(cancel);
				cancel.recycle();
				return true;
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		try {
			// Without both endpoints, no direction or distance can be measured.
			if (e1 == null || e2 == null) {
				return false;
			}
			float dx = e2.getX() - e1.getX();
			// Rejects short, mostly vertical or slow flings. dx=150, dy=40, vx=300 passes; dx=150,
			// dy=160 counts as vertical.
			if (Math.abs(dx) < SWIPE_MIN_DISTANCE || Math.abs(dx) <= Math.abs(e2.getY() - e1.getY())
					|| Math.abs(velocityX) < SWIPE_MIN_VELOCITY) {
				return false;
			}
			// The row is taken from where the finger went down, not where it lifted.
			int position = owner.listView.pointToPosition((int) e1.getX(), (int) e1.getY());
			if (position == AdapterView.INVALID_POSITION) {
				return false;
			}
			// Positive dx means the finger moved left to right.
			SwipeAction action = dx > 0 ? owner.appContext.settings.getSwipeLeftToRightAction()
					: owner.appContext.settings.getSwipeRightToLeftAction();
			if (action == SwipeAction.ToggleRead) {
				owner.toggleRead(position);
			} else if (action == SwipeAction.ToggleStar) {
				owner.toggleStar(position);
			} else if (action == SwipeAction.Delete) {
				owner.deleteItem(position);
			} else {
				// An action with no mapping reports unhandled, so onTouch sends no cancel and the
				// list handles the gesture normally.
				return false;
			}
			return true;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return false;
	}
}
