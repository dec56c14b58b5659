/*
 * Sets feedTab to Podcast ahead of the base class's onCreate, so the value is in place before that
 * call runs.
 */
package com.wellaren.mobile.activity;

import android.os.Bundle;

import com.wellaren.mobile.context.FeedItemTab;
import com.wellaren.mobile.feeditem.FeedItemListMenuActivity;

// the articles with a podcast (built-in feed -4)
public class PodcastExActivity extends FeedItemListMenuActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		feedTab = FeedItemTab.Podcast;
		super.onCreate(savedInstanceState);
	}
}
