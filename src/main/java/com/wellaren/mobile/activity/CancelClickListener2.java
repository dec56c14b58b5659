package com.wellaren.mobile.activity;

import android.view.View;

// clean up: Cancel closes the screen
final class CancelClickListener2 implements View.OnClickListener {
	final CleanUpActivity activity;

	CancelClickListener2(CleanUpActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
