/*
 * When the dialog's positive button is pressed, starts a DeleteCategoryItemsTask on the host
 * activity for the stored category. Any other button does nothing.
 */
package com.wellaren.mobile.feeditem;

import android.content.DialogInterface;

import com.wellaren.mobile.data.Category;

final class DeleteCategoryItemsClickListener implements DialogInterface.OnClickListener {
	final SourceListActivity host;
	final Category category;

	DeleteCategoryItemsClickListener(final SourceListActivity host,
			final Category category) {
		this.host = host;
		this.category = category;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			new DeleteCategoryItemsTask(host).execute(category);
			break;
		}
	}
}
