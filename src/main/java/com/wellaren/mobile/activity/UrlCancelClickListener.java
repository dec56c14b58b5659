/*
 * Finishing the activity is the only action taken, so nothing entered on the screen is written
 * here.
 */
package com.wellaren.mobile.activity;

import android.view.View;

// Cancel button: closes the screen without saving.
final class UrlCancelClickListener implements View.OnClickListener {
	final ManageSourceUrlActivity activity;

	UrlCancelClickListener(ManageSourceUrlActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
