/*
 * Stores the category id at the picked spinner position in the activity's categoryId; the
 * spinner's positions must follow the order of activity.categories.
 */
package com.wellaren.mobile.activity;

import android.view.View;
import android.widget.AdapterView;

import com.wellaren.mobile.log.ErrorLogger;

// Keeps the id of the picked category.
final class GroupSelectedListener implements AdapterView.OnItemSelectedListener {
	final ManageSourcePropertyActivity activity;

	GroupSelectedListener(ManageSourcePropertyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		try {
			activity.categoryId = activity.categories.get(position).getCategoryId();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/**
	 * When the selection clears, the previous id is kept.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
