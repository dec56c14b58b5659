/*
 * Click handler on the article detail screen that hands the activity to the static browser opener
 * and logs, rather than rethrows, any exception it raises.
 */
package com.wellaren.mobile.activity;

import android.view.View;
import com.wellaren.mobile.log.ErrorLogger;

// Opens the article's link in the browser.
final class OpenLinkListener implements View.OnClickListener {
	final FeedItemDetailActivity activity;

	OpenLinkListener(FeedItemDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		try {
			FeedItemDetailActivity.openInBrowser(activity);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
