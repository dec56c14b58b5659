/*
 * ORMLite mapping of a feed group row, plus an in-memory list of its feeds and their summed unread
 * count. Only name, order, expand flag and colour are columns. The feeds list and unreadCount are
 * kept in step by setFeeds and applyFeedChanges, which both end with refreshTotal. applyChanges
 * and applyFeedChanges merge a freshly loaded Category into this existing instance, so objects
 * that already hold it or its feeds see the new values.
 */
package com.wellaren.mobile.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "Category")
public class Category {
	@DatabaseField(columnName = "CategoryId", generatedId = true)
	private Long categoryId;
	@DatabaseField(columnName = "Name")
	private String name;
	@DatabaseField(columnName = "Order")
	private int order;
	@DatabaseField(columnName = "IsExpand")
	private boolean isExpand;
	@DatabaseField(columnName = "Color")
	private int color;

	/**
	 * Not a column; null until setFeeds or applyFeedChanges sets it, and getFeeds hands out this
	 * same list.
	 */
	private List<Feed> feeds;
	/**
	 * Cached sum that only refreshTotal updates, so it goes stale if a feed's count is changed
	 * directly.
	 */
	private long unreadCount;

	public Category() {
	}

	// adds up the unread counts of the group's feeds
	public void refreshTotal() {
		// A null list gives 0; feeds with 3 and 5 unread give 8.
		unreadCount = 0;
		if (feeds != null) {
			for (Feed feed : feeds) {
				unreadCount += feed.getUnreadCount();
			}
		}
	}

	// takes the values a refreshed list shows, keeping this instance and its feeds
	public void applyChanges(Category category) {
		this.name = category.name;
		this.order = category.order;
		this.isExpand = category.isExpand;
		this.color = category.color;
	}

	// takes the refreshed feeds: changed ones in place, new ones added, gone ones removed
	public void applyFeedChanges(List<Feed> newFeeds) {
		if (feeds == null) {
			feeds = new ArrayList<Feed>();
		}
		// Collects every incoming id so the second pass can drop feeds that are absent from
		// newFeeds.
		List<Long> ids = new ArrayList<Long>();
		for (Feed feed : newFeeds) {
			ids.add(feed.getFeedId());
			Feed existing = getFeedByFeedId(feed.getFeedId());
			if (existing != null) {
				existing.applyChange(feed);
			} else {
				feeds.add(feed);
			}
		}
		// Walks backwards so that removing index i leaves the indexes still to be checked
		// unchanged; feeds appended in the first loop always survive because their ids are in ids.
		for (int i = feeds.size() - 1; i >= 0; i--) {
			if (!ids.contains(feeds.get(i).getFeedId())) {
				feeds.remove(i);
			}
		}
		refreshTotal();
	}

	public Feed getFeedByFeedId(long feedId) {
		if (feeds != null) {
			for (Feed feed : feeds) {
				// A feed that has not been saved yet has a null id and never matches.
				if (feed.getFeedId() != null && feed.getFeedId().longValue() == feedId) {
					return feed;
				}
			}
		}
		return null;
	}

	public Long getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(Long categoryId) {
		this.categoryId = categoryId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public boolean getIsExpand() {
		return isExpand;
	}

	public void setIsExpand(boolean isExpand) {
		this.isExpand = isExpand;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public List<Feed> getFeeds() {
		return feeds;
	}

	public void setFeeds(List<Feed> feeds) {
		this.feeds = feeds;
		// Keeps unreadCount consistent with the list that was just set.
		refreshTotal();
	}

	public long getUnreadCount() {
		return unreadCount;
	}
}
