/*
 * Fills its whole area with the frame colour, then paints its own colour over all but a 2 px
 * margin, leaving a visible border.
 */
package com.wellaren.mobile.view.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

// A swatch showing one colour inside a border (white when selected).
public class ColorPickerPanelView extends View {
	private final Paint paint = new Paint();
	private int color = Color.BLACK;

	public ColorPickerPanelView(Context context) {
		this(context, null);
	}

	public ColorPickerPanelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The frame colour is chosen anew on every draw from the selected state.
		paint.setColor(isSelected() ? Color.WHITE : Color.GRAY);
		canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
		paint.setColor(color);
		// The inset is 2 px per side: on a 96 px swatch the colour covers 2..94.
		canvas.drawRect(2, 2, getWidth() - 2, getHeight() - 2, paint);
	}
}
