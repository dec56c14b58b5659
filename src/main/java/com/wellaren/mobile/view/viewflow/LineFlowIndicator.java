/*
 * ViewFlow invalidates this view during drags and snaps, so the bar moves smoothly between page
 * slots. Nothing is drawn when there is no pager, no pages or zero pager width.
 */
package com.wellaren.mobile.view.viewflow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

// Draws a line segment of width (width / page count) under the ViewFlow, at the place of the page shown.
public class LineFlowIndicator extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewFlow viewFlow;

	public LineFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(0xFF33B5E5);
	}

	void setViewFlow(ViewFlow viewFlow) {
		this.viewFlow = viewFlow;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (viewFlow == null || viewFlow.getAdapter() == null || viewFlow.getAdapter().getCount() == 0
				|| viewFlow.getWidth() == 0) {
			return;
		}
		float segment = getWidth() / (float) viewFlow.getAdapter().getCount();
		// Scales the scroll into indicator space: 3 pages, a 300 px bar and a 600 px pager at
		// scrollX 600 give segment 100 and left 100.
		float left = viewFlow.getScrollX() * segment / viewFlow.getWidth();
		canvas.drawRect(left, 0, left + segment, getHeight(), paint);
	}
}
