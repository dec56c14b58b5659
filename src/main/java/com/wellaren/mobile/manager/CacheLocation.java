/*
 * Picks DiskCache's root: external storage or the app cache directory.
 */
package com.wellaren.mobile.manager;

public enum CacheLocation {
	LocalCache, SDCardCache
}
