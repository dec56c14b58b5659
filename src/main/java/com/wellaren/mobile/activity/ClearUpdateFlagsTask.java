/*
 * Clears the Update flag on every loaded feed item that is not deleted. Only the items it changed
 * are saved, in one batch, through the feed data manager. All of the work happens in the
 * background step. The pre and post hooks only call the base class and take no progress lock.
 */
package com.wellaren.mobile.activity;

import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.data.FeedItem.FlagEnum;
import com.wellaren.mobile.log.ErrorLogger;
import com.wellaren.mobile.task.BackgroundTask;

import java.util.ArrayList;
import java.util.List;

final class ClearUpdateFlagsTask extends BackgroundTask {
    final FeedItemDetailActivity activity;

    ClearUpdateFlagsTask(FeedItemDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * Items are collected while their flags are reset, so a null item list or no matching items
     * skips the save entirely. For example, three items flagged Update, one of them deleted, leads
     * to a save of two items. Errors are logged and the method returns null.
     */
    private Void clearUpdateFlags() {
        try {
            if (this.activity.app.feedItems != null) {
                List<FeedItem> feedItemList = new ArrayList<>();
                for (int i = 0; i < this.activity.app.feedItems.size(); i++) {
                    FeedItem item = this.activity.app.feedItems.get(i);
                    if (item.getFlag() == FlagEnum.Update && !item.getIsDeleted()) {
                        feedItemList.add(item);
                        item.setFlag(FlagEnum.None);
                    }
                }
                if (feedItemList.size() > 0) {
                    this.activity.app.feedDataManager.saveFeedItems(feedItemList);
                }
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
        return null;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return clearUpdateFlags();
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute(result);
    }
}
