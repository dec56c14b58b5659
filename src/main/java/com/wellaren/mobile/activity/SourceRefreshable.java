package com.wellaren.mobile.activity;

// a list screen whose adapter can be dropped so that the next load rebuilds it
public interface SourceRefreshable {
	/**
	 * After this call the next load must create a fresh adapter.
	 */
	void clearAdapter();
}
