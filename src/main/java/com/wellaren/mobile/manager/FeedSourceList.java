/*
 * Maps the configured source provider codes to localized display names and builds the list of feed
 * sources offered to the user. The constructor reads the codes once from the application config
 * and fills a names list in the same order, so a position chosen in getProviderNames resolves to
 * its code through getProviderCode. getFeedSources lists every subscribed feed as selected. Only
 * when no providers are configured does it append the configured subscriptions that match no
 * subscribed feed, marked unselected.
 */
package com.wellaren.mobile.manager;

import android.content.Context;

import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.model.FeedSubscription;
import com.dwrean.net.R;

import java.util.ArrayList;
import java.util.List;

public final class FeedSourceList {
	public static String SEARCH_CODE = "SEARCH";
	public static String URL_CODE = "URL";
	public static String GOOGLE_READER_CODE = "GOOGLE_READER";
	public static String OPML_CODE = "OPML";
	public static String BROWSE_CODE = "BROWSE";
	
	private ApplicationContext appContext;
	private List<String> providerNames;
	private List<String> providerCodes;
	
	public FeedSourceList(Context context) {
		appContext = (ApplicationContext)context.getApplicationContext();
		providerNames = new ArrayList<String>();
		loadProviderNames();
	}
	
	private void loadProviderNames() {
		// Holds the config's own list; if it is null, no names are loaded and getProviderCode
		// always returns null.
		providerCodes =appContext.config.sourceProviders; 
		
		if (providerCodes != null) {
			for (String code : providerCodes) {
				String name = null;
				if (code.equals(SEARCH_CODE)) {
					name = appContext.getString(R.string.search);
				} else if (code.equals(URL_CODE)){
					name = appContext.getString(R.string.feed_url);
				} else if (code.equals(GOOGLE_READER_CODE)) {
					name = appContext.getString(R.string.google_reader);
				} else if (code.equals(OPML_CODE)) {
					name = appContext.getString(R.string.opml);
				} else if (code.equals(BROWSE_CODE)) {
					name = appContext.getString(R.string.browse);
				} else {
					// An unrecognised code aborts construction, which keeps names and codes
					// aligned index for index.
					throw new RuntimeException("Invalid provider code: " + code);
				}
				
				if (name  != null) {
					providerNames.add(name);
				}
			}			
		}
	}
	
	public String getProviderCode(int index) {
		// Out-of-range positions return null instead of throwing; for example, index 3 with three
		// codes gives null.
		if (providerCodes == null || index < 0 || index >= providerCodes.size()) {
			return null;
		}
		
		return providerCodes.get(index);
	}
	
	public List<String> getProviderNames() {
		return providerNames;
	}
	
	public List<FeedSubscription> getFeedSources()
	{
		List<FeedSubscription> results = new ArrayList<FeedSubscription>();
		List<FeedSubscription> feedSubscriptions = appContext.config.sources;
		
		// add all subscribed feeds to the "result" list
		List<Feed> feeds = appContext.feedDataManager.getAllFeeds();
		for (Feed feed : feeds) {
			FeedSubscription feedSubscription = new FeedSubscription();
			feedSubscription.title = feed.getTitle();
			feedSubscription.selected = true;
			feedSubscription.link = feed.getLink();
			
			results.add(feedSubscription);
		}
		
		// without providers, also offer configured subscriptions not yet subscribed
		if (appContext.config.sourceProviders == null || appContext.config.sourceProviders.size() == 0) {
			for (FeedSubscription subscription : feedSubscriptions) {
				
				boolean exists = false;
				for (Feed feed : feeds) {
					// Matching is by link, which must be non-null on each configured subscription.
					if (subscription.link.equals(feed.getLink())) {
						exists = true;
						break;
					}
				}
				
				if (!exists) {
					// Sets the flag on the config object itself rather than on a new instance.
					subscription.selected = false;
					results.add(subscription);
				}
			}			
		}
		
		
		return results;
	}
}
