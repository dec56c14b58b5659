/*
 * Opens a single-choice dialog of font_size_entries with the stored article font size pre-checked.
 * That stored value serves directly as the entry index, and a pick goes to a new
 * FontSizeSelectedListener.
 */
package com.wellaren.mobile.activity;

import android.app.AlertDialog;
import android.view.View;
import com.dwrean.net.R;
import com.wellaren.mobile.log.ErrorLogger;

// Asks for the article font size.
final class FontSizeListener implements View.OnClickListener {
	final FeedItemDetailActivity activity;

	FontSizeListener(FeedItemDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		try {
			new AlertDialog.Builder(activity).setTitle(R.string.font_size)
					.setSingleChoiceItems(R.array.font_size_entries, activity.app.settings.getArticleFontSize(),
							new FontSizeSelectedListener(activity)).show();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
