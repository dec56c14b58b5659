package com.wellaren.mobile.activity;

import android.view.View;

import com.wellaren.mobile.log.ErrorLogger;
import com.wellaren.mobile.view.colorpicker.ColorPicker;

// Opens the colour picker for the category; the activity receives the new colour.
final class CategoryColorClickListener implements View.OnClickListener {
	final ManageCategoryPropertyActivity activity;

	CategoryColorClickListener(ManageCategoryPropertyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		try {
			// The activity is both the context and the listener for the chosen colour; the picker
			// starts at the current colour.
			new ColorPicker(activity, activity, activity.color).show();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
