/*
 * Scans every feed item in the background and collects those older than the age chosen for their
 * read state. It deletes them in one call, then closes the clean-up screen with RESULT_OK.
 */
package com.wellaren.mobile.activity;

import android.text.format.DateUtils;

import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.log.ErrorLogger;
import com.wellaren.mobile.task.BackgroundTask;
import com.dwrean.net.R;

import java.util.ArrayList;
import java.util.List;

// deletes (like "delete all") the unread and the read items published longer ago than the chosen ages; age 0 keeps all
final class CleanUpTask extends BackgroundTask {
	final CleanUpActivity activity;

	CleanUpTask(CleanUpActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Object doInBackground(Object... params) {
		try {
			// The spinner indices kept by the activity select entries of clean_up_days; each entry
			// is a number of days.
			int[] days = activity.getResources().getIntArray(R.array.clean_up_days);
			int unreadDays = days[activity.unreadIndex];
			int readDays = days[activity.readIndex];
			long now = System.currentTimeMillis();
			List<FeedItem> oldItems = new ArrayList<FeedItem>();
			for (FeedItem item : activity.applicationContext.feedDataManager.getAllFeedItems()) {
				// Read and unread items use separate limits. With readDays 7, a read item
				// published 8 days ago is collected and one published 6 days ago is kept.
				int limit = item.getIsRead() ? readDays : unreadDays;
				// Items without a publication date are never collected; the product is a long
				// because DAY_IN_MILLIS is long.
				if (limit > 0 && item.getPubDate() != null && now - item.getPubDate().getTime() > limit * DateUtils.DAY_IN_MILLIS)
					oldItems.add(item);
			}
			activity.applicationContext.feedDataManager.deleteItems(oldItems);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		// Runs even when the scan failed, since failures are only logged.
		activity.setResult(CleanUpActivity.RESULT_OK);
		activity.finish();
	}
}
