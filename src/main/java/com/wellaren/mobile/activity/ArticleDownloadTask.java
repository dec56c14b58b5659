/*
 * Toggles whether the current feed item's article is queued for download and then redraws the
 * article status icon on the page being shown. The background step flips the status between
 * DownloadPending and None, both on the in-memory item and through the feed data manager.
 * onPreExecute takes the activity's progress lock and onPostExecute releases it after the icon
 * update, so the two hooks bracket the toggle. An article whose download has already completed is
 * left unchanged.
 */
package com.wellaren.mobile.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.wellaren.mobile.data.FeedItem.ArticleStatusEnum;
import com.wellaren.mobile.log.ErrorLogger;
import com.wellaren.mobile.task.BackgroundTask;
import com.dwrean.net.R;

final class ArticleDownloadTask extends BackgroundTask {
    final FeedItemDetailActivity activity;

    ArticleDownloadTask(FeedItemDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * Always returns null. A missing current item or a completed download leaves the status as it
     * is. Otherwise DownloadPending becomes None, and any other status becomes DownloadPending.
     * The in-memory item and the stored row are set to the same value, and exceptions are logged
     * rather than rethrown.
     */
    private Void toggleArticleDownload() {
        try {
            if (!(this.activity.currentItem == null || this.activity.currentItem.getArticleStatus() == ArticleStatusEnum.DownloadCompleted)) {
                if (this.activity.currentItem.getArticleStatus() == ArticleStatusEnum.DownloadPending) {
                    this.activity.currentItem.setArticleStatus(ArticleStatusEnum.None);
                    this.activity.app.feedDataManager.setArticleStatus(this.activity.currentItem.getFeedItemId().longValue(), ArticleStatusEnum.None);
                } else {
                    this.activity.currentItem.setArticleStatus(ArticleStatusEnum.DownloadPending);
                    this.activity.app.feedDataManager.setArticleStatus(this.activity.currentItem.getFeedItemId().longValue(), ArticleStatusEnum.DownloadPending);
                }
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
        return null;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return toggleArticleDownload();
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        this.activity.lockProgress();
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute(result);
        // The icon is looked up on the page the view flow currently shows. A completed download
        // shows green, a pending one shows red plus a hint toast, and any other status hides the
        // icon.
        ImageView img = (ImageView) this.activity.viewFlow.getSelectedView().findViewById(R.id.feeditem_status_article);
        if (this.activity.currentItem.getArticleStatus() == ArticleStatusEnum.DownloadCompleted) {
            img.setImageResource(R.drawable.article_green);
            img.setVisibility(View.VISIBLE);
        } else if (this.activity.currentItem.getArticleStatus() == ArticleStatusEnum.DownloadPending) {
            img.setImageResource(R.drawable.article_red);
            img.setVisibility(View.VISIBLE);
            Toast.makeText(this.activity.app, R.string.download_article_hint, Toast.LENGTH_LONG).show();
        } else {
            img.setVisibility(View.GONE);
        }
        this.activity.unlockProgress();
    }
}
