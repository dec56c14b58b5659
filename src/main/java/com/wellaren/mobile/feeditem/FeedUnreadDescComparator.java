package com.wellaren.mobile.feeditem;

import com.wellaren.mobile.data.Feed;

import java.util.Comparator;

final class FeedUnreadDescComparator implements Comparator {

    final SourceListActivity activity;
    
    FeedUnreadDescComparator(SourceListActivity activity) {
        this.activity = activity;
    }
    
	public final int compare(Object object, Object object1) {
        Feed feed = (Feed)object;
        Feed feed1 = (Feed)object1;
        if (feed.getFeedId() < 0L && feed1.getFeedId() >= 0L)
            return -1;
        if (feed.getFeedId() >= 0L && feed1.getFeedId() < 0L)
            return 1;
        if (feed.getFeedId() < 0L && feed1.getFeedId() < 0L)
            return 0;
        else
            return (int)(feed1.getUnreadCount() - feed.getUnreadCount());
    }
}
