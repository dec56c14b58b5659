/*
 * Runs when the ViewFlow shows a page and brings the activity's current index, item and scroll
 * view in line with it. It then saves the read flag, refreshes the title and star button, and
 * checks the rating reminder.
 */
package com.wellaren.mobile.activity;

import android.view.View;
import android.widget.ImageView;

import com.dwrean.net.R;
import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.log.ErrorLogger;
import com.wellaren.mobile.view.scrollview.ObservableScrollView;
import com.wellaren.mobile.view.viewflow.ViewFlow;

// A page is shown: it becomes the current article, is marked read, and the title bar follows it.
final class ViewSwitchHandler implements ViewFlow.ViewSwitchListener {
	final FeedItemDetailActivity activity;

	ViewSwitchHandler(FeedItemDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSwitched(View view, int position) {
		try {
			// The page position indexes app.feedItems directly, so the flow's pages must stay in
			// the same order as that shared list.
			FeedItem item = activity.app.feedItems.get(position);
			activity.currentIndex = position;
			activity.currentItem = item;
			activity.scrollView = (ObservableScrollView) view.findViewById(R.id.feeditem_detail_scrollview);
			// Skips the database write for articles that are already read; the in-memory flag is
			// set first and then saved through feedDataManager.
			if (!item.getIsRead()) {
				item.setIsRead(true);
				activity.app.feedDataManager.setItemRead(item, true);
			}
			FeedItemDetailActivity.updateTitle(activity);
			((ImageView) activity.findViewById(R.id.title_button_star))
					.setImageResource(item.getIsStar() ? R.drawable.ic_bar_star_on : R.drawable.ic_bar_star_off);
			FeedItemDetailActivity.checkRatingReminder(activity);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
