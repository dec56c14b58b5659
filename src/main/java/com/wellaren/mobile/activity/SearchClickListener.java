/*
 * Starts a feed search from the search button by trimming the query text and passing it with the
 * activity to ManageSourceSearchActivity.search; an empty query is passed on as is.
 */
package com.wellaren.mobile.activity;

import android.view.View;
import android.widget.AutoCompleteTextView;

final class SearchClickListener implements View.OnClickListener {
	final ManageSourceSearchActivity activity;
	final AutoCompleteTextView queryText;
	
	SearchClickListener(ManageSourceSearchActivity parent, AutoCompleteTextView text){
		this.activity=parent;
		this.queryText=text;
	}

	@Override
	public final void onClick(View v) {
		String query = queryText.getText().toString().trim();
		ManageSourceSearchActivity.search(activity, query);	
	}
}
