/*
 * Runs one COUNT query and hands the answer back through the shared Counter, because a
 * Callable<Void> returns nothing; the caller reads counter.count once call has finished.
 */
package com.wellaren.mobile.manager;

import com.wellaren.mobile.data.FeedItem;

import java.sql.SQLException;
import java.util.concurrent.Callable;

/** Counts a feed's items that are not deleted: all of them, or those with the given ArticleStatus (ordinal). */
final class CountFeedItemsTask implements Callable<Void> {
	private final FeedDataManager manager;
	private final int feedId;
	private final boolean all;
	private final Counter counter;
	private final int articleStatus;

	CountFeedItemsTask(FeedDataManager manager, int feedId, boolean all, Counter counter, int articleStatus) {
		this.manager = manager;
		this.feedId = feedId;
		this.all = all;
		this.counter = counter;
		this.articleStatus = articleStatus;
	}

	public Void call() throws SQLException {
		String sql = "SELECT COUNT(1) FROM FeedItem WHERE IsDeleted = 0 AND FeedId = ?";
		String id = String.valueOf(feedId);
		// articleStatus is an ordinal: 0 selects the first ArticleStatusEnum constant, and a value
		// outside the enum throws ArrayIndexOutOfBoundsException before any query runs. The
		// constant's toString text is compared with the column, and the long count is narrowed to
		// int.
		counter.count = (int) (all ? manager.databaseHelper.getFeedItemDao().queryRawValue(sql, id)
				: manager.databaseHelper.getFeedItemDao().queryRawValue(sql + " AND ArticleStatus = ?", id,
						FeedItem.ArticleStatusEnum.values()[articleStatus].toString()));
		return null;
	}
}
