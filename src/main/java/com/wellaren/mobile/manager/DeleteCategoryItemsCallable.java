package com.wellaren.mobile.manager;

import com.wellaren.mobile.data.Category;

import java.sql.SQLException;
import java.util.concurrent.Callable;

/** "Delete all items" of a group: soft-deletes the non-starred items of its feeds (the group stays), then recounts. */
public final class DeleteCategoryItemsCallable implements Callable<Void> {
	private final FeedDataManager manager;
	private final Category category;

	public DeleteCategoryItemsCallable(FeedDataManager manager, Category category) {
		this.manager = manager;
		this.category = category;
	}

	public Void call() throws SQLException {
		// The category filter is appended to SOFT_DELETE's WHERE clause. Starred and deleted items
		// are skipped, and the feeds and category rows themselves are not changed.
		manager.databaseHelper.getFeedItemDao().updateRaw(DeleteItemsListTask.SOFT_DELETE
				+ " AND FeedId IN (SELECT FeedId FROM Feed WHERE CategoryId = ?)", String.valueOf(category.getCategoryId()));
		FeedDataManager.updateAllFeedCounts(manager);
		return null;
	}
}
