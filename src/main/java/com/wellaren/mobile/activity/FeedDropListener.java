/*
 * Applies a drag in the feed organize list: the dragged feed is moved in the adapter, then every
 * entry of activity.feeds is renumbered by its position and written back through the feed data
 * manager.
 */
package com.wellaren.mobile.activity;

import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.log.ErrorLogger;
import com.wellaren.mobile.view.TouchListView;

final class FeedDropListener implements TouchListView.DropListener {
	final ManageSourceOrganizeActivity activity;
	
	FeedDropListener(ManageSourceOrganizeActivity parent){
		this.activity=parent;
	}

	@Override
	public final void drop(int from, int to) {
		try {
			Feed item = activity.adapter.getItem(from);
			activity.adapter.remove(item);
			activity.adapter.insert(item, to);
			// Every feed is rewritten, not just the moved one: moving item 3 to 0 gives orders
			// 0..n-1 in the new sequence and n updates.
			int count = activity.feeds.size();
			for (int i = 0; i < count; i++) {
				Feed feed = activity.feeds.get(i);
				feed.setOrder(i);
				activity.appContext.feedDataManager.updateFeed(feed);
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
}
