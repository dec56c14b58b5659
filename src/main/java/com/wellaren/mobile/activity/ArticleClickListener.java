/*
 * Forwards every click on the view it is attached to straight to the detail activity's
 * toggleArticle, keeping no state of its own.
 */
package com.wellaren.mobile.activity;

import android.view.View;

final class ArticleClickListener implements View.OnClickListener {
    final FeedItemDetailActivity activity;

    ArticleClickListener(FeedItemDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.toggleArticle();
    }
}
