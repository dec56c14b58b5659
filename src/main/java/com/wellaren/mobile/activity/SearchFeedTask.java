/*
 * Searches for feeds by keyword. It builds a feed-finder query URL and fetches it through the
 * cache manager. The JSON "items" array is parsed into SearchResult entries (title, first feed
 * href, content text). Results whose link matches a stored feed are marked selected. While it
 * runs, the search button is disabled and progress shows; onPostExecute then puts the results in
 * the activity's list.
 */
package com.wellaren.mobile.activity;

import android.view.View;
import android.widget.Toast;

import com.wellaren.mobile.model.CacheEntry;
import com.wellaren.mobile.model.CacheRequest;
import com.wellaren.mobile.ops.SearchResult;
import com.wellaren.mobile.adapter.SearchSourceAdapter;
import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.log.ErrorLogger;
import com.wellaren.mobile.util.FileCopier;
import com.wellaren.mobile.task.BackgroundTask;
import com.wellaren.mobile.manager.CacheManager;
import com.dwrean.net.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class SearchFeedTask extends BackgroundTask
{
	final ManageSourceSearchActivity activity;
	private String query;
	/**
	 * Created in the constructor, so onPostExecute always gets a list, empty when the search
	 * failed.
	 */
	private List<SearchResult> results;

	public SearchFeedTask(ManageSourceSearchActivity parent, String query){
		this.activity=parent;
		this.query=query;
		results = new ArrayList<SearchResult>();
	}
	
	@Override
	protected final Void doInBackground(Object... params) {
		CacheEntry cache = null;
		try {
			// The one-argument URLEncoder.encode uses the platform default charset; the request
			// asks for up to 50 results starting at 0.
			String url = "http://www.google.com/reader/api/0/feed-finder?q="
					+ URLEncoder.encode(query)
					+ "&output=json&num=50&start=0";
			CacheRequest cr = new CacheRequest();
			cr.url = url;
			try {
				cache = activity.appContext.cacheManager.fetch(cr);
				if (CacheManager.isValid(cache)) {
					StringBuilder sources = null;								
					sources = FileCopier.readStream(cache.stream, "UTF-8");
					// Released as soon as the body is read; the finally block also calls release
					// for paths that leave before this line.
					CacheManager.release(cache);
					if (sources != null) {
						String content = sources.toString();
						JSONObject jobj = new JSONObject(content);
						// A missing "items" key throws JSONException into the inner catch, which
						// logs it and skips the stored-feed marking.
						JSONArray items = jobj.getJSONArray("items");
						for (int i = 0; i < items.length(); i++) {

							SearchResult result = new SearchResult();
							result.title = items.getJSONObject(i)
									.getString("title");
							JSONArray feeds = items.getJSONObject(i)
									.getJSONArray("feed");
							// With an empty feed array, link stays unset and that result can never
							// match a stored feed.
							if (feeds != null && feeds.length() > 0) {
								result.link = feeds.getJSONObject(0)
										.getString("href");
							}
							JSONObject c = items.getJSONObject(i)
									.getJSONObject("content");
							// An item without a "content" object throws here, ending the loop but
							// keeping the results already added.
							result.description = c.getString("content");
							results.add(result);
						}
					}
				}

				// Check if feed exist in db
				List<Feed> feeds = activity.appContext.feedDataManager
						.getAllFeeds();
				// Each stored feed marks only the first result with an equal link; a result whose
				// link is null never matches.
				for (Feed oldFeed : feeds) {
					for (SearchResult result : results) {
						if (oldFeed.getLink().equals(result.link)) {
							result.selected = true;
							break;
						}
					}
				}							
			} catch (Exception e) {
				ErrorLogger.log(e);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		} finally {
			CacheManager.release(cache);
		}
		return null;
	}
	
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		activity.searchButton.setEnabled(false);
		ManageSourceSearchActivity.startProgress(activity);
	}

	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute(result);
		try {
			// The adapter is built even from an empty list, so the list view shows with no rows
			// instead of the empty view.
			activity.adapter = new SearchSourceAdapter(activity, results);
			activity.listView.setAdapter(activity.adapter);
			activity.listView.setVisibility(View.VISIBLE);
			activity.emptyView.setVisibility(View.GONE);

		} catch (Exception e) {
			Toast.makeText(activity, R.string.standard_error_message,
					Toast.LENGTH_LONG).show();
			activity.listView.setVisibility(View.GONE);
			activity.emptyView.setVisibility(View.VISIBLE);
			ErrorLogger.log(e);
		}
		ManageSourceSearchActivity.endProgress(activity);
		activity.searchButton.setEnabled(true);
	}
}
