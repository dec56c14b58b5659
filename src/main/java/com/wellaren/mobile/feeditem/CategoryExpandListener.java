/*
 * Keeps a category's stored expanded flag in step with the list: on expand, the category at that
 * group position is marked expanded and saved through the feed data manager. Errors are logged,
 * not thrown.
 */
package com.wellaren.mobile.feeditem;

import android.widget.ExpandableListView;

import com.wellaren.mobile.data.Category;
import com.wellaren.mobile.log.ErrorLogger;

final class CategoryExpandListener implements ExpandableListView.OnGroupExpandListener {
    final SourceListActivity activity;
    
    CategoryExpandListener(SourceListActivity activity) {
    	this.activity = activity;
    }
    
    @Override
    public void onGroupExpand(int groupPosition) {
    	try
    	{
	    	Category category = activity.categories.get(groupPosition);
	    	// Saves only when the flag actually changes, so a repeated expand writes nothing.
	    	if (!category.getIsExpand())
	    	{
	    		category.setIsExpand(true);
	    		activity.appContext.feedDataManager.updateCategory(category);
	    	}
    	}
    	catch (Exception ex)
    	{
    		ErrorLogger.logError(ex);
    	}
    }
}
