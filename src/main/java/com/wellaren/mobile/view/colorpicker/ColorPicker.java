/*
 * When the dialog is created, the fixed palette is laid out as rows of swatches, and any swatch
 * equal to the starting colour is marked selected. A click on a swatch passes its colour to the
 * listener and closes the dialog.
 */
package com.wellaren.mobile.view.colorpicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.dwrean.net.R;

// A dialog offering a palette of colours; the picked one goes to the listener.
public class ColorPicker extends Dialog implements View.OnClickListener {

	public interface OnColorChangedListener {
		void colorChanged(int color);
	}

	private static final int COLUMNS = 4;
	private static final int[] COLORS = { Color.BLACK, Color.DKGRAY, Color.GRAY, Color.WHITE,
			0xFFCC0000, 0xFFFF8800, 0xFFFFCC00, 0xFF669900,
			0xFF00AA55, 0xFF0099CC, 0xFF3366CC, 0xFF9933CC,
			0xFFCC3399, 0xFF996633, 0xFF336666, 0xFF000080 };

	private final OnColorChangedListener listener;
	private final int initialColor;

	public ColorPicker(Context context, OnColorChangedListener listener, int initialColor) {
		super(context);
		this.listener = listener;
		this.initialColor = initialColor;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.choose_color);
		// 48 dp in pixels: at density 2.0 each swatch is 96 px square.
		int size = (int) (48 * getContext().getResources().getDisplayMetrics().density);
		LinearLayout grid = new LinearLayout(getContext());
		grid.setOrientation(LinearLayout.VERTICAL);
		LinearLayout row = null;
		for (int i = 0; i < COLORS.length; i++) {
			// A new row begins every COLUMNS swatches, so the 16 colours form 4 rows of 4.
			if (i % COLUMNS == 0) {
				row = new LinearLayout(getContext());
				grid.addView(row);
			}
			ColorPickerPanelView panel = new ColorPickerPanelView(getContext());
			panel.setColor(COLORS[i]);
			// This is an exact int match, alpha included, so a starting colour outside the palette
			// selects nothing.
			panel.setSelected(COLORS[i] == initialColor);
			panel.setOnClickListener(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.setMargins(4, 4, 4, 4);
			row.addView(panel, params);
		}
		setContentView(grid);
	}

	@Override
	public void onClick(View v) {
		// Only swatches have this dialog as their click listener, so the cast holds.
		listener.colorChanged(((ColorPickerPanelView) v).getColor());
		dismiss();
	}
}
