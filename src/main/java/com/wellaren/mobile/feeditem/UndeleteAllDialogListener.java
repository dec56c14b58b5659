/*
 * Handles the confirmation dialog's buttons: only the positive button starts an UndeleteAllTask
 * for the owning item list screen, and every other button does nothing.
 */
package com.wellaren.mobile.feeditem;

import android.content.DialogInterface;

final class UndeleteAllDialogListener implements
		DialogInterface.OnClickListener {

	final FeedItemListActivity owner;

	UndeleteAllDialogListener(FeedItemListActivity owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			new UndeleteAllTask(this.owner).execute(new Void[0]);
			break;
		}
	}

}
