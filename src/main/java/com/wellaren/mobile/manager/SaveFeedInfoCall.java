/*
 * Adds, renames or removes a Feed row according to a CategoryRecord's selection, keyed on link.
 * When selected, the first stored feed with the link gets its title updated if it differs.
 * Otherwise a new feed is created with both download flags false and a fresh random cache GUID.
 * When unselected, each stored feed with the link is deleted with all of its items, followed by
 * orphan cache pruning.
 */
package com.wellaren.mobile.manager;

import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.model.CategoryRecord;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

final class SaveFeedInfoCall implements Callable {
	final FeedDataManager owner;
	final CategoryRecord feedInfo;

	SaveFeedInfoCall(FeedDataManager owner, CategoryRecord feedInfo) {
		this.owner = owner;
		this.feedInfo = feedInfo;
	}

	@Override
	public final Object call() throws SQLException {
		Dao<Feed, Long> feedDao = owner.databaseHelper.getFeedDao();
		List<Feed> feeds = feedDao.queryForAll();
		if (feedInfo.isSelected()) {
			boolean found = false;
			Iterator feedIterator = feeds.iterator();
			do {
				if (!feedIterator.hasNext())
					break;
				Feed stored = (Feed) feedIterator.next();
				if (!stored.getLink().equals(feedInfo.getLink()))
					continue;
				found = true;
				// Objects.equals lets a null title on either side compare without throwing. Two
				// nulls count as equal and skip the update.
				if (!java.util.Objects.equals(stored.getTitle(), feedInfo.getTitle())) {
					stored.setTitle(feedInfo.getTitle());
					feedDao.update(stored);
				}
				break;
			} while (true);
			if (!found) {
				Feed newFeed = new Feed();
				newFeed.setTitle(feedInfo.getTitle());
				newFeed.setLink(feedInfo.getLink());
				newFeed.setIsDownloadNewArticle(false);
				newFeed.setIsDownloadNewEnclosure(false);
				newFeed.setCacheGuid(UUID.randomUUID().toString());
				feedDao.create(newFeed);
			}
		} else {
			Iterator feedIterator = feeds.iterator();
			do {
				if (!feedIterator.hasNext())
					break;
				Feed stored = (Feed) feedIterator.next();
				if (!stored.getLink().equals(feedInfo.getLink()))
					continue;
				feedDao.delete(stored);
				Dao<FeedItem, Long> feedItemDao = owner.databaseHelper
						.getFeedItemDao();
				FeedItem feedItem;
				// Items are fetched by FeedId and deleted one per loop step, with the delete
				// sitting in the for's update clause.
				for (Iterator itemIterator = feedItemDao.queryForEq("FeedId",
						stored.getFeedId()).iterator(); itemIterator
						.hasNext(); feedItemDao.delete(feedItem))
					feedItem = (FeedItem) itemIterator.next();

				owner.deleteOrphanFileCaches();
			} while (true);
		}
		return null;
	}
}
