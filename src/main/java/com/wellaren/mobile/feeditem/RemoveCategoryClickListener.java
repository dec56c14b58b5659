/*
 * Handles the delete-category dialog. On the positive button, the category is deleted from
 * storage, dropped from the activity's category list, and feeds are reloaded.
 */
package com.wellaren.mobile.feeditem;

import android.content.DialogInterface;
import android.widget.Toast;

import com.wellaren.mobile.data.Category;
import com.dwrean.net.R;

final class RemoveCategoryClickListener implements android.content.DialogInterface.OnClickListener {
    final SourceListActivity activity;
    final Category category;
    
    RemoveCategoryClickListener(SourceListActivity activity, Category category) {
        this.activity = activity;
        this.category = category;
    }
    
    public final void onClick(DialogInterface dialog, int which) {
        // Ids 0 and -1 are refused before the button is checked, so any button pressed for these
        // categories shows the deny message and deletes nothing.
        if (category.getCategoryId() == 0L || category.getCategoryId() == -1L)
        {
            android.widget.Toast.makeText(activity.getApplicationContext(), activity.getApplicationContext().getResources().getString(R.string.deny_delete_default_category), Toast.LENGTH_LONG).show();
        }
        else
        {
            switch (which)
            {
                default:
                    break;

                case DialogInterface.BUTTON_POSITIVE: 
                    // Storage is updated first, then the in-memory list, so loadFeeds sees the
                    // category already gone.
                    activity.appContext.feedDataManager.deleteCategory(category);
                    activity.categories.remove(category);
                    activity.loadFeeds();
                    break;
            }
        }
    }
}
