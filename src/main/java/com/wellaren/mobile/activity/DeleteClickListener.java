/*
 * Passes the article currently shown to the detail activity's deleteItem; any exception is logged
 * and the screen stays as it is.
 */
package com.wellaren.mobile.activity;

import android.view.View;
import com.wellaren.mobile.log.ErrorLogger;

// Deletes the article shown.
final class DeleteClickListener implements View.OnClickListener {
	final FeedItemDetailActivity activity;

	DeleteClickListener(FeedItemDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		try {
			activity.deleteItem(activity.currentItem);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
