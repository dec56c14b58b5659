/*
 * Form for adding a feed by typing its URL. An optional "feedurl" extra fills the field in
 * advance. The OK and cancel buttons are handled by AddFeedUrlClickListener and
 * UrlCancelClickListener, both built with this activity. The theme is reapplied on resume and
 * after configuration changes.
 */
package com.wellaren.mobile.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.manager.ThemeHelper;
import com.wellaren.mobile.log.ErrorLogger;
import com.dwrean.net.R;

public class ManageSourceUrlActivity extends Activity {
	ApplicationContext appContext;

	@Override
	public void onConfigurationChanged(Configuration conf) {
		super.onConfigurationChanged(conf);
		ThemeHelper.applyTheme(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		window.requestFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.manage_source_url);
		window.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.icon_addmore_default);
		setTitle(R.string.add_feed);
		appContext = (ApplicationContext)this.getApplication();

		Button ok = (Button) this.findViewById(R.id.manage_source_url_ok);
		ok.setOnClickListener(this.okListener);

		Button cancel = (Button) this.findViewById(R.id.manage_source_url_cancel);
		cancel.setOnClickListener(this.cancelListener);
		Bundle extras = getIntent().getExtras();
		// With no extras, the URL field simply starts empty.
		if (extras != null) {
			try {
				if (extras.containsKey("feedurl")) {
					String reference = extras.getString("feedurl");

					EditText editText = (EditText) this.findViewById(R.id.manage_source_url_url);

					editText.setText(reference);

				}
			} catch (Exception e) {
				// A failure while filling the field is only logged, and the form still opens.
				ErrorLogger.logException(e);
			}
		}
	}

	@Override
	protected void onResume() {
		
		// The theme is applied before super.onResume runs.
		ThemeHelper.applyTheme(this);
		
		super.onResume();				
	}
	
	/**
	 * Both listeners are created at construction, before onCreate attaches them.
	 */
	private View.OnClickListener okListener = new AddFeedUrlClickListener(this);
	private View.OnClickListener cancelListener = new UrlCancelClickListener(this);
	

}
