/*
 * Dialog button handler bound to one feed: the positive button starts a DeleteFeedItemsTask for
 * that feed, and any other button does nothing.
 */
package com.wellaren.mobile.feeditem;

import android.content.DialogInterface;

import com.wellaren.mobile.data.Feed;

final class DeleteFeedItemsClickListener implements android.content.DialogInterface.OnClickListener {
    final SourceListActivity activity;
    final Feed feed;
    
    DeleteFeedItemsClickListener(SourceListActivity activity, Feed feed) {
        this.activity = activity;
        this.feed = feed;
    }
    
    public final void onClick(DialogInterface dialog, int which) {
        switch (which) {
            default:
                break;

            case DialogInterface.BUTTON_POSITIVE: 
                (new DeleteFeedItemsTask(activity)).execute(feed);
                break;
        }
    }
}
