/*
 * Background task that clears the cache through the app's cacheCleaner. A spinning progress bar
 * shows while it runs, and a toast with the cleaner's totals appears afterwards.
 */
package com.wellaren.mobile.activity;

import android.widget.Toast;

import com.wellaren.mobile.task.BackgroundTask;
import com.dwrean.net.R;

final class ClearCacheTask extends BackgroundTask {
    final MainActivity activity;
    ClearCacheTask(MainActivity accActivity) {
		this.activity = accActivity;
	}
	private Void clearCache() {
		try {
			this.activity.appContext.cacheCleaner.clean();
		} catch (Exception e) {
			// Errors while clearing the cache are ignored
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
		this.activity.hideProgressBar();

		// Shows totalCount, and totalSize divided by 1024*1024, so 3145728 is shown as 3.0. The
		// totals are shown even when clean threw, because that error is ignored.
		Toast.makeText(this.activity,
				String.format(this.activity.appContext.getString(R.string.clear_cache_message),
				this.activity.appContext.cacheCleaner.totalCount,
				this.activity.appContext.cacheCleaner.totalSize / (1024.0 * 1024.0)),
				Toast.LENGTH_LONG).show();
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return clearCache();
	}
}
