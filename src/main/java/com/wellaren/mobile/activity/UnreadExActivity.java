/*
 * Sets the Unread tab and then hands the rest of creation to the shared article-list activity.
 */
package com.wellaren.mobile.activity;

import android.os.Bundle;

import com.wellaren.mobile.context.FeedItemTab;
import com.wellaren.mobile.feeditem.FeedItemListMenuActivity;

// the unread articles (built-in feed -2)
public class UnreadExActivity extends FeedItemListMenuActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Assigned before the superclass onCreate so the value is already in place while that
		// method runs.
		feedTab = FeedItemTab.Unread;
		super.onCreate(savedInstanceState);
	}
}
