/*
 * Marks every unread item from startIndex back to position 0 as read. onPreExecute walks the list
 * backward, collects the unread items and recolours the titles of those that have a view, so the
 * screen changes before the write. The background step then saves all collected items in one
 * markItemsRead call. onPostExecute updates the title only when something was marked, and always
 * refreshes the visible rows.
 */
package com.wellaren.mobile.feeditem;

import android.view.View;
import android.widget.TextView;

import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.task.BackgroundTask;
import com.wellaren.mobile.log.ErrorLogger;
import com.dwrean.net.R;

import java.util.ArrayList;
import java.util.List;

final class MarkReadBackwardTask extends BackgroundTask {
	private List<FeedItem> items;
	final FeedItemListActivity host;
	private int startIndex;

	public MarkReadBackwardTask(FeedItemListActivity activity, int startIndex) {
		this.host = activity;
		this.startIndex = startIndex;
	}

	private Void saveReadStatus() {
		try {
			if (items != null && items.size() > 0) {
				// Persist the read status of the collected items
				host.appContext.feedDataManager.markItemsRead(items);
			}
		} catch (Exception ex) {
			ErrorLogger.logException(ex);
		}

		return null;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return saveReadStatus();
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();

		try {
			// loop thru items
			items = new ArrayList<FeedItem>();
			// Both ends are included: startIndex 3 visits 3, 2, 1 and 0, and a negative start
			// visits nothing.
			for (int i = this.startIndex; i >= 0; i--) {
				FeedItem item = host.getItemAt(i);
				if (item != null && item.getIsRead() == false) {
					items.add(item);
					// Rows without a current view are still marked; only their colouring is
					// skipped.
					View view = host.getViewAt(i);
					if (view != null) {
						TextView title = (TextView) view
								.findViewById(R.id.feeditem_item_title);
						host.appContext.textStyler.applyTextColors(true, title,
								null, null, null, null, null, null, null);
					}
				}
			}
		} catch (Exception ex) {
			ErrorLogger.logException(ex);
		}
	}

	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute((Void) result);

		if (items != null && items.size() > 0) {
			host.updateTitle();
		}

		host.refreshVisibleItems();
	}
}
