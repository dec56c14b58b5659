/*
 * Adds the current item to the playlist or removes it, then shows the result on the page being
 * shown. The background step flips the queued flag in memory and in storage. The UI step shows an
 * added or removed toast and shows or hides the playlist icon. The progress lock is taken before
 * the background step and released at the end of the UI step.
 */
package com.wellaren.mobile.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.wellaren.mobile.log.ErrorLogger;
import com.wellaren.mobile.task.BackgroundTask;
import com.dwrean.net.R;

final class PlaylistToggleTask extends BackgroundTask {
    final FeedItemDetailActivity activity;

    PlaylistToggleTask(FeedItemDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * The flag is always inverted, whatever its value. The stored value is read from the item
     * after the flip, so memory and storage match.
     */
    private Void toggleQueued() {
        try {
            this.activity.currentItem.setIsQueued(!this.activity.currentItem.getIsQueued());
            this.activity.app.feedDataManager.setQueued(this.activity.currentItem, this.activity.currentItem.getIsQueued());
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
        return null;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return toggleQueued();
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
            ImageView view = (ImageView) this.activity.viewFlow.getSelectedView().findViewById(R.id.feeditem_detail_playlist);
            // Without an enclosure link the icon is hidden and no toast appears, whatever the
            // queued flag says.
            if (this.activity.currentItem.getEnclosureLink() != null) {
                if (this.activity.currentItem.getIsQueued()) {
                    Toast.makeText(this.activity.app, R.string.playlist_added, Toast.LENGTH_LONG).show();
                    view.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(this.activity.app, R.string.playlist_removed, Toast.LENGTH_LONG).show();
                    view.setVisibility(View.GONE);
                }
            } else {
                view.setVisibility(View.GONE);
            }
            this.activity.unlockProgress();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}
