/*
 * Copies the spinner's picked entry, as text, from the activity's values adapter into its encoding
 * field; the picked position must exist in that adapter.
 */
package com.wellaren.mobile.activity;

import android.view.View;
import android.widget.AdapterView;

import com.wellaren.mobile.log.ErrorLogger;

// Keeps the encoding value of the picked entry.
final class EncodingSelectedListener implements AdapterView.OnItemSelectedListener {
	final ManageSourcePropertyActivity activity;

	EncodingSelectedListener(ManageSourcePropertyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		try {
			activity.encoding = activity.encodingValuesAdapter.getItem(position).toString();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/**
	 * When the selection clears, the last encoding is kept.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
