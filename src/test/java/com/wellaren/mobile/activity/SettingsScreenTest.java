/*
 * Drives the settings activity under Robolectric. It first checks which preferences the
 * configuration produces, then feeds value changes through pick so each one runs the same listener
 * path a user's choice would. Each change is then checked where other code reads it: the text
 * styler's title colour, the theme of newly built activities, the JVM default locale and the
 * stored article sort order. Finally it seeds a search suggestion, clicks the clear-history
 * preference and checks that the provider is empty and the preference disabled.
 */
package com.wellaren.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.preference.ListPreference;

import com.dwrean.net.R;
import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.context.ArticleSortOrder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

// Settings: the screen per the config, and a change takes effect where the app reads it
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {
	/**
	 * Locale.setDefault is process-wide, so the German locale set by the language pick could
	 * otherwise carry over into tests that run later in the same JVM.
	 */
	@After
	public void restoreLocale() {
		Locale.setDefault(Locale.US);
	}

	// what ListPreference does when the user picks a value
	static void pick(SettingsActivity settings, String key, String value) {
		ListPreference pref = (ListPreference) settings.findPreference(key);
		// A listener that returns false vetoes the change, so the value is stored only when there
		// is no listener or it accepts. The listener runs before setValue, so any side effects it
		// has happen before the new value is saved.
		if (pref.getOnPreferenceChangeListener() == null || pref.getOnPreferenceChangeListener().onPreferenceChange(pref, value))
			pref.setValue(value);
	}

	@Test
	public void changesTakeEffectAndSearchHistoryClears() throws Exception {
		ApplicationContext app = (ApplicationContext) RuntimeEnvironment.getApplication();
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// the config supports podcasts and lists four languages
		assertNotNull(settings.findPreference("SETTINGS_MEDIA"));
		ListPreference language = (ListPreference) settings.findPreference("SETTINGS_DISPLAY_LANGUAGE");
		assertEquals("Deutsch", language.getEntries()[1]);
		assertEquals("de", language.getEntryValues()[1]);

		// The title colour is read straight from the application's text styler after the pick, so
		// the listener must update the styler itself and not leave it to a restart.
		pick(settings, "SETTINGS_DISPLAY_COLORTHEME", "LIGHT_THEME");
		assertEquals(app.getResources().getColor(R.color.theme_light_title), app.textStyler.titleColor);
		// the tab screens created after the change take the light theme too
		assertEquals(R.style.Theme_Light, Robolectric.buildActivity(MainActivity.class).setup().get().getThemeResId());
		assertEquals(R.style.Theme_Light, Robolectric.buildActivity(AllActivity.class).setup().get().getThemeResId());
		assertEquals(R.style.Theme_Light, Robolectric.buildActivity(SourceActivity.class).setup().get().getThemeResId());
		pick(settings, "SETTINGS_DISPLAY_LANGUAGE", "de");
		// Another activity is built before the locale is checked, so the assertion reads the JVM
		// default after that activity's setup has run.
		Robolectric.buildActivity(AboutActivity.class).setup();
		assertEquals("de", Locale.getDefault().getLanguage());
		// The assertion pins entry value 4 of the sort preference to ArticleSortOrder.Title as
		// read back through app.settings.
		pick(settings, "SETTINGS_DISPLAY_SORTARTICLEBY", "4");
		assertEquals(ArticleSortOrder.Title, app.settings.getArticleSortOrder());

		// A row is inserted into the suggestion provider so the clear action has something to
		// delete. The empty cursor afterwards shows that the clear reached the provider.
		Uri history = Uri.parse("content://com.dwrean.net.suggestion.provider/suggestions");
		ContentValues query = new ContentValues();
		query.put("query", "news");
		query.put("date", System.currentTimeMillis());
		app.getContentResolver().insert(history, query);
		// Passing the clear preference to onPreferenceTreeClick stands in for a user tap on it.
		settings.onPreferenceTreeClick(settings.getPreferenceScreen(), settings.findPreference("SETTINGS_CLEARSEARCHHISTORY"));
		try (Cursor cursor = app.getContentResolver().query(history, null, null, null, null)) {
			assertEquals(0, cursor.getCount());
		}
		assertFalse(settings.findPreference("SETTINGS_CLEARSEARCHHISTORY").isEnabled());
	}
}
