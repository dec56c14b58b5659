/*
 * Playlist dialog handler that saves the clicked row index as the shuffle setting and then
 * dismisses. The rows must stay in the order the stored values assume, and a failed save leaves
 * the dialog open.
 */
package com.wellaren.mobile.activity;

import android.content.DialogInterface;

import com.wellaren.mobile.log.ErrorLogger;

// Stores the chosen shuffle mode (0 off, 1 on)
final class ShuffleChoiceListener implements DialogInterface.OnClickListener {
	final PlayListActivity activity;

	ShuffleChoiceListener(PlayListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			activity.appContext.settings.setPlaylistShuffle(which);
			dialog.dismiss();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
