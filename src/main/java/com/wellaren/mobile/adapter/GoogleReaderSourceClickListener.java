/*
 * Copies the checkbox state into the feed record's selected flag and saves the record through the
 * app's feedDataManager.
 */
package com.wellaren.mobile.adapter;

import android.view.View;
import android.widget.CheckBox;

import com.wellaren.mobile.log.ErrorLogger;
import com.wellaren.mobile.model.FeedRecord;

// Google Reader subscription checkbox: subscribes to or unsubscribes from the feed.
final class GoogleReaderSourceClickListener implements View.OnClickListener {
	final GoogleReaderSourceAdapter adapter;
	final FeedRecord record;
	final CheckBox checkBox;

	GoogleReaderSourceClickListener(GoogleReaderSourceAdapter adapter, FeedRecord record, CheckBox checkBox) {
		this.adapter = adapter;
		this.record = record;
		this.checkBox = checkBox;
	}

	@Override
	public void onClick(View v) {
		try {
			// The checkbox has already toggled when onClick runs, so isChecked is the new state;
			// if saving throws, the flag stays changed in memory and the error is only logged.
			record.selected = checkBox.isChecked();
			adapter.appContext.feedDataManager.saveFeedRecord(record);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
