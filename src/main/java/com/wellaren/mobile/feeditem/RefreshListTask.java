/*
 * Reloads the source list screen. The background step refreshes the special feeds when favourites
 * are both allowed and displayed, reads all categories in category mode, and always reads all
 * feeds. The UI step merges these results into the screen's existing lists and adapters. In
 * category mode, existing Category objects are updated in place, new ones are appended and
 * vanished ones are removed before feeds are grouped by category id. In flat mode the feed adapter
 * is patched by feed id. Both modes can hide feeds with no unread items and show the empty view.
 * The task then updates the title count, lowers the loading counter and clears the screen's load
 * task.
 */
package com.wellaren.mobile.feeditem;

import android.view.View;

import com.wellaren.mobile.data.Category;
import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.adapter.CategoryAdapter;
import com.wellaren.mobile.adapter.FeedAdapter;
import com.wellaren.mobile.task.BackgroundTask;
import com.wellaren.mobile.log.ErrorLogger;
import com.dwrean.net.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class RefreshListTask extends BackgroundTask {

	/**
	 * Written in doInBackground and read in onPostExecute. categories stays null outside category
	 * mode.
	 */
	private List<Feed> feeds;
	private List<Category> categories;
	final SourceListActivity owner;

	RefreshListTask(SourceListActivity owner) {
		this.owner = owner;
	}

	@Override
	protected final Object doInBackground(final Object[] params) {
		// Refresh the all-feeds entries when they are shown
		if (this.owner.appContext.config.isAllowFavorite() && this.owner.appContext.settings.isDisplayFavorite()) {
			this.owner.appContext.specialFeedManager.refresh();
		}
		
		// Load Categories
		if (this.owner.categoryMode) {
			this.categories = this.owner.appContext.feedDataManager.getAllCategories();
		}

		// Load feeds
		this.feeds = this.owner.appContext.feedDataManager.getAllFeeds();

		return null;
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		// Hides the empty view while loading so its text is not shown alongside stale content.
		this.owner.emptyView.setVisibility(View.GONE);
		SourceListActivity.incrementLoadingCount(this.owner);
	}

	@Override
	protected final void onPostExecute(final Object result) {
		super.onPostExecute(null);
		
		try {
			// Category mode
			if (this.owner.categoryMode) {
				this.owner.feeds = this.feeds;
				
				// Refresh categories
				for (Category category : this.categories) {
					// Matching by category id updates the objects the screen already holds, rather
					// than replacing them.
					Category oldCategory = SourceListActivity.findCategoryInList(this.owner.categories, category.getCategoryId());
					if (oldCategory != null) {
						oldCategory.applyChanges(category);
					} else {
						// Created lazily when the screen has no category list yet.
						if (this.owner.categories == null) {
							this.owner.categories = new ArrayList<Category>();
						}
						this.owner.categories.add(category);
					}
				}
				if (this.owner.categories != null) {
					// Delete old categories
					Iterator<Category> iterator = this.owner.categories.iterator();
					while (iterator.hasNext()) {
						Category category = iterator.next();
						// Drops categories that no longer appear in the database result.
						if (SourceListActivity.findCategoryInList(this.categories, category.getCategoryId()) == null) {
							iterator.remove();
						} else if (!(this.owner.appContext.config.isAllowFavorite() && this.owner.appContext.settings.isDisplayFavorite())) {
							// The -1 entry, whose feeds come from the special feed manager below,
							// is also removed when favourites are not both allowed and displayed.
							if (category.getCategoryId() == -1){
								iterator.remove();
							}
						}
					}
				}
				
				// Update feeds
				for (Category category : this.owner.categories) {
					if (category.getCategoryId() == -1){
						category.setFeeds(this.owner.appContext.specialFeedManager.getFeeds());
						category.refreshTotal();
					} else {
						// Groups feeds by category id. For example, feeds with category ids 2, 5
						// and 2 give category 2 two feeds and category 5 one.
						List<Feed> categoryFeeds = new ArrayList<Feed>();
						for (Feed feed : this.feeds) {
							if (feed.getCategoryId() == category.getCategoryId().longValue()) {
								categoryFeeds.add(feed);
							}
						}
						category.applyFeedChanges(categoryFeeds);
					}
				}
				
				// Filter unread only
				if (this.owner.appContext.settings.isAutoHideRead()) {
					Iterator<Category> iterator = this.owner.categories.iterator();
					while (iterator.hasNext()) {
						Category category = iterator.next();
						// Filter unread only				
						if (category.getCategoryId() >= 0 && category.getFeeds() != null) {
							Iterator<Feed> feedIterator = category.getFeeds().iterator();
							while (feedIterator.hasNext()) {
								Feed feed = feedIterator.next();
								if (feed.getUnreadCount() == 0) {
									feedIterator.remove();
								}
							}
						}
						if (category.getCategoryId() >= 0) {
							// A real category left with no feeds is dropped. For example, a
							// category whose two feeds both have unread count 0 disappears
							// entirely.
							if (category.getFeeds() == null || category.getFeeds().size() == 0) {
								iterator.remove();
							} 
						}
					}
				}
				
				SourceListActivity.sortCategories(this.owner);				
				
				// Set category adapter
				if (this.owner.categoryAdapter == null) {
					this.owner.categoryAdapter = new CategoryAdapter(this.owner, this.owner.categories, this.owner.categoryList);
					this.owner.categoryList.setAdapter(this.owner.categoryAdapter);				
				} else {
					this.owner.categoryAdapter.notifyDataSetChanged();
				}
				SourceListActivity.syncGroupExpansion(this.owner);
				
				// Empty list
				boolean foundItems = false;
				if (this.owner.categories != null) {
					for(int i=0; i<this.owner.categories.size(); i++) {
						if (this.owner.categories.get(i).getFeeds() != null && this.owner.categories.get(i).getFeeds().size() > 0) {
							foundItems = true;
							break;
						}
					}
				}
				
				if (foundItems) {
					this.owner.flatList.setVisibility(View.GONE);
					this.owner.categoryList.setVisibility(View.VISIBLE);
					this.owner.emptyView.setVisibility(View.GONE);
				} else {
					this.owner.flatList.setVisibility(View.GONE);
					this.owner.categoryList.setVisibility(View.GONE);
					this.owner.emptyView.setVisibility(View.VISIBLE);
					this.owner.emptyView.setText(this.owner.getString(R.string.no_items));
				}				
			} else {
				// The filter below removes feeds from this same list, so unread-free feeds never
				// reach the adapter.
				this.owner.feeds = this.feeds;
				// Filter unread only				
				if (this.owner.appContext.settings.isAutoHideRead()) {
					Iterator<Feed> iterator = this.owner.feeds.iterator();
					while (iterator.hasNext()) {
						Feed feed = iterator.next();
						if (feed.getUnreadCount() == 0) {
							iterator.remove();
						}
					}
				}		
				
				// After filtering leaves nothing, the existing adapter is cleared so stale rows
				// are not kept.
				if (this.owner.feeds.size() == 0) {
					this.owner.emptyView.setText(this.owner.getString(R.string.no_items));
					if (this.owner.flatAdapter != null) {
						this.owner.flatAdapter.clear();
						this.owner.flatAdapter.notifyDataSetChanged();
					}
					this.owner.emptyView.setVisibility(View.VISIBLE);
					this.owner.flatList.setVisibility(View.GONE);
				} else {
					this.owner.emptyView.setVisibility(View.GONE);
					this.owner.flatList.setVisibility(View.VISIBLE);
					
					if (this.owner.appContext.config.isAllowFavorite() && this.owner.appContext.settings.isDisplayFavorite()) {
						// Special feeds are prepended only when at least one regular feed remains,
						// because this branch is skipped for an empty list.
						this.owner.feeds.addAll(0, this.owner.appContext.specialFeedManager.getFeeds());
					}
					
					// Set flat adapter
					if (this.owner.flatAdapter == null) {
						// On the first load the adapter wraps the screen's list and is sorted
						// before being attached to the view.
						this.owner.flatAdapter = new FeedAdapter(this.owner, this.owner.feeds);
						SourceListActivity.sortFeeds(this.owner);
						this.owner.flatList.setAdapter(this.owner.flatAdapter);
					} else {
						// Later loads merge by feed id: a known row takes the new values through
						// applyChange, and an unknown feed is appended.
						for (Feed feed : this.owner.feeds) {
							Feed oldFeed = SourceListActivity.findFeedById(this.owner, feed.getFeedId());

							if (oldFeed != null) {
								oldFeed.applyChange(feed);
							} else {
								this.owner.flatAdapter.add(feed);
							}
						}
						// Stale rows are collected first and removed afterwards, because removing
						// while indexing up to getCount would shift positions.
						List<Feed> deleteFeeds = new ArrayList<Feed>();
						int feedCount = this.owner.flatAdapter.getCount();
						for (int i=0; i<feedCount; i++) {
							Feed feed = this.owner.flatAdapter.getItem(i);
							if (SourceListActivity.findFeedInList(this.owner.feeds, feed.getFeedId()) == null) {
								deleteFeeds.add(feed);
							}
						}
						for (Feed feed : deleteFeeds) {
							this.owner.flatAdapter.remove(feed);
						}
						SourceListActivity.sortFeeds(this.owner);
						this.owner.flatAdapter.notifyDataSetChanged();
					}
					
					// Shows the empty view again if the adapter ended up empty after merging.
					if (this.owner.flatAdapter == null || this.owner.flatAdapter.isEmpty()) {
						this.owner.emptyView.setVisibility(View.VISIBLE);
						this.owner.emptyView.setText(this.owner.getString(R.string.no_items));
					}					
				}
				if (this.owner.flatAdapter != null) {
					this.owner.flatAdapter.notifyDataSetChanged();
				}				
			}
			
			this.owner.updateTitleCount();

			// Reached only if nothing above threw. Otherwise the exception is only logged and the
			// counter and load task are left as they were.
			SourceListActivity.decrementLoadingCount(this.owner);
			SourceListActivity.clearLoadTask(this.owner);
		} catch (Exception ex) {
			ErrorLogger.logError(ex);
		}
	}

}
