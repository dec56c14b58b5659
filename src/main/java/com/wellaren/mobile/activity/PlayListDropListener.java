/*
 * Applies a drag in the play queue: the item is moved in the adapter, every adapter item gets its
 * new position as queue order, and a SavePlayListTask is started to persist the order.
 */
package com.wellaren.mobile.activity;

import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.log.ErrorLogger;
import com.wellaren.mobile.view.TouchListView;

final class PlayListDropListener implements TouchListView.DropListener {	
	final PlayListActivity activity;
	
	PlayListDropListener(PlayListActivity activity){
		this.activity=activity;
	}

	@Override
	public final void drop(int from, int to) {
		try {
			FeedItem item = activity.itemAdapter.getItem(from);
			activity.itemAdapter.remove(item);
			activity.itemAdapter.insert(item, to);
			
			// Moving item 4 to 1 shifts items 1..3 down by one, so all items are renumbered
			// 0..count-1 rather than just the moved one.
			int count = activity.itemAdapter.getCount();
			for (int i =0; i<count; i++)
			{
				FeedItem fItem = activity.itemAdapter.getItem(i);
				fItem.setQueueOrder(i);
			}
			
			// Save queue			
			new SavePlayListTask(activity).execute(new Void[0]);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
}
