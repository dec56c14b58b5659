package com.wellaren.mobile.activity;

// What the playlist screen lists: the queued podcasts, or every podcast to pick from
public enum PlayListMode {
	/**
	 * The current mode is read through the static field PlayListActivity.mode.
	 */
	PlayList, Podcast
}
