/*
 * Deletes a category after moving its feeds to category id 0.
 */
package com.wellaren.mobile.manager;

import com.wellaren.mobile.data.Category;

import java.sql.SQLException;
import java.util.concurrent.Callable;

final class DeleteCategoryTask implements Callable<Void> {
    DeleteCategoryTask(FeedDataManager feedDataManager, Category category) {
	super();
	this.manager = feedDataManager;
	this.category = category;
    }

    public Void call() throws SQLException {
	// Feeds are reassigned before the category row is deleted, so no feed keeps the removed id.
	// Both ids are bound as strings.
	this.manager.databaseHelper.getFeedDao().updateRaw(
	       "UPDATE Feed SET CategoryId = ? WHERE CategoryId = ?",
	       "0",
	       this.category.getCategoryId().toString());
	this.manager.databaseHelper.getCategoryDao().delete(this.category);
	return null;
    }

    private final FeedDataManager manager;
    private final Category category;
}
