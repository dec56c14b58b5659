package com.wellaren.mobile.feeditem;

import com.wellaren.mobile.data.Feed;

import java.util.Comparator;

final class FeedDateComparator implements Comparator {

    final SourceListActivity activity;
    
    FeedDateComparator(SourceListActivity activity) {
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
        long l = 0L;
        if (feed.getPubDate() != null)
            l = feed.getPubDate().getTime();
        long l1 = 0L;
        if (feed1.getPubDate() != null)
            l1 = feed1.getPubDate().getTime();
        if (l - l1 == 0L)
            return 0;
        return l - l1 <= 0L ? -1 : 1;
    }
}
