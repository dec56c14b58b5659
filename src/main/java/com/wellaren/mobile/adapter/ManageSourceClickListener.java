/*
 * Mirrors the checkbox into the subscription's selected flag, shows or hides the row's next image
 * to match, and saves the subscription through feedDataManager.
 */
package com.wellaren.mobile.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.wellaren.mobile.log.ErrorLogger;
import com.wellaren.mobile.model.FeedSubscription;

// Source checkbox: subscribes (adds the feed) or unsubscribes (deletes it and its items).
final class ManageSourceClickListener implements View.OnClickListener {
	final ManageSourceAdapter adapter;
	final FeedSubscription item;
	final CheckBox checkBox;
	final ImageView next;

	ManageSourceClickListener(ManageSourceAdapter adapter, FeedSubscription item, CheckBox checkBox, ImageView next) {
		this.adapter = adapter;
		this.item = item;
		this.checkBox = checkBox;
		this.next = next;
	}

	@Override
	public void onClick(View v) {
		try {
			item.selected = checkBox.isChecked();
			// Only selected subscriptions show the next image, so unchecking hides it with GONE;
			// this happens before the save, so the display changes even if saving fails and the
			// error is logged.
			next.setVisibility(item.selected ? View.VISIBLE : View.GONE);
			adapter.appContext.feedDataManager.saveItemRecord(item);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
