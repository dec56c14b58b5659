/*
 * Flips one item's read flag. onPreExecute recolours the title of the row at the given position to
 * the state it will have after the flip, using the grid or list slot of applyTextColors depending
 * on display mode. The background step flips the flag on the item and saves it with setItemRead.
 * onPostExecute updates the title and refreshes the visible rows.
 */
package com.wellaren.mobile.feeditem;

import android.view.View;
import android.widget.TextView;

import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.task.BackgroundTask;
import com.wellaren.mobile.log.ErrorLogger;
import com.wellaren.mobile.manager.ViewMode;
import com.dwrean.net.R;

final class ToggleReadTask extends BackgroundTask {
	private FeedItem item;
	final FeedItemListActivity host;
	private int position;

	public ToggleReadTask(FeedItemListActivity activity, int position) {
		this.host = activity;
		this.position = position;
	}

	private Void toggleRead() {
		try {
			// When onPreExecute found no item, this throws and the catch logs it, so nothing is
			// written.
			if (item.getIsRead()) {
				item.setIsRead(false);
				// Mark item unread
				host.appContext.feedDataManager.setItemRead(item, false);
			} else {
				item.setIsRead(true);
				// Mark item read
				host.appContext.feedDataManager.setItemRead(item, true);
			}
		} catch (Exception ex) {
			ErrorLogger.logException(ex);
		}

		return null;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return toggleRead();
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();

		try {
			item = host.getItemAt(position);
			if (item != null) {
				View view = host.getViewAt(position);
				TextView title = (TextView) view
						.findViewById(R.id.feeditem_item_title);

				ViewMode viewMode = host.appContext.settings
						.getFeedItemDisplayMode();
				if (viewMode == ViewMode.Grid) {
					// !getIsRead() is the value after the flip, so an item that is read now is
					// drawn as unread.
					host.appContext.textStyler.applyTextColors(!item.getIsRead(),
							null, null, null, null, null, title, null, null);
				} else {
					host.appContext.textStyler.applyTextColors(!item.getIsRead(),
							title, null, null, null, null, null, null, null);
				}
			}
		} catch (Exception ex) {
			ErrorLogger.logException(ex);
		}
	}

	@Override
	protected final void onPostExecute(Object result) {
		host.updateTitle();

		host.refreshVisibleItems();
	}
}
