package com.wellaren.mobile.provider;

import android.content.SearchRecentSuggestionsProvider;

// the recent-search history of the article search, which Settings clears
public class SearchSuggestionProvider extends SearchRecentSuggestionsProvider {

	public SearchSuggestionProvider() {
		// The authority must match the provider entry in the manifest and the one used by
		// SearchRecentSuggestions.
		setupSuggestions("com.dwrean.net.suggestion.provider", DATABASE_MODE_QUERIES);
	}
}
