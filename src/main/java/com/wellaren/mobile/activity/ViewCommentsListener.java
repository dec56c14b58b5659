/*
 * Opens CommentsActivity for the current article, passing the article's comments link as the
 * "feedurl" extra.
 */
package com.wellaren.mobile.activity;

import android.content.Intent;
import android.view.View;
import com.wellaren.mobile.log.ErrorLogger;

// Shows the comments feed of the article.
final class ViewCommentsListener implements View.OnClickListener {
	final FeedItemDetailActivity activity;

	ViewCommentsListener(FeedItemDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		try {
			// For an article with no comments link the tap does nothing; exceptions, such as a
			// null current item, are logged instead of propagated.
			if (activity.currentItem.getCommentsLink() != null) {
				Intent intent = new Intent(activity, CommentsActivity.class);
				intent.putExtra("feedurl", activity.currentItem.getCommentsLink());
				activity.startActivity(intent);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
