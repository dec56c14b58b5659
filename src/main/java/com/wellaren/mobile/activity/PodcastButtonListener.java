/*
 * Title bar click handler on the detail screen that starts the playlist activity with an explicit
 * intent. The detail screen is not finished, so back returns to it.
 */
package com.wellaren.mobile.activity;

import android.content.Intent;
import android.view.View;
import com.wellaren.mobile.log.ErrorLogger;

// Title bar podcast: opens the playlist.
final class PodcastButtonListener implements View.OnClickListener {
	final FeedItemDetailActivity activity;

	PodcastButtonListener(FeedItemDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		try {
			activity.startActivity(new Intent(activity, PlayListActivity.class));
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
