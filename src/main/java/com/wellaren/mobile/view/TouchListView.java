/*
 * A drag starts only when a drop listener is set and a press lands inside the visible grabber of a
 * row. From then until release the list's own touch handling is bypassed, and releasing over a
 * different row reports both positions.
 */
package com.wellaren.mobile.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.dwrean.net.R;

// A ListView whose rows can be dragged by their visible "grabber" view and dropped on another row.
public class TouchListView extends ListView {
	public interface DropListener {
		void drop(int from, int to);
	}

	private DropListener dropListener;
	private int dragPosition = INVALID_POSITION;

	public TouchListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDropListener(DropListener listener) {
		dropListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (dropListener != null && ev.getAction() == MotionEvent.ACTION_DOWN) {
			int x = (int) ev.getX();
			int y = (int) ev.getY();
			int position = pointToPosition(x, y);
			if (position != INVALID_POSITION) {
				// getChildAt counts visible children only, so position 7 with first visible 5 is
				// child 2.
				View row = getChildAt(position - getFirstVisiblePosition());
				View grabber = row == null ? null : row.findViewById(R.id.grabber);
				if (grabber != null && grabber.isShown()) {
					Rect bounds = new Rect();
					grabber.getDrawingRect(bounds);
					// The drawing rect is in the grabber's own coordinates; this maps it into the
					// list's, where the touch point is.
					offsetDescendantRectToMyCoords(grabber, bounds);
					if (bounds.contains(x, y)) {
						dragPosition = position;
						return true;
					}
				}
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragPosition == INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			int from = dragPosition;
			dragPosition = INVALID_POSITION;
			int to = pointToPosition((int) ev.getX(), (int) ev.getY());
			// A cancel, a release off any row, or a release on the start row reports nothing.
			if (action == MotionEvent.ACTION_UP && to != INVALID_POSITION && to != from) {
				dropListener.drop(from, to);
			}
		}
		return true;
	}
}
