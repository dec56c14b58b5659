/*
 * Enters full screen on the detail screen at once and stores true so the setting persists, then
 * shows a hint. The article menu offers this entry only while full screen is off.
 */
package com.wellaren.mobile.activity;

import android.view.View;
import android.widget.Toast;
import com.dwrean.net.R;
import com.wellaren.mobile.log.ErrorLogger;

// Switches full screen on.
final class FullscreenOnListener implements View.OnClickListener {
	final FeedItemDetailActivity activity;

	FullscreenOnListener(FeedItemDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		try {
			activity.enableFullscreen();
			activity.app.settings.setFullscreen(true);
			Toast.makeText(activity, R.string.fullscreen_hint, Toast.LENGTH_LONG).show();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
