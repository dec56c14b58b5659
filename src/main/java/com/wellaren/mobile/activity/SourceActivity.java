/*
 * Opens the source feed list inherited from SourceListActivity and records a page view named
 * "FeedListSource".
 */
package com.wellaren.mobile.activity;

import android.os.Bundle;

import com.wellaren.mobile.feeditem.SourceListActivity;

public class SourceActivity extends SourceListActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext.tracker.trackPageView("FeedListSource");
	}

}
