package com.wellaren.mobile.manager;

import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.log.ErrorLogger;
import com.dwrean.net.R;

import java.util.ArrayList;
import java.util.List;

// the built-in feeds shown at the top of the feed list: -1 Latest, -2 Unread, -3 Star, -4 Podcast
public final class SpecialFeedManager {
	private static final int[] TITLES = { R.string.tab_latest, R.string.tab_unread, R.string.tab_star, R.string.tab_podcast };

	private final ApplicationContext context;
	// unread and total count of each built-in feed, as the last refresh() found them
	private volatile long[][] counts = new long[TITLES.length][2];

	public SpecialFeedManager(ApplicationContext context) {
		this.context = context;
	}

	// counts the articles of each built-in feed; runs off the UI thread
	public void refresh() {
		// If a query fails, the counts found before it are still published and the rest read 0.
		long[][] newCounts = new long[TITLES.length][2];
		try {
			FeedDataManager data = context.feedDataManager;
			count(newCounts[0], data.getItemsFromLastDay());
			count(newCounts[1], data.getUnreadItemsSorted());
			count(newCounts[2], data.getStarredItems());
			count(newCounts[3], data.getItemsWithEnclosure());
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		counts = newCounts;
	}

	private static void count(long[] count, List<FeedItem> items) {
		if (items != null) {
			for (FeedItem item : items) {
				if (!item.getIsRead()) {
					count[0]++;
				}
			}
			count[1] = items.size();
		}
	}

	// a new list on each call (callers add to it); the podcast feed only when podcasts are supported
	public List<Feed> getFeeds() {
		long[][] current = counts;
		List<Feed> feeds = new ArrayList<Feed>();
		for (int index = 0; index < TITLES.length; index++) {
			// The podcast feed is skipped, not renumbered, so the ids stay -1 to -4 whether or not
			// it is shown.
			if (index == 3 && !context.config.isSupportPodcast()) {
				continue;
			}
			Feed feed = new Feed();
			// index 0..3 gives ids -1..-4.
			feed.setFeedId(Long.valueOf(-1 - index));
			feed.setTitle(context.getString(TITLES[index]));
			feed.setUnreadCount(current[index][0]);
			feed.setTotalCount(current[index][1]);
			feed.setCategoryId(-1);
			feeds.add(feed);
		}
		return feeds;
	}
}
