package com.wellaren.mobile.activity;

import android.os.Bundle;

import com.wellaren.mobile.context.FeedItemTab;
import com.wellaren.mobile.feeditem.FeedItemListMenuActivity;

// the articles of the last 24 hours (built-in feed -1)
public class LatestExActivity extends FeedItemListMenuActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the base class sees the Latest tab.
		feedTab = FeedItemTab.Latest;
		super.onCreate(savedInstanceState);
	}
}
