package com.wellaren.mobile.model;

/** A Google account found on the device. */
public class GoogleAccount {
	public String name;
	/**
	 * The account type as the device reports it, kept unchanged.
	 */
	public String type;
}
