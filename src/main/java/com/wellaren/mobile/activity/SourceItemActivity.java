/*
 * Source list screen that copies one id from the launch extras before the base onCreate runs,
 * under the Source tab.
 */
package com.wellaren.mobile.activity;

import android.os.Bundle;

import com.wellaren.mobile.context.FeedItemTab;
import com.wellaren.mobile.feeditem.FeedItemListMenuActivity;

// the articles of one feed (extra "feed_id") or of one category (extra "category_id")
public class SourceItemActivity extends FeedItemListMenuActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		feedTab = FeedItemTab.Source;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// When both keys are present the feed id wins; with neither key, or no extras, both
			// fields keep their prior values.
			if (extras.containsKey("feed_id")) {
				feedId = Long.valueOf(extras.getLong("feed_id"));
			} else if (extras.containsKey("category_id")) {
				categoryId = Long.valueOf(extras.getLong("category_id"));
			}
		}
		super.onCreate(savedInstanceState);
	}
}
