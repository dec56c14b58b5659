/*
 * Sorts feeds by unread count, most first. Feeds with a negative id are placed ahead of all
 * others.
 */
package com.wellaren.mobile.feeditem;

import com.wellaren.mobile.data.Feed;

import java.util.Comparator;

final class FeedUnreadDescComparator implements Comparator {

    final SourceListActivity activity;
    
    FeedUnreadDescComparator(SourceListActivity activity) {
        this.activity = activity;
    }
    
	public final int compare(Object o1, Object o2) {
        Feed first = (Feed)o1;
        Feed second = (Feed)o2;
        if (first.getFeedId() < 0L && second.getFeedId() >= 0L)
            return -1;
        if (first.getFeedId() >= 0L && second.getFeedId() < 0L)
            return 1;
        // Two negative-id feeds tie; otherwise counts 2 and 9 give 9 - 2 = 7, so the feed with 9
        // unread sorts first.
        if (first.getFeedId() < 0L && second.getFeedId() < 0L)
            return 0;
        else
            return (int)(second.getUnreadCount() - first.getUnreadCount());
    }
}
