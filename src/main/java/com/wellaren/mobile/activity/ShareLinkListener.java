/*
 * Detail screen click handler that passes the current item to the activity's shareLink and logs
 * any exception it throws.
 */
package com.wellaren.mobile.activity;

import android.view.View;
import com.wellaren.mobile.log.ErrorLogger;

// Shares the article's link.
final class ShareLinkListener implements View.OnClickListener {
	final FeedItemDetailActivity activity;

	ShareLinkListener(FeedItemDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		try {
			activity.shareLink(activity.currentItem);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
