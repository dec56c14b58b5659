/*
 * Button handler of the playlist hint dialog. It saves the flag in settings before dismissing, so
 * if the save throws, dismiss is skipped and the exception is only logged.
 */
package com.wellaren.mobile.activity;

import android.content.DialogInterface;

import com.wellaren.mobile.log.ErrorLogger;

// Closes the playlist hint and does not show it again
final class PlayListHintOkListener implements DialogInterface.OnClickListener {
	final PlayListActivity activity;

	PlayListHintOkListener(PlayListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			activity.appContext.settings.setPlaylistHintShown();
			dialog.dismiss();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
