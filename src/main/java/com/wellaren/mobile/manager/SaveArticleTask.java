/*
 * A Callable that stores downloaded article text for one feed item and marks it DownloadCompleted
 * in a single raw UPDATE.
 */
package com.wellaren.mobile.manager;

import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.data.FeedItem.ArticleStatusEnum;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.concurrent.Callable;

final class SaveArticleTask implements Callable
{
	final FeedDataManager manager;
	final String article;
	final FeedItem item;

	SaveArticleTask(FeedDataManager manager, String article, FeedItem item)
	{
		this.manager = manager;
		this.article = article;
		this.item = item;
	}

	@Override
	public Object call() throws SQLException
	{
		Dao<FeedItem, Long> feedItemDao = manager.databaseHelper
				.getFeedItemDao();
		// The parameters bind as the article, the enum's toString form, then the item id as a
		// string. Only the id is read from item, so its other fields are not saved.
		String sql = "UPDATE FeedItem SET Article = ?, ArticleStatus = ? WHERE FeedItemId = ?";
		feedItemDao.updateRaw(sql, this.article,
				ArticleStatusEnum.DownloadCompleted.toString(),
				String.valueOf(this.item.getFeedItemId()));

		return null;
	}
}
