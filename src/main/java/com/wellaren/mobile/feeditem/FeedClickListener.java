/*
 * Opens the feed at a tapped row of an adapter view, taking the row's item straight from the
 * adapter. Any failure, such as the row item not being a Feed, is logged and the click is dropped.
 */
package com.wellaren.mobile.feeditem;

import android.view.View;
import android.widget.AdapterView;

import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.log.ErrorLogger;

final class FeedClickListener implements AdapterView.OnItemClickListener {

    final SourceListActivity activity;
    
    FeedClickListener(SourceListActivity activity) {
        this.activity = activity;
    }
    
	public final void onItemClick(AdapterView<?> parent, View v,int position, long id) {
        try
        {	            
			Feed feed = (Feed)parent.getItemAtPosition(position);
			SourceListActivity.openFeed(activity, feed);
        }
		catch (Exception ex)
        {
            ErrorLogger.logError(ex);
        }
	}
}
