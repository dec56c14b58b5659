package com.wellaren.mobile.activity;

import com.wellaren.mobile.model.FeedSubscription;

import java.util.Comparator;

// Sorts the sources by title (the link when there is none), ignoring case.
final class SourceComparator implements Comparator<FeedSubscription> {
	final ManageSourceActivity activity;

	SourceComparator(ManageSourceActivity activity) {
		this.activity = activity;
	}

	private static String label(FeedSubscription item) {
		// A blank or whitespace-only title falls back to the link; a null link sorts as the empty
		// string, first.
		String text = item.title != null && item.title.trim().length() > 0 ? item.title : item.link;
		return text == null ? "" : text;
	}

	@Override
	public int compare(FeedSubscription a, FeedSubscription b) {
		return label(a).compareToIgnoreCase(label(b));
	}
}
