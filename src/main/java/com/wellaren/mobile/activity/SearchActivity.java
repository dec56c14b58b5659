/*
 * Search result screen. It reads the query from the launching intent, saves it to recent
 * suggestions, then runs the base list setup with the Search tab.
 */
package com.wellaren.mobile.activity;

import android.app.SearchManager;
import android.content.SearchRecentSuggestionsProvider;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;

import com.wellaren.mobile.context.FeedItemTab;
import com.wellaren.mobile.feeditem.FeedItemListMenuActivity;

// the searchable activity: the articles matching the query typed in the title bar's search
public class SearchActivity extends FeedItemListMenuActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		feedTab = FeedItemTab.Search;
		searchQuery = getIntent().getStringExtra(SearchManager.QUERY);
		// The authority is the package name plus a fixed suffix, so it must match the authority
		// declared for the suggestion provider.
		new SearchRecentSuggestions(this, getPackageName() + ".suggestion.provider",
				SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES).saveRecentQuery(searchQuery, null);
		super.onCreate(savedInstanceState);
	}
}
