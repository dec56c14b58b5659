package com.wellaren.mobile.activity;

import android.view.View;

final class OpmlFilterListener implements View.OnClickListener {
	final ManageSourceOpmlActivity activity;
	OpmlFilterListener(ManageSourceOpmlActivity accActivity) {
		this.activity = accActivity;
	}

	@Override
	public void onClick(View v) {
		String filterText = this.activity.opmlInput.getText().toString()
		.trim();
		ManageSourceOpmlActivity.loadOpml(this.activity, filterText);
	}

}
