/*
 * Builds a translation address from the activity's target language and source URL, opens it
 * through an ACTION_VIEW intent, and closes the translate screen.
 */
package com.wellaren.mobile.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.wellaren.mobile.log.ErrorLogger;

import java.net.URLEncoder;

// Opens the article's page translated by Google Translate into the chosen language.
final class TranslateClickListener implements View.OnClickListener {
	final TranslateActivity activity;

	TranslateClickListener(TranslateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		try {
			// The source URL is encoded as UTF-8 so its own query string stays inside the u
			// parameter, while sl=auto leaves source-language detection to the translation
			// service.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://translate.google.com/translate?sl=auto&tl="
					+ activity.targetLanguage + "&u=" + URLEncoder.encode(activity.sourceUrl, "UTF-8"))));
			// Runs only if the intent started; when encoding or starting throws, the screen stays
			// open and the error is only logged.
			activity.finish();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
