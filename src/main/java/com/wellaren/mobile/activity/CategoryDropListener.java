/*
 * Applies a drag-and-drop in the touch list view. The dragged adapter item is moved from its old
 * position to its new one, then every category is renumbered and saved.
 */
package com.wellaren.mobile.activity;

import com.wellaren.mobile.data.Category;
import com.wellaren.mobile.log.ErrorLogger;
import com.wellaren.mobile.view.TouchListView;

final class CategoryDropListener implements TouchListView.DropListener {
    final ManageCategoryActivity activity;
    CategoryDropListener(ManageCategoryActivity accActivity) {
		this.activity = accActivity;
	}
	@Override
	public void drop(int from, int to) {
    	try {
	    	Category item = activity.adapter.getItem(from);
	    	activity.adapter.remove(item);
	    	activity.adapter.insert(item, to);
	    	
	    	// Order values are rewritten from list positions 0 to count-1, so they stay contiguous
	    	// after each drop.
	    	int count = activity.categories.size();
            for(int i = 0; i < count; i++)
            {
            	Category category = activity.categories.get(i);
            	category.setOrder(i);
            	activity.appContext.feedDataManager.updateCategory(category);
            }
    	}
    	catch (Exception ex) {
    		ErrorLogger.log(ex);
    	}
    }
}
