/*
 * Click handler on the article detail screen. On each click it reads the mobilizer setting again,
 * passes the activity to one of two static openers and logs any exception.
 */
package com.wellaren.mobile.activity;

import android.view.View;
import com.wellaren.mobile.context.MobilizerType;
import com.wellaren.mobile.log.ErrorLogger;

// Opens the article's link in the mobilizer chosen in the settings.
final class MobilizeListener implements View.OnClickListener {
	final FeedItemDetailActivity activity;

	MobilizeListener(FeedItemDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		try {
			// Any value other than GoogleMobilizer, null included, goes to the second opener.
			if (activity.app.settings.getMobilizerType() == MobilizerType.GoogleMobilizer) {
				FeedItemDetailActivity.openInGoogleMobilizer(activity);
			} else {
				FeedItemDetailActivity.openInInstapaper(activity);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
