/*
 * Saves the feed picker. Every selected feed that is not already in the activity's category is
 * moved into it and updated, and the screen then closes.
 */
package com.wellaren.mobile.activity;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.log.ErrorLogger;
import com.dwrean.net.R;

final class CategoryPickerListener implements View.OnClickListener {
	final ManageCategoryPickerActivity activity;
	CategoryPickerListener(ManageCategoryPickerActivity accActivity) {
		this.activity = accActivity;
	}

	@Override
	public void onClick(View v) {
		Context context = v.getContext();
		try {
			// The result starts at 0 and changes to 1 at the first feed that is changed, so the
			// caller can tell whether anything was saved.
			this.activity.setResult(0);
			int count = this.activity.adapter.getCount();
			for (int i = 0; i < count; i++) {
				Feed feed = this.activity.adapter.getItem(i);
				if (feed.getIsSelected() && feed.getCategoryId() != this.activity.categoryId) {
					feed.setCategoryId(this.activity.categoryId);
					this.activity.appContext.feedDataManager.updateFeed(feed);
					this.activity.setResult(1);
				}
			}
			this.activity.finish();
		} catch (Exception e) {
			ErrorLogger.log(e);
			Toast.makeText(context, R.string.standard_error_message, Toast.LENGTH_LONG).show();
		}
	}

}
