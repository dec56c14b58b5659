/*
 * Click handler that trims the text typed into the OPML input field and passes it, possibly empty,
 * to the activity's static loader.
 */
package com.wellaren.mobile.activity;

import android.view.View;

final class OpmlOpenListener implements View.OnClickListener {
	final ManageSourceOpmlActivity activity;
	OpmlOpenListener(ManageSourceOpmlActivity accActivity) {
		this.activity = accActivity;
	}

	@Override
	public void onClick(View v) {
		String source = this.activity.opmlInput.getText().toString()
		.trim();
		ManageSourceOpmlActivity.loadOpml(this.activity, source);
	}

}
