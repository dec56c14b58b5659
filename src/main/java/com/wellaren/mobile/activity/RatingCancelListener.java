/*
 * Dialog handler on the article detail screen. It saves the flag first and then dismisses; if
 * saving throws, the dialog stays open and the error is logged.
 */
package com.wellaren.mobile.activity;

import android.content.DialogInterface;

import com.wellaren.mobile.log.ErrorLogger;

// "Cancel" on the rating reminder: it is not shown again.
final class RatingCancelListener implements DialogInterface.OnClickListener {
	final FeedItemDetailActivity activity;

	RatingCancelListener(FeedItemDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			activity.app.settings.setRatingReminderShown();
			dialog.dismiss();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
