/*
 * Makes the tapped row the only selected feed in the widget configuration adapter, then redraws
 * the list.
 */
package com.wellaren.mobile.activity;

import android.view.View;
import android.widget.AdapterView;

import com.wellaren.mobile.log.ErrorLogger;

// Selects the tapped feed for the widget, and only that one
final class WidgetFeedClickListener implements AdapterView.OnItemClickListener {
	final WidgetConfigureActivity activity;

	WidgetFeedClickListener(WidgetConfigureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// Every item is rewritten, not only the old and new choice; with 5 feeds and position
			// 2, items 0, 1, 3 and 4 get false and item 2 gets true.
			for (int i = 0; i < activity.adapter.getCount(); i++) {
				activity.adapter.getItem(i).setIsSelected(i == position);
			}
			// Tells the list to redraw its rows with the new flags.
			activity.adapter.notifyDataSetChanged();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
