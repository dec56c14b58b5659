/*
 * On each pick, stores the language code at the same position in translate_language_values in the
 * activity and saves the position itself in the settings. The spinner entries and that array must
 * therefore stay aligned entry for entry.
 */
package com.wellaren.mobile.activity;

import android.view.View;
import android.widget.AdapterView;

import com.dwrean.net.R;
import com.wellaren.mobile.log.ErrorLogger;

// The chosen target language: its code for the translation, its index kept in the settings.
final class LanguageSelectedListener implements AdapterView.OnItemSelectedListener {
	final TranslateActivity activity;

	LanguageSelectedListener(TranslateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		try {
			// The position indexes the values array directly, so a shorter array would throw here
			// and only be logged.
			activity.targetLanguage = activity.getResources().getStringArray(R.array.translate_language_values)[position];
			activity.appContext.settings.setTranslateLanguage(position);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/**
	 * When the selection clears, both earlier values are kept.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
