/*
 * For the host's current feed, runs PurgeFeedDeletedItemsTask in one database transaction, then
 * shows the undelete hint and refreshes the visible rows. With no feedId the background step does
 * nothing, but the hint still appears.
 */
package com.wellaren.mobile.feeditem;

import android.widget.Toast;

import com.wellaren.mobile.task.BackgroundTask;
import com.wellaren.mobile.log.ErrorLogger;
import com.wellaren.mobile.manager.PurgeFeedDeletedItemsTask;
import com.wellaren.mobile.manager.FeedDataManager;
import com.dwrean.net.R;
import com.j256.ormlite.misc.TransactionManager;

final class UndeleteAllTask extends BackgroundTask {
	final FeedItemListActivity host;

	UndeleteAllTask(FeedItemListActivity activity) {
		this.host = activity;
	}

	private Void undeleteAll() {
		try {
			FeedDataManager feedDataManager = host.appContext.feedDataManager;
			Long feedId = host.feedId;
			if (feedId != null) {
				try {
					// callInTransaction commits when the callable returns and rolls back if it
					// throws. The inner catch logs that failure, and the task still finishes
					// normally.
					TransactionManager.callInTransaction(
							feedDataManager.databaseHelper.getConnectionSource(),
							new PurgeFeedDeletedItemsTask(feedDataManager, feedId));
				} catch (Exception ex) {
					ErrorLogger.logException(ex);
				}
			}
		} catch (Exception ex) {
			ErrorLogger.logException(ex);
		}

		return null;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return undeleteAll();
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute((Void) result);

		try {
			
			Toast.makeText(host.appContext, R.string.undelete_hint, Toast.LENGTH_LONG).show();

			host.refreshVisibleItems();
		} catch (Exception e) {
			ErrorLogger.logException(e);
		}
	}
}
