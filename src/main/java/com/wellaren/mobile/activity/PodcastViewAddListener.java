/*
 * Runs each time the view flow adds a page. It first lets the activity set up that page's views,
 * then wires the page's playlist, play and download buttons to the activity's shared podcast click
 * listener, so every new page gets working buttons.
 */
package com.wellaren.mobile.activity;

import android.view.View;
import android.widget.ImageButton;

import com.wellaren.mobile.log.ErrorLogger;
import com.wellaren.mobile.view.viewflow.ViewFlow;
import com.dwrean.net.R;

final class PodcastViewAddListener implements ViewFlow.ViewAddListener {
    final FeedItemDetailActivity activity;

    PodcastViewAddListener(FeedItemDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdded(View view) {
        try {
            // setupViews runs first. If it or any button lookup throws, the remaining wiring is
            // skipped and the error is logged.
            activity.setupViews(view);
            ((ImageButton) view.findViewById(R.id.feeditem_detail_podcast_playlist)).setOnClickListener(activity.podcastClickListener);
            ((ImageButton) view.findViewById(R.id.feeditem_detail_podcast_play)).setOnClickListener(activity.podcastClickListener);
            ((ImageButton) view.findViewById(R.id.feeditem_detail_podcast_download)).setOnClickListener(activity.podcastClickListener);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}
