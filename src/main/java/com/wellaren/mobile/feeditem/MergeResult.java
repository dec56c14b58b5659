package com.wellaren.mobile.feeditem;

import com.wellaren.mobile.data.FeedItem;

import java.util.List;

// what FeedItemListActivity.mergeItems found: resultType 2 = adapter rebuilt,
// 1 = removedItems are adapter items missing from the new list, 0 = items updated in place
final class MergeResult {
	final FeedItemListActivity owner;
	/**
	 * 0 until mergeItems sets it.
	 */
	int resultType;
	List<FeedItem> addedItems;
	List<FeedItem> removedItems;

	MergeResult(FeedItemListActivity owner) {
		this.owner = owner;
	}
}
