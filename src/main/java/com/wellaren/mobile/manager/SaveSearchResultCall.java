/*
 * Turns a search result's selected flag into a subscribe or unsubscribe on the Feed table, using
 * the result's link as the key. Subscribing renames the first matching feed when its title
 * differs, or creates one with download flags off and a random cache GUID. Unsubscribing deletes
 * each matching feed and its items, then prunes orphaned file caches.
 */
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
			Iterator feedIterator = feeds.iterator();
			do {
				if (!feedIterator.hasNext())
					break;
				Feed stored = (Feed) feedIterator.next();
				if (!stored.getLink().equals(searchResult.link))
					continue;
				found = true;
				if (!stored.getTitle().equals(searchResult.title)) {
					stored.setTitle(searchResult.title);
					feedDao.update(stored);
				}
				break;
			} while (true);
			// This is only reached without a match, so a link that is already stored never gets a
			// second row from this call.
			if (!found) {
				Feed newFeed = new Feed();
				newFeed.setTitle(searchResult.title);
				newFeed.setLink(searchResult.link);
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
				if (!stored.getLink().equals(searchResult.link))
					continue;
				// The feed row goes first. Its items are then queried by the deleted feed's id,
				// which is still held in memory.
				feedDao.delete(stored);
				Dao<FeedItem, Long> feedItemDao = owner.databaseHelper
						.getFeedItemDao();
				FeedItem feedItem;
				for (Iterator itemIterator = feedItemDao.queryForEq("FeedId",
						stored.getFeedId()).iterator(); itemIterator
						.hasNext(); feedItemDao.delete(feedItem))
					feedItem = (FeedItem) itemIterator.next();

				// Runs once per removed feed, not once per call.
				owner.deleteOrphanFileCaches();
			} while (true);
		}
		return null;
	}
}
