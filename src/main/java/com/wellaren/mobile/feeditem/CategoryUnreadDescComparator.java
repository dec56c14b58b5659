/*
 * Sorts categories by unread count, most first, with negative-id categories placed ahead of the
 * rest.
 */
package com.wellaren.mobile.feeditem;

import com.wellaren.mobile.data.Category;

import java.util.Comparator;

final class CategoryUnreadDescComparator implements Comparator {

    final SourceListActivity activity;
    
    CategoryUnreadDescComparator(SourceListActivity activity) {
        this.activity = activity;
    }
    
	public final int compare(Object o1, Object o2) {
        Category first = (Category)o1;
        Category second = (Category)o2;
        if (second.getCategoryId() < 0L)
            return 1;
        // Past the id checks, the operands are swapped: counts 3 and 7 give 7 - 3 = 4, so the
        // category with 7 unread sorts first.
        if (first.getCategoryId() < 0L)
            return -1;
        else
            return (int)(second.getUnreadCount() - first.getUnreadCount());
    }
}
