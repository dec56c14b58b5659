/*
 * Subscribes or unsubscribes one FeedSubscription against the Feed table by link. When selected,
 * the first feed with that link has its title updated if it differs. Otherwise a new feed is
 * created carrying the subscription's article and enclosure download flags and a random cache
 * GUID. When not selected, every matching feed is deleted along with its items, and orphaned file
 * caches are pruned after each.
 */
package com.wellaren.mobile.manager;

import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.model.FeedSubscription;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

final class UpsertFeedInfoCall implements Callable {
	final FeedDataManager owner;
	final FeedSubscription feedInfo;

	UpsertFeedInfoCall(FeedDataManager owner, FeedSubscription feedInfo) {
		this.owner = owner;
		this.feedInfo = feedInfo;
	}

	@Override
	public final Object call() throws SQLException {
		Dao<Feed, Long> feedDao = owner.databaseHelper.getFeedDao();
		List<Feed> feeds = feedDao.queryForAll();
		if (feedInfo.selected) {
			boolean isAdded = false;
			for (Feed feed : feeds) {
				if (!feed.getLink().equals(feedInfo.link))
					continue;
				isAdded = true;
				// Equal titles break without writing, so an unchanged subscription causes no
				// update.
				if (feed.getTitle().equals(feedInfo.title)) {
					break;
				}
				feed.setTitle(feedInfo.title);
				feedDao.update(feed);
				break;
			}
			if (!isAdded) {
				Feed newFeed = new Feed();
				newFeed.setTitle(feedInfo.title);
				newFeed.setLink(feedInfo.link);
				newFeed.setIsDownloadNewArticle(feedInfo.downloadNewArticle);
				newFeed.setIsDownloadNewEnclosure(feedInfo.downloadNewEnclosure);
				newFeed.setCacheGuid(UUID
						.randomUUID().toString());
				feedDao.create(newFeed);
			}
		} else {
			for (Feed feed : feeds) {
				if (feed.getLink().equals(feedInfo.link)) {
					// Deleting through the DAO does not change the in-memory list being iterated,
					// so the for-each keeps going over the remaining feeds.
					feedDao.delete(feed);
					Dao<FeedItem, Long> feedItemDao = owner.databaseHelper
							.getFeedItemDao();
					List<FeedItem> feedItems = feedItemDao.queryForEq("FeedId",
							feed.getFeedId());
					for (FeedItem feedItem : feedItems) {
						feedItemDao.delete(feedItem);
					}
					owner.deleteOrphanFileCaches();
				}
			}
		}
		return null;
	}
}
