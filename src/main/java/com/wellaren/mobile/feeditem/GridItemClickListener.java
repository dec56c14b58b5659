/*
 * Forwards a tap on a grid cell to the owning screen, which opens the detail view for the item at
 * the tapped position.
 */
package com.wellaren.mobile.feeditem;

import android.view.View;
import android.widget.AdapterView;

final class GridItemClickListener implements AdapterView.OnItemClickListener {

	final FeedItemListActivity owner;

	GridItemClickListener(FeedItemListActivity owner) {
		this.owner = owner;
	}

	@Override
	public final void onItemClick(AdapterView<?> listView, View view, int position,
			long id) {
		this.owner.openFeedItemDetail(position);
	}

}
