/*
 * Configures a home screen widget. It reads the widget id from the launching intent, lists all
 * feeds for the user to choose from, and wires the OK and Cancel buttons. When the source tab is
 * hidden, it reports success for the widget, updates it right away through WidgetProvider, and
 * finishes.
 */
package com.wellaren.mobile.activity;

import android.app.ListActivity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.wellaren.mobile.adapter.WidgetConfigureAdapter;
import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.manager.ThemeHelper;
import com.wellaren.mobile.provider.WidgetProvider;
import com.dwrean.net.R;

import java.util.List;

public class WidgetConfigureActivity extends ListActivity {
	/**
	 * Defaults to the invalid id, so a missing extra makes onCreate finish without configuring
	 * anything.
	 */
	int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	ApplicationContext appContext;
	WidgetConfigureAdapter adapter;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	    ThemeHelper.apply(this);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, which is why
		// this call comes first.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.widget_configure);	
		
		appContext = (ApplicationContext) getApplication();
		
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			widgetId = extras.getInt(
					AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
		}

		if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			finish();
			return;
		}
		
		if(appContext.config.isSourceTabVisible() == false) {
			// The result intent carries the widget id back to the widget host with RESULT_OK,
			// which is how a configuration activity confirms a widget.
			Intent resultValue = new Intent();
			resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
			setResult(RESULT_OK, resultValue);

			AppWidgetManager wm = AppWidgetManager.getInstance(appContext);
			WidgetProvider.updateWidget(appContext, wm, widgetId, 0);		
			
			finish();
		}
		
		// Every stored feed backs the list, and tapping a row is handled by
		// WidgetFeedClickListener.
		List<Feed> values = appContext.feedDataManager.getAllFeeds();
		getListView().setOnItemClickListener(new WidgetFeedClickListener(this)); 
		
		Button okButton = (Button) findViewById(R.id.ok);
		okButton.setOnClickListener(okListener);

		Button cancelButton = (Button) findViewById(R.id.cancel);
		cancelButton.setOnClickListener(cancelListener);
		
		adapter  = new WidgetConfigureAdapter(this, values);
		
		setListAdapter(adapter);
	}

	

	/**
	 * These listener fields are initialised when the object is constructed, before onCreate runs,
	 * so they are ready when the buttons are wired.
	 */
	private View.OnClickListener okListener = new OkClickListener(this);
	private View.OnClickListener cancelListener = new CancelClickListener(this);	

	@Override
	protected void onResume() {
		ThemeHelper.apply(this);
		super.onResume();
	}
	
}
