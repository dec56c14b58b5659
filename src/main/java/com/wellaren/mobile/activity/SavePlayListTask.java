/*
 * Writes the play-queue order in the background by running an UpdateQueueOrderTask over
 * activity.feedItems inside one database transaction. PlayListDropListener starts it after
 * renumbering the queue. Failures are only logged, and progress stops either way.
 */
package com.wellaren.mobile.activity;

import com.wellaren.mobile.log.ErrorLogger;
import com.wellaren.mobile.task.BackgroundTask;
import com.wellaren.mobile.manager.FeedDataManager;
import com.wellaren.mobile.manager.UpdateQueueOrderTask;
import com.j256.ormlite.misc.TransactionManager;

final class SavePlayListTask extends BackgroundTask
{
	final PlayListActivity activity;
	
	SavePlayListTask(PlayListActivity activity){
		this.activity=activity;
	}

	@Override
	protected final Void doInBackground(Object... params) {
		try {
			FeedDataManager dataManager = activity.appContext.feedDataManager;
			try {
				// The ORMLite transaction rolls back if the callable throws, so the queue orders
				// are written all together or not at all.
				TransactionManager.callInTransaction(dataManager.databaseHelper.getConnectionSource(),
						new UpdateQueueOrderTask(dataManager, activity.feedItems));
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
		
		activity.stopProgress();
	}	
}
