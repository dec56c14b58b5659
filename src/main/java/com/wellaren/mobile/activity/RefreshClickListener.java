/*
 * Click handler for the web screen. It calls reload on the activity's web view and logs any
 * exception instead of throwing it.
 */
package com.wellaren.mobile.activity;

import android.view.View;

import com.wellaren.mobile.log.ErrorLogger;

// title bar "refresh": reloads the page shown
final class RefreshClickListener implements View.OnClickListener {
	final WebActivity activity;

	RefreshClickListener(WebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		try {
			activity.webView.reload();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
