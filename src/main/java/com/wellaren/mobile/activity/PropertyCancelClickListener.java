/*
 * Finishes without calling setResult, so the caller gets whatever result was set earlier,
 * RESULT_CANCELED by default.
 */
package com.wellaren.mobile.activity;

import android.view.View;

// Cancel button: closes the screen without saving.
final class PropertyCancelClickListener implements View.OnClickListener {
	final ManageSourcePropertyActivity activity;

	PropertyCancelClickListener(ManageSourcePropertyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
