package com.wellaren.mobile.feeditem;

import com.wellaren.mobile.data.Feed;

import java.util.Comparator;

final class FeedOrderComparator implements Comparator {
	final SourceListActivity host;

	FeedOrderComparator(final SourceListActivity host) {
		this.host = host;
	}

	@Override
	public final int compare(Object obj1, Object obj2) {
		Feed feed1 = (Feed) obj1;
		Feed feed2 = (Feed) obj2;
		return feed1.getOrder() - feed2.getOrder();
	}

}
