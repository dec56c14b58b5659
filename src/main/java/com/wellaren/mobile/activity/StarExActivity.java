/*
 * Sets feedTab to Star ahead of the base class's onCreate, so the value is in place before that
 * call runs.
 */
package com.wellaren.mobile.activity;

import android.os.Bundle;

import com.wellaren.mobile.context.FeedItemTab;
import com.wellaren.mobile.feeditem.FeedItemListMenuActivity;

// the starred articles (built-in feed -3)
public class StarExActivity extends FeedItemListMenuActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		feedTab = FeedItemTab.Star;
		super.onCreate(savedInstanceState);
	}
}
