/*
 * Shows comments for a feed whose URL arrives in the "feedurl" intent extra. onCreate parses that
 * URL and starts a CommentsLoadTask that holds this activity. loadingCount counts pending loads,
 * so the title-bar spinner stays visible until the last load finishes. The options menu opens
 * ManageSourceUrlActivity with the same URL.
 */
package com.wellaren.mobile.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.wellaren.mobile.adapter.CommentsAdapter;
import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.log.ErrorLogger;
import com.wellaren.mobile.manager.ThemeHelper;
import com.dwrean.net.R;

import java.net.URL;

public class CommentsActivity extends ListActivity {

	Feed feed;
	URL feedUrl;
	int loadingCount = 0;
	CommentsAdapter adapter;
	ApplicationContext applicationContext;

	/** Hides the progress indicator once no loading is pending. */
	void onLoadingFinished() {
		// The count is clamped at zero. For example, two starts followed by three finishes go 2,
		// 1, 0, then -1, and the count is reset to 0 with the spinner hidden.
		loadingCount--;
		if (loadingCount <= 0) {
			setProgressBarIndeterminateVisibility(false);
			loadingCount = 0;
		}
	}

	void onLoadingStarted() {
		loadingCount++;
		setProgressBarIndeterminateVisibility(true);
	}
	
	protected void onCreate(Bundle icicle) {
		// The application is cast to ApplicationContext before super.onCreate, so it is already
		// set during the rest of creation.
		applicationContext = (ApplicationContext) getApplication();
		super.onCreate(icicle);

		// The progress feature must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		TextView titleTextView = (TextView) findViewById(android.R.id.title);
		// The title view may be absent, for example under a theme without a title bar, so the
		// marquee setup is skipped then.
		if(titleTextView != null) {
			titleTextView.setEllipsize( TextUtils.TruncateAt.MARQUEE ); 
			titleTextView.setMarqueeRepeatLimit(1);
			titleTextView.setFocusable(true); // necessary for marquee scroller             
			titleTextView.setFocusableInTouchMode(true); // ditto
			titleTextView.requestFocus();
		}
		
		setContentView(R.layout.comments);

		Bundle extras = null;
		try {
			// read the extras
			extras = getIntent().getExtras();
			// When there are no extras, feedUrl stays null and loading still starts.
			if (extras != null) {
				if (extras.containsKey("feedurl")) {
					// A malformed URL throws here. The catch below logs it, shows a toast and
					// finishes the activity.
					feedUrl = new URL(extras.getString("feedurl"));
				} else {
					finish();
				}
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			Toast.makeText(this, getString(R.string.standard_error_message), Toast.LENGTH_LONG).show();
			finish();
			return;
		}

		new CommentsLoadTask(this).start();
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.comment_option_menu, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		try {
			switch (item.getItemId()) {
			case R.id.comment_option_menu_addasfeed:
				// Open Manage Source Activity
				Intent feedlinks = new Intent(CommentsActivity.this, ManageSourceUrlActivity.class);
				// If feedUrl is null, this throws, and the catch below only logs the error.
				feedlinks.putExtra("feedurl", feedUrl.toString());
				startActivityForResult(feedlinks, 9);
				break;
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		// True is returned for every item, whether or not it was handled.
		return true;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		ThemeHelper.apply(this);
	}
	
	/** This event is fired when the activity is resumed. */
	@Override
	protected void onResume() {
		ThemeHelper.apply(this);
		super.onResume();
	}

}
