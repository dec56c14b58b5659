/*
 * Offers translation of a URL passed in the intent extras under "URL", with a language spinner
 * plus translate and cancel buttons. The spinner starts at the stored translate-language index.
 * The button and spinner listeners hold this activity.
 */
package com.wellaren.mobile.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.log.ErrorLogger;
import com.dwrean.net.R;

public class TranslateActivity extends Activity {

	ApplicationContext appContext;
	String targetLanguage = "en";
	String sourceUrl;

	private View.OnClickListener translateListener = new TranslateClickListener(this);

	private View.OnClickListener cancelListener = new CancelClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.translate);
		setTitle(R.string.translate);
		appContext = (ApplicationContext) getApplicationContext();

		try {
			Bundle bundle = getIntent().getExtras();
			// Extras without a URL key request finish, but setup below still runs because
			// finishing takes effect later. With no extras at all, sourceUrl stays null.
			if (bundle != null) {
				if (bundle.containsKey("URL")) {
					this.sourceUrl = bundle.getString("URL");
				} else {
					this.finish();
				}
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}

		Button buttonTranslate = (Button) findViewById(R.id.translate);
		buttonTranslate.setOnClickListener(translateListener);

		Button buttonCancel = (Button) findViewById(R.id.cancel);
		buttonCancel.setOnClickListener(cancelListener);

		Spinner spinnerTo = (Spinner) findViewById(R.id.translate_language);
		spinnerTo.setSelection(appContext.settings.getTranslateLanguage());
		spinnerTo.setOnItemSelectedListener(new LanguageSelectedListener(this));
	}

}
