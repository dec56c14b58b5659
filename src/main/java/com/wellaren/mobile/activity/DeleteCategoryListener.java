/*
 * Confirmation dialog handler for deleting one category, bound to the list position it was created
 * for. On the positive button it removes the category at that position from storage and from the
 * list adapter. Ids 0 and -1 are refused, and a toast explains that the default category cannot be
 * deleted.
 */
package com.wellaren.mobile.activity;

import android.content.DialogInterface;
import android.widget.Toast;

import com.wellaren.mobile.adapter.ManageCategoryAdapter;
import com.wellaren.mobile.data.Category;
import com.wellaren.mobile.log.ErrorLogger;
import com.dwrean.net.R;

final class DeleteCategoryListener implements DialogInterface.OnClickListener {
	final ManageCategoryActivity activity;
	final int position;
    DeleteCategoryListener(ManageCategoryActivity accActivity, int accPosition) {
		this.activity = accActivity;
		this.position = accPosition;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
	    switch (which){
	        case DialogInterface.BUTTON_POSITIVE:
	            //Yes button clicked
	    		try {
					// The item is looked up only when the button is pressed, so position must
					// still point at the same row by then.
					ManageCategoryAdapter adapter = (ManageCategoryAdapter) activity.getListView().getAdapter();
					Category category = adapter.getItem(position);
					
					if (category.getCategoryId() != 0 && category.getCategoryId() != -1) {
						activity.appContext.feedDataManager.deleteCategory(category);
						// Remove category from list
						adapter.remove(category);
					} else {
						// Show deny delete category message
						Toast.makeText(
								activity.getApplicationContext(),
								activity
										.getApplicationContext()
										.getResources()
										.getString(
												R.string.deny_delete_default_category),
								Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					// Errors are only logged, and the user sees no message.
					ErrorLogger.log(e);
				}
	            break;
	        case DialogInterface.BUTTON_NEGATIVE:
	            //No button clicked
	            break;
	    }
	}
}
