/*
 * Flips the stored item display mode on each click: Grid becomes List, and any other mode becomes
 * Grid. The new value is saved to settings first, then the owning screen is told to update its
 * view mode and reload its items.
 */
package com.wellaren.mobile.feeditem;

import android.view.View;

import com.wellaren.mobile.manager.ViewMode;

final class ViewModeToggleListener implements android.view.View.OnClickListener {

	final FeedItemListActivity owner;

	ViewModeToggleListener(FeedItemListActivity owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(final View view) {
		if (this.owner.appContext.settings.getFeedItemDisplayMode() == ViewMode.Grid) {
			this.owner.appContext.settings.setFeedItemDisplayMode(ViewMode.List);
		} else {
			this.owner.appContext.settings.setFeedItemDisplayMode(ViewMode.Grid);
		}
		this.owner.updateViewMode();
		this.owner.reloadItems();
	}

}
