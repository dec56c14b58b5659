/*
 * Applies one enclosure status, fixed at construction, to the feed given as the first execute
 * argument. The work runs in the background as a single database transaction through
 * SetFeedEnclosureStatusTask. Afterwards the source list is reloaded, and for DownloadPending a
 * long hint toast about podcast downloads is shown. The loading counter raised in onPreExecute is
 * lowered after the reload and the toast.
 */
package com.wellaren.mobile.feeditem;

import android.widget.Toast;

import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.data.FeedItem.EnclosureStatusEnum;
import com.wellaren.mobile.task.BackgroundTask;
import com.wellaren.mobile.log.ErrorLogger;
import com.wellaren.mobile.manager.FeedDataManager;
import com.wellaren.mobile.manager.SetFeedEnclosureStatusTask;
import com.dwrean.net.R;
import com.j256.ormlite.misc.TransactionManager;

final class MarkEnclosureStatusTask extends BackgroundTask {

	final SourceListActivity owner;
	private EnclosureStatusEnum status;

	public MarkEnclosureStatusTask(SourceListActivity owner, EnclosureStatusEnum status) {
		this.owner = owner;
		this.status = status;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return this.updateEnclosureStatus((Feed[]) params);
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		SourceListActivity.incrementLoadingCount(this.owner);
	}

	@Override
	protected final void onPostExecute(final Object result) {
		super.onPostExecute(result);
		this.owner.loadFeeds();

		// Only DownloadPending shows the podcast hint. Every other status just reloads the list.
		if (this.status == EnclosureStatusEnum.DownloadPending) {
			Toast.makeText(
					this.owner.appContext,
					R.string.download_podcast_hint,
					Toast.LENGTH_LONG).show();
		}

		SourceListActivity.decrementLoadingCount(this.owner);
	}

	private Long updateEnclosureStatus(Feed... feeds) {
		// Only the first feed passed to execute is used.
		Feed feed = feeds[0];
		try {
			FeedDataManager manager = this.owner.appContext.feedDataManager;
			try {
				TransactionManager.callInTransaction(manager.databaseHelper.getConnectionSource(),
						new SetFeedEnclosureStatusTask(manager, feed, this.status));
			} catch (Exception ex) {
				ErrorLogger.logError(ex);
			}
		} catch (Exception ex) {
			ErrorLogger.logError(ex);
		}
		// The feed id is returned even when the transaction failed, because errors are only
		// logged.
		return feed.getFeedId();
	}

}
