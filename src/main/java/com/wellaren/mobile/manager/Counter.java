/*
 * Holds a mutable int count, starting at zero, next to a FeedDataManager reference.
 */
package com.wellaren.mobile.manager;

final class Counter {
    Counter(FeedDataManager feedDataManager) {
	this.manager = feedDataManager;
	this.count = 0;
    }

    final FeedDataManager manager;
    public int count;
}
