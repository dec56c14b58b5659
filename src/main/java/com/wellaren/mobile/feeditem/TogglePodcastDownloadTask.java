/*
 * Switches one item's podcast enclosure download between pending and not requested. onPreExecute
 * first updates the row's podcast icon, for items that have an enclosure link only. The background
 * step writes the new status to the item and to feedDataManager. onPostExecute retitles, shows a
 * hint when the item ended up pending, and refreshes the visible rows.
 */
package com.wellaren.mobile.feeditem;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.data.FeedItem.EnclosureStatusEnum;
import com.wellaren.mobile.task.BackgroundTask;
import com.wellaren.mobile.log.ErrorLogger;
import com.dwrean.net.R;

final class TogglePodcastDownloadTask extends BackgroundTask {
	private FeedItem item;
	final FeedItemListActivity host;
	private int position;

	public TogglePodcastDownloadTask(FeedItemListActivity activity, int position) {
		this.host = activity;
		this.position = position;
	}

	private Void togglePodcastDownload() {
		try {
			// Completed downloads are left as they are. DownloadPending becomes None, and any
			// other status becomes DownloadPending.
			if (item != null
					&& item.getEnclosureStatus() != EnclosureStatusEnum.DownloadCompleted) {
				if (item.getEnclosureStatus() == EnclosureStatusEnum.DownloadPending) {
					item.setEnclosureStatus(EnclosureStatusEnum.None);
					host.appContext.feedDataManager.setEnclosureStatus(
							item.getFeedItemId(), EnclosureStatusEnum.None);
				} else {
					item.setEnclosureStatus(EnclosureStatusEnum.DownloadPending);
					host.appContext.feedDataManager.setEnclosureStatus(
							item.getFeedItemId(),
							EnclosureStatusEnum.DownloadPending);
				}
			}
		} catch (Exception ex) {
			ErrorLogger.logException(ex);
		}

		return null;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return togglePodcastDownload();
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();

		try {
			item = host.getItemAt(position);
			if (item != null) {
				View view = host.getViewAt(position);

				ImageView podcast = (ImageView) view
						.findViewById(R.id.feeditem_item_podcast);
				// The icon shows the state after the toggle. A pending item's icon is hidden
				// because the toggle will clear it, and any other item gets the red icon.
				if (item.getEnclosureLink() != null) {
					podcast.setVisibility(View.VISIBLE);

					if (item.getEnclosureStatus() == EnclosureStatusEnum.DownloadPending) {
						podcast.setVisibility(View.GONE);
					} else {
						podcast.setImageResource(R.drawable.podcast_red);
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

		// Checked after the background step, so the hint appears only when the item has just been
		// set to DownloadPending.
		if (item != null && item.getEnclosureStatus() == EnclosureStatusEnum.DownloadPending) {
			Toast.makeText(host.appContext, R.string.download_podcast_hint,
					Toast.LENGTH_LONG).show();
		}

		host.refreshVisibleItems();
	}
}
