/*
 * Loads an article's comments on its own thread. It signals the start on the UI thread, fetches
 * the activity's feedUrl through the cache manager, and parses the stream. It then hands the items
 * back to the UI thread, which installs a new adapter or shows an error toast. Parsing replaces
 * activity.feed, so the title set afterwards is the comments feed's own title.
 */
package com.wellaren.mobile.activity;

import android.widget.Toast;

import com.dwrean.net.R;
import com.wellaren.mobile.adapter.CommentsAdapter;
import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.log.ErrorLogger;
import com.wellaren.mobile.manager.CacheManager;
import com.wellaren.mobile.model.CacheEntry;
import com.wellaren.mobile.model.CacheRequest;
import com.wellaren.mobile.parser.FeedParser;

import java.util.List;

// Fetches the comments feed (RSS or Atom) of an article and shows its items in the list.
final class CommentsLoadTask extends Thread {
	final CommentsActivity activity;

	CommentsLoadTask(CommentsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// UI work must run on the main thread; this post and the closing one bracket the load, so
		// onLoadingFinished follows every onLoadingStarted.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				activity.onLoadingStarted();
			}
		});
		List<FeedItem> items = null;
		CacheEntry entry = null;
		try {
			CacheRequest request = new CacheRequest();
			request.url = activity.feedUrl.toString();
			entry = activity.applicationContext.cacheManager.fetch(request);
			// An invalid entry leaves items null, which the UI step reports as an error.
			if (CacheManager.isValid(entry)) {
				items = parse(entry);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		} finally {
			// Runs on every path, so the entry is released after success and failure alike.
			CacheManager.release(entry);
		}
		// Copied into a final local so the anonymous Runnable can capture it.
		final List<FeedItem> result = items;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (result != null) {
					activity.adapter = new CommentsAdapter(activity, result);
					activity.setListAdapter(activity.adapter);
					if (activity.feed.getTitle() != null) {
						activity.setTitle(activity.feed.getTitle());
					}
				} else {
					Toast.makeText(activity, R.string.standard_error_message, Toast.LENGTH_LONG).show();
				}
				activity.onLoadingFinished();
			}
		});
	}

	private List<FeedItem> parse(CacheEntry entry) throws Exception {
		FeedParser parser = new FeedParser();
		parser.parse(entry.stream, null);
		activity.feed = new Feed();
		activity.feed.setTitle(parser.title);
		return parser.items;
	}
}
