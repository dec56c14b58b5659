package com.wellaren.mobile.activity;

import android.preference.Preference;

import com.wellaren.mobile.log.ErrorLogger;

// a new colour theme also resets the text colours to the theme's and reloads them
final class ColorThemeChangeListener implements Preference.OnPreferenceChangeListener {
	final SettingsActivity activity;

	ColorThemeChangeListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		try {
			// Stored before loadColors runs so it already sees the new theme; returning true also
			// saves the preference.
			activity.appContext.settings.setColorTheme((String) newValue);
			activity.appContext.textStyler.loadColors();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return true;
	}
}
