package com.wellaren.mobile.manager;

import com.wellaren.mobile.common.BackgroundTask;
import com.wellaren.mobile.util.ErrorLogger;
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
			if (playerManager.mediaPlayer != null && playerManager.feedItem != null) {
				DatabaseManager databaseManager = playerManager.context.databaseManager;
				Long feedItemId = playerManager.feedItem.getFeedItemId();
				Integer enclosurePosition = position;
				try {
					TransactionManager.callInTransaction(databaseManager.databaseHelper.getConnectionSource(),
							new UpdateEnclosurePositionCallable(databaseManager, enclosurePosition, feedItemId));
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
		super.onPostExecute((Void) result);
	}
}
