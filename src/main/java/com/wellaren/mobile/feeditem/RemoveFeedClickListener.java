/*
 * Handles the remove-feed dialog. On the positive button, the feed is deleted from storage and
 * taken out of the in-memory category lists and the flat adapter, each only when it exists, before
 * feeds reload. Other buttons do nothing.
 */
package com.wellaren.mobile.feeditem;

import android.content.DialogInterface;

import com.wellaren.mobile.data.Category;
import com.wellaren.mobile.data.Feed;

import java.util.Iterator;

final class RemoveFeedClickListener implements android.content.DialogInterface.OnClickListener {
    final SourceListActivity activity;
    final Feed feed;
    
    RemoveFeedClickListener(SourceListActivity activity, Feed feed) {
        this.activity = activity;
        this.feed = feed;
    }
    
    public final void onClick(DialogInterface dialog, int which) {
        switch (which)
        
        {
            default:
                break;

            case DialogInterface.BUTTON_POSITIVE: 
                activity.appContext.feedDataManager.deleteFeed(feed);
                //Remove from category + delete feed from the list
                Category category;
                // Categories are scanned in order, matching the feed by id rather than by
                // reference. The loop stops after the first category that holds it.
                if (activity.categoryAdapter != null && activity.categories != null)
                {
                        for (Iterator iterator = activity.categories.iterator(); iterator.hasNext();)
                        {
                            category = (Category)iterator.next();
                            Feed categoryFeed = category.getFeedByFeedId(feed.getFeedId());
                            if(categoryFeed != null){
                            	category.getFeeds().remove(categoryFeed);
                            	break;
                            }
                        }
                }
                
                if (activity.flatAdapter != null)
                {
                    // The adapter's own Feed instance is looked up by id first, and that instance
                    // is what gets removed.
                    Feed listedFeed = SourceListActivity.findFeedById(activity, feed.getFeedId());
                    activity.flatAdapter.remove(listedFeed);
                }
                // Reloads feeds after both in-memory views are updated.
                activity.loadFeeds();
                break;
        }
    }
}
