/*
 * Loads every followed link in the same web view and shows the activity's progress indicator from
 * page start until page finish.
 */
package com.wellaren.mobile.activity;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wellaren.mobile.log.ErrorLogger;

// keeps followed links inside the web tab
final class WebViewClientImpl extends WebViewClient {
	final WebActivity activity;

	WebViewClientImpl(WebActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Loading the URL here and returning true keeps the platform from handing the link to
		// another app.
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		try {
			// WebViewChromeClient toggles the same indicator by progress, so both classes drive
			// it.
			activity.showProgress();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		try {
			activity.hideProgress();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
