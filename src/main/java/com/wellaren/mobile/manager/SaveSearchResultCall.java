package com.wellaren.mobile.manager;

import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.ops.SearchResult;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

final class SaveSearchResultCall implements Callable {
	final FeedDataManager owner;
	final SearchResult searchResult;

	SaveSearchResultCall(FeedDataManager owner, SearchResult searchResult) {
		this.owner = owner;
		this.searchResult = searchResult;
	}

	@Override
	public final Object call() throws SQLException {
		Dao<Feed, Long> feedDao = owner.databaseHelper.getFeedDao();
		List<Feed> feeds = feedDao.queryForAll();
		if (searchResult.selected) {
			boolean found = false;
			Iterator iterator1 = feeds.iterator();
			do {
				if (!iterator1.hasNext())
					break;
				Feed feed1 = (Feed) iterator1.next();
				if (!feed1.getLink().equals(searchResult.link))
					continue;
				found = true;
				if (!feed1.getTitle().equals(searchResult.title)) {
					feed1.setTitle(searchResult.title);
					feedDao.update(feed1);
				}
				break;
			} while (true);
			if (!found) {
				Feed feed2 = new Feed();
				feed2.setTitle(searchResult.title);
				feed2.setLink(searchResult.link);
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
				if (!feed2.getLink().equals(searchResult.link))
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
