/*
 * Shows a short toast when the user swipes past either end of the detail view flow, picking the
 * message by direction.
 */
package com.wellaren.mobile.activity;

import android.widget.Toast;

import com.wellaren.mobile.log.ErrorLogger;
import com.wellaren.mobile.view.viewflow.ViewFlow;
import com.dwrean.net.R;

final class OutOfBoundListener implements ViewFlow.OutOfBoundListener {
    final FeedItemDetailActivity activity;

    OutOfBoundListener(FeedItemDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onOutOfBound(int dir) {
        try {
            // A positive direction means the user moved past the last item, so the no-next-article
            // message is shown. Zero or a negative value picks the no-previous-article message.
            if (dir > 0) {
                Toast.makeText(activity.app, activity.getString(R.string.no_next_article), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity.app, activity.getString(R.string.no_previous_article), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}
