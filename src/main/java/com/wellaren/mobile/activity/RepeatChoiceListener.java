/*
 * Single-choice dialog handler on the playlist screen. It saves the clicked row index directly as
 * the repeat setting, so the dialog's rows must stay in the order the stored values assume.
 */
package com.wellaren.mobile.activity;

import android.content.DialogInterface;

import com.wellaren.mobile.log.ErrorLogger;

// Stores the chosen repeat mode (0 off, 1 podcast, 2 playlist)
final class RepeatChoiceListener implements DialogInterface.OnClickListener {
	final PlayListActivity activity;

	RepeatChoiceListener(PlayListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			activity.appContext.settings.setPlaylistRepeat(which);
			dialog.dismiss();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
