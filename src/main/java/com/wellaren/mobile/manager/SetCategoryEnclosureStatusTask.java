/*
 * Sets the enclosure status of items in every feed that belongs to one category.
 */
package com.wellaren.mobile.manager;

import com.wellaren.mobile.data.Category;
import com.wellaren.mobile.data.FeedItem.EnclosureStatusEnum;

import java.sql.SQLException;
import java.util.concurrent.Callable;

public final class SetCategoryEnclosureStatusTask implements Callable<Void> {
    public SetCategoryEnclosureStatusTask(FeedDataManager feedDataManager, EnclosureStatusEnum enclosureStatusEnum,
	    Category category) {
	this.manager = feedDataManager;
	this.enclosureStatus = enclosureStatusEnum;
	this.category = category;
    }

    public Void call() throws SQLException {
	// The subquery collects the category's feed ids. Items already at DownloadCompleted and items
	// with a null EnclosureLink are skipped, so finished downloads are not reset. Status values
	// are stored as the enum's toString text, for example DownloadCompleted.
	manager.databaseHelper
		.getFeedItemDao()
		.updateRaw(
			"UPDATE FeedItem SET EnclosureStatus = ? WHERE FeedId IN (SELECT FeedId FROM Feed WHERE CategoryId = ?) AND EnclosureStatus <> ? AND EnclosureLink IS NOT NULL",
			enclosureStatus.toString(),
			String.valueOf(category.getCategoryId()),
			EnclosureStatusEnum.DownloadCompleted.toString());
	return null;
    }

    private final FeedDataManager manager;
    private final EnclosureStatusEnum enclosureStatus;
    private final Category category;
}
