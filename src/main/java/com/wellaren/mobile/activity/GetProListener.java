/*
 * Opens the config's proLink with an ACTION_VIEW intent, so the system picks an app for it; a
 * failure such as no matching app is only logged.
 */
package com.wellaren.mobile.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.wellaren.mobile.log.ErrorLogger;

// "Get pro": opens the configured link to the pro version
final class GetProListener implements View.OnClickListener {
	final HelpUsActivity activity;

	GetProListener(HelpUsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.appContext.config.proLink)));
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
