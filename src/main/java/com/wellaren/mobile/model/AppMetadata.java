package com.wellaren.mobile.model;

/** Application metadata; its analytics code overrides the bundled one when present. */
public class AppMetadata {
	/**
	 * Null when absent; the bundled code then stays in use.
	 */
	public String VendorGoogleAnalyticUACode;
}
