/*
 * Background task that deletes read items, showing a spinning progress bar meanwhile and then
 * refreshing the current screen. When that screen is a SourceActivity, it runs a
 * DeleteReadItemsTransaction inside one ORMLite transaction. Otherwise it deletes read items only
 * for the app's currentSelection.
 */
package com.wellaren.mobile.activity;

import com.wellaren.mobile.manager.DeleteReadItemsTransaction;
import com.wellaren.mobile.manager.FeedDataManager;
import com.wellaren.mobile.task.BackgroundTask;
import com.wellaren.mobile.log.ErrorLogger;
import com.j256.ormlite.misc.TransactionManager;

final class DeleteAllReadTask extends BackgroundTask {
    final MainActivity activity;
    DeleteAllReadTask(MainActivity accActivity) {
		this.activity = accActivity;
	}
	private Void deleteAllRead() {
		try {
			// This is an exact class comparison, so a subclass of SourceActivity would take the
			// currentSelection branch.
			if ((this.activity.getCurrentActivity()).getClass() == com.wellaren.mobile.activity.SourceActivity.class)
			{
				FeedDataManager dataManager = this.activity.appContext.feedDataManager;
				try {
					TransactionManager.callInTransaction(dataManager.databaseHelper.getConnectionSource(), new DeleteReadItemsTransaction(dataManager));
				} catch (Exception e) {
					ErrorLogger.log(e);
				}
			}
			else
			{
				this.activity.appContext.feedDataManager.deleteReadItems(this.activity.appContext.currentSelection);
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		// Errors are only logged, and the refresh still runs afterwards.
		return null;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		this.activity.showProgressBarSpinning();
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		((IntentHandler)(this.activity.getCurrentActivity())).refresh();
		this.activity.hideProgressBar();
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return deleteAllRead();
	}
}
