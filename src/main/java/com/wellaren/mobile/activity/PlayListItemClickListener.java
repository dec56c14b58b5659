/*
 * Handles a tap on a play list row according to the static PlayListActivity.mode. In PlayList mode
 * the tapped position is played; otherwise the item there is queued. In both cases the adapter is
 * notified and the title refreshed, so the rows and the title redraw.
 */
package com.wellaren.mobile.activity;

import android.view.View;
import android.widget.AdapterView;

import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.log.ErrorLogger;

final class PlayListItemClickListener implements AdapterView.OnItemClickListener {
	final PlayListActivity activity;
	
	PlayListItemClickListener(PlayListActivity activity){
		this.activity=activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		try {
			if (PlayListActivity.mode == PlayListMode.PlayList) {
				activity.playItem(index);
			} else {
				FeedItem item = activity.itemAdapter.getItem(index);
				activity.queueItem(item);
			}
			activity.itemAdapter.notifyDataSetChanged();
			activity.updateTitle();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
}
