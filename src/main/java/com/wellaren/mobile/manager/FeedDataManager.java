/*
 * Stores and queries the app's feeds, feed items, categories, file caches and widgets in an
 * ORMLite database reached through databaseHelper. initDatabase must run first, since every other
 * method dereferences that field. Reads build ORMLite queries directly and share three helpers:
 * applyFeedItemOrder, applyQueueOrder and applyUnreadFilter, which turn user settings from
 * applicationContext into ORDER BY clauses and an extra unread condition. Writes pass a task
 * object to TransactionManager.callInTransaction, so each one commits as a unit or rolls back.
 * Most methods log SQL errors and return null, false or 0 instead of throwing; the two static
 * count updates and importBackup throw instead.
 */
package com.wellaren.mobile.manager;

import android.text.format.DateUtils;

import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.data.Category;
import com.wellaren.mobile.data.DatabaseHelper;
import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.data.FileCache;
import com.wellaren.mobile.data.Widget;
import com.wellaren.mobile.log.ErrorLogger;
import com.wellaren.mobile.model.CategoryRecord;
import com.wellaren.mobile.model.FeedRecord;
import com.wellaren.mobile.model.FeedSubscription;
import com.wellaren.mobile.ops.SearchResult;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public final class FeedDataManager {
	/**
	 * Gives the ordering and filter helpers their settings, and is passed to OpenHelperManager and
	 * BackupHelper.
	 */
	public ApplicationContext applicationContext;
	/**
	 * Null until initDatabase runs. Methods that catch Exception log a NullPointerException from
	 * an early call and return false; methods that catch only SQLException let it propagate.
	 */
	public DatabaseHelper databaseHelper;

	/**
	 * Only stores the context; the database is not opened until initDatabase is called.
	 */
	public FeedDataManager(ApplicationContext context) {
		applicationContext = context;
	}

	// Recalculates the unread and total item counts of every feed.
	public static void updateAllFeedCounts(FeedDataManager manager) throws SQLException {
		// Both counts skip deleted items, and UnreadCount also skips read ones. A feed with 5
		// items, 1 deleted and 2 of the other 4 read, gets TotalCount 4 and UnreadCount 2.
		// SQLExceptions are thrown, so a surrounding callInTransaction rolls back.
		manager.databaseHelper.getFeedDao()
				.updateRaw("UPDATE Feed SET UnreadCount = (SELECT COUNT(1) FROM FeedItem WHERE FeedItem.FeedId = Feed.FeedId and IsRead = 0 and IsDeleted = 0), TotalCount = (SELECT COUNT(1) FROM FeedItem WHERE FeedItem.FeedId = Feed.FeedId AND IsDeleted = 0)");
	}

	// Recalculates the unread and total item counts of a single feed.
	public static void updateFeedCounts(FeedDataManager manager, long feedId) throws SQLException {
		// The id is bound three times because there are three placeholders: one in each subquery
		// and one in the outer WHERE. The outer one limits the update to that single Feed row.
		manager.databaseHelper.getFeedDao()
				.updateRaw("UPDATE Feed SET UnreadCount = (SELECT COUNT(1) FROM FeedItem WHERE FeedId = ? and IsRead = 0 and IsDeleted = 0), TotalCount = (SELECT COUNT(1) FROM FeedItem WHERE FeedId = ? AND IsDeleted = 0) WHERE FeedId = ?",
						String.valueOf(feedId), String.valueOf(feedId), String.valueOf(feedId));
	}

	/**
	 * The task runs inside one transaction, which rolls back if it throws. The exception is only
	 * logged, so the caller gets no sign that the write failed.
	 */
	public void setItemRead(final FeedItem itemToMark,
			final boolean isReadToMark) {
		try {
			TransactionManager.callInTransaction(databaseHelper
					.getConnectionSource(), new SetItemReadTask(this, isReadToMark, itemToMark));
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Same transaction-and-log pattern as setItemRead. The id is passed boxed, so null reaches the
	 * task unchanged.
	 */
	public void setArticleStatus(final Long feedItemId,
			final FeedItem.ArticleStatusEnum status) {
		try {
			TransactionManager.callInTransaction(databaseHelper
					.getConnectionSource(), new SetArticleStatusTask(this, status, feedItemId));
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Same pattern as setArticleStatus, but for the enclosure status enum.
	 */
	public void setEnclosureStatus(final Long feedItemId,
			final FeedItem.EnclosureStatusEnum status) {
		try {
			TransactionManager.callInTransaction(databaseHelper
					.getConnectionSource(), new SetEnclosureStatusTask(this, status, feedItemId));
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Same pattern. Failures are only visible in the log.
	 */
	public void setItemStarred(final long feedItemId, final boolean starred) {
		try {
			TransactionManager.callInTransaction(databaseHelper
					.getConnectionSource(), new SetItemStarredTask(this, starred, feedItemId));
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public void deleteItems(final List<FeedItem> itemsToDelete) {
		// Null or empty input returns before a transaction is opened, so no database work happens.
		if (itemsToDelete == null || itemsToDelete.size() == 0)
			return;
		try {
			TransactionManager.callInTransaction(databaseHelper
					.getConnectionSource(), new DeleteItemsListTask(this, itemsToDelete));
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public void markItemsRead(final List<FeedItem> itemsToMarkRead) {
		// Same early exit as deleteItems for null or empty lists.
		if (itemsToMarkRead == null || itemsToMarkRead.size() == 0)
			return;
		try {
			TransactionManager.callInTransaction(databaseHelper
					.getConnectionSource(), new MarkItemsReadTask(this, itemsToMarkRead));
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public void deleteReadItems(final List<FeedItem> feedItemsToDelete) {
		// Same null/empty shortcut, then one transaction for the whole list.
		if (feedItemsToDelete == null || feedItemsToDelete.size() == 0)
			return;
		try {
			TransactionManager.callInTransaction(databaseHelper
					.getConnectionSource(), new DeleteReadItemsListTask(this, feedItemsToDelete));
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Unlike the list methods, there is no null check here. The item goes to the task as given.
	 */
	public void setQueued(final FeedItem item, final boolean queued) {
		try {
			TransactionManager.callInTransaction(databaseHelper
					.getConnectionSource(), new SetItemQueuedTask(this, queued, item));
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/** Replaces the database with the backup file at the given path: the config's backupPath, which BackupHelper restores. */
	public void importBackup(final String path) throws IOException {
		// Only the application context reaches the restore call, and path appears only in the
		// exception text. A false result becomes an IOException, so callers must handle it.
		if (!BackupHelper.restoreDatabase(applicationContext))
			throw new IOException("Cannot import " + path);
	}

	/**
	 * Returns true only when the whole transaction completes. There is no empty-list shortcut
	 * here, so null and empty lists are left to CreateFeedItemsTask.
	 */
	public boolean saveFeedItems(final List<FeedItem> items) {
		try {
			TransactionManager.callInTransaction(databaseHelper
					.getConnectionSource(), new CreateFeedItemsTask(this, items));
			return true;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return false;
	}

	public void deleteFeedItem(final FeedItem feedItemToDelete) {
		try {
			TransactionManager.callInTransaction(databaseHelper
					.getConnectionSource(), new MarkItemDeletedTask(this, feedItemToDelete));
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Returns true if the transaction ran without throwing, and false after logging any failure.
	 */
	public boolean deleteWidgets(final List<Widget> widgetsToDelete) {
		try {
			TransactionManager.callInTransaction(databaseHelper
					.getConnectionSource(), new DeleteWidgetsCall(this, widgetsToDelete));
			return true;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return false;
	}

	public boolean deleteFileCaches(final List<FileCache> fileCachesToDelete) {
		// Empty input returns false, the same value as a failed transaction, so callers cannot
		// tell the two apart.
		if (fileCachesToDelete == null || fileCachesToDelete.size() == 0)
			return false;
		try {
			TransactionManager.callInTransaction(databaseHelper
					.getConnectionSource(), new DeleteFileCachesTask(this, fileCachesToDelete));
			return true;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return false;
	}

	/**
	 * Runs the delete by id inside one transaction. True means the task completed without an
	 * exception.
	 */
	public boolean deleteItemsByIds(final List<Long> feedItemIdsToDelete) {
		try {
			TransactionManager.callInTransaction(databaseHelper
					.getConnectionSource(), new DeleteFeedItemsCall(this, feedItemIdsToDelete));
			return true;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return false;
	}

	/**
	 * Takes no input. The task decides which FileCache rows count as orphaned, all inside one
	 * transaction.
	 */
	public boolean deleteOrphanFileCaches() {
		try {
			TransactionManager.callInTransaction(databaseHelper
					.getConnectionSource(), new DeleteOrphanFileCachesTask(this));
			return true;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return false;
	}

	public boolean deleteWidgetsByIds(final List<Long> widgetIds) {
		try {
			TransactionManager.callInTransaction(databaseHelper
					.getConnectionSource(), new DeleteWidgetIdsCall(this, widgetIds));
			return true;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return false;
	}

	/**
	 * List queries load only feedItemColumns, which leave out Description and Article. This
	 * reloads the full row by id and copies those two fields into the caller's object. On
	 * SQLException it returns null instead of the partly filled item.
	 */
	public FeedItem fillFeedItemContent(FeedItem feedItem) {
		try {
			FeedItem storedItem = databaseHelper.getFeedItemDao()
					.queryForId(feedItem.getFeedItemId());
			feedItem.setDescription(storedItem.getDescription());
			feedItem.setArticle(storedItem.getArticle());
		} catch (SQLException e) {
			feedItem = null;
			ErrorLogger.log(e);
		}
		return feedItem;
	}

	public List<FileCache> getPendingFileCaches() {
		List<FileCache> fcaches = null;
		try {
			Dao<FileCache, Long> fileCacheDao = databaseHelper.getFileCacheDao();
			QueryBuilder<FileCache, Long> pendingQuery = fileCacheDao.queryBuilder();
			Where<FileCache, Long> pendingWhere = pendingQuery.where();
			// Matches rows whose DownloadStatus equals the Pending enum value. The result is an
			// empty list when none match, and null on error.
			pendingWhere.eq("DownloadStatus",
					FileCache.DownloadStatusEnum.Pending);

			fcaches = fileCacheDao.query(pendingQuery.prepare());
		} catch (SQLException e) {
			ErrorLogger.log(e);
		}
		return fcaches;
	}

	/**
	 * Loads every FileCache row with all columns. Returns null on error.
	 */
	public List<FileCache> getAllFileCaches() {
		List<FileCache> fcaches = null;
		try {
			fcaches = databaseHelper.getFileCacheDao()
					.queryForAll();
		} catch (SQLException e) {
			ErrorLogger.log(e);
		}
		return fcaches;
	}

	/**
	 * Unlike the filtered readers, this loads every column and includes deleted items, in no set
	 * order.
	 */
	public List<FeedItem> getAllFeedItems() {
		List<FeedItem> feedItems = null;
		try {
			feedItems = databaseHelper.getFeedItemDao()
					.queryForAll();
		} catch (SQLException e) {
			ErrorLogger.log(e);
		}
		return feedItems;
	}

	public List<FeedItem> getStarredItems() {
		List<FeedItem> feedItems = null;
		try {
			Dao<FeedItem, Long> feedItemDao = databaseHelper
					.getFeedItemDao();
			QueryBuilder<FeedItem, Long> itemsQuery = feedItemDao
					.queryBuilder();
			// The conditions combine as IsDeleted = false AND IsStar = true. applyUnreadFilter may
			// append AND IsRead = false.
			Where<FeedItem, Long> itemsWhere = itemsQuery.where();
			itemsWhere.eq("IsDeleted", false);
			itemsWhere.and().eq("IsStar", true);

			// Only the listed summary columns are loaded. Unselected fields stay at their defaults
			// until fillFeedItemContent fills Description and Article.
			itemsQuery.selectColumns(feedItemColumns);

			// Ordering and WHERE are separate parts of the builder, so calling this before the
			// filter is fine. Both must run before prepare().
			applyFeedItemOrder(itemsQuery);

			applyUnreadFilter(itemsWhere);

			feedItems = feedItemDao.query(itemsQuery.prepare());
		} catch (SQLException e) {
			ErrorLogger.log(e);
		}
		return feedItems;
	}

	/**
	 * Same as getStarredItems without the star condition. Deleted items are excluded, and read
	 * items are hidden when auto-hide is on.
	 */
	public List<FeedItem> getAllItems() {
		List<FeedItem> feedItems = null;
		try {
			Dao<FeedItem, Long> feedItemDao = databaseHelper
					.getFeedItemDao();
			QueryBuilder<FeedItem, Long> itemsQuery = feedItemDao
					.queryBuilder();
			Where<FeedItem, Long> itemsWhere = itemsQuery.where();
			itemsWhere.eq("IsDeleted", false);

			itemsQuery.selectColumns(feedItemColumns);

			applyFeedItemOrder(itemsQuery);

			applyUnreadFilter(itemsWhere);

			feedItems = feedItemDao.query(itemsQuery.prepare());
		} catch (SQLException e) {
			ErrorLogger.log(e);
		}
		return feedItems;
	}

	/**
	 * applyUnreadFilter is not called because IsRead = false is already required, whatever the
	 * auto-hide setting is.
	 */
	public List<FeedItem> getUnreadItemsSorted() {
		List<FeedItem> feedItems = null;
		try {
			Dao<FeedItem, Long> feedItemDao = databaseHelper
					.getFeedItemDao();
			QueryBuilder<FeedItem, Long> itemsQuery = feedItemDao
					.queryBuilder();
			Where<FeedItem, Long> itemsWhere = itemsQuery.where();
			itemsWhere.eq("IsDeleted", false);
			itemsWhere.and().eq("IsRead", false);

			itemsQuery.selectColumns(feedItemColumns);

			applyFeedItemOrder(itemsQuery);

			feedItems = feedItemDao.query(itemsQuery.prepare());
		} catch (SQLException e) {
			ErrorLogger.log(e);
		}
		return feedItems;
	}

	/**
	 * Items with a non-null EnclosureLink, in the article sort order, with read items hidden when
	 * auto-hide is on.
	 */
	public List<FeedItem> getItemsWithEnclosure() {
		List<FeedItem> feedItems = null;
		try {
			Dao<FeedItem, Long> feedItemDao = databaseHelper
					.getFeedItemDao();
			QueryBuilder<FeedItem, Long> itemsQuery = feedItemDao
					.queryBuilder();
			Where<FeedItem, Long> itemsWhere = itemsQuery.where();
			itemsWhere.eq("IsDeleted", false);
			itemsWhere.and().isNotNull("EnclosureLink");

			itemsQuery.selectColumns(feedItemColumns);

			applyFeedItemOrder(itemsQuery);

			applyUnreadFilter(itemsWhere);

			feedItems = feedItemDao.query(itemsQuery.prepare());
		} catch (SQLException e) {
			ErrorLogger.log(e);
		}
		return feedItems;
	}

	/**
	 * Same filter as getItemsWithEnclosure, but it uses the playlist sort order and never hides
	 * read items.
	 */
	public List<FeedItem> getItemsWithEnclosureSorted() {
		List<FeedItem> feedItems = null;
		try {
			Dao<FeedItem, Long> feedItemDao = databaseHelper
					.getFeedItemDao();
			QueryBuilder<FeedItem, Long> itemsQuery = feedItemDao
					.queryBuilder();
			Where<FeedItem, Long> itemsWhere = itemsQuery.where();
			itemsWhere.eq("IsDeleted", false);
			itemsWhere.and().isNotNull("EnclosureLink");

			itemsQuery.selectColumns(feedItemColumns);

			applyQueueOrder(itemsQuery);

			feedItems = feedItemDao.query(itemsQuery.prepare());
		} catch (SQLException e) {
			ErrorLogger.log(e);
		}
		return feedItems;
	}

	/**
	 * Adds IsQueued = true to the enclosure filter. With the UserDefined playlist order, the rows
	 * come back by QueueOrder ascending.
	 */
	public List<FeedItem> getQueuedEnclosureItems() {
		List<FeedItem> feedItems = null;
		try {
			Dao<FeedItem, Long> feedItemDao = databaseHelper
					.getFeedItemDao();
			QueryBuilder<FeedItem, Long> itemsQuery = feedItemDao
					.queryBuilder();
			Where<FeedItem, Long> itemsWhere = itemsQuery.where();
			itemsWhere.eq("IsDeleted", false);
			itemsWhere.and().isNotNull("EnclosureLink");
			itemsWhere.and().eq("IsQueued", true);

			itemsQuery.selectColumns(feedItemColumns);

			applyQueueOrder(itemsQuery);

			feedItems = feedItemDao.query(itemsQuery.prepare());
		} catch (SQLException e) {
			ErrorLogger.log(e);
		}
		return feedItems;
	}

	/**
	 * No selectColumns call, so full rows, including Description and Article, are loaded for the
	 * download work. No ORDER BY is applied.
	 */
	public List<FeedItem> getPendingArticleItems(Long feedId) {
		List<FeedItem> feedItems = null;
		try {
			Dao<FeedItem, Long> feedItemDao = databaseHelper.getFeedItemDao();
			QueryBuilder<FeedItem, Long> itemsQuery = feedItemDao
					.queryBuilder();
			Where<FeedItem, Long> feedItemsWhere = itemsQuery.where();
			feedItemsWhere.eq("ArticleStatus", FeedItem.ArticleStatusEnum.DownloadPending);
			feedItemsWhere.and().eq("IsDeleted", false);
			feedItemsWhere.and().eq("FeedId", feedId);
			feedItems = feedItemDao.query(itemsQuery.prepare());
		} catch (SQLException e) {
			ErrorLogger.log(e);
		}
		return feedItems;
	}

	/**
	 * Same as getPendingArticleItems, but it filters on EnclosureStatus.
	 */
	public List<FeedItem> getEnclosurePendingItems(Long feedId) {
		List<FeedItem> feedItems = null;
		try {
			Dao<FeedItem, Long> feedItemDao = databaseHelper
					.getFeedItemDao();
			QueryBuilder<FeedItem, Long> itemsQuery = feedItemDao
					.queryBuilder();
			Where<FeedItem, Long> feedItemsWhere = itemsQuery.where();
			feedItemsWhere.eq("EnclosureStatus", FeedItem.EnclosureStatusEnum.DownloadPending);
			feedItemsWhere.and().eq("IsDeleted", false);
			feedItemsWhere.and().eq("FeedId", feedId);
			feedItems = feedItemDao.query(itemsQuery.prepare());
		} catch (SQLException e) {
			ErrorLogger.log(e);
		}
		return feedItems;
	}

	/**
	 * Same as getEnclosurePendingItems across all feeds.
	 */
	public List<FeedItem> getAllEnclosurePendingItems() {
		List<FeedItem> feedItems = null;
		try {
			Dao<FeedItem, Long> feedItemDao = databaseHelper
					.getFeedItemDao();
			QueryBuilder<FeedItem, Long> itemsQuery = feedItemDao
					.queryBuilder();
			Where<FeedItem, Long> feedItemsWhere = itemsQuery.where();
			feedItemsWhere.eq("EnclosureStatus", FeedItem.EnclosureStatusEnum.DownloadPending);
			feedItemsWhere.and().eq("IsDeleted", false);
			feedItems = feedItemDao.query(itemsQuery.prepare());
		} catch (SQLException e) {
			ErrorLogger.log(e);
		}
		return feedItems;
	}

	/**
	 * Same as getPendingArticleItems across all feeds.
	 */
	public List<FeedItem> getDownloadPendingItems() {
		List<FeedItem> feedItems = null;
		try {
			Dao<FeedItem, Long> feedItemDao = databaseHelper
					.getFeedItemDao();
			QueryBuilder<FeedItem, Long> itemsQuery = feedItemDao
					.queryBuilder();
			Where<FeedItem, Long> feedItemsWhere = itemsQuery.where();
			feedItemsWhere.eq("ArticleStatus", FeedItem.ArticleStatusEnum.DownloadPending);
			feedItemsWhere.and().eq("IsDeleted", false);
			feedItems = feedItemDao.query(itemsQuery.prepare());
		} catch (SQLException e) {
			ErrorLogger.log(e);
		}
		return feedItems;
	}

	/**
	 * feedId takes priority: if both ids are given, categoryId is ignored. If both are null, no
	 * query runs and null is returned.
	 */
	public List<FeedItem> getFeedItemsByFeedOrCategory(Long feedId,
			Long categoryId) {
		List<FeedItem> feedItems = null;
		try {
			if (feedId != null) {
				Dao<FeedItem, Long> feedItemDao = databaseHelper
						.getFeedItemDao();
				QueryBuilder<FeedItem, Long> itemsQuery = feedItemDao
						.queryBuilder();
				Where<FeedItem, Long> feedItemsWhere = itemsQuery.where();
				feedItemsWhere.eq("IsDeleted", false);
				feedItemsWhere.and().eq("FeedId", feedId);

				itemsQuery.selectColumns(feedItemColumns);

				applyFeedItemOrder(itemsQuery);

				applyUnreadFilter(feedItemsWhere);

				feedItems = feedItemDao.query(itemsQuery.prepare());
			} else if (categoryId != null) {
				// The category branch takes two queries. The first collects the ids of the feeds
				// in the category, and the second selects their items with IN.
				Dao<Feed, Long> simpleFeedDao = databaseHelper
						.getFeedDao();
				QueryBuilder<Feed, Long> simpleFeedQB = simpleFeedDao
						.queryBuilder();
				Where<Feed, Long> simpleFeedWhere = simpleFeedQB.where();
				simpleFeedWhere.eq("CategoryId", categoryId);
				List<Feed> simpleFeeds = simpleFeedDao.query(simpleFeedQB
						.prepare());
				List<Long> simpleFeedIds = new ArrayList<Long>();
				for (Feed simpleFeed : simpleFeeds) {
					simpleFeedIds.add(simpleFeed.getFeedId());
				}

				Dao<FeedItem, Long> feedItemDao = databaseHelper
						.getFeedItemDao();
				QueryBuilder<FeedItem, Long> itemsQuery = feedItemDao
						.queryBuilder();
				Where<FeedItem, Long> feedItemsWhere = itemsQuery.where();
				feedItemsWhere.eq("IsDeleted", false);
				feedItemsWhere.and().in("FeedId", simpleFeedIds);

				itemsQuery.selectColumns(feedItemColumns);

				applyFeedItemOrder(itemsQuery);

				applyUnreadFilter(feedItemsWhere);

				feedItems = feedItemDao.query(itemsQuery.prepare());
			}
		} catch (SQLException e) {
			ErrorLogger.log(e);
		}
		return feedItems;
	}

	public List<FeedItem> getItemsFromLastDay() {
		List<FeedItem> feedItems = null;
		try {
			Dao<FeedItem, Long> feedItemDao = databaseHelper
					.getFeedItemDao();
			QueryBuilder<FeedItem, Long> itemsQuery = feedItemDao
					.queryBuilder();

			// The window ends at the current time. Called at 12:00, it covers PubDate from 12:00
			// the previous day to now, both ends inclusive with BETWEEN. Items dated in the future
			// fall outside.
			Date toDate = new Date();
			Date fromDate = new Date(toDate.getTime() - DateUtils.DAY_IN_MILLIS);

			Where<FeedItem, Long> feedItemsWhere = itemsQuery.where();
			feedItemsWhere.eq("IsDeleted", false);
			feedItemsWhere.and().between("PubDate", fromDate, toDate);

			itemsQuery.selectColumns(feedItemColumns);

			applyFeedItemOrder(itemsQuery);

			applyUnreadFilter(feedItemsWhere);

			feedItems = feedItemDao.query(itemsQuery.prepare());
		} catch (SQLException e) {
			ErrorLogger.log(e);
		}
		return feedItems;
	}

	public List<FeedItem> searchFeedItems(String key) {
		List<FeedItem> feedItems = null;
		try {
			Dao<FeedItem, Long> feedItemDao = databaseHelper
					.getFeedItemDao();
			QueryBuilder<FeedItem, Long> itemsQuery = feedItemDao
					.queryBuilder();
			Where<FeedItem, Long> feedItemsWhere = itemsQuery.where();
			feedItemsWhere.eq("IsDeleted", false);
			// SelectArg sends the pattern as a bound parameter rather than as SQL text. The
			// surrounding % signs match the key anywhere in Description, and any % or _ in the key
			// act as wildcards. Only Description is searched, not Title. A null key becomes the
			// text "%null%".
			feedItemsWhere.and().like("Description", new SelectArg("%" + key + "%"));

			itemsQuery.selectColumns(feedItemColumns);

			applyFeedItemOrder(itemsQuery);

			applyUnreadFilter(feedItemsWhere);

			feedItems = feedItemDao.query(itemsQuery.prepare());
		} catch (SQLException e) {
			ErrorLogger.log(e);
		}
		return feedItems;
	}

	/**
	 * Returns every Feed row, or null on error.
	 */
	public List<Feed> getAllFeeds() {
		List<Feed> feeds = null;
		try {
			feeds = databaseHelper.getFeedDao().queryForAll();
		} catch (SQLException e) {
			ErrorLogger.log(e);
		}
		return feeds;
	}

	/**
	 * If several feeds share the link, the first row returned wins. Returns null when there is no
	 * match or on error.
	 */
	public Feed getFeedByLink(String link) {
		Feed feed = null;
		try {
			List<Feed> feeds = databaseHelper.getFeedDao()
					.queryForEq("Link", link);
			if (feeds.size() > 0) {
				feed = feeds.get(0);
			}
		} catch (SQLException e) {
			ErrorLogger.log(e);
		}
		return feed;
	}

	/**
	 * Returns null both when no row has this id and on error.
	 */
	public Feed getFeed(long feedId) {
		Feed feed = null;
		try {
			feed = databaseHelper.getFeedDao().queryForId(feedId);
		} catch (SQLException e) {
			ErrorLogger.log(e);
		}
		return feed;
	}

	public FeedItem getFeedItem(long feedItemId) {
		FeedItem feeditem = null;
		try {
			feeditem = databaseHelper.getFeedItemDao()
					.queryForId(feedItemId);
		} catch (SQLException e) {
			ErrorLogger.log(e);
		}
		return feeditem;
	}

	public boolean updateFeed(Feed feed) {
		try {
			// Succeeds only when exactly one row changed. An id with no matching row updates 0
			// rows and returns false.
			if (databaseHelper.getFeedDao().update(feed) == 1) {
				return true;
			}
		} catch (SQLException e) {
			ErrorLogger.log(e);
		}
		return false;
	}

	/**
	 * Returns true if the whole list was processed in one transaction without an exception.
	 */
	public boolean saveItemRecords(final List<FeedSubscription> list) {
		try {
			TransactionManager.callInTransaction(databaseHelper
					.getConnectionSource(), new FeedListSync(this, list));
			return true;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return false;
	}

	/**
	 * Single-record version that runs UpsertFeedInfoCall in its own transaction.
	 */
	public boolean saveItemRecord(final FeedSubscription record) {
		try {
			TransactionManager.callInTransaction(databaseHelper
					.getConnectionSource(), new UpsertFeedInfoCall(this, record));
			return true;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return false;
	}

	/**
	 * Runs SaveSearchResultCall in one transaction. False means it threw and the work was rolled
	 * back.
	 */
	public boolean saveSearchResult(final SearchResult result) {
		try {
			TransactionManager.callInTransaction(databaseHelper
					.getConnectionSource(), new SaveSearchResultCall(this, result));
			return true;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return false;
	}

	/**
	 * Runs SaveFeedCall for one record inside a transaction.
	 */
	public boolean saveFeedRecord(final FeedRecord record) {
		try {
			TransactionManager.callInTransaction(databaseHelper
					.getConnectionSource(), new SaveFeedCall(this, record));
			return true;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return false;
	}

	/**
	 * Runs SyncFeedsCall for the whole list as one unit, so a failure rolls back every record.
	 */
	public boolean saveFeedRecords(final List<FeedRecord> list) {
		try {
			TransactionManager.callInTransaction(databaseHelper
					.getConnectionSource(), new SyncFeedsCall(this, list));
			return true;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return false;
	}

	/**
	 * Runs SaveFeedInfoCall for one category record inside a transaction.
	 */
	public boolean saveCategoryRecord(final CategoryRecord record) {
		try {
			TransactionManager.callInTransaction(databaseHelper
					.getConnectionSource(), new SaveFeedInfoCall(this, record));
			return true;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return false;
	}

	/**
	 * Loads only the summary columns and has no IsDeleted filter, so deleted items are included.
	 * No ORDER BY is applied.
	 */
	public List<FeedItem> getFeedItemsForFeed(Feed simpleFeed) {
		List<FeedItem> feedItems = null;
		try {
			Dao<FeedItem, Long> feedItemDao = databaseHelper
					.getFeedItemDao();
			QueryBuilder<FeedItem, Long> itemsQuery = feedItemDao
					.queryBuilder();
			itemsQuery.selectColumns(feedItemSummaryColumns);
			Where<FeedItem, Long> feedItemsWhere = itemsQuery.where();
			feedItemsWhere.eq("FeedId", simpleFeed.getFeedId());

			feedItems = feedItemDao.query(itemsQuery.prepare());
		} catch (SQLException e) {
			ErrorLogger.log(e);
		}
		return feedItems;
	}

	public boolean saveFileCache(final FileCache cache) {
		// A null cache returns false before a transaction is opened.
		if (cache == null)
			return false;
		try {
			TransactionManager.callInTransaction(databaseHelper
					.getConnectionSource(), new CreateFileCacheTask(this, cache));
			return true;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return false;
	}

	/**
	 * Returns every FileCache whose CacheGuid equals guid. A guid can match several rows.
	 */
	public List<FileCache> getFileCachesByGuid(String guid) {
		List<FileCache> fileCaches = null;
		try {
			Dao<FileCache, Long> fileCacheDao = databaseHelper
					.getFileCacheDao();
			QueryBuilder<FileCache, Long> fileCacheQuery = fileCacheDao
					.queryBuilder();
			Where<FileCache, Long> fileCachesWhere = fileCacheQuery.where();
			fileCachesWhere.eq("CacheGuid", guid);

			fileCaches = fileCacheDao.query(fileCacheQuery.prepare());
		} catch (SQLException e) {
			ErrorLogger.log(e);
		}
		return fileCaches;
	}

	public List<FileCache> getFileCachesForFeed(final long feedId) {
		List<FileCache> fileCaches = null;
		try {
			Dao<FileCache, Long> fileCacheDao = databaseHelper
					.getFileCacheDao();

			// Joins on CacheGuid to keep only pending caches of non-deleted items in this feed.
			// queryRaw returns strings in the SELECT order, so the row indexes below must match
			// that column list.
			List<String[]> results = fileCacheDao
					.queryRaw(
							"SELECT FileCache.FileCacheId, FileCache.CacheGuid, FileCache.DownloadAttempt, FileCache.DownloadStatus, FileCache.FileLink, FileCache.FileType, FileCache.FileCacheName FROM FileCache INNER JOIN FeedItem ON FileCache.CacheGuid = FeedItem.CacheGuid WHERE FileCache.DownloadStatus = 'Pending' AND FeedItem.IsDeleted = 0 AND FeedItem.FeedId = ?",
							String.valueOf(feedId)).getResults();
			fileCaches = new ArrayList<FileCache>();
			for (int i = 0; i < results.size(); i++) {
				String[] row = results.get(i);
				FileCache fileCache = new FileCache();
				fileCache.setFileCacheId(Long.parseLong(row[0]));
				fileCache.setCacheGuid(row[1]);
				// A NULL DownloadAttempt comes back as a null string, so it is mapped to 0 instead
				// of being parsed.
				if (row[2] != null) {
					fileCache.setDownloadAttempt(Integer.parseInt(row[2]));
				} else {
					fileCache.setDownloadAttempt(0);
				}
				fileCache.setDownloadStatus(row[3]);
				fileCache.setFileLink(row[4]);
				fileCache.setFileType(row[5]);
				fileCache.setFileCacheName(row[6]);

				fileCaches.add(fileCache);
			}
		} catch (SQLException e) {
			ErrorLogger.log(e);
		}
		return fileCaches;
	}

	/**
	 * Writes the whole object by id. True only when exactly one row changed.
	 */
	public boolean updateFileCache(FileCache cache) {
		try {
			if (databaseHelper.getFileCacheDao()
					.update(cache) == 1) {
				return true;
			}
		} catch (SQLException e) {
			ErrorLogger.log(e);
		}
		return false;
	}

	/**
	 * Returns null when no category has this id and on error.
	 */
	public Category getCategory(long categoryId) {
		Category c = null;
		try {
			c = databaseHelper.getCategoryDao().queryForId(
					categoryId);
		} catch (SQLException ex) {
			c = null;
			ErrorLogger.log(ex);
		}
		return c;
	}

	/**
	 * Exact match on Name. The list can hold several categories, and is null on error.
	 */
	public List<Category> getCategoriesByName(String name) {
		List<Category> cs = null;
		try {
			Dao<Category, Long> categoryDao = databaseHelper
					.getCategoryDao();
			cs = categoryDao.queryForEq("Name", name);
		} catch (SQLException ex) {
			cs = null;
			ErrorLogger.log(ex);
		}
		return cs;
	}

	/**
	 * Returns every category, or null on error.
	 */
	public List<Category> getAllCategories() {
		List<Category> cs = null;
		try {
			Dao<Category, Long> categoryDao = databaseHelper
					.getCategoryDao();
			cs = categoryDao.queryForAll();
		} catch (SQLException ex) {
			cs = null;
			ErrorLogger.log(ex);
		}
		return cs;
	}

	public boolean insertFeed(Feed simpleFeed) {
		try {
			Dao<Feed, Long> simpleFeedDao = databaseHelper
					.getFeedDao();
			// Any CacheGuid the caller set is overwritten with a new random UUID before the
			// insert.
			simpleFeed.setCacheGuid(UUID.randomUUID().toString());
			return simpleFeedDao.create(simpleFeed) == 1;
		} catch (SQLException ex) {
			ErrorLogger.log(ex);
		}
		return false;
	}

	public boolean insertCategory(Category category) {
		try {
			Dao<Category, Long> categoryDao = databaseHelper
					.getCategoryDao();
			// True when exactly one row was created. A constraint failure is logged and returns
			// false.
			return categoryDao.create(category) == 1;
		} catch (SQLException ex) {
			ErrorLogger.log(ex);
		}
		return false;
	}

	/**
	 * True only when exactly one row matched the category's id.
	 */
	public boolean updateCategory(Category category) {
		try {
			Dao<Category, Long> categoryDao = databaseHelper
					.getCategoryDao();
			return categoryDao.update(category) == 1;
		} catch (SQLException ex) {
			ErrorLogger.log(ex);
		}
		return false;
	}

	/**
	 * Runs DeleteFeedTask in one transaction, so whatever it removes is removed together or not at
	 * all.
	 */
	public boolean deleteFeed(Feed feed) {
		try {
			TransactionManager.callInTransaction(databaseHelper
					.getConnectionSource(), new DeleteFeedTask(this, feed));
			return true;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return false;
	}

	/**
	 * Runs DeleteCategoryTask in one transaction, reporting failure as false.
	 */
	public boolean deleteCategory(Category category) {
		try {
			TransactionManager.callInTransaction(databaseHelper
					.getConnectionSource(), new DeleteCategoryTask(this, category));
			return true;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return false;
	}

	/**
	 * Column list for display queries. It leaves out Description and Article, so list rows stay
	 * small and fillFeedItemContent loads those fields when needed.
	 */
	private String[] feedItemColumns = new String[]{"Author",
			"CommentsLink", "EnclosureCurrentPosition", "EnclosureDuration",
			"EnclosureLength", "EnclosureLink", "EnclosureType", "FeedId",
			"FeedItemId", "IsDeleted", "IsRead", "IsStar", "Link", "PubDate",
			"Snippet", "Thumbnail", "Title", "Key", "ArticleStatus",
			"EnclosureStatus", "IsQueued", "QueueOrder",};

	/**
	 * Smaller set used by getFeedItemsForFeed. It holds only ids and state flags, with no Title,
	 * Link or PubDate.
	 */
	private String[] feedItemSummaryColumns = new String[]{"FeedId",
			"FeedItemId", "IsDeleted", "IsRead", "IsStar", "Key",
			"ArticleStatus", "EnclosureStatus", "IsQueued",};

	/**
	 * Booleans are stored as 0/1, as the raw SQL above shows. IsStar DESC puts starred items first
	 * and IsRead ASC puts unread items first. With keep-star-top and UnreadFirst, a starred read
	 * item sorts before an unstarred unread one. A sort value with no case adds no ORDER BY.
	 */
	private void applyFeedItemOrder(QueryBuilder<FeedItem, Long> queryBuilder) {
		if (applicationContext.settings.isKeepStarTop()) {
			switch (applicationContext.settings.getArticleSortOrder()) {
				case UnreadFirst:
					queryBuilder.orderByRaw("IsStar DESC, IsRead ASC, PubDate DESC");
					break;
				case ReadFirst:
					queryBuilder.orderByRaw("IsStar DESC, IsRead DESC, PubDate DESC");
					break;
				case PubDateAscending:
					queryBuilder.orderByRaw("IsStar DESC, PubDate ASC");
					break;
				case PubDateDescending:
					queryBuilder.orderByRaw("IsStar DESC, PubDate DESC");
					break;
				case DownloadDateAscending:
					queryBuilder.orderByRaw("IsStar DESC, CreatedDate ASC");
					break;
				case DownloadDateDescending:
					queryBuilder.orderByRaw("IsStar DESC, CreatedDate DESC");
					break;
				case Title:
					queryBuilder.orderByRaw("IsStar DESC, Title ASC, PubDate DESC");
					break;
			}
		} else {
			switch (applicationContext.settings.getArticleSortOrder()) {
				case UnreadFirst:
					queryBuilder.orderByRaw("IsRead ASC, PubDate DESC");
					break;
				case ReadFirst:
					queryBuilder.orderByRaw("IsRead DESC, PubDate DESC");
					break;
				case PubDateAscending:
					queryBuilder.orderByRaw("PubDate ASC");
					break;
				case PubDateDescending:
					queryBuilder.orderByRaw("PubDate DESC");
					break;
				case DownloadDateAscending:
					queryBuilder.orderByRaw("CreatedDate ASC");
					break;
				case DownloadDateDescending:
					queryBuilder.orderByRaw("CreatedDate DESC");
					break;
				case Title:
					queryBuilder.orderByRaw("Title ASC, PubDate DESC");
					break;
			}
		}

	}

	/**
	 * Uses the playlist order setting instead of the article order. A value with no matching case
	 * leaves the query unordered.
	 */
	private void applyQueueOrder(QueryBuilder<FeedItem, Long> queryBuilder) {
		switch (applicationContext.settings.getPlaylistSortOrder()) {
			case PubDateAscending:
				queryBuilder.orderByRaw("PubDate ASC");
				break;
			case PubDateDescending:
				queryBuilder.orderByRaw("PubDate DESC");
				break;
			case DownloadDateAscending:
				queryBuilder.orderByRaw("CreatedDate ASC");
				break;
			case DownloadDateDescending:
				queryBuilder.orderByRaw("CreatedDate DESC");
				break;
			case Title:
				queryBuilder.orderByRaw("Title ASC, PubDate DESC");
				break;
			case UserDefined:
				queryBuilder.orderByRaw("QueueOrder ASC");
				break;
		}
	}

	/**
	 * Appends with and(), so the Where must already hold a condition. If the append throws, the
	 * error is logged and the query runs without the unread filter.
	 */
	private void applyUnreadFilter(Where<FeedItem, Long> itemsWhere) {
		if (applicationContext.settings.isAutoHideRead()) {
			try {
				itemsWhere.and().eq("IsRead", false);
			} catch (SQLException e) {
				ErrorLogger.log(e);
			}
		}
	}

	/**
	 * Matches the feedId branch of getFeedItemsByFeedOrCategory, but never calls
	 * applyUnreadFilter, so read items are returned even when auto-hide is on.
	 */
	public List<FeedItem> getFeedItemsByFeedSorted(long feedId) {
		List<FeedItem> feedItems = null;
		try {
			Dao<FeedItem, Long> feedItemDao = databaseHelper
					.getFeedItemDao();
			QueryBuilder<FeedItem, Long> itemsQuery = feedItemDao
					.queryBuilder();
			Where<FeedItem, Long> feedItemsWhere = itemsQuery.where();
			feedItemsWhere.eq("IsDeleted", false);
			feedItemsWhere.and().eq("FeedId", feedId);

			itemsQuery.selectColumns(feedItemColumns);

			applyFeedItemOrder(itemsQuery);

			PreparedQuery<FeedItem> preparedQuery = itemsQuery.prepare();

			// Added after prepare(), so this ordering is not part of the executed query.
			itemsQuery.orderByRaw("CreatedDate DESC");

			feedItems = feedItemDao.query(preparedQuery);
		} catch (SQLException e) {
			ErrorLogger.log(e);
		}
		return feedItems;
	}

	/**
	 * All non-deleted items in the article order, with read items always included.
	 */
	public List<FeedItem> getAllFeedItemsSorted() {
		List<FeedItem> feedItems = null;
		try {
			Dao<FeedItem, Long> feedItemDao = databaseHelper
					.getFeedItemDao();
			QueryBuilder<FeedItem, Long> itemsQuery = feedItemDao
					.queryBuilder();
			itemsQuery.where().eq("IsDeleted", false);

			itemsQuery.selectColumns(feedItemColumns);

			applyFeedItemOrder(itemsQuery);

			PreparedQuery<FeedItem> preparedQuery = itemsQuery.prepare();

			// Added after prepare(), so this ordering is not part of the executed query.
			itemsQuery.orderByRaw("CreatedDate DESC");

			feedItems = feedItemDao.query(preparedQuery);
		} catch (SQLException e) {
			ErrorLogger.log(e);
		}
		return feedItems;
	}

	/**
	 * Runs SaveWidgetTask in one transaction. True means it completed.
	 */
	public boolean saveWidget(Widget w) {
		try {
			TransactionManager.callInTransaction(databaseHelper
					.getConnectionSource(), new SaveWidgetTask(this, w));
			return true;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return false;
	}

	/**
	 * Returns every Widget row, or null on error.
	 */
	public List<Widget> getAllWidgets() {
		List<Widget> widgets = null;
		try {
			widgets = databaseHelper.getWidgetDao().queryForAll();
		} catch (SQLException e) {
			ErrorLogger.log(e);
		}
		return widgets;
	}

	/**
	 * queryForFirst returns null when no row matches, so both "not found" and an error give null.
	 */
	public Widget getWidget(long widgetId) {
		Widget w = null;
		try {
			Dao<Widget, Long> widgetDao = databaseHelper.getWidgetDao();
			QueryBuilder<Widget, Long> qb = widgetDao.queryBuilder();
			Where<Widget, Long> where = qb.where();
			where.eq("WidgetId", widgetId);
			w = widgetDao.queryForFirst(qb.prepare());
		} catch (SQLException e) {
			ErrorLogger.log(e);
		}
		return w;
	}

	/**
	 * Only the Position column is written. Other changed fields on the widget object are not
	 * saved. True only when exactly one row matched WidgetId.
	 */
	public boolean updateWidgetPosition(Widget widget) {
		try {
			Dao<Widget, Long> widgetDao = databaseHelper.getWidgetDao();
			UpdateBuilder<Widget, Long> building = widgetDao.updateBuilder();
			building.where().eq("WidgetId", widget.getWidgetId());
			building.updateColumnValue("Position", widget.getPosition());
			if (widgetDao.update(building.prepare()) == 1) {
				return true;
			}
		} catch (SQLException e) {
			ErrorLogger.log(e);
		}

		return false;
	}

	/**
	 * Must run before any other data method, since all of them read databaseHelper.
	 * OpenHelperManager returns a helper shared for the application context.
	 */
	public void initDatabase() {
		databaseHelper = OpenHelperManager.getHelper(applicationContext,
				DatabaseHelper.class);
	}

	/**
	 * Runs RefreshFeedCountsCall for this feed inside a transaction. True means it finished
	 * without an exception.
	 */
	public boolean refreshFeedCounts(final long feedId) {
		try {
			TransactionManager.callInTransaction(databaseHelper
					.getConnectionSource(), new RefreshFeedCountsCall(this, feedId));
			return true;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return false;
	}


	public int countFeedItems(final int feedId, final int articleStatusEnum, final boolean all) {
		try {
			// The task receives this holder, and count.count is read once the transaction returns.
			// Any exception gives 0, which looks the same as a real zero.
			final Counter count = new Counter(this);
			TransactionManager.callInTransaction(databaseHelper
					.getConnectionSource(), new CountFeedItemsTask(this, feedId, all, count, articleStatusEnum));
			return count.count;

		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}

		return 0;
	}
}
