package com.wellaren.mobile.activity;

import android.content.DialogInterface;

import com.wellaren.mobile.log.ErrorLogger;

// Stores the chosen article font size (0..4) and shows the pages again with it.
final class FontSizeSelectedListener implements DialogInterface.OnClickListener {
	final FeedItemDetailActivity activity;

	FontSizeSelectedListener(FeedItemDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			// which is the chosen row index, stored as is.
			activity.app.settings.setArticleFontSize(which);
			dialog.dismiss();
			// Redraws the article pages so the new size shows at once.
			activity.adapter.notifyDataSetChanged();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
