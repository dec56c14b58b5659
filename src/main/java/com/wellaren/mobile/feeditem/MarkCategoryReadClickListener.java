/*
 * Dialog button handler bound to one category: the positive button runs a MarkCategoryReadTask on
 * that category. Any other button leaves the category untouched.
 */
package com.wellaren.mobile.feeditem;

import android.content.DialogInterface;

import com.wellaren.mobile.data.Category;

final class MarkCategoryReadClickListener implements android.content.DialogInterface.OnClickListener {
    final SourceListActivity activity;
    final Category category;
    
    MarkCategoryReadClickListener(SourceListActivity activity, Category category) {
        this.activity = activity;
        this.category = category;
    }
    
    public final void onClick(DialogInterface dialog, int which) {
        switch (which) {
            default:
                break;

            case DialogInterface.BUTTON_POSITIVE: 
                (new MarkCategoryReadTask(activity)).execute(category);
                break;
        }
    }
}
