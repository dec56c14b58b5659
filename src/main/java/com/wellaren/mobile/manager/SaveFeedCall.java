package com.wellaren.mobile.manager;

import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.model.FeedRecord;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

final class SaveFeedCall implements Callable {
	final FeedDataManager owner;
	final FeedRecord feed;

	SaveFeedCall(FeedDataManager owner, FeedRecord feed) {
		this.owner = owner;
		this.feed = feed;
	}

	@Override
	public final Object call() throws SQLException {
		Dao<Feed, Long> feedDao = owner.databaseHelper.getFeedDao();
		List<Feed> feeds = feedDao.queryForAll();
		if (feed.selected) {
			boolean found = false;
			Iterator iterator1 = feeds.iterator();
			do {
				if (!iterator1.hasNext())
					break;
				Feed feed1 = (Feed) iterator1.next();
				if (!feed1.getLink().equals(feed.getLink()))
					continue;
				found = true;
				if (!feed1.getTitle().equals(feed.title)) {
					feed1.setTitle(feed.title);
					feedDao.update(feed1);
				}
				break;
			} while (true);
			if (!found) {
				Feed feed2 = new Feed();
				feed2.setTitle(feed.title);
				feed2.setLink(feed.getLink());
				feed2.setIsDownloadNewArticle(false);
				feed2.setIsDownloadNewEnclosure(false);
				feed2.setCacheGuid(UUID.randomUUID().toString());
				feedDao.create(feed2);
			}
		} else {
			Iterator iterator2 = feeds.iterator();
			do {
				if (!iterator2.hasNext())
					break;
				Feed feed2 = (Feed) iterator2.next();
				if (!feed2.getLink().equals(feed.getLink()))
					continue;
				feedDao.delete(feed2);
				Dao<FeedItem, Long> feedItemDao = owner.databaseHelper
						.getFeedItemDao();
				FeedItem feedItem;
				for (Iterator iterator3 = feedItemDao.queryForEq("FeedId",
						feed2.getFeedId()).iterator(); iterator3
						.hasNext(); feedItemDao.delete(feedItem))
					feedItem = (FeedItem) iterator3.next();

				owner.deleteOrphanFileCaches();
			} while (true);
		}
		return null;
	}
}
