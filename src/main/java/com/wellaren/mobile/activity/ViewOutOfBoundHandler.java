package com.wellaren.mobile.activity;

import android.view.HapticFeedbackConstants;

import com.wellaren.mobile.log.ErrorLogger;
import com.wellaren.mobile.view.viewflow.ViewFlow;

// Past the first or last article: a haptic buzz when the settings ask for it.
final class ViewOutOfBoundHandler implements ViewFlow.ViewOutOfBoundListener {
	final FeedItemDetailActivity activity;

	ViewOutOfBoundHandler(FeedItemDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onViewOutOfBound(int direction) {
		// direction is ignored: both ends give the same long-press buzz, and only when the setting
		// is on.
		try {
			if (activity.app.settings.isHapticOnLimit()) {
				activity.viewFlow.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
