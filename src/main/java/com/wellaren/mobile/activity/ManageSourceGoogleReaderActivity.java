/*
 * Shows the feeds of the account named by the "ACCOUNT" extra so the user can pick which to add,
 * starting a LoadGoogleReaderTask as soon as the screen is built. startProgress and endProgress
 * share the progressCount field, which keeps the title-bar spinner visible while any task is
 * running. A select-all button flips the selected flag of every entry in subscriptions and tells
 * sourceAdapter to redraw.
 */
package com.wellaren.mobile.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.wellaren.mobile.adapter.GoogleReaderSourceAdapter;
import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.model.FeedRecord;
import com.wellaren.mobile.manager.ThemeHelper;
import com.dwrean.net.R;

import java.util.List;

public class ManageSourceGoogleReaderActivity extends Activity {		
	ApplicationContext appContext;
	ListView listView;
	TextView emptyView;
	GoogleReaderSourceAdapter sourceAdapter;
	/**
	 * Number of tasks currently running; the spinner stays visible while this is above zero.
	 */
	int progressCount = 0;
	/**
	 * The select-all handler reads each entry's selected flag here, so this list must be non-null
	 * before that handler runs.
	 */
	List<FeedRecord> subscriptions ;
	private String account;
	
	// hides the progress indicator once every running task has finished
	static void endProgress(ManageSourceGoogleReaderActivity activity) {
		// The count is clamped back to zero, so an unmatched end call cannot leave it negative: 1
		// becomes 0 and hides the spinner, and 0 becomes -1, which is reset to 0.
		activity.progressCount--;
		if (activity.progressCount <= 0) {
			activity.setProgressBarIndeterminateVisibility(false);
			activity.progressCount = 0;
		}
	}

	/**
	 * Each call should be paired with one endProgress, or the spinner never hides.
	 */
	static void startProgress(ManageSourceGoogleReaderActivity activity) {
		activity.progressCount++;
		activity.setProgressBarIndeterminateVisibility(true);
	}
	
	@Override
	public void onConfigurationChanged(Configuration conf) {
		super.onConfigurationChanged(conf);
		ThemeHelper.applyTheme(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws; the icon
		// drawable is set only after the content exists.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		Window window = getWindow();
		window.requestFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.manage_source_google_reader);
		window.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.icon_addmore_default);
		setTitle(R.string.add_feed);		
		
		Bundle extras = getIntent().getExtras();
		// The launching intent must carry extras, because getExtras returns null otherwise.
		account = extras.getString("ACCOUNT");
		
		appContext = (ApplicationContext)this.getApplication();
		listView = (ListView)findViewById(R.id.list);
    	emptyView = (TextView)findViewById(R.id.empty);
    	
		listView.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.GONE);
		Button select_all_button = (Button)findViewById(R.id.select_all);
		select_all_button.setOnClickListener(new SelectAllListener(this));
		
		// The load starts only after the list and empty views are wired.
		new LoadGoogleReaderTask(this, account).execute();

	}

	@Override
	protected void onResume() {
		
		ThemeHelper.applyTheme(this);
		
		super.onResume();				
	}
	
	private View.OnClickListener selectAllListener = new View.OnClickListener() {
		public void onClick(View v) {
			
			// If every entry is selected, all are cleared; otherwise all are set. With 3 entries
			// and 2 selected, all 3 become selected, and a second click clears them. On an empty
			// list nothing changes.
			boolean isAllChecked = true;
			for (FeedRecord s : subscriptions)
			{
				if (!s.selected)
					isAllChecked = false;
			}
			
			for (FeedRecord s : subscriptions)
			{
				s.selected = !isAllChecked;
			}
			
			// Rows redraw their checkboxes only after this notification.
			sourceAdapter.notifyDataSetChanged();
		}
	};
	
	
}
