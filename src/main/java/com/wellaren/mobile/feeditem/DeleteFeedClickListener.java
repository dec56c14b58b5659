package com.wellaren.mobile.feeditem;

import android.content.DialogInterface;

import com.wellaren.mobile.data.Feed;

final class DeleteFeedClickListener implements android.content.DialogInterface.OnClickListener {
    final SourceListActivity activity;
    final Feed feed;
    
    DeleteFeedClickListener(SourceListActivity activity, Feed feed) {
        this.activity = activity;
        this.feed = feed;
    }
    
    public final void onClick(DialogInterface dialog, int which) {
        switch (which) {
            default:
                break;

            case -1: 
                (new MarkFeedReadTask(activity)).execute(feed);
                break;
        }
    }
}
