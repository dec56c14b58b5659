/*
 * Changes the article status of a set of feed items with one raw SQL update, and the feed's id
 * picks the set. A non-negative id targets that one feed, while the ids -1 to -4 each target items
 * across all feeds through a column filter, and any other negative id updates nothing. In every
 * branch, items at DownloadCompleted keep their status, and call always returns null.
 */
package com.wellaren.mobile.manager;

import android.text.format.DateUtils;

import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.data.FeedItem.ArticleStatusEnum;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.Date;
import java.util.concurrent.Callable;

public final class FeedArticleStatusUpdate implements Callable {

	public FeedArticleStatusUpdate(FeedDataManager feedDataManager, Feed feed, ArticleStatusEnum status) {
		manager = feedDataManager;
		this.feed = feed;
		this.status = status;
	}

	public final Object call() throws SQLException {
		Dao<FeedItem, Long> feedItemDao = manager.databaseHelper.getFeedItemDao();
		// A real feed id limits the update to that feed's rows, so feed id 12 touches only rows
		// with FeedId 12.
		if (feed.getFeedId() >= 0) {

			feedItemDao.updateRaw("UPDATE FeedItem SET ArticleStatus = ? WHERE FeedId = ? AND ArticleStatus <> ?", new String[] { status.toString(), String.valueOf(feed.getFeedId()), ArticleStatusEnum.DownloadCompleted.toString() });
		} else if (feed.getFeedId() == -1) {
			// For -1, the bound value is the epoch milliseconds of exactly one day before now, so
			// only items with a later PubDate change.
			Date currentDate = new Date();
			Date yesterday = new Date(currentDate.getTime() - DateUtils.DAY_IN_MILLIS);
			feedItemDao.updateRaw("UPDATE FeedItem SET ArticleStatus = ? WHERE ArticleStatus <> ? AND PubDate > ?", new String[] { status.toString(), ArticleStatusEnum.DownloadCompleted.toString(), String.valueOf(yesterday.getTime()) });
		} else if (feed.getFeedId() == -2) {
			// For -2, the update covers rows with IsRead = 0 in every feed.
			feedItemDao.updateRaw("UPDATE FeedItem SET ArticleStatus = ? WHERE ArticleStatus <> ? AND IsRead = 0", new String[] { status.toString(), ArticleStatusEnum.DownloadCompleted.toString() });
		} else if (feed.getFeedId() == -3) {
			// For -3, the update covers rows with IsStar = 1 in every feed.
			feedItemDao.updateRaw("UPDATE FeedItem SET ArticleStatus = ? WHERE ArticleStatus <> ? AND IsStar = 1", new String[] { status.toString(), ArticleStatusEnum.DownloadCompleted.toString() });
		} else if (feed.getFeedId() == -4) {
			// For -4, the update covers rows that have any EnclosureLink, in every feed.
			feedItemDao.updateRaw("UPDATE FeedItem SET ArticleStatus = ? WHERE ArticleStatus <> ? AND EnclosureLink IS NOT NULL", new String[] { status.toString(), ArticleStatusEnum.DownloadCompleted.toString() });
		}
		return null;
	}

	final FeedDataManager manager;
	final Feed feed;
	final ArticleStatusEnum status;
}
