/*
 * One click handler shared by the detail page's three podcast buttons. It branches on the clicked
 * view's id, calls the matching activity method and logs any exception.
 */
package com.wellaren.mobile.activity;

import android.view.View;
import com.dwrean.net.R;
import com.wellaren.mobile.log.ErrorLogger;

// The podcast buttons of a page: add to / remove from the playlist, play, download.
final class PodcastClickListener implements View.OnClickListener {
	final FeedItemDetailActivity activity;

	PodcastClickListener(FeedItemDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		try {
			// Ids are checked in turn and a view with any other id is ignored. Only play is given
			// the view and the current item.
			if (v.getId() == R.id.feeditem_detail_podcast_playlist) {
				activity.togglePlaylist();
			} else if (v.getId() == R.id.feeditem_detail_podcast_play) {
				activity.playPodcast(v, activity.currentItem);
			} else if (v.getId() == R.id.feeditem_detail_podcast_download) {
				activity.downloadPodcast();
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
