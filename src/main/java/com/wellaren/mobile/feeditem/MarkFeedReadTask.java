/*
 * Marks every item of the feed given as the first execute argument as read. The work runs in the
 * background inside one database transaction through MarkFeedItemsReadTask. The source list is
 * then reloaded, and the loading counter raised in onPreExecute is lowered.
 */
package com.wellaren.mobile.feeditem;

import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.task.BackgroundTask;
import com.wellaren.mobile.log.ErrorLogger;
import com.wellaren.mobile.manager.FeedDataManager;
import com.wellaren.mobile.manager.MarkFeedItemsReadTask;
import com.j256.ormlite.misc.TransactionManager;

final class MarkFeedReadTask extends BackgroundTask {

	final SourceListActivity owner;

	MarkFeedReadTask(SourceListActivity owner) {
		this.owner = owner;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return this.markFeedRead((Feed[]) params);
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
		SourceListActivity.decrementLoadingCount(this.owner);
	}
	
	private Long markFeedRead(Feed...feeds) {
		Feed feed = feeds[0];
		try {
			// The in-memory unread count is zeroed before the database work. It stays zero even if
			// the transaction below fails.
			feed.setUnreadCount(0L);
			FeedDataManager manager = this.owner.appContext.feedDataManager;
			long feedId = feed.getFeedId();
			try {
				TransactionManager.callInTransaction(manager.databaseHelper.getConnectionSource(),
						new MarkFeedItemsReadTask(manager, feedId));
			} catch (Exception ex) {
				ErrorLogger.logError(ex);
			}
		} catch (Exception ex) {
			ErrorLogger.logError(ex);
		}
		// The feed id is returned whatever the outcome, because errors are only logged.
		return feed.getFeedId();
	}

}
