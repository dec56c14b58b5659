/*
 * Closes the hosting activity as cancelled: RESULT_CANCELED is set before finish so a caller
 * waiting in onActivityResult sees the cancel; errors are only logged.
 */
package com.wellaren.mobile.activity;

import android.app.Activity;
import android.view.View;

import com.wellaren.mobile.log.ErrorLogger;

// Closes a dialog-like activity without a result
final class CancelClickListener implements View.OnClickListener {
	final Activity activity;

	CancelClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		try {
			activity.setResult(Activity.RESULT_CANCELED);
			activity.finish();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
