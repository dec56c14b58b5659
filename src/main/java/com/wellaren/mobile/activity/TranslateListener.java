/*
 * Starts TranslateActivity with the current article's link in the "URL" extra, so any result comes
 * back to the detail activity under request code 21.
 */
package com.wellaren.mobile.activity;

import android.content.Intent;
import android.view.View;
import com.wellaren.mobile.log.ErrorLogger;

// Opens the translation screen for the article's link.
final class TranslateListener implements View.OnClickListener {
	final FeedItemDetailActivity activity;

	TranslateListener(FeedItemDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		try {
			Intent intent = new Intent(activity, TranslateActivity.class);
			intent.putExtra("URL", activity.currentItem.getLink());
			// Failures, such as a null current item, are logged instead of thrown, so the tap
			// simply does nothing.
			activity.startActivityForResult(intent, 21);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
