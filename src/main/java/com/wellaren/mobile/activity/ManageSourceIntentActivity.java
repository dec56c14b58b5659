/*
 * Takes a feed URL from the launching intent's data and stores it as a new feed, unless a feed
 * with that link already exists. A toast reports whether the feed was added, already existed, or
 * hit an error. In every case the activity then opens MainActivity and finishes, so it never shows
 * a screen of its own.
 */
package com.wellaren.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.log.ErrorLogger;
import com.dwrean.net.R;

public class ManageSourceIntentActivity extends Activity {
	private ApplicationContext appContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = (ApplicationContext) getApplicationContext();
		try {
			Intent intent = getIntent();
			// Missing or blank data skips adding a feed, but the code still goes on to
			// MainActivity.
			if (intent != null
					&& intent.getDataString() != null
					&& !intent.getDataString().trim().equals("")) {

				String feedUrl = intent.getDataString().trim();
				Feed feed = appContext.feedDataManager.getFeedByLink(feedUrl);
				if (feed == null) {
					feed = new Feed();
					feed.setCategoryId(0l);
					feed.setLink(feedUrl);
					if (appContext.feedDataManager.insertFeed(feed)) {
						// The update runs only if the insert succeeded, using the id read from the
						// feed after insertion.
						appContext.feedUpdater.updateFeed(feed
								.getFeedId(), false);
						Toast.makeText(appContext, R.string.feed_add_success,
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(appContext, R.string.standard_error_message,
								Toast.LENGTH_LONG).show();
					}
				} else {

					Toast.makeText(appContext, R.string.feed_exist,
							Toast.LENGTH_LONG).show();

				}
			}

		} catch (Exception e) {
			// Any failure is logged and shown as a generic error, and the navigation below still
			// runs.
			ErrorLogger.logException(e);
			Toast.makeText(appContext, R.string.standard_error_message,
					Toast.LENGTH_LONG).show();

		}
		// This is reached on every path, including the error path.
		Intent mainIntent = new Intent(this, MainActivity.class);
		startActivity(mainIntent);
		finish();
	}

}
