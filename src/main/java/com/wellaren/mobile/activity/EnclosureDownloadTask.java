/*
 * Toggles whether the current item's enclosure is queued for download and refreshes the podcast
 * icon of the page being shown. The background step switches between DownloadPending and None,
 * both in memory and in storage. The UI hooks lock progress before the work and unlock it after
 * the icon update.
 */
package com.wellaren.mobile.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.wellaren.mobile.data.FeedItem.EnclosureStatusEnum;
import com.wellaren.mobile.log.ErrorLogger;
import com.wellaren.mobile.task.BackgroundTask;
import com.dwrean.net.R;

final class EnclosureDownloadTask extends BackgroundTask {
    final FeedItemDetailActivity activity;

    EnclosureDownloadTask(FeedItemDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * Only DownloadPending and None swap. Any other status, such as a completed download, is left
     * alone. The in-memory and stored status are set to the same value, exceptions are logged, and
     * the method returns null.
     */
    private Void toggleEnclosureDownload() {
        try {
            if (this.activity.currentItem.getEnclosureStatus() == EnclosureStatusEnum.DownloadPending) {
                this.activity.currentItem.setEnclosureStatus(EnclosureStatusEnum.None);
                this.activity.app.feedDataManager.setEnclosureStatus(this.activity.currentItem.getFeedItemId().longValue(), EnclosureStatusEnum.None);
            } else if (this.activity.currentItem.getEnclosureStatus() == EnclosureStatusEnum.None) {
                this.activity.currentItem.setEnclosureStatus(EnclosureStatusEnum.DownloadPending);
                this.activity.app.feedDataManager.setEnclosureStatus(this.activity.currentItem.getFeedItemId().longValue(), EnclosureStatusEnum.DownloadPending);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
        return null;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return toggleEnclosureDownload();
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
            // The icon comes from the page the view flow currently shows.
            ImageView img = (ImageView) this.activity.viewFlow.getSelectedView().findViewById(R.id.feeditem_detail_podcast);
            // An item without an enclosure link always hides the icon. With a link, a completed
            // download shows cyan, a pending one shows red with a hint toast, and anything else
            // hides it.
            if (this.activity.currentItem.getEnclosureLink() != null) {
                if (this.activity.currentItem.getEnclosureStatus() == EnclosureStatusEnum.DownloadCompleted) {
                    img.setImageResource(R.drawable.podcast_cyan);
                    img.setVisibility(View.VISIBLE);
                } else if (this.activity.currentItem.getEnclosureStatus() == EnclosureStatusEnum.DownloadPending) {
                    Toast.makeText(this.activity.app, R.string.download_podcast_hint, Toast.LENGTH_LONG).show();
                    img.setImageResource(R.drawable.podcast_red);
                    img.setVisibility(View.VISIBLE);
                } else {
                    img.setVisibility(View.GONE);
                }
            } else {
                img.setVisibility(View.GONE);
            }
            this.activity.unlockProgress();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}
