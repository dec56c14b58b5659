/*
 * Finishes the category picker on its cancel button without calling setResult, so the caller gets
 * the default cancelled result.
 */
package com.wellaren.mobile.activity;

import android.view.View;

// Cancel button: closes the screen without saving.
final class CategoryPickerCancelListener implements View.OnClickListener {
	final ManageCategoryPickerActivity activity;

	CategoryPickerCancelListener(ManageCategoryPickerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
