/*
 * Select-all button for the subscription list. It marks every loaded subscription as selected,
 * redraws the list through sourceAdapter and saves the records with saveFeedRecords. With null or
 * empty subscriptions nothing happens, and any error is logged and shown as the generic error
 * toast.
 */
package com.wellaren.mobile.activity;

import android.view.View;
import android.widget.Toast;

import com.wellaren.mobile.model.FeedRecord;
import com.wellaren.mobile.log.ErrorLogger;
import com.dwrean.net.R;

final class SelectAllListener implements View.OnClickListener {
	final ManageSourceGoogleReaderActivity activity;
	SelectAllListener(ManageSourceGoogleReaderActivity accActivity) {
		this.activity = accActivity;
	}

	@Override
	public void onClick(View v) {
		try {
			if (this.activity.subscriptions != null
					&& this.activity.subscriptions.size() != 0) {
				for (FeedRecord feedRecord : this.activity.subscriptions) {
					feedRecord.selected = true;
				}
				this.activity.sourceAdapter.notifyDataSetChanged();		
				this.activity.appContext.feedDataManager.saveFeedRecords(this.activity.subscriptions);
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
			Toast.makeText(this.activity.appContext, R.string.standard_error_message, Toast.LENGTH_LONG).show();
		}
	}
}
