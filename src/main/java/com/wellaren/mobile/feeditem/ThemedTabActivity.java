/*
 * Base activity that keeps the theme applied. applyTheme runs before super.onCreate, and apply
 * runs after each configuration change and before each resume.
 */
package com.wellaren.mobile.feeditem;

import android.content.res.Configuration;
import android.os.Bundle;

import com.wellaren.mobile.manager.ThemeHelper;
import com.wellaren.mobile.view.tabview.ScrollableTabActivity;

public class ThemedTabActivity extends ScrollableTabActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ThemeHelper.applyTheme(this);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		ThemeHelper.apply(this);
	}
	
	@Override
	public void onResume() {
		ThemeHelper.apply(this);
		super.onResume();
	}
}
