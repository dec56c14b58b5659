package com.wellaren.mobile.activity;

import android.view.View;
import com.wellaren.mobile.log.ErrorLogger;

// Title bar star: stars or unstars the article shown.
final class StarButtonListener implements View.OnClickListener {
	final FeedItemDetailActivity activity;

	StarButtonListener(FeedItemDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		try {
			activity.toggleStar(activity.currentItem);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
