/*
 * Maps the web view's load progress onto the WebActivity's progress indicator.
 */
package com.wellaren.mobile.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.wellaren.mobile.log.ErrorLogger;

// shows the title bar spinner while a page loads
final class WebViewChromeClient extends WebChromeClient {
	final WebActivity activity;

	WebViewChromeClient(WebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int progress) {
		try {
			// Any value below 100 shows the indicator and exactly 100 hides it, so 45 shows it and
			// 100 hides it; errors are only logged.
			if (progress < 100)
				activity.showProgress();
			else
				activity.hideProgress();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
