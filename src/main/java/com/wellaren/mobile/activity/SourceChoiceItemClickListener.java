/*
 * List click handler that returns the clicked row's position as the activity result code and
 * finishes, so the caller reads the choice from resultCode.
 */
package com.wellaren.mobile.activity;

import android.view.View;
import android.widget.AdapterView;

import com.wellaren.mobile.log.ErrorLogger;

// Returns the position of the picked source type as the result code.
final class SourceChoiceItemClickListener implements AdapterView.OnItemClickListener {
	final ManageSourceChoiceActivity activity;

	SourceChoiceItemClickListener(ManageSourceChoiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			activity.setResult(position);
			activity.finish();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
