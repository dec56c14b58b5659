/*
 * Deletes one feed item in two phases. Before the background step it removes the item from the
 * in-memory list and reselects a page in the view flow, or finishes the activity once the list is
 * empty. The background step then deletes the item from storage. The progress lock is taken first
 * and released after the storage delete.
 */
package com.wellaren.mobile.activity;

import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.log.ErrorLogger;
import com.wellaren.mobile.task.BackgroundTask;

final class DeleteFeedItemTask extends BackgroundTask {
    private FeedItem feedItem;
    final FeedItemDetailActivity activity;

    public DeleteFeedItemTask(FeedItemDetailActivity activity, FeedItem feedItem) {
        this.activity = activity;
        this.feedItem = feedItem;
    }

    /**
     * This runs after onPreExecute has already dropped the item from the list. A failure here is
     * only logged and does not put the item back.
     */
    private Void deleteItem() {
        try {
            this.activity.app.feedDataManager.deleteFeedItem(this.feedItem);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
        return null;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return deleteItem();
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        this.activity.lockProgress();
        try {
            this.activity.app.feedItems.remove(this.feedItem);
            if (this.activity.app.feedItems.size() == 0) {
                this.activity.finish();
            } else {
                // Clamps the index into the shrunken list. With five items and index 4, one delete
                // leaves four items, so the index becomes 3. The second check keeps the index from
                // going below zero.
                if (this.activity.currentIndex >= this.activity.app.feedItems.size()) {
                    this.activity.currentIndex = this.activity.app.feedItems.size() - 1;
                }
                if (this.activity.currentIndex < 0) {
                    this.activity.currentIndex = 0;
                }
                this.activity.viewFlow.setSelection(this.activity.currentIndex);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute(result);
        this.activity.unlockProgress();
    }
}
