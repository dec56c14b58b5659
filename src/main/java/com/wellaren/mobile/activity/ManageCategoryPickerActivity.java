/*
 * Lets the user pick which feeds belong to the category whose id arrives in the categoryid extra.
 * Each feed from feedDataManager is marked as selected when its category id matches, then shown
 * through CategoryPickerAdapter. Item clicks and the OK and Cancel buttons are handled by separate
 * listener classes.
 */
package com.wellaren.mobile.activity;

import android.app.ListActivity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.wellaren.mobile.adapter.CategoryPickerAdapter;
import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.manager.ThemeHelper;
import com.dwrean.net.R;

import java.util.List;

public class ManageCategoryPickerActivity extends ListActivity {
	ApplicationContext appContext;
	long categoryId;
	CategoryPickerAdapter adapter;

	private View.OnClickListener okListener = new CategoryPickerListener(this);
	private View.OnClickListener cancelListener = new CategoryPickerCancelListener(
			this);

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		ThemeHelper.applyTheme(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.category_picker);
		appContext = (ApplicationContext) getApplication();

		// Get category id from extra
		try {
			// A missing extras bundle throws and lands in the catch. Both failure paths set
			// RESULT_OK and call finish, but finish does not end this method, so the code below
			// still runs with categoryId at its default of 0.
			if (getIntent().getExtras().containsKey("categoryid")) {
				categoryId = getIntent().getExtras().getLong("categoryid");
			} else {
				Toast.makeText(this, R.string.standard_error_message,
						Toast.LENGTH_LONG).show();
				setResult(RESULT_OK);
				this.finish();
			}
		} catch (Exception ex) {
			Toast.makeText(this, R.string.standard_error_message,
					Toast.LENGTH_LONG).show();
			setResult(RESULT_OK);
			this.finish();
		}

		List<Feed> feeds = appContext.feedDataManager.getAllFeeds();
		for (Feed feed : feeds) {
			if (feed.getCategoryId() == categoryId) {
				feed.setIsSelected(true);
			}
		}

		this.getListView().setOnItemClickListener(
				new CategoryPickerItemClickListener(this));

		Button ok = (Button) findViewById(R.id.ok);
		ok.setOnClickListener(okListener);

		Button cancel = (Button) findViewById(R.id.cancel);
		cancel.setOnClickListener(cancelListener);

		// The adapter is built last, after the selection flags are set, so rows start with the
		// right marks.
		adapter = new CategoryPickerAdapter(this, feeds);
		setListAdapter(adapter);
	}

	@Override
	protected void onResume() {
		ThemeHelper.applyTheme(this);
		super.onResume();
	}
}
