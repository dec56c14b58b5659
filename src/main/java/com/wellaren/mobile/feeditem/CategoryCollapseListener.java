/*
 * Keeps a category's stored expanded flag in step with the list: on collapse, the category at that
 * group position is marked collapsed and saved through the feed data manager. Errors are logged,
 * not thrown.
 */
package com.wellaren.mobile.feeditem;

import android.widget.ExpandableListView;

import com.wellaren.mobile.data.Category;
import com.wellaren.mobile.log.ErrorLogger;

final class CategoryCollapseListener implements ExpandableListView.OnGroupCollapseListener {

    final SourceListActivity activity;

    CategoryCollapseListener(SourceListActivity activity) {
    	this.activity = activity;
    }
    
    @Override
    public void onGroupCollapse(int groupPosition) {
    	try
    	{
	    	Category category = activity.categories.get(groupPosition);
	    	// Saves only when the flag actually changes, so a repeated collapse writes nothing.
	    	if (category.getIsExpand())
	    	{
	    		category.setIsExpand(false);
	    		activity.appContext.feedDataManager.updateCategory(category);
	    	}
    	}
    	catch (Exception ex)
    	{
    		ErrorLogger.logError(ex);
    	}
    }
}
