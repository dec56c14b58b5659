/*
 * Opens the feed behind a tapped child row of the grouped source list. The group position indexes
 * the activity's categories, and the child position indexes that category's feeds.
 */
package com.wellaren.mobile.feeditem;

import android.view.View;
import android.widget.ExpandableListView;

import com.wellaren.mobile.data.Category;
import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.log.ErrorLogger;

final class FeedChildClickListener implements ExpandableListView.OnChildClickListener {

    final SourceListActivity activity;
    
    FeedChildClickListener(SourceListActivity activity) {
        this.activity = activity;
    }
    
    public final boolean onChildClick(ExpandableListView parent, View v, int groupPosition,int childPosition, long id) {
        try
        {
            Category category = activity.categories.get(groupPosition);
            Feed feed = category.getFeeds().get(childPosition);
            SourceListActivity.openFeed(activity, feed);
            // True marks the click handled; if the lookup or opening throws, the error is logged
            // and false is returned instead.
            return true;
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }

        return false;
    }
}
