/*
 * Starts the activity's search on click by calling onSearchRequested on the host.
 */
package com.wellaren.mobile.feeditem;

import android.view.View;

final class SearchClickListener implements View.OnClickListener {
	final android.app.Activity host;

	SearchClickListener(final android.app.Activity host) {
		this.host = host;
	}

	@Override
	public final void onClick(View v) {
		host.onSearchRequested();
	}
}
