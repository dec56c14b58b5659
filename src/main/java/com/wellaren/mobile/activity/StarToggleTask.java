/*
 * Toggles the star on one feed item and keeps its read state in step with the user's setting. Both
 * changes are written to storage in the background. The UI step then updates the title bar star
 * button and the star icon on the page being shown. Progress is locked before the work and
 * unlocked at the start of the UI step.
 */
package com.wellaren.mobile.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.log.ErrorLogger;
import com.wellaren.mobile.task.BackgroundTask;
import com.dwrean.net.R;

final class StarToggleTask extends BackgroundTask {
    FeedItem feedItem;
    final FeedItemDetailActivity activity;

    public StarToggleTask(FeedItemDetailActivity activity, FeedItem feedItem) {
        this.activity = activity;
        this.feedItem = feedItem;
    }

    /**
     * Unstarring also marks an unread item as read. Starring marks the item unread only when the
     * keep-starred-unread setting is on. For example, starring a read item with that setting off
     * leaves it read. A null item does nothing, and errors are logged.
     */
    private Void toggleStar() {
        try {
            if (this.feedItem != null) {
                if (this.feedItem.getIsStar()) {
                    this.feedItem.setIsStar(false);
                    this.activity.app.feedDataManager.setItemStarred(this.feedItem.getFeedItemId().longValue(), false);
                    if (!this.feedItem.getIsRead()) {
                        this.feedItem.setIsRead(true);
                        this.activity.app.feedDataManager.setItemRead(this.feedItem, true);
                    }
                } else {
                    this.feedItem.setIsStar(true);
                    this.activity.app.feedDataManager.setItemStarred(this.feedItem.getFeedItemId().longValue(), true);
                    if (this.activity.app.settings.isKeepStarredUnread()) {
                        this.feedItem.setIsRead(false);
                        this.activity.app.feedDataManager.setItemRead(this.feedItem, false);
                    }
                }
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
        return null;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return toggleStar();
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        this.activity.lockProgress();
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute(result);
        this.activity.unlockProgress();
        // The title bar button is found on the activity, while the status star is found on the
        // page the view flow shows. Both follow the item's star flag.
        ImageButton starButton = (ImageButton) this.activity.findViewById(R.id.title_button_star);
        if (this.feedItem.getIsStar()) {
            starButton.setImageResource(R.drawable.ic_bar_star_on);
        } else {
            starButton.setImageResource(R.drawable.ic_bar_star_off);
        }
        ImageView star = (ImageView) this.activity.viewFlow.getSelectedView().findViewById(R.id.feeditem_status_star);
        if (this.feedItem.getIsStar()) {
            star.setVisibility(View.VISIBLE);
        } else {
            star.setVisibility(View.GONE);
        }
    }
}
