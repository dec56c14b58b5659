/*
 * Sorts feeds by publication date, newest first. Feeds with a negative id are placed ahead of all
 * others and tie with one another.
 */
package com.wellaren.mobile.feeditem;

import com.wellaren.mobile.data.Feed;

import java.util.Comparator;

final class FeedDateDescComparator implements Comparator {

    final SourceListActivity activity;
    
    FeedDateDescComparator(SourceListActivity activity) {
        this.activity = activity;
    }
    
	public final int compare(Object o1, Object o2) {
        Feed first = (Feed)o1;
        Feed second = (Feed)o2;
        if (first.getFeedId() < 0L && second.getFeedId() >= 0L)
            return -1;
        if (first.getFeedId() >= 0L && second.getFeedId() < 0L)
            return 1;
        if (first.getFeedId() < 0L && second.getFeedId() < 0L)
            return 0;
        // A missing date counts as time 0, so undated feeds sort after dated ones.
        long firstTime = 0L;
        if (first.getPubDate() != null)
            firstTime = first.getPubDate().getTime();
        long secondTime = 0L;
        if (second.getPubDate() != null)
            secondTime = second.getPubDate().getTime();
        if (secondTime - firstTime == 0L)
            return 0;
        // The difference runs second minus first and only its sign is returned: times 1000 and
        // 4000 give 3000, so 1, and the newer feed sorts first.
        return secondTime - firstTime <= 0L ? -1 : 1;
    }
}
