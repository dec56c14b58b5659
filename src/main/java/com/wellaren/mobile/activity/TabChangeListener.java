/*
 * Tab slider delegate that re-runs the main activity's performFilter whenever the selected tab
 * changes. The tab index itself is not used.
 */
package com.wellaren.mobile.activity;

import com.wellaren.mobile.view.tabview.ScrollableTabActivity;

final class TabChangeListener extends ScrollableTabActivity.SliderBarActivityDelegate {
	final MainActivity activity;
	TabChangeListener(MainActivity accActivity) {
		this.activity = accActivity;
	}

	@Override
	protected void onTabChanged(int tabIndex) {
		this.activity.performFilter();
	}
}
