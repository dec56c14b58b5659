/*
 * Confirmation dialog handler for marking everything read. The positive button starts a new
 * MarkAllItemsReadTask on the main activity, and the negative button does nothing.
 */
package com.wellaren.mobile.activity;

import android.content.DialogInterface;

final class MarkAllReadListener implements DialogInterface.OnClickListener {
	final MainActivity activity;
    MarkAllReadListener(MainActivity accActivity) {
		this.activity = accActivity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
	    switch (which){
	        case DialogInterface.BUTTON_POSITIVE:
	        	new MarkAllItemsReadTask(this.activity).execute(new Void[0]);
	            break;
	        case DialogInterface.BUTTON_NEGATIVE:
	            //No button clicked
	            break;
	    }
	}
}
