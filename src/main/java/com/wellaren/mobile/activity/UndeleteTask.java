/*
 * Background task that runs PurgeDeletedItemsTask inside one ORMLite transaction over the data
 * manager's connection source. A spinning progress bar shows meanwhile, and the undelete_hint
 * toast appears afterwards.
 */
package com.wellaren.mobile.activity;

import android.widget.Toast;

import com.wellaren.mobile.manager.FeedDataManager;
import com.wellaren.mobile.manager.PurgeDeletedItemsTask;
import com.wellaren.mobile.task.BackgroundTask;
import com.wellaren.mobile.log.ErrorLogger;
import com.dwrean.net.R;
import com.j256.ormlite.misc.TransactionManager;

final class UndeleteTask extends BackgroundTask {
    final MainActivity activity;
    UndeleteTask(MainActivity accActivity) {
		this.activity = accActivity;
	}
	private Void undeleteAll() {
		try {
			FeedDataManager dataManager = this.activity.appContext.feedDataManager;
			try {
				// ORMLite rolls the transaction back when the callable throws. The error is then
				// only logged, and the hint toast still appears.
				TransactionManager.callInTransaction(dataManager.databaseHelper.getConnectionSource(), new PurgeDeletedItemsTask(dataManager));
			} catch (Exception e) {
				ErrorLogger.log(e);
			}
		} catch (Exception e) {
			ErrorLogger.log(e);	
		}																		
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
		Toast.makeText(this.activity.appContext, R.string.undelete_hint, Toast.LENGTH_LONG).show();
		this.activity.hideProgressBar();
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return undeleteAll();
	}
}
