/*
 * Turns a tap in the account list into the activity's result. The tapped row's account is looked
 * up in the activity's adapter, and its name goes back to the caller as the "ACCOUNT" extra with
 * RESULT_OK.
 */
package com.wellaren.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.wellaren.mobile.log.ErrorLogger;
import com.wellaren.mobile.model.GoogleAccount;

// Returns the name of the picked account.
final class AccountClickListener implements AdapterView.OnItemClickListener {
	final GoogleAccountActivity activity;

	AccountClickListener(GoogleAccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			GoogleAccount account = activity.adapter.getItem(position);
			// setResult comes before finish so the caller receives the extra; any failure is only
			// logged and the screen stays open.
			activity.setResult(Activity.RESULT_OK, new Intent().putExtra("ACCOUNT", account.name));
			activity.finish();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
