/*
 * Plays one feed item's enclosure. In the background step, a completed download that is not yet
 * queued is added to the playlist through the feed data manager. The UI step then chooses how to
 * play it and updates the playlist icon of the page being shown. Progress is locked before the
 * background work and unlocked in a finally block after the UI step.
 */
package com.wellaren.mobile.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.data.FeedItem.EnclosureStatusEnum;
import com.wellaren.mobile.log.ErrorLogger;
import com.wellaren.mobile.task.BackgroundTask;
import com.dwrean.net.R;

final class PlayPodcastTask extends BackgroundTask {
    final FeedItemDetailActivity activity;
    public FeedItem feedItem;
    public View view;

    public PlayPodcastTask(FeedItemDetailActivity activity, View view, FeedItem feedItem) {
        this.activity = activity;
        this.feedItem = feedItem;
        this.view = view;
    }

    /**
     * Only a fully downloaded enclosure is queued, and only once. A pending download or an item
     * that is already queued leaves everything unchanged. The stored flag is written from the item
     * after it has been set.
     */
    private Void queueEnclosure() {
        try {
            if (this.feedItem.getEnclosureStatus() == EnclosureStatusEnum.DownloadCompleted && !this.feedItem.getIsQueued()) {
                this.feedItem.setIsQueued(true);
                this.activity.app.feedDataManager.setQueued(this.feedItem, this.feedItem.getIsQueued());
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
        return null;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return queueEnclosure();
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        this.activity.lockProgress();
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute(result);
        try {
            // Local playback needs both a completed status and a cached file under the link's MD5
            // key. Otherwise a hint toast is shown and the remote enclosure link is opened with a
            // VIEW intent.
            if (this.feedItem.getEnclosureStatus() == EnclosureStatusEnum.DownloadCompleted && this.activity.app.enclosureCache.exists(this.feedItem.getEnclosureLinkMD5())) {
                // If the MIME type contains "video" in any letter case, an external viewer opens
                // the cached file through a file URI. Every other type goes to the app's own audio
                // player.
                if (this.feedItem.getEnclosureType().toLowerCase().contains("video")) {
                    Intent t = new Intent("android.intent.action.VIEW");
                    t.setDataAndType(Uri.parse("file://" + this.activity.app.enclosureCache.getFilePath(this.feedItem.getEnclosureLinkMD5())), this.feedItem.getEnclosureType());
                    this.activity.startActivity(t);
                } else {
                    // Playback restarts only when no item is loaded, a different item is loaded,
                    // or the player is not playing. Tapping play on the track that is already
                    // playing just opens the playlist screen.
                    if (this.activity.app.audioPlayerManager.getCurrentItem() == null || !this.activity.app.audioPlayerManager.getCurrentItem().getFeedItemId().equals(this.feedItem.getFeedItemId()) || !this.activity.app.audioPlayerManager.isPlaying()) {
                    	this.activity.app.audioPlayerManager.setCurrentItem(this.feedItem);
                    	this.activity.app.audioPlayerManager.play();
                    }
                    Intent playlistIntent = new Intent(this.activity, PlayListActivity.class);
                    this.activity.startActivity(playlistIntent);
                }
            } else {
                Toast.makeText(this.activity.app, R.string.playback_hint, Toast.LENGTH_LONG).show();
                Intent podcastIntent = new Intent("android.intent.action.VIEW");
                podcastIntent.setDataAndType(Uri.parse(this.feedItem.getEnclosureLink().toString()), this.feedItem.getEnclosureType());
                this.activity.startActivity(podcastIntent);
            }
            // After these steps the playlist icon is visible only for an item that has an
            // enclosure link and is queued.
            ImageView playlistIcon = (ImageView) this.activity.viewFlow.getSelectedView().findViewById(R.id.feeditem_detail_playlist);
            if (this.feedItem.getEnclosureLink() != null) {
                playlistIcon.setVisibility(View.VISIBLE);
                if (this.feedItem.getIsQueued()) {
                    playlistIcon.setVisibility(View.VISIBLE);
                } else {
                    playlistIcon.setVisibility(View.GONE);
                }
            } else {
                playlistIcon.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        } finally {
            // Unlocking in finally releases the progress lock even when starting an activity
            // throws.
            this.activity.unlockProgress();
        }
    }
}
