/*
 * Builds the settings screen from XML, then prunes preferences the app configuration turns off and
 * fills the language list from configuration. Clicks on the backup/restore, license and about
 * screens open their own activities, and the clear-history entry wipes recent search suggestions.
 * The theme is reapplied on every resume and configuration change.
 */
package com.wellaren.mobile.activity;

import android.content.Intent;
import android.content.SearchRecentSuggestionsProvider;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.provider.SearchRecentSuggestions;

import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.manager.ThemeHelper;
import com.wellaren.mobile.model.LanguageEntry;
import com.dwrean.net.R;

public class SettingsActivity extends PreferenceActivity {

	ApplicationContext appContext;

	/**
	 * Looked up by key in onCreate and matched by reference in onPreferenceTreeClick.
	 */
	private PreferenceScreen backupRestorePref;
	private PreferenceScreen licensePref = null;
	private PreferenceScreen aboutPref = null;
	private PreferenceScreen mediaPref = null;
	private PreferenceScreen clearHistoryPref = null;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		ThemeHelper.applyTheme(this);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
		appContext = (ApplicationContext) getApplicationContext();
		backupRestorePref = (PreferenceScreen) findPreference("SETTINGS_BACKUPRESTORE");
		licensePref = (PreferenceScreen) findPreference("SETTINGS_LICENSE");
		aboutPref = (PreferenceScreen) findPreference("SETTINGS_ABOUT");
		clearHistoryPref = (PreferenceScreen) findPreference("SETTINGS_CLEARSEARCHHISTORY");
		mediaPref = (PreferenceScreen) findPreference("SETTINGS_MEDIA");

		Preference updatePodcastWifiOnlyPref = findPreference("SETTINGS_UPDATES_WIFIONLY_PODCAST");
		// remove media stuff
		// remove media
		if (appContext.config.isSupportPodcast() == false) {
			// Without podcast support, both the media screen and the podcast Wi-Fi-only update
			// option are removed.
			getPreferenceScreen().removePreference(mediaPref);
			PreferenceGroup pGUpdatesOptions = (PreferenceGroup) findPreference("SETTINGS_UPDATES_OPTIONS");

			pGUpdatesOptions.removePreference(updatePodcastWifiOnlyPref);
		}

		PreferenceGroup feedListOptions = (PreferenceGroup) findPreference("SETTINGS_DISPLAY_FEEDLIST_OPTIONS");

		// With the source tab hidden, the whole feed list group is removed; only when it stays is
		// the favourite checkbox considered.
		if (appContext.config.isSourceTabVisible() == false) {
			PreferenceScreen prefDisplay = (PreferenceScreen) findPreference("SETTINGS_DISPLAY_SCREEN");
			prefDisplay.removePreference(feedListOptions);
		}

		else {
			CheckBoxPreference displayFavoritePref = (CheckBoxPreference) findPreference("SETTINGS_DISPLAY_DISPLAYFAVORITE");
			if (appContext.config.isAllowFavorite() == false) {
				PreferenceGroup prefFeedListOptions = (PreferenceGroup) findPreference("SETTINGS_DISPLAY_FEEDLIST_OPTIONS");
				prefFeedListOptions.removePreference(displayFavoritePref);
			}
		}

		Preference articleDownloadProviderPref = findPreference("SETTINGS_UPDATES_ARTICLEDOWNLOADPROVIDER");
		if (appContext.config.isAllowDownloadArticle() == false) {
			PreferenceGroup pGUpdatesOptions = (PreferenceGroup) findPreference("SETTINGS_UPDATES_OPTIONS");

			pGUpdatesOptions.removePreference(articleDownloadProviderPref);
		}

		ListPreference selectedLanguage = (ListPreference) findPreference("SETTINGS_DISPLAY_LANGUAGE");

		String[] languageEntries = new String[appContext.config.languages
				.size()];
		String[] languageEntryValues = new String[appContext.config.languages
				.size()];

		// Labels and values are filled in parallel from config.languages, so index i pairs a shown
		// label with the value stored for it. Both arrays are sized to the list, so their lengths
		// always match.
		int i = 0;
		for (LanguageEntry lang : appContext.config.languages) {
			languageEntries[i] = lang.entry;
			languageEntryValues[i] = lang.value;
			i++;
		}
		selectedLanguage.setEntries(languageEntries);
		selectedLanguage.setEntryValues(languageEntryValues);
		selectedLanguage.setOnPreferenceChangeListener(new LanguageChangeListener(this));
		
		//Set theme chaged listener
		Preference themePreference = findPreference("SETTINGS_DISPLAY_COLORTHEME");
		// Theme changes are handled by ColorThemeChangeListener, which holds this activity.
		themePreference.setOnPreferenceChangeListener(new ColorThemeChangeListener(this));
		appContext.tracker.trackPageView("Settings");
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {
		if (preference == backupRestorePref) {
			Intent intent = new Intent(this, BackupRestoreActivity.class);
			startActivityForResult(intent, 1);
		} else if (preference == licensePref) {
			Intent intent = new Intent(this, LicenseActivity.class);
			startActivityForResult(intent, 2);
		} else if (preference == aboutPref) {
			Intent intent = new Intent(this, AboutActivity.class);
			startActivityForResult(intent, 3);
		} else if (preference == clearHistoryPref) {
			// The authority is the package name plus ".suggestion.provider" and must match the
			// app's declared suggestions provider. The entry is disabled after clearing until the
			// screen is rebuilt.
			SearchRecentSuggestions suggestions = new SearchRecentSuggestions(
					this, appContext.getPackageName() + ".suggestion.provider",
					SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES);
			suggestions.clearHistory();
			clearHistoryPref.setEnabled(false);
		}
		// Every click, handled or not, is also passed to the superclass.
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	@Override
	protected void onResume() {
		// apply theme
				ThemeHelper.applyTheme(this);
		super.onResume();
	}
}
