/*
 * Finishes the add-category screen directly, without calling setResult, when its cancel button is
 * tapped.
 */
package com.wellaren.mobile.activity;

import android.view.View;

// Cancel button: closes the screen without saving.
final class CategoryAddCancelListener implements View.OnClickListener {
	final ManageCategoryAddActivity activity;

	CategoryAddCancelListener(ManageCategoryAddActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
