/*
 * Flips the selected flag of the tapped feed in the picker list; only the in-memory Feed object
 * changes here.
 */
package com.wellaren.mobile.activity;

import android.view.View;
import android.widget.AdapterView;

import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.log.ErrorLogger;

// Toggles whether the clicked feed is in the category.
final class CategoryPickerItemClickListener implements AdapterView.OnItemClickListener {
	final ManageCategoryPickerActivity activity;

	CategoryPickerItemClickListener(ManageCategoryPickerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			Feed feed = activity.adapter.getItem(position);
			feed.setIsSelected(!feed.getIsSelected());
			// Redraws the list so the row shows its new state; a failed lookup is only logged.
			activity.adapter.notifyDataSetChanged();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
