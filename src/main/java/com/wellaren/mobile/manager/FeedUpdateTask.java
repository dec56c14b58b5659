/*
 * Runs a feed refresh through FeedUpdater in the background, in this order: an optional reset,
 * then optional orphan-cache pruning, then updateFeeds with the stored id and reload flag.
 */
package com.wellaren.mobile.manager;

import com.wellaren.mobile.log.ErrorLogger;
import com.wellaren.mobile.task.BackgroundTask;

final class FeedUpdateTask extends BackgroundTask {
	final FeedUpdater owner;
	private Long feedId = null;
	private boolean clearCache = false;
	private boolean resetFirst = false;
	private boolean forceReload = false;

	public FeedUpdateTask(FeedUpdater owner, Long feedId,
							boolean clearCache, boolean resetFirst,
							boolean forceReload) {
		this.owner = owner;
		this.feedId = feedId;
		this.clearCache = clearCache;
		this.resetFirst = resetFirst;
		this.forceReload = forceReload;
	}

	private Void load() {
		try {
			if (resetFirst) {
				owner.reset();
			}
			if (clearCache) {
				owner.context.feedDataManager.deleteOrphanFileCaches();
			}
			owner.updateFeeds(feedId, forceReload);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return null;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return load();
	}

	@Override
	protected void onPostExecute(Object result) {
	}
}
