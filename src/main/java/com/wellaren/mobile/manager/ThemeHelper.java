/*
 * Resolves the stored language setting to a supported language once and caches the resulting
 * Locale in a static field. On every call it pushes that Locale into the process default and into
 * the base context's resource configuration. applyConfiguredLocale does the work, apply and
 * applyLocale reach it from any Context, and applyTheme also runs the application's text styler.
 * The resolved language is written back to settings, so an unsupported value is replaced there by
 * the fallback.
 */
package com.wellaren.mobile.manager;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.model.LanguageEntry;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Resolves and applies the configured application locale.
 */
public final class ThemeHelper {
	/**
	 * Null until the first applyConfiguredLocale call; after that the settings are not reread, so
	 * later changes to the setting have no effect unless this is set back to null.
	 */
	public static Locale currentLocale = null;
	/**
	 * Captured when the class loads, before applyConfiguredLocale changes the process default.
	 */
	public static Locale defaultLocale = Locale.getDefault();

	private static String findSupportedLanguage(ApplicationContext context, String language) {
		try {
			List<LanguageEntry> languages = context.config.languages;
			// The first pass needs an exact match, such as "pt_BR" against an entry "pt_BR".
			for (LanguageEntry lang : languages) {
				if (lang.value.equals(language)) {
					return lang.value;
				}
			}

			// The second pass compares only the part before the first underscore, so "pt_BR"
			// matches an entry "pt" when no exact entry exists.
			String[] split = language.split("_");

			String languageCode = null;
			if (split.length > 0)
				languageCode = split[0];

			for (LanguageEntry lang : languages) {
				if (lang.value.equals(languageCode)) {
					return lang.value;
				}
			}

			// English is also returned on any exception, such as a null language or a null
			// language list.
			return Locale.ENGLISH.getLanguage();
		} catch (Exception ex) {
			return Locale.ENGLISH.getLanguage();
		}
	}

	private static Locale parseLocale(String language) {
		try {
			Locale locale;
			String[] split = language.split("_");

			String languageCode = null;
			if (split.length > 0)
				languageCode = split[0];

			String countryCode = null;
			if (split.length > 1)
				countryCode = split[1];

			// For example, "en_GB" gives language en and country GB, while "en" has no second part
			// and yields a language-only Locale.
			if (countryCode != null) {
				locale = new Locale(languageCode, countryCode);
			} else {
				locale = new Locale(languageCode);
			}
			return locale;
		} catch (Exception ex) {
			return Locale.ENGLISH;
		}
	}

	public static void applyLocale(Context pageContext) {
		applyConfiguredLocale((ApplicationContext) pageContext.getApplicationContext());
	}

	// applies the configured locale to an activity's resources
	public static void apply(Activity activity) {
		applyLocale(activity);
	}

	// applies the configured locale and the colour theme
	public static void applyTheme(Activity activity) {
		applyLocale(activity);
		((ApplicationContext) activity.getApplicationContext()).textStyler.applyTheme(activity);
	}

	public static void applyConfiguredLocale(ApplicationContext context) {
		if (currentLocale == null) {
			String language = context.settings.getLanguage();
			String foundLanguage = findSupportedLanguage(context, language);
			currentLocale = parseLocale(foundLanguage);
			context.settings.setLanguage(foundLanguage);
		}
		// Runs on every call, even when cached, so each activity's resources get the locale again.
		Locale.setDefault(currentLocale);
		Configuration config = new Configuration();
		config.locale = currentLocale;
		context.getBaseContext().getResources()
				.updateConfiguration(config, context.getBaseContext().getResources().getDisplayMetrics());
	}
}
