package com.wellaren.mobile.activity;

import com.wellaren.mobile.view.tabview.ScrollableTabActivity;

final class TabChangeListener extends ScrollableTabActivity.SliderBarActivityDelegate {
	final MainActivity activity;
	private TabChangeListener(MainActivity accActivity) {
		this.activity = accActivity;
	}

	// Package-visible constructor; the byte argument is unused
	TabChangeListener(MainActivity accActivity, byte unused) {
		this(accActivity);
	}

	@Override
	protected void onTabChanged(int tabIndex) {
		this.activity.performFilter();
	}
}
