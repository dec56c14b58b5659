/*
 * Offers the source types named by FeedSourceList as a list to choose from. When there is more
 * than one name, taps go to SourceChoiceItemClickListener. With one name or none, the screen
 * returns RESULT_CANCELED and closes at once, replacing the RESULT_OK default set earlier.
 */
package com.wellaren.mobile.activity;

import android.app.ListActivity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.manager.FeedSourceList;
import com.wellaren.mobile.manager.ThemeHelper;
import com.dwrean.net.R;

public class ManageSourceChoiceActivity extends ListActivity {
	private ApplicationContext appContext;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		ThemeHelper.applyTheme(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		appContext = (ApplicationContext) getApplication();
		super.onCreate(savedInstanceState);
		final Window window = this.getWindow();
		// The left-icon feature has to be requested before setContentView, and its drawable set
		// after it.
		window.requestFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.manage_source_choice);
		window.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
				R.drawable.icon_addmore_default);
		this.setResult(RESULT_OK);
		ListView list = this.getListView();

		FeedSourceList sourceManager = new FeedSourceList(appContext);

		// Initialize the list
		setListAdapter(new ArrayAdapter(this,
				R.layout.manage_source_choice_item,
				R.id.manage_source_choice_item_text,
				sourceManager.getProviderNames()));

		if (sourceManager.getProviderNames().size() > 1) {
			list.setOnItemClickListener(new SourceChoiceItemClickListener(this));
		} else {
			// finish does not end this method, so setTitle below still runs.
			this.setResult(RESULT_CANCELED);
			this.finish();
		}

		setTitle(R.string.add_feed);
	}

	@Override
	protected void onResume() {
		ThemeHelper.applyTheme(this);
		super.onResume();
	}
}
