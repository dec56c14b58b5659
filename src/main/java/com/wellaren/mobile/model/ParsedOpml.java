package com.wellaren.mobile.model;

import java.util.ArrayList;
import java.util.List;

/** The feed entries read from an OPML file. */
public class ParsedOpml {
	private final List<CategoryRecord> entries = new ArrayList<CategoryRecord>();

	/**
	 * Returns the live list; OpmlParser adds to it directly, in document order.
	 */
	public List<CategoryRecord> getEntries() {
		return entries;
	}
}
