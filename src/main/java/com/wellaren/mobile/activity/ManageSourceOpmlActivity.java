/*
 * Lets the user type an OPML file path or URL and load its feed list. OpmlOpenListener handles the
 * open button, and loadOpml starts an OpmlLoadTask for a given source. startProgress and
 * endProgress share progressCount, which keeps the title-bar spinner visible while loads are
 * running. The list view is shown and the empty view hidden from the start.
 */
package com.wellaren.mobile.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.wellaren.mobile.adapter.OpmlSourceAdapter;
import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.manager.ThemeHelper;
import com.dwrean.net.R;

public class ManageSourceOpmlActivity extends Activity { 
	ApplicationContext appContext;
	ListView listView;
	TextView emptyView;
	OpmlSourceAdapter adapter;
	/**
	 * Count of running tasks; the spinner stays visible while this is above zero.
	 */
	int progressCount = 0;
	
	Button openButton;
	AutoCompleteTextView opmlInput;

	/**
	 * Each call starts a new OpmlLoadTask for the source string given.
	 */
	static void loadOpml(ManageSourceOpmlActivity activity, String source) {
		new OpmlLoadTask(activity, source).execute();
	}

	// hides the progress indicator once every running task has finished
	static void endProgress(ManageSourceOpmlActivity activity) {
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
	static void startProgress(ManageSourceOpmlActivity activity) {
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
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		Window window = getWindow();
		window.requestFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.manage_source_opml);
		window.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.icon_addmore_default);
		setTitle(R.string.add_feed);
		appContext = (ApplicationContext)this.getApplication();
		
		listView = (ListView)findViewById(R.id.list);
    	emptyView = (TextView)findViewById(R.id.empty);
    	
		listView.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.GONE);
		
		openButton = (Button) findViewById(R.id.open_button);
		// Field initializers run when the activity is constructed, so openClickListener is already
		// set by the time onCreate uses it.
		openButton.setOnClickListener(this.openClickListener);
		opmlInput = (AutoCompleteTextView) findViewById(R.id.opml_file_or_url);
	}

	@Override
	protected void onResume() {
		
		ThemeHelper.applyTheme(this);
		
		super.onResume();				
	}
	
	private View.OnClickListener openClickListener = new OpmlOpenListener(this);
	
	
}
