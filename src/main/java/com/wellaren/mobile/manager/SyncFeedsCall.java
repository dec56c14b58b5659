/*
 * Applies a whole list of FeedRecords to the Feed table in one call. Each record follows the same
 * rules as a single save: a selected record renames or creates a feed keyed on link, and an
 * unselected one deletes every matching feed and its items. The stored feeds are loaded once
 * before the loop, and each record is checked against that snapshot.
 */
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
		// The snapshot is not reloaded per record, so a feed created for an earlier record is not
		// seen by later ones. Two selected records with the same new link both create rows.
		List<Feed> currentFeeds = feedDao.queryForAll();
		Iterator iterator = feeds.iterator();
		mainloop : do {
			if (!iterator.hasNext())
				break;
			FeedRecord feed = (FeedRecord) iterator.next();
			if (feed.selected) {
				boolean found = false;
				Iterator feedIterator = currentFeeds.iterator();
				do {
					if (!feedIterator.hasNext())
						break;
					Feed stored = (Feed) feedIterator.next();
					if (!stored.getLink().equals(feed.getLink()))
						continue;
					found = true;
					if (!stored.getTitle().equals(feed.title)) {
						stored.setTitle(feed.title);
						feedDao.update(stored);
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
			Iterator feedIterator = currentFeeds.iterator();
			do {
				if (!feedIterator.hasNext())
					continue mainloop;
				Feed stored = (Feed) feedIterator.next();
				if (!stored.getLink().equals(feed.getLink()))
					continue;
				feedDao.delete(stored);
				Dao<FeedItem, Long> feedItemDao = owner.databaseHelper
						.getFeedItemDao();
				FeedItem item;
				for (Iterator itemIterator = feedItemDao.queryForEq("FeedId",
						stored.getFeedId()).iterator(); itemIterator
						.hasNext(); feedItemDao.delete(item))
					item = (FeedItem) itemIterator.next();

				owner.deleteOrphanFileCaches();
			} while (true);
		} while (true);
		return null;
	}

}
