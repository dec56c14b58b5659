/*
 * Loads the user's subscriptions from the app's googleReader object into the activity's list. The
 * background step authenticates with the activity and the given url and fetches the subscriptions
 * into activity.subscriptions. It then marks as selected each subscription whose link equals the
 * link of an existing feed. The post-execute step shows the list through a new
 * GoogleReaderSourceAdapter when there is at least one subscription, and the empty view otherwise.
 * All of this happens between the startProgress and endProgress calls.
 */
package com.wellaren.mobile.activity;

import android.view.View;
import android.widget.Toast;

import com.wellaren.mobile.adapter.GoogleReaderSourceAdapter;
import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.model.FeedRecord;
import com.wellaren.mobile.task.BackgroundTask;
import com.wellaren.mobile.log.ErrorLogger;
import com.dwrean.net.R;

import java.util.List;

final class LoadGoogleReaderTask extends BackgroundTask {
	final ManageSourceGoogleReaderActivity activity;
    private String url;
    public LoadGoogleReaderTask(ManageSourceGoogleReaderActivity accActivity, String accUrl) {
		this.activity = accActivity;
        this.url = accUrl;
	}

	private Void loadSubscriptions() {		
		try {
			// When authentication fails, subscriptions keeps whatever it held before, so any
			// earlier results are still marked and shown.
			if (this.activity.appContext.googleReader.authenticate(this.activity, this.url)) {
				this.activity.subscriptions = this.activity.appContext.googleReader.fetchSubscriptions();
			}
			
			// Mark already added sources
			if (this.activity.subscriptions != null)
			{
				List<Feed> rssSources = this.activity.appContext.feedDataManager.getAllFeeds();
				// Each existing feed is compared against the subscriptions until its first link
				// match, so the work grows as the number of feeds times the number of
				// subscriptions.
				for (Feed rssSource : rssSources) {
					for (FeedRecord feedRecord : this.activity.subscriptions) {
						if (feedRecord.getLink().equals(rssSource.getLink())) {
							feedRecord.selected = true;
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
			return null;
		}
		return null;
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		ManageSourceGoogleReaderActivity.startProgress(this.activity);
	}
	
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		if (this.activity.subscriptions != null && this.activity.subscriptions.size() > 0) {
			// Show List View
			try {
				this.activity.sourceAdapter = new GoogleReaderSourceAdapter(this.activity, this.activity.subscriptions);
				this.activity.listView.setAdapter(this.activity.sourceAdapter);
				this.activity.listView.setVisibility(View.VISIBLE);
				this.activity.emptyView.setVisibility(View.GONE);
			} catch (Exception e) {
				Toast.makeText(this.activity, R.string.standard_error_message, Toast.LENGTH_LONG).show();
				this.activity.listView.setVisibility(View.GONE);
				this.activity.emptyView.setVisibility(View.VISIBLE);
				ErrorLogger.log(e);
			}
		} else {
			this.activity.listView.setVisibility(View.GONE);
			this.activity.emptyView.setVisibility(View.VISIBLE);
		}

		ManageSourceGoogleReaderActivity.endProgress(this.activity);		
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return loadSubscriptions();
	}
}
