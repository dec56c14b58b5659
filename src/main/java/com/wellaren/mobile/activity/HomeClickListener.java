/*
 * Loads the config's webTabUrl into the web tab's view again; a failure is logged and the current
 * page stays.
 */
package com.wellaren.mobile.activity;

import android.view.View;

import com.wellaren.mobile.log.ErrorLogger;

// title bar "home": back to the configured start page
final class HomeClickListener implements View.OnClickListener {
	final WebActivity activity;

	HomeClickListener(WebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		try {
			activity.webView.loadUrl(activity.appContext.config.webTabUrl);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
