/*
 * Detail screen click handler that passes the current item to the activity's toggleStar and logs
 * any exception it throws.
 */
package com.wellaren.mobile.activity;

import android.view.View;
import com.wellaren.mobile.log.ErrorLogger;

// Stars or unstars the article shown.
final class StarClickListener implements View.OnClickListener {
	final FeedItemDetailActivity activity;

	StarClickListener(FeedItemDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		try {
			activity.toggleStar(activity.currentItem);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
