/*
 * Sets the article status of every item in one category's feeds with a single raw SQL update, run
 * as a Callable whose call always returns null.
 */
package com.wellaren.mobile.manager;

import com.wellaren.mobile.data.Category;
import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.data.FeedItem.ArticleStatusEnum;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.concurrent.Callable;

public final class CategoryArticleStatusUpdate implements Callable {

    public CategoryArticleStatusUpdate(FeedDataManager feedDataManager, ArticleStatusEnum status, Category category) {
        manager = feedDataManager;
        this.status = status;
        this.category = category;
    }

    public final Object call() throws SQLException {
    	Dao<FeedItem, Long> feedItemDao = manager.databaseHelper.getFeedItemDao();
        // The subquery finds the category's feeds by CategoryId. Items already at
        // DownloadCompleted are left alone, so a finished download keeps its status. Parameters
        // bind in order: new status, category id, DownloadCompleted.
        feedItemDao.updateRaw("UPDATE FeedItem SET ArticleStatus = ? WHERE FeedId IN (SELECT FeedId FROM Feed WHERE CategoryId = ?) AND ArticleStatus <> ?", 
        		new String[] { status.toString(), String.valueOf(category.getCategoryId()), ArticleStatusEnum.DownloadCompleted.toString()
        	});
        return null;
    }

    final FeedDataManager manager;
    final ArticleStatusEnum status;
    final Category category;
}
