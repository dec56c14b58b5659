package com.wellaren.mobile.model;

/** A configured (or subscribed) feed source: one row of the bundled SOURCE list. */
public class FeedSubscription {
	public String id;
	public String title;
	public String link;
	public String localeCode;
	public String categoryName;
	public String defaultTag;
	/**
	 * A charset name; null or blank leaves the parser to the encoding the document declares.
	 */
	public String encoding;
	public boolean downloadNewArticle;
	public boolean downloadNewEnclosure;
	public boolean selected;
}
