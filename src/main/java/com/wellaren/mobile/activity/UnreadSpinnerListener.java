/*
 * Stores the chosen spinner position, not the item or its id, in CleanUpActivity's unreadIndex
 * field on each selection change.
 */
package com.wellaren.mobile.activity;

import android.view.View;
import android.widget.AdapterView;

// remembers the age chosen for unread items
final class UnreadSpinnerListener implements AdapterView.OnItemSelectedListener {
	final CleanUpActivity activity;

	UnreadSpinnerListener(CleanUpActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		activity.unreadIndex = position;
	}

	/**
	 * When the selection is cleared, the last stored index stays unchanged.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
