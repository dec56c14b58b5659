/*
 * Finishes the clean-up screen without setResult, so the caller receives the default cancelled
 * result.
 */
package com.wellaren.mobile.activity;

import android.view.View;

// clean up: Cancel closes the screen
final class CleanUpCancelListener implements View.OnClickListener {
	final CleanUpActivity activity;

	CleanUpCancelListener(CleanUpActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
