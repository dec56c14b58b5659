package com.wellaren.mobile.activity;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.wellaren.mobile.log.ErrorLogger;

// Opens the system screen to add a Google account; the list reloads on resume.
final class AddAccountListener implements View.OnClickListener {
	final GoogleAccountActivity activity;

	AddAccountListener(GoogleAccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		try {
			Intent intent = new Intent(Settings.ACTION_ADD_ACCOUNT);
			// Limits the system add-account screen to the "com.google" account type, so only
			// Google accounts are offered.
			intent.putExtra(Settings.EXTRA_ACCOUNT_TYPES, new String[] { "com.google" });
			activity.startActivity(intent);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
