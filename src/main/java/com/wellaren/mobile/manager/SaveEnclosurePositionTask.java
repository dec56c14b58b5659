/*
 * Background task that saves a playback position, captured when the task is built, for the
 * manager's current feed item. It writes it through SetEnclosurePositionTask inside a database
 * transaction.
 */
package com.wellaren.mobile.manager;

import com.wellaren.mobile.task.BackgroundTask;
import com.wellaren.mobile.log.ErrorLogger;
import com.j256.ormlite.misc.TransactionManager;

final class SaveEnclosurePositionTask extends BackgroundTask {
	final AudioPlayerManager playerManager;
	private int position;

	public SaveEnclosurePositionTask(AudioPlayerManager apm, int position) {
		this.playerManager = apm;
		this.position = position;
	}

	private Void savePosition() {
		try {
			// Nothing is saved when there is no player or no item. The item id is read when the
			// task runs, not when it is built.
			if (playerManager.mediaPlayer != null && playerManager.feedItem != null) {
				FeedDataManager databaseManager = playerManager.context.feedDataManager;
				Long feedItemId = playerManager.feedItem.getFeedItemId();
				try {
					// A failed write is only logged, so the saved position simply stays at its
					// previous value.
					TransactionManager.callInTransaction(databaseManager.databaseHelper.getConnectionSource(),
							new SetEnclosurePositionTask(databaseManager, position, feedItemId));
				} catch (Exception e) {
					ErrorLogger.logError(e);
				}
			}
		} catch (Exception e) {
			ErrorLogger.logError(e);
		}
		return null;
	}

	@Override
	protected Void doInBackground(Object... params) {
		return savePosition();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
	}
}
