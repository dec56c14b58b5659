/*
 * Empties the play queue in the background by running a ClearQueuedFlagsCall inside one database
 * transaction on the feed data manager's connection source. The activity's progress indicator
 * shows meanwhile. Afterwards the adapter is cleared and the title refreshed on the UI thread.
 */
package com.wellaren.mobile.activity;

import com.wellaren.mobile.log.ErrorLogger;
import com.wellaren.mobile.task.BackgroundTask;
import com.wellaren.mobile.manager.ClearQueuedFlagsCall;
import com.wellaren.mobile.manager.FeedDataManager;
import com.j256.ormlite.misc.TransactionManager;

final class ClearPlayListTask extends BackgroundTask
{
	final PlayListActivity activity;
	
	ClearPlayListTask(PlayListActivity activity){
		this.activity=activity;
	}

	@Override
	protected final Void doInBackground(Object... params) {
		try {
			FeedDataManager dataManager = activity.appContext.feedDataManager;
			try {
				TransactionManager.callInTransaction(dataManager.databaseHelper.getConnectionSource(),
						new ClearQueuedFlagsCall(dataManager));
			} catch (Exception e) {
				ErrorLogger.log(e);
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return null;
	}
	
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		activity.startProgress();
	}

	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute(result);
		// This runs even when the transaction failed, because doInBackground only logs its errors
		// and always returns null.
		try {
			activity.itemAdapter.clear();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		activity.updateTitle();
		activity.stopProgress();
	}	
}
