package com.wellaren.mobile.model;

/** A Google Reader subscription row. */
public class FeedRecord {
	public String id;
	public String title;
	public String firstItemMsec;
	public boolean selected;

	/** The feed URL: the subscription id without its "feed/" prefix. */
	public String getLink() {
		// substring(5) drops the five characters of "feed/": "feed/abc" gives "abc". Any other id,
		// and null, comes back unchanged.
		if (id != null && id.startsWith("feed/"))
			return id.substring(5);
		return id;
	}
}
