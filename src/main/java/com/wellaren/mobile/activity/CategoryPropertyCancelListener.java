/*
 * Finishes the category properties screen on its cancel button with no setResult call, so the
 * default cancelled result applies.
 */
package com.wellaren.mobile.activity;

import android.view.View;

// Cancel button: closes the screen without saving.
final class CategoryPropertyCancelListener implements View.OnClickListener {
	final ManageCategoryPropertyActivity activity;

	CategoryPropertyCancelListener(ManageCategoryPropertyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
