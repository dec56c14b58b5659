package com.wellaren.mobile.activity;

import android.content.Intent;
import android.view.View;

import com.wellaren.mobile.log.ErrorLogger;

// "Add feed" footer: lets the user choose how to add a source.
final class EditButtonClickListener implements View.OnClickListener {
	final ManageSourceActivity activity;

	EditButtonClickListener(ManageSourceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		try {
			// Request code 8 marks this choice when its result comes back to the activity.
			activity.startActivityForResult(new Intent(activity, ManageSourceChoiceActivity.class), 8);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
