/*
 * Only the pages next to current exist as children, each laid out at its own x, and showing
 * another page means scrolling to it. A drag scrolls directly. On release, snapTo animates a
 * Scroller toward the target and records it in pending. Once the animation ends, computeScroll
 * applies pending by refilling pages and firing onSwitched. The interception and touch handlers
 * share lastX, lastY and dragging, so a gesture taken from a child carries on from where
 * interception left it.
 */
package com.wellaren.mobile.view.viewflow;

import android.content.Context;
import android.content.res.Configuration;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

// A horizontal pager: shows one adapter page at a time, keeps its two neighbours ready and switches on a
// horizontal drag or fling. Page p sits at x = p * width; the view scrolls to the selected page.
public class ViewFlow extends AdapterView<Adapter> {
	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	public interface ViewOutOfBoundListener {
		void onViewOutOfBound(int direction);
	}

	public interface ViewAddListener {
		void onAdded(View view);
	}

	public interface OutOfBoundListener {
		void onOutOfBound(int dir);
	}

	/**
	 * Pixels per second, as velocity is computed per 1000 ms.
	 */
	private static final int SNAP_VELOCITY = 600;

	private Adapter adapter;
	/**
	 * -1 means no page is chosen yet; fillPages then picks 0 if the list has items.
	 */
	private int current = -1;
	/**
	 * Target of the running snap, or -1.
	 */
	private int pending = -1;
	/**
	 * Views keyed by adapter position; fillPages keeps at most three.
	 */
	private final Map<Integer, View> pages = new HashMap<Integer, View>();
	/**
	 * Views just dropped from pages, offered as convertView to the adapter and cleared after each
	 * fill.
	 */
	private final LinkedList<View> recycled = new LinkedList<View>();
	private final Scroller scroller;
	private VelocityTracker velocityTracker;
	private final int touchSlop;
	private float lastX;
	private float lastY;
	private boolean dragging;
	private ViewSwitchListener switchListener;
	private ViewOutOfBoundListener viewOutOfBoundListener;
	private ViewAddListener addListener;
	private OutOfBoundListener outOfBoundListener;
	private LineFlowIndicator indicator;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			if (adapter != null) {
				// Clamps current into the new range: current 2 with a count of 2 becomes 1, and an
				// empty list yields 0, which then gets no page.
				current = Math.max(0, Math.min(current, adapter.getCount() - 1));
				fillPages(true);
			}
		}
	};

	public ViewFlow(Context context) {
		this(context, null);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public Adapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		current = -1;
		fillPages(true);
	}

	@Override
	public View getSelectedView() {
		return pages.get(current);
	}

	// Shows page position at once (rebinding every page, as the list may have changed) and reports the switch;
	// a position outside the list keeps the page and reports the direction to the out-of-bound listeners.
	@Override
	public void setSelection(int position) {
		if (adapter == null) {
			return;
		}
		// An out-of-range position never moves the pager: -1 reports direction -1, and count
		// reports 1.
		if (position < 0 || position >= adapter.getCount()) {
			outOfBound(position < 0 ? -1 : 1);
			return;
		}
		// A snap still running would otherwise overwrite the new page in computeScroll.
		scroller.forceFinished(true);
		pending = -1;
		current = position;
		fillPages(true);
		onSwitched();
	}

	public void setOnViewSwitchListener(ViewSwitchListener listener) {
		switchListener = listener;
	}

	public void setOnViewSwitchOutOfBoundListener(ViewOutOfBoundListener listener) {
		viewOutOfBoundListener = listener;
	}

	public void setOnViewAddListener(ViewAddListener listener) {
		addListener = listener;
	}

	public void setOnOutOfBoundListener(OutOfBoundListener listener) {
		outOfBoundListener = listener;
	}

	public void setFlowIndicator(LineFlowIndicator indicator) {
		this.indicator = indicator;
		if (indicator != null) {
			indicator.setViewFlow(this);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The width may change, so a snap computed from the old width is dropped, and layout
		// rescrolls to current times the new width.
		scroller.forceFinished(true);
		requestLayout();
	}

	private void outOfBound(int direction) {
		if (outOfBoundListener != null) {
			outOfBoundListener.onOutOfBound(direction);
		}
		if (viewOutOfBoundListener != null) {
			viewOutOfBoundListener.onViewOutOfBound(direction);
		}
	}

	private void onSwitched() {
		if (switchListener != null && getSelectedView() != null) {
			switchListener.onSwitched(getSelectedView(), current);
		}
		if (indicator != null) {
			indicator.invalidate();
		}
	}

	// Keeps the views of pages current-1..current+1; rebind asks the adapter again for all of them.
	private void fillPages(boolean rebind) {
		int count = adapter == null ? 0 : adapter.getCount();
		if (current < 0 && count > 0) {
			current = 0;
		}
		for (Iterator<Map.Entry<Integer, View>> it = pages.entrySet().iterator(); it.hasNext();) {
			Map.Entry<Integer, View> page = it.next();
			// Drops pages more than one away or past the end, or all of them on rebind: moving
			// from 1 to 2 recycles page 0, keeps 1 and 2, and creates 3.
			if (rebind || Math.abs(page.getKey() - current) > 1 || page.getKey() >= count) {
				recycled.add(page.getValue());
				it.remove();
			}
		}
		// Children are re-added below in position order; the InLayout variants avoid a layout
		// request per change, leaving one requestLayout at the end.
		removeAllViewsInLayout();
		for (int position = current - 1; position <= current + 1; position++) {
			if (position < 0 || position >= count) {
				continue;
			}
			View view = pages.get(position);
			if (view == null) {
				view = adapter.getView(position, recycled.poll(), this);
				pages.put(position, view);
				if (addListener != null) {
					addListener.onAdded(view);
				}
			}
			addViewInLayout(view, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT), true);
		}
		recycled.clear();
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(width, height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (Map.Entry<Integer, View> page : pages.entrySet()) {
			// A 480 px pager puts page 2 at 960 to 1440.
			int left = page.getKey() * width;
			page.getValue().layout(left, 0, left + width, b - t);
		}
		// Skipped while a drag or snap controls the scroll, or the page would jump.
		if (!dragging && scroller.isFinished() && current >= 0) {
			scrollTo(current * width, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = ev.getX();
			lastY = ev.getY();
			// A press during a snap counts as a drag at once, so the moving page can be caught.
			dragging = !scroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - lastX);
			// Steals only a move past the slop that is more horizontal than vertical; vertical
			// gestures stay with the page content.
			if (!dragging && dx > touchSlop && dx > Math.abs(ev.getY() - lastY)) {
				dragging = true;
				lastX = ev.getX();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		default:
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (adapter == null || adapter.getCount() == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		int width = getWidth();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished()) {
				// pending is left set, so computeScroll still applies the page the snap was
				// heading for.
				scroller.abortAnimation();
			}
			lastX = ev.getX();
			lastY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(ev.getX() - lastX) > touchSlop) {
				dragging = true;
				lastX = ev.getX();
			}
			if (dragging) {
				int maxX = (adapter.getCount() - 1) * width;
				// A finger moving left lowers x and raises the scroll; with 3 pages at 480 px the
				// scroll stays within 0..960.
				int x = (int) Math.max(0, Math.min(maxX, getScrollX() + lastX - ev.getX()));
				lastX = ev.getX();
				scrollTo(x, 0);
				if (indicator != null) {
					indicator.invalidate();
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				velocityTracker.computeCurrentVelocity(1000);
				float velocity = velocityTracker.getXVelocity();
				// Picks the nearest page by rounding: scrollX 700 at width 480 gives (700 + 240) /
				// 480 = 1. A fling faster than SNAP_VELOCITY overrides this with a neighbour of
				// current; positive velocity (finger moving right) means the previous page.
				int target = width == 0 ? current : (getScrollX() + width / 2) / width;
				if (velocity > SNAP_VELOCITY) {
					target = current - 1;
				} else if (velocity < -SNAP_VELOCITY) {
					target = current + 1;
				}
				// Past either end, the direction is reported and the pager settles back on
				// current.
				if (target < 0 || target >= adapter.getCount()) {
					outOfBound(target < 0 ? -1 : 1);
					target = current;
				}
				snapTo(target);
			}
			endDrag();
			return true;
		case MotionEvent.ACTION_CANCEL:
			snapTo(current);
			endDrag();
			return true;
		default:
			return true;
		}
	}

	private void endDrag() {
		dragging = false;
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	private void snapTo(int position) {
		pending = position;
		int dx = position * getWidth() - getScrollX();
		// Two ms per pixel, at most 500 ms: 120 px takes 240 ms, and a full 480 px page takes 500
		// ms.
		scroller.startScroll(getScrollX(), 0, dx, 0, Math.min(Math.abs(dx) * 2, 500));
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			if (indicator != null) {
				indicator.invalidate();
			}
			postInvalidate();
		} else if (pending >= 0) {
			int position = pending;
			pending = -1;
			// Snapping back to current, or to a position the list no longer has, changes nothing.
			if (position != current && adapter != null && position < adapter.getCount()) {
				current = position;
				fillPages(false);
				onSwitched();
			}
		}
	}
}
