/*
 * Loads the item list for the host's current tab and refreshes the screen with it. onPreExecute
 * hides the empty view and clears the adapter. The background step picks a query from feedTab,
 * records the count, fills host.category when only categoryId is known, and refreshes the shared
 * appContext.feeds map. onPostExecute merges the loaded items through host.mergeItems, switches
 * between the list, grid and empty views, rebuilds appContext.feedItems from the adapter, and asks
 * the host to scroll, retitle and redraw.
 */
package com.wellaren.mobile.feeditem;

import android.view.View;

import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.task.BackgroundTask;
import com.wellaren.mobile.log.ErrorLogger;
import com.wellaren.mobile.manager.ViewMode;
import com.dwrean.net.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

final class LoadFeedItemsTask extends BackgroundTask {
	/**
	 * Written by the background step and read in onPostExecute. It stays null if the tab matched
	 * no case or the query threw.
	 */
	private List<FeedItem> items;
	final FeedItemListActivity host;

	LoadFeedItemsTask(FeedItemListActivity activity) {
		this.host = activity;
	}

	private Void loadItems() {
		try {
			// Each tab maps to one feedDataManager query. Source narrows by feedId or categoryId,
			// and Search uses host.searchQuery.
			switch (host.feedTab) {
			case All:
				items = host.appContext.feedDataManager.getAllItems();
				break;
			case Latest:
				items = host.appContext.feedDataManager.getItemsFromLastDay();
				break;
			case Star:
				items = host.appContext.feedDataManager.getStarredItems();
				break;
			case Unread:
				items = host.appContext.feedDataManager.getUnreadItemsSorted();
				break;
			case Search:
				items = host.appContext.feedDataManager
						.searchFeedItems(host.searchQuery);
				break;
			case Podcast:
				items = host.appContext.feedDataManager.getItemsWithEnclosure();
				break;
			case Source:
				items = host.appContext.feedDataManager
						.getFeedItemsByFeedOrCategory(host.feedId,
								host.categoryId);
				break;
			}

			// A null items list throws here and the catch logs it, which skips the category lookup
			// and the feed map refresh.
			host.cachedCount = items.size();

			if (host.categoryId != null && host.category == null) {
				host.category = host.appContext.feedDataManager
						.getCategory(host.categoryId);
			}

			List<Feed> feeds = host.appContext.feedDataManager.getAllFeeds();
			// The shared map is created once and then updated in place. Feeds are added or
			// replaced by id, entries for other ids are kept, and a null result clears the map.
			if (host.appContext.feeds == null) {
				host.appContext.feeds = new Hashtable<Long, Feed>();
			}
			if (feeds != null) {
				for (Feed feed : feeds) {
					host.appContext.feeds.put(feed.getFeedId(), feed);
				}
			} else {
				host.appContext.feeds.clear();
			}
		} catch (Exception ex) {
			ErrorLogger.logException(ex);
		}

		return null;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return loadItems();
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();

		host.emptyView.setVisibility(View.GONE);
		host.clearAdapter();
	}

	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute((Void) result);

		try {
			// resultType 2 rebinds the adapter to the grid or list view, depending on display
			// mode. resultType 1 applies only the added and removed items to the adapter. Any
			// other value, a null result or a null adapter changes nothing.
			MergeResult mergeResult = host.mergeItems(items);
			if (mergeResult != null && host.adapter != null) {
				if (mergeResult.resultType == 2) {
					if (host.appContext.settings.getFeedItemDisplayMode() == ViewMode.Grid) {
						host.gridView.setAdapter(host.adapter);
					} else {
						host.listView.setAdapter(host.adapter);
					}
				} else {
					if (mergeResult.resultType == 1) {
						for (FeedItem feedItem : mergeResult.addedItems) {
							host.adapter.add(feedItem);
						}
						for (FeedItem feedItem : mergeResult.removedItems) {
							host.adapter.remove(feedItem);
						}
					}
				}
			}

			// A missing or empty adapter shows the no-items text and hides both list and grid.
			// Otherwise only the view for the current display mode is shown.
			if (host.adapter == null || host.adapter.isEmpty()) {
				host.emptyView.setVisibility(View.VISIBLE);
				host.emptyView.setText(host.getString(R.string.no_items));
				host.listView.setVisibility(View.GONE);
				host.gridView.setVisibility(View.GONE);
			} else {
				host.emptyView.setVisibility(View.GONE);

				if (host.appContext.settings.getFeedItemDisplayMode() == ViewMode.Grid) {
					host.listView.setVisibility(View.GONE);
					host.gridView.setVisibility(View.VISIBLE);
				} else {
					host.listView.setVisibility(View.VISIBLE);
					host.gridView.setVisibility(View.GONE);
				}
			}

			// appContext.feedItems is rebuilt in the adapter's order, and every item's flag is
			// reset to None.
			if (host.appContext.feedItems == null) {
				host.appContext.feedItems = new ArrayList<FeedItem>();
			} else {
				host.appContext.feedItems.clear();
			}
			for (int i = 0; host.adapter != null && i < host.adapter.getCount(); i++) {
				FeedItem item = host.adapter.getItem(i);
				item.setFlag(FeedItem.FlagEnum.None);
				host.appContext.feedItems.add(item);
			}
			// These run after the shared list is rebuilt, so scrolling and redraw see the final
			// adapter contents.
			host.scrollToSelectedItem();

			host.updateTitle();
			host.notifyDataChanged();

			host.refreshVisibleItems();

		} catch (Exception ex) {
			ErrorLogger.logException(ex);
		}
	}
}
