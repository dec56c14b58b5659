/*
 * Spinner listener on the clean-up screen that stores the raw selected position, not a converted
 * value, in the activity's readIndex.
 */
package com.wellaren.mobile.activity;

import android.view.View;
import android.widget.AdapterView;

// remembers the age chosen for read items
final class ReadSpinnerListener implements AdapterView.OnItemSelectedListener {
	final CleanUpActivity activity;

	ReadSpinnerListener(CleanUpActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		activity.readIndex = position;
	}

	/**
	 * readIndex keeps its last value.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
