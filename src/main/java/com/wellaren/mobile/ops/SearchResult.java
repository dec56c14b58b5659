package com.wellaren.mobile.ops;

/** One feed found by the feed search. */
public class SearchResult {
	public String title;
	public String link;
	public String description;
	/**
	 * Starts false for every result; only a caller sets it.
	 */
	public boolean selected;
}
