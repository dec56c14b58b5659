/*
 * Search screen for finding feeds: a query field and button, with results shown in a list.
 * SearchClickListener gets the query view. search starts a new SearchFeedTask for each query.
 * startProgress and endProgress share progressCount, which keeps the title-bar spinner visible
 * while any search runs.
 */
package com.wellaren.mobile.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.wellaren.mobile.adapter.SearchSourceAdapter;
import com.wellaren.mobile.context.ApplicationContext;
import com.dwrean.net.R;

public class ManageSourceSearchActivity extends Activity {
	ApplicationContext appContext;
	SearchSourceAdapter adapter;
	ListView listView;
	TextView emptyView;
	Button searchButton;
	/**
	 * Count of running tasks; the spinner stays visible while this is above zero.
	 */
	int progressCount = 0;

	/**
	 * Each call starts a new SearchFeedTask with the query string given.
	 */
	static void search(ManageSourceSearchActivity activity, String query) {
		new SearchFeedTask(activity, query).execute();
	}

	// hides the progress indicator once every running task has finished
	static void endProgress(ManageSourceSearchActivity activity) {
		// Clamping to zero keeps the count from going negative: 0 becomes -1, which is reset to 0.
		activity.progressCount--;
		if (activity.progressCount <= 0) {
			activity.setProgressBarIndeterminateVisibility(false);
			activity.progressCount = 0;
		}
	}

	/**
	 * Each call should be paired with one endProgress, or the spinner never hides.
	 */
	static void startProgress(ManageSourceSearchActivity activity) {
		activity.progressCount++;
		activity.setProgressBarIndeterminateVisibility(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		Window window = getWindow();
		window.requestFeature(Window.FEATURE_LEFT_ICON);
		window.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
				R.drawable.icon_addmore_default);

		setTitle(R.string.add_feed);
		setContentView(R.layout.manage_source_search);

		appContext = (ApplicationContext) this.getApplicationContext();
		listView = (ListView) findViewById(R.id.list);
		emptyView = (TextView) findViewById(R.id.empty);

		listView.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.GONE);
		Button search = (Button) this.findViewById(R.id.search_button);

		AutoCompleteTextView query = (AutoCompleteTextView) this
				.findViewById(R.id.query);
		
		// This uses the same id as search above, so both refer to one button.
		searchButton = (Button) findViewById(R.id.search_button);
		// The listener holds the query view itself, not its text, so it can read whatever has been
		// typed at click time.
		search.setOnClickListener(new SearchClickListener(this, query));
	}
}
