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

final class SyncFeedsCall implements Callable {
	final FeedDataManager owner;
	final List feeds;

	SyncFeedsCall(FeedDataManager owner, List feed) {
		this.owner = owner;
		feeds = feed;
	}

	@Override
	public final Object call() throws SQLException {
		Dao<Feed, Long> feedDao = owner.databaseHelper.getFeedDao();
		List<Feed> currentFeeds = feedDao.queryForAll();
		Iterator iterator = feeds.iterator();
		mainloop : do {
			if (!iterator.hasNext())
				break;
			FeedRecord feed = (FeedRecord) iterator.next();
			if (feed.selected) {
				boolean found = false;
				Iterator iterator1 = currentFeeds.iterator();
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
					Feed newFeed = new Feed();
					newFeed.setTitle(feed.title);
					newFeed.setLink(feed.getLink());
					newFeed.setIsDownloadNewArticle(false);
					newFeed.setIsDownloadNewEnclosure(false);
					newFeed.setCacheGuid(UUID.randomUUID().toString());
					feedDao.create(newFeed);
				}
				continue;
			}
			// remove every stored feed with this link, together with its items
			Iterator iterator2 = currentFeeds.iterator();
			do {
				if (!iterator2.hasNext())
					continue mainloop;
				Feed feed2 = (Feed) iterator2.next();
				if (!feed2.getLink().equals(feed.getLink()))
					continue;
				feedDao.delete(feed2);
				Dao<FeedItem, Long> feedItemDao = owner.databaseHelper
						.getFeedItemDao();
				FeedItem item;
				for (Iterator iterator3 = feedItemDao.queryForEq("FeedId",
						feed2.getFeedId()).iterator(); iterator3
						.hasNext(); feedItemDao.delete(item))
					item = (FeedItem) iterator3.next();

				owner.deleteOrphanFileCaches();
			} while (true);
		} while (true);
		return null;
	}

}
