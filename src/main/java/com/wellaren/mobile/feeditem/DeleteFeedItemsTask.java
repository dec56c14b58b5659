/*
 * Clears all items of one feed, given as the first execute argument, inside one database
 * transaction, then reloads the source list. The feed's in-memory total and unread counts are
 * zeroed before the transaction runs. The loading counter raised in onPreExecute is lowered after
 * loadFeeds.
 */
package com.wellaren.mobile.feeditem;

import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.task.BackgroundTask;
import com.wellaren.mobile.log.ErrorLogger;
import com.wellaren.mobile.manager.FeedDataManager;
import com.j256.ormlite.misc.TransactionManager;

final class DeleteFeedItemsTask extends BackgroundTask {

	final SourceListActivity owner;

	DeleteFeedItemsTask(SourceListActivity owner) {
		this.owner = owner;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return this.deleteFeedItems((Feed[]) params);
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
	
	private Long deleteFeedItems(Feed...feeds) {
		// Only the first argument is used. Any further feeds passed to execute are ignored.
		Feed feed = feeds[0];
		try {
			// A feed with total 0 and unread 0 has nothing to clear, so no transaction is opened.
			// A feed with total 5 and unread 2 is zeroed and cleared.
			if (feed.getTotalCount() > 0 || feed.getUnreadCount() > 0) {
				feed.setTotalCount(0L);
				feed.setUnreadCount(0L);
				FeedDataManager manager = this.owner.appContext.feedDataManager;
				long feedId = feed.getFeedId();
				try {
					TransactionManager.callInTransaction(manager.databaseHelper.getConnectionSource(),
							new com.wellaren.mobile.manager.DeleteFeedItemsTask(manager, feedId));
				} catch (Exception ex) {
					ErrorLogger.logError(ex);
				}
			}
		} catch (Exception ex) {
			ErrorLogger.logError(ex);
		}
		// The feed id is returned even when the transaction failed, because errors above are only
		// logged.
		return feed.getFeedId();
	}

}
