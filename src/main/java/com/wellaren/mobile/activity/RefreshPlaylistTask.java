/*
 * Playlist loader. The background step fetches items by the static mode and fills the shared feed
 * cache; the main-thread step swaps in a new adapter, item list and empty view.
 */
package com.wellaren.mobile.activity;

import android.view.View;

import com.wellaren.mobile.adapter.PlaylistAdapter;
import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.log.ErrorLogger;
import com.wellaren.mobile.manager.FeedDataManager;
import com.wellaren.mobile.task.BackgroundTask;

import java.util.ArrayList;
import java.util.List;

// Loads the queued podcasts (PlayList mode) or all podcasts (Podcast mode) into the list
final class RefreshPlaylistTask extends BackgroundTask {
	final PlayListActivity activity;

	RefreshPlaylistTask(PlayListActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		activity.startProgress();
	}

	@Override
	protected Object doInBackground(Object... params) {
		try {
			FeedDataManager dataManager = activity.appContext.feedDataManager;
			// Podcast mode lists all items with an enclosure; any other mode lists only queued
			// ones.
			List<FeedItem> items = PlayListActivity.mode == PlayListMode.Podcast ? dataManager
					.getItemsWithEnclosure() : dataManager.getQueuedEnclosureItems();
			// the adapter shows each item's feed title
			for (FeedItem item : items) {
				Long feedId = item.getFeed().getFeedId();
				// A found feed is cached once, but a feed that is not found is looked up again for
				// each of its items.
				if (!activity.appContext.feeds.containsKey(feedId)) {
					Feed feed = dataManager.getFeed(feedId);
					if (feed != null) {
						activity.appContext.feeds.put(feedId, feed);
					}
				}
			}
			return items;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			return null;
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void onPostExecute(Object result) {
		try {
			// A failed load arrives as null and becomes an empty list, so the empty view shows.
			List<FeedItem> items = result == null ? new ArrayList<FeedItem>() : (List<FeedItem>) result;
			activity.feedItems = items;
			activity.itemAdapter = new PlaylistAdapter(activity, items);
			activity.listView.setAdapter(activity.itemAdapter);
			activity.emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
			activity.updateTitle();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		// Outside the try, so progress always stops.
		activity.stopProgress();
	}
}
