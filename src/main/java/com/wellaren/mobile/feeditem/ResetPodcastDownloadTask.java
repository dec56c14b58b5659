/*
 * Sets one item's enclosure status to DownloadPending. onPreExecute reads the item and its row at
 * the given position and, when the item has an enclosure link, shows the red podcast icon. The
 * background step sets the status on the item and through feedDataManager. onPostExecute updates
 * the title and refreshes the visible rows.
 */
package com.wellaren.mobile.feeditem;

import android.view.View;
import android.widget.ImageView;

import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.data.FeedItem.EnclosureStatusEnum;
import com.wellaren.mobile.task.BackgroundTask;
import com.wellaren.mobile.log.ErrorLogger;
import com.dwrean.net.R;

final class ResetPodcastDownloadTask extends BackgroundTask {
	private FeedItem item;
	final FeedItemListActivity host;
	private int position;

	public ResetPodcastDownloadTask(FeedItemListActivity activity, int position) {
		this.host = activity;
		this.position = position;
	}

	private Void markEnclosurePending() {
		try {
			// item is null when onPreExecute found no item at the position; in that case nothing
			// is stored.
			if (item != null) {
				item.setEnclosureStatus(EnclosureStatusEnum.DownloadPending);
				host.appContext.feedDataManager.setEnclosureStatus(
						item.getFeedItemId(),
						EnclosureStatusEnum.DownloadPending);
			}
		} catch (Exception ex) {
			ErrorLogger.logException(ex);
		}

		return null;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return markEnclosurePending();
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();

		try {
			item = host.getItemAt(position);
			if (item != null) {
				View view = host.getViewAt(position);

				// A null row view makes this throw and the catch logs it. item was already
				// assigned, so the status is still saved.
				ImageView podcast = (ImageView) view
						.findViewById(R.id.feeditem_item_podcast);
				if (item.getEnclosureLink() != null) {
					podcast.setVisibility(View.VISIBLE);
					podcast.setImageResource(R.drawable.podcast_red);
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
