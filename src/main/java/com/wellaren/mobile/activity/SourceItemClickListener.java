/*
 * Click handler on the source management list. It opens the property screen for a clicked source,
 * passing its link as source_url, and waits for a result under request code 13.
 */
package com.wellaren.mobile.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.wellaren.mobile.log.ErrorLogger;
import com.wellaren.mobile.model.FeedSubscription;

// Opens the properties of a subscribed source.
final class SourceItemClickListener implements AdapterView.OnItemClickListener {
	final ManageSourceActivity activity;

	SourceItemClickListener(ManageSourceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			FeedSubscription item = activity.adapter.getItem(position);
			// A null row, or one whose selected flag is off, is ignored.
			if (item != null && item.selected) {
				Intent intent = new Intent(activity, ManageSourcePropertyActivity.class);
				intent.putExtra("source_url", item.link);
				activity.startActivityForResult(intent, 13);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
