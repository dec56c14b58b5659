/*
 * Applies one enclosure status, fixed at construction, to the category given as the first execute
 * argument. The work runs in the background as a single database transaction through
 * SetCategoryEnclosureStatusTask. Afterwards the source list is reloaded, and for DownloadPending
 * a long hint toast about podcast downloads is shown. The loading counter raised in onPreExecute
 * is lowered after the reload and the toast.
 */
package com.wellaren.mobile.feeditem;

import android.widget.Toast;

import com.wellaren.mobile.data.Category;
import com.wellaren.mobile.data.FeedItem.EnclosureStatusEnum;
import com.wellaren.mobile.task.BackgroundTask;
import com.wellaren.mobile.log.ErrorLogger;
import com.wellaren.mobile.manager.FeedDataManager;
import com.wellaren.mobile.manager.SetCategoryEnclosureStatusTask;
import com.dwrean.net.R;
import com.j256.ormlite.misc.TransactionManager;

final class MarkCategoryEnclosureStatusTask extends BackgroundTask {

	final SourceListActivity owner;
	private EnclosureStatusEnum status;

	public MarkCategoryEnclosureStatusTask(SourceListActivity owner, EnclosureStatusEnum status) {
		this.owner = owner;
		this.status = status;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return this.updateCategoryEnclosureStatus((Category[]) params);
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

		// Only DownloadPending shows the podcast hint. Every other status just reloads the list.
		if (this.status == EnclosureStatusEnum.DownloadPending) {
			Toast.makeText(
					this.owner.appContext,
					R.string.download_podcast_hint,
					Toast.LENGTH_LONG).show();
		}

		SourceListActivity.decrementLoadingCount(this.owner);
	}
	
	private Long updateCategoryEnclosureStatus(final Category...categories) {
		// Only the first category passed to execute is used.
		Category category = categories[0];
		try {
			FeedDataManager manager = this.owner.appContext.feedDataManager;
			try {
				TransactionManager.callInTransaction(manager.databaseHelper.getConnectionSource(),
						new SetCategoryEnclosureStatusTask(manager, this.status, category));
			} catch (Exception ex) {
				ErrorLogger.logError(ex);
			}
		} catch (Exception ex) {
			ErrorLogger.logError(ex);
		}
		// The category id is returned even when the transaction failed, because errors are only
		// logged.
		return category.getCategoryId();
	}

}
