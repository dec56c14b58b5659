/*
 * Handler used both as a view click and as a dialog button. Both paths call rate, which saves the
 * reminder-shown flag and then opens a market URI built from the package name.
 */
package com.wellaren.mobile.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.log.ErrorLogger;

// "Rate us" (button or rating reminder): opens the app's market page and stops the reminder
final class RateUsListener implements View.OnClickListener, DialogInterface.OnClickListener {
	final Activity activity;

	RateUsListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		rate();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		rate();
	}

	private void rate() {
		try {
			((ApplicationContext) activity.getApplicationContext()).settings.setRatingReminderShown();
			// Runs after the flag is saved, so if no app handles the market URI and this throws,
			// the reminder still stays off and the error is logged.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
