package com.wellaren.mobile.activity;

import android.preference.Preference;

import com.wellaren.mobile.log.ErrorLogger;
import com.wellaren.mobile.manager.ThemeHelper;

// a new language is read again by the next screen that applies the locale
final class LanguageChangeListener implements Preference.OnPreferenceChangeListener {
	final SettingsActivity activity;

	LanguageChangeListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		try {
			// Clearing the cached locale makes ThemeHelper read the language again; true lets the
			// preference store it.
			ThemeHelper.currentLocale = null;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return true;
	}
}
