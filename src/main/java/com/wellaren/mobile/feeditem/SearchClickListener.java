package com.wellaren.mobile.feeditem;

import android.view.View;

final class SearchClickListener implements View.OnClickListener {
	final SourceListActivity host;

	SearchClickListener(final SourceListActivity host) {
		this.host = host;
	}

	@Override
	public final void onClick(View v) {
		host.onSearchRequested();
	}
}
