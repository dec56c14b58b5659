package com.wellaren.mobile.model;

/** A language offered in the settings: display name and locale code. */
public class LanguageEntry {
	/**
	 * entry is the name the list shows; value is the locale code.
	 */
	public String entry;
	public String value;
}
