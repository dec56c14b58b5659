/*
 * Orders feeds ascending by their order value, then case-insensitively by title.
 */
package com.wellaren.mobile.activity;

import com.wellaren.mobile.data.Feed;

import java.util.Comparator;

// Sorts the feeds by their saved order, then by title.
final class FeedTitleComparator implements Comparator<Feed> {
	final ManageSourceOrganizeActivity activity;

	FeedTitleComparator(ManageSourceOrganizeActivity activity) {
		this.activity = activity;
	}

	@Override
	public int compare(Feed a, Feed b) {
		if (a.getOrder() != b.getOrder()) {
			return a.getOrder() < b.getOrder() ? -1 : 1;
		}
		// Null titles compare as empty strings, so among equal orders an untitled feed sorts
		// first, e.g. before "Alpha".
		String ta = a.getTitle() != null ? a.getTitle() : "";
		String tb = b.getTitle() != null ? b.getTitle() : "";
		return ta.compareToIgnoreCase(tb);
	}
}
