/*
 * Opens PlayListActivity from the host activity each time the attached view is clicked.
 */
package com.wellaren.mobile.feeditem;

import android.content.Intent;
import android.view.View;

import com.wellaren.mobile.activity.PlayListActivity;

final class PlayListClickListener implements View.OnClickListener {
	final android.app.Activity host;

	PlayListClickListener(final android.app.Activity host) {
		this.host = host;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(host, PlayListActivity.class);
		host.startActivity(intent);
	}
}
