/*
 * Writes the checkbox state into the category record through setSelected and saves the record with
 * feedDataManager.saveCategoryRecord.
 */
package com.wellaren.mobile.adapter;

import android.view.View;
import android.widget.CheckBox;

import com.wellaren.mobile.log.ErrorLogger;
import com.wellaren.mobile.model.CategoryRecord;

// OPML entry checkbox: subscribes to or unsubscribes from the feed.
final class OpmlSourceClickListener implements View.OnClickListener {
	final OpmlSourceAdapter adapter;
	final CategoryRecord record;
	final CheckBox checkBox;

	OpmlSourceClickListener(OpmlSourceAdapter adapter, CategoryRecord record, CheckBox checkBox) {
		this.adapter = adapter;
		this.record = record;
		this.checkBox = checkBox;
	}

	@Override
	public void onClick(View v) {
		try {
			// isChecked already holds the toggled state here; if saving throws, the record keeps
			// the new flag in memory and the error is only logged.
			record.setSelected(checkBox.isChecked());
			adapter.appContext.feedDataManager.saveCategoryRecord(record);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
