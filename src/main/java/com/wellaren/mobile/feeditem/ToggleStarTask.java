/*
 * Flips one item's star. onPreExecute sets the row's star icon for the new state. When a read,
 * unstarred item is about to be starred and keep-starred-unread is on, it also redraws the title
 * as unread. The background step writes the star and, on starring with that setting on, also
 * clears the read flag. onPostExecute updates the title and refreshes the visible rows.
 */
package com.wellaren.mobile.feeditem;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.task.BackgroundTask;
import com.wellaren.mobile.log.ErrorLogger;
import com.wellaren.mobile.manager.ViewMode;
import com.dwrean.net.R;

final class ToggleStarTask extends BackgroundTask {
	private FeedItem item;
	final FeedItemListActivity host;
	private int position;

	public ToggleStarTask(FeedItemListActivity activity, int position) {
		this.host = activity;
		this.position = position;
	}

	private Void toggleStar() {
		try {
			if (item != null) {
				if (item.getIsStar()) {
					item.setIsStar(false);
					// Mark feed item unstarred
					host.appContext.feedDataManager.setItemStarred(
							item.getFeedItemId(), false);
				} else {
					item.setIsStar(true);
					// Mark feed item starred
					host.appContext.feedDataManager.setItemStarred(
							item.getFeedItemId(), true);
					
					// Only starring triggers this; unstarring leaves the read flag alone.
					if (host.appContext.settings.isKeepStarredUnread()) {
						// Starred items are marked unread again
						item.setIsRead(false);
						host.appContext.feedDataManager.setItemRead(item, false);
					}
				}
			}
		} catch (Exception ex) {
			ErrorLogger.logException(ex);
		}

		return null;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return toggleStar();
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();

		try {
			item = host.getItemAt(position);
			if (item != null) {
				View view = host.getViewAt(position);
				ImageView star = (ImageView) view
						.findViewById(R.id.feeditem_item_star);
				// This runs before the toggle, so the icon shows the state after it: a starred
				// item's star is hidden and an unstarred item's star is shown.
				if (item.getIsStar()) {
					star.setVisibility(View.GONE);	
				} else {
					star.setVisibility(View.VISIBLE);					
				}

				// Mirrors the background rule: a read item that is not yet starred, with the
				// setting on, will end up unread, so its title gets the unread colour in the grid
				// or list slot.
				if (item.getIsRead() && !item.getIsStar()
						&& host.appContext.settings.isKeepStarredUnread()) {
					TextView title = (TextView) view
							.findViewById(R.id.feeditem_item_title);

					ViewMode viewMode = host.appContext.settings
							.getFeedItemDisplayMode();
					if (viewMode == ViewMode.Grid) {
						host.appContext.textStyler.applyTextColors(false, null, null,
								null, null, null, title, null, null);
					} else {
						host.appContext.textStyler.applyTextColors(false, title,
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

		host.updateTitle();

		host.refreshVisibleItems();
	}
}
