/*
 * Orders Feed objects ascending by getOrder(). For example, orders 3 and 5 give -2, so the first
 * feed sorts earlier.
 */
package com.wellaren.mobile.feeditem;

import com.wellaren.mobile.data.Feed;

import java.util.Comparator;

final class FeedOrderComparator implements Comparator {
	final SourceListActivity host;

	FeedOrderComparator(final SourceListActivity host) {
		this.host = host;
	}

	@Override
	public final int compare(Object o1, Object o2) {
		Feed first = (Feed) o1;
		Feed second = (Feed) o2;
		return first.getOrder() - second.getOrder();
	}

}
