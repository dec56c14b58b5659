/*
 * Click handler that advances playback by finding the host's current item in the queued enclosure
 * items and asking the host to play the next one.
 */
package com.wellaren.mobile.manager;

import android.view.View;

import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.log.ErrorLogger;

import java.util.List;

final class NextButtonClickListener implements View.OnClickListener {
	final AudioPlayerManager host;

	NextButtonClickListener(AudioPlayerManager host) {
		this.host = host;
	}

	@Override
	public void onClick(View view) {
		try {
			List<FeedItem> items = host.context.feedDataManager.getQueuedEnclosureItems();
			int index = AudioPlayerManager.indexOfItem(items, host.feedItem);
			// A missing item's index is passed through as indexOfItem returns it; playNext decides
			// what that means.
			host.playNext(items, index);
			// The playlist is refreshed only when its view and adapter both exist, so the button
			// also works with no playlist shown.
			if (host.playlistView != null && host.playlistView.itemAdapter != null) {
				host.playlistView.itemAdapter.notifyDataSetChanged();
				host.playlistView.refreshPlaylist();
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
